/*
 * Modal editor dialog that hosts an AbstractParamPanel with Save, Cancel and optionally save-send
 * buttons. For most panels, Save picks a read/write task pair by the panel's type and runs the
 * following steps behind a PleaseWaitDialog: read from the device, apply the panel's values,
 * snapshot the parameters, write, save, read back and compare with the snapshot. A CodesTablePanel
 * on Save, and any panel on save-send, instead sets specialCommand to 1, calls setParams and
 * closes; callers read the flag through getSpecialCommand. The constructor links the panel back to
 * the dialog, lays out the panel and buttons, marks the panel valid and positions the dialog.
 */
package ui.components;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rep.ParamKeyValue;
import rep.Parameter;

import ui.BasicOptionPanel;
import ui.CodesTablePanel;
import ui.DialerPanel;
import ui.InputPanel;
import ui.ManipulatorPanel;
import ui.ModemSettingsPanel;
import ui.MqttSettingsPanel;
import ui.OutputsPanel;
import ui.PhonesSettingsPanel;
import ui.PleaseWaitDialog;
import ui.PowerPanel;
import ui.RemotesPanel;

import util.Common;
import util.XPrintF;

public class GenericParamEditDialog extends JDialog {

	final MAIN main;
	final AbstractParamPanel panel;		
	/**
	 * Stays 0 unless a path in actionPerformed sets it to 1.
	 */
	private int specialCommand = 0; 

    /**
     * actionPerformed tells the three actions apart by identity, so the buttons must be bound to
     * these same instances.
     */
    public Action actionSaveSend = new Action(MAIN.language.getText(LanguageText.ZapiszDoUrzadzenia));  
    public Action actionSave = new Action(MAIN.language.getText(LanguageText.ZapiszZmiany));  
    public Action actionCancel = new Action(MAIN.language.getText(LanguageText.Anuluj));
 	
	public class Action extends AbstractAction {
		public Action(String name) {
			super(name);
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			if (this == actionSave) {
				if (panel instanceof CodesTablePanel) 
				{
					specialCommand = 1;
					panel.setParams();
					MAIN.get().mainPanel.codesPanel.updateInfo();
					setVisible(false);
					dispose();
				}
				else
				{
					// The device exchange starts on a new thread rather than on the event
					// handler's thread.
					new Thread(new Runnable() {		// in background
						public void run() {
							saveClicked();
						}
					}).start();
				}

			}
			else if (this == actionSaveSend) {
				// The dialog and the panel are both marked with 1. Values are stored locally
				// through setParams, and no device task runs on this path.
				specialCommand = 1;
				panel.setSpecialAction(1);
				panel.setParams();
				MAIN.get().mainPanel.codesPanel.updateInfo();
				setVisible(false);
				dispose();
			}
			else if (this == actionCancel) {
				// The window-closing listener also ends up here and passes a null event, which
				// this branch never reads.
				XPrintF.xprintfn("Cancel");
				setVisible(false);
				dispose();
			}
		}
	}
	
	public void saveClicked() {
		TaskId readTaskId, writeTaskId;
		if (panel instanceof BasicOptionPanel.BasicPowerPanel) {
			readTaskId = TaskId.READ_BASIC_POWER_SETTINGS;
			writeTaskId = TaskId.WRITE_BASIC_POWER_SETTINGS;
		}
		else if (panel instanceof InputPanel.InputLinesPanel) {
			readTaskId = TaskId.READ_INPUT_SETTINGS;
			writeTaskId = TaskId.WRITE_INPUT_SETTINGS;
		}
		else if (panel instanceof OutputsPanel) {
			readTaskId = TaskId.READ_OUTPUT_SETTINGS;
			writeTaskId = TaskId.WRITE_OUTPUT_SETTINGS;
		}
		else if (panel instanceof PhonesSettingsPanel) {
			readTaskId = TaskId.READ_PHONES_SETTINGS;
			writeTaskId = TaskId.WRITE_PHONES_SETTINGS;
		}
		else if (panel instanceof ModemSettingsPanel) {
			readTaskId = TaskId.READ_MODEM_SETTINGS;
			writeTaskId = TaskId.WRITE_MODEM_SETTINGS;
		}
		else if (panel instanceof PowerPanel) {
			readTaskId = TaskId.READ_POWER_SETTINGS;
			writeTaskId = TaskId.WRITE_POWER_SETTINGS;
		} 
		else if (panel instanceof DialerPanel) {
			readTaskId = TaskId.READ_DIALER_SETTINGS;
			writeTaskId = TaskId.WRITE_DIALER_SETTINGS;
		} 
		else if (panel instanceof RemotesPanel) {
			readTaskId = TaskId.READ_REMOTES_SETTINGS;
			writeTaskId = TaskId.WRITE_REMOTES_SETTINGS;
		} 
		else if (panel instanceof ManipulatorPanel) {
			readTaskId = TaskId.READ_MANIPULATOR_SETTINGS;
			writeTaskId = TaskId.WRITE_MANIPULATOR_SETTINGS;
		} 
		else if (panel instanceof MqttSettingsPanel) {
			readTaskId = TaskId.READ_MQTT_SETTINGS;
			writeTaskId = TaskId.WRITE_MQTT_SETTINGS;
		} 
		else 
		{
			// Any panel type not listed above falls back to the basic power task pair.
			readTaskId = TaskId.READ_BASIC_POWER_SETTINGS;
			writeTaskId = TaskId.WRITE_BASIC_POWER_SETTINGS;
		}
		
		Runnable r = new Runnable() {
			@Override
			public void run()
			{
				try 
				{
					// Reading first makes Parameter hold current device values before the panel
					// applies its edits on top of them.
					Common.executeTask(new ComParamTask(readTaskId));
					System.out.println("======== Execute TASK RD ======= " + readTaskId.getName());
					//with readedValues in params
					ArrayList<ParamKeyValue> listBefore;
					// Holding the mutex keeps the panel's applied values and the snapshot
					// consistent with each other.
					synchronized (Parameter.ParameterMutex) {
						panel.setParamsValues();
						listBefore =  Parameter.getCurrentValues();
					}
					boolean dbgPrintParams = true;
					if(dbgPrintParams)
					{
						System.out.println("===========PARAM LIST BEFOR SAVE=======---");
						for(int i = 0;i < listBefore.size();i++)
							System.out.println(listBefore.get(i).getInfo()+"\n");
					}
					
					Common.executeTask(new ComParamTask(writeTaskId));
					System.out.println("======== Execute TASK WR ======= " + writeTaskId.getName());
					// After the write, SAVE_SETTINGS runs, then a 100 ms pause, then the read-back
					// that supplies listAfter.
					Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
					msleep(100);
					Common.executeTask(new ComParamTask(readTaskId));
					ArrayList<ParamKeyValue> listAfter =  Parameter.getCurrentValues();
					
					if(dbgPrintParams)
					{
						System.out.println("===========PARAM LIST AFTER SAVE=======---");				
						for(int i = 0;i < listAfter.size();i++)
							System.out.println(listAfter.get(i).getInfo()+"\n");
					}
					// If a task or the comparison throws, the dialog is not hidden, and the error
					// message box is shown instead, so the editor stays open.
					Parameter.checkParamsListEquals(listBefore, listAfter);
					setVisible(false);
					GenericParamEditDialog.this.dispose();
				} 
				catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(
							MAIN.frame, e.getMessage(), MAIN.language.getText(LanguageText.BladPodczasWgrywaniaParametrow),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		
		// PleaseWaitDialog is given the whole read/write/compare sequence and this dialog as its
		// owner.
		PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r,this);
		pleaseWaitDialog.setVisible(true);
		
	}


	/**
	 * An interrupt is only printed; the sleep ends early and the interrupted status is not
	 * restored.
	 */
	private void msleep(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null okCaption keeps the default Save label, and option 0 leaves out the save-send button.
	 */
	public GenericParamEditDialog(MAIN main, String title, AbstractParamPanel panel) {
		this(main, title, null, panel);
	}
	
	public GenericParamEditDialog(MAIN main, String title, String okCaption, AbstractParamPanel panel) {
		this(main, title, okCaption, panel, 0);
	}

	public GenericParamEditDialog(MAIN main, String title, String okCaption, AbstractParamPanel panel, int option) {
        super(MAIN.frame, title, true);
        // The back-link lets the panel reach this dialog through getGenericParamEditDialog.
        panel.setGenericParamEditDialog(this);
        // This runs before pack while the dialog has no size yet, so the location ends up roughly
        // at the frame's centre, and the final setLocation relies on that.
        this.setLocationRelativeTo(MAIN.frame);

        Dimension dim = this.getPreferredSize();

        this.main = main;
        this.panel = panel;

        // make dialog closable when close button is clicked
        this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				// Clicking the window's close button behaves like Cancel.
				actionCancel.actionPerformed(null);
			}
		});
		
        // init GUI
        this.setLayout(new BorderLayout());

        // buttons
        JPanel buttons = new JPanel();
        buttons.setLayout(new FlowLayout());
        if (option == 1) {
        	buttons.add(new JButton(this.actionSaveSend));
        }
		// actionSave is a per-instance field, so renaming it affects only this dialog.
		if (okCaption != null)
			actionSave.putValue(Action.NAME, okCaption);
        buttons.add(new JButton(this.actionSave));
        buttons.add(new JButton(this.actionCancel));
        buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        
        this.add(panel,BorderLayout.CENTER);
        this.add(buttons, BorderLayout.SOUTH);

   		// Marks the panel and its controls valid before sizing the dialog.
   		panel.update(true);		// run panels update procedure
        pack();
        dim = this.getSize();
        // Shifts left by half the dialog's width, and moves the top up by half the frame's height
        // plus a 30 px offset. For example, with the frame at (0,0), 1200x800, and a dialog 500
        // wide, the centre (600,400) becomes (350,30).
        setLocation(getLocation().x - dim.width / 2, 30 + (getLocation().y - MAIN.frame.getSize().height / 2));
	}

	public int getSpecialCommand()
	{
		return specialCommand;
	}

}

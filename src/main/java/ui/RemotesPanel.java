/*
 * Shows and edits the settings of six KeeLoq remotes: each row binds a name field, two
 * button-function combo boxes and a serial field to parameters picked by the row index. Built with
 * editable true, it is the body of an edit dialog; built read-only, it adds buttons that read
 * settings, open that dialog, erase remotes, enter learn mode and, with full control, program HCS.
 * Each action checks the connection first; read, erase, learn and HCS then run device tasks inside
 * a PleaseWaitDialog. One SubBox shared by all rows collects their components, so column widths
 * are set once after every row exists.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rep.Parameter;
import rep.PilotFunctionType;

import ui.components.AbstractParamPanel;
import ui.components.GenericParamEditDialog;
import ui.components.Label;
import ui.components.LabeledParamTextField;
import ui.components.ParamComboBox;
import ui.components.ParamTextField;
import ui.components.SubBox;

import util.C;
import util.Common;
import util.RShelper;

public class RemotesPanel extends AbstractParamPanel {
	/**
	 * Saving goes through the main window's remotes panel, not through this instance, so a copy
	 * built for the edit dialog still saves through that one after the base class has applied its
	 * values.
	 */
	public void setParams() {
		super.setParams();
		main.paramControl.saveParameters(main.mainPanel.remotesPanel);
	}

	final MAIN main;
	final boolean editable;
	/**
	 * The array size and the constructor loop use the literal 6 rather than this constant, so all
	 * three must change together.
	 */
	public static final int REMOTE_CNT = 6;
	RemotesPanel.RemotePanel[] remotePanel = new RemotesPanel.RemotePanel[6];

	
	private JButton readButton;
	private JButton editButton;
	private JButton eraseButton;
	private JButton learnButton;
	private JButton hcsProgamButton;
	
	public ButtonAction actionActLearn = new ButtonAction("Act Learn");
	
	Label lbl;
	
	public class ButtonAction extends AbstractAction {
		int idxTog;
		
		public ButtonAction(String name) {
			super(name);
		}
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
		}
	}
	
	static List<JLabel> llist = new ArrayList<JLabel>();
	
	/**
	 * Created once per outer panel and filled by every RemotePanel, because the inner class is
	 * non-static and uses the outer instance's field.
	 */
	SubBox sb = new SubBox(this);
	
	/**
	 * One row of the list; remoteIdx, from 0 to 5, is passed to Parameter.offset to pick this
	 * remote's parameters from the remote-0 names.
	 */
	public class RemotePanel extends AbstractParamPanel {
		JCheckBox enabled;
		boolean editable;
		int remoteIdx;
		ParamTextField txtName;
		ParamTextField txtSerial;
		ParamTextField txtActive;
		ParamTextField txtActiveCode;
		
		public void setParams() {
			super.setParams();
		}
		
		public void update(boolean valid) {
			super.update(valid);
		}
		
		public RemotePanel(int remoteIdx, boolean editable) {
			super(new FlowLayout());
			this.remoteIdx = remoteIdx;
			this.editable = editable;
			setBorder(Common.NegativeBorder(5, 5));
			Box box;
			add(box = Box.createHorizontalBox());
			sb.setParent(this);
			// The inset override gives read-only combos a 5-pixel left margin and editable ones
			// none.
			ParamComboBox<PilotFunctionType> pcb1 = new ParamComboBox<PilotFunctionType>(PilotFunctionType.outputTypeValues(),
							Parameter.offset("KEELOQ_REMOTE_0_FUN_0", remoteIdx)) {
						public Insets getInsets() {
							if (!editable)
								return new Insets(0, 5, 0, 0);
							else
								return new Insets(0, 0, 0, 0);
						}
					};
			ParamComboBox<PilotFunctionType> pcb2 = new ParamComboBox<PilotFunctionType>(PilotFunctionType.outputTypeValues(),
					Parameter.offset("KEELOQ_REMOTE_0_FUN_1", remoteIdx)) {
				public Insets getInsets() {
					if (!editable)
						return new Insets(0, 5, 0, 0);
					else
						return new Insets(0, 0, 0, 0);
				}
			};
			pcb1.setEnabled(editable);
			pcb2.setEnabled(editable);
			// An editable combo offers only the functions the user may choose: the arm-related
			// types stay only when MAIN.isCA is set, and UNKNOWN is always removed. Read-only
			// combos keep every type, so any stored value can still be displayed.
			if (editable) {
				if (!MAIN.isCA) {
					pcb1.removeItem(PilotFunctionType.ALLWAYS_ARM);
					pcb2.removeItem(PilotFunctionType.ALLWAYS_ARM);
					pcb1.removeItem(PilotFunctionType.ALLWAYS_DISARM);
					pcb2.removeItem(PilotFunctionType.ALLWAYS_DISARM);
					pcb1.removeItem(PilotFunctionType.CHANGE_ARM_STATE);
					pcb2.removeItem(PilotFunctionType.CHANGE_ARM_STATE);
				} 
				pcb1.removeItem(PilotFunctionType.UNKNOWN);
				pcb2.removeItem(PilotFunctionType.UNKNOWN);
			} else {
				Common.removeButtonFromCmb(pcb1);
				Common.removeButtonFromCmb(pcb2);
			}
			JLabel l;
			// Each component is added to the horizontal box and also registered with the SubBox in
			// row order (label, name, label, function 1, label, function 2, label, serial), so the
			// width calls in the outer constructor refer to these positions.
			sb.add(l = new JLabel(String.format("%d: " + MAIN.language.getText(LanguageText.nazwa) + ":", remoteIdx + 1)),
					box.add(txtName = new ParamTextField(Parameter.offset("KEELOQ_REMOTE_0_NAME", remoteIdx))),
					new JLabel(" "+MAIN.language.getText(LanguageText.przycisk) + " 1:"), box.add(pcb1),
					new JLabel(" "+MAIN.language.getText(LanguageText.przycisk) + " 2:"), box.add(pcb2),
					new JLabel(" "+MAIN.language.getText(LanguageText.serial) + ":"),
					box.add(txtSerial = new ParamTextField(Parameter.offset("KEELOQ_REMOTE_0_SERIAL_NO", remoteIdx))));

			// Replaces the name field's document with a LimitedDocument sized 20.
			txtName.setDocument(new LabeledParamTextField.LimitedDocument(20));
			// The serial is shown but never typed, in either mode.
			txtSerial.setEnabled(false);

			// For index 2 this gives '3', so the mnemonic 3 on the label moves focus to the third
			// remote's name field through setLabelFor.
			l.setDisplayedMnemonic('1' + remoteIdx);
			l.setLabelFor(txtName);
			if (!editable) {
				Common.setEditableForAllTextFields(false, this);
			}
		}
	}

	public RemotesPanel(MAIN main, boolean editable) {
		super(new BorderLayout());
		this.main = main;
		this.editable = editable;
		Box hbox;
		add(hbox = Box.createHorizontalBox(), BorderLayout.NORTH);
		hbox.add(Common.newBoxFiller(""));
		JPanel remotesListPanel;
		// One column, with as many rows as remotes are added, and 5- and 6-pixel gaps.
		hbox.add(remotesListPanel = new JPanel(new GridLayout(0, 1, 5, 6)));
		hbox.add(Common.newBoxFiller(""));

		remotesListPanel.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.PilotyKeeloq)));

		for (int i = 0; i < 6; i++) {
			remotePanel[i] = new RemotesPanel.RemotePanel(i, editable);
			remotesListPanel.add(remotePanel[i]);
		}
		
		// This must run after the loop, once all six rows have registered their components with
		// the shared SubBox.
		sb.minW(90).syncW(1).minW(30).syncW(3).syncW(5).minW(70).syncW(7).minW(40).syncW(9).minW(150).syncW(11);

		// The north, west and flow wrappers keep this grid at its preferred size in the upper left
		// of the centre area instead of stretching it.
		JPanel remotesSettingsPanel = new JPanel(new GridLayout(0, 5, 10, 10));
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(remotesSettingsPanel, BorderLayout.NORTH);
		JPanel westPanel = new JPanel(new BorderLayout());
		westPanel.add(northPanel, BorderLayout.WEST);
		JPanel flowLayoutPanel = new JPanel(new FlowLayout());
		flowLayoutPanel.add(westPanel);
		add(flowLayoutPanel, BorderLayout.CENTER);
		
		
		if (!editable) {
			JPanel buttons = new JPanel();
			buttons.setLayout(new FlowLayout());
			buttons.add(readButton = new JButton(MAIN.language.getText(LanguageText.OdczytUstawienia)));
			buttons.add(editButton = new JButton(MAIN.language.getText(LanguageText.ZmienUstawienia)));
			buttons.add(eraseButton = new JButton(MAIN.language.getText(LanguageText.KasujPiloty)));
			buttons.add(learnButton = new JButton(MAIN.language.getText(LanguageText.WejscieWTrybNaukiPilotow)));
			// The HCS button is always created, even when it is not shown, so setButtonsEnabled
			// can set its state without a null check.
			hcsProgamButton = new JButton("Progarmuj HCS");
			if(MAIN.fullControl) {
				buttons.add(hcsProgamButton);
			}

			add(buttons, BorderLayout.SOUTH);
			// Every handler follows the same pattern: disable the buttons, run the action, then
			// enable them again.
			hcsProgamButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setButtonsEnabled(false);
					hcsProgramButtonClicked();
					setButtonsEnabled(true);
				}
			});
			readButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setButtonsEnabled(false);
					readButtonClicked();
					setButtonsEnabled(true);
				}
			});
			editButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setButtonsEnabled(false);
					editButtonClicked();
					setButtonsEnabled(true);
				}
			});
			learnButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setButtonsEnabled(false);
					learnButtonClicked();
					setButtonsEnabled(true);
				}
			});
			eraseButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					setButtonsEnabled(false);
					eraseButtonClicked();
					setButtonsEnabled(true);
				}
			});
		}
	}

	/**
	 * Sends a device command through the modem command parameter: the code is stored first, then
	 * WRITE_MODEM_COMMAND sends it and MODEM_EXECUTE_COMMAND runs it; this order is needed because
	 * the write task sends the parameter's current value.
	 */
	private void eraseButtonClicked() {
		System.err.println("erase button clicked");
		
		if (!MAIN.get().isConnected()) {
			JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The tasks run inside the PleaseWaitDialog; any exception is shown as an error dialog and
		// is not passed on.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x1108L);
					Common.executeTask(new ComParamTask(TaskId.WRITE_MODEM_COMMAND));
					Common.executeTask(new ComTask(TaskId.MODEM_EXECUTE_COMMAND));
				} catch (Exception e) {
					JOptionPane.showMessageDialog(MAIN.frame,
							MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien), MAIN.language.getText(LanguageText.Blad),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
		pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.UsuwaniePilotowProszeCzekac));
		pleaseWaitDialog.setVisible(true);
	}

	/**
	 * Learn mode uses the same three steps as erase with its own code, but it is refused over TCP
	 * before the connection is even checked.
	 */
	private void learnButtonClicked() {
		System.err.println("learn clicked");
		
		if (MAIN.get().chTCP()) {
			JOptionPane.showMessageDialog(MAIN.frame,
					MAIN.language.getText(LanguageText.NieMoznaUruchomictrybuNaukiPilotowPrzezTCP), MAIN.language.getText(LanguageText.Blad),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!MAIN.get().isConnected()) {
			JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(LanguageText.Blad),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					System.err.println("ucze");
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x110aL);
					Common.executeTask(new ComParamTask(TaskId.WRITE_MODEM_COMMAND));
					Common.executeTask(new ComTask(TaskId.MODEM_EXECUTE_COMMAND));
				} catch (Exception e) {
					JOptionPane.showMessageDialog(MAIN.frame,
							MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien), MAIN.language.getText(LanguageText.Blad),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
		pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.TrybNaukiPilotow));
		pleaseWaitDialog.setVisible(true);
	}
	
	/**
	 * Both updates go through invokeLater, so the disable and the enable run in the order they
	 * were called. The buttons exist only in read-only mode, so this may be called only there.
	 */
	private void setButtonsEnabled(boolean enabled) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				readButton.setEnabled(enabled);
				editButton.setEnabled(enabled);
				eraseButton.setEnabled(enabled);
				learnButton.setEnabled(enabled);
				hcsProgamButton.setEnabled(enabled);
			}
		});
	}
	
	private void editButtonClicked() {
		RShelper.printfRS("edit clicked");
		if (!MAIN.get().isConnected()) {
			JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(LanguageText.Blad),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Opens a new editable RemotesPanel in a dialog, not this panel, so edits happen in a
		// separate copy until that copy saves through setParams.
		GenericParamEditDialog dialog = new GenericParamEditDialog(main, "Zmiana ustawień pilotów", new RemotesPanel(main, true));
		dialog.setVisible(true);
	}

	/**
	 * Same three steps as erase with its own command code; this path is reachable only when
	 * MAIN.fullControl added the button.
	 */
	private void hcsProgramButtonClicked() {
		RShelper.printfRS("hcs progarm button clicked");
		if (!MAIN.get().isConnected()) {
			JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(LanguageText.Blad),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					System.err.println("programuj hcs run");
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x110cL);
					Common.executeTask(new ComParamTask(TaskId.WRITE_MODEM_COMMAND));
					Common.executeTask(new ComTask(TaskId.MODEM_EXECUTE_COMMAND));
				} catch (Exception e) {
					JOptionPane.showMessageDialog(MAIN.frame,
							MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien), MAIN.language.getText(LanguageText.Blad),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
		pleaseWaitDialog.setText("Programowanie HCS, proszę czekać");
		pleaseWaitDialog.setVisible(true);
	}

	/**
	 * Reading needs no command code: a single READ_REMOTES_SETTINGS task fetches the remote
	 * parameters.
	 */
	private void readButtonClicked() {
		RShelper.printfRS("read clicked");
		if (!MAIN.get().isConnected()) {
			JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(LanguageText.Blad),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					Common.executeTask(new ComParamTask(TaskId.READ_REMOTES_SETTINGS));
				} catch (Exception e) {
					JOptionPane.showMessageDialog(MAIN.frame,
							MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien), MAIN.language.getText(LanguageText.Blad),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
		pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.OdczytywanieUstawienProszeCzekac));
		pleaseWaitDialog.setVisible(true);
	}
	
	/**
	 * Calls the base setParams directly, so unlike setParams above it does not trigger
	 * saveParameters.
	 */
	@Override
	public void setParamsValues() throws Exception {
		super.setParams();
	}

	/**
	 * The base update runs first, on the calling thread; the Runnable is then handed to
	 * Common.runOnEDT.
	 */
	public void update(boolean valid) {
		super.update(valid);
		C.R r = new C.R() {
			public void run() {
				for (int i = 0; i < REMOTE_CNT; i++) {
				}
			}
		};
		Common.runOnEDT(r);
	}
}

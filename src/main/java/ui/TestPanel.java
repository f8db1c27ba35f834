/*
 * Test panel whose checkbox mirrors bit 5 of OPTIONS_WORD, with one button that logs the option
 * word and one that opens an editable copy of the panel in a dialog. setParams writes the checkbox
 * state back into bit 5 under ParameterMutex, saves the modem settings, and queues a modem command
 * write and its execution. update refreshes the checkbox on the event thread.
 */
package ui;

import ctrl.MAIN;
import ctrl.tasks.TaskId;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.GenericParamEditDialog;

import util.C;
import util.Common;
import util.XPrintF;

public class TestPanel extends AbstractParamPanel {
	
	JCheckBox chk;
	
	boolean editable;
	
	public TestPanel(boolean editable) {
		this.editable = editable;
		add(new JLabel("Hello World!"));
		
		add(chk = new JCheckBox());
		chk.setSelected(getOptBit(5));
		
		chk.setEnabled(editable);
		
		add(new JButton(testHello));
		add(new JButton(edit));
	}
	
	/**
	 * Tests bit idx with an int mask; for example, idx 5 uses mask 32.
	 */
	public static boolean getOptBit(int idx) {
		if( (Parameter.OPTIONS_WORD.value & (1 << idx)) != 0)
			return true;
		else
			return false;
	}
	
	public XAction testHello = new XAction("Testuj");
	
	public XAction edit = new XAction("Edytuj");
	
	public class XAction extends AbstractAction {
		public XAction(String s) {
			super(s);
		}
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The two actions are told apart by identity against the fields. With OPTIONS_WORD
			// equal to 0x30, bits 4 and 5 are both set, and the log reads "Hello 00000030 true
			// true".
			if(this == testHello) {
				XPrintF.xprintfn("Hello %08x %s %s",
						Parameter.OPTIONS_WORD.value,
						getOptBit(4),
						getOptBit(5)
						);
				
				update(true);
			}
			if(this == edit) {				
				GenericParamEditDialog dialog = 
						new GenericParamEditDialog( MAIN.get(), "Edycja ustawie\ufffd testowych", new TestPanel(true) );
				dialog.setVisible(true);
			}
		}
	}
	
	public void setParams() {
		super.setParams();
		
		// The read-modify-write of the shared word is done under ParameterMutex so it cannot
		// interleave with other code holding that lock.
		synchronized(Parameter.ParameterMutex) {
			if(chk.isSelected()) {
				Parameter.OPTIONS_WORD.value |= (1L << 5);
			} else {
				Parameter.OPTIONS_WORD.value &= ~(1L << 5);
			}
		}
		
		// Save the modem settings, then send modem command 0x101 and execute it
		MAIN.get().paramControl.saveParameters( MAIN.get().mainPanel.modemSettingsPanel );
		Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x101L);
		MAIN.get().comEngine.queueTask(TaskId.WRITE_MODEM_COMMAND);
		MAIN.get().comEngine.queueTask(TaskId.MODEM_EXECUTE_COMMAND);
	}
	
	public void update(boolean vaild) {
		super.update(vaild);
		C.R r = new C.R() {
			@Override
			public void run() {
				chk.setSelected(getOptBit(5));
			}
		};
		// Swing components are changed only on the event dispatch thread, so the checkbox refresh
		// is handed there.
		Common.runOnEDT(r);
	}
}

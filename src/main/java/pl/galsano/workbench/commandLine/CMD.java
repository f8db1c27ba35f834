/*
 * Static entry point that binds one shared Commands registry to a single console text field. init
 * wires the field's Enter, history and TAB-hint listeners and shows the prompt. After that, other
 * code can register or remove commands, run a command line directly, or lock and unlock the field.
 * init must run before lock or unlock, because both use the field it stores.
 */
package pl.galsano.workbench.commandLine;

import java.awt.event.KeyAdapter;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.galsano.workbench.functionalities.Adapters;

public class CMD {

	private static final Commands cmd = new Commands();
	private static JTextField tfCmd;

	public static void setIncentive(String inc){ cmd.setIncentive(inc); }
	
	public static void setDefaultIncentive(){ cmd.setDefaultIncentive(); }	
	
	public static void lock(){ tfCmd.setEnabled(false); }
		
	public static void unlock(){ 
		tfCmd.setEnabled(true);
		tfCmd.requestFocus();
		tfCmd.setCaretPosition(tfCmd.getText().length());
	}	
	
	public static void init(final JTextField tfCmd) {
		CMD.tfCmd = tfCmd;
		tfCmd.addKeyListener(Adapters.tf_ComandConsoleConstDolar);
		tfCmd.setText(cmd.getIncentive());		
		// Without this, Swing would use TAB to move focus and the TAB-hint listener would never
		// receive it.
		tfCmd.setFocusTraversalKeysEnabled(false);
		tfCmd.addActionListener(CMD.getActionListener());
		tfCmd.addKeyListener(CMD.getKeyAdapter());
		tfCmd.addKeyListener(CMD.getKeyAdapterHint());
		// Deferred so focus and caret are set after the field is shown, leaving the caret after
		// the prompt.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tfCmd.requestFocus();
				tfCmd.setCaretPosition(tfCmd.getText().length());
			}
		});
	}

	public static Commands getActionListener() { return cmd; }
	public static KeyAdapter getKeyAdapter() { return cmd.tf_HistoryCmd; }
	public static KeyAdapter getKeyAdapterHint() { return cmd.tf_TabHint; }
		
	public static void add(Command c) { cmd.add(c); }
	public static void rem(Command c) { cmd.rem(c); }
	public static void execute(String command) { cmd.doCmd(command);}
}

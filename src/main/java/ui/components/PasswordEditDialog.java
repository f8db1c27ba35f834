/*
 * Modal dialog for changing the device password: the two password fields must match and be 4 to 32
 * characters long before Save is enabled. A document listener on both fields reruns this check on
 * every edit, and the shared Action class branches on which instance fired. Saving stores the new
 * password in PSWD_HASH_1, queues the write, authentication and save-settings tasks on the
 * communication engine, and records the password in MAIN.password. Closing the window is handled
 * as Cancel.
 */
package ui.components;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComTask;
import ctrl.tasks.Packet;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rep.Parameter;

public class PasswordEditDialog extends JDialog {
	private final MAIN main;
	/**
	 * Field for PSWD_HASH_1, placed in the dialog's center through a SubPanel and hidden right
	 * after being added.
	 */
	private ParamTextField passwordParamField;
	
	private JPasswordField passwordTextField;
	private JButton saveButton;
	private JButton cancelButton;
	private Action actionSave = new Action(MAIN.language.getText(LanguageText.ZapiszZmiany));
	private Action actionCancel = new Action(MAIN.language.getText(LanguageText.Anuluj));
	
	public PasswordEditDialog(MAIN main) {
		super(MAIN.frame, MAIN.language.getText(LanguageText.ZmienHaslo), true);
		this.main = main;
		
		passwordParamField = new ParamTextField(Parameter.PSWD_HASH_1);
		
		// Closing with the window button follows the Cancel path, so the dialog is hidden and
		// disposed the same way.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				actionCancel.actionPerformed(null);
			}
		});
		
		setLayout(new BorderLayout());
		
		passwordTextField = new JPasswordField(32);
		final JPasswordField confirmPasswordTextField = new JPasswordField(32);
		
		GridLayout fieldsLayout = new GridLayout(0,2);
		fieldsLayout.setHgap(5);
		fieldsLayout.setVgap(5);
		JPanel fields = new JPanel(fieldsLayout);
		fields.add(new JLabel(MAIN.language.getText(LanguageText.NoweHaslo) + ":", JLabel.CENTER));
		fields.add(passwordTextField);
		fields.add(new JLabel(MAIN.language.getText(LanguageText.PowtorzNoweHaslo) + ":", JLabel.CENTER));
		fields.add(confirmPasswordTextField);
		fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		add(new SubPanel(passwordParamField));
		passwordParamField.setVisible(false);
		
		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout());
		buttons.add(saveButton = new JButton(actionSave));
		cancelButton = new JButton(actionCancel);
		buttons.add(cancelButton);
		
		String message = MAIN.language.getText(LanguageText.BladHaslaKomunikat);
		passwordTextField.setToolTipText(message);
		confirmPasswordTextField.setToolTipText(message);
		saveButton.setToolTipText(message);
		
		add(fields, BorderLayout.NORTH);
		add(buttons, BorderLayout.SOUTH);
		
		// Used only for its side effect on the Save button. It always returns true, so it never
		// holds focus, and its result does not depend on which field is passed.
		final InputVerifier passwordVerifier = new InputVerifier() {
			@Override public boolean verify(JComponent input) {
				if (Arrays.equals(passwordTextField.getPassword(), confirmPasswordTextField.getPassword())
						&&passwordTextField.getPassword().length>=4
						&&passwordTextField.getPassword().length<=32)
				{
					saveButton.setEnabled(true);
				} else {
					saveButton.setEnabled(false);
				}
				return true;
			}
		};
		
		// The check runs only on text changes, so Save's enabled state is recomputed after each
		// insertion or removal in either field.
		DocumentListener documentListener = new DocumentListener() {
			@Override public void insertUpdate(DocumentEvent e) {
				passwordVerifier.verify(passwordTextField);
				passwordVerifier.verify(confirmPasswordTextField);
			}

			@Override public void removeUpdate(DocumentEvent e) {
				passwordVerifier.verify(passwordTextField);
				passwordVerifier.verify(confirmPasswordTextField);
			}

			@Override public void changedUpdate(DocumentEvent e) {
				passwordVerifier.verify(passwordTextField);
				passwordVerifier.verify(confirmPasswordTextField);
			}
		};
		passwordTextField.getDocument().addDocumentListener(documentListener);
		confirmPasswordTextField.getDocument().addDocumentListener(documentListener);
		
		setSize(new Dimension(250, 120));
		setResizable(false);
		setLocationRelativeTo(MAIN.frame);
	}
		
	public class Action extends AbstractAction {
		public Action(String name) {
			super(name);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Branches on instance identity, so only actionSave and actionCancel do anything.
			if (this == actionCancel) {
				setVisible(false);
				dispose();
			} else if (this == actionSave) {
				// Tasks are queued in this order: write the password, authenticate with the new
				// one when it isn't empty, then save settings.
				String newPassword = new String(passwordTextField.getPassword());
				Parameter.PSWD_HASH_1.setValue(newPassword);
				main.comEngine.queueTask(TaskId.WRITE_PASSWORD);
				
				if(!newPassword.isEmpty()){
				ComTask authTask = new ComTask(TaskId.PASSWORD);
				authTask.addOutPacket(Packet.getPasswordPacket(newPassword));
				main.comEngine.queueTask(authTask);
				}
				
				main.comEngine.queueTask(TaskId.SAVE_SETTINGS);
				MAIN.password = newPassword;
				
				setVisible(false);
				dispose();
			}
		}		
	}
}

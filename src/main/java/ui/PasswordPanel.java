/*
 * Shows an authorization section that reports whether the device password is set, with buttons
 * that queue a device status read or open the password edit dialog. update(boolean) works out the
 * set or unset text from Parameter.PSWD_HASH_1 into passwordState, and the field's overridden
 * update() returns that cached text. The field and both buttons are added only when the panel is
 * built with editable false.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.ParamTextField;
import ui.components.PasswordEditDialog;
import ui.components.SubPanel;

import util.Common;

public class PasswordPanel extends AbstractParamPanel {

	/**
	 * Used by the actions to reach the communication engine and as the parent of the password edit
	 * dialog.
	 */
	private final MAIN main;
	/**
	 * Cached display text for the field; null until update(boolean) has run once.
	 */
	private String passwordState;
	private ParamTextField passwordParamField;

	public final ButtonAction actionRead = new ButtonAction("Odczytaj ustawienia");
	public final ButtonAction actionChange = new ButtonAction("Zmień ustawienia");

	/**
	 * Both actions share this class and pick their behaviour by comparing identity with the two
	 * public fields, so an instance not stored in them does nothing.
	 */
	public class ButtonAction extends AbstractAction {

		public ButtonAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if(this == actionRead) {
				main.comEngine.queueTask(TaskId.READ_BASIC_STATUS);
			} else if(this == actionChange) {
				PasswordEditDialog dialog = new PasswordEditDialog(main);
				dialog.setVisible(true);
			}
		}

	}

	public PasswordPanel(MAIN main, boolean editable) {
		super(new BorderLayout());
		this.main = main;
		Box passwordBox = Box.createVerticalBox();
		JPanel password = new JPanel(new GridLayout(0, 1, 5, 6));
		JPanel topPanel = new JPanel(new FlowLayout());
		JPanel west = new JPanel(new BorderLayout());
		password.setBorder(Common.createDefaultBorder("Autoryzacja"));
		password.add(topPanel);
		passwordBox.add(password);
		// Overrides update() to return the cached set or unset text instead of text derived from
		// the parameter itself.
		passwordParamField = new ParamTextField(Parameter.PSWD_HASH_1) {
			@Override
			public String update() {
				return passwordState;
			}
		};
		topPanel.add(new JLabel(MAIN.language.getText(LanguageText.Haslo), JLabel.RIGHT));
		// With editable true only the label is added; the field and the read and change buttons
		// are left out.
		if(!editable) {
			topPanel.add(new SubPanel(passwordParamField));
			JPanel controlButtons = new JPanel(new FlowLayout());
			controlButtons.add(new JButton(actionRead));
			controlButtons.add(new JButton(actionChange));
			add(controlButtons, BorderLayout.SOUTH);
			passwordParamField.setEditable(false);
		}
		west.add(passwordBox, BorderLayout.WEST);
		add(west, BorderLayout.NORTH);
	}

	@Override
	public void update(boolean valid) {
		// Worked before super.update(valid) so any field refresh it triggers sees the new text; a
		// string of "1" gives "USTAWIONE", any other value gives "NIEUSTAWIONE".
		passwordState = Parameter.PSWD_HASH_1.string.equals("1") ? "USTAWIONE" : "NIEUSTAWIONE";
		super.update(valid);
	}

	@Override
	public void setParams() {
		super.setParams();
	}

}

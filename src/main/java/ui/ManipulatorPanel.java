/*
 * Builds the keypad tab: its check boxes and text fields mirror Parameter statics. The read button
 * runs a settings read behind a wait dialog. The save button opens a second, editable copy of the
 * panel inside GenericParamEditDialog. The check boxes take their state from the parameters in
 * updateColor, so each one is refreshed once at the end of the constructor. setParamsValues goes
 * the other way: it rejects out-of-range numbers before any parameter is touched, then packs the
 * check boxes into P_KEY_ENABLE and the P_KEY_USERS mask.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.ColoredCheckBox;
import ui.components.GenericParamEditDialog;
import ui.components.ParamTextField;

import util.Common;

/**
 * "Manipulator" (keypad) tab. Status via READ_MANIPULATOR_STATUS (online flag, users), settings via
 * READ/WRITE_MANIPULATOR_SETTINGS: keypad serial number, enable flag, configuration word and the
 * 8-user bit mask P_KEY_USERS. With editable true it is the form inside GenericParamEditDialog.
 */
public class ManipulatorPanel extends AbstractParamPanel implements ActionListener {

	/**
	 * Number of user check boxes, using bits 0..7 of P_KEY_USERS; with all eight selected the mask
	 * is 0xFF, that is 255.
	 */
	static final int USERS = 8;

	final MAIN main;
	JButton readSettingsButton;
	JButton saveSettingsButton;
	ParamTextField keySerial;
	ParamTextField keyConfig;
	ColoredCheckBox keyEnable;
	ColoredCheckBox[] users = new ColoredCheckBox[USERS];

	public ManipulatorPanel(final MAIN main, boolean editable) {
		super(new BorderLayout());
		this.main = main;

		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));

		if (!editable) {
			JPanel statusPanel = new JPanel(new GridLayout(0, 2, 5, 6));
			statusPanel.setBorder(BorderFactory.createTitledBorder("Stan manipulatora"));
			statusPanel.add(new JLabel("Manipulator podłączony:", SwingConstants.RIGHT));
			// Shows the online value as a yes/no word: "0" gives Nie, any other integer gives Tak,
			// and text that does not parse as an int gives "--".
			statusPanel.add(new ParamTextField(Parameter.P_MANIPULATOR_ONLINE) {
				@Override
				public void setText(String text) {
					try {
						super.setText(MAIN.language.getText(Integer.parseInt(text) != 0 ? LanguageText.Tak : LanguageText.Nie));
					} catch (Exception e) {
						super.setText("--");
					}
				}
			});
			north.add(statusPanel);
		}

		JPanel settingsPanel = new JPanel(new GridLayout(0, 2, 5, 6));
		settingsPanel.setBorder(BorderFactory.createTitledBorder(MAIN.language.getText(LanguageText.Manipulator)));
		settingsPanel.add(new JLabel("Manipulator włączony:", SwingConstants.RIGHT));
		// Only a value of 1 shows as selected, as for the dialer check boxes.
		keyEnable = new ColoredCheckBox(Parameter.P_KEY_ENABLE, "") {
			@Override
			public void updateColor() {
				super.updateColor();
				setSelected(Parameter.P_KEY_ENABLE.value == 1);
			}
		};
		keyEnable.setEnabled(editable);
		settingsPanel.add(keyEnable);
		settingsPanel.add(new JLabel("Numer seryjny manipulatora:", SwingConstants.RIGHT));
		settingsPanel.add(keySerial = new ParamTextField(Parameter.P_KEY_SN));
		settingsPanel.add(new JLabel("Konfiguracja (16 bitów):", SwingConstants.RIGHT));
		settingsPanel.add(keyConfig = new ParamTextField(Parameter.P_KEY_CFG));

		// Bit i of P_KEY_USERS belongs to user i+1.
		for (int i = 0; i < USERS; i++) {
			// mask is final so the anonymous check box can capture it; for i = 2 it is 4, so user
			// 3 shows as selected when bit 2 is set.
			final long mask = 1L << i;
			settingsPanel.add(new JLabel(MAIN.language.getText(LanguageText.Uzytkownik) + " " + (i + 1) + ":", SwingConstants.RIGHT));
			users[i] = new ColoredCheckBox(Parameter.P_KEY_USERS, "") {
				@Override
				public void updateColor() {
					super.updateColor();
					setSelected((Parameter.P_KEY_USERS.value & mask) != 0);
				}
			};
			users[i].setEnabled(editable);
			settingsPanel.add(users[i]);
		}
		north.add(settingsPanel);

		JPanel packed = new JPanel(new BorderLayout());
		packed.add(north, BorderLayout.NORTH);
		add(packed, BorderLayout.CENTER);

		readSettingsButton = new JButton(MAIN.language.getText(LanguageText.OdczytUstawienia));
		saveSettingsButton = new JButton(MAIN.language.getText(LanguageText.ZmienUstawienia));
		readSettingsButton.addActionListener(this);
		saveSettingsButton.addActionListener(this);
		// Only the read-only tab gets the buttons; the editable copy inside GenericParamEditDialog
		// shows none, so it cannot open another dialog.
		if (!editable) {
			JPanel buttonsPanel = new JPanel(new FlowLayout());
			buttonsPanel.add(readSettingsButton);
			buttonsPanel.add(saveSettingsButton);
			add(buttonsPanel, BorderLayout.SOUTH);
		}

		// Nothing else sets the check boxes while the panel is built (the edit dialog is outside
		// the refresh timer's reach).
		keyEnable.updateColor();
		for (ColoredCheckBox chk : users) {
			chk.updateColor();
		}
		Common.setEditableForAllTextFields(editable, this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == readSettingsButton) {
			readSettingsClicked();
		}
		if (e.getSource() == saveSettingsButton) {
			saveSettingsClicked();
		}
	}

	private void readSettingsClicked() {
		// Any exception from the read becomes an error message box, so nothing escapes the
		// runnable handed to PleaseWaitDialog.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					Common.executeTask(new ComParamTask(TaskId.READ_MANIPULATOR_SETTINGS));
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(MAIN.frame,
							MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien),
							MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
		pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.OdczytywanieUstawienProszeCzekac));
		pleaseWaitDialog.setVisible(true);
	}

	private void saveSettingsClicked() {
		// A fresh editable panel is the dialog's form, so editing it does not change this tab's
		// widgets.
		GenericParamEditDialog dialog = new GenericParamEditDialog(main, MAIN.language.getText(LanguageText.Manipulator),
				new ManipulatorPanel(main, true));
		dialog.setVisible(true);
	}

	/**
	 * Checks the number fields against their parameter ranges, stores the check boxes, then the
	 * text fields.
	 */
	@Override
	public void setParamsValues() throws Exception {
		// A parse failure in either field becomes one message asking for numbers; a range failure
		// keeps its own message, which names the field and the limits.
		try {
			checkRange(keySerial, Parameter.P_KEY_SN, "Numer seryjny manipulatora");
			checkRange(keyConfig, Parameter.P_KEY_CFG, "Konfiguracja manipulatora");
		} catch (NumberFormatException e) {
			throw new Exception(MAIN.language.getText(LanguageText.WproawdzaneWartosciPowinnyBycLiczbami));
		}
		// Reached only when both checks passed, so a refused form changes no parameter.
		Parameter.P_KEY_ENABLE.setValue(keyEnable.isSelected() ? 1 : 0);
		// Example: with users 1 and 3 selected, the mask is 1 | 4 = 5.
		long mask = 0;
		for (int i = 0; i < USERS; i++) {
			if (users[i].isSelected())
				mask |= 1L << i;
		}
		Parameter.P_KEY_USERS.setValue(mask);
		super.setParams();
	}

	private static void checkRange(ParamTextField field, Parameter parameter, String name) throws Exception {
		// Empty or non-numeric text makes Long.parseLong throw NumberFormatException, which
		// setParamsValues turns into its message; both limits are inclusive.
		long value = Long.parseLong(field.getText());
		if (value < parameter.min || value > parameter.max)
			throw new Exception(name + " " + MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " "
					+ parameter.min + " - " + parameter.max);
	}
}

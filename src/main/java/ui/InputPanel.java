/*
 * A Swing panel for viewing and editing alarm input line settings, with a read button and an edit
 * button. The read action runs a communication task behind a wait dialog. The edit action opens a
 * dialog holding a second, editable InputLinesPanel, whose setParamsValues checks the entered
 * values and then writes them into Parameter entries. Every InputLinesPanel constructor replaces
 * the shared inputSec array, so validation and writing act on whichever panel was built last.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import rep.LineType;
import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.ColoredCheckBox;
import ui.components.GenericParamEditDialog;
import ui.components.LabeledParamTextField;
import ui.components.ParamTextField;
import ui.components.TextField;

import util.Common;

/**
 * Hosts one read-only or editable InputLinesPanel and a button row wired to the two ButtonAction
 * instances.
 */
public class InputPanel extends AbstractParamPanel {
	final MAIN main;
	public TriggerLevelsPanel triggerLevels;
	TextField resTxt;
	JToggleButton btnCont;
	/**
	 * One action class serves both buttons; actionPerformed tells them apart by comparing itself
	 * with the actionRead and actionEditSettings instances.
	 */
	public class ButtonAction extends AbstractAction {
		public ButtonAction(String name) {
			super(name);
		}
		public void actionPerformed(ActionEvent arg0) {
			if (this == actionRead) {
				// The read task runs inside this runnable, and a communication failure becomes an
				// error dialog instead of an exception.
				Runnable r = new Runnable() {
					public void run() {
						try {
							Common.executeTask(new ComParamTask(TaskId.READ_INPUT_SETTINGS));
						} catch (Exception e1) {
							JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien), MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
						}
					}
				};
				// The runnable goes to the wait dialog, which shows the reading message while it
				// runs.
				PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
				pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.OdczytywanieUstawienProszeCzekac));
				pleaseWaitDialog.setVisible(true);
			} else if (this == actionEditSettings) {
				// Editing needs a live connection; without one, the user gets an error dialog and
				// no edit dialog opens.
				if (!MAIN.get().isConnected()) {
					JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// When the panel reports itself invalid, the read action is called directly to
				// load settings before the edit dialog is built.
				if (!isValid()) {
					actionRead.actionPerformed(null);
				}
				// The dialog gets a fresh editable InputLinesPanel, so its constructor replaces
				// inputSec with that panel's sections.
				GenericParamEditDialog dialog = new GenericParamEditDialog(main, MAIN.language.getText(LanguageText.ZmianaUstawienLiniiWejsciowych), new InputLinesPanel(true));
				dialog.setVisible(true);
			} 
		}
	}
	InputSection[] inputSec;
	/**
	 * The count is set once, when the class loads: 1 on single-input hardware, else 4 with a
	 * dialer, else 8. The loops and bit masks below depend on it.
	 */
	public static final int alarmLines = (MAIN.hasOnlyIn1Out1) ? 1 : (MAIN.hasDialer) ? 4 : 8;
	/**
	 * Titled box showing the SYS_TAMPER parameter as a word instead of a raw number.
	 */
	public class TamperPanel extends JPanel {
		public TamperPanel() {
			super(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(MAIN.language.getText(LanguageText.LiniaSabotazu)));
			Box hBox = Box.createHorizontalBox();
			hBox.add(new JLabel(MAIN.language.getText(LanguageText.StanLiniiSabotazu) + ":", JLabel.RIGHT));
			hBox.add(Box.createHorizontalStrut(25));
			final ParamTextField tamperTextField = new ParamTextField(Parameter.SYS_TAMPER) {
				@Override
				public void setText(String newText) {
					// Maps "0" and "1" to their language texts and any other value to "---".
					if(newText.equals("0")) super.setText(MAIN.language.getText(LanguageText.Nieaktywne));
					else if(newText.equals("1")) super.setText(MAIN.language.getText(LanguageText.Aktywne));
					else super.setText("---");
				}
			};
			// Caps the width at 160 pixels so the horizontal box cannot stretch the field.
			tamperTextField.setMaximumSize(new Dimension(160, tamperTextField.getPreferredSize().height));
			hBox.setBorder(new EmptyBorder(10, 10, 10, 10));
			hBox.add(tamperTextField);
			add(hBox, BorderLayout.CENTER);
		}
	}
	public class InputLinesPanel extends AbstractParamPanel {
		TextField txtArmDelay;
		TextField txtDisarmDelay;
		TextField txtTimedSens;
		JCheckBox counterResetAlarmCheckBox;
		ParamTextField timedInputSens;
		ParamTextField armingDelayTextField;
		ParamTextField disarmingDelayTextField;
		/**
		 * Builds one InputSection per alarm line, plus the CA-only delay, timed-input and
		 * trigger-level groups; editable is passed to every field.
		 */
		public InputLinesPanel(boolean editable) {
			setLayout(new BorderLayout());
			String title = String.format(MAIN.language.getText(LanguageText.Liniewejsciowe));
			Box mainvBox = Box.createVerticalBox();
			Box hBox2;
			mainvBox.add(hBox2 = Box.createHorizontalBox(), BorderLayout.WEST);
			Box inputAndTamperVBox;
			hBox2.add(inputAndTamperVBox = Box.createVerticalBox());
			Box vBox = Box.createVerticalBox();
			inputAndTamperVBox.add(vBox);
			vBox.setBorder(Common.createDefaultBorder(title));
			// This overwrites the outer inputSec. The edit dialog builds its own InputLinesPanel,
			// and after that setParamsValues uses the dialog's sections. The mode listener keeps
			// this panel's own sections.
			inputSec = new InputSection[alarmLines];
			// The local copy ties the mode listener to this panel's own sections, even after a
			// later panel replaces inputSec.
			final InputSection[] sections = inputSec;
			for(int i = 0; i < alarmLines; i++) {
				vBox.add(inputSec[i] = new InputSection(i, editable));
			}
			JPanel northTamperPanel = new JPanel(new BorderLayout());
			northTamperPanel.add(new TamperPanel(), BorderLayout.NORTH);
			// The tamper box is shown only in the read-only view.
			if (!editable) inputAndTamperVBox.add(northTamperPanel);
			sections[0].getCmbMode().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(LineType.isArmingLine((LineType)sections[0].getCmbMode().getSelectedItem())) {
						if(alarmLines > 2) sections[2].addTrackingLines();
					} else {
						if(alarmLines > 1) {
							sections[2].removeTrackingLines();
						}
					}
				}                    
			});
			hBox2.add(Box.createVerticalStrut(5));
			JPanel panel1;
			panel1 = new JPanel(new GridLayout(1, 0, 5, 6));
			// The panel and its fields are always created, so the fields used by setParamsValues
			// exist even when the group is not added to the layout.
			if(MAIN.isCA) mainvBox.add(panel1);
			panel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MAIN.language.getText(LanguageText.Dotyczyjedynietrybuzzubrajaniem)), BorderFactory.createEmptyBorder(3, 5, 3, 0)));
			Box hBox;
			panel1.add(hBox = Box.createHorizontalBox());
			hBox.add(new JLabel(MAIN.language.getText(LanguageText.CzasUzbrajania) + ": ", JLabel.RIGHT));
			JPanel armingDelayPanel = new JPanel(new BorderLayout());
			LabeledParamTextField armingDelayLPTF = new LabeledParamTextField(Parameter.SYS_ARMING_DELAY_S, editable);
			armingDelayPanel.add(armingDelayLPTF, BorderLayout.WEST);
			armingDelayTextField = armingDelayLPTF.getParamTextField();
			// The fixed 20-pixel preferred height keeps the arming delay row a single line high.
			armingDelayPanel.setPreferredSize(new Dimension(0, 20));
			hBox.add(armingDelayPanel);
			panel1.add(hBox = Box.createHorizontalBox());
			hBox.add(new JLabel(MAIN.language.getText(LanguageText.Opoznienielinii2narozbrojenie) + ": ", JLabel.RIGHT));
			JPanel disarmingDelayPanel = new JPanel(new BorderLayout());
			LabeledParamTextField disarmingDelayLPTF = new LabeledParamTextField(Parameter.SYS_DISARMING_DELAY_S, editable);
			disarmingDelayPanel.add(disarmingDelayLPTF, BorderLayout.WEST);
			disarmingDelayTextField = disarmingDelayLPTF.getParamTextField();
			hBox.add(disarmingDelayPanel);
			hBox2.add(Box.createVerticalStrut(5));
			panel1 = new JPanel(new GridLayout(1, 0, 5, 6));
			if(MAIN.isCA) mainvBox.add(panel1);
			panel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MAIN.language.getText(LanguageText.DotyczyJedynieWejscCzasowych)), BorderFactory.createEmptyBorder(3, 5, 3, 0)));
			panel1.add(hBox = Box.createHorizontalBox());
			hBox.add(new JLabel(MAIN.language.getText(LanguageText.CzasAktywacjiLiniiCzasowych) + ": ", JLabel.RIGHT));
			JPanel timedInputsSensPanel = new JPanel(new BorderLayout());
			LabeledParamTextField timedInputSensLPTF = new LabeledParamTextField(Parameter.ADC_TIMED_INPUTS_SENS_DS, editable);
			timedInputsSensPanel.add(timedInputSensLPTF, BorderLayout.WEST);
			timedInputSens = timedInputSensLPTF.getParamTextField();
			hBox.add(timedInputsSensPanel);
			panel1.add(hBox = Box.createHorizontalBox());
			hBox.add(new JLabel(MAIN.language.getText(LanguageText.ResetLicznikaGenerujeAlarmPowrotu) + ": "));
			// Checked means bit 0 of EVENT_ON_RESET_LINE is clear. For example, a value of 6 gives
			// checked and 7 gives unchecked.
			hBox.add(counterResetAlarmCheckBox = new ColoredCheckBox(Parameter.EVENT_ON_RESET_LINE, "") {
				@Override
				public void updateColor() {
					super.updateColor();
					final boolean isSelected = (Parameter.EVENT_ON_RESET_LINE.getValue() & 1L) == 0;
					Runnable r = new Runnable() {
						public void run() {
							counterResetAlarmCheckBox.setSelected(isSelected);
						}
					};
					// The selection change runs immediately on the event thread and is queued
					// there from any other thread.
					if (SwingUtilities.isEventDispatchThread()) r.run();
					else SwingUtilities.invokeLater(r);
				}
			});
			counterResetAlarmCheckBox.setEnabled(editable);
			// triggerLevels is assigned only in CA builds.
			if(MAIN.isCA) mainvBox.add(triggerLevels = new TriggerLevelsPanel(main, editable));
			add(mainvBox);
			// Applies the editable flag to every text field inside this panel.
			Common.setEditableForAllTextFields(editable, this);
		}
		@Override
		public void update(boolean valid) {
			super.update(valid);
			final boolean isSelected = (Parameter.EVENT_ON_RESET_LINE.getValue() & 1L) == 0;
			Runnable sel = new Runnable() {
				public void run() {
					counterResetAlarmCheckBox.setSelected(isSelected);
				}
			};
			if (SwingUtilities.isEventDispatchThread()) sel.run();
			else SwingUtilities.invokeLater(sel);
		}
		/**
		 * Validates each line, then the CA-only fields, and throws an Exception with a localized
		 * message at the first bad value. Only after every check passes does it write parameters,
		 * so a rejected form leaves the Parameter values untouched.
		 */
		public void setParamsValues() throws Exception {
			for(int i = 0; i < inputSec.length; i++) {
				int lineType = ((LineType)inputSec[i].getCmbMode().getSelectedItem()).code;
				try {
					// Commas become dots before parsing, so "0,5" is read as 0.5.
					double value=Double.parseDouble(inputSec[i].getTxtSensText().replace(',', '.'));
					// For any timed line type the number is a time in seconds from 60 to 172800,
					// so 90 passes and 30 fails. For every other type it is a sensitivity from
					// 0.01 to 300.
					if(lineType == LineType.Timed_NO.code || lineType == LineType.Timed_NC.code
							|| lineType == LineType.Timed_1EOL_NC.code || lineType == LineType.Timed_1EOL_NO.code
							|| lineType == LineType.Timed_2EOL_NC.code || lineType == LineType.Timed_2EOL_NO.code) {
						if(value < 60 || value > 172800) throw new Exception(MAIN.language.getText(LanguageText.CzasLiniiWejsciowej) + " " + (i + 1) + " " + MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " 60s - 172800s");
					} else if(value < 0.01 || value > 300.0)
						throw new Exception(MAIN.language.getText(LanguageText.CzuloscLiniiWejsciowej) + " " + (i + 1) + " " + MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " 0,01s - 300s");
				} catch(NumberFormatException nfe) {
					// The parse-failure message also depends on the line type: time wording for
					// timed lines, sensitivity wording for the rest.
					if(lineType == LineType.Timed_NO.code || lineType == LineType.Timed_NC.code
							|| lineType == LineType.Timed_1EOL_NC.code || lineType == LineType.Timed_1EOL_NO.code
							|| lineType == LineType.Timed_2EOL_NC.code || lineType == LineType.Timed_2EOL_NO.code) {
						throw new Exception(MAIN.language.getText(LanguageText.CzasLinii) + " " + (i + 1) + " " + MAIN.language.getText(LanguageText.PowinnaBycLiczba));
					} else
						throw new Exception(MAIN.language.getText(LanguageText.CzuloscLinii) + " " + (i + 1) + " " + MAIN.language.getText(LanguageText.PowinnaBycLiczba));
				}
			}
			if(MAIN.isCA)  {
				try {
					if(Parameter.SYS_FIRMWARE_REVISION.getValue() < 0xda) {
						try {
							if(inputSec[0].getCmbMode().getSelectedItem().toString().equals(LineType.AlarmLineArming_Remote_Manipulator.name)) throw new Exception();
						}
						catch(Exception e) {
							throw new Exception("Wersja nadajnika " + Parameter.SYS_FIRMWARE_REVISION.getValue() + " nie obsługuje wejścia " + LineType.AlarmLineArming_Remote_Manipulator.name);
						}
					}
					// The timed-input activation time uses the same comma handling and the 0.01 to
					// 300 second range as a line's sensitivity.
					double value=Double.parseDouble(timedInputSens.getText().replace(',', '.'));
					if(value < 0.01 || value > 300.0)
						throw new Exception(MAIN.language.getText(LanguageText.CzasAktywacjiLiniiCzasowych) + " " + MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " 0,01s - 300s");
				} catch(NumberFormatException nfe) {
					throw new Exception(MAIN.language.getText(LanguageText.CzasAktywacjiLiniiCzasowych) + " " + MAIN.language.getText(LanguageText.PowinnaBycLiczba));
				}
				try {
					// Both delays are whole seconds: arming 1 to 180, disarming 1 to 120. "2.5"
					// fails parsing and gets the "must be a number" message.
					int value=Integer.parseInt(armingDelayTextField.getText());
					if(value < 1 || value > 180)
						throw new Exception(MAIN.language.getText(LanguageText.CzasUzbrajania) + " " + MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " 1s - 180s");
				} catch(NumberFormatException nfe) {
					throw new Exception(MAIN.language.getText(LanguageText.CzasUzbrajania) + " " + MAIN.language.getText(LanguageText.PowinnaBycLiczba));
				}
				try {
					int value=Integer.parseInt(disarmingDelayTextField.getText());
					if(value < 1 || value > 120)
						throw new Exception(MAIN.language.getText(LanguageText.Opoznienielinii2narozbrojenie) + " " + MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " 1s - 120s");
				} catch(NumberFormatException nfe) {
					throw new Exception(MAIN.language.getText(LanguageText.Opoznienielinii2narozbrojenie) + " " + MAIN.language.getText(LanguageText.PowinnaBycLiczba));
				}
			}
			// Writes the panel's generic parameter fields through the inherited setParams, because
			// this class overrides setParams with an empty body.
			super.setParams();
			long quietLines = 0;
			for(int i = 0; i < inputSec.length; i++) {
				if(inputSec[i].isQuiet()) quietLines |= 1L << i;
			}
			Parameter.QUIET_LINES.setNumParam(quietLines);
			long blockedLines = Parameter.BLOCKED_LINES.getValue();
			// Clears only the low 8 bits, one per possible line, and keeps any higher bits of
			// BLOCKED_LINES. For example, 0x1F3 becomes 0x100 before the blocking bits are ORed
			// in.
			blockedLines &= ~0xFF;
			for(int i = 0; i < inputSec.length; i++) {
				if(inputSec[i].isBlocking()) blockedLines |= 1L << i;
			}
			Parameter.BLOCKED_LINES.setValue(blockedLines);
			// Stores the inverted checkbox state: checked clears bit 0 and unchecked sets it,
			// leaving the other bits unchanged.
			if (counterResetAlarmCheckBox.isSelected()) Parameter.EVENT_ON_RESET_LINE.value &= ~1L;
			else Parameter.EVENT_ON_RESET_LINE.value |= 1L;
		}
		/**
		 * Empty, so a plain setParams call writes nothing; values reach the parameters only
		 * through setParamsValues after validation.
		 */
		@Override
		public void setParams() {
		}
	}
	InputLinesPanel linesPanel;
	/**
	 * Field initializers run before the constructor body, so both actions exist when the buttons
	 * are created.
	 */
	public ButtonAction actionRead = new ButtonAction(MAIN.language.getText(LanguageText.OdczytUstawienia));
	public ButtonAction actionEditSettings = new ButtonAction(MAIN.language.getText(LanguageText.ZmienUstawienia));
	public InputPanel(final MAIN main, boolean editable) {
		super(new BorderLayout());
		this.main = main;
		// The panel is built read-only or editable according to the constructor argument, and its
		// construction replaces inputSec with this panel's sections.
		linesPanel = new InputLinesPanel(editable);
		linesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel subPanel2 = new JPanel();
		subPanel2.setLayout(new BorderLayout());
		subPanel2.add(linesPanel, BorderLayout.CENTER);
		add(subPanel2, BorderLayout.CENTER);
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout());
		btnPanel.add(new JButton(actionRead));
		btnPanel.add(new JButton(actionEditSettings));
		add(btnPanel, BorderLayout.SOUTH);
	}
}

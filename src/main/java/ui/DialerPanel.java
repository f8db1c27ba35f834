/*
 * Swing panel that shows the dialer settings held in Parameter constants and, in its read-only
 * form, the dialer's live state. The read-only panel has two buttons: one runs a
 * READ_DIALER_SETTINGS ComParamTask behind a PleaseWaitDialog, and the other opens a
 * GenericParamEditDialog around a second, editable DialerPanel. In that editable copy,
 * setParamsValues checks the entered values, writes the checkbox states into their Parameters and
 * then calls the inherited setParams. Rows beyond the two numbers and the station confirmation
 * appear only when MAIN.fullControl is set, and three more need Settings.swRev of at least 232.
 * Read-only state fields override setText to turn numeric codes into labels.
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.ColoredCheckBox;
import ui.components.GenericParamEditDialog;
import ui.components.LabeledParamTextField;
import ui.components.ParamTextField;

import util.Common;
import util.Settings;

public class DialerPanel extends AbstractParamPanel implements ActionListener {

	JButton readSettingsButton;
	JButton saveSettingsButton;
	ParamTextField dialNum1;
	ParamTextField dialNum2;
	ParamTextField minCodeTime;
	ParamTextField maxCodeTime;
	ParamTextField resetTimeout;
	ParamTextField phoneStatus;
	ParamTextField prolocolStatus;
	ParamTextField dtmfWatcher;

	ParamTextField shortestTime;
	ParamTextField longestTime;
	ParamTextField averageTime;
	ParamTextField relay;
	ParamTextField t1r1Status;
	ParamTextField tipRingStatus;

	ColoredCheckBox confirmationFromStation;
	ColoredCheckBox dtmfFilterActive;

	ParamTextField delayBeforeKissOff;
	ParamTextField durationKissOff;
	ParamTextField sinLevel;

	MAIN main;

	/**
	 * The editable flag decides the layout: true builds the form used inside the edit dialog,
	 * false builds the read-only view with the state box and the buttons. Each label in leftGrid
	 * needs a matching row in rightGrid added under the same fullControl and swRev conditions.
	 * Otherwise the two single-column GridLayouts get different row counts and labels sit beside
	 * the wrong fields.
	 */
	public DialerPanel(final MAIN main, boolean editable) {
		super(new BorderLayout());
		this.main = main;
		JPanel settingsPanel = new JPanel(new BorderLayout());
		settingsPanel.setBorder(BorderFactory.createTitledBorder(MAIN.language.getText(LanguageText.UstawieniaDialera)));

		JPanel leftGrid = new JPanel(new GridLayout(0, 1, 0, 5));
		JPanel rightGrid = new JPanel(new GridLayout(0, 1, 0, 5));
		settingsPanel.add(leftGrid, BorderLayout.WEST);
		settingsPanel.add(rightGrid, BorderLayout.EAST);
		settingsPanel.add(Box.createHorizontalStrut(20), BorderLayout.CENTER);

		leftGrid.add(new JLabel(MAIN.language.getText(LanguageText.Numer) + " 1:", SwingConstants.RIGHT));
		leftGrid.add(new JLabel(MAIN.language.getText(LanguageText.Numer) + " 2:", SwingConstants.RIGHT));
		leftGrid.add(new JLabel(MAIN.language.getText(LanguageText.PotwierdzenieZeStacji) + ":", SwingConstants.RIGHT));
		if(MAIN.fullControl) leftGrid.add(new JLabel("Filtr czasowy DTMF:", SwingConstants.RIGHT));
		if(MAIN.fullControl) leftGrid.add(new JLabel("Minimalny czas trwania kodu:", SwingConstants.RIGHT));
		if(MAIN.fullControl) leftGrid.add(new JLabel("Maksymalny czas trwania kodu:", SwingConstants.RIGHT));
		if(MAIN.fullControl) leftGrid.add(new JLabel("Timeout resetu protokołu:", SwingConstants.RIGHT));
		if (Settings.swRev>=232) {
			if(MAIN.fullControl) leftGrid.add(new JLabel("Opóźnienie przed wysłaniem KISSOFF:", SwingConstants.RIGHT));
			if(MAIN.fullControl) leftGrid.add(new JLabel("Czas trwania KISSOFF:", SwingConstants.RIGHT));
			if(MAIN.fullControl) leftGrid.add(new JLabel("Poziom sygnału generatora 1-7", SwingConstants.RIGHT));
		}

		// Each number field sits in a horizontal Box with struts so its width comes from the
		// preferred size rather than being stretched to the grid cell.
		Box hBox = Box.createHorizontalBox();
		hBox.add(dialNum1 = new ParamTextField(Parameter.DIAL_NUM1));
		dialNum1.setPreferredSize(new Dimension(120, 17));
		hBox.add(Box.createHorizontalStrut(5));
		hBox.add(Box.createHorizontalStrut(5));
		rightGrid.add(hBox);

		hBox = Box.createHorizontalBox();
		hBox.add(dialNum2 = new ParamTextField(Parameter.DIAL_NUM2));
		dialNum2.setPreferredSize(new Dimension(120, 0));
		hBox.add(Box.createHorizontalStrut(5));
		hBox.add(Box.createHorizontalStrut(5));
		rightGrid.add(hBox);

		// Right alignment applies only to the number fields of the editable copy.
		if (editable) {
			dialNum1.setHorizontalAlignment(SwingConstants.RIGHT);
			dialNum2.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		// The override makes every colour refresh also reset the tick from the stored parameter,
		// so the box is selected exactly when DIAL_CONFIRMATION_FROM_STATION.value is 1. Any other
		// value, for example 0 or 2, clears it.
		confirmationFromStation = new ColoredCheckBox(Parameter.DIAL_CONFIRMATION_FROM_STATION, "") {
			@Override
			public void updateColor() {
				super.updateColor();
				setSelected(Parameter.DIAL_CONFIRMATION_FROM_STATION.value == 1);
			}
		};
		// Nesting in NORTH, then WEST, keeps the checkbox at its natural size in the top-left of
		// its grid cell instead of filling the whole cell.
		JPanel northPackedPanel = new JPanel(new BorderLayout());
		northPackedPanel.add(confirmationFromStation, BorderLayout.NORTH);
		JPanel northWestPackedPanel = new JPanel(new BorderLayout());
		northWestPackedPanel.add(northPackedPanel, BorderLayout.WEST);
		rightGrid.add(northWestPackedPanel);
		confirmationFromStation.setEnabled(editable);
		
		// The DTMF filter checkbox is built and synced even without fullControl, but it is only
		// placed on screen when fullControl is set.
		dtmfFilterActive = new ColoredCheckBox(Parameter.DIAL_ACTIVE_FILT, "") {
			@Override
			public void updateColor() {
				super.updateColor();
				setSelected(Parameter.DIAL_ACTIVE_FILT.value == 1);
			}
		};
		northPackedPanel = new JPanel(new BorderLayout());
		northPackedPanel.add(dtmfFilterActive, BorderLayout.NORTH);
		northWestPackedPanel = new JPanel(new BorderLayout());
		northWestPackedPanel.add(northPackedPanel, BorderLayout.WEST);
		if(MAIN.fullControl) rightGrid.add(northWestPackedPanel);
		dtmfFilterActive.setEnabled(editable);

		// These three fields are always created, so minCodeTime, maxCodeTime and resetTimeout are
		// never null, even when their rows are hidden.
		LabeledParamTextField dialMinLPTF = new LabeledParamTextField(Parameter.DIAL_MIN_TIME_CODE, editable);
		LabeledParamTextField dialMaxLPTF = new LabeledParamTextField(Parameter.DIAL_MAX_TIME_CODE, editable);
		LabeledParamTextField dialTimeoutLPTF = new LabeledParamTextField(Parameter.DIAL_TIMEOUT_TO_RESET_PROTOCOL, editable);

		minCodeTime = dialMinLPTF.getParamTextField();
		maxCodeTime = dialMaxLPTF.getParamTextField();
		resetTimeout = dialTimeoutLPTF.getParamTextField();

		JPanel rowPanel = new JPanel(new BorderLayout());
		rowPanel.add(dialMinLPTF, BorderLayout.WEST);
		if(MAIN.fullControl) rightGrid.add(rowPanel);
		rowPanel = new JPanel(new BorderLayout());
		rowPanel.add(dialMaxLPTF, BorderLayout.WEST);
		if(MAIN.fullControl) rightGrid.add(rowPanel);
		rowPanel = new JPanel(new BorderLayout());
		rowPanel.add(dialTimeoutLPTF, BorderLayout.WEST);
		if(MAIN.fullControl) rightGrid.add(rowPanel);
		
		// When swRev is below 232, delayBeforeKissOff, durationKissOff and sinLevel stay null, and
		// their labels and rows are skipped on both sides.
		if(Settings.swRev>=232) {
			LabeledParamTextField dialDelayBeforeKissoff = new LabeledParamTextField(Parameter.DIAL_DELAY_BEFORE_KISS_OFF, editable);
			LabeledParamTextField dialDurationKissoff = new LabeledParamTextField(Parameter.DIAL_DURATION_KISS_OFF, editable);
			LabeledParamTextField dialSinLevel = new LabeledParamTextField(Parameter.DIAL_SINLEVEL, editable);
			
			delayBeforeKissOff=dialDelayBeforeKissoff.getParamTextField();
			durationKissOff=dialDurationKissoff.getParamTextField();
			sinLevel=dialSinLevel.getParamTextField();
			
			rowPanel = new JPanel(new BorderLayout());
			rowPanel.add(dialDelayBeforeKissoff, BorderLayout.WEST);
			if(MAIN.fullControl) rightGrid.add(rowPanel);
			rowPanel = new JPanel(new BorderLayout());
			rowPanel.add(dialDurationKissoff, BorderLayout.WEST);
			if(MAIN.fullControl) rightGrid.add(rowPanel);
			rowPanel = new JPanel(new BorderLayout());
			rowPanel.add(dialSinLevel, BorderLayout.WEST);
			if(MAIN.fullControl) rightGrid.add(rowPanel);
				
			// Widths are copied from dialNum2's preferred width (120) so the value fields line up
			// with the number fields above.
			dialDelayBeforeKissoff.getParamTextField().setPreferredSize(new Dimension((int) dialNum2.getPreferredSize().getWidth(), 0));
			dialDurationKissoff.getParamTextField().setPreferredSize(new Dimension((int) dialNum2.getPreferredSize().getWidth(), 0));
			dialSinLevel.getParamTextField().setPreferredSize(new Dimension((int) dialNum2.getPreferredSize().getWidth(), 0));
		}
		
		dialMinLPTF.getParamTextField().setPreferredSize(new Dimension((int) dialNum2.getPreferredSize().getWidth(), 0));
		dialMaxLPTF.getParamTextField().setPreferredSize(new Dimension((int) dialNum2.getPreferredSize().getWidth(), 0));
		dialTimeoutLPTF.getParamTextField().setPreferredSize(new Dimension((int) dialNum2.getPreferredSize().getWidth(), 0));

		// The settings box goes WEST inside a NORTH holder, which keeps it packed to its preferred
		// size at the top-left of this panel.
		JPanel packedSettingsPanel = new JPanel(new BorderLayout());
		packedSettingsPanel.add(settingsPanel, BorderLayout.WEST);
		add(packedSettingsPanel, BorderLayout.NORTH);

		JPanel stateLeftCol = new JPanel(new GridLayout(0, 1, 10, 5));
		JPanel stateRightCol = new JPanel(new GridLayout(0, 1, 10, 5));
		JPanel statePanel = new JPanel(new BorderLayout());
		statePanel.setBorder(BorderFactory.createTitledBorder("Stan dialera"));

		stateLeftCol.add(new JLabel("Status telefonu:", SwingConstants.RIGHT));
		ParamTextField ptf;
		// setText parses the incoming text as an int and shows the matching status name. For
		// example, "3" shows "WYKRYCIE PIERWSZEJ CYFRY NR" and "12" shows the default "NIEZNANY
		// STAN". Non-numeric or null text makes parseInt throw, and the catch shows "--".
		stateRightCol.add(ptf = new ParamTextField(Parameter.DIAL_TEL_STATUS) {
			@Override
			public void setText(String text) {
				try {
					super.setText(dialTelStatusValueToString(Integer.parseInt(text)));
				} catch (Exception e) {
					super.setText("--");
				}
			}
		});
		ptf.setPreferredSize(new Dimension(250, 0));

		stateLeftCol.add(new JLabel("Status protokołu:", SwingConstants.RIGHT));
		// Works like the phone status field, but maps codes through
		// cidProtocolStatusValueToString. For example, "6" shows "KISSOFF".
		stateRightCol.add(new ParamTextField(Parameter.DIAL_CID_PROTOCOL_STATUS) {
			@Override
			public void setText(String text) {
				try {
					super.setText(cidProtocolStatusValueToString(Integer.parseInt(text)));
				} catch (Exception e) {
					super.setText("--");
				}
			}
		});
		stateLeftCol.add(new JLabel("DTMF watcher:", SwingConstants.RIGHT));
		stateRightCol.add(new ParamTextField(Parameter.DIAL_DTMF_CODE_WATCHER));

		stateLeftCol.add(new JLabel("Najkrótszy czas kodu:", SwingConstants.RIGHT));
		// The three timing statistics use LabeledParamTextField with editable false, because they
		// are read from the device and never entered.
		stateRightCol.add(new LabeledParamTextField(Parameter.DIAL_CID_SHORTEST_TIME_CODE, false));
		stateLeftCol.add(new JLabel("Najdłuższy czas kodu:", SwingConstants.RIGHT));
		stateRightCol.add(new LabeledParamTextField(Parameter.DIAL_CID_LONGEST_TIME_CODE, false));
		stateLeftCol.add(new JLabel("Średni czas kodu:", SwingConstants.RIGHT));
		stateRightCol.add(new LabeledParamTextField(Parameter.DIAL_CID_AVARAGE_TIME_CODE, false));

		stateLeftCol.add(new JLabel("Przekaźnik:", SwingConstants.RIGHT));
		// Code 0 shows "CITY" and any other integer, for example 1 or 5, shows "LOCAL".
		// Unparseable text shows "--".
		stateRightCol.add(new ParamTextField(Parameter.DIAL_RELAY) {
			@Override
			public void setText(String text) {
				try {
					super.setText(Integer.parseInt(text) == 0 ? "CITY" : "LOCAL");
				} catch (Exception e) {
					super.setText("--");
				}
			}
		});

		stateLeftCol.add(new JLabel("T1R1 Status:", SwingConstants.RIGHT));
		// The same 0 versus non-zero mapping is used for both sensor fields.
		stateRightCol.add(new ParamTextField(Parameter.DIAL_SENSOR_T1) {
			@Override
			public void setText(String text) {
				try {
					super.setText(Integer.parseInt(text) == 0 ? "WYŁ" : "ZAŁ");
				} catch (Exception e) {
					super.setText("--");
				}
			}
		});
		stateLeftCol.add(new JLabel("Tip Ring Status:", SwingConstants.RIGHT));
		stateRightCol.add(new ParamTextField(Parameter.DIAL_SENSOR_TIP) {
			@Override
			public void setText(String text) {
				try {
					super.setText(Integer.parseInt(text) == 0 ? "WYŁ" : "ZAŁ");
				} catch (Exception e) {
					super.setText("--");
				}
			}
		});
		statePanel.add(stateLeftCol, BorderLayout.WEST);
		statePanel.add(stateRightCol, BorderLayout.EAST);
		statePanel.add(Box.createHorizontalStrut(10), BorderLayout.CENTER);
		JPanel packedStatePanel = new JPanel(new BorderLayout());
		JPanel temp = new JPanel(new BorderLayout());
		temp.add(statePanel, BorderLayout.NORTH);
		packedStatePanel.add(temp, BorderLayout.WEST);
		// The state box is shown only in the read-only panel with fullControl. The editable copy
		// inside the dialog never shows live state.
		if (!editable) {
			if(MAIN.fullControl) add(packedStatePanel, BorderLayout.CENTER);
		}

		// The buttons are always created and wired, but they are added only to the read-only
		// panel. In the editable copy they exist but are not displayed.
		JPanel buttonsPanel = new JPanel(new FlowLayout());
		buttonsPanel.add(readSettingsButton = new JButton(MAIN.language.getText(LanguageText.OdczytUstawienia)));
		buttonsPanel.add(saveSettingsButton = new JButton(MAIN.language.getText(LanguageText.ZmienUstawienia)));
		readSettingsButton.addActionListener(this);
		saveSettingsButton.addActionListener(this);
		if (!editable) {
			add(buttonsPanel, BorderLayout.SOUTH);
		}

		// Calls the inherited update directly, not this class's own update override, so the
		// editable copy is set up the way AbstractParamPanel defines.
		if (editable) {
			super.update(true);
		}

		// Syncs both checkboxes with their Parameter values once the whole panel is built.
		confirmationFromStation.updateColor();
		dtmfFilterActive.updateColor();
		// Runs last so it covers every text field added above, including those nested in the
		// LabeledParamTextFields.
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

	private void saveSettingsClicked() {
		// Edits happen in a fresh DialerPanel built with editable true, not in this panel.
		GenericParamEditDialog dialog = new GenericParamEditDialog(main, MAIN.language.getText(LanguageText.ZmianaUstawieniaDialera), new DialerPanel(main, true));
		dialog.setVisible(true);
	}

	@Override
	public void setParams() {
	}

	@Override
	public void update(boolean componentsAlsoEnabledInsteadOfEditable) {
	}

	@Override
	public void setParamsValues() throws Exception {
		try {
			// A number longer than 14 characters, for example 15 digits, throws. The catch below
			// also catches this throw, prints the trace and replaces it with the localized "at
			// most 14 digits" message.
			if (dialNum1.getText().length() < 0 || dialNum1.getText().length() > 14)
				throw new Exception();
			if (dialNum2.getText().length() < 0 || dialNum2.getText().length() > 14)
				throw new Exception();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(MAIN.language.getText(LanguageText.NumerDialeraPowinienZawieracMaksymalnie14Cyfr));
		}
		if(MAIN.fullControl) {
		try {
			// Both times must lie between 0 and 65535, and min must not exceed max. For example,
			// min 200 and max 100 fails the second check. Range errors keep their own message
			// because the catch below handles only NumberFormatException, which covers empty or
			// non-numeric text.
			int minCodeTimeVal = Integer.parseInt(minCodeTime.getText());
			int maxCodeTimeVal = Integer.parseInt(maxCodeTime.getText());
			if (minCodeTimeVal < 0 || minCodeTimeVal > 65535 || maxCodeTimeVal < 0 || maxCodeTimeVal > 65535) {
				throw new Exception("Czas trwania kodu powinien zawierać się w zakresie 0 ms - 65535 ms");
			}
			if (minCodeTimeVal > maxCodeTimeVal) {
				throw new Exception("Minimalny czas trwania kodu nie może być większy niż maksymalny czas trwania kodu");
			}
		} catch (NumberFormatException e) {
			throw new Exception("Czas trwania kodu powinien być liczbą");
		}
		try {
			int resetTimeoutVal = Integer.parseInt(resetTimeout.getText());
			if (resetTimeoutVal < 0 || resetTimeoutVal > 65535)
				throw new Exception("Timeout resetu protokołu powinien zawierać się w zakresie 0 ms - 65535 ms");
		} catch (NumberFormatException e) {
			throw new Exception("Timeout resetu protokołu powinien być liczbą");
		}

		// The filter flag is written only under fullControl, when its checkbox is on screen.
		// Without fullControl, DIAL_ACTIVE_FILT keeps its previous value.
		Parameter.DIAL_ACTIVE_FILT.setValue(dtmfFilterActive.isSelected() ? 1 : 0);
		}
		// The station confirmation is always written, as 1 when ticked and 0 otherwise.
		Parameter.DIAL_CONFIRMATION_FROM_STATION.setValue(confirmationFromStation.isSelected() ? 1 : 0);
		
		super.setParams();
	}
	private void readSettingsClicked() {
		// The read task runs inside the Runnable given to PleaseWaitDialog. Any exception from
		// Common.executeTask is turned into an error message box owned by MAIN.frame instead of
		// being passed to the caller.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					Common.executeTask(new ComParamTask(TaskId.READ_DIALER_SETTINGS));
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(MAIN.frame,
							MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien),
							MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		// The wait text is set before setVisible, so it is already showing when the dialog
		// appears.
		PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
		pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.OdczytywanieUstawienProszeCzekac));
		pleaseWaitDialog.setVisible(true);
	}

	/**
	 * Maps phone status codes 0 to 11 to fixed labels. Any other value, including negatives, gives
	 * "NIEZNANY STAN".
	 */
	private static String dialTelStatusValueToString(int value) {
		String toReturn = "";
		switch (value) {
		case 0:
			toReturn = "IDLE";
			break;
		case 1:
			toReturn = "WYKRYTO POŁĄCZENIE";
			break;
		case 2:
			toReturn = "SYGNAŁ 400 Hz";
			break;
		case 3:
			toReturn = "WYKRYCIE PIERWSZEJ CYFRY NR";
			break;
		case 4:
			toReturn = "WYŁĄCZENIE 400Hz";
			break;
		case 5:
			toReturn = "FILTROWANIE NUMERU(LOCAL)";
			break;
		case 6:
			toReturn = "SYGN. OCZEKIWANIA";
			break;
		case 7:
			toReturn = "WYŁ. SYGN. OCZEKIWANIA";
			break;
		case 8:
			toReturn = "FILTROWANIE NUMERU (CITY)";
			break;
		case 9:
			toReturn = "ZMIANA STANU PRZEKAŹNIKA";
			break;
		case 10:
			toReturn = "SYGNAŁ OCZEKIWANIA";
			break;
		case 11:
			toReturn = "PROTOKÓŁ CID";
			break;
		default:
			toReturn = "NIEZNANY STAN";
			break;
		}
		return toReturn;
	}

	/**
	 * Maps protocol status codes 0 to 7 to state names. Any other value gives "UNDEFIND STATE".
	 */
	private static String cidProtocolStatusValueToString(int value) {
		String protocolStatusStr = "";
		switch (value) {
		case 0:
			protocolStatusStr = "HANDSHAKE";
			break;
		case 1:
			protocolStatusStr = "WAIT_FOR_END_HANDSHAKE";
			break;
		case 2:
			protocolStatusStr = "WAIT_FOR_TRUE_CONNECTION";
			break;
		case 3:
			protocolStatusStr = "WAIT_FOR_DIGITS";
			break;
		case 4:
			protocolStatusStr = "WAIT_FOR_CONFIRMATION_FROM_STATION";
			break;
		case 5:
			protocolStatusStr = "SPEC_KISSOFF";
			break;
		case 6:
			protocolStatusStr = "KISSOFF";
			break;
		case 7:
			protocolStatusStr = "CLEAR";
			break;
		default:
			protocolStatusStr = "UNDEFIND STATE";
			break;
		}
		return protocolStatusStr;
	}
}

/*
 * Builds the charger view for the tab and, when editable is true, the form that
 * GenericParamEditDialog edits. The constructor binds each field to a Parameter, and
 * Parameter.offset picks the parameter for each curve point. The read button runs
 * READ_POWER_SETTINGS behind a PleaseWaitDialog. The save button opens the dialog with a second,
 * editable PowerPanel. setParamsValues checks every field in that copy before setParams stores any
 * of them.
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
import ui.components.GenericParamEditDialog;
import ui.components.LabeledParamTextField;
import ui.components.ParamTextField;

import util.Common;

/**
 * "Zasilanie" tab: charger status (READ_POWER_STATUS, read by the "Power" ParamGroup) and the
 * charger settings (READ/WRITE_POWER_SETTINGS): maximum charging current and up to 8 points of the
 * temperature/current curve. With editable true it is the form inside GenericParamEditDialog.
 */
public class PowerPanel extends AbstractParamPanel implements ActionListener {

	/** Number of temperature/current points the device keeps (POWER_CT_0..7). */
	static final int CT_POINTS = 8;

	/**
	 * Kept only so that saveSettingsClicked can pass it to the dialog and to the new editable
	 * PowerPanel.
	 */
	final MAIN main;
	JButton readSettingsButton;
	JButton saveSettingsButton;
	/**
	 * Taken out of its LabeledParamTextField in the constructor, so that setParamsValues can read
	 * the text directly.
	 */
	ParamTextField maxCurrent;
	ParamTextField ctCount;
	/**
	 * Index i holds curve point i (shown as "Próg i+1"); the constructor loop fills both arrays,
	 * and the checkRange loop in setParamsValues walks them in the same order.
	 */
	ParamTextField[] ctTemp = new ParamTextField[CT_POINTS];
	ParamTextField[] ctCurrent = new ParamTextField[CT_POINTS];

	public PowerPanel(final MAIN main, boolean editable) {
		super(new BorderLayout());
		this.main = main;

		// A left-aligned FlowLayout with a 10 px gap puts the status box and the settings box side
		// by side.
		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));

		// The status box is only on the tab; the edit dialog shows the settings alone.
		if (!editable) {
			JPanel statusPanel = new JPanel(new GridLayout(0, 2, 5, 6));
			statusPanel.setBorder(BorderFactory.createTitledBorder("Stan zasilania"));
			addStatusRow(statusPanel, "Napięcie zasilania", Parameter.POWER_VOLTAGE_M_V);
			// Read by READ_POWER_STATUS only when hasAC is set.
			if (MAIN.hasAC) {
				addStatusRow(statusPanel, "Napięcie docelowe", Parameter.POWER_TARGET_VDC_M_V);
				addStatusRow(statusPanel, MAIN.language.getText(LanguageText.Pradladowarki), Parameter.POWER_CURRENT_M_A);
			}
			addStatusRow(statusPanel, "Ograniczenie prądu", Parameter.POWER_CURRENT_LIMIT_M_A);
			addStatusRow(statusPanel, "DAC", Parameter.POWER_DAC);
			addStatusRow(statusPanel, MAIN.language.getText(LanguageText.Temperatura), Parameter.POWER_TEMP_0);
			addStatusRow(statusPanel, MAIN.language.getText(LanguageText.Napiecieakumulatora), Parameter.POWER_BAT_VOLTAGE_M_V);
			addStatusRow(statusPanel, "Prąd akumulatora", Parameter.POWER_BAT_CURRENT_M_A);
			north.add(statusPanel);
		}

		JPanel settingsPanel = new JPanel(new BorderLayout(0, 8));
		settingsPanel.setBorder(BorderFactory.createTitledBorder("Ustawienia ładowania"));

		JPanel mainGrid = new JPanel(new GridLayout(0, 2, 5, 6));
		mainGrid.add(new JLabel("Maksymalny prąd ładowania:", SwingConstants.RIGHT));
		// Only this field receives editable directly; the plain ParamTextFields below are left to
		// the Common.setEditableForAllTextFields call at the end of the constructor.
		LabeledParamTextField maxCurrentLPTF = new LabeledParamTextField(Parameter.POWER_MAX_CURRENT_M_A, editable);
		maxCurrent = maxCurrentLPTF.getParamTextField();
		mainGrid.add(maxCurrentLPTF);
		mainGrid.add(new JLabel("Liczba progów temperatury:", SwingConstants.RIGHT));
		mainGrid.add(ctCount = new ParamTextField(Parameter.POWER_CT_CNT));
		settingsPanel.add(mainGrid, BorderLayout.NORTH);

		// One row per point: temperature in tenths of a degree and the charging current for it.
		JPanel ctGrid = new JPanel(new GridLayout(0, 3, 5, 4));
		// The blank cell keeps the two column titles above the temperature and current columns of
		// the three-column grid.
		ctGrid.add(new JLabel(""));
		ctGrid.add(new JLabel("Temperatura [0,1 °C]", SwingConstants.CENTER));
		ctGrid.add(new JLabel("Prąd [mA]", SwingConstants.CENTER));
		for (int i = 0; i < CT_POINTS; i++) {
			ctGrid.add(new JLabel("Próg " + (i + 1) + ":", SwingConstants.RIGHT));
			// Parameter.offset(base, i) steps from point 0's parameter to point i's; for i = 3 the
			// row is labelled "Próg 4".
			ctGrid.add(ctTemp[i] = new ParamTextField(Parameter.offset(Parameter.POWER_CT_0_TEMP_D_C, i)));
			ctGrid.add(ctCurrent[i] = new ParamTextField(Parameter.offset(Parameter.POWER_CT_0_CURRENT_M_A, i)));
			ctTemp[i].setHorizontalAlignment(SwingConstants.RIGHT);
			ctCurrent[i].setHorizontalAlignment(SwingConstants.RIGHT);
		}
		ctCount.setHorizontalAlignment(SwingConstants.RIGHT);
		settingsPanel.add(ctGrid, BorderLayout.CENTER);
		north.add(settingsPanel);

		// Putting north in the NORTH slot of a wrapper keeps both boxes at their preferred height
		// instead of stretching them down the tab.
		JPanel packed = new JPanel(new BorderLayout());
		packed.add(north, BorderLayout.NORTH);
		add(packed, BorderLayout.CENTER);

		readSettingsButton = new JButton(MAIN.language.getText(LanguageText.OdczytUstawienia));
		saveSettingsButton = new JButton(MAIN.language.getText(LanguageText.ZmienUstawienia));
		// Listeners are added in both modes, but in editable mode the buttons are never placed on
		// screen, so they cannot fire.
		readSettingsButton.addActionListener(this);
		saveSettingsButton.addActionListener(this);
		if (!editable) {
			JPanel buttonsPanel = new JPanel(new FlowLayout());
			buttonsPanel.add(readSettingsButton);
			buttonsPanel.add(saveSettingsButton);
			add(buttonsPanel, BorderLayout.SOUTH);
		}

		// On the tab (editable false) the settings are display only; the user changes them in the
		// dialog's copy.
		Common.setEditableForAllTextFields(editable, this);
	}

	private static void addStatusRow(JPanel grid, String label, Parameter parameter) {
		grid.add(new JLabel(label + ":", SwingConstants.RIGHT));
		// Status values are always read-only, whatever the panel's mode.
		grid.add(new LabeledParamTextField(parameter, false));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The two checks are independent, but a click comes from only one button, so at most one
		// handler runs.
		if (e.getSource() == readSettingsButton) {
			readSettingsClicked();
		}
		if (e.getSource() == saveSettingsButton) {
			saveSettingsClicked();
		}
	}

	private void readSettingsClicked() {
		// The task runs inside the PleaseWaitDialog; a failure is shown as an error box over
		// MAIN.frame and goes no further.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					Common.executeTask(new ComParamTask(TaskId.READ_POWER_SETTINGS));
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
		// The values are edited in a copy of this panel; the dialog reads, writes and saves.
		GenericParamEditDialog dialog = new GenericParamEditDialog(main,
				MAIN.language.getText(LanguageText.ZmianaUstawienZasilania), new PowerPanel(main, true));
		dialog.setVisible(true);
	}

	/**
	 * Checks every field against its parameter's range before anything is stored, then stores them
	 * all.
	 */
	@Override
	public void setParamsValues() throws Exception {
		// Every field is checked before anything is stored, so one bad value leaves all parameters
		// unchanged: a valid maximum current with point 5 out of range still stores nothing.
		try {
			checkRange(maxCurrent, Parameter.POWER_MAX_CURRENT_M_A, "Maksymalny prąd ładowania", " mA");
			checkRange(ctCount, Parameter.POWER_CT_CNT, "Liczba progów temperatury", "");
			for (int i = 0; i < CT_POINTS; i++) {
				checkRange(ctTemp[i], Parameter.offset(Parameter.POWER_CT_0_TEMP_D_C, i), "Temperatura progu " + (i + 1), " x0,1 °C");
				checkRange(ctCurrent[i], Parameter.offset(Parameter.POWER_CT_0_CURRENT_M_A, i), "Prąd progu " + (i + 1), " mA");
			}
		} catch (NumberFormatException e) {
			// Long.parseLong fails on empty text, "--" or letters, and each of these gives the
			// same generic message.
			throw new Exception(MAIN.language.getText(LanguageText.WproawdzaneWartosciPowinnyBycLiczbami));
		}
		// Reached only when all 2 + 2×CT_POINTS fields have passed.
		super.setParams();
	}

	private static void checkRange(ParamTextField field, Parameter parameter, String name, String unit) throws Exception {
		// For a parameter with min 0 and max 2000, the text "2500" fails with "… 0 mA - 2000 mA".
		long value = Long.parseLong(field.getText());
		if (value < parameter.min || value > parameter.max)
			throw new Exception(name + " " + MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " "
					+ parameter.min + unit + " - " + parameter.max + unit);
	}
}

/*
 * Shows a read-only summary of the connected device next to an embedded power-settings panel, with
 * buttons to change the password and to load, save or reset the configuration. Each ParamTextField
 * displays a Parameter value. update(boolean) recomputes capacityStr and passwordState, and the
 * capacity and password fields return those strings from their update() overrides. Saving to a
 * file runs on a worker thread: it queues a full parameter read, polls the task state, writes the
 * file, and re-enables the button through invokeLater. BasicPowerPanel appears twice: read-only
 * here, and editable inside GenericParamEditDialog, where setParamsValues validates the fields and
 * packs the checkboxes into P_POWERUP bits before calling super.setParams.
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
import javax.swing.SwingUtilities;

import pl.galsano.workbench.ownhtmlwrapper.HtmlWrapper;

import rep.Database;
import rep.ParamControl;
import rep.ParamIO;
import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.ColoredCheckBox;
import ui.components.GenericParamEditDialog;
import ui.components.LabeledParamTextField;
import ui.components.ParamTextField;
import ui.components.PasswordEditDialog;
import ui.components.SubPanel;

import util.Common;
import util.RShelper;
import util.Time;
import util.XPrintF;

public class BasicOptionPanel extends AbstractParamPanel
{

	/**
	 * Supplies comEngine for the password action and for changeAlarmDelayClicked.
	 */
	final MAIN main;

	/**
	 * ButtonAction.actionPerformed recognises this instance by identity, so the password button
	 * must be built from this exact field.
	 */
	public ButtonAction actionChangePassword = new ButtonAction(MAIN.language.getText(LanguageText.ZmienHaslo) /*"Zmień hasło..."*/);
	public static final long TEMP_NO_SENSOR = 0x7fffffff;
	/**
	 * Kept as a field because saveConfigToFile disables and re-enables it from its worker thread.
	 */
	private JButton saveConfigToFileButton;

	/**
	 * 
	 * ButtonActions
	 *
	 */
	@SuppressWarnings("serial")
	public class ButtonAction extends AbstractAction {

		/**
		 * The name becomes the text of any button built from this action.
		 */
		public ButtonAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent event) {

			// Dispatch works by object identity. A new ButtonAction instance does nothing unless
			// it gets its own branch here.
			if (this == actionChangePassword) {
				// Refuses to open the dialog when there is no connection, so no password change is
				// attempted offline.
				if (!MAIN.get().isConnected()) {
					JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem) /*"Brak połączenia z urządzeniem"*/, MAIN.language.getText(LanguageText.Blad) /*"Błąd"*/,
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				PasswordEditDialog dialog = new PasswordEditDialog(main);
				dialog.setVisible(true);
				// update password
				main.comEngine.queueTask(TaskId.GET_SW_VER_SETTINGS);
				main.comEngine.queueTask(TaskId.READ_BASIC_STATUS);

			}
		}

	}

	/**
	 * freeRecStr, capacityStr and passwordState are rebuilt in update(boolean). The password and
	 * capacity fields return the last two from their update() overrides.
	 */
	String versionStr, freeRecStr, dateTimeStr, timeSinceResetStr, capacityStr, passwordState;

	public BasicOptionPanel(MAIN main) {

		super(new BorderLayout());
		this.main = main;

		// Zero rows with two columns lets the grid grow by one row per label/field pair, so the
		// order of the add calls fixes the row order.
		JPanel info = new JPanel(new GridLayout(0, 2, 5, 6));

		// Informacja o urządzeniu i jego stanie
		info.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.ParametryPodstawowe) /*"Parametry podstawowe"*/));

		info.add(new JLabel(MAIN.language.getText(LanguageText.Nazwaurzadzenia) /*"Nazwa urządzenia"*/ + ":", JLabel.RIGHT));
		info.add(new SubPanel(new ParamTextField(Parameter.DEVICE_NAME)));

		info.add(new JLabel(MAIN.language.getText(LanguageText.Numerseryjny) /*"Numer seryjny"*/ + ":", JLabel.RIGHT));
		info.add(new SubPanel(new ParamTextField(Parameter.DEVICE_ID)));
		info.add(new JLabel(MAIN.language.getText(LanguageText.Wersjafirmware) /*"Wersja firmware"*/ + ":", JLabel.RIGHT));
		info.add(new SubPanel(new ParamTextField(Parameter.SYS_FIRMWARE_REVISION) {
			@Override
			public void setText(String t) {
				try {
					// The revision is read as hundredths. For example, "231" becomes 2.31 and is
					// printed as "2.31."; with SYS_SUBVERSION 4 the result is "2.31.4". The comma
					// replace handles locales that format a decimal comma. Non-numeric or null
					// text fails parsing and shows "--".
					super.setText(String.format("%.2f.", Long.parseLong(t) / 100.0).replace(',', '.') + Parameter.SYS_SUBVERSION.value);
				} catch (Exception e) {
					super.setText("--");
				}
			}
		}

		));

		// Extra diagnostic rows are added only in full-control mode, which also shifts the grid
		// rows below.
		if (MAIN.fullControl) {
			info.add(new JLabel("Subversion:", JLabel.RIGHT));
			info.add(new SubPanel(new ParamTextField(Parameter.SYS_SUBVERSION)));
		}

		info.add(new JLabel(MAIN.language.getText(LanguageText.Dataiczas) /*"Data i czas"*/ + ":", JLabel.RIGHT));
		info.add(new SubPanel(new ParamTextField(Parameter.RTC_SEC) {
			@Override
			public void setText(String t) {
				try {
					// The text is taken as a count of seconds and formatted as a local date and
					// time. Anything outside the int range, or not numeric, throws and shows "--".
					int v = Integer.valueOf(t);
					super.setText(Time.secToLocalTimeDate(v));
				} catch (Exception e) {
					super.setText("--");
				}
			}
		}));

		info.add(new JLabel(MAIN.language.getText(LanguageText.Czasodresetu) /*"Czas od reseta"*/ + ":", JLabel.RIGHT));
		info.add(new SubPanel(new ParamTextField(Parameter.TIMER_S) {
			@Override
			public void setText(String t) {
				try {
					int v = Integer.valueOf(t);
					// Same parsing rule as the clock field, but the seconds are shown through
					// Time.secToDMS as an elapsed time.
					super.setText(Time.secToDMS(v));
				} catch (Exception e) {
					super.setText("--");
				}
			}
		}));

		info.add(new JLabel(MAIN.language.getText(LanguageText.Haslo) /*"Hasło"*/ + ":", JLabel.RIGHT));
		// Shows passwordState, the set/not-set text computed in update(boolean), instead of the
		// raw PSWD_HASH_1 value.
		info.add(new SubPanel(new ParamTextField(Parameter.PSWD_HASH_1) {
			@Override
			public String update() {
				return passwordState;
			}
		}));

		info.add(new JLabel(MAIN.language.getText(LanguageText.NumerWlasny) /*"Nr własny"*/ + ":", JLabel.RIGHT));
		info.add(new SubPanel(new ParamTextField(Parameter.MODEM_PHONE_ID)));

		// The raw RTC_SEC second count appears here, alongside the formatted date above, and only
		// in full-control mode.
		if (MAIN.fullControl) {
			info.add(new JLabel("RTC sekundy:", JLabel.RIGHT));
			info.add(new SubPanel(new ParamTextField(Parameter.RTC_SEC)));

			info.add(new JLabel("Indeks ost. zdarzenia:", JLabel.RIGHT));
			info.add(new SubPanel(new ParamTextField(Parameter.DB_NEXT_IDX)));

			info.add(new JLabel("Adres ost. zdarzenia:", JLabel.RIGHT));
			info.add(new SubPanel(new ParamTextField(Parameter.DB_FREE_RECORD)));

			info.add(new JLabel("Początek rejestratora:", JLabel.RIGHT));
			info.add(new SubPanel(new ParamTextField(Parameter.DB_START)));

			info.add(new JLabel("Koniec rejestratora:", JLabel.RIGHT));
			info.add(new SubPanel(new ParamTextField(Parameter.DB_END)));

			info.add(new JLabel("Pojemność rejestratora:", JLabel.RIGHT));
			// The row is bound to DB_START, but its update() returns capacityStr, which holds the
			// record count from Database.capacity().
			info.add(new SubPanel(new ParamTextField(Parameter.DB_START) {
				@Override
				public String update() {
					return capacityStr;
				}
			}));

		}
		// Every text field in the info grid is made read-only, including those added in
		// full-control mode.
		Common.setEditableForAllTextFields(false, info);

		Box box = Box.createVerticalBox();
		JButton getAllParamsValuesButton = new JButton("listParamValues");

		//----------------Obsluga konfiguracji---------------
		JPanel bottom = new JPanel(new FlowLayout());

		JButton saveConfigToDeviceButton = new JButton("Załaduj ustawienia z pliku");
		saveConfigToFileButton = new JButton("Zapisz ustawienia do pliku");
		JButton defaultConfigButton = new JButton("Przywróc ustawienia domyślne");

		getAllParamsValuesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				Parameter.DEVICE_ID.value = 0x00005000L;
				MAIN.getComEngine().queueTask(TaskId.WRITE_ALARM_LINES_CONFIG);
			}
		});

		// Only when the user confirms and ParamIO.loadParamsFromFile returns true is a save-all
		// job built, shown in a JobDialog, and passed with that dialog to startJob.
		saveConfigToDeviceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				int userResp;
				userResp = JOptionPane.showConfirmDialog(MAIN.frame, "Czy na pewno chcesz zapisać do urządzenia konfigurację z pliku?", "Zapis konfiguracji z pliku", JOptionPane.YES_NO_OPTION);
				// Any answer other than Yes, including closing the dialog, aborts without touching
				// the device.
				if (userResp != JOptionPane.YES_OPTION)
					return;

				if (ParamIO.loadParamsFromFile()) {
					ParamControl.Job job = MAIN.getParamControl().getSaveAllJob();
					JobDialog dialog = new JobDialog("Zapis konfiguracji do urządzenia", job);
					dialog.setVisible(true);
					MAIN.getParamControl().startJob(job, dialog);
				}
			}
		});

		defaultConfigButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {

				int userResp;
				userResp = JOptionPane.showConfirmDialog(MAIN.frame, "Czy na pewno chcesz przywrócić ustawienia fabryczne?", "Przywracanie ustawień fabrycznych", JOptionPane.YES_NO_OPTION);
				if (userResp != JOptionPane.YES_OPTION)
					return;

				// The command value is stored first, then the write and the execute tasks are
				// queued in that order, so the device receives the command before it is told to
				// run it.
				Parameter.setNumParam(Parameter.MODEM_COMMAND, 58529L);
				MAIN.getComEngine().queueTask(TaskId.WRITE_MODEM_COMMAND);
				MAIN.getComEngine().queueTask(TaskId.MODEM_EXECUTE_COMMAND);
			}

		});

		saveConfigToFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// saveConfigToFile sleeps and polls for several seconds, so it runs on a new
				// thread to keep the event dispatch thread responsive.
				new Thread(new Runnable() {
					public void run() {
						saveConfigToFile();
					}

				}).start();
			}
		});

		//----------------KONIEC- Obsluga konfiguracji------------------

		bottom.add(new JLabel(MAIN.language.getText(LanguageText.Haslo) /*"Hasło"*/ + ":"));
		// The button wraps actionChangePassword, which makes the identity check in ButtonAction
		// match.
		bottom.add(new JButton(actionChangePassword));
		bottom.add(saveConfigToFileButton);
		bottom.add(saveConfigToDeviceButton);
		bottom.add(defaultConfigButton);

		box.add(bottom);

		// The info grid sits in the NORTH of a wrapper so it keeps its preferred height inside the
		// WEST slot. The power panel fills CENTER and the button row goes to SOUTH.
		JPanel temp = new JPanel(new BorderLayout());
		temp.add(info, BorderLayout.NORTH);

		add(temp, BorderLayout.WEST);
		temp = new JPanel(new BorderLayout());

		// The read-only variant, which shows live measurements and its own read/change buttons.
		temp.add(new BasicPowerPanel(false), BorderLayout.WEST);

		JPanel temp2 = new JPanel(new BorderLayout());
		temp2.add(temp, BorderLayout.NORTH);

		add(temp2, BorderLayout.CENTER);

		add(box, BorderLayout.SOUTH);

	}

	/**
	 * Runs off the event dispatch thread. Every exit path, success or either failure, schedules
	 * the button to be re-enabled, so it cannot stay disabled.
	 */
	private void saveConfigToFile() {

		// blokada przycisku zapisu ustawien
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				saveConfigToFileButton.setEnabled(false);
			}
		});

		// odczyt wszystkich parametrow z urzadzenia (do 5 prob kolejkowania)
		final ComParamTask task = new ComParamTask(TaskId.READ_PARAMS_ALL, true);

		// Up to five queue attempts are made. A state other than IDLE after queueTask counts as
		// accepted. Each refusal sleeps 1 s before the counter drops, so five refusals take about
		// 5 s before falling through with the task still IDLE.
		int retry = 5;
		do {
			MAIN.get().comEngine.queueTask(task);
			if (task.getState() != ComTask.State.IDLE)
				break;
			msleep(1000);
		} while (--retry > 0);

		// Still IDLE means no attempt was accepted. The user sees the error, and nothing is read
		// or written.
		if (task.getState() == ComTask.State.IDLE) {
			JOptionPane.showMessageDialog(null, "Nie udało się pobrać ustawień z urządzenia\n" + "spróbuj ponownie za chwilę", "Błąd", JOptionPane.ERROR_MESSAGE);
			// Odblokowanie przycisku zapisu ustawien
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					saveConfigToFileButton.setEnabled(true);
				}
			});
			return;
		}

		// odbior odpowiedzi z timeout
		{
			// Start time for the wait. The loop is bounded by the task's own timeout, in
			// milliseconds.
			long now = System.currentTimeMillis();
			// Polls every 100 ms until the task leaves QUEUED/SENT/RESP_RECEIVED (a part being parsed
			// before the next is queued) or its own timeout elapses. Any final state other than
			// RESP_OK is treated as a failure.
			while (System.currentTimeMillis() - now < task.getTimeout()) {
				msleep(100);
				if (task.getState() != ComTask.State.QUEUED && task.getState() != ComTask.State.SENT
						&& task.getState() != ComTask.State.RESP_RECEIVED)
					break;
			}
		}

		// This also catches the loop ending by timeout while the task is still pending, which gets
		// the same error and button re-enable.
		if (task.getState() != ComTask.State.RESP_OK) {
			JOptionPane.showMessageDialog(null, "Nie udało się pobrać ustawień z urządzenia\n" + "spróbuj ponownie za chwilę", "Błąd", JOptionPane.ERROR_MESSAGE);
			// Odblokowanie przycisku zapisu ustawien
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					saveConfigToFileButton.setEnabled(true);
				}
			});
			return;
		}

		// The file is written only after the full read succeeded, so it holds the values just
		// fetched from the device.
		ParamIO.saveParamsToFile();

		// Aktywacja przycisku zapisu konfiguracji
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				saveConfigToFileButton.setEnabled(true);
			}
		});
	}

	/**
	 * An interruption is printed and swallowed, and the interrupt status is left cleared. The
	 * retry and polling loops therefore keep running after an interrupt.
	 */
	private void msleep(int timeout) {
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prompts for minutes, accepts 1 to 240, and stores seconds: for example, 15 becomes 900. The
	 * upper bound 240 gives 14400 s, the same top limit setParamsValues uses. Cancelling returns
	 * null, parseInt then throws, and the method returns silently. The config write is queued
	 * before SAVE_SETTINGS.
	 */
	@SuppressWarnings("unused")
	protected void changeAlarmDelayClicked() {
		String val;
		val = JOptionPane.showInputDialog(null, "Powtarzanie alarmu awarii akumulatora", "Wprowadź wartość", JOptionPane.PLAIN_MESSAGE);
		try {
			long value = Integer.parseInt(val);
			if (value < 1 || value > 240) {
				JOptionPane.showMessageDialog(null, "Podaj wartośc z zakresu 1 min - 240 min", "Błąd", JOptionPane.ERROR_MESSAGE);
				return;
			}

			value *= 60;
			Parameter.POWER_NO_ACC_ALARM_DELAY_S.setNumParam(value);
			main.comEngine.queueTask(TaskId.WRITE_MODEM_CONFIG);
			main.comEngine.queueTask(TaskId.SAVE_SETTINGS);
		} catch (Exception ex) {

			return;
		}

	}

	/**
	 * Recomputes the derived strings on each call, whatever isConnected says. The free record
	 * address is printed as eight hex digits: 4096 becomes "0x00001000". The password counts as
	 * set only when PSWD_HASH_1.string equals "1".
	 */
	@Override
	public void update(boolean isConnected) {

		freeRecStr = String.format("0x%08x", Parameter.DB_FREE_RECORD.value);
		capacityStr = String.format("%d rekordów", Database.capacity());
		passwordState = Parameter.PSWD_HASH_1.string.equals("1") ? MAIN.language.getText(LanguageText.Ustawione) : MAIN.language.getText(LanguageText.NieUstawione);
	}

	/**
	 * Power status and battery-alarm settings. With edit false it shows live readings plus read
	 * and change buttons. With edit true it hides the readings, enables the inputs and is placed
	 * in an edit dialog, whose setParamsValues validates the input and writes it back.
	 */
	@SuppressWarnings("serial")
	public class BasicPowerPanel extends AbstractParamPanel {

		/**
		 * Kept as fields because setParamsValues reads and range-checks their text, and the
		 * disable checkbox toggles them.
		 */
		private ParamTextField accLowState, accHighState;
		private ParamTextField powerLowBatAlarmDelay, powerBatAlarmInterval, powerNoAccAlarmDelay, powerBatTestPeriod;
		public JCheckBox startUpLowBattery, startUpAlarmAC, startUpTest, disableLowPowerBatAlarm;

		/**
		 * The edit flag decides whether the measurement rows and button row appear, whether the
		 * checkboxes are enabled, and whether the text fields are editable.
		 */
		public BasicPowerPanel(boolean edit) {
			super(new BorderLayout());
			this.setBorder(BorderFactory.createTitledBorder(MAIN.language.getText(LanguageText.Zasilanie) /*"Zasilanie"*/));

			JPanel powerPanel = new JPanel();
			powerPanel.setLayout(new GridLayout(0, 2, 5, 6));

			if (edit == false) {
				powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.Temperatura) /*"Temperatura"*/ + ":", JLabel.RIGHT));
				powerPanel.add(new LabeledParamTextField(Parameter.POWER_TEMP_0, edit));

				powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.StatuszasilaniaAC) /*"Status zasilania AC"*/ + ":", JLabel.RIGHT));
				powerPanel.add(new LabeledParamTextField(Parameter.POWER_STATUS, edit));

				powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.Napiecieakumulatora) /*"Napięcie akumulatora"*/ + ":", JLabel.RIGHT));
				powerPanel.add(new LabeledParamTextField(Parameter.POWER_VOLTAGE_M_V, edit));

				// Charger current, and later the battery test period, exist only when hasAC is
				// set. Otherwise powerBatTestPeriod stays null, and setParamsValues reads it only
				// under the same flag.
				if (MAIN.hasAC) {
					powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.Pradladowarki) /*"Prąd ładowarki"*/ + ":", JLabel.RIGHT));
					powerPanel.add(new LabeledParamTextField(Parameter.POWER_CURRENT_M_A, edit));
				}
			}

			JLabel label = null;

			label = new JLabel(MAIN.language.getText(LanguageText.Niskistanaku) /*"Niski stan aku"*/ + ":", JLabel.RIGHT);
			label.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
			powerPanel.add(label);
			LabeledParamTextField accLowStateLPTF = new LabeledParamTextField(Parameter.ADC_LVL_BAT_LO_M_V, edit);
			accLowState = accLowStateLPTF.getParamTextField();
			powerPanel.add(accLowStateLPTF);

			powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.Wysstanaku) /*"Wyss. stan aku"*/ + ":", JLabel.RIGHT));
			LabeledParamTextField accHighStateLPTF = new LabeledParamTextField(Parameter.ADC_LVL_BAT_HI_M_V, edit);
			accHighState = accHighStateLPTF.getParamTextField();
			powerPanel.add(accHighStateLPTF);

			powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.Opoznieneialarmuniskiegostanuaku) /*"Opóźnienie alarmu niskiego stanu aku"*/ + ":", JLabel.RIGHT));
			LabeledParamTextField powerLowBatAlarmDelayLPTF = new LabeledParamTextField(Parameter.POWER_LOW_BAT_ALARM_DELAY, edit);
			powerLowBatAlarmDelay = powerLowBatAlarmDelayLPTF.getParamTextField();
			powerPanel.add(powerLowBatAlarmDelayLPTF);

			powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.Powtarzaniealarmuniskiegostanuaku) /*"Powtarzanie alarmu niskiego stanu aku"*/ + ":", JLabel.RIGHT));
			LabeledParamTextField powerBatAlarmIntervalLPTF = new LabeledParamTextField(Parameter.BATTERY_ALARM_INTERVAL, edit);
			powerBatAlarmInterval = powerBatAlarmIntervalLPTF.getParamTextField();
			powerPanel.add(powerBatAlarmIntervalLPTF);

			powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.OpoznieniealarmuzasilaniaAC) /*"Opóźnienie alarmu zasilania AC"*/ + ":", JLabel.RIGHT));
			LabeledParamTextField powerNoAccAlarmDelayLPTF = new LabeledParamTextField(Parameter.POWER_NO_ACC_ALARM_DELAY_S, edit);
			powerNoAccAlarmDelay = powerNoAccAlarmDelayLPTF.getParamTextField();
			powerPanel.add(powerNoAccAlarmDelayLPTF);

			if (MAIN.hasAC) {
				powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.Czaspomiedzytestamiaku) /*"Czas między testami aku"*/ + ":", JLabel.RIGHT));
				LabeledParamTextField powerBatTestPeriodM = new LabeledParamTextField(Parameter.POWER_BAT_TEST_PERIOD_M, edit);
				powerBatTestPeriod = powerBatTestPeriodM.getParamTextField();
				powerPanel.add(powerBatTestPeriodM);
			}

			powerPanel.add(new JLabel(HtmlWrapper.lineBold(MAIN.language.getText(LanguageText.Sygnalizacjaporeseciesystemu) /*"Sygnalizacja poreseciesystemu"*/ + ":"), JLabel.RIGHT));
			// The empty label fills the second grid column, so the bold heading takes a whole row.
			powerPanel.add(new JLabel("", JLabel.RIGHT));

			powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.Alarmniskiegostanubaterii) /*"Alarm niskiego stanu baterii"*/, JLabel.RIGHT));
			// Bound to P_POWERUP and shown inverted: bit 0 clear means checked. For example,
			// P_POWERUP 5 (bits 0 and 2 set) leaves this box and the test box unchecked and the AC
			// box checked. The selection is applied on the event dispatch thread via
			// Common.runOnEDT.
			startUpLowBattery = new ColoredCheckBox(Parameter.P_POWERUP, "") {
				@Override
				public void updateColor() {
					super.updateColor();
					Runnable r = new Runnable() {
						@Override
						public void run() {
							boolean state = (Parameter.P_POWERUP.value & 1L) != 0;
							startUpLowBattery.setSelected(!state);
						}
					};

					Common.runOnEDT(r);
				}
			};
			// Two nested BorderLayouts push the checkbox to the bottom-left of its grid cell, in
			// line with its label.
			JPanel PanelLowBaterry = new JPanel(new BorderLayout());
			JPanel PanelLowBaterry2 = new JPanel(new BorderLayout());
			PanelLowBaterry2.add(startUpLowBattery, BorderLayout.SOUTH);
			PanelLowBaterry.add(PanelLowBaterry2, BorderLayout.WEST);
			powerPanel.add(PanelLowBaterry);
			startUpLowBattery.setEnabled(edit);

			powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.Alarmbrakuzasilania) /*"Alarm braku zasilania"*/, JLabel.RIGHT));
			// Same inverted mapping as the low-battery box, but on bit 1 (mask 2).
			startUpAlarmAC = new ColoredCheckBox(Parameter.P_POWERUP, "") {
				@Override
				public void updateColor() {
					super.updateColor();
					Runnable r = new Runnable() {
						@Override
						public void run() {
							boolean state = (Parameter.P_POWERUP.value & 2L) != 0;
							startUpAlarmAC.setSelected(!state);
						}
					};

					Common.runOnEDT(r);
				}
			};
			JPanel PanelAlarmAC = new JPanel(new BorderLayout());
			JPanel PanelAlarmAC2 = new JPanel(new BorderLayout());
			PanelAlarmAC2.add(startUpAlarmAC, BorderLayout.SOUTH);
			PanelAlarmAC.add(PanelAlarmAC2, BorderLayout.WEST);
			powerPanel.add(PanelAlarmAC);
			startUpAlarmAC.setEnabled(edit);

			powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.Testokresowy) /*"Test okresowy"*/, JLabel.RIGHT));
			// Same inverted mapping, on bit 2 (mask 4).
			startUpTest = new ColoredCheckBox(Parameter.P_POWERUP, "") {
				@Override
				public void updateColor() {
					super.updateColor();
					Runnable r = new Runnable() {
						@Override
						public void run() {
							boolean state = (Parameter.P_POWERUP.value & 4L) != 0;
							startUpTest.setSelected(!state);
						}
					};

					Common.runOnEDT(r);
				}
			};
			JPanel PanelTest = new JPanel(new BorderLayout());
			JPanel PanelTest2 = new JPanel(new BorderLayout());
			PanelTest2.add(startUpTest, BorderLayout.SOUTH);
			PanelTest.add(PanelTest2, BorderLayout.WEST);
			powerPanel.add(PanelTest);
			startUpTest.setEnabled(edit);

			// In edit mode the initial selection comes from the same inverted bit rule, since the
			// editable copy is built fresh for the dialog.
			if (edit) {
				updateOptionParamCheckBoxPower(startUpLowBattery, 0);
				updateOptionParamCheckBoxPower(startUpAlarmAC, 1);
				updateOptionParamCheckBoxPower(startUpTest, 2);
			}

			powerPanel.add(new JLabel(HtmlWrapper.lineBold(MAIN.language.getText(LanguageText.AlarmyZasilania) /*"Alarmy Zasilania"*/ + ":"), JLabel.RIGHT));
			powerPanel.add(new JLabel("", JLabel.RIGHT));

			powerPanel.add(new JLabel(MAIN.language.getText(LanguageText.WylaczAlarmNiskiStanBaterii) /*"Wyłącz alarm niski stan baterii"*/, JLabel.RIGHT));
			// Bound to the low-threshold parameter: the box counts as checked when the threshold
			// is 3000 mV or less, so 3000 serves as the disabled marker.
			disableLowPowerBatAlarm = new ColoredCheckBox(Parameter.ADC_LVL_BAT_LO_M_V, "") {
				@Override
				public void updateColor() {
					super.updateColor();
					Runnable r = new Runnable() {
						@Override
						public void run() {

							long value = Parameter.ADC_LVL_BAT_LO_M_V.value;
							if (value <= 3000) {
								disableLowPowerBatAlarm.setSelected(true);
							} else {
								disableLowPowerBatAlarm.setSelected(false);
							}
						}
					};

					Common.runOnEDT(r);
				}
			};
			JPanel PanelDisLowPowBatAam = new JPanel(new BorderLayout());
			JPanel PanelDisLowPowBatAam2 = new JPanel(new BorderLayout());
			PanelDisLowPowBatAam2.add(disableLowPowerBatAlarm, BorderLayout.SOUTH);
			PanelDisLowPowBatAam.add(PanelDisLowPowBatAam2, BorderLayout.WEST);
			powerPanel.add(PanelDisLowPowBatAam);
			disableLowPowerBatAlarm.setEnabled(edit);

			// Checking the box locks both thresholds at 3000. Unchecking restores 11900 and 12000,
			// which lie inside the 11000–14000 range setParamsValues accepts and keep low below
			// high.
			disableLowPowerBatAlarm.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {

					accLowState.setEnabled(!disableLowPowerBatAlarm.isSelected());
					accHighState.setEnabled(!disableLowPowerBatAlarm.isSelected());

					if (disableLowPowerBatAlarm.isSelected()) {
						accLowState.setText("3000");
						accHighState.setText("3000");
					} else {
						accLowState.setText("11900");
						accHighState.setText("12000");
					}

				}
			});

			// Applies the same 3000 mV rule once at construction, and enables the threshold fields
			// only when the alarm is not disabled.
			if (edit) {
				long value = Parameter.ADC_LVL_BAT_LO_M_V.value;
				if (value <= 3000) {
					disableLowPowerBatAlarm.setSelected(true);
				} else {
					disableLowPowerBatAlarm.setSelected(false);
				}
				accLowState.setEnabled(!disableLowPowerBatAlarm.isSelected());
				accHighState.setEnabled(!disableLowPowerBatAlarm.isSelected());
			}

			add(powerPanel, BorderLayout.CENTER);

			JPanel buttonPanel = new JPanel(new FlowLayout());
			JButton readButton = new JButton(MAIN.language.getText(LanguageText.OdczytUstawienia)/*"Odczyt ustawien"*/);
			JButton changeSettingsButton = new JButton(MAIN.language.getText(LanguageText.ZmienUstawienia)/*"Zmien ustawienia"*/);

			// After a connection check, the settings read and the power settings read run in order
			// inside the runnable given to PleaseWaitDialog. Any exception from either becomes one
			// error dialog.
			readButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					if (!MAIN.get().isConnected()) {
						JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem) /*"Brak połączenia z urządzeniem"*/,  MAIN.language.getText(LanguageText.Blad)/*"Błąd"*/,
								JOptionPane.ERROR_MESSAGE);
						return;
					}

					Runnable r = new Runnable() {
						@Override
						public void run() {
							try {
								Common.executeTask(new ComParamTask(TaskId.GET_SW_VER_SETTINGS));
								Common.executeTask(new ComParamTask(TaskId.READ_BASIC_POWER_SETTINGS));

								// Diagnostic output only. Bit 12 of POWER_STATUS is printed as the
								// AC flag: 0x1000 gives 1. The flash counters are printed only for
								// firmware revision 230 or higher, and only with both fullControl
								// and isCR set.
								if (MAIN.ProdMod_ShowRSdebuf) {
									RShelper.printfRS("RSdebug: P_POWERUP: " + Parameter.P_POWERUP.value);
									RShelper.printfRS("RSdebug: POWER_BAT_TEST_PERIOD_M: " + Parameter.POWER_BAT_TEST_PERIOD_M.value);
									RShelper.printfRS("RSdebug: POWER_STATUS AC 2: " + ((Parameter.POWER_STATUS.value >> 12) & 1));

									if (Parameter.SYS_FIRMWARE_REVISION.getValue() >= 230 && MAIN.fullControl && MAIN.isCR) {
										XPrintF.xprintfn("RSdebug!!!!: P_FLASH_VERIFY_ERROR: " + Parameter.P_FLASH_VERIFY_ERROR.value);
										XPrintF.xprintfn("RSdebug!!!!: P_FLASH_FFFF_ERROR: " + Parameter.P_FLASH_FFFF_ERROR.value);
										XPrintF.xprintfn("RSdebug!!!!: P_FLASH_REWRITESECTOR_ERROR: " + Parameter.P_FLASH_REWRITESECTOR_ERROR.value);
										XPrintF.xprintfn("RSdebug!!!!: P_FLASH_ERASEERROR_ERROR: " + Parameter.P_FLASH_ERASEERROR_ERROR.value);
										XPrintF.xprintfn("RSdebug!!!!: P_FLASH_PVD_ERRORL: " + Parameter.P_FLASH_PVD_ERRORL.value);
										XPrintF.xprintfn("RSdebug!!!!: P_FLASH_PVD_ERRORH: " + Parameter.P_FLASH_PVD_ERRORH.value);
									}

								}
							} catch (Exception ex) {
								JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien) /*"Wystapil blad komunikacji z urzadzeniem podczas odczytywania ustawien"*/, MAIN.language.getText(LanguageText.Blad) /*"Błąd"*/,
										JOptionPane.ERROR_MESSAGE);
							}
						}
					};

					PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
					pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.OdczytywanieUstawienProszeCzekac));
					pleaseWaitDialog.setVisible(true);

				}
			});

			// Opens an editable BasicPowerPanel inside GenericParamEditDialog. That dialog's copy
			// builds its own field instances, separate from this read-only panel.
			changeSettingsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					if (!MAIN.get().isConnected()) {
						JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem) /*"Brak połączenia z urządzeniem"*/, MAIN.language.getText(LanguageText.Blad) /*"Błąd"*/,
								JOptionPane.ERROR_MESSAGE);
						return;
					}

					GenericParamEditDialog editDialog = new GenericParamEditDialog(MAIN.get(), MAIN.language.getText(LanguageText.ZmianaUstawienZasilania) /*"Zmiana ustawień zasilania"*/, new BasicPowerPanel(true));
					editDialog.setVisible(true);

				}
			});

			buttonPanel.add(readButton);
			buttonPanel.add(changeSettingsButton);
			// The read/change buttons belong only to the read-only panel. The editable copy relies
			// on its dialog instead.
			if (edit == false) {
				add(buttonPanel, BorderLayout.SOUTH);
			}

			// Applies the edit flag to every text field in this panel, including the labeled
			// parameter fields.
			Common.setEditableForAllTextFields(edit, this);
		}

		/**
		 * Only delegates. The validation path is setParamsValues, which calls super.setParams
		 * itself.
		 */
		@Override
		public void setParams() {
			super.setParams();
		}

		/**
		 * Checkbox bits are written into P_POWERUP first. The text fields are then checked one by
		 * one, and super.setParams runs only if every check passes.
		 */
		@Override
		public void setParamsValues() throws Exception {
			try {

				setOptionParamCheckBoxPower(startUpLowBattery, 0);
				setOptionParamCheckBoxPower(startUpAlarmAC, 1);
				setOptionParamCheckBoxPower(startUpTest, 2);

				// The text is parsed before the disable check, so non-numeric text fails even when
				// the alarm is disabled. When disabled, the value is forced to 3000 and written
				// back. Otherwise it must lie between 11000 and 14000 mV.
				long value = Long.parseLong(accLowState.getText());
				if (disableLowPowerBatAlarm.isSelected()) {
					value = 3000;
					accLowState.setText("3000");
				} else {
					if (value < 11000 || value > 14000)
						throw new Exception(MAIN.language.getText(LanguageText.Niskistanaku) /*"Niski stan aku"*/ + " " + MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie)+ " 11000mV - 14000mV");
				}

				value = Long.parseLong(accHighState.getText());
				if (disableLowPowerBatAlarm.isSelected()) {
					value = 3000;
					accHighState.setText("3000");
				} else {
					if (value < 11000 || value > 14000)
						throw new Exception(MAIN.language.getText(LanguageText.Wysstanaku) /*"Wysstan aku"*/ + " "+MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " 11000mV - 14000mV");
				}

				// Accepts 1 to 65535 seconds, the range of an unsigned 16-bit value.
				value = Long.parseLong(powerLowBatAlarmDelay.getText());
				if (value < 1 || value > 0xffff)
					throw new Exception(MAIN.language.getText(LanguageText.Opoznieneialarmuniskiegostanuaku) /*"Opóźnienie alarmu niskiego stanu aku"*/ + " "+MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " 1s - 65535s");

				// Accepts 1 to 1440 minutes.
				value = Long.parseLong(powerBatAlarmInterval.getText());
				if (value < 1 || value > 1440)
					throw new Exception(MAIN.language.getText(LanguageText.Powtarzaniealarmuniskiegostanuaku) /*"Powtarzanie alarmu niskiego stanu aku"*/ + " "+MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " 1min - 1440min");

				// The field holds seconds, and the message states minutes: 60 to 14400 s
				// corresponds to 1 to 240 min.
				value = Long.parseLong(powerNoAccAlarmDelay.getText());
				if (value < 60 || value > 14400)
					throw new Exception(MAIN.language.getText(LanguageText.OpoznieniealarmuzasilaniaAC) /*"Opóźnienie alarmu zasilania AC"*/ + " "+MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " 1min - 240min");
				if (value < 60 || value > 14400)
					throw new Exception("Opóźnienie alarmu zasilania powinno zawierać się w zakresie 1min - 240min");

				// Compares the texts as they stand after any write-back. Equal values pass, such
				// as 3000 and 3000 when disabled.
				if (Long.parseLong(accLowState.getText()) > Long.parseLong(accHighState.getText()))
					throw new Exception(MAIN.language.getText(LanguageText.NiskiStanAkumulatoraNieMozeBycWiekszyNizWysokiStanAkumulatora)/*"Niski stan akumulatora nie może być większy niż wysoki stan akumulatora"*/);
				if (MAIN.hasAC) {
					// Accepts 0 to 65535 minutes, where 0 turns periodic tests off, as the message
					// says.
					value = Long.parseLong(powerBatTestPeriod.getText());
					if (value < 0 || value > 65535)
						throw new Exception(MAIN.language.getText(LanguageText.Czaspomiedzytestamiaku) /*"Czas między testami aku"*/ + " "+MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) + " 0 - 65535min. " + MAIN.language.getText(LanguageText.Ustawienie0OznaczaWylaczenieTestow));
				}

			} catch (NumberFormatException e) {
				// Any parse failure, including empty text, becomes a single message. Range
				// exceptions thrown above pass through unchanged.
				throw new Exception(MAIN.language.getText(LanguageText.WproawdzaneWartosciPowinnyBycLiczbami) /*"Wprowadzane wartości powinny być liczbami"*/);
			}
			super.setParams();
		}

		/**
		 * Sets the box from the inverted bit: bit set leaves it unchecked, bit clear checks it. A
		 * null box is ignored, after the bit has been read.
		 */
		public void updateOptionParamCheckBoxPower(JCheckBox chk, int optionBitIdx) {
			boolean state = (Parameter.P_POWERUP.value & (1 << optionBitIdx)) != 0;
			if (chk == null)
				return;
			chk.setSelected(!state);
		}

		/**
		 * The inverse of updateOptionParamCheckBoxPower: checked clears the bit and unchecked sets
		 * it. For example, P_POWERUP 7 with the low-battery box checked becomes 6.
		 */
		public void setOptionParamCheckBoxPower(JCheckBox chk, int optionBitIdx) {
			if (chk == null)
				return;
			if (chk.isSelected()) {
				Parameter.P_POWERUP.value &= ~(1L << optionBitIdx);
			} else
				Parameter.P_POWERUP.value |= (1L << optionBitIdx);
		}

	}

}

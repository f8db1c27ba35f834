/*
 * Runs a fixed, step-by-step configuration job for a device on a serial link, and shows the
 * device's identity in labels. The constructor builds an IndicatorList of steps, and each step
 * fires named CMD commands. Most of those commands are registered by initCmd and do their device
 * work on ThreadBasicAbstract threads. A step moves the list forward by executing
 * "confirmStepDone", which calls list.next() only while btnTriger is set; the Start button sets
 * it, and "stop" or the last step clears it. Device values are shared through the static Parameter
 * entries: Common.exeRdParams fills them, and Common.writeParamList sends them. Along the way the
 * job fetches an account number over TCP, gets an MQTT password from an external program, prints
 * stickers on serial ports and appends records to local text files.
 */
package norbelia.specialtool;

import jalnetor.MqttSettingsGeneratorDialog;

import ctrl.MAIN;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import jssc.SerialPort;
import jssc.SerialPortException;

import pl.galsano.smsclient.AcctGen;
import pl.galsano.workbench.commandLine.CMD;
import pl.galsano.workbench.commandLine.Command;
import pl.galsano.workbench.encrypt.KeyMaster;
import pl.galsano.workbench.filestring.FileTx;
import pl.galsano.workbench.functionalities.Adapters;
import pl.galsano.workbench.functionalities.Dialog;
import pl.galsano.workbench.functionalities.Uti;
import pl.galsano.workbench.string.StringForms;
import pl.galsano.workbench.threadtool.ThreadBasicAbstract;

import rep.ParamKeyValue;
import rep.Parameter;

import ui.CodesTablePanel;
import ui.MainPanel;

import util.Common;
import util.Settings;
import util.XPrintF;

/**
 * Tab panel with absolute positioning: the constructor sets a null layout, so every child gets
 * explicit bounds, and moving one widget means editing its setBounds numbers.
 */
public class SpecialToolPanel extends JPanel implements MainPanel.TabPanel {

	private static final long serialVersionUID = -1201394761254534152L;

	private IndicatorListPanel panel;
	public IndicatorList list;
	private JLabel lblDevName;
	private JLabel lblVersion;
	private JLabel lblTyp;
	private JLabel lblProgrs;
	private JLabel lblSerial;
	private JPanel panel_3;
	private JLabel lblAccMin;
	private JTextField textField;
	private JButton btnSaveAcct;
	private JLabel lblAccMax;
	private JLabel lblLast;
	/**
	 * Account number picked in the hidden account editor. It starts at Settings.lastAcct, and the
	 * key listener replaces it only with a four-digit value inside [Settings.startAcct,
	 * Settings.maxAcct]. getAccountNumber2Save compares it with Settings.lastAcct to decide
	 * whether to increment.
	 */
	private Long accountNumber = Settings.lastAcct;

	private JLabel lblAcctNo;

	private JButton btnReadParams;
	private JLabel lblCpuId;
	private JLabel lblImei;
	/**
	 * Gate for "confirmStepDone". Start sets it true, and "stop" and the final step set it false.
	 * While it is false, a command that confirms a step does not advance the list, so commands run
	 * from buttons outside the job are harmless to it.
	 */
	private boolean btnTriger = false;
	private JLabel lblTestListInfo;
	private JLabel lblHiddenTests;
	/**
	 * Account digits substituted for "[acn]" in the printer templates. The first step clears it,
	 * and ACCTReq sets it from the server reply before writing the account to the device.
	 */
	private String acctForPrinter = "";
	/**
	 * Static flag; only the ".codesTaskCmpl" command writes to it, and it sets it to true.
	 * isCodesTaskCmpl polls it.
	 */
	private static boolean codesTaskComplette = false;
	
	/**
	 * Blocks the calling thread for at least ms milliseconds by sleeping in 5 ms slices and
	 * checking the clock. An interrupt is printed and the loop goes on, so the wait is never cut
	 * short.
	 */
	private void waitMS(long ms) {
		long startTime = System.currentTimeMillis();
		while ((System.currentTimeMillis() - startTime) < ms) { 
			try {
				Thread.sleep(5); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Polls the codes flag once per second for at most 60 checks, about one minute. It returns
	 * true as soon as the flag is seen set, and false if all 60 checks fail.
	 */
	private boolean isCodesTaskCmpl() {
		for	(int i=0; i<60; i++) {
			if (codesTaskComplette == true) {
				return true;
			}
			waitMS(1000);
		}
		return false;
	}


	/**
	 * The order of the list.add calls is the order in which the steps run. Each step's doJob only
	 * starts work; as far as the shown commands go, the list moves on when that work executes
	 * "confirmStepDone".
	 */
	public SpecialToolPanel() {
		setLayout(null);
		list = new IndicatorList();
		// First step: clears the printer account, wipes the cached parameters and labels, opens
		// communication, and starts the threaded read. That read confirms the step once it gets a
		// non-zero device type.
		list.add(new IndicatorPanel("Odczyt parametrów.", new StepJob() {
			@Override
			public void doJob() {
				acctForPrinter="";
				CMD.execute("flushParam");
				CMD.execute("clearLbl");
				CMD.execute("comOn");
				CMD.execute("pulsonRdParam");
			}
		}));
		
		// Runs up to 80 rounds. Each round that finds no connection clears the queue, closes the
		// link, waits 2 s, reopens it and waits 1 s, so the step can block for about 240 s. It
		// confirms the step when the loop ends, whether or not a connection was made.
		list.add(new IndicatorPanel("Czekaj na połączenie...", new StepJob() {
			@Override
			public void doJob() {
				for (int i = 0; i < 80; i++) {
					if (MAIN.get().isConnected() == false) {
						MAIN.get().comEngine.clearQueue();
						CMD.execute("comOff");
						waitMS(2000);
						CMD.execute("comOn");
						waitMS(1000);
					}
					if (MAIN.get().isConnected() == true) {
						break;
					}
				}
				CMD.execute("confirmStepDone");
			}
		}));
		
		list.add(new IndicatorPanel("Zapis parametrów", new StepJob() {
			@Override
			public void doJob() {
				CMD.execute("btnSaveSettings");
			}
		}));
		
		// Runs ACCTReq on the calling thread. ACCTReq blocks through up to 100 parameter reads and
		// a reply wait of up to 5000, and it confirms or stops the list itself.
		list.add(new IndicatorPanel("Pobierz ACCT", new StepJob() {
			@Override
			public void doJob() {
				ACCTReq();
			}
		}));
		
		list.add(new IndicatorPanel("MQTT Zapis parametrów", new StepJob() {
			@Override
			public void doJob() {
				CMD.execute("pulsonMqttSaveCustomParams");
			}
		}));
		
		list.add(new IndicatorPanel("Odczyt finalny", new StepJob() {
			@Override
			public void doJob() {
				CMD.execute("pulsonFinalRdParam");
			}
		}));
		
		// Final step. It starts the CSV append and the remote log push, closes communication,
		// clears the cached parameters and shows the completion dialog. It then disarms btnTriger
		// and marks the current step done through currentDone instead of next, so the list does
		// not move past the end.
		list.add(new IndicatorPanel("Zakończenie", new StepJob() {
			@Override
			public void doJob() {
				CMD.execute("addToDatabase");
				CMD.execute("pushToRemoteLog");
				CMD.execute("comOff");
				CMD.execute("flushParam");
				Dialog.info("Aktualizacja została zakończona! Jeśli wystąpiły błędy podczas odczytu albo zapisu należy powtórzyć procedurę ponownie.");
				btnTriger = false;
				list.currentDone();
			}
		}));
		
		panel = new IndicatorListPanel(list);
		panel.setBorder(new TitledBorder(null, "Lista zadań", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setBounds(10, 105, 266, 328);
		add(panel);
		JButton btnStart = new JButton("Start");
		btnStart.setForeground(new Color(34, 139, 34));
		btnStart.setFont(new Font("Consolas", Font.BOLD | Font.ITALIC, 36));
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Starts the list at its first step and arms btnTriger, so the steps'
				// "confirmStepDone" calls advance it.
				list.start();
				btnTriger = true;
			}
		});
		btnStart.setBounds(286, 359, 210, 59);
		add(btnStart);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(null, "Opcje", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_1.setBounds(10, 11, 266, 81);
		add(panel_1);
		panel_1.setLayout(new BoxLayout(panel_1, BoxLayout.Y_AXIS));
		
		// The checkbox starts from the stored setting, and each click is persisted at once with
		// Settings.save.
		JCheckBox chbStopRestartApplication = new JCheckBox("Zatrzymaj Restart Aplikacji", Settings.forceStopReloadApplication);
		chbStopRestartApplication.setToolTipText("Domyślnie: ON");
		chbStopRestartApplication.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox chb = (JCheckBox)e.getSource();
				Settings.forceStopReloadApplication = chb.isSelected();
				Settings.save();
			}
		});

		panel_1.add(chbStopRestartApplication);
		JCheckBox chbAutoCommunication = new JCheckBox("Zał. Automatyczną Komunikację", Settings.forceAutomaticComunication);
		chbAutoCommunication.setToolTipText("Domyślnie: OFF");
		chbAutoCommunication.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox chb = (JCheckBox)e.getSource();
				Settings.forceAutomaticComunication = chb.isSelected();
				Settings.save();
				// Applies the new value right away through the same setOnlineMode call that
				// refresConfig makes at construction.
				MAIN.get().setOnlineMode(Settings.forceAutomaticComunication);

			}
		});
		panel_1.add(chbAutoCommunication);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(null, "DeviceInfo", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_2.setBounds(286, 11, 212, 232);
		add(panel_2);
		// A grid with zero rows and one column stacks the labels in one column, with as many rows
		// as components are added. The add order below is the display order.
		panel_2.setLayout(new GridLayout(0, 1, 0, 0));
		
		lblDevName = new JLabel("...");
		panel_2.add(lblDevName);
		
		lblVersion = new JLabel("...");
		panel_2.add(lblVersion);
		
		lblTyp = new JLabel("...");
		panel_2.add(lblTyp);
		
		lblSerial = new JLabel("...");
		panel_2.add(lblSerial);
		
		lblAcctNo = new JLabel("...");
		panel_2.add(lblAcctNo);
		
		// lblSeria is declared further down, next to the ACCT client fields, but it is created
		// here with the other info labels.
		lblSeria = new JLabel("....");
		panel_2.add(lblSeria);
		
		lblProgrs = new JLabel("...");
		panel_2.add(lblProgrs);
		
		// Runs the same read as the first step but outside the job. Its "confirmStepDone" advances
		// the list only if btnTriger happens to be armed.
		btnReadParams = new JButton("Odczytaj Parametry");
		btnReadParams.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CMD.execute("pulsonRdParam");
			}
		});
		
		lblImei = new JLabel("...");
		panel_2.add(lblImei);
		
		lblCpuId = new JLabel("...");
		panel_2.add(lblCpuId);
		
		lblHiddenTests = new JLabel("...");
		panel_2.add(lblHiddenTests);
		panel_2.add(btnReadParams);
		
		panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "SIA-Account Number", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel_3.setBounds(286, 246, 210, 119);
		// The account editor starts hidden. Its text field and lblLast are still built, because
		// refreshLastAcctInfo writes to them.
		panel_3.setVisible(false);
		add(panel_3);
		panel_3.setLayout(new GridLayout(0, 1, 0, 0));
		
		lblAccMin = new JLabel("Min acct: "+String.format("%04d", Settings.startAcct));
		panel_3.add(lblAccMin);
		
		lblLast = new JLabel(getLastAcctInfo());
		panel_3.add(lblLast);
		
		lblAccMax = new JLabel("Max acct: "+String.format("%04d", Settings.maxAcct));
		panel_3.add(lblAccMax);
		
		
		textField = new JTextField(String.format("%04d", Settings.lastAcct));
		textField.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);
		textField.addKeyListener(Adapters.tf_lenght04Filter_KeyAdapter);
		// Validates the typed account on every key release. If there are exactly 4 characters and
		// the value is within range, it stores the value and turns the field white; an
		// out-of-range value turns it red and keeps the old accountNumber; any other length turns
		// it orange. Example: with startAcct 1000 and maxAcct 1999, "2000" goes red and "1500" is
		// stored.
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				JTextField tf= (JTextField) e.getSource();
				if (tf.getText().length() == 4) {
					Long accountNumber = Long.parseLong(tf.getText(), 10);
					if (accountNumber>=Settings.startAcct && accountNumber<=Settings.maxAcct) {
						SpecialToolPanel.this.accountNumber = accountNumber;
						tf.setBackground(Color.white);
					} else {
						tf.setBackground(Color.red);
					}

				} else {
					tf.setBackground(Color.orange);
				}
			}
		});
		textField.setHorizontalAlignment(SwingConstants.RIGHT);
		panel_3.add(textField);
		textField.setColumns(10);
		
		btnSaveAcct = new JButton("Zapisz Account Number");
		btnSaveAcct.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Checks only the length, not the range. Any four-character text is written as
				// P_SIA_ACCT, and failures in the write or save are only printed. The call runs on
				// the event thread.
				if (textField.getText().length() == 4) {
					MAIN.get().comEngine.clearQueue();
					ArrayList<ParamKeyValue> paramsToSave = new ArrayList<ParamKeyValue>();
					// SIA ACCT
					Parameter.P_SIA_ACCT.setStringParam(textField.getText());
					paramsToSave.add(new ParamKeyValue(Parameter.P_SIA_ACCT));

					// save
					try {
						Common.writeParamList(paramsToSave);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// save params
					try {
						// After the parameter write, the same SAVE_SETTINGS task follows, as in
						// most of the save paths in this panel.
						Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		panel_3.add(btnSaveAcct);
		

		
		lblTestListInfo = new JLabel("<HTML><H2>Info</HTML>");
		lblTestListInfo.setVerticalAlignment(SwingConstants.TOP);
		lblTestListInfo.setForeground(Color.GRAY);
		lblTestListInfo.setBounds(521, 11, 370, 422);
		add(lblTestListInfo);
		
		JButton btnDrukuj = new JButton("Drukuj ACCT");
		btnDrukuj.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sends the sticker printerAttempt1 times to the first port, then printerAttempt2
				// times to the second. Each send opens the port, closes it and sleeps
				// printerDelay, all on the event thread. Example: 2 attempts with a 500 ms delay
				// freeze the UI for at least 1 s. If acctForPrinter is still empty, "[acn]" is
				// replaced with nothing.
				for (int i=0; i<Settings.printerAttempt1; i++) {
					String sticker = Settings.printerTemplate1.replace("[acn]", acctForPrinter);
					XPrintF.xprintfn(Color.MAGENTA, acctForPrinter);
					XPrintF.xprintfn(Color.MAGENTA, sticker);
					
					SpecialToolPanel.sendTextOnComPort(Settings.printerComPort1, sticker);
				}
				
				for (int i=0; i<Settings.printerAttempt2; i++) {
					String sticker = Settings.printerTemplate2.replace("[acn]", acctForPrinter);
					XPrintF.xprintfn(Color.MAGENTA, acctForPrinter);
					XPrintF.xprintfn(Color.MAGENTA, sticker);
					SpecialToolPanel.sendTextOnComPort(Settings.printerComPort2, sticker);
				}
			}
		});
		
		btnDrukuj.setForeground(Color.BLUE);
		btnDrukuj.setFont(new Font("Consolas", Font.BOLD | Font.ITALIC, 24));
		btnDrukuj.setBounds(286, 418, 210, 59);
		add(btnDrukuj);
		
		JButton btnMqttManual = new JButton("MQTT Manual");
		btnMqttManual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is created with a null owner and loads the serial number before it is
				// shown.
				MqttSettingsGeneratorDialog dialog = new MqttSettingsGeneratorDialog(null);
				dialog.loadSerialNumber();
				dialog.setVisible(true);
			}
		});
		btnMqttManual.setForeground(Color.MAGENTA);
		btnMqttManual.setFont(new Font("Consolas", Font.BOLD | Font.ITALIC, 24));
		btnMqttManual.setBounds(496, 359, 210, 59);
		add(btnMqttManual);
		
		
		
		// Applies the stored online mode, then registers the named commands that the steps and
		// buttons call.
		refresConfig();
		initCmd();
		
		
		String title = "Info dot. listy testowej:";
		String data = "PULSON Data: 09.01.2026";
		String message= "Lista zadań przenaczona dla SOLID. [config only]."
				+ "<ul><li>Odczyt podstawowych parametrów."
				+ "<li>Migawka ACCT."
				+ "<li>Zapis konfiguracji + kodów zdarzeń"
				+ "<li>Zapis ACCT z migawki"
				+ "<li>Odczyt finalny</ul><BR>"
				+ "STB-4G wył. grupa parametrów AC. Zmiana domślnych kodów zdarzeń APP (brak aku).<BR>"+
				"Pakiet przeznaczony dla nadajników z nadanym numerem ACCT. "
				+ "Wgrywana jest konfiguracja z kodami zdarzeń i przywracany jest numer ACCT (jeśli wcześnij był poprawnie zapisany w nadajniku). "
				+ "Należy bezwzględnie sprawdzić czy po przejściu całej procedury numer ACCT zapisany w nadajniku jest taki sam jak przed rozpoczęciem procedury."
				+ "<font color=\"#FF0000\">dla SOLID</font>.<BR>";

		// message contains no "\n", so setInfoLabel puts it into a single div, and its HTML list
		// renders as markup inside the label.
		setInfoLabel(title, data, message);
		
	}

	/**
	 * Maps the hidden-test interval to a text in brackets after its raw valueToString. The value 0
	 * gives "BRAK TESTU", and 1, 2 and 3 give their interval texts. Any other value leaves the
	 * brackets empty; for example, 5 gives "Hidden Test: 5 []".
	 */
	public String getHiddentTestLblCurrentValue() {
		String hiddenTestTranslations = "";
		if (Parameter.SYS_HIDDEN_TEST_INTERVAL_E.getValue() == 0) {
			hiddenTestTranslations += "BRAK TESTU";
		} else if (Parameter.SYS_HIDDEN_TEST_INTERVAL_E.getValue() == 1) {
			hiddenTestTranslations += "TEST CO 100min";
		} else if (Parameter.SYS_HIDDEN_TEST_INTERVAL_E.getValue() == 2) {
			hiddenTestTranslations += "TEST CO 30s";
		} else if (Parameter.SYS_HIDDEN_TEST_INTERVAL_E.getValue() == 3) {
			hiddenTestTranslations += "TEST CO 60s";
		}
		return String.format("Hidden Test: %s [%s]", Parameter.SYS_HIDDEN_TEST_INTERVAL_E.valueToString(),
				hiddenTestTranslations);
	}	
	
	/**
	 * Builds HTML for the info label. The title goes in a bold H2 padded with non-breaking spaces;
	 * each "\n"-separated line of message goes in its own left-aligned div inside a table with a
	 * red border; data follows right-aligned in small grey text. The inputs are inserted without
	 * escaping, so any tags in them are rendered. The markup is also returned.
	 */
	public String setInfoLabel(String title, String data, String message) {

		String code = "<html>";

		code += "<H2 align=\"left\"><B>" + title
				+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</B></H2>";

		code += "<table width=100% style=\"border: 2px solid red; \"><tr><th>";
		String []lines = message.split("\n");
		for (String l: lines) {
			code += String.format("<div align=\"Left\">%s</div>", l);
		}
		code += "</th></tr></table>";
		
		code += String.format("<div align=\"Right\"><font size=1 face=\"Consolas\" color=\"#808080\">%s</font></div>", data);
		code += "</html>";

		lblTestListInfo.setText(code);

		return code;
	
	}

	public String getLastAcctInfo() {
		// Pads to four digits, so 7 becomes "Last acct: 0007". A value with more digits is printed
		// in full.
		return String.format("Last acct: %04d", Settings.lastAcct);
	}

	/**
	 * Puts the label and the text field back in line with Settings.lastAcct after it changes.
	 */
	private void refreshLastAcctInfo() {
		lblLast.setText(getLastAcctInfo());
		textField.setText(String.format("%04d", Settings.lastAcct));
	}
	
	/**
	 * Picks the next account to write and persists it. If the chosen number equals the last one
	 * saved, it increments: lastAcct 1005, range 1000..1999, gives 1006, which is saved and
	 * returned. If the increment leaves the range, the user is asked; yes saves it anyway, and no
	 * returns -1 with nothing changed. A different chosen number becomes lastAcct as it is, with
	 * no increment.
	 */
	private long getAccountNumber2Save() {
		if (Settings.lastAcct == accountNumber) {
			Long temp = Settings.lastAcct+1;
			if ((temp >= Settings.startAcct) && (temp <= Settings.maxAcct)) {
				Settings.lastAcct = temp;
				accountNumber = temp;
				Settings.save();	
				refreshLastAcctInfo();
				return Settings.lastAcct;
			} else {
				boolean ans = Dialog.question("Numer kąta osiągnął maksymalną zadeklarowaną wartość!\nCzy chcesz dalej zapisać tę wartość Account Number?");
				if (ans) {
					Settings.lastAcct = temp;
					accountNumber = temp;
					Settings.save();	
					refreshLastAcctInfo();
					return Settings.lastAcct;
				}
				return -1L;
			}
				
		} else {
			Settings.lastAcct = accountNumber;
			Settings.save();	
		}
		refreshLastAcctInfo();
		return Settings.lastAcct;
	}
	
	/**
	 * Pushes the stored automatic-communication flag into MAIN's online mode.
	 */
	public void refresConfig() {
		MAIN.get().setOnlineMode(Settings.forceAutomaticComunication);
	}

	
	/**
	 * A single sleep. An interrupt prints a message and returns early instead of propagating.
	 */
	public static void tryDeepSleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			System.out.println("Wystąpił błąd podczas komunikacji z portem COM: " + e.getMessage());
		}

	}
	
	/**
	 * Opens the named port at 9600 baud with 8 data bits, 1 stop bit and no parity. It writes the
	 * text as bytes in the platform default charset and closes the port. On an error it prints the
	 * message and closes the port if it is still open. It sleeps printerDelay in every case,
	 * including after a failure.
	 */
	public static void sendTextOnComPort(String comPortName, String textToSend) {
		SerialPort serialPort = new SerialPort(comPortName);
		try {
			serialPort.openPort();
			serialPort.setParams(SerialPort.BAUDRATE_9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

			byte[] dataToSend = textToSend.getBytes();
			serialPort.writeBytes(dataToSend);

			serialPort.closePort(); 
		} catch (SerialPortException ex) {
			System.out.println("Wystąpił błąd podczas komunikacji z portem COM: " + ex.getMessage());
			try {
				if (serialPort.isOpened()) {
					serialPort.closePort();
				}
			} catch (SerialPortException closeEx) {
				System.out.println("Wystąpił błąd podczas komunikacji z portem COM: " + closeEx.getMessage());
			}
		}
		
		tryDeepSleep(Settings.printerDelay);
	}
	
	/**
	 * Parsed server reply. The client's parse callback writes it, and the wait in ACCTReq polls
	 * it. null means no reply yet.
	 */
	AcctRequest ans = null;
	ClientTcp clt = null;
	private JLabel lblSeria;
	/**
	 * Asks the ACCT server for an account number for the connected device and writes the result to
	 * it. It reads the identity parameters, sends them as an AcctRequest, waits for a reply, and
	 * then handles three cases. An error reply stops the list. An account reply writes ACCT and
	 * RCVR to the device and confirms the step. A missing or other reply stops the list.
	 */
	private void ACCTReq() {
		ans = null;
		clt = new ClientTcp("") {
			@Override
			public boolean parse(String as) {
				XPrintF.xprintfn(Color.MAGENTA, "ACCT INPUT PARSER: %s", as);
				ans = AcctRequest.parse(as);
				XPrintF.xprintfn(Color.MAGENTA,"%s",ans.toString());
				return true;
			}
		};
		clt.isActive();
		
		ArrayList<Parameter> listParam = new ArrayList<>();
		listParam.add(Parameter.DEVICE_NAME);
		listParam.add(Parameter.DEVICE_TYPE);
		listParam.add(Parameter.DEVICE_ID);
		listParam.add(Parameter.SYS_FIRMWARE_REVISION);
		listParam.add(Parameter.SYS_SUBVERSION);
		
		listParam.add(Parameter.MODEM_PHONE_ID);
		listParam.add(Parameter.MODEM_IMEI);
		listParam.add(Parameter.CPUID_ID);
		
		// Clears the IMEI first, so the length check below cannot pass on a value left over from
		// an earlier device.
		Parameter.MODEM_IMEI.setValue("");

		int trys=0;
		
		// Up to 100 reads, each called with 1000. A read counts only when the IMEI has at least 15
		// characters; a successful read with a shorter IMEI runs a DynamicSleep whose condition
		// always returns false before the next try.
		for(trys=0;trys<100;trys++) {
			XPrintF.xprintfn(Color.MAGENTA, "Clear devie type param ->"+Parameter.DEVICE_TYPE.getValue());
			if (Common.exeRdParams(listParam, 1000)) {
				if ( Parameter.MODEM_IMEI.valueToString().length() >= 15) {
				break;
				} else {
					new DynamicSleep(1000, 500) {
						@Override
						public boolean isConditionMet() {
							return false;
						}
					};
				}
			} else {
				XPrintF.xprintfn(Color.MAGENTA, "TASK Read error!");
			}
			
		}
		
		// trys reaches 100 only when the loop ran out without a break. In that case the client is
		// closed and the whole list is stopped.
		if (trys == 100) {
			Dialog.error("5x prób odczytu nie powiodło się.");
			clt.deactive();
			CMD.execute("stop");
			return;
		}
		AcctRequest ar = new AcctRequest();
		
		// The CPU id string is passed through StringForms.flipHexstring before it goes into the
		// request.
		ar.cpuid =  StringForms.flipHexstring(Parameter.CPUID_ID.valueToString());
		ar.imei =  Parameter.MODEM_IMEI.valueToString();
		ar.serial =  Parameter.DEVICE_ID.valueToString();
		ar.setFw(Parameter.SYS_FIRMWARE_REVISION.value, Parameter.SYS_SUBVERSION.value);
		ar.devName =  Parameter.DEVICE_NAME.valueToString();
		ar.devType =  Parameter.DEVICE_TYPE.valueToString();
		ar.devOwnNumber = Parameter.MODEM_PHONE_ID.valueToString();
		
		clt.send(AcctRequest.compileReqest(ar));
		
				
		// The reply wait only happens while the client is active. Otherwise ans stays null and
		// control falls through to the unknown-reply branch, which stops the list.
		if (clt.isActive()) {
			// wait for the answer
			new DynamicSleep(5000, 100) {
				@Override
				public boolean isConditionMet() {
					if (ans != null) {
						return true;
					}
					return false;
				}
				
			};
			clt.deactive();
		} 
		
		// Error replies are checked before account replies, so an error is never written to the
		// device.
		if (ans != null && AcctRequest.isTypeErrorWOF(ans)) {
			AcctRequest.ECodeType ect = ans.errct;
			
			Dialog.error("Serwer ACCT zwrócił błąd:"+ect.ecode+".  "+ect.ecodeInfo);
			XPrintF.xprintfn(Color.MAGENTA, String.format("Serwer ACCT zwrócił błąd:" + ect.ecode + ". " + ect.ecodeInfo));

			CMD.execute("stop");
			return;
		}
		if (ans != null && AcctRequest.isTypeAnswerAcct(ans)) {
			XPrintF.xprintfn(Color.MAGENTA, ans.toString());
			// zapisz acct
			MAIN.get().comEngine.clearQueue();
			ArrayList<ParamKeyValue> paramsToSave = new ArrayList<ParamKeyValue>();
			
			
			// A non-decimal account only raises a warning. The digits are still extracted and
			// written below.
			if (!AcctRequest.containsDecimalNumber(ans.acct)) {
				Dialog.error("Uwaga! Odebrany numer SACCT posiada błędny format (!dec)!\"%s\"", ans.acct);
			}

			// The raw account string is split with the two AcctRequest helpers. The first part
			// becomes P_SIA_ACCT and the printer text, and the second becomes P_SIA_RCVR.
			String acct = AcctRequest.getFirstFourDigitsFromString(ans.acct);
			String seria = AcctRequest.getDigitsFrom5FromString(ans.acct);
			acctForPrinter=acct;

			Parameter.P_SIA_ACCT.setStringParam(acct);
			Parameter.P_SIA_RCVR.setStringParam(seria);
			
			paramsToSave.add(new ParamKeyValue(Parameter.P_SIA_ACCT));
			paramsToSave.add(new ParamKeyValue(Parameter.P_SIA_RCVR));
			// A failed write or a failed SAVE_SETTINGS shows an error and stops the list, so the
			// step is never confirmed without both succeeding.
			try {
				Common.writeParamList(paramsToSave);
			} catch (Exception e) {
				e.printStackTrace();
				Dialog.error("Błąd zapisu ACCT.");
				CMD.execute("stop");
				return;
			}
			try {
				Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
			} catch (Exception e) {
				e.printStackTrace();
				Dialog.error("Błąd zapisu parametrów związanych z ACCT.");
				CMD.execute("stop");
				return;
			}
			// Closes the client and clears ans, so the next ACCTReq starts without a stale reply
			// before the step is confirmed.
			clt.deactive();
			clt = null;
			XPrintF.xprintfn(Color.MAGENTA, "Finish ACCT Server proc for Serial number %08X %d ACCT:",
					Parameter.DEVICE_ID.getValue(), Parameter.DEVICE_ID.getValue(), ans.acct);
			ans = null;
			CMD.execute("confirmStepDone");
			
		} else {
			XPrintF.xprintfn(Color.MAGENTA, String.valueOf(ans));
			Dialog.error("Serwer ACCT zwrócił nieznany typ odpowiedzi:"+String.valueOf(ans));
			CMD.execute("stop");
		}
		
	
	}
	
	/**
	 * Registers the named commands with CMD; the steps and buttons call them by string, so a
	 * renamed command is simply no longer found by those callers. The codes-table commands are
	 * added first.
	 */
	private void initCmd() {

		CodesTablePanel.CodesAction.addCmds();

		CMD.add(new Command("pulsonRdParam", "Odczytuje nazwę urządzenia oraz wersję.") {
			@Override
			public void execute(List<String> args) {
				
				// Device work runs on a ThreadBasicAbstract thread, so the command returns at
				// once. Every path shown here ends with deactive and setEnd.
				ThreadBasicAbstract tba = new ThreadBasicAbstract("Odczyt Parametrów") {
					@Override
					public void run() {
						CMD.execute("clearLbl");

						// Up to 60 reconnect rounds: clear the queue, comOff, trySleep(2), comOn,
						// trySleep(1000). The loop breaks once MAIN reports a connection. The log
						// line after it is printed whatever the outcome.
						for (int i = 0; i < 60; i++) {
							if (MAIN.get().isConnected() == false) {
								MAIN.get().comEngine.clearQueue();
								CMD.execute("comOff");
								trySleep(2);
								CMD.execute("comOn");
								trySleep(1000);
							}
							if (MAIN.get().isConnected() == true) {
								break;
							}
						}
						XPrintF.xprintfn(Color.MAGENTA, "Comunication ok.");
						ArrayList<Parameter> listParam = new ArrayList<>();
						listParam.add(Parameter.DEVICE_NAME);
						listParam.add(Parameter.DEVICE_TYPE);
						listParam.add(Parameter.SYS_FIRMWARE_REVISION);
						listParam.add(Parameter.SYS_SUBVERSION);
						listParam.add(Parameter.DEVICE_ID);
						listParam.add(Parameter.P_SIA_ACCT);
						listParam.add(Parameter.P_SIA_RCVR);
						listParam.add(Parameter.SYS_HIDDEN_TEST_INTERVAL_E);
						
						
						int trys=0;
						
						// Up to 5 reads. Only a non-zero DEVICE_TYPE counts as success, because
						// the first step's flushParam set it to 0, so a non-zero value must come
						// from this read.
						for(trys=0;trys<5;trys++) {
							XPrintF.xprintfn(Color.MAGENTA, "Clear devie type param ->"+Parameter.DEVICE_TYPE.getValue());
							if (Common.exeRdParams(listParam, 1000)) {
								if ( Parameter.DEVICE_TYPE.getValue() != 0) {
									lblDevName.setText("Nadajnik: "+Parameter.DEVICE_NAME.valueToString());
									// The firmware revision text is split after its first
									// character. For example, revision "215" with subversion "3"
									// shows "Wersja: 2.15.3".
									String lVer = Parameter.SYS_FIRMWARE_REVISION.valueToString();
									String hVer = lVer.substring(0,1);
									lVer = lVer.substring(1);
									
									lblVersion.setText(String.format("Wersja: %s.%s.%s",	hVer,	lVer,	Parameter.SYS_SUBVERSION.valueToString()));
									// Masks to the low byte before hex formatting, so 0x1A3 is
									// shown as "Typ: 0xA3".
									lblTyp.setText(String.format("Typ: 0x%02X", Parameter.DEVICE_TYPE.getValue()&0x00ff));
									lblSerial.setText("Numer seryjny: "+Parameter.DEVICE_ID.valueToString());
									lblAcctNo.setText("Account Number: "+Parameter.P_SIA_ACCT.valueToString());
									lblSeria.setText("Seria (rcvr): "+Parameter.P_SIA_RCVR.valueToString());
									lblHiddenTests.setText(getHiddentTestLblCurrentValue());
									
									CMD.execute("confirmStepDone");
									break;
								}
								else {
									XPrintF.xprintfn(Color.MAGENTA, "Task OK but value not read 0L.->>"+Parameter.DEVICE_ID.valueToString());
								}
							} else {
								XPrintF.xprintfn(Color.MAGENTA, "TASK Read error!");
							}
							
						}
						// trys equals 5 only when no read succeeded. Then the list is stopped and
						// the step is not confirmed.
						if (trys == 5)
						{
							Dialog.error("5x prób odczytu nie powiodło się.");
							CMD.execute("stop");
						}
						this.deactive();
						this.setEnd();
					}
				};
				tba.active();
		
			}
		});
		
		
		// A name-only read with the same reconnect loop. DEVICE_NAME is cleared before each
		// attempt, so a non-empty name must come from that attempt. On failure it only shows an
		// error: it neither stops the list nor confirms a step.
		CMD.add(new Command("pulsonRdDevName", "Odczytuje nazwę urządzenia") {
			@Override
			public void execute(List<String> args) {

				ThreadBasicAbstract tba = new ThreadBasicAbstract("Odczyt Parametrów") {
					@Override
					public void run() {
						CMD.execute("clearLbl");
						for (int i = 0; i < 60; i++) {
							if (MAIN.get().isConnected() == false) {
								MAIN.get().comEngine.clearQueue();
								CMD.execute("comOff");
								trySleep(2);
								CMD.execute("comOn");
								trySleep(1000);
							}
							if (MAIN.get().isConnected() == true) {
								break;
							}
						}
						XPrintF.xprintfn(Color.MAGENTA, "Comunication ok.");
						ArrayList<Parameter> listParam = new ArrayList<>();
						listParam.add(Parameter.DEVICE_NAME);
						
						
						int trys=0;
						
						for(trys=0;trys<5;trys++) {
							Parameter.DEVICE_NAME.setValue("");
							XPrintF.xprintfn(Color.MAGENTA, "Clear devie type param ->"+Parameter.DEVICE_NAME.getValue());
							if (Common.exeRdParams(listParam, 1000)) {
								if ( Parameter.DEVICE_NAME.valueToString().length() != 0) {
									lblDevName.setText("Nadajnik: "+Parameter.DEVICE_NAME.valueToString());
									break;
								}
								else {
									XPrintF.xprintfn(Color.MAGENTA, "Task OK but value lenght read 0L.->>"+Parameter.DEVICE_NAME.valueToString());
								}
							} else {
								XPrintF.xprintfn(Color.MAGENTA, "TASK Read error!");
							}
							
						}
						if (trys == 5)
						{
							Dialog.error("5x prób odczytu nie powiodło się.");
						}
						this.deactive();
						this.setEnd();
					}
				};
				tba.active();
			}
	
		});
		
		// Writes the fixed DEVICE_ID 123456 and runs SAVE_SETTINGS. On a write or save exception
		// it shows an error and returns from run.
		CMD.add(new Command("pulsonWrSerial", "Zapisz serial do urządzenia") {
			@Override
			public void execute(List<String> args) {
				ThreadBasicAbstract tba = new ThreadBasicAbstract("Odczyt Parametrów") {
					@Override
					public void run() {
						CMD.execute("clearLbl");
						for (int i = 0; i < 60; i++) {
							if (MAIN.get().isConnected() == false) {
								MAIN.get().comEngine.clearQueue();
								CMD.execute("comOff");
								trySleep(2);
								CMD.execute("comOn");
								trySleep(1000);
							}
							if (MAIN.get().isConnected() == true) {
								break;
							}
						}
						XPrintF.xprintfn(Color.MAGENTA, "Comunication ok.");
						MAIN.get().comEngine.clearQueue();
						ArrayList<ParamKeyValue> paramsToSave = new ArrayList<ParamKeyValue>();
						Parameter.DEVICE_ID.setNumParam(123456L);
						paramsToSave.add(new ParamKeyValue(Parameter.DEVICE_ID));
						try {
							Common.writeParamList(paramsToSave);
						} catch (Exception e) {
							e.printStackTrace();
							Dialog.error("Błąd zapisu DEVICE_ID.");
							return;
						}
						try {
							Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
						} catch (Exception e) {
							e.printStackTrace();
							Dialog.error("Błąd zapisu parametrów związanych z DEVICE_ID.");
							return;
						}

						this.deactive();
						this.setEnd();
					}
				};
				tba.active();
			}
		});

		// Resets every info label to "...". It is called at the start of each read and by "stop".
		CMD.add(new Command("clearLbl", "Czyści labele z informacjami.") {
			@Override
			public void execute(List<String> args) {
				
				XPrintF.xprintfn(Color.MAGENTA, "Wyczyść LBL-ki");
				lblDevName.setText("...");
				lblVersion.setText("...");
				lblTyp.setText("...");
				lblSerial.setText("...");
				lblAcctNo.setText("...");
				lblSeria.setText("...");
				lblCpuId.setText("...");
				lblImei.setText("...");

				lblProgrs.setText("...");
				lblHiddenTests.setText("...");
				
			}
		});
		
		CMD.add(new Command("folder", "Otwiera folder progarmu.") {
			@Override
			public void execute(List<String> args) {
				// Opens the process working directory, the same relative "." that addToDatabase
				// and the MQTT logs write under.
				Uti.openFolder(new File("."));
			}
		});
	
		
		// Resets the cached values that the job reads, checks and logs. This way a read that
		// fails, or a log written later, cannot carry over values from the previous device.
		CMD.add(new Command("flushParam", "Wyczyszczenie parametrów.") {
			@Override
			public void execute(List<String> args) {
				
				XPrintF.xprintfn(Color.MAGENTA, "Wyzeruj kluczowe parametry.");
				Parameter.DEVICE_NAME.setStringParam("");
				Parameter.DEVICE_TYPE.setNumParam(0L); 
				Parameter.SYS_FIRMWARE_REVISION.setNumParam(0L); 
				Parameter.SYS_SUBVERSION.setNumParam(0L);
				Parameter.DEVICE_ID.setNumParam(0L);
	
				Parameter.P_SIA_ACCT.setStringParam("");
				Parameter.MODEM_IMEI.setStringParam("");
				Parameter.CPUID_ID.setStringParam("");
				Parameter.SYS_HIDDEN_TEST_INTERVAL_E.setNumParam(0L);
				
				Parameter.SYS_TEST_INTERVAL_S.setNumParam(0L);
				Parameter.OPTIONS_WORD.setNumParam(0L);
				
				Parameter.MODEM_UDP_SERVER_1_DOMAIN.setStringParam("");
				Parameter.MODEM_UDP_SERVER_2_DOMAIN.setStringParam("");
				Parameter.MODEM_UDP_SERVER_1_PORT.setNumParam(0L);
				Parameter.MODEM_UDP_SERVER_2_PORT.setNumParam(0L);
				
				Parameter.MODEM_PHONE_SMS_1.setStringParam("");
				Parameter.MODEM_PHONE_SMS_0.setStringParam("");

			}
		});	
		
		// Sends one encrypted record of the current parameters over a new TCP client, waits 1 s,
		// and closes the client.
		CMD.add(new Command("pushToRemoteLog", "Wysyła zaszyfrowany log z pracy na logger.") {
			private pl.galsano.smsclient.ClientTcp ctcp;
			
			// Creates the client lazily. closeCTcp deactivates it and drops the reference, so each
			// execute works with a new client.
			private pl.galsano.smsclient.ClientTcp getCTcp() {
				if (ctcp == null) {
					ctcp = new pl.galsano.smsclient.ClientTcp("ClientTcp");
				}
				return ctcp;
			}
			
			private void closeCTcp() {
				if (ctcp == null) {
					return;
				}
				getCTcp().deactive();
				ctcp = null;
			}
			
			// Frames the KeyMaster-encrypted text as a fixed tag, the number 21 padded to "0021",
			// the ciphertext and a newline.
			private String getPayload(String input) {
				String payload = KeyMaster.encrypt(input);
				return String.format("#PULSONJOB%04d%s\n", 21, payload);
			}
			
			@Override
			public void execute(List<String> args) {
				// Pads the epoch milliseconds to 14 digits; for example, 123 becomes
				// "00000000000123". USERDOMAIN can be absent, and String.format then writes
				// "null".
				String timemils = String.format("%014d", System.currentTimeMillis());
				String userName = System.getProperty("user.name");
				String userDomain = System.getenv("USERDOMAIN");
				String groupId = "????";
				StringForms sf = new StringForms();
				
				// 18 fields: the StringForms timestamp followed by 17 parameter values, in the
				// order the remote side reads them.
				String txt = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s\n",
						sf.putt(""),
						Parameter.DEVICE_NAME.valueToString(),
						Parameter.DEVICE_TYPE.valueToString(),
						Parameter.SYS_FIRMWARE_REVISION.valueToString(),
						Parameter.SYS_SUBVERSION.valueToString(),
						Parameter.DEVICE_ID.valueToString(),
						Parameter.P_SIA_ACCT.valueToString(),
						Parameter.MODEM_IMEI.valueToString(),
						Parameter.CPUID_ID.valueToString(),
						Parameter.SYS_HIDDEN_TEST_INTERVAL_E.valueToString(),
						Parameter.SYS_TEST_INTERVAL_S.valueToString(),
						Parameter.OPTIONS_WORD.valueToString(),
						Parameter.MODEM_UDP_SERVER_1_DOMAIN.valueToString(),
						Parameter.MODEM_UDP_SERVER_2_DOMAIN.valueToString(),
						Parameter.MODEM_UDP_SERVER_1_PORT.valueToString(),
						Parameter.MODEM_UDP_SERVER_2_PORT.valueToString(),
						Parameter.MODEM_PHONE_SMS_1.valueToString(),
						Parameter.MODEM_PHONE_SMS_0.valueToString()
				);
				
			
				String data = String.format("%s,%s,%s,%s,%s", timemils, userName, userDomain, groupId, txt);
				
				String payload = getPayload(data);
				getCTcp().send(payload);
				
				waitMS(1000);
				
				closeCTcp();
			}
		});
		
		// Requests an account number over an encrypted TCP exchange. The AcctGen callback reports
		// the answer through isAcct, acctx and sourx.
		CMD.add(new Command("pushPullAcct", "Wysyła szyfrowane zapytanie o acount number.") {
			private pl.galsano.smsclient.ClientTcp ctcp;
			private boolean isAcct = false;
			private String acctx="";
			private String sourx="";
			
			
			// On each new client, the reply fields are reset before the callback is installed, so
			// a result from an earlier run cannot be read as the current one.
			private pl.galsano.smsclient.ClientTcp getCTcp() {
				if (ctcp == null) {
					ctcp = new pl.galsano.smsclient.ClientTcp("ClientTcp");
					acctx="";
					sourx="";
					isAcct = false;
					
					ctcp.setAcctGen(new AcctGen() {
						@Override
						public void accept(String acct, String sourn) {
							acctx = acct;
							sourx = sourn;
							isAcct = true;
						}
					});
				}
				return ctcp;
			}
			
			private void closeCTcp() {
				if (ctcp == null) {
					return;
				}
				getCTcp().deactive();
				ctcp = null;
			}
			
			private String getPayload(String input) {
				String payload = KeyMaster.encrypt(input);
				return String.format("#PULSONACCT%04d%s\n", 21, payload);
			}
			
			private void saveAcctInDevice() {
				ThreadBasicAbstract tba = new ThreadBasicAbstract("acctSave") {
					@Override
					public void run() {

						MAIN.get().comEngine.clearQueue();
						ArrayList<ParamKeyValue> paramsToSave = new ArrayList<ParamKeyValue>();						

						// SIA ACCT
						long acctValue = Long.parseLong(acctx, 10);
						Parameter.P_SIA_ACCT.setStringParam(String.format("%04d",acctValue));
						
						paramsToSave.add(new ParamKeyValue(Parameter.P_SIA_ACCT));
						// save
						try {
							Common.writeParamList(paramsToSave);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// save params
						try {
							Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
							// Confirms the step only if SAVE_SETTINGS returns without an
							// exception. A failed write before it is only printed, and the save is
							// still tried.
							CMD.execute("confirmStepDone");
						} catch (Exception e) {
							e.printStackTrace();
						}
						this.deactive();
						this.setEnd();
					}
				};
				tba.active();
			}
			
			@Override
			public void execute(List<String> args) {
				String timemils = String.format("%014d", System.currentTimeMillis());
				String userName = System.getProperty("user.name");
				String userDomain = System.getenv("USERDOMAIN");
				String groupId = "????";
				
				StringForms sf = new StringForms();
				
				String txt = String.format("%s,%s,%s,%s,%s,%s,%s,%s\n",
						sf.putt(""),
						Parameter.DEVICE_NAME.valueToString(),
						Parameter.DEVICE_TYPE.valueToString(),
						Parameter.SYS_FIRMWARE_REVISION.valueToString(),
						Parameter.SYS_SUBVERSION.valueToString(),
						Parameter.DEVICE_ID.valueToString(),
						Parameter.MODEM_IMEI.valueToString(),
						Parameter.CPUID_ID.valueToString()
				);
				
			
				String data = String.format("%s,%s,%s,%s,%s", timemils, userName, userDomain, groupId, txt);
				
				String payload = getPayload(data);
				
				XPrintF.xprintfn(Color.MAGENTA, "DATA: %s ", data);
				XPrintF.xprintfn(Color.MAGENTA, "Payload: %s ", payload);
				
				
				getCTcp().send(payload);
				
				// Polls every 5 ms for up to 30 s and stops early once the callback sets isAcct.
				// The client is then closed in both cases.
				long startTime = System.currentTimeMillis();
				while ((System.currentTimeMillis() - startTime) < 30000) { 
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
					
					if (isAcct) {
						break;
					}
				}
				closeCTcp();
				
				// A source of "F" rejects the number. With no reply, sourx is still "" from
				// getCTcp, so control goes on to the isAcct check, which stops the list.
				if ( sourx.contentEquals("F")) {
					Dialog.error("Błąd wygenerowanego ACCT NUMBER! Numer nie zostanie zapisany!");
					return;
				}
				
				if (isAcct) {
					saveAcctInDevice();
				} else {
					Dialog.error("Nie udało się pobrać numeru ACCT.! Problem z serwerem!");
					CMD.execute("stop");
				}
				
			}
		});
		
		
		
		// Appends one line per device to baza0021.txt in the working directory, then confirms the
		// step. An IOException only shows an error dialog, so the step is not confirmed.
		CMD.add(new Command("addToDatabase", "Dodaje do pliku CSV niezbędne wartości.") {
			@Override
			public void execute(List<String> args) {
				ThreadBasicAbstract tba = new ThreadBasicAbstract("save_proc") {
					@Override
					public void run() {

						String dbFileName = String.format("baza%04d.txt", 21);
						File dbFile = new File(String.format("./%s", dbFileName));
						boolean isIntroductionRequired = false;
						// The existence check happens before FileTx opens the file, so the three
						// header lines are written only when this call creates the file.
						if (dbFile.exists() == false) {
							isIntroductionRequired = true;
						}
						try {
							FileTx tx = new FileTx(dbFile, true);
							StringForms sf = new StringForms();

							if (isIntroductionRequired == true) {
								tx.write("#PULSON JOB "+String.format("%04d", 21)+" DATA LOG\n");
								tx.write(String.format("#PULSON CREATE TIMESTAMP: %s\n", sf.putt("")));
								tx.write("#PULSON COLUMNS:<timestamp>,dev_name,dev_typ_id,fw_version,fw_subversion,serial,sia_account,imei,cpuid\n");
							}

							String txt = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s\n", sf.putt(""),
									Parameter.DEVICE_NAME.valueToString(), Parameter.DEVICE_TYPE.valueToString(),
									Parameter.SYS_FIRMWARE_REVISION.valueToString(),
									Parameter.SYS_SUBVERSION.valueToString(), Parameter.DEVICE_ID.valueToString(),
									Parameter.P_SIA_ACCT.valueToString(), Parameter.MODEM_IMEI.valueToString(),
									Parameter.CPUID_ID.valueToString());
							tx.write(txt);
							tx.closeFile();
							CMD.execute("confirmStepDone");

						} catch (IOException e) {
							Dialog.error("Uwaga nie udało się zapisać do pliku informacji o zakończaniu aktualizacji.");
						}
						this.deactive();
						this.setEnd();
					}
				};
				tba.active();
			}
		});

		// Re-reads a wide set of parameters after configuration, shows them and confirms the step.
		// The read counts only once MODEM_STATE reaches at least 12.
		CMD.add(new Command("pulsonFinalRdParam", "Odczytuje nazwę urządzenia oraz wersję.") {
			@Override
			public void execute(List<String> args) {
				
				ThreadBasicAbstract tba = new ThreadBasicAbstract("Odczyt Parametrów") {
					@Override
					public void run() {
						CMD.execute("clearLbl");

						for (int i = 0; i < 60; i++) {
							if (MAIN.get().isConnected() == false) {
								MAIN.get().comEngine.clearQueue();
								CMD.execute("comOff");
								trySleep(2);
								CMD.execute("comOn");
								trySleep(1000);
							}
							if (MAIN.get().isConnected() == true) {
								break;
							}
						}
						XPrintF.xprintfn(Color.MAGENTA, "Comunication ok.");

						CMD.execute("flushParam");
						
						ArrayList<Parameter> listParam = new ArrayList<>();
						listParam.add(Parameter.DEVICE_NAME);
						listParam.add(Parameter.DEVICE_TYPE);
						listParam.add(Parameter.SYS_FIRMWARE_REVISION);
						listParam.add(Parameter.SYS_SUBVERSION);
						listParam.add(Parameter.DEVICE_ID);
						listParam.add(Parameter.P_SIA_ACCT);
						listParam.add(Parameter.P_SIA_RCVR);
						listParam.add(Parameter.MODEM_IMEI);
						listParam.add(Parameter.CPUID_ID);
						listParam.add(Parameter.MODEM_STATE);
						listParam.add(Parameter.PIN_CODE);

						listParam.add(Parameter.SYS_HIDDEN_TEST_INTERVAL_E);
						listParam.add(Parameter.SYS_TEST_INTERVAL_S);
						
						listParam.add(Parameter.OPTIONS_WORD);
						
						listParam.add(Parameter.MODEM_UDP_SERVER_1_DOMAIN);
						listParam.add(Parameter.MODEM_UDP_SERVER_2_DOMAIN);
						
						listParam.add(Parameter.MODEM_UDP_SERVER_1_PORT);
						listParam.add(Parameter.MODEM_UDP_SERVER_2_PORT);
						
						listParam.add(Parameter.MODEM_PHONE_SMS_1);
						listParam.add(Parameter.MODEM_PHONE_SMS_0);
						
						listParam.add(Parameter.OUTPUT_0_TYPE);
						listParam.add(Parameter.OUTPUT_1_TYPE);
						
						listParam.add(Parameter.OUTPUT_0_DURATION_MS);
						listParam.add(Parameter.OUTPUT_1_DURATION_MS);
						
						// Zeroes all 24 listed entries directly, including ones flushParam leaves
						// alone, such as P_SIA_RCVR, MODEM_STATE, PIN_CODE and the outputs, so
						// every value shown is freshly read.
						for (Parameter p: listParam) {
							p.string="";
							p.value=0;
							
						}
						
						int attempt=0;
						// Up to 100 attempts. A failed read retries at once, and a read with
						// MODEM_STATE below 12 sleeps 500 before the next try.
						for(attempt=0;attempt<100;attempt++) {
							if (Common.exeRdParams(listParam, 1000)) {
								if (Parameter.MODEM_STATE.getValue() >= 12) {
									XPrintF.xprintfn(Color.MAGENTA, "Final read param: READ OK for attempt: %d.", attempt);
									break;
								} else {
									XPrintF.xprintfn(Color.MAGENTA, "Final read param: read error for attempt: %d.", attempt);
									trySleep(500);
								}
							}
						}
						if (attempt == 100) {
							CMD.execute("stop");
							Dialog.error("Finalny dczytu nie powiodł się.");
 							
						} else {
							 // The labels are filled and the step confirmed only when DEVICE_TYPE
							 // is non-zero. If it is 0, the thread ends without confirming or
							 // stopping, and the list stays on this step.
							 if ( Parameter.DEVICE_TYPE.getValue() != 0) {
									lblDevName.setText("Nadajnik: "+Parameter.DEVICE_NAME.valueToString());
									String lVer = Parameter.SYS_FIRMWARE_REVISION.valueToString();
									String hVer = lVer.substring(0,1);
									lVer = lVer.substring(1);
									
									lblVersion.setText(String.format("Wersja: %s.%s.%s",	hVer,	lVer,	Parameter.SYS_SUBVERSION.valueToString()));
									lblTyp.setText(String.format("Typ: 0x%02X", Parameter.DEVICE_TYPE.getValue()&0x00ff));
									lblSerial.setText("Numer seryjny: "+Parameter.DEVICE_ID.valueToString());
									lblAcctNo.setText("Account Number: "+Parameter.P_SIA_ACCT.valueToString());
									lblSeria.setText("Seria (rcvr): "+Parameter.P_SIA_RCVR.valueToString());
									lblImei.setText(String.format("Imei: %s", Parameter.MODEM_IMEI.valueToString()));
									lblCpuId.setText(String.format("CpuID: %s", Parameter.CPUID_ID.valueToString()));
									lblHiddenTests.setText(getHiddentTestLblCurrentValue());
									
									// A PIN_CODE that does not contain the expected code only
									// raises a warning dialog; the step is still confirmed.
									if (Parameter.PIN_CODE.valueToString().contains("8371") == false) {
										Dialog.error("UWAGA! KOD PIN DO KART SOLIDU JEST BŁĘDNY!\nPOWINIEN BYC 8371.\nPO ZAKOŃCZENIU PROGRAMOWANIA SPRAWDŹ RĘCZNIE PARAMETRY!\nURUCHOM JESZCZE RAZ PROGRAMOWANIE JEŚLI PARAMETRY NIE SA ZAPROGRAMOWANE PRAWIDŁOWO.");
									}
									
									CMD.execute("confirmStepDone");
								 
							 }
						}
						this.deactive();
						this.setEnd();
					}
				};
				tba.active();
				
				tba.active();
			}
		});
		
		
		CMD.add(new Command("pulsonMqttSaveCustomParams", "Zapis parametrów MQTT.") {
			@Override
			public void execute(List<String> args) {

				// Reads the device identity, gets a password from the external generator, writes
				// 16 MQTT parameters and logs the device. Any failure stops the list.
				ThreadBasicAbstract tba = new ThreadBasicAbstract("Zapis parametrów MQTT") {
					@Override
					public void run() {
						CMD.execute("clearLbl");

						// Check communication
						for (int i = 0; i < 60; i++) {
							if (MAIN.get().isConnected() == false) {
								MAIN.get().comEngine.clearQueue();
								CMD.execute("comOff");
								trySleep(2);
								CMD.execute("comOn");
								trySleep(1000);
							}
							if (MAIN.get().isConnected() == true) {
								break;
							}
						}
						XPrintF.xprintfn(Color.MAGENTA, "Comunication ok.");

						CMD.execute("flushParam");
						
						
						// Read required parameters
						ArrayList<Parameter> mqttParams = new ArrayList<>();
						mqttParams.add(Parameter.DEVICE_ID);
						mqttParams.add(Parameter.DEVICE_NAME);
						mqttParams.add(Parameter.CPUID_ID);
						mqttParams.add(Parameter.MODEM_IMEI);
						
						for (Parameter p : mqttParams) {
							p.string = "";
							p.value = 0;
						}
						
						// Try to read parameters
						int attempt = 0;
						// Up to 100 reads. A read passes only when both the IMEI and the CPU id
						// are longer than 10 characters; a 10-character IMEI, for example, causes
						// a retry after 500.
						for (attempt = 0; attempt < 100; attempt++) {
							if (Common.exeRdParams(mqttParams, 1000)) {
								if ((Parameter.MODEM_IMEI.valueToString().length() <= 10) ||
										(Parameter.CPUID_ID.valueToString().length() <= 10)) {
									XPrintF.xprintfn(Color.MAGENTA, "MQTT preread param: read error for attempt: %d.", attempt);
									trySleep(500);
								} else {
									XPrintF.xprintfn(Color.MAGENTA, "MQTT preread param: READ OK for attempt: %d.", attempt);
									break;
								}
							}
						}
						if (attempt == 100) {
							CMD.execute("stop");
							this.deactive();
							this.setEnd();
							return;
						}
						
						// Get serial number 
						String serialNumber = Parameter.DEVICE_ID.valueToString();
						
						// Run external program to generate password
						Parameter.MQTT_PASSWORD.setStringParam("");
						// The generator reports back only through MQTT_PASSWORD, which was cleared
						// just before the call. An empty value afterwards means one of its failure
						// paths ran.
						generatePasswordWithExternalProgram();
						if (Parameter.MQTT_PASSWORD.valueToString().isEmpty()) {
							CMD.execute("stop");
							this.deactive();
							this.setEnd();
							return;
						}
						
						// Create topic prefix
						String prefix = "emitter/" + serialNumber;
						
						// Save MQTT parameters
						Parameter.MQTT_ENABLE.setNumParam(1L);
						Parameter.MQTT_DOMAIN_IP.setStringParam(Settings.mqttUrl);
						// mqttPort is parsed with Long.parseLong. A non-numeric setting throws
						// here and ends the thread before anything is written.
						Parameter.MQTT_PORT.setNumParam(Long.parseLong(Settings.mqttPort));
						Parameter.MQTT_CLEAN_SESSION.setNumParam(1L);
						Parameter.MQTT_TOPIC_PREFIX.setStringParam(prefix+"/will");
						Parameter.MQTT_CID_NUM_ID.setNumParam(0L);
						Parameter.MQTT_CLI_ID.setStringParam(getMqttDeviceId());
						Parameter.MQTT_USERNAME.setStringParam(serialNumber);
						
						Parameter.MQTT_KEEP_ALIVE.setNumParam(120L);
						Parameter.MQTT_TOPIC_PUB.setStringParam(prefix+"/status");
						Parameter.MQTT_TOPIC_SUB.setStringParam(prefix+"/control");
						Parameter.MQTT_QOS_PUB.setNumParam(1L);
						Parameter.MQTT_QOS_PUB_TIMEOUT.setNumParam(60L);
						Parameter.MQTT_QOS_SUB.setNumParam(1L);
						Parameter.MQTT_QOS_RETAIN_PUB.setNumParam(0L);
						
						// Save list of MQTT params
						ArrayList<ParamKeyValue> mqttParamList = new ArrayList<ParamKeyValue>();						
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_ENABLE)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_DOMAIN_IP)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_PORT)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_TOPIC_PREFIX)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_CID_NUM_ID)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_CLI_ID)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_USERNAME)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_PASSWORD)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_KEEP_ALIVE)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_TOPIC_PUB)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_TOPIC_SUB)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_QOS_PUB)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_QOS_PUB_TIMEOUT)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_QOS_SUB)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_QOS_RETAIN_PUB)); 
						mqttParamList.add(new ParamKeyValue(Parameter.MQTT_CLEAN_SESSION)); 
						
						try {
							// Only writeParamList is called here; no SAVE_SETTINGS task follows.
							// The error dialog goes to the event thread through invokeLater, while
							// "stop" runs right away on this thread.
							Common.writeParamList(mqttParamList);
						} catch (Exception e) {
							e.printStackTrace();
							javax.swing.SwingUtilities.invokeLater(() -> {
								javax.swing.JOptionPane.showMessageDialog(
									null,
									"Błąd podczas zapisywania ustawień do urządzenia: " + e.getMessage(),
									"Błąd",
									javax.swing.JOptionPane.ERROR_MESSAGE
								);
							});
							CMD.execute("stop");
							this.deactive();
							this.setEnd();
							return;
						}
						
						trySleep(500);
						logMqttDevToFile();
						CMD.execute("confirmStepDone");
						
						trySleep(500);
						this.deactive();
						this.setEnd();
					}
				};
				tba.active();

				tba.active();	
			}
		});
		
		
		CMD.add(new Command("confirmStepDone", "Potwierdzenie wykonania kroku. Inicjalizacja kolejnego.") {
			@Override
			public void execute(List<String> args) {
				// The only place shown that advances the list. While btnTriger is false,
				// confirmations are ignored.
				if (btnTriger) {
					list.next();
				}
			}
		});

		CMD.add(new Command("stop", "Zatrzymuje listę.") {
			@Override
			public void execute(List<String> args) {
				// Resets the list, clears the cached parameters and the labels, and disarms the
				// trigger, so later confirmations from threads still running are ignored.
				list.reset();
				CMD.execute("flushParam");
				CMD.execute("clearLbl");
				btnTriger = false;
			}
		});
		
		CMD.add(new Command("progres", "parametr przekazuje/Ustawia aktualny Stan procedu aktualizacji") {
			@Override
			public void execute(List<String> args) {
				// Shows the command's first argument as the progress text.
				lblProgrs.setText(getFirstParam(args));
			}
		});
		CMD.add(new Command("keepAcct2reconfigure", "Zapisuje lokalnie wartość numeru ACCT.") {
			@Override
			public void execute(List<String> args) {
				// Copies the current account string into Settings.migawkaAcct without calling
				// Settings.save, then confirms the step.
				Settings.migawkaAcct = Parameter.P_SIA_ACCT.string;
				CMD.execute("confirmStepDone");
			}
		});
		
		CMD.add(new Command("saveKeepedAcct2reconfigure", "Zapisuje account number z migawki.") {
			@Override
			public void execute(List<String> args) {
				
				// Writes Settings.migawkaAcct back as P_SIA_ACCT as it is, without any padding,
				// then runs SAVE_SETTINGS and confirms.
				ThreadBasicAbstract tba = new ThreadBasicAbstract("acctSaveMig") {
					@Override
					public void run() {

						MAIN.get().comEngine.clearQueue();
						ArrayList<ParamKeyValue> paramsToSave = new ArrayList<ParamKeyValue>();						

						// SIA ACCT
						
						Parameter.P_SIA_ACCT.setStringParam(Settings.migawkaAcct); 
						paramsToSave.add(new ParamKeyValue(Parameter.P_SIA_ACCT));
						// save
						try {
							Common.writeParamList(paramsToSave);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// save params
						try {
							Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
							CMD.execute("confirmStepDone");
						} catch (Exception e) {
							e.printStackTrace();
						}
						this.deactive();
						this.setEnd();
					}
				};
				tba.active();

			}
		});
		
		CMD.add(new Command("acctSave", "Zapisuje account number.") {
			@Override
			public void execute(List<String> args) {
				
				ThreadBasicAbstract tba = new ThreadBasicAbstract("acctSave") {
					@Override
					public void run() {

						MAIN.get().comEngine.clearQueue();
						ArrayList<ParamKeyValue> paramsToSave = new ArrayList<ParamKeyValue>();						

						// SIA ACCT
						Long val = getAccountNumber2Save();
						if (val != -1) {
							Parameter.P_SIA_ACCT.setStringParam(String.format("%04d",Settings.lastAcct)); 
							paramsToSave.add(new ParamKeyValue(Parameter.P_SIA_ACCT));
							// save
							try {
								Common.writeParamList(paramsToSave);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// save params
							try {
								Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
								CMD.execute("confirmStepDone");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						this.deactive();
						this.setEnd();
					}
				};
				tba.active();

			}
		});
		
		
		CMD.add(new Command("hiddenTestOffSave", "Zapisuje wyłączenie testów niejawnych.") {
			@Override
			public void execute(List<String> args) {
				
				ThreadBasicAbstract tba = new ThreadBasicAbstract("hiddenTestOffSaveThread") {
					@Override
					public void run() {

						MAIN.get().comEngine.clearQueue();
						ArrayList<ParamKeyValue> paramsToSave = new ArrayList<ParamKeyValue>();						
		
						// Interval 0 is the value getHiddentTestLblCurrentValue shows as "BRAK
						// TESTU".
						Parameter.SYS_HIDDEN_TEST_INTERVAL_E.setNumParam(0L);
						
						paramsToSave.add(new ParamKeyValue(Parameter.SYS_HIDDEN_TEST_INTERVAL_E));
						
						// save
						try {
							Common.writeParamList(paramsToSave);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// save params
						try {
							Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
							CMD.execute("confirmStepDone");
						} catch (Exception e) {
							e.printStackTrace();
						}
						this.deactive();
						this.setEnd();
					}
				};
				tba.active();

			}
		});
		CMD.add(new Command("configOutsTypeSave", "Ustawia i zapusyje typy wyjść.") {
			@Override
			public void execute(List<String> args) {
				
				ThreadBasicAbstract tba = new ThreadBasicAbstract("configOutsTypeSaveThread") {
					@Override
					public void run() {

						
						MAIN.get().comEngine.clearQueue();
						ArrayList<ParamKeyValue> paramsToSave = new ArrayList<ParamKeyValue>();						

						
						// Fixed output types 24 and 12, with durations of 10000 and 2000 for
						// outputs 0 and 1; all four are written together.
						Parameter.OUTPUT_0_TYPE.setNumParam(24L);
						Parameter.OUTPUT_1_TYPE.setNumParam(12L);						

						Parameter.OUTPUT_0_DURATION_MS.setNumParam(10000L);
						Parameter.OUTPUT_1_DURATION_MS.setNumParam(2000L);

						paramsToSave.add(new ParamKeyValue(Parameter.OUTPUT_0_TYPE));
						paramsToSave.add(new ParamKeyValue(Parameter.OUTPUT_1_TYPE));
						
						paramsToSave.add(new ParamKeyValue(Parameter.OUTPUT_0_DURATION_MS));
						paramsToSave.add(new ParamKeyValue(Parameter.OUTPUT_1_DURATION_MS));
						
						// save
						try {
							Common.writeParamList(paramsToSave);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// save params
						try {
							Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
							CMD.execute("confirmStepDone");
						} catch (Exception e) {
							e.printStackTrace();
						}
						this.deactive();
						this.setEnd();
					}
				};
				tba.active();

			}
		});
		
		// Sets the static flag that isCodesTaskCmpl polls.
		CMD.add(new Command(".codesTaskCmpl", "Ustawia flagę wykonania zadania związanego z CODES.") {
			@Override
			public void execute(List<String> args) {
				codesTaskComplette =true;
			}
		});

	}

	/**
	 * Local time as "yyyy-MM-dd HH:mm:ss". If formatting throws, it falls back to Date.toString.
	 */
	public static String timestamp() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(new java.util.Date()); 
		} catch (Exception e) {
			return new Date().toString();
		}
	}

	/**
	 * Joins name, serial, CPU id and "i" plus the IMEI with colons. For example, "X", "123", "AB"
	 * and "111" give "X:123:AB:i111". It is used as the MQTT client id and in both MQTT log files.
	 */
	public static String getMqttDeviceId() {
		String serialNumber = Parameter.DEVICE_ID.valueToString();
		String deviceName = Parameter.DEVICE_NAME.valueToString();
		String cpuid = Parameter.CPUID_ID.valueToString();
		String imei = Parameter.MODEM_IMEI.valueToString();
		return deviceName+":"+serialNumber+":"+cpuid+":i"+imei;
	}	
	
	/**
	 * Saves MQTT password to a log file
	 * @param serialNumber Device serial number
	 * @param password Generated password
	 */
	public static void logPasswordToFile(String serialNumber, String password, String errorNotes) {
		try {
			File logFile = new File("MQTT_PWD/mqtt_pwd_log.txt");
			
			// Create directory if it doesn't exist
			if (!logFile.getParentFile().exists()) {
				logFile.getParentFile().mkdirs();
			}
			
			// Append to log file
			java.io.FileWriter writer = new java.io.FileWriter(logFile, true);
			// One comma-separated line: timestamp, device id, serial, password (empty on failure)
			// and notes. Any exception while writing is only printed.
			String logEntry = timestamp()+","+getMqttDeviceId()+","+serialNumber + "," + password + ","+errorNotes+"\n";
			writer.write(logEntry);
			writer.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs external program STM32CRCLib.exe (Settings.mqttPwdPath) to generate password
	 * using -u parameter with device serial number (serial)
	 */
	public static void generatePasswordWithExternalProgram() {
		String serialNumber = Parameter.DEVICE_ID.valueToString();
		
		if (serialNumber.isEmpty()) {
			javax.swing.JOptionPane.showMessageDialog(
				null,
				"Numer seryjny nie mo'ze by'ç pusty!",
				"Błąd",
				javax.swing.JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		
		try {
			// Get the path to the STM32CRCLib.exe program
			String programPath = new File(Settings.mqttPwdPath).getCanonicalPath();
			
			// Check if the file exists
			if (!new File(programPath).exists()) {
				javax.swing.JOptionPane.showMessageDialog(
					null,
					"Nie znaleziono programu STM32CRCLib.exe w folderze MQTT_PWD!\n\n"
					+ "Ścieżka: " + programPath,
					"Błąd",
					javax.swing.JOptionPane.ERROR_MESSAGE
				);
				
				// Log the error
				logPasswordToFile(serialNumber, "", "File not found - STM32CRCLib.exe");
				return;
			}
			
			// Run the program with -u parameter using the serial number (serial)
			List<String> command = new ArrayList<>();
			command.add(programPath);
			command.add("-u");
			command.add(serialNumber);
			
			// Create process builder
			ProcessBuilder processBuilder = new ProcessBuilder(command);
			// stderr is merged into stdout, so anything the program prints to either stream ends
			// up in output, and so in the password text.
			processBuilder.redirectErrorStream(true);
			
			// Start the process
			Process process = processBuilder.start();
			
			// Read the output
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuffer output = new StringBuffer();
			// The output is read on a separate thread until the program closes it, so the 5 s
			// timeout below applies even if the program keeps its output open.
			Thread readerThread = new Thread(() -> {
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						output.append(line).append("\n");
					}
				} catch (Exception readEx) {
					// Strumień zamknięty
				} finally {
					try { reader.close(); } catch (Exception closeEx) { }
				}
			});
			readerThread.setDaemon(true);
			readerThread.start();
			
			// Wait for the process to complete with a timeout of 5 seconds
			boolean processFinished = process.waitFor(5, TimeUnit.SECONDS);
			
			// Check if process completed within timeout
			if (!processFinished) {
				int exitCode;
				try {
					exitCode = process.exitValue();
				} catch (IllegalThreadStateException e) {
					exitCode = -1; // Process didn't finish, this is a timeout case
				}
				
				// The process is killed before the dialog is shown, so it does not keep running
				// behind the error.
				process.destroyForcibly();
				String errorMsg = "Timeout po 5 sekundach - aplikacja zamknięta przed zakończeniem.";
				javax.swing.JOptionPane.showMessageDialog(
					null,
					errorMsg,
					"Błąd",
					javax.swing.JOptionPane.ERROR_MESSAGE
				);
				
				// Log the timeout error
				logPasswordToFile(serialNumber, "", "Timeout error - application closed after 5 seconds");
				
				return;
			}
			
			// Waits at most 5 s more for the reader thread to reach end of stream, so output is
			// complete before it is read.
			readerThread.join(TimeUnit.SECONDS.toMillis(5));
			
			int exitCode = process.exitValue();
			
			// Check exit code
			if (exitCode != 0) {
				String errorMessage = 
					"Błąd programu STM32CRCLib.exe (kod wyjścia: " + exitCode + ")\n" +
					"Output: " + output.toString();
				
				javax.swing.JOptionPane.showMessageDialog(
					null,
					errorMessage,
					"Błąd generowania hasła",
					javax.swing.JOptionPane.ERROR_MESSAGE
				);
				
				// Log the error
				logPasswordToFile(serialNumber, "", "Exit code: " + exitCode);
				
				return;
			}
			
			// Get the generated password from the output
			String generatedPassword = output.toString().trim();
			
			if (generatedPassword.isEmpty()) {
				javax.swing.JOptionPane.showMessageDialog(
					null,
					"Hasło generowane jest puste! Sprawdź komunikaty z programu STM32CRCLib.exe",
					"Błąd",
					javax.swing.JOptionPane.ERROR_MESSAGE
				);
				
				// Log the error
				logPasswordToFile(serialNumber, "", "Empty password generated");
				
				return;
			}
			
			// Set the password in the MQTT settings
			Parameter.MQTT_PASSWORD.setStringParam(generatedPassword);
			
			
			
			// Log the password to a file
			logPasswordToFile(serialNumber, generatedPassword, "");
			
		} catch (Exception e) {
			String errorMsg = "Błąd podczas generowania hasła: " + e.getMessage();
			e.printStackTrace();
			
			javax.swing.JOptionPane.showMessageDialog(
				null,
				errorMsg,
				"Błąd",
				javax.swing.JOptionPane.ERROR_MESSAGE
			);
		}
	}
	
	/**
	 * Logs MQTT device list to a file
	 */
	public static void logMqttDevToFile() {
		// Appends the getMqttDeviceId line to the device list under MQTT_PWD, creating the folder
		// first if needed. Errors are only printed.
		try {
			File logFile = new File("MQTT_PWD/mqtt_dev_list.txt");
			
			// Create directory if it doesn't exist
			if (!logFile.getParentFile().exists()) {
				logFile.getParentFile().mkdirs();
			}
			
			// Append to log file
			java.io.FileWriter writer = new java.io.FileWriter(logFile, true);
			String logEntry = getMqttDeviceId() + "\n";
			writer.write(logEntry);
			writer.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The tab index passed in is ignored, and getTabIdx always returns 0.
	 */
	@Override

	public void setTabIdx(int idx) {

	}

	@Override

	public int getTabIdx() {

		return 0;

	}
}

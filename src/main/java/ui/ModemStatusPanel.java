/*
 * Swing panel that shows a modem's GSM and connection status and lets the user queue modem
 * commands, reading every value from static Parameter fields. The outer panel builds four nested
 * panels; GSMInfoPanel, ModemStatePanel and TotalsPanel turn raw parameter values into display
 * strings in update(boolean) and then call super.update so their ParamTextField subclasses return
 * those strings. Command buttons write a code into Parameter.MODEM_COMMAND, then queue
 * WRITE_MODEM_COMMAND followed by MODEM_EXECUTE_COMMAND on main.comEngine. Nested enums map
 * numeric codes to labels and fall back to a default constant for unknown codes. Several
 * sub-panels and buttons are created or shown only when MAIN.fullControl is set.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.Button;
import ui.components.ParamComboBox;
import ui.components.ParamTextField;
import ui.components.SubPanel;
import ui.components.TextField;

import util.Common;
import util.Time;
import util.XPrintF;

/**
 * Keeps the MAIN instance so the inner action classes can reach main.comEngine. The constructor
 * sets the four public sub-panel fields, but modemStatePanel stays null unless MAIN.fullControl is
 * set.
 */
public class ModemStatusPanel extends AbstractParamPanel {
	final MAIN main;
	public TxTestPanel txTestPanel;
	public GSMInfoPanel gsmInfoPanel;
	public ModemStatePanel modemStatePanel;
	public TotalsPanel totalsPanel;

	//=================================== Enumerations ====================================
	enum ModemCom {
		/**
		 * Codes for the modem's active command signal, read from Parameter.MODEM_COM. Each
		 * constant carries a display label and its numeric code, and 255 also serves as the
		 * fallback for codes not listed.
		 */
		Idle("bezczynny", 0),
		Busy("zaj\u0119ty", 1),
		Ok("sukces", 2),
		Delay("op\u00f3\u017anienie", 3),
		Error("b\u0142\u0105d", 4),
		Timeout("timeout", 5),
		Blad("kod nieznany", 255);

		int code;
		String name;

		ModemCom(String name, int code) {
			this.name = name;
			this.code = code;
		}

		/**
		 * Linear scan over values(). Any code without a matching constant, including a negative
		 * int cast from the long parameter, yields Blad rather than null, so callers can read
		 * .name without a null check.
		 */
		public static ModemCom find(int code) {
			for (ModemCom c : ModemCom.values())
				if (c.code == code) return c;
			return ModemCom.Blad;
		}
	}

	/**
	 * Connection-engine states read from Parameter.MODEM_STATE. The codes are not contiguous, and
	 * TotalsPanel counts any value at or above 0x64 (Connected onward, Blad included) as
	 * connected.
	 */
	enum ModemState {
		Unknown("nieznany", 0),
		InvalidSettings("b\u0142\u0119dne ustawienia", 0x01),
		PowerOn("w\u0142\u0105czanie", 0x0A),
		Reset("reset", 0x0B),
		Init("inicjalizacja", 0x0C),
		Registration("rejestracja", 0x0D),
		Operator("operator", 0x0E),
		SMSonly("tylko SMSy", 0x0F),
		Connecting("\u0142\u0105czenie", 0x10),
		Closing("roz\u0142\u0105czanie", 0x11),
		Connected("po\u0142\u0105czony", 0x64),
		Sending("wysy\u0142ka", 0x65),
		ConnectionTest("test po\u0142\u0105czenia", 0x66),
		ClockSync("synchronizacja", 0x68),
		ReadSMS("odczyt SMS", 0x69),
		SendSMS("wysy\u0142ka SMS", 0x6A),
		ModemStateReturnPoint("stan przejsciowy", 0x78),
		Blad("B\u0142\u0105d", 0xFF);

		int code;
		String name;

		ModemState(int code) {
			this.code = code;
		}

		ModemState(String name, int code) {
			this.name = name;
			this.code = code;
		}

		/**
		 * Unmatched codes return Blad, whose own code is 0xFF, so ModemStatePanel always gets a
		 * label.
		 */
		public static ModemState find(int code) {
			for (ModemState s : ModemState.values())
				if (s.code == code) return s;
			return ModemState.Blad;
		}
	}

	/**
	 * Operator constants keyed by a small numeric code. The GSM info panel takes the last two
	 * decimal digits of the reported operator number as that code. Some constants share a display
	 * label but have distinct codes.
	 */
	enum Operator {
		Nieznanay(0),
		Plus(1),
		TMobile("T-Mobile", 2),
		Orange(3),
		PTKC(5),
		Play(6),
		Netia(7),
		Lycamobile(9),

		Sferia("Sferia", 10),
		Nordisk(11),
		Polsat(12),
		Sferia2("Sferia", 13),
		Sferia3("Sferia", 14),
		CenterNet(15),
		Mobyland(16),
		Aero2(17),

		AMD_Telecom("AMD Telecom", 18),
		Teleena(19),
		MobileNet("Mobile.Net", 20),
		Exteri(21),
		Arcomm(22),
		Amicomm(23),
		WideNet(24),
		BST("BS&T", 25),

		ATE(26),
		Intertelcom(27),
		PhoneNet(28),
		Interfonica(29),
		GrandTel(30),
		PhoneIT("Phone IT", 31),
		Voxbone(32),
		Truphone(33);

		int code;
		String name;

		/**
		 * Constants declared with only a code take their own identifier, from Enum.name(), as the
		 * display label.
		 */
		Operator(int code) {
			name = name();
			this.code = code;
		}

		Operator(String name, int code) {
			this.name = name;
			this.code = code;
		}

		/**
		 * Unmatched codes fall back to Nieznanay (code 0); for example, code 4, which no constant
		 * has, returns Nieznanay.
		 */
		public static Operator find(int code) {
			for (Operator o : Operator.values())
				if (o.code == code) return o;
			return Operator.Nieznanay;
		}
	}

	/**
	 * Registration codes from Parameter.MODEM_REG with localized labels. The labels are fetched
	 * from MAIN.language once, when this enum class is first initialized. MAIN.language must
	 * therefore be set by then, and a later language change does not alter them.
	 */
	enum Registration {
		nie_zalogowany(0,MAIN.language.getText(LanguageText.nie_zalogowany)),
		zarejestrowany(1,MAIN.language.getText(LanguageText.zarejestrowany)),
		poszukuje(2,MAIN.language.getText(LanguageText.poszukuje)),
		odmowa(3,MAIN.language.getText(LanguageText.odmowa)),
		nieznana(4,MAIN.language.getText(LanguageText.Nieznana)),
		roaming(5,MAIN.language.getText(LanguageText.roaming)),
		wprowadzanie_pin(6,MAIN.language.getText(LanguageText.wprowadzanie_pin)),
		inicjalizacja(7,MAIN.language.getText(LanguageText.inicjalizacja)),
		brak_odpowiedzi(0x0A,MAIN.language.getText(LanguageText.brak_odpowiedzi)),
		brak_karty(0x0B,MAIN.language.getText(LanguageText.brak_karty)),
		blad_PIN(0x0C,MAIN.language.getText(LanguageText.blad_PIN)),
		blad_PUK(0x0D,MAIN.language.getText(LanguageText.blad_PUK)),
		brak_pin(0x0E,MAIN.language.getText(LanguageText.brak_pin)),
		blad(0xFF,MAIN.language.getText(LanguageText.Blad));

		int code;
		String name;

		Registration(int code) {
			this.code = code;
		}

		Registration(int code, String name) {
			this.code = code;
			this.name = name;
		}

		/**
		 * Unlike find, this returns a fixed fallback text, not the blad constant's label, when no
		 * code matches; code 8, for example, gets the fallback.
		 */
		public static String getName(int code) {
			for (Registration r : values()) {
				if(r.code == code) return r.name;
			}
			return "Brak informacji";
		}
		public static Registration find(int code) {
			for (Registration r : Registration.values()) {
				if(r.code == code) return r;
			}
			return Registration.blad;
		}
	}
	//===================================== Static functions ======================================
	public static void openWebpage(URI uri) {
	    // Desktop is only obtained when the platform supports it, and browsing is attempted only
	    // if BROWSE is supported. Otherwise the call does nothing, and any failure from browse is
	    // printed, not thrown.
	    Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
	    if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
	        try {
				desktop.browse(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}

	public static void openWebpage(String addr) {
	    try {
	    	// The string is parsed as a URL before it is converted, so an address without a known
	    	// protocol fails with MalformedURLException. Both checked exceptions are printed and
	    	// swallowed.
	    	openWebpage(new URL(addr).toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}		
	}

	//===================================== Buttons ======================================
	public ButtonAction actionRead = new ButtonAction("Odczytaj ustawienia");
	/**
	 * ButtonAction.actionPerformed picks its branch by each action's identity, not by its caption,
	 * so buttons must be built from these exact field instances.
	 */
	public ButtonAction actionTest = new ButtonAction("Test po\u0142\u0105czenia");
	public ButtonAction actionSync = new ButtonAction("Synchronizacja czasu");
	public ButtonAction actionShowLoc = new ButtonAction("Poka\u017c lokalizacj\u0119 w google maps");

	/**
	 * Inner, non-static class, so actionPerformed can reach the enclosing panel's main and compare
	 * this against the outer action fields.
	 */
	public class ButtonAction extends AbstractAction {
		public ButtonAction(String caption) {
			super(caption);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(this == actionShowLoc) {
				// Coordinates are stored as integers whose first two digits are whole degrees. For
				// example, 5212345 becomes 52.12345. Values with fewer than three digits make the
				// action return without opening anything.
				String lat = String.format("%d", Parameter.SYS_LATITUDE.value);
				String lon = String.format("%d", Parameter.SYS_LONGITUDE.value);
				if(lat.length() < 3 || lon.length() < 3) return;

				lat = lat.substring(0,2) + "." + lat.substring(2);
				lon = lon.substring(0,2) + "." + lon.substring(2);
				// Opens a map query in the default browser. The query always appends N and E as
				// the hemisphere letters.
				ModemStatusPanel.openWebpage("http://maps.google.com/?q=" + lat + "N," + lon + "E");
			} else if(this == actionRead) {
				main.comEngine.queueTask(TaskId.READ_MODEM_CONFIG);
				main.comEngine.queueTask(TaskId.READ_MODEM_STATUS);
			} else if(this == actionTest) {
				// The command code is set before WRITE_MODEM_COMMAND is queued, and the execute
				// task follows the write. Every other modem command in this file uses the same
				// order.
				Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x707L); // modem connection test
				main.comEngine.queueTask(TaskId.WRITE_MODEM_COMMAND);
				main.comEngine.queueTask(TaskId.MODEM_EXECUTE_COMMAND);
			} else if(this == actionSync) {
				Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x303L);	// modem clock sync
				main.comEngine.queueTask(TaskId.WRITE_MODEM_COMMAND);
				main.comEngine.queueTask(TaskId.MODEM_EXECUTE_COMMAND);
			}
		}
	}

	/**
	 * Lays out two columns in the north area: GSM info with the optional transmit test on the
	 * left, and the optional modem-state panel with the totals on the right. txTestPanel is always
	 * constructed even when it is not added. The button row exists only when editable is false,
	 * and it stays empty unless MAIN.fullControl is set.
	 */
	public ModemStatusPanel(MAIN _main, boolean editable) {
		super(new BorderLayout());
		main = _main;

		JPanel top = new JPanel(); add(top, BorderLayout.NORTH);
		Box box;
		top.add(box = Box.createHorizontalBox());
		JPanel left = new JPanel(new BorderLayout()); JPanel right = new JPanel(new BorderLayout());
		box.add(left); box.add(right);

		left.add(box = Box.createVerticalBox(), BorderLayout.NORTH);
		box.add(gsmInfoPanel = new GSMInfoPanel());
		txTestPanel = new TxTestPanel();
		if(MAIN.fullControl) box.add(txTestPanel);

		right.add(box = Box.createVerticalBox(), BorderLayout.NORTH);
		if(MAIN.fullControl) box.add(modemStatePanel = new ModemStatePanel());
		box.add(totalsPanel = new TotalsPanel());

		if(!editable) {
			JPanel buttons = new JPanel(); buttons.setLayout(new FlowLayout()); add(buttons, BorderLayout.SOUTH);
			if(MAIN.fullControl) {
				buttons.add(new Button(actionSync));
				buttons.add(new Button(actionTest));
				buttons.add(new Button(actionShowLoc));
			}
		}
	}

	/**
	 * Maps the raw CSQ value onto a percentage of 32. For example, 16 gives 16/32*100 = 50 %, and
	 * 31 rounds 96.875 to 97 %. 0xFF means no reading and returns the localized no-information
	 * text.
	 */
	public static String csqConv2(){
		long l = Parameter.MODEM_CSQ.value;
		if(l == 0xFF) return MAIN.language.getText(LanguageText.BrakInformacji);
		return String.format("%d %%", Math.round(Double.valueOf(l) / 32.0 * 100.0));
	}

	/**
	 * @return the raw CSQ value as a string; the signal level bucket computed here
	 * 		(<= 4: 1, > 4 and < 18: 2, >= 18 and < 24: 3, >= 24 and <= 32: 4) is not used
	 */
	public static String csqConv(){
		long l = Parameter.MODEM_CSQ.value;
		// 0xFF returns a fixed, non-localized text here, unlike csqConv2.
		if(l == 0xFF) return "brak danych";
		int x = (int)l;
		int lvl = 0;
		if(x <= 4){
			lvl = 1;
		}
		else if(x > 4 && x < 18){
			lvl = 2;
		}
		else if(x >= 18 && x < 24){
			lvl = 3;
		}
		else if(x >= 24 && x <= 32){
			lvl = 4;
		}
		return String.format("%d", l);
	}

	/**
	 * Three-way mapping of the jamming parameter: 0xFF means no data, 0 means nothing detected,
	 * and any other value counts as detected.
	 */
	public static String jammingConv(){
		long l = Parameter.P_JAMMING_TIME.value;
		if(l == 0xFF) return MAIN.language.getText(LanguageText.BrakInformacji);
		else if (l == 0x00 ) return MAIN.language.getText(LanguageText.NieWykrytoJammingu);
		else return MAIN.language.getText(LanguageText.WykrytoJamming);

	}


	//===================================== GSMInfoPanel ========================================
	public class GSMInfoPanel extends AbstractParamPanel {
		/**
		 * One plain text field per server connection slot. update() fills them directly instead of
		 * through the ParamTextField mechanism.
		 */
		TextField txtConnection[];

		ParamTextField ptfIMEI, ptfGMT, ptfREG,ptfCSQ, ptfOperator, ptfLastConnectionTestTime,ptfNextConnectionTestTime,
				ptfLastClockSyncTime,ptfLon, ptfLat,ptfHiddenTestTime, ptfLastPeriodicTestTime, ptfJamming,ptfNextClockSyncTime,ptfHiddenTestCnt,ptfLastReceptionTime;
		/**
		 * Display strings computed in update(boolean) and returned by the anonymous ParamTextField
		 * overrides. They are null until the first update runs.
		 */
		String localIP, imei, gmt,reg,operator,lastConTestTime,nextConTestTime, lastClockSync,nextClockSync, lat, lon, hiddenTestCnt,hiddenTestTime, nextPeriodicTestTime, lastPeriodicTestTime;

		public GSMInfoPanel() {
			super(new BorderLayout());
			Box vBox = Box.createVerticalBox();
			add(vBox, BorderLayout.NORTH);

			// Assigns a static field of SubPanel, so the value is shared with any later code that
			// reads it, including other panels.
			SubPanel.defaultTextFieldColumns = 16;

			JPanel imeiPanel = new JPanel(new BorderLayout()), imeiTop = new JPanel(new BorderLayout()), imeiBottom = new JPanel(new GridLayout(0,4,5,6));

			JPanel imeiTopRight = new JPanel(new BorderLayout()), imeiTopLeft = new JPanel(new GridLayout(0, 1, 5, 6));

			imeiPanel.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.PolaczeniaCzasImeiModemu)));
			vBox.add(imeiPanel);
			Box imeiVBox = Box.createVerticalBox();
			imeiVBox = Box.createVerticalBox();

			imeiPanel.add(imeiVBox, BorderLayout.NORTH);
			imeiVBox.add(imeiTop);
			imeiVBox.add(Box.createVerticalStrut(6));
			imeiVBox.add(imeiBottom);

			imeiTop.add(imeiTopLeft, BorderLayout.WEST);
			imeiTop.add(imeiTopRight, BorderLayout.CENTER);

			imeiTopLeft.add(new JLabel(MAIN.language.getText(LanguageText.SerwerCentrali) + ":", JLabel.RIGHT));
			imeiTopLeft.add(new JLabel(MAIN.language.getText(LanguageText.SerwerProgramujacy) + ":", JLabel.RIGHT));
			imeiTopLeft.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(6,22,5,0), BorderFactory.createLineBorder(Common.colorPurple,0) ));
			imeiTopRight.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,6), BorderFactory.createLineBorder(Common.colorPurple,0) ));

			// The initial text is a placeholder. update() replaces it with connection details, or
			// with an empty string when the data is invalid.
			txtConnection = new TextField[2];
			imeiTopRight.add(imeiVBox = Box.createVerticalBox(), BorderLayout.NORTH);
			imeiVBox.add(txtConnection[0] = new TextField(), BorderLayout.CENTER);
			txtConnection[0].setHorizontalAlignment(JTextField.CENTER);
			txtConnection[0].setText("Hello");

			imeiVBox.add(Box.createVerticalStrut(6));
			imeiVBox.add(txtConnection[1] = new TextField(), BorderLayout.CENTER);
			txtConnection[1].setHorizontalAlignment(JTextField.CENTER);
			txtConnection[1].setText("Hello");

			imeiBottom.add(new JLabel(MAIN.language.getText(LanguageText.CzasGMT) + ":", JLabel.RIGHT));
			// Each anonymous ParamTextField returns a string precomputed by the enclosing panel,
			// so its value depends on update(boolean) having filled that string first.
			imeiBottom.add(new SubPanel(ptfGMT = new ParamTextField(Parameter.TIMER_S) { @Override public String update() { return gmt; } }));

			imeiBottom.add(new JLabel(MAIN.language.getText(LanguageText.IMEImodemu) + ":", JLabel.RIGHT));
			imeiBottom.add(ptfIMEI = new ParamTextField(Parameter.MODEM_IMEI) { @Override public String update() { return imei; } });

			JPanel gsmParams = new JPanel(new GridLayout(0,4,5,6));
			gsmParams.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.StanPolaczenGSM)));
			vBox.add(gsmParams);

			gsmParams.add(new JLabel(MAIN.language.getText(LanguageText.RejestracjaCREG)+ ":", JLabel.RIGHT));
			gsmParams.add(new SubPanel(ptfREG = new ParamTextField(Parameter.MODEM_REG) { @Override public String update() { return reg; } }));

			gsmParams.add(new JLabel(MAIN.language.getText(LanguageText.Operator)+ ":", JLabel.RIGHT));
			gsmParams.add(ptfOperator = new ParamTextField(Parameter.MODEM_OPERATOR) { @Override public String update() { return operator; } });

			gsmParams.add(new JLabel(MAIN.language.getText(LanguageText.AktualneCSQ)+ ":", JLabel.RIGHT));
			// Shows csqConv's raw CSQ number rather than the percentage from csqConv2.
			gsmParams.add(new SubPanel(ptfCSQ = new ParamTextField(Parameter.MODEM_CSQ) { @Override public String update() { return csqConv(); } }));


			gsmParams.add(new JLabel(MAIN.language.getText(LanguageText.OdczytStanuZa)+ ":", JLabel.RIGHT));
			gsmParams.add(ptfNextConnectionTestTime = new ParamTextField(Parameter.MODEM_CONNECTION_TEST_INTERVAL_S) { @Override public String update() { return nextConTestTime; } });


			gsmParams.add(new JLabel(MAIN.language.getText(LanguageText.Jamming)+ ":", JLabel.RIGHT));
			gsmParams.add(new SubPanel(ptfJamming = new ParamTextField(Parameter.P_JAMMING_TIME) { @Override public String update() { return jammingConv(); } }));

			JPanel bearerPanel = new JPanel(new GridLayout(0,4,5,6));
			// The title and the latitude/longitude rows depend on MAIN.fullControl, and the whole
			// panel is added to the layout only under that flag, below.
			bearerPanel.setBorder(Common.createDefaultBorder( MAIN.fullControl ? "Czas i lokalizacja GSM" : "Czas GSM"));
			bearerPanel.add(new JLabel("Czas synch. GMT:", JLabel.RIGHT));
			bearerPanel.add(new SubPanel(ptfLastClockSyncTime = new ParamTextField(Parameter.CLOCK_SYNC_INTERVAL_S) { @Override public String update() { return lastClockSync; } }));

			bearerPanel.add(new JLabel("Nast\u0119pna synch. za:", JLabel.RIGHT));
			bearerPanel.add(ptfNextClockSyncTime = new ParamTextField(Parameter.CLOCK_SYNC_INTERVAL_S) { @Override public String update() { return nextClockSync; } });

			if (MAIN.fullControl) {
				bearerPanel.add(new JLabel("Szeroko\u015b\u0107 geograficzna:", JLabel.RIGHT));
				bearerPanel.add(new SubPanel(ptfLat = new ParamTextField(Parameter.SYS_LATITUDE) {
					@Override
					public String update() {
						return lat;
					}
				}));

				bearerPanel.add(new JLabel("D\u0142ugo\u015b\u0107 geograficzna:", JLabel.RIGHT));
				bearerPanel.add(new SubPanel(ptfLon = new ParamTextField(Parameter.SYS_LONGITUDE) {
					@Override
					public String update() {
						return lon;
					}
				}));
			}

			if(MAIN.fullControl) vBox.add(bearerPanel);

			JPanel testPanel = new JPanel(new GridLayout(0,4,5,6));
			testPanel.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.WysylkaTestow)));
			vBox.add(testPanel);

			testPanel.add(new JLabel(MAIN.language.getText(LanguageText.WysylkaTestowNiejawnych) + ":", JLabel.RIGHT));
			testPanel.add(new SubPanel(ptfHiddenTestCnt = new ParamTextField(Parameter.SYS_TOTAL_HIDDEN_TESTS_SENT)));

			testPanel.add(new JLabel(MAIN.language.getText(LanguageText.NastepnyZa) + ":", JLabel.RIGHT));
			testPanel.add(ptfHiddenTestTime = new ParamTextField(Parameter.SYS_HIDDEN_TEST_INTERVAL_E) { @Override public String update() { return hiddenTestTime; } });


			testPanel.add(new JLabel(MAIN.language.getText(LanguageText.OstatniTestJawny) + ":", JLabel.RIGHT));
			testPanel.add(new SubPanel(ptfLastPeriodicTestTime = new ParamTextField(Parameter.SYS_LAST_TEST_TIME_S) { @Override public String update() { return lastPeriodicTestTime; } }));

			testPanel.add(new JLabel(MAIN.language.getText(LanguageText.NastepnyTestJawnyZa)+ ":", JLabel.RIGHT));
			testPanel.add(new ParamTextField(Parameter.SYS_TEST_INTERVAL_S) { @Override public String update() { return nextPeriodicTestTime; } });

			// Called after all rows are added, so every text field created above becomes
			// read-only.
			Common.setEditableForAllTextFields(false, this);
		}

		/**
		 * Builds every display string from current parameter values, then calls super.update so
		 * the overriding fields pick them up. The connection fields are refreshed after that.
		 * Dates are shown from device seconds plus SYS_GMTSYNC_OFFSET_S.
		 */
		@Override public void update(boolean valid) {
			
			localIP = Parameter.MODEM_LOCAL_IP.value > 0 ? Parameter.MODEM_LOCAL_IP.valueToString() : "--";
			imei = Parameter.MODEM_IMEI.string.length() > 0 ? Parameter.MODEM_IMEI.string : "--";

			long creg = Parameter.MODEM_REG.value;
			// Codes 0 to 0xFE show as the code plus its label; for example, 5 gives 5 followed by
			// the roaming label. 0xFF and above show --.
			if(creg < 0xFF) this.reg = creg + ": " + Registration.getName((int)creg);
			else this.reg = "--";

			long op = Parameter.MODEM_OPERATOR.value;
			// 0xFFFFFFFF means no operator. Otherwise the last two decimal digits choose the
			// constant, e.g. 26006 % 100 = 6. The text after the number comes from the enum's
			// toString(), which is the constant identifier, not its name field.
			if(op != 0xFFFFFFFFL) this.operator = op + " " + Operator.find((int)(op % 100));
			else this.operator = "--";

			long clockOffset = Parameter.SYS_GMTSYNC_OFFSET_S.value;
			// Seconds left until the next connection test are the interval minus the time elapsed
			// since the last test. For example, interval 600, timer 1000 and last test 700 give
			// 300, shown as 300s / 600s. An overdue (negative) result is shown as 0.
			long conTT = Parameter.MODEM_CONNECTION_TEST_INTERVAL_S.value - (Parameter.TIMER_S.value - Parameter.SYS_LAST_CONNECTION_TEST_TIME_S.value);
			this.lastConTestTime = Time.sec2TimeDate(Parameter.SYS_LAST_CONNECTION_TEST_TIME_S.value + clockOffset);
			this.nextConTestTime = Math.max(0,conTT) + "s / " + Parameter.MODEM_CONNECTION_TEST_INTERVAL_S.value + "s";

			// An offset of zero or below leaves the GMT field empty instead of showing
			// unsynchronized device time.
			this.gmt = clockOffset > 0 ? Time.sec2TimeDate(Parameter.TIMER_S.value + clockOffset) : "";

	// geografia

			this.lat = "" + Parameter.SYS_LATITUDE.value;
			this.lon = "" + Parameter.SYS_LONGITUDE.value;

			// Uses the same two-digit degree split as the map button. For example, longitude
			// 2101234 becomes 21.01234E, and fewer than three digits shows --.
			lat = lat.length() >= 3 ? lat.substring(0,2) + "." + lat.substring(2) + "N" : "--";
			lon = lon.length() >= 3 ? lon.substring(0,2) + "." + lon.substring(2) + "E" : "--";
			
	// Testy niejawne
			
			if (Parameter.SYS_HIDDEN_TEST_INTERVAL_E.value > 0) {
				// The enumerated setting maps to seconds: 2 gives 30, 3 gives 60, and any other
				// positive value falls back to 6000. For example, setting 3 with 25 s elapsed
				// since the last hidden test shows 35s / 60s. Zero or below shows the disabled
				// text.
				long hiddenTestInterval = 6000;
				if(Parameter.SYS_HIDDEN_TEST_INTERVAL_E.value == 2) hiddenTestInterval = 30;
				else if(Parameter.SYS_HIDDEN_TEST_INTERVAL_E.value == 3) hiddenTestInterval = 60;
				long hTT = Math.max(hiddenTestInterval - (Parameter.TIMER_S.value - Parameter.SYS_LAST_HIDDEN_TEST_TIME_S.value), 0);
				hiddenTestTime = hTT + "s / " + hiddenTestInterval + "s";
			} else {
				 hiddenTestTime = "wy\u0142\u0105czone";
			}
				
	// Testy jawne
			

			long pTT = Math.max(Parameter.SYS_TEST_INTERVAL_S.value - (Parameter.TIMER_S.value - Parameter.SYS_LAST_TEST_TIME_S.value), 0);
			// A last-test time of 0 shows --. pTT, the seconds remaining in the periodic interval,
			// is clamped at 0 before it is formatted with Time.secToDMS.
			lastPeriodicTestTime = Parameter.SYS_LAST_TEST_TIME_S.value > 0 ? Time.sec2TimeDate(Parameter.SYS_LAST_TEST_TIME_S.value + clockOffset) : "--";
			nextPeriodicTestTime = Time.secToDMS(pTT);

	// Synchro
			
			long clockSyncTime = Parameter.CLOCK_SYNC_INTERVAL_S.value - (Parameter.TIMER_S.value - Parameter.SYS_GMTSYNC_TIMER_S.value);
			// Seconds until the next clock sync, measured from SYS_GMTSYNC_TIMER_S and clamped at
			// 0. An interval of 0 makes the last-sync field show --.
			clockSyncTime = Math.max(clockSyncTime,0);
			this.nextClockSync = Time.secToDMS(clockSyncTime) + " / " + Time.secToDMS(Parameter.CLOCK_SYNC_INTERVAL_S.value);
			this.lastClockSync = Parameter.CLOCK_SYNC_INTERVAL_S.value > 0 ? Time.sec2TimeDate(Parameter.SYS_GMTSYNC_TIMER_S.value + clockOffset) : "--";

			super.update(valid); // items with overridden update() will be updated by it but any other controls need to be updated manually here
			// The connection fields are set inside a Runnable handed to Common.runOnEDT rather
			// than directly. The Runnable reads the connection parameters when it runs, not when
			// update was called.
			Runnable r = new Runnable() {	@Override	public void run() {
				boolean connected[] = new boolean[2];
				boolean active[] = new boolean[2];

				// Bit 0x01 of the bitfield marks the slot active, and bit 0x02 selects TCP over
				// UDP. State 3 is the only value shown as connected. With invalid data the text is
				// cleared and the field is made non-opaque.
				active[0] = (Parameter.MODEM_CONNECTION_0_BITFIELDS.value & 0x01) != 0;
				connected[0] = Parameter.MODEM_CONNECTION_0_STATE.value == 3;
				txtConnection[0].setText(valid ? (active[0] ?
						(connected[0] ? MAIN.language.getText(LanguageText.polaczonyZ) + " " :
							   MAIN.language.getText(LanguageText.niePolaczonyZ) + " "):
											MAIN.language.getText(LanguageText.wylaczony) + " ")
											+ Common.ipFormat(Parameter.MODEM_CONNECTION_0_IP.value) + " : " + Parameter.MODEM_CONNECTION_0_PORT.value +
											((Parameter.MODEM_CONNECTION_0_BITFIELDS.value & 0x02) != 0 ? "  TCP" : "  UDP")
										  : "");

				txtConnection[0].setOpaque(valid);
				txtConnection[0].setBackground(connected[0] ? Common.colorGreenBackground : Common.colorRedBackground);

				active[1] = (Parameter.MODEM_CONNECTION_1_BITFIELDS.value & 0x01) != 0;
				connected[1] = Parameter.MODEM_CONNECTION_1_STATE.value == 3;
				txtConnection[1].setText(valid ? (active[1] ?
						(connected[1] ? MAIN.language.getText(LanguageText.polaczonyZ) + " " :
							   MAIN.language.getText(LanguageText.niePolaczonyZ) + " "):
											MAIN.language.getText(LanguageText.wylaczony) + " ")
											+ Common.ipFormat(Parameter.MODEM_CONNECTION_1_IP.value) + " : " + Parameter.MODEM_CONNECTION_1_PORT.value +
											((Parameter.MODEM_CONNECTION_1_BITFIELDS.value & 0x02) != 0 ? "  TCP" : "  UDP")
										  : "");

				txtConnection[1].setOpaque(valid);
				// Slot 0 turns red whenever it is not connected. Slot 1 turns grey when inactive,
				// and red only when active but not connected.
				txtConnection[1].setBackground(connected[1] ? Common.colorGreenBackground : active[1] ? Common.colorRedBackground : new Color(230, 230, 230));
			}};
			Common.runOnEDT(r);
		}
	}

	//===================================== ModemStatePanel ========================================
	public class ModemStatePanel extends AbstractParamPanel {
		ParamTextField ptfState, ptfCom, ptfStep, ptfRetryCnt, ptfTimestamp, ptfDelay, ptfTimeout, ptfTotalResets;
		long remains;
		String state, action, delay, timestamp;
		public ModemStatePanel() {
			super();
			super.setBorder(Common.createDefaultBorder("Stan silnika modemu")); super.setLayout(new GridLayout(0,2,5,6));
			super.add(new JLabel("Stan po\u0142\u0105czenia:", JLabel.RIGHT)); super.add(new SubPanel(ptfState = new ParamTextField(Parameter.MODEM_STATE) { @Override public String update() { return state; } }));
			super.add(new JLabel("Aktywny sygna\u0142:", JLabel.RIGHT)); super.add(new SubPanel(ptfCom = new ParamTextField(Parameter.MODEM_COM) { @Override public String update() { return action; } }));
			super.add(new JLabel("Op\u00f3\u017anienie:", JLabel.RIGHT)); super.add(new SubPanel(ptfDelay = new ParamTextField(Parameter.MODEM_DELAY_MS) { @Override public String update() { return delay; } }));
			JPanel p;
			super.add(p = new JPanel()); p.setLayout(new GridLayout(0,2,5,6));
				p.add(new JLabel("Krok:", JLabel.RIGHT)); p.add(new SubPanel(ptfStep = new ParamTextField(Parameter.MODEM_STEP), 6));

			super.add(p = new JPanel()); p.setLayout(new GridLayout(0,2,5,6));
				p.add(new JLabel("Powt.:", JLabel.RIGHT)); p.add(new SubPanel(ptfRetryCnt = new ParamTextField(Parameter.MODEM_RETRY_CNT), 6));

			super.add(p = new JPanel()); p.setLayout(new GridLayout(0,2,5,6));
				p.add(new JLabel("Czas:", JLabel.RIGHT)); p.add(new SubPanel(ptfTimestamp = new ParamTextField(Parameter.MODEM_TIMESTAMP_S) { @Override public String update() { return timestamp; } }, 6));

			super.add(p = new JPanel()); p.setLayout(new GridLayout(0,2,5,6));
				p.add(new JLabel("Resety:", JLabel.RIGHT)); p.add(new SubPanel(ptfRetryCnt = new ParamTextField(Parameter.SYS_TOTAL_MODEM_RESETS), 6));

			Common.setEditableForAllTextFields(false, this);
		}

		/**
		 * State and command show the raw code in parentheses followed by the enum label. For
		 * example, MODEM_STATE 0x64 gives (100) plus the Connected label.
		 */
		@Override public void update(boolean valid) {
			this.state = "(" + Parameter.MODEM_STATE.value + ") " + ModemState.find((int)Parameter.MODEM_STATE.value).name;
			this.action  = "(" + Parameter.MODEM_COM.value + ") " + ModemCom.find((int)Parameter.MODEM_COM.value).name;
			// Remaining delay is the delay in whole seconds minus the time since
			// MODEM_TIMESTAMP_S, clamped at 0. For example, 30000 ms, timer 1000 and timestamp 990
			// give 20, shown as 20s / 30s. 0xFFFFFFFF shows --.
			remains = Math.max(0, Parameter.MODEM_DELAY_MS.value/1000 - (Parameter.TIMER_S.value - Parameter.MODEM_TIMESTAMP_S.value));
			this.delay = (Parameter.MODEM_DELAY_MS.value == 0xFFFFFFFFL ? "--" : (remains + "s / " + (Parameter.MODEM_DELAY_MS.value / 1000) + "s"));
			// Seconds since MODEM_TIMESTAMP_S, not clamped, so a timestamp ahead of the timer
			// shows a negative number.
			this.timestamp = (Parameter.TIMER_S.value - Parameter.MODEM_TIMESTAMP_S.value) + "s";
			super.update(valid);
		}
	};

	//===================================== TotalsPanel =====================================
	public class TotalsPanel extends AbstractParamPanel {
		ParamTextField txtTotalSMSSent, txtLastSMSSentTime, txtTotalSMSReceived, txtLastSMSReceivedTime, txtTotalBytesSent, txtTotalBytesReceived,
			txtTotalDisconnectedTime, txtTotalConnectedTime, txtTotalRunningTime;
		boolean connected;
		long conTime, disTime, runTime;
		double conPercent, disPercent;
		String totalConnected, totalDisconnected, totalRunTime, lastReceptionTime = "";

		public TotalsPanel() {
			super(new GridLayout(0,2,5,6)); super.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.PodsumowanieTransmisji)));
			super.add(new JLabel(MAIN.language.getText(LanguageText.WysylanoSMSow) + ":", JLabel.RIGHT));
			super.add(new SubPanel(txtTotalSMSSent = new ParamTextField(Parameter.SYS_TOTAL_SMSSENT)));

			super.add(new JLabel(MAIN.language.getText(LanguageText.OdebranoSMSow) + ":", JLabel.RIGHT));
			super.add(new SubPanel(txtTotalSMSReceived = new ParamTextField(Parameter.SYS_TOTAL_SMSRECEIVED)));

			super.add(new JLabel(MAIN.language.getText(LanguageText.WysylanoPrzezGPRS) + ":", JLabel.RIGHT));
			// postUpdate appends the localized byte unit to the default text rather than replacing
			// it.
			super.add(new SubPanel(txtTotalBytesSent = new ParamTextField(Parameter.SYS_TOTAL_BYTES_SENT) { @Override public String postUpdate(String s) { return s + " " + MAIN.language.getText(LanguageText.Bajtow); } }));

			super.add(new JLabel(MAIN.language.getText(LanguageText.OdebranoPrzezGPRS) + ":", JLabel.RIGHT));
			super.add(new SubPanel(txtTotalBytesReceived = new ParamTextField(Parameter.SYS_TOTAL_BYTES_RECEIVED) { @Override public String postUpdate(String s) { return s + " " + MAIN.language.getText(LanguageText.Bajtow); } }));

			super.add(new JLabel(MAIN.language.getText(LanguageText.OstatniOdbior) + ":", JLabel.RIGHT));
			super.add(new SubPanel(new ParamTextField(Parameter.SYS_LAST_RECEPTION_TIME_S) { @Override public String update() { return lastReceptionTime; } }));

			
			super.add(new JLabel(MAIN.language.getText(LanguageText.CzasPolaczeniaZBaza) + ":", JLabel.RIGHT));
			super.add(new SubPanel(txtTotalConnectedTime = new ParamTextField(Parameter.SYS_LAST_CONNECTED_TIME_S) { @Override public String update() { return totalConnected; } }));

			super.add(new JLabel(MAIN.language.getText(LanguageText.CzasBezPolaczenia) + ":", JLabel.RIGHT));
			super.add(new SubPanel(txtTotalDisconnectedTime = new ParamTextField(Parameter.SYS_LAST_DISCONNECTED_TIME_S) { @Override public String update() { return totalDisconnected; } }));

			super.add(new JLabel(MAIN.language.getText(LanguageText.CzasDzialaniaSystemu) + ":", JLabel.RIGHT));
			super.add(new SubPanel(txtTotalRunningTime = new ParamTextField(Parameter.TIMER_S) { @Override public String update() { return totalRunTime; } }));

			Common.setEditableForAllTextFields(false, this);
		}

		/**
		 * Values are recomputed only when valid. Otherwise the previous strings are kept and
		 * super.update(false) runs with them.
		 */
		@Override public void update(boolean valid) {
			if(valid) {
				// Any state code of 0x64 or above counts as connected, matching ModemState's
				// Connected and later codes.
				this.connected = Parameter.MODEM_STATE.value >= 0x64;
				conTime = Parameter.SYS_TOTAL_CONNECTED_TIME_S.value;
				disTime = Parameter.SYS_TOTAL_DISCONNECTED_TIME_S.value;
				runTime = Parameter.TIMER_S.value;
				if(connected) {
					// Stored totals cover finished periods, so the current open period is added:
					// time since the last disconnect when connected, otherwise time since the last
					// connect. For example, stored connected time 3000 s, timer 5000 and last
					// disconnect 4000 give 4000 s.
					conTime += Parameter.TIMER_S.value - Parameter.SYS_LAST_DISCONNECTED_TIME_S.value;
				} else {
					disTime += Parameter.TIMER_S.value - Parameter.SYS_LAST_CONNECTED_TIME_S.value;
				}
				// Both percentages are shares of TIMER_S; for example, 4000 of 5000 s gives 80.0%.
				conPercent = conTime * 100.0 / runTime;
				disPercent = disTime * 100.0 / runTime;

				totalConnected = String.format("%s (%2.1f%%)", Time.secToDMS(conTime), conPercent);
				totalDisconnected = String.format("%s (%2.1f%%)", Time.secToDMS(disTime), disPercent);
				totalRunTime = Time.secToDMS(runTime);
				long lRT = Parameter.SYS_LAST_RECEPTION_TIME_S.value;
				// A reception time of 0 shows --. Otherwise it is shifted by the GMT sync offset
				// before formatting, like the other dates.
				lastReceptionTime = lRT > 0 ? Time.sec2TimeDate(lRT + Parameter.SYS_GMTSYNC_OFFSET_S.value) : "--";
			}
			super.update(valid);
		}
	}

	//===================================== TxTestPanel ========================================
	public class TxTestPanel extends JPanel {
		TextField txtCode;

		/**
		 * Action.actionPerformed picks its branch by comparing itself with these instances, so the
		 * buttons below must be built from these fields.
		 */
		public Action modemSendTest = new Action("Wy\u015blij zdarzenie"),
					  modemSendHiddenTest = new Action("Wy\u015blij test niejawny"),
					  modemSendSMS = new Action("Wy\u015blij SMS"),
					  modemReset = new Action("Reset modemu"),
					  modemClose = new Action("Roz\u0142\u0105cz po\u0142\u0105czenie"),
					  modemShut = new Action("Roz\u0142\u0105cz kontekst"),
					  abortSending = new Action("Anuluj wysy\u0142k\u0119 alarm\u00f3w"),
					  enable2ndConnection = new Action("W\u0142\u0105cz drugie po\u0142\u0105czenie"),
					  disable2ndConnection = new Action("Wy\u0142\u0105cz drugie po\u0142\u0105czenie"),
					  setDebugLevel = new Action("Komunikaty modemu");

		/**
		 * Created only under MAIN.fullControl, together with the only button bound to
		 * setDebugLevel.
		 */
		ParamComboBox<String> cmbDbgLevel;

		public class Action extends AbstractAction {
			public Action(String name) {
				super(name);
			}

			@Override public void actionPerformed(ActionEvent e) {
				// The command is cleared first, so the final check queues nothing if no branch
				// sets a code.
				Parameter.setNumParam(Parameter.MODEM_COMMAND, 0L);
				if(this == modemSendTest) {
					String s = txtCode.getText();
					// The event code is cut to at most 8 characters and written back to the field,
					// so the user sees exactly what is stored in MODEM_TMPCODE.
					if(s.length() > 8) s = s.substring(0,8);
					txtCode.setText(s);
					Parameter.setStringParam(Parameter.MODEM_TMPCODE, s);
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x505L);
				} else if(this == modemSendHiddenTest) {
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x606L);
				} else if(this == modemSendSMS) {
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x404L);
				} else if(this == modemReset) {
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x101L);
				} else if(this == modemClose) {
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x202L);
				} else if(this == modemShut) {
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0xC0CL);
				} else if(this == abortSending) {
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0x808L);
				} else if(this == enable2ndConnection) {
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0xA0AL);
				} else if(this == disable2ndConnection) {
					Parameter.setNumParam(Parameter.MODEM_COMMAND, 0xB0BL);
				} else if (this == setDebugLevel ){
					// The selected index is written to the parameter in a SelIdx: form, and then
					// cmbDbgLevel.setParam() is called. Only WRITE_MODEM_COMMAND is queued, with
					// no execute task, and the early return skips the command check below.
					Parameter.SYS_DEBUG_MODEM.setValue("SelIdx:"+cmbDbgLevel.getSelectedIndex());
					cmbDbgLevel.setParam();
					XPrintF.xprintfn("Setting modem debug level: %d", Parameter.SYS_DEBUG_MODEM.value);
					main.comEngine.queueTask(TaskId.WRITE_MODEM_COMMAND);
					return;
				}

				// Only a non-zero command queues the write-then-execute pair. A zero code means no
				// branch matched.
				if(Parameter.MODEM_COMMAND.value != 0) {
					main.comEngine.queueTask(TaskId.WRITE_MODEM_COMMAND);
					main.comEngine.queueTask(TaskId.MODEM_EXECUTE_COMMAND);
				}
			}
		}

		/**
		 * The top row holds the event-code field and, under MAIN.fullControl, the debug-level
		 * selector. Eight command buttons fill the four-column grid below.
		 */
		public TxTestPanel() {
			super(new BorderLayout());
			Box vBox = Box.createVerticalBox();
			JPanel diagNorth = new JPanel(new FlowLayout());

			add(vBox, BorderLayout.CENTER);
			vBox.add(diagNorth);

			this.setBorder(Common.createDefaultBorder("Test Transmisji"));
			diagNorth.add(new JLabel("Kod zdarzenia:", JLabel.RIGHT));
			JPanel p; diagNorth.add(p = new JPanel(new BorderLayout()));
			diagNorth.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(-5,0,-5,0), BorderFactory.createEmptyBorder()));
			p.add(txtCode = new TextField(), BorderLayout.WEST);
			txtCode.setColumns(4);

			diagNorth.add(Box.createHorizontalBox().add(Box.createHorizontalStrut(40)));
			if(MAIN.fullControl){
				JPanel dbg = new JPanel(new FlowLayout());
				dbg.add(new JLabel("Poziom komunikat\u00f3w:"));
				// update is overridden to do nothing, so parameter refreshes never change the
				// user's selection. The selection starts at index 5.
				dbg.add(cmbDbgLevel = new ParamComboBox<String>(new Vector<String>(Arrays.asList(" 0 "," 1 "," 2 "," 3 "," 4 "," 5 ")), Parameter.SYS_DEBUG_MODEM) {
					@Override
					public void update(boolean updated) {}
				});
				cmbDbgLevel.setSelectedIndex(5);
				cmbDbgLevel.setEnabled(true);
				dbg.add(new Button(setDebugLevel));
				diagNorth.add(dbg);
			}

			vBox.add(Box.createVerticalStrut(3));
			vBox.add(p = new JPanel(new GridLayout(0,4,0,0)), BorderLayout.SOUTH);
			p.add(new Button(modemSendTest));
			p.add(new Button(modemSendSMS));
			p.add(new Button(modemReset));
			p.add(new Button(abortSending));

			p.add(new Button(modemSendHiddenTest));
			p.add(new Button(modemClose));
			p.add(new Button(modemShut));
			p.add(new Button(enable2ndConnection));
		}
	}
}

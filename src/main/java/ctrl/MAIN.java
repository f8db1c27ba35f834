/*
 * Entry point and central hub of the configurator: main hands util.C.r a callback that builds a
 * MAIN and calls start. start loads settings, derives the device capability flags from the device
 * name and firmware revision, builds the database, parameter control, packet sender and
 * communication engine, shows the frame, starts the engine threads and opens a serial or TCP
 * channel. Afterwards transports and tasks report back through connectionOk, connectionLost,
 * taskTimeout and authorize, which update comOk and isConnected, invalidate parameters and queue
 * tasks on comEngine. Other code reaches this instance through the static mainInstance, which
 * stays null until start runs, and reads the many static flags directly.
 */
package ctrl;

import codes.CodesIO;
import codes.Device;
import codes.GARTDefaultDevice;

import ctrl.tasks.ComTask;
import ctrl.tasks.Packet;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import pl.galsano.sia.cid.ProtocolMonitorThread;
import pl.galsano.workbench.commandLine.CMD;
import pl.galsano.workbench.commandLine.Command;

import rep.Database;
import rep.ParamControl;
import rep.Parameter;

import ui.MainPanel;
import ui.components.ConsolePane;

import util.Common;
import util.Images;
import util.RShelper;
import util.Settings;
import util.Time;
import util.XPrintF;
import util.logger.Logger;

public class MAIN {

	/**
	 * Passed to compileVersionNumber when VERSION_NUMBER is built. Because it is true,
	 * VERSION_NUMBER becomes "ver. 2.29.21 (admin)".
	 */
	public static final boolean flexibleFancyCustomMode = true;

	public static final int MIN_FW_VERSION = 0;

	public static final int MAX_FW_VERSION = 9999;

	public static final boolean GENERATE_5_EVENT_CODES = false;
	public static final boolean GENERATE_50_EVENT_CODES = false;

	/** Oficjalna wersja programu */
	public static final String MAIN_VERSION = "2.29";
	/**
	 * Kept as an int so compileNextSynchVersionNumber can add one to it. MINOR_ADMIN_VERSION below
	 * is the dotted text form, ".21".
	 */
	public static final int IMINOR_ADMIN_VERSION = 21;
	public static final String MINOR_ADMIN_VERSION = "." + IMINOR_ADMIN_VERSION;

	public static enum Channel {
		SERIAL, TCP
	}

	/**
	 * compileNextSynchVersionNumber uses only the opis label of SYNCH_VERSION.next().
	 */
	public static final Alfa SYNCH_VERSION = Alfa.ALFA;

	/**
	 * Trace with true: "2.29" + ".21" + " " + "(admin)" gives "2.29.21 (admin)". With false the
	 * result is "2.29.21 " with a trailing space.
	 */
	public static final String compileVersionNumber(boolean flexibleFancyCustomMode) {
		// numer podwersji dolaczany zawsze, niezaleznie od trybu
		return MAIN_VERSION + MINOR_ADMIN_VERSION + " " +
				(flexibleFancyCustomMode ? "(admin)" : "");
	}

	/**
	 * With true the minor number is raised by one and the label gets an admin prefix: "2.29.22
	 * (admin-" + label + ")". With false the minor number is dropped: "2.29 (" + label + ")".
	 */
	public static final String compileNextSynchVersionNumber(boolean flexibleFancyCustomMode) {
		return MAIN_VERSION +

				(flexibleFancyCustomMode ? "." + (IMINOR_ADMIN_VERSION + 1) : "") + " " +

				(flexibleFancyCustomMode ? "(admin-" + SYNCH_VERSION.next().opis + ")"
						: "(" + SYNCH_VERSION.next().opis + ")");
	}

	public static final String VERSION_NUMBER = "ver. " + compileVersionNumber(flexibleFancyCustomMode);
	/**
	 * start overwrites fullControl, onlyProgramming and TCPControl, so these initializers do not
	 * decide how start behaves.
	 */
	public static boolean fullControl = false;
	public static boolean onlyProgramming = false;
	public static boolean TCPControl = true;
	public static boolean KlientLOG = false;

	public static long ManipulatorSinceVer = 999;

	// DEBUGI
	public static boolean ProdMod_ShowExtraBytesCom = false;
	public static boolean ProdMod_ShowParams = false;
	public static boolean ProdMod_ShowRSdebuf = false;
	public static boolean ProdMod_ShowComTask = false;
	public static boolean displayQueuedTasks = false;
	public static boolean DEBUG_TASKS = false;

	/**
	 * start resets most of these flags and then sets them again from Settings.deviceName. isCR,
	 * hasOnlyIn1Out1, hasMqttFeature and isSTD4G are only ever set to true there, so they keep
	 * their initializers unless a name or revision matches.
	 */
	public static boolean hasDialer = true;
	public static boolean isCA = true;
	public static boolean isRF = true;
	public static boolean hasAC = true;
	public static boolean hasManipulator = true;
	public static boolean isCR = false;
	public static boolean hasOnlyIn1Out1 = false;
	public static boolean hasOut3Out4 = false;
	public static boolean hasTipRingPort = false;
	public static boolean hasMqttFeature = false;
	public static boolean isSTD4G = false;

	public static long copyVer = 0;

	public static String VER;
	public static String TITLE;
	public static boolean logging = false;
	public static String logFileName = "log.txt";

	public static final int startingPanelIndex = 0;

	public static final boolean showUpdateTime = false;

	/**
	 * isValidDeviceName checks these names by exact, case-sensitive match.
	 */
	private static final String[] __VALID_NAMES = { "ST-GNSvEC", "ST-GNSvCA", "ST-GNSvRF", "ST-GNSvCR", "ST-GDCvEC",
			"ST-GDCvRF", "ST-GDSvEC", "ST-GDSvRF", "ST-GNCvEC", "ST-GNCvRF", "ST-GNS-LTEvEC", "ST-GNS-F103vEC",
			"ST-GNS-F101vEC", "ST-GNS-GOvEC", "ST-GDCvMINI", "STN-4G", "STD-4G", "STB-4G" };

	/**
	 * Arrays.asList gives a fixed-size list backed by this same array, so it always shows the
	 * contents of the array that getVelidNames hands out.
	 */
	private static final List<String> VALID_NAMES = Arrays.asList(__VALID_NAMES);

	public static final String[] getVelidNames() {

		return __VALID_NAMES;
	}

	public static final int STR_DEV_NAME_LEN = 20;

	public static final int PHONE_NUMBER_BUF_SIZE = 15;
	public static final int DOMAIN_ADDRESS_LEN = 40;
	public static final int REMOTE_NAME_LEN = 20;

	public static final int APN_STR_LEN = 20;
	public static final long PSW_STR_LEN = 32;
	public static final int TCP_PORT = 30071;

	public static final int TERMINAL_ADDRESS = 9;
	public static final int DEVICE_ADDRESS = 5;

	public static final int vertGap = 6;
	public static final int vertGap2 = 3;

	/**
	 * Evaluated when the class loads, so loading MAIN creates a JComboBox. The value is that combo
	 * box's preferred height minus 8 pixels.
	 */
	public static int dimH = (int) (new JComboBox<String>().getPreferredSize().getHeight() - 8);

	public static boolean DEBUG_UI_UPDATE = false;
	public static boolean DEBUG_PACKETS = false;
	public static boolean DEBUG_PARAM_TASKS = true;
	public static boolean DEBUG_CODES_TASKS = false;
	public static boolean DEBUG_PARAM_READ = false;
	public static boolean DEBUG_PARAM_WRITE = false;
	public static boolean DEBUG_PARAM_DECODE = false;
	public static boolean DEBUG_PARAM_CONTROL = false;

	/**
	 * connectionLost and closeCOM set it to false and connectionRecovered sets it to true. The
	 * isConnected method needs it only for the serial transport.
	 */
	public static AtomicBoolean isConnected = new AtomicBoolean(false);
	public static final boolean AUTO_CONNECT = true;

	/**
	 * When true, connectionLost drops comOk, invalidates parameters, clears the queue and queues a
	 * status read.
	 */
	public boolean disableOnComLost = true;
	private boolean onlineMode = true;
	public boolean autoUpgrade = true;

	// PASS
	public boolean authorization = false;
	/**
	 * Stays set across reconnections, so authorize shows the password dialog only while this is
	 * null.
	 */
	public static String password = null;
	public static int passwordRetryCount = 0;
	public static final int PASSWORD_MAX_RETRY = 1;

	public boolean getOnlineMode() {
		return onlineMode;
	}

	/**
	 * The value is stored before signal, so listeners see the new mode.
	 */
	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
		monitor.signal();
	}

	/**
	 * Inner, non-static class, so isComDelayed reads the comEngine of the enclosing MAIN. The
	 * ArrayList accepts duplicates, removeListener drops the first equal entry, and addListener
	 * always returns null.
	 */
	public class OptionMonitor implements Common.Observable {
		List<Common.Listener> listeners = new ArrayList<Common.Listener>();

		public Object addListener(Common.Listener listener) {
			listeners.add(listener);
			return null;
		}

		public void removeListener(Common.Listener listener) {
			listeners.remove(listener);
		}

		/**
		 * Each listener is called in the order it was added. A listener must not add or remove
		 * listeners from stateChanged, because the for-each over the ArrayList would then throw
		 * ConcurrentModificationException.
		 */
		public void signal() {
			for (Common.Listener l : listeners)
				l.stateChanged(this, null, null);
		}

		/**
		 * True while tasks wait in the engine queue, so automatic communication is held back.
		 */
		public boolean isComDelayed() {
			return comEngine != null && !comEngine.isTaskQueueEmpty();
		}
	}

	private OptionMonitor monitor = new OptionMonitor();

	public OptionMonitor getMonitor() {
		return monitor;
	}

	// Opcje automatycznego wykonywania taskow

	public boolean AUTO_READ_RECORDS = true;

	public boolean AUTO_STATUS_TASKS = true;
	public boolean AUTO_LOAD_TASKS = false;

	public Channel channel = Channel.SERIAL;
	/**
	 * Field initializers run in textual order, so this reads the initial SERIAL value and gives
	 * 54502. showAll likewise becomes false. switchChannel later changes channel but not these two
	 * fields.
	 */
	public final int INTERCOM_PORT = 54502 + (channel == Channel.TCP ? 1 : 0);
	public boolean showAll = channel == Channel.TCP;
	public boolean running = true;

	/**
	 * Set by setMainInstance inside start. Until then get() returns null, and the static getters
	 * and queueTask methods throw NullPointerException.
	 */
	public static MAIN mainInstance = null;

	public static Device device;
	public static JFrame frame;

	public CodesIO codes;

	public UpgradeInfo upgradeInfo = new UpgradeInfo(this);

	// Transports
	public TransportLayer transport;
	public TransportLayer tcpTransport;

	// Io transports
	public InputParser parser;
	public InputParser tcpParser;

	// Task Engine
	public PacketSender packetSender;
	public ComEngine comEngine;

	// TCP
	public TCPServer tcpServer;

	public Database database;

	public boolean comOk = false;
	public int comErrorCount;

	public MainPanel mainPanel;
	public ParamControl paramControl;

	// LOG
	public ConsolePane console;

	public static LanguageClass language;

	public MAIN() {
	}

	public static long makeLEWord(int byte0, int byte1, int byte2, int byte3) {
		// Little-endian assembly, byte0 lowest: (0x01, 0x02, 0x03, 0x04) gives 0x04030201.
		// Arguments must be 0..255. byte3 is shifted as a long, so the result is the unsigned
		// 32-bit value.
		return ((long) byte3 << 24) | (byte2 << 16) | (byte1 << 8) | (byte0);
	}

	public void setMainInstance() {
		mainInstance = this;
	}

	public static MAIN get() {
		return mainInstance;
	}

	/**
	 * args is effectively final, so the anonymous class can capture it.
	 */
	public static void main(String[] args) {
		util.C.r(new util.C.R() {
			public void run() {
				new MAIN().start(args);
			}
		});
	}

	public static ComEngine getComEngine() {
		return mainInstance.comEngine;
	}

	public static Database getDatabase() {
		return mainInstance.database;
	}

	public static ParamControl getParamControl() {
		return mainInstance.paramControl;
	}

	public boolean chTCP() {
		if (channel == MAIN.Channel.TCP)
			return true;
		return false;
	}

	/**
	 * Prints VERSION_NUMBER followed by the current date in year.month.day form, then the admin
	 * version string.
	 */
	public static void printVersion() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Date resultdate = new Date(System.currentTimeMillis());
		XPrintF.xprintfn(VERSION_NUMBER + " " + sdf.format(resultdate));
		XPrintF.xprintfn(compileVersionNumber(true));
	}

	/**
	 * Registers three console commands. ver prints the current admin and official version strings,
	 * nver prints the next ones, and alfa walks 50 steps forward and then 50 back from Alfa.ALFA,
	 * printing position and label at each step.
	 */
	private static void addCMD() {

		CMD.add(new Command("ver", "Wyświetla nazwy wersji admina i oficjalną.") {
			public void execute(List<String> param) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				Date resultdate = new Date(System.currentTimeMillis());
				XPrintF.xprintfn(VERSION_NUMBER + " " + sdf.format(resultdate));
				XPrintF.xprintfn(compileVersionNumber(true)); // admin ma true
				XPrintF.xprintfn("ver. " + compileVersionNumber(false) + " " + sdf.format(resultdate));
				XPrintF.xprintfn(compileVersionNumber(false));
			}
		});

		CMD.add(new Command("nver", "Wyświetla następną nazwy wersji admina i oficjalną.") {
			public void execute(List<String> param) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				Date resultdate = new Date(System.currentTimeMillis());
				XPrintF.xprintfn("ver. " + compileNextSynchVersionNumber(true) + " " + sdf.format(resultdate));
				XPrintF.xprintfn(compileNextSynchVersionNumber(true)); // admin ma true
				XPrintF.xprintfn("ver. " + compileNextSynchVersionNumber(false) + " " + sdf.format(resultdate));
				XPrintF.xprintfn(compileNextSynchVersionNumber(false));
			}
		});

		CMD.add(new Command("alfa", "Test next i prevois ENUM alfa") {
			public void execute(List<String> param) {
				Alfa a = Alfa.ALFA;
				XPrintF.xprintfn("\nTest NEXT \n");
				for (int i = 0; i < 50; i++) {
					System.out.println(a.pozycja + " " + a.opis);
					a = a.next();
				}

				a = Alfa.ALFA;
				XPrintF.xprintfn("\nTest Previous \n");
				for (int i = 0; i < 50; i++) {
					System.out.println(a.pozycja + " " + a.opis);
					a = a.previous();
				}
			}
		});

	}

	/**
	 * The order matters. The instance is published before any component is built, Settings load
	 * before the capability flags read deviceName and swRev, language exists before the UIManager
	 * labels are set, the console exists before XPrintF is given it, and threads start and a
	 * channel opens only after the GUI is up.
	 */
	public void start(String[] args) {
		// Because of this assignment, every fullControl check later in start takes the
		// full-control branch: logging is on, the internal-use title is used, and the channel is
		// chosen from Settings.startWithSerial.
		fullControl = true;
		onlyProgramming = false;

		TCPControl = true;

		addCMD();
		printVersion();
		Logger.getInstance().log("Start programu", Color.GREEN);
		parseCommandLine(args);

		setMainInstance();

		Settings.load();

		Images.loadLanguageImagesList();

		language = new LanguageClass(Settings.language);

		// Ustawianie stanow domyslnych
		isCA = false;
		hasDialer = false;
		isRF = false;
		hasAC = true;
		hasManipulator = false;
		hasOut3Out4 = false;
		hasTipRingPort = false;

		// Matching uses substrings, so one name can hit several blocks. For example "ST-GDCvRF"
		// clears hasAC here, turns on the dialer and tip-ring port below, and sets isRF.
		// "ST-GNSvCR" sets isCA, isCR and isRF.
		if (Settings.deviceName.contains("ST-GNC") || Settings.deviceName.contains("ST-GDC")
				|| Settings.deviceName.contains("STD-4G")) {
			hasAC = false;
			RShelper.printfRS("RSDebug: podłączono nadajnik bez zasilania ST-GNC lub ST-GDC (hasAC = false)");
		}

		if (Settings.deviceName.contains("ST-GDS") || Settings.deviceName.contains("ST-GDC")) {
			hasDialer = true;
			hasTipRingPort = true;
		}

		if (Settings.deviceName.contains("CA") || Settings.deviceName.contains("CR")) {
			isCA = true;
			hasManipulator = false;
		}
		if (Settings.deviceName.contains("CR")) {
			isCR = true;
		}
		if (Settings.deviceName.contains("RF") || Settings.deviceName.contains("CR")
				|| Settings.deviceName.contains("CF")) {
			isRF = true;
		}

		if (Settings.deviceName.contains("STD-4G")) {
			hasOut3Out4 = true;
			hasDialer = true;
			isSTD4G = true;
		}

		if (Settings.deviceName.contains("STB-4G")) {
			hasOnlyIn1Out1 = true;
			hasDialer = true;
			isSTD4G = true;
			hasAC = false;
		}

		// MQTT depends on the firmware revision as well as the name. STB-4G and STD-4G need swRev
		// of 270 or more, ST-GNS-LTEvEC needs 300 or more. An STD-4G at 269 keeps hasMqttFeature
		// false.
		if (Settings.deviceName.contains("STB-4G") && Settings.swRev >= 270) {
			hasMqttFeature = true;
		}

		if (Settings.deviceName.contains("STD-4G") && Settings.swRev >= 270) {
			hasMqttFeature = true;
		}
		if (Settings.deviceName.contains("ST-GNS-LTEvEC") && Settings.swRev >= 300) {
			hasMqttFeature = true;
		}

		if (fullControl) {
			logging = true;
		} else {
			if (KlientLOG)
				logging = true;
			else
				logging = false;
		}

		// The device must exist before CodesIO is built from it further down.
		device = new GARTDefaultDevice().createDevice();

		// With fullControl the later assignment replaces this title and a period is appended. For
		// deviceName "STN-4G" the result is "ST-KONFIGURATOR (do wew. użytku) ver. 2.29.21 (admin)
		// STN-4G.".
		MAIN.VER = Settings.deviceName;
		if (!MAIN.onlyProgramming) {
			MAIN.TITLE = "ST-KONFIGURATOR " + VERSION_NUMBER + " " + VER;
		} else {
			MAIN.TITLE = "ST-KONFIGURATOR (tylko do wgrywania ustawień) " + VERSION_NUMBER + " " + VER;
		}
		Images.loadOutputsImagesList();
		if (MAIN.fullControl)
			MAIN.TITLE = "ST-KONFIGURATOR (do wew. użytku) " + VERSION_NUMBER + " " + VER;
		MAIN.TITLE += ".";

		// Checked right after loadOutputsImagesList. If loading failed, the program prints an
		// error and exits with status 0 before any engine or window is created.
		if (Images.getOutputsImageList() == null) {
			System.err.println("unable to load outputs images");
			System.exit(0);
		}

		new ProtocolMonitorThread();

		// Database
		database = new Database(this);

		// Controls
		paramControl = new ParamControl(this);

		// openCOM replaces this parser with a new one for every serial connection.
		parser = new InputParser(this, -1);

		// Task Engine
		packetSender = new PacketSender(this);
		comEngine = new ComEngine(this);

		// Default exception handler
		MAIN.Handler handler = new Handler();
		// Applies to threads that have no handler of their own. It only prints the message, the
		// thread and the stack trace, so the program keeps running.
		Thread.setDefaultUncaughtExceptionHandler(handler);

		// ----------------------------- FileChooser
		try {
			// Any exception is ignored, so where this look and feel cannot load the default one
			// stays in use.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
		}

		// Must run after language is created and before any file chooser is built, since the
		// chooser reads these keys from UIManager.
		UIManager.put("FileChooser.lookInLabelText", language.getText(LanguageText.SzukajW) + ":");
		UIManager.put("FileChooser.fileNameLabelText", language.getText(LanguageText.NazwaPliku) + ":");
		UIManager.put("FileChooser.filesOfTypeLabelText", language.getText(LanguageText.TypPliku) + ":");
		UIManager.put("FileChooser.cancelButtonText", language.getText(LanguageText.Anuluj));
		UIManager.put("FileChooser.openButtonText", language.getText(LanguageText.Otworz));
		UIManager.put("FileChooser.saveButtonText", language.getText(LanguageText.Zapisz));
		UIManager.put("FileChooser.saveInLabelText", language.getText(LanguageText.ZapiszW) + ":");

		if (onlyProgramming) {
			FontUIResource f = new FontUIResource("Arial", Font.BOLD, 17);
			setUIFont(f);
		}

		// Integer.MAX_VALUE keeps tooltips visible until the pointer leaves.
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);

		// GUI
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		frame = new JFrame(TITLE);
		// JFrame notifies window listeners before it applies the default close operation, so quit
		// runs before EXIT_ON_CLOSE ends the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				quit();
			}
		});

		frame.setIconImages(Images.loadIconList());

		frame.setLayout(new BorderLayout());
		// mainPanel and console are assigned inside this expression. console must be set before
		// XPrintF.setStaticConsole below.
		frame.add(new JScrollPane(mainPanel = new MainPanel(this, console = new ConsolePane())), BorderLayout.CENTER);
		frame.pack();

		// Placed after pack, so the frame size used to center it on the screen is already known.
		frame.setLocation(dim.width / 2 - frame.getSize().width / 2, dim.height / 2 - frame.getSize().height / 2);
		frame.setVisible(true);
		mainPanel.tabs.setSelectedIndex(startingPanelIndex);

		XPrintF.setStaticConsole(console);
		if (logging) {
			XPrintF.openStaticWriter();
		}

		codes = new CodesIO(device);

		// Threads
		new Thread(packetSender).start();
		// Both runnables are started only after the GUI exists. quit wakes them through their lock
		// objects.
		new Thread(comEngine).start();

		if (!fullControl) {
			mainPanel.comPanel.open();
		} else {
			if (Settings.startWithSerial) {
				mainPanel.comPanel.open();
			} else {
				// A serial port is opened only if it was the last channel used. Otherwise a TCP
				// server starts on the saved port.
				mainPanel.comPanel.startTCP(Settings.tcpPort);
			}
		}
		// Printed a second time, now after the console has been attached to XPrintF.
		printVersion();
	}

	/**
	 * A serial link counts as connected only when the transport is open and isConnected is set. A
	 * TCP link needs only an open tcpTransport. Any exception yields false.
	 */
	public boolean isConnected() {

		try {
			if (transport != null && transport.isOpen() && isConnected.get())
				return true;
			if (tcpTransport != null && tcpTransport.isOpen())
				return true;
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public static void printArgs(String[] args) {
		if (args == null || args.length == 0) {
			System.out.println("Brak argumentow.");
			return;
		}

		System.out.println("Argumenty programu:");
		for (int i = 0; i < args.length; i++) {
			System.out.println("args[" + i + "] = " + args[i]);
		}
	}

	private void parseCommandLine(String[] args) {
	}

	static class Handler implements Thread.UncaughtExceptionHandler {
		public void uncaughtException(Thread t, Throwable e) {

			System.err.println("Throwable: " + e.getMessage());
			System.err.println(t.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Needs a completed start, since it dereferences mainPanel, packetSender, comEngine and frame.
	 * running is cleared before the locks are notified, so any thread waiting on those monitors
	 * wakes after the flag is already false. The log writer closes last, so messages written
	 * during shutdown still reach it.
	 */
	public void quit() {
		// end
		running = false;

		// panels
		mainPanel.quit();

		// transport
		if (transport != null)
			transport.close();

		if (tcpTransport != null)
			tcpTransport.close();

		if (tcpServer != null)
			tcpServer.stop();

		// threads
		synchronized (packetSender.outputLock) {
			packetSender.outputLock.notifyAll();
		}
		synchronized (comEngine.inputLock) {
			comEngine.inputLock.notifyAll();
		}

		// tools
		frame.setVisible(false);
		frame.dispose();

		XPrintF.closeStaticWriter();
	}

	/**
	 * File-based record reading is disabled before the engine starts communication.
	 */
	public void channelOpened() {

		get().mainPanel.recordPanel.setEnableReadingRecordsFromFile(false);

		XPrintF.xprintfn(Common.colorGreen, "initCommunication()");
		comEngine.startCom();
	}

	/**
	 * Counts timeouts of tasks whose name contains "READ". resetTaskTimeOutCounter sets it back to
	 * zero.
	 */
	private AtomicInteger readTaskTimeoutCounter = new AtomicInteger(0);
	private Dialog dialog;

	public void resetTaskTimeOutCounter() {
		readTaskTimeoutCounter.set(0);
	}

	public void taskTimeout(ComTask comTask) {
		XPrintF.xprintfn("Task timeout!");

		if (comTask.getName().contains("READ"))
			readTaskTimeoutCounter.incrementAndGet();

		// When disableOnComLost is true, connectionLost has already cleared the queue and queued
		// READ_BASIC_STATUS, so the next line requests it a second time. When it is false, the
		// next line queues the only probe.
		connectionLost(false);
		comEngine.queueTask(TaskId.READ_BASIC_STATUS);
	}

	public void connectionLost(boolean report) {
		isConnected.set(false);
		mainPanel.comPanel.update();

		if (disableOnComLost) {
			comOk = false;
			comEngine.fastCommunication = false;
			paramControl.invalidate();
			comEngine.clearQueue();
			comEngine.queueTask(TaskId.READ_BASIC_STATUS);
		}
	}

	public void connectionRecovered() {
		comOk = true; // pierwsze przed a potem isConnected
		isConnected.getAndSet(true);
		mainPanel.comPanel.update();
	}

	/**
	 * A BootOk packet forces comOk to false, which sends control into the block below so settings
	 * are read again after a device reset. The block also runs whenever some parameter is not
	 * valid. It ends by setting comOk, so repeated status replies with all parameters valid only
	 * pass through.
	 */
	public void connectionOk(long devId, long setVer, long firmware, Packet.Type packetType) {
		if (packetType == Packet.Type.BootOk) {
			// device reset!
			XPrintF.xprintfn(Color.RED, "Device reset detected");
			comOk = false;
			comEngine.fastCommunication = false;
			comEngine.clearQueue();
		}

		if (!comOk || !paramControl.allValid) {
			// devId is printed as 8 hex digits, and setVer is printed raw and also as a date
			// counted from 1970.
			XPrintF.xprintfn(Common.colorGreen, "\nCommunication OK:  [devId:%08x firmware:%d setVer:%08d("
					+ Time.sec2TimeDate(setVer, 1970) + ")]", devId, firmware, setVer);

			get().comEngine.queueTask(TaskId.READ_VITIAL_SETTINGS);

			if (MAIN.KlientLOG) {
				Parameter.SYS_DEBUG_MODEM.setValue(5L);
				XPrintF.xprintfn("RSDEBUG Setting modem debug level: %d", Parameter.SYS_DEBUG_MODEM.value);
				comEngine.queueTask(TaskId.WRITE_MODEM_COMMAND);
			}

			// zapamietaj ustawienia wykrytego portu COM
			if (transport instanceof ComTransport) {
				ComTransport port = (ComTransport) transport;
				// The serial settings are saved only when they differ from the detected ones. For
				// example, a saved port at 115200 versus a detected one at 9600 triggers a save
				// with startWithSerial set to true.
				if (Settings.comBaudRate != port.comBaud || !Settings.comPort.equals(port.comPort)) {
					Settings.comBaudRate = port.comBaud;
					Settings.comPort = port.comPort;
					Settings.startWithSerial = true;
					if (Settings.save())
						XPrintF.xprintfn("COM settings saved");
					else
						XPrintF.xprintfn("COM settings not  saved");
				}
			}
			comOk = true;
		}

	}

	/**
	 * closeChannel runs first, so the queue is cleared and parameters are invalidated before the
	 * new port opens. The transport runs on its own thread, and the title shows the baud rate only
	 * in full control.
	 */
	public void openCOM(String com, int baud) {
		closeChannel();
		XPrintF.xprintfn("Opening " + com + ", baud " + baud);
		transport = new ComTransport(this, com, baud, parser = new InputParser(this, -1),
				mainPanel.comPanel.new COMCallBack());
		new Thread(transport).start();

		if (MAIN.fullControl) {
			frame.setTitle(MAIN.TITLE + "   [" + com + ", baud " + baud + "]");
		} else {
			frame.setTitle(MAIN.TITLE + "   [" + com + "]");
		}

		Settings.startWithSerial = true;
		Settings.save();
	}

	/**
	 * State is reset before closing. The current channel field decides which side is closed, so
	 * callers must not change channel before calling this.
	 */
	public void closeChannel() {

		comOk = false;
		comEngine.fastCommunication = false;
		paramControl.invalidate();
		comEngine.clearQueue();

		if (channel == Channel.TCP) {
			closeTCP();
		} else {
			closeCOM();
		}
		mainPanel.comPanel.update();
		frame.setTitle(MAIN.TITLE);
	}

	/**
	 * Unlike closeCOM, this does not clear isConnected.
	 */
	public void closeTCP() {
		if (tcpTransport != null)
			tcpTransport.close();
		if (tcpServer != null)
			tcpServer.stop();

		mainPanel.comPanel.update();
	}

	public void closeCOM() {
		isConnected.set(false);
		if (transport != null)
			transport.close();
	}

	/**
	 * Any interruption of the 100 ms pause is ignored. The port and startWithSerial false are
	 * saved so the next start reopens TCP.
	 */
	public void openTCP(int port) {
		closeChannel();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}

		tcpServer = new TCPServer(this, port);
		tcpServer.console = mainPanel.tcpPanel.console;
		new Thread(tcpServer).start();
		frame.setTitle(MAIN.TITLE + "   [TCP " + port + "]");

		Settings.startWithSerial = false;
		Settings.tcpPort = port;
		Settings.save();
	}

	/**
	 * The channel is closed while the old value is still set, so the old transport is the one shut
	 * down. No new channel is opened here.
	 */
	public void switchChannel(Channel newChannel) {
		XPrintF.xprintfn("Switching channel to " + newChannel.name());
		closeChannel();
		channel = newChannel;
	}

	public static void queueTask(ComTask task) {
		get().comEngine.queueTask(task);
	}

	public static void queueTask(TaskId taskId) {
		get().comEngine.queueTask(taskId);
	}

	/**
	 * Pyta o haslo, gdy nie zostalo jeszcze podane. Brak hasla zamyka
	 * komunikacje.
	 */
	public void authorize(final Long devId, final Long setVer, final Long firmware, final Packet.Type packetType) {
		authorization = true;

		util.C.r(new util.C.R() {
			public void run() {
				if (password == null) {
					password = Common.passwordDialog(language.getText(LanguageText.WpiszHaslo));
					passwordRetryCount = 0;
					if (password == null) { // nie podano hasla
						authorization = false;
						closeCOM();
						mainPanel.comPanel.update();
						return;
					}
				}
				ComTask authTask = new ComTask(TaskId.PASSWORD);
				authTask.addOutPacket(Packet.getPasswordPacket(password));
				comEngine.queueTask(authTask);
				if (devId != null && setVer != null && firmware != null)
					connectionOk(devId, setVer, firmware, packetType);
				comEngine.queueTask(TaskId.READ_BASIC_STATUS);
				authorization = false;
			}
		});

	}

	/**
	 * Marks the connection recovered before the check. A name outside the valid list shows an
	 * error and exits. For example, "STN-4G " with a trailing space fails the exact match.
	 */
	public static void verifyDeviceName(String deviceName) {

		get().connectionRecovered();

		// error niezgodnosc
		if (!isValidDeviceName(deviceName)) {
			JOptionPane.showMessageDialog(null,
					language.getText(LanguageText.PodlaczonoNieznanaWersjeUrzadzeniaAplikacjaZostanieZamknieta),
					language.getText(LanguageText.ZamykanieAplikacji), JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

	}

	public static void need2Restart() {

		if (Settings.forceStopReloadApplication)
			return;

		// A location URI that cannot become a File makes File(URI) or toURI throw, and the code
		// then falls back to the raw URL path.
		File jarFile;
		try {
			jarFile = new File(MAIN.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (java.net.URISyntaxException | IllegalArgumentException e) {
			jarFile = new File(MAIN.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		}
		String command = jarFile.getAbsolutePath();

		// Only when the program runs from an .exe is that executable launched again after the
		// message, with launch errors ignored. In every other case the program just exits after
		// telling the user to start it again.
		if (command.endsWith(".exe")) {
			JOptionPane.showMessageDialog(null,
					language.getText(LanguageText.AplikacjaZostanieZamkniętyZPowoduZmianyNadajnikaUruchomAplikacjaJeszczeRaz),
					language.getText(LanguageText.RestartAplikacji), JOptionPane.INFORMATION_MESSAGE);

			java.lang.Runtime rt = java.lang.Runtime.getRuntime();
			try {
				rt.exec(new String[] { command });
			} catch (Exception e) {
			}
		} else {
			JOptionPane.showMessageDialog(null,
					language.getText(LanguageText.AplikacjaZostanieZamkniętyZPowoduZmianyNadajnikaUruchomAplikacjaJeszczeRaz),
					language.getText(LanguageText.ZamykanieAplikacji), JOptionPane.INFORMATION_MESSAGE);
		}
		System.exit(0);
	}

	/**
	 * Must follow showDialog, since dialog is null until the first call.
	 */
	public void closeDialog() {
		dialog.setVisible(false);
		dialog.dispose();
	}

	/**
	 * The dialog is modal: setVisible blocks until OK or close calls closeDialog.
	 */
	public void showDialog(String str) {
		// Create a dialog with a button
		dialog = new Dialog(frame, language.getText(LanguageText.Blad), true);
		dialog.setLocation(300, 300);
		dialog.setLayout(new FlowLayout());
		Button b = new Button(language.getText(LanguageText.OK));
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		dialog.add(new Label(str));
		dialog.add(b);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				closeDialog();
			}
		});
		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * Replaces every UIManager default whose value is a FontUIResource. Components created earlier
	 * keep their fonts, so it must run before the GUI is built.
	 */
	public static void setUIFont(FontUIResource f) {
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value != null && value instanceof FontUIResource)
				UIManager.put(key, f);
		}
	}

	/**
	 * Exact, case-sensitive comparison. A null name returns false, because equals(null) is false.
	 */
	public static boolean isValidDeviceName(String deviceName) {
		for (String vDevName : VALID_NAMES)
			if (vDevName.equals(deviceName))
				return true;
		return false;
	}

}

package util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Properties;

/**
 * The user's settings. Every public static field below is kept by save() in the properties file
 * FILE_NAME in the working directory, and read back by load(); a field missing from the file keeps
 * its default. Fields that the program never writes (account range, printers, MQTT, ACCT server)
 * are set by editing that file.
 */
public class Settings {

	public static final String FILE_NAME = "settings.properties";

	// Device last connected (written by ComParamTask)
	public static String deviceName = "";
	public static long swRev = 0;
	public static long subRev = 0;

	// Connection
	public static String comPort = "COM30";
	public static int comBaudRate = 57600;
	public static boolean startWithSerial = true;
	public static int tcpPort = ctrl.MAIN.TCP_PORT;

	/** "pl" or "en" */
	public static String language = "pl";

	// PULSON tab
	public static boolean forceStopReloadApplication = true;
	public static boolean forceAutomaticComunication = false;
	public static long lastAcct = 0;
	public static long startAcct = 0;
	public static long maxAcct = 9999;
	public static String migawkaAcct = "";
	public static int printerAttempt1 = 0;
	public static int printerAttempt2 = 0;
	public static String printerTemplate1 = "[acn]";
	public static String printerTemplate2 = "[acn]";
	public static String printerComPort1 = "COM1";
	public static String printerComPort2 = "COM2";
	/** ms */
	public static int printerDelay = 500;
	public static String acctServerHost = "127.0.0.1";
	public static int acctServerPort = 30136;

	// MQTT
	public static String mqttUrl = "";
	public static String mqttPort = "1883";
	public static String mqttPwdPath = "MQTT_PWD/STM32CRCLib.exe";
	public static String mqttWebhock = "";

	// Files last chosen
	public static String updateFile = "";
	public static String codesFile = "";
	public static String configFile = "";

	/**
	 * Reads the file if there is one.
	 * @return false when there is no file or it could not be read; the defaults stay then
	 */
	public static synchronized boolean load() {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(FILE_NAME)) {
			p.load(in);
		} catch (IOException e) {
			return false;
		}
		for (Field f : fields()) {
			String v = p.getProperty(f.getName());
			if (v == null) continue;
			try {
				Class<?> t = f.getType();
				if (t == String.class) f.set(null, v);
				else if (t == int.class) f.setInt(null, Integer.parseInt(v.trim()));
				else if (t == long.class) f.setLong(null, Long.parseLong(v.trim()));
				else if (t == boolean.class) f.setBoolean(null, Boolean.parseBoolean(v.trim()));
			} catch (NumberFormatException | IllegalAccessException e) {
				XPrintF.xeprintfn("Settings: zła wartość %s=%s, zostaje %s", f.getName(), v, String.valueOf(get(f)));
			}
		}
		return true;
	}

	/** Writes every field to the file; false when it could not be written. */
	public static synchronized boolean save() {
		Properties p = new Properties();
		for (Field f : fields()) {
			p.setProperty(f.getName(), String.valueOf(get(f)));
		}
		try (OutputStream out = new FileOutputStream(FILE_NAME)) {
			p.store(out, "ST-KONFIGURATOR");
			return true;
		} catch (IOException e) {
			XPrintF.xeprintfn("Settings: nie można zapisać %s: %s", FILE_NAME, e.getMessage());
			return false;
		}
	}

	private static Field[] fields() {
		return Arrays.stream(Settings.class.getDeclaredFields())
				.filter(f -> Modifier.isStatic(f.getModifiers()) && Modifier.isPublic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
				.toArray(Field[]::new);
	}

	private static Object get(Field f) {
		try {
			return f.get(null);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}

package ctrl;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * Starts the program once per test JVM (each test class has its own JVM), as MAIN.main does, in TCP mode on a free port, with the
 * settings file written first in the working directory.
 */
public class ProgramRun {

	public static int port;

	/**
	 * @param settings key=value lines written over the defaults below
	 */
	public static synchronized MAIN start(String... settings) throws Exception {
		if (MAIN.get() != null)
			return MAIN.get();
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Properties p = new Properties();
		p.setProperty("startWithSerial", "false");
		p.setProperty("tcpPort", String.valueOf(port));
		p.setProperty("deviceName", "ST-GNSvEC");
		p.setProperty("swRev", "269");
		p.setProperty("forceAutomaticComunication", "true");
		for (String kv : settings)
			p.setProperty(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		try (FileOutputStream out = new FileOutputStream(util.Settings.FILE_NAME)) {
			p.store(out, null);
		}
		MAIN.main(new String[0]);
		long end = System.currentTimeMillis() + 30000;
		while ((MAIN.get() == null || MAIN.get().tcpServer == null || MAIN.frame == null || !MAIN.frame.isShowing())
				&& System.currentTimeMillis() < end)
			Thread.sleep(50);
		return MAIN.get();
	}
}

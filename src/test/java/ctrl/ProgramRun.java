package ctrl;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * Starts the program once per test JVM, as MAIN.main does, in TCP mode on a free port, with the
 * settings file written first in the working directory.
 */
class ProgramRun {

	static int port;

	static synchronized MAIN start() throws Exception {
		if (MAIN.get() != null)
			return MAIN.get();
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Properties p = new Properties();
		p.setProperty("startWithSerial", "false");
		p.setProperty("tcpPort", String.valueOf(port));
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

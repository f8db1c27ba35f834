package ctrl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the transmitter stand-in (stubs/TransmitterStub) in its own JVM, connected to the
 * program's TCP server, and stops it when the tests end.
 */
public class StubRun {

	static Process stub;

	public static synchronized void start(String... options) throws Exception {
		if (stub != null && stub.isAlive())
			return;
		List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "TransmitterStub", "tcp",
				"127.0.0.1", String.valueOf(ProgramRun.port)));
		cmd.addAll(Arrays.asList(options));
		stub = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("stub.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
	}

	public static void stop() throws Exception {
		if (stub != null) {
			stub.destroy();
			stub.waitFor();
		}
	}

	/** Waits up to the given time for the condition. */
	public static boolean waitFor(long ms, java.util.function.BooleanSupplier c) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(50);
		}
		return true;
	}
}

/*
 * Uses socat to link two pseudo-terminals through symlinks in a temporary directory.
 * SpecialToolPanel.sendTextOnComPort writes the label to one end, and a background reader on the
 * other end must get exactly that text within 5 s. The test is aborted rather than failed when
 * socat cannot be started.
 */
package norbelia.specialtool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** "Drukuj ACCT": the label text sent to a serial port reaches the far end of a socat pty pair. */
class LabelPrinterTest {

	@Test
	void labelReachesThePrinterPort() throws Exception {
		File dir = Files.createTempDirectory("printer").toFile();
		File port = new File(dir, "ttyUSB7");
		File printer = new File(dir, "printer1");
		Process socat;
		try {
			// raw,echo=0 passes the bytes through unchanged and does not echo them back.
			socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + printer).start();
		} catch (java.io.IOException e) {
			Assumptions.abort("needs socat");
			return;
		}
		try {
			// socat creates the links asynchronously, so this waits up to 50 × 100 ms = 5 s for
			// both.
			for (int i = 0; i < 50 && !(port.exists() && printer.exists()); i++)
				Thread.sleep(100);
			String label = "ACCT 4243\n";
			// The reader runs before the write so that no bytes are missed. It stops after
			// label.length() bytes or at end of stream, and it returns any exception as text so
			// that assertEquals shows it.
			CompletableFuture<String> read = CompletableFuture.supplyAsync(() -> {
				try (InputStream in = new FileInputStream(printer)) {
					byte[] b = new byte[label.length()];
					int n = 0;
					while (n < b.length) {
						int c = in.read(b, n, b.length - n);
						if (c < 0) break;
						n += c;
					}
					return new String(b, 0, n);
				} catch (Exception e) {
					return e.toString();
				}
			});
			// Gives the reader time to open the pty before the label is sent.
			Thread.sleep(200);
			SpecialToolPanel.sendTextOnComPort(port.getPath(), label);
			assertEquals(label, read.get(5, TimeUnit.SECONDS));
		} finally {
			// Destroyed in finally so that socat does not outlive the test.
			socat.destroy();
		}
	}
}

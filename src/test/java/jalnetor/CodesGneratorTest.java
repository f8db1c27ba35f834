/*
 * Runs jalnetor.CodesGnerator as a separate java process in a temporary directory, with its output
 * captured to a file. It checks that the process ends with code 0 and the closing message. It also
 * checks that one codes_*.bin file is written per valid device name, each in that directory and of
 * the full codes block size.
 */
package jalnetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import codes.CodesIO;
import ctrl.MAIN;

class CodesGneratorTest {

	/** main ends with System.exit, so it runs in its own JVM, as a user starts it. */
	@Test
	void mainWritesACodesFileForEveryValidDeviceName(@TempDir Path dir) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "jalnetor.CodesGnerator").directory(dir.toFile())
				.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
		// A process still running after 60 seconds is killed forcibly so the test cannot hang, and
		// the next assertion fails showing the captured output.
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		if (!ended)
			p.destroyForcibly().waitFor();
		List<String> out = Files.readAllLines(dir.resolve("out.txt"));
		assertTrue(ended, String.join("\n", out));
		assertEquals(0, p.exitValue(), String.join("\n", out));
		assertEquals("Koniec programu!", out.get(out.size() - 1));
		// The file names are taken from the program's own progress lines, so their count is also
		// checked against MAIN.getVelidNames.
		List<String> written = out.stream().filter(l -> l.startsWith("Writing codes to file "))
				.map(l -> l.substring("Writing codes to file ".length())).collect(Collectors.toList());
		assertEquals(MAIN.getVelidNames().length, written.size());
		for (String name : written) {
			File f = new File(name);
			assertEquals(dir.toFile().getCanonicalFile(), f.getParentFile().getCanonicalFile());
			assertTrue(f.getName().startsWith("codes_") && f.getName().endsWith(".bin"), name);
			assertEquals(CodesIO.CODES_BLOCK_MAX_SIZE, f.length(), name);
		}
	}
}

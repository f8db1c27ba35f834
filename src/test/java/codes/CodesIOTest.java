/*
 * Drives the codes debug switch through console commands and checks what
 * CodesIO.generateCodesBlock prints. A helper captures stdout around a Runnable. The test saves
 * MAIN.language and MAIN.mainInstance, fills them only if they are missing, and restores them and
 * CodesIO.testDBG afterwards, so later tests in the same JVM see the original static state.
 */
package codes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import ctrl.LanguageClass;
import ctrl.MAIN;
import pl.galsano.workbench.commandLine.CMD;

class CodesIOTest {

	/**
	 * System.out is put back in finally even if the Runnable throws; everything printed meanwhile
	 * is returned as one string.
	 */
	private static String run(Runnable r) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true));
			r.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	void consoleCommandsSwitchTheCodesCommentsAndGenerate() {
		LanguageClass language = MAIN.language;
		MAIN main = MAIN.mainInstance;
		try {
			if (MAIN.language == null)
				MAIN.language = new LanguageClass("pl");
			// cgen switches the program's online mode; without a running program a bare MAIN does.
			if (main == null)
				MAIN.mainInstance = new MAIN();
			Device device = new GARTDefaultDevice().createDevice();
			device.setEpp(new EventParametersPack());
			CodesIO codes = new CodesIO(device);

			CMD.execute("codes_dbg_on");
			assertTrue(run(codes::generateCodesBlock).contains("CODES: Page: 0 EVENT(1)"));
			CMD.execute("codes_dbg_off");
			assertFalse(run(codes::generateCodesBlock).contains("CODES: "));

			// cgen prints the debug block and the generated matrix once; the next assertion shows
			// it leaves debug printing off afterwards.
			String cgen = run(() -> CMD.execute("cgen"));
			assertTrue(cgen.contains("CODES: Page: 0 EVENT(1)") && cgen.contains("Matrix generated:"), cgen);
			assertFalse(run(codes::generateCodesBlock).contains("CODES: "));
		} finally {
			MAIN.language = language;
			MAIN.mainInstance = main;
			CodesIO.testDBG = false;
		}
	}
}

/*
 * Drives a GSM firmware upgrade end to end over a socat pseudo-terminal pair: the program talks on
 * /dev/ttyUSB6 and a separate TransmitterStub JVM talks on stub-tty. Setup has to run in order:
 * socat, then the stub, then the program. Results are checked in the GUI and by counting lines in
 * stub.log.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ui.Gui.answer;
import static ui.Gui.click;
import static ui.Gui.count;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ctrl.MAIN;
import ctrl.ProgramRun;
import ctrl.StubRun;

/** GSM firmware upgrade on the serial link, the stand-in at the far end of a socat pty pair. */
class FirmwareJobTest {

	static Process socat, stub;

	@BeforeAll
	static void connect() throws Exception {
		String tty = new File("stub-tty").getAbsolutePath();
		// A link path exists only once socat has created its pty, so the next line waits for both
		// paths before the stub opens stub-tty.
		socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0,link=/dev/ttyUSB6", "pty,raw,echo=0,link=" + tty)
				.redirectErrorStream(true).redirectOutput(new File("socat.log")).start();
		assertTrue(StubRun.waitFor(5000, () -> new File(tty).exists() && new File("/dev/ttyUSB6").exists()));
		stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path"), "TransmitterStub", "serial", tty, "--name", "ST-GNSvEC", "--fw", "269")
				.redirectErrorStream(true).redirectOutput(new File("stub.log")).start();
		MAIN main = ProgramRun.start("startWithSerial=true", "comPort=/dev/ttyUSB6");
		// A logged ParamQuery line shows that traffic has reached the stub, not just that the port
		// is open.
		assertTrue(StubRun.waitFor(30000, () -> main.isConnected() && count("<- ParamQuery") > 0));
	}

	@AfterAll
	static void stop() {
		stub.destroy();
		socat.destroy();
	}

	@Test
	void gsmUpgradeOverSerial() throws Exception {
		// The buffer is 3152 bytes (8 + 3 × 1048) from a fixed seed, so every run writes the same
		// file; the checks below expect three UpgradePage lines for it.
		byte[] pages = new byte[8 + 3 * 1048];
		new Random(1).nextBytes(pages);
		File fw = new File("fw.bin"), bad = new File("fw-bad.bin");
		Files.write(fw.toPath(), pages);
		// These are the same bytes plus 100 trailing zeros padded in by Arrays.copyOf; the program
		// must refuse this file with a read error before the good file is tried.
		Files.write(bad.toPath(), java.util.Arrays.copyOf(pages, pages.length + 100));

		Gui.tab("Firmware");
		click("Załaduj nowy firmware z pliku");
		assertEquals("chooser", answer(20000, bad));
		assertTrue(answer(10000, null).contains("odczytu pliku"));

		click("Załaduj nowy firmware z pliku");
		assertEquals("chooser", answer(20000, fw));
		assertTrue(StubRun.waitFor(60000, () -> "Aktualizacja zakończona pomyślnie".equals(UpgradePanel.statusLabel.getText())));
		assertEquals(1, count("bootloader command 0xABCD1234"));
		assertEquals(3, count("<- UpgradePage"));
		assertEquals(1, count("bootloader command 0x00000000"));
		assertEquals(100, UpgradePanel.progressBar.getValue());
		assertTrue(StubRun.waitFor(10000, () -> count("reset, BootOk") == 1));
	}
}

/*
 * Drives the PULSON tab end to end. It starts the ACCT server stub, the gateway stub on port 4020
 * and two socat pty pairs, one for the device link on /dev/ttyUSB5 and one for the printer on
 * /dev/ttyUSB4. The program runs with settings aimed at these, and TransmitterStub runs in its own
 * JVM on the far end of the device pair. A daemon thread answers dialogs and records their
 * messages in said. The test then downloads a settings file, toggles the tab's options, runs
 * Start, checks the device writes in stub.log, reads parameters, prints the ACCT and runs commands
 * by name.
 */
package norbelia.specialtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ctrl.MAIN;
import ctrl.ProgramRun;
import ctrl.StubRun;
import ui.Gui;
import pl.galsano.workbench.commandLine.CMD;
import util.Settings;

/** The PULSON tab against the transmitter, ACCT server and gateway stand-ins, the password script and a printer pty. */
class SpecialToolPanelTest {

	/**
	 * Holds the message of each answered JOptionPane, in order. It is a CopyOnWriteArrayList
	 * because the dialog thread appends while the test thread streams over it.
	 */
	static final List<String> said = new CopyOnWriteArrayList<>();

	/**
	 * Polls up to 60 s until stub.log, the transmitter's output, contains s. A failed read, such
	 * as a file not created yet, counts as not yet.
	 */
	static boolean stub(String s) throws Exception {
		return StubRun.waitFor(60000, () -> { try { return Files.readString(new File("stub.log").toPath()).contains(s); } catch (Exception e) { return false; } });
	}

	/** Answers every message box with its first button, as a user reading it, and a file chooser with the file. */
	static void answerDialogs(File file) {
		// Every 200 ms this scans all showing dialogs. A JOptionPane is preferred over a file
		// chooser in the same window, and it is answered with the first AbstractButton that
		// Gui.find returns. Exceptions are swallowed so that a dialog closing mid-click does not
		// end the thread; the loop ends only on interrupt.
		Thread t = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					JOptionPane op = w instanceof JDialog && w.isShowing() ? Gui.find(w, JOptionPane.class, null) : null;
					JFileChooser fc = w instanceof JDialog && w.isShowing() ? Gui.find(w, JFileChooser.class, null) : null;
					try {
						if (op != null) {
							said.add(String.valueOf(op.getMessage()));
							// invokeAndWait runs the click on the EDT and holds the scan until the
							// click is done.
							SwingUtilities.invokeAndWait(Gui.find(op, AbstractButton.class, null)::doClick);
						} else if (fc != null)
							SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
					} catch (Exception e) {
					}
				}
				try { Thread.sleep(200); } catch (InterruptedException e) { return; }
			}
		});
		// A daemon thread, so its endless loop does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	@Test
	void startRunsAllStepsAndTheTabsControlsWork() throws Exception {
		// Port 0 lets the system pick the ACCT port, 4243 is the first account and "" means no
		// fault. The gateway stub is bound to the fixed port 4020 with zero lag.
		ServerSocket acct = (ServerSocket) Class.forName("AcctServerStub").getMethod("start", int.class, int.class, String.class).invoke(null, 0, 4243, "");
		Class.forName("AcctGatewayStub").getMethod("start", int.class, long.class, long.class).invoke(null, 4020, 4243L, 0L);
		File tty = new File("printer-tty").getAbsoluteFile();
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyUSB4", "pty,raw,echo=0,link=" + tty).start();
		File stgns = new File("pulson.stgns").getAbsoluteFile();
		// Output files from earlier runs are removed, so the later existence and content checks
		// see only this run's writes.
		for (String n : new String[] { stgns.getPath(), "baza0021.txt", "acctsN.txt" })
			Files.deleteIfExists(new File(n).toPath());
		File link = new File("pulson-tty").getAbsoluteFile();
		Process pair = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyUSB5", "pty,raw,echo=0,link=" + link).start();
		// Shutdown hooks stop the socat pairs and the transmitter JVM, which would otherwise
		// outlive the test.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> { pair.destroy(); socat.destroy(); }));
		// Both pty links must appear within 5 s.
		assertTrue(StubRun.waitFor(5000, () -> link.exists() && tty.exists()));
		// no status polling while the settings file is read: a read queued just after another reply would be dropped (ComEngine.queueTask)
		MAIN main = ProgramRun.start("forceAutomaticComunication=false", "comPort=/dev/ttyUSB5", "acctServerHost=127.0.0.1", "acctServerPort=" + acct.getLocalPort(), "mqttUrl=mqtt.example.org",
				"mqttPwdPath=" + new File("../../stubs/mqtt-pwd.sh").getCanonicalPath(), "printerComPort1=/dev/ttyUSB4", "printerAttempt1=1");
		// The transmitter runs headless on the same classpath, in serial mode on the far pty end.
		// Its output goes to stub.log, which stub() searches.
		Process stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path"), "TransmitterStub", "serial", link.getPath()).redirectErrorStream(true)
				.redirectOutput(new File("stub.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		// Over the serial link, as the tab's own reconnects (comOff / comOn) reopen the port the stand-in keeps.
		Field channel = ui.COMPortPanel.class.getDeclaredField("cmbChannel");
		// cmbChannel is private, so reflection is used; SERIAL is selected on the EDT before
		// openCOM.
		channel.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> { try { ((javax.swing.JComboBox<?>) channel.get(main.mainPanel.comPanel)).setSelectedItem(MAIN.Channel.SERIAL); } catch (Exception e) { throw new RuntimeException(e); } });
		main.openCOM("/dev/ttyUSB5", 57600);
		// Allows up to 20 s for the port to open at 57600 baud and the device to answer.
		assertTrue(StubRun.waitFor(20000, () -> main.comOk && main.isConnected()));
		// The file chooser is answered with stgns, which the settings download below writes.
		answerDialogs(stgns);
		// The settings file the third step writes to the device, taken from the device first.
		Gui.click(main.mainPanel.settingsAutoUpdatePanel, "Pobierz ustawienia do pliku");
		// A file over 1000 bytes counts as written; said is added to the failure message.
		assertTrue(StubRun.waitFor(60000, () -> stgns.length() > 1000), said.toString());
		Settings.configFile = stgns.getPath();

		SpecialToolPanel p = Gui.find(MAIN.frame, SpecialToolPanel.class, null);
		Gui.click(p, "Zał. Automatyczną Komunikację");
		// Checks both the in-memory flag and the persisted settings file.
		assertTrue(StubRun.waitFor(5000, () -> Settings.forceAutomaticComunication));
		assertTrue(Files.readString(new File(Settings.FILE_NAME).toPath()).contains("forceAutomaticComunication=true"));
		Gui.click(p, "Zatrzymaj Restart Aplikacji");
		// The second button clears forceStopReloadApplication while automatic communication stays
		// on.
		assertTrue(StubRun.waitFor(5000, () -> Settings.forceAutomaticComunication && !Settings.forceStopReloadApplication));

		Gui.click(p, "Start");
		// Allows up to 5 minutes for the completion message.
		assertTrue(StubRun.waitFor(300000, () -> said.stream().anyMatch(s -> s.startsWith("Aktualizacja została zakończona"))), said.toString());
		// Runs the password tool for serial 305419896 to get the password the device should have
		// received.
		String pwd = new String(new ProcessBuilder(Settings.mqttPwdPath, "-u", "305419896").start().getInputStream().readAllBytes()).trim();
		assertTrue(stub("write P_SIA_ACCT = 4243") && stub("write MQTT_PASSWORD = " + pwd));
		// The base file must hold a line for this serial with ACCT 4243.
		assertTrue(Files.readString(new File("baza0021.txt").toPath()).contains("305419896,4243,860000305419896"));

		Gui.click(p, "Odczytaj Parametry");
		// lblSerial is private, so reflection reads it.
		Field serial = SpecialToolPanel.class.getDeclaredField("lblSerial");
		serial.setAccessible(true);
		assertTrue(StubRun.waitFor(30000, () -> { try { return ((JLabel) serial.get(p)).getText().contains("305419896"); } catch (Exception e) { return false; } }));

		// The reader opens the printer's pty end before the click and reads 4 bytes, the length of
		// "4243". It stops early if read returns 0 or less.
		CompletableFuture<String> printed = CompletableFuture.supplyAsync(() -> {
			try (FileInputStream in = new FileInputStream(tty)) {
				byte[] b = new byte[4];
				for (int n = 0, c; n < 4 && (c = in.read(b, n, 4 - n)) > 0; n += c)
					;
				return new String(b);
			} catch (Exception e) {
				return e.toString();
			}
		});
		// Gives the reader time to open the pty before printing.
		Thread.sleep(300);
		Gui.click(p, "Drukuj ACCT");
		assertEquals("4243", printed.get(10, TimeUnit.SECONDS));
		// The printer pair is not needed after this point.
		socat.destroy();

		Gui.click(p, "MQTT Manual");
		// Accepts either the generator panel inside the main frame or a showing generator dialog.
		assertTrue(StubRun.waitFor(5000, () -> Gui.find(MAIN.frame, jalnetor.MqttSettingsGeneratorPanel.class, null) != null
				|| java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof jalnetor.MqttSettingsGeneratorDialog)));
		// Any generator dialogs are disposed on the EDT so that they do not block the steps below.
		for (Window w : Window.getWindows())
			if (w instanceof jalnetor.MqttSettingsGeneratorDialog)
				SwingUtilities.invokeAndWait(w::dispose);

		// CMD.execute runs each command by name; this one must make the stub log a write of
		// OUTPUT_0_TYPE = 24.
		CMD.execute("configOutsTypeSave");
		assertTrue(stub("write OUTPUT_0_TYPE = 24"));
		CMD.execute("pulsonFinalRdParam");
		// A fixed pause lets pulsonFinalRdParam run before pushPullAcct; nothing about it is
		// checked.
		Thread.sleep(3000);
		CMD.execute("pushPullAcct");
		// pushPullAcct's exchange with the gateway stub must create acctsN.txt within 10 s.
		assertTrue(StubRun.waitFor(10000, () -> new File("acctsN.txt").exists()));
	}
}

/*
 * Connects the program to a TransmitterStub JVM over a socat pty pair, with the program on
 * /dev/ttyUSB8 and the stub on stub-tty running firmware 270 and password 1234. The tests run in
 * order: the first opens the link through the password prompt and changes the password, and the
 * second relies on that link still being up. answer locates the prompt by walking each window's
 * components with find.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ctrl.MAIN;
import ctrl.ProgramRun;
import ctrl.StubRun;
import rep.Parameter;
import ui.components.PasswordEditDialog;
import util.Settings;

/** The serial link, the password prompt and a raw command: the stand-in on the far end of a socat pty pair, the program on /dev/ttyUSB8. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SerialLinkTest {

	static final String PORT = "/dev/ttyUSB8";
	static Process socat, stub;
	static MAIN main;

	@BeforeAll
	static void start() throws Exception {
		main = ProgramRun.start();
		File tty = new File("stub-tty").getAbsoluteFile();
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "pty,raw,echo=0,link=" + tty).start();
		assertTrue(StubRun.waitFor(5000, () -> tty.exists() && new File(PORT).exists()));
		stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), "TransmitterStub", "serial", tty.getPath(), "--fw", "270",
				"--password", "1234").redirectErrorStream(true).redirectOutput(new File("stub-serial.log")).start();
		// Switches the channel combo to serial on the event thread before any test opens the port.
		SwingUtilities.invokeAndWait(() -> main.mainPanel.comPanel.cmbChannel.setSelectedItem(MAIN.Channel.SERIAL));
	}

	@AfterAll
	static void stop() {
		stub.destroy();
		socat.destroy();
	}

	/**
	 * Collects every component of type k under c, depth first, into found and returns it, so a
	 * caller can pass a fresh list and test the result directly.
	 */
	static <T> List<T> find(Container c, Class<T> k, List<T> found) {
		for (Component o : c.getComponents()) {
			if (k.isInstance(o))
				found.add(k.cast(o));
			if (o instanceof Container)
				find((Container) o, k, found);
		}
		return found;
	}

	/** Answers the program's password prompt as a user would. */
	static void answer(String psw) throws Exception {
		assertTrue(StubRun.waitFor(30000, () -> {
			for (Window w : Window.getWindows()) {
				List<JOptionPane> p = find(w, JOptionPane.class, new ArrayList<>());
				List<JPasswordField> f = find(w, JPasswordField.class, new ArrayList<>());
				// Only a showing window that holds both a JOptionPane and a JPasswordField counts
				// as the prompt, so plain message boxes are left alone.
				if (w.isShowing() && !p.isEmpty() && !f.isEmpty()) {
					// Typing and confirming run on the event thread; setting the pane's value to
					// OK_OPTION confirms it as pressing OK would.
					SwingUtilities.invokeLater(() -> {
						f.get(0).setText(psw);
						p.get(0).setValue(JOptionPane.OK_OPTION);
					});
					return true;
				}
			}
			return false;
		}), "password prompt");
		// Gives the program a second to act on the answer before the caller checks the link or
		// waits for the next prompt.
		Thread.sleep(1000);
	}

	static boolean connected() {
		// All three must hold: both connection flags of the program and a transport that is
		// actually open.
		return main.comOk && MAIN.isConnected.get() && main.transport.isOpen();
	}

	@Test
	@Order(1)
	void passwordOnSerialLink() throws Exception {
		main.openCOM(PORT, 57600);
		answer("12");
		// A two-character password ends with the transport closed rather than with a new prompt.
		assertTrue(StubRun.waitFor(5000, () -> !main.transport.isOpen()), "a short password closes the link");

		main.openCOM(PORT, 57600);
		// A wrong password must lead to a second prompt, which is answered with the right one;
		// answer fails the test if that prompt does not appear within 30 s.
		answer("9999");
		answer("1234");
		assertTrue(StubRun.waitFor(20000, SerialLinkTest::connected));
		assertTrue(StubRun.waitFor(10000, () -> "Ustawione".equals(main.mainPanel.basicOptionPanel.passwordState)));
		// The stub reports firmware 270, and the program must store it in Settings.swRev.
		assertEquals(270, Settings.swRev, "the new firmware is saved");

		// Zmień hasło (Podstawowe), then the new one opens the link.
		SwingUtilities.invokeAndWait(() -> {
			PasswordEditDialog d = new PasswordEditDialog(main);
			for (JPasswordField f : find(d.getContentPane(), JPasswordField.class, new ArrayList<>()))
				f.setText("abcd");
			// Every password field gets the same new value, then the dialog's first button is
			// clicked.
			find(d.getContentPane(), JButton.class, new ArrayList<>()).get(0).doClick();
		});
		// Waits for an empty task queue so the change has gone out before the link is closed and
		// reopened with the new password.
		assertTrue(StubRun.waitFor(10000, () -> main.comEngine.isTaskQueueEmpty()));
		main.closeCOM();
		main.openCOM(PORT, 57600);
		answer("abcd");
		assertTrue(StubRun.waitFor(20000, SerialLinkTest::connected));
	}

	@Test
	@Order(2)
	void rawCommandReachesDevice() throws Exception {
		assertTrue(StubRun.waitFor(20000, SerialLinkTest::connected));
		// Logging starts just before the command, so getLog holds the reply to STATUS.
		main.parser.startLogging();
		SwingUtilities.invokeAndWait(() -> {
			main.mainPanel.comPanel.txtCommand.setText("STATUS");
			main.mainPanel.comPanel.actionSend.actionPerformed(null);
		});
		assertTrue(StubRun.waitFor(5000, () -> main.parser.getLog().contains("OK STATUS")));
		// The reply must not take the !STATUS form.
		assertFalse(main.parser.getLog().contains("!STATUS"));
	}
}

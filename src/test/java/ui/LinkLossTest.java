package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ctrl.MAIN;
import ctrl.ProgramRun;
import ctrl.StubRun;
import util.Settings;

/** Over TCP: closing and reopening the channel, then a device that stops answering. */
class LinkLossTest {

	@Test
	void closeReopenAndSilentDevice() throws Exception {
		MAIN main = ProgramRun.start();
		StubRun.start("--silent-after", "30");
		assertTrue(StubRun.waitFor(20000, () -> main.comOk && main.isConnected()));

		main.closeTCP();
		assertTrue(StubRun.waitFor(5000, () -> !main.isConnected() && main.tcpServer.isStopped()));
		main.openTCP(ProgramRun.port);
		// The stand-in dials in again by itself.
		assertTrue(StubRun.waitFor(20000, () -> main.comOk && main.isConnected() && MAIN.isConnected.get()));

		// Silent from 30 s on: the pending task times out after 30 s more and the link counts as lost.
		assertTrue(StubRun.waitFor(90000, () -> !MAIN.isConnected.get()));

		// A port outside 1023-65535 is refused and the server is closed.
		SwingUtilities.invokeAndWait(() -> main.mainPanel.comPanel.portTCP.setText("1022"));
		SwingUtilities.invokeLater(() -> main.mainPanel.comPanel.actionOpen.actionPerformed(null));
		assertTrue(StubRun.waitFor(5000, () -> {
			for (Window w : Window.getWindows()) {
				List<JOptionPane> p = SerialLinkTest.find(w, JOptionPane.class, new ArrayList<>());
				if (w.isShowing() && !p.isEmpty()) {
					SwingUtilities.invokeLater(() -> p.get(0).setValue(JOptionPane.OK_OPTION));
					return true;
				}
			}
			return false;
		}), "error dialog");
		assertTrue(main.tcpServer.isStopped());
		assertFalse(main.isConnected());
		assertEquals(ProgramRun.port, Settings.tcpPort);
	}
}

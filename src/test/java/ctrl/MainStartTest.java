/*
 * Starts the program once in TCP mode through ProgramRun. It then checks that the main window
 * shows with all expected tabs. It also checks that the TCP server greets a new client with a
 * CRC-valid HelloQuerry frame.
 */
package ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import ctrl.tasks.Packet;

class MainStartTest {

	@Test
	void windowOpensWithItsTabs() throws Exception {
		MAIN main = ProgramRun.start();
		JTabbedPane tabs = main.mainPanel.tabs;
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			titles.add(tabs.getTitleAt(i));
		for (String t : new String[] { "Podstawowe", "Kody zdarzeń", "Firmware", "Moje", "PULSON", "Zasilanie",
				"Kontrola zdalna", "Debugowanie" })
			assertTrue(titles.contains(t), t + " in " + titles);
		assertTrue(MAIN.frame.isShowing());
	}

	@Test
	void tcpServerAcceptsTheTransmitterAndSendsHello() throws Exception {
		ProgramRun.start();
		try (Socket s = new Socket("127.0.0.1", ProgramRun.port)) {
			s.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[12];
			in.readFully(head);
			// Bytes 6 and 7 give the total frame length, low byte first; for 0x10, 0x00 the length
			// is 16, leaving 4 bytes after the 12 already read.
			int len = (head[6] & 0xFF) | (head[7] & 0xFF) << 8;
			byte[] rest = new byte[len - 12];
			in.readFully(rest);
			List<Integer> frame = new ArrayList<>();
			// & 0xFF maps signed bytes to 0..255, the form Packet works with.
			for (byte b : head)
				frame.add(b & 0xFF);
			for (byte b : rest)
				frame.add(b & 0xFF);
			assertTrue(Packet.crcValid(frame));
			assertEquals(Packet.Type.HelloQuerry, new Packet(frame).getType());
		}
	}
}

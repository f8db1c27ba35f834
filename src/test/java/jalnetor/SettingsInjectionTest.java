package jalnetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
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
import ui.Gui;
import rep.Parameter;
import util.Settings;

/** The "Moje" tab against the transmitter stand-in on the far end of a pty pair (its text commands go over the serial link). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsInjectionTest {

	static final String PORT = "/dev/ttyUSB5";
	static Process socat, stub;
	static MAIN main;
	static SettingsInjection si;

	@BeforeAll
	static void start() throws Exception {
		// Leftovers from an earlier run could otherwise make a length or existence check pass.
		for (String n : new String[] { "moje.stgns", "moje.txt", "moje-conv.stgns", "codes_GNS_EC.bin" })
			Files.deleteIfExists(new File(n).toPath());
		Files.writeString(new File("self.txt").toPath(), "DBG_FORCE_SAVE # zapis\n");
		// The debug panel loads these lists; the test expects DBG_FORCE_SAVE and AT+CSQ, not the
		// comment line, to reach the device.
		Files.writeString(new File("at.txt").toPath(), "# komentarz\nAT+CSQ\n");
		// no status polling: a read queued just after another reply would be dropped (ComEngine.queueTask)
		main = ProgramRun.start("forceAutomaticComunication=false", "mqttUrl=mqtt.example.org", "mqttPwdPath=" + new File("../../stubs/mqtt-pwd.sh").getCanonicalPath());
		File tty = new File("moje-tty").getAbsoluteFile();
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "pty,raw,echo=0,link=" + tty).start();
		// socat creates both links after it starts, so the test waits for them before anything
		// opens them.
		assertTrue(StubRun.waitFor(5000, () -> tty.exists() && new File(PORT).exists()));
		stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path"), "TransmitterStub", "serial", tty.getPath()).redirectErrorStream(true)
				.redirectOutput(new File("stub-moje.log")).start();
		// The channel box is private, so it is read by reflection; it is switched to SERIAL on the
		// event thread before the port opens.
		javax.swing.JComboBox<?> channel = (javax.swing.JComboBox<?>) f(main.mainPanel.comPanel, "cmbChannel");
		SwingUtilities.invokeAndWait(() -> channel.setSelectedItem(MAIN.Channel.SERIAL));
		main.openCOM(PORT, 57600);
		assertTrue(StubRun.waitFor(20000, () -> main.comOk && MAIN.isConnected.get()));
		si = Gui.find(MAIN.frame, SettingsInjection.class, null);
	}

	@AfterAll
	static void stop() {
		stub.destroy();
		socat.destroy();
	}

	/**
	 * Only fields declared by the object's own class are found, not inherited ones.
	 */
	static Object f(Object o, String name) throws Exception {
		Field x = o.getClass().getDeclaredField(name);
		x.setAccessible(true);
		return x.get(o);
	}

	/** Answers the next dialog as a user: a file chooser gets the file, a message box its first button; returns the message. */
	static String answer(File file) throws Exception {
		// Polls all windows every 100 ms for up to 30 seconds; only a showing JDialog counts, and
		// a file chooser is tried before a message box.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100))
			for (Window w : Window.getWindows()) {
				JFileChooser fc = w instanceof JDialog && w.isShowing() ? Gui.find(w, JFileChooser.class, null) : null;
				JOptionPane op = w instanceof JDialog && w.isShowing() ? Gui.find(w, JOptionPane.class, null) : null;
				if (fc != null) {
					SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
					return "chooser";
				}
				if (op != null) {
					// Clicks the first button found in the pane and returns the message text for
					// the caller to check.
					SwingUtilities.invokeAndWait(Gui.find(op, AbstractButton.class, null)::doClick);
					return String.valueOf(op.getMessage());
				}
			}
		throw new AssertionError("no dialog");
	}

	static boolean log(String s) throws Exception {
		return StubRun.waitFor(40000, () -> { try { return Files.readString(new File("stub-moje.log").toPath()).contains(s); } catch (Exception e) { return false; } });
	}

	static void doubleClick(Component c, int x, int y, int id) {
		// A click count of 2 marks a double click; the id chooses pressed or clicked, because the
		// panels listen for different ones.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 2, false));
	}

	@Test
	@Order(1)
	void parameterTableReadsWritesAndFilters() throws Exception {
		JTable t = Gui.find(si, JTable.class, null);
		// The model row is the Parameter ordinal, so it is converted to the view row in case a
		// sorter reorders rows.
		int row = t.convertRowIndexToView(Parameter.TEST_PARAM.ordinal());
		SwingUtilities.invokeAndWait(() -> t.setValueAt("77", row, 3));
		assertTrue(log("write TEST_PARAM = 77"));
		// The local value is cleared so that the double click below must fetch 77 back from the
		// device.
		Parameter.TEST_PARAM.setValue(0);
		SwingUtilities.invokeAndWait(() -> {
			t.setRowSelectionInterval(row, row);
			doubleClick(t, 5, t.getCellRect(row, 0, true).y + 2, MouseEvent.MOUSE_PRESSED);
		});
		assertEquals(77, Parameter.TEST_PARAM.getValue());
		SwingUtilities.invokeAndWait(() -> { try { ((JTextField) f(si, "tfFilter")).setText("MQTT_"); } catch (Exception e) { throw new RuntimeException(e); } });
		assertEquals(16, t.getRowCount());
		// the ID column holds numbers, so it sorts as numbers
		SwingUtilities.invokeAndWait(() -> t.getRowSorter().toggleSortOrder(1));
		assertEquals(Parameter.MQTT_ENABLE.getId(), t.getValueAt(0, 1));
		// Clearing the sort keys restores model order for the later tests.
		SwingUtilities.invokeAndWait(() -> t.getRowSorter().setSortKeys(null));
	}

	@Test
	@Order(2)
	void ustawienia() throws Exception {
		Gui.click(si, "Zapisz Parametry");
		answer(null);
		assertTrue(log("write MQTT_QOS_RETAIN_PUB"));
		Gui.click(si, "Odczytaj Parametry Taskami");
		Gui.click(si, "Zapisz Ustawienia w Nadajniku");
		assertTrue(log("SaveSettings"));
		Gui.click(si, "Wgraj ustawienia WAW");
		assertTrue(log("write MODEM_PHONE_SMS_0 = +48600000001") && log("write P_MODEM_FORCE_TCP_ON_UDP_FLAG"));
		Gui.click(main.mainPanel.settingsAutoUpdatePanel, "Pobierz ustawienia do pliku");
		File stgns = new File("moje.stgns").getAbsoluteFile(), txt = new File("moje.txt").getAbsoluteFile();
		// The downloaded settings land in moje.stgns; the converter then reads it and writes text
		// naming the device into moje.txt.
		answer(stgns);
		assertTrue(StubRun.waitFor(30000, () -> stgns.length() > 1000));
		Gui.click(si, "Konwertuj ustawienia");
		// Conversion asks twice: first for the settings file to read, then for the text file to
		// write.
		answer(stgns);
		answer(txt);
		assertTrue(StubRun.waitFor(5000, () -> txt.length() > 0) && Files.readString(txt.toPath()).contains("ST-GNSvEC"));
		// a file that holds an object of another kind: the object is not built
		Gui.click(si, "Konwertuj ustawienia");
		answer(foreignFile());
		// An empty task on the event thread returns only after the events queued before it have
		// run.
		SwingUtilities.invokeAndWait(() -> {});
		// Reading the foreign file must not run Foreign.readObject.
		assertTrue(!Foreign.built);

		// WebhookStub is loaded by name from the test classpath and started on a free port, and
		// the MQTT webhook setting is pointed at it.
		com.sun.net.httpserver.HttpServer hook = (com.sun.net.httpserver.HttpServer) Class.forName("WebhookStub").getMethod("start", int.class).invoke(null, 0);
		Settings.mqttWebhock = "http://127.0.0.1:" + hook.getAddress().getPort() + "/webhook";
		Gui.click(si, "Generuj Ustawienia MQTT");
		assertTrue(StubRun.waitFor(5000, () -> Gui.find(MAIN.frame, MqttSettingsGeneratorPanel.class, null) != null || showing() != null));
		Window g = showing();
		Gui.click(g, "1. Odczytaj z urządzenia");
		// Fixed pauses let the device read and the generation finish before the next step.
		Thread.sleep(3000);
		Gui.click(g, "2. Generuj");
		Thread.sleep(2000);
		Gui.click(g, "3. Zapisz");
		assertTrue(answer(null).contains("pomyślnie"));
		// The expected password is what the configured script prints for -u 305419896, trimmed.
		assertTrue(log("write MQTT_PASSWORD = " + new String(new ProcessBuilder(Settings.mqttPwdPath, "-u", "305419896").start().getInputStream().readAllBytes()).trim()));
		Gui.click(g, "4. Dodaj do bazy");
		assertTrue(answer(null).contains("ST-GNSvEC:305419896:"));
		hook.stop(0);
		SwingUtilities.invokeAndWait(g::dispose);
	}

	static Window showing() {
		for (Window w : Window.getWindows())
			if (w instanceof MqttSettingsGeneratorDialog && w.isShowing())
				return w;
		return null;
	}

	@Test
	@Order(3)
	void toolsAndDebugCommandsReachTheDevice() throws Exception {
		Gui.click(si, "Play USSD Odczytaj Stan konta.");
		assertTrue(log("!MC>AT+CUSD=1,\"*101#\",15"));
		Gui.click(si, "USSD Odczytaj Stan konta.");
		assertTrue(log("!MC>AT+CUSD=1,\"*124*#\",15"));
		// This panel is built directly rather than found in the window; its private text fields
		// are filled by reflection.
		SendMessagePanel mb = new SendMessagePanel();
		((JTextField) f(mb, "txtPhone")).setText("600111222");
		((JTextField) f(mb, "txtMessage")).setText("test sms");
		Gui.click(mb, "Send Message");
		assertTrue(log("!MC>AT+CMGS=\"600111222\"") && log("!MC>test sms"));

		JalneTorPanel codes = new JalneTorPanel();
		JList<?> variants = (JList<?>) f(codes, "list");
		((CheckListItem) variants.getModel().getElementAt(0)).setSelected(true);
		JTextField fw = (JTextField) f(codes, "fwField");
		// With the firmware field empty, Save shows a message mentioning firmware instead of
		// writing.
		SwingUtilities.invokeAndWait(() -> fw.setText(""));
		Gui.click(codes, "Save");
		assertTrue(answer(null).contains("firmware"));
		SwingUtilities.invokeAndWait(() -> fw.setText("9999"));
		Gui.click(codes, "Save");
		// codes_GNS_EC.bin was deleted in setup, so a non-empty file shows that this run wrote it.
		assertTrue(StubRun.waitFor(20000, () -> new File("codes_GNS_EC.bin").length() > 0));

		BitStructPanel bits = new BitStructPanel();
		SwingUtilities.invokeAndWait(() -> Gui.find(bits, AbstractButton.class, "Load").doClick());
		SwingUtilities.invokeAndWait(() -> { try { doubleClick((Component) f(bits, "list_Structs"), 2, 2, MouseEvent.MOUSE_CLICKED); } catch (Exception e) { throw new RuntimeException(e); } });
		assertEquals("5C", ((JTextField) f(bits, "txtHex")).getText());
		// Non-digits and leading zeros are stripped, so the field's padding and grouping do not
		// matter.
		assertEquals("1011100", ((JTextField) f(bits, "txtBin")).getText().replaceAll("[^01]", "").replaceFirst("^0+", ""));
		JTextField dec = (JTextField) f(bits, "txtDec");
		dec.setText("3");
		// The key listener is called directly with a release of 3 (binary 11), and the bit list
		// must follow.
		SwingUtilities.invokeAndWait(() -> bits.tf_DEC_Update_KeyAdapter.keyReleased(new KeyEvent(dec, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_3, '3')));
		JList<?> bitList = (JList<?>) f(bits, "list");
		assertTrue(((CheckListItem) bitList.getModel().getElementAt(1)).isSelected());
		assertTrue(!((CheckListItem) bitList.getModel().getElementAt(2)).isSelected());

		DebugTextPanel dbg = Gui.find(si, DebugTextPanel.class, null);
		Gui.click(dbg, "Zał. Stany i Kroki");
		assertTrue(log("!DBG_MODEM_PARSER_STATES=1"));
		Gui.click(dbg, "Wczytaj Listę Komend AT");
		// The first entry of each list is double-clicked: AT+CSQ from at.txt, past its comment
		// line, and DBG_FORCE_SAVE from self.txt.
		for (String l : new String[] { "list", "listSelfCmds" }) {
			JList<?> list = (JList<?>) f(dbg, l);
			SwingUtilities.invokeAndWait(() -> { list.setSelectedIndex(0); doubleClick(list, 2, 2, MouseEvent.MOUSE_CLICKED); });
		}
		assertTrue(log("!MC>AT+CSQ") && log("!DBG_FORCE_SAVE"));
		((JTextField) f(dbg, "tfNumberOfPage")).setText("2");
		((JTextField) f(dbg, "tfDelay")).setText("50");
		Gui.click(dbg, "Start");
		assertTrue(log("!FL_RD_PAGE=13840"));

		Gui.click(si, "Settings Converter");
		assertTrue(answer(null).contains("kody zdarzeń"));
		File in = new File("moje.stgns").getAbsoluteFile(), out = new File("moje-conv.stgns").getAbsoluteFile();
		assertTrue(StubRun.waitFor(5000, () -> Gui.find(MAIN.frame, DeviceSettingsPanel.class, null) != null || dialog() != null));
		// As in the previous test, a file holding a foreign object must be refused without
		// building the object.
		Gui.click(dialog(), "Open Settings File");
		answer(foreignFile());
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(!Foreign.built);
		Gui.click(dialog(), "Open Settings File");
		// Opening moje.stgns from the previous test is followed by a message box to dismiss.
		answer(in);
		answer(null);
		Gui.click(dialog(), "Convert to new Version");
		answer(null);
		Gui.click(dialog(), "Save Converted as ...");
		answer(out);
		assertTrue(StubRun.waitFor(5000, () -> out.length() > 1000));
	}

	/** Not a settings class; notes whether reading a file built it. */
	static class Foreign implements Serializable {
		/**
		 * volatile because the flag is set while a file is read and checked from the test thread.
		 */
		static volatile boolean built;

		/**
		 * Runs only if a stream actually rebuilds a Foreign.
		 */
		private void readObject(ObjectInputStream in) throws Exception {
			in.defaultReadObject();
			built = true;
		}
	}

	/**
	 * Writes one serialized Foreign under a settings file name.
	 */
	static File foreignFile() throws Exception {
		File f = new File("foreign.stgns").getAbsoluteFile();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
			out.writeObject(new Foreign());
		}
		return f;
	}

	/**
	 * Returns the showing settings converter dialog, or null while none is open.
	 */
	static Window dialog() {
		for (Window w : Window.getWindows())
			if (w instanceof DeviceSettingsDialog && w.isShowing())
				return w;
		return null;
	}
}

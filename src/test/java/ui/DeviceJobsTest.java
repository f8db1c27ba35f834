/*
 * Starts the program and the transmitter stub once for all tests and waits until the device name
 * arrives. The tests drive the tabs through Gui helpers: click presses buttons, answer handles the
 * next dialog and returns "chooser" for a file chooser or else the message text, and count counts
 * lines in the stub's log. They cover event codes through the device and a file, the register
 * readout, settings files with a device-name mismatch, and the basic panel's parameter file and
 * factory defaults.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ui.Gui.answer;
import static ui.Gui.click;
import static ui.Gui.count;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import codes.Code;
import codes.Event;
import ctrl.MAIN;
import ctrl.ProgramRun;
import ctrl.StubRun;
import ctrl.tasks.ComCodesTask;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;
import pl.galsano.workbench.commandLine.CMD;
import rep.Database;
import rep.Parameter;
import rep.Record;
import ui.SettingsAutoUpdatePanel.SettingsAndCodesContainer;
import util.Common;
import util.Settings;

/** Over TCP with the transmitter stand-in as the peer: event codes, the event register, the settings file and the basic panel's parameter file. */
class DeviceJobsTest {

	/**
	 * Set once in connect and shared by every test, so each test sees the device state the earlier
	 * ones left.
	 */
	static MAIN main;

	@BeforeAll
	static void connect() throws Exception {
		main = ProgramRun.start();
		// The wait ends only when DEVICE_NAME holds the name given to the stub.
		StubRun.start("--name", "ST-GNSvEC", "--fw", "269");
		assertTrue(StubRun.waitFor(30000, () -> main.isConnected() && "ST-GNSvEC".equals(Parameter.DEVICE_NAME.string)));
	}

	/**
	 * Returns the first code of the Reset_systemu event, or null when no event has that id.
	 */
	static Code resetCode() {
		for (Event e : MAIN.device.getEvents())
			if (e.id == Event.Id.Reset_systemu)
				return e.codes[0];
		return null;
	}

	/** Queues the task again while the engine drops it (a read just after a reply), then waits for its answer. */
	static void run(ComTask t) throws Exception {
		// Re-queues every 20 ms, up to 50 times, while the task stays IDLE; the sleep sits in the
		// loop's update part. The task then has 30 s to reach RESP_OK.
		for (int i = 0; i < 50 && t.getState() == ComTask.State.IDLE; i++, Thread.sleep(20))
			main.comEngine.queueTask(t);
		assertTrue(StubRun.waitFor(30000, () -> t.getState() == ComTask.State.RESP_OK), t.getId() + " " + t.getState());
	}

	@Test
	void eventCodes() throws Exception {
		Gui.tab("Kody zdarzeń");
		Common.executeTask(new ComParamTask(TaskId.READ_VITIAL_SETTINGS));
		run(ComCodesTask.buildCodesTasks(TaskId.READ_CODES));
		// R9 is written to the device, the local codes are reset, and reading back must give R9
		// again, which proves the device stored it.
		resetCode().setStr("R9");
		run(ComCodesTask.buildCodesTasks(TaskId.WRITE_CODES));
		main.codes.resetCodesToDefault();
		assertNotEquals("R9", resetCode().getStr());
		run(ComCodesTask.buildCodesTasks(TaskId.READ_CODES));
		assertEquals("R9", resetCode().getStr());

		File f = new File("codes.bin");
		f.delete();
		// Saving answers the chooser with f and then expects a message containing "zapisane".
		click("Zapisz do pliku (.bin)");
		assertEquals("chooser", answer(10000, f));
		assertTrue(answer(10000, null).contains("zapisane"));
		// Changed locally so that loading the file must bring R9 back.
		resetCode().setStr("X1");
		click("Odczytaj z pliku");
		assertEquals("chooser", answer(10000, f));
		assertTrue(answer(10000, null).contains("odczytane"));
		assertEquals("R9", resetCode().getStr());

		// Run later on the EDT, which leaves the test thread free to poll the stub log.
		SwingUtilities.invokeLater(() -> CMD.execute(".codeSresetInDevice"));
		assertTrue(StubRun.waitFor(20000, () -> count("codes reset to default") == 1));
		SwingUtilities.invokeLater(() -> CMD.execute(".codeSreadFromDevice"));
		assertTrue(StubRun.waitFor(30000, () -> !"R9".equals(resetCode().getStr())));
	}

	@Test
	void register() throws Exception {
		Gui.tab("Rejestrator");
		// The baseline of "record #" lines, so that the 3 × 100 generated alarms can be counted as
		// 300 more.
		long records = count("record #");
		for (int i = 0; i < 3; i++)
			click("Generuj 100 alarmów");
		assertTrue(StubRun.waitFor(60000, () -> count("record #") >= records + 300));
		click("Odczytaj rejestrator");
		assertTrue(StubRun.waitFor(10000, () -> Database.initialReadoutAddress != 0));
		assertTrue(StubRun.waitFor(60000, () -> Gui.showing(RecordPleaseWaitDialog.class) == null));
		// The readout must start 32 below DB_FREE_RECORD, newest first.
		assertEquals(Parameter.DB_FREE_RECORD.value - 32, Database.initialReadoutAddress, "newest first");
		TreeSet<Long> idx = new TreeSet<>();
		List<long[]> bins = main.database.getAllRecordsBin();
		for (long[] b : bins)
			assertTrue(idx.add(Record.newRecord(b).idx), "each record once");
		long newest = Parameter.DB_NEXT_IDX.value - 1;
		// With 256 unique indices running from newest − 255 to newest, the set is contiguous.
		assertEquals(256, idx.size());
		assertEquals(newest - 255, (long) idx.iterator().next());
		assertEquals(newest, (long) idx.last());
		// At most 256 / 5 + 3 = 51 + 3 = 54 queries, so the readout stops at the ring's end
		// instead of going round again.
		assertTrue(count("<- RecordQuery") <= 256 / 5 + 3, "stops at the ring end");

		File f = new File("reg.streg"), other = new File("other.streg");
		f.delete();
		click(main.mainPanel.recordPanel, "Zapisz do pliku");
		assertEquals("chooser", answer(10000, f));
		// The empty invokeAndWait returns only after the EDT has run the queued write.
		SwingUtilities.invokeAndWait(() -> {}); // saveClicked writes on the EDT after the chooser closes
		// Copies the saved register, skipping its first object and writing "STN-4G" in its place,
		// followed by the next two objects unchanged.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) {
			in.readObject();
			out.writeObject("STN-4G");
			out.writeObject(in.readObject());
			out.writeObject(in.readObject());
		}
		try {
			// Without full control the foreign file loads no records and the message names STN-4G;
			// full control is restored in finally.
			MAIN.fullControl = false;
			assertEquals(0, load(other).size());
			assertTrue(answer(10000, null).contains("STN-4G"));
		} finally {
			MAIN.fullControl = true;
		}
		// With full control, both the foreign file and the original load every record.
		assertEquals(bins.size(), load(other).size());
		assertEquals(bins.size(), load(f).size());
	}

	static List<long[]> load(File f) throws Exception {
		// Cleared so that the size counts only what the file brought; the one-second sleep is a
		// fixed wait for the load.
		Database.clear();
		SwingUtilities.invokeLater(main.mainPanel.recordPanel::readClicked);
		assertEquals("chooser", answer(10000, f));
		Thread.sleep(1000);
		return main.database.getAllRecordsBin();
	}

	@Test
	void settingsFile() throws Exception {
		Gui.tab("Wgrywanie ustawień");
		File f = new File("set.stgns"), other = new File("other.stgns");
		f.delete();
		click("Pobierz ustawienia do pliku");
		assertEquals("chooser", answer(60000, f));
		assertTrue(StubRun.waitFor(5000, () -> SettingsAutoUpdatePanel.stateLabel.getText().equals("Zapis do pliku udany")));

		SettingsAndCodesContainer s;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			s = (SettingsAndCodesContainer) in.readObject();
		}
		assertEquals("ST-GNSvEC", s.getDeviceName());
		assertEquals(269, s.getSwVer());
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) {
			// Rewrites the container under the device name STN-4G, so writing it must report the
			// mismatch.
			out.writeObject(new SettingsAndCodesContainer(s.getSwVer(), s.getParams(), s.getCodesBlock(), "STN-4G"));
		}
		long saves = count("<- SaveSettings");
		click("Wybierz plik ustawień");
		assertEquals("chooser", answer(10000, other));
		click("Zapisz konfigurację do nadajnika");
		assertTrue(answer(30000, null).contains("STN-4G"));

		click("Wybierz plik ustawień");
		assertEquals("chooser", answer(10000, f));
		click("Zapisz konfigurację do nadajnika");
		// The file for this device must add exactly one SaveSettings in the stub log.
		assertTrue(StubRun.waitFor(60000, () -> count("<- SaveSettings") == saves + 1));
		assertTrue(StubRun.waitFor(10000, () -> SettingsAutoUpdatePanel.stateLabel.getText().equals("Ustawienia poprawnie zapisane do urządzenia")));

		Settings.configFile = f.getAbsolutePath();
		// btnSaveSettings writes Settings.configFile, adding a second SaveSettings.
		CMD.execute("btnSaveSettings");
		assertTrue(StubRun.waitFor(60000, () -> count("<- SaveSettings") == saves + 2));

		click("Przywróć domyślne ustawienia nadajnika");
		// The defaults confirmation is expected to mention TCP.
		assertTrue(answer(10000, null).contains("TCP"));
	}

	@Test
	void basicPanelParamsFile() throws Exception {
		Gui.tab("Podstawowe");
		File f = new File("basic.params");
		f.delete();
		click("Zapisz ustawienia do pliku");
		assertEquals("chooser", answer(60000, f));
		assertTrue(answer(10000, null).contains("zapisane"));

		// Baselines for counting exactly one new save and one new codes write.
		long saves = count("<- SaveSettings"), codes = count("codes written");
		click("Załaduj ustawienia z pliku");
		assertTrue(answer(10000, null).contains("konfigurację z pliku"));
		assertEquals("chooser", answer(10000, f));
		assertTrue(answer(10000, null).contains("odczytane"));
		assertTrue(StubRun.waitFor(60000, () -> count("<- SaveSettings") == saves + 1));
		// Exactly one more codes write of 2048 bytes, marked valid.
		assertEquals(codes + 1, count("codes written, 2048 bytes, valid"));
		// Closes the job dialog left open after loading.
		click(Gui.showing(JobDialog.class), "Zamknij");

		click("Przywróc ustawienia domyślne");
		assertTrue(answer(10000, null).contains("ustawienia fabryczne"));
		// The factory reset must make the stub log modem command 0xE4A1 exactly once.
		assertTrue(StubRun.waitFor(10000, () -> count("modem command 0xE4A1") == 1));
	}
}

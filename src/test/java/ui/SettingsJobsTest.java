/*
 * Runs the program against a TCP TransmitterStub named STD-4G with firmware 270, started once for
 * all tests. It checks that tab status reads repeat, that a protocol change updates the codes
 * table on the event thread, and that settings survive write, save and read. It also checks that
 * values are capped and compared, that phone numbers are validated, and that an added alarm raises
 * the record index. MoreSettingsJobsTest reuses writeAndReadBack for other tabs.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ctrl.MAIN;
import ctrl.ProgramRun;
import ctrl.StubRun;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;
import rep.ParamGroup;
import rep.ParamKeyValue;
import rep.Parameter;
import util.Common;

/** Settings read, written and saved over TCP with a device that has a dialer and MQTT (STD-4G, 2.70). */
class SettingsJobsTest {

	static MAIN main;

	@BeforeAll
	static void start() throws Exception {
		main = ProgramRun.start("deviceName=STD-4G", "swRev=270");
		StubRun.start("--name", "STD-4G", "--fw", "270");
		assertTrue(StubRun.waitFor(20000, () -> main.comOk && main.isConnected()));
	}

	@Test
	void statusOfVisibleTabRefreshes() throws Exception {
		int tabs = 0;
		for (ParamGroup g : main.paramControl.groups) {
			TaskId status = g.getStatusTask().getId();
			int idx = main.mainPanel.tabs.indexOfComponent(g.getPanel());
			// Groups without a status task (IDLE), or whose panel is not one of the tabs, are
			// skipped.
			if (status == TaskId.IDLE || idx < 0)
				continue;
			AtomicInteger done = new AtomicInteger();
			// Counts only successful answers; two of them show the read repeats while the tab is
			// shown rather than running once on selection.
			Common.Listener l = (t, o, n) -> {
				if (n == ComTask.State.RESP_OK)
					done.incrementAndGet();
			};
			ComTask.addGlobalListener(status, l);
			SwingUtilities.invokeAndWait(() -> main.mainPanel.tabs.setSelectedIndex(idx));
			assertTrue(StubRun.waitFor(15000, () -> done.get() >= 2), status.name());
			// Removed before the next tab, so answers for one group never count toward another.
			ComTask.removeGlobalListener(status, l);
			tabs++;
		}
		// At least seven tabs must have been checked, so a run that skips most groups fails.
		assertTrue(tabs >= 7, "tabs with a status: " + tabs);
		// what the panel shows follows each read, not only the first (the uptime grows)
		ModemStatusPanel modem = main.mainPanel.modemStatusPanel;
		SwingUtilities.invokeAndWait(() -> main.mainPanel.tabs.setSelectedComponent(modem));
		String uptime = modem.totalsPanel.txtTotalRunningTime.getText();
		// The shown uptime must change within 5 s, which proves the panel follows each read.
		assertTrue(StubRun.waitFor(5000, () -> !uptime.equals(modem.totalsPanel.txtTotalRunningTime.getText())), uptime);
	}

	@Test
	void protocolChangeRebuildsTheCodesTableOnTheEventThread() throws Exception {
		javax.swing.table.TableModel model = main.mainPanel.codesPanel.getTable().getModel();
		List<Boolean> onEventThread = new java.util.concurrent.CopyOnWriteArrayList<>();
		javax.swing.event.TableModelListener l = e -> onEventThread.add(SwingUtilities.isEventDispatchThread());
		model.addTableModelListener(l);
		long was = Parameter.P_MODEM_UDP_TCP.getValue();
		// 1 - was maps 0 to 1 and 1 to 0; the test then expects at least two table model events,
		// each of them on the event dispatch thread.
		Parameter.P_MODEM_UDP_TCP.setValue(1 - was);
		try {
			assertTrue(StubRun.waitFor(5000, () -> onEventThread.size() >= 2));
			assertTrue(!onEventThread.contains(false), onEventThread.toString());
		} finally {
			model.removeTableModelListener(l);
			// Restores the old protocol even when an assertion fails.
			Parameter.P_MODEM_UDP_TCP.setValue(was);
		}
	}

	/**
	 * Sets p to v, writes its group and saves on the device, then clears p locally and reads the
	 * group back, which must restore v. For example, MQTT_PORT 1884 is written, reset to its
	 * minimum and must read back as 1884. Strings compare through p.string and numbers through
	 * p.value.
	 */
	static void writeAndReadBack(TaskId write, TaskId read, Parameter p, Object v) throws Exception {
		if (v instanceof String)
			p.string = (String) v;
		else
			p.setValue((Long) v);
		Common.executeTask(new ComParamTask(write));
		Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
		// Both forms are reset whatever the type, so a stale local value cannot pass for the
		// device's answer.
		p.string = "";
		p.setValue(p.min);
		Common.executeTask(new ComParamTask(read));
		assertEquals(v, v instanceof String ? p.string : (Object) p.value, p.name());
	}

	@Test
	void settingsAreWrittenSavedAndReadBack() throws Exception {
		writeAndReadBack(TaskId.WRITE_BASIC_POWER_SETTINGS, TaskId.READ_BASIC_POWER_SETTINGS, Parameter.POWER_LOW_BAT_ALARM_DELAY, 30L);
		writeAndReadBack(TaskId.WRITE_INPUT_SETTINGS, TaskId.READ_INPUT_SETTINGS, Parameter.ADC_LINE_0_DELAY_DS, 50L);
		writeAndReadBack(TaskId.WRITE_PHONES_SETTINGS, TaskId.READ_PHONES_SETTINGS, Parameter.MODEM_PHONE_SMS_0, "+48600100200");
		writeAndReadBack(TaskId.WRITE_DIALER_SETTINGS, TaskId.READ_DIALER_SETTINGS, Parameter.DIAL_NUM1, "+48500600700");
		writeAndReadBack(TaskId.WRITE_MQTT_SETTINGS, TaskId.READ_MQTT_SETTINGS, Parameter.MQTT_PORT, 1884L);
	}

	@Test
	void valuesFitTheirTypeAndAReadBackThatDiffersIsCaught() throws Exception {
		Parameter.BLOCKED_LINES.setNumParam(70000L);
		// 70000 does not fit, so the stored value is capped at 65535.
		assertEquals(65535, Parameter.BLOCKED_LINES.value);
		Parameter.SYS_ARMING_DELAY_S.setValue(5);
		ArrayList<ParamKeyValue> written = new ArrayList<>(List.of(new ParamKeyValue(Parameter.SYS_ARMING_DELAY_S)));
		// The first entry was built at 5 and the second is built after the change to 9, so
		// checkParamsListEquals must throw on the mismatch.
		Parameter.SYS_ARMING_DELAY_S.setValue(9);
		ArrayList<ParamKeyValue> read = new ArrayList<>(List.of(new ParamKeyValue(Parameter.SYS_ARMING_DELAY_S)));
		assertThrows(Exception.class, () -> Parameter.checkParamsListEquals(written, read));
	}

	@Test
	void phoneNumberMustBePlusAndDigits() throws Exception {
		PhonesSettingsPanel[] p = new PhonesSettingsPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			p[0] = new PhonesSettingsPanel(main, true);
			// The number lacks the leading plus, so setParamsValues must throw.
			p[0].settingsPanel.txtPhoneSMS1.setText("48600100200");
		});
		assertThrows(Exception.class, () -> p[0].setParamsValues());
	}

	@Test
	void generatedAlarmBecomesNewRecord() throws Exception {
		Common.executeTask(new ComParamTask(TaskId.READ_VITIAL_SETTINGS));
		// DB_NEXT_IDX is read fresh before and after; one added alarm must raise it by exactly
		// one, for example from 41 to 42.
		long before = Parameter.DB_NEXT_IDX.value;
		main.mainPanel.recordPanel.actionAddAlarm.actionPerformed(null);
		// The action's device work goes through the task queue, so the test waits for it to empty
		// before the second read.
		assertTrue(StubRun.waitFor(10000, () -> main.comEngine.isTaskQueueEmpty()));
		Common.executeTask(new ComParamTask(TaskId.READ_VITIAL_SETTINGS));
		assertEquals(before + 1, Parameter.DB_NEXT_IDX.value);
	}
}

package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.ProgramRun;
import ctrl.StubRun;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.TaskId;
import rep.Parameter;
import ui.components.AbstractParamPanel;
import util.Common;

/** Settings written, saved and read back for the tabs SettingsJobsTest leaves out, over TCP with a device that has remotes and a dialer (ST-GDSvRF); MQTT's "Test połączenia". */
class MoreSettingsJobsTest {

	static MAIN main;

	@BeforeAll
	static void start() throws Exception {
		main = ProgramRun.start("deviceName=ST-GDSvRF");
		StubRun.start("--name", "ST-GDSvRF");
		assertTrue(StubRun.waitFor(20000, () -> main.comOk && main.isConnected()));
	}

	@Test
	void settingsAreWrittenSavedAndReadBack() throws Exception {
		SettingsJobsTest.writeAndReadBack(TaskId.WRITE_OUTPUT_SETTINGS, TaskId.READ_OUTPUT_SETTINGS, Parameter.OUTPUT_0_DURATION_MS, 2500L);
		SettingsJobsTest.writeAndReadBack(TaskId.WRITE_REMOTES_SETTINGS, TaskId.READ_REMOTES_SETTINGS, Parameter.KEELOQ_REMOTE_0_NAME, "Brama");
		SettingsJobsTest.writeAndReadBack(TaskId.WRITE_MODEM_SETTINGS, TaskId.READ_MODEM_SETTINGS, Parameter.MODEM_APN_NAME, "internet");
		SettingsJobsTest.writeAndReadBack(TaskId.WRITE_POWER_SETTINGS, TaskId.READ_POWER_SETTINGS, Parameter.POWER_MAX_CURRENT_M_A, 500L);
	}

	/** The edit dialogs accept the values the device reports; over TCP the advanced ones first need an own number. */
	@Test
	void editDialogsAcceptReportedValues() throws Exception {
		for (TaskId t : new TaskId[] { TaskId.READ_BASIC_POWER_SETTINGS, TaskId.READ_INPUT_SETTINGS, TaskId.READ_OUTPUT_SETTINGS,
				TaskId.READ_MODEM_SETTINGS, TaskId.READ_OWN_NUMBER_STATUS })
			Common.executeTask(new ComParamTask(t));
		Parameter.OUT_IMPULSDURATION1.setValue(50);
		AbstractParamPanel[] p = new AbstractParamPanel[4];
		SwingUtilities.invokeAndWait(() -> {
			p[0] = main.mainPanel.basicOptionPanel.new BasicPowerPanel(true);
			p[1] = main.mainPanel.inputPanel.new InputLinesPanel(true);
			p[2] = new OutputsPanel(main, true);
			p[3] = new ModemSettingsPanel(main, true);
			for (AbstractParamPanel a : p)
				a.update(true); // as GenericParamEditDialog does
		});
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(MAIN.language.getText(LanguageText.NalezyNajpierwSkonfigurowacNumerWlasnyAbyPrzejscWTrybGPRS),
				assertThrows(Exception.class, p[3]::setParamsValues).getMessage());
		Parameter.MODEM_PHONE_ID.string = "600100200";
		Common.executeTask(new ComParamTask(TaskId.WRITE_OWN_NUMBER));
		for (AbstractParamPanel a : p)
			a.setParamsValues();
		// ST-GDSvRF has no CA outputs: the impulse times the panel does not edit stay as read
		assertEquals(50, Parameter.OUT_IMPULSDURATION1.value);
	}

	/** The test only opens a TCP connection to the stored host and port. */
	@Test
	void mqttConnectionTest() throws Exception {
		Parameter.MQTT_ENABLE.setValue(1);
		Parameter.MQTT_DOMAIN_IP.string = "127.0.0.1";
		try (ServerSocket broker = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Parameter.MQTT_PORT.setValue(broker.getLocalPort());
			new Thread(MqttSettingsPanel::testMqttConnection).start();
			assertEquals(MAIN.language.getText(LanguageText.MqttTestSuccess), Gui.answer(15000, null));
		}
		new Thread(MqttSettingsPanel::testMqttConnection).start();
		String msg = Gui.answer(15000, null);
		assertTrue(msg.contains("refused"), msg);
	}
}

package ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import rep.Parameter;

class ConnectTest {

	@Test
	void transmitterDialsInAndIsIdentified() throws Exception {
		MAIN main = ProgramRun.start();
		// a tab without a status task queues a task that cannot go out before the link
		SwingUtilities.invokeAndWait(() -> main.mainPanel.tabs.setSelectedComponent(main.mainPanel.recordPanel));
		Thread.sleep(1000);
		StubRun.start("--name", "ST-GNSvEC", "--fw", "269");
		assertTrue(StubRun.waitFor(5000, () -> main.comOk && main.isConnected()));
		assertTrue(StubRun.waitFor(20000, () -> "ST-GNSvEC".equals(Parameter.DEVICE_NAME.valueToString())));
		assertEquals(269, Parameter.SYS_FIRMWARE_REVISION.getValue());
	}
}

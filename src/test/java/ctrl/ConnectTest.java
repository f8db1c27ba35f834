package ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import rep.Parameter;

class ConnectTest {

	@Test
	void transmitterDialsInAndIsIdentified() throws Exception {
		MAIN main = ProgramRun.start();
		StubRun.start("--name", "ST-GNSvEC", "--fw", "269");
		assertTrue(StubRun.waitFor(20000, () -> main.comOk && main.isConnected()));
		assertTrue(StubRun.waitFor(20000, () -> "ST-GNSvEC".equals(Parameter.DEVICE_NAME.valueToString())));
		assertEquals(269, Parameter.SYS_FIRMWARE_REVISION.getValue());
	}
}

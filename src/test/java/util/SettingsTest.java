/*
 * Saves three changed Settings fields, overwrites them in memory and loads, which proves the saved
 * values come back. The finally block restores the originals and saves them, so the stored
 * settings end as they began.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class SettingsTest {

	@Test
	void savedValuesAreThereAfterLoad() {
		String name = Settings.deviceName;
		boolean serial = Settings.startWithSerial;
		int port = Settings.tcpPort;
		try {
			Settings.deviceName = "STN-4G";
			Settings.startWithSerial = false;
			Settings.tcpPort = 40123;
			Settings.save();
			Settings.deviceName = "";
			Settings.startWithSerial = true;
			Settings.tcpPort = 1;
			Settings.load();
			assertEquals("STN-4G", Settings.deviceName);
			assertFalse(Settings.startWithSerial);
			assertEquals(40123, Settings.tcpPort);
		} finally {
			Settings.deviceName = name;
			Settings.startWithSerial = serial;
			Settings.tcpPort = port;
			Settings.save();
		}
	}
}

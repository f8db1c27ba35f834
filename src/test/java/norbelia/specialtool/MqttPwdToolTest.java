/*
 * Points Settings.mqttPwdPath at stubs/mqtt-pwd.sh, sets DEVICE_ID to 123456 and checks that
 * generatePasswordWithExternalProgram stores the tool's output in MQTT_PASSWORD. The expected
 * value is computed here on its own, and the three globals are saved first and restored in
 * finally.
 */
package norbelia.specialtool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

import rep.Parameter;
import util.Settings;

/** The PULSON tab's MQTT password: the program runs stubs/mqtt-pwd.sh as its external tool "-u <serial>". */
class MqttPwdToolTest {

	@Test
	void passwordComesFromTheToolForTheSerial() throws Exception {
		String path = Settings.mqttPwdPath;
		long serial = Parameter.DEVICE_ID.value;
		String password = Parameter.MQTT_PASSWORD.string;
		try {
			// The basedir system property is used when set; otherwise the path is taken from the
			// working directory.
			Settings.mqttPwdPath = new File(System.getProperty("basedir", "."), "stubs/mqtt-pwd.sh").getPath();
			Parameter.DEVICE_ID.setNumParam(123456L);
			SpecialToolPanel.generatePasswordWithExternalProgram();
			// The expected password is the first 8 bytes of the SHA-256 of the decimal serial,
			// written as 16 lowercase hex digits.
			byte[] h = MessageDigest.getInstance("SHA-256").digest("123456".getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 8; i++)
				hex.append(String.format("%02x", h[i]));
			assertEquals(hex.toString(), Parameter.MQTT_PASSWORD.valueToString());
		} finally {
			Settings.mqttPwdPath = path;
			Parameter.DEVICE_ID.setNumParam(serial);
			Parameter.MQTT_PASSWORD.setStringParam(password);
		}
	}
}

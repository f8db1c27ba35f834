/*
 * Runs GARTDefaultDevice.main and checks the event list it writes for its profile: the title, the
 * column header, and the rows for keys 1 and 22 with their short and Contact ID codes. The file is
 * deleted beforehand, so only this run's output can pass.
 */
package codes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import ctrl.LanguageClass;
import ctrl.MAIN;

class GARTDefaultDeviceTest {

	@Test
	void mainWritesTheDefaultEventListOfItsProfile() throws Exception {
		File f = new File("Northwind STN-4G ST-GNS-LTEvEC system events.txt ");
		f.delete();
		LanguageClass language = MAIN.language;
		try {
			GARTDefaultDevice.main(new String[0]);
		} finally {
			MAIN.language = language;
		}
		String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		assertTrue(text.contains("#NORTHWIND STN-4G/ST-GNS-LTEvEC system key's events."), text);
		assertTrue(text.matches("(?s).*\\|Name\\s*\\|System key\\|Basic Code\\|Contact ID Code\\|.*"), text);
		assertTrue(text.matches("(?s).*\\|1\\s*\\|RS\\s*\\|1 305 00 000\\s*\\|.*"), text);
		assertTrue(text.matches("(?s).*\\|22\\s*\\|TO\\s*\\|1 602 00 000\\s*\\|.*"), text);
	}
}

/*
 * Checks Event's export of all system keys to a text file and the Contact ID frames of single
 * keys. The file is deleted first, so a copy from an earlier run cannot satisfy the checks.
 * MAIN.language is restored after the export.
 */
package codes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import ctrl.LanguageClass;
import ctrl.MAIN;

class EventTest {

	@Test
	void exportsEveryEventKeyWithItsContactIdFrame() throws Exception {
		// The name ends in a space, matching the file the export writes.
		File f = new File("Northwind system events.txt ");
		f.delete();
		LanguageClass language = MAIN.language;
		try {
			Event.saveEventIn2File();
		} finally {
			MAIN.language = language;
		}
		String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		assertTrue(text.contains("#NORTHWIND STx-xx/ST-Gxx-xx all defined system key's events."));
		assertTrue(text.contains("#NORTHWIND STx-xx/ST-Gxx-xx rest system key's events."));
		assertTrue(text.matches("(?s).*\\|1\\s*\\|1 305 00 000\\s*\\|.*"), text);
		List<String> lines = Files.readAllLines(f.toPath());
		// Counts table rows that end in a number and a four-part Contact ID code; there must be
		// exactly one per Event.Id value.
		assertEquals(Event.Id.values().length,
				lines.stream().filter(l -> l.matches("\\|.*\\|\\d+\\s*\\|\\d \\d{3} \\d{2} \\d{3}\\s*\\|")).count());
	}

	@Test
	void restoresAndOutputsReportTheirOwnContactIdFrame() {
		assertEquals(3, Event.Id.Powrót_akumulatora.getAdemcocid().getQ());
		assertEquals(4, Event.Id.Wyjście_5_nieaktywne.getAdemcocid().getZZZ());
	}
}

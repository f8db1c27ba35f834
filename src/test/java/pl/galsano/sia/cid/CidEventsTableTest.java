/*
 * Deletes the output file, runs saveEventsListIn2File and checks the layout: a header line, a
 * CREATE line, then one line per entry of CidEventsTable.events, with the first line matching that
 * entry's getEvnetInfo.
 */
package pl.galsano.sia.cid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class CidEventsTableTest {

	@Test
	void writesEveryEventToItsFile() throws Exception {
		File f = new File("SIA Contact Id Events.txt");
		// Deleted first so that the read below sees this run's file and not a leftover.
		f.delete();
		new CidEventsTable().saveEventsListIn2File();
		List<String> lines = Files.readAllLines(f.toPath());
		assertEquals("#PULSON STN-4G ALL EVENTS LIST", lines.get(0));
		assertTrue(lines.get(1).startsWith("CREATE: "));
		// The two extra lines are the header and the CREATE line.
		assertEquals(CidEventsTable.events.length + 2, lines.size());
		assertEquals(CidEventsTable.events[0].getEvnetInfo(), lines.get(2));
	}
}

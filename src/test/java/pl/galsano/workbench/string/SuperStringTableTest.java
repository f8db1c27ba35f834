/*
 * Checks that a keyed byte entry prints its key with the byte count and each byte in 0x hex form,
 * and that a full-line value prints its byte too.
 */
package pl.galsano.workbench.string;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SuperStringTableTest {

	@Test
	void bytesPrintInATableOfDefaultWidths() {
		SuperStringTable keyed = new SuperStringTable();
		keyed.appendKeyValue("K", new byte[] { 1, 2 });
		String k = keyed.toString();
		assertTrue(k.contains("K (2 Bytes)") && k.contains("0x01") && k.contains("0x02"), k);

		SuperStringTable full = new SuperStringTable();
		full.appendValueAtFullLine(new byte[] { 3 });
		assertTrue(full.toString().contains("0x03"), full.toString());
	}
}

/*
 * Captures what AcctRequest.main prints by swapping System.out, then checks the printed refusal,
 * the compiled request line and the parsed table row. The second test checks that parse reports
 * malformed datagrams through errct rather than by throwing.
 */
package norbelia.specialtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AcctRequestTest {

	@Test
	void mainRefusesTheLengthenedRequestAndParsesTheAnswer() {
		// The original stream is restored in finally, so an exception inside main does not leave
		// System.out redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true));
			AcctRequest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String s = buf.toString();
		assertTrue(s.contains("Datagram error:703. "), s);
		assertTrue(s.contains("#PULSON,0058,1026,AACT,4243,user1-WORKSTATION-001,15AED1E6"), s);
		// (?s) lets .* cross line breaks; the row's fields are separated by pipes, and some are
		// padded with whitespace.
		assertTrue(s.matches("(?s).*\\|0058\\s*\\|1026\\|AACT\\|user1-WORKSTATION-001\\|\\d*\\s*\\|15AED1E6\\|4243\\|.*"), s);
	}

	@Test
	void aDatagramWithoutFieldsOrLengthIsAnErrorNotAnException() {
		// "#PULSON" has no comma at all, while "#PULSON,abcd" has a second field that does not
		// match the datagram's length.
		assertEquals(AcctRequest.ECodeType.ECT_NO_COMAS_COUNT, AcctRequest.parse("#PULSON").errct);
		assertEquals(AcctRequest.ECodeType.ECT_DIFFERENT_LENGTH, AcctRequest.parse("#PULSON,abcd").errct);
	}
}

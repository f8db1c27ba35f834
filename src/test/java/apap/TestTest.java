/*
 * Runs apap.Test.main with stdout captured and the default time zone set to UTC, then compares the
 * exact printed text. Platform line separators become \n so the comparison holds on any OS.
 */
package apap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TestTest {

	@Test
	void printsTheFixedInstantAndTheEpoch() {
		TimeZone zone = TimeZone.getDefault();
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			// UTC fixes the rendered dates, so a value of 0 prints as 1970-01-01-00:00:00.
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			System.setOut(new PrintStream(buf, true));
			apap.Test.main(new String[0]);
		} finally {
			System.setOut(out);
			TimeZone.setDefault(zone);
		}
		assertEquals("2020-08-19-12:44:31\ncurrent value 0 0x0 1970-01-01-00:00:00\nvalue 0\n",
				buf.toString().replace(System.lineSeparator(), "\n"));
	}
}

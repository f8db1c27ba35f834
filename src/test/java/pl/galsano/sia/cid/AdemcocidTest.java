/*
 * Captures Ademcocid.main's output and compares it line by line with the packed bytes and the
 * unpacked form of one code. It also checks that the copy constructor keeps the packed form.
 * MAIN.language is restored in finally together with System.out, so the global language is
 * unchanged after the test.
 */
package pl.galsano.sia.cid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import ctrl.LanguageClass;
import ctrl.MAIN;

class AdemcocidTest {

	@Test
	void mainPacksThePeriodicTestAndUnpacksItBack() {
		LanguageClass language = MAIN.language;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true));
			Ademcocid.main(new String[0]);
		} finally {
			System.setOut(out);
			MAIN.language = language;
		}
		// \R splits on any line-break style.
		List<String> lines = Arrays.asList(buf.toString().split("\\R"));
		// The five bytes 0x32, 0xC8, 0x00, 0x00, 0x16 are each printed after the whole value, then
		// the value alone, then the unpacked "1 601 00 000".
		assertEquals(Arrays.asList("0x32C8000016  0x32", "0x32C8000016  0xC8", "0x32C8000016  0x00",
				"0x32C8000016  0x00", "0x32C8000016  0x16", "0x32C8000016", "1 601 00 000"), lines);
	}

	@Test
	void aCopyPacksLikeTheOriginal() {
		Ademcocid a = new Ademcocid(1, 601, 0, 0);
		// TYP is set after construction, so the comparison covers a field the constructor does not
		// take.
		a.setTYP(2);
		assertEquals(a.getCompresedCid(), new Ademcocid(a).getCompresedCid());
	}
}

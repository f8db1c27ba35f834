/*
 * Captures what SelfCmd.main prints and checks it line by line. The output must open with a
 * heading and the parsed first command with an empty comment. It must contain seven lines of a
 * name, three spaces, # and a comment. These are followed by a heading and the seven bare command
 * names.
 */
package jalnetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SelfCmdTest {

	@Test
	void mainListsTheCommandsWithoutTheCommentLine() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true));
			SelfCmd.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		List<String> lines = Arrays.asList(buf.toString().split("\\R"));
		assertEquals("To jest komenda!", lines.get(0));
		assertEquals("cmd:[SELF_DO_SOMETCHING] coment:[]", lines.get(1));
		assertEquals(7, lines.stream().filter(l -> l.contains("   # ")).count());
		assertTrue(lines.contains("SELF_DO_SOMETCHING_ALTREO_ASDFAS   # To jest tylko komentaż. ADASDF"));
		// The names begin two lines after their heading, so they span indexes cmds + 2 to cmds +
		// 8.
		int cmds = lines.indexOf("***To jest list samych komend.***");
		assertEquals(Arrays.asList("SELF_DO_SOMETCHING", "SELF_DO_SOMETCHING", "SELF_DO_SOMETCHING_ALTREO_ASDFAS",
				"SELF_DO_SOMETCHING", "SELF_DO_SOMETCHING", "SELF_DO_SOMETCHING_ALTREO_ASDFAS",
				"SELF_DO_SOMETCHING_ALTREO_ASDFAS"), lines.subList(cmds + 2, cmds + 9));
	}
}

package util;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import ui.components.ConsolePane;

/**
 * The program's printf. Every line goes to System.out (the xe* forms to System.err), to the
 * ConsolePane once setStaticConsole was called, and to the log file between openStaticWriter and
 * closeStaticWriter. It works with neither a console nor a writer.
 * <p>
 * Names: n adds a newline, e prints as an error, t prints only when its first argument is true.
 * A header (for example "PARAMS: ") is put in front of each line the call begins. Text given
 * without arguments is printed as it is, not through String.format, so a '%' in it is safe.
 */
public class XPrintF {

	private static final Color ERROR_COLOR = Color.RED;

	private static ConsolePane console = null;
	private static PrintWriter writer = null;
	/** True when the last character printed was a newline; the header goes only there. */
	private static boolean lineStart = true;

	private static final Object lock = new Object();

	public static void setStaticConsole(ConsolePane con) {
		console = con;
	}

	/** Appends to the log file MAIN.logFileName; does nothing when it is already open. */
	public static void openStaticWriter() {
		synchronized (lock) {
			if (writer != null) return;
			String name = ctrl.MAIN.logFileName;
			try {
				writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(name, true), StandardCharsets.UTF_8));
			} catch (IOException e) {
				System.err.println("Nie można otworzyć pliku logu " + name + ": " + e.getMessage());
			}
		}
	}

	public static void closeStaticWriter() {
		synchronized (lock) {
			if (writer == null) return;
			writer.close();
			writer = null;
		}
	}

	public static void flushStaticWriter() {
		synchronized (lock) {
			if (writer != null) writer.flush();
		}
	}

	// ---------------------------------------------------------------------------------------

	public static void xprintf(String fmt, Object... args) {
		print(false, null, null, false, fmt, args);
	}

	public static void xprintf(Color c, String fmt, Object... args) {
		print(false, c, null, false, fmt, args);
	}

	public static void xprintfn(String fmt, Object... args) {
		print(false, null, null, true, fmt, args);
	}

	public static void xprintfn(Color c, String fmt, Object... args) {
		print(false, c, null, true, fmt, args);
	}

	public static void xeprintf(String fmt, Object... args) {
		print(true, ERROR_COLOR, null, false, fmt, args);
	}

	public static void xeprintfn(String fmt, Object... args) {
		print(true, ERROR_COLOR, null, true, fmt, args);
	}

	public static void xeprintfn(Color c, String fmt, Object... args) {
		print(true, c, null, true, fmt, args);
	}

	public static void xtprintf(boolean show, String fmt, Object... args) {
		if (show) print(false, null, null, false, fmt, args);
	}

	public static void xtprintf(boolean show, Color c, String fmt, Object... args) {
		if (show) print(false, c, null, false, fmt, args);
	}

	public static void xtprintf(boolean show, String header, String fmt, Object... args) {
		if (show) print(false, null, header, false, fmt, args);
	}

	public static void xtprintf(boolean show, String header, Color c, String fmt, Object... args) {
		if (show) print(false, c, header, false, fmt, args);
	}

	public static void xtprintfn(boolean show, String fmt, Object... args) {
		if (show) print(false, null, null, true, fmt, args);
	}

	public static void xtprintfn(boolean show, String header, String fmt, Object... args) {
		if (show) print(false, null, header, true, fmt, args);
	}

	public static void xtprintfn(boolean show, String header, Color c, String fmt, Object... args) {
		if (show) print(false, c, header, true, fmt, args);
	}

	public static void xtprintnl(boolean show) {
		if (show) print(false, null, null, false, "\n");
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * @param c colour in the console; null is the console's default colour
	 * @param header put before every line this text begins; null or "" for none
	 */
	private static void print(boolean error, Color c, String header, boolean newLine, String fmt, Object... args) {
		String text = (args == null || args.length == 0) ? String.valueOf(fmt) : String.format(fmt, args);
		if (newLine) text += "\n";
		synchronized (lock) {
			if (header != null && !header.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < text.length(); i++) {
					char ch = text.charAt(i);
					if (lineStart && ch != '\n') sb.append(header);
					sb.append(ch);
					lineStart = (ch == '\n');
				}
				text = sb.toString();
			} else if (!text.isEmpty()) {
				lineStart = text.charAt(text.length() - 1) == '\n';
			}
			if (error) System.err.print(text);
			else System.out.print(text);
			if (writer != null) writer.print(text);
			if (console != null) console.append(text, c);
		}
	}
}

package util.logger;

import java.awt.Color;

import util.Time;
import util.XPrintF;

/**
 * Program events with the time they happened, written through XPrintF (stdout, the console and,
 * while it is open, the log file).
 */
public class Logger {

	private static final Logger instance = new Logger();

	private Logger() {
	}

	public static Logger getInstance() {
		return instance;
	}

	public void log(String text) {
		log(text, null);
	}

	/** @param c colour in the console; null is the default colour */
	public void log(String text, Color c) {
		XPrintF.xprintfn(c, Time.timestamp() + " " + text);
	}
}

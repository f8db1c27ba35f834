/*
 * Holds shared SimpleDateFormat patterns, and the first three wrap their text in angle brackets.
 */
package pl.galsano.workbench.constant.formats;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateTimeFormat {

	public static final DateFormat fullStamp   = new SimpleDateFormat("<yyyy-MM-dd HH:mm:ss>");
	public static final DateFormat timeStamp   = new SimpleDateFormat("<HH:mm:ss>");
	public static final DateFormat dateStamp   = new SimpleDateFormat("<yyyy-MM-dd>");
	/**
	 * Uses only digits and hyphens, with no brackets or colons.
	 */
	public static final DateFormat folderStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
}

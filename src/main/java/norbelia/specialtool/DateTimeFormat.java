/*
 * Shared date patterns: bracketed full, time and date stamps, a dash-only form fit for folder
 * names, and an SQL-style stamp. SimpleDateFormat is not thread-safe, so concurrent callers must
 * serialize use.
 */
package norbelia.specialtool;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateTimeFormat {
	public static final DateFormat fullStamp = new SimpleDateFormat("<yyyy-MM-dd HH:mm:ss>");
	public static final DateFormat timeStamp = new SimpleDateFormat("<HH:mm:ss>");
	public static final DateFormat dateStamp = new SimpleDateFormat("<yyyy-MM-dd>");
	public static final DateFormat folderStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	public static final DateFormat sqlTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
}

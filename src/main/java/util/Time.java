package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Time as text. Device times are whole seconds since 1970-01-01 00:00 UTC.
 */
public class Time {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/** Now, in the local time zone. */
	public static Calendar getCal() {
		return Calendar.getInstance();
	}

	/** Now, e.g. "2024-01-31 10:45:12". */
	public static String timestamp() {
		return format(new Date(), DATE_TIME, TimeZone.getDefault());
	}

	/** A System.currentTimeMillis() value as local date and time. */
	public static String sysMillisToDateTimeStr(long millis) {
		return format(new Date(millis), DATE_TIME, TimeZone.getDefault());
	}

	/** Local time of day "HH:mm:ss" of a device time. */
	public static String sec2Time(long sec) {
		return format(new Date(sec * 1000L), "HH:mm:ss", TimeZone.getDefault());
	}

	/**
	 * Date and time of seconds that already include the time-zone offset (device seconds plus
	 * SYS_GMTSYNC_OFFSET_S), so nothing is added here.
	 */
	public static String sec2TimeDate(long sec) {
		return sec2TimeDate(sec, 1970);
	}

	/** As {@link #sec2TimeDate(long)}, for seconds counted from 1 January of baseYear. */
	public static String sec2TimeDate(long sec, int baseYear) {
		Calendar cal = new GregorianCalendar(UTC);
		cal.clear();
		cal.set(baseYear, Calendar.JANUARY, 1);
		return format(new Date(cal.getTimeInMillis() + sec * 1000L), DATE_TIME, UTC);
	}

	/** A device (UTC) time in the local time zone. */
	public static String secToLocalTimeDate(long sec) {
		return format(new Date(sec * 1000L), DATE_TIME, TimeZone.getDefault());
	}

	/** A device (UTC) time as UTC. */
	public static String secToUtcTimeDate(long sec) {
		return format(new Date(sec * 1000L), DATE_TIME, UTC);
	}

	/** A duration, e.g. 93784 s gives "1d 02:03:04", 59 s gives "00:00:59". */
	public static String secToDMS(long sec) {
		long d = sec / 86400;
		long h = sec / 3600 % 24;
		long m = sec / 60 % 60;
		long s = sec % 60;
		if (d > 0) return String.format("%dd %02d:%02d:%02d", d, h, m, s);
		return String.format("%02d:%02d:%02d", h, m, s);
	}

	private static String format(Date date, String pattern, TimeZone zone) {
		// SimpleDateFormat is not thread-safe, so each call has its own.
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(zone);
		return f.format(date);
	}
}

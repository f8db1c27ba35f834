/*
 * Current time as an SQL-style stamp, in the default time zone.
 */
package norbelia.specialtool;

import java.util.Date;

public class StringForms {
	public static String timestamp(){
		return DateTimeFormat.sqlTimeStamp.format(new Date());
	}
}

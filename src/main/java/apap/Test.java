/*
 * Prints a fixed millisecond stamp as a local date-time, then time zero as decimal, hex and local
 * date-time, then its raw milliseconds.
 */
package apap;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Test {
	public static void main(String[] args) {
		System.out.println(new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date(1597841071722L)));
		long curr = new Date(0).getTime();
		Date dat = new Date(0);
		System.out.println(String.format("current value %d 0x%X %s", curr, curr, new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format( new Date(curr))));
		System.out.println(String.format("value %d", dat.getTime()));
	}
}

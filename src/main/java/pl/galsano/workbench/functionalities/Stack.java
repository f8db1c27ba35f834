package pl.galsano.workbench.functionalities;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Stack {

	/**
	 * @return the stack trace of e as printStackTrace prints it
	 */
	public static String getStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}

package util;

import javax.swing.SwingUtilities;

/**
 * Runs code on the Swing event thread. (Not ctrl.C.)
 */
public class C {

	/** The code to run; written as new C.R(){ public void run(){...} }. */
	public interface R extends Runnable {
	}

	/** Queues r on the Swing event thread and returns at once. */
	public static void r(R r) {
		SwingUtilities.invokeLater(r);
	}
}

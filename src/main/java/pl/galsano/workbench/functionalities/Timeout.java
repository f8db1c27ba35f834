/*
 * Measures the wall-clock milliseconds since the last start call, so callers can poll whether a
 * time limit has passed.
 */
package pl.galsano.workbench.functionalities;

/**
 * Time management class
 */
public class Timeout {
	private long myTimeout;	
	
	public long elapsed() {
		return System.currentTimeMillis() - myTimeout;
	}
	
	public void clear() {
		myTimeout = 0;
	}
	
	public long value() {
		return myTimeout;
	}
	
	public Timeout() {
		start();
	}
	
	/**
	 * With init false the start time is 0, so elapsed returns the current epoch milliseconds until
	 * start is called.
	 */
	public Timeout(boolean init) {
		if(init) start();
		else clear();
	}
	
	public void start() {
		myTimeout = System.currentTimeMillis();
	}
	
	/**
	 * The test is strictly greater: after 1000 ms have elapsed, isTimeout(1000) returns false.
	 */
	public boolean isTimeout(long timeout) {
		if(elapsed() > timeout) return true;
		else return false;
	}
	
}

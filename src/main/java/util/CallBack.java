package util;

/**
 * Called back when something the caller waits for has happened (for example ComTransport when the
 * port was opened or closed).
 */
public interface CallBack {
	void call();
}

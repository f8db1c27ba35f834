package ctrl;

/**
 * Takes the bytes a transport receives.
 */
public interface Consumer {

	void process(byte[] data, int length);
}

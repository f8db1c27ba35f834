package norbelia.specialtool;

/**
 * Parses data received from the TCP server.
 * */
public interface ParseData {

	/**
	 * Gets the text decoded from one socket read, which is not necessarily a whole message.
	 * ClientTcp ignores the result.
	 */
	public abstract boolean parse(String inputData);
	
}

package ctrl;

import ctrl.tasks.Packet;

/**
 * One link to the device (serial port or TCP socket). It is started on its own thread.
 */
public interface TransportLayer extends Runnable {

	boolean isOpen();

	void close();

	void writeBytes(byte[] data);

	void writeString(String s);

	void writePacket(Packet packet);
}

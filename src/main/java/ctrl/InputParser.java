package ctrl;

import ctrl.tasks.Packet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import util.Common;
import util.XPrintF;

/**
 * One per transport. Cuts the received bytes into frames: a frame starts with Packet.START_BYTE,
 * has a length of 16..4096 and a valid CRC; a start byte that fails either is text. Good frames go
 * to the shared inputPacketQueue and wake the engine; all other bytes are the device's text lines,
 * printed to the console and, while logging is on, kept in the log.
 */
public class InputParser implements Consumer {

	/**
	 * Frames from every transport, read by the engine thread.
	 */
	public static Deque<Packet> inputPacketQueue = new ConcurrentLinkedDeque<>();

	final MAIN main;
	/**
	 * -1 for the serial port, the port number for a TCP link.
	 */
	final int id;

	/**
	 * Received bytes not yet taken as a frame or text.
	 */
	private List<Integer> buffer = new ArrayList<Integer>();
	private ByteArrayOutputStream line = new ByteArrayOutputStream();
	private StringBuilder log = new StringBuilder();
	private boolean logging = false;

	public InputParser(MAIN main, int id) {
		this.main = main;
		this.id = id;
	}

	@Override
	public synchronized void process(byte[] data, int length) {
		for (int i = 0; i < length; i++)
			buffer.add(data[i] & 0xFF);

		int pos = 0;
		while (pos < buffer.size()) {
			int b = buffer.get(pos);
			if (b == Packet.START_BYTE) {
				// Not enough bytes yet to read the length: wait for more.
				if (buffer.size() - pos < 8)
					break;
				int len = buffer.get(pos + 6) | (buffer.get(pos + 7) << 8);
				if (len >= Packet.MIN_LENGTH && len <= Packet.MAX_LENGTH) {
					if (buffer.size() - pos < len)
						break;
					List<Integer> frame = buffer.subList(pos, pos + len);
					if (Packet.crcValid(frame)) {
						queuePacket(new Packet(frame));
						pos += len;
						continue;
					}
				}
			}
			text(b);
			pos++;
		}
		buffer = new ArrayList<Integer>(buffer.subList(pos, buffer.size()));
	}

	private void queuePacket(Packet packet) {
		if (main != null && main.showAll)
			XPrintF.xprintfn(id < 0 ? Common.colorComIn : Common.colorTCPIn, packet.printPacket(-1, 79));
		inputPacketQueue.add(packet);
		if (main != null && main.comEngine != null) {
			synchronized (main.comEngine.inputLock) {
				main.comEngine.inputLock.notifyAll();
			}
		}
	}

	private void text(int b) {
		if (logging)
			log.append(new String(new byte[] { (byte) b }, Common.defCharset));
		if (b == '\n') {
			String s = new String(line.toByteArray(), Common.defCharset).replace("\r", "");
			line.reset();
			XPrintF.xprintfn(id < 0 ? Common.colorComIn : Common.colorTCPIn, s);
		} else {
			line.write(b);
		}
	}

	public synchronized void startLogging() {
		logging = true;
	}

	public synchronized void stopLogging() {
		logging = false;
	}

	public synchronized void resetLog() {
		log.setLength(0);
	}

	/**
	 * The device text received while logging was on, line ends included.
	 */
	public synchronized String getLog() {
		return log.toString();
	}
}

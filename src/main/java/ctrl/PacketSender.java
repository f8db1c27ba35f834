package ctrl;

import ctrl.tasks.Packet;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import util.XPrintF;

/**
 * Writes queued packets, in order, to the open transport of the current channel, on its own
 * thread so send() never blocks the engine.
 */
public class PacketSender implements Runnable {

	final MAIN main;

	public Object outputLock = new Object();

	public Deque<Packet> outputPacketQueue = new ConcurrentLinkedDeque<>();

	public PacketSender(MAIN main) {
		this.main = main;
	}

	/**
	 * EMPTY_PACKET (a task with nothing to send) and null are not sent.
	 */
	public void send(Packet packet) {
		if (packet == null || packet == Packet.EMPTY_PACKET)
			return;
		synchronized (outputLock) {
			outputPacketQueue.add(packet);
			outputLock.notifyAll();
		}
	}

	private void write(Packet packet) {
		TransportLayer transport = main.chTCP() ? main.tcpTransport : main.transport;
		if (transport == null || !transport.isOpen()) {
			XPrintF.xeprintfn("No open connection, packet not sent: %s", packet);
			return;
		}
		transport.writePacket(packet);
	}

	@Override
	public void run() {
		while (main.running) {
			Packet packet;
			while ((packet = outputPacketQueue.pollFirst()) != null)
				write(packet);
			synchronized (outputLock) {
				if (outputPacketQueue.isEmpty() && main.running) {
					try {
						outputLock.wait(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
		XPrintF.xprintfn("Packet sender thread stopped");
	}
}

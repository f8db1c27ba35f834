/*
 * Holds one accepted connection: a reader thread hands incoming bytes to the consumer, while
 * callers on other threads write packets or text. Either side can close the link, and the open
 * flag then stops the other.
 */
package ctrl;

import ctrl.tasks.Packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import util.Common;
import util.XPrintF;

/**
 * The socket TCPServer accepted: run() passes what it reads to the consumer until the peer
 * closes; writes are synchronized on this object.
 */
public class TCPTransport implements TransportLayer {

	final MAIN main;
	final TCPServer server;
	final Socket socket;
	public Consumer consumer;
	private volatile boolean open = true;

	public TCPTransport(MAIN main, TCPServer server, Socket socket, Consumer consumer) {
		this.main = main;
		this.server = server;
		this.socket = socket;
		this.consumer = consumer;
	}

	@Override
	public void run() {
		byte[] block = new byte[4096];
		try {
			InputStream in = socket.getInputStream();
			int n;
			// A return of -1 means the peer closed.
			while ((n = in.read(block)) >= 0) {
				if (n > 0)
					consumer.process(block, n);
			}
		} catch (IOException e) {
			// A read that fails after close() is expected, so it is reported only while the link
			// is still open.
			if (open)
				XPrintF.xeprintfn("TCP read error: " + e.getMessage());
		}
		// Taken before close() clears the flag, so the disconnect is logged only when this read
		// loop ended the link.
		boolean wasOpen = open;
		close();
		if (wasOpen) {
			server.log(Common.colorRed, "Rozłączono " + socket.getRemoteSocketAddress());
			server.updatePanel();
		}
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public void close() {
		// Repeated calls return early, so the socket is closed and the message logged once.
		if (!open)
			return;
		open = false;
		try {
			socket.close();
		} catch (IOException e) {
		}
		XPrintF.xprintfn("TCP connection closed");
	}

	@Override
	public synchronized void writeBytes(byte[] data) {
		if (!open) {
			XPrintF.xeprintfn("TCP connection closed");
			return;
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
		} catch (IOException e) {
			XPrintF.xeprintfn("TCP write error: " + e.getMessage());
			// Closing here also ends the read loop in run.
			close();
			server.updatePanel();
		}
	}

	@Override
	public void writeString(String s) {
		server.log(Common.colorTCPOut, s);
		writeBytes(s.getBytes(Common.defCharset));
	}

	@Override
	public synchronized void writePacket(Packet packet) {
		if (main.showAll)
			server.log(Common.colorTCPOut, packet.printPacket(-1, 79));
		writeBytes(packet.getByteArray());
	}
}

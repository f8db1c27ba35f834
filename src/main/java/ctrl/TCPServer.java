package ctrl;

import java.awt.Color;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import ui.components.ConsolePane;

import util.Common;
import util.XPrintF;

/**
 * Listens on the given port for the transmitter, which dials in. Each accepted connection becomes
 * main.tcpTransport (with its own main.tcpParser) and replaces the previous one; the tasks left
 * from before are dropped, then the channel is opened, which sends HELLO.
 */
public class TCPServer implements Runnable {

	final MAIN main;
	final int port;

	/**
	 * The TCP panel's log; null: the main console.
	 */
	public ConsolePane console;

	private ServerSocket serverSocket;
	private volatile boolean stopped = true;

	public TCPServer(MAIN main, int port) {
		this.main = main;
		this.port = port;
	}

	void log(Color c, String text) {
		if (console != null)
			console.append(text + "\n", c);
		else
			XPrintF.xprintfn(c, text);
	}

	void updatePanel() {
		if (main.mainPanel != null && main.mainPanel.comPanel != null)
			main.mainPanel.comPanel.update();
	}

	@Override
	public void run() {
		try {
			serverSocket = new ServerSocket(port);
			stopped = false;
			XPrintF.xprintfn(Common.colorGreen, "TCP server listening on port " + port);
			log(Common.colorGreen, "Serwer TCP nasłuchuje na porcie " + port);
			updatePanel();
			while (!stopped && main.running) {
				Socket socket = serverSocket.accept();
				log(Common.colorTCPIn, "Połączenie z " + socket.getRemoteSocketAddress());
				XPrintF.xprintfn(Common.colorGreen, "TCP connection from " + socket.getRemoteSocketAddress());
				if (main.tcpTransport != null)
					main.tcpTransport.close();
				// Tasks queued before the link would hold HELLO back.
				main.comEngine.clearQueue();
				main.tcpParser = new InputParser(main, port);
				TCPTransport transport = new TCPTransport(main, this, socket, main.tcpParser);
				main.tcpTransport = transport;
				new Thread(transport).start();
				main.channelOpened();
				updatePanel();
			}
		} catch (IOException e) {
			if (!stopped) {
				XPrintF.xeprintfn("TCP server error: " + e.getMessage());
				log(Common.colorRed, "Błąd serwera TCP: " + e.getMessage());
			}
		}
		stop();
		log(Common.colorRed, "Serwer TCP zatrzymany");
		updatePanel();
	}

	/**
	 * Closes the listening socket; an open connection stays until its transport is closed.
	 */
	public void stop() {
		stopped = true;
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
		}
	}

	public boolean isStopped() {
		return stopped;
	}
}

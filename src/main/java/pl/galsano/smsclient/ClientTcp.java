/*
 * TCP client thread that connects to a fixed host and port when constructed, then reads blocks
 * until the stream ends or the connection resets. Each block is decoded as Cp1250, stripped of CR
 * and LF, and passed to savePulsonAcctAns. That method decrypts #PULSONACT replies, checks their
 * age, appends the account to a per-source log file and passes it to the AcctGen callback. send
 * writes raw bytes while connected. disco and deactive share discoFlag, so the socket is closed
 * once and the read loop stops. The put* helpers print nothing while silence is true.
 */
package pl.galsano.smsclient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

import pl.galsano.workbench.commandLine.CMD;
import pl.galsano.workbench.commandLine.Command;
import pl.galsano.workbench.encrypt.KeyMaster;
import pl.galsano.workbench.functionalities.Dialog;
import pl.galsano.workbench.functionalities.Stack;
import pl.galsano.workbench.functionalities.Timeout;
import pl.galsano.workbench.string.StringForms;
import pl.galsano.workbench.threadtool.ThreadBasicAbstract;

import util.XPrintF;

public class ClientTcp extends ThreadBasicAbstract {

	/**
	 * When null, saved accounts are only written to the log file.
	 */
	private AcctGen getNewAcct = null;

	public void setAcctGen(AcctGen act) {
		getNewAcct = act;
	}

	private static final String charset = "Cp1250";
	private static final String domain = "acct-gateway.example";
	private static final int port = 4020;
	private static final boolean silence = true;

	protected void putn(String fms) {
		if (!silence)
			System.out.println(fms);
	}

	protected void puttfn(String fms, Object... args) {
		if (!silence)
			System.out.println(String.format(fms, args));
	}

	protected void puttfn(String fms) {
		if (!silence)
			System.out.println(fms);
	}

	protected void putten(String fms, Object... args) {
		if (!silence)
			System.out.println(String.format(fms, args));
	}

	protected void putten(String fms) {
		if (!silence)
			System.out.println(fms);
	}

	protected void putten(String fms, Exception e) {
		if (!silence) {
			putten(fms);
			putten(Stack.getStackTrace(e));
		}
	}

	protected Socket socket = null;
	protected InputStream input = null;
	protected OutputStream output = null;
	protected boolean discoFlag = false;
	protected boolean connFlag = false;
	protected String serverCoordinates = "none";

	protected Timeout timeout = new Timeout(false);

	/**
	 * The stream is fetched from the socket on first use and then cached; socket must be non-null.
	 */
	public InputStream getInput() throws IOException {
		if (input == null)
			input = socket.getInputStream();
		return input;
	}

	public OutputStream getOutput() throws IOException {
		if (output == null)
			output = socket.getOutputStream();
		return output;
	}

	private synchronized void info() {
		if (connFlag) {
			return;
		}
		connFlag = true;
		puttfn("TCP Server connected.");
	}

	@Override
	public synchronized void deactive() {
		super.deactive();
		if (socket == null) {
			return;
		}
		try {
			socket.close();
			socket = null;
			CMD.rem(cmdx);
			discoFlag = true;
			puttfn("TCP server socekt closed.");
		} catch (IOException e) {
			throw new RuntimeException("Error closing server", e);
		}
	}

	/**
	 * Builds "address:localPort:remotePort". InetAddress.toString puts a host-name part and a
	 * slash before the literal address, and a non-IP socket address leaves the address part empty.
	 */
	public String getRmoteCord() throws IOException {
		SocketAddress socketAddress = socket.getRemoteSocketAddress();

		// make sure it's an internet protocol socket address
		String ip = "";
		if (socketAddress instanceof InetSocketAddress) {
			InetAddress inetAddress = ((InetSocketAddress) socketAddress)
					.getAddress();
			if (inetAddress instanceof Inet4Address) {
				ip = inetAddress.toString();
			} else if (inetAddress instanceof Inet6Address) {
				ip = inetAddress.toString();
			} else {
				ip = "???.???.???.???";
			}
		} else {
			putten("Not an internet protocol socket.");
		}
		return String.format("%s:%d:%d", ip, socket.getLocalPort(),
				socket.getPort()).substring(0);
	}

	/**
	 * Returns false without writing when no socket is open, when the thread is inactive, or when
	 * the write throws.
	 */
	public synchronized boolean send(byte[] block) {
		if (socket == null) {
			return false;
		}
		if (!this.isActive()) {
			return false;
		}
		try {
			getOutput().write(block);
			return true;
		} catch (IOException e) {
			putten("TCP Write Problem!", e);
			return false;
		}
	}

	/**
	 * Encodes the string with the platform default charset.
	 */
	public synchronized boolean send(String s) {
		return send(s.getBytes());
	}

	/**
	 * Only the first call logs and deactivates. Every call returns true, so callers always leave
	 * their loop.
	 */
	private boolean disco() {
		if (!discoFlag) {
			discoFlag = true;
			putten("TCP Server disconnect.");
			this.deactive();
		}
		return discoFlag;
	}

	synchronized void process(byte[] inputBytes, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Masks the byte to 0..255, so bytes above 0x7F print as unsigned character values.
			Integer byteValue = inputBytes[i] & 0xFF;
			sb.append(String.format("%c", byteValue));
		}
		putn("\n" + sb.toString());
	}

	private String getPayload(String input) {
		return KeyMaster.decrypt(input);
	}

	synchronized boolean savePulsonAcctAns(String cmd) {
		final String patern = "#PULSONACT";
		if (cmd.startsWith(patern)) {
			// decrypted payload = timestamp + account + source
			cmd = cmd.substring(patern.length());
			cmd = getPayload(cmd);
			final int timeLen = 14;
			final int acctLen = 16;
			final int sourLen = 1;
			// Worked length: 14 + 16 + 1 = 31 characters. Any other length is reported and
			// rejected.
			if (cmd.length() != timeLen + acctLen + sourLen) {
				Dialog.error("No found acct!\nIN:\"%s\"", cmd);
				return false;
			}
			String time = cmd.substring(0, timeLen);
			// The timestamp is decimal milliseconds since the epoch. Non-digit text throws
			// NumberFormatException out of this method.
			long timel = Long.parseLong(time, 10);
			long diff = System.currentTimeMillis() - timel;
			// The answer is rejected only when the local clock is more than 100000 ms (100 s) past
			// the timestamp.
			if (diff > 100000L) {
				Dialog.error("ACCT answer expire!\nDiff: %dms", diff);
				return false;
			}
			cmd = cmd.substring(timeLen);
			String acct = cmd.substring(0, acctLen);
			cmd = cmd.substring(acctLen);
			String sour = cmd.substring(0, sourLen);
			cmd = cmd.substring(sourLen);
			String dbFileName = String.format("accts%s.txt", sour);
			File dbFile = new File(String.format("./%s", dbFileName));
			boolean isIntroductionRequired = false;
			// A missing file means the header is written first. FileWriter in append mode creates
			// the file when its parent exists, so createNewFile runs only after the parent
			// directories had to be made.
			if (!dbFile.exists()) {
				isIntroductionRequired = true;
				dbFile = dbFile.getAbsoluteFile();
				if (!dbFile.getParentFile().exists()) {
					dbFile.getParentFile().mkdirs();
					try {
						dbFile.createNewFile();
					} catch (IOException e) {
						putten("Can not create log file!", e);
						return false;
					}
				}
			}
			try {
				FileWriter fw = new FileWriter(dbFile.getAbsolutePath(), true);
				StringForms sf = new StringForms();
				if (isIntroductionRequired) {
					fw.write("#DEVICE JOB55 DATA LOG ");
					fw.write(String.format("CREATE: %s\n\r", sf.putt("")));
					fw.write(String
							.format("DATA STRUCTURE: <timestamp>, ACCT, SOURCE (N - new, E - exist, F - fail)\n"));
				}
				// Writes one line per answer: the current time text, the account and the source.
				fw.write(String.format("%s,%s,%s\n", sf.putt(""), acct, sour));
				fw.close();
			} catch (IOException e) {
				putten("Write or close log file has problem.", e);
				return false;
			}
			if (getNewAcct != null)
				getNewAcct.accept(acct, sour);
			return true;
		}
		return false;
	}

	synchronized void process2(byte[] inputBytes, int length) {
		// Copies only the bytes just read, because the shared buffer still holds older data past
		// length.
		byte[] in = new byte[length];
		for (int i = 0; i < length; i++) {
			in[i] = inputBytes[i];
		}
		String ins = new String(in, Charset.forName(charset));
		// Removes every CR and LF, not just trailing ones, before the prefix check.
		ins = ins.replace("\n", "");
		ins = ins.replace("\r", "");
		if (savePulsonAcctAns(ins))
			putn("\n GET ACCT NUMBER FOR DEVICE.");
		else
			putn("\n" + ins);
	}

	public ClientTcp(String name) {
		super(name);
		try {
			// If the connection fails, the constructor returns early, leaving socket null and
			// never calling active().
			socket = new Socket(domain, port);

		} catch (IOException e) {
			return;

		}
		try {
			// A timeout of 0 makes reads block without limit.
			socket.setSoTimeout(0);
		} catch (SocketException e) {
			XPrintF.xprintfn(Stack.getStackTrace(e));
		}
		try {
			serverCoordinates = this.getRmoteCord();
		} catch (IOException e) {
			XPrintF.xprintfn(Stack.getStackTrace(e));
		}
		initCMD();
		this.active();
	}

	/**
	 * Reused for every read; process2 copies out what it needs.
	 */
	protected byte[] block = new byte[4096];
	protected Command cmdx;

	@Override
	public void run() {
		info();
		while (this.isActive()) {
			if (socket != null && !discoFlag) {
				try {
					while (true) {
						// Works on a local copy because deactive may set the field to null.
						Socket s = socket;
						if (s == null || s.isClosed())
							break;
						int c = getInput().read(block);
						// read returns -1 at end of stream. disco then always yields true, so the
						// loop exits before process2 sees a negative length.
						if (c <= 0)
							if (disco())
								break;
						process2(block, c);
					}
				} catch (SocketException e) { // tcpip connection reset
					if (disco())
						break;
				} catch (SocketTimeoutException e) {
					// keep reading as long as the thread is alive
				} catch (IOException e) {
					putten("TCP Read Problem!", e);
				}
			} else {
				// Once discoFlag is set, later passes land here and end the loop.
				if (disco())
					break;
			}
		}
		// deactive returns at once if disco has already closed and cleared the socket.
		this.deactive();
		this.setEnd();
	}

	void initCMD() {

	}
}

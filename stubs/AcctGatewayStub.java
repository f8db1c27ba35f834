/*
 * AcctGatewayStub: stands in for the account gateway / remote log that
 * pl.galsano.smsclient.ClientTcp reaches at its fixed host name and port (the constants domain and
 * port in that file: acct-gateway.example, 4020). Map that name to this machine in /etc/hosts:
 *   127.0.0.1 acct-gateway.example
 *
 * Each line the client sends is "#PULSONJOB<job4><HEX>" or "#PULSONACCT<job4><HEX>", HEX being the
 * CSV record encrypted by the project's own pl.galsano.workbench.encrypt.KeyMaster. The stub
 * decrypts it with KeyMaster and prints it:
 *   JOB (pushToRemoteLog): the work record is only logged, no answer;
 *   ACCT (pushPullAcct): answers "#PULSONACT" + KeyMaster.encrypt(time14 + acct16 + source), where
 *     time14 is its clock in ms, acct16 the device's number from its next-free counter and source
 *     N (new number), E (device seen before: same serial, IMEI, CPU id) or F (no serial/IMEI/CPU id
 *     in the record).
 *
 * Build and run (from the project root, after mvn package):
 *   javac -cp "target/classes:target/lib/*" -d target/stubs stubs/AcctGatewayStub.java
 *   java -cp "target/classes:target/lib/*:target/stubs" AcctGatewayStub [--port 4020] [--first 1]
 * --lag SECONDS dates every answer that much in the past (a gateway whose clock is behind), to see
 * the client refuse answers older than 100 s.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import pl.galsano.workbench.encrypt.KeyMaster;

import util.XPrintF;

public class AcctGatewayStub {

	private static long nextAcct = 1;
	private static long lagMs = 0;
	private static final Map<String, Long> devices = new HashMap<>();

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = 4020;
		long first = 1;
		long lag = 0;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--first")) first = Long.parseLong(args[i + 1]);
			else if (args[i].equals("--lag")) lag = Long.parseLong(args[i + 1]) * 1000L;
		}
		start(port, first, lag);
		Thread.currentThread().join(); // the server threads are daemons
	}

	/**
	 * Listens on 127.0.0.1:port and serves each connection on its own thread.
	 * @return the listening socket; closing it stops the stub
	 */
	public static ServerSocket start(int port, long firstAcct, long lagMillis) throws IOException {
		nextAcct = firstAcct;
		devices.clear();
		lagMs = lagMillis;
		ServerSocket ss = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		XPrintF.xprintfn("GATEWAY STUB: nasłuch na 127.0.0.1:" + ss.getLocalPort());
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					new Thread(() -> serve(s), "AcctGatewayStub-conn").start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "AcctGatewayStub");
		t.setDaemon(true);
		t.start();
		return ss;
	}

	private static void serve(Socket s) {
		try (s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), Charset.defaultCharset()));
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty()) continue;
				String ans = answer(line);
				if (ans != null) {
					XPrintF.xprintfn("GATEWAY STUB: -> " + ans);
					out.write((ans + "\r\n").getBytes("Cp1250"));
					out.flush();
				}
			}
		} catch (IOException e) {
			XPrintF.xprintfn("GATEWAY STUB: połączenie przerwane: " + e.getMessage());
		}
	}

	/** @return the answer line, or null when none is due */
	static synchronized String answer(String line) {
		final String job = "#PULSONJOB";
		final String acct = "#PULSONACCT";
		if (line.startsWith(job) && line.length() >= job.length() + 4) {
			String rec = KeyMaster.decrypt(line.substring(job.length() + 4)).trim();
			XPrintF.xprintfn("GATEWAY STUB: LOG job " + line.substring(job.length(), job.length() + 4) + ": " + rec);
			return null;
		}
		if (line.startsWith(acct) && line.length() >= acct.length() + 4) {
			String rec = KeyMaster.decrypt(line.substring(acct.length() + 4)).trim();
			XPrintF.xprintfn("GATEWAY STUB: ACCT job " + line.substring(acct.length(), acct.length() + 4) + ": " + rec);
			// time14,user,domain,group,stamp,name,type,fwRev,subver,serial,imei,cpuid
			String[] f = rec.split(",", -1);
			long number = 0;
			String source = "F";
			if (f.length >= 12 && !f[9].isEmpty() && !f[10].isEmpty() && !f[11].isEmpty()) {
				String key = f[9] + "," + f[10] + "," + f[11];
				Long known = devices.get(key);
				source = known == null ? "N" : "E";
				if (known == null) {
					known = nextAcct++;
					devices.put(key, known);
				}
				number = known;
			}
			long time = System.currentTimeMillis() - lagMs;
			return "#PULSONACT" + KeyMaster.encrypt(String.format("%014d%016d%s", time, number, source));
		}
		XPrintF.xprintfn("GATEWAY STUB: nieznana linia: " + line);
		return null;
	}
}

/*
 * AcctServerStub: stands in for the ACCT server that the PULSON tab asks for an account number
 * (norbelia.specialtool.ClientTcp connects to Settings.acctServerHost:Settings.acctServerPort).
 *
 * It reads one "#PULSON,LLLL,SSSS,RACT,..." request (until LLLL characters have arrived), checks it
 * with the project's own norbelia.specialtool.AcctRequest.parse (length, sequence, hotcode, fields)
 * and answers in one write, with no line end, as the client expects:
 *   a good request -> AcctRequest.compileDataAcctAnswer: "#PULSON,LLLL,SSSS,AACT,<acct>,<user>,HOTCODE"
 *     with SSSS copied from the request and <acct> the next free number of its counter; a device
 *     seen before (same serial, IMEI and CPU id) gets its number again;
 *   a bad request, or one without serial, IMEI or CPU id -> AcctRequest.compileEcodeAnswer (ECO 70x).
 *
 * Build and run (from the project root, after mvn package):
 *   javac -cp "target/classes:target/lib/*" -d target/stubs stubs/AcctServerStub.java
 *   java -cp "target/classes:target/lib/*:target/stubs" AcctServerStub [--port 30136] [--first 1]
 * --port defaults to Settings.acctServerPort (read from settings.properties in the working
 * directory); the program must have acctServerHost=127.0.0.1 and the same acctServerPort there.
 * --first is the first account number given out. --fault seq|hotcode spoils every answer (sequence
 * 1000 instead of the request's, or a wrong hotcode), to see the client refuse it.
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import norbelia.specialtool.AcctRequest;
import norbelia.specialtool.AutoAcct;

import util.Settings;
import util.XPrintF;

public class AcctServerStub {

	private static int nextAcct = 1;
	private static String fault = "";
	private static final Map<String, AutoAcct> devices = new HashMap<>();

	public static void main(String[] args) throws IOException, InterruptedException {
		Settings.load();
		int port = Settings.acctServerPort;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--first")) nextAcct = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--fault")) fault = args[i + 1];
		}
		start(port, nextAcct, fault);
		Thread.currentThread().join(); // the server threads are daemons
	}

	/**
	 * Listens on 127.0.0.1:port (0 = any free port) and serves each connection on its own thread.
	 * @return the listening socket; closing it stops the stub
	 */
	public static ServerSocket start(int port, int firstAcct, String faultMode) throws IOException {
		nextAcct = firstAcct;
		devices.clear();
		fault = faultMode;
		ServerSocket ss = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		XPrintF.xprintfn("ACCT STUB: nasłuch na 127.0.0.1:" + ss.getLocalPort() + ", następny ACCT " + nextAcct);
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					new Thread(() -> serve(s), "AcctServerStub-conn").start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "AcctServerStub");
		t.setDaemon(true);
		t.start();
		return ss;
	}

	private static void serve(Socket s) {
		try (s) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			byte[] buf = new byte[4096];
			StringBuilder sb = new StringBuilder();
			int c;
			while ((c = in.read(buf)) > 0) {
				// The client encodes with the platform charset; the length it declares counts its chars.
				sb.append(new String(buf, 0, c, Charset.defaultCharset()));
				int want = declaredLength(sb);
				if (want < 0 || sb.length() < want) continue;
				String req = sb.substring(0, want);
				sb.delete(0, want);
				String ans = answer(req);
				XPrintF.xprintfn("ACCT STUB: <- " + req);
				XPrintF.xprintfn("ACCT STUB: -> " + ans);
				out.write(ans.getBytes("Cp1250"));
				out.flush();
			}
		} catch (IOException e) {
			XPrintF.xprintfn("ACCT STUB: połączenie przerwane: " + e.getMessage());
		}
	}

	/** LLLL of "#PULSON,LLLL,", -1 while it has not arrived; a garbled header counts as all that came. */
	private static int declaredLength(StringBuilder sb) {
		String[] p = sb.toString().split(AcctRequest.AR_SEP, 3);
		if (p.length < 3) return -1;
		try {
			return Integer.parseInt(p[1]);
		} catch (NumberFormatException e) {
			return sb.length();
		}
	}

	static synchronized String answer(String req) {
		AcctRequest ar;
		try {
			ar = AcctRequest.parse(req);
		} catch (RuntimeException e) {
			ar = AcctRequest.seterr(new AcctRequest(), AcctRequest.ECodeType.ECT_DATA_MISHMASH);
		}
		if (!ar.isError && !AcctRequest.isTypeEstablishAcct(ar))
			AcctRequest.seterr(ar, AcctRequest.ECodeType.ECT_UDEFINED_TYPE);
		if (!ar.isError && (ar.serial.isEmpty() || ar.imei.isEmpty() || ar.cpuid.isEmpty()))
			AcctRequest.seterr(ar, AcctRequest.ECodeType.ECT_ACCT_ESTABLISH_ERR);
		if (ar.isError) return AcctRequest.compileEcodeAnswer(ar);

		String key = ar.serial + "," + ar.imei + "," + ar.cpuid;
		AutoAcct rec = devices.get(key);
		if (rec == null) {
			ar.acct = String.format("%04d", nextAcct++);
			rec = AcctRequest.conv2NewRec(ar);
			rec.id = devices.size() + 1;
			devices.put(key, rec);
		}
		ar.acct = rec.getAcct();
		if (fault.equals("seq")) ar.seq = 1000;
		String ans = AcctRequest.compileDataAcctAnswer(ar);
		if (fault.equals("hotcode"))
			ans = ans.substring(0, ans.length() - 1) + (ans.endsWith("0") ? "1" : "0");
		return ans;
	}
}

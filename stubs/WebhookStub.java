/*
 * WebhookStub: stands in for the HTTP receiver of the MQTT device webhook ("Dodaj do bazy" in the
 * MQTT generator dialog): jalnetor.WebhookSender POSTs the device id "NAME:SERIAL:CPUID:iIMEI" as
 * text/plain UTF-8 to Settings.mqttWebhock.
 *
 * It prints every request it receives (method, path, content type, body) and answers as the sender
 * expects: 200 with "OK <n>: <body>" (n counts the devices added), 400 for an empty body, 405 for a
 * method other than POST. WebhookSender maps 2xx to OK, 4xx to CLIENT_ERROR.
 *
 * Build and run (from the project root, after mvn package):
 *   javac -cp "target/classes:target/lib/*" -d target/stubs stubs/WebhookStub.java
 *   java -cp "target/classes:target/lib/*:target/stubs" WebhookStub [--port 8089]
 * and set mqttWebhock=http://127.0.0.1:8089/webhook in settings.properties.
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import util.XPrintF;

public class WebhookStub {

	private static int added = 0;

	public static void main(String[] args) throws IOException {
		int port = 8089;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
		}
		start(port);
	}

	/**
	 * Listens on 127.0.0.1:port (0 = any free port), every path.
	 * @return the server; stop(0) stops it
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		srv.createContext("/", WebhookStub::handle);
		srv.start();
		XPrintF.xprintfn("WEBHOOK STUB: nasłuch na http://127.0.0.1:" + srv.getAddress().getPort() + "/");
		return srv;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		XPrintF.xprintfn("WEBHOOK STUB: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " Content-Type: "
				+ ex.getRequestHeaders().getFirst("Content-Type") + " [" + body.length() + "] " + body);
		int code;
		String text;
		if (!ex.getRequestMethod().equals("POST")) {
			code = 405;
			text = "tylko POST";
		} else if (body.trim().isEmpty()) {
			code = 400;
			text = "pusty identyfikator";
		} else {
			synchronized (WebhookStub.class) {
				added++;
				text = "OK " + added + ": " + body.trim();
			}
			code = 200;
		}
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
		XPrintF.xprintfn("WEBHOOK STUB: -> " + code + " " + text);
	}
}

/*
 * Starts WebhookStub's HTTP server on a free port, points Settings.mqttWebhock at it and checks
 * that WebhookSender.sendWebhook reports each post both in its returned text and through the
 * registered handler. The handler stores into volatile fields, so what it writes is visible to the
 * test thread whichever thread calls it.
 */
package jalnetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import util.Settings;

/** "Dodaj do bazy": WebhookSender posting to stubs/WebhookStub. */
class WebhookSenderTest {

	private volatile ResponseStatus status;
	private volatile String body;

	@Test
	void deviceIdIsPostedAndAnsweredOk() throws Exception {
		// Saved so that the finally block can put the global webhook URL back for later tests.
		String was = Settings.mqttWebhock;
		// Reflection is needed because WebhookStub sits in the default package, which a named
		// package cannot import. Port 0 lets the system pick a free port, which is then read back
		// from getAddress.
		HttpServer server = (HttpServer) Class.forName("WebhookStub").getMethod("start", int.class).invoke(null, 0);
		try {
			Settings.mqttWebhock = "http://127.0.0.1:" + server.getAddress().getPort() + "/webhook";
			WebhookSender.registerHandler((b, s) -> {
				body = b;
				status = s;
			});
			String id = "ST-GNS-LTE:123456:0011223344556677:i866123456789012";
			assertTrue(WebhookSender.sendWebhook(id).startsWith("STATUS=OK HTTP=200"));
			assertEquals(ResponseStatus.OK, status);
			assertTrue(body.endsWith(id), body);
			// An empty ID is expected to come back as CLIENT_ERROR through the handler; the
			// returned text is not checked here.
			WebhookSender.sendWebhook("");
			assertEquals(ResponseStatus.CLIENT_ERROR, status);
		} finally {
			// Clearing the handler stops later posts from writing into this test instance.
			WebhookSender.registerHandler(null);
			Settings.mqttWebhock = was;
			server.stop(0);
		}
	}
}

package pl.galsano.smsclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.JDialog;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.galsano.workbench.encrypt.KeyMaster;

/**
 * The gateway client (pushPullAcct's exchange) against stubs/AcctGatewayStub. The client's host
 * name and port are fixed, so this needs "127.0.0.1 acct-gateway.example" in /etc/hosts and port
 * 4020 free.
 */
class ClientTcpTest {

	private volatile String acct;
	private volatile String source;

	@BeforeEach
	void gatewayNameIsThisMachine() {
		boolean local;
		try {
			local = InetAddress.getByName("acct-gateway.example").isLoopbackAddress();
		} catch (Exception e) {
			local = false;
		}
		Assumptions.assumeTrue(local, "needs the line \"127.0.0.1 acct-gateway.example\" in /etc/hosts");
	}

	private static ServerSocket stub(long lagMs) throws Exception {
		return (ServerSocket) Class.forName("AcctGatewayStub").getMethod("start", int.class, long.class, long.class)
				.invoke(null, 4020, 4243L, lagMs);
	}

	/** Sends the #PULSONACCT request as pushPullAcct does and waits up to 5 s for the AcctGen callback. */
	private void ask(boolean refused) throws Exception {
		acct = null;
		source = null;
		ClientTcp c = new ClientTcp("ClientTcp");
		assertTrue(c.isActive());
		c.setAcctGen((a, s) -> {
			acct = a;
			source = s;
		});
		String rec = String.format("%014d,root,null,????,<stamp>,ST-GNS-LTE,49,269,34,123456,866123456789012,0011223344556677\n",
				System.currentTimeMillis());
		assertTrue(c.send(String.format("#PULSONACCT%04d%s\n", 21, KeyMaster.encrypt(rec))));
		for (int t = 0; t < 100 && acct == null && !(refused && closeErrorDialog()); t++)
			Thread.sleep(50);
		c.deactive();
	}

	/**
	 * The client refuses in a modal error dialog shown from its reader thread, which holds the client
	 * until it is closed; without a display the dialog throws instead.
	 */
	private static boolean closeErrorDialog() {
		if (GraphicsEnvironment.isHeadless())
			return false;
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && "Błąd".equals(((JDialog) w).getTitle())) {
				w.dispose();
				return true;
			}
		return false;
	}

	@Test
	void gatewayAnswersTheAccountNumber() throws Exception {
		try (ServerSocket server = stub(0)) {
			ask(false);
			assertEquals("0000000000004243", acct);
			assertEquals("N", source);
			ask(false);
			assertEquals("0000000000004243", acct);
			assertEquals("E", source);
		}
	}

	@Test
	void answerOlderThan100sIsRefused() throws Exception {
		try (ServerSocket server = stub(101000)) {
			ask(true);
			assertNull(acct);
		}
	}
}

/*
 * Runs AcctServerStub as a ServerSocket and points Settings.acctServerHost and acctServerPort at
 * it. A ClientTcp whose parse override keeps the raw reply sends a compiled request, and
 * AcctRequest.parse then decodes that reply. One test checks that the stub assigns accounts per
 * serial; the other starts the stub in fault modes and checks the error codes. restore puts both
 * settings back after each test.
 */
package norbelia.specialtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import util.Settings;

/** The PULSON tab's ACCT client against stubs/AcctServerStub as its server. */
class ClientTcpTest {

	/**
	 * Captured when JUnit creates the instance, before any test changes the settings, so restore
	 * can put them back.
	 */
	private final String host = Settings.acctServerHost;
	private final int port = Settings.acctServerPort;
	private volatile String received;

	@AfterEach
	void restore() {
		Settings.acctServerHost = host;
		Settings.acctServerPort = port;
	}

	/** Starts AcctServerStub (default package, compiled from stubs/ with the tests) on a free port. */
	private static ServerSocket stub(String fault) throws Exception {
		// The arguments are port 0 for a free port, 4243 as the first account handed out (first
		// 4243, then 4244 in the test below) and the fault mode, where "" means none.
		return (ServerSocket) Class.forName("AcctServerStub").getMethod("start", int.class, int.class, String.class)
				.invoke(null, 0, 4243, fault);
	}

	/** Sends a RACT request as ACCTReq does and parses the answer as its ClientTcp.parse does. */
	private AcctRequest ask(ServerSocket server, String serial) throws Exception {
		// isActive is checked right after construction, so both settings must point at the stub
		// before the client is created.
		Settings.acctServerHost = "127.0.0.1";
		Settings.acctServerPort = server.getLocalPort();
		// Reset so that the poll below waits for this request's answer and not for an earlier one.
		received = null;
		ClientTcp clt = new ClientTcp("test") {
			@Override
			public boolean parse(String as) {
				received = as;
				return true;
			}
		};
		assertTrue(clt.isActive());
		AcctRequest ar = new AcctRequest();
		ar.cpuid = "0011223344556677";
		ar.imei = "866123456789012";
		ar.serial = serial;
		ar.setFw(269, 34);
		ar.devName = "ST-GNS-LTE";
		ar.devType = "49";
		ar.devOwnNumber = "510123456";
		assertTrue(clt.send(AcctRequest.compileReqest(ar)));
		// Polls at most 100 × 50 ms = 5 s for the reply.
		for (int i = 0; i < 100 && received == null; i++)
			Thread.sleep(50);
		// Closed before the assertion, so the client is shut even when no answer came.
		clt.deactive();
		assertNotNull(received, "no answer from the ACCT stub");
		return AcctRequest.parse(received);
	}

	@Test
	void serverGivesTheNextFreeAcctOncePerDevice() throws Exception {
		try (ServerSocket server = stub("")) {
			AcctRequest first = ask(server, "123456");
			assertTrue(AcctRequest.isTypeAnswerAcct(first));
			assertEquals("4243", first.acct);
			// The same serial 123456 gets 4243 again; the new serial 654321 gets the next number,
			// 4244.
			assertEquals("4243", ask(server, "123456").acct);
			assertEquals("4244", ask(server, "654321").acct);
		}
	}

	@Test
	void answerWithWrongSequenceOrChecksumIsRefused() throws Exception {
		// Each try block closes its stub before the next fault mode starts one.
		try (ServerSocket server = stub("seq")) {
			AcctRequest a = ask(server, "123456");
			assertFalse(AcctRequest.isTypeAnswerAcct(a));
			assertEquals(AcctRequest.ECodeType.ECT_WRONG_SEQUENCE_VAL, a.errct);
		}
		try (ServerSocket server = stub("hotcode")) {
			AcctRequest a = ask(server, "123456");
			assertFalse(AcctRequest.isTypeAnswerAcct(a));
			assertEquals(AcctRequest.ECodeType.ECT_HOTCODE_MISHMASH, a.errct);
		}
	}
}

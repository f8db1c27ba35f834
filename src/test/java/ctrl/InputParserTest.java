/*
 * Feeds raw bytes to InputParser.process and reads finished frames from its static
 * inputPacketQueue. The queue is shared across tests, so each test clears it first. The cases are
 * a whole frame, a frame cut into 5-byte reads between plain device text, and a frame with one CRC
 * bit flipped.
 */
package ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ctrl.tasks.Packet;

class InputParserTest {

	private final InputParser parser = new InputParser(null, -1);

	@BeforeEach
	void emptyQueue() {
		InputParser.inputPacketQueue.clear();
	}

	private static byte[] bytes(Packet p) {
		return p.getByteArray();
	}

	private void feed(byte[] data) {
		parser.process(data, data.length);
	}

	@Test
	void frameComesBackWhole() {
		Packet hello = Packet.buildPacket(Packet.Type.HelloQuerry);
		feed(bytes(hello));
		Packet got = InputParser.inputPacketQueue.pollFirst();
		assertEquals(hello.raw, got.raw);
		assertEquals(Packet.Type.HelloQuerry, got.getType());
		assertEquals(hello.getSeq(), got.getSeq());
	}

	@Test
	void frameSplitAcrossReadsAmongDeviceTextIsFoundAndTextIsLogged() {
		Packet p = Packet.buildPacket(Packet.Type.CodesQuery, Arrays.asList(3));
		byte[] frame = bytes(p);
		byte[] before = "OK AT\r\n".getBytes();
		byte[] after = "READY\n".getBytes();
		byte[] all = new byte[before.length + frame.length + after.length];
		System.arraycopy(before, 0, all, 0, before.length);
		System.arraycopy(frame, 0, all, before.length, frame.length);
		System.arraycopy(after, 0, all, before.length + frame.length, after.length);
		parser.startLogging();
		// Five-byte chunks split the frame at arbitrary points, so the parser has to keep a
		// partial frame between calls.
		for (int i = 0; i < all.length; i += 5)
			feed(Arrays.copyOfRange(all, i, Math.min(all.length, i + 5)));
		assertEquals(p.raw, InputParser.inputPacketQueue.pollFirst().raw);
		assertNull(InputParser.inputPacketQueue.pollFirst());
		// Only the text around the frame reaches the log, with its line endings as received.
		assertEquals("OK AT\r\nREADY\n", parser.getLog());
	}

	@Test
	void frameWithBadCrcIsDropped() {
		byte[] frame = bytes(Packet.buildPacket(Packet.Type.HelloQuerry));
		// Flipping the lowest bit of the last byte breaks the CRC, so nothing may be queued.
		frame[frame.length - 1] ^= 0x01;
		feed(frame);
		assertTrue(InputParser.inputPacketQueue.isEmpty());
	}
}

/*
 * Checks that ComEngine completes a queued task only with the reply whose sequence number matches
 * its outgoing packet. The helper forges a device reply: it keeps a built packet's header, sets
 * the address and sequence bytes, and appends a freshly computed four-byte CRC.
 */
package ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ctrl.tasks.ComTask;
import ctrl.tasks.Packet;
import ctrl.tasks.TaskId;
import util.CRC;

class ComEngineTest {

	/** A device reply of the given type answering seq, as the transmitter builds it. */
	private static Packet reply(Packet.Type type, int seq) {
		// Only the header is kept; the payload is dropped and the CRC is recomputed over the
		// changed bytes below.
		List<Integer> raw = new ArrayList<>(Packet.buildPacket(type).raw.subList(0, Packet.HEADER_LEN));
		raw.set(1, MAIN.TERMINAL_ADDRESS);
		raw.set(2, MAIN.DEVICE_ADDRESS);
		// The sequence is stored low byte first in bytes 10 and 11, so seq 0x0102 gives 0x02 then
		// 0x01.
		raw.set(10, seq & 0xFF);
		raw.set(11, seq >> 8);
		CRC crc = new CRC();
		crc.calcFromList(raw);
		raw.add(crc.getCRC0Byte());
		raw.add(crc.getCRC1Byte());
		raw.add(crc.getCRC2Byte());
		raw.add(crc.getCRC3Byte());
		return new Packet(raw);
	}

	@Test
	void replyGoesToTheTaskWhoseSeqItAnswersAnyOtherFrameIsUnsolicited() throws Exception {
		MAIN main = ProgramRun.start();
		ComEngine engine = new ComEngine(main);
		ComTask save = new ComTask(TaskId.SAVE_SETTINGS, ComTask.Connection.TCP);
		engine.queueTask(save);
		int seq = save.getOutPacket().getSeq();

		// Replies carrying a neighbouring sequence or 0 must leave the task first in the queue and
		// still QUEUED.
		engine.processInputPacket(reply(Packet.Type.Ok, seq + 1));
		engine.processInputPacket(reply(Packet.Type.Ok, 0));
		assertSame(save, engine.peekFirstTask());
		assertEquals(ComTask.State.QUEUED, save.getState());

		engine.processInputPacket(reply(Packet.Type.Ok, seq));
		assertEquals(ComTask.State.RESP_OK, save.getState());
		assertNull(engine.peekFirstTask());
	}
}

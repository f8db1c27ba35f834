package ctrl.tasks;

import ctrl.MAIN;
import ctrl.UpgradeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rep.Database;
import rep.Parameter;
import rep.Record;

import util.CRC;
import util.Common;

/**
 * One frame of the device protocol (../shared/PROTOCOL.md). All fields little-endian:
 * [0] 0xA5, [1] destination, [2] source, [3] 0, [4..5] command word (low byte = Type id,
 * bits 12-15 = LTE fraction), [6..7] total length, [8..9] seq, [10..11] resp, payload from [12],
 * then the CRC (util.CRC.calcFromList over all bytes before it), low byte first.
 */
public class Packet {

	public static enum Type {
		Unknown(0x00),
		HelloQuerry(0x01),
		HelloResponse(0x02),
		BootOk(0x03),
		Ok(0x04),
		Error(0x05),
		AccessDenied(0x06),
		Password(0x07),
		SaveSettings(0x08),
		ModemExecuteCmd(0x09),
		ADCReset(0x0A),
		ADCOff(0x0B),
		ParamQuery(0x10),
		ParamValues(0x11),
		ParamValuesPart(0x12),
		CodesQuery(0x14),
		CodesData(0x15),
		RecordQuery(0x18),
		RecordData(0x19),
		BootloaderCommand(0x20),
		UpgradePage(0x21),
		BootRecord(0x22),
		BootRecordExt(0x23);

		private final int id;

		Type(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name();
		}

		/**
		 * An id no constant has gives Unknown, never null.
		 */
		public static Type findId(int id) {
			for (Type t : values()) {
				if (t.id == id)
					return t;
			}
			return Unknown;
		}
	}

	public static final int START_BYTE = 0xA5;
	public static final int HEADER_LEN = 12;
	public static final int CRC_LEN = 4;
	public static final int MIN_LENGTH = HEADER_LEN + CRC_LEN;
	public static final int MAX_LENGTH = 4096;

	/**
	 * Counts 1..65535 and skips 0, since seq 0 never matches a reply.
	 */
	private static final AtomicInteger nextSeq = new AtomicInteger(0);

	/**
	 * Built with seq 0, so no reply ever matches it.
	 */
	public static final Packet EMPTY_PACKET = new Packet().fill(Type.Unknown.getId(), new ArrayList<Integer>(), 0);

	/**
	 * The whole frame, one byte value (0..255) per element, CRC included.
	 */
	public List<Integer> raw = new ArrayList<Integer>();
	public int packetLength = 0;

	public Packet() {
	}

	/**
	 * A received frame, as cut by InputParser.
	 */
	public Packet(List<Integer> frame) {
		raw = new ArrayList<Integer>(frame);
		packetLength = raw.size();
	}

	private static int newSeq() {
		int seq;
		do {
			seq = nextSeq.incrementAndGet() & 0xFFFF;
		} while (seq == 0);
		return seq;
	}

	private void add16(int v) {
		raw.add(v & 0xFF);
		raw.add((v >> 8) & 0xFF);
	}

	/**
	 * Builds a host-to-device frame into this packet.
	 */
	private Packet fill(int cmd, List<Integer> payload, int seq) {
		raw = new ArrayList<Integer>(HEADER_LEN + payload.size() + CRC_LEN);
		raw.add(START_BYTE);
		raw.add(MAIN.DEVICE_ADDRESS);
		raw.add(MAIN.TERMINAL_ADDRESS);
		raw.add(0);
		add16(cmd);
		add16(HEADER_LEN + payload.size() + CRC_LEN);
		add16(seq);
		add16(0);
		// Elements may be chars or signed bytes, so each is cut to its low byte.
		for (Integer b : payload)
			raw.add(b & 0xFF);
		CRC crc = new CRC();
		crc.calcFromList(raw);
		raw.add(crc.getCRC0Byte());
		raw.add(crc.getCRC1Byte());
		raw.add(crc.getCRC2Byte());
		raw.add(crc.getCRC3Byte());
		packetLength = raw.size();
		return this;
	}

	/**
	 * True when the last four bytes are the CRC of the bytes before them.
	 */
	public static boolean crcValid(List<Integer> frame) {
		int n = frame.size() - CRC_LEN;
		if (n < 0)
			return false;
		CRC crc = new CRC();
		crc.calcFromList(frame.subList(0, n));
		return (frame.get(n) & 0xFF) == crc.getCRC0Byte() && (frame.get(n + 1) & 0xFF) == crc.getCRC1Byte()
				&& (frame.get(n + 2) & 0xFF) == crc.getCRC2Byte() && (frame.get(n + 3) & 0xFF) == crc.getCRC3Byte();
	}

	public static Packet buildPacket(Type type) {
		return buildPacket(type, new ArrayList<Integer>());
	}

	public static Packet buildPacket(Type type, List<Integer> payload) {
		return new Packet().fill(type.getId(), payload, newSeq());
	}

	/**
	 * @param cmd the whole 16-bit command word (fraction << 12 | type id)
	 */
	public static Packet buildPacketLTE(int cmd, List<Integer> payload) {
		return new Packet().fill(cmd & 0xFFFF, payload, newSeq());
	}

	/**
	 * ParamQuery: count, then the u16 ids. ParamValues: count, then per parameter u16 id, u8 type
	 * id and the value as Parameter.encode gives it.
	 */
	public Packet buildParamPacket(Type type, List<Parameter> params) {
		List<Integer> payload = new ArrayList<Integer>();
		payload.add(params.size());
		for (Parameter p : params) {
			payload.add(p.id & 0xFF);
			payload.add((p.id >> 8) & 0xFF);
			if (type != Type.ParamQuery) {
				payload.add(p.type.getId());
				payload.addAll(p.encode());
			}
		}
		return fill(type.getId(), payload, newSeq());
	}

	/**
	 * The password in Common.defCharset, zero-padded (or cut) to MAIN.PSW_STR_LEN bytes.
	 */
	public static Packet getPasswordPacket(String password) {
		List<Integer> payload = new ArrayList<Integer>();
		for (byte b : password.getBytes(Common.defCharset)) {
			if (payload.size() == MAIN.PSW_STR_LEN)
				break;
			payload.add(b & 0xFF);
		}
		while (payload.size() < MAIN.PSW_STR_LEN)
			payload.add(0);
		return buildPacket(Type.Password, payload);
	}

	public static Packet buildBootloaderCommand(long cmd) {
		return buildPacket(Type.BootloaderCommand, Common.breakLong(cmd));
	}

	public static Packet buildBootloaderCommandExt(long cmd, long arg) {
		List<Integer> payload = new ArrayList<Integer>(Common.breakLong(cmd));
		payload.addAll(Common.breakLong(arg));
		return buildPacket(Type.BootloaderCommand, payload);
	}

	private int get16(int idx) {
		if (raw.size() < idx + 2)
			return 0;
		return (int) Common.buildWord(raw, idx);
	}

	public int getCommand() {
		return get16(4);
	}

	public int getSeq() {
		return get16(8);
	}

	public int getResp() {
		return get16(10);
	}

	public Type getType() {
		return Type.findId(getCommand() & 0xFF);
	}

	public String getName() {
		return getType().getName();
	}

	public int getLength() {
		return packetLength;
	}

	/**
	 * Payload word i (u32 at 12 + 4i); 0 past the end of the payload.
	 */
	public long getWord(int i) {
		int idx = HEADER_LEN + 4 * i;
		if (idx + 4 > raw.size() - CRC_LEN)
			return 0;
		return Common.buildLong(raw, idx);
	}

	public byte[] getByteArray() {
		byte[] ba = new byte[raw.size()];
		for (int i = 0; i < ba.length; i++)
			ba[i] = (byte) (int) raw.get(i);
		return ba;
	}

	/**
	 * @param maxBytes bytes to dump, -1 = all
	 * @param lineWidth characters per line of the hex dump
	 */
	public String printPacket(int maxBytes, int lineWidth) {
		int cnt = (maxBytes < 0 || maxBytes > raw.size()) ? raw.size() : maxBytes;
		int perLine = Math.max(1, lineWidth / 3);
		StringBuilder sb = new StringBuilder(toString());
		for (int i = 0; i < cnt; i++) {
			sb.append(i % perLine == 0 ? "\n" : " ");
			sb.append(String.format("%02X", raw.get(i) & 0xFF));
		}
		if (cnt < raw.size())
			sb.append(" ...");
		return sb.toString();
	}

	@Override
	public String toString() {
		int fraction = getCommand() >> 12;
		return String.format("%s%s[seq:%d resp:%d len:%d]", getName(), fraction != 0 ? "." + fraction : "", getSeq(),
				getResp(), packetLength);
	}

	/**
	 * RecordData: u8 0, u8 count N, u16 0, then N records of 9 u32 (address, w0..w7), newest
	 * first. Moves Database's readout address to the record below the last one (wrapping below
	 * DB_START to the top of the register).
	 *
	 * @return the records, or null when the packet does not hold them
	 */
	public List<Record> decodeEventData() {
		final int start = HEADER_LEN + 4;
		final int recLen = 9 * 4;
		if (getType() != Type.RecordData || raw.size() < start + CRC_LEN)
			return null;
		int cnt = raw.get(HEADER_LEN + 1);
		if (start + cnt * recLen + CRC_LEN > raw.size())
			return null;
		List<Record> records = new ArrayList<Record>(cnt);
		long address = -1;
		for (int r = 0; r < cnt; r++) {
			long[] d = new long[9];
			for (int w = 0; w < 9; w++)
				d[w] = Common.buildLong(raw, start + r * recLen + w * 4);
			records.add(Record.newRecord(d));
			address = d[0];
		}
		if (cnt > 0) {
			long next = address - Database.DB_RECORD_SIZE;
			if (next < Parameter.DB_START.value)
				next = Parameter.DB_END.value + 1 - Database.DB_RECORD_SIZE;
			Database.setReadoutAddress(next);
		}
		return records;
	}

	/**
	 * Fills the given UpgradeInfo from this BootRecordExt and returns it.
	 */
	public UpgradeInfo decodeBootrecExt(UpgradeInfo info) {
		info.parseBootrecExt(this);
		return info;
	}
}

/*
 * TransmitterStub: stands in for the GSM/LTE transmitter (no real one can be had here).
 *
 * It speaks ../shared/PROTOCOL.md through the project's own classes: frames are cut by
 * ctrl.InputParser and built with ctrl.tasks.Packet (CRC by util.CRC), parameter ids, types and
 * value coding come from rep.Parameter (whose constants are this JVM's parameter store), records
 * follow rep.Record (checked with Record.crcOk) and the default codes block is made by
 * codes.CodesIO. State: parameters, a password, a codes block, a ring of event records and a
 * bootloader state; every request is answered from that state.
 *
 * Build and run (from the project root, after mvn package):
 *   javac -encoding UTF-8 -cp target/classes -d target/stubs stubs/TransmitterStub.java
 *   java -Djava.awt.headless=true -cp "target/classes:target/lib/*:target/stubs" TransmitterStub tcp 127.0.0.1 30071 --name ST-GNSvEC --fw 269
 *   java ... TransmitterStub serial /tmp/stub-tty [options]
 *     (far end of: socat -d -d pty,raw,echo=0,link=/dev/ttyUSB9 pty,raw,echo=0,link=/tmp/stub-tty)
 *
 * Options: --name NAME (one of MAIN's valid names), --fw REV, --sub SUBVERSION, --type DEVICE_TYPE,
 *   --id DEVICE_ID, --password PSW, --page-error frerer|unsupported (UpgradePage answers that text
 *   line instead of Ok), --silent-after SECONDS (stop answering, to test the lost link).
 */

import codes.CodesIO;
import codes.Event;
import codes.GARTDefaultDevice;

import ctrl.InputParser;
import ctrl.LanguageClass;
import ctrl.MAIN;
import ctrl.tasks.Packet;
import ctrl.tasks.Packet.Type;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rep.Database;
import rep.Parameter;
import rep.Record;

import util.CRC;
import util.Common;
import util.Settings;
import util.XPrintF;

public class TransmitterStub {

	static final long ENTER_GSM = 0xABCD1234L, ENTER_LTE = -87117817L & 0xFFFFFFFFL;
	static final long RESET_UPGRADE = 0x639AA894L, UPGRADE_INFO = 0x639AA893L;
	static final long EXIT_GSM = 0, EXIT_LTE = -17958194L & 0xFFFFFFFFL, RESET_LTE = 0xAD, ADMIN = 0x00010203L;
	static final int RING_SIZE = 256;
	static final long RING_START = 0x00010000L;

	// command line
	String name = "ST-GNSvEC";
	long fw = 269, sub = 0, devId = 0x12345678L, devType = -1;
	String password = null;
	String pageError = null;
	long silentAfter = -1;
	boolean silent = false;

	// state
	final long startTime = System.currentTimeMillis();
	long rtcOffset = 0;
	long setVer = System.currentTimeMillis() / 1000;
	boolean unlocked;
	long lastFrame = 0;
	CodesIO codes;
	List<Integer> defaultCodes, codesBlock, codesIn = new ArrayList<Integer>();
	final long[][] ring = new long[RING_SIZE][];
	int nextSlot = 0;
	long nextIdx = 1;
	boolean inBootloader = false;
	int pagesReceived = 0;

	InputParser parser = new InputParser(null, -1);
	OutputStream out;

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: TransmitterStub tcp HOST PORT | serial PATH  [--name N] [--fw REV] [--sub S] [--type T]"
					+ " [--id ID] [--password P] [--page-error frerer|unsupported] [--silent-after SEC]");
			System.exit(2);
		}
		TransmitterStub s = new TransmitterStub();
		int i = args[0].equals("tcp") ? 3 : 2;
		for (; i + 1 < args.length; i += 2) {
			String v = args[i + 1];
			switch (args[i]) {
			case "--name": s.name = v; break;
			case "--fw": s.fw = Long.decode(v); break;
			case "--sub": s.sub = Long.decode(v); break;
			case "--type": s.devType = Long.decode(v); break;
			case "--id": s.devId = Long.decode(v); break;
			case "--password": s.password = v; break;
			case "--page-error": s.pageError = v; break;
			case "--silent-after": s.silentAfter = Long.parseLong(v); break;
			default: System.err.println("unknown option " + args[i]); System.exit(2);
			}
		}
		s.init();
		if (args[0].equals("tcp")) {
			// The program is the server; reconnect whenever it closes the link.
			while (true) {
				try (Socket socket = new Socket(args[1], Integer.parseInt(args[2]))) {
					say("connected to " + socket.getRemoteSocketAddress());
					s.serve(socket.getInputStream(), socket.getOutputStream());
				} catch (IOException e) {
					say("tcp: " + e.getMessage());
				}
				Thread.sleep(2000);
			}
		} else {
			say("serial " + args[1]);
			s.serve(new FileInputStream(args[1]), new FileOutputStream(args[1]));
		}
	}

	static void say(String s) {
		XPrintF.xprintfn("STUB: " + s);
	}

	void init() {
		// Event names and the default codes come from MAIN.language, which the program sets itself.
		if (MAIN.language == null)
			MAIN.language = new LanguageClass("pl");
		if (!MAIN.isValidDeviceName(name))
			say("warning: " + name + " is not among MAIN's valid names");
		if (devType < 0) {
			int n = Arrays.asList(MAIN.getVelidNames()).indexOf(name);
			devType = name.equals("ST-GNS-LTEvEC") ? 49 : name.equals("STN-4G") ? 53 : name.equals("STD-4G") ? 65 : n + 1;
		}
		// Every other parameter starts at zero (or its minimum) and "".
		for (Parameter p : Parameter.values())
			if (p.type != Parameter.Type.STRING)
				p.setValue(Math.max(p.min, Math.min(p.max, 0)));
		// Except where the program's edit dialogs accept only a higher value than that: there a device's usual one.
		for (String kv : ("POWER_LOW_BAT_ALARM_DELAY=60 POWER_NO_ACC_ALARM_DELAY_S=600 SYS_TEST_INTERVAL_S=86400 MODEM_RETRIES_UDP=3"
				+ " MODEM_TIMEOUT_SMSCONFIRM_S=30 MODEM_CONNECTION_TEST_INTERVAL_S=10 MODEM_NONCON_MALF_ON_DELAY=5"
				+ " MODEM_ALARM_SPAM_LIMIT_VALUE_N=10 MODEM_ALARM_SPAM_LIMIT_WINDOW_M=10 MODEM_ALARM_SPAM_LIMIT_BLACKOUT_M=60"
				+ " OUTPUT_0_DURATION_MS=1000 OUTPUT_1_DURATION_MS=1000").split(" "))
			Parameter.valueOf(kv.split("=")[0]).setValue(Long.parseLong(kv.split("=")[1]));
		for (int i = 0; i < 8; i++)
			Parameter.offset(Parameter.ADC_LINE_0_DELAY_DS, i).setValue(50);
		Parameter.DEVICE_NAME.string = name;
		Parameter.DEVICE_ID.setValue(devId);
		Parameter.SYS_FIRMWARE_REVISION.setValue(fw);
		Parameter.SYS_SUBVERSION.setValue(sub);
		Parameter.DEVICE_TYPE.setValue(devType);
		// A modem that has connected (0x64) and read its SIM's CCID (SYS_FLAGS bit 22); its IMEI and
		// the CPU id derived here from the serial.
		Parameter.MODEM_STATE.setValue(0x64);
		Parameter.SYS_FLAGS.setValue(1 << 22);
		Parameter.MODEM_IMEI.string = String.format("86%013d", devId);
		Parameter.CPUID_ID.string = String.format("0038001E%016X", devId * 0x9E3779B1L);
		Parameter.DB_START.setValue(RING_START);
		Parameter.DB_END.setValue(RING_START + RING_SIZE * Database.DB_RECORD_SIZE - 1);
		setPassword(password);

		// As MAIN does: the default events depend on the firmware revision in Settings (this JVM's
		// copy, never saved) and MAIN.device.
		Settings.swRev = fw;
		Settings.subRev = sub;
		MAIN.device = new GARTDefaultDevice().createDevice();
		codes = new CodesIO(MAIN.device);
		defaultCodes = codes.generateCodesBlock();
		codesBlock = defaultCodes;

		addRecord(Event.Id.Reset_systemu, 0);
		addRecord(Event.Id.Reset_modemu, 0);
		addRecord(Event.Id.Zapis_konfiguracji, 0);
		say(String.format("%s fw %d sub %d type %d id 0x%08x%s, %d records", name, fw, sub, devType, devId,
				password != null ? ", password set" : "", nextIdx - 1));
	}

	void setPassword(String psw) {
		password = (psw == null || psw.isEmpty()) ? null : psw;
		Parameter.PSWD_HASH_1.string = password != null ? "1" : "";
		unlocked = password == null;
	}

	long now() {
		return System.currentTimeMillis() / 1000 + rtcOffset;
	}

	// ------------------------------------------------------------------ record ring

	void addRecord(Event.Id event, long data) {
		long[] w = new long[8];
		w[0] = now();
		w[1] = ((nextIdx << 8) | event.key) & 0xFFFFFFFFL;
		w[2] = data;
		// w[3..6] state snapshot and extras, w[7] ext/flags 0; the upper half of w[7] is the CRC
		// that Record.calcCRC checks: CRC.calc over w[0..6] and the low half of w[7].
		long crc = 0xFFFFFFFFL;
		for (int i = 0; i < 7; i++)
			crc = CRC.calc(crc, w[i]);
		crc = CRC.calc(crc, w[7] & 0xFFFF);
		w[7] = (w[7] & 0xFFFF) | ((crc & 0xFFFF) << 16);
		long addr = RING_START + nextSlot * Database.DB_RECORD_SIZE;
		long[] d = new long[9];
		d[0] = addr;
		System.arraycopy(w, 0, d, 1, 8);
		if (!Record.newRecord(d).crcOk())
			say("record CRC does not match Record.calcCRC");
		ring[nextSlot] = w;
		nextSlot = (nextSlot + 1) % RING_SIZE;
		nextIdx++;
		Parameter.DB_FREE_RECORD.setValue(RING_START + nextSlot * Database.DB_RECORD_SIZE);
		Parameter.DB_NEXT_IDX.setValue(nextIdx);
		say("record #" + (nextIdx - 1) + " " + event.name() + String.format(" @0x%08x", addr));
	}

	List<Integer> readRecords(int wanted, long addr) {
		long end = Parameter.DB_END.value + 1 - Database.DB_RECORD_SIZE;
		List<Integer> p = new ArrayList<Integer>(Arrays.asList(0, wanted, 0, 0));
		for (int r = 0; r < wanted; r++) {
			if (addr < RING_START || addr > end)
				addr = end;
			long[] w = ring[(int) ((addr - RING_START) / Database.DB_RECORD_SIZE)];
			p.addAll(Common.breakLong(addr));
			for (int i = 0; i < 8; i++)
				p.addAll(Common.breakLong(w != null ? w[i] : 0xFFFFFFFFL));
			addr -= Database.DB_RECORD_SIZE;
		}
		return p;
	}

	// ------------------------------------------------------------------ link

	void serve(InputStream in, OutputStream o) throws IOException {
		out = o;
		unlocked = password == null;
		parser = new InputParser(null, -1);
		parser.startLogging();
		InputParser.inputPacketQueue.clear();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) >= 0) {
			if (silentAfter >= 0 && System.currentTimeMillis() - startTime > silentAfter * 1000) {
				say("silent from now on (--silent-after " + silentAfter + ")");
				silent = true;
				silentAfter = -1;
			}
			if (silent)
				continue;
			parser.process(buf, n);
			String text = parser.getLog();
			parser.resetLog();
			if (!text.trim().isEmpty())
				text(text.trim());
			Packet p;
			while ((p = InputParser.inputPacketQueue.poll()) != null)
				handle(p);
		}
		say("link closed");
	}

	synchronized void write(byte[] b) {
		try {
			out.write(b);
			out.flush();
		} catch (IOException e) {
			say("write: " + e.getMessage());
		}
	}

	void text(String cmd) {
		say("text from host: " + cmd);
		if (cmd.startsWith("!"))
			sendText("OK " + cmd.substring(1));
	}

	void sendText(String s) {
		write((s + "\r\n").getBytes(Common.defCharset));
	}

	/**
	 * A device-to-host frame: addresses swapped, resp = the request's seq (0 = unsolicited), CRC
	 * recomputed.
	 */
	Packet send(Packet req, Type type, List<Integer> payload) {
		Packet p = Packet.buildPacket(type, payload == null ? new ArrayList<Integer>() : payload);
		p.raw.set(1, MAIN.TERMINAL_ADDRESS);
		p.raw.set(2, MAIN.DEVICE_ADDRESS);
		int resp = req != null ? req.getSeq() : 0;
		p.raw.set(10, resp & 0xFF);
		p.raw.set(11, (resp >> 8) & 0xFF);
		List<Integer> body = p.raw.subList(0, p.raw.size() - Packet.CRC_LEN);
		CRC crc = new CRC();
		crc.calcFromList(body);
		int n = body.size();
		p.raw.set(n, crc.getCRC0Byte());
		p.raw.set(n + 1, crc.getCRC1Byte());
		p.raw.set(n + 2, crc.getCRC2Byte());
		p.raw.set(n + 3, crc.getCRC3Byte());
		write(p.getByteArray());
		return p;
	}

	List<Integer> words(long... w) {
		List<Integer> l = new ArrayList<Integer>();
		for (long v : w)
			l.addAll(Common.breakLong(v));
		return l;
	}

	List<Integer> hello() {
		return words(devId, setVer, fw, unlocked && password == null ? 0x30 : 0x31);
	}

	/** BootOk after a reset, sent unsolicited a second later. */
	void resetLater() {
		new Thread(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			inBootloader = false;
			unlocked = password == null;
			addRecord(Event.Id.Reset_systemu, 0);
			say("reset, BootOk");
			send(null, Type.BootOk, hello());
		}).start();
	}

	// ------------------------------------------------------------------ requests

	void handle(Packet req) {
		Type type = req.getType();
		List<Integer> pl = req.raw.subList(Packet.HEADER_LEN, req.raw.size() - Packet.CRC_LEN);
		say("<- " + req);
		// After 15 s without a frame the session is over and a password is needed again.
		if (password != null && System.currentTimeMillis() - lastFrame > 15000)
			unlocked = false;
		lastFrame = System.currentTimeMillis();
		if (!unlocked && type != Type.Password && type != Type.HelloQuerry) {
			send(req, Type.AccessDenied, null);
			return;
		}
		switch (type) {
		case HelloQuerry:
			send(req, Type.HelloResponse, hello());
			break;
		case Password: {
			int n = 0;
			while (n < pl.size() && pl.get(n) != 0)
				n++;
			String psw = Common.stringFromBites(pl.subList(0, n));
			boolean ok = password == null || password.equals(psw);
			if (ok)
				unlocked = true;
			say("password " + (ok ? "accepted" : "refused"));
			send(req, ok ? Type.Ok : Type.AccessDenied, null);
			break;
		}
		case ParamQuery:
			readParams(req, pl);
			break;
		case ParamValues:
		case ParamValuesPart:
			writeParams(req, pl);
			break;
		case SaveSettings:
			setVer = now();
			addRecord(Event.Id.Zapis_konfiguracji, 0);
			send(req, Type.Ok, null);
			break;
		case ModemExecuteCmd:
			modemCommand(Parameter.MODEM_COMMAND.value);
			send(req, Type.Ok, null);
			break;
		case ADCReset:
			addRecord(Event.Id.Reset_ADC, 0);
			send(req, Type.Ok, null);
			break;
		case ADCOff:
			send(req, Type.Ok, null);
			break;
		case CodesQuery: {
			int idx = pl.isEmpty() ? 0 : pl.get(0);
			int chunk = CodesIO.CODES_RECEIVE_CHUNK_SIZE;
			int cnt = (codesBlock.size() + chunk - 1) / chunk;
			List<Integer> p = new ArrayList<Integer>(Arrays.asList(idx, cnt));
			if (idx < cnt)
				p.addAll(codesBlock.subList(idx * chunk, Math.min(codesBlock.size(), (idx + 1) * chunk)));
			send(req, Type.CodesData, p);
			break;
		}
		case CodesData:
			writeCodes(req, pl);
			break;
		case RecordQuery:
			send(req, Type.RecordData, readRecords(pl.get(1), Common.buildLong(pl, 2)));
			break;
		case BootloaderCommand:
			bootloader(req, pl);
			break;
		case UpgradePage:
			if (!inBootloader || "unsupported".equalsIgnoreCase(pageError)) {
				sendText("Unsupported packet type");
			} else if ("frerer".equalsIgnoreCase(pageError)) {
				sendText("FRERER?");
			} else {
				pagesReceived++;
				send(req, Type.Ok, null);
			}
			break;
		default:
			send(req, Type.Error, null);
		}
	}

	void readParams(Packet req, List<Integer> pl) {
		int cnt = pl.isEmpty() ? 0 : pl.get(0);
		Parameter.RTC_SEC.setValue(now());
		Parameter.TIMER_S.setValue((System.currentTimeMillis() - startTime) / 1000);
		List<Integer> recs = new ArrayList<Integer>();
		int sent = 0;
		for (int i = 0; i < cnt && 2 + 2 * i < pl.size(); i++) {
			Parameter p = Parameter.getFromId((int) Common.buildWord(pl, 1 + 2 * i));
			List<Integer> rec = new ArrayList<Integer>(Arrays.asList(p.id & 0xFF, (p.id >> 8) & 0xFF, p.type.getId()));
			rec.addAll(p.encode());
			// Keep the reply near 1 KB; the host asks again for what a ParamValuesPart left out.
			if (recs.size() + rec.size() > 1024)
				break;
			recs.addAll(rec);
			sent++;
		}
		recs.add(0, sent);
		send(req, sent < cnt ? Type.ParamValuesPart : Type.ParamValues, recs);
	}

	/**
	 * Stores the records (decoded with Parameter.Type as the host encodes them) and echoes what
	 * is now stored, which lets the host go on with the next part of a long write or end it.
	 */
	void writeParams(Packet req, List<Integer> pl) {
		int cnt = pl.get(0), pos = 1;
		List<Integer> echo = new ArrayList<Integer>();
		int echoed = 0;
		for (int i = 0; i < cnt; i++) {
			int id = (int) Common.buildWord(pl, pos);
			Parameter p = Parameter.getFromId(id);
			Parameter.Type t = Parameter.Type.findId(pl.get(pos + 2));
			pos += 3;
			if (t != p.type || t == Parameter.Type.UNDEFINED) {
				say("write: parameter " + id + " has type " + t + ", not " + p.type);
				break;
			}
			if (t == Parameter.Type.STRING) {
				String s = t.decodeValue("", pos, pl);
				pos += 1 + pl.get(pos);
				if (p == Parameter.PSWD_HASH_1) {
					setPassword(s);
					unlocked = true;
					say("password " + (password != null ? "changed" : "cleared"));
				} else if (!p.readOnly)
					p.string = s;
				// With an own number the device counts it as configured: SYS_FLAGS bit 17 (ui/SelfNumberPanel).
				if (p == Parameter.MODEM_PHONE_ID)
					Parameter.SYS_FLAGS.setValue(Parameter.SYS_FLAGS.value & ~(1L << 17) | (s.isEmpty() ? 0 : 1L << 17));
			} else {
				long v = t.decodeValue(p.value, pos, pl);
				pos += p.length();
				if (p == Parameter.RTC_SEC)
					rtcOffset = v - System.currentTimeMillis() / 1000;
				else if (!p.readOnly)
					p.setValue(Math.max(p.min, Math.min(p.max, v)));
			}
			say("write " + p.name() + " = " + (t == Parameter.Type.STRING ? p == Parameter.PSWD_HASH_1 ? "***" : p.string : p.value));
			echo.addAll(Arrays.asList(p.id & 0xFF, (p.id >> 8) & 0xFF, p.type.getId()));
			echo.addAll(p.encode());
			echoed++;
		}
		if (echoed == 0) {
			send(req, Type.Error, null);
			return;
		}
		echo.add(0, echoed);
		send(req, Type.ParamValues, echo);
	}

	void writeCodes(Packet req, List<Integer> pl) {
		if (pl.size() == 2 && pl.get(0) == 0xC0 && pl.get(1) == 0xDE) {
			codesBlock = defaultCodes;
			say("codes reset to default");
			send(req, Type.Ok, null);
			return;
		}
		int idx = pl.get(0), cnt = pl.get(1);
		if (idx == 0)
			codesIn = new ArrayList<Integer>();
		codesIn.addAll(pl.subList(2, pl.size()));
		if (idx < cnt - 1) {
			send(req, Type.Ok, null);
			return;
		}
		boolean ok = codes.parseCodesBlock(codesIn);
		say("codes written, " + codesIn.size() + " bytes, " + (ok ? "valid" : "INVALID"));
		if (ok)
			codesBlock = codesIn;
		send(req, ok ? Type.Ok : Type.Error, null);
	}

	/** The MODEM_COMMAND values the program sends (ui/ModemStatusPanel, ui/RecordPanel). */
	void modemCommand(long cmd) {
		say(String.format("modem command 0x%X", cmd));
		switch ((int) cmd) {
		case 5493: // Rejestrator: Generuj alarm
			addRecord(Event.Id.Wejście_1_aktywne, 0);
			break;
		case 5495: // Rejestrator: 100 alarmów, executed ten times
			for (int i = 0; i < 10; i++)
				addRecord(Event.Id.Wejście_1_aktywne, i);
			break;
		case 0x101: // reset modemu
			addRecord(Event.Id.Reset_modemu, 0);
			break;
		case 0x303: // synchronizacja zegara
			rtcOffset = 0;
			addRecord(Event.Id.Przestawienie_zegara, 0);
			break;
		case 0x505: // test z kodem MODEM_TMPCODE
			addRecord(Event.Id.Test_okresowy, 0);
			break;
		case 0x606: // test niejawny
			addRecord(Event.Id.Test_niejawny, 0);
			break;
		default: // 0x202, 0x404, 0x707, 0x808, 0xA0A, 0xB0B, 0xC0C, pilots: acknowledged only
			break;
		}
		sendText(String.format("MODEM CMD 0x%X done", cmd));
	}

	void bootloader(Packet req, List<Integer> pl) {
		long cmd = req.getWord(0), arg = req.getWord(1);
		say(String.format("bootloader command 0x%08X arg 0x%08X", cmd, arg));
		if (cmd == ENTER_GSM || cmd == ENTER_LTE) {
			if (!inBootloader)
				addRecord(Event.Id.Aktywacja_bootloadera, 0);
			inBootloader = true;
			send(req, Type.BootRecord, words(0x0100, fw, devType, devId, 1048, pagesReceived, 0, 0));
		} else if (cmd == RESET_UPGRADE || cmd == UPGRADE_INFO) {
			if (cmd == RESET_UPGRADE)
				pagesReceived = 0;
			inBootloader = true;
			send(req, Type.BootRecordExt,
					words(0x0100, fw, devType, devId, 1048, pagesReceived, 0, 0, arg, 0, 0, 0, 0, 0));
		} else if (cmd == EXIT_GSM || cmd == EXIT_LTE) {
			send(req, Type.Ok, null);
			if (inBootloader)
				addRecord(Event.Id.Wyjście_z_bootloadera, pagesReceived);
			resetLater();
		} else if (cmd == RESET_LTE) {
			resetLater();
		} else if (cmd == ADMIN) {
			String t = Common.stringFromBites(pl.subList(Math.min(4, pl.size()), pl.size()));
			say("admin access " + t);
			addRecord(Event.Id.Dostęp_administracyjny, 0);
			send(req, Type.Ok, null);
		} else {
			send(req, Type.Error, null);
		}
	}
}

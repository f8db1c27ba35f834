/*
 * Models one request/response exchange with a device: outgoing packets wait in one PacketList and
 * received packets in another, each list with a selected index. The task's state moves from IDLE
 * through QUEUED and SENT to a response state. processResponse appends a reply, marks
 * RESP_RECEIVED and passes it to the matching parser, which sets the final state. Every setState
 * call notifies this task's listeners, then listeners registered for its TaskId, then generic
 * listeners. The timeout is measured from the moment the task enters SENT.
 */
package ctrl.tasks;

import ctrl.MAIN;
import ctrl.UpgradeInfo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brabelio.MyPreconditions;

import org.omg.CORBA.IntHolder;

import rep.Parameter;
import rep.Record;

import util.Common;
import util.XPrintF;

//----------------------------------------------------------------------------------------------------------------------


public class ComTask implements Common.Observable {

	/**
	 * isCompleted treats only RESP_OK as success, while isFailed groups CANCELED, RESP_ERROR and
	 * RESP_TIMEOUT.
	 */
	public enum State {
		IDLE, 		//task created
		QUEUED,		//in queue, waiting for possibility to send 
		SENT,		//sent over communication line
		RESP_RECEIVED,	//response received from com line
		RESP_OK,		//response finished successfully
		RESP_ERROR,		//response processed, probably response transmission error or response system error
		RESP_TIMEOUT,	//task was not serviced in given time
		CANCELED;
		public String getName(){return name();}
	};
	/**
	 * This shared marker is built by the private constructor with null main and connection, so
	 * nothing that reaches main (setState(RESP_OK), parseInputPacket, timedOut) may be called on
	 * it.
	 */
	public static final ComTask IDLE = new ComTask();

	final MAIN main;
	/**
	 * Both limits are in milliseconds; the constructor chooses one according to the connection
	 * type.
	 */
	public static final int TIMEOUT_COM = 30000;
	public static final int TIMEOUT_TCP = 30000;
	private final TaskId id;
	/**
	 * Only reads and writes of state are guarded by this lock; the other fields are not.
	 */
	private Object stateSemafor = new Object();
	private State state = State.IDLE;

	//-------------------------------------------
	private static long nextTaskIdx = 1;
	//-------------------------------------------
	private final long taskIdx;
	//-------------------------------------------
	
	
	private final long creationTime;
	/**
	 * A value of 0 means the task has not been sent yet, which timeSinceSent prints as "X".
	 */
	private long sentTime   = 0;
	private long lastUpdateTime;
	private int timeout = TIMEOUT_COM;
	private boolean persistent = false;
	private boolean test = false;
	List<ComTask> job = null;
	private List<Common.Listener> listeners = new ArrayList<>();
	/**
	 * Keyed by TaskId, so a listener here hears every task carrying that id. It is guarded by
	 * ComTask.class, through the static synchronized methods and the copy block in setState.
	 */
	private static Map<TaskId, List<Common.Listener>> globalListenersMap = new 
			HashMap<TaskId, List<Common.Listener>>();
	private static List<Common.Listener> globalGenericListeners = new ArrayList<>();
	private final Connection connection;

	public long getSerialId() {
		return taskIdx;
	}
	
	public ComTask setTest() {
		test = true;
		return this;
	}
	
	public boolean isTest() {
		// True when either the global DEBUG_TASKS flag or this task's own test flag is set.
		return MAIN.DEBUG_TASKS || test ? true : false;
	}

	public ComTask setJob(List<ComTask> job) {
		this.job = job;
		return this;
	}
	
	@Override 
	public Object addListener(Common.Listener listener) {
		listeners.add(listener);
		return this;
	}
	
	public static synchronized void addGlobalGenericListener(Common.Listener listener) {
		globalGenericListeners.add(listener);
	}

	@Override 
	public void removeListener(Common.Listener listener) {
		listeners.remove(listener);
	}
	
	public static synchronized void removeGlobalGenericListener(Common.Listener listener) {
		globalGenericListeners.remove(listener);
	}

	/**
	 * Creates the per-id list on first use and ignores a listener that is already registered;
	 * removeGlobalListener leaves an emptied list in the map.
	 */
	public static synchronized void addGlobalListener(TaskId taskId, Common.Listener listener) {
		List<Common.Listener> list = globalListenersMap.get(taskId);
		if (list == null) {
			globalListenersMap.put(taskId, list = new ArrayList<>());
		}
		if (!list.contains(listener))
			list.add(listener);
	}

	public static synchronized void removeGlobalListener(TaskId taskId, Common.Listener listener) {
		List<Common.Listener> list = globalListenersMap.get(taskId);
		if (list == null)
			return;
		list.remove(listener);
	}
	
	private ComTask() {
        taskIdx = nextTaskIdx++;
        creationTime = System.currentTimeMillis();
        lastUpdateTime = creationTime;
        this.id = TaskId.IDLE;
        this.main = null;
        this.connection = null;
	}
	
	public ComTask(TaskId id) {
		this(id, false);
	}

	public ComTask(TaskId id, boolean debug) {
		// Uses TCP when MAIN.get().chTCP() is true and COM otherwise, always with test false.
		this(id, (MAIN.get().chTCP() ? Connection.TCP : Connection.COM), false);
	}

	public ComTask(TaskId id, Connection con) {
		this(id, con, false);
	}

	/**
	 * The timeout follows the connection type. For five ids a single fixed request packet is
	 * queued; any other id leaves the outgoing list empty, to be filled through addOutPacket.
	 */
	public ComTask(TaskId id, Connection con, boolean test) {
        taskIdx = nextTaskIdx++;
        creationTime = System.currentTimeMillis();
        lastUpdateTime = creationTime;
		this.id = id;
		this.test = test;
		main = MAIN.get();
		connection = con;
		timeout = connection == Connection.TCP ? TIMEOUT_TCP : TIMEOUT_COM;
		switch (id) {
		case HELLO:
			addOutPacket(Packet.buildPacket(Packet.Type.HelloQuerry));
			break;
		case ADC_RESET:
			addOutPacket(Packet.buildPacket(Packet.Type.ADCReset));
			break;
		case ADC_OFF:
			addOutPacket(Packet.buildPacket(Packet.Type.ADCOff));
			break;
		case SAVE_SETTINGS:
			addOutPacket(Packet.buildPacket(Packet.Type.SaveSettings));
			break;
		case MODEM_EXECUTE_COMMAND:
			addOutPacket(Packet.buildPacket(Packet.Type.ModemExecuteCmd));
			break;
		default:
			break;
		}
	}

	/**
	 * A reply matches when its response field equals the sequence number of the selected outgoing
	 * packet, for example out seq 5 and in resp 5; a sequence number of 0 never matches.
	 */
	public boolean isValidResponse(Packet packet) {
		int seq = getOutPacket().getSeq();
		return seq != 0 && seq == packet.getResp();
	}

	public String timeSinceCreation() {
		return "" + (System.currentTimeMillis() - creationTime);
	}
	public String timeSinceUpdate() {
		return "" + (System.currentTimeMillis() - lastUpdateTime);
	}

	public String timeSinceSent() {
		return sentTime == 0 ? "X" : "" + (System.currentTimeMillis() - sentTime);
	}

	public String toString(boolean printFullPacketInfo) {
		return toString(printFullPacketInfo, false);
	}

	/**
	 * The buffer is reused between calls; the synchronized toString(boolean, boolean) keeps
	 * concurrent calls from mixing their text.
	 */
	private StringBuilder strBldr = new StringBuilder();
	
	/**
	 * The header looks like "T:[[7]!HELLO,SENT,t:120,40,40]": serial, "!" when persistent, id,
	 * state, and milliseconds since creation, last update and sending. Then the outgoing list
	 * ("O") and the incoming list ("I") follow, each either in full or as its selected packet
	 * only.
	 */
	public synchronized String toString(boolean printFullPacketInfo, boolean printIAllPackets) {
		strBldr.setLength(0);
		strBldr.append(String.format("T:[[%d]%s%s,%s,t:%s,%s,%s]",
				taskIdx,
				isPersistent() ? "!" : "", 
				getId(), 
				getState(), 
				timeSinceCreation(),
				timeSinceUpdate(), 
				timeSinceSent()));
		if (printFullPacketInfo)
			strBldr.append("\n"); 
		String listName = "O";
		for (PacketList pl : new PacketList[]{outPackets, inPackets}) {
			if (printIAllPackets) {
				strBldr.append(String.format("ALL %2d %s PCTS: ", pl.getSize(), listName));
				strBldr.append(pl.toString());
			} else {
				// GET_IDX makes getPacket write the selected index back into the holder;
				// LIST_IS_EMPTY (-1) there means nothing has been selected yet.
				IntHolder oIdx = new IntHolder(PacketList.GET_IDX);
				Packet outPacket = pl.getPacket(oIdx);
				if (oIdx.value == PacketList.LIST_IS_EMPTY)
					strBldr.append(String.format("%s PCT LIST EMPTY" + (printFullPacketInfo ? "\n" : ""), listName));
				else {
					strBldr.append(String.format("%s%d(%d):", listName, oIdx.value, pl.getSize()));
					strBldr.append(printFullPacketInfo ? outPacket.toString() + "\n" : outPacket.getName() + ";  ");
				}				
			}
			listName = "I";
		}
		if (!printFullPacketInfo)
			strBldr.append("\n"); 
		return strBldr.toString();
	}

	@Override public String toString() {
		return toString(false);
	}

	public void reportBeforeProcessing() {
		if (MAIN.ProdMod_ShowComTask && (MAIN.DEBUG_TASKS || isTest()))
			XPrintF.xprintfn(Common.colorCyan, "$$$ ComTask GENERIC: Process response to task: " + toString());
	}

	public void reportAfterProcessing() {
		if (MAIN.ProdMod_ShowComTask && (MAIN.DEBUG_TASKS || isTest()))
			XPrintF.xprintfn(Common.colorCyan, "$$$ ComTask GENERIC: After processing: " + toString(false));
	}

	/**
	 * The reply is appended and selected first so that getLastInPacket returns it. RESP_RECEIVED
	 * is then announced to listeners before parsing. The first instanceof check that matches picks
	 * the parser, and the base parseInputPacket is the fallback.
	 */
	public static ComTask processResponse(ComTask task, Packet resPacket) {

		task.addInPacket(resPacket);
		task.setState(State.RESP_RECEIVED);
		task.reportBeforeProcessing();
		if (task instanceof ComCodesTask) 
			((ComCodesTask)task).parseInputPacket();
		else 
		if (task instanceof ComParamTask) 
			((ComParamTask)task).parseInputPacket();
		else
		if (task instanceof ComRecordTask) 
			((ComRecordTask)task).parseInputPacket();
		else
		if (task instanceof ComUpgradeTask) 
			((ComUpgradeTask)task).parseInputPacket();
		else
		if (task instanceof ComUpgradeLTETask) 
			((ComUpgradeLTETask)task).parserRsponse();
		else
			task.parseInputPacket();
		task.reportAfterProcessing();
		return task;
	}
	
	/**
	 * Both firmware-related parameters are set back to 0.
	 */
	public static void resetFw() {
		Parameter.SYS_FIRMWARE_REVISION.setValue(0L);
		Parameter.SYS_SUBVERSION.setValue(0L);
	}
		
	/**
	 * Only an Error reply to READ_BASIC_STATUS or READ_VITIAL_SETTINGS triggers an action; every
	 * other id is ignored.
	 */
	public void errorResponsesAction(TaskId task) {
		switch (task) {
		case READ_BASIC_STATUS:
			resetFw();
			break;
		case READ_VITIAL_SETTINGS:
			resetFw();
			break;
		default:
			break;
		}
	}

	/**
	 * Works on the selected incoming packet, which processResponse has just set to the newest
	 * reply.
	 */
	public void parseInputPacket() {		
		Packet inPacket = getLastInPacket();
		Packet.Type type = inPacket.getType();
		switch (type) {
		case AccessDenied:
			if (!main.authorization) {
				// The counter is incremented after each denial, so the stored password is cleared
				// once two denials have already been counted.
				if (MAIN.passwordRetryCount > 1)
					MAIN.password = null;
				main.authorize(null, null, null, type);
				MAIN.passwordRetryCount++;
			}
			setState(State.RESP_OK);
			break;
		// No state change here, so the task stays in RESP_RECEIVED.
		case BootRecord:
			break;
		case BootRecordExt: 
			XPrintF.xprintfn("\nPARSE2\n");
			// The existing upgrade info parses the packet, then main.upgradeInfo is replaced by a
			// fresh object decoded from the same packet.
			main.upgradeInfo.parseBootrecExt(inPacket);
			main.upgradeInfo = inPacket.decodeBootrecExt(new UpgradeInfo(main));
			XPrintF.xprintfn(Common.colorRed, "BootRecordExt: Firmware info");
			setState(State.RESP_OK);
			break;
		case HelloResponse:
		case BootOk:
			// All-ones defaults. If the packet is shorter than 0x1C bytes, neither authorize nor
			// connectionOk is called, yet the state still becomes RESP_OK.
			long devId = 0x0FFFFFFFFL;
			long setVer = 0x0FFFFFFFFL;
			long firmware = 0x0FFFFFFFFL;
			long auth = 0x0FFFFFFFFL;
			
			if (inPacket.packetLength >= 0x1C) {
				// -------------------------------
				devId = Common.buildLong(inPacket.raw, 0x0C);
				setVer = Common.buildLong(inPacket.raw, 0x10);
				firmware = Common.buildLong(inPacket.raw, 0x14);
				auth = Common.buildLong(inPacket.raw, 0x18);
				// Over the serial channel, an auth field other than 0x30 leads to authorization;
				// otherwise the connection is reported as established.
				if (auth != 0x30 && (MAIN.get().channel == MAIN.Channel.SERIAL)) {
					main.authorize(devId, setVer, firmware, type);
				} else {
					XPrintF.xtprintfn(isTest(), "packet HelloResponse valid fields defId:%d(0x%08x) setVer:%d(0x%08x) firmware:%d(0x%08x)", 
							devId, devId, setVer, setVer, firmware, firmware);
					XPrintF.xtprintfn(isTest(), "calling main.connectionOk()");
					main.connectionOk(devId, setVer, firmware, type);
				}
			}
			setState(State.RESP_OK);
			break;
		case RecordData:
			if (type != Packet.Type.RecordData) {
				XPrintF.xprintfn(Color.red, "Unrecognized response (%s) to event query %s", type.toString(), getId().toString());
				setState(State.RESP_ERROR);
				return;
			}
			// A null result marks an error. Records are added in order and adding stops at the
			// first one the database refuses, yet the state is still RESP_OK. The record table is
			// reloaded in both cases.
			List<Record> events = inPacket.decodeEventData();
			if (events != null) {
				int i = 0;
				for (Record e : events) {
					if (!main.database.add(e))
						break;
				}
				setState(State.RESP_OK);
			} else {
				XPrintF.xprintfn(Color.red, "Error processing events packet");
				setState(State.RESP_ERROR);
			}
			main.mainPanel.recordPanel.recordTable.reload();
			break;
		default:
			// For UNDEFINED and UNSOLICITED tasks, any other packet type leaves the state
			// unchanged.
			if (id == TaskId.UNDEFINED || id == TaskId.UNSOLICITED)
				return;
			// Ok becomes RESP_OK, Error becomes RESP_ERROR followed by the per-id error action,
			// and any other type becomes RESP_ERROR.
			switch (type) {
			case Ok:
				setState(State.RESP_OK);
				return;
			case Error:
				setState(State.RESP_ERROR);
				XPrintF.xprintfn(Color.red, "Error response to query %s", getId().toString());
				errorResponsesAction(getId());
				return;
			default:
				XPrintF.xprintfn(Color.red, "Unrecognized response (%s) to query %s", type.toString(), getId().toString());
				setState(State.RESP_ERROR);
				return;
			}
		}
	}

	public void processTimeout() {
		main.taskTimeout(this);
	}

	public String getName() {
		return getId().name();
	}

	public State getState() {
		synchronized (stateSemafor) {
			return state;
		}
	}

	public boolean isCompleted() {
		synchronized (stateSemafor) {
			return state == State.RESP_OK;
		}
	}

	public boolean isFailed() {
		synchronized (stateSemafor) {
			return state == State.CANCELED || state == State.RESP_ERROR || state == State.RESP_TIMEOUT;
		}
	}

	/**
	 * RESP_OK resets main's timeout counter before anything else. The old state is captured under
	 * the lock so listeners receive both old and new values. The two global lists are copied under
	 * the class lock, so listeners can register or unregister during callbacks without changing
	 * the lists being iterated.
	 */
	public void setState(State newState) {
		if (newState == State.RESP_OK)
			main.resetTaskTimeOutCounter();
		State oldState;
		synchronized (stateSemafor) {
			oldState = state;
			state = newState;
		}
		// sentTime takes the current time, i.e. the moment the task enters SENT.
		if (newState == State.SENT) {
			sentTime = System.currentTimeMillis();
		}
		if (newState == State.RESP_OK || 
			newState == State.RESP_ERROR || 
			newState == State.RESP_TIMEOUT) {
			// CANCELED is not among these states, so a canceled task keeps its persistent flag.
			setPersistent(false);
		}
		if (MAIN.ProdMod_ShowComTask && (MAIN.DEBUG_TASKS || isTest())) 
			XPrintF.xprintfn("Task changed %s->%s: %s  ", oldState, newState, toString( ));
		lastUpdateTime = System.currentTimeMillis();
		
		for (Common.Listener l : listeners) {
			l.stateChanged(this, oldState, newState);
		}
		
		List<Common.Listener> globalList;
		List<Common.Listener> genericList;
		synchronized (ComTask.class) {
			globalList = globalListenersMap.get(id);
			if (globalList == null)
				globalList = new ArrayList<>();
			else
				globalList = new ArrayList<>(globalList);
			genericList = new ArrayList<>(globalGenericListeners);
		}
		for (Common.Listener l : globalList)
			l.stateChanged(this, oldState, newState);
		for (Common.Listener l : genericList)
			l.stateChanged(this, oldState, newState);
	}

	public TaskId getId() {
		return id;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persist) {
		persistent = persist;
	}

	/**
	 * Compares the milliseconds elapsed since sentTime with the timeout: with 30000 and a send 10
	 * s ago the result is false. On expiry it sets RESP_TIMEOUT, then calls processTimeout and
	 * returns true. Successive values are written to main.comEngine.state around each step.
	 */
	public boolean timedOut() {
		if ((System.currentTimeMillis() - sentTime) > getTimeout()) {
			main.comEngine.state = 20;
			XPrintF.xprintfn(Color.red, "Task timeout: " + id.name() + ", " + (System.currentTimeMillis() - sentTime) + "," + getTimeout());
			main.comEngine.state = 21;
			System.err.println("TASK TIME OUT");
			setState(State.RESP_TIMEOUT);
			main.comEngine.state = 22;
			processTimeout();
			main.comEngine.state = 23;
			return true;
		}
		main.comEngine.state = 24;
		return false;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public static long packetWordBE(List<Integer> packet, int idx) {
		// Reads four entries as a big-endian 32-bit value, so entries 0x12, 0x34, 0x56, 0x78 give
		// 0x12345678, assuming each entry is in 0..255.
		return (long) packet.get(idx) << 24 | (long) packet.get(idx + 1) << 16 | (long) packet.get(idx + 2) << 8 | packet.get(idx + 3);
	}

	public static long packetWordLE(List<Integer> packet, int idx) {
		// Same as packetWordBE with the byte order reversed: entries 0x12, 0x34, 0x56, 0x78 give
		// 0x78563412.
		return (long) packet.get(idx + 3) << 24 | (long) packet.get(idx + 2) << 16 | (long) packet.get(idx + 1) << 8 | packet.get(idx);
	}

	public Packet getPacketToSend() {
		return getOutPacket();
	}

	public static enum Connection {
		NONE, COM, TCP
	};
	

	//=============================================================================================================================
	static class PacketList {
		
		public static final int LIST_IS_EMPTY = -1;
		public static final int GET_IDX = -2;

		
		private Object lock = new Object();
		/**
		 * Starts at LIST_IS_EMPTY (-1) until the first packet is added.
		 */
		private int selectedIdx = -1;
		private List<Packet> packets = new ArrayList<>();

		/**
		 * Only the first packet added becomes selected; later additions keep the current
		 * selection, so outgoing packets are sent in order through incIdx.
		 */
		void addPacket(Packet packet) {
			synchronized (lock) {
				packets.add(packet);
				if (selectedIdx == LIST_IS_EMPTY)
					selectedIdx = 0;
			}
		}
		
		/**
		 * Always selects the newest packet, so the reply just received is the one parsed.
		 */
		void addPacketAndSelect(Packet packet) {
			synchronized (lock) {
				packets.add(packet);
				selectedIdx = packets.size() - 1;
			}
		}

		public Packet getPacket() {
			return getPacket((IntHolder)null);
		}

		public Packet getPacket(int idx) {
			return getPacket(new IntHolder(idx));
		}

		/**
		 * The index is incremented before being checked against the list size with
		 * MyPreconditions.checkElementIndex.
		 */
		public void incIdx() {
			synchronized(lock) {
				selectedIdx++;
				MyPreconditions.checkElementIndex(selectedIdx, packets.size());
			}
		}

		public int getSize() {
			synchronized(lock) {
				return packets.size();
			}
		}
	
		/**
		 * A null holder means the selected packet. GET_IDX is replaced by the selected index,
		 * which the caller can read back. An index of -1 returns Packet.EMPTY_PACKET instead of
		 * reaching the list.
		 */
		public Packet getPacket(IntHolder oIdx) {
			synchronized (lock) {
				if (oIdx == null)
					oIdx = new IntHolder(selectedIdx);
				if (oIdx.value == GET_IDX)
					oIdx.value = selectedIdx;
				if (oIdx.value == LIST_IS_EMPTY)
					return Packet.EMPTY_PACKET;
				MyPreconditions.checkElementIndex(oIdx.value, packets.size());
				return packets.get(oIdx.value);
			}
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			synchronized(lock) {
				int i=0;
				for (Packet p : packets) {
					// An asterisk marks the selected packet.
					sb.append(i++ == selectedIdx ? "*" : " ").append(p.toString()+"\n");
				}
				if (i== 0)
					sb.append("LIST EMPTY");
			}
			return sb.toString();
		}
	}

	public Packet getOutPacket() {
		return outPackets.getPacket();		
	}
	
	public Packet getOutPacket(IntHolder oIdx) {
		return outPackets.getPacket(oIdx);		
	}
	
	public Packet getLastInPacket() {
		return inPackets.getPacket();
	}

	void addInPacket(Packet packet) {
		inPackets.addPacketAndSelect(packet);
	}
	
	public void addOutPacket(Packet outPacket) {
		outPackets.addPacket(outPacket);
	}
	
	/**
	 * Used by tasks with several outgoing packets: it moves to the next one, marks the task
	 * persistent and queues it again.
	 */
	void sendNextPacket() {
		outPackets.incIdx();
		setPersistent(true);
		setState(State.QUEUED);				
	}
	
	/**
	 * Instance field initializers run before any constructor body, so the constructor's
	 * addOutPacket calls already find these lists created.
	 */
	PacketList outPackets = new PacketList();
	PacketList inPackets = new PacketList();
}

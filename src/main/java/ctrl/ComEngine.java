/*
 * Runs the communication loop that pairs outgoing request tasks with incoming packets. Tasks wait
 * in a deque, and only the head task is active: sendTasks sends its packet once, and
 * processInputPacket hands each received packet to that head task or to a new unsolicited task.
 * run repeats the same cycle until main.running goes false: drain parsed input packets, queue
 * automatic load or status tasks when idle, advance the head task, then wait up to 100 ms.
 * Removing the head through pollFirstTask also refreshes the registered GenericTaskUpdater, so the
 * tasks button follows the queue.
 */
package ctrl;

import ctrl.tasks.ComCodesTask;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.ComRecordTask;
import ctrl.tasks.ComTask;
import ctrl.tasks.ComUpgradeTask;
import ctrl.tasks.Packet;
import ctrl.tasks.TaskId;

import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicLong;

import brabelio.ImmutableList;

import rep.Database;

import ui.components.TasksButton;

import util.Common;
import util.XPrintF;
import util.logger.Logger;

public class ComEngine implements Runnable {

	final MAIN main;
	
	
	public boolean fastCommunication = false;		
	/**
	 * Stamped on every call to processInputPacket, even for a null packet; queueTask reads it to
	 * drop some read tasks that arrive within 100 ms of input.
	 */
	private AtomicLong lastInputPacketTime = new AtomicLong();

	/**
	 * run waits on this monitor for up to 100 ms per cycle, so a notify on it from another thread
	 * ends the wait early.
	 */
	public Object inputLock = new Object();

	/**
	 * The head of this deque is the task in flight; processInputPacket and sendTasks only ever
	 * look at the head.
	 */
	private Deque<ComTask> taskQueue = new ConcurrentLinkedDeque<>();			
	/**
	 * Holds canceled tasks from removeFromQueue and clearQueue.
	 */
	private Deque<ComTask> purgedTasks = new ConcurrentLinkedDeque<>();
	/**
	 * Lower bound on the spacing of automatic tasks; checkAutoTasks uses it when it is larger than
	 * the channel default.
	 */
	private long specialDelay = 0;
	long lastPingTime;
	long last=0;

	private long lastAutoTaskTime = 0;
	
	private long minTCPDelay = 1500; 
	private long minComDelay = 250; 		

	private long lastAuthorization=0;

	private long authDelay = 5000;
	/**
	 * Progress marker written at each stage of run and sendTasks, showing where the thread last
	 * was.
	 */
	public int state; 
	Packet packet;

	public long getSpecialDelay() {
		return specialDelay;
	}

	public void setSpecialDelay(long delay) {
		specialDelay = delay;
	}
	

	public ComEngine(MAIN main) {
		this.main = main;
	}

	public void printQueue() {
		ComTask[] queued = new ComTask[taskQueue.size()];
		queued = taskQueue.toArray(new ComTask[0]);
		XPrintF.xprintf(Common.colorBlue, "\n\nQueue: {");
		for (ComTask t : queued) {
			XPrintF.xprintf(Common.colorBlue, "(%s) ", t.toString(false));
		}
		XPrintF.xprintfn(Common.colorBlue, "} ");
	}

	/**
	 * A packet that fails the head task's isValidResponse goes to a fresh UNSOLICITED task pushed
	 * in front, so processResponse always gets a task and the task that was waiting stays queued
	 * behind it.
	 */
	public void processInputPacket(Packet packet) {
		lastInputPacketTime.set(System.currentTimeMillis());
		if (packet == null)
			return;

		ComTask task = peekFirstTask();
		
		if (task == null || !task.isValidResponse(packet)) {
			if (MAIN.DEBUG_TASKS) XPrintF.xprintfn("Unsolicited packet received %s", packet);
			addFirstTask(task = new ComTask(TaskId.UNSOLICITED));
		}

		ComTask.processResponse(task, packet);
		
		// delete one-shot task
		if (!task.isPersistent()) {
			if (MAIN.DEBUG_TASKS) XPrintF.xprintfn(Common.colorOrange, "Removing completed task %s", task); 

			pollFirstTask();
		}
		
		if (MAIN.DEBUG_TASKS)
			printQueue();
	}
	
	private void checkAutoTasks() {
		
		// Example: specialDelay 400 on the serial channel gives max(400, 250) = 400 ms between
		// automatic tasks; on TCP the 1500 ms floor wins.
		long minDelay = Math.max(specialDelay, main.chTCP() ? minTCPDelay : minComDelay);
				
		if ((System.currentTimeMillis() - lastAutoTaskTime) < minDelay) {						
			return;
		}
						
		// On the serial channel, with a password set, a PASSWORD task is queued at most once every
		// authDelay (5000 ms). It is queued before the load or status task, so it runs first.
		if (MAIN.password != null  && (System.currentTimeMillis() - lastAuthorization) > authDelay && MAIN.get().channel != MAIN.Channel.TCP && MAIN.get().channel == MAIN.Channel.SERIAL) {
			ComTask authTask = new ComTask(TaskId.PASSWORD);
			authTask.addOutPacket(Packet.getPasswordPacket(MAIN.password));
			main.comEngine.queueTask(authTask);
			lastAuthorization = System.currentTimeMillis();	
		}
		
		// Pending parameter loads take priority; a status request for the active panel is asked
		// for only when no load is due, and the timer resets only when a task is actually queued.
		ComTask task = main.paramControl.nextLoadTask();										
		
		if (task == ComTask.IDLE) { // get status if no param tasks
			task = main.paramControl.getStatusTask(main.mainPanel.activePanel());			
		}	
		
		if (task != ComTask.IDLE) {
			queueTask(task);			
			lastAutoTaskTime = System.currentTimeMillis();
		}
	}

	public boolean isTaskQueueEmpty() {
		if (peekFirstTask() == null)
			return true;
		return false;
	}	

	@Override
	public void run() {
		try {
			while (main.running) {								
												
				state = 1;
				
				// All parsed packets are drained before anything is sent, so responses settle the
				// head task before sendTasks looks at it.
				while ((packet = InputParser.inputPacketQueue.pollFirst()) != null) {					
					processInputPacket(packet);
				}

				state =2;										
								
				// Automatic tasks are added only while the link is up, the engine is online, the
				// queue is empty, no authorization is running and the upgrade panel is not shown.
				if (main.comOk && main.getOnlineMode() && isTaskQueueEmpty() && main.mainPanel.activePanel() != main.mainPanel.upgradePanel && !main.authorization) {										
					checkAutoTasks();
				}				

				state=3;
				
				sendTasks(main);
							
				
				state=4;								
				// delay next iteration or wait for data
				
				synchronized (inputLock) {										
					try {
						// An interrupt only ends this wait early; the loop still goes on while
						// main.running holds.
						inputLock.wait(100);
					} catch (InterruptedException e) {}
				}
				
				state = 50;
				
			}			
		} catch (Exception e) {
			XPrintF.xeprintfn("ComEngine exception: "+e.getMessage());
			e.printStackTrace();
		}

		state = 6;
		
		XPrintF.xprintfn("COM processor thread stopped");
	}

	public int taskQueueSize() {
		return taskQueue.size();		
	}

	public ComTask peekFirstTask() {
		return taskQueue.peekFirst();
	}

	public void queueTask(ComTask task) {
		if (MAIN.displayQueuedTasks) {
			System.err.println("queue task: "+task.getId());
			Logger.getInstance().log("queue task: "+task.getId());
		}
		
		// Within 100 ms of the last input packet, tasks whose name contains READ are dropped
		// silently, with exceptions such as names containing SETTINGS. The filter runs before the
		// IDLE check, so a dropped task never reaches the queue.
		if (System.currentTimeMillis() - getLastInputPacketTime() < 100) {
			if (task.getName().contains("READ")) {
				if (!task.getName().contains("SETTINGS") && task.getName() != "READ_RECORDS") {
					return;
				}
			}
		}
						
		if (task == ComTask.IDLE)
			throw new IllegalArgumentException();
		
		if (MAIN.DEBUG_TASKS)
			XPrintF.xprintfn(">Queue Task %s", task.toString());

		// QUEUED marks the task for sendTasks to send its packet when it reaches the head.
		task.setState(ComTask.State.QUEUED);
		taskQueue.add(task);
	}

	public void queueTasks(List<ComTask> taskList) {
		for (ComTask t : taskList)
			queueTask(t);
	}

	/**
	 * Puts the task ahead of whatever is currently in flight; processInputPacket uses this for
	 * unsolicited packets.
	 */
	public void addFirstTask(ComTask task) {
		if (task == ComTask.IDLE)
			throw new IllegalArgumentException();
		if (MAIN.DEBUG_TASKS)
			XPrintF.xprintfn(">Inject first Task %s", task.getName());
		task.setState(ComTask.State.QUEUED);
		taskQueue.addFirst(task);
	}

	public void queueTask(TaskId taskId) {
		if (taskId != TaskId.IDLE)
			queueTask(buildTask(taskId));
	}

	public void queueTaskIds(List<TaskId> taskList) {
		for (TaskId t : taskList) {
			queueTask(t);
		}
	}

    /**
     * Picks the ComTask subclass from the id's type; record tasks start at the database readout
     * address, and code tasks come from the ComCodesTask factory.
     */
    public static ComTask buildTask(TaskId taskId) {
        switch (taskId.type) {
            case PARAM:
                return new ComParamTask(taskId);
            case UPGRADE:
                return new ComUpgradeTask(taskId);           
            case RECORD:
                return new ComRecordTask(taskId, Database.getReadoutAddress());
            case CODES:
                return ComCodesTask.buildCodesTasks(taskId);
            default:
                return new ComTask(taskId);
        }
    }

	/**
	 * Every removal of the head goes through here, so the tasks button is refreshed each time.
	 */
	public ComTask pollFirstTask() {
		ComTask t = taskQueue.pollFirst();
		updateTasks();
		return t;
	}
	
	private String lastInfo = "";

	public void sendTasks(MAIN main) {		
		state = 6;
		
		ComTask task;
		
		if ((task = peekFirstTask()) == null) {
			return;
		}
								
		state = 7;
		
		if (MAIN.DEBUG_TASKS) {
			String info = String.format("Queued %d, first: %s", main.packetSender.outputPacketQueue.size(), task.toString());
			if (!info.equals(lastInfo)) {
				XPrintF.xprintfn(info);
			}
			state = 14;			
			lastInfo = info;
		}
		
		state = 8;
				

		// A QUEUED head is sent exactly once and becomes SENT; later cycles only check it for
		// timeout until a response removes it.
		if (task.getState() == ComTask.State.QUEUED) {
			Packet packetToSend = task.getPacketToSend();
		
			main.packetSender.send(packetToSend);
			state = 9;
			task.setState(ComTask.State.SENT);
			if (MAIN.DEBUG_TASKS)
				XPrintF.xprintfn(Common.colorRed, "Sending: " + task.getName() + " " + packetToSend.getLength());
			state = 10;
		} else if (task.getState() == ComTask.State.SENT) {
			state = 12;
			// A timed-out one-shot task is dropped so the next task can go; a persistent one stays
			// at the head in SENT state.
			if (task.timedOut()) {
				if (!task.isPersistent()) {
					pollFirstTask();
				}
			}
		}

		state = 13;
	}

	/**
	 * Removal matches by ComTask.equals. Once more than 100 canceled tasks are kept, the do-while
	 * drops the 51 oldest, since cnt counts down from 50 after each removal.
	 */
	public void removeFromQueue(ImmutableList<ComTask> list) {
		for (ComTask task : list) {
			// we actually count on ComTask.equals to delete only intended task

			if (taskQueue.remove(task)) {
				purgedTasks.add(task);
				task.setState(ComTask.State.CANCELED);

				// purge old tasks
				if (purgedTasks.size() > 100) {
					ComTask t;
					int cnt = 50;
					do {
						t = purgedTasks.removeFirst();
					} while (cnt-- > 0 && t != null);
				}
			}
		}
	}

	/**
	 * Empties the input, output and task queues together, so no stale packet can be paired with a
	 * later task; the removed tasks are marked CANCELED and kept in purgedTasks.
	 */
	public void clearQueue() {
		InputParser.inputPacketQueue.clear();
		main.packetSender.outputPacketQueue.clear();
		ComTask[] purgedTasks = taskQueue.toArray(new ComTask[0]);
		taskQueue.clear();
		for (ComTask t : purgedTasks) {
			t.setState(ComTask.State.CANCELED);
		}
		this.purgedTasks.addAll(Arrays.asList(purgedTasks));
		XPrintF.xprintfn("Task queue cleared, %d tasks canceled", purgedTasks.length);
	}

	GenericTaskUpdater taskUpdater = null;

	/**
	 * Refreshes a TasksButton on each queue change or task state change; the constructor registers
	 * it as the engine's single taskUpdater, replacing any earlier one.
	 */
	public static class GenericTaskUpdater implements Common.Listener, Runnable {
		TasksButton tasksButton;

		public GenericTaskUpdater(TasksButton tb) {
			tasksButton = tb;
			MAIN.getComEngine().taskUpdater = this;
		}

		@Override
		public void run() {
			tasksButton.update();
		}

		@Override
		public void stateChanged(Object task, Object oldState, Object newState) {
			run();
		}
	}

	public void updateTasks() {
		if (taskUpdater != null)
			taskUpdater.run();
	}

	/**
	 * Clears the stored password, which stops the periodic PASSWORD tasks until a new one is set,
	 * and starts the session with a HELLO task.
	 */
	public void startCom() {
		
		MAIN.password=null;
		
		XPrintF.xprintfn(Common.colorGreen, "startCom()");

		queueTask(TaskId.HELLO);	
	

	}

	public long getLastInputPacketTime() {
		return lastInputPacketTime.get();
	}

}

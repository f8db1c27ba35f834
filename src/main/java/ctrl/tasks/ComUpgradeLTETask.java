package ctrl.tasks;

import ctrl.MAIN;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import util.XPrintF;

/**
 * One-packet tasks for the LTE bootloader. The static helpers queue the task and block the calling
 * thread until it settles.
 */
public class ComUpgradeLTETask extends ComTask{
	
	  private static final long LTE_CMD_F5_BOOT_MODE_INIT = 0x639AA894L ;
	  private static final long LTE_CMD_F5_BOOT_MODE_EXIT = 0;
	  private static final long  LTE_CMD_F5_BOOT_MODE_RESET_DEVICE = 0xad;
  
	  /**
	   * Sleeps in 1 ms steps; an interrupt ends the whole remaining wait.
	   */
	  private static void trySleep(int ms){
			try {
				while(ms-->0)
					Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}
		
		/*
		 * Generic method to wait till the response (only one!) arrives to the task from driver.
		 * Timeout might be exceeded
		 */
		private static void waitTillResponse(ComUpgradeLTETask task){
		long startTime = System.currentTimeMillis();
		
		// Polls about every 50 ms. After getTimeout() ms it returns even if the state is not
		// final, so callers must check getState.
		while( (System.currentTimeMillis() - startTime) < task.getTimeout()) {
			trySleep(50);
			if(task.getState() == State.RESP_OK || task.getState() == State.RESP_ERROR || task.getState() == State.RESP_TIMEOUT)
				break;
			}
		}
		
	/**
	 *  
	 * @param id task id
	 * @param packet packet to send
	 * @return task of class ComUpgradeLTETask
	 */
	private static ComUpgradeLTETask taskBand(TaskId id, Packet packet) {
		ComUpgradeLTETask task = new ComUpgradeLTETask(id);
		task.addOutPacket(packet);
		return task;
	}

	/**
	 *  
	 * @param id task id
	 * @param packet packet to send
	 * @return task of class ComUpgradeLTETask
	 */
	public static ComUpgradeLTETask sendPacket(TaskId id, Packet packet) {
		ComUpgradeLTETask task = taskBand(id, packet);
		MAIN.getComEngine().queueTask(task);
		waitTillResponse(task);
		return task;
	}

	/*
	 * передать пакет, без запроса
	 */
	public static ComUpgradeLTETask sendPacketNoRespond(TaskId id, Packet packet) {
		ComUpgradeLTETask task = taskBand(id, packet);
		// No reply is awaited; the 100 ms timeout and pause only give the engine time to send.
		task.setTimeout(100);
		MAIN.getComEngine().queueTask(task);
		trySleep(100);
		return task;
	}
	
	/**
	 * начало загрузчика для LTE F5
	 * @return returns the task, so ask about the success/failure
	 */
	 public static ComUpgradeLTETask sendInitBootloaderSession(long maxPages) {
	    	Packet packet =  Packet.buildBootloaderCommandExt(LTE_CMD_F5_BOOT_MODE_INIT, maxPages);
	      return sendPacket(TaskId.ENTER_BOOTLOADER, packet);
	    }
	 
	 /**
		 * выход из загрузчика 
		 */
		 public static ComUpgradeLTETask sendExitBootloaderSesion() {
		    	Packet packet =  Packet.buildBootloaderCommandExt(LTE_CMD_F5_BOOT_MODE_EXIT, 0 );
		      return sendPacketNoRespond(TaskId.EXIT_BOOTLOADER, packet);
		    }
		 /**
			 * сброс устройства
			 */
			 public static ComUpgradeLTETask sendResetDevice() {
			    	Packet packet =  Packet.buildBootloaderCommandExt(LTE_CMD_F5_BOOT_MODE_RESET_DEVICE, 0 );
			      // The reset command reuses the EXIT_BOOTLOADER task id.
			      return sendPacketNoRespond(TaskId.EXIT_BOOTLOADER, packet);
			    }

		 
		 
		   /**
		    * передача куска прошивки
		    * @return returns the task, so ask about the success/failure
		    * @param fraction fraction number (lowest 4 bits are used)
		    * @param fracht fraction data
		    */
		 public static ComUpgradeLTETask sendFraction(int fraction,  byte[] fracht)
	    { 
			 
			 // The fraction goes in the top 4 bits of 16 and the type id in the low byte. For
			 // fraction 3 and id 0x21: 12288 + 33 = 0x3021. Fraction 19 wraps to 3.
			 int fractionCmd = ((fraction & 0xF) << 12) + (Packet.Type.UpgradePage.getId() & 0xFF);
			  List<Integer> iData = new ArrayList<Integer>();
			  for (int i = 0; i < fracht.length; i++)
				  iData.add((int) fracht[i]);
	    
		 Packet packet = Packet.buildPacketLTE(fractionCmd, iData);
	    	 return sendPacket(TaskId.UPGRADE_PAGE, packet);
	    }

	public ComUpgradeLTETask(TaskId id) {
		super(id);
	}

	/**
	 * Parse received response
	 */
	public void parserRsponse(){
		
		Packet inPacket = getLastInPacket();
		
		Packet.Type type = inPacket.getType();
		switch(type) {
		case Ok: 
		case BootOk:
			setState(State.RESP_OK);
			break;
		case Error:
			setState(State.RESP_ERROR);
			break;
		// Unrecognised reply types count as success and are only logged.
		default:
			setState(State.RESP_OK);
			XPrintF.xprintfn(Color.CYAN, "TASK UPGRADE LTE RESPONSE:[%s][Id=%04X] DEFAULCASE!", type.getName(), type.getId());
			break;			
		}
	}
	
}

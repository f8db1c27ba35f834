/*
 * Builds the bootloader and firmware-upgrade command packets for one task, choosing them by the
 * task id, and prints or hands on the reply. The constructor queues the outgoing packet. When the
 * device name marks the LTE device, entering and leaving the bootloader use other command values.
 * Upgrade pages are built and parsed by main.upgradeInfo, which is shared through the MAIN
 * singleton. parseResponse reads only the last packet received.
 */
package ctrl.tasks;

import static util.Common.colorGreen;
import static util.Common.colorRed;
import static util.XPrintF.xprintfn;

import ctrl.MAIN;

import java.awt.Color;

import util.Common;
import util.Settings;

public class ComUpgradeTask extends ComTask {

	/**
	 * Fetched once when the task is built and used by both the constructor and parseResponse.
	 */
	final MAIN main = MAIN.get();
	public static final long ENTER_BOOTLOADER_CMD = 0x639AA894L; 
	public static final long UPGRADE_RESET_CMD = 0x639AA894L;
	public static final long UPGRADE_INFO_CMD = 0x639AA893L;
	public static final long DEV_RESET_CMD = 0x0;
	public ComUpgradeTask(TaskId id) {
		super(id);
		xprintfn(Color.GREEN, "Com Upgrade TASK: %s type:%s", id.getName(), id.type.name());
		
		// Ids with no case here, such as TEST_U1 and TEST_U2, queue no packet at all.
		switch (id) {
		case TEST_U0:
			addOutPacket(Packet.buildBootloaderCommandExt(UPGRADE_RESET_CMD, 0));
			break;
		case TEST_U3:
			addOutPacket(Packet.buildBootloaderCommandExt(UPGRADE_RESET_CMD, 0));		
			break;
		case TEST_U4:
			addOutPacket(Packet.buildBootloaderCommandExt(UPGRADE_RESET_CMD, 0));				
			break;
		case TEST_U5:
			addOutPacket(Packet.buildBootloaderCommandExt(UPGRADE_RESET_CMD, 0));				
			break;
		case ENTER_BOOTLOADER:
			// This is a substring match, so any device name that contains this text takes the LTE
			// path.
			if(Settings.deviceName.contains("ST-GNS-LTEvEC")) {
				xprintfn("Try enter new bootloader...");
				// entry command of the LTE device bootloader
				addOutPacket(Packet.buildBootloaderCommand(-87117817L));
			} else {
				addOutPacket(Packet.buildBootloaderCommand(-1412623820L));
			}
			break;
		case EXIT_BOOTLOADER:
			xprintfn(Common.colorRed, "EXIT_BOOTLOADER_EXT");
			if(Settings.deviceName.contains("ST-GNS-LTEvEC")) {
				xprintfn("Try exit new bootloader...");
				// exit command and key of the LTE device bootloader
				addOutPacket(Packet.buildBootloaderCommandExt(-17958194L, -1091581186L));
			} else {
				// Devices that are not LTE leave the bootloader through DEV_RESET_CMD, with zero
				// as the second argument.
				addOutPacket(Packet.buildBootloaderCommandExt(DEV_RESET_CMD, 0));
			}
			break;
		case READ_BOOT_RECORD:
			addOutPacket(Packet.buildBootloaderCommand(-1412623820L));
			break;
		case RESET_UPGRADE:
			addOutPacket(Packet.buildBootloaderCommandExt(UPGRADE_RESET_CMD, 0));
			break;
		case UPGRADE_INFO:
			addOutPacket(Packet.buildBootloaderCommandExt(UPGRADE_INFO_CMD, 0));			
			break;
		case UPGRADE_PAGE:
			// The upgrade info object adds this task's page packets itself, rather than this
			// switch doing it.
			main.upgradeInfo.buildTask(this);
			break;
		default:
			break;
		}
	}

	public void parseResponse() {		
		// Only the most recent incoming packet is examined, and earlier replies are not looked at.
		Packet packet = getLastInPacket();
		Packet.Type type = packet.getType();
		switch (this.getId()) {
		case TEST_U0:
		case TEST_U1:
		case TEST_U2:
		case TEST_U3:
		case TEST_U4:
		case TEST_U5:	
		case ENTER_BOOTLOADER:
		case UPGRADE_INFO:
		case READ_BOOT_RECORD:
		case RESET_UPGRADE:
			if (type == Packet.Type.BootRecord) {
				// 8 words of data
				xprintfn(colorGreen, "Boot record: %08x,%08x,%08x,%08x,%08x,%08x,%08x,%08x", 
						packet.getWord(0),
						packet.getWord(1),
						packet.getWord(2),
						packet.getWord(3),
						packet.getWord(4),
						packet.getWord(5),
						packet.getWord(6),
						packet.getWord(7)
						);
			} else if(type == Packet.Type.BootRecordExt) {
				xprintfn(colorRed, "\nPARSE BootRecordExt\n");
				// This is parsed before printing so upgradeInfo holds the extended record.
				// Fourteen words are printed, grouped eight, three and three.
				main.upgradeInfo.parseBootrecExt(packet);
				xprintfn(colorGreen, "Boot record A:%08x,%08x,%08x,%08x,%08x,%08x,%08x,%08x B:%08x,%08x,%08x C:%08x,%08x,%08x",
						packet.getWord(0),
						packet.getWord(1),
						packet.getWord(2),
						packet.getWord(3),
						packet.getWord(4),
						packet.getWord(5),
						packet.getWord(6),
						packet.getWord(7),
						packet.getWord(8),
						packet.getWord(9),
						packet.getWord(10),
						packet.getWord(11),
						packet.getWord(12),
						packet.getWord(13)
						);				
			} else {
				xprintfn(colorRed, "Unrecognized response!");
			}
			break;
		case UPGRADE_PAGE:
			// The reply is dropped when no upgrade info object is set.
			if(main.upgradeInfo != null)
				main.upgradeInfo.parseResponse(packet);
			break;
		default:
			break;
		}
	}

	/**
	 * A timeout takes no action here and leaves the task as it is.
	 */
	@Override
	public void processTimeout() {
		
	}
	

}

package ctrl;

import ctrl.tasks.ComUpgradeTask;
import ctrl.tasks.Packet;

import util.Common;
import util.XPrintF;

/**
 * What the bootloader last reported: the 14 words of its BootRecordExt (8 + 3 + 3, as
 * ComUpgradeTask logs them) and the last reply to an UPGRADE_PAGE task.
 */
public class UpgradeInfo {

	public static final int WORDS = 14;

	final MAIN main;

	public long[] bootRecord = new long[WORDS];
	public boolean valid = false;
	public Packet.Type lastResponse = null;

	public UpgradeInfo(MAIN main) {
		this.main = main;
	}

	public void parseBootrecExt(Packet packet) {
		for (int i = 0; i < WORDS; i++)
			bootRecord[i] = packet.getWord(i);
		valid = true;
		StringBuilder sb = new StringBuilder("Upgrade info:");
		for (int i = 0; i < WORDS; i++)
			sb.append(i == 0 ? " A:" : i == 8 ? " B:" : i == 11 ? " C:" : ",").append(String.format("%08x", bootRecord[i]));
		XPrintF.xprintfn(Common.colorUpgradeInfo, sb.toString());
	}

	/**
	 * UPGRADE_PAGE tasks queued by id carry no page: the pages are sent by UpgradePanel and
	 * ComUpgradeLTETask, which add their own packets, so nothing is added here.
	 */
	public void buildTask(ComUpgradeTask task) {
		XPrintF.xprintfn(Common.colorUpgradeInfo, "Upgrade info: no page to add to %s", task.getName());
	}

	public void parseResponse(Packet packet) {
		lastResponse = packet.getType();
		XPrintF.xprintfn(Common.colorUpgradeInfo, "Upgrade info: response %s", packet);
	}
}

/*
 * Background thread that polls Parameter.P_MODEM_UDP_TCP, sleeping tryDeepSleep(80) between
 * checks. When the value differs from the last stored one, it logs the switch and queues a rebuild
 * of the phone settings panel and the codes table on the Swing thread.
 */
package pl.galsano.sia.cid;

import ctrl.MAIN;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import pl.galsano.workbench.threadtool.ThreadBasicAbstract;

import rep.Parameter;

import ui.CodesTablePanel;

public class ProtocolMonitorThread extends ThreadBasicAbstract {

	public ProtocolMonitorThread() {
		super("ProtocolMonitoringThred");
		active();
		if (MAIN.ProdMod_ShowExtraBytesCom)
			System.out.println("\nProtocol Monitoring: selected now "
					+ getInfo((int) lastSelected) + ".");

	}

	/**
	 * Field initializers run before the constructor body, so this already holds the current
	 * setting when the constructor prints it.
	 */
	long lastSelected = Parameter.P_MODEM_UDP_TCP.getValue();

	private void refresh() {
		lastSelected = Parameter.P_MODEM_UDP_TCP.getValue();
	}

	private boolean isDiffSelected() {
		if (lastSelected != Parameter.P_MODEM_UDP_TCP.getValue())
			return true;
		return false;
	}

	/**
	 * Maps 0 to UDP and 1 to TCP; any other value gives UNKNOWN.
	 */
	private String getInfo(int value) {
		switch (value) {
		case 0:
			return "UDP";
		case 1:
			return "TCP";
		}
		return "UNKNOWN";
	}

	@Override
	public void run() {

		while (isActive()) {
			tryDeepSleep(80);

			if (isDiffSelected()) {
				System.out.println(String.format(
						"\nSELECTED Ostatnia wartosc %s, nowa wartosc %s.",
						getInfo((int) lastSelected), getInfo((int) Parameter.P_MODEM_UDP_TCP.getValue())));

				// Swing is changed only on the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						CodesTablePanel.CodesTable tab = MAIN.get().mainPanel.codesPanel.getTable();
						MAIN.get().mainPanel.phonesSettingsPanel.settingsPanel
								.refreshVisibleComponents();
						if (tab != null) {
							CodesTablePanel.CodesTable.CodesTableModel ctm = (CodesTablePanel.CodesTable.CodesTableModel) tab.getModel();
							// The model's data is rebuilt before the structure event, so the table
							// reads the new contents. Renderers are set again last, because a
							// structure change can make the table recreate its columns.
							ctm.populateMap();
							((AbstractTableModel) tab.getModel())
									.fireTableStructureChanged();
							tab.getTableHeader().repaint();
							((AbstractTableModel) tab.getModel()).fireTableDataChanged();
							tab.setRenderes();
						}
					}
				});

				// The new value is stored once the update is queued. A later change is caught on
				// the next pass.
				refresh();
			}

		}
	}
}

package ui;

import ctrl.MAIN;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import ui.components.AbstractParamPanel;
import ui.components.ToggleButton;

/**
 * "Debugowanie" tab: the log-file toggle. MainPanel.RefreshTask reads {@link #tbtLog} every 100 ms
 * and opens or closes the log to follow it, so the toggle starts in the state of MAIN.logging.
 */
public class DebugPanel extends AbstractParamPanel {

	public ToggleButton tbtLog;

	public DebugPanel(final MAIN main, boolean editable) {
		super(new BorderLayout());

		JPanel logPanel = new JPanel(new BorderLayout());
		logPanel.setBorder(BorderFactory.createTitledBorder("Log"));
		tbtLog = new ToggleButton("Zapis logu do pliku " + MAIN.logFileName, MAIN.logging);
		logPanel.add(tbtLog, BorderLayout.WEST);
		add(logPanel, BorderLayout.NORTH);
	}
}

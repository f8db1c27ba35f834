package norbelia.specialtool;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The steps of an IndicatorList, one row each, top to bottom in list order. The list must be
 * filled before the panel is built.
 */
public class IndicatorListPanel extends JPanel {
	private static final long serialVersionUID = 2206893718367352905L;

	public IndicatorListPanel(IndicatorList list) {
		setLayout(new BorderLayout(0, 0));
		// The rows keep their own height at the top instead of being stretched over the panel.
		JPanel rows = new JPanel(new GridLayout(0, 1, 0, 2));
		for (IndicatorPanel row : list) {
			rows.add(row);
		}
		add(rows, BorderLayout.NORTH);
	}
}

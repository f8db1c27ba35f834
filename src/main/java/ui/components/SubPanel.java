package ui.components;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Holds one field at its preferred width, so a GridLayout cell does not stretch it sideways.
 */
public class SubPanel extends JPanel {

	/**
	 * Columns for text fields wrapped with the one-argument constructor.
	 */
	public static int defaultTextFieldColumns = 12;

	public SubPanel(Component com) {
		this(com, defaultTextFieldColumns);
	}

	public SubPanel(Component com, int columns) {
		super(new BorderLayout());
		if (com instanceof JTextField)
			((JTextField) com).setColumns(columns);
		add(com, BorderLayout.WEST);
	}
}

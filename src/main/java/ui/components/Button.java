package ui.components;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Button built from an Action.
 */
public class Button extends JButton {

	public Button(Action action) {
		super(action);
	}
}

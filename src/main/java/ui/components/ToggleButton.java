package ui.components;

import javax.swing.JToggleButton;

/**
 * Toggle button refreshed with its panel.
 */
public class ToggleButton extends JToggleButton {

	public ToggleButton(String text, boolean selected) {
		super(text, selected);
	}

	public void update(boolean valid) {
		setEnabled(valid);
	}
}

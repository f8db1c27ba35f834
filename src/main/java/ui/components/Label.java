package ui.components;

import javax.swing.JLabel;

/**
 * JLabel whose mnemonic setter returns the label, so it can be set inline.
 */
public class Label extends JLabel {

	public Label(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public Label setMnemonic(char c) {
		setDisplayedMnemonic(c);
		return this;
	}
}

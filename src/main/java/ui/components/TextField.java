package ui.components;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Plain text field with a grey "stale data" look.
 */
public class TextField extends JTextField {

	/**
	 * true greys the text, false restores the normal text colour. The text itself is kept.
	 */
	public void setGray(boolean gray) {
		setForeground(gray ? Color.GRAY : UIManager.getColor("TextField.foreground"));
	}
}

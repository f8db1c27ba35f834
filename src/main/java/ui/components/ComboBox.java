package ui.components;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.UIManager;

/**
 * Combo box with the same grey "stale data" look as TextField.
 */
public class ComboBox<E> extends JComboBox<E> {

	public ComboBox(Vector<E> items) {
		super(items);
	}

	public ComboBox(E[] items) {
		super(items);
	}

	/**
	 * true greys the text, false restores the normal text colour.
	 */
	public void setGray(boolean gray) {
		setForeground(gray ? Color.GRAY : UIManager.getColor("ComboBox.foreground"));
	}
}

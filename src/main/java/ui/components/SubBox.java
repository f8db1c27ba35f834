package ui.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;

/**
 * Builds aligned rows ("label : field") in a parent panel, one horizontal Box per add(...), and
 * remembers the rows so that the width of each column can be made equal.
 */
public class SubBox {

	private Container parent;
	private final List<Component[]> rows = new ArrayList<Component[]>();
	private int minW = 0;
	private boolean right = false;

	public SubBox(Container parent) {
		this.parent = parent;
	}

	/**
	 * Later rows go into this container.
	 */
	public SubBox setParent(Container parent) {
		this.parent = parent;
		return this;
	}

	/**
	 * Adds one row holding the cells, in order.
	 */
	public SubBox add(Component... cells) {
		Box row = Box.createHorizontalBox();
		for (Component c : cells)
			row.add(c);
		parent.add(row);
		rows.add(cells);
		if (right)
			alignRight(cells);
		return this;
	}

	/**
	 * Minimum width used by the following syncW/sort calls.
	 */
	public SubBox minW(int w) {
		minW = w;
		return this;
	}

	/**
	 * Gives cell number column of every row the widest preferred width of that column (at least
	 * minW). Rows without that cell are skipped.
	 */
	public SubBox syncW(int column) {
		int w = minW;
		for (Component[] r : rows)
			if (column < r.length)
				w = Math.max(w, r[column].getPreferredSize().width);
		for (Component[] r : rows) {
			if (column < r.length) {
				Component c = r[column];
				c.setPreferredSize(new Dimension(w, c.getPreferredSize().height));
				// A label's maximum is its text width; BoxLayout must not squeeze it below w.
				if (c.getMaximumSize().width < w)
					c.setMaximumSize(new Dimension(w, c.getMaximumSize().height));
			}
		}
		return this;
	}

	/**
	 * Right-aligns the label cells of the rows so far and of later rows.
	 */
	public SubBox right() {
		right = true;
		for (Component[] r : rows)
			alignRight(r);
		return this;
	}

	/**
	 * syncW for every column.
	 */
	public SubBox sort() {
		int n = 0;
		for (Component[] r : rows)
			n = Math.max(n, r.length);
		for (int c = 0; c < n; c++)
			syncW(c);
		return this;
	}

	/**
	 * Back to the default options (no minimum width, left-aligned labels); the rows are kept.
	 */
	public SubBox reset() {
		minW = 0;
		right = false;
		return this;
	}

	private static void alignRight(Component[] cells) {
		for (Component c : cells)
			if (c instanceof JLabel)
				((JLabel) c).setHorizontalAlignment(JLabel.RIGHT);
	}
}

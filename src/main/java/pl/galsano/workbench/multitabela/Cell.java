/*
 * Holds the text of one table cell at a given row and column, split into display lines, together
 * with a width and a cursor for reading the lines one at a time. The constructor splits the text
 * right away. Callers then call resetCounter and pull lines with isAnyLine and getNextLine, as
 * MultiTable does when it renders a row.
 */
package pl.galsano.workbench.multitabela;

import java.util.ArrayList;

import pl.galsano.workbench.string.SuperStringTable;

public class Cell {
	private int row = 0;
	private int col = 0;
	/**
	 * -1 means no width limit, and the width becomes the longest line; a positive value is the
	 * chunk size that lines are cut to.
	 */
	private int maxLenght = -1;
	private ALIGN align = ALIGN.LEFT;
	/**
	 * Index of the next line to hand out; createLines sets it to 0.
	 */
	private int counter = -1;
	private ArrayList<String> lines;
	

	/**
	 * Returns the current line and advances the cursor; returns null once every line has been
	 * read.
	 */
	public String getNextLine() {
		if (counter < lines.size())
			return lines.get(counter++);

		return null;
	}

	public void resetCounter() {
		counter = 0;
	}

	public boolean isAnyLine() {

		if (counter < lines.size())
			return true;

		return false;
	}

	public Cell(int row, int col, String value, ALIGN ali, int maxLineLenght) {
		this.row = row;
		this.col = col;
		this.align = ali;
		this.maxLenght = maxLineLenght;
		createLines(value);
	}

	public Cell(int row, int col, String value, ALIGN ali) {
		this(row, col, value, ali, -1);
	}

	public Cell(int row, int col, String value, int maxLineLenght) {
		this(row, col, value, ALIGN.LEFT, maxLineLenght);
	}

	public Cell(int row, int col, String value) {
		this(row, col, value, ALIGN.LEFT, -1);
	}

	/**
	 * Null gives one empty line of width 0. With width -1 the text is split at newlines and the
	 * width is the longest line, so "ab\ncde" gives two lines and width 3. With a positive width,
	 * each newline-separated line is cut into chunks of that size, so "abcdefg" with 3 gives
	 * "abc", "def", "g". A width of 0, or below -1, adds no lines.
	 */
	private void createLines(String value) {

		lines = new ArrayList<String>();
		if ( value == null )
		{
			lines.add("");
			maxLenght = 0;
			counter = 0;
			return;
		}	
		
		String[] line = value.split("\n");

		if (maxLenght == -1) {
			if (line.length != 1) {
				for (int i = 0; i < line.length; i++) {
					lines.add(line[i]);
					if (maxLenght < line[i].length())
						maxLenght = line[i].length();
				}
			} else {
				lines.add(line[0]);
				maxLenght = line[0].length();
			}
		} else if (maxLenght > 0) {
			// The cap compares against the whole value, newlines included, so a limit longer than
			// the text shrinks to the text's length.
			if (maxLenght > value.length())
				maxLenght = value.length();

			// \G anchors at the end of the previous match, so each split falls exactly every
			// maxLenght characters.
			String patern = String.format("(?<=\\G.{%d})", maxLenght);

			if (line.length == 1) {
				String[] sizedLine = value.split(patern);

				for (int i = 0; i < sizedLine.length; i++) {
					lines.add(sizedLine[i]);
				}
			} else {
				for (int i = 0; i < line.length; i++) {
					String[] sizedLine = line[i].split(patern);

					for (int x = 0; x < sizedLine.length; x++) {
						lines.add(sizedLine[x]);
					}

				}
			}

		}

		counter = 0;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getMaxLenght() {
		return maxLenght;
	}

	public void setMaxLenght(int maxLenght) {
		this.maxLenght = maxLenght;
	}

	public ALIGN getAlign() {
		return align;
	}

	public void setAlign(ALIGN align) {
		this.align = align;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public ArrayList<String> getLines() {
		return lines;
	}

	public void setLines(ArrayList<String> lines) {
		this.lines = lines;
	}

	@Override
	public String toString() {
		// Nests a second table, listing the line count and every line, inside the VAL entry.
		SuperStringTable sst = new SuperStringTable();
		sst.appendHeadTitle("CELL");
		sst.appendKeyValue("ROW", "" + getRow());
		sst.appendKeyValue("COL", "" + getCol());
		sst.appendKeyValue("CNT", "" + getCounter());

		SuperStringTable va = new SuperStringTable();
		va.appendBreakLine();
		va.appendTitle("SIZE: " + getLines().size());
		va.appendBreakLine();

		if (getLines().size() > 0) {
			for (int i = 0; i < getLines().size(); i++) {
				va.appendTitle(getLines().get(i));
			}
			va.appendBreakLine();
		}

		sst.appendKeyValue("VAL", va.toString());
		sst.appendBreakLine();

		return sst.toString();
	}

}

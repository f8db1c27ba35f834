/*
 * Renders cells placed by row and column as a text grid drawn with +, - and |, with an optional
 * centred title above it. Cells are collected with add. Each toString call runs convert, which
 * resets the cells' line cursors and computes the row and column counts, each column's width and
 * the total width. It then widens the columns until the title fits and writes the title, the
 * separators and each row. A row spans several text lines when its cells hold several lines.
 */
package pl.galsano.workbench.multitabela;

import java.util.ArrayList;

import pl.galsano.workbench.functionalities.Dialog;
import pl.galsano.workbench.string.StringForms;

public class MultiTable {

	final public int defaultEmptyLenght = 1;
	/**
	 * Cells in insertion order, at most one per row and column.
	 */
	ArrayList<Cell> cels = new ArrayList<>();
	/**
	 * Width of each column, indexed by column number.
	 */
	ArrayList<Integer> colLenght;
	int maxRow = 0;
	int maxCol = 0;
	int maxWidth = 0;
	String title;
	StringBuilder sb;
	StringForms sf = new StringForms();

	public MultiTable(String title) {
		setTitle(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// ############################## add

	public void add(int row, int col, String value, ALIGN align, int maxLength) {
		this.add(new Cell(row, col, value, align, maxLength));
	}

	public void add(int row, int col, String value, int maxLength) {
		this.add(new Cell(row, col, value, maxLength));
	}

	public void add(int row, int col, String value, ALIGN align) {
		this.add(new Cell(row, col, value, align));
	}

	public void add(int row, int col, String value) {
		this.add(new Cell(row, col, value));
	}

	/**
	 * A cell at a row and column already in use is reported through Dialog.error and dropped; the
	 * first cell stays.
	 */
	public void add(Cell cell) {

		for (int i = 0; i < cels.size(); i++) {
			Cell c = cels.get(i);

			if (c.getRow() == cell.getRow() && c.getCol() == cell.getCol()) {

				Dialog.error("B\ufffd\ufffdd dodania kom\ufffdrki do tableli. Mo\ufffdna doda\ufffd tylko 1 kom\ufffdrk\ufffd do wsp\ufffdrz\ufffddnych (row=%d, col=%d)", cell.getRow(), cell.getCol());

				return;
			}
		}

		cels.add(cell);

	}

	// ############################## create

	private void analizeMaxSizeTable() {
		// Sets maxRow and maxCol to the largest index plus one; they are never lowered, so they
		// keep values from earlier conversions.
		for (int i = 0; i < cels.size(); i++) {
			Cell cell = cels.get(i);

			if (maxCol < cell.getCol() + 1)
				maxCol = cell.getCol() + 1;

			if (maxRow < cell.getRow() + 1)
				maxRow = cell.getRow() + 1;
		}
	}

	private void analizeColLenght() {
		// analize max lenght col

		colLenght = new ArrayList<>();

		for (int col = 0; col < maxCol; col++) {
			int tempMaxColLenght = -1;
			for (int i = 0; i < cels.size(); i++) {

				Cell cell = cels.get(i);

				// The widest cell in the column sets its width; a column with no cells gets
				// defaultEmptyLenght.
				if ( cell.getCol() == col )
					if (tempMaxColLenght < cell.getMaxLenght())
						tempMaxColLenght = cell.getMaxLenght();
			}

			if (tempMaxColLenght == -1)
				tempMaxColLenght = defaultEmptyLenght;

			colLenght.add( tempMaxColLenght );
		}
	}

	private void analizeMaxWidth() {
		// Sum of the widths plus one divider between each pair: widths 3 and 5 give -1 + 4 + 6 =
		// 9, the space between the outer + signs.
		int temp = -1;
		// obliczenie ogolnej szerokosci tabeli.
		for (Integer x : colLenght)
			temp += x + 1;
		maxWidth = temp;
	}

	private void adjustMaxWidthToTitle() {
		// dodanie max Colu tyle, aby dolozyc tytul do grida
		while (true) {

			analizeMaxWidth();

			if (title == null || maxWidth >= title.length())
				return;

			// No columns to widen, so the title alone sets the width.
			if (maxCol == 0) {
				maxWidth = title.length();
				return;
			}

			// Widens every column by one per pass until the title fits: widths 3 and 5 (total 9)
			// with a 12-character title become 4 and 6 (11), then 5 and 7 (13).
			for ( int col = 0; col < maxCol; col++)
				colLenght.set(col, colLenght.get(col)+1);
		}
	}

	private void appendGridBreakLine() {
		sb.append("+");
		for (int col = 0; col < maxCol; col++)
			sb.append(sf.alignLeft("", colLenght.get(col), "-") + "+");
		sb.append("\n");
	}

	private void appendBreakLine() {
		sb.append("+" + sf.alignLeft("", maxWidth, "-") + "+\n");
	}

	private void appendTitle(String title) {

		// Each newline-separated part of the title is centred on its own bordered line.
		String[] line = title.split("\n");

		if (line.length != 1) {
			for (int i = 0; i < line.length; i++)
				sb.append("|" + sf.alignCenter(line[i], maxWidth, " ") + "|\n");
		} else {
			sb.append("|" + sf.alignCenter(line[0], maxWidth, " ") + "|\n");
		}
	}

	private void appendCellLine(String line) {
		sb.append("|" + line + "\n");
	}

	/**
	 * Zwraca tekst wiersza tabeli o podanym indeksie (wszystkie linie komorek)
	 * @param row
	 * @return
	 */
	private String getRowX(int row) {

		StringBuilder s = new StringBuilder();

		boolean nextIteration = false;

		// Each pass writes one text line. For each column it takes the next line of the cell at
		// this row and column, padded to the column width by the cell's alignment. It writes
		// blanks when the cell is used up or absent. If any cell still has lines, "\n|" starts the
		// next text line; appendCellLine supplies the first left border.
		while (true) {

			nextIteration = false;

			for (int col = 0; col < maxCol; col++) {
				int i = 0;
				for (; i < cels.size(); i++) {

					Cell cell = cels.get(i);

					if (cell.getRow() == row && cell.getCol() == col) {

						if (cell.isAnyLine()) {
							String cl = cell.getNextLine();
							switch (cell.getAlign()) {
							case RIGHT:
								s.append(sf.alignRight(cl, (int)colLenght.get(col), " "));
								break;
							case LEFT:
								s.append(sf.alignLeft(cl, (int)colLenght.get(col), " "));
								break;
							case CENTER:
								s.append(sf.alignCenter(cl, (int)colLenght.get(col), " "));
								break;
							}

							s.append("|");

							if (cell.isAnyLine())
								nextIteration = true;

						} else {
							s.append(sf.alignLeft(" ", (int)colLenght.get(col), " ") + "|");
						}

						break;
					}

				}

				// The inner loop stops early only when it finds a cell, so i equal to the size
				// means this column has no cell in this row.
				if (i == cels.size()) {
					s.append(sf.alignLeft(" ", (int)colLenght.get(col), " ") + "|");
				}

			}

			if (nextIteration == true)
				s.append("\n|");

			if (nextIteration == false)
				break;
		}

		return s.toString();
	}

	/**
	 * Without this, a second toString would find every cell's lines already read and print blank
	 * rows.
	 */
	private void restartAllCells() {
		for ( int i= 0; i < cels.size(); i++ ) {
			
			Cell cell = cels.get(i);
			cell.resetCounter();
		}
	}

	private void convert() {
		sb = new StringBuilder();

		// W tym miejscu wykonac reset wszystkich komorek
		// restart Counter val.
		restartAllCells();
		
		analizeMaxSizeTable();
		analizeColLenght();
		// Must follow analizeColLenght, since it widens colLenght and sets the maxWidth used by
		// the title border.
		adjustMaxWidthToTitle();

		// append Title if Exist
		if ( title != null && title.length() > 0 ) {
			// The full-width border and the title lines appear only for a non-empty title.
			appendBreakLine();
			appendTitle(title);
		}
		appendGridBreakLine();

		for (int i = 0; i < maxRow; i++) {
			String s = getRowX(i);
			appendCellLine(s);
			appendGridBreakLine();
		}

	}

	// ##################### to string

	@Override
	public String toString() {
		convert();
		return sb.toString();
	}

}

package pl.galsano.workbench.functionalities;

import pl.galsano.workbench.multitabela.ALIGN;
import pl.galsano.workbench.multitabela.MultiTable;

/**
 * Class describing a variable column, i.e. a column that inserts 
 * numbers depending on its place in the position or by its name.
 * The column consists of a name, index and width. The index is 
 * assigned by the 'assignTargetNum(VarColumn[] cols)' method or
 * given to the constructor; the constructor without an index
 * sets it to -1.
 */
public class VarColumn {

	/**
	 * The method assigns marker numbers for each variable column
	 * @param cols - table with VarColumns inside
	 */
	public static void assignTargetNum(VarColumn[] cols) {
		// The index becomes the array position, overwriting any index given to the constructor; a
		// null element throws NullPointerException.
		for(int i=0; i<cols.length; i++) {
			cols[i].setIdx(i);
		} 
	}
	
	private String title;
	private int idx;
	private int width;
	
	/** Variable column constructor.
	 * @param n - column title
	 * @param lp - column index, -1 when it is to be assigned later
	 * @param w - column width
	 */
	public VarColumn(String n, int lp, int w) {
		this.setTitle(n);
		this.setIdx(lp);
		this.setWidth(w);
	}
	
	/** Constructor setting the column index to -1
	 * @param n - column name
	 * @param width - column width
	 */
	public VarColumn(String n, int width) {
		// -1 marks an index still to be assigned by assignTargetNum().
		this(n, -1, width);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * Two-column table: each row sets col back to 0 and advances row after the value cell.
	 */
	@Override
	public String toString() {
		MultiTable mt = new MultiTable("Variable Column");
		
		int col = 0;
		int row = 0;
		
		mt.add(row, col++, "Parameter", ALIGN.CENTER);
		mt.add(row++, col++, "Value", ALIGN.CENTER);
		
		col=0;
		
		mt.add(row, col++, "Title", ALIGN.CENTER);
		mt.add(row++, col++, this.title, ALIGN.CENTER);
		
		col=0;
		
		mt.add(row, col++, "Index", ALIGN.CENTER);
		mt.add(row++, col++, new StringBuilder().append(this.idx).toString(), ALIGN.CENTER);
		
		col=0;
		
		mt.add(row, col++, "Width", ALIGN.CENTER);
		mt.add(row++, col++, new StringBuilder().append(this.width).toString(), ALIGN.CENTER);
		
		col=0;
		
		return mt.toString();
	}
	
}

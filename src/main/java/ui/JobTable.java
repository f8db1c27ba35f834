/*
 * Shows the tasks of one ParamControl.Job as a read-only, two-column table of task name and state,
 * with single-row selection. The model and the renderer both read rows straight from
 * job.getTasks() by index, so table row i is list element i. reload() only fires a data-changed
 * event, after which the renderer repaints each row's colour from the task's current state.
 * Pressing on a row prints that task's detailed description through XPrintF.
 */
package ui;

import ctrl.tasks.ComTask;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import rep.ParamControl;

import util.Common;
import util.XPrintF;

public class JobTable extends JTable {
	static final String[] columnNames = { "Zadanie", "Stan" };
	static final int[] COLUMN_WIDTHS = { 200, 100 };
	static final int COLUMNS = COLUMN_WIDTHS.length;
	static final Font tableFont = new Font("SansSerif", Font.PLAIN, 11);
	private static final Border BORDER_MARGIN = BorderFactory.createEmptyBorder(0, 4, 0, 4);

	class JobTableModel extends AbstractTableModel {
		final int cols;
		final int rows;

		JobTableModel() {
			cols = COLUMNS;
			// The row count is read from the task list once, when the model is built, and
			// getRowCount returns this stored number from then on, including after reload().
			rows = job.getTasks().size();
		}

		@Override
		public String getColumnName(int col) {
			return columnNames[col].toString();
		}

		@Override
		public int getRowCount() {
			return rows;
		}

		@Override
		public int getColumnCount() {
			return cols;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		@Override
		public Object getValueAt(int row, int col) {
			// The row index is used directly as the list position; columns other than 0 and 1
			// yield null.
			final ComTask task = job.getTasks().get(row);
			switch (col) {
			case 0:
				return task.getId().getName();
			case 1:
				return task.getState();
			}
			return null;
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
		}
	}

	class CustomTableCellRenderer implements TableCellRenderer {

		/**
		 * Each renderer keeps one label, created on first use and reused for every cell it paints,
		 * so text, colours and background are set again on every call.
		 */
		JLabel lbl;
		Color bckColor;

		@Override
		public Component getTableCellRendererComponent(
				JTable table,
				Object obj,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {

			// Reset on every call so that a colour from the previously painted cell does not carry
			// over when no branch below matches.
			bckColor = Color.WHITE;

			if (lbl == null) {
				lbl = new JLabel();
				lbl.setOpaque(true);
				lbl.setBorder(BORDER_MARGIN);
			}

			final ComTask task = job.getTasks().get(row);
			final ComTask.State state = task.getState();
			if (column == 0) {
				// The name column paints task.getName(), while the model's getValueAt returns
				// task.getId().getName() for the same cell.
				lbl.setText(task.getName());
			} else {
				lbl.setText(state.getName());
			}

			// A selected row uses the table's selection colours. Otherwise only RESP_OK turns green
			// and only RESP_ERROR or RESP_TIMEOUT turn red; every other state stays white.
			lbl.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			if (isSelected) {
				bckColor = table.getSelectionBackground();
			} else if (state == ComTask.State.RESP_OK) {
				bckColor = Common.colorGreenBackground;
			} else if (state == ComTask.State.RESP_ERROR || state == ComTask.State.RESP_TIMEOUT) {
				bckColor = Common.colorRedBackground;
			}

			lbl.setBackground(bckColor);
			// This is the enclosing table's setToolTipText, so the table's single tooltip ends up
			// describing the most recently painted task.
			setToolTipText(task.toString(false));
			return lbl;
		}
	}

	ParamControl.Job job;

	public JobTable(ParamControl.Job job) {
		this.job = job;
		setModel(new JobTableModel());

		setFillsViewportHeight(true);
		setRowHeight(20);

		for (int i = 0; i < COLUMNS; i++) {
			getColumnModel().getColumn(i).setPreferredWidth(COLUMN_WIDTHS[i]);
			// Each column gets its own renderer instance and therefore its own label.
			getColumnModel().getColumn(i).setCellRenderer(new CustomTableCellRenderer());
		}

		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);

		setShowVerticalLines(true);
		setShowHorizontalLines(true);

		addMouseListener(new TableMouseListener());
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setFont(tableFont);
	}

	public void reload() {
		AbstractTableModel tm = (AbstractTableModel) getModel();
		tm.fireTableDataChanged();
	}

	class TableMouseListener extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			// rowAtPoint returns -1 when the point lies on no row.
			int row = rowAtPoint(e.getPoint());
			// click below the last row
			if (row < 0) {
				return;
			}
			ComTask task = job.getTasks().get(row);
			XPrintF.xprintfn("TASK INFO: %s", task.toString(true, true));
		}
	}
}

/*
 * Shows a device's transmitted events as a Swing table whose columns are event codes and
 * per-channel send flags, and writes cell edits back into those Event objects. The nested
 * ColumnCreator enum picks one of two column layouts from Parameter.P_MODEM_UDP_TCP, and the
 * model, renderers and editor all look columns up through it, so a change of that parameter
 * changes the table only after a structure refresh. CodesTableModel numbers the rows from the
 * device's event list and must be rebuilt through updateInfo whenever that list changes. Text and
 * checkbox edits are stored when the editor component loses focus; the CID column is edited
 * through an InputCidDialog.
 */
package jalnetor;

import codes.Channel;
import codes.CodesIO;
import codes.Device;
import codes.Event;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import pl.galsano.sia.cid.InputCidDialog;

import rep.Parameter;

import ui.components.Button;
import ui.components.TextField;

import util.Common;
import util.XPrintF;

/**
 * Scrollable panel that wraps a single CodesTable for one Device; when built as editable it also
 * gets the select-all tool and accepts cell edits.
 */
public class CodesTablePanel extends JPanel {
	private CodesTable table;
	/**
	 * Source of the rows; CodesTableModel.populateMap reads this device's events each time the
	 * model is rebuilt.
	 */
	private Device device;

	/**
	 * Column catalogue with a localized title, a preferred width and a tooltip text per column,
	 * plus two fixed orderings: a default one of 10 columns and one of 9 columns for the SIA-IP
	 * mode. The second ordering puts COL_CREATE_CODE_ACID where COL_CREATE_CODE_BASE was and drops
	 * COL_CREATE_EN_BASE_SMS. COL_CREATE_NULL appears in neither ordering and is only returned for
	 * an index past the end.
	 */
	enum ColumnCreator {
		COL_CREATE_NULL(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_NULL), 25, "Błąd kolumny."), COL_CREATE_LP(
				MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_LP), 12,
				"Liczba porządkowa."), COL_CREATE_EVNT_NAME(
						MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EVNT_NAME), 250,
						"Nazwa zdarzenia."), COL_CREATE_CODE_BASE(
								MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_CODE_BASE), 50,
						"Ten sam kod jest wysyłany do bazy po GPRS i SMS-em."), COL_CREATE_CODE_USRS(
								MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_CODE_USRS), 200,
								"Kod wysyłany SMSem do użytkowników."), COL_CREATE_EN_MASTER(
										MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_MASTER), 50,
										"Globalne włączenie/wyłączenie wysyłki zdarzenia."), COL_CREATE_EN_BASE_GPRS(
												MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_BASE_GPRS),
												50, "Czy wysyłane do bazy przez GPRS."), COL_CREATE_EN_BASE_SMS(
														MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_BASE_SMS),
														50,
						"Czy wysyłane do bazy przez SMS."), COL_CREATE_EN_USRS_G1_SMS(
								MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_USRS_G1_SMS), 50,
								"Czy wysyłane SMSem do 1 grupy użytkowników."), COL_CREATE_EN_USRS_G2_SMS(
										MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_USRS_G2_SMS), 50,
										"Czy wysyłane SMSem do 2 grupy użytkowników."), COL_CREATE_EN_USRS_G3_SMS(
												MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_USRS_G3_SMS),
												50, "Czy wysyłane SMSem do 3 grupy użytkowników."), COL_CREATE_CODE_ACID(
														MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_CODE_ACID),
														100,
						"Kod wysyłąny protokołem SIA-IP do bazy po GPRS.");

		private final String toolTip;
		private final String t;
		private final int w;

		/**
		 * Leaves the tooltip empty; every constant above uses the three-argument form.
		 */
		private ColumnCreator(String title, int width) {
			t = title;
			w = width;
			toolTip = "";
		}

		private ColumnCreator(String title, int width, String toolTip) {
			t = title;
			w = width;
			this.toolTip = toolTip;
		}

		/**
		 * Builds a fresh array on each call, so callers may not keep a reference to it and expect
		 * it to change with the other layout.
		 */
		private static ColumnCreator[] getDefaultList() {
			return new ColumnCreator[] { COL_CREATE_LP, COL_CREATE_EVNT_NAME, COL_CREATE_CODE_BASE, COL_CREATE_CODE_USRS,
					COL_CREATE_EN_MASTER, COL_CREATE_EN_BASE_GPRS, COL_CREATE_EN_BASE_SMS, COL_CREATE_EN_USRS_G1_SMS,
					COL_CREATE_EN_USRS_G2_SMS, COL_CREATE_EN_USRS_G3_SMS };
		}

		/**
		 * Linear search by identity, giving -1 for a column missing from this layout; for example
		 * COL_CREATE_CODE_ACID gives -1, COL_CREATE_CODE_BASE gives 2.
		 */
		public static int getOrdialDefaultList(ColumnCreator cc) {
            for (int i = 0; i < getDefaultList().length; i++) {
				if (CodesTablePanel.ColumnCreator.getDefaultList()[i] == cc)
					return i;
			}
			return -1;
		}

		/**
		 * An index at or past the end, such as 10, yields COL_CREATE_NULL instead of throwing.
		 */
		public static ColumnCreator getColumnFromDefaultList(int defaultOrdinal) {
			if (defaultOrdinal >= getDefaultList().length)
				return CodesTablePanel.ColumnCreator.COL_CREATE_NULL;
			return CodesTablePanel.ColumnCreator.getDefaultList()[defaultOrdinal];
		}

		public static String[] getDefaultTitles() {
			final String[] tab = new String[getDefaultList().length];
			for (int i = 0; i < tab.length; i++)
				tab[i] = CodesTablePanel.ColumnCreator.getDefaultList()[i].t;
			return tab;
		}

		public static int[] getDefaultWidths() {
			final int[] tab = new int[getDefaultList().length];
			for (int i = 0; i < tab.length; i++)
				tab[i] = CodesTablePanel.ColumnCreator.getDefaultList()[i].w;
			return tab;
		}

		public static int getDefaultCountColumn() {
			return getDefaultList().length;
		}

		/**
		 * SIA-IP layout: index 2 becomes COL_CREATE_CODE_ACID, and every flag column after
		 * COL_CREATE_EN_BASE_GPRS moves one place left compared with the default layout.
		 */
		private static ColumnCreator[] getAcidList() {
			return new ColumnCreator[] { COL_CREATE_LP, COL_CREATE_EVNT_NAME, COL_CREATE_CODE_ACID, COL_CREATE_CODE_USRS,
					COL_CREATE_EN_MASTER, COL_CREATE_EN_BASE_GPRS,
					COL_CREATE_EN_USRS_G1_SMS, COL_CREATE_EN_USRS_G2_SMS, COL_CREATE_EN_USRS_G3_SMS };
		}

		/**
		 * Same bounds rule as getColumnFromDefaultList: an index of 9 or more gives
		 * COL_CREATE_NULL.
		 */
		public static ColumnCreator getColumnFromAcidList(int acidOrdinal) {
			if (acidOrdinal >= getAcidList().length)
				return CodesTablePanel.ColumnCreator.COL_CREATE_NULL;
			return CodesTablePanel.ColumnCreator.getAcidList()[acidOrdinal];
		}

		public static int getOrdialAcidList(ColumnCreator cc) {
			for (int i = 0; i < getAcidList().length; i++) {
				if (CodesTablePanel.ColumnCreator.getAcidList()[i] == cc)
					return i;
			}
			return -1;
		}

		public static String[] getAcidTitles() {
			final String[] tab = new String[getAcidList().length];
			for (int i = 0; i < tab.length; i++)
				tab[i] = CodesTablePanel.ColumnCreator.getAcidList()[i].t;
			return tab;
		}

		public static int[] getAcidWidths() {
			final int[] tab = new int[getAcidList().length];
			for (int i = 0; i < tab.length; i++)
				tab[i] = CodesTablePanel.ColumnCreator.getAcidList()[i].w;
			return tab;
		}

		public static int getAcidCountColumn() {
			return getAcidList().length;
		}

		public String getToolTip() {
			return toolTip;
		}

		/**
		 * This and the next three methods read Parameter.P_MODEM_UDP_TCP on every call: a value of
		 * 0 selects the default layout and any other value selects the SIA-IP layout. Because
		 * nothing is cached, a change of the parameter alters the column count at once, before the
		 * table has rebuilt its columns.
		 */
		public static int getCountColumn() {
			if (Parameter.P_MODEM_UDP_TCP.getValue() == 0)
				return getDefaultCountColumn();
			else
				return getAcidCountColumn();
		}

		public static int[] getColumnWidths() {
			if (Parameter.P_MODEM_UDP_TCP.getValue() == 0)
				return getDefaultWidths();
			else
				return getAcidWidths();
		}

		public static ColumnCreator[] getColumnList() {
			if (Parameter.P_MODEM_UDP_TCP.getValue() == 0)
				return getDefaultList();
			else
				return getAcidList();
		}

		/**
		 * Maps a model column index to its ColumnCreator in the active layout; for example index 2
		 * gives COL_CREATE_CODE_BASE when the parameter is 0, and COL_CREATE_CODE_ACID otherwise.
		 */
		public static CodesTablePanel.ColumnCreator getSelected(int i) {
			if (Parameter.P_MODEM_UDP_TCP.getValue() == 0)
				return CodesTablePanel.ColumnCreator.getColumnFromDefaultList(i);
			else
				return CodesTablePanel.ColumnCreator.getColumnFromAcidList(i);
		}
	}

	/**
	 * Status values for the shared info label; each constant fetches its localized text once, when
	 * the enum is first initialized.
	 */
	public enum TableStatus {
		READED_FROM_DEVICE(MAIN.language.getText(LanguageText.READED_FROM_DEVICE)), SAVED_TO_DEVICE(
				MAIN.language.getText(LanguageText.SAVED_TO_DEVICE)), READED_FROM_FILE(
						MAIN.language.getText(LanguageText.READED_FROM_FILE)), SAVED_TO_FILE(
								MAIN.language.getText(LanguageText.SAVED_TO_FILE)), TERMINAL_DEFAULT(
										MAIN.language.getText(LanguageText.TERMINAL_DEFAULT)), TERMINAL_NO(
												MAIN.language.getText(LanguageText.TERMINAL_NO));
		private String name;

		private TableStatus(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	};

	/**
	 * Parent component for the error dialogs that the text editor shows; while it is null,
	 * JOptionPane uses its default frame.
	 */
	private Component overriding = null;

	public CodesTable getTable() {
		return table;
	}

	/**
	 * Static, so every panel shares this one info component and setStatusText affects all of them.
	 */
	public static CodesTablePanelInfo txtInfo = new CodesTablePanelInfo();
	private final boolean editable;
	private final static int W = 50;
	private final static int BUTTON_STRUT = 5;

	private final static Color GRID_COLOR = new Color(0x8B, 0x8B, 0x8B);
	private final static Color BK_COLOR = Color.WHITE;
	private final static Color SEL_BK_COLOR = new Color(0x8b, 0xdf, 0xcc);
	/**
	 * Fixed row height in pixels; the checkbox panels below use a negative vertical border of -2
	 * so that they fit inside it.
	 */
	private final static int PARENT_ROW_HEIGHT = 20;
	private final static Font TABLE_FONT = new Font("SansSerif", Font.PLAIN, 11);
	private final static Border BORDER_EMPTY = BorderFactory.createEmptyBorder();
	/**
	 * Keeps text 4 pixels away from the left and right cell edges.
	 */
	private final static Border BORDER_MARGIN = BorderFactory.createEmptyBorder(0, 4, 0, 4);

	final CodesTablePanel codesTablePanelReference;

	/**
	 * The device has to be set before the table is built, because the CodesTableModel constructor
	 * reads its events at once.
	 */
	public CodesTablePanel(MAIN main, boolean editable, final Device dev) {
		setDevice(dev);
		codesTablePanelReference = this;

		if (editable)
			setMinimumSize(new Dimension(400, 100));

		this.setLayout(new BorderLayout());
		this.editable = editable;

		this.setOpaque(true);

		table = new CodesTable();
		if (editable)
			new CodesTableSelectAllTool(table);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Writes to the static txtInfo, so the status shows in every panel and not only in this one.
	 */
	public static void setStatusText(final TableStatus status) {

		txtInfo.setInfo(status);
	}

	/**
	 * Row numbers depend on which events are currently transmitted, so the row maps are rebuilt
	 * before the data-changed event; otherwise the view would ask for rows that no longer map to
	 * the right event.
	 */
	public void updateInfo() {
		Runnable r = new Runnable() {
			public void run() {
                CodesTable.CodesTableModel ctm = (CodesTable.CodesTableModel) table.getModel();
	            ctm.populateMap();
	            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
			}
		};
		// Hands the rebuild to Common.runOnEDT so that the model is only touched from the Swing
		// event thread.
		Common.runOnEDT(r);
	}

	/**
	 * Flags the codes as modified through CodesIO, then refreshes the rows.
	 */
	public void setParams() {
		CodesIO.setModified();
		updateInfo();
	}

	/**
	 * Use after the column layout changes. The structure event makes JTable rebuild its columns,
	 * which drops the custom renderers, editors and widths, so setRenderes has to run after it and
	 * not before.
	 */
	public void subUpdate() {
		((AbstractTableModel) table.getModel()).fireTableStructureChanged();
		table.setRenderes();
		updateInfo();
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
	}

	/**
	 * Refreshes the rows; the valid argument does not affect what happens.
	 */
	public void update(boolean valid) {
		updateInfo();
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
	}

	/**
	 * Fixed preferred size of 900 by 300 pixels whatever the column widths add up to.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(900, 300);
	}

	/**
	 * Walks the component tree depth-first, calling itself on each container's children before
	 * handling the container itself.
	 */
	public static void setButtonsEnabledExceptCancelButton(final Component[] components, boolean enabled) {
		for (Component component : components) {
			// JButton is itself a Container, so buttons are reached through this branch too.
			if (component instanceof Container) {
				setButtonsEnabledExceptCancelButton(((Container) component).getComponents(), enabled);
				// Buttons whose text is "Anuluj" are skipped; every other button is switched, and
				// while it is disabled it shows a localized tooltip, which is cleared again when
				// it is enabled.
				if ((component instanceof JButton) && !(((JButton) component).getText().equals("Anuluj"))) {
					((JButton) component).setEnabled(enabled);
					((JButton) component).setToolTipText(
							enabled ? null : MAIN.language.getText(LanguageText.NajpierwZakonczEdycjeKodowZdarzen));
				}
			}
		}
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(final Device device) {
		this.device = device;
	}

	public Component getOverriding() {
		return overriding;
	}

	public void setOverriding(final Component overriding) {
		this.overriding = overriding;
	}

	/**
	 * JTable that takes its column count, widths and per-column renderers and editors from the
	 * active ColumnCreator layout. Only one whole row can be selected at a time.
	 */
	public class CodesTable extends JTable {
		CodesTable() {
			setModel(new CodesTableModel());
			setFillsViewportHeight(true);
			setRowHeight(PARENT_ROW_HEIGHT);
			// Widths come from the layout that is active at construction; after a layout change
			// setRenderes has to apply them again.
			for (int i = 0; i < ColumnCreator.getCountColumn(); i++) {
				getColumnModel().getColumn(i).setPreferredWidth(ColumnCreator.getColumnWidths()[i]);
			}
			// Each column gets its own renderer and editor instance, so the components those
			// objects cache are never shared between columns.
			for (int i = 0; i < ColumnCreator.getCountColumn(); i++) {
				getColumnModel().getColumn(i).setCellRenderer(new CustomTableCellRenderer());
				getColumnModel().getColumn(i).setCellEditor(new CustomTableCellEditor());
				getColumnModel().getColumn(i).setHeaderRenderer(new CustomTableCellRenderer());
			}
			setColumnSelectionAllowed(false);
			setRowSelectionAllowed(true);
			setShowVerticalLines(true);
			setShowHorizontalLines(true);
			setGridColor(GRID_COLOR);
			getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			getTableHeader().setFont(TABLE_FONT);
		}

		/**
		 * Reapplies widths, renderers and editors after fireTableStructureChanged has replaced the
		 * columns; it loops over the active layout's column count, so it must run after the model
		 * reports that same count.
		 */
		public void setRenderes() {
			for (int i = 0; i < ColumnCreator.getCountColumn(); i++) {
				getColumnModel().getColumn(i).setPreferredWidth(ColumnCreator.getColumnWidths()[i]);
			}
			for (int i = 0; i < ColumnCreator.getCountColumn(); i++) {
				getColumnModel().getColumn(i).setCellRenderer(new CustomTableCellRenderer());
				getColumnModel().getColumn(i).setCellEditor(new CustomTableCellEditor());
				getColumnModel().getColumn(i).setHeaderRenderer(new CustomTableCellRenderer());
			}
		}

		/**
		 * Row model that exposes only the events whose isTrx is true, numbered in list order, and
		 * reads and writes Event fields by column.
		 */
		public class CodesTableModel extends AbstractTableModel {

			/**
			 * Number of rows, equal to the number of entries in each map after populateMap.
			 */
			private int totalRows;
			/**
			 * Two maps kept in step by populateMap, giving lookup from row to event and from event
			 * to row.
			 */
			private Map<Integer, Event> rowToEventMap = new HashMap<Integer, Event>();
			private Map<Event, Integer> eventToRowMap = new HashMap<Event, Integer>();

			/**
			 * Clears both maps and renumbers from zero, skipping events that are not transmitted;
			 * for example events A (trx), B (not) and C (trx) give row 0 to A and row 1 to C, with
			 * totalRows 2.
			 */
			public void populateMap() {
				rowToEventMap.clear();
				eventToRowMap.clear();
				totalRows = 0;
				List<Event> eventList = device.getEvents();
				for (Event e : eventList) {
					if (e.isTrx()) {
						rowToEventMap.put(totalRows, e);
						eventToRowMap.put(e, totalRows);
						totalRows++;
					}
				}
			}

			public CodesTableModel() {
				populateMap();
			}

			/**
			 * Returns null for a row with no mapped event, and the callers below treat that null
			 * as an empty cell.
			 */
			public Event getRowEvent(int row) {
				return rowToEventMap.get(row);
			}

			public Integer getEventRow(Event e) {
				return eventToRowMap.get(e);
			}

			@Override
			public String getColumnName(int col) {
				return CodesTablePanel.ColumnCreator.getColumnList()[col].t;
			}

			@Override
			public int getRowCount() {
				return totalRows;
			}

			@Override
			public int getColumnCount() {
				return ColumnCreator.getCountColumn();
			}

			/**
			 * In both layouts the event name is at index 1, so columns 2 and above can be edited,
			 * and then only when the panel was built as editable; the row number and the name can
			 * never be edited.
			 */
			@Override
			public boolean isCellEditable(int row, int col) {
				if (Parameter.P_MODEM_UDP_TCP.getValue() == 0) {
					if (col > ColumnCreator.getOrdialDefaultList(ColumnCreator.COL_CREATE_EVNT_NAME) && editable)
						return true;
				} else {
					if (col > ColumnCreator.getOrdialAcidList(ColumnCreator.COL_CREATE_EVNT_NAME) && editable)
						return true;
				}
				return false;
			}

			@Override
			public Object getValueAt(int row, int col) {
				final Event e = getRowEvent(row);
				// Rows outside the map give null; the renderers show that as the text "null".
				if (e == null)
					return null;

				// A column index from the old layout after a mode switch; the structure event
				// makes the table rebuild its columns for the new count.
				if (col >= CodesTablePanel.ColumnCreator.getColumnList().length) {
					fireTableStructureChanged();
					return null;
				}

				Channel ch;
				switch (CodesTablePanel.ColumnCreator.getColumnList()[col]) {
				case COL_CREATE_LP:
					// Row numbers are shown starting from 1, so row 0 shows "1".
					return "" + (row + 1);
				case COL_CREATE_EVNT_NAME:
					// Underscores in the event name show as spaces, so "ALARM_ZONE" appears as
					// "ALARM ZONE".
					return "" + e.getPolishName().replaceAll("_", " ");
				case COL_CREATE_CODE_BASE:
					return e.getCodeFromPage(Event.BASE_PAGE).getStr();
				case COL_CREATE_CODE_USRS:
					return e.getCodeFromPage(Event.USER_PAGE).getStr();
				case COL_CREATE_EN_MASTER:
					return e.isEnabled();
				case COL_CREATE_EN_BASE_GPRS:
					ch = Channel.BASE_GPRS;
					break;
				case COL_CREATE_EN_BASE_SMS:
					ch = Channel.BASE_SMS;
					break;
				case COL_CREATE_EN_USRS_G1_SMS:
					ch = Channel.USERG1_SMS;
					break;
				case COL_CREATE_EN_USRS_G2_SMS:
					ch = Channel.USERG2_SMS;
					break;
				case COL_CREATE_EN_USRS_G3_SMS:
					ch = Channel.USERG3_SMS;
					break;
				case COL_CREATE_CODE_ACID:
					return e.getAcid().getCidFrame();
				default:
					return "internal error";
				}
				// Only the five per-channel flag cases reach this point, with ch set by their
				// switch case.
				return e.isChEnabled(ch);
			}

			/**
			 * Stores an edited value in the event. Columns left of the first code column are
			 * ignored; that is index 2 in either layout, COL_CREATE_CODE_BASE in the default one
			 * and COL_CREATE_CODE_ACID in the SIA-IP one.
			 */
			@Override
			public void setValueAt(Object value, int row, int column) {
				// A read-only panel ignores every write, whichever column it comes from.
				if (!editable)
					return;
				XPrintF.xprintfn("setValueAt(%d, %d)->event=%s", row, column, value.toString());
				System.out.printf("setValueAt(%d, %d)->event=%s", row, column, value.toString());

				final Event event = ((CodesTablePanel.CodesTable.CodesTableModel) table.getModel()).getRowEvent(row);
				if (event == null)
					return;
				if (Parameter.P_MODEM_UDP_TCP.getValue() == 0) {
					if (column < CodesTablePanel.ColumnCreator
							.getOrdialDefaultList(CodesTablePanel.ColumnCreator.COL_CREATE_CODE_BASE))
						return;
				} else {
					if (column < CodesTablePanel.ColumnCreator
							.getOrdialAcidList(CodesTablePanel.ColumnCreator.COL_CREATE_CODE_ACID))
						return;
				}
				// Code columns take the value's toString, flag columns need a Boolean, and the CID
				// column needs an InputCidDialog.
				switch (CodesTablePanel.ColumnCreator.getColumnList()[column]) {
				case COL_CREATE_CODE_BASE:
					event.getCodeFromPage(Event.BASE_PAGE).setStr(value.toString());
					break;
				case COL_CREATE_CODE_USRS:
					event.getCodeFromPage(Event.USER_PAGE).setStr(value.toString());
					break;
				case COL_CREATE_EN_MASTER:
					event.setEnabled((Boolean) value);
					break;
				case COL_CREATE_EN_BASE_GPRS:
					event.setChEnabled(Channel.BASE_GPRS, ((Boolean) value).booleanValue());
					break;
				case COL_CREATE_EN_BASE_SMS:
					event.setChEnabled(Channel.BASE_SMS, ((Boolean) value).booleanValue());
					break;
				case COL_CREATE_EN_USRS_G1_SMS:
					event.setChEnabled(Channel.USERG1_SMS, ((Boolean) value).booleanValue());
					break;
				case COL_CREATE_EN_USRS_G2_SMS:
					event.setChEnabled(Channel.USERG2_SMS, ((Boolean) value).booleanValue());
					break;
				case COL_CREATE_EN_USRS_G3_SMS:
					event.setChEnabled(Channel.USERG3_SMS, ((Boolean) value).booleanValue());
					break;
				case COL_CREATE_CODE_ACID:
					final InputCidDialog dialog = (InputCidDialog) value;
					// The CID is only stored when the dialog reports that it was accepted;
					// otherwise the event keeps its old code.
					if (dialog.isAcceptState()) {
						event.getCodeFromPage(Event.ACID_PAGE).setAcid(dialog.getAdemcoCid());
					}
					break;
				default:
					return;
				}
				// Reached only after a handled column; the default branch returns before firing
				// any update.
				fireTableCellUpdated(row, column);
			}

		}

		/**
		 * Builds and then reuses one component of each kind, a header label, a text label and a
		 * panel with a checkbox, for every cell it draws, changing only their text, state and
		 * colours.
		 */
		public class CustomTableCellRenderer implements TableCellRenderer {
			JLabel lbl;
			JLabel hlbl;
			TextField txt;
			JCheckBox chk;
			JPanel panel;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// Returns no component for a column index past the active layout, which can happen
				// between a mode switch and the structure rebuild.
				if (column >= CodesTablePanel.ColumnCreator.getColumnList().length)
					return null;
				// A row of -1 is a header cell. The header label and its tooltip are created on
				// the first call only, so the tooltip stays fixed for this renderer's column; the
				// SIA-IP CID column is absent from the default order, gets -1 there and therefore
				// no tooltip.
				if (row == -1) {
					if (hlbl == null) {
						hlbl = new JLabel();
						hlbl.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(GRID_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 4, 0, 4)));
						hlbl.setOpaque(true);
						// Width 0 leaves the width to the column model; the height is twice
						// MAIN.dimH.
						hlbl.setPreferredSize(new Dimension(0, MAIN.dimH * 2));
						// Tooltips are keyed by the column's position in the default layout order.
						// Column 0 gets none.
						switch (CodesTablePanel.ColumnCreator.getOrdialDefaultList(
								CodesTablePanel.ColumnCreator.getColumnList()[table.convertColumnIndexToModel(column)])) {
						case 1:
							hlbl.setToolTipText(MAIN.language.getText(LanguageText.NazwaZdarzenia));
							break;
						case 2:
							hlbl.setToolTipText(
									MAIN.language.getText(LanguageText.DwuZnakowyKodWysylanyDoSerweraGPRSiSMS));
							break;
						case 3:
							hlbl.setToolTipText(MAIN.language.getText(LanguageText.KodWysylanySMSemDoUzytkownikow));
							break;
						case 4:
							hlbl.setToolTipText(
									MAIN.language.getText(LanguageText.GlobalneWlaczenieWylaczenieWysylkiZdarzen));
							break;
						case 5:
							hlbl.setToolTipText(MAIN.language.getText(LanguageText.CzyWysylacDoBazyPrzezGPRS));
							break;
						case 6:
							hlbl.setToolTipText(MAIN.language.getText(LanguageText.CzyWysylacDoBazyPrzezSMS));
							break;
						case 7:
							hlbl.setToolTipText(MAIN.language.getText(LanguageText.CzyWysylacSMSemDo1GrupUzytkownikow));
							break;
						case 8:
							hlbl.setToolTipText(MAIN.language.getText(LanguageText.CzyWysylacSMSemDo2GrupUzytkownikow));
							break;
						case 9:
							hlbl.setToolTipText(MAIN.language.getText(LanguageText.CzyWysylacSMSemDo3GrupUzytkownikow));
							break;
						}
					}
					hlbl.setText(value.toString());
					return hlbl;
				}
				// Selected rows use the teal colour and all other rows white.
				final Color color = isSelected ? SEL_BK_COLOR : BK_COLOR;
				switch (CodesTablePanel.ColumnCreator.getColumnList()[table.convertColumnIndexToModel(column)]) {
				case COL_CREATE_EN_MASTER:
				case COL_CREATE_EN_BASE_GPRS:
				case COL_CREATE_EN_BASE_SMS:
				case COL_CREATE_EN_USRS_G1_SMS:
				case COL_CREATE_EN_USRS_G2_SMS:
				case COL_CREATE_EN_USRS_G3_SMS:
					if (chk == null) {
						chk = new JCheckBox();
						chk.setOpaque(true);
						chk.setMargin(new Insets(0, 0, 0, 0));
						chk.setBorder(BorderFactory.createEmptyBorder());
						panel = new JPanel();
						panel.setOpaque(true);
						panel.add(chk);
						// The negative vertical border lets the checkbox fit inside the 20-pixel
						// row height.
						panel.setBorder(BorderFactory.createEmptyBorder(-2, 0, -2, 0));
					}
					panel.setBackground(color);
					chk.setBackground(color);
					// Any exception is ignored here, for instance from a value that is not a
					// Boolean; the checkbox then keeps the state of the cell drawn before it.
					try {
						chk.setSelected(((Boolean) value).booleanValue());
					} catch (Exception e) {
						;
					}
					return panel;
				case COL_CREATE_CODE_ACID:
					if (lbl == null) {
						lbl = new JLabel();
						lbl.setOpaque(true);
						lbl.setBorder(BORDER_MARGIN);
					}
					lbl.setHorizontalAlignment(SwingConstants.RIGHT);
					final Event event = ((CodesTablePanel.CodesTable.CodesTableModel) table.getModel())
							.getRowEvent(row);
					if (event == null)
						return lbl;
					// The label text is taken from the event's ACID object and not from value,
					// which only decides whether "null" is shown.
					lbl.setText(value == null ? "null" : event.getAcid().getCidFrame());
					lbl.setBackground(color);
					return lbl;
				default:
					if (lbl == null) {
						lbl = new JLabel();
						lbl.setOpaque(true);
						lbl.setBorder(BORDER_MARGIN);
					}
					lbl.setHorizontalAlignment(SwingConstants.RIGHT);
					lbl.setText(value == null ? "null" : value.toString());
					lbl.setBackground(color);
					return lbl;
				}
			}
		}

		/**
		 * Cell editor that builds a fresh editing component for each edit and writes to the Event
		 * directly when that component loses focus, then fires a cell update.
		 */
		class CustomTableCellEditor extends AbstractCellEditor implements TableCellEditor {

			private JPanel panel;
			/**
			 * View row and column of the current edit, stored so that getCellEditorValue can read
			 * the model cell later.
			 */
			private int row;
			private int column;
			private String str;
			private boolean en;

			/**
			 * Returns the model's current value for the edited cell after converting the view
			 * indices to model indices, not the contents of the editing component.
			 */
			@Override
			public Object getCellEditorValue() {
				return CodesTable.this.getModel().getValueAt(CodesTable.this.convertRowIndexToModel(row),
						CodesTable.this.convertColumnIndexToModel(column));
			}

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
					int column) {
				this.column = column;
				this.row = row;
				final Color color = SEL_BK_COLOR;
				final int modelColumn = table.convertColumnIndexToModel(column);
				// The view row goes to getRowEvent without conversion, so this matches the model
				// row only while the table is neither sorted nor filtered.
				final Event event = ((CodesTablePanel.CodesTable.CodesTableModel) table.getModel()).getRowEvent(row);
				if (event == null)
					return null;
				// First pass: reads the event's current code text or flag into str or en, which
				// the second switch uses to fill the editor.
				switch (CodesTablePanel.ColumnCreator.getColumnList()[modelColumn]) {
				case COL_CREATE_CODE_BASE:
					str = event.getCodeFromPage(Event.BASE_PAGE).getStr();
					break;
				case COL_CREATE_CODE_USRS:
					str = event.getCodeFromPage(Event.USER_PAGE).getStr();
					break;
				case COL_CREATE_EN_MASTER:
					en = event.isEnabled();
					break;
				case COL_CREATE_EN_BASE_GPRS:
					en = event.isChEnabled(Channel.BASE_GPRS);
					break;
				case COL_CREATE_EN_BASE_SMS:
					en = event.isChEnabled(Channel.BASE_SMS);
					break;
				case COL_CREATE_EN_USRS_G1_SMS:
					en = event.isChEnabled(Channel.USERG1_SMS);
					break;
				case COL_CREATE_EN_USRS_G2_SMS:
					en = event.isChEnabled(Channel.USERG2_SMS);
					break;
				case COL_CREATE_EN_USRS_G3_SMS:
					en = event.isChEnabled(Channel.USERG3_SMS);
					break;
				case COL_CREATE_CODE_ACID:
					str = event.getAcid().getCidFrame();
					break;
				default:
					return null;
				}

				switch (CodesTablePanel.ColumnCreator.getColumnList()[modelColumn]) {
				case COL_CREATE_CODE_BASE:
				case COL_CREATE_CODE_USRS:
					JTextField txt = new TextField();
					txt.setEditable(editable);
					txt.setEnabled(editable);
					txt.setBorder(BORDER_EMPTY);
					txt.setOpaque(false);
					// The edit is committed only on focus loss. A base code must be exactly 2
					// characters and a user SMS text must not be empty; otherwise an error dialog
					// is shown and the event stays as it was.
					txt.addFocusListener(new FocusListener() {
						@Override
						public void focusLost(FocusEvent e) {
							if (CodesTablePanel.ColumnCreator
									.getColumnList()[modelColumn] == CodesTablePanel.ColumnCreator.COL_CREATE_CODE_BASE) {
								if (txt.getText().length() != 2) {
									JOptionPane.showMessageDialog(getOverriding(),
											"Kod do bazy musi składać się z dwóch znaków", "Błąd podczas wprowadzania kodu",
											JOptionPane.ERROR_MESSAGE);
									return;
								}
								event.getCodeFromPage(Event.BASE_PAGE).setStr(txt.getText());
							}
							if (CodesTablePanel.ColumnCreator
									.getColumnList()[modelColumn] == CodesTablePanel.ColumnCreator.COL_CREATE_CODE_USRS) {
								if (txt.getText().length() == 0) {
									JOptionPane.showMessageDialog(getOverriding(),
											"Treść sms nie może być pusta", "Błąd podczas treści sms",
											JOptionPane.ERROR_MESSAGE);
									return;
								}
								event.getCodeFromPage(Event.USER_PAGE).setStr(txt.getText());
							}
							((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, modelColumn);
						}

						@Override
						public void focusGained(FocusEvent e) {

						}
					});
					txt.setText(str);
					txt.setBackground(color);
					// The character limit is 32 for the user SMS text and 2 for the base code,
					// matching the rule in focusLost.
					if (CodesTablePanel.ColumnCreator
							.getColumnList()[modelColumn] == CodesTablePanel.ColumnCreator.COL_CREATE_CODE_USRS)
						Common.setTextFieldCharsLimit(txt, 32);
					else
						Common.setTextFieldCharsLimit(txt, 2);
					JPanel panel = new JPanel(new BorderLayout());
					panel.setBackground(SEL_BK_COLOR);
					panel.add(txt, BorderLayout.CENTER);
					return panel;
				case COL_CREATE_EN_MASTER:
				case COL_CREATE_EN_BASE_GPRS:
				case COL_CREATE_EN_BASE_SMS:
				case COL_CREATE_EN_USRS_G1_SMS:
				case COL_CREATE_EN_USRS_G2_SMS:
				case COL_CREATE_EN_USRS_G3_SMS:
					JCheckBox chk = new JCheckBox();
					chk.setMargin(new Insets(0, 0, 0, 0));
					chk.setOpaque(true);
					// As with the text field, the checkbox state reaches the event only once the
					// checkbox loses focus.
					chk.addFocusListener(new FocusListener() {
						@Override
						public void focusLost(FocusEvent e) {
							switch (CodesTablePanel.ColumnCreator.getColumnList()[modelColumn]) {
							case COL_CREATE_EN_MASTER:
								event.setEnabled(chk.isSelected());
								break;
							case COL_CREATE_EN_BASE_GPRS:
								event.setChEnabled(Channel.BASE_GPRS, chk.isSelected());
								break;
							case COL_CREATE_EN_BASE_SMS:
								event.setChEnabled(Channel.BASE_SMS, chk.isSelected());
								break;
							case COL_CREATE_EN_USRS_G1_SMS:
								event.setChEnabled(Channel.USERG1_SMS, chk.isSelected());
								break;
							case COL_CREATE_EN_USRS_G2_SMS:
								event.setChEnabled(Channel.USERG2_SMS, chk.isSelected());
								break;
							case COL_CREATE_EN_USRS_G3_SMS:
								event.setChEnabled(Channel.USERG3_SMS, chk.isSelected());
								break;
							default:
								break;
							}
							((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, modelColumn);
						}

						@Override
						public void focusGained(FocusEvent e) {
						}
					});
					// The checkbox panel is kept in the field, and the CID branch returns that
					// same field.
					this.panel = new JPanel();
					this.panel.setOpaque(true);
					this.panel.add(chk);
					this.panel.setBorder(BorderFactory.createEmptyBorder(-2, 0, -2, 0));
					this.panel.setBackground(color);
					chk.setBackground(color);
					chk.setSelected(en);
					return this.panel;
				// Opens the CID dialog at the moment editing starts and stores its CID only if the
				// dialog reports acceptance, then fires a cell update.
				case COL_CREATE_CODE_ACID:
					final InputCidDialog dialog = new InputCidDialog(event.getAcid());
					dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
					if (dialog.isAcceptState()) {
						event.getCodeFromPage(Event.ACID_PAGE).setAcid(dialog.getAdemcoCid());
					}
					((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, modelColumn);
					return this.panel;
				default:
					return null;
				}
			}
		}
	}

	/**
	 * Marker for ButtonPanel: an entry in the actions list equal to this null value becomes a gap
	 * instead of a button.
	 */
	public static final AbstractAction SEP = null;

	/**
	 * Horizontal row of buttons with a title label, built from a list of actions.
	 */
	public static class ButtonPanel extends JPanel {

		public static final boolean NAMED_BORDER = false;

		/**
		 * The title label comes first and gets ": " appended, so "Edit" shows as "Edit: ".
		 */
		public ButtonPanel(final List<AbstractAction> actions, final String title) {
			setBorder(Common.NegativeBorder(3, 3));
			add(new JLabel(title + ": ", SwingConstants.RIGHT));
			for (AbstractAction action : actions) {
				// Compared by identity with SEP, so every null entry in the list becomes a
				// BUTTON_STRUT gap of 5 pixels.
				if (action == SEP) {
					add(Box.createHorizontalStrut(BUTTON_STRUT));
				} else
					add(new Button(action));
			}
		}
	}
}

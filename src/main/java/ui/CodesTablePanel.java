/*
 * Shows and edits a table of event codes, with one row for each device event whose isTrx is true
 * and columns holding code strings and per-channel send flags. ColumnCreator picks one of two
 * ten-column layouts from Parameter.P_MODEM_UDP_TCP. CodesTable, its model, renderer and editor
 * all index columns through it, so the table must be rebuilt with subUpdate whenever that
 * parameter changes. A read-only panel reads MAIN.device events directly and adds the status line
 * and action buttons, while an editable panel works on deep copies that setParams hands back to
 * the device. CodesAction groups the read, write, reset and file operations, and addCmds also
 * registers them as command-line commands.
 */
package ui;

import codes.Channel;
import codes.CodesIO;
import codes.Device;
import codes.Event;
import codes.GARTDefaultDevice;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComCodesTask;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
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
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import pl.galsano.sia.cid.InputCidDialog;
import pl.galsano.workbench.commandLine.CMD;
import pl.galsano.workbench.commandLine.Command;

import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.Button;
import ui.components.CodesTablePanelInfo;
import ui.components.GenericParamEditDialog;
import ui.components.TextField;

import util.Common;
import util.RShelper;
import util.XPrintF;

/**
 *
 * Edycja tablicy kodow zdarzen
 *
 */
public class CodesTablePanel extends AbstractParamPanel {

	/**
	 * Returns the table built in the constructor; its model is a CodesTable.CodesTableModel, which
	 * callers cast to for row-to-event lookup.
	 */
	public CodesTable getTable() {
		return table;
	}

	// kolumny tabeli
	enum ColumnCreator {
		/**
		 * Each constant carries a localized header title, a preferred pixel width and a tooltip;
		 * COL_CREATE_NULL is in neither layout and is what the index lookups return for an index
		 * past the end.
		 */
		COL_CREATE_NULL(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_NULL), 25, "Błąd kolumny."),
		COL_CREATE_LP(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_LP), 12, "Liczba porządkowa."),
		COL_CREATE_EVNT_NAME(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EVNT_NAME), 250, "Nazwa zdarzenia."),
		COL_CREATE_CODE_BASE(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_CODE_BASE), 50, "Ten sam kod jest wysyłany do bazy po GPRS i SMS-em."),
		COL_CREATE_CODE_USRS(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_CODE_USRS), 200, "Kod wysyłany SMSem do użytkowników."),
		COL_CREATE_EN_MASTER(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_MASTER), 50, "Globalne włączenie/wyłączenie wysyłki zdarzenia."),
		COL_CREATE_EN_BASE_GPRS(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_BASE_GPRS), 50, "Czy wysyłane do bazy przez GPRS."),
		COL_CREATE_EN_BASE_SMS(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_BASE_SMS), 50, "Czy wysyłane do bazy przez SMS."),
		COL_CREATE_EN_USRS_G1_SMS(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_USRS_G1_SMS), 50, "Czy wysyłane SMSem do 1 grupy użytkowników."),
		COL_CREATE_EN_USRS_G2_SMS(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_USRS_G2_SMS), 50, "Czy wysyłane SMSem do 2 grupy użytkowników."),
		COL_CREATE_EN_USRS_G3_SMS(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_EN_USRS_G3_SMS), 50, "Czy wysyłane SMSem do 3 grupy użytkowników."),
		COL_CREATE_CODE_ACID(MAIN.language.getText(LanguageText.COL_TRANSLATE_CREATE_CODE_ACID), 100, "Kod wysyłąny protokołem SIA-IP do bazy po GPRS.");

		private final String toolTip;
		private final String t;
		private final int w;

		/**
		 * The two-argument form leaves the tooltip empty; every constant declared above uses the
		 * three-argument form.
		 */
		ColumnCreator(String title, int width) {
			t = title;
			w = width;
			toolTip = "";
		}

		ColumnCreator(String title, int width, String toolTip) {
			t = title;
			w = width;
			this.toolTip = toolTip;
		}

		// kolumny DEFAULTOWE
		private static ColumnCreator[] getDefaultList() {
			// Builds a fresh array on each call, and the position in it is the model column index
			// in default mode: LP is column 0, the event name 1 and the base code 2.
			return new ColumnCreator[] {
					COL_CREATE_LP,
					COL_CREATE_EVNT_NAME,
					COL_CREATE_CODE_BASE,
					COL_CREATE_CODE_USRS,
					COL_CREATE_EN_MASTER,
					COL_CREATE_EN_BASE_GPRS,
					COL_CREATE_EN_BASE_SMS,
					COL_CREATE_EN_USRS_G1_SMS,
					COL_CREATE_EN_USRS_G2_SMS,
					COL_CREATE_EN_USRS_G3_SMS
			};
		}

		/**
		 * Linear search giving cc's column index in default mode, or -1 when cc is absent, as for
		 * COL_CREATE_CODE_ACID, which appears only in the ACID layout.
		 */
		public static int getOrdialDefaultList(ColumnCreator cc) {
			for(int i=0;i<getDefaultList().length;i++){
				if(getDefaultList()[i]==cc){
					return i;
				}
			}
			return -1;
		}

		/**
		 * Indexes at or past the list length of 10 map to COL_CREATE_NULL instead of reaching the
		 * array.
		 */
		public static ColumnCreator getColumnFromDefaultList(int defaultOrdinal) {
			if(defaultOrdinal >= getDefaultList().length){
				return COL_CREATE_NULL;
			}else{
				return getDefaultList()[defaultOrdinal];
			}
		}
		/**
		 * Titles follow list order, so tab[i] is the header of model column i in default mode.
		 */
		public static String[] getDefaultTitles() {
			String[] tab = new String[getDefaultList().length];
			for(int i=0;i<tab.length;i++) {
				tab[i] = getDefaultList()[i].t;
			}
			return tab;
		}

		/**
		 * Widths in list order: 12, 250, 50, 200, then 50 for each of the six flag columns.
		 */
		public static int[] getDefaultWidths() {
			int[] tab = new int[getDefaultList().length];
			for(int i=0;i<tab.length;i++) {
				tab[i] = getDefaultList()[i].w;
			}
			return tab;
		}

		public static int getDefaultCountColumn() {
			return getDefaultList().length;
		}

		// kolumny ACID
		private static ColumnCreator[] getAcidList() {
			// Same as the default layout except that index 2 holds the SIA-IP code instead of the
			// base code, so both lists have ten entries and every other column keeps its index.
			return new ColumnCreator[] {
					COL_CREATE_LP,
					COL_CREATE_EVNT_NAME,
					COL_CREATE_CODE_ACID,
					COL_CREATE_CODE_USRS,
					COL_CREATE_EN_MASTER,
					COL_CREATE_EN_BASE_GPRS,
					COL_CREATE_EN_BASE_SMS,
					COL_CREATE_EN_USRS_G1_SMS,
					COL_CREATE_EN_USRS_G2_SMS,
					COL_CREATE_EN_USRS_G3_SMS
			};
		}

		public static ColumnCreator getColumnFromAcidList(int acidOrdinal) {
			if(acidOrdinal >= getAcidList().length){
				return COL_CREATE_NULL;
			}else{
				return getAcidList()[acidOrdinal];
			}
		}

		public static int getOrdialAcidList(ColumnCreator cc) {
			for(int i=0;i<getAcidList().length;i++){
				if(getAcidList()[i]==cc){
					return i;
				}
			}
			return -1;
		}

		public static String[] getAcidTitles() {
			String[] tab = new String[getAcidList().length];
			for(int i=0;i<tab.length;i++) {
				tab[i] = getAcidList()[i].t;
			}
			return tab;
		}

		public static int[] getAcidWidths() {
			int[] tab = new int[getAcidList().length];
			for(int i=0;i<tab.length;i++) {
				tab[i] = getAcidList()[i].w;
			}
			return tab;
		}

		public static int getAcidCountColumn() {
			return getAcidList().length;
		}

		public String getToolTip() {
			return this.toolTip;
		}


		// publiczne statyczne
		public static int getCountColumn() {

			// The parameter is read again on every call: 0 selects the default layout and any
			// other value selects the ACID layout. getColumnWidths, getColumnList and getSelected
			// use the same test, so for one parameter value they all describe the same layout.
			if(Parameter.P_MODEM_UDP_TCP.getValue() == 0L) {
				return ColumnCreator.getDefaultCountColumn();
			}else {
				return ColumnCreator.getAcidCountColumn();
			}
		}

		public static int[] getColumnWidths() {

			if(Parameter.P_MODEM_UDP_TCP.getValue() == 0L) {
				return ColumnCreator.getDefaultWidths();
			}else {
				return ColumnCreator.getAcidWidths();
			}
		}

		public static ColumnCreator[] getColumnList() {
			if(Parameter.P_MODEM_UDP_TCP.getValue() == 0L) {
				return ColumnCreator.getDefaultList();
			}else {
				return ColumnCreator.getAcidList();
			}
		}

		/**
		 * Maps a model column index to its constant in the active layout, giving COL_CREATE_NULL
		 * past the end.
		 */
		public static ColumnCreator getSelected(int i) {
			if(Parameter.P_MODEM_UDP_TCP.getValue() == 0L) {
				return ColumnCreator.getColumnFromDefaultList(i);
			}else {
				return ColumnCreator.getColumnFromAcidList(i);
			}

		}

	}

	/**
	 * Status shown in the info line through setStatusText; toString returns the localized text, so
	 * a constant can be displayed directly.
	 */
	public static enum TableStatus {

		READED_FROM_DEVICE(MAIN.language.getText(LanguageText.READED_FROM_DEVICE)),
		SAVED_TO_DEVICE(MAIN.language.getText(LanguageText.SAVED_TO_DEVICE)),
		READED_FROM_FILE(MAIN.language.getText(LanguageText.READED_FROM_FILE)),
		SAVED_TO_FILE(MAIN.language.getText(LanguageText.SAVED_TO_FILE)),
		TERMINAL_DEFAULT(MAIN.language.getText(LanguageText.TERMINAL_DEFAULT)),
		TERMINAL_NO(MAIN.language.getText(LanguageText.TERMINAL_NO));

		private String name;

		private TableStatus(String name) {
			this.name = name;
		}

		@Override public String toString() { return name; }

	}

	public class CodesTable extends JTable {
		CodesTable() {
			// The model is set before the loops below because the column objects are only created
			// from the model's column count.
			setModel(new CodesTableModel());
			setFillsViewportHeight(true); // na wszystkei tle
			setRowHeight(PARENT_ROW_HEIGHT);
			// Widths, renderers and editors are attached one column at a time; setRenderes repeats
			// this after a structure rebuild.
			for (int i=0; i < ColumnCreator.getCountColumn(); i++) getColumnModel().getColumn(i).setPreferredWidth(ColumnCreator.getColumnWidths()[i]);
			for (int i=0; i < ColumnCreator.getCountColumn(); i++) {
				getColumnModel().getColumn(i).setCellRenderer(new CustomTableCellRenderer());
				getColumnModel().getColumn(i).setCellEditor(new CustomTableCellEditor());
				// The header uses a CustomTableCellRenderer as well, which recognizes header calls
				// by row -1.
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
		 * Re-applies widths, renderers and editors. This is needed after
		 * fireTableStructureChanged, because JTable then recreates its column objects from the
		 * model and the new columns carry the default renderer and editor.
		 */
		public void setRenderes(){
			for (int i=0; i < ColumnCreator.getCountColumn(); i++) getColumnModel().getColumn(i).setPreferredWidth(ColumnCreator.getColumnWidths()[i]);
			for (int i=0; i < ColumnCreator.getCountColumn(); i++) {
				getColumnModel().getColumn(i).setCellRenderer(new CustomTableCellRenderer());
				getColumnModel().getColumn(i).setCellEditor(new CustomTableCellEditor());
				getColumnModel().getColumn(i).setHeaderRenderer(new CustomTableCellRenderer());
			}
		}


		/**
		 * Only transmit-enabled events become rows, and two maps translate between row index and
		 * Event in both directions.
		 */
		public class CodesTableModel extends AbstractTableModel {

			private int totalRows;
			private Map<Integer, Event> rowToEventMap = new HashMap<>();
			private Map<Event, Integer> eventToRowMap = new HashMap<>();

			/**
			 * Populate the maps and determine the total number of transmit-enabled events
			 */
			public void populateMap() {
				// The maps are cleared first so that a repopulate after the list or the isTrx
				// flags change leaves no stale rows. For example, events e0 (trx), e1 (not trx)
				// and e2 (trx) give row 0 → e0, row 1 → e2 and totalRows 2.
				rowToEventMap.clear();
				eventToRowMap.clear();
				totalRows = 0;
				List<Event> eventList;

				// editable picks the source: the panel's deep-copied list when editing, otherwise
				// the device's live events. The outer panel must set editable before building the
				// table, because the model constructor calls this method.
				if(editable) {
					eventList = localCopyOfEventList;
				}else {
					eventList = MAIN.device.getEvents();
				}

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
			 * Returns null for a row that is not in the map, and callers treat that as "no event".
			 */
			public Event getRowEvent(int row) {
				return rowToEventMap.get(row);
			}

			public Integer getEventRow(Event e) {
				return eventToRowMap.get(e);
			}


			@Override public String getColumnName(int col) { return ColumnCreator.getColumnList()[col].t; }

			@Override public int getRowCount() { return totalRows; }

			@Override public  int getColumnCount() { return ColumnCreator.getCountColumn(); }

			/**
			 * Only columns after the event name can be edited, and only in an editable panel. The
			 * name is at index 1 in both layouts, so columns 2 to 9 qualify.
			 */
			@Override
			public boolean isCellEditable(int row, int col) {

				if(Parameter.P_MODEM_UDP_TCP.getValue() == 0L) {
					if (col > ColumnCreator.getOrdialDefaultList(ColumnCreator.COL_CREATE_EVNT_NAME) && editable) {
						return true;
					} else {
						return false;
					}
				}else {
					if (col > ColumnCreator.getOrdialAcidList(ColumnCreator.COL_CREATE_EVNT_NAME) && editable) {
						return true;
					} else {
						return false;
					}
				}
			}

			@Override
			public Object getValueAt(int row, int col) {

				Event e = getRowEvent(row);
				if (e==null) return null;

				// When col is past the active list, for example after the layout parameter changed
				// while the JTable still has its old columns, a structure change is fired so the
				// table rebuilds its columns, and the cell gets null.
				if(col >= ColumnCreator.getColumnList().length) {
					fireTableStructureChanged();
					return null;
				}

				Channel ch;
				switch (ColumnCreator.getColumnList()[col]) {
				// LP is the 1-based row number, so row 0 shows "1".
				case COL_CREATE_LP: return ""+(row+1);
				// Underscores in the name are shown as spaces, so "A_B" shows as "A B".
				case COL_CREATE_EVNT_NAME: return ""+e.getPolishName().replaceAll("_", " ");
				case COL_CREATE_CODE_BASE: return e.getCodeFromPage(Event.BASE_PAGE).getStr();
				case COL_CREATE_CODE_USRS: return e.getCodeFromPage(Event.USER_PAGE).getStr();
				case COL_CREATE_EN_MASTER: return e.isEnabled();
				// Flag columns only choose the channel here; the shared isChEnabled call after the
				// switch returns their Boolean.
				case COL_CREATE_EN_BASE_GPRS: ch = Channel.BASE_GPRS; break;
				case COL_CREATE_EN_BASE_SMS: ch = Channel.BASE_SMS; break;
				case COL_CREATE_EN_USRS_G1_SMS: ch = Channel.USERG1_SMS; break;
				case COL_CREATE_EN_USRS_G2_SMS: ch = Channel.USERG2_SMS; break;
				case COL_CREATE_EN_USRS_G3_SMS: ch = Channel.USERG3_SMS; break;
				case COL_CREATE_CODE_ACID: return e.getAcid().getCidFrame(); // zwraca przygotowany frame cid
				default: return "internal error";
				}
				return e.isChEnabled(ch);
			}

			/**
			 * Writes a committed cell value into the row's Event and then fires a cell update;
			 * when the panel is not editable the call does nothing.
			 */
			@Override public void setValueAt(final Object value, int row, int column) {

				if(editable) {

					XPrintF.xprintfn("setValueAt(%d, %d)->event=%s",row,column,value.toString());

					final Event event;
					// The event is looked up through the table's current model rather than through
					// this instance.
					if ((event = ((CodesTableModel)table.getModel()).getRowEvent(row)) == null) return;

					// Columns before index 2 (LP and name) are rejected in both layouts, since the
					// base code and the ACID code both sit at index 2.
					if(Parameter.P_MODEM_UDP_TCP.getValue() == 0L) {
						if(column < ColumnCreator.getOrdialDefaultList(ColumnCreator.COL_CREATE_CODE_BASE)){
							return;
						}
					}else {
						if(column < ColumnCreator.getOrdialAcidList(ColumnCreator.COL_CREATE_CODE_ACID)){
							return;
						}
					}

					// przekaz wartosc do modelu
					switch(ColumnCreator.getColumnList()[column]) {
					case COL_CREATE_CODE_BASE: event.getCodeFromPage(Event.BASE_PAGE).setStr(value.toString()); break;
					case COL_CREATE_CODE_USRS: event.getCodeFromPage(Event.USER_PAGE).setStr(value.toString()); break;

					// Flag columns expect a Boolean value, while the two text code columns store
					// the value's toString.
					case COL_CREATE_EN_MASTER:	event.setEnabled(((Boolean)value)); break;
					case COL_CREATE_EN_BASE_GPRS: event.setChEnabled(Channel.BASE_GPRS, ((Boolean)value)); break;
					case COL_CREATE_EN_BASE_SMS: event.setChEnabled(Channel.BASE_SMS, ((Boolean)value)); break;
					case COL_CREATE_EN_USRS_G1_SMS: event.setChEnabled(Channel.USERG1_SMS, ((Boolean)value)); break;
					case COL_CREATE_EN_USRS_G2_SMS: event.setChEnabled(Channel.USERG2_SMS, ((Boolean)value)); break;
					case COL_CREATE_EN_USRS_G3_SMS: event.setChEnabled(Channel.USERG3_SMS, ((Boolean)value)); break;
					// For the ACID column the value is cast to InputCidDialog, and the CID is
					// stored only when the dialog reports it was accepted.
					case COL_CREATE_CODE_ACID: final InputCidDialog dialog = (InputCidDialog) value;
											   if(dialog.isAcceptState()) {
												   event.getCodeFromPage(Event.ACID_PAGE).setAcid(dialog.getAdemcoCid());
											   }
											   break;
					default: return;
					}

					fireTableCellUpdated(row, column);
				}

			}

		}

		// renderer
		public class CustomTableCellRenderer implements TableCellRenderer {

			/**
			 * Components are created lazily and reused for every cell this renderer paints;
			 * CodesTable gives each column its own renderer instance.
			 */
			JLabel lbl;
			JLabel hlbl;
			TextField txt;
			JCheckBox chk;
			JPanel panel;

			@Override
			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected, boolean hasFocus,int row, int column) {

				// Converts from view to model index, so a moved column is still rendered by its
				// model meaning.
				column = table.convertColumnIndexToModel(column);
				// ochrona
				if(column >= ColumnCreator.getColumnList().length) {
					return null;
				}

				// renderer dla naglowka
				if (row==-1) {
					// Header branch, since row is -1 for header cells. The tooltip is chosen by
					// column index only when the label is first created, which works because each
					// column owns its renderer. Column 2 gets the ACID tooltip or the base-code
					// one depending on the active layout, and column 0 gets none.
					if (hlbl==null) {
						hlbl = new JLabel();
						hlbl.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(GRID_COLOR,1),
								BorderFactory.createEmptyBorder(0, 4, 0, 4)));
						hlbl.setOpaque(true);
						hlbl.setPreferredSize(new Dimension(0,MAIN.dimH*2));

						switch(column) {
						case 1:  hlbl.setToolTipText(MAIN.language.getText(LanguageText.NazwaZdarzenia)); break;
						case 2:  hlbl.setToolTipText(ColumnCreator.getColumnList()[column] == ColumnCreator.COL_CREATE_CODE_ACID ? ColumnCreator.COL_CREATE_CODE_ACID.getToolTip() : MAIN.language.getText(LanguageText.DwuZnakowyKodWysylanyDoSerweraGPRSiSMS)); break;
						case 3:  hlbl.setToolTipText(MAIN.language.getText(LanguageText.KodWysylanySMSemDoUzytkownikow)); break;
						case 4:  hlbl.setToolTipText(MAIN.language.getText(LanguageText.GlobalneWlaczenieWylaczenieWysylkiZdarzen)); break;
						case 5:  hlbl.setToolTipText(MAIN.language.getText(LanguageText.CzyWysylacDoBazyPrzezGPRS)); break;
						case 6:  hlbl.setToolTipText(MAIN.language.getText(LanguageText.CzyWysylacDoBazyPrzezSMS)); break;
						case 7:  hlbl.setToolTipText(MAIN.language.getText(LanguageText.CzyWysylacSMSemDo1GrupUzytkownikow)); break;
						case 8:  hlbl.setToolTipText(MAIN.language.getText(LanguageText.CzyWysylacSMSemDo2GrupUzytkownikow)); break;
						case 9:  hlbl.setToolTipText(MAIN.language.getText(LanguageText.CzyWysylacSMSemDo3GrupUzytkownikow));break;
						default: break;
						}

					}
					hlbl.setText(value.toString());
					return hlbl;
				}

				// Selected rows are painted with the highlight colour, other rows white.
				Color color = isSelected ? SEL_BK_COLOR : BK_COLOR;
				switch(ColumnCreator.getColumnList()[column]) {
				case COL_CREATE_EN_MASTER:
				case COL_CREATE_EN_BASE_GPRS:
				case COL_CREATE_EN_BASE_SMS:
				case COL_CREATE_EN_USRS_G1_SMS:
				case COL_CREATE_EN_USRS_G2_SMS:
				case COL_CREATE_EN_USRS_G3_SMS:

					// The checkbox is wrapped in a panel with negative top and bottom border
					// insets, and both get the row colour on every call.
					if (chk==null) {
						chk = new JCheckBox();
						chk.setOpaque(true);
						chk.setMargin(new Insets(0,0,0,0));
						chk.setBorder(BorderFactory.createEmptyBorder());
						panel = new JPanel();
						panel.setOpaque(true);
						panel.add(chk);
						panel.setBorder(BorderFactory.createEmptyBorder(-2, 0, -2, 0));
					}
					panel.setBackground(color);
					chk.setBackground(color);
					// A null or non-Boolean value makes the cast throw; the exception is swallowed
					// and the checkbox keeps whatever state it last painted.
					try {
						chk.setSelected((Boolean)value);
					} catch (Exception e) { }
					return panel;


				case COL_CREATE_CODE_ACID:

					// lbl is shared with the default branch, so alignment, text and background are
					// set again on every call.
					if (lbl==null) {
						lbl = new JLabel();
						lbl.setOpaque(true);
						lbl.setBorder(BORDER_MARGIN);
					}
					lbl.setHorizontalAlignment(SwingConstants.RIGHT);

					Event event;
					// The ACID cell text is taken from the row's Event rather than from value;
					// value is only checked for null, which shows "null".
					if ((event = ((CodesTableModel)table.getModel()).getRowEvent(row)) == null) return lbl;

					lbl.setText(value==null?"null" : event.getAcid().getCidFrame());
					lbl.setBackground(color);
					return lbl;


				default:

					if (lbl==null) {
						lbl = new JLabel();
						lbl.setOpaque(true);
						lbl.setBorder(BORDER_MARGIN);
					}
					lbl.setHorizontalAlignment(SwingConstants.RIGHT);
					// LP, names and code strings all render as right-aligned text.
					lbl.setText(value==null?"null" : value.toString());
					lbl.setBackground(color);
					return lbl;

				}
			}
		}

		// editor
		@SuppressWarnings("serial")
		class CustomTableCellEditor extends AbstractCellEditor implements TableCellEditor {

			/**
			 * The panel is kept as a field so that the checkbox case can set it and the ACID case
			 * can return it again.
			 */
			private JPanel panel;
			private int row;
			private int column;

			private String str;
			private boolean en;

			/**
			 * Reads the value back from the model at the edited cell, converting the stored view
			 * row and column. The editor components write into the Event themselves, so this
			 * returns what they stored.
			 */
			@Override
			public Object getCellEditorValue() {
				return getModel().getValueAt(convertRowIndexToModel( row ), convertColumnIndexToModel( column ));
			}

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {

				// The view row and column are stored for getCellEditorValue.
				this.column = column;
				this.row = row;
				final int modelColumn = table.convertColumnIndexToModel(column);

				Color color = SEL_BK_COLOR;

				final Event event;
				// A row with no event gets no editor component.
				if ((event = ((CodesTableModel)table.getModel()).getRowEvent(row)) == null) return null;

				// The first switch takes a snapshot of the current value, str for code columns and
				// en for flag columns; any other column returns null.
				switch(ColumnCreator.getColumnList()[modelColumn]) {
				case COL_CREATE_CODE_BASE: str = event.getCodeFromPage(Event.BASE_PAGE).getStr(); break;
				case COL_CREATE_CODE_USRS: str = event.getCodeFromPage(Event.USER_PAGE).getStr(); break;
				case COL_CREATE_EN_MASTER:  en = event.isEnabled(); break;
				case COL_CREATE_EN_BASE_GPRS: en = event.isChEnabled(Channel.BASE_GPRS); break;
				case COL_CREATE_EN_BASE_SMS:  en = event.isChEnabled(Channel.BASE_SMS); break;
				case COL_CREATE_EN_USRS_G1_SMS: en = event.isChEnabled(Channel.USERG1_SMS); break;
				case COL_CREATE_EN_USRS_G2_SMS: en = event.isChEnabled(Channel.USERG2_SMS); break;
				case COL_CREATE_EN_USRS_G3_SMS: en = event.isChEnabled(Channel.USERG3_SMS); break;
				case COL_CREATE_CODE_ACID: str = event.getAcid().getCidFrame(); break;
				default: return null;
				}


				switch(ColumnCreator.getColumnList()[modelColumn]) {
				case COL_CREATE_CODE_BASE:
				case COL_CREATE_CODE_USRS:

					// Text editor for the base and user codes. Gaining focus disables the edit
					// dialog's buttons, except "Anuluj", until the edit ends.
					final JTextField txt = new TextField();
					txt.setEditable(editable);
					txt.setEnabled(editable);
					txt.setBorder(BORDER_EMPTY);
					txt.setOpaque(false);
					txt.addFocusListener(new FocusListener() {
						@Override public void focusGained(FocusEvent e) { setButtonsEnabledExceptCancelButton(CodesTablePanel.this.getGenericParamEditDialog().getComponents(), false);  }
						// Validates and writes the text: a base code must have exactly two
						// characters and a user SMS code must not be empty. On failure an error
						// dialog is shown and the method returns before the buttons are
						// re-enabled, so the dialog stays locked until valid text is entered.
						@Override public void focusLost(FocusEvent e) {

							if (ColumnCreator.getColumnList()[modelColumn]==ColumnCreator.COL_CREATE_CODE_BASE) {

								if (txt.getText().length()!=2) {

									JOptionPane.showMessageDialog(MAIN.frame,
											"Kod do bazy musi składać się z dwóch znaków",
											"Błąd podczas wprowadzania kodu",
											JOptionPane.ERROR_MESSAGE);
									return;
								}else {
									event.getCodeFromPage(Event.BASE_PAGE).setStr(txt.getText());
								}
							}
							if (ColumnCreator.getColumnList()[modelColumn]==ColumnCreator.COL_CREATE_CODE_USRS) {

								if (txt.getText().length()==0 ) {

									JOptionPane.showMessageDialog(MAIN.frame,
											"Treść sms nie może być pusta",
											"Błąd podczas treści sms",
											JOptionPane.ERROR_MESSAGE);

									return;
								}else {
									event.getCodeFromPage(Event.USER_PAGE).setStr(txt.getText());
								}
							}
							((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, modelColumn);
							// Reached only after a successful write; this releases the buttons
							// that were locked on focus gain.
							setButtonsEnabledExceptCancelButton(getGenericParamEditDialog().getComponents(), true);
						}
					});

					txt.setText(str);
					txt.setBackground(color);

					// The character limits match the validation above: 32 for user SMS text and 2
					// for the base code.
					if(ColumnCreator.getColumnList()[modelColumn] == ColumnCreator.COL_CREATE_CODE_USRS) {
						Common.setTextFieldCharsLimit(txt, 32);
					}else {
						Common.setTextFieldCharsLimit(txt, 2);
					}

					JPanel panel = new JPanel(new BorderLayout());
					panel.setBackground(SEL_BK_COLOR);
					panel.add(txt,BorderLayout.CENTER);
					return panel;

				case COL_CREATE_EN_MASTER:
				case COL_CREATE_EN_BASE_GPRS:
				case COL_CREATE_EN_BASE_SMS:
				case COL_CREATE_EN_USRS_G1_SMS:
				case COL_CREATE_EN_USRS_G2_SMS:
				case COL_CREATE_EN_USRS_G3_SMS:

					JCheckBox chk = new JCheckBox();
					chk.setMargin(new Insets(0,0,0,0));
					chk.setOpaque(true);
					// The flag editor writes the checkbox state into the Event when focus leaves
					// it, then fires a cell update for the model column.
					chk.addFocusListener(new FocusListener() {
						@Override
						public void focusGained(FocusEvent e) { }
						@Override
						public void focusLost(FocusEvent e) {

							switch(ColumnCreator.getColumnList()[modelColumn]) {
							case COL_CREATE_EN_MASTER: event.setEnabled(chk.isSelected()); break;
							case COL_CREATE_EN_BASE_GPRS: event.setChEnabled(Channel.BASE_GPRS, chk.isSelected()); break;
							case COL_CREATE_EN_BASE_SMS: event.setChEnabled(Channel.BASE_SMS, chk.isSelected()); break;
							case COL_CREATE_EN_USRS_G1_SMS: event.setChEnabled(Channel.USERG1_SMS, chk.isSelected()); break;
							case COL_CREATE_EN_USRS_G2_SMS: event.setChEnabled(Channel.USERG2_SMS, chk.isSelected()); break;
							case COL_CREATE_EN_USRS_G3_SMS: event.setChEnabled(Channel.USERG3_SMS, chk.isSelected()); break;
							default: break;
							}
							((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, modelColumn);
						}
					});


					this.panel = new JPanel();
					this.panel.setOpaque(true);
					this.panel.add(chk);
					this.panel.setBorder(BorderFactory.createEmptyBorder(-2, 0, -2, 0));
					this.panel.setBackground(color);
					chk.setBackground(color);
					// Starts from the snapshot en taken in the first switch.
					chk.setSelected(en);
					return this.panel;


				case COL_CREATE_CODE_ACID:

					// ACID codes are edited through an InputCidDialog built from the event's
					// current ACID data. After setVisible returns, the CID is stored only if the
					// dialog was accepted, and the cell is refreshed in either case.
					final InputCidDialog dialog = new InputCidDialog(event.getAcid());
					dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
					if(dialog.isAcceptState()) {
						event.getCodeFromPage(Event.ACID_PAGE).setAcid(dialog.getAdemcoCid());
					}
					((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, modelColumn);
					return this.panel;

				default: return null;
				}

			}
		}
	}

	/**
	 * A null sentinel: in a ButtonPanel action list it stands for a spacing strut rather than a
	 * button.
	 */
	public static final AbstractAction SEP = null;

	/** komponent do paska narzedzi */
	public static class ButtonPanel extends  JPanel {

		public static final boolean NAMED_BORDER = false;

		/**
		 * Adds a title label, then, in list order, a Button for each action and a strut of
		 * BUTTON_STRUT pixels for each SEP entry.
		 */
		public ButtonPanel(List<AbstractAction> actions, String title) {

			setBorder(Common.NegativeBorder(3, 3));
			add(new JLabel(title+": ", SwingConstants.RIGHT));

			for (AbstractAction action : actions) {
				if (action == SEP)
					add(Box.createHorizontalStrut(BUTTON_STRUT));
				else
					add(new Button(action));
			}
		}

	}

	/** nazwa akcji w panelu zdarzen */
	public static class CodesAction extends AbstractAction {

		/**
		 * Set from MAIN.get() at the start of each actionPerformed.
		 */
		private MAIN main;

		/**
		 * Each constant is a distinct instance, and actionPerformed tells them apart by identity,
		 * not by name. resetInDevice and hideLoadFromFile are not in allActions, so they are
		 * reachable only through the commands.
		 */
		public static CodesAction edit = new CodesAction(MAIN.language.getText(LanguageText.ZmienUstawienia));
		public static CodesAction readFromDevice = new CodesAction(MAIN.language.getText(LanguageText.OdczytajZUrzadzenia));
		public static CodesAction writeToDevice = new CodesAction(MAIN.language.getText(LanguageText.ZapiszDoUrzadzenia));
		public static CodesAction resetInDevice = new CodesAction("Fabryczne urządzenia");
		public static CodesAction loadFromFile = new CodesAction("Odczytaj z pliku");
		public static CodesAction hideLoadFromFile = new CodesAction("Cichy odczyt z pliku");
		public static CodesAction saveToFile = new CodesAction("Zapisz do pliku (.bin)");
		public static CodesAction resetInTerminal = new CodesAction(MAIN.language.getText(LanguageText.DomyslneWAplikacji));

		// List<AbstractAction> - w zaleznosci od trybu pracy (offline / full control)
		public static List<AbstractAction> allActions = MAIN.fullControl ?
		Arrays.asList(new AbstractAction[] {edit, SEP, readFromDevice, writeToDevice, SEP, loadFromFile, saveToFile, resetInTerminal}) :
		Arrays.asList(new AbstractAction[] {edit, SEP, readFromDevice, writeToDevice, SEP, resetInTerminal});

		/**
		 * This is the button row shown under the read-only table; it includes the file load and
		 * save actions only when MAIN.fullControl is set.
		 */
		public static ButtonPanel buildPanel() {
			return new ButtonPanel(allActions, MAIN.language.getText(LanguageText.KodyZdarzen));
		}

		public CodesAction() {
		}

		public CodesAction(String name) {
			super(name);
		}

		/**
		 * Records whether the commands below are currently registered with CMD.
		 */
		private static boolean isAdd2Commands = false;

		private static final String[] commands = new String[]{
				".codeSreadFromDevice",
				".codeSwriteToDevice",
				".codeSresetInDevice",
				".codeSloadFromFile",
				".codeShideLoadFromFile",
				".codeSsaveToFile",
				".codeSresetInTerminal",
		};

		/**
		 * Registers one CMD command per entry of commands, and each command calls the matching
		 * action's actionPerformed(null). If they were already registered, every registered
		 * command whose name matches an entry is first collected and then removed, so a repeated
		 * call replaces the commands instead of duplicating them. Removing only after the scan
		 * keeps the list unchanged while it is being walked.
		 */
		public static void addCmds(){

			if(isAdd2Commands){

				final List<Command> cmd2rem = new ArrayList<>();
				for(int i=0;i<CMD.getActionListener().getCmdsList().size();i++){
					for(int x=0;x<commands.length;x++){
						if(CMD.getActionListener().getCmdsList().get(i).getCmd().contentEquals(commands[x])){
							cmd2rem.add(CMD.getActionListener().getCmdsList().get(i));
							break;
						}
					}
				}
				for(Command command:cmd2rem){
					CMD.rem(command);
				}
				isAdd2Commands = false;
			}

			if(!isAdd2Commands){

				// The commands are registered in array order: read, write, device reset, load,
				// silent load, save, then the in-application defaults.
				CMD.add(new Command(commands[0]) {
					@Override
					public void execute(List<String> a) {
						readFromDevice.actionPerformed(null);
					}
				});
				CMD.add(new Command(commands[1]) {
					@Override
					public void execute(List<String> a) {
						writeToDevice.actionPerformed(null);
					}
				});
				CMD.add(new Command(commands[2]) {
					@Override
					public void execute(List<String> a) {
						resetInDevice.actionPerformed(null);
					}
				});
				CMD.add(new Command(commands[3]) {
					@Override
					public void execute(List<String> a) {
						loadFromFile.actionPerformed(null);
					}
				});
				CMD.add(new Command(commands[4]) {
					@Override
					public void execute(List<String> a) {
						hideLoadFromFile.actionPerformed(null);
					}
				});
				CMD.add(new Command(commands[5]) {
					@Override
					public void execute(List<String> a) {
						saveToFile.actionPerformed(null);
					}
				});
				CMD.add(new Command(commands[6]) {
					@Override
					public void execute(List<String> a) {
						resetInTerminal.actionPerformed(null);
					}
				});
				isAdd2Commands = true;
			}
		}


		/**
		 * Every branch, including edit and the file actions, needs a non-null MAIN and a live
		 * connection; otherwise an error is shown and nothing else happens.
		 */
		@Override public void actionPerformed(ActionEvent evt) {

			if ((main = MAIN.get()) == null) return;
			if (! MAIN.get().isConnected()) {

				JOptionPane.showMessageDialog(MAIN.frame,
						MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem),
						MAIN.language.getText(LanguageText.Blad),
						JOptionPane.ERROR_MESSAGE);
				return;
			}


			boolean update = false;
			// Opens an editable CodesTablePanel in a GenericParamEditDialog with special action 1,
			// which makes that panel's setParams write to the device when the dialog is accepted.
			if (this == edit) {
				GenericParamEditDialog dialog = new GenericParamEditDialog(main,
						MAIN.language.getText(LanguageText.ZmianaTablicyKodowZdarzen),
						MAIN.language.getText(LanguageText.ZmienTylkoWAplikacji),
						new CodesTablePanel(main,true),
						1);
				dialog.setVisible(true);

			} else if (this == readFromDevice){

				XPrintF.xprintfn(Common.colorGreen,"Rozpoczęto odczyt kodów - proszę czekać");

				// Steps in order: reset the firmware buffer with ComTask.resetFw, read the vital
				// settings, build the READ_CODES task, pause 500 ms, then execute it. Any
				// exception shows a read error, and ".codesTaskCmpl" runs whether or not the read
				// succeeded; the runnable is handed to a PleaseWaitDialog.
				final Runnable r = new Runnable() {

					@Override public void run() {
						try {
							// wystartuj wyczyszczenie bufora
							ComTask.resetFw();

							Common.executeTask(new ComParamTask(TaskId.READ_VITIAL_SETTINGS));

							// czytaj codes
							final ComCodesTask task = ComCodesTask.buildCodesTasks(TaskId.READ_CODES);
							Common.msleep(500);

							// wykonaj taski
							Common.executeTask(task);

						}catch(Exception e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(MAIN.frame,
									MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien),
									MAIN.language.getText(LanguageText.Blad),
									JOptionPane.ERROR_MESSAGE);
						}

						CMD.execute(".codesTaskCmpl");
					}
				};
				final PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
				pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.OdczytywanieUstawienProszeCzekac));
				pleaseWaitDialog.setVisible(true);


			}else if(this == writeToDevice) {

				XPrintF.xprintfn(Common.colorGreen,"Rozpoczęto zapis kodów - proszę czekać");
				// Follows the same steps as reading, without resetFw, with a 1000 ms pause and the
				// WRITE_CODES task. A RuntimeException shows a second localized message line under
				// the write error, and any other exception shows the write error alone.
				Runnable r = new Runnable() {
					@Override public void run() {

						try {
							Common.executeTask(new ComParamTask(TaskId.READ_VITIAL_SETTINGS));

							// zapisz kody
							final ComCodesTask task = ComCodesTask.buildCodesTasks(TaskId.WRITE_CODES);

							Common.msleep(1000);

							// wykonaj taski
							Common.executeTask(task);

						}catch(RuntimeException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(MAIN.frame,
									MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasZapisuUstawien)+"\n"+
									MAIN.language.getText(LanguageText.PrzekroczonoZakresPamieciKodwoZdarzenProszeOZmniejszenieIlosciZNakowWkolumnieSMSdoUzyk),
									MAIN.language.getText(LanguageText.Blad),
									JOptionPane.ERROR_MESSAGE);

						}catch(Exception e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(MAIN.frame,
									MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasZapisuUstawien),
									MAIN.language.getText(LanguageText.Blad),
									JOptionPane.ERROR_MESSAGE);
						}

						CMD.execute(".codesTaskCmpl");
					}
				};

				final PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
				pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.ZapisUstawienProszeCzekac));
				pleaseWaitDialog.setVisible(true);


			}else if (this == resetInDevice) {
				// Queues the vital-settings read and the RESET_CODES task on the communication
				// engine, then runs ".codesTaskCmpl" at once without waiting for them.
				main.comEngine.queueTask(TaskId.READ_VITIAL_SETTINGS);
				MAIN.getComEngine().queueTask(ComCodesTask.buildCodesTasks(TaskId.RESET_CODES));
				CMD.execute(".codesTaskCmpl");


			} else if (this == saveToFile) {

				// The file branches call CodesIO on MAIN's codes object and set update, so the
				// info line is refreshed at the end.
				final CodesIO codesIO = main.codes;
				codesIO.saveCodesToFile();
				update = true;
				CMD.execute(".codesTaskCmpl");

			} else if (this == loadFromFile) {

				final CodesIO codesIO = main.codes;
				codesIO.loadCodesFromFile();
				update = true;
				CMD.execute(".codesTaskCmpl");

			} else if (this == hideLoadFromFile) {

				final CodesIO codesIO = main.codes;
				codesIO.hideLoadCodesFromFile();
				update = true;
				CMD.execute(".codesTaskCmpl");


			} else if (this == resetInTerminal) {

				// After reading the vital settings and pausing 200 ms, builds a factory-default
				// Device and resets the codes through a CodesIO bound to that device.
				final Runnable r = new Runnable() {

					@Override public void run() {
						try {

							RShelper.printfRS("RSDEBUG resetInTerminal - kody zdarzen");

							Common.executeTask(new ComParamTask(TaskId.READ_VITIAL_SETTINGS));
							Common.msleep(200);

							// stworz nowe fabryczne ustawienia
							final Device defaultDevice = new GARTDefaultDevice().createDevice();

							// podpnij
							final CodesIO defaultCodes = new CodesIO(defaultDevice);
							defaultCodes.resetCodesToDefault();

						}catch(Exception e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(MAIN.frame,
									MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien),
									MAIN.language.getText(LanguageText.Blad),
									JOptionPane.ERROR_MESSAGE);
						}

						CMD.execute(".codesTaskCmpl");
					}
				};
				final PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
				pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.DomysleKodyZdarzenProszeCzekac));
				pleaseWaitDialog.setVisible(true);

				// update is set after the wait dialog's setVisible returns.
				update = true;
			}

			// updateInfo repopulates the rows only for branches that set update, while subUpdate
			// runs after every branch so the columns match the current layout parameter.
			if (update) MAIN.get().mainPanel.codesPanel.updateInfo();

			MAIN.get().mainPanel.codesPanel.subUpdate();
		}
	}

	/** przycisk on / off line */
	public static class ToggleOnlineButton extends JToggleButton implements Common.Listener {

		/**
		 * Registers with the monitor and calls stateChanged once, so the first selection and
		 * tooltip match the current online mode.
		 */
		public ToggleOnlineButton(Action action) {
			super(action);
			MAIN.get().getMonitor().addListener(this);
			stateChanged(null, null, null);
		}

		/**
		 * Inverts the online mode in MAIN; the button's own state is set later through
		 * stateChanged.
		 */
		public void changeState() {
			boolean en = MAIN.get().getOnlineMode();
			MAIN.get().setOnlineMode(!en);
		}

		/**
		 * The Swing changes are wrapped in runOnEDT so they run on the event dispatch thread,
		 * whichever thread sends the notification. The tooltip adds whether the monitor reports
		 * delayed communication.
		 */
		@Override public void stateChanged(Object task, Object oldState, Object newState) {
			Runnable r = new Runnable() {

				@Override public void run() {
					setSelected(MAIN.get().getOnlineMode());
					setToolTipText(MAIN.language.getText(LanguageText.IstniejePolaczenieWsiSkZUrzadzeniem) +
							(MAIN.get().getMonitor().isComDelayed()?" (wysyłanie danych)": " (wysyłania danych nie ma obecnie)"));

				}
			};
			Common.runOnEDT(r);
		}

	}

	// jest wyswietlaa / niewyswietlana
	public static CodesTablePanelInfo txtInfo = new CodesTablePanelInfo();

	// tablica kodow
	private CodesTable table;

	/**
	 * Fixed at construction; it decides the model's data source, whether cells can be edited, and
	 * which extra components are added.
	 */
	private final boolean editable; // czy dane mozna edytowac

	/**
	 * Fixed preferred size of 900 by 300 pixels.
	 */
	@Override public Dimension getPreferredSize() { return new Dimension(900,300); }

	// kolory tabeli
	private static final int W = 50;
	private static final int BUTTON_STRUT = 5;
	private static final Color GRID_COLOR = new Color(139, 139, 139);
	private static final Color BK_COLOR = Color.WHITE;
	private static final Color SEL_BK_COLOR = new Color(139, 223, 204);
	private static final int PARENT_ROW_HEIGHT = 20;
	private static final Font TABLE_FONT = new Font("SansSerif", Font.PLAIN, 11);
	private static final Border BORDER_EMPTY = BorderFactory.createEmptyBorder();
	private static final Border BORDER_MARGIN = BorderFactory.createEmptyBorder(0, 4, 0, 4);


	/**
	 * Deep copies of the device events; an editable panel edits these copies and setParams passes
	 * the list to the device.
	 */
	private List<Event> localCopyOfEventList;

	final CodesTablePanel codesTablePanelReference = this;

	// konstruktor
	public CodesTablePanel(MAIN main, boolean editable) {

		// The copies are made before the table exists, because the model constructor reads this
		// list through populateMap.
		localCopyOfEventList = new ArrayList<Event>(MAIN.device.getEvents().size());
		Iterator<Event> itr = MAIN.device.getEvents().iterator();
		while(itr.hasNext()) {
			localCopyOfEventList.add(itr.next().getDeepCopy());
		}

		if(editable) {
			setMinimumSize(new Dimension(900, 400));
		}

		setLayout(new BorderLayout());
		this.editable = editable;

		setOpaque(true);

		// The model fills its rows during construction, so editable and localCopyOfEventList must
		// already be set at this point.
		table = new CodesTable();

		if(editable) {
			new CodesTableSelectAllTool(table);
		}

		add(new JScrollPane(table), BorderLayout.CENTER);

		if(!editable) {
			// Read-only panel: the status line and action buttons go below the table. txtInfo is
			// static, and a Swing component has only one parent, so a second read-only panel takes
			// it away from the first.
			Box box = Box.createVerticalBox();
			box.add(Box.createVerticalStrut(2));
			box.add(txtInfo);
			box.add(Box.createVerticalStrut(2));
			box.add(CodesAction.buildPanel());
			JPanel buttons;
			box.add(buttons = new JPanel());
			buttons.setLayout(new FlowLayout());
			add(box, BorderLayout.SOUTH);
		}

	}

	/**
	 * txtInfo is static, so this sets the status line shared by all panels.
	 */
	public static void setStatusText(TableStatus status) {
		txtInfo.setInfo(status);
	}

	public void updateInfo() {

		// Repopulates the row maps and then fires a data change on the event dispatch thread, so
		// the rows follow the current event list and isTrx flags.
		Runnable r = new Runnable() {
			@Override public void run() {
				final CodesTable.CodesTableModel ctm = (CodesTable.CodesTableModel)table.getModel();
				ctm.populateMap();
				((AbstractTableModel) table.getModel()).fireTableDataChanged();
			}
		};

		Common.runOnEDT(r);
	}


	@Override
	public void setParams() {
		// Hands the edited list to the device and marks the codes modified. Special action 1, as
		// set by the edit action, then writes the codes to the device; otherwise only the table is
		// refreshed.
		MAIN.device.setEvents(localCopyOfEventList);
		if(getSpecialAction() == 1) {
			XPrintF.xprintfn("Special: " +getSpecialAction());
			CodesIO.setModified();
			CodesAction.writeToDevice.actionPerformed(null);
		}else {
			CodesIO.setModified();
			updateInfo();
		}
	}

	/**
	 * The order matters: the structure change rebuilds columns for the active layout, setRenderes
	 * re-attaches widths, renderers and editors, updateInfo repopulates the rows, and the data
	 * change repaints them.
	 */
	public void subUpdate() {
		((AbstractTableModel) table.getModel()).fireTableStructureChanged();
		table.setRenderes();
		updateInfo();
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
		return;
	}
	@Override public void update(boolean changed) {
		// The base update runs first, then the rows are repopulated and repainted.
		super.update(changed);
		updateInfo();
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
	}


	/* Iterate over all the components recursively and enable them,if they are not with "Anuluj". */
	public static void setButtonsEnabledExceptCancelButton(Component[] components,boolean enabled) {
	  // Walks the component tree depth-first. Each JButton whose text is not "Anuluj" is enabled
	  // or disabled, with a hint tooltip while disabled and no tooltip when enabled.
	  for (Component component: components) {
	      if (component instanceof Container) {
	    	  setButtonsEnabledExceptCancelButton(((Container) component).getComponents(),enabled); //Recursive call.
	          if (component instanceof JButton) {
	        	  if(!((JButton) component).getText().equals("Anuluj")){ // nie ruszaj tego cancela
	        		  ((JButton) component).setEnabled(enabled);
	        		  ((JButton) component).setToolTipText(enabled?null:MAIN.language.getText(LanguageText.NajpierwZakonczEdycjeKodowZdarzen));
	        	  }
	          }
	      }
	  }
	}

}

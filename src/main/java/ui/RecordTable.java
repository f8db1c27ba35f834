/*
 * Displays the recorder's records newest first in a read-only table and highlights the records
 * related to the one the user clicks. reload takes the database list, reverses it and restores the
 * selected row by record address. The model and the renderer both read the shared recordList by
 * row index. A mouse press rebuilds relatedRecordList from alarm addresses, SMS numbers and SMS
 * data chains, then fires an update for every cell. The renderer then colours related rows cyan,
 * bad-CRC cells red and system-reset rows red.
 */
package ui;

import codes.Event;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import rep.Database;
import rep.Record;
import rep.RecordReport;

import util.Common;
import util.XPrintF;

public class RecordTable extends JTable {

	/**
	 * Built once when the class is initialised, so the language must already be set, and later
	 * language changes don't reach the headers.
	 */
	static final String[] columnNames 	= {MAIN.language.getText(LanguageText.Indeks), 
		MAIN.language.getText(LanguageText.CzasLokalny), 
		MAIN.language.getText(LanguageText.Typ), 
		MAIN.language.getText(LanguageText.Informacje), 
		"Czas UTC", "CRC", "Adres"};

	/**
	 * One width per column, in column order; the constructor indexes columns by this array, so its
	 * length must match columnNames.
	 */
	static final int []	tableColWidths 		= {20, 120, 150, 360, 120, 90, 70};
	static final Font 	tableFont           = new Font("SansSerif", Font.PLAIN, 11);

	/**
	 * Filled by the mouse listener and read by the renderer on every paint; the clicked record
	 * itself is removed from it.
	 */
	private List<Record> relatedRecordList = Collections.synchronizedList(new ArrayList<Record>());

	List<Record> recordList = new ArrayList<Record>();

	public class MyTableCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value,boolean isSelected,boolean hasFocus,int row,int column) 
		{
			// DefaultTableCellRenderer keeps any colour set here as its unselected background, so
			// it is cleared first; otherwise a red or cyan from an earlier row would stick to
			// later rows of the same column.
			setBackground(null);
			super.getTableCellRendererComponent(
					table,value,isSelected,hasFocus,row,column);
			setText(String.valueOf(value));

			Record r = recordList.get(row);
			// subloging as a hardware reset
			Event.Id rid = Event.Id.get(r.key);
			// Only unselected reset rows turn red; a selected one keeps the selection colour.
			if (rid != null && rid == Event.Id.Reset_systemu && !isSelected) {
				setBackground(Common.colorRedCellBackground);
			}

			if (!r.crcOk()) {
				if (column == 5) {
					setBackground(Color.RED);
				}
			}
			// podswietlanie komorek z informacjami zawiazanymi z wybranym rekordem w tabeli
			if (relatedRecordList.contains(r)) {
				// Applied last, so cyan overrides both red cases.
				setBackground(Color.CYAN);
			}
			return this;
		}
	}

	class RecordTableModel extends AbstractTableModel {

		public RecordTableModel() {
		}

		public String getColumnName(int col) {
			return columnNames[col].toString();
		}

		public int getRowCount() { 
			return recordList.size();
		}

		public int getColumnCount() { 
			return columnNames.length; 
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Object getValueAt(int row, int col) {
			Record r = recordList.get(row);
			if (r == null) {
				return null;
			}
			switch(col) {
			case 0: return r.getIndex();
			case 1: return r.getTimestamp();
			case 2: return r.getEvent();
			case 3: return r.getInfo();
			case 4: return r.getUtcTimestamp();
			case 5: return r.crcCaption();
			case 6: return r.getAddress();
			}
			return null;
		}

		public void setValueAt(Object value, int row, int col) {
		}

	}

	class TableMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			int KEY_SMS_DATA = 0x7E;
			int KEY_SMS_TEXT = 0x7F;
			
			long[]idxSmsDataParts = new long[10];
			
			// An empty table or a click below the last row returns early and leaves the previous
			// highlighting as it was.
			if(recordList.size() == 0)
				return;
			int tRow = rowAtPoint(e.getPoint());
			if(tRow < 0)return;
			/*
			 * Locate the Record Selected
			 */
			long numbercmgscds_r = 0;
			boolean ifcds = false;
			
			Record r = recordList.get(tRow);
			
			Record currentRecord = r;
			
			r.reportRaw(true);
			
			XPrintF.xprintfn(r.getEvent() + " " + r.getInfo());
			// czyszczenie poprzednio znalezionych rekordow
			relatedRecordList.clear();
			// index is the record index that related rows must share, smsnb holds the SMS number
			// of 0x9F records, and iscds switches the scan below to matching by SMS number.
			long index 	= 0;
			long smsnb	= 0;
			boolean iscds = false;
			// A report row is keyed by the record at its alarm address; if none is found the
			// method returns with the highlight cleared but no repaint.
			if (r instanceof RecordReport) {
				r = Database.LocateAddr(((RecordReport) r).getAlarmAddr());
				if (r == null) {
					System.err.println("return RecordReport");
					return;
				}
				index = r.idx;
				System.err.println("RecordReport INDEX: " + index);
			} else if (r instanceof Record) {
				// For other records the data field is looked up as an address, and the record
				// found there supplies the key index.
				Record alarmRec = Database.LocateAddr(r.data);
				if (alarmRec != null) {
					System.err.println("RECORD INDEX: " + alarmRec.idx);
					index = alarmRec.idx;
					// Numer SMS
					if (r.key == 0x9F)
					{
						iscds			= true;
						// pobranie numeru sms
						smsnb = (r.raw[7] & 0xFFFL);
						System.err.println("SMSnr: " + smsnb);
					}
					else if (r.key == KEY_SMS_TEXT) {
						// teraz odszukanie danych
						long datax = alarmRec.data;
						int p = 0;
						idxSmsDataParts[p++] = index;
						index = -1;
						while (datax != 0 && p < idxSmsDataParts.length) {
							Record smsData = Database.LocateAddr(datax);
							if (smsData == null || smsData.key != KEY_SMS_DATA) {
								break;
							}
							idxSmsDataParts[p++] = smsData.idx;
							datax = smsData.data;
						}
					}
				} else {
					
					// With no target record, a 0x9F record still matches by SMS number, and any
					// other record becomes the key through its own index.
					if (r.key == 0x9F)
					{
						iscds = true;
						// pobranie numeru sms
						smsnb = (r.raw[7] & 0xFFFL);
						System.err.println("SMSnr: " + smsnb);
					} else {
						index = r.idx;
						System.err.println("RECORD 2 INDEX: " + r.idx);
					}
					
				}
			}
			relatedRecordList.clear();
			// pokolorowanie wszystkich pogodzonych z wybranym rekordem
			int x = 0;
			// The branches are tried in order, and the first one that matches adds the row.
			for (Record record : recordList) {
				if (record instanceof RecordReport) {
					Record copy = record;
					copy = Database.LocateAddr(((RecordReport) copy).getAlarmAddr());
					if (copy != null && copy.idx == index && !iscds) {
						relatedRecordList.add(record);
					}
				} else if (record instanceof Record) {
					Record alarmRec2 = Database.LocateAddr(record.data);

					if ((index == record.idx) && (record.key != 0x9F) && (!iscds))
					{	
						relatedRecordList.add(record);
					}
					
					else if ((alarmRec2 != null) && (record.key == 0x9F) && (((record.raw[7] >> 12) & 0x0F) != 2) && (index == alarmRec2.idx) && (!iscds))
					{
						// A 0x9F row joins through its target's index only when bits 12 to 15 of
						// raw[7] are not 2.
						relatedRecordList.add(record);
					} 
					else if (alarmRec2 != null && index == alarmRec2.idx && record.key != 0x9F && (!iscds)) 
					{
						relatedRecordList.add(record);
					}
					else if (record.key == 0x9F && smsnb == (record.raw[7] & 0xFFFL) && iscds)
					{
						relatedRecordList.add(record);
					}
					 else if (x < idxSmsDataParts.length && idxSmsDataParts[x] != 0) {
						// Parts are matched in stored order: x advances only on a hit, so a part
						// listed before its predecessor in the table is missed.
						if (idxSmsDataParts[x] == record.idx) {
							// znaleziono zawartosc sms z czesciami
							relatedRecordList.add(record);
							x++;
						}
					}
				}
			}
			// The clicked row is taken out so that only the other related rows turn cyan.
			relatedRecordList.remove(currentRecord);

				TableModel tableModel = getModel();
				RecordTableModel rtm = (RecordTableModel) tableModel;
				// One update per cell, rows times 7 columns, makes the renderer recolour every
				// row, including rows that lost their highlight.
				for (int j = 0; j < rtm.getRowCount(); j++) {
					for (int i = 0; i < rtm.getColumnCount(); i++) {
						rtm.fireTableCellUpdated(j, i);
					}
				}
		}
	}

	/**
	 * 1.Tworzenie Table Model<br>
	 * 2.Ustawienie wysokości rekordu na 20<br>
	 * 3.Ustawienie szerokości kolumn<br>
	 * 4.Ustawienie typu selekcji
	 * 5.Koloryzowanie wierszy<br>
	 * 6.Ustawienie fontow
	 * 7.Dodanie listenera
	 */
	public RecordTable() 
	{
		/*
		 * Build the Table
		 */
		// 1.
		setModel(new RecordTableModel());
		// 2.
		setFillsViewportHeight(true);
		setRowHeight(20);
		// 3.
		for(int i = 0; i < tableColWidths.length; i++)
			getColumnModel().getColumn(i).setPreferredWidth(tableColWidths[i]);
		// 4.
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		setShowVerticalLines(true);
		setShowHorizontalLines(false);

		// 7.
		addMouseListener(new TableMouseListener());
		// 4. i 6.
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setFont(tableFont);


		// 5. renderer dla kazdej kolumny
		java.util.Enumeration<TableColumn> en = getColumnModel().getColumns();
		while(en.hasMoreElements()) {
			TableColumn tc = en.nextElement();
			// Each column gets its own renderer instance, and every one reads recordList and
			// relatedRecordList directly.
			tc.setCellRenderer(new MyTableCellRenderer());
		}
	}

	public void reload() {
		/*
		 * Save the pointer to the model cursor position
		 */
		int i = getSelectedRow();
		// The selected record is saved before the list is replaced, because the old row index
		// won't point to it afterwards.
		Record r = null;
		if(i >= 0) {
			r = recordList.get(i);
		}
		/*
		 * Reload the Records list
		 */
		recordList = Database.getRecordList();
		// do odwroconej kolejnosci
		Collections.reverse(recordList);
		/*
		 * Fire the update
		 */
		((AbstractTableModel)getModel()).fireTableDataChanged();
		/*
		 * Recover the model cursor position
		 */
		if(r != null) {
			// Matching is by address; if several rows share it, the last one ends up selected
			// because each call replaces the single selection.
			for(i = 0; i < recordList.size(); i++) {
				if(recordList.get(i).address == r.address) {
					setRowSelectionInterval(i, i);
				}
			}
		}
	}

	public String getToolTipText(MouseEvent mouseEvent) {
		int row = rowAtPoint(mouseEvent.getPoint());
		if (row >= 0 && row <= recordList.size() - 1) {
			Record r = recordList.get(row);
			if (r == null)
				return null;
			// SMS text records always show their system-state text; other records show it only in
			// full-control mode.
			if (r.getRecordEvent() == Event.Id.SMS_Text)
				return r.getSystemStateInfo();
			// pozostale tylko w trybie pelnej kontroli
			if (!MAIN.fullControl)
				return null;
			return r.getSystemStateInfo();
		}
		return null;
	}
}

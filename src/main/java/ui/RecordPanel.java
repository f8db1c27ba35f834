/*
 * Shows the device's record log in a table and lets the user start a readout from the device,
 * clear the application's copy, and save it to or load it from a .streg file; in fullControl mode
 * it also generates test alarms, picks the sort order and shows which device name the records came
 * from. A readout clears Database, reloads the table, then enableReadout starts Database readout
 * and shows a RecordPleaseWaitDialog. A .streg file holds three serialized objects in fixed order:
 * the device name String, a List of long[] packed records, and a long[5] of database and firmware
 * parameters. readClicked reads them back in that order through a stream that accepts only a few
 * classes, checks every type, then replaces the database contents and those parameters.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import rep.Database;
import rep.Parameter;
import rep.Record;

import ui.components.AbstractParamPanel;

import util.Settings;
import util.XPrintF;

public class RecordPanel extends AbstractParamPanel{



	final MAIN main;
	public boolean reading;
	public JButton btnReadRecords;
	/**
	 * Static and created only when MAIN.fullControl is true; it stays null otherwise, so each use
	 * is guarded by that flag.
	 */
	public static JLabel StatDevRecod;
	JComboBox<String> cmbSort;
	public RecordTable recordTable = new RecordTable();

	private JButton saveToFileButton;

	/** Button służący do wczytywania zawartości rejestratora z pliku w formacie binarnym. */
	private JButton readFromFileButton;
	
	/**
	 * Each action picks its behaviour by comparing identity with the four public action fields.
	 */
	public class ButtonAction extends AbstractAction {

		public ButtonAction(String name){
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if(this==actionAddAlarm) {
				XPrintF.xprintfn("ADD ALARM");
				// The command value is stored in the parameter and queued to be written before the
				// execute task is queued.
				Parameter.setNumParam(Parameter.MODEM_COMMAND, 5493L);
				main.comEngine.queueTask(TaskId.WRITE_MODEM_COMMAND);
				main.comEngine.queueTask(TaskId.MODEM_EXECUTE_COMMAND);
			} else if(this==actionAdd100Alarms) {
				Parameter.setNumParam(Parameter.MODEM_COMMAND, 5495L);
				main.comEngine.queueTask(TaskId.WRITE_MODEM_COMMAND);
				XPrintF.xprintfn("ADD 100 ALARMS");
				// Command 5495 is written once and then the execute task is queued ten times.
				for(int i=0; i<10; ++i) {
					main.comEngine.queueTask(TaskId.MODEM_EXECUTE_COMMAND);
				}
			} else if(this==actionRead){
				// A device counts as connected through either the connection flag or an open TCP
				// transport.
				boolean connected = MAIN.isConnected.get() || (MAIN.get().tcpTransport != null && MAIN.get().tcpTransport.isOpen());
				// With neither link up, enableReadout shows the no-connection error and starts
				// nothing.
				if(!connected) { enableReadout(); return; }
				
				// Clearing and reloading empties the table before enableReadout starts a new
				// readout.
				Database.clear();
				
				recordTable.reload();
				if(MAIN.fullControl) StatDevRecod.setText("Odczytano rejestrator wersji nadajnika: " +Settings.deviceName);
				enableReadout();
				
					
			} else if(this==actionClear) {
				Database.clear();
				recordTable.reload();
				if(MAIN.fullControl) StatDevRecod.setText("Odczytano rejestrator wersji nadajnika: --");
			}
		}

	}

	public ButtonAction actionAddAlarm = new ButtonAction("Generuj alarm");
	public ButtonAction actionAdd100Alarms = new ButtonAction("Generuj 100 alarmów");
	public ButtonAction actionRead = new ButtonAction(MAIN.language.getText(LanguageText.OdczytajRejestrator));
	public ButtonAction actionClear = new ButtonAction(MAIN.language.getText(LanguageText.WyczyscRejestratorWAplikacji));

	public RecordPanel(MAIN main){
		this.main = main;

		setLayout(new BorderLayout());
		add(new JScrollPane(recordTable), BorderLayout.CENTER);
		if(!MAIN.fullControl) {
			// Columns are looked up by header text, so these names must match RecordTable's
			// headers or JTable.getColumn throws IllegalArgumentException.
			recordTable.removeColumn(recordTable.getColumn("Adres"));
			recordTable.removeColumn(recordTable.getColumn("CRC"));
			recordTable.removeColumn(recordTable.getColumn("Czas UTC"));
		}
		JPanel buttonPanel = new JPanel();
		add(buttonPanel, BorderLayout.SOUTH);
		btnReadRecords = new JButton(actionRead);

		buttonPanel.setLayout(new FlowLayout());
		//Add alarm buttons only under full control
		if(MAIN.fullControl) buttonPanel.add(new JButton(actionAddAlarm));
		if(MAIN.fullControl) buttonPanel.add(new JButton(actionAdd100Alarms));
		buttonPanel.add(btnReadRecords);
		buttonPanel.add(new JButton(actionClear));

		buttonPanel.add(saveToFileButton = new JButton(MAIN.language.getText(LanguageText.ZapiszdoPliku)));
		buttonPanel.add(readFromFileButton = new JButton(MAIN.language.getText(LanguageText.WczytajZPliku)));
		saveToFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveClicked();
			}
		});
		readFromFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				readClicked();
			}
		});

		// Index 0 maps to Database.indexSort true and index 1 to false, and the initial selection
		// follows the current flag.
		if(MAIN.fullControl) buttonPanel.add(cmbSort =new JComboBox<String>(Arrays.asList("  Porządek indeksów", "  Porządek adresów").toArray(new String[0])));
		if(MAIN.fullControl) cmbSort.setSelectedIndex(Database.indexSort ? 0 : 1);
		if(MAIN.fullControl) cmbSort.setEditable(false);
		if(MAIN.fullControl) StatDevRecod = new JLabel("StatDevRecod");
		if(MAIN.fullControl) buttonPanel.add(StatDevRecod);
		if(MAIN.fullControl) StatDevRecod.setText("Odczytano rejestrator wersji nadajnika: --");
		
		if(MAIN.fullControl) cmbSort.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean curIdxSort = Database.indexSort;
				boolean newIdxSort = cmbSort.getSelectedIndex() == 0;
				// The table reloads only when the choice differs from the current sort mode.
				if(curIdxSort != newIdxSort) {
					Database.indexSort = newIdxSort;
					recordTable.reload();
				}
			}
		});
	}

	protected void saveClicked() {
		List<long[]> list = MAIN.get().database.getAllRecordsBin();
		// Nothing to save: a warning is shown and no file dialog opens.
		if(list.size() == 0){
			JOptionPane.showMessageDialog(MAIN.frame,  MAIN.language.getText(LanguageText.NieOdczytanoRejestartora), MAIN.language.getText(LanguageText.Blad), JOptionPane.WARNING_MESSAGE);
			return;
		}

		JFileChooser fc = new JFileChooser(); 
		fc.setCurrentDirectory(new File(System.getProperty("user.dir"))); 
		fc.setFileHidingEnabled(true); 
		fc.setDialogTitle(MAIN.language.getText(LanguageText.ZapisZawartosciRejestartora));
		FileFilter filter = new FileNameExtensionFilter("*.streg", "streg");
		fc.setFileFilter(filter);
		fc.setFileFilter(filter);
		int res = fc.showSaveDialog(MAIN.frame);
		if(res != JFileChooser.APPROVE_OPTION) return;

		File file = fc.getSelectedFile();
		//Dodajmy rozszerzenie .streg
		String streg = "streg";
		// Adds the extension only while the .streg filter is selected, e.g. "log" becomes
		// "log.streg", while "log.streg" is left as is.
		if(!file.getName().endsWith("." + streg) && fc.getFileFilter() instanceof FileNameExtensionFilter){
			file = new File(file.getAbsolutePath() + "." +streg);
		}

		// Obsluga istniejacego juz pliku
		if(file.exists()){
			Object[] buttons = {MAIN.language.getText(LanguageText.Tak),
					MAIN.language.getText(LanguageText.Nie)};
			int result = JOptionPane.showOptionDialog(MAIN.frame,
					MAIN.language.getText(LanguageText.Plik)+" "+file.getAbsolutePath()+" "+MAIN.language.getText(LanguageText.JuzIstniejeCzyChceszNadpisacTenPlik),
					MAIN.language.getText(LanguageText.NadpisacPlik),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					buttons,
					buttons[1]);
			// Index 0 is the yes button; the no button or closing the dialog, which returns -1,
			// cancels the save.
			if(result != 0) return;
		}

		// Dodatkowy wektor wazniejszych parametrow urzadzenia
		long[] vitialSettings = new long[5];
		//Sa to parametry
		//00 * Parameter.DB_NEXT_IDX, 
		//01 * Parameter.DB_FREE_RECORD, 
		//02 * Parameter.DB_START, 
		//03 * Parameter.DB_END,
		//04 * Parameter.SYS_FIRMWARE_REVISION
		vitialSettings[0] = Parameter.DB_NEXT_IDX.value;
		// The order of these five values must match the indexes readClicked uses when restoring
		// them.
		vitialSettings[1] = Parameter.DB_FREE_RECORD.value;
		vitialSettings[2] = Parameter.DB_START.value;
		vitialSettings[3] = Parameter.DB_END.value;
		vitialSettings[4] = Parameter.SYS_FIRMWARE_REVISION.value;

		ObjectOutputStream oos = null;
		try{
			// The write order of name, record list and settings must match the read order in
			// readClicked.
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(Settings.deviceName);
			oos.writeObject(list);
			oos.writeObject(vitialSettings);
			oos.flush();
		}catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(MAIN.frame,  MAIN.language.getText(LanguageText.BladPodczasZapisuDopliku), MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				// Errors while closing are ignored so they do not replace the message already
				// shown.
				if(oos != null) oos.close();
			} catch (IOException e) {
			}
		}
	}

	protected void readClicked() {
		JFileChooser fc = new JFileChooser(); 
		fc.setCurrentDirectory(new File(System.getProperty("user.dir"))); 
		fc.setFileHidingEnabled(true); 
		fc.setDialogTitle(MAIN.language.getText(LanguageText.PodajPlikZZawartosciaRejestartora));
		fc.setFileFilter(new FileNameExtensionFilter("*.streg", "streg"));
		int res = fc.showOpenDialog(MAIN.frame);
		if(res != JFileChooser.APPROVE_OPTION) return;

		File file = fc.getSelectedFile();
		// The chooser filter does not stop a typed name, so the extension is checked again here.
		if(!file.getName().endsWith(".streg")){
			JOptionPane.showMessageDialog(MAIN.frame,  MAIN.language.getText(LanguageText.WybierzPlikZRozszerzeniem)+" *.streg", "Błąd", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(!file.exists()){
			JOptionPane.showMessageDialog(MAIN.frame,  MAIN.language.getText(LanguageText.PlikOPodanejSciezceNieIstnieje), MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
			return;
		}

		ObjectInputStream ois = null;
		try{
			ois = openRecordStream(file);
			Object deviceName = ois.readObject();
			Object records = ois.readObject();
			Object vitals = ois.readObject();
			// Every structural mismatch is raised as ClassNotFoundException so it ends in the same
			// "not a record file" message.
			if(!(deviceName instanceof String)) throw new ClassNotFoundException();
			if(!(records instanceof List)) throw new ClassNotFoundException();
			if(!(vitals instanceof long[])) throw new ClassNotFoundException();
			@SuppressWarnings("unchecked") List<Object> list = (List<Object>) records;
			// An empty list is treated as an invalid file, and every element must be a long[].
			if(list.size() == 0){
				throw new ClassNotFoundException();
			} else {
				for(Object obj : list){
					if(obj instanceof long[]) continue;  //Tutaj powinny byc wektory liczb ze spakowanym rekordem
					throw new ClassNotFoundException();
				}
			}

			// Outside fullControl, a file saved for a different device name is refused;
			// fullControl accepts any name and shows it in the status label.
			if(!((String) deviceName).equals(Settings.deviceName)&& !MAIN.fullControl) {
				JOptionPane.showMessageDialog(MAIN.frame,  MAIN.language.getText(LanguageText.WybranyPlikJestZapisemRejestratoraUrzadzenia)+" "+(String) deviceName, MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
				return;
			} else {

				if(MAIN.fullControl) StatDevRecod.setText("Odczytano rejestrator wersji nadajnika: " +(String) deviceName);

			}

			long[] vitialSettings = (long[]) vitals;			
			// Exactly five values are required, matching what saveClicked writes.
			if(vitialSettings==null || vitialSettings.length!=5) {
				throw new ClassNotFoundException();
			}

			// Database and parameters change only after every check has passed; each long[] is
			// rebuilt through Record.newRecord and the table reloads at the end.
			Database.clear();
			MAIN.getDatabase().startReadout();
			Parameter.DB_NEXT_IDX.value = vitialSettings[0];
			Parameter.DB_FREE_RECORD.value = vitialSettings[1];
			Parameter.DB_START.value = vitialSettings[2];
			Parameter.DB_END.value = vitialSettings[3];
			Parameter.SYS_FIRMWARE_REVISION.value = vitialSettings[4];
			for(Object obj : list){
				long[] bin =  (long[]) obj;
				MAIN.get().database.add(Record.newRecord(bin));
			}
			main.mainPanel.recordPanel.recordTable.reload();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(MAIN.frame,  MAIN.language.getText(LanguageText.WybranyPlikJestZapisemRejestratoraUrzadzenia), "Błąd", JOptionPane.ERROR_MESSAGE);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(MAIN.frame,  MAIN.language.getText(LanguageText.WybranyPlikJestZapisemRejestratoraUrzadzenia), "Błąd", JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				if(ois != null) ois.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Opens a stream whose resolveClass accepts only long arrays, String, Object arrays and
	 * classes directly in java.util. Traced: "[J" becomes "J" as an array and passes;
	 * "[Ljava.lang.Object;" becomes "java.lang.Object" as an array and passes;
	 * "java.util.ArrayList" passes; "java.util.concurrent.X" fails because of the extra dot; a
	 * plain "java.lang.Object" fails because it is not an array. Proxy classes are always refused.
	 * A refused class raises ClassNotFoundException, which readClicked reports as an invalid file.
	 */
	private static ObjectInputStream openRecordStream(File file) throws IOException {
		final FileInputStream in = new FileInputStream(file);
		try {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				boolean array = name.startsWith("[");
				while(name.startsWith("[")) name = name.substring(1);
				if(array && name.startsWith("L") && name.endsWith(";")) name = name.substring(1, name.length() - 1);
				boolean allowed = (array && name.equals("J"))
						|| name.equals("java.lang.String")
						|| (array && name.equals("java.lang.Object"))
						|| (name.startsWith("java.util.") && name.indexOf('.', "java.util.".length()) < 0);
				if(!allowed) throw new ClassNotFoundException(desc.getName());
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new ClassNotFoundException();
			}
		};
		} catch (IOException e) {
			in.close();
			throw e;
		}
	}

	@Override
	public void update(boolean valid) {
		super.update(valid);
	}

	@Override
	public void setParams() {
	}

	/**
	 * Ustaw czy wczytywanie zawartości rejestratora z pliku jest dozwolone, czy także nie.
	 * @param enable czy dozwolone, czy nie.
	 */
	public void setEnableReadingRecordsFromFile(final boolean enable) {
		Runnable r = new Runnable() {
			public void run() {
				readFromFileButton.setEnabled(enable);
				if(enable){
					readFromFileButton.setToolTipText(null);
				} else {
					readFromFileButton.setToolTipText(MAIN.language.getText(LanguageText.AbyWczytacZamknij) +" "
							+(MAIN.get().mainPanel.comPanel.isTCPChannel() ? MAIN.language.getText(LanguageText.PolaczenieTCP) : MAIN.language.getText(LanguageText.PortCOM)));
				}
			}
		};
		if(SwingUtilities.isEventDispatchThread()) r.run(); else SwingUtilities.invokeLater(r);
	}

	public void disableReadout() {
		MAIN.getDatabase().stopReadout();
	}

	/**
	 * Repeats the serial flag or open TCP check; only with a link up does it start Database
	 * readout and show the record wait dialog.
	 */
	public void enableReadout() {
		boolean isTCPConnected = false;
		if(MAIN.get().tcpTransport != null) isTCPConnected = MAIN.get().tcpTransport.isOpen();
		if(!MAIN.isConnected.get() && !isTCPConnected) {
			JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);			
		} else {
			MAIN.getDatabase().startReadout();
			RecordPleaseWaitDialog rpwd = new RecordPleaseWaitDialog(MAIN.frame);
			rpwd.setVisible(true);
		}
	}
}

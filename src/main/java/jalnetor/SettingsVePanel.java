/*
 * A panel that shows a stored device configuration: a table of parameters on top and a codes panel
 * below, and it can save the configuration again. The constructor works out feature flags from the
 * device name and builds the default events from them. It then keeps only those parameters from
 * the loaded container that the flags make relevant, copying their values into the shared
 * Parameter objects. It also checks and parses the container's codes block. save() collects the
 * edited parameters and the generated codes block into a new container and writes it, with Java
 * serialization, to a .stgns file that the user picks.
 */
package jalnetor;

import codes.Channel;
import codes.CodesIO;
import codes.Device;
import codes.Event;
import codes.EventParametersPack;
import codes.GARTDefaultDevice;

import ctrl.LanguageClass;
import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

import pl.galsano.workbench.functionalities.Dialog;
import pl.galsano.workbench.threadtool.ThreadBasicAbstract;

import rep.ParamKeyValue;
import rep.Parameter;

import ui.SettingsAutoUpdatePanel;

import util.Settings;

public class SettingsVePanel extends JPanel {

	private static final long serialVersionUID		= 1L;

	/**
	 * ver, sub and dev must be assigned before CreateDefaultEvent runs, because it reads these
	 * fields.
	 */
	private final long ver;
	private final long sub;
	private final String dev;
	private final SettingsAutoUpdatePanel.SettingsAndCodesContainer sac;
	private final boolean editable;
	/**
	 * Replaced on every parseDevName call; the parameter list, the default events and the Device
	 * all depend on it.
	 */
	private EventParametersPack epp;

	private List<Event> events						= new ArrayList<Event>();

	/**
	 * knownParams holds the parameters that apply to these flags, paramsFromFile holds the loaded
	 * pairs, and paramsToSave holds the loaded pairs that match a known parameter and fill the
	 * table rows.
	 */
	ArrayList<Parameter> knownParams;
	ArrayList<ParamKeyValue> paramsFromFile;
	ArrayList<ParamKeyValue> paramsToSave;

	CodesIO codes;
	File file;

	private static long _xver						= 219;
	/**
	 * Evaluated when the class is loaded, taking the first name from MAIN.getVelidNames.
	 */
	private static String _xdev						= MAIN.getVelidNames()[0];

	/**
	 * Create the panel.
	 */
	public SettingsVePanel() {
		// Builds a read-only panel from the static defaults, with a container that has no
		// parameters and no codes block.
		this(_xver, 0, _xdev, new SettingsAutoUpdatePanel.SettingsAndCodesContainer(_xver, null, null, _xdev), false);
	}
	
	public File getFile() {
		return file;
	}
	
	public void save() throws Exception {
		// Runs before the codes block is generated, so that the codes panel state is included in
		// it.
		panel.setParams();
		List<Integer> codesBlock = codes.generateCodesBlock();
		if (codesBlock == null) {
			throw new Exception(MAIN.language.getText(LanguageText.BladPodczasPobieraniaKodowZdarzen));
		} else {
			// buuild finally params
			ArrayList<ParamKeyValue> response = new ArrayList<ParamKeyValue>(paramsToSave.size());
			for (ParamKeyValue param : paramsToSave) {
				// Each pair is rebuilt from its Parameter object, which is where table edits are
				// stored, rather than copied from the loaded pair.
				response.add(new ParamKeyValue(param.getParameter()));
			}
			
			SettingsAutoUpdatePanel.SettingsAndCodesContainer sacc = new SettingsAutoUpdatePanel.SettingsAndCodesContainer(ver, response, codesBlock, dev);
			
			JFileChooser fc = new JFileChooser();
			// The dialog opens in the working directory and shows .stgns files.
			fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
			fc.setFileHidingEnabled(true);
			fc.setDialogTitle(MAIN.language.getText(LanguageText.ZapisKonfiguracjiDoPliku));
			FileFilter filter = new FileNameExtensionFilter("*.stgns", "stgns");
			fc.setFileFilter(filter);

			int res = fc.showSaveDialog(MAIN.frame);
			// Cancelling the dialog returns without writing anything.
			if (res != JFileChooser.APPROVE_OPTION)
				return;

			file = fc.getSelectedFile();

			String stgns = "stgns";
			// Adds ".stgns" only while the extension filter is selected. The test has no dot in
			// it, so a name such as "abcstgns" is kept unchanged.
			if (!file.getName().endsWith(stgns) && fc.getFileFilter() instanceof FileNameExtensionFilter) {
				file = new File(file.getAbsolutePath() + "." + stgns);
			}

			// file is already assigned here, so if the user declines the overwrite, getFile still
			// returns the declined path.
			if (file.exists()) { // sprawdz czy plik juz istnieje
				// Modify the text for two buttons:
				Object[] buttons = { MAIN.language.getText(LanguageText.Tak), MAIN.language.getText(LanguageText.Nie) };
				int result = JOptionPane.showOptionDialog(MAIN.frame, MAIN.language.getText(LanguageText.Plik) + file.getAbsolutePath() + MAIN.language.getText(LanguageText.JuzIstniejeCzyChceszNadpisacTenPlik), MAIN.language.getText(LanguageText.NadpisacPlik), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, // Icon,
					buttons, // Button text as above
					buttons[1]); // Default button's label
				// no overwrite
				if (result != JOptionPane.YES_OPTION) {
					// Any answer other than Yes, including closing the dialog, cancels the save.
					return;
				}
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(sacc);
				// The flush is needed because only fos is closed, and closing it does not write
				// out what the ObjectOutputStream still has buffered.
				oos.flush();
			} finally {
				fos.close();
			}
		}
	}

	private CodesTablePanel panel;
	private JTable paramsTable;

	/**
	 * Create the panel.
	 */
	public SettingsVePanel(long ver, long sub, String dev, SettingsAutoUpdatePanel.SettingsAndCodesContainer sac, boolean editable) {
		this.ver = ver;
		this.sub = sub;
		this.dev = dev;
		this.sac = sac;
		this.editable = editable;

		// The revision is set before the parameter lists are built from epp, so it applies to the
		// rest of construction.
		Parameter.SYS_FIRMWARE_REVISION.setValue(ver);
		// Fills events and, through parseDevName, sets epp; the next line needs epp, so this call
		// must come first.
		CreateDefaultEvent();
		knownParams = SettingsAutoUpdatePanel.getParametersToSave(epp);
		paramsFromFile = sac.getParams();
		paramsToSave = new ArrayList<ParamKeyValue>();
		// mark found params
		for (Parameter param : knownParams) {
			for (ParamKeyValue pkv : paramsFromFile) {
				if (pkv.getParameter() == param) {
					Parameter p = pkv.getParameter();
					if (p.type == Parameter.Type.STRING) {
						p.setValue(pkv.getString());
					} else {
						p.setValue(Long.valueOf(pkv.getValue()));
					}
					paramsToSave.add(pkv);
				}
			}
		}

		Device device = new Device(dev, 8, 2, 0, events, GARTDefaultDevice.getParams(), GARTDefaultDevice.getParamsRO());
		device.setEpp(epp);
		codes = new CodesIO(device);
		// The version check only shows an info or warning dialog; construction goes on either way.
		if (codes.isVersionCodesOk(sac.getCodesBlock())) {
			Dialog.info("Codes version is OK."); 
		}
		else {
			Dialog.warning("Codes version is differnt.\n" + codes.getVersionCodesOkErrorMessage(sac.getCodesBlock())); 
		}
		if (codes.parseCodesBlock(sac.getCodesBlock())) System.out.println("PARSE OK");

		setLayout(new BorderLayout(0, 0));

		JSplitPane spContainer = new JSplitPane();
		spContainer.setResizeWeight(0.5);
		spContainer.setOrientation(JSplitPane.VERTICAL_SPLIT);
		add(spContainer, BorderLayout.CENTER);                                                                                           

		JScrollPane scrollPane = new JScrollPane();
		spContainer.setLeftComponent(scrollPane);

		TableModel tableModel = new TableModel();
		paramsTable = new JTable(tableModel);
		paramsTable.setColumnSelectionAllowed(true);
		paramsTable.setCellSelectionEnabled(true);
		paramsTable.setFillsViewportHeight(true);
		scrollPane.setViewportView(paramsTable);

		// editable decides whether the codes panel can be edited, and the same flag controls the
		// value column of the table.
		panel = new CodesTablePanel(MAIN.get(), this.editable, device);
		spContainer.setRightComponent(panel);
		panel.updateInfo();

		System.out.printf("[Panel info] ver:%d sub:%d dev:%s\n", ver, sub, dev);
		System.out.printf("[Panel info]\n\tisCA          :%s\n\thasDialer     :%s\n\tisRF          :%s\n\thasAC         :%s\n\thasManipulator:%s\n\tisCR          :%s\n",
				epp.isCA + "", epp.hasDialer + "", epp.isRF + "", epp.hasAC + "", epp.hasManipulator + "", epp.isCR + ""); 
		PrintEvents();
	}
	
	/**
	 * The flags come from substring checks on the dev argument.
	 */
	public EventParametersPack parseDevName(long ver, long sub, String dev) {
		// Sets every flag to its default, then turns flags on or off by substring tests on dev. A
		// later test can override an earlier one. For "ST-GDC-CR": hasAC becomes false, hasDialer
		// becomes true, isCA and isCR become true, and isRF becomes true.
		epp = new EventParametersPack();
		// set default
		epp.isCA				= false;
		epp.hasDialer			= false;
		epp.isRF				= false;
		epp.hasAC				= true;
		epp.hasManipulator		= false;
		epp.isCR				= false;
		epp.version				= ver;
		epp.subvers				= sub;
		epp.GENERATE_5_EVENT_CODES	= false;
		epp.GENERATE_50_EVENT_CODES	= false;
		
		if (dev.contains("ST-GNC") || dev.contains("ST-GDC")) epp.hasAC = false; 
		
		if (dev.contains("ST-GDS") || dev.contains("ST-GDC")) epp.hasDialer = true;
			
		// hasManipulator is already false by default, so this line changes nothing for now.
		if (dev.contains("CA") || dev.contains("CR"))
		{
			epp.isCA = true;
			epp.hasManipulator = false;
		}
			
		if (dev.contains("CR")) epp.isCR = true;
			
		if (dev.contains("RF") || dev.contains("CR") ||dev.contains("CF")) epp.isRF = true;
		
		return epp;
	}
	
	void CreateDefaultEvent() {
		events = null;
		events = CreateDefaultEvent(ver, sub, dev);
	}

	List<Event> CreateDefaultEvent(long ver, long sub, String dev) {
		// Makes sure a language object exists, defaulting to Polish, before the default events are
		// created.
		if (MAIN.language == null) MAIN.language = new LanguageClass("pl");

		parseDevName(ver, sub, dev);
		return GARTDefaultDevice.__createDefaultEvents(epp);
	}

	void PrintEvents() {
		if (events != null && events.size() > 0) {
			System.out.printf("[Panel info] Events list size:%d\n", events.size()); 
			int i = 0;
			for (Event event : events) {
				i++;
				// i counts from 1; each line shows the event key, the CID frame and the Polish
				// name.
				System.out.printf("\t[%d][%d][%s][%s]\n", i, event.id.key, event.getAcid().getCidFrame(), event.polishName); 
			}
		} else {
			System.out.println("[Panel info] Events list is empty."); 
		}
	}

	public class TableModel extends AbstractTableModel {
		private static final long serialVersionUID	= -5608785157660678L;

		/**
		 * The column names and types come from SettingsInjection.GNSPARAMTABLE; getValueAt fills
		 * columns 0 to 3 and returns "??" for any other column.
		 */
		public String[] columnNames					= SettingsInjection.GNSPARAMTABLE.columnOwnName;
		Class[] columnTypes							= SettingsInjection.GNSPARAMTABLE.columnTypes;

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			// Reads the list on each call, so the row count always matches paramsToSave.
			return paramsToSave.size();
		}

		@Override
		public Object getValueAt(int rowIdx, int colIdx) {
			Object value = "??";
			Parameter p = paramsToSave.get(rowIdx).getParameter();
			switch (colIdx) {
				case 0:
					value = p.name();
					break;
				case 1:
					value = p.getId();
					break;
				case 2:
					value = p.getType().name();
					break;
				case 3:
					value = p.valueToString();
					break;
			}
			return value;
		}

		public void setValueAt(Object val, int rowIdx, int colIdx) {
			Parameter p = paramsToSave.get(rowIdx).getParameter();
			switch (colIdx) {
				case 3:
					// Only the value column is written back. The cast requires the cell editor to
					// return a String, which Parameter.setValue then handles.
					p.setValue((String)val);
					break;
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			switch (columnIndex) {
				case 0:
					return false;
				case 1:
					return false;
				case 2:
					return false;
				case 3:
					// Only the value column can be edited, and only when the panel was built with
					// editable set.
					return editable;
			}
			return false;
		}

		@Override
		public Class<?> getColumnClass(int colIdx) {
			return columnTypes[colIdx];
		}

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}
	}

	/**
	 * Watek wypisujacy zdarzenia bez kanalu GPRS
	 */
	class EventWather extends ThreadBasicAbstract {
		public EventWather(String name) {
			super(name);
		}

		/**
		 * Polls every 100 ms while the thread is active. For each event with the GPRS base channel
		 * turned off, it waits one more second and prints the event's Polish name, so one pass can
		 * take many seconds.
		 */
		public void run() {
			while (isActive()) {
				tryDeepSleep(100);
				Device devi = panel.getDevice();
				for (Event event : devi.getEvents()) {
					if (event.isChEnabled(Channel.BASE_GPRS) == false) { // brak GPRS
						tryDeepSleep(1000);
						System.out.println(event.polishName);
					}
				}
			}// end while
		}
	}

	public static void main(String[] args) {
		// Only builds the default panel; it is never placed in a window.
		new SettingsVePanel();
	}

}

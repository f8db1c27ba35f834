/*
 * The panel shows a numeric value as a set of named bit flags and lets the user edit it either as
 * checkboxes or as a decimal or hex number. Load makes sure struct.txt exists, feeds it line by
 * line through the static BitStructParser, and collects each completed structure into structList,
 * which loadStructList lists on the right. Clicking a structure stores it in bsr, rebuilds the
 * checkbox list of its bits with loadList, and applies its default value. Checkbox clicks, the
 * buttons and typing in DEC or HEX all end in setListValue and setTextValue, which keep the
 * checkboxes and the three text fields in step. bsr and list are the shared state, and the update
 * methods do nothing while bsr is null.
 */
package jalnetor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import pl.galsano.workbench.functionalities.Adapters;
import pl.galsano.workbench.functionalities.Uti;
import pl.galsano.workbench.string.StringForms;

/**
 * Panel obsługujący czytanie i zapisywanie bitowe klasy bit struct
 * wykorzystuje JList + CheckListRenderer zaadoptowany by umożliwić 
 * checki to okna listy
 */
public class BitStructPanel extends JPanel{
	private static final long serialVersionUID = 196571441336696351L;
	private JTextField txtDec;
	private JTextField txtHex;
	
	/**
	 * Structure currently shown in the bit list; null until a structure is clicked, which keeps
	 * setTextValue, setDefaultValue and setListValue as no-ops.
	 */
	public BitStructParser bsr;
	/**
	 * Rebuilt from scratch on every Load and null before the first one.
	 */
	public ArrayList<BitStructParser> structList;
	/**
	 * Replaced by a new JList on every loadList call, so code that must reach the current
	 * checkboxes has to go through this field.
	 */
	private JList <CheckListItem>list;
	private JList <String>list_Structs;
	private JScrollPane scrollPane;
	/**
	 * Create the panel.
	 */
	public BitStructPanel() {
		setLayout(new BorderLayout(0, 0));
		this.setPreferredSize(new Dimension(730,400));
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.NORTH);
		
		JPanel panel_1 = new JPanel();
		panel.add(panel_1);
		
		JLabel lblNewLabel_1 = new JLabel("Script:");
		panel_1.add(lblNewLabel_1);
		
		JButton btnLoad = new JButton("Load");
		btnLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Runs before the read so that on a fresh working directory the loop below finds
				// the sample script instead of failing.
				createDefaultScript();
                
				// A fresh list plus a cleared and primed parser means a second Load never keeps
				// structures or half-built state from the previous one.
				structList = new ArrayList<BitStructParser>();		
				BitStructParser.clearParser();
				BitStructParser.parse("");
				
				
				//czytamy next linie dopóki nie skonczy sie plik
				// Relative path, resolved against the working directory. This is the same
				// folder the Folder button opens.
				try(BufferedReader br = new BufferedReader( new FileReader( "struct.txt"))){
					String line; 
					while((line = br.readLine()) != null){ 
						ParserStatesBitStruct parser = BitStructParser.parse(line);
						if(parser == ParserStatesBitStruct.COMPLETE){
							// Once the parser reports COMPLETE, the structure it built is read
							// from the static BitStructParser.bsr. The parser must then be cleared
							// and primed again before the next line, or the next structure would
							// build on this one.
							structList.add(BitStructParser.bsr);
							BitStructParser.clearParser();
							BitStructParser.parse("");//ustawienie parsera na gotowosc
						}
					}
					br.close();//zamkniecie pliku
				}catch(Exception ex){
					// Any read or parse exception ends the loop, but structures completed before
					// it stay in structList and are still listed by the call below.
					JOptionPane.showMessageDialog( null, "Wystąpił błąd podczas odczytu pliku struct.txt\n" + getStackTrace(ex), "Error", JOptionPane.ERROR_MESSAGE);
				}
				// With no complete structure, loadStructList returns early and the right-hand list
				// keeps whatever it showed before.
				loadStructList();
			}
		});
		panel_1.add(btnLoad);
		
		JButton btnFolder = new JButton("Folder");
		btnFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the working directory, which is where the relative name struct.txt is
				// resolved.
				Uti.openFolder(new File("."));
			}
		});
		panel_1.add(btnFolder);
		
		JPanel panel_2 = new JPanel();
		panel.add(panel_2);
		
		JLabel lblNewLabel_2 = new JLabel("Bits:");
		panel_2.add(lblNewLabel_2);
		
		JButton btnSelectAll = new JButton("Select All");
		btnSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for(int i=0; i<list.getModel().getSize(); i++){
					CheckListItem item = list.getModel().getElementAt(i);
					item.setSelected(true);
				}
				// The items are changed directly, not through the list model, so the list is
				// repainted explicitly; setTextValue then rebuilds the number from the checked
				// bits.
				list.repaint();
				setTextValue();
			}
		});
		panel_2.add(btnSelectAll);
		
		JButton btnUnselectAll = new JButton("Unselect All");
		btnUnselectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CheckListItem item;
				for(int i=0; i<list.getModel().getSize(); i++){
					item = list.getModel().getElementAt(i);
					item.setSelected(false);
				}
				list.repaint();
				setTextValue();
			}
		});
		panel_2.add(btnUnselectAll);
		
		JButton btnDefault = new JButton("Default");
		btnDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setDefaultValue();
			}
		});
		panel_2.add(btnDefault);
		
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(null, "Value", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(panel_3, BorderLayout.SOUTH);
		panel_3.setLayout(new BoxLayout(panel_3, BoxLayout.Y_AXIS));
		
		JPanel panel_4 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_4.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		panel_3.add(panel_4);
		
		JLabel label = new JLabel(" DEC:  ");
		label.setFont(new Font("Consolas", Font.PLAIN, 11));
		panel_4.add(label);
		
		txtDec = new JTextField();
		txtDec.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);     // w tym momencie mamy liczbe
		txtDec.addKeyListener(Adapters.tf_lenght19Filter_KeyAdapter);  // jako ze Long.parseLong mialby wyjatek w przypadku 20 cyfr to ograniczamy do 19
		txtDec.addKeyListener(Adapters.tf_DecMaxValueFiltr_KeyAdapter);// jeszcze sprawdzenie max wartosci (9223372036854775807)
		txtDec.addKeyListener(tf_DEC_Update_KeyAdapter);                  // wiec mozna konstruować liczbe
		panel_4.add(txtDec);
		txtDec.setColumns(20);
		
		JPanel panel_5 = new JPanel();
		FlowLayout flowLayout_2 = (FlowLayout) panel_5.getLayout();
		flowLayout_2.setAlignment(FlowLayout.LEFT);
		panel_3.add(panel_5);
		
		JLabel lblHex = new JLabel("HEX: 0x");
		lblHex.setFont(new Font("Consolas", Font.PLAIN, 11));
		panel_5.add(lblHex);
		
		// The 0x prefix sits in the label, so this field holds bare hex digits, matching both the
		// base-16 parse in tf_HEX_Update_KeyAdapter and the %X format in setTextValue.
		txtHex = new JTextField();
		txtHex.addKeyListener(Adapters.tf_HexCompacktFilter_KeyAdapter);
		txtHex.addKeyListener(Adapters.tf_HexLengh08Filter_KeyAdapter);
		txtHex.addKeyListener(Adapters.tf_HexMaxValueFiltr_KeyAdapter);
		txtHex.addKeyListener(tf_HEX_Update_KeyAdapter);
		panel_5.add(txtHex);
		txtHex.setColumns(20);
		
		JPanel panel_6 = new JPanel();
		FlowLayout flowLayout_1 = (FlowLayout) panel_6.getLayout();
		flowLayout_1.setAlignment(FlowLayout.LEFT);
		panel_3.add(panel_6);
		
		JLabel lblBin = new JLabel("BIN:   ");
		lblBin.setFont(new Font("Consolas", Font.PLAIN, 11));
		panel_6.add(lblBin);
		
		// Read-only; only setTextValue writes it.
		txtBin = new JTextField();
		txtBin.setEditable(false);
		txtBin.setColumns(80);
		panel_6.add(txtBin);
		
		// Bit checkboxes go on the left and structure names on the right; a resize weight of 0.5
		// shares extra width equally.
		JSplitPane splitPane = new JSplitPane();
		splitPane.setResizeWeight(0.5);
		add(splitPane, BorderLayout.CENTER);
		
		scrollPane = new JScrollPane();
		splitPane.setLeftComponent(scrollPane);
		
		// Empty placeholder until loadList installs a filled list in scrollPane.
		list = new JList<CheckListItem>();
		scrollPane.setViewportView(list);
		
		scrollPane_1 = new JScrollPane();
		splitPane.setRightComponent(scrollPane_1);
		
		list_Structs = new JList<String>();
		scrollPane_1.setViewportView(list_Structs);
		

	}
	
	public void loadStructList(){
		if(structList == null) return;
		if(structList.size() == 0) return; //nie ma co wypelniac
		// Each label is the name plus the default in hex, so a default of 92 is shown as " 0x5C".
		String[] d = new String[structList.size()];
		for(int i=0; i< d.length; ++i){
			d[i] = structList.get(i).getStructName() + String.format(" 0x%X", structList.get(i).getDefaultValue());
		}
		
		// A new JList is built and put into scrollPane_1 at the end, so the field is reassigned to
		// keep later code pointing at the visible list.
		list_Structs = new JList<String>(d); 
		list_Structs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);//pozwalamy tylko na jeden klick
		// The click handler captures this reference, so it indexes the same list the labels were
		// built from even if a later Load assigns a new structList.
		final ArrayList<BitStructParser> shownStructs = structList;
		list_Structs.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent event){
				JList list = (JList)event.getSource();
				// Labels were built in structList order, so the row index is also the index into
				// shownStructs.
				int index = list.locationToIndex(event.getPoint());//miejsce klikniecia przerobione na index elementu listy
				
				bsr = shownStructs.get(index);
				// Order matters: loadList must build the checkboxes of the new bsr before
				// setDefaultValue walks list, or the default would be applied to the previous
				// structure's items.
				loadList();
				setDefaultValue();
				setTextValue();
			}
		});
		scrollPane_1.setViewportView(list_Structs);
	}
	
	private JScrollPane scrollPane_1;
	public void loadList(){
		if(bsr == null) return;
		// The array holds the CheckListItem objects returned by bsr.getBits(), so toggling a
		// checkbox changes the item held in bsr's bit list, which setTextValue then reads through
		// bsr.
		CheckListItem[] d = new CheckListItem[bsr.getBits().size()];
		for(int i=0; i< d.length; ++i){
			d[i] = bsr.getBits().get(i);
		}
		
		list = new JList<CheckListItem>(d);
		list.setCellRenderer(new CheckListRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);//pozwalamy tylko na jeden klick
		list.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent event){
				JList list = (JList)event.getSource();
				int index = list.locationToIndex(event.getPoint());//miejsce klikniecia przerobione na index elementu listy
				// locationToIndex returns the nearest row even for a click in the empty area below
				// the last item; the bounds test ignores such clicks, and a null rectangle covers
				// an empty list.
				Rectangle rect = list.getCellBounds(index, index);
				if(rect == null || !rect.contains(event.getPoint()))
					return;
				CheckListItem item = (CheckListItem)list.getModel().getElementAt(index);//wybor elementu z rendera
				item.setSelected(!item.isSelected());//zamiana na pprzeciwne -> jak bylo pprzeciwne to checkbox sie wypelni
				// Only the clicked cell is repainted, since only its item changed.
				list.repaint(rect);//odpalamy paint sweget elementu
				setTextValue();
			}
		});
		scrollPane.setViewportView(list);
	}
	
	public void setTextValue(){
		if(bsr == null) return;
		// The value comes from bsr's checked bits, not from the text fields.
		long val = BitStructParser.GetSelectedValue(bsr);
		txtDec.setText(String.format("%d", val));
		// %X gives upper-case digits without a prefix, e.g. 92 gives DEC "92" and HEX "5C".
		txtHex.setText(String.format("%X", val));
		StringForms sf = new StringForms();       
 		txtBin.setText(sf.getBin(val));
	}
	
	/**
	 * Renders the full stack trace of e into a String so it can be shown in an error dialog.
	 */
	public String getStackTrace(Exception e){
		StringWriter sw = new StringWriter();  
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
	
	public void setDefaultValue(){
		if(bsr == null) return;
		setListValue(bsr.getDefaultValue());
	}
	
	/**
	 * Item i stands for bit i, least significant first: for val 6 (binary 110) items 1 and 2 are
	 * checked and every other item up to index 62 is cleared.
	 */
	public void setListValue(long val){
		if(bsr == null) return;
		CheckListItem item;
		// With i at most 62, temp stays positive and the > 0 test is a plain bit test; items at
		// index 63 and beyond keep their current state.
		for(int i=0; i<list.getModel().getSize() && i<63; i++){// Zabezpieczenie aby nie szukac dalej niz 63 bity
			item = list.getModel().getElementAt(i);
			long temp = 1L << i;
			if((val & temp) > 0){
				//ustaw item na on
				item.setSelected(true);
			}
			else{
				//ustaw item na off
				item.setSelected(false);
			}
		}
		list.repaint();
		// The fields are then rewritten from the checked bits rather than from the typed text, so
		// the field being edited is normalised too, e.g. DEC "007" becomes "7".
		setTextValue();
	}
	
	/**
	 * Creates struct.txt with the sample script only when it is missing; an existing file is never
	 * touched.
	 */
	public void createDefaultScript(){
		File f = new File("struct.txt");
		// Made absolute so getParentFile is not null for a bare file name.
		f = f.getAbsoluteFile();
		if(!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		if(!f.exists()) {
			try {
				f.createNewFile();
				
		        try {
					// Appending to the file just created empty writes the whole sample; getBytes
					// uses the platform default charset.
					Files.write(Paths.get("struct.txt"), getTxtToSaveInFile().getBytes(), StandardOpenOption.APPEND);
				} catch (IOException e) {
					JOptionPane.showMessageDialog( null, "Wystąpił błąd podczas zapisu pliku MessageBox.txt\n" + getStackTrace(e), "Error", JOptionPane.ERROR_MESSAGE);
				}

			} catch (IOException e) {
				JOptionPane.showMessageDialog( null, "Wystąpił błąd podczas tworzenia pliku MessageBox.txt\n" + getStackTrace(e), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	/**
	 * Sample script: lines starting with # are comments, and each structure is an OPTIONS: header
	 * giving index, name, decimal default and a boolean, followed by a C struct of one-bit fields.
	 */
	private String getTxtToSaveInFile(){
		String s = "";
		s = "# FIRMA: Firma Przykladowa\n" +
			"# DATA: 2020.08.21\n" +
		    "# @: kontakt@firma.example\n" +
		    "#\n" +
		    "# OPIS SKRYPTU:\n" +
		    "# SKRYPT JEST PRZYGOTOWANY W TAKI SPOSÓB ABY UMOŻLIWIĆ\n" +
		    "# KOPIOWANIE PROSTYCH STRUKTUR BITOWYCH BEZPOŚREDNIO Z JĘZYKA C.\n" +
		    "# STRUKTURA POPRZEDZONA JEST NAGŁÓWKIEM ROZPOCZYNAJĄCYM SIĘ OD \n" +
		    "# SŁOWA KLUCZOWEGO OPTIONS: PO KTÓRYM SĄ WYPISANE NIEZBĘDNE PARAMETRY\n" +
		    "# 1. INDEKS STRUKTURY W PLIKU- MA FUNKCJĘ PORZĄDKOWĄ (FORMAT DECYMALNY)\n" +
		    "# 2. NAZWA STRUKTURY - INFORMUJE UŻYTKOWNIKA O TYM Z JAKĄ\n" +
		    "# STRUKTURĄ MA DO CZYNIENIA\n" +
		    "# 3. DOMYŚLNA WARTOŚĆ USTAWIANA JEST PO WCZYTANIU STRUKTURY (FORMAT DECYMALNY)\n" +
		    "# 4. DOWOLNA WARTOŚĆ TYPU BOOLEAN.\n" +
		    "# KOMENTARZE ROZPOCZYNAJĄ SIĘ OD # I SĄ IGNOROWANE PRZEZ PROGRAM\n\n" +
		    "# OPTIONS: INDEKS, NAZWA, DOMYŚLNA WARTOŚĆ, WARTOŚĆ TYPU BOOLEAN \n\n" +
		    "OPTIONS:0,option_word,92, true;\t\t\t\n" +
		    "struct{\n" +
		    "\tuint32_t pushEventsOverTcp:1;\n" +
		    "\tuint32_t allowTransmissionInRoaming:1;\n" +
		    "\tuint32_t alarmResetsTest:1;\n" +
		    "\tuint32_t armedMode:1;\n" +
		    "\tuint32_t smsOnlyMode:1;\n" +
		    "\tuint32_t recordModemResets:1;\n" +
		    "\tuint32_t debugBuild:1;\n" +
		    "\tuint32_t noconfirmClientSms:1;\n" +
		    "};\n\n" +
		    "OPTIONS:0,hide_lcd,6, true;\n" +
		    "\t\t\t\n" +
		    "struct{\n" +
		    "\tuint16_t KeyLight:1;\n" +
		    "\tuint16_t KeyBeep:1;\n" +
		    "\tuint16_t Backlight:1;\n" +
		    "\tuint16_t BeepArmed:1;\n" +
		    "\tuint16_t BeepEntryExit:1;\n" +
		    "\tuint16_t ProgrammingBeep:1;\n" +
		    "\tuint16_t AlarmBeep:1;\n" +
		    "\tuint16_t AcceptBeep:1;\n" +
		    "\tuint16_t NapadowyBeep:1;\n" +
		    "};\n\n" +
		    "OPTIONS:0,settings_flag,3283, true;\n" +
		    "struct{\n" +
		    "\tuint32_t armed:1;\n" +
		    "\tuint32_t arming:1;\n" +
		    "\tuint32_t entering:1;\n" +
		    "\tuint32_t alarm:1;\n" +
		    "\tuint32_t silent:1;\n" +
		    "\tuint32_t fire:1;\n" +
		    "\tuint32_t tamper:1;\n" +
		    "\tuint32_t specialCommand:1;\n" +
		    "\tuint32_t silencingEnabled:1;\n" +
		    "\tuint32_t settingsLoaded:1;\n" +
		    "\tuint32_t alarmMemory:1;\n" +
		    "\tuint32_t rearm:1;\n" +
		    "\tuint32_t codesLoading:1;\n" +
		    "\tuint32_t resetAfterCtrlDC:1;\n" +
		    "\tuint32_t backupServer:1;\n" +
		    "\tuint32_t reportsEnabled:1;\n" +
		    "\tuint32_t ready:1;\n" +
		    "\tuint32_t hasIdNumber:1; \t\t  \n" +
		    "\tuint32_t serwerIdNumberWaiting:1; \n" +
		    "\tuint32_t selfIdNumberWaiting:1;   \n" +
		    "\tuint32_t manualIdNumberMode:1;    \n" +
		    "\tuint32_t selfIdToSend:1;\t\t  \n" +
		    "\tuint32_t modem_ccidok:1;          \n" +
		    "\tuint32_t noack_reported:1;\t\t  \n" +
		    "\tuint32_t currenttime:1;\t\t\t  \n" +
		    "\tuint32_t rtcReset:1;\t\t\t  \n" +
		    "\tuint32_t lineMalfunction:1;\t\t  \n" +
		    "\tuint32_t modemForced13:1;\t\t\t\n" +
		    "\tuint32_t powerOnReset:1;\n" +
		    "\tuint32_t trackingLineActivated:1;\n" +
		    "\tuint32_t systemResetAfterCtrlDC:1;\n" +
		    "\tuint32_t specialMode:1;\t\t\t\t\n" +
		    "};";

		return s;
	}
	
	/**
	 * Field initializers run before the constructor body, so this adapter already exists when the
	 * constructor adds it to txtDec.
	 */
	public KeyAdapter tf_DEC_Update_KeyAdapter = new KeyAdapter(){
		public void keyReleased(KeyEvent e) {
			// Arrow keys only move the caret; handling them would rewrite the fields under the
			// cursor.
			int c = e.getKeyCode();
			if(c == KeyEvent.VK_RIGHT || c == KeyEvent.VK_LEFT) return;
			JTextField tf = (JTextField) e.getSource();
			// Empty text and numbers Long.parseLong rejects are ignored, leaving the checkboxes as
			// they were.
			if(tf.getText().length() == 0) return;
			long val=0;
			try{
				val = Long.parseLong(tf.getText(),10);//parsowanie
				setListValue(val);
			}catch(NumberFormatException ex){
				// niepoprawna liczba - ignorujemy
			}
		}
	};
	
	/**
	 * Same flow as the DEC adapter but parsed in base 16, so "5C" checks bits 2, 3, 4 and 6 (value
	 * 92).
	 */
	public KeyAdapter tf_HEX_Update_KeyAdapter = new KeyAdapter(){
		public void keyReleased(KeyEvent e) {
			int c = e.getKeyCode();
			if(c == KeyEvent.VK_RIGHT || c == KeyEvent.VK_LEFT) {
				System.out.println("!");
				return;
			}
			JTextField tf = (JTextField) e.getSource();
			if(tf.getText().length() == 0) return;
			long val=0;
			try{
				val = Long.parseLong(tf.getText(),16);//parsowanie
				setListValue(val);	
			}catch(NumberFormatException ex){
				// niepoprawna liczba - ignorujemy
			}
		}
	};
	/**
	 * Assigned in the constructor and written only by setTextValue.
	 */
	private JTextField txtBin;
}

/*
 * Builds an administrator Swing tab: a filterable table of every device Parameter, plus side tabs
 * of buttons that drive the device through the communication engine. The table model reads and
 * writes the shared Parameter enum state directly. Editing a value cell pushes that one parameter
 * to the device, and a double click reads one back. Multi-step jobs are wrapped as MySettings
 * items and handed to the panel's PushMySettingsThread, which runs them one at a time in queue
 * order with a pause after each, so later steps see what earlier ones queued. A separate
 * ParamByParamReader sweeps all parameters until stopped, and a converter turns a saved .stgns
 * settings file into a text table.
 */
package jalnetor;

import ctrl.MAIN;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import pl.galsano.workbench.filestring.FileTx;
import pl.galsano.workbench.functionalities.Dialog;
import pl.galsano.workbench.functionalities.Uti;
import pl.galsano.workbench.multitabela.ALIGN;
import pl.galsano.workbench.multitabela.MultiTable;
import pl.galsano.workbench.threadtool.ThreadBasicAbstract;

import rep.ParamKeyValue;
import rep.Parameter;

import ui.MainPanel;
import ui.SettingsAutoUpdatePanel;

import util.Common;
import util.XPrintF;

/**
 * Tab panel hosting the parameter table on the right of a split pane and a vertical tab strip of
 * tool buttons on the left.
 */
public class SettingsInjection extends JPanel implements MainPanel.TabPanel
{
	/**
	 * Column definitions for the parameter table; declaration order here is the column order, so
	 * it must stay in step with the column indices used in TableModel.getValueAt and
	 * isCellEditable.
	 */
	public enum GNSPARAMTABLE
	{
		NAME("NAZWA", String.class), //
		ID("ID", Integer.class), //
		TYP("TYP", String.class), //
		VALUE("WARTOŚĆ", String.class), //
		
		;
		
		/**
		 * Header text shown to the user for this column.
		 */
		final String ownName;
		final Class<?> defClass;
		
		/**
		 * The column arrays below are built in static initialisers that run after all constants
		 * exist, so values() is already complete when they are filled.
		 */
		static final String tableName = "GNSPARAM";
		/**
		 * Each array holds one entry per constant, in ordinal order; for example columnOwnName[1]
		 * is the header of ID.
		 */
		static final String[] columnName = genColumnName();
		static final String[] columnOwnName = genColumnOwnName();
		static final Class<?>[] columnTypes = getColumnTypes();
		
		GNSPARAMTABLE(String ownName, Class<?> defClass)
		{
			this.ownName = ownName;
			this.defClass = defClass;
		}
		
		/**
		 * Copies each constant's name() into an array indexed by ordinal.
		 */
		private static String[] genColumnName()
		{
			String ret[] = new String[lenght()];
			for ( int i = 0; i < lenght(); i++ )
				ret[i] = values()[i].name();
			return ret;
		}
		
		private static String[] genColumnOwnName()
		{
			String ret[] = new String[lenght()];
			for ( int i = 0; i < lenght(); i++ )
				ret[i] = values()[i].ownName;
			return ret;
		}
		
		private static Class<?>[] getColumnTypes()
		{
			Class<?> ret[] = new Class<?>[lenght()];
			for ( int i = 0; i < lenght(); i++ )
				ret[i] = values()[i].defClass;
			return ret;
			
		}
		
		/**
		 * Number of columns, equal to the number of constants (four here).
		 */
		public static int lenght()
		{
			return values().length;
		}
		
	}
	
	/**
	 * One queued step for PushMySettingsThread; writeSettings runs on that worker thread, not the
	 * Swing event thread.
	 */
	public static interface MySettings
	{
		/**
		 * Does the step's work, typically setting Parameter values and queuing engine tasks.
		 */
		public void writeSettings();
		
		/**
		 * Milliseconds the worker sleeps after writeSettings before it drops this step and starts
		 * the next one.
		 */
		public int getDelayTimeAfterWrite();
	}
	
	/**
	 * Fixed phone numbers written to the device by the WAW preset button.
	 */
	private final String nrWlasnyNadajnikMojTest = "600123456";
	private final String telMojPriv = "+48600000001";
	
	/**
	 * Worker that runs MySettings steps in order; it is started at the end of the constructor and
	 * lives as long as the panel.
	 */
	private final PushMySettingsThread pushSettingsThread = new PushMySettingsThread("PushMySettingsThread");
	private static final long serialVersionUID = -325447366233858888L;
	
	private JButton btnSiedlce;
	private JButton btnPlayUSSD;
	private JButton btnPrintSettings;
	private JTextField tfFilter;
	private JTable table;
	private JComboBox<String> cbColumn;
	/**
	 * Model and sorter are shared with the filter listeners and the double-click handler.
	 */
	private TableModel model;
	/**
	 * Sorter over the model; the text filter installs RowFilters on it.
	 */
	private TableRowSorter<TableModel> sorter;
	private JPanel panelMenu;
	
	private JButton btnReadParamAfterParam;
	
	public SettingsInjection()
	{
		setLayout(new BorderLayout(0, 0));
		
		JLabel lblNewLabel = new JLabel("Panel Administratora");
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel.setForeground(Color.RED);
		lblNewLabel.setFont(new Font("Arial", Font.BOLD, 16));
		add(lblNewLabel, BorderLayout.NORTH);
		
		JSplitPane splitPane = new JSplitPane();
		splitPane.setResizeWeight(0.5);
		add(splitPane, BorderLayout.CENTER);
		
		JPanel panel = new JPanel();
		splitPane.setRightComponent(panel);
		panel.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_1 = new JPanel();
		panel.add(panel_1, BorderLayout.SOUTH);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		tfFilter = new JTextField();
		panel_1.add(tfFilter, BorderLayout.CENTER);
		tfFilter.setColumns(10);
		
		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, BorderLayout.CENTER);
		
		// Rows come straight from Parameter.values(), so the table always reflects the current
		// in-memory parameter state after a fireTableDataChanged.
		model = new TableModel();
		table = new JTable(model);
		table.setColumnSelectionAllowed(true);
		table.setCellSelectionEnabled(true);
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
		// The sorter lets rows be sorted per column and filtered by the text field below the
		// table.
		sorter = new TableRowSorter<>(model);
		table.setRowSorter(sorter);
		// Double-click reads a single parameter from the device and refreshes the table.
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent mouseEvent)
			{
				JTable table = (JTable) mouseEvent.getSource();
				Point point = mouseEvent.getPoint();
				int row = table.rowAtPoint(point);
				// Acts only on a double click, and only when some row is selected.
				if ( mouseEvent.getClickCount() == 2 && table.getSelectedRow() != -1 )
				{
					// Column 1 of the clicked row is the ID; JTable.getValueAt takes view indices,
					// so this works on a sorted or filtered table.
					int paramIdx = (int) table.getValueAt(row, 1); //Pobieramy ID parametru.
					Parameter p = Parameter.getFromId(paramIdx);
					System.out.println(paramIdx + "  " + p.getName());
					ArrayList<Parameter> list = new ArrayList<>();
					list.add(p);
					try
					{
						// Reads this one parameter synchronously on the event thread; any failure
						// is printed and the table is left unrefreshed.
						Common.readParamList(list);
						model.fireTableDataChanged();
					} catch ( Exception e )
					{
						e.printStackTrace();
					}
					
				}
			}
		});
		// Re-filters the table on every edit of the filter text.
		addFilter2TextField(tfFilter);
		
		// Picks which column the filter regex applies to; its entries are the column headers, so
		// the selected index equals the model column index.
		cbColumn = new JComboBox<>();
		cbColumn.setModel(new DefaultComboBoxModel<>(model.columnNames));
		cbColumn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Changing the column reapplies the current filter text to the new column at once.
				newFilter(tfFilter, cbColumn.getSelectedIndex(), sorter);
			}
		});
		panel_1.add(cbColumn, BorderLayout.WEST);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		splitPane.setLeftComponent(scrollPane_1);
		
		// Tab order here fixes the indices: Ustawienia 0, USSD Play 1, USSD Orange 2, Tools 3, and
		// Debug Text 4 added later.
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.LEFT);
		scrollPane_1.setViewportView(tabbedPane);
		
		JPanel ustawieniaPanel = new JPanel();
		tabbedPane.addTab("Ustawienia", null, ustawieniaPanel, null);
		ustawieniaPanel.setLayout(new BoxLayout(ustawieniaPanel, BoxLayout.Y_AXIS));
		
		JPanel ussdPlayPanel = new JPanel();
		tabbedPane.addTab("USSD Play", null, ussdPlayPanel, null);
		ussdPlayPanel.setLayout(new BoxLayout(ussdPlayPanel, BoxLayout.Y_AXIS));
		
		JPanel ussdOrangePanel = new JPanel();
		tabbedPane.addTab("USSD Orange", null, ussdOrangePanel, null);
		ussdOrangePanel.setLayout(new BoxLayout(ussdOrangePanel, BoxLayout.Y_AXIS));
		
		JButton btnUssdOdczytajStan = new JButton("USSD Odczytaj Stan konta.");
		btnUssdOdczytajStan.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each USSD button follows the same order: set modem debug level, queue the debug
				// config write, send the raw AT command string through the transport, then clear
				// and freeze the console so the reply stays visible.
				Parameter.SYS_DEBUG_MODEM.setNumParam(10L);
				MAIN.get().comEngine.queueTask(TaskId.WRITE_DEBUG_CONFIG);
				MAIN.get().transport.writeString("!MC>AT+CUSD=1,\"*124*#\",15");
				MAIN.get().console.clear();
				MAIN.get().console.freeze(true);
			}
		});
		
		JButton btnUssdGetPhoneNoOrange = new JButton("Jaki nr. tel");
		btnUssdGetPhoneNoOrange.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Parameter.SYS_DEBUG_MODEM.setNumParam(10L);
				MAIN.get().comEngine.queueTask(TaskId.WRITE_DEBUG_CONFIG);
				MAIN.get().transport.writeString("!MC>AT+CUSD=1,\"*660#\",15");
				MAIN.get().console.clear();
				MAIN.get().console.freeze(true);
			}
		});
		ussdOrangePanel.add(btnUssdGetPhoneNoOrange);
		ussdOrangePanel.add(btnUssdOdczytajStan);
		
		panelMenu = new JPanel();
		tabbedPane.addTab("Tools", null, panelMenu, null);
		panelMenu.setLayout(new BoxLayout(panelMenu, BoxLayout.Y_AXIS));
		
		// Converts a serialized settings file into a readable text table and opens the folder
		// holding it.
		btnPrintSettings = new JButton("Konwertuj ustawienia");
		btnPrintSettings.setToolTipText("Konwertuje plik ustawień do pliku tekstowego tak aby można było odczytać parametry.");
		btnPrintSettings.addActionListener(new ActionListener()
		{
			
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser fc = new JFileChooser();
				fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
				fc.setFileHidingEnabled(true);
				fc.setDialogTitle("Podaj plik konfiguracji");
				fc.setFileFilter(new FileNameExtensionFilter("*.stgns", "stgns"));
				// Cancelling the chooser or closing it ends the action without opening any file.
				int res = fc.showOpenDialog(MAIN.frame);
				if ( res != JFileChooser.APPROVE_OPTION ) return;
				ObjectInputStream ois = null;
				FileInputStream fis = null;
				try
				{
					// If opening or wrapping the stream fails, the file stream is closed and the
					// action ends.
					fis = new FileInputStream(fc.getSelectedFile().getAbsolutePath());
					ois = new ObjectInputStream(fis);
					// The object input filter is installed before readObject, so deserialization
					// is limited by SettingsAutoUpdatePanel.SETTINGS_FILE_FILTER.
					ois.setObjectInputFilter(SettingsAutoUpdatePanel.SETTINGS_FILE_FILTER);
				} catch ( IOException e1 )
				{
					e1.printStackTrace();
					if ( fis != null )
					{
						try
						{
							fis.close();
						} catch ( IOException e2 )
						{
							e2.printStackTrace();
						}
					}
					return;
				}
				Object obj = null;
				try
				{
					// A read or class-resolution failure closes the stream and returns without
					// output.
					obj = ois.readObject();
				} catch ( IOException | ClassNotFoundException e1 )
				{
					e1.printStackTrace();
					try
					{
						ois.close();
					} catch ( IOException e2 )
					{
						e2.printStackTrace();
					}
					return;
				}
				// Only a SettingsAndCodesContainer is rendered; any other object just closes the
				// stream.
				if ( obj instanceof SettingsAutoUpdatePanel.SettingsAndCodesContainer ) //Sprawdzamy czy zgadza sie typ danych.
				{
					SettingsAutoUpdatePanel.SettingsAndCodesContainer sacc = (SettingsAutoUpdatePanel.SettingsAndCodesContainer) obj;
					MultiTable mt = new MultiTable("Plik Konfiguracyjny: " + fc.getSelectedFile().getName());
					// Row 0 is the header, rows 1 to 3 hold device name, firmware and parameter
					// count, and parameter rows start at row 4.
					int col = 0, row = 0;
					mt.add(row, col++, "NR", ALIGN.CENTER);
					mt.add(row, col++, "TYP", ALIGN.CENTER);
					mt.add(row, col++, "NAZWA", ALIGN.CENTER);
					// The last cell of each row uses row++ so the next row starts on a new line;
					// col is then reset to 0.
					mt.add(row++, col, "WARTOŚĆ", ALIGN.CENTER);
					
					col = 0;
					mt.add(row, col++, "", ALIGN.CENTER);
					mt.add(row, col++, "", ALIGN.CENTER);
					mt.add(row, col++, "NAZWA URZADZENIA", ALIGN.CENTER);
					mt.add(row++, col, sacc.getDeviceName(), ALIGN.CENTER);
					
					col = 0;
					mt.add(row, col++, "", ALIGN.CENTER);
					mt.add(row, col++, "", ALIGN.CENTER);
					mt.add(row, col++, "FIRMWARE", ALIGN.CENTER);
					mt.add(row++, col, sacc.getSwVer() + "", ALIGN.CENTER);
					
					col = 0;
					mt.add(row, col++, "", ALIGN.CENTER);
					mt.add(row, col++, "", ALIGN.CENTER);
					mt.add(row, col++, "ZAPISANE PARAMETRY", ALIGN.CENTER);
					mt.add(row++, col, sacc.getParams().size() + "", ALIGN.CENTER);
					
					// For a file with two parameters this adds rows 4 and 5, numbered 0 and 1,
					// each showing type name, "name (id)" and the formatted value.
					col = 0;
					for ( int i = 0; i < sacc.getParams().size(); i++ )
					{
						ParamKeyValue pkv = sacc.getParams().get(i);
						mt.add(row, col++, "" + i, ALIGN.CENTER);
						mt.add(row, col++, pkv.getParameter().getType().getName(), ALIGN.CENTER);
						mt.add(row,
							   col++,
							   String.format("%s (%d)", pkv.getParameter().getName(), pkv.getParameter().id),
							   ALIGN.CENTER);
						// Values are formatted by getValueToString, so IP, time, scaled and PIN
						// parameters appear in readable form.
						mt.add(row++, col, getValueToString(pkv), ALIGN.CENTER);
						col = 0;
					}
					
					XPrintF.xprintfn("%s", mt.toString());
					try
					{
						ois.close();
					} catch ( IOException e1 )
					{
						e1.printStackTrace();
					}
					
					try
					{
						// The same text is written to a new .txt file through FileTx, then its
						// folder is opened; an I/O error is only printed.
						FileTx tx = new FileTx(null, null, "txt");
						tx.write(mt.toString());
						tx.closeFile();
						
						Uti.openFolder(tx.getFile().getParentFile());
					} catch ( IOException e1 )
					{
						e1.printStackTrace();
					}
					
				} else
				{
					try
					{
						ois.close();
					} catch ( IOException e2 )
					{
						e2.printStackTrace();
					}
				}
			}
		});
		
		JLabel lblNewLabel_1 = new JLabel("       2x klik -> aby odczytać parametr");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		ustawieniaPanel.add(lblNewLabel_1);
		
		JButton btnGenerateMqttSettings = new JButton("Generuj Ustawienia MQTT");
		btnGenerateMqttSettings.setToolTipText("Generuje ustawienia MQTT na podstawie numeru seryjnego");
		btnGenerateMqttSettings.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Opens the MQTT settings generator with the device serial number already loaded.
				MqttSettingsGeneratorDialog dialog = new MqttSettingsGeneratorDialog(null);
				dialog.loadSerialNumber();
				dialog.setVisible(true);
			}
		});
		ustawieniaPanel.add(btnGenerateMqttSettings);
		ustawieniaPanel.add(btnPrintSettings);
		
		JButton btnNewButton = new JButton("Zapisz Ustawienia w Nadajniku");
		btnNewButton.setToolTipText("Zapisuje zmienione parametry na trwałe w nadajniku.");
		btnNewButton.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnNewButton.setForeground(Color.RED);
		btnNewButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Queues a SAVE_SETTINGS task so the device keeps changed parameters permanently.
				MAIN.getComEngine().queueTask(TaskId.SAVE_SETTINGS);
			}
		});
		ustawieniaPanel.add(btnNewButton);
		
		// Preset button; its listener, added further down, queues a four-step configuration
		// sequence.
		btnSiedlce = new JButton("Wgraj ustawienia WAW");
		btnSiedlce.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnSiedlce.setForeground(new Color(0, 128, 0));
		ustawieniaPanel.add(btnSiedlce);
		
		JButton btnOdczytajWszystkieParametry = new JButton("Odczytaj Parametry");
		btnOdczytajWszystkieParametry.setToolTipText("Odczytuje wszystkie parametry z listy nawet te które nie pasują do typu nadajnika.");
		btnOdczytajWszystkieParametry.setForeground(new Color(0, 0, 128));
		btnOdczytajWszystkieParametry.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Queued through the worker so the confirmation and the READ_PARAMS_ALL task run
				// after any steps already waiting.
				pushSettingsThread.add(new MySettings()
				{
					public void writeSettings()
					{
						// The question dialog is shown from the worker thread; declining skips the
						// task and the refresh.
						if ( Dialog.question("Zostaną odczytane wszystkie parametry nawet te\nktóre nie istnieją dla danego nadajnika!\nCzy chcesz kontynuować?") == true )
						{
							MAIN.getComEngine().queueTask(TaskId.READ_PARAMS_ALL);
							model.fireTableDataChanged();
						}
					}
					
					// Two seconds of pause before the next queued step starts.
					public int getDelayTimeAfterWrite()
					{
						return 2000;
					}
				});
			}
		});
		ustawieniaPanel.add(btnOdczytajWszystkieParametry);
		
		JButton btnZapiszWszystkieParametry = new JButton("Zapisz Parametry");
		btnZapiszWszystkieParametry.setForeground(new Color(0, 0, 128));
		btnZapiszWszystkieParametry.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Same pattern as the read-all button, but queues WRITE_PARAMS_ALL after
				// confirmation.
				pushSettingsThread.add(new MySettings()
				{
					public void writeSettings()
					{
						if ( Dialog.question("Zostaną zapisane wszystkie parametry nawet te\nktóre nie istnieją dla danego nadajnika!\nCzy chcesz kontynuować?") == true )
						{
							MAIN.getComEngine().queueTask(TaskId.WRITE_PARAMS_ALL);
						}
					}
					
					public int getDelayTimeAfterWrite()
					{
						return 2000;
					}
				});
			}
		});
		ustawieniaPanel.add(btnZapiszWszystkieParametry);
		
		// Queues each individual PARAM read task rather than one READ_PARAMS_ALL; see
		// addAllReadPramTasks for the selection rules.
		JButton btnOdczytajTaskami = new JButton("Odczytaj Parametry Taskami");
		btnOdczytajTaskami.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addAllReadPramTasks();
			}
		});
		ustawieniaPanel.add(btnOdczytajTaskami);
		
		JButton btnZapiszTaskami = new JButton("Zapisz Parametry Taskami");
		btnZapiszTaskami.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addAllWritePramTasks();
			}
		});
		ustawieniaPanel.add(btnZapiszTaskami);
		
		JButton btnOdwierzTablic = new JButton("Odśwież tabelę");
		btnOdwierzTablic.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				model.fireTableDataChanged();
			}
		});
		ustawieniaPanel.add(btnOdwierzTablic);
		
		btnPlayUSSD = new JButton("Play USSD Odczytaj Stan konta.");
		btnPlayUSSD.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Parameter.SYS_DEBUG_MODEM.setNumParam(10L);
				MAIN.get().comEngine.queueTask(TaskId.WRITE_DEBUG_CONFIG);
				MAIN.get().transport.writeString("!MC>AT+CUSD=1,\"*101#\",15");
				MAIN.get().console.clear();
				MAIN.get().console.freeze(true);
			}
		});
		
		JButton btnUssdGetPhoneNoPlay = new JButton("Jaki nr tel.");
		btnUssdGetPhoneNoPlay.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Parameter.SYS_DEBUG_MODEM.setNumParam(10L);
				MAIN.get().comEngine.queueTask(TaskId.WRITE_DEBUG_CONFIG);
				MAIN.get().transport.writeString("!MC>AT+CUSD=1,\"*121#\",15");
				MAIN.get().console.clear();
				MAIN.get().console.freeze(true);
			}
		});
		ussdPlayPanel.add(btnUssdGetPhoneNoPlay);
		ussdPlayPanel.add(btnPlayUSSD);
		
		JButton btnPlayUSSD_taryfa = new JButton("Play USSD jaka taryfa.");
		btnPlayUSSD_taryfa.setForeground(Color.LIGHT_GRAY);
		btnPlayUSSD_taryfa.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Tariff, SMS-package and data-package buttons that change state ask first;
				// answering No returns before anything is sent.
				int dialogResult = JOptionPane.showConfirmDialog(null,
																 "Operacj blokuje poprawne wyświetlanie USSD na ok. 120s.\nCzy chcesz sprawdzić jaką masz taryfę?",
																 "USSD",
																 JOptionPane.YES_NO_OPTION);
				if ( dialogResult == JOptionPane.NO_OPTION ) return;
				Parameter.SYS_DEBUG_MODEM.setNumParam(10L);
				MAIN.get().comEngine.queueTask(TaskId.WRITE_DEBUG_CONFIG);
				MAIN.get().transport.writeString("!MC>AT+CUSD=1,\"*111*49*1#\",15");
				MAIN.get().console.clear();
				MAIN.get().console.freeze(true);
			}
		});
		ussdPlayPanel.add(btnPlayUSSD_taryfa);
		
		JButton btnPlayUSSD_ileSMSow = new JButton("Play USSD ile sms w pakiecie.");
		btnPlayUSSD_ileSMSow.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Parameter.SYS_DEBUG_MODEM.setNumParam(10L);
				MAIN.get().comEngine.queueTask(TaskId.WRITE_DEBUG_CONFIG);
				MAIN.get().transport.writeString("!MC>AT+CUSD=1,\"*106#\",15");
				MAIN.get().console.clear();
				MAIN.get().console.freeze(true);
			}
		});
		ussdPlayPanel.add(btnPlayUSSD_ileSMSow);
		
		JButton btnPlayUSSD_ileInternetu = new JButton("Play USSD ile internetu w pakiecie.");
		btnPlayUSSD_ileInternetu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Parameter.SYS_DEBUG_MODEM.setNumParam(10L);
				MAIN.get().comEngine.queueTask(TaskId.WRITE_DEBUG_CONFIG);
				MAIN.get().transport.writeString("!MC>AT+CUSD=1,\"*108#\",15");
				MAIN.get().console.clear();
				MAIN.get().console.freeze(true);
			}
		});
		ussdPlayPanel.add(btnPlayUSSD_ileInternetu);
		
		JButton btnPlayUSSD_pakiet100SMS = new JButton("Play USSD pakiet 100 sms za 5zł");
		btnPlayUSSD_pakiet100SMS.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int dialogResult = JOptionPane.showConfirmDialog(null,
																 "Czy chcesz włączyć pakiet 100 sms za 5zł?",
																 "USSD",
																 JOptionPane.YES_NO_OPTION);
				if ( dialogResult == JOptionPane.NO_OPTION ) return;
				Parameter.SYS_DEBUG_MODEM.setNumParam(10L);
				MAIN.get().comEngine.queueTask(TaskId.WRITE_DEBUG_CONFIG);
				MAIN.get().transport.writeString("!MC>AT+CUSD=1,\"*111*841*1#\",15");
				MAIN.get().console.clear();
				MAIN.get().console.freeze(true);
			}
		});
		ussdPlayPanel.add(btnPlayUSSD_pakiet100SMS);
		
		JButton btnPlayUSSD_pakiet1G = new JButton("Play USSD pakiet 1G za 5zł");
		btnPlayUSSD_pakiet1G.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int dialogResult = JOptionPane.showConfirmDialog(null,
																 "Czy chcesz włączyć pakiet 1G INTERNTU za 5zł?",
																 "USSD",
																 JOptionPane.YES_NO_OPTION);
				if ( dialogResult == JOptionPane.NO_OPTION ) return;
				Parameter.SYS_DEBUG_MODEM.setNumParam(10L);
				MAIN.get().comEngine.queueTask(TaskId.WRITE_DEBUG_CONFIG);
				MAIN.get().transport.writeString("!MC>AT+CUSD=1,\"*111*842*1#\",15");
				MAIN.get().console.clear();
				MAIN.get().console.freeze(true);
			}
		});
		ussdPlayPanel.add(btnPlayUSSD_pakiet1G);
		
		JButton btnPlayUSSD_pakiet6G = new JButton("Play USSD pakiet 6G za 25zł");
		btnPlayUSSD_pakiet6G.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int dialogResult = JOptionPane.showConfirmDialog(null,
																 "Czy chcesz włączyć pakiet 6G INTERNTU za 25zł?",
																 "USSD",
																 JOptionPane.YES_NO_OPTION);
				if ( dialogResult == JOptionPane.NO_OPTION ) return;
				Parameter.SYS_DEBUG_MODEM.setNumParam(10L);
				MAIN.get().comEngine.queueTask(TaskId.WRITE_DEBUG_CONFIG);
				MAIN.get().transport.writeString("!MC>AT+CUSD=1,\"*111*843*1#\",15");
				MAIN.get().console.clear();
				MAIN.get().console.freeze(true);
			}
		});
		ussdPlayPanel.add(btnPlayUSSD_pakiet6G);
		
		// MessageBox, Codes Box and Bits Box each show their panel inside an option dialog with a
		// single Done button; the dialog result is ignored.
		JButton btnMessgeBox = new JButton("MessageBox");
		btnMessgeBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				SendMessagePanel mb = new SendMessagePanel();
				Object options[] = { "Done" };
				JOptionPane.showOptionDialog(null, //
											 mb, //
											 "Message Box", //
											 JOptionPane.OK_OPTION, //
											 JOptionPane.QUESTION_MESSAGE, //
											 null, //
											 options, //
											 options[0]//DEFAULT
				);
			}
		});
		panelMenu.add(btnMessgeBox);
		
		JButton btnCodesBox = new JButton("Codes Box");
		btnCodesBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JalneTorPanel mb = new JalneTorPanel();
				Object options[] = { "Done" };
				JOptionPane.showOptionDialog(null, //
											 mb, //
											 "Codes Box", //
											 JOptionPane.OK_OPTION, //
											 JOptionPane.QUESTION_MESSAGE, //
											 null, //
											 options, //
											 options[0]//DEFAULT
				);
			}
		});
		
		JButton btnNewButton_1 = new JButton("Settings Converter");
		btnNewButton_1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				
				try
				{
					// The open connection, TCP or COM depending on the current channel, is closed
					// before the file-based settings dialog opens.
					if ( MAIN.get().channel == MAIN.Channel.TCP )
					{
						MAIN.get().closeTCP();
					} else
					{
						MAIN.get().closeCOM();
					}
					
					// Warns that event codes read from files are the defaults for that file's
					// version, not the real configuration.
					Dialog.info("Po odczycie z plików kody zdarzeń są domyślne dla wersji z pliku.\nNie zawierają właściwej konfiguracji.");
					DeviceSettingsDialog dialog = new DeviceSettingsDialog();
					dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
					
				} catch ( Exception exp )
				{
					exp.printStackTrace();
				}
			}
		});
		panelMenu.add(btnNewButton_1);
		panelMenu.add(btnCodesBox);
		
		JButton btnBitsBox = new JButton("Bits Box");
		btnBitsBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				BitStructPanel mb = new BitStructPanel();
				Object options[] = { "Done" };
				JOptionPane.showOptionDialog(null, //
											 mb, //
											 "Bits Box", //
											 JOptionPane.OK_OPTION, //
											 JOptionPane.QUESTION_MESSAGE, //
											 null, //
											 options, //
											 options[0]//DEFAULT
				);
			}
		});
		panelMenu.add(btnBitsBox);
		
		// The button is disabled while its four queued steps run; the last step re-enables it.
		btnSiedlce.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnSiedlce.setEnabled(false);
				pushSettingsThread.add(new MySettings()
				{
					public void writeSettings()
					{
						System.out.println("writeSettings()");
						long val;
						// Polls the own-number status once a second and stops only once bit 22 of
						// SYS_FLAGS is set; if it never sets, this step and every later queued
						// step wait forever.
						do
						{
							MAIN.getComEngine().queueTask(TaskId.READ_OWN_NUMBER_STATUS);
							System.out.println("ReadOwnNumberStatus");
							try
							{
								Thread.sleep(1000);
							} catch ( InterruptedException e )
							{
								e.printStackTrace();
							}
							val = Parameter.SYS_FLAGS.getValue();
						} while ( (val & (1 << 22)) <= 0 );
						
						// Once the status bit is set, the fixed own number is stored and written;
						// the 8000 ms delay that follows gives the write time before the next
						// step.
						Parameter.MODEM_PHONE_ID.setStringParam(nrWlasnyNadajnikMojTest); // Własny nr tel.
						MAIN.getComEngine().queueTask(TaskId.WRITE_OWN_NUMBER);
						System.out.println("writeOwnNumber");
					}
					
					public int getDelayTimeAfterWrite()
					{
						return 8000;
					}
				});
					
				// Second step reads back own-number status and modem configuration, settings and
				// status.
				pushSettingsThread.add(new MySettings()
				{
					public void writeSettings()
					{
						MAIN.getComEngine().queueTask(TaskId.READ_OWN_NUMBER_STATUS);
						MAIN.getComEngine().queueTask(TaskId.READ_MODEM_CONFIG);
						MAIN.getComEngine().queueTask(TaskId.READ_MODEM_SETTINGS);
						MAIN.getComEngine().queueTask(TaskId.READ_MODEM_STATUS);
					}
					
					public int getDelayTimeAfterWrite()
					{
						return 2000;
					}
				});
				
				// Third step sets the PIN, both UDP servers and an option bit, then writes modem
				// settings in one task.
				pushSettingsThread.add(new MySettings()
				{
					public void writeSettings()
					{
						Parameter.PIN_CODE.setValue("1234");
						
						final String host = "203.0.113.10";
						final long port = 4012;
						
						Parameter.MODEM_UDP_SERVER_1_DOMAIN.setStringParam(host);
						Parameter.MODEM_UDP_SERVER_1_PORT.setNumParam(port);
						
						Parameter.MODEM_UDP_SERVER_2_DOMAIN.setStringParam(host);
						// Both servers use the same host; the second uses the next port, so with
						// port 4012 it gets 4013.
						Parameter.MODEM_UDP_SERVER_2_PORT.setNumParam(port + 1);
						
						// Clears bit 4 of the options word before the modem settings write.
						setOptionWorld(false, 4);
						MAIN.getComEngine().queueTask(TaskId.WRITE_MODEM_SETTINGS);
					}
					
					public int getDelayTimeAfterWrite()
					{
						return 1000;
					}
				});
				
				// Fourth step sets the SMS and call-in phone numbers, forces the TCP-on-UDP flag
				// to 0 and saves settings.
				pushSettingsThread.add(new MySettings()
				{
					public void writeSettings()
					{
						Parameter.MODEM_PHONE_SMS_0.setStringParam(telMojPriv); // Numer tel do powiadomień.
						Parameter.MODEM_PHONE_PROG_0.setStringParam(telMojPriv); // Numer telefonu do dzwonienia poleceniami.
						MAIN.getComEngine().queueTask(TaskId.WRITE_PHONES_SETTINGS);
						
						ArrayList<ParamKeyValue> list = new ArrayList<ParamKeyValue>();
						
						Parameter.P_MODEM_FORCE_TCP_ON_UDP_FLAG.setNumParam(0L);
						list.add(new ParamKeyValue(Parameter.P_MODEM_FORCE_TCP_ON_UDP_FLAG));
						
						try
						{
							// If the direct write throws, SAVE_SETTINGS is not queued, but the
							// button is still re-enabled below.
							Common.writeParamList(list);
							MAIN.getComEngine().queueTask(TaskId.SAVE_SETTINGS);
						} catch ( Exception e )
						{
							e.printStackTrace();
						}
						btnSiedlce.setEnabled(true);
					}
					
					public int getDelayTimeAfterWrite()
					{
						return 1000;
					}
				});
				
			}
		});
		
		//Wykonujemy wątek.
		if ( !pushSettingsThread.isRun() ) (new Thread(pushSettingsThread)).start();
		
		btnReadParamAfterParam = new JButton("Odczytuj po parametrze");
		// Toggles a ParamByParamReader: the first click starts one, the next click asks it to stop
		// and drops it.
		btnReadParamAfterParam.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// reading tracks the button state, not the thread; after a sweep finishes on its
				// own the button still shows Stop until clicked.
				if ( reading == false )
				{
					paramReader = new ParamByParamReader("Odczyt");
					paramReader.active();
					reading = true;
					
					btnReadParamAfterParam.setText("Stop");
					btnReadParamAfterParam.setForeground(Color.red);
				} else if ( paramReader != null )
				{
					paramReader.breakRead();
					paramReader.deactive();
					paramReader = null;
					reading = false;
					
					btnReadParamAfterParam.setText("Odczytuj po parametrze");
					btnReadParamAfterParam.setForeground(Color.black);
				}
			}
		});
		ustawieniaPanel.add(btnReadParamAfterParam);
		
		// Runs after all buttons are added, since only buttons already on each panel are resized.
		resizeButtonsOnPanel(panelMenu);
		resizeButtonsOnPanel(ussdPlayPanel);
		resizeButtonsOnPanel(ussdOrangePanel);
		resizeButtonsOnPanel(ustawieniaPanel);
		
		DebugTextPanel panel_2 = new DebugTextPanel();
		tabbedPane.addTab("Debug Text", null, panel_2, null);
		
		// Deferred to the event queue so the tab switch happens after the constructor finishes;
		// index 4 is the Debug Text tab.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				tabbedPane.setSelectedIndex(4);
			}
		});
		
	}
	
	/**
	 * State of the read-param-after-param toggle, used only by its button listener.
	 */
	private boolean reading = false;
	private ParamByParamReader paramReader = null;
	
	/**
	 * In the Y-axis BoxLayout panels this lets each button stretch to the panel width while
	 * keeping its minimum height.
	 */
	public void resizeButtonsOnPanel(JPanel p)
	{
		for ( Component comp : p.getComponents() )
		{
			if ( comp instanceof JButton )
			{
				JButton btn = (JButton) comp;
				btn.setMaximumSize(new Dimension(Integer.MAX_VALUE, btn.getMinimumSize().height));
			}
		}
	}
	
	/**
	 * Collects every PARAM task whose name contains READ, then queues them all in one worker step
	 * followed by a refresh step.
	 */
	public void addAllReadPramTasks()
	{
		final ArrayList<TaskId> readTask = new ArrayList<>();
		for ( TaskId taskId : TaskId.values() )
		{
			// Skipped: names with ALL, READ_TEST_PARAMS, names with DIALER when MAIN.hasDialer is
			// false, and names with REMOTE when MAIN.isRF is false.
			if ( taskId.type == TaskId.Type.PARAM ) if ( taskId.name().contains("READ") && !taskId.name().contains("ALL") && taskId != TaskId.READ_TEST_PARAMS && (MAIN.hasDialer || !taskId.name().contains("DIALER")) && (MAIN.isRF || !taskId.name().contains("REMOTE")) )
			{
				System.out.println(taskId.getName());
				readTask.add(taskId);
			}
		}
		
		// First step queues all selected read tasks and refreshes immediately, then waits 1000 ms.
		pushSettingsThread.add(new MySettings()
		{
			
			@Override
			public void writeSettings()
			{
				for ( int i = 0; i < readTask.size(); i++ )
				{
					MAIN.getComEngine().queueTask(readTask.get(i));
				}
				model.fireTableDataChanged();
			}
			
			@Override
			public int getDelayTimeAfterWrite()
			{
				return 1000;
			}
		});
		// Second step refreshes the table again after that pause so values read meanwhile appear;
		// its zero delay means no wait after it.
		pushSettingsThread.add(new MySettings()
		{
			
			@Override
			public void writeSettings()
			{
				model.fireTableDataChanged();
			}
			
			@Override
			public int getDelayTimeAfterWrite()
			{
				return 0;
			}
		});
	}
	
	/**
	 * Same selection as the read variant, applied to WRITE tasks and leaving out WRITE_RTC and
	 * WRITE_PASSWORD.
	 */
	public void addAllWritePramTasks()
	{
		final ArrayList<TaskId> readTask = new ArrayList<>();
		for ( TaskId taskId : TaskId.values() )
		{
			if ( taskId.type == TaskId.Type.PARAM ) if ( taskId.name().contains("WRITE") && !taskId.name().contains("ALL") && taskId != TaskId.WRITE_RTC && taskId != TaskId.WRITE_PASSWORD && (MAIN.hasDialer || !taskId.name().contains("DIALER")) && (MAIN.isRF || !taskId.name().contains("REMOTE")) )
			{
				System.out.println(taskId.getName());
				readTask.add(taskId);
			}
		}
		// All selected write tasks are queued in one step with a two-second pause afterwards.
		pushSettingsThread.add(new MySettings()
		{
			
			@Override
			public void writeSettings()
			{
				for ( int i = 0; i < readTask.size(); i++ )
				{
					MAIN.getComEngine().queueTask(readTask.get(i));
				}
			}
			
			@Override
			public int getDelayTimeAfterWrite()
			{
				return 2000;
			}
		});
	}
	
	/**
	 * Sets or clears one bit of the in-memory options word without sending it; for example with
	 * value 0x1F, state false and index 4 the result is 0x0F.
	 */
	public void setOptionWorld(boolean state, int optionBitIdx)
	{
		if ( state == true )
			Parameter.OPTIONS_WORD.value = Parameter.OPTIONS_WORD.value | (1L<<optionBitIdx);
		else
			Parameter.OPTIONS_WORD.value = Parameter.OPTIONS_WORD.value & ~(1L<<optionBitIdx);
	}
	
	/**
	 * Tab index is not tracked by this panel: setTabIdx ignores its argument and getTabIdx returns
	 * 0.
	 */
	@Override
	public void setTabIdx(int idx)
	{
		//RESERV
	}
	
	@Override
	public int getTabIdx()
	{
		//RESERV
		return 0;
	}
	
	/**
	 * Single-consumer queue of MySettings steps; add can be called from any thread, while run
	 * executes steps one by one in FIFO order.
	 */
	public class PushMySettingsThread implements Runnable
	{
		
		private String name;
		/**
		 * isThreadActive keeps the loop running until stop; isRun is set once run starts and
		 * guards against starting a second thread.
		 */
		private boolean isThreadActive = false;
		private boolean isRun = false;
		
		/**
		 * Pending steps; every access goes through the synchronized helpers below.
		 */
		private ArrayList<MySettings> list;
		
		public PushMySettingsThread(String name)
		{
			this.name = name;
			this.isThreadActive = true;
			this.list = new ArrayList<>();
		}
		
		/**
		 * Appends to the end, so a step added while another is running waits behind it.
		 */
		public synchronized void add(MySettings ms)
		{
			list.add(ms);
		}
		
		private synchronized boolean isListEmpty()
		{
			return list.isEmpty();
		}
		
		/**
		 * Only the worker calls this, and only after checking the list is not empty.
		 */
		private synchronized MySettings getFirst()
		{
			return list.get(0);
		}
		
		private synchronized void removeFirst()
		{
			list.remove(0);
		}
		
		public String getName()
		{
			return name;
		}
		
		public boolean isActive()
		{
			return isThreadActive;
		}
		
		public boolean isRun()
		{
			return isRun;
		}
		
		public void trySleep(int ms)
		{
			try
			{
				Thread.sleep(ms);
			} catch ( InterruptedException e )
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Clears both flags; the loop ends after the current step, or never if it is idle waiting
		 * on an empty list.
		 */
		public void stop()
		{
			isThreadActive = false;
			isRun = false;
		}
		
		/**
		 * Waits in 100 ms naps for work, then runs the head step and sleeps its delay.
		 */
		public void run()
		{
			isRun = true;
			while ( isThreadActive )
			{
				while ( isListEmpty() )
				{
					trySleep(100);
				}
				
				// The head is read, not removed, so the running step stays in the list until its
				// delay has passed.
				MySettings ms = getFirst();
				ms.writeSettings();
				trySleep(ms.getDelayTimeAfterWrite());
				// Removal after the sleep keeps the list non-empty while a step runs or waits, so
				// the next loop pass cannot start it twice.
				removeFirst(); //Usuniecie wykonanegj komendy.
			}
		}
		
	}
	
	/****************************************************************************************************
	 * TABELA
	 */

	//FILTR
	private void newFilter(JTextField tf, int column, TableRowSorter<TableModel> sorter)
	{
		// Builds a regex filter on one model column; RowFilter.regexFilter matches with find, so
		// "MODEM" on column 0 keeps every row whose name contains it.
		RowFilter<TableModel, Object> rf = null;
		// If current expression doesn't parse, don't update.
		try
		{
			// An invalid pattern such as "[" throws here, and the filter already on the sorter
			// stays in place.
			rf = RowFilter.regexFilter(tf.getText(), column);
		} catch ( PatternSyntaxException e )
		{
			return;
		}
		sorter.setRowFilter(rf);
	}
	
	/**
	 * All three document events reapply the filter, using the column currently chosen in the combo
	 * box.
	 */
	private void addFilter2TextField(JTextField tf)
	{
		tf.getDocument().addDocumentListener(new DocumentListener()
		{
			public void removeUpdate(DocumentEvent e)
			{
				newFilter(tf, cbColumn.getSelectedIndex(), sorter);
			}
			
			public void insertUpdate(DocumentEvent e)
			{
				newFilter(tf, cbColumn.getSelectedIndex(), sorter);
			}
			
			public void changedUpdate(DocumentEvent e)
			{
				newFilter(tf, cbColumn.getSelectedIndex(), sorter);
			}
		});
	}
	
	//TABELA.
	public class TableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = -5608785154867660678L;
		
		/**
		 * Headers and column classes come from GNSPARAMTABLE, so ID sorts as Integer and the rest
		 * as String.
		 */
		public String[] columnNames = GNSPARAMTABLE.columnOwnName;
		Class[] columnTypes = GNSPARAMTABLE.columnTypes;
		
		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}
		
		@Override
		public int getRowCount()
		{
			// One row per Parameter constant, in declaration order; filtering is done by the
			// sorter, not here.
			return Parameter.values().length;
		}
		
		@Override
		public Object getValueAt(int rowIdx, int colIdx)
		{
			// Any column index outside 0 to 3 yields "??".
			Object value = "??";
			// rowIdx is a model index, which maps directly to Parameter.values().
			Parameter p = Parameter.values()[rowIdx];
			switch (colIdx)
			{
				case 0: // NAZWA
				{
					value = p.name();
				}
				break;
				
				case 1: // ID
				{
					value = p.getId();
				}
				break;
				
				case 2: // TYP
				{
					value = p.getType().name();
				}
				break;
				
				case 3: // WARTOSC
				{
					value = p.valueToString();
				}
				break;
			}
			return value;
		}
		
		@Override
		public void setValueAt(Object val, int rowIdx, int colIdx)
		{
			// Only column 3 changes the parameter, and isCellEditable allows editing only there;
			// the parameter is then written to the device at once.
			Parameter p = Parameter.values()[rowIdx];
			// Both the numeric and string fields are saved so either can be restored if the write
			// fails.
			long oldNum = p.value;
			String oldStr = p.string;
			switch (colIdx)
			{
				case 3: // WARTOSC
				{
					p.setValue((String) val);
				}
				break;
			}
			
			ArrayList<ParamKeyValue> list = new ArrayList<>();
			list.add(new ParamKeyValue(p));
			try
			{
				Common.writeParamList(list);
			} catch ( Exception e )
			{
				e.printStackTrace();
				// On a failed write the in-memory parameter is rolled back, so the table keeps
				// showing the previous value.
				p.value = oldNum;
				p.string = oldStr;
			}
		}
		
		/**
		 * Only the value column can be edited.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			switch (columnIndex)
			{
				case 0: // NAME
				{
					return false;
				}
				
				case 1: // ID
				{
					return false;
				}
				case 2: // TYPE
				{
					return false;
				}
				
				case 3: // VALUE
				{
					return true;
				}
			}
			
			return false;
			
		}
		
		@Override
		public Class<?> getColumnClass(int colIdx)
		{
			return columnTypes[colIdx];
		}
		
		@Override
		public String getColumnName(int col)
		{
			return columnNames[col];
		}
	}
	
	/**
	 * Wartość do tekstu.
	 */
	public static String getValueToString(ParamKeyValue pkv)
	{
		// Formats a stored value by its edit type, checking types in order and falling back to the
		// raw string or number; e.g. hex32 255 gives "0x000000ff", div10 235 gives "23.5", div1000
		// 1500 gives "1.500", and pinRed 0xFB2D04D2 gives "1234" because the high half is the
		// bitwise complement of the low half and the low half is at most 9999.
		Parameter.EditType editType = pkv.getParameter().editType;
		long value = pkv.getValue();
		Parameter.Type type = pkv.getParameter().type;
		String string = pkv.getString();
		// pinRed shows "?" when the halves do not match as complements or the PIN exceeds 9999;
		// pinOld shows "?" above 9999 and pads with zeros, so 7 becomes "0007".
		if ( editType == Parameter.EditType.ip ) return Common.ipFormat(value); // IP.
		else if ( editType == Parameter.EditType.ms ) return Common.msFormat(value); // TIME.
		else if ( editType == Parameter.EditType.hms ) return Common.hmsFormat(value); // TIME.
		else if ( editType == Parameter.EditType.TimeDate ) return Common.timeDateFormat(value, false); // DATA CZAS.
		else if ( editType == Parameter.EditType.TimeDate0 ) return Common.timeDateFormat(value, true); // DATA CZAS.
		else if ( editType == Parameter.EditType.hex32 ) return String.format("0x%08x", value);
		else if ( editType == Parameter.EditType.div10 ) return String.format("%.1f", value / 10.0);
		else if ( editType == Parameter.EditType.div100 ) return String.format("%.2f", value / 100.0);
		else if ( editType == Parameter.EditType.div1000 ) return String.format("%.3f", value / 1000.0);
		else if ( editType == Parameter.EditType.pinRed ) return ((~(value >> 16) & 0xFFFF) == (value & 0xFFFF)) && ((value & 0xFFFF) <= 9999) ? String.format("%04d", (value & 0xFFFF)) : "?";
		else if ( editType == Parameter.EditType.pinOld ) return (value <= 9999) ? String.format("%04d", value) : "?";
		else return "" + ((type == Parameter.Type.STRING) ? string : value);
	}
	
	/**
	 * Background sweep that reads every Parameter from the device, one per request, until the end
	 * or a break request.
	 */
	class ParamByParamReader extends ThreadBasicAbstract
	{
		
		public ParamByParamReader(String name)
		{
			super(name);
		}
		
		/**
		 * Set from the Swing thread by breakRead and checked by run before each parameter.
		 */
		private boolean breakRequested = false;
		
		public void breakRead()
		{
			breakRequested = true;
		}
		
		@Override
		public void run()
		{

			// A break stops before the next parameter and returns without clearing the engine
			// queue.
			for ( Parameter p : Parameter.values() )
			{
				if ( breakRequested == true )
				{
					XPrintF.xprintf("Break Read Params");
					return;
				}
				XPrintF.xprintf("Read Param: [%d][%s]\n", p.getId(), p.getName());

				ArrayList<Parameter> list = new ArrayList<>();
				list.add(p);

				try
				{
					// A failed read is printed and the sweep moves on to the next parameter.
					Common.fastReadParamList(list);
				} catch ( Exception e )
				{
					e.printStackTrace();
				}
			}


			// Clears the engine queue only after a full pass completes.
			MAIN.getComEngine().clearQueue();
		}
	}
	
	
}

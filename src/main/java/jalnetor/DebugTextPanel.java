/*
 * Builds a Swing debug panel whose buttons and lists send text commands to the device through
 * MAIN.get().transport. The first tab sends fixed "!DBG_...", "!SELF_..." and "!RESET" strings.
 * The Modem Parser tab loads at.txt into listAt, and a double-click sends "!MC>" plus the chosen
 * line. The Self Cmd tab loads self.txt through SelfCmd, and a double-click sends "!" plus the
 * matching SelfCmd command. The ExtFlashRd tab is built later on the event queue; its Start button
 * toggles a lazily created ExtFlashReader, which reads the three text fields and sends one
 * "!FL_RD_PAGE=n" command per page, honouring the shared pause flag and a delay.
 */
package jalnetor;

import ctrl.MAIN;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import pl.galsano.workbench.functionalities.Adapters;
import pl.galsano.workbench.functionalities.Dialog;
import pl.galsano.workbench.functionalities.Uti;
import pl.galsano.workbench.threadtool.ThreadBasicAbstract;

import util.XPrintF;

public class DebugTextPanel extends JPanel {

	private static final long serialVersionUID = -8521871299701739770L;
	/**
	 * Shows listAt on the Modem Parser tab; a double-click sends the selected row as a "!MC>"
	 * command.
	 */
	private JList<String> list;
	/**
	 * Holds the non-comment lines of at.txt in file order and is refilled from scratch on each
	 * load.
	 */
	private DefaultListModel<String> listAt;
	/**
	 * Holds one display row per SelfCmd entry, added in the same order as SelfCmd.getList(), so a
	 * row index is also a SelfCmd index.
	 */
	private DefaultListModel<String> listSelf;
	private JList<String> listSelfCmds;
	private JButton btnOpenFolder;
	private JButton btnPauza;
	private JTextField tfStartPage;
	private JTextField tfNumberOfPage;
	private JTextField tfDelay;
	private JLabel lblStatus;
	/**
	 * Flipped by each Start click; true means the last click activated the reader, false means it
	 * asked it to stop.
	 */
	protected boolean btnStartState = false; /* start */
	/**
	 * Flipped by the Pauza button and polled by ExtFlashReader.run on every loop pass, so it
	 * pauses the reader without stopping it.
	 */
	protected boolean btnPauzaState = false; /* pauza */
	/**
	 * Created on demand by getEFR and dropped by clearEFR, so every Start after a Stop works with
	 * a new reader whose page counter begins at 0.
	 */
	protected ExtFlashReader efr;
	private JLabel lbRdStatus;
	/**
	 * Counts the readers created so far and is used only to give each one a distinct name.
	 */
	private int callCnt = 0;
	private JButton btnStart;

	/**
	 * Returns the current reader, creating one first when none exists; the first is named
	 * "ExtFlahReader[0]", and callCnt then becomes 1 for the next.
	 */
	public ExtFlashReader getEFR() {
		if (this.efr == null) {
			this.efr = new ExtFlashReader("ExtFlahReader[" + callCnt + "]");
			callCnt++;
		}
		return this.efr;
	}

	/**
	 * Forgets the current reader, so the next getEFR call builds a new one with the next number.
	 */
	public void clearEFR() {
		efr = null;
	}

	/**
	 * Create the panel.
	 */
	public DebugTextPanel() {
		// Both models are created before the lists that wrap them and before any handler that
		// fills them, so the load code never sees a null model.
		listAt = new DefaultListModel<String>();
		listSelf = new DefaultListModel<String>();
		setLayout(new BorderLayout(0, 0));
		
		JLabel lblNewLabel = new JLabel("UWAGA: Zestaw narz\u0119dzi do debugowania w trybie tekstowym dedykowany jest dla wersji ST-GNS-LTE. ");
		add(lblNewLabel, BorderLayout.NORTH);
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		add(tabbedPane, BorderLayout.CENTER);
		
		JPanel panel_1 = new JPanel();
		tabbedPane.addTab("Og\u00F3lne", null, panel_1, null);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane = new JScrollPane();
		panel_1.add(scrollPane, BorderLayout.CENTER);
		
		JPanel panel_2 = new JPanel();
		scrollPane.setViewportView(panel_2);
		// With a null layout, each titled group below is placed by its own setBounds coordinates.
		panel_2.setLayout(null);
		
		JPanel modemParserPanel = new JPanel();
		modemParserPanel.setBorder(new TitledBorder(null, "Modem Parser", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		modemParserPanel.setBounds(0, 0, 322, 335);
		panel_2.add(modemParserPanel);
		// Zero rows and two columns lets the grid grow downward, with each pair of consecutive add
		// calls filling one row, so placement follows add order.
		modemParserPanel.setLayout(new GridLayout(0, 2, 0, 0));
		
		JButton btnNewButton = new JButton("Za\u0142. Stany i Kroki");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MODEM_PARSER_STATES=1");
			}
		});
		modemParserPanel.add(btnNewButton);
		
		JButton btnNewButton_1 = new JButton("Wy\u0142. Stany i Kroki");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MODEM_PARSER_STATES=0");
			}
		});
		modemParserPanel.add(btnNewButton_1);
		
		JButton btnZaKomunikacja = new JButton("Za\u0142. Komunikacja");
		btnZaKomunikacja.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MODEM_PARSER_COMUNICATION=1");
			}
		});
		modemParserPanel.add(btnZaKomunikacja);
		
		JButton btnNewButton_2 = new JButton("Wy\u0142. Komunikacja");
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MODEM_PARSER_COMUNICATION=0");
			}
		});
		modemParserPanel.add(btnNewButton_2);
		
		JButton btnNewButton_3 = new JButton("Za\u0142. Komentarze");
		btnNewButton_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MODEM_PARSER_COMMENTARY=1");
			}
		});
		modemParserPanel.add(btnNewButton_3);
		
		JButton btnNewButton_4 = new JButton("Wy\u0142. Komentarze");
		btnNewButton_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MODEM_PARSER_COMMENTARY=0");
			}
		});
		modemParserPanel.add(btnNewButton_4);
		
		// This button is created here but added to the grid further down, after the Connect Proc
		// pair, so it appears in that later row.
		JButton btnNewButton_9 = new JButton("Wy\u0142. Silnik Mdm");
		btnNewButton_9.setForeground(new Color(0, 128, 0));
		btnNewButton_9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_DISABLE_MODEM_ENGINE=1");
			}
		});
		
		JButton btnNewButton_21 = new JButton("Za\u0142. Parsed States");
		btnNewButton_21.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_CATCH_PARSED_STATE=1");
			}
		});
		btnNewButton_21.setForeground(new Color(153, 50, 204));
		modemParserPanel.add(btnNewButton_21);
		
		JButton btnNewButton_22 = new JButton("Wy\u0142. Parsed States");
		btnNewButton_22.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_CATCH_PARSED_STATE=0");
			}
		});
		btnNewButton_22.setForeground(new Color(153, 50, 204));
		modemParserPanel.add(btnNewButton_22);
		
		JButton btnNewButton_21_1 = new JButton("Za\u0142. Catch Main States");
		btnNewButton_21_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_CATCH_MAIN_STATE=1");
			}
		});
		btnNewButton_21_1.setForeground(new Color(153, 50, 204));
		modemParserPanel.add(btnNewButton_21_1);
		
		JButton btnNewButton_22_1 = new JButton("Wy\u0142. Catch Main States");
		btnNewButton_22_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_CATCH_MAIN_STATE=0");
			}
		});
		btnNewButton_22_1.setForeground(new Color(153, 50, 204));
		modemParserPanel.add(btnNewButton_22_1);
		
		JButton btnNewButton_21_2 = new JButton("Za\u0142. Catch Config States");
		btnNewButton_21_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_CATCH_CONFIG_STATE=1");
			}
		});
		btnNewButton_21_2.setForeground(new Color(153, 50, 204));
		modemParserPanel.add(btnNewButton_21_2);
		
		JButton btnNewButton_22_2 = new JButton("Wy\u0142. Catch Config States");
		btnNewButton_22_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_CATCH_CONFIG_STATE=0");
			}
		});
		btnNewButton_22_2.setForeground(new Color(153, 50, 204));
		modemParserPanel.add(btnNewButton_22_2);
		
		JButton btnNewButton_21_3 = new JButton("Za\u0142. Catch Connect Proc");
		btnNewButton_21_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_CATCH_CONNECT_PROC=1");
			}
		});
		btnNewButton_21_3.setForeground(new Color(153, 50, 204));
		modemParserPanel.add(btnNewButton_21_3);
		
		JButton btnNewButton_22_3 = new JButton("Wy\u0142. Catch Connect Proc");
		btnNewButton_22_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_CATCH_CONNECT_PROC=0");
			}
		});
		btnNewButton_22_3.setForeground(new Color(153, 50, 204));
		modemParserPanel.add(btnNewButton_22_3);
		// Added only now, which puts the engine off and on buttons together in the row after the
		// Connect Proc buttons.
		modemParserPanel.add(btnNewButton_9);
		
		JButton btnNewButton_10 = new JButton("Za\u0142. Silnik Mdm");
		btnNewButton_10.setForeground(new Color(0, 128, 0));
		btnNewButton_10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_DISABLE_MODEM_ENGINE=0");
			}
		});
		modemParserPanel.add(btnNewButton_10);
		
		JButton btnNewButton_21_1_1 = new JButton("Za\u0142. Mdm Frame In");
		btnNewButton_21_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_FRAME_IN=1");
			}
		});
		btnNewButton_21_1_1.setForeground(new Color(139, 69, 19));
		modemParserPanel.add(btnNewButton_21_1_1);
		
		JButton btnNewButton_22_1_1 = new JButton("Wy\u0142. Mdm Frame In");
		btnNewButton_22_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_FRAME_IN=0");
			}
		});
		btnNewButton_22_1_1.setForeground(new Color(139, 69, 19));
		modemParserPanel.add(btnNewButton_22_1_1);
		
		JButton btnNewButton_21_1_1_1 = new JButton("Za\u0142. Mdm Frame Out");
		btnNewButton_21_1_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_FRAME_OUT=1");
			}
		});
		btnNewButton_21_1_1_1.setForeground(new Color(139, 69, 19));
		modemParserPanel.add(btnNewButton_21_1_1_1);
		
		JButton btnNewButton_22_1_1_1 = new JButton("Wy\u0142. Mdm Frame Out");
		btnNewButton_22_1_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_FRAME_OUT=0");
			}
		});
		btnNewButton_22_1_1_1.setForeground(new Color(139, 69, 19));
		modemParserPanel.add(btnNewButton_22_1_1_1);
		
		JButton btnZaMdmTable = new JButton("Za\u0142. Mdm Table Status");
		btnZaMdmTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_STATUS_TABLE=1");
			}
		});
		btnZaMdmTable.setForeground(new Color(205, 92, 92));
		modemParserPanel.add(btnZaMdmTable);
		
		JButton btnNewButton_2_1 = new JButton("Wy\u0142. Mdm Table Status");
		btnNewButton_2_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_STATUS_TABLE=0");
			}
		});
		btnNewButton_2_1.setForeground(new Color(205, 92, 92));
		modemParserPanel.add(btnNewButton_2_1);
		
		JButton btnNewButton_3_1 = new JButton("Za\u0142. Receiv Data Inf");
		btnNewButton_3_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_RECIVE_INFO=1");
			}
		});
		btnNewButton_3_1.setForeground(new Color(205, 92, 92));
		modemParserPanel.add(btnNewButton_3_1);
		
		JButton btnNewButton_4_1 = new JButton("Wy\u0142. Receiv Data Inf");
		btnNewButton_4_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_RECIVE_INFO=0");
			}
		});
		btnNewButton_4_1.setForeground(new Color(205, 92, 92));
		modemParserPanel.add(btnNewButton_4_1);
		
		JButton btnZaMdmTcp = new JButton("Za\u0142. Mdm TCP SMS Parser");
		btnZaMdmTcp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_TCP_SMS_PARSER=1");
			}
		});
		btnZaMdmTcp.setForeground(new Color(205, 92, 92));
		modemParserPanel.add(btnZaMdmTcp);
		
		JButton btnNewButton_2_1_1 = new JButton("Wy\u0142. Mdm TCP SMS Parser");
		btnNewButton_2_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_MDM_TCP_SMS_PARSER=0");
			}
		});
		btnNewButton_2_1_1.setForeground(new Color(205, 92, 92));
		modemParserPanel.add(btnNewButton_2_1_1);
		
		JButton btnNewButton_3_1_1 = new JButton("Za\u0142. Rep Gprs Comment");
		btnNewButton_3_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_REP_GPRS_COMMENT=1");
			}
		});
		btnNewButton_3_1_1.setForeground(new Color(205, 92, 92));
		modemParserPanel.add(btnNewButton_3_1_1);
		
		JButton btnNewButton_4_1_1 = new JButton("Wy\u0142. Rep Gprs Comment");
		btnNewButton_4_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_REP_GPRS_COMMENT=0");
			}
		});
		btnNewButton_4_1_1.setForeground(new Color(205, 92, 92));
		modemParserPanel.add(btnNewButton_4_1_1);
		
		JPanel terminalParserPanel = new JPanel();
		terminalParserPanel.setBorder(new TitledBorder(null, "Terminal Parser", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		terminalParserPanel.setBounds(0, 335, 322, 92);
		panel_2.add(terminalParserPanel);
		terminalParserPanel.setLayout(new GridLayout(0, 2, 0, 0));
		
		JButton btnNewButton_5 = new JButton("Za\u0142. Parser Parametr\u00F3w");
		btnNewButton_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_TERM_PARSER_PARAMS=1");
			}
		});
		terminalParserPanel.add(btnNewButton_5);
		
		JButton btnNewButton_6 = new JButton("Wy\u0142. Parser Parametr\u00F3w");
		btnNewButton_6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_TERM_PARSER_PARAMS=0");
			}
		});
		terminalParserPanel.add(btnNewButton_6);
		
		JButton btnNewButton_7 = new JButton("Za\u0142. Komentarze");
		btnNewButton_7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_TERM_PARSER_COMMENTS=1");
			}
		});
		terminalParserPanel.add(btnNewButton_7);
		
		JButton btnNewButton_8 = new JButton("Wy\u0142. Komentarze");
		btnNewButton_8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_TERM_PARSER_COMMENTS=0");
			}
		});
		terminalParserPanel.add(btnNewButton_8);
		
		JButton btnNewButton_21_3_1 = new JButton("Za\u0142. Term Report State");
		btnNewButton_21_3_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_TERM_REPORT_STATUS=1");
			}
		});
		btnNewButton_21_3_1.setForeground(new Color(153, 50, 204));
		terminalParserPanel.add(btnNewButton_21_3_1);
		
		JButton btnNewButton_22_3_1 = new JButton("Wy\u0142. Term Report State");
		btnNewButton_22_3_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_TERM_REPORT_STATUS=0");
			}
		});
		btnNewButton_22_3_1.setForeground(new Color(153, 50, 204));
		terminalParserPanel.add(btnNewButton_22_3_1);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(null, "Dbg", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_3.setBounds(321, 0, 235, 83);
		panel_2.add(panel_3);
		// In this two-column grid the add order puts Wymuś Zapis and RESET DEVICE in the first row
		// and the two dbg inf buttons in the second.
		panel_3.setLayout(new GridLayout(0, 2, 0, 0));
		
		JButton btnNewButton_11 = new JButton("Wymu\u015B Zapis");
		btnNewButton_11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_FORCE_SAVE");
			}
		});
		panel_3.add(btnNewButton_11);
		
		JButton btnNewButton_12 = new JButton("Za\u0142. dbg inf");
		btnNewButton_12.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_DBG_COMMENTS=1");
			}
		});
		
		JButton btnNewButton_14 = new JButton("RESET DEVICE");
		btnNewButton_14.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!RESET");
			}
		});
		btnNewButton_14.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnNewButton_14.setForeground(Color.RED);
		panel_3.add(btnNewButton_14);
		// Added after RESET DEVICE, not where it was created, which keeps the dbg on and off
		// buttons side by side in the second row.
		panel_3.add(btnNewButton_12);
		
		JButton btnNewButton_13 = new JButton("Wy\u0142. dbg inf");
		btnNewButton_13.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!DBG_DBG_COMMENTS=0");
			}
		});
		panel_3.add(btnNewButton_13);
		
		JPanel panel_4 = new JPanel();
		panel_4.setBorder(new TitledBorder(null, "Self tools", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_4.setBounds(321, 83, 187, 141);
		panel_2.add(panel_4);
		// A single column, so the four self-tool buttons stack vertically in add order.
		panel_4.setLayout(new GridLayout(0, 1, 0, 0));
		
		JButton btnNewButton_15 = new JButton("Rec. Periodic Test");
		btnNewButton_15.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!SELF_DBTEST");
			}
		});
		panel_4.add(btnNewButton_15);

		
		JButton btnNewButton_16 = new JButton("Rec. L1 ON");
		btnNewButton_16.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!SELF_DB1ON");
			}
		});
		panel_4.add(btnNewButton_16);
		
		JButton btnNewButton_17 = new JButton("Rec. L1 OFF");
		btnNewButton_17.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!SELF_DB1OFF");
			}
		});
		panel_4.add(btnNewButton_17);
		

		
		JButton btnNewButton_18 = new JButton("RAM DUMP");
		btnNewButton_18.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MAIN.get().transport.writeString("!SELF_DUMPRAM");
			}
		});
		btnNewButton_18.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnNewButton_18.setForeground(new Color(255, 0, 255));
		panel_4.add(btnNewButton_18);
		
		JPanel panel = new JPanel();
		tabbedPane.addTab("Modem Parser", null, panel, null);
		panel.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_5 = new JPanel();
		panel.add(panel_5, BorderLayout.NORTH);
		
		JButton btnLoadAtCmds = new JButton("Wczytaj Listę Komend AT");
		btnLoadAtCmds.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing first makes each click replace the list; when the read fails partway,
				// the list keeps only the lines read before the error.
				listAt.clear();

				String filePath = "at.txt";
				try {
					String line;
					// The file is opened relative to the working directory, the same folder the
					// Folder button opens.
					BufferedReader br = new BufferedReader(new FileReader(filePath));
					while ((line = br.readLine()) != null) {

						/*
						 * Lines starting with # are comments and are skipped
						 */
						line = line.trim();
						// Trimming before the test also skips indented "#" lines, while a blank
						// line trims to an empty string and is still added as an empty row.
						if (!line.startsWith("#")) {
							listAt.add(listAt.getSize(), line);
						}
					}
					br.close();
				} catch (Exception ex) {
					// Any exception, including a missing file, lands here and is shown with its
					// full stack trace from getStackTrace.
					JOptionPane.showMessageDialog(null,
							"Wystąpił błąd podczas odczytu pliku MessageBox.txt\n" + getStackTrace(ex),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		panel_5.add(btnLoadAtCmds);
		
		this.btnOpenFolder = new JButton("Folder");
		this.btnOpenFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the working directory, where at.txt and self.txt are looked up.
				Uti.openFolder(new File("."));
			}
		});
		panel_5.add(btnOpenFolder);
		
		list = new JList<String>(listAt);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// No selection means nothing to send, for example a click on empty space in an
				// unselected list.
				if (list.getSelectedIndex() == -1)
					return;

				if (e.getClickCount() == 2) {
					// The stored line is sent unchanged after the "!MC>" prefix, so a row holding
					// AT+CSQ goes out as "!MC>AT+CSQ".
					MAIN.get().transport.writeString("!MC>" + listAt.get(list.getSelectedIndex()));
				}
			}
		});
		panel.add(list, BorderLayout.CENTER);
		
		
		JPanel panel_6 = new JPanel();
		tabbedPane.addTab("Self Cmd", null, panel_6, null);
		panel_6.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_7 = new JPanel();
		panel_6.add(panel_7, BorderLayout.NORTH);
		
		JButton btnLoadSelfCmds = new JButton("Wczytaj Cmd SELF");
		btnLoadSelfCmds.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				autoLoadSelfCmd();
			}
		});
		panel_7.add(btnLoadSelfCmds);
		
		JButton btnNewButton_24 = new JButton("Folder");
		btnNewButton_24.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reuses the first Folder button's handler by clicking it programmatically, so
				// both buttons open the same directory.
				btnOpenFolder.doClick();
			}
		});
		panel_7.add(btnNewButton_24);
		
		JButton btnNewButton_19 = new JButton("INFO");
		btnNewButton_19.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String inf = "Podstawowe informacje o SELF CMDS\n";
				
				inf += "1. Lista pozwala wysłać zapisaną komendę tj. za pomocą TextBoxa \"Komenda\".\n";
				inf += "2. Każda linia to odrębna komenda.\n";
				inf += "3. Wszystko co jest po znaku # traktowane jest jak komantaż.\n";
				inf += "4. Znak # jest zastrzeżony. Jeśli linia zaczyna się od # jest ignorowana.";
				inf += "5. Jeśli w linii jest więcej niż jeden znak # np ## wszystko to co \npoprzedza pierwszy znak # traktowane jest jako komenda natomiast sam komantarz jest ignorowany.";
				
				Dialog.info(inf);
			}
		});
		panel_7.add(btnNewButton_19);
		
		listSelfCmds = new JList<String>(listSelf);
		listSelfCmds.setBackground(SystemColor.menu);
		listSelfCmds.setFont(new Font("Consolas", Font.BOLD, 11));
		listSelfCmds.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (listSelfCmds.getSelectedIndex() == -1)
					return;

				if (e.getClickCount() == 2) {
					// Relies on listSelf rows being in the same order as the SelfCmd list, which
					// autoLoadSelfCmd guarantees by building them by index.
					MAIN.get().transport.writeString("!" + SelfCmd.getCmd(listSelfCmds.getSelectedIndex()));
				}
			}
		});
		panel_6.add(listSelfCmds, BorderLayout.CENTER);
		
		// Runs after the constructor returns, on the event queue: it loads self.txt, selects a tab
		// and only then builds the ExtFlashRd tab, so the fields that tab uses stay null until
		// this has run.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				autoLoadSelfCmd();
				
				// At this point the tabs are Ogólne, Modem Parser and Self Cmd, so index 2 selects
				// Self Cmd; ExtFlashRd is added right after as index 3.
				tabbedPane.setSelectedIndex(2);
				JPanel panel_8 = new JPanel();
				tabbedPane.addTab("ExtFlashRd", null, panel_8, null);
				panel_8.setLayout(null);


				
				JLabel lblNewLabel_1 = new JLabel("Status:");
				lblNewLabel_1.setBounds(64, 18, 46, 14);
				panel_8.add(lblNewLabel_1);
				
				JLabel lblNewLabel_2 = new JLabel("Start page:");
				lblNewLabel_2.setBounds(47, 43, 60, 14);
				panel_8.add(lblNewLabel_2);
				
				// The default start page matches the Boot hint label further down;
				// ExtFlashReader.run parses this text with Integer.parseInt when the reader
				// starts.
				tfStartPage = new JTextField("13839");
				tfStartPage.addKeyListener(Adapters.tf_lenght05Filter_KeyAdapter);
				tfStartPage.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);
				tfStartPage.setToolTipText("Strona od któej ma zacząć czytać.");
				tfStartPage.setBounds(111, 40, 86, 20);
				panel_8.add(tfStartPage);
				tfStartPage.setColumns(10);
				tfStartPage.setHorizontalAlignment(JTextField.TRAILING);
				
				JLabel lblNewLabel_3 = new JLabel("Number of pages:");
				lblNewLabel_3.setBounds(16, 68, 97, 14);
				panel_8.add(lblNewLabel_3);
				
				// The default page count equals the "Boot CAP" hint, so the defaults cover pages
				// 13839 through 16382.
				tfNumberOfPage = new JTextField("2544");
				tfNumberOfPage.addKeyListener(Adapters.tf_lenght05Filter_KeyAdapter);
				tfNumberOfPage.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);
				tfNumberOfPage.setToolTipText("Liczba stron które mają zostać odczytane");
				tfNumberOfPage.setBounds(111, 65, 86, 20);
				panel_8.add(tfNumberOfPage);
				tfNumberOfPage.setColumns(10);
				tfNumberOfPage.setHorizontalAlignment(JTextField.TRAILING);
				
				lblStatus = new JLabel("Stop");
				lblStatus.setBounds(111, 18, 46, 14);
				panel_8.add(lblStatus);
				
				JLabel lblNewLabel_5 = new JLabel("Delay:");
				lblNewLabel_5.setBounds(70, 93, 36, 14);
				panel_8.add(lblNewLabel_5);
				
				// Delay between page commands in milliseconds, shown with the "ms" label; the
				// reader adds 1 to whatever is typed here.
				tfDelay = new JTextField("500");
				tfDelay.addKeyListener(Adapters.tf_lenght05Filter_KeyAdapter);
				tfDelay.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);
				tfDelay.setBounds(111, 90, 86, 20);
				panel_8.add(tfDelay);
				tfDelay.setColumns(10);
				tfDelay.setHorizontalAlignment(JTextField.TRAILING);
				
				btnStart = new JButton("Start");
				btnStart.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The first click activates the reader, and ExtFlashReader.active then
						// disables the fields; the next click takes the else branch to stop it.
						btnStartState = !btnStartState; // toogle

						if (btnStartState) {
							btnStart.setText("Stop");
							btnStart.setForeground(Color.red);
							active();
						} else {
							btnStart.setText("Start");
							btnStart.setForeground(Color.black);
							deactive();
							// The fields are re-enabled at once, while the reader itself is
							// stopped later by the task deactive posts to the event queue.
							setEnable(true);
						}
					}
				});
				btnStart.setBounds(16, 145, 89, 23);
				panel_8.add(btnStart);

				btnPauza = new JButton("Pauza");
				btnPauza.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Only the shared flag and the button colour change here; the reader
						// thread notices the flag on its next loop pass.
						btnPauzaState = !btnPauzaState; // toogle
						if (btnPauzaState) {
							btnPauza.setForeground(Color.RED);
						} else {
							btnPauza.setForeground(Color.BLACK);
						}
					}
				});
				btnPauza.setBounds(111, 145, 89, 23);
				panel_8.add(btnPauza);

				JLabel lbboot = new JLabel("Boot CAP 2544.");
				lbboot.setForeground(Color.GRAY);
				lbboot.setBounds(211, 64, 89, 23);
				panel_8.add(lbboot);

				// Updated by the reader thread after each page command is sent.
				lbRdStatus = new JLabel("Read 0/0");
				
				lbRdStatus.setBounds(80, 118, 100, 14);
				panel_8.add(lbRdStatus);
				
				JLabel lblNewLabel_4 = new JLabel("Max pages 16383. Boot 13839.");
				lblNewLabel_4.setForeground(Color.GRAY);
				lblNewLabel_4.setBounds(211, 43, 200, 14);
				panel_8.add(lblNewLabel_4);
				
				JLabel lblNewLabel_6 = new JLabel("ms");
				lblNewLabel_6.setForeground(Color.GRAY);
				lblNewLabel_6.setBounds(208, 93, 46, 14);
				panel_8.add(lblNewLabel_6);
			
			}
		});
	}

	/**
	 * Reads self.txt when it exists: clears SelfCmd, hands it every trimmed line through
	 * appendIfExist, then rebuilds listSelf from SelfCmd.getFormLine for each index. When the file
	 * is missing, only a log message is written and both lists stay as they were.
	 */
	public void autoLoadSelfCmd() {
		File f = new File("self.txt");

		if (f.exists()) {
			// SelfCmd is emptied before reading, so a reload replaces the old commands instead of
			// adding to them.
			SelfCmd.dropList();

			String filePath = "self.txt";
			try {
				String line;
				BufferedReader br = new BufferedReader(new FileReader(filePath));
				while ((line = br.readLine()) != null) {
					line = line.trim();
					SelfCmd.appendIfExist(line);
				}
				br.close();

				// Reached only when the whole file was read without error; on an exception the
				// dialog appears and listSelf is not rebuilt.
				listSelf.clear();
				int size = SelfCmd.getList().size();
				for(int i=0;i<size;++i)
					listSelf.add(listSelf.getSize(), SelfCmd.getFormLine(i));
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, "Wystąpił błąd podczas odczytu pliku self.txt\n" + getStackTrace(ex),
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			XPrintF.xeprintf("SELF NOT EXIST!");
		}
	}

	/**
	 * Prints the exception's stack trace into a StringWriter and returns that text, which the
	 * error dialogs show in full.
	 */
	public String getStackTrace(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
	
	/**
	 * Posts the stop to the event queue. For an active reader it asks it to stop, polls isEnd in 1
	 * ms sleeps up to 2000 times, then drops it whether it ended or not; an inactive reader is
	 * just deactivated and dropped. If no reader exists at that moment, getEFR creates one only
	 * for it to be deactivated and dropped.
	 */
	private void deactive() {
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				if (getEFR().isActive()) {
					getEFR().deactive();
					int cnt = 0;
					// wait up to about 2000 ms for the reader thread to finish
					while (!getEFR().isEnd()) {
						try {
							Thread.sleep(1);
							// A limit of 2000 one-millisecond sleeps gives roughly 2 seconds at
							// least, since each sleep may last longer than requested.
							if (++cnt >= 2000) {
								break;
							}
						} catch (InterruptedException e) {
						}
					}
					// The reader is dropped even after a timeout, so the next Start always gets a
					// new reader and a fresh page counter.
					clearEFR();
				} else {
					getEFR().deactive();
					clearEFR();
				}
			}
		});
		
	}
	
	/**
	 * getEFR creates the reader if needed; the overridden ExtFlashReader.active then sets the
	 * status label and locks the fields.
	 */
	private void active() {
		getEFR().active();
	}
	
	/**
	 * The delay field becomes read-only but stays enabled, while the two page fields are fully
	 * disabled or enabled.
	 */
	private void setEnable(boolean en) {
		this.tfDelay.setEditable(en);
		this.tfNumberOfPage.setEnabled(en);
		this.tfStartPage.setEnabled(en);
	}

	/**
	 * Background reader that sends page-read commands: run reads the three fields once, then sends
	 * one command per loop pass until the page count is reached or the reader is deactivated.
	 * active and deactive keep the panel's status label in step with the thread state.
	 */
	class ExtFlashReader extends ThreadBasicAbstract
	{
		
		public ExtFlashReader(String name) {
			super(name);
		}

		protected int startPage;
		protected int toReadPage;
		protected int delay;

		/**
		 * Number of page commands sent so far; it also serves as the offset from startPage and is
		 * not reset, which is one reason a new reader is made per Start.
		 */
		protected int current = 0;
		
		/**
		 * Calls the base class first, then shows Run and disables the page fields; deactive never
		 * re-enables them.
		 */
		@Override
		public synchronized void active() {
			super.active();
			DebugTextPanel.this.lblStatus.setText("Run");
			DebugTextPanel.this.lblStatus.setForeground(Color.GREEN);
			DebugTextPanel.this.setEnable(false);
		}
		
		@Override
		public synchronized void deactive() {
			// Resets the label to Stop but leaves the fields alone; only the Start button's stop
			// branch re-enables them.
			super.deactive();
			DebugTextPanel.this.lblStatus.setText("Stop");
			DebugTextPanel.this.lblStatus.setForeground(Color.BLACK);
		}
		
		private boolean paused = false;
		/**
		 * Each call swaps the pause button between red and pink. run calls it every 100 ms while
		 * paused, so the button blinks with each colour held about 100 ms.
		 */
		private void tooglePause()
		{
			paused = !paused;
			if(paused) {
				DebugTextPanel.this.btnPauza.setForeground(Color.RED);
			}
			else {
				DebugTextPanel.this.btnPauza.setForeground(Color.pink);
			}
		}

		@Override
		public void run() {
			try {
				this.startPage = Integer.parseInt(tfStartPage.getText(), 10);
				this.toReadPage = Integer.parseInt(tfNumberOfPage.getText(), 10);
				// The added 1 keeps the sleep positive even for a typed 0, so "500" becomes 501 ms
				// between pages.
				this.delay = Integer.parseInt(tfDelay.getText(), 10) + 1;
			} catch (NumberFormatException e) {
				// Any non-numeric or empty field stops the reader before a single command is sent,
				// and setEnd releases the panel's wait loop.
				this.deactive();
				this.setEnd();
				return;
			}
			
			XPrintF.xprintfn(this.getName()+": Start page: %d", startPage);
			XPrintF.xprintfn(this.getName()+": To Read: %d", toReadPage);
			XPrintF.xprintfn(this.getName()+": Current: %d", current);
			
			while (this.isActive()) {
				// While paused, current is not advanced, so reading resumes at the same page once
				// the flag is cleared.
				if(btnPauzaState)
				{
					tooglePause(); // blink the pause button while paused
					this.trySleep(100);
					continue;
				}
				
				// The page number is the start page plus the offset; with the defaults, the first
				// command is "!FL_RD_PAGE=13839" and the last is "!FL_RD_PAGE=16382".
				String genCmd = String.format("!FL_RD_PAGE=%d", startPage + current);
				MAIN.get().transport.writeString(genCmd);
				
				// The label shows a 1-based count, so after the first command it reads "Read
				// 1/2544".
				lbRdStatus.setText(String.format("Read %d/%d", current+1, toReadPage));
				lbRdStatus.revalidate();

				++current;
				// The check follows the send, so a page count of 0 or less still sends one command
				// before stopping; the break also skips the delay after the last page.
				if(current >= toReadPage) {
					break;
				}
				
				this.trySleep(delay);
			}
			
			// Reached on completion, on Stop, or on a deactivation from elsewhere. After a normal
			// finish btnStartState is still true and the button still says Stop, so the next click
			// runs the stop branch and re-enables the fields.
			this.deactive();
			// Marks the reader as ended, which is what the panel's deactive polls through isEnd
			// before dropping it.
			this.setEnd();
			
			XPrintF.xprintfn(this.getName()+"End this trhread.");
		}
	}
}

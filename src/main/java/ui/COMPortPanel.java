/*
 * A Swing panel for choosing a serial or TCP channel, opening and closing it, and showing the
 * connection state; when built with full=true it adds a second row for sending raw commands and
 * controlling the console. All buttons share one PortAction class that dispatches on which action
 * instance fired and always finishes with update(). update() recomputes the state text and colours
 * on the event thread from the transport fields held by main, and switchChannel shows either the
 * serial port list or the TCP port field. The constructor must scan ports before building the port
 * combo and must capture label colours before switchChannel greys them. It ends by registering
 * console commands, once per process.
 */
package ui;

import ctrl.ComTransport;
import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jssc.SerialPortList;

import pl.galsano.workbench.commandLine.CMD;
import pl.galsano.workbench.commandLine.Command;

import ui.components.TasksButton;

import util.CallBack;
import util.Common;
import util.Images;
import util.RShelper;
import util.Settings;
import util.XPrintF;

@SuppressWarnings("serial")
public class COMPortPanel extends JPanel {

	/**
	 * Shared application controller; the panel reads channel, transport, tcpTransport, tcpServer,
	 * showAll and comOk from it and calls its open, close and switch methods.
	 */
	final MAIN main;

	/**
	 * Static and initialised from MAIN.fullControl, but every constructor overwrites it with its
	 * full argument, so the latest panel built decides it.
	 */
	public static boolean  sendPanelEnabled = MAIN.fullControl;
	/**
	 * Static guard so that AddCMD registers cls, comOn and comOff only once across all instances;
	 * those commands act on the buttons of the first instance built.
	 */
	public static boolean multipleAddCMDProtection = false;

	/**
	 * Result of the last portScan; after a scan it always holds at least one entry, because an
	 * empty scan is replaced by a single placeholder.
	 */
	String[] portNames;
	JButton btnRescan;
	JButton btnOpen, btnClose, btnSend, btnClear;
	JButton btnEnable;
	TasksButton btnTasks;
	JToggleButton btnFreeze;
	JCheckBox chkShowAll, chkComWatch, chkDebugCom;
	/**
	 * Toggled by the freeze action and reset to false by clear and by the cls command; update()
	 * reads it to restyle btnFreeze.
	 */
	boolean consoleFreeze = false;
	/**
	 * Captured before any red background is applied, so that unfreezing can restore the
	 * look-and-feel colour.
	 */
	Color freezeDefaultColor;

	int selectedTransport;
	JComboBox<MAIN.Channel> cmbChannel;
	JComboBox<String> cmbPort;
	JComboBox<Integer> cmbBaud;

	JTextField txtState, txtCommand;
	JTextField portTCP;
	JTextField tfCmd;

	/**
	 * Foreground of the baud label, captured before switchChannel may grey it for TCP, so that
	 * switching back to serial can restore it.
	 */
	Color defLabelColor;

    JButton btnPL;
    JButton btnEN;
    JButton btnTEST;

	/**
	 * Action names are looked up in MAIN.language once, when the field is initialised, so the
	 * language must be loaded before any instance is constructed.
	 */
	public PortAction actionRescan = new PortAction(MAIN.language.getText(LanguageText.OdswiezCOM));
	public PortAction actionOpen = new PortAction(MAIN.language.getText(LanguageText.Otworz));
	public PortAction actionClose = new PortAction(MAIN.language.getText(LanguageText.Zamknij));
	public PortAction actionSend = new PortAction("Wyślij Komendę");
	public PortAction actionFreeze = new PortAction("Zatrzymaj Konsolę");
	public PortAction actionClear = new PortAction("Wyczyść Konsolę");
	/**
	 * The three checkbox actions have empty names, so their checkboxes show no label and rely on
	 * tool tips only.
	 */
	public PortAction actionShowAll = new PortAction("");
	public PortAction actionAutoComm = new PortAction("");
	public PortAction actionDebugCom = new PortAction("");
	public PortAction actionEnableCommands = new PortAction("E");


	/**
	 * May be invoked from any thread; it always defers update() through invokeLater, even when the
	 * caller is already on the event thread.
	 */
	public class COMCallBack implements CallBack {
		@Override
		public void call() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					update();
				}
			});
		}
	}

	
	
	/**
	 * One action type backs every button; actionPerformed picks its branch by comparing this with
	 * the public action fields, so a new action needs both a field and its own branch. Every
	 * branch, including an unmatched one, ends in update().
	 */
	public class PortAction extends AbstractAction {

		public PortAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent event) {

			if (this == actionOpen) {
				//open COM/TCP

				XPrintF.xprintfn("ACTION OPEN COM/TCP");
				// For TCP the port comes from the editable text field rather than from the combo
				// box.
				if(main.channel == MAIN.Channel.TCP){
					System.err.println("openTCP");

					String portTCP_str = COMPortPanel.this.portTCP.getText();

					try{
						int portTCP_int = Integer.parseInt(portTCP_str);

						// Accepts 1023..65535: "8080" opens, while "80" or "70000" closes TCP and
						// shows an error dialog; non-numeric text such as "abc" lands in the catch
						// block below with the same effect.
						if(portTCP_int >= 1023 && portTCP_int <= 65535){
							main.openTCP(portTCP_int);
						}
						else{
							main.closeTCP();
							JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.Port)+" "
									+MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie)+" 1023 - 65535", MAIN.language.getText(LanguageText.Blad),
									JOptionPane.ERROR_MESSAGE);

						}
					}
					catch (NumberFormatException e){
						main.closeTCP();
						JOptionPane.showMessageDialog(MAIN.frame,	MAIN.language.getText(LanguageText.Port)+" "+MAIN.language.getText(LanguageText.PowinnaBycLiczba), MAIN.language.getText(LanguageText.Blad),
								JOptionPane.ERROR_MESSAGE);
					}
				}
				else {
					// Baud is looked up by combo index in ComTransport.BaudRates, which works
					// because cmbBaud is built from that same array, so index i maps to
					// BaudRates[i].
					main.openCOM((String) cmbPort.getSelectedItem(), ComTransport.BaudRates[cmbBaud.getSelectedIndex()]);
				}
				
			}
			else if (this == actionClose) {
				//close COM/TCP

				XPrintF.xprintfn("ACTION CLOSE COM/TCP");
				// Reading records from file is re-enabled before the channel is closed, for both
				// TCP and serial.
				MAIN.get().mainPanel.recordPanel.setEnableReadingRecordsFromFile(true);
				
				if(main.channel == MAIN.Channel.TCP){
					main.closeTCP();
				}
				else{
					main.closeCOM();
				}

			}
			else if (this == actionRescan) {
				portScan();
			}
			else if (this == actionSend) {
				// Commands are only processed while a transport exists; otherwise a red "Port
				// closed" line is logged and nothing is sent.
				if (main.transport != null) {
					String command = txtCommand.getText();
					// PARAMDEBUG values set the flag but then reach the else branch of the
					// following PACKETDEBUG chain, so they are also sent; only PACKETDEBUG=0/1
					// stay local.
					if (command.equals("PARAMDEBUG=1")) {
						MAIN.DEBUG_PARAM_TASKS = true;
					} else if (command.equals("PARAMDEBUG=0")) {
						MAIN.DEBUG_PARAM_TASKS = false;
					}
					if (command.equals("PACKETDEBUG=1")) {
						MAIN.DEBUG_PACKETS = true;
					} else if (command.equals("PACKETDEBUG=0")) {
						MAIN.DEBUG_PACKETS = false;
					} else {
						// Empty input is dropped. Other text gets a leading '!': "VER" is sent as
						// "!VER", while "!VER" is sent unchanged.
						if (command.length() != 0) {
							if (command.charAt(0) != '!') {
								command = "!" + command;
							}
							main.transport.writeString(command);
						}
					}
				}
				else {
					XPrintF.xprintfn(Common.colorRed, "Port closed");
				}
			}
			else if (this == actionFreeze) {
				consoleFreeze = !consoleFreeze;
				MainPanel.console.freeze(consoleFreeze);
			}
			else if (this == actionClear) {
				MainPanel.console.clear();
				// Clearing also unfreezes the console, so new output shows right away.
				consoleFreeze = false;
				MainPanel.console.freeze(consoleFreeze);
			}
			else if (this == actionShowAll) {
				main.showAll = chkShowAll.isSelected();
				XPrintF.xprintfn(Common.colorOrange, "Detailed communication log %s", main.showAll ? "enabled" : "disabled");
			}
			else if (this == actionAutoComm && chkComWatch != null) {
				main.setOnlineMode(chkComWatch.isSelected());
				XPrintF.xprintfn(Common.colorOrange, "Online mode: %s", main.getOnlineMode() ? "enabled" : "disabled");
			}
			else if (this == actionDebugCom) {
				MAIN.DEBUG_TASKS = chkDebugCom.isSelected();
				XPrintF.xprintfn(Common.colorOrange, "Com debug notifications %s", MAIN.DEBUG_TASKS ? "enabled" : "disabled");
			}
			else if (this == actionEnableCommands) {
				// Forces commands back on by marking the link OK and emptying the comEngine queue;
				// the trailing update() then re-enables the buttons.
				main.comOk = true;
				main.comEngine.clearQueue();
				
			}

			RShelper.printfRS("update1");

			update();

		}

	}

	/**
	 * Rescans serial ports through jssc. Open is disabled when nothing is found, and the
	 * placeholder keeps the combo non-empty. The port saved in Settings.comPort is reselected
	 * case-insensitively, and if several entries match, the last one wins. Null checks are needed
	 * because the constructor calls this before the buttons and combo exist.
	 */
	public void portScan() {
		portNames = SerialPortList.getPortNames();
		if (btnOpen != null) {
			btnOpen.setEnabled(portNames.length > 0);
		}
		if (portNames.length == 0) {
			portNames = new String[] { "brak" };
		}
		if (cmbPort != null) {
			cmbPort.setModel(new DefaultComboBoxModel<>(portNames));
			for (int i = 0; i < portNames.length; i++) {
				if (Settings.comPort.equalsIgnoreCase(portNames[i])) {
					cmbPort.setSelectedIndex(i);
				}
			}

			cmbPort.repaint();
		}
	}

	JLabel lblBaud;

	/**
	 * Builds the panel without the command row.
	 */
	public COMPortPanel(MAIN main) {
		this(main, false);
	}

	/**
	 * Builds a fresh command row and reassigns txtCommand, btnSend, btnFreeze, the checkboxes and
	 * btnTasks, so update() and the actions afterwards drive the widgets built most recently.
	 */
	public JPanel getConsolePanel()
	{
		JPanel sendPanel = new JPanel();
		sendPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		tfCmd = new JTextField();
		CMD.init(tfCmd);
		sendPanel.add(tfCmd);
		tfCmd.setPreferredSize(new Dimension(200, 20));

		sendPanel.add(new JLabel("Komenda:", SwingConstants.RIGHT));
		sendPanel.add(txtCommand = new JTextField(""));
		txtCommand.setPreferredSize(new Dimension(200, 20));
		sendPanel.add(btnSend = new JButton(actionSend));
		sendPanel.add(btnFreeze = new JToggleButton(actionFreeze));
		btnFreeze.setSelected(consoleFreeze);
		freezeDefaultColor = btnFreeze.getBackground();
		btnFreeze.setPreferredSize(new Dimension(120, btnFreeze.getPreferredSize().height));
		sendPanel.add(btnClear = new JButton(actionClear));
		sendPanel.add(chkShowAll = new JCheckBox(actionShowAll));
		chkShowAll.setSelected(main.showAll);
		chkShowAll.setToolTipText("display binary packets");
		sendPanel.add(chkComWatch = new JCheckBox(actionAutoComm));
		chkComWatch.setSelected(main.getOnlineMode());
		chkComWatch.setToolTipText("enable/disable automatic communication");
		sendPanel.add(chkDebugCom = new JCheckBox(actionDebugCom));
		chkDebugCom.setSelected(MAIN.DEBUG_TASKS);
		chkDebugCom.setToolTipText("display debug messages");
		sendPanel.add(btnEnable = new JButton(actionEnableCommands));
		btnEnable.setToolTipText("Force enable all buttons");

		sendPanel.add(btnTasks = new TasksButton(main));

		  // Pressing Enter in the command field sends it; the null event is fine, because
		  // actionPerformed dispatches on the action instance and never reads the event.
		  txtCommand.addActionListener(new ActionListener() {
			  @Override
			  public void actionPerformed(ActionEvent e) {
				  actionSend.actionPerformed(null);  // Wywołaj metodę performed na przycisku
			  }
		  });


		return sendPanel;
	}


	public COMPortPanel(MAIN main, boolean full) {
		super();

		// Overwrites the static flag for every instance, so it also decides whether this
		// constructor builds the command row below.
		sendPanelEnabled = full;

		this.main = main;

		// Runs first because cmbPort is created from portNames further down; btnOpen is still null
		// here, so its enable step is skipped.
		portScan();
		JPanel connectionPanel;
		// With the command row, the connection widgets go into a child panel and both rows are
		// stacked by GridLayout(2, 1); otherwise they are added straight to this panel.
		if (sendPanelEnabled) {
			connectionPanel = new JPanel();
		} else {
			connectionPanel = this;
		}

		connectionPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        JPanel p1 = new JPanel();
		p1.add(new JLabel(MAIN.language.getText(LanguageText.Stan)+":", SwingConstants.RIGHT));
		p1.add(txtState = new JTextField());
		if (!MAIN.onlyProgramming) {
			txtState.setPreferredSize(new Dimension(130, 20));
		}
		txtState.setHorizontalAlignment(JTextField.CENTER);
		txtState.setEditable(false);

		connectionPanel.add(p1);

		JPanel p0 = new JPanel();
		if(MAIN.fullControl || MAIN.TCPControl){
			p0.add(new JLabel(MAIN.language.getText(LanguageText.Typ)+":", SwingConstants.RIGHT));
		}
		// The channel combo is always created, even when hidden, because the listener, startTCP
		// and isTCPChannel use it.
		cmbChannel = new JComboBox<>(MAIN.Channel.values());
		if(MAIN.fullControl || MAIN.TCPControl){
			p0.add(cmbChannel);
		}

		// The initial selection is set before the listener is attached, so it does not call
		// main.switchChannel.
		cmbChannel.setSelectedItem(main.channel);
		if(MAIN.fullControl || MAIN.TCPControl){
			cmbChannel.setEnabled(true);
		}

		connectionPanel.add(p0);

		cmbChannel.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// Combo boxes also fire DESELECTED for the old item; only SELECTED is handled. The
				// UI is then switched by main.channel rather than newChannel, so it follows
				// whatever main settled on.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					MAIN.Channel newChannel = (MAIN.Channel) event.getItem();
					if (newChannel != main.channel) {
						main.switchChannel(newChannel);
					}
					switchChannel(main.channel);
					update();
				}
			}
		});

        JPanel p2 = new JPanel();
		p2.add(new JLabel(MAIN.language.getText(LanguageText.Port)+":", SwingConstants.RIGHT));
		p2.add(cmbPort = new JComboBox(portNames));
		connectionPanel.add(p2);

		// The TCP port field shares p2 with cmbPort; switchChannel shows exactly one of the two.
		portTCP = new JTextField();
		p2.add(portTCP);
		portTCP.setPreferredSize(new Dimension(54, 20));
		portTCP.setHorizontalAlignment(JTextField.CENTER);
		portTCP.setEditable(true);
		portTCP.setVisible(false);
		
		if(main.channel == MAIN.Channel.TCP){
			portTCP.setVisible(true);
		}
		
		connectionPanel.add(btnOpen = new JButton(actionOpen));
		connectionPanel.add(btnClose = new JButton(actionClose));
		if (!MAIN.onlyProgramming) {
			btnOpen.setPreferredSize(new Dimension(80, btnOpen.getPreferredSize().height));
			btnClose.setPreferredSize(new Dimension(80, btnClose.getPreferredSize().height));
		}
		connectionPanel.add(Box.createHorizontalStrut(5));
		JPanel p3 = new JPanel();
		p3.add(lblBaud = new JLabel("Szybkość:", SwingConstants.RIGHT));

		p3.add(cmbBaud = new JComboBox(ComTransport.BaudRates), BorderLayout.WEST);

		// The baud row is only shown under fullControl, but cmbBaud and lblBaud are always built
		// because switchChannel and update touch them.
		if (MAIN.fullControl) {
			connectionPanel.add(p3);
		}
		connectionPanel.add(btnRescan = new JButton(actionRescan));

        //-----Language panel-----//

        List<Image> listLanguageImgae = Images.getLanguageImageList();
        // Image 0 of the language list backs the PL button and image 1 the EN button; both are
        // scaled to 15x15 pixels.
        ImageIcon plImage = new ImageIcon(listLanguageImgae.get(0));

        Image image = plImage.getImage();

        Image newimg = image.getScaledInstance(15,15,java.awt.Image.SCALE_SMOOTH);

        plImage = new ImageIcon(newimg);

        ImageIcon enImage = new ImageIcon(listLanguageImgae.get(1));

        Image imageen = enImage.getImage();

        Image newimgen = imageen.getScaledInstance(15,15,java.awt.Image.SCALE_SMOOTH);

        enImage = new ImageIcon(newimgen);

        connectionPanel.add(Box.createHorizontalStrut(100));
        connectionPanel.add(btnPL = new JButton(plImage)); //PL
        connectionPanel.add(btnEN = new JButton(enImage)); //EN

        btnPL.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                changeLanguage("pl");
            }
        });

        btnEN.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                changeLanguage("en");
            }
        });

		// Must precede switchChannel, which may set the label grey when main starts on TCP.
		defLabelColor = lblBaud.getForeground();

		// Called only now that portTCP, cmbPort, cmbBaud, btnRescan and lblBaud all exist, since
		// the switch touches each of them.
		switchChannel(main.channel);

		// Selects the saved baud rate; if no entry equals Settings.comBaudRate, the combo keeps
		// its first item.
		for (int i = 0; i < ComTransport.BaudRates.length; i++) {
			if (Settings.comBaudRate == ComTransport.BaudRates[i]) {
				cmbBaud.setSelectedIndex(i);
			}
		}

		// Builds the same command row as getConsolePanel and wires Enter to send.
		if (sendPanelEnabled) {
			setLayout(new GridLayout(2, 1));
			JPanel sendPanel = new JPanel();
			sendPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
			tfCmd = new JTextField();
			CMD.init(tfCmd);
			sendPanel.add(tfCmd);
			tfCmd.setPreferredSize(new Dimension(200, 20));
			sendPanel.add(new JLabel("Komenda:", SwingConstants.RIGHT));
			sendPanel.add(txtCommand = new JTextField(""));
			txtCommand.setPreferredSize(new Dimension(200, 20));
			sendPanel.add(btnSend = new JButton(actionSend));
			sendPanel.add(btnFreeze = new JToggleButton(actionFreeze));
			btnFreeze.setSelected(consoleFreeze);
			freezeDefaultColor = btnFreeze.getBackground();
			btnFreeze.setPreferredSize(new Dimension(120, btnFreeze.getPreferredSize().height));
			sendPanel.add(btnClear = new JButton(actionClear));
			sendPanel.add(chkShowAll = new JCheckBox(actionShowAll));
			chkShowAll.setSelected(main.showAll);
			chkShowAll.setToolTipText("display binary packets");
			sendPanel.add(chkComWatch = new JCheckBox(actionAutoComm));
			chkComWatch.setSelected(main.getOnlineMode());
			chkComWatch.setToolTipText("enable/disable automatic communication");
			sendPanel.add(chkDebugCom = new JCheckBox(actionDebugCom));
			chkDebugCom.setSelected(MAIN.DEBUG_TASKS);
			chkDebugCom.setToolTipText("display debug messages");
			sendPanel.add(btnEnable = new JButton(actionEnableCommands));
			btnEnable.setToolTipText("Force enable all buttons");

			sendPanel.add(btnTasks = new TasksButton(main));

			add(connectionPanel);
			add(sendPanel);

			txtCommand.addActionListener(new ActionListener() {
				  @Override
				  public void actionPerformed(ActionEvent e) {
					  actionSend.actionPerformed(null);  // Wywołaj metodę performed na przycisku
				  }
			  });
		}

		// The initial update() fills in the state field before the console commands are
		// registered.
		update();
		AddCMD();
	}

	public void AddCMD()
	{
		if (multipleAddCMDProtection) {
			return;
		}
		multipleAddCMDProtection = true;
		CMD.add(new Command("cls", "Czyszczenie okna konsoli") {
			@Override
			public void execute(List<String> args) {
				MainPanel.console.clear();
				consoleFreeze = false;
				MainPanel.console.freeze(consoleFreeze);
				update();
			}
		});

		CMD.add(new Command("comOff", "Rozłącz port COM.") {
			@Override
			public void execute(List<String> args) {
				XPrintF.xprintfn(Color.MAGENTA, "Wył. port COM.");
				// doClick routes through the same action path as a user click, including the final
				// update().
				btnClose.doClick();
			}
		});

		CMD.add(new Command("comOn", "Załącz port COM.") {
			@Override
			public void execute(List<String> args) {
				XPrintF.xprintfn(Color.MAGENTA, "Zał. port COM.");
				btnOpen.doClick();
			}
		});
	}
	
	/**
	 * Switches the UI to TCP and opens the given port, running at once on the event thread or
	 * queued there otherwise.
	 */
	public void startTCP(final int port){
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				cmbChannel.setSelectedItem(MAIN.Channel.TCP);
				// The port is written after the selection, so it replaces the Settings.tcpPort
				// value that the selection listener's switchChannel may put into the field.
				portTCP.setText(""+port);
				actionOpen.actionPerformed(null);
			}
		};
		
		if(SwingUtilities.isEventDispatchThread()) {
			r.run();
		}else {
			SwingUtilities.invokeLater(r);
		}

	}
	
	/**
	 * Reports the combo selection, which can differ from main.channel if main rejected a switch.
	 */
	public boolean isTCPChannel(){

		if(cmbChannel.getSelectedItem() == MAIN.Channel.TCP){
			return true;
		}
		else{
			return false;
		}
	}
	
	public void open(){
		actionOpen.actionPerformed(null);
	}

	/**
	 * Resets status widgets on other panels to their idle texts and colours; update() calls it
	 * whenever the link is not fully connected.
	 */
	public void resetTextField()
	{
		RShelper.printfRS("ReseTextField COMPP");
		UpgradePanel.fileNameLabel.setText("---");
		UpgradePanel.statusLabel.setText("---");
		UpgradePanel.statusLabel.setForeground(Color.BLACK);
		UpgradePanel.progressLabel.setText("0%");
		UpgradePanel.progressBar.setValue(0);
		SettingsAutoUpdatePanel.stateLabel.setText("--");
		SettingsAutoUpdatePanel.stateLabel.setForeground(Color.BLACK);
		CodesTablePanel.setStatusText(CodesTablePanel.TableStatus.TERMINAL_NO);
		CodesTablePanel.txtInfo.setForeground(Color.RED);
	}


	/**
	 * The switch is decided by main.channel and the argument is not read, so main must already
	 * hold the new channel when this is called.
	 */
	public void switchChannel(final MAIN.Channel channel){
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if(main.channel != MAIN.Channel.TCP){
					portTCP.setVisible(false);
					cmbPort.setVisible(true);
					cmbPort.setEditable(false);
					cmbBaud.setEnabled(true);
					btnRescan.setEnabled(true);
					lblBaud.setForeground(defLabelColor);

					for (int i = 0; i < portNames.length; i++) {
						if (Settings.comPort.equalsIgnoreCase(portNames[i])) {
							cmbPort.setSelectedIndex(i);
						}
					}
				}
				else{
					portTCP.setVisible(true);
					// Entering TCP mode always refills the port field from Settings.tcpPort,
					// discarding any unsaved edit.
					portTCP.setText(Integer.toString(Settings.tcpPort));
					cmbPort.setVisible(false);
					cmbBaud.setEnabled(false);

					btnRescan.setEnabled(false);
					lblBaud.setForeground(Color.GRAY);
				}
			}
		};

		Common.runOnEDT(r);
	}

	/**
	 * Recomputes the state on the event thread. For TCP: an open transport is green, a running
	 * server yellow, anything else red. For serial: open and connected is green, open but not
	 * connected is yellow with the port name, and closed is red. Every non-green state clears
	 * other panels, and the serial ones also clear MAIN.password.
	 */
	public void update() {
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				boolean open = false;
				if(main.channel == MAIN.Channel.TCP){

					XPrintF.xprintfn("comportpanel update - update statusport");

					boolean server = false;

					// An open client transport takes precedence, so the server state is only
					// checked when there is no live connection.
					if(main.tcpTransport != null && main.tcpTransport.isOpen()){
						open = true;
					}
					else if(main.tcpServer != null && !main.tcpServer.isStopped()){
						server = true;
					}

					if(open){
						txtState.setText(MAIN.language.getText(LanguageText.PolaczonoPrzezTCP));
						txtState.setBackground(Common.colorGreenBackground);
					}
					else if(server){
						txtState.setText(MAIN.language.getText(LanguageText.SerwerTCPaktwyny));
						txtState.setBackground(Common.colorYellowBackground);
						resetTextField();
					}
					else{
						txtState.setText(MAIN.language.getText(LanguageText.SerwerTCPnieaktwyny));
						txtState.setBackground(Common.colorRedBackground);
						resetTextField();
					}


				}
				else{
					if (main.transport != null && main.transport.isOpen()) {
						open = true;
					}
					if (open) {
						if (MAIN.isConnected.get()) {
							txtState.setText(MAIN.language.getText(LanguageText.PolaczenieAktywne));
							txtState.setBackground(Common.colorGreenBackground);
						} else {
							MAIN.password = null;
							resetTextField();
							// Assumes the serial transport is a ComTransport, in order to read its
							// comPort name.
							txtState.setText(MAIN.language.getText(LanguageText.Otawrtyport)+" "+((ComTransport) main.transport).comPort);
							txtState.setBackground(Common.colorYellowBackground);
						}
					} else {
						MAIN.password = null;
						resetTextField();
						txtState.setText(MAIN.language.getText(LanguageText.PortCOMZamknięty));
						txtState.setBackground(Common.colorRedBackground);
					}

				}

				if (chkComWatch != null) {
					chkComWatch.setSelected(main.getOnlineMode());
				}

				// Port, open and close are re-enabled in every state; baud and rescan are
				// re-enabled only for SERIAL, so TCP keeps them disabled as switchChannel left
				// them.
				cmbPort.setEnabled(true);
				
				if(main.channel == MAIN.Channel.SERIAL){
					cmbBaud.setEnabled(true);
					btnRescan.setEnabled(true);
				}

				btnClose.setEnabled(true);
				btnOpen.setEnabled(true);
				// The send controls are enabled only while the link is open, and are skipped when
				// the command row was never built.
				if (btnSend != null) {
					btnSend.setEnabled(open);
				}
				if (txtCommand != null) {
					txtCommand.setEnabled(open);
				}

				if (btnFreeze != null) {
					// When frozen, the button is painted opaque red by turning off content-area
					// filling; unfreezing restores the captured colour and the default painting.
					if (consoleFreeze) {
						btnFreeze.setText("Konsola zatrzymana");
						btnFreeze.setBackground(Common.colorRedBackground);
						btnFreeze.setContentAreaFilled(false);
						btnFreeze.setOpaque(true);
					} else {
						btnFreeze.setText("Zatrzymaj konsolę");
						btnFreeze.setBackground(freezeDefaultColor);
						btnFreeze.setContentAreaFilled(true);
						btnFreeze.setOpaque(false);
					}
				}
			}
		};
		
		Common.runOnEDT(r);
	}

    /**
     * Does nothing if the language is unchanged. Otherwise it saves the setting and finds where
     * MAIN was loaded from, falling back to the raw URL path if URI conversion fails. An .exe
     * location is relaunched; any other location only gets a restart notice. In both cases the
     * process then exits, because action names are read only at construction.
     */
    private void changeLanguage(String language) {
		if (Settings.language.equalsIgnoreCase(language)) return;

        Settings.language = language;
        Settings.save();

        File file;
        try {
            file = new File(MAIN.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            file = new File(MAIN.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        }
        String command = file.getAbsolutePath();

        if (command.endsWith(".exe")) {
            JOptionPane.showMessageDialog(null,
                    MAIN.language.getText(LanguageText.AplikacjaZostanieZamknietaZPowoduZmianyJezykaJesliAplikacjaNieUruchomiSiePonownieUruchomAplikacjeJeszczeRaz),
                    MAIN.language.getText(LanguageText.RestartAplikacji),
                    JOptionPane.INFORMATION_MESSAGE);


            Runtime rt = Runtime.getRuntime();
            try {
                rt.exec(new String[] { command });
            } catch (Exception ignored) {

            }
        } else {
            JOptionPane.showMessageDialog(null,
                    MAIN.language.getText(LanguageText.AplikacjaZostanieZamknietaZPowoduZMianyJezykaUruchomAplikacjePonownie),
                    MAIN.language.getText(LanguageText.ZamykanieAplikacji),
                    JOptionPane.INFORMATION_MESSAGE);
        }

        // Exits even if the relaunch threw, because that exception is swallowed above.
        System.exit(0);
    }
}

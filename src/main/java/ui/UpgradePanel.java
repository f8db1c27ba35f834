/*
 * A Swing panel that writes new firmware to a connected device by putting tasks on the shared
 * `main.comEngine` queue. The panel's buttons and the `btnUpgrade` command start worker threads.
 * The local path first reads the device type and then picks one of two transfers. The LTE transfer
 * sends each page as numbered fractions through `ComUpgradeLTETask`, using the instance fields
 * `fw`, `pageidx` and `fraction`. The other transfer sends whole `UpgradePage` packets and polls
 * each task's state until it times out. The static labels and progress bar are only changed
 * through `SwingUtilities.invokeLater`, so the blocking workers never touch Swing directly.
 */
package ui;

import ctrl.C;
import ctrl.Firmware;
import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComTask;
import ctrl.tasks.ComTask.State;
import ctrl.tasks.ComUpgradeLTETask;
import ctrl.tasks.ComUpgradeTask;
import ctrl.tasks.Packet;
import ctrl.tasks.Packet.Type;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import pl.galsano.workbench.commandLine.CMD;
import pl.galsano.workbench.commandLine.Command;
import pl.galsano.workbench.functionalities.Dialog;
import pl.galsano.workbench.threadtool.ThreadBasicAbstract;

import rep.Parameter;

import ui.components.AbstractParamPanel;

import util.Common;
import util.Settings;
import util.XPrintF;

/**
 * The upgrade methods block by sleeping and polling task states, so they are only started from
 * worker threads, never from the Swing event thread.
 */
public class UpgradePanel extends AbstractParamPanel
{
	/**
	 * Gives access to `comEngine`, the queue that every device operation in this panel goes
	 * through.
	 */
	final MAIN main;

	/**
	 * Read only in the constructor. When true, the bootloader, raw-upgrade and TCP buttons are
	 * added and the local upgrade button is hidden, so changing it later does not change an
	 * existing panel.
	 */
	private static boolean ADMIN_TEST_MODE = false;
	
	/**
	 * Both bootloader actions share this class, and `actionPerformed` tells them apart by
	 * comparing `this` with the two fields below.
	 */
	public class ButtonAction extends AbstractAction
	{
		public ButtonAction(String name)
		{
			super(name);
		}
		public void actionPerformed(ActionEvent arg0)
		{
			XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->actionPerformed()");
			// The queue is cleared first, so reading the vital settings and then entering the
			// bootloader are queued in that order with nothing left ahead of them.
			if(this==actionEnterBootloader)
			{
				if(!MAIN.get().isConnected())
				{
					JOptionPane.showMessageDialog(MAIN.frame,MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem),MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
					return;
				}			
				XPrintF.xprintfn("Enter bootloader");
				main.comEngine.clearQueue();
				main.comEngine.queueTask(TaskId.READ_VITIAL_SETTINGS);
				main.comEngine.queueTask(TaskId.ENTER_BOOTLOADER);
				
			}
			// Exit does not check the connection or clear the queue; it simply appends
			// `EXIT_BOOTLOADER`.
			if(this==actionExitBootloader)
			{
				XPrintF.xprintfn("Exit bootloader");
				main.comEngine.queueTask(TaskId.EXIT_BOOTLOADER);
			}
		}
		
	}
	
	public ButtonAction actionEnterBootloader = new ButtonAction("Enter Bootloader");
	public ButtonAction actionExitBootloader = new ButtonAction("Exit Bootloader");
	
	/**
	 * These are static, so they are shared by all instances: the components built by the most
	 * recent constructor are the ones every setter updates.
	 */
	public static JLabel fileNameLabel, statusLabel, progressLabel;
	public static JProgressBar progressBar;
	private JButton upgradeButton;
	private JButton localUpgradeButton;

	
	public static File upgradeFile = new File("firmware/payload_A.encrypted");

	JToggleButton tbt;
	
	/**
	 * Returns the chosen file only if it is longer than 8 bytes and its first two 4-byte words, as
	 * built by `Common.buildLong`, equal the two expected signature words. A cancelled dialog, a
	 * short file, a read error or a mismatch all return null.
	 */
	public File getFile()
	{
		XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->getFile()");
		JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
		int returnVal = fc.showOpenDialog(MAIN.frame);
		File upgradeFile = null;
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			upgradeFile = fc.getSelectedFile();
			boolean invalid = true;
			if(upgradeFile.length()>8)
			{
				try
				{
					byte[] sig = new byte[8];
					DataInputStream dis = new DataInputStream(new FileInputStream(upgradeFile));
					// A short read of fewer than 8 bytes leaves `invalid` true, and an
					// `IOException` is caught with the same effect, so the method returns null in
					// both cases.
					if(dis.read(sig, 0, 8)==8)
					{
						XPrintF.xprintfn("sig: %02x %08x %08x", sig[0], Common.buildLong(sig, 0), Common.buildLong(sig, 4));
						// two signature words expected at the beginning of a firmware file
						long[] firmwareSig = {3410208824L, 3716364545L};
						if(Common.buildLong(sig, 0)==firmwareSig[0] && Common.buildLong(sig, 4)==firmwareSig[1])
						{
							invalid = false;
						}
					}
					dis.close();
				}
				catch(IOException e)
				{
				}
			}
			if(!invalid)
			{
				return upgradeFile;
			}
			XPrintF.xprintfn(Common.colorRed, "Not a valid firmware file!");
		}
		return null;
	}
	
	/**
	 * Callers are worker threads, so the label change is posted to the event thread rather than
	 * applied directly.
	 */
	private void setStatusLabel(final Color color, final String status)
	{
		XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->setStatusLabel(%s)", status );
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					statusLabel.setForeground(color);
					statusLabel.setText(status);
				}
			}
		);
	}
	private void setFileName(final String fileName)
	{
		XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->setFileName(%s)", fileName );
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					fileNameLabel.setText(fileName);
				}
			}
		);
	}
	/**
	 * The percentage is computed in float and then truncated. For example, page 50 of 200 gives
	 * 25. Callers pass (1, 0) to reset to 0%; with 0 pages and page 0 the NaN result casts to 0.
	 */
	private void setProgress(final int numberOfPages, final int currentPage)
	{
		final int progress = (int)((float)currentPage/(float)numberOfPages*100.0f);
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{					
					// The same percentage is also passed as text to a `CMD` command, so the
					// command-line side sees every progress update.
					CMD.execute("progres-Zaktualizowano:"+progress+"%.");
					progressLabel.setText(Integer.toString(progress)+"%");
					progressBar.setValue(progress);
				}
			}
		);
	}
	
	public static final String upgradeDomain = "@";
	public static final String upgradePort = "0000" ;
	public static final String upgradeAPN = "internet";
	public static final String upgradeUser = "";
	public static final String upgradePassword = "";
	/**
	 * The five fields are joined with commas. `btnEnterBootloaderTCPClicked` sends this text one
	 * character per element after the command header.
	 */
	public static final String upgradeServerText = upgradeDomain+","+upgradePort+","+upgradeAPN+","+upgradeUser+","+upgradePassword;
	
	/**
	 * These three values are compared against the low byte of `DEVICE_TYPE` in
	 * `isDeviceInLTEGroup`.
	 */
	private static final int DEV_TYPE_ST_GNS_LTE = 49;
	private static final int DEV_TYPE_STN_4G = 53;
	private static final int DEV_TYPE_STD_4G_MINI = 65;
	
	/**
	 * Builds the layout and wires the listeners. It also registers a `btnUpgrade` command with
	 * `CMD`, so each new panel registers that command again.
	 */
	public UpgradePanel(MAIN main)
	{
		this.main = main;
		setLayout(new BorderLayout());
		JPanel northPanel = new JPanel(new BorderLayout());
		add(northPanel,BorderLayout.NORTH);

		// panel showing the upgrade state:
		JPanel upgradeMainPanel = new JPanel();
		
		upgradeMainPanel.setBorder( BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(5, 5, 5, 5),
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(MAIN.language.getText(LanguageText.Upgrade)),
										BorderFactory.createEmptyBorder(2, 5, 10, 5)) ) );

		
		
		
		upgradeMainPanel.setLayout(new BorderLayout(40, 0));
		// labels and values inside the upgrade panel:
		JPanel leftPanel = new JPanel(new GridLayout(4,1, 10, 10));
		JPanel rightPanel = new JPanel(new GridLayout(4,1, 10, 10));
		leftPanel.add(new JLabel(MAIN.language.getText(LanguageText.NazwaPliku)));
		leftPanel.add(new JLabel(MAIN.language.getText(LanguageText.Status)));
		leftPanel.add(new JLabel(MAIN.language.getText(LanguageText.Postep)));
		fileNameLabel = new JLabel("---");
		statusLabel = new JLabel("---");
		progressLabel = new JLabel("0%");
		rightPanel.add(fileNameLabel);
		rightPanel.add(statusLabel);
		rightPanel.add(progressLabel);
		
		JLabel label = new JLabel();
		
		// A label that has never been laid out has a height of 0, so in effect only the width of
		// 300 is requested.
		rightPanel.setPreferredSize(new Dimension(300,label.getHeight()));
		
		JPanel westPanel = new JPanel();
		westPanel.setLayout(new BorderLayout());
		westPanel.add(upgradeMainPanel,BorderLayout.WEST);
		northPanel.add(westPanel,BorderLayout.CENTER );
		upgradeMainPanel.add(leftPanel,BorderLayout.WEST);
		upgradeMainPanel.add(rightPanel,BorderLayout.CENTER);
		upgradeMainPanel.add(new JPanel(),BorderLayout.NORTH);
		progressBar = new JProgressBar();
		upgradeMainPanel.add(progressBar,BorderLayout.SOUTH);
			
		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout());
		
		if(ADMIN_TEST_MODE)
		{
			buttons.add(new JButton(actionEnterBootloader));
			buttons.add(new JButton(actionExitBootloader));
		}
		
		// This button is created even when it is not added, because `setUpgradeButtonEnabled`
		// calls `setEnabled` on it. Its listener runs `upgradeRequested` on a new thread so the
		// dialogs and polling do not block the event thread.
		upgradeButton = new JButton("Upgrade firmware'u");
		upgradeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->upgradeButton.actionPerformed()");
				new Thread(new Runnable()
				{
					public void run()
					{
						upgradeRequested();
					}
				}).start();
			}
		});
		if(ADMIN_TEST_MODE)
			buttons.add(upgradeButton);
		

		localUpgradeButton = new JButton(MAIN.language.getText(LanguageText.Zaladujnowyfirmwarezpliku));
		localUpgradeButton.setVisible((!ADMIN_TEST_MODE));
		localUpgradeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->localUpgradeButton.actionPerformed()");
				// A local upgrade is refused while `chTCP()` reports true; the user gets an error
				// dialog and no thread is started.
				if(MAIN.get().chTCP())
				{
					JOptionPane.showMessageDialog(MAIN.frame,MAIN.language.getText(LanguageText.NieMoznaAktualizowacPrzezTCP),MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The upgrade runs in a `ThreadBasicAbstract`, and `deactive` and `setEnd` are
				// called after `localUpgradeRequested` returns, whatever the outcome.
				ThreadBasicAbstract tba = new ThreadBasicAbstract("upgrade")
				{
					public void run()
					{
						localUpgradeRequested();
						deactive();
						setEnd();
					}					
				};
				tba.active();					
			}
		});
		

		// The command always takes the LTE path. It uses `Settings.updateFile` if that file
		// exists, otherwise it asks for a file and saves the chosen path. It skips the fresh
		// parameter read, so the device-type check inside uses the last `DEVICE_TYPE` value that
		// was read.
		CMD.add(new Command("btnUpgrade", "Wciśnięcie przycisku aktualizacji.") {

			@Override
			public void execute(List<String> args)
			{
				ThreadBasicAbstract tba = new ThreadBasicAbstract("Aktualizacja") {

					@Override
					public void run()
					{
						File f = new File(Settings.updateFile);
						if(f.exists()){
							upgradeLTEGroupDevice(f);						
						}
						else{
							JFileChooser fc = new JFileChooser();
							fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
							int returnVal = fc.showOpenDialog(null);
							if(returnVal == JFileChooser.APPROVE_OPTION)
							{
								Settings.updateFile= fc.getSelectedFile().getAbsolutePath();
								Settings.save();
								upgradeLTEGroupDevice(fc.getSelectedFile());							
							}
						}					
						deactive();
						setEnd();
					}
					
				};
					
				tba.active();					
			}
			
		});
		
		buttons.add(localUpgradeButton);
		
		// Created in every mode but added to the panel only when `ADMIN_TEST_MODE` is true.
		JButton tcpEnterBootloader = new JButton("(F)enter bootloader via TCP");
		if(ADMIN_TEST_MODE)
		buttons.add(tcpEnterBootloader);
		
		tcpEnterBootloader.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->tcpEnterBootloader.actionPerformed()");
				if(!MAIN.get().isConnected())
				{
					JOptionPane.showMessageDialog(MAIN.frame,MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem),MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
					return;
				}
				new Thread(new Runnable()
				{
					public void run()
					{
						btnEnterBootloaderTCPClicked();
					}
				}).start();
			}
		});
		
		
		add(buttons,BorderLayout.SOUTH);
		

		
	}

	/**
	 * Sends a `BootloaderCommand` packet carrying the upgrade server text, then polls every 100 ms
	 * for up to 30 s until the state is `RESP_OK`. On success it queues bootloader entry without
	 * waiting for it. On failure it shows an error, resets the progress and re-enables the
	 * buttons.
	 */
	private void btnEnterBootloaderTCPClicked()
	{
		XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->btnEnterBootloaderTCPClicked()");

		final ComTask setUpgradeServerTask = new ComTask(TaskId.UP);
		List<Integer> body = new ArrayList<Integer>();
		
		
		// command header followed by the upgrade server settings text:
		body.addAll(Common.breakLong(66051L));
		for(int i=0; i<upgradeServerText.length() ; i++)
		{
			// Each character adds its UTF-16 code unit as one integer to the packet body.
			body.add((int)upgradeServerText.charAt(i));
		}

		final Packet setUpgPacket = Packet.buildPacket(Type.BootloaderCommand, body );
		setUpgradeServerTask.addOutPacket(setUpgPacket);
		main.comEngine.queueTask(setUpgradeServerTask);
		long startTime = System.currentTimeMillis();
		while( (System.currentTimeMillis()-startTime < 30000) && setUpgradeServerTask.getState()!=State.RESP_OK )
		{
			msleep(100);
		}
		
		if(setUpgradeServerTask.getState()!=State.RESP_OK)
		{
			JOptionPane.showMessageDialog(MAIN.frame,"nie udało się uruchomić bootloadera err: 0x01","Błąd upgrade'u firware'u", JOptionPane.PLAIN_MESSAGE);
			setStatusLabel(Color.RED, "BŁĄD");
			setProgress(1, 0);
			setUpgradeButtonEnabled(true);
			return;
		}
		
		XPrintF.xprintfn(Color.GREEN,"bootloader settings upload ok");
		ComTask bootloaderEnterTask = new ComUpgradeTask(TaskId.ENTER_BOOTLOADER);
		// The queue is cleared so that any tasks still waiting cannot run before the bootloader
		// entry.
		main.comEngine.clearQueue();
		main.comEngine.queueTask(bootloaderEnterTask);
		XPrintF.xprintfn(Color.GREEN,"wysłano polecenia wejścia do bootloadera");
		
	}


	private void setUpgradeButtonEnabled(final boolean enabled)
	{
		XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->setUpgradeButtonEnabled(%s)", ""+ enabled);
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{					
					upgradeButton.setEnabled(enabled);
					localUpgradeButton.setEnabled(enabled);
				}
			}
		);
	}


	/**
	 * Only the low 8 bits are compared. For example, a value of 0x1235 masks to 0x35, which is 53,
	 * and therefore returns true.
	 */
	private boolean isDeviceInLTEGroup(final long value )
	{
		int filtred = (int)(value&0xFF);
		switch(filtred)
		{
		case DEV_TYPE_ST_GNS_LTE:
		case DEV_TYPE_STN_4G:
		case DEV_TYPE_STD_4G_MINI:
			return true;		
		default:
			return false;
		}
	}
	
	/**
	 * Reads four parameters synchronously with `Common.fastReadParamList`, then clears the queue
	 * again so nothing left over runs during the transfer. Any exception aborts with an error
	 * dialog before the transfer starts. The masked device type then chooses the LTE or the GSM
	 * routine.
	 */
	private void localUpgradeRequested()
	{
		XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->Read Vitial Settings");
		main.comEngine.clearQueue();
		
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		list.add(Parameter.DEVICE_TYPE);
		list.add(Parameter.DEVICE_NAME);
		list.add(Parameter.SYS_FIRMWARE_REVISION);
		list.add(Parameter.MODEM_STATE);
		
		try
		{
			Common.fastReadParamList(list);
			main.comEngine.clearQueue();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			Dialog.error("Aktualizacja przerwana z powodu błędu odczytu parametrów z urządzenia.\nNawiąż połączenie ponownie i sprubuj jeszcze raz.");
			return;
		}
		
		if(isDeviceInLTEGroup(Parameter.DEVICE_TYPE.getValue())==true)
		{
			XPrintF.xprintfn(Color.MAGENTA, "This device is in LTE Group bootloader.");
			upgradeLTEGroupDevice();
			
		}
		else
		{
			XPrintF.xprintfn(Color.MAGENTA, "This device is in GSM Group bootloader.");
			upgradeGSMGroupDevice();
		}
		
		return;
	}
	
	/**
	 * These fields hold the LTE transfer position and are shared by `resetFraction`,
	 * `nextFraction` and `upgradeLTEGroupDevice`. `fw` must be set before `nextFraction` runs,
	 * because it calls `fw.nextPage`.
	 */
	int fraction = 0;
	int pageidx = 0;
	Firmware fw;
	
	/**
	 * Fractions are numbered from 1, so a reset restarts the current page at 1 rather than 0.
	 */
	void resetFraction()
	{
		fraction = 1;
	}
	
	/**
	 * Each page is sent as fractions 1 to 5. After fraction 5, the counter reaches 6, wraps to 1,
	 * and `pageidx` moves on to whatever `fw.nextPage` returns.
	 */
	void nextFraction()
	{
		fraction++;
		if(fraction>=6)
		{
			fraction = 1;
			pageidx = fw.nextPage(pageidx);
		}
	}
	
	/**
	 * Writes a fixed numeric value to `MODEM_COMMAND` and queues the write and the execute tasks
	 * in that order, without waiting for either one.
	 */
	private void pushAdminConnectionOn()
	{
		Parameter.setNumParam(Parameter.MODEM_COMMAND, 0xA0AL);
		main.comEngine.queueTask(TaskId.WRITE_MODEM_COMMAND);
		main.comEngine.queueTask(TaskId.MODEM_EXECUTE_COMMAND);
	}
	
	/**
	 * The device type is checked against `C.decodePage(fw.firmware)` before the buttons are
	 * disabled, so a mismatch can simply return.
	 */
	private void upgradeLTEGroupDevice(final File f)
	{
		Color lightGreen = new Color(0, 150, 0);
		File file = f;
		fw = new Firmware();
		if(!fw.readFile(file))
		{
			JOptionPane.showMessageDialog(MAIN.frame,MAIN.language.getText(LanguageText.WystapilBladPodczasOdczytuPlikuZawierajacegoFirmware),MAIN.language.getText(LanguageText.Blad), JOptionPane.PLAIN_MESSAGE);
			return;
		}
		setFileName(file.getName());
		setStatusLabel(lightGreen, MAIN.language.getText(LanguageText.AktualizacjaWToku));
		setProgress(1, 0);
		if(Parameter.DEVICE_TYPE.getValue()!=C.decodePage(fw.firmware))
		{
			Dialog.error("Wybrany plik nie zawiera oprogramowania dla podłączonego nadajnika!.");
			return;
		}
		
		pushAdminConnectionOn();
		fw.initBasicFirmwareParams();
		// The transfer begins at page index 10 and fraction 1.
		pageidx = 10;
		resetFraction();
		setUpgradeButtonEnabled(false);
		
		
		
		XPrintF.xprintfn(Color.MAGENTA, "LTE:Init bootloader sesion");
		// Opens the session with the file's page count. If `C.result` is nonzero afterwards, only
		// a warning is shown and the transfer continues.
		ComUpgradeLTETask.sendInitBootloaderSession(fw.filePages);
		
		setProgress(fw.filePages, 0);
		// This error count covers the whole transfer and is never reset after a success, so the
		// third error anywhere aborts the upgrade.
		int error2Clear = 0;
		if(C.result!=0)
			Dialog.warning("UWAGA: wybrany plik nie jest w wersji oficjalnej dystrybucji!");
		while(fw.filePageAvailable(pageidx))
		{
			// The check runs on every iteration, so a file page whose index is a multiple of 60
			// re-sends the command once for each of its five fractions and again for any retries.
			if(fw.flash2FilePageIdxLTE(pageidx)%60==0)
			{
				pushAdminConnectionOn();
			}
			XPrintF.xprintfn(Color.MAGENTA, "page:(%d.%d/%d)", fw.flash2FilePageIdxLTE(pageidx), fraction, fw.filePages);
			setProgress(fw.filePages, fw.flash2FilePageIdxLTE(pageidx));
			final byte[] fracht =  fw.getFractionPage(fraction, pageidx);
			// The state of the returned task decides the next step: success moves to the next
			// fraction, an error restarts the page, and a cancel ends the session.
			ComUpgradeLTETask task1 = ComUpgradeLTETask.sendFraction(fraction, fracht);
			if(task1.getState()==ComTask.State.RESP_OK)
			{
				nextFraction();
				continue;
			}
			if(task1.getState()==ComTask.State.RESP_ERROR)
			{
				error2Clear ++;
				// After an error the fraction goes back to 1 while `pageidx` stays the same, so
				// the whole page is resent from its first fraction.
				resetFraction();
				
				if(error2Clear>=3)
				{
					setStatusLabel(Color.RED, "Wystąpił błąd podczas aktualizacji.");
					Dialog.error("Wystąpił błąd podczas aktualizacji.");
					ComUpgradeLTETask.sendExitBootloaderSesion();
					setUpgradeButtonEnabled(true);
					return;
					
				}
				continue;
			}
			if(task1.getState()==ComTask.State.CANCELED)
			{
				setStatusLabel(Color.RED, "Aktualizacja została przerwana");
				Dialog.error("Aktualizacja została przerwana");
				ComUpgradeLTETask.sendExitBootloaderSesion();
				setUpgradeButtonEnabled(true);
				return;
			}
			// Any other state falls through to here, so the same fraction is sent again without
			// adding to the error count.
			XPrintF.xprintfn(Color.MAGENTA, "LTE:Returned task state [%s]", task1.getState().getName());
		}
		setStatusLabel(lightGreen, "Trwa zapis nowego oprogramowania. Nie odłączaj zasilania.");
		XPrintF.xprintfn(Color.MAGENTA, "LTE:ExitBootloader sesion.");
		// After the reset, the method waits a fixed 14 s and then reports success; it does not
		// read any response from the device here.
		ComUpgradeLTETask.sendResetDevice();
				
		msleep(14000);
		
		setStatusLabel(lightGreen, MAIN.language.getText(LanguageText.AktualizacjaZakonczonaPomyslnie));
		setUpgradeButtonEnabled(true);
		msleep(1000);
		// These commands report 100% and mark the step as done for the `CMD` side.
		CMD.execute("progres-Zaktualizowano:"+100+"%.");
		CMD.execute("confirmStepDone");
	}
	
	/**
	 * If the dialog is cancelled, nothing is sent and the buttons are left unchanged.
	 */
	private void upgradeLTEGroupDevice() 
	{
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
		int returnVal = fc.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			upgradeLTEGroupDevice(fc.getSelectedFile());			
		}
		
	}

	/**
	 * Queues reading the vital settings, entering the bootloader and resetting the upgrade without
	 * waiting for them. Each page is then sent as its own `UP` task and polled to its timeout.
	 * Finally it exits the bootloader and waits up to 5 s for confirmation.
	 */
	private void upgradeGSMGroupDevice()
	{
		Color lightGreen = new Color(0, 150, 0);
		
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
		int returnVal = fc.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();	
			Firmware firmware = new Firmware();
			if(!firmware.readFile(file))
			{
				JOptionPane.showMessageDialog(MAIN.frame,MAIN.language.getText(LanguageText.WystapilBladPodczasOdczytuPlikuZawierajacegoFirmware),MAIN.language.getText(LanguageText.Blad), JOptionPane.PLAIN_MESSAGE);
				return;
			}
			setFileName(file.getName());
			setStatusLabel(lightGreen, MAIN.language.getText(LanguageText.AktualizacjaWToku));
			setProgress(1, 0);
			setUpgradeButtonEnabled(false);
			int pages = firmware.filePages;
			
			// At most 125 pages are sent; for example, a file with 140 pages still sends only 125.
			if(pages>125)
			{
				pages = 125;
			}
			
			
			
			firmware.firstPage();
			main.comEngine.clearQueue();
			main.comEngine.queueTask(TaskId.READ_VITIAL_SETTINGS);
			main.comEngine.queueTask(TaskId.ENTER_BOOTLOADER);
			
			main.comEngine.queueTask(TaskId.RESET_UPGRADE);
			
			setProgress(pages, 0);
			for(int i=0; i<pages; i++ )
			{ 
				setProgress(pages, i);
			
					List<Integer> pageContent = firmware.getPage();
					
					Packet packet = Packet.buildPacket(Type.UpgradePage, pageContent);
					
					// The log is reset and started before the task is queued, so after a failure
					// it holds only the responses to this page.
					MAIN.get().parser.resetLog();
					MAIN.get().parser.startLogging();
					final ComUpgradeTask upTask = new ComUpgradeTask(TaskId.UP);
					upTask.addOutPacket(packet);
					main.comEngine.queueTask(upTask);

					
					long startTime = System.currentTimeMillis();
					while((System.currentTimeMillis()-startTime)<upTask.getTimeout())
					{
						msleep(100);
						if(upTask.getState()==State.RESP_OK)
						{
							MAIN.get().parser.stopLogging();
							MAIN.get().parser.resetLog();
							break;
						}
					}
				
					if(upTask.getState()!=State.RESP_OK)
					{
						MAIN.get().parser.stopLogging();
						String log = MAIN.get().parser.getLog();
						MAIN.get().parser.resetLog();
						// The message shown depends on which fixed marker text appears in the log;
						// if neither marker is found, the failing flash page index is reported.
						if(log.contains("FRERER?"))
							JOptionPane.showMessageDialog(MAIN.frame,MAIN.language.getText(LanguageText.WersjaFirmwareNiewlascilaDlaPodlaczonegoNadajnika),MAIN.language.getText(LanguageText.BladWgrywaniaFirmware), JOptionPane.PLAIN_MESSAGE);
						else if(log.contains("Unsupported packet type"))
							JOptionPane.showMessageDialog(MAIN.frame,"Najpierw należy wejść do bootloadera",MAIN.language.getText(LanguageText.BladWgrywaniaFirmware), JOptionPane.PLAIN_MESSAGE);
						else
							JOptionPane.showMessageDialog(MAIN.frame,MAIN.language.getText(LanguageText.WystapilBladPodczasZapisuStrony)+" "+firmware.flashPageIdx,MAIN.language.getText(LanguageText.BladWgrywaniaFirmware), JOptionPane.PLAIN_MESSAGE);
						
						setStatusLabel(Color.RED, MAIN.language.getText(LanguageText.Blad));
						setProgress(1, 0);
						
						// After a failed page, bootloader exit is queued so the device is not left
						// in the bootloader.
						main.comEngine.queueTask(TaskId.EXIT_BOOTLOADER);
						
						setUpgradeButtonEnabled(true);
						return;
					}
					MAIN.get().parser.stopLogging();
					MAIN.get().parser.resetLog();
					// `nextPage` advances the reader, and its result is only printed. The loop
					// ends at `pages`, or earlier once `flashPageIdx` goes above 137.
					System.out.println("next page exists: "+firmware.nextPage());
					if(firmware.flashPageIdx>137)
						break;
			}
			
			setProgress(pages, pages);
			ComTask bootloaderExitTask = new ComUpgradeTask(TaskId.EXIT_BOOTLOADER);
			// The queue is cleared so the exit task runs next and its state can be polled.
			main.comEngine.clearQueue();
			main.comEngine.queueTask(bootloaderExitTask);
			long startTime = System.currentTimeMillis();
			while(( System.currentTimeMillis()-startTime < 5000) && bootloaderExitTask.getState()!=State.RESP_OK )
			{
				msleep(100);
			}
			if(bootloaderExitTask.getState()!=State.RESP_OK)
			{
				JOptionPane.showMessageDialog(MAIN.frame,MAIN.language.getText(LanguageText.NieUdaloSieUruchomicProgramu),MAIN.language.getText(LanguageText.BladWgrywaniaFirmware), JOptionPane.PLAIN_MESSAGE);
				setStatusLabel(Color.RED, "BŁĄD");
				setProgress(1, 0);
				main.comEngine.queueTask(TaskId.EXIT_BOOTLOADER);
				
				setUpgradeButtonEnabled(true);
				return;
			}
			
			setStatusLabel(lightGreen, MAIN.language.getText(LanguageText.AktualizacjaZakonczonaPomyslnie));
			setUpgradeButtonEnabled(true);
		}
	}
	
	/**
	 * Characters 32 to 126 are copied and every other byte becomes '.'. The caller must keep
	 * `offset + lentx` within `data.size()`.
	 */
	private String CAscii(final int offset, final List<Integer> data, final int lentx)
	{	
		String s = "";
		for(int i=offset; i<offset+lentx; i++)
		{
			final int c = data.get(i)&0xFF;
			if( (c<=126) && (c>=32)) 
				s += (char)c;
			else s += ".";				
		}
		return s;
	}
	
	/**
	 * Prints full 16-byte rows first. The remainder row pads the hex columns with 00 but shows
	 * only the real bytes as text. For example, 37 bytes give two full rows, then a row at
	 * `addr+32` with 5 bytes, 11 zeros and "rest=5".
	 */
	private void printHexDump16(final long addr, final List<Integer> data)
	{
		final int rest = data.size()%16;
		final long max = data.size() - rest;
		int iAdd=0;
		StringBuilder sb = new StringBuilder();
		
		// When the loop ends, `iAdd` equals `max`, which is where the remainder row starts.
		for(iAdd=0; iAdd<max; iAdd+=16)
		{
			sb.append(String.format("0x%08X | ", addr+iAdd));
			int i = 0;
			for(i=0; i<4; i++)
			{
				sb.append(String.format("%02X ", data.get(iAdd+i)));
			}
			
			sb.append(" ");
			for(; i<8; i++)
			{
				sb.append(String.format("%02X ", data.get(iAdd+i)));
			}			
			sb.append(" ");
			for(; i<12; i++)
			{
				sb.append(String.format("%02X ", data.get(iAdd+i)));
			}
			sb.append(" ");
			for(; i<16; i++)
			{
				sb.append(String.format("%02X ", data.get(iAdd+i)));
			}
			sb.append("| "+CAscii(iAdd, data, 16)+"\n");				
		}
		if(rest>0)		
		{
			sb.append(String.format("0x%08X | ", addr+iAdd));
			int i = 0;
			for(i=0; i<4; i++)
			{
				sb.append(String.format("%02X ", (iAdd+i<data.size())?data.get(iAdd+i):0));
			}
			
			sb.append(" ");
			for(; i<8; i++)
			{
				sb.append(String.format("%02X ", (iAdd+i<data.size())?data.get(iAdd+i):0));
			}			
			sb.append(" ");
			for(; i<12; i++)
			{
				sb.append(String.format("%02X ", (iAdd+i<data.size())?data.get(iAdd+i):0));
			}
			sb.append(" ");
			for(; i<16; i++)
			{
				sb.append(String.format("%02X ", (iAdd+i<data.size())?data.get(iAdd+i):0));
			}
			
			sb.append("| "+CAscii(iAdd, data, rest)+String.format(" | rest=%d\n", rest));					
		}			
		XPrintF.xprintfn(sb.toString());
	}	

	/**
	 * Writes the values in two-digit hex, starting a new line after every 32 values and putting a
	 * space between the others.
	 */
	private void printfPage(final List<Integer> data )
	{
		int i=0;
		String output=""; 
		for(Integer d : data)
		{
			output+=String.format("%02X", d);
			i++;
			if(i%32==0) output+="\n";
			else output+=" ";
		}
		XPrintF.xprintfn("DATA LENGTH %d.",data.size());
		XPrintF.xprintfn("%s",output);
	}
	
	/**
	 * This path does not enter the bootloader itself; it assumes the device is already in it. The
	 * page cap is 237 when the device name contains that model text and 125 otherwise. After
	 * queuing the upgrade reset, it waits a fixed 3 s before the first page.
	 */
	private void upgradeRequested()
	{
		XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->upgradeRequested()");
		Color lightGreen = new Color(0, 150, 0);		
		
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
		int returnVal = fc.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();	
			Firmware firmware = new Firmware();
			if(!firmware.readFile(file))
			{
				JOptionPane.showMessageDialog(MAIN.frame,"wystąpił błąd podczas odczytu pliku zawierającego firmware","Błąd pliku", JOptionPane.PLAIN_MESSAGE);
				return;
			}
			setFileName(file.getName());
			setStatusLabel(lightGreen, "Aktualizacja w toku");
			setProgress(1, 0);
			setUpgradeButtonEnabled(false);
			int pages = firmware.filePages;
			XPrintF.xprintfn("Read pages %d.",pages);
			if(Settings.deviceName.contains("ST-GNS-LTEvEC"))
			{
				//ilosc stron do wgrania:
				if(pages>237)
					pages = 237;
			}
			else
			{
				if(pages>125)
					pages = 125;
			}
			
			XPrintF.xprintfn("Read pages after cuting %d.",pages);
			
			firmware.firstPage();
			
			main.comEngine.queueTask(TaskId.RESET_UPGRADE);
			long startDelay = System.currentTimeMillis();
			while(System.currentTimeMillis()-startDelay<3000) msleep(100);
			// The address is used only to label the hex dump and advances by 1048 per page.
			long addr = 0x8000000;
			setProgress(pages, 0);
			for(int i=0; i<pages; i++ )
			{ 
				setProgress(pages, i);			
				List<Integer> pageContent = firmware.getPage();
				printHexDump16(addr, pageContent);
				addr+=1048;			
				
				Packet packet = Packet.buildPacket(Type.UpgradePage, pageContent);
				
				MAIN.get().parser.resetLog();
				MAIN.get().parser.startLogging();
				
				
				final ComUpgradeTask upTask = new ComUpgradeTask(TaskId.UP);
				upTask.addOutPacket(packet);
				main.comEngine.queueTask(upTask);
				long startTime = System.currentTimeMillis();
				while((System.currentTimeMillis()-startTime)<upTask.getTimeout())
				{
					msleep(100);
					if(upTask.getState()==State.RESP_OK)
					{
						MAIN.get().parser.stopLogging();
						MAIN.get().parser.resetLog();
						break;
					}
				}
			
				if(upTask.getState()!=State.RESP_OK)
				{
					MAIN.get().parser.stopLogging();
					String log = MAIN.get().parser.getLog();
					MAIN.get().parser.resetLog();
					if(log.contains("FRERER?"))
						JOptionPane.showMessageDialog(MAIN.frame,"Wersja firmware'u niewłaściwa dla podłączonego nadajnika","Błąd wgrywania firmware'u", JOptionPane.PLAIN_MESSAGE);
					else if(log.contains("Unsupported packet type"))
						JOptionPane.showMessageDialog(MAIN.frame,"Najpierw należy wejść do bootloadera","Błąd wgrywania firmware'u", JOptionPane.PLAIN_MESSAGE);
					else
						JOptionPane.showMessageDialog(MAIN.frame,"wystąpił błąd podczas zapisu strony "+firmware.flashPageIdx,"Błąd wgrywania firmware'u", JOptionPane.PLAIN_MESSAGE);
					setStatusLabel(Color.RED, "BŁĄD");
					setProgress(1, 0);
					setUpgradeButtonEnabled(true);
					return;
				}
				MAIN.get().parser.stopLogging();
				MAIN.get().parser.resetLog();
			
				System.out.println("next page exists: "+firmware.nextPage());
				// As in the GSM routine, the loop also stops once `flashPageIdx` goes above 137,
				// even if fewer than `pages` pages have been sent.
				if(firmware.flashPageIdx>137)
					break;
			}
			setProgress(pages, pages);
			ComTask bootloaderExitTask = new ComUpgradeTask(TaskId.EXIT_BOOTLOADER);
			main.comEngine.clearQueue();
			main.comEngine.queueTask(bootloaderExitTask);
			long startTime = System.currentTimeMillis();
			while(( System.currentTimeMillis()-startTime < 5000) && bootloaderExitTask.getState()!=State.RESP_OK )
			{
				msleep(100);
			}
			if(bootloaderExitTask.getState()!=State.RESP_OK)
			{
				JOptionPane.showMessageDialog(MAIN.frame,"nie udało się uruchomić programu","Błąd upgrade'u firware'u", JOptionPane.PLAIN_MESSAGE);
				setStatusLabel(Color.RED, "BŁĄD");
				setProgress(1, 0);
				setUpgradeButtonEnabled(true);
				return;
			}
			
			setStatusLabel(lightGreen, "Aktualizacja zakończona pomyślnie");
			setUpgradeButtonEnabled(true);
			
		}
	}
	
	/**
	 * Every call is logged. An interruption only prints the stack trace, so polling loops that
	 * call this keep running.
	 */
	private void msleep(final int i)
	{
		XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->msleep(%d)", i );
		try
		{
			Thread.sleep(i);
		} catch( InterruptedException e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sleeps 1 ms at a time, `ms` times, so the total can run longer than `ms`. An interruption
	 * ends the wait early without any report.
	 */
	public static void trySleep(int ms)
	{
		try
		{
			while( ms-- > 0 )
			{
				Thread.sleep(1);
			}
		} catch( InterruptedException e )
		{
			
		}
	}
	
	/**
	 * Only logs the call; this panel has no parameters to apply.
	 */
	public void setParams()
	{
		XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->setParams()");
	}

	/**
	 * Logs the call and passes `valid` on to `AbstractParamPanel.update`.
	 */
	public void update(final boolean valid) {
		XPrintF.xprintfn(Color.MAGENTA, "UpgradePanel->update(%s)", "" + valid );
		super.update(valid);

	}

}

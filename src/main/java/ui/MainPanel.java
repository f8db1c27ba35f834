/*
 * Builds the main window content: a vertical split whose top is a tab pane of parameter panels
 * chosen by the MAIN feature flags, and whose bottom holds the console and a COM port panel.
 * Panels with device data are registered as ParamGroups with main.paramControl, and a tab change
 * may queue a READ_VITIAL_SETTINGS task. A RefreshTask walks the component tree every 100 ms on
 * the event thread to refresh fields and follow the log toggle. The console moves between the
 * bottom panel and a separate CustomConsole window by double-click, the exp and col commands, or
 * the window's collapse action.
 */
package ui;

import static java.awt.event.KeyEvent.VK_0;
import static java.awt.event.KeyEvent.VK_D;
import static java.awt.event.KeyEvent.VK_F;
import static java.awt.event.KeyEvent.VK_I;
import static java.awt.event.KeyEvent.VK_K;
import static java.awt.event.KeyEvent.VK_M;
import static java.awt.event.KeyEvent.VK_N;
import static java.awt.event.KeyEvent.VK_P;
import static java.awt.event.KeyEvent.VK_Q;
import static java.awt.event.KeyEvent.VK_R;
import static java.awt.event.KeyEvent.VK_S;
import static java.awt.event.KeyEvent.VK_T;
import static java.awt.event.KeyEvent.VK_W;
import static java.awt.event.KeyEvent.VK_Y;
import static java.awt.event.KeyEvent.VK_Z;

import norbelia.specialtool.SpecialToolPanel;

import jalnetor.SettingsInjection;

import ctrl.CustomConsole;
import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.galsano.workbench.commandLine.CMD;
import pl.galsano.workbench.commandLine.Command;

import rep.ParamGroup;

import ui.components.AbstractParamPanel;
import ui.components.CodesTablePanelInfo;
import ui.components.ColoredCheckBox;
import ui.components.ConsolePane;
import ui.components.ParamComboBox;
import ui.components.ParamTextField;

import util.Common;
import util.RShelper;
import util.XPrintF;

public class MainPanel extends JPanel {

	/**
	 * Returns the selected tab only when it is an AbstractParamPanel; it returns null when no tab
	 * is selected or the selected component is of another type.
	 */
	public AbstractParamPanel activePanel() {
		int idx = tabs.getSelectedIndex();
		Component c = tabs.getSelectedComponent();
		if (c != null && c instanceof AbstractParamPanel) {
			return (AbstractParamPanel) c;
		}
		return null;
	}

	/**
	 * Periodic refresher that owns its own daemon timer; run() only posts updateAll to the event
	 * thread, so every Swing access in the walk happens there.
	 */
	static class RefreshTask extends TimerTask {
		MainPanel mainPanel;
		Timer timer = new Timer("Timer", true);
		final Container con;

		@Override
		public void run() {
			Common.runOnEDT(new Runnable() {
				@Override
				public void run() {
					updateAll(con);
				}
			});
		}

		public RefreshTask(Container con, MainPanel mp) {
			mainPanel = mp;
			this.con = con;
			// Schedules itself on a daemon timer: first run after 100 ms, then every 100 ms; each
			// tick hands the update to the event thread. The daemon timer does not keep the JVM
			// alive; quit() cancels it.
			timer.schedule(this, 100, 100);
		}

		int level = 0;
		int delayCounter = 0;
		int idx = 0;

		/**
		 * Depth-first walk over the children of con. The four recognised field types are updated
		 * and not descended into, and any other Container is walked recursively, so a field nested
		 * inside plain panels is still reached. level holds the current recursion depth.
		 */
		public void updateAll(Container con) {
			final boolean logEn;
			// Keeps MAIN.logging in step with the debug panel's log toggle. While logging, the
			// writer is flushed on each tick and closed once the toggle is off; while not logging,
			// it is opened once the toggle is on. This needs debugPanel, which the constructor
			// builds before creating the RefreshTask.
			if (mainPanel != null) {
				logEn = mainPanel.debugPanel.tbtLog.isSelected();
				if (MAIN.logging) {
					XPrintF.flushStaticWriter();
					if (!logEn) {
						XPrintF.closeStaticWriter();
						MAIN.logging = false;
					}
				} else {
					if (!logEn) {
					} else {
						XPrintF.openStaticWriter();
						MAIN.logging = true;
					}
				}
			}
			level++;
			Component com;
			Component[] components = con.getComponents();
			int length = components.length;
			for (int i = 0; i < length; i++) {
				com = components[i];
				// tu wpisuje co ma sie updateowac co komenal...
				if (com instanceof ParamTextField) {
					((ParamTextField) com).update(true);
				} else if (com instanceof ParamComboBox) {
					((ParamComboBox) com).update(true);
				} else if (com instanceof ColoredCheckBox) {
					((ColoredCheckBox) com).updateColor();
				} else if (com instanceof CodesTablePanelInfo) {
					((CodesTablePanelInfo) com).updateColor();
				} else if (com instanceof Container) {
					// Only reached for containers that are none of the four field types above.
					updateAll((Container) com);
				}
			}
			level--;
		}
	}

	public interface TabPanel {

		public void setTabIdx(int idx);

		public int getTabIdx();
	}

	/**
	 * Cancels only the refresh timer; refresh stays set, so calling quit again is harmless.
	 */
	public void quit() {
		if (refresh != null) {
			if (refresh.timer != null)
				refresh.timer.cancel();
		}
	}

	public void addTabPane(Component c, String title) {
		addTabPane(c, title, null);
	}

	/**
	 * The tab is added before the TabPanel check, so a component that fails the check is still in
	 * the pane when the exception is thrown. setTabIdx receives the index the component has right
	 * after it is appended.
	 */
	public void addTabPane(Component c, String title, Integer mnemonics) {
		tabs.addTab(title, c);
		int idx = tabs.indexOfComponent(c);
		if (c instanceof TabPanel)
			((TabPanel) c).setTabIdx(idx);
		else
			throw new IllegalArgumentException("Tab panel not implementing TabPanel interface!");
		// The mnemonic is optional; the two-argument overload passes null and leaves the tab
		// without one.
		if (mnemonics != null)
			tabs.setMnemonicAt(idx, mnemonics.intValue());
	}

	/**
	 * Toggle posted to the event thread. If the console is visible, it is detached: the COM panel
	 * is rebuilt with false, and cScroll and that panel's console panel are handed to the
	 * CustomConsole window. Otherwise the window is hidden and emptied, and cScroll returns to the
	 * bottom panel next to a COM panel rebuilt with true. The double-click handler in the
	 * constructor performs the same steps.
	 */
	public void ExpandConsole() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (console.isVisible()) {
					cScroll.setVisible(false);
					console.setVisible(false);
					// The frame is packed once after the old COM panel is removed and again after
					// its replacement is added.
					bottomPanel.remove(comPanel);
					MAIN.frame.pack();
					bottomPanel.add(comPanel = new COMPortPanel(main, false), BorderLayout.SOUTH);
					MAIN.frame.revalidate();
					MAIN.frame.repaint();
					MAIN.frame.pack();
					bottomPanel.remove(cScroll);
					cc.setCenterPanel(cScroll);
					cc.setBottomPanel(comPanel.getConsolePanel());
					cScroll.setVisible(true);
					console.setVisible(true);
					cc.setVisible(true);
				} else {
					cc.setVisible(false);
					cc.cleanupPanels();
					bottomPanel.add(cScroll, BorderLayout.CENTER);
					cScroll.setVisible(true);
					console.setVisible(true);
					bottomPanel.remove(comPanel);
					MAIN.frame.pack();
					bottomPanel.add(comPanel = new COMPortPanel(main, true), BorderLayout.SOUTH);
					MAIN.frame.revalidate();
					MAIN.frame.repaint();
					MAIN.frame.pack();
				}
			}
		};
		Common.runOnEDT(r);
	}

	/**
	 * Performs the same steps as the re-attach branch of ExpandConsole, but directly on the
	 * calling thread, and only when cc exists; it does not first check whether the console is
	 * currently detached.
	 */
	public void CollapseConsole() {
		if (cc != null) {
			cc.setVisible(false);
			cc.cleanupPanels();
			bottomPanel.add(cScroll, BorderLayout.CENTER);
			cScroll.setVisible(true);
			console.setVisible(true);
			bottomPanel.remove(comPanel);
			MAIN.frame.pack();
			bottomPanel.add(comPanel = new COMPortPanel(main, true), BorderLayout.SOUTH);
			MAIN.frame.revalidate();
			MAIN.frame.repaint();
			MAIN.frame.pack();
		}
	}

	/**
	 * Registers the console commands exp and col, which call ExpandConsole and CollapseConsole and
	 * ignore their arguments; the constructor calls this once, as its last step.
	 */
	public void AddCMD() {
		CMD.add(new Command("exp", "Wyciąga konsole na zewnątrz.") {
			@Override
			public void execute(List<String> args) {
				MainPanel.this.ExpandConsole();
			}
		});
		CMD.add(new Command("col", "Chowa konsole do panelu.") {
			@Override
			public void execute(List<String> args) {
				MainPanel.this.CollapseConsole();
			}
		});
	}

	final MAIN main;
	/**
	 * Static, so every MainPanel shares one console pane, and each constructor call replaces it.
	 */
	static ConsolePane console;
	public JSplitPane split;
	public JTabbedPane tabs;

	public COMPortPanel comPanel;

	public BasicOptionPanel basicOptionPanel;
	public RecordPanel recordPanel;
	public InputPanel inputPanel;
	public OutputsPanel outputsPanel;
	public PowerPanel powerPanel;
	public ModemSettingsPanel modemSettingsPanel;
	public ModemStatusPanel modemStatusPanel;
	public PhonesSettingsPanel phonesSettingsPanel;
	public CodesTablePanel codesPanel;
	public PasswordPanel passwordPanel;
	public JScrollPane cScroll;
	public TCPPanel tcpPanel;
	public DebugPanel debugPanel;
	public UpgradePanel upgradePanel;
	public TestPanel testPanel;
	public RemotesPanel remotesPanel;
	public ManipulatorPanel manipulatorPanel;
	public SelfNumberPanel selfNumberPanel;
	public DialerPanel dialerPanel;
	public SettingsAutoUpdatePanel settingsAutoUpdatePanel;
	public MqttSettingsPanel mqttPanel;
	JPanel bottomPanel;
	/**
	 * Created near the end of the constructor; quit() checks it for null before cancelling its
	 * timer.
	 */
	RefreshTask refresh;
	/**
	 * Separate console window; cScroll and the COM panel's console panel are placed in it while
	 * the console is detached.
	 */
	private CustomConsole cc;

	public MainPanel(MAIN main, ConsolePane con) {
		this.main = main;
		setLayout(new BorderLayout());
		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		split.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		split.setDividerSize(3);
		split.setResizeWeight(0);
		add(split, BorderLayout.CENTER);

		tabs = new JTabbedPane();
		// All of these panels are created before any tab is added; mqttPanel stays null unless the
		// MQTT feature is present.
		basicOptionPanel = new BasicOptionPanel(main);
		selfNumberPanel = new SelfNumberPanel(main, false);
		recordPanel = new RecordPanel(main);
		inputPanel = new InputPanel(main, false);
		outputsPanel = new OutputsPanel(main, false);
		phonesSettingsPanel = new PhonesSettingsPanel(main, false);
		modemSettingsPanel = new ModemSettingsPanel(main, false);
		modemStatusPanel = new ModemStatusPanel(main, false);
		codesPanel = new CodesTablePanel(main, false);
		if (MAIN.hasMqttFeature) {
			mqttPanel = new MqttSettingsPanel(main, false);
		}

		addTabPane(basicOptionPanel, MAIN.language.getText(LanguageText.Podstawowe), VK_P);
		addTabPane(selfNumberPanel, MAIN.language.getText(LanguageText.UstawieniaNumeruWlasnego));
		addTabPane(recordPanel, MAIN.language.getText(LanguageText.Rejestrator), VK_R);
		addTabPane(inputPanel, MAIN.language.getText(LanguageText.Wejscia), VK_W);
		addTabPane(outputsPanel, MAIN.language.getText(LanguageText.Wyjscia), VK_Y);
		addTabPane(phonesSettingsPanel, MAIN.language.getText(LanguageText.Telefony), VK_T);
		addTabPane(modemSettingsPanel, MAIN.language.getText(LanguageText.UstawieniaModemu), VK_M);
		addTabPane(modemStatusPanel, MAIN.language.getText(LanguageText.StanModemu), VK_N);
		addTabPane(codesPanel, MAIN.language.getText(LanguageText.KodyZdarzen), VK_Z);
		if (MAIN.hasMqttFeature) {
			addTabPane(mqttPanel, "MQTT", VK_Q);
		}
		if (MAIN.hasDialer) {
			addTabPane(dialerPanel = new DialerPanel(main, false), MAIN.language.getText(LanguageText.UstawieniaDialera));
		}

		if (MAIN.isRF) {
			addTabPane(remotesPanel = new RemotesPanel(main, false), MAIN.language.getText(LanguageText.Piloty), VK_I);
		}

		if (MAIN.hasManipulator) {
			addTabPane(manipulatorPanel = new ManipulatorPanel(main, false), "Manipulator");
		}

		// Always created, because in onlyProgramming mode it replaces the tab pane as the top of
		// the split.
		settingsAutoUpdatePanel = new SettingsAutoUpdatePanel();

		if (MAIN.onlyProgramming == false) {
			addTabPane(settingsAutoUpdatePanel, MAIN.language.getText(LanguageText.WgrywanieUstawien), VK_0);
		}

		// These four panels are built in every mode, even when their tabs are left out without
		// full control; RefreshTask reads debugPanel on every tick.
		powerPanel = new PowerPanel(main, false);
		tcpPanel = new TCPPanel(main, false);
		debugPanel = new DebugPanel(main, false);
		upgradePanel = new UpgradePanel(main);
		if (MAIN.fullControl) {
			addTabPane(powerPanel, "Zasilanie", VK_S);
			addTabPane(tcpPanel, "Kontrola zdalna", VK_K);
			addTabPane(debugPanel, "Debugowanie", VK_D);
		}
		addTabPane(upgradePanel, "Firmware", VK_F);
		if (MAIN.fullControl) {
			addTabPane(new SettingsInjection(), "Moje");
		}

		if (MAIN.fullControl) {
			addTabPane(new SpecialToolPanel(), "PULSON");
		}

		// Each ParamGroup ties a name and panel to task ids that paramControl uses for that panel.
		// The Dialer, Manipulator and Mqtt groups are appended below only under the same flags
		// that added their tabs, so no group refers to a panel that was never built.
		main.paramControl.add(Arrays.asList(new ParamGroup[] {
				new ParamGroup("Basic", basicOptionPanel, TaskId.READ_BASIC_STATUS, TaskId.IDLE,
						TaskId.READ_BASIC_STATUS),
				new ParamGroup("SelfNum", selfNumberPanel, TaskId.READ_OWN_NUMBER_STATUS, TaskId.IDLE,
						TaskId.READ_OWN_NUMBER_STATUS),
				new ParamGroup("Inputs", inputPanel, TaskId.READ_INPUT_STATUS, TaskId.IDLE, TaskId.READ_INPUT_STATUS),
				new ParamGroup("Outputs", outputsPanel, TaskId.READ_OUTPUT_STATUS, TaskId.IDLE,
						TaskId.READ_OUTPUT_STATUS),
				new ParamGroup("ModemStatus", modemStatusPanel, TaskId.READ_MODEM_STATUS, TaskId.IDLE,
						TaskId.READ_MODEM_STATUS),
				new ParamGroup("Codes", codesPanel, TaskId.READ_CODES, TaskId.WRITE_CODES),
				new ParamGroup("Power", powerPanel, TaskId.READ_POWER_STATUS, TaskId.IDLE, TaskId.READ_POWER_STATUS) }));

		if (MAIN.hasDialer) {
			main.paramControl.add(Arrays.asList(new ParamGroup[] { new ParamGroup("Dialer", dialerPanel,
					TaskId.READ_DIALER_STATUS, TaskId.IDLE, TaskId.READ_DIALER_STATUS) }));
		}
		if (MAIN.hasManipulator) {
			main.paramControl.add(Arrays.asList(new ParamGroup[] { new ParamGroup("Manipulator", manipulatorPanel,
					TaskId.READ_MANIPULATOR_STATUS, TaskId.IDLE, TaskId.READ_MANIPULATOR_STATUS) }));
		}
		if (MAIN.hasMqttFeature) {
			main.paramControl.add(Arrays.asList(new ParamGroup[] { new ParamGroup("Mqtt", mqttPanel,
					TaskId.READ_MQTT_STATUS, TaskId.IDLE, TaskId.READ_MQTT_STATUS) }));
		}

		tabs.addChangeListener(new ChangeListener() {
			// This method is called whenever the selected tab changes
			public void stateChanged(ChangeEvent evt) {
				// Returns early when the selected panel belongs to a registered group whose status
				// task is not IDLE. Example: selecting a tab whose panel is in no group matches
				// nothing, so READ_VITIAL_SETTINGS is queued, and the same happens when the
				// matching group's status task is IDLE.
				for (ParamGroup pg : MAIN.get().paramControl.groups) {
					if (activePanel() == pg.getPanel()) {
						if (pg.getStatusTask().getId() != TaskId.IDLE) {
							return;
						}
					}
				}
				readVitialSettingsNeeded();
			}
		});
		// paramControl is notified of every READ_PARAMS_ALL task through the global listener.
		ComTask.addGlobalListener(TaskId.READ_PARAMS_ALL, main.paramControl);
		main.paramControl.printGroups();
		console = con;

		cScroll = new JScrollPane(console, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Preferred height 100 sets the initial console height in the split; the maximum caps it
		// at 1024 by 250.
		cScroll.setPreferredSize(new Dimension(0, 100));
		cScroll.setMaximumSize(new Dimension(1024, 250));

		// Without full control the console starts hidden, and the double-click toggle below is
		// never installed.
		if (MAIN.fullControl == false) {
			cScroll.setVisible(false);
			console.setVisible(false);
		}

		bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		if (cc == null) {
			cc = new CustomConsole();
			// The window's collapse action repeats the re-attach steps of ExpandConsole; the check
			// above passes on this first assignment, so the window is created once per MainPanel.
			cc.addActionOnColapse(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					cc.setVisible(false);
					cc.cleanupPanels();
					bottomPanel.add(cScroll, BorderLayout.CENTER);
					cScroll.setVisible(true);
					console.setVisible(true);
					bottomPanel.remove(comPanel);
					MAIN.frame.pack();
					bottomPanel.add(comPanel = new COMPortPanel(main, true), BorderLayout.SOUTH);
					MAIN.frame.revalidate();
					MAIN.frame.repaint();
					MAIN.frame.pack();
				}
			});
		}
		bottomPanel.add(cScroll, BorderLayout.CENTER);

		// The COM panel's flag starts as fullControl; each later toggle rebuilds it with true when
		// the console is attached and false when it is detached.
		bottomPanel.add(comPanel = new COMPortPanel(main, MAIN.fullControl), BorderLayout.SOUTH);

		if (MAIN.fullControl) {
			bottomPanel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					Runnable r = new Runnable() {
						@Override
						public void run() {
							// Every click posts a runnable, but only the second click of a
							// double-click changes anything.
							if (e.getClickCount() == 2) {

								if (console.isVisible()) {
									cScroll.setVisible(false);
									console.setVisible(false);
									bottomPanel.remove(comPanel);
									MAIN.frame.pack();
									bottomPanel.add(comPanel = new COMPortPanel(main, false), BorderLayout.SOUTH);
									MAIN.frame.revalidate();
									MAIN.frame.repaint();
									MAIN.frame.pack();

									bottomPanel.remove(cScroll);
									cc.setCenterPanel(cScroll);
									cc.setBottomPanel(comPanel.getConsolePanel());

									cScroll.setVisible(true);
									console.setVisible(true);
									cc.setVisible(true);
								} else {
									cc.setVisible(false);
									cc.cleanupPanels();
									bottomPanel.add(cScroll, BorderLayout.CENTER);
									cScroll.setVisible(true);
									console.setVisible(true);
									bottomPanel.remove(comPanel);
									MAIN.frame.pack();
									bottomPanel.add(comPanel = new COMPortPanel(main, true), BorderLayout.SOUTH);
									MAIN.frame.revalidate();
									MAIN.frame.repaint();
									MAIN.frame.pack();
								}
							}
						}
					};

					Common.runOnEDT(r);
				}
			});
		}

		if (MAIN.onlyProgramming == false) {
			split.setTopComponent(tabs);
		} else {
			// In onlyProgramming mode the tab pane is built but never shown, and the update panel
			// takes its place.
			split.setTopComponent(settingsAutoUpdatePanel);
			settingsAutoUpdatePanel.setPreferredSize(new Dimension(900, 300)); // wymuszenie pozycji paneli aktualizacji
		}
		split.setBottomComponent(bottomPanel);
		// With weight 0, any extra height gained on resize goes to the bottom component, and the
		// top keeps its size.
		split.setResizeWeight(0.0);
		split.setOpaque(true);

		// Selects the first tab.
		tabs.setSelectedIndex(tabs.getTabCount() > 0 ? 0 : 0);

		// Passing this as both container and panel makes the walk cover the whole MainPanel and
		// lets the task read debugPanel's log toggle.
		refresh = new RefreshTask(this, this);
		// One pass on the event thread before the timer's first tick, so fields and logging
		// reflect the current state at once.
		refresh.run();

		// Preferred size depends on the mode. Example: without full control or onlyProgramming,
		// with hasDialer true and isRF false, the size is 1100 by 580. isCA is only consulted when
		// there is neither a dialer nor RF. In onlyProgramming mode the MainPanel's own size is
		// left unset, and only the update panel gets 900 by 300.
		if (MAIN.fullControl && (MAIN.onlyProgramming == false)) {
			RShelper.printfRS("RSDebug: setPreferrendSize FULL CONTROL!");
			setPreferredSize(new Dimension(1350, 700));
		} else if ((MAIN.fullControl == false) && (MAIN.onlyProgramming == false)) {
			if (MAIN.hasDialer && !MAIN.isRF) {
				setPreferredSize(new Dimension(1100, 580));
				RShelper.printfRS("RSDebug: setPreferrendSize dialer and no RF!!!");
			} else if (MAIN.isRF && !MAIN.hasDialer) {
				RShelper.printfRS("RSDebug: setPreferrendSize RF!!!");
				setPreferredSize(new Dimension(1100, 547));
			} else if (MAIN.isRF && MAIN.hasDialer) {
				RShelper.printfRS("RSDebug: setPreferrendSize DIALER i RF!!!");
				setPreferredSize(new Dimension(1100, 547));
			} else if (MAIN.isCA) {
				setPreferredSize(new Dimension(1100, 547));
				RShelper.printfRS("RSDebug: setPreferrendSize CA!!!");
			} else {
			
			setPreferredSize(new Dimension(1100, 565));
			RShelper.printfRS("RSDebug: setPreferrendSize no full control DEFAULT!!!");}
		} else if (MAIN.onlyProgramming) {
			RShelper.printfRS("RSDebug: setPreferrendSize onlyProgramming!!!");
			settingsAutoUpdatePanel.setPreferredSize(new Dimension(900, 300));
		}
		AddCMD();
	}

	protected void readVitialSettingsNeeded() {
		// Queues a new READ_VITIAL_SETTINGS task on each call; the tab change listener is the
		// caller here.
		MAIN.get().comEngine.queueTask(new ComParamTask(TaskId.READ_VITIAL_SETTINGS));
	}

}

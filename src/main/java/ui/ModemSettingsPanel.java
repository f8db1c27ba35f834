/*
 * Builds a Swing panel that shows the modem's communication settings (PIN, protocol, receiving
 * servers, APN, jamming, intervals, alarm limits and SIA options), bound to Parameter values, in
 * either a read-only or an editable form. The outer panel holds one inner SettingsPanel, whose
 * constructor creates the bound fields and stores them in the outer fields. In the read-only form,
 * a Read button runs a READ_MODEM_SETTINGS task behind a wait dialog, and an Edit button opens a
 * dialog holding a second, editable instance. update(valid) refreshes the checkboxes from the
 * parameters on the EDT. setParamsValues validates the typed ranges and then writes the fields,
 * option bits and 0/1 flags back into the Parameter objects. Several sections exist only for
 * certain firmware revisions (Settings.swRev/subRev), when MAIN.fullControl is set, or for certain
 * device names.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.BitSet;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import pl.galsano.workbench.functionalities.Adapters;

import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.ColoredCheckBox;
import ui.components.GenericParamEditDialog;
import ui.components.LabeledParamTextField;
import ui.components.ParamComboBox;
import ui.components.ParamTextField;
import ui.components.SubBox;
import ui.components.SubPanel;

import util.C;
import util.Common;
import util.RShelper;
import util.Settings;

/**
 * ModemSettingsPanel - ustawienia modemu.
 * Obsluga operacji odczytu i zmiany ustawien.
 */
public class ModemSettingsPanel extends AbstractParamPanel
{
	/**
	 * Kept only so that the Edit action can build the edit dialog and its editable panel with the
	 * same MAIN instance.
	 */
	final MAIN main;
	/**
	 * true builds the edit-dialog form with live inputs; false builds the read-only view, which
	 * also gets the Read/Edit buttons.
	 */
	final boolean editable;
	final boolean AESenabled = true;
	/**
	 * Together with Settings.subRev >= 10, gates the AES checkbox, the key-length combo and the
	 * key checks; the constructor, setParamsValues and update all test the same condition, so they
	 * only touch AES widgets that were created.
	 */
	boolean AESenabledForSTD = true;
	/**
	 * Assigned by the constructor; the checkbox refresh callbacks and the save/refresh methods
	 * reach the inner checkboxes through it.
	 */
	public SettingsPanel settingsPanel;
	
	/**
	 * Filled in by the SettingsPanel constructor. pinCode exists only when the panel is read-only
	 * or chTCP() is false, and the sia* fields only exist for firmware 265.1 and above; siaAesKey
	 * additionally needs the AES condition. Every other field here is always created, even if its
	 * row is not shown, so the validation can parse it.
	 */
	ParamTextField modemTimeoutReportGlobal, modemRetriesUdp, modemTimeoutUDPConfirm, modemTimeoutSmsConfirm, 
	sysTestInterval, modemConnectionTestInterval, modemNonconMalfOnDelay, 
	outdatedEvents, modemAlarmSpamLimitValue, modemAlarmSpamLimitWindow, modemAlarmSpamLimitBlackout,
	pinCode, txtServer1IP, txtServer1Port, txtServer2IP, txtServer2Port, txtProgServer1IP, txtProgServer1Port,
	modemTimeoutReturnToServerTextField,
	siaRCVR, siaPREF, siaACCT, siaAesKey, siaCidAcct;
	
	/**
	 * Both stay null unless their section is built: siaAesEnable needs the AES condition, and
	 * dialSwCidAcct needs a matching device name.
	 */
	ColoredCheckBox siaAesEnable,dialSwCidAcct;
	
	/**
	 * cmbProtocols exists only for firmware 265.1 and above, and cmbAesFlag only under the AES
	 * condition; cmbTestWithSignalInfo is always created.
	 */
	ParamComboBox<String> cmbTestWithSignalInfo,cmbProtocols,cmbAesFlag;
	
	/**
	 * Inner (non-static) panel that lays out the bordered sections in two vertical columns placed
	 * side by side in a horizontal box. It writes its widgets into both its own fields and the
	 * outer panel's fields.
	 */
	public class SettingsPanel extends AbstractParamPanel
	{
		/**
		 * APN text fields, each limited by a LimitedDocument after creation.
		 */
		ParamTextField txtApnName, txtApnUser, txtApnPassword;
		/**
		 * Public so that the outer set/update helpers can read and write the option-word and
		 * jamming checkboxes; chkRecordModemResets stays null without full control.
		 */
		public JCheckBox chkSMSOnlyMode, chkRecordModemResets, chkJamming;
		ParamTextField txtAccAlarmDelay, txtTestRepeatTime;
		ParamComboBox<String> cmbHiddenTestFreq;		
		/**
		 * Own copy of the mode, read by the anonymous getInsets overrides of the combos.
		 */
		boolean editable;
		
		/**
		 * Wraps a new ParamTextField, plus an optional label, in a horizontal box pinned to the
		 * WEST of a BorderLayout panel. This keeps the field at its column width instead of
		 * stretching it to fill the grid cell. A null label adds no label. The field is returned
		 * so the caller can install a length-limited document.
		 */
		private ParamTextField addPPanel(JPanel cont, Parameter param, int cols, String label) 
		{
			JPanel p;
			cont.add(p = new JPanel(new BorderLayout()));
			Box box = Box.createHorizontalBox();
			p.add(box, BorderLayout.WEST);
			
			ParamTextField txt;
			
			box.add(txt = new ParamTextField(param));
			txt.setColumns(cols);
			box.add(Box.createHorizontalStrut(5));
			if (label != null)
				box.add(new JLabel(label));
			return txt;
		}

		/**
		 * Label-less overload; every caller in this file uses this form.
		 */
		private ParamTextField addPPanel(JPanel cont, Parameter param, int cols) {
			return addPPanel(cont, param, cols, null);
		}

		/**
		 * Builds the sections from top to bottom in the first column, then in the second column.
		 * The order of the sb.add/sort/setParent calls decides which bordered panel each row lands
		 * in.
		 */
		public SettingsPanel(boolean editable) 
		{
			super(new FlowLayout());
			this.editable = editable;

			Box h2box, vbox;
			JPanel p;
			
			add(h2box = Box.createHorizontalBox());
			
			h2box.add(vbox = Box.createVerticalBox());
			
			// The identification section is always shown in the read-only view, but in the edit
			// dialog only when chTCP() is false; setParamsValues validates the PIN under the same
			// !chTCP() condition.
			if (!editable || !MAIN.get().chTCP())
			{
				vbox.add(p = new JPanel(new GridLayout(0,2,5,6)));
				p.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.Identyfikacja) ));
				
				p.add(new JLabel( MAIN.language.getText(LanguageText.PIN) +":" , JLabel.RIGHT));
				// The stored value carries the PIN in its low 16 bits and the bitwise complement
				// of the PIN in bits 16–31.
				pinCode = new ParamTextField(Parameter.PIN_CODE)
				{
					@Override
					public String update()
					{						
						// A null parameter is treated as 0; then pin is 0 and pinInv is 0xFFFF, so
						// the field shows empty.
						long v = parameter == null ? 0 : parameter.value;
						// Example: PIN 1234 is 0x04D2, so the stored value is 0xFB2D04D2; ~0xFB2D
						// masked to 16 bits gives 0x04D2, which matches, so "1234" is shown. Any
						// mismatch shows an empty field.
						long pinInv = (~(v >> 16)) & 0xFFFF;
						long	 pin = v & 0xFFFF; 
						if (pin != pinInv)
							return "";
						else
							return String.format("%04d", pin) + "";
					}

					@Override
					public String preSet(String s)
					{
						// Passes the typed text through unchanged.
						return s;
					}
				};
				// In edit mode the document accepts at most 4 characters.
				if (editable)
					pinCode.setDocument(new LabeledParamTextField.LimitedDocument(4));
				
				// On focus loss, text longer than 4 characters is cut to its first 4. The verifier
				// accepts in every case, so focus is never held in the field.
				pinCode.setInputVerifier(new InputVerifier()
				{
					@Override
					public boolean verify(JComponent input)
					{
						String pinCode = ((JTextField) input).getText();
						if (pinCode.length() > 4)
						{
							((JTextField) input).setText(pinCode.substring(0, 4));
							return true;
						}
						return true;
					}
				});

				p.add(new SubPanel(pinCode, 14));
			}
			
			// Wybor protokolu tylko dla wersji 265.1 i nowszych
			if ((Settings.swRev >= 265 && Settings.subRev >=  1) || Settings.swRev > 265)
			{
				// The version test accepts 265 with subRev at least 1, and any swRev above 265;
				// for example 265.0 gets no protocol selector, while 265.1 and 266.0 do.
				JPanel protocol = new JPanel(new GridLayout(0,2,5,6));
				protocol.setBorder(Common.createDefaultBorder("Protokół"));
				protocol.add( new JLabel("Protokół:", JLabel.RIGHT));
				// The items are shown in this order, UDP then SIA, bound to P_MODEM_UDP_TCP. In
				// the read-only view the insets add 5 px on the left, because the arrow button is
				// removed below.
				cmbProtocols = new ParamComboBox<String>(new String[] {"UDP","SIA"}, Parameter.P_MODEM_UDP_TCP) 
				{
					public Insets getInsets() 
					{
						if (!editable)
							return new Insets(0, 5, 0, 0);
						else
							return new Insets(0, 0, 0, 0);
					}
				};
				// A read-only combo is disabled and loses its arrow button, so it reads like a
				// plain value.
				if (!editable)
				{
					cmbProtocols.setEnabled(false);
					Common.removeButtonFromCmb(cmbProtocols);
				}
				// Alignment 0 is FlowLayout.LEFT with no gaps, so the combo keeps its fixed 120x17
				// size at the left of the grid cell.
				JPanel panelProtocol = new JPanel(new FlowLayout(0,0,0));
				cmbProtocols.setPreferredSize(new Dimension(120, 17));
				panelProtocol.add(cmbProtocols);
				protocol.add(panelProtocol);			
				vbox.add(protocol);
			}
			
			vbox.add(p = new JPanel(new GridLayout(0,2,5,6)));
			p.setBorder(Common.createDefaultBorder( MAIN.language.getText(LanguageText.Serwery) ));
			p.add(new JLabel( MAIN.language.getText(LanguageText.WysylkaJedyniePrzezSMS) , JLabel.RIGHT));
			
			// SMS-only mode is bit 4 of OPTIONS_WORD, not a parameter of its own. After the base
			// recolour, the override re-reads that bit into the box on the EDT.
			chkSMSOnlyMode = new ColoredCheckBox(Parameter.OPTIONS_WORD,"")
			{
				@Override
				public void updateColor()
				{
					super.updateColor();
					final C.R r = new C.R()
					{
						@Override
						public void run() 
						{
							updateOptionParamCheckBox(settingsPanel.chkSMSOnlyMode, 4);
						}
					};
					
					Common.runOnEDT(r);
				}
			};
			// The nested BorderLayouts keep the checkbox at its natural size in the left of its
			// grid cell instead of stretched across it.
			JPanel smsOnlyPanel = new JPanel(new BorderLayout());
			
			JPanel northPackedPanel = new JPanel(new BorderLayout());
			northPackedPanel.add(chkSMSOnlyMode, BorderLayout.SOUTH);
			smsOnlyPanel.add(northPackedPanel, BorderLayout.WEST);
			p.add(smsOnlyPanel);
			chkSMSOnlyMode.setEnabled(editable);
			
			int colsForDomain = 35;
			
			p.add(new JLabel(MAIN.language.getText(LanguageText.DomenaGlownegoSerweraOdbiorczego) +":", JLabel.RIGHT));
			// Domain fields are capped at 40 characters, and ports at 5 characters, which is
			// enough for 65535.
			txtServer1IP = addPPanel(p, Parameter.MODEM_UDP_SERVER_1_DOMAIN, 21);
			txtServer1IP.setDocument(new LabeledParamTextField.LimitedDocument(40)); 
			p.add(new JLabel(MAIN.language.getText(LanguageText.PortUDPGlownegoSerweraOdbiorczego) +":", JLabel.RIGHT));
			txtServer1Port = addPPanel(p, Parameter.MODEM_UDP_SERVER_1_PORT, 21);
			txtServer1Port.setDocument(new LabeledParamTextField.LimitedDocument(5));
			p.add(new JLabel(MAIN.language.getText(LanguageText.DomenaZapasowegoSerweraOdbiorczego) +":", JLabel.RIGHT) );
			txtServer2IP = addPPanel(p, Parameter.MODEM_UDP_SERVER_2_DOMAIN, 21);
			txtServer2IP.setDocument(new LabeledParamTextField.LimitedDocument(40));
			p.add(new JLabel(MAIN.language.getText(LanguageText.PortUDPZapasowegoSerweraOdbiorczego) +":", JLabel.RIGHT) );
			txtServer2Port = addPPanel(p, Parameter.MODEM_UDP_SERVER_2_PORT, 21);
			txtServer2Port.setDocument(new LabeledParamTextField.LimitedDocument(5));

			// With full control the programming-server fields are shown with labels. Otherwise
			// hidden fields are still created and added, so txtProgServer1Port is never null when
			// setParamsValues parses it.
			if (MAIN.fullControl)
			{
				p.add(new JLabel("Adres IP serwera programującego:", JLabel.RIGHT));
				txtProgServer1IP = addPPanel(p, Parameter.MODEM_CONTROL_SERVER_DOMAIN, 21);
				txtProgServer1IP.setDocument(new LabeledParamTextField.LimitedDocument(40));
				p.add(new JLabel("Port serwera programującego:", JLabel.RIGHT) );
				txtProgServer1Port = addPPanel(p, Parameter.MODEM_CONTROL_SERVER_PORT, 21);
				txtProgServer1Port.setDocument(new LabeledParamTextField.LimitedDocument(5));
			}
			else
			{
				// These hidden fields get no LimitedDocument.
				txtProgServer1IP = new ParamTextField(Parameter.MODEM_CONTROL_SERVER_DOMAIN);
				txtProgServer1Port = new ParamTextField(Parameter.MODEM_CONTROL_SERVER_PORT);
				
				txtProgServer1IP.setVisible(false);
				txtProgServer1Port.setVisible(false);

				p.add( txtProgServer1IP );
				p.add( txtProgServer1Port );
			}
			
			// APN section: the name is capped at 20 characters, the user and the password at 10
			// each.
			p = new JPanel(new GridLayout(0,2,5,6));
			vbox.add(p);
			p.setBorder(Common.createDefaultBorder( MAIN.language.getText(LanguageText.UstawieniaAPN) ));

			p.add(new JLabel(MAIN.language.getText(LanguageText.NazwaAPN) +":", JLabel.RIGHT));
			txtApnName = addPPanel(p, Parameter.MODEM_APN_NAME, 16);
			
			txtApnName.setDocument(new LabeledParamTextField.LimitedDocument(20));
			
			p.add(new JLabel(MAIN.language.getText(LanguageText.Uzytkownik) +":", JLabel.RIGHT));
			txtApnUser = addPPanel(p, Parameter.MODEM_APN_USER, 16);
			txtApnUser.setDocument(new LabeledParamTextField.LimitedDocument(10));
			
			p.add(new JLabel(MAIN.language.getText(LanguageText.Haslo) +":", JLabel.RIGHT));
			txtApnPassword = addPPanel(p, Parameter.MODEM_APN_PWD, 16);
			txtApnPassword.setDocument(new LabeledParamTextField.LimitedDocument(10));
			
			vbox.add(p = new JPanel(new GridLayout(0,2,5,6)));
			p.setBorder(Common.createDefaultBorder( MAIN.language.getText(LanguageText.Jamming) ));
			p.add(new JLabel( MAIN.language.getText(LanguageText.WlaczTrybJamming) +":", JLabel.RIGHT));
		
			// Jamming is kept as a 0/1 value in P_JAMMING rather than as an option bit. The box is
			// only refreshed from it for firmware revisions above 218, the same limit that
			// setParams and setParamsValues use before writing it.
			chkJamming = new ColoredCheckBox(Parameter.P_JAMMING,"")			
			{
				@Override
				public void updateColor()
				{
					super.updateColor();
					final C.R r = new C.R()
					{
						@Override
						public void run() 
						{
							if (Parameter.SYS_FIRMWARE_REVISION.getValue() > 218)
							{
								updateOptionParamCheckBoxVALUE(settingsPanel.chkJamming, Parameter.P_JAMMING.value);
							}
				
						}
					};
					
					Common.runOnEDT(r);
				}
			};
			
			// Same packing as the SMS-only box: the checkbox is pinned to the top-left of its
			// cell.
			JPanel jammingPackedPanel2 = new JPanel(new BorderLayout());
			jammingPackedPanel2.add(chkJamming, BorderLayout.NORTH);
			JPanel jammingPanel1 = new JPanel(new BorderLayout());
			jammingPanel1.add(jammingPackedPanel2, BorderLayout.WEST);
			p.add(jammingPanel1);
			
			chkJamming.setEnabled(editable);


			// Recording modem resets is bit 5 of OPTIONS_WORD and is offered only with full
			// control. Without it the field stays null, and the set/update helpers return early on
			// null.
			if (MAIN.fullControl)
			{
				vbox.add(p = new JPanel(new GridLayout(0,2,5,6)));
				p.setBorder(Common.createDefaultBorder( "Zapis resetów modemu" ));
				p.add(new JLabel( "Rejestruj resety modemu:" , JLabel.RIGHT));
				chkRecordModemResets = new ColoredCheckBox(Parameter.OPTIONS_WORD,"")			
				{
					@Override
					public void updateColor()
					{
						super.updateColor();
						final C.R r = new C.R()
						{
							@Override
							public void run() 
							{
								updateOptionParamCheckBox(settingsPanel.chkRecordModemResets, 5);
							}
						};
						
						Common.runOnEDT(r);
					}
				};
				
				JPanel northPackedPanel2 = new JPanel(new BorderLayout());
				northPackedPanel2.add(chkRecordModemResets, BorderLayout.NORTH);
				JPanel chkRecordModemResetsPanel = new JPanel(new BorderLayout());
				chkRecordModemResetsPanel.add(northPackedPanel2, BorderLayout.WEST);
				p.add(chkRecordModemResetsPanel);
				
				chkRecordModemResets.setEnabled(editable);
			}
			
			// Filler at the bottom of the first column, so the sections above stay at the top.
			vbox.add(Common.newBoxFiller(""));
			
			// Starts the second column.
			h2box.add(vbox = Box.createVerticalBox());
			
			vbox.add(p = new JPanel(new GridLayout(0,1,5,6)), BorderLayout.NORTH);
			p.setBorder(Common.createDefaultBorder( MAIN.language.getText(LanguageText.Interwaly)  ));
			
			// Hidden-test frequency choices, listed in display order: none, 100 min, 30 s, 60 s,
			// bound to SYS_HIDDEN_TEST_INTERVAL_E.
			cmbHiddenTestFreq = new ParamComboBox<String>(
					new String[] { 
								MAIN.language.getText(LanguageText.Brak), 
						"100 " + MAIN.language.getText(LanguageText.min),
						"30 " + MAIN.language.getText(LanguageText.s),
						"60 " + MAIN.language.getText(LanguageText.s)
					}, Parameter.SYS_HIDDEN_TEST_INTERVAL_E)
			{
				public Insets getInsets()
				{
					if (!editable)
						return new Insets(0,5,0,0);
					else
						return new Insets(0,0,0,0);
				}
			};
			if (!editable)
			{
				cmbHiddenTestFreq.setEnabled(false);
				Common.removeButtonFromCmb(cmbHiddenTestFreq);
			}
			
			// Rows are added to sb as label/component pairs. sort() is called once per section
			// before setParent moves sb to the next bordered panel.
			SubBox sb = new SubBox(p);
			
			// Each LabeledParamTextField is created even when its row is not added, so the outer
			// ParamTextField fields are never null when validated.
			LabeledParamTextField modemTimeOutToServerLPTF = new LabeledParamTextField(Parameter.MODEM_TIMEOUT_RETURN_TO_SERVER_1_MIN, editable);
			modemTimeoutReturnToServerTextField = modemTimeOutToServerLPTF.getParamTextField();
			LabeledParamTextField modemRetriesUdpLPTF = new LabeledParamTextField(Parameter.MODEM_RETRIES_UDP, editable);
			modemRetriesUdp = modemRetriesUdpLPTF.getParamTextField();
			LabeledParamTextField modemTimeoutUdpConfirmLPTF = new LabeledParamTextField(Parameter.MODEM_TIMEOUT_UDPCONFIRM_S, editable);
			modemTimeoutUDPConfirm = modemTimeoutUdpConfirmLPTF.getParamTextField();
			LabeledParamTextField modemTimeoutReportGlobalLPTF = new LabeledParamTextField(Parameter.MODEM_TIMEOUT_REPORT_GLOBAL_S, editable);
			modemTimeoutReportGlobal = modemTimeoutReportGlobalLPTF.getParamTextField();
			LabeledParamTextField modemTimeoutSmsConfirmLPTF = new LabeledParamTextField(Parameter.MODEM_TIMEOUT_SMSCONFIRM_S, editable);
			modemTimeoutSmsConfirm = modemTimeoutSmsConfirmLPTF.getParamTextField();
			
			JPanel panel1 = new JPanel(new BorderLayout());
			panel1.add(cmbHiddenTestFreq, BorderLayout.WEST);
			cmbHiddenTestFreq.setPreferredSize(new Dimension(110, 0));
			sb.add(new JLabel( MAIN.language.getText(LanguageText.CzestotliwosctestowNiejawnych) +":"), panel1 );
			
			// Return-to-main-server time and maximum reporting time appear only in the read-only
			// full-control view; the edit dialog creates them but does not display them.
			if (!editable && MAIN.fullControl)
			{
				sb.add(new JLabel("<html>Czas do powrotu na serwer główny:</html>" ), modemTimeOutToServerLPTF);
				sb.add(new JLabel("Maksymalny czas raportowania zdarzenia:"), modemTimeoutReportGlobalLPTF);
			}
			sb.add(new JLabel( MAIN.language.getText(LanguageText.LiczbaProbWysylkiUDP) +":"), modemRetriesUdpLPTF);
			sb.add(new JLabel( MAIN.language.getText(LanguageText.CzasOczekiwaniaNaPotwierdzenieUDP)+":"), modemTimeoutUdpConfirmLPTF);
			sb.add(new JLabel( MAIN.language.getText(LanguageText.CzasOczekiwaniaNaRaportSMS) +":"), modemTimeoutSmsConfirmLPTF);
			

			LabeledParamTextField sysTestIntervalLPTF = new LabeledParamTextField(Parameter.SYS_TEST_INTERVAL_S, editable);
			sysTestInterval = sysTestIntervalLPTF.getParamTextField();
			
			sb.add(new JLabel( MAIN.language.getText(LanguageText.CzasPomiedzytestamiJawnymi) +":"), sysTestIntervalLPTF);

			// Index 0 is a fixed code and index 1 is signal power; setParamsValues rejects index 1
			// for firmware below 264.
			cmbTestWithSignalInfo = new ParamComboBox<String>(new String[] {MAIN.language.getText(LanguageText.StalyKod), MAIN.language.getText(LanguageText.MocSygnalu)}, Parameter.SYS_TEST_SIGNALINFO)
			{
				public Insets getInsets()
				{
					if (!editable)
						return new Insets(0,5,0,0);
					else
						return new Insets(0,0,0,0);
				}
			};
			if (!editable)
			{
				cmbTestWithSignalInfo.setEnabled(false);
				Common.removeButtonFromCmb(cmbTestWithSignalInfo);
			}
			
			panel1 = new JPanel(new BorderLayout());
			panel1.add(cmbTestWithSignalInfo, BorderLayout.WEST);
			cmbTestWithSignalInfo.setPreferredSize(new Dimension(110, 0));
			sb.add(new JLabel( MAIN.language.getText(LanguageText.RodzajTestuJawnego) +":"), panel1);
			
			// Shown only with full control; setParamsValues checks its 1–60 range under the same
			// condition.
			LabeledParamTextField modemConnectionTestIntervalLPTF = new LabeledParamTextField(Parameter.MODEM_CONNECTION_TEST_INTERVAL_S, editable);
			modemConnectionTestInterval = modemConnectionTestIntervalLPTF.getParamTextField();

			if (MAIN.fullControl)
				sb.add(new JLabel("Czas pomiędzy testami połączenia:"), modemConnectionTestIntervalLPTF);
			
			LabeledParamTextField modemNonconMalfOnDelayLPTF = new LabeledParamTextField(Parameter.MODEM_NONCON_MALF_ON_DELAY, editable);
			modemNonconMalfOnDelay = modemNonconMalfOnDelayLPTF.getParamTextField();
			sb.add(new JLabel( MAIN.language.getText(LanguageText.CzasDoSygnalizacjiAwariiGSM) +":"), modemNonconMalfOnDelayLPTF);

			// Any text written into this field appears as "NA" while SYS_FIRMWARE_REVISION is
			// below 130.
			ParamTextField outdatedEventsPtf = new ParamTextField(Parameter.OUTDATED_EVENTS)
			{
				@Override
				public void setText(String s)
				{
					if (Parameter.SYS_FIRMWARE_REVISION.value >= 130)
						super.setText(s);
					else
						super.setText("NA");
				}
			};
			outdatedEventsPtf.setDocument(new LabeledParamTextField.LimitedDocument(5));
			outdatedEvents  = outdatedEventsPtf;
			// The read-only full-control view always shows this row (as "NA" on old firmware). The
			// edit dialog shows it with a "min" suffix only from revision 130, the same limit
			// under which setParamsValues validates it.
			if (MAIN.fullControl)
			{
				if (!editable)
				{
					sb.add(new JLabel("Okres przeterminowania niewysłanych zadarzeń"), outdatedEventsPtf);
				}
				else
				{
					if (Parameter.SYS_FIRMWARE_REVISION.value >= 130)
					{
						JPanel tempPanel = new JPanel(new BorderLayout());
						tempPanel.add(outdatedEventsPtf, BorderLayout.WEST);
						outdatedEventsPtf.setPreferredSize(new Dimension(80,0));
						
						JPanel tempPanel2 = new JPanel(new BorderLayout());
						tempPanel2.add(Box.createHorizontalStrut(5),BorderLayout.WEST);
						tempPanel2.add(new JLabel("min"));
						tempPanel.add(tempPanel2);
						
						sb.add(new JLabel("Okres przeterminowana niewysłanych zadarzeń"), tempPanel);
					}
				}
			}
			
			// Lays out the interval section before sb is moved on.
			sb.sort();
	
			vbox.add(p = new JPanel(new GridLayout(0,1,5,6)));
			p.setBorder(Common.createDefaultBorder( MAIN.language.getText(LanguageText.OgraniczenieLiczbyAlarmow) ));
			
			// The following rows go into the alarm-limit panel.
			sb.setParent(p);

			// Alarm flood limit: at most N alarms within a window, then the line is ignored for a
			// blackout time. The validation ranges are 2–100, 1–200 min and 1–1500 min.
			LabeledParamTextField modemAlarmSpamLimitValueLPTF   = new LabeledParamTextField(Parameter.MODEM_ALARM_SPAM_LIMIT_VALUE_N, editable);
			LabeledParamTextField modemAlarmSpamLimitWindowLPTF   = new LabeledParamTextField(Parameter.MODEM_ALARM_SPAM_LIMIT_WINDOW_M, editable);
			LabeledParamTextField modemAlarmSpamLimitBlackoutLPTF   = new LabeledParamTextField(Parameter.MODEM_ALARM_SPAM_LIMIT_BLACKOUT_M, editable);

			modemAlarmSpamLimitValue = modemAlarmSpamLimitValueLPTF.getParamTextField();
			modemAlarmSpamLimitWindow = modemAlarmSpamLimitWindowLPTF.getParamTextField();
			modemAlarmSpamLimitBlackout = modemAlarmSpamLimitBlackoutLPTF.getParamTextField();
			
			sb.add(new JLabel( MAIN.language.getText(LanguageText.Maksymalnie) +":"), modemAlarmSpamLimitValueLPTF);
			sb.add(new JLabel( MAIN.language.getText(LanguageText.NaLinieWysylanychWCiagu) +":"), modemAlarmSpamLimitWindowLPTF);
			sb.add(new JLabel(MAIN.language.getText(LanguageText.PoPrzekroczeniuIgnorujPrzez)  +":"), modemAlarmSpamLimitBlackoutLPTF);
			
			sb.sort();

			// The SIA section uses the same version test as the protocol selector.
			if ((Settings.swRev >= 265 && Settings.subRev >=  1) || Settings.swRev > 265)
			{
				vbox.add(p = new JPanel(new GridLayout(0,1,5,6)));
				p.setBorder(Common.createDefaultBorder("SIA-USTAWIENIA"));
				sb.setParent(p);
				LabeledParamTextField siaLabeledPanelTxFd_RCVR   = new LabeledParamTextField(Parameter.P_SIA_RCVR, editable);
				LabeledParamTextField siaLabeledPanelTxFd_PREF   = new LabeledParamTextField(Parameter.P_SIA_PREF, editable);
				LabeledParamTextField siaLabeledPanelTxFd_ACCT   = new LabeledParamTextField(Parameter.P_SIA_ACCT, editable);
				LabeledParamTextField siaLabeledPanelTxFd_AESK   = new LabeledParamTextField(Parameter.P_SIA_ENCRYPTIONKEY128, editable);
				siaRCVR = siaLabeledPanelTxFd_RCVR.getParamTextField();
				// Each SIA number field gets the Adapters length filter named after its size, plus
				// the digit filter, so keystrokes are screened as they are typed.
				siaRCVR.addKeyListener(Adapters.tf_lenght06Filter_KeyAdapter);
				siaRCVR.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);
				
				siaPREF = siaLabeledPanelTxFd_PREF.getParamTextField();
				siaPREF.addKeyListener(Adapters.tf_lenght06Filter_KeyAdapter);
				siaPREF.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);
				
				siaACCT = siaLabeledPanelTxFd_ACCT.getParamTextField();
				siaACCT.addKeyListener(Adapters.tf_lenght16Filter_KeyAdapter);
				siaACCT.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);
				
				// Inside this block only subRev is tested, so for example 266.5 gets no AES
				// widgets while 265.10 does.
				if ((Settings.subRev >=  10) && AESenabledForSTD)
				{
					// The AES enable state is kept as a 0/1 value in P_SIA_ENCRYPTIONFLAG and
					// re-read into the box after each recolour.
					siaAesEnable = new ColoredCheckBox(Parameter.P_SIA_ENCRYPTIONFLAG, "")
					{
						@Override
						public void updateColor()
						{
							super.updateColor();
							final C.R r = new C.R()
							{
								@Override
								public void run() 
								{
									updateOptionParamCheckBoxVALUE(siaAesEnable, Parameter.P_SIA_ENCRYPTIONFLAG.value);
								}
							};
							
							Common.runOnEDT(r);
						}
					};
					
					siaAesKey = siaLabeledPanelTxFd_AESK.getParamTextField();
					// The hex filter screens the characters; the listener below limits the length.
					siaAesKey.addKeyListener(Adapters.tf_HexFilter_KeyAdapter);
					
					// cmbAesFlag is assigned further down in this constructor; the listener reads
					// it only when a key is typed, after construction. Index 0 allows 32
					// characters and index 1 allows 64. Any other index puts "error" into the
					// field, beeps and drops the key.
					siaAesKey.addKeyListener(new KeyAdapter() {
						
						public void keyTyped(KeyEvent e) 
						{
							JTextField tf = (JTextField) e.getSource();
							int countChar = 0;
							if(cmbAesFlag.getSelectedIndex() == 0)
							{
								countChar = 32;
							} else if
							(cmbAesFlag.getSelectedIndex() == 1)
							{
								countChar = 64;
							}else
							{
								tf.setText("error");
								Toolkit.getDefaultToolkit().beep();
								e.consume();
								countChar = 0;
								
							}
							//32 AES 128
							//64 AES 256
							if (tf.getText().replace(" ", "").length() >= countChar)
							{
								// Example: with AES 128 and 32 non-space characters already typed,
								// the 33rd key is dropped with a beep.
								Toolkit.getDefaultToolkit().beep();
								e.consume();
							}
						}
					});
					
				}
				
				// The account, prefix and receiver rows are always added in the SIA section.
				sb.add(new JLabel("Account  Number: "), siaLabeledPanelTxFd_ACCT);
				sb.add(new JLabel("Account Prefix (optional): "), siaLabeledPanelTxFd_PREF);
				sb.add(new JLabel("Receiver Number (optional): "), siaLabeledPanelTxFd_RCVR);
				
				// The CID system number exists for firmware 269.30 and above, for any swRev above
				// 269, or when the device name contains either 4G model string. For example,
				// 269.29 with another name gets no row, and siaCidAcct stays null.
				if (((Settings.swRev >= 269 && Settings.subRev >=  30) || Settings.swRev > 269) || Settings.deviceName.contains("STD-4G") || Settings.deviceName.contains("STB-4G"))
				{ LabeledParamTextField siaLabeledPanelTxFd_CID_ACCT   = new LabeledParamTextField(Parameter.P_SIA_ACCT_CID, editable);
				siaCidAcct  = siaLabeledPanelTxFd_CID_ACCT.getParamTextField();
				siaCidAcct.addKeyListener(Adapters.tf_lenght04Filter_KeyAdapter);
				siaCidAcct.addKeyListener(Adapters.tf_DigitFilter_KeyAdapter);
				sb.add(new JLabel("CID System Number: "), siaLabeledPanelTxFd_CID_ACCT);
				}
				// dialSwCidAcct is created only for these two device-name strings; setParams,
				// setParamsValues and update test the same names before touching it.
				if(Settings.deviceName.contains("STD-4G") || Settings.deviceName.contains("STB-4G"))
				{
					dialSwCidAcct = new ColoredCheckBox(Parameter.DIAL_ACCOUNT_NUM_FROM_DIAL, "")
					{
						@Override
						public void updateColor()
						{
							super.updateColor();
							final C.R r = new C.R()
							{
								@Override
								public void run() 
								{
									updateOptionParamCheckBoxVALUE(dialSwCidAcct, Parameter.DIAL_ACCOUNT_NUM_FROM_DIAL.value);
								}
							};
							
							Common.runOnEDT(r);
						}
					};
					
					JPanel ppx = new JPanel(new BorderLayout());
					ppx.add(dialSwCidAcct, BorderLayout.WEST);
					sb.add(new JLabel("Acct from dialer/system: "), ppx);
					dialSwCidAcct.setEnabled(editable);
				}
					// Same condition as the AES block above, so siaAesEnable is non-null here.
					if ((Settings.subRev >=  10) && AESenabledForSTD)
					{
						JPanel pp = new JPanel(new BorderLayout());
						pp.add(siaAesEnable, BorderLayout.WEST);
						sb.add(new JLabel("AES Enable: "), pp);
						
						// Index 0 is AES 128 and index 1 is AES 256, bound to P_SIA_128OR256FLAG;
						// this index chooses the allowed key length in both the key listener and
						// the save check.
						cmbAesFlag = new ParamComboBox<String>(new String[] {"AES 128","AES 256"}, Parameter.P_SIA_128OR256FLAG)
						{
							public Insets getInsets()
							{
								if (!editable)
									return new Insets(0,5,0,0);
								else
									return new Insets(0,0,0,0);
							}
						}
						;
						sb.add(new JLabel("AES Key Lenght: "), cmbAesFlag);
						sb.add(new JLabel("AES Key: "), siaLabeledPanelTxFd_AESK);

						siaAesEnable.setEnabled(editable);
					}
					sb.sort();
					// Set to LEFT here, then set again below according to the mode.
					outdatedEventsPtf.setHorizontalAlignment(SwingConstants.LEFT);
					
					vbox.add(Common.newBoxFiller(""));
			
					// In the read-only view every text field in this panel is made non-editable;
					// the AES combo, when present, is disabled and loses its arrow.
					if (!editable)
					{
						Common.setEditableForAllTextFields(false, this);
						if ((Settings.subRev >=  10) && AESenabledForSTD)
						{
							cmbAesFlag.setEnabled(false);
					 	Common.removeButtonFromCmb(cmbAesFlag);
						}
					}
					if (editable)
					{
						outdatedEventsPtf.setHorizontalAlignment(SwingConstants.RIGHT);
					}
					else
					{
						outdatedEventsPtf.setHorizontalAlignment(SwingConstants.LEFT);
					}
			}
		}
	}
	// editable -> okno z wartosciami edytowalnymi
	public ModemSettingsPanel(MAIN main, boolean editable) 
	{
		// The instance fields actionRead and actionEdit are initialised before this constructor
		// body runs, so the buttons get non-null actions.
		this.main = main;
		this.editable = editable;
		setLayout(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout());
		add(top, BorderLayout.NORTH);
				
		top.add(settingsPanel = new SettingsPanel(editable), BorderLayout.WEST);

		if(!editable)
		{
	        JPanel buttons = new JPanel();
	        buttons.setLayout(new FlowLayout());
	        buttons.add(new JButton(actionRead));
	        buttons.add(new JButton(actionEdit));
	        add(buttons, BorderLayout.SOUTH);  
		}
	}
	/**
	 * One action class serves both buttons; actionPerformed chooses the behaviour by comparing
	 * itself with the actionEdit and actionRead instances.
	 */
	public class ButtonAction extends AbstractAction
	{
		public ButtonAction(String name)
		{
			super(name);
		}

		public void actionPerformed(ActionEvent ev) 
		{
			if (this == actionEdit)	{
				// Editing is refused, with an error dialog, when no device is connected.
				if (!MAIN.get().isConnected())
				{
					JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem),
							MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The dialog wraps a fresh editable ModemSettingsPanel, separate from this
				// read-only view.
				GenericParamEditDialog dialog = new GenericParamEditDialog(main, MAIN.language.getText(LanguageText.ZmianaUstawienModemu), 
						new ModemSettingsPanel(main, true) );
				dialog.setVisible(true);
			}
			else if (this == actionRead)
			{
				// Runs inside the wait dialog. Any exception from the read task becomes an error
				// message instead of propagating; the P_JAMMING value is logged after a successful
				// read.
				final Runnable r = new Runnable()  
				{
					@Override
					public void run()
					{
						try
						{			
							Common.executeTask(new ComParamTask(TaskId.READ_MODEM_SETTINGS));
							RShelper.printfRS("RSDebug wartość P_JAMMING "+Parameter.P_JAMMING.value);
						}
						catch (Exception e)
						{
							JOptionPane.showMessageDialog(MAIN.frame, 
									MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien), 
									MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
						}
					}
				};
				PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
				pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.OdczytywanieUstawienProszeCzekac));
				pleaseWaitDialog.setVisible(true);
			}
		}
		
	}
	
	/**
	 * Field initialisers whose identity is what ButtonAction.actionPerformed compares against.
	 */
	public ButtonAction actionRead = new ButtonAction(MAIN.language.getText(LanguageText.OdczytUstawienia));
	public ButtonAction actionEdit = new ButtonAction(MAIN.language.getText(LanguageText.ZmienUstawienia));

	/**
	 * Uses an int shift, so idx is meaningful for 0–31. Example: OPTIONS_WORD 0x30 returns true
	 * for 4 and 5.
	 */
	public boolean getOptBit(int idx) 
	{ 
		return (Parameter.OPTIONS_WORD.value & (1 << idx)) != 0;
	}
	
	/**
	 * Sets or clears one OPTIONS_WORD bit to match the box, using a long shift. Example: value
	 * 0x00 with bit 4 selected becomes 0x10. A null box leaves the word unchanged, which is how
	 * the missing reset checkbox is skipped.
	 */
	public void setOptionParamCheckBox(JCheckBox chk, int optionBitIdx) 
	{
		if(chk == null)
		{
			return;
		}
		if (chk.isSelected())	{
			Parameter.OPTIONS_WORD.value |= 1L << optionBitIdx;
		} else {
			Parameter.OPTIONS_WORD.value &= ~(1L << optionBitIdx);
		}
	}
	
	/**
	 * Reverse of setOptionParamCheckBox. The bit is read before the null check; a null box returns
	 * without effect.
	 */
	public void updateOptionParamCheckBox(JCheckBox chk, int optionBitIdx) 
	{
		boolean state = (Parameter.OPTIONS_WORD.value & (1 << optionBitIdx)) == 0 ? false : true;
		if(chk == null)
		{
			return;
		}
		
		chk.setSelected(state);
		
		}
	
	/**
	 * Writes 1 or 0 into P_JAMMING whatever box is passed; it is only called with chkJamming.
	 */
	public void setOptionParamCheckBoxVALUE(JCheckBox chk) 
	{
		if(chk == null)
		{
			return;
		}
		if (chk.isSelected())	{
			Parameter.P_JAMMING.value= 1;
		} else {
			Parameter.P_JAMMING.value = 0;
		}
	}
	
	/**
	 * Any non-zero value selects the box. There is no null check, so callers guard absent boxes
	 * with their creation conditions.
	 */
	public void updateOptionParamCheckBoxVALUE(JCheckBox chk, long value) 
	{
		if (value == 0)
			chk.setSelected(false);
		else
			chk.setSelected(true); 
	}
	
	/**
	 * Writes the AES enable box into P_SIA_ENCRYPTIONFLAG as 1 or 0; a null box (no AES widgets)
	 * changes nothing.
	 */
	public void setSiaAesFlagParamCheckBoxVALUE(JCheckBox chk) 
	{
		if(chk == null)
		{
			return;
		}
		if (chk.isSelected())	{
			Parameter.P_SIA_ENCRYPTIONFLAG.value= 1;
		} else {
			Parameter.P_SIA_ENCRYPTIONFLAG.value = 0;
		}
	}

	/**
	 * Writes the dialer/system account choice into DIAL_ACCOUNT_NUM_FROM_DIAL as 1 or 0; a null
	 * box changes nothing.
	 */
	public void setDialAccountNumFromDial(JCheckBox chk) 
	{
		if(chk == null)
		{
			return;
		}
		if (chk.isSelected())	{
			Parameter.DIAL_ACCOUNT_NUM_FROM_DIAL.value= 1;
		} else {
			Parameter.DIAL_ACCOUNT_NUM_FROM_DIAL.value = 0;
		}
	}
	
	/**
	 * Copies the widgets into the parameters without range checks: first the bound fields through
	 * the base class, then the option bits and 0/1 flags under the same conditions used to create
	 * their boxes.
	 */
	@Override
	public void setParams()
	{
		super.setParams(); 
		
		setOptionParamCheckBox(settingsPanel.chkSMSOnlyMode, 4);
		setOptionParamCheckBox(settingsPanel.chkRecordModemResets, 5);
		
		if (Parameter.SYS_FIRMWARE_REVISION.getValue() > 218)
		{
			setOptionParamCheckBoxVALUE(settingsPanel.chkJamming);
		}
		if ((Settings.swRev >= 265 && Settings.subRev >=  1) || Settings.swRev > 265)
		{
			setSiaAesFlagParamCheckBoxVALUE(siaAesEnable);
		}
		if (Settings.deviceName.contains("STD-4G") || Settings.deviceName.contains("STB-4G"))
		{
		setDialAccountNumFromDial(dialSwCidAcct);
		}
		
	}

	/**
	 * Validates the inputs in a fixed order and throws the first failure as an Exception with a
	 * localised message; none of the checks before super.setParams writes anything. The AES
	 * key-length check runs after the values and flags have been written.
	 */
	@Override
	public void setParamsValues() throws Exception
	{
		// When SMS-only mode is off on a chTCP() connection, the own-number status is read first,
		// and bit 17 of SYS_FLAGS (value & 1L<<17) must be set; otherwise the save stops with the
		// own-number message.
		if (!settingsPanel.chkSMSOnlyMode.isSelected())
			if (MAIN.get().chTCP())
			{
				Common.executeTask(new ComParamTask(TaskId.READ_OWN_NUMBER_STATUS));
				BitSet bitset = BitSet.valueOf(new long[] {Parameter.SYS_FLAGS.value});				
				if(!bitset.get(17))
					throw new Exception(MAIN.language.getText(LanguageText.NalezyNajpierwSkonfigurowacNumerWlasnyAbyPrzejscWTrybGPRS));	
			}
		
		// The PIN is parsed only when chTCP() is false, the same case in which the edit dialog
		// creates the PIN field. Empty or non-digit text, or a value outside 0–9999, gives the PIN
		// message.
		if (!MAIN.get().chTCP())
			try 
			{
				int val = Integer.parseInt(pinCode.getText());
				if (val < 0 || val > 9999)
					throw new NumberFormatException();
				
			} 
			catch (NumberFormatException e) 
			{
				throw new Exception(MAIN.language.getText(LanguageText.PINPowinienzawieracSameCyfry));
			}
		// All three ports share one try, so the first bad port (empty, non-numeric or outside
		// 0–65535) gives the same message. The hidden programming port is checked as well.
		try 
		{
			int val = Integer.parseInt(txtServer1Port.getText());
			if (val < 0 || val > 0xFFFF)
				throw new NumberFormatException();
			val = Integer.parseInt(txtServer2Port.getText());
			if (val < 0 || val > 0xFFFF)
				throw new NumberFormatException();
			val = Integer.parseInt(txtProgServer1Port.getText());
			if (val < 0 || val > 0xFFFF)
				throw new NumberFormatException();
		} 
		catch (NumberFormatException e) 
		{	
			e.printStackTrace();
			throw new Exception(MAIN.language.getText(LanguageText.PortUDP) +" "+ MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) +" 0 - 65535");
		}
		
		// The range exception thrown inside the try is not a NumberFormatException, so it passes
		// through unchanged; only parse failures get the "should be a number" text. The same
		// pattern repeats below.
		try 
		{
			int value = Integer.parseInt(modemRetriesUdp.getText());
			if (value < 1 || value > 10)
				throw new Exception(MAIN.language.getText(LanguageText.LiczbaProbWysylkiUDP) +" "+ MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) +" 1 - 10");
		} 
		catch (NumberFormatException e) 
		{
			throw new Exception(MAIN.language.getText(LanguageText.LiczbaProbWysylkiUDP) +" "+ MAIN.language.getText(LanguageText.PowinnaBycLiczba));
		}
		
		try 
		{
			// The UDP confirmation wait must be 1–60 s.
			int value = Integer.parseInt(modemTimeoutUDPConfirm.getText());
			if (value < 1 || value > 60)
				throw new Exception(MAIN.language.getText(LanguageText.CzasOczekiwaniaNaPotwierdzenieUDP) +" "+ MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) +" 1s - 60s");
		} 
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
			throw new Exception(MAIN.language.getText(LanguageText.CzasOczekiwaniaNaPotwierdzenieUDP) +" "+ MAIN.language.getText(LanguageText.PowinnaBycLiczba));
		}
		
		try 
		{
			// The SMS report wait must be 1–60 s.
			int value = Integer.parseInt(modemTimeoutSmsConfirm.getText());
			if (value < 1 || value > 60)
				throw new Exception(MAIN.language.getText(LanguageText.CzasOczekiwaniaNaRaportSMS) +" "+ MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) +" 1s - 60s");
		} 
		catch (NumberFormatException e) 
		{
			throw new Exception(MAIN.language.getText(LanguageText.CzasOczekiwaniaNaRaportSMS) +" "+ MAIN.language.getText(LanguageText.PowinnaBycLiczba));
		}
		
		try 
		{
			// The interval is entered in seconds: 60–600000 s, which the message gives as 1–10000
			// min (600000 / 60 = 10000).
			int value = Integer.parseInt(sysTestInterval.getText());
			if (value < 60 || value > 600000)
				throw new Exception(MAIN.language.getText(LanguageText.CzasPomiedzytestamiJawnymi) +" "+ MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) +" 1 min - 10000 min");
		} 
		catch (NumberFormatException e) 
		{
			throw new Exception(MAIN.language.getText(LanguageText.CzasPomiedzytestamiJawnymi) +" "+ MAIN.language.getText(LanguageText.PowinnaBycLiczba));
		}

		// Checked only with full control, where the field is shown.
		if(MAIN.fullControl)
		{
			try 
			{
				int value = Integer.parseInt(modemConnectionTestInterval.getText());
				if (value < 1 || value > 60)
					throw new Exception("Czas pomiędzy testami połączenia powinien zawierać się w zakresie 1 s - 60 s");
			} 
			catch (NumberFormatException e) 
			{
				throw new Exception("Czas pomiędzy testami połączenia powinien być liczbą");
			}
		}

		try 
		{
			// The GSM fault signalling delay must be 1–65535 min.
			int value = Integer.parseInt(modemNonconMalfOnDelay.getText());
			if (value < 1 || value > 65535)
				throw new Exception(MAIN.language.getText(LanguageText.CzasDoSygnalizacjiAwariiGSM) +" "+ MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) +" 1 min - 65535 min");
		} 
		catch (NumberFormatException e) 
		{
			throw new Exception(MAIN.language.getText(LanguageText.CzasDoSygnalizacjiAwariiGSM) +" "+ MAIN.language.getText(LanguageText.PowinnaBycLiczba));
		}
		
		// Checked only with full control and firmware 130 or above, the case in which the edit
		// dialog shows the field.
		if (MAIN.fullControl)
		{
			if (Parameter.SYS_FIRMWARE_REVISION.value >= 130)
			{
			 	try 
			 	{
					int value = Integer.parseInt(outdatedEvents.getText());
					if (value < 1 || value > 65535)
						throw new Exception("Okres przeterminowania niewysłanych zdarzeń powinien zawierać się w zakresie 1 min - 65535 min");
				} 
				catch (NumberFormatException e) 
				{
					throw new Exception("Okres przeterminowania niewysłanych zdarzeń powinien być liczbą");
				}
			}
		}
		
		// Alarm limit checks: count 2–100, window 1–200 min, blackout 1–1500 min.
		try 
		{
			int value = Integer.parseInt(modemAlarmSpamLimitValue.getText());
			if (value < 2 || value > 100)
				throw new Exception(MAIN.language.getText(LanguageText.MaksymalnaLiczbaAlarmow) +" "+ MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) +" 2 - 100");
		} 
		catch (NumberFormatException e) 
		{			
			throw new Exception(MAIN.language.getText(LanguageText.MaksymalnaLiczbaAlarmow) +" "+ MAIN.language.getText(LanguageText.PowinnaBycLiczba));
		}
		
		try 
		{
			int value = Integer.parseInt(modemAlarmSpamLimitWindow.getText());
			if (value < 1 || value > 200)
				throw new Exception(MAIN.language.getText(LanguageText.WartoscCzasuOgraniczeniaLiczbyAlarmowNaLinie) +" "+ MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) +" 1 min - 200 min");
		} 
		catch (NumberFormatException e) 
		{
			throw new Exception(MAIN.language.getText(LanguageText.WartoscCzasuOgraniczeniaLiczbyAlarmowNaLinie) +" "+ MAIN.language.getText(LanguageText.PowinnaBycLiczba));
		}
		
		try 
		{
			int value = Integer.parseInt(modemAlarmSpamLimitBlackout.getText());
			if (value < 1 || value > 1500)
				throw new Exception(MAIN.language.getText(LanguageText.CzasIgnorowaniaLiniiPoPrzekroczeniuOgraniczeniaLiczbyAlarmow) +" "+ MAIN.language.getText(LanguageText.PowinienZawieracSieWZakresie) +" 1 min - 1500 min");
		} 
		catch (NumberFormatException e) 
		{
			throw new Exception(MAIN.language.getText(LanguageText.CzasIgnorowaniaLiniiPoPrzekroczeniuOgraniczeniaLiczbyAlarmow) + " "+ MAIN.language.getText(LanguageText.PowinnaBycLiczba));
		}
		 
		// The catch takes any Exception, including the bare one thrown below, and replaces it with
		// the firmware-support message. Signal-power tests (index 1) need firmware revision 264 or
		// above.
		try 
		{
			int value =  cmbTestWithSignalInfo.getSelectedIndex();
			System.err.println("PARAMETER:"+ value);		
			if(value == 1 && Parameter.SYS_FIRMWARE_REVISION.value < 264)
				throw new Exception();
		} 
		catch (Exception e) 
		{
			throw new Exception("Wersja nadajnika "+ Parameter.SYS_FIRMWARE_REVISION.getValue()+" nie obsługuje testu okresowego Moc sygału(10)");
		}
		
		// With every check passed, the bound fields are written, then the SMS-only and reset bits
		// and the jamming flag, as in setParams.
		super.setParams();
		
		setOptionParamCheckBox(settingsPanel.chkSMSOnlyMode, 4);
		setOptionParamCheckBox(settingsPanel.chkRecordModemResets, 5);
		
		if (Parameter.SYS_FIRMWARE_REVISION.getValue() > 218)
		{
			setOptionParamCheckBoxVALUE(settingsPanel.chkJamming);
		}

		// The key length comes from the combo index: 0 needs 32 characters and 1 needs 64; any
		// other index gives 0, so with AES enabled only an empty key passes. The length is
		// measured on the raw field text.
		if ((Settings.swRev >= 265 && Settings.subRev >=  10) && AESenabledForSTD)
		{
			setSiaAesFlagParamCheckBoxVALUE(siaAesEnable);

			
			int countChar = 0;
			if(cmbAesFlag.getSelectedIndex() == 0)
			{
				countChar = 32;
			} else if
			(cmbAesFlag.getSelectedIndex() == 1)
			{
				countChar = 64;
			}else
			{
				countChar = 0;
				
			}
			// Example: AES enabled, AES 256 selected and a 32-character key gives "should consist
			// of 64 characters".
			if (Parameter.P_SIA_ENCRYPTIONFLAG.value == 1 && siaAesKey.getText().length() != countChar)
				throw new Exception("Klucz AES powinien składać się z "+countChar+" znaków HEX STRING.");	
		}
		// The same device-name test used to create dialSwCidAcct.
		if (Settings.deviceName.contains("STD-4G") || Settings.deviceName.contains("STB-4G"))
		{
		setDialAccountNumFromDial(dialSwCidAcct);
		}
	}

	/**
	 * After the base refresh, syncs the checkboxes from OPTIONS_WORD and the flag parameters on
	 * the EDT. Each step uses its box's creation condition, so boxes that were never built are
	 * skipped.
	 */
	@Override
	public void update(boolean valid) 
	{
		super.update(valid);
		final C.R r = new C.R()
		{
			@Override
			public void run() 
			{
				updateOptionParamCheckBox(settingsPanel.chkSMSOnlyMode, 4);
				updateOptionParamCheckBox(settingsPanel.chkRecordModemResets, 5);
				if (Parameter.SYS_FIRMWARE_REVISION.getValue() > 218)
					updateOptionParamCheckBoxVALUE(settingsPanel.chkJamming, Parameter.P_JAMMING.value);
				if ((Settings.swRev >= 265 && Settings.subRev >=  10) && AESenabledForSTD)
				{
					updateOptionParamCheckBoxVALUE(siaAesEnable, Parameter.P_SIA_ENCRYPTIONFLAG.value );
				}
				if (dialSwCidAcct != null && (Settings.deviceName.contains("STD-4G") || Settings.deviceName.contains("STB-4G")))
				{
				updateOptionParamCheckBoxVALUE(dialSwCidAcct,Parameter.DIAL_ACCOUNT_NUM_FROM_DIAL.value );
		}
			}
		};
		
		Common.runOnEDT(r);
	}	
}

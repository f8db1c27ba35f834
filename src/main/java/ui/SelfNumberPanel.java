/*
 * Shows the device's own-number status in a read-only two-column grid and lets the user change the
 * stored number and its verification mode. Each status row is a ParamTextField bound to a
 * Parameter, and its overridden setText turns the raw value into a language text; most rows read
 * single bits of SYS_FLAGS. The number row and the mode row each carry a change button that stays
 * disabled until an incoming value enables it. Bit 22 of SYS_FLAGS gates the number button, and
 * any parseable mode value gates the mode button. Both buttons check the connection, update the
 * Parameter, then queue device write tasks on the com engine.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.ParamTextField;

import util.Common;

public class SelfNumberPanel extends AbstractParamPanel {
	final MAIN main;
	final boolean editable;
	
	/**
	 * Shows MODEM_PHONE_ID, or the Brak text when the value is empty.
	 */
	private ParamTextField selfNumberPtf;
	
	/**
	 * hasIdPtf through selfIdToSendPtf show bits 17 to 21 of SYS_FLAGS in declaration order;
	 * ccidStatePtf shows bit 22.
	 */
	private ParamTextField hasIdPtf;
	private ParamTextField serverIdNumWaitingPtf;
	private ParamTextField selfIdNumberWaitingPtf;
	private ParamTextField manualModePtf;
	private ParamTextField selfIdToSendPtf;
	private ParamTextField ccidStatePtf;
	private ParamTextField verifyModePtf;
	/**
	 * Starts disabled and is enabled by verifyModePtf once it receives a parseable value.
	 */
	private JButton verifyModeButton;
	
	/**
	 * Enabled or disabled by ccidStatePtf from bit 22 of SYS_FLAGS.
	 */
	private JButton saveButton;
	
	public SelfNumberPanel(MAIN main, boolean editable) {
		super(new BorderLayout());
		this.main = main;
		this.editable = editable;
		
		JPanel panel = new JPanel(new BorderLayout());
		
		// Must run before the grid is filled, because the fields and buttons added below are
		// created there.
		initParamTextFieldsAndButtons();
		
		add(panel, BorderLayout.NORTH);
		
		JPanel temp1;
		// Zero rows with two columns lets the grid grow by one row per label and value pair.
		panel.add(temp1 = new JPanel(new GridLayout(0, 2, 5, 6)), BorderLayout.WEST);
		
		temp1.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.InfromacjeONumerzeWlasnym)));
		
		temp1.add(new JLabel(MAIN.language.getText(LanguageText.NumerWlasny) + ":", JLabel.RIGHT));
		JPanel numberPanel = new JPanel(new BorderLayout());
		numberPanel.add(selfNumberPtf, BorderLayout.CENTER);
		numberPanel.add(saveButton, BorderLayout.EAST);
		temp1.add(numberPanel);
		
		temp1.add(new JLabel(MAIN.language.getText(LanguageText.StatusNumeruWlasnego) + ":", JLabel.RIGHT));
		temp1.add(hasIdPtf);
		
		temp1.add(new JLabel(MAIN.language.getText(LanguageText.FlagaWyslaniaSMSNaSerwer) + ":", JLabel.RIGHT));
		temp1.add(serverIdNumWaitingPtf);
		
		temp1.add(new JLabel(MAIN.language.getText(LanguageText.SMSWeryfikujacyNumerWlasny) + ":", JLabel.RIGHT));
		temp1.add(selfIdNumberWaitingPtf);
		
		temp1.add(new JLabel(MAIN.language.getText(LanguageText.TrybReczny) + ":", JLabel.RIGHT));
		temp1.add(manualModePtf);
		
		temp1.add(new JLabel(MAIN.language.getText(LanguageText.SMSWeryfikujacyOczekuje) + ":", JLabel.RIGHT));
		temp1.add(selfIdToSendPtf);
		
		temp1.add(new JLabel(MAIN.language.getText(LanguageText.StatusICCIDkartySIM) + ":", JLabel.RIGHT));
		temp1.add(ccidStatePtf);
		
		temp1.add(new JLabel(MAIN.language.getText(LanguageText.TrybWeryfikacjiNumeru) + ":", JLabel.RIGHT));
		JPanel verifyPanel = new JPanel(new BorderLayout());
		verifyPanel.add(verifyModePtf, BorderLayout.CENTER);
		verifyPanel.add(verifyModeButton, BorderLayout.EAST);
		temp1.add(verifyPanel);
		
		// Applied after the grid is built so the call reaches every status field; values are
		// changed only through the buttons.
		Common.setEditableForAllTextFields(false, temp1);
		
		// Pins every ParamTextField in the panel tree to 200 pixels wide. It must run before the
		// next lines, which then narrow the preferred width of the two fields that share a row
		// with a button to 100.
		setTestBoxWidth(this, 200);
		
		int height = (int) verifyModePtf.getPreferredSize().getHeight();
		verifyModePtf.setPreferredSize(new Dimension(100, height));
		selfNumberPtf.setPreferredSize(new Dimension(100, height));
	}
	
	/**
	 * Prompts for a new own number, accepts only 9 unsigned digits, stores it in MODEM_PHONE_ID
	 * and queues WRITE_OWN_NUMBER; without a connection it shows an error before any prompt.
	 */
	private void saveButtonClicked() {
		if(!MAIN.get().isConnected()) {
			JOptionPane.showMessageDialog(MAIN.frame,
					MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem),
					MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		String result = JOptionPane.showInputDialog(MAIN.frame,
				MAIN.language.getText(LanguageText.WpiszNumer),
				MAIN.language.getText(LanguageText.WpiszNumer), JOptionPane.PLAIN_MESSAGE);
		
		// Cancel or closing the dialog gives null, and nothing is changed.
		if(result == null) return;
		
		try {
			// The parse and the sign test are only a digit check. Any 9-digit value is at most 999999999, below the
			// int limit of 2147483647, so a valid number never overflows here.
			Integer.parseInt(result);
			// parseInt accepts a leading sign, so signs are rejected here; for example "-12345678"
			// parses and has 9 characters, so it would pass the length test without this line.
			if(result.startsWith("+") || result.startsWith("-")) throw new NumberFormatException(result);
		} catch(Exception e) {
			JOptionPane.showMessageDialog(null, MAIN.language.getText(LanguageText.NumerPowinienSkladacSieZ9Cyfr),
					MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Only unsigned numbers that fit an int reach this check; for example "12345678" has
		// length 8 and is rejected here.
		if(result.length() != 9) {
			JOptionPane.showMessageDialog(null, MAIN.language.getText(LanguageText.ZlaDlugoscNumeruNumerPowinienMiec9Cyfr),
					MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// The Parameter is set before the write task is queued.
		Parameter.MODEM_PHONE_ID.setStringParam(result);
		
		MAIN.getComEngine().queueTask(TaskId.WRITE_OWN_NUMBER);
	}
	
	private void initParamTextFieldsAndButtons() {
		// BitSet.valueOf on a one-long array maps bit i of the value to index i. For example,
		// 4194304 (1 << 22) sets index 22, which shows the read text and enables saveButton. A
		// value that does not parse shows "--" and leaves the button as it was.
		ccidStatePtf = new ParamTextField(Parameter.SYS_FLAGS) {
			public void setText(String str) {
				try {
					long value = Long.parseLong(str);
					BitSet bitset = BitSet.valueOf(new long[] {value});
					if(bitset.get(22)) {
						saveButton.setEnabled(true);
						super.setText(MAIN.language.getText(LanguageText.ICCIDOdczytany));
					} else {
						saveButton.setEnabled(false);
						super.setText(MAIN.language.getText(LanguageText.ICCIDNieOdczytany));
					}
				}catch (Exception e) {
					super.setText("--");
				}
			}
		};
		// Sets text only for 0 or 1; any other parseable value keeps the previous text but still
		// enables verifyModeButton.
		verifyModePtf = new ParamTextField(Parameter.MY_NUMBER_SETTINGS) {
			public void setText(String str) {
				try {
					long value = Long.parseLong(str);
					if(value == 1) super.setText(MAIN.language.getText(LanguageText.WeryfikacjWlaczona));
					if(value == 0) super.setText(MAIN.language.getText(LanguageText.BezWeryfikacji));
					verifyModeButton.setEnabled(true);
				}catch (Exception e) {
					super.setText("--");
				}
			}
		};
		verifyModeButton = new JButton(MAIN.language.getText(LanguageText.Zmien));
		verifyModeButton.setName("doNotTouch");
		verifyModeButton.setEnabled(false);
		verifyModeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!MAIN.get().isConnected()) {
					JOptionPane.showMessageDialog(MAIN.frame,
							MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem),
							MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				int result = JOptionPane.showConfirmDialog(MAIN.frame,
						MAIN.language.getText(LanguageText.CzyNaPewnoChceszZmienictrybWeryfikacjiNumeruWlasnego),
						MAIN.language.getText(LanguageText.ZmianaTrybuWeryfikacjiNumeruWlasnego),
						JOptionPane.YES_NO_OPTION);
				// Flips MY_NUMBER_SETTINGS between 0 and 1, then queues the settings write
				// followed by SAVE_SETTINGS; any other value is left as it is, yet both tasks are
				// still queued.
				if(result == JOptionPane.YES_OPTION) {
					long val = Parameter.MY_NUMBER_SETTINGS.getValue();
					if(val == 0) Parameter.MY_NUMBER_SETTINGS.setValue(1);
					else if(val == 1) Parameter.MY_NUMBER_SETTINGS.setValue(0);
					
					MAIN.getComEngine().queueTask(TaskId.WRITE_OWN_NUMBER_SETTINGS);
					MAIN.getComEngine().queueTask(TaskId.SAVE_SETTINGS);
				}
			}
		});
		
		saveButton = new JButton(MAIN.language.getText(LanguageText.Zmien));
		saveButton.setName("doNotTouch");
		saveButton.setEnabled(false);
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				saveButtonClicked();
			}
		});
		
		// Keeps each button's natural width but fixes its height at 19 pixels to match the text
		// field it sits beside.
		int width = (int)verifyModeButton.getPreferredSize().getWidth();
		verifyModeButton.setPreferredSize(new Dimension(width, 19));
		
		saveButton.setPreferredSize(new Dimension((int)saveButton.getPreferredSize().getWidth(), 19));
		
		selfNumberPtf = new ParamTextField(Parameter.MODEM_PHONE_ID) {
			public void setText(String str) {
				// An empty value shows the Brak text instead of a blank field.
				if(str.length() == 0) super.setText(MAIN.language.getText(LanguageText.Brak));
				else super.setText(str);
			}
		};
		// Bit 17 set, for example value 131072, shows the configured text; a non-numeric value
		// shows "--".
		hasIdPtf = new ParamTextField(Parameter.SYS_FLAGS) {
			public void setText(String str) {
				try {
					long value = Long.parseLong(str);
					BitSet bitset = BitSet.valueOf(new long[] {value});
					if(bitset.get(17)) {
						super.setText(MAIN.language.getText(LanguageText.SkonfigurowanyIZweryfikowany));
					} else {
						super.setText(MAIN.language.getText(LanguageText.BrakNumeruWlasnego));
					}
				}catch (Exception e) {
					super.setText("--");
				}
			}
		};
		// Same parsing as hasIdPtf, reading bit 18.
		serverIdNumWaitingPtf = new ParamTextField(Parameter.SYS_FLAGS) {
			public void setText(String str) {
				try {
					long value = Long.parseLong(str);
					BitSet bitset = BitSet.valueOf(new long[] {value});
					if(bitset.get(18)) {
						super.setText(MAIN.language.getText(LanguageText.aktywne));
					} else {
						super.setText(MAIN.language.getText(LanguageText.nieaktywne));
					}
				}catch (Exception e) {
					super.setText("--");
				}
			}
		};
		// Same parsing, reading bit 19.
		selfIdNumberWaitingPtf = new ParamTextField(Parameter.SYS_FLAGS) {
			public void setText(String str) {
				try {
					long value = Long.parseLong(str);
					BitSet bitset = BitSet.valueOf(new long[] {value});
					if(bitset.get(19)) {
						super.setText(MAIN.language.getText(LanguageText.WyslanyOczekujeNaOdpowiedz));
					} else {
						super.setText(MAIN.language.getText(LanguageText.Niewyslany));
					}
				}catch (Exception e) {
					super.setText("--");
				}
			}
		};
		// Same parsing, reading bit 20.
		manualModePtf = new ParamTextField(Parameter.SYS_FLAGS) {
			public void setText(String str) {
				try {
					long value = Long.parseLong(str);
					BitSet bitset = BitSet.valueOf(new long[] {value});
					if(bitset.get(20)) {
						super.setText(MAIN.language.getText(LanguageText.aktywne));
					} else {
						super.setText(MAIN.language.getText(LanguageText.nieaktywne));
					}
				}catch (Exception e) {
					super.setText("--");
				}
			}
		};
		// Same parsing, reading bit 21.
		selfIdToSendPtf = new ParamTextField(Parameter.SYS_FLAGS) {
			public void setText(String str) {
				try {
					long value = Long.parseLong(str);
					BitSet bitset = BitSet.valueOf(new long[] {value});
					if(bitset.get(21)) {
						super.setText(MAIN.language.getText(LanguageText.OczekiwanieNaResetModemu));
					} else {
						super.setText(MAIN.language.getText(LanguageText.NieOczekuje));
					}
				}catch (Exception e) {
					super.setText("--");
				}
			}
		};
	}
	
	/**
	 * Walks the container tree and fixes every ParamTextField at the given width and its own
	 * preferred height by setting size, preferred, minimum and maximum. Other containers are
	 * searched recursively, so fields nested in the row panels are reached.
	 */
	private static void setTestBoxWidth(Container cont, int width) {
		for(Component c: cont.getComponents()) {
			if(c instanceof ParamTextField) {
				int height = (int) ((ParamTextField)c).getPreferredSize().getHeight();
				((ParamTextField)c).setSize(width, height);
				((ParamTextField)c).setPreferredSize(new Dimension(width, height));
				((ParamTextField)c).setMinimumSize(new Dimension(width, height));
				((ParamTextField)c).setMaximumSize(new Dimension(width, height));
				
			} else if(c instanceof Container) {
				setTestBoxWidth((Container) c, width);
			}
		}
	}
}

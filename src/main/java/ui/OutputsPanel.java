/*
 * Shows and edits the device's output lines. For each output, a nested OutputPanel binds a type
 * combo box, read-only state fields, impulse and duration fields, and two shared check boxes to
 * Parameter entries. The outer constructor must create the check boxes first, because each
 * OutputPanel takes its pair from the outer fields and stores its own widgets back into fields
 * chosen by its index. A read-only instance has buttons that read settings from the device or open
 * an editable copy in a dialog. setParamsValues validates that copy's text, then writes impulse
 * times, blocking bits and CLIP flags into Parameter. Substrings of Settings.deviceName decide
 * which outputs exist.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rep.OutputType;
import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.ColoredCheckBox;
import ui.components.GenericParamEditDialog;
import ui.components.LabeledParamTextField;
import ui.components.OutputImageCanvas;
import ui.components.ParamComboBox;
import ui.components.ParamTextField;
import ui.components.SubBox;

import util.Common;
import util.Settings;

/**
 * Both writing paths call AbstractParamPanel.setParams first, so the generically bound fields are
 * stored before the blocking masks and CLIP flags are patched over the same parameters.
 */
public class OutputsPanel extends AbstractParamPanel {
	/**
	 * Supplies comEngine for queued tasks and is passed on to the edit dialog and to the editable
	 * copy of this panel.
	 */
	final MAIN main;
	
	/**
	 * False builds a display panel with read and change buttons. True builds the editable content
	 * of the edit dialog, which gets no buttons.
	 */
	final boolean editable;

	/**
	 * Output 2 stays null when the device-name check hides output 2, so code that touches it
	 * repeats that check or tests for null.
	 */
	OutputPanel out1;
	OutputPanel out2;

	/**
	 * These text fields are assigned by the OutputPanel constructor according to its idx and are
	 * read back by setParamsValues for validation.
	 */
	private ParamTextField out1ImpulsDuration;
	private ParamTextField out1ImpulsOffDuration;

	private ParamTextField out2ImpulsDuration;
	private ParamTextField out2ImpulsOffDuration;

	private ParamTextField out1Duration;
	private ParamTextField out2Duration;

	/**
	 * Captured from each OutputPanel by idx; setParamsValues reads the selected type to decide
	 * whether a bad value is reported as x or y.
	 */
	private ParamComboBox<OutputType> cmbType1;
	private ParamComboBox<OutputType> cmbType2;

	/**
	 * Created in the outer constructor before any OutputPanel is built, because the OutputPanel
	 * constructor adds them to its own row; out2's pair stays null on the device that hides output
	 * 2.
	 */
	private ColoredCheckBox out1BlockedCheckBox;
	private ColoredCheckBox out2BlockedCheckBox;
	private ColoredCheckBox out1DisableClipCheckBox;
	private ColoredCheckBox out2DisableClipCheckBox;
	
	/**
	 * Built only when the device name contains the four-output marker, using idx 274 and 275;
	 * otherwise these and the fields below stay null.
	 */
	OutputPanel out3;
	OutputPanel out4;

	private ParamTextField out3ImpulsDuration;
	private ParamTextField out3ImpulsOffDuration;

	private ParamTextField out4ImpulsDuration;
	private ParamTextField out4ImpulsOffDuration;

	private ParamTextField out3Duration;
	private ParamTextField out4Duration;

	private ParamComboBox<OutputType> cmbType3;
	private ParamComboBox<OutputType> cmbType4;

	private ColoredCheckBox out3BlockedCheckBox;
	private ColoredCheckBox out4BlockedCheckBox;
	private ColoredCheckBox out3DisableClipCheckBox;
	private ColoredCheckBox out4DisableClipCheckBox;
	
	/**
	 * Both actions share one class and are told apart by identity in actionPerformed; their labels
	 * come from MAIN.language when this panel is constructed.
	 */
	public final ButtonAction actionRead = new ButtonAction(MAIN.language.getText(ctrl.LanguageText.OdczytUstawienia));
	public final ButtonAction actionChange = new ButtonAction(MAIN.language.getText(ctrl.LanguageText.ZmienUstawienia));
	public class ButtonAction extends AbstractAction {
		public ButtonAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The read branch wraps a single task in a wait dialog, while the change branch first
			// refreshes settings and then opens an editor.
			if (this == actionRead) {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						try {
							// Any failure while executing the read task, not only a communication
							// error, ends in the same error dialog.
							Common.executeTask(new ComParamTask(TaskId.READ_OUTPUT_SETTINGS));
						} catch (Exception e1) {
							JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(ctrl.LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien), MAIN.language.getText(ctrl.LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
						}
					}
				};
				// The runnable is handed to PleaseWaitDialog, which owns running it while the
				// given text is shown.
				PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
				pleaseWaitDialog.setText(MAIN.language.getText(ctrl.LanguageText.OdczytywanieUstawienProszeCzekac));
				pleaseWaitDialog.setVisible(true);				
			} else if (this == actionChange) {		
				// Editing needs fresh values from the device, so nothing is queued without a
				// connection.
				if (!MAIN.get().isConnected()) {
					JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(ctrl.LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(ctrl.LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Settings are re-read before editing so that the dialog's panel starts from
				// device values; the task object is kept so its state can be polled.
				final ComTask task = new ComParamTask(TaskId.READ_OUTPUT_SETTINGS);
				main.comEngine.queueTask(task);
				
				// Polling runs on its own thread so the 15 second wait does not freeze the event
				// dispatch thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						long startTime = System.currentTimeMillis();
						// Sleeps 100 ms between checks, so the task state is checked at most about
						// 150 times before giving up.
						while (System.currentTimeMillis() - startTime < 15000) {
							msleep(100);
							if (task.getState() == ComTask.State.RESP_OK) {
								break;
							}
						}
						
						// The result is handled on the event dispatch thread because it shows
						// dialogs.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The state is tested again because the loop also ends on timeout;
								// any state other than RESP_OK, including a task still running,
								// gives the error.
								if (task.getState() != ComTask.State.RESP_OK) {
									JOptionPane.showMessageDialog(null, "Nie udało się pobrać ustawień z urządzenia\nspróbuj ponownie za chwilę", "Błąd", JOptionPane.ERROR_MESSAGE);
									return;
								}				
								
								// The editor gets a fresh OutputsPanel built with editable true,
								// so it has no buttons of its own and reads its values from the
								// just-refreshed parameters.
								GenericParamEditDialog dialog = new GenericParamEditDialog(main, MAIN.language.getText(ctrl.LanguageText.ZmianaUstawienLiniiWyjsciowych), (new OutputsPanel(main, true)));
								dialog.setVisible(true);
							}
						});
					}
				}).start();
			}
		}

		/**
		 * An interrupt is only printed; the caller's polling loop carries on until its time limit.
		 */
		private void msleep(int millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lays out one output: a left column of labelled rows (type, states, blocking and CLIP check
	 * boxes) and a right column with a picture above the x, y and z time fields. The picture and
	 * the visible time fields follow the selected type.
	 */
	public class OutputPanel extends JPanel {
		private JPanel durationTextFieldsPanel;
		ParamTextField ptfPhysState;
		ParamTextField ptfLogicState;
		ParamTextField ptfDuration;
		public ParamComboBox<OutputType> cmbType;
		private OutputImageCanvas imageCanvas;
		private JPanel	right;
		private JPanel checkBoxesPanel;
		LabeledParamTextField outImpulsDurationLPTF;
		LabeledParamTextField outImpulsOffDurationLPTF;
		LabeledParamTextField durationLPTF;
		ColoredCheckBox disableClipCheckBox;
		JLabel outImpulsDurationLabel;
		JLabel outImpulsDurationOffLabel;
		JLabel durationLabel;
		JLabel disableClipLabel;
		boolean editable;
		
		int idx;

		/**
		 * idx selects the parameter offset and which outer fields receive this panel's widgets;
		 * only 0, 1, 274 and 275 are matched, and idx below 274 selects the SYS_/OUTPUT_ parameter
		 * set while other values select the DIAL_ set.
		 */
		public OutputPanel(int idx, boolean editable) {
			super(new BorderLayout());
			this.editable = editable;
			this.idx = idx;
			
			// Starts on picture 0; lineTypeChanged replaces it once a type is selected.
			imageCanvas = new OutputImageCanvas();
			imageCanvas.setImageNumber(0);

			// One column of rows with 5 px horizontal and 3 px vertical gaps; SubBox and the check
			// box row fill it.
			JPanel north = new JPanel(new GridLayout(0,1, 5, 3));
			JPanel left = new JPanel(new BorderLayout());
			left.add(north, BorderLayout.NORTH);
			right = new JPanel(new BorderLayout());
			add(left, BorderLayout.WEST);
			add(right, BorderLayout.EAST);

			JPanel imageCanvasPanel = new JPanel(new FlowLayout());
			imageCanvasPanel.add(imageCanvas);
			right.add(imageCanvasPanel, BorderLayout.NORTH);

			// The type is bound to OUTPUT_0_TYPE shifted by idx, so idx 274 reads the entry 274
			// places further on.
			cmbType = new ParamComboBox<OutputType>(OutputType.outputValues(), Parameter.offset(Parameter.OUTPUT_0_TYPE, idx)) {
				@Override
				public Insets getInsets() {
					// The display form gets a 5 px left inset; the editable form gets none.
					if (!editable)
						return new Insets(0, 5, 0, 0);
					else	
						return new Insets(0, 0, 0, 0);
				}
			};
			// Publishes this combo box to the outer field for its output so setParamsValues can
			// read the selected type.
			if (idx == 0)
				cmbType1 = cmbType;
			if (idx == 1)
				cmbType2 = cmbType;
			
			if (idx == 274)
				cmbType3 = cmbType;
			if (idx == 275)
				cmbType4 = cmbType;			

			// Read-only combo boxes also get OutputType.Unknown as a selectable item and pass
			// through Common.removeButtonFromCmb.
			if (editable == false) {
				cmbType.addItem(OutputType.Unknown);
				Common.removeButtonFromCmb(cmbType);
			}
			
			checkBoxesPanel = new JPanel(new FlowLayout());
			checkBoxesPanel.add(new JLabel(MAIN.language.getText(ctrl.LanguageText.BlokowanieWyjscia)+":"));
			// The outer field for this idx must already hold a check box when this runs, which is
			// why the outer constructor creates them before this panel.
			if (idx == 0)
				checkBoxesPanel.add(out1BlockedCheckBox);
			if (idx == 1)
				checkBoxesPanel.add(out2BlockedCheckBox);
			if (idx == 274)
				checkBoxesPanel.add(out3BlockedCheckBox);
			if (idx == 275)
				checkBoxesPanel.add(out4BlockedCheckBox);
			// The CLIP label is kept in a field so setClipVisible can hide it together with the
			// check box.
			disableClipLabel = new JLabel(MAIN.language.getText(ctrl.LanguageText.WylaczenieReakacjiNaCLIP)+":");
			checkBoxesPanel.add(disableClipLabel);
			if (idx == 0)
				checkBoxesPanel.add(disableClipCheckBox = out1DisableClipCheckBox);
			if (idx == 1)
				checkBoxesPanel.add(disableClipCheckBox = out2DisableClipCheckBox);
			if (idx == 274)
				checkBoxesPanel.add(disableClipCheckBox = out3DisableClipCheckBox);
			if (idx == 275)
				checkBoxesPanel.add(disableClipCheckBox = out4DisableClipCheckBox);
			
			// Every selection change re-runs lineTypeChanged, which rebuilds the time fields,
			// picture and CLIP visibility for the new type.
			cmbType.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					OutputType type = (OutputType) cmbType.getSelectedItem();
					lineTypeChanged(type);
				}
			});
			cmbType.setEnabled(editable);
			
			// Outputs 0 and 1 use the SYS_OUTPUT_0 state and toggle parameters shifted by idx; the
			// other outputs use the DIAL_SYS_OUTPUT_2 set shifted by 0 or 1.
			if (idx < 274) {
				// Shows bit 0 of the state bits, so a value of 3 or 1 gives the first text and 2
				// or 0 gives the second; a missing parameter shows an empty string.
				ptfPhysState = new ParamTextField(Parameter.offset(Parameter.SYS_OUTPUT_0_STATE_BITS, idx)) {
					@Override
					public String update() {
						if (parameter == null)
							return "";

						long v = parameter.value;
						boolean driver = (v & 1) > 0;
						return String.format("%s", driver ? "zwarte do masy" : "wysoka impedancja");
					}
				};
				// Shows bit 1 of the same state bits, so 2 reads as active while bit 0 is clear.
				ptfLogicState = new ParamTextField(Parameter.offset(Parameter.SYS_OUTPUT_0_STATE_BITS, idx)) {
					@Override
					public String update() {
						if (parameter == null)
							return "";

						long v = parameter.value;
						boolean active = (v & 2) > 0;

						return String.format("%s", active ? MAIN.language.getText(ctrl.LanguageText.Aktywne) : MAIN.language.getText(ctrl.LanguageText.Nieaktywne));
					}
				};
				// Ignores the formatted text and shows TIMER_S minus the toggle parameter plus "
				// s", for example 500 and 480 give "20 s".
				ptfDuration = new ParamTextField(Parameter.offset(Parameter.SYS_OUTPUT_0_TOGGLE_TIME_US, idx)) {
					@Override
					public String postUpdate(String s) {
						return (Parameter.TIMER_S.value - Parameter.offset(Parameter.SYS_OUTPUT_0_TOGGLE_TIME_US, idx).value) + " s";
					}
				};
			} else { //STD
				// Maps 274 to 0 and 275 to 1, the offsets into the DIAL_ parameters.
				int dwidx = 0;
				if (idx == 274)
					dwidx = 0;
				if (idx == 275)
					dwidx = 1;
				ptfPhysState = new ParamTextField(Parameter.offset(Parameter.DIAL_SYS_OUTPUT_2_STATE_BITS, dwidx)) {
					@Override
					public String update() {
						if (parameter == null)
							return "";

						long v = parameter.value;
						boolean driver = (v & 1) > 0;
						return String.format("%s", driver ? "zwarte do masy" : "wysoka impedancja");
					}
				};
				ptfLogicState = new ParamTextField(Parameter.offset(Parameter.DIAL_SYS_OUTPUT_2_STATE_BITS, dwidx)) {
					@Override
					public String update() {
						if (parameter == null)
							return "";

						long v = parameter.value;
						boolean active = (v & 2) > 0;

						return String.format("%s", active ? MAIN.language.getText(ctrl.LanguageText.Aktywne) : MAIN.language.getText(ctrl.LanguageText.Nieaktywne));
					}
				};
				// Same difference as the other branch, using the bound DIAL_ toggle parameter, for
				// example 1200 minus 1190 gives "10 s".
				ptfDuration = new ParamTextField(Parameter.offset(Parameter.DIAL_SYS_OUTPUT_2_TOGGLE_TIME_US, dwidx)) {
					@Override
					public String postUpdate(String s) {
						return (Parameter.TIMER_S.value - parameter.value) + " s";
					}
				};
				
			}

			// The type row is always added; state and duration rows are added only for the display
			// form.
			SubBox	sb = new SubBox(north);
			sb.add(new JLabel(MAIN.language.getText(ctrl.LanguageText.Typ)+":"), cmbType);
			sb.reset();

			// The physical state row also needs MAIN.fullControl, while the logical state row
			// below needs only the display form.
			if (!editable) {
				if(MAIN.fullControl) {
					sb.add(new JLabel("Fizyczny stan:"), ptfPhysState);
				}
			}

			if (!editable) {
				sb.add(new JLabel(MAIN.language.getText(ctrl.LanguageText.LogicznyStan)+":"), ptfLogicState);
			}
			ptfPhysState.setMaximumSize(new Dimension(10, 10));
			ptfPhysState.setMinimumSize(new Dimension(10, 10));
			ptfPhysState.setPreferredSize(new Dimension(10, 10));
			ptfPhysState.setSize(new Dimension(10, 10));

			// The z field is bound to OUTPUT_0_DURATION_MS shifted by idx for every output,
			// including 274 and 275.
			durationLPTF = new LabeledParamTextField(Parameter.offset(Parameter.OUTPUT_0_DURATION_MS, idx), editable);
			if (idx == 0)
				out1Duration = durationLPTF.getParamTextField();
			if (idx == 1)
				out2Duration = durationLPTF.getParamTextField();
				
			if (idx == 274)
				out3Duration = durationLPTF.getParamTextField();
			if (idx == 275)
				out4Duration = durationLPTF.getParamTextField();

			if (!editable) {
				if(MAIN.fullControl) {
					sb.add(new JLabel("Stan trwa:"), ptfDuration);
				}
			}
			
			// Becomes a further row of the one-column grid after the SubBox rows.
			north.add(checkBoxesPanel, BorderLayout.SOUTH);

			// Impulse parameters are two entries apart per output: idx 1 uses offset 2 from
			// OUT_IMPULSDURATION1, and idx 275 uses offset 2 from DIAL_OUT_IMPULSDURATION3.
			if (idx < 274) {
				outImpulsDurationLPTF = new LabeledParamTextField(Parameter.offset(Parameter.OUT_IMPULSDURATION1, 2 * idx), editable);
			} else { //STD
				int dwidx = 0;
				if (idx == 274)
					dwidx = 0;
				if (idx == 275)
					dwidx = 1;
				Parameter.offset(Parameter.DIAL_OUT_IMPULSDURATION3, 2 * dwidx);
				outImpulsDurationLPTF = new LabeledParamTextField(Parameter.offset(Parameter.DIAL_OUT_IMPULSDURATION3, 2 * dwidx), editable);				
			}

			JPanel inputDurationPanel = new JPanel(new BorderLayout());
			inputDurationPanel.add(outImpulsDurationLPTF);
			if (idx == 0)
				out1ImpulsDuration = outImpulsDurationLPTF.getParamTextField();
			if (idx == 1)
				out2ImpulsDuration = outImpulsDurationLPTF.getParamTextField();
				
			if (idx == 274)
				out3ImpulsDuration = outImpulsDurationLPTF.getParamTextField();
			if (idx == 275)
				out4ImpulsDuration = outImpulsDurationLPTF.getParamTextField();

			if (idx < 274) {
				// The off time uses the same two-entry stride from its own base parameter.
				outImpulsOffDurationLPTF = new LabeledParamTextField(Parameter.offset(Parameter.OUT_IMPULSOFFDURATION1, 2 * idx), editable);
			} else { //STD
				int dwidx = 0;
				if (idx == 274)
					dwidx = 0;
				if (idx == 275)
					dwidx = 1;
				outImpulsOffDurationLPTF = new LabeledParamTextField(Parameter.offset(Parameter.DIAL_OUT_IMPULSOFFDURATION3, 2 * dwidx), editable);				
			}

			JPanel inputOffDurationPanel = new JPanel(new BorderLayout());
			inputOffDurationPanel.add(outImpulsOffDurationLPTF);
			if (idx == 0)
				out1ImpulsOffDuration = outImpulsOffDurationLPTF.getParamTextField();
			if (idx == 1)
				out2ImpulsOffDuration = outImpulsOffDurationLPTF.getParamTextField();
				
			if (idx == 274)
				out3ImpulsOffDuration = outImpulsOffDurationLPTF.getParamTextField();
			if (idx == 275)
				out4ImpulsOffDuration = outImpulsOffDurationLPTF.getParamTextField();
			
			// Initial order is x impulse, y off time, z duration; lineTypeChanged rebuilds this
			// panel and may swap the first two fields.
			durationTextFieldsPanel = new JPanel(new FlowLayout());
			durationTextFieldsPanel.add(outImpulsDurationLabel = new JLabel("x:"));
			durationTextFieldsPanel.add(outImpulsDurationLPTF);
			durationTextFieldsPanel.add(Box.createHorizontalStrut(5));
			durationTextFieldsPanel.add(outImpulsDurationOffLabel = new JLabel("y:"));
			durationTextFieldsPanel.add(outImpulsOffDurationLPTF);
			durationTextFieldsPanel.add(Box.createHorizontalStrut(5));
			durationTextFieldsPanel.add(durationLabel = new JLabel("z:"));
			durationTextFieldsPanel.add(durationLPTF);

			right.add(durationTextFieldsPanel, BorderLayout.SOUTH);
			// Adds 5 px width and 10 px height to the right column's preferred size.
			right.setPreferredSize(new Dimension(right.getPreferredSize().width+5, right.getPreferredSize().height+10));

			// The display form turns off editing of every text field in this panel through
			// Common.setEditableForAllTextFields.
			if (!editable)
				Common.setEditableForAllTextFields(false, OutputPanel.this);

			sb.right().minW(20).sort();
			// Widens the status fields to 150 px and the three time fields to 70 px.
			int width = 150;
			ptfPhysState.setPreferredSize(new Dimension(width, 20));
			ptfDuration.setPreferredSize(new Dimension(width, 20));
			ptfLogicState.setPreferredSize(new Dimension(width, 20));
			durationLPTF.setPreferredSize(new Dimension(70, 20));
			outImpulsDurationLPTF.setPreferredSize(new Dimension(70, 20));
			outImpulsOffDurationLPTF.setPreferredSize(new Dimension(70, 20));
			
			ptfLogicState.setHorizontalAlignment(JTextField.LEFT);
			ptfDuration.setHorizontalAlignment(JTextField.LEFT);
			ptfPhysState.setHorizontalAlignment(JTextField.LEFT);

			// Adds 10 px to the whole panel's preferred width.
			OutputPanel.this.setPreferredSize(new Dimension(OutputPanel.this.getPreferredSize().width+10, OutputPanel.this.getPreferredSize().height));
		}

		/**
		 * Rebuilds the time-field row for the type, then chooses which fields show, their label
		 * letters, the picture number and whether CLIP controls are visible. The visual updates
		 * are posted to the event dispatch thread.
		 */
		protected void lineTypeChanged(OutputType type) {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						// All components are removed and re-added because the field order depends
						// on the type.
						durationTextFieldsPanel.removeAll();
						durationTextFieldsPanel.add(outImpulsDurationLabel);
						// For EntryDelay the slot after the "x" label holds the off-time field and
						// the slot after "y" holds the impulse field; setParamsValues mirrors this
						// swap in its error names.
						if (type == OutputType.EntryDelay)
							durationTextFieldsPanel.add(outImpulsOffDurationLPTF);
						else
							durationTextFieldsPanel.add(outImpulsDurationLPTF);
						durationTextFieldsPanel.add(Box.createHorizontalStrut(5));
						durationTextFieldsPanel.add(outImpulsDurationOffLabel);
						if (type == OutputType.EntryDelay)
							durationTextFieldsPanel.add(outImpulsDurationLPTF);
						else
							durationTextFieldsPanel.add(outImpulsOffDurationLPTF);
						durationTextFieldsPanel.add(Box.createHorizontalStrut(5));
						durationTextFieldsPanel.add(durationLabel);
						durationTextFieldsPanel.add(durationLPTF);
						durationTextFieldsPanel.validate();
					}
				};

				// Common.runOnEDT handles the rebuild, which touches Swing components.
				Common.runOnEDT(r);

				// Defaults hide every time field, label each one "x" and use picture -1, as in the
				// default case.
				boolean outImpulsDurationVisible = false;
				boolean outImpulsOffDurationVisible = false;
				boolean durationVisible = false;
				String outImpulsDurationLabel = "x";
				String outImpulsOffDurationLabel = "x";
				String durationLabel = "x";
				int pictureNumber = -1;

				switch (type) {
				// For example SirenArmingChanged shows the impulse field labelled "x:" and the
				// duration field labelled "y:", and selects picture 12.
				case SirenArmingChanged:
					pictureNumber = 12;
					outImpulsDurationVisible = true;
					durationVisible = true;
					outImpulsDurationLabel = "x";
					durationLabel = "y";
					break;

				// Only the duration field shows, keeping the default label "x:".
				case Siren:
					pictureNumber = 11;
					durationVisible = true;
					break;

				case ArmingChanged:
					pictureNumber = 13;
					outImpulsDurationVisible = true;
					break;

				case Armed:
					pictureNumber = 14;
					break;

				case Disarmed:			
					pictureNumber = 8;
					break;

				case Acknowledge:
					pictureNumber = 7;
					durationVisible = true;
					break;

				case Assult:
					pictureNumber = 6;
					durationVisible = true;
					break;

				case NoAck:
					pictureNumber = 1;
					break;

				case ExitDelay:
					pictureNumber = 4;
					outImpulsDurationVisible = true;
					outImpulsOffDurationVisible = true;
					outImpulsDurationLabel = "x";
					outImpulsOffDurationLabel = "y";
					break;

				case EntryDelay:
					pictureNumber = 3;
					outImpulsDurationVisible = true;
					outImpulsOffDurationVisible = true;
					outImpulsDurationLabel = "x";
					outImpulsOffDurationLabel = "y";
					break;

				case LowBat:
					pictureNumber = 10;
					break;

				case GeneralFault:
					pictureNumber = 2;
					break;

				case RadioFault:
					pictureNumber = 0;
					break;

				case Sabotage:
					pictureNumber = 9;
					break;
					
				case OUT_JAMMING:
					pictureNumber = 15;
					break;

				case RemoteControlBistabile:
					pictureNumber = 15;
					break;
					
				case RemoteControlMonostabile:
					pictureNumber = 16;
					durationVisible = true;
					break;
					
				// Both cases fall through to the same picture with all time fields hidden.
				case VSPInput3:
				case VSPInput4:
					pictureNumber = 17;
					break;
					
				case Mirror:
					pictureNumber = 5;
					break;

				// Types without a case hide all time fields and use picture -1.
				default:
					pictureNumber = -1;
					outImpulsDurationVisible = false;
					outImpulsOffDurationVisible = false;
					durationVisible = false;
					break;
				}

				// The colon is appended here, so each case sets bare letters.
				outImpulsDurationLabel += ":";
				outImpulsOffDurationLabel += ":";
				durationLabel += ":";

				// Visibility, labels and picture are applied together on the event dispatch
				// thread.
				updateDurationPanel(outImpulsDurationVisible, outImpulsOffDurationVisible, durationVisible, outImpulsDurationLabel, outImpulsOffDurationLabel, durationLabel, pictureNumber);
			// CLIP controls show only for the two remote-control types and VSPInput3/VSPInput4.
			if (type == OutputType.RemoteControlBistabile || type == OutputType.RemoteControlMonostabile || type == OutputType.VSPInput3 || type == OutputType.VSPInput4)
				setClipVisible(true);
			else
				setClipVisible(false);
		}

		/**
		 * Runs at once on the event dispatch thread, otherwise posts itself there.
		 */
		private void setClipVisible(final boolean visible) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// disableClipCheckBox is the outer check box captured for this idx in the
					// constructor.
					disableClipCheckBox.setVisible(visible);
					disableClipLabel.setVisible(visible);
				}
			};
			
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeLater(r);
		}

		/**
		 * The same EDT check as setClipVisible; each label follows the visibility of its field.
		 */
		private void updateDurationPanel(final boolean impulsDurationVislible, final boolean impulsOffDurationVisible, final boolean outputDurationVisible, final String impulsDurationLabel, final String impulsOffDurationLabel, final String outputDurationLabel, final int pictureNumber) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					outImpulsDurationLPTF.setVisible(impulsDurationVislible);
					outImpulsOffDurationLPTF.setVisible(impulsOffDurationVisible);
					durationLPTF.setVisible(outputDurationVisible);

					// The qualified name is needed because lineTypeChanged has local strings with
					// the same names, and this code reads the label field.
					OutputPanel.this.outImpulsDurationLabel.setVisible(impulsDurationVislible);
					outImpulsDurationOffLabel.setVisible(impulsOffDurationVisible);
					durationLabel.setVisible(outputDurationVisible);

					OutputPanel.this.outImpulsDurationLabel.setText(impulsDurationLabel);
					outImpulsDurationOffLabel.setText(impulsOffDurationLabel);
					durationLabel.setText(outputDurationLabel);

					// The picture number chosen by lineTypeChanged is passed to the canvas, which
					// is then repainted.
					imageCanvas.setImageNumber(pictureNumber);
					imageCanvas.repaint();
				}
			};

			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Creates the check boxes for each present output, builds output panels 1 and 2 in one
	 * vertical box and panels 3 and 4 in a second one, then loads the check boxes from parameters.
	 */
	public OutputsPanel(MAIN main, boolean editable) {
		this.main = main;

		setLayout(new BorderLayout());
		this.editable = editable;

		JPanel north = new JPanel(new BorderLayout());
		add(north, BorderLayout.NORTH);

		// Both outputs' blocking boxes are bound to BLOCKED_LINES; their selection comes from
		// updateBlockedLines, and their bits are written back by setParams and setParamsValues.
		out1BlockedCheckBox = new ColoredCheckBox(Parameter.BLOCKED_LINES, "");
		out1BlockedCheckBox.setEnabled(editable);
		out1BlockedCheckBox.setForeground(Color.BLACK);
		out1DisableClipCheckBox = new ColoredCheckBox(Parameter.LINE1_CLIP_BLOCKING, "");
		out1DisableClipCheckBox.setEnabled(editable);
		out1DisableClipCheckBox.setForeground(Color.BLACK);
		
		// This device-name check skips everything for output 2; the same check guards each later
		// use of output 2's widgets.
		if (!Settings.deviceName.contains("STB-4G"))
		{
			out2BlockedCheckBox = new ColoredCheckBox(Parameter.BLOCKED_LINES, "");
			out2BlockedCheckBox.setEnabled(editable);
			out2BlockedCheckBox.setForeground(Color.BLACK);
			out2DisableClipCheckBox = new ColoredCheckBox(Parameter.LINE2_CLIP_BLOCKING, "");
			out2DisableClipCheckBox.setEnabled(editable);
			out2DisableClipCheckBox.setForeground(Color.BLACK);
		}

		// FlowLayout with zero gaps places the vertical boxes side by side.
		JPanel blContainer = new JPanel();
		blContainer.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		Box vBox;
		
		vBox  = Box.createVerticalBox();
		JPanel output1Panel = new JPanel(new BorderLayout());
		output1Panel.setBorder(BorderFactory.createTitledBorder(MAIN.language.getText(ctrl.LanguageText.Wyjscie1)));
		// The check boxes for output 1 already exist here, as the OutputPanel constructor
		// requires.
		output1Panel.add(out1 = new OutputPanel(0, editable), BorderLayout.NORTH);
		vBox.add(output1Panel);
		if (!Settings.deviceName.contains("STB-4G")) {
			JPanel output2Panel = new JPanel(new BorderLayout());
			output2Panel.setBorder(BorderFactory.createTitledBorder(MAIN.language.getText(ctrl.LanguageText.Wyjscie2)));
			output2Panel.add(out2 = new OutputPanel(1, editable), BorderLayout.NORTH);
			vBox.add(output2Panel);
		}
		blContainer.add(vBox);
		
		// Check boxes for outputs 3 and 4 are created just before their panels, which use idx 274
		// and 275.
		if (Settings.deviceName.contains("STD-4G")) {
			out3BlockedCheckBox = new ColoredCheckBox(Parameter.BLOCKED_LINES, "");
			out3BlockedCheckBox.setEnabled(editable);
			out3BlockedCheckBox.setForeground(Color.BLACK);
			out3DisableClipCheckBox = new ColoredCheckBox(Parameter.DIAL_LINE3_CLIP_BLOCKING, "");
			out3DisableClipCheckBox.setEnabled(editable);
			out3DisableClipCheckBox.setForeground(Color.BLACK);
			
			out4BlockedCheckBox = new ColoredCheckBox(Parameter.BLOCKED_LINES, "");
			out4BlockedCheckBox.setEnabled(editable);
			out4BlockedCheckBox.setForeground(Color.BLACK);
			out4DisableClipCheckBox = new ColoredCheckBox(Parameter.DIAL_LINE4_CLIP_BLOCKING, "");
			out4DisableClipCheckBox.setEnabled(editable);
			out4DisableClipCheckBox.setForeground(Color.BLACK);		

		
			vBox = Box.createVerticalBox();
			JPanel output3Panel = new JPanel(new BorderLayout());
			output3Panel.setBorder(BorderFactory.createTitledBorder(MAIN.language.getText(ctrl.LanguageText.Wyjscie3)));
			output3Panel.add(out3 = new OutputPanel(274, editable), BorderLayout.NORTH);
			vBox.add(output3Panel);

			JPanel output4Panel = new JPanel(new BorderLayout());
			output4Panel.setBorder(BorderFactory.createTitledBorder(MAIN.language.getText(ctrl.LanguageText.Wyjscie4)));
			output4Panel.add(out4 = new OutputPanel(275, editable), BorderLayout.NORTH);
			vBox.add(output4Panel);
			blContainer.add(vBox);
		}
		north.add(blContainer, BorderLayout.WEST);
		
		// The check boxes get their initial state from parameters, on the event dispatch thread.
		updateBlockedLines();
		updateClipCheckBoxes();

		// Only the display form gets the read and change buttons.
		if (!editable) {
			JPanel buttons = new JPanel(new FlowLayout());
			buttons.add(new JButton(actionRead));
			buttons.add(new JButton(actionChange));
			add(buttons, BorderLayout.SOUTH);
		}
	}
	
	@Override
	public void setParams() {
		// The generic bound fields are stored first; the code below then overwrites the blocking
		// bits and CLIP flags.
		super.setParams();

		// Bits 8 and 9 are cleared and rebuilt from the check boxes while other bits are kept, for
		// example 0x305 becomes 0x005, then 0x105 if only output 1 is blocked.
		long blockingLines = Parameter.BLOCKED_LINES.getValue();

		blockingLines = blockingLines & 0xFFFFFCFFL;

		if (out1BlockedCheckBox.isSelected())
			blockingLines |= 1 << 8;

		if (!Settings.deviceName.contains("STB-4G"))
		{
			if (out2BlockedCheckBox.isSelected())
				blockingLines |= 1 << 9;
		}

		Parameter.BLOCKED_LINES.setValue(blockingLines);

		// Outputs 3 and 4 keep their blocking bits in BLOCKED_LINES2.
		if (Settings.deviceName.contains("STD-4G")) {
			long blockingLines2 = Parameter.BLOCKED_LINES2.getValue();

			// Czyszczenie bitów 2 i 3 (0b00): 0xFFFFFFF3 = 11111111111111111111111111110011
			blockingLines2 &= 0xFFFFFFF3L; 

			// Ustawianie bitów: Bit2=Out3, Bit3=Out4
			if (out3BlockedCheckBox.isSelected())
				blockingLines2 |= (1L << 2); // Dodaje 100 (binarnie)

			if (out4BlockedCheckBox.isSelected())
				blockingLines2 |= (1L << 3); // Dodaje 1000 (binarnie)

			Parameter.BLOCKED_LINES2.setValue(blockingLines2);
		}
		
		
		// A checked box writes 0 and an unchecked one writes 1, the inverse of what
		// updateClipCheckBoxes reads.
		if (out1DisableClipCheckBox.isSelected())
			Parameter.LINE1_CLIP_BLOCKING.setValue(0);
		else
			Parameter.LINE1_CLIP_BLOCKING.setValue(1);
		
		if (!Settings.deviceName.contains("STB-4G"))
		{
			if (out2DisableClipCheckBox.isSelected())
				Parameter.LINE2_CLIP_BLOCKING.setValue(0);
			else
				Parameter.LINE2_CLIP_BLOCKING.setValue(1);
		}
		
		if (Settings.deviceName.contains("STD-4G")) { //STD
			if (out3DisableClipCheckBox.isSelected())
				Parameter.DIAL_LINE3_CLIP_BLOCKING.setValue(0);
			else
				Parameter.DIAL_LINE3_CLIP_BLOCKING.setValue(1);
		
			if (out4DisableClipCheckBox.isSelected())
				Parameter.DIAL_LINE4_CLIP_BLOCKING.setValue(0);
			else
				Parameter.DIAL_LINE4_CLIP_BLOCKING.setValue(1);
		}
		

		// Writing is queued before saving so that the save covers the new output settings.
		main.comEngine.queueTask(TaskId.WRITE_OUTPUT_SETTINGS);
		main.comEngine.queueTask(TaskId.SAVE_SETTINGS);
	}

	@Override
	public void setParamsValues() throws Exception {
		// Zero stays in any value that is not validated; the impulse values are written only under
		// the same firmware and MAIN.isCA condition that parsed them.
		double out1ImpDur = 0;
		double out1OffImpDur = 0;
		double out2ImpDur = 0;
		double out2OffImpDur = 0;
		double out3ImpDur = 0;
		double out3OffImpDur = 0;
		double out4ImpDur = 0;
		double out4OffImpDur = 0;

		// Updated before each parse so that the catch blocks can name the failing field.
		String problemParameterName = "";
		// At firmware revision 218 or below, OUT_JAMMING on output 1 or 2 is rejected.
		if (Parameter.SYS_FIRMWARE_REVISION.getValue() <= 218) {
			try {
				OutputType output1Type = (OutputType)cmbType1.getSelectedItem();
				OutputType output2Type = cmbType2 != null ? (OutputType)cmbType2.getSelectedItem() : null;
				if (output1Type == OutputType.OUT_JAMMING || output2Type == OutputType.OUT_JAMMING) {
					throw new Exception();
				}
			} catch (Exception e) {
				// Any exception in the block, not only the type check, is reported as this
				// firmware message.
				throw new Exception("Wersja nadajnika "+Parameter.SYS_FIRMWARE_REVISION.getValue()+" nie obsługuje wyjścia JAMMING");				
			}  
		}

		// Impulse times are validated only from firmware revision 150 with MAIN.isCA.
		if (Parameter.SYS_FIRMWARE_REVISION.getValue() >= 150 && MAIN.isCA) {
			try {
				OutputType output1Type = (OutputType)cmbType1.getSelectedItem();
				OutputType output2Type = cmbType2 != null ? (OutputType)cmbType2.getSelectedItem() : null;
				// The letter follows the EntryDelay swap in lineTypeChanged, so the name matches
				// the label shown next to the field.
				problemParameterName = (output1Type == OutputType.EntryDelay ? "y" : "x")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 1";
				// A decimal comma is accepted, so "0,5" parses as 0.5.
				out1ImpDur = Double.parseDouble(out1ImpulsDuration.getText().replace(',', '.'));
				// The range is inclusive from 0.01 to 2.5 s: 0.01 and 2.5 pass, 0.009 and 2.51
				// fail.
				if (out1ImpDur < 0.01 || out1ImpDur > 2.5) {
					throw new Exception();
				}

				problemParameterName = (output1Type == OutputType.EntryDelay ? "x" : "y")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 1";
				out1OffImpDur = Double.parseDouble(out1ImpulsOffDuration.getText().replace(',', '.'));
				if (out1OffImpDur < 0.01 || out1OffImpDur > 2.5) {
					throw new Exception();
				}

				if (!Settings.deviceName.contains("STB-4G"))
				{
					problemParameterName = (output2Type == OutputType.EntryDelay ? "y" : "x")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 2";
					out2ImpDur = Double.parseDouble(out2ImpulsDuration.getText().replace(',', '.'));
					if (out2ImpDur < 0.01 || out2ImpDur > 2.5) {
						throw new Exception();
					}

					problemParameterName = (output2Type == OutputType.EntryDelay ? "x" : "y")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 2";
					out2OffImpDur = Double.parseDouble(out2ImpulsOffDuration.getText().replace(',', '.'));
					if (out2OffImpDur < 0.01 || out2OffImpDur > 2.5) {
						throw new Exception();
					}
				}

				// Outputs 3 and 4 repeat the two checks using their own combo boxes and fields.
				if (Settings.deviceName.contains("STD-4G")) { //STD
					OutputType output3Type = (OutputType)cmbType3.getSelectedItem();
					OutputType output4Type = (OutputType)cmbType4.getSelectedItem();
					problemParameterName = (output3Type == OutputType.EntryDelay ? "y" : "x")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 3";
					out3ImpDur = Double.parseDouble(out3ImpulsDuration.getText().replace(',', '.'));
					if (out3ImpDur < 0.01 || out3ImpDur > 2.5) {
						throw new Exception();
					}

					problemParameterName = (output3Type == OutputType.EntryDelay ? "x" : "y")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 3";
					out3OffImpDur = Double.parseDouble(out3ImpulsOffDuration.getText().replace(',', '.'));
					if (out3OffImpDur < 0.01 || out3OffImpDur > 2.5) {
						throw new Exception();
					}

					problemParameterName = (output4Type == OutputType.EntryDelay ? "y" : "x")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 4";
					out4ImpDur = Double.parseDouble(out4ImpulsDuration.getText().replace(',', '.'));
					if (out4ImpDur < 0.01 || out4ImpDur > 2.5) {
						throw new Exception();
					}

					problemParameterName = (output4Type== OutputType.EntryDelay ? "x" : "y")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 4";
					out4OffImpDur = Double.parseDouble(out4ImpulsOffDuration.getText().replace(',', '.'));
					if (out4OffImpDur < 0.01 || out4OffImpDur > 2.5) {
						throw new Exception();
					}
				}
			} catch (NumberFormatException e) {
				throw new Exception(MAIN.language.getText(ctrl.LanguageText.WartoscParametru)+" "+problemParameterName+" "+MAIN.language.getText(ctrl.LanguageText.PowinnaBycLiczba));
			} catch (Exception e) {
				throw new Exception(MAIN.language.getText(ctrl.LanguageText.WartoscParametru)+" "+problemParameterName+" "+MAIN.language.getText(ctrl.LanguageText.PowinienZawieracSieWZakresie)+" 0,01s - 2,5s");
			}
		}

		// Durations are checked on every firmware revision.
		try {
			OutputType output1Type = (OutputType)cmbType1.getSelectedItem();
			// For SirenArmingChanged the duration field is labelled y, so the error names it that
			// way.
			problemParameterName = (output1Type == OutputType.SirenArmingChanged ? "y " : "x ")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 1";
			double val = Double.parseDouble(out1Duration.getText().replace(',', '.'));
			// The inclusive range is 0.01 to 180 s, so 180 passes and 180.5 fails.
			if (val < 0.01 || val > 180) {
				throw new Exception();
			}

			if (!Settings.deviceName.contains("STB-4G"))
			{
				OutputType output2Type = (OutputType)cmbType2.getSelectedItem();
				problemParameterName = (output2Type == OutputType.SirenArmingChanged ? "y " : "x ")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 2";
				val = Double.parseDouble(out2Duration.getText().replace(',', '.'));
				if (val < 0.01 || val > 180) {
					throw new Exception();
				}
			}

			if (Settings.deviceName.contains("STD-4G")) { //STD
				OutputType output3Type = (OutputType)cmbType3.getSelectedItem();
				OutputType output4Type = (OutputType)cmbType4.getSelectedItem();
				problemParameterName = (output3Type == OutputType.SirenArmingChanged ? "y " : "x ")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 3";
				val = Double.parseDouble(out3Duration.getText().replace(',', '.'));
				if (val < 0.01 || val > 180) {
					throw new Exception();
				}

				problemParameterName = (output4Type == OutputType.SirenArmingChanged ? "y " : "x ")+" "+MAIN.language.getText(ctrl.LanguageText.DlaWyjscia)+" 4";
				val = Double.parseDouble(out4Duration.getText().replace(',', '.'));
				if (val < 0.01 || val > 180) {
					throw new Exception();
				}
			}
		} catch (NumberFormatException e) {
			throw new Exception(MAIN.language.getText(ctrl.LanguageText.WartoscParametru)+" "+problemParameterName+" "+MAIN.language.getText(ctrl.LanguageText.PowinnaBycLiczba));
		} catch (Exception e) {
			String message = String.format("Out1 Impuls: %s ms (off: %s ms)\nOut1 Duration: %s ms\nType1: %s,Out1 Blocked: %s\nOut1 DisableClip: %s\n",
				    out1ImpulsDuration.getText(), out1ImpulsOffDuration.getText(), out1Duration.getText(),
				    ((OutputType) cmbType1.getSelectedItem()).name,
				    out1BlockedCheckBox.isSelected(), out1DisableClipCheckBox.isSelected());
			JOptionPane.showMessageDialog(null, message);
			
			String messageOut2 = String.format("Out2 Impuls: %s ms (off: %s ms)\nOut2 Duration: %s ms\nType2: %s\nOut2 Blocked: %s\nOut2 DisableClip: %s\n",
			    out2ImpulsDuration != null ? out2ImpulsDuration.getText() : "N/A",
			    out2ImpulsOffDuration != null ? out2ImpulsOffDuration.getText() : "N/A",
			    out2Duration != null ? out2Duration.getText() : "N/A",
			    (cmbType2 != null && cmbType2.getSelectedItem() != null) ? ((OutputType) cmbType2.getSelectedItem()).name : "N/A",
			    (out2BlockedCheckBox != null) ? out2BlockedCheckBox.isSelected() : "N/A",
			    (out2DisableClipCheckBox != null) ? out2DisableClipCheckBox.isSelected() : "N/A");

				JOptionPane.showMessageDialog(null, messageOut2);

			throw new Exception(MAIN.language.getText(ctrl.LanguageText.WartoscParametru)+" "+problemParameterName+" "+MAIN.language.getText(ctrl.LanguageText.PowinienZawieracSieWZakresie)+" 0,01s - 180s");
		}

		// Reached only after all checks pass, so parameters stay unchanged on any error.
		super.setParams();

		// Impulse times are stored in hundredths of a second, e.g. 0.25 s becomes 25 and 2.5 s
		// becomes 250. They are written only when validation parsed them.
		if (Parameter.SYS_FIRMWARE_REVISION.getValue() >= 150 && MAIN.isCA) {
			Parameter.OUT_IMPULSDURATION1.setValue((int)Math.round(out1ImpDur * 100));
			Parameter.OUT_IMPULSOFFDURATION1.setValue((int)Math.round(out1OffImpDur * 100));

			if (!Settings.deviceName.contains("STB-4G"))
			{
				Parameter.OUT_IMPULSDURATION2.setValue((int)Math.round(out2ImpDur * 100));
				Parameter.OUT_IMPULSOFFDURATION2.setValue((int)Math.round(out2OffImpDur * 100));
			}

			if (Settings.deviceName.contains("STD-4G")) { //STD
				Parameter.DIAL_OUT_IMPULSDURATION3.setValue((int)Math.round(out3ImpDur * 100));
				Parameter.DIAL_OUT_IMPULSOFFDURATION3.setValue((int)Math.round(out3OffImpDur * 100));

				Parameter.DIAL_OUT_IMPULSDURATION4.setValue((int)Math.round(out4ImpDur * 100));
				Parameter.DIAL_OUT_IMPULSOFFDURATION4.setValue((int)Math.round(out4OffImpDur * 100));
			}
		}

		// Same bit handling as in setParams: bits 8 and 9 are cleared and then set from the output
		// 1 and 2 check boxes.
		long blockingLines = Parameter.BLOCKED_LINES.getValue();
		
		blockingLines = blockingLines & 0xFFFFFCFFL;

		if (out1BlockedCheckBox.isSelected())
			blockingLines |= 1 << 8;

		if (!Settings.deviceName.contains("STB-4G"))
		{
			if (out2BlockedCheckBox.isSelected())
				blockingLines |= 1 << 9;
		}

		Parameter.BLOCKED_LINES.setValue(blockingLines);
		
		if (Settings.deviceName.contains("STD-4G")) {
			long blockingLines2 = Parameter.BLOCKED_LINES2.getValue();

			// Czyszczenie bitów 2 i 3 (0b00): 0xFFFFFFF3 = 11111111111111111111111111110011
			blockingLines2 &= 0xFFFFFFF3L; 

			// Ustawianie bitów: Bit2=Out3, Bit3=Out4
			if (out3BlockedCheckBox.isSelected())
				blockingLines2 |= (1L << 2); // Dodaje 100 (binarnie)

			if (out4BlockedCheckBox.isSelected())
				blockingLines2 |= (1L << 3); // Dodaje 1000 (binarnie)

			Parameter.BLOCKED_LINES2.setValue(blockingLines2);
		}
		
		// Same inversion as setParams: checked writes 0, unchecked writes 1.
		if (out1DisableClipCheckBox.isSelected())
			Parameter.LINE1_CLIP_BLOCKING.setValue(0);
		else
			Parameter.LINE1_CLIP_BLOCKING.setValue(1);
		
		if (!Settings.deviceName.contains("STB-4G"))
		{
			if (out2DisableClipCheckBox.isSelected())
				Parameter.LINE2_CLIP_BLOCKING.setValue(0);
			else
				Parameter.LINE2_CLIP_BLOCKING.setValue(1);
		}
		
		
		if (Settings.deviceName.contains("STD-4G")) { //STD
			if (out3DisableClipCheckBox.isSelected())
				Parameter.DIAL_LINE3_CLIP_BLOCKING.setValue(0);
			else
				Parameter.DIAL_LINE3_CLIP_BLOCKING.setValue(1);
		
			if (out4DisableClipCheckBox.isSelected())
				Parameter.DIAL_LINE4_CLIP_BLOCKING.setValue(0);
			else
				Parameter.DIAL_LINE4_CLIP_BLOCKING.setValue(1);
		}
	}

	/**
	 * Sets the blocking check boxes from bits 8 and 9 of BLOCKED_LINES and, for four outputs, from
	 * bits 2 and 3 of BLOCKED_LINES2.
	 */
	public void updateBlockedLines() {
		// BLOCKED_LINES is taken into a BitSet now, before the update is posted, so later changes
		// are not seen.
		final BitSet blocked = BitSet.valueOf(new long[] { Parameter.BLOCKED_LINES.getValue() });

		// The check boxes are set on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				out1BlockedCheckBox.setSelected(blocked.get(8));
				if (!Settings.deviceName.contains("STB-4G"))
				{
					out2BlockedCheckBox.setSelected(blocked.get(9));
				}
				
				// Unlike BLOCKED_LINES, this value is read only when the posted runnable runs.
				if (Settings.deviceName.contains("STD-4G"))
				{
					// Odczyt rejestru BLOCKED_LINES2, a nie BLOCKED_LINES
					BitSet blocked2 = BitSet.valueOf(new long[] { Parameter.BLOCKED_LINES2.getValue() });

					// Odczyt bitów: Bit2=Out3, Bit3=Out4
					out3BlockedCheckBox.setSelected(blocked2.get(2));
					out4BlockedCheckBox.setSelected(blocked2.get(3));
				}
			}
		});		
	}
	
	/**
	 * A parameter value of 1 shows as unchecked and any other value as checked, so 0 and 2 both
	 * check the box.
	 */
	public void updateClipCheckBoxes() {
		// The values for outputs 1 and 2 are read now; those for 3 and 4 are read later on the
		// event dispatch thread.
		final boolean line1ClipBlocking = Parameter.LINE1_CLIP_BLOCKING.getValue() == 1 ? false : true;
		final boolean line2ClipBlocking = Parameter.LINE2_CLIP_BLOCKING.getValue() == 1 ? false : true;
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				out1DisableClipCheckBox.setSelected(line1ClipBlocking);

				if (!Settings.deviceName.contains("STB-4G"))
					out2DisableClipCheckBox.setSelected(line2ClipBlocking);

				// The output 3 and 4 boxes exist only under this same device-name check.
				if (Settings.deviceName.contains("STD-4G")) //STD
				{
					out3DisableClipCheckBox.setSelected(Parameter.DIAL_LINE3_CLIP_BLOCKING.getValue() == 1 ? false : true);
					out4DisableClipCheckBox.setSelected(Parameter.DIAL_LINE4_CLIP_BLOCKING.getValue() == 1 ? false : true);		
				}
			}
		});
	}
}

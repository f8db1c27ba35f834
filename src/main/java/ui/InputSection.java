/*
 * Builds one row of an input-line panel, identified by a zero-based index. The row has a line-type
 * combo box bound to the per-line type parameter, a labeled field bound to the per-line delay
 * parameter, and check boxes driven by bit index of the BLOCKED_LINES and QUIET_LINES masks. In
 * read-only mode the row also shows a voltage field and a state field. update(boolean) rebuilds
 * lineStateStr from the current parameter values, and the state field's update() returns that
 * string. addTrackingLines and removeTrackingLines change the combo's item list at runtime,
 * running the change on the event dispatch thread.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rep.LineState;
import rep.LineType;
import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.ColoredCheckBox;
import ui.components.LabeledParamTextField;
import ui.components.ParamComboBox;
import ui.components.ParamTextField;
import ui.components.SubPanel;

import util.Common;
import util.XPrintF;

/**
 * One row per alarm input line; the index picks both the parameter slot, via Parameter.offset, and
 * the bit in each line mask.
 */
public class InputSection extends AbstractParamPanel{
    public static int VOLTAGE_TXT_WIDTH = 40;
    public static int STATE_TXT_WIDTH = 65;

    ParamComboBox<LineType> cmbMode;
    ParamTextField txtSens;
    Label lblSens;
    Label lblTimeout;
    ColoredCheckBox blockingCheckBox;
    ColoredCheckBox silentCheckBox;
    /**
     * Zero-based line position; it is the offset passed to Parameter.offset and the bit tested in
     * BLOCKED_LINES, QUIET_LINES and SILENCED_MASK.
     */
    int index;
    /**
     * Fixed at construction; it decides which widgets are built and whether update(boolean)
     * composes a state text.
     */
    boolean editable;
    /**
     * Written by update(boolean) and returned by the state field's update() override, so it only
     * holds text in read-only rows.
     */
    String lineStateStr;
    JLabel lbl;
    /**
     * Label whose text follows the combo selection, so one label serves both the sensitivity and
     * the countdown meaning of the delay field.
     */
    class Label extends JLabel{
        Label(String txt, int c) {
            super(txt, c);
        }
        /**
         * The six timed line types give the LanguageText.Odliczanie text and any other type gives
         * LanguageText.Czulosc, both with a trailing colon; the text is set from a Runnable handed
         * to Common.runOnEDT.
         */
        void update(){
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    final int lineType = ((LineType) cmbMode.getSelectedItem()).code;
                    if (lineType == LineType.Timed_NO.code || lineType == LineType.Timed_NC.code || lineType == LineType.Timed_1EOL_NC.code ||
                            lineType == LineType.Timed_1EOL_NO.code || lineType == LineType.Timed_2EOL_NC.code || lineType == LineType.Timed_2EOL_NO.code)
                        setText(MAIN.language.getText(LanguageText.Odliczanie) + ":");
                    else setText(MAIN.language.getText(LanguageText.Czulosc) + ":");
                }
            };
            Common.runOnEDT(r);
        }
    }
    static List<JLabel> list1 = new ArrayList<>();
    /**
     * idx is zero-based and the visible number is idx+1, so idx 0 is shown as " 1: ".
     */
    public InputSection(final int idx, final boolean editable){
        super();
        this.editable = editable;
        index = idx;
        final int bigGap = 6;
        JPanel secPanel;
        add(secPanel = new JPanel(new BorderLayout()));
        Box box;
        secPanel.add(box = Box.createHorizontalBox(), BorderLayout.NORTH);
        box.add(lbl = new JLabel(String.format(" %d: ", idx+1), JLabel.RIGHT));
        box.add(Box.createHorizontalStrut(5));
        // Items come from LineType.selectableValues(index), so different rows may offer different
        // types; the combo is bound to the type parameter of this line.
        cmbMode = new ParamComboBox<LineType>(LineType.selectableValues(index), Parameter.offset(Parameter.ADC_LINE_0_TYPE, index)){
            @Override
            public Insets getInsets() {
                // Read-only combos get a 5-pixel left inset; editable ones get none.
                if (!editable) return new Insets(0, 5, 0, 0);
                return new Insets(0,0,0,0);
            }
        };
        // Read-only rows add LineType.Unknown as an extra item and take the arrow button off the
        // combo.
        if (!editable){
            cmbMode.addItem(LineType.Unknown);
            Common.removeButtonFromCmb(cmbMode);
        }
        cmbMode.setEditable(false);
        cmbMode.setEnabled(editable);
        if (MAIN.isCA && idx == 2 && LineType.isArmingLine(Parameter.ADC_LINE_0_TYPE.value)){
            for (final LineType type : LineType.values()){
                if (LineType.isTrackingLine(type)) cmbMode.addItem(type);
            }
        }
        // Each selection change retitles lblSens to match the chosen type.
        cmbMode.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                lblSens.update();
            }
        });
        box.add(cmbMode);
        box.add(Box.createHorizontalStrut(bigGap));
        box.add(lblSens = new Label(MAIN.language.getText(LanguageText.Czulosc), JLabel.RIGHT));
        // lblTimeout is only used to size lblSens to the wider of the two texts and then stays
        // hidden; lblSens swaps its own text instead.
        lblTimeout = new Label(MAIN.language.getText(LanguageText.Odliczanie), JLabel.RIGHT);
        Common.syncWidth(Arrays.asList(new Label[]{lblSens, lblTimeout}), MAIN.dimH);
        lblTimeout.setVisible(false);
        box.add(Box.createHorizontalStrut(5));
        // txtSens is the inner field of this labeled field, and it is the one that gets the Enter
        // and focus handling below.
        final LabeledParamTextField labeledParamTextField = new LabeledParamTextField(Parameter.offset(Parameter.ADC_LINE_0_DELAY_DS, index), editable);
        box.add(labeledParamTextField);
        txtSens = labeledParamTextField.getParamTextField();
        box.add(Box.createHorizontalStrut(25));
        // The override re-reads BLOCKED_LINES after the base colour update and ticks the box from
        // this row's bit; for example, a mask of 5 (binary 101) ticks rows 0 and 2.
        box.add(blockingCheckBox = new ColoredCheckBox(Parameter.BLOCKED_LINES, MAIN.language.getText(LanguageText.Blokowanie)){
            @Override
            public void updateColor() {
                super.updateColor();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // The bit is only read when the Runnable is on the event dispatch thread;
                        // otherwise it logs "NOT EDT!" and leaves the box as it was.
                        if (!SwingUtilities.isEventDispatchThread()) {
                            XPrintF.xprintfn("NOT EDT!");
                            return;
                        }
                        // BitSet.valueOf on a one-element long array maps bit i of the value to
                        // index i, so only the low 64 bits are seen.
                        final BitSet lineBlocked = BitSet.valueOf(new long[]{Parameter.BLOCKED_LINES.getValue()});
                        blockingCheckBox.setSelected(lineBlocked.get(index));
                    }
                };
                Common.runOnEDT(r);
            }
        });
        // Called once so the box shows the mask's current state before any later update.
        blockingCheckBox.updateColor();
        box.add(new JLabel(MAIN.language.getText(LanguageText.Blokowanie)));
        box.add(Box.createHorizontalStrut(25));
        // Same scheme as the blocking box, but over QUIET_LINES; the box is always built so
        // isQuiet works, yet it is only placed in the row in the CA build.
        silentCheckBox = new ColoredCheckBox(Parameter.QUIET_LINES, ""){
            @Override
            public void updateColor() {
                super.updateColor();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        if (!SwingUtilities.isEventDispatchThread()) {
                            XPrintF.xprintfn("NOT EDT!");
                            return;
                        }
                        final BitSet lineQuiet = BitSet.valueOf(new long[]{Parameter.QUIET_LINES.value});
                        silentCheckBox.setSelected(lineQuiet.get(index));
                    }
                };
                Common.runOnEDT(r);
            }
        };
        if (MAIN.isCA) {
            box.add(silentCheckBox);
            silentCheckBox.updateColor();
            box.add(new JLabel(MAIN.language.getText(LanguageText.LiniaCicha)));
            box.add(Box.createHorizontalStrut(10));
        }
        blockingCheckBox.setEnabled(editable);
        silentCheckBox.setEnabled(editable);
        // Black text is set after setEnabled, so disabled boxes in read-only rows use the same
        // text colour as enabled ones.
        blockingCheckBox.setForeground(Color.BLACK);
        silentCheckBox.setForeground(Color.BLACK);

        if (editable) {
            // Enter in the field moves focus on, like Tab
            final ActionListener al = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A Robot sends a Tab press and release so Enter moves focus like Tab; if the
                    // Robot cannot be created, the stack trace is printed and focus stays put.
                    Robot bot = null;
                    try {
                        bot = new Robot();
                        bot.keyPress(KeyEvent.VK_TAB);
                        bot.keyRelease(KeyEvent.VK_TAB);
                    } catch (AWTException e1) {
                        e1.printStackTrace();
                    }
                }
            };
            txtSens.addActionListener(al);
            // Select-all is deferred with invokeLater so it runs after focus handling has
            // finished. The listener is also attached to cmbMode, but it only acts when txtSens
            // gains focus.
            FocusListener fl = new FocusListener() {
                @Override
                public void focusGained(FocusEvent event) {
                    if (event.getComponent() == txtSens) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                txtSens.selectAll();
                            }
                        });
                    }
                }
                @Override
                public void focusLost(FocusEvent event) {}
            };
            txtSens.addFocusListener(fl);
            cmbMode.addFocusListener(fl);
        }
        else{
            // Read-only rows add the voltage reading and the state field after the delay field.
            box.add(Box.createHorizontalStrut(bigGap));
            box.add(new JLabel(MAIN.language.getText(LanguageText.Napiecie)+":", JLabel.RIGHT));
            box.add(new LabeledParamTextField(Parameter.offset(Parameter.ADC_LINE_0_VOLTAGE_M_V, index), editable));
            box.add(Box.createHorizontalStrut(15));
            box.add(new JLabel(MAIN.language.getText(LanguageText.Stan)+":", JLabel.RIGHT));
            // The override returns lineStateStr in place of the raw condition code, so the field
            // shows the text built in update(boolean); 40 is passed to SubPanel.
            SubPanel subPanel = new SubPanel(new ParamTextField(Parameter.offset(Parameter.ADC_ALARM_LINE_0_CURR_COND_TYPE, index)){
                @Override
                public String update() {
                    return lineStateStr;
                }
            }, 40);
            box.add(subPanel);

            Common.setEditableForAllTextFields(editable, this);
        }
    }

    /**
     * Returns the current text of the delay field, typed or not yet stored.
     */
    public String getTxtSensText(){
        return txtSens.getText();
    }

    /**
     * Tracking types are gathered in enum order, because LinkedHashSet keeps insertion order, and
     * any type already in the combo is dropped. So a second call adds nothing. The filtering runs
     * on the calling thread, while the items are appended on the event dispatch thread: directly
     * if already there, otherwise through invokeLater.
     */
    public void addTrackingLines(){
        final LinkedHashSet<LineType> typesToAdd = new LinkedHashSet<>();
        for (final LineType type : LineType.values()){
            if (LineType.isTrackingLine(type)) typesToAdd.add(type);
        }
        for (int i = 0; i < cmbMode.getItemCount(); i++){
            if (typesToAdd.contains(cmbMode.getItemAt(i))) typesToAdd.remove(cmbMode.getItemAt(i));
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (final LineType type : typesToAdd){
                    cmbMode.addItem(type);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeLater(r);
    }


    /**
     * Removal walks the items from last to first, so removing index i does not shift the items
     * still to be checked. After each removal, a selection that is still a tracking type is reset
     * to item 0.
     */
    public void removeTrackingLines(){
        final HashSet<LineType> typesToRemove = new HashSet<>();
        for (final LineType type : LineType.values()){
            if (LineType.isTrackingLine(type)) typesToRemove.add(type);
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (int i = cmbMode.getItemCount()-1; i>= 0; i--){
                    if (typesToRemove.contains(cmbMode.getItemAt(i))){
                        cmbMode.removeItemAt(i);
                        final LineType selectedLineType = (LineType) cmbMode.getSelectedItem();
                        if (selectedLineType == LineType.Tracking_NC || selectedLineType == LineType.Tracking_NC_1EOL || selectedLineType == LineType.Tracking_NC_2EOL ||
                            selectedLineType == LineType.Tracking_NO || selectedLineType == LineType.Tracking_NO_1EOL || selectedLineType == LineType.Tracking_NO_2EOL) cmbMode.setSelectedIndex(0);
                    }
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeLater(r);
    }

    @Override
    public void update(boolean valid){
        // The line type comes from the parameter, not from the combo, so the text follows the
        // stored value.
        final int lineType = (int) Parameter.offset(Parameter.ADC_LINE_0_TYPE, index).value;
        if (!editable) {
            final int lineState = (int) Parameter.offset(Parameter.ADC_ALARM_LINE_0_CURR_COND_TYPE, index).value;
                if (LineType.isArmingLine(lineType)) {
                    if (Parameter.SYS_ARMED.value == 1) {
                        lineStateStr = MAIN.language.getText(LanguageText.SYSTEM_ARMED)+ " (" + LineState.get(lineState).name + ")";
                    } else if (Parameter.SYS_ARMING.value == 1) {
                        // Remaining arming time is TIMER_S minus the trigger time, clamped at 0;
                        // for example, 130 and 100 give 30, shown as " (30/<delay>s)" with
                        // SYS_ARMING_DELAY_S as the delay.
                        final long rem = Math.max(0, Parameter.TIMER_S.value - Parameter.SYS_ARMING_TRIG_TIME_S.value);
                        lineStateStr = String.format(MAIN.language.getText(LanguageText.Uzbrajanie) +" (%d/%ds)", rem, Parameter.SYS_ARMING_DELAY_S.value);
                    } else {
                        // While disarmed, an Inactive 2EOL arming line adds the open or closed
                        // suffix before the closing parenthesis.
                        lineStateStr = MAIN.language.getText(LanguageText.SYSTEM_DISARMED) + " ("+ LineState.get(lineState).name;
                        if (LineState.get(lineState) == LineState.Inactive){
                            if (LineType.get(lineType) == LineType.Arming_NO_2EOL) lineStateStr += ", 2EOL "+MAIN.language.getText(LanguageText.otwarte);
                            if (LineType.get(lineType) == LineType.Arming_NC_2EOL) lineStateStr += ", 2EOL "+MAIN.language.getText(LanguageText.zamkniety);
                        }
                        lineStateStr += ")";
                    }
                } else if (LineType.isArmingLine(Parameter.ADC_LINE_0_TYPE.value) && Parameter.SYS_ARMED.value == 0 &&
                (!LineType.isTimedLine(lineType)) && (!LineType.isTrackingLine(lineType))) {
                    // 24h lines get no disarmed prefix and, at the end of this branch, no closing
                    // parenthesis, so their text is just the state name plus any 2EOL suffix.
                    lineStateStr = (LineType.is24hLine(lineType) ? "" : MAIN.language.getText(LanguageText.SYSTEM_DISARMED) + " (") + LineState.get(lineState).name;
                    if ((LineType.get(lineType) == LineType._2EOL_NO || LineType.get(lineType) == LineType.Alarm24H_NO_2EOL) && LineState.get(lineState) == LineState.Inactive) {
                        lineStateStr += ", 2EOL " + MAIN.language.getText(LanguageText.otwarte);
                    }
                    if ((LineType.get(lineType) == LineType._2EOL_NC || LineType.get(lineType) == LineType.Alarm24H_NC_2EOL) && LineState.get(lineState) == LineState.Inactive) {
                        lineStateStr += ", 2EOL " + MAIN.language.getText(LanguageText.zamkniety);
                    }
                    if (!LineType.is24hLine(lineType)) lineStateStr += ")";
                } else if (LineType.isArmingLine(Parameter.ADC_LINE_0_TYPE.value) && Parameter.SYS_ARMED.value == 1 && index == 1 && lineType < LineType.Timed_NO.code && Parameter.SYS_ENTERING.value == 1) {
                    // The entry countdown shows TIMER_S minus SYS_ENTRY_TRIG_TIME_S against
                    // SYS_DISARMING_DELAY_S.
                    lineStateStr = String.format(MAIN.language.getText(LanguageText.czasnNaWejście) + " (%d/%ds)", Parameter.TIMER_S.value - Parameter.SYS_ENTRY_TRIG_TIME_S.value, Parameter.SYS_DISARMING_DELAY_S.value);
                } else if (LineType.isTimedLine(lineType)) {
                    // A timeout value of 1 selects the LanguageText.AktywneCzasUplyna text; any
                    // other value selects LanguageText.Czuwanie.
                    long timeout = Parameter.offset(Parameter.ADC_ALARM_LINE_0_TIMEOUT_B, index).value;
                    // Seconds since this line's reset, clamped at 0; for example, TIMER_S 50 and a
                    // reset time of 45 give " (5s)".
                    final long time = Math.max(0, Parameter.TIMER_S.value - Parameter.offset(Parameter.ADC_ALARM_LINE_0_RESET_S, index).value);
                    lineStateStr = "";
                    if (LineType.isArmingLine(Parameter.ADC_LINE_0_TYPE.value)) {
                        lineStateStr = String.format("%s", Parameter.SYS_ARMED.value == 0 ? MAIN.language.getText(LanguageText.SYSTEM_DISARMED) + " (" : MAIN.language.getText(LanguageText.SYSTEM_ARMED) + " (");
                    }
                    // In state Alarm5 or Alarm6 the state name replaces the timeout wording, but
                    // the elapsed seconds are still appended.
                    if (LineState.get(lineState) == LineState.Alarm5 || LineState.get(lineState) == LineState.Alarm6)
                        lineStateStr += LineState.get(lineState).name + String.format(" (%ds)", time);
                    else
                        lineStateStr += String.format("%s", timeout == 1 ? MAIN.language.getText(LanguageText.AktywneCzasUplyna) : MAIN.language.getText(LanguageText.Czuwanie)) + String.format(" (%ds)", time);
                    if (LineType.isArmingLine(Parameter.ADC_LINE_0_TYPE.value)) lineStateStr += ")";
                } else if (LineType.isTrackingLine(lineType)) {
                    if (LineType.isArmingLine(Parameter.ADC_LINE_0_TYPE.value)) {
                        lineStateStr = String.format("%s (%s", Parameter.SYS_ARMED.value == 0 ? MAIN.language.getText(LanguageText.SYSTEM_DISARMED) + " " : MAIN.language.getText(LanguageText.SYSTEM_ARMED) + " ", LineState.get(lineState).name);
                    if (LineType.get(lineType) == LineType.Tracking_NO_2EOL && LineState.get(lineState) == LineState.Inactive)
                        lineStateStr += ", 2EOL " + MAIN.language.getText(LanguageText.otwarte);
                    if (LineType.get(lineType) == LineType.Tracking_NC_2EOL && LineState.get(lineState) == LineState.Inactive)
                        lineStateStr += ", 2EOL " + MAIN.language.getText(LanguageText.zamkniety);
                        lineStateStr += ")";
                        // Armed and entering replaces the whole tracking text with the entry
                        // countdown, dropping the state name built just above.
                        if (Parameter.SYS_ARMED.value == 1 && Parameter.SYS_ENTERING.value == 1) {
                            lineStateStr = String.format(MAIN.language.getText(LanguageText.czasnNaWejście) + " (%d/%ds)", Parameter.TIMER_S.value - Parameter.SYS_ENTRY_TRIG_TIME_S.value, Parameter.SYS_DISARMING_DELAY_S.value);
                        }
                    } else lineStateStr = LineState.get(lineState).name;
                } else {
                    if (LineType.isArmingLine(Parameter.ADC_LINE_0_TYPE.value) && !LineType.is24hLine(lineType)) {
                        lineStateStr = String.format("%s (%s", Parameter.SYS_ARMED.value == 0 ? MAIN.language.getText(LanguageText.SYSTEM_DISARMED) + " " : MAIN.language.getText(LanguageText.SYSTEM_ARMED) + " ", LineState.get(lineState).name);
                    } else lineStateStr = LineState.get(lineState).name;
                    if ((LineType.get(lineType) == LineType._2EOL_NO || LineType.get(lineType) == LineType.Alarm24H_NO_2EOL) && LineState.get(lineState) == LineState.Inactive) {
                        lineStateStr += ", 2EOL " + MAIN.language.getText(LanguageText.otwarte);
                    }
                    if ((LineType.get(lineType) == LineType._2EOL_NC || LineType.get(lineType) == LineType.Alarm24H_NC_2EOL) && LineState.get(lineState) == LineState.Inactive) {
                        lineStateStr += ", 2EOL " + MAIN.language.getText(LanguageText.zamkniety);
                    }

                    if (LineType.isArmingLine(Parameter.ADC_LINE_0_TYPE.value) && !LineType.is24hLine(lineType)) lineStateStr += ")";
            }
        }
        // A set bit for this row in SILENCED_MASK appends the LanguageText.Zablokowana suffix;
        // this also runs for editable rows.
        final BitSet lineStatus = BitSet.valueOf(new long[]{Parameter.SILENCED_MASK.value});
        if (lineStatus.get(index)) {
            lineStateStr += " (" + MAIN.language.getText(LanguageText.Zablokowana) + ")";
        }
        if (lineStatus.get(14) && index == 0) {
            lineStateStr += " (" + MAIN.language.getText(LanguageText.Zablokowana) + ")";
        }
        // Type code 0 replaces everything built above, suffixes included, with the
        // LanguageText.Wylaczona text.
        if (lineType == 0) lineStateStr = MAIN.language.getText(LanguageText.Wylaczona);
        // lineStateStr is fully set before the call to super.update(valid).
        super.update(valid);
        // On invalid data the label is not retitled and keeps its previous text.
        if (!valid) return;
        lblSens.update();
    }

    public ParamComboBox<LineType> getCmbMode() {
        return cmbMode;
    }
    public int getInputSectionOrdinal(){
        return index;
    }

    /**
     * Reports the check box, which reflects the mask as of its last colour update rather than a
     * fresh read of BLOCKED_LINES.
     */
    public boolean isBlocking(){
        return blockingCheckBox.isSelected();
    }
    /**
     * Works in every build, because the quiet box is always created even when it is not placed in
     * the row.
     */
    public boolean isQuiet(){
        return silentCheckBox.isSelected();
    }
}

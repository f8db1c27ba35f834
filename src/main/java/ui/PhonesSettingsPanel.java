/*
 * Builds the phone-settings screen of a device parameter editor and moves values between its Swing
 * controls and the shared Parameter values. A read-only instance shows the current values plus two
 * buttons: Read runs a device read task behind a wait dialog, and Edit opens a dialog holding a
 * second, editable instance of the same panel. SettingsPanel lays out the base-station SMS
 * numbers, programming numbers, periodic-test switches and one UserPhonePanel per user, and each
 * user row packs its group membership and output-control flag into bits of shared words. Writing
 * back goes through setParams or setParamsValues, which first validate every phone field, then
 * fold checkbox states into OPTIONS_WORD and P_EXTTESTS bits before the base class applies the
 * rest. Reading back goes through update and the checkbox updateColor overrides, which decode the
 * same bits on the event dispatch thread.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.ColoredCheckBox;
import ui.components.GenericParamEditDialog;
import ui.components.Label;
import ui.components.ParamComboBox;
import ui.components.ParamTextField;

import util.C;
import util.Common;
import util.RShelper;

@SuppressWarnings("serial")
public class PhonesSettingsPanel extends AbstractParamPanel {

    /**
     * Frame owner handed on to the edit dialog and to the editable copy of this panel that the
     * Edit action builds.
     */
    final MAIN main;
    /**
     * True for the instance shown inside the edit dialog; false for the read-only view, which is
     * the only one that gets the Read and Edit buttons and has its text fields made non-editable.
     */
    final boolean editable;

    // top panel
    public SettingsPanel settingsPanel;

    /**
     * One action type serves both buttons; actionPerformed tells them apart by comparing itself
     * with the actionEdit and actionRead fields, so any other instance does nothing when fired.
     */
    public class ButtonAction extends AbstractAction {

        int idxTog;
        public ButtonAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {

            // Editing needs a live device link; without it the user gets an error message and no
            // dialog opens.
            if(this == actionEdit) {
                if(!MAIN.get().isConnected()) {
                    JOptionPane.showMessageDialog(MAIN.frame,
                            MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem),
                            MAIN.language.getText(LanguageText.Blad),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The dialog gets a fresh PhonesSettingsPanel built with editable true, so the
                // read-only view and the editor are separate instances over the same Parameter
                // values; building it also clears the static llist, so later label width syncing
                // follows the editor's labels.
                GenericParamEditDialog dialog = new GenericParamEditDialog(
                        main,
                        MAIN.language.getText(LanguageText.ZmianaUstawienTelefonow),
                        new PhonesSettingsPanel(main, true));
                dialog.setVisible(true);
            } else if(this == actionRead) {
                // The read runs inside the PleaseWaitDialog; any exception from the task is shown
                // as a read-communication error instead of propagating.
                Runnable r = new Runnable() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void run() {
                        try {
                            Common.executeTask(new ComParamTask(TaskId.READ_PHONES_SETTINGS));
                            RShelper.printfRS("RSDEBUG P_EXTTESTS: "+Parameter.P_EXTTESTS.value);
                        } catch (Exception e) {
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
     * Number of user rows; user indexes run 0 to 9, which also bounds the bits used in the group
     * map and in CLIENTACCESS.
     */
    public final static int USER_CNT = 10;
    /**
     * Groups per user; with 10 bits per group, the group map uses bits 0 through 29.
     */
    public final static int GROUP_NUMBER = 3;

    /**
     * One row for a single user: phone number field, group checkboxes and an output-control
     * checkbox, each tied to a bit chosen by userIdx.
     */
    public class UserPhonePanel extends AbstractParamPanel {

        int userIdx;
        boolean editable;
        /**
         * Indexed by group number 0 to 2; entry i shows bit userIdx + 10*i of the group map.
         */
        ColoredCheckBox[] chkGroup;
        ColoredCheckBox outputControll;

        public UserPhonePanel(int userIdx, boolean editable) {
            super(new FlowLayout());

            this.userIdx = userIdx;
            this.editable = editable;

            setBorder(Common.NegativeBorder(5, 5));

            Box box;
            add(box = Box.createHorizontalBox());

            // label
            JLabel l;
            box.add(l = new JLabel(String.format(MAIN.language.getText(LanguageText.Uzytkownik)+" %d:", userIdx+1)));

            // Mnemonics follow the displayed number: users 0 to 8 get keys '1' to '9', and user 9,
            // shown as 10, gets '0'.
            if(userIdx<9) {
                l.setDisplayedMnemonic('1'+userIdx);
            } else {
                l.setDisplayedMnemonic('0');
            }

            // llist is static and is cleared whenever a PhonesSettingsPanel is built, so it holds
            // the labels of the latest panel instance only. They are all widened together by
            // syncWidth.
            llist.add(l);

            // Called after each add, so each new row re-syncs all labels collected so far; once
            // the tenth row is built every label shares one width, with height MAIN.dimH.
            Common.syncWidth(llist, MAIN.dimH);

            // text field
            box.add(Box.createHorizontalStrut(5));
            ParamTextField txt;
            // Each user's number is the parameter userIdx steps after MODEM_PHONE_USER_0.
            box.add(txt = new ParamTextField(Parameter.offset(Parameter.MODEM_PHONE_USER_0, userIdx)));
            l.setLabelFor(txt);
            txt.setColumns(14);
            // Keeps the column-based width plus a 4 pixel margin but forces the height to the
            // shared row height MAIN.dimH.
            txt.setPreferredSize(new Dimension(txt.getPreferredSize().width+4, MAIN.dimH));

            // groups
            box.add(Box.createHorizontalStrut(15));
            box.add(new JLabel(String.format(MAIN.language.getText(LanguageText.PrzynalezyDoGrup), userIdx), JLabel.RIGHT));
            box.add(Box.createHorizontalStrut(5));

            chkGroup = new ColoredCheckBox[GROUP_NUMBER];
            for(int i=0;i<GROUP_NUMBER;++i) {
                box.add(Box.createHorizontalStrut(5));
                box.add(new JLabel(String.format(" %d: ", i+1)));
                // All three checkboxes bind to the one MODEM_PHONE_TO_GROUP_MAP parameter; the
                // override re-derives every group box of this row from the map whenever any one of
                // them refreshes its colour, so the stored bit, not the last click, decides the
                // shown state.
                box.add(chkGroup[i] = new ColoredCheckBox(Parameter.MODEM_PHONE_TO_GROUP_MAP, ""){
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public void updateColor() {
                        super.updateColor();
                        C.R r = new C.R() {
                            @SuppressWarnings("synthetic-access")
                            @Override
                            public void run() {
                                for(int i=0; i<GROUP_NUMBER;++i) {
                                    chkGroup[i].setSelected(decodeUserToGroupMap(Parameter.MODEM_PHONE_TO_GROUP_MAP.value, userIdx, i));
                                }
                            }
                        };
                        Common.runOnEDT(r);
                    }
                });
                chkGroup[i].setEnabled(editable);
            }

            // output controll bits
            box.add(Box.createHorizontalStrut(15));
            box.add(new JLabel(MAIN.language.getText(LanguageText.SterowanieWyjsciami)+": "));
            // Bound to CLIENTACCESS, where bit userIdx is this user's output-control flag; the
            // refresh decodes that bit on the EDT.
            box.add(outputControll = new ColoredCheckBox(Parameter.CLIENTACCESS, "") {
                @Override
                public void updateColor() {
                    super.updateColor();
                    C.R r = new C.R() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void run() {
                            final BitSet bitset = BitSet.valueOf(new long[] {Parameter.CLIENTACCESS
                                    .getValue()});
                            outputControll.setSelected(bitset.get(userIdx));
                        }
                    };
                    Common.runOnEDT(r);
                }
            });
            outputControll.setEnabled(editable);

            // In the read-only view the phone field stays visible but cannot be typed into.
            if(!editable) {
                Common.setEditableForAllTextFields(false, this);
            }
        }

        /**
         * Sets or clears bit user + 10*group in word and keeps only the low 32 bits. Example: user
         * 3, group 2 gives bit 23, mask 0x800000; with state true a word of 0 becomes 0x800000,
         * with state false bit 23 is cleared and all other bits are kept.
         */
        public long encodeUserToGroupMap(long word, int user, int group, boolean state) {
            long mask = 0xFFFFFFFFL & (1L<<user<<(10*group));
            if(state) {
                word |= mask;
            } else {
                word &= (~mask);
            }
            word &= 0xFFFFFFFFL;
            return word;
        }

        /**
         * Tests the same bit that encodeUserToGroupMap writes, bit user + 10*group; for user 9,
         * group 0 that is bit 9.
         */
        public boolean decodeUserToGroupMap(long word, int user, int group) {
            long mask = 1L<<user<<(10*group);
            if((word & mask) != 0) {
                return true;
            }
            return false;
        }

        /**
         * Rewrites this user's three group bits and its CLIENTACCESS bit while holding
         * Parameter.ParameterMutex, leaving other users' bits as they were, so this
         * read-modify-write of the shared words does not interleave with other code holding the
         * mutex.
         */
        @Override
        public void setParams() {
            super.setParams();
            synchronized (Parameter.ParameterMutex) {
                for(int gr=0; gr<GROUP_NUMBER;++gr) {
                    Parameter.MODEM_PHONE_TO_GROUP_MAP.value = 
                            encodeUserToGroupMap(Parameter.MODEM_PHONE_TO_GROUP_MAP.value,
                                    userIdx, gr, chkGroup[gr].isSelected());
                }

                // BitSet.valueOf over one long exposes bits 0 to 63 of CLIENTACCESS, so the user
                // index is used directly as the bit number.
                final BitSet bitset = BitSet.valueOf(new long[] {Parameter.CLIENTACCESS
                        .getValue()});

                if (outputControll.isSelected()) {
                    bitset.set(userIdx);
                } else {
                    bitset.clear(userIdx);
                }
                // BitSet.toLongArray returns an empty array when no bit is set, so indexing it
                // would throw; that case writes 0 instead. Example: CLIENTACCESS 0x4 with user 2
                // unticked leaves no bits, giving an empty array and value 0.
                if(bitset.toLongArray().length>0){
                    Parameter.CLIENTACCESS.value = bitset.toLongArray()[0];
                } else {
                    Parameter.CLIENTACCESS.value = 0;
                }
            }
        }

        /**
         * Besides this row's own checkboxes, the refresh also sets the outer panel's confirmation
         * and periodic-test boxes, so each of the ten rows repeats that work; those outer fields
         * must be assigned before update runs.
         */
        @Override
        public void update(boolean valid) {
            super.update(valid);
            C.R r = new C.R() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void run() {
                        for(int i=0; i<GROUP_NUMBER;++i) {
                            chkGroup[i].setSelected(decodeUserToGroupMap(Parameter.MODEM_PHONE_TO_GROUP_MAP.value, userIdx, i));
                        }
                        final BitSet bitset = BitSet.valueOf(new long[] { Parameter.CLIENTACCESS
                                .getValue() });
                        outputControll.setSelected(bitset.get(userIdx));

                    // Bit 0x80 of OPTIONS_WORD is stored inverted: the box shows ticked when the
                    // bit is clear.
                    final boolean blockingConfirmation = (Parameter.OPTIONS_WORD.value
                            & 0x80L) != 0;
                    blockingClientConfirmation.setSelected(!blockingConfirmation);

                    // P_EXTTESTS bit 1 drives allNumberSMSTEST, bit 2 allNumberCallTEST and bit 4
                    // allNumberProgTEST, the same bits setParamsValues writes.
                    final boolean stateSMS = (Parameter.P_EXTTESTS.value & (long) 1) != 0;
                    allNumberSMSTEST.setSelected(stateSMS);
                    final boolean stateCall = (Parameter.P_EXTTESTS.value & (long) 2) != 0;
                    allNumberCallTEST.setSelected(stateCall);
                    final boolean stateProg = (Parameter.P_EXTTESTS.value & (long) 4) != 0;
                    allNumberProgTEST.setSelected(stateProg);
                }
            };
            Common.runOnEDT(r);
        }

        /**
         * Sets every group box of this row to the row's editable flag; the outer update calls it
         * only for the read-only view, where that flag is false.
         */
        public void disableGroup() {
            for(int i=0; i<GROUP_NUMBER;++i) {
                chkGroup[i].setEnabled(editable);
            }
        }
    }

    /**
     * Filled by SettingsPanel's constructor, one entry per user index.
     */
    UserPhonePanel[] userPanel = new UserPhonePanel[USER_CNT];

    JCheckBox blockingClientConfirmation;

    JCheckBox allNumberCallTEST;
    JCheckBox allNumberSMSTEST;
    JCheckBox allNumberProgTEST;

    public SettingsPanel settingsPanelRad;

    /**
     * Accepts an empty field or a '+' followed by 6 to 13 digits; components other than
     * ParamTextField always pass. Example: '+48123456789' has 11 digits after '+' and passes,
     * '48123456789' fails for lacking '+', and '+12345' fails with only 5 digits.
     */
    private InputVerifier inputVerifier = new InputVerifier() {
        @Override
        public boolean verify(JComponent input) {
            if (input instanceof ParamTextField) {
                final ParamTextField ptf = (ParamTextField) input;
                final String text = ptf.getText();
                if (text.length() == 0) {
                    return true;
                }
                if (text.charAt(0) != '+') {
                    return false;
                } else {
                    final String s = text.substring(1);
                    if (s.length() > 13 || s.length() < 6) {
                        return false;
                    }
                    // Bytes come from the platform encoding; any character outside ASCII turns
                    // into byte values that are not '0' to '9', so it fails the check.
                    final byte[] bytes = s.getBytes();
                    for (final byte b : bytes) {
                        if (!Character.isDigit(b)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return true;
        }
    };

    /**
     * Both actions are matched by identity in ButtonAction.actionPerformed.
     */
    public ButtonAction actionRead = new ButtonAction(MAIN.language.getText(LanguageText.OdczytUstawienia));
    public ButtonAction actionEdit = new ButtonAction(MAIN.language.getText(LanguageText.ZmienUstawienia));

    Label lbl;
    Label lbl1;
    Label lbl2;

    /**
     * Main content: a left column with base-station SMS numbers, programming numbers and
     * periodic-test switches; a right column with the user rows and the confirmation switch.
     */
    public class SettingsPanel extends AbstractParamPanel {
        ParamTextField txtPhoneId;
        ParamTextField txtPhoneSMS1;
        ParamTextField txtPhoneSMS2;
        ParamTextField txtPhoneClient;

        ParamTextField txtServer1IP;
        ParamTextField txtServer1Port;

        ParamTextField txtServer2IP;
        ParamTextField txtServer2Port;

        ParamTextField txtProgServer1IP;
        ParamTextField txtProgServer1Port;

        ParamTextField txtProgramPhone1;
        ParamTextField txtProgramPhone2;
        ParamTextField txtProgramPhone3;

        final boolean debug = true;

        ParamTextField txtAccAlarmDelay;
        ParamTextField txtTestRepeatTime;

        ParamComboBox<String> cmbHiddenTestFreq;

        boolean editable;
        public static final boolean DRAW_DEBUG_BORDERS = false;

        /**
         * Adds a left-aligned field with an optional trailing label as the next grid cell and
         * returns the field so the caller can attach its label; the field's enabled state follows
         * this panel's editable flag.
         */
        private ParamTextField addPPanel(JPanel cont, Parameter param, int cols, String label) {

            JPanel p;
            cont.add(p = new JPanel(new BorderLayout()));
            ParamTextField txt;
            Box box = Box.createHorizontalBox();
            p.add(box, BorderLayout.WEST);
            box.add(txt = new ParamTextField(param));
            txt.setColumns(cols);
            txt.setEnabled(editable);
            box.add(Box.createHorizontalStrut(5));
            if(label!=null) box.add(new JLabel(label));
            return txt;
        }

        private ParamTextField addPPanel(JPanel cont, Parameter param, int cols) {
            return addPPanel(cont, param, cols, null);
        }

        public JPanel phoneBasePanel;

        /**
         * Sets the base phone panel, both SMS fields and lbl1/lbl2 to enabled and repaints; each
         * reference is null-checked so the method can run at any point of construction.
         */
        public void refreshVisibleComponents() {
            if(phoneBasePanel!=null) phoneBasePanel.setEnabled(true);
            if(txtPhoneSMS1!=null)  txtPhoneSMS1.setEnabled(true);
            if(txtPhoneSMS2!=null)  txtPhoneSMS2.setEnabled(true);
            if(lbl1!=null)  lbl1.setEnabled(true);
            if(lbl2!=null)  lbl2.setEnabled(true);
            if(phoneBasePanel!=null) phoneBasePanel.repaint();
        }

        public SettingsPanel(boolean editable) {
            super(new FlowLayout());

            this.editable = editable;

            // here goes main panel

            Box box;
            Box vbox;
            add(box = Box.createHorizontalBox());

            box.add(vbox = Box.createVerticalBox());
            // Two-column grid: each row is a right-aligned label followed by the cell that
            // addPPanel adds.
            vbox.add(phoneBasePanel = new JPanel(new GridLayout(0, 2, 5, 6)));
            phoneBasePanel.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.TelefonyStacjiBazowejOdbierajceSMSy)));
            phoneBasePanel.add(lbl = new Label(MAIN.language.getText(LanguageText.GlownyTelefonSMS)+":", JLabel.RIGHT).setMnemonic('T'));
            lbl.setLabelFor(txtPhoneSMS1 = addPPanel(phoneBasePanel, Parameter.MODEM_PHONE_SMS_0, 14));
            phoneBasePanel.add(lbl = new Label(MAIN.language.getText(LanguageText.ZapasowyTelefonSMS)+":", JLabel.RIGHT).setMnemonic('Z'));
            lbl.setLabelFor(txtPhoneSMS2 = addPPanel(phoneBasePanel, Parameter.MODEM_PHONE_SMS_1, 14));

            // Runs after the SMS fields exist, so they end up enabled whatever editable is; in the
            // read-only view they are still made non-editable by the setEditableForAllTextFields
            // call at the end of the constructor.
            refreshVisibleComponents();

            JPanel phoneProgPanel;
            vbox.add(phoneProgPanel = new JPanel(new GridLayout(0, 2, 5, 6)));
            phoneProgPanel.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.TelefonProgramujace)));

            phoneProgPanel.add(lbl = new Label(MAIN.language.getText(LanguageText.TelefonProgramujacy)+" 1:", JLabel.RIGHT)
                    .setMnemonic('P'));
            lbl.setLabelFor(txtProgramPhone1 = addPPanel(phoneProgPanel, Parameter.MODEM_PHONE_PROG_0, 14));
            phoneProgPanel.add(lbl = new Label(MAIN.language.getText(LanguageText.TelefonProgramujacy)+" 2:", JLabel.RIGHT));
            lbl.setLabelFor(txtProgramPhone2 = addPPanel(phoneProgPanel, Parameter.MODEM_PHONE_PROG_1, 14));
            phoneProgPanel.add(lbl = new Label(MAIN.language.getText(LanguageText.TelefonProgramujacy)+" 3:", JLabel.RIGHT));
            lbl.setLabelFor(txtProgramPhone3 = addPPanel(phoneProgPanel, Parameter.MODEM_PHONE_PROG_2, 14));

            JPanel phonePanelTEST;
            // With rows fixed at 3, GridLayout computes the column count from the three components
            // added, giving three rows in one column, one per periodic-test switch.
            vbox.add(phonePanelTEST = new JPanel(new GridLayout(3, 2, 0, 6)));
            phonePanelTEST.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.WywolanieTestuOkresowego)));

            JPanel confirmationPanelSMSTest = new JPanel(new BorderLayout(22, 0));
            confirmationPanelSMSTest.setBorder(BorderFactory.createEmptyBorder(0, 36, 0, 0));
            confirmationPanelSMSTest.add(
                    (Component) new JLabel(MAIN.language.getText(LanguageText.WszystkieNumeryPrzezSMS)+":", JLabel.CENTER),
                    BorderLayout.WEST);

            JPanel boxPanelSMSTest = new JPanel(new BorderLayout());
            // Each of the three test boxes binds to P_EXTTESTS and, on refresh, shows only its own
            // bit; the refresh runs at once on the EDT and is queued with invokeLater from any
            // other thread.
            boxPanelSMSTest.add(allNumberSMSTEST = new ColoredCheckBox(Parameter.P_EXTTESTS, ""){
                @SuppressWarnings("synthetic-access")
                @Override
                public void updateColor() {
                    super.updateColor();
                    final Runnable r = new Runnable() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void run() {
                            final boolean state = (Parameter.P_EXTTESTS.value & (long) 1) != 0;
                            allNumberSMSTEST.setSelected(state);
                        }
                    };
                    if(javax.swing.SwingUtilities.isEventDispatchThread()) {
                        r.run();
                    } else {
                        SwingUtilities.invokeLater(r);
                    }
                }
            }, BorderLayout.WEST);
            confirmationPanelSMSTest.add(boxPanelSMSTest);
            allNumberSMSTEST.setEnabled(editable);
            phonePanelTEST.add(confirmationPanelSMSTest);

            JPanel confirmationPanelCallTest = new JPanel(new BorderLayout(18, 0));
            confirmationPanelCallTest.setBorder(BorderFactory.createEmptyBorder(0, 36, 0, 5));
            confirmationPanelCallTest
                    .add((Component) new JLabel(MAIN.language.getText(LanguageText.WszystkieNumeryPrzezCALL)+":", JLabel.CENTER),
                            BorderLayout.WEST);

            JPanel boxPanelCallText = new JPanel(new BorderLayout());
            boxPanelCallText.add(allNumberCallTEST = new ColoredCheckBox(Parameter.P_EXTTESTS, ""){
                @SuppressWarnings("synthetic-access")
                @Override
                public void updateColor() {
                    super.updateColor();
                    final Runnable r = new Runnable() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void run() {
                            final boolean state = (Parameter.P_EXTTESTS.value & (long) 2) != 0;
                            allNumberCallTEST.setSelected(state);
                        }
                    };
                    if(javax.swing.SwingUtilities.isEventDispatchThread()) {
                        r.run();
                    } else {
                        SwingUtilities.invokeLater(r);
                    }
                }
            }, BorderLayout.WEST);

            confirmationPanelCallTest.add(boxPanelCallText, BorderLayout.CENTER);
            allNumberCallTEST.setEnabled(editable);
            phonePanelTEST.add(confirmationPanelCallTest);

            JPanel confirmationPanelProgTest = new JPanel(new BorderLayout(5, 0));
            confirmationPanelProgTest.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 5));
            confirmationPanelProgTest
                    .add((Component) new JLabel(MAIN.language.getText(LanguageText.NumeryPorrgamującePrzezCALL)+":", JLabel.CENTER),
                            BorderLayout.WEST);

            JPanel boxPanelProgText = new JPanel(new BorderLayout());
            boxPanelProgText.add(allNumberProgTEST = new ColoredCheckBox(Parameter.P_EXTTESTS, ""){
                @SuppressWarnings("synthetic-access")
                @Override
                public void updateColor() {
                    super.updateColor();
                    final Runnable r = new Runnable() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void run() {
                            final boolean state = (Parameter.P_EXTTESTS.value & (long) 4) != 0;
                            allNumberProgTEST.setSelected(state);
                        }
                    };
                    if(javax.swing.SwingUtilities.isEventDispatchThread()) {
                        r.run();
                    } else {
                        SwingUtilities.invokeLater(r);
                    }
                }
            }, BorderLayout.WEST);

            confirmationPanelProgTest.add(boxPanelProgText, BorderLayout.CENTER);
            allNumberProgTEST.setEnabled(editable);
            phonePanelTEST.add(confirmationPanelProgTest);
            // here we place boxes to better align it
            vbox.add(Common.newBoxFiller(""));

            // here goes right panel
            box.add(vbox = Box.createVerticalBox());

            JPanel phone2;
            // One column: the ten user rows, then the confirmation row as the last cell.
            vbox.add(phone2 = new JPanel(new GridLayout(0, 1, 5, 6)), BorderLayout.NORTH);
            phone2.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.TelefonyUzytkownikow)));
            for(int i=0; i<USER_CNT;++i) {
                phone2.add(userPanel[i] = new UserPhonePanel(i, editable));
            }

            JPanel confirmationPanel = new JPanel(new BorderLayout());
            confirmationPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5));// (top,left,bottom,right)
            confirmationPanel
                    .add((Component) new JLabel(MAIN.language.getText(LanguageText.PotwierdzenieKlientowiNaSMSWykonawczy)+": ", JLabel.RIGHT),
                        BorderLayout.CENTER);

            JPanel boxPanel = new JPanel(new BorderLayout());

            // Shown ticked when bit 0x80 of OPTIONS_WORD is clear, matching the inverted write in
            // setParams and setParamsValues.
            boxPanel.add(blockingClientConfirmation = new ColoredCheckBox(Parameter.OPTIONS_WORD, ""){
                @SuppressWarnings("synthetic-access")
                @Override
                public void updateColor() {
                    super.updateColor();
                    final Runnable r = new Runnable() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void run() {
                            final boolean blockingConfirmation = (Parameter.OPTIONS_WORD.value
                                    & 0x80L) != 0;
                            blockingClientConfirmation.setSelected(!blockingConfirmation);
                        }
                    };
                    if(javax.swing.SwingUtilities.isEventDispatchThread()) {
                        r.run();
                    } else {
                        SwingUtilities.invokeLater(r);
                    }
                }

            }, BorderLayout.NORTH);
            confirmationPanel.add(boxPanel, BorderLayout.EAST);

            blockingClientConfirmation.setEnabled(editable);

            phone2.add(confirmationPanel);
            vbox.add(Common.newBoxFiller(""));

            // Read-only view: text fields inside, including each user row's, are made
            // non-editable.
            if(!editable) {
                Common.setEditableForAllTextFields(false, this);
            }
        }
    }

    /**
     * Labels of the user rows, shared by all instances; the constructor clears it before building,
     * so only the newest panel's labels are width-synced.
     */
    static List<JLabel> llist = new ArrayList<>();

    public PhonesSettingsPanel(MAIN main, boolean editable) {
        this.main = main;
        this.editable = editable;
        
        setLayout(new BorderLayout());

        // top panel
        top = new JPanel(new BorderLayout());
        add(top, BorderLayout.NORTH);

        // add panels
        llist.clear();
        // The static label list is cleared just before this, so the ten labels collected while
        // building take part in width syncing.
        top.add(settingsPanel = new SettingsPanel(editable), BorderLayout.WEST);

        // Only the read-only instance gets the Read and Edit buttons; the editable copy opened by
        // Edit has none.
        if(!editable) {
            JPanel buttons = new JPanel();
            buttons.setLayout(new FlowLayout());
            buttons.add(new JButton(actionRead));
            buttons.add(new JButton(actionEdit));
            add(buttons, BorderLayout.SOUTH);
        }
    }

    /**
     * Depth-first walk that appends every ParamTextField under container; because a ParamTextField
     * is itself a Container, its own children are walked before it is added.
     */
    public static void getAllParamTextFields(Container container, ArrayList<ParamTextField> comps) {
        for(Component c : container.getComponents()) {
            if(c instanceof Container) {
                getAllParamTextFields((Container) c, comps);
            }
            if(c instanceof ParamTextField) {
                comps.add((ParamTextField) c);
            }
        }
    }

    /**
     * Writes back only when every phone field passes inputVerifier; one bad field makes it return
     * quietly without touching OPTIONS_WORD or calling the base setParams. Otherwise a ticked
     * confirmation box clears bit 0x80 and an unticked one sets it, e.g. 0x81 ticked becomes 0x01
     * and 0x01 unticked becomes 0x81.
     */
    @Override
    public void setParams() {
        final ArrayList<ParamTextField> ptfs = new ArrayList<>();
        getAllParamTextFields(this, ptfs);
        for (final ParamTextField ptf : ptfs) {
            if (!inputVerifier.verify(ptf)) {
                return;
            }
        }
        long optionsWordValue = Parameter.OPTIONS_WORD.value;
        if (blockingClientConfirmation.isSelected()) {
            // XOR is applied only after checking the bit is set, so here it can only clear it.
            if ((optionsWordValue & 0x80L) != 0) {
                optionsWordValue = optionsWordValue ^ 0x80L;
            }
        } else {
            optionsWordValue = optionsWordValue | 0x80L;
        }
        Parameter.OPTIONS_WORD.setNumParam(optionsWordValue);
        super.setParams();
    }

    /**
     * Same validation as setParams, but a bad field raises an Exception with the localized prefix
     * message instead of returning quietly. It then folds the three test boxes into P_EXTTESTS one
     * bit at a time, each step reading P_EXTTESTS.value again; e.g. 5 with SMS unticked and call
     * and programming ticked goes 5, 4, 6. OPTIONS_WORD bit 0x80 is written as in setParams, and
     * the base setParams applies the rest.
     */
    @Override
    public void setParamsValues() throws Exception {
        final ArrayList<ParamTextField> ptfs = new ArrayList<>();
        getAllParamTextFields(this, ptfs);
        for (final ParamTextField ptf : ptfs) {
            if (!inputVerifier.verify(ptf)) {
                throw new Exception(
                        MAIN.language.getText(LanguageText.NumerPowinienZawieracPrefiksNp));
            }
        }

        long optionsWordValueAllSMSTest = Parameter.P_EXTTESTS.value;
        if (allNumberSMSTEST.isSelected()) optionsWordValueAllSMSTest = (optionsWordValueAllSMSTest | (long) 1);
        else if ((optionsWordValueAllSMSTest & (long) 1) != 0) optionsWordValueAllSMSTest = (optionsWordValueAllSMSTest ^ (long) 1);
        Parameter.P_EXTTESTS.setNumParam(optionsWordValueAllSMSTest);
        long optionsWordValueAllCallTest = Parameter.P_EXTTESTS.value;
        if (allNumberCallTEST.isSelected()) optionsWordValueAllCallTest = (optionsWordValueAllCallTest | (long) 2);
        else if ((optionsWordValueAllCallTest & (long) 2) != 0) optionsWordValueAllCallTest = (optionsWordValueAllCallTest ^ (long) 2);
        Parameter.P_EXTTESTS.setNumParam(optionsWordValueAllCallTest);
        long optionsWordValueAllProgTest = Parameter.P_EXTTESTS.value;
        if (allNumberProgTEST.isSelected()) optionsWordValueAllProgTest = (optionsWordValueAllProgTest | (long) 4);
        else if ((optionsWordValueAllProgTest & (long) 4) != 0) optionsWordValueAllProgTest = (optionsWordValueAllProgTest ^ (long) 4);
        Parameter.P_EXTTESTS.setNumParam(optionsWordValueAllProgTest);
        long optionsWordValue = Parameter.OPTIONS_WORD.value;
        if (blockingClientConfirmation.isSelected()) {
            if ((optionsWordValue & 0x80L) != 0) {
                optionsWordValue = optionsWordValue ^ 0x80L;
            }
        } else {
            optionsWordValue = optionsWordValue | 0x80L;
        }
        Parameter.OPTIONS_WORD.setNumParam(optionsWordValue);
        super.setParams();
    }

    /**
     * After the base refresh, the read-only view resets every user's group boxes to disabled, on
     * the EDT.
     */
    @Override
    public void update(boolean valid) {
        super.update(valid);
        C.R r = new C.R() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                    if (!editable) {
                        for (int i = 0; i < USER_CNT; ++i) {
                            userPanel[i].disableGroup();
                        }
                    }
            }
        };
        Common.runOnEDT(r);
    }

    /**
     * Holder at the top of the BorderLayout; SettingsPanel sits on its west side.
     */
    public JPanel top;
}

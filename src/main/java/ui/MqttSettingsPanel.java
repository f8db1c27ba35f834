/*
 * Shows and edits a device's MQTT connection settings in a Swing form whose fields and combo boxes
 * are bound to static Parameter entries, so every instance reflects the same shared values. A
 * read-only instance offers Read, Edit and Test buttons: Read runs a device read task behind a
 * wait dialog and then resyncs the combo boxes from the parameters, while Edit opens a second,
 * editable instance inside a GenericParamEditDialog whose save copies the combo selections into
 * the parameters and queues a device write. Test checks only whether a TCP connection to the
 * stored host and port opens within five seconds, off the event thread, and reports the outcome in
 * dialogs posted back to the event thread.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import rep.Parameter;

import ui.components.AbstractParamPanel;
import ui.components.GenericParamEditDialog;
import ui.components.ParamComboBox;
import ui.components.ParamTextField;

import util.Common;

/**
 * Each instance lays out one grid of label and field rows; the editable flag is fixed at
 * construction and decides whether the inputs accept changes and which buttons appear below the
 * grid.
 */
public class MqttSettingsPanel extends AbstractParamPanel
{
    /**
     * Application handle passed on to the editable copy and to the edit dialog created by the Edit
     * action.
     */
    final MAIN main;
    /**
     * True for the copy shown inside the edit dialog; false for the display panel that owns the
     * Read, Edit and Test buttons.
     */
    final boolean editable;
    
    // MQTT parameters
    private ParamComboBox<String> mqttEnableCombo;
    private ParamTextField domainIp;
    private ParamTextField port;
    private ParamComboBox<String> cleanSessionCombo;
    private ParamTextField topicPrefix;
    private JButton testButton;
    
    // Credentials
    private ParamTextField cliId;
    private ParamTextField username;
    private ParamTextField password;
    private ParamTextField keepAlive;
    
    // Topics and QoS
    private ParamTextField topicPub;
    private ParamTextField topicSub;
    
    // QoS parameters
    private ParamTextField qosPub;
    private ParamTextField qosPubTimeout;
    private ParamTextField qosSub;
    private ParamTextField qosRetainPub;
    
    /**
     * Actions are created per instance, and ButtonAction tells them apart by reference, so each
     * must be the very object wired to its button.
     */
    public ButtonAction actionRead = new ButtonAction(MAIN.language.getText(LanguageText.OdczytUstawienia));
    public ButtonAction actionEditSettings = new ButtonAction(MAIN.language.getText(LanguageText.ZmienUstawienia));
    
    /**
     * These three combos are created in the constructor rather than in initParams, and are
     * reselected from their parameters after every read.
     */
    private ParamComboBox<String> qosRetainPubCombo;
    private ParamComboBox<String> qosSubCombo;
    private ParamComboBox<String> qosPubCombo;
    
    /**
     * One action class serves both buttons; actionPerformed branches on which of the two field
     * instances it is, so a ButtonAction with any other identity does nothing when fired.
     */
    public class ButtonAction extends AbstractAction
    {
        public ButtonAction(String name)
        {
            super(name);
        }

        public void actionPerformed(ActionEvent event)
        {
            if(this == actionRead)
            {
                // The read work is wrapped in a Runnable and handed, with the main frame, to a
                // PleaseWaitDialog that carries a waiting message.
                Runnable r = new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // Runs the device read task for the MQTT parameter group; any
                            // exception becomes an error dialog, and the combo resync below still
                            // runs after a failure, showing whatever values the parameters then
                            // hold.
                            Common.executeTask(new ComParamTask(TaskId.READ_MQTT_SETTINGS));
                        }
                        catch(Exception ex)
                        {
                            JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien), MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
                        }

                        // Update QoS combo boxes
                        qosSubCombo.setSelectedIndex((int)Parameter.MQTT_QOS_SUB.value);
                        // Each index is the parameter value cast to int, so a sub-QoS value of 2
                        // selects "2 - Exactly once"; the retain, enable and clean-session combos
                        // hold two entries, so their values must be 0 or 1, since JComboBox
                        // rejects an index outside its list with an IllegalArgumentException.
                        qosRetainPubCombo.setSelectedIndex((int)Parameter.MQTT_QOS_RETAIN_PUB.value);
                        qosPubCombo.setSelectedIndex((int)Parameter.MQTT_QOS_PUB.value);
                        
                        mqttEnableCombo.setSelectedIndex((int)Parameter.MQTT_ENABLE.value);
                        cleanSessionCombo.setSelectedIndex((int)Parameter.MQTT_CLEAN_SESSION.value);
                    }
                };

                PleaseWaitDialog dlg = new PleaseWaitDialog(r, MAIN.frame);
                dlg.setText(MAIN.language.getText(LanguageText.OdczytywanieUstawienProszeCzekac));
                dlg.setVisible(true);
            }
            else if(this == actionEditSettings)
            {
                // Editing requires a live device connection; without one only the error dialog
                // appears and no edit panel is built.
                if(!MAIN.get().isConnected())
                {
                    JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                // ButtonAction has no isValid of its own, so this resolves to the enclosing
                // panel's Swing validity flag; when it is false, a read is run first through the
                // Read action, passing a null event, which that branch never reads.
                if(!isValid())
                    actionRead.actionPerformed(null);
                
                // A fresh editable instance is built, so its fields start from the current
                // Parameter values rather than from this panel's widgets.
                final MqttSettingsPanel editedPanel = new MqttSettingsPanel(main, true);
                GenericParamEditDialog dlg = new GenericParamEditDialog(main, MAIN.language.getText(LanguageText.ZmianaUstawienLiniiWejsciowych), editedPanel)
                {
                    @Override public void saveClicked()
                    {
                        // The dialog's own save runs first, then the edited panel's save, which
                        // queues the device write.
                        super.saveClicked();
                        editedPanel.saveButtonClicked();
                    }
                };
                dlg.setVisible(true);
            }
        }
    };
    
    /**
     * Creates the widgets bound to their Parameter entries; the constructor calls it before laying
     * out rows, because addRow and the input guards need these fields non-null. The two combos are
     * preselected from the current parameter values, used as 0 or 1 indices into their two-label
     * lists.
     */
    public void initParams()
    {
        mqttEnableCombo = new ParamComboBox<>(new String[] {"0 - Off", "1 - On"}, Parameter.MQTT_ENABLE);
        mqttEnableCombo.setSelectedIndex((int)Parameter.MQTT_ENABLE.value);
        
        domainIp = new ParamTextField(Parameter.MQTT_DOMAIN_IP);
        port = new ParamTextField(Parameter.MQTT_PORT);
        
        cleanSessionCombo = new ParamComboBox<>(new String[] {"0 - False", "1 - True"}, Parameter.MQTT_CLEAN_SESSION);
        cleanSessionCombo.setSelectedIndex((int)Parameter.MQTT_CLEAN_SESSION.value);
        topicPrefix = new ParamTextField(Parameter.MQTT_TOPIC_PREFIX);
        
        // Credentials
        cliId = new ParamTextField(Parameter.MQTT_CLI_ID);
        username = new ParamTextField(Parameter.MQTT_USERNAME);
        password = new ParamTextField(Parameter.MQTT_PASSWORD);
        keepAlive = new ParamTextField(Parameter.MQTT_KEEP_ALIVE);
        
        // Topics
        topicPub = new ParamTextField(Parameter.MQTT_TOPIC_PUB);
        topicSub = new ParamTextField(Parameter.MQTT_TOPIC_SUB);
        
        // QoS parameters
        qosPub = new ParamTextField(Parameter.MQTT_QOS_PUB);
        qosPubTimeout = new ParamTextField(Parameter.MQTT_QOS_PUB_TIMEOUT);
        qosSub = new ParamTextField(Parameter.MQTT_QOS_SUB);
        qosRetainPub = new ParamTextField(Parameter.MQTT_QOS_RETAIN_PUB);
    }
    
    /**
     * Builds a separate empty BorderLayout panel with the same titled border as the settings grid;
     * it creates no fields and keeps no reference to this instance's widgets.
     */
    public JPanel CreateMqttSettingsPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.MqttTabInformation)));
        return panel;
    }
    
    /**
     * Nests the grid as sPanel inside rPanel, at the west of editPanel, at the north of this
     * panel, so rows keep their preferred size instead of stretching to fill the window; r is the
     * running grid row, advanced once per addRow.
     */
    public MqttSettingsPanel(MAIN main, boolean editable)
    {
        super(new BorderLayout());
        this.main = main;
        this.editable = editable;
        
        JPanel editPanel = new JPanel(new BorderLayout());
        add(editPanel, BorderLayout.NORTH);
        
        initParams();
        
        JPanel rPanel = new JPanel(new BorderLayout());
        editPanel.add(rPanel, BorderLayout.WEST);
        
        JPanel sPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // One constraints object is shared by every addRow call; addRow overwrites position,
        // weight, fill and anchor each time, so only these insets carry over between rows.
        gbc.insets = new Insets(1, 1, 2, 1);
        int r = 0;
        
        rPanel.add(sPanel);
        sPanel.setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.MqttTabInformation)));
        
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.MqttEnable) + ":", mqttEnableCombo);
        // Domain/IP field - 64 character limit
        setFixedWidth(domainIp, 400);
        // Swaps in a new PlainDocument that drops any insertion which would push the text past 64
        // characters; the check covers the whole inserted string, so pasting 10 characters into 60
        // already present inserts nothing rather than a truncated 4.
        domainIp.setDocument(new PlainDocument()
        {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
            {
                if(getLength() + str.length() <= 64)
                    super.insertString(offs, str, a);
            }
        });
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.MqttDomainIp) + ":", domainIp);
        // Port field - numeric only, 1-65535
        AbstractDocument portDoc = (AbstractDocument) port.getDocument();
        portDoc.setDocumentFilter(new DocumentFilter()
        {
            @Override
            public void insertString(FilterBypass fb, int offset, String string,
                    AttributeSet attr) throws BadLocationException
            {
                if (isValid(fb, offset, 0, string))
                    super.insertString(fb, offset, string, attr);
            }
            
            @Override
            public void replace(FilterBypass fb, int offset, int length, String text,
                    AttributeSet attrs) throws BadLocationException
            {
                if (isValid(fb, offset, length, text))
                    super.replace(fb, offset, length, text, attrs);
            }
            
            @Override
            public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
            {
                if (isValid(fb, offset, length, ""))
                    super.remove(fb, offset, length);
            }
            
            // Builds the text as it would read after the edit by splicing text over length
            // characters at offset, and accepts it only if it is empty or a whole number from 1 to
            // 65535 without a leading zero. With "655" present, typing "3" gives "6553" and is
            // kept, while pasting "36" gives "65536" and is refused.
            private boolean isValid(FilterBypass fb, int offset, int length, String text)
            {
                try
                {
                    Document doc = fb.getDocument();
                    String currentText = doc.getText(0, doc.getLength());
                    String newText = currentText.substring(0, offset) + text + currentText.substring(offset + length);
                    
                    // An empty result is allowed so the user can clear the field and retype.
                    if (newText.isEmpty())
                        return true;
                    
                    if (!newText.matches("\\d+"))
                        return false;
                    
                    // Leading zeros are refused, so "0" and "080" never appear and the parsed
                    // number always matches the digits shown.
                    if (newText.startsWith("0"))
                        return false;
                    
                    // A digit run too long for int makes parseInt throw, and the catch below turns
                    // that into a rejection.
                    int value = Integer.parseInt(newText);
                    
                    return value >= 1 && value <= 65535;
                }
                catch (Exception e)
                {
                    return false;
                }
            }
        });
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_port) + ":", port);
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_cleanSession) + ":", cleanSessionCombo);
        
        // Topic Prefix - 32 character limit
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_topicPrefix) + ":", topicPrefix);
        // Typed characters stop at 32: once the text already holds 32 characters, each further
        // typed key beeps and is consumed before it reaches the field.
        topicPrefix.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getText().length() >= 32)
                {
                    Toolkit.getDefaultToolkit().beep();
                    e.consume();
                }
            }
        });
        
        // Client ID - 88 character limit
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_cliId) + ":", cliId);
        // Same typed-length guard as the topic prefix, with the cap raised to 88 characters.
        cliId.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getText().length() >= 88)
                {
                    Toolkit.getDefaultToolkit().beep();
                    e.consume();
                }
            }
        });
        
        // Username - 32 character limit
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_username) + ":", username);
        // Username uses the same keyTyped guard with a 32-character cap.
        username.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getText().length() >= 32)
                {
                    Toolkit.getDefaultToolkit().beep();
                    e.consume();
                }
            }
        });
        
        // Password - 32 character limit
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_password) + ":", password);
        // Password uses the same keyTyped guard with a 32-character cap.
        password.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getText().length() >= 32)
                {
                    Toolkit.getDefaultToolkit().beep();
                    e.consume();
                }
            }
        });
        // Keep Alive - no limit
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_keepAlive) + ":", keepAlive);
        
        // Topic Publish - 64 character limit
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_topicPub) + ":", topicPub);
        // Publish topic: typed input stops at 64 characters, with a beep for each refused key.
        topicPub.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getText().length() >= 64)
                {
                    Toolkit.getDefaultToolkit().beep();
                    e.consume();
                }
            }
        });
        
        // Topic Subscribe - 64 character limit
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_topicSub) + ":", topicSub);
        // Subscribe topic: typed input stops at 64 characters, with a beep for each refused key.
        topicSub.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getText().length() >= 64)
                {
                    Toolkit.getDefaultToolkit().beep();
                    e.consume();
                }
            }
        });
        
        // QoS Publish - combo box with 0, 1, 2
        ArrayList<Integer> qosPubList = new ArrayList<>();
        qosPubList.add(0);
        qosPubList.add(1);
        qosPubList.add(2);
        // Labels are listed in QoS order, so a combo index equals the QoS level stored in
        // MQTT_QOS_PUB.
        qosPubCombo = new ParamComboBox<>(new String[] {"0 - At most once", "1 - At least once", "2 - Exactly once"}, Parameter.MQTT_QOS_PUB);
        qosPubCombo.setSelectedIndex((int)Parameter.MQTT_QOS_PUB.value);
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_qosPub) + ":", qosPubCombo);
        
        // QoS Publish Timeout - 180 max
        AbstractDocument qosPubTimeoutDoc = (AbstractDocument) qosPubTimeout.getDocument();
        // Publish timeout uses the same splice-and-check filter as the port with the upper bound
        // lowered to 180: "18" is kept, "181" is refused, and "0" or any leading zero is refused
        // as well.
        qosPubTimeoutDoc.setDocumentFilter(new DocumentFilter()
        {
            @Override
            public void insertString(FilterBypass fb, int offset, String string,
                    AttributeSet attr) throws BadLocationException
            {
                if (isValid(fb, offset, 0, string))
                    super.insertString(fb, offset, string, attr);
            }
            
            @Override
            public void replace(FilterBypass fb, int offset, int length, String text,
                    AttributeSet attrs) throws BadLocationException
            {
                if (isValid(fb, offset, length, text))
                    super.replace(fb, offset, length, text, attrs);
            }
            
            @Override
            public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
            {
                if (isValid(fb, offset, length, ""))
                    super.remove(fb, offset, length);
            }
            
            private boolean isValid(FilterBypass fb, int offset, int length, String text)
            {
                try
                {
                    Document doc = fb.getDocument();
                    String currentText = doc.getText(0, doc.getLength());
                    String newText = currentText.substring(0, offset) + text + currentText.substring(offset + length);
                    
                    if (newText.isEmpty())
                        return true;
                    
                    if (!newText.matches("\\d+"))
                        return false;
                    
                    if (newText.startsWith("0"))
                        return false;
                    
                    int value = Integer.parseInt(newText);
                    
                    return value >= 1 && value <= 180;
                }
                catch (Exception e)
                {
                    return false;
                }
            }
        });
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_qosPubTimeout) + ":", qosPubTimeout);
        
        // QoS Subscribe - combo box with 0, 1, 2
        ArrayList<Integer> qosSubList = new ArrayList<>();
        qosSubList.add(0);
        qosSubList.add(1);
        qosSubList.add(2);
        // Labels follow QoS order, so index 0, 1 or 2 maps straight to the MQTT_QOS_SUB value.
        qosSubCombo = new ParamComboBox<>(new String[] {"0 - At most once", "1 - At least once", "2 - Exactly once"}, Parameter.MQTT_QOS_SUB);
        qosSubCombo.setSelectedIndex((int)Parameter.MQTT_QOS_SUB.value);
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_qosSub) + ":", qosSubCombo);
        
        // QoS Retain Publish - combo box with 0, 1
        ArrayList<Integer> qosRetainPubList = new ArrayList<>();
        qosRetainPubList.add(0);
        qosRetainPubList.add(1);
        // Only two entries here, index 0 for false and 1 for true.
        qosRetainPubCombo = new ParamComboBox<>(new String[] {"0 - False", "1 - True"}, Parameter.MQTT_QOS_RETAIN_PUB);
        qosRetainPubCombo.setSelectedIndex((int)Parameter.MQTT_QOS_RETAIN_PUB.value);
        addRow(sPanel, gbc, r++, MAIN.language.getText(LanguageText.Mqtt_qosRetainPub) + ":", qosRetainPubCombo);
        
        // Text fields in the grid are handed to Common.setEditableForAllTextFields only after
        // every row is added; the five combos are enabled or disabled directly with the same flag.
        Common.setEditableForAllTextFields(editable, sPanel);
        mqttEnableCombo.setEnabled(editable);
        cleanSessionCombo.setEnabled(editable);
        qosRetainPubCombo.setEnabled(editable);
        qosSubCombo.setEnabled(editable);
        qosPubCombo.setEnabled(editable);
        
        // Test Connection button
        testButton = new JButton(MAIN.language.getText(LanguageText.MqttTestConnection));
        // Runs the test on a new thread so the five-second connect timeout cannot freeze the event
        // thread; testMqttConnection posts all of its dialogs back through invokeLater.
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new Thread(() -> testMqttConnection()).start();
            }
        });
        
        // Only the read-only panel gets the Read, Edit and Test buttons; the editable copy gets an
        // empty bottom strip with the Test button hidden, so its saving goes through the edit
        // dialog.
        if(!editable)
        {
            JPanel bottomPanel = new JPanel();
            bottomPanel.setLayout(new FlowLayout());
            bottomPanel.add(new JButton(actionRead));
            bottomPanel.add(new JButton(actionEditSettings));
            if (testButton != null) {
                bottomPanel.add(testButton);
            }
            add(bottomPanel, BorderLayout.SOUTH);
        }
        else
        {
            JPanel bottomPanel = new JPanel();
            bottomPanel.setLayout(new FlowLayout());
            if (testButton != null) {
                testButton.setVisible(false);
            }
            add(bottomPanel, BorderLayout.SOUTH);
        }
    }
    
    /**
     * Called from the edit dialog's save after the dialog's own save handling; without a
     * connection it stops before touching any parameter.
     */
    private void saveButtonClicked()
    {
        if(!MAIN.get().isConnected())
        {
            JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Enable and clean-session selections are stored as their combo indices, 0 or 1, before
        // setParams runs.
        Parameter.MQTT_ENABLE.value = mqttEnableCombo.getSelectedIndex();
        Parameter.MQTT_CLEAN_SESSION.value = cleanSessionCombo.getSelectedIndex();
        
        super.setParams();
        
        // Queued last, after every parameter value above has been assigned.
        MAIN.getComEngine().queueTask(TaskId.WRITE_MQTT_SETTINGS);
    }
    
    /**
     * Fills parameters from the widgets through the same base-class setParams that
     * saveButtonClicked uses, without the connection check or the device write.
     */
    @Override public void setParamsValues() throws Exception
    {
        super.setParams();
    }
    
    /**
     * Checks the stored parameters, not the widgets, so unsaved edits are not what gets tested; it
     * may run off the event thread, as the Test button does, so every dialog is posted through
     * invokeLater.
     */
    public static void testMqttConnection() {
        // Check if MQTT is enabled
        if (Parameter.MQTT_ENABLE.value != 1L) {
            // Any enable value other than 1 counts as disabled and shows the no-configuration
            // warning.
            String msg = MAIN.language.getText(LanguageText.MqttTestNoConfig);
            SwingUtilities.invokeLater(() -> 
                JOptionPane.showMessageDialog(MAIN.frame, msg, 
                    MAIN.language.getText(LanguageText.Blad), 
                    JOptionPane.WARNING_MESSAGE)
            );
            return;
        }
        
        // Host and port are read once into finals so the background Runnable probes exactly the
        // values that passed these checks.
        final String host = Parameter.MQTT_DOMAIN_IP.string;
        final long portVal = Parameter.MQTT_PORT.value;
        
        // Check if configuration is present
        if (host.isEmpty() || portVal <= 0) {
            // An empty host or a port of zero or below shows the same warning as a disabled
            // connection.
            String msg = MAIN.language.getText(LanguageText.MqttTestNoConfig);
            SwingUtilities.invokeLater(() -> 
                JOptionPane.showMessageDialog(MAIN.frame, msg, 
                    MAIN.language.getText(LanguageText.Blad), 
                    JOptionPane.WARNING_MESSAGE)
            );
            return;
        }
        
        // Run connection test in thread with PleaseWaitDialog
        Runnable r = new Runnable() {
            // A null result from the probe means the socket connected; any text is the failure
            // reason, inserted into the localized error message through MessageFormat.
            public void run() {
                try {
                    String errorMsg = testTcpConnection(host, (int)portVal);
                    
                    if (errorMsg == null) {
                        String msg = MAIN.language.getText(LanguageText.MqttTestSuccess);
                        SwingUtilities.invokeLater(() -> 
                            JOptionPane.showMessageDialog(MAIN.frame, msg, 
                                MAIN.language.getText(LanguageText.Tak), 
                                JOptionPane.INFORMATION_MESSAGE)
                        );
                    } else {
                        String msg = java.text.MessageFormat.format(MAIN.language.getText(LanguageText.MqttTestError), errorMsg);
                        SwingUtilities.invokeLater(() -> 
                            JOptionPane.showMessageDialog(MAIN.frame, msg, 
                                MAIN.language.getText(LanguageText.Blad), 
                                JOptionPane.ERROR_MESSAGE)
                        );
                    }
                } catch (Exception e) {
                    // Catches failures thrown rather than returned, such as InetSocketAddress
                    // refusing an out-of-range port, and reports them with the same error format.
                    String msg = java.text.MessageFormat.format(MAIN.language.getText(LanguageText.MqttTestError), e.getMessage());
                    SwingUtilities.invokeLater(() -> 
                        JOptionPane.showMessageDialog(MAIN.frame, msg, 
                            MAIN.language.getText(LanguageText.Blad), 
                            JOptionPane.ERROR_MESSAGE)
                    );
                }
            }
        };
        
        // The wait dialog is created on the event thread together with the probe Runnable; this
        // method returns right after posting it.
        SwingUtilities.invokeLater(() -> {
            PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
            pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.OdczytywanieUstawienProszeCzekac));
            pleaseWaitDialog.setVisible(true);
        });
    }
    
    /**
     * Opens a plain TCP socket to host and port with a 5000 ms connect timeout and sends no MQTT
     * packet, so success shows only that something accepts connections there. Returns null on
     * success, otherwise the exception's message or, when that is null, its simple class name.
     */
    private static String testTcpConnection(String host, int port) {
        Socket socket = null;
        try {
            System.out.println("Testing connection to " + host + ":" + port);
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 5000);
            System.out.println("Connection successful!");
            return null; // Success - return null
        } catch (IOException e) {
            String errorMsg = e.getMessage();
            if (errorMsg == null) {
                errorMsg = e.getClass().getSimpleName();
            }
            System.out.println("Connection failed: " + errorMsg);
            return errorMsg; // Return error message
        } finally {
            if (socket != null) {
                try {
                    // The socket is closed on every path, and an error while closing is ignored so
                    // it cannot replace the result already chosen.
                    socket.close();
                } catch (Exception e) {
                    // Ignore close exception
                }
            }
        }
    }
    
    /**
     * Places a right-aligned label in column 0 and the field in column 1 of the given row; only
     * column 1 has weight and horizontal fill, so extra width goes to the field.
     */
    private static void addRow(JPanel panel, GridBagConstraints gbc, int row, String label, JComponent field)
    {
        JLabel l = new JLabel(label);
        l.setHorizontalAlignment(JLabel.RIGHT);
        
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        panel.add(l, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(field, gbc);
    }

    /**
     * Overrides only the preferred width; the height stays what the component reported, so the row
     * keeps its normal text height.
     */
    private static void setFixedWidth(JComponent c, int w)
    {
        Dimension d = c.getPreferredSize();
        c.setPreferredSize(new Dimension(w, d.height));
    }
}

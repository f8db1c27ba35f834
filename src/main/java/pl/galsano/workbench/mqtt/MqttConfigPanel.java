/*
 * Builds a Swing panel for entering MQTT connection, authentication, last-will and publish
 * settings, laid out in three columns above a log-file bar. The constructor calls initComponents,
 * which first fixes the default log file and then calls each create...Panel method. Those methods
 * build the widgets, store them in fields, and attach listeners that read those fields later.
 * Every user action ends in appendToLog, which adds a timestamped line to the current log file and
 * echoes it to the subscriber console. Publishing first passes through appendToPublisherConsole.
 * The state shared between listeners is the logFile field, the subscription list model and the two
 * console text areas.
 */
package pl.galsano.workbench.mqtt;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Panel konfiguracji dla parametrów MQTT, z sekcją logowania,
 * "Last Will and Testament (LWT)" oraz publikacją.
 */
public class MqttConfigPanel extends JPanel {

    /**
     * Connection settings are kept as raw text; no shown code parses port or keep-alive as
     * numbers.
     */
    private JTextField brokerAddressField;
    private JTextField portField;
    private JTextField clientIdField;
    private JTextField keepAliveField;

    /**
     * When this box is checked, the username and password fields below are disabled; its listener
     * keeps them in step.
     */
    private JCheckBox anonymousLoginCheckBox;
    private JTextField usernameField;
    private JPasswordField passwordField;
    private JCheckBox cleanSessionCheckBox;

    // Last Will and Testament (LWT)
    private JTextField lwtTopicField;
    private JTextField lwtMessageField;
    private JRadioButton lwtQos0Radio;
    private JRadioButton lwtQos1Radio;
    private JRadioButton lwtQos2Radio;
    private JCheckBox lwtRetainCheckBox;
    /**
     * Groups the three LWT QoS radios so that selecting one deselects the others; QoS 0 starts
     * selected.
     */
    private ButtonGroup lwtQosButtonGroup;

    // Subscriber
    private DefaultListModel<String> subscriptionListModel;
    /**
     * The view over subscriptionListModel; listeners index the model by this list's selected
     * index, so both must refer to the same entries.
     */
    private JList<String> subscriptionList;
    private JButton addSubscriptionButton;
    private JButton editSubscriptionButton;
    private JButton subscribeButton;
    private JButton unsubscribeButton;
    private JButton removeSubscriptionButton;
    /**
     * Read-only area that receives every appendToLog line, not only subscription traffic.
     */
    private JTextArea subscriberConsoleArea;
    private JCheckBox subscriberTimestampCheckBox;

    // Publisher
    private JTextField publishTopicField;
    private JTextField publishMessageField;
    private JRadioButton qos0Radio;
    private JRadioButton qos1Radio;
    private JRadioButton qos2Radio;
    private JCheckBox retainCheckBox;
    /**
     * Makes the publish QoS radios mutually exclusive, so at most one of the publish listener's
     * checks succeeds.
     */
    private ButtonGroup qosButtonGroup;
    /**
     * Written only by appendToPublisherConsole.
     */
    private JTextArea publisherConsoleArea;
    private JCheckBox publisherTimestampCheckBox;
    private JButton publishButton;

    // Przyciski do łączenia/rozłączania
    private JButton connectButton;
    private JButton disconnectButton;

    // Sekcja logowania
    private JLabel logFileLabel;
    private JButton chooseLogFileButton;
    private JButton openLogFolderButton;

    /**
     * Current append target for appendToLog; assigned in initComponents before any panel exists
     * and replaced when the user picks another file.
     */
    private File logFile;

    public MqttConfigPanel() {
        // The layout must be set before initComponents, which adds the columns at CENTER and the
        // log bar at SOUTH.
        setLayout(new BorderLayout());
        initComponents();
    }

    private void initComponents() {
        // Ustawiamy domyślny plik log w katalogu bieżącym
        File currentDirectory = new File(System.getProperty("user.dir"));
        // The default log file is mqtt_log.txt in the JVM working directory. It must be assigned
        // before createLogPanel runs, because that method reads logFile for its label and would
        // throw NullPointerException on null.
        logFile = new File(currentDirectory, "mqtt_log.txt");
        // If creation fails, an error dialog appears and construction continues with this path
        // anyway.
        createLogFileIfNotExists(logFile);

        // Główny panel na trzy kolumny
        JPanel panelColumns = new JPanel(new GridLayout(1, 3));

        // Kolumna 1 (Lewa), 2 (Środkowa), 3 (Prawa)
        Box leftBox = Box.createVerticalBox();
        Box middleBox = Box.createVerticalBox();
        Box rightBox = Box.createVerticalBox();

        // Tworzymy panele
        JPanel connectionPanel = createConnectionPanel();
        JPanel authPanel = createAuthPanel();
        JPanel optionsPanel = createOptionsPanel();
        JPanel lwtPanel = createLwtPanel(); // Panel LWT
        JPanel subscriptionPanel = createSubscriptionPanel();
        JPanel subscriberConsolePanel = createSubscriberConsolePanel();
        JPanel publishPanel = createPublishPanel();
        JPanel publisherConsolePanel = createPublisherConsolePanel();
        JPanel logPanel = createLogPanel();

        // Kolumna 1 (Lewa)
        leftBox.add(connectionPanel);
        // A fixed 5-pixel gap between stacked panels; the same spacing is used in every column.
        leftBox.add(Box.createVerticalStrut(5));
        leftBox.add(authPanel);

        // Kolumna 2 (Środkowa)
        middleBox.add(optionsPanel);
        middleBox.add(Box.createVerticalStrut(5));
        middleBox.add(lwtPanel); // Panel Last Will
        middleBox.add(Box.createVerticalStrut(5));
        middleBox.add(subscriptionPanel);

        // Kolumna 3 (Prawa)
        rightBox.add(subscriberConsolePanel);
        rightBox.add(Box.createVerticalStrut(5));
        rightBox.add(publishPanel);
        rightBox.add(Box.createVerticalStrut(5));
        rightBox.add(publisherConsolePanel);

        // GridLayout fills cells in add order, so this order gives left, middle, right.
        panelColumns.add(leftBox);
        panelColumns.add(middleBox);
        panelColumns.add(rightBox);

        add(panelColumns, BorderLayout.CENTER);
        add(logPanel, BorderLayout.SOUTH);
    }

    /**
     * 1. Konfiguracja brokera: (Lewa kolumna)
     * Adres, port, clientID, keepAlive
     */
    private JPanel createConnectionPanel() {
        JPanel connectionPanel = new JPanel(new GridBagLayout());
        connectionPanel.setBorder(BorderFactory.createTitledBorder("Konfiguracja polaczenia"));
        GridBagConstraints gbc = new GridBagConstraints();
        // The same constraints object is reused for every cell, and only gridx and gridy move, so
        // each new row resets gridx to 0 and advances gridy.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridx = 0;
        gbc.gridy = 0;
        JLabel brokerLabel = new JLabel("Broker Address:");
        brokerLabel.setToolTipText("Adres serwera MQTT np. mqtt.example.com");
        connectionPanel.add(brokerLabel, gbc);
        gbc.gridx++;
        // The second argument is the column count that sets the field's preferred width, not a
        // length limit.
        brokerAddressField = new JTextField("mqtt.example.com", 15);
        brokerAddressField.setToolTipText("Wpisz adres brokera MQTT");
        connectionPanel.add(brokerAddressField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        JLabel portLabel = new JLabel("Port:");
        portLabel.setToolTipText("Port brokera MQTT np. 1883");
        connectionPanel.add(portLabel, gbc);
        gbc.gridx++;
        portField = new JTextField("1883", 5);
        portField.setToolTipText("Wpisz port do polaczenia z brokerem");
        connectionPanel.add(portField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        JLabel clientIdLabel = new JLabel("Client ID:");
        clientIdLabel.setToolTipText("Unikalny identyfikator klienta MQTT");
        connectionPanel.add(clientIdLabel, gbc);
        gbc.gridx++;
        clientIdField = new JTextField("ExampleClientID", 15);
        clientIdField.setToolTipText("Podaj wlasny Client ID");
        connectionPanel.add(clientIdField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        JLabel keepAliveLabel = new JLabel("Keep Alive (s):");
        keepAliveLabel.setToolTipText("Czas po ktorym broker uzna polaczenie za nieaktywne");
        connectionPanel.add(keepAliveLabel, gbc);
        gbc.gridx++;
        keepAliveField = new JTextField("60", 5);
        keepAliveField.setToolTipText("Domyslna wartosc to 60 sekund");
        connectionPanel.add(keepAliveField, gbc);

        return connectionPanel;
    }

    /**
     * 2. Uwierzytelnianie: (Lewa kolumna)
     * Anonimowe logowanie, username, password
     */
    private JPanel createAuthPanel() {
        JPanel authPanel = new JPanel(new GridBagLayout());
        authPanel.setBorder(BorderFactory.createTitledBorder("Uwierzytelnianie"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridx = 0;
        gbc.gridy = 0;
        // Starts checked, which is why both credential fields are created disabled below.
        anonymousLoginCheckBox = new JCheckBox("Logowanie anonimowe", true);
        anonymousLoginCheckBox.setToolTipText("Zaznacz jesli broker nie wymaga nazwy uzytkownika i hasla");
        authPanel.add(anonymousLoginCheckBox, gbc);

        // gridx is still 0 from the checkbox row, so the label lands in the first column without a
        // reset.
        gbc.gridy++;
        JLabel userLabel = new JLabel("Username:");
        userLabel.setToolTipText("Nazwa uzytkownika do logowania na brokerze MQTT");
        authPanel.add(userLabel, gbc);
        gbc.gridx++;
        usernameField = new JTextField(10);
        usernameField.setEnabled(false);
        usernameField.setToolTipText("Pozostaw puste jesli logowanie anonimowe");
        authPanel.add(usernameField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        JLabel passLabel = new JLabel("Password:");
        passLabel.setToolTipText("Haslo do logowania na brokerze MQTT");
        authPanel.add(passLabel, gbc);
        gbc.gridx++;
        passwordField = new JPasswordField(10);
        passwordField.setEnabled(false);
        passwordField.setToolTipText("Pozostaw puste jesli logowanie anonimowe");
        authPanel.add(passwordField, gbc);

        // On each click, the credential fields are enabled exactly when anonymous login is
        // unchecked; text already typed stays in them while they are disabled.
        anonymousLoginCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean isAnonymous = anonymousLoginCheckBox.isSelected();
                usernameField.setEnabled(!isAnonymous);
                passwordField.setEnabled(!isAnonymous);
            }
        });

        return authPanel;
    }

    /**
     * 3. Dodatkowe parametry (bez LWT): (Środkowa kolumna)
     * Clean session
     */
    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(BorderFactory.createTitledBorder("Parametry polaczenia"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridx = 0;
        gbc.gridy = 0;
        // Checked by default; nothing in this class reads its state.
        cleanSessionCheckBox = new JCheckBox("Clean Session", true);
        cleanSessionCheckBox.setToolTipText("Jesli zaznaczone, broker zapomina subskrypcje i kolejki po rozlaczeniu");
        optionsPanel.add(cleanSessionCheckBox, gbc);

        return optionsPanel;
    }

    /**
     * 3b. Last Will and Testament (LWT)
     * (Środkowa kolumna, zaraz pod parametrami połączenia)
     */
    private JPanel createLwtPanel() {
        JPanel lwtPanel = new JPanel(new GridBagLayout());
        lwtPanel.setBorder(BorderFactory.createTitledBorder("Last Will and Testament (LWT)"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,2,2);

        // LWT Topic
        gbc.gridx = 0;
        gbc.gridy = 0;
        JLabel lwtTopicLabel = new JLabel("LWT Topic:");
        lwtTopicLabel.setToolTipText("Temat wyslany przez brokera gdy klient sie rozlaczy");
        lwtPanel.add(lwtTopicLabel, gbc);
        gbc.gridx++;
        lwtTopicField = new JTextField("lwt/topic", 15);
        lwtTopicField.setToolTipText("Wpisz LWT Topic");
        lwtPanel.add(lwtTopicField, gbc);

        // LWT Message
        gbc.gridx = 0;
        gbc.gridy++;
        JLabel lwtMessageLabel = new JLabel("LWT Message:");
        lwtMessageLabel.setToolTipText("Wiadomosc wysylana gdy klient padnie");
        lwtPanel.add(lwtMessageLabel, gbc);
        gbc.gridx++;
        lwtMessageField = new JTextField("Client disconnected unexpectedly", 15);
        lwtMessageField.setToolTipText("Wpisz tresc wiadomosci LWT");
        lwtPanel.add(lwtMessageField, gbc);

        // LWT QoS
        gbc.gridx = 0;
        gbc.gridy++;
        JLabel lwtQosLabel = new JLabel("LWT QoS:");
        lwtQosLabel.setToolTipText("Poziom jakosci uslugi LWT (0,1,2)");
        lwtPanel.add(lwtQosLabel, gbc);
        gbc.gridx++;
        // A zero-gap FlowLayout packs the three radios into the single grid cell beside the label.
        JPanel lwtQosRadioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        // true preselects QoS 0, so the group always has one selection from the start.
        lwtQos0Radio = new JRadioButton("0", true);
        lwtQos1Radio = new JRadioButton("1");
        lwtQos2Radio = new JRadioButton("2");
        lwtQos0Radio.setToolTipText("QoS 0 dla LWT");
        lwtQos1Radio.setToolTipText("QoS 1 dla LWT");
        lwtQos2Radio.setToolTipText("QoS 2 dla LWT");
        lwtQosButtonGroup = new ButtonGroup();
        lwtQosButtonGroup.add(lwtQos0Radio);
        lwtQosButtonGroup.add(lwtQos1Radio);
        lwtQosButtonGroup.add(lwtQos2Radio);
        lwtQosRadioPanel.add(lwtQos0Radio);
        lwtQosRadioPanel.add(lwtQos1Radio);
        lwtQosRadioPanel.add(lwtQos2Radio);
        lwtPanel.add(lwtQosRadioPanel, gbc);

        // LWT Retain
        gbc.gridx = 0;
        gbc.gridy++;
        JLabel lwtRetainLabel = new JLabel("LWT Retain:");
        lwtRetainLabel.setToolTipText("Czy broker ma zapamietac wiadomosc LWT");
        lwtPanel.add(lwtRetainLabel, gbc);
        gbc.gridx++;
        // Starts unchecked, so the LWT retain flag defaults to false.
        lwtRetainCheckBox = new JCheckBox("Retain LWT");
        lwtRetainCheckBox.setToolTipText("Zaznacz jesli broker ma zachowac LWT");
        lwtPanel.add(lwtRetainCheckBox, gbc);

        return lwtPanel;
    }

    /**
     * 4. Zarządzanie subskrypcjami z listą (Środkowa kolumna)
     */
    private JPanel createSubscriptionPanel() {
        JPanel subscriptionPanel = new JPanel(new GridBagLayout());
        subscriptionPanel.setBorder(BorderFactory.createTitledBorder("Lista subskrypcji"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridx = 0;
        gbc.gridy = 0;
        // Spanning three columns lets the list sit above the three buttons of the next row.
        gbc.gridwidth = 3; // Na całą szerokość
        subscriptionListModel = new DefaultListModel<>();
        subscriptionList = new JList<>(subscriptionListModel);
        subscriptionList.setToolTipText("Lista tematow ktore subskrybujesz");
        JScrollPane scrollPane = new JScrollPane(subscriptionList);
        // Fixes the requested size of the scroll area at 200 by 80 pixels; longer lists scroll
        // inside it.
        scrollPane.setPreferredSize(new Dimension(200, 80));
        subscriptionPanel.add(scrollPane, gbc);

        // Reset szerokości
        gbc.gridwidth = 1;
        gbc.gridy++;
        gbc.gridx = 0;
        addSubscriptionButton = new JButton("Dodaj");
        addSubscriptionButton.setToolTipText("Dodaj nowy topic do listy (bez subskrypcji)");
        subscriptionPanel.add(addSubscriptionButton, gbc);

        gbc.gridx++;
        editSubscriptionButton = new JButton("Edytuj");
        editSubscriptionButton.setToolTipText("Edytuj wybrany topic z listy");
        subscriptionPanel.add(editSubscriptionButton, gbc);

        gbc.gridx++;
        removeSubscriptionButton = new JButton("Usun");
        removeSubscriptionButton.setToolTipText("Usun wybrany topic z listy");
        subscriptionPanel.add(removeSubscriptionButton, gbc);

        // The second button row uses only columns 0 and 1.
        gbc.gridx = 0;
        gbc.gridy++;
        subscribeButton = new JButton("Subskrybuj");
        subscribeButton.setToolTipText("Subskrybuj wybrany topic z listy");
        subscriptionPanel.add(subscribeButton, gbc);

        gbc.gridx++;
        unsubscribeButton = new JButton("Odsubskrybuj");
        unsubscribeButton.setToolTipText("Przestan subskrybowac wybrany topic z listy");
        subscriptionPanel.add(unsubscribeButton, gbc);

        addSubscriptionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null result means the dialog was cancelled; blank or whitespace-only input is
                // also ignored. For example, "  sensors/temp " is stored as "sensors/temp". No
                // duplicate check is made, so the same topic can be added twice.
                String newTopic = JOptionPane.showInputDialog(MqttConfigPanel.this, "Podaj nowy topic:", "Dodaj topic", JOptionPane.PLAIN_MESSAGE);
                if (newTopic != null && !newTopic.trim().isEmpty()) {
                    subscriptionListModel.addElement(newTopic.trim());
                    // Selecting the new last entry makes Edit, Remove and Subscribe act on it
                    // straight away.
                    subscriptionList.setSelectedIndex(subscriptionListModel.size() - 1);
                    appendToLog("Dodano nowy topic: " + newTopic.trim());
                }
            }
        });

        editSubscriptionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // getSelectedIndex returns -1 when nothing is selected, so the listener does
                // nothing.
                if (subscriptionList.getSelectedIndex() < 0) return;
                int selectedIndex = subscriptionList.getSelectedIndex();
                String oldTopic = subscriptionListModel.getElementAt(selectedIndex);
                // The dialog is pre-filled with the old topic; cancelling or clearing it leaves
                // the entry unchanged.
                String newTopic = JOptionPane.showInputDialog(MqttConfigPanel.this, "Edytuj topic:", oldTopic);
                if (newTopic != null && !newTopic.trim().isEmpty()) {
                    // The entry is replaced in place at the same index, so its position in the
                    // list does not change.
                    subscriptionListModel.setElementAt(newTopic.trim(), selectedIndex);
                    appendToLog("Edytowano topic: " + oldTopic + " -> " + newTopic.trim());
                }
            }
        });

        removeSubscriptionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same guard as Edit: with no selection, nothing is removed or logged.
                if (subscriptionList.getSelectedIndex() < 0) return;
                int selectedIndex = subscriptionList.getSelectedIndex();
                // The topic is captured before removal, because afterwards the index points at the
                // next entry or lies past the end.
                String removedTopic = subscriptionListModel.getElementAt(selectedIndex);
                subscriptionListModel.removeElementAt(selectedIndex);
                appendToLog("Usunieto topic: " + removedTopic);
            }
        });

        subscribeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With a selection present, getSelectedValue returns that entry. The listener only
                // writes "Subskrybuj -> topic" through appendToLog, so the line also appears in
                // the subscriber console.
                if (subscriptionList.getSelectedIndex() < 0) return;
                String selectedValue = subscriptionList.getSelectedValue();
                appendToLog("Subskrybuj -> " + selectedValue);
            }
        });

        unsubscribeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Mirrors Subscribe: with a selection, it only writes a log line naming the topic.
                if (subscriptionList.getSelectedIndex() < 0) return;
                String selectedValue = subscriptionList.getSelectedValue();
                appendToLog("Odsubskrybuj -> " + selectedValue);
            }
        });

        return subscriptionPanel;
    }

    /**
     * 5. Konsola dla subskrybenta
     */
    private JPanel createSubscriberConsolePanel() {
        JPanel subscriberConsolePanel = new JPanel(new BorderLayout());
        subscriberConsolePanel.setBorder(BorderFactory.createTitledBorder("Konsola - wiadomosci od subskrypcji"));

        // 6 rows by 30 columns sets the preferred size. Because the area is not editable, only the
        // appends in appendToLog change its content.
        subscriberConsoleArea = new JTextArea(6, 30);
        subscriberConsoleArea.setEditable(false);
        subscriberConsoleArea.setToolTipText("Wyswietla wiadomosci przychodzace z subskrypcji");
        JScrollPane subscriberScrollPane = new JScrollPane(subscriberConsoleArea);
        subscriberConsolePanel.add(subscriberScrollPane, BorderLayout.CENTER);

        // appendToLog reads this on every call to choose between stamped and bare console lines.
        subscriberTimestampCheckBox = new JCheckBox("Dodawaj timestamp", true);
        subscriberTimestampCheckBox.setToolTipText("Zaznacz aby do kazdej nowej linii dodawac znacznik czasu");
        subscriberConsolePanel.add(subscriberTimestampCheckBox, BorderLayout.SOUTH);

        return subscriberConsolePanel;
    }

    /**
     * 6. Publikowanie komunikatu + dodatkowo przyciski "Connect"/"Disconnect"
     */
    private JPanel createPublishPanel() {
        JPanel publishPanel = new JPanel(new GridBagLayout());
        publishPanel.setBorder(BorderFactory.createTitledBorder("Publikacja MQTT"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);

        // 1. Topic do publikacji
        gbc.gridx = 0;
        gbc.gridy = 0;
        // 1 is also the default for a fresh GridBagConstraints; only the final Publish row raises
        // it.
        gbc.gridwidth = 1;
        JLabel publishTopicLabel = new JLabel("Publish Topic:");
        publishTopicLabel.setToolTipText("Topic na ktory wysylana bedzie wiadomosc");
        publishPanel.add(publishTopicLabel, gbc);
        gbc.gridx++;
        publishTopicField = new JTextField("test/publish", 15);
        publishTopicField.setToolTipText("Nazwa topicu do publikacji");
        publishPanel.add(publishTopicField, gbc);

        // 2. QoS
        gbc.gridx = 0;
        gbc.gridy++;
        JLabel qosLabel = new JLabel("QoS:");
        qosLabel.setToolTipText("Poziom jakosci uslugi (0,1,2)");
        publishPanel.add(qosLabel, gbc);
        gbc.gridx++;
        // The same zero-gap layout as the LWT radios, packing three radios into one cell.
        JPanel qosRadioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        qos0Radio = new JRadioButton("0", true);
        qos1Radio = new JRadioButton("1");
        qos2Radio = new JRadioButton("2");
        qos0Radio.setToolTipText("QoS 0");
        qos1Radio.setToolTipText("QoS 1");
        qos2Radio.setToolTipText("QoS 2");
        qosButtonGroup = new ButtonGroup();
        qosButtonGroup.add(qos0Radio);
        qosButtonGroup.add(qos1Radio);
        qosButtonGroup.add(qos2Radio);
        qosRadioPanel.add(qos0Radio);
        qosRadioPanel.add(qos1Radio);
        qosRadioPanel.add(qos2Radio);
        publishPanel.add(qosRadioPanel, gbc);

        // 3. Retain
        gbc.gridx = 0;
        gbc.gridy++;
        JLabel retainLabel = new JLabel("Retain:");
        retainLabel.setToolTipText("Zaznacz jesli broker ma zapamietac ostatnia wiadomosc");
        publishPanel.add(retainLabel, gbc);
        gbc.gridx++;
        retainCheckBox = new JCheckBox("Retain");
        retainCheckBox.setToolTipText("Zaznacz jesli publikowana wiadomosc ma byc zachowana przez brokera");
        publishPanel.add(retainCheckBox, gbc);

        // 4. Wiadomość
        gbc.gridx = 0;
        gbc.gridy++;
        JLabel publishMessageLabel = new JLabel("Message:");
        publishMessageLabel.setToolTipText("Tresc wiadomosci do publikacji");
        publishPanel.add(publishMessageLabel, gbc);
        gbc.gridx++;
        publishMessageField = new JTextField("Hello MQTT!", 15);
        publishMessageField.setToolTipText("Podaj tresc wiadomosci");
        publishPanel.add(publishMessageField, gbc);

        // 5. Przyciski Connect / Disconnect
        gbc.gridx = 0;
        gbc.gridy++;
        connectButton = new JButton("Connect");
        connectButton.setToolTipText("Nawiaz polaczenie z brokerem");
        publishPanel.add(connectButton, gbc);

        gbc.gridx++;
        disconnectButton = new JButton("Disconnect");
        disconnectButton.setToolTipText("Rozlacz z brokerem");
        publishPanel.add(disconnectButton, gbc);

        // 6. Przycisk "Publish"
        gbc.gridx = 0;
        gbc.gridy++;
        // A width of 2 makes Publish span both the label and field columns. It is the last row, so
        // no reset follows.
        gbc.gridwidth = 2;
        publishButton = new JButton("Publish");
        publishButton.setToolTipText("Wyslij wiadomosc na wybrany topic");
        publishPanel.add(publishButton, gbc);

        // The Connect and Disconnect listeners each write only a fixed status line through
        // appendToLog.
        connectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                appendToLog("Nawiazywanie polaczenia z brokerem...");
            }
        });

        disconnectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                appendToLog("Rozlaczanie z brokerem...");
            }
        });

        publishButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Starts at 0, which stands when QoS 0 is selected. With QoS 2 chosen, the second
                // check sets it to 2, and the group ensures the first check was false.
                int selectedQos = 0;
                if (qos1Radio.isSelected()) selectedQos = 1;
                if (qos2Radio.isSelected()) selectedQos = 2;
                String message = publishMessageField.getText();
                String topic = publishTopicField.getText();
                boolean retain = retainCheckBox.isSelected();
                // With the default field values, this builds "Publish -> Topic: test/publish, QoS:
                // 0, Retain: false, Message: Hello MQTT!".
                String info = "Publish -> Topic: " + topic + ", QoS: " + selectedQos + ", Retain: " + retain + ", Message: " + message;
                // This goes through appendToPublisherConsole, so the summary lands in the publisher
                // console and also in the log file and the subscriber console.
                appendToPublisherConsole(info);
            }
        });

        return publishPanel;
    }

    /**
     * 7. Konsola dla publikującego
     */
    private JPanel createPublisherConsolePanel() {
        JPanel publisherConsolePanel = new JPanel(new BorderLayout());
        publisherConsolePanel.setBorder(BorderFactory.createTitledBorder("Konsola - wiadomosci wyslane"));

        // Same preferred size as the subscriber console; it is read-only, so only
        // appendToPublisherConsole adds text.
        publisherConsoleArea = new JTextArea(6, 30);
        publisherConsoleArea.setEditable(false);
        publisherConsoleArea.setToolTipText("Wyswietla wszystkie wyslane wiadomosci");
        JScrollPane publisherScrollPane = new JScrollPane(publisherConsoleArea);
        publisherConsolePanel.add(publisherScrollPane, BorderLayout.CENTER);

        // Checked initially; appendToPublisherConsole reads it on each call.
        publisherTimestampCheckBox = new JCheckBox("Dodawaj timestamp", true);
        publisherTimestampCheckBox.setToolTipText("Zaznacz aby do kazdej nowej linii dodawac znacznik czasu");
        publisherConsolePanel.add(publisherTimestampCheckBox, BorderLayout.SOUTH);

        return publisherConsolePanel;
    }

    /**
     * 8. Sekcja logowania (u dołu)
     */
    private JPanel createLogPanel() {
        // Lays out the choose button, the path label and the folder button left to right with
        // 5-pixel gaps.
        JPanel logPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        logPanel.setBorder(BorderFactory.createTitledBorder("Logowanie"));

        chooseLogFileButton = new JButton("Wybierz plik logu");
        chooseLogFileButton.setToolTipText("Kliknij aby wybrac inny plik do logowania");
        logPanel.add(chooseLogFileButton);

        // Safe to read here only because initComponents assigned logFile before calling this
        // method.
        logFileLabel = new JLabel(logFile.getAbsolutePath());
        logFileLabel.setToolTipText("Sciezka do aktualnego pliku logu");
        logPanel.add(logFileLabel);

        openLogFolderButton = new JButton("Otworz folder");
        openLogFolderButton.setToolTipText("Otwiera folder aplikacji");
        logPanel.add(openLogFolderButton);

        chooseLogFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                File currentDirectory = new File(System.getProperty("user.dir"));
                JFileChooser fileChooser = new JFileChooser(currentDirectory);
                fileChooser.setDialogTitle("Wybierz plik do logowania");
                fileChooser.setSelectedFile(logFile);
                // A save dialog lets the user type the name of a file that does not exist yet; any
                // other result leaves the log file unchanged.
                int result = fileChooser.showSaveDialog(MqttConfigPanel.this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    File chosenFile = fileChooser.getSelectedFile();
                    // Jesli nie istnieje, tworzymy pusty
                    createLogFileIfNotExists(chosenFile);
                    logFile = chosenFile;
                    logFileLabel.setText(logFile.getAbsolutePath());
                    // Since logFile was already reassigned, this line is the first one written to
                    // the new file.
                    appendToLog("Zmieniono plik logu na: " + logFile.getAbsolutePath());
                }
            }
        });

        openLogFolderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Opens the JVM working directory, the folder where the default log file is
                    // created. Any exception, such as an unsupported Desktop action, becomes an
                    // error dialog.
                    File currentDirectory = new File(System.getProperty("user.dir"));
                    Desktop.getDesktop().open(currentDirectory);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(MqttConfigPanel.this,
                            "Nie moge otworzyc folderu:\n" + ex.getMessage(),
                            "Blad", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        return logPanel;
    }

    /**
     * A file is created only when none exists at the path. Errors become an error dialog and are
     * not rethrown, so callers carry on either way.
     */
    private void createLogFileIfNotExists(File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this,
                    "Nie moge utworzyc pliku log:\n" + e.getMessage(),
                    "Blad", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Synchronizing on the panel serializes appends if they ever come from several threads. The
     * stamp has six space-separated numeric fields: year, month, day, 24-hour hour, minute and
     * second. These are wrapped in angle brackets before the message.
     */
    private synchronized void appendToLog(String message) {
        String timeStamp = new SimpleDateFormat("yyyy MM dd HH mm ss").format(new Date());
        String finalText = "<" + timeStamp + "> " + message;

        try {
            // Opening in append mode on every call adds to the end of the file and creates it if
            // absent. Try-with-resources closes the writer, which flushes each line immediately.
            try (FileWriter fw = new FileWriter(logFile, true)) {
                fw.write(finalText + "\n");
            }
        } catch (Exception ex) {
            // A write failure shows a dialog, but the console echo below still runs.
            JOptionPane.showMessageDialog(this,
                    "Nie moge zapisac do pliku log:\n" + ex.getMessage(),
                    "Blad", JOptionPane.ERROR_MESSAGE);
        }

        // The null checks cover calls made before the subscriber console exists. The file always
        // gets the stamped text, while the console shows stamped or bare text depending on its
        // checkbox.
        if (subscriberConsoleArea != null) {
            if (subscriberTimestampCheckBox != null && subscriberTimestampCheckBox.isSelected()) {
                subscriberConsoleArea.append(finalText + "\n");
            } else {
                subscriberConsoleArea.append(message + "\n");
            }
        }
    }

    /**
     * Assumes createPublisherConsolePanel has already run, because publisherConsoleArea is used
     * without a null check.
     */
    private void appendToPublisherConsole(String msg) {
        String timeStamp = new SimpleDateFormat("yyyy MM dd HH mm ss").format(new Date());
        String finalText = "<" + timeStamp + "> " + msg;

        // The stamp is built either way, but it appears in the publisher console only while its
        // checkbox is checked.
        if (publisherTimestampCheckBox != null && publisherTimestampCheckBox.isSelected()) {
            publisherConsoleArea.append(finalText + "\n");
        } else {
            publisherConsoleArea.append(msg + "\n");
        }
        // The bare message is passed on with a prefix, so the file line carries a single stamp
        // added by appendToLog, as in "<stamp> Publisher console: Publish -> ...".
        appendToLog("Publisher console: " + msg);
    }

    // Przykład - szybki test panelu
    public static void main(String[] args) {
        // invokeLater builds the frame on the event dispatch thread, where Swing components are
        // meant to be created.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame("MQTT Configuration Panel");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(new MqttConfigPanel());
                // pack sizes the frame to the panels' preferred sizes, and
                // setLocationRelativeTo(null) then centres it on screen.
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }
}

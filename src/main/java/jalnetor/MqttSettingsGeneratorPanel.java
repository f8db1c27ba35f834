/*
 * A Swing form for setting up a device's MQTT connection, driven by the numbered buttons in order:
 * read the device's identity and MQTT parameters, generate a password and fill in defaults, then
 * validate, save and transmit. The shared static Parameter objects connect the steps: reading
 * fills them, Generate checks the IMEI and CPU ID they hold, the device id is built from them, and
 * saving writes the form back into them before sending. Generating the password runs an external
 * program with the serial number and uses its printed output. Every outcome is appended as a plain
 * text line to files under the relative MQTT_PWD folder.
 */
package jalnetor;

import ctrl.MAIN;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.galsano.workbench.functionalities.Dialog;

import rep.ParamKeyValue;
import rep.Parameter;

import util.Common;
import util.Settings;
import util.XPrintF;

/**
 * Holds the form widgets as fields so that the button handlers and helpers can read and overwrite
 * them; transmitFailed carries the result of the last transmission from transmitSettingsToDevice
 * back to saveSettings.
 */
public class MqttSettingsGeneratorPanel extends JPanel {

 private static final long serialVersionUID = 1L;
 
 // Konfiguracja timeout dla zewnętrznego programu
 private static final long TIMEOUT_SECONDS = 5; // timeout w sekundach
 
 // Pola tekstowe dla ogólnych ustawień
 private JTextField serialNumberField;
 /**
  * A plain, visible text field; it is filled by a device read or by the external generator, and
  * its text is what saveSettingsToParameters stores in MQTT_PASSWORD.
  */
 private JTextField passwordField;
 
 // Pola tekstowe dla ustawień MQTT
 private JTextField domainIpField;
 private JTextField portField;
 /**
  * Stored on the device as a number: checked becomes 1 and unchecked becomes 0, and on reading
  * only the value 1 checks it.
  */
 private JCheckBox cleanSessionField;
 private JTextField topicPrefixField;
 private JTextField cidNumIdField;
 private JTextField cliIdField;
 private JTextField usernameField;
 private JTextField keepAliveField;
 private JTextField topicPubField;
 private JTextField topicSubField;
 /**
  * Holds the Integers 0, 1 and 2 in that order, so an item's index equals its QoS value;
  * readMqttSettingsFromDevice relies on this when it selects by index.
  */
 private JComboBox<Integer> qosPubField;
 private JTextField qosPubTimeoutField;
 private JComboBox<Integer> qosSubField;
 /**
  * Offers only 0 and 1, so its valid indexes are 0..1, unlike the two QoS combos.
  */
 private JComboBox<Integer> qosRetainPubField;
 
 // Przyciski
 private JButton generateButton;
 private JButton saveButton;
 private JButton readFromDeviceButton;
 /**
  * Its handler sends the device id to a webhook and reports the asynchronous answer in a dialog;
  * it does not touch the form fields.
  */
 private JButton addToDb;
 private JButton clsFormBtn;
 
 // Wynik ostatniej transmisji do urządzenia
 private boolean transmitFailed;
 
 // Logowanie hasła do pliku
 private void logPasswordToFile(String serialNumber, String password, String errorNotes) {
     // Appends one comma-separated line: timestamp, composite device id, serial, password, notes.
     // The device id comes from the Parameter objects, not from the form, so it shows the identity
     // last read from the device.
     try {
         File logFile = new File("MQTT_PWD/mqtt_pwd_log.txt");
         
         // Utwórz folder jeśli nie istnieje
         if (!logFile.getParentFile().exists()) {
             // If the folder cannot be created, the FileWriter below throws and the catch swallows
             // the error, so logging never interrupts the generate flow.
             logFile.getParentFile().mkdirs();
         }
         
         // Otwórz plik w trybie append
         FileWriter writer = new FileWriter(logFile, true);
         
         // Format: timestamp,deviceId,serialnumber,password,notes
         String logEntry = timestamp() + "," + 
                          getMqttDeviceId() + "," + 
                          serialNumber + "," + 
                          password + "," + 
                          errorNotes + "\n";
         
         writer.write(logEntry);
         writer.close();
     } catch (Exception e) {
         // Errors are only printed to stderr; callers get no signal that the log line was lost.
         e.printStackTrace();
     }
 }
 
 // Logowanie ustawień do pliku
 private void logSettingsToFile(String serialNumber, String status, String details) {
     // Appends timestamp, id, status and details. saveSettings passes the composite device id as
     // the first argument, not the bare serial number.
     try {
         File logFile = new File("MQTT_PWD/mqtt_settings_log.txt");
         
         // Utwórz folder jeśli nie istnieje
         if (!logFile.getParentFile().exists()) {
             logFile.getParentFile().mkdirs();
         }
         
         // Otwórz plik w trybie append
         FileWriter writer = new FileWriter(logFile, true);
         
         // Format: timestamp,serialnumber,status,details
         String logEntry = timestamp() + "," + 
                          serialNumber + "," + 
                          status + "," + 
                          details + "\n";
         
         writer.write(logEntry);
         writer.close();
     } catch (Exception e) {
         e.printStackTrace();
     }
 }
 
 // Logowanie MQTT DEV do pliku (lista urządzeń)
 private void logMqttDevToFile() {
     try {
         // Appends one bare device id per successful save; saving the same device again adds a
         // duplicate line.
         File logFile = new File("MQTT_PWD/mqtt_dev_list.txt");
         
         // Utwórz folder jeśli nie istnieje
         if (!logFile.getParentFile().exists()) {
             logFile.getParentFile().mkdirs();
         }
         
         // Otwórz plik w trybie append
         FileWriter writer = new FileWriter(logFile, true);
         
         // Wpisz tylko MQTT DEV bez daty i przecinków, potem enter
         String logEntry = getMqttDeviceId() + "\n";
         
         writer.write(logEntry);
         writer.close();
     } catch (Exception e) {
         e.printStackTrace();
     }
 }

     // Zwróć aktualny czas w formacie daty i godziny
     private String timestamp() {
         // Uses a new SimpleDateFormat for each call with a fixed local-time pattern, producing a
         // 19-character stamp; the catch falls back to Date.toString() so a log line always gets
         // some time value.
         try {
             SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             return sdf.format(new Date());
         } catch (Exception e) {
             return new Date().toString();
         }
     }
 
 // Metoda walidacji ustawień
 private boolean validateSettings() {
     // Runs the checks in order and stops at the first failure, showing its own dialog and
     // returning false. Keep Alive and the topic fields are not checked here; a non-numeric Keep
     // Alive shows up later as an exception in saveSettingsToParameters.
     String serialNumber = serialNumberField.getText().trim();
     String domainIp = domainIpField.getText().trim();
     String portStr = portField.getText().trim();
     String cidNumIdStr = cidNumIdField.getText().trim();
     String qosPubStr = qosPubField.getSelectedItem().toString();
     String qosPubTimeoutStr = qosPubTimeoutField.getText().trim();
     String qosSubStr = qosSubField.getSelectedItem().toString();
     String qosRetainPubStr = qosRetainPubField.getSelectedItem().toString();
     
     // Walidacja podstawowa
     if (serialNumber.isEmpty()) {
         // The serial field cannot be edited, so an empty value here means no device read has
         // filled it yet, or the form was cleared.
         JOptionPane.showMessageDialog(this, "Numer seryjny nie może być pusty!", "Błąd", JOptionPane.ERROR_MESSAGE);
         return false;
     }
     
     if (domainIp.isEmpty()) {
         JOptionPane.showMessageDialog(this, "Domena IP nie może być pusta!", "Błąd", JOptionPane.ERROR_MESSAGE);
         return false;
     }
     
     // Walidacja portu (1-65535)
     try {
         // For example "70000" parses but exceeds 65535 and is rejected, while "" or "abc" fail
         // parsing and get the "must be a number" message.
         int port = Integer.parseInt(portStr);
         if (port < 1 || port > 65535) {
             JOptionPane.showMessageDialog(this, "Port musi być w zakresie 1-65535!", "Błąd", JOptionPane.ERROR_MESSAGE);
             return false;
         }
     } catch (NumberFormatException e) {
         JOptionPane.showMessageDialog(this, "Port musi być liczbą!", "Błąd", JOptionPane.ERROR_MESSAGE);
         return false;
     }
     
     // Walidacja CID Num ID (0-65535)
     try {
         // Parsed as a long and limited to 0..65535: "-1" and "65536" are rejected and "0" (the
         // default) passes.
         Long cidNumId = Long.parseLong(cidNumIdStr);
         if (cidNumId < 0 || cidNumId > 65535) {
             JOptionPane.showMessageDialog(this, "CID Num ID musi być liczbą od 0 do 65535!", "Błąd", JOptionPane.ERROR_MESSAGE);
             return false;
         }
     } catch (NumberFormatException e) {
         JOptionPane.showMessageDialog(this, "CID Num ID musi być liczbą!", "Błąd", JOptionPane.ERROR_MESSAGE);
         return false;
     }
     
     // Walidacja QoS Pub Timeout (>= 1)
     try {
         // Only values of 1 or more pass, so "0" is rejected although it is a valid number.
         int timeout = Integer.parseInt(qosPubTimeoutStr);
         if (timeout < 1) {
             JOptionPane.showMessageDialog(this, "QoS Pub Timeout musi być liczbą większą od 0!", "Błąd", JOptionPane.ERROR_MESSAGE);
             return false;
         }
     } catch (NumberFormatException e) {
         JOptionPane.showMessageDialog(this, "QoS Pub Timeout musi być liczbą!", "Błąd", JOptionPane.ERROR_MESSAGE);
         return false;
     }
     
     return true;
 }
 
 // Transmituj ustawienia MQTT do urządzenia
 public void transmitSettingsToDevice() {
     // Cleared first so that a failure from an earlier call does not make this transmission look
     // failed. The list only names the parameters, so values must already have been stored in the
     // Parameter objects, which saveSettings does just before this call.
     transmitFailed = false;
     try {
         // Utwórz listę parametrów MQTT do transmisji
         ArrayList<ParamKeyValue> mqttParamList = createMqttParamKeyValueList();
         
         // Transmituj parametry
         Common.writeParamList(mqttParamList);
         
         // Czekaj chwilę po transmisji
         Thread.sleep(500);
         
     } catch (Exception e) {
         // Errors are shown here and not rethrown; the failure is recorded in transmitFailed. An
         // interrupted 500 ms pause after writeParamList also ends up in this catch.
         transmitFailed = true;
         // The stack trace goes to stderr and the user sees the message in a dialog queued on the
         // event thread, while saveSettings reads transmitFailed right after this method returns.
         e.printStackTrace();
         SwingUtilities.invokeLater(() -> {
             JOptionPane.showMessageDialog(this, "Błąd podczas zapisywania ustawień do urządzenia: " + e.getMessage(), 
                 "Błąd", JOptionPane.ERROR_MESSAGE);
         });
     }
 }
 
 // Utwórz listę parametrów MQTT do odczytu
 private ArrayList<Parameter> createMqttParamsList() {
     // Lists 20 parameters: four identity values (device id, name, CPU id, IMEI) followed by all
     // sixteen MQTT ones. The identity values are needed by the Generate check, by getMqttDeviceId
     // and to fill the serial field.
     ArrayList<Parameter> mqttParams = new ArrayList<Parameter>();
     
     // Dodaj parametry ogólne
     mqttParams.add(Parameter.DEVICE_ID);
     mqttParams.add(Parameter.DEVICE_NAME);
     mqttParams.add(Parameter.CPUID_ID);
     mqttParams.add(Parameter.MODEM_IMEI);
     
     // Dodaj parametry MQTT
     mqttParams.add(Parameter.MQTT_ENABLE);
     mqttParams.add(Parameter.MQTT_DOMAIN_IP);
     mqttParams.add(Parameter.MQTT_PORT);
     mqttParams.add(Parameter.MQTT_TOPIC_PREFIX);
     mqttParams.add(Parameter.MQTT_CID_NUM_ID);
     mqttParams.add(Parameter.MQTT_CLI_ID);
     mqttParams.add(Parameter.MQTT_USERNAME);
     mqttParams.add(Parameter.MQTT_PASSWORD);
     mqttParams.add(Parameter.MQTT_KEEP_ALIVE);
     mqttParams.add(Parameter.MQTT_TOPIC_PUB);
     mqttParams.add(Parameter.MQTT_TOPIC_SUB);
     mqttParams.add(Parameter.MQTT_QOS_PUB);
     mqttParams.add(Parameter.MQTT_QOS_PUB_TIMEOUT);
     mqttParams.add(Parameter.MQTT_QOS_SUB);
     mqttParams.add(Parameter.MQTT_QOS_RETAIN_PUB);
     mqttParams.add(Parameter.MQTT_CLEAN_SESSION);
     
     return mqttParams;
 }
 
 // Utwórz listę ParamKeyValue z parametrów MQTT
 private ArrayList<ParamKeyValue> createMqttParamKeyValueList() {
     // Holds only the sixteen MQTT parameters, so the identity values read from the device are
     // never written back from this panel.
     ArrayList<ParamKeyValue> mqttParamList = new ArrayList<ParamKeyValue>();
     
     // Dodaj parametry MQTT
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_ENABLE));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_DOMAIN_IP));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_PORT));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_TOPIC_PREFIX));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_CID_NUM_ID));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_CLI_ID));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_USERNAME));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_PASSWORD));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_KEEP_ALIVE));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_TOPIC_PUB));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_TOPIC_SUB));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_QOS_PUB));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_QOS_PUB_TIMEOUT));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_QOS_SUB));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_QOS_RETAIN_PUB));
     mqttParamList.add(new ParamKeyValue(Parameter.MQTT_CLEAN_SESSION));
     
     return mqttParamList;
 }
 
 // Metoda pomocnicza do zapisu parametrów do obiektów Parameter
 private void saveSettingsToParameters() throws Exception {
     // Always turns MQTT on, then copies each field into its Parameter object in form order. If a
     // parse fails partway, the earlier parameters already hold the new values while the later
     // ones keep their old ones, and the cause is replaced by a generic message.
     try {
         // Ustaw MQTT enable na 1
         Parameter.MQTT_ENABLE.setNumParam(1L);
         
         // Zapisz ustawienia MQTT
         Parameter.MQTT_DOMAIN_IP.setStringParam(domainIpField.getText());
         // Parses the untrimmed text, so this parse applies its own rules even though
         // validateSettings checked a trimmed copy.
         Parameter.MQTT_PORT.setNumParam(Long.parseLong(portField.getText()));
         Parameter.MQTT_CLEAN_SESSION.setNumParam(cleanSessionField.isSelected() ? 1L : 0L);
         Parameter.MQTT_TOPIC_PREFIX.setStringParam(topicPrefixField.getText());
         Parameter.MQTT_CID_NUM_ID.setNumParam(Long.parseLong(cidNumIdField.getText()));
         Parameter.MQTT_CLI_ID.setStringParam(cliIdField.getText());
         Parameter.MQTT_USERNAME.setStringParam(usernameField.getText());
         Parameter.MQTT_PASSWORD.setStringParam(passwordField.getText());
         Parameter.MQTT_KEEP_ALIVE.setNumParam(Long.parseLong(keepAliveField.getText()));
         Parameter.MQTT_TOPIC_PUB.setStringParam(topicPubField.getText());
         Parameter.MQTT_TOPIC_SUB.setStringParam(topicSubField.getText());
         // The cast is safe because these combos are only ever built from Integer arrays.
         Parameter.MQTT_QOS_PUB.setNumParam(((Integer)qosPubField.getSelectedItem()).longValue());
         Parameter.MQTT_QOS_PUB_TIMEOUT.setNumParam(Long.parseLong(qosPubTimeoutField.getText()));
         Parameter.MQTT_QOS_SUB.setNumParam(((Integer)qosSubField.getSelectedItem()).longValue());
         Parameter.MQTT_QOS_RETAIN_PUB.setNumParam(((Integer)qosRetainPubField.getSelectedItem()).longValue());
         
     } catch (Exception e) {
         e.printStackTrace();
         throw new Exception("Błąd podczas zapisu parametrów do obiektów Parameter");
     }
 }
 
 /**
  * Lays out the form on a two-column GridBagLayout: each row puts a right-aligned label with
  * weight 0 in column 0 and an input with weight 1 in column 1, so the inputs take any extra
  * width. The row counter moves down one after each pair.
  */
 public MqttSettingsGeneratorPanel() {
     // Ustaw layout - BorderLayout
     setLayout(new BorderLayout(10, 10));
     setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
     
     // Pusty panel po prawej stronie
     JPanel leftPanel = new JPanel();
     // Only a blank label inside a panel placed on the EAST side, to keep space to the right of
     // the form.
     leftPanel.add(new JLabel(" "));
     
     // Panel z formularzem
     JPanel mainPanel = new JPanel();
     mainPanel.setLayout(new GridBagLayout());
     
     GridBagConstraints gbc = new GridBagConstraints();
     // A single constraints object is reused for every add, so any setting persists into later
     // rows until it is set again; that is why gridwidth is set back after the spanning header.
     gbc.insets = new Insets(5, 5, 5, 5);
     gbc.fill = GridBagConstraints.HORIZONTAL;
     
     // === OGÓLNE USTAWIENIA ===
     
     // Numer seryjny
     int row = 0;
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel serialLabel = new JLabel("Numer Seryjny:");
     mainPanel.add(serialLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     serialNumberField = new JTextField(20);
     // Read-only: only a device read (from DEVICE_ID) or clearing the form changes it, so step 1
     // has to run before Generate or Save can pass their empty-serial checks.
     serialNumberField.setEditable(false); // Niemodyfikowalny
     serialNumberField.setBackground(Color.LIGHT_GRAY);
     mainPanel.add(serialNumberField, gbc);
     row++;
     
     // Hasło MQTT
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel passwordLabel = new JLabel("Hasło:");
     mainPanel.add(passwordLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     passwordField = new JTextField(20);
     mainPanel.add(passwordField, gbc);
     row++;
     
     // === SEPARATOR - USTAWIENIA MQTT ===
     gbc.gridx = 0; gbc.gridy = row; gbc.gridwidth = 2; gbc.anchor = GridBagConstraints.WEST;
     JLabel mqttLabel = new JLabel("Ustawienia MQTT");
     // Adds BOLD to the label's existing style bits rather than replacing the style.
     mqttLabel.setFont(mqttLabel.getFont().deriveFont(mqttLabel.getFont().getStyle() | Font.BOLD));
     mqttLabel.setForeground(Color.BLUE);
     mainPanel.add(mqttLabel, gbc);
     row++;
     gbc.gridwidth = 1; // Reset dla kolejnych kolumn
     
     // Domain IP
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel domainIpLabel = new JLabel("Domena IP:");
     mainPanel.add(domainIpLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     domainIpField = new JTextField(20);
     // An initial default only; Generate overwrites it with Settings.mqttUrl and a device read
     // overwrites it with the stored value.
     domainIpField.setText("mqtt.device-portal.example");
     mainPanel.add(domainIpField, gbc);
     row++;
     
     // Port
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel portLabel = new JLabel("Port:");
     mainPanel.add(portLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     portField = new JTextField(5);
     portField.setText("1883");
     mainPanel.add(portField, gbc);
     row++;
     
     // Clean Session
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel cleanSessionLabel = new JLabel("Clean Session:");
     mainPanel.add(cleanSessionLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     cleanSessionField = new JCheckBox();
     cleanSessionField.setSelected(true);
     mainPanel.add(cleanSessionField, gbc);
     row++;
     
     // Topic Prefix
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel topicPrefixLabel = new JLabel("Prefix Tematu:");
     mainPanel.add(topicPrefixLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     topicPrefixField = new JTextField(20);
     mainPanel.add(topicPrefixField, gbc);
     row++;
     
     // CID Num ID
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel cidNumIdLabel = new JLabel("CID Num ID:");
     mainPanel.add(cidNumIdLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     cidNumIdField = new JTextField(5);
     cidNumIdField.setText("0");
     mainPanel.add(cidNumIdField, gbc);
     row++;
     
     // CLI ID
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel cliIdLabel = new JLabel("CLI ID:");
     mainPanel.add(cliIdLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     cliIdField = new JTextField(20);
     mainPanel.add(cliIdField, gbc);
     row++;
     
     // Username
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel usernameLabel = new JLabel("Username:");
     mainPanel.add(usernameLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     usernameField = new JTextField(20);
     mainPanel.add(usernameField, gbc);
     row++;
     
     // Keep Alive
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel keepAliveLabel = new JLabel("Keep Alive:");
     mainPanel.add(keepAliveLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     keepAliveField = new JTextField(5);
     keepAliveField.setText("120");
     mainPanel.add(keepAliveField, gbc);
     row++;
     
     // Topic Pub
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel topicPubLabel = new JLabel("Topic Pub:");
     mainPanel.add(topicPubLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     topicPubField = new JTextField(20);
     mainPanel.add(topicPubField, gbc);
     row++;
     
     // Topic Sub
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel topicSubLabel = new JLabel("Topic Sub:");
     mainPanel.add(topicSubLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     topicSubField = new JTextField(20);
     mainPanel.add(topicSubField, gbc);
     row++;
     
     // QoS Pub
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel qosPubLabel = new JLabel("QoS Pub:");
     mainPanel.add(qosPubLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     // One array feeds two combos; each JComboBox builds its own model from it, so choosing in one
     // does not affect the other.
     Integer[] qosValues = {0, 1, 2};
     qosPubField = new JComboBox<Integer>(qosValues);
     // The int 1 is autoboxed and matched by equals, which selects index 1; both QoS combos start
     // at 1.
     qosPubField.setSelectedItem(1);
     mainPanel.add(qosPubField, gbc);
     row++;
     
     // QoS Pub Timeout
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel qosPubTimeoutLabel = new JLabel("QoS Pub Timeout:");
     mainPanel.add(qosPubTimeoutLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     qosPubTimeoutField = new JTextField(5);
     qosPubTimeoutField.setText("60");
     mainPanel.add(qosPubTimeoutField, gbc);
     row++;
     
     // QoS Sub
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel qosSubLabel = new JLabel("QoS Sub:");
     mainPanel.add(qosSubLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     qosSubField = new JComboBox<Integer>(qosValues);
     qosSubField.setSelectedItem(1);
     mainPanel.add(qosSubField, gbc);
     row++;
     
     // QoS Retain Pub
     gbc.gridx = 0; gbc.gridy = row; gbc.weightx = 0; gbc.anchor = GridBagConstraints.EAST;
     JLabel qosRetainPubLabel = new JLabel("QoS Retain Pub:");
     mainPanel.add(qosRetainPubLabel, gbc);
     
     gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0; gbc.anchor = GridBagConstraints.WEST;
     // A separate two-item array, so retain starts at 0 and can only be 0 or 1.
     Integer[] qosRetainValues = {0, 1};
     qosRetainPubField = new JComboBox<Integer>(qosRetainValues);
     qosRetainPubField.setSelectedItem(0);
     mainPanel.add(qosRetainPubField, gbc);
     row++;
     
     // === PRZYCISKI ===
     gbc.gridx = 0; gbc.gridy = row; gbc.gridwidth = 2; gbc.weighty = 1.0; gbc.fill = GridBagConstraints.BOTH;
     JPanel buttonPanel = new JPanel();
     // Lays the five buttons out left to right, with fixed 20-pixel struts between them.
     buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
     buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0)); // Dodaj padding z góry
     
     // Przycisk Odczytaj z urządzenia
     readFromDeviceButton = new JButton("1. Odczytaj z urządzenia");
     readFromDeviceButton.setAlignmentX(Component.CENTER_ALIGNMENT);
     readFromDeviceButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
             // Runs on the event thread, so the device read and its 200 ms pause freeze the UI
             // until they finish.
             readMqttSettingsFromDevice();
         }
     });
     buttonPanel.add(readFromDeviceButton);
     
     // Dodaj bufor między przyciskami
     buttonPanel.add(Box.createHorizontalStrut(20));
     
     // Przycisk Generuj
     generateButton = new JButton("2. Generuj");
     generateButton.setAlignmentX(Component.CENTER_ALIGNMENT);
     generateButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
        	 
             // Sprawdz czy mamy poprawnie odczytany numer IMEI
             String imei = Parameter.MODEM_IMEI.valueToString();
             if(imei.length() < 5) {
            	 JOptionPane.showMessageDialog(null, "Numer IMEI nie został poprawnie odczytany!", "Błąd", JOptionPane.ERROR_MESSAGE);
            	 return;
             }
        	 
             String cpuid = Parameter.CPUID_ID.valueToString();
             if(cpuid.length() < 5) {
            	 JOptionPane.showMessageDialog(null, "CPU ID nie został poprawnie odczytany!", "Błąd", JOptionPane.ERROR_MESSAGE);
            	 return;
             }
        	 
             // fillMqttSettings runs even if password generation showed an error, because the
             // generator returns nothing the handler could check; the rest of the form is filled
             // either way.
             generatePasswordWithExternalProgram();
             fillMqttSettings();
         }
     });
     buttonPanel.add(generateButton);
     
     // Dodaj bufor między przyciskami
     buttonPanel.add(Box.createHorizontalStrut(20));
     
     // Przycisk Zapisz
     saveButton = new JButton("3. Zapisz");
     saveButton.setAlignmentX(Component.CENTER_ALIGNMENT);
     saveButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
             // Everything from validation to logging runs synchronously inside this click.
             saveSettings();
         }
     });
     buttonPanel.add(saveButton);
     
     // Dodaj bufor między przyciskami
     buttonPanel.add(Box.createHorizontalStrut(20));
     
     // Dodaj do bazy
     addToDb = new JButton("4. Dodaj do bazy");
     addToDb.setAlignmentX(Component.CENTER_ALIGNMENT);
     addToDb.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
        	 
        	// Ustaw handler dla odpowiedzi
        	WebhookSender.registerHandler(new ResponseHandler() {
				@Override
				public void onResponse(String responseCode, ResponseStatus status) {
					
					switch(status) {
					case OK:
						// Only the OK status reports success; every other status falls to the
						// error dialog.
						Dialog.info("Dodano nadajnik do bazy MQTT:\n%s", getMqttDeviceId());
						break;
					default:
						Dialog.error("Błąd dodawania nadajnik do bazy MQTT:\n%s", getMqttDeviceId());
						break;
					}
					
				}
			});
        	 
        	// The device id sent is the composite from getMqttDeviceId, and the value sendWebhook
        	// returns is printed with XPrintF.xprintfn.
        	XPrintF.xprintfn(WebhookSender.sendWebhook(getMqttDeviceId()));       
        	 
         }
     });
     buttonPanel.add(addToDb);
     
     // Dodaj bufor między przyciskami
     buttonPanel.add(Box.createHorizontalStrut(20));
     
     // Przycisk Wyczysc formularz
     clsFormBtn = new JButton("5. Wyczyść formularz");
     clsFormBtn.setAlignmentX(Component.CENTER_ALIGNMENT);
     clsFormBtn.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
             // Clears only the widgets; the Parameter objects keep the last values read.
             clearForm();
         }
     });
     buttonPanel.add(clsFormBtn);
     
     // Uses the constraints set for the last row, placing the button strip below the QoS Retain
     // Pub row.
     mainPanel.add(buttonPanel, gbc); // Dodaj panel przycisków na odpowiednie miejsce
     
     // Dodaj panele do głównego panelu
     add(mainPanel, BorderLayout.CENTER);
     // The form fills the center and the spacer panel sits to its right.
     add(leftPanel, BorderLayout.EAST);
 }
 
 // Metoda do generowania hasła przy pomocy zewnętrznego programu
 private void generatePasswordWithExternalProgram() {
     // Checks the serial number, runs the external program with it, waits up to TIMEOUT_SECONDS,
     // and accepts the trimmed output as the password only if the exit code is 0 and the output is
     // not empty. Every failure path except an unexpected exception logs a line with an empty
     // password.
     String serialNumber = serialNumberField.getText().trim();
     
     if (serialNumber.isEmpty()) {
         JOptionPane.showMessageDialog(this, "Numer seryjny nie może być pusty!", "Błąd", JOptionPane.ERROR_MESSAGE);
         return;
     }
     
     try {
         // Przygotuj ścieżkę do programu i wykonaj polecenie
         String programPath = new File(Settings.mqttPwdPath).getCanonicalPath();
         
         // Sprawdź czy plik istnieje
         File exeFile = new File(programPath);
         // The configured path is resolved to its canonical form first, so the dialog shows the
         // full path that was checked.
         if (!exeFile.exists()) {
             JOptionPane.showMessageDialog(this, 
                 "Nie znaleziono programu STM32CRCLib.exe w folderze MQTT_PWD!\n\nŚcieżka: " + programPath, 
                 "Błąd", JOptionPane.ERROR_MESSAGE);
             logPasswordToFile(serialNumber, "", "File not found - STM32CRCLib.exe");
             return;
         }
         
         // Each list element becomes one argument with no shell in between, so a serial number
         // containing spaces stays a single argument after "-u".
         List<String> command = new ArrayList<String>();
         command.add(programPath);
         command.add("-u");
         command.add(serialNumber);
         
         ProcessBuilder processBuilder = new ProcessBuilder(command);
         // Merges stderr into stdout, so error text appears in the failure dialog, and on success
         // any such lines also become part of the password.
         processBuilder.redirectErrorStream(true);
         
         // Wykonaj program
         Process process = processBuilder.start();
         
         // Odczytaj wynik
         BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
         // A StringBuffer because the reader thread appends to it while this thread later reads
         // it.
         StringBuffer output = new StringBuffer();
         // The merged output is read on a separate thread until the program closes it, so the
         // timed wait below applies even if the program keeps its output open.
         Thread readerThread = new Thread(() -> {
             try {
                 String line;
                 while ((line = reader.readLine()) != null) {
                     output.append(line).append("\n");
                 }
             } catch (Exception readEx) {
                 // Strumień zamknięty
             } finally {
                 try { reader.close(); } catch (Exception closeEx) { }
             }
         });
         // A daemon thread, so a program that never closes its output cannot keep the JVM running.
         readerThread.setDaemon(true);
         readerThread.start();
         
         // Czekaj na zakończenie procesu z configurable timeout
         boolean processFinished = process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS);
         
         // On timeout the process is forcibly killed, the user is told, and a timeout note is
         // logged with an empty password; no output is used.
         if (!processFinished) {
         	int exitCode;
         	
             try {
                 // Jeśli proces się skończył, process.exitValue() zwróci kod
                 // Jeśli nadal biegnie, rzuci IllegalThreadStateException
                 exitCode = process.exitValue();
             } catch (IllegalThreadStateException e) {
                 exitCode = -1;
             }
         	
             process.destroyForcibly();
             String errorMsg = "Timeout po " + TIMEOUT_SECONDS + " sekundach - aplikacja zamknięta przed zakończeniem.";
             JOptionPane.showMessageDialog(this, errorMsg, "Błąd", JOptionPane.ERROR_MESSAGE);
             logPasswordToFile(serialNumber, "", "Timeout error - application closed after " + TIMEOUT_SECONDS + " seconds");
             return;
         }
         
         // Waits up to another TIMEOUT_SECONDS for the reader to drain the remaining output. With
         // a 5-second limit, the click can block the event thread for up to about 10 seconds in
         // total.
         readerThread.join(TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS));
         
         int exitCode = process.exitValue();
         
         // For a non-zero exit code, the dialog shows the code and the whole captured output,
         // while the log line records only the code.
         if (exitCode != 0) {
             String errorMessage = "Błąd programu STM32CRCLib.exe (kod wyjścia: " + exitCode + ")\n" +
                                 "Output: " + output.toString();
             JOptionPane.showMessageDialog(this, 
                 errorMessage, 
                 "Błąd generowania hasła", JOptionPane.ERROR_MESSAGE);
             logPasswordToFile(serialNumber, "", "Exit code: " + exitCode);
             return;
         }
         
         // Odczytaj i wyczyść wygenerowane hasło
         String generatedPassword = output.toString().trim();
         
         // Output that is empty or only whitespace is rejected after trimming, so a success exit
         // with no text still counts as a failure.
         if (generatedPassword.isEmpty()) {
             JOptionPane.showMessageDialog(this, "Hasło generowane jest puste! Sprawdź komunikaty z programu STM32CRCLib.exe", 
                 "Błąd", JOptionPane.ERROR_MESSAGE);
             logPasswordToFile(serialNumber, "", "Empty password generated");
             return;
         }
         
         // Wyświetl hasło w polu edycyjnym i zapisz je
         passwordField.setText(generatedPassword);
         // Stored in the Parameter as well, but saveSettingsToParameters later overwrites it with
         // whatever the password field then holds.
         Parameter.MQTT_PASSWORD.setStringParam(generatedPassword);
         
         // Logowanie udanego odczytu hasła
         logPasswordToFile(serialNumber, generatedPassword, "");
         
     } catch (Exception ex) {
         String errorMsg = "Błąd podczas generowania hasła: " + ex.getMessage();
         ex.printStackTrace();
         // Covers failures to start the process, path resolution and interruptions; this path
         // writes no log line.
         JOptionPane.showMessageDialog(this, errorMsg, "Błąd", JOptionPane.ERROR_MESSAGE);
     }
 }
 
 // Metoda do odczytu ustawień MQTT z urządzenia
 private void readMqttSettingsFromDevice() {
     // Asks Common to read the 20 parameters, pauses 200 ms, then queues a refresh of the form
     // from the Parameter objects. Because this already runs on the event thread, invokeLater
     // delays the refresh until after the click handler returns, and the fields show whatever the
     // objects hold at that moment.
     try {
         // Utwórz listę parametrów MQTT do odczytu
         ArrayList<Parameter> mqttParams = createMqttParamsList();
         
         // Odczytaj parametry z urządzenia
         Common.fastReadParamList(mqttParams);
         
         // Czekaj chwilę na odczyt
         try {
             Thread.sleep(200);
         } catch (InterruptedException ie) {
             // Ignoruj
         }
         
         // Uruchom aktualizację GUI w wątku EDT
         SwingUtilities.invokeLater(new Runnable() {
             @Override
             public void run() {
                 // The serial field is taken from DEVICE_ID, which keeps it consistent with the id
                 // built by getMqttDeviceId.
                 serialNumberField.setText(Parameter.DEVICE_ID.valueToString());
                 domainIpField.setText(Parameter.MQTT_DOMAIN_IP.valueToString());
                 portField.setText(Parameter.MQTT_PORT.valueToString());
                 topicPrefixField.setText(Parameter.MQTT_TOPIC_PREFIX.valueToString());
                 cidNumIdField.setText(Parameter.MQTT_CID_NUM_ID.valueToString());
                 cliIdField.setText(Parameter.MQTT_CLI_ID.valueToString());
                 usernameField.setText(Parameter.MQTT_USERNAME.valueToString());
                 passwordField.setText(Parameter.MQTT_PASSWORD.valueToString());
                 keepAliveField.setText(Parameter.MQTT_KEEP_ALIVE.valueToString());
                 topicPubField.setText(Parameter.MQTT_TOPIC_PUB.valueToString());
                 topicSubField.setText(Parameter.MQTT_TOPIC_SUB.valueToString());
                 qosPubTimeoutField.setText(Parameter.MQTT_QOS_PUB_TIMEOUT.valueToString());
                 
                 // Ustaw wartości combo boxów
                 qosPubField.setSelectedIndex((int)Parameter.MQTT_QOS_PUB.value);
                 qosSubField.setSelectedIndex((int)Parameter.MQTT_QOS_SUB.value);
                 qosRetainPubField.setSelectedIndex((int)Parameter.MQTT_QOS_RETAIN_PUB.value);
                 
                 // Ustaw checkbox
                 cleanSessionField.setSelected(Parameter.MQTT_CLEAN_SESSION.value == 1);
             }
         });
         
     } catch (Exception e) {
         // Only errors thrown before the refresh is queued reach this dialog; errors inside the
         // queued runnable happen later on the event thread.
         JOptionPane.showMessageDialog(null, "Błąd podczas odczytu parametrów MQTT: " + e.getMessage(), 
             "Błąd", JOptionPane.ERROR_MESSAGE);
     }
 }
 
 // Gettery dla dostępu do wartości pól (jeśli potrzebne)
 public JTextField getSerialNumberField() { return serialNumberField; }
 
 // Metoda do czyszczenia formularza
 private void clearForm() {
     // Empties all text fields, sets the three combos to index 0 and unchecks Clean Session. The
     // Parameter objects keep their values, so the Generate checks and getMqttDeviceId still see
     // the last device read.
     SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
             serialNumberField.setText("");
             domainIpField.setText("");
             portField.setText("");
             topicPrefixField.setText("");
             cidNumIdField.setText("");
             cliIdField.setText("");
             usernameField.setText("");
             passwordField.setText("");
             keepAliveField.setText("");
             topicPubField.setText("");
             topicSubField.setText("");
             qosPubTimeoutField.setText("");
             
             // Reset combo boxów do wartości domyślnych (0)
             qosPubField.setSelectedIndex(0);
             qosSubField.setSelectedIndex(0);
             qosRetainPubField.setSelectedIndex(0);
             
             // Reset checkboxa do wartości domyślnej (unchecked)
             cleanSessionField.setSelected(false);
         }
     });
 }
 
 // Metoda do wypełniania ustawień MQTT na podstawie serial number
 private void fillTestMqttSettings() {
     // Same derivation as fillMqttSettings, but with a fixed domain and port, and it confirms with
     // a success dialog.
     String serialNumber = serialNumberField.getText().trim();
     
     if (serialNumber.isEmpty()) {
         JOptionPane.showMessageDialog(this, "Numer seryjny nie może być pusty!", "Błąd", JOptionPane.ERROR_MESSAGE);
         return;
     }
     
     // Przygotuj zmienne do użycia w repetitive string concatenations
     String deviceName = Parameter.DEVICE_NAME.valueToString();
     String cpuid = Parameter.CPUID_ID.valueToString();
     String imei = Parameter.MODEM_IMEI.valueToString();
     // For serial "123" the topics become "emitter/123/will", "emitter/123/status" and
     // "emitter/123/control".
     String prefix = "emitter/" + serialNumber;
     
     domainIpField.setText("mqtt.device-portal.example");
     portField.setText("1883");
     cleanSessionField.setSelected(true);
     topicPrefixField.setText(prefix + "/will");
     cidNumIdField.setText("0");
     // Joins name, serial, CPU id and IMEI with colons and an "i" before the IMEI: "DEV", "123",
     // "ABC", "999" gives "DEV:123:ABC:i999".
     cliIdField.setText(deviceName + ":" + serialNumber + ":" + cpuid + ":i" + imei);
     usernameField.setText(serialNumber); // Username = serial number
     keepAliveField.setText("120");
     topicPubField.setText(prefix + "/status");
     topicSubField.setText(prefix + "/control");
     qosPubField.setSelectedItem(1);
     qosPubTimeoutField.setText("60");
     qosSubField.setSelectedItem(1);
     qosRetainPubField.setSelectedItem(0);
     
     JOptionPane.showMessageDialog(this, "Ustawienia MQTT wypełnione pomyślnie!", "Sukces", JOptionPane.INFORMATION_MESSAGE);
 }
 
 // Metoda do uzyskania identyfikatora urządzenia MQTT
 private String getMqttDeviceId() {
     // Builds the same colon format as the client id, but entirely from Parameter objects, using
     // DEVICE_ID in place of the form's serial field; the two match when the serial field was
     // filled by a read.
     String serialNumber = Parameter.DEVICE_ID.valueToString();
     String deviceName = Parameter.DEVICE_NAME.valueToString();
     String cpuid = Parameter.CPUID_ID.valueToString();
     String imei = Parameter.MODEM_IMEI.valueToString();
     return deviceName + ":" + serialNumber + ":" + cpuid + ":i" + imei;
 }
 
 // Metoda do wypełniania ustawień MQTT na podstawie serial number
 private void fillMqttSettings() {
     // Builds the client id, username and topics from the serial field and the identity values
     // read from the device, and takes domain and port from Settings. The QoS and timing values
     // are fixed defaults.
     String serialNumber = serialNumberField.getText().trim();
     
     if (serialNumber.isEmpty()) {
         JOptionPane.showMessageDialog(this, "Numer seryjny nie może być pusty!", "Błąd", JOptionPane.ERROR_MESSAGE);
         return;
     }
     
     // Przygotuj zmienne do użycia w repetitive string concatenations
     String deviceName = Parameter.DEVICE_NAME.valueToString();
     String cpuid = Parameter.CPUID_ID.valueToString();
     String imei = Parameter.MODEM_IMEI.valueToString();
     String prefix = "emitter/" + serialNumber;
     
     // Taken from Settings as text without any checks; the Save step validates the port range
     // later.
     domainIpField.setText(Settings.mqttUrl);
     portField.setText(Settings.mqttPort);
     cleanSessionField.setSelected(true);
     topicPrefixField.setText(prefix + "/will");
     cidNumIdField.setText("0");
     cliIdField.setText(deviceName + ":" + serialNumber + ":" + cpuid + ":i" + imei);
     // The username is the bare serial number, while the client id carries the full composite.
     usernameField.setText(serialNumber); // Username = serial number
     keepAliveField.setText("120");
     topicPubField.setText(prefix + "/status");
     topicSubField.setText(prefix + "/control");
     // Resets both QoS combos to 1 and retain to 0, overwriting any values read from the device.
     qosPubField.setSelectedItem(1);
     qosPubTimeoutField.setText("60");
     qosSubField.setSelectedItem(1);
     qosRetainPubField.setSelectedItem(0);
 }
 
 // Metoda do zapisywania ustawień - wykonuje transmisję
 private void saveSettings() {
     // Walidacja ustawień
     if (!validateSettings()) {
         return;
     }
     
     // Order matters: the Parameter objects must hold the form values before transmission, and the
     // SAVE_SETTINGS task is queued only if the transmission raised no exception.
     try {
         // Zapisz ustawienia do parametrów
         saveSettingsToParameters();
         
         // Transmituj ustawienia MQTT do urządzenia
         transmitSettingsToDevice();
         // transmitSettingsToDevice swallows its errors, so the flag is the only way to stop here.
         // An error is logged and the user already got a dialog from that method.
         if (transmitFailed) {
             logSettingsToFile(getMqttDeviceId(), "error", "Transmission to device failed");
             return;
         }
         
         // Wywołaj zapis do urządzenia
         MAIN.getComEngine().queueTask(TaskId.SAVE_SETTINGS);
         
         // The success dialog is queued and shows after the click returns, so both log lines below
         // are written before the user sees it.
         SwingUtilities.invokeLater(() -> {
             JOptionPane.showMessageDialog(this, "Ustawienia MQTT zapisane i transmitowane pomyślnie!", "Sukces", JOptionPane.INFORMATION_MESSAGE);
         });
         
         // Loguj sukces zapisu
         logSettingsToFile(getMqttDeviceId(), "success", "Settings saved and transmitted successfully");
         // The device list grows only on success, one id per successful save.
         logMqttDevToFile();
         
     } catch (NumberFormatException e) {
         // saveSettingsToParameters wraps its parse errors in a plain Exception, so those failures
         // arrive in the generic branch below rather than this one.
         SwingUtilities.invokeLater(() -> {
             JOptionPane.showMessageDialog(this, "Błąd walidacji numerów: " + e.getMessage(), "Błąd", JOptionPane.ERROR_MESSAGE);
         });
         logSettingsToFile(getMqttDeviceId(), "error", "NumberFormatException: " + e.getMessage());
     } catch (Exception e) {
         e.printStackTrace();
         SwingUtilities.invokeLater(() -> {
             JOptionPane.showMessageDialog(this, "Błąd podczas zapisywania ustawień: " + e.getMessage(), "Błąd", JOptionPane.ERROR_MESSAGE);
         });
         // The log detail is the exception message as is; an exception without a message logs the
         // text "null".
         logSettingsToFile(getMqttDeviceId(), "error", e.getMessage());
     }
 }
}

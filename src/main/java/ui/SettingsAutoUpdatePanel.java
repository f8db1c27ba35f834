/*
 * A Swing panel that moves a transmitter's configuration between the connected device and a
 * `.stgns` file. It can read the device's parameters and event codes into a serializable container
 * and save it, read such a file back and write it to the device, or restore factory codes.
 * `getParametersToSave` fixes which parameters are included, and both directions use it, so save
 * and write stay in step. Button clicks and the registered `btnSaveSettings` command run the slow
 * work off the event thread. Label and button updates go back through
 * `SwingUtilities.invokeLater`. File reads accept only the classes that `isSettingsFileClass` lets
 * through.
 */
package ui;

import codes.CodesIO;
import codes.EventParametersPack;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.ComCodesTask;
import ctrl.tasks.ComParamTask;
import ctrl.tasks.ComTask;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import pl.galsano.workbench.commandLine.CMD;
import pl.galsano.workbench.commandLine.Command;
import pl.galsano.workbench.threadtool.ThreadBasicAbstract;

import rep.ParamKeyValue;
import rep.Parameter;

import ui.components.AbstractParamPanel;

import util.Common;
import util.Settings;

/**
 * Listens to its own four buttons. Its requests report through the two shared status labels and
 * through modal error dialogs.
 */
public class SettingsAutoUpdatePanel
        extends AbstractParamPanel
        implements ActionListener
{

    /**
     * All four buttons get this panel as listener, even when the save and restore buttons are
     * never added to the layout. `setButtonsEnabled` touches all four, so none of them can be
     * null.
     */
    private JButton saveToFileButton, writeToDeviceButton;
    private JButton changeFileButton, restoreDefaultButton;
    /**
     * These labels are static, so every instance writes to the labels created by the most recently
     * constructed panel.
     */
    public static JLabel filePathLabel, stateLabel;
    /**
     * Holds the placeholder `--` until a file is chosen. `writeToDeviceRequest` turns this value
     * into a File relative to the working directory and shows an error if no such file exists.
     */
    private String filePath = new String("--");
    private final static Color darkGreen = new Color(0, 150, 0);
    private final static Color darkOrange = new Color(255, 120, 0);

    /**
     * Created only when `MAIN.fullControl` is set and null otherwise. The firmware check in
     * `writeToDeviceRequest` treats null like a ticked box.
     */
    private JCheckBox chbWrCtrOn;

    /**
     * Exact JDK class names a settings file may contain besides the container and `rep` classes.
     * The `Arrays` and `Collections` wrappers are listed so a codes block backed by any of those
     * list types can still be read.
     */
    private static final List<String> SETTINGS_FILE_CLASSES = Arrays.asList(
            "java.lang.String", "java.lang.Number", "java.lang.Long", "java.lang.Integer",
            "java.lang.Short", "java.lang.Byte", "java.lang.Double", "java.lang.Float",
            "java.lang.Boolean", "java.lang.Character", "java.lang.Enum",
            "java.util.ArrayList", "java.util.LinkedList", "java.util.Arrays$ArrayList",
            "java.util.Collections$UnmodifiableList", "java.util.Collections$UnmodifiableRandomAccessList",
            "java.util.Collections$UnmodifiableCollection");

    /**
     * Matches on the class name alone, so it works both for `resolveClass` here and for
     * `SETTINGS_FILE_FILTER`.
     */
    private static boolean isSettingsFileClass(String name)
    {
        // Exact matches: the nested container class (its binary name contains `$`) or one of the
        // listed JDK classes.
        if (name.equals(SettingsAndCodesContainer.class.getName()) || SETTINGS_FILE_CLASSES.contains(name))
            return true;
        // Any class from the `rep` package is accepted, and so is an array of one, whose
        // descriptor name starts with `[Lrep.`.
        if (name.startsWith("rep.") || name.startsWith("[Lrep."))
            return true;
        // Accepts only one-dimensional primitive arrays such as `[I` or `[J`, whose names are two
        // characters long. `[Ljava.lang.String;` is longer than two characters and is not in the
        // list, so it fails.
        return name.length() == 2 && name.charAt(0) == '[';
    }

    /**
     * isSettingsFileClass as a stream filter, for the other readers of .stgns files. A class that
     * fails it makes readObject throw InvalidClassException before any instance of it is made.
     * The filter also sees the Object[] an ArrayList reads its elements into; each element's class
     * is checked on its own.
     */
    public static final ObjectInputFilter SETTINGS_FILE_FILTER = info -> info.serialClass() == null || info.serialClass() == Object[].class
            || isSettingsFileClass(info.serialClass().getName()) ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;

    /**
     * Builds the layout with buttons at SOUTH and the file and state info at NORTH. It then
     * registers a console command that writes the configured settings file to the device without
     * any clicks.
     */
    public SettingsAutoUpdatePanel()
    {
        super();
        super.setLayout(new BorderLayout());
        JPanel buttonsPanel = new JPanel(new FlowLayout());
        // In full-control mode this box can let the write go ahead even when the file fails the
        // firmware check.
        if (MAIN.fullControl)
            buttonsPanel.add(chbWrCtrOn = new JCheckBox("Wr Ctrl On", true));

        buttonsPanel.add(writeToDeviceButton = new JButton(MAIN.language.getText(LanguageText.ZapiszKonfiguracjeDoNadajnika)));
        saveToFileButton = new JButton(MAIN.language.getText(LanguageText.PobierzDoPliku));
        // The save-to-file and restore-default buttons are always created, but they are shown only
        // when the program is not limited to programming.
        if (!MAIN.onlyProgramming)
            buttonsPanel.add(saveToFileButton);
        buttonsPanel.add(changeFileButton = new JButton(MAIN.language.getText(LanguageText.Wybierzplikustawien)));
        restoreDefaultButton = new JButton(MAIN.language.getText(LanguageText.PrzywrocDomyslneUstawieniaNadajnika));
        if (!MAIN.onlyProgramming)
            buttonsPanel.add(restoreDefaultButton);

        // All four buttons share `actionPerformed`, which tells them apart by comparing the event
        // source.
        writeToDeviceButton.addActionListener(this);
        saveToFileButton.addActionListener(this);
        changeFileButton.addActionListener(this);
        restoreDefaultButton.addActionListener(this);
        add(buttonsPanel, BorderLayout.SOUTH);

        JPanel infoPanel = new JPanel(new BorderLayout());
        infoPanel.setBorder(BorderFactory.createTitledBorder(MAIN.language.getText(LanguageText.Informacje)));
        // A GridLayout with zero rows and one column stacks any number of rows, so each caption on
        // the left lines up with the value label at the same index on the right.
        JPanel leftColumn = new JPanel(new GridLayout(0, 1, 15, 15));
        JPanel rightColumn = new JPanel(new GridLayout(0, 1, 15, 15));
        leftColumn.add(new JLabel(MAIN.language.getText(LanguageText.PlikUstawien)));
        leftColumn.add(new JLabel(MAIN.language.getText(LanguageText.Stan)));
        // Assigns the static labels, replacing any set by an earlier instance.
        rightColumn.add(filePathLabel = new JLabel("--"));
        rightColumn.add(stateLabel = new JLabel("--"));
        infoPanel.add(leftColumn, BorderLayout.WEST);
        infoPanel.add(rightColumn, BorderLayout.EAST);
        // With no constraint, BorderLayout puts the strut in CENTER, which keeps a gap between the
        // two columns.
        infoPanel.add(Box.createHorizontalStrut(25));
        JPanel packedPanel = new JPanel(new BorderLayout());
        // In WEST, the info box keeps its preferred width instead of stretching across the whole
        // NORTH area.
        packedPanel.add(infoPanel, BorderLayout.WEST);
        add(packedPanel, BorderLayout.NORTH);

        // The command's work runs on a `ThreadBasicAbstract` so the caller is not blocked while
        // the connection is re-established.
        CMD.add(new Command("btnSaveSettings", "Zapisuje ustawienia do nadajnika.")
        {

            @Override
            public void execute(List<String> args)
            {
                ThreadBasicAbstract tba = new ThreadBasicAbstract("ZapisKonfiguracji")
                {

                    @Override
                    public void run()
                    {
                        // Tries up to 80 reconnect cycles and stops as soon as `isConnected`
                        // reports true. If all 80 fail, the code still falls through to
                        // `writeToDeviceRequest`, which then shows the no-connection dialog.
                        for (int i = 0; i < 80; i++)
                        {
                            if (!MAIN.get().isConnected())
                            {
                                // The communication queue is cleared before each `comOff`/`comOn`
                                // cycle, so nothing left queued is sent over the new connection.
                                MAIN.get().comEngine.clearQueue();
                                CMD.execute("comOff");
                                trySleep(2);
                                CMD.execute("comOn");
                                trySleep(1000);
                            }
                            if (MAIN.get().isConnected())
                                break;
                        }

                        // The path stored in `Settings.configFile` is used directly when that file
                        // exists. Otherwise the user is asked for a file, and the choice is stored
                        // and saved so the next run skips the dialog.
                        File f = new File(Settings.configFile);
                        if (f.exists())
                        {
                            setFilePath(f.getAbsoluteFile().getAbsolutePath());
                            writeToDeviceRequest();
                        } else
                        {
                            JFileChooser fc = new JFileChooser();
                            fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
                            fc.setFileHidingEnabled(true);
                            fc.setDialogTitle(MAIN.language.getText(LanguageText.PodajPlikKonfiguracji));
                            fc.setFileFilter(new FileNameExtensionFilter("*.stgns", "stgns"));
                            int res = fc.showOpenDialog(MAIN.frame);
                            // When the dialog is cancelled, the thread returns without
                            // `confirmStepDone`, `deactive` or `setEnd`.
                            if (res != JFileChooser.APPROVE_OPTION)
                                return;
                            setFilePath(fc.getSelectedFile().getAbsolutePath());
                            writeToDeviceRequest();
                            // The chosen path is stored only after `writeToDeviceRequest` returns,
                            // whatever the outcome of the write.
                            Settings.configFile = fc.getSelectedFile().getAbsolutePath();
                            Settings.save();
                        }
                        // The step is confirmed whenever a file was present or chosen, including
                        // when `writeToDeviceRequest` stopped early on an error it reported
                        // itself.
                        CMD.execute("confirmStepDone");
                        deactive();
                        setEnd();
                    }
                };
                tba.active();
            }
        });
    }

    /**
     * Every click starts a new thread. Device tasks, sleeps and the wait dialog then run off the
     * event dispatch thread, and the UI stays responsive.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // Disabling all buttons first means a second request cannot start until this one
                // returns. The state change is queued with `invokeLater`, so a very fast second
                // click can still get through before it takes effect.
                setButtonsEnabled(false);

                if (e.getSource() == writeToDeviceButton)
                    writeToDeviceRequest();
                if (e.getSource() == saveToFileButton)
                    saveToFileRequest();
                if (e.getSource() == changeFileButton)
                    changeFileRequest();
                if (e.getSource() == restoreDefaultButton)
                    restoreDefaultRequest();

                // Runs once the chosen request method has returned. For device operations that is
                // when the `PleaseWaitDialog` call returns.
                setButtonsEnabled(true);
            }

        }).start();
    }

    /**
     * The field changes at once, so a following `writeToDeviceRequest` on this thread sees the new
     * path. The label is updated later on the event thread.
     */
    private void setFilePath(final String text)
    {
        filePath = text;
        // Swing components may be changed only on the event dispatch thread. These helpers are
        // called from worker threads, so they queue the change instead.
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                filePathLabel.setText(text);
            }
        });
    }

    /**
     * Both text and colour are set in one queued task, so the label never shows the new text in
     * the old colour.
     */
    private void setStatusLabel(final String text, final Color color)
    {
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                stateLabel.setText(text);
                stateLabel.setForeground(color);
            }
        });
    }

    /**
     * Queued like the label updates, so two calls from one thread take effect in the order they
     * were made.
     */
    private void setButtonsEnabled(final boolean enabled)
    {
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                writeToDeviceButton.setEnabled(enabled);
                saveToFileButton.setEnabled(enabled);
                changeFileButton.setEnabled(enabled);
                restoreDefaultButton.setEnabled(enabled);
            }
        });
    }

    /**
     * Refused over TCP and without a connection. Otherwise the reset sequence runs inside a
     * `PleaseWaitDialog` with its wait text.
     */
    private void restoreDefaultRequest()
    {
        if (MAIN.get().chTCP())
        {
            JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.NieMoznaPrzywrocicUstawienDomyslnychPrzezTCP),
                    MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (!MAIN.get().isConnected())
        {
            JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem),
                    MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Order matters here. The modem command value is set before anything is sent, the default
        // codes go to the device before that command is written, and it is executed only after a
        // one-second pause.
        Runnable r = new Runnable()
        {

            @Override
            public void run()
            {
                // Sets the local modem command parameter. `WRITE_MODEM_COMMAND` sends it further
                // down.
                Parameter.setNumParam(Parameter.MODEM_COMMAND, 0xE4A1L);
                try
                {
                    // Fetches the firmware version settings first, the same first step the other
                    // two device operations take.
                    Common.executeComParamTask(TaskId.GET_SW_VER_SETTINGS);
                    Common.msleep(1000);
                    // Resets the locally held codes, and `buildCodesTasks` then builds the write
                    // from that default state.
                    MAIN.get().codes.resetCodesToDefault();
                    ComCodesTask comCodesTask = ComCodesTask.buildCodesTasks(TaskId.WRITE_CODES);
                    Common.executeTask(comCodesTask);
                    Common.executeTask(new ComParamTask(TaskId.WRITE_MODEM_COMMAND));
                    Common.msleep(1000);
                    // Runs the command only after `WRITE_MODEM_COMMAND` has returned and a further
                    // pause has passed.
                    Common.executeTask(new ComTask(TaskId.MODEM_EXECUTE_COMMAND));
                    setStatusLabel(MAIN.language.getText(LanguageText.ZakonczonoPrzywracanieUstawienDomyslnych), darkGreen);
                } catch (Exception e)
                {
                    // Any failure in the sequence, whether in a task or in the code reset, ends
                    // here. Steps already sent are not undone.
                    e.printStackTrace();

                    setStatusLabel(MAIN.language.getText(LanguageText.NieUdaloSiePrzywrocicUstawienDomyslnych), Color.RED);
                    JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.NieUdaloSiePrzywrocicUstawienDomyslnych),
                            MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
                }

            }
        };
        PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
        pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.PrzywracanieUstawienProszeCzekac));
        pleaseWaitDialog.setVisible(true);
    }

    /**
     * Only records the chosen path and label. Nothing is read or sent until `writeToDeviceRequest`
     * runs.
     */
    private void changeFileRequest()
    {
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
        fc.setFileHidingEnabled(true);
        fc.setDialogTitle(MAIN.language.getText(LanguageText.PodajPlikKonfiguracji));
        fc.setFileFilter(new FileNameExtensionFilter("*.stgns", "stgns"));
        // On cancel or error the previous path stays in place.
        int res = fc.showOpenDialog(MAIN.frame);
        if (res != JFileChooser.APPROVE_OPTION)
            return;
        setFilePath(fc.getSelectedFile().getAbsolutePath());
    }

    /**
     * Reads everything from the device before asking where to save, so a cancelled dialog throws
     * the read data away. The container is written with Java serialization, the form
     * `writeToDeviceRequest` expects.
     */
    private void saveToFileRequest()
    {
        // Checked before the wait dialog opens, so without a connection the user gets an immediate
        // error and no file dialog.
        if (!MAIN.get().isConnected())
        {
            JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem),
                    MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // `oos` is declared outside the try block so the finally block can close it on every path,
        // including the early returns after a cancel.
        Runnable r = new Runnable()
        {

            @Override
            public void run()
            {
                //zapisDoPliku
                ObjectOutputStream oos = null;
                try
                {
                    //odczytaj stala czesc parametrow
                    setStatusLabel(MAIN.language.getText(LanguageText.PobieranieUstawienZUrzadzenia), darkGreen);
                    // Refreshes the firmware revision and device name that are stored in the file
                    // alongside the parameters.
                    Common.executeComParamTask(TaskId.GET_SW_VER_SETTINGS);
                    Common.executeTask(new ComParamTask(TaskId.READ_VITIAL_SETTINGS));

                    // The codes task is built before the pause and then run to fill
                    // `MAIN.get().codes`, which `generateCodesBlock` reads next.
                    ComCodesTask task = ComCodesTask.buildCodesTasks(TaskId.READ_CODES);
                    Common.msleep(500);
                    Common.executeTask(task);

                    // A null block stops the save with an exception carrying a localized message.
                    // The generic catch below shows that message to the user.
                    List<Integer> codesBlock = MAIN.get().codes.generateCodesBlock();
                    if (codesBlock == null)
                    {
                        throw new Exception(MAIN.language.getText(LanguageText.BladPodczasPobieraniaKodowZdarzen));
                    }
                    // Taken from the device state just refreshed. `writeToDeviceRequest` compares
                    // the file against these same two fields.
                    long swVer = Parameter.SYS_FIRMWARE_REVISION.value;
                    String deviceName = Parameter.DEVICE_NAME.string;

                    // The list depends on the connected device's flags and on `Settings`, so files
                    // from different models or firmware hold different parameter sets.
                    ArrayList<Parameter> paramsToSave = getParametersToSave();
                    ArrayList<ParamKeyValue> parameters = Common.readParamList(paramsToSave);
                    // The constructor turns null parameter or codes lists into empty ones. A null
                    // device name is kept as it is.
                    SettingsAndCodesContainer sacc = new SettingsAndCodesContainer(swVer, parameters, codesBlock, deviceName);

                    setStatusLabel(MAIN.language.getText(LanguageText.ZapisDoPliku), darkGreen);
                    JFileChooser fc = new JFileChooser();
                    fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
                    fc.setFileHidingEnabled(true);
                    fc.setDialogTitle(MAIN.language.getText(LanguageText.ZapisKonfiguracjiDoPliku));
                    FileFilter filter = new FileNameExtensionFilter("*.stgns", "stgns");
                    fc.setFileFilter(filter);
                    // The file dialog opens from this worker thread, after the device read has
                    // finished.
                    int res = fc.showSaveDialog(MAIN.frame);
                    if (res != JFileChooser.APPROVE_OPTION)
                    {
                        setStatusLabel(MAIN.language.getText(LanguageText.ZapisAnulowany), darkOrange);
                        return;
                    }
                    File file = fc.getSelectedFile();
                    String stgns = "stgns";
                    // Adds the extension only when the typed name does not already end with it and
                    // the `.stgns` filter is active. For example, `backup` becomes `backup.stgns`,
                    // while `backup.stgns` is kept unchanged.
                    if (!file.getName().endsWith(stgns) && (fc.getFileFilter() instanceof FileNameExtensionFilter))
                    {
                        file = new File(file.getAbsolutePath() + "." + stgns);
                    }
                    // The custom buttons make option 0 the yes answer. The no button is the
                    // default, so pressing Enter keeps the existing file.
                    if (file.exists())
                    {
                        Object[] buttons =
                        {
                            MAIN.language.getText(LanguageText.Tak), MAIN.language.getText(LanguageText.Nie)
                        };
                        int result = JOptionPane.showOptionDialog(MAIN.frame, MAIN.language.getText(LanguageText.Plik) + file.getAbsolutePath()
                                + MAIN.language.getText(LanguageText.JuzIstniejeCzyChceszNadpisacTenPlik),
                                MAIN.language.getText(LanguageText.NadpisacPlik), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                null, buttons, buttons[1]);
                        // Any answer other than 0 cancels, including -1 when the dialog is closed.
                        if (result != 0)
                        {
                            setStatusLabel(MAIN.language.getText(LanguageText.ZapisAnulowany), darkOrange);
                            return;
                        }
                    }
                    // Opening the FileOutputStream truncates an existing file before anything is
                    // written.
                    oos = new ObjectOutputStream(new FileOutputStream(file));
                    oos.writeObject(sacc);
                    oos.flush();
                    setStatusLabel(MAIN.language.getText(LanguageText.ZapisDoPlikuUdany), darkGreen);
                } catch (IOException e)
                {
                    // Both opening and writing the file report through here. Failures in the
                    // device read land in the generic catch instead.
                    JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BladPodczasZapisuDopliku),
                            MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);

                    setStatusLabel(MAIN.language.getText(LanguageText.BladPodczasZapisuDopliku), Color.red);
                    e.printStackTrace();
                } catch (Exception e)
                {
                    // Catches the missing-codes exception and device task failures, and shows the
                    // exception's own message.
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(MAIN.frame, e.getMessage(),
                            MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
                    setStatusLabel(MAIN.language.getText(LanguageText.WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien), Color.red);
                } finally
                {
                    // Close failures are ignored, because the save outcome has already been
                    // reported.
                    try
                    {
                        if (oos != null)
                            oos.close();
                    } catch (IOException ex)
                    {

                    }
                }
            }
        };
        PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
        pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.OdczytywanieUstawienProszeCzekac));
        pleaseWaitDialog.setVisible(true);
    }

    /**
     * Checks the connection and that the file exists on the calling thread. The read, checks and
     * write then run inside a `PleaseWaitDialog`.
     */
    private void writeToDeviceRequest()
    {
        if (!MAIN.get().isConnected())
        {
            JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem),
                    MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
            return;
        }

        setStatusLabel(MAIN.language.getText(LanguageText.ZapisUstawienDoNadajnika), darkGreen);
        // Resolves whatever path `setFilePath` last stored.
        final File file = new File(filePath);

        if (!file.exists())
        {
            JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.PlikOPodanejSciezceNieIstnieje),
                    MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
            setStatusLabel("Błąd odczytu pliku", Color.red);
            return;
        }

        // `fis` and `ois` are held separately so the finally block can close the raw stream if the
        // ObjectInputStream constructor fails on a bad header.
        Runnable r = new Runnable()
        {

            @Override
            public void run()
            {
                ObjectInputStream ois = null;
                FileInputStream fis = null;
                try
                {
                    // `resolveClass` runs for every class descriptor before any instance of that
                    // class is created. A disallowed class ends the read with
                    // `InvalidClassException`, which the `IOException` catch reports as an invalid
                    // settings file.
                    ois = new ObjectInputStream(fis = new FileInputStream(file))
                    {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                        {
                            if (!isSettingsFileClass(desc.getName()))
                            {
                                throw new InvalidClassException(desc.getName(), "unexpected class in settings file");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    // A file whose top-level object is not the container, such as a stored
                    // `String`, is rejected the same way as a malformed file.
                    Object obj = ois.readObject();
                    if (!(obj instanceof SettingsAndCodesContainer))
                    {
                        throw new IOException();
                    }
                    SettingsAndCodesContainer sacc = (SettingsAndCodesContainer) obj;
                    // Reads the connected device's firmware revision and name, the same fields
                    // `saveToFileRequest` stores.
                    Common.executeComParamTask(TaskId.GET_SW_VER_SETTINGS);
                    long swVer = Parameter.SYS_FIRMWARE_REVISION.value;
                    String deviceName = Parameter.DEVICE_NAME.string;
                    // A null device name falls back to a fixed label so `equals` below does not
                    // fail. The check rejects a file whose version is outside
                    // `MIN_FW_VERSION`..`MAX_FW_VERSION` unless that version is 148, or whose
                    // device name differs. For example, a version-148 file for the same device
                    // name passes even if 148 is outside the range.
                    deviceName = deviceName != null ? deviceName : "nadajnika";

                    //sprawdzanie wersji
                    if (((sacc.getSwVer() > MAIN.MAX_FW_VERSION || sacc.getSwVer() < MAIN.MIN_FW_VERSION) && sacc.getSwVer() != 148) || !deviceName.equals(sacc.getDeviceName()))
                    {
                        String msg = "";
                        msg = msg.concat(MAIN.language.getText(LanguageText.PodlaczonyNadajnikTo)).concat(deviceName).concat(MAIN.language.getText(LanguageText.ZFirmwareONumerze)).concat(swVer + "");
                        msg = msg.concat(MAIN.language.getText(LanguageText.PlikPrzeznaczonyJestDla)).concat(String.valueOf(sacc.getDeviceName())).concat(MAIN.language.getText(LanguageText.ZFirmware)).concat(sacc.getSwVer() + "");

                        JOptionPane.showMessageDialog(MAIN.frame, msg, MAIN.language.getText(LanguageText.PlikPrzeznaczonyJestDlaInnejWersjiFirmawre), JOptionPane.ERROR_MESSAGE);

                        setStatusLabel(MAIN.language.getText(LanguageText.BladOdczytuPliku), Color.red);
                        // without the control checkbox the version check always aborts
                        if (chbWrCtrOn == null || chbWrCtrOn.isSelected())
                        {
                            return;
                        }
                        // Reached only when the full-control box exists and is unticked. The user
                        // is warned, the status turns orange, and the write continues.
                        JOptionPane.showMessageDialog(MAIN.frame, "Przerwanie operacji zostanie pominięte i konfiguracje zostaną wgrane pomimo niezgodności wersji.", MAIN.language.getText(LanguageText.PlikPrzeznaczonyJestDlaInnejWersjiFirmawre), JOptionPane.WARNING_MESSAGE);
                        setStatusLabel(MAIN.language.getText(LanguageText.BladOdczytuPliku), Color.orange);

                    }

                    // Built from the connected device's flags, so parameters in the file that this
                    // device does not use are never written.
                    ArrayList<Parameter> knownParams = getParametersToSave();

                    // Over TCP, the last `PIN_CODE` entry found in the file's list is removed from
                    // the container itself before filtering.
                    if (MAIN.get().chTCP())
                    {
                        int indexToRemove = -1;

                        for (int pkv = 0; pkv < sacc.getParams().size(); pkv++)
                        {
                            if (MAIN.get().chTCP())
                            {

                                if (sacc.getParams().get(pkv).getParameter() == Parameter.PIN_CODE)
                                {
                                    indexToRemove = pkv;
                                }

                            }
                        }
                        if (indexToRemove != -1)
                            sacc.getParams().remove(indexToRemove);
                    }
                    // The filter keeps the order of `knownParams` and adds each file entry whose
                    // parameter matches. Parameters missing from the file, for example those of a
                    // newer firmware group, are simply not written.
                    ArrayList<ParamKeyValue> paramsFromFile = sacc.getParams();
                    int i = 0;
                    ArrayList<ParamKeyValue> paramsToSave = new ArrayList<>();
                    for (Parameter param : knownParams)
                    {
                        for (ParamKeyValue pkv : paramsFromFile)
                        {
                            if (pkv.getParameter() == param)
                            {
                                paramsToSave.add(pkv);
                            }
                        }
                        i++;
                    }

                    // Parameters are written before the codes block and `SAVE_SETTINGS`.
                    Common.writeParamList(paramsToSave);
                    // When the codes block fails the version check, neither the codes nor
                    // SAVE_SETTINGS are sent. Verification still runs, and the closing status
                    // below then does not report success.
                    boolean codesWritten = false;
                    if (!CodesIO.isCodesVersionGood(sacc.getCodesBlock()))
                    {
                        JOptionPane.showMessageDialog(MAIN.frame, "Kody zdarzeń zapisane w pliku nie są kąpatybilne z aktualną wersją oprogramowania nadajnika.", "Błąd", JOptionPane.ERROR_MESSAGE);
                        setStatusLabel("Błąd komunikacji z urządzeniem", Color.red);
                    } else
                    {

                        // Writes the codes block with 3 as the second argument. `SAVE_SETTINGS` is
                        // sent only after that call returns.
                        Common.executeWriteCodesTask(sacc.getCodesBlock(), 3);
                        Common.executeTask(new ComTask(TaskId.SAVE_SETTINGS));
                        codesWritten = true;
                    }

                    // Verifies only the parameters in `paramsToSave`. The codes block is not
                    // checked here.
                    if (!Common.verifyParameters(paramsToSave))
                    {
                        JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BladKomunikacjiZUrzadzeniemBladWewnetrzny),
                                MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
                        setStatusLabel(MAIN.language.getText(LanguageText.BladKomunikacjiZUrzadzeniem), Color.red);

                    }
                    // A version difference can remain only if the check above was overridden or
                    // the 148 exception applied. In that case the closing status is a red warning
                    // that the file may lack parameters for this version.
                    if (sacc.getSwVer() != swVer)
                    {
                        String msg = "";
                        msg = msg.concat(MAIN.language.getText(LanguageText.UwagaWgranoPlikUstawienZNadajnika)).concat(String.valueOf(sacc.getDeviceName())).concat(MAIN.language.getText(LanguageText.OWersji)).concat(String.valueOf(sacc.getSwVer()) + MAIN.language.getText(LanguageText.PlikKonfiguracyjnyMozeNiezawieracWszystkichParametrowPrzeznaczonychDoTejWersji));
                        setStatusLabel(msg, Color.red);
                    } else if (codesWritten)
                    {
                        setStatusLabel(MAIN.language.getText(LanguageText.UstawieniaPoprawnieZapisaneDoUrzadzenia), darkGreen);
                    }
                } catch (FileNotFoundException e)
                {
                    // Precedes the `IOException` catch because `FileNotFoundException` is a
                    // subclass of it. It covers a file deleted after the existence check.
                    JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.PlikOPodanejSciezceNieIstnieje),
                            MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
                    setStatusLabel("Błąd odczytu pliku", Color.red);
                } catch (IOException | ClassNotFoundException e)
                {
                    // Malformed streams, classes rejected by `resolveClass`, unknown classes and
                    // wrong root objects all end here.
                    JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.PlikNieJestPoprawnymPLikiemUstawien),
                            MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
                    setStatusLabel("Błąd odczytu pliku", Color.red);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    // Any other exception, typically from a device task, is reported as a
                    // communication error.
                    JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BladKomunikacjiZUrzadzeniem),
                            MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
                    setStatusLabel(MAIN.language.getText(LanguageText.BladKomunikacjiZUrzadzeniem), Color.red);
                } finally
                {
                    // Closing `ois` also closes the stream underneath it. `fis` is closed directly
                    // only when `ois` was never created.
                    try
                    {
                        if (ois != null)
                            ois.close();
                        else if (fis != null)
                            fis.close();
                    } catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }

            }
        };
        // Runs the runnable while the wait dialog is up, with the write text.
        PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(r, MAIN.frame);
        pleaseWaitDialog.setText(MAIN.language.getText(LanguageText.ZapisUstawienProszeCzekac));
        pleaseWaitDialog.setVisible(true);
    }

    /**
     * Fills an `EventParametersPack` from the global device flags and the `Settings` revisions,
     * then delegates. Saving and writing both call this, so the list reflects the currently
     * connected device.
     */
    public static ArrayList<Parameter> getParametersToSave()
    {
        EventParametersPack epp = new EventParametersPack();
        epp.isCA = MAIN.isCA;
        epp.hasDialer = MAIN.hasDialer;
        epp.hasOut3Out4 = MAIN.hasOut3Out4;
        epp.hasTipRingPort = MAIN.hasTipRingPort;
        epp.isRF = MAIN.isRF;
        epp.hasAC = MAIN.hasAC;
        epp.hasManipulator = MAIN.hasManipulator;
        epp.isCR = MAIN.isCR;
        epp.version = Settings.swRev;
        epp.subvers = Settings.subRev;
        // Event code generation flags are set to false here, and the overload below does not read
        // them.
        epp.GENERATE_5_EVENT_CODES = false;
        epp.GENERATE_50_EVENT_CODES = false;
        return getParametersToSave(epp);
    }

    /**
     * Of the pack, only `isCA`, `hasDialer` and `version` are read here. Model-specific entries
     * are chosen from `Settings.deviceName` directly, so the result also depends on global state.
     * The order is fixed, and `writeToDeviceRequest` writes in this order.
     */
    public static ArrayList<Parameter> getParametersToSave(EventParametersPack epp)
    {
        ArrayList<Parameter> reqParamList = new ArrayList<>();

        for (int i = 0; i < 1; i++)
        {
            reqParamList.add(Parameter.SYS_TEST_SIGNALINFO);
        }
        reqParamList.add(Parameter.MY_NUMBER_SETTINGS);
        reqParamList.add(Parameter.ADC_LVL_BAT_LO_M_V);
        reqParamList.add(Parameter.ADC_LVL_BAT_HI_M_V);
        reqParamList.add(Parameter.POWER_LOW_BAT_ALARM_DELAY);
        reqParamList.add(Parameter.BATTERY_ALARM_INTERVAL);
        reqParamList.add(Parameter.POWER_NO_ACC_ALARM_DELAY_S);
        // Adds eight entries by offsetting the base parameter by 0 to 7, one per ADC line. The
        // delay loop below works the same way.
        for (int i = 0; i < 8; i++)
        {
            reqParamList.add(Parameter.offset(Parameter.ADC_LINE_0_TYPE, i));
        }
        for (int i = 0; i < 8; i++)
        {
            reqParamList.add(Parameter.offset(Parameter.ADC_LINE_0_DELAY_DS, i));
        }
        reqParamList.add(Parameter.QUIET_LINES);
        // Entries used only when the `isCA` flag is set.
        if (epp.isCA)
        {
            reqParamList.add(Parameter.SYS_ARMING_DELAY_S);
            reqParamList.add(Parameter.SYS_DISARMING_DELAY_S);
            reqParamList.add(Parameter.ADC_TIMED_INPUTS_SENS_DS);
            reqParamList.add(Parameter.EVENT_ON_RESET_LINE);
            reqParamList.add(Parameter.ADC_LVL_EOL_RESISTORS_H_W);
        }
        reqParamList.addAll(Arrays.asList(new Parameter[]
        {
            Parameter.OUTPUT_0_TYPE
        }));
        reqParamList.addAll(Arrays.asList(new Parameter[]
        {
            Parameter.OUTPUT_0_DURATION_MS
        }));
        reqParamList.add(Parameter.BLOCKED_LINES);
        reqParamList.add(Parameter.LINE1_CLIP_BLOCKING);
        if (epp.isCA)
        {
            reqParamList.addAll(Arrays.asList(new Parameter[]
            {
                Parameter.OUT_IMPULSDURATION1,
                Parameter.OUT_IMPULSOFFDURATION1
            }));
        }
        // Models whose name contains `STB-4G` do not get the second output or the second line's
        // CLIP blocking.
        if (!Settings.deviceName.contains("STB-4G"))
        {
            reqParamList.addAll(Arrays.asList(new Parameter[]
            {
                Parameter.OUTPUT_1_TYPE
            }));
            reqParamList.addAll(Arrays.asList(new Parameter[]
            {
                Parameter.OUTPUT_1_DURATION_MS
            }));
            reqParamList.add(Parameter.LINE2_CLIP_BLOCKING);
            if (epp.isCA)
            {
                reqParamList.addAll(Arrays.asList(new Parameter[]
                {
                    Parameter.OUT_IMPULSDURATION2,
                    Parameter.OUT_IMPULSOFFDURATION2
                }));
            }
        }
        // Only `STD-4G` models add the third and fourth dial outputs with their types, durations,
        // CLIP blocking and pulse timings.
        if (Settings.deviceName.contains("STD-4G"))
        {
            reqParamList.addAll(Arrays.asList(new Parameter[]
            {
                Parameter.DIAL_OUTPUT_3_TYPE,
                Parameter.DIAL_OUTPUT_4_TYPE
            }));
            reqParamList.addAll(Arrays.asList(new Parameter[]
            {
                Parameter.DIAL_OUTPUT_3_DURATION_MS,
                Parameter.DIAL_OUTPUT_4_DURATION_MS
            }));
            reqParamList.add(Parameter.DIAL_LINE3_CLIP_BLOCKING);
            reqParamList.add(Parameter.DIAL_LINE4_CLIP_BLOCKING);
            reqParamList.addAll(Arrays.asList(new Parameter[]
            {
                Parameter.DIAL_OUT_IMPULSDURATION3,
                Parameter.DIAL_OUT_IMPULSDURATION4,
                Parameter.DIAL_OUT_IMPULSOFFDURATION3,
                Parameter.DIAL_OUT_IMPULSOFFDURATION4
            }));
        }

        reqParamList.addAll(Arrays.asList(new Parameter[]
        {
            Parameter.MODEM_PHONE_SMS_0,
            Parameter.MODEM_PHONE_SMS_1
        }));
        reqParamList.addAll(Arrays.asList(new Parameter[]
        {
            Parameter.MODEM_PHONE_PROG_0,
            Parameter.MODEM_PHONE_PROG_1,
            Parameter.MODEM_PHONE_PROG_2
        }));
        for (int i = 0; i < 10; i++)
        {
            reqParamList.add(Parameter.offset(Parameter.MODEM_PHONE_USER_0, i));
        }
        reqParamList.add(Parameter.MODEM_PHONE_TO_GROUP_MAP);
        reqParamList.add(Parameter.CLIENTACCESS);
        reqParamList.add(Parameter.OPTIONS_WORD);
        // The firmware gates are cumulative. For example, version 265 passes the `>210`, `>218`
        // and `>=265` tests and gets all three groups, while version 218 passes only `>210`
        // because the next test is strict.
        if (epp.version > 210L)
        {
            reqParamList.add(Parameter.P_EXTTESTS);
            reqParamList.add(Parameter.P_POWERUP);
            reqParamList.add(Parameter.POWER_BAT_TEST_PERIOD_M);
        }

        if (epp.version > 218L)
        {
            reqParamList.add(Parameter.P_JAMMING);
        }
        if (epp.version >= 265L)
        {
            reqParamList.addAll(Arrays.asList(new Parameter[]
            {
                Parameter.P_MODEM_UDP_TCP,
                Parameter.P_SIA_RCVR,
                Parameter.P_SIA_PREF,
                Parameter.P_SIA_ACCT,
                Parameter.P_SIA_ENCRYPTIONFLAG,
                Parameter.P_SIA_ENCRYPTIONKEY128,
                Parameter.P_SIA_128OR256FLAG
            }));
        }
        // The MQTT group needs both firmware version 300 or later and an `STN-4G` model name.
        if (epp.version >= 300L && Settings.deviceName.contains("STN-4G"))
        {
            reqParamList.addAll(Arrays.asList(new Parameter[]
            {
                Parameter.MQTT_ENABLE,
                Parameter.MQTT_DOMAIN_IP,
                Parameter.MQTT_PORT,
                Parameter.MQTT_CLEAN_SESSION,
                Parameter.MQTT_TOPIC_PREFIX,
                Parameter.MQTT_CID_NUM_ID,
                Parameter.MQTT_CLI_ID,
                Parameter.MQTT_USERNAME,
                Parameter.MQTT_PASSWORD,
                Parameter.MQTT_KEEP_ALIVE,
                Parameter.MQTT_TOPIC_PUB,
                Parameter.MQTT_TOPIC_SUB,
                Parameter.MQTT_QOS_PUB,
                Parameter.MQTT_QOS_PUB_TIMEOUT,
                Parameter.MQTT_QOS_SUB,
                Parameter.MQTT_QOS_RETAIN_PUB

            }));
        }
        
         // `PIN_CODE` is always part of the list. Over TCP, `writeToDeviceRequest` strips it from
         // the file's entries.
         reqParamList.addAll(Arrays.asList(new Parameter[]
            {
              Parameter.PIN_CODE  
            }));
        reqParamList.addAll(Arrays.asList(new Parameter[]
        {
            Parameter.MODEM_UDP_SERVER_1_DOMAIN, Parameter.MODEM_UDP_SERVER_1_PORT,
            Parameter.MODEM_UDP_SERVER_2_DOMAIN, Parameter.MODEM_UDP_SERVER_2_PORT
        }));
        reqParamList.addAll(Arrays.asList(new Parameter[]
        {
            Parameter.MODEM_APN_NAME, Parameter.MODEM_APN_USER, Parameter.MODEM_APN_PWD
        }));
        reqParamList.addAll(Arrays.asList(new Parameter[]
        {
            Parameter.SYS_HIDDEN_TEST_INTERVAL_E, Parameter.MODEM_RETRIES_UDP,
            Parameter.MODEM_TIMEOUT_UDPCONFIRM_S, Parameter.MODEM_TIMEOUT_SMSCONFIRM_S,
            Parameter.SYS_TEST_INTERVAL_S, Parameter.MODEM_NONCON_MALF_ON_DELAY
        }));
        reqParamList.addAll(Arrays.asList(new Parameter[]
        {
            Parameter.MODEM_ALARM_SPAM_LIMIT_VALUE_N, Parameter.MODEM_ALARM_SPAM_LIMIT_WINDOW_M,
            Parameter.MODEM_ALARM_SPAM_LIMIT_BLACKOUT_M
        }));
        reqParamList.addAll(Arrays.asList(new Parameter[]
        {
            Parameter.MODEM_CONTROL_SERVER_DOMAIN, Parameter.MODEM_CONTROL_SERVER_PORT
        }));
        // Dialer parameters come only from the pack's `hasDialer` flag.
        if (epp.hasDialer)
        {
            reqParamList.add(Parameter.DIAL_CONFIRMATION_FROM_STATION);
            reqParamList.add(Parameter.DIAL_NUM1);
            reqParamList.add(Parameter.DIAL_NUM2);
            reqParamList.add(Parameter.DIAL_ACTIVE_FILT);
            reqParamList.add(Parameter.DIAL_MIN_TIME_CODE);
            reqParamList.add(Parameter.DIAL_MAX_TIME_CODE);
            reqParamList.add(Parameter.DIAL_TIMEOUT_TO_RESET_PROTOCOL);
        }
        reqParamList.add(Parameter.POWER_MAX_CURRENT_M_A);
        reqParamList.add(Parameter.POWER_CT_CNT);
        // Adds the temperature and current entries of each of eight points in alternating order,
        // 16 entries in all.
        for (int i = 0; i < 8; i++)
        {
            reqParamList.add(Parameter.offset(Parameter.POWER_CT_0_TEMP_D_C, i));
            reqParamList.add(Parameter.offset(Parameter.POWER_CT_0_CURRENT_M_A, i));
        }
        // Returns a new list on each call, so callers may change it.
        return reqParamList;
    }

    /**
     * The object serialized into a `.stgns` file. Its field classes must pass
     * `isSettingsFileClass` when the file is read back.
     */
    public static class SettingsAndCodesContainer implements Serializable
    {

        private long swVer;
        private ArrayList<ParamKeyValue> paramKeyValueList;
        private List<Integer> codesBlock;
        private String deviceName;

        /**
         * The stored lists are the caller's own objects, not copies.
         */
        public SettingsAndCodesContainer(long swVer, ArrayList<ParamKeyValue> pkv, List<Integer> cb, String deviceName)
        {
            // A null parameter list becomes an empty one, so callers can iterate `getParams`
            // without a null check on constructed instances.
            if (pkv == null)
            {
                paramKeyValueList = new ArrayList<>();
            } else
            {
                paramKeyValueList = pkv;
            }
            // A null codes block likewise becomes an empty list.
            if (cb == null)
            {
                codesBlock = new ArrayList<>();
            } else
            {
                codesBlock = cb;
            }
            this.swVer = swVer;
            this.deviceName = deviceName;
        }

        public long getSwVer()
        {
            return swVer;
        }

        /**
         * Returns the live list. `writeToDeviceRequest` removes entries from it directly.
         */
        public ArrayList<ParamKeyValue> getParams()
        {
            return paramKeyValueList;
        }

        public List<Integer> getCodesBlock()
        {
            return codesBlock;
        }

        /**
         * Can be null when the device reported no name at save time. `writeToDeviceRequest` then
         * treats the file as being for a different device, because a non-null name never equals
         * null.
         */
        public String getDeviceName()
        {
            return deviceName;
        }
    }

}

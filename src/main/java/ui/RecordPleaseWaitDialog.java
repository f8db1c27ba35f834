/*
 * Shows a modal, undecorated progress dialog that reads records from the recorder on a background
 * thread as soon as the dialog opens. The worker thread in readRegister fetches the settings and
 * works out how many records to expect. It then calls the record-reading task in batches and posts
 * progress and the newest record date to the labels through the event thread. The stop flag is the
 * only state shared with the cancel button: a click sets it, and the loop checks it after each
 * batch. The dialog hides and disposes itself when reading ends, fails or is stopped.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;
import ctrl.tasks.TaskId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import rep.Database;
import rep.Parameter;
import rep.Record;

import util.Common;
import util.Time;

public class RecordPleaseWaitDialog extends JDialog {

	private JButton button;
	private JProgressBar progressBar;
	private JLabel label,latestRecordDateLabel;
	/**
	 * Set by the cancel button's thread and read by the reader thread, and also handed to each
	 * record-reading task call, hence atomic.
	 */
	private AtomicBoolean stop = new AtomicBoolean(false);

	public RecordPleaseWaitDialog(Window window) {
		// Application modality makes the caller's setVisible(true) block until readRegister
		// disposes the dialog.
		super(window, Dialog.ModalityType.APPLICATION_MODAL);
		// Close requests are ignored; the only close in this class is the setVisible(false) and
		// dispose at the end of readRegister.
		super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		super.setTitle("Proszę czekać");
		super.setUndecorated(true);
		super.setLayout(new BorderLayout());
		super.setSize(250, 125);
		JPanel mainPanel = new JPanel(new GridLayout(0, 1));
		mainPanel.add(label = new JLabel(MAIN.language.getText(LanguageText.TrwaOdczytRejestartora) + "...", JLabel.CENTER));
		mainPanel.add(latestRecordDateLabel = new JLabel("", JLabel.CENTER));
		// dodanie progress bara
		JPanel progressBarPanel = new JPanel(new FlowLayout());
		progressBarPanel.add(progressBar = new JProgressBar());
		progressBar.setPreferredSize(new Dimension(220, 15));
		mainPanel.add(progressBarPanel);

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(button = new JButton(MAIN.language.getText(LanguageText.PrzerwijOdczyt)));
		mainPanel.add(buttonPanel);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(mainPanel, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		super.add(panel, BorderLayout.CENTER);
		super.setLocationRelativeTo(window);

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A separate thread sets the flag so the event thread is not held; the label and
				// button changes are posted back to the event thread.
				new Thread(new Runnable() {
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								button.setEnabled(false);
								label.setText("<HTML><CENTER>Zatrzymywanie odczytu... <BR>proszę czekać</CENTER></HTML>");
							}
						});
						buttonClicked();
					}
				}).start();
			}
		});

		// odczyt rozpoczyna sie po otwarciu okna
		super.addWindowListener(new WindowListener() {
			// Runs once, on first show, so reading starts only after the dialog is on screen and
			// keeps the event thread free.
			public void windowOpened(WindowEvent e) {
				new Thread(new Runnable() {
					public void run() {
						readRegister();
					}
				}).start();
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
			}

			public void windowActivated(WindowEvent e) {

			}
		});
	}

	/**
	 * 
	 * @param progress in [0-100]
	 */
	private void setProgress(int progress) {
		// Clamps to the bar's 0 to 100 range, so 125 becomes 100, and posts the update to the
		// event thread because callers run on the worker thread.
		if (progress > 100)
			progress = 100;
		if (progress < 0)
			progress = 0;
		final int pr = progress;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setValue(pr);
			}
		});
	}
	
	private void setLatestReadedRecordDateInfo(final long timeStamp) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String text = "<HTML><CENTER>";
				
				text += MAIN.language.getText(LanguageText.DataOstatniegoOdczytanegoRekordu) + 
						"<BR>";
				text += Time.secToLocalTimeDate(timeStamp);
				
				text += "</CENTER></HTML>";
				latestRecordDateLabel.setText(text);
			}
		});
	}

	protected void buttonClicked() {
		stop.set(true);
	}

	/**
	 * Odczytanie rekordow z rejestratora, od najnowszego, z aktualizacja postepu
	 */
	private void readRegister() {
		try {
			
			Common.executeComParamTask(TaskId.READ_VITIAL_SETTINGS);
			// Register capacity in 32-byte records, end inclusive: start 0 and end 3200 give
			// 3200/32 + 1 = 101 records, and the next-index count is capped to that.
			long regSize = (Parameter.DB_END.value - Parameter.DB_START.value) / 32 + 1;
			long numberOfRecordsToRead = Parameter.DB_NEXT_IDX.value;
			if (numberOfRecordsToRead > regSize)
				numberOfRecordsToRead = regSize;
			long readedRecordsNumber = 0;
			
			// Reading starts at the record just below the first free slot.
			long addr = Parameter.DB_FREE_RECORD.value - 32;
			
			Database.setReadoutAddress(addr);
			// Each call counts as 5 records and the bound is N, so batches run until N is
			// covered: N = 10 gives passes at 5 and 10. With N = 0 no pass runs.
			while (readedRecordsNumber < numberOfRecordsToRead) {
				Common.executeComRecordTask(TaskId.READ_RECORDS, Database.getReadoutAddress(), stop);
				
				readedRecordsNumber += 5;
				// Percent of the capped total: with 12 records the passes give 41, 83, then 125,
				// which is clamped to 100.
				int res = (int) ((double) readedRecordsNumber / numberOfRecordsToRead * 100.);
					if (res > 100)
						res = 100;
					setProgress(res);
				// ustawienie daty ostatnio odczytanego rekordu
				Record latestRecord = MAIN.get().database.getLatestAddedRecord();
				if (latestRecord != null) {
					setLatestReadedRecordDateInfo(latestRecord.timestamp);
				}
				// Checked only after the batch, so a click takes effect once the current task call
				// returns.
				if (stop.get()) {
					break;
				}
				Thread.sleep(10);
			}
			
		} catch (Exception e) {
			// Any failure while reading settings or records lands here; the dialog still closes
			// below once the message is dismissed.
			JOptionPane.showMessageDialog(MAIN.frame, "Wystąpił błąd komunikacji podczas odczytu rejestratora", "Błąd", JOptionPane.ERROR_MESSAGE);
		}
		setVisible(false);
		dispose();
	}
}

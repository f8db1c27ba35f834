/*
 * Shows a small undecorated modal message box that runs a given task on a background thread as
 * soon as the box opens, and closes itself when the task ends. The opener blocks in
 * setVisible(true) until the worker thread disposes the dialog, so the task runs while input to
 * the application is blocked. If no device connection exists, an error message is shown instead of
 * running the task. setText lets the task change the message, handing the label update to the
 * event dispatch thread.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import util.Common;

public class PleaseWaitDialog extends JDialog {

	private Runnable runnable;
	private JLabel label;

	public PleaseWaitDialog(Runnable r, Window window) {
		// Application modality blocks input to every window of the application, and
		// setVisible(true) does not return until the dialog is disposed.
		super(window, ModalityType.APPLICATION_MODAL);
		this.runnable = r;
		// The user cannot close the box; only the finally block of the worker thread hides and
		// disposes it.
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		super.setTitle("Proszę czekać");
		super.setUndecorated(true);
		super.setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		mainPanel.add(label = new JLabel(MAIN.language.getText(LanguageText.ZapisUstawienProszeCzekac), SwingConstants.CENTER));
		super.add(mainPanel, BorderLayout.CENTER);
		super.setSize(200, 100);
		// Uses a wider box in onlyProgramming mode.
		if(MAIN.onlyProgramming){
			super.setSize(650, 100);
		}
		super.setLocationRelativeTo(window);

		// Only windowOpened does anything; it starts the task once the dialog is on screen.
		super.addWindowListener(new WindowListener() {
			@Override
			public void windowOpened(WindowEvent e) {
				dialogWindowOpened();
			}
			@Override public void windowIconified(WindowEvent e) {}
			@Override public void windowDeiconified(WindowEvent e) {}
			@Override public void windowDeactivated(WindowEvent e) {}
			@Override public void windowClosing(WindowEvent e) {}
			@Override public void windowClosed(WindowEvent e) {}
			@Override public void windowActivated(WindowEvent e) {}
		});
	}
	public void setText(final String text) {
		Runnable r = new Runnable() {
			public void run() {
				label.setText(text);
			}
		};
		Common.runOnEDT(r);
	}

	protected void dialogWindowOpened() {
		// A new thread is started on each open so the task never runs on the event dispatch thread
		// that paints this dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				if(MAIN.get().isConnected())
					runnable.run();
				else
					JOptionPane.showMessageDialog(MAIN.frame, MAIN.language.getText(LanguageText.BrakPolaczeniaZUrzadzeniem), MAIN.language.getText(LanguageText.Blad), JOptionPane.ERROR_MESSAGE);
				} finally {
				// Runs even if the task throws, so the blocked opener is always released.
				setVisible(false);
				dispose();
				}
			}
		}).start();
	}


}

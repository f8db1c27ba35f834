package ui.components;

import ctrl.ComEngine;
import ctrl.MAIN;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import util.Common;

/**
 * Shows the number of queued tasks; a click prints the queue to the console.
 */
public class TasksButton extends JButton {

	private final MAIN main;

	public TasksButton(MAIN main) {
		this.main = main;
		setText("Zadania: " + main.comEngine.taskQueueSize());
		setToolTipText("print task queue");
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TasksButton.this.main.comEngine.printQueue();
			}
		});
		// Registers itself as the engine's task updater, which then calls update().
		new ComEngine.GenericTaskUpdater(this);
	}

	/**
	 * Called from the engine thread; the text is set on the EDT.
	 */
	public void update() {
		final int n = main.comEngine.taskQueueSize();
		Common.runOnEDT(new Runnable() {
			@Override
			public void run() {
				setText("Zadania: " + n);
			}
		});
	}
}

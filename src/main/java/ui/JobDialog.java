package ui;

import ctrl.MAIN;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rep.ParamControl;

import util.Common;

/**
 * Progress window of a ParamControl job: a JobTable of its tasks. It is modeless, because the
 * caller shows it first and starts the job afterwards; ParamControl.startJob reports each task
 * state change through {@link #stateChanged}, which repaints the table.
 */
public class JobDialog extends JDialog implements Common.Listener {

	final JobTable jobTable;

	public JobDialog(String title, ParamControl.Job job) {
		super(MAIN.frame, title, false);
		setLayout(new BorderLayout());

		jobTable = new JobTable(job);
		JScrollPane scroll = new JScrollPane(jobTable);
		scroll.setPreferredSize(new Dimension(320, 300));
		add(scroll, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout());
		JButton closeButton = new JButton("Zamknij");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});
		buttons.add(closeButton);
		buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		add(buttons, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(MAIN.frame);
	}

	@Override
	public void stateChanged(Object o, Object pState, Object nState) {
		Common.runOnEDT(new Runnable() {
			@Override
			public void run() {
				jobTable.reload();
			}
		});
	}
}

package ui;

import ctrl.MAIN;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import ui.components.AbstractParamPanel;
import ui.components.ConsolePane;

/**
 * "Kontrola zdalna" tab: the log of the TCP server. MAIN.openTCP hands {@link #console} to the
 * TCPServer, so the panel is built in every mode, even when the tab is not shown.
 */
public class TCPPanel extends AbstractParamPanel implements ActionListener {

	public ConsolePane console = new ConsolePane();

	final MAIN main;
	JToggleButton tbtFreeze;
	JButton btnClear;

	public TCPPanel(final MAIN main, boolean editable) {
		super(new BorderLayout());
		this.main = main;

		add(new JScrollPane(console, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);

		// The same two console actions as the bottom bar has for the main console.
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonsPanel.add(tbtFreeze = new JToggleButton("Zatrzymaj Konsolę"));
		buttonsPanel.add(btnClear = new JButton("Wyczyść Konsolę"));
		tbtFreeze.addActionListener(this);
		btnClear.addActionListener(this);
		add(buttonsPanel, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == tbtFreeze) {
			console.freeze(tbtFreeze.isSelected());
		}
		if (e.getSource() == btnClear) {
			console.clear();
			// Clearing also unfreezes, as in COMPortPanel.
			tbtFreeze.setSelected(false);
			console.freeze(false);
		}
	}
}

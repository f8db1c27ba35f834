package pl.galsano.sia.cid;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal editor of one Ademcocid around InputCidPanel. The panel edits a copy, so the given object
 * (often the shared default of an Event.Id) is left as it was; after OK, getAdemcoCid returns the
 * edited copy.
 */
public class InputCidDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final InputCidPanel panel;
	private boolean acceptState = false;

	public InputCidDialog(Ademcocid acid) {
		setTitle("SIA Contact ID");
		setModal(true);
		setLayout(new BorderLayout());

		panel = new InputCidPanel();
		panel.setAdemcoCid(new Ademcocid(acid));
		add(panel, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				acceptState = true;
				dispose();
			}
		});
		buttons.add(okButton);
		JButton cancelButton = new JButton("Anuluj");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				acceptState = false;
				dispose();
			}
		});
		buttons.add(cancelButton);
		add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);

		pack();
		setLocationRelativeTo(null);
	}

	public boolean isAcceptState() {
		return acceptState;
	}

	public Ademcocid getAdemcoCid() {
		return panel.getAdemcoCid();
	}
}

/*
 * Swing panel that edits an Ademcocid object and shows its frame text in a large label. Two combo
 * boxes set the qualifier (Q) and the event code (EEE), and two spinners set GG and ZZZ. Every
 * listener writes its new value into the shared admc field and then calls refresLabel, which
 * redraws the label from admc.getCidFrame(). setAdemcoCid must be called before the user touches
 * any control, because all listeners and refresLabel read admc.
 */
package pl.galsano.sia.cid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class InputCidPanel extends JPanel {
	private static final long serialVersionUID = -2497708679159023364L;
	private JComboBox<String> cbGrup;
	private JComboBox<String> cbEvent;

	private JSpinner spStrefa;
	private JSpinner spinner;
	private JLabel lblCidLabel;
	/**
	 * Object being edited. It is set only through setAdemcoCid and is shared by all four
	 * listeners.
	 */
	private Ademcocid admc;

	public InputCidPanel() {
		setLayout(new BorderLayout(0, 0));
		{
			JPanel panel = new JPanel();
			add(panel, BorderLayout.CENTER);
			GridBagLayout gbl_panel = new GridBagLayout();
			{
				// Six columns and four rows get explicit sizes. The 5-pixel first and last entries
				// act as margins around the content, which sits in columns 1-4 and rows 1-2. The
				// extra unset last slot stays 0 to match the extra weight entry.
				int[] columnWidths = new int[7];
				columnWidths[0] = 5;
				columnWidths[1] = 110;
				columnWidths[2] = 220;
				columnWidths[3] = 40;
				columnWidths[4] = 60;
				columnWidths[5] = 5;
				gbl_panel.columnWidths = columnWidths;
				int[] rowHeights = new int[5];
				rowHeights[0] = 5;
				rowHeights[1] = 60;
				rowHeights[2] = 45;
				rowHeights[3] = 5;
				gbl_panel.rowHeights = rowHeights;
				// Only column 1 and row 1 have weight, so extra width goes to the event-type
				// column and extra height goes to the frame label row. The trailing
				// Double.MIN_VALUE lines up with the unused last slot.
				gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0,
						0.0, 0.0, Double.MIN_VALUE };
				gbl_panel.rowWeights = new double[] { 0.0, 1.0, 0.0, 0.0,
						Double.MIN_VALUE };
			}
			panel.setLayout(gbl_panel);
			{
				JPanel pCidLabel = new JPanel();
				pCidLabel.setBorder(new LineBorder(Color.GRAY, 2, true));
				GridBagConstraints gbc_pCidLabel = new GridBagConstraints();
				// Spans the four input columns, so the frame label sits above all four inputs.
				gbc_pCidLabel.gridwidth = 4;
				gbc_pCidLabel.insets = new Insets(0, 0, 5, 5);
				gbc_pCidLabel.fill = GridBagConstraints.BOTH;
				gbc_pCidLabel.gridx = 1;
				gbc_pCidLabel.gridy = 1;
				panel.add(pCidLabel, gbc_pCidLabel);
				pCidLabel.setLayout(new BorderLayout(0, 0));
				{
					// This initial text stays until refresLabel first runs.
					lblCidLabel = new JLabel("3 101 99 000");
					lblCidLabel.setHorizontalAlignment(SwingConstants.CENTER);
					lblCidLabel.setFont(new Font("Courier New", Font.BOLD, 30));
					pCidLabel.add(lblCidLabel, BorderLayout.CENTER);
				}
			}
			{
				JPanel pEventGroup = new JPanel();
				GridBagConstraints gbc_pEventGroup = new GridBagConstraints();
				gbc_pEventGroup.fill = GridBagConstraints.BOTH;
				gbc_pEventGroup.insets = new Insets(0, 0, 5, 5);
				gbc_pEventGroup.gridx = 1;
				gbc_pEventGroup.gridy = 2;
				panel.add(pEventGroup, gbc_pEventGroup);
				pEventGroup.setLayout(new BorderLayout(0, 0));
				{
					cbGrup = new JComboBox<>(CidEventType.getDescriptions());
					cbGrup.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The selected index is used directly as an ordinal of CidEventType,
							// so the combo's items must follow the enum's order. The chosen
							// constant's value becomes the qualifier.
							admc.setQ(CidEventType.values()[cbGrup
									.getSelectedIndex()].getValue());
							refresLabel();
						}
					});
					pEventGroup.add(cbGrup, BorderLayout.SOUTH);
				}
				{
					JLabel lblGrupa = new JLabel("Rodzaj Zdarzenia");
					lblGrupa.setHorizontalAlignment(SwingConstants.CENTER);
					pEventGroup.add(lblGrupa, BorderLayout.CENTER);
				}
			}
			{
				JPanel pEvent = new JPanel();
				GridBagConstraints gbc_pEvent = new GridBagConstraints();
				gbc_pEvent.fill = GridBagConstraints.BOTH;
				gbc_pEvent.insets = new Insets(0, 0, 5, 5);
				gbc_pEvent.gridx = 2;
				gbc_pEvent.gridy = 2;
				panel.add(pEvent, gbc_pEvent);
				pEvent.setLayout(new BorderLayout(0, 0));
				{
					cbEvent = new JComboBox<String>(
							CidEventsTable.getEventDescriptions());
					cbEvent.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Same index mapping, here against CidEventsTable.events; the chosen
							// entry's eee code is stored.
							admc.setEEE(CidEventsTable.events[cbEvent
									.getSelectedIndex()].eee);
							refresLabel();
						}
					});
					pEvent.add(cbEvent, BorderLayout.SOUTH);

				}
				{
					JLabel lblZdarzenie = new JLabel("Zdarzenie");
					lblZdarzenie.setHorizontalAlignment(SwingConstants.CENTER);
					pEvent.add(lblZdarzenie, BorderLayout.CENTER);

				}
			}
			{
				JPanel pGroup = new JPanel();
				GridBagConstraints gbc_pGroup = new GridBagConstraints();
				gbc_pGroup.fill = GridBagConstraints.BOTH;
				gbc_pGroup.insets = new Insets(0, 0, 5, 5);
				gbc_pGroup.gridx = 3;
				gbc_pGroup.gridy = 2;
				panel.add(pGroup, gbc_pGroup);
				pGroup.setLayout(new BorderLayout(0, 0));
				spStrefa = new JSpinner();
				spStrefa.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						// The model holds Integer values because it is built with int arguments.
						admc.setGG((Integer) spStrefa.getModel().getValue());
						refresLabel();
					}
				});
				// Bounds GG to 0..99. setAdemcoCid later replaces this model with one that starts
				// at the object's value.
				spStrefa.setModel(new SpinnerNumberModel(0, 0, 99, 1));
				pGroup.add(spStrefa, BorderLayout.SOUTH);
				JLabel lblGrupa_1 = new JLabel("Grupa");
				lblGrupa_1.setHorizontalAlignment(SwingConstants.CENTER);
				pGroup.add(lblGrupa_1, BorderLayout.CENTER);
			}
			{
				JPanel pStrefa = new JPanel();
				GridBagConstraints gbc_pStrefa = new GridBagConstraints();
				gbc_pStrefa.insets = new Insets(0, 0, 5, 5);
				gbc_pStrefa.fill = GridBagConstraints.BOTH;
				gbc_pStrefa.gridx = 4;
				gbc_pStrefa.gridy = 2;
				panel.add(pStrefa, gbc_pStrefa);
				pStrefa.setLayout(new BorderLayout(0, 0));
				spinner = new JSpinner();
				spinner.addChangeListener(new ChangeListener() {

					@Override
					public void stateChanged(ChangeEvent e) {
						admc.setZZZ((Integer) spinner.getModel().getValue());
						refresLabel();
					}
				});
				// Bounds ZZZ to 0..999, replaced the same way by setAdemcoCid.
				spinner.setModel(new SpinnerNumberModel(0, 0, 999, 1));
				pStrefa.add(spinner, BorderLayout.SOUTH);
				JLabel lblZone = new JLabel("Strefa");
				lblZone.setHorizontalAlignment(SwingConstants.CENTER);
				pStrefa.add(lblZone, BorderLayout.CENTER);
			}
		}
	}

	public Ademcocid getAdemcoCid() {
		return admc;
	}

	public void setAdemcoCid(Ademcocid adm) {
		// admc is assigned first because changing a combo's selection can fire its action
		// listener, which writes into admc and redraws the label.
		admc = adm;
		cbGrup.setSelectedIndex(CidEventType.getIdxOnCidQualifire(adm.getQ()));
		cbEvent.setSelectedIndex(CidEventsTable.getIdxFromCidEvent(adm.getEEE()));
		// The new models carry the object's current values with the same bounds. A value outside
		// them makes the SpinnerNumberModel constructor throw IllegalArgumentException.
		spStrefa.setModel(new SpinnerNumberModel(adm.getGG(), 0, 99, 1));
		spinner.setModel(new SpinnerNumberModel(adm.getZZZ(), 0, 999, 1));
		refresLabel();
	}

	/**
	 * Redraws the label from admc, so admc must already be set.
	 */
	public void refresLabel() {
		lblCidLabel.setText(admc.getCidFrame());
	}

}

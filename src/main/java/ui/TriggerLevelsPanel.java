/*
 * Resistor selection panel with one combo box bound to ADC_LVL_EOL_RESISTORS_H_W, which is added
 * to the layout only when MAIN.isCA is set.
 */
package ui;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rep.Parameter;
import rep.Resistors;

import ui.components.AbstractParamPanel;
import ui.components.ParamComboBox;
import ui.components.SubBox;

import util.Common;

public class TriggerLevelsPanel extends AbstractParamPanel {
	ParamComboBox<Resistors> cmbResistors;
	
	public TriggerLevelsPanel(final MAIN main, boolean editable) {
		super(new BorderLayout());
		
		setBorder(Common.createDefaultBorder(MAIN.language.getText(LanguageText.Rezsytory)));
		
		JPanel panel = new JPanel(new GridLayout(0, 1, 5, 16));
		
		add(panel, BorderLayout.NORTH);
		
		final SubBox sb = new SubBox(panel);
		{
			// preUpdate turns the stored parameter value into a list index via getIdx, and preSet
			// turns the chosen index back into the value at that position in the full list from
			// getValues(true).
			cmbResistors = new ParamComboBox<Resistors>(Resistors.getValues(editable), Parameter.ADC_LVL_EOL_RESISTORS_H_W) {
				@Override
				public long preUpdate(long index) {
					return Resistors.getIdx(index);
				}
				
				@Override
				public long preSet(long index) {
					Resistors[] values = Resistors.getValues(true);
					return values[(int) index].value;
				}
			};
			// In read-only mode the combo loses its drop-down button, and below every text field
			// is made non-editable.
			if(!editable) {
				Common.removeButtonFromCmb(cmbResistors);
			}
			
			if(MAIN.isCA) {
				sb.add(new JLabel(MAIN.language.getText(LanguageText.RezystoryEOL2EOL) + ": "), cmbResistors);
				cmbResistors.setEnabled(editable);
			}
			
			if(!editable) Common.setEditableForAllTextFields(false, this);
		}
		sb.minW(40).sort();
	}
	
	public void setParams() {
		super.setParams();
	}
}

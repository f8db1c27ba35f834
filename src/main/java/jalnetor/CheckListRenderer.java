/*
 * Draws each list row with this one check box, set up again on every call: its colours follow the
 * list's selection, while the tick comes from the item's own selected flag.
 */
package jalnetor;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each CheckListItem of a JList as a check box with its label.
 */
public class CheckListRenderer extends JCheckBox implements ListCellRenderer<Object> {

	private static final long serialVersionUID = -5563702493779936372L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		// Any value that is not a CheckListItem, null included, is shown unticked.
		setSelected(value instanceof CheckListItem && ((CheckListItem) value).isSelected());
		setText(String.valueOf(value));
		return this;
	}
}

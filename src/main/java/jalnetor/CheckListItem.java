package jalnetor;

/**
 * A row of a check list: a label and whether it is ticked.
 */
public class CheckListItem {

	private final String label;
	private boolean selected;

	public CheckListItem(String label) {
		this(label, false);
	}

	public CheckListItem(String label, boolean selected) {
		this.label = label;
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return label;
	}
}

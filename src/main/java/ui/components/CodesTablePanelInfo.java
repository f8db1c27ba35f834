package ui.components;

/**
 * jalnetor.CodesTablePanelInfo serving ui's codes tab: ui's TableStatus maps by constant name.
 */
public class CodesTablePanelInfo extends jalnetor.CodesTablePanelInfo {

	public void setInfo(ui.CodesTablePanel.TableStatus status) {
		setInfo(jalnetor.CodesTablePanel.TableStatus.valueOf(status.name()));
	}
}

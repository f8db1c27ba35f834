/*
 * Tab panel that wraps an MqttConfigPanel and stores the tab index given to it through setTabIdx.
 */
package pl.galsano.workbench.mqtt;

import javax.swing.JPanel;

import ui.MainPanel;

public class MyMQTT_Panel extends JPanel implements MainPanel.TabPanel {

	private static final long serialVersionUID = -6965051883572724206L;
	private int panelIdx = 0;

	public MyMQTT_Panel() {
		this.add(new MqttConfigPanel());
	}

	@Override
	public void setTabIdx(int idx) {
		this.panelIdx = idx;
	}

	@Override
	public int getTabIdx() {
		return this.panelIdx;
	}

}

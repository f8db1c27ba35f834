package jalnetor;

import ctrl.MAIN;

import java.awt.BorderLayout;

import javax.swing.JDialog;

/**
 * Window of the settings converter ("Settings Converter" in the Tools tab). It only hosts a
 * DeviceSettingsPanel; the caller shows it and does nothing afterwards, so it is modeless.
 */
public class DeviceSettingsDialog extends JDialog 
{
	private static final long serialVersionUID = 1L;
	private DeviceSettingsPanel panel;

	public DeviceSettingsDialog() 
	{
		super(MAIN.frame, "Settings Converter", false);
		setLayout(new BorderLayout());
		panel = new DeviceSettingsPanel();
		add(panel, BorderLayout.CENTER);
		setSize(1000, 750);
		setResizable(true);
		setLocationRelativeTo(MAIN.frame);
	}
}

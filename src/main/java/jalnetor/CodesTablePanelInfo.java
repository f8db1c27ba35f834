/*
 * Shows a codes table status. Only a READED_FROM_DEVICE status turns on color tracking, and
 * updateColor then recolors the text from the time of that read. Text and color changes are handed
 * to the event thread.
 */
package jalnetor;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JTextField;

import ui.components.ParamTextField;

import util.Common;

/**
 * Read-only text field showing the codes table status
 *
 */
public class CodesTablePanelInfo extends JTextField {

	private AtomicLong lastReadFromDeviceTime = new AtomicLong();
	private AtomicBoolean updateColorMode = new AtomicBoolean(false);

	public CodesTablePanelInfo()
	{
		super();
		setEditable(false);
		setEnabled(true);
		setDisabledTextColor(Color.black);
	}

	/**
	 * Sets info to the text field and updates color
	 */
	public void setInfo(final CodesTablePanel.TableStatus status)
	{
		// Any other status stops the recoloring that updateColor does.
		if( status == CodesTablePanel.TableStatus.READED_FROM_DEVICE ) {
			updateColorMode.set(true);
			lastReadFromDeviceTime.set(System.currentTimeMillis());
		} 
		else
			updateColorMode.set(false);

		// The color is computed from the current time, and its green is lowered by 50 when it is
		// applied.
		final Color color = ParamTextField.updateColor(System.currentTimeMillis());
		Runnable r = new Runnable() {

			@Override
			public void run() {
				setText(status.toString());
				setForeground(new Color(color.getRed(), color.getGreen() - 50, color.getBlue()));
			}};
			Common.runOnEDT(r);
	}

	/**
	 * Updates color according to the last read time
	 */
	public void updateColor()
	{
		// Does nothing unless the last status set was READED_FROM_DEVICE.
		if( updateColorMode.get() ) {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					setForeground(ParamTextField.updateColor(lastReadFromDeviceTime.get()));
				}};
				Common.runOnEDT(r);
		}
	}
}

package ui.components;

import javax.swing.JCheckBox;

import rep.Parameter;

import util.Common;

/**
 * Check box tied to a Parameter; its check mark is coloured by the age of the data. The
 * subclasses set the selection themselves in their updateColor override.
 */
public class ColoredCheckBox extends JCheckBox {

	private final Parameter parameter;

	/**
	 * The text goes to the tooltip; callers put their own label beside the box.
	 */
	public ColoredCheckBox(Parameter parameter, String text) {
		super();
		this.parameter = parameter;
		if (text != null && !text.isEmpty())
			setToolTipText(text);
	}

	/**
	 * Recolours by data age only; the selection is left alone. Runs on the EDT.
	 */
	public void updateColor() {
		Common.runOnEDT(new Runnable() {
			@Override
			public void run() {
				setForeground(ParamTextField.updateColor(parameter == null ? 0 : parameter.updateTime));
			}
		});
	}
}

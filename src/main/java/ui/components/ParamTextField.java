package ui.components;

import java.awt.Color;

import rep.Parameter;

import util.Common;

/**
 * Text field bound to one Parameter. update(valid) shows the value, setParam() stores the text.
 * The constructor calls none of the hooks, because anonymous subclasses use their own fields in
 * them, and those are not set yet while this constructor runs.
 */
public class ParamTextField extends TextField {

	/**
	 * Time in ms over which the colour fades from fresh green to grey.
	 */
	private static final long FADE_MS = 60000;

	protected Parameter parameter;

	public ParamTextField(Parameter parameter) {
		super();
		this.parameter = parameter;
	}

	/**
	 * Text of the value; the default is the parameter's own formatting.
	 */
	public String update() {
		return parameter == null ? "" : parameter.valueToString();
	}

	/**
	 * Hook applied to the text from update() before it is shown.
	 */
	public String postUpdate(String s) {
		return s;
	}

	/**
	 * Hook applied to the text before setParam stores it.
	 */
	public String preSet(String s) {
		return s;
	}

	/**
	 * Shows the value (or "--" when not valid) coloured by its age. Runs on the EDT, because the
	 * refresh timer calls it from its own thread.
	 */
	public void update(final boolean valid) {
		Common.runOnEDT(new Runnable() {
			@Override
			public void run() {
				setText(valid ? postUpdate(update()) : "--");
				setForeground(updateColor(parameter == null ? 0 : parameter.updateTime));
			}
		});
	}

	/**
	 * Stores the field text into the parameter (Parameter.setValue parses it by edit type).
	 */
	public void setParam() {
		parameter.setValue(preSet(getText()));
	}

	/**
	 * Colour for the age of data read at updateTime (ms): green (0,140,0) when just read, fading
	 * to grey (110,110,110) over FADE_MS; grey when never read (0).
	 */
	public static Color updateColor(long updateTime) {
		if (updateTime <= 0)
			return Color.GRAY;
		long age = Math.max(0, System.currentTimeMillis() - updateTime);
		float f = Math.min(1f, age / (float) FADE_MS);
		return new Color((int) (110 * f), (int) (140 - 30 * f), (int) (110 * f));
	}
}

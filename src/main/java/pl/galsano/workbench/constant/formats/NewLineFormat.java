/*
 * Names line endings by the characters they stand for; LF is a single newline.
 */
package pl.galsano.workbench.constant.formats;

/**
 * Line endings.
 */
public enum NewLineFormat {
	LF("\n");

	private final String format;

	private NewLineFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}
}

package ctrl;

/**
 * The program's language: gives the text of a LanguageText constant in it.
 */
public class LanguageClass {

	private final String code;

	/**
	 * @param code "en" for English; any other code gives Polish (see LanguageText.getText). It
	 *             must not be null.
	 */
	public LanguageClass(String code) {
		this.code = code;
	}

	public String getText(LanguageText text) {
		return text.getText(code);
	}
}

/*
 * Lists the recorded modem-reset causes, each with a numeric code and localized display text. The
 * codes run from 0 to 12 in declaration order, so each one equals its constant's ordinal. The text
 * comes from MAIN.language when the enum is first loaded and does not change after that. toString
 * returns the text rather than the constant name, so wherever an event is shown as a string the
 * user sees the localized description. No lookup from a code back to a constant is defined here.
 */
package rep;

import ctrl.LanguageText;
import ctrl.MAIN;

public enum RecordEvents {
	MODEM_RST_UNKNOWN							(0,		MAIN.language.getText(LanguageText.MODEM_RST_UNKNOWN)							),
	MODEM_RST_COMMAND							(1,		MAIN.language.getText(LanguageText.MODEM_RST_COMMAND)							),
	MODEM_RST_REG_Q_RETRY_LIMIT					(2,		MAIN.language.getText(LanguageText.MODEM_RST_REG_Q_RETRY_LIMIT)					),
	MODEM_RST_STATUS_Q_RETRY_LIMIT				(3,		MAIN.language.getText(LanguageText.MODEM_RST_STATUS_Q_RETRY_LIMIT)				),
	MODEM_RST_OPER_Q_RETRY_LIMIT				(4,		MAIN.language.getText(LanguageText.MODEM_RST_OPER_Q_RETRY_LIMIT)				),
	MODEM_RST_COM_ERR_RETRY_LIMIT				(5,		MAIN.language.getText(LanguageText.MODEM_RST_COM_ERR_RETRY_LIMIT)				),
	MODEM_RST_CSEQ_COM_ERR_RETRY_LIMIT			(6,		MAIN.language.getText(LanguageText.MODEM_RST_CSEQ_COM_ERR_RETRY_LIMIT)			),
	MODEM_RST_NO_CON_TIMEOUT					(7,		MAIN.language.getText(LanguageText.MODEM_RST_NO_CON_TIMEOUT)					),
	MODEM_RST_CTRL_CON_FAIL_TIMEOUT				(8,		MAIN.language.getText(LanguageText.MODEM_RST_CTRL_CON_FAIL_TIMEOUT)				),
	MODEM_RST_READY_TO_SEND_SMS_TIMEOUT			(9,		MAIN.language.getText(LanguageText.MODEM_RST_READY_TO_SEND_SMS_TIMEOUT)			),
	MODEM_RST_SETTINGS_CHANGED					(10,	MAIN.language.getText(LanguageText.MODEM_RST_SETTINGS_CHANGED)					),
	MODEM_RST_SETTINGS_CHANGED_DELAYED			(11,	MAIN.language.getText(LanguageText.MODEM_RST_SETTINGS_CHANGED_DELAYED)			),
	MODEM_RST_BATTERY_CURRENT_TEST				(12,	MAIN.language.getText(LanguageText.MODEM_RST_BATTERY_CURRENT_TEST)				), 
	;
	
	/**
	 * The numeric identifier of the event. It is public, so callers read it directly.
	 */
	public int code;
	private String text;
	
	private RecordEvents(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public String toString() {
		return text;
	}
}

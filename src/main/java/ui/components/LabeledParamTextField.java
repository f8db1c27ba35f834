/*
 * Builds a panel that shows one device parameter in one of two ways: as an editable, right-aligned
 * field with a unit label beside it, or as a read-only field whose own text carries the unit. The
 * constructor picks a field width and an optional character cap from the parameter. It then
 * installs an anonymous ParamTextField whose setText runs values through processValue, scaling
 * stored units to display units; in the editable case its getText runs formatText to scale them
 * back. getUnitName supplies the unit for both layouts, and LimitedDocument enforces the cap.
 */
package ui.components;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import rep.Parameter;

public class LabeledParamTextField extends JPanel {

	/**
	 * Equals Integer.MAX_VALUE; processValue treats a POWER_TEMP_0 reading of exactly this value
	 * as "no sensor" and throws, so the field shows "--".
	 */
	public static final long TEMP_NO_SENSOR = 2147483647L;

	private ParamTextField paramTextField;

	/**
	 * Maximum number of characters the editable field accepts; 0 means no LimitedDocument is
	 * installed. Only the constructor reads it.
	 */
	private int charactersLimit = 0;

	public LabeledParamTextField(Parameter parameter, boolean editable) {
		super(new BorderLayout());

		// The checks below run in order, and each plain assignment overwrites earlier ones, so a
		// parameter matching several blocks keeps the last width and limit set. An unmatched
		// parameter stays 80 pixels wide with no cap.
		int width = 80;

		if((parameter.getId()>=33)&&(parameter.getId()<=40)){
			width = 75;
			charactersLimit = 9;
		}
		if(parameter==Parameter.P_SIA_RCVR){
			charactersLimit = (int)Parameter.P_SIA_RCVR.max;
		}
		if(parameter==Parameter.P_SIA_PREF){
			charactersLimit = (int)Parameter.P_SIA_PREF.max;
		}
		if(parameter==Parameter.P_SIA_ACCT){
			charactersLimit = (int)Parameter.P_SIA_ACCT.max;
		}
		if(parameter==Parameter.P_SIA_ACCT_CID){
			charactersLimit = (int)Parameter.P_SIA_ACCT_CID.max;
		}
		
		if(parameter==Parameter.P_SIA_ENCRYPTIONKEY128){
			width = 210;
			// The key length is fixed from P_SIA_128OR256FLAG as it stands when this panel is
			// built: 32 characters when the flag is 0, 64 otherwise. Changing the flag later does
			// not resize an existing field.
			if(Parameter.P_SIA_128OR256FLAG.value==0) charactersLimit = 32; else charactersLimit = 64;
		}
		
		if((parameter.getId()>=10020)&&(parameter.getId()<=10027)) width = 70;
		
		if((parameter==Parameter.SYS_ARMING_DELAY_S)||(parameter==Parameter.SYS_DISARMING_DELAY_S)){
			width = 35;
			charactersLimit=3;
		}
		
		if((parameter==Parameter.MODEM_ALARM_SPAM_LIMIT_VALUE_N)||(parameter==Parameter.MODEM_ALARM_SPAM_LIMIT_WINDOW_M)) charactersLimit=3;
		
		if((parameter==Parameter.ADC_TIMED_INPUTS_SENS_DS)){
			width = 65;
			charactersLimit=6;
		}
		
		if((parameter==Parameter.OUTPUT_0_DURATION_MS)||(parameter==Parameter.OUTPUT_1_DURATION_MS)) width=50;
		if((parameter==Parameter.DIAL_OUTPUT_3_DURATION_MS)||(parameter==Parameter.DIAL_OUTPUT_4_DURATION_MS)) width=50;
		
		if((parameter==Parameter.OUT_IMPULSDURATION1)||(parameter==Parameter.OUT_IMPULSDURATION2)||(parameter==Parameter.OUT_IMPULSOFFDURATION1)||(parameter==Parameter.OUT_IMPULSOFFDURATION2)) width=50;
		
		if((parameter==Parameter.DIAL_OUT_IMPULSDURATION3)||(parameter==Parameter.DIAL_OUT_IMPULSDURATION4)||(parameter==Parameter.DIAL_OUT_IMPULSOFFDURATION3)||(parameter==Parameter.DIAL_OUT_IMPULSOFFDURATION4)) width=50;
		
		if((parameter==Parameter.ADC_LVL_BAT_LO_M_V)||(parameter==Parameter.ADC_LVL_BAT_HI_M_V)||(parameter==Parameter.POWER_LOW_BAT_ALARM_DELAY)||(parameter==Parameter.SYS_TEST_INTERVAL_S)||(parameter==Parameter.MODEM_NONCON_MALF_ON_DELAY)){
			charactersLimit=5;
		}
		
		if((parameter==Parameter.BATTERY_ALARM_INTERVAL)||(parameter==Parameter.MODEM_TIMEOUT_REPORT_GLOBAL_S)||(parameter==Parameter.MODEM_ALARM_SPAM_LIMIT_BLACKOUT_M)){
			charactersLimit=4;
		}
		
		if((parameter==Parameter.POWER_BAT_TEST_PERIOD_M)){
			charactersLimit=5;
		}
		
		if((parameter==Parameter.POWER_NO_ACC_ALARM_DELAY_S)){
			charactersLimit=3;
		}
		
		if((parameter==Parameter.MODEM_TIMEOUT_RETURN_TO_SERVER_1_MIN)||(parameter==Parameter.MODEM_RETRIES_UDP) || (parameter==Parameter.MODEM_TIMEOUT_UDPCONFIRM_S)|| (parameter==Parameter.MODEM_TIMEOUT_SMSCONFIRM_S) || (parameter==Parameter.MODEM_CONNECTION_TEST_INTERVAL_S)){
			charactersLimit=2;
		}

		// Editable layout: the field sits on the west at its preferred width and the unit label
		// fills the center. Read-only layout (else branch): the field fills the panel and the unit
		// is appended to its text instead.
		if (editable) {

			paramTextField = new ParamTextField(parameter) {
				@Override
				public String getText() {
					return formatText(parameter, super.getText());
				}

				@Override
				public void setText(String text) {
					// Any failure in processValue, such as non-numeric text or the no-sensor
					// temperature, shows "--" instead of propagating.
					try {
						super.setText(processValue(text, parameter));
					} catch (Exception e) {
						super.setText("--");
					}
				}

			};

			// The cap is applied by swapping the field's document, so it limits both typing and
			// pasting.
			if (charactersLimit != 0) {
				paramTextField.setDocument(new LimitedDocument(charactersLimit));
			}

			// Height 0 does no harm here because BorderLayout stretches WEST and CENTER children
			// to the panel's height and uses only the preferred width.
			paramTextField.setPreferredSize(new Dimension(width, 0));
			add(paramTextField, BorderLayout.WEST);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
			panel.add(new JLabel(getUnitName(parameter)), BorderLayout.CENTER);
			add(panel, BorderLayout.CENTER);
			paramTextField.setHorizontalAlignment(JTextField.RIGHT);

		} else {

			paramTextField = new ParamTextField(parameter) {
				@Override
				public void setText(String text) {
					super.setText(processText(parameter, text));
				}
			};

			paramTextField.setPreferredSize(new Dimension(width, 0));
			add(paramTextField, BorderLayout.CENTER);
		}
	}

	/**
	 * Checks run top to bottom and the first match wins; the id ranges are tested only after the
	 * named parameters above them. A parameter with no unit gets an empty string.
	 */
	private String getUnitName(Parameter parameter) {
		if ((parameter == Parameter.MODEM_TIMEOUT_REPORT_GLOBAL_S)
				|| (parameter == Parameter.MODEM_TIMEOUT_UDPCONFIRM_S)
				|| (parameter == Parameter.MODEM_TIMEOUT_SMSCONFIRM_S)
				|| (parameter == Parameter.MODEM_CONNECTION_TEST_INTERVAL_S)
				|| (parameter == Parameter.SYS_ARMING_DELAY_S)
				|| (parameter == Parameter.SYS_DISARMING_DELAY_S)
				|| (parameter == Parameter.ADC_TIMED_INPUTS_SENS_DS)
				|| (parameter == Parameter.OUTPUT_0_DURATION_MS)
				|| (parameter == Parameter.OUTPUT_1_DURATION_MS)
				|| (parameter == Parameter.DIAL_OUTPUT_3_DURATION_MS)
				|| (parameter == Parameter.DIAL_OUTPUT_4_DURATION_MS)
				|| (parameter == Parameter.POWER_LOW_BAT_ALARM_DELAY)) {
			return MAIN.language.getText(LanguageText.s);

		} 
		if
		((parameter == Parameter.POWER_NO_ACC_ALARM_DELAY_S)||
			(parameter == Parameter.SYS_TEST_INTERVAL_S)||
		 (parameter == Parameter.MODEM_NONCON_MALF_ON_DELAY)||
		 (parameter == Parameter.BATTERY_ALARM_INTERVAL)||
		 (parameter == Parameter.MODEM_TIMEOUT_RETURN_TO_SERVER_1_MIN)||(parameter==Parameter.POWER_BAT_TEST_PERIOD_M)){
			return MAIN.language.getText(LanguageText.min);
		}
		else if(parameter == Parameter.MODEM_ALARM_SPAM_LIMIT_VALUE_N){
			return MAIN.language.getText(LanguageText.alarmow);
		}
		else if(parameter == Parameter.MODEM_ALARM_SPAM_LIMIT_WINDOW_M||parameter == Parameter.MODEM_ALARM_SPAM_LIMIT_BLACKOUT_M){
			return MAIN.language.getText(LanguageText.minut);
		}
		 else if ((parameter.getId() >= 33) && (parameter.getId() <= 40)) {
			return MAIN.language.getText(LanguageText.s);
		} else if ((parameter.getId() >= 10020) && (parameter.getId() <= 10027)) {
			return "mV";
		} else if ((parameter == Parameter.POWER_VOLTAGE_M_V)
				|| (parameter == Parameter.POWER_TARGET_VDC_M_V)||(parameter == Parameter.POWER_BAT_VOLTAGE_M_V)||(parameter == Parameter.ADC_LVL_BAT_LO_M_V)||(parameter == Parameter.ADC_LVL_BAT_HI_M_V)) {
			return "mV";
		} else if ((parameter == Parameter.POWER_CURRENT_M_A)||(parameter == Parameter.POWER_BAT_CURRENT_M_A)||(parameter == Parameter.POWER_MAX_CURRENT_M_A)||(parameter == Parameter.POWER_CURRENT_LIMIT_M_A)) {
			return "mA";
		} else if (parameter == Parameter.POWER_DAC) {
			return "/4096";
		} else if (parameter == Parameter.POWER_TEMP_0) {
			return "°C";
		}
		else if ((parameter == Parameter.OUT_IMPULSDURATION1)||(parameter == Parameter.OUT_IMPULSDURATION2)||(parameter == Parameter.OUT_IMPULSOFFDURATION1)||(parameter == Parameter.OUT_IMPULSOFFDURATION2)) {
			return MAIN.language.getText(LanguageText.s);
		}
		else if ((parameter == Parameter.DIAL_OUT_IMPULSDURATION3)||(parameter == Parameter.DIAL_OUT_IMPULSDURATION4)||(parameter == Parameter.DIAL_OUT_IMPULSOFFDURATION3)||(parameter == Parameter.DIAL_OUT_IMPULSOFFDURATION4)) {
			return MAIN.language.getText(LanguageText.s);
		}
		else if ((parameter == Parameter.DIAL_CID_SHORTEST_TIME_CODE)||(parameter == Parameter.DIAL_CID_LONGEST_TIME_CODE)||(parameter == Parameter.DIAL_CID_AVARAGE_TIME_CODE)||
				 (parameter == Parameter.DIAL_MIN_TIME_CODE)||(parameter == Parameter.DIAL_MAX_TIME_CODE)||(parameter == Parameter.DIAL_TIMEOUT_TO_RESET_PROTOCOL)	){
			return MAIN.language.getText(LanguageText.ms);

		} else {
			return "";
		}
	}

	/**
	 * Used only by the read-only field. Commas become dots so Double.parseDouble accepts
	 * decimal-comma input, and that parse rejects anything non-numeric. After conversion the unit
	 * is appended and dots become commas again. Example for POWER_TEMP_0: "23500" becomes "23.5",
	 * then "23,5 °C".
	 */
	private String processText(Parameter parameter, String text) {

		String parameterValueText = new String(text);
		parameterValueText = parameterValueText.replace(',', '.');

		try {

			Double.parseDouble(parameterValueText);
			parameterValueText = processValue(parameterValueText, parameter);

		} catch (Exception e) {
			// Covers both the numeric check and exceptions from processValue, e.g. "1.5" for a
			// parameter that processValue parses with Integer.parseInt.
			return "--";
		}

		// With no unit this leaves a trailing space.
		parameterValueText += " " + getUnitName(parameter);
		parameterValueText = parameterValueText.replace('.', ',');

		return parameterValueText;
	}

	/**
	 * Turns a stored raw value into its displayed form; throws when the text can't be parsed for
	 * the parameter's conversion.
	 */
	private String processValue(String parameterValueText, Parameter parameter)
			throws Exception {

		if (parameter == Parameter.SYS_TEST_INTERVAL_S) {
			// Seconds to minutes with integer division, so "150" shows as "2"; formatText
			// multiplies back by 60.
			return Integer.toString(Integer.parseInt(parameterValueText) / 60);
		} else if (parameter == Parameter.POWER_TEMP_0) {
			if (Long.parseLong(parameterValueText) == TEMP_NO_SENSOR)
				throw new Exception();
			// Stored in thousandths of a degree: "23500" becomes "23.5".
			return Double.toString(Double.parseDouble(parameterValueText) / 1000);
		} 
		else if(parameter == Parameter.POWER_NO_ACC_ALARM_DELAY_S)
		{
			return Integer.toString(Integer.parseInt(parameterValueText) / 60);
		}
		else if ((parameter == Parameter.OUT_IMPULSDURATION1)||(parameter == Parameter.OUT_IMPULSDURATION2)||(parameter == Parameter.OUT_IMPULSOFFDURATION1)||(parameter == Parameter.OUT_IMPULSOFFDURATION2))
		{
			// Stored in hundredths of a second: "150" becomes "1.5".
			return Double.toString(Integer.parseInt(parameterValueText) / 100.0);
		}
		else if ((parameter == Parameter.DIAL_OUT_IMPULSDURATION3)||(parameter == Parameter.DIAL_OUT_IMPULSDURATION4)||(parameter == Parameter.DIAL_OUT_IMPULSOFFDURATION3)||(parameter == Parameter.DIAL_OUT_IMPULSOFFDURATION4))
		{
			return Double.toString(Integer.parseInt(parameterValueText) / 100.0);
		}
		else if (parameter == Parameter.POWER_STATUS) {
			// Ignores the text. Firmware revisions below 0xe4 get a fixed language text; newer
			// ones get one of two language texts, chosen by bit 12 of the stored POWER_STATUS
			// value.
			if (Parameter.SYS_FIRMWARE_REVISION.getValue()<0xe4)
				return MAIN.language.getText(LanguageText.BrakInformacji);
			else
				return ((Parameter.POWER_STATUS.value>>12)&0b1)==1 ? MAIN.language.getText(LanguageText.Niepodlaczone):MAIN.language.getText(LanguageText.Podlaczone);
		} else {
			return parameterValueText;
		}
	}

	/**
	 * Inverse of the minute conversions in processValue, used by the editable field's getText;
	 * Integer.parseInt requires the text to be a plain integer.
	 */
	private String formatText(Parameter parameter, String text) {
		if(parameter == Parameter.SYS_TEST_INTERVAL_S){
			return Integer.toString(Integer.parseInt(text) * 60);
		}
		else if(parameter == Parameter.POWER_NO_ACC_ALARM_DELAY_S){
			return Integer.toString(Integer.parseInt(text) * 60);
		}else{
			return text;
		}
	}

	public ParamTextField getParamTextField() {
		return paramTextField;
	}

	/**
	 * Accepts an insertion only if the whole string fits. An insert that would exceed the limit is
	 * dropped entirely rather than truncated: pasting 5 characters into a field holding 6 of 9
	 * inserts nothing.
	 */
	public static class LimitedDocument extends PlainDocument {

		private int limit;

		public LimitedDocument(int limit) {
			this.limit = limit;
		}

		@Override
		public void insertString(int offset, String str, AttributeSet attr)
				throws BadLocationException {
			// Null inserts are ignored.
			if (str == null)
				return;
			if ((getLength() + str.length())<= limit) {
				super.insertString(offset, str, attr);
			} 
		}
	}
}

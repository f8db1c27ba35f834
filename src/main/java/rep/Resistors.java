package rep;

import ctrl.LanguageText;
import ctrl.MAIN;

/**
 * EOL/2EOL resistor, the value of ADC_LVL_EOL_RESISTORS_H_W in units of 100 ohm (0..100, so 100 is
 * 10 kOhm). The editable list holds the resistors; the read-only list starts with Unknown, so
 * getIdx (1-based, 0 when not found) is an index into it.
 */
public enum Resistors
{
	Unknown 	(0,   MAIN.language.getText(LanguageText.Unknown)),
	R1k 		(10,  "1 kΩ"),
	R1k1 		(11,  "1,1 kΩ"),
	R2k2 		(22,  "2,2 kΩ"),
	R3k3 		(33,  "3,3 kΩ"),
	R4k7 		(47,  "4,7 kΩ"),
	R5k6 		(56,  "5,6 kΩ"),
	R6k8 		(68,  "6,8 kΩ"),
	R10k 		(100, "10 kΩ"),
	;

	public int 			value;
	public String 		name;

	Resistors(int value, String name)
	{
		this.value = value;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * editable: the resistors only; otherwise Unknown first, then the resistors.
	 */
	public static Resistors[] getValues(boolean editable)
	{
		Resistors[] all = values();
		if (!editable)
			return all;
		Resistors[] r = new Resistors[all.length - 1];
		System.arraycopy(all, 1, r, 0, r.length);
		return r;
	}

	/**
	 * 1-based position of value in getValues(true), 0 when no resistor has it.
	 */
	public static long getIdx(long value)
	{
		Resistors[] r = getValues(true);
		for (int i = 0; i < r.length; i++)
			if (r[i].value == value)
				return i + 1;
		return 0;
	}
}

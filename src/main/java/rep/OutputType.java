package rep;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.util.Vector;

/**
 * Output type, the value of OUTPUT_0_TYPE, OUTPUT_1_TYPE, DIAL_OUTPUT_3_TYPE and
 * DIAL_OUTPUT_4_TYPE (0..25). Codes above 21 need firmware 265 and 21 (jamming) needs more than
 * 218; util.Common.writeParamList writes 0 instead on older firmware. 18..20 are not used.
 */
public enum OutputType
{
	Off 						(0,  MAIN.language.getText(LanguageText.Off)),
	Siren 						(1,  MAIN.language.getText(LanguageText.Siren)),
	Armed 						(2,  MAIN.language.getText(LanguageText.Armed)),
	Disarmed 					(3,  MAIN.language.getText(LanguageText.Disarmed)),
	ArmingChanged 				(4,  MAIN.language.getText(LanguageText.ArmingChanged)),
	ExitDelay 					(5,  MAIN.language.getText(LanguageText.ExitDelay)),
	EntryDelay 					(6,  MAIN.language.getText(LanguageText.EntryDelay)),
	Acknowledge 				(7,  MAIN.language.getText(LanguageText.Acknowledge)),
	RadioFault 					(8,  MAIN.language.getText(LanguageText.RadioFault)),
	GeneralFault 				(9,  MAIN.language.getText(LanguageText.GeneralFault)),
	SirenArmingChanged 			(10, MAIN.language.getText(LanguageText.SirenArmingChanged)),
	RemoteControlMonostabile 	(11, MAIN.language.getText(LanguageText.RemoteControlMonostabile)),
	RemoteControlBistabile 		(12, MAIN.language.getText(LanguageText.RemoteControlBistabile)),
	Mirror 						(13, MAIN.language.getText(LanguageText.Mirror)),
	LowBat 						(14, MAIN.language.getText(LanguageText.LowBat)),
	Assult 						(15, MAIN.language.getText(LanguageText.Assult)),
	Sabotage 					(16, MAIN.language.getText(LanguageText.Sabotage)),
	NoAck 						(17, MAIN.language.getText(LanguageText.NoAck)),
	OUT_JAMMING 				(21, MAIN.language.getText(LanguageText.OUT_JAMMING)),
	Input3 						(22, MAIN.language.getText(LanguageText.OUT_Input3)),
	Input4 						(23, MAIN.language.getText(LanguageText.OUT_Input4)),
	VSPInput3 					(24, MAIN.language.getText(LanguageText.OUT_VSPInput3)),
	VSPInput4 					(25, MAIN.language.getText(LanguageText.OUT_VSPInput4)),
	/**
	 * Outside 0..25; only the read-only combo offers it, for a value no constant has.
	 */
	Unknown 					(0xFF, MAIN.language.getText(LanguageText.Unknown)),
	;

	public int 			code;
	public String 		name;

	OutputType(int code, String name)
	{
		this.code = code;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The selectable types, in declaration order, without Unknown.
	 */
	public static Vector<OutputType> outputValues()
	{
		Vector<OutputType> l = new Vector<OutputType>();
		for (OutputType type : values())
			if (type != Unknown)
				l.add(type);
		return l;
	}
}

/*
 * Lists the line types as codes whose high nibble selects the family and whose low nibble selects
 * the variant: 0x1x plain, 0x2x timed, 0x3x 24-hour, 0x4x arming and 0x5x tracking. Each constant
 * also holds a display name and an id, which selectableValues uses to choose which types to offer.
 * The static predicates test a code by its bits alone, so they also accept codes that have no
 * constant.
 */
package rep;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.util.Vector;

public enum LineType
{
	Off 						(0x00,  MAIN.language.getText(LanguageText.Wylaczona),0),
	NO 							(0x10, 	MAIN.language.getText(LanguageText.DwustanowaNO),1),
	NC 							(0x11,  MAIN.language.getText(LanguageText.DwustanowaNC),2),

	_1EOL_NC 					(0x13,  "EOL, NC",3),
	_1EOL_NO 					(0x12,  "EOL, NO",4),
	_2EOL_NC 					(0x15,  "2EOL, NC",5),
	_2EOL_NO 					(0x14, 	"2EOL, NO",6),

	Timed_NO 					(0x20, 	MAIN.language.getText(LanguageText.CzasowaResetowanaZwarciem),7),
	Timed_NC 					(0x21, 	MAIN.language.getText(LanguageText.CzasowaResetowanaRozwarciem),8),
	Timed_1EOL_NC 				(0x23, 	MAIN.language.getText(LanguageText.CzasowaEOLResetowanaRozwarciem),9),
	Timed_1EOL_NO 				(0x22, 	MAIN.language.getText(LanguageText.CzasowaEOLResetowanaZwarciem),10),
	Timed_2EOL_NC 				(0x25, 	MAIN.language.getText(LanguageText.CzasowaEOL2ResestowanaRozwarciem),11),
	Timed_2EOL_NO 				(0x24, 	MAIN.language.getText(LanguageText.CzasowaEOL2ResetowanaZwarciem),12),

	Alarm24H_NO 				(0x30,  MAIN.language.getText(LanguageText.NapadowaNO),13),
	Alarm24H_NC 				(0x31,  MAIN.language.getText(LanguageText.NapadowaNC),14),
	Alarm24H_NC_EOL 			(0x33, 	MAIN.language.getText(LanguageText.NapadowaEOLNC),15),
	Alarm24H_NO_EOL 			(0x32,  MAIN.language.getText(LanguageText.NapadowaEOLNO),16),
	Alarm24H_NC_2EOL 			(0x35, 	MAIN.language.getText(LanguageText.NapadowaEOL2NC),17),
	Alarm24H_NO_2EOL 			(0x34,  MAIN.language.getText(LanguageText.NapadowaEOl2NO),18),

	Arming_NO 					(0x40,  MAIN.language.getText(LanguageText.UzbrajanieaktywneZwarciem),20),
	Arming_NC 					(0x41,  MAIN.language.getText(LanguageText.UzbrajanieaktywneRozwarciem),21),
	Arming_NC_1EOL 				(0x43, 	MAIN.language.getText(LanguageText.UzbrajanieEOLaktywneRozwarciem),22),
	Arming_NO_1EOL 				(0x42,  MAIN.language.getText(LanguageText.UzbrajanieEOLaktywneZwarciem),23),
	Arming_NC_2EOL 				(0x45, 	MAIN.language.getText(LanguageText.Uzbrajanie2EOLaktywneRozwarciem),24),
	Arming_NO_2EOL 				(0x44,  MAIN.language.getText(LanguageText.Uzbrajanie2EOLaktywneZwarciem),25),

	Tracking_NO 				(0x50, 	MAIN.language.getText(LanguageText.SledzacaNO),30),
	Tracking_NC 				(0x51, 	MAIN.language.getText(LanguageText.SledzacaNC),31),
	Tracking_NO_1EOL 			(0x52,  MAIN.language.getText(LanguageText.SledzacaEOLaktywneZwarciem),32),
	Tracking_NC_1EOL 			(0x53,  MAIN.language.getText(LanguageText.SledzacaEOLaktywneRozwarciem),33),
	Tracking_NO_2EOL 			(0x54,  MAIN.language.getText(LanguageText.Sledzaca2EOLaktywneZwarciem),34),
	Tracking_NC_2EOL 			(0x55,  MAIN.language.getText(LanguageText.Sledzaca2EOLaktywneRozwarciem),35),
	
	AlarmLineArming_Remote_Manipulator(0x46,  MAIN.language.getText(LanguageText.UzbrajanieZPilotaLubManipulatora),36),
	/**
	 * An id of 0xff keeps this constant outside the 0 to 18 range that selectableValues accepts.
	 * It is also what get returns for unmatched input.
	 */
	Unknown 					(0xFF,  "Brak danych", 0xff),
	;
	
	public int 			code;
	public String 		name;
	public int   		id;
	
	LineType(int code, String name, int id)
	{
		this.code = code;
		this.name = name;
		this.id = id;
	}
	
	public int getCode() { 
		return code; 
	}
	
	/**
	 * Printing a constant or concatenating it into a string shows its display name, not its
	 * identifier.
	 */
	@Override
	public String toString() { 
		return name; 
	}

	public static LineType get(int code)
	{
		for(LineType m : values())
			if(m.code == code)
				return m;
		
		return Unknown;
	}
	
	/**
	 * The two checks in the loop are independent, so the result follows declaration order. Ids 0
	 * to 18 cover Off through Alarm24H_NO_2EOL. When neiltralLineState is 0, the seven types with
	 * code 0x4x follow, including AlarmLineArming_Remote_Manipulator at 0x46. Without MAIN.isCA,
	 * only NO, NC and Off are returned.
	 */
	public static Vector<LineType> selectableValues(int neiltralLineState) 
	{
		Vector<LineType> l = new Vector<LineType>();
		if (MAIN.isCA) 
		{
			for (LineType type : values()) 
			{			
				if(type.id >= 0 && type.id <= 18)
					l.add(type);
				
				if(neiltralLineState == 0 && isArmingLine(type)) // linie uzbrajajace tylko dla indeksu 0
					l.add(type);
			}
		}
		else 
		{
			l.add(LineType.NO);
			l.add(LineType.NC);
			l.add(LineType.Off);
		}
		
		return l;
	}
	
	/**
	 * Masks the high nibble, so 0x43 & 0xF0 = 0x40 counts as arming, and so does 0x46.
	 */
	public static boolean isArmingLine(LineType type)
	{
		int code = type.code;
		if((code & 0x000000F0) == 0x40)
			return true;
		else
			return false;
	}
	
	public static boolean isTrackingLine(LineType type)
	{
		int code = type.code;
		if((code & 0x000000F0) == 0x50)
			return true;
		else
			return false;
	}
	
	public static boolean isArmingLine(long code)
	{
		if((code & 0x000000F0) == 0x40)
			return true;
		else
			return false;
	}
	

	/**
	 * Applies the same nibble test as isTrackingLine(LineType) to a raw code.
	 */
	public static boolean isTrackingLine(long code)
	{
		if((code & 0x000000F0) == 0x50)
			return true;
		else
			return false;
	}
	
	public static boolean is24hLine(long code)
	{
		if((code & 0x000000F0) == 0x30)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true when bit 5 is set and bit 4 is clear. So 0x23 gives true, while 0x33 (bit 4
	 * set) and 0x43 (bit 5 clear) give false.
	 */
	public static boolean isTimedLine(long code)
	{
		if(((code>>5) & 1) == 1 && ((code>>4) & 1) != 1)
			return true;
		else
			return false; 
	}

}

/*
 * Maps the numeric state code of a line to a constant with a localized display name and an
 * optional internal name. Each name is read from MAIN.language once, when the enum is initialized.
 */
package rep;

import ctrl.LanguageText;
import ctrl.MAIN;

public enum LineState {
     Undefined 		(0x0, MAIN.language.getText(LanguageText.Undefined)),
     Inactive		(0x1, MAIN.language.getText(LanguageText.Inactive), MAIN.language.getText(LanguageText.Inactive)),
     Alarm1 		(0x2, MAIN.language.getText(LanguageText.Alarm1)),
     Alarm2 		(0x3, MAIN.language.getText(LanguageText.Alarm2)),
     Alarm3 		(0x4, MAIN.language.getText(LanguageText.Alarm3)),
     Alarm4 		(0x5, MAIN.language.getText(LanguageText.Alarm4)),
     Alarm5 		(0x6, MAIN.language.getText(LanguageText.Alarm5)),
     Alarm6 		(0x7, MAIN.language.getText(LanguageText.Alarm6)),
     Alarm7 		(0xa, MAIN.language.getText(LanguageText.Alarm7)),
     Alarm8 		(0xb, MAIN.language.getText(LanguageText.Alarm8)),
     unknown 		(0xc, MAIN.language.getText(LanguageText.unknown)),
     ;

    public int code;
    public String name;
    public String internalName;

    LineState(int code, String name)
    {
         this.code = code;
         this.name = name;
         this.internalName = null;
    }

    LineState(int code, String name, String internalName)
    {
         this(code, name);
         this.internalName = internalName;
    }

    /**
     * Codes with no constant, such as 0x8 or 0x9, fall back to Inactive here, whereas getLineState
     * returns unknown for them.
     */
    public static LineState get(int code)
    {
        for(LineState s : values())
            if(s.code == code)
                return s;
        return Inactive;
    }

    /**
     * Only Inactive sets an internal name, so every other constant returns its display name.
     */
    public String getInternalName()
    {
    	if(internalName == null)
    		return name;
    	return internalName;
    }
    
    /**
     * Uses the same linear scan as get and differs only in the fallback.
     */
    public static LineState getLineState(int code)
    {
    	for(LineState s : values())
            if(s.code == code)
                return s;
        return unknown;
    }
    
}

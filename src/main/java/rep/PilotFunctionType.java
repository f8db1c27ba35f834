/*
 * Lists the functions a pilot can trigger, each with display text taken from the current language.
 * The text is looked up once, when the enum is first loaded, so later language changes do not
 * reach these constants. toString returns that text.
 */
package rep;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.util.Arrays;
import java.util.Vector;

public enum PilotFunctionType {
	NO_FUNCTION					(MAIN.language.getText(LanguageText.NO_FUNCTION)					),
	PANIC						(MAIN.language.getText(LanguageText.PANIC)							),
	TURN_ON_OUT1				(MAIN.language.getText(LanguageText.TURN_ON_OUT1)					),
	TURN_ON_OUT2				(MAIN.language.getText(LanguageText.TURN_ON_OUT2)					),
	ALLWAYS_ARM					(MAIN.language.getText(LanguageText.ALLWAYS_ARM)					),
	ALLWAYS_DISARM				(MAIN.language.getText(LanguageText.ALLWAYS_DISARM)					),
	CHANGE_ARM_STATE			(MAIN.language.getText(LanguageText.CHANGE_ARM_STATE)				),
	UNKNOWN						(MAIN.language.getText(LanguageText.UNKNOWN)						); 

	private String name;
	
	PilotFunctionType(String name) {
        this.name = name;
    }
	
	public String toString() {
		return name;
	}
	
    /**
     * Returns a new Vector with every constant in declaration order, from NO_FUNCTION through
     * UNKNOWN, so callers can change it without touching the enum.
     */
    public static Vector<PilotFunctionType> outputTypeValues() {
        Vector<PilotFunctionType> vec = new Vector<PilotFunctionType>();
        vec.addAll(Arrays.asList(PilotFunctionType.values()));
        return vec;
    }
}

/*
 * Builds a BitStructParser from a text description of a bit structure, one line per call to parse,
 * and adds one unchecked CheckListItem for each declared bit. The parser state, the object being
 * built and the bit count are all static, so only one parse can run at a time. Call clearParser,
 * feed lines until parse returns ERROR or a state past GET_BITS_OR_END, then read the result from
 * bsr. goNext takes the next constant in ParserStatesBitStruct's declaration order, so that order
 * is the parse sequence. GetSelectedValue later packs the check states back into a long.
 */
package jalnetor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import pl.galsano.workbench.functionalities.Dialog;
import pl.galsano.workbench.string.RegexUtil;

public class BitStructParser
{
    private int indexOfSctructure;
    private long defaultValue;
    private String structName;
    private boolean unsused;
    private long sekectedValue;
    private List<CheckListItem> bits;
    private final static String KEY_OPTIONS = "^(OPTIONS:)";
    private final static String KEY_BEGIN = "(str/uct)*\\{";
    private final static String KEY_END = "^(})((\\s+\\w+\\s+)|(\\s+\\w+)|(\\w+\\s+)|(\\w+)|());$";
    private final static String KEY_BITFIELD = "\\w+:([0-9]{1,2});";
    private static ParserStatesBitStruct ps = ParserStatesBitStruct.IDLE;
    private static int cycleEscape = 0;
    private static int bitsCounter = 0;
    public static BitStructParser bsr;

    public int getIndexOfSctructure() {
	return indexOfSctructure;
    }

    public void setIndexOfSctructure(int indexOfSctructure) {
	this.indexOfSctructure = indexOfSctructure;
    }

    public long getDefaultValue() {
	return defaultValue;
    }

    public void setDefaultValue(long defaultValue) {
	this.defaultValue = defaultValue;
    }

    public String getStructName() {
	return structName;
    }

    public void setStructName(String structName) {
	this.structName = structName;
    }

    public boolean isUnused() {
	return unsused;
    }

    public void setUnused(boolean unused) {
	this.unsused = unused;
    }

    public long getSekectedValue() {
	return sekectedValue;
    }

    public void setSekectedValue(long sekectedValue) {
	this.sekectedValue = sekectedValue;
    }

    public List<CheckListItem> getBits() {
	return bits;
    }

    public void setBits(List<CheckListItem> bits) {
	this.bits = bits;
    }

    /**
     * Builds the value from the list order, so item i sets bit i. Example: checked, unchecked,
     * checked gives binary 101, which is 5. Lists built by parse hold at most 63 items, so the
     * sign bit stays clear.
     */
    public static long GetSelectedValue(BitStructParser bsr)
    {
	List<CheckListItem> bits = bsr.getBits();
	long temp = 0x0000000000000000;
	for(int i=0; i<bits.size();i++)
	    if(bits.get(i).isSelected()==true)
		temp |= (1L<<i);
	    else
		temp &= ~(1L<<i);
	return temp;

    }


    public static void clearParser()
    {
	ps = ParserStatesBitStruct.PREPARE;
	cycleEscape = 0;
	bitsCounter = 0;
	bsr = null;
    }

    private static  void goNext()
    {
	ps = ParserStatesBitStruct.values()[ps.ordinal()+1];
	cycleEscape = 0;
    }

    private static  void goError()
    {
	ps = ParserStatesBitStruct.ERROR;
	cycleEscape = 0;
    }


    /**
     * Handles one line in the current state and returns the state afterwards. A line that does not
     * match what the state expects is skipped and the state stays the same. IDLE and PREPARE use
     * up a line without reading it.
     */
    public static ParserStatesBitStruct parse(String ln)
    {
	String match;

	if(cycleEscape > 1000)
	{
	    Dialog.error("Błąd! przekroczono limit cykli parsera bez zmiany stanu!");
	    goError();
	    System.exit(-1);
	}

	// goError makes the switch below land on ERROR, so a null line returns ERROR.
	if(ln == null)
	{
	    Dialog.error("Błąd! Brak tekstu do parsowania!");
	    goError();
	}

	switch(ps)
	{
	case IDLE:
	    goNext();
	    break;

	case PREPARE:
	    bsr = new BitStructParser();
	    bsr.setBits(new ArrayList<CheckListItem>());
	    goNext();
	    break;

	case GET_OPTIONS:
	    if( (match = RegexUtil.regexGetFirst(KEY_OPTIONS, ln))  != null  )
	    {
		// Example: "OPTIONS: 3, name, 5, true" gives four parts, and spaces are removed from each
		// before parsing. A non-numeric index or default value throws NumberFormatException out of
		// parse.
		String options =  ln.replace("OPTIONS:", "");
		String[] sopt = options.split(",");


		if(sopt.length != 4)
		{
		    Dialog.error("Nie prawidłowa liczba opcji! Odczytano %d; Wymagnych %d;",sopt.length, 4);
		    goError();
		}

		else
		{
		    bsr.indexOfSctructure = Integer.parseInt(sopt[0].replace(" ", ""),10 );
		    bsr.structName = sopt[1].replace(" ", "");
		    bsr.defaultValue = Long.parseLong(sopt[2].replace(" ", ""),10);
		    bsr.unsused  = Boolean.parseBoolean(sopt[3].replace(" ", "")) ;
		    goNext();
		}
	    }

	    break;

	case GET_BEGIN:
	    if( (match = RegexUtil.regexGetFirst(KEY_BEGIN, ln))  != null  )
	    {
		System.out.println(match);
		goNext();
	    }
	    break;

	case GET_BITS_OR_END:
	    String bitf ="";

	    // The end pattern is tried first. It accepts a closing brace, an optional word and a
	    // semicolon, such as "} name;" or "};".
	    if( (bitf = RegexUtil.regexGetFirst(KEY_END, ln))  != null  )
	    {
		System.out.println(bitf);
		goNext();
	    }
	    else if( (bitf = RegexUtil.regexGetFirst(KEY_BITFIELD, ln))  != null  )
	    {
		// Text such as "mode:3;" becomes the name "mode" and the width 3, which adds the items
		// "mode_1/3", "mode_2/3" and "mode_3/3".
		bitf = bitf.replace(";", "");
		String[] spl = bitf.split(":");

		if(spl.length != 2)
		{
		    Dialog.error("Nie prawidłowa struktura pola bitowego! Odczytano %d; Wymagnych %d;",spl.length, 2);
		    goError();
		}

		else
		{
		    int bitsField = Integer.parseInt(spl[1],10);
		    if(bitsField > 0 && bitsField < 256)
		    {
			for(int i=0;i<bitsField;i++)
			{
			    // Bits past the 63rd are dropped without an error, and the state stays in
			    // GET_BITS_OR_END.
			    if(bitsCounter < 63)
			    {
				bsr.getBits().add(new CheckListItem(spl[0] + String.format("_%d/%d", i+1, bitsField) , false ));
				System.out.println(spl[0] + String.format("_%d/%d", i+1, bitsField));
				bitsCounter++;
			    }
			}
		    }
		    else
		    {
			Dialog.error("Nie prawidłowa długość pola bitowego! Odczytano %d; Wymagnych >0 oraz <256;",bitsField);
			goError();
		    }
		}
	    }
	    break;
	case ERROR:
	    break;
	case COMPLETE:
	    break;
	default:
	    break;
	}
	return ps;
    }


    public static String getStackTrace(final Exception e)
    {
	final StringWriter sw = new StringWriter();
	final PrintWriter pw = new PrintWriter(sw);
	e.printStackTrace(pw);
	return sw.toString();
    }

}

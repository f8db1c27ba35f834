/*
 * Builds and parses comma-separated account datagrams: a #PULSON header (with a trailing * when
 * scrambled), a four-digit total length, a four-digit sequence, a type tag, type-specific fields
 * and an eight-hex-digit hotcode hashed over everything before it. The compile methods turn one
 * record's fields into a RACT, AACT or ECO string. They draw sequence numbers from the shared
 * static counter gseq and overwrite user with the local login. parse does the reverse: it checks
 * header, length, sequence range, type, field count and hotcode, and reports the first failure
 * through seterr. Callers read the result with dispatcherr or the isType helpers, and fill2Req and
 * fill2Rec copy device fields to and from AutoAcct records.
 */
package norbelia.specialtool;

import java.util.ArrayList;

import pl.galsano.workbench.multitabela.MultiTable;

public class AcctRequest{

    /**
     * Error codes carried in ECO datagrams and set by parse; ecode is the value sent on the wire
     * and ecodeInfo is the text printed by dispatcherr.
     */
    public static enum       ECodeType    {
                                              ECT_UNDEFINED("", "Nieznany kod"),
                                              ECT_NO_COMAS_COUNT("701", "Brak przecinków w datagramie."),
                                              ECT_NO_HEADER("702", "Brak rozpoznnego nagłówka."), ECT_DIFFERENT_LENGTH("703", "Zadeklarowana długość datagramu i długość odebranego datagramu są różne."),
                                              ECT_WRONG_SEQUENCE_VAL("704", "Wartość SEQUENCE nie miesci się w wyznaczonym zakresie."),
                                              ECT_UDEFINED_TYPE("705", "Nie odnaleziono typu datagramu."), ECT_HOTCODE_MISHMASH("706", "Zadeklarowana i obliczona wartość hotcode jest różna."),
                                              ECT_DATA_MISHMASH("707", "Liczba pól danych jest różna od spodziewanych."),
                                              ECT_ACCT_ESTABLISH_ERR("708", "Brak unikalnych elementów dla parametrów serial lub imei lub cpudi");
        public final String ecode;
        public final String ecodeInfo;

        private ECodeType(final String code,
                          final String info)
        {
            ecode = code;
            ecodeInfo = info;
        }

        public static ECodeType parser(final String type)
        {
            // Starts at index 1 so ECT_UNDEFINED, whose code is empty, is never matched; any
            // unrecognised code, including an empty one, falls through to ECT_UNDEFINED.
            for (int i = 1; i < (values().length); ++i)
            {
                final ECodeType buf = values()[i];
                if (buf.ecode.contentEquals(type)) return buf;
            }
            return ECT_UNDEFINED;
        }
    }

    /**
     * Type tags placed in the fourth field; parse handles fields only for RACT, AACT and ECO, and
     * the other known tags pass with no further checks.
     */
    public static enum       RequestType    {
                                                RT_UNDEFINED("")     ,
                                                RT_FIND_DEV_BY_SERIAL("RFBS") ,
                                                RT_FIND_DEV_BY_IMEI("RFBI") ,
                                                RT_FIND_DEV_BY_CPUID("RFBC"),
                                                RT_FIND_DEV_BY_ACCT("RFBA"),
                                                RT_ESTABLISH_ACCT("RACT"),
                                                RT_DATA_ACCT("AACT"),
                                                RT_ERROR_CODE("ECO");

        public final String  typ;

        private RequestType(final String typ)
        {
            this.typ = typ;
        }

        public static RequestType parser(final String type)
        {
            // Index 0 is skipped so the empty RT_UNDEFINED tag is never matched; unknown tags fall
            // through to RT_UNDEFINED, which parse reports as ECT_UDEFINED_TYPE.
            for (int i = 1; i < (values().length); ++i)
            {
                final RequestType buf = values()[i];
                if (buf.typ.contentEquals(type)) return buf;
            }
            return RT_UNDEFINED;
        }
    }

    // 0
    public boolean       scrambled       = false;
    // 1
    public int           length          = 0;
    // 2
    public int           seq             = gseq;
    /**
     * Shared by all instances and read by the seq initializer at construction, so a record made
     * before ngseq first runs has seq 1000, a value compileEcodeAnswer treats as unset.
     */
    public static int    gseq            = 1000;
    // 3
    public RequestType   typ             = RequestType.RT_UNDEFINED;
    // 4, 4+1, 4+1+1, ...
    public String        cpuid           = "";
    public String        imei            = "";
    public String        serial          = "";
    public String        fw              = "";
    public String        devName         = "";
    public String        devType         = "";
    public String        devOwnNumber    = "";
    public String        user            = "";
    public String        acct            = "";

    //jakiego typu błędy mogą się zdażyć w tym rekordzie
    public boolean       isError         = false;
    public String        ecode           = "";
    public ECodeType     errct           = ECodeType.ECT_UNDEFINED;

    // na samym końcu znak zgrubnego hash'a
    public String        hotcode         = ""; // wysyłamy
    public static final String    AR_HEADER               = "#PULSON";
    public static final String    AR_SEP                  = ",";

    /**
     * Formats the software version in hundredths and the hardware version as three digits, e.g.
     * setFw(269, 34) gives 2.69.034, and stores it in fw; the replace turns a locale's comma
     * decimal separator back into a dot.
     */
    public String setFw(final long sftw, final long hwtw)
    {
        return fw = String.format("%.02f.%03d", Double.valueOf(sftw) / 100.0, hwtw).replace(",", ".");
    }

    /**
     * Advances gseq and wraps from 9999 to 1001, so every issued sequence lies in 1001..9999, the
     * range parse accepts.
     */
    private static int ngseq()
    {
        gseq++;
        if (gseq > 9999) gseq = 1001;
        return gseq;
    }

    private static long hotcode(final String input)
    {
        System.out.println(String.format("input for hotcode:\"%s\" [len=%s]", input, input.length()));
        // Subtracts the String hash from Integer.MAX_VALUE, reverses its 32 bits and masks with
        // 0xFFFFFFFFL to get the unsigned value, so it compares directly with a Long.parseLong of
        // eight hex digits.
        return Integer.reverse(Integer.MAX_VALUE - input.hashCode()) & 0xFFFFFFFFL;
    }

    private static String hcode(final String input)
    {
        // %08X always gives exactly eight upper-case hex digits, the fixed width that parse strips
        // from the end and the compile methods reserve with an eight-character placeholder.
        return String.format("%08X", hotcode(input));
    }

    private static String hotuser()
    {
        // Builds login-domain from the user.name property and the USERDOMAIN environment variable;
        // when USERDOMAIN is unset, getenv returns null and the concatenation writes the text
        // null.
        final String login = System.getProperty("user.name");
        final String comp = System.getenv("USERDOMAIN");
        return login + "-" + comp;
    }

    /**
     * Returns the same record so parse can fail in one statement; fields parsed before the failure
     * keep their values.
     */
    public static AcctRequest seterr(final AcctRequest ar, final ECodeType err)
    {
        ar.isError = true;
        ar.errct = err;
        ar.ecode = err.ecode;
        return ar;
    }

    public static boolean dispatcherr(final AcctRequest ar)
    {
        final ECodeType err = ar.errct;
        // Prints only when isError is set; the return value lets callers branch on the error.
        if (ar.isError) System.out.println("Datagram error:" + err.ecode + ". " + err.ecodeInfo);
        return ar.isError;
    }

    public static void clearerr(final AcctRequest ar)
    {
        ar.isError = false;
        ar.errct = ECodeType.ECT_UNDEFINED;
        ar.ecode = "";
    }

    public static boolean isTypeEstablishAcct(final AcctRequest ar)
    {
        if (ar.typ == RequestType.RT_ESTABLISH_ACCT) return true;
        else return false;
    }

    public static boolean isTypeAnswerAcct(final AcctRequest ar)
    {
        // An AACT record counts only if parse raised no error, so a failed field count or hotcode
        // check gives false.
        if (ar.typ == RequestType.RT_DATA_ACCT && !ar.isError) return true;
        else return false;
    }

    /**
     * Same rule for ECO records: an error during parsing makes this false even though typ was
     * recognised.
     */
    public static boolean isTypeErrorWOF(final AcctRequest ar)
    {
        if (ar.typ == RequestType.RT_ERROR_CODE && !ar.isError) return true;
        else return false;
    }

    /**
     * Always returns a new record, never null; the checks run as header, length, sequence, type,
     * field count, hotcode, and the first one that fails decides the code.
     */
    public static AcctRequest parse(final String inp)
    {
        final AcctRequest ret = new AcctRequest();
        final String[] parts = inp.split(AR_SEP);
        // split on text with no comma returns the whole input as one part, so fewer than two parts
        // means no separator at all.
        if (parts.length < 2) return seterr(ret, ECodeType.ECT_NO_COMAS_COUNT);
        if (parts[0].contentEquals(AR_HEADER)) ret.scrambled = false;
        else if (parts[0].contentEquals(AR_HEADER + "*")) // skramblowana wersja
            ret.scrambled = true;
        else return seterr(ret, ECodeType.ECT_NO_HEADER);
        try {
            // A non-numeric length field is also reported as ECT_DIFFERENT_LENGTH.
            ret.length = Integer.parseInt(parts[1], 10);
        } catch (NumberFormatException e) {
            return seterr(ret, ECodeType.ECT_DIFFERENT_LENGTH);
        }
        System.out.println("AR Len = " + ret.length + "  InputString len = " + inp.length());
        // The declared length covers the whole datagram, header and hotcode included, so one extra
        // or missing character anywhere fails here.
        if (ret.length != inp.length()) {
            System.err.println("UWAGA TU SIę WYWALA!!!! ECT_DIFFERENT_LENGTH");
            return seterr(ret, ECodeType.ECT_DIFFERENT_LENGTH);
        }
        // The sequence has no try/catch: non-numeric text makes Integer.parseInt throw
        // NumberFormatException out of parse.
        ret.seq = Integer.parseInt(parts[2], 10);
        if (ret.seq < 1001 || ret.seq > 9999) return seterr(ret, ECodeType.ECT_WRONG_SEQUENCE_VAL);
        ret.typ = RequestType.parser(parts[3]);
        if (ret.typ == RequestType.RT_UNDEFINED) return seterr(ret, ECodeType.ECT_UDEFINED_TYPE);
        if (ret.typ == RequestType.RT_ESTABLISH_ACCT) {
            // RACT has header, length, seq, type, eight data fields and hotcode, 13 parts in all.
            if(parts.length !=13) // type: RACT
                return seterr(ret, ECodeType.ECT_DATA_MISHMASH);
            ret.cpuid = parts[4];
            ret.imei = parts[5];
            ret.serial = parts[6];
            ret.fw = parts[7];
            ret.devName = parts[8];
            ret.devType = parts[9];
            ret.devOwnNumber = parts[10];
            ret.user = parts[11];
            ret.hotcode = parts[12];
            // The received hotcode is read as hex and compared with a hash of all but the last
            // eight characters, that is, everything up to and including the comma before the
            // hotcode, which is the text the compile methods hashed.
            final long hot = Long.parseLong(parts[12], 16);
            final String sub = inp.substring(0, inp.length() - 8);
            long check = hotcode(sub);
            System.out.println(String.format("%08X   %08X   count: %d", hot, check,parts.length));
            if (hot != check) return seterr(ret, ECodeType.ECT_HOTCODE_MISHMASH);
        } else
            if (ret.typ == RequestType.RT_DATA_ACCT) {// type: AACT
            // AACT has header, length, seq, type, acct, user and hotcode, 7 parts in all.
            if (parts.length != 7) return seterr(ret, ECodeType.ECT_DATA_MISHMASH);
            ret.acct = parts[4];
            ret.user = parts[5];
            ret.hotcode = parts[6];
            final long hot = Long.parseLong(parts[6], 16);
            final String sub = inp.substring(0, inp.length() - 8);
            long check = hotcode(sub);
            System.out.println(String.format("%08X   %08X   count: %d", hot, check,parts.length));
            if (hot != check) return seterr(ret, ECodeType.ECT_HOTCODE_MISHMASH);
            
        } else
            if (ret.typ == RequestType.RT_ERROR_CODE) {// type: ECO
                if (parts.length != 7) return seterr(ret, ECodeType.ECT_DATA_MISHMASH);
                // The received code is mapped back to its enum; an unknown code gives
                // ECT_UNDEFINED with an empty ecode.
                final ECodeType temp = ECodeType.parser(parts[4]);
                ret.errct = temp;
                ret.ecode = temp.ecode;
                ret.user = parts[5];
                ret.hotcode = parts[6];
                final long hot = Long.parseLong(parts[6], 16);
                final String sub = inp.substring(0, inp.length() - 8);
                long check = hotcode(sub);
                System.out.println(String.format("%08X   %08X   count: %d", hot, check,parts.length));
                if (hot != check) return seterr(ret, ECodeType.ECT_HOTCODE_MISHMASH);
            }
        // RFBS, RFBI, RFBC and RFBA records reach here with only header, length, sequence and type
        // checked.
        return ret;
    }

    /**
     * Fills the request with random device data.
     * @param ar input object for fill (@InOut)
     */
    public static void fillRandomForEstablishAcct(AcctRequest ar)
    {
        // Generates one AutoAcct with id 500 and acct 500 and copies its acct and device fields
        // into ar.
        final AutoAcct[] auto =AutoAcct.getRandomAA(1,500,500);
        fill2Req(ar, auto[0]);
    }

    /**
     * Always emits a RACT datagram, overwriting ar.seq with the next counter value and replacing
     * ar.typ and ar.user.
     */
    public static String compileReqest(final AcctRequest ar)
    {
        final StringBuilder body = new StringBuilder();
        body.append(AR_HEADER);
        if (ar.scrambled) body.append("*");
        body.append(AR_SEP);
        // Records where the four-digit length placeholder begins so it can be patched once the
        // body is complete.
        final int lMark = body.length();
        body.append("0000");
        body.append(AR_SEP);
        ar.seq = ngseq();
        body.append(String.format("%04d", ar.seq));
        body.append(AR_SEP);
        ar.typ = RequestType.RT_ESTABLISH_ACCT;
        body.append(ar.typ.typ);
        body.append(AR_SEP);
        body.append(ar.cpuid);
        body.append(AR_SEP);
        body.append(ar.imei);
        body.append(AR_SEP);
        body.append(ar.serial);
        body.append(AR_SEP);
        body.append(ar.fw);
        body.append(AR_SEP);
        body.append(ar.devName);
        body.append(AR_SEP);
        body.append(ar.devType);
        body.append(AR_SEP);
        body.append(ar.devOwnNumber);
        body.append(AR_SEP);
        ar.user = hotuser();
        body.append(ar.user);
        body.append(AR_SEP);

        final int lMark2 = body.length();
        // The length is the body so far plus the eight hotcode digits still to come. It is written
        // before hashing, so the hotcode covers the final length value.
        body.replace(lMark, lMark + 4, String.format("%04d", body.length() + 8));

        ar.hotcode = hcode(body.toString());
        // Appending a placeholder and then replacing it with the hotcode leaves the hex digits as
        // the last eight characters, which parse expects.
        body.append("00000000");
        body.replace(lMark2, lMark2 + 8, ar.hotcode);
        return body.toString();
    }

    /**
     * Emits an AACT answer with acct and user as its only data fields; ar.seq is sent unchanged
     * and ar.user is replaced by the local login.
     */
    public static String compileDataAcctAnswer(AcctRequest ar)
    {
        final StringBuilder body = new StringBuilder();
        body.append(AR_HEADER);
        if (ar.scrambled) body.append("*");
        body.append(AR_SEP);
        final int lMark = body.length();
        body.append("0000");
        body.append(AR_SEP);
        body.append(String.format("%04d", ar.seq));
        body.append(AR_SEP);
        ar.typ = RequestType.RT_DATA_ACCT;
        body.append(ar.typ.typ);
        body.append(AR_SEP);
        body.append(ar.acct);
        body.append(AR_SEP);
        ar.user = hotuser();
        body.append(ar.user);
        body.append(AR_SEP);

        final int lMark2 = body.length();
        // Example with acct 4243 and a 21-character user: 8+5+5+5+5+22 = 50 characters so far,
        // plus 8 for the hotcode gives 0058.
        body.replace(lMark, lMark + 4, String.format("%04d", body.length() + 8));

        ar.hotcode = hcode(body.toString());
        body.append("00000000");
        body.replace(lMark2, lMark2 + 8, ar.hotcode);
        return body.toString();
    }
    
    public static String compileEcodeAnswer(AcctRequest ar)
    {
        final StringBuilder body = new StringBuilder();
        body.append(AR_HEADER);
        if (ar.scrambled) body.append("*");
        body.append(AR_SEP);
        final int lMark = body.length();
        body.append("0000");
        body.append(AR_SEP);
        // 1000 lies outside 1001..9999, so it is replaced by a fresh number; any other seq, such
        // as one taken from a parsed request, is kept.
        if(ar.seq == 1000)
            ar.seq = ngseq();
        body.append(String.format("%04d", ar.seq));
        body.append(AR_SEP);
        ar.typ = RequestType.RT_ERROR_CODE;
        body.append(ar.typ.typ);
        body.append(AR_SEP);
        // Writes errct's code rather than the ecode field, so errct must hold the intended error,
        // e.g. via seterr.
        body.append(ar.errct.ecode);
        body.append(AR_SEP);
        ar.user = hotuser();
        body.append(ar.user);
        body.append(AR_SEP);

        final int lMark2 = body.length();
        body.replace(lMark, lMark + 4, String.format("%04d", body.length() + 8));

        ar.hotcode = hcode(body.toString());
        body.append("00000000");
        body.replace(lMark2, lMark2 + 8, ar.hotcode);
        return body.toString();
    }
    
    public String toString()
    {
        // Renders two rows, with header names in row 0 and this record's values below them column
        // by column; the last column holds devOwnNumber.
        MultiTable table = new MultiTable("ACCT RECORD");
        int col = 0;
        int row = 0;
        table.add(row, col++, "SCRAMBLED");
        table.add(row, col++, "LENGHT");
        table.add(row, col++, "SEQ");
        table.add(row, col++, "TYP");
        table.add(row, col++, "USER");
        table.add(row, col++, "ECODE");
        table.add(row, col++, "HOTCODE");
        table.add(row, col++, "ACCT");
        table.add(row, col++, "CPUID");
        table.add(row, col++, "IMEI");
        table.add(row, col++, "SERIAL");
        table.add(row, col++, "FW");
        table.add(row, col++, "DEV_NAME");
        table.add(row, col++, "DEV_TYPE");
        table.add(row++, col++, "OWNUMBER/ECODE");
        
        col = 0;
        
        table.add(row, col++, this.scrambled+"");
        table.add(row, col++, String.format("%04d", this.length));
        table.add(row, col++, String.format("%04d", this.seq));
        table.add(row, col++, this.typ.typ);
        table.add(row, col++, this.user);
        table.add(row, col++, this.ecode);
        table.add(row, col++, this.hotcode);
        table.add(row, col++, this.acct);
        table.add(row, col++, this.cpuid);
        table.add(row, col++, this.imei);
        table.add(row, col++, this.serial);
        table.add(row, col++, this.fw);
        table.add(row, col++, this.devName);
        table.add(row, col++, this.devType);
        table.add(row++, col++, this.devOwnNumber);
        
        col =0;
        return table.toString();
    }
    
    /**
     * Copies acct, which getAcct pads to at least four digits, and the device fields; user, seq
     * and error state are left untouched.
     */
    public static void fill2Req(AcctRequest req, AutoAcct recAut) 
    {
        req.acct=recAut.getAcct();
        req.cpuid=recAut.cpuid;
        req.imei=recAut.imei;
        req.serial=recAut.serial;
        req.fw=recAut.fw;
        req.devName=recAut.devName;
        req.devType=recAut.devType;
        req.devOwnNumber=recAut.devOwnNumber;
    }
    
    public static void fill2Rec(AcctRequest req, AutoAcct recAut)
    {
        // setAcct turns empty text into 0 and throws NumberFormatException for non-numeric text.
        recAut.setAcct(req.acct);
        recAut.cpuid=req.cpuid;
        recAut.imei=req.imei;
        recAut.serial=req.serial;
        recAut.fw=req.fw;
        recAut.devName=req.devName;
        recAut.devType=req.devType;
        recAut.devOwnNumber=req.devOwnNumber;
    }
    
    public static AutoAcct conv2NewRec(AcctRequest req) 
    {
        AutoAcct rec = new AutoAcct();
        fill2Rec(req, rec);
        return rec;
    }
    
    public static AcctRequest conv2NewReq(AutoAcct rec)
    {
        AcctRequest req = new AcctRequest();
        fill2Req(req, rec);
        return req;
    }
    
    /**
     * Splits at index 4: for 123456 this returns 1234 and getDigitsFrom5FromString returns 56;
     * input of four characters or fewer comes back whole here and as empty there.
     */
    public static String getFirstFourDigitsFromString(String numberStr)
    {
        int length = numberStr.length();
        if(length <= 4)
            return numberStr;
        else
            return numberStr.substring(0, 4);
    }
    
    public static String getDigitsFrom5FromString(String numberStr)
    {
        int length = numberStr.length();
        if(length <= 4)
            return "";
        else
            return numberStr.substring(4, length);
    }
    
    public static boolean containsDecimalNumber(String numberStr)
    {
        if (numberStr == null || numberStr.isEmpty())
           return false;
                
        // Character.isDigit also accepts non-ASCII Unicode digits, not only 0-9.
        for(char c : numberStr.toCharArray())
        {
            if(!Character.isDigit(c))
                return false;
        }        
      return true;
    }
    
    public static void main(String[] args)
    {
        AcctRequest ar = new AcctRequest();
        //weryfikacja
        fillRandomForEstablishAcct(ar);
        ArrayList<String> lista = new ArrayList<>();
        // The appended character makes the real length one more than the declared one, so parsing
        // this entry reports ECT_DIFFERENT_LENGTH; each compileReqest call also advances gseq.
        lista.add(compileReqest(ar)+"1");
        lista.add(compileReqest(ar));
        
        AcctRequest arout1 = parse(lista.get(0));
        System.out.println(lista.get(0));
        System.out.println(arout1.toString());
        if(dispatcherr(arout1))
            System.out.println("Error");
        
        // A fixed AACT datagram whose declared 0058 equals its character count, parsed to show
        // field extraction and the hotcode comparison.
        String test = "#PULSON,0058,1026,AACT,4243,user1-WORKSTATION-001,15AED1E6";
        AcctRequest arout2 = parse(test);
        System.out.println(test);
        System.out.println(arout2.toString());
    }
}

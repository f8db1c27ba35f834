/*
 * Decodes a report record from its raw words. The constructor unpacks the alarm's 16-bit address,
 * the outcome code with its flag bits, a 12-bit time offset and two stored CRCs, then resolves the
 * outcome through the nested Outcome enum. crcOk runs the CRC check on its first call and caches
 * the result. getInfo builds the display line from the decoded fields, the record timestamp and a
 * lookup of the alarm record.
 */
package rep;

import codes.Event;

import ctrl.LanguageText;
import ctrl.MAIN;

import util.CRC;
import util.Time;

public class RecordReport extends Record {
    /**
     * Copies of raw[2] through raw[5]; only extra1 and extra2 are used here, passed to
     * getSystemStateInfo.
     */
    private long extra1;
    private long extra2;
    private long extra3;
    private long extra4;
    int timeOffset;         // sekundy od zdarzenia alarmowego
    int outcomeCode;        // rezultat zdarzenia raportowanego
    int alarmAddr16;        // adres zdarzenia addr16
    long crc1;
    long crc2;              // crc2=0xffff jest pomijane
    long alarmAddr;         // alarm addr32
    /**
     * Rezultat raportu
     */
    public static enum Outcome {
	Undefined(0xF,MAIN.language.getText(LanguageText.undefined) ),
	Failure(0x0,MAIN.language.getText(LanguageText.failure)),          // nie udana
	Success(0x1,MAIN.language.getText(LanguageText.success)),          // udana
	Ignored(0x2,MAIN.language.getText(LanguageText.ignored)),          // odrzucone (ignored)
	Aborted(0x3,MAIN.language.getText(LanguageText.aborted)),          // Przerwane (Aborted)
        Unknown(1000,MAIN.language.getText(LanguageText.blad));            // bład w rekordzie
        String caption;
        int code;
        boolean backupServer;   // bit 0x4 - serwer zapasowy
        boolean confirmationCDS;// bit 0x8 - potwierdzenie z CDS
        Outcome(int code, String caption){
            this.code=code;
            this.caption=caption;
        }
        /**
         * Values below 0xF carry flags in bits 0x8 and 0x4 and the outcome in the low two bits.
         * 0xF maps to Undefined with no flags, and a code matching no constant yields Unknown.
         * Example: 0xD sets both flags and leaves 1, which is Success.
         */
        public static Outcome decode( int code){
            Outcome result=Unknown;
            boolean backupServer=false;
            boolean confirmationCDS=false;
                if (code<0xF) {       // 0xF oznacza Undefined, bez flag
                    if ((code&0x8)!= 0) confirmationCDS = true;
                    if ((code&0x4)!= 0) backupServer = true;
                    code=code&0x3;
                } 
            for (Outcome ro:values()) if (ro.code==code) result=ro;
            // The flags are written onto the shared enum constant, so a caller reads them right
            // after decode returns.
            result.backupServer=backupServer;
            result.confirmationCDS=confirmationCDS;
            return result;
        }        
        public String caption(){return caption;}
    }
    Outcome outcome=Outcome.Unknown;
    Record alarmRec;
    boolean backupServer=false;
    boolean confirmationCDS=false;

    protected RecordReport (long[] bin) {
        super(bin);
        this.extra1 = raw[2];
        this.extra2 = raw[3];
        this.extra3 = raw[4];
        this.extra4 = raw[5];
        // The low 16 bits of raw[6] are the alarm's short address, converted by Database to the
        // 32-bit address used for lookups.
        alarmAddr16=(int)(raw[6] & 0xFFFF);
        alarmAddr= Database.addr16to32(alarmAddr16);
        // Bits 16-19 of raw[6] hold the outcome code, bits 24-31 the low byte of the time offset
        // and bits 20-23 its high nibble; e.g. nibble 0xA and byte 0x3C give timeOffset 0xA3C.
        this.outcomeCode = (int)((raw[6] >> 16)&0xF);
        this.timeOffset = (int)((raw[6] >> 24)&0xFF);
        this.timeOffset |= (int)(((raw[6] >> 12)&0X0F00));
        this.crc1 = raw[7] & 0xFFFF;
        this.crc2 = (raw[7] >> 16) & 0xFFFF;
        this.type = Type.Report;
        this.outcome = Outcome.decode(outcomeCode);
        this.backupServer = outcome.backupServer;
        this.confirmationCDS=outcome.confirmationCDS;
    }

    @Override
    public String getSystemStateInfo() {
        return getSystemStateInfo(extra1, extra2);
    }

    public long getAlarmAddr() {return alarmAddr;}
    
    @Override
    public boolean crcOk() {
        if (crcOk == null) calcCRC();
        return crcOk;
    }

    @Override
    protected void calcCRC() {
      // crc1 covers raw[0..5] plus only the low 16 bits of raw[6], while crc2 covers all of
      // raw[6]; both start from 0xFFFFFFFF and keep their low 16 bits.
      long crc1 = CRC.calc(0xFFFFFFFFL, raw[0]);
            crc1 = CRC.calc(crc1, raw[1]);
            crc1 = CRC.calc(crc1, raw[2]);
            crc1 = CRC.calc(crc1, raw[3]);
            crc1 = CRC.calc(crc1, raw[4]);
            crc1 = CRC.calc(crc1, raw[5]);
            crc1 = CRC.calc(crc1, raw[6] & 0xFFFFL);        // adres alarmu 16 - dwa nizej
            crc1 = crc1 & 0xFFFF;
      long crc2=CRC.calc(0xFFFFFFFFL,raw[0]);
            crc2= CRC.calc(crc2, raw[1]);
            crc2= CRC.calc(crc2, raw[2]);
            crc2= CRC.calc(crc2, raw[3]);
            crc2= CRC.calc(crc2, raw[4]);
            crc2= CRC.calc(crc2, raw[5]);
            crc2= CRC.calc(crc2, raw[6]);
            crc2 = crc2 & 0xFFFF;
        // A stored crc2 of 0xFFFF is accepted as is, so such records are checked by crc1 alone.
        crcOk = ((crc1==this.crc1) && ((this.crc2== 0xFFFF || (this.crc2==crc2))));
    }

    @Override
    public String getInfo() {

        Event.Id rid=Event.Id.get(this.key);
        // A key with no Event.Id gives only the unknown text, without outcome or alarm details.
        if (rid==null) return MAIN.language.getText(LanguageText.nieznane);
        
        String caption = outcome.caption();
        caption+= backupServer?
                ("("+MAIN.language.getText(LanguageText.zapasowy)+")"):"";
        caption+= confirmationCDS? "(CDS)":"";

        // An offset of 0xFFF shows no time. 0xFFE picks LanguageText.po instead of LanguageText.o
        // for Success, and adds LanguageText.po after the ending text for other outcomes.
        if (timeOffset!=0xFFF) {
            if (outcome== Outcome.Success) {
                caption+=timeOffset!= 0xFFE? " "+MAIN.language.getText(LanguageText.o)+" ":" "+MAIN.language.getText(LanguageText.po)+" ";
            } else {
                caption+=", "+MAIN.language.getText(LanguageText.zakonczona)+" ";
            }
            if(timeOffset== 0xFFE && !(outcome== Outcome.Success)) caption+=MAIN.language.getText(LanguageText.po)+ " ";
            // czas = znacznik czasu rekordu + przesunięcie
            caption += Time.sec2Time(this.timeOffset + this.timestamp);
        }
        caption += String.format(" (alarm idx:");
        // When no record matches the alarm's 32-bit address, the index part ends with an ellipsis.
        alarmRec= Database.LocateAddr(alarmAddr);
        if (alarmRec!=null) caption +=String.format("%d, %s)",alarmRec.idx,alarmRec.getEvent());
        else caption+="...)";
        return caption;

    }

    @Override
    public String crcCaption() {
        // Gives e.g. "ok 0x1a2b,0xffff", running the CRC check first if it has not run yet.
        return String.format( "%s 0x%04x,0x%04x",crcOk()? "ok":"fail", this.crc1, this.crc2);
    }
    

}

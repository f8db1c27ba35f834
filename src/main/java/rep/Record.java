/*
 * Decodes one stored log entry, given as an address word followed by eight data words, into fields
 * and then into readable captions. The newRecord factory picks an empty, report or ordinary event
 * object from the first data words and the event key. The constructor splits the words into
 * fields, and the caption methods read those fields together with the shared language table in
 * MAIN. Some event types point at other entries, which are looked up through Database.LocateAddr,
 * so an SMS text is rebuilt from a chain of entries. A few parsers store results in instance
 * fields that getInfo reads straight after calling them.
 */
package rep;

import codes.Event;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.util.BitSet;

import pl.galsano.workbench.string.StringForms;

import util.CRC;
import util.Common;
import util.ContactId;
import util.RShelper;
import util.Time;
import util.XPrintF;

/**
 * One decoded log entry; getInfo and getSystemStateInfo build the texts shown for it, and getBin
 * keeps the words exactly as they were passed in.
 */
public class Record  {
	/**
	 * Set to Event by this constructor; it stays null when the constructor returns early on a
	 * short input.
	 */
	public Type type;
	
	/**
	 * The eight words that follow the address word, so raw[i] is d[i + 1]; left null when fewer
	 * than nine words were given.
	 */
	public long [] raw; // raw data from base
	
	//wrapped raw data
	public long address; 
	public long timestamp;  
	public long idxid; 
	/**
	 * The index part of idxid, which is every bit above the low byte; for example idxid 0x1234
	 * gives idx 0x12.
	 */
	public long idx; 
	/**
	 * The low byte of idxid, matched against Event.Id.key to find the event type.
	 */
	public int key; 
	public long data; 
	/**
	 * The 16-bit checksum stored in bits 16 to 31 of the last word; calcCRC compares against it.
	 */
	public long crc; 
	public long crc1; 
	public long crc2; 

	/**
	 * A full copy of the constructor input, address word included, made before the length check,
	 * so it holds the input even when the other fields stay unset.
	 */
	private long bin[];


//extra record 
	public long extra1; 
	public long extra2; 
	public long extra3; 
	public long extra4;
	/**
	 * The low byte of the last word; for SMS data entries it is shown as the zero-based part
	 * number plus one, and for SMS text it selects the GSM or Unicode label.
	 */
	int ext;
	/**
	 * Bits 8 to 15 of the last word; SMS data captions show it as the total part count, and
	 * ExtendSmsInfo reads bit 0 as the main or backup base number.
	 */
	int flags;

	
	/**
	 * Expects at least nine words, where d[0] is the address and d[1] to d[8] are the entry; with
	 * fewer it reports an error and returns, leaving raw, type and the decoded fields unset.
	 */
	protected Record(long[] d) {
		this.bin=new long[d.length];
		for(int i=0;i<d.length;i++)
			bin[i]=d[i];
		if (d.length<9) {
			XPrintF.xprintfn(Common.colorRed,"ERROR: Event constructor called with less then 5 words!");
			return;
		}
		raw = new long[8];
		for(int i=0; i<8; i++)
			raw[i]=d[i + 1];
		
		this.address=d[0];
		this.timestamp = raw[0];
		this.idxid = raw[1]; 
		// The unsigned shift keeps idx non-negative for any value of idxid.
		this.idx = this.idxid >>> 8; 
		this.key= (int)(this.idxid & 0xff); 
		this.data = raw[2]; 
		this.extra1=raw[3]; 
		this.extra2=raw[4]; 
		this.extra3=raw[5]; 
		this.extra4=raw[6];
		// The last word packs ext in bits 0 to 7, flags in bits 8 to 15 and the CRC in bits 16 to
		// 31; the cast to int comes before the mask, which is harmless because only low bits are
		// kept.
		this.ext=(int)raw[7] & 0xFF;
		this.flags=((int)raw[7] >> 8) & 0xFF;
		this.crc = (raw[7] >> 16) & 0xFFFF;
		this.type=Type.Event;
	}

    /**
     * Splits the text into rows of size characters and wraps them in an HTML font block; the
     * lookbehind on \G cuts after every size characters, so "abcdefg" with size 3 gives rows abc,
     * def and g, and any markup tags count toward the row length.
     */
    public String wrapBySize(String in, int size){
    	 String out="<HTML><font face=\"consolas, serif\" size=\"5\">";
         String[] sin = in.split("(?<=\\G.{"+size+"})");
         for(String string: sin){
        	 out+=string+"<BR>";
         }
         out+="</font></HTML>";
         return out;
    }

	
	/**
	 * Chooses the tooltip text by event type: an SMS data part shows its position, for example ext
	 * 0 and flags 3 give "1/3"; an SMS text shows the phone, format and message wrapped at 32
	 * columns; every other event shows the input and status view decoded from extra1 and extra2.
	 */
	public String getSystemStateInfo(){
		Event.Id rid = null;
		rid=getRecordEvent();
		
		if(rid == Event.Id.SMS_Data)
			return "SMS DATA: " + (ext + 1) + "/"+ flags;
		
		if(rid == Event.Id.SMS_Text){
    		return wrapBySize(SMSTextInfoHTML(this.data, this.extra1, this.extra2, this.extra3, this.extra4, ext),  32);
		}
		return getSystemStateInfo(extra1, extra2);
	}

	/**
	 * extra1 holds one 3-bit line state per input, with 4 inputs when MAIN.hasDialer is set and 8
	 * otherwise. In extra2, bits 0 to 7 are status flags, bits 8 to 14 the supply voltage, bit 15
	 * the AC flag, bits 16 to 23 the current and bits 24 to 27 the temperature band.
	 */
	public static String getSystemStateInfo(long extra1, long extra2){
		// opis stanu wejść, statusów, zasilania i temperatury w HTML
		 BitSet bits = BitSet.valueOf(new long[] {extra2});
		 String info="<HTML><B>Stan wejść:</B>";
		 info+="<BR>";

		 // i moves in steps of 3 bits, so input n is read from bits 3(n-1) to 3(n-1)+2 of extra1.
		 for(int i=0; i<(MAIN.hasDialer?4:8)*3; i+=3){
			 long res=((extra1>>i)& 0x07);
		 	 LineState state=LineState.getLineState((int)res); 
			 info+=(i/3 + 1) + ". " + state.getInternalName() +"<BR>";
		 }

		 info+="<B>Statusy:</B>";
		 
		 info+="<BR>" + 1 +". "+ (bits.get(0)==true? "uzbrojony" : "nieuzbrojony");
		 info+="<BR>" + 2 +". "+ (bits.get(1)==true? "niski stan baterii" : "stan baterii normalny");
		 info+="<BR>" + 3 +". "+ (bits.get(2)==true? "wyjście 1 w stanie stałego wysterowania" : "wyjście 1 nie jest w stanie stałego wysterowania");
		 info+="<BR>" + 4 +". "+ (bits.get(3)==true? "wyjście 2 w stanie stałego wysterowania" : "wyjście 2 nie jest w stanie stałego wysterowania");
		 info+="<BR>" + 5 +". "+ (bits.get(4)==true? "tamper aktywny" : "tamper nieaktywny");
		 info+="<BR>" + 6 +". "+ (bits.get(5)==true? "zasygnalizowany brak zasilania AC" : "nie zasygnalizowany brak zasilania AC");
		 info+="<BR>" + 7 +". "+ (bits.get(6)==true? "numer własny skonfigurowany" : "numer własny nie jest skonfigurowany");
		 info+="<BR>" + 8 +". "+ (bits.get(7)==true? "nadajnik ma aktualny czas" : "nadajnik nie ma aktualnego czasu");
		 info+="<BR><B>Napięcie zasilania: </B>";
		 // 7 bitów, krok 100 mV od 5 V
		 int voltage=(int)((extra2>>8) & 0x7F);
		 info+=(bits.get(15)==true? "zasilanie AC" : "brak zasilania AC");	
		 if(bits.get(15)){
			 info+=" napięcie ";
			 info+=(voltage*100+5000);
			 info+=" mV";
		 }
		 info+="<BR><B>Prąd z AC: </B>";
		 // Bits 16 to 23 of extra2 carry the current in steps of 10 mA, so 25 is shown as 250 mA.
		 int current=((int)((extra2>>16) & 0xFF));
		 info+=(current*10);
		 info+=" mA";
		 
		 info+="<BR><B>Temperatura: </B>";
		 // A 4-bit band code: 0 means below -10 °C, 1 to 14 mean a 10-degree band, and 15 is
		 // treated as a measurement error.
		 int rawTemp = (int)((extra2>>24) & 0xF);
		 
		 // For band code 3 this gives 10 °C and highTemp gives 20 °C.
		 int lowTemp = -20+rawTemp*10;
		 int highTemp = -10+rawTemp*10;
		 
		 String temperatureString = "";
		 
		 if(rawTemp == 0x0) {
			 temperatureString += "poniżej -10 °C";
		 	}
		 else if (rawTemp > 0x0 && rawTemp < 0xF) {
			 temperatureString += "w zakresie od " + lowTemp + "°C" + " do " +  highTemp + "°C";
		 }
		 else {
			 temperatureString += "BŁĄD POMIARU";
		 }
		 
		 info+=temperatureString;
		 info+="</HTML>";



		 return info;


	}

	/**
	 * Computes the CRC check on first use and caches the result in crcOk, so later calls reuse it;
	 * it needs raw to be set.
	 */
	public boolean crcOk() {
		if(crcOk == null)
			calcCRC();
		return(crcOk);
	}

	public long[] getBin() {
		return bin;
	}


	/**
	 * Null until calcCRC has run; the boxed Boolean is what tells "not computed yet" apart from a
	 * false result.
	 */
	protected Boolean crcOk = null;
	/**
	 * Starts the CRC at 0xFFFFFFFF, runs CRC.calc over raw[0] to raw[6] and then over the low 16
	 * bits of raw[7], that is ext and flags but not the stored CRC, and keeps the low 16 bits of
	 * the result for the comparison.
	 */
	protected void calcCRC() {
		long crcCalc=0xFFFFFFFFl;  
		crcCalc=CRC.calc(crcCalc, raw[0]);
		crcCalc=CRC.calc(crcCalc, raw[1]);
		crcCalc=CRC.calc(crcCalc, raw[2]);
		crcCalc=CRC.calc(crcCalc, raw[3]);

		crcCalc=CRC.calc(crcCalc, raw[4]);
		crcCalc=CRC.calc(crcCalc, raw[5]);
		crcCalc=CRC.calc(crcCalc, raw[6]);
		crcCalc=CRC.calc(crcCalc, raw[7]&0xFFFF);

		crcCalc&=0xFFFF;

		crcOk= crcCalc==this.crc;

	}
	

	/**
	 * An entry counts as empty when its first four words all read 0xFFFFFFFF, the same test
	 * newRecord uses on d[1] to d[4].
	 */
	public boolean isEmpty() {
		if((this.raw[0]!=0xFFFFFFFFL)||(this.raw[1]!=0xFFFFFFFFL)||(this.raw[2]!=0xFFFFFFFFL)||(this.raw[3]!=0xFFFFFFFFL)) return false;
		return true;
	}


	/**
	 * Formats the address as eight hex digits, for example 0x00001a40.
	 */
	public String getAddress() {
		return String.format("0x%08x", address);
	}

	/**
	 * The index, timestamp and UTC timestamp getters all return an empty string for an empty entry
	 * instead of showing the 0xFFFFFFFF words.
	 */
	public String getIndex() {
		if(isEmpty()) return  "";
		return ""+idx;
	}


	public String getTimestamp() {
		if(isEmpty()) return  "";
		return Time.secToLocalTimeDate(this.timestamp);
	}

	public String getUtcTimestamp() {
		if(isEmpty()) return  "";
		return  Time.secToUtcTimeDate(this.timestamp);
	}


	/**
	 * Finds the first Event.Id whose key equals this key and turns its name into display text. The
	 * replacements must run in this order: "___" becomes ")" before "__" becomes "(", and only
	 * then "_" becomes a space and "$" becomes "/". For example
	 * Wprowadzono_Kod_rozbrajania$uzbrajania reads "Wprowadzono Kod rozbrajania/uzbrajania". An
	 * unknown key gives an empty string.
	 */
	public String getEvent() {
		Event.Id rid = null;
		for(Event.Id id:Event.Id.values()){
			if(id.key == key ){
				rid = id;
				break;
			}
		}
		if(rid!=null)
			return rid.getName().replace("___", ")").replace("__","(").replace('_',' ').replace('$', '/');
		return "";
	}
	
	/**
	 * Does the same key lookup as getEvent but returns the enum constant, or null when no constant
	 * has this key.
	 */
	public Event.Id getRecordEvent() {
		for(Event.Id id:Event.Id.values()){
			if(id.key == key ){
				return id;
			}
		}
		return null;
	}




	/**
	 * Builds the description column in stages. It adds a prefix, then the text from the
	 * configuration-group and channel block, then one branch of an if/else chain for
	 * event-specific data, and then a switch that adds more text. After that, several "wrapped"
	 * event types replace the caption entirely. An unknown key returns only the unknown-record
	 * label.
	 */
	public String getInfo() {
		Event.Id rid = null;
		for (Event.Id id:Event.Id.values()) {
			if (id.key == key) {
				rid = id;
				break;
			}
		}
		if (rid==null) return MAIN.language.getText(LanguageText.NIEZNANYREKORD)+" ";
		String caption="";
		String CHStr="";
		String lineDescription = "";
		
		if(rid==Event.Id.Linia_aktywna_po_wyciszeniu || rid==Event.Id.Linia_wyciszona) {
			long lineNum=(data&0xFFFF); //numer linii, ktora jest wyciszana i nie moze spowodowac zalaczenia alarmu
			if (lineNum>=0 & lineNum<8) {
				lineDescription = MAIN.language.getText(LanguageText.liniaWejsciowa)+" "+(lineNum+1);
			}
			if (lineNum==8 | lineNum == 9) {
				lineDescription = MAIN.language.getText(LanguageText.liniaWyjsciowa)+" "+(lineNum-7); // 8 i 9 to 1 i 2
			}
			if (lineNum==10) { //zaliczane do liniiWejsciowej: zasilanie,bateria,tamper,malfunction,inne
				lineDescription = MAIN.language.getText(LanguageText.zasilanie); 
			}
			if (lineNum==11) lineDescription = MAIN.language.getText(LanguageText.bateria); //zaliczane do liniiWejsciowej
			if (lineNum==12) lineDescription = MAIN.language.getText(LanguageText.tamper); //zaliczane do liniiWejsciowej
			if (lineNum==13) lineDescription = MAIN.language.getText(LanguageText.malfunction); //zaliczane do liniiWejsciowej
			if (lineNum==14) lineDescription = MAIN.language.getText(LanguageText.inne); //zaliczane do liniiWejsciowej
			if (lineNum==15) lineDescription = MAIN.language.getText(LanguageText.liniaUzbrajajaca); //zaliczane do liniiWejsciowej
			if (lineNum==16) lineDescription = MAIN.language.getText(LanguageText.syrena); //zaliczane do liniiWyjściowej
			if (lineNum==17) lineDescription = MAIN.language.getText(LanguageText.manipulator); //zaliczane do liniiWyjściowej
		}

		// Bootloader events get no prefix; every other event starts with a label followed by "; ".
		if(rid == Event.Id.Aktywacja_bootloadera || rid == Event.Id.Wyjście_z_bootloadera ){
		}else{
			if(CHStr.length()>0){
				caption+=MAIN.language.getText(LanguageText.ALARMwysprzez)+" " + CHStr;
			}else{
				caption+=MAIN.language.getText(LanguageText.zdarzenie);
			}
			if(caption.length()>0)
				caption+="; ";
		}

		if(rid == Event.Id.Zmiana_parametrów_konfiguracyjnych || rid == Event.Id.Automatyczny_zapis_konfiguracji){
			
			caption+=" "+MAIN.language.getText(LanguageText.DotyczyParametrowZGrup)+": ";  //updated groups
			
			// After a shift of 8, bit n of the result is bit n+8 of data, so bits 8 to 25 of data
			// mark the changed parameter groups in the order tested below.
			BitSet param = BitSet.valueOf(new long[] {((data&0xFFFFFFFFL)>>8)});

			if(param.get(0))
				caption+=MAIN.language.getText(LanguageText.Pozostale)+", ";
			if(param.get(1))
				caption+=MAIN.language.getText(LanguageText.UstawienieHasla)+", ";
			if(param.get(2))
				caption+=MAIN.language.getText(LanguageText.WylaczenieHasla)+", ";
			if(param.get(3))
				caption+=MAIN.language.getText(LanguageText.TelefonProgramujacy)+", ";

			if(param.get(4))
				caption+=MAIN.language.getText(LanguageText.SerwerSMS)+", ";
			if(param.get(5))
				caption+=MAIN.language.getText(LanguageText.TelefonyUzytkownikow)+", ";
			if(param.get(6))
				caption+= MAIN.language.getText(LanguageText.SerwerIP)+", ";
			if(param.get(7))
				caption+= MAIN.language.getText(LanguageText.Wejscia)+", ";
			if(param.get(8))
				caption+= MAIN.language.getText(LanguageText.KodyZdarzen)+", ";
			if(param.get(9))
				caption+= MAIN.language.getText(LanguageText.Raporty)+", ";
			if(param.get(10))
				caption+=MAIN.language.getText(LanguageText.ZmianaPINu)+", ";
			if(param.get(11))
				caption+=MAIN.language.getText(LanguageText.WeryfikacjaNumeruWlasnego)+", ";
			if(param.get(12))
				caption+=MAIN.language.getText(LanguageText.NumerWlasny)+", ";
			if(param.get(13))
				caption+=MAIN.language.getText(LanguageText.SterowanieWyjsciem)+", ";
			if(param.get(14))
				caption+=MAIN.language.getText(LanguageText.Zasilanie)+", ";
			if(param.get(15))
				caption+=MAIN.language.getText(LanguageText.Monitoring)+", ";
			if(param.get(16))
				caption+=MAIN.language.getText(LanguageText.Piloty)+", "; 
			if(param.get(17))
				caption+=MAIN.language.getText(LanguageText.Manipulator)+", "; 

			// Drops the separator after the last listed group; when no group bit is set, the text
			// ends with ": " and nothing is removed.
			if(caption.endsWith(", "))
				caption=caption.substring(0, (caption.length()-2)); 
			
			if(rid == Event.Id.Zmiana_parametrów_konfiguracyjnych){ // kanały, którymi nastąpiła zmiana
				
				// For a configuration change, bits 0 to 4 of data mark the channels through which
				// the change arrived.
				BitSet channel = BitSet.valueOf(new long[] {data&0xFFL});
				
				caption+="   "+MAIN.language.getText(LanguageText.kanalyZmiany)+": ";
				
				if(channel.get(0))
					caption+="CCH_COM, ";
				if(channel.get(1))
					caption+="CCH_TCP, ";
				if(channel.get(2))
					caption+="CCH_UDP, ";
				if(channel.get(3))
					caption+="CCH_NA, ";
				if(channel.get(4))
					caption+="CCH_SMS, ";
	
				if(caption.endsWith(", "))
					caption=caption.substring(0, (caption.length()-2));
	
				
			}
			
			
		}

		
		//////////// rozne rodzaje eventow
		if(rid==Event.Id.getValueOf("Pilot_dodany")){
			// ParseRemoteFrame fills the pilot, serial, btn, funkcja and vlowstring fields, which
			// the format call right after reads, so it must run first.
			ParseRemoteFrame();
			caption+=String.format("%s ,"+MAIN.language.getText(LanguageText.serial)+" %d, "+MAIN.language.getText(LanguageText.przycisk)+" %d, "+MAIN.language.getText(LanguageText.funkcja)+": %s",pilot ,serial, btn, funkcja);
		} else	if(rid==Event.Id.getValueOf("Aktywacja_pilota")){
			
			ParseRemoteFrame();
			caption+=String.format(MAIN.language.getText(LanguageText.Uzyty)+" %s, "+MAIN.language.getText(LanguageText.serial)+" %d, "+MAIN.language.getText(LanguageText.przycisk)+" %d, "+MAIN.language.getText(LanguageText.funkcja)+": %s, "+MAIN.language.getText(LanguageText.bateria)+" %s",pilot ,serial, btn, funkcja,vlowstring);	
			
		} else	
		if (rid == Event.Id.Uruchomienie_procedury_identyfikacji_numeru_własnego) {
			caption+=MAIN.language.getText(LanguageText.SpecjalnytrybWejsciaWProcedure)+" ";
			if (data == 0)
				caption+=MAIN.language.getText(LanguageText.wejscieMangualneZPrzycisku);
			if (data == 1)
				caption+=MAIN.language.getText(LanguageText.wejscieAutomatyczneWZwiazkuZBrakiemNumeruWlasnego);
		} else
		if (rid == Event.Id.getValueOf("Weryfikacja_numeru_własnego")) {
			caption+=MAIN.language.getText(LanguageText.WyslanoSMSDotRozpoznaniaNumeruWlasnego)+" ";
			if (data == 0)
				caption+=MAIN.language.getText(LanguageText.naStacjeOdbiorcza);
			if (data == 1)
				caption+=MAIN.language.getText(LanguageText.doSiebie);
		} else

		if(rid == Event.Id.Wyjście_zdalnie_sterowane_1_aktywne || rid == Event.Id.Wyjście_zdalnie_sterowane_2_aktywne || rid == Event.Id.Wyjście_zdalnie_sterowane_1_nieaktywne || rid == Event.Id.Wyjście_zdalnie_sterowane_2_nieaktywne 
				|| rid == Event.Id.Wyjście_zdalnie_sterowane_2_aktywne || rid == Event.Id.Wyjście_zdalnie_sterowane_3_aktywne || rid == Event.Id.Wyjście_zdalnie_sterowane_2_nieaktywne || rid == Event.Id.Wyjście_zdalnie_sterowane_3_nieaktywne
				){

			// Both parsers store their results in fields. triggerChangingOutput is cleared after
			// use so that a later call on this object starts without the old value.
			ParseUserNumber();
			ParseTriggerChangingOutput();
			String partMessage = "";
			if(triggerChangingOutput != null && triggerChangingOutput.length() > 0) {
				partMessage = String.format(" trigger changing output: %s", triggerChangingOutput);
				triggerChangingOutput = "";
			}
			caption+=String.format("%s%s", userNumber, partMessage);
		} else if(rid == Event.Id.getValueOf("Jamming_Stopped")){
			caption+=String.format(MAIN.language.getText(LanguageText.CzasTrwaniaJammingu)+": %d", data);
		
		}else if(rid == Event.Id.Wprowadzono_Kod_rozbrajania$uzbrajania) {	
			// The low byte of data selects arming when it is 0 and disarming for any other value;
			// bits 8 to 15 give the user number.
			caption+=String.format(MAIN.language.getText(LanguageText.ZmianaStanuNa)+" %s "+MAIN.language.getText(LanguageText.przezUzytkownika)+" %d",((data&0xFF)==0)?MAIN.language.getText(LanguageText.uzbrajanie):MAIN.language.getText(LanguageText.rozbrajania),(data>>8)&0xFF);
            
		} else if(rid == Event.Id.Manipulator_programowanie) {
			caption+= Parse_M_programowanie();
		} 
	
		// RECORDS WITH SAME INFO / DIFFERENT DATA
		// Awarie
		// RESTARTY
		// BOOTLOADER VERS
		switch(rid){

		case Ustawienia_fabryczne:
			caption +=MAIN.language.getText(LanguageText.ResetDoUstawienFabrycznych);
			break;
		case Reset_systemu:
			caption+=resetInfo(data);
			break;
		case Zapis_konfiguracji:
			if(MAIN.fullControl)
				caption+=String.format(" (CRC konf: %08x)", data);
			break;

		case Przestawienie_zegara:
			caption+=MAIN.language.getText(LanguageText.StaryCzas)+": "+ Time.sec2TimeDate(data);
			break;
		case Reset_modemu:
				caption+=resetModemInfo(data);
				break;
		case Zmiana_wersji_firmware:
			// The low byte of data is the new version and bits 8 to 15 are the previous one.
			caption+=versionInfo(data&0xFF)+" ("+MAIN.language.getText(LanguageText.poprzednia)+" "+versionInfo((data>>8)&0xFF)+")";
			break;
		case Awaria:
			// Bit 31 of data chooses between the failure and failure-cleared headers. The whole
			// mask is printed, and then bits 1, 7, 8 and 9 each add a named cause.
			caption+=(((data&0x80000000L)==0)?MAIN.language.getText(LanguageText.AWARIASYSTEMU):MAIN.language.getText(LanguageText.AWARIASYSTEMUUSUNIECIA))+String.format(" maska: %08x",data);   //zakodowano przyczyny
			caption+=((data&0x00000002)!=0)?" "+MAIN.language.getText(LanguageText.BrakPolaczeniaZSerweremUDP)+"; ":"";
			caption+=((data&0x00000080)!=0)?" "+MAIN.language.getText(LanguageText.PowrotZasilaniaPoZanikuZasilania)+"; ":"";
			caption+=((data&0x00000100)!=0)?" "+MAIN.language.getText(LanguageText.BladKonfiguracjiNadajnika)+"; ":"";
			caption+=((data&0x00000200)!=0)?" "+MAIN.language.getText(LanguageText.BrakMozliwosciZalogowaniaDoSieciGSM)+"; ":"";
			break;
		case Aktywacja_bootloadera:
		case Wyjście_z_bootloadera:
			caption+=versionInfo(data&0xFF);
			break;
			
		case Linia_wyciszona:
			// The duration comes from bits 16 to 31 of data, while the line number came from the
			// low 16 bits earlier.
			caption+=lineDescription+", "+MAIN.language.getText(LanguageText.wyciszonaNa)+" "+((data>>16)&0xFFFF)+"s; ";
			break;
		case Linia_aktywna_po_wyciszeniu:
			caption+=lineDescription+", "+MAIN.language.getText(LanguageText.zignorowano)+" "+((data>>16)&0xFFFF)+" "+MAIN.language.getText(LanguageText.zdarzen)+"; ";
			break;
			
		case SMS_info:
			// Replaces the caption instead of appending to it, so the prefix built above is
			// dropped.
			caption=ExtendSmsInfo(data);
			break;
		case Contact_Id:
			caption+=ContactId.getCIDCompressedData(extra3, extra4);
			break;
		case Manipulator_błąd:
			caption+="Brak komunikacji z klawiatura";
			break;
		case Manipulator_ok:
			caption+="Powrót komunikacji z klawiatura";
			break;
		case Manipulator_Kod_pod_przymusem:
			caption+="Wprowadzono kod pod przymusem";
			break;
		case Manipulator_Kod_błędny_kod:
			caption+="Wprowadzono niepoprawny kod";
			break;

		}
		
		// Wrapped items
		if(rid == Event.Id.Informacja_z_modemu)
			caption=NotificationSmsInfo(data);
		
		// These assignments also replace the caption, so for these event types the earlier text is
		// thrown away.
		if(rid == Event.Id.Tryb_wyłączenia_aktywny || rid == Event.Id.Tryb_wyłączenia_nieaktywny)
			caption=KillStateInfo(data);
		
		if(rid == Event.Id.Test_okresowy)
			caption=PeriodicTestInfo(extra3, extra4);
		
		 
		// SMS data parts show only their position, for example "2/4" for ext 1 and flags 4.
		if(rid == Event.Id.SMS_Data)
			caption = (ext + 1) + "/"+ flags;
		
		if(rid == Event.Id.SMS_Text)
			caption=SMSTextInfo(data, extra1, extra2, extra3, extra4);
		
		if(rid == Event.Id.SMSTCP_Data)
			caption = (ext + 1) + "/"+ flags;
		
		
		if(rid == Event.Id.SMSTCP_Text)
			caption=TCPTextInfo(data, extra1, extra2, extra3, extra4);
		
		
		return caption;
	}

	/**
	 * Reads five bytes from temple starting at startpos as packed decimal digits, high nibble
	 * first, and skips 0xF nibbles as filler. For example bytes 0x48 and 0x1F give "481".
	 */
	public String PhoneReconstruction(int temple[], int startpos) {
		int split[] = new int[10];
		int spliti;
		int val;
		spliti = 0;
		for (int i = 0; i < 5; i++) {
			val = temple[startpos + i];
			split[spliti++] = (val >> 4) & 0x0F & 0xFF;
			split[spliti++] = val & 0x0F & 0xFF;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(" tel.: ");
		for (int i = 0; i < split.length; i++) {
			if (split[i] != 0xF)
				sb.append(split[i]);
		}
		return sb.toString();

	}
	/**
	 * Unpacks the low 32 bits of each of the four words into bytes, least significant byte first,
	 * so byte 4k to 4k+3 come from word k. extra3 therefore supplies bytes 8 to 11 and extra4
	 * supplies bytes 12 to 15.
	 */
	public int[] DataReconstruction(long extra1, long extra2, long extra3, long extra4){
		int temple[] = new int[16];
		temple[0] =  (int) (extra1 & 0xFF);
		temple[1] = (int)((extra1 >>= 8) & 0xFF);
		temple[2] = (int)((extra1 >>= 8) & 0xFF);
		temple[3] = (int)((extra1 >>= 8) & 0xFF);
		
		temple[4] =  (int) (extra2 & 0xFF);
		temple[5] = (int)((extra2 >>= 8) & 0xFF);
		temple[6] = (int)((extra2 >>= 8) & 0xFF);
		temple[7] = (int)((extra2 >>= 8) & 0xFF);

		temple[8] =  (int) (extra3 & 0xFF);
		temple[9] = (int)((extra3 >>= 8) & 0xFF);
		temple[10] = (int)((extra3 >>= 8) & 0xFF);
		temple[11] = (int)((extra3 >>= 8) & 0xFF);
		
		temple[12] =  (int) (extra4 & 0xFF);
		temple[13] = (int)((extra4 >>= 8) & 0xFF);
		temple[14] = (int)((extra4 >>= 8) & 0xFF);
		temple[15] = (int)((extra4 >>= 8) & 0xFF);
		
		return temple;
	}

	/**
	 * Uses the same byte order as DataReconstruction, but returns the 16 bytes as text through new
	 * String(byte[]), which decodes them with the platform default charset.
	 */
	public String TextReconstruction(long extra1, long extra2, long extra3, long extra4){
		byte temple[] = new byte[16];
		temple[0] =  (byte) (extra1 & 0xFF);
		temple[1] = (byte)((extra1 >>= 8) & 0xFF);
		temple[2] = (byte)((extra1 >>= 8) & 0xFF);
		temple[3] = (byte)((extra1 >>= 8) & 0xFF);
		
		temple[4] =  (byte) (extra2 & 0xFF);
		temple[5] = (byte)((extra2 >>= 8) & 0xFF);
		temple[6] = (byte)((extra2 >>= 8) & 0xFF);
		temple[7] = (byte)((extra2 >>= 8) & 0xFF);

		temple[8] =  (byte) (extra3 & 0xFF);
		temple[9] = (byte)((extra3 >>= 8) & 0xFF);
		temple[10] = (byte)((extra3 >>= 8) & 0xFF);
		temple[11] = (byte)((extra3 >>= 8) & 0xFF);
		
		temple[12] =  (byte) (extra4 & 0xFF);
		temple[13] = (byte)((extra4 >>= 8) & 0xFF);
		temple[14] = (byte)((extra4 >>= 8) & 0xFF);
		temple[15] = (byte)((extra4 >>= 8) & 0xFF);
		
		return new String(temple);
	}

	/**
	 * Follows a chain of entries starting at address data. From each one it takes 16 text bytes
	 * out of extra1 to extra4 and moves on to the address held in that entry's data. Each new
	 * piece is put in front of the text gathered so far, so the entry reached last supplies the
	 * start of the message. The walk stops at address 0 or when a lookup finds nothing.
	 */
	public String getSmsText(long data){
		String text="";
		long addr=data;
		
		Record sms_data_record=null;
        while (addr!=0){
        	{
        		sms_data_record=Database.LocateAddr(addr);
        		if(sms_data_record==null) break;

        		text=TextReconstruction(sms_data_record.extra1,sms_data_record.extra2,sms_data_record.extra3,sms_data_record.extra4)+text;
        		
        		
        	}
        	addr=sms_data_record.data;
        }

		return text;
	}
	

	/**
	 * ext 0 means GSM alphabet, 1 means Unicode, and any other value is shown as unknown.
	 */
	public String getGsmUnicodeInfo(int ext){
		String text="Format: ";
		if(ext==0){
			text+="GSM";
		}else if (ext==1){
			text+="Unicode";
		}else{
			text+="Nieznany";
		}
		return text;
	}


	/**
	 * Reads eight bytes from startpos: an IPv4 address in the first four, the port in the next two
	 * with the low byte first, and a server index in the seventh. For example 0x50 and 0x00 give
	 * port 80; the eighth byte is read but not printed.
	 */
	public String TCPHeaderRec(int temple[], int startpos) {
		int val;
		int dane[] = new int[8];
		for(int i=0; i<8;i++){
			val = temple[startpos + i];
			dane[i]=val&0xFF;
		}
				
		StringBuilder sb = new StringBuilder();
		sb.append(" IP:PORT(SRV)- ");
		sb.append(String.format("%d.%d.%d.%d:%d(%d)", dane[0], dane[1], dane[2], dane[3], dane[4] + (dane[5] << 8), dane[6]));
		return sb.toString();

	}


	/**
	 * The header starts at byte 8, so it comes from extra3 and extra4, while the text is rebuilt
	 * from the chain that starts at data.
	 */
	public String TCPTextInfo(long data, long extra1, long extra2, long extra3, long extra4){
		int temple[] = DataReconstruction(extra1, extra2, extra3, extra4);
		return TCPHeaderRec(temple,8)+"; TCP: "+getSmsText(data);
	}


	/**
	 * Uses the same packed-digit decoding as PhoneReconstruction, with a different label.
	 */
	public String TCPDataReconstruction(int temple[], int startpos) {
		int split[] = new int[10];
		int spliti;
		int val;
		spliti = 0;
		for (int i = 0; i < 5; i++) {
			val = temple[startpos + i];
			split[spliti++] = (val >> 4) & 0x0F & 0xFF;
			split[spliti++] = val & 0x0F & 0xFF;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(" tcp.: ");
		for (int i = 0; i < split.length; i++) {
			if (split[i] != 0xF)
				sb.append(split[i]);
		}
		return sb.toString();

	}

	/**
	 * The phone digits are bytes 8 to 12, which are the four bytes of extra3 and the low byte of
	 * extra4.
	 */
	public String SMSTextInfo(long data, long extra1, long extra2, long extra3, long extra4){
		
		int temple[] = DataReconstruction(extra1, extra2, extra3, extra4);
		return PhoneReconstruction(temple,8)+"; SMS: "+getSmsText(data);

	}

	/**
	 * Each part is passed to StringForms.alignLeft with width 32, so that when the caller wraps
	 * the result at 32 characters each label tends to land on its own row.
	 */
	public String SMSTextInfoHTML(long data, long extra1, long extra2, long extra3, long extra4, int ext){
		
		int temple[] = DataReconstruction(extra1, extra2, extra3, extra4);
	
		StringForms sf = new StringForms();
		return    
		sf.alignLeft(("<B>"+PhoneReconstruction(temple,8)+"</B>;"), 32, " ")+
	    sf.alignLeft(("<I>"+getGsmUnicodeInfo(ext)+"</I>;"), 32, " ")+
	    sf.alignLeft(("<B>SMS:</B>"), 32, " ")+getSmsText(data);
	}

	/**
	 * Byte 0 of extra3 is the test source (codes 100 to 104), byte 1 is the phone index or an
	 * authorisation marker (253 to 255), and bytes 2 to 6 hold the phone as packed digits. These
	 * span the upper two bytes of extra3 and the low three bytes of extra4.
	 */
	public String PeriodicTestInfo(long extra3, long extra4){
		final int PERIODIC_TEST_SRC_TESTBUT=100;
		final int PERIODIC_TEST_SRC_TIMEOUT=101;
		final int PERIODIC_TEST_SRC_SMSTEST=102;
		final int PERIODIC_TEST_SRC_CMMTEST=103;
		final int PERIODIC_TEST_SRC_CALLNOT=104;

		int PHONE_IDX_NO_AUTHORISATION = 255;
		int PHONE_IDX_NO_INFO_ABOUT_AUTHORISATION = 254;
		int PHONE_IDX_NO_INFO_ABOUT_AUTHORISATION_WHEN_REQUIRED = 253;

		int temple[] = new int[8];
		temple[0] =  (int) (extra3 & 0xFF);
		temple[1] = (int)((extra3 >>= 8) & 0xFF);
		temple[2] = (int)((extra3 >>= 8) & 0xFF);
		temple[3] = (int)((extra3 >>= 8) & 0xFF);
		
		temple[4] =  (int) (extra4 & 0xFF);
		temple[5] = (int)((extra4 >>= 8) & 0xFF);
		temple[6] = (int)((extra4 >>= 8) & 0xFF);
		temple[7] = (int)((extra4 >>= 8) & 0xFF);

		int source=temple[0];   //testbutton, timeout, smstest, spr?, dzwonek
		int phoneIdx=temple[1]; //255 brak wymogu, 254 nie wymaga i nie wiadomo, 253 wymaga ale nie wiadomo, inaczej nr index
		int split[] = new int[10];
		int spliti;
		int val;
		spliti = 0;
		for (int i = 0; i < 5; i++) {
			val = temple[2 + i];
			split[spliti++] = (val >> 4) & 0x0F & 0xFF;
			split[spliti++] = val & 0x0F & 0xFF;
		}
		
		StringBuilder sb = new StringBuilder(MAIN.language.getText(LanguageText.Record_Zrodlo));
		
		switch(source){
			case PERIODIC_TEST_SRC_TESTBUT:
				sb.append(MAIN.language.getText(LanguageText.Record_Zrodlo_przyciskTest));
				break;
			case PERIODIC_TEST_SRC_TIMEOUT:
				sb.append(MAIN.language.getText(LanguageText.Record_Zrodlo_wyzwolenieCzas));
				break;
			case PERIODIC_TEST_SRC_SMSTEST:
				sb.append(MAIN.language.getText(LanguageText.Record_Zrodlo_smsTest));
				break;
			case PERIODIC_TEST_SRC_CMMTEST:
				sb.append(MAIN.language.getText(LanguageText.Record_Zrodlo_smsKomenda));
				break;
			case PERIODIC_TEST_SRC_CALLNOT:
				sb.append(MAIN.language.getText(LanguageText.Record_Zrodlo_polonczeniePrzychodzace));
				break;
			default:
				sb.append(MAIN.language.getText(LanguageText.Record_nieznane));
				break;
		}
		sb.append(";");
		
		// Only the SMS test, SMS command and incoming-call sources involve a phone, so only they
		// add the authorisation and number; a button or timer source stops after the source label.
		switch(source){
		case PERIODIC_TEST_SRC_SMSTEST:
		case PERIODIC_TEST_SRC_CMMTEST:
		case PERIODIC_TEST_SRC_CALLNOT:
			if(phoneIdx==PHONE_IDX_NO_AUTHORISATION){
				sb.append("Autoryzacja: nie wymagana;");
			}else if(phoneIdx == PHONE_IDX_NO_INFO_ABOUT_AUTHORISATION){
				sb.append("Autoryzacja: n.w./b.d.i;");
			}else if(phoneIdx == PHONE_IDX_NO_INFO_ABOUT_AUTHORISATION_WHEN_REQUIRED){
				sb.append("Autoryzacja: b.d.i/ok;");
			}else{
				sb.append("Autoryzacja: ok; Nr. idx: ");
				sb.append(phoneIdx);
			}
			sb.append(" tel.: ");
			for (int i = 0; i < split.length; i++) {
				if (split[i] != 0xF)
					sb.append(split[i]);
			}
			break;
		default:
			break;
		}
		
		return sb.toString();
	}

	/**
	 * Bit 0 of data is the active state, bit 5 marks backdoor authorisation, and bits 6 and 7 flag
	 * a repeated switch-off or switch-on.
	 */
	public String KillStateInfo(long data){
		
		boolean isKillActive = (((data)&0x01) > 0);
		boolean isBackdorAuthoristion = ((data>>5)&0x01 ) > 0;
		boolean isOverKill = (((data>>6)&0x01 ) > 0);
		boolean isOverResurrection = (((data>>7)&0x01 ) > 0);

		return "Status:" + (isKillActive ? "aktywny" : "nieaktywny") + "; Autoryzacja:" +  (isBackdorAuthoristion ? "backdoor" : "ok") +  (isOverKill ? "; 2x wył" : "") +  (isOverResurrection ? "; 2x zał" : "") ; 
	}
	
	
		/**
		 * Reads the notification type from bits 12 to 15 and the SMS number from bits 0 to 11 of
		 * the last word, which overlaps the ext and flags fields. data is the address of the
		 * related alarm entry, which is looked up to show its index and event name.
		 */
		public String NotificationSmsInfo(long data){
			String text="";
			long typedata=(this.raw[7]>>12)&0x0F;

			if(typedata == 0){
				text+="CMGS OK";	
			}else if (typedata == 2){
				text+="CDS OK";	
			}else if (typedata == 3){
				text+="CDS FAILED";
			}else{
				text+="nieznany typ";
			}

			long numbercmgscds=this.raw[7]&0xFFF;

			text+=", SMS nr. "+numbercmgscds;
			
			text += String.format(" (alarm idx: ");
			Record alarmRec=Database.LocateAddr(data);
			if(alarmRec!=null){
				text += String.format("%d, %s", alarmRec.idx, alarmRec.getEvent());
			}else if(data == 0){
				text+="brak";
			}else{
				text+="...";
			}
			text+=")";
			
			return text;
		}	
			
		/**
		 * The low byte of data is the operation: 0 deletes all users, 1 deletes one code and 2
		 * programs one code. For 1 and 2, bits 8 to 15 give the user; any other operation gets the
		 * read-error text.
		 */
		private String Parse_M_programowanie(){
			String text = MAIN.language.getText(LanguageText.blad)+"!"; //domyslnie bledna operacja
			
			text = String.format("");
			
			if ((data&0xFF) == 0) {
				text+=String.format(MAIN.language.getText(LanguageText.SkasowanieWszystkiechUzytkownikow));
			} else if ((data&0xFF) == 1) {
				text+=String.format(MAIN.language.getText(LanguageText.SkasowanieKodu)+" ");
				text+=String.format(MAIN.language.getText(LanguageText.uzytkownika)+" %d",(data>>8)&0xFF);
				
			} else if ((data&0xFF) == 2) {
				text+=String.format(MAIN.language.getText(LanguageText.ZaprogramowanieKodu)+" ");
				text+=String.format(MAIN.language.getText(LanguageText.uzytkownika)+" %d",(data>>8)&0xFF);
				
			} else {
				text+=String.format(MAIN.language.getText(LanguageText.BladOdczytuOperacji));
			}
			
			return text;
		}
		
		String userNumber;
		
		/**
		 * Maps the low byte of data to who acted: 0 is automatic return, 1 to 3 are programming
		 * numbers, 4 is admin, 5 is unrestricted, and 10 to 19 are users 1 to 10, so 12 is shown
		 * as user 3.
		 */
		private void ParseUserNumber(){
			long data = this.data & 0xFFL;
			
			if (data == 0) {
				userNumber=MAIN.language.getText(LanguageText.PowrotAutomatyczny);
			} else if ((data >= 1) & (data <= 3)) {
				userNumber=MAIN.language.getText(LanguageText.AktywowalNumerProgramujacy)+" "+data;
			} else if (data == 4) {
				userNumber=MAIN.language.getText(LanguageText.AktywowalNumerAdministracyjny);
			} else if (data == 5) {
				userNumber=MAIN.language.getText(LanguageText.DostepNieograniczony);
			} else if ((data >= 10) & (data <= 19)) {
				userNumber=MAIN.language.getText(LanguageText.AktywowalUzytkownik)+" "+(data-9);
			} else {
				userNumber=MAIN.language.getText(LanguageText.nieznanyNumerBlad);
			}
		}
		
		String triggerChangingOutput;
		
		/**
		 * Bits 8 to 15 of data name the source that switched the output; values above 4 are
		 * reported as out of range.
		 */
		private void ParseTriggerChangingOutput(){
			int data = (int) ((this.data >> 8) & 0xFF);
			
			switch(data) {
				case 0: {
					triggerChangingOutput = "default (not specified)";
					break;
				}
				case 1: {
					triggerChangingOutput = "input 3";
					break;
				}
				case 2: {
					triggerChangingOutput = "input 4";
					break;
				}
				case 3: {
					triggerChangingOutput = "SMS";
					break;
				}
				case 4: {
					triggerChangingOutput = "TCP";
					break;
				}
				default: {
					triggerChangingOutput = "value out of range";
					break;
				}
			}
		}
		
		String pilot;
		String funkcja;
		String vlowstring;
		
		int serial;
		int btn;
		
		int fun;
		int fre;
		
		int idxremote;
		int vlow;
		/**
		 * extra3 packs the remote index in bits 0 to 7, the button in bits 8 to 15, the function
		 * in bits 16 to 23, a low-battery flag in bit 24 and fre in bits 25 to 31. serial is the
		 * low 32 bits of extra4 taken as an int.
		 */
		private void ParseRemoteFrame(){
			idxremote=(int) (extra3&0xFF);			
			btn=(int) ((extra3)&0xff00)>>8;
			fun=(int) ((extra3)&0xff0000)>>16;
			vlow=(int)	((extra3)&0x1000000)>>24;
			fre=(int) ((extra3)&0xFE000000L)>>25;
			serial=(int) (extra4);	
			
			if(MAIN.ProdMod_ShowRSdebuf)			RShelper.printfRS("RSdebug zmienna fre piloty:"+fre);
			
			if(vlow==0) vlowstring=MAIN.language.getText(LanguageText.dobra); else if (vlow==1) vlowstring=MAIN.language.getText(LanguageText.slaba); else vlowstring=MAIN.language.getText(LanguageText.nieznanaWartosc);
			
			// Indexes 0 to 5 are shown as remotes 1 to 6; anything else gets the unknown-remote
			// label.
			if ((idxremote>=0)	& (idxremote<=5)) pilot=MAIN.language.getText(LanguageText.Pilot)+" "+Integer.toString(idxremote+1); else  pilot=MAIN.language.getText(LanguageText.PilotNieznany);
			

			if (fun==0) funkcja=MAIN.language.getText(LanguageText.NO_FUNCTION);	else 
			if (fun==1) funkcja=MAIN.language.getText(LanguageText.PANIC);		else 
				if (fun==2) funkcja=MAIN.language.getText(LanguageText.TURN_ON_OUT1);		else 
				if (fun==3) funkcja=MAIN.language.getText(LanguageText.TURN_ON_OUT2);		else 
				if (fun==4) funkcja=MAIN.language.getText(LanguageText.ALLWAYS_ARM);		else 
				if (fun==5) funkcja=MAIN.language.getText(LanguageText.ALLWAYS_DISARM);		else 
				if (fun==6) funkcja=MAIN.language.getText(LanguageText.CHANGE_ARM_STATE);		else
			funkcja=MAIN.language.getText(LanguageText.UNKNOWN);
			
			
		}

		/**
		 * data is the address of the alarm entry this SMS belongs to. Bit 0 of flags tells whether
		 * the main or the backup base number was used.
		 */
		public String ExtendSmsInfo(long data){
			String text="";

			text += String.format(MAIN.language.getText(LanguageText.AlarmIdx)+" ");
			Record alarmRec=Database.LocateAddr(data);
			if(alarmRec!=null){
				text += String.format("%d, \"%s\" ", alarmRec.idx, alarmRec.getEvent());
			}else {
				text += "... ";
			}
			
			text += MAIN.language.getText(LanguageText.wyslanoNa)+" "+((flags&0x01)==0?MAIN.language.getText(LanguageText.glowny):MAIN.language.getText(LanguageText.zapasowy))+" "+MAIN.language.getText(LanguageText.numerBazy)+".";

			return text;
		}
		
		
		/**
		 * Bits 26 to 31 of reg each add a reset cause, and the low byte gives the version. A low
		 * byte under 100 has 256 added before formatting, so 5 becomes 261 and is shown as 2.61,
		 * while 120 is shown as 1.20.
		 */
		public  static String resetInfo(long reg) {
			String text="";
			if((reg&(0x4<<24)) != 0)
				text += MAIN.language.getText(LanguageText.pinRESET)+"; ";
			if((reg&(0x8<<24)) != 0)
				text += MAIN.language.getText(LanguageText.wlaczenieWylaczenieZasilania)+"; ";
			if((reg&(0x10<<24)) != 0)
				text += MAIN.language.getText(LanguageText.programowy)+"; ";
			if((reg&(0x20<<24)) != 0) //INDEPENDENT_WDG_RESET
				text+= MAIN.language.getText(LanguageText.niezaleznyWatchdog)+"; ";
			if((reg&(0x40<<24)) != 0)
				text += MAIN.language.getText(LanguageText.windowWatchdog)+"; ";
			if((reg&0x80000000L) != 0)
				text +=MAIN.language.getText(LanguageText.slabeZasilanie)+"; ";

			text += " "+MAIN.language.getText(LanguageText.wersja)+" = ";
			long versionAdd=0;
			if((reg&0xff) < 100){
				versionAdd=((reg&0xff)+256);
				text += String.format("%d.%d%d",versionAdd/100, (versionAdd%100)/10, (versionAdd)%10);
			}else{
				text += String.format("%d.%d%d",(reg&0xff)/100, ((reg&0xff)%100)/10, ((reg&0xff))%10);
			}

			return text;
		}
		/**
		 * Adds 256 when the low byte is under 100. The division uses the whole of reg, so callers
		 * pass a value already masked to one byte; for example 30 becomes 286 and is shown as
		 * 2.86.
		 */
		public static String versionInfo(long reg) {
			String text="";

			text += MAIN.language.getText(LanguageText.wersja)+"= ";
			if((reg&0xff ) < 100){
				reg+=256;
				text += String.format("%d.%d%d",reg/100, (reg%100)/10, (reg)%10);
			}else{
				text += String.format("%d.%d%d",reg/100, (reg%100)/10, (reg)%10);
			}

			return text;
		}

		
		/**
		 * Prints the raw code in parentheses and then the matching reason for codes 0 to 12; any
		 * other code is shown only as the number.
		 */
		public static String resetModemInfo(long data) {
			String text="("+data+") ";

			switch ((int)data) {
				case 0x00 : { text+=RecordEvents.MODEM_RST_UNKNOWN; break; }
				case 0x01 : { text+=RecordEvents.MODEM_RST_COMMAND; break; }
				case 0x02 : { text+=RecordEvents.MODEM_RST_REG_Q_RETRY_LIMIT; break; }
				case 0x03 : { text+=RecordEvents.MODEM_RST_STATUS_Q_RETRY_LIMIT; break; }
				case 0x04 : { text+=RecordEvents.MODEM_RST_OPER_Q_RETRY_LIMIT; break; }
				case 0x05 : { text+=RecordEvents.MODEM_RST_COM_ERR_RETRY_LIMIT; break; }
				case 0x06 : { text+=RecordEvents.MODEM_RST_CSEQ_COM_ERR_RETRY_LIMIT; break; }
				case 0x07 : { text+=RecordEvents.MODEM_RST_NO_CON_TIMEOUT; break; }
				case 0x08 : { text+=RecordEvents.MODEM_RST_CTRL_CON_FAIL_TIMEOUT; break; }
				case 0x09 : { text+=RecordEvents.MODEM_RST_READY_TO_SEND_SMS_TIMEOUT; break; }
				case 0x0A : { text+=RecordEvents.MODEM_RST_SETTINGS_CHANGED; break; }
				case 0x0B : { text+=RecordEvents.MODEM_RST_SETTINGS_CHANGED_DELAYED; break; }
				case 0x0C : { text+=RecordEvents.MODEM_RST_BATTERY_CURRENT_TEST; break; }
			}
			
			return text;
		}
				
		/**
		 * Shows the cached or newly computed check result with the stored CRC, for example "ok
		 * 0x1a2b".
		 */
		public String crcCaption() {
			return String.format("%s 0x%04x", crcOk()?"ok":"fail", crc);
		}
		
		/**
		 * Prints the address and the eight raw words in hex, then a second line with the key and
		 * whether this object is a RecordReport. It needs raw to be set.
		 */
		public void reportRaw(boolean nl) {
			XPrintF.xprintf("Record: @%08x: %08x %08x %08x %08x %08x %08x %08x %08x%s",
					address,
					raw[0],
					raw[1],
					raw[2],
					raw[3],
					raw[4],
					raw[5],
					raw[6],
					raw[7],
					nl?"\n":""
					);
			XPrintF.xprintf("record id: " + key+ " is: " + (this instanceof RecordReport?" record report ":"record"));
		}


		public enum Type {Event, Report};

		/**
		 * Reads d[1] to d[4], so d needs at least five words, and the constructors need nine. Four
		 * 0xFFFFFFFF words give a RecordEmpty. The key is the low byte of d[2], which is the same
		 * word the constructor reads as idxid.
		 */
		public static Record newRecord(long [] d) {
			if((d[1]==0xFFFFFFFFL) && (d[2]==0xFFFFFFFFL) && (d[3]==0xFFFFFFFFL) && (d[4]==0xFFFFFFFFL)) 
				return new RecordEmpty(d);
			
			int key=(int)(d[2] & 0xff);

			// The alarm sending and user-group notification keys are built as RecordReport. Every
			// other key becomes a plain Record of type Event.
			if(		(key == Event.Id.Wysyłka_alarmu_przez_GPRS.key) ||
					(key == Event.Id.Wysyłka_alarmu_przez_SMS.key) ||
					(key == Event.Id.Powiadomienie_grupy_użytk_1.key) ||
					(key == Event.Id.Powiadomienie_grupy_użytk_2.key) ||
					(key == Event.Id.Powiadomienie_grupy_użytk_3.key)
				)
				return new RecordReport(d);



		
			return new Record(d);
		}

	}

/*
 * Models one configurable alarm-device event and the fixed catalogue of event kinds it can be. The
 * nested Id enum maps each numeric system key to a Contact ID descriptor (Ademcocid) and a
 * localized label; an Event instance looks its Id up by key and copies that descriptor into its
 * ACID code. Each instance also keeps which transmission channels exist for it and which are
 * switched on, and converts them to and from a bit field: bit 0 is the global enable and bits 1–7
 * are channel masks. It holds one Code per CodePage, and the codes array index must equal each
 * page's idx. A static exporter writes the whole catalogue to a text table.
 */
package codes;

import ctrl.LanguageClass;
import ctrl.LanguageText;
import ctrl.MAIN;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.galsano.sia.cid.Ademcocid;
import pl.galsano.workbench.functionalities.Uti;
import pl.galsano.workbench.multitabela.Cell;
import pl.galsano.workbench.multitabela.MultiTable;

import rep.Parameter;

import util.Common;
import util.XPrintF;

public class Event {
	public static final int		BLANK_KEY	= -1;
	public static final int		CH_ID_MASK_NULL	= 0;							// nie jest maską ale
																					// nulem
	public static final int		CH_GLOBAL_ENABLE_MASK	= 1;						// nie jest maską
																					// ale globalnym
																					// bitem
																					// enable
	public static final int		CH_ID_MASK_BASE_GPRS	= 2;
	public static final int		CH_ID_MASK_BASE_SMS	= 4;
	public static final int		CH_ID_MASK_BASE_LAN	= 8;
	public static final int		CH_ID_MASK_BASE_PSTN	= 0x10;
	public static final int		CH_ID_MASK_USERG1_SMS	= 0x20;
	public static final int		CH_ID_MASK_USERG2_SMS	= 0x40;
	public static final int		CH_ID_MASK_USERG3_SMS	= 0x80;
	
	/**
	 * Sum of two distinct single bits, so it equals their OR: 2 + 4 = 0x06.
	 */
	public static final int		CH_ID_MASK_BASE_GPRS_SMS	= CH_ID_MASK_BASE_GPRS + CH_ID_MASK_BASE_SMS;
	
	/**
	 * Evaluates to 0x06 | 0x20 | 0x40 | 0x80 = 0xE6; the LAN (0x08) and PSTN (0x10) bits and the
	 * global enable bit are not part of it.
	 */
	public static final int		CH_ID_MASK_ALL	= CH_ID_MASK_BASE_GPRS_SMS | CH_ID_MASK_USERG1_SMS | CH_ID_MASK_USERG2_SMS | CH_ID_MASK_USERG3_SMS;
	
	/**
	 * Constants are not in key order (for example 95 and 96 come before 92), so lookups scan every
	 * value rather than index by key. Labels are read from MAIN.language once, when the enum class
	 * is first initialized, so MAIN.language must be set before any Id is touched; later language
	 * changes do not alter them.
	 */
	public enum Id{
		Reset_systemu(1, new Ademcocid(1, 305, 0, 0),MAIN.language.getText(LanguageText.SYSTEM_RESET)),
		Zapis_konfiguracji(2, new Ademcocid(1, 306, 0, 0),MAIN.language.getText(LanguageText.CONFIGURATION_CHANGE)),
		Ustawienia_fabryczne(3, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Ustawienia_fabryczne)),
		Przestawienie_zegara(4, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Przestawienie_zegara)),
		Reset_ADC(5, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Reset_ADC)),
		Reset_modemu(6, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Reset_modemu)),
		Reset_procesora(7, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Reset_procesora)),
		Dostęp_administracyjny(8, new Ademcocid(1, 411, 0, 0),MAIN.language.getText(LanguageText.Dostęp_administracyjny)),
		Awaria(9, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Awaria)),
		System_rozbrojony(10, new Ademcocid(3, 400, 0, 0),MAIN.language.getText(LanguageText.SYSTEM_ARMED)),
		Uzbrajanie(11, new Ademcocid(3, 452, 0, 0),MAIN.language.getText(LanguageText.Uzbrajanie)),
		System_uzbrojony(12, new Ademcocid(1, 400, 0, 0),MAIN.language.getText(LanguageText.SYSTEM_DISARMED)),
		Czas_na_rozbrojenie(13, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Czas_na_rozbrojenie)),
		System_sabotaż(14, new Ademcocid(1, 454, 0, 0),MAIN.language.getText(LanguageText.ARMING_MALFUNCTION)),
		Linia_śledząca_aktywna(16, new Ademcocid(1, 130, 0, 0),MAIN.language.getText(LanguageText.TRACKING_LINE_ACTIVE)),
		Linia_śledząca_nieaktywna(17, new Ademcocid(3, 130, 0, 0),MAIN.language.getText(LanguageText.TRACKING_LINE_INACTIVE)),
		Aktywacja_bootloadera(18, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Aktywacja_bootloadera)),
		Wyjście_z_bootloadera(19, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Wyjście_z_bootloadera)),
		Linia_wyciszona(20, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Linia_wyciszona)),
		Linia_aktywna_po_wyciszeniu(21, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Linia_aktywna_po_wyciszeniu)),
		Test_okresowy(22, new Ademcocid(1, 602, 0, 0),MAIN.language.getText(LanguageText.PERIODIC_TEST)),
		Test_niejawny(23, new Ademcocid(1, 602, 0, 0),MAIN.language.getText(LanguageText.Test_niejawny)),
		Wysyłka_alarmu_przez_GPRS(24, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Wysyłka_alarmu_przez_GPRS)),
		Wysyłka_alarmu_przez_SMS(25, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Wysyłka_alarmu_przez_SMS)),
		Powiadomienie_grupy_użytk_1(26, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Powiadomienie_grupy_użytk_1)),
		Powiadomienie_grupy_użytk_2(27, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Powiadomienie_grupy_użytk_2)),
		Powiadomienie_grupy_użytk_3(28, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Powiadomienie_grupy_użytk_3)),
		Syrena_aktywny(30, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.ALARM_ACTIVE)),
		Syrena_nieaktywny(31, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.ALARM_INACTIVE)),
		Brak_zasilania(40, new Ademcocid(1, 140, 0, 0),MAIN.language.getText(LanguageText.Brak_zasilania)),
		Powrót_zasilania(41, new Ademcocid(3, 140, 0, 0),MAIN.language.getText(LanguageText.Powrót_zasilania)),
		Alarm_braku_zasilania(42, new Ademcocid(1, 342, 0, 0),MAIN.language.getText(LanguageText.MAINS_FAILURE_ACTIVE)),
		Powrót_z_alarmu_zasilania(43, new Ademcocid(3, 342, 0, 0),MAIN.language.getText(LanguageText.MAINS_FAILURE_INACTIVE)),
		Niski_stan_baterii(44, new Ademcocid(1, 302, 0, 0),MAIN.language.getText(LanguageText.BATTERY_LOW_ACTIVE)),
		Stan_baterii_ok(45, new Ademcocid(3, 302, 0, 0),MAIN.language.getText(LanguageText.BATTERY_LOW_INACTIVE)),
		Sabotaż_aktywny(46, new Ademcocid(1, 137, 0, 0),MAIN.language.getText(LanguageText.TAMPER_ACTIVE)),
		Sabotaż_nieaktywny(47, new Ademcocid(3, 137, 0, 0),MAIN.language.getText(LanguageText.TAMPER_INACTIVE)),
		Wejście_1_aktywne(50, new Ademcocid(1, 130, 0, 1),MAIN.language.getText(LanguageText.INPUT1_ACTIVE)),
		Wejście_1_nieaktywne(51, new Ademcocid(3, 130, 0, 1),MAIN.language.getText(LanguageText.INPUT1_INACTIVE)),
		Wejście_1_sabotaż(52, new Ademcocid(1, 144, 0, 1),MAIN.language.getText(LanguageText.INPUT1_MALFUNCTION)),
		Wejście_2_aktywne(55, new Ademcocid(1, 130, 0, 2),MAIN.language.getText(LanguageText.INPUT2_ACTIVE)),
		Wejście_2_nieaktywne(56, new Ademcocid(3, 130, 0, 2),MAIN.language.getText(LanguageText.INPUT2_INACTIVE)),
		Wejście_2_sabotaż(57, new Ademcocid(1, 144, 0, 2),MAIN.language.getText(LanguageText.INPUT2_MALFUNCTION)),
		Wejście_3_aktywne(60, new Ademcocid(1, 130, 0, 3),MAIN.language.getText(LanguageText.INPUT3_ACTIVE)),
		Wejście_3_nieaktywne(61, new Ademcocid(3, 130, 0, 3),MAIN.language.getText(LanguageText.INPUT3_INACTIVE)),
		Wejście_3_sabotaż(62, new Ademcocid(1, 144, 0, 3),MAIN.language.getText(LanguageText.INPUT3_MALFUNCTION)),
		Wejście_4_aktywne(65, new Ademcocid(1, 130, 0, 4),MAIN.language.getText(LanguageText.INPUT4_ACTIVE)),
		Wejście_4_nieaktywne(66, new Ademcocid(3, 130, 0, 4),MAIN.language.getText(LanguageText.INPUT4_INACTIVE)),
		Wejście_4_sabotaż(67, new Ademcocid(1, 144, 0, 4),MAIN.language.getText(LanguageText.INPUT4_MALFUNCTION)),
		Wejście_5_aktywne(70, new Ademcocid(1, 130, 0, 5),MAIN.language.getText(LanguageText.INPUT5_ACTIVE)),
		Wejście_5_nieaktywne(71, new Ademcocid(3, 130, 0, 5),MAIN.language.getText(LanguageText.INPUT5_INACTIVE)),
		Wejście_5_sabotaż(72, new Ademcocid(1, 144, 0, 5),MAIN.language.getText(LanguageText.INPUT5_MALFUNCTION)),
		Wejście_6_aktywne(75, new Ademcocid(1, 130, 0, 6),MAIN.language.getText(LanguageText.INPUT6_ACTIVE)),
		Wejście_6_nieaktywne(76, new Ademcocid(3, 130, 0, 6),MAIN.language.getText(LanguageText.INPUT6_INACTIVE)),
		Wejście_6_sabotaż(77, new Ademcocid(1, 144, 0, 6),MAIN.language.getText(LanguageText.INPUT6_MALFUNCTION)),
		Wejście_7_aktywne(80, new Ademcocid(1, 130, 0, 7),MAIN.language.getText(LanguageText.INPUT7_ACTIVE)),
		Wejście_7_nieaktywne(81, new Ademcocid(3, 130, 0, 7),MAIN.language.getText(LanguageText.INPUT7_INACTIVE)),
		Wejście_7_sabotaż(82, new Ademcocid(1, 144, 0, 7),MAIN.language.getText(LanguageText.INPUT7_MALFUNCTION)),
		Wejście_8_aktywne(85, new Ademcocid(1, 130, 0, 8),MAIN.language.getText(LanguageText.INPUT8_ACTIVE)),
		Wejście_8_nieaktywne(86, new Ademcocid(3, 130, 0, 8),MAIN.language.getText(LanguageText.INPUT8_INACTIVE)),
		Wejście_8_sabotaż(87, new Ademcocid(1, 144, 0, 8),MAIN.language.getText(LanguageText.INPUT8_MALFUNCTION)),
		Wyjście_1_aktywne(90, new Ademcocid(1, 520, 0, 1),MAIN.language.getText(LanguageText.Wyjście_1_aktywne)),
		Wyjście_1_nieaktywne(91, new Ademcocid(3, 520, 0, 1),MAIN.language.getText(LanguageText.Wyjście_1_nieaktywne)),
		Wyjście_2_aktywne(95, new Ademcocid(1, 520, 0, 2),MAIN.language.getText(LanguageText.Wyjście_2_aktywne)),
		Wyjście_2_nieaktywne(96, new Ademcocid(3, 520, 0, 2),MAIN.language.getText(LanguageText.Wyjście_2_nieaktywne)),
		Wyjście_3_aktywne(92, new Ademcocid(1, 520, 0, 3),MAIN.language.getText(LanguageText.Wyjście_3_aktywne)),
		Wyjście_3_nieaktywne(93, new Ademcocid(3, 520, 0, 3),MAIN.language.getText(LanguageText.Wyjście_3_nieaktywne)),
		Wyjście_4_aktywne(97, new Ademcocid(1, 520, 0, 4),MAIN.language.getText(LanguageText.Wyjście_4_aktywne)),
		Wyjście_5_nieaktywne(98, new Ademcocid(3, 520, 0, 4),MAIN.language.getText(LanguageText.Wyjście_4_nieaktywne)),
		Piloty_skasowane(100, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Piloty_skasowane)),
		Pilot_dodany(101, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Pilot_dodany)),
		Aktywacja_pilota(102, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Remote_Activated)),
		Uzbrojenie_pilotem(103, new Ademcocid(1, 407, 0, 0),MAIN.language.getText(LanguageText.Uzbrojenie_pilotem)),
		Rozbrojenie_pilotem(104, new Ademcocid(3, 407, 0, 0),MAIN.language.getText(LanguageText.Rozbrojenie_pilotem)),
		Alarm_z_pilota(105, new Ademcocid(1, 130, 0, 0),MAIN.language.getText(LanguageText.Alarm_z_pilota)),
		Wyjście_zdalnie_sterowane_1_aktywne(106, new Ademcocid(3, 659, 0, 1),MAIN.language.getText(LanguageText.Wyjście_zdalnie_sterowane_1_aktywne)),
		Wyjście_zdalnie_sterowane_1_nieaktywne(107, new Ademcocid(1, 659, 0, 1),MAIN.language.getText(LanguageText.Wyjście_zdalnie_sterowane_1_nieaktywne)),
		Wyjście_zdalnie_sterowane_2_aktywne(108, new Ademcocid(3, 659, 0, 2),MAIN.language.getText(LanguageText.Wyjście_zdalnie_sterowane_2_aktywne)),
		Wyjście_zdalnie_sterowane_2_nieaktywne(109, new Ademcocid(1, 659, 0, 2),MAIN.language.getText(LanguageText.Wyjście_zdalnie_sterowane_2_nieaktywne)),
		Awaria_akumulatora(110, new Ademcocid(1, 338, 0, 0),MAIN.language.getText(LanguageText.E_BatteryFailureActive)),
		Powrót_akumulatora(111, new Ademcocid(3, 338, 0, 0),MAIN.language.getText(LanguageText.E_BatteryFailureInactive)),
		Reset_systemu_krytyczne_napięcie(112, new Ademcocid(1, 305, 0, 0),MAIN.language.getText(LanguageText.Reset_systemu_krytyczne_napięcie)),
		Wyjście_zdalnie_sterowane_3_aktywne(113, new Ademcocid(3, 659, 0, 3),MAIN.language.getText(LanguageText.Wyjście_zdalnie_sterowane_3_aktywne)),
		Wyjście_zdalnie_sterowane_3_nieaktywne(114, new Ademcocid(1, 659, 0, 3),MAIN.language.getText(LanguageText.Wyjście_zdalnie_sterowane_3_nieaktywne)),
		Wyjście_zdalnie_sterowane_4_aktywne(115, new Ademcocid(3, 659, 0, 4),MAIN.language.getText(LanguageText.Wyjście_zdalnie_sterowane_4_aktywne)),
		Wyjście_zdalnie_sterowane_5_nieaktywne(116, new Ademcocid(1, 659, 0, 4),MAIN.language.getText(LanguageText.Wyjście_zdalnie_sterowane_4_nieaktywne)),
		SMS_Data(126, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.SMS_Data)),
		SMS_Text(127, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.SMS_Text)),
		SMS_info(128, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.SMS_info)),
		Zmiana_parametrów_konfiguracyjnych(129, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Zmiana_parametrów_konfiguracyjnych)),
		Automatyczny_zapis_konfiguracji(130, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Automatyczny_zapis_konfiguracji)),
		Contact_Id(131, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.CONTACT_ID)),
		Zmiana_wersji_firmware(132, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.UPGRADE_FIRMWARE)),
		Uruchomienie_procedury_identyfikacji_numeru_własnego(133, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Uruchomienie_procedury_identyfikacji_numeru_własnego)),
		Weryfikacja_numeru_własnego(134, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Weryfikacja_numeru_własnego)),
		Wykonenie_funkcji_SMSowej_przez_klienta(135, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Wykonenie_funkcji_SMSowej_przez_klienta)),
		Brak_łączności_z_serwerem(136, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Brak_łączności_z_serwerem)),
		Powrót_łączności_z_serwerem(137, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Powrót_łączności_z_serwerem)),
		Bateria_wyłączona(138, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Bateria_wyłączona)),
		Bateria_włączona(139, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Bateria_włączona)),
		Powrót_z_sabotażu(140, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.MALFUNCTION_END)),
		Napad_pilot(141, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.ALARM_Panic)),
		Wejście_w_tryb_programowania_pilotów(142, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Wejście_w_tryb_programowania_pilotów)),
		Wyjście_z_trybu_programowania_pilotów(143, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.Wyjście_z_trybu_programowania_pilotów)),
		Awaria_linii_telefonicznej(144, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.E_DialerLineFault)),
		Powrót_linii_telefonicznej(145, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.E_DialerLineReturn)),
		Jamming_Detected(146, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.E_JammingDetected)),
		Jamming_Stopped(147, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.E_JammingStopped)),
		Alarm_medyczny(148, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.MEDICAL_ALARM)),
		Alarm_napadowy(149, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.PANIC_ALARM)),
		Alarm_przeciwpożarowy(150, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.FIRE_ALARM)),
		Wprowadzono_Kod_rozbrajania$uzbrajania(151, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.CODE_DISARM_ARM_ENTERED)),
		Manipulator_programowanie(152, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.PROGRAMMING_MANIPULATOR)),
		Manipulator_błąd(153, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.ERROR_MANIPULATOR)),
		Manipulator_ok(154, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.MANIPULATOR_OK)),
		Manipulator_Kod_pod_przymusem(155, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.CODE_ENTERED_UNDER_DURESS)),
		Manipulator_Kod_błędny_kod(156, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.WRONG_CODE_MANIPULATOR)),
		Manipulator_sabotaż(157, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.TAMPER_MANIPULATOR)),
		Powrót_z_sabotażu_manipulatora(158, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.RETURN_FROM_KEYPAD_TAMPER)),
		Informacja_z_modemu(159, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.MODEM_INFORMATION)),
		Tryb_pasywny_aktywny(160, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.PASSIVE_ACTIVE_MODE)),
		Tryb_pasywny_nieaktywny(161, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.PASSIVE_MODE)),
		Tryb_wyłączenia_aktywny(162, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.ACT_OFF_MODE)),
		Tryb_wyłączenia_nieaktywny(163, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.OFF_MODE_INACTIVE)),
		SMSTCP_Data(164, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.SMSTCP_Data)),
		SMSTCP_Text(165, new Ademcocid(1, 100, 0, 0),MAIN.language.getText(LanguageText.SMSTCP_Text));
		
		public final int				key;
		public final Ademcocid			acid;
		public String name; 
		
		/**
		 * Matches the Java constant name case-insensitively, not the localized label, so
		 * "reset_systemu" yields Reset_systemu; null or no match yields null.
		 */
		public static Id getValueOf(String name) {
			if(name != null){
				for(Id e:Id.values()) if(name.equalsIgnoreCase(e.name())) return e;
				return null;
			}else return null;
		}
		
		private Id(int key, Ademcocid acid, String name){
			this.key = key;
			this.acid = acid;
			this.name = name;
			// Stamps the system key into the shared Ademcocid instance, so every event built from
			// this Id starts from a descriptor already carrying its key.
			this.acid.setGNSEVENT(key);
		}
		
		public Ademcocid getAdemcocid(){
			return acid;
		}
		
		/**
		 * Linear search over all constants; returns null for a key with no constant, such as 15 or
		 * 29.
		 */
		public static Id get(int key){
			for(Id e:Id.values()) if(e.key == key) return e;
			return null;
		}
		
		/**
		 * Searches the events currently held by MAIN.device, not a static table, so the result
		 * depends on what the device has loaded; null when none has this key.
		 */
		public Event getEvent(){
			for(Event e:MAIN.device.getEvents()) if(e.getKey() == key) return e;
			return null;
		}
		
		/**
		 * Same device-wide search as getEvent, but by an arbitrary key instead of this constant's
		 * key.
		 */
		public static Event getEventForKey(int key){
			for(Event e:MAIN.device.getEvents()) if(e.getKey() == key) return e;
			return null;
		}
		
		/**
		 * Falls back to the constant name with underscores as spaces when no label was supplied,
		 * e.g. "Reset_systemu" becomes "Reset systemu".
		 */
		public String getName(){
			if(name != null){
				return name;
			}else
			return name().replace("_", " ");
		}
		
		public String toString(){
			return getName();
		}
	}
	
	/**
	 * The page idx values 0, 1 and 2 double as positions in every Event's codes array, so they
	 * must stay in step with the array initializer below.
	 */
	public static final CodePage BASE_PAGE = new CodePage(0, CodePage.Type.UINT16);
	public static final CodePage USER_PAGE = new CodePage(1, CodePage.Type.STRING);
	public static final CodePage ACID_PAGE = new CodePage(2, CodePage.Type.UINT40);
	public Id id;
	private boolean enabled;

	public String polishName;
	/**
	 * True only when the modem parameter P_MODEM_UDP_TCP holds exactly 1; any other value counts
	 * as false.
	 */
	public static boolean isSiaProtocol(){
		if(Parameter.P_MODEM_UDP_TCP.value==1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Always returns the three pages in idx order, so list position and page idx coincide;
	 * getCodePageType relies on this.
	 */
	public static List<CodePage> getCodesPage(){
		return Arrays.asList(BASE_PAGE, USER_PAGE, ACID_PAGE);
	}
	
	public static int getTotalCodesPage(){
		return getCodesPage().size();
	}
	
	/**
	 * BLANK_KEY marks an event whose key has not yet been assigned; setKey accepts exactly one
	 * assignment from this state.
	 */
	private int key = BLANK_KEY;
	private final List<Channel> chsAvailable;
	private List<Channel> chsEnabled = new ArrayList<Channel>();
	/**
	 * One Code per page, ordered BASE, USER, ACID to match their idx; the ACID placeholder is
	 * overwritten from the Id table by the full constructor.
	 */
	public Code[] codes = {new Code(BASE_PAGE, "", false), new Code(USER_PAGE, "", false),
			new Code(ACID_PAGE, new Ademcocid(1, 999, 99, 999), false)};
	
	public int getKey(){
		return key;
	}
	
	/**
	 * Write-once: once the key differs from BLANK_KEY, any further call throws IllegalAccessError,
	 * even with the same value.
	 */
	public Event setKey(int key){
		if(this.key != BLANK_KEY) throw new IllegalAccessError("Cannot change non blank event id!");
		this.key = key;
		return this;
	}
	
	/**
	 * Reads the descriptor through the ACID page slot, so it reflects whatever setAcid or
	 * setAcidCode last stored.
	 */
	public Ademcocid getAcid(){
		return codes[ACID_PAGE.idx].getAcid();
	}
	
	public Event setAcid(Ademcocid acid){
		codes[ACID_PAGE.idx].setAcid(acid);
		return this;
	}
	
	/**
	 * Leaves the key blank and chsAvailable null, so setKey can still be called once but the
	 * channel methods need an instance from the full constructor.
	 */
	public Event(){
		chsAvailable = null;
	}
	public String getPolishName() {
		return polishName;
	}

	/**
	 * The key must belong to an Id constant: Id.get returns null otherwise and reading its acid
	 * throws NullPointerException. Null lists mean "none available" and "all available enabled"
	 * respectively; codeStrs supplies initial strings by page position.
	 */
	public Event(final int key, List<Channel> chsAvailable, List<Channel> chsEnabled, final String[] codeStrs){
		polishName = GARTDefaultDevice.DefaultEventsNames.getNameFromId(key);
		setKey(key);
		
		// The parameter is reassigned too, so the loop below iterates the same (possibly newly
		// created) list and never a null.
		if(chsAvailable == null) this.chsAvailable = chsAvailable = new ArrayList<Channel>(); else this.chsAvailable = new ArrayList<Channel>(chsAvailable);
		for(Channel ch:chsAvailable){
			// A page's code becomes available only when at least one available channel uses that
			// page; pages with no channel stay unavailable.
			codes[ch.getCodePage().idx].setAvailable();
			
			//ADEMCO
			if(ch.getCodePage().idx == BASE_PAGE.idx)
			for(Code co:codes) if(co.page.idx == ACID_PAGE.idx) codes[ACID_PAGE.idx].setAvailable();
				
		}
		id = Id.get(key);
		// Stores the Id's Ademcocid, which already carries this key from the enum constructor.
		setAcid(Id.get(key).acid);
		
		// With null enabled channels, every available channel starts enabled; the global enable
		// then follows from whether that list is non-empty.
		if(chsEnabled == null) this.chsEnabled = chsEnabled = new ArrayList<Channel>(chsAvailable); else this.chsEnabled = new ArrayList<Channel>(chsEnabled);
		setEnabled(!chsEnabled.isEmpty());
		
		if(codeStrs != null){
			// Extra strings beyond the three pages are ignored, and a shorter array leaves the
			// remaining codes untouched.
			for(int i=0; i<Math.min(codeStrs.length, getTotalCodesPage()); i++){
				codes[i].forceSetStr(codeStrs[i]);
				//ADEMCO
				if(i == BASE_PAGE.idx)
				for(Code co:codes) if(co.page.idx == ACID_PAGE.idx) 
					codes[ACID_PAGE.idx].setAcid(getAcid());
			}
		}
	}
	
	/**
	 * True when at least one transmission channel exists for this event, whether or not any is
	 * enabled.
	 */
	public boolean isTrx(){
		return !chsAvailable.isEmpty();
	}
	
	public boolean isCodePagePresent(final CodePage page){
		return getCodeFromPage(page).isAvailable();
	}
	
	/**
	 * Converts the page's stored string into its list of byte values via Common.bitesForString;
	 * used both for printing and for per-channel encoding.
	 */
	public List<Integer> getCodeBitesFromPage(final CodePage page){
		return Common.bitesForString(getCodeFromPage(page).getStr());
	}
	
	public Code getCodeFromPage(final CodePage page){
		// Relies on codes being indexed by page idx; an idx of 3 or more throws rather than
		// returning null.
		if(page.idx < codes.length)	return codes[page.idx];
		else						throw new IllegalArgumentException(String.format("Page idx %d >= codes.length", page.idx));
	}
	
	public CodePage.Type getCodePageType(final int pageIdx){
		// Bounds-checks against codes.length but takes the type from the static page list, which
		// holds because both have the same three entries in the same order.
		if(pageIdx < codes.length)	return getCodesPage().get(pageIdx).type;
		else						throw new IllegalArgumentException(String.format("Page index out of range", pageIdx));		
	}
	
	/**zwraca pole bitowe reprezentujące aktualnie ustawione kanały włącznie z bitem globalnego włączenia*/
	public int getChsEnabledBint(){
		// Example: GPRS (0x02) and SMS (0x04) enabled with the global flag on gives 0x02 | 0x04 |
		// 0x01 = 0x07; the global flag alone gives 0x01.
		int chsEnabledBint=0;
		for(Channel ch:chsEnabled) chsEnabledBint |= ch.getMask();
		if(enabled) chsEnabledBint |= CH_GLOBAL_ENABLE_MASK;
		return chsEnabledBint;
	}
	
	/**pole bitowe bit 7-1 kanały + bit0 włączenie*/
	public void setChsEnabledFromBint(final int bint){
		// Clearing first means bits that are 0 in the input switch their channels off, not just
		// leave them unchanged.
		chsEnabled.clear();
		// Only available channels are considered, so a set bit for an unavailable channel is
		// dropped. Example: 0x05 with GPRS and SMS available enables only SMS and sets the global
		// flag.
		for(Channel ch:chsAvailable) if((bint & ch.getMask()) != 0) setChEnabled(ch, true);
		setEnabled((bint & CH_GLOBAL_ENABLE_MASK)!= 0);
	}	
	
	public List<Channel> getChsAvailable(){ return chsAvailable; }
	public List<Channel> getChsEnabled(){ return chsEnabled; }
	
	public void setUserCode(final String userCode){
		// Pages are compared by reference, so only the shared USER_PAGE instance matches.
		for(Code code:codes) if(code.page == USER_PAGE) code.setStr(userCode);
	}
	
	public void setAcidCode(final Ademcocid acid){
		for(Code code:codes) if(code.page == ACID_PAGE) code.setAcid(acid);
	}
	
	public boolean isChAvailable(final Channel ch){ return getChsAvailable().contains(ch); }
	
	public boolean isChEnabled(final Channel ch){ return getChsEnabled().contains(ch); }
	
	public boolean setChEnabled(final Channel ch, final boolean newState){
		// Returns false without changing anything when the channel is not available; true
		// otherwise, even if the state was already as requested.
		if(!isChAvailable(ch)) return false;			
		if(newState){
			// The contains check keeps the enabled list free of duplicates, so bit-field
			// conversion and removal see each channel once.
			if(!isChEnabled(ch)) chsEnabled.add(ch);
		}else
			if(isChEnabled(ch)) chsEnabled.remove(ch);
		
		return true;
	}
	
	/**
	 * The global flag is independent of the channel list: it can be false while channels remain
	 * enabled, and getChsEnabledBint reports both.
	 */
	public boolean isEnabled(){
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public int getChsAvailableBint() {
		// Unlike getChsEnabledBint, never includes bit 0, since availability has no global flag.
		int chsAvailableBint = 0;
		for(Channel ch:chsAvailable)
			chsAvailableBint |= ch.getMask();
		
		return chsAvailableBint;
	}
	
	public List<Integer> getCodeBintsForChannel(final Channel ch){
		// The channel's own code page decides which code's bytes it uses.
		return getCodeBitesFromPage(ch.getCodePage());
	}
	
	/**
	 * Passed as the first argument of every xtprintf call below, so one flag governs this event's
	 * diagnostic output.
	 */
	public boolean PRINT_INFO = false;
	public void printShort(final CodePage pageToPrint){
		// Output shape is "e(key)c[", then per page either its bytes as two-digit hex or "-", then
		// "]".
		XPrintF.xtprintf(PRINT_INFO,"e(%d)c[", key);

		List<CodePage> pages;		
		// A null argument prints all three pages in idx order; otherwise only the given page.
		if(pageToPrint == null)		 pages = getCodesPage();
		else						 pages = Arrays.asList(pageToPrint);
		
		// A comma is written only before a present page that follows an earlier present page, so
		// "-" markers are never comma-separated.
		boolean comma = false;
		for(CodePage page:pages){
			if(isCodePagePresent(page)){
				if(comma) XPrintF.xtprintf(PRINT_INFO,",");
				comma = true;
				for(Integer i:getCodeBitesFromPage(page)) XPrintF.xtprintf(PRINT_INFO,"%02x", i);
			}else XPrintF.xtprintf(PRINT_INFO,"-");
		}
		
		XPrintF.xtprintf(PRINT_INFO,"]");
	}
	
	public Event getDeepCopy() {
		final int key = this.key;
		
		final List<Channel> chsAvailable = new ArrayList<Channel>(this.chsAvailable);
		final List<Channel> chsEnabled = new ArrayList<Channel>(this.chsEnabled);
		// Only base and user strings are passed; the constructor rebuilds the ACID code from the
		// Id table, which is then replaced below.
		final String[] codesString = {new String(codes[0].getStr()), new String(codes[1].getStr())};
										// stworzy już kody 16 i string
		final Event event = new Event(key, chsAvailable, chsEnabled, codesString);
		// Swaps the Id table's shared descriptor for a new Ademcocid built from this event's
		// current one.
		event.setAcid(new Ademcocid(codes[ACID_PAGE.idx].getAcid()));
		// Needed because the constructor derives the flag from whether the enabled list is empty,
		// which may differ from this event's explicit setting.
		event.setEnabled(isEnabled());
		return event;
	}
	
	public static void saveEventIn2File() {
		// Only affects Id labels if the enum has not yet been initialized; otherwise the table
		// shows labels in whatever language was active at first use.
		MAIN.language = new LanguageClass("en");
		
		MultiTable mt = new MultiTable("#NORTHWIND STx-xx/ST-Gxx-xx all defined system key's events.");
		// row++ in each header and data line's third cell moves to the next row, and col is reset
		// to 0 after every row.
		int col = 0, row = 0;
		mt.add(new Cell(row,col++,"Name"));
		mt.add(new Cell(row,col++,"System key"));
		mt.add(new Cell(row++,col++,"Contact ID Code"));
		col = 0;
		// First table lists events whose Contact ID event code is not 100; the second table takes
		// exactly those with 100, so each constant appears once.
		for(int i=0; i<Id.values().length; i++) if(Id.values()[i].acid.getEEE() != 100){
			mt.add(new Cell(row,col++,Id.values()[i].name));
			mt.add(new Cell(row,col++,""+Id.values()[i].key));
			mt.add(new Cell(row++,col++,Id.values()[i].acid.getCidFrame()));
			col = 0;
		}
		final String part1 = mt.toString();
		
		mt = new MultiTable("#NORTHWIND STx-xx/ST-Gxx-xx rest system key's events.");
		col = 0;
		row = 0;
		mt.add(new Cell(row,col++,"Name"));
		mt.add(new Cell(row,col++,"System key"));
		mt.add(new Cell(row++,col++,"Contact ID Code"));
		col = 0;
		for(int i=0; i<Id.values().length; i++) if(Id.values()[i].acid.getEEE() == 100){
			mt.add(new Cell(row,col++,Id.values()[i].name));
			mt.add(new Cell(row,col++,""+Id.values()[i].key));
			mt.add(new Cell(row++,col++,Id.values()[i].acid.getCidFrame()));
			col = 0; 
		}
		final String part2 = mt.toString();
		
		// Appends both tables to a file in the working directory, so repeated runs accumulate
		// copies rather than replacing the file.
		Uti.append2File("Northwind system events.txt ", part1+part2);
	}
	
	public static void main(String[] args) {
		// Writes the event tables, then opens the working directory where the file was written.
		saveEventIn2File();
		Uti.openFolder(new File("."));
	}
}

/*
 * Holds the program's fixed two-language texts as enum constants, each carrying a Polish string
 * and, when built with the two-argument constructor, an English one. getText(langu) is the only
 * way the enum hands a text out: it returns the English string only for the exact code "en" and
 * the Polish string for any other code. When either text of a constant is null or empty, it writes
 * a warning to standard error and still returns a string. The constants are grouped by topic
 * (connection, tabs, dialogs, line modes, phones, modem, event and register names, MQTT), and
 * callers pick a text by naming the constant.
 */
package ctrl;

public enum LanguageText {
	/**
	 * The first constructor argument is the Polish text and the second the English one.
	 * Tak.getText("en") returns "Yes", while Tak.getText("pl"), or with any other code, returns
	 * "Tak".
	 */
	Tak("Tak", "Yes"),
	Nie("Nie", "No"),
	//com
	Stan("Stan", "Status"),
	/**
	 * Both arguments are identical here, so the chosen language does not change what getText
	 * returns. The same holds for Firmware, OK, PIN, Jamming and the other constants whose two
	 * strings match.
	 */
	Port("Port", "Port"),
	/**
	 * The Polish strings contain letters such as ó, ś and ł, so the source file must be compiled
	 * with the encoding it was saved in. Otherwise these texts reach the screen garbled.
	 */
	Otworz("Otwórz", "Open"),
	Zamknij("Zamknij", "Close"),
	OdswiezCOM("Odśwież COM", "Refresh COM"),
	//tabs
	Podstawowe("Podstawowe", "Basic"),
	UstawieniaNumeruWlasnego("Ustawienia numeru własnego", "SIM phone number settings"),
	Rejestrator("Rejestrator", "Register"),
	Wejscia("Wejścia", "Inputs"),
	Wyjscia("Wyjścia", "Outputs"),
	Telefony("Telefony", "Phone numbers"),
	UstawieniaModemu("Ustawienia zaawansowane", "Advanced settings"),
	StanModemu("Stan modemu", "Modem status"),
	WgrywanieUstawien("Wgrywanie ustawień", "Settings"),
	Firmware("Firmware", "Firmware"),
	Piloty("Piloty", "Remotes"),
	
	//standard messages
	WersjaAplikacjiJestNiezgodnaZWersjaOprogramowaniaNadajnika("Wersja aplikacji jest niezgodna z wersją oprogramownia nadajnika", "The version of the application is not compatible with the software version of the device"),
	WersjaOprogramowaniaPodlaczonegoNadajnikaTo("Wersja oprogramowania podłączonego nadajnika to", "The software version of the connected device is"),
	OWersjiFirmware("o wersji firmware", "about the firmware version"),
	ProszePobracNajnowszaAplikacjeZeStronywwwpulsonpl("Proszę pobrać najnowszą aplikacje ze strony www.vendor.example", "Please download the latest application from www.vendor.example"),
	AplikacjaZostanieZamknieta("Aplikacja zostanie zamknięta", "Applicaion will be closed"),
	ZlaWersjaOprogramowaniaNadajnika("Zła wersja oprogramowania nadajnika", "Bad software version of the device"),
	ZmianaUstawienZasilania("Zmiana ustawień zasilania", "Power settings"),
	ZapiszZmiany("Zapisz zmiany", "Save changes"),
	Anuluj("Anuluj", "Cancel"),
	Zmien("Zmień", "Change"),
	WpiszNumer("Wpisz numer", "Enter number"),
	/**
	 * This is a short title. CzyZmienicTrybWerfyikacjiNumeruWlasnego below and
	 * CzyNaPewnoChceszZmienictrybWeryfikacjiNumeruWlasnego further down return the same English
	 * question, so the English string alone cannot tell those two constants apart.
	 */
	ZmianaTrybuWeryfikacjiNumeruWlasnego("Zmiana trybu werfyikacji numeru własnego", "SIM phone number verification mode"),
	CzyZmienicTrybWerfyikacjiNumeruWlasnego("Czy zmienić tryb weryfikacji numeru własnego?", "Do you want to change SIM phone number verification mode?"),
	OdczytajRejestrator("Odczytaj rejestrator", "Read register"),
	WyczyscRejestratorWAplikacji("Wyczyść rejestartor w aplikacji", "Clean register window"),
	ZapiszdoPliku("Zapisz do pliku", "Save to file"),
	WczytajZPliku("Wczytaj z pliku", "Load from file"),
	/**
	 * The text ends without an object, and the next two texts start in lower case ("połączenie
	 * TCP", "port COM"), so they read as completions of this phrase.
	 */
	AbyWczytacZamknij("Aby wczytać zamknij", "To load configuration from file, close"),
	PolaczenieTCP("połączenie TCP", "TCP connection"),
	PortCOM("port COM", "port COM"),
	ZmianaUstawienLiniiWejsciowych("Zmiana ustawień linii wejściowych", "Change input line settings"),
	ZmianaUstawienLiniiWyjsciowych("Zmiana ustawień linii wyjściowych", "Change output line settings"),
	ZmianaUstawienTelefonow("Zmiana ustawień telefonów", "Change phone numbers settings"),
	ZmianaUstawienModemu("Zmiana ustawień modemu", "Change advanced settings"),
	ZmianaTablicyKodowZdarzen("Zmiana tablicy kodów zdarzeń", "Change event codes table"),
	/**
	 * In English the "please wait" texts end with an ellipsis that the Polish forms lack, so the
	 * two languages differ in trailing punctuation as well as wording.
	 */
	OdczytywanieUstawienProszeCzekac("Odczytywanie ustawień, proszę czekać", "Reading settings, please wait..."),
	ZapisUstawienProszeCzekac("Zapis ustawień, proszę czekać", "Saving settings, please wait..."),
	BrakPolaczeniaZUrzadzeniem("Brak połączenia z urządzeniem", "No connection to the device"),
	IstniejePolaczenieWsiSkZUrzadzeniem("Istnieje połączenie sieciowe z urządzeniem", "There is a network connection with the device"),
	Blad("Błąd", "Error"),
	WystapilBladKomunikacjiZUrzadzeniemPodczasOdczytywaniaUstawien("Wystąpił błąd komunikacji z urządzeniem podczas odczytywania ustawień.", "There was a communication error while reading the device settings."),
	NoweHaslo("Nowe hasło", "New password"),
	PowtorzNoweHaslo("Powtórz nowe hasło", "Repeat new password"),
	/**
	 * The message states a password rule of 4 to 32 characters, with an empty password removing it
	 * from the device. It is only text, and nothing in this enum checks a password against those
	 * limits.
	 */
	BladHaslaKomunikat("Hasło musi mieć minimum 4 znaki i maksymalnie 32. Zapisanie pustego hasła spowoduje usunięcie go z urządzenia.", "The password must have a minimum of 4 characters and a maximum of 32. Saving an empty password will remove it from the device."),
	BladPodczasWgrywaniaParametrow("Błąd podczas wgrywania parametrów", "Error during uploading parameters"),
	BladKomunikacjiZUrzadzeniem("Błąd komunikacji z urządzeniem", "Communication with the device error"),
	
	/***********************************************************************************************/
	//text for screen
	ParametryPodstawowe("Parametry podstawowe", "Basic parameters"),
	Nazwaurzadzenia("Nazwa urządzenia", "Device name"),
	Numerseryjny("Numer seryjny", "Serial number"),
	Wersjafirmware("Wersja firmware", "Firmware version"),
	Dataiczas("Data i czas", "Date and time"),
	Czasodresetu("Czas od resetu", "Time since reset"),
	
	Haslo("Hasło", "Password"),
	Numerwlasny("Numer własny", "SIM phone number"),
	
	Zasilanie("Zasilanie", "Power"),
	Temperatura("Temperatura", "Temperature"),
	StatuszasilaniaAC("Status zasilania AC", "AC power status"),
	Napiecieakumulatora("Napięcie akumulatora", "Battery voltage"),
	/**
	 * The returned text is about current drawn ("Pobierany prąd"/"Current consumption"), so use it
	 * where that wording fits rather than by the constant name.
	 */
	Pradladowarki("Pobierany prąd", "Current consumption"),
	Niskistanaku("Niski stan akumulatora", "Low battery level"),
	Wysstanaku("Wysoki stan akumulatora", "High battery level"),
	/**
	 * Here and in the next line the Polish text abbreviates the battery word as "aku." while the
	 * English writes it out, so the two languages differ noticeably in length.
	 */
	Opoznieneialarmuniskiegostanuaku("Opóźnienie alarmu niskiego stanu aku.", "Delay of low battery level alarm"),
	Powtarzaniealarmuniskiegostanuaku("Powtarzanie alarmu niskiego stanu aku.", "Repeat of low battery level alarm"),
	OpoznieniealarmuzasilaniaAC("Opóźnienie alarmu zasilania AC", "Delay of AC power supply alarm"),
	Czaspomiedzytestamiaku("Czas pomiędzy testami akumulatora", "Time between battery tests"),
	Sygnalizacjaporeseciesystemu("Sygnalizacja po resecie systemu", "Signaling after system reset"),
	
	AlarmyZasilania("Alarmy zasilania", "Power alarms"),
	WylaczAlarmNiskiStanBaterii("Wył. Alarm Niski Stan aku.", "Off Low acu. Alarm"),
	Alarmniskiegostanubaterii("Alarm niskiego stanu aku.", "Low battery level alarm"),
	/**
	 * This pair is repeated exactly by MAINS_FAILURE_ACTIVE in the event group, so both constants
	 * yield the same string in either language.
	 */
	Alarmbrakuzasilania("Alarm braku zasilania", "Power failure alarm"),
	
	Testokresowy("Test okresowy", "Periodic test"),
	
	Liniewejsciowe("Linie wejściowe", "Input lines"),
	Wylaczona("Wyłączona", "Off"),
	
	/**
	 * Input line modes combine a contact type (NO or NC), the wiring (plain, EOL or 2EOL) and, for
	 * timer lines, whether shorting or opening resets them. Labels are compared as whole strings,
	 * so changing one text changes only that mode.
	 */
	DwustanowaNO("Dwustanowa, NO", "Binary NO"),
	DwustanowaNC("Dwustanowa, NC", "Binary NC"),
	CzasowaResetowanaZwarciem("Czasowa, resetowana zwarciem", "Timer binary, shorting to reset"),
	CzasowaResetowanaRozwarciem("Czasowa, resetowana rozwarciem", "Timer bimary, opening to reset"),
	CzasowaEOLResetowanaRozwarciem("Czasowa EOL, resetowana rozwarciem", "Timer EOL, opening to reset"),
	CzasowaEOLResetowanaZwarciem("Czasowa EOL, resetowana zwarciem", "Timer EOL, shorting to reset"),
	/**
	 * The two 2EOL timer modes write "2EOL" in both languages, while the panic modes below write
	 * "EOL2". Text searches for one spelling will not find the other.
	 */
	CzasowaEOL2ResestowanaRozwarciem("Czasowa 2EOL, resetowana rozwarciem", "Timer 2EOL, opening to reset"),
	CzasowaEOL2ResetowanaZwarciem("Czasowa 2EOL, resetowana zwarciem", "Timer 2EOL, shorting to reset"),
	
	/**
	 * The panic modes keep the "24h" marker in both languages and come in NO/NC pairs for plain,
	 * EOL and EOL2 wiring, giving six constants.
	 */
	NapadowaNO("Napadowa 24h, NO", "Panic 24h, NO"),
	NapadowaNC("Napadowa 24h, NC", "Panic 24h, NC"),
	NapadowaEOLNC("Napadowa 24h, EOL NC", "Panic 24h, EOL NC"),
	NapadowaEOLNO("Napadowa 24h, EOL NO", "Panic 24h, EOL NO"),
	NapadowaEOL2NC("Napadowa 24h, EOL2 NC", "Panic 24h, EOL2 NC"),
	NapadowaEOl2NO("Napadowa 24h, EOL2 NO", "Panic 24h, EOL2 NO"),
	
	/**
	 * The tracking modes use the same wiring set as the timer modes, but they say which contact
	 * change activates the line rather than which one resets it.
	 */
	SledzacaNO("Śledząca NO", "Tracking, NO"),
	SledzacaNC("Śledząca NC", "Tracking, NC"),
	SledzacaEOLaktywneZwarciem("Śledząca EOL, aktywne zwarciem", "Tracking EOL, shorting activated"),
	SledzacaEOLaktywneRozwarciem("Śledząca EOL, aktywne rozwarciem", "Tracking EOL, opening activated"),
	Sledzaca2EOLaktywneZwarciem("Śledząca 2EOL, aktywne zwarciem", "Tracking 2EOL, shorting activated"),
	Sledzaca2EOLaktywneRozwarciem("Śledząca 2EOL, aktywne rozwarciem", "Tracking 2EOL, opening activated"),
	
	/**
	 * The arming modes follow the same pattern as tracking: plain, EOL and 2EOL, each activated by
	 * shorting or by opening. The English texts of the two 2EOL arming modes write "EOL2" while
	 * their Polish texts write "2EOL".
	 */
	UzbrajanieaktywneZwarciem("Uzbrajanie, aktywne zwarciem", "Arming, shorting activated"),
	UzbrajanieaktywneRozwarciem("Uzbrajanie, aktywne rozwarciem", "Arming,  opening activated"),
	UzbrajanieEOLaktywneZwarciem("Uzbrajenie EOL, aktywne zwarciem", "Arming EOL, shorting activated"),
	UzbrajanieEOLaktywneRozwarciem("Uzbrajenie EOL, aktywne rozwarciem", "Arming EOL, opening activated"),
	Uzbrajanie2EOLaktywneZwarciem("Uzbrajenie 2EOL, aktywne zwarciem", "Arming EOL2, shorting activated"),
	Uzbrajanie2EOLaktywneRozwarciem("Uzbrajanie 2EOL, aktywne rozwarciem", "Arming EOL2, opening activated"),
	
	UzbrajanieZPilotaLubManipulatora("Uzbrajanie z pilota lub manipulatora", "Arming with a remote or keypad"),
	LiniaSabotazu("Linia sabotażu", "Tamper zone"),
	StanLiniiSabotazu("Stan linii sabotażu", "Tamper zone status"),
	
	Dotyczyjedynietrybuzzubrajaniem("Dotyczy jedynie trybu z uzbrajaniem (linia 1 ustawiona jako uzbrajająca)", "Applies only to the arming mode (line 1 set to arming)"),
	CzasUzbrajania("Czas uzbrajania (czas na wyjście)", "Arming time (Exit delay)"),
	Opoznienielinii2narozbrojenie("Opóźnienie linii 2 na rozbrojenie (czas na wejście)", "Delay of line 2 for disarming (Entry delay)"),
	/**
	 * This constant's name contains a non-ASCII letter, as do many names further down such as
	 * Wyjście_1_aktywne. Any code that refers to them must be compiled with an encoding that keeps
	 * those letters intact.
	 */
	czasnNaWejście("czas na wejście", "entry delay"),
	
	DotyczyJedynieWejscCzasowych("Dotyczy jedynie wejść czasowych", "Applies only to timer inputs"),
	/**
	 * Both texts are a sensitivity label ("Czułość linii czasowych"/"Timer zone sensitivity"), not
	 * a time label, so they pair with the sensitivity setting whatever the name says.
	 */
	CzasAktywacjiLiniiCzasowych("Czułość linii czasowych", "Timer zone sensitivity"),
	ResetLicznikaGenerujeAlarmPowrotu("Reset licznika generuje alarm powrotu", "Resetting the timer generates a return alarm"),
	
	Rezsytory("Rezystory", "Resistors"),
	
	RezystoryEOL2EOL("Rezsytory EOL/2EOL", "Resistors EOL/2EOL"),
	
	Czulosc("Czułość", "Sensitivity"),
	Odliczanie("Odliczanie", "Timer"),
	Blokowanie("Blokowanie", "Block"),
	LiniaCicha("Linia cicha", "Silent line"),
	Napiecie("Napięcie", "Voltage"),
	
	/***********************************************************************************************/
	//outputs
	
	Off("Wyłączone", "Off"),
	Siren("Syrena", "Siren"),
	/**
	 * The Polish texts of Armed and Disarmed add "(stan)" (state), which the English texts drop.
	 */
	Armed("System uzbrojony (stan)", "System armed"),
	Disarmed("System rozbrojony (stan)", "System disarmed"),
	ArmingChanged("Zmiana stanu uzbrojenia (szczeknięcie)", "Status change: arm/disarm (squawk)"),
	ExitDelay("Czas na wyjście", "Exit delay"),
	EntryDelay("Czas na rozbrojenie po wejściu", "Entry delay"),
	Acknowledge("Potwierdzenie dostarczenia alarmu", "Confirmation of alarm delivery"),
	RadioFault("Sygnalizacja awarii GSM", "GSM failure"),
	GeneralFault("Sygnalizacja awarii systemu", "System failure"),
	SirenArmingChanged("Zmiana stanu uzbrojenia (szczeknięcie) i syrena", "Status change: arm/disarm (squawk) and siren"),
	/**
	 * The monostable and bistable remote control labels differ only in their last word in both
	 * languages, so a narrow label could show them as the same.
	 */
	RemoteControlMonostabile("Zdalne sterowanie monostabilne", "Remote monostable control"),
	RemoteControlBistabile("Zdalne sterowanie bistabilne", "Remote bistable control"),
	Mirror("Lustrzana", "Mirror"),
	LowBat("Słaba bateria", "Low battery"),
	Assult("Napad", "Panic alarm"),
	Sabotage("Sabotaż", "Tamper"),
	NoAck("Awaria komunikacji", "Communication failure"),
	/**
	 * The OUT_ constants name output functions tied to jamming and to the state of inputs 3 and 4.
	 * The Polish and English abbreviations in the last two pairs are not the same letters.
	 */
	OUT_JAMMING("Jamming", "Jamming"),
	OUT_Input3("Stan wejścia 3", "Input state 3"),
	OUT_Input4("Stan wejścia 4", "Input state 4"),
	OUT_VSPInput3("WSP wejścia 3", "VSP Input 3"),
	OUT_VSPInput4("WSP wejścia 4", "VSP Input 4"),
	/**
	 * Unknown, unknown and UNKNOWN are three distinct constants with different texts: "Brak
	 * danych"/"No data", "NIEZNANY"/"UNKNOWN" and "NIEZNANY"/"Unknown". Enum.valueOf is
	 * case-sensitive, so each name selects only its own constant.
	 */
	Unknown("Brak danych", "No data"),
	Typ("Typ", "Type"),
	LogicznyStan("Logiczny Stan", "Logic state"),
	BlokowanieWyjscia("Blokowanie wyjścia", "Blocking output"),
	WylaczenieReakacjiNaCLIP("Wyłączenie reakcji na CLIP", "Disabling the response to CLIP"),
	
	/**
	 * Four numbered output labels. The register event names further down use separate Wyjście_N_
	 * constants for output state changes.
	 */
	Wyjscie1("Wyjście 1", "Output 1"),
	Wyjscie2("Wyjście 2", "Output 2"),
	Wyjscie3("Wyjście 3", "Output 3"),
	Wyjscie4("Wyjście 4", "Output 4"),
	/***********************************************************************************************/
	//phones
	TelefonyStacjiBazowejOdbierajceSMSy("Telefony stacji odbiorczych SMSy", "Phone numbers of stations receving SMSs"),
	GlownyTelefonSMS("Główny telefon SMS", "Primary phone number for SMS"),
	ZapasowyTelefonSMS("Zapasowy telefon SMS", "Backup phone number for SMS"),
	
	TelefonProgramujace("Telefony programujące", "Programming phone numbers"),
	TelefonProgramujacy("Telefon programujący", "Programming phone number"),
	
	WywolanieTestuOkresowego("Wywołanie testu okresowego", "Periodic test run"),
	
	/**
	 * These two differ only in their last word, SMS versus CALL, in both languages.
	 */
	WszystkieNumeryPrzezSMS("Wszystkie numeru przez SMS", "All phone numbers by SMS"),
	WszystkieNumeryPrzezCALL("Wszystkie numeru przez CALL", "All phone numbers by CALL"),
	NumeryPorrgamującePrzezCALL("Numery programujące przez CALL", "All programming phone numbers by CALL"),
	
	TelefonyUzytkownikow("Telefony Użytkowników", "User pohone numbers"),
	Uzytkownik("Użytkownik", "User"),
	PrzynalezyDoGrup("przynależy do grup", "belongs to groups"),
	
	SterowanieWyjsciami("Sterowanie wyjściami", "Output control"),

	PotwierdzenieKlientowiNaSMSWykonawczy("Potwierdzenie użytkownikowi wykonania komendy SMS", "Confirmation for user of SMS command execution"),
	
	/***********************************************************************************************/
	//modem settings
	
	Identyfikacja("Identyfikacja", "Identification"),
	PIN("PIN", "PIN"),
	
	Serwery("Serwery", "Servers"),
	WysylkaJedyniePrzezSMS("Wysyłka jedynie przez SMS", "Alarm sent by SMS only"),
	DomenaGlownegoSerweraOdbiorczego("Domena głównego serwera odbiorczego", "Domain of main server"),
	PortUDPGlownegoSerweraOdbiorczego("Port UDP głównego serwera odbiorczego", "Main server port"),
	
	DomenaZapasowegoSerweraOdbiorczego("Domena zapasowego serwera odbiorczego", "Domain of backup server"),
	PortUDPZapasowegoSerweraOdbiorczego("Port UDP zapasowego serwera odbiorczego", "Backup server port"),
	UstawieniaAPN("Ustawienia APN", "APN settings"),
	NazwaAPN("Nazwa APN", "APN name"),
	
	Jamming("Jamming", "Jamming"),
	WlaczTrybJamming("Włącz tryb jamming", "Turn on jamming mode"),
	
	
	/**
	 * This constant returns a generic "Różne"/"Other" heading.
	 */
	Interwaly("Różne", "Other"),
	CzestotliwosctestowNiejawnych("Częstotliwość testów niejawnych", "Frequency of silent tests"), 
	LiczbaProbWysylkiUDP("Liczba prób wysyłki UDP", "Number of UDP shipping attempts"), 
	CzasOczekiwaniaNaPotwierdzenieUDP("Czas oczekiwania na potwierdzenie UDP", "Waiting time for UDP confirmation"), 
	CzasOczekiwaniaNaRaportSMS("Czas oczekiwania na raport SMS", "Waiting time for an SMS report"),
	CzasPomiedzytestamiJawnymi("Częstotliwość testów okresowych", "Frequency of periodic tests"),
	RodzajTestuJawnego("Rodzaj testu okresowego", "Periodic test type"), 
	CzasDoSygnalizacjiAwariiGSM("Czas do sygnalizacji awarii GSM", "Time to GSM failure alarm"),
	OgraniczenieLiczbyAlarmow("Blokowanie linii wejściowych", "Input lines blocking"),
	/**
	 * Maksymalnie, NaLinieWysylanychWCiagu and PoPrzekroczeniuIgnorujPrzez are phrase pieces in
	 * reading order: "Max" N "per input line during" T, then "After exceeding block line for" T.
	 * On their own they are incomplete, and the values go between them.
	 */
	Maksymalnie("Maksymalnie", "Max"),
	NaLinieWysylanychWCiagu("na linia wejściową w ciągu", "per input line during"),
	PoPrzekroczeniuIgnorujPrzez("Po przekroczeniu blokuj przez", "After exceeding block line for"),
	/**
	 * Modem status labels follow: server connections, GMT time and the modem IMEI, then GSM
	 * registration, signal quality and operator.
	 */
	PolaczeniaCzasImeiModemu("Połączenia, czas i IMEI modemu", "Connections, time and IMEI"),
	SerwerCentrali("Połączenie z serwerem", "Connection to server"),
	SerwerProgramujacy("Połączenie z serwerem programującym", "Connection to programming server"),
	CzasGMT("Czas GMT", "GMT time"),
	IMEImodemu("IMEI modemu", "IMEI"),
	
	StanPolaczenGSM("Stan połączeń GSM", "GSM connection status"),
	RejestracjaCREG("Rejestracja (CREG)", "Registration (CREG)"),
	AktualneCSQ("Aktualne CSQ", "Current CSQ"),
	Operator("Operator", "Operator"),
	/**
	 * "Odczyt stanu za"/"Read state in" ends before a time value, like the "Nastepny ... za" texts
	 * below.
	 */
	OdczytStanuZa("Odczyt stanu za", "Read state in"),
	
	WysylkaTestow("Wysyłka testów", "Tests transmission"),
	WysylkaTestowNiejawnych("Wysyłka testów niejawnych", "Silent test transmission"),
	OstatniTestJawny("Ostatni test okresowy", "Last periodic test"),
	/**
	 * Despite the plain name, the returned text refers to the next silent test.
	 * NastepnyTestJawnyZa is the periodic-test counterpart.
	 */
	NastepnyZa("Nastepny test niejawny za", "Next silent test"),
	NastepnyTestJawnyZa("Następny test okresowy za", "Next periodic test"),
	
	/**
	 * Transmission summary labels count SMS and GPRS traffic in both directions and give
	 * connection and uptime durations.
	 */
	PodsumowanieTransmisji("Podsumowanie transmisji", "Transmission summary"),
	WysylanoSMSow("Wysłano SMSów", "SMSs sent"), 
	OdebranoSMSow("Odebrano SMSów", "SMSes received"), 
	WysylanoPrzezGPRS("Wysyłano przez GPRS", "Sent via GPRS"), 
	OdebranoPrzezGPRS("Odebrano przez GPRS", "Received via GPRS"), 
	OstatniOdbior("Ostatni odbiór", "Last reception"),
	CzasPolaczeniaZBaza("Czas połączenia z bazą", "Connection time with base"), 
	CzasBezPolaczenia("Czas bez połączenia", "Time without connection"), 
	CzasDzialaniaSystemu("Czas działania systemu", "System operation time"),
	
	/**
	 * These lower-case pieces are meant to sit inside a longer line. The English uses "from" where
	 * the Polish uses "z", so the surrounding word order differs by language.
	 */
	polaczonyZ("połączony z", "connection from"), 
	niePolaczonyZ("nie połączony z", "no connection from"),
	
	/**
	 * Lower-case state words for input status. Aktywne and Nieaktywne further down are capitalised
	 * variants with their own constants.
	 */
	wylaczony("wyłączony", "off"), 
	Wejscie("Wejście", "Input"), 
	aktywne("aktywne", "active"), 
	nieaktywne("nieaktywne", "inactive"), 
	sabotaz("sabotaż", "sabotage"),
	
	/***************************************************************************************************************/
	//event access from device settings
	SYSTEM_RESET("Reset systemu", "System reset"),
	CONFIGURATION_CHANGE("Zapis konfiguracji", "Configuration changed"),
	ADMIN_ACCESS("Dostęp administracyjny", "Admin access"),
	
	INPUT1_ACTIVE("Wejście 1 aktywne", "Input 1 active"),
	INPUT1_INACTIVE("Wejście 1 nieaktywne", "Input 1 inactive"),
	INPUT1_MALFUNCTION("Wejście 1 sabotaż", "Input 1 sabotage"),
	INPUT2_ACTIVE("Wejście 2 aktywne", "Input 2 active"),
	INPUT2_INACTIVE("Wejście 2 nieaktywne", "Input 2 inactive"),
	INPUT2_MALFUNCTION("Wejście 2 sabotaż", "Input 2 sabotage"),
	INPUT3_ACTIVE("Wejście 3 aktywne", "Input 3 active"),
	INPUT3_INACTIVE("Wejście 3 nieaktywne", "Input 3 inactive"),
	INPUT3_MALFUNCTION("Wejście 3 sabotaż", "Input 3 sabotage"),
	INPUT4_ACTIVE("Wejście 4 aktywne", "Input 4 active"),
	INPUT4_INACTIVE("Wejście 4 nieaktywne", "Input 4 inactive"),
	INPUT4_MALFUNCTION("Wejście 4 sabotaż", "Input 4 sabotage"),
	INPUT5_ACTIVE("Wejście 5 aktywne", "Input 5 active"),
	INPUT5_INACTIVE("Wejście 5 nieaktywne", "Input 5 inactive"),
	INPUT5_MALFUNCTION("Wejście 5 sabotaż", "Input 5 sabotage"),
	INPUT6_ACTIVE("Wejście 6 aktywne", "Input 6 active"),
	INPUT6_INACTIVE("Wejście 6 nieaktywne", "Input 6 inactive"),
	INPUT6_MALFUNCTION("Wejście 6 sabotaż", "Input 6 sabotage"),
	INPUT7_ACTIVE("Wejście 7 aktywne", "Input 7 active"),
	INPUT7_INACTIVE("Wejście 7 nieaktywne", "Input 7 inactive"),
	INPUT7_MALFUNCTION("Wejście 7 sabotaż", "Input 7 sabotage"),
	INPUT8_ACTIVE("Wejście 8 aktywne", "Input 8 active"),
	INPUT8_INACTIVE("Wejście 8 nieaktywne", "Input 8 inactive"),
	INPUT8_MALFUNCTION("Wejście 8 sabotaż", "Input 8 sabotage"),
	SYSTEM_DISARMED("System rozbrojony", "System disarmed"),
	SYSTEM_ARMED("System uzbrojony", "System armed"),
	/**
	 * This text names a system-level sabotage, separate from the per-input INPUTn_MALFUNCTION
	 * texts above.
	 */
	ARMING_MALFUNCTION("System sabotaż", "System sabotage"),
	TRACKING_LINE_ACTIVE("Linia śledząca aktywna", "Tracking Line Active"),
	TRACKING_LINE_INACTIVE("Linia śledząca nieaktywna", "Tracking Line Inactive"),
	PERIODIC_TEST("Test okresowy", "Periodic test"),
	ALARM_ACTIVE("Syrena aktywny", "Siren active"),
	ALARM_INACTIVE("Syrena nieaktywny", "Siren inactive"),
	MAINS_FAILURE_ACTIVE("Alarm braku zasilania", "Power failure alarm"),
	MAINS_FAILURE_INACTIVE("Powrót z alarmu zasilania", "Return from power alarm"),
	/**
	 * The inactive form reads "Stan baterii ok" in Polish but "Battery high" in English, so the
	 * two languages describe the return to normal differently.
	 */
	BATTERY_LOW_ACTIVE("Niski stan baterii", "Baterry low"),
	BATTERY_LOW_INACTIVE("Stan baterii ok", "Battery high"),
	TAMPER_ACTIVE("Sabotaż aktywny", "Sabotage active"),
	TAMPER_INACTIVE("Sabotaż nieaktywny", "Sabotage inactive"),
	CONTACT_ID("ContactID", "Contact ID"),
	
	
	/**
	 * The remote, dialer line and battery failure events below come in fault/return pairs where a
	 * return exists.
	 */
	MALFUNCTION_END("Powrót z sabotażu", "Return from sabotage"),
	ALARM_Panic("Napad pilot", "Panic by remote"),
	Remote_Activated("Aktywacja pilota", "Remote activation"),
	E_DialerLineFault("Awaria linii telefonicznej", "Telephone line failure"),
	E_DialerLineReturn("Powrót linii telefonicznej", "Return of the telephone line"),
	E_BatteryFailureActive("Awaria akumulatora", "Battery failure"),
	E_BatteryFailureInactive("Powrót awarii akumulatora", "Return battery failure"),
	
	Reset_systemu_krytyczne_napięcie("Reset systemu-krytyczne napięcie", "System Reset - undervoltage"),
	/**
	 * SMS and TCP records are each split into data and text forms, giving four constants.
	 */
	SMS_Data("SMS dane", "SMS Data"),
	SMS_Text("SMS tekst", "SMS Text"),
	SMSTCP_Data("TCP dane", "TCP Data"),
	SMSTCP_Text("TCP tekst", "TCP Text"),
	UPGRADE_FIRMWARE("Aktualizacja firmware", "Firmware update"),
	E_JammingDetected("Jamming Detected","Jamming Detected"),
	E_JammingStopped("Jamming Stopped","Jamming Stopped"),
	/**
	 * Several English texts from here on end with a trailing space that their Polish forms lack,
	 * for example "Medical alarm ". Comparing or trimming the English result gives a different
	 * string than the raw one.
	 */
	MEDICAL_ALARM("Alarm medyczny","Medical alarm "),
	PANIC_ALARM("Alarm napadowy", "Panic Alarm "),
	FIRE_ALARM("Alarm pożarowy", "Fire alarm"),
	CODE_DISARM_ARM_ENTERED("Wprowadzono kod rozbrajania/uzbrajania", "Code disarm / arm entered "),
	PROGRAMMING_MANIPULATOR("Manipulator programowanie", "Programming manipulator "),
	ERROR_MANIPULATOR("Manipulator błąd", "Error manipulator "),
	MANIPULATOR_OK("Manipulator ok", "Manipulator ok "),
	CODE_ENTERED_UNDER_DURESS("Wprowadzono kod pod przymusem", "Code entered under duress "),
	WRONG_CODE_MANIPULATOR("Manipulator błędny kod", "Wrong code manipulator "),
	TAMPER_MANIPULATOR("Manipulator sabotaż", "Tamper manipulator "),
	RETURN_FROM_KEYPAD_TAMPER("Powrót z sabotażu manipulatora", "Return from keypad tamper "),
	/**
	 * These mode texts use underscores instead of spaces in both languages, and some end with a
	 * space, for example "Informacja_z_modemu " and "Modem_information ".
	 */
	MODEM_INFORMATION("Informacja_z_modemu ", "Modem_information "),
	PASSIVE_ACTIVE_MODE("Tryb_pasywny_aktywny", "Passive_active_mode "),
	PASSIVE_MODE("Tryb_pasywny_nieakty",  "Passive_mode "),
	ACT_OFF_MODE("Tryb_wyłączenia_akty", "Act_off_mode "),
	OFF_MODE_INACTIVE("Tryb_wyłączenia_nieaktywny",  "Off_mode_inactive "),
	
	/**
	 * The E_Zdalne constants abbreviate the output word in Polish ("wyj."), while the Zdalne ones
	 * below write "wyjścia". Their English texts match for the "on" forms, e.g. both output 1 "on"
	 * constants return "Remote on output 1".
	 */
	E_Zdalne_o1_on("Zdalne zał. wyj. 1", "Remote on output 1"),
	E_Zdalne_o1_off("Zdalne wył. wyj. 1", "Remote out 1 off"),
	E_Zdalne_o2_on("Zdalne zał. wyj. 2", "Remote on output 2"),
	E_Zdalne_o2_off("Zdalne wył. wyj. 2", "Remote out 2 off"),
	
	Zdalne_o1_on("Zdalne zał. wyjścia 1", "Remote on output 1"),
	Zdalne_o1_off("Zdalne wył. wyjścia 1", "Remote output off 1"),
	Zdalne_o2_on("Zdalne zał. wyjścia 2", "Remote on outputs 2"),
	Zdalne_o2_off("Zdalne wył. wyjścia 2", "Remote output off 2"),
	
	/**
	 * Outputs 3 and 4 repeat the same two naming sets as outputs 1 and 2 above, but the E_ and
	 * plain constants sit in one block here.
	 */
	E_Zdalne_o3_on("Zdalne zał. wyj. 3", "Remote on output 3"),
	E_Zdalne_o3_off("Zdalne wył. wyj. 3", "Remote out 3 off"),
	E_Zdalne_o4_on("Zdalne zał. wyj. 4", "Remote on output 4"),
	E_Zdalne_o4_off("Zdalne wył. wyj. 4", "Remote out 4 off"),
	Zdalne_o3_on("Zdalne zał. wyjścia 3", "Remote on output 3"),
	Zdalne_o3_off("Zdalne wył. wyjścia 3", "Remote output off 3"),
	Zdalne_o4_on("Zdalne zał. wyjścia 4", "Remote on outputs 4"),
	Zdalne_o4_off("Zdalne wył. wyjścia 4", "Remote output off 4"),
	
	/***************************************************************************************************************/

	KodyZdarzen("Kody zdarzeń", "Event codes"),
	
	/**
	 * Event code table texts start here: read, save and default actions, then column labels and
	 * the send channels.
	 */
	OdczytajZUrzadzenia("Odczytaj z urządzenia", "Read from device"),
	ZapiszDoUrzadzenia("Zapisz do urządzenia", "Save to device"),
	DomyslneWAplikacji("Domyślne w aplikacji", "Default in the application"),
	
	NazwaZdarzenia("Nazwa zdarzenia", "Event name"),
	KodDoBazy("Kod do Bazy", "Code"),
	SMSDoUzytk("SMS do Użytk.", "SMS to User"),
	
	Wylaczone("Wyłączone", "Off"),
	Wlaczone("Włączone", "Enable"),
	GPRSbaza("GPRS baza", "GPRS base"),
	SMSbaza("SMS baza", "SMS base"),
	/**
	 * The abbreviation order flips between languages: "SMS gr.u." in Polish, "SMS u.g." in
	 * English.
	 */
	SMSgru("SMS gr.u.", "SMS u.g."),
	
	ZmienTylkoWAplikacji("Zmien tylko w aplikacji", "Change only in application"),
	DomysleKodyZdarzenProszeCzekac("Domyślne kody zdarzeń, proszę czekać...", "Default event codes, please wait..."),
	
	/**
	 * COL_TRANSLATE_CREATE_NULL returns the four-letter word NULL, a real string rather than a
	 * null reference, so getText neither logs nor falls back for it.
	 */
	COL_TRANSLATE_CREATE_NULL ("NULL", "NULL"),
	COL_TRANSLATE_CREATE_LP("Lp", "Lp"),
	/**
	 * These column headers are HTML fragments that start and end with the text <html> and use <br>
	 * to split the header over two lines. The English forms add spaces around the words, so the
	 * two languages differ in spacing as well.
	 */
	COL_TRANSLATE_CREATE_EVNT_NAME("<html>Nazwa<br>zdarzenia<html>", "<html> Name of<br>the event <html>"),
	COL_TRANSLATE_CREATE_CODE_BASE("<html>Kod<br>do Bazy<html>", "<html> Code <br> to Database <html>"),
	COL_TRANSLATE_CREATE_CODE_USRS("<html>SMS<br>do użytk.<html>", "<html> SMS <br> for user <html>"),
	/**
	 * Unlike its neighbours this header is plain text with no HTML markup.
	 */
	COL_TRANSLATE_CREATE_EN_MASTER("Włączony", "Activated"),
	COL_TRANSLATE_CREATE_EN_BASE_GPRS("<html>GPRS<br>baza<html>", "<html> GPRS <br> base <html>"),
	COL_TRANSLATE_CREATE_EN_BASE_SMS("<html>SMS<br>baza<html>", "<html> SMS <br> base <html>"),
	COL_TRANSLATE_CREATE_EN_USRS_G1_SMS("<html>SMS<br>gr.u.1<html>", "<html> SMS <br> gr.u.1 <html>"),
	COL_TRANSLATE_CREATE_EN_USRS_G2_SMS("<html>SMS<br>gr.u.2<html>", "<html> SMS <br> gr.u.2 <html>"),
	COL_TRANSLATE_CREATE_EN_USRS_G3_SMS("<html>SMS<br>gr.u.3<html>", "<html> SMS <br> gr.u.3 <html>"),
	COL_TRANSLATE_CREATE_CODE_ACID("<html>ContactId<br>do Bazy<html>","<html> ContactId <br> to Database <html>"),
			

	/**
	 * These longer descriptions pair with the short event table columns above: two-character base
	 * code, user SMS code, global enable, GPRS and SMS to the base, and SMS to user groups 1 to 3.
	 */
	DwuZnakowyKodWysylanyDoSerweraGPRSiSMS("Dwuznakowy kod wysyłany do serwera GPRS i SMS", "Two-character code sent to the GPRS and SMS server"),
	KodWysylanySMSemDoUzytkownikow("Kod wysyłany SMS-em do użytkowników", "Code sent by SMS to users"),
	
	GlobalneWlaczenieWylaczenieWysylkiZdarzen("Globalne włączenie/wyłączenie wysyłki zdarzenia", "Global activation/deactivation of event sending"),
	CzyWysylacDoBazyPrzezGPRS("Czy wysyłać do bazy przez GPRS", "Send to server GPRS"),
	CzyWysylacDoBazyPrzezSMS("Czy wysyłać do bazy przez SMS", "Send to server SMS"),
	CzyWysylacSMSemDo1GrupUzytkownikow("Czy wysyłać SMS-em do 1 grupy użytkowników", "Send SMS to 1 user group"),
	CzyWysylacSMSemDo2GrupUzytkownikow("Czy wysyłać SMS-em do 2 grupy użytkowników", "Send SMS to 2 user group"),
	CzyWysylacSMSemDo3GrupUzytkownikow("Czy wysyłać SMS-em do 3 grupy użytkowników", "Send SMS to 3 user group"),

	ZapiszKonfiguracjeDoNadajnika("Zapisz konfigurację do nadajnika", "Save configuration to device"),
	PobierzDoPliku("Pobierz ustawienia do pliku", "Download settings to file"),
	Wybierzplikustawien("Wybierz plik ustawień", "Select settings file"),
	
	PrzywrocDomyslneUstawieniaNadajnika("Przywróć domyślne ustawienia nadajnika", "Restore default device settings"),
	
	/**
	 * Firmware upgrade texts: file name, status, progress, the load action, and the message that
	 * default settings cannot be restored over TCP.
	 */
	Upgrade("Upgrade", "Upgrade"),
	NazwaPliku("Nazwa pliku", "File name"),
	Status("Status", "Status"),
	Postep("Postęp", "Progress"),
	Zaladujnowyfirmwarezpliku("Załaduj nowy firmware z pliku", "Load new firmware from file"),
	NieMoznaPrzywrocicUstawienDomyslnychPrzezTCP("Nie można przywrócić ustawień domyślnych przez TCP", "Default settings can not be restored via TCP"),
	
	
	/**
	 * Line and port state words. Czuwanie and Inactive return different Polish texts but the same
	 * English "Inactive".
	 */
	otwarte("otwarte", "open"),
	zamkniety("zamknięty","closed"),
	AktywneCzasUplyna("Aktywna - czas upłynął", "Active - time elapsed"),
	Czuwanie("Nieaktywa", "Inactive"),
	Zablokowana("Zablokowana", "Blocked"),
	Undefined("Nieokreślony", "Unspecified"),
	Inactive("Nieaktywna", "Inactive"),
	/**
	 * The texts give the meaning of Alarm1 to Alarm8: four active states (shorted, opened, 2EOL
	 * closed, 2EOL opened), two sabotage states (shorted, opened), power loss and battery alarm.
	 */
	Alarm1("Aktywne, zwarcie", "Active, shorted"),
	Alarm2("Aktywne, rozwarcie", "Active, opened"),
	Alarm3("Aktywne, 2EOL zamknięte", "Active, 2EOL closed"),
	Alarm4("Aktywne, 2EOL otwarte", "Active, 2EOL opened"),
	Alarm5("Sabotaż, zwarcie", "Sabotage, shorted"),
	Alarm6("Sabotaż, rozwarcie", "Sabotage, opened"),
	Alarm7 ("Zanik zasilania", "Power loss"),
	Alarm8 ("Alarm akumulatora", "Baterry alarm"),
	unknown("NIEZNANY", "UNKNOWN"),
	
	
	
	/**
	 * Texts for restoring defaults and loading or saving configuration files begin here.
	 */
	ZakonczonoPrzywracanieUstawienDomyslnych("Zakończono przywracanie ustawień domyślnych", "Default settings restoration completed"),
	NieUdaloSiePrzywrocicUstawienDomyslnych("Nie udało się przywrócić ustawień domyślnych", "Failed to restore default settings"),
	PrzywracanieUstawienProszeCzekac("Przywracanie ustawień, proszę czekać", "Restoring default settings, please wait..."),
	PodajPlikKonfiguracji("Podaj plik konfiguracji", "Provide configuration file"),
	PobieranieUstawienZUrzadzenia("Pobieranie ustawień z urządzenia", "Downloading settings from device"),
	BladPodczasPobieraniaKodowZdarzen("Błąd podczas pobierania kodów zdarzeń", "Error when downloading event codes"),
	ZapisDoPliku("Zapis do pliku", "Save to file"),
	ZapisKonfiguracjiDoPliku("Zapis konfiguracji do pliku", "Save configuration to file"),
	
	Plik("Plik", "File"),
	/**
	 * This text starts with a space and contains a line break, so it is written to follow the file
	 * name directly. In both languages it returns two lines.
	 */
	JuzIstniejeCzyChceszNadpisacTenPlik(" już istnieje!\nCzy chcesz nadpisać ten plik?", " already exists!\nDo you want to overwrite this file?"),
	NadpisacPlik("Nadpisać plik?", "Overwrite File?"), 
	ZapisAnulowany("Zapis anulowany", "Saving canceled"),
	ZapisDoPlikuUdany("Zapis do pliku udany", "Save to file successful"),
	
	BladPodczasZapisuDopliku("Błąd podczas zapisu do pliku", "Error while save to a file"),
	PlikOPodanejSciezceNieIstnieje("Plik o podanej ścieżce nie istnieje", "File with the specified path does not exist"),
	BladOdczytuPliku("Błąd odczytu pliku", "Error reading file"),
	PodlaczonyNadajnikTo("Podłączony nadajnik to", "Connected transmitter is"),
	/**
	 * ZFirmwareONumerze, ZFirmware and OWersji start with a space and PlikPrzeznaczonyJestDla
	 * starts with a line break, so their returned strings already carry the separator from
	 * whatever precedes them.
	 */
	ZFirmwareONumerze(" z firmware o numerze", " firmware number"),
	PlikPrzeznaczonyJestDla("\nplik przeznaczony jest dla", "\nfile is intended for"),
	ZFirmware(" z firmware", " firmware"),
	PlikPrzeznaczonyJestDlaInnejWersjiFirmawre("Plik przeznaczony jest dla innej wersji firmware", "The file is intended for a different firmware version"),
	BladKomunikacjiZUrzadzeniemBladWewnetrzny("Błąd komunikacji z urządzeniem - błąd wewnętrzny", "Communication error with device - internal error"),
	/**
	 * This text opens an <html> block, and the </html> that closes it appears only at the end of
	 * PlikKonfiguracyjnyMozeNiezawieracWszystkichParametrowPrzeznaczonychDoTejWersji. Each string
	 * on its own holds only half of the markup.
	 */
	UwagaWgranoPlikUstawienZNadajnika("<html>UWAGA! Wgrano plik ustawień z nadajnika", "<html>ATTENTION! Uploaded settings file from the device"),
	OWersji(" o wersji", " about version"),
	PlikKonfiguracyjnyMozeNiezawieracWszystkichParametrowPrzeznaczonychDoTejWersji("<br>Plik konfiguracyjny może nie zawierać wszystkich parametrów przeznaczonych do tej wersji nadajnika<br>Ustawienia poprawnie zapisane do urządzenia</html>", "<br>The configuration file may not contain all parameters for this device version<br>Settings correctly saved to the device</html>"),
	UstawieniaPoprawnieZapisaneDoUrzadzenia("Ustawienia poprawnie zapisane do urządzenia", "Settings correctly saved to the device"),
	PlikNieJestPoprawnymPLikiemUstawien("Plik nie jest poprawnym plikiem ustawień", "The file is not a valid settings file"),
	ZapisUstawienDoNadajnika("Zapis ustawień do urządzenia", "Save settings to the device"),
	
	/**
	 * These six texts name where the current settings came from: device, file, application
	 * defaults or not read. TERMINAL_DEFAULT has the same Polish text as DomyslneWAplikacji, but
	 * its English text drops "the".
	 */
	READED_FROM_DEVICE("Odczytane z urządzenia", "Read from device"),
	SAVED_TO_DEVICE("Zapisane do urządzenia", "Saved to device"),
	READED_FROM_FILE("Odczytane z pliku", "Read from file"),
	SAVED_TO_FILE("Zapisane do pliku", "Saved to file"),
	TERMINAL_DEFAULT ("Domyślne w aplikacji", "Default in application"),
	TERMINAL_NO("Nie odczytane", "Not read"),
	
	OdczytUstawienia("Odczyt ustawienia", "Read settings"),
	ZmienUstawienia("Zmien ustawienia", "Change settings"),
	ZmienHaslo("Zmień hasło", "Change password"),
	
	PlikUstawien("Plik ustawień", "Settings file"),
	WpiszHaslo("Wpisz hasło", "Enter password"),
	NieUstawione("Nieustawione", "Unset"),
	Ustawione("Ustawione", "Set"),
	
	min("min", "min"),
	minut("minut", "minutes"),
	alarmow("alarmów", "alarms"),
	s("s", "s"),
	ms("ms", "ms"),
	Podlaczone("Podłączone", "Connected"),
	Niepodlaczone("Niepodłączone", "Not connected"),
	BrakInformacji("Brak informacji", "No information"),
	
	/**
	 * The text ends before the range values, so it needs a range placed after it to read as a
	 * sentence.
	 */
	PowinienZawieracSieWZakresie("powinien zawierać się w zakresie", "should be in the range"),
	NiskiStanAkumulatoraNieMozeBycWiekszyNizWysokiStanAkumulatora("Niski stan akumulatora nie może być większy niż wysoki stan akumulatora", "The low battery level can not be higher than the high battery level"),
	/**
	 * The message says a value of 0 switches battery tests off. That meaning lives only in this
	 * text and is not checked here.
	 */
	Ustawienie0OznaczaWylaczenieTestow("Ustawienie 0 oznacza wyłączenie testów akumulatora", "Setting 0 means switching off the battery tests"),
	WproawdzaneWartosciPowinnyBycLiczbami("Wprowadzane wartości powinny być liczbami", "The values entered should be numbers"),
	CzuloscLiniiWejsciowej("Czułośc linii wejściowej", "Input line sensitivity"),
	CzasLiniiWejsciowej("Czas odliczania linii wejściowej", "Countdown time of imput line"),
	CzuloscLinii("Czułość linii", "Zone sensitivity"),
	CzasLinii("Czas linii", "Zone time"),
	
	PowinnaBycLiczba("powinna być liczbą", "should be a number"),
	
	DlaWyjscia("dla wyjścia", "for output line"),
	Brak("Brak", "None"),
	StalyKod("Stały kod", "Constant code"),
	MocSygnalu("Moc sygnału", "Signal strength"),
	
	WartoscParametru("Wartość parametru", "Value of the parameter"),
	/**
	 * The message describes a number format of a country prefix plus 4 to 11 digits. It is
	 * separate from the 9-digit rule in NumerPowinienSkladacSieZ9Cyfr further down, and this enum
	 * ties neither text to a check.
	 */
	NumerPowinienZawieracPrefiksNp("Numer powinien zawierać prefiks np: +48 oraz 4 do 11 kolejnych cyfr", "The number should include the prefix, eg: +48 and 4 to 11 consecutive digits"),
	Indeks("Indeks", "Index"),
	CzasLokalny("Czas lokalny", "Local time"),
	MaksymalnaLiczbaAlarmow("Maksymalna liczba alarmów", "Maximum number of alarms"),
	WartoscCzasuOgraniczeniaLiczbyAlarmowNaLinie("Wartość okresu w jakim mierzona jest liczba alarmów", "Time period where max number of alarms is counted"),
	CzasIgnorowaniaLiniiPoPrzekroczeniuOgraniczeniaLiczbyAlarmow("Czas ignorowania linii po przekroczeniu ograniczenia liczby alarmów", "Time to ignore the zone after exceeding limit of the number of alarms"),
	NalezyNajpierwSkonfigurowacNumerWlasnyAbyPrzejscWTrybGPRS("Należy najpierw skonfigurować numer własny, aby przejść w tryb GPRS", "You must first configure SIM phone number to go into GPRS mode"),
	PINPowinienzawieracSameCyfry("PIN powinien zawierać same cyfry", "PIN should contain only digits"),
	PortUDP("Port UDP", "UDP port"),
	PortCOMZamknięty("Port COM zamknięty", "COM port closed"),
	Otawrtyport("Otwarty port", "Port opened"),
	PolaczenieAktywne("Połączenie aktywne", "Active connection"),
	SerwerTCPnieaktwyny("Serwer TCP nieaktywny", "TCP server inactive"),
	SerwerTCPaktwyny("Serwer TCP aktywny", "TCP server active"),
	PolaczonoPrzezTCP("Połączono przez TCP", "Connected via TCP"),
	NieOdczytanoRejestartora("Nie odczytano rejestartora", "The register was not read"),
	PodajPlikZZawartosciaRejestartora("Podaj plik z zawartością rejestratora", "Enter file containing register data"),
	/**
	 * Ends before the file extension, so the expected extension has to follow it.
	 */
	WybierzPlikZRozszerzeniem("Proszę wybrać plik z rozszerzeniem", "Please choose file with extension"),
	WybranyPlikJestZapisemRejestratoraUrzadzenia("Wybrany plik jest zapisem rejestratora urządzenia", "The selected file is a device register"),
	Aktywne("Aktywne", "Active"),
	Nieaktywne("Nieaktywne", "Inactive"),
	TrwaOdczytRejestartora("Trwa odczyt rejestratora", "Reading the recorder"),
	DataOstatniegoOdczytanegoRekordu("Data ostatniego odczytanego rekordu", "Last read record date"),
	PrzerwijOdczyt("Przerwij odczyt", "Cancel reading"),
	ZapisZawartosciRejestartora("Zapis zawartości rejestratora", "Saving the content of the register"),
	NieWykrytoJammingu("Nie wykryto Jammingu", "No Jamming detected"),
	WykrytoJamming("Wykryto Jamming", "Detected Jamming"),
	/**
	 * Network registration and SIM states follow, in lower-case constant names, ending with the
	 * PIN and PUK error texts.
	 */
	nie_zalogowany ("Nie zalogowany", "Not registered"),
	zarejestrowany ("Zarejestrowany", "Registered"),
	poszukuje ("Poszukuje", "Searching"),
	odmowa ("Odmowa", "Registration denied"),
	Nieznana ("Nieznana", "Unknown"),
	roaming ("Roaming", "Roaming"),
	wprowadzanie_pin("Wprowadzanie PIN-u", "Entering PIN"), 
	inicjalizacja("Inicjalizacja", "Initialization"), 
	brak_odpowiedzi("Brak odpowiedzi", "No answer"), 
	brak_karty("Brak SIM", "No SIM"), 
	blad_PIN("Bląd PIN", "Error PIN"), 
	blad_PUK("Bląd PUK", "Error PUK"), 
	brak_pin("Brak PIN", "No PIN"),
	
	Bajtow("bajtów", "bytes"), 
	
	/**
	 * These shutdown messages contain line breaks. The two texts about a device change differ: one
	 * says the application may restart, the other asks the user to run it again.
	 */
	PodlaczonoNieznanaWersjeUrzadzeniaAplikacjaZostanieZamknieta("Podłączono nieznaną wersję urządzenia.\nAplikacja zostanie zamknięta.", "An unknown device version has been connected.\nThe application will be closed"),
	ZamykanieAplikacji("Zamykanie aplikacji", "Closing the application"),
	AplikacjaZostanieZamknietyZPowoduZmianyNadajnikaJesliAplikacja("Aplikacja zostanie zamknięta z powodu zmiany nadajnika.\nJeśli aplikacja nie uruchomi się ponownie uruchom ją jeszcze raz.", "The application will be closed due to the change of the transmitter.\nIf the application does not restart, run it again."),
	RestartAplikacji("Restart aplikacji", "Restart application"), 
	AplikacjaZostanieZamkniętyZPowoduZmianyNadajnikaUruchomAplikacjaJeszczeRaz("Aplikacja zostanie zamknięty z powodu zmiany nadajnika.\nUruchom aplikacje jeszcze raz.", "The application will be closed due to the change of the transmitter.\nRun the application again."),
	SzukajW("Szukaj w", "Search in"),
	TypPliku("Typ pliku", "File type"), 
	/**
	 * Auluj returns exactly the same pair as Anuluj, "Anuluj"/"Cancel", so either constant gives
	 * the same text.
	 */
	Auluj("Anuluj", "Cancel"),
	Zapisz("Zapisz", "Save"),
	
	ZapiszW("Zapisz w:", "Save in"),
	OK("OK", "OK"),
	
	/**
	 * Remote control texts: list column names, erase and learning-mode actions, and a message that
	 * learning cannot start over TCP.
	 */
	PilotyKeeloq("Piloty Keeloq", "Keeloq remotes"),
	nazwa("nazwa", "name"),
	przycisk("przycisk", "button"),
	serial("serial", "serial"),
	KasujPiloty("Kasuj piloty", "Erase remotes"),
	WejscieWTrybNaukiPilotow("Wejście w tryb nauki pilotów", "Entering the remotes learning mode"),
	UsuwaniePilotowProszeCzekac("Usuwanie pilotów, proszę czekać", "Removing remotes, please wait..."),
	TrybNaukiPilotow("Tryb nauki pilotów", "Remotes learning mode"),
	NieMoznaUruchomictrybuNaukiPilotowPrzezTCP("Nie można uruchomić trybu nauki pilotów przez TCP", "Can not start remotes learning through TCP"),
	ZmianaUstawienPilotow("Zmiana ustawień pilotów", "Change remotes settings"),
	
	/**
	 * Names of the functions a remote button can have. UNKNOWN here returns "NIEZNANY"/"Unknown"
	 * and differs in case and text from the unknown and Unknown constants above.
	 */
	NO_FUNCTION("Brak funkcji", "No function"),
	PANIC("Napad", "Panic"),
	TURN_ON_OUT1("Ster Wy1", "Control Output1"), 
	TURN_ON_OUT2("Ster Wy2", "Control Output2"), 
	ALLWAYS_ARM("Zawsze Uzbrajaj", "Always Arm"),
	ALLWAYS_DISARM("Zawsze rozbrajaj", "Always Disarm"), 
	CHANGE_ARM_STATE("Zmiana uzb/rozb", "Change arm/disarm"), 
	UNKNOWN("NIEZNANY", "Unknown"),
	/**
	 * The message states that a base event code has two characters, the same rule as
	 * DwuZnakowyKodWysylanyDoSerweraGPRSiSMS describes. The enum only supplies the wording.
	 */
	KodDoBazyMusiSkladacSieZDwochZNakow("Kod do bazy musi składać się z dwóch znaków", "Event code to the base must consist of two characters"),
	BladPodczasWprowadzaniakodu("Błąd podczas wprowadzania kodu", "Error while entering the code"),
	TrescSMSNieMozeBycPusta("Treść SMS nie może być pusta", "SMS content can not be empty"),
	BladTresciSMS("Błąd treści sms", "SMS content error"),
	
	ZaznaczCalaKolumne("zaznacz całą kolumnę", "select entire column"),
	OdznaczCalaKolumne("odznacz całą kolumnę", "unselect entire column"),
	
	WystapilBladKomunikacjiZUrzadzeniemPodczasZapisuUstawien("Wystąpił błąd komunikacji z urządzeniem podczas zapisu ustawień.", "There was a communication error during saving the settings."),
	PrzekroczonoZakresPamieciKodwoZdarzenProszeOZmniejszenieIlosciZNakowWkolumnieSMSdoUzyk("Przekroczono zakres pamięci kodów zdarzeń, proszę o zmniejszenie ilości znaków w kolumnie SMS do użytk.", "The memory range of event codes has been exceeded, please reduce the number of characters in the SMS to user column."),
	NajpierwZakonczEdycjeKodowZdarzen("Najpierw zakończ edycję kodów zdarzeń", "First finish editing the event codes"),
	NieMoznaAktualizowacPrzezTCP("Nie można aktualizować przez TCP", "Can not update over TCP"),
	WystapilBladPodczasOdczytuPlikuZawierajacegoFirmware("Wystąpił błąd podczas odczytu pliku zawierającego firmware", "An error occurred while reading firmware file"),
	WersjaFirmwareNiewlascilaDlaPodlaczonegoNadajnika("Wersja firmware'u niewłaściwa dla podłączonego urządzenia", "Firmware version not suitable for connected device"),
	BladWgrywaniaFirmware("Błąd wgrywania firmware'u", "Firmware upload error"),
	WystapilBladPodczasZapisuStrony("wystąpił błąd podczas zapisu strony", "an error occurred while saving the page"),
	
	AktualizacjaZakonczonaPomyslnie("Aktualizacja zakończona pomyślnie", "Update completed successfully"),
	NieUdaloSieUruchomicProgramu("nie udało się uruchomić programu", "the program failed to run"),
	AktualizacjaWToku("Aktualizacja w toku", "Update in progress"),
	
	/**
	 * Dialer settings texts. The last one states a limit of at most 14 digits for the dialer
	 * number.
	 */
	UstawieniaDialera ("Ustawienia Dialera", "Dialer settings"),
	Numer("Numer", "Number"),
	PotwierdzenieZeStacji("Potwierdzenie ze stacji odbiorczej", "Confirmation from the receiving station"),
	ZmianaUstawieniaDialera("Edycja ustawień dialera", "Change dialer settings"),
	NumerDialeraPowinienZawieracMaksymalnie14Cyfr("Numer dialera powinien zawierać maksymalnie 14 cyfr", "The number of the dialer should contain a maximum of 14 digits"),
	/**
	 * Both language-change messages contain a line break. The first allows for an automatic
	 * restart, the second asks the user to start the application again.
	 */
	AplikacjaZostanieZamknietaZPowoduZmianyJezykaJesliAplikacjaNieUruchomiSiePonownieUruchomAplikacjeJeszczeRaz("Aplikacja zostanie zamknięty z powodu zmiany języka.\nJeśli aplikacja nie uruchomi się ponownie, uruchom aplikacje jeszcze raz.", "The application will be closed due to language change.\nIf application does not restart, run the applications again."),
	AplikacjaZostanieZamknietaZPowoduZMianyJezykaUruchomAplikacjePonownie("Aplikacja zostanie zamknięty z powodu zmiany języka.\nUruchom aplikacje ponownie.", "The application will be closed due to language change.\nPlease run the applications again."),

	//MQTT settings
	MqttTabInformation("MQTT Konfiguracja", "MQTT Settings"),
	MqttEnable("Zał. Raporty MQTT", "Enable MQTT Reports"),
	MqttDomainIp("Domena/Ip", "Domain/Ip"),
	Mqtt_port("Port", "Port"),
	Mqtt_cleanSession("Czyść sesję", "Clean session"),
	Mqtt_topicPrefix("Prefiks tematu WILL", "WILL Topic prefix"),
	Mqtt_cidNumId("Numer ID CID", "CID ID number"),
	Mqtt_cliId("ID klienta", "Client ID"),
	Mqtt_username("Nazwa użytkownika", "Username"),
	Mqtt_password("Hasło", "Password"),
	Mqtt_keepAlive("Podtrzymanie połączenia", "Keep alive"),
	Mqtt_topicPub("Temat PUB", "Publish topic"),
	Mqtt_topicSub("Temat SUB", "Subscribe topic"),
	Mqtt_qosPub("QoS PUB", "Publish QoS"),
	Mqtt_qosPubTimeout("Timeout QoS PUB", "Publish QoS timeout"),
	Mqtt_qosSub("QoS SUB", "Subscribe QoS"),
	Mqtt_qosRetainPub("QoS retain PUB", "Publish retain QoS"),
	MqttTestConnection("Testuj połączenie", "Test connection"),
	MqttTestSuccess("Połączono z brokerem MQTT", "Successfully connected to MQTT broker"),
	/**
	 * Both texts contain the placeholder {0}, which getText returns unchanged. The caller must put
	 * the error detail in its place before showing the string.
	 */
	MqttTestError("Błąd testu połączenia: {0}", "Connection test error: {0}"),
	MqttTestNoConfig("MQTT nie jest włączone lub brakuje konfiguracji", "MQTT is not enabled or configuration is missing"),
	
	/**
	 * SIM phone number verification texts: status, SMS flag, verification SMS, manual mode and
	 * ICCID status, followed by their state words.
	 */
	InfromacjeONumerzeWlasnym("Informacje o numerze własnym", "Information about SIM phone number"),
	StatusNumeruWlasnego("Status numeru własnego", "Status of SIM phone number"),
	FlagaWyslaniaSMSNaSerwer("Flaga wysłania sms na serwer", "Flag for SMS transmission"),
	SMSWeryfikujacyNumerWlasny("SMS weryfikujący numer własny", "SMS verifying SIM phone number"),
	TrybReczny ("Tryb ręczny", "Manual mode"),
	SMSWeryfikujacyOczekuje("SMS weryfikujący oczekuje", "Verifying SIM phone number"),
	StatusICCIDkartySIM("Status ICCID karty SIM", "ICCID status of  SIM card"),
	TrybWeryfikacjiNumeru("Tryb weryfikacji numeru", "SIM phone number verification mode"),
	/**
	 * This 9-digit rule and the longer variant on the next line are two separate messages for the
	 * same length requirement.
	 */
	NumerPowinienSkladacSieZ9Cyfr("Numer powinien składać się z 9 cyfr", "The number should consist of 9 digits"),
	ZlaDlugoscNumeruNumerPowinienMiec9Cyfr("Zła długość numeru, numer powinien mieć 9 cyfr", "Wrong length of the number, the number should have 9 digits"),
	ICCIDOdczytany("ICCID odczytany","ICCID read"),
	ICCIDNieOdczytany("ICCID nie odczytany","ICCID not read"),
	WeryfikacjWlaczona("weryfikacja włączona","verification enabled"),
	BezWeryfikacji("bez weryfikacji","without verification"),
	CzyNaPewnoChceszZmienictrybWeryfikacjiNumeruWlasnego("Czy na pewno chcesz zmienić tryb weryfikacji numeru własnego?","Do you want to change SIM phone number verification mode?"),
	SkonfigurowanyIZweryfikowany("Skonfigurowany i zweryfikowany","Configured and verified"),
	BrakNumeruWlasnego("brak numeru własnego","No SIM phone number"),
	WyslanyOczekujeNaOdpowiedz ("wysłany - oczekiwanie na odpowiedz","sent - waiting for an answer"),
	Niewyslany ("niewysłany", "unsent"),
	OczekiwanieNaResetModemu ("oczekiwanie na reset modemu","waiting for a modem reset"),
	NieOczekuje ("nie oczekuje", "does not wait"),
	Informacje ("Informacje", "Information"),
	/**
	 * Modem reset reasons. MODEM_RST_UNKNOWN returns "Powód nieznany"/"Reason unknown" as the
	 * catch-all, and the others name specific causes such as retry limits, timeouts and settings
	 * changes.
	 */
	MODEM_RST_UNKNOWN ("Powód nieznany", "Reason unknown"),
	MODEM_RST_COMMAND ("Reset z aplikacji", "Reset from application"),
	MODEM_RST_REG_Q_RETRY_LIMIT ("Modem nie zarejestrował się do sieci", "Modem has not registered to the network"),
	MODEM_RST_STATUS_Q_RETRY_LIMIT ("Brak połączenia GPRS", "No GPRS connection"),
	MODEM_RST_OPER_Q_RETRY_LIMIT ("Nieprawidłowa weryfikacja operatora sieci", "Incorrect network operator verification"),
	MODEM_RST_COM_ERR_RETRY_LIMIT ("Error lub timeout w czasie łączenia", "Error or timeout during connecting"),
	MODEM_RST_CSEQ_COM_ERR_RETRY_LIMIT ("Błąd komunikacji modemu", "Modem communication error"),
	MODEM_RST_NO_CON_TIMEOUT ("Brak połączenia z siecią", "No connection to the network"),
	MODEM_RST_CTRL_CON_FAIL_TIMEOUT ("Brak komunikacji z serwerem", "No communication to the server"),
	MODEM_RST_READY_TO_SEND_SMS_TIMEOUT ("Modem nie jest gotowy do wysyłki SMS", "Modem is not ready to send SMS"),
	MODEM_RST_SETTINGS_CHANGED ("Reset modemu po zmianie ustawień z aplikacji", "Modem reset after changing settings via application"),
	MODEM_RST_SETTINGS_CHANGED_DELAYED ("Reset modemu po zmianie parametrów zdalnie", "Modem reset after changing parameters via SMS/GPRS"),
	MODEM_RST_BATTERY_CURRENT_TEST ("Reset modemu w trakcie testu poboru prądu", "Modem reset during power consumption test"),	
	
	
	//***********************************************************************************************/
	//words
	pustyRekord("pusty rekord", "empty record"),
	/**
	 * These five lower-case words describe the outcome of an attempt. The constant named undefined
	 * returns "oczekuje"/"waiting".
	 */
	undefined("oczekuje", "waiting"),
	failure("nieudana", "failed"),
	success("potwierdzona", "confirmed"),
	ignored("zignorowana", "ignored"),
	aborted("przerwana", "stoped"),
	
	
	
	blad("błąd", "error"),
	nieznane("nieznane", "unknown"),
	zapasowy("zapasowy", "backup"),
	zakonczona("zakończona", "complete"),
	liniaWejsciowa("linia wejściowa", "input line"),
	liniaWyjsciowa("linia wyjściowa", "output line"), 
	zasilanie("zasilanie", "power"), 
	bateria("bateria", "battery"),
	tamper("tamper", "tamper"), 
	malfunction("malfunction", "malfunction"),
	inne("inne", "other"),
	liniaUzbrajajaca ("linia uzbrajająca", "arming line"), 
	syrena("syrena", "siren"),
	manipulator("manipulator", "keypad"),
	/**
	 * The Polish text ends with a space after "przez" but the English "ALARM, sent via" does not,
	 * so anything appended directly will be spaced differently in the two languages.
	 */
	ALARMwysprzez("ALARM, wys. przez ", "ALARM, sent via"), 
	zdarzenie ("zdarzenie", "event"), 
	DotyczyParametrowZGrup("Dotyczy parametrów z grup", "Applies to parameters in group"),
	Pozostale("Pozostałe", "Other"),
	UstawienieHasla ("Ustawienie hasła", "Set password"),
	WylaczenieHasla ("Wyłączenie hasła", "Disable password"),
	SerwerSMS ("Serwer SMS", "SMS server"),
	SerwerIP ("Serwer IP", "Server IP"),
	Raporty ("Raporty", "Reports"),
	ZmianaPINu ("Zmiana PINu", "PIN change"),
	WeryfikacjaNumeruWlasnego ("Weryfikacja numeru własnego", "SIM phone number verification"),
	NumerWlasny("Numer własny", "SIM phone number"), 
	SterowanieWyjsciem ("Sterowanie wyjściem", "Output control"), 
	Monitoring ("Monitoring", "Monitoring"), 
	Manipulator ("Manipulator", "Keypad"),
	kanalyZmiany ("kanał zmiany", "channel change"),
	
	PilotDodany("Pilot dodany", "Remote added"), 
	
	funkcja ("funkcja", "function"),
	Uzyty("Użyty", "Used"),
	
	/**
	 * Texts for the SIM phone number recognition procedure: the manual or automatic way in, and
	 * whether the SMS went to the receiving station or to the device itself.
	 */
	SpecjalnytrybWejsciaWProcedure("Wejścia w procedurę rozpoznania numeru własnego", "Entry in SMS phone number recognition procedure"), 
	wejscieMangualneZPrzycisku("wejście manualne z przycisku", "manual input using button"), 
	wejscieAutomatyczneWZwiazkuZBrakiemNumeruWlasnego("wejście automatyczne w związku z brakiem numeru własnego", "automatic entry due lack of SIM phone number number"), 
	
	WyslanoSMSDotRozpoznaniaNumeruWlasnego ("Wysłano sms dot. numeru własnego", "An SMS regarding SIM phone number recognition has been sent"), 
	naStacjeOdbiorcza("na stację odbiorczą", "to receiving station"), 
	doSiebie("do siebie", "to itself"),
	
	CzasTrwaniaJammingu("Czas trwania jammingu", "Jamming duration"),
	ZmianaStanuNa("Zmiana stanu na", "Change status to"),
	przezUzytkownika("przez użytkownika", "by the user"),
	uzbrajanie("uzbrajanie", "arming"),
	rozbrajania("rozbrajania","disarming"), 
	ResetDoUstawienFabrycznych("Reset do ustawień fabrycznych", "Reset to factory settings"),
	
	StaryCzas("Stary czas", "Old time"), 
	zignorowano ("zignorowano", "ignored"), 
	zdarzen("zdarzeń", "events"), 
	wyciszonaNa("zablokowana na", "blocked for"), 
	/**
	 * Upper-case failure banners, one for the failure and one for its removal, each ending with an
	 * exclamation mark.
	 */
	AWARIASYSTEMU("AWARIA SYSTEMU!", "SYSTEM FAILURE!"),
	AWARIASYSTEMUUSUNIECIA("AWARIA SYSTEMU USUNIĘTA!", "SYSTEM FAILURE REMOVED!"),
	maska ("maska", "mask"),
	BrakPolaczeniaZSerweremUDP ("Brak połączenia z serwerem UDP","No connection to the UDP server"),
	PowrotZasilaniaPoZanikuZasilania("Powrót zasilania po zaniku zasilania","Power back after power failure"),
	BladKonfiguracjiNadajnika ("Błąd konfiguracji urządzenia","Device configuration error"),
	BrakMozliwosciZalogowaniaDoSieciGSM ("Brak możliwości zalogowania do sieci GSM","Can not log in to the GSM network"),
	
	poprzednia ("poprzednia","previous"),
	SkasowanieWszystkiechUzytkownikow("Skasowanie wszystkich użytkowników", "Deletion all users"), 
	SkasowanieKodu("Skasowanie kodu", "Code deletion"), 
	uzytkownika ("użytkownika", "user"),
	ZaprogramowanieKodu("Zaprogramowanie kodu", "Code programmed"),
	BladOdczytuOperacji("Błąd odczytu operacji!", "Read operation error!"),
	PowrotAutomatyczny ("Powrót automatyczny","Automatic return"),
	/**
	 * The "Aktywował" texts say who activated something: programming number, administration number
	 * or user. DostepNieograniczony sits between them as the unrestricted case.
	 */
	AktywowalNumerProgramujacy ("Aktywował numer programujący","Activated by programming phone number"),
	AktywowalNumerAdministracyjny ("Aktywował numer administracyjny","Activated by administration phone number"),
	DostepNieograniczony ("Dostęp nieograniczony","Unrestricted access"),
	AktywowalUzytkownik ("Aktywował użytkownik","Activated by user"),
	nieznanyNumerBlad("nieznany numer (błąd)", "unknown phone number (error)"),
	dobra("dobra", "good"),
	slaba("słaba", "weak"),
	nieznanaWartosc("nieznana wartość", "unknown value"),
	Pilot("Pilot", "Remote"),
	PilotNieznany("Pilot nieznany", "Remote unknown"),
	AlarmIdx("Alarm idx", "Alarm idx"),
	wyslanoNa("wysłano na", "sent to"),
	glowny("główny", "main"),
	
	numerBazy("numer bazy", "base number"),
	pinRESET("pin RESET","pin RESET"),
	wlaczenieWylaczenieZasilania("włączenie/wyłączenie zasilania", "turning power on/off"),
	programowy("programowy", "programmatic"),
	niezaleznyWatchdog("niezależny watchdog", "independent watchdog"),
	windowWatchdog("window watchdog","window watchdog"),
	slabeZasilanie("słabe zasilanie", "low power"),
	wersja ("wersja", "version"),
	o("o", "about"),
	po("po", "after"),	
	
	/**
	 * Register record names start here, some with diacritics in their constant names.
	 * NIEZNANYREKORD returns "NIEZNANY REKORD"/"UNKNOWN RECORD".
	 */
	NIEZNANYREKORD("NIEZNANY REKORD", "UNKNOWN RECORD"),
	Ustawienia_fabryczne("Ustawienia fabryczne", "Factory settings"),
	Przestawienie_zegara("Przestawienie zegara" , "Date,time changed"),
	Reset_ADC("Reset ADC", "ADC reset"),
	Reset_modemu("Reset modemu", "Modem reset"),
	Reset_procesora("Reset procesora", "Processor reset"),
	/**
	 * The Polish text matches ADMIN_ACCESS above, but the English differs ("Administrative access"
	 * against "Admin access").
	 */
	Dostęp_administracyjny("Dostęp administracyjny", "Administrative access"),
	Awaria("Awaria", "Failure"),
	Uzbrajanie("Uzbrajanie", "Arming"),
	Czas_na_rozbrojenie("Czas na rozbrojenie", "Time to disarm"),
	Aktywacja_bootloadera("Aktywacja bootloadera", "Bootloader activation"),
	Wyjście_z_bootloadera("Wyjście z bootloadera", "Exit from the bootloader"),
	Linia_wyciszona("Linia zablokowana", "Line blocked"),
	Linia_aktywna_po_wyciszeniu("Linia odblokowana", "Line unblocked"),
	Test_niejawny("Test niejawny", "Silent test"),
	Wysyłka_alarmu_przez_GPRS("Wysyłka alarmu przez GPRS", "Alarm transmission via GPRS"),
	Wysyłka_alarmu_przez_SMS("Wysyłka alarmu przez SMS", "Alarm transmission via SMS"),
	Powiadomienie_grupy_użytk_1("Powiadomienie grupy użytk 1", "Notification user group 1"),
	Powiadomienie_grupy_użytk_2("Powiadomienie grupy użytk 2", "Notification user group 2"),
	Powiadomienie_grupy_użytk_3("Powiadomienie grupy użytk 3", "Notification user group 3"),
	Brak_zasilania("Brak zasilania", "No power"),
	Powrót_zasilania("Powrót zasilania", "Return power"),
	Wyjście_1_aktywne("Wyjście 1 aktywne", "Output 1 active"),
	Wyjście_1_nieaktywne("Wyjście 1 nieaktywne", "Output 1 inactive"),
	Wyjście_2_aktywne("Wyjście 2 aktywne", "Output 2 active"),
	Wyjście_2_nieaktywne("Wyjście 2 nieaktywne", "Output 2 inactive"),
	Wyjście_3_aktywne("Wyjście 3 aktywne", "Output 3 active"),
	Wyjście_3_nieaktywne("Wyjście 3 nieaktywne", "Output 3 inactive"),
	Wyjście_4_aktywne("Wyjście 4 aktywne", "Output 4 active"),
	Wyjście_4_nieaktywne("Wyjście 4 nieaktywne", "Output 4 inactive"),
	Piloty_skasowane("Piloty skasowane", "Remotes deleted"),
	/**
	 * Pilot_dodany returns exactly the same pair as PilotDodany, "Pilot dodany"/"Remote added".
	 */
	Pilot_dodany("Pilot dodany", "Remote added"),
	
	Uzbrojenie_pilotem("Uzbrojenie pilotem", "Armed by a remote"),
	Rozbrojenie_pilotem("Rozbrojenie pilotem", "Disarmed by a remote"),
	Alarm_z_pilota("Alarm z pilota", "Alarm by remote"),
	/**
	 * The remote-controlled output records come in active/inactive pairs for outputs 1 to 4, eight
	 * constants in all.
	 */
	Wyjście_zdalnie_sterowane_1_aktywne("Wyjście zdalnie sterowane 1 aktywna", "Output 1 activated by remote"),
	Wyjście_zdalnie_sterowane_1_nieaktywne("Wyjście zdalnie sterowane 1 nieaktywne", "Output 1 dectivated by remote"),
	Wyjście_zdalnie_sterowane_2_aktywne("Wyjście zdalnie sterowane 2 aktywne", "Output 2 activated by remote"),
	Wyjście_zdalnie_sterowane_2_nieaktywne("Wyjście zdalnie sterowane 2 nieaktywne", "Output 2 deactivated by remote"),
	Wyjście_zdalnie_sterowane_3_aktywne("Wyjście zdalnie sterowane 3 aktywna", "Output 3 activated by remote"),
	Wyjście_zdalnie_sterowane_3_nieaktywne("Wyjście zdalnie sterowane 3 nieaktywne", "Output 3 dectivated by remote"),
	Wyjście_zdalnie_sterowane_4_aktywne("Wyjście zdalnie sterowane 4 aktywne", "Output 4 activated by remote"),
	Wyjście_zdalnie_sterowane_4_nieaktywne("Wyjście zdalnie sterowane 4 nieaktywne", "Output 4 deactivated by remote"),
	SMS_info("SMS info", "SMS info"),
	Zmiana_parametrów_konfiguracyjnych("Zmiana parametrów konfiguracyjnych", "Configuration changed"),
	Automatyczny_zapis_konfiguracji("Automatyczny zapis konfiguracji","Configuration auto-save"),
	Uruchomienie_procedury_identyfikacji_numeru_własnego("Uruchomienie procedury identyfikacji numeru własnego", "Starting SIM phone number identification procedure"),
	Weryfikacja_numeru_własnego("Weryfikacja numeru własnego", "SIM phone number verification"),
	Wykonenie_funkcji_SMSowej_przez_klienta("Wykonenie funkcji SMSowej przez uytkownika", "Execution of user SMS command"),
	Brak_łączności_z_serwerem("Brak łączności z serwerem", "Server connection failure"),
	Powrót_łączności_z_serwerem("Powrót łączności z serwerem", "Server connection reestablished"),
	Bateria_wyłączona("Bateria wyłączona", "Battery off"),
	Bateria_włączona("Bateria włączona", "Battery on"),
	Wejście_w_tryb_programowania_pilotów("Wejście w tryb programowania pilotów", "Enter the remotes programming mode"),
	Wyjście_z_trybu_programowania_pilotów("Wyjście z trybu programowania pilotów", "Exit from the remotes programming mode"),
	
	/**
	 * Record_Zrodlo ends with ": " in both languages, so the source word that follows, such as the
	 * TEST button or an SMS command, needs no extra separator.
	 */
	Record_Zrodlo("Źródło: ", "Source: "),
	Record_Zrodlo_przyciskTest("przycisk TEST", "button TEST"),
	Record_Zrodlo_wyzwolenieCzas("wyzwolenie czasowe", "time trigger"),
	Record_Zrodlo_smsTest("SMS !TEST","SMS !TEST"),
	Record_Zrodlo_smsKomenda("SMS komenda", "SMS Command"),
	Record_Zrodlo_polonczeniePrzychodzace("połączenie przychodzące", "Incoming call"),
	/**
	 * The semicolon after this last constant ends the constant list. A new constant must go before
	 * it, and inserting or reordering constants changes their ordinal() values and the order of
	 * values().
	 */
	Record_nieznane("nieznane", "unknown");	

	/**
	 * Picks the text for a language code. The code is compared case-sensitively, so only "en"
	 * gives English, and "EN", "en_US" or "pl" all give Polish. langu must not be null, because
	 * equals is called on it.
	 */
	public String getText(String langu) {
		// The check only logs and does not stop. A constant built with the single-argument
		// constructor has a null en, so each getText call on it prints this warning whatever
		// language is requested.
		if (this.pl == null || this.en == null || this.pl == "" || this.en == "") {
			System.err.println("ERROR LANGUAGE!!!!!!(brak tłumaczenia)!!!! pl:'"+this.pl+"' en:'"+ this.en+"'");
		}
		// Example: Blad.getText("en") finds "Error" set and returns it. Blad.getText("de") skips
		// this branch and returns "Błąd".
		if (langu .equals("en")) {
			// falls back to Polish when no English text is set
			if (this.en != null && this.en != "") {
				return this.en;
			}
			else {
				// A constant from the single-argument constructor reaches this line for "en",
				// because its en is null, and returns the Polish text instead.
				return this.pl; 
			}
		}else{
			return this.pl;
		}
	}
	
	/**
	 * The Polish text is final and set by both constructors, so it is the one text every constant
	 * is guaranteed to have assigned.
	 */
	final String pl;
	/**
	 * en is neither final nor private, so code in package ctrl can assign it. Because an enum
	 * constant is a single shared instance, such a change alters what getText("en") returns
	 * everywhere in the program.
	 */
	String en;
 
	/**
	 * Sets only the Polish text and leaves en null. getText then falls back to Polish for "en" and
	 * logs a warning on every call.
	 */
	LanguageText(String polish){
		this.pl = polish;
	}

    /**
     * Sets both texts. Passing null or an empty string as english has the same effect on getText
     * as using the single-argument constructor.
     */
    LanguageText(String polish, String english){
		this.pl = polish;
		this.en = english;
	}
	
}

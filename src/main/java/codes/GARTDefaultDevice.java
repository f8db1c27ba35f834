/*
 * Builds the default description of one device model: two parameter lists and a list of reportable
 * events, each event holding an id, two channel lists and a short code with display text.
 * createDevice ties these together. It asks the events builder for events and getParams and
 * getParamsRO for parameters, then passes them with the fixed line counts to a new Device. Which
 * events appear depends on an EventParametersPack of feature flags and firmware revision, which
 * the no-argument builder fills from global MAIN and Settings state. DefaultEventsNames maps an
 * event id back to its display text, and main writes the generated events as a table to a text
 * file.
 */
package codes;

import ctrl.LanguageClass;
import ctrl.LanguageText;
import ctrl.MAIN;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.galsano.workbench.functionalities.Uti;
import pl.galsano.workbench.multitabela.Cell;
import pl.galsano.workbench.multitabela.MultiTable;

import util.Settings;

/**
 * Instances hold only the lists built by the last createDevice call; every building method is
 * static and can be used without an instance.
 */
public class GARTDefaultDevice {
    private static final String DEVICE_NAME = "GART";
    /**
     * These counts go unchanged to the Device constructor in createDevice; INPUT_LINES matches the
     * eight input lines that the widest branch of __createDefaultEvents generates events for.
     */
    private static final int INPUT_LINES = 8, OUTPUT_LINES = 2, PWR_OUTPUT_LINES = 0;
    public static final boolean KEELOQ = false;
    
    /**
     * Each constant's text comes from MAIN.language once, when the enum class is first
     * initialized. MAIN.language must therefore be set before any use of this enum, and later
     * language changes do not alter these texts. The last seven constants carry literal text
     * instead of a lookup.
     */
    public static enum DefaultEventsNames {
        SYSTEM_RESET					(1, 	MAIN.language.getText(LanguageText.SYSTEM_RESET)),
        CONFIGURATION_CHANGE			(2, 	MAIN.language.getText(LanguageText.CONFIGURATION_CHANGE)),
        ADMIN_ACCESS					(8, 	MAIN.language.getText(LanguageText.ADMIN_ACCESS)),
        INPUT1_ACTIVE					(50, 	MAIN.language.getText(LanguageText.INPUT1_ACTIVE)),
        INPUT1_INACTIVE					(51, 	MAIN.language.getText(LanguageText.INPUT1_INACTIVE)),
        INPUT1_MALFUNCTION				(52, 	MAIN.language.getText(LanguageText.INPUT1_MALFUNCTION)),
        INPUT2_ACTIVE					(55, 	MAIN.language.getText(LanguageText.INPUT2_ACTIVE)),
        INPUT2_INACTIVE					(56, 	MAIN.language.getText(LanguageText.INPUT2_INACTIVE)),
        INPUT2_MALFUNCTION				(57, 	MAIN.language.getText(LanguageText.INPUT2_MALFUNCTION)),
        INPUT3_ACTIVE					(60, 	MAIN.language.getText(LanguageText.INPUT3_ACTIVE)),
        INPUT3_INACTIVE					(61, 	MAIN.language.getText(LanguageText.INPUT3_INACTIVE)),
        INPUT3_MALFUNCTION				(62, 	MAIN.language.getText(LanguageText.INPUT3_MALFUNCTION)),
        INPUT4_ACTIVE					(65, 	MAIN.language.getText(LanguageText.INPUT4_ACTIVE)),
        INPUT4_INACTIVE					(66, 	MAIN.language.getText(LanguageText.INPUT4_INACTIVE)),
        INPUT4_MALFUNCTION				(67, 	MAIN.language.getText(LanguageText.INPUT4_MALFUNCTION)),
        INPUT5_ACTIVE					(70, 	MAIN.language.getText(LanguageText.INPUT5_ACTIVE)),
        INPUT5_INACTIVE					(71, 	MAIN.language.getText(LanguageText.INPUT5_INACTIVE)),
        INPUT5_MALFUNCTION				(72, 	MAIN.language.getText(LanguageText.INPUT5_MALFUNCTION)),
        INPUT6_ACTIVE					(75, 	MAIN.language.getText(LanguageText.INPUT6_ACTIVE)),
        INPUT6_INACTIVE					(76, 	MAIN.language.getText(LanguageText.INPUT6_INACTIVE)),
        INPUT6_MALFUNCTION				(77, 	MAIN.language.getText(LanguageText.INPUT6_MALFUNCTION)),
        INPUT7_ACTIVE					(80, 	MAIN.language.getText(LanguageText.INPUT7_ACTIVE)),
        INPUT7_INACTIVE					(81, 	MAIN.language.getText(LanguageText.INPUT7_INACTIVE)),
        INPUT7_MALFUNCTION				(82, 	MAIN.language.getText(LanguageText.INPUT7_MALFUNCTION)),
        INPUT8_ACTIVE					(85, 	MAIN.language.getText(LanguageText.INPUT8_ACTIVE)),
        INPUT8_INACTIVE					(86, 	MAIN.language.getText(LanguageText.INPUT8_INACTIVE)),
        INPUT8_MALFUNCTION				(87, 	MAIN.language.getText(LanguageText.INPUT8_MALFUNCTION)),
        SYSTEM_DISARMED					(10, 	MAIN.language.getText(LanguageText.SYSTEM_DISARMED)),
        SYSTEM_ARMED					(12, 	MAIN.language.getText(LanguageText.SYSTEM_ARMED)),
        ARMING_MALFUNCTION				(14, 	MAIN.language.getText(LanguageText.ARMING_MALFUNCTION)),
        PERIODIC_TEST					(22, 	MAIN.language.getText(LanguageText.PERIODIC_TEST)),
        ALARM_ACTIVE					(30, 	MAIN.language.getText(LanguageText.ALARM_ACTIVE)),
        ALARM_INACTIVE					(31, 	MAIN.language.getText(LanguageText.ALARM_INACTIVE)),
        MAINS_FAILURE_ACTIVE			(42, 	MAIN.language.getText(LanguageText.MAINS_FAILURE_ACTIVE)),
        MAINS_FAILURE_INACTIVE			(43, 	MAIN.language.getText(LanguageText.MAINS_FAILURE_INACTIVE)),
        BATTERY_LOW_ACTIVE				(44, 	MAIN.language.getText(LanguageText.BATTERY_LOW_ACTIVE)),
        BATTERY_LOW_INACTIVE			(45, 	MAIN.language.getText(LanguageText.BATTERY_LOW_INACTIVE)),
        TAMPER_ACTIVE					(46, 	MAIN.language.getText(LanguageText.TAMPER_ACTIVE)),
        TAMPER_INACTIVE					(47, 	MAIN.language.getText(LanguageText.TAMPER_INACTIVE)),
        OUTPUT1_REMOTE_ACTIVE			(106, 	MAIN.language.getText(LanguageText.Zdalne_o1_on)),
        OUTPUT1_REMOTE_INACTIVE			(107, 	MAIN.language.getText(LanguageText.Zdalne_o1_off)),
        OUTPUT2_REMOTE_ACTIVE			(108, 	MAIN.language.getText(LanguageText.Zdalne_o2_on)),
        OUTPUT2_REMOTE_INACTIVE			(109, 	MAIN.language.getText(LanguageText.Zdalne_o2_off)),
        
        OUTPUT3_REMOTE_ACTIVE			(113, 	MAIN.language.getText(LanguageText.Zdalne_o3_on)),
        OUTPUT3_REMOTE_INACTIVE			(114, 	MAIN.language.getText(LanguageText.Zdalne_o3_off)),
        OUTPUT4_REMOTE_ACTIVE			(115, 	MAIN.language.getText(LanguageText.Zdalne_o4_on)),
        OUTPUT4_REMOTE_INACTIVE			(116, 	MAIN.language.getText(LanguageText.Zdalne_o4_off)),
        CONTACT_ID						(131, 	MAIN.language.getText(LanguageText.CONTACT_ID)),
        MALFUNCTION_END					(140, 	MAIN.language.getText(LanguageText.MALFUNCTION_END)),
        ALARM_Panic						(141, 	MAIN.language.getText(LanguageText.ALARM_Panic)),
        Remote_Activated				(102, 	MAIN.language.getText(LanguageText.Remote_Activated)),
        E_DialerLineFault				(144, 	MAIN.language.getText(LanguageText.E_DialerLineFault)),
        E_DialerLineReturn				(145, 	MAIN.language.getText(LanguageText.E_DialerLineReturn)),
        E_BatteryFailureActive			(110,	MAIN.language.getText(LanguageText.E_BatteryFailureActive)),
        E_BatteryFailureInactive		(111,	MAIN.language.getText(LanguageText.E_BatteryFailureInactive)),
        UPGRADE_FIRMWARE				(132, 	MAIN.language.getText(LanguageText.UPGRADE_FIRMWARE)),
        E_JammingDetected				(146, 	MAIN.language.getText(LanguageText.E_JammingDetected)),
        E_JammingStopped				(147, 	MAIN.language.getText(LanguageText.E_JammingStopped)),
        E_FireAlarm						(150, 	"Alarm przeciwpożarowy(M)"),
        E_StressAlarm					(149, 	"Alarm napadowy(M)"),
        E_MedicalAlarm					(148, 	"Alarm medyczny(M)"),
        E_KeyboardCode					(151, 	"Wprowadzono kod rozbr/uzbr(M)"),
        E_KeyboradForeceCode			(155, 	"Wprowadzono kod pod przymusem(M)"),
        E_KeyboardTamper				(157, 	"Sabotaż manipulatora(M)"),
        E_KeyboardTamperReturn			(158, 	"Powrót z sabotażu manipulatora(M)")    
        ;
        
        private int id;
        /**
         * Holds whatever text the constant was built with, either the looked-up translation or a
         * literal, whatever its name suggests.
         */
        private String polishName;
        
        /**
         * Enum constructors run once per constant during class initialization, so id and text are
         * fixed for the life of the program.
         */
        private DefaultEventsNames(int id, String polishName) {
            this.id = id;
            this.polishName = polishName;
        }
        
        /**
         * Scans all constants in declaration order and returns the text of the first whose id
         * matches. The ids in the table are all distinct, so at most one can match. For example 62
         * gives the INPUT3_MALFUNCTION text, while an id with no constant, such as 3, falls
         * through to the fixed fallback string.
         */
        public static String getNameFromId(int id) {
            for (DefaultEventsNames eventName : values()) {
                if (eventName.id == id) {
                    return eventName.polishName;
                }
            } return "NIEZNANE ZDARZENIE";
        }
    }
    
    /**
     * Arrays.asList gives fixed-size lists backed by arrays, so adding to or removing from them
     * throws UnsupportedOperationException. DEFA_CH is public, and every Event built here receives
     * this same list object as its first channel list.
     */
    public static final List<Channel> DEFA_CH = Arrays.asList(Channel.BASE_GPRS,Channel.BASE_SMS, Channel.USERG1_SMS, Channel.USERG2_SMS, Channel.USERG3_SMS);
    /**
     * Serves as the second channel list only in the five-code branch of __createDefaultEvents.
     */
    private static final List<Channel> GPRS_CH = Arrays.asList(Channel.BASE_GPRS);
    /**
     * Serves as the second channel list for every event in the regular and fifty-code paths.
     */
    private static final List<Channel> GPRS_OR_SMS_CH = Arrays.asList(Channel.BASE_GPRS,Channel.BASE_SMS);

    /**
     * Filled by createDevice and passed to the Device it builds; each call reassigns these fields
     * to new lists rather than clearing the old ones.
     */
    private List<Event> events = new ArrayList<Event>();
    private List<Param> params = new ArrayList<Param>();
    private List<Param> paramsRO = new ArrayList<Param>();
    
    /**
     * Builds a new ArrayList of new Param objects on each call, so a caller may add, remove or
     * change entries without affecting later calls. Entries keep the order listed. The extra
     * constructor arguments, such as numbers, edit types and size names like STR_DEV_NAME_LEN, go
     * to Param as they stand and are interpreted there.
     */
    public static List<Param> getParams() {
        List<Param> xparams = new ArrayList<>();
        // Copying the fixed-size Arrays.asList view into an ArrayList is what makes the returned
        // list resizable.
        xparams.addAll(Arrays.asList(
            new Param(".UndefinedParam"),
            new Param("deviceId", Param.Type.UINT32),
            new Param("deviceName", Param.Type.STRING, "STR_DEV_NAME_LEN"),
            new Param("!RtcSec", Param.Type.UINT32),
            new Param(".testTrigger", Param.Type.UINT32),
            new Param(".testParam", Param.Type.UINT32),
            new Param("adc.lvl.shortLo_mV", Param.Type.UINT16, 4000),
            new Param("adc.lvl.shortHi_mV", Param.Type.UINT16, 4000),
            new Param("adc.lvl.breakLo_mV", Param.Type.UINT16, 4000),
            new Param("adc.lvl.breakHi_mV", Param.Type.UINT16, 4000),
            new Param("adc.lvl.eolLo_mV", Param.Type.UINT16, 4000),
            new Param("adc.lvl.eolHi_mV", Param.Type.UINT16, 4000),
            new Param("adc.lvl.batLo_mV", Param.Type.UINT16, 15000),
            new Param("adc.lvl.batHi_mV", Param.Type.UINT16, 15000),
            new Param("adc.timedInputsSens_ds", Param.Type.UINT16, 1, 600, Param.EditType.div10),
            new Param("!adc.lvl.eolResistors_hW", Param.Type.UINT8, 100),
            new Param("sys.armingDelay_s", Param.Type.UINT16, 1, 600),
            new Param("sys.disarmingDelay_s", Param.Type.UINT16, 1, 600),
            new Param(".power.targetVdc_mV", Param.Type.UINT16, 12000, 14000),
            new Param("power.batTestPeriod_m", Param.Type.UINT16, 5, 24*60),
            new Param("power.maxCurrent_mA", Param.Type.UINT16, 250, 2000),
            new Param("power.noAccAlarmDelay_s", Param.Type.UINT16, Param.EditType.hms),
            new Param("power.accAlarmReturnDelay_s", Param.Type.UINT16, Param.EditType.hms),
            new Param("power.noAccRecordDelay_s", Param.Type.UINT16, Param.EditType.hms),
            new Param("power.accReturnRecordDelay_s", Param.Type.UINT16, Param.EditType.hms),
            new Param("adc.line[1].type", Param.Type.UINT8, 8),
            new Param("adc.line[7+1].type", Param.Type.UINT8, 6),
            new Param("adc.line[8].delay_ds", Param.Type.UINT32, Param.EditType.div10),
            new Param("output[2].type", Param.Type.UINT8, 11),
            new Param("output[2].duration_ms", Param.Type.UINT32, Param.EditType.div1000),
            new Param("power.ct[8].temp_dC", Param.Type.INT16, -500, 1500),
            new Param("power.ct[8].current_mA", Param.Type.UINT16, 250, 2000),
            new Param("power.ctCnt", Param.Type.UINT8, 8),
            new Param("sys.hiddenTestInterval_e", Param.Type.UINT8, 3),
            new Param("sys.testInterval_s", Param.Type.UINT32, 600000, Param.EditType.hms),
            new Param("pinCode", Param.Type.UINT32, Param.EditType.pinRed),
            new Param("modem.udpServer1IP", Param.Type.UINT32, Param.EditType.ip),
            new Param("modem.udpServer2IP", Param.Type.UINT32, Param.EditType.ip),
            new Param("modem.udpServer1Port", Param.Type.UINT16),
            new Param("modem.udpServer2Port", Param.Type.UINT16),
            new Param("modem.controlServerIP", Param.Type.UINT32, Param.EditType.ip),
            new Param("modem.controlServerPort", Param.Type.UINT16),
            new Param("modem.udpServer1Domain", Param.Type.STRING, "DOMAIN_ADDRESS_LEN"),
            new Param("modem.udpServer2Domain", Param.Type.STRING, "DOMAIN_ADDRESS_LEN"),
            new Param("modem.controlServerDomain", Param.Type.STRING, "DOMAIN_ADDRESS_LEN"),
            new Param("modem.phoneToGroupMap", Param.Type.UINT32),
            new Param("modem.reserved1", Param.Type.UINT32),
            new Param("modem.reserved2", Param.Type.UINT32),
            new Param("modem.ctrlTimeout_s", Param.Type.UINT16),
            new Param("modem.confCtrlTimeout_s", Param.Type.UINT16),
            new Param("modem.alarmSpamLimitValue_n", Param.Type.UINT8),
            new Param("modem.alarmSpamLimitWindow_m", Param.Type.UINT16),
            new Param("modem.alarmSpamLimitBlackout_m", Param.Type.UINT16),
            new Param("modem.alarmSpamLimitGlobal_n", Param.Type.UINT16),
            new Param("modem.smsSpamLimitValue_n", Param.Type.UINT8),
            new Param("modem.smsSpamLimitWindow_m", Param.Type.UINT16),
            new Param("modem.smsSpamLimitBlackout_m", Param.Type.UINT16),
            new Param("modem.smsSpamLimitGlobal_n", Param.Type.UINT16),
            new Param("modem.phoneId", Param.Type.STRING, "PHONE_NUMBER_BUF_SIZE"),
            new Param("modem.phoneSMS[2]", Param.Type.STRING, "PHONE_NUMBER_BUF_SIZE"),
            new Param("modem.phoneUser[10]", Param.Type.STRING, "PHONE_NUMBER_BUF_SIZE"),
            new Param("modem.phoneProg[3]", Param.Type.STRING, "PHONE_NUMBER_BUF_SIZE"),
            new Param("modem.apnName", Param.Type.STRING, "APN_STR_LEN"),
            new Param("modem.apnUser", Param.Type.STRING, "APN_STR_LEN"),
            new Param("modem.apnPwd", Param.Type.STRING, "APN_STR_LEN"),
            new Param(".modem.tmpcode", Param.Type.STRING, 8),
            new Param(".modem.command", Param.Type.UINT16),
            new Param("modem.retriesUDP", Param.Type.UINT8, 10),
            new Param("modem.retriesSMS", Param.Type.UINT8, 10),
            new Param("modem.controlConnectionRetry_s", Param.Type.UINT8, 10),
            new Param("modem.sendTimeout_x4s", Param.Type.UINT8, 10),
            new Param("modem.timeoutReturnToServer1_s", Param.Type.UINT8, 60),
            new Param("modem.timeoutUDPConfirm_s", Param.Type.UINT8, 60),
            new Param("modem.timeoutSMSConfirm_s", Param.Type.UINT8, 60),
            new Param("modem.timeoutReportGlobal_s", Param.Type.UINT16, 3600),
            new Param("modem.connectionTestInterval_s", Param.Type.UINT8, 60),
            new Param("clock.syncInterval_s", Param.Type.UINT32, 172800, Param.EditType.hms),
            new Param(".sys.debug.modem", Param.Type.UINT8),
            new Param(".sys.debug.com", Param.Type.UINT8),
            new Param(".sys.debug.power", Param.Type.UINT8),
            new Param(".sys.debug.term", Param.Type.UINT8),
            new Param(".sys.debug.params", Param.Type.UINT8),
            new Param(".sys.debug.temperature", Param.Type.UINT8),
            new Param(".sys.debug.reports", Param.Type.UINT8),
            new Param(".sys.debug.out", Param.Type.UINT8),
            new Param(".sys.debug.queue", Param.Type.UINT8),
            new Param("options.word", Param.Type.UINT32)
            ));		
        return xparams;
    }
    /**
     * Built the same way as getParams, as a fresh resizable list on every call. It stays separate
     * so createDevice can hand it to Device as its own argument.
     */
    public static List<Param> getParamsRO() {
        List<Param> xparamsRO = new ArrayList<>();
        xparamsRO.addAll(Arrays.asList(
                new Param("db.nextIdx", Param.Type.UINT32),
                new Param("db.freeRecord", Param.Type.UINT32, Param.EditType.hex32),
                new Param("db.start", Param.Type.UINT32, Param.EditType.hex32),
                new Param("db.end", Param.Type.UINT32, Param.EditType.hex32),
                new Param("sys.compilationDate", Param.Type.UINT32),
                new Param("sys.firmwareRevision", Param.Type.UINT32),
                new Param("adc.totalConversions", Param.Type.UINT32),
                new Param("sys.entryTrigTime_s", Param.Type.UINT32),
                new Param("sys.armingTrigTime_s", Param.Type.UINT32),
                new Param("!sys.armed"),
                new Param("!sys.arming"),
                new Param("!sys.entering"),
                new Param("adc.alarmLine[8].currCond.type", Param.Type.UINT8),
                new Param("adc.line[8].voltage_mV", Param.Type.UINT16),
                new Param("adc.alarmLine[8].reset_s", Param.Type.UINT32),
                new Param("adc.alarmLine[8].timeout_b", Param.Type.UINT8),
                new Param("!timer_s", Param.Type.UINT32),
                new Param("sys.GMTsync.offset_s", Param.Type.UINT32),
                new Param("modem.reg", Param.Type.UINT8),
                new Param("modem.csq", Param.Type.UINT8),
                new Param("modem.operator", Param.Type.UINT32),
                new Param("modem.imei", Param.Type.STRING),
                new Param("modem.state", Param.Type.UINT8),
                new Param("modem.com", Param.Type.UINT8),
                new Param("modem.step", Param.Type.UINT8),
                new Param("modem.retryCnt", Param.Type.UINT8),
                new Param("!modem.timestamp_s", Param.Type.UINT32),
                new Param("modem.delay_ms", Param.Type.UINT32),
                new Param("modem.timeout_ms", Param.Type.UINT32),
                new Param("modem.localIP", Param.Type.UINT32, Param.EditType.ip),
                new Param("modem.connection[3].ip", Param.Type.UINT32, Param.EditType.ip),
                new Param("modem.connection[3].port", Param.Type.UINT16),
                new Param("modem.connection[3].state", Param.Type.UINT8),
                new Param("modem.connection[3].attempt", Param.Type.UINT8),
                new Param("modem.connection[3].bitfields", Param.Type.UINT8),
                new Param("sys.longitude", Param.Type.UINT32),
                new Param("sys.latitude", Param.Type.UINT32),
                new Param("sys.lastHiddenTestTime_s", Param.Type.UINT32),
                new Param("sys.lastTestTime_s", Param.Type.UINT32),
                new Param("sys.GMTsync.timer_s", Param.Type.UINT32),
                new Param("sys.lastConnectionTestTime_s", Param.Type.UINT32),
                new Param("sys.lastReceptionTime_s", Param.Type.UINT32),
                new Param("sys.lastForcedResetTime_s", Param.Type.UINT32),
                new Param("sys.lastConnectedTime_s", Param.Type.UINT32),
                new Param("sys.lastDisconnectedTime_s", Param.Type.UINT32),
                new Param("sys.lastSMSSentTime_s", Param.Type.UINT32, Param.EditType.TimeDate0),
                new Param("sys.lastSMSReceivedTime_s", Param.Type.UINT32, Param.EditType.TimeDate0),
                new Param("sys.totalDisconnectedTime_s", Param.Type.UINT32),
                new Param("sys.totalConnectedTime_s", Param.Type.UINT32),
                new Param("sys.totalModemResets", Param.Type.UINT32),
                new Param("sys.totalBytesSent", Param.Type.UINT32),
                new Param("sys.totalBytesReceived", Param.Type.UINT32),
                new Param("sys.totalHiddenTestsSent", Param.Type.UINT32),
                new Param("sys.totalSMSSent", Param.Type.UINT32),
                new Param("sys.totalSMSReceived", Param.Type.UINT32),
                new Param("power.status", Param.Type.UINT16),
                new Param("power.batTestTime_s", Param.Type.UINT32),
                new Param("power.batVoltage_mV", Param.Type.UINT16),
                new Param("power.batCurrent_mA", Param.Type.UINT16),
                new Param("power.accFailTimeSec", Param.Type.INT32),
                new Param("power.accReturnTimeSec", Param.Type.INT32),
                new Param("power.voltage_mV", Param.Type.UINT16),
                new Param("power.current_mA", Param.Type.UINT16),
                new Param("power.dac", Param.Type.UINT16),
                new Param("power.currentLimit_mA", Param.Type.UINT16),
                new Param("power.temp[2]", Param.Type.INT32),
                new Param("sys.output[2].stateBits", Param.Type.UINT8),
                new Param("!sys.output[2].toggleTime_us", Param.Type.UINT32),
                new Param("!sys.alarm", Param.Type.UINT8)
        ));
        return xparamsRO;
    }
    
    /**
     * Replaces the empty lists set at field initialization; createDevice calls it before
     * constructing the Device so the Device receives filled lists.
     */
    private void defineParams() {
        params = getParams();
        paramsRO = getParamsRO();
    }
    
    /**
     * Delegates to the no-argument builder, so the result depends on the global flags in MAIN and
     * Settings at the moment of the call.
     */
    public static List<Event> createDefaultEvents(int fwVer) {
        return __createDefaultEvents();
    }
    
    /**
     * Copies the feature flags and firmware revision from MAIN and Settings into a new
     * EventParametersPack and builds from it. Both GENERATE_ flags are forced to false here, so
     * this path always yields the regular list, never the five-code or fifty-code variant.
     */
    public static List<Event> __createDefaultEvents() {
        EventParametersPack epp = new EventParametersPack();
        epp.isCA = MAIN.isCA;
        epp.hasDialer = MAIN.hasDialer;
        epp.isRF = MAIN.isRF;
        epp.hasAC = MAIN.hasAC;
        epp.hasManipulator = MAIN.hasManipulator;
        epp.isCR = MAIN.isCR;
        epp.version = Settings.swRev;
        epp.subvers = Settings.subRev;
        epp.GENERATE_5_EVENT_CODES = false;
        epp.GENERATE_50_EVENT_CODES = false;
        epp.hasOut3Out4 = MAIN.hasOut3Out4;
        epp.hasOnlyIn1Out1 = MAIN.hasOnlyIn1Out1;
        return __createDefaultEvents(epp);
    }
    
    /**
     * Assembles the event list in a fixed order, appending each group only when the matching flag
     * or version check in epp allows it. Each regular event pairs a numeric id with DEFA_CH,
     * GPRS_OR_SMS_CH and a two-element array of short code and display text. Most texts are read
     * from MAIN.language at call time. The regular ids all appear in DefaultEventsNames, so
     * getNameFromId can name them.
     */
    public static  List<Event> __createDefaultEvents(EventParametersPack epp) {
        // Short-circuit variant: returns only five events with literal texts and GPRS_CH as the
        // second list, ignoring every other flag in epp.
        if (epp.GENERATE_5_EVENT_CODES) {
            List<Event> events = new ArrayList<Event>();
            events.add(new Event(DefaultEventsNames.SYSTEM_RESET.id, DEFA_CH, GPRS_CH, new String[] {"RS", "Reset"}));
            events.add(new Event(DefaultEventsNames.CONFIGURATION_CHANGE.id, DEFA_CH, GPRS_CH, new String[] {"CF", "Zapis konfiguracji"}));
            events.add(new Event(DefaultEventsNames.ADMIN_ACCESS.id, DEFA_CH, GPRS_CH, new String[] {"AD", "Dostęp administracyjny"}));
            events.add(new Event(DefaultEventsNames.SYSTEM_DISARMED.id, DEFA_CH, GPRS_CH, new String[] {"RZ", "System rozbrojony"}));
            events.add(new Event(DefaultEventsNames.SYSTEM_ARMED.id, DEFA_CH, GPRS_CH, new String[] {"UZ", "System uzbrojony"}));
            return events;
        }
        
        // Regular path: the list grows in the order of the statements below, and callers such as
        // main see that order unchanged.
        List<Event> events = new ArrayList<Event>();
        
        // These ids are literals here. They match SYSTEM_RESET, CONFIGURATION_CHANGE and
        // ADMIN_ACCESS in DefaultEventsNames, and getNameFromId names them correctly only while
        // both sides agree.
        events.add(new Event(1, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"RS", MAIN.language.getText(LanguageText.SYSTEM_RESET)}));
        events.add(new Event(2, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"CF", MAIN.language.getText(LanguageText.CONFIGURATION_CHANGE)}));
        events.add(new Event(8, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"AD", MAIN.language.getText(LanguageText.ADMIN_ACCESS)}));
        // Arming events 10, 12 and 14 exist only when isCA is set. The same flag gates the alarm
        // pair below, the per-line C events and event 140.
        if (epp.isCA) {
            events.add(new Event(10, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"RZ", MAIN.language.getText(LanguageText.SYSTEM_DISARMED)}));
            events.add(new Event(12, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"UZ", MAIN.language.getText(LanguageText.SYSTEM_ARMED)}));
            events.add(new Event(14, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"US", MAIN.language.getText(LanguageText.ARMING_MALFUNCTION)}));
        }
        // Periodic test 22 is always present and sits between the CA-only arming and alarm groups.
        events.add(new Event(22, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"TO", MAIN.language.getText(LanguageText.PERIODIC_TEST)}));
        if (epp.isCA) {
            events.add(new Event(30, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"SA", MAIN.language.getText(LanguageText.ALARM_ACTIVE)}));
            events.add(new Event(31, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"SB", MAIN.language.getText(LanguageText.ALARM_INACTIVE)}));
        }
        // The mains, battery-low and tamper pairs, ids 42 to 47, are added for every flag
        // combination.
        events.add(new Event(42, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"AZ", MAIN.language.getText(LanguageText.MAINS_FAILURE_ACTIVE)}));
        events.add(new Event(43, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"PZ", MAIN.language.getText(LanguageText.MAINS_FAILURE_INACTIVE)}));
        events.add(new Event(44, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"A9", MAIN.language.getText(LanguageText.BATTERY_LOW_ACTIVE)}));
        events.add(new Event(45, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"B9", MAIN.language.getText(LanguageText.BATTERY_LOW_INACTIVE)}));
        events.add(new Event(46, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"CA", MAIN.language.getText(LanguageText.TAMPER_ACTIVE)}));
        events.add(new Event(47, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"CB", MAIN.language.getText(LanguageText.TAMPER_INACTIVE)}));
        
        // lineNum counts input lines from 1 and advances together with i in each loop header, so
        // codes and texts carry the line number while ids step by five per line.
        int lineNum = 1;
        // hasOnlyIn1Out1 is checked first and wins over hasDialer. The loop bound sets the line
        // count: i < 55 admits only i = 50 (one line), i < 70 admits 50, 55, 60 and 65 (four
        // lines), and i < 90 admits 50 to 85 (eight lines).
        if (epp.hasOnlyIn1Out1) {
            for (int i = 50; i < 55; i+=5, ++lineNum) {
                events.add(new Event(i, DEFA_CH, GPRS_OR_SMS_CH, new String[] {String.format("A%d", lineNum), MAIN.language.getText(LanguageText.Wejscie) + " " + String.format("%d", lineNum) + " " + MAIN.language.getText(LanguageText.aktywne)}));
                events.add(new Event(i+1, DEFA_CH, GPRS_OR_SMS_CH, new String[] {String.format("B%d", lineNum), MAIN.language.getText(LanguageText.Wejscie) + " " + String.format("%d", lineNum) + " " + MAIN.language.getText(LanguageText.nieaktywne)}));
                if (epp.isCA) {
                    events.add(new Event(i+2, DEFA_CH, GPRS_OR_SMS_CH, new String[] {String.format("C%d", lineNum), MAIN.language.getText(LanguageText.Wejscie) + " " + String.format("%d", lineNum) + " " + MAIN.language.getText(LanguageText.sabotaz)}));
                }
            }
        } else if (epp.hasDialer) {
            // Four lines when the dialer flag is set, with the same per-line pattern; the last
            // line uses ids 65 to 67.
            for (int i = 50; i < 70; i+=5, ++lineNum) {
                events.add(new Event(i, DEFA_CH, GPRS_OR_SMS_CH, new String[] {String.format("A%d", lineNum), MAIN.language.getText(LanguageText.Wejscie) + " " + String.format("%d", lineNum) + " " + MAIN.language.getText(LanguageText.aktywne)}));
                events.add(new Event(i+1, DEFA_CH, GPRS_OR_SMS_CH, new String[] {String.format("B%d", lineNum), MAIN.language.getText(LanguageText.Wejscie) + " " + String.format("%d", lineNum) + " " + MAIN.language.getText(LanguageText.nieaktywne)}));
                if (epp.isCA) {
                    events.add(new Event(i+2, DEFA_CH, GPRS_OR_SMS_CH, new String[] {String.format("C%d", lineNum), MAIN.language.getText(LanguageText.Wejscie) + " " + String.format("%d", lineNum) + " " + MAIN.language.getText(LanguageText.sabotaz)}));
                }
            }
        } else {
            // Eight lines, the default. The last line gets i = 85, ids 85 to 87 and codes A8, B8
            // and C8.
            for (int i = 50; i < 90; i+=5, ++lineNum) {
                events.add(new Event(i, DEFA_CH, GPRS_OR_SMS_CH, new String[] {String.format("A%d", lineNum), MAIN.language.getText(LanguageText.Wejscie) + " " + String.format("%d", lineNum) + " " + MAIN.language.getText(LanguageText.aktywne)}));
                events.add(new Event(i+1, DEFA_CH, GPRS_OR_SMS_CH, new String[] {String.format("B%d", lineNum), MAIN.language.getText(LanguageText.Wejscie) + " " + String.format("%d", lineNum) + " " + MAIN.language.getText(LanguageText.nieaktywne)}));
                if (epp.isCA) {
                    events.add(new Event(i+2, DEFA_CH, GPRS_OR_SMS_CH, new String[] {String.format("C%d", lineNum), MAIN.language.getText(LanguageText.Wejscie) + " " + String.format("%d", lineNum) + " " + MAIN.language.getText(LanguageText.sabotaz)}));
                }
            }
            
            
        }
        
        // Event 140 is added only with isCA, after all input line events.
        if (epp.isCA) {
            events.add(new Event(140, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"PS", MAIN.language.getText(LanguageText.MALFUNCTION_END)}));
        }

        // Event 131 needs hasDialer. The line-fault pair 144 and 145 also needs hasTipRingPort,
        // and because it is nested, that flag has no effect without the dialer flag.
        if (epp.hasDialer) {
            events.add(new Event(131,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"CI", MAIN.language.getText(LanguageText.CONTACT_ID)}));
            if (epp.hasTipRingPort) {
                events.add(new Event(144,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"AL", MAIN.language.getText(LanguageText.E_DialerLineFault)}));
                events.add(new Event(145,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"PL", MAIN.language.getText(LanguageText.E_DialerLineReturn)}));
            }
        }

        // Both events need isRF; event 102 uses the placeholder code -- like events 132 and 151
        // below.
        if (epp.isRF) {
            events.add(new Event(141,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"RP", 	MAIN.language.getText(LanguageText.ALARM_Panic)}));
            events.add(new Event(102,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"--", 	MAIN.language.getText(LanguageText.Remote_Activated)}));
        }
        
        // The battery failure pair 110 and 111 appears only with hasAC.
        if (epp.hasAC) {
            events.add(new Event(110,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"BF", MAIN.language.getText(LanguageText.E_BatteryFailureActive)}));
            events.add(new Event(111,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"BR", MAIN.language.getText(LanguageText.E_BatteryFailureInactive)}));
        }
        
        // Added for every flag combination and revision.
        events.add(new Event(132,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"--", 	MAIN.language.getText(LanguageText.UPGRADE_FIRMWARE)}));
        
        // Strict comparison: revision 218 gets no jamming events, while 219 and above get 146 and
        // 147.
        if (epp.version > 218) { 
            events.add(new Event(146,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"JD", MAIN.language.getText(LanguageText.E_JammingDetected)}));
            events.add(new Event(147,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"JS", MAIN.language.getText(LanguageText.E_JammingStopped)}));
        }

        // Needs both the manipulator flag and a revision of at least MAIN.ManipulatorSinceVer.
        // These seven events use literal texts rather than MAIN.language, so their text stays the
        // same whatever language is selected. They are added in the order 148, 150, 149, 151, 155,
        // 157, 158.
        if (epp.hasManipulator && epp.version >= MAIN.ManipulatorSinceVer) {
            events.add(new Event(148,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"AM", 	"Alarm medyczny"}));
            events.add(new Event(150,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"AP", 	"Alarm przeciwpożarowy"}));
            events.add(new Event(149,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"AN", 	"Alarm napadowy"}));
            events.add(new Event(151,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"--", 	"Wprowadzono kod rozbr/uzbr"}));
            events.add(new Event(155,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"WP", 	"Wprowadzono kod pod przymusem"}));
            events.add(new Event(157,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"BM", 	"Sabotaż manipulator"}));
            events.add(new Event(158,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"CM", 	"Powrót z sabotażu manipulatora"}));
        }
        
        // With hasOnlyIn1Out1, only the output 1 events 106 and 107 are added, whatever the
        // revision, and the else-if below is not evaluated.
        if (epp.hasOnlyIn1Out1) {
            events.add(new Event(106,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"O1", 	MAIN.language.getText(LanguageText.E_Zdalne_o1_on)}));
            events.add(new Event(107,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"F1", 	MAIN.language.getText(LanguageText.E_Zdalne_o1_off)}));
        } else if (epp.version == 266 && epp.subvers >= 0 || epp.version > 266) {
            events.add(new Event(106,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"O1", 	MAIN.language.getText(LanguageText.E_Zdalne_o1_on)}));
            events.add(new Event(107,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"F1", 	MAIN.language.getText(LanguageText.E_Zdalne_o1_off)}));
            events.add(new Event(108,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"O2", 	MAIN.language.getText(LanguageText.E_Zdalne_o2_on)}));
            events.add(new Event(109,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"F2", 	MAIN.language.getText(LanguageText.E_Zdalne_o2_off)}));
            // Outputs 3 and 4 are reachable only through the revision branch, never together with
            // hasOnlyIn1Out1.
            if (epp.hasOut3Out4) {
                events.add(new Event(113,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"O3", MAIN.language.getText(LanguageText.E_Zdalne_o3_on)}));
                events.add(new Event(114,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"F3", MAIN.language.getText(LanguageText.E_Zdalne_o3_off)}));
                events.add(new Event(115,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"O4", MAIN.language.getText(LanguageText.E_Zdalne_o4_on)}));
                events.add(new Event(116,DEFA_CH, GPRS_OR_SMS_CH, new String[] {"F4", MAIN.language.getText(LanguageText.E_Zdalne_o4_off)}));
            }
        }

        // Appends ten placeholder events with ids 141 through 150. Ids in this range may already
        // be in the list from the RF, jamming or manipulator blocks.
        if (epp.GENERATE_50_EVENT_CODES) {
            int num = 0;
            for (int i = 141; i <= 150; i++) {
                // num is read for the code and then post-incremented inside the text, so both
                // share one digit: id 141 gets X0 and xxx0, and id 150 gets X9 and xxx9.
                events.add(new Event(i, DEFA_CH, GPRS_OR_SMS_CH, new String[] {"X" + num, "xxx" + num++}));
            }
            return events;
        }

        // This return and the one in the fifty-code branch hand back the same accumulated list.
        return events;
    }
    
    /**
     * Fills the events field first and then both parameter fields, and passes them with the class
     * constants to a new Device. Calling it again reassigns the fields to new lists, so lists
     * already handed to an earlier Device are not modified.
     */
    public Device createDevice() {
        events = createDefaultEvents(9999);
        defineParams();
        return new Device(DEVICE_NAME, INPUT_LINES, OUTPUT_LINES, PWR_OUTPUT_LINES, events, params, paramsRO);
    }
    
    /**
     * Standalone generator: builds events from a hand-set flag pack and writes them as a
     * four-column table to a text file. MAIN.language is assigned first because both
     * DefaultEventsNames and __createDefaultEvents read it.
     */
    public static void main (String[] args) {
        MAIN.language = new LanguageClass("en");
        EventParametersPack epp = new EventParametersPack();
        epp.isCA = false;
        epp.hasDialer = false;
        epp.isRF = false;
        epp.hasAC = true;
        epp.hasManipulator = false;
        epp.isCR = false;
        // With isCA and hasDialer false there are no C events, arming, alarm, dialer or 140
        // events. hasAC adds 110 and 111, and revision 269 passes both the jamming check and the
        // revision test for remote output events.
        epp.version = 269;
        epp.subvers = 17;
        epp.GENERATE_5_EVENT_CODES = false;
        epp.GENERATE_50_EVENT_CODES = false;
        // GENERATE_5 and GENERATE_50 are both false, so the regular path is taken.
        List<Event> ev = __createDefaultEvents(epp);
        MultiTable mt = new MultiTable("#NORTHWIND STN-4G/ST-GNS-LTEvEC system key's events.");
        // Row 0 holds the four headers. row is bumped on the fourth cell of each row and col is
        // reset to 0 after it, so each event fills columns 0 to 3 of its own row.
        int col = 0, row = 0;
        mt.add(new Cell(row, col++, "Name"));
        mt.add(new Cell(row, col++, "System key"));
        mt.add(new Cell(row, col++, "Basic Code"));
        mt.add(new Cell(row++, col++, "Contact ID Code"));
        col = 0;
        for (Event ex : ev) {
            // Columns per event: its polishName, the key of its id, the text of its first code and
            // the frame from its getAcid() object.
            mt.add(new Cell(row, col++, ex.polishName));
            mt.add(new Cell(row, col++, ""+ex.id.key));
            mt.add(new Cell(row, col++, ex.codes[0].getStr()));
            mt.add(new Cell(row++, col++, ex.getAcid().getCidFrame()));
            col = 0;
        }
        // MultiTable.toString renders the whole table, which is passed with a fixed file name to
        // Uti.append2File.
        Uti.append2File("Northwind STN-4G ST-GNS-LTEvEC system events.txt ", mt.toString());
    }
}

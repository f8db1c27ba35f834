/*
 * Defines the table of device settings and status values. Each constant carries a numeric id, a
 * wire type, inclusive limits, a read-only flag and an edit format, and also holds its current
 * number, text, raw bytes and update time. Binary records are parsed by loadFromBites, which reads
 * a 16-bit id, finds the constant, requires the record's type byte to match the declared Type,
 * decodes the value, clamps it into min..max and keeps the record bytes. Type.encode does the
 * reverse for one value. User text enters through setValue(String), setNumParam or setStringParam,
 * which convert by editType and clamp, and valueToString renders values back in the same formats.
 * Values live on the enum constants themselves, so all callers share one copy per parameter;
 * getCurrentValues snapshots the writable ones and getMqttSettingsJson serializes the MQTT group.
 */
package rep;

import codes.BiteMatrix;

import ctrl.MAIN;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.omg.CORBA.IntHolder;

import util.Common;
import util.XPrintF;

/**
 * Writable settings are declared as (id, wire type, min, max[, edit type]). Read-only status
 * values are declared as (id, wire type, true[, edit type]) and take their limits from the Type.
 * Lookup goes through getFromId, which scans values() and returns the first constant with a
 * matching id, so each id must stay unique. Gaps in the numbering, such as 199 to 209 between
 * KEELOQ_REMOTE_6_NAME and PSWD_HASH_1, make getFromId and offset return UNDEFINED_PARAM.
 */
public enum Parameter {
    /*
     * EACH ENUM IS ASSIGNED NUMERIC ID (SEARCH PARAMETERS BY ID INSTEAD OF THE NAME)
     */

    // UNDEFINED
    UNDEFINED_PARAM(0, Type.UINT8, 0, 0xff), 

    // epu:param_dev_id
    DEVICE_ID(1, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_dev_name
    DEVICE_NAME(2, Type.STRING, 0, 20), 
    // epu:param_rtc_sec
    RTC_SEC(3, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_test_trig
    TEST_TRIGGER(4, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_test_param
    TEST_PARAM(5, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_adc2_clip_lo
    ADC_LVL_SHORT_LO_M_V(6, Type.UINT16, 0, 4000), 
    // epu:param_adc2_clip_hi
    ADC_LVL_EOL2_HI_M_V(7, Type.UINT16, 0, 4000), 
    // epu:param_adc2_eol_lo
    ADC_LVL_EOL2_LO_M_V(8, Type.UINT16, 0, 4000), 
    // epu:param_adc2_open_lo
    ADC_LVL_BREAK_HI_M_V(9, Type.UINT16, 0, 4000), 
    // epu:param_adc1_clip_lo
    ADC_LVL_EOL1_LO_M_V(10, Type.UINT16, 0, 4000), 
    // epu:param_adc1_clip_hi
    ADC_LVL_EOL1_HI_M_V(11, Type.UINT16, 0, 4000), 
    // epu:param_adc30_clip_lo
    ADC_LVL_BAT_LO_M_V(12, Type.UINT16, 0, 15003), // BATTERY
    // epu:param_adc30_clip_hi
    ADC_LVL_BAT_HI_M_V(13, Type.UINT16, 0, 15000), // BATTERY

    // epu:param_sample_ms
    ADC_TIMED_INPUTS_SENS_DS(14, Type.UINT16, 1, 30000, EditType.div100), 
    // epu:param_adc12_rsum_thresh
    ADC_LVL_EOL_RESISTORS_H_W(15, Type.UINT8, 0, 100), 
    // epu:param_arming_delay_s
    SYS_ARMING_DELAY_S(16, Type.UINT16, 1, 600), 
    // epu:param_disarming_delay_s
    SYS_DISARMING_DELAY_S(17, Type.UINT16, 1, 600), 

    // epu:param_vdc_target
    POWER_TARGET_VDC_M_V(18, Type.UINT16, 11500 - 1, 14000), 
    // epu:param_bat_test_min
    POWER_BAT_TEST_PERIOD_M(19, Type.UINT16, 0, Short.MAX_VALUE * 2 + 1), 
    // epu:param_i_thresh
    POWER_MAX_CURRENT_M_A(20, Type.UINT16, 250, 2000), 
    // epu:param_pwr_alarm_delay_s
    POWER_NO_ACC_ALARM_DELAY_S(21, Type.UINT16, 0, 4 * 60 * 60), 

    /**
     * With EditType.hms the value is whole seconds: valueToString renders it with Common.hmsFormat
     * and setValue(String) reads it with Common.parseHMS. The 0..65535 limits apply when the value
     * is decoded by loadFromBites.
     */
    POWER_ACC_ALARM_RETURN_DELAY_S(22, Type.UINT16, 0, Parameter.INT16_U_MAX, EditType.hms), // HMS, epu:param_pwr_alarm_reset_delay_s
    /**
     * Same seconds-based hms handling and 0..65535 limits as the entry above, under its own id.
     */
    POWER_NO_ACC_RECORD_DELAY_S(23, Type.UINT16, 0, Parameter.INT16_U_MAX, EditType.hms), // HMS, epu:param_pwr_rec_delay_s
    /**
     * Third of the hms delay settings; like the two above it is a UINT16, so the stored record
     * carries two value bytes.
     */
    POWER_ACC_RETURN_RECORD_DELAY_S(24, Type.UINT16, 0, Parameter.INT16_U_MAX, EditType.hms), // HMS, epu:param_pwr_rec_reset_delay_s
    // epu:param_in0_type
    ADC_LINE_0_TYPE(25, Type.UINT8, 0, 1500), // epe:ENUM-ADC_LINE_TYPES, epe:App::adcLineMap, epe : UINT8
    // epu:param_in1_type
    ADC_LINE_1_TYPE(26, Type.UINT8, 0, 1500), // epe:ENUM-ADC_LINE_TYPES, epe:App::adcLineMap, epe : UINT8
    // epu:param_in2_type
    ADC_LINE_2_TYPE(27, Type.UINT8, 0, 1500), // epe:ENUM-ADC_LINE_TYPES, epe:App::adcLineMap, epe : UINT8
    // epu:param_in3_type
    ADC_LINE_3_TYPE(28, Type.UINT8, 0, 1500), // epe:ENUM-ADC_LINE_TYPES, epe:App::adcLineMap, epe : UINT8
    // epu:param_in4_type
    ADC_LINE_4_TYPE(29, Type.UINT8, 0, 1500), // epe:ENUM-ADC_LINE_TYPES, epe:App::adcLineMap, epe : UINT8
    // epu:param_in5_type
    ADC_LINE_5_TYPE(30, Type.UINT8, 0, 1500), // epe:ENUM-ADC_LINE_TYPES, epe:App::adcLineMap, epe : UINT8
    // epu:param_in6_type
    ADC_LINE_6_TYPE(31, Type.UINT8, 0, 1500), // epe:ENUM-ADC_LINE_TYPES, epe:App::adcLineMap, epe : UINT8
    // epu:param_in7_type
    ADC_LINE_7_TYPE(32, Type.UINT8, 0, 1500), // epe:ENUM-ADC_LINE_TYPES, epe:App::adcLineMap, epe : UINT8
    // epu:param_in0_delay_ms
    ADC_LINE_0_DELAY_DS(33, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.div100), 
    // epu:param_in1_delay_ms
    ADC_LINE_1_DELAY_DS(34, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.div100), 
    // epu:param_in2_delay_ms
    ADC_LINE_2_DELAY_DS(35, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.div100), 
    // epu:param_in3_delay_ms
    ADC_LINE_3_DELAY_DS(36, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.div100), 
    // epu:param_in4_delay_ms
    ADC_LINE_4_DELAY_DS(37, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.div100), 
    // epu:param_in5_delay_ms
    ADC_LINE_5_DELAY_DS(38, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.div100), 
    // epu:param_in6_delay_ms
    ADC_LINE_6_DELAY_DS(39, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.div100), 
    // epu:param_in7_delay_ms
    ADC_LINE_7_DELAY_DS(40, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.div100), 

    /**
     * Output type settings accept only 0..25, although a UINT8 could carry 255; loadFromBites
     * replaces a decoded 30 with 25.
     */
    OUTPUT_0_TYPE(41, Type.UINT8, 0, 25), 
    OUTPUT_1_TYPE(42, Type.UINT8, 0, 25), 
    // epu:param_out0_duration_ms
    OUTPUT_0_DURATION_MS(43, Type.UINT32, 1, 60 * 1000 * 3, EditType.div1000), 
    // epu:param_out1_duration_ms
    OUTPUT_1_DURATION_MS(44, Type.UINT32, 1, 60 * 1000 * 3, EditType.div1000), 
    // epu:param_co_0
    POWER_CT_0_TEMP_D_C(45, Type.INT16, -500, 1500), 
    // epu:param_co_1
    POWER_CT_1_TEMP_D_C(46, Type.INT16, -500, 1500), 
    // epu:param_co_2
    POWER_CT_2_TEMP_D_C(47, Type.INT16, -500, 1500), 
    // epu:param_co_3
    POWER_CT_3_TEMP_D_C(48, Type.INT16, -500, 1500), 
    // epu:param_co_4
    POWER_CT_4_TEMP_D_C(49, Type.INT16, -500, 1500), 
    // epu:param_co_5
    POWER_CT_5_TEMP_D_C(50, Type.INT16, -500, 1500), 
    // epu:param_co_6
    POWER_CT_6_TEMP_D_C(51, Type.INT16, -500, 1500), 
    // epu:param_co_7
    POWER_CT_7_TEMP_D_C(52, Type.INT16, -500, 1500), 
    // epu:param_i_ct_0
    POWER_CT_0_CURRENT_M_A(53, Type.UINT16, 250, 2000), 
    // epu:param_i_ct_1
    POWER_CT_1_CURRENT_M_A(54, Type.UINT16, 250, 2000), 
    // epu:param_i_ct_2
    POWER_CT_2_CURRENT_M_A(55, Type.UINT16, 250, 2000), 
    // epu:param_i_ct_3
    POWER_CT_3_CURRENT_M_A(56, Type.UINT16, 250, 2000), 
    // epu:param_i_ct_4
    POWER_CT_4_CURRENT_M_A(57, Type.UINT16, 250, 2000), 
    // epu:param_i_ct_5
    POWER_CT_5_CURRENT_M_A(58, Type.UINT16, 250, 2000), 
    // epu:param_i_ct_6
    POWER_CT_6_CURRENT_M_A(59, Type.UINT16, 250, 2000), 
    // epu:param_i_ct_7
    POWER_CT_7_CURRENT_M_A(60, Type.UINT16, 250, 2000), 
    // epu:param_in_cnt
    POWER_CT_CNT(61, Type.UINT8, 0, 8), 
    // epe:TmrIntervalUnit, epe:App::TIMER_INTERVAL_UNIT_MAP, epe:enum
    // epu:param_hidden_test // epu:param_hidden_test_int
    SYS_HIDDEN_TEST_INTERVAL_E(62, Type.UINT8, 0, 3), 
    // epu:param_test_int
    SYS_TEST_INTERVAL_S(63, Type.UINT32, 0, 60 * 10 * 1000), 
    // epu:param_pin
    PIN_CODE(64, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.pinRed), 

    // epu:param_ip1
    MODEM_UDP_SERVER_1_IP(65, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.ip), 
    // epu:param_ip2
    MODEM_UDP_SERVER_2_IP(66, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.ip), 
    // epu:param_port1
    MODEM_UDP_SERVER_1_PORT(67, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_port2
    MODEM_UDP_SERVER_2_PORT(68, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_ip_server
    MODEM_CONTROL_SERVER_IP(69, Type.UINT32, 0, Parameter.INT32_U_MAX, EditType.ip), 
    // epu:param_port_server
    MODEM_CONTROL_SERVER_PORT(70, Type.UINT16, 0, Parameter.INT16_U_MAX), 

    // epu:param_domain1
    MODEM_UDP_SERVER_1_DOMAIN(71, Type.STRING, 0, 40), 
    // epu:param_domain2
    MODEM_UDP_SERVER_2_DOMAIN(72, Type.STRING, 0, 40), 
    // epu:param_domain_server
    MODEM_CONTROL_SERVER_DOMAIN(73, Type.STRING, 0, 40), 

    // epu:param_down_addr_modem
    MODEM_PHONE_TO_GROUP_MAP(74, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_apn_cnt
    MODEM_RESERVED_1(75, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_apn_cnt
    MODEM_RESERVED_2(76, Type.UINT32, 0, Parameter.INT32_U_MAX), 

    // epu:param_srv_timeout_delta
    MODEM_CTRL_TIMEOUT_S(77, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_srv_conf_delay
    MODEM_CONF_CTRL_TIMEOUT_S(78, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_alarm_spam_limit_cnt
    MODEM_ALARM_SPAM_LIMIT_VALUE_N(79, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_alarm_spam_limit_freq
    MODEM_ALARM_SPAM_LIMIT_WINDOW_M(80, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_alarm_spam_limit_ban_delay_min
    MODEM_ALARM_SPAM_LIMIT_BLACKOUT_M(81, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_alarm_spam_limit_global_perh
    MODEM_ALARM_SPAM_LIMIT_GLOBAL_N(82, Type.UINT16, 0, Parameter.INT16_U_MAX), 

    // epu:param_sms_spam_limit_cnt
    MODEM_SMS_SPAM_LIMIT_VALUE_N(83, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_sms_spam_limit_freq
    MODEM_SMS_SPAM_LIMIT_WINDOW_M(84, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_sms_spam_limit_ban_delay_min
    MODEM_SMS_SPAM_LIMIT_BLACKOUT_M(85, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_sms_spam_limit_global_perh
    MODEM_SMS_SPAM_LIMIT_GLOBAL_N(86, Type.UINT16, 0, Parameter.INT16_U_MAX), 

    // epu:param_phone_ack
    MODEM_PHONE_ID(87, Type.STRING, 0, 15), 

    // epu:param_phone_user
    MODEM_PHONE_SMS_0(88, Type.STRING, 0, 15), 
    // epu:param_phone_user
    MODEM_PHONE_SMS_1(89, Type.STRING, 0, 15), 

    // epu:param_phone_remote
    MODEM_PHONE_USER_0(90, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_USER_1(91, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_USER_2(92, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_USER_3(93, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_USER_4(94, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_USER_5(95, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_USER_6(96, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_USER_7(97, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_USER_8(98, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_USER_9(99, Type.STRING, 0, 15), 

    // epu:param_phone_remote
    MODEM_PHONE_PROG_0(100, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_PROG_1(101, Type.STRING, 0, 15), 
    // epu:param_phone_remote
    MODEM_PHONE_PROG_2(102, Type.STRING, 0, 15), 

    // epu:param_apn_name
    MODEM_APN_NAME(103, Type.STRING, 0, 20), 
    // epu:param_apn_usr
    MODEM_APN_USER(104, Type.STRING, 0, 20), 
    // epu:param_apn_pwd
    MODEM_APN_PWD(105, Type.STRING, 0, 20), 
    // epu:param_apn_tmpcode
    MODEM_TMPCODE(106, Type.STRING, 0, 8), 

    // epu:param_modem_cmd
    MODEM_COMMAND(107, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_cnt_udp
    MODEM_RETRIES_UDP(108, Type.UINT8, 0, 10), 
    // epu:param_cnt_sms
    MODEM_RETRIES_SMS(109, Type.UINT8, 0, 10), 
    // epu:param_srv_recon
    MODEM_CONTROL_CONNECTION_RETRY_S(110, Type.UINT8, 0, 10), 
    // epu:param_modem_snd_x
    MODEM_SEND_TIMEOUT_X_4S(111, Type.UINT8, 0, 10), 
    // epu:param_timeout_return_to_server
    MODEM_TIMEOUT_RETURN_TO_SERVER_1_MIN(112, Type.UINT8, true), 
    // epu:param_timeout_udpconfirm
    MODEM_TIMEOUT_UDPCONFIRM_S(113, Type.UINT8, 1, 60), 
    // epu:param_timeout_smsconfirm
    MODEM_TIMEOUT_SMSCONFIRM_S(114, Type.UINT8, 0, 60), 
    // epu:param_timeout_report
    MODEM_TIMEOUT_REPORT_GLOBAL_S(115, Type.UINT16, true), 
    // epu:param_srv_check_delay_30_sec
    MODEM_CONNECTION_TEST_INTERVAL_S(116, Type.UINT8, 0, 60), 
    /**
     * Seconds in a UINT32 with an upper limit of 60*60*48 = 172800, shown and entered in hms form.
     */
    CLOCK_SYNC_INTERVAL_S(117, Type.UINT32, 0, 60 * 60 * 48, EditType.hms), // HMS, param_srv_sync_offset
    // epu:param_dbg_netw
    SYS_DEBUG_MODEM(118, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_dbg_com
    SYS_DEBUG_COM(119, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_dbg_power
    SYS_DEBUG_POWER(120, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_dbg_term
    SYS_DEBUG_TERM(121, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_dbg_param
    SYS_DEBUG_PARAMS(122, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_dbg_temperature
    SYS_DEBUG_TEMPERATURE(123, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_dbg_reports
    SYS_DEBUG_REPORTS(124, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_dbg_out
    SYS_DEBUG_OUT(125, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_dbg_queue
    SYS_DEBUG_QUEUE(126, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_options_word
    OPTIONS_WORD(127, Type.UINT32, 0, Parameter.INT32_U_MAX), 


    // epu:param_kl
    KEELOQ_REMOTE_CNT(128, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    
    // epu:param_kl_0
    KEELOQ_REMOTE_0_ENABLED(129, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_1
    KEELOQ_REMOTE_1_ENABLED(130, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_2
    KEELOQ_REMOTE_2_ENABLED(131, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_3
    KEELOQ_REMOTE_3_ENABLED(132, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_4
    KEELOQ_REMOTE_4_ENABLED(133, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_5
    KEELOQ_REMOTE_5_ENABLED(134, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_6
    KEELOQ_REMOTE_6_ENABLED(135, Type.UINT8, 0, Parameter.INT08_U_MAX), 

    // epu:param_kl_0_fun_0
    KEELOQ_REMOTE_0_FUN_0(136, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_1_fun_0
    KEELOQ_REMOTE_1_FUN_0(137, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_2_fun_0
    KEELOQ_REMOTE_2_FUN_0(138, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_3_fun_0
    KEELOQ_REMOTE_3_FUN_0(139, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_4_fun_0
    KEELOQ_REMOTE_4_FUN_0(140, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_5_fun_0
    KEELOQ_REMOTE_5_FUN_0(141, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_6_fun_0
    KEELOQ_REMOTE_6_FUN_0(142, Type.UINT8, 0, Parameter.INT08_U_MAX), 

    // epu:param_kl_0_fun_1
    KEELOQ_REMOTE_0_FUN_1(143, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_1_fun_1
    KEELOQ_REMOTE_1_FUN_1(144, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_2_fun_1
    KEELOQ_REMOTE_2_FUN_1(145, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_3_fun_1
    KEELOQ_REMOTE_3_FUN_1(146, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_4_fun_1
    KEELOQ_REMOTE_4_FUN_1(147, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_5_fun_1
    KEELOQ_REMOTE_5_FUN_1(148, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_6_fun_1
    KEELOQ_REMOTE_6_FUN_1(149, Type.UINT8, 0, Parameter.INT08_U_MAX), 

    // epu:param_kl_0_fun_2
    KEELOQ_REMOTE_0_FUN_2(150, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_1_fun_2
    KEELOQ_REMOTE_1_FUN_2(151, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_2_fun_2
    KEELOQ_REMOTE_2_FUN_2(152, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_3_fun_2
    KEELOQ_REMOTE_3_FUN_2(153, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_4_fun_2
    KEELOQ_REMOTE_4_FUN_2(154, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_5_fun_2
    KEELOQ_REMOTE_5_FUN_2(155, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_6_fun_2
    KEELOQ_REMOTE_6_FUN_2(156, Type.UINT8, 0, Parameter.INT08_U_MAX), 

    // epu:param_kl_0_fun_3
    KEELOQ_REMOTE_0_FUN_3(157, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_1_fun_3
    KEELOQ_REMOTE_1_FUN_3(158, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_2_fun_3
    KEELOQ_REMOTE_2_FUN_3(159, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_3_fun_3
    KEELOQ_REMOTE_3_FUN_3(160, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_4_fun_3
    KEELOQ_REMOTE_4_FUN_3(161, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_5_fun_3
    KEELOQ_REMOTE_5_FUN_3(162, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_kl_6_fun_3
    KEELOQ_REMOTE_6_FUN_3(163, Type.UINT8, 0, Parameter.INT08_U_MAX), 

    // epu:param_kl_0_serial
    KEELOQ_REMOTE_0_SERIAL_NO(164, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_1_serial
    KEELOQ_REMOTE_1_SERIAL_NO(165, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_2_serial
    KEELOQ_REMOTE_2_SERIAL_NO(166, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_3_serial
    KEELOQ_REMOTE_3_SERIAL_NO(167, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_4_serial
    KEELOQ_REMOTE_4_SERIAL_NO(168, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_5_serial
    KEELOQ_REMOTE_5_SERIAL_NO(169, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_6_serial
    KEELOQ_REMOTE_6_SERIAL_NO(170, Type.UINT32, 0, Parameter.INT32_U_MAX), 

    // epu:param_kl_0_ch_h
    KEELOQ_REMOTE_0_CODE_H(171, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_1_ch_h
    KEELOQ_REMOTE_1_CODE_H(172, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_2_ch_h
    KEELOQ_REMOTE_2_CODE_H(173, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_3_ch_h
    KEELOQ_REMOTE_3_CODE_H(174, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_4_ch_h
    KEELOQ_REMOTE_4_CODE_H(175, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_5_ch_h
    KEELOQ_REMOTE_5_CODE_H(176, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_6_ch_h
    KEELOQ_REMOTE_6_CODE_H(177, Type.UINT32, 0, Parameter.INT32_U_MAX), 

    // epu:param_kl_0_ch_l
    KEELOQ_REMOTE_0_CODE_L(178, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_1_ch_l
    KEELOQ_REMOTE_1_CODE_L(179, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_2_ch_l
    KEELOQ_REMOTE_2_CODE_L(180, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_3_ch_l
    KEELOQ_REMOTE_3_CODE_L(181, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_4_ch_l
    KEELOQ_REMOTE_4_CODE_L(182, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_5_ch_l
    KEELOQ_REMOTE_5_CODE_L(183, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_6_ch_l
    KEELOQ_REMOTE_6_CODE_L(184, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    
    // epu:param_kl_0_lastuse
    KEELOQ_REMOTE_0_LEARN_TIME(185, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_1_lastuse
    KEELOQ_REMOTE_1_LEARN_TIME(186, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_2_lastuse
    KEELOQ_REMOTE_2_LEARN_TIME(187, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_3_lastuse
    KEELOQ_REMOTE_3_LEARN_TIME(188, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_4_lastuse
    KEELOQ_REMOTE_4_LEARN_TIME(189, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_5_lastuse
    KEELOQ_REMOTE_5_LEARN_TIME(190, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    // epu:param_kl_6_lastuse
    KEELOQ_REMOTE_6_LEARN_TIME(191, Type.UINT32, 0, Parameter.INT32_U_MAX), 

    // epu:param_kl_0_name
    KEELOQ_REMOTE_0_NAME(192, Type.STRING, 0, 20), 
    // epu:param_kl_1_name
    KEELOQ_REMOTE_1_NAME(193, Type.STRING, 0, 20), 
    // epu:param_kl_2_name
    KEELOQ_REMOTE_2_NAME(194, Type.STRING, 0, 20), 
    // epu:param_kl_3_name
    KEELOQ_REMOTE_3_NAME(195, Type.STRING, 0, 20), 
    // epu:param_kl_4_name
    KEELOQ_REMOTE_4_NAME(196, Type.STRING, 0, 20), 
    // epu:param_kl_5_name
    KEELOQ_REMOTE_5_NAME(197, Type.STRING, 0, 20), 
    // epu:param_kl_6_name
    KEELOQ_REMOTE_6_NAME(198, Type.STRING, 0, 20), 

    // epu:param_pwd_user1
    PSWD_HASH_1(210, Type.STRING, 0, 32), 

    // epu:param_blocked1_out0 // epu:param_blocked1_out1  // epu:param_blocked1_out2 // epu:param_blocked1_out3 // epu:param_blocked1_out4 // epu:param_blocked1_out5 // epu:param_blocked1_out6 // epu:param_blocked1_out7
    BLOCKED_LINES(211, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_quiet_out0 // epu:param_quiet_out1  // epu:param_quiet_out2 // epu:param_quiet_out3 // epu:param_quiet_out4 // epu:param_quiet_out5 // epu:param_quiet_out6 // epu:param_quiet_out7
    QUIET_LINES(212, Type.UINT8, 0, Parameter.INT08_U_MAX), 

    // epu:param_bat_alarm_int
    BATTERY_ALARM_INTERVAL(213, Type.UINT16, 1, 24 * 60), 

    // epu:param_line1_clip
    LINE1_CLIP_BLOCKING(214, Type.UINT8, 0, 1), 
    // epu:param_line2_clip
    LINE2_CLIP_BLOCKING(215, Type.UINT8, 0, 1), 

    // epu:param_pwr_alarm_delay_bat_low_min
    POWER_LOW_BAT_ALARM_DELAY(216, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    
    // epu:param_modem_nonconnectivity_malf_on
    MODEM_NONCON_MALF_ON_DELAY(217, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    
    // epu:param_my_number_mask // epu:param_my_number_dtmf // epu:param_my_number_alert
    MY_NUMBER_SETTINGS(219, Type.UINT8, 0, Parameter.INT08_U_MAX), 

    // epu:param_partition_mask_0
    CLIENTACCESS(220, Type.UINT16, 0, Parameter.INT16_U_MAX), //16 bites

    // epu:param_history_clean
    OUTDATED_EVENTS(221, Type.UINT16, 1, Parameter.INT16_U_MAX), 
    
    // epu:param_dev_type
    DEVICE_TYPE(222, Type.UINT32, 0, Parameter.INT32_U_MAX), 
    
    // epu:param_out0_impulse_on // epu:param_out1_impulse_on // epu:param_out0_impulse_off // epu:param_out1_impulse_off
    OUT_IMPULSDURATION1(223, Type.UINT8, 1, Parameter.INT08_U_MAX), 
    /**
     * The off-duration shares the minimum of 1 with OUT_IMPULSDURATION1, so a decoded 0, or an
     * entered "0" routed through setNumParam, is stored as 1.
     */
    OUT_IMPULSOFFDURATION1(224, Type.UINT8, 1, Parameter.INT08_U_MAX), 

    // epu:param_out0_impulse_on // epu:param_out1_impulse_on // epu:param_out0_impulse_off // epu:param_out1_impulse_off
    OUT_IMPULSDURATION2(225, Type.UINT8, 1, Parameter.INT08_U_MAX), 
    /**
     * Same 1..255 limits as the first output's on and off durations, under ids 225 and 226.
     */
    OUT_IMPULSOFFDURATION2(226, Type.UINT8, 1, Parameter.INT08_U_MAX), 
    
    // epu:param_event_input_reset
    EVENT_ON_RESET_LINE(227, Type.UINT8, 0, Parameter.INT08_U_MAX), // 0 -none 1-line1 2-line2 3-both
    // epu:param_blocked2_out0 // epu:param_blocked2_out1  // epu:param_blocked2_out2 // epu:param_blocked2_out3 // epu:param_blocked2_out4 // epu:param_blocked2_out5 // epu:param_blocked2_out6 // epu:param_blocked2_out7
    BLOCKED_LINES2(228, Type.UINT16, 0, Parameter.INT16_U_MAX), 

    //0--no reset, 1--reset to 00, 2--reset to null
    SYS_TEST_SIGNALINFO(229, Type.UINT8, 0, 3), 

    // epu:param_powerup_dial_telephone_line_state
    P_POWERUP(230, Type.UINT8, 0, Parameter.INT08_U_MAX), //0-not send, 1 - set mixed state, 2 - set alarm state, 3-set static state, 4 - charge Battery

    // epu:param_ext_tests
    P_EXTTESTS(231, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_jamming
    P_JAMMING(232, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_key_sn_low
    P_KEY_SN(233, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_key_enable
    P_KEY_ENABLE(234, Type.UINT8, 0, Parameter.INT08_U_MAX), 

    // epu:param_key_users
    P_KEY_USERS(235, Type.UINT8, 0, Parameter.INT08_U_MAX), // (8 bites, 8 users)
    // epu:param_key_config
    P_KEY_CFG(236, Type.UINT16, 0, Parameter.INT16_U_MAX), // (16 bites)

    // epu:param_mserverback
    P_MSERVERBACK(237, Type.UINT8, 0, Parameter.INT08_U_MAX),//hide protcol errors
    // epu:param_modem_udp_tcp
    P_MODEM_UDP_TCP(238, Type.UINT8, 0, 0x01), //udp 0 / tcp 1
    //sia protocol
    // epu:param_sia_rxper
    P_SIA_RCVR(239, Type.STRING, 0, 6), //6 character long str for this field labeled with indices prY
    // epu:param_sia_txper
    P_SIA_PREF(240, Type.STRING, 0, 6), //6 character long str for this field labeled with indices prY
    // epu:param_sia_accn
    P_SIA_ACCT(241, Type.STRING, 0, 16), //16 character long str for this field labled with indices prX

    // epu:param_sia_is_enabled_encryption_flag
    P_SIA_ENCRYPTIONFLAG(242, Type.UINT8, 0, 0x01),//128 or 256 key encryption disable - 0 default, enable 1

    // epu:param_sia_en_key_sn_high
    P_SIA_ENCRYPTIONKEY128(243, Type.STRING, 0, 64),

    // epu:param_sia_128_or_256_flag
    P_SIA_128OR256FLAG(244, Type.UINT8, 0, 0x01),

    // epu:param_modem_menu_access_enable_flag
    P_PNMODE_ENABLE_FLAG(245, Type.UINT8, 0,0x01), 
    // epu:param_modem_force_tcp_on_error_flag
    P_MODEM_FORCE_TCP_ON_UDP_FLAG(246, Type.UINT8, 0,0x01), 
    // epu:param_convention_of_hidden_test
    P_CONVENTION_OF_HIDDEN_TEST(247, Type.UINT8, 0, Parameter.INT08_U_MAX), 
    // epu:param_siacid_home
    P_SIA_ACCT_CID(248, Type.STRING, 0,4), 

    // epu:param_sia_prefx
    P_SIA_PREFX_ACCT_CID(249, Type.STRING, 0,0x02), 

    
    // epu:param_tel_dial1_mask
    DIAL_ENABLE_NUM1(300, Type.UINT8, 0, 0x01), 
    // epu:param_tel_dial2_mask
    DIAL_ENABLE_NUM2(301, Type.UINT8, 0, 0x01), 
    // epu:param_tel_dial_retry
    DIAL_CONFIRMATION_FROM_STATION(302, Type.UINT8, 0, 0x01), 

    // epu:param_tel_phone1
    DIAL_NUM1(303, Type.STRING, 0,14), 
    // epu:param_tel_phone2
    DIAL_NUM2(304, Type.STRING, 0,14), 
    // epu:param_tel_dial_fsk
    DIAL_ACTIVE_FILT(305, Type.UINT8, 0,0x01),//0 - not active, 1 - active 
    // epu:param_tel_pulse_min
    DIAL_MIN_TIME_CODE(306, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_tel_pulse_max
    DIAL_MAX_TIME_CODE(307, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_tel_pulse_pause
    DIAL_TIMEOUT_TO_RESET_PROTOCOL(308, Type.UINT16, 0, Parameter.INT16_U_MAX),
    // epu:param_tel_delay_line_fault
    DIAL_TIMEOUT_LINE_FAULT(309, Type.UINT32, 0, Parameter.INT32_U_MAX),
    // epu:param_tel_delay_line_retr
    DIAL_TIMEOUT_LINE_RETURN(310, Type.UINT32, 0, Parameter.INT32_U_MAX),
    // epu:param_tel_delay
    DIAL_DELAY_BEFORE_KISS_OFF(311, Type.UINT16, 0, Parameter.INT16_U_MAX),
    // epu:param_tel_pause
    DIAL_DURATION_KISS_OFF(312, Type.UINT16, 0, Parameter.INT16_U_MAX),
    // epu:param_tel_sindet
    DIAL_SINLEVEL(313, Type.UINT16, 0,0x07),
    // epu:param_use_dial_account_number
    DIAL_ACCOUNT_NUM_FROM_DIAL(314, Type.UINT8, 0,0x01), 
    // epu:param_out2_dial_type
    DIAL_OUTPUT_3_TYPE(315, Type.UINT8, 0,25), 
    // epu:param_out3_dial_type
    DIAL_OUTPUT_4_TYPE(316, Type.UINT8, 0,25), 
    // epu:param_out2_dial_dur_ms
    DIAL_OUTPUT_3_DURATION_MS(317, Type.UINT32, 10, 0xffffffffL, EditType.div1000), 
    // epu:param_out3_dial_dur_ms
    DIAL_OUTPUT_4_DURATION_MS(318, Type.UINT32, 10, 0xffffffffL, EditType.div1000), 
    // epu:param_out2_dial_pulse_length
    DIAL_OUT_IMPULSDURATION3(319, Type.UINT8, 1, 250), 
    // epu:param_out2_dial_pulse_pause
    DIAL_OUT_IMPULSOFFDURATION3(320, Type.UINT8, 1, 250), 

    // epu:param_out3_dial_pulse_length
    DIAL_OUT_IMPULSDURATION4(321, Type.UINT8, 1, 250), 
    // epu:param_out3_dial_pulse_pause
    DIAL_OUT_IMPULSOFFDURATION4(322, Type.UINT8, 1, 250), 

    // epu:param_line1_mod_clip
    DIAL_LINE3_CLIP_BLOCKING(323, Type.UINT8, 0, 2), 
    // epu:param_line2_mod_clip
    DIAL_LINE4_CLIP_BLOCKING(324, Type.UINT8, 0, 2), 

    //MQTT
    // epu:param_enable
    MQTT_ENABLE(470, Type.UINT8, 0, 1), 
    // epu:param_domain
    MQTT_DOMAIN_IP(471, Type.STRING, 0, 64), 
    // epu:param_port
    MQTT_PORT(472, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_clean_session
    MQTT_CLEAN_SESSION(473, Type.UINT8, 0, 1), 
    // epu:param_topic_prefix
    MQTT_TOPIC_PREFIX(474, Type.STRING, 0, 32), 
    // epu:param_cid_num_id
    MQTT_CID_NUM_ID(475, Type.UINT8, 0, 255), 
    // epu:param_cli_id
    MQTT_CLI_ID(476, Type.STRING, 0, 88), 
    // epu:param_username
    MQTT_USERNAME(477, Type.STRING, 0, 32), 
    // epu:param_password
    MQTT_PASSWORD(478, Type.STRING, 0, 32), 
    // epu:param_keep_alive
    MQTT_KEEP_ALIVE(479, Type.UINT16, 0, Parameter.INT16_U_MAX), 
    // epu:param_topic
    MQTT_TOPIC_PUB(480, Type.STRING, 0, 64), 
    // epu:param_topic
    MQTT_TOPIC_SUB(481, Type.STRING, 0, 64), 
    // epu:param_qos
    MQTT_QOS_PUB(482, Type.UINT8, 0, 255), 
    // epu:param_qos_pub_timeout
    MQTT_QOS_PUB_TIMEOUT(483, Type.UINT8, 0, 255), 
    // epu:param_qos
    MQTT_QOS_SUB(484, Type.UINT8, 0, 255), 
    // epu:param_qos_ret_pub
    MQTT_QOS_RETAIN_PUB(485, Type.UINT8, 0, 255), 

    // Read only parameters
    // epe:readonly
    // eps:intDev
    DB_NEXT_IDX(10000, Type.UINT32, true), 
    // eps:hex
    DB_FREE_RECORD(10001, Type.UINT32, true, EditType.hex32), 
    // eps:hex
    DB_START(10002, Type.UINT32, true, EditType.hex32), 
    // eps:hex
    DB_END(10003, Type.UINT32, true, EditType.hex32), 
    /**
     * Read-only without an edit type, so its limits are the UINT32 range 0..4294967295.
     * valueToString prints it as plain decimal, getCurrentValues leaves it out, and loading with
     * skipRO steps over it.
     */
    SYS_COMPILATION_DATE(10004, Type.UINT32, true), 
    SYS_FIRMWARE_REVISION(10005, Type.UINT32, true), 
    // eps:timeSec
    ADC_TOTAL_CONVERSIONS(10006, Type.UINT32, true), 
    // eps:timeSec
    SYS_ENTRY_TRIG_TIME_S(10007, Type.UINT32, true), 
    // eps:timeSec
    SYS_ARMING_TRIG_TIME_S(10008, Type.UINT32, true), 
    // eps:boolean
    SYS_ARMED(10009, Type.UINT8, true), 
    // eps:boolean
    SYS_ARMING(10010, Type.UINT8, true), 
    // eps:boolean
    SYS_ENTERING(10011, Type.UINT8, true), 
    // epu:param_cur_type_arr
    //eph::AdcAlarmCondition
    // App::adcAlarmMap
    // epe:EMPTY-ADC_ALARM_CONDITIONS1
    // epe:@etung {epu:param_cur_type_arr:{epu:param_in0_type}}
    ADC_ALARM_LINE_0_CURR_COND_TYPE(10012, Type.UINT8, true), 

    // epu:param_cur_type_arr
    //eph::AdcAlarmCondition
    // App::adcAlarmMap
    // epe:EMPTY-ADC_ALARM_CONDITIONS1
    // epe:@etung {epu:param_cur_type_arr:{epu:param_in1_type}}
    ADC_ALARM_LINE_1_CURR_COND_TYPE(10013, Type.UINT8, true), 

    // epu:param_cur_type_arr
    //eph::AdcAlarmCondition
    // App::adcAlarmMap
    // epe:EMPTY-ADC_ALARM_CONDITIONS1
    // epe:@etung {epu:param_cur_type_arr:{epu:param_in2_type}}
    ADC_ALARM_LINE_2_CURR_COND_TYPE(10014, Type.UINT8, true), 

    // epu:param_cur_type_arr
    //eph::AdcAlarmCondition
    // App::adcAlarmMap
    // epe:EMPTY-ADC_ALARM_CONDITIONS1
    // epe:@etung {epu:param_cur_type_arr:{epu:param_in3_type}}
    ADC_ALARM_LINE_3_CURR_COND_TYPE(10015, Type.UINT8, true), 

    // epu:param_cur_type_arr
    //eph::AdcAlarmCondition
    // App::adcAlarmMap
    // epe:EMPTY-ADC_ALARM_CONDITIONS1
    // epe:@etung {epu:param_cur_type_arr:{epu:param_in4_type}}
    ADC_ALARM_LINE_4_CURR_COND_TYPE(10016, Type.UINT8, true), 

    // epu:param_cur_type_arr
    //eph::AdcAlarmCondition
    // App::adcAlarmMap
    // epe:EMPTY-ADC_ALARM_CONDITIONS1
    // epe:@etung {epu:param_cur_type_arr:{epu:param_in5_type}}
    ADC_ALARM_LINE_5_CURR_COND_TYPE(10017, Type.UINT8, true), 

    // epu:param_cur_type_arr
    //eph::AdcAlarmCondition
    // App::adcAlarmMap
    // epe:EMPTY-ADC_ALARM_CONDITIONS1
    // epe:@etung {epu:param_cur_type_arr:{epu:param_in6_type}}
    ADC_ALARM_LINE_6_CURR_COND_TYPE(10018, Type.UINT8, true), 

    // epu:param_cur_type_arr
    //eph::AdcAlarmCondition
    // App::adcAlarmMap
    // epe:EMPTY-ADC_ALARM_CONDITIONS1
    // epe:@etung {epu:param_cur_type_arr:{epu:param_in7_type}}
    ADC_ALARM_LINE_7_CURR_COND_TYPE(10019, Type.UINT8, true), 

    // epu:param_voltage_arr
    ADC_LINE_0_VOLTAGE_M_V(10020, Type.UINT16, true), 
    // epu:param_voltage_arr
    ADC_LINE_1_VOLTAGE_M_V(10021, Type.UINT16, true), 
    // epu:param_voltage_arr
    ADC_LINE_2_VOLTAGE_M_V(10022, Type.UINT16, true), 
    // epu:param_voltage_arr
    ADC_LINE_3_VOLTAGE_M_V(10023, Type.UINT16, true), 
    // epu:param_voltage_arr
    ADC_LINE_4_VOLTAGE_M_V(10024, Type.UINT16, true), 
    // epu:param_voltage_arr
    ADC_LINE_5_VOLTAGE_M_V(10025, Type.UINT16, true), 
    // epu:param_voltage_arr
    ADC_LINE_6_VOLTAGE_M_V(10026, Type.UINT16, true), 
    // epu:param_voltage_arr
    ADC_LINE_7_VOLTAGE_M_V(10027, Type.UINT16, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in0_type}}
    ADC_ALARM_LINE_0_RESET_S(10028, Type.UINT32, true), 
    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in1_type}}
    ADC_ALARM_LINE_1_RESET_S(10029, Type.UINT32, true), 
    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in2_type}}
    ADC_ALARM_LINE_2_RESET_S(10030, Type.UINT32, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in3_type}}
    ADC_ALARM_LINE_3_RESET_S(10031, Type.UINT32, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in4_type}}
    ADC_ALARM_LINE_4_RESET_S(10032, Type.UINT32, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in5_type}}
    ADC_ALARM_LINE_5_RESET_S(10033, Type.UINT32, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in6_type}}
    ADC_ALARM_LINE_6_RESET_S(10034, Type.UINT32, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in7_type}}
    ADC_ALARM_LINE_7_RESET_S(10035, Type.UINT32, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in0_type}}
    ADC_ALARM_LINE_0_TIMEOUT_B(10036, Type.UINT8, true), 
    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in1_type}}
    ADC_ALARM_LINE_1_TIMEOUT_B(10037, Type.UINT8, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in2_type}}
    ADC_ALARM_LINE_2_TIMEOUT_B(10038, Type.UINT8, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in3_type}}
    ADC_ALARM_LINE_3_TIMEOUT_B(10039, Type.UINT8, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in4_type}}
    ADC_ALARM_LINE_4_TIMEOUT_B(10040, Type.UINT8, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in5_type}}
    ADC_ALARM_LINE_5_TIMEOUT_B(10041, Type.UINT8, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in6_type}}
    ADC_ALARM_LINE_6_TIMEOUT_B(10042, Type.UINT8, true), 

    // epu:param_adc_temp_states_arr
    //eph::DetectorType
    // App::adcDetectorMap
    // epe:EMPTY-DETECTOR_STATES
    // epe:@etung {epu:param_adc_temp_states_arr:{epu:param_in7_type}}
    ADC_ALARM_LINE_7_TIMEOUT_B(10043, Type.UINT8, true), 

    // epu:no_data_available
    TIMER_S(10044, Type.UINT32, true), 

    // epu:param_time_dif
    SYS_GMTSYNC_OFFSET_S(10045, Type.UINT32, true), 

    // epw: widgetSignalInd
    MODEM_REG(10046, Type.UINT8, true), 
    // epw: widgetSignalBars
    MODEM_CSQ(10047, Type.UINT8, true), 
    // epu:param_operator
    MODEM_OPERATOR(10048, Type.UINT32, true), 
    // epu:param_ccid_imei_readable
    MODEM_IMEI(10049, Type.STRING, true), 

    // epu:param_modem_state_line
    MODEM_STATE(10050, Type.UINT8, true), 
    // epu:param_modem_com
    MODEM_COM(10051, Type.UINT8, true), 
    // epu:param_modem_step_line
    MODEM_STEP(10052, Type.UINT8, true), 
    // epu:param_modem_retry_cnt
    MODEM_RETRY_CNT(10053, Type.UINT8, true), 
    // epu:param_modem_timestamp
    MODEM_TIMESTAMP_S(10054, Type.UINT32, true), 
    // epu:param_modem_delay
    MODEM_DELAY_MS(10055, Type.UINT32, true), 
    // epu:param_modem_timeout
    MODEM_TIMEOUT_MS(10056, Type.UINT32, true), 

    // epu:param_modem_ip
    MODEM_LOCAL_IP(10057, Type.UINT32, true, EditType.ip), 

    // epu:param_modem_con1_ip
    MODEM_CONNECTION_0_IP(10058, Type.UINT32, true, EditType.ip), 
    // epu:param_modem_con2_ip
    MODEM_CONNECTION_1_IP(10059, Type.UINT32, true, EditType.ip), 

    // epu:param_modem_con1_port
    MODEM_CONNECTION_0_PORT(10061, Type.UINT16, true), 
    // epu:param_modem_con2_port
    MODEM_CONNECTION_1_PORT(10062, Type.UINT16, true), 

    // eph::COServerConnectionState epe:CO_SERVER_CONNECTION_STATES
    // epu:param_modem_con1_state
    MODEM_CONNECTION_0_STATE(10064, Type.UINT8, true), 
    // epe:CO_SERVER_CONNECTION_STATES
    // epu:param_modem_con2_state
    MODEM_CONNECTION_1_STATE(10065, Type.UINT8, true), 

    // epu:param_modem_con1_bits
    MODEM_CONNECTION_0_BITFIELDS(10070, Type.UINT8, true), 
    // epu:param_modem_con2_bits
    MODEM_CONNECTION_1_BITFIELDS(10071, Type.UINT8, true), 

    // eps:gpsLat
    SYS_LONGITUDE(10073, Type.UINT32, true), 
    // eps:gpsLon
    SYS_LATITUDE(10074, Type.UINT32, true), 

    // eps:relTime
    SYS_LAST_HIDDEN_TEST_TIME_S(10075, Type.UINT32, true), 
    // eps:relTime
    SYS_LAST_TEST_TIME_S(10076, Type.UINT32, true), 

    // eps:absTime
    SYS_GMTSYNC_TIMER_S(10077, Type.UINT32, true), 
    // epu:no_data_available  eps:relTime
    SYS_LAST_CONNECTION_TEST_TIME_S(10078, Type.UINT32, true), 
    // eps:relTime
    SYS_LAST_RECEPTION_TIME_S(10079, Type.UINT32, true), 
    // eps:relTime
    SYS_LAST_FORCED_RESET_TIME_S(10080, Type.UINT32, true), 
    // eps:absTime
    SYS_LAST_CONNECTED_TIME_S(10081, Type.UINT32, true), 
    // eps:absTime
    SYS_LAST_DISCONNECTED_TIME_S(10082, Type.UINT32, true), 
    // eps:TimeDate0
    SYS_LAST_SMSSENT_TIME_S(10083, Type.UINT32, true, EditType.TimeDate0), 
    // eps:TimeDate0
    SYS_LAST_SMSRECEIVED_TIME_S(10084, Type.UINT32, true, EditType.TimeDate0), 
    // eps:timePeriodSec
    SYS_TOTAL_DISCONNECTED_TIME_S(10085, Type.UINT32, true), 
    // eps:timePeriodSec
    SYS_TOTAL_CONNECTED_TIME_S(10086, Type.UINT32, true), 
    /**
     * Running totals reported as read-only UINT32 values. They accept the whole 0..4294967295
     * range, so the clamping step in loadFromBites cannot change them.
     */
    SYS_TOTAL_MODEM_RESETS(10087, Type.UINT32, true), 
    SYS_TOTAL_BYTES_SENT(10088, Type.UINT32, true), 
    SYS_TOTAL_BYTES_RECEIVED(10089, Type.UINT32, true), 
    SYS_TOTAL_HIDDEN_TESTS_SENT(10090, Type.UINT32, true), 
    SYS_TOTAL_SMSSENT(10091, Type.UINT32, true), 
    SYS_TOTAL_SMSRECEIVED(10092, Type.UINT32, true), 

    // POWER MANAGENENT
    // epe:power_status
    POWER_STATUS(10093, Type.UINT32, true), // (in UI: S, I, V, T)
    // epe:power_bat_test_time
    POWER_BAT_TEST_TIME_S(10094, Type.UINT32, true), 
    // epe:power_bat_voltage
    POWER_BAT_VOLTAGE_M_V(10095, Type.UINT16, true), 
    // epe:power_bat_current
    POWER_BAT_CURRENT_M_A(10096, Type.UINT16, true), 
    
    /**
     * Signed 32-bit status values: decodeValue reinterprets the four bytes as an int, so a stored
     * 0xFFFFFFFF reads as -1 and lies inside the INT32 limits.
     */
    POWER_ACC_FAIL_TIME_SEC(10097, Type.INT32, true), 
    POWER_ACC_RETURN_TIME_SEC(10098, Type.INT32, true), // epu:param_pwr_rec_delay_s
    POWER_VOLTAGE_M_V(10099, Type.UINT16, true), // epe:power_voltage
    POWER_CURRENT_M_A(10100, Type.UINT16, true), // epe:power_current
    /**
     * Unsigned 16-bit read-only value with the type limits 0..65535, like the voltage and current
     * entries above it.
     */
    POWER_DAC(10101, Type.UINT16, true), // OFF
    // eps:selectedPwrLine
    POWER_CURRENT_LIMIT_M_A(10102, Type.UINT16, true), 

    /**
     * Signed 32-bit status values checked against INT32_S_MIN..INT32_S_MAX from Type.INT32.
     */
    POWER_TEMP_0(10103, Type.INT32, true), // OFF
    POWER_TEMP_1(10104, Type.INT32, true), // OFF

    // OUTPUTS
    // eps:sys_out_bits
    SYS_OUTPUT_0_STATE_BITS(10105, Type.UINT8, true), 
    // eps:sys_out_bits
    SYS_OUTPUT_1_STATE_BITS(10106, Type.UINT8, true), 

    // eps:sys_out_toggle_times
    SYS_OUTPUT_0_TOGGLE_TIME_US(10107, Type.UINT32, true), 
    // eps:sys_out_toggle_times
    SYS_OUTPUT_1_TOGGLE_TIME_US(10108, Type.UINT32, true), 

    // epe:KNOWN_ALARM_TYPES
    SYS_ALARM(10109, Type.UINT8, true), 
    // eps:stringRemoteControl
    SYS_REMOTE_0_LAST_CODE(10110, Type.UINT32, true), 
    // eps:stringRemoteControl
    SYS_REMOTE_1_LAST_CODE(10111, Type.UINT32, true), 
    // eps:stringRemoteControl
    SYS_REMOTE_2_LAST_CODE(10112, Type.UINT32, true), 
    // eps:stringRemoteControl
    SYS_REMOTE_3_LAST_CODE(10113, Type.UINT32, true), 
    // eps:stringRemoteControl
    SYS_REMOTE_4_LAST_CODE(10114, Type.UINT32, true), 
    // eps:stringRemoteControl
    SYS_REMOTE_5_LAST_CODE(10115, Type.UINT32, true), 
    // eps:stringRemoteControl
    SYS_REMOTE_6_LAST_CODE(10116, Type.UINT32, true),

    // eph:KlRemoteControlFunction
    SYS_REMOTE_0_LAST_FUNCTION(10117, Type.UINT32, true), 
    // eph:KlRemoteControlFunction
    SYS_REMOTE_1_LAST_FUNCTION(10118, Type.UINT32, true), 
    // eph:KlRemoteControlFunction
    SYS_REMOTE_2_LAST_FUNCTION(10119, Type.UINT32, true), 
    // eph:KlRemoteControlFunction
    SYS_REMOTE_3_LAST_FUNCTION(10120, Type.UINT32, true), 
    // eph:KlRemoteControlFunction
    SYS_REMOTE_4_LAST_FUNCTION(10121, Type.UINT32, true), 
    // eph:KlRemoteControlFunction
    SYS_REMOTE_5_LAST_FUNCTION(10122, Type.UINT32, true), 
    // eph:KlRemoteControlFunction
    SYS_REMOTE_6_LAST_FUNCTION(10123, Type.UINT32, true),

    // eps:absTime
    SYS_REMOTE_0_LAST_ACTIVATION_TIME(10124, Type.UINT32, true), 
    // eps:absTime
    SYS_REMOTE_1_LAST_ACTIVATION_TIME(10125, Type.UINT32, true), 
    // eps:absTime
    SYS_REMOTE_2_LAST_ACTIVATION_TIME(10126, Type.UINT32, true), 
    // eps:absTime
    SYS_REMOTE_3_LAST_ACTIVATION_TIME(10127, Type.UINT32, true), 
    // eps:absTime
    SYS_REMOTE_4_LAST_ACTIVATION_TIME(10128, Type.UINT32, true), 
    // eps:absTime
    SYS_REMOTE_5_LAST_ACTIVATION_TIME(10129, Type.UINT32, true), 
    // eps:absTime
    SYS_REMOTE_6_LAST_ACTIVATION_TIME(10130, Type.UINT32, true), 

    /**
     * A 32-bit read-only mask. No edit type is given, so valueToString prints it in decimal, not
     * hex.
     */
    SILENCED_MASK(10131, Type.UINT32, true),

    // epu:param_modem_ccid_hex
    CPUID_ID(10132, Type.STRING, true),

    // epe:@etung {epu:param_autotest_tel}
    P_MODEM_CCID(10135, Type.STRING, true),

    // eph:TamperSwitchAlarmReason
    SYS_TAMPER(10136, Type.UINT8, true),

    SYS_FLAGS(10137, Type.UINT32, true),

    /**
     * A read-only UINT32 entry, kept separate from the writable UINT8 setting P_JAMMING at id 232.
     */
    P_JAMMING_TIME(10147, Type.UINT32, true),
    P_MANIPULATOR_ONLINE(10148, Type.UINT8, true),
    
    /**
     * Read-only UINT32 values at ids 10200..10205, decoded like any other numeric status value.
     */
    P_FLASH_VERIFY_ERROR(10200, Type.UINT32, true),

    P_FLASH_FFFF_ERROR(10201, Type.UINT32, true),

    P_FLASH_REWRITESECTOR_ERROR(10202, Type.UINT32, true),

    P_FLASH_ERASEERROR_ERROR(10203, Type.UINT32, true),

    P_FLASH_PVD_ERRORL(10204, Type.UINT32, true),
    P_FLASH_PVD_ERRORH(10205, Type.UINT32, true), 
    
    /**
     * Single-byte read-only values with range 0..255; SYS_FLAGS2 after them is a full 32-bit
     * value.
     */
    SYS_SUBVERSION(10210, Type.UINT8, true),
    SYS_KILL_STATUS(10211, Type.UINT8, true),
    SYS_FLAGS2(10212, Type.UINT32, true),

    /**
     * A read-only string: decodeValue(String) rejects a record whose length byte exceeds
     * STRING_MAX, and loadFromBites then returns null.
     */
    MODEM_REVISION(10213, Type.STRING, true),

    /**
     * Read-only values from id 10300 on; the UINT16 entries take 0..65535 from their type.
     */
    DIAL_TEL_STATUS(10300, Type.UINT8, true),
    DIAL_CID_PROTOCOL_STATUS(10301, Type.UINT8, true),
    DIAL_CID_SHORTEST_TIME_CODE(10302, Type.UINT16, true),
    DIAL_CID_LONGEST_TIME_CODE(10303, Type.UINT16, true),
    DIAL_CID_AVARAGE_TIME_CODE(10304, Type.UINT16, true),
    /**
     * A read-only string, so its text is kept in the string field and value stays unchanged when
     * it is decoded.
     */
    DIAL_DTMF_CODE_WATCHER(10305, Type.STRING, true),

    /**
     * Single-byte read-only values, each decoded from one value byte with range 0..255.
     */
    DIAL_RELAY(10306, Type.UINT8, true),
    DIAL_SENSOR_T1(10307, Type.UINT8, true),
    DIAL_SENSOR_TIP(10308, Type.UINT8, true),

    /**
     * Read-only state-bit and toggle-time entries for outputs 2 and 3, with the same types as
     * SYS_OUTPUT_0/1 at ids 10105..10108.
     */
    DIAL_SYS_OUTPUT_2_STATE_BITS(10309, Type.UINT8, true), 
    DIAL_SYS_OUTPUT_3_STATE_BITS(10310, Type.UINT8, true), 

    DIAL_SYS_OUTPUT_2_TOGGLE_TIME_US(10311, Type.UINT32, true), 
    DIAL_SYS_OUTPUT_3_TOGGLE_TIME_US(10312, Type.UINT32, true), 

    // Keys
    // Page0
    P_K0(11000, Type.UINT32, true),
    /**
     * The P_K entries use consecutive ids 11000..11019, so offset(P_K0, n) gives P_Kn for n from 0
     * to 19, and offset(P_K0, 20) gives P_P0 at id 11020.
     */
    P_K1(11001, Type.UINT32, true),
    P_K2(11002, Type.UINT32, true),
    P_K3(11003, Type.UINT32, true),
    P_K4(11004, Type.UINT32, true),
    P_K5(11005, Type.UINT32, true),
    P_K6(11006, Type.UINT32, true),
    P_K7(11007, Type.UINT32, true),
    P_K8(11008, Type.UINT32, true),
    P_K9(11009, Type.UINT32, true),
    P_K10(11010, Type.UINT32, true),
    P_K11(11011, Type.UINT32, true),
    P_K12(11012, Type.UINT32, true),
    P_K13(11013, Type.UINT32, true),
    P_K14(11014, Type.UINT32, true),
    P_K15(11015, Type.UINT32, true),
    P_K16(11016, Type.UINT32, true),
    P_K17(11017, Type.UINT32, true),
    P_K18(11018, Type.UINT32, true),
    P_K19(11019, Type.UINT32, true),

    // Page1 chars
    P_P0(11020, Type.UINT8, true),
    /**
     * The P_P entries follow at ids 11020..11039 as single-byte read-only values with range
     * 0..255.
     */
    P_P1(11021, Type.UINT8, true),
    P_P2(11022, Type.UINT8, true),
    P_P3(11023, Type.UINT8, true),
    P_P4(11024, Type.UINT8, true),
    P_P5(11025, Type.UINT8, true),
    P_P6(11026, Type.UINT8, true),
    P_P7(11027, Type.UINT8, true),
    P_P8(11028, Type.UINT8, true),
    P_P9(11029, Type.UINT8, true),
    P_P10(11030, Type.UINT8, true),
    P_P11(11031, Type.UINT8, true),
    P_P12(11032, Type.UINT8, true),
    P_P13(11033, Type.UINT8, true),
    P_P14(11034, Type.UINT8, true),
    P_P15(11035, Type.UINT8, true),
    P_P16(11036, Type.UINT8, true),
    P_P17(11037, Type.UINT8, true),
    P_P18(11038, Type.UINT8, true),
    P_P19(11039, Type.UINT8, true),

    /**
     * The semicolon ends the constant list. Every constant above is built through one of the four
     * delegating constructors below.
     */
    ; // List end

    public static final int SETTINGS_VERSION = 22;
    /**
     * Limit constants shared by the Type declarations and the parameter table. They are long so
     * that INT32_U_MAX (4294967295) fits, which an int could not hold.
     */
    public static final long BOOL_MIN = 0;
    public static final long BOOL_MAX = 1;
    public static final long INTXX_U_MIN = 0;
    public static final long INT08_S_MIN = -128;
    public static final long INT08_S_MAX = 127;
    public static final long INT08_U_MAX = 255;
    public static final long INT16_S_MIN = -32768;
    public static final long INT16_S_MAX = 32767;
    public static final long INT16_U_MAX = 65535;
    /**
     * Widened from Integer's limits so the comparisons in RChk.chk use long arithmetic throughout.
     */
    public static final long INT32_S_MIN = (long) Integer.MIN_VALUE;
    public static final long INT32_S_MAX = (long) Integer.MAX_VALUE;
    /**
     * The literal needs the long suffix; 0xffffffff without it would be the int -1.
     */
    public static final long INT32_U_MAX = 0xffffffffl;
    public static final long STRING_MIN = 0;
    /**
     * Upper bound for a string's length byte, checked in Type.decodeValue(String) against the
     * first byte of the string value.
     */
    public static final long STRING_MAX = 255;
    /**
     * Lock held by setValue(String) for the whole conversion. setValue(long) and getValue lock the
     * constant itself instead, so these two paths synchronize on different monitors.
     */
    public static Object ParameterMutex = new Object();

    /**
     * Wire id that appears as the 16-bit header of each record read by loadFromBites.
     */
    public final int id;
    /**
     * Inclusive limits used by setNumParam and by the range check after decoding; for read-only
     * constants they are the Type's own min and max.
     */
    public final long min;
    public final long max;
    public final Type type;
    /**
     * Read-only constants are left out of getCurrentValues and are skipped by doNotLoad()-based
     * loading.
     */
    public final boolean readOnly;
    public static boolean loadingFromFile = false;

    /**
     * Numeric value of every non-string type, held as long so unsigned 32-bit values up to
     * 4294967295 fit. For STRING parameters it is not used by valueToString or encode.
     */
    public long value;
    /**
     * Instance-synchronized accessor. loadFromBites and setNumParam write through it, while
     * setValue(String), update() and valueToString use the field directly.
     */
    public synchronized void setValue(long value) {
        this.value = value;
    }
    public synchronized long getValue() {
        return this.value;
    }
    /**
     * Text of a STRING parameter. valueToString and encode use it only when the type is STRING.
     */
    public String string = "";
    /**
     * Bytes of the last record decoded for this constant, id and type bytes included. It is a
     * subList view of the list given to loadFromBites, so later changes to that list show through
     * it.
     */
    public List<Integer> raw;
    /**
     * Wall-clock milliseconds set by loadFromBites, update, setNumParam and setStringParam.
     */
    public long updateTime = 0;
    /**
     * Besides read-only constants, RTC_SEC and DEVICE_ID count as not loadable, so loadFromBites
     * with skipRO steps over their records and leaves their values as they were.
     */
    public boolean doNotLoad() {
        return readOnly || this == RTC_SEC || this == DEVICE_ID;
    }
    /**
     * Byte width of the value alone. STRING reports 0 because its size comes from a length byte in
     * the record.
     */
    public int length() {
        return type.len;
    }
    /**
     * Encodes only the current value or string, without the id and type header bytes.
     */
    public List<Integer> encode() {
        return type.encode(this);
    }
    /**
     * Copied once from MAIN.DEBUG_PARAM_READ when the enum class initializes; a later change to
     * that flag is not seen unless this field is also assigned.
     */
    public static boolean DEBUG_PARAM_DECODE = MAIN.DEBUG_PARAM_READ;

    /**
     * Selects both how valueToString renders a value and how setValue(String) parses user text.
     * With none, numbers are plain decimal and strings are shown as they are.
     */
    public enum EditType {
        none,
        ip,
        hms,
        ms,
        TimeDate,
        TimeDate0,
        hex32,
        div10,
        div100,
        div1000,
        pinRed,
        pinOld
    }

    public EditType editType = EditType.none;

    /**
     * Writable setting with explicit limits and an edit type.
     */
    Parameter(int id, Type type, long min, long max, EditType editType) {
        this(id, type, false, min, max, editType);
    }

    /**
     * Read-only form, used with ro true in every declaration above. The limits are copied from the
     * Type; UINT16, for example, gives 0..65535.
     */
    Parameter(int id, Type type, boolean ro, EditType editType) {
        this(id, type, ro, type.min, type.max, editType);
    }

    /**
     * Writable setting with explicit limits and plain decimal formatting.
     */
    Parameter(int id, Type type, long min, long max) {
        this(id, type, false, min, max, EditType.none);
    }

    /**
     * Read-only form with type limits and plain formatting; most status entries use it.
     */
    Parameter(int id, Type type, boolean ro) {
        this(id, type, ro, type.min, type.max, EditType.none);
    }

    /**
     * All other constructors delegate here, and the limits are stored exactly as passed.
     */
    Parameter(int id, Type type, boolean ro, long min, long max, EditType editType) {
        this.id = id;
        this.type = type;
        this.readOnly = ro;
        this.min = min;
        this.max = max;
        this.editType = editType;
    }

    /**
     * Boxed for callers that expect Long; the result is never null because min is primitive.
     */
    public Long getMin() {
        return min;
    }

    public Long getMax() {
        return max;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return this.name();
    }

    public Type getType() {
        return type;
    }

    /**
     * Produces, for example, [1;UINT32;DEVICE_ID] for DEVICE_ID.
     */
    public String idToString() {
        return String.format("[%d;%s;%s]", id, type.getName(), this.getName());
    }

    /**
     * Appends the formatted value in quotes, e.g. [1;UINT32;DEVICE_ID]="42".
     */
    public String allToString() {
        return idToString() + "=\"" + valueToString() + "\"";
    }

    /**
     * Matches the constant name case-insensitively, so "device_id" finds DEVICE_ID. A null name,
     * no match or any Throwable during the scan gives null, whereas getFromId gives
     * UNDEFINED_PARAM.
     */
    public static Parameter getValueOf(String name) {
        try {
            if (name != null) {
                for (Parameter parameter : Parameter.values()) {
                    if (name.equalsIgnoreCase(parameter.name())) {
                        return parameter;
                    }
                }
                return null;
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Linear scan over values(). An unknown id yields UNDEFINED_PARAM, never null, as does id 0
     * itself.
     */
    public static Parameter getFromId(int id) {
        for (Parameter param : Parameter.values()) {
            if (param.id == id) {
                return param;
            }
        }
        return UNDEFINED_PARAM;
    }

    /**
     * Adds offset to base's id and looks the sum up: offset(ADC_LINE_0_TYPE, 3) gives id 28,
     * ADC_LINE_3_TYPE. A sum that lands in a numbering gap, like KEELOQ_REMOTE_6_NAME plus 1 =
     * 199, gives UNDEFINED_PARAM, and so does a null base.
     */
    public static Parameter offset(Parameter base, int offset) {
        for (Parameter param : Parameter.values()) {
            if (param == base) {
                return getFromId(param.id + offset);
            }
        }
        return UNDEFINED_PARAM;
    }

    /**
     * Resolves baseName with getValueOf on every iteration; an unknown or null name matches no
     * constant, so the result is UNDEFINED_PARAM.
     */
    public static Parameter offset(String baseName, int offset) {
        for (Parameter param : Parameter.values()) {
            if (param == getValueOf(baseName)) {
                return getFromId(param.id + offset);
            }
        }
        return UNDEFINED_PARAM;
    }

    /**
     * Returns a fresh, modifiable list in declaration order, so callers may add or remove entries
     * without affecting values().
     */
    public static List<Parameter> getAll() {
        return new ArrayList<>(Arrays.asList(Parameter.values()));
    }

    /**
     * Case-sensitive prefix test on constant names, with results in declaration order. "MQTT_"
     * returns the sixteen constants with ids 470 to 485, and a null prefix throws
     * NullPointerException from startsWith.
     */
    public static List<Parameter> getAllStartingWith(String s) {
        List<Parameter> list = new ArrayList<>();
        for (Parameter p : Parameter.values()) {
            if (p.name().startsWith(s)) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * Copies value and string onto the constant getFromId returns for this id and stamps
     * updateTime. It assigns the fields directly rather than calling the synchronized setter.
     */
    public void update() {
        Parameter param = Parameter.getFromId(this.getId());
        param.value = value;
        param.string = string;
        param.updateTime = System.currentTimeMillis();
    }

    /**
     * The int-position overloads wrap startPos in a new IntHolder, so the caller's position does
     * not move. To walk several consecutive records in one list, use the IntHolder overload.
     */
    public static Parameter loadFromBites(List<Integer> raw, int startPos) {
        return loadFromBites(raw, startPos, false);
    }

    /**
     * Decodes with optional debug output; read-only records are still loaded.
     */
    public static Parameter loadFromBites(List<Integer> raw, int startPos, boolean test) {
        return loadFromBites(raw, new IntHolder(startPos), test, false);
    }

    //test=enable debug output for this decode
    public static Parameter loadFromBites(List<Integer> raw, int startPos, boolean test, boolean skipRO) {
        // Adds skipRO, passed on unchanged; the position is still wrapped in a fresh holder.
        return loadFromBites(raw, new IntHolder(startPos), test, skipRO);
    }

    /**
     * Parses one parameter record (id, type, value) from raw bites and stores the decoded value in the parameter
     *
     * @param raw
     * @param oPos read position, advanced past the parsed record
     * @param test enable debug output
     * @param skipRO do not load parameters for which doNotLoad() is true
     * @return parsed parameter or null on error
     */
    public static Parameter loadFromBites(List<Integer> raw, org.omg.CORBA.IntHolder oPos, boolean test, boolean skipRO) {
        // Debug output is on when either the global flag or the caller's test flag is set.
        final boolean debug = DEBUG_PARAM_DECODE || test;
        // Kept so errors can report where the record began and so raw can be cut from here once
        // the record is read.
        int startPos = oPos.value;
        // Each record starts with a two-byte parameter id.
        int id = BiteMatrix.get16(raw, oPos);
        Parameter param = Parameter.getFromId(id);
        // An unknown id stops the parse with null, and the caller gets no parameter for this
        // record.
        if (param == null || param == UNDEFINED_PARAM) {
            XPrintF.xeprintfn("Invlaid parameter id:%d", id);
            return null;
        }
        // On this path the type and value bites are skipped without being decoded, and updateTime
        // is left as it was.
        if (skipRO && param.doNotLoad()) {
            // The record must still be stepped over so the next one can be read. A string occupies
            // its length byte plus that many characters, so a length byte of 5 skips 6 positions;
            // numeric types skip their fixed len.
            Type skipType = Type.findId(BiteMatrix.get8(raw, oPos));
            oPos.value += (skipType == Type.STRING ? raw.get(oPos.value) + 1 : skipType.len);
            return param;
        }
        // The timestamp is set before the type checks, so a record rejected below still updates
        // it.
        param.updateTime = System.currentTimeMillis();
        int rawType = BiteMatrix.get8(raw, oPos);
        // findId maps an unknown type byte to UNDEFINED. No parameter is declared with that type,
        // so the mismatch check below rejects it.
        Type type = Type.findId(rawType);
        if (param.type == null) {
            XPrintF.xeprintfn("Parameter @%d (id:%d name:%s) has unknown type %d!", startPos, id, param.getName(), rawType);
            return null;
        }
        // The record's type byte must equal the declared type exactly; a UINT16 record for a UINT8
        // parameter is rejected rather than converted.
        if (type != param.type) {
            XPrintF.xeprintfn("Parameter @%d (id:%d name:%s) type mismatch (stored:%d!=%d:actual)!", startPos, id, param.getName(), type.id, param.type.id);
            return null;
        }
        switch (type) {
            case BOOL:
            case UINT8:
            case INT8:
            case UINT16:
            case INT16:
            case UINT32:
            case INT32:
                // decodeValue assembles len bytes starting at oPos without using the current value
                // argument; oPos is advanced on the next line.
                param.setValue(type.decodeValue(param.getValue(), oPos.value, raw));
                oPos.value += type.len;
                // Two parameters trigger UI refreshes as soon as they are decoded. This happens
                // before the range check below and uses the value just read.
                if (param == BLOCKED_LINES) {
                    MAIN.get().mainPanel.outputsPanel.updateBlockedLines();
                }
                if (param == LINE1_CLIP_BLOCKING || param == LINE2_CLIP_BLOCKING) {
                    MAIN.get().mainPanel.outputsPanel.updateClipCheckBoxes();
                }
                break;
            case STRING:
                // Returns null when the length byte exceeds STRING_MAX, ending the parse with an
                // error message.
                String str = type.decodeValue(param.string, oPos.value, raw);
                if (str == null) {
                    XPrintF.xeprintfn("Error decoding string parameter @%d:%s", startPos, param.idToString());
                    return null;
                } else {
                    // Advances past the length byte plus the characters; "abc" moves oPos by 4.
                    oPos.value += str.length() + 1;
                    param.string = str;
                }
                break;
            default:
                XPrintF.xeprintfn("Unrecognized parameter @%d[id:%d;%s] type:%s", startPos, id, param.name(), type.toString());
                return null;
        }
        // Covers the whole record, from the id bytes to the end of the value. A UINT16 parameter
        // gives 5 entries: 2 for the id, 1 for the type and 2 for the value.
        param.raw = raw.subList(startPos, oPos.value);
        //validate / substitute out of limit data
        if (type != Type.STRING) {
            // Strings are not range-checked here; their only limit is the length-byte check in
            // Type.decodeValue(String).
            RChk chk;
            // Out-of-range numbers are kept but replaced by the nearer limit. ADC_LVL_SHORT_LO_M_V
            // (max 4000) decoded as 5000 is stored as 4000, while raw still holds the original
            // bytes.
            if ((chk = RChk.chk(param.getValue(), param.min, param.max)) != RChk.OK) {
                long limit = (chk == RChk.BELOW ? param.min : param.max);
                // The warning prints only when MAIN.ProdMod_ShowParams is set; the clamping itself
                // always happens.
                if (MAIN.ProdMod_ShowParams) {
                    XPrintF.xeprintfn("Parameter %s[id:%d;%s] %s limit (%d %s %d)!", param.toString(), id, param.name(), chk.name(), param.getValue(), chk.name(), limit);
                }
                param.setValue(limit);
            }
        }
        if (MAIN.ProdMod_ShowParams)
            XPrintF.xtprintfn(debug, "PARAMS: ", param.allToString() + " decoded OK");
        return param;
    }

    /**
     * Checks the edit types in a fixed order and falls back to the string text or plain decimal.
     * The ip, ms, hms and both TimeDate forms are formatted by Common helpers; TimeDate0 passes
     * true as the second argument.
     */
    public String valueToString() {
        if (editType == EditType.ip) {
            return Common.ipFormat(value);
        }
        if (editType == EditType.ms) {
            return Common.msFormat(value);
        }
        if (editType == EditType.hms) {
            return Common.hmsFormat(value);
        }
        if (editType == EditType.TimeDate) {
            return Common.timeDateFormat(value, false);
        }

        if (editType == EditType.TimeDate0) {
            return Common.timeDateFormat(value, true);
        }
        // Zero-padded to eight hex digits, so 4096 prints as 0x00001000.
        if (editType == EditType.hex32) {
            return String.format("0x%08x", value);
        }
        if (editType == EditType.div10) {
            // Scaled output with one decimal: 35 prints as 3.5.
            double val = (double) value / 10.;
            return String.format("%.1f", val);
        }
        if (editType == EditType.div100) {
            // Two decimals: ADC_TIMED_INPUTS_SENS_DS holding 250 prints as 2.50.
            double val = (double) value / 100.;
            return String.format("%.2f", val);
        }
        if (editType == EditType.div1000) {
            // Three decimals: OUTPUT_0_DURATION_MS holding 180000 prints as 180.000.
            double val = (double) value / 1000.;
            return String.format("%.3f", val);
        }
        if (editType == EditType.pinRed) {
            // the high word holds the bitwise complement of the low word
            long h = ~(value >> 16) & 0xffff;
            // Worked example: PIN 1234 is 0x04D2 in the low word and 0xFB2D in the high word, so
            // the value 0xFB2D04D2 prints as 1234. A value whose halves disagree, or whose low
            // word is above 9999, prints as ?, and 7 stored correctly prints as 0007.
            long l = value & 0xffff;
            return (h == l && l <= 9999) ? String.format("%04d", l) : "?";
        }
        if (editType == EditType.pinOld) {
            // The legacy form stores the PIN directly: 42 prints as 0042 and anything above 9999
            // as ?.
            return (value <= 9999) ? String.format("%04d", value) : "?";
        }
        // Final fallback: the string text for STRING parameters, otherwise the decimal value.
        return (type == Type.STRING ? "" + string : "" + value);
    }

    /**
     * Parses user text by editType while holding ParameterMutex. The ip, ms, hms and PIN branches
     * store whatever the Common parser returns, and the div branches only raise the result to min.
     * Plain numbers go through setNumParam, which clamps to both limits and stamps updateTime.
     */
    public void setValue(String s) {
        synchronized (ParameterMutex) {
            Parameter param = this;
            if (editType == EditType.ip) {
                this.value = Common.parseIP(s);
            } else if (editType == EditType.ms) {
                // The ms form is read with the same HMS parser as hms.
                this.value = Common.parseHMS(s);
            } else if (editType == EditType.hms) {
                this.value = Common.parseHMS(s);
            } else if (editType == EditType.div10) {
                this.value = Math.max(this.min, Math.round(Common.parseDouble(s) * (double) 10));
            } else if (editType == EditType.div100) {
                // Scaled input is multiplied and rounded: "2.5" under div100 becomes 250, and "0"
                // for ADC_TIMED_INPUTS_SENS_DS rounds to 0 and is raised to its min of 1.
                this.value = Math.max(this.min, Math.round(Common.parseDouble(s) * (double) 100));
            } else if (editType == EditType.div1000) {
                this.value = Math.max(this.min, Math.round(Common.parseDouble(s) * (double) 1000));
            } else if (editType == EditType.pinRed) {
                this.value = Common.parsePIN(s);
            } else if (editType == EditType.pinOld) {
                this.value = Common.parsePINOld(s);
            } else if (param.type == Type.STRING) {
                // String parameters store the text unchanged. Unlike setStringParam, this path
                // does not update updateTime.
                param.string = s;
            } else {
                // Text that is not a whole number makes str2Long return null, and setNumParam then
                // leaves the value as it was.
                setNumParam(param, s);
            }
        }
    }

    /**
     * Returns null for text that is not a whole decimal number, including null, because new
     * Long(String) throws NumberFormatException in those cases.
     */
    public static Long str2Long(String s) {
        try {
            return new Long(s);
        } catch (NumberFormatException e) {
        }
        return null;

    }

    /**
     * Every static overload ends in the instance setNumParam. An unknown id resolves to
     * UNDEFINED_PARAM, which then takes the value clamped to its 0..255 limits.
     */
    public static Long setNumParam(int id, String strVal) {
        return setNumParam(id, str2Long(strVal));
    }

    public static Long setNumParam(int id, Long value) {
        return setNumParam(Parameter.getFromId(id), value);
    }

    public static Long setNumParam(Parameter p, String strVal) {
        return p.setNumParam(str2Long(strVal));
    }

    public static Long setNumParam(Parameter p, Long value) {
        return p.setNumParam(value);
    }

    /**
     * A null value returns null and changes nothing. Otherwise the value is clamped, stored,
     * timestamped and returned, so callers see what was kept: 100 for POWER_MAX_CURRENT_M_A
     * (250..2000) becomes 250.
     */
    public Long setNumParam(Long value) {
        if (value == null) {
            return null;
        }
        if (value < min) {
            value = min;
        }
        if (value > max) {
            value = max;
        }
        this.updateTime = System.currentTimeMillis();
        this.setValue(value);
        return value;
    }

    public static String setStringParam(Parameter p, String s) {
        return p.setStringParam(s);
    }

    /**
     * An unknown id writes into UNDEFINED_PARAM's string.
     */
    public static String setStringParam(int id, String s) {
        Parameter p = Parameter.getFromId(id);
        return p.setStringParam(s);
    }

    /**
     * Neither length nor type is checked. Called on a numeric parameter it sets string, which
     * valueToString and encode ignore for that type.
     */
    public String setStringParam(String s) {
        this.updateTime = System.currentTimeMillis();
        this.string = s;
        return s;
    }

    /**
     * Collects the current values of all writable parameters
     *
     * @return
     */
    public static ArrayList<ParamKeyValue> getCurrentValues() {
        // Builds a fresh list in declaration order with one ParamKeyValue per kept constant.
        ArrayList<ParamKeyValue> list = new ArrayList<>();
        for (Parameter parameter : values()) {
            // Read-only status values and RTC_SEC are never included. DEVICE_ID is included,
            // although doNotLoad excludes it from loading.
            if (parameter.readOnly || parameter == Parameter.RTC_SEC) {
                continue;
            }
            // When MAIN.get().chTCP() is true, PIN_CODE is also left out, so list sizes differ
            // between the two modes; checkParamsListEquals compares sizes first.
            if (MAIN.get().chTCP() && parameter == Parameter.PIN_CODE) {
                continue;
            }
            list.add(new ParamKeyValue(parameter));
        }
        return list;
    }

    /**
     * Generate MQTT settings in JSON format
     */
    public static String getMqttSettingsJson() {
        // Builds the JSON by hand with a fixed key order, numbers written bare and strings in
        // quotes.
        StringBuilder json = new StringBuilder();
        json.append("{\n");
        json.append("  \"MQTT_ENABLE\": ").append(MQTT_ENABLE.getValue()).append(",\n");
        // Backslashes are doubled before quotes are escaped, because the other order would double
        // the backslash just added before each quote. The text a"b\ becomes a\"b\\.
        String domainIp = MQTT_DOMAIN_IP.string.replace("\\", "\\\\").replace("\"", "\\\"");
        json.append("  \"MQTT_DOMAIN_IP\": \"").append(domainIp).append("\",\n");
        json.append("  \"MQTT_PORT\": ").append(MQTT_PORT.getValue()).append(",\n");
        json.append("  \"MQTT_CLEAN_SESSION\": ").append(MQTT_CLEAN_SESSION.getValue()).append(",\n");
        String topicPrefix = MQTT_TOPIC_PREFIX.string.replace("\\", "\\\\").replace("\"", "\\\"");
        json.append("  \"MQTT_TOPIC_PREFIX\": \"").append(topicPrefix).append("\",\n");
        json.append("  \"MQTT_CID_NUM_ID\": ").append(MQTT_CID_NUM_ID.getValue()).append(",\n");
        String cliId = MQTT_CLI_ID.string.replace("\\", "\\\\").replace("\"", "\\\"");
        json.append("  \"MQTT_CLI_ID\": \"").append(cliId).append("\",\n");
        String username = MQTT_USERNAME.string.replace("\\", "\\\\").replace("\"", "\\\"");
        json.append("  \"MQTT_USERNAME\": \"").append(username).append("\",\n");
        String password = MQTT_PASSWORD.string.replace("\\", "\\\\").replace("\"", "\\\"");
        json.append("  \"MQTT_PASSWORD\": \"").append(password).append("\",\n");
        json.append("  \"MQTT_KEEP_ALIVE\": ").append(MQTT_KEEP_ALIVE.getValue()).append(",\n");
        String topicPub = MQTT_TOPIC_PUB.string.replace("\\", "\\\\").replace("\"", "\\\"");
        json.append("  \"MQTT_TOPIC_PUB\": \"").append(topicPub).append("\",\n");
        String topicSub = MQTT_TOPIC_SUB.string.replace("\\", "\\\\").replace("\"", "\\\"");
        json.append("  \"MQTT_TOPIC_SUB\": \"").append(topicSub).append("\",\n");
        json.append("  \"MQTT_QOS_PUB\": ").append(MQTT_QOS_PUB.getValue()).append(",\n");
        json.append("  \"MQTT_QOS_PUB_TIMEOUT\": ").append(MQTT_QOS_PUB_TIMEOUT.getValue()).append(",\n");
        json.append("  \"MQTT_QOS_SUB\": ").append(MQTT_QOS_SUB.getValue()).append(",\n");
        // The last field has no trailing comma, which keeps the object valid JSON; a field added
        // after it needs the comma moved.
        json.append("  \"MQTT_QOS_RETAIN_PUB\": ").append(MQTT_QOS_RETAIN_PUB.getValue()).append("\n");
        json.append("}");
        return json.toString();
    }
    
    /**
     * Compares two snapshots pairwise, in order, with ParamKeyValue.equals, so the same entries in
     * a different order fail. A size difference throws "error 0x02". The first unequal pair throws
     * "error 0x03" with both ids, values and strings, the strings wrapped in asterisks.
     */
    public static void checkParamsListEquals(ArrayList<ParamKeyValue> l1, ArrayList<ParamKeyValue> l2) throws Exception {
        if (l1.size() != l2.size()) {
            throw new Exception("error 0x02");
        }
        for (int i = 0; i < l1.size(); i++) {
            if (!l1.get(i).equals(l2.get(i))) {
                throw new Exception("error 0x03  "+String.valueOf(l1.get(i).getParameter().getId())+" "+String.valueOf(l2.get(i).getParameter().getId())+" "+String.valueOf(l1.get(i).getValue())+" "+String.valueOf(l2.get(i).getValue())+" "+"*"+String.valueOf(l1.get(i).getString())+"**"+String.valueOf(l2.get(i).getString())+"*");
            }
        }
    }

    /**
     * Result of a range test, which loadFromBites uses to pick the limit that replaces an
     * out-of-range value.
     */
    public enum RChk {
        OK,
        BELOW,
        ABOVE;

        /**
         * Bounds are inclusive: with min 0 and max 4000, 4000 is OK, 4001 is ABOVE and -1 is
         * BELOW.
         */
        public static RChk chk(long v, long min, long max) {
            return (v < min ? RChk.BELOW : (v > max ? RChk.ABOVE : RChk.OK));
        }
    }

    /**
     * Wire types: id is the type byte stored in each record, len the number of value bytes, and
     * min/max the full range used as limits for read-only parameters. STRING has len 0 because its
     * size comes from a length byte, and its max bounds that length.
     */
    public enum Type {
        UNDEFINED(0, 0, 0L, 0L),
        BOOL(1, 1, BOOL_MIN, BOOL_MAX),
        UINT8(2, 1, INTXX_U_MIN, INT08_U_MAX),
        INT8(3, 1, INT08_S_MIN, INT08_S_MAX),
        UINT16(4, 2, INTXX_U_MIN, INT16_U_MAX),
        INT16(5, 2, INT16_S_MIN, INT16_S_MAX),
        UINT32(6, 4, INTXX_U_MIN, INT32_U_MAX),
        INT32(7, 4, INT32_S_MIN, INT32_S_MAX),
        STRING(8, 0, STRING_MIN, STRING_MAX);
        final int id; //ENUM ID IN SOFTWARE
        /**
         * Fixed value width in bytes; 0 for UNDEFINED and STRING.
         */
        final int len;
        final long min;
        final long max;

        Type(int id, int len, long min, long max) {
            this.id = id;
            this.len = len;
            this.min = min;
            this.max = max;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name();
        }

        /**
         * An unknown type byte maps to UNDEFINED rather than null.
         */
        public static Type findId(int id) {
            for (Type type : Type.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return UNDEFINED;
        }

        /**
         * Parse 'len' little-endian bites to a value of the type represented by this id.
         *
         * @param raw
         * @param startPos shift point in the list
         */
        public long decodeValue(long currentVal, int startPos, List<Integer> raw) {
            final boolean debug = false;
            // Strings must use the String overload; calling this method on STRING fails at once
            // with a RuntimeException.
            if (this == STRING) {
                throw new RuntimeException("Decoding string param type with numerical decode method");
            }
            int pos = startPos;
            for (int i = 0; i < len; i++) {
                XPrintF.xtprintf(debug, Common.colorOrange, "%02x", raw.get(startPos + i));
            }
            // Byte i is merged by OR at position i through BiteMatrix.setBite; the byte at
            // startPos is i = 0.
            long value = 0;
            XPrintF.xtprintf(debug, Common.colorOrange, "\n  [***  Decoding: ");
            for (int i = 0; i < len; i++) {
                value |= BiteMatrix.setBite(raw.get(pos++), i);
                XPrintF.xtprintf(debug, "  [%d:%d(%016x)%d]", i, value, value, raw.get(pos - 1));
            }
            XPrintF.xtprintf(debug, "  ***  Decoded: %d(%016x) ", value, value);//DEBUG
            //convert unsigned 16bit to signed. 
            if (this == INT16) {
                // A 16-bit pattern above 32767 is sign-extended by shifting it to the top of the
                // long and shifting it back arithmetically, so 0xFFFE (65534) becomes -2.
                if (value <= 0xffffL && value > Short.MAX_VALUE) {
                    value = ((value << 48) >> 48);
                }
            }
            if (this == INT32) {
                // Casting to int keeps the low 32 bits as a signed value: 0xFFFFFFFF becomes -1,
                // and 0x7FFFFFFF stays 2147483647.
                if (value <= 0xffffffffL) {
                    value = (int) value;
                }
            }
            XPrintF.xtprintf(debug, "Decoded: %d]", value);//DBG
            return value;
        }

        public String decodeValue(String currentVal, int startPos, List<Integer> raw) {
            if (this != STRING) {
                throw new RuntimeException("Decoding numerical parameter type with string decode method");
            }
            // The first byte is the string length, and the characters follow directly after it.
            int strLen = raw.get(startPos);
            if (strLen > max) {
                XPrintF.xprintfn(Common.colorRed, "Invalid string parameter length @%d %d>%d! Max %d characters", startPos, strLen, max);
                return null;
            }
            // Characters come from the bytes after the length byte; a length of 3 uses positions
            // startPos+1 to startPos+3.
            return Common.stringFromBites(raw.subList(startPos + 1, startPos + 1 + strLen));
        }

        /**
         * Chooses the string or numeric encoder from this Type, not from p.type.
         */
        public List<Integer> encode(Parameter p) {
            if (this == STRING) {
                return encode(p.string);
            }
            return encode(p.getValue());
        }

        /**
         * @param value
         * @return List of bites according to 'len' parameter given in the constructor for the given enum element. Type extra bite is
         * not added (must be added manually in the calling context)
         */
        public List<Integer> encode(long value) {
            // Emits len bytes, picking byte i of value for i from 0 to len-1, the same index order
            // decodeValue uses to reassemble them.
            List<Integer> bintList = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                bintList.add(BiteMatrix.pickBite(value, i));
            }
            return bintList;
        }

        /**
         * Convert string to bites, preceded by a length bite
         *
         * @param string
         */
        public List<Integer> encode(String string) {
            List<Integer> bintList = new ArrayList<>();
            // The length byte comes first, giving the layout decodeValue(String) reads: one length
            // byte, then the characters.
            bintList.add(BiteMatrix.pickBite(string.length(), 0));
            bintList.addAll(Common.bitesForString(string));
            return bintList;
        }
    }
}

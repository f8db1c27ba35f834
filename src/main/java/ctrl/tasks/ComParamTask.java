/*
 * Runs a parameter transfer with the device. A constructor turns a task id, or a given list, into
 * the parameters to read or write, and the exchange then goes packet by packet. Each outgoing
 * packet carries a slice of the parameters still pending. Each reply removes from that pending
 * list the parameters it confirms or carries; while any remain, another packet is built and sent,
 * otherwise the task ends in RESP_OK. Replies that decode no parameter are retried, and the fourth
 * one ends the task in RESP_ERROR. While decoding, firmware revision, subversion and device name
 * are checked against the saved settings, which may save them, request an application restart or
 * close the program.
 */
package ctrl.tasks;

import static codes.BiteMatrix.get8;
import static ctrl.MAIN.DEBUG_PARAM_TASKS;
import static ctrl.MAIN.ProdMod_ShowComTask;
import static ctrl.MAIN.ProdMod_ShowParams;
import static ctrl.MAIN.fullControl;
import static ctrl.MAIN.hasAC;
import static ctrl.MAIN.hasDialer;
import static ctrl.MAIN.hasManipulator;
import static ctrl.MAIN.isCA;
import static ctrl.MAIN.isCR;
import static ctrl.MAIN.language;
import static util.XPrintF.xeprintfn;
import static util.XPrintF.xprintfn;
import static util.XPrintF.xtprintf;
import static util.XPrintF.xtprintfn;

import ctrl.LanguageText;
import ctrl.MAIN;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.omg.CORBA.IntHolder;

import rep.Parameter;

import util.Common;
import util.Settings;

/**
 * Parameter read/write task. The first packet is queued by the constructor, and every later packet
 * comes from parseInputPacket through taskContinue, so there is one packet in flight per reply.
 */
public class ComParamTask extends ComTask
{
	/**
	 * Prefix passed with the log calls of this class.
	 */
	public static final String H = "PARAMS: ";
	/**
	 * Size of the final request list after all filtering. It is used only in the progress log, not
	 * to decide completion.
	 */
	public final int totalParametersRequested;
	/**
	 * Running count of decoded parameters over all reply packets, including repeats and parameters
	 * that were not pending.
	 */
	public int totalParametersReceived = 0;
	/**
	 * Packet built by the constructor. It is not replaced by taskContinue, so the decode-error
	 * dump always shows the first request.
	 */
	private Packet sendedPacket;
	boolean split, write;
	boolean result = true;
	/**
	 * Full request list. It is kept unchanged after construction so createNewTask can replay the
	 * same transfer.
	 */
	List<Parameter> reqParamList = new ArrayList<Parameter>();
	List<Parameter> pendingParamList; // params still waiting to be transferred
	List<Parameter> trxParamList;     // params in the last sent packet
	/**
	 * Incremented by every buildOutPacket call, retries included, and shown only in the log.
	 */
	int totalPackets;
	
	/**
	 * Counts replies from which no parameter could be decoded; parseInputPacket gives up on the
	 * fourth.
	 */
	int retryCnt;
	
	/**
	 * The global debug flag decides whether this task counts as a test task; the result is passed
	 * to the conditional log calls and to Parameter.loadFromBites.
	 */
	@Override
	public boolean isTest()
	{
		return DEBUG_PARAM_TASKS;
	}
	
	/**
	 * Fixed list used only by READ_TEST_PARAMS, which copies it because Arrays.asList gives a
	 * fixed-size list that cannot take the later add and remove calls.
	 */
	private static List<Parameter> testParamList = Arrays.asList(Parameter.DEVICE_ID, Parameter.DEVICE_NAME, Parameter.SYS_COMPILATION_DATE, Parameter.SYS_FIRMWARE_REVISION, Parameter.RTC_SEC, Parameter.TIMER_S);

	/**
	 * Builds a normal, non-test task for the given id.
	 */
	public ComParamTask(TaskId id)
	{
		this(id, false);
	}

	/**
	 * Transfers exactly the given list under the UNDEF_PARAMS id. Unlike the id constructor, it
	 * adds no firmware revision and does no read-only or RTC filtering, so the caller's list goes
	 * out as is. The list is kept by reference as the request list, and the pending list is a
	 * separate copy.
	 */
	public ComParamTask(ArrayList<Parameter> parameterList, boolean write)
	{
		super(TaskId.UNDEF_PARAMS, false);
		this.write = write;
		reqParamList = parameterList;
		totalParametersRequested = reqParamList.size();
		pendingParamList = new ArrayList<Parameter>(reqParamList);
		sendedPacket = buildOutPacket();
		addOutPacket(sendedPacket);
	}

	/**
	 * Makes a fresh task with the same parameters and direction. It copies the request list so the
	 * two tasks never share it. The copy always carries the UNDEF_PARAMS id, and its list is the
	 * already filtered one.
	 */
	public ComParamTask createNewTask()
	{
		return new ComParamTask(new ArrayList<Parameter>(reqParamList), write);
	}

	/**
	 * Derives the request list from the task id. The direction comes from the id name: names
	 * starting with "WRITE" make a write task, all others read. Cases that pick parameters by
	 * firmware revision or subversion read the values held in the shared Parameter constants at
	 * construction, so the list depends on what earlier transfers decoded.
	 */
	public ComParamTask(TaskId id, boolean test)
	{
		super(id, test);
		// IDLE has no parameter set and is rejected before any list is built.
		if(id == TaskId.IDLE) throw new IllegalArgumentException();

		write = id.name().startsWith("WRITE");
		// Read tasks start with DEVICE_NAME so the device is checked on every read. Cases below
		// that assign a new list instead of appending drop this entry.
		if(!write) reqParamList.add(Parameter.DEVICE_NAME);
		switch(id)
		{
			case READ_TEST_PARAMS:
				reqParamList = new ArrayList<Parameter>(testParamList);
				xtprintfn(isTest(), H, "New ComParamTask: READ_TEST_PARAMS, requesting %d params: ", reqParamList.size());
				break;
			case READ_BASIC_STATUS:
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.DEVICE_NAME, Parameter.DEVICE_ID, Parameter.SYS_FIRMWARE_REVISION, Parameter.RTC_SEC, Parameter.TIMER_S, Parameter.PSWD_HASH_1, Parameter.MODEM_PHONE_ID, Parameter.POWER_VOLTAGE_M_V, Parameter.POWER_TEMP_0, }));
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.DB_NEXT_IDX, Parameter.DB_FREE_RECORD, Parameter.DB_START, Parameter.DB_END, }));
				reqParamList.add(Parameter.POWER_STATUS);
				if(hasAC) reqParamList.add(Parameter.POWER_CURRENT_M_A);
				// From revision 0x109, subversion is requested too. The kill status is added only
				// under full control and when the stored subversion is at least 3 or the revision
				// is above 0x109; for example, revision 0x109 with subversion 2 leaves it out.
				if(Parameter.SYS_FIRMWARE_REVISION.getValue() >= 0x109)
					reqParamList.add(Parameter.SYS_SUBVERSION);
				if(Parameter.SYS_FIRMWARE_REVISION.getValue() >= 0x109)
				{
					if(fullControl && ((Parameter.SYS_SUBVERSION.getValue() >= 3) || ((Parameter.SYS_FIRMWARE_REVISION.getValue() > 0x109))))
					{
						reqParamList.add(Parameter.SYS_KILL_STATUS);
					}
				} 
				break;
			case WRITE_RTC:
				reqParamList = new ArrayList<Parameter>(Arrays.asList(new Parameter[] { Parameter.RTC_SEC }));
				break;
			case READ_ALARM_LINES_CONFIG:
			case WRITE_ALARM_LINES_CONFIG:
				// The eight lines are reached through Parameter.offset from the line-0 parameter,
				// with i from 0 to 7.
				for(int i = 0; i < 8; i++)
					reqParamList.add(Parameter.offset(Parameter.ADC_LINE_0_TYPE, i));
				for(int i = 0; i < 8; i++)
					reqParamList.add(Parameter.offset(Parameter.ADC_LINE_0_DELAY_DS, i));
				reqParamList.add(Parameter.ADC_TIMED_INPUTS_SENS_DS);
				reqParamList.add(Parameter.SYS_ARMING_DELAY_S);
				reqParamList.add(Parameter.SYS_DISARMING_DELAY_S);
				reqParamList.add(Parameter.TIMER_S);
				reqParamList.add(Parameter.QUIET_LINES);
				reqParamList.add(Parameter.BLOCKED_LINES);
				reqParamList.add(Parameter.LINE1_CLIP_BLOCKING);
				reqParamList.add(Parameter.LINE2_CLIP_BLOCKING);
				reqParamList.add(Parameter.OPTIONS_WORD);
				reqParamList.add(Parameter.DEVICE_ID);
				break;
			case READ_TRIGGER_LEVELS:
			case WRITE_TRIGGER_LEVELS:
				// Selects every parameter whose name starts with the prefix. Writes then remove
				// the two end-of-line limits from that list.
				reqParamList = Parameter.getAllStartingWith("ADC_LVL_");
				if(write)
				{
					reqParamList.remove(Parameter.ADC_LVL_EOL1_LO_M_V);
					reqParamList.remove(Parameter.ADC_LVL_EOL2_HI_M_V);
				}
				break;
			case READ_PARAMS_ALL:
			case WRITE_PARAMS_ALL:
				reqParamList = Parameter.getAll();
				break;
			case READ_ALARM_LINES_STATUS:
				for(int i = 0; i < 8; i++)
					reqParamList.add(Parameter.offset(Parameter.ADC_ALARM_LINE_0_CURR_COND_TYPE, i));
				for(int i = 0; i < 8; i++)
					reqParamList.add(Parameter.offset(Parameter.ADC_LINE_0_VOLTAGE_M_V, i));
				for(int i = 0; i < 8; i++)
					reqParamList.add(Parameter.offset(Parameter.ADC_ALARM_LINE_0_RESET_S, i));
				for(int i = 0; i < 8; i++)
					reqParamList.add(Parameter.offset(Parameter.ADC_ALARM_LINE_0_TIMEOUT_B, i));
				reqParamList.add(Parameter.RTC_SEC);
				reqParamList.add(Parameter.TIMER_S);
				reqParamList.add(Parameter.SYS_TAMPER);
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_ENTERING, Parameter.SYS_ENTRY_TRIG_TIME_S, Parameter.SYS_ARMING_TRIG_TIME_S,
					Parameter.SYS_ARMED, Parameter.SYS_ARMING, Parameter.SILENCED_MASK, }));
				break;
			case READ_POWER_CONFIG:
			case WRITE_POWER_CONFIG:
				reqParamList = Parameter.getAllStartingWith("POWER_");
				break;
			case READ_DEBUG_STATUS:
			case READ_DEBUG_CONFIG:
			case WRITE_DEBUG_CONFIG:
				reqParamList = Parameter.getAllStartingWith("SYS_DEBUG_");
				break;
			case READ_OUTPUT_CONFIG:
			case WRITE_OUTPUT_CONFIG:
				reqParamList = Parameter.getAllStartingWith("OUTPUT_");
				reqParamList.addAll(Parameter.getAllStartingWith("SYS_OUTPUT_"));
				reqParamList.add(Parameter.TIMER_S);
				reqParamList.add(Parameter.BLOCKED_LINES);
				reqParamList.add(Parameter.LINE1_CLIP_BLOCKING);
				reqParamList.add(Parameter.LINE2_CLIP_BLOCKING);
				break;
			case READ_MODEM_CONFIG:
			case WRITE_MODEM_CONFIG:
				reqParamList = Parameter.getAllStartingWith("MODEM_");
				// The own phone number is left out of modem configuration; it has its own
				// WRITE_OWN_NUMBER task.
				reqParamList.remove(Parameter.MODEM_PHONE_ID);
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_TEST_INTERVAL_S, Parameter.POWER_NO_ACC_ALARM_DELAY_S, Parameter.SYS_HIDDEN_TEST_INTERVAL_E,
					Parameter.CLOCK_SYNC_INTERVAL_S, Parameter.PIN_CODE, }));
				reqParamList.add(Parameter.OPTIONS_WORD);
				reqParamList.add(Parameter.CLIENTACCESS);
				// OUTDATED_EVENTS is included only under full control with stored firmware
				// revision 0x82 or above.
				if(fullControl && Parameter.SYS_FIRMWARE_REVISION.value >= 0x82)
				{
					reqParamList.add(Parameter.OUTDATED_EVENTS);
				}
				break;
			case READ_REMOTE_CONFIG:
			case WRITE_REMOTE_CONFIG:
				reqParamList = Parameter.getAllStartingWith("KEELOQ_REMOTE_");
				reqParamList.add(Parameter.OPTIONS_WORD);
				break;
			case READ_REMOTE_STATUS:
				reqParamList = Parameter.getAllStartingWith("KEELOQ_REMOTE_");
				break;
			case READ_MODEM_COMMAND:
			case WRITE_MODEM_COMMAND:
				reqParamList.add(Parameter.MODEM_TMPCODE);
				reqParamList.add(Parameter.SYS_DEBUG_MODEM);
				reqParamList.add(Parameter.MODEM_COMMAND);
				break;
			case WRITE_TEST:
				reqParamList.add(Parameter.TEST_TRIGGER);
				reqParamList.add(Parameter.TEST_PARAM);
				break;
			case WRITE_PASSWORD:
				reqParamList.add(Parameter.PSWD_HASH_1);
				break;
			case READ_OWN_NUMBER_STATUS:
				reqParamList.add(Parameter.MODEM_PHONE_ID);
				reqParamList.add(Parameter.MY_NUMBER_SETTINGS);
				reqParamList.add(Parameter.SYS_FLAGS);
				if(Parameter.SYS_FIRMWARE_REVISION.getValue() >= 0x10A)
					reqParamList.add(Parameter.SYS_FLAGS);
				break;
			case WRITE_OWN_NUMBER:
				reqParamList.add(Parameter.MODEM_PHONE_ID);
				break;
			case WRITE_OWN_NUMBER_SETTINGS:
				reqParamList.add(Parameter.MY_NUMBER_SETTINGS);
				break;
			case READ_DIALER_SETTINGS:
			case WRITE_DIALER_SETTINGS:
				reqParamList.add(Parameter.DIAL_CONFIRMATION_FROM_STATION);
				reqParamList.add(Parameter.DIAL_NUM1);
				reqParamList.add(Parameter.DIAL_NUM2);
				if(fullControl)
				{
					// Within full control, the three kiss-off and sine-level entries also need
					// revision 0xE7 or later and a dialer; the other four dialer timing entries
					// need only full control.
					if(Parameter.SYS_FIRMWARE_REVISION.getValue() >= 0xE7 && hasDialer)
					{
						reqParamList.add(Parameter.DIAL_DELAY_BEFORE_KISS_OFF);
						reqParamList.add(Parameter.DIAL_DURATION_KISS_OFF);
						reqParamList.add(Parameter.DIAL_SINLEVEL);
					}
					reqParamList.add(Parameter.DIAL_ACTIVE_FILT);
					reqParamList.add(Parameter.DIAL_MIN_TIME_CODE);
					reqParamList.add(Parameter.DIAL_MAX_TIME_CODE);
					reqParamList.add(Parameter.DIAL_TIMEOUT_TO_RESET_PROTOCOL);
				}
				break;
			case READ_DIALER_STATUS:
				if(fullControl)
				{
					reqParamList.add(Parameter.DIAL_TEL_STATUS);
					reqParamList.add(Parameter.DIAL_CID_PROTOCOL_STATUS);
					reqParamList.add(Parameter.DIAL_CID_SHORTEST_TIME_CODE);
					reqParamList.add(Parameter.DIAL_CID_LONGEST_TIME_CODE);
					reqParamList.add(Parameter.DIAL_CID_AVARAGE_TIME_CODE);
					reqParamList.add(Parameter.DIAL_DTMF_CODE_WATCHER);
					reqParamList.add(Parameter.DIAL_RELAY);
					reqParamList.add(Parameter.DIAL_SENSOR_T1);
					reqParamList.add(Parameter.DIAL_SENSOR_TIP);
				}
				break;
			case READ_REMOTES_SETTINGS:
			case WRITE_REMOTES_SETTINGS:
				// Six remotes, each with name, two function codes and serial number, added in that
				// order per remote.
				for(int i = 0; i < 6; i++)
				{
					reqParamList.add(Parameter.offset(Parameter.KEELOQ_REMOTE_0_NAME, i));
					reqParamList.add(Parameter.offset(Parameter.KEELOQ_REMOTE_0_FUN_0, i));
					reqParamList.add(Parameter.offset(Parameter.KEELOQ_REMOTE_0_FUN_1, i));
					reqParamList.add(Parameter.offset(Parameter.KEELOQ_REMOTE_0_SERIAL_NO, i));
				}
				reqParamList.add(Parameter.OPTIONS_WORD);
				break;
			case READ_MANIPULATOR_STATUS:
				// Manipulator parameters need a manipulator and a firmware revision strictly above
				// MAIN.ManipulatorSinceVer; otherwise the list keeps only the entries shared by
				// all reads.
				if(hasManipulator && Parameter.SYS_FIRMWARE_REVISION.value > MAIN.ManipulatorSinceVer)
				{
					reqParamList.add(Parameter.P_MANIPULATOR_ONLINE);
					reqParamList.add(Parameter.P_KEY_USERS);
				}
				break;
			case WRITE_MANIPULATOR_SETTINGS:
				if(hasManipulator && Parameter.SYS_FIRMWARE_REVISION.value > MAIN.ManipulatorSinceVer)
				{
					reqParamList.add(Parameter.P_KEY_USERS);
				}
				// fall through: the key settings are written too
			case READ_MANIPULATOR_SETTINGS:
				if(hasManipulator && Parameter.SYS_FIRMWARE_REVISION.value > MAIN.ManipulatorSinceVer)
				{
					reqParamList.add(Parameter.P_KEY_SN);
					reqParamList.add(Parameter.P_KEY_ENABLE);
					reqParamList.add(Parameter.P_KEY_CFG);
				}
				break;
			case READ_BASIC_POWER_SETTINGS:
				// The six flash error counters need revision 0xE7 or later, full control and isCR.
				// With no break, the read case then falls into the write case and also takes the
				// battery and power entries.
				if(Parameter.SYS_FIRMWARE_REVISION.getValue() >= 0xE7 && fullControl && isCR)
				{
					reqParamList.add(Parameter.P_FLASH_VERIFY_ERROR);
					reqParamList.add(Parameter.P_FLASH_FFFF_ERROR);
					reqParamList.add(Parameter.P_FLASH_REWRITESECTOR_ERROR);
					reqParamList.add(Parameter.P_FLASH_ERASEERROR_ERROR);
					reqParamList.add(Parameter.P_FLASH_PVD_ERRORL);
					reqParamList.add(Parameter.P_FLASH_PVD_ERRORH);
				}
			case WRITE_BASIC_POWER_SETTINGS:
				reqParamList.add(Parameter.ADC_LVL_BAT_LO_M_V);
				reqParamList.add(Parameter.ADC_LVL_BAT_HI_M_V);
				reqParamList.add(Parameter.POWER_LOW_BAT_ALARM_DELAY);
				reqParamList.add(Parameter.BATTERY_ALARM_INTERVAL);
				reqParamList.add(Parameter.POWER_NO_ACC_ALARM_DELAY_S);
				// Battery test period and power-up entries need revision above 0xD2; the test
				// period also needs AC.
				if(Parameter.SYS_FIRMWARE_REVISION.getValue() > 0xD2)
				{
					if(hasAC) reqParamList.add(Parameter.POWER_BAT_TEST_PERIOD_M);
					reqParamList.add(Parameter.P_POWERUP);
				}
				break;
			case READ_INPUT_STATUS:
				for(int i = 0; i < 8; i++)
					reqParamList.add(Parameter.offset(Parameter.ADC_ALARM_LINE_0_CURR_COND_TYPE, i));
				for(int i = 0; i < 8; i++)
					reqParamList.add(Parameter.offset(Parameter.ADC_LINE_0_VOLTAGE_M_V, i));
				reqParamList.add(Parameter.SYS_TAMPER);
				reqParamList.add(Parameter.SILENCED_MASK);
				// The isCA flag adds reset times, timeouts and arming state to the input status
				// list. SILENCED_MASK is then listed twice.
				if(isCA)
				{
					for(int i = 0; i < 8; i++)
						reqParamList.add(Parameter.offset(Parameter.ADC_ALARM_LINE_0_RESET_S, i));
					for(int i = 0; i < 8; i++)
						reqParamList.add(Parameter.offset(Parameter.ADC_ALARM_LINE_0_TIMEOUT_B, i));
					reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_ENTERING, Parameter.SYS_ENTRY_TRIG_TIME_S, Parameter.SYS_ARMING_TRIG_TIME_S,
						Parameter.SYS_ARMED, Parameter.SYS_ARMING, Parameter.SILENCED_MASK, Parameter.RTC_SEC, Parameter.TIMER_S, }));
				}
				break;
			case READ_INPUT_SETTINGS:
			case WRITE_INPUT_SETTINGS:
				for(int i = 0; i < 8; i++)
					reqParamList.add(Parameter.offset(Parameter.ADC_LINE_0_TYPE, i));
				for(int i = 0; i < 8; i++)
					reqParamList.add(Parameter.offset(Parameter.ADC_LINE_0_DELAY_DS, i));
				reqParamList.add(Parameter.QUIET_LINES);
				reqParamList.add(Parameter.BLOCKED_LINES);
				if(isCA)
				{
					reqParamList.add(Parameter.SYS_ARMING_DELAY_S);
					reqParamList.add(Parameter.SYS_DISARMING_DELAY_S);
					reqParamList.add(Parameter.ADC_TIMED_INPUTS_SENS_DS);
					reqParamList.add(Parameter.EVENT_ON_RESET_LINE);
					reqParamList.add(Parameter.ADC_LVL_EOL_RESISTORS_H_W);
				}
				break;
			case READ_OUTPUT_STATUS:
				// The device name saved in Settings selects the output count: STB-4G has output 0
				// only, STD-4G has outputs 0 and 1 plus dialer outputs 2 and 3, and any other name
				// has outputs 0 and 1.
				if(Settings.deviceName.contains("STB-4G"))
				{
					reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_OUTPUT_0_STATE_BITS }));
				}
				else if(Settings.deviceName.contains("STD-4G"))
				{
					reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_OUTPUT_0_STATE_BITS, Parameter.SYS_OUTPUT_1_STATE_BITS,
						Parameter.DIAL_SYS_OUTPUT_2_STATE_BITS, Parameter.DIAL_SYS_OUTPUT_3_STATE_BITS, }));
				}
				else
				{
					reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_OUTPUT_0_STATE_BITS, Parameter.SYS_OUTPUT_1_STATE_BITS, }));
				}
				// Toggle times and the timer are read only under full control, with the same
				// three-way split by device name.
				if(fullControl)
				{
					if(Settings.deviceName.contains("STB-4G"))
					{
						reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_OUTPUT_0_TOGGLE_TIME_US, Parameter.TIMER_S, }));
					}
					else if(Settings.deviceName.contains("STD-4G"))
					{
						reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_OUTPUT_0_TOGGLE_TIME_US, Parameter.SYS_OUTPUT_1_TOGGLE_TIME_US,
								Parameter.TIMER_S,
							Parameter.DIAL_SYS_OUTPUT_2_TOGGLE_TIME_US, Parameter.DIAL_SYS_OUTPUT_3_TOGGLE_TIME_US, }));
					}
					else
					{
					reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_OUTPUT_0_TOGGLE_TIME_US, Parameter.SYS_OUTPUT_1_TOGGLE_TIME_US,
					Parameter.TIMER_S, }));
					}
				}
				break;
			case READ_OUTPUT_SETTINGS:
			case WRITE_OUTPUT_SETTINGS:
				// STB-4G gets one output with one clip-blocking line. Its pulse on and off
				// durations need revision 150 or higher and isCA.
				if(Settings.deviceName.contains("STB-4G"))
				{
					reqParamList.addAll(Arrays.asList(new Parameter[]
					{ 
						Parameter.OUTPUT_0_TYPE, Parameter.OUTPUT_0_DURATION_MS}));
				reqParamList.add(Parameter.BLOCKED_LINES);
				reqParamList.add(Parameter.LINE1_CLIP_BLOCKING);
				if(Parameter.SYS_FIRMWARE_REVISION.getValue() >= 150)
				{
					if(isCA)
					{
						reqParamList.addAll(Arrays.asList(new Parameter[]
						{ 
							Parameter.OUT_IMPULSDURATION1, Parameter.OUT_IMPULSOFFDURATION1, 
						}));
					}
				}
				}
				else if(Settings.deviceName.contains("STD-4G"))
				{
					// STD-4G adds dialer outputs 3 and 4 after the main two. Their pulse durations
					// depend only on isCA, while those of the main outputs also need revision 150
					// or higher.
					reqParamList.addAll(Arrays.asList(new Parameter[]
					{ Parameter.OUTPUT_0_TYPE, Parameter.OUTPUT_1_TYPE, }));
					reqParamList.addAll(Arrays.asList(new Parameter[]
					{ Parameter.OUTPUT_0_DURATION_MS, Parameter.OUTPUT_1_DURATION_MS, }));
					reqParamList.add(Parameter.BLOCKED_LINES);
					reqParamList.add(Parameter.LINE1_CLIP_BLOCKING);
					reqParamList.add(Parameter.LINE2_CLIP_BLOCKING);
					if(Parameter.SYS_FIRMWARE_REVISION.getValue() >= 150)
					{
						if(isCA)
						{
							reqParamList.addAll(Arrays.asList(new Parameter[]
							{ 
								Parameter.OUT_IMPULSDURATION1, 
								Parameter.OUT_IMPULSDURATION2, 
								Parameter.OUT_IMPULSOFFDURATION1, 
								Parameter.OUT_IMPULSOFFDURATION2 
							}));
						}
					}
					reqParamList.addAll(Arrays.asList(new Parameter[]
					{ 
						Parameter.DIAL_OUTPUT_4_TYPE, 
						Parameter.DIAL_OUTPUT_3_TYPE 
					}));
					reqParamList.addAll(Arrays.asList(new Parameter[]
					{ 
						Parameter.DIAL_OUTPUT_4_DURATION_MS, 
						Parameter.DIAL_OUTPUT_3_DURATION_MS 
					}));
					if(isCA)
					{
						reqParamList.addAll(Arrays.asList(new Parameter[]
						{
							Parameter.DIAL_OUT_IMPULSDURATION3, 
							Parameter.DIAL_OUT_IMPULSDURATION4, 
							Parameter.DIAL_OUT_IMPULSOFFDURATION3, 
							Parameter.DIAL_OUT_IMPULSOFFDURATION4 
						}));
					}
					reqParamList.add(Parameter.DIAL_LINE3_CLIP_BLOCKING);
					reqParamList.add(Parameter.DIAL_LINE4_CLIP_BLOCKING);
					reqParamList.add(Parameter.BLOCKED_LINES2);
				}
				else
				{
					reqParamList.addAll(Arrays.asList(new Parameter[]
					{ Parameter.OUTPUT_0_TYPE, Parameter.OUTPUT_1_TYPE, }));
					reqParamList.addAll(Arrays.asList(new Parameter[]
					{ Parameter.OUTPUT_0_DURATION_MS, Parameter.OUTPUT_1_DURATION_MS, }));
					reqParamList.add(Parameter.BLOCKED_LINES);
					reqParamList.add(Parameter.LINE1_CLIP_BLOCKING);
					reqParamList.add(Parameter.LINE2_CLIP_BLOCKING);
					if(Parameter.SYS_FIRMWARE_REVISION.getValue() >= 150)
					{
						if(isCA)
						{
							reqParamList.addAll(Arrays.asList(new Parameter[]
							{ 
								Parameter.OUT_IMPULSDURATION1, 
								Parameter.OUT_IMPULSDURATION2, 
								Parameter.OUT_IMPULSOFFDURATION1, 
								Parameter.OUT_IMPULSOFFDURATION2 
							}));
						}
					}
				}
				break;
			case READ_PHONES_SETTINGS:
			case WRITE_PHONES_SETTINGS:
					// External tests need revision above 0xD2. Ten user phone entries follow,
					// reached by offset from user 0.
					if(Parameter.SYS_FIRMWARE_REVISION.getValue() > 0xD2)
					{
						reqParamList.add(Parameter.P_EXTTESTS);
					}
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.MODEM_PHONE_SMS_0, Parameter.MODEM_PHONE_SMS_1 }));
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.MODEM_PHONE_PROG_0, Parameter.MODEM_PHONE_PROG_1, Parameter.MODEM_PHONE_PROG_2, }));
				for(int i = 0; i < 10; i++)
					reqParamList.add(Parameter.offset(Parameter.MODEM_PHONE_USER_0, i));

				reqParamList.add(Parameter.MODEM_PHONE_TO_GROUP_MAP);
				reqParamList.add(Parameter.CLIENTACCESS);
				reqParamList.add(Parameter.OPTIONS_WORD);
				break;
			case READ_MODEM_SETTINGS:
					// These two timeouts are read-only settings for the read case. With no break,
					// it falls into the write case for the shared modem list.
					reqParamList.add(Parameter.MODEM_TIMEOUT_RETURN_TO_SERVER_1_MIN);
					reqParamList.add(Parameter.MODEM_TIMEOUT_REPORT_GLOBAL_S);
			case WRITE_MODEM_SETTINGS:
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.PIN_CODE }));
				reqParamList.add(Parameter.SYS_TEST_SIGNALINFO);
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.MODEM_UDP_SERVER_1_DOMAIN, Parameter.MODEM_UDP_SERVER_1_PORT,
					Parameter.MODEM_UDP_SERVER_2_DOMAIN, Parameter.MODEM_UDP_SERVER_2_PORT, }));
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.MODEM_APN_NAME, Parameter.MODEM_APN_USER, Parameter.MODEM_APN_PWD }));
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_HIDDEN_TEST_INTERVAL_E, Parameter.MODEM_RETRIES_UDP,
					Parameter.MODEM_TIMEOUT_UDPCONFIRM_S, Parameter.MODEM_TIMEOUT_SMSCONFIRM_S, Parameter.SYS_TEST_INTERVAL_S,
					Parameter.MODEM_NONCON_MALF_ON_DELAY }));
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.MODEM_ALARM_SPAM_LIMIT_VALUE_N, Parameter.MODEM_ALARM_SPAM_LIMIT_WINDOW_M,
					Parameter.MODEM_ALARM_SPAM_LIMIT_BLACKOUT_M, }));
				reqParamList.add(Parameter.OPTIONS_WORD);
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.MODEM_CONTROL_SERVER_DOMAIN, Parameter.MODEM_CONTROL_SERVER_PORT }));
				// SIA and UDP/TCP settings need revision 0x109 with subversion 1 or more, or any
				// later revision. For example, revision 0x10D with subversion 30 also adds the CID
				// account entries, and subversion 10 or more adds the encryption entries.
				if(Parameter.SYS_FIRMWARE_REVISION.getValue() >= 0x109)
				{
					if(Parameter.SYS_SUBVERSION.getValue() >= 1 || Parameter.SYS_FIRMWARE_REVISION.getValue() > 0x109)
					{
						reqParamList.add(Parameter.P_MODEM_UDP_TCP);
						reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.P_SIA_ACCT, Parameter.P_SIA_PREF, Parameter.P_SIA_RCVR }));
						if((Parameter.SYS_FIRMWARE_REVISION.getValue() >= 0x10D && Parameter.SYS_SUBVERSION.getValue() >= 30)	|| Parameter.SYS_FIRMWARE_REVISION.getValue() > 0x10D ||
								Settings.deviceName.contains("STD-4G") || Settings.deviceName.contains("STB-4G"))
						{
							reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.P_SIA_ACCT_CID, Parameter.P_SIA_PREFX_ACCT_CID, Parameter.P_CONVENTION_OF_HIDDEN_TEST}));
						}
						if(Settings.deviceName.contains("STD-4G") || Settings.deviceName.contains("STB-4G"))
						{
							reqParamList.add(Parameter.DIAL_ACCOUNT_NUM_FROM_DIAL);
						}

						if(Parameter.SYS_SUBVERSION.getValue() >= 10 || Parameter.SYS_FIRMWARE_REVISION.getValue() > 0x109)
						{
							reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.P_SIA_ENCRYPTIONFLAG, Parameter.P_SIA_ENCRYPTIONKEY128, Parameter.P_SIA_128OR256FLAG }));
						}
					}
				}
				if(Parameter.SYS_FIRMWARE_REVISION.getValue() > 0xDA)
					reqParamList.add(Parameter.P_JAMMING);
				if(fullControl)
					reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.MODEM_CONNECTION_TEST_INTERVAL_S, Parameter.OUTDATED_EVENTS }));
				break;
			case READ_MODEM_STATUS:
				// Connections 0 and 1 are both covered, since the loop runs i = 0 and i = 1.
				for(int i = 0; i <= 1; i++)
				{
					reqParamList.add(Parameter.offset(Parameter.MODEM_CONNECTION_0_IP, i));
					reqParamList.add(Parameter.offset(Parameter.MODEM_CONNECTION_0_PORT, i));
					reqParamList.add(Parameter.offset(Parameter.MODEM_CONNECTION_0_STATE, i));
					reqParamList.add(Parameter.offset(Parameter.MODEM_CONNECTION_0_BITFIELDS, i));
				}
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.MODEM_STATE, Parameter.TIMER_S, Parameter.SYS_GMTSYNC_OFFSET_S, Parameter.MODEM_IMEI }));
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.MODEM_REG, Parameter.MODEM_CSQ, Parameter.MODEM_OPERATOR,
					Parameter.MODEM_CONNECTION_TEST_INTERVAL_S, Parameter.SYS_LAST_CONNECTION_TEST_TIME_S }));
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_TOTAL_HIDDEN_TESTS_SENT, Parameter.SYS_HIDDEN_TEST_INTERVAL_E, Parameter.SYS_LAST_HIDDEN_TEST_TIME_S, Parameter.SYS_LAST_TEST_TIME_S, Parameter.SYS_TEST_INTERVAL_S }));
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.SYS_TOTAL_SMSSENT, Parameter.SYS_TOTAL_SMSRECEIVED, Parameter.SYS_TOTAL_BYTES_SENT, Parameter.SYS_TOTAL_BYTES_RECEIVED, Parameter.SYS_LAST_RECEPTION_TIME_S, Parameter.SYS_LAST_CONNECTED_TIME_S,
					Parameter.SYS_TOTAL_CONNECTED_TIME_S, Parameter.SYS_LAST_DISCONNECTED_TIME_S }));
				if(Parameter.SYS_FIRMWARE_REVISION.getValue() > 0xDA)
				{
					reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.P_JAMMING_TIME }));
				}
				if(fullControl)
				{
					reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.CLOCK_SYNC_INTERVAL_S, Parameter.SYS_GMTSYNC_TIMER_S, Parameter.SYS_LATITUDE, Parameter.SYS_LONGITUDE }));
					reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.MODEM_COM, Parameter.MODEM_DELAY_MS, Parameter.MODEM_TIMESTAMP_S, Parameter.MODEM_STEP, Parameter.MODEM_RETRY_CNT, Parameter.SYS_TOTAL_MODEM_RESETS }));
				}
				break;
			case READ_POWER_STATUS:
				reqParamList.addAll(Arrays.asList( new Parameter[] { Parameter.POWER_VOLTAGE_M_V, Parameter.POWER_DAC, Parameter.POWER_TEMP_0, Parameter.POWER_BAT_VOLTAGE_M_V, Parameter.POWER_BAT_CURRENT_M_A, Parameter.POWER_CURRENT_LIMIT_M_A }));
				if(hasAC) reqParamList.add(Parameter.POWER_CURRENT_M_A);
				if(hasAC) reqParamList.add(Parameter.POWER_TARGET_VDC_M_V); 
				break;
			case READ_POWER_SETTINGS:
			case WRITE_POWER_SETTINGS:
				reqParamList.add(Parameter.POWER_MAX_CURRENT_M_A);
				reqParamList.add(Parameter.POWER_CT_CNT);
				// Eight temperature/current table points, added as a pair per point.
				for(int i = 0; i < 8; i++)
				{
					reqParamList.add(Parameter.offset(Parameter.POWER_CT_0_TEMP_D_C, i));
					reqParamList.add(Parameter.offset(Parameter.POWER_CT_0_CURRENT_M_A, i));
				}
				break;
			case GET_SW_VER_SETTINGS:
				reqParamList.add(Parameter.SYS_FIRMWARE_REVISION);
				reqParamList.add(Parameter.DEVICE_NAME);
				break;
			case READ_VITIAL_SETTINGS:
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.DEVICE_NAME, Parameter.DEVICE_ID, Parameter.SYS_FIRMWARE_REVISION, Parameter.RTC_SEC, Parameter.TIMER_S, Parameter.PSWD_HASH_1, 
					Parameter.MODEM_PHONE_ID, Parameter.POWER_VOLTAGE_M_V, Parameter.POWER_TEMP_0 }));
				reqParamList.addAll(Arrays.asList(new Parameter[] { Parameter.DB_NEXT_IDX, Parameter.DB_FREE_RECORD, Parameter.DB_START, Parameter.DB_END, }));
				if(hasAC) reqParamList.add(Parameter.POWER_CURRENT_M_A);
				if(Parameter.SYS_FIRMWARE_REVISION.getValue() >= 0x109)
				{
					if(Parameter.SYS_SUBVERSION.getValue() >= 1 || Parameter.SYS_FIRMWARE_REVISION.getValue() > 0x109)
					{
						reqParamList.add(Parameter.P_MODEM_UDP_TCP);
						reqParamList.add(Parameter.SYS_SUBVERSION);
					}
				}
				break;
			case READ_MQTT_SETTINGS:
			case WRITE_MQTT_SETTINGS:
				reqParamList.add(Parameter.MQTT_ENABLE);
				reqParamList.add(Parameter.MQTT_DOMAIN_IP);
				reqParamList.add(Parameter.MQTT_PORT);
				reqParamList.add(Parameter.MQTT_CLEAN_SESSION);
				reqParamList.add(Parameter.MQTT_TOPIC_PREFIX);
				reqParamList.add(Parameter.MQTT_CID_NUM_ID);
				reqParamList.add(Parameter.MQTT_CLI_ID);
				reqParamList.add(Parameter.MQTT_USERNAME);
				reqParamList.add(Parameter.MQTT_PASSWORD);
				reqParamList.add(Parameter.MQTT_KEEP_ALIVE);
				reqParamList.add(Parameter.MQTT_TOPIC_PUB);
				reqParamList.add(Parameter.MQTT_TOPIC_SUB);
				reqParamList.add(Parameter.MQTT_QOS_PUB);
				reqParamList.add(Parameter.MQTT_QOS_PUB_TIMEOUT);
				reqParamList.add(Parameter.MQTT_QOS_SUB);
				reqParamList.add(Parameter.MQTT_QOS_RETAIN_PUB);
				break;
			case READ_MQTT_STATUS:
				reqParamList.add(Parameter.MQTT_ENABLE);
				break;
			default:
				break;
		}

		// The result of this test is not stored or used.
		id.name().startsWith("READ");
		// Firmware revision is appended to every id-built list. This happens before read-only
		// filtering, so a write keeps it only if the parameter is not flagged read-only.
		reqParamList.add(Parameter.SYS_FIRMWARE_REVISION);
		// List.remove(Object) drops only the first UNDEFINED_PARAM entry.
		reqParamList.remove(Parameter.UNDEFINED_PARAM);
		if(write)
		{
			// Writes send only writable parameters, so flagged entries picked up by prefix
			// selections or shared lists are dropped here.
			removeReadOnlyParams();
		}

		// The clock is written only by WRITE_RTC; other write tasks that listed RTC_SEC drop it so
		// they do not overwrite the device time.
		if(write && getId() != TaskId.WRITE_RTC)
		{
			reqParamList.remove(Parameter.RTC_SEC);
		}

		// Recorded after all filtering, so the count matches what will actually be transferred.
		totalParametersRequested = reqParamList.size();
		if(ProdMod_ShowComTask) xtprintfn(isTest(), H, Common.colorCyan, "Task %s: total parameters to transfer: %d", getId().name(), reqParamList.size());

		// The pending list is a copy: replies shrink it while the request list stays whole for
		// createNewTask.
		pendingParamList = new ArrayList<Parameter>(reqParamList);

		// The first packet is queued during construction, so the task is ready to send as soon as
		// it is created.
		sendedPacket = buildOutPacket();
		addOutPacket(sendedPacket);
	}

	/**
	 * Collects the flagged parameters first and removes them afterwards, because removing from the
	 * list during the for-each loop would throw ConcurrentModificationException. removeAll drops
	 * every occurrence.
	 */
	private void removeReadOnlyParams()
	{
		List<Parameter> roList = new ArrayList<Parameter>();
		for(Parameter p : reqParamList) if(p.readOnly) roList.add(p);

		reqParamList.removeAll(roList);
	}

	/**
	 * Takes parameters from the front of the pending list, in order, until a limit is hit. Reads
	 * allow at most 100 per packet. Writes also stop before the next parameter would push 16 plus
	 * the summed lengths past 1040. For example, with 300-byte parameters the checks give 316, 616
	 * and 916, then 1216, so three go into the packet. The loop stops at the first parameter that
	 * does not fit rather than skipping it.
	 */
	private Packet buildOutPacket()
	{
		Packet p;
		totalPackets++;
		if(ProdMod_ShowComTask) xtprintfn(isTest(), H, "ComParamTask.buildPacket(): id:%s #:%d paramCnt: %d", getId().getName(), totalPackets, pendingParamList.size());
		int len = 0;

		// A fresh list each time, so a write Ok later removes exactly what this packet carried.
		trxParamList = new ArrayList<Parameter>();

		for(Parameter p2 : pendingParamList)
		{
			if(ProdMod_ShowComTask) xtprintf(isTest(), H, p2.name() + "; ");
			if((write && ((16 + len + p2.length()) > 1040)) || trxParamList.size() == 100) break;

			trxParamList.add(p2);
			if(write) len += p2.length();
		}

		if(ProdMod_ShowComTask) xtprintfn(isTest(), H, "\nRequesting %s %d/%d parameters", trxParamList.size() == pendingParamList.size() ? "all": "part", trxParamList.size(), pendingParamList.size());
		// Write packets carry values; read packets carry only the query list.
		p = new Packet().buildParamPacket(write ? Packet.Type.ParamValues : Packet.Type.ParamQuery, trxParamList);
		return p;
	}

	/**
	 * Marks the task finished successfully. The next step depends on how ComTask handles the
	 * RESP_OK state.
	 */
	public void taskSuccess()
	{
		if(ProdMod_ShowComTask) xtprintfn(isTest(), H, "%s TASK COMPLETED", getName());
		setState(ComTask.State.RESP_OK);
	}

	/**
	 * Marks the task failed with RESP_ERROR. It is reached only after the fourth reply with no
	 * usable parameters.
	 */
	public void taskFailed()
	{
		if(ProdMod_ShowComTask) xeprintfn(H + "%s TASK FAILED", getName());
		setState(ComTask.State.RESP_ERROR);
	}

	/**
	 * Builds the next packet from whatever is still pending and sends it. On a retry nothing was
	 * removed, so the same slice goes out again.
	 */
	public void taskContinue()
	{
		addOutPacket(buildOutPacket());
		sendNextPacket();
	}

	/**
	 * Static, so it is shared by all tasks. Once any task sets it, later subversion replies in any
	 * task request a restart.
	 */
	private static boolean need2Restart = false;

	/**
	 * Handles one reply. Writes complete through Ok replies, and reads through value replies whose
	 * decoded parameters are struck from the pending list.
	 */
	@Override
	public void parseInputPacket()
	{
		Packet inPacket = getLastInPacket();
		Packet.Type type = inPacket.getType();
		// Replies that are neither values nor Ok are left to the ComTask handling.
		if(type != Packet.Type.ParamValues && type != Packet.Type.ParamValuesPart && type != Packet.Type.Ok)
		{
			super.parseInputPacket();
			return;
		}

		// A write is answered with Ok for each packet; the task completes once nothing is pending.
		if(write && type == Packet.Type.Ok)
		{
			// An Ok confirms the whole last packet, so all of its parameters leave the pending
			// list; List.remove drops one occurrence each.
			for(Parameter p2 : trxParamList) pendingParamList.remove(p2);
			if(pendingParamList.size() > 0) { taskContinue(); return; }
			taskSuccess();
			return;
		}

		// Layout as read here: byte 12 holds the parameter count and the encoded parameters follow
		// from byte 13. Fewer than 13 bytes cannot hold the count, so the reply is rejected with
		// an exception.
		List<Integer> raw = inPacket.raw;
		if(raw.size() < 13)
			throw new RuntimeException("Invalid param packet length");

		// The IntHolder is a mutable read position shared by get8 and loadFromBites, each of which
		// moves it past what it reads.
		IntHolder oPos = new IntHolder(12);
		int paramCnt = get8(raw, oPos);
		if(ProdMod_ShowParams) xtprintfn(isTest(), H, "Decoding %d parameters from packet %s", paramCnt, inPacket.toString());

		List<Parameter> receivedParams = new ArrayList<Parameter>();
		Parameter p;
		for(int i = 0; i < paramCnt; i++)
		{
			// On a decode failure, the received bytes and the first request are dumped as hex. The
			// loop then stops at the null check below, keeping the parameters decoded before the
			// failure.
			if((p = Parameter.loadFromBites(raw, oPos, isTest(), false)) == null)
			{
				String errorData = "";
				for(Integer i2 : inPacket.raw) errorData += String.format("%02X ", i2);
				xeprintfn("abnormal packet row data: " + errorData);
				String taskPacketData = "";
				for(Integer i2 : sendedPacket.raw) taskPacketData += String.format("%02X ", i2);
				xeprintfn("task packet row data: " + taskPacketData);
			}
			
			// A changed subversion is saved and flags a restart. The restart is requested whenever
			// this parameter arrives while the flag is set.
			if(p == Parameter.SYS_SUBVERSION)
			{
				if(Settings.subRev != p.value)
				{
					Settings.subRev = p.value;
					Settings.save();
					need2Restart = true;
				}
				if(need2Restart) MAIN.need2Restart();
			}
			if(p == Parameter.SYS_FIRMWARE_REVISION)
			{
				if(Settings.swRev != p.value)
				{
					Settings.swRev = p.value;
					Settings.save();
					need2Restart = true;
				}
				// A revision outside MIN_FW_VERSION..MAX_FW_VERSION shows a localized dialog and
				// then ends the process.
				if(p.value > MAIN.MAX_FW_VERSION || p.value < MAIN.MIN_FW_VERSION)
				{
					// Shows the revision as hundredths; for example, 265 becomes "2.65". The comma
					// replacement keeps a dot in locales that format decimals with a comma.
					String ver = String.format("%.2f", p.value / 100.0).replace(',','.');
					String name = Settings.deviceName;
					JOptionPane.showMessageDialog(MAIN.frame, "<HTML><CENTER>" + language.getText(LanguageText.WersjaAplikacjiJestNiezgodnaZWersjaOprogramowaniaNadajnika) + ". " + "<BR>" 
							+ language.getText(LanguageText.WersjaOprogramowaniaPodlaczonegoNadajnikaTo) + " " + name + " " 
							+ language.getText(LanguageText.OWersjiFirmware) + " " + ver + ".<BR>" 
							+ language.getText(LanguageText.ProszePobracNajnowszaAplikacjeZeStronywwwpulsonpl) + " " + "<BR>" 
							+ language.getText(LanguageText.AplikacjaZostanieZamknieta) + ".</CENTER></HTML>", 
							language.getText(LanguageText.ZlaWersjaOprogramowaniaNadajnika), JOptionPane.OK_OPTION);

					System.exit(0);
				}
				
				// Here a restart is requested only for revisions below 0x109; from 0x109 on it is
				// left to the subversion branch above.
				if(p.getValue() < 0x109 && need2Restart) MAIN.need2Restart();
			}				
			// The name is passed to MAIN.verifyDeviceName and, if it differs from the saved name
			// ignoring case, stored and flagged for restart. No restart is requested here.
			if(p == Parameter.DEVICE_NAME)
			{
				if(ProdMod_ShowComTask) xprintfn(Color.MAGENTA, "DEVICE VERYFICATION...");

				MAIN.verifyDeviceName(p.valueToString());
				if(!Settings.deviceName.equalsIgnoreCase(p.valueToString()))
				{
					Settings.deviceName = p.valueToString();
					Settings.save();
					need2Restart = true;
				}
				
			}
			// Only decoded parameters are kept. A null stops decoding the rest of the packet,
			// because the read position is no longer reliable.
			if(p != null)
				receivedParams.add(p);
			else
			{
				if(isTest()) xeprintfn("\nParameter %d decode error", i);
				break;
			}
		}

		// An empty result counts as one failure. The first three failures resend the same pending
		// slice, and the fourth ends the task with taskFailed.
		if(receivedParams == null || receivedParams.size() == 0)
		{
			xeprintfn("\nParameter task response error! " + super.getId());
			retryCnt++;
			if(retryCnt >= 4) { xeprintfn(Common.colorRed, "\rFour failures, giving up."); taskFailed(); }
			else { xeprintfn(Common.colorRed, "\rRetrying, attempt %d", retryCnt + 1); taskContinue(); }
			return;
		}

		// Received parameters are struck from the pending list. A device that answers only part of
		// a request leaves the rest for the next packet, which taskContinue builds.
		int packetParamCnt = receivedParams.size();
		totalParametersReceived += packetParamCnt;
		for(Parameter p2 : receivedParams) pendingParamList.remove(p2);
		
		int cnt = pendingParamList.size();

		if(ProdMod_ShowParams) xtprintfn(isTest(), H, "Received %d out of %d requested parameters, %d in this packet%s", totalParametersReceived, totalParametersRequested, packetParamCnt, cnt > 0 ? String.format(", waiting for %d more.", cnt) : "");

		// Anything still pending triggers another round; an empty pending list completes the task.
		if(cnt > 0) { taskContinue(); return; }

		taskSuccess();
	}

}

/*
 * Holds a fixed table of Contact ID event codes, each paired with a text description and an
 * EventDataType, and offers lookups and a text dump over it. getIdxFromCidEvent maps a numeric
 * code to its position in the static events array. getEventDescriptions returns descriptions in
 * that same order, so an index from one can be used directly in the other. saveEventsListIn2File
 * appends the whole table to a text file in the working directory, and main runs that dump and
 * then passes the working directory to Uti.openFolder. All state is the shared static array; no
 * method changes it.
 */
package pl.galsano.sia.cid;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import pl.galsano.workbench.functionalities.Uti;
import pl.galsano.workbench.string.StringForms;

/**
 * Only static data plus one instance method; an instance exists only so that saveEventsListIn2File
 * can be called, and it carries no fields of its own.
 */
public class CidEventsTable {
	
	/**
	 * The order of entries defines every index used by this class, so inserting or moving an entry
	 * shifts the indexes of all later ones. Entries are not in ascending code order: 461–466 sit
	 * before 411–434. Lookups therefore scan linearly rather than binary-searching. Codes 400–459
	 * are tagged USER; every other entry, including 411–434 and 461–466, is ZONE. Some
	 * descriptions repeat under different codes, for example "Polling loop open" at 141 and 331,
	 * so a description does not identify a code. The final entry, 999, is the last element.
	 */
	public static final CidEvent[] events = {
			
		    new CidEvent(100, "Medical", EventDataType.ZONE),
		    new CidEvent(101, "Personal Emergency", EventDataType.ZONE),
		    new CidEvent(102, "Fail to report in", EventDataType.ZONE),
		    new CidEvent(110, "Fire", EventDataType.ZONE),
		    new CidEvent(111, "Smoke", EventDataType.ZONE),
		    new CidEvent(112, "Combustion", EventDataType.ZONE),
		    new CidEvent(113, "Water flow", EventDataType.ZONE),
		    new CidEvent(114, "Heat", EventDataType.ZONE),
		    new CidEvent(115, "Pull Station", EventDataType.ZONE),
		    new CidEvent(116, "Duct", EventDataType.ZONE),
		    new CidEvent(117, "Flame", EventDataType.ZONE),
		    new CidEvent(118, "Near Alarm", EventDataType.ZONE),
		    new CidEvent(120, "Panic", EventDataType.ZONE),
		    new CidEvent(121, "Duress", EventDataType.ZONE),
		    new CidEvent(122, "Silent", EventDataType.ZONE),
		    new CidEvent(123, "Audible", EventDataType.ZONE),
		    new CidEvent(124, "Duress – Access granted", EventDataType.ZONE),
		    new CidEvent(125, "Duress – Egress granted", EventDataType.ZONE),
		    new CidEvent(130, "Burglary", EventDataType.ZONE),
		    new CidEvent(131, "Perimeter", EventDataType.ZONE),
		    new CidEvent(132, "Interior", EventDataType.ZONE),
		    new CidEvent(133, "24 Hour (Safe)", EventDataType.ZONE),
		    new CidEvent(134, "Entry/Exit", EventDataType.ZONE),
		    new CidEvent(135, "Day/night", EventDataType.ZONE),
		    new CidEvent(136, "Outdoor", EventDataType.ZONE),
		    new CidEvent(137, "Tamper", EventDataType.ZONE),
		    new CidEvent(138, "Near alarm", EventDataType.ZONE),
		    new CidEvent(139, "Intrusion Verifier", EventDataType.ZONE),
		    new CidEvent(140, "General Alarm", EventDataType.ZONE),
		    new CidEvent(141, "Polling loop open", EventDataType.ZONE),
		    new CidEvent(142, "Polling loop short", EventDataType.ZONE),
		    new CidEvent(143, "Expansion module failure", EventDataType.ZONE),
		    new CidEvent(144, "Sensor tamper", EventDataType.ZONE),
		    new CidEvent(145, "Expansion module tamper", EventDataType.ZONE),
		    new CidEvent(146, "Silent Burglary", EventDataType.ZONE),
		    new CidEvent(147, "Sensor Supervision Failure", EventDataType.ZONE),
		    new CidEvent(150, "24 Hour Non-Burglary", EventDataType.ZONE),
		    new CidEvent(151, "Gas detected", EventDataType.ZONE),
		    new CidEvent(152, "Refrigeration", EventDataType.ZONE),
		    new CidEvent(153, "Loss of heat", EventDataType.ZONE),
		    new CidEvent(154, "Water Leakage", EventDataType.ZONE),
		    new CidEvent(155, "Foil Break", EventDataType.ZONE),
		    new CidEvent(156, "Day Trouble", EventDataType.ZONE),
		    new CidEvent(157, "Low bottled gas level", EventDataType.ZONE),
		    new CidEvent(158, "High temp", EventDataType.ZONE),
		    new CidEvent(159, "Low temp", EventDataType.ZONE),
		    new CidEvent(161, "Loss of air flow", EventDataType.ZONE),
		    new CidEvent(162, "Carbon Monoxide detected", EventDataType.ZONE),
		    new CidEvent(163, "Tank level", EventDataType.ZONE),
		    new CidEvent(200, "Fire Supervisory", EventDataType.ZONE),
		    new CidEvent(201, "Low water pressure", EventDataType.ZONE),
		    new CidEvent(202, "Low CO2", EventDataType.ZONE),
		    new CidEvent(203, "Gate valve sensor", EventDataType.ZONE),
		    new CidEvent(204, "Low water level", EventDataType.ZONE),
		    new CidEvent(205, "Pump activated", EventDataType.ZONE),
		    new CidEvent(206, "Pump failure", EventDataType.ZONE),
		    new CidEvent(300, "System Trouble", EventDataType.ZONE),
		    new CidEvent(301, "AC Loss", EventDataType.ZONE),
		    new CidEvent(302, "Low system battery", EventDataType.ZONE),
		    new CidEvent(303, "RAM Checksum bad", EventDataType.ZONE),
		    new CidEvent(304, "ROM checksum bad", EventDataType.ZONE),
		    new CidEvent(305, "System reset", EventDataType.ZONE),
		    new CidEvent(306, "Panel programming changed", EventDataType.ZONE),
		    new CidEvent(307, "Self- test failure", EventDataType.ZONE),
		    new CidEvent(308, "System shutdown", EventDataType.ZONE),
		    new CidEvent(309, "Battery test failure", EventDataType.ZONE),
		    new CidEvent(310, "Ground fault", EventDataType.ZONE),
		    new CidEvent(311, "Battery Missing/Dead", EventDataType.ZONE),
		    new CidEvent(312, "Power Supply Overcurrent", EventDataType.ZONE),
		    new CidEvent(313, "Engineer Reset", EventDataType.ZONE),
		    new CidEvent(320, "Sounder/Relay", EventDataType.ZONE),
		    new CidEvent(321, "Bell 1", EventDataType.ZONE),
		    new CidEvent(322, "Bell 2", EventDataType.ZONE),
		    new CidEvent(323, "Alarm relay", EventDataType.ZONE),
		    new CidEvent(324, "Trouble relay", EventDataType.ZONE),
		    new CidEvent(325, "Reversing relay", EventDataType.ZONE),
		    new CidEvent(326, "Notification Appliance Ckt. # 3", EventDataType.ZONE),
		    new CidEvent(327, "Notification Appliance Ckt. #4", EventDataType.ZONE),
		    new CidEvent(330, "System Peripheral trouble", EventDataType.ZONE),
		    new CidEvent(331, "Polling loop open", EventDataType.ZONE),
		    new CidEvent(332, "Polling loop short", EventDataType.ZONE),
		    new CidEvent(333, "Expansion module failure", EventDataType.ZONE),
		    new CidEvent(334, "Repeater failure", EventDataType.ZONE),
		    new CidEvent(335, "Local printer out of paper", EventDataType.ZONE),
		    new CidEvent(336, "Local printer failure", EventDataType.ZONE),
		    new CidEvent(337, "Exp. Module DC Loss", EventDataType.ZONE),
		    new CidEvent(338, "Exp. Module Low Batt.", EventDataType.ZONE),
		    new CidEvent(339, "Exp. Module Reset", EventDataType.ZONE),
		    new CidEvent(341, "Exp. Module Tamper", EventDataType.ZONE),
		    new CidEvent(342, "Exp. Module AC Loss", EventDataType.ZONE),
		    new CidEvent(343, "Exp. Module self-test fail", EventDataType.ZONE),
		    new CidEvent(344, "RF Receiver Jam Detect", EventDataType.ZONE),
		    new CidEvent(350, "Communication trouble", EventDataType.ZONE),
		    new CidEvent(351, "Telco 1 fault", EventDataType.ZONE),
		    new CidEvent(352, "Telco 2 fault", EventDataType.ZONE),
		    new CidEvent(353, "Long Range Radio xmitter fault", EventDataType.ZONE),
		    new CidEvent(354, "Failure to communicate event", EventDataType.ZONE),
		    new CidEvent(355, "Loss of Radio supervision", EventDataType.ZONE),
		    new CidEvent(356, "Loss of central polling", EventDataType.ZONE),
		    new CidEvent(357, "Long Range Radio VSWR problem", EventDataType.ZONE),
		    new CidEvent(370, "Protection loop", EventDataType.ZONE),
		    new CidEvent(371, "Protection loop open", EventDataType.ZONE),
		    new CidEvent(372, "Protection loop short", EventDataType.ZONE),
		    new CidEvent(373, "Fire trouble", EventDataType.ZONE),
		    new CidEvent(374, "Exit error alarm (zone)", EventDataType.ZONE),
		    new CidEvent(375, "Panic zone trouble", EventDataType.ZONE),
		    new CidEvent(376, "Hold-up zone trouble", EventDataType.ZONE),
		    new CidEvent(377, "Swinger Trouble", EventDataType.ZONE),
		    new CidEvent(378, "Cross-zone Trouble", EventDataType.ZONE),
		    new CidEvent(380, "Sensor trouble", EventDataType.ZONE),
		    new CidEvent(381, "Loss of supervision - RF", EventDataType.ZONE),
		    new CidEvent(382, "Loss of supervision - RPM", EventDataType.ZONE),
		    new CidEvent(383, "Sensor tamper", EventDataType.ZONE),
		    new CidEvent(384, "RF low battery", EventDataType.ZONE),
		    new CidEvent(385, "Smoke detector Hi sensitivity", EventDataType.ZONE),
		    new CidEvent(386, "Smoke detector Low sensitivity", EventDataType.ZONE),
		    new CidEvent(387, "Intrusion detector Hi sensitivity", EventDataType.ZONE),
		    new CidEvent(388, "Intrusion detector Low sensitivity", EventDataType.ZONE),
		    new CidEvent(389, "Sensor self-test failure", EventDataType.ZONE),
		    new CidEvent(391, "Sensor Watch trouble", EventDataType.ZONE),
		    new CidEvent(392, "Drift Compensation Error", EventDataType.ZONE),
		    new CidEvent(393, "Maintenance Alert", EventDataType.ZONE),
		    new CidEvent(400, "Open/Close", EventDataType.USER),
		    new CidEvent(401, "O/C by user", EventDataType.USER),
		    new CidEvent(402, "Group O/C", EventDataType.USER),
		    new CidEvent(403, "Automatic O/C", EventDataType.USER),
		    new CidEvent(404, "Late to O/C (Note", EventDataType.USER),
		    new CidEvent(405, "Deferred O/C (Obsolete- do not use )", EventDataType.USER),
		    new CidEvent(406, "Cancel", EventDataType.USER),
		    new CidEvent(407, "Remote arm/disarm", EventDataType.USER),
		    new CidEvent(408, "Quick arm", EventDataType.USER),
		    new CidEvent(409, "Keyswitch O/C", EventDataType.USER),
		    new CidEvent(441, "Armed STAY", EventDataType.USER),
		    new CidEvent(442, "Keyswitch Armed STAY", EventDataType.USER),
		    new CidEvent(450, "Exception O/C", EventDataType.USER),
		    new CidEvent(451, "Early O/C", EventDataType.USER),
		    new CidEvent(452, "Late O/C", EventDataType.USER),
		    new CidEvent(453, "Failed to Open", EventDataType.USER),
		    new CidEvent(454, "Failed to Close", EventDataType.USER),
		    new CidEvent(455, "Auto-arm Failed", EventDataType.USER),
		    new CidEvent(456, "Partial Arm", EventDataType.USER),
		    new CidEvent(457, "Exit Error (user)", EventDataType.USER),
		    new CidEvent(458, "User on Premises", EventDataType.USER),
		    new CidEvent(459, "Recent Close", EventDataType.USER),
		    new CidEvent(461, "Wrong Code Entry", EventDataType.ZONE),
		    new CidEvent(462, "Legal Code Entry", EventDataType.ZONE),
		    new CidEvent(463, "Re-arm after Alarm", EventDataType.ZONE),
		    new CidEvent(464, "Auto-arm Time Extended", EventDataType.ZONE),
		    new CidEvent(465, "Panic Alarm Reset", EventDataType.ZONE),
		    new CidEvent(466, "Service On/Off Premises", EventDataType.ZONE),
		    new CidEvent(411, "Callback request made", EventDataType.ZONE),
		    new CidEvent(412, "Successful download/access", EventDataType.ZONE),
		    new CidEvent(413, "Unsuccessful access", EventDataType.ZONE),
		    new CidEvent(414, "System shutdown command received", EventDataType.ZONE),
		    new CidEvent(415, "Dialer shutdown command received", EventDataType.ZONE),
		    new CidEvent(416, "Successful Upload", EventDataType.ZONE),
		    new CidEvent(421, "Access denied", EventDataType.ZONE),
		    new CidEvent(422, "Access report by user", EventDataType.ZONE),
		    new CidEvent(423, "Forced Access", EventDataType.ZONE),
		    new CidEvent(424, "Egress Denied", EventDataType.ZONE),
		    new CidEvent(425, "Egress Granted", EventDataType.ZONE),
		    new CidEvent(426, "Access Door propped open", EventDataType.ZONE),
		    new CidEvent(427, "Access point Door Status Monitor trouble", EventDataType.ZONE),
		    new CidEvent(428, "Access point Request To Exit trouble", EventDataType.ZONE),
		    new CidEvent(429, "Access program mode entry", EventDataType.ZONE),
		    new CidEvent(430, "Access program mode exit", EventDataType.ZONE),
		    new CidEvent(431, "Access threat level change", EventDataType.ZONE),
		    new CidEvent(432, "Access relay/trigger fail", EventDataType.ZONE),
		    new CidEvent(433, "Access RTE shunt", EventDataType.ZONE),
		    new CidEvent(434, "Access DSM shunt", EventDataType.ZONE),
		    new CidEvent(501, "Access reader disable", EventDataType.ZONE),
		    new CidEvent(520, "Sounder/Relay Disable", EventDataType.ZONE),
		    new CidEvent(521, "Bell 1 disable", EventDataType.ZONE),
		    new CidEvent(522, "Bell 2 disable", EventDataType.ZONE),
		    new CidEvent(523, "Alarm relay disable", EventDataType.ZONE),
		    new CidEvent(524, "Trouble relay disable", EventDataType.ZONE),
		    new CidEvent(525, "Reversing relay disable", EventDataType.ZONE),
		    new CidEvent(526, "Notification Appliance Ckt. # 3 disable", EventDataType.ZONE),
		    new CidEvent(527, "Notification Appliance Ckt. # 4 disable", EventDataType.ZONE),
		    new CidEvent(531, "Module Added", EventDataType.ZONE),
		    new CidEvent(532, "Module Removed", EventDataType.ZONE),
		    new CidEvent(551, "Dialer disabled", EventDataType.ZONE),
		    new CidEvent(552, "Radio transmitter disabled", EventDataType.ZONE),
		    new CidEvent(553, "Remote Upload/Download disabled", EventDataType.ZONE),
		    new CidEvent(570, "Zone/Sensor bypass", EventDataType.ZONE),
		    new CidEvent(571, "Fire bypass", EventDataType.ZONE),
		    new CidEvent(572, "24 Hour zone bypass", EventDataType.ZONE),
		    new CidEvent(573, "Burg. Bypass", EventDataType.ZONE),
		    new CidEvent(574, "Group bypass", EventDataType.ZONE),
		    new CidEvent(575, "Swinger bypass", EventDataType.ZONE),
		    new CidEvent(576, "Access zone shunt", EventDataType.ZONE),
		    new CidEvent(577, "Access point bypass", EventDataType.ZONE),
		    new CidEvent(601, "Manual trigger test report", EventDataType.ZONE),
		    new CidEvent(602, "Periodic test report", EventDataType.ZONE),
		    new CidEvent(603, "Periodic RF transmission", EventDataType.ZONE),
		    new CidEvent(604, "Fire test", EventDataType.ZONE),
		    new CidEvent(605, "Status report to follow", EventDataType.ZONE),
		    new CidEvent(606, "Listen- in to follow", EventDataType.ZONE),
		    new CidEvent(607, "Walk test mode", EventDataType.ZONE),
		    new CidEvent(608, "Periodic test - System Trouble Present", EventDataType.ZONE),
		    new CidEvent(609, "Video Xmitter active", EventDataType.ZONE),
		    new CidEvent(611, "Point tested OK", EventDataType.ZONE),
		    new CidEvent(612, "Point not tested", EventDataType.ZONE),
		    new CidEvent(613, "Intrusion Zone Walk Tested", EventDataType.ZONE),
		    new CidEvent(614, "Fire Zone Walk Tested", EventDataType.ZONE),
		    new CidEvent(615, "Panic Zone Walk Tested", EventDataType.ZONE),
		    new CidEvent(616, "Service Request", EventDataType.ZONE),
		    new CidEvent(621, "Event Log reset", EventDataType.ZONE),
		    new CidEvent(622, "Event Log 50% full", EventDataType.ZONE),
		    new CidEvent(623, "Event Log 90% full", EventDataType.ZONE),
		    new CidEvent(624, "Event Log overflow", EventDataType.ZONE),
		    new CidEvent(625, "Time/Date reset", EventDataType.ZONE),
		    new CidEvent(626, "Time/Date inaccurate", EventDataType.ZONE),
		    new CidEvent(627, "Program mode entry", EventDataType.ZONE),
		    new CidEvent(628, "Program mode exit", EventDataType.ZONE),
		    new CidEvent(629, "32 Hour Event log marker", EventDataType.ZONE),
		    new CidEvent(630, "Schedule change", EventDataType.ZONE),
		    new CidEvent(631, "Exception schedule change", EventDataType.ZONE),
		    new CidEvent(632, "Access schedule change", EventDataType.ZONE),
		    new CidEvent(641, "Senior Watch Trouble", EventDataType.ZONE),
		    new CidEvent(642, "Latch-key Supervision", EventDataType.ZONE),
		    new CidEvent(651, "Reserved for Ademco Use", EventDataType.ZONE),
		    new CidEvent(652, "Reserved for Ademco Use", EventDataType.ZONE),
		    new CidEvent(653, "Reserved for Ademco Use", EventDataType.ZONE),
		    new CidEvent(654, "System Inactivity", EventDataType.ZONE),
		    new CidEvent(659, "Change of relay state", EventDataType.ZONE),

		    new CidEvent(999, "Dirty event class", EventDataType.ZONE),
	};
	
	/**
	 * Builds a new array the same length as events, where slot i holds the info string of
	 * events[i]. Its indexes therefore line up with those returned by getIdxFromCidEvent. On the
	 * full table, the description for code 100 is at index 0, and the one for 999 is at index
	 * events.length - 1.
	 */
	public static String[] getEventDescriptions(){
		String[] d = new String[events.length];
		for(int i = 0; i < events.length; i++){
			// Uses CidEvent's own info formatting, so this array and the lines written by
			// saveEventsListIn2File show the same text for each event.
			d[i] = events[i].getEvnetInfo();
		}
		return d;
	}
	
	/**
	 * Walks events from index 0 and returns the first position whose code field equals the
	 * argument. For example, 100 gives 0, 101 gives 1, and 110 gives 3. A code absent from the
	 * table, such as 160 or 0, falls through to -1. If a code were ever listed twice, only its
	 * first position would be returned.
	 */
	public static int getIdxFromCidEvent(int event){
		for(int i = 0; i < events.length; i++){
			if(events[i].eee == event)
				return i;
		}
		
		// -1 signals "not in the table"; a caller must test for it before indexing events or the
		// getEventDescriptions result, or it will get an ArrayIndexOutOfBoundsException.
		return -1;
	}
	
	
	/**
	 * Appends a header, a CREATE line and one line per event to "SIA Contact Id Events.txt" in the
	 * current working directory. The file is opened in append mode, so each call adds another
	 * complete block after whatever the file already holds. Errors are reported on standard error
	 * and never thrown to the caller.
	 */
	public void saveEventsListIn2File(){
		// The name is fixed and resolved against the process working directory, so where the file
		// lands depends on where the program is started.
		String dbFileName = "SIA Contact Id Events.txt";
		File dbFile = new File(String.format("./%s", dbFileName));
		// The preparation below runs only when the file does not exist yet. An existing file is
		// reused as is and appended to.
		if( !( dbFile.exists() )){
			// Making the path absolute lets getParentFile return the real enclosing directory
			// instead of only ".".
			dbFile = dbFile.getAbsoluteFile();
			// The directory creation and explicit createNewFile happen only when the parent
			// directory is missing. When the directory exists but the file does not, this block is
			// skipped, and the FileWriter below creates the file on opening.
			if( !dbFile.getParentFile().exists()){
				dbFile.getParentFile().mkdirs();
				try {
					// If the file could not be made here, the method prints the error and returns
					// before any write is attempted.
					dbFile.createNewFile();
				} catch (IOException e) {
					// The message says "log file", but the file is the event list named above.
					System.err.println("Can not create log file!");
					System.err.println(e);
					// Returning here means a failed create leaves no partial output and raises
					// nothing to the caller.
					return;
				}
			}
		}

		// Try-with-resources closes the writer even when a write fails. The second argument, true,
		// keeps existing content and writes at the end.
		try (FileWriter fw = new FileWriter (dbFile.getAbsolutePath(), true)) {
			// Used only to produce the text after "CREATE: " on the second line of each block.
			StringForms sf = new StringForms();
	
			// Header line that starts each appended block; repeated calls leave one header per
			// block in the file.
			fw.write("#PULSON STN-4G ALL EVENTS LIST\n");
			// The format adds a trailing "\n", so the CREATE text and the event lines stay on
			// separate lines.
			fw.write(String.format("CREATE: %s\n", sf.putt("")));
			// Writes events in array order, one per line ending in "\n" regardless of platform.
			// With the full table, each block is two header lines followed by events.length event
			// lines.
			for(int i = 0; i < events.length; i++){
				// Same text as getEventDescriptions returns for each index.
				fw.write(events[i].getEvnetInfo() + "\n");
			}
		} catch (IOException e) {
			// Any failure while writing or closing ends up here. Lines written before the failure
			// stay in the file, and the caller is not told.
			System.err.println("Write or close log file has problem.");
			System.err.println(e);
		}
	}
	
	/**
	 * Writes the list first and only then hands "." to Uti.openFolder, so the file has already
	 * been written when that call runs. Command-line arguments are ignored.
	 */
	public static void main(String[] args) {
		CidEventsTable cet = new CidEventsTable();
		
		// Each run appends a further block to the same file rather than replacing it.
		cet.saveEventsListIn2File();
		// The same relative "." as used for the file name, so the folder passed is the one the
		// file was written into.
		Uti.openFolder(new File("."));

	}
	
}

/*
 * Describes one configuration parameter: a dotted root path, a value type with a default range, an
 * optional display format and the names derived from them. The constructors chain to set the type,
 * then max, then min and the edit type. compute() then rewrites root: a leading "." drops the
 * settings prefix, an "[n+o]" index sets repeats and offset, and a leading "!" marks a custom
 * variable. It then builds varName and an upper-case paramName, takes an id from the shared
 * counter, and fills a missing min or max from the type.
 */
package codes;

public class Param {
	public enum EditType {
		none,
		ip,		//ip Address (left to right up to 4)
		hms, 	//mm:ss
		ms, 	//mm:ss
		TimeDate,	//DD.MM.YYYY HH:MM (UINT32)
		TimeDate0,	//MM/DD/YY HH:MM  (INT32)
		hex32,	//32-bit hex
		div10,	//show number with one place after dot
		div100,	//show number with 2 places after dot
		div1000,//show number with 3 places after dot
		div1000_INV,	//show number with 3 places after dot, inverse target
		MHz,	//like div1000, but with "MHz"
		hex8,	//8-bit hex
		pinOld,	//5 bytes encoded code
		pinRed 	//5 bytes code error entry
	}
	/**
	 * Each constant carries the inclusive range that compute() falls back to when no min or max
	 * was given; the UINT32 maximum needs a long.
	 */
	public enum Type{
		BOOL(0, 1),
		UINT8(0, 255),
		INT8(-128, 127),
		UINT16(0, 65535),
		INT16(-32768, 32767),
		UINT32(0, 0xFFFFFFFFL),
		INT32(Integer.MIN_VALUE, Integer.MAX_VALUE),
		INT32_0(Integer.MIN_VALUE, Integer.MAX_VALUE),
		STRING(0, 100);


		private long min;
		private long max;

		private Type(long min, long max)
		{
			this.min = min;
			this.max = max;
		}
		public String cName(){return "PTYPE_"+name();}
		public String jName(){return name();}

		public Long getMin() { return min; }

		public Long getMax() { return max; }
	}

	/**
	 * Shared by all instances; compute() takes the next value only when id is still null, so ids
	 * follow the order in which compute() runs.
	 */
	public static int nextId = 0;

	public String root; //object.node1.node2;
	public String constMax; //max value definition

	Integer id;
	/**
	 * Holds the highest id that compute() has seen so far.
	 */
	static int maxId = 0;
	Long min;
	Long max;
	Type type = Type.UINT8;
	boolean settingsPrefix = true;
	boolean readOnly = false;
	boolean customVar = false;
	boolean computed = false;
	int repeats = 1;
	int offset = 0;
	public EditType editType = EditType.none;

	public String varName; //typically: settings.alarm.arm.delay;
	public String paramName; //typically: ALARM_ARM_DELAY;

	public Param(String rootName) {
		this.root = rootName;
	}
	public Param(String rootName, Type type) {
		this(rootName);
		this.type = type;
	}
	public Param(String rootName, Type type, EditType editType) {
		this(rootName, type);
		this.editType = editType;
	}
	public Param(String rootName, Type type, String constMax) {
		this(rootName);
		this.type = type;
		this.constMax = constMax;
	}
	/**
	 * A null max leaves the field null, so compute() later uses the type's maximum.
	 */
	public Param(String rootName, Type type, Long max) {
		this(rootName, type);
		if(max!=null)
			this.max = max;
	}
	public Param(String rootName, Type type, Integer max) {
		this(rootName, type);
		if(max!=null)
			this.max = max.longValue();
	}
	/**
	 * Delegates max first and then sets min; either one left null is filled by compute().
	 */
	public Param(String rootName, Type type, Long min, Long max) {
		this(rootName, type, max);
		if(min!=null)
			this.min = min;
	}
	public Param(String rootName, Type type, Integer min, Integer max) {
		this(rootName, type, max);
		if(min!=null)
			this.min = min.longValue();
	}
	public Param(String rootName, Type type, String constMax, EditType editType) {
		this(rootName, type, constMax);
		this.editType = editType;
	}
	public Param(String rootName, Type type, Long max, EditType editType) {
		this(rootName, type, max);
		this.editType = editType;
	}
	public Param(String rootName, Type type, Integer max, EditType editType) {
		this(rootName, type, max);
		this.editType = editType;
	}
	public Param(String rootName, Type type, Long min, Long max, EditType editType) {
		this(rootName, type, min, max);
		this.editType = editType;
	}
	public Param(String rootName, Type type, Integer min, Integer max, EditType editType) {
		this(rootName, type, min, max);
		this.editType = editType;
	}

	void compute() {
		if(root.startsWith(".")) {
			root = root.substring(1);
			settingsPrefix = false;
		}
		String[] s = null;
		// For "alarm.zone[8+1].delay" the split gives "alarm.zone" and ".delay", repStart is 11,
		// and repStr "8+1" yields offset 1 and repeats 8; root becomes "alarm.zone[].delay".
		if((s=root.split("\\[\\d?\\+?\\d*\\]", 2)).length > 1) { //Param to repeat with index
			int repStart = s[0].length()+1;
			int repEnd = root.indexOf("]", repStart);
			String repStr = root.substring(repStart, repEnd);
			String[] ofs = repStr.split("\\+", 2);
			if(ofs.length > 1) {
				repStr = ofs[0];
				offset = Integer.valueOf(ofs[1]);
			}
			repeats = Integer.valueOf(repStr);
			root = s[0] + "[]" + s[1];
		}
		if(root.startsWith("!")) {
			root = root.substring(1);
			customVar = true;
			varName = "customParam";
		}
		else
			varName = (settingsPrefix ? "settings." : "") + root;
		// For root "alarm.armDelay" the dots become "_", then formatName adds "_" before "D" to
		// give ALARM_ARM_DELAY; the "__" replace removes doubles created when an upper-case letter
		// follows an existing underscore.
		paramName = formatName(root.replaceAll("\\.", "_")).replaceAll("__", "_");
		if(id == null)
			id = nextId++;
		if(min == null)
			min = type.getMin();
		if(max == null)
			max = type.getMax();

		computed = true;

		maxId = Math.max(id, maxId);
	}

	/**
	 * Renders max as a long literal, and writes the three all-ones maxima in hex form instead.
	 */
	public String chk(Long max) {
		String s = String.format("%dL", max);
		if(s.equals("4294967295L"))
			return "0xffffffffL";
		else if(s.equals("65535L"))
			return "0xffffL";
		else if(s.equals("255L"))
			return "0xffL";
		return s;
	}
	public Param setReadOnly() {
		// Clearing the prefix affects varName only if this is called before compute().
		this.readOnly = true;
		this.settingsPrefix = false;
		return this;
	}

	public static String formatName(String s) {
		String res = "";
		String sL = s.toLowerCase();
		for(int i = 0; i < s.length(); i++) {
			if(i > 0) {
				// A boundary is an upper-case character after a non-upper-case one, or a digit
				// after a non-digit, so "zone2" becomes "ZONE_2".
				byte cur = s.getBytes()[i];
				byte prev = s.getBytes()[i - 1];
				if (cur != sL.getBytes()[i] && prev == sL.getBytes()[i - 1]) {
					res += "_";
				} else if (cur >= '0' && cur <= '9' && (prev < '0' || prev > '9')) {
					res += "_";
				}
			}
			res += s.substring(i,i+1);
		}
		return res.toUpperCase();
	}

	/**
	 * Pads the string with tabs up to the given width, counting a tab as 4 chars
	 */
	public static String extend(String s, int space) {
		int len = s.replaceAll("\t", "@@@@").length();
		// Rounds up to whole tabs: "ab\t" counts as 6, so for width 16 the gap of 10 gives 3 tabs.
		int cnt = (space - len)/4 + (((space - len) % 4 == 0) ? 0:1);
		for(int i = 0; i < cnt; i++)
			s+='\t';
		return s;
	}

	/**
	 * Pads the string with spaces up to the given width, tabs are replaced by 4 spaces
	 */
	public static String spcExtend(String s, int x) {
		s = s.replaceAll("\t", "    ");
		int len = s.replaceAll("\t", ".###").length();
		// Appends x minus len spaces, and none when the string is already as wide as x or wider.
		for(int y = x - len; y-- > 0;)
			s+=' ';
		return s;
	}
}

package codes;

/**
 * Class is filled with parameters we may need during event creation
 */
public class EventParametersPack
{
	/**
	 * Fields start false or zero and are set directly by callers before event creation.
	 */
	public boolean isCA;
	public boolean hasDialer;
	public boolean hasTipRingPort;
	public boolean isRF;
	public boolean hasAC;
	public boolean hasManipulator;
	public boolean isCR;
	public long version;
	public long subvers;
	
	
	public boolean GENERATE_5_EVENT_CODES;
	public boolean GENERATE_50_EVENT_CODES;
	public boolean hasOut3Out4;
	
	public boolean hasOnlyIn1Out1 = false;
}

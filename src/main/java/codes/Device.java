package codes;

import java.util.List;

/**
 * Device description data
 */
public class Device
{
	public final String name;
	public final int inCnt;
	public final int outCnt;
	public final int pwOutCnt;
	private List<Event> events;
	public final int totalEvents; //number of event bindings
	public final int totalTrxEvents; //number of event bindings for transmitter
	public final int totalParams;
	public final int totalParamsRO;
	private EventParametersPack epp;
	
	/**
	 * @return reference to events list
	 */
	public synchronized List<Event> getEvents()
	{
		return  events;
	}
	
	/**
	 * set events bindings for selected device
	 * @param events events bindings
	 */
	public synchronized void setEvents(List<Event> events)
	{
		// Replaces the list only; totalEvents and totalTrxEvents keep their constructor values.
		this.events = events;
	}
	
	/**
	 * Constructor is used when creating device profile
	 * @param name name
	 * @param inCnt inputs count
	 * @param outCnt outputs count
	 * @param pwOutCnt pgm count
	 * @param events all possible events (defaults)
	 * @param params config params defined for this device
	 * @param paramsRO verify params defined for this device
	 */
	public Device(String name, int inCnt, int outCnt, int pwOutCnt, List<Event> events, List<Param> params, List<Param> paramsRO)
	{
		this.name = name;
		this.inCnt = inCnt;
		this.outCnt = outCnt;
		this.pwOutCnt = pwOutCnt;
		// The list is kept by reference; the counts below are fixed here and do not follow later
		// setEvents calls or list changes.
		this.events = events; 
		// A null list for events, params or paramsRO throws here.
		this.totalEvents = events.size();
		this.totalParams = params.size();
		this.totalParamsRO = paramsRO.size();
		
		int trx = 0;
		for(Event e : events)
			if(e.isTrx())
				trx++;
		this.totalTrxEvents = trx;
	}
	
	public EventParametersPack getEpp()
	{
		// Null until setEpp is called.
		return epp;
	}
	
	public void setEpp(EventParametersPack epp)
	{
		this.epp = epp;
	}
}

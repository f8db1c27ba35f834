package pl.galsano.sia.cid;

/**
 * Definiuje jedno zdarzenie wskazywane dla pola eee.
 *
 */
public class CidEvent {
	
	public int eee;
	public String description;
	public EventDataType typ;
	
	public CidEvent(int eee, String description, EventDataType typ) {
		this.eee = eee;
		this.description = description;
		this.typ = typ;
	}
	
	
	
	/**
	 * Returns string with event description information included, as a "%03d - %s" format
	 * @return formatted event code and description
	 */
	public String getEvnetInfo() {
		// %03d pads eee to three digits, so 7 gives "007 - " before the description. Larger values
		// print in full.
		return String.format("%03d - %s", eee, description);
	}
}

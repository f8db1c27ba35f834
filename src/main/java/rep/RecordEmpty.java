package rep;

/**
 * An empty (erased, all 0xFFFFFFFF) record slot. Kept in the address map so the database knows
 * the slot was read; it shows no event, info or CRC.
 */
public class RecordEmpty extends Record {

	protected RecordEmpty(long[] d) {
		super(d);
	}

	@Override
	public String getEvent() {
		return "";
	}

	@Override
	public String getInfo() {
		return "";
	}

	@Override
	public boolean crcOk() {
		return true;
	}

	@Override
	public String crcCaption() {
		return "";
	}

	@Override
	public String getSystemStateInfo() {
		return null;
	}
}

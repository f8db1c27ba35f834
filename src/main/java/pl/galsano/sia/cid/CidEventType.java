/*
 * Pairs two constants with a label and number, formats them as "number - label", and finds a
 * constant's position from its number.
 */
package pl.galsano.sia.cid;

public enum CidEventType {
	START("Begin" ,1), END(" End ",3);

	private final String desc;
	private final int va;
	
	CidEventType(String des, int val){
		desc = des;
		va = val;
	}

	public String getDescription() {
		return va+" - "+desc;
	}
	
	public static String[] getDescriptions() {
		return new String[] {START.getDescription() , END.getDescription()};
	}
	
	public int getValue() {
		return va;
	}

	/**
	 * Scans values() in declaration order, so q 3 gives 1 and an unknown q gives -1.
	 */
	public static int getIdxOnCidQualifire(int q) {
		for(int i = 0; i < CidEventType.values().length; i++) {
			if(CidEventType.values()[i].getValue() == q) {
				return i;
			}
		}
		return -1;
	}
}

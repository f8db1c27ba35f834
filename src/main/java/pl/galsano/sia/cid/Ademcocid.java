package pl.galsano.sia.cid;

import codes.Event;

import java.util.ArrayList;
import java.util.List;

import pl.galsano.workbench.functionalities.Bitfield;

public class Ademcocid {

	/**
	 * Widths below sum to 3+10+7+10+2+8 = 40 bits, which is 5 bytes. getListFromCompressed uses a
	 * literal 5, so the two must agree.
	 */
	public static int COMPRESSED_DATA_SIZE = 5;


	/**
	 * setCid, getCompresedCid and decompressAndSetCidValue all rely on this array order.
	 * Reordering it shifts which value lands in which field.
	 */
	private final Bitfield[] cid = { 
			new Bitfield("q", 3),
			new Bitfield("eee", 10),
			new Bitfield("gg", 7),
			new Bitfield("zzz", 10),
			new Bitfield("typ", 2),
			new Bitfield("gnsEvent", 8),
			};

	private long compressed;

	/**
	 * Returns identification field number from name
	 * 
	 * @param name - name of field.
	 * 
	 * @return number of field or -1 if field does not exists
	 */
	private int getIdField(String name) {
		for (int i = 0; i < cid.length; i++) {
			if (cid[i].getName().compareTo(name) == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns value of selected field from name
	 * 
	 * @param name - name of field
	 * 
	 * @return the field value
	 */
	public long getBitfieldValue(String name) {
		// getIdField returns -1 for an unknown name, so a misspelled name throws
		// ArrayIndexOutOfBoundsException here.
		return cid[getIdField(name)].getValue();
	}

	/**
	 * Sets value of selected field from name
	 * 
	 * @param name - name of field
	 * @param va - value to set in field
	 */
	public void setBitfieldValue(String name, int va) {
		cid[getIdField(name)].setValue(va);
	}

	/**
	 * Returns Qualifier of cid
	 * 
	 * @return the Q value
	 */
	public int getQ() {
		return (int) getBitfieldValue("q");
	}

	/**
	 * Sets value of Qualifier of cid
	 * 
	 * @param va the value to set
	 */
	public void setQ(int va) {
		setBitfieldValue("q", va);
	}

	public int getEEE() {
		return (int) getBitfieldValue("eee");
	}

	public void setEEE(int va) {
		setBitfieldValue("eee", va);
	}

	public int getGG() {
		return (int) getBitfieldValue("gg");
	}

	public void setGG(int va) {
		setBitfieldValue("gg", va);
	}

	public int getZZZ() {
		return (int) getBitfieldValue("zzz");
	}

	public void setZZZ(int va) {
		setBitfieldValue("zzz", va);
	}

	public int getTYP() {
		return (int) getBitfieldValue("typ");
	}

	public void setTYP(int va) {
		setBitfieldValue("typ", va);
	}

	public int getGNSEVENT() {
		return (int) getBitfieldValue("gnsEvent");
	}

	public void setGNSEVENT(int va) {
		setBitfieldValue("gnsEvent", va);
	}

	/**
	 * Default constructor
	 */
	public Ademcocid() {
		// Every constructor chains here, so calcOffset runs before any field value is set.
		Bitfield.calcOffset(cid);
	}

	/**
	 * Constructor 
	 * 
	 * @param q Qualifier of cid
	 * @param eee event code
	 * @param gg  place indicator
	 * @param zzz user/group/Zone number
	 */
	public Ademcocid(int q, int eee, int gg, int zzz) {
		this();
		setQ(q);
		setEEE(eee);
		setGG(gg);
		setZZZ(zzz);
	}

	/**
	 * Copy constructor
	 * 
	 * @param acid source object
	 */
	public Ademcocid(Ademcocid acid) {
		this();
		this.setQ(acid.getQ());
		this.setEEE(acid.getEEE());
		this.setGG(acid.getGG());
		this.setZZZ(acid.getZZZ());
		this.setTYP(acid.getTYP());
		this.setGNSEVENT(acid.getGNSEVENT());
	}

	/**
	 * Sets all cid fields in their declaration order
	 * 
	 * @param q qualifier
	 * @param eee event value
	 * @param gg place value
	 * @param zzz user value
	 * @param typ type value
	 * @param event event whose key is stored in the gnsEvent field
	 */
	public void setCid(int q, int eee, int gg, int zzz, int typ, Event.Id event) {
		int i = 0;
		cid[i++].setValue(q);
		cid[i++].setValue(eee);
		cid[i++].setValue(gg);
		cid[i++].setValue(zzz);
		cid[i++].setValue(typ);
		// A null event throws here, after the first five fields have already been overwritten.
		cid[i++].setValue(event.key);
	}

	public long getCompresedCid() {
		// Reset on each call so bits from a previous call do not carry over.
		compressed = 0;
		for (int i = 0; i < cid.length; i++) {
			compressed = cid[i].putValueToBitField(compressed);
		}
		return compressed;
	}

	/**
	 * 
	 * @param data - list of data
	 * 
	 * @return number if list size <> 5 returns 0
	 */
	public static long getValueFromList(List<Integer> data) {
		long val = 0L;
		// Any list not exactly 5 long gives 0, and getAdemcocid then decodes that 0.
		if (data.size() != COMPRESSED_DATA_SIZE) {
			return 0;
		}
		for (int i = 0; i < data.size(); i++) {
			// Big-endian: [0x01,0x02,0x03,0x04,0x05] gives 0x0102030405. Elements are ORed
			// unmasked, so each must be 0 to 255 or it spills into higher bytes. A null element
			// fails on unboxing.
			val = val << 8;
			val |= data.get(i);
		}
		return val;
	}

	/**
	 * Static method to get Ademcocid object from parsed cid list of values
	 * 
	 * @param data - parsed cid values
	 * 
	 * @return new Ademcocid object
	 */
	public static Ademcocid getAdemcocid(List<Integer> data) {
		Ademcocid ac = new Ademcocid();
		ac.decompressAndSetCidValue(getValueFromList(data));
		return ac;
	}

	public static List<Integer> getAdemcocidList(Ademcocid data) {
		return getListFromCompressed(data.getCompresedCid());
	}

	/**
	 * Returns the five lowest bytes of the compressed value, most significant first
	 * @param compressed compressed cid value
	 * @return list of five byte values
	 */
	public static List<Integer> getListFromCompressed(long compressed) {

		List<Integer> arr = new ArrayList<>();
		List<Integer> abb = new ArrayList<>();
		// Collects the low byte first and reverses below. 0x0102030405 becomes [1,2,3,4,5]. Bits
		// above the lowest 40 are dropped.
		for (int i = 0; i < 5; i++) {
			arr.add((int) (compressed & 0xFF));
			compressed = compressed >> 8;
		}

		for (int i = 4; i >= 0; i--) {
			abb.add(arr.get(i));
		}

		return abb;
	}

	public void decompressAndSetCidValue(long compressed) {
		for (int i = 0; i < cid.length; i++) {
			cid[i].extractAndSetValue(compressed);
		}
	}

	public void printAllBitFields() {
		for (int i = 0; i < cid.length; i++) {
			cid[i].printn();
		}
	}

	/**
	 * Return single cid frame string
	 * @return q eee gg zzz
	 */
	public String getCidFrame() {
		// Widths only pad with zeros. A value wider than its width prints in full.
		return String.format("%01d %03d %02d %03d", getQ(), getEEE(), getGG(), getZZZ());
	}

	public static void main(String[] args) {
		ctrl.MAIN.language = new ctrl.LanguageClass("en");
		Ademcocid a = new Ademcocid();
		a.setCid(1, 601, 00, 00, 0, Event.Id.Test_okresowy);
		long test = a.getCompresedCid();
		List<Integer> t = getListFromCompressed(test);
		for (int i = 0; i < t.size(); i++) {
			System.out.println(String.format("0x%010X  0x%02X", test, t.get(i)));
		}
		long ddd = getValueFromList(t);
		System.out.println(String.format("0x%010X", ddd));
		a.decompressAndSetCidValue(ddd);
		System.out.println(a.getCidFrame());
	}

}

package pl.galsano.workbench.functionalities;

import pl.galsano.workbench.multitabela.ALIGN;
import pl.galsano.workbench.multitabela.MultiTable;
import pl.galsano.workbench.string.StringForms;

/**
 * Class for operating on bits. The class has a field that is its value and the number
 * of bits that it occupies in a regular bit field. You can get the value, but you can 
 * also set it from the bit field.
 */
public class Bitfield {

	/** Class method providing the offset bits within many bits in bit fields */
	public static void calcOffset(Bitfield[] bfs) {
		// Fields are packed from the last element up: the last gets offset 0. For bits {3,5}, [0]
		// gets offset 5 and [1] gets offset 0.
		int last = 0;
		for(int i=bfs.length-1; i>=0; i--) {
			bfs[i].setOffset(last);
			last += bfs[i].bits;
		}
	}
	
	/**
	 * Object variables
	 */
	private int offset;
	private int bits;
	private long mask;
	private long maxBitCapacity;
	private long value;	
	private long lastBiefields;
	private String name;;
	
	/** Constructor */
	public Bitfield(String name, int bits) {
		this.name = name;
		this.bits = bits;
		//Calculate the mask
		for(int i=0; i<bits; i++) {
			// Builds `bits` ones, e.g. bits=4 gives 0xF, before any shift.
			mask <<= 1;
			mask |= 1;
		}
		this.maxBitCapacity = this.mask; //saving the maximum value for bitfield
	}
	
	/**
	 * Constructor with an explicitly given bit offset
	 */
	public Bitfield(String name, int offset, int bits) {
		this(name, bits);
		this.setOffset(offset);
	}
	
	public Bitfield(String name, int offset, int bits, long value) {
		this(name, offset, bits);
		this.setValue(value);
	}
	
	/**
	 * The mask is shifted from its current position, so every call adds to earlier shifts; set the
	 * offset once per object.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
		this.mask <<= offset;
	}
	

	public void setValue(long value) {
		if(value > maxBitCapacity) 
			for(int x=0; x<1; x++) {
				System.err.println(String.format("Bitfield: value (0x%08X) is to big."
						+ " Max value 0x%08X. Part of the data has been deleted.", value, maxBitCapacity));
			}
		// Only the low `bits` bits are kept: with bits=4, 0x1F becomes 0xF.
		this.value = value & maxBitCapacity;
	}
	
	public long getValue() {
		return value;
	}
	
	public int getNumberBitsInMask() {
		return this.bits;
	}
	
	public int getBitOffset() {
		return this.offset;
	}
	
	public void extractAndSetValue(long bitFields) {
		this.lastBiefields = bitFields;
		// The mask is already shifted, so the field is isolated first, then moved down to bit 0.
		long temp = bitFields & mask;
		temp = temp >> offset;
		this.setValue(temp);
	}
	
	/**
	 * With offset 4, bits 4 and value 0xA, input 0xFF gives 0xAF.
	 */
	public long putValueToBitField(long bitFields) {
		this.lastBiefields = bitFields;
		//Delete all values from bit variable
		bitFields = (bitFields & ~mask);
		//Set value
		return bitFields | value << offset;
	}
	
	/**
	 * Prints the table to stdout and returns the same text.
	 */
	public String printn() {

		StringForms sf = new StringForms();
		
		// putValueToBitField() overwrites lastBiefields, so it is saved here and restored below.
		long tmpBits = this.lastBiefields;
		
		long temp = this.putValueToBitField(0);
		
		MultiTable mt = new MultiTable(new StringBuilder().append("Bitfield: ").append(this.name).toString());
		
		int row=0, col=0;
		mt.add(row, col++, "PARAMETER", ALIGN.CENTER);
		mt.add(row++, col++, "VALUE", ALIGN.CENTER);		
		col=0;
		mt.add(row, col++, "OFFSET", ALIGN.CENTER);
		mt.add(row++, col++, String.format("%d", this.offset), ALIGN.CENTER);
		col=0;
		mt.add(row, col++, "NUM OF BITS IN MASK", ALIGN.CENTER);
		mt.add(row++, col++, String.format("%d", this.bits), ALIGN.CENTER);
		col=0;
		mt.add(row, col++, "MASK", ALIGN.CENTER);
		mt.add(row++, col++, String.format("0x%08X\n%s", this.mask, sf.getBin(this.mask)), ALIGN.CENTER);
		col=0;
		mt.add(row, col++, "VALUE", ALIGN.CENTER);
		mt.add(row++, col++, String.format("0x%08X\n%s\n%d", this.value, sf.getBin(this.value), this.value), ALIGN.CENTER);
		col=0;

		mt.add(row, col++, "VALUE IN BITFIELDS", ALIGN.CENTER);
		mt.add(row++, col++, String.format("0x%08X\n%s\n%d", temp, sf.getBin(temp), temp), ALIGN.CENTER);
		col=0;
		mt.add(row, col++, "LAST BITFIELDS", ALIGN.CENTER);
		mt.add(row++, col++, String.format("0x%08X\n%s\n%d", tmpBits, sf.getBin(tmpBits), tmpBits), ALIGN.CENTER);
		col=0;
		
		this.lastBiefields = tmpBits;
		System.out.println(mt.toString());
		
		return mt.toString();
		
	}

	public String getName() {
		return this.name;
	}
	
}

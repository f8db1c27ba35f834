/*
 * Fixed-capacity byte store kept as a list of Integers, with 8-, 16- and 32-bit values read and
 * written little-endian. The instance get, read, set and write variants all go through accessData,
 * which moves the shared cursor ptr. Get and set variants put ptr back afterwards and leave the
 * end position in altPtr, while read and write variants leave ptr just past the data. The static
 * variants apply the same encoding to any list and step an IntHolder cursor instead.
 */
package codes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.omg.CORBA.IntHolder;

public class BiteMatrix {
	private enum Dir {READ, WRITE;};

	private Integer[] backingArray;
	private List<Integer> matrix;
	private int capacity;
	/**
	 * ptr is the cursor for accessors without a position; altPtr gets the end position of the
	 * latest get or set; savedPtr serves only savePtr and restorePtr.
	 */
	private int ptr;
	private int altPtr;
	private int savedPtr;


	public BiteMatrix(int capacity) {
		this.capacity = capacity;
		this.backingArray = new Integer[capacity];
		// A new Integer array holds nulls, and reading one would throw NullPointerException on
		// unboxing, so every slot starts at 0.
		Arrays.fill(backingArray, 0);
		matrix = Arrays.asList(backingArray);
		savedPtr = 0; altPtr=savedPtr; ptr=altPtr;
	}
	
	/**
	 * Copies baseMatrix from index 0, using ptr as the write index and then resetting it: capacity
	 * 4 with [1,2,3,4,5,6] keeps [1,2,3,4], and with [7] gives [7,0,0,0].
	 */
	public BiteMatrix(int capacity, List<Integer> baseMatrix) {
		this(capacity);
		for (Integer i : baseMatrix) {
			if(ptr>=capacity)break;
			matrix.set(ptr++, i);
		}
		ptr=0;
	}

	/**
	 * Unboxes into a new ArrayList, so the copy is independent; a null element throws
	 * NullPointerException.
	 */
	public static synchronized List<Integer>deepCopy(List<Integer> source){
		List<Integer>copy = new ArrayList<Integer>(source.size());
	    for(int i:source) copy.add(i);
	    return copy;
    }
	
	/**
	 * cnt is clipped to the list end: [1,255,16] with start 1 and cnt 5 gives cnt 2 and "ff10".
	 */
	public static String bitesToString(List<Integer> bites, int start, int cnt) {
		StringBuilder sb = new StringBuilder();
		if(start+cnt>bites.size())cnt=bites.size()-start;
		for(int i:bites.subList(start, start+cnt)){
			sb.append(String.format("%02x", i));
		}
		return sb.toString();
	}
	
	public synchronized int getCapacity() {
		return capacity;
	}
	
	/**
	 * Live list: changes through it bypass the lock and the range checks.
	 */
	public synchronized List<Integer> getMatrix() {
		return matrix;
	}
	
	public synchronized List<Integer> getMatrixCopy() {
		return deepCopy(matrix);
	}
	
	public synchronized List<Integer> getMatrixRange(int from, int to) {
		return matrix.subList(from, to);
	}
	
	public synchronized List<Integer> getMatrixRangeCopy(int from, int to) {
		return deepCopy(matrix.subList(from, to));
	}
	
	public synchronized void savePtr() {
		savedPtr = ptr;
	}

	public synchronized void restorePtr() {
		ptr = savedPtr;
	}

	/**
	 * The span ptr..ptr+size-1 must fit: capacity 8, ptr 6 and size 4 gives 10 > 8 and throws.
	 */
	private void checkPtr(int ptr, int size) {
		if ( (ptr < 0) || (ptr + size > capacity)) {
			throw new IndexOutOfBoundsException(String.format("Matrix pointer %d out of range <0, %d)", ptr, capacity));
		}
	}

	/**
	 * Mask of size bytes, 0xFFFF for size 2; any higher bit fails, so 0x10000 with size 2 is
	 * rejected as INT16.
	 */
	private static long checkValue(long value, int size) {
		long mask=0;
		for (int i = 0; i < size; i++) {
			mask=mask<<8|0xFF;
		}
		if((value&mask)!=value) throw new IllegalArgumentException(String.format("Value %d does not represent an INT%d!", value, size<<3));
		return value;
	}
	
	/**
	 * Byte i counted from the least significant, as 0..255: 0x1234 with i 1 gives 0x12.
	 */
	public static int pickBite(long value, int i) {
		return (int)(value>>(i<<3) & 0xFF);
	}
	/**
	 * Low 8 bits moved to byte i: 0x12 with i 1 gives 0x1200.
	 */
	public static long setBite(long value, int i) {
		return (value&0xFF)<<(i<<3);
	}

	public static int pickBite0(long value) {return pickBite(value, 0);}
	public static int pickBite1(long value) {return pickBite(value, 1);}
	public static int pickBite2(long value) {return pickBite(value, 2);}
	public static int pickBite3(long value) {return pickBite(value, 3);}

	public static int  lo8(long value) {return pickBite0(value);}
	public static int  hi8(long value) {return pickBite1(value);}

	public static int lo16(long value) {return (int)(value & 0xFFFF);}
	public static int hi16(long value) {return (int)((value>>16) & 0xFFFF);}
	
	public synchronized void setPtr(int ptr) {this.ptr = ptr;}
	public synchronized int  getPtr() {return ptr;}
	
	public synchronized int  getAltPtr() {return altPtr;}
	
	public synchronized int  movePtr(int step) {return (ptr += step);}
	
	/************ADVANCED DATA IN / OUT - - - - - - - - - - - - - - - - - - 
	 * size -> 1/2/4 bytes long
	 * value must have a proper bit depth
	 * get/set variants restore ptr after access,
	 * read/write variants move ptr accordingly to data size
	 * - - - - - - - - - - - - - - - - - - - - - - - - - - - v - - - - - - */
	private synchronized long accessData(Dir dir, int ptr, long value, int size, boolean restorePtr) {
		int savedPtr = this.ptr;
		setPtr(ptr);
		checkPtr(ptr,size);
		if(dir == Dir.READ) value = 0;
		else checkValue(value &= 0xFFFFFFFFL, size);
		for (int i = 0; i < size; i++) {
			// Little-endian: stored [0x34, 0x12] reads as 0x1234, and write16(0x1234) stores that
			// order.
			if(dir == Dir.READ) value |= setBite(matrix.get(this.ptr++), i);
			else matrix.set(this.ptr++, pickBite(value, i));
		}
		// Example: ptr 10 and get32 leave ptr 10 and altPtr 14; read32 leaves ptr 14 and altPtr
		// unchanged.
		if(restorePtr){
			altPtr = this.ptr;
			this.ptr = savedPtr;
		}
		return value;
	}
	
	/**
	 * 32-bit results stay long since values up to 0xFFFFFFFF don't fit a signed int.
	 */
	public int  get8()  {return (int) accessData(Dir.READ , ptr, 0L, 1, true);}
	public int  get16() {return (int) accessData(Dir.READ , ptr, 0L, 2, true);}
	public long get32() {return       accessData(Dir.READ , ptr, 0L, 4, true);}
	
	public int  get8 (int ptr) {return (int) accessData(Dir.READ , ptr, 0L, 1, true);}
	public int  get16(int ptr) {return (int) accessData(Dir.READ , ptr, 0L, 2, true);}
	public long get32(int ptr) {return       accessData(Dir.READ , ptr, 0L, 4, true);}
	
	public int  read8()  {return (int) accessData(Dir.READ , ptr, 0L, 1, false);}
	public int  read16() {return (int) accessData(Dir.READ , ptr, 0L, 2, false);}
	public long read32() {return       accessData(Dir.READ , ptr, 0L, 4, false);}
	
	public int  read8 (int ptr) {return (int) accessData(Dir.READ , ptr, 0L, 1, false);}
	public int  read16(int ptr) {return (int) accessData(Dir.READ , ptr, 0L, 2, false);}
	public long read32(int ptr) {return       accessData(Dir.READ , ptr, 0L, 4, false);}
	
	public void set8 (long value) {accessData(Dir.WRITE, ptr, value, 1, true);}
	public void set16(long value) {accessData(Dir.WRITE, ptr, value, 2, true);}
	public void set32(long value) {accessData(Dir.WRITE, ptr, value, 4, true);}
	
	public void set8 (int ptr, long value) {accessData(Dir.WRITE, ptr, value, 1, true);} 
	public void set16(int ptr, long value) {accessData(Dir.WRITE, ptr, value, 2, true);}
	public void set32(int ptr, long value) {accessData(Dir.WRITE, ptr, value, 4, true);}
	
	public void write8 (long value) {accessData(Dir.WRITE, ptr, value, 1, false);} 
	public void write16(long value) {accessData(Dir.WRITE, ptr, value, 2, false);}
	public void write32(long value) {accessData(Dir.WRITE, ptr, value, 4, false);}
	
	public void write8 (int ptr, long value) {accessData(Dir.WRITE, ptr, value, 1, false);} 
	public void write16(int ptr, long value) {accessData(Dir.WRITE, ptr, value, 2, false);}
	public void write32(int ptr, long value) {accessData(Dir.WRITE, ptr, value, 4, false);}

	/**
	 * Same encoding as accessData but no bounds check of its own, so a bad index throws from the
	 * list; the IntHolder advances by size.
	 */
	private static long accessStaticData(List<Integer> matrix, Dir dir, IntHolder oPtr, long value, int size) {
		if(dir == Dir.READ) value = 0;
		else checkValue(value &= 0xFFFFFFFFL, size);
		for (int i = 0; i < size; i++) {
			if(dir == Dir.READ) value |= setBite(matrix.get(oPtr.value++), i);
			else matrix.set(oPtr.value++, pickBite(value, i));
		}
		return value;
	}
	/***STATIC ADVANCED DATA IN / OUT - - - - - - - - - - - - - - - - - - - - - -
	 * size -> 1/2/4 bytes long
	 * value must have a proper bit depth 
	 * - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
	 * */
	 
	public static int  get8 (List<Integer> matrix, IntHolder oPtr) {return (int) accessStaticData(matrix, Dir.READ , oPtr, 0L, 1);} 
	/**
	 * IntHolder variants move the caller's cursor, so get16 then get8 from 0 read indexes 0-1,
	 * then 2.
	 */
	public static int  get16(List<Integer> matrix, IntHolder oPtr) {return (int) accessStaticData(matrix, Dir.READ , oPtr, 0L, 2);}
	public static long get32(List<Integer> matrix, IntHolder oPtr) {return       accessStaticData(matrix, Dir.READ , oPtr, 0L, 4);}

	public static void set8 (List<Integer> matrix, IntHolder oPtr, long value) {accessStaticData(matrix, Dir.WRITE, oPtr, value, 1);}
	public static void set16(List<Integer> matrix, IntHolder oPtr, long value) {accessStaticData(matrix, Dir.WRITE, oPtr, value, 2);}
	public static void set32(List<Integer> matrix, IntHolder oPtr, long value) {accessStaticData(matrix, Dir.WRITE, oPtr, value, 4);}
	
	/**
	 * These wrap ptr in a fresh IntHolder, so nothing the caller holds moves.
	 */
	public static int  get8 (List<Integer> matrix, int ptr) {return (int) accessStaticData(matrix, Dir.READ , new IntHolder(ptr), 0L, 1);} 
	public static int  get16(List<Integer> matrix, int ptr) {return (int) accessStaticData(matrix, Dir.READ , new IntHolder(ptr), 0L, 2);}
	public static long get32(List<Integer> matrix, int ptr) {return       accessStaticData(matrix, Dir.READ , new IntHolder(ptr), 0L, 4);}

	public static void set8 (List<Integer> matrix, int ptr, long value) {accessStaticData(matrix, Dir.WRITE, new IntHolder(ptr), value, 1);}
	public static void set16(List<Integer> matrix, int ptr, long value) {accessStaticData(matrix, Dir.WRITE, new IntHolder(ptr), value, 2);}
	public static void set32(List<Integer> matrix, int ptr, long value) {accessStaticData(matrix, Dir.WRITE, new IntHolder(ptr), value, 4);}

}

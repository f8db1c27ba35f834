/*
 * Formats strings for logs and displays: optional timestamp prefixes and newline suffixes, hex and
 * binary dumps of numbers and arrays, padding to a width, and decoding hex text into characters.
 * The newline suffix is per instance, LF unless setNewLineFormat changes it, and is shared by putn
 * and puttn.
 */
package pl.galsano.workbench.string;

import java.util.Date;

import pl.galsano.workbench.constant.formats.DateTimeFormat;
import pl.galsano.workbench.constant.formats.NewLineFormat;
import pl.galsano.workbench.functionalities.Dialog;

public class StringForms {
	private String nlf = NewLineFormat.LF.getFormat();
	/**
	 * Reverses byte order while each pair keeps its digit order: "A1B2C3" gives pairs
	 * "1A","2B","3C", joined "1A2B3C", reversed "C3B2A1". A trailing odd digit is dropped, so
	 * "ABC" gives "AB".
	 */
	public static String flipHexstring(final String hs) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i <= hs.length() - 2; i += 2) {
			result.append(new StringBuilder(hs.substring(i, (i + 2))).reverse());
		}
		return result.reverse().toString();
	}
	
	public void setNewLineFormat(NewLineFormat format){
		this.nlf = format.getFormat();
	}
	
	/**
	 * Timestamp, then text with no separator between them, then the newline setting; putt omits
	 * the newline, putn the stamp.
	 */
	public String puttn(final String fms){
		StringBuilder sb = new StringBuilder();
		sb.append(DateTimeFormat.fullStamp.format(new Date()));
		sb.append(fms);
		sb.append(nlf);
		return sb.toString();
	}
	
	public String putt(final String fms){
		StringBuilder sb = new StringBuilder();
		sb.append(DateTimeFormat.fullStamp.format(new Date()));
		sb.append(fms);
		return sb.toString();
	}
	
	public String putn(final String fms){
		StringBuilder sb = new StringBuilder();
		sb.append(fms);
		sb.append(nlf);
		return sb.toString();
	}
	
	public String put(String fms){
		return fms;
	}
	
	/**
	 * The varargs overloads run String.format first and pass the result to the plain forms, so a
	 * stray % in fms throws here.
	 */
	public String put(final String fms, Object... args){
		return put(String.format(fms, args));
	}
	public String putn(final String fms, Object... args){
		return putn(String.format(fms, args));
	}
	
	public String putt(final String fms, Object... args){
		return putt(String.format(fms, args));
	}
	
	public String puttn(final String fms, Object... args){
		return puttn(String.format(fms, args));
	}
	
	/**
	 * Each value prints as at least two upper-case hex digits and a space, trailing space
	 * included: {1,255} gives "01 FF ". An int of -1 prints as FFFFFFFF, a negative byte as two
	 * digits.
	 */
	public String arr2Str(final int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			sb.append(String.format("%02X ", values[i]));
		}
		return sb.toString();
	}

	/**
	 * max caps how many leading values print; zero or less prints nothing.
	 */
	public String arr2Str(final int[] values, int max) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length && i < max; i++) {
			sb.append(String.format("%02X ", values[i]));
		}
		return sb.toString();
	}

	public String arr2Str(final Integer[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			sb.append(String.format("%02X ", values[i]));
		}
		return sb.toString();
	}

	public String arr2Str(final Integer[] values, int max) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length && i < max; i++) {
			sb.append(String.format("%02X ", values[i]));
		}
		return sb.toString();
	}

	public String arr2Str(final byte[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			sb.append(String.format("%02X ", values[i]));
		}
		return sb.toString();
	}

	public String arr2Str(final byte[] values, int max) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length && i < max; i++) {
			sb.append(String.format("%02X ", values[i]));
		}
		return sb.toString();
	}

	/**
	 * Same as the byte dump without spaces: {0x0A,0x1B} gives "0A1B".
	 */
	public String arr2StrNos(final byte[] values) {// noSpaceStr
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			sb.append(String.format("%02X", values[i]));
		}
		return sb.toString();
	}
	
	/**
	 * fill is added whole until the length reaches size, so a multi-character fill can overshoot;
	 * text already at least size long comes back unchanged.
	 */
	public String alignLeft(final String text, final int size, final String fill){
		if(fill.length()==0) Dialog.warning("Wype\ufffdnienie ma 0 d\ufffdugo\ufffd\ufffd! To zablokuje program.");
		StringBuilder sb = new StringBuilder();
		sb.append(text);
		while(sb.length()<size) sb.append(fill);
		return sb.toString();
	}
	
	public String alignRight(final String text, final int size, final String fill){
		if(fill.length()==0) Dialog.warning("Wype\ufffdnienie ma 0 d\ufffdugo\ufffd\ufffd! To zablokuje program.");
		StringBuilder sb = new StringBuilder();
		sb.append(text);
		while(sb.length()<size) sb.insert(0,fill);
		return sb.toString();
	}
	/**
	 * Each round prepends and then appends one fill, so an odd remainder goes left: "ab", size 5,
	 * fill "*" gives "**ab*".
	 */
	public String alignCenter(final String text, final int size, final String fill){
		if(fill.length()==0) Dialog.warning("Wype\ufffdnienie ma 0 d\ufffdugo\ufffd\ufffd! To zablokuje program.");
		StringBuilder sb = new StringBuilder();
		sb.append(text);
		while(sb.length()<size){
			if(sb.length()<size) sb.insert(0,fill);
			if(sb.length()<size) sb.append(fill);
		}
		return sb.toString();
	}
	
	private String getSimpleBin(final byte b){
		StringBuilder sb = new StringBuilder();
		for(int i=7; i>=0; i--){
			if(((b>>i)&0x01)==0) sb.append("0");
			else sb.append("1");
		}
		return sb.toString();
	}
	
	/**
	 * Bytes print from the most significant, one space between groups: Short 258 gives "0b00000001
	 * 00000010". Integer and Long give four and eight groups; any other type gives "0bunsuported".
	 */
	public String getBin(final Number n){
		StringBuilder sb = new StringBuilder();
		sb.append("0b");
		if(n instanceof Integer){
			int va = n.intValue();
			for(int i=3; i>=0; i--) {
				sb.append(getSimpleBin((byte) ((va>>(8*i))&0x000000FF)));
				if(i!=0) sb.append(' ');
			}
		}
		else if(n instanceof Long){
			long va = n.longValue();
			for(int i=7; i>=0; i--) {
				sb.append(getSimpleBin((byte) ((va>>(8*i))&0x00000000000000FF)));
				if(i!=0) sb.append(' ');
			}
		}
		else if(n instanceof Short){
			short va = n.shortValue();
			for(int i=1; i>=0; i--) {
				sb.append(getSimpleBin((byte) ((va>>(8*i))&0x000000FF)));
				if(i!=0) sb.append(' ');
			}
		}
		else if(n instanceof Byte) sb.append(getSimpleBin(n.byteValue()));
		else sb.append("unsuported");
		return sb.toString();
	}
	
	/**
	 * High byte then low byte: 'A' gives "0b00000000 01000001".
	 */
	public String getBin(final char b){
		StringBuilder sb = new StringBuilder();
		sb.append("0b");
		sb.append(getSimpleBin((byte) ((b>>8)&0x00FF)));
		sb.append(' ');
		sb.append(getSimpleBin((byte) (b&0x00FF)));
		return sb.toString();
	}
	
	/**
	 * Spaces, commas, dots and each "0x" are removed before pairing digits, so "0x41, 0x42"
	 * becomes "4142", the bytes 0x41 0x42. An odd count drops the final digit; a single digit or
	 * null gives "".
	 */
	public String hexStr2Str(String hex){
		if(hex==null) return "";
		if(hex.length()>0) hex = hex.replace(" ", "");
		if(hex.length()>0) hex = hex.replace(",", "");
		if(hex.length()>0) hex = hex.replace(".", "");
		if(hex.length()>0) hex = hex.replace("0x", "");
		if(hex.length()==0) return "";
		if((hex.length()&0x01)!=0) {
			if(hex.length()>1) hex = hex.substring(0,hex.length()-1);
			else return "";
		}
		final int len = hex.length();
		final byte[] data = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
					+ Character.digit(hex.charAt(i + 1), 16));
		}
		// Bytes are decoded with the platform default charset.
		return new String(data);
	}
}

/*
 * Computes 32-bit CRCs over 32-bit words, shifting the most significant bit first against
 * STM32_polynomial, starting from 0xFFFFFFFF with no final inversion. Each instance keeps two
 * independent running values, packet and flash, which grow with each add*Word call until reset.
 * calcFromList packs a byte list into words, runs it through the packet CRC and splits the result
 * into the four CRCByte fields. calcBiteMatrixCRC is a standalone static pass over an int list.
 */
package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CRC {
	private int CRCByte0;
	private int CRCByte1;
	private int CRCByte2;
	private int CRCByte3;
	
	private static long STM32_polynomial = 0x04C11DB7L;
	private long packetCRC;
	private long flashCRC;
	
	public static long calc(long Crc, long Data) {
		// XORs the word in, then does 32 single-bit steps; the final mask drops bits shifted above
		// bit 31.
		Crc = Crc ^ Data;
		for (int i = 0; i < 32; i++) {
			if ((Crc & 0x80000000L) != 0) {
				Crc = (Crc << 1) ^ STM32_polynomial;
			} else {
				Crc = (Crc << 1);
			}
		}
		return (Crc & 0xFFFFFFFFl);
	}

	public CRC() {
		resetFlashCRC();
		resetPacketCRC();
	}

	public long addPacketWord(long word) {
		packetCRC = calc(packetCRC, word);
		return packetCRC;
	}
	
	public long addFlashWord(long word) {
		flashCRC = calc(flashCRC, word);
		return flashCRC;
	}

	public void resetPacketCRC() {
		packetCRC = 0xFFFFFFFFL;
	}
	
	public void resetFlashCRC() {
		flashCRC = 0xFFFFFFFFL;
	}

	public long getPacketCRC() {
		return packetCRC;
	}

	public long getFlashCRC() {
		return flashCRC;
	}

	/**
	 * Oblicza CRC ramki	
	 * @param input ramka, dla której obliczane jest CRC - dopełniana zerami do wielokrotności 4 bajtów
	 */
	public void calcFromList(List<Integer> input) {
		ArrayList<Integer> frame = new ArrayList<Integer>(input);
		// Pads with zero bytes to a multiple of 4; for example, 5 bytes become 8.
		while (frame.size() % 4 != 0)
			frame.add(0);

		resetPacketCRC();
		for (int i = 0; i < frame.size();) {
			int byte3 = frame.get(i++);
			int byte2 = frame.get(i++);
			int byte1 = frame.get(i++);
			int byte0 = frame.get(i++);
			// The first byte of each group becomes the lowest byte of the word: bytes 01 02 03 04
			// give 0x04030201.
			long word = (byte0 & 0xff) << 24;
			word |= (byte1 & 0xff) << 16;
			word |= (byte2 & 0xff) << 8;
			word |= (byte3 & 0xff);
			addPacketWord(word);
		}
		long crc = getPacketCRC();
		// Splits the result back into bytes, with CRCByte3 holding the most significant byte.
		CRCByte3 = (int) ((crc & 0xff000000) >> 24);
		CRCByte2 = (int) ((crc & 0xff0000) >> 16);
		CRCByte1 = (int) ((crc & 0xff00) >> 8);
		CRCByte0 = (int) ((crc & 0xff));
	}


	public int getCRC0Byte() {
		return CRCByte0;
	}
	public int getCRC1Byte() {
		return CRCByte1;
	}
	public int getCRC2Byte() {
		return CRCByte2;
	}
	public int getCRC3Byte() {
		return CRCByte3;
	}
	public static long calcBiteMatrixCRC(List<Integer> bintList, int bintCnt) {
		bintList = new ArrayList<>(bintList);
		// Uses at most bintCnt entries, so after this the list size is never above bintCnt.
		if (bintList.size()> bintCnt )
			bintList = bintList.subList(0, bintCnt);
		
		// Because the size is at most bintCnt, sub is at least 4; for example, bintCnt 8 with 6
		// entries appends 12 zeros, leaving entries past bintCnt for Common.buildLong to read.
		int sub = (bintCnt - bintList.size() + 1)*4;
		if (sub > 0) {
			Integer[] array = new Integer[sub];
			Arrays.fill(array, 0);
			bintList.addAll(Arrays.asList(array));
		}
		
		long crc = 0xffffffffl;
		for (int i=0; i<bintCnt; i+=4) {
			long v = Common.buildLong(bintList, i);
			crc = calc(crc, v);
		}
			
		return crc; 
	}
}

/*
 * Loads a firmware image and serves it page by page for flashing, mapping device flash page
 * numbers onto file pages. Flash numbering holds a block of settings pages right after the first
 * page that the file does not contain, so the first page maps to file page 0 and the settings
 * block is skipped. One mapping uses the fixed constants with flashPageIdx as a cursor; the LTE
 * mapping uses firstPage and settingsPages from initBasicFirmwareParams and takes the flash page
 * as an argument. readFile must succeed before any page is read.
 */
package ctrl;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.Common;
import util.XPrintF;

public class Firmware {
	
	/**
	 * Flash page 8 holds file page 0; flash pages 9 to 13 are the settings pages and have no data
	 * in the file.
	 */
	public static final int FIRST_PAGE = 8;
	public static final int SETTINGS_PAGES = 5;

	public int filePages;
	
	/**
	 * Cursor for firstPage, nextPage() and getPage; setLastComplete moves it to any page.
	 */
	public int flashPageIdx = FIRST_PAGE;
		
	public byte[] firmware;	
	
	
	//LTE !!!!!!!!!!!!!
	public int firstPage;
	public int settingsPages;
	
	public static final int FIRST_LTE_PAGE = 10;
	public static final int SETTINGS_LTE_PAGES = 5;
	
	public void setLastComplete(int pageIdx) {
		flashPageIdx = pageIdx;
	}
	
	public boolean readFile(File file) {
		
		if (file == null)
			return false;
		
		XPrintF.xprintfn("Loading firmware: " + file.getAbsolutePath() + " " + file.length());

		filePages = 0;
		try {
			// the file starts with an 8-byte header followed by 1048-byte pages
			int len = (int) file.length() - 8;
			// Example: a 2104-byte file leaves len 2096, which is 2 pages; a file of exactly 8
			// bytes has no pages and is rejected.
			if (len == 0)
				return false;
			filePages = len / 1048;
			if (len % 1048 != 0) {
		 		XPrintF.xprintfn("Firmware length error! " + len + "" + FIRST_PAGE);
				return false;
			}
			byte[] codeRaw = new byte[len + 8];
			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			dis.readFully(codeRaw);
			dis.close();
			
			// Keeps only the page data, without the 8-byte header, so file page n starts at offset
			// n * 1048.
			firmware = Arrays.copyOfRange(codeRaw, 8, filePages * 1048 + 8);
		} catch (IOException e) {
			XPrintF.xprintfn(Common.colorRed, "Exception when reading file ("+file.getName()+"):"+e.getMessage());
			e.printStackTrace();
			return false;
		}
		

		return true;
	}


	
	/**
	 * Maps 0 and 8 to file page 0 and any other page p to p - 13; example: flash page 14 is file
	 * page 1.
	 */
	static int flash2FilePageIdx(int flashPageIdx) {
		return flashPageIdx == 0? 0 : flashPageIdx == FIRST_PAGE ? 0 : flashPageIdx - FIRST_PAGE - SETTINGS_PAGES;
	}
	
	public int flash2FilePageIdxLTE(int aFlashPage) {
		return aFlashPage <= firstPage ? 0 : aFlashPage - firstPage - settingsPages;
	}
		
	public List<Integer> getPage() {
		List<Integer> page = new ArrayList<>(1048);
		
		// The settings pages have no file data, so asking for one returns null.
		if (flashPageIdx > FIRST_PAGE && flashPageIdx <= FIRST_PAGE + SETTINGS_PAGES) {
			XPrintF.xprintfn(Common.colorRed, "Invalid flash page: %d", flashPageIdx);
			return null;
		}
		
		int filePageIdx = flash2FilePageIdx(flashPageIdx);
		
		if (filePageIdx >= filePages) {
			return null;
		}
		
		// Each byte is returned as an unsigned value from 0 to 255.
		for (int i = 0; i < 1048; i++) {
			page.add(firmware[filePageIdx * 1048 + i] & 0xFF);
		}
		return page;
	}

	public void firstPage() {
		flashPageIdx = FIRST_PAGE;
	}
	
	/**
	 * From page 8 the cursor jumps straight to 14, past the settings block; returns false once the
	 * mapped file page is past the last one.
	 */
	public boolean nextPage()	{
		flashPageIdx++;
		if (flashPageIdx == FIRST_PAGE + 1) {
			flashPageIdx += SETTINGS_PAGES;
		}
				
		if (flash2FilePageIdx(flashPageIdx) < filePages) {
			return true;
		}
		return false;
	}
	
	/**
	 * Must run before the LTE methods; getFractionPage returns null while firstPage is still 0.
	 */
	public void initBasicFirmwareParams() {
		firstPage = FIRST_LTE_PAGE;
		settingsPages = SETTINGS_LTE_PAGES;
	}


	/**
	 * Fractions 1 to 4 return 256-byte slices at offset (fraction - 1) * 256, fraction 5 returns
	 * the last 24 bytes at offset 1024 (4 * 256 + 24 = 1048), and any other value returns the
	 * whole page.
	 */
	public byte[] getFractionPage(int fraction, int aFlashPage) {
		
		// Pages at or below firstPage map to file page 0; example: with firstPage 10 and
		// settingsPages 5, flash page 16 maps to file page 1.
		if(firstPage==0 || firmware == null) {
			return null;
		}
		
		int filepage = flash2FilePageIdxLTE(aFlashPage);
		
		byte[] pagedata = null;
		
		try {
		// A copy that runs past the firmware array is caught and gives null.
		if(fraction > 0 &&  fraction < 5) { // pieces af 256
			pagedata = new byte[256];
			System.arraycopy(firmware, (filepage*1048)+((fraction-1)*256), pagedata, 0, 256);
		} else if(fraction == 5) { //the end (24 bytes)
			pagedata = new byte[24];
			System.arraycopy(firmware, (filepage*1048)+((fraction-1)*256), pagedata, 0, 24);
		} else { // whole page
			pagedata = new byte[1048];
			System.arraycopy(firmware, (filepage*1048), pagedata, 0, 1048);
		}
		
		}catch(Exception e) {System.out.printf("PAGE FRACTION LOADE ERROR!!!! FRACTION:%d PAGE:%d FLASH PAGE:%d\n", fraction,aFlashPage,filePages);
		System.err.print(e);
		pagedata = null;}
		
		System.out.printf("FILEPAGE:%d/%d FRACTION:%d; FW PAGE:%d \n", filepage, filePages - 1, fraction, aFlashPage);
		
		return pagedata;		
	}
	public int getPages() {
		return filePages;
	}
	
	/**
	 * The divisor equals filePages; example: 20 file pages and flash page 16 (file page 1) give 2
	 * * 100 / 20 = 10 percent.
	 */
	public int percentageDone(int aFlashPageIdx) {		
		int pages = filePages - settingsPages;
		if (pages <= 0)
			return 0;
		int flashidx = flash2FilePageIdxLTE(aFlashPageIdx);
		return ((flashidx+1)*100/(pages + settingsPages));
	}
	

	public boolean filePageAvailable(int aFlashPageIdx) {	
		if(flash2FilePageIdxLTE(aFlashPageIdx) < filePages) {
			return true;
		}
		return false;
	}

/**
 * Returns the next flash page without moving any cursor; after firstPage it skips the settings
 * block, so with firstPage 10 and settingsPages 5, page 10 is followed by 16.
 */
public int nextPage(int aFlashPageIdx)	{
	aFlashPageIdx++;
	if(aFlashPageIdx == firstPage + 1) {
		aFlashPageIdx = aFlashPageIdx + settingsPages;
	}
	return aFlashPageIdx;
}



	
}

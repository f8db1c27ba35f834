package codes;

import rep.Parameter;

/**
 * Code generation versions and the firmware revisions they start from
 * Assume that version parameter is always correct
 */
public class CodesVersion
{
	private final int version;
	private final int pages;
	private final long fw;
	
	/**
	 * Code generation version description
	 * @param version code gen version
	 * @param pages max code pages (BASE + USER + (MAX - 2) x ACID)
	 * @param fw firmware version starting this code version
	 */
	public CodesVersion(int version, int pages, long fw)
	{
		this.version = version;
		// 3 pages means BASE, USER and one ACID page; 2 means no ACID page.
		this.pages = pages;
		this.fw = fw;
	}
	public int getVersion(){return version;}
	public int getNumbOfPages(){return pages;}
	public long getDedicatedFw(){return fw;}
	
	/**
	 * For specific firmware return number of required total code pages
	 * @param fwVer firmware version
	 * @return total code pages
	 */
	public final static int getRequiredTotalCodesPage(long fwVer)
	{
		// Takes the last entry whose fw is at or below fwVer, so the list must stay sorted by fw
		// ascending. Firmware 200 gives entry 0 (2 pages), 265 and up entry 1 (3 pages); firmware
		// below 100 also falls back to entry 0.
		int pos = 0;
		for(int i = 0; i < list.length; i++)
			if(fwVer >= list[i].getDedicatedFw())
				pos = i;
		return list[pos].getNumbOfPages();
	}
	/**
	 * Function for runtime config, get required total (including BASE and USER groups)
	 * @return total pages
	 */
	public final static int getRequiredTotalCodesPage()
	{
		return getRequiredTotalCodesPage(Parameter.SYS_FIRMWARE_REVISION.getValue());
	}
	
	
	/**
	 * Return code gen. version for specific firmware version
	 * @param fwVer firmware version
	 * @return code gen version
	 */
	public final static int getRequiredVersion(long fwVer)
	{
		// Same lookup as the page count: firmware 264 gives version 6, 265 gives 7.
		int pos = 0;
		for(int i = 0; i < list.length; i++)
			if(fwVer >= list[i].getDedicatedFw())
				pos = i;
		return list[pos].getVersion();
	}
	
	/**
	 * Function for runtime config, get required version for the selected firmware version
	 * @return required version
	 */
	public final static int getRequiredVersion()
	{
		return getRequiredVersion(Parameter.SYS_FIRMWARE_REVISION.getValue());
	}
	
	/**
	 * Function check if specific version is defined in the list (array)
	 * @param storedVersion always from preferences
	 * @return true if version is in the array
	 */
	public static boolean isVersionOnList(int storedVersion)
	{
		for(int i = 0; i < list.length; i++)
			if(storedVersion == list[i].getVersion())
				return true;
		return false;
	}
	
	/**
	 * For version select proper total code page count
	 * @param storedVersion always from preferences
	 * @return total code pages count
	 */
	public final static int getTotalCodesPageForVersion(int storedVersion)
	{
		for(int i = 0; i < list.length; i++)
			if(storedVersion == list[i].getVersion())
				return list[i].getNumbOfPages();
		// An unknown stored version falls back to what the current firmware needs.
		return  getRequiredTotalCodesPage();
	}
	
	/**
	 * config firmware list
	 */
	public final static CodesVersion[] list = new CodesVersion[]
	{
		new CodesVersion(6, 2, 100L),
		new CodesVersion(7, 3, 265L),
	};
	
}

package codes;

import pl.galsano.sia.cid.Ademcocid;

import util.XPrintF;

public class Code
{
	private String codeStr;
	public final CodePage page;
	private boolean available;
	private Ademcocid acid;
	
	public Code(CodePage page, String codeStr, boolean val)
	{
		this.codeStr = codeStr;
		this.page = page;
		available = val;
	}
	
	public Code(CodePage page, Ademcocid acid, boolean val)
	{
		this.acid = acid;
		// The string is taken from the frame only here; setAcid later swaps the frame but leaves
		// this string as it was.
		this.codeStr = acid.getCidFrame();
		this.page = page; 
		available = val;
	}
	
	/**
	 * codeStr is set only if the code is available
	 *   codeStr is truncated to 2 chars if type is UINT16
	 */
	public synchronized void setStr(String codeStr)
	{
		if(!available)
		{
			XPrintF.xeprintfn("Trying to set unavailable code! sS CodePage: %d", page.idx);
			return;
		}
		// On a UINT16 page "ABCD" is stored as "AB"; a null string throws here on those pages.
		if(page.type == CodePage.Type.UINT16 && codeStr.length() > 2)
			codeStr = codeStr.substring(0, 2);
		forceSetStr(codeStr);
	}
	
	/**
	 * acid is set only if page.type is UINT40
	 * codeStr is set only on init
	 */
	public synchronized void setAcid(Ademcocid acid)
	{
		if(!available)
		{
			// When the code is unavailable, a null acid throws in this log call.
			XPrintF.xeprintfn("Trying to set unavailable code! sA CodePage: %d %s %d", page.idx, acid.getCidFrame(), acid.getGNSEVENT());
			return;
		}
		if(page.type == CodePage.Type.UINT40)
			this.acid = acid;
	}
	
	public synchronized Ademcocid getAcid()
	{
		return acid;
	}
	
	/**
	 * codeStr is set regardless of type
	 */
	public synchronized void forceSetStr(String codeStr)
	{
		// Also skips the availability check, so it writes even to unavailable codes.
		this.codeStr = codeStr;
	}
	
	/**
	 * Code is active flag
	 */
	public void setAvailable()
	{
		available = true;
	}
	
	public synchronized String getStr()
	{
		return codeStr;
	}
	
	public boolean isAvailable()
	{
		return available;
	}
}

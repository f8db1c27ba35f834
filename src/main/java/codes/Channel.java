package codes;

import java.util.ArrayList;
import java.util.List;

/**
 * Each channel owns one bit. Bit 0 belongs to no channel and marks the enabled value. Code pages
 * come from Event at class initialisation.
 */
public enum Channel {
	NULL(		0b00000000,	null),

	BASE_GPRS(	0b00000010,	Event.getCodesPage().get(0)),
	BASE_SMS(	0b00000100,	Event.getCodesPage().get(0)),
	BASE_LAN(	0b00001000,	null),
	BASE_PSTN(	0b00010000,	null),

	USERG1_SMS(	0b00100000,	Event.getCodesPage().get(1)),
	USERG2_SMS(	0b01000000,	Event.getCodesPage().get(1)),
	USERG3_SMS(	0b10000000,	Event.getCodesPage().get(1));
	
	
	public static final int COUNT;
	static{int i=0;for(Channel ch: values()){ch.idx = i++;}; COUNT=i;}

	/**
	 * Returns null for an idx that belongs to no channel.
	 */
	public static Channel getFromIdx(int idx){
		for(Channel ch: values()){
			if(ch.idx==idx)return ch;
		}
		return null;
	}

	public static boolean isChAvailable(Channel ch, int chsAvailableBint){
		// NULL has mask 0, so it is never available or enabled.
		if((chsAvailableBint&ch.getMask())!=0)return true; else return false;
	}

	public static boolean isChEnabled(Channel ch, int chsEnabledBint){
		if((chsEnabledBint&ch.getMask())!=0)return true; else return false;
	}

	/*****************************************
	 * Creates available channels bint
	 * @param chList
	 * @return integer value, empty list gives 0
	 * */
	public static int chListTochsAvailableBint(List<Channel> chList){
		// e.g. [BASE_SMS, USERG1_SMS] -> 0x24.
		int bint = 0;
		for(Channel ch:chList){
			bint|=ch.getMask();
		}
		return bint;
	}
	/*****************************************
	 * 
	 * @param bint available channels value
	 * @return chList
	 */
	public static List<Channel> chsAvailableBintToChList(int bint){
		List<Channel> chList = new ArrayList<Channel>();
		// NULL never appears here because its mask is 0.
		for(Channel ch:values()){
			if((bint&ch.getMask())!=0){
				chList.add(ch);
			}
		}
		return chList;
	}
	/*****************************************
	 * Creates enabled channels bint
	 * @param chList
	 * @return integer value, bit 0 is set when any channel is enabled
	 * */
	public static int chListToChsEnabledBint(List<Channel> chList){
		int bint = 0;
		for(Channel ch:chList){
			bint|=ch.getMask();
		}
		// Same list -> 0x25. An empty list stays 0, with no flag.
		if(bint!=0)bint|=1;
		return bint;
	}
	/*****************************************
	 * 
	 * @param bint enabled channels value, channels are read only when bit 0 is set
	 * @return chList
	 */
	public static List<Channel> chsEnabledBintToChList(int bint){
		List<Channel> chList = new ArrayList<Channel>();
		// Without bit 0 the result is empty even when channel bits are set.
		if((bint&1)!=0){
			for(Channel ch:values()){
				if((bint&ch.getMask())!=0){
					chList.add(ch);
				}
			}
		}else{
			return chList;
		}

		return chList;
	}

	private final int mask;
	private int idx;
	private final CodePage page;
	Channel(int mask, CodePage page){
		this.mask = mask;
		this.page = page;
	}

	public int getIdx() {return idx;}
	public int getMask() {return mask;}
	public CodePage getCodePage() {return page;}

}

/*
 * Steps through panels one at a time: selected is -1 before start, start marks all waiting and
 * runs the first, and next completes the current, runs the following one and returns false after
 * the last.
 */
package norbelia.specialtool;

import java.util.ArrayList;

public class IndicatorList extends ArrayList<IndicatorPanel> {
	private static final long serialVersionUID = -5119413403840660706L;
	private int selected = -1;

	public IndicatorList() {
	}
	
	public void reset(){
		selected=-1;
		for(IndicatorPanel pan: this){pan.hideAllIndicators();}
	}
	public void start(){
		selected=0;
		for(IndicatorPanel pan: this){pan.showWait();}
		// On an empty list get(0) throws IndexOutOfBoundsException.
		this.get(selected).showWork();
	}
	
	public boolean next(){
		if(selected == -1){this.start();return true;}
		if(selected+1<this.size()){
			if(selected>=0){
				this.get(selected).showDone();
			}
			selected++;
			this.get(selected).showWork();
			return true;
		}
		this.get(selected).showDone();
		return false;
	}
	
	public void currentDone(){
		this.get(selected).showDone();
	}
	
}

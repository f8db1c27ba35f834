/*
 * Switches between the two BtnTwoActions callbacks, one per click, starting with goActive.
 */
package pl.galsano.workbench.functionalities;

public abstract class BtClickTwoActions implements BtnTwoActions {
	
	private boolean state=true;

	public boolean toggleState() {
		this.state = !this.state;
		return this.state;
	}
	
	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
	
	public void goActiveAndUpdateState() {
		goActive();
		setState(false);
	}
	
	public void goDeactiveAndUpdateState() {
		goDeactive();
		setState(true);
	}
	
	
	/**
	 * When state is true, the click activates; the toggle afterwards keeps state in line with the
	 * AndUpdateState methods.
	 */
	public void click() {
		if(state) goActive();
		else goDeactive();
		this.toggleState();		
	}
	
}

/*
 * Callbacks for the two states that BtClickTwoActions switches between.
 */
package pl.galsano.workbench.functionalities;

public interface BtnTwoActions {
	
	public void goActive();
	public void goDeactive();
	
}

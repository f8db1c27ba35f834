/*
 * One step's work, run when an IndicatorPanel enters its working state.
 */
package norbelia.specialtool;

public interface StepJob {
	public abstract void doJob();
}

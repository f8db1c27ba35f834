package norbelia.specialtool;

/**
 * Work that IndicatorPanel runs when its step becomes current.
 */
public interface LoveJob {
	public abstract void doJob();
}

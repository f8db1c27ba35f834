/*
 * Single yes/no test; DynamicSleep polls it until true or time runs out.
 */
package norbelia.specialtool;

public interface ConditionChecker {
	public abstract boolean isConditionMet();
}

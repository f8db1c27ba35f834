package norbelia.specialtool;

public abstract class DynamicSleep implements ConditionChecker {
	private int maxSleepMillis; // max sleep time in milliseconds
	private int checkIntervalMillis; // interval to check the condition

	/**
	 * Blocks inside the constructor. The first isConditionMet call runs before any subclass field
	 * initialisers.
	 */
	public DynamicSleep(int maxSleepMillis, int checkIntervalMillis) {
		this.maxSleepMillis = maxSleepMillis;
		this.checkIntervalMillis = checkIntervalMillis;
		this.sleepUntilConditionMet();
	}

	private void sleepUntilConditionMet() {
		long startTime = System.currentTimeMillis();
		long elapsedTime = 0;
		// The total wait can exceed maxSleepMillis by up to one interval. An interrupt is printed
		// and polling continues.
		while (elapsedTime < maxSleepMillis && !isConditionMet()) {
			try {
				// Sleep for a short period before checking the condition again
				Thread.sleep(checkIntervalMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			elapsedTime = System.currentTimeMillis() - startTime;
		}
	}
}

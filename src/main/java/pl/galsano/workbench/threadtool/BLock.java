package pl.galsano.workbench.threadtool;

public class BLock
{
	private boolean isLock = false;
	
	/**
	 * Sprwadza czy blokada jest zalozona
	 * @return true jesli blokada jest zalozona, false gdy nie
	 */
	public boolean isLock()
	{
		return isLock;
	}
	
	/**
	 * Zaklada blokade, wiecej watkow chcacych uzyc tej metody zostanie zablokowane oczekujac na 
	 * funkcje unlock() lub unlockAll
	 */
	public void lock()
	{
		// The caller always blocks here until unlock() or unlockAll(). The loop re-waits on
		// spurious wakeups. If interrupted, it returns with the flag still set.
		synchronized (this)
		{
			try
			{
				isLock = true;
				
				while(isLock)
					wait();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Zaklada blokade, wiecej watkow chcacych uzyc tej metody zostanie zablokowane oczekujac
	 * na zadaną jednościkę czasu
	 * @param time czas oczekiwania w milisekundach
	 */
	public void lock(long time) throws InterruptedException
	{
		synchronized (this)
		{
			isLock = true;
			// Returns on timeout or notify and clears the flag either way.
			wait(time);
			isLock = false;
		}
	}
		
	/**
	 * Zdejmuje blokade chcacemu watkowi inne watki pozostana zablokowane oczekujac na
	 * kolejne funkcje unlock() lub unlockAll
	 */
	public void unlock()
	{
		synchronized (this)
		{
			notify();
			isLock = false;
		}
	}
	
	/**
	 * Zdejmuje blokade wszystkim zablokowanym, watki beda kontynuowac
	 */
	public void unlockAll()
	{
		synchronized (this)
		{
			notifyAll();
			isLock = false;
		}
	}
}

package pl.galsano.workbench.threadtool;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Abstrakcyjny podstawowy watek
 *
 */
public abstract class ThreadBasicAbstract extends Thread
{
	/**
	 * Only a flag. Nothing here stops the thread; run() has to poll isEnd().
	 */
	private volatile boolean    endthread 	= false;		// jesli true, bezpieczenie mozna wylaczyc watek
	private	volatile boolean	   active 		= false;		// 1- aktywny 0 -uspiony
	private String	   simpleName	= "DefaulSimpleName";	// nazwa watku
	// Tools
	

	/**
	 * Get a stack trace from an exception.
	 * <p>
	 * @param e the exception to read.
	 * @return  a String containing the information read from the exception.
	 */
	private String getStackTrace(Exception e)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
	    return sw.toString();
	}
	
	private String printerrn(String format, Object ... args)
	{
		String s = String.format(format, args);
		System.err.println(s);
		return s;
	}
	
	private String printerrn(Exception e)
	{
		return printerrn(getStackTrace(e));
	}

	/**
	 * Tworzy nowy obiekt
	 * @param name podaj nazwe watku, ułatwi to odnajomosc go na liscie
	 */
	public ThreadBasicAbstract(String name)
	{
		// The thread name is wrapped as "Thread[name]", while simpleName keeps the plain name.
		super("Thread[" + name + "]"); 
		simpleName = name;
	}
	
	/**
	 * Pobierz nazwe objektu jesli jest pusta 
	 * domyslnie ustawiana jest nazwa po stworzeniu obiketu
	 * @return nazwa
	 */
	public String getSimpleName()
	{
		return simpleName;
	}
	
	/**
	 * Sprawdz czy watek jest aktywny
	 * @return true jesli watek jest aktywny
	 */
	public boolean isActive()
	{
		return active;
	}
	
	/**
	 * Sprawdz czy watek zostal zleuciony do wylaczenia
	 * @return true jesli tak
	 */
	public boolean isEnd()
	{
		return endthread;
	}
	
	/**
	 * Z bezpieczenim zakoncz watek
	 */
	public void setEnd()
	{
		endthread = true;
	}
	
	/**
	 * aktywuj watek, vobszar kodu powinien byc winny kontrolerem aktywacji np isActive()
	 */
	public synchronized void active()
	{
		// A Thread can be started only once. Calling active() again after deactive() only sets
		// the flag again; start() is called only while the thread has not been started yet.
		if(active == false)
		{
			active = true;
			if(getState() == Thread.State.NEW)
				start();
		}
		else
		{
			printerrn("%s jest już aktywny.", getName());
			return;
		}
	}
	
	/**
	 * dezaktywuj watek, powianien sie sam zatrzymac
	 */
	public synchronized void deactive()
	{
		active = false;
	}
	
	/**
	 * Usypia watek ale przerywa jesli sam watek zostanie dezakywowany
	 * @param ms czas w milisekundach
	 */
	public void trySleep(int ms)
	{
		try 
		{
			// Sleeps in 1 ms steps so deactive() cuts the wait short. Total time can exceed ms,
			// since each step may overrun; ms of 0 or less returns at once.
			while(ms-- > 0)
			{
				if(!isActive())
					break;
				
				Thread.sleep(1);
			}
		}
		catch (InterruptedException e) 
		{
			printerrn("Został wykryty błąd w wątku %s podczas pruby uśpienia.", getName());
			printerrn(e);
		}
	}
	
	/**
	 * Usypia watek glebiej ponieważ czeka zawsze na wartosc spi
	 * @param ms czas w milisekundach
	 */
	public void tryDeepSleep(int ms)
	{
		try 
		{
			
			// Ignores deactive(). Only an interrupt ends the sleep early, and that is printed to
			// stderr.
			Thread.sleep(ms);
		}
		catch (InterruptedException e) 
		{
			
			printerrn("Został wykryty błąd w wątku %s podczas pruby uśpienia.", getName());
			printerrn(e);
		}
	}
	
	@Override
	public abstract void run();
 
 };

package util;

import ctrl.MAIN;

import java.awt.Color;

/**
 * Pomocnicze funkcje trybu RS
 *
 */
public class RShelper {

	public static boolean RSdebug = false;

	
	/**
	 * drukuje informację na ekran w kolorze purpurowym i wysyła to samo do konsoli
	 * (tylko przy pełnej kontroli i włączonym RSdebug)
	 * 
	 * @param s string do wydrukowania
	 */
	public static void printfRS(String s) {

		// Prints only when both fullControl and RSdebug are set; otherwise nothing is output.
		if(!MAIN.fullControl) return;

		if(RSdebug) {
			XPrintF.xprintfn(Color.MAGENTA,s);
			System.err.println(s);
		}
	}

}

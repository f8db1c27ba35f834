/*
 * Derives a Rijndael cipher from static settings and uses it to turn strings into hex ciphertext
 * and back. getEnigma builds the cipher lazily and caches it in shared static state. The setters
 * take effect only after forceNewEnigmaSettings makes the next getEnigma call rebuild it. encrypt
 * and decrypt convert text with the configured charset, then encode or decode the bytes in place.
 */
package pl.galsano.workbench.encrypt;

import java.io.UnsupportedEncodingException;

import pl.galsano.workbench.functionalities.Stack;
import pl.galsano.workbench.functionalities.Uti;

import util.XPrintF;

public class KeyMaster {
	
	private static int keySize      = 256;   //[128, 192, 256]
	private static int keyNr        = 5;
	
	private static int keySeed      = 55;
	private static String keyCharset = "Cp1250";
		
	private static Rijndael enigma = null;
	private static byte[] key      = null;
	private static boolean forceNewSettings = false;
	
	public static int    getKeySize		   () { return keySize; }
	public static void   setKeySize		   ( int keySize ) { KeyMaster.keySize = keySize; }
	public static int    getKeyNr		   () { return keyNr; }
	public static void   setKeyNr	   	   ( int keyNr ) { KeyMaster.keyNr = keyNr; }	
	public static int    getKeySeed		   () { return keySeed; }
	public static void   setKeySeed	   	   ( int keySeed ) { KeyMaster.keySeed = keySeed; }
	public static String getKeyCharset	   () { return keyCharset; }
	public static void   setKeyCharset	   ( String keyCharset ) { KeyMaster.keyCharset = keyCharset; }
	public static void   forceNewEnigmaSettings() { forceNewSettings = true; }

	public static Rijndael getEnigma() {

		if ( enigma == null || forceNewSettings ) {
			
			forceNewSettings = false;
			
			try {
				// The key comes from monteCarlo seeded with the low byte of keySeed, so the same
				// settings always yield the same key.
				key    = Rijndael.monteCarlo( keySize, keyNr, true, (byte)(keySeed & 0xff));
				enigma = new Rijndael( keySize );	//Algorithm Rijndael
				enigma.setExtend(true);				//extend block cipher mode
				enigma.initialize( key );
				// Overwrites key with its own encipherment after the session key was already built
				// from the unchanged bytes.
				enigma.encipher( key, key );
				
			} catch (UnsupportedEncodingException e) {
				XPrintF.xprintfn( Stack.getStackTrace(e) ); 
			}
		}
		return(enigma);
	}

	public static String encrypt( String in ) {
		byte[] input = null;

		try {
			input = in.getBytes(keyCharset);
		} catch (UnsupportedEncodingException e) {
			XPrintF.xprintfn( Stack.getStackTrace(e) ); 
		}

		return encrypt2HexStr( input );
	}

	public static String decrypt( String in ) {

		byte[] input = decryptHexStr( in );
		try {
			return new String(input, keyCharset);
		} catch (UnsupportedEncodingException e) {
			XPrintF.xprintfn( Stack.getStackTrace(e) ); 
		}
		return null;
	}
	
	public static String encrypt2HexStr( byte[] input ) {

		try {

			// Encodes in place, so the caller's array is overwritten, and the ciphertext keeps the
			// input's length.
			getEnigma().encode(input, 0, input.length);

		} catch (UnsupportedEncodingException e) {
			 XPrintF.xprintfn( Stack.getStackTrace(e) ); 
		}

		return Uti.toHexStr_nos( input, 0, input.length );

	}

	public static byte[] decryptHexStr( String in ) {

		byte[] input = Uti.hexStr2ByteArray(in);

		try {

			// Decoding also runs in place on the array parsed from hex, which is then returned.
			getEnigma().decode(input, 0, input.length);

		} catch (UnsupportedEncodingException e) {
			 XPrintF.xprintfn( Stack.getStackTrace(e) ); 
		}

		return input;
	}
	
}

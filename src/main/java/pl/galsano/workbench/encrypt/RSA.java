package pl.galsano.workbench.encrypt;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * The RSA class
 *
 */
public class RSA {
 
    private BigInteger e;
    private BigInteger d;
    private BigInteger n;
 
    /**
     * Constructor
     *
     * This method is used for encryption.
     *
     * @param strE Public e.
     * @param strN Public n.
     */
    public RSA(String strE,String strN) {
        e = new BigInteger(strE,10);
        n = new BigInteger(strN,10);
    }
 
    /**
     * Set the d.  This turns on decryption.
     *
     * @param strD The private d.
     */
    public void setPrivateKey(String strD) {
        d = new BigInteger(strD,10);
    }
 
    /**
     * Encode the specified text.  The public key must have already been
     * specified.
     *
     * @param text Text to encode.
     * @return Encoded text.
     */
    public String encode(String text) throws SecurityException {
        if( (e==null) || (n ==null))
            throw new SecurityException("Public key is unknown");
        return convertText(e,n,text);
    }
 
    /**
     * Decode the specified text.  The private d must have already been
     * set.
     *
     * @param text Text to decode.
     * @return Decoded text.
     */
    public String decode(String text) throws SecurityException {
        if( (d==null) || (n ==null))
            throw new SecurityException("Private key is unknown");
        return convertText(d,n,text);
    }
 
    /**
     * Generate a random encryption key of the specified length.  Generated keys
     * of this type will always be numeric.
     *
     * @param keyLength The length of the key to generate.
     * @return The generated key.
     */
    static public String generateKey( int keyLength ) {
        SecureRandom rnd = new SecureRandom();
        String b = new String();
        for(int i=0;i<keyLength;i++) {
            int z = rnd.nextInt(10);
            b+=Integer.toString(z);
        }
        return b;
    }
 
    /**
     * The actual conversion method.
     *
     * @param key  The encoding key.
     * @param secondKey  The n value.
     * @param text The text to be encoded/decoded.
     *
     * @return The newly encoded/decoded text.
     */
    static public String convertText( BigInteger key, BigInteger secondKey, String text ) {
 
        BigInteger data = new BigInteger(text,10);
 
        if( data.compareTo(secondKey)>=0 )
            throw new SecurityException("Data is >= that n");
 
        if( data.compareTo(BigInteger.ZERO)<=0 )
            throw new SecurityException("Data is <= that 0");
 
        BigInteger dataConvert = data.modPow(key, secondKey);
        return dataConvert.toString();
 
    }
 
}

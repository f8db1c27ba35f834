package pl.galsano.workbench.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 * Block cipher helper built on the RIJNDAEL algorithm.
 * 
 */
public class Rijndael {

    private int keysize;
    private int blocksize;
    private Object sessionKey;
    private boolean extend;
    
    /**
     * Constructor for <code>Rijndael</code> with no parameters.<br>
     * Creates object with both the key and block sizes set to 128 bits long.
     * @throws UnsupportedEncodingException 
     */
    public Rijndael() throws UnsupportedEncodingException {

        this(128, 128);

    } //  Rijndael
    
    /**
     * Constructor for <code>Rijndael</code> taking key-size as an argument.
     * 
     * @param keysize
     *          size of key in bits. Valid values are 128, 192 and 256 bits.
     * @throws UnsupportedEncodingException 
     */
    public Rijndael(
        final Integer keysize
        ) throws UnsupportedEncodingException {
        
        this(keysize.intValue());

    } //  Rijndael

    /**
     * Constructor for <code>Rijndael</code> taking key-size as an argument.
     * 
     * @param keysize
     *          size of key in bits. Valid values are 128, 192 and 256 bits.
     * @throws UnsupportedEncodingException 
     */
    public Rijndael(
        final int keysize
        ) throws UnsupportedEncodingException {
        
        this(keysize, 128);

    } //  Rijndael

    /**
     * Constructor for <code>Rijndael</code>.
     * 
     * @param keysize
     *          size of key in bits. Valid values are 128, 192 and 256 bits.
     * @param blocksize
     *          size of a block in bits. Valid values are 128, 192 and 256 bits.
     * @throws UnsupportedEncodingException 
     */

	public Rijndael(
        final int keysize, 
        final int blocksize
		) throws UnsupportedEncodingException {
        
        if (keysize != 128 && keysize != 192 && keysize != 256 ) {
            throw new UnsupportedEncodingException("Invalid keysize");
        }

        if (blocksize != 128 && blocksize != 192 && blocksize != 256 ) {
            throw new UnsupportedEncodingException("Invalid blocksize");
        }
        
        this.keysize   = keysize;
        this.blocksize = blocksize;
        
        setExtend(false);
        
    } //  Rijndael

	/**
	 * Method for getting the block-size for this object.
	 * 
	 * @return the block-size for this object in bits.
	 */
	public final int getBlockSize() { return (this.blocksize); }

	/**
	 * Method for getting the key-size for this object.
	 * 
	 * @return the key-size for this object in bits.
	 */
	public final int getKeySize() { return (this.keysize); }

	/**
	 * Method for assigning a key for the session.
	 * The key is padded with '0' bytes or cut to the key-size.
	 * @param key 
	 */
	public final void initialize( final byte[] key ) {

		try {
			byte[] fullKey = new byte[ keysize >> 3 ];
			Arrays.fill( fullKey, (byte)0x30 );
			int size = key.length;
			if ( size > fullKey.length ) {
				size = fullKey.length;
			}
			System.arraycopy( key, 0, fullKey, 0, size );
			this.sessionKey = Rijndael_Algorithm.makeKey( fullKey ) ;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

	
	} // initialize

	/**
	 * Method for encrypting a block with the current key.
	 * @param block a block to encrypt
	 * @param result to get the encrypted block
	 */
	
	public final void encipher( final byte[] block, byte[] result ) {
		Rijndael_Algorithm.blockEncrypt( block, result, 0, this.sessionKey );
	}// encipher

	/**
	 * Method for decrypting a block with the current key.
	 * @param block a block to decrypt
	 * @param result to get the decrypted block
	 */
	public final void decipher(final byte[] block, byte[] result) {
		Rijndael_Algorithm.blockDecrypt( block, result, 0,this.sessionKey );
	}// decipher 
	
	/**
	 * Encodes <code>block</code> in place in 16-byte blocks; a shorter tail is
	 * XORed with the enciphered chaining value.
	 * @param block to be encoded
	 * @param in_offset
	 * @param plainTextLen
	 * @throws UnsupportedEncodingException 
	 */
	public void encode( 
		final byte[] block,
		int in_offset,
		int plainTextLen
		) throws UnsupportedEncodingException  {

        byte[] sourceBlock ;
        final byte[] descBlock = new byte[(128 >> 3)] ;
        
        byte[] CV = new byte[(128 >> 3)] ;

        encipher(CV, CV);
		
        do {
	        if (plainTextLen <= ((128 >> 3) - 1))  {
				sourceBlock = new byte[(128 >> 3)] ;
				System.arraycopy( block, in_offset, sourceBlock, 0, plainTextLen ) ;
	            //końcówka
				if (isExtend()) {
		            encipher(CV, CV);
	            }
	            
	            for(int i=0; i<(128 >> 3); i++) {
		            sourceBlock[i] = (byte)(sourceBlock[i] ^ CV[i]) ;
	            } 

				System.arraycopy( sourceBlock, 0, block, in_offset, plainTextLen ) ;
				plainTextLen = 0 ;
				
	        } else {
				sourceBlock = new byte[(128 >> 3)] ;
				System.arraycopy( block, in_offset, sourceBlock, 0, sourceBlock.length ) ;
	            //szyfrowanie
				if (isExtend()) {
		            for(int idx = 0; idx < (128 >> 3); idx++) {
		            	sourceBlock[idx] = (byte)(sourceBlock[idx] ^ CV[idx]) ;
			        } 
	            }
				encipher(sourceBlock, descBlock) ;

	            System.arraycopy(descBlock, 0, CV, 0, CV.length);

	            System.arraycopy(descBlock, 0, block, in_offset, descBlock.length) ;

	            in_offset = in_offset + (128 >> 3) ;
				plainTextLen = plainTextLen - (128 >> 3) ;
			}
		} while (plainTextLen > 0) ;
	}	

	/**
	 * @param block 
	 * @param in_offset 
	 * @param cipherTextLen 
	 * @throws UnsupportedEncodingException 
	 */
	public void decode( 
		final byte[] block,
		int in_offset, 
		int cipherTextLen 
		) throws UnsupportedEncodingException  {

        byte[] sourceBlock ;
        byte[] CV = new byte[(128 >> 3)] ;
        
        encipher(CV, CV);
        
        do {
	        if (cipherTextLen <= ((128 >> 3) - 1))  {
				sourceBlock = new byte[(128 >> 3)] ;
				System.arraycopy( block, in_offset, sourceBlock, 0, cipherTextLen ) ;
	            //końcówka
				if (isExtend()) {
		            encipher(CV, CV);
	            }
		        
	            for(int i=0; i<(128 >> 3); i++) {
		            sourceBlock[i] = (byte)(sourceBlock[i] ^ CV[i]) ;
	            } 
				
				System.arraycopy( sourceBlock, 0, block, in_offset, cipherTextLen ) ;
				cipherTextLen = 0 ;
	            
	        } else {

	        	sourceBlock = new byte[(128 >> 3)] ;
	        	byte dummyBlock[] = new byte[(128 >> 3)] ;
				
				System.arraycopy( block, in_offset, sourceBlock, 0, sourceBlock.length ) ;
				System.arraycopy( block, in_offset, dummyBlock, 0, dummyBlock.length ) ;
				
	            //odkodowanie
				decipher(dummyBlock, dummyBlock) ;
				
				if (isExtend()) {
		            for(int idx = 0; idx < (128 >> 3); idx++) {
			            dummyBlock[idx] = (byte)(dummyBlock[idx] ^ CV[idx]) ;
			        } 
	            }

	            System.arraycopy(sourceBlock, 0, CV, 0, CV.length);
	            System.arraycopy(dummyBlock, 0, block, in_offset, dummyBlock.length) ;
				
	            in_offset = in_offset + (128 >> 3) ;
	            cipherTextLen = cipherTextLen - (128 >> 3) ;
			}
		} while (cipherTextLen > 0) ;

	}	

	public static byte[] monteCarlo( int sizeBit, int keyNr, boolean silent, byte keySeed ) throws UnsupportedEncodingException {

		Rijndael ctx = new Rijndael(sizeBit);
		
		int     keySize = sizeBit/8;
		byte[] P  = new byte[(128 >> 3)];
		byte[] C  = new byte[(128 >> 3)];
		byte[] CL = new byte[(128 >> 3)];
		byte[] KEY= new byte[keySize];
		
		for(int i = 0; i < KEY.length; i++ ) KEY[i] = (byte)((i + keySeed) & 0xff);
		
		for(int x = 0; x < keyNr; x++) {
			
			if (!silent) Rijndael.bytesToHex( KEY, 0, keySize );		//wyswietla wybrany klucz
			if (!silent) Rijndael.bytesToHex( P  , 0, (128 >> 3) );	//wyswietla wiadomosc
			
			ctx.initialize(KEY);
			
			for (int y = 0; y < 10000; y++ ) {
				System.arraycopy(C, 0, CL, 0, C.length) ;
				ctx.encipher(P, C);
				System.arraycopy(C, 0, P, 0, P.length) ;
			}
			
			if (!silent) Rijndael.bytesToHex( C, 0, (128 >> 3) );	//wyswietla zaszyfrowana wiadomosc
			
			for(int i = 0; i < keySize; i++ ) {
				
				if (sizeBit == 192) {
					
					if ( i < 8 ) KEY[i] = (byte)(KEY[i] ^ CL[8 + i]);
					else KEY[i] = (byte)(KEY[i] ^ C[i - 8]);
					
				} else {
					
					if (sizeBit == 256) {
						
						if ( i < 16 ) KEY[i] = (byte)(KEY[i] ^ CL[i]); //zawsze kopiowanie na nowo utworzony klucz
						else KEY[i] = (byte)(KEY[i] ^ C[i - 16]);
						
					} else {
						
						KEY[i] = (byte)(KEY[i] ^ C[i]);
						
					};
				};
			}
			
			if (sizeBit == 192) {
				
				for(int i = 0; i < 8; i++ ) {
					KEY[i+16] = (byte)(KEY[i+16] ^ CL[i + 8]);
				}
				
			} else {
				
				if (sizeBit == 256) {
					
					for(int i = 0; i < 16; i++ ) {
						KEY[i+16] = (byte)(KEY[i + 16] ^ CL[i]);
					}
				}
			}
		}
		
		return KEY;
		
	}
	
	public static void bytesToHex( final byte[] block, int in_offset, int plainTextLen ) {
		int x;
		for ( x = in_offset; x < plainTextLen; x++){
		      if ( ((block[x] >> 4) & 0xf) < 10 ) System.out.print((char)(((block[x] >> 4) & 0xf) + '0'));
		      else System.out.print((char)(((block[x] >> 4) & 0xf) + 'A' -10));
		      if ( (block[x] & 0xf) < 10 ) System.out.print((char)((block[x] & 0xf) + '0'));
		      else System.out.print((char)((block[x] & 0xf) + 'A' -10));
		      System.out.print( "" );
		}
		System.out.print("\n");
	}

	public static void kodowanie( final byte[] block, int in_offset, int plainTextLen, byte[] klucz) throws UnsupportedEncodingException {

		Rijndael ctx = new Rijndael(192);
		
		byte[] P  = new byte[(128 >> 3)];
		
        byte[] CV = new byte[(128 >> 3)] ;
        byte[] KEY= new byte[24];
		
		for(int i = 0; i < 24; i++ ) KEY[i] = klucz[i];
		
		ctx.initialize(KEY);
		ctx.encipher(CV, CV);

        do {
	        if (plainTextLen > ((128 >> 3) - 1))  {
		        plainTextLen = plainTextLen - (128 >> 3) ;
				System.arraycopy( block, in_offset, P, 0, P.length ) ;	
	            //szyfrowanie
	            for(int i=0; i<(128 >> 3); i++) { P[i] = (byte)(P[i] ^ CV[i]) ; }
				ctx.encipher(P, P) ;
	            System.arraycopy(P, 0, CV, 0, CV.length);
	            System.arraycopy(P, 0, block, in_offset, P.length) ;
	            in_offset = in_offset + (128 >> 3) ;
	        } else {
				System.arraycopy( block, in_offset, P, 0, plainTextLen ) ;	
				ctx.encipher(CV, CV);
	            //końcówka
	            for(int i=0; i<(128 >> 3); i++) { P[i] = (byte)(P[i] ^ CV[i]) ;  } 

				System.arraycopy( P, 0, block, in_offset, plainTextLen ) ;
				plainTextLen = 0 ;

	        }
		} while (plainTextLen > 0) ;

	}

	public static void dekodowanie( final byte[] block, int in_offset, int plainTextLen, byte[] klucz) throws UnsupportedEncodingException {

		Rijndael ctx = new Rijndael(192);
		
        byte[] TEMP= new byte[(128 >> 3)];
		byte[] C  = new byte[(128 >> 3)];
        byte[] CV = new byte[(128 >> 3)];
        byte[] KEY= new byte[24];
		
		for(int i = 0; i < 24; i++ ) KEY[i] = klucz[i];
		
		ctx.initialize(KEY);
		ctx.encipher(CV, CV);

        do {
	        if (plainTextLen > ((128 >> 3) - 1))  {
		        plainTextLen = plainTextLen - (128 >> 3) ;
				System.arraycopy( block, in_offset, TEMP, 0, TEMP.length ) ;	
				System.arraycopy( block, in_offset, C, 0, C.length ) ;	

				ctx.decipher(C, C);
				
	            for(int i=0; i<(128 >> 3); i++) { 
	            	C[i] = (byte)(C[i] ^ CV[i]) ; 
	            	CV[i] = TEMP[i] ;
	            } 
	            
	            System.arraycopy(C, 0, block, in_offset, C.length) ;
	            in_offset = in_offset + (128 >> 3) ;
	        } else {
				System.arraycopy( block, in_offset, C, 0, plainTextLen ) ;	
				
				ctx.encipher(CV, CV);
				
	            //końcówka
	            for(int i=0; i<(128 >> 3); i++) { C[i] = (byte)(C[i] ^ CV[i]) ; } 

				System.arraycopy( C, 0, block, in_offset, plainTextLen ) ;
				plainTextLen = 0 ;

	        }
		} while (plainTextLen > 0) ;

	}
	public boolean isExtend() {
		return extend;
	}

	public void setExtend(boolean xor) {
		this.extend = xor;
	}

}

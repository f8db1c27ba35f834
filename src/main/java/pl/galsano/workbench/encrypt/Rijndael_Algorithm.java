package pl.galsano.workbench.encrypt;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Rijndael with 128-bit blocks (that is AES) on one block at a time, for Rijndael. The JDK's AES
 * does the work.
 */
public class Rijndael_Algorithm {

	private static final int BLOCK_SIZE = 16;

	/** The session key made by makeKey: one cipher each way for the key. */
	private static final class SessionKey {
		final Cipher encrypt;
		final Cipher decrypt;

		SessionKey(Cipher encrypt, Cipher decrypt) {
			this.encrypt = encrypt;
			this.decrypt = decrypt;
		}
	}

	/**
	 * @param k the key, 16, 24 or 32 bytes
	 * @return the session key for blockEncrypt and blockDecrypt
	 * @throws InvalidKeyException when k has another length
	 */
	public static Object makeKey(byte[] k) throws InvalidKeyException {
		SecretKeySpec key = new SecretKeySpec(k, "AES");
		try {
			Cipher enc = Cipher.getInstance("AES/ECB/NoPadding");
			enc.init(Cipher.ENCRYPT_MODE, key);
			Cipher dec = Cipher.getInstance("AES/ECB/NoPadding");
			dec.init(Cipher.DECRYPT_MODE, key);
			return new SessionKey(enc, dec);
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			// every Java platform has AES/ECB/NoPadding
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Encrypts the 16 bytes of in from inOffset into the first 16 bytes of out; in and out may be
	 * the same array.
	 */
	public static void blockEncrypt(byte[] in, byte[] out, int inOffset, Object sessionKey) {
		run(((SessionKey) sessionKey).encrypt, in, out, inOffset);
	}

	/**
	 * Decrypts the 16 bytes of in from inOffset into the first 16 bytes of out; in and out may be
	 * the same array.
	 */
	public static void blockDecrypt(byte[] in, byte[] out, int inOffset, Object sessionKey) {
		run(((SessionKey) sessionKey).decrypt, in, out, inOffset);
	}

	private static void run(Cipher cipher, byte[] in, byte[] out, int inOffset) {
		// A Cipher is not safe for use by two threads at once.
		synchronized (cipher) {
			try {
				byte[] result = cipher.doFinal(in, inOffset, BLOCK_SIZE);
				System.arraycopy(result, 0, out, 0, BLOCK_SIZE);
			} catch (GeneralSecurityException e) {
				// cannot happen: exactly one block, no padding
				throw new IllegalStateException(e);
			}
		}
	}
}

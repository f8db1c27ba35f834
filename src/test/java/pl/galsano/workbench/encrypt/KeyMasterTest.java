/*
 * A round trip through KeyMaster.encrypt and decrypt must give the text back, and the ciphertext
 * must differ from the text. The comparison uses trim, so trailing whitespace on the decrypted
 * text does not fail the test.
 */
package pl.galsano.workbench.encrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class KeyMasterTest {

	@Test
	void encryptedTextDecryptsToTheSameText() {
		String text = "#PULSON,0058,1026,AACT,4243,stanowisko-1,15AED1E6";
		String hex = KeyMaster.encrypt(text);
		assertNotEquals(text, hex);
		assertEquals(text, KeyMaster.decrypt(hex).trim());
	}
}

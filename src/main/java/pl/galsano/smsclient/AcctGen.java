/*
 * Callback that receives an account number and its source character.
 */
package pl.galsano.smsclient;

public interface AcctGen {
	public void accept(String acct, String source);
}

package util;

import java.util.ArrayList;
import java.util.List;

import pl.galsano.sia.cid.Ademcocid;

/**
 * Contact-ID record text. The record carries the 5-byte compressed Contact-ID (the same bytes as
 * the codes table, Ademcocid.getAdemcocidList) in extra3 bytes 0..3 and extra4 byte 0.
 */
public class ContactId {

	public static String getCIDCompressedData(long extra3, long extra4) {
		List<Integer> bytes = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			bytes.add((int) ((extra3 >> (8 * i)) & 0xFF));
		bytes.add((int) (extra4 & 0xFF));
		return "CID: " + Ademcocid.getAdemcocid(bytes).getCidFrame();
	}
}

/*
 * Unscrambles a 262-word page with a 32-bit xorshift-style generator that is held in static fields
 * and reseeded on each call. It then checks a CRC-32 over the unscrambled payload and lets the
 * page tag choose the return value. Tag 10 yields one payload word; tag 11 is parsed by Co into a
 * device value and a debug byte. A CRC mismatch or any other tag returns 0xFFFFFFFF.
 */
package ctrl;

import pl.galsano.workbench.multitabela.MultiTable;

public class C {

    public static long state0;
    public static long state1;
    public static long state2;
    public static long state3;
    public static long counter;
    public static long pageTag;
    /**
     * Set by decodePage alongside its return value; stays 0xFFFFFFFF unless a tag 10 page or a tag
     * 11 record is accepted.
     */
    public static long result;

    // Seeds the xorshift state and discards the first rounds outputs
    private static void init(long seed, int rounds) {
        state0 = 123391253L;
        state1 = 362435557L;
        state2 = 521284533L;
        state3 = (0x5491433L ^ seed) & 0xFFFFFFFFL;
        counter = 847895187L;

        while (rounds-- > 0) {
            nextRandom();
        }
    }

    private static long nextCounter() {
        counter = ((counter + 1L) ^ ((counter >> 4) ^ (counter << 11))) & 0xFFFFFFFFL;
        return counter;
    }

    // Mixes a value into the state and advances the generator by its low 6 bits
    private static void absorb(long value) {
        // Only 0..63 extra steps; for example, a value ending in 0x45 advances 5 rounds.
        int count = (int) (value & 0x3F);
        state3 = (state3 ^ value) & 0xFFFFFFFFL;
        while (count-- > 0) {
            nextRandom();
        }
    }

    // One 32-bit word step of a CRC-32 (polynomial 0x04C11DB7, MSB first)
    private static long crcStep(long crc, long data) {

        crc ^= data;

        for (int i = 0; i < 32; i++) {

            if ((crc & 0x80000000L) != 0) crc = ((crc << 1) ^ 0x04C11DB7L);
            else crc <<= 1;
        }
        return crc & 0xFFFFFFFFL;
    }

    // Reads a little-endian 32-bit word
    private static long readWord(byte[] data, int offset) {
        long value = 0;
        for (int j = 0; j < 4; j++) {
            // Byte j lands at bits 8j, so bytes 01 02 03 04 give 0x04030201.
            value = (value | ((data[offset + j] & 0xFFL) << (j * 8))) & 0xFFFFFFFFL;
        }
        return value;
    }

    private static long nextRandom() {
        long t = (state0 ^ (state0 << 11)) & 0xFFFFFFFFL;

        // The separate counter sequence is mixed in only when bit 8 of t is set.
        if ((t & 0x100L) != 0) t ^= nextCounter();

        state0 = state1;
        state1 = state2;
        state2 = state3;

        state3 = (state3 ^ (state3 >> 19) ^ (t ^ (t >> 7))) & 0xFFFFFFFFL;
        return state3;
    }

    public static long decodePage(byte[] data) {

        // data must hold at least 1048 bytes, or readWord throws ArrayIndexOutOfBoundsException.
        long[] words = new long[262];
        long crc = 0xFFFFFFFFL;
        int index = 3;

        for (int i = 0; i < words.length; i++) {
            words[i] = readWord(data, i * 4);
        }

        init(0, 117);
        // Word 3 only perturbs the state and is not decoded; index moves to 4, so words 4..259 are
        // unscrambled next.
        absorb(words[index++]);

        for (int i = 0; i < 256; i++) {
            words[index + i] = (nextRandom() ^ words[index + i]) & 0xFFFFFFFFL;
        }

        // The tag combines the first and last decoded words with raw word 260 and one more
        // generator output.
        pageTag = (words[index] ^ words[index + 255] ^ words[index + 256] ^ nextRandom());

        // Raw word 261 holds the expected CRC, masked by the output that follows the tag's.
        long expected = (words[index + 257] ^ nextRandom());

        for (int i = 0; i < 256; i++) {
            crc = crcStep(crc, words[index + i]);

        }
        crc = crcStep(crc, pageTag);

        MultiTable mt = new MultiTable(String.format("PAGE %04d CODE WORDS: %d",pageTag,words.length));

        String out = "";
        for (int i= 0;i < words.length;i++) {
           out +=  String.format("%08X%s", words[i],(i+1) % 8 == 0 ? "\n" : " ");
        }
        mt.add(0,0, out);
        System.out.println("\n" + mt.toString());

        result = 0xFFFFFFFFL;

        if (expected == crc) {

            if (pageTag == 10) {
                result = 0;
                // Returns decoded word 254.
                return words[index + 250];
            } else if (pageTag == 11) {
                Co info = new Co(words);
                if (info.isInfoRecord) {
                    result = info.debug;
                    return info.boardedevid;
                }
            }
        }
        return 0xFFFFFFFFL;
    }
}

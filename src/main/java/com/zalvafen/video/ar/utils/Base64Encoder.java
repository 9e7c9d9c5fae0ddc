/*
 * Encodes bytes as standard Base64 text with the A-Z, a-z, 0-9, '+', '/' alphabet and '=' padding.
 * encode splits input into 57-byte blocks, and each block becomes one 76-character line from
 * encodeBlock followed by the platform line separator.
 */
package com.zalvafen.video.ar.utils;

public class Base64Encoder {

    private static final String LINE_SEPARATOR;

    private static char[] ALPHABET = new char[64];
    /**
     * Filled in the static block with -1 for every ASCII code outside the alphabet and with each
     * character's 6-bit index otherwise.
     */
    private static byte[] DECODE_TABLE;

    static {
        LINE_SEPARATOR = System.getProperty("line.separator");
    }

    static {
        int i;
        // ALPHABET
        int pos = 0;
        for(i = 'A'; i <= 'Z'; i++) {
            ALPHABET[pos] = (char) i;
            pos++;
        }

        for(i = 'a'; i <= 'z'; i++) {
            ALPHABET[pos] = (char) i;
            pos++;
        }

        for(i = '0'; i <= '9'; i++) {
            ALPHABET[pos] = (char) i;
            pos++;
        }

        ALPHABET[pos] = '+';
        ALPHABET[pos + 1] = '/';

        // DECODE_TABLE
        DECODE_TABLE = new byte[128];
        for(i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }

        for(i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
        }

    }

    public static String encode(byte[] input) {
        return (encodeLines(input, 0, input.length, 76, LINE_SEPARATOR));
    }

    public static String encodeLines(byte input[], int inputOffset,
                                     int inputLength, int lineLength, String separator) {

        // Bytes per line: every 3 input bytes yield 4 characters, so lineLength 76 gives 57 bytes;
        // a lineLength below 2 gives 0 and is rejected.
        int blockLength = (lineLength * 3) / 4;

        if(blockLength <= 0) {
            throw new IllegalArgumentException();
        }

        int lines = (inputLength + blockLength - 1) / blockLength;
        // Exact capacity: 4 characters per started 3-byte group plus one separator per line.
        int bufLength = ((inputLength + 2) / 3) * 4 + lines
                * separator.length();

        StringBuilder buf = new StringBuilder(bufLength);

        int ip = 0;
        while(ip < inputLength) {
            int l = Math.min((inputLength - ip), blockLength);
            char output[] = encodeBlock(input, inputOffset + ip, l);
            buf.append(output);
            // The separator follows every line, including the last, and empty input yields an
            // empty string.
            buf.append(separator);
            ip += l;
        }

        return buf.toString();
    }

    public static char[] encodeBlock(byte input[], int inputOffset, int inputLength) {

        // Count of real characters before padding, e.g. 1 byte gives 2 so the group ends "==", and
        // 2 bytes give 3 so it ends with one '='.
        int blockLength = ((inputLength * 4) + 2) / 3;

        char[] buf = new char[((inputLength + 2) / 3) * 4];
        int ip = inputOffset;
        int iEnd = inputOffset + inputLength;
        int op = 0;

        while(ip < iEnd) {

            int i0 = input[ip++] & 0xff;
            int i1 = ip < iEnd ? input[ip++] & 0xff : 0;
            int i2 = ip < iEnd ? input[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;

            buf[op++] = ALPHABET[o0];
            buf[op++] = ALPHABET[o1];
            // Only the final group can reach blockLength, so padding appears only at the end of
            // the buffer.
            buf[op] = op < blockLength ? ALPHABET[o2] : '=';
            op++;
            buf[op] = op < blockLength ? ALPHABET[o3] : '=';
            op++;
        }

        return buf;

    }

}

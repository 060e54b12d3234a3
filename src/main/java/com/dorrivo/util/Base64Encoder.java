package com.dorrivo.util;

/**
 * This class provides the functionality of a BASE64 encoder.
 */
public final class Base64Encoder {

    private static final char[] encodeTable;

    /**
     * Covers ASCII only; characters outside the Base64 alphabet map to -1.
     */
    private static final byte decodeTable[];

    static {
        System.getProperty("line.separator");
        encodeTable = new char[0x40];
        decodeTable = new byte[0x80];
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            encodeTable[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            encodeTable[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            encodeTable[i++] = c;
        }
        encodeTable[i++] = '+';
        encodeTable[i] = '/';
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }

        for (i = 0; i < 64; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
    }

    /**
     * Uses the platform default charset; a null str throws NullPointerException.
     */
    public static String encodeToString(String str) {
        return new String(encode(str.getBytes()));
    }

    /**
     * This method encodes a byte array to a Base64 char array.
     *
     * @param data a byte array
     * @return a char array encoded from data
     */
    public static char[] encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    /**
     * This method encodes a portion of a byte array to a Base64 char array
     * according to the parameter specified offset and length.
     *
     * @param data   a byte array
     * @param offset the offset of the beginning point of encoding
     * @param len    the length of the portion that is to be encoded
     * @return a char array encoded from data
     */
    public static char[] encode(byte[] data, int offset, int len) {
        // length of the encoded data without '=' padding
        int encodedLength = (len * 4 + 2) / 3;
        // Output is always padded to a multiple of 4: len 1 gives 4 chars, 2 of them '='.
        char[] out = new char[((len + 2) / 3) * 4];
        for (int i = offset, index = 0, endIndex = offset + len; i < endIndex;) {
            // & 0xFF stops sign extension of negative bytes; bytes past the end read as 0.
            int i0 = data[i++] & 0xFF, i1 = i < endIndex ? data[i++] & 0xFF : 0, i2 = i < endIndex ? data[i++] & 0xFF
                    : 0;
            int o0 = i0 >>> 2, o1 = ((i0 & 3) << 4) | (i1 >>> 4), o2 = ((i1 & 0xF) << 2) | (i2 >>> 6), o3 = i2 & 0x3F;
            out[index++] = encodeTable[o0];
            out[index++] = encodeTable[o1];
            // Positions at or past encodedLength become '='; len 2 gives encodedLength 3, so one
            // pad.
            out[index] = index < encodedLength ? encodeTable[o2] : '=';
            index++;
            out[index] = index < encodedLength ? encodeTable[o3] : '=';
            index++;
        }
        return out;
    }
}

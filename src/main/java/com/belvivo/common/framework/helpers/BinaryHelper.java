package com.belvivo.common.framework.helpers;

public class BinaryHelper {
    /**
     * Converts a string composed of two-char hexadecimal strings to bytes.
     */
    public static byte[] hexStringToByteArray(String s) {
        // Each byte needs exactly two hex characters, so an odd length cannot be parsed.
        if (StringHelper.isNullOrEmpty(s) || s.length() % 2 != 0) {
            throw new IllegalArgumentException("The input string is null, empty, or odd-long.");
        }
        int len = s.length() / 2;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            int start = i * 2;
            // The cast keeps the low 8 bits, so "ff" parses to 255 and is stored as -1.
            data[i] = (byte) Integer.parseInt(s.substring(start, start + 2), 16);
        }
        return data;
    }

    /**
     * Compares byte and returns 1 when first is greater, -1 if second is greater,
     * and zero if they are both equals. 
     */
    public static int compareBytes(byte x, byte y) {
        // Bytes are compared as unsigned 0 to 255, so (byte)0x80 is greater than 0x7f.
        int xInt = getByteUnsignedValue(x);
        int yInt = getByteUnsignedValue(y);
        return (xInt > yInt) ? 1 : ((xInt < yInt) ? -1 : 0);
    }

    public static int getByteUnsignedValue(byte x) {
        // Masking drops the sign extension, e.g. -1 becomes 255.
        return x & 0xff;
    }
}

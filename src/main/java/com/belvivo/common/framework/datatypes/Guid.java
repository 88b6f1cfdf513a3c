package com.belvivo.common.framework.datatypes;

import com.belvivo.common.framework.helpers.BinaryHelper;

/**
 * Globally unique identifier, stored as 16 bytes.
 */
public final class Guid implements Comparable<Guid>
{
    //////////////////////////////////////////////////////////
    // Constants

    private static final int GUID_BYTES = 16;


    //////////////////////////////////////////////////////////
    // Fields

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * The 16 bytes are kept as separate final fields, not an array, so an instance is immutable
     * and never shares storage with a caller.
     */
    private final byte data00, data01, data02, data03;
    private final byte data04, data05, data06, data07;
    private final byte data08, data09, data10, data11;
    private final byte data12, data13, data14, data15;


    //////////////////////////////////////////////////////////
    // Constructors

    /**
     * Creates new instance of this Guid
     * @param s guid string, with or without dashes
     * @throws IndexOutOfBoundsException if the string would not contain the "standard" format
     * of guid.
     */
    public Guid(String s)
    {
        // Only the char at index 8 decides the format: a dash there means 36 chars with dashes at
        // 8, 13, 18 and 23, otherwise 32 plain hex chars.
        boolean hasDashes;

        // The dashes are optional; a dash at position 8 means all of them are present.
        if (s.charAt(8) == '-')
            hasDashes = true;
        else
            hasDashes = false;
        // Counts the dashes skipped so far; each later group reads at its plain-hex index plus
        // this offset.
        int dashes = 0;


        // Char 0..1
        data00 = (byte) ((Character.digit(s.charAt(0), 16) << 4) +  Character.digit(s.charAt(1), 16));

        // Char 2..3
        data01 = (byte) ((Character.digit(s.charAt(2), 16) << 4) +  Character.digit(s.charAt(3), 16));

        // Char 4..5
        data02 = (byte) ((Character.digit(s.charAt(4), 16) << 4) +  Character.digit(s.charAt(5), 16));

        // Char 6..7
        data03 = (byte) ((Character.digit(s.charAt(6), 16) << 4) +  Character.digit(s.charAt(7), 16));


        // The char at index 8 is skipped here without checking that it really is a dash.
        if (hasDashes) {
            // This char needs to be '-'!
            dashes++;
        }

        // Char 8..9
        data04 = (byte) ((Character.digit(s.charAt(8 + dashes), 16) << 4) +  Character.digit(s.charAt(9 + dashes), 16));

        // Char 10..11
        data05 = (byte) ((Character.digit(s.charAt(10 + dashes), 16) << 4) +  Character.digit(s.charAt(11 + dashes), 16));

        // Second dash, at index 13 of the dashed form; skipped, not checked.
        if (hasDashes) {
            // This char needs to be '-'!
            dashes++;
        }

        // Char 12..13
        data06 = (byte) ((Character.digit(s.charAt(12 + dashes), 16) << 4) +  Character.digit(s.charAt(13 + dashes), 16));

        // Char 14..15
        data07 = (byte) ((Character.digit(s.charAt(14 + dashes), 16) << 4) +  Character.digit(s.charAt(15 + dashes), 16));


        // Third dash, at index 18 of the dashed form.
        if (hasDashes) {
            // This char needs to be '-'!
            dashes++;
        }

        // Char 16..17
        data08 = (byte) ((Character.digit(s.charAt(16 + dashes), 16) << 4) +  Character.digit(s.charAt(17 + dashes), 16));

        // Char 18..19
        data09 = (byte) ((Character.digit(s.charAt(18 + dashes), 16) << 4) +  Character.digit(s.charAt(19 + dashes), 16));


        // Fourth dash, at index 23; the last twelve hex digits follow with no further separators.
        if (hasDashes) {
            // This char needs to be '-'!
            dashes++;
        }

        // Char 20..21
        data10 = (byte) ((Character.digit(s.charAt(20 + dashes), 16) << 4) +  Character.digit(s.charAt(21 + dashes), 16));

        // Char 22..23
        data11 = (byte) ((Character.digit(s.charAt(22 + dashes), 16) << 4) +  Character.digit(s.charAt(23 + dashes), 16));

        // Char 24..25
        data12 = (byte) ((Character.digit(s.charAt(24 + dashes), 16) << 4) +  Character.digit(s.charAt(25 + dashes), 16));

        // Char 26..27
        data13 = (byte) ((Character.digit(s.charAt(26 + dashes), 16) << 4) +  Character.digit(s.charAt(27 + dashes), 16));

        // Char 28..29
        data14 = (byte) ((Character.digit(s.charAt(28 + dashes), 16) << 4) +  Character.digit(s.charAt(29 + dashes), 16));

        // Char 30..31
        data15 = (byte) ((Character.digit(s.charAt(30 + dashes), 16) << 4) +  Character.digit(s.charAt(31 + dashes), 16));
    }

    /**
     * Creates a new instance of GUID given a byte array of 16 elements, in the same order as
     * returned by {@link #toByteArray()}.
     *
     * @param data array of the 16 bytes of the Guid
     * @throws IllegalArgumentException if the array doesn't have proper size
     */
    public Guid(byte[] data)
    {
        // The length is checked first, so a short or long array never leaves the fields partly
        // assigned.
        if (data.length != GUID_BYTES)
            throw new IllegalArgumentException("The argument guidBytes does not contain a valid Guid. The array length is not " + Integer.toString(GUID_BYTES) + ".");

        this.data00 = data[0];
        this.data01 = data[1];
        this.data02 = data[2];
        this.data03 = data[3];
        this.data04 = data[4];
        this.data05 = data[5];
        this.data06 = data[6];
        this.data07 = data[7];
        this.data08 = data[8];
        this.data09 = data[9];
        this.data10 = data[10];
        this.data11 = data[11];
        this.data12 = data[12];
        this.data13 = data[13];
        this.data14 = data[14];
        this.data15 = data[15];
    }

    /**
     * Creates a new instance from two long values, as returned by {@link #getLongA()} and {@link #getLongB()}.
     *
     * @param longa bytes 0..7 of the Guid, in little-endian order
     * @param longb bytes 8..15 of the Guid, in little-endian order
     */
    public Guid(long longa, long longb)
    {
        // Byte 0 is the lowest byte of longa, so getLongA() gives the same long back; for example
        // longa 0x0201 gives data00 = 0x01 and data01 = 0x02.
        this.data00 = (byte) ((longa & 0xFF));
        this.data01 = (byte) ((longa & 0xFF00) >> 8);
        this.data02 = (byte) ((longa & 0xFF0000) >> 16);
        this.data03 = (byte) ((longa & 0xFF000000) >> 24);
        this.data04 = (byte) ((longa & 0xFF00000000L) >> 32);
        this.data05 = (byte) ((longa & 0xFF0000000000L) >> 40);
        this.data06 = (byte) ((longa & 0xFF000000000000L) >> 48);
        // The cast to byte keeps only the low 8 bits, so the sign-extending shift of a negative
        // long does no harm here.
        this.data07 = (byte) ((longa & 0xFF00000000000000L) >> 56);
        this.data08 = (byte) ((longb & 0xFF));
        this.data09 = (byte) ((longb & 0xFF00) >> 8);
        this.data10 = (byte) ((longb & 0xFF0000) >> 16);
        this.data11 = (byte) ((longb & 0xFF000000) >> 24);
        this.data12 = (byte) ((longb & 0xFF00000000L) >> 32);
        this.data13 = (byte) ((longb & 0xFF0000000000L) >> 40);
        this.data14 = (byte) ((longb & 0xFF000000000000L) >> 48);
        this.data15 = (byte) ((longb & 0xFF00000000000000L) >> 56);
    }


    //////////////////////////////////////////////////////////
    // Methods

    /**
     * Converts this Guid to string, so that then the results can be converted back to the Guid.
     * @return String with "standard" Guid format, which can be parsed with the constructor taking a
     * string (see {@link #Guid(String)}).
     */
    @Override
    public String toString()
    {
        // Masking with 0xFF turns the signed byte into 0..255 before the shift, so a byte like -1
        // gives index 15 and not a negative one.
        int v0 = data00 & 0xFF;
        int v1 = data01 & 0xFF;
        int v2 = data02 & 0xFF;
        int v3 = data03 & 0xFF;
        int v4 = data04 & 0xFF;

        // 36 = 32 hex digits plus 4 dashes, always the dashed form, which the string constructor
        // accepts.
        char[] hexChars = new char[36]; // 16 bytes,  4 dashes

        hexChars[0] = HEX_ARRAY[v0 >> 4];
        // The low nibble needs no 0xFF mask, since & 0x0F already clears the sign bits.
        hexChars[1] = HEX_ARRAY[(data00) & 0x0F];
        hexChars[2] = HEX_ARRAY[v1 >> 4];
        hexChars[3] = HEX_ARRAY[(data01) & 0x0F];
        hexChars[4] = HEX_ARRAY[v2 >> 4];
        hexChars[5] = HEX_ARRAY[(data02) & 0x0F];
        hexChars[6] = HEX_ARRAY[v3 >> 4];
        hexChars[7] = HEX_ARRAY[(data03) & 0x0F];
        hexChars[8] = '-';
        hexChars[9] = HEX_ARRAY[v4 >> 4];
        hexChars[10] = HEX_ARRAY[(data04) & 0x0F];
        v0 = data05 & 0xFF;
        hexChars[11] = HEX_ARRAY[v0 >> 4];
        hexChars[12] = HEX_ARRAY[(data05) & 0x0F];
        hexChars[13] = '-';
        v0 = data06 & 0xFF;
        hexChars[14] = HEX_ARRAY[v0 >> 4];
        hexChars[15] = HEX_ARRAY[(data06) & 0x0F];
        v0 = data07 & 0xFF;
        hexChars[16] = HEX_ARRAY[v0 >> 4];
        hexChars[17] = HEX_ARRAY[(data07) & 0x0F];
        hexChars[18] = '-';
        v0 = data08 & 0xFF;
        hexChars[19] = HEX_ARRAY[v0 >> 4];
        hexChars[20] = HEX_ARRAY[(data08) & 0x0F];
        v0 = data09 & 0xFF;
        hexChars[21] = HEX_ARRAY[v0 >> 4];
        hexChars[22] = HEX_ARRAY[(data09) & 0x0F];
        hexChars[23] = '-';
        v0 = data10 & 0xFF;
        hexChars[24] = HEX_ARRAY[v0 >> 4];
        hexChars[25] = HEX_ARRAY[(data10) & 0x0F];
        v0 = data11 & 0xFF;
        hexChars[26] = HEX_ARRAY[v0 >> 4];
        hexChars[27] = HEX_ARRAY[(data11) & 0x0F];
        v0 = data12 & 0xFF;
        hexChars[28] = HEX_ARRAY[v0 >> 4];
        hexChars[29] = HEX_ARRAY[(data12) & 0x0F];
        v0 = data13 & 0xFF;
        hexChars[30] = HEX_ARRAY[v0 >> 4];
        hexChars[31] = HEX_ARRAY[(data13) & 0x0F];
        v0 = data14 & 0xFF;
        hexChars[32] = HEX_ARRAY[v0 >> 4];
        hexChars[33] = HEX_ARRAY[(data14) & 0x0F];
        v0 = data15 & 0xFF;
        hexChars[34] = HEX_ARRAY[v0 >> 4];
        hexChars[35] = HEX_ARRAY[(data15) & 0x0F];

        return new String(hexChars);
    }

    /**
     * @return bytes 0..7 of this Guid as a long value, in little-endian order
     */
    public long getLongA()
    {
        // The 0xFF long masks stop sign extension; without them a negative byte such as -1 would
        // fill all the higher bits of the sum.
        return (data00 & 0xFFl) + ((data01 & 0xFFl) << 8) + ((data02 & 0xFFl) << 16) + ((data03 & 0xFFl) << 24)
                + ((data04 & 0xFFl) << 32) + ((data05 & 0xFFl) << 40) + ((data06 & 0xFFl) << 48) + ((data07 & 0xFFl) << 56);
    }

    /**
     * @return bytes 8..15 of this Guid as a long value, in little-endian order
     */
    public long getLongB()
    {
        return (data08 & 0xFFl) + ((data09 & 0xFFl) << 8) + ((data10 & 0xFFl) << 16) + ((data11 & 0xFFl) << 24)
                + ((data12 & 0xFFl) << 32) + ((data13 & 0xFFl) << 40) + ((data14 & 0xFFl) << 48) + ((data15 & 0xFFl) << 56);    }

    /**
     * Gets the bytes of this Guid - for database use, {@link #getLongA()} and {@link #getLongB()}
     * are straightforward.
     *
     * @return byte array representation of this Guid, in the same order as the bytes appear in {@link #toString()}.
     */
    public byte[] toByteArray()
    {
        final byte[] ret = new byte[GUID_BYTES];

        ret[0] = data00;
        ret[1] = data01;
        ret[2] = data02;
        ret[3] = data03;
        ret[4] = data04;
        ret[5] = data05;
        ret[6] = data06;
        ret[7] = data07;
        ret[8] = data08;
        ret[9] = data09;
        ret[10] = data10;
        ret[11] = data11;
        ret[12] = data12;
        ret[13] = data13;
        ret[14] = data14;
        ret[15] = data15;

        return ret;
    }

    /**
     * @return Two selection arguments ({@link #getLongA()} and {@link #getLongB()}), which may be used
     * for direct selection of single GUID from the database.
     */
    public String[] toSelectionArgs()
    {
        // Both halves are written as signed decimal text, so a value with the top bit set, like
        // 0xFF00000000000000, shows up negative.
        return new String[] {Long.toString(getLongA()), Long.toString(getLongB())};
    }

    /**
     * Only an exact Guid instance can be equal; the check is done by the byte-by-byte overload
     * below.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return equals((Guid) obj);
    }

    /**
     * Comparation of two guids. Guid is a unique number identifying the items. Because of the
     * (theoretically) endless amount of possible values, {@link #hashCode()} might produce the same
     * results for two different values.
     *
     * @param other other GUID which will be tested whether it's equals to this
     * @return true if they have the same value, false otherwise
     */
    public boolean equals(Guid other) {
        if (other == null) {
            return false;
        }
        if (this.data00 != other.data00) {
            return false;
        }
        if (this.data01 != other.data01) {
            return false;
        }
        if (this.data02 != other.data02) {
            return false;
        }
        if (this.data03 != other.data03) {
            return false;
        }
        if (this.data04 != other.data04) {
            return false;
        }
        if (this.data05 != other.data05) {
            return false;
        }
        if (this.data06 != other.data06) {
            return false;
        }
        if (this.data07 != other.data07) {
            return false;
        }
        if (this.data08 != other.data08) {
            return false;
        }
        if (this.data09 != other.data09) {
            return false;
        }
        if (this.data10 != other.data10) {
            return false;
        }
        if (this.data11 != other.data11) {
            return false;
        }
        if (this.data12 != other.data12) {
            return false;
        }
        if (this.data13 != other.data13) {
            return false;
        }
        if (this.data14 != other.data14) {
            return false;
        }
        if (this.data15 != other.data15) {
            return false;
        }
        return true;
    }

    /**
     * @return the hash value of this Guid
     */
    @Override
    public int hashCode()
    {
        // Bytes 0..3 are packed into one int, bytes 4..7 into another, and only bytes 10 and 15
        // are shifted into a third; the other bytes have no effect on the hash.
        int v1 = data00 & 0xFF;
        int v2 = (data01 & 0xFF) << 8;
        int v3 = (data02 & 0xFF) << 16;
        int v4 = (data03 & 0xFF) << 24;

        int a = v1 | v2 | v3 | v4;

        v1 = data04 & 0xFF;
        v2 = (data05 & 0xFF) << 8;
        v3 = (data06 & 0xFF) << 16;
        v4 = (data07 & 0xFF) << 24;

        int b = v1 | v2 | v3 | v4;

        v1 = (data10 & 0xFF) << 7;
        v2 = (data15 & 0xFF) << 17;

        int c = v1 | v2;

        // The sum may overflow the int range; that is fine for a hash, since equal Guids always
        // give the same value.
        return a + b + c;
    }




    //////////////////////////////////////////////////////////
    // Static methods

    /**
     * Automatically performs null checks to parse the string to Guid - use this method if you
     * don't want to create NPE because the parameter string might be null in some cases.
     *
     * @param s guid string
     * @return Guid if {@code s} is not null, otherwise {@code null}
     */
    public static Guid fromStringOrNull(String s)
    {
        // A null string gives null instead of a NullPointerException; any other bad string still
        // fails in the constructor.
        if (s == null)
            return null;

        return new Guid(s);
    }

    /**
     * Null in, null out, otherwise the dashed 36-char form from toString().
     */
    public static String toStringOrNull(Guid g)
    {
        if (g == null)
            return null;

        return g.toString();
    }

    @Override
    public int compareTo(Guid another) {
        // Each byte comparison is weighted by a power of two, and every weight is larger than the
        // sum of all the lower ones (2^k > 2^k - 1), so the first differing byte in the order
        // 10..15, 8, 9, 7..0 decides the sign. This assumes compareBytes returns -1, 0 or 1.
        int result =   BinaryHelper.compareBytes(data10, another.data10) * (1 << 15)
                + BinaryHelper.compareBytes(data11, another.data11) * (1 << 14)
                + BinaryHelper.compareBytes(data12, another.data12) * (1 << 13)
                + BinaryHelper.compareBytes(data13, another.data13) * (1 << 12)
                + BinaryHelper.compareBytes(data14, another.data14) * (1 << 11)
                + BinaryHelper.compareBytes(data15, another.data15) * (1 << 10)

                + BinaryHelper.compareBytes(data08, another.data08) * (1 << 9)
                + BinaryHelper.compareBytes(data09, another.data09) * (1 << 8)

                + BinaryHelper.compareBytes(data07, another.data07) * (1 << 7)
                + BinaryHelper.compareBytes(data06, another.data06) * (1 << 6)
                + BinaryHelper.compareBytes(data05, another.data05) * (1 << 5)
                + BinaryHelper.compareBytes(data04, another.data04) * (1 << 4)
                + BinaryHelper.compareBytes(data03, another.data03) * (1 << 3)
                + BinaryHelper.compareBytes(data02, another.data02) * (1 << 2)
                + BinaryHelper.compareBytes(data01, another.data01) * (1 << 1)
                + BinaryHelper.compareBytes(data00, another.data00);

        // The weighted sum is reduced to -1, 0 or 1.
        return (result > 0) ? 1 : ((result < 0) ? -1 : 0);
    }

    /**
     * Compares two Guids for equality. Handles both null values/references.
     *
     * @param guid1 The first guid to check for equality
     * @param guid2 The second guid to check for equality
     * @return true if they are equal, otherwise false
     */
    public static boolean equal(Guid guid1, Guid guid2)
    {
        // Two nulls count as equal; a null and a non-null never do.
        return guid1 == guid2 || ((guid1 != null) && (guid1.equals(guid2)));
    }
}

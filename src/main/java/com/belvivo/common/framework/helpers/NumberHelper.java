/*
 * Helpers for BigDecimal values: counting significant decimal places, comparing by value with null
 * handling, and turning any Number into a BigDecimal. All methods are static and keep no state.
 */
package com.belvivo.common.framework.helpers;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class NumberHelper {

    /**
     * Counts the significant decimal places, so trailing zeros do not count, e.g. 1.250 gives 2
     * and 100 gives 0.
     */
    public static int getNumberOfDecimalPlaces(BigDecimal number) {
        // stripTrailingZeros turns 100 into 1E+2, whose scale is negative.
        int scale = number.stripTrailingZeros().scale();
        // A negative scale, as for 1E+2, is clamped to 0. For example, 0.050 strips to 0.05 with
        // scale 2 and gives 2.
        return scale > 0 ? scale : 0;
    }

    /**
     * Compares by value, so 1.0 equals 1.00; two nulls are equal, a null and a number are not.
     */
    public static boolean equals(BigDecimal x, BigDecimal y) {
        if (x == null || y == null) {
            // With at least one null, reference comparison is true only when both are null.
            return x == y;
        }
        return x.compareTo(y) == 0;
    }

    /**
     * Converts any number to BigDecimal without going through double for whole numbers; floating
     * point values use their shortest decimal form, so 0.1 stays 0.1. A null gives null.
     */
    public static BigDecimal getBigDecimal(Number number) {
        if (number == null) {
            return null;
        }
        if (number instanceof BigDecimal) {
            // Returned as it is, with its scale kept, so 1.50 stays 1.50 and does not become 1.5.
            return (BigDecimal) number;
        }
        if (number instanceof BigInteger) {
            return new BigDecimal((BigInteger) number);
        }
        if (number instanceof Double || number instanceof Float) {
            // The value's own text is used, so 0.1f becomes 0.1 and not the longer binary value it
            // would widen to as a double. The text of NaN or infinity makes the constructor throw
            // NumberFormatException.
            return new BigDecimal(number.toString());
        }
        if (number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte) {
            // longValue is exact for these four types, so no digits are lost and the result has
            // scale 0.
            return BigDecimal.valueOf(number.longValue());
        }
        // Other Number kinds (e.g. atomic numbers) are read through their decimal text.
        return new BigDecimal(number.toString());
    }
}

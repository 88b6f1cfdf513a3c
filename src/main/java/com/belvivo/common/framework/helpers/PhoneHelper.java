package com.belvivo.common.framework.helpers;

import android.content.ContentValues;

public final class PhoneHelper {

    /**
     * Remove all non digits from phone number and replace
     * '+' with '00'. Or return null if empty after parsing (not an valid number).
     */
    public static String normalizePhoneNumberOrNull(String phoneNumber) {
        // Blank input and input with no digits both give null.
        if (StringHelper.isNullOrWhitespace(phoneNumber)) {
            return null;
        }
        String result = normalizePhoneNumber(phoneNumber);
        if (StringHelper.isNullOrWhitespace(result)) {
            return null;
        }
        return result;
    }


    /**
     * Remove all non digits from phone number and replace '+' with '00'.
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        // The '+' is replaced first; otherwise the digit filter would drop it, e.g. "+1 (2)" gives
        // "0012".
        return phoneNumber.replaceAll("\\+", "00").replaceAll("\\D+", "");
    }

    /**
     * Normalizes content of column and saves result into normalizationColumn.
     * normalizationColumn and column cannot be the same.
     */
    public static void putNormalizedIntoContentValues(String column, String normalizationColumn, ContentValues values) {
        // Equal names would overwrite the source value with its own normalized form.
        if (column.equals(normalizationColumn)) {
            throw new IllegalArgumentException("Column and normalized column are the same.");
        }

        // A missing or non-digit source value puts null into the target column.
        values.put(normalizationColumn, PhoneHelper.normalizePhoneNumberOrNull(values.getAsString(column)));
    }
}

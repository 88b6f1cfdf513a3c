package com.belvivo.mobile.androidapp.data.projections;

/**
 * Projection for resolving Currency enum values.
 */
public class EnumValueCurrencyProjection {

    /**
     * The only column is the English text of the enum value.
     */
    public static final int EN = 0;

    public static String[] PROJECTION = {
            "En"
    };
}

package com.belvivo.mobile.androidapp.data.projections;

import android.content.Context;

import com.belvivo.mobile.common.localization.LanguageHelper;

/**
 * Projection for EnumValue adapters in form. Returns all language columns from EnumValue
 * tables and some helper columns (e.g. _ID).
 */
public class EnumValueSelectProjection {

    /**
     * Language indices follow the alphabetical order of the columns Cs, De, En, No, Ru, Sk;
     * getLangColumnIndex returns these values directly.
     */
    public static final int CS = 0;
    public static final int DE = 1;
    public static final int EN = 2;
    public static final int NO = 3;
    public static final int RU = 4;
    public static final int SK = 5;
    public static final int ITEM_GUID_A = 6;
    public static final int ITEM_GUID_B = 7;

    /**
     * The final entry aliases Rank as _id for cursor adapters, so the adapter's ids are ranks, and
     * the list has no index constant for it.
     */
    public static String[] PROJECTION = {
            "Cs",
            "De",
            "En",
            "No",
            "Ru",
            "Sk",
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "Rank AS _id",
    };

    /**
     * Returns the index of the language column in projection,
     * which represents the language selected by user.
     *
     * @param context used to get current language preference.
     * @return Index of column selected by user.
     */
    public static int getLangColumnIndex(Context context) {
        // Every supported language has an explicit case. A language added to LanguageHelper
        // without a matching case throws instead of falling back to English as getPrefix does.
        switch (LanguageHelper.getCurrent(context)) {
            case CS:
                return CS;
            case DE:
                return DE;
            case NO:
                return NO;
            case RU:
                return RU;
            case SK:
                return SK;
            case EN:
                return EN;
            default:
                throw new UnsupportedOperationException("Missing implemented language.");
        }
    }
}

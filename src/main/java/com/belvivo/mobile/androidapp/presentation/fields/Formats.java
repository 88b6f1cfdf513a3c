/*
 * Static factories for the number and date formats that fields use. Most display formats are
 * java.text defaults for the device locale. The currency symbol position and the two-line
 * date-time pattern are picked from the app's current Language via LanguageHelper. Edit fields use
 * a Locale.ROOT number format, so typed values parse the same way under any locale.
 */
package com.belvivo.mobile.androidapp.presentation.fields;

import android.content.Context;

import com.belvivo.mobile.common.localization.Language;
import com.belvivo.mobile.common.localization.LanguageHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Locale;

public final class Formats {

    /**
     * Shared instances that getDateTimeTwoLinesFormat returns as is; the newline in each pattern
     * puts the time on a second line, in 12-hour form with a marker here and in 24-hour form in
     * the CS pattern.
     */
    private static final SimpleDateFormat DATE_TIME_TWO_LINES_FORMAT_EN = new SimpleDateFormat("MMM d, yyyy\nh:mm a");
    private static final SimpleDateFormat DATE_TIME_TWO_LINES_FORMAT_CS = new SimpleDateFormat("d. M. yyyy\nHH:mm");

    public static boolean isCurrencySymbolInFront(Context context) {
        Language language = LanguageHelper.getCurrent(context);
        // EN gives true; CS, DE, NO, RU and SK give false; any other Language value throws instead
        // of guessing.
        switch (language) {
            case CS:
            case DE:
            case NO:
            case RU:
            case SK:
                return false;
            case EN:
                return true;
            default:
                throw new UnsupportedOperationException("Unsupported language '" + language + "'.");
        }
    }

    public static NumberFormat getCurrencyFormat(String thousandSepartor) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        if (thousandSepartor != null) {
            // A non-null argument is passed to Currency.getInstance as a currency code and
            // replaces the locale's default currency; null keeps the default.
            numberFormat.setCurrency(Currency.getInstance(thousandSepartor));
        }
        return numberFormat;
    }

    public static NumberFormat getPercentFormat() {
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        // At most two fraction digits, so 0.125 shows as 12.5% in an English locale and longer
        // fractions are rounded.
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat;
    }

    public static NumberFormat getNumberFormat() {
        return NumberFormat.getNumberInstance();
    }

    //common methods
    public static DateFormat getDateFormat() {
        return DateFormat.getDateInstance();
    }

    public static DateFormat getTimeFormat() {
        // SHORT style drops seconds; getFullTimeFormat uses the default style instead.
        return DateFormat.getTimeInstance(DateFormat.SHORT);
    }

    public static DateFormat getFullTimeFormat() {
        return DateFormat.getTimeInstance();
    }

    public static DateFormat getDateTimeFormat() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    }

    public static DateFormat getDateTimeTwoLinesFormat(Context context) {
        Language language = LanguageHelper.getCurrent(context);
        // Unlike isCurrencySymbolInFront, a language not listed falls back to the English pattern
        // instead of throwing.
        switch (language) {
            case CS:
            case DE:
            case NO:
            case RU:
            case SK:
                return DATE_TIME_TWO_LINES_FORMAT_CS;
            default:
                return DATE_TIME_TWO_LINES_FORMAT_EN;
        }
    }


    public static DateFormat getFullDateTimeFormat() {
        return DateFormat.getDateTimeInstance();
    }

    //edit fields formats (locale independent)
    public static NumberFormat getEditNumberFormat() {
        // Locale.ROOT fixes the decimal separator to a period, whatever the device locale.
        return DecimalFormat.getInstance(Locale.ROOT);
    }

}

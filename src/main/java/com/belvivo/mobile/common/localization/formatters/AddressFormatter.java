/*
 * Builds a multi-line address string from an array of parts, ordered for the current app language
 * from LanguageHelper. Czech shows the city in parentheses after the street; every other language
 * uses a comma. Null or empty parts are skipped, each kept part ends with a newline, and the last
 * newline is removed. One shared instance is exposed through INSTANCE, and the private constructor
 * prevents others.
 */
package com.belvivo.mobile.common.localization.formatters;

import android.content.Context;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.common.localization.LanguageHelper;

public class AddressFormatter implements Formatter {
    public static final AddressFormatter INSTANCE = new AddressFormatter();

    private AddressFormatter() { }

    /**
     * Format address to locale specific order and add labels when necessary.
     *
     * @param parts [0] org, [1] bp, [2] street, [3] city, [4] po box, [5] country.<br>
     *              The parts [3], [4], [5] may be null or empty, or missing altogether.
     * @param ctx context to use
     * @return formatted address
     */
    @Override
    public String format(final String[] parts, final Context ctx) {
        final String org = parts[0];
        final String bp = parts[1];
        final String street = parts[2];
        final String city;
        final String pobox;
        final String country;
        // Once the array is longer than three, indices 4 and 5 are read too, so the array must
        // hold either exactly three entries or at least six.
        if(parts.length > 3) {
            city = parts[3];
            pobox = parts[4];
            country = parts[5];
        }
        else {
            city = null;
            pobox = null;
            country = null;
        }

        String sep = "\n";
        StringBuilder fmt = new StringBuilder(128);

        // Customize format for language.
        switch(LanguageHelper.getCurrent(ctx)) {
            case CS:
                // Format: organization, street (city), BP, country, pobox.
                if(!StringHelper.isNullOrEmpty(org)) { fmt.append(org).append(sep); }
                if(!StringHelper.isNullOrEmpty(street)) {
                    fmt.append(street);
                    // For street S and city C, the line becomes "S (C)".
                    if(!StringHelper.isNullOrEmpty(city)) {
                        fmt.append(" (").append(city).append(")");
                    }
                    fmt.append(sep);
                }
                else if(!StringHelper.isNullOrEmpty(city)) {
                    fmt.append(city).append(sep);
                }
                if(!StringHelper.isNullOrEmpty(bp)) { fmt.append(bp).append(sep); }
                if(!StringHelper.isNullOrEmpty(country)) { fmt.append(country).append(sep); }
                // The PO box line starts with the localized pobox label followed by a colon, for
                // example "<label>: 12".
                if(!StringHelper.isNullOrEmpty(pobox)) { fmt.append(ctx.getString(R.string.pobox)).append(": ").append(pobox).append(sep); }
                // Drops the trailing newline; the length check keeps an all-empty input returning
                // "".
                if(fmt.length() != 0) { fmt.deleteCharAt(fmt.length() - 1); }
                break;
            default:
                // Format: organization, street, city, BP, country, pobox.
                if(!StringHelper.isNullOrEmpty(org)) { fmt.append(org).append(sep); }
                if(!StringHelper.isNullOrEmpty(street)) {
                    fmt.append(street);
                    if(!StringHelper.isNullOrEmpty(city)) {
                        // Tracing org O, street S and city C with everything else empty gives
                        // "O\nS, C" once the final newline is removed.
                        fmt.append(", ").append(city);
                    }
                    fmt.append(sep);
                }
                else if(!StringHelper.isNullOrEmpty(city)) {
                    fmt.append(city).append(sep);
                }
                if(!StringHelper.isNullOrEmpty(bp)) { fmt.append(bp).append(sep); }
                if(!StringHelper.isNullOrEmpty(country)) { fmt.append(country).append(sep); }
                // Same labeled PO box line as in the Czech branch, placed last.
                if(!StringHelper.isNullOrEmpty(pobox)) { fmt.append(ctx.getString(R.string.pobox)).append(": ").append(pobox).append(sep); }
                if(fmt.length() != 0) { fmt.deleteCharAt(fmt.length() - 1); }
                break;
        }

        return fmt.toString();
    }

}

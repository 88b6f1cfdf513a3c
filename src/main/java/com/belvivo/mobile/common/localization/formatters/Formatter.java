package com.belvivo.mobile.common.localization.formatters;

import android.content.Context;

/**
 * Turns ordered string parts into one display string for the current locale.
 */
public interface Formatter {
    /**
     * Format to locale specific order and add labels when necessary.<br>
     * Concrete formatter is to describe its expectations of the inputs.
     *
     * @param parts input parts
     * @param ctx context to use
     * @return formatted string
     */
    String format(String[] parts, Context ctx);
}

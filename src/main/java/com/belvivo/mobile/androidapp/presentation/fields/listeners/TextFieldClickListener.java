package com.belvivo.mobile.androidapp.presentation.fields.listeners;

import android.database.Cursor;

/**
 * Default filling value listener for string values. It stores the value for the click listener to use.
 */
public abstract class TextFieldClickListener implements InformedOnFieldClickListener {

    private String value = null;

    /**
     * Final and empty so that subclasses always act on the string pushed through
     * onFillingValue(String), never on cursor data.
     */
    @Override
    public final void onFillingValue(final Cursor cursor) {
        // Do nothing to fill the value by cursor data.
    }

    /**
     * Null or empty is accepted and stored as is. The click handlers treat both as "no action".
     */
    public void onFillingValue(final String string) {
        value = string;
    }

    public String getValue() {
        return value;
    }

}

/*
 * Shows a monetary amount from one column, formatted with the currency named in a second column of
 * the same cursor row. It uses the shared currency formats and the parent's unrounded double
 * getter.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;

import java.util.Map;

/**
 * Displays a currency value.
 *
 */
public final class CurrencyField extends DoubleField {

    /**
     * Cursor column holding the currency code that selects the format.
     */
    private final int currencyCodeColumnNumber;

    public CurrencyField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final int labelResId,
            final int amountColumnNumber,
            final int currencyCodeColumnNumber
    ) {
        super(fieldViewId, folderName, folderId, labelResId, amountColumnNumber);
        this.currencyCodeColumnNumber = currencyCodeColumnNumber;
    }

    @Override
    protected String getValue(final Cursor data, final Map<String, String> additionalDataMap, final ViewContext viewContext) {
        // Only the amount column is checked, so a null amount shows nothing whatever the currency
        // column holds.
        if (data.isNull(getProjectionColumnNumber())) {
            return null;
        } else {
            String currencyName = data.getString(currencyCodeColumnNumber);
            // A missing code is only logged, and the null name is still passed on to Formats for
            // formatting.
            if (currencyName == null) {
                Log.Companion.e("Currency was not found. DataColumn=" + getProjectionColumnNumber() + ", CurrencyCode=" + currencyCodeColumnNumber + ".");
            }
            return Formats.getCurrencyFormat(currencyName).format(getDoubleValue(data));
        }
    }

}

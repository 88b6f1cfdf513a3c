package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;

import java.util.Currency;

/**
 * Currency field.
 */
public final class CurrencyEditField extends NumericEditField {
    /**
     * Names the column holding the currency code; it is read and written alongside the numeric
     * amount.
     */
    private final String currencyCodeColumnName;


    /**
     * Creates new instance of this class.
     *
     * @param columnName           The column name.
     * @param labelResId           Field label resource.
     * @param label                Field label string.
     * @param itemTypeFolderId     Parent folder Id.
     * @param descriptionResId     Field description resource.
     * @param currencyCodeColumnName Column name (of text column).
     */
    public CurrencyEditField(final String columnName,
                             final int labelResId,
                             final String label,
                             final FolderId itemTypeFolderId,
                             final int descriptionResId,
                             final String currencyCodeColumnName) {
        super(columnName, labelResId, label, itemTypeFolderId, descriptionResId, Mode.DECIMAL);

        this.currencyCodeColumnName = currencyCodeColumnName;
    }

    /**
     * See {@link NumericEditField#createInstance(DataBinder, ViewActivityContext)}.
     */
    @Override
    protected NumericEditField.Instance createInstance(final DataBinder dataBinder,
                                                       final ViewActivityContext context) {
        return new CurrencyEditField.Instance(context, dataBinder.getNewFieldId());
    }


    /**
     * {@link CurrencyEditField} listener implementation.
     */
    public final class Instance extends NumericEditField.Instance {
        private String currencyCode;


        /**
         * Create new instance of this class.
         *
         * @param context        View edit activity context.
         * @param fieldBindingId The ID of the instance.
         */
        public Instance(final ViewActivityContext context,
                        final int fieldBindingId) {
            // No unit is passed here; it is set per value in setValue once the currency code is
            // known.
            super(context, fieldBindingId, null);
        }


        /**
         * See {@link NumericEditField.Instance#setValue(ContentValues)}.
         */
        @Override
        public boolean setValue(final ContentValues values) {
            // The code is kept so putInto can write it back unchanged.
            currencyCode = values.getAsString(currencyCodeColumnName);

            final String displayedUnit;

            if (!StringHelper.isNullOrEmpty(currencyCode)) {
                // An unknown or malformed code makes Currency.getInstance throw
                // IllegalArgumentException.
                final Currency currency = Currency.getInstance(currencyCode);

                displayedUnit = currency.getSymbol();
            } else {
                displayedUnit = null;
            }

            // Null or an empty code shows no unit; symbol placement depends on the application
            // context.
            setUnit(displayedUnit, Formats.isCurrencySymbolInFront(getApplicationContext()));

            // The unit is set before the base class loads the number, so the amount is shown with
            // the right symbol.
            return super.setValue(values);
        }

        /**
         * See {@link NumericEditField.Instance#putInto(ContentValues, boolean)}.
         */
        @Override
        public void putInto(final ContentValues values, final boolean forSearch) {
            super.putInto(values, forSearch);

            // For a search the currency code is left out, so only the amount is used as a
            // condition.
            if (!forSearch) {
                values.put(currencyCodeColumnName, currencyCode);
            }
        }
    }
}

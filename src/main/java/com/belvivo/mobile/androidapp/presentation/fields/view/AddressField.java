/*
 * Shows an address built from several cursor columns and formatted by AddressFormatter through the
 * multi-string parent. The three-column layout (street, zip, city) reuses the parent's value
 * reading. The seven-column layout adds state and PO box, plus a country stored as a two-part GUID
 * that EnumValueField turns into a localized name. An AddressClickListener gets a geo query built
 * from street and city instead of cursor data. Code below reads columns by the index order the
 * constructors set.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.content.Context;
import android.database.Cursor;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.AddressClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.InformedOnFieldClickListener;
import com.belvivo.mobile.common.localization.formatters.AddressFormatter;

import java.util.Map;

/**
 * Displays the address values in two types of projections:
 * - 3 columns for street, zip code and city (no country names localisation possible)
 * - 7 columns for street, zip code, city, state name, PO box and country GUID in two columns (localisation of country name possible)
 *
 */
public final class AddressField extends MultiStringTextField {

    /**
     * The three-column constructor leaves the state, PO box and country names null.
     */
    private final String streetFieldName;
    private final String cityFieldName;
    private final String zipFieldName;
    private final String stateFieldName;
    private final String poBoxFieldName;
    private final String countryFieldName;

    /**
     * Three-column form, whose street, zip, city order is what getValues and fillValueToListener
     * read by index.
     */
    public AddressField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final int labelStringResId,
            final int streetResId,
            final int zipResId,
            final int cityResId,
            final String streetFieldName,
            final String zipFieldName,
            final String cityFieldName
    ) {
        super(fieldViewId, folderName, folderId, labelStringResId, new int[]{streetResId, zipResId, cityResId}, AddressFormatter.INSTANCE);
        this.streetFieldName = streetFieldName;
        this.zipFieldName = zipFieldName;
        this.cityFieldName = cityFieldName;
        this.stateFieldName = null;
        this.poBoxFieldName = null;
        this.countryFieldName = null;
    }

    /**
     * Seven-column form, in which the two country GUID halves must come last, at indexes 5 and 6,
     * because getValues joins them into one Guid.
     */
    public AddressField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final int labelStringResId,
            final int streetResId,
            final int zipResId,
            final int cityResId,
            final int stateNameResId,
            final int poBoxResId,
            final int countryGuidAResId,
            final int countryGuidBResId,
            final String streetFieldName,
            final String zipFieldName,
            final String cityFieldName,
            final String stateFieldName,
            final String poBoxFieldName,
            final String countryFieldName
    ) {
        super(
                fieldViewId,
                folderName,
                folderId,
                labelStringResId,
                new int[]{streetResId, zipResId, cityResId,
                        stateNameResId, poBoxResId, countryGuidAResId, countryGuidBResId},
                AddressFormatter.INSTANCE
        );

        this.streetFieldName = streetFieldName;
        this.zipFieldName = zipFieldName;
        this.cityFieldName = cityFieldName;
        this.stateFieldName = stateFieldName;
        this.poBoxFieldName = poBoxFieldName;
        this.countryFieldName = countryFieldName;
    }

    /**
     * With both parts present the result is "street, city", e.g. "Main St 1" and "Springfield"
     * give "Main St 1, Springfield". With only one present it is that part alone, and with neither
     * it is null.
     */
    public static String getGeoQuery(final String city, final String street) {
        if (StringHelper.isNullOrEmpty(street) && StringHelper.isNullOrEmpty(city)) {
            return null;
        }
        String query;
        if (StringHelper.isNullOrEmpty(street) || StringHelper.isNullOrEmpty(city)) {
            query = StringHelper.isNullOrEmpty(street) ? city : street;
        } else {
            query = street + ", " + city;
        }
        if (StringHelper.isNullOrEmpty(query)) {
            query = "";
        }

        return query;
    }

    @Override
    protected void fillValueToListener(
            final InformedOnFieldClickListener listener,
            final Cursor cursor,
            final Map<String, String> additionalDataMap,
            final ViewContext viewContext
    ) {
        // Address listeners get the geo query; any other listener falls back to the parent's
        // filling.
        if (listener instanceof AddressClickListener) {
            // Index 0 is street and index 2 is city in both constructor layouts.
            String street = cursor.getString(getProjectionColumnNumbers()[0]);
            String city = cursor.getString(getProjectionColumnNumbers()[2]);
            ((AddressClickListener) listener).onFillingValue(getGeoQuery(city, street));
        } else {
            super.fillValueToListener(listener, cursor, additionalDataMap, viewContext);
        }
    }

    @Override
    protected String[] getValues(Cursor cursor, Context context) {
        // The layout is told apart only by the column count fixed at construction.
        if (getProjectionColumnNumbers().length == 3) {
            return super.getValues(cursor, context);
        } else if (getProjectionColumnNumbers().length == 7) {
            // Seven columns yield six display values, because the two GUID columns collapse into
            // one country name.
            String[] values = new String[6];
            // Copies the first five parts (street, zip, city, state, PO box) as raw strings.
            for (int i = 0; i < values.length - 1; i++) {
                values[i] = cursor.getString(getProjectionColumnNumbers()[i]);
            }

            // A null in either GUID half leaves the country empty instead of building a partial
            // Guid.
            if (cursor.isNull(getProjectionColumnNumbers()[5]) || cursor.isNull(getProjectionColumnNumbers()[6])) {
                values[5] = null;
            } else {
                values[5] = EnumValueField.getLocalizedValueName(
                        context,
                        new Guid(
                                cursor.getLong(getProjectionColumnNumbers()[5]),
                                cursor.getLong(getProjectionColumnNumbers()[6])
                        )
                );
            }

            return values;
        } else {
            // The two constructors only produce 3 or 7 columns, so any other count is reported as
            // a setup error.
            throw new UnsupportedOperationException("Unsupported number of projection column nubers ("
                    + Integer.toString(getProjectionColumnNumbers().length) + "). Check the class constructors.");
        }
    }

}

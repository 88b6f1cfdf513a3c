/*
 * Shows an enumeration value whose identifier is a GUID split over two long columns. getValue
 * assembles the Guid through CursorHelper. getLocalizedValueName then queries the structure
 * content provider for that value and picks the name column for the app's current language.
 * AddressField also calls getLocalizedValueName to name countries, so changes to it affect both
 * fields.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.EnumValueValueProjection;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;
import com.belvivo.mobile.common.localization.LanguageHelper;

import java.util.Map;

/**
 * Displays a text value for a given enum value ID (2 numbers).
 *
 */
public final class EnumValueField extends TextField {

    // Data Columns
    private final int enGuidAColumnNumber;
    /**
     * Column numbers for the two GUID halves, passed to CursorHelper in A then B order.
     */
    private final int enGuidBColumnNumber;

    public EnumValueField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final int labelStringResId,
            final int enGuidAColumnNumber,
            final int enGuidBColumnNumber
    ) {
        super(fieldViewId, folderName, folderId, labelStringResId);
        this.enGuidAColumnNumber = enGuidAColumnNumber;
        this.enGuidBColumnNumber = enGuidBColumnNumber;
    }

    public EnumValueField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final String label,
            final int enGuidAColumnNumber,
            final int enGuidBColumnNumber
    ) {
        super(fieldViewId, folderName, folderId, label);
        this.enGuidAColumnNumber = enGuidAColumnNumber;
        this.enGuidBColumnNumber = enGuidBColumnNumber;
    }

    /**
     * Returns null for a null id or when the provider has no row for it; a null cursor from the
     * resolver is turned into an exception instead.
     */
    public static String getLocalizedValueName(final Context context, final Guid valueId) {
        if (valueId == null) {
            return null;
        }

        final Uri enumValueUri = StructureContract.EnumValueEntry.buildItemByGuidUri(valueId);
        // Each call runs one provider query, so every fill of every such field costs a query.
        final Cursor enumValueCursor = context.getContentResolver()
                .query(enumValueUri, EnumValueValueProjection.PROJECTION, null, null, null);
        if (enumValueCursor == null) {
            throw new NullPointerException("EV Cursor is null.");
        }

        String value = null;
        // Only the first row is read.
        if (enumValueCursor.moveToNext()) {
            // Projection columns hold the localized names in the order CS, DE, EN, NO, RU, SK.
            switch (LanguageHelper.getCurrent(context)) {
                case CS:
                    value = enumValueCursor.getString(0);
                    break;

                case DE:
                    value = enumValueCursor.getString(1);
                    break;

                case EN:
                    value = enumValueCursor.getString(2);
                    break;

                case NO:
                    value = enumValueCursor.getString(3);
                    break;

                case RU:
                    value = enumValueCursor.getString(4);
                    break;

                case SK:
                    value = enumValueCursor.getString(5);
                    break;

                default:
                    // A language value not listed here fails loudly instead of showing an empty
                    // field.
                    throw new UnsupportedOperationException("Missing implemented language.");
            }
        }

        // The cursor is closed here whether or not a row was found.
        enumValueCursor.close();
        return value;
    }

    /**
     * Formats and returns the value of this text field for display.
     */
    @Override
    protected String getValue(
            final Cursor data,
            final Map<String, String> additionalDataMap,
            final ViewContext viewContext
    ) {
        final Guid enIdValue = CursorHelper.getGuid(data, enGuidAColumnNumber, enGuidBColumnNumber);
        // Possibly not set.
        if (enIdValue == null) {
            return null;
        } else {
            // The view context's Context supplies both the content resolver and the current
            // language for the lookup.
            return getLocalizedValueName(viewContext.getContext(), enIdValue);
        }
    }

}

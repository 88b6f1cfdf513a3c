package com.belvivo.common.framework.data.db;

import android.content.Context;
import android.database.Cursor;

/**
 * It does the conversion between the Cursor and the ItemType object, given by <code>ItemType</code> parameter.
 *
 */
public interface ItemFromCursorFiller<ItemType extends com.belvivo.core.client.itemtypes.ItemType> {
    /**
     * Gets the correct projection (array of all fields, which will data filled in the Cursor) for this conversion.
     *
     * @return projection or exact fields required for the createItemFromCursorData method
     */
    String[] getProjection(Context context);

    /**
     * Creates an item using this Cursor data, which have been already placed on it's position.
     * This method should not throw any errors, neither allow a {@code null} value being returned.
     *
     * It doesn't close the Cursor.
     *
     * @param itemData Cursor with data in the right position for the conversion (no moveTo... should be performed,
     *                 the position in used fields must be on the right value)
     * @return Converted item from the data at current position of the Cursor, never {@code null}.
     */
    ItemType createItemFromCursorData(Cursor itemData, Context context);
}

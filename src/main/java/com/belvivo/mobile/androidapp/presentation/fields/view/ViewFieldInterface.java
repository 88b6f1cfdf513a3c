package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;

import java.util.Map;

/**
 * A field shown in an item's detail view. onCreate runs once when the field is created, and
 * fillValue runs each time data is bound; its return value decides visibility.
 */
public interface ViewFieldInterface {
    /** initialize the value (when the field is created) */
    void onCreate(ViewContext context);
    /**
     * Fill the value from dataCursor
     * @param dataCursor Cursor with data
     * @param fieldDefs Hashmap that contains the field name as the key and the columnName in the cursor as the value
     * @param context ViewContext
     * @param itemId id of the item
     * @param folderId id of the folder
     * @return true for visible field, false for invisible */
    boolean fillValue(Cursor dataCursor, Map<String, String> fieldDefs, ViewContext context, Guid itemId, Guid folderId);
    /** should return the id of the layout of the field */
    int getFieldViewId();


}

package com.belvivo.common.framework.data.db;

import android.content.ContentValues;
import android.content.Context;

import java.text.ParseException;

/**
 * Converts the item to the content values, to be able to store it in the database.
 * @param <ItemType> type of the item to convert
 */
public interface ItemToContentValuesConverter<ItemType> {
    /**
     * Throws ParseException when a value of the item can't be turned into its stored form, so
     * callers must handle it.
     */
    ContentValues convert(ItemType item, Context context) throws ParseException;
}

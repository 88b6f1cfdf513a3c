package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.net.Uri;

import com.belvivo.mobile.androidapp.data.db.DataDbHelper;
import com.belvivo.mobile.androidapp.data.providers.utils.TableJoin;

/**
 * Represents folder data manager.
 */
public interface FolderDataManager {
    /**
     * Gets the folder id being managed by the data manager.
     * @return Folder ID being managed by the data manager.
     */
    byte getFolderId();

    /**
     * Gets the data manager table name.
     * @return Data manager table name.
     */
    String getTableName();

    /**
     * Gets database helper instance of the data manager.
     * @return Database helper instance of the data manager.
     */
    DataDbHelper getDataDbHelper();

    /**
     * Creates a new manager for additional fields related to this folder data manager.
     * @return New instance of additional fields data manager instance
     */
    AdditionalFieldsDataManager createAdditionalFieldsDataManager();

    /**
     * Queries additional fields with their categories.
     * @return The query cursor.
     */
    Cursor queryAdditionalFieldsWithCategories(String[] projection);

    /**
     * Queries additional fields meta data items.
     * @return The query cursor.
     */
    Cursor queryAdditionalFields(String[] projection, String selection, String[] selectionArgs);

    /**
     * Gets the searching WHERE-clause SQL fraction and arguments.
     * @param tableName Table name to apply conditions on.
     * @param searchedString String used during searching.
     * @return SQL fraction and arguments used during searching the items using the specified data manager.
     */
    DataManager.SqlFraction getSearchingSelection(String tableName, String searchedString);

    /**
     * Resets folder item versions for all folder items.
     */
    void resetItemVersionForAllItems();

    /**
     * Creates a SELECT SQL fraction of the folder item columns with the given joins.
     * @param tableAlias Alias of the main table. Can be null in case the table is not aliased.
     * @param viewTablesJoins View tables join list.
     * @param loadComputedFields Does the query return the computed local columns needed for items list.
     * @param withFullWhere Whether the full conditions are included.
     * @return The query string with all folder item columns added.
     */
    String getSelectFractionWithAllJoins(String tableAlias, TableJoin[] viewTablesJoins, boolean loadComputedFields,
            boolean withFullWhere);

    /**
     * Gets all join statements of the lookups of all single-related and multiple related items so the main items list
     * view contains all human readable strings of all columns.
     * @return Array of all joins.
     */
    TableJoin[] getItemsListTablesJoins();

    /**
     * Gets a column fraction of the query view containing the guid A of a single related item.
     * @param relatedItemFolderId Folder ID of the related item.
     * @return Column fraction representing the guid A of a single related item.
     */
    String getSingleRelatedItemGuidAColumnName(byte relatedItemFolderId);

    /**
     * Gets a column fraction of the query view containing the guid B of a single related item.
     * @param relatedItemFolderId Folder ID of the related item.
     * @return Column fraction representing the guid B of a single related item.
     */
    String getSingleRelatedItemGuidBColumnName(byte relatedItemFolderId);

    /**
     * Gets the selection fraction depending on having a multiple related item.
     * @param relatedItemFolderId Folder ID of the related item which would be compared with a multiple related item.
     * @param relatedItemGuid GUID of item which would be compared with a multiple related item.
     * @return The conditional SQL selection.
     */
    String getMultipleRelatedItemsConditionFor(byte relatedItemFolderId, String relatedItemGuid);

    /**
     * Queries the items of this data manager as related items.
     * @param folderId Folder ID of the item list type to query.
     * @return Items query result.
     */
    Cursor queryAsRelatedItems(byte folderId, Uri providerUri, String[] projection, String selection);

    /**
     * Creates an additional field.
     * @param fieldIndex The field index.
     * @param folderId The folder id of the new additional field metadata items.
     */
    void createAdditionalField(int fieldIndex, short folderId);
}

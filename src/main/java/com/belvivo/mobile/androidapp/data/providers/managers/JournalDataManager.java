/*
 * Configures the journal folder, id 10, for the workflow base logic. It names the table and type
 * enum and provides a FileAs substring search. The completed-state hook and every filtering and
 * grouping hook throw UnsupportedOperationException naming the folder, so this folder works only
 * on paths that call none of them.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

public final class JournalDataManager extends WorkflowDataManager {

    //region CONSTRUCTORS
    public JournalDataManager(WeakReference<DataContentProvider> parentProvider) {
        super(parentProvider);
    }
    //endregion


    //region INHERITED METHODS
    @Override
    protected String getTypeEnumName() {
        return "JournalType";
    }

    @Override
    protected GlobalSettingName getCompletedStateNameGlobalSetting() {
        // Throws rather than returning a setting name, so any path that asks this folder for its
        // completed-state setting fails.
        throw new UnsupportedOperationException("Folder '" + (int) getFolderId()
                + "' does not support completed state GS.");
    }

    @Override
    public String getTableName() {
        return "EWD_Journal";
    }

    @Override
    public DataManager.SqlFraction getSearchingSelection(String itemAlias, String singleSearchWord) {
        String searchingWord = "%" + singleSearchWord + "%";

        // Example: "memo" binds "%memo%" and matches any FileAs containing it. Unlike the goods
        // search, no collation is set, so SQLite's default LIKE rules apply.
        return new DataManager.SqlFraction(itemAlias + ".FileAs LIKE ?", new String[]{ searchingWord });
    }

    @Override
    public byte getFolderId() {
        return 10;
    }

    @Override
    protected DataManager.SqlFraction getFilterSelection(String filterName) {
        // Each of the six filtering and grouping hooks below throws the same exception, whatever
        // name is passed in, so a filter or grouping request for this folder fails at its first
        // hook call.
        throw new UnsupportedOperationException("Folder '" + (int) getFolderId()
                + "' does not support filtering and grouping.");
    }

    @Override
    protected boolean isGroupingByGroup(String groupingName) {
        throw new UnsupportedOperationException("Folder '" + (int) getFolderId()
                + "' does not support filtering and grouping.");
    }

    @Override
    protected String getGroupingColumn(String groupingName) {
        throw new UnsupportedOperationException("Folder '" + (int) getFolderId()
                + "' does not support filtering and grouping.");
    }

    @Override
    protected String getGroupingHumanReadableColumn(String groupingName) {
        throw new UnsupportedOperationException("Folder '" + (int) getFolderId()
                + "' does not support filtering and grouping.");
    }

    @Override
    protected String getGroupingOrderByColumn(String groupingName) {
        throw new UnsupportedOperationException("Folder '" + (int) getFolderId()
                + "' does not support filtering and grouping.");
    }

    /**
     * The last grouping hook also throws, so no grouping data type is ever returned for this
     * folder.
     */
    @Override
    protected int getGroupingOrderDataType(String groupingName) {
        throw new UnsupportedOperationException("Folder '" + (int) getFolderId()
                + "' does not support filtering and grouping.");
    }
    //endregion
}

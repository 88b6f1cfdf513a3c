package com.belvivo.mobile.androidapp.data.providers.utils;

import com.belvivo.common.framework.helpers.StringHelper;

/**
 * Simple info structure describing a joined table.
 * <p/>
 * For some predefined joins there are specialized descendants (i.e. ByItemGuidTableJoin).
 */
public abstract class TableJoin {

    private final String tableName;
    private final String tableAlias;
    private final String[] selectedColumns;


    /**
     * Table name is required; selected columns and alias may be null.
     */
    protected TableJoin(String tableName, String[] selectedColumns, String tableAlias) {
        if (StringHelper.isNullOrEmpty(tableName)) {
            throw new IllegalArgumentException("Table name is empty.");
        }

        this.tableName = tableName;
        // The array is stored as given and returned as is by getSelectedColumns.
        this.selectedColumns = selectedColumns;
        this.tableAlias = tableAlias;
    }


    public final String getTableName() {
        return tableName;
    }


    public final String getTableAlias() {
        return tableAlias;
    }


    /**
     * Gets the alias of table or its name if no alias is defined.
     */
    public final String getTableAliasOrName() {
        // An empty alias counts as no alias.
        if (StringHelper.isNullOrEmpty(tableAlias)) {
            return tableName;
        } else {
            return tableAlias;
        }
    }


    public final String[] getSelectedColumns() {
        return selectedColumns;
    }


    /**
     * Returns the ON clause.
     */
    public abstract String getOnClause(String useLeftTableAlias);
}

/*
 * Foreign-key join whose joined-side columns are fixed to ItemGUIDLongA and ItemGUIDLongB, so
 * callers name only the two left key columns.
 */
package com.belvivo.mobile.androidapp.data.providers.utils;

public final class ByItemGuidTableJoin extends ByFkTableJoin {

    public ByItemGuidTableJoin(String tableName, String[] useLeftProjection, String keyColumnA, String keyColumnB) {
        // A null alias makes the ON clause qualify columns by the table name.
        this(tableName, useLeftProjection, keyColumnA, keyColumnB, null);
    }


    public ByItemGuidTableJoin(String tableName, String[] useLeftProjection, String keyColumnA, String keyColumnB, String tableAlias) {
        super(tableName, useLeftProjection, keyColumnA, keyColumnB, "ItemGUIDLongA", "ItemGUIDLongB", tableAlias);
    }
}

/*
 * Joins EWR_UnifiedRelations to the left table's item, keeping only relations whose other end lies
 * in the given folder.
 */
package com.belvivo.mobile.androidapp.data.providers.utils;

public final class RelationsTableJoin extends TableJoin {

    private final byte relatedFolderId;


    public RelationsTableJoin(String tableAlias, byte relatedFolderId) {
        // A null projection means no columns are selected from the relations table.
        super("EWR_UnifiedRelations", null, tableAlias);
        this.relatedFolderId = relatedFolderId;
    }


    @Override
    public String getOnClause(String leftAlias) {
        // For folder 3 and alias R, the first branch reads "R.FolderId_B = 3 AND R.ItemGUID_A_A =
        // L.ItemGUIDLongA …". The left item is then side A and the related one side B. The second
        // branch covers the reverse orientation.
        return " ( " + getTableAliasOrName() + ".FolderId_B = " + Byte.toString(relatedFolderId) + " AND " + getTableAliasOrName() + ".ItemGUID_A_A = " + leftAlias + ".ItemGUIDLongA AND " + getTableAliasOrName() + ".ItemGUID_A_B = " + leftAlias + ".ItemGUIDLongB )  OR ( " + getTableAliasOrName() + ".FolderId_A = " + Byte.toString(relatedFolderId) + " AND " + getTableAliasOrName() + ".ItemGUID_B_A = " + leftAlias + ".ItemGUIDLongA AND " + getTableAliasOrName() + ".ItemGUID_B_B = " + leftAlias + ".ItemGUIDLongB ) ";
    }
}

/*
 * Joins a table to the relations table by matching the table's ItemGUIDLongA/B pair against either
 * side of a relation.
 */
package com.belvivo.mobile.androidapp.data.providers.utils;

import com.belvivo.common.framework.helpers.StringHelper;

public final class ByRelationTableJoin extends TableJoin {

    private final String relationsTableAlias;


    public ByRelationTableJoin(String tableName, String[] useLeftProjection, String tableAlias, String relationsTableAlias) {
        super(tableName, useLeftProjection, tableAlias);
        this.relationsTableAlias = relationsTableAlias;
    }


    @Override
    public String getOnClause(String useLeftAlias) {
        // The left alias is ignored. Both sides reference the joined table and the relations
        // table, so the relations table must already be in the query. The two OR branches let a
        // row match whether it is stored as the A or the B end of a relation.
        return " ( " + getTableAliasOrName() + ".ItemGUIDLongA = " + getRelationsTable() + ".ItemGUID_A_A AND " + getTableAliasOrName() + ".ItemGUIDLongB = " + getRelationsTable() + ".ItemGUID_A_B )  OR ( " + getTableAliasOrName() + ".ItemGUIDLongA = " + getRelationsTable() + ".ItemGUID_B_A AND " + getTableAliasOrName() + ".ItemGUIDLongB = " + getRelationsTable() + ".ItemGUID_B_B ) ";
    }


    /**
     * A null or empty alias falls back to the table name EWR_UnifiedRelations.
     */
    private String getRelationsTable() {
        if (StringHelper.isNullOrEmpty(relationsTableAlias)) {
            return "EWR_UnifiedRelations";
        } else {
            return relationsTableAlias;
        }
    }
}

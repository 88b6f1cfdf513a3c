/*
 * Builds the hub SELECT for items whose superior is linked through EWR_UnifiedRelations, where the
 * item may be on either side of a relation.
 */
package com.belvivo.mobile.androidapp.data.db.structure.hub

import com.belvivo.mobile.androidapp.data.db.structure.StructureHelper

class RelHubFiller(
    itemsFolderId: Byte,
    private val tableName: String,
    private val superiorFolderId: Byte
) : HubFiller(itemsFolderId) {

    override fun getFillingSelectCommand(forOneItem: Boolean): String {
        val itemForAMatchClause = StructureHelper.createGuidMatchClause(
            tableName,
            "ItemGUIDLongA", "ItemGUIDLongB",
            "EWR_UnifiedRelations",
            "ItemGUID_A_A", "ItemGUID_A_B"
        )
        val itemForBMatchClause = StructureHelper.createGuidMatchClause(
            tableName,
            "ItemGUIDLongA", "ItemGUIDLongB",
            "EWR_UnifiedRelations",
            "ItemGUID_B_A", "ItemGUID_B_B"
        )
        val where = if (forOneItem) " WHERE $tableName.ItemGUIDLongA = ?  AND $tableName.ItemGUIDLongB = ? " else ""

        // When the item matches side A, the superior GUID is read from side B; otherwise it is
        // read from side A. In the one-item form, the two ? placeholders take the item's GUID
        // halves.
        return "SELECT $itemsFolderId, $tableName.ItemGUIDLongA, $tableName.ItemGUIDLongB," +
                " $superiorFolderId," +
                "  CASE WHEN $itemForAMatchClause THEN ItemGUID_B_A ELSE ItemGUID_A_A END, " +
                " CASE WHEN $itemForAMatchClause THEN ItemGUID_B_B ELSE ItemGUID_A_B END" +
                " FROM $tableName" +
                "  INNER JOIN EWR_UnifiedRelations " +
                " ON ( FolderId_B = $superiorFolderId AND $itemForAMatchClause ) OR " +
                "( FolderId_A = $superiorFolderId AND $itemForBMatchClause ) $where"
    }
}

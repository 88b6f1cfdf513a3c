/*
 * Builds the hub SELECT for items whose superior is stored as a two-part GUID in two columns of
 * the item's own table. HubFiller wraps this SELECT in the insert.
 */
package com.belvivo.mobile.androidapp.data.db.structure.hub

class FkHubFiller(itemsFolderId: Byte,
                  private val tableName: String,
                  private val superiorFolderId: Byte,
                  private val superiorItemGuidAColumnName: String,
                  private val superiorItemGuidBColumnName: String) : HubFiller(itemsFolderId) {
    init {
        // Taking both halves from one column would put the same value in A and B, so equal names
        // are rejected.
        if (superiorItemGuidAColumnName == superiorItemGuidBColumnName) {
            throw IllegalArgumentException("The superior item guid parts are the same columns.")
        }
    }

    override fun getFillingSelectCommand(forOneItem: Boolean): String {
        val where = if (forOneItem) "ItemGUIDLongA = ?  AND ItemGUIDLongB = ? " else null

        // Rows where either superior part is null are skipped, so an item with no superior gets no
        // hub entry.
        return " SELECT $itemsFolderId, $tableName.ItemGUIDLongA, $tableName.ItemGUIDLongB, $superiorFolderId, $superiorItemGuidAColumnName, $superiorItemGuidBColumnName FROM $tableName WHERE ${if (where == null) "" else " ( $where ) AND "}$superiorItemGuidAColumnName IS NOT NULL AND $superiorItemGuidBColumnName IS NOT NULL "
    }
}

/*
 * Wraps a subclass's filling SELECT in an INSERT OR IGNORE into EWC_HubEntries. The SELECT must
 * return six columns in the listed order: item folder, item GUID halves, superior folder, superior
 * GUID halves.
 */
package com.belvivo.mobile.androidapp.data.db.structure.hub

abstract class HubFiller(val itemsFolderId: Byte) {

    val itemInsertCommand: String
        get() = getInsertCommand(true)

    val insertCommand: String
        get() = getInsertCommand(false)

    private fun getInsertCommand(forOneItem: Boolean): String {
        return " INSERT OR IGNORE INTO EWC_HubEntries ( FolderId, ItemGUIDLongA, ItemGUIDLongB, SuperiorFolderId, SuperiorItemGUIDLongA, SuperiorItemGUIDLongB  ) " +
                getFillingSelectCommand(forOneItem)
    }

    abstract fun getFillingSelectCommand(forOneItem: Boolean): String
}

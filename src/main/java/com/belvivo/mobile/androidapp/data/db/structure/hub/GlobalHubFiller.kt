/*
 * Builds an INSERT OR IGNORE that copies rows of one table into EWC_GlobalHubEntries. It copies
 * either every row or a single row picked by two bound GUID parameters. The caller-supplied
 * projection must give values for the listed target columns in the same order. When
 * joinForRelatedContact is set, the projection can also read the joined relation aliases ConRelA
 * and ConRelB.
 */
package com.belvivo.mobile.androidapp.data.db.structure.hub

import com.belvivo.core.data.FolderId

class GlobalHubFiller(val folderId: Byte, private val tableName: String, private val hubProjectionSqlFraction: String, private val joinForRelatedContact: Boolean) {

    /**
     * The one-item form leaves two ? placeholders. The caller binds them with the item's GUID
     * halves A and B, in that order.
     */
    fun getInsertCommand(forOneItem: Boolean): String =
        " INSERT OR IGNORE INTO EWC_GlobalHubEntries ( FolderId, ItemGUIDLongA, ItemGUIDLongB, OwnerGUIDLongA, OwnerGUIDLongB, IsSystem, FileAs, StartDate, EndDate, HubDate," +
                " Delegator_A, Delegator_B, Solver_A, Solver_B," +
                " Source, Target, Note," +
                " StateEnLongA, StateEnLongB, TypeEnLongA, TypeEnLongB," +
                " SuperiorLead_GuidA, SuperiorLead_GuidB," +
                " SuperiorProject_GuidA, SuperiorProject_GuidB," +
                " CustomerCompany_GuidA, CustomerCompany_GuidB," +
                " ContactPerson_GuidA, ContactPerson_GuidB," +
                " IsComplete  ) " +
                getFillingSelectCommand(forOneItem)

    private fun getFillingSelectCommand(forOneItem: Boolean): String {
        var sql = "SELECT $hubProjectionSqlFraction FROM $tableName"

        if (joinForRelatedContact) {
            // Adding fields with the related contact/contact person GUID
            // contact folder ID
            val contactFolderId = FolderId.CONTACTS.id
            // Each LEFT JOIN picks at most one relation row through a rowid subquery with LIMIT 1.
            // An item with several matching relations therefore still yields one hub row, and an
            // item with none keeps nulls. ConRelA matches relations where the item is side A and a
            // contact is side B. ConRelB matches the reverse.
            sql += " LEFT JOIN EWR_UnifiedRelations ConRelA ON ConRelA.rowid = (  SELECT ConRelInner.rowid   FROM EWR_UnifiedRelations ConRelInner   WHERE ConRelInner.FolderId_B = $contactFolderId" +
                    "    AND  ConRelInner.ItemGUID_A_A = $tableName.ItemGUIDLongA" +
                    "    AND  ConRelInner.ItemGUID_A_B = $tableName.ItemGUIDLongB" +
                    "    AND  ConRelInner.RelationTypeId IN (1, 3, 4, 5, 6)" +
                    "   LIMIT 1" +
                    "  )" + " LEFT JOIN EWR_UnifiedRelations ConRelB ON ConRelB.rowid = (  SELECT ConRelInner.rowid   FROM EWR_UnifiedRelations ConRelInner   WHERE ConRelInner.FolderId_A = $contactFolderId" +
                    "    AND  ConRelInner.ItemGUID_B_A = $tableName.ItemGUIDLongA" +
                    "    AND  ConRelInner.ItemGUID_B_B = $tableName.ItemGUIDLongB" +
                    "    AND  ConRelInner.RelationTypeId IN (1, 3, 4, 5, 6)" +
                    "   LIMIT 1" +
                    "  )"
        }

        // The filter comes after the joins, so it limits item rows and does not drop an item that
        // lacks a related contact.
        if (forOneItem) {
            sql += " WHERE ( $tableName.ItemGUIDLongA = ?  AND $tableName.ItemGUIDLongB = ?  )"
        }

        return sql
    }
}

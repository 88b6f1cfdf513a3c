package com.belvivo.mobile.androidapp.synccontacts

import android.content.ContentProviderOperation
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.data.projections.ContactsForSyncingProjection
import com.belvivo.mobile.androidapp.synccontacts.DataMapping.DataRowIdentification
import com.belvivo.mobile.androidapp.synccontacts.DataMapping.ExistingDataRowKeySpecification
import com.belvivo.mobile.androidapp.synccontacts.DataMapping.NewDataRowForExistingContactKeySpecification
import com.belvivo.mobile.androidapp.synccontacts.DataMapping.NewDataRowForNewContactKeySpecification
import com.belvivo.mobile.common.framework.helpers.CursorHelper

class OpsFiller(private val accountType: String, private val accountName: String, private val context: Context) {

    private val contactDataMapping = ContactDataMapping(context)
    private val companyDataMapping = CompanyDataMapping(context)
    private val leadDataMapping = LeadDataMapping(context)
    private val userDataMapping = UserDataMapping(context)

    /**
     * Creates operations fill the data in raw contact on given id.
     */
    fun createOpsForExistingItem(folderId: FolderId, cursor: Cursor, rawContactId: Long): ArrayList<ContentProviderOperation>? =
        createOpsForExistingContact(getDataMapping(folderId), cursor, rawContactId)

    /**
     * Creates operations creating a new [ContactsContract.RawContacts] item with given data.
     * Returns null if the data mapping considers the item empty.
     */
    fun createOpsForNewItem(folderId: FolderId, cursor: Cursor): ArrayList<ContentProviderOperation>? =
        createOpsForNewContact(getDataMapping(folderId), cursor)

    /**
     * Returns [DataMapping] based on given [FolderId]
     * @throws UnsupportedOperationException when [folderId] is not supported for [ContactsContract.RawContacts]
     * @param folderId Id of folder of the item
     */
    private fun getDataMapping(folderId: FolderId) = when (folderId) {
        FolderId.COMPANIES -> this.companyDataMapping
        FolderId.CONTACTS -> this.contactDataMapping
        FolderId.LEADS -> this.leadDataMapping
        FolderId.USERS -> this.userDataMapping
        else -> throw UnsupportedOperationException()
    }

    /**
     * Creates operations fill the data in raw contact on given id.
     *
     * @param dataMapping Object describing structure of  [ContactsContract.RawContacts] of the item
     * @param cursor Item detail projection cursor
     * @param rawContactId Raw contact id
     */
    private fun createOpsForExistingContact(dataMapping: DataMapping, cursor: Cursor, rawContactId: Long): ArrayList<ContentProviderOperation> {
        // Reads identifications of every data row already under this raw contact, so the rebuild
        // can update kept rows and delete rows no longer mapped.
        val dataRowsCursor = context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                DataRowIdentification.readingProjection,
                ContactsContract.RawContacts.Entity.RAW_CONTACT_ID + " = ?",
                arrayOf(rawContactId.toString()),
                null)!!
        val existingData = dataRowsCursor.use {
            // Sized to the cursor count; duplicates from the provider collapse in the set.
            val set = HashSet<DataRowIdentification>(it.count)
            while (it.moveToNext()) {
                set.add(DataRowIdentification.read(it))
            }
            set
        }
        return createDataOps(dataMapping, cursor, existingData, rawContactId)
    }

    /**
     * Creates operations creating a new [ContactsContract.RawContacts] item with given data.
     * Returns null if the data mapping considers the item empty.
     *
     * @param dataMapping Object describing structure of  [ContactsContract.RawContacts] of the new item
     * @param cursor Item detail projection cursor
     */
    private fun createOpsForNewContact(dataMapping: DataMapping, cursor: Cursor): ArrayList<ContentProviderOperation>? {
        // An empty item yields null and no operations, so no raw contact is inserted.
        if (dataMapping.isEmpty(cursor)) {
            return null
        }
        val insertOp = ContentProviderOperation.newInsert(ContactsSyncAdapter.rawContactsContentUri)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT)
                .withValue(ContactsContract.RawContacts.SOURCE_ID, CursorHelper.getGuid(cursor, ContactsForSyncingProjection.ITEM_GUID_A, ContactsForSyncingProjection.ITEM_GUID_B).toString())
                .withValue(folderIdColumn, dataMapping.folderId.getName())
                .build()

        // Data rows for a new contact are keyed to operation index 0, which is why the raw-contact
        // insert is put at position 0 afterwards; inserting it anywhere else breaks that
        // back-reference.
        val ops = createDataOps(dataMapping, cursor, emptySet(), null)
        ops.add(0, insertOp)
        return ops
    }

    /**
     * Creates operations for data rows with given raw contact as parent
     *
     * @param dataMapping Class describing existing raw contact structure - types and structure of data
     * @param cursor Cursor from item detail projection
     * @param existingData Set of [DataRowIdentification] describing raw contact state
     * @param existingRawContactId Raw contact id in provider warning: WILL BE NULL for insert of new contact
     * @return operations for data rows
     */
    private fun createDataOps(dataMapping: DataMapping, cursor: Cursor, existingData: Set<DataRowIdentification>, existingRawContactId: Long?): ArrayList<ContentProviderOperation> {
        val ops = ArrayList<ContentProviderOperation>()
        // Starts with every existing row; each mapped datum takes its row out, and what remains is
        // deleted.
        val dataRowsToRemove = HashSet(existingData)

        for (datum in dataMapping.data) {
            // New contact: rows refer back to the insert; existing row: update in place; otherwise
            // insert under the known raw contact id.
            val key = when {
                existingRawContactId == null -> NewDataRowForNewContactKeySpecification(0)
                existingData.contains(datum.identification) -> ExistingDataRowKeySpecification(existingRawContactId)
                else -> NewDataRowForExistingContactKeySpecification(existingRawContactId)
            }

            val builder = datum.createOperationBuilder(key, cursor, context)
            // A datum may return no builder, for instance when it has nothing to write; its
            // existing row is still kept off the removal list.
            if (builder != null) {
                ops.add(builder.build())
            }

            dataRowsToRemove.remove(datum.identification)
        }

        // Removal only applies to existing contacts; a new contact has nothing to remove.
        if (!dataRowsToRemove.isEmpty() && existingRawContactId != null) {
            val removeKey = ExistingDataRowKeySpecification(existingRawContactId)
            for (identification in dataRowsToRemove) {
                // A null builder skips deletion of that row.
                val removeOperation = removeKey.startBuilder(identification, false)
                if (removeOperation != null) {
                    ops.add(removeOperation.build())
                }
            }
        }
        return ops
    }

    companion object {
        /**
         * Column on RawContacts that stores the folder name of the synced item.
         */
        val folderIdColumn = ContactsContract.RawContacts.SYNC1
    }
}

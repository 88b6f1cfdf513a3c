/*
 * Keeps the device's system contacts in step with the app's contacts, companies, leads and users.
 * Items waiting to be synced are recorded in a queue table through the app's content provider. A
 * sync request then runs onPerformSync, which first recomputes each module's enabled preference
 * from server, license and permission checks. For each enabled module it deletes the items queued
 * for deletion, then creates or updates RawContacts in chunks and writes the new RawContact ids
 * back into the module's SyncedRawContactId column. For each disabled module it removes that
 * module's RawContacts, mappings and queue rows.
 */
package com.belvivo.mobile.androidapp.synccontacts

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.SyncResult
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract

import androidx.core.app.ActivityCompat

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.datatypes.ItemGuid
import com.belvivo.common.framework.helpers.VersionHelper
import com.belvivo.core.data.ContactsSyncGlobalSettingValue
import com.belvivo.core.data.FolderId
import com.belvivo.core.license.Functionality
import com.belvivo.core.license.LicenseManager
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.account.AccountService
import com.belvivo.mobile.androidapp.data.db.StructureContract
import com.belvivo.mobile.androidapp.data.projections.CompaniesForSyncingWithContactsProjection
import com.belvivo.mobile.androidapp.data.projections.ContactsForSyncingProjection
import com.belvivo.mobile.androidapp.data.projections.ContactsForSyncingQueueProjection
import com.belvivo.mobile.androidapp.data.projections.LeadsForSyncingWithContactsProjection
import com.belvivo.mobile.androidapp.data.projections.UsersForSyncingWithContactsProjection
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider
import com.belvivo.mobile.androidapp.logging.Log
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper
import com.belvivo.mobile.common.framework.helpers.CursorHelper
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper

/**
 * Sync adapter whose work is driven by the queue and the per-module preferences; the companion
 * holds the entry points the rest of the app calls without an adapter instance.
 */
class ContactsSyncAdapter(context: Context, autoInitialize: Boolean)
    : AbstractThreadedSyncAdapter(context, autoInitialize)
{
    companion object {

        /**
         * Every module this adapter handles, in processing order; each per-folder when in the
         * companion covers exactly these four and throws for any other folder.
         */
        val folders = listOf(FolderId.CONTACTS, FolderId.COMPANIES, FolderId.LEADS, FolderId.USERS)

        /**
         * Asks the sync framework to run this adapter for the contacts authority right away;
         * nothing runs here, the work happens later in onPerformSync.
         */
        fun syncImmediately(context: Context) {
            val settingsBundle = Bundle()
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true) // aby to bylo třeba i při zakázaném auto-syncování

            val accService = AccountService(context)
            // Without a current account there is nothing to sync under, so the request is silently
            // skipped.
            val account = accService.getCurrentAccount() ?: return
            ContentResolver.requestSync(account, ContactsContract.AUTHORITY, settingsBundle)
        }


        /**
         * Pokud Contacts sync pro daný modul není zapnuta, tato metoda nic nedělá
         */
        fun enqueueItemForSyncing(itemGuid: ItemGuid, context: Context) = enqueueItemsForSyncing(listOf(itemGuid.guid), itemGuid.folderId, context)


        /**
         * Pokud Contacts sync pro daný modul není zapnuta, tato metoda nic nedělá
         */
        fun enqueueItemsForSyncing(itemGuids: Iterable<Guid>, folderId: FolderId, context: Context) {
            // The check reads only the local preference, so the preference must already reflect
            // the server and license state, as set by setPreferenceAccordingToServer.
            if (!isSyncEnabled(folderId, context))
                return

            val cvList = ArrayList<ContentValues>()
            for (itemGuid in itemGuids) {
                val cv = ContentValues(3)
                // A Guid is stored as two columns, ItemGUID_A and ItemGUID_B, the same split later
                // read back by loadFromQueue through columns 1 and 2.
                ContentValuesHelper.putGuid(cv, "ItemGUID_A", "ItemGUID_B", itemGuid)
                cv.put("FolderId", folderId.id)
                cvList.add(cv)
            }

            // An empty input leaves the queue untouched and also skips the sync request.
            if (cvList.isEmpty())
                return

            // All rows go in one bulk insert; the sync is requested only after the rows exist, so
            // the run can find them.
            context.contentResolver.bulkInsert(StructureContract.ContactsForSyncingQueueEntry.CONTENT_URI, cvList.toTypedArray())

            syncImmediately(context)
        }

        /**
         * Adds all items of the module into ContactsForSyncingQueue via a call to the content provider.
         * Pokud Contacts sync pro daný modul není zapnuta, tato metoda nic nedělá
         */
        fun enqueueAllItemsForSyncing(folderId: FolderId, context: Context) {
            if (!isSyncEnabled(folderId, context))
                return

            // Filling the queue is left to the provider through this call; the folder id is passed
            // as a string argument, and no sync is requested here.
            context.contentResolver.call(StructureContract.BASE_CONTENT_URI, "sacfs", folderId.id.toString(), null)
        }

        /**
         * Returns the latest value set in the settings for the given module.
         */
        fun isSyncEnabled(folderId: FolderId, context: Context): Boolean {
            // Defaults to false, so a module counts as disabled until a preference has been
            // written for it.
            return PreferencesHelper.getBool(context, getPreferenceEnablingKey(folderId), false)
        }

        /** Returns <true> if the app has both WRITE_CONTACTS and READ_CONTACTS permissions granted */
        fun isPermittedToContacts(context: Context): Boolean {
            // Both permissions are needed because the adapter reads system RawContacts (lookups,
            // counts) and also writes them (inserts, updates, deletes).
            val readPermStatus = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS)
            val writePermStatus = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_CONTACTS)
            return readPermStatus == PackageManager.PERMISSION_GRANTED && writePermStatus == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Evaluates all conditions for the individual modules and allows (or not allows) their sync depending on them.
         * Conditions are: "Contacts sync is supported by the server" + "Contacts sync is not restricted by the license" + "Module is not restricted by the license" + "User has READ and EXPORT permissions for the module".
         */
        fun setPreferenceAccordingToServer(context: Context, syncIfChangePreference: Boolean) {
            // The checks run in a fixed order and the first one that fails decides the result as
            // DISABLED_FOR_ALL; only when all pass does the server's global setting decide.
            val licenseManager = LicenseManager(context)
            val permProvider = PermissionsProvider(context)
            val syncingSupportedOnServer = VersionHelper.isFeatureSupported(context, "5.3.0.214")
            val contactsSyncRestricted = licenseManager.isFunctionalityRestricted(Functionality.CONTACTS_INTEGRATION_ON_ANDROID)

            // The server and license checks are computed once above and reused for every folder;
            // only the module restriction and read/export permissions depend on folderId.
            setPreferenceForAllModules(context, syncIfChangePreference) { folderId, ctx -> when {
                !syncingSupportedOnServer -> ContactsSyncGlobalSettingValue.DISABLED_FOR_ALL
                contactsSyncRestricted -> ContactsSyncGlobalSettingValue.DISABLED_FOR_ALL
                licenseManager.isModuleRestricted(folderId) || !permProvider.canRead(folderId) -> ContactsSyncGlobalSettingValue.DISABLED_FOR_ALL
                !permProvider.canExport(folderId) -> ContactsSyncGlobalSettingValue.DISABLED_FOR_ALL
                else -> getGlobalSettingEnablingValue(folderId, ctx)
            }}
        }

        /**
         * Only transitions are written: a module already in the wanted state is left alone. At
         * most one sync request is made, after all folders are processed.
         */
        private fun setPreferenceForAllModules(context: Context, syncIfChangePreference: Boolean, preferenceDeterminator: (FolderId, Context) -> ContactsSyncGlobalSettingValue) {
            var syncImmediately = false

            for (folderId in folders) {
                val determinerResult = preferenceDeterminator(folderId, context)
                val currentSettingValue = isSyncEnabled(folderId, context)

                // Example: preference currently false and result ENABLED_FOR_ALL gives preference
                // true, every item of the module queued, and a later sync if
                // syncIfChangePreference is set. Preference false and result DISABLED_FOR_ALL
                // changes nothing.
                when (determinerResult) {
                    ContactsSyncGlobalSettingValue.ENABLED_FOR_ALL -> {
                        if (!currentSettingValue) { // pokud je sync zakázaný - chce to povolit
                            PreferencesHelper.setBool(context, getPreferenceEnablingKey(folderId), true, true)
                            // Runs after setBool because enqueueAllItemsForSyncing checks
                            // isSyncEnabled and would do nothing while the preference is still
                            // false.
                            enqueueAllItemsForSyncing(folderId, context)

                            if (syncIfChangePreference)
                                syncImmediately = true
                        }
                    }

                    // Disabling only flips the preference; removing the module's contacts happens
                    // in the next onPerformSync, in its disabled branch.
                    ContactsSyncGlobalSettingValue.DISABLED_FOR_ALL -> {
                        if (currentSettingValue) { // pokud je sync povolený - chce to zakázat
                            PreferencesHelper.setBool(context, getPreferenceEnablingKey(folderId), false, true)

                            if (syncIfChangePreference)
                                syncImmediately = true
                        }
                    }

                    // USER leaves the local preference as the user set it, so this pass neither
                    // enables nor disables the module.
                    ContactsSyncGlobalSettingValue.USER -> {}
                }
            }

            if (syncImmediately)
                syncImmediately(context)
        }

        /**
         * Marks the URI with CALLER_IS_SYNCADAPTER so the contacts provider treats the changes as
         * coming from a sync adapter; for deletes this removes rows outright instead of only
         * flagging them as deleted.
         */
        private fun addAdapterParam(uri: Uri): Uri = uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()

        /**
         * Returns the value set in global settings for the given module.
         */
        fun getGlobalSettingEnablingValue(folderId: FolderId, context: Context): ContactsSyncGlobalSettingValue {
            return GlobalSettingsProvider(context).getContactsSyncGlobalSettingValue(folderId)
        }

        /**
         * Returns a string resource id, not the key itself; PreferencesHelper is given the id.
         */
        fun getPreferenceEnablingKey(folderId: FolderId): Int {
            return when (folderId) {
                FolderId.COMPANIES -> R.string.pref_contacts_sync_with_companies_enabled_key
                FolderId.CONTACTS -> R.string.pref_contacts_sync_with_contacts_enabled_key
                FolderId.LEADS -> R.string.pref_contacts_sync_with_leads_enabled_key
                FolderId.USERS -> R.string.pref_contacts_sync_with_users_enabled_key
                else -> throw UnsupportedOperationException("Unsupported folder $folderId.")
            }
        }

        /**
         * Each module has a view made for this sync, queried by queryForSyncing; its columns must
         * match the projection chosen in getQueryingProjection.
         */
        private fun getQueryingUri(folderId: FolderId): Uri {
            return when(folderId) {
                FolderId.COMPANIES -> StructureContract.CompanyEntry.FOR_SYNCING_WITH_CONTACTS_CONTENT_URI
                FolderId.CONTACTS -> StructureContract.ContactEntry.FOR_SYNCING_WITH_CONTACTS_CONTENT_URI
                FolderId.LEADS -> StructureContract.LeadEntry.FOR_SYNCING_WITH_CONTACTS_CONTENT_URI
                FolderId.USERS -> StructureContract.UserEntry.FOR_SYNCING_WITH_CONTACTS_CONTENT_URI
                else -> throw UnsupportedOperationException()
            }
        }

        private fun getQueryingProjection(folderId: FolderId): Array<String> {
            return when(folderId) {
                FolderId.COMPANIES -> CompaniesForSyncingWithContactsProjection.PROJECTION
                FolderId.CONTACTS -> ContactsForSyncingProjection.PROJECTION
                FolderId.LEADS -> LeadsForSyncingWithContactsProjection.PROJECTION
                FolderId.USERS -> UsersForSyncingWithContactsProjection.PROJECTION
                else -> throw UnsupportedOperationException()
            }
        }

        /**
         * Uses one of the projections related to this sync adapter (CompaniesForSyncingWithContacts, ContactsForSyncing, LeadsForSyncingWithContacts, UsersForSyncingWithContacts).
         * Returns pair ItemGuid-RawContactId retrieved from the cursor
         */
        private fun getRawContactIdAndItemGuidFromQueryingProjection(folderId: FolderId, cursor: Cursor): Pair<Guid, Long?> {
            val indexItemGuidA: Int
            val indexItemGuidB: Int
            val indexSyncedRawContactId: Int

            when (folderId) {
                FolderId.COMPANIES -> {
                    indexItemGuidA = CompaniesForSyncingWithContactsProjection.ITEM_GUID_A
                    indexItemGuidB = CompaniesForSyncingWithContactsProjection.ITEM_GUID_B
                    indexSyncedRawContactId = CompaniesForSyncingWithContactsProjection.SYNCED_RAW_CONTACT_ID
                }
                FolderId.CONTACTS -> {
                    indexItemGuidA = ContactsForSyncingProjection.ITEM_GUID_A
                    indexItemGuidB = ContactsForSyncingProjection.ITEM_GUID_B
                    indexSyncedRawContactId = ContactsForSyncingProjection.SYNCED_RAW_CONTACT_ID
                }
                FolderId.LEADS -> {
                    indexItemGuidA = LeadsForSyncingWithContactsProjection.ITEM_GUID_A
                    indexItemGuidB = LeadsForSyncingWithContactsProjection.ITEM_GUID_B
                    indexSyncedRawContactId = LeadsForSyncingWithContactsProjection.SYNCED_RAW_CONTACT_ID
                }
                FolderId.USERS -> {
                    indexItemGuidA = UsersForSyncingWithContactsProjection.ITEM_GUID_A
                    indexItemGuidB = UsersForSyncingWithContactsProjection.ITEM_GUID_B
                    indexSyncedRawContactId = UsersForSyncingWithContactsProjection.SYNCED_RAW_CONTACT_ID
                }
                else -> throw UnsupportedOperationException()
            }

            // A row without an item Guid throws and fails the whole run; a NULL SyncedRawContactId
            // becomes null, which means no mapping is stored yet.
            val itemGuid = CursorHelper.getGuid(cursor, indexItemGuidA, indexItemGuidB) ?: throw NullPointerException("ItemGuid")
            val rawContactId = if (!cursor.isNull(indexSyncedRawContactId)) cursor.getLong(indexSyncedRawContactId) else null
            return Pair(itemGuid, rawContactId)
        }

        /**
         * Gets parameters for updating mapping via ContentResolver.update().
         * @return Pair of:
         *   String: the RawContactId column name,
         *   Uri: Mapping view URI
         */
        private fun getMappingColumnAndUri(folderId: FolderId): Pair<String, Uri> {
            // Mappings are written to the module's main table URI, and the column is always
            // SyncedRawContactId, whatever the module.
            val uri = when(folderId) {
                FolderId.COMPANIES -> StructureContract.CompanyEntry.CONTENT_URI
                FolderId.CONTACTS -> StructureContract.ContactEntry.CONTENT_URI
                FolderId.LEADS -> StructureContract.LeadEntry.CONTENT_URI
                FolderId.USERS -> StructureContract.UserEntry.CONTENT_URI
                else -> throw UnsupportedOperationException()
            }

            return Pair("SyncedRawContactId", uri)
        }

        /**
         * Computed once; every delete this adapter makes goes through these marked URIs.
         */
        internal val rawContactsContentUri = addAdapterParam(ContactsContract.RawContacts.CONTENT_URI)
        internal val dataContentUri = addAdapterParam(ContactsContract.Data.CONTENT_URI)
    }

    /**
     * Set again at the start of each onPerformSync, before any method that uses it runs.
     */
    private lateinit var opsFiller: OpsFiller
    /**
     * Every system contacts query here filters on this account type only, not on the account name.
     */
    private val accountType = context.getString(R.string.sync_account_type)


    /**
     * The framework calls this on a background thread; the arguments other than account are not
     * used.
     */
    override fun onPerformSync(account: Account?, extras: Bundle?, authority: String?, provider: ContentProviderClient?, syncResult: SyncResult?) {
        if (account == null)
            return

        try {
            // Passing false prevents a nested sync request; this run already acts on the updated
            // preferences.
            setPreferenceAccordingToServer(context, false)
            // Built per run so the operations are created for the account being synced.
            opsFiller = OpsFiller(accountType, account.name, context)

            var anySyncEnabled = false

            for (folderId in folders) {
                val progressNotificator = ContactsSyncProgressNotificator(context, folderId)

                // Deletions run before syncs, so a queued deletion is handled before any queued
                // update in the same run.
                if (isSyncEnabled(folderId, context)) {
                    anySyncEnabled = true

                    deleteScheduledContacts(folderId, progressNotificator)
                    syncScheduledContacts(folderId, progressNotificator)

                } else { // sync pro modul je zakázaný
                    // Order matters: RawContacts go first, then the mapping columns are cleared,
                    // then the pending queue rows are dropped, so a later enable starts clean.
                    deleteAllContacts(folderId, progressNotificator)
                    clearAllMappings(folderId)
                    removeAllItemsFromQueue(folderId)
                }

                progressNotificator.cancel()
            }

            // When every module is disabled, every RawContact of this account type is removed,
            // including any whose folder column matches none of the four modules.
            if (!anySyncEnabled) {
                val progressNotificator = ContactsSyncProgressNotificator(context, FolderId.CONTACTS)
                deleteAllContacts(null, progressNotificator)
                progressNotificator.cancel()
            }
        } catch (ex: Throwable) {
            // Any failure stops the rest of the run; queue rows not yet removed stay in place for
            // the next run.
            Log.e("Contacts syncing failed.", ex)
            // The error is recorded in the sync result after logging so the sync framework still sees the run fail.
            syncResult?.databaseError = true
        }
    }

    /**
     * Syncs items scheduled in ContactsForSyncingQueue
     */
    private fun syncScheduledContacts(folderId: FolderId, progressNotificator: ContactsSyncProgressNotificator) {
        // The two lists are parallel: element i of the first is the queue rowid for the Guid at
        // element i of the second.
        val (handledContactIds, contactItemIdsWrappers) = loadFromQueue(StructureContract.ContactsForSyncingQueueEntry.CONTENT_URI, folderId)
        // Example: 65 queued items give chunks of 30, 30 and 5; each chunk is one view query and
        // one mapping pass.
        val syncChunkSize = 30

        val handled = handledContactIds.chunked(syncChunkSize)
        val ids = contactItemIdsWrappers.chunked(syncChunkSize)

        // Both lists have the same length and the same chunk size, so the chunks pair up one to
        // one.
        if (handled.size != ids.size)
            throw UnsupportedOperationException("Wrong chunk sizes.")

        if (ids.isEmpty())
            return

        // Records that something has been sent to system contacts; checkSystemContactsEmpty clears
        // it once none remain.
        if (isPermittedToContacts(context)) {
            PreferencesHelper.setBool(context, R.string.pref_contacts_sync_anything_transmitted_key, true, true)
        }

        var itemsToSyncCount = 0
        for (chunk in ids)
            itemsToSyncCount += chunk.size
        
        var itemsSynced = 0
        progressNotificator.notifyAboutProgress(false, itemsSynced, itemsToSyncCount)

        // Queue rows are removed only after their chunk has synced, so a failure leaves that chunk
        // and later ones queued for the next run.
        for (i in handled.indices) {
            val itemsIdsHandledInChunk = handled[i]
            val itemsIdsChunk = ids[i]

            syncContacts(itemsIdsChunk, folderId)
            removeItemsFromQueue(itemsIdsHandledInChunk)

            itemsSynced += itemsIdsChunk.size
            progressNotificator.notifyAboutProgress(false, itemsSynced, itemsToSyncCount)
        }

        progressNotificator.cancel()
    }

    private fun deleteScheduledContacts(folderId: FolderId, progressNotificator: ContactsSyncProgressNotificator) {
        val (handledContactIds, contactItemIdsWrappers) = loadFromQueue(StructureContract.ContactsForSyncingQueueEntry.FOR_DELETION_CONTENT_URI, folderId)

        // The two lists come from the same cursor rows and so always have the same length.
        if (contactItemIdsWrappers.size != handledContactIds.size)
            throw UnsupportedOperationException()

        // Example: 20 queued deletions give chunks of 16 and 4; progress is reported after every
        // single delete, and queue rows are removed per chunk.
        val deleteChunkSize = 16
        val contactsToDeleteToHandledContactsMap = contactItemIdsWrappers.zip(handledContactIds)

        val allContactsCount = contactsToDeleteToHandledContactsMap.size
        var deletedContacts = 0
        progressNotificator.notifyAboutProgress(true, deletedContacts, allContactsCount)

        for (contactsToDeleteToHandledContactsChunk in contactsToDeleteToHandledContactsMap.chunked(deleteChunkSize)) {
            val handledContactsChunk = contactsToDeleteToHandledContactsChunk.map { kv -> kv.second }
            val contactIdsToSync = contactsToDeleteToHandledContactsChunk.map { kv -> kv.first }

            for (itemGuid in contactIdsToSync) {
                deleteContact(ItemGuid(itemGuid, folderId))
                deletedContacts++
                progressNotificator.notifyAboutProgress(true, deletedContacts, allContactsCount)
            }

            // Runs after the chunk's deletes, so a throw keeps that chunk's queue rows for a
            // retry; deleting a contact that no longer exists is a no-op in deleteContact.
            removeItemsFromQueue(handledContactsChunk)
        }

        progressNotificator.cancel()
    }

    private fun syncContacts(itemGuids: List<Guid>, folderId: FolderId) {
        if (itemGuids.isEmpty())
            return

        // The lambda runs while the cursor is open and returns only the mappings that have to be
        // written back: RawContacts that were found or newly created.
        val newMappings = queryForSyncing(itemGuids, folderId) { cursor ->
            val resultsToStore = ArrayList<Pair<Guid, Long>>()
            while (cursor.moveToNext()) {
                // var lets the fallback lookup below replace a null rawContactId.
                var (itemGuid, rawContactId) = getRawContactIdAndItemGuidFromQueryingProjection(folderId, cursor)

                if (rawContactId == null) { // není Synced_RawContactId vyplněno ve View
                    // fall back to a RawContact already present in system contacts
                    rawContactId = findRawContactIdByItemGuid(ItemGuid(itemGuid, folderId))
                    if (rawContactId != null)
                        resultsToStore.add(Pair(itemGuid, rawContactId))
                }

                // Still null means no RawContact exists yet, so one is created;
                // createOpsForNewItem may return null, and then the item is skipped with no
                // mapping.
                if (rawContactId == null) {
                    val rawContactOps = opsFiller.createOpsForNewItem(folderId, cursor)
                    if (rawContactOps != null) {
                        val result = context.contentResolver.applyBatch(ContactsContract.AUTHORITY, rawContactOps)
                        // The new RawContact id is parsed from the URI of the batch's first
                        // result.
                        val newRawContactId = ContentUris.parseId(result[0].uri!!)
                        resultsToStore.add(Pair(itemGuid, newRawContactId))
                    }
                } else { // Contact už je ve shadow contactech
                    // The RawContact already exists, so it is updated in place and its mapping is
                    // left unchanged.
                    val updateOps = opsFiller.createOpsForExistingItem(folderId, cursor, rawContactId)
                    context.contentResolver.applyBatch(ContactsContract.AUTHORITY, updateOps)
                }
            }

            resultsToStore
        }

        // aktualizace vazby
        val (guidRawContactIdColumn, uri) = getMappingColumnAndUri(folderId)
        // Storing the id lets the next sync of this item read it from the view and skip the lookup
        // by SOURCE_ID.
        for ((itemGuid, rawContactId) in newMappings) {
            val contentValues = ContentValues(1)
            contentValues.put(guidRawContactIdColumn, rawContactId)

            // Rows are matched by the two long halves of the Guid, the same key used by
            // queryForSyncing.
            context.contentResolver.update(uri, contentValues, "ItemGUIDLongA = ? AND ItemGUIDLongB = ?", arrayOf(itemGuid.longA.toString(), itemGuid.longB.toString()))
        }
    }

    /** Queries the module's items with the given Guids and hands the cursor over to <dataAction>. */
    private fun queryForSyncing(itemGuids: List<Guid>, folderId: FolderId, dataAction: (Cursor) -> ArrayList<Pair<Guid, Long>>): ArrayList<Pair<Guid, Long>> {
        // načtení položek (dohledání pro uvedené kontakty)
        val (selection, selectionArgs) = if (itemGuids.isEmpty())
            // An always-false selection returns an empty cursor; syncContacts returns before
            // reaching this case.
            Pair("1 = 0", emptyArray<String>())
        else {
            // Two arguments per Guid, in the order of the placeholders: longA then longB.
            val selectionArgs = itemGuids
                .fold (ArrayList<String>(itemGuids.size * 2)) { acc, entry ->
                    acc.add(entry.longA.toString())
                    acc.add(entry.longB.toString())
                    acc
                }
                .toTypedArray()

            // Example: three Guids give "(A = ? AND B = ?) OR (A = ? AND B = ?) OR (A = ? AND B =
            // ?)" with six arguments; a chunk of 30 gives 60.
            val selection = if (itemGuids.size == 1) {
                "ItemGUIDLongA = ? AND ItemGUIDLongB = ?"
            } else {
                "(ItemGUIDLongA = ? AND ItemGUIDLongB = ?)" + " OR (ItemGUIDLongA = ? AND ItemGUIDLongB = ?)".repeat(itemGuids.size - 1)
            }

            Pair(selection, selectionArgs)
        }

        // A null cursor makes !! throw; otherwise the cursor is closed once dataAction returns.
        return context.contentResolver
            .query(getQueryingUri(folderId), getQueryingProjection(folderId), selection, selectionArgs, null)
            ?.use(dataAction)!!
    }

    /** Deletes RawContact and all data for the given item. Items of this instance of sync adapter are searched. */
    private fun deleteContact(itemGuid: ItemGuid) {
        // An item with no RawContact of this account type and folder has nothing to delete.
        val rawContactId = findRawContactIdByItemGuid(itemGuid) ?: return

        // The data rows are deleted before their RawContact, both in one batch.
        val ops = ArrayList<ContentProviderOperation>(2)
        ops.add(
            ContentProviderOperation.newDelete(dataContentUri)
                .withSelection("${ContactsContract.Data.RAW_CONTACT_ID} = ?", arrayOf(rawContactId.toString()))
                .build())
        ops.add(
            ContentProviderOperation.newDelete(rawContactsContentUri)
                .withSelection("${ContactsContract.RawContacts._ID} = ?", arrayOf(rawContactId.toString()))
                .build())

        context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
    }

    /** Deletes RawContact and all data for all items in the module. Items of this instance of sync adapter are searched. */
    private fun deleteAllContacts(folderId: FolderId?, progressNotificator: ContactsSyncProgressNotificator) {
        // Two operations per RawContact and an even chunk size keep each data/RawContact pair in
        // the same batch; 30 operations delete 15 contacts.
        val deleteChunkSize = 30
        // IFNULL counts RawContacts whose folder column is NULL as CONTACTS, so with folderId
        // CONTACTS they are deleted too. A null folderId matches every RawContact of the account
        // type.
        val (selection, args) = if (folderId != null)
            Pair("${ContactsContract.RawContacts.ACCOUNT_TYPE} = ? AND IFNULL(${OpsFiller.folderIdColumn}, '${FolderId.CONTACTS.getName()}') = ?", arrayOf(accountType, folderId.getName()))
        else
            Pair("${ContactsContract.RawContacts.ACCOUNT_TYPE} = ?", arrayOf(accountType))

        // All delete operations are built first and then applied in batches; a null cursor makes
        // !! throw.
        val ops = context.contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, arrayOf(ContactsContract.RawContacts._ID), selection, args, null)
            ?.use { cursor ->
                val rawContactsToDeleteIds = ArrayList<ContentProviderOperation>(cursor.count * 2)

                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    rawContactsToDeleteIds.add(
                        ContentProviderOperation.newDelete(dataContentUri)
                            .withSelection("${ContactsContract.Data.RAW_CONTACT_ID} = ?", arrayOf(id.toString()))
                            .build())
                    rawContactsToDeleteIds.add(
                        ContentProviderOperation.newDelete(rawContactsContentUri)
                            .withSelection("${ContactsContract.RawContacts._ID} = ?", arrayOf(id.toString()))
                            .build())
                }

                rawContactsToDeleteIds
            }!!

        if (ops.isNotEmpty()) {
            // Halved because each RawContact produces two operations. Example: 40 RawContacts give
            // 80 operations in batches of 30, 30 and 20, with progress 15, 30, 40.
            val operationsCount = ops.size / 2
            var operationsPerformed = 0
            Log.d("Deleting all contacts from device. Found $operationsCount items to delete.")

            progressNotificator.notifyAboutProgress(true, operationsPerformed, operationsCount)

            ops.chunked(deleteChunkSize) {
                val opsToPerform = ArrayList(it)
                context.contentResolver.applyBatch(ContactsContract.AUTHORITY, opsToPerform)
                operationsPerformed += opsToPerform.size / 2
                progressNotificator.notifyAboutProgress(true, operationsPerformed, operationsCount)
            }

            progressNotificator.cancel()
            Log.d("Deleting all contacts from device complete.")
        }

        // Without contacts permissions the query below cannot run, so the flag is then left as it
        // is.
        if (isPermittedToContacts(context))
            checkSystemContactsEmpty()
    }

    /**
     * Clears the anything-transmitted flag once no RawContact of this account type is left.
     */
    private fun checkSystemContactsEmpty() {
        val emptySystemContacts = context.contentResolver
            .query(ContactsContract.RawContacts.CONTENT_URI, arrayOf(ContactsContract.RawContacts._ID), "${ContactsContract.RawContacts.ACCOUNT_TYPE} = ?", arrayOf(accountType), null)
            ?.use {
                !it.moveToNext()
            }!!

        // The flag is only ever cleared here, never set.
        if (emptySystemContacts)
            PreferencesHelper.setBool(context, R.string.pref_contacts_sync_anything_transmitted_key, false, true)
    }

    /** Queries system Contacts for RawContacts belonging to given item Guid and this sync adapter account. If found, returns id, otherwise <null> */
    private fun findRawContactIdByItemGuid(itemGuid: ItemGuid): Long? {
        // SOURCE_ID holds the item Guid as a string; IFNULL gives NULL folder values the same
        // CONTACTS default used in deleteAllContacts.
        val (selection, params) = Pair("""
            ${ContactsContract.RawContacts.ACCOUNT_TYPE} = ?
        AND ${ContactsContract.RawContacts.SOURCE_ID} = ?
        AND IFNULL(${OpsFiller.folderIdColumn}, '${FolderId.CONTACTS.getName()}') = ?""", arrayOf(accountType, itemGuid.guid.toString(), itemGuid.folderId.getName()))

        // If several RawContacts match, the first row's id is returned; a null cursor gives null.
        return context.contentResolver
            .query(ContactsContract.RawContacts.CONTENT_URI, arrayOf(ContactsContract.RawContacts._ID), selection, params, null)
            .use { cursor ->
                if (cursor != null && cursor.moveToNext())
                    cursor.getLong(0)
                else
                    null
            }
    }

    /** Queries for RawContactId and ItemGuids from ContactsForSyncingQueue and returns them */
    private fun loadFromQueue(uri: Uri, folderId: FolderId): Pair<List<Int>, List<Guid>> {
        // The folder id is a number put directly into the selection, so no selection arguments are
        // passed; a null cursor makes !! throw.
        val (handledContactIds, contactItemIdsWrappers) = context.contentResolver
            .query(uri, ContactsForSyncingQueueProjection.PROJECTION, "FolderId = ${folderId.id}", null, null)
            ?.use { cursor ->
                val handledContacts = ArrayList<Int>(cursor.count)
                val itemsIdsToSync = ArrayList<Guid>(cursor.count)

                while (cursor.moveToNext()) {
                    // Column 0 is the queue rowid used by removeItemsFromQueue, and columns 1 and
                    // 2 are the two Guid parts.
                    val rowId = cursor.getInt(0)
                    val itemGuid = CursorHelper.getGuid(cursor, 1, 2) ?: throw NullPointerException("itemGuid")
                    handledContacts.add(rowId)
                    itemsIdsToSync.add(itemGuid)
                }

                Pair(handledContacts, itemsIdsToSync)
            }!!

        return Pair(handledContactIds, contactItemIdsWrappers)
    }

    /** Deletes itemIds passed as parameter from ContactsForSyncingQueue */
    private fun removeItemsFromQueue(solvedIds: List<Int>) {
        // An empty list returns early and sends no delete.
        if (solvedIds.isEmpty())
            return

        // Example: 35 ids give deletes of 16, 16 and 3 rows; one id uses "rowid = ?", more use an
        // IN list with one placeholder per id.
        val deleteChunkSize = 16

        solvedIds.chunked(deleteChunkSize) {
            val selectionParams = it.map { it.toString() }.toTypedArray()
            val selection = if (it.size == 1)
                "rowid = ?"
            else
                "rowid IN (?" + ", ?".repeat(it.size - 1) + ")"

            context.contentResolver.delete(StructureContract.ContactsForSyncingQueueEntry.CONTENT_URI, selection, selectionParams)
        }
    }

    /** Deletes queue for one given folder id. */
    private fun removeAllItemsFromQueue(folderId: FolderId) {
        // Drops both pending syncs and pending deletions of the folder, since both are read from
        // this queue by FolderId.
        context.contentResolver.delete(StructureContract.ContactsForSyncingQueueEntry.CONTENT_URI, "FolderId = ?", arrayOf(folderId.id.toString()))
    }

    /** Clears all references to items between mapping and Contacts in given module. */
    private fun clearAllMappings(folderId: FolderId) {
        // Only SyncedRawContactId is set to NULL; the module's items themselves are left in place.
        val (guidColumnName, uri) = getMappingColumnAndUri(folderId)

        val contentValues = ContentValues(1)
        contentValues.putNull(guidColumnName)
        // Limited to rows that still have a mapping, so rows already NULL are not touched.
        context.contentResolver.update(uri, contentValues, "$guidColumnName IS NOT NULL", null)
    }
}

package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.data.db.structure.ItemBaseColumns;

/**
 * Schema contract: each nested entry pairs an SQLite table name and create script with the content
 * URI and MIME types under which a content provider exposes it. Changing a column constant renames
 * the column in the create script too, so existing databases need a migration.
 */
public final class StructureContract {

    public static final class AdditionalFieldEntry extends ItemBaseColumns {
        public static final String TABLE_NAME = "EWD_AdditionalFields";

        public static final Uri CONTENT_URI = StructureContract.getContentUri("additionalfield");
        public final static String CONTENT_TYPE = StructureContract.getContentType("additionalfield");
        public final static String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("additionalfield");

        public static final String COLUMN_FIELD_ID_INT = "FieldID";
        public static final String COLUMN_FOLDER_ID_INT = "FolderID";
        public static final String COLUMN_NAME_TEXT = "Name";
        public static final String COLUMN_TYPE_INT = "Type";

        /**
         * A category GUID is stored as two 64-bit halves in the A and B columns, the same split
         * used for every GUID column in these tables. Both halves are nullable together when no
         * category is set.
         */
        public static final String COLUMN_CATEGORY_EN_A_LONG = "CategoryEnLongA";
        public static final String COLUMN_CATEGORY_EN_B_LONG = "CategoryEnLongB";

        public static final String COLUMN_RANK_INT = "Rank";
        public static final String COLUMN_RELATED_FOLDER_ID_INT = "RelatedFolderID";
        public static final String COLUMN_IS_DATE_TIME_INT = "IsDateTime";
        public static final String COLUMN_NUMERIC_FORMAT_INT = "NumericFormat";

        // The leading columns are the common item columns shared by all item tables.
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", " + COLUMN_FOLDER_ID_INT + " INT NOT NULL" +
                        ", " + COLUMN_FIELD_ID_INT + " INT NOT NULL UNIQUE" +
                        ", " + COLUMN_NAME_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_TYPE_INT + " INT NOT NULL" +
                        ", " + COLUMN_CATEGORY_EN_A_LONG + " LONG NULL" +
                        ", " + COLUMN_CATEGORY_EN_B_LONG + " LONG NULL" +
                        ", " + COLUMN_RANK_INT + " INT NULL" +
                        ", " + COLUMN_RELATED_FOLDER_ID_INT + " INT NULL" +
                        ", " + COLUMN_IS_DATE_TIME_INT + " INT NOT NULL" +
                        ", " + COLUMN_NUMERIC_FORMAT_INT + " INT NOT NULL" +
                        ", PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        /**
         * Appends the GUID to this entry's content URI, giving the single-item URI that matches
         * CONTENT_ITEM_TYPE.
         */
        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }
    }

    /**
     * Queue of contacts waiting to be synced. The table has no primary key or unique constraint,
     * so the same GUID can be queued more than once; readers must tolerate duplicates.
     */
    public static final class ContactsForSyncingQueueEntry {
        public static final String TABLE_NAME = "EWD_ContactsForSyncingQueue";

        public static final Uri CONTENT_URI = getContentUri("contactsforsyncing");
        /**
         * Separate URI under the same base path, letting the provider tell queued deletions apart
         * from queued updates by path alone.
         */
        public static final Uri FOR_DELETION_CONTENT_URI = ContactsForSyncingQueueEntry.CONTENT_URI.buildUpon().appendPath("fordeletion").build();
        public final static String CONTENT_TYPE = getContentType("contactsforsyncing");

        public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUID_A";
        public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUID_B";
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";

        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_FOLDER_ID_INT + " INT NOT NULL" +
                        "  );";
    }

    public static final class FileChangeEntry {
        public static final String TABLE_NAME = "EWD_FileChanges";

        /**
         * Shared lock object for callers that must read and then write this table as one step;
         * every writer that relies on it must synchronize on this same instance.
         */
        public static final Object SYNC_ROOT = new Object();

        public static final Uri CONTENT_URI = getContentUri("filechange");
        public final static String CONTENT_TYPE = getContentType("filechange");
        public final static String CONTENT_ITEM_TYPE = getContentItemType("filechange");

        public static final String COLUMN_CHANGE_ID_INT = "ChangeID";
        public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUID_A";
        public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUID_B";
        public static final String COLUMN_ITEM_CREATED_LONG = "ItemCreated";
        public static final String COLUMN_FILE_NAME_TEXT = "FileName";

        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        COLUMN_CHANGE_ID_INT + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                        ", " + COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ITEM_CREATED_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_FILE_NAME_TEXT + " TEXT NOT NULL" +
                        ", UNIQUE (" + COLUMN_ITEM_GUID_A_LONG + ", " + COLUMN_ITEM_GUID_B_LONG + ") );";
    }

    public static final class ItemChangeEntry {
        public static final String TABLE_NAME = "EWD_ItemChanges";

        /**
         * Guards read-modify-write sequences on the item change table in the same way as the file
         * change lock.
         */
        public static final Object SYNC_ROOT = new Object();

        public static final Uri CONTENT_URI = getContentUri("itemchange");
        public final static String CONTENT_TYPE = getContentType("itemchange");
        public final static String CONTENT_ITEM_TYPE = getContentItemType("itemchange");

        public static final String COLUMN_CHANGE_ID_INT = "ChangeID";
        public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUID_A";
        public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUID_B";
        public static final String COLUMN_ITEM_CREATED_LONG = "ItemCreated";
        public static final String COLUMN_FOLDER_ID_INT = "FolderID";
        public static final String COLUMN_IS_REMOVED_INT = "IsRemoved";
        public static final String COLUMN_IGNORED_MESSAGES_TEXT = "IgnoredMessages";

        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        COLUMN_CHANGE_ID_INT + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" +
                        ", " + COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_FOLDER_ID_INT + " INTEGER NOT NULL" +
                        ", " + COLUMN_IS_REMOVED_INT + " INTEGER NOT NULL" +
                        ", " + COLUMN_ITEM_CREATED_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_IGNORED_MESSAGES_TEXT + " TEXT NULL" +
                        ", UNIQUE (" + COLUMN_ITEM_GUID_A_LONG + ", " + COLUMN_ITEM_GUID_B_LONG + ") );";
    }

    public static final class LocalSettingsEntry {
        /**
         * The table has no key, so it is meant to hold a single settings row; code that reads it
         * takes that row as the current sync state.
         */
        public static final String TABLE_NAME = "EWS_LocalSettings";

        public static final Uri CONTENT_URI = getContentUri("localsetting");
        public final static String CONTENT_TYPE = getContentType("localsetting");
        public final static String CONTENT_ITEM_TYPE = getContentItemType("localsetting");

        /**
         * Compared against item change IDs to decide which changes have already been sent.
         */
        public static final String COLUMN_LAST_SYNCED_CHANGE_ID_INT = "LastSyncedChangeID";
        public static final String COLUMN_LAST_SYNC_TIME_LONG = "LastSyncTime";
        public static final String COLUMN_WIPED_TABLES_INT = "WipedTables";
        public static final String COLUMN_RESYNC_FOLDER_ON_NEW_AF_INT = "ResyncOnNewAf";

        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        COLUMN_LAST_SYNCED_CHANGE_ID_INT + " INTEGER NOT NULL" +
                        ", " + COLUMN_LAST_SYNC_TIME_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_WIPED_TABLES_INT + " INTEGER NOT NULL" +
                        ", " + COLUMN_RESYNC_FOLDER_ON_NEW_AF_INT + " INTEGER NOT NULL" +
                        "  );";
    }

    public static final class LockingChangeEntry {
        public static final String TABLE_NAME = "EWD_LockingChanges";

        public static final Uri CONTENT_URI = getContentUri("lockingchanges");
        public final static String CONTENT_TYPE = getContentType("lockingchanges");

        public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUID_A";
        public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUID_B";
        public static final String COLUMN_FOLDER_ID_INT = "FolderID";
        public static final String COLUMN_TYPE_INT = "Type";

        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_FOLDER_ID_INT + " INTEGER NOT NULL" +
                        ", " + COLUMN_TYPE_INT + " INTEGER NOT NULL" +
                        ", PRIMARY KEY (" + COLUMN_ITEM_GUID_A_LONG + ", " + COLUMN_ITEM_GUID_B_LONG + ") );";
    }
}

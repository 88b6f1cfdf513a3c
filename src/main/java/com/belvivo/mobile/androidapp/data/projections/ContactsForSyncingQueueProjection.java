package com.belvivo.mobile.androidapp.data.projections;

/**
 * Projection for the queue for syncing contacts to device. The order of columns in the
 * projection must match the index constants below!
 */
public final class ContactsForSyncingQueueProjection {

    /**
     * Queue rows are addressed by SQLite rowid, so an entry can be removed after processing.
     */
    public static final int ROW_ID = 0;
    /**
     * The queue names its identifier columns ItemGUID_A and ItemGUID_B, unlike the ItemGUIDLong*
     * names used elsewhere.
     */
    public static final int ITEM_GUID_A = 1;
    public static final int ITEM_GUID_B = 2;

    public static String[] PROJECTION = {
            "rowid",                          /* 0 */
            "ItemGUID_A",                     /* 1 */
            "ItemGUID_B",                     /* 2 */
    };
}

/*
 * Names the three local settings columns (last synced change ID, last sync time and wiped tables)
 * and gives each its position in PROJECTION.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class LocalSettingsProjection {

    public static final String[] PROJECTION = new String[] {
            "LastSyncedChangeID",
            "LastSyncTime",
            "WipedTables"
    };

    public static final int LAST_SYNCED_CHANGE_ID = 0;

    public static final int LAST_SYNC_TIME = 1;

    public static final int WIPED_TABLES = 2;
}

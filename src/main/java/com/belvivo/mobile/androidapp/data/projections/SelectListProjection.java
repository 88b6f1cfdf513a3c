/*
 * Names six columns for a selection list (folder, A/B identifier, FileAs display text and A/B
 * owner), each with a constant giving its position in PROJECTION.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class SelectListProjection {

    public static final String[] PROJECTION = new String[] {
            "FolderId",
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "FileAs",
            "OwnerGUIDLongA",
            "OwnerGUIDLongB"
    };

    public static final int FOLDER_ID = 0;

    public static final int ITEM_GUID_A = 1;

    public static final int ITEM_GUID_B = 2;

    /**
     * FileAs at position 3 is the only text column, standing where the combined list reads Title.
     */
    public static final int FILE_AS = 3;

    public static final int OWNER_GUID_A = 4;

    public static final int OWNER_GUID_B = 5;
}

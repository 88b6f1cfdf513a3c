/*
 * Names nine columns for a selection list and gives each its position in PROJECTION. Each row
 * carries a FolderId, an A/B identifier, a title, HID, customer and contact text, and an A/B
 * owner.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class SelectLeadsAndProjectsListProjection {

    public static final String[] PROJECTION = new String[] {
            "FolderId",
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "Title",
            "HID",
            "Customer",
            "Contact",
            "OwnerGUIDLongA",
            "OwnerGUIDLongB"
    };

    /**
     * FolderId is read from each row at position 0, ahead of the identifier pair at 1 and 2.
     */
    public static final int FOLDER_ID = 0;

    public static final int ITEM_GUID_A = 1;

    public static final int ITEM_GUID_B = 2;

    public static final int TITLE = 3;

    public static final int HID = 4;

    public static final int CUSTOMER = 5;

    public static final int CONTACT = 6;

    /**
     * The owner identifier spans positions 7 and 8, and both halves have to be read.
     */
    public static final int OWNER_GUID_A = 7;

    public static final int OWNER_GUID_B = 8;
}

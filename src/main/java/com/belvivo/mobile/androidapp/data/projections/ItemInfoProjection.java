/*
 * Reads the created and changed values, three FileAs names, and the owner GUID parts of an item.
 * Each index follows the array position.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class ItemInfoProjection {
	
	public static final String[] PROJECTION = {
		"_Items_ItemCreated",
		"_Items_ItemChanged",
		"_Owners_FileAs",
		"_Creators_FileAs",
		"_Modifiers_FileAs",
		"_Items_OwnerGUIDLongA",
		"_Items_OwnerGUIDLongB"
	};
	
	public static final int ITEM_CREATED = 0;
	public static final int ITEM_CHANGED = 1;
	public static final int OWNER_FILE_AS = 2;
	public static final int CREATOR_FILE_AS = 3;
	public static final int MODIFIER_FILE_AS = 4;
	
	/**
	 * The owner GUID pair sits last, at 5 and 6, after the three FileAs names.
	 */
	public static final int OWNER_GUID_A = 5;
	public static final int OWNER_GUID_B = 6;
}

/*
 * Reads the owner GUID parts at 0 and 1 and the item GUID parts at 2 and 3, unlike
 * ItemGuidProjection, where the item pair is at 0 and 1.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class ItemOwnerProjection {

	public static final String[] PROJECTION = {
		"OwnerGUIDLongA",
		"OwnerGUIDLongB",
		"ItemGUIDLongA",
		"ItemGUIDLongB"
	};
	
	public static final int OWNER_GUID_A = 0;
	public static final int OWNER_GUID_B = 1;
	public static final int ITEM_GUID_A = 2;
	public static final int ITEM_GUID_B = 3;
}

/*
 * Selects only the A and B parts of an item GUID, read at indexes 0 and 1.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class ItemGuidProjection {
	public static final String[] PROJECTION = {
		"ItemGUIDLongA",
		"ItemGUIDLongB"
	};
	
	public static final int ITEM_GUID_A = 0;
	public static final int ITEM_GUID_B = 1;
}

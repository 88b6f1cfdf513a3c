/*
 * Selects the A and B item GUID parts and ItemVersion, read at indexes 0 to 2 in array order.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class ItemIdentifierProjection {

	public static final String[] PROJECTION = {
		"ItemGUIDLongA",
		"ItemGUIDLongB",
		"ItemVersion"
	};
	
	public static final int ITEM_GUID_A = 0;
	public static final int ITEM_GUID_B = 1;
	public static final int ITEM_VERSION = 2;
}

/*
 * Selects the folder id, the A and B item GUID parts, Title and Picture. These are read by the
 * indexes 0 to 4 below, which match the trailing comments.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class ItemsByPhoneNumberProjection {

	public static final String[] PROJECTION = {		
		"FolderId",		// 0
		"ItemGUIDLongA",	// 1
		"ItemGUIDLongB",	// 2
		"Title",		// 3
		"Picture"		// 4
	};
	
	// ints for cursor columns
	public static final int FOLDER_ID		= 0;
	public static final int ITEM_GUID_A		= 1;
	public static final int ITEM_GUID_B		= 2;
	public static final int TITLE			= 3;
	public static final int PICTURE			= 4;
}

/*
 * Reads change rows: the change id, the A and B item GUID parts, a removed flag, the folder id and
 * ignored messages, each at the index declared below.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class ItemChangeProjection {

	public static final String[] PROJECTION = {
		"ChangeID",
		"ItemGUID_A",
		"ItemGUID_B",
		"IsRemoved",
		"FolderID",
		"IgnoredMessages"
	};
	
	public static final int CHANGE_ID = 0;
	public static final int ITEM_GUID_A = 1;
	public static final int ITEM_GUID_B = 2;
	public static final int IS_REMOVED = 3;
	public static final int FOLDER_ID = 4;
	public static final int IGNORED_MESSAGES = 5;
}

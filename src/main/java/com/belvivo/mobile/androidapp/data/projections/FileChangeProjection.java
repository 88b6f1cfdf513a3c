/*
 * Names four change-row columns (a change id, the A and B item GUID parts, and a file name), each
 * read at the index declared below.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class FileChangeProjection {

	public static final String[] PROJECTION = {
		"ChangeID",
		"ItemGUID_A",
		"ItemGUID_B",
		"FileName"
	};
	
	public static final int CHANGE_ID = 0;
	public static final int ITEM_GUID_A = 1;
	public static final int ITEM_GUID_B = 2;
	public static final int FILE_NAME = 3;
}

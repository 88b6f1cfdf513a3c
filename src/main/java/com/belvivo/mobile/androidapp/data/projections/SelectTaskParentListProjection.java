/*
 * Lists the fifteen columns a task-parent list query selects and pins each one to its array
 * position. Cursor code reads by these indices, so any change to the array order must be mirrored
 * in the constants.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class SelectTaskParentListProjection {

	public static final String[] PROJECTION = new String[] {
			"FolderId",
			"ItemGUIDLongA",
			"ItemGUIDLongB",
			"Title",
			"HID",
			"Customer",
			"Contact",
			"OwnerGUIDLongA",
			"OwnerGUIDLongB",
			"City",
			"State",
			"Superior",
			"Solver",
			"DueDate",
			"Note",
	};
	
	/** ID ENTITY */
	public static final int FOLDER_ID = 0;
	public static final int ITEM_GUID_A = 1;
	public static final int ITEM_GUID_B = 2;
	
	/** ENTITY */
	public static final int TITLE = 3;
	public static final int HID = 4;
	public static final int CUSTOMER = 5;
	public static final int CONTACT = 6;
	/**
	 * State sits at 10, after City at 9, even though it is grouped with the entity columns here.
	 */
	public static final int STATE = 10;
	
	/** USERS */
	public static final int OWNER_GUID_A = 7;
	public static final int OWNER_GUID_B = 8;
	
	/** ADDRESS */
	public static final int CITY = 9;
	
	/** DETAIL */
	public static final int SUPERIOR = 11;
	public static final int SOLVER = 12;
	public static final int DUE_DATE = 13;
	public static final int NOTE = 14;

}

/*
 * Column set for a task reminder query: the task's GUID halves, its subject and reminder date,
 * then the FileAs column of four joined tables, with constants giving each column's position.
 */
package com.belvivo.mobile.androidapp.data.projections;

import com.belvivo.mobile.androidapp.data.db.StructureContract;

public final class TaskCurrentReminderProjection
{
	public static final String[] PROJECTION = new String[] {
		"ItemGUIDLongA",
		"ItemGUIDLongB",
		"Subject",
		"ReminderDate",
		StructureContract.getJoinedTableColumnName("EWD_Companies", "FileAs"),
		StructureContract.getJoinedTableColumnName("EWD_Contacts", "FileAs"),
		StructureContract.getJoinedTableColumnName("EWD_Leads", "FileAs"),
		StructureContract.getJoinedTableColumnName("EWD_Projects", "FileAs")
	};
	
	public static final int ITEM_GUID_A = 0;
	public static final int ITEM_GUID_B = 1;
	public static final int SUBJECT = 2;
	public static final int REMINDER_DATE = 3;
	/**
	 * Indices 4 to 7 follow the joined-table order in PROJECTION: companies, contacts, leads,
	 * projects.
	 */
	public static final int COMPANY_FILE_AS = 4;
	public static final int CONTACT_FILE_AS = 5;
	public static final int LEAD_FILE_AS = 6;
	public static final int PROJECT_FILE_AS = 7;
}

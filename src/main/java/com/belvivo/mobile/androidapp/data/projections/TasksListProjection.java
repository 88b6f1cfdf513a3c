package com.belvivo.mobile.androidapp.data.projections;

import android.provider.BaseColumns;

import com.belvivo.mobile.androidapp.data.db.StructureContract;

/**
 * Columns for the task list; each constant below is its column's position in PROJECTION.
 */
public final class TasksListProjection {

	/**
	 * _ID comes first because BaseColumns._ID is the row id list adapters on Android look for.
	 */
	public static final String[] PROJECTION = new String[] {
			BaseColumns._ID,
			"ItemGUIDLongA",
			"ItemGUIDLongB",
			"OwnerGUIDLongA",
			"OwnerGUIDLongB",
			"Subject",
			"DueDate",
			"Body",
			StructureContract.getJoinedTableColumnName("EWD_Users", "FileAs"),
			StructureContract.getJoinedTableColumnName("EWD_Companies", "FileAs"),
			StructureContract.getJoinedTableColumnName("EWD_Contacts", "FileAs"),
			StructureContract.getJoinedTableColumnName("EWD_Leads", "FileAs"),
			StructureContract.getJoinedTableColumnName("EWD_Projects", "FileAs"),
			StructureContract.getJoinedTableColumnName("TaskParentTasks", "FileAs"),
			StructureContract.getJoinedTableColumnName("EWF_Flows", "SuccedentEn_A"),
			StructureContract.getJoinedTableColumnName("EWF_Flows", "SuccedentEn_B"),
			"StateEnLongA",
			"StateEnLongB"
	};
	
	/** Shortened id from database */
	public static final int _ID = 0;
	/** Item guid a */
	public static final int ITEM_GUID_A = 1;
	/** Item guid b */
	public static final int ITEM_GUID_B = 2;
	/** Owner's guid a */
	public static final int OWNER_GUID_A = 3;
	/** Owner's guid b */
	public static final int OWNER_GUID_B = 4;
	/** Subject */
	public static final int SUBJECT = 5;
	/** Due date */
	public static final int DUE_DATE = 6;
	/** Note */
	public static final int BODY = 7;
	/** Owner's file as */
	public static final int USER_FILE_AS = 8;
	/** Company file as */
	public static final int COMPANY_FILE_AS = 9;
	/** Contact file as*/
	public static final int CONTACT_FILE_AS = 10;
	/** Lead parent file as*/
	public static final int LEAD_PARENT_FILE_AS = 11;
	/** Project parent file as */
	public static final int PROJECT_PARENT_FILE_AS = 12;
	/** Task parent file as */
	public static final int TASK_PARENT_FILE_AS = 13;
	/** Final flow succedent en a */
	public static final int FINAL_FLOW_SUCCEDENT_EN_A = 14;
	/** Final flow succedent en b */
	public static final int FINAL_FLOW_SUCCEDENT_EN_B = 15;
	/** State en a */
	public static final int STATE_EN_A = 16;
	/** State en b */
	public static final int STATE_EN_B = 17;
	
}

/*
 * Defines the columns read to show one task in full, and the fixed position of each in the result.
 * Most references to other items, users and enum values come as two adjacent columns, LongA then
 * LongB, that are read together as one GUID, the way TaskParentProjection passes such a pair to
 * CursorHelper.getGuid. Cursor reads are positional, so every index must stay equal to its
 * column's position in the array.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class TaskDetailProjection {
	
	/**
	 * Forty-one columns, so valid indices run from 0 to 40; appending a column means adding index
	 * 41.
	 */
	public static final String[] PROJECTION = new String[]{
			"ItemGUIDLongA",
			"ItemGUIDLongB",
			"Subject",
			"Body",
			"StartDate",
			"DueDate",
			"PercentCompleteDecimal",
			"Leads_TaskParentRelLongA",
			"Leads_TaskParentRelLongB",
			"Tasks_TaskParentRelLongA",
			"Tasks_TaskParentRelLongB",
			"Users_TaskDelegatorRelLongA",
			"Users_TaskDelegatorRelLongB",
			"Users_TaskSolverRelLongA",
			"Users_TaskSolverRelLongB",
			"ImportanceEnLongA",
			"ImportanceEnLongB",
			"StateEnLongA",
			"StateEnLongB",
			"Companies_CompanyRelLongA",
			"Companies_CompanyRelLongB",
			"Contacts_ContactRelLongA",
			"Contacts_ContactRelLongB",
			"OwnerGUIDLongA",
			"OwnerGUIDLongB",
			"Projects_TaskParentRelLongA",
			"Projects_TaskParentRelLongB",
			"CreatedByGUIDLongA",
			"CreatedByGUIDLongB",
			"ItemCreated",
			"ModifiedByGUIDLongA",
			"ModifiedByGUIDLongB",
			"ItemChanged",
			"Private",
			"EstimatedWorkHours",
			"ActualWorkHours",
			"CompletedDate",
			"IsReminderSet",
			"ReminderDate",
			"TypeEnLongA",
			"TypeEnLongB"
	};
	
	public static final int ITEM_GUID_A = 0;
	public static final int ITEM_GUID_B = 1;
	public static final int SUBJECT = 2;
	public static final int BODY = 3;
	public static final int START_DATE = 4;
	public static final int DUE_DATE = 5;
	public static final int PERCENT_COMPLETE = 6;
	/**
	 * A task's parent may be a lead (7, 8), another task (9, 10) or a project (25, 26), and each
	 * of these relations has its own pair of columns.
	 */
	public static final int LEADS_TASK_PARENT_GUID_A = 7;
	public static final int LEADS_TASK_PARENT_GUID_B = 8;
	public static final int TASKS_TASK_PARENT_GUID_A = 9;
	public static final int TASKS_TASK_PARENT_GUID_B = 10;
	public static final int USERS_TASK_DELEGATOR_GUID_A = 11;
	public static final int USERS_TASK_DELEGATOR_GUID_B = 12;
	public static final int USERS_TASK_SOLVER_GUID_A = 13;
	public static final int USERS_TASK_SOLVER_GUID_B = 14;
	public static final int IMPORTANCE_EN_GUID_A = 15;
	public static final int IMPORTANCE_EN_GUID_B = 16;
	/**
	 * Despite the STATUS name, these two indices read the StateEnLongA and StateEnLongB columns.
	 */
	public static final int STATUS_EN_GUID_A = 17;
	public static final int STATUS_EN_GUID_B = 18;
	public static final int COMPANIES_COMPANY_GUID_A = 19;
	public static final int COMPANIES_COMPANY_GUID_B = 20;
	public static final int CONTACTS_CONTACT_GUID_A = 21;
	public static final int CONTACTS_CONTACT_GUID_B = 22;
	public static final int OWNER_GUID_A = 23;
	public static final int OWNER_GUID_B = 24;
	public static final int PROJECTS_TASK_PARENT_REL_A = 25;
	public static final int PROJECTS_TASK_PARENT_REL_B = 26;
	public static final int CREATED_BY_GUID_A = 27;
	public static final int CREATED_BY_GUID_B = 28;
	/**
	 * ITEM_CREATED and ITEM_CHANGED each follow their user GUID pair, at 29 and 32, and are single
	 * columns rather than pairs.
	 */
	public static final int ITEM_CREATED = 29;
	public static final int MODIFIED_BY_GUID_A = 30;
	public static final int MODIFIED_BY_GUID_B = 31;
	public static final int ITEM_CHANGED = 32;
	public static final int PRIVATE = 33;
	public static final int ESTIMATED_WORK_HOURS = 34;
	public static final int ACTUAL_WORK_HOURS = 35;
	public static final int COMPLETED_DATE = 36;
	public static final int IS_REMINDER_SET = 37;
	public static final int REMINDER_DATE = 38;
	public static final int TYPE_EN_A = 39;
	public static final int TYPE_EN_B = 40;
	
}

/*
 * Reads the FieldsLockedByAction and PerformsLockItemAction columns of workflow history rows, at
 * indices 0 and 1.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class WorkflowHistoryWithActionProjection {

	public static final String[] PROJECTION = new String[] {
		"FieldsLockedByAction",
		"PerformsLockItemAction"
	};
	
	public static final int FIELDS_LOCKED_BY_ACTION = 0;
	public static final int PERFORMS_LOCK_ITEM_ACTION = 1;
	
}

/*
 * Minimal column set holding a task's GUID halves and subject, with each column's position in the
 * array.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class TaskSubjectProjection {

	public static final String[] PROJECTION = new String[] {
			"ItemGUIDLongA",
			"ItemGUIDLongB",
			"Subject"
	};
	
	/** Item guid A */
	public static final int ITEM_GUID_A = 0;
	/** Item guid B */
	public static final int ITEM_GUID_B = 1;
	/** Subject */
	public static final int SUBJECT = 2;
	
}

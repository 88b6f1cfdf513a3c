/*
 * Selects System and EventStart at indexes 0 and 1; the trailing comma adds no column.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class JournalEditInfoProjection {

	public static final String[] PROJECTION = { 
		"System",
		"EventStart",
	};
	
	public static final int SYSTEM = 0;
	public static final int EVENT_START = 1;
}

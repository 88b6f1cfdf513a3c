/*
 * Requests the single Value column; the trailing comma adds no element, so VALUE is 0.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class GlobalSettingValueProjection {
	
	public static final String[] PROJECTION = {
		"Value",
	};
	
	public static final int VALUE = 0;

}

/*
 * Requests only FileAs, read at index 0; it has the same shape as FileAsProjection.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class ItemTitleProjection {

	public static final String[] PROJECTION = { "FileAs" };
	public static final int FILE_AS = 0;
}

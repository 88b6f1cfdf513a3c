/*
 * Requests only the FileAs column, which is read back at index 0.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class FileAsProjection {
	public static final String[] PROJECTION = { "FileAs" };
	public static final int FILE_AS = 0;
}

/*
 * Column names and matching cursor indices for reading a field's ID, type and folder ID from a
 * query.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class AdditionalFieldChangeProjection {
    @SuppressWarnings("unused")
    public static final int FIELD_ID = 0;
    public static final int TYPE = 1;
    public static final int FOLDER_ID = 2;

    public static final String[] PROJECTION = {"FieldID", "Type", "FolderID"};
}

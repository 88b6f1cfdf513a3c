/*
 * Two-column projection, FieldID then Type, with the cursor index of each column.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class AdditionalFieldsProjection {
    public static final int FIELD_ID = 0;
    public static final int TYPE = 1;

    public static final String[] PROJECTION = {
            "FieldID",
            "Type"
    };
}

/*
 * Projection for per-folder column rules: folder ID, column name, rule type and mandatory flag,
 * each with its cursor index.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class ColumnPermissionProjection {
    public static final int FOLDER_ID = 0;
    public static final int COLUMN_NAME = 1;
    public static final int RULE_TYPE = 2;
    public static final int MANDATORY = 3;

    public static final String[] PROJECTION = {
            "FolderId",
            "ColumnName",
            "RuleType",
            "Mandatory"
    };
}

/*
 * Lists the seven permission columns read for each folder and gives each its position in
 * PROJECTION. The ViewRule, EditRule and DeleteRule columns are read through VIEW, EDIT and
 * DELETE.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class ModulePermissionProjection {

    public static final String[] PROJECTION = {
            "FolderId",
            "CanCreate",
            "ViewRule",
            "EditRule",
            "DeleteRule",
            "RowsRestriction",
            "CanExport"
    };

    public static final int FOLDER_ID = 0;

    public static final int CAN_CREATE = 1;

    public static final int VIEW = 2;

    public static final int EDIT = 3;

    public static final int DELETE = 4;

    public static final int ROWS_RESTRICTION = 5;

    public static final int CAN_EXPORT = 6;
}

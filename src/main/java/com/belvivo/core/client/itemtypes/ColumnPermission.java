/*
 * Pairs a folder name and column name with a permission rule and a mandatory rule for Gson
 * mapping. It implements ItemType directly, so it carries no item GUID, version or audit fields.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.core.data.ColumnMandatoryType;
import com.belvivo.core.data.ColumnPermissionType;
import com.google.gson.annotations.SerializedName;

public final class ColumnPermission implements ItemType {

    @SerializedName("FolderName")
    public String folderName;

    @SerializedName("ColumnName")
    public String columnName;

    @SerializedName("PermissionRule")
    public ColumnPermissionType permissionRule;

    @SerializedName("MandatoryRule")
    public ColumnMandatoryType mandatoryRule;
}

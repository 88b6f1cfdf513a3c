/*
 * Describes one extra field definition for Gson mapping on top of ItemBase; the SerializedName
 * values, not the Java names, set the JSON keys.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class AdditionalField extends ItemBase {

    @SerializedName("Name")
    public String name;

    @SerializedName("Type")
    public short type;

    @SerializedName("Data_FormatType")
    public String formatType;

    @SerializedName("ObjectTypeFolderName")
    public String objectTypeFolderName;

    @SerializedName("FieldId")
    public int fieldId;

    /**
     * Boxed, so a missing Rank stays null, unlike fieldId and type, which fall back to 0.
     */
    @SerializedName("Rank")
    public Integer rank;

    @SerializedName("CategoryEn")
    public Guid categoryEn;

    @SerializedName("Data_IsDateTime")
    public boolean isDateTime;

    @SerializedName("Data_RelatedFolderName")
    public String relatedFolderName;
}

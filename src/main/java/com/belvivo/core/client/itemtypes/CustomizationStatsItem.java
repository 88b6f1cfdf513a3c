package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

/**
 * Not an ItemType and has no item base, so it carries no GUID or version.
 */
public final class CustomizationStatsItem {

    @SerializedName("Key")
    public String key;

    @SerializedName("FolderName")
    public String folderName;

    @SerializedName("Value")
    public int value;
}

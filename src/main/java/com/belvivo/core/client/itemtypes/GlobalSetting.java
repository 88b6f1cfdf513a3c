/*
 * Holds one named setting whose value is always stored as a string, whatever it represents.
 */
package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

public final class GlobalSetting extends ItemBase {

    @SerializedName("Name")
    public String name;

    @SerializedName("Value")
    public String value;
}

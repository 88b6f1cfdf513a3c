/*
 * Flags a group through the System, IsCategory and IsOutlookCategory keys; all three are
 * primitives, so absent keys read as false.
 */
package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

public final class Group extends ItemBase {

    @SerializedName("System")
    public boolean isSystem;

    @SerializedName("IsCategory")
    public boolean isCategory;

    @SerializedName("IsOutlookCategory")
    public boolean isOutlookCategory;
}

/*
 * Adds FileAs and the primitive IsPrivate flag, which reads false when absent, to
 * ItemBaseWithoutFileAs.
 */
package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

public class ItemBase extends ItemBaseWithoutFileAs {

    @SerializedName("FileAs")
    public String fileAs;

    @SerializedName("IsPrivate")
    public boolean isPrivate;
}

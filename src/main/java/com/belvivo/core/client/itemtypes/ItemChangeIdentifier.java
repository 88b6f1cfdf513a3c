/*
 * Adds an IsRemoved flag to an item's Guid and version; the flag reads false when absent.
 */
package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

public final class ItemChangeIdentifier extends ItemIdentifier {

    @SerializedName("IsRemoved")
    public boolean isRemoved;

}

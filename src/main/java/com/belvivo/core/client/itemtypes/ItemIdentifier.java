/*
 * Identifies an item by ItemGUID and ItemVersion for Gson mapping, and it is the root of the
 * ItemBaseWithoutFileAs chain.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public class ItemIdentifier implements ItemType {

    @SerializedName("ItemGUID")
    public Guid itemGuid;

    @SerializedName("ItemVersion")
    public int itemVersion;

    /**
     * Builds a plain ItemIdentifier, never a subclass, from the two values without checks;
     * create(g, 3) yields itemGuid g and itemVersion 3.
     */
    public static ItemIdentifier create(Guid itemGuid, int itemVersion) {
        ItemIdentifier itemIdentifier = new ItemIdentifier();
        itemIdentifier.itemGuid = itemGuid;
        itemIdentifier.itemVersion = itemVersion;
        return itemIdentifier;
    }
}

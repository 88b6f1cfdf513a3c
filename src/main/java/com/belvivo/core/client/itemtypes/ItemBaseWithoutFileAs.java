/*
 * Adds raw-string creation and change times, creator, modifier and owner Guids, and an open map of
 * extra fields to ItemIdentifier.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ItemBaseWithoutFileAs extends ItemIdentifier {

    @SerializedName("ItemCreated")
    public String itemCreated;

    @SerializedName("ItemChanged")
    public String itemChanged;

    @SerializedName("CreatedByGUID")
    public Guid createdByGUID;

    @SerializedName("ModifiedByGUID")
    public Guid modifiedByGUID;

    @SerializedName("OwnerGUID")
    public Guid ownerGUID;

    /**
     * Gson fills Object values with its own types, so a JSON 5 arrives as the Double 5.0 and a
     * nested object arrives as a map.
     */
    @SerializedName("AdditionalFields")
    public Map<String, Object> additionalFields;
}

/*
 * Ties one enum value to a related item's field by folder name, field name and two Guids; it
 * extends ItemBaseWithoutFileAs, so it has no FileAs or IsPrivate keys.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class EnumValuesRelation extends ItemBaseWithoutFileAs {

    @SerializedName("FieldName")
    public String fieldName;

    @SerializedName("ObjectTypeFolderName")
    public String objectTypeFolderName;

    @SerializedName("RelatedItemGuid")
    public Guid relatedItemGuid;

    @SerializedName("EnumValueGuid")
    public Guid enumValueGuid;
}

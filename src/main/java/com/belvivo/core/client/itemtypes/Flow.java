/*
 * Links a precedent to a succedent under one model Guid for Gson mapping; roundtrip is primitive,
 * so it reads false when its key is absent.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class Flow extends WorkflowActionDerivedItemBase {

    @SerializedName("ModelGuid")
    public Guid modelGuid;

    @SerializedName("PrecedentEn")
    public Guid precedentEn;

    @SerializedName("SuccedentEn")
    public Guid succedentEn;

    @SerializedName("Roundtrip")
    public boolean roundtrip;
}

/*
 * Holds one enumeration value for Gson mapping on top of WorkflowActionDerivedItemBase. It links
 * to its type by Guid and by name, and it has a rank and six text columns keyed No, Cs, En, Ru, De
 * and Sk.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class EnumValue extends WorkflowActionDerivedItemBase {

    @SerializedName("EnumType")
    public Guid enumTypeGuid;

    @SerializedName("EnumTypeName")
    public String enumName;

    @SerializedName("Rank")
    public Integer rank;

    @SerializedName("No")
    public String no;

    @SerializedName("Cs")
    public String cs;

    @SerializedName("En")
    public String en;

    @SerializedName("Ru")
    public String ru;

    @SerializedName("De")
    public String de;

    @SerializedName("Sk")
    public String sk;

    /**
     * Both flags are primitives, so without IsVisible or IsDefault in the JSON they read as false.
     */
    @SerializedName("IsVisible")
    public boolean isVisible;

    @SerializedName("IsDefault")
    public boolean isDefault;
}

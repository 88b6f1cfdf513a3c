/*
 * Records one journal event for Gson mapping over ItemBase, with start and end as raw strings,
 * type, state and importance Guids, a phone text, and optional links to a company, contact, lead
 * or project.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class Journal extends ItemBase {

    @SerializedName("EventStart")
    public String eventStart;

    @SerializedName("EventEnd")
    public String eventEnd;

    @SerializedName("ImportanceEn")
    public Guid importanceEn;

    @SerializedName("TypeEn")
    public Guid typeEn;

    @SerializedName("StateEn")
    public Guid stateEn;

    @SerializedName("Note")
    public String note;

    /**
     * Boolean rather than boolean, so IsSystem and IsGdprRelevant keep null instead of false when
     * absent.
     */
    @SerializedName("IsSystem")
    public Boolean isSystem;

    @SerializedName("IsGdprRelevant")
    public Boolean isGdprRelevant;

    @SerializedName("Phone")
    public String phone;

    @SerializedName("PrevStateEn")
    public Guid prevStateEn;

    @SerializedName("Companies_CompanyGuid")
    public Guid Companies_CompanyGuid;

    @SerializedName("Contacts_ContactGuid")
    public Guid Contacts_ContactGuid;

    @SerializedName("Leads_SuperiorItemGuid")
    public Guid Leads_SuperiorItemGuid;

    @SerializedName("Projects_SuperiorItemGuid")
    public Guid Projects_SuperiorItemGuid;
}

/*
 * Holds one calendar entry as Gson maps it to and from JSON, with ItemBase supplying identity and
 * audit keys. Dates stay raw strings, and links to a company, contact, lead or project are
 * separate nullable Guid fields.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class Calendar extends ItemBase {

    @SerializedName("BusyStatusEn")
    public Guid busyStatusEn;

    @SerializedName("Location")
    public String location;

    @SerializedName("Sensitivity")
    public int sensitivity;

    @SerializedName("StartDate")
    public String startDate;

    @SerializedName("EndDate")
    public String endDate;

    /**
     * Boxed, so null means the key was absent, while the primitive sensitivity reads 0 in that
     * case.
     */
    @SerializedName("IsAllDayEvent")
    public Boolean isAllDayEvent;

    @SerializedName("Note")
    public String note;

    @SerializedName("Companies_TaskParentGuid")
    public Guid Companies_TaskParentGuid;

    @SerializedName("Contacts_TaskParentGuid")
    public Guid Contacts_TaskParentGuid;

    @SerializedName("Leads_TaskParentGuid")
    public Guid Leads_TaskParentGuid;

    @SerializedName("Projects_TaskParentGuid")
    public Guid Projects_TaskParentGuid;
}

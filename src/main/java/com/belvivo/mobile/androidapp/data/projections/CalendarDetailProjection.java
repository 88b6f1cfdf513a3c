/*
 * Names the 27 columns read for a calendar item's detail and the cursor index of each. They run
 * from item identity, text, start and end dates and the all-day flag, through parent links to
 * leads, companies, contacts and projects, to owner, creator, modifier and privacy. Each index
 * must equal its column's position in PROJECTION.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class CalendarDetailProjection {
    /**
     * Identifiers take two adjacent columns, LongA then LongB, so each A index is directly
     * followed by its B index; the array keeps the same pairing.
     */
    public static final int ITEM_GUID_A = 0;
    public static final int ITEM_GUID_B = 1;
    public static final int FILE_AS = 2;
    public static final int LOCATION = 3;
    public static final int START_DATE = 4;
    public static final int END_DATE = 5;
    public static final int ALL_DAY_EVENT = 6;
    public static final int NOTE = 7;
    /**
     * BUSY_STATUS_EN_GUID indices read the BusyStatusEnLongA and BusyStatusEnLongB columns.
     */
    public static final int BUSY_STATUS_EN_GUID_A = 8;
    public static final int BUSY_STATUS_EN_GUID_B = 9;
    /**
     * The leads, companies and contacts parent constants say GUID in their names but read
     * TaskParentRel columns, as PROJECTS_TASK_PARENT_REL does at 18 and 19.
     */
    public static final int LEADS_TASK_PARENT_GUID_A = 10;
    public static final int LEADS_TASK_PARENT_GUID_B = 11;
    public static final int COMPANIES_TASK_PARENT_GUID_A = 12;
    public static final int COMPANIES_TASK_PARENT_GUID_B = 13;
    public static final int CONTACTS_TASK_PARENT_GUID_A = 14;
    public static final int CONTACTS_TASK_PARENT_GUID_B = 15;
    public static final int OWNER_GUID_A = 16;
    public static final int OWNER_GUID_B = 17;
    public static final int PROJECTS_TASK_PARENT_REL_A = 18;
    public static final int PROJECTS_TASK_PARENT_REL_B = 19;
    public static final int CREATED_BY_GUID_A = 20;
    public static final int CREATED_BY_GUID_B = 21;
    public static final int ITEM_CREATED = 22;
    public static final int MODIFIED_BY_GUID_A = 23;
    public static final int MODIFIED_BY_GUID_B = 24;
    public static final int ITEM_CHANGED = 25;
    public static final int PRIVATE = 26;

    public static final String[] PROJECTION = {
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "FileAs",
            "Location",
            "StartDate",
            "EndDate",
            "AllDayEvent",
            "Note",
            "BusyStatusEnLongA",
            "BusyStatusEnLongB",
            "Leads_TaskParentRelLongA",
            "Leads_TaskParentRelLongB",
            "Companies_TaskParentRelLongA",
            "Companies_TaskParentRelLongB",
            "Contacts_TaskParentRelLongA",
            "Contacts_TaskParentRelLongB",
            "OwnerGUIDLongA",
            "OwnerGUIDLongB",
            "Projects_TaskParentRelLongA",
            "Projects_TaskParentRelLongB",
            "CreatedByGUIDLongA",
            "CreatedByGUIDLongB",
            "ItemCreated",
            "ModifiedByGUIDLongA",
            "ModifiedByGUIDLongB",
            "ItemChanged",
            "Private"
    };
}

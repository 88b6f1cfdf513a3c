/*
 * Maps the columns of an email detail row to cursor indexes. The columns cover sender, recipients,
 * copy recipients, sent and received times, attachment count, note, lead and project links, owner,
 * audit columns, flags, and type and state. PROJECTION annotates every name with its position, and
 * that position must equal the constant of the same meaning. Each reference is split over an A/B
 * pair of adjacent columns.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class EmailDetailProjection {

    public static final int ITEM_GUID_A = 0;
    public static final int ITEM_GUID_B = 1;
    public static final int FILE_AS = 2;
    public static final int SENDER_EMAIL_ADDRESS = 3;
    public static final int EMAIL_TO = 4;
    public static final int EMAIL_CC = 5;
    public static final int IMPORTANCE_EN_A = 6;
    public static final int IMPORTANCE_EN_B = 7;
    /**
     * SENT_ON and RECEIVED_TIME at 8 and 9 read the SentOn and ReceivedTime columns.
     */
    public static final int SENT_ON = 8;
    public static final int RECEIVED_TIME = 9;
    /**
     * ATTACHMENTS_COUNT reads the stored AttachmentsCount column of the row.
     */
    public static final int ATTACHMENTS_COUNT = 10;
    public static final int NOTE = 11;
    /**
     * Despite the constant name, this pair reads "Leads_OutlookProjectRelLongA"/"B". It is a
     * separate link from the project pair at 16–17, which reads
     * "Projects_OutlookProjectRelLongA"/"B".
     */
    public static final int COLUMN_LEADS_OUTLOOK_PROJECT_A = 12;
    public static final int COLUMN_LEADS_OUTLOOK_PROJECT_B = 13;
    public static final int OWNER_GUID_A = 14;
    public static final int OWNER_GUID_B = 15;
    public static final int PROJECTS_OUTLOOK_PROJECT_REL_A = 16;
    public static final int PROJECTS_OUTLOOK_PROJECT_REL_B = 17;
    public static final int CREATED_BY_GUID_A = 18;
    public static final int CREATED_BY_GUID_B = 19;
    public static final int ITEM_CREATED = 20;
    public static final int MODIFIED_BY_GUID_A = 21;
    public static final int MODIFIED_BY_GUID_B = 22;
    public static final int ITEM_CHANGED = 23;
    public static final int PRIVATE = 24;
    public static final int GDPR = 25;
    /**
     * The type and state pairs come last, at 26–29 after GDPR, rather than among the earlier
     * columns as in the contact and document projections.
     */
    public static final int TYPE_EN_A = 26;
    public static final int TYPE_EN_B = 27;
    public static final int STATE_EN_A = 28;
    public static final int STATE_EN_B = 29;

    /**
     * Holds 30 names for indexes 0 through 29.
     */
    public static final String[] PROJECTION = {
            "ItemGUIDLongA",                                    /* 0 */
            "ItemGUIDLongB",                                    /* 1 */
            "FileAs",                                           /* 2 */
            "SenderEmailAddress",                               /* 3 */
            "EmailTo",                                          /* 4 */
            "EmailCc",                                          /* 5 */
            "ImportanceEnLongA",                                /* 6 */
            "ImportanceEnLongB",                                /* 7 */
            "SentOn",                                           /* 8 */
            "ReceivedTime",                                     /* 9 */
            "AttachmentsCount",                                 /* 10 */
            "Note",                                             /* 11 */
            "Leads_OutlookProjectRelLongA",                     /* 12 */
            "Leads_OutlookProjectRelLongB",                     /* 13 */
            "OwnerGUIDLongA",                                   /* 14 */
            "OwnerGUIDLongB",                                   /* 15 */
            "Projects_OutlookProjectRelLongA",                  /* 16 */
            "Projects_OutlookProjectRelLongB",                  /* 17 */
            "CreatedByGUIDLongA",                               /* 18 */
            "CreatedByGUIDLongB",                               /* 19 */
            "ItemCreated",                                      /* 20 */
            "ModifiedByGUIDLongA",                              /* 21 */
            "ModifiedByGUIDLongB",                              /* 22 */
            "ItemChanged",                                      /* 23 */
            "Private",                                          /* 24 */
            "GDPR",                                             /* 25 */
            "TypeEnLongA",                                      /* 26 */
            "TypeEnLongB",                                      /* 27 */
            "StateEnLongA",                                     /* 28 */
            "StateEnLongB"                                      /* 29 */
    };
}

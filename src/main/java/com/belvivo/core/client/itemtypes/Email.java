/*
 * Maps one email message to and from JSON over ItemBase, with send and receive times as raw
 * strings, recipients as single strings, and optional Guid links to a lead, a project or an
 * originating task.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class Email extends ItemBase {

    @SerializedName("SentOn")
    public String sentOn;

    @SerializedName("ReceivedTime")
    public String receivedTime;

    @SerializedName("SenderEmailAddress")
    public String senderEmailAddress;

    /**
     * To and Cc each hold one string; this class does not split them into separate addresses.
     */
    @SerializedName("To")
    public String to;

    @SerializedName("Cc")
    public String cc;

    /**
     * Integer, so null means no count was sent, which differs from 0 attachments.
     */
    @SerializedName("AttachmentsCount")
    public Integer attachmentsCount;

    @SerializedName("ImportanceEn")
    public Guid importanceEn;

    @SerializedName("TypeEn")
    public Guid typeEn;

    @SerializedName("StateEn")
    public Guid stateEn;

    @SerializedName("Note")
    public String note;

    @SerializedName("IsGdprRelevant")
    public Boolean isGdprRelevant;

    @SerializedName("PrevStateEn")
    public Guid prevStateEn;

    @SerializedName("Leads_OutlookProjectGuid")
    public Guid Leads_OutlookProjectGuid;

    @SerializedName("Projects_OutlookProjectGuid")
    public Guid Projects_OutlookProjectGuid;

    @SerializedName("Tasks_TaskOriginGuid")
    public Guid Tasks_TaskOriginGuid;
}

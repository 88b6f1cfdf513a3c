/*
 * Describes one stored document for Gson mapping: its name, extension, size, a preview image with
 * its dimensions, and link Guids to a company, contact, lead or project. Creation and write times
 * stay raw strings.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public final class Document extends ItemBase {

    @SerializedName("DocName")
    public String docName;

    @SerializedName("Extension")
    public String extension;

    /**
     * Long, not long, so a missing DocSize stays null rather than reading as 0 bytes.
     */
    @SerializedName("DocSize")
    public Long docSize;

    @SerializedName("Preview")
    public byte[] preview;

    /**
     * Primitive sizes read as 0 without their keys, whether or not preview holds bytes.
     */
    @SerializedName("PreviewHeight")
    public int previewHeight;

    @SerializedName("PreviewWidth")
    public int previewWidth;

    @SerializedName("TypeEn")
    public Guid typeEn;

    @SerializedName("StateEn")
    public Guid stateEn;

    @SerializedName("IsGdprRelevant")
    public Boolean isGdprRelevant;

    @SerializedName("ImportanceEn")
    public Guid importanceEn;

    @SerializedName("Note")
    public String note;

    @SerializedName("CreationTime")
    public String creationTime;

    @SerializedName("LastWriteTime")
    public String lastWriteTime;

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

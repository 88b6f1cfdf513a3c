/*
 * Carries the contact fields that Gson reads and writes on top of ItemBase, grouped into name,
 * business, personal and other blocks. Telephone keys are numbered, so the SerializedName
 * annotations decide which number lands in which field, and each number has its own Normalized
 * key. Boxed fields stay null when absent, while the int picture sizes default to 0.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

public class ContactEdit extends ItemBase {

    // Name
    @SerializedName("PrefixEn")
    public Guid prefixEn;

    @SerializedName("FirstName")
    public String firstName;

    @SerializedName("MiddleName")
    public String middleName;

    @SerializedName("LastName")
    public String lastName;

    @SerializedName("SuffixEn")
    public Guid suffixEn;

    @SerializedName("Title")
    public String title;

    // Business
    @SerializedName("Note")
    public String note;

    @SerializedName("TypeEn")
    public Guid typeEn;

    @SerializedName("StateEn")
    public Guid stateEn;

    @SerializedName("Department")
    public String department;

    @SerializedName("Company")
    public String company;

    /**
     * Links to a company by Guid alongside the free-text Company name above; they are separate
     * keys, and nothing here keeps them in step.
     */
    @SerializedName("Companies_CompanyGuid")
    public Guid Companies_CompanyGuid;

    @SerializedName("BusinessAddressStreet")
    public String addressBusinessStreet;

    @SerializedName("BusinessAddressCity")
    public String addressBusinessCity;

    @SerializedName("BusinessAddressState")
    public String addressBusinessState;

    @SerializedName("BusinessAddressPostalCode")
    public String addressBusinessPostalCode;

    @SerializedName("BusinessAddressCountryEn")
    public Guid addressBusinessCountryEn;

    @SerializedName("BusinessAddressPOBox")
    public String addressBusinessPOBox;

    /**
     * Telephone numbers map by key number, not by field order: 1 is business, 5 is second
     * business, 6 is business fax, 2 is home, 3 is mobile and 4 is other.
     */
    @SerializedName("TelephoneNumber1")
    public String phoneBusiness;

    /**
     * Has its own key; no code here derives it from phoneBusiness, so each number and its
     * normalized pair are set independently.
     */
    @SerializedName("TelephoneNumber1Normalized")
    public String phoneBusinessNormalized;

    @SerializedName("TelephoneNumber5")
    public String phoneBusiness2;

    @SerializedName("TelephoneNumber5Normalized")
    public String phoneBusiness2Normalized;

    @SerializedName("TelephoneNumber6")
    public String phoneBusinessFax;

    @SerializedName("TelephoneNumber6Normalized")
    public String phoneBusinessFaxNormalized;

    // Personal
    @SerializedName("Companies_HomeCompanyGuid")
    public Guid Companies_HomeCompanyGuid;

    @SerializedName("HomeAddressStreet")
    public String addressHomeStreet;

    @SerializedName("HomeAddressCity")
    public String addressHomeCity;

    @SerializedName("HomeAddressState")
    public String addressHomeState;

    @SerializedName("HomeAddressPostalCode")
    public String addressHomePostalCode;

    @SerializedName("HomeAddressCountryEn")
    public Guid addressHomeCountryEn;

    @SerializedName("HomeAddressPOBox")
    public String addressHomePOBox;

    @SerializedName("TelephoneNumber2")
    public String phoneHome;

    @SerializedName("TelephoneNumber2Normalized")
    public String phoneHomeNormalized;

    @SerializedName("TelephoneNumber3")
    public String phoneMobile;

    @SerializedName("TelephoneNumber3Normalized")
    public String phoneMobileNormalized;

    // Other
    @SerializedName("OtherAddressStreet")
    public String addressOtherStreet;

    @SerializedName("OtherAddressCity")
    public String addressOtherCity;

    @SerializedName("OtherAddressState")
    public String addressOtherState;

    @SerializedName("OtherAddressPostalCode")
    public String addressOtherPostalCode;

    @SerializedName("OtherAddressCountryEn")
    public Guid addressOtherCountryEn;

    @SerializedName("OtherAddressPOBox")
    public String addressOtherPOBox;

    @SerializedName("TelephoneNumber4")
    public String phoneOther;

    @SerializedName("TelephoneNumber4Normalized")
    public String phoneOtherNormalized;

    /**
     * Three fixed email slots map to Email1Address through Email3Address; any absent slot stays
     * null.
     */
    @SerializedName("Email1Address")
    public String email1;

    @SerializedName("Email2Address")
    public String email2;

    @SerializedName("Email3Address")
    public String email3;

    @SerializedName("WebPage")
    public String webPage;

    /**
     * Boolean rather than boolean, so an unset DoNotSendNewsletter stays null instead of reading
     * as false.
     */
    @SerializedName("DoNotSendNewsletter")
    public Boolean notSendNewsletter;

    @SerializedName("ICQ")
    public String icq;

    @SerializedName("PrevStateEn")
    public Guid prevStateEn;

    @SerializedName("MSN")
    public String msn;

    @SerializedName("Skype")
    public String skype;

    @SerializedName("ImportanceEn")
    public Guid importanceEn;

    /**
     * The height and width below are separate keys, not read from these bytes; when their keys are
     * absent they read as 0.
     */
    @SerializedName("ProfilePicture")
    public byte[] profilePicture;

    @SerializedName("ProfilePictureHeight")
    public int profilePictureHeight;

    @SerializedName("ProfilePictureWidth")
    public int profilePictureWidth;
}

/*
 * Carries the company fields that Gson reads and writes on top of ItemBase's identity, audit and
 * FileAs keys. Java names often differ from the JSON keys, so the SerializedName value is what
 * goes over the wire, and renaming a field alone changes nothing there. Boxed Boolean, Integer and
 * BigDecimal fields stay null when a key is absent, while primitives fall back to false or 0.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CompanyEdit extends ItemBase {

    @SerializedName("TypeEn")
    public Guid typeEn;

    @SerializedName("StateEn")
    public Guid stateEn;

    @SerializedName("ImportanceEn")
    public Guid importanceEn;

    /**
     * The JSON key is the plural Suppliers while the field is isSupplier; as a Boolean it has
     * three states, so null differs from false.
     */
    @SerializedName("Suppliers")
    public Boolean isSupplier;

    @SerializedName("Purchaser")
    public Boolean isPurchaser;

    @SerializedName("Competitor")
    public Boolean isCompetitor;

    @SerializedName("VATNumber")
    public String vatNumber;

    @SerializedName("IdentificationNumber")
    public String identificationNumber;

    @SerializedName("Note")
    public String note;

    /**
     * Gson builds a BigDecimal from the number's text, so the sent digits are kept exactly: 12.50
     * keeps its scale of 2, with no double rounding.
     */
    @SerializedName("AdditionalDiscount")
    public BigDecimal additionalDiscount;

    @SerializedName("LineOfBusiness")
    public String lineOfBusiness;

    @SerializedName("WebPage")
    public String webPage;

    @SerializedName("Phone")
    public String phone;

    /**
     * Has its own key; nothing here derives it from phone, so the two values are set
     * independently.
     */
    @SerializedName("PhoneNormalized")
    public String phoneNormalized;

    @SerializedName("Fax")
    public String fax;

    @SerializedName("Mobile")
    public String mobile;

    @SerializedName("MobileNormalized")
    public String mobileNormalized;

    @SerializedName("Email")
    public String email;

    /**
     * Primitive, so an absent key reads as false and a value is always present when the object is
     * written.
     */
    @SerializedName("EmailOptOut")
    public boolean emailOptOut;

    /**
     * Bound to the key NotificationBy whatever the Java field is called.
     */
    @SerializedName("NotificationBy")
    public String notificaitionBy;

    @SerializedName("Skype")
    public String skype;

    @SerializedName("ICQ")
    public String icq;

    @SerializedName("PrevStateEn")
    public Guid prevStateEn;

    @SerializedName("MSN")
    public String msn;

    @SerializedName("SalePriceGuid")
    public Guid salePriceGuid;

    @SerializedName("FirstContactEn")
    public Guid firstContactEn;

    @SerializedName("Department")
    public String department;

    /**
     * Integer, so a company without EmployeesCount keeps null rather than 0.
     */
    @SerializedName("EmployeesCount")
    public Integer empolyeesCount;

    @SerializedName("Reversal")
    public BigDecimal reversal;

    @SerializedName("AccountNumber")
    public String accountNumber;

    /**
     * The numbered address blocks map by position: Address1 keys fill the invoice fields, Address2
     * keys the post fields and Address3 keys the other fields.
     */
    @SerializedName("Address1Street")
    public String addressInvoiceStreet;

    @SerializedName("Address1City")
    public String addressInvoiceCity;

    @SerializedName("Address1State")
    public String addressInvoiceState;

    @SerializedName("Address1PostalCode")
    public String addressInvoicePostalCode;

    @SerializedName("Address1CountryEn")
    public Guid addressInvoiceCountryEn;

    @SerializedName("Address1POBox")
    public String addressInvoicePOBox;


    @SerializedName("Address2Street")
    public String addressPostStreet;

    @SerializedName("Address2City")
    public String addressPostCity;

    @SerializedName("Address2State")
    public String addressPostState;

    @SerializedName("Address2PostalCode")
    public String addressPostPostalCode;

    @SerializedName("Address2CountryEn")
    public Guid addressPostCountryEn;

    @SerializedName("Address2POBox")
    public String addressPostPOBox;

    @SerializedName("Address3Street")
    public String addressOtherStreet;

    @SerializedName("Address3City")
    public String addressOtherCity;

    @SerializedName("Address3State")
    public String addressOtherState;

    @SerializedName("Address3PostalCode")
    public String addressOtherPostalCode;

    @SerializedName("Address3CountryEn")
    public Guid addressOtherCountryEn;

    @SerializedName("Address3POBox")
    public String addressOtherPOBox;
}

/*
 * Names the 68 columns read for a company's detail and gives each its cursor index. These cover
 * identity and registration numbers, classification flags and enum A/B pairs, three address
 * groups, phone, web and messenger contacts, and pricing. They also cover mailing-list settings,
 * owner, creator and modifier with their timestamps, next step, last activity, privacy, the synced
 * raw contact ID, and type and state pairs. The constants and PROJECTION share one column order,
 * so a change to one needs the same change to the other.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class CompanyDetailProjection {

    /**
     * Identifiers and enum values held in two columns take adjacent indices, A then B, such as
     * ITEM_GUID at 0 and 1.
     */
    public static final int ITEM_GUID_A = 0;
    public static final int ITEM_GUID_B = 1;
    public static final int FILE_AS = 2;
    public static final int ACCOUNT_NUMBER = 3;
    public static final int IDENTIFICATION_NUMBER = 4;
    public static final int VAT_NUMBER = 5;
    public static final int REVERSAL = 6;
    public static final int EMPLOYEES_COUNT = 7;
    public static final int IMPORTANCE_EN_A = 8;
    public static final int IMPORTANCE_EN_B = 9;
    /**
     * IS_PURCHASER, IS_SUPPLIER and IS_COMPETITOR read the Purchaser, Suppliers and Competitor
     * columns.
     */
    public static final int IS_PURCHASER = 10;
    public static final int IS_SUPPLIER = 11;
    public static final int IS_COMPETITOR = 12;
    public static final int DEPARTMENT = 13;
    public static final int NOTE = 14;
    /**
     * The invoice, post and other address groups each take seven columns in the order street,
     * city, postal code, country A/B pair, state and PO box. Matching fields are therefore seven
     * apart; for example, ADDRESS_INVOICE_CITY is 16, ADDRESS_POST_CITY is 23 and
     * ADDRESS_OTHER_CITY is 30. This order differs from CompanyAddressProjection, so indices from
     * one class do not fit the other's cursor.
     */
    public static final int ADDRESS_INVOICE_STREET = 15;
    public static final int ADDRESS_INVOICE_CITY = 16;
    public static final int ADDRESS_INVOICE_POSTAL_CODE = 17;
    public static final int ADDRESS_INVOICE_COUNTRY_EN_A = 18;
    public static final int ADDRESS_INVOICE_COUNTRY_EN_B = 19;
    public static final int ADDRESS_INVOICE_STATE = 20;
    public static final int ADDRESS_INVOICE_PO_BOX = 21;
    public static final int ADDRESS_POST_STREET = 22;
    public static final int ADDRESS_POST_CITY = 23;
    public static final int ADDRESS_POST_POSTAL_CODE = 24;
    public static final int ADDRESS_POST_COUNTRY_EN_A = 25;
    public static final int ADDRESS_POST_COUNTRY_EN_B = 26;
    public static final int ADDRESS_POST_STATE = 27;
    public static final int ADDRESS_POST_PO_BOX = 28;
    public static final int ADDRESS_OTHER_STREET = 29;
    public static final int ADDRESS_OTHER_CITY = 30;
    public static final int ADDRESS_OTHER_POSTAL_CODE = 31;
    public static final int ADDRESS_OTHER_COUNTRY_EN_A = 32;
    public static final int ADDRESS_OTHER_COUNTRY_EN_B = 33;
    public static final int ADDRESS_OTHER_STATE = 34;
    public static final int ADDRESS_OTHER_PO_BOX = 35;
    public static final int PHONE = 36;
    public static final int MOBILE = 37;
    public static final int FAX = 38;
    public static final int WEB_PAGE = 39;
    public static final int EMAIL = 40;
    public static final int ICQ = 41;
    public static final int MSN = 42;
    public static final int SKYPE = 43;
    /**
     * SALE_PRICE_GUID reads SalePriceGuid_A and SalePriceGuid_B. These use the underscore form of
     * the En_A pairs, not the LongA form of the item, owner, creator, modifier, type and state
     * columns.
     */
    public static final int SALE_PRICE_GUID_A = 44;
    public static final int SALE_PRICE_GUID_B = 45;
    public static final int ADDITIONAL_DISCOUNT = 46;
    public static final int FIRST_CONTACT_EN_A = 47;
    public static final int FIRST_CONTACT_EN_B = 48;
    public static final int LINE_OF_BUSINESS = 49;
    /**
     * EMAIL_OPT_OUT reads MailingListEmail and NOTIFICATION_BY reads MailingListOtherValue, so
     * these constant names do not match their column names.
     */
    public static final int EMAIL_OPT_OUT = 50;
    public static final int NOTIFICATION_BY = 51;
    /**
     * Owner, creator and modifier each take an A/B pair; the creator pair is followed by
     * ITEM_CREATED and the modifier pair by ITEM_CHANGED.
     */
    public static final int OWNER_GUID_A = 52;
    public static final int OWNER_GUID_B = 53;
    public static final int CREATED_BY_GUID_A = 54;
    public static final int CREATED_BY_GUID_B = 55;
    public static final int ITEM_CREATED = 56;
    public static final int MODIFIED_BY_GUID_A = 57;
    public static final int MODIFIED_BY_GUID_B = 58;
    public static final int ITEM_CHANGED = 59;
    public static final int NEXT_STEP = 60;
    public static final int LAST_ACTIVITY = 61;
    public static final int PRIVATE = 62;
    /**
     * Reads the SyncedRawContactId column, which CompaniesForSyncingWithContactsProjection places
     * at index 2.
     */
    public static final int SYNCED_RAW_CONTACT_ID = 63;
    /**
     * Type and state use the LongA/LongB naming, from TypeEnLongA at 64 through StateEnLongB at
     * 67, the last column.
     */
    public static final int TYPE_EN_A = 64;
    public static final int TYPE_EN_B = 65;
    public static final int STATE_EN_A = 66;
    public static final int STATE_EN_B = 67;

    public static final String[] PROJECTION = {
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "FileAs",
            "AccountNumber",
            "IdentificationNumber",
            "VatNumber",
            "Reversal",
            "EmpoloyeesCount",
            "ImportanceEn_A",
            "ImportanceEn_B",
            "Purchaser",
            "Suppliers",
            "Competitor",
            "Department",
            "Note",
            "AddressInvoiceStreet",
            "AddressInvoiceCity",
            "AddressInvoicePostalCode",
            "AddressInvoiceCountryEn_A",
            "AddressInvoiceCountryEn_B",
            "AddressInvoiceState",
            "AddressInvoicePOBox",
            "AddressPostStreet",
            "AddressPostCity",
            "AddressPostPostalCode",
            "AddressPostCountryEn_A",
            "AddressPostCountryEn_B",
            "AddressPostState",
            "AddressPostPOBox",
            "AddressOtherStreet",
            "AddressOtherCity",
            "AddressOtherPostalCode",
            "AddressOtherCountryEn_A",
            "AddressOtherCountryEn_B",
            "AddressOtherState",
            "AddressOtherPOBox",
            "Phone",
            "Mobile",
            "Fax",
            "WebPage",
            "Email",
            "ICQ",
            "MSN",
            "Skype",
            "SalePriceGuid_A",
            "SalePriceGuid_B",
            "AdditionalDiscount",
            "FirstContactEn_A",
            "FirstContactEn_B",
            "LineOfBusiness",
            "MailingListEmail",
            "MailingListOtherValue",
            "OwnerGUIDLongA",
            "OwnerGUIDLongB",
            "CreatedByGUIDLongA",
            "CreatedByGUIDLongB",
            "ItemCreated",
            "ModifiedByGUIDLongA",
            "ModifiedByGUIDLongB",
            "ItemChanged",
            "NextStep",
            "LastActivity",
            "Private",
            "SyncedRawContactId",
            "TypeEnLongA",
            "TypeEnLongB",
            "StateEnLongA",
            "StateEnLongB"
    };

}

/*
 * Columns read for each company when syncing companies with contacts, with their cursor indices.
 * They cover identity, the synced raw contact ID, name, raw and normalized phone and mobile
 * numbers, email, three address groups, web and messenger handles, note and PO boxes.
 */
package com.belvivo.mobile.androidapp.data.projections;

import com.belvivo.mobile.androidapp.data.db.StructureContract;

public final class CompaniesForSyncingWithContactsProjection {
    /**
     * Each address country is the FileAs column of a separately joined enum table
     * (CountryEnumValues, PostCountryEnumValues, OtherCountryEnumValues), built by
     * StructureContract.getJoinedTableColumnName from the table name and FileAs.
     */
    public static String[] PROJECTION = {
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "SyncedRawContactId",
            "FileAs",
            "Phone",
            "PhoneNormalized",
            "Mobile",
            "MobileNormalized",
            "Email",

            StructureContract.getJoinedTableColumnName("CountryEnumValues", "FileAs"),
            "AddressInvoiceStreet",
            "AddressInvoiceCity",
            "AddressInvoicePostalCode",
            "AddressInvoiceState",

            StructureContract.getJoinedTableColumnName("PostCountryEnumValues", "FileAs"),
            "AddressPostStreet",
            "AddressPostCity",
            "AddressPostPostalCode",
            "AddressPostState",

            StructureContract.getJoinedTableColumnName("OtherCountryEnumValues", "FileAs"),
            "AddressOtherStreet",
            "AddressOtherCity",
            "AddressOtherPostalCode",
            "AddressOtherState",

            "WebPage",
            "MSN",
            "ICQ",
            "Skype",
            "Note",

            "AddressInvoicePOBox",
            "AddressPostPOBox",
            "AddressOtherPOBox"
    };

    /**
     * Every index equals its column's position in PROJECTION, so moving or inserting a column
     * means renumbering all later indices.
     */
    public static int ITEM_GUID_A = 0;
    public static int ITEM_GUID_B = 1;
    public static int SYNCED_RAW_CONTACT_ID = 2;
    public static int FILE_AS = 3;
    public static int PHONE = 4;
    public static int PHONE_NORMALIZED = 5;
    public static int MOBILE = 6;
    public static int MOBILE_NORMALIZED = 7;
    public static int EMAIL = 8;
    /**
     * Each address group starts with its country text, at 9, 14 and 19, followed by street, city,
     * postal code and state.
     */
    public static int ADDRESS_INVOICE_COUNTRY_EV_FILE_AS = 9;
    public static int ADDRESS_INVOICE_STREET = 10;
    public static int ADDRESS_INVOICE_CITY = 11;
    public static int ADDRESS_INVOICE_POSTAL_CODE = 12;
    public static int ADDRESS_INVOICE_STATE = 13;
    public static int ADDRESS_POST_COUNTRY_EV_FILE_AS = 14;
    public static int ADDRESS_POST_STREET = 15;
    public static int ADDRESS_POST_CITY = 16;
    public static int ADDRESS_POST_POSTAL_CODE = 17;
    public static int ADDRESS_POST_STATE = 18;
    public static int ADDRESS_OTHER_COUNTRY_EV_FILE_AS = 19;
    public static int ADDRESS_OTHER_STREET = 20;
    public static int ADDRESS_OTHER_CITY = 21;
    public static int ADDRESS_OTHER_POSTAL_CODE = 22;
    public static int ADDRESS_OTHER_STATE = 23;
    public static int WEB_PAGE = 24;
    public static int MSN = 25;
    public static int ICQ = 26;
    public static int SKYPE = 27;
    public static int NOTE = 28;
    /**
     * The PO boxes of all three address groups sit at the end, at 29 to 31, apart from the rest of
     * their groups.
     */
    public static int ADDRESS_INVOICE_PO_BOX = 29;
    public static int ADDRESS_POST_PO_BOX = 30;
    public static int ADDRESS_OTHER_PO_BOX = 31;
}

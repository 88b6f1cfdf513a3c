/*
 * Names the columns a leads list query returns and gives each its position, so list code can read
 * the cursor by index. Besides the lead's own fields, StructureContract.getJoinedTableColumnName
 * pulls in the joined contact's phones, e-mails and addresses, the joined company's addresses and
 * the currency's English label. Each constant has to equal its entry's index in PROJECTION, and
 * inserting a column shifts every one after it.
 */
package com.belvivo.mobile.androidapp.data.projections;

import com.belvivo.mobile.androidapp.data.db.StructureContract;

public final class LeadsListProjection {

    /**
     * "_id" comes first because it is the column name Android's CursorAdapter looks up.
     */
    public static final String[] PROJECTION = new String[] {
            "_id",
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "FileAs",
            StructureContract.getJoinedTableColumnName("EWD_Companies", "FileAs"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "FileAs"),
            "HID",
            "Customer",
            "ContactPerson",
            "Price",
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber1"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber5"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber6"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber2"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber3"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber4"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "Email1Address"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "Email2Address"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "Email3Address"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "AddressBusinessCity"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "AddressBusinessStreet"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "AddressHomeCity"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "AddressHomeStreet"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "AddressOtherCity"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "AddressOtherStreet"),
            StructureContract.getJoinedTableColumnName("EWD_Companies", "AddressInvoiceCity"),
            StructureContract.getJoinedTableColumnName("EWD_Companies", "AddressInvoiceStreet"),
            StructureContract.getJoinedTableColumnName("EWD_Companies", "AddressPostCity"),
            StructureContract.getJoinedTableColumnName("EWD_Companies", "AddressPostStreet"),
            StructureContract.getJoinedTableColumnName("EWD_Companies", "AddressOtherCity"),
            StructureContract.getJoinedTableColumnName("EWD_Companies", "AddressOtherStreet"),
            StructureContract.getJoinedTableColumnName("CurrencyEnumValues", "En"),
            "Phone",
            "Email",
            "City",
            "Street",
            "OwnerGUIDLongA",
            "OwnerGUIDLongB"
    };

    public final static int _ID = 0;

    public final static int ITEM_GUID_A = 1;

    public final static int ITEM_GUID_B = 2;

    public final static int FILEAS = 3;

    /**
     * Company and contact FileAs at 4 and 5 are joined names, kept distinct from the lead's own
     * FileAs at 3.
     */
    public final static int COMPANY_FILE_AS = 4;

    public final static int CONTACT_FILE_AS = 5;

    public final static int HID = 6;

    public final static int CUSTOMER = 7;

    public final static int CONTACT_PERSON = 8;

    public final static int PRICE = 9;

    /**
     * Phone columns are listed as TelephoneNumber 1, 5, 6, 2, 3, 4, not in numeric order. The
     * constants 10 to 15 follow that listing, so number 1 reads as business, 5 as second business,
     * 6 as fax, 2 as home, 3 as mobile and 4 as other.
     */
    public final static int CONTACT_PHONE_BUSINESS = 10;

    public final static int CONTACT_PHONE_BUSINESS_2 = 11;

    public final static int CONTACT_PHONE_BUSINESS_FAX = 12;

    public final static int CONTACT_PHONE_HOME = 13;

    public final static int CONTACT_PHONE_MOBILE = 14;

    public final static int CONTACT_PHONE_OTHER = 15;

    public final static int CONTACT_EMAIL_1 = 16;

    public final static int CONTACT_EMAIL_2 = 17;

    public final static int CONTACT_EMAIL_3 = 18;

    /**
     * Positions 19 to 24 pair city and street for the contact's business, home and other
     * addresses, in that order.
     */
    public final static int CONTACT_ADDRESS_BUSINESS_CITY = 19;

    public final static int CONTACT_ADDRESS_BUSINESS_STREET = 20;

    public final static int CONTACT_ADDRESS_HOME_CITY = 21;

    public final static int CONTACT_ADDRESS_HOME_STREET = 22;

    public final static int CONTACT_ADDRESS_OTHER_CITY = 23;

    public final static int CONTACT_ADDRESS_OTHER_STREET = 24;

    /**
     * Positions 25 to 30 do the same for the company's invoice, post and other addresses.
     */
    public final static int COMPANY_ADDRESS_INVOICE_CITY = 25;

    public final static int COMPANY_ADDRESS_INVOICE_STREET = 26;

    public final static int COMPANY_ADDRESS_POST_CITY = 27;

    public final static int COMPANY_ADDRESS_POST_STREET = 28;

    public final static int COMPANY_ADDRESS_OTHER_CITY = 29;

    public final static int COMPANY_ADDRESS_OTHER_STREET = 30;

    /**
     * Reads the En column of the joined currency enum table.
     */
    public final static int CURRENCY_EN_EN = 31;

    /**
     * Positions 32 to 35 are the lead's own Phone, Email, City and Street columns, not joined
     * ones.
     */
    public final static int PHONE = 32;

    public final static int EMAIL = 33;

    public final static int CITY = 34;

    public final static int STREET = 35;

    /**
     * The owner identifier spans positions 36 and 37, and both halves have to be read.
     */
    public final static int OWNER_GUID_A = 36;

    public final static int OWNER_GUID_B = 37;
}

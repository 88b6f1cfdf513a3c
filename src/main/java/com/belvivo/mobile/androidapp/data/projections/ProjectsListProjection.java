/*
 * Names the columns a projects list query returns and gives each its position, so list code can
 * read the cursor by index. Besides the project's own name, HID and prices,
 * StructureContract.getJoinedTableColumnName pulls in the company and contact names, the
 * currency's English label, and the contact's phones, e-mails and addresses along with the
 * company's addresses. Each constant has to equal its entry's index in PROJECTION, and inserting a
 * column shifts every later one.
 */
package com.belvivo.mobile.androidapp.data.projections;

import com.belvivo.mobile.androidapp.data.db.StructureContract;

public final class ProjectsListProjection {

    /**
     * "_id" comes first because it is the column name Android's CursorAdapter looks up.
     */
    public static final String[] PROJECTION = new String[] {
            "_id",
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "FileAs",
            "HID",
            StructureContract.getJoinedTableColumnName("EWD_Companies", "FileAs"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "FileAs"),
            "EstimatedPrice",
            "Price",
            StructureContract.getJoinedTableColumnName("CurrencyEnumValues", "En"),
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
            "OwnerGUIDLongA",
            "OwnerGUIDLongB"
    };

    public static final int _ID = 0;

    public static final int ITEM_GUID_A = 1;

    public static final int ITEM_GUID_B = 2;

    public static final int FILE_AS = 3;

    public static final int HID = 4;

    public static final int COMPANY_FILE_AS = 5;

    public static final int CONTACT_FILE_AS = 6;

    /**
     * Estimated price at 7 and actual price at 8 share the currency label at 9, which is read from
     * the En column of the joined currency table.
     */
    public static final int ESTIMATED_PRICE = 7;

    public static final int PRICE = 8;

    public static final int CURRENCY_EN_EN = 9;

    /**
     * Positions 10 to 30 hold the same joined columns at the same indexes as in
     * LeadsListProjection. That includes the phone order 1, 5, 6, 2, 3, 4 for business, second
     * business, fax, home, mobile and other.
     */
    public static final int CONTACT_PHONE_BUSINESS = 10;

    public static final int CONTACT_PHONE_BUSINESS_2 = 11;

    public static final int CONTACT_PHONE_BUSINESS_FAX = 12;

    public static final int CONTACT_PHONE_HOME = 13;

    public static final int CONTACT_PHONE_MOBILE = 14;

    public static final int CONTACT_PHONE_OTHER = 15;

    public static final int CONTACT_EMAIL_1 = 16;

    public static final int CONTACT_EMAIL_2 = 17;

    public static final int CONTACT_EMAIL_3 = 18;

    /**
     * Positions 19 to 24 pair city and street for the contact's business, home and other
     * addresses, and 25 to 30 do the same for the company's invoice, post and other addresses.
     */
    public static final int CONTACT_ADDRESS_BUSINESS_CITY = 19;

    public static final int CONTACT_ADDRESS_BUSINESS_STREET = 20;

    public static final int CONTACT_ADDRESS_HOME_CITY = 21;

    public static final int CONTACT_ADDRESS_HOME_STREET = 22;

    public static final int CONTACT_ADDRESS_OTHER_CITY = 23;

    public static final int CONTACT_ADDRESS_OTHER_STREET = 24;

    public static final int COMPANY_ADDRESS_INVOICE_CITY = 25;

    public static final int COMPANY_ADDRESS_INVOICE_STREET = 26;

    public static final int COMPANY_ADDRESS_POST_CITY = 27;

    public static final int COMPANY_ADDRESS_POST_STREET = 28;

    public static final int COMPANY_ADDRESS_OTHER_CITY = 29;

    public static final int COMPANY_ADDRESS_OTHER_STREET = 30;

    /**
     * The owner identifier spans positions 31 and 32, and both halves have to be read.
     */
    public static final int OWNER_GUID_A = 31;

    public static final int OWNER_GUID_B = 32;
}

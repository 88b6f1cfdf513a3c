/*
 * Eighteen columns for a company list row, with their cursor indices. They are row _id, the item
 * identifier pair, name, HID, phone, mobile, fax and email, invoice, post and other address parts,
 * and the owner identifier pair. Each index must equal its column's position in PROJECTION.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class CompaniesListProjection {
    /**
     * _ID at 0 reads the _id column, placed ahead of the ItemGUIDLongA and ItemGUIDLongB pair at 1
     * and 2.
     */
    public static final int _ID = 0;
    public static final int ITEM_GUID_A = 1;
    public static final int ITEM_GUID_B = 2;
    public static final int FILE_AS = 3;
    public static final int ADDRESS_INVOICE_CITY = 4;
    public static final int ADDRESS_INVOICE_STATE = 5;
    public static final int HID = 6;
    public static final int PHONE = 7;
    public static final int MOBILE = 8;
    public static final int FAX = 9;
    public static final int EMAIL = 10;
    public static final int ADDRESS_INVOICE_STREET = 11;
    public static final int ADDRESS_POST_CITY = 12;
    public static final int ADDRESS_POST_STREET = 13;
    public static final int ADDRESS_OTHER_CITY = 14;
    public static final int ADDRESS_OTHER_STREET = 15;
    /**
     * The owner identifier is the last pair, at 16 and 17.
     */
    public static final int OWNER_GUID_A = 16;
    public static final int OWNER_GUID_B = 17;

    public static final String[] PROJECTION = {
            "_id",
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "FileAs",
            "AddressInvoiceCity",
            "AddressInvoiceState",
            "HID",
            "Phone",
            "Mobile",
            "Fax",
            "Email",
            "AddressInvoiceStreet",
            "AddressPostCity",
            "AddressPostStreet",
            "AddressOtherCity",
            "AddressOtherStreet",
            "OwnerGUIDLongA",
            "OwnerGUIDLongB"
    };
}

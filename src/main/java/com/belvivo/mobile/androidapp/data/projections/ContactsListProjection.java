/*
 * Gives the columns of a contact list row and their cursor indexes. PROJECTION starts with _id,
 * then the contact's identity, and then the name and invoice city of the linked company from
 * EWD_Companies. Next come all six phone numbers, city and street for each of the three addresses,
 * the emails and the contact's own company text. It ends with two owner GUID pairs: the contact's
 * owner and the linked company's owner. Each name carries a trailing comment with its position,
 * and that position must equal the matching constant.
 */
package com.belvivo.mobile.androidapp.data.projections;

import com.belvivo.mobile.androidapp.data.db.StructureContract;

public final class ContactsListProjection {

    /**
     * _id takes index 0, so the item GUID pair here is at 1–2, one higher than in the detail
     * projection.
     */
    public static final int _ID = 0;
    public static final int ITEM_GUID_A = 1;
    public static final int ITEM_GUID_B = 2;
    public static final int FILE_AS = 3;
    /**
     * Both values come from EWD_Companies. COMPANY_CITY is the company's AddressInvoiceCity, not
     * one of the contact's own address cities.
     */
    public static final int COMPANY_FILE_AS = 4;
    public static final int COMPANY_CITY = 5;
    /**
     * The phones here start with fax, but the column pairing is unchanged: fax 6 reads
     * TelephoneNumber6, business 2 at 7 reads 5, business at 8 reads 1, home at 9 reads 2, mobile
     * at 10 reads 3 and other at 11 reads 4.
     */
    public static final int PHONE_BUSINESS_FAX = 6;
    public static final int PHONE_BUSINESS_2 = 7;
    public static final int PHONE_BUSINESS = 8;
    public static final int PHONE_HOME = 9;
    public static final int PHONE_MOBILE = 10;
    public static final int PHONE_OTHER = 11;
    /**
     * Each address contributes city before street. For example, ADDRESS_HOME_CITY is 14 and
     * ADDRESS_HOME_STREET is 15.
     */
    public static final int ADDRESS_BUSINESS_CITY = 12;
    public static final int ADDRESS_BUSINESS_STREET = 13;
    public static final int ADDRESS_HOME_CITY = 14;
    public static final int ADDRESS_HOME_STREET = 15;
    public static final int ADDRESS_OTHER_CITY = 16;
    public static final int ADDRESS_OTHER_STREET = 17;
    public static final int EMAIL_1 = 18;
    public static final int EMAIL_2 = 19;
    public static final int EMAIL_3 = 20;
    /**
     * COMPANY_TEXT at 21 reads the contact's own "Company" text, which is separate from
     * COMPANY_FILE_AS at 4.
     */
    public static final int COMPANY_TEXT = 21;
    /**
     * OWNER_GUID_A/B at 22–23 belong to the contact. COMPANY_OWNER_GUID_A/B at 24–25 are the owner
     * columns of the joined EWD_Companies row.
     */
    public static final int OWNER_GUID_A = 22;
    public static final int OWNER_GUID_B = 23;
    public static final int COMPANY_OWNER_GUID_A = 24;
    public static final int COMPANY_OWNER_GUID_B = 25;

    /**
     * Holds 26 names for indexes 0 through 25.
     */
    public static final String[] PROJECTION = {
            "_id",                                                                                  /* 0 */
            "ItemGUIDLongA",                                                                        /* 1 */
            "ItemGUIDLongB",                                                                        /* 2 */
            "FileAs",                                                                               /* 3 */
            StructureContract.getJoinedTableColumnName(
                    "EWD_Companies",
                    "FileAs"),                                                                      /* 4 */
            StructureContract.getJoinedTableColumnName(
                    "EWD_Companies",
                    "AddressInvoiceCity"),                                                          /* 5 */
            "TelephoneNumber6",                                                                     /* 6 */
            "TelephoneNumber5",                                                                     /* 7 */
            "TelephoneNumber1",                                                                     /* 8 */
            "TelephoneNumber2",                                                                     /* 9 */
            "TelephoneNumber3",                                                                     /* 10 */
            "TelephoneNumber4",                                                                     /* 11 */
            "AddressBusinessCity",                                                                  /* 12 */
            "AddressBusinessStreet",                                                                /* 13 */
            "AddressHomeCity",                                                                      /* 14 */
            "AddressHomeStreet",                                                                    /* 15 */
            "AddressOtherCity",                                                                     /* 16 */
            "AddressOtherStreet",                                                                   /* 17 */
            "Email1Address",                                                                        /* 18 */
            "Email2Address",                                                                        /* 19 */
            "Email3Address",                                                                        /* 20 */
            "Company",                                                                              /* 21 */
            "OwnerGUIDLongA",                                                                       /* 22 */
            "OwnerGUIDLongB",                                                                       /* 23 */
            StructureContract.getJoinedTableColumnName(
                    "EWD_Companies",
                    "OwnerGUIDLongA"),                                                              /* 24 */
            StructureContract.getJoinedTableColumnName(
                    "EWD_Companies",
                    "OwnerGUIDLongB")                                                               /* 25 */
    };
}

/*
 * Lists the columns read from a lead query for syncing, each with a constant that is its position
 * in PROJECTION, so a cursor value can be read by index instead of by name. Some names come from
 * StructureContract.getJoinedTableColumnName and pull fields from the joined contact, prefix and
 * suffix enum, country and company tables. getPrefix and getSuffix pick which language variant of
 * the joined prefix or suffix text to read, based on LanguageHelper.getCurrent. Each constant has
 * to equal its entry's index, so inserting or reordering a column means renumbering every later
 * constant.
 */
package com.belvivo.mobile.androidapp.data.projections;

import android.content.Context;

import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.common.localization.LanguageHelper;

public final class LeadsForSyncingWithContactsProjection {

    /**
     * Joined names are built from a table and a column, which keeps the lead's own FileAs at
     * position 17 apart from the contact's at 3, the country's at 23 and the company's at 25.
     */
    public static String[] PROJECTION = new String[] {
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "SyncedRawContactId",
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "FileAs"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "FirstName"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "MiddleName"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "LastName"),
            StructureContract.getJoinedTableColumnName("PrefixEnumValues", "En"),
            StructureContract.getJoinedTableColumnName("PrefixEnumValues", "Cs"),
            StructureContract.getJoinedTableColumnName("PrefixEnumValues", "Sk"),
            StructureContract.getJoinedTableColumnName("SuffixEnumValues", "En"),
            StructureContract.getJoinedTableColumnName("SuffixEnumValues", "Cs"),
            StructureContract.getJoinedTableColumnName("SuffixEnumValues", "Sk"),
            "ContactPerson",
            "Phone",
            "PhoneNormalized",
            "Email",
            "FileAs",
            "Street",
            "City",
            "State",
            "POBox",
            "Zip",
            StructureContract.getJoinedTableColumnName("CountryEnumValues", "FileAs"),
            "Note",
            StructureContract.getJoinedTableColumnName("EWD_Companies", "FileAs"),
            StructureContract.getJoinedTableColumnName("EWD_Companies", "Department"),
            "Customer"
    };

    /**
     * Positions 0 and 1 together hold the item identifier as two long columns, and both have to be
     * read.
     */
    public static int ITEM_GUID_A = 0;

    public static int ITEM_GUID_B = 1;

    public static int SYNCED_RAW_CONTACT_ID = 2;

    public static int CONTACT_PERSON_FILE_AS = 3;

    public static int CONTACT_PERSON_FIRST_NAME = 4;

    public static int CONTACT_PERSON_MIDDLE_NAME = 5;

    public static int CONTACT_PERSON_LAST_NAME = 6;

    /**
     * Positions 7 to 9 hold the prefix and 10 to 12 the suffix, each in En, Cs, Sk order, and
     * getPrefix and getSuffix depend on that order.
     */
    public static int CONTACT_PERSON_PREFIX_EN = 7;

    public static int CONTACT_PERSON_PREFIX_CS = 8;

    public static int CONTACT_PERSON_PREFIX_SK = 9;

    public static int CONTACT_PERSON_SUFFIX_EN = 10;

    public static int CONTACT_PERSON_SUFFIX_CS = 11;

    public static int CONTACT_PERSON_SUFFIX_SK = 12;

    /**
     * Reads the lead's own ContactPerson column, unlike positions 3 to 6, which come from the
     * joined contact table.
     */
    public static int CONTACT_PERSON_TEXT = 13;

    public static int PHONE = 14;

    public static int PHONE_NORMALIZED = 15;

    public static int EMAIL = 16;

    public static int FILE_AS = 17;

    public static int STREET = 18;

    public static int CITY = 19;

    public static int STATE = 20;

    public static int PO_BOX = 21;

    public static int ZIP = 22;

    public static int COUNTRY_EV_FILE_AS = 23;

    public static int NOTE = 24;

    public static int COMPANY_FILE_AS = 25;

    public static int COMPANY_DEPARTMENT = 26;

    public static int CUSTOMER_TEXT = 27;

    /**
     * Returns 9 when the current language is SK, 8 when it is CS, and 7 for any other value. A
     * cursor read at the result therefore gives the prefix in the user's language, falling back to
     * English.
     */
    public static int getPrefix(Context context) {
        switch (LanguageHelper.getCurrent(context)) {
            case SK:
                return CONTACT_PERSON_PREFIX_SK;
            case CS:
                return CONTACT_PERSON_PREFIX_CS;
            default:
                return CONTACT_PERSON_PREFIX_EN;
        }
    }

    /**
     * Makes the same choice as getPrefix for the suffix columns: SK gives 12, CS gives 11, and
     * anything else gives 10.
     */
    public static int getSuffix(Context context) {
        switch (LanguageHelper.getCurrent(context)) {
            case SK:
                return CONTACT_PERSON_SUFFIX_SK;
            case CS:
                return CONTACT_PERSON_SUFFIX_CS;
            default:
                return CONTACT_PERSON_SUFFIX_EN;
        }
    }
}

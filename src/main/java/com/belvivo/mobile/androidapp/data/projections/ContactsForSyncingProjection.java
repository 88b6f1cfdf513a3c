/*
 * Defines the columns of a contact query together with their positions. Some of these columns are
 * taken from the company, country, prefix and suffix tables, with names built by
 * StructureContract.getJoinedTableColumnName. Each phone number is followed by its normalized twin
 * in the next column. Prefix and suffix are fetched in English, Czech and Slovak. getPrefix and
 * getSuffix pick the index of the copy that matches the language reported by LanguageHelper, so
 * callers need not know that layout. As in the other projections, every index must equal the
 * position of its name in PROJECTION.
 */
package com.belvivo.mobile.androidapp.data.projections;

import android.content.Context;

import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.common.localization.LanguageHelper;

public final class ContactsForSyncingProjection {

    /**
     * Indexes 0–9 hold identity, names, emails and the synced raw contact id. The names come in
     * the order first, last, middle, which differs from the detail projection.
     */
    public static int ITEM_GUID_A = 0;
    public static int ITEM_GUID_B = 1;
    public static int FILE_AS = 2;
    public static int FIRST_NAME = 3;
    public static int LAST_NAME = 4;
    public static int MIDDLE_NAME = 5;

    public static int EMAIL_1 = 6;
    public static int EMAIL_2 = 7;
    public static int EMAIL_3 = 8;
    public static int SYNCED_RAW_CONTACT_ID = 9;

    /**
     * Each phone value at an even index n is followed at n + 1 by its "Normalized" column. For
     * example, PHONE_MOBILE = 14 reads TelephoneNumber3 and 15 reads TelephoneNumber3Normalized.
     */
    public static int PHONE_BUSINESS = 10;
    public static int PHONE_BUSINESS_NORMALIZED = 11;
    public static int PHONE_BUSINESS_2 = 12;
    public static int PHONE_BUSINESS_2_NORMALIZED = 13;
    public static int PHONE_MOBILE = 14;
    public static int PHONE_MOBILE_NORMALIZED = 15;
    public static int PHONE_HOME = 16;
    public static int PHONE_HOME_NORMALIZED = 17;
    public static int PHONE_BUSINESS_FAX = 18;
    public static int PHONE_BUSINESS_FAX_NORMALIZED = 19;
    public static int PHONE_OTHER = 20;
    public static int PHONE_OTHER_NORMALIZED = 21;

    /**
     * COMPANY_TEXT reads the contact's own Company column, while COMPANY_FILE_AS reads FileAs from
     * EWD_Companies. Likewise, DEPARTMENT at 25 is the contact's own department and
     * COMPANY_DEPARTMENT at 26 comes from EWD_Companies.
     */
    public static int COMPANY_TEXT = 22;
    public static int COMPANY_FILE_AS = 23;
    public static int TITLE = 24;
    public static int DEPARTMENT = 25;
    public static int COMPANY_DEPARTMENT = 26;
    public static int NOTE = 27;

    /**
     * Each address block opens with the country's FileAs taken from its own table:
     * CountryEnumValues for business, HoCountryEnumValues for home and OtCountryEnumValues for
     * other. Street, city, postal code and state follow.
     */
    public static int BUSINESS_COUNTRY_EV_FILE_AS = 28;
    public static int BUSINESS_STREET = 29;
    public static int BUSINESS_CITY = 30;
    public static int BUSINESS_POSTAL_CODE = 31;
    public static int BUSINESS_STATE = 32;

    public static int HOME_COUNTRY_EV_FILE_AS = 33;
    public static int HOME_STREET = 34;
    public static int HOME_CITY = 35;
    public static int HOME_POSTAL_CODE = 36;
    public static int HOME_STATE = 37;

    public static int OTHER_COUNTRY_EV_FILE_AS = 38;
    public static int OTHER_STREET = 39;
    public static int OTHER_CITY = 40;
    public static int OTHER_POSTAL_CODE = 41;
    public static int OTHER_STATE = 42;

    /**
     * The three PO boxes are grouped apart from their address blocks, at 43–45 in the order
     * business, home, other.
     */
    public static int BUSINESS_PO_BOX = 43;
    public static int HOME_PO_BOX = 44;
    public static int OTHER_PO_BOX = 45;

    public static int WEB_PAGE = 46;
    public static int MSN = 47;
    public static int ICQ = 48;
    public static int SKYPE = 49;

    public static int PROFILE_PICTURE = 50;
    /**
     * Indexes 51–53 read the En, Cs and Sk columns of PrefixEnumValues. getPrefix returns one of
     * them.
     */
    public static int PREFIX_EV_EN = 51;
    public static int PREFIX_EV_CS = 52;
    public static int PREFIX_EV_SK = 53;

    /**
     * Indexes 54–56 read the En, Cs and Sk columns of SuffixEnumValues. getSuffix returns one of
     * them.
     */
    public static int SUFFIX_EV_EN = 54;
    public static int SUFFIX_EV_CS = 55;
    public static int SUFFIX_EV_SK = 56;

    /**
     * Projection for contacts for synchronization. The order of columns in
     * the projection must match the index constants above!
     */
    public static String[] PROJECTION = {
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "FileAs",
            "FirstName",
            "LastName",
            "MiddleName",

            "Email1Address",
            "Email2Address",
            "Email3Address",
            "SyncedRawContactId",

            "TelephoneNumber1",
            "TelephoneNumber1Normalized",
            "TelephoneNumber5",
            "TelephoneNumber5Normalized",
            "TelephoneNumber3",
            "TelephoneNumber3Normalized",
            "TelephoneNumber2",
            "TelephoneNumber2Normalized",
            "TelephoneNumber6",
            "TelephoneNumber6Normalized",
            "TelephoneNumber4",
            "TelephoneNumber4Normalized",

            "Company",
            StructureContract.getJoinedTableColumnName(
                    "EWD_Companies",
                    "FileAs"),
            "Title",
            "Department",
            StructureContract.getJoinedTableColumnName(
                    "EWD_Companies",
                    "Department"),

            "Note",

            StructureContract.getJoinedTableColumnName(
                    "CountryEnumValues",
                    "FileAs"),
            "AddressBusinessStreet",
            "AddressBusinessCity",
            "AddressBusinessPostalCode",
            "AddressBusinessState",

            StructureContract.getJoinedTableColumnName(
                    "HoCountryEnumValues",
                    "FileAs"),
            "AddressHomeStreet",
            "AddressHomeCity",
            "AddressHomePostalCode",
            "AddressHomeState",

            StructureContract.getJoinedTableColumnName(
                    "OtCountryEnumValues",
                    "FileAs"),
            "AddressOtherStreet",
            "AddressOtherCity",
            "AddressOtherPostalCode",
            "AddressOtherState",

            "AddressBusinessPOBox",
            "AddressHomePOBox",
            "AddressOtherPOBox",

            "WebPage",
            "MSN",
            "ICQ",
            "Skype",
            "ProfilePicture",

            StructureContract.getJoinedTableColumnName(
                    "PrefixEnumValues",
                    "En"),
            StructureContract.getJoinedTableColumnName(
                    "PrefixEnumValues",
                    "Cs"),
            StructureContract.getJoinedTableColumnName(
                    "PrefixEnumValues",
                    "Sk"),
            StructureContract.getJoinedTableColumnName(
                    "SuffixEnumValues",
                    "En"),
            StructureContract.getJoinedTableColumnName(
                    "SuffixEnumValues",
                    "Cs"),
            StructureContract.getJoinedTableColumnName(
                    "SuffixEnumValues",
                    "Sk")
    };

    /**
     * Czech returns 52 and Slovak returns 53. Every other language value, English included, falls
     * to the default and returns 51, so this method never throws for an unlisted language.
     */
    public static int getPrefix(Context context) {
        switch (LanguageHelper.getCurrent(context)) {
            case CS:
                return PREFIX_EV_CS;
            case SK:
                return PREFIX_EV_SK;
            default:
                return PREFIX_EV_EN;
        }
    }

    /**
     * Mirrors getPrefix for the suffix columns: Czech returns 55, Slovak returns 56 and any other
     * value returns 54.
     */
    public static int getSuffix(Context context) {
        switch (LanguageHelper.getCurrent(context)) {
            case CS:
                return SUFFIX_EV_CS;
            case SK:
                return SUFFIX_EV_SK;
            default:
                return SUFFIX_EV_EN;
        }
    }
}

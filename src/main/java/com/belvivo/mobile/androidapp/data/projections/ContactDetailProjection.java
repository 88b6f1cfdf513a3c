/*
 * Maps each column of a contact detail row to a fixed integer index. PROJECTION lists the column
 * names in query order, and each int constant is the position of its name in that array, so code
 * that queries with PROJECTION can read a cursor field by constant instead of looking up the
 * column by name. The array and the constants must change together: inserting or removing a name
 * shifts every later column, and every later constant then has to be renumbered. Several values,
 * such as the item GUID, owner, type and state, are spread over a pair of adjacent columns
 * suffixed A and B, and the pair is read together.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class ContactDetailProjection {

    /**
     * Columns 0 and 1 hold the A and B parts of the item GUID. Keep them as a pair when
     * reordering.
     */
    public static final int ITEM_GUID_A = 0;
    public static final int ITEM_GUID_B = 1;
    public static final int FILE_AS = 2;
    public static final int TITLE = 3;
    public static final int DEPARTMENT = 4;
    /**
     * EMAIL_1 to EMAIL_3 occupy 5 to 7 and read Email1Address to Email3Address in that order.
     */
    public static final int EMAIL_1 = 5;
    public static final int EMAIL_2 = 6;
    public static final int EMAIL_3 = 7;
    /**
     * The importance pair reads "ImportanceEn_A"/"ImportanceEn_B", spelled with an underscore,
     * while the type and state pairs further down read "TypeEnLongA" and "StateEnLongA". Copy each
     * column name exactly as written.
     */
    public static final int IMPORTANCE_EN_A = 8;
    public static final int IMPORTANCE_EN_B = 9;
    public static final int WEB_PAGE = 10;
    /**
     * The number in the column name does not follow the order of the constants. Mobile reads
     * TelephoneNumber3, business reads 1, business 2 reads 5, home reads 2, business fax reads 6
     * and other reads 4. The other contact projections in this package use the same pairing.
     */
    public static final int PHONE_MOBILE = 11;
    public static final int PHONE_BUSINESS = 12;
    public static final int PHONE_BUSINESS_2 = 13;
    public static final int PHONE_HOME = 14;
    public static final int PHONE_BUSINESS_FAX = 15;
    /**
     * ICQ, MSN and SKYPE read columns of the same names.
     */
    public static final int ICQ = 16;
    public static final int MSN = 17;
    public static final int SKYPE = 18;
    /**
     * PHONE_OTHER sits at 19, after the messenger columns rather than with the other phones. It
     * still maps to TelephoneNumber4.
     */
    public static final int PHONE_OTHER = 19;
    public static final int NOTE = 20;
    /**
     * Three address blocks of seven columns each follow: business 21–27, home 28–34 and other
     * 35–41. Each block has the same inner order of street, city, postal code, country A/B, state
     * and PO box. For example, ADDRESS_HOME_CITY is 28 + 1 = 29.
     */
    public static final int ADDRESS_BUSINESS_STREET = 21;
    public static final int ADDRESS_BUSINESS_CITY = 22;
    public static final int ADDRESS_BUSINESS_POSTAL_CODE = 23;
    public static final int ADDRESS_BUSINESS_COUNTRY_EN_A = 24;
    public static final int ADDRESS_BUSINESS_COUNTRY_EN_B = 25;
    public static final int ADDRESS_BUSINESS_STATE = 26;
    public static final int ADDRESS_BUSINESS_PO_BOX = 27;
    public static final int ADDRESS_HOME_STREET = 28;
    public static final int ADDRESS_HOME_CITY = 29;
    public static final int ADDRESS_HOME_POSTAL_CODE = 30;
    public static final int ADDRESS_HOME_COUNTRY_EN_A = 31;
    public static final int ADDRESS_HOME_COUNTRY_EN_B = 32;
    public static final int ADDRESS_HOME_STATE = 33;
    public static final int ADDRESS_HOME_PO_BOX = 34;
    public static final int ADDRESS_OTHER_STREET = 35;
    public static final int ADDRESS_OTHER_CITY = 36;
    public static final int ADDRESS_OTHER_POSTAL_CODE = 37;
    public static final int ADDRESS_OTHER_COUNTRY_EN_A = 38;
    public static final int ADDRESS_OTHER_COUNTRY_EN_B = 39;
    public static final int ADDRESS_OTHER_STATE = 40;
    public static final int ADDRESS_OTHER_PO_BOX = 41;
    /**
     * The company link pair reads "Companies_HomeCompanyRelLongA"/"B", which are columns of the
     * contact row itself.
     */
    public static final int COMPANIES_HOME_COMPANY_REL_A = 42;
    public static final int COMPANIES_HOME_COMPANY_REL_B = 43;
    public static final int OWNER_GUID_A = 44;
    public static final int OWNER_GUID_B = 45;
    /**
     * NOT_SEND_NEWSLETTER at 46 separates the owner pair from the created-by pair, so the audit
     * columns start at 47.
     */
    public static final int NOT_SEND_NEWSLETTER = 46;
    /**
     * The audit group runs from 47 to 52: created-by pair, ItemCreated, modified-by pair,
     * ItemChanged.
     */
    public static final int CREATED_BY_GUID_A = 47;
    public static final int CREATED_BY_GUID_B = 48;
    public static final int ITEM_CREATED = 49;
    public static final int MODIFIED_BY_GUID_A = 50;
    public static final int MODIFIED_BY_GUID_B = 51;
    public static final int ITEM_CHANGED = 52;
    public static final int NEXT_STEP = 53;
    public static final int LAST_ACTIVITY = 54;
    public static final int PRIVATE = 55;
    /**
     * COMPANY_TEXT reads the contact's own "Company" column, not a name taken from a joined
     * company table.
     */
    public static final int COMPANY_TEXT = 56;
    /**
     * SYNCED_RAW_CONTACT_ID reads "SyncedRawContactId" from the same row.
     */
    public static final int SYNCED_RAW_CONTACT_ID = 57;
    public static final int TYPE_EN_A = 58;
    public static final int TYPE_EN_B = 59;
    public static final int STATE_EN_A = 60;
    public static final int STATE_EN_B = 61;
    public static final int PREFIX_EN_A = 62;
    public static final int PREFIX_EN_B = 63;
    /**
     * The name parts are laid out as prefix pair 62–63, first, middle and last name 64–66, and
     * suffix pair 67–68.
     */
    public static final int FIRST_NAME = 64;
    public static final int MIDDLE_NAME = 65;
    public static final int LAST_NAME = 66;
    public static final int SUFFIX_EN_A = 67;
    public static final int SUFFIX_EN_B = 68;
    /**
     * PROFILE_PICTURE = 69 is the highest index, so PROJECTION has to hold exactly 70 names for
     * every constant to point at a real column.
     */
    public static final int PROFILE_PICTURE = 69;

    /**
     * The order of these names is the contract: the entry at position n must be the column meant
     * by the constant whose value is n.
     */
    public static final String[] PROJECTION = new String[] {
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "FileAs",
            "Title",
            "Department",
            "Email1Address",
            "Email2Address",
            "Email3Address",
            "ImportanceEn_A",
            "ImportanceEn_B",
            "WebPage",
            "TelephoneNumber3",
            "TelephoneNumber1",
            "TelephoneNumber5",
            "TelephoneNumber2",
            "TelephoneNumber6",
            "ICQ",
            "MSN",
            "Skype",
            "TelephoneNumber4",
            "Note",
            "AddressBusinessStreet",
            "AddressBusinessCity",
            "AddressBusinessPostalCode",
            "AddressBusinessCountryEn_A",
            "AddressBusinessCountryEn_B",
            "AddressBusinessState",
            "AddressBusinessPOBox",
            "AddressHomeStreet",
            "AddressHomeCity",
            "AddressHomePostalCode",
            "AddressHomeCountryEn_A",
            "AddressHomeCountryEn_B",
            "AddressHomeState",
            "AddressHomePOBox",
            "AddressOtherStreet",
            "AddressOtherCity",
            "AddressOtherPostalCode",
            "AddressOtherCountryEn_A",
            "AddressOtherCountryEn_B",
            "AddressOtherState",
            "AddressOtherPOBox",
            "Companies_HomeCompanyRelLongA",
            "Companies_HomeCompanyRelLongB",
            "OwnerGUIDLongA",
            "OwnerGUIDLongB",
            "NotSendNewsletter",
            "CreatedByGUIDLongA",
            "CreatedByGUIDLongB",
            "ItemCreated",
            "ModifiedByGUIDLongA",
            "ModifiedByGUIDLongB",
            "ItemChanged",
            "NextStep",
            "LastActivity",
            "Private",
            "Company",
            "SyncedRawContactId",
            "TypeEnLongA",
            "TypeEnLongB",
            "StateEnLongA",
            "StateEnLongB",
            "PrefixEn_A",
            "PrefixEn_B",
            "FirstName",
            "MiddleName",
            "LastName",
            "SuffixEn_A",
            "SuffixEn_B",
            "ProfilePicture"
    };
}

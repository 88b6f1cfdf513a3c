/*
 * Lists a smaller set of contact columns (company link, company text, note, emails, business
 * phones and business address), each with an index constant equal to its position in PROJECTION.
 * The indexes differ from the full contact detail projection, where EMAIL_1 is 5 rather than 4.
 * These constants therefore fit only cursors queried with this PROJECTION.
 */
package com.belvivo.mobile.androidapp.data.projections;

/**
 * Projection of contact or lead info fields.
 */
public final class ContactLeadInfoProjection {

    public static final int COMPANIES_HOME_COMPANY_REL_A = 0;
    public static final int COMPANIES_HOME_COMPANY_REL_B = 1;
    public static final int COMPANY_TEXT = 2;
    public static final int NOTE = 3;
    public static final int EMAIL_1 = 4;
    /**
     * Business reads TelephoneNumber1, business 2 reads 5, mobile reads 3 and other reads 4. There
     * is no home or fax phone column here.
     */
    public static final int PHONE_BUSINESS = 5;
    public static final int PHONE_BUSINESS_2 = 6;
    public static final int PHONE_MOBILE = 7;
    public static final int PHONE_OTHER = 8;
    public static final int ADDRESS_BUSINESS_CITY = 9;
    public static final int ADDRESS_BUSINESS_COUNTRY_EN_A = 10;
    public static final int ADDRESS_BUSINESS_COUNTRY_EN_B = 11;
    public static final int ADDRESS_BUSINESS_PO_BOX = 12;
    public static final int ADDRESS_BUSINESS_POSTAL_CODE = 13;
    public static final int ADDRESS_BUSINESS_STATE = 14;
    public static final int ADDRESS_BUSINESS_STREET = 15;
    /**
     * EMAIL_2 and EMAIL_3 sit at 16 and 17, after the business address block rather than next to
     * EMAIL_1.
     */
    public static final int EMAIL_2 = 16;
    public static final int EMAIL_3 = 17;

    public static final String[] PROJECTION = new String[] {
            "Companies_HomeCompanyRelLongA",
            "Companies_HomeCompanyRelLongB",
            "Company",
            "Note",
            "Email1Address",
            "TelephoneNumber1",
            "TelephoneNumber5",
            "TelephoneNumber3",
            "TelephoneNumber4",
            "AddressBusinessCity",
            "AddressBusinessCountryEn_A",
            "AddressBusinessCountryEn_B",
            "AddressBusinessPOBox",
            "AddressBusinessPostalCode",
            "AddressBusinessState",
            "AddressBusinessStreet",
            "Email2Address",
            "Email3Address"
    };
}

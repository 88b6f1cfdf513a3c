/*
 * Reads a contact's home-company relation as an A/B pair at indices 0 and 1, and the Company
 * column at 2 as COMPANY_TEXT.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class ContactCompanyProjection {
    public static final int COMPANIES_HOME_COMPANY_REL_A = 0;
    public static final int COMPANIES_HOME_COMPANY_REL_B = 1;
    public static final int COMPANY_TEXT = 2;

    public static final String[] PROJECTION = {
            "Companies_HomeCompanyRelLongA",
            "Companies_HomeCompanyRelLongB",
            "Company"
    };
}

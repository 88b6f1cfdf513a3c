/*
 * Columns for a contact detail header: owner A/B pair, name, home-company A/B pair, profile
 * picture and company text, each with its cursor index. The home-company pair sits at 3 and 4 here
 * but at 0 and 1 in ContactCompanyProjection, so the two classes' indices are not interchangeable.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class ContactDetailHeaderProjection {
    public static final int OWNER_GUID_A = 0;
    public static final int OWNER_GUID_B = 1;
    public static final int FILE_AS = 2;
    public static final int COMPANIES_HOME_COMPANY_REL_A = 3;
    public static final int COMPANIES_HOME_COMPANY_REL_B = 4;
    public static final int PROFILE_PICTURE = 5;
    public static final int COMPANY_TEXT = 6;

    public static final String[] PROJECTION = {
            "OwnerGUIDLongA",
            "OwnerGUIDLongB",
            "FileAs",
            "Companies_HomeCompanyRelLongA",
            "Companies_HomeCompanyRelLongB",
            "ProfilePicture",
            "Company"
    };
}

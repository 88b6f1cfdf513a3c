/*
 * Reads only a project's customer company reference and contact person reference. Each reference
 * is an A/B pair of columns, at positions 0 and 1 and at 2 and 3.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class ProjectCustomerProjection {

    public static final String[] PROJECTION = new String[] {
            "Companies_CustomerRelLongA",
            "Companies_CustomerRelLongB",
            "Contacts_ContactPersonRelLongA",
            "Contacts_ContactPersonRelLongB"
    };

    public static final int COMPANIES_CUSTOMER_REL_A = 0;

    public static final int COMPANIES_CUSTOMER_REL_B = 1;

    public static final int CONTACTS_CONTACTPERSON_REL_A = 2;

    public static final int CONTACTS_CONTACTPERSON_REL_B = 3;
}

/*
 * Reads only the company customer and contact person relation pairs, at 0 to 3.
 * LeadDetailProjection holds the same four columns at 24 to 27.
 */
package com.belvivo.mobile.androidapp.data.projections;

public final class LeadCustomerProjection {
	
	public static final String[] PROJECTION = {
		"Companies_CustomerRelLongA",
		"Companies_CustomerRelLongB",
		"Contacts_ContactPersonRelLongA",
		"Contacts_ContactPersonRelLongB",
	};
	
	public static final int COMPANIES_CUSTOMER_REL_A = 0;
	public static final int COMPANIES_CUSTOMER_REL_B = 1;
	public static final int CONTACTS_CONTACTPERSON_REL_A = 2;
	public static final int CONTACTS_CONTACTPERSON_REL_B = 3;
}

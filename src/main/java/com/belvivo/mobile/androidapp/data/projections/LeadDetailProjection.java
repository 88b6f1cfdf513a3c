/*
 * Lists the 56 columns that lead rows are read with, and the cursor index of each. Most are
 * columns of the row itself, including A and B pairs for origin, currency, type, state, country,
 * owner, creator and modifier. Nine are phone and email columns of the joined EWD_Contacts table,
 * and one is the En column of the joined EWD_EnumValues table. Both kinds are named through
 * StructureContract.getJoinedTableColumnName. The constants must mirror the array position by
 * position.
 */
package com.belvivo.mobile.androidapp.data.projections;

import com.belvivo.mobile.androidapp.data.db.StructureContract;

public final class LeadDetailProjection {
	
	/**
	 * Array position is the cursor index. Adding or removing a column shifts every later constant,
	 * and the trailing comments must change with them.
	 */
	public static final String[] PROJECTION = {
		"ItemGUIDLongA",				// 0
		"ItemGUIDLongB",				// 1
		"FileAs",					// 2
		"HID",			// 3
		"RecieveDate",				// 4
		"Customer",					// 5
		"ContactPerson",			// 6
		"Email",						// 7
		"Phone",						// 8
		"Street",					// 9
		"Zip",						// 10
		"City",						// 11
		"Price",						// 12
		"EstimatedEnd",				// 13
		"Probability",				// 14
		"LeadOriginEnLongA",			// 15
		"LeadOriginEnLongB",			// 16
		"Note",					// 17
		"CurrencyEnLongA",		// 18
		"CurrencyEnLongB",		// 19
		"TypeEnLongA",			// 20
		"TypeEnLongB",			// 21
		"StateEnLongA",			// 22
		"StateEnLongB",			// 23
		"Companies_CustomerRelLongA",	// 24
		"Companies_CustomerRelLongB",	// 25
		"Contacts_ContactPersonRelLongA",	// 26
		"Contacts_ContactPersonRelLongB",	// 27
		"OwnerGUIDLongA",			// 28
		"OwnerGUIDLongB",			// 29
		"CreatedByGUIDLongA",	// 30
		"CreatedByGUIDLongB",	// 31
		"ItemCreated",				// 32
		"ModifiedByGUIDLongA",	// 33
		"ModifiedByGUIDLongB",	// 34
		"ItemChanged",				// 35
		StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber1"),	// 36
		StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber5"),	// 37
		StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber3"),	// 38
		StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber2"),	// 39
		StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber4"),	// 40
		StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber6"),	// 41
		StructureContract.getJoinedTableColumnName("EWD_Contacts", "Email1Address"),		// 42
		StructureContract.getJoinedTableColumnName("EWD_Contacts", "Email2Address"),		// 43
		StructureContract.getJoinedTableColumnName("EWD_Contacts", "Email3Address"),		// 44
		"NextStep",						// 45
		"LastActivity",					// 46
		"EstimatedValue",				// 47
		"Private",						// 48
		StructureContract.getJoinedTableColumnName("EWD_EnumValues", "En"),	// 49
		"CountryEnLongA",					// 50
		"CountryEnLongB",					// 51
		"State",							// 52
		"POBox",						// 53
		"EmailOptOut",					// 54
		"SyncedRawContactId"			// 55
	};
	
	public static final int ITEM_GUID_A = 0;
	public static final int ITEM_GUID_B = 1;
	public static final int FILE_AS = 2;
	public static final int HID = 3;
	/**
	 * RECEIVED_DATE reads the column whose name is spelled RecieveDate in the array.
	 */
	public static final int RECEIVED_DATE = 4;
	public static final int CUSTOMER = 5;
	public static final int CONTACT_PERSON = 6;
	public static final int EMAIL = 7;
	public static final int PHONE = 8;
	public static final int STREET = 9;
	public static final int ZIP = 10;
	public static final int CITY = 11;
	public static final int PRICE = 12;
	public static final int ESTIMATED_END = 13;
	public static final int PROBABILITY = 14;
	/**
	 * The ORIGIN_EN constants read the LeadOriginEnLong A and B columns.
	 */
	public static final int ORIGIN_EN_GUID_A = 15;
	public static final int ORIGIN_EN_GUID_B = 16;
	public static final int NOTE = 17;
	public static final int CURRENCY_EN_GUID_A = 18;
	public static final int CURRENCY_EN_GUID_B = 19;
	public static final int TYPE_EN_GUID_A = 20;
	public static final int TYPE_EN_GUID_B = 21;
	public static final int STATE_EN_GUID_A = 22;
	public static final int STATE_EN_GUID_B = 23;
	public static final int COMPANIES_CUSTOMER_REL_A = 24;
	public static final int COMPANIES_CUSTOMER_REL_B = 25;
	public static final int CONTACTS_CONTACTPERSON_REL_A = 26;
	public static final int CONTACTS_CONTACTPERSON_REL_B = 27;
	public static final int OWNER_GUID_A = 28;
	public static final int OWNER_GUID_B = 29;
	public static final int CREATED_BY_GUID_A = 30;
	public static final int CREATED_BY_GUID_B = 31;
	public static final int ITEM_CREATED = 32;
	public static final int MODIFIED_BY_GUID_A = 33;
	public static final int MODIFIED_BY_GUID_B = 34;
	public static final int ITEM_CHANGED = 35;
	
	/**
	 * Telephone columns are listed out of numeric order: index 37 reads TelephoneNumber5 and 38
	 * reads TelephoneNumber3. Match a constant to its column by array position, not by the number
	 * suffix.
	 */
	public static final int CONTACT_PERSON_PHONE_BUSINESS = 36;
	public static final int CONTACT_PERSON_PHONE_BUSINESS_2 = 37;
	public static final int CONTACT_PERSON_PHONE_MOBILE = 38;
	public static final int CONTACT_PERSON_PHONE_HOME = 39;
	public static final int CONTACT_PERSON_PHONE_OTHER = 40;
	public static final int CONTACT_PERSON_PHONE_BUSINESS_FAX = 41;
	/**
	 * Indexes 42 to 44 read Email1Address to Email3Address of the joined EWD_Contacts row.
	 */
	public static final int CONTACT_PERSON_PHONE_EMAIL_1 = 42;
	public static final int CONTACT_PERSON_PHONE_EMAIL_2 = 43;
	public static final int CONTACT_PERSON_PHONE_EMAIL_3 = 44;
	
	public static final int NEXT_STEP = 45;
	public static final int LAST_ACTIVITY = 46;
	public static final int ESTIMATED_VALUE = 47;
	public static final int PRIVATE = 48;
	/**
	 * Index 49 reads only the En column of the joined EWD_EnumValues table; no other language
	 * column of that table is selected here.
	 */
	public static final int CURRENCY_ENUM_VALUE_EN = 49;
	public static final int COUNTRY_EN_A = 50;
	public static final int COUNTRY_EN_B = 51;
	/**
	 * STATE reads the plain State column, separate from the StateEnLong pair at 22 and 23.
	 */
	public static final int STATE = 52;
	public static final int PO_BOX = 53;
	public static final int EMAIL_OPT_OUT = 54;
	/**
	 * This is the last column, at 55, so a column appended after it takes index 56.
	 */
	public static final int SYNCED_RAW_CONTACT_ID = 55;
}

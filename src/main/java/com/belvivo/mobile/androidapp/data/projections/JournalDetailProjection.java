/*
 * Lists the 31 columns a journal row is read with. They are the item GUID pair, FileAs, event
 * start and end, Note, ItemCreated, ItemChanged, Private, Phone and GDPR. The rest are A and B
 * pairs for type, importance, state, owner, creator and modifier, and for related lead, company,
 * contact and project rows. Each constant equals its array position, which the trailing comments
 * also record.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class JournalDetailProjection {
	
	/**
	 * Reference columns come in A then B order, and the constants take the same adjacent pairs, so
	 * a pair must move together.
	 */
	public static final String[] PROJECTION = {
			"ItemGUIDLongA",			// 0
			"ItemGUIDLongB",			// 1
			"FileAs",				// 2
			"EventStart",			// 3
			"EventEnd",				// 4
			"TypeEnLongA",			// 5
			"TypeEnLongB",			// 6
			"ImportanceEnLongA",	// 7
			"ImportanceEnLongB",	// 8
			"Note",					// 9
			"Leads_SuperiorItemRelLongA",	// 10
			"Leads_SuperiorItemRelLongB",	// 11
			"Companies_CompanyRelLongA",	// 12
			"Companies_CompanyRelLongB",	// 13
			"Contacts_ContactRelLongA",		// 14
			"Contacts_ContactRelLongB",		// 15
			"OwnerGUIDLongA",		// 16
			"OwnerGUIDLongB",		// 17
			"Projects_SuperiorItemRelLongA",	// 18
			"Projects_SuperiorItemRelLongB",	// 19
			"CreatedByGUIDLongA",	// 20
			"CreatedByGUIDLongB",	// 21
			"ItemCreated",					// 22
			"ModifiedByGUIDLongA",	// 23
			"ModifiedByGUIDLongB",	// 24
			"ItemChanged",			// 25
			"Private",				// 26
			"Phone",					// 27
			"GDPR",					// 28
			"StateEnLongA",				// 29
			"StateEnLongB"				// 30
	};
	
	public static final int ITEM_GUID_A = 0;
	public static final int ITEM_GUID_B = 1;
	public static final int FILE_AS = 2;
	public static final int EVENT_START = 3;
	public static final int EVENT_END = 4;
	/**
	 * The TYPE_EN and IMPORTANCE_EN constants end in GUID but read the TypeEnLong and
	 * ImportanceEnLong columns.
	 */
	public static final int TYPE_EN_GUID_A = 5;
	public static final int TYPE_EN_GUID_B = 6;
	public static final int IMPORTANCE_EN_GUID_A = 7;
	public static final int IMPORTANCE_EN_GUID_B = 8;
	public static final int NOTE = 9;
	public static final int LEADS_SUPERIOR_ITEM_GUID_A = 10;
	public static final int LEADS_SUPERIOR_ITEM_GUID_B = 11;
	public static final int COMPANIES_COMPANY_REL_A = 12;
	public static final int COMPANIES_COMPANY_REL_B = 13;
	public static final int CONTACTS_CONTACT_REL_A = 14;
	public static final int CONTACTS_CONTACT_REL_B = 15;
	/**
	 * The owner pair at 16 and 17 sits between the contact and project relation pairs, which puts
	 * the project pair at 18 and 19.
	 */
	public static final int OWNER_GUID_A = 16;
	public static final int OWNER_GUID_B = 17;
	public static final int PROJECTS_SUPERIOR_ITEM_REL_A = 18;
	public static final int PROJECTS_SUPERIOR_ITEM_REL_B = 19;
	public static final int CREATED_BY_GUID_A = 20;
	public static final int CREATED_BY_GUID_B = 21;
	public static final int ITEM_CREATED = 22;
	public static final int MODIFIED_BY_GUID_A = 23;
	public static final int MODIFIED_BY_GUID_B = 24;
	public static final int ITEM_CHANGED = 25;
	public static final int PRIVATE = 26;
	public static final int PHONE = 27;
	public static final int GDPR = 28;
	/**
	 * The state pair is last, at 29 and 30, after the Private, Phone and GDPR columns.
	 */
	public static final int STATE_EN_A = 29;
	public static final int STATE_EN_B = 30;
}

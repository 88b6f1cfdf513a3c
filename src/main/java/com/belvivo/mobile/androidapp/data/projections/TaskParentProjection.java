/*
 * Column set for a task's related company, contact, top-level lead or project, and level. It
 * includes a helper that turns one cursor row into the ItemGuid of the top-level parent.
 */
package com.belvivo.mobile.androidapp.data.projections;

import android.database.Cursor;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

public class TaskParentProjection {

	public static final String PROJECTION[] = new String [] {
		"Companies_CompanyRelLongA",
		"Companies_CompanyRelLongB",
		"Contacts_ContactRelLongA",
		"Contacts_ContactRelLongB",
		"Leads_TopLevelProjectRelLongA",
		"Leads_TopLevelProjectRelLongB",
		"Projects_TopLevelProjectRelLongA",
		"Projects_TopLevelProjectRelLongB",
		"Level"
	};
	
	public static final int COMPANIES_COMPANY_REL_A = 0;
	public static final int COMPANIES_COMPANY_REL_B = 1;
	public static final int CONTACTS_CONTACT_REL_A = 2;
	public static final int CONTACTS_CONTACT_REL_B = 3;
	public static final int LEADS_TOP_LEVEL_PROJECT_REL_A = 4;
	public static final int LEADS_TOP_LEVEL_PROJECT_REL_B = 5;
	public static final int PROJECTS_TOP_LEVEL_PROJECT_REL_A = 6;
	public static final int PROJECTS_TOP_LEVEL_PROJECT_REL_B = 7;
	public static final int LEVEL = 8;
	
	/**
	 * Expects a cursor positioned on a row queried with PROJECTION, because it reads by index.
	 * Leads take priority: if both pairs yield a Guid, the lead is returned, and if neither does,
	 * the result is null. The company, contact and level columns are not read here.
	 */
	public static ItemGuid readTopLevelItem(Cursor cursor) {
		// first try to read leads top level parent
		Guid guid = CursorHelper.getGuid(cursor, LEADS_TOP_LEVEL_PROJECT_REL_A, LEADS_TOP_LEVEL_PROJECT_REL_B);
		if (guid != null) {
			return new ItemGuid(guid, FolderId.LEADS);
		}
		// second try to read projects top level parent
		guid = CursorHelper.getGuid(cursor, PROJECTS_TOP_LEVEL_PROJECT_REL_A, PROJECTS_TOP_LEVEL_PROJECT_REL_B);
		if (guid != null) {
			return new ItemGuid(guid, FolderId.PROJECTS);
		}
		// we don't have a top level parent
		return null;
	}
	
}

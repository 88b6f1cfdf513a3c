/*
 * Serves the app's local SQLite database through Android's ContentProvider interface. A static
 * UriMatcher turns each incoming URI into an integer code, and query, getType, insert, delete,
 * update and bulkInsert each switch on that code. Reads mostly go to per-entity data managers from
 * a DataManagersRepository, while writes go straight to named tables through the writable database
 * of the DataDbHelper that onCreate builds. After a write, the provider notifies the changed URI
 * and, for some entity tables, a fixed set of dependent URIs, so observing cursors reload. Changes
 * to additional-field definitions reset static structure caches and can drop and recreate a whole
 * item table, which is reported to the caller by throwing ChangingAdditionalFieldException.
 */
package com.belvivo.mobile.androidapp.data.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.exceptions.ExceptionTransferError;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.FolderNames;
import com.belvivo.mobile.androidapp.data.db.ChangeScripts;
import com.belvivo.mobile.androidapp.data.db.DataDbHelper;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.db.transfers.DataFactory;
import com.belvivo.mobile.androidapp.data.exceptions.ChangingAdditionalFieldException;
import com.belvivo.mobile.androidapp.data.exceptions.InvalidDataManipulationException;
import com.belvivo.mobile.androidapp.data.files.Attachments;
import com.belvivo.mobile.androidapp.data.projections.AdditionalFieldChangeProjection;
import com.belvivo.mobile.androidapp.data.projections.EnumValueValueProjection;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.data.providers.managers.DataManager;
import com.belvivo.mobile.androidapp.data.providers.managers.DataManagersRepository;
import com.belvivo.mobile.androidapp.data.providers.managers.FolderDataManager;
import com.belvivo.mobile.androidapp.data.providers.managers.FolderItemsDataManager;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.common.database.EmptyCursor;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A provider for the local data database. Most queries are delegated to the data managers
 * from {@link DataManagersRepository}, inserts, updates and deletes go directly to the tables.
 *
 * @see StructureContract
 * @see DataDbHelper
 */
public final class DataContentProvider extends ContentProvider {

	//region Identifiers, URI matcher and URIs array

	/////////////////////////////////////////////
	/// CONTENT TYPES IDENTIFIERS
	/////////////////////////////////////////////

	// Empty result
	private static final int NULL_CONTENT_TYPE_ID = 0;

	// Items
	private static final int LOCAL_SETTINGS_CONTENT_TYPE_ID = 10;
	/**
	 * The integer codes only need to be distinct, because they serve both as UriMatcher codes and
	 * as switch labels. Java rejects a switch with duplicate case labels, so a clash between codes
	 * used in the same switch fails at compile time. The numeric order has no meaning, which is
	 * why some entries below are declared out of order.
	 */
	private static final int ITEM_SELECT_CONTENT_TYPE_ID = 90;
	private static final int ITEM_SELECT_LAP_CONTENT_TYPE_ID = 91;
	private static final int ITEM_SELECT_TASK_PARENT_CONTENT_TYPE_ID = 92;
	/**
	 * This code and GLOBAL_HUB_BY_FILTER_CONTENT_TYPE_ID are query-only. They appear in no write
	 * switch, and getType does not list them either, so getType throws
	 * UnsupportedOperationException for their URIs.
	 */
	private static final int ITEMS_BY_PHONE_NUMBER = 95;
	private static final int GLOBAL_HUB_BY_FILTER_CONTENT_TYPE_ID = 96;
	/**
	 * The change-tracking codes are among the few that insert, update and delete all accept.
	 * FILE_CHANGES has no update case, so updating it falls to the default branch and throws.
	 */
	private static final int ITEM_CHANGES_CONTENT_TYPE_ID = 110;
	private static final int FILE_CHANGES_CONTENT_TYPE_ID = 112;
	private static final int LOCKING_CHANGES_CONTENT_TYPE_ID = 114;
	private static final int CONTACTS_FOR_SYNCING_QUEUE_CONTENT_TYPE_ID = 116;
	private static final int CONTACTS_FOR_SYNCING_QUEUE_FOR_DELETION_CONTENT_TYPE_ID = 117;
	private static final int ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 120;
	/**
	 * Within the enum block, the by-item-guid code is numbered 202 but is registered after the
	 * more specific enumvalue patterns. Registration order, not numeric value, decides how the
	 * matcher resolves overlapping paths.
	 */
	private static final int ENUM_VALUES_CONTENT_TYPE_ID = 200;
	private static final int ENUM_VALUES_BY_ENUM_TYPE_NAME_CONTENT_TYPE_ID = 203;
	private static final int ENUM_VALUES_INVISIBLE_BY_ENUM_TYPE_NAME_CONTENT_TYPE_ID = 224;
	private static final int ENUM_VALUE_BY_ITEM_GUID_CONTENT_TYPE_ID = 202;
	private static final int ENUM_VALUE_BY_ENUM_TYPE_NAME_AND_LOCAL_VALUE_CONTENT_TYPE_ID = 204;
	private static final int ENUM_VALUE_BY_GLOBAL_SETTING_CONTENT_TYPE_ID = 205;
	private static final int ENUM_VALUES_RELATIONS_CONTENT_TYPE_ID = 220;
	private static final int ENUM_VALUES_RELATION_BY_ITEM_GUID_CONTENT_TYPE_ID = 221;
	private static final int ENUM_VALUES_RELATION_BY_RELATED_ITEM_CONTENT_TYPE_ID = 222;
	private static final int ENUM_VALUES_RELATION_BY_RELATED_ITEM_AND_FIELD_CONTENT_TYPE_ID = 223;
	private static final int GLOBAL_SETTINGS_CONTENT_TYPE_ID = 300;
	private static final int GROUPS_CONTENT_TYPE_ID = 310;
	private static final int GROUP_BY_ITEM_GUID_CONTENT_TYPE_ID = 311;
	private static final int GROUPS_BY_ITEM_CONTENT_TYPE_ID = 312;
	private static final int GROUPS_CATEGORIES_CONTENT_TYPE_ID = 313;
	private static final int FLOW_CONTENT_TYPE_ID = 500;
	private static final int MODEL_CONTENT_TYPE_ID = 400;
	private static final int WORKFLOW_HISTORY_CONTENT_TYPE_ID = 510;
	private static final int WORKFLOW_HISTORY_WITH_ACTION_BY_RELATED_ITEM_CONTENT_TYPE_ID = 511;
	private static final int MODULE_PERMISSIONS_CONTENT_TYPE_ID = 600;
	private static final int COLUMN_PERMISSIONS_CONTENT_TYPE_ID = 610;
	private static final int UNIFIED_RELATIONS_CONTENT_TYPE_ID = 900;
	private static final int UNIFIED_RELATIONS_BY_ITEM_GUID_CONTENT_TYPE_ID = 902;
	private static final int USERS_CONTENT_TYPE_ID = 1000;
	private static final int USER_BY_ITEM_GUID_CONTENT_TYPE_ID = 1001;
	private static final int USER_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 1002;
	private static final int USER_BY_USERNAME_CONTENT_TYPE_ID = 1003;
	private static final int USERS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID = 1004;
	/**
	 * Leads, projects, tasks, companies and contacts share the offsets 0 to 7 from their base
	 * number: table, by guid, by filter, fields with categories, fields, applicable flows, hub,
	 * and flows by type and state. Journal, emails, calendar, documents, sale prices and goods use
	 * a shorter block in which offsets 2 and 3 mean fields with categories and fields.
	 */
	private static final int LEADS_CONTENT_TYPE_ID = 2000;
	private static final int LEAD_BY_ITEM_GUID_CONTENT_TYPE_ID = 2001;
	private static final int LEADS_BY_FILTER_CONTENT_TYPE_ID = 2002;
	private static final int LEAD_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 2003;
	private static final int LEAD_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 2004;
	private static final int LEADS_APPLICABLE_FLOWS_CONTENT_ID = 2005;
	private static final int LEAD_HUB_BY_GUID_CONTENT_TYPE_ID = 2006;
	private static final int LEADS_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID = 2007;
	private static final int LEADS_RELATED_TO_ITEM_CONTENT_ID = 2009;
	private static final int LEADS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID = 2010;
	private static final int PROJECTS_CONTENT_TYPE_ID = 2500;
	private static final int PROJECT_BY_ITEM_GUID_CONTENT_TYPE_ID = 2501;
	private static final int PROJECTS_BY_FILTER_CONTENT_TYPE_ID = 2502;
	private static final int PROJECT_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 2503;
	private static final int PROJECT_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 2504;
	private static final int PROJECTS_APPLICABLE_FLOWS_CONTENT_ID = 2505;
	private static final int PROJECT_HUB_BY_GUID_CONTENT_TYPE_ID = 2506;
	private static final int PROJECTS_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID = 2507;
	private static final int PROJECTS_RELATED_TO_ITEM_CONTENT_ID = 2509;
	private static final int JOURNAL_CONTENT_TYPE_ID = 3000;
	private static final int JOURNAL_BY_ITEM_GUID_CONTENT_TYPE_ID = 3001;
	private static final int JOURNAL_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 3002;
	private static final int JOURNAL_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 3003;
	private static final int JOURNAL_APPLICABLE_FLOWS_CONTENT_ID = 3005;
	private static final int JOURNAL_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID = 3007;
	private static final int EMAILS_CONTENT_TYPE_ID = 4000;
	private static final int EMAIL_BY_ITEM_GUID_CONTENT_TYPE_ID = 4001;
	private static final int EMAIL_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 4002;
	private static final int EMAIL_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 4003;
	private static final int TASKS_CONTENT_TYPE_ID = 5000;
	private static final int TASK_BY_ITEM_GUID_CONTENT_TYPE_ID = 5001;
	private static final int TASKS_BY_FILTER_CONTENT_TYPE_ID = 5002;
	private static final int TASK_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 5003;
	private static final int TASK_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 5004;
	private static final int TASKS_APPLICABLE_FLOWS_CONTENT_ID = 5005;
	private static final int TASK_HUB_BY_GUID_CONTENT_TYPE_ID = 5006;
	private static final int TASKS_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID = 5007;
	private static final int TASK_FOLLOWING_REMINDER_CONTENT_ID = 5008;
	private static final int TASKS_CURRENT_REMINDERS_CONTENT_ID = 5009;
	private static final int CALENDAR_CONTENT_TYPE_ID = 6000;
	private static final int CALENDAR_BY_ITEM_GUID_CONTENT_TYPE_ID = 6001;
	private static final int CALENDAR_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 6002;
	private static final int CALENDAR_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 6003;
	private static final int DOCUMENTS_CONTENT_TYPE_ID = 7000;
	private static final int DOCUMENT_BY_ITEM_GUID_CONTENT_TYPE_ID = 7001;
	private static final int DOCUMENT_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 7002;
	private static final int DOCUMENT_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 7003;
	private static final int COMPANIES_CONTENT_TYPE_ID = 8000;
	private static final int COMPANY_BY_ITEM_GUID_CONTENT_TYPE_ID = 8001;
	private static final int COMPANIES_BY_FILTER_CONTENT_TYPE_ID = 8002;
	private static final int COMPANY_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 8003;
	private static final int COMPANY_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 8004;
	private static final int COMPANY_APPLICABLE_FLOWS_CONTENT_ID = 8005;
	private static final int COMPANY_HUB_BY_GUID_CONTENT_TYPE_ID = 8006;
	private static final int COMPANY_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID = 8007;
	private static final int COMPANIES_RELATED_TO_ITEM_CONTENT_ID = 8009;
	/**
	 * The identification-number and VAT codes reach the same manager method, queryByIdentifier,
	 * which receives false or true respectively to choose which identifier the URI carries.
	 */
	private static final int COMPANIES_BY_IDENTIFICATION_NUMBER_CONTENT_ID = 8010;
	private static final int COMPANIES_BY_VAT_NUMBER_CONTENT_ID = 8011;
	private static final int COMPANIES_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID = 8012;
	private static final int CONTACTS_CONTENT_TYPE_ID = 9000;
	private static final int CONTACT_BY_ITEM_GUID_CONTENT_TYPE_ID = 9001;
	private static final int CONTACTS_BY_FILTER_CONTENT_TYPE_ID = 9002;
	private static final int CONTACT_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 9003;
	private static final int CONTACT_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 9004;
	private static final int CONTACT_APPLICABLE_FLOWS_CONTENT_ID = 9005;
	private static final int CONTACT_HUB_BY_GUID_CONTENT_TYPE_ID = 9006;
	private static final int CONTACT_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID = 9007;
	private static final int CONTACTS_WITH_HOME_COMPANY_BY_FILTER_CONTENT_TYPE_ID = 9008;
	private static final int CONTACTS_RELATED_TO_ITEM_CONTENT_ID = 9009;
	private static final int CONTACTS_BY_EMAIL_CONTENT_ID = 9010;
	private static final int CONTACTS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID = 9011;
	private static final int SALE_PRICES_CONTENT_TYPE_ID = 10000;
	private static final int SALE_PRICE_BY_ITEM_GUID_CONTENT_TYPE_ID = 10001;
	private static final int SALE_PRICE_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 10002;
	private static final int SALE_PRICE_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 10003;
	private static final int GOODS_CONTENT_TYPE_ID = 11000;
	private static final int GOOD_BY_ITEM_GUID_CONTENT_TYPE_ID = 11001;
	private static final int GOOD_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID = 11002;
	private static final int GOOD_ADDITIONAL_FIELDS_CONTENT_TYPE_ID = 11003;

	/////////////////////////////////////////////
	/// UTILITIES
	/////////////////////////////////////////////

	// Just a URI matcher to handle the uris
	private static final UriMatcher URI_MATCHER = buildUriMatcher();

	// URIs notified when the hub cache of an item is updated
	private static final Uri[] HUB_URIS = getHubsUris();

	//endregion

	//region Private fields

	private DataDbHelper dataDbHelper;
	/**
	 * The repository is built when the provider object is constructed, which is before onCreate
	 * runs. It receives only a weak reference to this provider, so it does not keep the provider
	 * reachable on its own.
	 */
	private final DataManagersRepository dataManagersRepository =
			new DataManagersRepository(new WeakReference<>(this));

	//endregion

	//region Static initialization

	private static UriMatcher buildUriMatcher() {
		// Every pattern below is registered under this single authority. A URI with any other
		// authority gets NO_MATCH, so each switch in this class sends it to its default branch.
		final String authority = "com.belvivo.mobile.androidapp.app";
		// NO_MATCH, which is -1, is the code returned for the root and for any path that no
		// pattern covers. No case label uses -1, so unmatched URIs always hit a default branch.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		// The order matters: more specific paths have to be added before the wildcard ones
		matcher.addURI(authority, "null", NULL_CONTENT_TYPE_ID);
		// Plain segments such as this one match only the exact path. A URI with extra segments,
		// such as localsetting/x, matches nothing here and is rejected.
		matcher.addURI(authority, "localsetting", LOCAL_SETTINGS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "select", ITEM_SELECT_CONTENT_TYPE_ID);
		matcher.addURI(authority, "selectlap", ITEM_SELECT_LAP_CONTENT_TYPE_ID);
		matcher.addURI(authority, "selecttaskparent", ITEM_SELECT_TASK_PARENT_CONTENT_TYPE_ID);
		matcher.addURI(authority, "byphone", ITEMS_BY_PHONE_NUMBER);
		// Here the "q" segment is literal text, not a placeholder. The filter values are read from
		// the URI by the global hub manager, not from this pattern.
		matcher.addURI(authority, "globhubentries/q", GLOBAL_HUB_BY_FILTER_CONTENT_TYPE_ID);
		matcher.addURI(authority, "itemchange", ITEM_CHANGES_CONTENT_TYPE_ID);
		matcher.addURI(authority, "filechange", FILE_CHANGES_CONTENT_TYPE_ID);
		matcher.addURI(authority, "lockingchanges", LOCKING_CHANGES_CONTENT_TYPE_ID);
		matcher.addURI(authority, "contactsforsyncing", CONTACTS_FOR_SYNCING_QUEUE_CONTENT_TYPE_ID);
		matcher.addURI(authority, "contactsforsyncing/fordeletion", CONTACTS_FOR_SYNCING_QUEUE_FOR_DELETION_CONTENT_TYPE_ID);
		matcher.addURI(authority, "additionalfield", ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "enumvalue", ENUM_VALUES_CONTENT_TYPE_ID);
		// In a UriMatcher pattern, "*" matches any single text segment and "#" matches a single
		// segment of digits. For example, enumvalue/byet/SomeType matches this code, and the
		// manager reads the enum type name back out of the URI.
		matcher.addURI(authority, "enumvalue/byet/*", ENUM_VALUES_BY_ENUM_TYPE_NAME_CONTENT_TYPE_ID);
		matcher.addURI(authority, "enumvalue/ibyet/*", ENUM_VALUES_INVISIBLE_BY_ENUM_TYPE_NAME_CONTENT_TYPE_ID);
		// This pattern takes two wildcard segments, the enum type name and then the local value.
		// So enumvalue/byetlv/SomeType/3 resolves here and not to the single-wildcard item pattern
		// that follows.
		matcher.addURI(authority, "enumvalue/byetlv/*/*", ENUM_VALUE_BY_ENUM_TYPE_NAME_AND_LOCAL_VALUE_CONTENT_TYPE_ID);
		matcher.addURI(authority, "enumvalue/bygs/*", ENUM_VALUE_BY_GLOBAL_SETTING_CONTENT_TYPE_ID);
		// This catch-all comes after every enumvalue/... pattern that has a literal second
		// segment. With that order, paths such as enumvalue/bygs/x still reach their own codes,
		// and any other single segment is treated as an item guid.
		matcher.addURI(authority, "enumvalue/*", ENUM_VALUE_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "enumvaluesrel", ENUM_VALUES_RELATIONS_CONTENT_TYPE_ID);
		// The byri and byrif paths carry no wildcard. The managers that handle them must therefore
		// take the related item from the query parameters or other parts of the URI.
		matcher.addURI(authority, "enumvaluesrel/byri", ENUM_VALUES_RELATION_BY_RELATED_ITEM_CONTENT_TYPE_ID);
		matcher.addURI(authority, "enumvaluesrel/byrif", ENUM_VALUES_RELATION_BY_RELATED_ITEM_AND_FIELD_CONTENT_TYPE_ID);
		matcher.addURI(authority, "enumvaluesrel/*", ENUM_VALUES_RELATION_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "globalsetting", GLOBAL_SETTINGS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "group", GROUPS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "group/byitem/*", GROUPS_BY_ITEM_CONTENT_TYPE_ID);
		matcher.addURI(authority, "group/cats", GROUPS_CATEGORIES_CONTENT_TYPE_ID);
		matcher.addURI(authority, "group/*", GROUP_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "flow", FLOW_CONTENT_TYPE_ID);
		matcher.addURI(authority, "model", MODEL_CONTENT_TYPE_ID);
		matcher.addURI(authority, "workflowhistory", WORKFLOW_HISTORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "workflowhistorywithaction/related/*", WORKFLOW_HISTORY_WITH_ACTION_BY_RELATED_ITEM_CONTENT_TYPE_ID);
		matcher.addURI(authority, "modulepermission", MODULE_PERMISSIONS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "columnpermission", COLUMN_PERMISSIONS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "unifiedrelation", UNIFIED_RELATIONS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "unifiedrelation/*", UNIFIED_RELATIONS_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "user", USERS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "user/byusn", USER_BY_USERNAME_CONTENT_TYPE_ID);
		matcher.addURI(authority, "user/af", USER_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "user/forsyncingwithcontacts", USERS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID);
		matcher.addURI(authority, "user/*", USER_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "lead", LEADS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "lead/q", LEADS_BY_FILTER_CONTENT_TYPE_ID);
		matcher.addURI(authority, "lead/af", LEAD_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "lead/afwithcats", LEAD_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "lead/appflows", LEADS_APPLICABLE_FLOWS_CONTENT_ID);
		matcher.addURI(authority, "lead/appflowsbts", LEADS_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID);
		matcher.addURI(authority, "lead/hub/*", LEAD_HUB_BY_GUID_CONTENT_TYPE_ID);
		// The "#" segment must be numeric. It is read back as the parent folder id by
		// StructureContract.getParentFolderIdFromRelatedByGuidUri in query, and the trailing "*"
		// segment carries the related item guid. For example, lead/related/7/xyz matches, while
		// lead/related/a/xyz does not.
		matcher.addURI(authority, "lead/related/#/*", LEADS_RELATED_TO_ITEM_CONTENT_ID);
		matcher.addURI(authority, "lead/forsyncingwithcontacts", LEADS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID);
		matcher.addURI(authority, "lead/*", LEAD_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "project", PROJECTS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "project/q", PROJECTS_BY_FILTER_CONTENT_TYPE_ID);
		matcher.addURI(authority, "project/af", PROJECT_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "project/afwithcats", PROJECT_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "project/appflows", PROJECTS_APPLICABLE_FLOWS_CONTENT_ID);
		matcher.addURI(authority, "project/appflowsbts", PROJECTS_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID);
		matcher.addURI(authority, "project/hub/*", PROJECT_HUB_BY_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "project/related/#/*", PROJECTS_RELATED_TO_ITEM_CONTENT_ID);
		matcher.addURI(authority, "project/*", PROJECT_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "journal", JOURNAL_CONTENT_TYPE_ID);
		matcher.addURI(authority, "journal/af", JOURNAL_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "journal/afwithcats", JOURNAL_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "journal/appflows", JOURNAL_APPLICABLE_FLOWS_CONTENT_ID);
		matcher.addURI(authority, "journal/appflowsbts", JOURNAL_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID);
		matcher.addURI(authority, "journal/*", JOURNAL_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "email", EMAILS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "email/af", EMAIL_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "email/afwithcats", EMAIL_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "email/*", EMAIL_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "task", TASKS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "task/q", TASKS_BY_FILTER_CONTENT_TYPE_ID);
		matcher.addURI(authority, "task/af", TASK_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "task/afwithcats", TASK_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "task/appflows", TASKS_APPLICABLE_FLOWS_CONTENT_ID);
		matcher.addURI(authority, "task/appflowsbts", TASKS_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID);
		matcher.addURI(authority, "task/follr", TASK_FOLLOWING_REMINDER_CONTENT_ID);
		matcher.addURI(authority, "task/currr", TASKS_CURRENT_REMINDERS_CONTENT_ID);
		matcher.addURI(authority, "task/hub/*", TASK_HUB_BY_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "task/*", TASK_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "calendar", CALENDAR_CONTENT_TYPE_ID);
		matcher.addURI(authority, "calendar/af", CALENDAR_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "calendar/afwithcats", CALENDAR_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "calendar/*", CALENDAR_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "document", DOCUMENTS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "document/af", DOCUMENT_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "document/afwithcats", DOCUMENT_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "document/*", DOCUMENT_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "company", COMPANIES_CONTENT_TYPE_ID);
		matcher.addURI(authority, "company/q", COMPANIES_BY_FILTER_CONTENT_TYPE_ID);
		matcher.addURI(authority, "company/af", COMPANY_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "company/afwithcats", COMPANY_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "company/appflows", COMPANY_APPLICABLE_FLOWS_CONTENT_ID);
		matcher.addURI(authority, "company/appflowsbts", COMPANY_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID);
		matcher.addURI(authority, "company/hub/*", COMPANY_HUB_BY_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "company/related/#/*", COMPANIES_RELATED_TO_ITEM_CONTENT_ID);
		matcher.addURI(authority, "company/byidn", COMPANIES_BY_IDENTIFICATION_NUMBER_CONTENT_ID);
		matcher.addURI(authority, "company/byvat", COMPANIES_BY_VAT_NUMBER_CONTENT_ID);
		matcher.addURI(authority, "company/forsyncingwithcontacts", COMPANIES_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID);
		matcher.addURI(authority, "company/*", COMPANY_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "contact", CONTACTS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "contact/q", CONTACTS_BY_FILTER_CONTENT_TYPE_ID);
		matcher.addURI(authority, "contact/af", CONTACT_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "contact/afwithcats", CONTACT_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "contact/appflows", CONTACT_APPLICABLE_FLOWS_CONTENT_ID);
		matcher.addURI(authority, "contact/appflowsbts", CONTACT_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID);
		matcher.addURI(authority, "contact/hub/*", CONTACT_HUB_BY_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "contact/related/#/*", CONTACTS_RELATED_TO_ITEM_CONTENT_ID);
		matcher.addURI(authority, "contact/byemail", CONTACTS_BY_EMAIL_CONTENT_ID);
		matcher.addURI(authority, "contact/forsyncingwithcontacts", CONTACTS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID);
		matcher.addURI(authority, "contact/*", CONTACT_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "saleprice", SALE_PRICES_CONTENT_TYPE_ID);
		matcher.addURI(authority, "saleprice/af", SALE_PRICE_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "saleprice/afwithcats", SALE_PRICE_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "saleprice/*", SALE_PRICE_BY_ITEM_GUID_CONTENT_TYPE_ID);
		matcher.addURI(authority, "good", GOODS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "good/af", GOOD_ADDITIONAL_FIELDS_CONTENT_TYPE_ID);
		matcher.addURI(authority, "good/afwithcats", GOOD_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID);
		matcher.addURI(authority, "good/*", GOOD_BY_ITEM_GUID_CONTENT_TYPE_ID);
		return matcher;
	}

	/**
	 * Builds the seven URIs that the single-item hub rebuild notifies. Five of them are formed by
	 * appending "hub" to an entity CONTENT_URI, and the other two are the plain hub and global hub
	 * CONTENT_URIs. The array is built once during static initialization, so StructureContract's
	 * URIs must be ready by then.
	 */
	private static Uri[] getHubsUris() {
		return new Uri[]{
				StructureContract.LeadEntry.CONTENT_URI.buildUpon().appendPath("hub").build(),
				StructureContract.ProjectEntry.CONTENT_URI.buildUpon().appendPath("hub").build(),
				StructureContract.CompanyEntry.CONTENT_URI.buildUpon().appendPath("hub").build(),
				StructureContract.ContactEntry.CONTENT_URI.buildUpon().appendPath("hub").build(),
				StructureContract.TaskEntry.CONTENT_URI.buildUpon().appendPath("hub").build(),
				StructureContract.HubEntry.CONTENT_URI,
				StructureContract.GlobalHubEntry.CONTENT_URI
		};
	}

	//endregion

	//region Public properties

	/**
	 * Get the database helper...
	 *
	 * @return get the database helper...
	 */
	public DataDbHelper getDataDbHelper() {
		// dataDbHelper is assigned only in onCreate. Code that reaches this getter before the
		// platform has created the provider gets the NullPointerException here, rather than a
		// failure later in a database call.
		if (dataDbHelper == null) {
			throw new NullPointerException("The provider is not fully created yet.");
		}

		return dataDbHelper;
	}

	//endregion

	//region Public methods

	@Override
	public boolean onCreate() {
		// Create the DB helper
		Context context = getContext();
		// getContext returns null only while the provider is not attached. In that case creation
		// fails at once instead of leaving dataDbHelper null for every later call.
		if (context == null) {
			throw new NullPointerException("Missing context.");
		}
		// Building the helper does not open the database; the query and write paths open it
		// through getReadableDatabase or getWritableDatabase. Returning true reports to the
		// platform that the provider loaded.
		dataDbHelper = new DataDbHelper(context);
		return true;
	}

	/**
	 * Special data manipulations which are not plain queries, inserts, updates or deletes.
	 *
	 * @param method      name of the method
	 * @param arg         argument of the method
	 * @param extraValues extra values passed to the method
	 * @return result
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extraValues) {
		// Java throws NullPointerException when a switch on a String receives null, so a null
		// method name fails here. A non-null name that matches none of the five commands is passed
		// to the base class.
		switch (method) {
			// Update the hub cache for a single item, argument is "folderId,itemGuid"
			case "uhc": {
				// Both variables are assigned inside the try. Any parse failure leaves through the
				// catch, so later code can rely on both being set.
				byte folderId;
				Guid relatedItemGuid;

				try {
					// The argument is "folderId,guid". For example, "12,<guid text>" gives folder
					// id 12. "300,<guid>" overflows Byte.parseByte, and a string with no comma
					// makes data[1] out of range. Both errors are wrapped into the
					// IllegalArgumentException below, as is any exception from the Guid
					// constructor.
					String[] data = arg.split(",");
					folderId = Byte.parseByte(data[0]);
					relatedItemGuid = new Guid(data[1]);
				} catch (Exception error) {
					throw new IllegalArgumentException("The method argument has to be a valid folder id and a guid.", error);
				}

				// Delete from hub entry directly
				SQLiteDatabase db = dataDbHelper.getWritableDatabase();
				// The guid is stored as two long columns, so the match binds getLongA and getLongB
				// as decimal strings. This removes every hub row of the item before its rows are
				// rebuilt, which keeps the item's entries from being duplicated.
				db.delete(
						"EWC_HubEntries",
						"ItemGUIDLongA = ? AND ItemGUIDLongB = ? ",
						new String[]{
								Long.toString(relatedItemGuid.getLongA()),
								Long.toString(relatedItemGuid.getLongB())
						});

				// Delete from global hub entries directly
				db.execSQL("DELETE FROM FTS_EWC_GlobalHubEntries WHERE docid IN (" +
						"   SELECT rowid FROM EWC_GlobalHubEntries WHERE ItemGUIDLongA = ? AND ItemGUIDLongB = ? " +
						" ) ", new Object[]{
						Long.toString(relatedItemGuid.getLongA()),
						Long.toString(relatedItemGuid.getLongB())
				});

				// The full-text delete above must run before this one, because its subquery takes
				// the rowids from EWC_GlobalHubEntries. If the order were reversed, the subquery
				// would find no rows and the FTS entries for the item would be left in place.
				db.delete(
						"EWC_GlobalHubEntries",
						"ItemGUIDLongA = ? AND ItemGUIDLongB = ? ",
						new String[]{
								Long.toString(relatedItemGuid.getLongA()),
								Long.toString(relatedItemGuid.getLongB())
						});

				// Insert data into hub
				Object[] hubQueryFields = new Object[]{ relatedItemGuid.getLongA(), relatedItemGuid.getLongB() };
				// Each script is expected to use two bind placeholders for the guid halves,
				// because every script is run with hubQueryFields. HubEntry returns a Collection
				// and GlobalHubEntry returns an array, and the two are looped over separately.
				Collection<String> hubQueries = StructureContract.HubEntry.getHubCacheItemInsertScripts(folderId);
				String[] globalHubQueries = StructureContract.GlobalHubEntry.getHubCacheItemInsertScripts(folderId);

				// hubQueryFields binds the halves as Long objects, whereas the deletes above bound
				// them as strings. execSQL binds each placeholder in order from the array.
				for (String hubQuery : hubQueries) {
					db.execSQL(hubQuery, hubQueryFields);
				}

				for (String globalHubQuery : globalHubQueries) {
					db.execSQL(globalHubQuery, hubQueryFields);
				}

				// The context check happens after the database work is done. A missing context
				// here therefore leaves the rebuilt rows in place and skips only the
				// notifications.
				Context context = getContext();
				if (context == null) {
					throw new NullPointerException("Missing context.");
				}

				// Each of the seven hub URIs is notified with a null observer, so every registered
				// observer of those URIs is told to reload.
				for (Uri uri : HUB_URIS) {
					context.getContentResolver().notifyChange(uri, null);
				}

				break;
			}

			// Rebuild the whole hub cache
			case "buhc": {
				// The full rebuild empties all three hub tables with no WHERE clause. Because
				// every row is removed, the order of the two global-hub deletes does not matter
				// here, unlike in the single-item case.
				SQLiteDatabase db = dataDbHelper.getWritableDatabase();
				db.delete("EWC_HubEntries", null, null);
				db.execSQL("DELETE FROM FTS_EWC_GlobalHubEntries", new Object[]{ });
				db.delete("EWC_GlobalHubEntries", null, null);

				// The bulk scripts run without bind arguments, so they are expected to fill the
				// caches from the item tables by themselves. The plain hub scripts run first, then
				// the global hub scripts.
				String[] hubQueries = StructureContract.HubEntry.getHubCacheBulkInsertScripts();
				String[] globalHubQueries = StructureContract.GlobalHubEntry.getHubCacheBulkInsertScripts();

				for (String hubQuery : hubQueries) {
					db.execSQL(hubQuery);
				}
				for (String globalHubQuery : globalHubQueries) {
					db.execSQL(globalHubQuery);
				}

				break;
			}

			// Queue all items of the folder given by the argument for syncing with contacts
			case "sacfs": {
				// The argument must be a folder id. An empty or null string is rejected here, and
				// text that is not a byte is rejected by Byte.parseByte below with
				// NumberFormatException.
				if (StringHelper.isNullOrEmpty(arg)) {
					throw new IllegalArgumentException();
				}

				// fromIdOrDie turns the numeric id into a FolderId. The repository then returns
				// that folder's items manager, whose table name is inserted into the SQL below.
				FolderId fId = FolderId.fromIdOrDie(Byte.parseByte(arg));
				// The table name comes from the data manager rather than from caller input, so
				// only tables known to the repository can end up in the FROM clause.
				String tableName = dataManagersRepository.getItemsDataManager(fId.getId()).getTableName();

				SQLiteDatabase db = dataDbHelper.getWritableDatabase();
				// A non-exclusive transaction makes the INSERT ... SELECT commit as one unit. If
				// execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
				// insert back.
				db.beginTransactionNonExclusive();
				try {
					// Copies the guid pair of every row in the item table into the syncing queue,
					// with the folder id written as a literal in each row. For example, a table
					// with 40 rows adds 40 queue rows, all carrying the same folder id.
					db.execSQL(
							"INSERT INTO EWD_ContactsForSyncingQueue" +
									" (ItemGUID_A, ItemGUID_B, FolderId)" +
									" SELECT ItemGUIDLongA, ItemGUIDLongB, " + fId.getId() + " FROM " + tableName
					);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;
			}

			// Recreate the database
			case "rdb": {
				// Database
				dataDbHelper.delete();
				// The writable database is opened after dataDbHelper.delete(), so it works on the
				// database as it is after that call. The drop and create then run together in one
				// transaction.
				SQLiteDatabase db = dataDbHelper.getWritableDatabase();
				db.beginTransactionNonExclusive();
				try {
					// dropDbStructure runs before createDbStructure inside the same transaction.
					// If creation throws, both steps roll back.
					dataDbHelper.dropDbStructure(db);
					dataDbHelper.createDbStructure(db);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}

				// Context
				Context context = getContext();
				if (context == null) {
					throw new NullPointerException("Missing context.");
				}

				// Caches
				FolderItemsDataManager.invalidateAdditionalFieldsStructureCaches();
				// Both static caches describe additional-field structures that came from the old
				// database. Clearing them makes later reads rebuild from the fresh schema instead
				// of from stale definitions.
				DataFactory.invalidateAfDefinitionsCache();

				// Attachments cache
				Attachments.deleteAttachmentCache(context);

				break;
			}

			// Run the GDPR change scripts
			case "rgch": {
				// Database
				SQLiteDatabase db = dataDbHelper.getWritableDatabase();
				// Every script from ChangeScripts.getGdprChangeScripts runs inside one
				// transaction. A failure in any script therefore undoes the ones that ran before
				// it.
				db.beginTransactionNonExclusive();
				try {
					String[] queries = ChangeScripts.getGdprChangeScripts();
					for (String query : queries) {
						// Each failure is logged with its cause and then rethrown as
						// UnsupportedOperationException. The throw skips setTransactionSuccessful,
						// so the finally block rolls back the whole batch.
						try {
							db.execSQL(query);
						} catch (Exception error) {
							Log.Companion.e("Error during executing gdpr changelog.", error);
							throw new UnsupportedOperationException("Error during executing gdpr changelog.", error);
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;
			}

			default: {
				// Names outside the five handled commands are passed to ContentProvider.call,
				// whose base implementation returns null.
				return super.call(method, arg, extraValues);
			}
		}

		// All handled commands report success by returning normally, not through a result Bundle,
		// so callers receive null.
		return null;
	}

	/**
	 * Handle the query request
	 *
	 * @param uri           Uri of the entry
	 * @param projection    a projection for query
	 * @param selection     a selection for query
	 * @param selectionArgs selection arguments for query
	 * @param sortOrder     sort order
	 * @return a cursor with the result
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Every matched branch assigns returnCursor or throws. This is why the notification-URI
		// step after the switch can use it without a null check.
		Cursor returnCursor;

		// The match result drives both the branch choice and the default branch's message. That
		// message matches the URI a second time, so the code it shows is the same one that was
		// rejected.
		switch (URI_MATCHER.match(uri)) {

			case NULL_CONTENT_TYPE_ID: {
				// The "null" URI returns an empty cursor without touching the database, for
				// callers that need a cursor but have nothing to show.
				returnCursor = new EmptyCursor();
				break;
			}

			// Items
			case LOCAL_SETTINGS_CONTENT_TYPE_ID: {
				// The local settings table is read with only a projection. Any selection or sort
				// given by the caller is refused, and a cursor is never filtered.
				returnCursor = getLocalSettings(projection);
				if (!StringHelper.isNullOrEmpty(selection) || !StringHelper.isNullOrEmpty(sortOrder)) {
					throw new UnsupportedOperationException("You cannot use selection or sort in local settings content type.");
				}
				break;
			}

			case ITEM_CHANGES_CONTENT_TYPE_ID: {
				// Item changes and file changes are plain table reads: the caller's selection,
				// arguments and sort are passed on to SQLiteDatabase.query unchanged.
				returnCursor = getItemChanges(projection, selection, selectionArgs, sortOrder);
				break;
			}

			case FILE_CHANGES_CONTENT_TYPE_ID: {
				returnCursor = dataDbHelper.getReadableDatabase().query(
						"EWD_FileChanges",
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder
				);
				break;
			}

			case ITEM_SELECT_CONTENT_TYPE_ID:
				// The three select URIs and the by-phone URI take all their parameters from the
				// URI. A caller selection or sort is refused instead of being silently dropped.
				if (!StringHelper.isNullOrEmpty(selection) || !StringHelper.isNullOrEmpty(sortOrder)) {
					throw new UnsupportedOperationException("You cannot use selection or sort in item select content type.");
				}
				returnCursor = dataManagersRepository.getMultiItemsDataManager().querySelect(uri, projection);
				break;

			case ITEM_SELECT_LAP_CONTENT_TYPE_ID:
				if (!StringHelper.isNullOrEmpty(selection) || !StringHelper.isNullOrEmpty(sortOrder)) {
					throw new UnsupportedOperationException("You cannot use selection or sort in item select content type.");
				}
				returnCursor = dataManagersRepository.getMultiItemsDataManager().querySelectOverLeadsAndProjects(uri, projection);
				break;

			case ITEM_SELECT_TASK_PARENT_CONTENT_TYPE_ID:
				if (!StringHelper.isNullOrEmpty(selection) || !StringHelper.isNullOrEmpty(sortOrder)) {
					throw new UnsupportedOperationException("You cannot use selection or sort in item select content type.");
				}
				returnCursor = dataManagersRepository.getMultiItemsDataManager().querySelectTaskParent(uri, projection);
				break;

			case ITEMS_BY_PHONE_NUMBER:
				if (!StringHelper.isNullOrEmpty(selection) || !StringHelper.isNullOrEmpty(sortOrder)) {
					throw new UnsupportedOperationException("You cannot use selection or sort in items by phone number content type.");
				}
				returnCursor = dataManagersRepository.getMultiItemsDataManager().queryItemsByPhoneNumber(uri, projection);
				break;

			case GLOBAL_HUB_BY_FILTER_CONTENT_TYPE_ID:
				// The global hub filter is read from the URI, and the caller's selection and sort
				// are not passed to the manager.
				returnCursor = dataManagersRepository.getGlobalHubDataManager().queryItemsByFilter(uri, projection);
				break;

			case LOCKING_CHANGES_CONTENT_TYPE_ID:
				returnCursor = dataDbHelper.getReadableDatabase().query(
						"EWD_LockingChanges",
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder
				);
				break;

			case CONTACTS_FOR_SYNCING_QUEUE_CONTENT_TYPE_ID:
				// The syncing-queue URI exposes the raw queue table, while the for-deletion URI
				// below narrows the same table to orphaned entries.
				returnCursor = dataDbHelper.getReadableDatabase().query(
						"EWD_ContactsForSyncingQueue",
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder
				);
				break;

			case CONTACTS_FOR_SYNCING_QUEUE_FOR_DELETION_CONTENT_TYPE_ID:
				// Queue entries whose item no longer exists in its table
				String filter = "NOT EXISTS (SELECT C.rowid FROM ,DATA_TABLE_PLACEHOLDER, C WHERE C.ItemGUIDLongA = " +
						"EWD_ContactsForSyncingQueue.ItemGUID_A" +
						" AND C.ItemGUIDLongB = EWD_ContactsForSyncingQueue.ItemGUID_B)";

				// The placeholder is swapped for one table name per folder, and the four results
				// are joined with OR. For example, the companies clause reads ( FolderId =
				// <companies id> AND NOT EXISTS (... FROM EWD_Companies C ...) ). A queue row
				// matches when its item is gone from the table of its own folder.
				filter = " ( FolderId = " + FolderId.COMPANIES.getId() + " AND " + filter.replaceFirst(",DATA_TABLE_PLACEHOLDER,", "EWD_Companies") + " ) OR " +
						" ( FolderId = " + FolderId.CONTACTS.getId() + " AND " + filter.replaceFirst(",DATA_TABLE_PLACEHOLDER,", "EWD_Contacts") + " ) OR " +
						" ( FolderId = " + FolderId.LEADS.getId() + " AND " + filter.replaceFirst(",DATA_TABLE_PLACEHOLDER,", "EWD_Leads") + " ) OR " +
						" ( FolderId = " + FolderId.USERS.getId() + " AND " + filter.replaceFirst(",DATA_TABLE_PLACEHOLDER,", "EWD_Users") + " )";

				// The built filter contains no "?" placeholders, so its own argument list is null
				// and only the caller's selectionArgs are merged in. The caller's selection is
				// merged with the filter by DataManager.mergeSelection.
				returnCursor = dataDbHelper.getReadableDatabase().query(
						"EWD_ContactsForSyncingQueue",
						projection,
						DataManager.mergeSelection(filter, selection),
						DataManager.mergeSelectionArgs(null, selectionArgs),
						null,
						null,
						sortOrder
				);
				break;

			case ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				// The plain entity codes from here on pass projection, selection, arguments and
				// sort unchanged to the queryItems method of their managers.
				returnCursor = dataManagersRepository.getAdditionalFieldsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case ENUM_VALUES_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getEnumValuesDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;
			case MODEL_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getModelsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case ENUM_VALUES_BY_ENUM_TYPE_NAME_CONTENT_TYPE_ID: {
				// Sorting is refused for the by-type-name URI, while a selection is still accepted
				// and passed on. The invisible-values variant below does accept a sort.
				if (!StringHelper.isNullOrEmpty(sortOrder)) {
					throw new UnsupportedOperationException("You cannot use sort in item select content type.");
				}
				returnCursor = dataManagersRepository.getEnumValuesDataManager().queryItemsByEnumTypeName(uri, projection, selection, selectionArgs);
				break;
			}
			case ENUM_VALUES_INVISIBLE_BY_ENUM_TYPE_NAME_CONTENT_TYPE_ID: {
				returnCursor = dataManagersRepository.getEnumValuesDataManager().queryInvisibleItemsByEnumTypeName(uri, projection, selection, selectionArgs, sortOrder);
				break;
			}
			case ENUM_VALUE_BY_ITEM_GUID_CONTENT_TYPE_ID:
				// The caller's projection is ignored here: EnumValueValueProjection.PROJECTION is
				// always used, so the returned columns are fixed whatever the caller asked for.
				returnCursor = dataManagersRepository.getEnumValuesDataManager().queryItemByItemGuid(uri, EnumValueValueProjection.PROJECTION);
				break;

			case ENUM_VALUE_BY_ENUM_TYPE_NAME_AND_LOCAL_VALUE_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getEnumValuesDataManager().queryItemsByEnumTypeNameAndLocalValue(uri, projection);
				break;

			case ENUM_VALUE_BY_GLOBAL_SETTING_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getEnumValuesDataManager().queryItemsByGlobalSetting(uri, projection);
				break;

			case ENUM_VALUES_RELATIONS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getEnumValuesRelationsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case ENUM_VALUES_RELATION_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getEnumValuesRelationsDataManager().queryItemByItemGuid(uri, projection);
				break;

			case ENUM_VALUES_RELATION_BY_RELATED_ITEM_CONTENT_TYPE_ID:
				// Both related-item relation queries take only the URI, projection and sort. A
				// caller selection is not used.
				returnCursor = dataManagersRepository.getEnumValuesRelationsDataManager().queryByRelatedItem(uri, projection, sortOrder);
				break;

			case ENUM_VALUES_RELATION_BY_RELATED_ITEM_AND_FIELD_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getEnumValuesRelationsDataManager().queryByRelatedItemAndField(uri, projection, sortOrder);
				break;

			case GLOBAL_SETTINGS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getGlobalSettingsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case GROUPS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getGroupsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case GROUP_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getGroupsDataManager().queryItemByItemGuid(uri, projection);
				break;

			case GROUPS_BY_ITEM_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getGroupsDataManager().queryGroupsByItem(uri, projection, sortOrder);
				break;

			case GROUPS_CATEGORIES_CONTENT_TYPE_ID:
				// Category select entries use a projection and a selection but no arguments or
				// sort. A selection that contains "?" placeholders therefore has nothing bound to
				// them.
				returnCursor = dataManagersRepository.getGroupsDataManager().queryCategoriesAsSelectEntries(projection, selection);
				break;

			case FLOW_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getFlowsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case WORKFLOW_HISTORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getWorkflowHistoryDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case WORKFLOW_HISTORY_WITH_ACTION_BY_RELATED_ITEM_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getWorkflowHistoryDataManager().queryWithActionByRelatedItem(uri, projection);
				break;

			case MODULE_PERMISSIONS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getModulePermissionsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case COLUMN_PERMISSIONS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getColumnPermissionsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case USERS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getUsersDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case USER_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getUsersDataManager().queryItemByItemGuid(uri, projection);
				break;

			case USER_BY_USERNAME_CONTENT_TYPE_ID:
				// Username and guid lookups both read their key from the URI and pass only the
				// projection.
				returnCursor = dataManagersRepository.getUsersDataManager().queryByUsername(uri, projection);
				break;

			case USERS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID:
				// The for-syncing queries take a selection and arguments but no sort order, so any
				// sortOrder given by the caller has no effect on these rows.
				returnCursor = dataManagersRepository.getUsersDataManager().queryForSyncing(projection, selection, selectionArgs);
				break;

			case USER_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getUsersDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case UNIFIED_RELATIONS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getUnifiedRelationsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case UNIFIED_RELATIONS_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getUnifiedRelationsDataManager().queryItemByItemGuid(uri, projection);
				break;

			case LEADS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getLeadsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case LEAD_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getLeadsDataManager().queryItemByItemGuid(uri, projection);
				break;

			case LEADS_BY_FILTER_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getLeadsDataManager().queryItemsByFilter(uri, projection);
				break;

			case LEAD_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				// The fields-with-categories queries take only a projection; every other part of
				// the request comes from the manager itself.
				returnCursor = dataManagersRepository.getLeadsDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case LEAD_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getLeadsDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case LEADS_APPLICABLE_FLOWS_CONTENT_ID:
				// Applicable-flow queries read their parameters from the URI. The
				// by-type-and-state variant is a separate code and a separate manager method.
				returnCursor = dataManagersRepository.getLeadsDataManager().queryApplicableFlows(uri, projection);
				break;

			case LEAD_HUB_BY_GUID_CONTENT_TYPE_ID:
				// Hub lookups for every entity go through the shared multi-items manager, with a
				// byte literal telling it which folder's hub to read. The guid comes from the URI.
				returnCursor = dataManagersRepository.getMultiItemsDataManager()
						.queryHub((byte) 11, uri, projection);
				break;

			case LEADS_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID:
				returnCursor = dataManagersRepository.getLeadsDataManager().queryApplicableFlowsByTypeAndState(uri, projection);
				break;

			case LEADS_RELATED_TO_ITEM_CONTENT_ID: {
				// The parent folder id comes from the numeric "#" segment matched by the related
				// pattern. A URI of that shape therefore always has a digit segment to parse.
				byte relatedToFolderId = StructureContract.getParentFolderIdFromRelatedByGuidUri(uri);
				returnCursor = dataManagersRepository.getLeadsDataManager()
						.queryAsRelatedItems(relatedToFolderId, uri, projection, sortOrder);
				break;
			}

			case LEADS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID:
				returnCursor = dataManagersRepository.getLeadsDataManager().queryForSyncing(projection, selection, selectionArgs);
				break;

			case PROJECTS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getProjectsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case PROJECT_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getProjectsDataManager().queryItemByItemGuid(uri, projection);
				break;

			case PROJECTS_BY_FILTER_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getProjectsDataManager().queryItemsByFilter(uri, projection);
				break;

			case PROJECT_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getProjectsDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case PROJECT_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getProjectsDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case PROJECTS_APPLICABLE_FLOWS_CONTENT_ID:
				returnCursor = dataManagersRepository.getProjectsDataManager().queryApplicableFlows(uri, projection);
				break;

			case PROJECT_HUB_BY_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getMultiItemsDataManager()
						.queryHub((byte) 14, uri, projection);
				break;

			case PROJECTS_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID:
				returnCursor = dataManagersRepository.getProjectsDataManager().queryApplicableFlowsByTypeAndState(uri, projection);
				break;

			case PROJECTS_RELATED_TO_ITEM_CONTENT_ID: {
				byte relatedToFolderId = StructureContract.getParentFolderIdFromRelatedByGuidUri(uri);
				returnCursor = dataManagersRepository.getProjectsDataManager()
						.queryAsRelatedItems(relatedToFolderId, uri, projection, sortOrder);
				break;
			}

			case JOURNAL_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getJournalDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case JOURNAL_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getJournalDataManager().queryItemByItemGuid(uri, projection);
				break;

			case JOURNAL_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getJournalDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case JOURNAL_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getJournalDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case JOURNAL_APPLICABLE_FLOWS_CONTENT_ID:
				returnCursor = dataManagersRepository.getJournalDataManager().queryApplicableFlows(uri, projection);
				break;

			case JOURNAL_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID:
				returnCursor = dataManagersRepository.getJournalDataManager().queryApplicableFlowsByTypeAndState(uri, projection);
				break;

			case EMAILS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getEmailsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case EMAIL_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getEmailsDataManager().queryItemByItemGuid(uri, projection);
				break;

			case EMAIL_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getEmailsDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case EMAIL_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getEmailsDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case TASKS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getTasksDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case TASK_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getTasksDataManager().queryItemByItemGuid(uri, projection);
				break;

			case TASKS_BY_FILTER_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getTasksDataManager().queryItemsByFilter(uri, projection);
				break;

			case TASK_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getTasksDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case TASK_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getTasksDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case TASKS_APPLICABLE_FLOWS_CONTENT_ID:
				returnCursor = dataManagersRepository.getTasksDataManager().queryApplicableFlows(uri, projection);
				break;

			case TASK_HUB_BY_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getMultiItemsDataManager()
						.queryHub((byte) 17, uri, projection);
				break;

			case TASKS_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID:
				returnCursor = dataManagersRepository.getTasksDataManager().queryApplicableFlowsByTypeAndState(uri, projection);
				break;

			case TASK_FOLLOWING_REMINDER_CONTENT_ID:
				if (!StringHelper.isNullOrEmpty(selection) || !StringHelper.isNullOrEmpty(sortOrder)) {
					throw new UnsupportedOperationException("You cannot use selection or sort in item select content type.");
				}
				returnCursor = dataManagersRepository.getTasksDataManager().queryFollowingReminder(projection);
				break;

			case TASKS_CURRENT_REMINDERS_CONTENT_ID:
				returnCursor = dataManagersRepository.getTasksDataManager().queryCurrentReminders(projection, sortOrder);
				break;

			case CALENDAR_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getCalendarDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case CALENDAR_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getCalendarDataManager().queryItemByItemGuid(uri, projection);
				break;

			case CALENDAR_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getCalendarDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case CALENDAR_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getCalendarDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case DOCUMENTS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getDocumentsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case DOCUMENT_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getDocumentsDataManager().queryItemByItemGuid(uri, projection);
				break;

			case DOCUMENT_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getDocumentsDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case DOCUMENT_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getDocumentsDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case COMPANIES_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getCompaniesDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case COMPANY_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getCompaniesDataManager().queryItemByItemGuid(uri, projection);
				break;

			case COMPANIES_BY_IDENTIFICATION_NUMBER_CONTENT_ID:
				// queryByIdentifier receives false here and true for the VAT code below. That flag
				// is the only difference between the two lookups.
				returnCursor = dataManagersRepository.getCompaniesDataManager().queryByIdentifier(uri, projection, false);
				break;

			case COMPANIES_BY_VAT_NUMBER_CONTENT_ID:
				returnCursor = dataManagersRepository.getCompaniesDataManager().queryByIdentifier(uri, projection, true);
				break;

			case COMPANIES_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID:
				returnCursor = dataManagersRepository.getCompaniesDataManager().queryForSyncing(projection, selection, selectionArgs);
				break;

			case COMPANIES_BY_FILTER_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getCompaniesDataManager().queryItemsByFilter(uri, projection);
				break;

			case COMPANY_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getCompaniesDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case COMPANY_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getCompaniesDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case COMPANY_APPLICABLE_FLOWS_CONTENT_ID:
				returnCursor = dataManagersRepository.getCompaniesDataManager().queryApplicableFlows(uri, projection);
				break;

			case COMPANY_HUB_BY_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getMultiItemsDataManager()
						.queryHub((byte) 3, uri, projection);
				break;

			case COMPANY_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID:
				returnCursor = dataManagersRepository.getCompaniesDataManager().queryApplicableFlowsByTypeAndState(uri, projection);
				break;

			case COMPANIES_RELATED_TO_ITEM_CONTENT_ID: {
				byte relatedToFolderId = StructureContract.getParentFolderIdFromRelatedByGuidUri(uri);
				returnCursor = dataManagersRepository.getCompaniesDataManager()
						.queryAsRelatedItems(relatedToFolderId, uri, projection, sortOrder);
				break;
			}

			case CONTACTS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getContactsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case CONTACT_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getContactsDataManager().queryItemByItemGuid(uri, projection);
				break;

			// Both contact filter codes are handled by the same call.
			// CONTACTS_WITH_HOME_COMPANY_BY_FILTER_CONTENT_TYPE_ID has no pattern in
			// buildUriMatcher, so only URIs matching contact/q reach it.
			case CONTACTS_BY_FILTER_CONTENT_TYPE_ID:
			case CONTACTS_WITH_HOME_COMPANY_BY_FILTER_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getContactsDataManager().queryItemsByFilter(uri, projection);
				break;

			case CONTACT_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getContactsDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case CONTACT_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getContactsDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case CONTACT_APPLICABLE_FLOWS_CONTENT_ID:
				returnCursor = dataManagersRepository.getContactsDataManager().queryApplicableFlows(uri, projection);
				break;

			case CONTACT_HUB_BY_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getMultiItemsDataManager()
						.queryHub((byte) 4, uri, projection);
				break;

			case CONTACT_APPLICABLE_FLOWS_BY_TYPE_AND_STATE_CONTENT_ID:
				returnCursor = dataManagersRepository.getContactsDataManager().queryApplicableFlowsByTypeAndState(uri, projection);
				break;

			case CONTACTS_RELATED_TO_ITEM_CONTENT_ID: {
				byte relatedToFolderId = StructureContract.getParentFolderIdFromRelatedByGuidUri(uri);
				returnCursor = dataManagersRepository.getContactsDataManager()
						.queryAsRelatedItems(relatedToFolderId, uri, projection, sortOrder);
				break;
			}

			case CONTACTS_BY_EMAIL_CONTENT_ID:
				returnCursor = dataManagersRepository.getContactsDataManager().queryByEmailAddress(uri, projection);
				break;

			case CONTACTS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID:
				returnCursor = dataManagersRepository.getContactsDataManager().queryForSyncing(projection, selection, selectionArgs);
				break;

			case SALE_PRICES_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getSalePricesDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case SALE_PRICE_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getSalePricesDataManager().queryItemByItemGuid(uri, projection);
				break;

			case SALE_PRICE_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getSalePricesDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case SALE_PRICE_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getSalePricesDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			case GOODS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getGoodsDataManager().queryItems(projection, selection, selectionArgs, sortOrder);
				break;

			case GOOD_BY_ITEM_GUID_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getGoodsDataManager().queryItemByItemGuid(uri, projection);
				break;

			case GOOD_ADDITIONAL_FIELDS_WITH_CATEGORY_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getGoodsDataManager().queryAdditionalFieldsWithCategories(projection);
				break;

			case GOOD_ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				returnCursor = dataManagersRepository.getGoodsDataManager().queryAdditionalFields(projection, selection, selectionArgs);
				break;

			// The message shows the matched code, which is -1 for a URI no pattern covers. A
			// matched code with no case branch, as for byri patterns handled elsewhere, would show
			// its positive number instead.
			default:
				throw new UnsupportedOperationException("Unknown uri: '" + uri + "' matched as content id=" + URI_MATCHER.match(uri) + ".");
		}

		Context context = getContext();
		if (context == null) {
			throw new NullPointerException("Missing context.");
		}
		// Registers the request URI on the cursor, so a later notifyChange on that URI tells the
		// cursor's observers that its data changed. Writes that notify extra URIs reach cursors
		// registered on those URIs in the same way.
		returnCursor.setNotificationUri(context.getContentResolver(), uri);
		return returnCursor;
	}

	@Override
	public String getType(Uri uri) {
		// Returns the item type for URIs that resolve to one row and the directory type for lists.
		// Codes left out of this switch, such as hubs, selects, filters on some entities and
		// additional fields, throw UnsupportedOperationException.
		switch (URI_MATCHER.match(uri)) {
			case LOCAL_SETTINGS_CONTENT_TYPE_ID:
				// Local settings are reported as a single item, which matches query reading the
				// table with no selection.
				return StructureContract.LocalSettingsEntry.CONTENT_ITEM_TYPE;

			case ITEM_CHANGES_CONTENT_TYPE_ID:
				return StructureContract.ItemChangeEntry.CONTENT_TYPE;

			case LOCKING_CHANGES_CONTENT_TYPE_ID:
				return StructureContract.LockingChangeEntry.CONTENT_TYPE;

			// The queue and its for-deletion view are the same table, so both report the queue's
			// directory type.
			case CONTACTS_FOR_SYNCING_QUEUE_CONTENT_TYPE_ID:
			case CONTACTS_FOR_SYNCING_QUEUE_FOR_DELETION_CONTENT_TYPE_ID:
				return StructureContract.ContactsForSyncingQueueEntry.CONTENT_TYPE;

			case ADDITIONAL_FIELDS_CONTENT_TYPE_ID:
				return StructureContract.AdditionalFieldEntry.CONTENT_TYPE;

			case ENUM_VALUES_CONTENT_TYPE_ID:
			case ENUM_VALUES_BY_ENUM_TYPE_NAME_CONTENT_TYPE_ID:
			case ENUM_VALUES_INVISIBLE_BY_ENUM_TYPE_NAME_CONTENT_TYPE_ID:
			case ENUM_VALUE_BY_GLOBAL_SETTING_CONTENT_TYPE_ID:
				return StructureContract.EnumValueEntry.CONTENT_TYPE;

			case ENUM_VALUE_BY_ITEM_GUID_CONTENT_TYPE_ID:
			case ENUM_VALUE_BY_ENUM_TYPE_NAME_AND_LOCAL_VALUE_CONTENT_TYPE_ID:
				return StructureContract.EnumValueEntry.CONTENT_ITEM_TYPE;

			case ENUM_VALUES_RELATIONS_CONTENT_TYPE_ID:
			case ENUM_VALUES_RELATION_BY_RELATED_ITEM_CONTENT_TYPE_ID:
			case ENUM_VALUES_RELATION_BY_RELATED_ITEM_AND_FIELD_CONTENT_TYPE_ID:
				return StructureContract.EnumValuesRelationEntry.CONTENT_TYPE;

			case ENUM_VALUES_RELATION_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.EnumValuesRelationEntry.CONTENT_ITEM_TYPE;

			case MODEL_CONTENT_TYPE_ID:
				return StructureContract.ModelEntry.CONTENT_TYPE;

			case FLOW_CONTENT_TYPE_ID:
				return StructureContract.FlowEntry.CONTENT_TYPE;

			case WORKFLOW_HISTORY_CONTENT_TYPE_ID:
				return StructureContract.WorkflowHistoryEntry.CONTENT_TYPE;
			case WORKFLOW_HISTORY_WITH_ACTION_BY_RELATED_ITEM_CONTENT_TYPE_ID:
				return StructureContract.WorkflowHistoryWithActionEntry.CONTENT_TYPE;

			case MODULE_PERMISSIONS_CONTENT_TYPE_ID:
				return StructureContract.ModulePermissionEntry.CONTENT_TYPE;
			case COLUMN_PERMISSIONS_CONTENT_TYPE_ID:
				return StructureContract.ColumnPermissionEntry.CONTENT_TYPE;

			case UNIFIED_RELATIONS_CONTENT_TYPE_ID:
				return StructureContract.UnifiedRelationEntry.CONTENT_TYPE;
			case UNIFIED_RELATIONS_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.UnifiedRelationEntry.CONTENT_ITEM_TYPE;

			case USERS_CONTENT_TYPE_ID:
			case USERS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID:
				return StructureContract.UserEntry.CONTENT_TYPE;
			case USER_BY_ITEM_GUID_CONTENT_TYPE_ID:
			case USER_BY_USERNAME_CONTENT_TYPE_ID:
				return StructureContract.UserEntry.CONTENT_ITEM_TYPE;

			case LEADS_CONTENT_TYPE_ID:
			case LEADS_BY_FILTER_CONTENT_TYPE_ID:
			case LEADS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID:
				return StructureContract.LeadEntry.CONTENT_TYPE;

			case LEAD_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.LeadEntry.CONTENT_ITEM_TYPE;

			case PROJECTS_CONTENT_TYPE_ID:
			case PROJECTS_BY_FILTER_CONTENT_TYPE_ID:
				return StructureContract.ProjectEntry.CONTENT_TYPE;

			case PROJECT_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.ProjectEntry.CONTENT_ITEM_TYPE;

			case JOURNAL_CONTENT_TYPE_ID:
				return StructureContract.JournalEntry.CONTENT_TYPE;

			case JOURNAL_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.JournalEntry.CONTENT_ITEM_TYPE;

			case EMAILS_CONTENT_TYPE_ID:
				return StructureContract.EmailEntry.CONTENT_TYPE;

			case EMAIL_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.EmailEntry.CONTENT_ITEM_TYPE;

			case TASKS_CONTENT_TYPE_ID:
			case TASKS_BY_FILTER_CONTENT_TYPE_ID:
				return StructureContract.TaskEntry.CONTENT_TYPE;

			case TASK_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.TaskEntry.CONTENT_ITEM_TYPE;

			case CALENDAR_CONTENT_TYPE_ID:
				return StructureContract.CalendarEntry.CONTENT_TYPE;

			case CALENDAR_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.CalendarEntry.CONTENT_ITEM_TYPE;

			case DOCUMENTS_CONTENT_TYPE_ID:
				return StructureContract.DocumentEntry.CONTENT_TYPE;

			case DOCUMENT_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.DocumentEntry.CONTENT_ITEM_TYPE;

			case COMPANIES_CONTENT_TYPE_ID:
			case COMPANIES_BY_FILTER_CONTENT_TYPE_ID:
			case COMPANIES_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID:
				return StructureContract.CompanyEntry.CONTENT_TYPE;

			case COMPANY_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.CompanyEntry.CONTENT_ITEM_TYPE;

			case CONTACTS_CONTENT_TYPE_ID:
			case CONTACTS_BY_FILTER_CONTENT_TYPE_ID:
			case CONTACTS_FOR_SYNCING_WITH_CONTACTS_CONTENT_ID:
				return StructureContract.ContactEntry.CONTENT_TYPE;

			case CONTACT_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.ContactEntry.CONTENT_ITEM_TYPE;

			case SALE_PRICES_CONTENT_TYPE_ID:
				return StructureContract.SalePriceEntry.CONTENT_TYPE;

			case SALE_PRICE_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.SalePriceEntry.CONTENT_ITEM_TYPE;

			case GOODS_CONTENT_TYPE_ID:
				return StructureContract.GoodEntry.CONTENT_TYPE;

			case GOOD_BY_ITEM_GUID_CONTENT_TYPE_ID:
				return StructureContract.GoodEntry.CONTENT_ITEM_TYPE;

			// Unknown codes, including NO_MATCH and the "null" URI, end here with an exception
			// instead of a null type.
			default:
				throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	/**
	 * Inserts one row into the table chosen by the URI code and returns null rather than the new
	 * row's URI. The notification after the switch is sent only when no branch threw.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Create database manipulator
		SQLiteDatabase db = dataDbHelper.getWritableDatabase();

		// Handle the insertion
		switch (URI_MATCHER.match(uri)) {
			// Items
			case ITEM_CHANGES_CONTENT_TYPE_ID: {
				// insertOrThrow already throws on a constraint failure, so the rowId check only
				// guards against a non-positive id being returned without an exception.
				long rowId = db.insertOrThrow("EWD_ItemChanges", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case FILE_CHANGES_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_FileChanges", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case LOCKING_CHANGES_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_LockingChanges", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case CONTACTS_FOR_SYNCING_QUEUE_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_ContactsForSyncingQueue", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			// An additional-field definition row is inserted before its column exists in the item
			// table. The column is created later in this branch, but only for field types other
			// than 8.
			case ADDITIONAL_FIELDS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_AdditionalFields", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}

				// Reset all "additional fields structure" caches
				FolderItemsDataManager.invalidateAdditionalFieldsStructureCaches();
				// The caches are cleared right after the definition row is stored. Any read from
				// now on sees the new field in its structure data.
				DataFactory.invalidateAfDefinitionsCache();

				// Fields of type 8 get no column in the item table
				short fieldType = values.getAsShort("Type");
				// The Type value is unboxed into a short, so a missing "Type" key makes getAsShort
				// return null and throws NullPointerException. For type 8 the branch stops after
				// the caches are cleared and adds no column.
				if (fieldType == 8) {
					break;
				}

				// Create the column in the particular item table
				byte folderId = values.getAsByte("FolderID");
				int fieldId = values.getAsInteger("FieldID");
				FolderDataManager dataManager = dataManagersRepository.getItemsDataManager(folderId);
				// The new column is added to the existing table instead of recreating it. Existing
				// rows keep their data and get no value in the new field.
				dataManager.createAdditionalField(fieldId, fieldType);

				// Reset item version for all items in the table when the local setting requires it
				Cursor localSettingsCursor = getLocalSettings(new String[]{ "ResyncOnNewAf" });
				// moveToNext is false when the settings table is empty, and the && then skips
				// getInt. For example, a stored ResyncOnNewAf of 1 gives true, while 0 or no row
				// gives false.
				boolean resyncOnNewAf = localSettingsCursor.moveToNext() && localSettingsCursor.getInt(0) == 1;
				localSettingsCursor.close();
				if (resyncOnNewAf) {
					dataManager.resetItemVersionForAllItems();
				}
				break;
			}

			// Enum value inserts clear only the folder structure caches, not DataFactory's
			// definition cache, which is cleared only for additional-field changes.
			case ENUM_VALUES_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_EnumValues", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}

				// Invalidate cache
				FolderItemsDataManager.invalidateAdditionalFieldsStructureCaches();

				break;
			}

			case ENUM_VALUES_RELATIONS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWR_EnumValuesRelations", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case GLOBAL_SETTINGS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_GlobalSettings", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case GROUPS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Groups", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case MODEL_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWF_Models", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case FLOW_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWF_Flows", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case WORKFLOW_HISTORY_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWF_History", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case MODULE_PERMISSIONS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWE_ModulePermissions", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case COLUMN_PERMISSIONS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWE_ColumnPermissions", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case UNIFIED_RELATIONS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWR_UnifiedRelations", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case USERS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Users", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case LEADS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Leads", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case PROJECTS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Projects", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case JOURNAL_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Journal", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case EMAILS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Emails", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case TASKS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Tasks", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case CALENDAR_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Calendar", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case DOCUMENTS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Documents", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case COMPANIES_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Companies", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case CONTACTS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Contacts", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case SALE_PRICES_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_SalePrices", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			case GOODS_CONTENT_TYPE_ID: {
				long rowId = db.insertOrThrow("EWD_Goods", null, values);
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				break;
			}

			default: {
				throw new UnsupportedOperationException("Unknown insert uri: " + uri);
			}
		}

		// Notify content resolver about change
		Context context = getContext();
		if (context == null) {
			throw new NullPointerException("Missing context.");
		}
		// insert notifies only its own URI. Unlike update and bulkInsert, it never adds the
		// dependent entity URIs.
		context.getContentResolver().notifyChange(uri, null);
		// Callers cannot read a row URI from the result; insert returns null after every
		// successful branch.
		return null;
	}

	/**
	 * Deletes rows by selection from the table chosen by the URI and returns the number removed.
	 * Failures of type InvalidDataManipulationException are rewrapped as ExceptionTransferError at
	 * the end.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only an explicitly passed blank selection is refused. A null selection is allowed and
		// means every row, through the "1" substitution below.
		if (selection != null) {
			if (StringHelper.isNullOrWhitespace(selection)) {
				throw new UnsupportedOperationException("The selection is specified but it is an empty string.");
			}
		}

		final SQLiteDatabase db = dataDbHelper.getWritableDatabase();
		// The code is matched before the selection is replaced, but the two steps do not depend on
		// each other. Every case below works on the substituted selection.
		final int uriId = URI_MATCHER.match(uri);

		int rowsDeleted;

		// With "1" as the selection SQLite deletes all rows and still returns the number of deleted rows
		if (StringHelper.isNullOrEmpty(selection)) {
			selection = "1";
		}

		// The try covers the switch and the notification, so an InvalidDataManipulationException
		// from any branch or from the context check is converted in the same way.
		try {

			switch (uriId) {
				// Items
				case ITEM_CHANGES_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_ItemChanges", selection, selectionArgs);
					break;
				}

				case FILE_CHANGES_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_FileChanges", selection, selectionArgs);
					break;
				}

				case LOCKING_CHANGES_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_LockingChanges", selection, selectionArgs);
					break;
				}

				case CONTACTS_FOR_SYNCING_QUEUE_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_ContactsForSyncingQueue", selection, selectionArgs);
					break;
				}

				// The cursor columns follow AdditionalFieldChangeProjection: index 2 is the folder
				// id, and update reads indexes 0 and 1 as field id and type.
				case ADDITIONAL_FIELDS_CONTENT_TYPE_ID: {
					// Find the folder of the additional field being deleted
					Cursor cursor = db.query("EWD_AdditionalFields", AdditionalFieldChangeProjection.PROJECTION, selection, selectionArgs, null, null, null);
					// folderId stays -1 only when no definition matched, and in that case
					// dropRequired stays false, so recreateTable never receives -1.
					byte folderId = -1;
					boolean dropRequired = false;
					// Only the first matching definition is read. If the selection matches fields
					// in several folders, only the folder of that first row is rebuilt in this
					// call.
					if (cursor.moveToNext()) {
						dropRequired = true;
						folderId = (byte) cursor.getInt(2);
					}

					// Close the cursor
					cursor.close();

					// Recreate the particular item table
					if (dropRequired) {
						// Recreating the item table removes every stored item of that folder.
						// Every additional-field definition of the folder is then deleted through
						// the manager, and the exception below tells the caller that a resync is
						// needed.
						recreateTable(folderId);

						// The definitions are deleted after the table rebuild, through the
						// additional-fields manager and not by the selection given to this delete
						// call.
						dataManagersRepository.getAdditionalFieldsDataManager().deleteByFolderId(folderId);

						// Notify the caller that a resync is needed
						throw new ChangingAdditionalFieldException();
					}

					// The code reaches this line only when the query above matched no definition,
					// because a match always ends in the throw.
					rowsDeleted = db.delete("EWD_AdditionalFields", selection, selectionArgs);

					// Reset all "additional fields structure" caches
					FolderItemsDataManager.invalidateAdditionalFieldsStructureCaches();

					break;
				}

				case ENUM_VALUES_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_EnumValues", selection, selectionArgs);

					// Invalidate cache
					FolderItemsDataManager.invalidateAdditionalFieldsStructureCaches();

					break;
				}

				case ENUM_VALUES_RELATIONS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWR_EnumValuesRelations", selection, selectionArgs);
					break;
				}

				case GLOBAL_SETTINGS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_GlobalSettings", selection, selectionArgs);
					break;
				}

				case GROUPS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Groups", selection, selectionArgs);
					break;
				}
				case MODEL_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWF_Models", selection, selectionArgs);
					break;
				}

				case FLOW_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWF_Flows", selection, selectionArgs);
					break;
				}

				case WORKFLOW_HISTORY_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWF_History", selection, selectionArgs);
					break;
				}

				case MODULE_PERMISSIONS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWE_ModulePermissions", selection, selectionArgs);
					break;
				}

				case COLUMN_PERMISSIONS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWE_ColumnPermissions", selection, selectionArgs);
					break;
				}

				case UNIFIED_RELATIONS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWR_UnifiedRelations", selection, selectionArgs);
					break;
				}

				case USERS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Users", selection, selectionArgs);
					break;
				}

				case LEADS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Leads", selection, selectionArgs);
					break;
				}
				case PROJECTS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Projects", selection, selectionArgs);
					break;
				}
				case JOURNAL_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Journal", selection, selectionArgs);
					break;
				}

				case EMAILS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Emails", selection, selectionArgs);
					break;
				}

				case TASKS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Tasks", selection, selectionArgs);
					break;
				}

				case CALENDAR_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Calendar", selection, selectionArgs);
					break;
				}

				case DOCUMENTS_CONTENT_TYPE_ID: {
					// The cached attachment files are removed before the rows, because the guid
					// lookup inside invalidateDocumentsAttachmentsCache needs the rows to still
					// exist.
					invalidateDocumentsAttachmentsCache(selection, selectionArgs);

					rowsDeleted = db.delete("EWD_Documents", selection, selectionArgs);
					break;
				}

				case COMPANIES_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Companies", selection, selectionArgs);
					break;
				}

				case CONTACTS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Contacts", selection, selectionArgs);
					break;
				}

				case SALE_PRICES_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_SalePrices", selection, selectionArgs);
					break;
				}

				case GOODS_CONTENT_TYPE_ID: {
					rowsDeleted = db.delete("EWD_Goods", selection, selectionArgs);
					break;
				}

				default:
					throw new UnsupportedOperationException("Unknown delete uri: " + uri);
			}

			// Notify content resolver about change
			if (rowsDeleted > 0) {
				// Like every write path here, delete checks the context only when it is about to
				// notify. A delete that removes no rows neither checks the context nor notifies.
				Context context = getContext();
				if (context == null) {
					throw new NullPointerException("Missing context.");
				}
				context.getContentResolver().notifyChange(uri, null);
			}

		} catch (InvalidDataManipulationException error) {
			// The original exception is logged at warning level before it is wrapped, so the cause
			// is visible locally even after ExceptionTransferError takes its place.
			Log.Companion.w("Creating exception transfer error for: ", error);
			throw new ExceptionTransferError(error);
		}

		// Return number of deleted rows
		return rowsDeleted;
	}

	/**
	 * Updates rows by selection and notifies the request URI. For leads, projects, companies and
	 * contacts it also notifies other entity URIs whose observers show data from those rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (selection != null) {
			if (StringHelper.isNullOrWhitespace(selection)) {
				throw new UnsupportedOperationException("The selection is specified but it is an empty string.");
			}
		}

		final SQLiteDatabase db = dataDbHelper.getWritableDatabase();
		final int uriId = URI_MATCHER.match(uri);

		int rowsUpdated;

		if (StringHelper.isNullOrEmpty(selection)) {
			selection = "1";
		}

		// Determine which URIs has to be notified by this change in the data base
		ArrayList<Uri> changedUris = new ArrayList<>(9);
		// A capacity of 9 covers the longest list built below: the request URI plus the three
		// related entity URIs and five activity URIs added for companies, which is 1 + 3 + 5 = 9.
		changedUris.add(uri);

		try {
			// Update with the particular URI provided way
			switch (uriId) {
				case LOCAL_SETTINGS_CONTENT_TYPE_ID: {
					// After the "1" substitution above, a null or empty caller selection arrives
					// here as "1". This check therefore accepts those two cases and refuses any
					// real filter.
					if (!StringHelper.isNullOrEmpty(selection) && !selection.equals("1")) {
						throw new UnsupportedOperationException("You cannot use selection in update of local settings content type.");
					}
					// Selection has to be null because there is possibility that developer passed in the selection "1"
					rowsUpdated = db.update("EWS_LocalSettings", values, null, null);
					break;
				}

				case ITEM_CHANGES_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_ItemChanges", values, selection, selectionArgs);
					break;
				}

				case LOCKING_CHANGES_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_LockingChanges", values, selection, selectionArgs);
					break;
				}

				case CONTACTS_FOR_SYNCING_QUEUE_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_ContactsForSyncingQueue", values, selection, selectionArgs);
					break;
				}

				// Additional-field updates look up the existing definition by the guid carried in
				// the values. Without a guid there is nothing to compare against, hence the
				// exception below.
				case ADDITIONAL_FIELDS_CONTENT_TYPE_ID: {
					// GUID SELECTION
					final Guid additionalFieldItemGuid = ContentValuesHelper.getGuidOrNull(values,
							"ItemGUIDLongA",
							"ItemGUIDLongB");

					// getGuidOrNull reads the two guid halves from the values. If the guid is
					// null, the update stops before any database work.
					if (additionalFieldItemGuid == null) {
						throw new NullPointerException("Additional field ItemGUID is null. Cannot update AF record without passing item guid.");
					}

					// The existing definition is read through the manager's by-guid query, using
					// the same projection as delete. Columns 0, 1 and 2 therefore hold field id,
					// type and folder id.
					Cursor afData = dataManagersRepository.getAdditionalFieldsDataManager().queryItemByItemGuid(
							StructureContract.AdditionalFieldEntry.buildItemByGuidUri(additionalFieldItemGuid),
							AdditionalFieldChangeProjection.PROJECTION
					);

					if (afData == null) {
						throw new NullPointerException("Cursor is null.");
					}

					// Each comparison unboxes an Integer from the values, so Type, FieldID and
					// FolderID must all be present. For example, a stored type 3 against a new
					// type 5 triggers the rebuild, while an identical triple lets the plain update
					// below run.
					if (afData.moveToNext()) {
						// If type, field or folder is changed, throw exception and change table definition
						if (afData.getInt(1) != values.getAsInteger("Type")
								|| afData.getInt(0) != values.getAsInteger("FieldID")
								|| afData.getInt(2) != values.getAsInteger("FolderID")
								) {
							// The folder id used for the rebuild comes from the new values, and
							// the cursor is closed before the table is dropped. The matched guid's
							// definitions are then deleted folder-wide through the manager, and
							// the method throws.
							byte folderId = values.getAsByte("FolderID");
							afData.close();
							recreateTable(folderId);
							dataManagersRepository.getAdditionalFieldsDataManager().deleteByFolderId(folderId);
							throw new ChangingAdditionalFieldException();
						}
						afData.close();
					} else {
						afData.close();
						// A definition that does not exist yet is created through insert. That
						// step adds the column, clears caches, applies the resync setting and
						// notifies. One row is reported, and the update statement below is
						// skipped.
						insert(uri, values);
						rowsUpdated = 1;
						break;
					}

					// The definition row is updated in place only when type, field id and folder
					// id all match the stored row, so the table schema is left as it is.
					rowsUpdated = db.update("EWD_AdditionalFields", values, selection, selectionArgs);

					// Reset all "additional fields structure" caches
					FolderItemsDataManager.invalidateAdditionalFieldsStructureCaches();
					DataFactory.invalidateAfDefinitionsCache();

					break;
				}

				case ENUM_VALUES_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_EnumValues", values, selection, selectionArgs);

					// Reset all "additional fields structure" caches
					FolderItemsDataManager.invalidateAdditionalFieldsStructureCaches();

					break;
				}

				case ENUM_VALUES_RELATIONS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWR_EnumValuesRelations", values, selection, selectionArgs);
					break;
				}

				case GLOBAL_SETTINGS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_GlobalSettings", values, selection, selectionArgs);
					break;
				}

				case GROUPS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Groups", values, selection, selectionArgs);
					break;
				}

				case MODEL_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWF_Models", values, selection, selectionArgs);
					break;
				}

				case FLOW_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWF_Flows", values, selection, selectionArgs);
					break;
				}

				case WORKFLOW_HISTORY_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWF_History", values, selection, selectionArgs);
					break;
				}

				case MODULE_PERMISSIONS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWE_ModulePermissions", values, selection, selectionArgs);
					break;
				}

				case COLUMN_PERMISSIONS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWE_ColumnPermissions", values, selection, selectionArgs);
					break;
				}

				case UNIFIED_RELATIONS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWR_UnifiedRelations", values, selection, selectionArgs);
					break;
				}

				case USERS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Users", values, selection, selectionArgs);
					break;
				}

				case LEADS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Leads", values, selection, selectionArgs);

					// A lead change also notifies the calendar, document, email, journal and task
					// directory URIs, so cursors registered on those lists reload.
					changedUris.add(StructureContract.CalendarEntry.CONTENT_URI);
					changedUris.add(StructureContract.DocumentEntry.CONTENT_URI);
					changedUris.add(StructureContract.EmailEntry.CONTENT_URI);
					changedUris.add(StructureContract.JournalEntry.CONTENT_URI);
					changedUris.add(StructureContract.TaskEntry.CONTENT_URI);

					break;
				}
				case PROJECTS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Projects", values, selection, selectionArgs);

					changedUris.add(StructureContract.CalendarEntry.CONTENT_URI);
					changedUris.add(StructureContract.DocumentEntry.CONTENT_URI);
					changedUris.add(StructureContract.EmailEntry.CONTENT_URI);
					changedUris.add(StructureContract.JournalEntry.CONTENT_URI);
					changedUris.add(StructureContract.TaskEntry.CONTENT_URI);

					break;
				}
				case JOURNAL_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Journal", values, selection, selectionArgs);
					break;
				}

				case EMAILS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Emails", values, selection, selectionArgs);
					break;
				}

				case TASKS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Tasks", values, selection, selectionArgs);
					break;
				}

				case CALENDAR_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Calendar", values, selection, selectionArgs);
					break;
				}

				case DOCUMENTS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Documents", values, selection, selectionArgs);

					// This runs after the update, using the same selection. The guid lookup
					// therefore matches the rows as they are after the new values were written.
					invalidateDocumentsAttachmentsCache(selection, selectionArgs);

					break;
				}

				case COMPANIES_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Companies", values, selection, selectionArgs);

					// Companies notify the most URIs: leads, projects and contacts, and also the
					// five activity lists. Contacts add leads and projects but not companies.
					changedUris.add(StructureContract.LeadEntry.CONTENT_URI);
					changedUris.add(StructureContract.ProjectEntry.CONTENT_URI);
					changedUris.add(StructureContract.ContactEntry.CONTENT_URI);

					changedUris.add(StructureContract.CalendarEntry.CONTENT_URI);
					changedUris.add(StructureContract.DocumentEntry.CONTENT_URI);
					changedUris.add(StructureContract.EmailEntry.CONTENT_URI);
					changedUris.add(StructureContract.JournalEntry.CONTENT_URI);
					changedUris.add(StructureContract.TaskEntry.CONTENT_URI);

					break;
				}

				case CONTACTS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Contacts", values, selection, selectionArgs);

					changedUris.add(StructureContract.LeadEntry.CONTENT_URI);
					changedUris.add(StructureContract.ProjectEntry.CONTENT_URI);

					changedUris.add(StructureContract.CalendarEntry.CONTENT_URI);
					changedUris.add(StructureContract.DocumentEntry.CONTENT_URI);
					changedUris.add(StructureContract.EmailEntry.CONTENT_URI);
					changedUris.add(StructureContract.JournalEntry.CONTENT_URI);
					changedUris.add(StructureContract.TaskEntry.CONTENT_URI);

					break;
				}

				case SALE_PRICES_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_SalePrices", values, selection, selectionArgs);
					break;
				}

				case GOODS_CONTENT_TYPE_ID: {
					rowsUpdated = db.update("EWD_Goods", values, selection, selectionArgs);
					break;
				}

				default:
					throw new UnsupportedOperationException("Unknown update uri: " + uri);
			}

			// Notify all content resolvers about change
			if (rowsUpdated > 0) {
				// A missing context is only detected when at least one row changed. Every URI
				// collected in changedUris is then notified once, in the order it was added.
				Context context = getContext();
				if (context == null) {
					throw new NullPointerException("Missing context.");
				}

				for (Uri changedUri : changedUris) {
					context.getContentResolver().notifyChange(changedUri, null);
				}
			}

		} catch (InvalidDataManipulationException error) {
			// Only InvalidDataManipulationException is converted. ChangingAdditionalFieldException
			// and other runtime exceptions are thrown as they are, unless they are subclasses of
			// it.
			throw new ExceptionTransferError(error);
		}

		// Returns number of rows updated
		return rowsUpdated;
	}

	/**
	 * Inserts an array of rows in one transaction and returns how many were stored or merged.
	 * There is no catch here, so any exception from a branch goes straight to the caller.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		final int uriId = URI_MATCHER.match(uri);

		int rowsInserted;

		// Determine which URIs has to be notified by this change in the data base
		ArrayList<Uri> changedUris = new ArrayList<>(9);
		// The same capacity of 9 applies as in update, because the companies branch again adds
		// eight URIs to the request URI.
		changedUris.add(uri);

		// Insert with the particular URI provided way
		switch (uriId) {
			case CONTACTS_FOR_SYNCING_QUEUE_CONTENT_TYPE_ID:
				// The syncing queue and the two permission tables use strict inserts. A
				// conflicting row throws, and the whole batch is rolled back by
				// bulkInsertIntoTable's transaction.
				rowsInserted = bulkInsertIntoTable("EWD_ContactsForSyncingQueue", values);
				break;

			case ENUM_VALUES_CONTENT_TYPE_ID:
				// Like single enum inserts, a bulk enum insert clears the folder structure caches
				// after the batch commits. DataFactory's definition cache is not cleared.
				rowsInserted = bulkInsertIntoTable("EWD_EnumValues", values, true);

				// Reset all "additional fields structure" caches
				FolderItemsDataManager.invalidateAdditionalFieldsStructureCaches();

				break;

			case ENUM_VALUES_RELATIONS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWR_EnumValuesRelations", values, true);
				break;

			case GLOBAL_SETTINGS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_GlobalSettings", values, true);
				break;

			case GROUPS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Groups", values, true);
				break;

			case MODEL_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWF_Models", values, true);
				break;

			case FLOW_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWF_Flows", values, true);
				break;

			case WORKFLOW_HISTORY_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWF_History", values, true);
				break;

			case MODULE_PERMISSIONS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWE_ModulePermissions", values);
				break;

			case COLUMN_PERMISSIONS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWE_ColumnPermissions", values);
				break;

			case UNIFIED_RELATIONS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWR_UnifiedRelations", values, true);
				break;

			case USERS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Users", values, true);
				break;

			case LEADS_CONTENT_TYPE_ID:
				// The dependent URIs for leads, projects, companies and contacts are the same as
				// in update, so bulk sync writes refresh the same lists as single updates.
				rowsInserted = bulkInsertIntoTable("EWD_Leads", values, true);

				changedUris.add(StructureContract.CalendarEntry.CONTENT_URI);
				changedUris.add(StructureContract.DocumentEntry.CONTENT_URI);
				changedUris.add(StructureContract.EmailEntry.CONTENT_URI);
				changedUris.add(StructureContract.JournalEntry.CONTENT_URI);
				changedUris.add(StructureContract.TaskEntry.CONTENT_URI);

				break;

			case PROJECTS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Projects", values, true);

				changedUris.add(StructureContract.CalendarEntry.CONTENT_URI);
				changedUris.add(StructureContract.DocumentEntry.CONTENT_URI);
				changedUris.add(StructureContract.EmailEntry.CONTENT_URI);
				changedUris.add(StructureContract.JournalEntry.CONTENT_URI);
				changedUris.add(StructureContract.TaskEntry.CONTENT_URI);

				break;

			case JOURNAL_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Journal", values, true);
				break;

			case EMAILS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Emails", values, true);
				break;

			case TASKS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Tasks", values, true);
				break;

			case CALENDAR_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Calendar", values, true);
				break;

			case DOCUMENTS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Documents", values, true);
				break;

			case COMPANIES_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Companies", values, true);

				changedUris.add(StructureContract.LeadEntry.CONTENT_URI);
				changedUris.add(StructureContract.ProjectEntry.CONTENT_URI);
				changedUris.add(StructureContract.ContactEntry.CONTENT_URI);

				changedUris.add(StructureContract.CalendarEntry.CONTENT_URI);
				changedUris.add(StructureContract.DocumentEntry.CONTENT_URI);
				changedUris.add(StructureContract.EmailEntry.CONTENT_URI);
				changedUris.add(StructureContract.JournalEntry.CONTENT_URI);
				changedUris.add(StructureContract.TaskEntry.CONTENT_URI);

				break;

			case CONTACTS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Contacts", values, true);

				changedUris.add(StructureContract.LeadEntry.CONTENT_URI);
				changedUris.add(StructureContract.ProjectEntry.CONTENT_URI);

				changedUris.add(StructureContract.CalendarEntry.CONTENT_URI);
				changedUris.add(StructureContract.DocumentEntry.CONTENT_URI);
				changedUris.add(StructureContract.EmailEntry.CONTENT_URI);
				changedUris.add(StructureContract.JournalEntry.CONTENT_URI);
				changedUris.add(StructureContract.TaskEntry.CONTENT_URI);

				break;

			case SALE_PRICES_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_SalePrices", values, true);
				break;

			case GOODS_CONTENT_TYPE_ID:
				rowsInserted = bulkInsertIntoTable("EWD_Goods", values, true);
				break;

			default:
				throw new UnsupportedOperationException("Unknown bulk insert uri: " + uri);
		}

		// Notify all content resolvers about change
		if (rowsInserted > 0) {
			// Notification happens only when the returned count is positive. A batch in which
			// every row was ignored, or an empty array, notifies nobody.
			Context context = getContext();
			if (context == null) {
				throw new NullPointerException("Missing context.");
			}

			for (Uri changedUri : changedUris) {
				context.getContentResolver().notifyChange(changedUri, null);
			}
		}

		// Returns number of inserted rows
		return rowsInserted;
	}

	//endregion

	//region Private methods

	private int bulkInsertIntoTable(String tableName, ContentValues[] values) {
		// The two-argument form is the strict variant: replace is false, so every row goes through
		// insertOrThrow.
		return bulkInsertIntoTable(tableName, values, false);
	}

	/**
	 * Inserts every value inside one non-exclusive transaction, so the batch commits as a whole or
	 * not at all. With replace set, each row is tried as an ignoring insert, then as an update by
	 * guid, and then as a replace.
	 */
	private int bulkInsertIntoTable(String tableName, ContentValues[] values, boolean replace) {
		SQLiteDatabase db = dataDbHelper.getWritableDatabase();
		int rowsInserted = 0;
		// Beginning the transaction before the loop means a throw from any row skips
		// setTransactionSuccessful. endTransaction in the finally block then rolls back every row
		// written so far.
		db.beginTransactionNonExclusive();
		try {
			for (ContentValues value : values) {
				long rowId;

				if (replace) {
					// CONFLICT_IGNORE makes insertWithOnConflict return -1 instead of throwing
					// when a constraint would be broken. This lets the code below try an update of
					// the existing row.
					rowId = db.insertWithOnConflict(tableName, null, value, SQLiteDatabase.CONFLICT_IGNORE);

					// When the row was ignored, update the existing one by its item GUID
					if (rowId == -1 && value.containsKey("ItemGUIDLongA") && value.containsKey("ItemGUIDLongB")) {
						// The existing row is updated in place only when both guid halves are
						// present and exactly one row matches. For example, a guid shared by two
						// rows updates both, but a count of 2 is not 1, so the row falls through
						// to replace.
						if (db.update(tableName, value,
								"ItemGUIDLongA = ? AND ItemGUIDLongB = ?",
								new String[]{ value.getAsString("ItemGUIDLongA"), value.getAsString("ItemGUIDLongB") }
						) == 1) {
							// -2 marks the row as merged by update rather than inserted. It
							// differs from -1, so the row is still counted below and the replace
							// step is skipped.
							rowId = -2;
						}
					}

					// Replace as the last resort
					if (rowId == -1) {
						// replaceOrThrow deletes rows that conflict with the new one and then
						// inserts it. This covers rows without guid columns and guid updates that
						// did not match exactly one row.
						rowId = db.replaceOrThrow(tableName, null, value);
					}
				} else {
					// Strict mode lets insertOrThrow raise SQLException on any conflict. Because
					// of the transaction, that loses the whole batch.
					rowId = db.insertOrThrow(tableName, null, value);
				}
				// Counts inserted, replaced and merged rows alike. For example, a batch of three
				// where one row is new, one is merged by guid (-2) and one is replaced returns 3.
				if (rowId != -1) {
					rowsInserted++;
				}
			}
			// The transaction is marked successful only after every row went through. Until then,
			// nothing from this call is committed.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return rowsInserted;
	}

	/**
	 * Reads all columns named in the projection from the local settings table, with no filter or
	 * sort. Callers such as insert take the first row as the settings.
	 */
	private Cursor getLocalSettings(String[] projection) {
		return dataDbHelper.getReadableDatabase().query(
				"EWS_LocalSettings",
				projection,
				null,
				null,
				null,
				null,
				null
		);
	}

	/**
	 * The item changes table is read with all of the caller's query parts passed through, which is
	 * the same shape as the file and locking change reads in query.
	 */
	private Cursor getItemChanges(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return dataDbHelper.getReadableDatabase().query(
				"EWD_ItemChanges",
				projection,
				selection,
				selectionArgs,
				null,
				null,
				sortOrder
		);
	}

	private void invalidateDocumentsAttachmentsCache(String selection, String[] selectionArgs) {
		// Delete the cached attachment files of the affected documents
		Cursor attachmentSelectionCursor = dataManagersRepository.getDocumentsDataManager().queryItems(ItemGuidProjection.PROJECTION, selection, selectionArgs, null);
		// The cursor is opened before the context check, using the document manager with
		// ItemGuidProjection and the caller's selection. Columns 0 and 1 of each row are the two
		// guid halves.
		Context context = getContext();
		if (context == null) {
			Log.Companion.e("Unable to invalidate document attachment cache. No missing context.");
			return;
		}
		// Each matching document's guid is rebuilt from the two longs, and its cached attachment
		// file is deleted. A selection that matches no document deletes nothing.
		while (attachmentSelectionCursor.moveToNext()) {
			Attachments.deleteAttachmentCacheFile(context, new Guid(
							attachmentSelectionCursor.getLong(0),
							attachmentSelectionCursor.getLong(1)
					)
			);
		}
		attachmentSelectionCursor.close();
	}

	/**
	 * Drops and recreates the item table of one folder inside a transaction, so the table is never
	 * left dropped but not recreated. All rows stored in it are lost.
	 */
	private void recreateTable(byte folderId) {
		Log.Companion.d("Recreating table for folder " + folderId + '.');
		// The writable database is taken here, not passed in. This method therefore runs on the
		// same connection as the delete or update that called it.
		SQLiteDatabase db = dataDbHelper.getWritableDatabase();

		// Transaction
		db.beginTransactionNonExclusive();

		// getTableNameOrDie and getTableCreatingScript both take the folder id. The CREATE script
		// has to produce a table with the name that the DROP removed, or later reads of that
		// folder fail.
		try {
			// Drop table
			db.execSQL("DROP TABLE " + FolderNames.getTableNameOrDie(folderId));

			// Create table
			db.execSQL(FolderNames.getTableCreatingScript(folderId));

			// All is OK
			db.setTransactionSuccessful();

		} finally {
			// End transaction
			db.endTransaction();
		}
	}

	//endregion
}

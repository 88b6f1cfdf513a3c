package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.data.db.structure.ItemBaseColumns;
import com.belvivo.mobile.androidapp.data.db.structure.ItemIdentifierColumns;
import com.belvivo.mobile.androidapp.data.db.structure.hub.FkHubFiller;
import com.belvivo.mobile.androidapp.data.db.structure.hub.HubFiller;
import com.belvivo.mobile.androidapp.data.db.structure.hub.RelHubFiller;

import java.util.ArrayList;
import java.util.Collection;

public final class StructureContract {

	public static class ModelEntry extends ItemBaseColumns{

		public static final String TABLE_NAME = "EWF_Models";
		public static final String COLUMN_ENUM_TYPE_GUID_A_LONG = "EnumTypeGuid_A";
		public static final String COLUMN_ENUM_TYPE_GUID_B_LONG = "EnumTypeGuid_B";
		public static final String COLUMN_PARENT_EN_A_LONG = "ParentEn_A";
		public static final String COLUMN_PARENT_EN_B_LONG = "ParentEn_B";
		public static final String COLUMN_IS_USING_FLOWS_INT = "IsUsingFlows";
		public static final String CONTENT_TYPE = getContentType("model");
		public static final String CONTENT_ITEM_TYPE = getContentItemType("model");
		public static final Uri CONTENT_URI = getContentUri("model");
		/**
		 * Every Guid is stored as two 64-bit halves, an A column and a B column. The primary key
		 * is the ItemGUIDLongA/ItemGUIDLongB pair. FileAs uses the Android LOCALIZED collation, so
		 * sorting follows the device locale.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + ModelEntry.TABLE_NAME + " (" +
				"ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " + ", " +
				ModelEntry.COLUMN_ENUM_TYPE_GUID_A_LONG + " LONG NOT NULL," +
				ModelEntry.COLUMN_ENUM_TYPE_GUID_B_LONG + " LONG NOT NULL," +
				ModelEntry.COLUMN_PARENT_EN_A_LONG + " LONG NULL," +
				ModelEntry.COLUMN_PARENT_EN_B_LONG + " LONG NULL," +
				ModelEntry.COLUMN_IS_USING_FLOWS_INT + " INT NOT NULL DEFAULT 1," +
				"PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
			" );";

		/* UTILITY */
		public static Uri buildItemByGuidUri(final Guid guid) {
			// Delegates to the shared builder with this entry's content URI, so the result always
			// points into the model path.
			return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
		}

		/**
		 * Builds the additional-fields URI under this entry's content URI.
		 */
		public static Uri buildAdditionalFieldsUri() {
			return buildAdditionalFieldsUri(CONTENT_URI);
		}

		/**
		 * Same as above, but for the variant that also carries categories.
		 */
		public static Uri buildAdditionalFieldsWithCategoriesUri() {
			return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
		}
	}

	public static class WorkflowHistoryEntry extends ItemBaseColumns{

		public static final String TABLE_NAME = "EWF_History";
		public static final String COLUMN_PRECEDENT_EN_A_LONG = "PrecedentEn_A";
		public static final String COLUMN_PRECEDENT_EN_B_LONG = "PrecedentEn_B";
		public static final String COLUMN_SUCCEDENT_EN_A_LONG = "SuccedentEn_A";
		public static final String COLUMN_SUCCEDENT_EN_B_LONG = "SuccedentEn_B";
		public static final String COLUMN_RELATED_ITEM_GUID_A_LONG = "RelatedItemGuid_A";
		public static final String COLUMN_RELATED_ITEM_GUID_B_LONG = "RelatedItemGuid_B";
		public static final String COLUMN_RELATED_ITEM_FOLDER_ID_INT = "RelatedFolderId";
		public static final String CONTENT_TYPE = getContentType("workflowhistory");
		public static final Uri CONTENT_URI = getContentUri("workflowhistory");
		public static final String INDEX_BY_RELATED_ITEM = "_IX_" + TABLE_NAME + "_BY_RELATED_ITEM";
		/**
		 * The precedent may be null while the successor is always required. The related item is
		 * identified by its two Guid halves plus a folder id.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				"ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " + ", " +
				COLUMN_PRECEDENT_EN_A_LONG + " LONG NULL," +
				COLUMN_PRECEDENT_EN_B_LONG + " LONG NULL," +
				COLUMN_SUCCEDENT_EN_A_LONG + " LONG NOT NULL," +
				COLUMN_SUCCEDENT_EN_B_LONG + " LONG NOT NULL," +
				COLUMN_RELATED_ITEM_GUID_A_LONG + " LONG NOT NULL," +
				COLUMN_RELATED_ITEM_GUID_B_LONG + " LONG NOT NULL," +
				COLUMN_RELATED_ITEM_FOLDER_ID_INT + " INT NOT NULL," +
				"PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
				" );";
		/**
		 * Indexes the related item's Guid pair, so the history of one item can be found without a
		 * full table scan. The script sits in INDEXES_CREATE_SCRIPTS and must run after the table
		 * is created.
		 */
		public static final String INDEX_BY_RELATED_ITEM_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_RELATED_ITEM + " ON " + TABLE_NAME +
				" ( " + COLUMN_RELATED_ITEM_GUID_A_LONG + ", " + COLUMN_RELATED_ITEM_GUID_B_LONG + " ) ";
		public static final String[] INDEXES_CREATE_SCRIPTS = new String[]{
				INDEX_BY_RELATED_ITEM_CREATE_SCRIPT
		};

		/* UTILITY */
		public static Uri buildItemByGuidUri(final Guid guid) {
			return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
		}
	}

	public static class ModulePermissionEntry {

		public static final String TABLE_NAME = "EWE_ModulePermissions";
		public static final String COLUMN_FOLDER_ID_INT = "FolderId";
		public static final String COLUMN_VIEW_TEXT = "ViewRule";
		public static final String COLUMN_EDIT_TEXT = "EditRule";
		public static final String COLUMN_DELETE_TEXT = "DeleteRule";
		public static final String COLUMN_CAN_CREATE_INT = "CanCreate";
		public static final String COLUMN_ROWS_RESTRICTION_INT = "RowsRestriction";
		public static final String COLUMN_CAN_EXPORT_INT = "CanExport";
		public static final String CONTENT_TYPE = getContentType("modulepermission");
		public static final String CONTENT_ITEM_TYPE = getContentItemType("modulepermission");
		public static final Uri CONTENT_URI = getContentUri("modulepermission");
		/**
		 * FolderId is the primary key, so there is at most one permission row per folder.
		 * Inserting a second row for the same folder fails.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				COLUMN_FOLDER_ID_INT + " INT NOT NULL PRIMARY KEY, " +
				COLUMN_VIEW_TEXT + " TEXT NOT NULL, " +
				COLUMN_EDIT_TEXT + " TEXT NOT NULL, " +
				COLUMN_DELETE_TEXT + " TEXT NOT NULL, " +
				COLUMN_CAN_CREATE_INT + " INT NOT NULL, " +
				COLUMN_ROWS_RESTRICTION_INT + " INT NULL, " +
				COLUMN_CAN_EXPORT_INT + " INT NOT NULL" +
				" " +
				" " +
				");";
	}

	public static class ColumnPermissionEntry {

		public static final String TABLE_NAME = "EWE_ColumnPermissions";
		public static final String COLUMN_FOLDER_ID_INT = "FolderId";
		public static final String COLUMN_COLUMN_NAME_TEXT = "ColumnName";
		public static final String COLUMN_RULE_TYPE_TEXT = "RuleType";
		public static final String COLUMN_MANDATORY_TEXT = "Mandatory";
		public static final String CONTENT_TYPE = getContentType("columnpermission");
		public static final String CONTENT_ITEM_TYPE = getContentItemType("columnpermission");
		public static final Uri CONTENT_URI = getContentUri("columnpermission");
		/**
		 * The key is folder plus column name, so each column of a folder holds at most one rule.
		 */
		public static final String CREATE_CONSTRAINTS_DEFINITION = "PRIMARY KEY (" +
				COLUMN_FOLDER_ID_INT + ", " + COLUMN_COLUMN_NAME_TEXT + ")";
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				COLUMN_FOLDER_ID_INT + " INT NOT NULL, " +
				COLUMN_COLUMN_NAME_TEXT + " TEXT NOT NULL, " +
				COLUMN_RULE_TYPE_TEXT + " TEXT NOT NULL, " +
				COLUMN_MANDATORY_TEXT + " TEXT NOT NULL, " +
				CREATE_CONSTRAINTS_DEFINITION +
				" );";
	}

	/**
	 * Inherits only the identifier columns, which matches the short column list in its create
	 * script.
	 */
	public static class UnifiedRelationEntry extends ItemIdentifierColumns{

		public static final String TABLE_NAME = "EWR_UnifiedRelations";

		public static final String COLUMN_ITEM_GUID_A_A_LONG = "ItemGUID_A_A";
		public static final String COLUMN_ITEM_GUID_A_B_LONG = "ItemGUID_A_B";
		public static final String COLUMN_ITEM_GUID_B_A_LONG = "ItemGUID_B_A";
		public static final String COLUMN_ITEM_GUID_B_B_LONG = "ItemGUID_B_B";
		public static final String COLUMN_FOLDER_ID_A_INT = "FolderId_A";
		public static final String COLUMN_FOLDER_ID_B_INT = "FolderId_B";
		public static final String COLUMN_RELATION_TYPE_ID_INT = "RelationTypeId";
		public static final String COLUMN_IS_ORIENTED_INT = "IsOriented";

		public static final String CONTENT_TYPE = getContentType("unifiedrelation");
		public static final String CONTENT_ITEM_TYPE = getContentItemType("unifiedrelation");
		public static final Uri CONTENT_URI = getContentUri("unifiedrelation");

		public static final String INDEX_BY_ITEM_GUID_A = "_IX_" + TABLE_NAME + "_BY_ITEM_GUID_A";
		public static final String INDEX_BY_ITEM_GUID_B = "_IX_" + TABLE_NAME + "_BY_ITEM_GUID_B";
		public static final String INDEX_BY_FOLDER_A_ITEM_GUID_B = "_IX_" + TABLE_NAME + "_BY_FOLDER_A_ITEM_GUID_B";
		public static final String INDEX_BY_FOLDER_B_ITEM_GUID_A = "_IX_" + TABLE_NAME + "_BY_FOLDER_B_ITEM_GUID_A";

		/**
		 * This table carries only the identifier and version columns, without the owner, creator
		 * and timestamp columns of the item tables. A relation links item A (two longs plus
		 * folder) to item B (two longs plus folder).
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				"ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " + ", " +
				COLUMN_ITEM_GUID_A_A_LONG + " LONG NOT NULL," +
				COLUMN_ITEM_GUID_A_B_LONG + " LONG NOT NULL," +
				COLUMN_ITEM_GUID_B_A_LONG + " LONG NOT NULL," +
				COLUMN_ITEM_GUID_B_B_LONG + " LONG NOT NULL," +
				COLUMN_FOLDER_ID_A_INT + " INT NOT NULL," +
				COLUMN_FOLDER_ID_B_INT + " INT NOT NULL," +
				COLUMN_RELATION_TYPE_ID_INT + " INT NOT NULL," +
				COLUMN_IS_ORIENTED_INT + " INT NOT NULL," +
				"PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)," +
				" " +
				" UNIQUE ( " +
				COLUMN_ITEM_GUID_A_A_LONG + ", " +
				COLUMN_ITEM_GUID_A_B_LONG + ", " +
				COLUMN_ITEM_GUID_B_A_LONG + ", " +
				COLUMN_ITEM_GUID_A_B_LONG + ", " +
				COLUMN_RELATION_TYPE_ID_INT +
				" ) ON CONFLICT FAIL " +
				" " +
				");";

		public static final String INDEX_BY_ITEM_GUID_A_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_ITEM_GUID_A + " ON " + TABLE_NAME +
				" ( " +
				COLUMN_ITEM_GUID_A_A_LONG + ", " +
				COLUMN_ITEM_GUID_A_B_LONG +
				" ) ";

		public static final String INDEX_BY_ITEM_GUID_B_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_ITEM_GUID_B + " ON " + TABLE_NAME +
				" ( " +
				COLUMN_ITEM_GUID_B_A_LONG + ", " +
				COLUMN_ITEM_GUID_B_B_LONG +
				" ) ";

		/**
		 * Lookups from folder A go to the B side, and the index at 200 does the reverse. Each
		 * index leads with the folder so that filtering by folder alone can use it.
		 */
		public static final String INDEX_BY_FOLDER_A_ITEM_GUID_B_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_FOLDER_A_ITEM_GUID_B + " ON " + TABLE_NAME +
				" ( " +
				COLUMN_FOLDER_ID_A_INT + ", " +
				COLUMN_ITEM_GUID_B_A_LONG + ", " +
				COLUMN_ITEM_GUID_B_B_LONG +
				" ) ";

		public static final String INDEX_BY_FOLDER_B_ITEM_GUID_A_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_FOLDER_B_ITEM_GUID_A + " ON " + TABLE_NAME +
				" ( " +
				COLUMN_FOLDER_ID_B_INT + ", " +
				COLUMN_ITEM_GUID_A_A_LONG + ", " +
				COLUMN_ITEM_GUID_A_B_LONG +
				" ) ";

		/**
		 * Execute only after TABLE_CREATE_SCRIPT. The order among these four does not matter,
		 * since none depends on another.
		 */
		public static final String[] INDEXES_CREATE_SCRIPTS = new String[] {
				INDEX_BY_FOLDER_B_ITEM_GUID_A_CREATE_SCRIPT,
				INDEX_BY_FOLDER_A_ITEM_GUID_B_CREATE_SCRIPT,
				INDEX_BY_ITEM_GUID_A_CREATE_SCRIPT,
				INDEX_BY_ITEM_GUID_B_CREATE_SCRIPT
		};

		public static Uri buildItemByGuidUri(Guid guid) {
			return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
		}
	}

	/**
	 * The hub table maps each item to a superior item, both given as folder id plus Guid halves.
	 * It is filled from the HUB_MODULES scripts, not by ordinary item sync.
	 */
	public static class HubEntry implements BaseColumns{

		public static final String TABLE_NAME = "EWC_HubEntries";

		public static final String COLUMN_FOLDER_ID_INT = "FolderId";
		public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUIDLongA";
		public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUIDLongB";

		public static final String COLUMN_SUPERIOR_FOLDER_ID_INT = "SuperiorFolderId";
		public static final String COLUMN_SUPERIOR_ITEM_GUID_A_LONG = "SuperiorItemGUIDLongA";
		public static final String COLUMN_SUPERIOR_ITEM_GUID_B_LONG = "SuperiorItemGUIDLongB";

		public static final String INDEX_SUPERIOR_IDENTIFIER = "_IX_" + TABLE_NAME + "_SUPERIOR_IDENTIFIER";
		public static final String INDEX_ITEM_IDENTIFIER = "_IX_" + TABLE_NAME + "_ITEM_IDENTIFIER";

		public static final Uri CONTENT_URI = getContentUri("hubentries");

		/**
		 * These query parameter names select which kinds of hub entries are returned. FILTER_ALL
		 * and FILTER_NONE are the two fixed values besides specific filters.
		 */
		public static final String QUERY_PARAM_FILTER_TASKS = "filtertsk";
		public static final String QUERY_PARAM_FILTER_CALENDAR = "filtercal";
		public static final String QUERY_PARAM_FILTER_EMAILS = "filtereml";
		public static final String QUERY_PARAM_FILTER_DOCUMENTS = "filterdoc";
		public static final String QUERY_PARAM_FILTER_JOURNAL_SYSTEM = "filterjrnsys";
		public static final String QUERY_PARAM_FILTER_JOURNAL_MANUAL = "filterjrnman";

		public static final String FILTER_ALL = "all";
		public static final String FILTER_NONE = "none";


		/**
		 * Kept as a String, not a number.
		 */
		public static final String NOTE_MAX_LENGTH = "120";

		/**
		 * The UNIQUE key covers the item plus its superior but not FolderId. A given item can
		 * therefore hang under many superiors, but only once under each. A second identical pair
		 * is rejected by SQLite with a constraint error.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				COLUMN_FOLDER_ID_INT + " INT NOT NULL," +
				COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL," +
				COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL," +
				COLUMN_SUPERIOR_FOLDER_ID_INT + " INT NOT NULL, " +
				COLUMN_SUPERIOR_ITEM_GUID_A_LONG +" LONG NOT NULL, " +
				COLUMN_SUPERIOR_ITEM_GUID_B_LONG + " LONG NOT NULL, " +
				"UNIQUE ( " +
				COLUMN_ITEM_GUID_A_LONG + ", " +
				COLUMN_ITEM_GUID_B_LONG + ", " +
				COLUMN_SUPERIOR_FOLDER_ID_INT + ", " +
				COLUMN_SUPERIOR_ITEM_GUID_A_LONG + ", " +
				COLUMN_SUPERIOR_ITEM_GUID_B_LONG +
				" )" +
				" );";

		/**
		 * These run separately from TABLE_CREATE_SCRIPT and only work once the table exists. The
		 * superior index leads with the folder, so it also serves lookups by superior folder
		 * alone.
		 */
		public static final String[] INDEXES_CREATE_SCRIPTS = {
				"CREATE INDEX " + INDEX_SUPERIOR_IDENTIFIER + " ON " + TABLE_NAME +
						" ( " +
						COLUMN_SUPERIOR_FOLDER_ID_INT + ", " +
						COLUMN_SUPERIOR_ITEM_GUID_A_LONG + ", " +
						COLUMN_SUPERIOR_ITEM_GUID_B_LONG +
						" ) ",
				"CREATE INDEX " + INDEX_ITEM_IDENTIFIER + " ON " + TABLE_NAME +
						" ( " +
						COLUMN_ITEM_GUID_A_LONG + ", " +
						COLUMN_ITEM_GUID_B_LONG +
						" ) "
		};

		/**
		 * Each entry produces one insert script for the hub cache. The array order fixes the order
		 * of the bulk scripts, and of the per-folder scripts for any one folder. The same pair of
		 * numbers can appear in both an FkHubFiller and a RelHubFiller. Tasks with 11 and 14 also
		 * appear twice, under two different column pairs. Rows they would both produce meet the
		 * UNIQUE rule on the hub table.
		 */
		private static final HubFiller[] HUB_MODULES = new HubFiller[] {
				new FkHubFiller((byte) 1, "EWD_Calendar", (byte) 11, "Leads_TaskParentRelLongA", "Leads_TaskParentRelLongB"),
				new FkHubFiller((byte) 5, "EWD_Documents", (byte) 11, "Leads_SuperiorItemRelLongA", "Leads_SuperiorItemRelLongB"),
				new FkHubFiller((byte) 6, "EWD_Emails", (byte) 11, "Leads_OutlookProjectRelLongA", "Leads_OutlookProjectRelLongB"),
				new FkHubFiller((byte) 10, "EWD_Journal", (byte) 11, "Leads_SuperiorItemRelLongA", "Leads_SuperiorItemRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 11, "Leads_TaskParentRelLongA", "Leads_TaskParentRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 11, "Leads_TopLevelProjectRelLongA", "Leads_TopLevelProjectRelLongB"),
				new RelHubFiller((byte) 1, "EWD_Calendar", (byte) 11),
				new RelHubFiller((byte) 5, "EWD_Documents", (byte) 11),
				new RelHubFiller((byte) 6, "EWD_Emails", (byte) 11),
				new RelHubFiller((byte) 10, "EWD_Journal", (byte) 11),
				new RelHubFiller((byte) 17, "EWD_Tasks", (byte) 11),
				new FkHubFiller((byte) 1, "EWD_Calendar", (byte) 14, "Projects_TaskParentRelLongA", "Projects_TaskParentRelLongB"),
				new FkHubFiller((byte) 5, "EWD_Documents", (byte) 14, "Projects_SuperiorItemRelLongA", "Projects_SuperiorItemRelLongB"),
				new FkHubFiller((byte) 6, "EWD_Emails", (byte) 14, "Projects_OutlookProjectRelLongA", "Projects_OutlookProjectRelLongB"),
				new FkHubFiller((byte) 10, "EWD_Journal", (byte) 14, "Projects_SuperiorItemRelLongA", "Projects_SuperiorItemRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 14, "Projects_TaskParentRelLongA", "Projects_TaskParentRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 14, "Projects_TopLevelProjectRelLongA", "Projects_TopLevelProjectRelLongB"),
				new RelHubFiller((byte) 1, "EWD_Calendar", (byte) 14),
				new RelHubFiller((byte) 5, "EWD_Documents", (byte) 14),
				new RelHubFiller((byte) 6, "EWD_Emails", (byte) 14),
				new RelHubFiller((byte) 10, "EWD_Journal", (byte) 14),
				new RelHubFiller((byte) 17, "EWD_Tasks", (byte) 14),
				new FkHubFiller((byte) 1, "EWD_Calendar", (byte) 3, "Companies_TaskParentRelLongA", "Companies_TaskParentRelLongB"),
				new FkHubFiller((byte) 5, "EWD_Documents", (byte) 3, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB"),
				new FkHubFiller((byte) 10, "EWD_Journal", (byte) 3, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 3, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB"),
				new RelHubFiller((byte) 1, "EWD_Calendar", (byte) 3),
				new RelHubFiller((byte) 5, "EWD_Documents", (byte) 3),
				new RelHubFiller((byte) 6, "EWD_Emails", (byte) 3),
				new RelHubFiller((byte) 10, "EWD_Journal", (byte) 3),
				new RelHubFiller((byte) 17, "EWD_Tasks", (byte) 3),
				new FkHubFiller((byte) 1, "EWD_Calendar", (byte) 4, "Contacts_TaskParentRelLongA", "Contacts_TaskParentRelLongB"),
				new FkHubFiller((byte) 5, "EWD_Documents", (byte) 4, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB"),
				new FkHubFiller((byte) 10, "EWD_Journal", (byte) 4, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB"),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 4, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB"),
				new RelHubFiller((byte) 1, "EWD_Calendar", (byte) 4),
				new RelHubFiller((byte) 5, "EWD_Documents", (byte) 4),
				new RelHubFiller((byte) 6, "EWD_Emails", (byte) 4),
				new RelHubFiller((byte) 10, "EWD_Journal", (byte) 4),
				new RelHubFiller((byte) 17, "EWD_Tasks", (byte) 4),
				new FkHubFiller((byte) 17, "EWD_Tasks", (byte) 17, "Tasks_TaskParentRelLongA", "Tasks_TaskParentRelLongB"),
				new FkHubFiller((byte) 6, "EWD_Emails", (byte) 17, "Tasks_TaskOriginRelLongA", "Tasks_TaskOriginRelLongB"),
				new RelHubFiller((byte) 1, "EWD_Calendar", (byte) 17),
				new RelHubFiller((byte) 5, "EWD_Documents", (byte) 17),
				new RelHubFiller((byte) 6, "EWD_Emails", (byte) 17),
				new RelHubFiller((byte) 10, "EWD_Journal", (byte) 17),
				new RelHubFiller((byte) 17, "EWD_Tasks", (byte) 17)
		};

		/**
		 * Returns exactly one script per hub entry, in HUB_MODULES order. Running them all fills
		 * the whole hub cache.
		 */
		public static String[] getHubCacheBulkInsertScripts() {
			String[] scripts = new String[HUB_MODULES.length];

			for (int i = 0; i < HUB_MODULES.length; i++) {
				scripts[i] = HUB_MODULES[i].getInsertCommand();
			}

			return scripts;
		}

		/**
		 * Returns the item-level script of every hub entry whose items folder equals the given
		 * folder, in array order. If nothing matches, the collection comes back empty rather than
		 * null.
		 */
		public static Collection<String> getHubCacheItemInsertScripts(byte folder) {

			// The 9 is only an initial capacity; the list grows if more entries match.
			Collection<String> scripts = new ArrayList<String>(9);

			for (int i = 0; i < HUB_MODULES.length; i++) {

				HubFiller module = HUB_MODULES[i];

				if (module.getItemsFolderId() == folder) {
					scripts.add(HUB_MODULES[i].getItemInsertCommand());
				}
			}

			return scripts;
		}
	}
}

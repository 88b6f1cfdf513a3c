package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;
import android.provider.BaseColumns;
import com.belvivo.mobile.androidapp.data.db.structure.hub.GlobalHubFiller;
import java.util.List;

/**
 * Definition of table structure
 */
public final class StructureContract {

    /**
     * Describes the global hub table, which collects journal, document, e-mail, calendar and task
     * items into one list, along with its indexes, its full text table and the scripts that fill
     * both.
     */
    public static final class GlobalHubEntry implements BaseColumns {
        public static final String TABLE_NAME = "EWC_GlobalHubEntries";
        /**
         * The content URI path segment used to address this table through the content provider.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("globhubentries");

        // Constants
        public static final String GROUPING_COMPANY = "company";
        /**
         * Grouping keys passed as the grouping argument of buildItemsByFilterUri.
         */
        public static final String GROUPING_SUBJECT = "subject";
        public static final String GROUPING_CONTACT = "contact";
        public static final String GROUPING_SUPERIOR = "superior";
        public static final String GROUPING_TYPE = "type";
        public static final String GROUPING_DATE = "date";
        public static final String GROUPING_SOLVER = "solver";
        public static final String GROUPING_CATEGORY = "category";

        /**
         * Short codes for last-activity filters. They travel inside URIs, so each must stay unique
         * among the filter codes.
         */
        public static final String FILTER_LAST_ACTIVITY_LAST_WEEK = "llw";
        public static final String FILTER_LAST_ACTIVITY_THIS_WEEK = "ltw";
        public static final String FILTER_LAST_ACTIVITY_YESTERDAY = "lyd";
        public static final String FILTER_LAST_ACTIVITY_TODAY = "ltd";
        public static final String FILTER_LAST_ACTIVITY_THIS_MONTH = "ltm";

        /**
         * Short codes for next-step filters. They must not collide with the last-activity or owner
         * codes.
         */
        public static final String FILTER_NEXT_STEPS_OVERDUE = "nod";
        public static final String FILTER_NEXT_STEPS_NEXT_WEEK = "nnw";
        public static final String FILTER_NEXT_STEPS_THIS_WEEK ="ntw";
        public static final String FILTER_NEXT_STEPS_TOMORROW = "ntm";
        public static final String FILTER_NEXT_STEPS_TODAY = "ntd";

        /**
         * Owner filter codes: all items, or only the current user's items.
         */
        public static final String FILTER_OWNER_ALL = "oa";
        public static final String FILTER_OWNER_MY = "om";

        /**
         * Set names that select which kinds of hub items a list shows.
         */
        public static final String SET_ACTIVE_TASKS = "tasks";
        public static final String SET_CALENDAR = "calendar";
        public static final String SET_EMAILS = "emails";
        public static final String SET_DOCUMENTS = "documents";
        public static final String SET_JOURNAL = "journal";
        public static final String SET_SYSTEM_JOURNAL = "systemjournal";


        // Column names
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";
        public static final String COLUMN_ITEM_GUID_A_LONG = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_LONG = "ItemGUIDLongB";
        public static final String COLUMN_FILE_AS_TEXT = "FileAs";
        /**
         * Date columns are nullable because a module may have no value for them. HubDate is the
         * single date each module picks for the list: end for journal, creation for documents,
         * sent for e-mails, start for calendar, due for tasks.
         */
        public static final String COLUMN_START_DATE_LONG = "StartDate";
        public static final String COLUMN_END_DATE_LONG = "EndDate";
        public static final String COLUMN_HUB_DATE_LONG = "HubDate";
        public static final String COLUMN_OWNER_GUID_A_LONG = "OwnerGUIDLongA";
        public static final String COLUMN_OWNER_GUID_B_LONG = "OwnerGUIDLongB";
        /**
         * Modules without their own delegator or solver fill both pairs with the owner's GUID
         * halves, so these columns end up null only when the source value is null.
         */
        public static final String COLUMN_DELEGATOR_A_LONG = "Delegator_A";
        public static final String COLUMN_DELEGATOR_B_LONG = "Delegator_B";
        public static final String COLUMN_SOLVER_A_LONG = "Solver_A";
        public static final String COLUMN_SOLVER_B_LONG = "Solver_B";
        public static final String COLUMN_SOURCE_TEXT = "Source";
        public static final String COLUMN_TARGET_TEXT = "Target";
        public static final String COLUMN_NOTE_TEXT = "Note";
        /**
         * The superior lead, superior project, customer company and contact person pairs are
         * filled positionally by each module's select list. This means the column order in the
         * insert must match the order of the select list.
         */
        public static final String COLUMN_SUPERIOR_LEAD_A_LONG = "SuperiorLead_GuidA";
        public static final String COLUMN_SUPERIOR_LEAD_B_LONG = "SuperiorLead_GuidB";
        public static final String COLUMN_SUPERIOR_PROJECT_A_LONG = "SuperiorProject_GuidA";
        public static final String COLUMN_SUPERIOR_PROJECT_B_LONG = "SuperiorProject_GuidB";
        public static final String COLUMN_CUSTOMER_COMPANY_A_LONG = "CustomerCompany_GuidA";
        public static final String COLUMN_CUSTOMER_COMPANY_B_LONG = "CustomerCompany_GuidB";
        public static final String COLUMN_CONTACT_PERSON_A_LONG = "ContactPerson_GuidA";
        public static final String COLUMN_CONTACT_PERSON_B_LONG = "ContactPerson_GuidB";
        /**
         * The state and type enum pairs are null for modules that have no such values, namely
         * e-mails and calendar, and for state in the journal.
         */
        public static final String COLUMN_STATE_EN_A_LONG = "StateEnLongA";
        public static final String COLUMN_STATE_EN_B_LONG = "StateEnLongB";
        public static final String COLUMN_TYPE_EN_A_LONG = "TypeEnLongA";
        public static final String COLUMN_TYPE_EN_B_LONG = "TypeEnLongB";
        /**
         * IsSystem is NOT NULL. Any module that reads a nullable flag into it must wrap the value
         * in IFNULL, as the journal module does.
         */
        public static final String COLUMN_IS_SYSTEM_INT = "IsSystem";
        /**
         * IsComplete defaults to 0. Only the task module writes a real value; all others insert a
         * literal 0.
         */
        public static final String COLUMN_IS_COMPLETE_INT = "IsComplete";

        /**
         * In the full text table, docid holds the hub row's rowid. This is what links a search
         * match back to its hub entry.
         */
        public static final String FULLTEXT_COLUMN_DOCID = "docid";

        // Creation
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE "
                + TABLE_NAME + " ("
                + COLUMN_FOLDER_ID_INT + " INT NOT NULL,"
                + COLUMN_ITEM_GUID_A_LONG + " LONG NOT NULL,"
                + COLUMN_ITEM_GUID_B_LONG + " LONG NOT NULL,"
                + COLUMN_OWNER_GUID_A_LONG + " LONG NOT NULL,"
                + COLUMN_OWNER_GUID_B_LONG + " LONG NOT NULL,"
                + COLUMN_IS_SYSTEM_INT + " INT NOT NULL,"
                + COLUMN_FILE_AS_TEXT + " TEXT NULL,"
                + COLUMN_START_DATE_LONG + " LONG NULL,"
                + COLUMN_END_DATE_LONG + " LONG NULL,"
                + COLUMN_HUB_DATE_LONG + " LONG NULL,"
                + COLUMN_DELEGATOR_A_LONG + " LONG NULL, "
                + COLUMN_DELEGATOR_B_LONG
                + " LONG NULL, "
                + COLUMN_SOLVER_A_LONG + " LONG NULL, "
                + COLUMN_SOLVER_B_LONG + " LONG NULL, "
                + COLUMN_SOURCE_TEXT + " TEXT NULL,"
                + COLUMN_TARGET_TEXT + " TEXT NULL,"
                + COLUMN_NOTE_TEXT + " TEXT NULL,"
                + COLUMN_SUPERIOR_LEAD_A_LONG + " LONG NULL,"
                + COLUMN_SUPERIOR_LEAD_B_LONG + " LONG NULL,"
                + COLUMN_SUPERIOR_PROJECT_A_LONG + " LONG NULL,"
                + COLUMN_SUPERIOR_PROJECT_B_LONG + " LONG NULL,"
                + COLUMN_CUSTOMER_COMPANY_A_LONG + " LONG NULL,"
                + COLUMN_CUSTOMER_COMPANY_B_LONG + " LONG NULL,"
                + COLUMN_CONTACT_PERSON_A_LONG + " LONG NULL,"
                + COLUMN_CONTACT_PERSON_B_LONG + " LONG NULL,"
                + COLUMN_STATE_EN_A_LONG + " LONG NULL, "
                + COLUMN_STATE_EN_B_LONG + " LONG NULL, "
                + COLUMN_TYPE_EN_A_LONG + " LONG NULL, "
                + COLUMN_TYPE_EN_B_LONG + " LONG NULL, "
                + COLUMN_IS_COMPLETE_INT + " INT NOT NULL DEFAULT 0,"
                + "PRIMARY KEY (" + COLUMN_ITEM_GUID_A_LONG + ", " + COLUMN_ITEM_GUID_B_LONG + ")"
                + " );";

        /**
         * This array names constants declared below it. That works only because those constants
         * are compile-time constant expressions, so the compiler inlines them. If an index script
         * ever becomes a computed value, this array would read null at class initialisation.
         */
        public static final String[] INDEXES_CREATE_SCRIPTS = new String[]{
                GlobalHubEntry.INDEX_FOLDER_START_DATE_CREATE_SCRIPT,
                GlobalHubEntry.INDEX_FOLDER_END_DATE_CREATE_SCRIPT
        };

        /**
         * An index name is "IX_" plus the table name plus a suffix, for example
         * "IX_EWC_GlobalHubEntries_FOLDER_START_DATE".
         */
        public static final String INDEX_FOLDER_START_DATE = "IX_" + TABLE_NAME + "_FOLDER_START_DATE";
        public static final String INDEX_FOLDER_END_DATE = "IX_" + TABLE_NAME + "_FOLDER_END_DATE";

        /**
         * FolderId leads this index, so it serves queries that filter by folder and then range
         * over or order by StartDate. A date-only filter cannot seek on it.
         */
        public static final String INDEX_FOLDER_START_DATE_CREATE_SCRIPT =
                "CREATE INDEX " + INDEX_FOLDER_START_DATE + " ON " + TABLE_NAME + " ( " + COLUMN_FOLDER_ID_INT + ", " + COLUMN_START_DATE_LONG + " ); ";

        /**
         * This is the same layout as the start date index, keyed on EndDate instead.
         */
        public static final String INDEX_FOLDER_END_DATE_CREATE_SCRIPT =
                "CREATE INDEX " + INDEX_FOLDER_END_DATE + " ON " + TABLE_NAME + " ( " + COLUMN_FOLDER_ID_INT + ", " + COLUMN_END_DATE_LONG + " ); ";

        // Full text search
        public static final String FULLTEXT_TABLE_NAME = "FTS_" + GlobalHubEntry.TABLE_NAME;
        /**
         * This is an fts4 external content table over the hub table. It stores no copy of the
         * text, so its docid must equal the hub row's rowid. The compress=zip and uncompress=unzip
         * options need SQL functions named zip and unzip registered on every connection that opens
         * this table. Without them, reads and writes fail.
         */
        public static final String FULLTEXT_TABLE_CREATE_SCRIPT =
                "CREATE VIRTUAL TABLE " + FULLTEXT_TABLE_NAME + " USING fts4 (content='" + GlobalHubEntry.TABLE_NAME + "', "
                + COLUMN_FILE_AS_TEXT + ", "
                + COLUMN_SOURCE_TEXT + ", "
                + COLUMN_TARGET_TEXT + ", "
                + COLUMN_NOTE_TEXT + ", "
                + " compress=zip, "
                + " uncompress=unzip)";

        // Copies the hub rows into the full text table
        private static final String HUB_FULLTEXT_BULK_INSERT_SCRIPT =
                " INSERT INTO FTS_EWC_GlobalHubEntries (docid, FileAs, Source, Target, Note)  SELECT Hubs.rowid,  Hubs.FileAs,  Hubs.Source,  Hubs.Target,  Hubs.Note FROM EWC_GlobalHubEntries Hubs ";

            /*
                Section for generating SQL commands for retrieving data from bo modules:
             */

        private static final GlobalHubFiller[] HUB_MODULES = new GlobalHubFiller[]{
                // journal
                new GlobalHubFiller((byte) 10, "EWD_Journal",
                    " 10 AS FolderId, "
                        + "EWD_Journal.ItemGUIDLongA AS ItemGUIDLongA, "
                        + "EWD_Journal.ItemGUIDLongB AS ItemGUIDLongB, "
                        + "EWD_Journal.OwnerGUIDLongA AS OwnerGUIDLongA, "
                        + "EWD_Journal.OwnerGUIDLongB AS OwnerGUIDLongB, "
                        + "IFNULL(EWD_Journal.System, 0) AS IsSystem, "
                        + "EWD_Journal.FileAs AS FileAs, "
                        + "EWD_Journal.EventStart AS StartDate, "
                        + "EWD_Journal.EventEnd AS EndDate, "
                        + "EWD_Journal.EventEnd AS HubDate, "
                        + "EWD_Journal.OwnerGUIDLongA AS Delegator_A, "
                        + "EWD_Journal.OwnerGUIDLongB AS Delegator_B, "
                        + "EWD_Journal.OwnerGUIDLongA AS Solver_A, "
                        + "EWD_Journal.OwnerGUIDLongB AS Solver_B, "
                        + "NULL AS Source, "
                        + "NULL AS Target, "
                        + "substr(EWD_Journal.Note, 0, 120) AS Note, "
                        + "NULL AS StateEnLongA, "
                        + "NULL AS StateEnLongB, "
                        + "EWD_Journal.TypeEnLongA AS TypeEnLongA, "
                        + "EWD_Journal.TypeEnLongB AS TypeEnLongB, "
                        + "Leads_SuperiorItemRelLongA, Leads_SuperiorItemRelLongB, "
                        + "Projects_SuperiorItemRelLongA, Projects_SuperiorItemRelLongB, "
                        + "Companies_CompanyRelLongA, Companies_CompanyRelLongB, "
                        + "Contacts_ContactRelLongA, Contacts_ContactRelLongB, "
                        + "0 AS IsComplete",
                false),
                // documents
                new GlobalHubFiller((byte) 5, "EWD_Documents",
                    " 5 AS FolderId, "
                        + "EWD_Documents.ItemGUIDLongA AS ItemGUIDLongA, "
                        + "EWD_Documents.ItemGUIDLongB AS ItemGUIDLongB, "
                        + "EWD_Documents.OwnerGUIDLongA AS OwnerGUIDLongA, "
                        + "EWD_Documents.OwnerGUIDLongB AS OwnerGUIDLongB, "
                        + "0 AS IsSystem, "
                        + "EWD_Documents.FileAs AS FileAs, "
                        + "EWD_Documents.ItemCreated AS StartDate, "
                        + "EWD_Documents.ItemCreated AS EndDate, "
                        + "EWD_Documents.ItemCreated AS HubDate, "
                        + "EWD_Documents.OwnerGUIDLongA AS Delegator_A, "
                        + "EWD_Documents.OwnerGUIDLongB AS Delegator_B, "
                        + "EWD_Documents.OwnerGUIDLongA AS Solver_A, "
                        + "EWD_Documents.OwnerGUIDLongB AS Solver_B, "
                        + "NULL AS Source, "
                        + "NULL AS Target, "
                        + "substr(EWD_Documents.Note, 0, 120) AS Note, "
                        + "EWD_Documents.StateEnLongA AS StateEnLongA, "
                        + "EWD_Documents.StateEnLongB AS StateEnLongB, "
                        + "EWD_Documents.TypeEnLongA AS TypeEnLongA, "
                        + "EWD_Documents.TypeEnLongB AS TypeEnLongB, "
                        + "Leads_SuperiorItemRelLongA, Leads_SuperiorItemRelLongB, "
                        + "Projects_SuperiorItemRelLongA, Projects_SuperiorItemRelLongB, "
                        + "Companies_CompanyRelLongA, Companies_CompanyRelLongB, "
                        + "Contacts_ContactRelLongA, Contacts_ContactRelLongB, "
                        + "0 AS IsComplete",
                false),
                // e-mails
                new GlobalHubFiller((byte) 6, "EWD_Emails",
                    " 6 AS FolderId, "
                        + "EWD_Emails.ItemGUIDLongA AS ItemGUIDLongA, "
                        + "EWD_Emails.ItemGUIDLongB AS ItemGUIDLongB, "
                        + "EWD_Emails.OwnerGUIDLongA AS OwnerGUIDLongA, "
                        + "EWD_Emails.OwnerGUIDLongB AS OwnerGUIDLongB, "
                        + "0 AS IsSystem, "
                        + "EWD_Emails.FileAs AS FileAs, "
                        + "EWD_Emails.SentOn AS StartDate, "
                        + "EWD_Emails.SentOn AS EndDate, "
                        + "EWD_Emails.SentOn AS HubDate, "
                        + "EWD_Emails.OwnerGUIDLongA AS Delegator_A, "
                        + "EWD_Emails.OwnerGUIDLongB AS Delegator_B, "
                        + "EWD_Emails.OwnerGUIDLongA AS Solver_A, "
                        + "EWD_Emails.OwnerGUIDLongB AS Solver_B, "
                        + "EWD_Emails.SenderEmailAddress AS Source, "
                        + "EWD_Emails.EmailTo || IFNULL('; ' || EWD_Emails.EmailCc, '') AS Target, "
                        + "substr(EWD_Emails.Note, 0, 120) AS Note, "
                        + "NULL AS StateEnLongA, "
                        + "NULL AS StateEnLongB, "
                        + "NULL AS TypeEnLongA, "
                        + "NULL AS TypeEnLongB, "
                        + "Leads_OutlookProjectRelLongA, Leads_OutlookProjectRelLongB, "
                        + "Projects_OutlookProjectRelLongA, Projects_OutlookProjectRelLongB, "
                        + "NULL, NULL, NULL, NULL, "
                        + "0 AS IsComplete",
                false),
                // calendar
                new GlobalHubFiller((byte) 1, "EWD_Calendar",
                    " 1 AS FolderId, "
                        + "EWD_Calendar.ItemGUIDLongA AS ItemGUIDLongA, "
                        + "EWD_Calendar.ItemGUIDLongB AS ItemGUIDLongB, "
                        + "EWD_Calendar.OwnerGUIDLongA AS OwnerGUIDLongA, "
                        + "EWD_Calendar.OwnerGUIDLongB AS OwnerGUIDLongB, "
                        + "0 AS IsSystem, "
                        + "EWD_Calendar.FileAs AS FileAs, "
                        + "EWD_Calendar.StartDate AS StartDate, "
                        + "EWD_Calendar.EndDate AS EndDate, "
                        + "EWD_Calendar.StartDate AS HubDate, "
                        + "EWD_Calendar.OwnerGUIDLongA AS Delegator_A, "
                        + "EWD_Calendar.OwnerGUIDLongB AS Delegator_B, "
                        + "EWD_Calendar.OwnerGUIDLongA AS Solver_A, "
                        + "EWD_Calendar.OwnerGUIDLongB AS Solver_B, "
                        + "NULL AS Source, "
                        + "NULL AS Target, "
                        + "substr(EWD_Calendar.Note, 0, 120) AS Note, "
                        + "NULL AS StateEnLongA, "
                        + "NULL AS StateEnLongB, "
                        + "NULL AS TypeEnLongA, "
                        + "NULL AS TypeEnLongB, "
                        + "Leads_TaskParentRelLongA, Leads_TaskParentRelLongB, "
                        + "Projects_TaskParentRelLongA, Projects_TaskParentRelLongB, "
                        + "Companies_TaskParentRelLongA, Companies_TaskParentRelLongB, "
                        + "IFNULL(IFNULL(Contacts_TaskParentRelLongA, ConRelA.ItemGUID_B_A), ConRelB.ItemGUID_A_A), "
                        + "IFNULL(IFNULL(Contacts_TaskParentRelLongB, ConRelA.ItemGUID_B_B), ConRelB.ItemGUID_A_B), "
                        + "0 AS IsComplete",
                true),
                // tasks
                new GlobalHubFiller((byte) 17, "EWD_Tasks",
                    " 17 AS FolderId, "
                        + "EWD_Tasks.ItemGUIDLongA AS ItemGUIDLongA, "
                        + "EWD_Tasks.ItemGUIDLongB AS ItemGUIDLongB, "
                        + "EWD_Tasks.OwnerGUIDLongA AS OwnerGUIDLongA, "
                        + "EWD_Tasks.OwnerGUIDLongB AS OwnerGUIDLongB, "
                        + "0 AS IsSystem, "
                        + "EWD_Tasks.Subject AS FileAs, "
                        + "EWD_Tasks.StartDate AS StartDate, "
                        + "EWD_Tasks.DueDate AS EndDate, "
                        + "EWD_Tasks.DueDate AS HubDate, "
                        + "EWD_Tasks.Users_TaskDelegatorRelLongA AS Delegator_A, "
                        + "EWD_Tasks.Users_TaskDelegatorRelLongB AS Delegator_B, "
                        + "EWD_Tasks.Users_TaskSolverRelLongA AS Solver_A, "
                        + "EWD_Tasks.Users_TaskSolverRelLongB AS Solver_B, "
                        + "NULL AS Source, "
                        + "NULL AS Target, "
                        + "substr(EWD_Tasks.Body, 0, 120) AS Note, "
                        + "EWD_Tasks.StateEnLongA AS StateEnLongA, "
                        + "EWD_Tasks.StateEnLongB AS StateEnLongB, "
                        + "EWD_Tasks.TypeEnLongA AS TypeEnLongA, "
                        + "EWD_Tasks.TypeEnLongB AS TypeEnLongB, "
                        + "Leads_TaskParentRelLongA, Leads_TaskParentRelLongB, "
                        + "Projects_TaskParentRelLongA, Projects_TaskParentRelLongB, "
                        + "Companies_CompanyRelLongA, Companies_CompanyRelLongB, "
                        + "Contacts_ContactRelLongA, Contacts_ContactRelLongB, "
                        + "IFNULL(Complete, 0) AS IsComplete",
                false)
            };

        // Scripts filling the whole hub cache, the full text index last
        public static String[] getHubCacheBulkInsertScripts() {
            // There is one slot per hub module and one extra slot for the full text copy. With
            // five modules that gives six scripts.
            String[] retval = new String[HUB_MODULES.length + 1];
            for (int i = 0; i < HUB_MODULES.length; i++) {
                retval[i] = HUB_MODULES[i].getInsertCommand(false);
            }
            // The full text copy must run last. It selects from the hub table, so running it
            // earlier would index nothing.
            retval[retval.length - 1] = HUB_FULLTEXT_BULK_INSERT_SCRIPT;
            return retval;
        }

        // Scripts inserting a single item of the given folder; empty when the folder has no hub module
        public static String[] getHubCacheItemInsertScripts(byte folderId) {
            // The first module with a matching folder id wins, so folder ids in HUB_MODULES must
            // stay unique.
            for (GlobalHubFiller module : HUB_MODULES) {
                if (module.getFolderId() == folderId) {
                    // Run the two scripts in this order. The second one copies the freshly
                    // inserted hub row into the full text table and binds two parameters: the
                    // item's GUID A and B halves, in that order.
                    return new String[] { module.getInsertCommand(true), HUB_FULLTEXT_BULK_INSERT_SCRIPT + " WHERE Hubs.ItemGUIDLongA = ? AND Hubs.ItemGUIDLongB = ? " };
                }
            }
            // A folder without a hub module gets an empty array, so callers run nothing rather
            // than fail.
            return new String[0];
        }

        // Static build method
        public static Uri buildItemsByFilterUri(final String customSetStr, final List<String> users, final String textSearch, final String limitCondition,
            final boolean isClosed, final List<String> refBos, final String grouping, final boolean favoritesSet,
            final String orderColumn, final boolean orderAsc, final String notEmptyColumn,
            final boolean includeSystem, final String filterStr, final boolean favoritesMode, final Integer filterMode) {

            // This delegates to the shared builder with this table's content URI, passing every
            // argument through unchanged and in the same order.
            return StructureContract.buildItemsByFilterUri(CONTENT_URI, customSetStr, users, textSearch, limitCondition, isClosed, refBos, grouping, favoritesSet, orderColumn, orderAsc, notEmptyColumn, includeSystem, filterStr, favoritesMode, filterMode);
        }
    }

    // Contract Fields
    public static final class ItemHubEntry {

            // Constants
        public static final String _ID = "_id";
        public static final String COLUMN_FOLDER_ID_INT = "FolderId";
        /**
         * Despite the _INT suffix, these hold the same GUID half columns as the global hub entry.
         */
        public static final String COLUMN_ITEM_GUID_A_INT = "ItemGUIDLongA";
        public static final String COLUMN_ITEM_GUID_B_INT = "ItemGUIDLongB";
        public static final String COLUMN_FILE_AS_TEXT = "FileAs";
        public static final String COLUMN_START_DATE_LONG = "StartDate";
        public static final String COLUMN_END_DATE_LONG = "EndDate";
        public static final String COLUMN_HUB_DATE_LONG = "HubDate";
        public static final String COLUMN_OWNER_GUID_A_LONG = "OwnerGUIDLongA";
        public static final String COLUMN_OWNER_GUID_B_LONG = "OwnerGUIDLongB";

        public static final String COLUMN_SOLVER_A_LONG = "Solver_A";
        public static final String COLUMN_SOLVER_B_LONG = "Solver_B";
        public static final String COLUMN_SOURCE_TEXT = "Source";
        public static final String COLUMN_TARGET_TEXT = "Target";
        public static final String COLUMN_NOTE_TEXT = "Note";

        /**
         * Superior item columns name a single parent: its folder id plus its GUID split into A and
         * B halves.
         */
        public static final String COLUMN_SUPERIOR_FOLDER_ID_INT = "SuperiorFolderId";
        public static final String COLUMN_SUPERIOR_ITEM_GUID_A_LONG = "SuperiorItemGUIDLongA";
        public static final String COLUMN_SUPERIOR_ITEM_GUID_B_LONG = "SuperiorItemGUIDLongB";

        /**
         * These are enum GUID halves. Their localized texts come from the joined TypeEnumValues
         * and StateEnumValues columns below.
         */
        public static final String COLUMN_STATE_EN_A_LONG = "StateEnLongA";
        public static final String COLUMN_STATE_EN_B_LONG = "StateEnLongB";
        public static final String COLUMN_TYPE_EN_A_LONG = "TypeEnLongA";
        public static final String COLUMN_TYPE_EN_B_LONG = "TypeEnLongB";

        // Columns joined from related tables
        public static final String COLUMN_SOLVER_FILE_AS_TEXT =
                StructureContract.getJoinedTableColumnName("SolverUsers", "FileAs");
        /**
         * Each joined column name is built from a join alias and a column. The alias must match
         * the alias used in the query that joins that table.
         */
        public static final String COLUMN_CUSTOMER_FILE_AS_TEXT =
                StructureContract.getJoinedTableColumnName("Companies", "FileAs");
        public static final String COLUMN_CONTACT_PERSON_FILE_AS_TEXT =
                StructureContract.getJoinedTableColumnName("Contacts", "FileAs");
        public static final String COLUMN_SUPERIOR_LEAD_FILE_AS_TEXT =
                StructureContract.getJoinedTableColumnName("Leads", "FileAs");
        public static final String COLUMN_SUPERIOR_PROJECT_FILE_AS_TEXT =
                StructureContract.getJoinedTableColumnName("Projects", "FileAs");
        /**
         * There is one text column per supported language for the type enum, and the state enum
         * follows the same set of languages. Adding a language means adding it to both groups.
         */
        public static final String COLUMN_TYPE_EN_EN_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "En");
        public static final String COLUMN_TYPE_EN_CS_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "Cs");
        public static final String COLUMN_TYPE_EN_SK_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "Sk");
        public static final String COLUMN_TYPE_EN_DE_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "De");
        public static final String COLUMN_TYPE_EN_RU_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "Ru");
        public static final String COLUMN_TYPE_EN_NO_TEXT =
                StructureContract.getJoinedTableColumnName("TypeEnumValues", "No");
        public static final String COLUMN_STATE_EN_EN_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "En");
        public static final String COLUMN_STATE_EN_CS_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "Cs");
        public static final String COLUMN_STATE_EN_SK_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "Sk");
        public static final String COLUMN_STATE_EN_DE_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "De");
        public static final String COLUMN_STATE_EN_RU_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "Ru");
        public static final String COLUMN_STATE_EN_NO_TEXT =
                StructureContract.getJoinedTableColumnName("StateEnumValues", "No");

        /**
         * These give the successor state halves taken from the joined Flows table, split into A
         * and B like other GUIDs.
         */
        public static final String COLUMN_STATE_EN_SUCCEDENT_EN_A_LONG =
                StructureContract.getJoinedTableColumnName("Flows", "SuccedentEn_A");

        public static final String COLUMN_STATE_EN_SUCCEDENT_EN_B_LONG =
                StructureContract.getJoinedTableColumnName("Flows", "SuccedentEn_B");
    }
}

package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.data.db.structure.TypeStateItemBaseColumns;
import java.util.List;

/**
 * Table names, column names, projection aliases and path segments used by the local store for
 * tasks and emails. Each item GUID is kept as two LONG columns (…LongA and …LongB), and each key
 * or relation below follows that pair layout.
 */
public final class StructureContract {

    /**
     * Task table layout. The superclass columns at the head of TABLE_CREATE_SCRIPT are spelled out
     * by hand, so they must stay in step with TypeStateItemBaseColumns.
     */
    public static class TaskEntry extends TypeStateItemBaseColumns {

        public static final String TABLE_NAME = "EWD_Tasks";

        ///////////////////////////////// COLUMNS /////////////////////////////////////////////////
        public static final String COLUMN_BODY_TEXT = "Body";
        /**
         * Nullable INT flag. The hub projection reads it through IFNULL(Complete, 0), so a NULL
         * counts as not complete there.
         */
        public static final String COLUMN_COMPLETE_INT = "Complete";
        public static final String COLUMN_DUE_DATE_LONG = "DueDate";
        public static final String COLUMN_COMPLETED_DATE_LONG = "CompletedDate";
        public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEnLongA";
        public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEnLongB";
        /**
         * Stored as NUMERIC, so it can hold a fractional value rather than being cut to an
         * integer.
         */
        public static final String COLUMN_PERCENT_COMPLETE_DECIMAL_NUMERIC = "PercentCompleteDecimal";
        public static final String COLUMN_START_DATE_LONG = "StartDate";
        public static final String COLUMN_IS_REMINDER_SET_INT = "IsReminderSet";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_REMINDER_DATE_LONG = "ReminderDate";
        public static final String COLUMN_USERS_TASK_DELEGATOR_REL_A_LONG = "Users_TaskDelegatorRelLongA";
        public static final String COLUMN_USERS_TASK_DELEGATOR_REL_B_LONG = "Users_TaskDelegatorRelLongB";
        public static final String COLUMN_USERS_TASK_SOLVER_REL_A_LONG = "Users_TaskSolverRelLongA";
        public static final String COLUMN_USERS_TASK_SOLVER_REL_B_LONG = "Users_TaskSolverRelLongB";
        public static final String COLUMN_LEVEL_INT = "Level";
        public static final String COLUMN_TEAM_TASK_INT = "TeamTask";
        public static final String COLUMN_LEADS_TOP_LEVEL_PROJECT_REL_A_LONG = "Leads_TopLevelProjectRelLongA";
        public static final String COLUMN_LEADS_TOP_LEVEL_PROJECT_REL_B_LONG = "Leads_TopLevelProjectRelLongB";
        public static final String COLUMN_LEADS_TASK_PARENT_REL_A_LONG = "Leads_TaskParentRelLongA";
        public static final String COLUMN_LEADS_TASK_PARENT_REL_B_LONG = "Leads_TaskParentRelLongB";
        public static final String COLUMN_PROJECTS_TOP_LEVEL_PROJECT_REL_A_LONG = "Projects_TopLevelProjectRelLongA";
        public static final String COLUMN_PROJECTS_TOP_LEVEL_PROJECT_REL_B_LONG = "Projects_TopLevelProjectRelLongB";
        public static final String COLUMN_PROJECTS_TASK_PARENT_REL_A_LONG = "Projects_TaskParentRelLongA";
        public static final String COLUMN_PROJECTS_TASK_PARENT_REL_B_LONG = "Projects_TaskParentRelLongB";
        public static final String COLUMN_TASKS_TASK_PARENT_REL_A_LONG = "Tasks_TaskParentRelLongA";
        public static final String COLUMN_TASKS_TASK_PARENT_REL_B_LONG = "Tasks_TaskParentRelLongB";
        public static final String COLUMN_COMPANIES_COMPANY_REL_A_LONG = "Companies_CompanyRelLongA";
        public static final String COLUMN_COMPANIES_COMPANY_REL_B_LONG = "Companies_CompanyRelLongB";
        public static final String COLUMN_CONTACTS_CONTACT_REL_A_LONG = "Contacts_ContactRelLongA";
        public static final String COLUMN_CONTACTS_CONTACT_REL_B_LONG = "Contacts_ContactRelLongB";
        public static final String COLUMN_SUBJECT_TEXT = "Subject";
        public static final String COLUMN_ACTUAL_WORK_HOURS_NUMERIC = "ActualWorkHours";
        public static final String COLUMN_ESTIMATED_WORK_HOURS_NUMERIC = "EstimatedWorkHours";
        ///////////////////////////////////////////////////////////////////////////////////////////

        ///////////////////////////////// GROUPINGS FOR TASKS ///////////////////////////////////
        public static final String GROUPING_CATEGORY = "category";
        public static final String GROUPING_PRIORITY = "priority";
        public static final String GROUPING_TYPE = "type";
        public static final String GROUPING_STATE = "state";
        public static final String GROUPING_DUE_DATE = "duedate";
        public static final String GROUPING_START_DATE = "startdate";
        public static final String GROUPING_PERCENT_COMPLETE = "percentcomplete";
        public static final String GROUPING_DELEGATOR = "delegator";
        public static final String GROUPING_SOLVER = "solver";
        public static final String GROUPING_COMPANY = "company";
        public static final String GROUPING_CONTACT = "contact";
        public static final String GROUPING_SUPERIOR = "superior";
        public static final String GROUPING_SUBJECT = "subject";
        public static final String GROUPING_TRUE_REMINDER_DATE = "truereminderdate";
        ///////////////////////////////////////////////////////////////////////////////////////////

        ///////////////////////////////// FILTERS FOR TASKS ///////////////////////////////////
        public static final String FILTER_ALL_ACTIVE = "allactive";
        public static final String FILTER_MY_ACTIVE = "myactive";
        public static final String FILTER_ACTIVE_DELEGATED_BY_ME = "activedelegatedbyme";
        public static final String FILTER_ALL_ACTIVE_TODAY = "allactivetoday";
        public static final String FILTER_ALL_ACTIVE_THIS_WEEK = "allactivethisweek";
        public static final String FILTER_MY_ACTIVE_TODAY = "myactivetoday";
        public static final String FILTER_MY_ACTIVE_THIS_WEEK = "myactivethisweek";
        ///////////////////////////////////////////////////////////////////////////////////////////

        /// Projection used when selecting tasks
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '17' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
        /// Projection of tasks within the hub
        public static final String HUB_PROJECTION_SQL_FRACTION = " 17 AS FolderId, EWD_Tasks.ItemGUIDLongA AS ItemGUIDLongA, EWD_Tasks.ItemGUIDLongB AS ItemGUIDLongB, EWD_Tasks.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Tasks.OwnerGUIDLongB AS OwnerGUIDLongB, 0 AS IsSystem, EWD_Tasks.Subject AS FileAs, EWD_Tasks.StartDate AS StartDate, EWD_Tasks.DueDate AS EndDate, EWD_Tasks.DueDate AS HubDate, EWD_Tasks.Users_TaskDelegatorRelLongA AS Delegator_A, EWD_Tasks.Users_TaskDelegatorRelLongB AS Delegator_B, EWD_Tasks.Users_TaskSolverRelLongA AS Solver_A, EWD_Tasks.Users_TaskSolverRelLongB AS Solver_B, NULL AS Source, NULL AS Target, substr(EWD_Tasks.Body, 0, 120) AS Note, EWD_Tasks.StateEnLongA AS StateEnLongA, EWD_Tasks.StateEnLongB AS StateEnLongB, EWD_Tasks.TypeEnLongA AS TypeEnLongA, EWD_Tasks.TypeEnLongB AS TypeEnLongB, Leads_TaskParentRelLongA, Leads_TaskParentRelLongB, Projects_TaskParentRelLongA, Projects_TaskParentRelLongB, Companies_CompanyRelLongA, Companies_CompanyRelLongB, Contacts_ContactRelLongA, Contacts_ContactRelLongB, IFNULL(Complete, 0) AS IsComplete";
        /// Projection of a task used as a parent item, with its superior lead or project
        public static final String SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION = " '17' AS FolderId, EWD_Tasks.ItemGUIDLongA AS ItemGUIDLongA, EWD_Tasks.ItemGUIDLongB AS ItemGUIDLongB, EWD_Tasks.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Tasks.OwnerGUIDLongB AS OwnerGUIDLongB, EWD_Tasks.FileAs AS Title, NULL AS HID, NULL AS Customer, NULL AS Contact, NULL AS City, NULL AS State, CASE WHEN EWD_Leads.ItemGUIDLongA IS NULL "
                + " THEN CASE WHEN EWD_Projects.ItemGUIDLongA IS NULL "
                + "  THEN NULL "
                + " ELSE EWD_Projects.FileAs "
                + "  END "
                + " ELSE EWD_Leads.FileAs "
                + " END AS Superior, EWD_Users.FileAs AS Solver, EWD_Tasks.DueDate AS DueDate, EWD_Tasks.Body AS Note";
        /**
         * The primary key is the GUID pair. Level, Private and IsReminderSet are NOT NULL with no
         * default, so every insert must supply them. FileAs uses the Android LOCALIZED collation,
         * so sorting on it follows the device locale.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME
                + " (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion"
                + " INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, "
                + "FileAs TEXT COLLATE LOCALIZED NULL, "
                + "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, "
                + "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, "
                + "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , " // superclass columns
                + "TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , "
                + "StateEnLongA LONG NULL, StateEnLongB LONG NULL, "
                + "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , " // superclass columns
                + COLUMN_BODY_TEXT + " TEXT NULL," + COLUMN_SUBJECT_TEXT + " TEXT NULL, "
                + COLUMN_COMPLETE_INT + " INT NULL, "
                + COLUMN_DUE_DATE_LONG + " LONG NULL," + COLUMN_IMPORTANCE_EN_A_LONG + " LONG NULL, " + COLUMN_IMPORTANCE_EN_B_LONG + " LONG NULL, "
                + COLUMN_PERCENT_COMPLETE_DECIMAL_NUMERIC + " NUMERIC NULL, " + COLUMN_START_DATE_LONG + " LONG NULL,"
                + COLUMN_LEVEL_INT + " INT NOT NULL, " + COLUMN_TEAM_TASK_INT + " INT NULL, " + COLUMN_PRIVATE_INT + " INT NOT NULL,"
                + COLUMN_ACTUAL_WORK_HOURS_NUMERIC + " NUMERIC NULL, " + COLUMN_ESTIMATED_WORK_HOURS_NUMERIC + " NUMERIC NULL, "
                + COLUMN_IS_REMINDER_SET_INT + " INT NOT NULL, " + COLUMN_REMINDER_DATE_LONG + " LONG NULL, "
                + COLUMN_COMPLETED_DATE_LONG + " LONG NULL, "
                + COLUMN_LEADS_TOP_LEVEL_PROJECT_REL_A_LONG + " LONG NULL, " + COLUMN_LEADS_TOP_LEVEL_PROJECT_REL_B_LONG + " LONG NULL, "
                + COLUMN_LEADS_TASK_PARENT_REL_A_LONG + " LONG NULL, " + COLUMN_LEADS_TASK_PARENT_REL_B_LONG + " LONG NULL, "
                + COLUMN_PROJECTS_TOP_LEVEL_PROJECT_REL_A_LONG + " LONG NULL, " + COLUMN_PROJECTS_TOP_LEVEL_PROJECT_REL_B_LONG + " LONG NULL, "
                + COLUMN_PROJECTS_TASK_PARENT_REL_A_LONG + " LONG NULL, " + COLUMN_PROJECTS_TASK_PARENT_REL_B_LONG + " LONG NULL, "
                + COLUMN_COMPANIES_COMPANY_REL_A_LONG + " LONG NULL, " + COLUMN_COMPANIES_COMPANY_REL_B_LONG + " LONG NULL, "
                + COLUMN_CONTACTS_CONTACT_REL_A_LONG + " LONG NULL, " + COLUMN_CONTACTS_CONTACT_REL_B_LONG + " LONG NULL, "
                + COLUMN_TASKS_TASK_PARENT_REL_A_LONG + " LONG NULL, " + COLUMN_TASKS_TASK_PARENT_REL_B_LONG + " LONG NULL, "
                + COLUMN_USERS_TASK_DELEGATOR_REL_A_LONG + " LONG NULL, " + COLUMN_USERS_TASK_DELEGATOR_REL_B_LONG + " LONG NULL, "
                + COLUMN_USERS_TASK_SOLVER_REL_A_LONG + " LONG NULL, " + COLUMN_USERS_TASK_SOLVER_REL_B_LONG + " LONG NULL, "
                + "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";


        /**
         * The task-specific builders only bind CONTENT_URI into the shared StructureContract
         * builders.
         */
        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        public static Uri buildItemApplicableFlowsByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemApplicableFlowsByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildItemApplicableFlowsByStateAndTypeUri(Guid stateGuid, Guid typeGuid) {
            return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CONTENT_URI, stateGuid, typeGuid);
        }

        /**
         * The shared builder takes one extra argument in third position, and tasks always pass
         * null for it.
         */
        public static Uri buildItemsByFilterUri(String currentProjectGuid, String searchedSubString, String userGuid, boolean includeCategories, List<String> categoryGuids, String stateEnumGuidToExclude, boolean isToday, String importanceSingleValue, boolean isCompleted, String currentStateGuidWhere, boolean includeReminderWhere, String reminderTimeLeftWhere, boolean noStartOrDate, Integer typeEnumGuidEnumGuid) {
            return StructureContract.buildItemsByFilterUri(CONTENT_URI, currentProjectGuid, null, searchedSubString, userGuid, includeCategories, categoryGuids, stateEnumGuidToExclude, isToday, importanceSingleValue, isCompleted, currentStateGuidWhere, includeReminderWhere, reminderTimeLeftWhere, noStartOrDate, typeEnumGuidEnumGuid);
        }

        public static Uri buildItemHubByGuid(Guid taskGuid) {
            return StructureContract.buildItemHubByGuidUri(CONTENT_URI, taskGuid);
        }

        /**
         * Only the final path segment separates this URI from CONTENT_URI, so the segment text is
         * what a matcher must recognise.
         */
        public static Uri buildFollowingReminderUri() {
            return CONTENT_URI.buildUpon().appendPath("follr").build();
        }

        /**
         * Same rule as buildFollowingReminderUri. This URI differs from it only by the "currr"
         * segment.
         */
        public static Uri buildCurrentRemindersUri() {
            return CONTENT_URI.buildUpon().appendPath("currr").build();
        }

        /**
         * This is declared after the methods that read it. That works because they run only after
         * class initialisation has set it.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("task");

        public static final String CONTENT_TYPE = StructureContract.getContentType("task");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("task");

    }

    /**
     * Email table layout. The superclass columns in TABLE_CREATE_SCRIPT are written out by hand
     * and must match TypeStateItemBaseColumns.
     */
    public static final class EmailEntry extends TypeStateItemBaseColumns {

        ///////////////////////////////// COLUMNS /////////////////////////////////////////////////
        public static final String TABLE_NAME = "EWD_Emails";
        public static final String COLUMN_SENDER_EMAIL_ADDRESS_TEXT = "SenderEmailAddress";
        public static final String COLUMN_SENT_ON_LONG = "SentOn";
        public static final String COLUMN_RECEIVED_TIME_LONG = "ReceivedTime";
        public static final String COLUMN_NOTE_TEXT = "Note";
        /**
         * NOT NULL in the create script, so an insert must give a count, even if it is 0.
         */
        public static final String COLUMN_ATTACHMENTS_COUNT_INT = "AttachmentsCount";
        public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEnLongA";
        public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEnLongB";
        public static final String COLUMN_EMAIL_TO_TEXT = "EmailTo";
        public static final String COLUMN_EMAIL_CC_TEXT = "EmailCc";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_GDPR_INT = "GDPR";
        /**
         * Relation from an email to a task. It is stored as a GUID pair like every other relation.
         */
        public static final String COLUMN_TASKS_TASK_ORIGIN_REL_A_LONG = "Tasks_TaskOriginRelLongA";
        public static final String COLUMN_TASKS_TASK_ORIGIN_REL_B_LONG = "Tasks_TaskOriginRelLongB";
        public static final String COLUMN_LEADS_OUTLOOK_PROJECT_REL_A_LONG = "Leads_OutlookProjectRelLongA";
        public static final String COLUMN_LEADS_OUTLOOK_PROJECT_REL_B_LONG = "Leads_OutlookProjectRelLongB";
        public static final String COLUMN_PROJECTS_OUTLOOK_PROJECT_REL_A_LONG = "Projects_OutlookProjectRelLongA";
        public static final String COLUMN_PROJECTS_OUTLOOK_PROJECT_REL_B_LONG = "Projects_OutlookProjectRelLongB";
        ///////////////////////////////////////////////////////////////////////////////////////////

        /// Projection used when selecting emails
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '6' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
        /// Projection of emails within the hub
        public static final String HUB_PROJECTION_SQL_FRACTION = " 6 AS FolderId, EWD_Emails.ItemGUIDLongA AS ItemGUIDLongA, EWD_Emails.ItemGUIDLongB AS ItemGUIDLongB, EWD_Emails.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Emails.OwnerGUIDLongB AS OwnerGUIDLongB, 0 AS IsSystem, EWD_Emails.FileAs AS FileAs, EWD_Emails.SentOn AS StartDate, EWD_Emails.SentOn AS EndDate, EWD_Emails.SentOn AS HubDate, EWD_Emails.OwnerGUIDLongA AS Delegator_A, EWD_Emails.OwnerGUIDLongB AS Delegator_B, EWD_Emails.OwnerGUIDLongA AS Solver_A, EWD_Emails.OwnerGUIDLongB AS Solver_B, EWD_Emails.SenderEmailAddress AS Source, EWD_Emails.EmailTo || IFNULL('; ' || EWD_Emails.EmailCc, '') AS Target, substr(EWD_Emails.Note, 0, 120) AS Note, NULL AS StateEnLongA, NULL AS StateEnLongB, NULL AS TypeEnLongA, NULL AS TypeEnLongB, Leads_OutlookProjectRelLongA, Leads_OutlookProjectRelLongB, Projects_OutlookProjectRelLongA, Projects_OutlookProjectRelLongB, NULL, NULL, NULL, NULL, 0 AS IsComplete";
        /**
         * The primary key is the GUID pair. AttachmentsCount and Private are NOT NULL with no
         * default. FileAs sorts by the device locale through the LOCALIZED collation.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME
                + " (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion"
                + " INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, "
                + "FileAs TEXT COLLATE LOCALIZED NULL, "
                + "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, "
                + "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, "
                + "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , " // superclass columns
                + "TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , "
                + "StateEnLongA LONG NULL, StateEnLongB LONG NULL, "
                + "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , " // superclass columns
                + COLUMN_SENDER_EMAIL_ADDRESS_TEXT + " TEXT NULL," + COLUMN_SENT_ON_LONG + " LONG NULL," + COLUMN_RECEIVED_TIME_LONG + " LONG NULL,"
                + COLUMN_ATTACHMENTS_COUNT_INT + " INT NOT NULL," + COLUMN_EMAIL_TO_TEXT + " TEXT NULL," + COLUMN_EMAIL_CC_TEXT + " TEXT NULL,"
                + COLUMN_NOTE_TEXT + " TEXT NULL,"
                + COLUMN_IMPORTANCE_EN_A_LONG + " LONG NULL," + COLUMN_IMPORTANCE_EN_B_LONG + " LONG NULL,"
                + COLUMN_PRIVATE_INT + " INT NOT NULL," + COLUMN_GDPR_INT + " INT NULL,"
                + COLUMN_LEADS_OUTLOOK_PROJECT_REL_A_LONG + " LONG NULL," + COLUMN_LEADS_OUTLOOK_PROJECT_REL_B_LONG + " LONG NULL,"
                + COLUMN_PROJECTS_OUTLOOK_PROJECT_REL_A_LONG + " LONG NULL," + COLUMN_PROJECTS_OUTLOOK_PROJECT_REL_B_LONG + " LONG NULL,"
                + COLUMN_TASKS_TASK_ORIGIN_REL_A_LONG + " LONG NULL," + COLUMN_TASKS_TASK_ORIGIN_REL_B_LONG + " LONG NULL,"
                + "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        /**
         * Email builders bind only the email CONTENT_URI. There are no filter, hub or reminder
         * URIs for emails here.
         */
        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        /**
         * This is read by the builder methods above, which are only called after class
         * initialisation has set it.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("email");

        public static final String CONTENT_TYPE = StructureContract.getContentType("email");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("email");

    }

}

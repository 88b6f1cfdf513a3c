package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.data.db.structure.ItemBaseColumns;
import com.belvivo.mobile.androidapp.data.db.structure.TypeStateItemBaseColumns;
import com.belvivo.mobile.androidapp.data.db.structure.WorkflowActionDerivedItemBaseColumns;

public final class StructureContract {

    /**
     * Column names, SQL fractions and the content URI for calendar items. The COLUMN_* suffix
     * gives the SQLite storage type, and the A/B pairs are the two halves of one GUID.
     */
    public static class CalendarEntry extends ItemBaseColumns {
        public static final String TABLE_NAME = "EWD_Calendar";
        public static final String COLUMN_ALL_DAY_EVENT_INT = "AllDayEvent";
        public static final String COLUMN_BUSY_STATUS_EN_A_LONG = "BusyStatusEnLongA";
        public static final String COLUMN_BUSY_STATUS_EN_B_LONG = "BusyStatusEnLongB";
        public static final String COLUMN_COMPANIES_TASK_PARENT_REL_A_LONG = "Companies_TaskParentRelLongA";
        public static final String COLUMN_COMPANIES_TASK_PARENT_REL_B_LONG = "Companies_TaskParentRelLongB";
        public static final String COLUMN_CONTACTS_TASK_PARENT_REL_A_LONG = "Contacts_TaskParentRelLongA";
        public static final String COLUMN_CONTACTS_TASK_PARENT_REL_B_LONG = "Contacts_TaskParentRelLongB";
        public static final String COLUMN_END_DATE_LONG = "EndDate";
        public static final String COLUMN_LEADS_TASK_PARENT_REL_A_LONG = "Leads_TaskParentRelLongA";
        public static final String COLUMN_LEADS_TASK_PARENT_REL_B_LONG = "Leads_TaskParentRelLongB";
        public static final String COLUMN_LOCATION_TEXT = "Location";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_PROJECTS_TASK_PARENT_REL_A_LONG = "Projects_TaskParentRelLongA";
        public static final String COLUMN_PROJECTS_TASK_PARENT_REL_B_LONG = "Projects_TaskParentRelLongB";
        public static final String COLUMN_SENSITIVITY_INT = "Sensitivity";
        public static final String COLUMN_START_DATE_LONG = "StartDate";
        /**
         * Read in the activity hub, where each folder's hub fraction fills the same result columns
         * in the same order. Adding, removing or reordering a column here means changing every
         * other hub fraction to match. Calendar entries have no state or type, so those columns
         * are NULL. Solver and delegator both take the owner, and HubDate is the start date.
         */
        public static final String HUB_PROJECTION_SQL_FRACTION = " 1 AS FolderId, EWD_Calendar.ItemGUIDLongA AS ItemGUIDLongA, EWD_Calendar.ItemGUIDLongB AS ItemGUIDLongB, EWD_Calendar.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Calendar.OwnerGUIDLongB AS OwnerGUIDLongB, 0 AS IsSystem, EWD_Calendar.FileAs AS FileAs, EWD_Calendar.StartDate AS StartDate, EWD_Calendar.EndDate AS EndDate, EWD_Calendar.StartDate AS HubDate, EWD_Calendar.OwnerGUIDLongA AS Delegator_A, EWD_Calendar.OwnerGUIDLongB AS Delegator_B, EWD_Calendar.OwnerGUIDLongA AS Solver_A, EWD_Calendar.OwnerGUIDLongB AS Solver_B, NULL AS Source, NULL AS Target, substr(EWD_Calendar.Note, 0, 120) AS Note, NULL AS StateEnLongA, NULL AS StateEnLongB, NULL AS TypeEnLongA, NULL AS TypeEnLongB, Leads_TaskParentRelLongA, Leads_TaskParentRelLongB, Projects_TaskParentRelLongA, Projects_TaskParentRelLongB, Companies_TaskParentRelLongA, Companies_TaskParentRelLongB, IFNULL(IFNULL(Contacts_TaskParentRelLongA, ConRelA.ItemGUID_B_A), ConRelB.ItemGUID_A_A), IFNULL(IFNULL(Contacts_TaskParentRelLongB, ConRelA.ItemGUID_B_B), ConRelB.ItemGUID_A_B), 0 AS IsComplete";
        /**
         * FolderId is a text literal here, while in the hub fraction it is the integer 1. Code
         * reading this column from the select fraction gets a string.
         */
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '1' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
        /**
         * Every GUID is split into two LONG columns (A and B), and the pair (ItemGUIDLongA,
         * ItemGUIDLongB) is the primary key. Inserting a row with an existing GUID fails unless
         * the insert uses a conflict strategy. FileAs uses the LOCALIZED collation, so sorting by
         * it follows the device locale.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_Calendar (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , Location TEXT NULL,StartDate LONG NOT NULL,EndDate LONG NOT NULL,AllDayEvent INT NULL,Note TEXT NULL,BusyStatusEnLongA LONG NULL,BusyStatusEnLongB LONG NULL,Private INT NOT NULL,Sensitivity INT NOT NULL, Leads_TaskParentRelLongA LONG NULL,Leads_TaskParentRelLongB LONG NULL,Projects_TaskParentRelLongA LONG NULL,Projects_TaskParentRelLongB LONG NULL,Companies_TaskParentRelLongA LONG NULL,Companies_TaskParentRelLongB LONG NULL,Contacts_TaskParentRelLongA LONG NULL,Contacts_TaskParentRelLongB LONG NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        public static final Uri CONTENT_URI = StructureContract.getContentUri("calendar");
        public static final String CONTENT_TYPE = StructureContract.getContentType("calendar");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("calendar");

        /**
         * Appends the GUID to this entry's content URI via the shared helper.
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
    }

    /**
     * Document items. These carry type and state columns, so state fields appear in the hub
     * projection.
     */
    public static class DocumentEntry extends TypeStateItemBaseColumns {
        public static final String TABLE_NAME = "EWD_Documents";
        public static final String COLUMN_COMPANIES_COMPANY_REL_A_LONG = "Companies_CompanyRelLongA";
        public static final String COLUMN_COMPANIES_COMPANY_REL_B_LONG = "Companies_CompanyRelLongB";
        public static final String COLUMN_CONTACTS_CONTACT_REL_A_LONG = "Contacts_ContactRelLongA";
        public static final String COLUMN_CONTACTS_CONTACT_REL_B_LONG = "Contacts_ContactRelLongB";
        public static final String COLUMN_CREATION_TIME_LONG = "CreationTime";
        public static final String COLUMN_DOC_NAME_TEXT = "DocName";
        public static final String COLUMN_DOC_SIZE_INT = "DocSize";
        public static final String COLUMN_EXTENSION_TEXT = "Extension";
        public static final String COLUMN_GDPR_INT = "GDPR";
        public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEnLongA";
        public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEnLongB";
        public static final String COLUMN_LAST_WRITE_TIME_LONG = "LastWriteTime";
        public static final String COLUMN_LEADS_SUPERIOR_ITEM_REL_A_LONG = "Leads_SuperiorItemRelLongA";
        public static final String COLUMN_LEADS_SUPERIOR_ITEM_REL_B_LONG = "Leads_SuperiorItemRelLongB";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_PREVIEW_BLOB = "Preview";
        public static final String COLUMN_PREVIEW_HEIGHT_INT = "PreviewHeight";
        public static final String COLUMN_PREVIEW_WIDTH_INT = "PreviewWidth";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_PROJECTS_SUPERIOR_ITEM_REL_A_LONG = "Projects_SuperiorItemRelLongA";
        public static final String COLUMN_PROJECTS_SUPERIOR_ITEM_REL_B_LONG = "Projects_SuperiorItemRelLongB";
        /**
         * Same column order as the calendar hub fraction, so the two can be combined in one query.
         * Documents have no start or end, so ItemCreated fills StartDate, EndDate and HubDate. The
         * parent columns come from the superior-item and direct company/contact relations, not
         * from task-parent relations.
         */
        public static final String HUB_PROJECTION_SQL_FRACTION = " 5 AS FolderId, EWD_Documents.ItemGUIDLongA AS ItemGUIDLongA, EWD_Documents.ItemGUIDLongB AS ItemGUIDLongB, EWD_Documents.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Documents.OwnerGUIDLongB AS OwnerGUIDLongB, 0 AS IsSystem, EWD_Documents.FileAs AS FileAs, EWD_Documents.ItemCreated AS StartDate, EWD_Documents.ItemCreated AS EndDate, EWD_Documents.ItemCreated AS HubDate, EWD_Documents.OwnerGUIDLongA AS Delegator_A, EWD_Documents.OwnerGUIDLongB AS Delegator_B, EWD_Documents.OwnerGUIDLongA AS Solver_A, EWD_Documents.OwnerGUIDLongB AS Solver_B, NULL AS Source, NULL AS Target, substr(EWD_Documents.Note, 0, 120) AS Note, EWD_Documents.StateEnLongA AS StateEnLongA, EWD_Documents.StateEnLongB AS StateEnLongB, EWD_Documents.TypeEnLongA AS TypeEnLongA, EWD_Documents.TypeEnLongB AS TypeEnLongB, Leads_SuperiorItemRelLongA, Leads_SuperiorItemRelLongB, Projects_SuperiorItemRelLongA, Projects_SuperiorItemRelLongB, Companies_CompanyRelLongA, Companies_CompanyRelLongB, Contacts_ContactRelLongA, Contacts_ContactRelLongB, 0 AS IsComplete";
        /**
         * Documents show and rank by DocName, not FileAs. A document with a NULL DocName therefore
         * gets a NULL FileAs and RankText in this projection, even when its stored FileAs is set.
         */
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '5' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, DocName AS FileAs, DocName AS RankText, 0 AS IsDefault ";
        /**
         * DocSize, PreviewWidth and PreviewHeight are NOT NULL with no default, so every insert
         * must supply them. Preview may stay NULL.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_Documents (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , DocName TEXT NULL,Extension TEXT NULL,CreationTime LONG NULL,LastWriteTime LONG NULL,DocSize INT NOT NULL,ImportanceEnLongA LONG NULL,ImportanceEnLongB LONG NULL,Note TEXT NULL,Private INT NOT NULL,Preview BLOB NULL,PreviewWidth INT NOT NULL,PreviewHeight INT NOT NULL,GDPR INT NULL,Leads_SuperiorItemRelLongA LONG NULL,Leads_SuperiorItemRelLongB LONG NULL,Projects_SuperiorItemRelLongA LONG NULL,Projects_SuperiorItemRelLongB LONG NULL,Companies_CompanyRelLongA LONG NULL,Companies_CompanyRelLongB LONG NULL,Contacts_ContactRelLongA LONG NULL,Contacts_ContactRelLongB LONG NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        public static final Uri CONTENT_URI = StructureContract.getContentUri("document");
        public static final String CONTENT_TYPE = StructureContract.getContentType("document");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("document");

        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }
    }

    public static class SalePriceEntry extends TypeStateItemBaseColumns {
        public static final String TABLE_NAME = "EWD_SalePrices";
        public static final String COLUMN_DISCOUNT_NUMERIC = "Discount";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_PRIVATE_INT = "Private";
        /**
         * Sale prices have only a select fraction and no hub fraction, so they never show up as
         * hub rows.
         */
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '15' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_SalePrices (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Note TEXT NULL,Discount NUMERIC NULL,Private INT NOT NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        public static final Uri CONTENT_URI = StructureContract.getContentUri("saleprice");
        public static final String CONTENT_TYPE = StructureContract.getContentType("saleprice");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("saleprice");

        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }
    }

    /**
     * Workflow flows: transitions from a precedent state to a successor state within a model,
     * along with the actions a transition performs.
     */
    public static class FlowEntry extends WorkflowActionDerivedItemBaseColumns {
        public static final String TABLE_NAME = "EWF_Flows";
        public static final String COLUMN_MODEL_GUID_A_LONG = "ModelGuid_A";
        public static final String COLUMN_MODEL_GUID_B_LONG = "ModelGuid_B";
        public static final String COLUMN_PRECEDENT_EN_A_LONG = "PrecedentEn_A";
        public static final String COLUMN_PRECEDENT_EN_B_LONG = "PrecedentEn_B";
        public static final String COLUMN_ROUNDTRIP_INT = "Roundtrip";
        public static final String COLUMN_SUCCEDENT_EN_A_LONG = "SuccedentEn_A";
        public static final String COLUMN_SUCCEDENT_EN_B_LONG = "SuccedentEn_B";
        public static final String INDEX_BY_BOTH_STATES = "_IX_EWF_Flows_BY_BOTH_STATES";
        /**
         * Covers lookups by precedent and successor state together. Its column order lets queries
         * filtering on the precedent alone also use it.
         */
        public static final String INDEX_BY_BOTH_STATES_CREATE_SCRIPT = "CREATE INDEX _IX_EWF_Flows_BY_BOTH_STATES ON EWF_Flows ( PrecedentEn_A, PrecedentEn_B, SuccedentEn_A, SuccedentEn_B ) ";
        /**
         * PrecedentEn may be NULL while SuccedentEn may not. A flow with no precedent state is
         * therefore allowed, but every flow must lead to a state. The Performs* flags default to
         * 0, so inserts may leave them out.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWF_Flows (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , NonEmptyFieldsPrecondition TEXT NULL,FieldsLockedByAction TEXT NULL,PerformsLockItemAction INT NOT NULL DEFAULT 0,SetOwnerActionMessage TEXT NULL,WriteJournalActionTitle TEXT NULL,WriteJournalActionTypeEnA LONG NULL,WriteJournalActionTypeEnB LONG NULL,WriteJournalActionImportanceEnA LONG NULL,WriteJournalActionImportanceEnB LONG NULL,WriteJournalActionMessage TEXT NULL,PerformsUnsupportedAction INT NOT NULL DEFAULT 0,PerformsServerProtectedAction INT NOT NULL DEFAULT 0, ModelGuid_A LONG NOT NULL,ModelGuid_B LONG NOT NULL,PrecedentEn_A LONG NULL,PrecedentEn_B LONG NULL,SuccedentEn_A LONG NOT NULL,SuccedentEn_B LONG NOT NULL,Roundtrip INT NOT NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        public static final Uri CONTENT_URI = StructureContract.getContentUri("flow");
        public static final String CONTENT_TYPE = StructureContract.getContentType("flow");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("flow");
        /**
         * Run after TABLE_CREATE_SCRIPT, because the index refers to EWF_Flows.
         */
        public static final String[] INDEXES_CREATE_SCRIPTS = new String[]{INDEX_BY_BOTH_STATES_CREATE_SCRIPT};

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
         * Sends the request to the entry of the item's folder, which builds the URI for flows that
         * apply to that item. Only contacts, journal, tasks, projects, leads and companies are
         * handled. Any other folder throws IllegalArgumentException, and a null folderId throws
         * NullPointerException from the switch.
         */
        public static Uri buildItemApplicableFlowsByGuidAndFolderUri(FolderId folderId, Guid stateItemGuid) {
            switch (folderId) {
                case CONTACTS:
                    return ContactEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                case JOURNAL:
                    return JournalEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                case TASKS:
                    return TaskEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                case PROJECTS:
                    return ProjectEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                case LEADS:
                    return LeadEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                case COMPANIES:
                    return CompanyEntry.buildItemApplicableFlowsByGuidUri(stateItemGuid);
                default:
                    throw new IllegalArgumentException("Unsupported folder '" + folderId + "'.");
            }
        }

        /**
         * Same routing as the method above, but the flows are looked up by a state and type pair,
         * not by an existing item. This serves items that have no GUID yet. Other folders throw
         * IllegalArgumentException.
         */
        public static Uri buildItemApplicableFlowsByStateAndTypeUri(FolderId folderId, Guid stateEn, Guid typeEn) {
            switch (folderId) {
                case CONTACTS:
                    return ContactEntry.buildItemApplicableFlowsByStateAndTypeUri(stateEn, typeEn);
                case JOURNAL:
                    return JournalEntry.buildItemApplicableFlowsByStateAndTypeUri(stateEn, typeEn);
                case TASKS:
                    return TaskEntry.buildItemApplicableFlowsByStateAndTypeUri(stateEn, typeEn);
                case PROJECTS:
                    return ProjectEntry.buildItemApplicableFlowsByStateAndTypeUri(stateEn, typeEn);
                case LEADS:
                    return LeadEntry.buildItemApplicableFlowsByStateAndTypeUri(stateEn, typeEn);
                case COMPANIES:
                    return CompanyEntry.buildItemApplicableFlowsByStateAndTypeUri(stateEn, typeEn);
                default:
                    throw new IllegalArgumentException("Unsupported folder '" + folderId + "'.");
            }
        }
    }
}

package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.data.db.structure.TypeStateItemBaseColumns;
import java.util.List;

/**
 * Database contract class defines the structure of tables and it's columns
 */
public final class StructureContract {

    /**
     * Contract for the EWD_Projects table. It holds the create script, the column names, the SQL
     * projection fragments and the URI builders. All builders delegate to the shared
     * StructureContract builders with this type's CONTENT_URI.
     */
    public static final class ProjectEntry extends TypeStateItemBaseColumns {

        public static final String TABLE_NAME = "EWD_Projects";
        /**
         * The create script keys each row by the pair (ItemGUIDLongA, ItemGUIDLongB), and every
         * GUID or enum reference is stored as a LongA/LongB pair of 64-bit columns. Both halves of
         * a pair must be written and read together, or the value cannot be rebuilt. FileAs uses
         * COLLATE LOCALIZED, so sorting on it follows the device locale. IsCompleted and IsLost
         * are NOT NULL, so every insert must supply them.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_Projects (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , CurrencyEnLongA LONG NULL,CurrencyEnLongB LONG NULL,Note TEXT NULL,Price NUMERIC NULL,PriceDefaultCurrency NUMERIC NULL,ProjectEnd LONG NULL,PeopleExpenses NUMERIC NULL,ProjectRealEnd LONG NULL,EstimatedPrice NUMERIC NULL,EstimatedPriceDefaultCurrency NUMERIC NULL,HID INT NULL,ProjectOriginEnA LONG NULL,ProjectOriginEnB LONG NULL,PaymentTypeEnA LONG NULL,PaymentTypeEnB LONG NULL,OtherExpenses NUMERIC NULL,Margin NUMERIC NULL,Profit NUMERIC NULL,PaymentMaturity INT NULL,InvoicePaymentDate LONG NULL,InvoiceIssueDate LONG NULL,EstimatedMargin NUMERIC NULL,EstimatedProfit NUMERIC NULL,EstimatedPeopleExpenses NUMERIC NULL,EstimatedOtherExpenses NUMERIC NULL,LicensesCount INT NULL,LicensePrice NUMERIC NULL,ProjectStart LONG NULL,EstimatedWorkHours INT NULL,TotalWorkHours NUMERIC NULL,Private INT NULL,IsCompleted INT NOT NULL,IsLost INT NOT NULL,LastActivity LONG NULL,NextStep LONG NULL,Companies_CustomerRelLongA LONG NULL, Companies_CustomerRelLongB LONG NULL, Contacts_ContactPersonRelLongA LONG NULL, Contacts_ContactPersonRelLongB LONG NULL, Projects_SuperiorProjectRelLongA LONG NULL, Projects_SuperiorProjectRelLongB LONG NULL, Users_SupervisorRelLongA LONG NULL, Users_SupervisorRelLongB LONG NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        /**
         * The content URI and both MIME types are all derived from the same "project" segment.
         * Change all three together.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("project");
        public static final String CONTENT_TYPE = StructureContract.getContentType("project");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("project");

        /**
         * These strings are values for the filter argument of buildItemsByFilterUri. Renaming one
         * changes the URIs that get built, so any code matching on them must change too.
         */
        public static final String FILTER_ALL = "all";
        public static final String FILTER_MY_ACTIVE = "myactive";
        public static final String FILTER_ALL_ACTIVE = "allactive";

        /**
         * These strings are values for the grouping argument of buildItemsByFilterUri. Keep them
         * unique, because they travel as plain text in the URI.
         */
        public static final String GROUPING_NAME = "name";
        public static final String GROUPING_CATEGORY = "category";
        public static final String GROUPING_TYPE = "type";
        public static final String GROUPING_STATE = "state";
        public static final String GROUPING_OWNER = "owner";
        public static final String GROUPING_CONTACT_PERSON = "contact_person";
        public static final String GROUPING_EST_END = "est_end";
        public static final String GROUPING_NEXT_STEP = "next_step";
        public static final String GROUPING_START = "start";
        public static final String GROUPING_CUSTOMER = "customer";
        public static final String GROUPING_LAST_ACTIVITY = "last_activity";
        public static final String GROUPING_PRICE = "price";

        // Projects specific columns
        public static final String COLUMN_CURRENCY_EN_A_LONG = "CurrencyEnLongA";
        public static final String COLUMN_CURRENCY_EN_B_LONG = "CurrencyEnLongB";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_PRICE_NUMERIC = "Price";
        public static final String COLUMN_PRICE_DEFAULT_CURRENCY_NUMERIC = "PriceDefaultCurrency";
        public static final String COLUMN_PROJECT_END_LONG = "ProjectEnd";
        public static final String COLUMN_PEOPLE_EXPENSES_NUMERIC = "PeopleExpenses";
        public static final String COLUMN_PROJECT_REAL_END_LONG = "ProjectRealEnd";
        public static final String COLUMN_ESTIMATED_PRICE_NUMERIC = "EstimatedPrice";
        public static final String COLUMN_ESTIMATED_PRICE_DEFAULT_CURRENCY_NUMERIC = "EstimatedPriceDefaultCurrency";
        public static final String COLUMN_HID_INT = "HID";
        public static final String COLUMN_PROJECT_ORIGIN_EN_A_LONG = "ProjectOriginEnA";
        public static final String COLUMN_PROJECT_ORIGIN_EN_B_LONG = "ProjectOriginEnB";
        public static final String COLUMN_PAYMENT_TYPE_EN_A_LONG = "PaymentTypeEnA";
        public static final String COLUMN_PAYMENT_TYPE_EN_B_LONG = "PaymentTypeEnB";
        public static final String COLUMN_OTHER_EXPENSES_NUMERIC = "OtherExpenses";
        public static final String COLUMN_MARGIN_NUMERIC = "Margin";
        public static final String COLUMN_PROFIT_NUMERIC = "Profit";
        public static final String COLUMN_PAYMENT_MATURITY_INT = "PaymentMaturity";
        public static final String COLUMN_INVOICE_PAYMENT_DATE_LONG = "InvoicePaymentDate";
        public static final String COLUMN_INVOICE_ISSUE_DATE_LONG = "InvoiceIssueDate";
        public static final String COLUMN_ESTIMATED_MARGIN_NUMERIC = "EstimatedMargin";
        public static final String COLUMN_ESTIMATED_PROFIT_NUMERIC = "EstimatedProfit";
        public static final String COLUMN_ESTIMATED_PEOPLE_EXPENSES_NUMERIC = "EstimatedPeopleExpenses";
        public static final String COLUMN_ESTIMATED_OTHER_EXPENSES_NUMERIC = "EstimatedOtherExpenses";
        public static final String COLUMN_LICENSES_COUNT_INT = "LicensesCount";
        public static final String COLUMN_LICENSE_PRICE_NUMERIC = "LicensePrice";
        public static final String COLUMN_PROJECT_START_LONG = "ProjectStart";
        public static final String COLUMN_ESTIMATED_WORK_HOURS_INT = "EstimatedWorkHours";
        public static final String COLUMN_TOTAL_WORK_HOURS_NUMERIC = "TotalWorkHours";
        public static final String COLUMN_PRIVATE_INT = "Private";
        /**
         * The create script declares this column as INT NOT NULL, whatever the constant's suffix
         * says. Store and read it as an integer.
         */
        public static final String COLUMN_IS_COMPLETED_TEXT = "IsCompleted";
        public static final String COLUMN_IS_LOST_TEXT = "IsLost";
        public static final String COLUMN_LAST_ACTIVITY_LONG = "LastActivity";
        public static final String COLUMN_NEXT_STEP_LONG = "NextStep";

        // Relation columns
        public static final String COLUMN_COMPANIES_CUSTOMER_REL_A_LONG = "Companies_CustomerRelLongA";
        public static final String COLUMN_COMPANIES_CUSTOMER_REL_B_LONG = "Companies_CustomerRelLongB";
        public static final String COLUMN_CONTACTS_CONTACTPERSON_REL_A_LONG = "Contacts_ContactPersonRelLongA";
        public static final String COLUMN_CONTACTS_CONTACTPERSON_REL_B_LONG = "Contacts_ContactPersonRelLongB";
        public static final String COLUMN_PROJECTS_SUPERIOR_PROJECT_REL_A_LONG = "Projects_SuperiorProjectRelLongA";
        public static final String COLUMN_PROJECTS_SUPERIOR_PROJECT_REL_B_LONG = "Projects_SuperiorProjectRelLongB";
        public static final String COLUMN_USERS_SUPERVISOR_REL_A_LONG = "Users_SupervisorRelLongA";
        public static final String COLUMN_USERS_SUPERVISOR_REL_B_LONG = "Users_SupervisorRelLongB";

        /* SELECT projections for this type */
        public static final String SELECT_PROJECTION_SQL_FRACTION
                = " '" + Byte.toString((byte) 14) + "' AS FolderId, "
                + "ItemGUIDLongA AS ItemGUIDLongA, "
                + "ItemGUIDLongB AS ItemGUIDLongB, "
                + "OwnerGUIDLongA AS OwnerGUIDLongA, "
                + "OwnerGUIDLongB AS OwnerGUIDLongB, "
                + "FileAs AS FileAs, "
                + "FileAs AS RankText, "
                + "0 AS IsDefault ";

        /**
         * This projection qualifies columns with EWD_Projects and also reads EWD_Companies.FileAs
         * and EWD_Contacts.FileAs. The query using it must join both of those tables, or the
         * statement fails. FileAs is exposed as Title here, not as FileAs.
         */
        public static final String SELECT_LAP_PROJECTION_SQL_FRACTION
                = " '" + Byte.toString((byte) 14) + "' AS FolderId, "
                + "EWD_Projects.ItemGUIDLongA AS ItemGUIDLongA, "
                + "EWD_Projects.ItemGUIDLongB AS ItemGUIDLongB, "
                + "EWD_Projects.OwnerGUIDLongA AS OwnerGUIDLongA, "
                + "EWD_Projects.OwnerGUIDLongB AS OwnerGUIDLongB, "
                + "EWD_Projects.FileAs AS Title, "
                + "EWD_Projects.HID AS HID, "
                + "EWD_Companies.FileAs AS Customer, "
                + "EWD_Contacts.FileAs AS Contact ";

        /**
         * This has the same leading columns as the LAP projection, then fixed NULL columns from
         * City to Note. Every project row therefore carries the full column set even though
         * projects hold no such data. Keep the order and aliases in step with any result these
         * rows are combined with.
         */
        public static final String SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION
                = " '" + Byte.toString((byte) 14) + "' AS FolderId, "
                + "EWD_Projects.ItemGUIDLongA AS ItemGUIDLongA, "
                + "EWD_Projects.ItemGUIDLongB AS ItemGUIDLongB, "
                + "EWD_Projects.OwnerGUIDLongA AS OwnerGUIDLongA, "
                + "EWD_Projects.OwnerGUIDLongB AS OwnerGUIDLongB, "
                + "EWD_Projects.FileAs AS Title, "
                + "EWD_Projects.HID AS HID, "
                + "EWD_Companies.FileAs AS Customer, "
                + "EWD_Contacts.FileAs AS Contact"
                + ", NULL AS City, "
                + "NULL AS State, "
                + "NULL AS Superior, "
                + "NULL AS Solver, "
                + "NULL AS DueDate, "
                + "NULL AS Note";

        /**
         * This only binds the project content URI. Building the URI from the GUID is done entirely
         * by the shared builder.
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

        public static Uri buildItemHubByGuid(Guid itemGuid) {
            return StructureContract.buildItemHubByGuidUri(CONTENT_URI, itemGuid);
        }

        /**
         * count is boxed and may be null, and it is passed through unchanged to the shared
         * builder.
         */
        public static Uri buildItemRelatedItemsByGuid(Guid itemGuid, byte relationTypeid, Integer count) {
            return StructureContract.buildItemRelatedItemsByGuid(CONTENT_URI, itemGuid, relationTypeid, count);
        }

        public static Uri buildItemApplicableFlowsByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemApplicableFlowsByGuidUri(CONTENT_URI, itemGuid);
        }

        /**
         * Both the state GUID and the type GUID are needed to build this URI. The shared builder
         * decides how null values are handled.
         */
        public static Uri buildItemApplicableFlowsByStateAndTypeUri(
                Guid stateGuid, Guid typeGuid) {
            return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CONTENT_URI, stateGuid, typeGuid);
        }

        public static Uri buildItemsByFilterUri(
                String filter,
                String search,
                String grouping, boolean isReversed, List<String> searchIds,
                String categoryF, boolean isCategoryFAll,
                String stateF, boolean isStateFAll,
                String ownerF, boolean isOwnerFAll,
                String takenF, boolean isTakenFAll,
                Integer offset) {

            // Project filter URIs always pass null for the third argument of the shared builder.
            // Every other argument is forwarded unchanged, and offset may be null.
            return StructureContract.buildItemsByFilterUri(CONTENT_URI, filter, null,
                    search, grouping, isReversed, searchIds,
                    categoryF, isCategoryFAll,
                    stateF, isStateFAll,
                    ownerF, isOwnerFAll,
                    takenF, isTakenFAll,
                    offset);
        }
    }
}

package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.data.db.structure.TypeStateItemBaseColumns;
import java.util.List;

public final class StructureContract {

    /**
     * This is the contract for the journal table EWD_Journal. It holds the column names, the
     * create script, the content URIs and the SQL projection fragments used by the provider.
     */
    public static class JournalEntry extends TypeStateItemBaseColumns {

        /**
         * Columns.
         */

        public static final String COLUMN_PHONE_TEXT = "Phone";

        public static final String COLUMN_EVENT_START_LONG = "EventStart";
        public static final String COLUMN_EVENT_END_LONG = "EventEnd";

        public static final String COLUMN_NOTE_TEXT = "Note";
        /**
         * Enum and relation references are stored as GUID halves in paired A/B columns. Both
         * halves of a pair must be read and written together.
         */
        public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEnLongA";
        public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEnLongB";

        /**
         * System, Private and GDPR are INT columns used as flags. Only Private is NOT NULL in the
         * create script, so inserts must always supply it.
         */
        public static final String COLUMN_SYSTEM_INT = "System";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_GDPR_INT = "GDPR";

        public static final String COLUMN_LEADS_SUPERIOR_ITEM_REL_A_LONG = "Leads_SuperiorItemRelLongA";
        public static final String COLUMN_LEADS_SUPERIOR_ITEM_REL_B_LONG = "Leads_SuperiorItemRelLongB";

        public static final String COLUMN_PROJECTS_SUPERIOR_ITEM_REL_A_LONG = "Projects_SuperiorItemRelLongA";
        public static final String COLUMN_PROJECTS_SUPERIOR_ITEM_REL_B_LONG = "Projects_SuperiorItemRelLongB";

        public static final String COLUMN_COMPANIES_COMPANY_REL_A_LONG = "Companies_CompanyRelLongA";
        public static final String COLUMN_COMPANIES_COMPANY_REL_B_LONG = "Companies_CompanyRelLongB";

        public static final String COLUMN_CONTACTS_CONTACT_REL_A_LONG = "Contacts_ContactRelLongA";
        public static final String COLUMN_CONTACTS_CONTACT_REL_B_LONG = "Contacts_ContactRelLongB";

        /**
         *  Table, URI, MIME types
         */

        public static final String TABLE_NAME = "EWD_Journal";
        /**
         * The column list must stay in step with the COLUMN_ constants and the base-class columns.
         * A name that appears in only one of the two fails at query time, not at compile time.
         * Every GUID is stored as two LONG columns (LongA and LongB), and the primary key is the
         * pair ItemGUIDLongA, ItemGUIDLongB.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_Journal (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Note TEXT NULL,EventStart LONG NULL,EventEnd LONG NULL,ImportanceEnLongA LONG NULL,ImportanceEnLongB LONG NULL,System INT NULL,Private INT NOT NULL,Phone TEXT NULL, GDPR INT NULL,Leads_SuperiorItemRelLongA LONG NULL,Leads_SuperiorItemRelLongB LONG NULL,Projects_SuperiorItemRelLongA LONG NULL,Projects_SuperiorItemRelLongB LONG NULL,Companies_CompanyRelLongA LONG NULL,Companies_CompanyRelLongB LONG NULL,Contacts_ContactRelLongA LONG NULL,Contacts_ContactRelLongB LONG NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";


        /**
         * Content URI and MIME types of the ContentProvider.
         */

        public static final Uri CONTENT_URI = StructureContract.getContentUri("journal");
        public static final String CONTENT_TYPE = StructureContract.getContentType("journal");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("journal");



        /**
         * Fields for select statements.
         */

        public static final String SELECT_PROJECTION_SQL_FRACTION = " '10' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";



        /**
         * Hub:
         */

        public static final String HUB_PROJECTION_SQL_FRACTION = " 10 AS FolderId, EWD_Journal.ItemGUIDLongA AS ItemGUIDLongA, EWD_Journal.ItemGUIDLongB AS ItemGUIDLongB, EWD_Journal.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Journal.OwnerGUIDLongB AS OwnerGUIDLongB, IFNULL(EWD_Journal.System, 0) AS IsSystem, EWD_Journal.FileAs AS FileAs, EWD_Journal.EventStart AS StartDate, EWD_Journal.EventEnd AS EndDate, EWD_Journal.EventEnd AS HubDate, EWD_Journal.OwnerGUIDLongA AS Delegator_A, EWD_Journal.OwnerGUIDLongB AS Delegator_B, EWD_Journal.OwnerGUIDLongA AS Solver_A, EWD_Journal.OwnerGUIDLongB AS Solver_B, NULL AS Source, NULL AS Target, substr(EWD_Journal.Note, 0, 120) AS Note, NULL AS StateEnLongA, NULL AS StateEnLongB, EWD_Journal.TypeEnLongA AS TypeEnLongA, EWD_Journal.TypeEnLongB AS TypeEnLongB, Leads_SuperiorItemRelLongA, Leads_SuperiorItemRelLongB, Projects_SuperiorItemRelLongA, Projects_SuperiorItemRelLongB, Companies_CompanyRelLongA, Companies_CompanyRelLongB, Contacts_ContactRelLongA, Contacts_ContactRelLongB, 0 AS IsComplete";

        /**
         * Methods for creating URIs.
         */

        public static Uri buildItemByGuidUri(Guid guid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        public static Uri buildItemApplicableFlowsByGuidUri(Guid guid) {
            return StructureContract.buildItemApplicableFlowsByGuidUri(CONTENT_URI, guid);
        }

        public static Uri buildItemApplicableFlowsByStateAndTypeUri(Guid stateGuid, Guid typeGuid) {
            return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CONTENT_URI, stateGuid, typeGuid);
        }

    }

    /**
     * This is the contract for the contact table EWD_Contacts, along with its content URIs, list
     * filters and groupings, and the helpers for building and reading the by-email URI.
     */
    public static class ContactEntry extends TypeStateItemBaseColumns {

        /**
         * Columns.
         */

        public static final String COLUMN_EMAIL_1_TEXT = "Email1Address";
        public static final String COLUMN_EMAIL_2_TEXT = "Email2Address";
        public static final String COLUMN_EMAIL_3_TEXT = "Email3Address";

        public static final String COLUMN_LAST_NAME_TEXT = "LastName";
        public static final String COLUMN_FIRST_NAME_TEXT = "FirstName";
        public static final String COLUMN_MIDDLE_NAME_TEXT = "MiddleName";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_TITLE_TEXT = "Title";
        public static final String COLUMN_PREFIX_EN_A_LONG = "PrefixEn_A";
        public static final String COLUMN_PREFIX_EN_B_LONG = "PrefixEn_B";
        public static final String COLUMN_SUFFIX_EN_A_LONG = "SuffixEn_A";
        public static final String COLUMN_SUFFIX_EN_B_LONG = "SuffixEn_B";
        public static final String COLUMN_WEB_PAGE_TEXT = "WebPage";
        public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEn_A";
        public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEn_B";
        public static final String COLUMN_NEXT_STEP_LONG = "NextStep";
        public static final String COLUMN_LAST_ACTIVITY_LONG = "LastActivity";

        public static final String COLUMN_ADDRESS_BUSINESS_CITY_TEXT = "AddressBusinessCity";
        public static final String COLUMN_ADDRESS_BUSINESS_STREET_TEXT = "AddressBusinessStreet";
        public static final String COLUMN_ADDRESS_BUSINESS_STATE_TEXT = "AddressBusinessState";
        public static final String COLUMN_ADDRESS_BUSINESS_COUNTRY_EN_A_LONG = "AddressBusinessCountryEn_A";
        public static final String COLUMN_ADDRESS_BUSINESS_COUNTRY_EN_B_LONG = "AddressBusinessCountryEn_B";
        public static final String COLUMN_ADDRESS_BUSINESS_POSTAL_CODE_TEXT = "AddressBusinessPostalCode";
        public static final String COLUMN_ADDRESS_BUSINESS_PO_BOX_TEXT = "AddressBusinessPOBox";

        public static final String COLUMN_ADDRESS_HOME_CITY_TEXT = "AddressHomeCity";
        public static final String COLUMN_ADDRESS_HOME_STREET_TEXT = "AddressHomeStreet";
        public static final String COLUMN_ADDRESS_HOME_STATE_TEXT = "AddressHomeState";
        public static final String COLUMN_ADDRESS_HOME_COUNTRY_EN_A_LONG = "AddressHomeCountryEn_A";
        public static final String COLUMN_ADDRESS_HOME_COUNTRY_EN_B_LONG = "AddressHomeCountryEn_B";
        public static final String COLUMN_ADDRESS_HOME_POSTAL_CODE_TEXT = "AddressHomePostalCode";
        public static final String COLUMN_ADDRESS_HOME_PO_BOX_TEXT = "AddressHomePOBox";

        public static final String COLUMN_ADDRESS_OTHER_CITY_TEXT = "AddressOtherCity";
        public static final String COLUMN_ADDRESS_OTHER_STREET_TEXT = "AddressOtherStreet";
        public static final String COLUMN_ADDRESS_OTHER_STATE_TEXT = "AddressOtherState";
        public static final String COLUMN_ADDRESS_OTHER_COUNTRY_EN_A_LONG = "AddressOtherCountryEn_A";
        public static final String COLUMN_ADDRESS_OTHER_COUNTRY_EN_B_LONG = "AddressOtherCountryEn_B";
        public static final String COLUMN_ADDRESS_OTHER_POSTAL_CODE_TEXT = "AddressOtherPostalCode";
        public static final String COLUMN_ADDRESS_OTHER_PO_BOX_TEXT = "AddressOtherPOBox";

        public static final String COLUMN_PHONE_BUSINESS_TEXT = "TelephoneNumber1";
        public static final String COLUMN_PHONE_HOME_TEXT = "TelephoneNumber2";
        public static final String COLUMN_PHONE_MOBILE_TEXT = "TelephoneNumber3";
        public static final String COLUMN_PHONE_OTHER_TEXT = "TelephoneNumber4";
        public static final String COLUMN_PHONE_BUSINESS_2_TEXT = "TelephoneNumber5";
        public static final String COLUMN_PHONE_BUSINESS_FAX_TEXT = "TelephoneNumber6";
        /**
         * Each TelephoneNumberN column has a matching Normalized column. Writes that change a
         * number should update both so lookups by phone stay consistent.
         */
        public static final String COLUMN_PHONE_BUSINESS_NORMALIZED_TEXT = "TelephoneNumber1Normalized";
        public static final String COLUMN_PHONE_HOME_NORMALIZED_TEXT = "TelephoneNumber2Normalized";
        public static final String COLUMN_PHONE_MOBILE_NORMALIZED_TEXT = "TelephoneNumber3Normalized";
        public static final String COLUMN_PHONE_OTHER_NORMALIZED_TEXT = "TelephoneNumber4Normalized";
        public static final String COLUMN_PHONE_BUSINESS_2_NORMALIZED_TEXT = "TelephoneNumber5Normalized";
        public static final String COLUMN_PHONE_BUSINESS_FAX_NORMALIZED_TEXT = "TelephoneNumber6Normalized";

        public static final String COLUMN_ICQ_TEXT = "ICQ";
        public static final String COLUMN_MSN_TEXT = "MSN";
        public static final String COLUMN_SKYPE_TEXT = "Skype";

        public static final String COLUMN_PROFILE_PICTURE_WIDTH_INT = "ProfilePictureWidth";
        public static final String COLUMN_PROFILE_PICTURE_HEIGHT_INT = "ProfilePictureHeight";
        public static final String COLUMN_PROFILE_PICTURE_BLOB = "ProfilePicture";
        public static final String COLUMN_DEPARTMENT_TEXT = "Department";
        public static final String COLUMN_COMPANY_TEXT = "Company";

        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_NOT_SEND_NEWSLETTER_INT = "NotSendNewsletter";

        /**
         * This holds a row id on the device's contacts side and is nullable, so null means the
         * contact is not linked.
         */
        public static final String COLUMN_SYNCED_RAW_CONTACT_ID_INT = "SyncedRawContactId";

        public static final String COLUMN_COMPANIES_HOME_COMPANY_REL_A_LONG = "Companies_HomeCompanyRelLongA";
        public static final String COLUMN_COMPANIES_HOME_COMPANY_REL_B_LONG = "Companies_HomeCompanyRelLongB";

        /**
         * Filters and groupings of contact list.
         */

        public static final String FILTER_ALL = "all";
        public static final String FILTER_MY = "my";
        public static final String GROUPING_CATEGORY = "category";
        public static final String GROUPING_COMPANY = "company";
        public static final String GROUPING_OWNER = "owner";
        public static final String GROUPING_NAME = "name";
        public static final String GROUPING_BUSINESS_COUNTRY = "country";
        public static final String GROUPING_BUSINESS_STATE = "state";
        public static final String GROUPING_BUSINESS_CITY = "city";
        public static final String GROUPING_LAST_ACTIVITY = "last_activity";
        public static final String GROUPING_NEXT_STEP = "next_step";

        /**
         *  Table, URI, MIME types
         */

        public static final String TABLE_NAME = "EWD_Contacts";

        /**
         * Same layout as the journal table, with GUIDs split into LongA/LongB pairs and the key on
         * ItemGUIDLongA, ItemGUIDLongB. ProfilePictureWidth and ProfilePictureHeight are NOT NULL
         * DEFAULT 0, so a row inserted without a picture still has both dimensions set to 0.
         */
        public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE EWD_Contacts (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , AddressBusinessStreet TEXT NULL, AddressBusinessCity TEXT NULL, AddressBusinessState TEXT NULL, AddressBusinessCountryEn_A LONG NULL, AddressBusinessCountryEn_B LONG NULL, AddressBusinessPostalCode TEXT NULL, AddressBusinessPOBox TEXT NULL, AddressHomeStreet TEXT NULL, AddressHomeCity TEXT NULL, AddressHomeState TEXT NULL, AddressHomeCountryEn_A LONG NULL, AddressHomeCountryEn_B LONG NULL, AddressHomePostalCode TEXT NULL, AddressHomePOBox TEXT NULL, AddressOtherStreet TEXT NULL, AddressOtherCity TEXT NULL, AddressOtherState TEXT NULL, AddressOtherCountryEn_A LONG NULL, AddressOtherCountryEn_B LONG NULL, AddressOtherPostalCode TEXT NULL, AddressOtherPOBox TEXT NULL, Email1Address TEXT NULL, Email2Address TEXT NULL, Email3Address TEXT NULL, LastName TEXT NULL, FirstName TEXT NULL, MiddleName TEXT NULL, Note TEXT NULL, Title TEXT NULL, PrefixEn_A LONG NULL, PrefixEn_B LONG NULL, SuffixEn_A LONG NULL, SuffixEn_B LONG NULL, WebPage TEXT NULL, ImportanceEn_A LONG NULL, ImportanceEn_B LONG NULL, TelephoneNumber1 TEXT NULL, TelephoneNumber2 TEXT NULL, TelephoneNumber3 TEXT NULL, TelephoneNumber4 TEXT NULL, TelephoneNumber5 TEXT NULL, TelephoneNumber6 TEXT NULL, TelephoneNumber1Normalized TEXT NULL, TelephoneNumber2Normalized TEXT NULL, TelephoneNumber3Normalized TEXT NULL, TelephoneNumber4Normalized TEXT NULL, TelephoneNumber5Normalized TEXT NULL, TelephoneNumber6Normalized TEXT NULL, ICQ TEXT NULL, MSN TEXT NULL, Skype TEXT NULL, Department TEXT NULL, Private INT NOT NULL, NotSendNewsletter INT NULL, LastActivity LONG NULL,NextStep LONG NULL,ProfilePicture BLOB NULL,Company TEXT NULL, ProfilePictureWidth INT NOT NULL DEFAULT 0, ProfilePictureHeight INT NOT NULL DEFAULT 0, SyncedRawContactId INT NULL, Companies_HomeCompanyRelLongA LONG NULL, Companies_HomeCompanyRelLongB LONG NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        /**
         * Content URIs and MIME types of the ContentProvider.
         */

        public static final Uri CONTENT_URI = StructureContract.getContentUri("contact");
        /**
         * This is derived from CONTENT_URI, so CONTENT_URI must be declared above it. Static
         * fields initialise in textual order, and moving this line up would read a null
         * CONTENT_URI.
         */
        public static final Uri FOR_SYNCING_WITH_CONTACTS_CONTENT_URI = ContactEntry.CONTENT_URI.buildUpon().appendPath("forsyncingwithcontacts").build();
        public static final String CONTENT_TYPE = StructureContract.getContentType("contact");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("contact");

        /**
         * Fields for select statements.
         */

        public static final String SELECT_PROJECTION_SQL_FRACTION = " '4' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";

        /**
         * This fragment qualifies every column with EWD_Contacts, so it still resolves when the
         * query joins other tables that share column names.
         */
        public static final String BY_PHONE_PROJECTION_SQL_FRACTION = " '4' AS FolderId, EWD_Contacts.ItemGUIDLongA AS ItemGUIDLongA, EWD_Contacts.ItemGUIDLongB AS ItemGUIDLongB, EWD_Contacts.FileAs AS Title, EWD_Contacts.ProfilePicture AS Picture ";

        /**
         * This fragment is meant for a query that left-joins EWD_Companies. When no company row
         * matches, the Customer column falls back to the contact's own Company text. Columns a
         * contact has no value for are returned as NULL, so the result keeps the same shape as the
         * other task-parent projections.
         */
        public static final String SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION = " '4' AS FolderId, EWD_Contacts.ItemGUIDLongA AS ItemGUIDLongA, EWD_Contacts.ItemGUIDLongB AS ItemGUIDLongB, EWD_Contacts.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Contacts.OwnerGUIDLongB AS OwnerGUIDLongB, EWD_Contacts.FileAs AS Title, NULL AS HID, CASE WHEN EWD_Companies.ItemGUIDLongA IS NULL THEN EWD_Contacts.Company ELSE EWD_Companies.FileAs END AS Customer, NULL AS Contact, EWD_Companies.AddressInvoiceCity AS City, NULL AS State, NULL AS Superior, NULL AS Solver, NULL AS DueDate, NULL AS Note";

        /**
         * Methods for creating URIs.
         */

        public static Uri buildItemByGuidUri(Guid guid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
        }

        public static Uri buildItemsByFilterUri(String filterName, String groupingName, String sortField, boolean sortDesc,
                                                List<String> roleNames, String attachmentSearchText, boolean createAttachmentUri,
                                                String avSearchString, boolean createAdditionalNumbersUri,
                                                String capacitySearchString, boolean createPMUri,
                                                String independentSearchString, boolean createIndeDataWithCatsUri,
                                                Integer limit) {
            // The third argument is passed as null on purpose, so contact lists are filtered only
            // by filterName. The limit may be null.
            return StructureContract.buildItemsByFilterUri(CONTENT_URI, filterName, null, groupingName, sortField, sortDesc, roleNames,
                    attachmentSearchText, createAttachmentUri, avSearchString, createAdditionalNumbersUri,
                    capacitySearchString, createPMUri, independentSearchString,
                    createIndeDataWithCatsUri, limit);
        }


        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        public static Uri buildItemHubByGuid (Guid guid) {
            return StructureContract.buildItemHubByGuidUri(CONTENT_URI, guid);
        }

        public static Uri buildItemsByEmailUri (String email, Guid excludedItemGuid) {
            String validEmail = email.replaceAll("\\s+", "").toLowerCase();
            // This checks the raw argument, not validEmail, so an all-whitespace email passes and
            // the URI carries an empty "email" parameter.
            if (StringHelper.isNullOrEmpty(email)) {
                throw new IllegalArgumentException("The email is not valid.");
            } else {
                Uri.Builder builder = CONTENT_URI.buildUpon()
                        .appendPath("byemail")
                        .appendQueryParameter("email", validEmail);

                // The "excitemguid" parameter is added only when a GUID is given.
                // getExceptedItemGuidFromUri reads the same key and returns null when it is absent
                // or empty.
                if (excludedItemGuid != null) {
                    builder.appendQueryParameter(
                            "excitemguid", excludedItemGuid.toString());
                }

                return builder.build();
            }
        }

        public static Uri buildItemApplicableFlowsByGuidUri(Guid guid) {
            return StructureContract.buildItemApplicableFlowsByGuidUri(CONTENT_URI, guid);
        }

        public static Uri buildItemApplicableFlowsByStateAndTypeUri(Guid stateGuid, Guid typeGuid) {
            return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CONTENT_URI, stateGuid, typeGuid);
        }

        public static Uri buildItemRelatedItemsByGuid(Guid guid, byte relatedItemsType, Integer limitItemsCount) {
            return StructureContract.buildItemRelatedItemsByGuid(CONTENT_URI, guid, relatedItemsType, limitItemsCount);
        }

        /**
         * Methods for extracting data from URIs.
         */

        public static String getEmailFromUri(Uri uri) {
            // The value read here is the one buildItemsByEmailUri already stripped of whitespace
            // and lower-cased. It is null when the URI has no "email" parameter.
            return uri.getQueryParameter("email");
        }

        /**
         * This returns null when the "excitemguid" parameter is missing or empty. A non-empty
         * value is handed to the Guid constructor as is.
         */
        public static Guid getExceptedItemGuidFromUri(Uri uri) {
            Guid exceptedItemGuid = null;
            String guidStr = uri.getQueryParameter("excitemguid");
            if (!StringHelper.isNullOrEmpty(guidStr)) {
                exceptedItemGuid = new Guid(guidStr);
            }
            return exceptedItemGuid;
        }
    }
}

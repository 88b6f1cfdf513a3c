package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.data.db.structure.TypeStateItemBaseColumns;
import java.util.List;

/**
 * Defines {@link Uri URIs} and columns for the structure data.
 */
public final class StructureContract {

    /**
     * Constants for the Lead entity.
     */
    public static final class LeadEntry extends TypeStateItemBaseColumns {
        /**
         * The table name of the Lead entity.
         */
        public static final String TABLE_NAME = "EWD_Leads";

        // region Grouping options

        /**
         * Grouping option by name.
         */
        public static final String GROUPING_NAME = "name";

        /**
         * Grouping option by next step.
         */
        public static final String GROUPING_NEXT_STEP = "next_step";

        /**
         * Grouping option by price.
         */
        public static final String GROUPING_PRICE = "price";

        /**
         * Grouping option by estimated end date.
         */
        public static final String GROUPING_EST_END = "est_end";

        /**
         * Grouping option by last activity.
         */
        public static final String GROUPING_LAST_ACTIVITY = "last_activity";

        /**
         * Grouping option by state EN.
         */
        public static final String GROUPING_STATE_EN = "state";

        /**
         * Grouping option by received date.
         */
        public static final String GROUPING_RECEIVED_DATE = "recv_date";

        /**
         * Grouping option by address state.
         */
        public static final String GROUPING_ADDRESS_STATE = "address_state";

        /**
         * Grouping option by address city.
         */
        public static final String GROUPING_CITY = "city";

        /**
         * Grouping option by address country.
         */
        public static final String GROUPING_COUNTRY = "country";

        /**
         * Grouping option by owner.
         */
        public static final String GROUPING_OWNER = "owner";

        /**
         * Grouping option by type.
         */
        public static final String GROUPING_TYPE = "type";

        /**
         * Grouping option by category.
         */
        public static final String GROUPING_CATEGORY = "category";

        /**
         * Grouping option by customer.
         */
        public static final String GROUPING_CUSTOMER = "customer";

        /**
         * Grouping option by contact person.
         */
        public static final String GROUPING_CONTACT_PERSON = "contact_person";
        // endregion

        // region Filter options

        /**
         * All filter option.
         */
        public static final String FILTER_ALL = "all";

        /**
         * All active filter option.
         */
        public static final String FILTER_ALL_ACTIVE = "allactive";

        /**
         * My active filter option.
         */
        public static final String FILTER_MY_ACTIVE = "myactive";
        // endregion

        // region Columns

        /**
         * City column.
         */
        public static final String COLUMN_CITY_TEXT = "City";

        /**
         * Contact person column.
         */
        public static final String COLUMN_CONTACT_PERSON_TEXT = "ContactPerson";

        /**
         * Currency EN link column, first part.
         */
        public static final String COLUMN_CURRENCY_EN_A_LONG = "CurrencyEnLongA";

        /**
         * Currency EN link column, second part.
         */
        public static final String COLUMN_CURRENCY_EN_B_LONG = "CurrencyEnLongB";

        /**
         * Customer column.
         */
        public static final String COLUMN_CUSTOMER_TEXT = "Customer";

        /**
         * Email column.
         */
        public static final String COLUMN_EMAIL_TEXT = "Email";

        /**
         * Estimated end date column.
         */
        public static final String COLUMN_ESTIMATED_END_LONG = "EstimatedEnd";

        /**
         * HID column.
         */
        public static final String COLUMN_HID_INT = "HID";

        /**
         * Lead origin EN link column, first part.
         */
        public static final String COLUMN_LEAD_ORIGIN_EN_A_LONG = "LeadOriginEnLongA";

        /**
         * Lead origin EN link column, second part.
         */
        public static final String COLUMN_LEAD_ORIGIN_EN_B_LONG = "LeadOriginEnLongB";

        /**
         * Note column.
         */
        public static final String COLUMN_NOTE_TEXT = "Note";

        /**
         * Phone column.
         */
        public static final String COLUMN_PHONE_TEXT = "Phone";

        /**
         * Phone normalized column.
         */
        public static final String COLUMN_PHONE_NORMALIZED_TEXT = "PhoneNormalized";

        /**
         * Price column.
         */
        public static final String COLUMN_PRICE_NUMERIC = "Price";

        /**
         * Price default currency column.
         */
        public static final String COLUMN_PRICE_DEFAULT_CURRENCY_NUMERIC
                = "PriceDefaultCurrency";

        /**
         * Private column.
         */
        public static final String COLUMN_PRIVATE_INT = "Private";

        /**
         * Probability column.
         */
        public static final String COLUMN_PROBABILITY_NUMERIC = "Probability";

        /**
         * Receive date column.
         */
        public static final String COLUMN_RECEIVE_DATE_LONG = "RecieveDate";

        /**
         * Street column.
         */
        public static final String COLUMN_STREET_TEXT = "Street";

        /**
         * Zip column.
         */
        public static final String COLUMN_ZIP_TEXT = "Zip";

        /**
         * Column determining whether the lead is completed.
         */
        public static final String COLUMN_IS_COMPLETED_TEXT = "IsCompleted";

        /**
         * Column determining whether the lead is lost.
         */
        public static final String COLUMN_IS_LOST_TEXT = "IsLost";

        /**
         * Last activity column.
         */
        public static final String COLUMN_LAST_ACTIVITY_LONG = "LastActivity";

        /**
         * Next step column.
         */
        public static final String COLUMN_NEXT_STEP_LONG = "NextStep";

        /**
         * Estimated value column.
         */
        public static final String COLUMN_ESTIMATED_VALUE_NUMERIC = "EstimatedValue";

        /**
         * Country EN link column, first part.
         */
        public static final String COLUMN_COUNTRY_EN_A_LONG = "CountryEnLongA";

        /**
         * Country EN link column, second part.
         */
        public static final String COLUMN_COUNTRY_EN_B_LONG = "CountryEnLongB";

        /**
         * State column.
         */
        public static final String COLUMN_STATE_TEXT = "State";

        /**
         * PO box column.
         */
        public static final String COLUMN_PO_BOX_TEXT = "POBox";

        /**
         * Email opt out column.
         */
        public static final String COLUMN_EMAIL_OPT_OUT_TEXT = "EmailOptOut";

        /**
         * Related company Customer REL link column, first part.
         */
        public static final String COLUMN_COMPANIES_CUSTOMER_REL_A_LONG
                = "Companies_CustomerRelLongA";

        /**
         * Related company Customer REL link column, second part.
         */
        public static final String COLUMN_COMPANIES_CUSTOMER_REL_B_LONG
                = "Companies_CustomerRelLongB";

        /**
         * Related contact ContactPerson REL link column, first part.
         */
        public static final String COLUMN_CONTACTS_CONTACTPERSON_REL_A_LONG
                = "Contacts_ContactPersonRelLongA";

        /**
         * Related contact ContactPerson REL link column, second part.
         */
        public static final String COLUMN_CONTACTS_CONTACTPERSON_REL_B_LONG
                = "Contacts_ContactPersonRelLongB";

        /**
         * Synced raw contact id.
         */
        public static final String COLUMN_SYNCED_RAW_CONTACT_ID_INT
                = "SyncedRawContactId";
        // endregion

        // region Content URIs

        /**
         * Content URI for Lead entity.
         */
        public static final Uri CONTENT_URI
                = StructureContract.getContentUri("lead");

        /**
         * Content URI for constraining content to the ones which are related to a contact for
         * synchronization purposes.
         */
        public static final Uri FOR_SYNCING_WITH_CONTACTS_CONTENT_URI
                = CONTENT_URI.buildUpon().appendPath(
                "forsyncingwithcontacts").build();
        // endregion

        // region Content types

        /**
         * Content type for Lead entity.
         */
        public static final String CONTENT_TYPE
                = StructureContract.getContentType("lead");

        /**
         * Content item type for Lead entity.
         */
        public static final String CONTENT_ITEM_TYPE
                = StructureContract.getContentItemType("lead");
        // endregion

        // region Table queries

        /**
         * Table create script query.
         */
        public static final String TABLE_CREATE_SCRIPT
                = "CREATE TABLE EWD_Leads (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , City TEXT NULL,ContactPerson TEXT COLLATE LOCALIZED NULL,CurrencyEnLongA LONG NULL,CurrencyEnLongB LONG NULL,Customer TEXT COLLATE LOCALIZED NULL,Email TEXT NULL,EstimatedEnd LONG NULL,HID INT NULL,LeadOriginEnLongA LONG NULL,LeadOriginEnLongB LONG NULL,Note TEXT NULL,Phone TEXT NULL,PhoneNormalized TEXT NULL,Price NUMERIC NULL,PriceDefaultCurrency NUMERIC NULL,Private INT NULL,Probability NUMERIC NULL,RecieveDate LONG NULL,Street TEXT NULL,Zip TEXT NULL, IsCompleted INT NOT NULL,IsLost INT NOT NULL,LastActivity LONG NULL,NextStep LONG NULL,EstimatedValue NUMERIC NULL,CountryEnLongA LONG NULL, CountryEnLongB LONG NULL, State TEXT NULL, POBox TEXT NULL, EmailOptOut INT NOT NULL DEFAULT 0, Companies_CustomerRelLongA LONG NULL, Companies_CustomerRelLongB LONG NULL, Contacts_ContactPersonRelLongA LONG NULL, Contacts_ContactPersonRelLongB LONG NULL, SyncedRawContactId INT NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        // endregion

        // region Projections

        /**
         * The select fraction of the projection for Lead entity.
         */
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '"
                + Byte.toString((byte) 11)
                + "' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, IFNULL(Customer || ': ', '') || FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";

        /**
         * The LAP select fraction of the projection for Lead entity, joined with companies and
         * contacts.
         */
        public static final String SELECT_LAP_PROJECTION_SQL_FRACTION = " '"
                + Byte.toString((byte) 11)
                + "' AS FolderId, EWD_Leads.ItemGUIDLongA AS ItemGUIDLongA, EWD_Leads.ItemGUIDLongB AS ItemGUIDLongB, EWD_Leads.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Leads.OwnerGUIDLongB AS OwnerGUIDLongB, EWD_Leads.FileAs AS Title, EWD_Leads.HID AS HID, CASE WHEN EWD_Companies.ItemGUIDLongA IS NULL THEN Customer ELSE EWD_Companies.FileAs END AS Customer, CASE WHEN EWD_Contacts.ItemGUIDLongA IS NULL THEN ContactPerson ELSE EWD_Contacts.FileAs END AS Contact ";

        /**
         * The select fraction of the projection used by task parents preview to show leads.
         */
        public static final String SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION = " '"
                + Byte.toString((byte) 11)
                + "' AS FolderId, EWD_Leads.ItemGUIDLongA AS ItemGUIDLongA, EWD_Leads.ItemGUIDLongB AS ItemGUIDLongB, EWD_Leads.OwnerGUIDLongA AS OwnerGUIDLongA, EWD_Leads.OwnerGUIDLongB AS OwnerGUIDLongB, EWD_Leads.FileAs AS Title, EWD_Leads.HID AS HID, CASE WHEN EWD_Companies.ItemGUIDLongA IS NULL THEN Customer ELSE EWD_Companies.FileAs END AS Customer, CASE WHEN EWD_Contacts.ItemGUIDLongA IS NULL THEN ContactPerson ELSE EWD_Contacts.FileAs END AS Contact, NULL AS City, NULL AS State, NULL AS Superior, NULL AS Solver, NULL AS DueDate, NULL AS Note";

        /**
         * The select fraction of the projection used by the by-phone query.
         */
        public static final String BY_PHONE_PROJECTION_SQL_FRACTION = " '"
                + Byte.toString((byte) 11)
                + "' AS FolderId, EWD_Leads.ItemGUIDLongA AS ItemGUIDLongA, EWD_Leads.ItemGUIDLongB AS ItemGUIDLongB, EWD_Leads.FileAs AS Title, NULL AS Picture ";
        // endregion

        /**
         * Builds content URI for item with given {@link Guid}.
         *
         * @param guid {@link Guid} of the item.
         * @return Built content URI.
         */
        public static Uri buildItemByGuidUri(final Guid guid) {
            // Uses the lead CONTENT_URI as the base. Item URIs from different entries differ even
            // for an identical GUID.
            return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
        }

        /**
         * Builds content URI for additional fields.
         *
         * @return Built content URI.
         */
        public static Uri buildAdditionalFieldsUri() {
            // The call has no StructureContract qualifier. This class already declares a
            // zero-argument method of the same name, which hides the enclosing class's methods of
            // that name. The one-argument call therefore binds to an overload visible in this
            // class or its supertypes, such as TypeStateItemBaseColumns. Adding or removing a
            // qualifier here can change which method runs.
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        /**
         * Builds content URI for additional fields with categories.
         *
         * @return Built content URI.
         */
        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            // Unqualified for the same reason as buildAdditionalFieldsUri(). The Uri overload is
            // looked up in this class and its supertypes, not in the enclosing StructureContract.
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        /**
         * Builds content URI for hub of item with given {@link Guid}.
         *
         * @param guid {@link Guid} of the item.
         * @return Built content URI.
         */
        public static Uri buildItemHubByGuid(final Guid guid) {
            // Hub URIs are rooted at the lead CONTENT_URI. The same GUID under UserEntry yields a
            // different URI.
            return StructureContract.buildItemHubByGuidUri(CONTENT_URI, guid);
        }

        /**
         * Builds content URI for applicable flows of item with given {@link Guid}.
         *
         * @param guid {@link Guid} of the item.
         * @return Built content URI.
         */
        public static Uri buildItemApplicableFlowsByGuidUri(final Guid guid) {
            // Flows are built on the lead CONTENT_URI, so they resolve against lead items and not
            // against another entity sharing the same builder.
            return StructureContract.buildItemApplicableFlowsByGuidUri(CONTENT_URI, guid);
        }

        /**
         * Builds content URI for applicable flows for given old state {@link Guid} and type
         * {@link Guid}.
         *
         * @param stateGuid Old State {@link Guid}.
         * @param typeGuid  Type {@link Guid}.
         * @return Built content URI.
         */
        public static Uri buildItemApplicableFlowsByStateAndTypeUri(final Guid stateGuid,
                final Guid typeGuid) {
            // The old state GUID comes before the type GUID, both here and in the delegated call.
            // Because both have the same type, swapping them compiles but queries the wrong flows.
            return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CONTENT_URI,
                    stateGuid, typeGuid);
        }

        /**
         * Builds content URI for related items of item with given {@link Guid}.
         *
         * @param guid          {@link Guid} of the item.
         * @param folderId      Folder id.
         * @param nestingRanker Nesting ranker.
         * @return Built content URI.
         */
        public static Uri buildItemRelatedItemsByGuid(final Guid guid, final byte folderId,
                final Integer nestingRanker) {
            // Delegates with the lead CONTENT_URI as the base. folderId is a byte, which limits it
            // to -128..127. nestingRanker is a boxed Integer and is forwarded as-is, so null is
            // passed through unchanged.
            return StructureContract.buildItemRelatedItemsByGuid(CONTENT_URI, guid, folderId,
                    nestingRanker);
        }

        /**
         * Builds content URI for item by filter.
         *
         * @param filterOption                   Filter option.
         * @param groupingOption                 Grouping option.
         * @param sortingOption                  Sorting option.
         * @param showCompleted                  Show completed leads option.
         * @param customFilterTypesGuidsStrings  Custom filter types.
         * @param stateEnGuidString              State EN GUID
         * @param showLost                       Show lost leads option.
         * @param typeEnGuidString               Type EN GUID
         * @param showLeadsFromAllUsers          Show leads from all users option.
         * @param customFilterUserGuidString     Custom filter user.
         * @param showPrivateLeads               Show private leads option.
         * @param customFilterCategoryGuidString Custom filter category.
         * @param hasEmailAddress                Has email address option.
         * @param maxResults                     Max results.
         * @return Built content URI.
         */
        public static Uri buildItemsByFilterUri(final String filterOption,
                final String groupingOption, final String sortingOption,
                final boolean showCompleted,
                final List<String> customFilterTypesGuidsStrings,
                final String stateEnGuidString, final boolean showLost,
                final String typeEnGuidString, final boolean showLeadsFromAllUsers,
                final String customFilterUserGuidString, final boolean showPrivateLeads,
                final String customFilterCategoryGuidString, final boolean hasEmailAddress,
                final Integer maxResults) {
            // Every argument is positional, and several neighbours share a type (String, boolean,
            // List). Swapping two of them still compiles but silently changes the filter. Keep
            // this order exactly aligned with the StructureContract overload. The third slot is
            // always passed as null for leads, and every other value is forwarded unchanged after
            // CONTENT_URI.
            return StructureContract.buildItemsByFilterUri(CONTENT_URI, filterOption, null,
                    groupingOption, sortingOption, showCompleted, customFilterTypesGuidsStrings,
                    stateEnGuidString, showLost, typeEnGuidString, showLeadsFromAllUsers,
                    customFilterUserGuidString,
                    showPrivateLeads, customFilterCategoryGuidString, hasEmailAddress,
                    maxResults);
        }

    }

    /**
     * Constants and URI builders for the User entity, backed by the EWD_Users table. As with
     * leads, each GUID is stored as two LONG columns with A and B suffixes, and the pair
     * (ItemGUIDLongA, ItemGUIDLongB) is the primary key. Username is the only entity-specific
     * column declared NOT NULL. The profile picture width and height default to 0 rather than
     * NULL. The select projection tags rows with folder id 18, where the lead projections use 11,
     * so these constants must stay distinct.
     */
    public static final class UserEntry
            extends TypeStateItemBaseColumns {
        /**
         * The table name of the User entity.
         */
        public static final String TABLE_NAME = "EWD_Users";

        // region Columns

        /**
         * Username column.
         */
        public static final String COLUMN_USERNAME_TEXT = "Username";

        /**
         * First name column.
         */
        public static final String COLUMN_FIRST_NAME_TEXT = "FirstName";

        /**
         * Middle name column.
         */
        public static final String COLUMN_MIDDLE_NAME_TEXT = "MiddleName";

        /**
         * Last name column.
         */
        public static final String COLUMN_LAST_NAME_TEXT = "LastName";

        /**
         * Column determining whether the user is active.
         */
        public static final String COLUMN_IS_ACTIVE_INT = "IsActive";

        /**
         * Mobile phone number column.
         */
        public static final String COLUMN_MOBILE_PHONE_NUMBER_TEXT = "MobilePhoneNumber";

        /**
         * Mobile phone number normalized column.
         */
        public static final String COLUMN_MOBILE_PHONE_NUMBER_NORMALIZED_TEXT
                = "MobilePhoneNumberNormalized";

        /**
         * Business phone number column.
         */
        public static final String COLUMN_BUSINESS_PHONE_NUMBER_TEXT = "BusinessPhoneNumber";

        /**
         * Business phone number normalized column.
         */
        public static final String COLUMN_BUSINESS_PHONE_NUMBER_NORMALIZED_TEXT
                = "BusinessPhoneNumberNormalized";

        /**
         * Email 1 address column.
         */
        public static final String COLUMN_EMAIL_1_ADDRESS_TEXT = "Email1Address";

        /**
         * Email 2 address column.
         */
        public static final String COLUMN_EMAIL_2_ADDRESS_TEXT = "Email2Address";

        /**
         * Home address street column.
         */
        public static final String COLUMN_HOME_ADDRESS_STREET_TEXT = "HomeAddressStreet";

        /**
         * Home address city column.
         */
        public static final String COLUMN_HOME_ADDRESS_CITY_TEXT = "HomeAddressCity";

        /**
         * Home address postal code column.
         */
        public static final String COLUMN_HOME_ADDRESS_POSTAL_CODE_TEXT
                = "HomeAddressPostalCode";

        /**
         * Home address state column.
         */
        public static final String COLUMN_HOME_ADDRESS_STATE_TEXT = "HomeAddressState";

        /**
         * Home address PO Box column.
         */
        public static final String COLUMN_HOME_ADDRESS_PO_BOX_TEXT = "HomeAddressPOBox";

        /**
         * Home address country EN link column, first part.
         */
        public static final String COLUMN_HOME_ADDRESS_COUNTRY_EN_A_LONG
                = "HomeAddressCountryEnA";

        /**
         * Home address country EN link column, second part.
         */
        public static final String COLUMN_HOME_ADDRESS_COUNTRY_EN_B_LONG
                = "HomeAddressCountryEnB";

        /**
         * Synced raw contact id.
         */
        public static final String COLUMN_SYNCED_RAW_CONTACT_ID_INT = "SyncedRawContactId";

        /**
         * Bank account column.
         */
        public static final String COLUMN_BANK_ACCOUNT_TEXT = "BankAccount";

        /**
         * Birth place column.
         */
        public static final String COLUMN_BIRTH_PLACE_TEXT = "BirthPlace";

        /**
         * Note column.
         */
        public static final String COLUMN_NOTE_TEXT = "Note";

        /**
         * ID card number column.
         */
        public static final String COLUMN_ID_CARD_NUMBER_TEXT = "IDCardNumber";

        /**
         * Birth date column.
         */
        public static final String COLUMN_BIRTH_DATE_LONG = "Birthdate";

        /**
         * Identification number column.
         */
        public static final String COLUMN_IDENTIFICATION_NUMBER_TEXT
                = "IdentificationNumber";

        /**
         * Health insurance column.
         */
        public static final String COLUMN_HEALTH_INSURANCE_TEXT = "HealthInsurance";

        /**
         * Holiday length column.
         */
        public static final String COLUMN_HOLIDAY_LENGTH_NUMERIC = "HolidayLength";

        /**
         * Personal identification number column.
         */
        public static final String COLUMN_PERSONAL_IDENTIFICATION_NUMBER_TEXT
                = "PersonalIdentificationNumber";

        /**
         * MSN column.
         */
        public static final String COLUMN_MSN_TEXT = "MSN";

        /**
         * ICQ column.
         */
        public static final String COLUMN_ICQ_TEXT = "ICQ";

        /**
         * Skype column.
         */
        public static final String COLUMN_SKYPE_TEXT = "Skype";

        /**
         * Family status EN link column, first part.
         */
        public static final String COLUMN_FAMILY_STATUS_A_LONG = "FamilyStatusEnA";

        /**
         * Family status EN link column, second part.
         */
        public static final String COLUMN_FAMILY_STATUS_B_LONG = "FamilyStatusEnB";

        /**
         * Salary date EN link column, first part.
         */
        public static final String COLUMN_SALARY_DATE_A_LONG = "SalaryDateEnA";

        /**
         * Salary date EN link column, second part.
         */
        public static final String COLUMN_SALARY_DATE_B_LONG = "SalaryDateEnB";

        /**
         * Transport mode column.
         */
        public static final String COLUMN_TRANSPORT_MODE_TEXT = "TransportMode";

        /**
         * Travel distance column.
         */
        public static final String COLUMN_TRAVEL_DISTANCE_TEXT = "TravelDistance";

        /**
         * Time accessibility column.
         */
        public static final String COLUMN_TIME_ACCESSIBILITY_TEXT = "TimeAccessibility";

        /**
         * Column determining whether the user is an HR manager.
         */
        public static final String COLUMN_IS_HR_MANAGER_INT = "IsHRManager";

        /**
         * Column determining whether the user is a project manager.
         */
        public static final String COLUMN_IS_PROJECT_MANAGER_INT = "IsProjectManager";

        /**
         * Prefix EN link column, first part.
         */
        public static final String COLUMN_PREFIX_EN_A_LONG = "PrefixEnA";

        /**
         * Prefix EN link column, second part.
         */
        public static final String COLUMN_PREFIX_EN_B_LONG = "PrefixEnB";

        /**
         * Suffix EN link column, first part.
         */
        public static final String COLUMN_SUFFIX_EN_A_LONG = "SuffixEnA";

        /**
         * Suffix EN link column, second part.
         */
        public static final String COLUMN_SUFFIX_EN_B_LONG = "SuffixEnB";

        /**
         * Workday start time column.
         */
        public static final String COLUMN_WORKDAY_START_TIME_TEXT = "WorkdayStartTime";

        /**
         * Remaining days of holiday column.
         */
        public static final String COLUMN_REMAINING_DAYS_OF_HOLIDAY_NUMERIC
                = "RemainingDaysOfHoliday";

        /**
         * Column determining whether the user is a system user.
         */
        public static final String COLUMN_IS_SYSTEM_INT = "IsSystem";

        /**
         * Job title column.
         */
        public static final String COLUMN_JOB_TITLE_TEXT = "JobTitle";

        /**
         * Profile picture column.
         */
        public static final String COLUMN_PROFILE_PICTURE_BLOB = "ProfilePicture";

        /**
         * Width of the profile picture column.
         */
        public static final String COLUMN_PROFILE_PICTURE_WIDTH_INT
                = "ProfilePictureWidth";

        /**
         * Height of the profile picture column.
         */
        public static final String COLUMN_PROFILE_PICTURE_HEIGHT_INT
                = "ProfilePictureHeight";
        // endregion

        // region Content URIs

        /**
         * Content URI for User entity.
         */
        public static final Uri CONTENT_URI
                = StructureContract.getContentUri("user");

        /**
         * Content URI for constraining content to the ones which are related to a contact for
         * synchronization purposes.
         */
        public static final Uri FOR_SYNCING_WITH_CONTACTS_CONTENT_URI
                = CONTENT_URI.buildUpon().appendPath(
                "forsyncingwithcontacts").build();
        // endregion

        // region Content types

        /**
         * Content type for User entity.
         */
        public static final String CONTENT_TYPE
                = StructureContract.getContentType("user");

        /**
         * Content item type for User entity.
         */
        public static final String CONTENT_ITEM_TYPE
                = StructureContract.getContentItemType("user");
        // endregion

        // region Table queries

        /**
         * Table create script query.
         */
        public static final String TABLE_CREATE_SCRIPT
                = "CREATE TABLE EWD_Users (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Username TEXT NOT NULL, SyncedRawContactId INT NULL, FirstName TEXT NULL, MiddleName TEXT NULL, LastName TEXT NULL, IsActive INT NULL, MobilePhoneNumber TEXT NULL, MobilePhoneNumberNormalized TEXT NULL, BusinessPhoneNumber TEXT NULL, BusinessPhoneNumberNormalized TEXT NULL, Email1Address TEXT NULL, Email2Address TEXT NULL, HomeAddressStreet TEXT NULL, HomeAddressCity TEXT NULL, HomeAddressPostalCode TEXT NULL, HomeAddressState TEXT NULL, HomeAddressPOBox TEXT NULL, HomeAddressCountryEnA LONG NULL, HomeAddressCountryEnB LONG NULL, BankAccount TEXT NULL, BirthPlace TEXT NULL, Note TEXT NULL, IDCardNumber TEXT NULL, Birthdate LONG NULL, IdentificationNumber TEXT NULL, HealthInsurance TEXT NULL, HolidayLength NUMERIC NULL, PersonalIdentificationNumber TEXT NULL, MSN TEXT NULL, ICQ TEXT NULL, Skype TEXT NULL, FamilyStatusEnA LONG NULL, FamilyStatusEnB LONG NULL, SalaryDateEnA LONG NULL, SalaryDateEnB LONG NULL, TransportMode TEXT NULL, TravelDistance TEXT NULL, TimeAccessibility TEXT NULL, IsHRManager INT NULL, IsProjectManager INT NULL, PrefixEnA LONG NULL, PrefixEnB LONG NULL, SuffixEnA LONG NULL, SuffixEnB LONG NULL, WorkdayStartTime TEXT NULL, RemainingDaysOfHoliday NUMERIC NULL, IsSystem INT NULL, JobTitle TEXT NULL, ProfilePicture BLOB NULL, ProfilePictureWidth INT NOT NULL DEFAULT 0, ProfilePictureHeight INT NOT NULL DEFAULT 0, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
        // endregion

        // region Projections

        /**
         * The select fraction of the projection for User entity.
         */
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '"
                + Byte.toString((byte) 18)
                + "' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
        // endregion

        /**
         * Builds content URI for item with given {@link Guid}.
         *
         * @param guid {@link Guid} of the item.
         * @return Built content URI.
         */
        public static Uri buildItemByGuidUri(final Guid guid) {
            // Uses the user CONTENT_URI as the base. The result differs from
            // LeadEntry.buildItemByGuidUri for the same GUID.
            return StructureContract.buildItemByGuidUri(CONTENT_URI, guid);
        }

        /**
         * Builds content URI for additional fields.
         *
         * @return Built content URI.
         */
        public static Uri buildAdditionalFieldsUri() {
            // Unqualified, so the Uri overload is resolved from this class and its supertypes. The
            // zero-argument method of the same name hides the enclosing class's versions.
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        /**
         * Builds content URI for item by username.
         *
         * @param username Username.
         * @return Built content URI.
         */
        public static Uri buildByUsernameUri(final String username) {
            // The "byusn" segment and the "usn" query key must match what
            // getUsernameFromByUsernameUri reads. Renaming either on one side only breaks the
            // round trip. Android's Uri builder percent-encodes the username. For example, "a b@x"
            // becomes "a%20b%40x" in the query, so usernames containing spaces or reserved
            // characters survive intact.
            return CONTENT_URI.buildUpon().appendPath("byusn")
                    .appendQueryParameter("usn", username).build();
        }

        /**
         * Gets username value from by username content URI.
         *
         * @param uri The URI with by username identifier segment.
         * @return The value of username in by username URI.
         */
        public static String getUsernameFromByUsernameUri(final Uri uri) {
            // Reads the same "usn" key written by buildByUsernameUri. Android's Uri decodes the
            // value back, so "a%20b%40x" returns "a b@x". It returns null when the URI has no such
            // parameter, for instance when a plain item URI is passed in. Callers must handle that
            // null.
            return uri.getQueryParameter("usn");
        }
    }
}

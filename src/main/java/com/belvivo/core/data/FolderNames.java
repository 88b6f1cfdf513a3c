/*
 * Translates each folder between three forms: a case-sensitive string name, a one-byte id, and a
 * database table with the CREATE TABLE statement that builds it. getId and getName are inverse
 * switches over the same 23 folders. The OrDie variants turn their checked
 * UnsupportedFolderException into an unchecked UnsupportedOperationException and keep it as the
 * cause. Table names and scripts are looked up only by byte id, so a caller holding a name
 * converts it with getId or getIdOrDie first. The class declares only static methods and
 * constants, and its methods read no other state, so they can be called in any order.
 */
package com.belvivo.core.data;

/**
 * The folder names constants.
 */
public final class FolderNames {

    /**
     * Tests a name with a linear scan of ALL using equals, so the match is exact and
     * case-sensitive: "Contacts" gives true and "contacts" gives false. The constant is the
     * receiver of equals, so a null argument simply fails every comparison and returns false
     * instead of throwing; getId, by contrast, throws NullPointerException on null. The cost grows
     * with the length of ALL, currently 23 entries.
     */
    public static boolean isSupportedFolderName(String folderName) {
        for (String fn : ALL) {
            if (fn.equals(folderName)) {
                // Returns on the first equal entry, so a repeated entry in ALL would not change
                // the answer.
                return true;
            }
        }
        // Reached for null, the empty string, wrong case and any name not in ALL.
        return false;
    }

    /**
     * Resolves a name through a string switch, which matches by equals, so the match is
     * case-sensitive. A null name throws NullPointerException before any case is tried, not
     * UnsupportedFolderException. For example, "Tasks" returns 17 and "UnifiedRelations" returns
     * 16. Because the exception is checked, callers must handle it or use getIdOrDie.
     */
    public static byte getId(String name) throws UnsupportedFolderException {
        // Case labels must be compile-time constants, and two folder names with the same value
        // would be duplicate labels, so a clash between the string constants below stops this
        // switch from compiling.
        switch (name) {
            case ADDITIONAL_FIELDS:
                return ADDITIONAL_FIELDS_ID;
            case CALENDAR:
                return CALENDAR_ID;
            case COLUMN_PERMISSIONS:
                return COLUMN_PERMISSIONS_ID;
            case COMPANIES:
                return COMPANIES_ID;
            case CONTACTS:
                return CONTACTS_ID;
            case DOCUMENTS:
                return DOCUMENTS_ID;
            case EMAILS:
                return EMAILS_ID;
            case ENUM_VALUES:
                return ENUM_VALUES_ID;
            case ENUM_VALUES_RELATIONS:
                return ENUM_VALUES_RELATIONS_ID;
            case FLOWS:
                return FLOWS_ID;
            case GLOBAL_SETTINGS:
                return GLOBAL_SETTINGS_ID;
            case GOODS:
                return GOODS_ID;
            case JOURNAL:
                return JOURNAL_ID;
            case LEADS:
                return LEADS_ID;
            case MODELS:
                return MODELS_ID;
            case MODULE_PERMISSIONS:
                return MODULE_PERMISSIONS_ID;
            case PROJECTS:
                return PROJECTS_ID;
            case SALE_PRICES:
                return SALE_PRICES_ID;
            case UNIFIED_RELATIONS:
                return UNIFIED_RELATIONS_ID;
            // The ids are not assigned in the order of these cases: TASKS_ID is 17 while
            // UNIFIED_RELATIONS_ID, the case above it, is 16.
            case TASKS:
                return TASKS_ID;
            case USERS:
                return USERS_ID;
            case GROUPS:
                return GROUPS_ID;
            case WORKFLOW_HISTORY:
                return WORKFLOW_HISTORY_ID;
            // Any string not listed above lands here, including the empty string, a name in a
            // different case, and names such as "Flow" that only resemble a folder.
            default:
                // The rejected name is passed to the exception together with a fixed message.
                throw new UnsupportedFolderException(name, "Unknown folder name.");
        }
    }

    /**
     * For callers that treat an unknown name as a programming error and do not want a checked
     * exception. Only UnsupportedFolderException is caught, so a NullPointerException from a null
     * name passes through unwrapped.
     */
    public static byte getIdOrDie(String name) {
        try {
            // Delegates so that both methods resolve names through the single switch in getId.
            return getId(name);
        } catch (UnsupportedFolderException unsupportedFolder) {
            // The original exception is kept as the cause, so the stack trace still carries the
            // name that failed.
            throw new UnsupportedOperationException("Unsupported folder name ofr converting to id.", unsupportedFolder);
        }
    }

    /**
     * Inverse of getId: for each of the 23 names in getId, getName(getId(name)) returns that same
     * name. The byte parameter ranges from -128 to 127, but only ids 0 to 22 have a case. Every
     * negative value, every value from 23 up and ANY_FOLDER_ID (127) throws
     * UnsupportedFolderException.
     */
    public static String getName(byte id) throws UnsupportedFolderException {
        // Every label here is a byte constant. As in getId, a repeated id value would be a
        // duplicate label and fail compilation, so the switch itself keeps the ids distinct.
        switch (id) {
            case ADDITIONAL_FIELDS_ID:
                return ADDITIONAL_FIELDS;
            case CALENDAR_ID:
                return CALENDAR;
            case COLUMN_PERMISSIONS_ID:
                return COLUMN_PERMISSIONS;
            case COMPANIES_ID:
                return COMPANIES;
            case CONTACTS_ID:
                return CONTACTS;
            case DOCUMENTS_ID:
                return DOCUMENTS;
            case EMAILS_ID:
                return EMAILS;
            case ENUM_VALUES_ID:
                return ENUM_VALUES;
            case ENUM_VALUES_RELATIONS_ID:
                return ENUM_VALUES_RELATIONS;
            case FLOWS_ID:
                return FLOWS;
            case GLOBAL_SETTINGS_ID:
                return GLOBAL_SETTINGS;
            case GOODS_ID:
                return GOODS;
            case JOURNAL_ID:
                return JOURNAL;
            case LEADS_ID:
                return LEADS;
            case MODELS_ID:
                return MODELS;
            case MODULE_PERMISSIONS_ID:
                return MODULE_PERMISSIONS;
            case PROJECTS_ID:
                return PROJECTS;
            case SALE_PRICES_ID:
                return SALE_PRICES;
            case UNIFIED_RELATIONS_ID:
                return UNIFIED_RELATIONS;
            case TASKS_ID:
                return TASKS;
            case USERS_ID:
                return USERS;
            case GROUPS_ID:
                return GROUPS;
            // WORKFLOW_HISTORY_ID is 20. The highest id, GOODS_ID at 22, has no label in this
            // switch, so getName(22) and getNameOrDie(22) end in the default.
            case WORKFLOW_HISTORY_ID:
                return WORKFLOW_HISTORY;
            default:
                // The rejected id is passed to the exception. ANY_FOLDER_ID also ends here,
                // because it has no name of its own.
                throw new UnsupportedFolderException(id, "Unknown folder id.");
        }
    }

    /**
     * Unchecked counterpart of getName for callers that expect the id to be valid, for example one
     * returned earlier by getId.
     */
    public static String getNameOrDie(byte id) {
        try {
            return getName(id);
        } catch (UnsupportedFolderException unsupportedFolder) {
            // Wraps the checked exception and keeps it as the cause, so the failing id is
            // preserved in the trace.
            throw new UnsupportedOperationException("Unable to convert the folder id to folder name.", unsupportedFolder);
        }
    }

    /**
     * Returns the table that stores a folder's items. The table name is not always the folder name
     * with a prefix: WORKFLOW_HISTORY maps to EWF_History, not EWF_WorkflowHistory. Prefixes
     * differ between folders, with EWE_ for the two permission folders, EWR_ for the two relation
     * folders, EWF_ for flows, models and history, and EWD_ for the rest. For each id that
     * getTableCreatingScript handles, the name returned here is the same name its CREATE TABLE
     * statement uses, and the two must change together.
     */
    public static String getTableNameOrDie(byte id) {
        // There is no default. Every case returns, so only ids without a case fall through to the
        // throw after the switch.
        switch (id) {
            case ADDITIONAL_FIELDS_ID:
                return "EWD_AdditionalFields";
            case CALENDAR_ID:
                return "EWD_Calendar";
            case COLUMN_PERMISSIONS_ID:
                return "EWE_ColumnPermissions";
            case COMPANIES_ID:
                return "EWD_Companies";
            case CONTACTS_ID:
                return "EWD_Contacts";
            case DOCUMENTS_ID:
                return "EWD_Documents";
            case EMAILS_ID:
                return "EWD_Emails";
            case ENUM_VALUES_ID:
                return "EWD_EnumValues";
            case ENUM_VALUES_RELATIONS_ID:
                return "EWR_EnumValuesRelations";
            case FLOWS_ID:
                // FLOWS_ID has a table name here but no case in getTableCreatingScript.
                return "EWF_Flows";
            case GLOBAL_SETTINGS_ID:
                return "EWD_GlobalSettings";
            case GOODS_ID:
                return "EWD_Goods";
            case JOURNAL_ID:
                return "EWD_Journal";
            case LEADS_ID:
                return "EWD_Leads";
            case MODELS_ID:
                return "EWF_Models";
            case MODULE_PERMISSIONS_ID:
                return "EWE_ModulePermissions";
            case PROJECTS_ID:
                return "EWD_Projects";
            case SALE_PRICES_ID:
                return "EWD_SalePrices";
            case UNIFIED_RELATIONS_ID:
                // UNIFIED_RELATIONS_ID also has a table name but no creating script.
                return "EWR_UnifiedRelations";
            case TASKS_ID:
                return "EWD_Tasks";
            case USERS_ID:
                return "EWD_Users";
            case GROUPS_ID:
                return "EWD_Groups";
            case WORKFLOW_HISTORY_ID:
                // WORKFLOW_HISTORY_ID likewise has a table name but no creating script.
                return "EWF_History";
        }
        // Reached for any id without a case, including ANY_FOLDER_ID and negative values. The byte
        // is concatenated as a decimal number, so the message for ANY_FOLDER_ID reads '127'.
        throw new UnsupportedOperationException("Unsupported folder id '" + id + "' - no table found.");
    }

    /**
     * Returns the text of one CREATE TABLE statement and does not run it; the caller executes it.
     * The statement has no IF NOT EXISTS, so running it a second time against the same database
     * fails because the table already exists. Most tables share one shape: twelve base item
     * columns, then, for business folders, six more for type, state and previous state, then
     * folder-specific columns and relationship pairs, and finally a composite primary key on the
     * two item GUID columns. Each identifier is kept as a pair of LONG columns suffixed A and B.
     */
    public static String getTableCreatingScript(byte folderId) {
        switch (folderId) {
            case ADDITIONAL_FIELDS_ID:
                // Besides the base item columns, FieldID is declared UNIQUE, so inserting a second
                // row with a FieldID already in the table fails even when the item GUIDs differ.
                // IsDateTime and NumericFormat are NOT NULL with no default, so every insert must
                // supply them.
                return "CREATE TABLE EWD_AdditionalFields (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseAdditionalField */
                        " FolderID INT NOT NULL," +
                        " FieldID INT NOT NULL UNIQUE," +
                        " Name TEXT NOT NULL," +
                        " Type INT NOT NULL," +
                        " CategoryEnLongA LONG NULL," +
                        " CategoryEnLongB LONG NULL," +
                        " Rank INT NULL," +
                        " RelatedFolderID INT NULL," +
                        " IsDateTime INT NOT NULL," +
                        " NumericFormat INT NOT NULL," +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
                        " );";

            // The calendar table has base item columns but not the business block of type, state
            // and previous state.
            case CALENDAR_ID:
                // StartDate, EndDate, Private and Sensitivity are NOT NULL without defaults and
                // must be given on every insert. The four TaskParentRel pairs point at leads,
                // projects, companies and contacts, but no FOREIGN KEY clause is declared, so the
                // database does not check that the referenced rows exist.
                return "CREATE TABLE EWD_Calendar (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseCalendarItem */
                        " Location TEXT NULL," +
                        "StartDate LONG NOT NULL," +
                        "EndDate LONG NOT NULL," +
                        "AllDayEvent INT NULL," +
                        "Note TEXT NULL," +
                        "BusyStatusEnLongA LONG NULL," +
                        "BusyStatusEnLongB LONG NULL," +
                        "Private INT NOT NULL," +
                        "Sensitivity INT NOT NULL," +
                        /* Q relationships -> */
                        " Leads_TaskParentRelLongA LONG NULL," +
                        "Leads_TaskParentRelLongB LONG NULL," +
                        "Projects_TaskParentRelLongA LONG NULL," +
                        "Projects_TaskParentRelLongB LONG NULL," +
                        "Companies_TaskParentRelLongA LONG NULL," +
                        "Companies_TaskParentRelLongB LONG NULL," +
                        "Contacts_TaskParentRelLongA LONG NULL," +
                        "Contacts_TaskParentRelLongB LONG NULL," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
                        " );";
            // Column permissions are not items: the table has none of the base item columns and is
            // keyed by folder and column name.
            case COLUMN_PERMISSIONS_ID:
                // The primary key is (FolderId, ColumnName), so each column of a folder holds at
                // most one rule. Inserting the same pair twice fails, and each of the four columns
                // is NOT NULL.
                return "CREATE TABLE EWE_ColumnPermissions (" +
                        /* Q ColumnPermission */
                        "FolderId INT NOT NULL, " +
                        "ColumnName TEXT NOT NULL, " +
                        "RuleType TEXT NOT NULL, " +
                        "Mandatory TEXT NOT NULL, " +
                        "PRIMARY KEY (FolderId, ColumnName)" +
                        " );";
            // Companies combine the base item and business columns with a large flat record that
            // has no relationship pairs.
            case COMPANIES_ID:
                // There are three address groups, invoice, post and other, and each stores its
                // country as an A and B pair of LONG columns. Private is the only company-specific
                // column that is NOT NULL, and it has no default. Most text address columns
                // compare with the LOCALIZED collation, as FileAs does.
                return "CREATE TABLE EWD_Companies (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q Company */
                        " Note TEXT NULL," +
                        " Reversal NUMERIC NULL," +
                        " Department TEXT NULL," +
                        " AccountNumber TEXT NULL," +
                        " EmpoloyeesCount INT NULL," +
                        " VatNumber TEXT NULL," +
                        " AddressInvoiceStreet TEXT COLLATE LOCALIZED NULL," +
                        " AddressInvoiceCity TEXT COLLATE LOCALIZED NULL," +
                        " AddressInvoiceState TEXT COLLATE LOCALIZED NULL," +
                        " AddressInvoiceCountryEn_A LONG NULL," +
                        " AddressInvoiceCountryEn_B LONG NULL," +
                        " AddressInvoicePostalCode TEXT COLLATE LOCALIZED NULL," +
                        " AddressInvoicePOBox TEXT COLLATE LOCALIZED NULL," +
                        " AddressPostStreet TEXT COLLATE LOCALIZED NULL," +
                        " AddressPostCity TEXT COLLATE LOCALIZED NULL," +
                        " AddressPostState TEXT COLLATE LOCALIZED NULL," +
                        " AddressPostCountryEn_A LONG NULL," +
                        " AddressPostCountryEn_B LONG NULL," +
                        " AddressPostPostalCode TEXT NULL," +
                        " AddressPostPOBox TEXT COLLATE LOCALIZED NULL," +
                        " AddressOtherStreet TEXT COLLATE LOCALIZED NULL," +
                        " AddressOtherCity TEXT COLLATE LOCALIZED NULL," +
                        " AddressOtherState TEXT COLLATE LOCALIZED NULL," +
                        " AddressOtherCountryEn_A LONG NULL," +
                        " AddressOtherCountryEn_B LONG NULL," +
                        " AddressOtherPostalCode TEXT NULL," +
                        " AddressOtherPOBox TEXT COLLATE LOCALIZED NULL," +
                        " ImportanceEn_A LONG NULL," +
                        " ImportanceEn_B LONG NULL," +
                        " FirstContactEn_A LONG NULL," +
                        " FirstContactEn_B LONG NULL," +
                        " Purchaser INT NULL," +
                        " Suppliers INT NULL," +
                        " IdentificationNumber TEXT NULL," +
                        " Email TEXT NULL," +
                        " Phone TEXT NULL," +
                        " PhoneNormalized TEXT NULL," +
                        " ICQ TEXT NULL," +
                        " Fax TEXT NULL," +
                        " Skype TEXT NULL," +
                        " WebPage TEXT NULL," +
                        " MSN TEXT NULL," +
                        " LineOfBusiness TEXT NULL," +
                        " Mobile TEXT NULL," +
                        " MobileNormalized TEXT NULL," +
                        " AdditionalDiscount NUMERIC NULL," +
                        " HID LONG NULL," +
                        " Private INT NOT NULL," +
                        " Competitor INT NULL," +
                        " SalePriceGuid_A LONG NULL," +
                        " SalePriceGuid_B LONG NULL," +
                        " MailingListEmail INT NULL," +
                        " MailingListOtherValue TEXT NULL," +
                        " LastActivity LONG NULL," +
                        "NextStep LONG NULL," +
                        /* Q MergeableItem */
                        "SyncedRawContactId INT NULL," +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
                        " );";
            // Contacts follow the same base item plus business layout as companies.
            case CONTACTS_ID:
                // The fragment holding the PRIMARY KEY also closes the statement.
                // ProfilePictureWidth and ProfilePictureHeight default to 0, so an insert that
                // leaves them out stores 0, while Private has no default and must always be
                // supplied. The single relationship pair, Companies_HomeCompanyRel, links a
                // contact to one company.
                return "CREATE TABLE EWD_Contacts (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q Contact */
                        " AddressBusinessStreet TEXT NULL," +
                        " AddressBusinessCity TEXT NULL," +
                        " AddressBusinessState TEXT NULL," +
                        " AddressBusinessCountryEn_A LONG NULL," +
                        " AddressBusinessCountryEn_B LONG NULL," +
                        " AddressBusinessPostalCode TEXT NULL," +
                        " AddressBusinessPOBox TEXT NULL," +
                        " AddressHomeStreet TEXT NULL," +
                        " AddressHomeCity TEXT NULL," +
                        " AddressHomeState TEXT NULL," +
                        " AddressHomeCountryEn_A LONG NULL," +
                        " AddressHomeCountryEn_B LONG NULL," +
                        " AddressHomePostalCode TEXT NULL," +
                        " AddressHomePOBox TEXT NULL," +
                        " AddressOtherStreet TEXT NULL," +
                        " AddressOtherCity TEXT NULL," +
                        " AddressOtherState TEXT NULL," +
                        " AddressOtherCountryEn_A LONG NULL," +
                        " AddressOtherCountryEn_B LONG NULL," +
                        " AddressOtherPostalCode TEXT NULL," +
                        " AddressOtherPOBox TEXT NULL," +
                        " Email1Address TEXT NULL," +
                        " Email2Address TEXT NULL," +
                        " Email3Address TEXT NULL," +
                        " LastName TEXT NULL," +
                        " FirstName TEXT NULL," +
                        " MiddleName TEXT NULL," +
                        " Note TEXT NULL," +
                        " Title TEXT NULL," +
                        " PrefixEn_A LONG NULL," +
                        " PrefixEn_B LONG NULL," +
                        " SuffixEn_A LONG NULL," +
                        " SuffixEn_B LONG NULL," +
                        " WebPage TEXT NULL," +
                        " ImportanceEn_A LONG NULL," +
                        " ImportanceEn_B LONG NULL," +
                        " TelephoneNumber1 TEXT NULL," +
                        " TelephoneNumber2 TEXT NULL," +
                        " TelephoneNumber3 TEXT NULL," +
                        " TelephoneNumber4 TEXT NULL," +
                        " TelephoneNumber5 TEXT NULL," +
                        " TelephoneNumber6 TEXT NULL," +
                        " TelephoneNumber1Normalized TEXT NULL," +
                        " TelephoneNumber2Normalized TEXT NULL," +
                        " TelephoneNumber3Normalized TEXT NULL," +
                        " TelephoneNumber4Normalized TEXT NULL," +
                        " TelephoneNumber5Normalized TEXT NULL," +
                        " TelephoneNumber6Normalized TEXT NULL," +
                        " ICQ TEXT NULL," +
                        " MSN TEXT NULL," +
                        " Skype TEXT NULL," +
                        " Department TEXT NULL," +
                        " Private INT NOT NULL," +
                        " NotSendNewsletter INT NULL," +
                        " LastActivity LONG NULL," +
                        "NextStep LONG NULL," +
                        "ProfilePicture BLOB NULL," +
                        "Company TEXT NULL," +
                        " ProfilePictureWidth INT NOT NULL DEFAULT 0," +
                        " ProfilePictureHeight INT NOT NULL DEFAULT 0," +
                        /* Q MergeableItem */
                        " SyncedRawContactId INT NULL," +
                        /* Q Relationship */
                        " Companies_HomeCompanyRelLongA LONG NULL," +
                        " Companies_HomeCompanyRelLongB LONG NULL," +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

            // Documents add file metadata, an optional preview image and links to leads, projects,
            // companies and contacts.
            case DOCUMENTS_ID:
                // DocSize, Private, PreviewWidth and PreviewHeight are NOT NULL with no defaults,
                // so an insert must supply all four even when Preview is null. DocSize is declared
                // INT while the timestamps beside it are LONG.
                return "CREATE TABLE EWD_Documents (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q BaseDocument */
                        " DocName TEXT NULL," +
                        "Extension TEXT NULL," +
                        "CreationTime LONG NULL," +
                        "LastWriteTime LONG NULL," +
                        "DocSize INT NOT NULL," +
                        "ImportanceEnLongA LONG NULL," +
                        "ImportanceEnLongB LONG NULL," +
                        "Note TEXT NULL," +
                        "Private INT NOT NULL," +
                        "Preview BLOB NULL," +
                        "PreviewWidth INT NOT NULL," +
                        "PreviewHeight INT NOT NULL," +
                        "GDPR INT NULL," +
                        /* Q Relationship */
                        "Leads_SuperiorItemRelLongA LONG NULL," +
                        "Leads_SuperiorItemRelLongB LONG NULL," +
                        "Projects_SuperiorItemRelLongA LONG NULL," +
                        "Projects_SuperiorItemRelLongB LONG NULL," +
                        "Companies_CompanyRelLongA LONG NULL," +
                        "Companies_CompanyRelLongB LONG NULL," +
                        "Contacts_ContactRelLongA LONG NULL," +
                        "Contacts_ContactRelLongB LONG NULL," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
                        " );";
            // Emails carry sender, recipients and times, plus relationship pairs to leads,
            // projects and tasks.
            case EMAILS_ID:
                // AttachmentsCount and Private are NOT NULL without defaults; every other
                // email-specific column is nullable.
                return "CREATE TABLE EWD_Emails (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q Email */
                        " SenderEmailAddress TEXT NULL," +
                        "SentOn LONG NULL," +
                        "ReceivedTime LONG NULL," +
                        "AttachmentsCount INT NOT NULL," +
                        "EmailTo TEXT NULL," +
                        "EmailCc TEXT NULL," +
                        "Note TEXT NULL," +
                        "ImportanceEnLongA LONG NULL," +
                        "ImportanceEnLongB LONG NULL," +
                        "Private INT NOT NULL," +
                        "GDPR INT NULL," +
                        /* Q Relationships -> */
                        "Leads_OutlookProjectRelLongA LONG NULL," +
                        "Leads_OutlookProjectRelLongB LONG NULL," +
                        "Projects_OutlookProjectRelLongA LONG NULL," +
                        "Projects_OutlookProjectRelLongB LONG NULL," +
                        "Tasks_TaskOriginRelLongA LONG NULL," +
                        "Tasks_TaskOriginRelLongB LONG NULL," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

            // Enum values have base item columns and action settings but not the business block.
            case ENUM_VALUES_ID:
                // The three Performs flags default to 0, so inserts may leave them out. EnumName
                // and the six short language columns after it are all NOT NULL, so every insert
                // must fill all seven, even with copies of one text. IsVisible and IsDefault are
                // also required, while Rank and the EnumTypeGUID pair may be null.
                return "CREATE TABLE EWD_EnumValues (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseEnumSettings */
                        " NonEmptyFieldsPrecondition TEXT NULL," +
                        "FieldsLockedByAction TEXT NULL," +
                        "PerformsLockItemAction INT NOT NULL DEFAULT 0," +
                        "SetOwnerActionMessage TEXT NULL," +
                        "WriteJournalActionTitle TEXT NULL," +
                        "WriteJournalActionTypeEnA LONG NULL," +
                        "WriteJournalActionTypeEnB LONG NULL," +
                        "WriteJournalActionImportanceEnA LONG NULL," +
                        "WriteJournalActionImportanceEnB LONG NULL," +
                        "WriteJournalActionMessage TEXT NULL," +
                        "PerformsUnsupportedAction INT NOT NULL DEFAULT 0," +
                        "PerformsServerProtectedAction INT NOT NULL DEFAULT 0," +
                        /* Q localized names */
                        " EnumName TEXT NOT NULL," +
                        " Cs TEXT NOT NULL," +
                        " De TEXT NOT NULL," +
                        " En TEXT NOT NULL," +
                        " No TEXT NOT NULL," +
                        " Ru TEXT NOT NULL," +
                        " Sk TEXT NOT NULL," +
                        /* Q concrete vlaues */
                        " Rank INT NULL," +
                        " IsVisible INT NOT NULL," +
                        " IsDefault INT NOT NULL," +
                        " EnumTypeGUID_A LONG NULL," +
                        " EnumTypeGUID_B LONG NULL," +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            // Global settings are stored as name and value rows on top of the base item columns.
            case GLOBAL_SETTINGS_ID:
                // Name is NOT NULL but not UNIQUE, so the schema itself accepts two rows with the
                // same Name. Value may be null.
                return "CREATE TABLE EWD_GlobalSettings (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q concrete vlaues */
                        " Name TEXT NOT NULL," +
                        " Value TEXT NULL, " +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

            // Journal entries use the business layout and the same four superior, company and
            // contact relationship pairs as documents.
            case JOURNAL_ID:
                // Private is the only entry column declared NOT NULL, and it has no default.
                return "CREATE TABLE EWD_Journal (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q Entry */
                        " Note TEXT NULL," +
                        "EventStart LONG NULL," +
                        "EventEnd LONG NULL," +
                        "ImportanceEnLongA LONG NULL," +
                        "ImportanceEnLongB LONG NULL," +
                        "System INT NULL," +
                        "Private INT NOT NULL," +
                        "Phone TEXT NULL," +
                        " GDPR INT NULL," +
                        /* Q relationships */
                        "Leads_SuperiorItemRelLongA LONG NULL," +
                        "Leads_SuperiorItemRelLongB LONG NULL," +
                        "Projects_SuperiorItemRelLongA LONG NULL," +
                        "Projects_SuperiorItemRelLongB LONG NULL," +
                        "Companies_CompanyRelLongA LONG NULL," +
                        "Companies_CompanyRelLongB LONG NULL," +
                        "Contacts_ContactRelLongA LONG NULL," +
                        "Contacts_ContactRelLongB LONG NULL," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
                        " );";

            // Leads hold customer and deal data with relationship pairs to a company and a contact
            // person.
            case LEADS_ID:
                // Unlike most tables, Private is nullable here, while IsCompleted and IsLost are
                // NOT NULL without defaults and EmailOptOut defaults to 0. One fragment declares
                // four columns at once, CountryEnLongA, CountryEnLongB, State and POBox, so a
                // column search by fragment has to read inside it.
                return "CREATE TABLE EWD_Leads (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q Lead */
                        " City TEXT NULL," +
                        "ContactPerson TEXT COLLATE LOCALIZED NULL," +
                        "CurrencyEnLongA LONG NULL," +
                        "CurrencyEnLongB LONG NULL," +
                        "Customer TEXT COLLATE LOCALIZED NULL," +
                        "Email TEXT NULL," +
                        "EstimatedEnd LONG NULL," +
                        "HID INT NULL," +
                        "LeadOriginEnLongA LONG NULL," +
                        "LeadOriginEnLongB LONG NULL," +
                        "Note TEXT NULL," +
                        "Phone TEXT NULL," +
                        "PhoneNormalized TEXT NULL," +
                        "Price NUMERIC NULL," +
                        "PriceDefaultCurrency NUMERIC NULL," +
                        "Private INT NULL," +
                        "Probability NUMERIC NULL," +
                        "RecieveDate LONG NULL," +
                        "Street TEXT NULL," +
                        "Zip TEXT NULL," +
                        " IsCompleted INT NOT NULL," +
                        "IsLost INT NOT NULL," +
                        "LastActivity LONG NULL," +
                        "NextStep LONG NULL," +
                        "EstimatedValue NUMERIC NULL," +
                        "CountryEnLongA LONG NULL, CountryEnLongB LONG NULL, State TEXT NULL, POBox TEXT NULL," +
                        " EmailOptOut INT NOT NULL DEFAULT 0," +
                        /* Q relationships */
                        " Companies_CustomerRelLongA LONG NULL," +
                        " Companies_CustomerRelLongB LONG NULL," +
                        " Contacts_ContactPersonRelLongA LONG NULL," +
                        " Contacts_ContactPersonRelLongB LONG NULL," +
                        /* Q MergeableItem */" SyncedRawContactId INT NULL," +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

            // Models keep base item columns plus an enum type, an optional parent and a flow flag.
            case MODELS_ID:
                // The EnumTypeGuid pair is NOT NULL, so every model row must name an enum type.
                // IsUsingFlows defaults to 1, so an insert that leaves it out stores 1, not 0.
                return "CREATE TABLE EWF_Models (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q Model */
                        " EnumTypeGuid_A LONG NOT NULL," +
                        "EnumTypeGuid_B LONG NOT NULL," +
                        "ParentEn_A LONG NULL," +
                        "ParentEn_B LONG NULL," +
                        "IsUsingFlows INT NOT NULL DEFAULT 1," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

            // Module permissions, like column permissions, have no base item columns.
            case MODULE_PERMISSIONS_ID:
                // FolderId alone is the primary key, so the table holds at most one rule row per
                // folder id. RowsRestriction is the only nullable column.
                return "CREATE TABLE EWE_ModulePermissions (" +
                        "FolderId INT NOT NULL PRIMARY KEY, " +
                        "ViewRule TEXT NOT NULL, " +
                        "EditRule TEXT NOT NULL, " +
                        "DeleteRule TEXT NOT NULL, " +
                        "CanCreate INT NOT NULL, " +
                        "RowsRestriction INT NULL, " +
                        "CanExport INT NOT NULL " +
                        " );";

            // Projects add financial, scheduling and completion fields with relationship pairs to
            // a customer, a contact person, a superior project and a supervising user.
            case PROJECTS_ID:
                // IsCompleted and IsLost are NOT NULL without defaults, while Private is nullable.
                // Projects_SuperiorProjectRel points at another row of this same table.
                return "CREATE TABLE EWD_Projects (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q Project */
                        " CurrencyEnLongA LONG NULL," +
                        "CurrencyEnLongB LONG NULL," +
                        "Note TEXT NULL," +
                        "Price NUMERIC NULL," +
                        "PriceDefaultCurrency NUMERIC NULL," +
                        "ProjectEnd LONG NULL," +
                        "PeopleExpenses NUMERIC NULL," +
                        "ProjectRealEnd LONG NULL," +
                        "EstimatedPrice NUMERIC NULL," +
                        "EstimatedPriceDefaultCurrency NUMERIC NULL," +
                        "HID INT NULL," +
                        "ProjectOriginEnA LONG NULL," +
                        "ProjectOriginEnB LONG NULL," +
                        "PaymentTypeEnA LONG NULL," +
                        "PaymentTypeEnB LONG NULL," +
                        "OtherExpenses NUMERIC NULL," +
                        "Margin NUMERIC NULL," +
                        "Profit NUMERIC NULL," +
                        "PaymentMaturity INT NULL," +
                        "InvoicePaymentDate LONG NULL," +
                        "InvoiceIssueDate LONG NULL," +
                        "EstimatedMargin NUMERIC NULL," +
                        "EstimatedProfit NUMERIC NULL," +
                        "EstimatedPeopleExpenses NUMERIC NULL," +
                        "EstimatedOtherExpenses NUMERIC NULL," +
                        "LicensesCount INT NULL," +
                        "LicensePrice NUMERIC NULL," +
                        "ProjectStart LONG NULL," +
                        "EstimatedWorkHours INT NULL," +
                        "TotalWorkHours NUMERIC NULL," +
                        "Private INT NULL," +
                        "IsCompleted INT NOT NULL," +
                        "IsLost INT NOT NULL," +
                        "LastActivity LONG NULL," +
                        "NextStep LONG NULL," +
                        /* Q Relationship */
                        "Companies_CustomerRelLongA LONG NULL," +
                        " Companies_CustomerRelLongB LONG NULL," +
                        " Contacts_ContactPersonRelLongA LONG NULL," +
                        " Contacts_ContactPersonRelLongB LONG NULL," +
                        " Projects_SuperiorProjectRelLongA LONG NULL," +
                        " Projects_SuperiorProjectRelLongB LONG NULL," +
                        " Users_SupervisorRelLongA LONG NULL," +
                        " Users_SupervisorRelLongB LONG NULL," +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
                        " );";

            // Sale prices add only Note, Discount and Private to the base item and business
            // columns.
            case SALE_PRICES_ID:
                // Private is NOT NULL without a default, and the discount is nullable NUMERIC.
                return "CREATE TABLE EWD_SalePrices (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q SalePrice */
                        " Note TEXT NULL," +
                        "Discount NUMERIC NULL," +
                        "Private INT NOT NULL," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

            // Tasks carry the most relationship columns: nine A and B pairs, eighteen columns in
            // all.
            case TASKS_ID:
                // Here the opening parenthesis begins the next literal rather than ending this
                // one, as also in the users and groups scripts. Level, Private and IsReminderSet
                // are NOT NULL without defaults. Tasks_TaskParentRel points at another task in
                // this same table, so tasks can nest.
                return "CREATE TABLE EWD_Tasks " +
                        "(ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q Task */
                        " Body TEXT NULL," +
                        "Subject TEXT NULL," +
                        " Complete INT NULL," +
                        " DueDate LONG NULL," +
                        "ImportanceEnLongA LONG NULL," +
                        " ImportanceEnLongB LONG NULL," +
                        " PercentCompleteDecimal NUMERIC NULL," +
                        " StartDate LONG NULL," +
                        "Level INT NOT NULL," +
                        " TeamTask INT NULL," +
                        " Private INT NOT NULL," +
                        "ActualWorkHours NUMERIC NULL," +
                        " EstimatedWorkHours NUMERIC NULL," +
                        " IsReminderSet INT NOT NULL," +
                        " ReminderDate LONG NULL," +
                        " CompletedDate LONG NULL," +
                        /* Q Relationships */
                        " Leads_TopLevelProjectRelLongA LONG NULL," +
                        " Leads_TopLevelProjectRelLongB LONG NULL," +
                        " Leads_TaskParentRelLongA LONG NULL," +
                        " Leads_TaskParentRelLongB LONG NULL," +
                        " Projects_TopLevelProjectRelLongA LONG NULL," +
                        " Projects_TopLevelProjectRelLongB LONG NULL," +
                        " Projects_TaskParentRelLongA LONG NULL," +
                        " Projects_TaskParentRelLongB LONG NULL," +
                        " Companies_CompanyRelLongA LONG NULL," +
                        " Companies_CompanyRelLongB LONG NULL," +
                        " Contacts_ContactRelLongA LONG NULL," +
                        " Contacts_ContactRelLongB LONG NULL," +
                        " Tasks_TaskParentRelLongA LONG NULL," +
                        " Tasks_TaskParentRelLongB LONG NULL," +
                        " Users_TaskDelegatorRelLongA LONG NULL," +
                        " Users_TaskDelegatorRelLongB LONG NULL," +
                        " Users_TaskSolverRelLongA LONG NULL," +
                        " Users_TaskSolverRelLongB LONG NULL," +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
                        " );";

            // Users extend the business layout with personal, contact and employment fields but
            // declare no relationship pairs.
            case USERS_ID:
                // Username is NOT NULL but not UNIQUE in the schema. ProfilePictureWidth and
                // ProfilePictureHeight default to 0, the same as in contacts.
                return "CREATE TABLE EWD_Users " +
                        /* Q BaseItem */
                        "(ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q User */
                        " Username TEXT NOT NULL, " +
                        "SyncedRawContactId INT NULL, " +
                        "FirstName TEXT NULL, " +
                        "MiddleName TEXT NULL, " +
                        "LastName TEXT NULL, " +
                        "IsActive INT NULL, " +
                        "MobilePhoneNumber TEXT NULL, " +
                        "MobilePhoneNumberNormalized TEXT NULL, " +
                        "BusinessPhoneNumber TEXT NULL, " +
                        "BusinessPhoneNumberNormalized TEXT NULL, " +
                        "Email1Address TEXT NULL, " +
                        "Email2Address TEXT NULL, " +
                        "HomeAddressStreet TEXT NULL, " +
                        "HomeAddressCity TEXT NULL, " +
                        "HomeAddressPostalCode TEXT NULL, " +
                        "HomeAddressState TEXT NULL, " +
                        "HomeAddressPOBox TEXT NULL, " +
                        "HomeAddressCountryEnA LONG NULL, " +
                        "HomeAddressCountryEnB LONG NULL, " +
                        "BankAccount TEXT NULL, " +
                        "BirthPlace TEXT NULL, " +
                        "Note TEXT NULL, " +
                        "IDCardNumber TEXT NULL, " +
                        "Birthdate LONG NULL, " +
                        "IdentificationNumber TEXT NULL, " +
                        "HealthInsurance TEXT NULL, " +
                        "HolidayLength NUMERIC NULL, " +
                        "PersonalIdentificationNumber TEXT NULL, " +
                        "MSN TEXT NULL, " +
                        "ICQ TEXT NULL, " +
                        "Skype TEXT NULL, " +
                        "FamilyStatusEnA LONG NULL, " +
                        "FamilyStatusEnB LONG NULL, " +
                        "SalaryDateEnA LONG NULL, " +
                        "SalaryDateEnB LONG NULL, " +
                        "TransportMode TEXT NULL, " +
                        "TravelDistance TEXT NULL, " +
                        "TimeAccessibility TEXT NULL, " +
                        "IsHRManager INT NULL, " +
                        "IsProjectManager INT NULL, " +
                        "PrefixEnA LONG NULL, " +
                        "PrefixEnB LONG NULL, " +
                        "SuffixEnA LONG NULL, " +
                        "SuffixEnB LONG NULL, " +
                        "WorkdayStartTime TEXT NULL, " +
                        "RemainingDaysOfHoliday NUMERIC NULL, " +
                        "IsSystem INT NULL, " +
                        "JobTitle TEXT NULL, " +
                        "ProfilePicture BLOB NULL, " +
                        "ProfilePictureWidth INT NOT NULL DEFAULT 0, " +
                        "ProfilePictureHeight INT NOT NULL DEFAULT 0, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
                        " );";

            // Groups hold only base item columns and three flags.
            case GROUPS_ID:
                // IsSystem, IsCategory and IsOutlookCategory are NOT NULL without defaults, so
                // each insert must set all three.
                return "CREATE TABLE EWD_Groups " +
                        /* Q BaseItem */
                        "(ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q Group */
                        " IsSystem INT NOT NULL," +
                        " IsCategory INT NOT NULL," +
                        " IsOutlookCategory INT NOT NULL," +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB)" +
                        " );";

            // Each row links one enum value to one field of an item in any folder.
            case ENUM_VALUES_RELATIONS_ID:
                // The related item is addressed by a folder id plus its own A and B key, and
                // FieldName names the field. All six link columns are NOT NULL, so a row cannot
                // leave out any part of the link.
                return "CREATE TABLE EWR_EnumValuesRelations (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q enum Guid */
                        " EnumValueGUIDLongA LONG NOT NULL," +
                        " EnumValueGUIDLongB LONG NOT NULL," +
                        " RelatedItemFolderId INT NOT NULL," +
                        " RelatedItemGUIDLongA LONG NOT NULL," +
                        " RelatedItemGUIDLongB LONG NOT NULL," +
                        " FieldName TEXT NOT NULL," +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

            // Goods add pricing, currency, stock and picture columns to the business layout.
            case GOODS_ID:
                // PictureWidth and PictureHeight default to 0, so a good saved without a picture
                // needs no dimensions. The SuperiorGood pair points at another good and, unlike
                // other relationship pairs, does not follow the Folder_NameRel naming.
                return "CREATE TABLE EWD_Goods (" +
                        /* Q BaseItem */
                        "ItemGUIDLongA LONG NOT NULL, " +
                        "ItemGUIDLongB LONG NOT NULL, " +
                        "ItemVersion INTEGER NOT NULL , " +
                        "ItemCreated LONG NOT NULL, " +
                        "ItemChanged LONG NOT NULL, " +
                        "FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, " +
                        "OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, " +
                        "CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, " +
                        "ModifiedByGUIDLongB LONG NOT NULL ," +
                        /* Q BaseBusinessItem */
                        " TypeEnLongA LONG NULL," +
                        " TypeEnLongB LONG NULL ," +
                        " StateEnLongA LONG NULL," +
                        " StateEnLongB LONG NULL," +
                        " PrevStateEnLongA LONG NULL," +
                        " PrevStateEnLongB LONG NULL ," +
                        /* Q Good */
                        " Code TEXT NULL," +
                        " SaleCurrencyEnA LONG NULL," +
                        " SaleCurrencyEnB LONG NULL," +
                        " PurchaseCurrencyEnA LONG NULL," +
                        " PurchaseCurrencyEnB LONG NULL," +
                        " UnitEnA LONG NULL," +
                        " UnitEnB LONG NULL," +
                        " PurchasePrice NUMERIC NULL," +
                        " SalePrice NUMERIC NULL," +
                        " Note TEXT NULL," +
                        " Structure TEXT NULL," +
                        " PriceListGroupGUIDA LONG NULL," +
                        " PriceListGroupGUIDB LONG NULL," +
                        " IsPriceSum INT NULL," +
                        " Description TEXT NULL," +
                        " InventoryQuantity NUMERIC NULL," +
                        " SalePriceDefaultCurrency NUMERIC NULL," +
                        " SalePriceChanged LONG NULL," +
                        " Private INT NULL," +
                        " PurchasePriceDefaultCurrency NUMERIC NULL," +
                        " PurchasePriceChanged LONG NULL," +
                        " VATRate NUMERIC NULL," +
                        " VATIncluded INT NULL," +
                        " Picture BLOB NULL," +
                        "PictureWidth INT NOT NULL DEFAULT 0," +
                        " PictureHeight INT NOT NULL DEFAULT 0," +
                        /* Q Relationships */
                        " SuperiorGoodA LONG NULL," +
                        " SuperiorGoodB LONG NULL," +
                        " PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

            // Reached by every id without a case: FLOWS_ID, UNIFIED_RELATIONS_ID,
            // WORKFLOW_HISTORY_ID, ANY_FOLDER_ID and any unused byte. A caller that builds tables
            // for every name in ALL would fail here on "Flows", because getIdOrDie("Flows") gives
            // 8 and 8 has no case.
            default:
                // Unlike getName, this throws an unchecked exception, so callers are not forced to
                // handle it.
                throw new UnsupportedOperationException(
                        "Unsupported folder id '" + folderId + "' - no table creating script found.");
        }
    }

    /**
     * The special folder id - it means every folder.
     */
    public static final byte ANY_FOLDER_ID = Byte.MAX_VALUE;

    /**
     * The folders and it's ids.
     */
    public static final byte ADDITIONAL_FIELDS_ID = 0, CALENDAR_ID = 1, COLUMN_PERMISSIONS_ID = 2,
            COMPANIES_ID = 3, CONTACTS_ID = 4, DOCUMENTS_ID = 5, EMAILS_ID = 6, ENUM_VALUES_ID = 7, FLOWS_ID = 8,
            GLOBAL_SETTINGS_ID = 9, JOURNAL_ID = 10, LEADS_ID = 11, MODELS_ID = 12, MODULE_PERMISSIONS_ID = 13,
            PROJECTS_ID = 14, SALE_PRICES_ID = 15, TASKS_ID = 17, UNIFIED_RELATIONS_ID = 16, USERS_ID = 18,
            GROUPS_ID = 19, WORKFLOW_HISTORY_ID = 20, ENUM_VALUES_RELATIONS_ID = 21, GOODS_ID = 22
    ;

    /**
     * These names are the case-sensitive strings getId accepts and getName returns. As
     * compile-time constants they are inlined into other classes that use them when those classes
     * are compiled, so changing a value has no effect in those classes until they are recompiled.
     */
    public static final String ADDITIONAL_FIELDS = "AdditionalFields";
    public static final String CALENDAR = "Calendar";
    public static final String COLUMN_PERMISSIONS = "ColumnPermissions";
    public static final String COMPANIES = "Companies";
    public static final String CONTACTS = "Contacts";
    public static final String DOCUMENTS = "Documents";
    public static final String EMAILS = "Emails";
    public static final String ENUM_VALUES = "EnumValues";
    /**
     * "Flows" resolves to id 8 and has a table name, but getTableCreatingScript throws for it.
     */
    public static final String FLOWS = "Flows";
    public static final String GLOBAL_SETTINGS = "GlobalSettings";
    public static final String JOURNAL = "Journal";
    public static final String LEADS = "Leads";
    public static final String MODELS = "Models";
    public static final String MODULE_PERMISSIONS = "ModulePermissions";
    public static final String PROJECTS = "Projects";
    public static final String SALE_PRICES = "SalePrices";
    /**
     * "UnifiedRelations" resolves to id 16, one below TASKS_ID, and has no creating script.
     */
    public static final String UNIFIED_RELATIONS = "UnifiedRelations";
    public static final String TASKS = "Tasks";
    public static final String USERS = "Users";
    public static final String GROUPS = "Groups";
    /**
     * "WorkflowHistory" resolves to id 20 and maps to the table EWF_History.
     */
    public static final String WORKFLOW_HISTORY = "WorkflowHistory";
    public static final String ENUM_VALUES_RELATIONS = "EnumValuesRelations";
    public static final String GOODS = "Goods";

    /**
     * Holds each of the 23 folder names once, so it covers ids 0 to 22, but it is not in id order:
     * ENUM_VALUES_RELATIONS sits at index 8 yet has id 21, so an index in this array is never to
     * be used as an id. isSupportedFolderName reads only this array. A new folder therefore has to
     * be added here as well as to getId, getName and getTableNameOrDie to be recognised
     * consistently.
     */
    public static final String[] ALL = {
            ADDITIONAL_FIELDS,
            CALENDAR,
            COLUMN_PERMISSIONS,
            COMPANIES,
            CONTACTS,
            DOCUMENTS,
            EMAILS,
            ENUM_VALUES,
            ENUM_VALUES_RELATIONS,
            FLOWS,
            GLOBAL_SETTINGS,
            GOODS,
            GROUPS,
            JOURNAL,
            LEADS,
            MODELS,
            MODULE_PERMISSIONS,
            PROJECTS,
            SALE_PRICES,
            UNIFIED_RELATIONS,
            TASKS,
            USERS,
            WORKFLOW_HISTORY
    };
}

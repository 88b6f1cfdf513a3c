/*
 * Maps numbered schema changes to single SQL statements for an SQLite database, and also supplies
 * a batch of DELETE statements that clear synchronized journal, document and email data. getScript
 * takes an integer change id and returns one statement as a string without running it. Ids at or
 * below 101 are rejected, and so are ids with no case. Many changes depend on the one before: a
 * table is dropped under one id and recreated under the next, indexes are rebuilt after their
 * table, and an UPDATE fills a column that an earlier id added. Some statements splice in folder
 * ids from FolderId or index scripts from StructureContract.HubEntry when the string is built, so
 * their text depends on those constants.
 */
package com.belvivo.mobile.androidapp.data.db;

import com.belvivo.core.data.FolderId;

/**
 * This class provides the scripts of the DB schema changes.
 */
public final class ChangeScripts {

    /**
     * Returns the script that should be executed to perform the DB change corresponding to the given changeId.
     *
     * @param changeId
     *         the identifier of the DB change to be performed
     * @return the script that should be executed to perform the DB change corresponding to the given changeId
     */
    static String getScript(final int changeId) {
        // Ids up to and including 101 are rejected before the switch, so 101 throws while 102, the
        // first case, returns a script. Zero and negative ids land here too. The message differs
        // from the default branch's, so a log shows whether an id fell below the range or above
        // it.
        if (changeId <= 101) {
            throw new IllegalArgumentException("The change id " + changeId + " is older than the DB changes system.");
        }

        // Each case returns one SQL string and never executes it. Running it is up to the caller,
        // which has to apply ids in ascending order because many cases rely on the state the
        // previous id left. For example, change 104 creates EWR_UnifiedRelations right after
        // change 103 drops it, and CREATE TABLE without IF NOT EXISTS fails in SQLite if the table
        // still exists.
        switch (changeId) {

            // Item tables here share a common prefix. The item identifier is held in two LONG
            // columns, A and B, which together form the primary key. These are followed by the
            // version, the created and changed times, FileAs, and owner, creator and modifier
            // identifiers, each split into A and B halves. A declared type of LONG matches none of
            // SQLite's INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB rules, so these columns get
            // NUMERIC affinity, which still stores whole numbers as integers. LOCALIZED is a
            // collation that Android registers on its databases, so ordering by FileAs follows the
            // device locale.
            case 102:
                return "CREATE TABLE EWD_Groups (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", IsSystem INT NOT NULL, IsCategory INT NOT NULL, IsOutlookCategory INT NOT NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            // DROP TABLE without IF EXISTS fails if EWR_UnifiedRelations is absent, so change 103
            // expects the table to be present already.
            case 103:
                return "DROP TABLE EWR_UnifiedRelations";  // will be created correctly in later changes
            case 104:
                // Besides the primary key on the ItemGUIDLong pair, the UNIQUE clause covers both
                // item identifiers plus RelationTypeId, with ON CONFLICT FAIL. Under FAIL, a
                // conflicting INSERT stops with an error but keeps the rows that the same
                // statement changed before the conflict, whereas ABORT backs them out. Worked
                // example: inserting (item X, item Y, type 1) twice fails the second time, while
                // (X, Y, type 2) is accepted. So is (Y, X, type 1), because the columns are
                // compared position by position and the pair's order matters.
                return "CREATE TABLE EWR_UnifiedRelations (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemGUID_A_A LONG NOT NULL,ItemGUID_A_B LONG NOT NULL,ItemGUID_B_A LONG NOT NULL,ItemGUID_B_B LONG NOT NULL,FolderId_A INT NOT NULL," +
                        "FolderId_B INT NOT NULL,RelationTypeId INT NOT NULL,IsOriented INT NOT NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB), " +
                        " UNIQUE ( ItemGUID_A_A, ItemGUID_A_B, ItemGUID_B_A, ItemGUID_B_B, RelationTypeId ) ON CONFLICT FAIL " +
                        " );";
            // Dropping EWR_UnifiedRelations in change 103 already removed its indexes, since
            // SQLite drops a table's indexes along with it. IF EXISTS lets changes 105 and 106
            // succeed whether or not these names survived. That leaves changes 107 and 108, which
            // have no IF NOT EXISTS, free to create the same names without a clash.
            case 105:
                return "DROP INDEX IF EXISTS _IX_EWR_UnifiedRelations_BY_FOLDER_A_ITEM_GUID_B";
            case 106:
                return "DROP INDEX IF EXISTS _IX_EWR_UnifiedRelations_BY_FOLDER_B_ITEM_GUID_A";
            // With FolderId_A as the leading column, SQLite can use this index for lookups that
            // fix the folder on side A and the item on side B, e.g. WHERE FolderId_A = ? AND
            // ItemGUID_B_A = ? AND ItemGUID_B_B = ?. A query that filters on the side-B item alone
            // cannot use it for equality. The item-only indexes of changes 152 and 153 cover that
            // case.
            case 107:
                return "CREATE INDEX _IX_EWR_UnifiedRelations_BY_FOLDER_A_ITEM_GUID_B ON EWR_UnifiedRelations ( FolderId_A, ItemGUID_B_A, ItemGUID_B_B ) ";
            // Mirror of change 107 with the sides swapped: the folder on side B, then the side-A
            // item identifier.
            case 108:
                return "CREATE INDEX _IX_EWR_UnifiedRelations_BY_FOLDER_B_ITEM_GUID_A ON EWR_UnifiedRelations ( FolderId_B, ItemGUID_A_A, ItemGUID_A_B ) ";
            // Each global hub row carries FolderId beside the item pair, plus many optional
            // columns. These are dates, LONG pairs for delegator, solver, lead, project, company,
            // contact, state and type, and free-text Source, Target and Note. IsComplete defaults
            // to 0, so an INSERT that omits it stores 0 instead of failing its NOT NULL. The
            // primary key is the item pair alone, so an item can have only one row, whatever its
            // FolderId.
            case 109:
                return "CREATE TABLE EWC_GlobalHubEntries (FolderId INT NOT NULL," +
                        "ItemGUIDLongA LONG NOT NULL,ItemGUIDLongB LONG NOT NULL,OwnerGUIDLongA LONG NOT NULL,OwnerGUIDLongB LONG NOT NULL," +
                        "IsSystem INT NOT NULL,FileAs TEXT NULL,StartDate LONG NULL,EndDate LONG NULL,HubDate LONG NULL," +
                        "Delegator_A LONG NULL, Delegator_B LONG NULL, Solver_A LONG NULL, Solver_B LONG NULL, Source TEXT NULL," +
                        "Target TEXT NULL,Note TEXT NULL,SuperiorLead_GuidA LONG NULL,SuperiorLead_GuidB LONG NULL,SuperiorProject_GuidA LONG NULL," +
                        "SuperiorProject_GuidB LONG NULL,CustomerCompany_GuidA LONG NULL,CustomerCompany_GuidB LONG NULL,ContactPerson_GuidA LONG NULL," +
                        "ContactPerson_GuidB LONG NULL,StateEnLongA LONG NULL, StateEnLongB LONG NULL, TypeEnLongA LONG NULL, TypeEnLongB LONG NULL, " +
                        "IsComplete INT NOT NULL DEFAULT 0,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            // FTS4 with content= makes an external-content full-text table. It indexes FileAs,
            // Source, Target and Note but keeps no copy of their text, reading it from
            // EWC_GlobalHubEntries by rowid. This statement sets up nothing that updates the index
            // when EWC_GlobalHubEntries changes. compress=zip and uncompress=unzip name SQL
            // functions that must be registered on the connection before the table is created or
            // used, or FTS4 reports an error.
            case 110:
                return "CREATE VIRTUAL TABLE FTS_EWC_GlobalHubEntries USING fts4 (content='EWC_GlobalHubEntries', FileAs, " +
                        "Source, Target, Note,  compress=zip,  uncompress=unzip)";

            // Runs before change 112 drops the content table, so the external-content table never
            // outlives EWC_GlobalHubEntries between steps.
            case 111:
                return "DROP TABLE FTS_EWC_GlobalHubEntries"; // will be created again in change 114
            case 112:
                return "DROP TABLE EWC_GlobalHubEntries"; // will be created in the next change
            // Same column list as change 109, so changes 112 and 113 together empty the table
            // while keeping its shape. Any rows it held are gone afterwards.
            case 113:
                return "CREATE TABLE EWC_GlobalHubEntries (FolderId INT NOT NULL," +
                        "ItemGUIDLongA LONG NOT NULL,ItemGUIDLongB LONG NOT NULL,OwnerGUIDLongA LONG NOT NULL,OwnerGUIDLongB LONG NOT NULL," +
                        "IsSystem INT NOT NULL,FileAs TEXT NULL,StartDate LONG NULL,EndDate LONG NULL,HubDate LONG NULL," +
                        "Delegator_A LONG NULL, Delegator_B LONG NULL, Solver_A LONG NULL, Solver_B LONG NULL, Source TEXT NULL," +
                        "Target TEXT NULL,Note TEXT NULL,SuperiorLead_GuidA LONG NULL,SuperiorLead_GuidB LONG NULL,SuperiorProject_GuidA LONG NULL," +
                        "SuperiorProject_GuidB LONG NULL,CustomerCompany_GuidA LONG NULL,CustomerCompany_GuidB LONG NULL,ContactPerson_GuidA LONG NULL," +
                        "ContactPerson_GuidB LONG NULL,StateEnLongA LONG NULL, StateEnLongB LONG NULL, TypeEnLongA LONG NULL, TypeEnLongB LONG NULL, " +
                        "IsComplete INT NOT NULL DEFAULT 0,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            // Identical to change 110. It comes only after change 113, so the table named in
            // content= exists again when it is created.
            case 114:
                return "CREATE VIRTUAL TABLE FTS_EWC_GlobalHubEntries USING fts4 (content='EWC_GlobalHubEntries', FileAs, " +
                        "Source, Target, Note,  compress=zip,  uncompress=unzip)";

            // No DEFAULT is given, so every existing contact row reads NULL in the new Company
            // column.
            case 115:
                return "ALTER TABLE EWD_Contacts ADD COLUMN Company TEXT NULL";
            // Removes every contact whose Companies_HomeCompanyRelLongA is NULL. Rows holding any
            // value there, including 0, are kept. This runs before change 117 drops EWD_Companies.
            case 116:
                return "DELETE FROM EWD_Contacts WHERE Companies_HomeCompanyRelLongA IS NULL";
            // Drops the whole companies table without IF EXISTS, so the statement fails if the
            // table is missing. All company rows go with it until change 118 rebuilds the table.
            case 117:
                return "DROP TABLE EWD_Companies";
            // After the common prefix, companies get three address groups (invoice, post and
            // other), each with a country stored as a LONG pair, followed by contact fields and
            // flags. Private is INT NOT NULL with no default, so every INSERT has to set it. Phone
            // and Mobile each have a separate Normalized column, and nothing in the schema keeps a
            // pair in step.
            case 118:
                return "CREATE TABLE EWD_Companies (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", Note TEXT NULL, Reversal NUMERIC NULL, Department TEXT NULL, AccountNumber TEXT NULL, EmpoloyeesCount INT NULL, VatNumber TEXT NULL, " +
                        "AddressInvoiceStreet TEXT COLLATE LOCALIZED NULL, AddressInvoiceCity TEXT COLLATE LOCALIZED NULL, AddressInvoiceState TEXT COLLATE LOCALIZED NULL, " +
                        "AddressInvoiceCountryEn_A LONG NULL, AddressInvoiceCountryEn_B LONG NULL, AddressInvoicePostalCode TEXT COLLATE LOCALIZED NULL, AddressInvoicePOBox TEXT COLLATE LOCALIZED NULL, " +
                        "AddressPostStreet TEXT COLLATE LOCALIZED NULL, AddressPostCity TEXT COLLATE LOCALIZED NULL, AddressPostState TEXT COLLATE LOCALIZED NULL, " +
                        "AddressPostCountryEn_A LONG NULL, AddressPostCountryEn_B LONG NULL, AddressPostPostalCode TEXT NULL, AddressPostPOBox TEXT COLLATE LOCALIZED NULL, " +
                        "AddressOtherStreet TEXT COLLATE LOCALIZED NULL, AddressOtherCity TEXT COLLATE LOCALIZED NULL, AddressOtherState TEXT COLLATE LOCALIZED NULL, " +
                        "AddressOtherCountryEn_A LONG NULL, AddressOtherCountryEn_B LONG NULL, AddressOtherPostalCode TEXT NULL, AddressOtherPOBox TEXT COLLATE LOCALIZED NULL, " +
                        "ImportanceEn_A LONG NULL, ImportanceEn_B LONG NULL, FirstContactEn_A LONG NULL, FirstContactEn_B LONG NULL, " +
                        "Purchaser INT NULL, Suppliers INT NULL, IdentificationNumber TEXT NULL, " +
                        "Email TEXT NULL, Phone TEXT NULL, PhoneNormalized TEXT NULL, ICQ TEXT NULL, Fax TEXT NULL, Skype TEXT NULL, WebPage TEXT NULL, MSN TEXT NULL, " +
                        "LineOfBusiness TEXT NULL, Mobile TEXT NULL, MobileNormalized TEXT NULL, AdditionalDiscount NUMERIC NULL, HID LONG NULL, Private INT NOT NULL, " +
                        "Competitor INT NULL, SalePriceGuid_A LONG NULL, SalePriceGuid_B LONG NULL, MailingListEmail INT NULL, MailingListOtherValue TEXT NULL, " +
                        "LastActivity LONG NULL,NextStep LONG NULL,SyncedRawContactId INT NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            // DELETE FROM EWD_AdditionalFields WHERE FolderID = n recurs right after table
            // rebuilds in this list: changes 119, 125, 128, 131, 164, 170, 173, 180, 183, 189, 197
            // and 338. Each removes only the rows whose FolderID equals its literal. If no row
            // matches, the statement changes nothing and does not fail.
            case 119:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 3";
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null DEFAULT is given.
            // Existing contacts get 0 here, and the height column of change 121 follows the same
            // rule.
            case 120:
                return "ALTER TABLE EWD_Contacts ADD COLUMN ProfilePictureWidth INT NOT NULL DEFAULT 0";
            case 121:
                return "ALTER TABLE EWD_Contacts ADD COLUMN ProfilePictureHeight INT NOT NULL DEFAULT 0";

            // Nullable, so existing journal rows read NULL in Phone.
            case 122:
                return "ALTER TABLE EWD_Journal ADD COLUMN Phone TEXT NULL";

            // Drops EWD_Groups without IF EXISTS, which fails if the table is missing.
            case 123:
                return "DROP TABLE EWD_Groups";
            // Same definition as change 102, so changes 123 and 124 together empty EWD_Groups and
            // leave its columns as they were.
            case 124:
                return "CREATE TABLE EWD_Groups (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", IsSystem INT NOT NULL, IsCategory INT NOT NULL, IsOutlookCategory INT NOT NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 125:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 19";
            case 126:
                // Drops EWD_Emails and every row in it. Change 127 rebuilds the table right away.
                return "DROP TABLE EWD_Emails";
            case 127:
                // Emails need AttachmentsCount and Private on every INSERT, because both are NOT
                // NULL without a default. The relation columns to leads, projects and tasks are
                // nullable LONG pairs, so an email may link to none of them.
                return "CREATE TABLE EWD_Emails (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", SenderEmailAddress TEXT NULL," +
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
                        "Leads_OutlookProjectRelLongA LONG NULL," +
                        "Leads_OutlookProjectRelLongB LONG NULL," +
                        "Projects_OutlookProjectRelLongA LONG NULL," +
                        "Projects_OutlookProjectRelLongB LONG NULL," +
                        "Tasks_TaskOriginRelLongA LONG NULL," +
                        "Tasks_TaskOriginRelLongB LONG NULL," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 128:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 6";
            case 129:
                // Drops EWD_Projects and its rows. Change 130 recreates it with the definition
                // below.
                return "DROP TABLE EWD_Projects";
            case 130:
                // Projects require IsCompleted and IsLost on every INSERT, as both are NOT NULL
                // with no default. Relations to a customer company, a contact person, a superior
                // project and a supervisor user are nullable LONG pairs. The money fields are
                // NUMERIC and the dates are LONG.
                return "CREATE TABLE EWD_Projects (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", CurrencyEnLongA LONG NULL," +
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
                        "Companies_CustomerRelLongA LONG NULL, Companies_CustomerRelLongB LONG NULL, " +
                        "Contacts_ContactPersonRelLongA LONG NULL, Contacts_ContactPersonRelLongB LONG NULL, " +
                        "Projects_SuperiorProjectRelLongA LONG NULL, Projects_SuperiorProjectRelLongB LONG NULL, " +
                        "Users_SupervisorRelLongA LONG NULL, Users_SupervisorRelLongB LONG NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 131:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 14";
            case 132:
                // Existing additional-field rows get 0 in IsDateTime through the DEFAULT, which
                // SQLite requires for a NOT NULL added column.
                return "ALTER TABLE EWD_AdditionalFields ADD COLUMN IsDateTime INT NOT NULL DEFAULT 0";
            case 133:
                // Resets ItemVersion to 0 only for rows whose Type is 6, leaving every other row's
                // version unchanged. It runs after change 132, so the matching rows already carry
                // IsDateTime = 0.
                return "UPDATE EWD_AdditionalFields SET ItemVersion = 0 WHERE Type = 6";
            case 134:
                // Same rule as change 132: the NOT NULL column needs its DEFAULT 0, which existing
                // rows receive.
                return "ALTER TABLE EWD_AdditionalFields ADD COLUMN NumericFormat INT NOT NULL DEFAULT 0";
            case 135:
                // Sets ItemVersion to 0 only where Type is 2, after change 134 has added
                // NumericFormat.
                return "UPDATE EWD_AdditionalFields SET ItemVersion = 0 WHERE Type = 2";
            case 136:
                // The history rows keep the PrecedentEn pair nullable. SuccedentEn,
                // RelatedItemGuid and RelatedFolderId are NOT NULL without defaults, so an INSERT
                // must supply all of them. Change 139 adds the index used to find rows by the
                // related item.
                return "CREATE TABLE EWF_History (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", PrecedentEn_A LONG NULL,PrecedentEn_B LONG NULL,SuccedentEn_A LONG NOT NULL,SuccedentEn_B LONG NOT NULL," +
                        "RelatedItemGuid_A LONG NOT NULL,RelatedItemGuid_B LONG NOT NULL,RelatedFolderId INT NOT NULL," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 137:
                // Drops EWF_Flows without IF EXISTS, so the table has to exist. Its rows are lost
                // until change 138 recreates it.
                return "DROP TABLE EWF_Flows";
            case 138:
                // Several Performs* flags default to 0, but ModelGuid, the SuccedentEn pair and
                // Roundtrip are NOT NULL with no default, so an INSERT has to supply them. The
                // PrecedentEn pair is nullable.
                return "CREATE TABLE EWF_Flows (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", NonEmptyFieldsPrecondition TEXT NULL,FieldsLockedByAction TEXT NULL,PerformsLockItemAction INT NOT NULL DEFAULT 0,SetOwnerActionMessage TEXT NULL," +
                        "WriteJournalActionTitle TEXT NULL,WriteJournalActionTypeEnA LONG NULL,WriteJournalActionTypeEnB LONG NULL,WriteJournalActionImportanceEnA LONG NULL," +
                        "WriteJournalActionImportanceEnB LONG NULL,WriteJournalActionMessage TEXT NULL,PerformsUnsupportedAction INT NOT NULL DEFAULT 0," +
                        "PerformsServerProtectedAction INT NOT NULL DEFAULT 0, ModelGuid_A LONG NOT NULL,ModelGuid_B LONG NOT NULL,PrecedentEn_A LONG NULL,PrecedentEn_B LONG NULL," +
                        "SuccedentEn_A LONG NOT NULL,SuccedentEn_B LONG NOT NULL,Roundtrip INT NOT NULL," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 139:
                // Two-column index on the related item pair. An equality lookup on both halves
                // uses it fully, and a lookup on RelatedItemGuid_A alone can still use its
                // leftmost column.
                return "CREATE INDEX _IX_EWF_History_BY_RELATED_ITEM ON EWF_History ( RelatedItemGuid_A, RelatedItemGuid_B ) ";
            case 140:
                // The column order lets SQLite use this index when PrecedentEn is fixed, with or
                // without SuccedentEn. A lookup on SuccedentEn alone cannot use it, because the
                // leading columns are not constrained.
                return "CREATE INDEX _IX_EWF_Flows_BY_BOTH_STATES ON EWF_Flows ( PrecedentEn_A, PrecedentEn_B, SuccedentEn_A, SuccedentEn_B ) ";
            case 141:
                // The primary key is the item pair alone, so a table holds at most one row per
                // item, whatever its FolderID or Type. A second plain INSERT for the same item
                // fails with a constraint error.
                return "CREATE TABLE EWD_LockingChanges (ItemGUID_A LONG NOT NULL, ItemGUID_B LONG NOT NULL, FolderID INTEGER NOT NULL, Type INTEGER NOT NULL, PRIMARY KEY (ItemGUID_A, ItemGUID_B) );";
            case 142:
                return "DROP TABLE EWC_HubEntries"; // will be created with its indexes below.
            case 143:
                // AUTOINCREMENT on _id makes SQLite track the largest id ever issued in
                // sqlite_sequence, so new ids never reuse those of deleted rows. The UNIQUE clause
                // lets one item sit under many superiors, but only once under each. FolderId is
                // not part of that clause, and a duplicate INSERT is rejected with the default
                // ABORT behaviour.
                return "CREATE TABLE EWC_HubEntries (_id INTEGER PRIMARY KEY AUTOINCREMENT, FolderId INT NOT NULL," +
                        "ItemGUIDLongA LONG NOT NULL,ItemGUIDLongB LONG NOT NULL,SuperiorFolderId INT NOT NULL, " +
                        "SuperiorItemGUIDLongA LONG NOT NULL, SuperiorItemGUIDLongB LONG NOT NULL, " +
                        "UNIQUE ( ItemGUIDLongA, ItemGUIDLongB, SuperiorFolderId, SuperiorItemGUIDLongA, SuperiorItemGUIDLongB ) );";
            case 144:
                // The index text comes from StructureContract.HubEntry, not from a literal here,
                // so editing that array changes what changes 144, 145, 273 and 274 run. The array
                // must hold at least two entries, or index 1 throws
                // ArrayIndexOutOfBoundsException. These ids follow the table's creation because
                // change 142's DROP removed the old indexes.
                return StructureContract.HubEntry.INDEXES_CREATE_SCRIPTS[0];
            case 145:
                return StructureContract.HubEntry.INDEXES_CREATE_SCRIPTS[1];
            case 146:
                // Same definition as change 113, so changes 146 and 147 empty EWC_GlobalHubEntries
                // once more.
                return "DROP TABLE EWC_GlobalHubEntries"; // will be created in the next change
            case 147:
                return "CREATE TABLE EWC_GlobalHubEntries (FolderId INT NOT NULL," +
                        "ItemGUIDLongA LONG NOT NULL,ItemGUIDLongB LONG NOT NULL,OwnerGUIDLongA LONG NOT NULL,OwnerGUIDLongB LONG NOT NULL," +
                        "IsSystem INT NOT NULL,FileAs TEXT NULL,StartDate LONG NULL,EndDate LONG NULL,HubDate LONG NULL," +
                        "Delegator_A LONG NULL, Delegator_B LONG NULL, Solver_A LONG NULL, Solver_B LONG NULL, Source TEXT NULL," +
                        "Target TEXT NULL,Note TEXT NULL,SuperiorLead_GuidA LONG NULL,SuperiorLead_GuidB LONG NULL,SuperiorProject_GuidA LONG NULL," +
                        "SuperiorProject_GuidB LONG NULL,CustomerCompany_GuidA LONG NULL,CustomerCompany_GuidB LONG NULL,ContactPerson_GuidA LONG NULL," +
                        "ContactPerson_GuidB LONG NULL,StateEnLongA LONG NULL, StateEnLongB LONG NULL, TypeEnLongA LONG NULL, TypeEnLongB LONG NULL, " +
                        "IsComplete INT NOT NULL DEFAULT 0,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 148:
                // Changes 148 to 151 each add one nullable column to EWD_Leads, because SQLite's
                // ALTER TABLE ADD COLUMN takes a single column per statement. Existing leads read
                // NULL in each.
                return "ALTER TABLE EWD_Leads ADD COLUMN CountryEnLongA LONG NULL";
            case 149:
                return "ALTER TABLE EWD_Leads ADD COLUMN CountryEnLongB LONG NULL";
            case 150:
                return "ALTER TABLE EWD_Leads ADD COLUMN State TEXT NULL";
            case 151:
                return "ALTER TABLE EWD_Leads ADD COLUMN POBox TEXT NULL";
            case 152:
                // Single-purpose index for lookups by the side-B item alone, the case that the
                // folder-led index of change 107 cannot serve.
                return "CREATE INDEX _IX_EWR_UnifiedRelations_BY_ITEM_GUID_B ON EWR_UnifiedRelations ( ItemGUID_B_A, ItemGUID_B_B ) ";
            case 153:
                return "CREATE INDEX _IX_EWR_UnifiedRelations_BY_ITEM_GUID_A ON EWR_UnifiedRelations ( ItemGUID_A_A, ItemGUID_A_B ) ";
            case 154:
                // Drops EWF_Flows again. The table is rebuilt in change 155 with the same text as
                // change 138, so the net effect is to empty it.
                return "DROP TABLE EWF_Flows";
            case 155:
                return "CREATE TABLE EWF_Flows (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", NonEmptyFieldsPrecondition TEXT NULL,FieldsLockedByAction TEXT NULL,PerformsLockItemAction INT NOT NULL DEFAULT 0,SetOwnerActionMessage TEXT NULL," +
                        "WriteJournalActionTitle TEXT NULL,WriteJournalActionTypeEnA LONG NULL,WriteJournalActionTypeEnB LONG NULL,WriteJournalActionImportanceEnA LONG NULL," +
                        "WriteJournalActionImportanceEnB LONG NULL,WriteJournalActionMessage TEXT NULL,PerformsUnsupportedAction INT NOT NULL DEFAULT 0," +
                        "PerformsServerProtectedAction INT NOT NULL DEFAULT 0, ModelGuid_A LONG NOT NULL,ModelGuid_B LONG NOT NULL,PrecedentEn_A LONG NULL,PrecedentEn_B LONG NULL," +
                        "SuccedentEn_A LONG NOT NULL,SuccedentEn_B LONG NOT NULL,Roundtrip INT NOT NULL," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 156:
                // Drops EWD_LockingChanges. Change 157 recreates it with the definition of change
                // 141, so every pending row is gone afterwards.
                return "DROP TABLE EWD_LockingChanges";
            case 157:
                return "CREATE TABLE EWD_LockingChanges (ItemGUID_A LONG NOT NULL, ItemGUID_B LONG NOT NULL, FolderID INTEGER NOT NULL, Type INTEGER NOT NULL, PRIMARY KEY (ItemGUID_A, ItemGUID_B) );";
            case 158:
                // Nullable text column, so existing item-change rows read NULL.
                return "ALTER TABLE EWD_ItemChanges ADD COLUMN IgnoredMessages TEXT NULL";

            // GDPR
            case 159:
                // A nullable GDPR flag, so existing journal rows read NULL until they are written
                // again. The documents table gets the same column in change 160.
                return "ALTER TABLE EWD_Journal ADD COLUMN GDPR INT NULL";
            case 160:
                return "ALTER TABLE EWD_Documents ADD COLUMN GDPR INT NULL";
            case 161:
                return "ALTER TABLE EWD_Emails ADD COLUMN GDPR INT NULL";

            case 162:
                // EWD_Tasks is dropped and rebuilt here and again in changes 168 and 187. Each
                // pair leaves an empty table, and each is followed by clearing the additional
                // fields for one folder id.
                return "DROP TABLE EWD_Tasks";
            case 163:
                // Tasks require Level, Private and IsReminderSet on every INSERT, because all
                // three are NOT NULL without a default. The relation columns to leads, projects,
                // companies, contacts, a parent task and delegator and solver users are nullable
                // LONG pairs. Change 169 and change 188 use the same text as this one.
                return "CREATE TABLE EWD_Tasks (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, " +
                        "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", Body TEXT NULL,Subject TEXT NULL, Complete INT NULL, DueDate LONG NULL," +
                        "ImportanceEnLongA LONG NULL, ImportanceEnLongB LONG NULL, " +
                        "PercentCompleteDecimal NUMERIC NULL, StartDate LONG NULL," +
                        "Level INT NOT NULL, TeamTask INT NULL, Private INT NOT NULL," +
                        "ActualWorkHours NUMERIC NULL, EstimatedWorkHours NUMERIC NULL, IsReminderSet INT NOT NULL, ReminderDate LONG NULL, CompletedDate LONG NULL, " +
                        "Leads_TopLevelProjectRelLongA LONG NULL, Leads_TopLevelProjectRelLongB LONG NULL, Leads_TaskParentRelLongA LONG NULL, Leads_TaskParentRelLongB LONG NULL, " +
                        "Projects_TopLevelProjectRelLongA LONG NULL, Projects_TopLevelProjectRelLongB LONG NULL, Projects_TaskParentRelLongA LONG NULL, Projects_TaskParentRelLongB LONG NULL, " +
                        "Companies_CompanyRelLongA LONG NULL, Companies_CompanyRelLongB LONG NULL, Contacts_ContactRelLongA LONG NULL, Contacts_ContactRelLongB LONG NULL, " +
                        "Tasks_TaskParentRelLongA LONG NULL, Tasks_TaskParentRelLongB LONG NULL, Users_TaskDelegatorRelLongA LONG NULL, Users_TaskDelegatorRelLongB LONG NULL, " +
                        "Users_TaskSolverRelLongA LONG NULL, Users_TaskSolverRelLongB LONG NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 164:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 17";
            case 165:
                // Drops EWD_EnumValues and every stored enum value before change 166 recreates it.
                return "DROP TABLE EWD_EnumValues";
            case 166:
                // The six language text columns are NOT NULL with no default, so each INSERT must
                // supply a value for every one of them. IsVisible and IsDefault are required as
                // well, while Rank and the EnumTypeGUID pair may be NULL. The action columns share
                // their names with those of EWF_Flows.
                return "CREATE TABLE EWD_EnumValues (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", NonEmptyFieldsPrecondition TEXT NULL,FieldsLockedByAction TEXT NULL,PerformsLockItemAction INT NOT NULL DEFAULT 0,SetOwnerActionMessage TEXT NULL," +
                        "WriteJournalActionTitle TEXT NULL,WriteJournalActionTypeEnA LONG NULL,WriteJournalActionTypeEnB LONG NULL,WriteJournalActionImportanceEnA LONG NULL," +
                        "WriteJournalActionImportanceEnB LONG NULL,WriteJournalActionMessage TEXT NULL,PerformsUnsupportedAction INT NOT NULL DEFAULT 0," +
                        "PerformsServerProtectedAction INT NOT NULL DEFAULT 0, " +
                        "EnumName TEXT NOT NULL, Cs TEXT NOT NULL, De TEXT NOT NULL, En TEXT NOT NULL, No TEXT NOT NULL, Ru TEXT NOT NULL, Sk TEXT NOT NULL, " +
                        "Rank INT NULL, IsVisible INT NOT NULL, IsDefault INT NOT NULL, EnumTypeGUID_A LONG NULL, EnumTypeGUID_B LONG NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 167:
                // Empties EWC_HubEntries without dropping it. The table, its indexes and its
                // AUTOINCREMENT counter therefore stay, and rows inserted afterwards take _id
                // values above the highest one ever issued.
                return "DELETE FROM EWC_HubEntries";
            case 168:
                // Second drop of EWD_Tasks. Change 169 rebuilds it with the same columns as change
                // 163.
                return "DROP TABLE EWD_Tasks";
            case 169:
                return "CREATE TABLE EWD_Tasks (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, " +
                        "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", Body TEXT NULL,Subject TEXT NULL, Complete INT NULL, DueDate LONG NULL," +
                        "ImportanceEnLongA LONG NULL, ImportanceEnLongB LONG NULL, " +
                        "PercentCompleteDecimal NUMERIC NULL, StartDate LONG NULL," +
                        "Level INT NOT NULL, TeamTask INT NULL, Private INT NOT NULL," +
                        "ActualWorkHours NUMERIC NULL, EstimatedWorkHours NUMERIC NULL, IsReminderSet INT NOT NULL, ReminderDate LONG NULL, CompletedDate LONG NULL, " +
                        "Leads_TopLevelProjectRelLongA LONG NULL, Leads_TopLevelProjectRelLongB LONG NULL, Leads_TaskParentRelLongA LONG NULL, Leads_TaskParentRelLongB LONG NULL, " +
                        "Projects_TopLevelProjectRelLongA LONG NULL, Projects_TopLevelProjectRelLongB LONG NULL, Projects_TaskParentRelLongA LONG NULL, Projects_TaskParentRelLongB LONG NULL, " +
                        "Companies_CompanyRelLongA LONG NULL, Companies_CompanyRelLongB LONG NULL, Contacts_ContactRelLongA LONG NULL, Contacts_ContactRelLongB LONG NULL, " +
                        "Tasks_TaskParentRelLongA LONG NULL, Tasks_TaskParentRelLongB LONG NULL, Users_TaskDelegatorRelLongA LONG NULL, Users_TaskDelegatorRelLongB LONG NULL, " +
                        "Users_TaskSolverRelLongA LONG NULL, Users_TaskSolverRelLongB LONG NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 170:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 17";
            case 171:
                // Third drop of EWD_Tasks, followed by a rebuild in change 172 with the same text
                // as before.
                return "DROP TABLE EWD_Tasks";
            case 172:
                return "CREATE TABLE EWD_Tasks (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, " +
                        "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", Body TEXT NULL,Subject TEXT NULL, Complete INT NULL, DueDate LONG NULL," +
                        "ImportanceEnLongA LONG NULL, ImportanceEnLongB LONG NULL, " +
                        "PercentCompleteDecimal NUMERIC NULL, StartDate LONG NULL," +
                        "Level INT NOT NULL, TeamTask INT NULL, Private INT NOT NULL," +
                        "ActualWorkHours NUMERIC NULL, EstimatedWorkHours NUMERIC NULL, IsReminderSet INT NOT NULL, ReminderDate LONG NULL, CompletedDate LONG NULL, " +
                        "Leads_TopLevelProjectRelLongA LONG NULL, Leads_TopLevelProjectRelLongB LONG NULL, Leads_TaskParentRelLongA LONG NULL, Leads_TaskParentRelLongB LONG NULL, " +
                        "Projects_TopLevelProjectRelLongA LONG NULL, Projects_TopLevelProjectRelLongB LONG NULL, Projects_TaskParentRelLongA LONG NULL, Projects_TaskParentRelLongB LONG NULL, " +
                        "Companies_CompanyRelLongA LONG NULL, Companies_CompanyRelLongB LONG NULL, Contacts_ContactRelLongA LONG NULL, Contacts_ContactRelLongB LONG NULL, " +
                        "Tasks_TaskParentRelLongA LONG NULL, Tasks_TaskParentRelLongB LONG NULL, Users_TaskDelegatorRelLongA LONG NULL, Users_TaskDelegatorRelLongB LONG NULL, " +
                        "Users_TaskSolverRelLongA LONG NULL, Users_TaskSolverRelLongB LONG NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 173:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 17";
            case 174:
                // Drops EWE_ModulePermissions without IF EXISTS. Change 175 recreates it.
                return "DROP TABLE EWE_ModulePermissions";
            case 175:
                // FolderId is declared INT PRIMARY KEY. Only the exact spelling INTEGER PRIMARY
                // KEY aliases the rowid in SQLite, so FolderId here is an ordinary unique column.
                // The table holds at most one permission row per folder. RowsRestriction is the
                // only column that may be NULL.
                return "CREATE TABLE EWE_ModulePermissions (FolderId INT NOT NULL PRIMARY KEY, ViewRule TEXT NOT NULL, EditRule TEXT NOT NULL, DeleteRule TEXT NOT NULL, " +
                        "CanCreate INT NOT NULL, RowsRestriction INT NULL, CanExport INT NOT NULL " +
                        " );";
            case 176:
                // Each row ties an enum value's LONG pair to one related item, named by its folder
                // id and LONG pair, under one FieldName. All of these are NOT NULL, so every
                // INSERT has to supply them.
                return "CREATE TABLE EWR_EnumValuesRelations (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", EnumValueGUIDLongA LONG NOT NULL, EnumValueGUIDLongB LONG NOT NULL, RelatedItemFolderId INT NOT NULL, RelatedItemGUIDLongA LONG NOT NULL, RelatedItemGUIDLongB LONG NOT NULL, FieldName TEXT NOT NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 177:
                // The folder column leads the index, so lookups that fix RelatedItemFolderId plus
                // both item halves use it fully. A lookup by the item pair without its folder
                // cannot.
                return "CREATE INDEX _IX_EWR_EnumValuesRelations_BY_RELATED_FOLDER_AND_ITEM ON EWR_EnumValuesRelations ( RelatedItemFolderId, RelatedItemGUIDLongA, RelatedItemGUIDLongB ) ";
            case 178:
                // Second drop of EWD_Projects. Change 179 recreates it with the text of change
                // 130.
                return "DROP TABLE EWD_Projects";
            case 179:
                return "CREATE TABLE EWD_Projects (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", CurrencyEnLongA LONG NULL," +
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
                        "Companies_CustomerRelLongA LONG NULL, Companies_CustomerRelLongB LONG NULL, " +
                        "Contacts_ContactPersonRelLongA LONG NULL, Contacts_ContactPersonRelLongB LONG NULL, " +
                        "Projects_SuperiorProjectRelLongA LONG NULL, Projects_SuperiorProjectRelLongB LONG NULL, " +
                        "Users_SupervisorRelLongA LONG NULL, Users_SupervisorRelLongB LONG NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 180:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 14";
            case 181:
                // Drops EWD_Leads and all lead rows before change 182 recreates the table.
                return "DROP TABLE EWD_Leads";
            case 182:
                // Leads require IsCompleted and IsLost on every INSERT, as neither has a default,
                // while EmailOptOut defaults to 0. Customer and ContactPerson are free text with
                // LOCALIZED collation, and there are separate nullable relation pairs to a company
                // and a contact.
                return "CREATE TABLE EWD_Leads (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", City TEXT NULL," +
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
                        "Zip TEXT NULL, " +
                        "IsCompleted INT NOT NULL," +
                        "IsLost INT NOT NULL," +
                        "LastActivity LONG NULL," +
                        "NextStep LONG NULL," +
                        "EstimatedValue NUMERIC NULL," +
                        "CountryEnLongA LONG NULL, CountryEnLongB LONG NULL, State TEXT NULL, POBox TEXT NULL, " +
                        "EmailOptOut INT NOT NULL DEFAULT 0, " +
                        "Companies_CustomerRelLongA LONG NULL, Companies_CustomerRelLongB LONG NULL, " +
                        "Contacts_ContactPersonRelLongA LONG NULL, Contacts_ContactPersonRelLongB LONG NULL, " +
                        "SyncedRawContactId INT NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 183:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 11";

            case 184:
                // Nullable LONG half of a task relation pair. Change 185 adds its B half as a
                // separate statement.
                return "ALTER TABLE EWD_Emails ADD COLUMN Tasks_TaskOriginRelLongA LONG NULL";
            case 185:
                return "ALTER TABLE EWD_Emails ADD COLUMN Tasks_TaskOriginRelLongB LONG NULL";
            case 186:
                // With no WHERE clause, every email row gets ItemVersion 0, whatever its previous
                // version. Changes 193, 253 and 333 do the same for leads, users and enum values.
                return "UPDATE EWD_Emails SET ItemVersion  = 0 ";

            case 187:
                // Fourth drop of EWD_Tasks. Change 188 rebuilds it with the same columns.
                return "DROP TABLE EWD_Tasks";
            case 188:
                return "CREATE TABLE EWD_Tasks (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, " +
                        "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", Body TEXT NULL,Subject TEXT NULL, Complete INT NULL, DueDate LONG NULL," +
                        "ImportanceEnLongA LONG NULL, ImportanceEnLongB LONG NULL, " +
                        "PercentCompleteDecimal NUMERIC NULL, StartDate LONG NULL," +
                        "Level INT NOT NULL, TeamTask INT NULL, Private INT NOT NULL," +
                        "ActualWorkHours NUMERIC NULL, EstimatedWorkHours NUMERIC NULL, IsReminderSet INT NOT NULL, ReminderDate LONG NULL, CompletedDate LONG NULL, " +
                        "Leads_TopLevelProjectRelLongA LONG NULL, Leads_TopLevelProjectRelLongB LONG NULL, Leads_TaskParentRelLongA LONG NULL, Leads_TaskParentRelLongB LONG NULL, " +
                        "Projects_TopLevelProjectRelLongA LONG NULL, Projects_TopLevelProjectRelLongB LONG NULL, Projects_TaskParentRelLongA LONG NULL, Projects_TaskParentRelLongB LONG NULL, " +
                        "Companies_CompanyRelLongA LONG NULL, Companies_CompanyRelLongB LONG NULL, Contacts_ContactRelLongA LONG NULL, Contacts_ContactRelLongB LONG NULL, " +
                        "Tasks_TaskParentRelLongA LONG NULL, Tasks_TaskParentRelLongB LONG NULL, Users_TaskDelegatorRelLongA LONG NULL, Users_TaskDelegatorRelLongB LONG NULL, " +
                        "Users_TaskSolverRelLongA LONG NULL, Users_TaskSolverRelLongB LONG NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 189:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 17";

            case 190:
                // Nullable INT, so existing contacts read NULL in SyncedRawContactId.
                return "ALTER TABLE EWD_Contacts ADD COLUMN SyncedRawContactId INT NULL";
            case 191:
                return "CREATE TABLE EWD_ContactsForSyncingQueue (ItemGUID_A LONG NOT NULL, ItemGUID_B LONG NOT NULL, FolderId INT NOT NULL " +
                        " );"; // No PRIMARY KEY.
            case 192:
                // NOT NULL with DEFAULT 0, so existing leads get 0 and the ALTER is accepted by
                // SQLite.
                return "ALTER TABLE EWD_Leads ADD COLUMN EmailOptOut INT NOT NULL DEFAULT 0";
            case 193:
                // Every lead row gets ItemVersion 0, right after change 192 has added EmailOptOut.
                return "UPDATE EWD_Leads SET ItemVersion  = 0 ";

            // Inverts the stored mailing list flag of companies.
            case 194:
                // IFNULL turns NULL into 0 before the CASE, so NULL and 0 both become 1 and any
                // other value becomes 0. Worked example: 0→1, NULL→1, 1→0, 5→0. Running it a
                // second time does not restore the original data: a row that started as NULL
                // becomes 1 and then 0.
                return "UPDATE EWD_Companies SET MailingListEmail = CASE IFNULL(MailingListEmail, 0) WHEN 0 THEN 1 ELSE 0 END";
            case 195:
                // Drops EWD_Journal and its rows. Change 196 recreates it.
                return "DROP TABLE EWD_Journal";

            case 196:
                // Journal rows need Private on every INSERT, since it is NOT NULL with no default.
                // System, Phone and GDPR are nullable. Relations to leads, projects, companies and
                // contacts are nullable LONG pairs.
                return "CREATE TABLE EWD_Journal (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", Note TEXT NULL," +
                        "EventStart LONG NULL," +
                        "EventEnd LONG NULL," +
                        "ImportanceEnLongA LONG NULL," +
                        "ImportanceEnLongB LONG NULL," +
                        "System INT NULL," +
                        "Private INT NOT NULL," +
                        "Phone TEXT NULL, " +
                        "GDPR INT NULL," +
                        "Leads_SuperiorItemRelLongA LONG NULL," +
                        "Leads_SuperiorItemRelLongB LONG NULL," +
                        "Projects_SuperiorItemRelLongA LONG NULL," +
                        "Projects_SuperiorItemRelLongB LONG NULL," +
                        "Companies_CompanyRelLongA LONG NULL," +
                        "Companies_CompanyRelLongB LONG NULL," +
                        "Contacts_ContactRelLongA LONG NULL," +
                        "Contacts_ContactRelLongB LONG NULL," +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 197:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 10";

            case 198:
                // Second drop of EWE_ModulePermissions. Change 199 recreates it with the
                // definition of change 175, leaving it empty.
                return "DROP TABLE EWE_ModulePermissions";
            case 199:
                return "CREATE TABLE EWE_ModulePermissions (FolderId INT NOT NULL PRIMARY KEY, ViewRule TEXT NOT NULL, EditRule TEXT NOT NULL, DeleteRule TEXT NOT NULL, " +
                        "CanCreate INT NOT NULL, RowsRestriction INT NULL, CanExport INT NOT NULL " +
                        " );";

            case 200:
                // The default is built by concatenating FolderId.CONTACTS.getId() when the string
                // is assembled, so the SQL holds a numeric literal. Rows present when the column
                // is added receive that value.
                return "ALTER TABLE EWD_ContactsForSyncingQueue ADD COLUMN FolderId INT NOT NULL DEFAULT " + FolderId.CONTACTS.getId();
            case 201:
                // Changes 201 to 203 add the same nullable SyncedRawContactId column to companies,
                // leads and users, one table per statement.
                return "ALTER TABLE EWD_Companies ADD COLUMN SyncedRawContactId INT NULL";
            case 202:
                return "ALTER TABLE EWD_Leads ADD COLUMN SyncedRawContactId INT NULL";
            case 203:
                return "ALTER TABLE EWD_Users ADD COLUMN SyncedRawContactId INT NULL";

            case 204:
                // Changes 204 to 252 add user columns one per statement, because ALTER TABLE ADD
                // COLUMN takes a single column. Each is nullable except the picture width and
                // height, which are NOT NULL and so carry DEFAULT 0.
                return "ALTER TABLE EWD_Users ADD COLUMN FirstName TEXT NULL";
            case 205:
                return "ALTER TABLE EWD_Users ADD COLUMN MiddleName TEXT NULL";
            case 206:
                return "ALTER TABLE EWD_Users ADD COLUMN LastName TEXT NULL";
            case 207:
                return "ALTER TABLE EWD_Users ADD COLUMN IsActive INT NULL";
            case 208:
                return "ALTER TABLE EWD_Users ADD COLUMN MobilePhoneNumber TEXT NULL";
            case 209:
                return "ALTER TABLE EWD_Users ADD COLUMN MobilePhoneNumberNormalized TEXT NULL";
            case 210:
                return "ALTER TABLE EWD_Users ADD COLUMN BusinessPhoneNumber TEXT NULL";
            case 211:
                return "ALTER TABLE EWD_Users ADD COLUMN BusinessPhoneNumberNormalized TEXT NULL";
            case 212:
                return "ALTER TABLE EWD_Users ADD COLUMN Email1Address TEXT NULL";
            case 213:
                return "ALTER TABLE EWD_Users ADD COLUMN Email2Address TEXT NULL";
            case 214:
                return "ALTER TABLE EWD_Users ADD COLUMN HomeAddressStreet TEXT NULL";
            case 215:
                return "ALTER TABLE EWD_Users ADD COLUMN HomeAddressCity TEXT NULL";
            case 216:
                return "ALTER TABLE EWD_Users ADD COLUMN HomeAddressPostalCode TEXT NULL";
            case 217:
                return "ALTER TABLE EWD_Users ADD COLUMN HomeAddressState TEXT NULL";
            case 218:
                return "ALTER TABLE EWD_Users ADD COLUMN HomeAddressPOBox TEXT NULL";
            case 219:
                return "ALTER TABLE EWD_Users ADD COLUMN HomeAddressCountryEnA LONG NULL";
            case 220:
                return "ALTER TABLE EWD_Users ADD COLUMN HomeAddressCountryEnB LONG NULL";
            case 221:
                return "ALTER TABLE EWD_Users ADD COLUMN BankAccount TEXT NULL";
            case 222:
                return "ALTER TABLE EWD_Users ADD COLUMN BirthPlace TEXT NULL";
            case 223:
                return "ALTER TABLE EWD_Users ADD COLUMN Note TEXT NULL";
            case 224:
                return "ALTER TABLE EWD_Users ADD COLUMN IDCardNumber TEXT NULL";
            case 225:
                return "ALTER TABLE EWD_Users ADD COLUMN Birthdate LONG NULL";
            case 226:
                return "ALTER TABLE EWD_Users ADD COLUMN IdentificationNumber TEXT NULL";
            case 227:
                return "ALTER TABLE EWD_Users ADD COLUMN HealthInsurance TEXT NULL";
            case 228:
                return "ALTER TABLE EWD_Users ADD COLUMN HolidayLength NUMERIC NULL";
            case 229:
                return "ALTER TABLE EWD_Users ADD COLUMN PersonalIdentificationNumber TEXT NULL";
            case 230:
                return "ALTER TABLE EWD_Users ADD COLUMN MSN TEXT NULL";
            case 231:
                return "ALTER TABLE EWD_Users ADD COLUMN ICQ TEXT NULL";
            case 232:
                return "ALTER TABLE EWD_Users ADD COLUMN Skype TEXT NULL";
            case 233:
                return "ALTER TABLE EWD_Users ADD COLUMN FamilyStatusEnA LONG NULL";
            case 234:
                return "ALTER TABLE EWD_Users ADD COLUMN FamilyStatusEnB LONG NULL";
            case 235:
                return "ALTER TABLE EWD_Users ADD COLUMN SalaryDateEnA LONG NULL";
            case 236:
                return "ALTER TABLE EWD_Users ADD COLUMN SalaryDateEnB LONG NULL";
            case 237:
                return "ALTER TABLE EWD_Users ADD COLUMN TransportMode TEXT NULL";
            case 238:
                return "ALTER TABLE EWD_Users ADD COLUMN TravelDistance TEXT NULL";
            case 239:
                return "ALTER TABLE EWD_Users ADD COLUMN TimeAccessibility TEXT NULL";
            case 240:
                return "ALTER TABLE EWD_Users ADD COLUMN IsHRManager INT NULL";
            case 241:
                return "ALTER TABLE EWD_Users ADD COLUMN IsProjectManager INT NULL";
            case 242:
                return "ALTER TABLE EWD_Users ADD COLUMN PrefixEnA LONG NULL";
            case 243:
                return "ALTER TABLE EWD_Users ADD COLUMN PrefixEnB LONG NULL";
            case 244:
                return "ALTER TABLE EWD_Users ADD COLUMN SuffixEnA LONG NULL";
            case 245:
                return "ALTER TABLE EWD_Users ADD COLUMN SuffixEnB LONG NULL";

            case 246:
                return "ALTER TABLE EWD_Users ADD COLUMN WorkdayStartTime TEXT NULL";
            case 247:
                return "ALTER TABLE EWD_Users ADD COLUMN RemainingDaysOfHoliday NUMERIC NULL";
            case 248:
                return "ALTER TABLE EWD_Users ADD COLUMN IsSystem INT NULL";
            case 249:
                return "ALTER TABLE EWD_Users ADD COLUMN JobTitle TEXT NULL";
            case 250:
                // A nullable BLOB, so existing users read NULL and the picture bytes are stored in
                // the row itself.
                return "ALTER TABLE EWD_Users ADD COLUMN ProfilePicture BLOB NULL";
            case 251:
                return "ALTER TABLE EWD_Users ADD COLUMN ProfilePictureWidth INT NOT NULL DEFAULT 0";
            case 252:
                return "ALTER TABLE EWD_Users ADD COLUMN ProfilePictureHeight INT NOT NULL DEFAULT 0";
            case 253:
                // Every user row gets ItemVersion 0 after the new columns are in place.
                return "UPDATE EWD_Users SET ItemVersion = 0";
            case 254:
                // The string concatenates ", " + "ItemCreated..." as two literals, which give the
                // same text as one literal. PictureWidth and PictureHeight default to 0. Any
                // INSERT that omits the other non-key columns succeeds, because they are all
                // nullable.
                return "CREATE TABLE EWD_Goods (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", " + "ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, " +
                        "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", Code TEXT NULL, SaleCurrencyEnA LONG NULL, SaleCurrencyEnB LONG NULL, PurchaseCurrencyEnA LONG NULL, PurchaseCurrencyEnB LONG NULL, " +
                        "UnitEnA LONG NULL, UnitEnB LONG NULL, PurchasePrice NUMERIC NULL, SalePrice NUMERIC NULL, Note TEXT NULL, Structure TEXT NULL, PriceListGroupGUIDA LONG NULL, " +
                        "PriceListGroupGUIDB LONG NULL, IsPriceSum INT NULL, Description TEXT NULL, InventoryQuantity NUMERIC NULL, SalePriceDefaultCurrency NUMERIC NULL, " +
                        "SalePriceChanged LONG NULL, Private INT NULL, PurchasePriceDefaultCurrency NUMERIC NULL, PurchasePriceChanged LONG NULL, " +
                        "VATRate NUMERIC NULL, VATIncluded INT NULL, Picture BLOB NULL," +
                        "PictureWidth INT NOT NULL DEFAULT 0, PictureHeight INT NOT NULL DEFAULT 0, " +
                        "SuperiorGoodA LONG NULL, SuperiorGoodB LONG NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

            case 255:
                // The NOT NULL column needs its DEFAULT 0, so existing settings rows get 0 when it
                // is added.
                return "ALTER TABLE EWS_LocalSettings ADD COLUMN ResyncOnNewAf INTEGER NOT NULL DEFAULT 0 ";
            case 256:
                // Worked example: after changes 255 and 256, every row existing at that point
                // holds 1, while rows inserted later without naming ResyncOnNewAf get the default
                // 0.
                return "UPDATE EWS_LocalSettings SET ResyncOnNewAf = 1";

            case 257:
                // Second rebuild of EWR_UnifiedRelations. Dropping it without IF EXISTS fails if
                // the table is missing, and all relation rows are lost.
                return "DROP TABLE EWR_UnifiedRelations";  // will be created correctly in later changes
            case 258:
                // Same definition as change 104, including the UNIQUE ... ON CONFLICT FAIL clause.
                return "CREATE TABLE EWR_UnifiedRelations (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", ItemGUID_A_A LONG NOT NULL,ItemGUID_A_B LONG NOT NULL,ItemGUID_B_A LONG NOT NULL,ItemGUID_B_B LONG NOT NULL,FolderId_A INT NOT NULL," +
                        "FolderId_B INT NOT NULL,RelationTypeId INT NOT NULL,IsOriented INT NOT NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB), " +
                        " UNIQUE ( ItemGUID_A_A, ItemGUID_A_B, ItemGUID_B_A, ItemGUID_B_B, RelationTypeId ) ON CONFLICT FAIL " +
                        " );";
            case 259:
                // Changes 259 to 262 drop all four relation index names with IF EXISTS. The table
                // drop in change 257 has already removed them, so these statements succeed either
                // way.
                return "DROP INDEX IF EXISTS _IX_EWR_UnifiedRelations_BY_FOLDER_A_ITEM_GUID_B";
            case 260:
                return "DROP INDEX IF EXISTS _IX_EWR_UnifiedRelations_BY_FOLDER_B_ITEM_GUID_A";
            case 261:
                return "DROP INDEX IF EXISTS _IX_EWR_UnifiedRelations_BY_ITEM_GUID_A";
            case 262:
                return "DROP INDEX IF EXISTS _IX_EWR_UnifiedRelations_BY_ITEM_GUID_B";
            case 263:
                // Changes 263 to 266 recreate the same four indexes as changes 107, 108, 153 and
                // 152. They have no IF NOT EXISTS, so they rely on the drops just before them.
                return "CREATE INDEX _IX_EWR_UnifiedRelations_BY_FOLDER_A_ITEM_GUID_B ON EWR_UnifiedRelations ( FolderId_A, ItemGUID_B_A, ItemGUID_B_B ) ";
            case 264:
                return "CREATE INDEX _IX_EWR_UnifiedRelations_BY_FOLDER_B_ITEM_GUID_A ON EWR_UnifiedRelations ( FolderId_B, ItemGUID_A_A, ItemGUID_A_B ) ";
            case 265:
                return "CREATE INDEX _IX_EWR_UnifiedRelations_BY_ITEM_GUID_A ON EWR_UnifiedRelations ( ItemGUID_A_A, ItemGUID_A_B ) ";
            case 266:
                return "CREATE INDEX _IX_EWR_UnifiedRelations_BY_ITEM_GUID_B ON EWR_UnifiedRelations ( ItemGUID_B_A, ItemGUID_B_B ) ";

            case 267:
                // Changes 267 to 270 each add one nullable LONG column, and existing rows read
                // NULL in them.
                return "ALTER TABLE EWC_GlobalHubEntries ADD COLUMN StateEnLongA LONG NULL";
            case 268:
                return "ALTER TABLE EWC_GlobalHubEntries ADD COLUMN StateEnLongB LONG NULL";
            case 269:
                return "ALTER TABLE EWC_GlobalHubEntries ADD COLUMN TypeEnLongA LONG NULL";
            case 270:
                return "ALTER TABLE EWC_GlobalHubEntries ADD COLUMN TypeEnLongB LONG NULL";

            case 271:
                return "DROP TABLE EWC_HubEntries"; // will be created with its indexes below.
            case 272:
                // Same definition as change 143, with the AUTOINCREMENT _id and the five-column
                // UNIQUE clause.
                return "CREATE TABLE EWC_HubEntries (_id INTEGER PRIMARY KEY AUTOINCREMENT, FolderId INT NOT NULL," +
                        "ItemGUIDLongA LONG NOT NULL,ItemGUIDLongB LONG NOT NULL,SuperiorFolderId INT NOT NULL, " +
                        "SuperiorItemGUIDLongA LONG NOT NULL, SuperiorItemGUIDLongB LONG NOT NULL, " +
                        "UNIQUE ( ItemGUIDLongA, ItemGUIDLongB, SuperiorFolderId, SuperiorItemGUIDLongA, SuperiorItemGUIDLongB ) );";
            case 273:
                // Reads the same StructureContract.HubEntry index scripts as changes 144 and 145,
                // so both tables get identical indexes. This has to follow change 272, which
                // created the table again.
                return StructureContract.HubEntry.INDEXES_CREATE_SCRIPTS[0];
            case 274:
                return StructureContract.HubEntry.INDEXES_CREATE_SCRIPTS[1];

            case 275:
                // NOT NULL requires the DEFAULT 0 here, and existing hub entries receive it.
                return "ALTER TABLE EWC_GlobalHubEntries ADD COLUMN IsComplete INT NOT NULL DEFAULT 0";

            // Only one global date field
            case 276:
                // Nullable. Existing rows read NULL until change 277 fills the column.
                return "ALTER TABLE EWC_GlobalHubEntries ADD COLUMN HubDate LONG NULL";
            case 277:
                // Folder ids are spliced in from FolderId.CALENDAR.getId() and
                // FolderId.EMAILS.getId(), so the IN list holds two integer literals. Rows in
                // those two folders copy StartDate, and all other rows copy EndDate. Worked
                // example: a calendar row with StartDate s and EndDate e gets s, while a journal
                // row gets e. A row whose chosen source is NULL gets NULL.
                return "UPDATE EWC_GlobalHubEntries SET HubDate = CASE " +
                        "  WHEN FolderId IN (" + FolderId.CALENDAR.getId() + ", " + FolderId.EMAILS.getId() + ") THEN StartDate " +
                        "  ELSE EndDate END";

            // Indexes for effective queries (by dates)
            case 278:
                // FolderId leads the index, so SQLite can fix a folder and then scan a StartDate
                // range in order, e.g. FolderId = ? AND StartDate BETWEEN ? AND ?. A date range
                // with no folder condition cannot use it that way.
                return "CREATE INDEX IX_EWC_GlobalHubEntries_FOLDER_START_DATE ON EWC_GlobalHubEntries ( FolderId, StartDate ); ";
            case 279:
                // Same shape as change 278, with EndDate as the range column.
                return "CREATE INDEX IX_EWC_GlobalHubEntries_FOLDER_END_DATE ON EWC_GlobalHubEntries ( FolderId, EndDate ); ";

            // Adding state/type columns
            case 280:
                // Changes 280 to 285 add nullable state, type and previous-state LONG pairs to
                // users, one column per statement. The same set then follows for companies,
                // contacts, emails and sale prices.
                return "ALTER TABLE EWD_Users ADD COLUMN StateEnLongA LONG NULL";
            case 281:
                return "ALTER TABLE EWD_Users ADD COLUMN StateEnLongB LONG NULL";
            case 282:
                return "ALTER TABLE EWD_Users ADD COLUMN TypeEnLongA LONG NULL";
            case 283:
                return "ALTER TABLE EWD_Users ADD COLUMN TypeEnLongB LONG NULL";
            case 284:
                return "ALTER TABLE EWD_Users ADD COLUMN PrevStateEnLongA LONG NULL";
            case 285:
                return "ALTER TABLE EWD_Users ADD COLUMN PrevStateEnLongB LONG NULL";

            case 286:
                return "ALTER TABLE EWD_Companies ADD COLUMN StateEnLongA LONG NULL";
            case 287:
                return "ALTER TABLE EWD_Companies ADD COLUMN StateEnLongB LONG NULL";
            case 288:
                return "ALTER TABLE EWD_Companies ADD COLUMN TypeEnLongA LONG NULL";
            case 289:
                return "ALTER TABLE EWD_Companies ADD COLUMN TypeEnLongB LONG NULL";
            case 290:
                return "ALTER TABLE EWD_Companies ADD COLUMN PrevStateEnLongA LONG NULL";
            case 291:
                return "ALTER TABLE EWD_Companies ADD COLUMN PrevStateEnLongB LONG NULL";

            case 292:
                return "ALTER TABLE EWD_Contacts ADD COLUMN StateEnLongA LONG NULL";
            case 293:
                return "ALTER TABLE EWD_Contacts ADD COLUMN StateEnLongB LONG NULL";
            case 294:
                return "ALTER TABLE EWD_Contacts ADD COLUMN TypeEnLongA LONG NULL";
            case 295:
                return "ALTER TABLE EWD_Contacts ADD COLUMN TypeEnLongB LONG NULL";
            case 296:
                return "ALTER TABLE EWD_Contacts ADD COLUMN PrevStateEnLongA LONG NULL";
            case 297:
                return "ALTER TABLE EWD_Contacts ADD COLUMN PrevStateEnLongB LONG NULL";

            case 298:
                // Journal gets only the state and previous-state pairs here, with no type pair.
                return "ALTER TABLE EWD_Journal ADD COLUMN StateEnLongA LONG NULL";
            case 299:
                return "ALTER TABLE EWD_Journal ADD COLUMN StateEnLongB LONG NULL";
            case 300:
                return "ALTER TABLE EWD_Journal ADD COLUMN PrevStateEnLongA LONG NULL";
            case 301:
                return "ALTER TABLE EWD_Journal ADD COLUMN PrevStateEnLongB LONG NULL";

            case 302:
                return "ALTER TABLE EWD_Emails ADD COLUMN StateEnLongA LONG NULL";
            case 303:
                return "ALTER TABLE EWD_Emails ADD COLUMN StateEnLongB LONG NULL";
            case 304:
                return "ALTER TABLE EWD_Emails ADD COLUMN TypeEnLongA LONG NULL";
            case 305:
                return "ALTER TABLE EWD_Emails ADD COLUMN TypeEnLongB LONG NULL";
            case 306:
                return "ALTER TABLE EWD_Emails ADD COLUMN PrevStateEnLongA LONG NULL";
            case 307:
                return "ALTER TABLE EWD_Emails ADD COLUMN PrevStateEnLongB LONG NULL";

            case 308:
                return "ALTER TABLE EWD_SalePrices ADD COLUMN StateEnLongA LONG NULL";
            case 309:
                return "ALTER TABLE EWD_SalePrices ADD COLUMN StateEnLongB LONG NULL";
            case 310:
                return "ALTER TABLE EWD_SalePrices ADD COLUMN TypeEnLongA LONG NULL";
            case 311:
                return "ALTER TABLE EWD_SalePrices ADD COLUMN TypeEnLongB LONG NULL";
            case 312:
                return "ALTER TABLE EWD_SalePrices ADD COLUMN PrevStateEnLongA LONG NULL";
            case 313:
                return "ALTER TABLE EWD_SalePrices ADD COLUMN PrevStateEnLongB LONG NULL";

            case 314:
                // Goods get only the state and previous-state pairs in this run.
                return "ALTER TABLE EWD_Goods ADD COLUMN StateEnLongA LONG NULL";
            case 315:
                return "ALTER TABLE EWD_Goods ADD COLUMN StateEnLongB LONG NULL";
            case 316:
                return "ALTER TABLE EWD_Goods ADD COLUMN PrevStateEnLongA LONG NULL";
            case 317:
                return "ALTER TABLE EWD_Goods ADD COLUMN PrevStateEnLongB LONG NULL";

            case 318:
                // DEFAULT 1 means every existing model row gets 1. Most other flags added in this
                // list default to 0.
                return "ALTER TABLE EWF_Models ADD COLUMN IsUsingFlows INT NOT NULL DEFAULT 1";

            case 319:
                // Changes 319 to 332 add columns to EWD_EnumValues whose names and types match the
                // action columns of EWF_Flows. The three Performs* flags are NOT NULL and
                // therefore carry DEFAULT 0.
                return "ALTER TABLE EWD_EnumValues ADD COLUMN NonEmptyFieldsPrecondition TEXT NULL";
            case 320:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN FieldsLockedByAction TEXT NULL";
            case 321:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN PerformsLockItemAction INT NOT NULL DEFAULT 0";
            case 322:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN SetOwnerActionMessage TEXT NULL";
            case 323:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN WriteJournalActionTitle TEXT NULL";
            case 324:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN WriteJournalActionTypeEnA LONG NULL";
            case 325:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN WriteJournalActionTypeEnB LONG NULL";
            case 326:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN WriteJournalActionImportanceEnA LONG NULL";
            case 327:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN WriteJournalActionImportanceEnB LONG NULL";
            case 328:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN WriteJournalActionMessage TEXT NULL";
            case 329:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN PerformsUnsupportedAction INT NOT NULL DEFAULT 0";
            case 330:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN PerformsServerProtectedAction INT NOT NULL DEFAULT 0";
            case 331:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN EnumTypeGUID_A LONG NULL";
            case 332:
                return "ALTER TABLE EWD_EnumValues ADD COLUMN EnumTypeGUID_B LONG NULL";
            case 333:
                // Every enum value row gets ItemVersion 0 once the new columns are in place.
                return "UPDATE EWD_EnumValues SET ItemVersion = 0 ";

            case 334:
                // Drops EWD_Goods, removing all goods rows. Change 335 recreates the table with
                // the same text as change 254.
                return "DROP TABLE EWD_Goods";
            case 335:
                return "CREATE TABLE EWD_Goods (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", " + "ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, " +
                        "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", Code TEXT NULL, SaleCurrencyEnA LONG NULL, SaleCurrencyEnB LONG NULL, PurchaseCurrencyEnA LONG NULL, PurchaseCurrencyEnB LONG NULL, " +
                        "UnitEnA LONG NULL, UnitEnB LONG NULL, PurchasePrice NUMERIC NULL, SalePrice NUMERIC NULL, Note TEXT NULL, Structure TEXT NULL, PriceListGroupGUIDA LONG NULL, " +
                        "PriceListGroupGUIDB LONG NULL, IsPriceSum INT NULL, Description TEXT NULL, InventoryQuantity NUMERIC NULL, SalePriceDefaultCurrency NUMERIC NULL, " +
                        "SalePriceChanged LONG NULL, Private INT NULL, PurchasePriceDefaultCurrency NUMERIC NULL, PurchasePriceChanged LONG NULL, " +
                        "VATRate NUMERIC NULL, VATIncluded INT NULL, Picture BLOB NULL," +
                        "PictureWidth INT NOT NULL DEFAULT 0, PictureHeight INT NOT NULL DEFAULT 0, " +
                        "SuperiorGoodA LONG NULL, SuperiorGoodB LONG NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
            case 336:
                // Drops the goods table again. Change 337 rebuilds it once more with the same
                // definition, so the net effect is to empty it.
                return "DROP TABLE EWD_Goods";
            case 337:
                return "CREATE TABLE EWD_Goods (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL " +
                        ", " + "ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, " +
                        "OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, " +
                        "CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, " +
                        "ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL " +
                        ", StateEnLongA LONG NULL, StateEnLongB LONG NULL, " +
                        "PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", Code TEXT NULL, SaleCurrencyEnA LONG NULL, SaleCurrencyEnB LONG NULL, PurchaseCurrencyEnA LONG NULL, PurchaseCurrencyEnB LONG NULL, " +
                        "UnitEnA LONG NULL, UnitEnB LONG NULL, PurchasePrice NUMERIC NULL, SalePrice NUMERIC NULL, Note TEXT NULL, Structure TEXT NULL, PriceListGroupGUIDA LONG NULL, " +
                        "PriceListGroupGUIDB LONG NULL, IsPriceSum INT NULL, Description TEXT NULL, InventoryQuantity NUMERIC NULL, SalePriceDefaultCurrency NUMERIC NULL, " +
                        "SalePriceChanged LONG NULL, Private INT NULL, PurchasePriceDefaultCurrency NUMERIC NULL, PurchasePriceChanged LONG NULL, " +
                        "VATRate NUMERIC NULL, VATIncluded INT NULL, Picture BLOB NULL," +
                        "PictureWidth INT NOT NULL DEFAULT 0, PictureHeight INT NOT NULL DEFAULT 0, " +
                        "SuperiorGoodA LONG NULL, SuperiorGoodB LONG NULL, " +
                        "PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

            case 338:
                return "DELETE FROM EWD_AdditionalFields WHERE FolderID = 22";

            case 339:
                // IF EXISTS makes this succeed whether or not EWC_GuidBuffer is present. No case
                // in this method creates that table.
                return "DROP TABLE IF EXISTS EWC_GuidBuffer";

            default:
                // Any id above 339 lands here. A new schema change needs its own case with the
                // next id, and until that case exists the id throws.
                throw new IllegalArgumentException("Unknown change id " + changeId + ".");
        }
    }

    /**
     * Returns the scripts deleting the synced GDPR data (journal, documents, emails) on the client side.
     *
     * @return the GDPR scripts to delete the synced data on the client side.
     */
    public static String[] getGdprChangeScripts() {
        // A fresh array is built on each call, so callers can change it freely. The folder ids for
        // the IN lists come from FolderId getId() at that moment. EWD_ItemChanges and
        // EWC_GlobalHubEntries lose only rows of the journal, documents and emails folders, while
        // EWC_HubEntries and the three data tables are emptied completely. These are DELETE
        // statements, so the tables, their indexes and the hub entries' AUTOINCREMENT counter all
        // remain.
        return new String[]{
                "DELETE FROM EWD_ItemChanges WHERE FolderID IN (" + FolderId.JOURNAL.getId() + ", " + FolderId.DOCUMENTS.getId() + ", " + FolderId.EMAILS.getId() + ")",
                "DELETE FROM EWC_GlobalHubEntries WHERE FolderId IN (" + FolderId.JOURNAL.getId() + ", " + FolderId.DOCUMENTS.getId() + ", " + FolderId.EMAILS.getId() + ")",
                "DELETE FROM EWC_HubEntries",
                "DELETE FROM EWD_Journal",
                "DELETE FROM EWD_Documents",
                "DELETE FROM EWD_Emails"
        };
    }

}

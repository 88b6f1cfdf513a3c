/*
 * Opens and owns the app's local SQLite file "ewaydata.db" at schema version 339, building the
 * full schema on first open and migrating older files step by step. Upgrades run one numbered
 * change script per version from ChangeScripts, add GDPR scripts for very old files, then zero the
 * stored sync position in EWS_LocalSettings. Any unsupported version, downgrade or failing script
 * throws StructureVersionMismatchError. The overridden getWritableDatabase and getReadableDatabase
 * catch that error, delete the file and open again, so the platform rebuilds the file through
 * onCreate and createDbStructure. Write-ahead logging is turned on for every connection in
 * onConfigure.
 */
package com.belvivo.mobile.androidapp.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.core.data.ModulePermissionRule;
import com.belvivo.mobile.androidapp.logging.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Final subclass of the platform open helper; one instance maps to one database file, whose path
 * is resolved once in the constructor and kept for the delete paths.
 */
public final class DataDbHelper extends SQLiteOpenHelper {
    /**
     * Used both for the platform helper and to resolve databaseFile, so the file that gets deleted
     * is the same file the helper opens.
     */
    private static final String DATABASE_NAME = "ewaydata.db";

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The platform calls this only when the file has no stored version, including right after
        // the error-recovery path below has removed the file.
        createDbStructure(db);
    }

    /**
     * Closes the helper and removes the file, with no reopen; a later call to either getter goes
     * through the platform's open logic again and therefore creates a new, empty schema.
     */
    public void delete() {
        // The helper must be closed before the file is deleted, so that its open connection lets
        // go of the file being removed.
        close();

        // File.delete reports failure through its boolean result rather than an exception, so the
        // result is only logged and the method returns normally.
        final boolean deleted = databaseFile.delete();

        if (!deleted) {
            Log.Companion.e("Unable to delete database file.");
        }
    }

    @Override
    public void onConfigure(final SQLiteDatabase db) {
        super.onConfigure(db);
        // onConfigure runs on each open, before onCreate, onUpgrade or onDowngrade, so every
        // connection uses write-ahead logging, which lets readers work while one writer commits.
        db.enableWriteAheadLogging();
    }

    /**
     * Called by the platform when the stored version is lower than 339; the platform wraps this
     * call in a transaction, so throwing here commits none of the change scripts.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Returns early when both versions match, so no scripts run and the sync position is left
        // alone.
        if (oldVersion == newVersion) {
            return;
        }

        // Migration is supported only from version 101 upwards and never to an older version.
        if (oldVersion < 101 || newVersion < oldVersion) {
            // Covers two cases: files older than 101, which have no change path, and a target
            // below the stored version. For example, oldVersion 100 with newVersion 339 lands
            // here, and the getters then delete and recreate the file.
            throw new StructureVersionMismatchError();
        }

        // Runs one script per step, starting one above the stored version and including the
        // target. For oldVersion 160 and newVersion 339 this runs scripts 161 through 339, which
        // is 179 calls in ascending order, so each script can rely on the ones before it.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            try {
                // Each version number maps to one SQL string from ChangeScripts; a missing or
                // failing script goes to the catch below.
                db.execSQL(ChangeScripts.getScript(version));
            } catch (final Exception ex) {
                Log.Companion.e("Error during executing changelog " + version + '.');
                // Any exception becomes StructureVersionMismatchError, an Error rather than an
                // Exception, so the failure travels out of the platform open call to the getters,
                // which delete the file.
                throw new StructureVersionMismatchError();
            }
        }

        // GDPR scripts are run only for databases older than version 161.
        if (oldVersion < 161) {
            // Runs after all numbered scripts, so the GDPR scripts see the schema at the target
            // version. A file at 200 skips this block; a file at 160 runs it.
            for (final String gdprScript : ChangeScripts.getGdprChangeScripts()) {
                try {
                    db.execSQL(gdprScript);
                } catch (final Exception ex) {
                    Log.Companion.e("Error during executing gdpr changelog.");
                    // Same handling as a failing numbered script: the whole upgrade is abandoned
                    // and the getters rebuild the file.
                    throw new StructureVersionMismatchError();
                }
            }
        }

        // Reached only when every script succeeded; the log text refers to the zeroed sync
        // position set just below.
        Log.Companion.d("Database structure was upgraded from " + oldVersion + " to " + newVersion + ". Scheduling full sync.");

        // Holds one value, so only LastSyncedChangeID is changed and the other columns in
        // EWS_LocalSettings keep their values.
        final ContentValues values = new ContentValues(1);
        values.put("LastSyncedChangeID", 0);

        // A null where clause updates every row; createDbStructure inserts exactly one row, so in
        // a file it built this resets that row to 0.
        db.update("EWS_LocalSettings", values, null, null);
    }

    /**
     * Any real downgrade is rejected, so the getters delete the file and a fresh schema is created
     * at version 339.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }

        // Reached only when the versions differ; the equality check above returns without touching
        // the file.
        throw new StructureVersionMismatchError();
    }

    // Replacement methods to automatically delete DB when structure version is unsupported.

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // On success this is a plain pass-through to the platform helper, which may call
        // onConfigure, onCreate or onUpgrade before returning.
        try {
            return super.getWritableDatabase();
        } catch (final StructureVersionMismatchError err) {
            // Reached only for StructureVersionMismatchError; other errors and exceptions pass
            // straight to the caller. The failed open did not commit, so the file still holds the
            // old version until it is removed here.
            final boolean deleted = databaseFile.delete();

            if (!deleted) {
                Log.Companion.e("Unable to delete database file.");
            }

            // The second attempt finds no file, so the platform creates one and runs onCreate. If
            // this attempt also throws, the error is not caught again.
            return super.getWritableDatabase();
        }
    }

    /**
     * Same recovery as getWritableDatabase: a version mismatch deletes the file and the second
     * open builds a fresh schema.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        // The platform's read path can still run onCreate or onUpgrade, so a mismatch can occur
        // here as well as on the write path.
        try {
            return super.getReadableDatabase();
        } catch (final StructureVersionMismatchError err) {
            final boolean deleted = databaseFile.delete();

            if (!deleted) {
                Log.Companion.e("Unable to delete database file.");
            }

            // As in the writable getter, this second open is not guarded, so a repeated failure
            // reaches the caller.
            return super.getReadableDatabase();
        }
    }

    /**
     * Builds the complete schema at the current version for an empty database: the settings table
     * with its single row, then every data table, the full-text table, the index scripts and two
     * module permission rows, in that order.
     */
    public void createDbStructure(final SQLiteDatabase db) {
        // Created and filled first, before any other table; onUpgrade later updates this table's
        // row to reset the sync position.
        db.execSQL("CREATE TABLE EWS_LocalSettings (LastSyncedChangeID INTEGER NOT NULL, LastSyncTime LONG NOT NULL, WipedTables INTEGER NOT NULL, ResyncOnNewAf INTEGER NOT NULL  );");

        // Seeds the one settings row: sync position 0, last sync time 0, WipedTables 1 and
        // ResyncOnNewAf 0; the NOT NULL columns have no defaults, so all four values are required.
        final ContentValues initialValues = new ContentValues(4);
        initialValues.put("LastSyncedChangeID", 0);
        initialValues.put("LastSyncTime", 0);
        initialValues.put("WipedTables", 1);
        initialValues.put("ResyncOnNewAf", 0);

        // insert returns -1 instead of throwing on failure, and the result is not checked here.
        db.insert("EWS_LocalSettings", null, initialValues);

        // The initial capacity of 15 is only a sizing hint; the list grows past it as the table
        // and index scripts are added.
        final ArrayList<String> scripts = new ArrayList<>(15);

        // AUTOINCREMENT keeps ChangeID values rising and never reuses them, and the UNIQUE pair
        // allows at most one change row per item key.
        scripts.add("CREATE TABLE EWD_ItemChanges (ChangeID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ItemGUID_A LONG NOT NULL, ItemGUID_B LONG NOT NULL, FolderID INTEGER NOT NULL, IsRemoved INTEGER NOT NULL, ItemCreated LONG NOT NULL, IgnoredMessages TEXT NULL, UNIQUE (ItemGUID_A, ItemGUID_B) );");

        scripts.add("CREATE TABLE EWD_FileChanges (ChangeID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ItemGUID_A LONG NOT NULL, ItemGUID_B LONG NOT NULL, ItemCreated LONG NOT NULL, FileName TEXT NOT NULL, UNIQUE (ItemGUID_A, ItemGUID_B) );");

        // Keyed on the item pair alone, so each item has at most one locking row.
        scripts.add("CREATE TABLE EWD_LockingChanges (ItemGUID_A LONG NOT NULL, ItemGUID_B LONG NOT NULL, FolderID INTEGER NOT NULL, Type INTEGER NOT NULL, PRIMARY KEY (ItemGUID_A, ItemGUID_B) );");

        // Has no primary key or unique constraint, so the same item pair can be queued more than
        // once.
        scripts.add("CREATE TABLE EWD_ContactsForSyncingQueue (ItemGUID_A LONG NOT NULL, ItemGUID_B LONG NOT NULL, FolderId INT NOT NULL  );");

        // Columns declared LONG get NUMERIC affinity under SQLite's type-name rules, which still
        // stores whole numbers as integers. COLLATE LOCALIZED is the Android collation that sorts
        // text by the current locale. FieldID is also UNIQUE on its own.
        scripts.add("CREATE TABLE EWD_AdditionalFields (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , FolderID INT NOT NULL, FieldID INT NOT NULL UNIQUE, Name TEXT NOT NULL, Type INT NOT NULL, CategoryEnLongA LONG NULL, CategoryEnLongB LONG NULL, Rank INT NULL, RelatedFolderID INT NULL, IsDateTime INT NOT NULL, NumericFormat INT NOT NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        // Most item tables from here on share the same leading block of twelve columns and a
        // composite primary key on the ItemGUIDLongA and ItemGUIDLongB pair.
        scripts.add("CREATE TABLE EWD_EnumValues (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , NonEmptyFieldsPrecondition TEXT NULL,FieldsLockedByAction TEXT NULL,PerformsLockItemAction INT NOT NULL DEFAULT 0,SetOwnerActionMessage TEXT NULL,WriteJournalActionTitle TEXT NULL,WriteJournalActionTypeEnA LONG NULL,WriteJournalActionTypeEnB LONG NULL,WriteJournalActionImportanceEnA LONG NULL,WriteJournalActionImportanceEnB LONG NULL,WriteJournalActionMessage TEXT NULL,PerformsUnsupportedAction INT NOT NULL DEFAULT 0,PerformsServerProtectedAction INT NOT NULL DEFAULT 0, EnumName TEXT NOT NULL, Cs TEXT NOT NULL, De TEXT NOT NULL, En TEXT NOT NULL, No TEXT NOT NULL, Ru TEXT NOT NULL, Sk TEXT NOT NULL, Rank INT NULL, IsVisible INT NOT NULL, IsDefault INT NOT NULL, EnumTypeGUID_A LONG NULL, EnumTypeGUID_B LONG NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWR_EnumValuesRelations (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , EnumValueGUIDLongA LONG NOT NULL, EnumValueGUIDLongB LONG NOT NULL, RelatedItemFolderId INT NOT NULL, RelatedItemGUIDLongA LONG NOT NULL, RelatedItemGUIDLongB LONG NOT NULL, FieldName TEXT NOT NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_GlobalSettings (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , Name TEXT NOT NULL, Value TEXT NULL,  PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Groups (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , IsSystem INT NOT NULL, IsCategory INT NOT NULL, IsOutlookCategory INT NOT NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Users (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Username TEXT NOT NULL, SyncedRawContactId INT NULL, FirstName TEXT NULL, MiddleName TEXT NULL, LastName TEXT NULL, IsActive INT NULL, MobilePhoneNumber TEXT NULL, MobilePhoneNumberNormalized TEXT NULL, BusinessPhoneNumber TEXT NULL, BusinessPhoneNumberNormalized TEXT NULL, Email1Address TEXT NULL, Email2Address TEXT NULL, HomeAddressStreet TEXT NULL, HomeAddressCity TEXT NULL, HomeAddressPostalCode TEXT NULL, HomeAddressState TEXT NULL, HomeAddressPOBox TEXT NULL, HomeAddressCountryEnA LONG NULL, HomeAddressCountryEnB LONG NULL, BankAccount TEXT NULL, BirthPlace TEXT NULL, Note TEXT NULL, IDCardNumber TEXT NULL, Birthdate LONG NULL, IdentificationNumber TEXT NULL, HealthInsurance TEXT NULL, HolidayLength NUMERIC NULL, PersonalIdentificationNumber TEXT NULL, MSN TEXT NULL, ICQ TEXT NULL, Skype TEXT NULL, FamilyStatusEnA LONG NULL, FamilyStatusEnB LONG NULL, SalaryDateEnA LONG NULL, SalaryDateEnB LONG NULL, TransportMode TEXT NULL, TravelDistance TEXT NULL, TimeAccessibility TEXT NULL, IsHRManager INT NULL, IsProjectManager INT NULL, PrefixEnA LONG NULL, PrefixEnB LONG NULL, SuffixEnA LONG NULL, SuffixEnB LONG NULL, WorkdayStartTime TEXT NULL, RemainingDaysOfHoliday NUMERIC NULL, IsSystem INT NULL, JobTitle TEXT NULL, ProfilePicture BLOB NULL, ProfilePictureWidth INT NOT NULL DEFAULT 0, ProfilePictureHeight INT NOT NULL DEFAULT 0, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Leads (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , City TEXT NULL,ContactPerson TEXT COLLATE LOCALIZED NULL,CurrencyEnLongA LONG NULL,CurrencyEnLongB LONG NULL,Customer TEXT COLLATE LOCALIZED NULL,Email TEXT NULL,EstimatedEnd LONG NULL,HID INT NULL,LeadOriginEnLongA LONG NULL,LeadOriginEnLongB LONG NULL,Note TEXT NULL,Phone TEXT NULL,PhoneNormalized TEXT NULL,Price NUMERIC NULL,PriceDefaultCurrency NUMERIC NULL,Private INT NULL,Probability NUMERIC NULL,RecieveDate LONG NULL,Street TEXT NULL,Zip TEXT NULL, IsCompleted INT NOT NULL,IsLost INT NOT NULL,LastActivity LONG NULL,NextStep LONG NULL,EstimatedValue NUMERIC NULL,CountryEnLongA LONG NULL, CountryEnLongB LONG NULL, State TEXT NULL, POBox TEXT NULL, EmailOptOut INT NOT NULL DEFAULT 0, Companies_CustomerRelLongA LONG NULL, Companies_CustomerRelLongB LONG NULL, Contacts_ContactPersonRelLongA LONG NULL, Contacts_ContactPersonRelLongB LONG NULL, SyncedRawContactId INT NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Projects (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , CurrencyEnLongA LONG NULL,CurrencyEnLongB LONG NULL,Note TEXT NULL,Price NUMERIC NULL,PriceDefaultCurrency NUMERIC NULL,ProjectEnd LONG NULL,PeopleExpenses NUMERIC NULL,ProjectRealEnd LONG NULL,EstimatedPrice NUMERIC NULL,EstimatedPriceDefaultCurrency NUMERIC NULL,HID INT NULL,ProjectOriginEnA LONG NULL,ProjectOriginEnB LONG NULL,PaymentTypeEnA LONG NULL,PaymentTypeEnB LONG NULL,OtherExpenses NUMERIC NULL,Margin NUMERIC NULL,Profit NUMERIC NULL,PaymentMaturity INT NULL,InvoicePaymentDate LONG NULL,InvoiceIssueDate LONG NULL,EstimatedMargin NUMERIC NULL,EstimatedProfit NUMERIC NULL,EstimatedPeopleExpenses NUMERIC NULL,EstimatedOtherExpenses NUMERIC NULL,LicensesCount INT NULL,LicensePrice NUMERIC NULL,ProjectStart LONG NULL,EstimatedWorkHours INT NULL,TotalWorkHours NUMERIC NULL,Private INT NULL,IsCompleted INT NOT NULL,IsLost INT NOT NULL,LastActivity LONG NULL,NextStep LONG NULL,Companies_CustomerRelLongA LONG NULL, Companies_CustomerRelLongB LONG NULL, Contacts_ContactPersonRelLongA LONG NULL, Contacts_ContactPersonRelLongB LONG NULL, Projects_SuperiorProjectRelLongA LONG NULL, Projects_SuperiorProjectRelLongB LONG NULL, Users_SupervisorRelLongA LONG NULL, Users_SupervisorRelLongB LONG NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Companies (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Note TEXT NULL, Reversal NUMERIC NULL, Department TEXT NULL, AccountNumber TEXT NULL, EmpoloyeesCount INT NULL, VatNumber TEXT NULL, AddressInvoiceStreet TEXT COLLATE LOCALIZED NULL, AddressInvoiceCity TEXT COLLATE LOCALIZED NULL, AddressInvoiceState TEXT COLLATE LOCALIZED NULL, AddressInvoiceCountryEn_A LONG NULL, AddressInvoiceCountryEn_B LONG NULL, AddressInvoicePostalCode TEXT COLLATE LOCALIZED NULL, AddressInvoicePOBox TEXT COLLATE LOCALIZED NULL, AddressPostStreet TEXT COLLATE LOCALIZED NULL, AddressPostCity TEXT COLLATE LOCALIZED NULL, AddressPostState TEXT COLLATE LOCALIZED NULL, AddressPostCountryEn_A LONG NULL, AddressPostCountryEn_B LONG NULL, AddressPostPostalCode TEXT NULL, AddressPostPOBox TEXT COLLATE LOCALIZED NULL, AddressOtherStreet TEXT COLLATE LOCALIZED NULL, AddressOtherCity TEXT COLLATE LOCALIZED NULL, AddressOtherState TEXT COLLATE LOCALIZED NULL, AddressOtherCountryEn_A LONG NULL, AddressOtherCountryEn_B LONG NULL, AddressOtherPostalCode TEXT NULL, AddressOtherPOBox TEXT COLLATE LOCALIZED NULL, ImportanceEn_A LONG NULL, ImportanceEn_B LONG NULL, FirstContactEn_A LONG NULL, FirstContactEn_B LONG NULL, Purchaser INT NULL, Suppliers INT NULL, IdentificationNumber TEXT NULL, Email TEXT NULL, Phone TEXT NULL, PhoneNormalized TEXT NULL, ICQ TEXT NULL, Fax TEXT NULL, Skype TEXT NULL, WebPage TEXT NULL, MSN TEXT NULL, LineOfBusiness TEXT NULL, Mobile TEXT NULL, MobileNormalized TEXT NULL, AdditionalDiscount NUMERIC NULL, HID LONG NULL, Private INT NOT NULL, Competitor INT NULL, SalePriceGuid_A LONG NULL, SalePriceGuid_B LONG NULL, MailingListEmail INT NULL, MailingListOtherValue TEXT NULL, LastActivity LONG NULL,NextStep LONG NULL,SyncedRawContactId INT NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Contacts (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , AddressBusinessStreet TEXT NULL, AddressBusinessCity TEXT NULL, AddressBusinessState TEXT NULL, AddressBusinessCountryEn_A LONG NULL, AddressBusinessCountryEn_B LONG NULL, AddressBusinessPostalCode TEXT NULL, AddressBusinessPOBox TEXT NULL, AddressHomeStreet TEXT NULL, AddressHomeCity TEXT NULL, AddressHomeState TEXT NULL, AddressHomeCountryEn_A LONG NULL, AddressHomeCountryEn_B LONG NULL, AddressHomePostalCode TEXT NULL, AddressHomePOBox TEXT NULL, AddressOtherStreet TEXT NULL, AddressOtherCity TEXT NULL, AddressOtherState TEXT NULL, AddressOtherCountryEn_A LONG NULL, AddressOtherCountryEn_B LONG NULL, AddressOtherPostalCode TEXT NULL, AddressOtherPOBox TEXT NULL, Email1Address TEXT NULL, Email2Address TEXT NULL, Email3Address TEXT NULL, LastName TEXT NULL, FirstName TEXT NULL, MiddleName TEXT NULL, Note TEXT NULL, Title TEXT NULL, PrefixEn_A LONG NULL, PrefixEn_B LONG NULL, SuffixEn_A LONG NULL, SuffixEn_B LONG NULL, WebPage TEXT NULL, ImportanceEn_A LONG NULL, ImportanceEn_B LONG NULL, TelephoneNumber1 TEXT NULL, TelephoneNumber2 TEXT NULL, TelephoneNumber3 TEXT NULL, TelephoneNumber4 TEXT NULL, TelephoneNumber5 TEXT NULL, TelephoneNumber6 TEXT NULL, TelephoneNumber1Normalized TEXT NULL, TelephoneNumber2Normalized TEXT NULL, TelephoneNumber3Normalized TEXT NULL, TelephoneNumber4Normalized TEXT NULL, TelephoneNumber5Normalized TEXT NULL, TelephoneNumber6Normalized TEXT NULL, ICQ TEXT NULL, MSN TEXT NULL, Skype TEXT NULL, Department TEXT NULL, Private INT NOT NULL, NotSendNewsletter INT NULL, LastActivity LONG NULL,NextStep LONG NULL,ProfilePicture BLOB NULL,Company TEXT NULL, ProfilePictureWidth INT NOT NULL DEFAULT 0, ProfilePictureHeight INT NOT NULL DEFAULT 0, SyncedRawContactId INT NULL, Companies_HomeCompanyRelLongA LONG NULL, Companies_HomeCompanyRelLongB LONG NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Journal (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Note TEXT NULL,EventStart LONG NULL,EventEnd LONG NULL,ImportanceEnLongA LONG NULL,ImportanceEnLongB LONG NULL,System INT NULL,Private INT NOT NULL,Phone TEXT NULL, GDPR INT NULL,Leads_SuperiorItemRelLongA LONG NULL,Leads_SuperiorItemRelLongB LONG NULL,Projects_SuperiorItemRelLongA LONG NULL,Projects_SuperiorItemRelLongB LONG NULL,Companies_CompanyRelLongA LONG NULL,Companies_CompanyRelLongB LONG NULL,Contacts_ContactRelLongA LONG NULL,Contacts_ContactRelLongB LONG NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Emails (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , SenderEmailAddress TEXT NULL,SentOn LONG NULL,ReceivedTime LONG NULL,AttachmentsCount INT NOT NULL,EmailTo TEXT NULL,EmailCc TEXT NULL,Note TEXT NULL,ImportanceEnLongA LONG NULL,ImportanceEnLongB LONG NULL,Private INT NOT NULL,GDPR INT NULL,Leads_OutlookProjectRelLongA LONG NULL,Leads_OutlookProjectRelLongB LONG NULL,Projects_OutlookProjectRelLongA LONG NULL,Projects_OutlookProjectRelLongB LONG NULL,Tasks_TaskOriginRelLongA LONG NULL,Tasks_TaskOriginRelLongB LONG NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Tasks (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Body TEXT NULL,Subject TEXT NULL, Complete INT NULL, DueDate LONG NULL,ImportanceEnLongA LONG NULL, ImportanceEnLongB LONG NULL, PercentCompleteDecimal NUMERIC NULL, StartDate LONG NULL,Level INT NOT NULL, TeamTask INT NULL, Private INT NOT NULL,ActualWorkHours NUMERIC NULL, EstimatedWorkHours NUMERIC NULL, IsReminderSet INT NOT NULL, ReminderDate LONG NULL, CompletedDate LONG NULL, Leads_TopLevelProjectRelLongA LONG NULL, Leads_TopLevelProjectRelLongB LONG NULL, Leads_TaskParentRelLongA LONG NULL, Leads_TaskParentRelLongB LONG NULL, Projects_TopLevelProjectRelLongA LONG NULL, Projects_TopLevelProjectRelLongB LONG NULL, Projects_TaskParentRelLongA LONG NULL, Projects_TaskParentRelLongB LONG NULL, Companies_CompanyRelLongA LONG NULL, Companies_CompanyRelLongB LONG NULL, Contacts_ContactRelLongA LONG NULL, Contacts_ContactRelLongB LONG NULL, Tasks_TaskParentRelLongA LONG NULL, Tasks_TaskParentRelLongB LONG NULL, Users_TaskDelegatorRelLongA LONG NULL, Users_TaskDelegatorRelLongB LONG NULL, Users_TaskSolverRelLongA LONG NULL, Users_TaskSolverRelLongB LONG NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Calendar (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , Location TEXT NULL,StartDate LONG NOT NULL,EndDate LONG NOT NULL,AllDayEvent INT NULL,Note TEXT NULL,BusyStatusEnLongA LONG NULL,BusyStatusEnLongB LONG NULL,Private INT NOT NULL,Sensitivity INT NOT NULL, Leads_TaskParentRelLongA LONG NULL,Leads_TaskParentRelLongB LONG NULL,Projects_TaskParentRelLongA LONG NULL,Projects_TaskParentRelLongB LONG NULL,Companies_TaskParentRelLongA LONG NULL,Companies_TaskParentRelLongB LONG NULL,Contacts_TaskParentRelLongA LONG NULL,Contacts_TaskParentRelLongB LONG NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_Documents (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , DocName TEXT NULL,Extension TEXT NULL,CreationTime LONG NULL,LastWriteTime LONG NULL,DocSize INT NOT NULL,ImportanceEnLongA LONG NULL,ImportanceEnLongB LONG NULL,Note TEXT NULL,Private INT NOT NULL,Preview BLOB NULL,PreviewWidth INT NOT NULL,PreviewHeight INT NOT NULL,GDPR INT NULL,Leads_SuperiorItemRelLongA LONG NULL,Leads_SuperiorItemRelLongB LONG NULL,Projects_SuperiorItemRelLongA LONG NULL,Projects_SuperiorItemRelLongB LONG NULL,Companies_CompanyRelLongA LONG NULL,Companies_CompanyRelLongB LONG NULL,Contacts_ContactRelLongA LONG NULL,Contacts_ContactRelLongB LONG NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWD_SalePrices (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Note TEXT NULL,Discount NUMERIC NULL,Private INT NOT NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWF_Models (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , EnumTypeGuid_A LONG NOT NULL,EnumTypeGuid_B LONG NOT NULL,ParentEn_A LONG NULL,ParentEn_B LONG NULL,IsUsingFlows INT NOT NULL DEFAULT 1,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        // Keyed by FolderId alone, so each folder has at most one permission row; the two seed
        // rows at the end of this method depend on that.
        scripts.add("CREATE TABLE EWE_ModulePermissions (FolderId INT NOT NULL PRIMARY KEY, ViewRule TEXT NOT NULL, EditRule TEXT NOT NULL, DeleteRule TEXT NOT NULL, CanCreate INT NOT NULL, RowsRestriction INT NULL, CanExport INT NOT NULL  );");

        // The composite key allows one rule row for each column name within each folder.
        scripts.add("CREATE TABLE EWE_ColumnPermissions (FolderId INT NOT NULL, ColumnName TEXT NOT NULL, RuleType TEXT NOT NULL, Mandatory TEXT NOT NULL, PRIMARY KEY (FolderId, ColumnName) );");

        scripts.add("CREATE TABLE EWF_Flows (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , NonEmptyFieldsPrecondition TEXT NULL,FieldsLockedByAction TEXT NULL,PerformsLockItemAction INT NOT NULL DEFAULT 0,SetOwnerActionMessage TEXT NULL,WriteJournalActionTitle TEXT NULL,WriteJournalActionTypeEnA LONG NULL,WriteJournalActionTypeEnB LONG NULL,WriteJournalActionImportanceEnA LONG NULL,WriteJournalActionImportanceEnB LONG NULL,WriteJournalActionMessage TEXT NULL,PerformsUnsupportedAction INT NOT NULL DEFAULT 0,PerformsServerProtectedAction INT NOT NULL DEFAULT 0, ModelGuid_A LONG NOT NULL,ModelGuid_B LONG NOT NULL,PrecedentEn_A LONG NULL,PrecedentEn_B LONG NULL,SuccedentEn_A LONG NOT NULL,SuccedentEn_B LONG NOT NULL,Roundtrip INT NOT NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        scripts.add("CREATE TABLE EWF_History (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , PrecedentEn_A LONG NULL,PrecedentEn_B LONG NULL,SuccedentEn_A LONG NOT NULL,SuccedentEn_B LONG NOT NULL,RelatedItemGuid_A LONG NOT NULL,RelatedItemGuid_B LONG NOT NULL,RelatedFolderId INT NOT NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        // ON CONFLICT FAIL makes a duplicate of the five-column tuple stop the failing statement
        // with an error, while keeping rows that statement had already changed.
        scripts.add("CREATE TABLE EWR_UnifiedRelations (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemGUID_A_A LONG NOT NULL,ItemGUID_A_B LONG NOT NULL,ItemGUID_B_A LONG NOT NULL,ItemGUID_B_B LONG NOT NULL,FolderId_A INT NOT NULL,FolderId_B INT NOT NULL,RelationTypeId INT NOT NULL,IsOriented INT NOT NULL,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB),  UNIQUE ( ItemGUID_A_A, ItemGUID_A_B, ItemGUID_B_A, ItemGUID_B_B, RelationTypeId ) ON CONFLICT FAIL  );");

        scripts.add("CREATE TABLE EWD_Goods (ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL , Code TEXT NULL, SaleCurrencyEnA LONG NULL, SaleCurrencyEnB LONG NULL, PurchaseCurrencyEnA LONG NULL, PurchaseCurrencyEnB LONG NULL, UnitEnA LONG NULL, UnitEnB LONG NULL, PurchasePrice NUMERIC NULL, SalePrice NUMERIC NULL, Note TEXT NULL, Structure TEXT NULL, PriceListGroupGUIDA LONG NULL, PriceListGroupGUIDB LONG NULL, IsPriceSum INT NULL, Description TEXT NULL, InventoryQuantity NUMERIC NULL, SalePriceDefaultCurrency NUMERIC NULL, SalePriceChanged LONG NULL, Private INT NULL, PurchasePriceDefaultCurrency NUMERIC NULL, PurchasePriceChanged LONG NULL, VATRate NUMERIC NULL, VATIncluded INT NULL, Picture BLOB NULL,PictureWidth INT NOT NULL DEFAULT 0, PictureHeight INT NOT NULL DEFAULT 0, SuperiorGoodA LONG NULL, SuperiorGoodB LONG NULL, PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        // _id is the row key, while uniqueness is enforced on the item pair together with the
        // three superior columns; FolderId is not part of that constraint.
        scripts.add("CREATE TABLE EWC_HubEntries (_id INTEGER PRIMARY KEY AUTOINCREMENT, FolderId INT NOT NULL,ItemGUIDLongA LONG NOT NULL,ItemGUIDLongB LONG NOT NULL,SuperiorFolderId INT NOT NULL, SuperiorItemGUIDLongA LONG NOT NULL, SuperiorItemGUIDLongB LONG NOT NULL, UNIQUE ( ItemGUIDLongA, ItemGUIDLongB, SuperiorFolderId, SuperiorItemGUIDLongA, SuperiorItemGUIDLongB ) );");

        // Must be created before the FTS table below, which names this table as its content
        // source.
        scripts.add("CREATE TABLE EWC_GlobalHubEntries (FolderId INT NOT NULL,ItemGUIDLongA LONG NOT NULL,ItemGUIDLongB LONG NOT NULL,OwnerGUIDLongA LONG NOT NULL,OwnerGUIDLongB LONG NOT NULL,IsSystem INT NOT NULL,FileAs TEXT NULL,StartDate LONG NULL,EndDate LONG NULL,HubDate LONG NULL,Delegator_A LONG NULL, Delegator_B LONG NULL, Solver_A LONG NULL, Solver_B LONG NULL, Source TEXT NULL,Target TEXT NULL,Note TEXT NULL,SuperiorLead_GuidA LONG NULL,SuperiorLead_GuidB LONG NULL,SuperiorProject_GuidA LONG NULL,SuperiorProject_GuidB LONG NULL,CustomerCompany_GuidA LONG NULL,CustomerCompany_GuidB LONG NULL,ContactPerson_GuidA LONG NULL,ContactPerson_GuidB LONG NULL,StateEnLongA LONG NULL, StateEnLongB LONG NULL, TypeEnLongA LONG NULL, TypeEnLongB LONG NULL, IsComplete INT NOT NULL DEFAULT 0,PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );");

        // External-content FTS4 table: it indexes FileAs, Source, Target and Note from
        // EWC_GlobalHubEntries and reads row text from that table instead of keeping its own copy.
        scripts.add("CREATE VIRTUAL TABLE FTS_EWC_GlobalHubEntries USING fts4 (content='EWC_GlobalHubEntries', FileAs, Source, Target, Note,  compress=zip,  uncompress=unzip)");

        // Index scripts are appended after every CREATE TABLE, so each index is built against a
        // table that already exists when the loop runs.
        ListHelper.addArray(scripts, StructureContract.GlobalHubEntry.INDEXES_CREATE_SCRIPTS);
        ListHelper.addArray(scripts, StructureContract.HubEntry.INDEXES_CREATE_SCRIPTS);
        ListHelper.addArray(scripts, StructureContract.UnifiedRelationEntry.INDEXES_CREATE_SCRIPTS);
        ListHelper.addArray(scripts, StructureContract.WorkflowHistoryEntry.INDEXES_CREATE_SCRIPTS);
        ListHelper.addArray(scripts, StructureContract.FlowEntry.INDEXES_CREATE_SCRIPTS);
        ListHelper.addArray(scripts, StructureContract.EnumValuesRelationEntry.INDEXES_CREATE_SCRIPTS);

        // Runs the scripts one at a time in list order; a failure throws out of the method and
        // leaves the rest unrun.
        for (final String script : scripts) {
            db.execSQL(script);
        }

        // Seed permission row for folder 10: creation allowed, export denied, and NONE for the
        // delete, edit and view rules. RowsRestriction is left null.
        final ContentValues leadsPermission = new ContentValues();
        // Stored through a Byte; SQLite keeps it as a plain integer in the INT key column.
        leadsPermission.put("FolderId", (byte) 10);
        leadsPermission.put("CanCreate", 1);
        leadsPermission.put("DeleteRule", ModulePermissionRule.NONE.toString());
        leadsPermission.put("EditRule", ModulePermissionRule.NONE.toString());
        leadsPermission.put("ViewRule", ModulePermissionRule.NONE.toString());
        leadsPermission.put("CanExport", 0);

        // Seed row for folder 5, with the same values as the folder 10 row.
        final ContentValues modelsPermission = new ContentValues();
        modelsPermission.put("FolderId", (byte) 5);
        modelsPermission.put("CanCreate", 1);
        modelsPermission.put("DeleteRule", ModulePermissionRule.NONE.toString());
        modelsPermission.put("EditRule", ModulePermissionRule.NONE.toString());
        modelsPermission.put("ViewRule", ModulePermissionRule.NONE.toString());
        modelsPermission.put("CanExport", 0);

        // Inserted after the loop above, because EWE_ModulePermissions exists only once its script
        // has run.
        db.insert("EWE_ModulePermissions", null, leadsPermission);
        db.insert("EWE_ModulePermissions", null, modelsPermission);
    }

    /**
     * Drops the tables that createDbStructure builds, plus EWC_GuidBuffer and EWE_ObjectTypes,
     * which are not created there. IF EXISTS makes each drop a no-op when its table is absent.
     * Nothing is recreated here.
     */
    public void dropDbStructure(final SQLiteDatabase db) {
        // Change-tracking and queue tables go first; the order here is not required by any foreign
        // keys, since the schema declares none.
        db.execSQL("DROP TABLE IF EXISTS EWD_FileChanges");
        db.execSQL("DROP TABLE IF EXISTS EWD_ItemChanges");
        db.execSQL("DROP TABLE IF EXISTS EWD_LockingChanges");
        db.execSQL("DROP TABLE IF EXISTS EWD_ContactsForSyncingQueue");
        // The FTS table is dropped before EWC_GlobalHubEntries, the table it reads its content
        // from.
        db.execSQL("DROP TABLE IF EXISTS FTS_EWC_GlobalHubEntries");
        db.execSQL("DROP TABLE IF EXISTS EWC_GlobalHubEntries");
        db.execSQL("DROP TABLE IF EXISTS EWC_HubEntries");
        db.execSQL("DROP TABLE IF EXISTS EWR_UnifiedRelations");
        db.execSQL("DROP TABLE IF EXISTS EWE_ColumnPermissions");
        db.execSQL("DROP TABLE IF EXISTS EWE_ModulePermissions");
        db.execSQL("DROP TABLE IF EXISTS EWF_History");
        db.execSQL("DROP TABLE IF EXISTS EWF_Flows");
        db.execSQL("DROP TABLE IF EXISTS EWF_Models");
        db.execSQL("DROP TABLE IF EXISTS EWD_SalePrices");
        db.execSQL("DROP TABLE IF EXISTS EWD_Documents");
        db.execSQL("DROP TABLE IF EXISTS EWD_Calendar");
        db.execSQL("DROP TABLE IF EXISTS EWD_Tasks");
        db.execSQL("DROP TABLE IF EXISTS EWD_Emails");
        db.execSQL("DROP TABLE IF EXISTS EWD_Journal");
        db.execSQL("DROP TABLE IF EXISTS EWD_Contacts");
        db.execSQL("DROP TABLE IF EXISTS EWD_Companies");
        db.execSQL("DROP TABLE IF EXISTS EWD_Projects");
        db.execSQL("DROP TABLE IF EXISTS EWD_Leads");
        db.execSQL("DROP TABLE IF EXISTS EWD_Users");
        db.execSQL("DROP TABLE IF EXISTS EWD_Groups");
        db.execSQL("DROP TABLE IF EXISTS EWD_GlobalSettings");
        db.execSQL("DROP TABLE IF EXISTS EWR_EnumValuesRelations");
        db.execSQL("DROP TABLE IF EXISTS EWD_EnumValues");
        db.execSQL("DROP TABLE IF EXISTS EWD_AdditionalFields");
        db.execSQL("DROP TABLE IF EXISTS EWD_Goods");
        // Not created by createDbStructure, so here IF EXISTS is what keeps a file built by this
        // class from failing on this drop.
        db.execSQL("DROP TABLE IF EXISTS EWC_GuidBuffer");
        db.execSQL("DROP TABLE IF EXISTS EWE_ObjectTypes");
        // The settings table is dropped last, so any failure above leaves it and its sync position
        // in place.
        db.execSQL("DROP TABLE IF EXISTS EWS_LocalSettings");
    }

    /**
     * Extends Error instead of Exception so that catch (Exception) blocks, such as those in
     * onUpgrade, do not swallow it; only the two getters catch it by its exact type.
     */
    private static final class StructureVersionMismatchError extends Error {
    }

    /**
     * Resolved from DATABASE_NAME in the constructor; delete and both getters remove this path.
     */
    private final File databaseFile;

    /**
     * Passing 339 as the version sets the target that onUpgrade and onDowngrade are measured
     * against; the null factory selects the platform's default cursor factory.
     */
    public DataDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, 339);
        // getDatabasePath only builds the path and does not create the file, so this is safe to
        // run before the database has ever been opened.
        databaseFile = context.getDatabasePath(DATABASE_NAME);
    }
}

/*
 * Serves the contacts folder's data to its WorkflowDataManager base: the table name, filters,
 * search condition, grouping expressions and relation columns, plus two queries it runs itself.
 * FILTER_JOINED_TABLES is handed out for item lists. It brings in the linked company, the owner's
 * name and the business country names that the search and grouping expressions refer to.
 * FOR_SYNCING_JOINED_TABLES feeds queryForSyncing, which wraps the joined select as a subquery
 * named T. queryByEmailAddress reads a normalized address and an optional item to exclude from the
 * URI. The four grouping methods share one set of grouping names and must be kept in step.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;
import com.belvivo.mobile.androidapp.data.providers.utils.ByItemGuidTableJoin;
import com.belvivo.mobile.androidapp.data.providers.utils.TableJoin;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.common.localization.LanguageHelper;

import java.lang.ref.WeakReference;

/**
 * A class to access the Contacts data.
 */
public final class ContactsDataManager extends WorkflowDataManager {

    /**
     * A unique join alias in contact business country enums.
     */
    public static final String BUSINESS_COUNTRY_EV_ALIAS = "CountryEnumValues";
    /**
     * A unique join alias in contact home country enums.
     */
    public static final String HOME_COUNTRY_EV_ALIAS = "HoCountryEnumValues";
    /**
     * A unique join alias in contact other country enums.
     */
    public static final String OTHER_COUNTRY_EV_ALIAS = "OtCountryEnumValues";
    /**
     * A unique join alias in contact prefixes enums.
     */
    public static final String PREFIX_EV_ALIAS = "PrefixEnumValues";
    /**
     * A unique join alias in contact suffixes enums.
     */
    public static final String SUFFIX_EV_ALIAS = "SuffixEnumValues";

    /**
     * A join to get parent company data, company country name and owner name.
     */
    private static final TableJoin[] FILTER_JOINED_TABLES = new TableJoin[]{
                    new ByItemGuidTableJoin("EWD_Companies",
                    new String[]{
                        "FileAs",
                        "AddressInvoiceCity",
                        "OwnerGUIDLongA",
                        "OwnerGUIDLongB"},
                    "Companies_HomeCompanyRelLongA",
                    "Companies_HomeCompanyRelLongB"),
                    new ByItemGuidTableJoin("EWD_EnumValues",
                    new String[]{
                        "En",
                        "Cs",
                        "De",
                        "Ru",
                        "No",
                        "Sk"},
                    "AddressBusinessCountryEn_A",
                    "AddressBusinessCountryEn_B",
                    BUSINESS_COUNTRY_EV_ALIAS),
                    new ByItemGuidTableJoin("EWD_Users",
                    new String[]{
                        "FileAs",
                    },
                    "OwnerGUIDLongA",
                    "OwnerGUIDLongB"),
    };
    
    /**
     * A join to get all enum names and parent company data and country name.
     */
    private static final TableJoin[] FOR_SYNCING_JOINED_TABLES = new TableJoin[]{
                    new ByItemGuidTableJoin("EWD_Companies",
                    new String[]{
                        "FileAs",
                        "Department"},
                    "Companies_HomeCompanyRelLongA",
                    "Companies_HomeCompanyRelLongB"),
                    new ByItemGuidTableJoin("EWD_EnumValues",
                    new String[]{
                        "FileAs"},
                    "AddressBusinessCountryEn_A",
                    "AddressBusinessCountryEn_B",
                    BUSINESS_COUNTRY_EV_ALIAS
                            ),
                    new ByItemGuidTableJoin("EWD_EnumValues",
                    new String[]{
                        "FileAs"},
                    "AddressHomeCountryEn_A",
                    "AddressHomeCountryEn_B",
                    HOME_COUNTRY_EV_ALIAS
                            ),
                    new ByItemGuidTableJoin("EWD_EnumValues",
                    new String[]{
                        "FileAs"},
                    "AddressOtherCountryEn_A",
                    "AddressOtherCountryEn_B",
                    OTHER_COUNTRY_EV_ALIAS
                            ),
                    new ByItemGuidTableJoin("EWD_EnumValues",
                    new String[]{
                        "En",
                        "Cs",
                        "De",
                        "Ru",
                        "No",
                        "Sk",
                    },
                    "PrefixEn_A",
                    "PrefixEn_B",
                    PREFIX_EV_ALIAS
                            ),
                    new ByItemGuidTableJoin("EWD_EnumValues",
                    new String[]{
                        "En",
                        "Cs",
                        "De",
                        "Ru",
                        "No",
                        "Sk",
                    },
                    "SuffixEn_A",
                    "SuffixEn_B",
                    SUFFIX_EV_ALIAS
                            ),
    };
    
    /**
     * Initializes a new instance of the {@link ContactsDataManager} class.
     * @param dataContentProviderReference A reference to the data content provider.
     */
    public ContactsDataManager(final WeakReference<DataContentProvider> dataContentProviderReference) {
        super(dataContentProviderReference);
    }

    @Override
    public byte getFolderId() {
        return 4;
    }

    @Override
    public String getTableName() {
        return "EWD_Contacts";
    }

    @Override
    protected String getTypeEnumName() {
        return "ContactType";
    }

    @Override
    protected GlobalSettingName getCompletedStateNameGlobalSetting() {
        // Contacts have no completed state, so any base-class path that asks for this setting
        // fails, with a message such as "Folder '4' does not support completed state GS.".
        throw new UnsupportedOperationException("Folder '"
            + (int) getFolderId() + "' does not support completed state GS.");
    }
    
    /**
     * Query the data for synchronization.
     * 
     * @param projection
     *        The list of columns to put into the cursor. If {@code null}, all columns are included.
     * 
     * @param selection
     *        A selection criteria to apply when filtering rows. If {@code null} or empty, all rows are returned.
     * 
     * @param selectionArgs
     *        You may include ?s in selection, which will be replaced by the values from selectionArgs,
     *        in order that they appear in the selection. The values will be bound as Strings.
     * 
     * @return A Cursor object, which is positioned before the first entry.
     */
    public Cursor queryForSyncing(
        final String[] projection,
        final String selection,
        final String[] selectionArgs) {

        // Produces SQL of the form "SELECT T.FileAs, T.Email1Address FROM ( joined select ) T
        // WHERE selection" for projection {"FileAs","Email1Address"}; because every column is
        // prefixed with T, projection names must be those the subquery exposes.
        final StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        // A null projection becomes " * ", so the cursor then carries every column of the joined
        // subquery.
        sb.append(getProjectedColumns("T", projection));
        sb.append(" FROM ( ");
        // The four EWD_EnumValues joins each have their own alias, which lets the same table be
        // joined once per country, prefix and suffix column without name clashes.
        sb.append(getSelectFractionWithAllJoins(null, FOR_SYNCING_JOINED_TABLES, false, false));
        sb.append(" ) T");
        // The caller's selection is appended verbatim after WHERE and must be written against the
        // subquery's columns; a null or empty selection leaves out the WHERE clause, so every row
        // comes back.
        if(!StringHelper.isNullOrEmpty(selection))
        {
            sb.append(" WHERE ");
            sb.append(selection);
        }
        // rawQuery binds selectionArgs to the ?s of the caller's selection in order.
        return getDataDbHelper().getReadableDatabase().rawQuery(sb.toString(), selectionArgs);
    }

    /**
     * Query the data by its email addresses.
     * 
     * @param uri
     *        A URI that identify the desired data.
     * 
     * @param projection
     *        A list of which columns to return. Passing {@code null} will return all columns.
     * 
     * @return A Cursor object, which is positioned before the first entry.
     */
    public Cursor queryByEmailAddress(
        final Uri uri,
        final String[] projection) {
        
        final String emailAddressParam = StructureContract.ContactEntry.getEmailFromUri(uri);
        final String emailAddress = emailAddressParam == null
            ? null
            : StringHelper.getNullIfEmpty(emailAddressParam.replaceAll("\\s+", "").toLowerCase());
        if(emailAddress == null)
        {
            // The parameter is invalid, so return an empty data.
            return getDataDbHelper().getReadableDatabase().query(getTableName(),
                projection, "1 = 0", null, null, null, null);
        }
        
        // The same address is bound three times, once for each ? in the OR condition below.
        final String[] args = new String[]{emailAddress, emailAddress, emailAddress};
        // COLLATE NOCASE makes each comparison case-insensitive for ASCII text, so stored
        // addresses with capitals still match the lowercased value.
        final String emailAddressSelection = "Email1Address = ? COLLATE NOCASE "
            + " OR Email2Address = ? COLLATE NOCASE "
            + " OR Email3Address = ? COLLATE NOCASE ";
        
        // When the URI names an item GUID, that item is left out of the results.
        final Guid exceptedGuid = StructureContract.ContactEntry.getExceptedItemGuidFromUri(uri);        
        final String selection;
        final String[] selectionArgs;
        if(exceptedGuid == null)
        {
            selection = emailAddressSelection;
            selectionArgs = args;
        }
        else
        {
            // mergeSelection wraps both sides in parentheses before joining them with AND, which
            // keeps the email ORs from escaping the exclusion condition.
            selection = mergeSelection("NOT (ItemGUIDLongA = ? "
                + " AND ItemGUIDLongB = ? )", emailAddressSelection);
            // Because the GUID condition is the left side, its arguments must come first in the
            // merged array, ahead of the three email arguments, to match the order of the ?s.
            selectionArgs = mergeSelectionArgs(exceptedGuid.toSelectionArgs(), args);
        }
        
        return getDataDbHelper().getReadableDatabase().query(getTableName(),
            projection, selection, selectionArgs, null, null, null);
    }
    
    @Override
    public SqlFraction getSearchingSelection(final String alias, final String searchingString) {
        // Wrapping the text in % makes LIKE match it anywhere, e.g. "ann" becomes "%ann%" and
        // matches "Joanna".
        final String param = '%' + searchingString + '%';        
        // The EWD_Companies columns are not qualified by alias, so any query that uses this
        // condition must join the companies table under its own name, as FILTER_JOINED_TABLES
        // does. COLLATE LOCALIZED compares using the device locale.
        final String selection = alias + ".FileAs LIKE ? COLLATE LOCALIZED "
                + " OR EWD_Companies.FileAs LIKE ? COLLATE LOCALIZED "
                + " OR EWD_Companies.AddressInvoiceCity LIKE ? COLLATE LOCALIZED "
                + " OR " + alias + ".Company LIKE ? COLLATE LOCALIZED ";
        // One copy of the pattern for each of the four ?s.
        final String[] args = new String[] { param, param, param, param };
        return new SqlFraction(selection, args);
    }

    @Override
    protected SqlFraction getFilterSelection(final String name) {
        switch(name)
        {
            case "all":
                // A fraction with null text and args means no restriction; mergeSelection and
                // mergeSelectionArgs return the other side unchanged when one side is null.
                return new SqlFraction((String)null, (String[])null);
            case "my":
                final Guid accountUserGuid = (new AccountService(getContext())).getCurrentAccountUserGuid();
                if(accountUserGuid == null)
                {
                    Log.Companion.w("The filter 'my & active' is activated but the current user item was not found");
                    // "1 = 2" matches nothing, so the "my" filter shows an empty list rather than
                    // every contact when the account user cannot be resolved.
                    return new SqlFraction("1 = 2", (String[])null);
                }
                
                // The user's GUID is stored as two long columns, bound here as decimal strings in
                // A then B order to match the ?s.
                final String[] args = new String[] {
                    Long.toString(accountUserGuid.getLongA()),
                    Long.toString(accountUserGuid.getLongB()), };
                // The owner columns are qualified with EWD_Contacts because the companies join
                // also selects OwnerGUIDLongA and OwnerGUIDLongB, which would otherwise be
                // ambiguous.
                return new SqlFraction(
                    "EWD_Contacts.OwnerGUIDLongA = ? "
                        + " AND EWD_Contacts.OwnerGUIDLongB = ? ", args);
            default:
                throw new UnsupportedOperationException(
                    "Not supported contacts filter name '" + name + "'.");
        }
    }

    @Override
    protected boolean isGroupingByGroup(final String groupingName) {
        // Only "category" groups by group; any other name, even an unknown one, returns false
        // instead of throwing, unlike the other grouping methods.
        return "category".equals(groupingName);
    }
    
    @Override
    protected String getGroupingColumn(final String groupingName) {
        switch(groupingName)
        {
            case "owner":
                // The owner's name comes from the EWD_Users join in FILTER_JOINED_TABLES.
                return StructureContract.getJoinedTableColumnName("EWD_Users", "FileAs");

            case "city":
                // IFNULL turns a missing value into '', so all contacts without a city fall into
                // one empty-named group instead of a NULL group.
                return "IFNULL(AddressBusinessCity, '')";
                
            case "state":
                return "IFNULL(AddressBusinessState, '')";
                
            case "company":
                final String companyFileAs = StructureContract.getJoinedTableColumnName("EWD_Companies", "FileAs");
                // Prefers the linked company's name and falls back to the contact's own Company
                // text; a contact with no linked company and Company "Acme" groups under "Acme",
                // and one with neither groups under ''.
                return "IFNULL(IFNULL(" + companyFileAs + ", Company), '')";
                
            case "country":
                // The language column is chosen on each call from the current language, so it must
                // be one of the per-language columns that the business-country join in
                // FILTER_JOINED_TABLES selects.
                final String countryEnumValue = StructureContract.getJoinedTableColumnName(
                    BUSINESS_COUNTRY_EV_ALIAS,
                    StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper.getCurrent(getContext())));
                return "IFNULL(" + countryEnumValue + ", '')";
        
            case "category":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName("EWD_Groups", "FileAs") + ", '')";

            case "name":
                return "IFNULL(FileAs, '')";
                
            case "last_activity":
                // Date groupings are delegated to the base builder, which works from the named
                // date column.
                return buildDateGroupFrom("LastActivity");
                
            case "next_step":
                return buildDateGroupFrom("NextStep");

            default:
                // Unknown names throw here; a new grouping name needs a case in this method and in
                // the human-readable, order-by and data-type methods below.
                throw new UnsupportedOperationException("Unsuppoerted grouping name '" + groupingName + "'.");
        }
    }

    @Override
    protected String getGroupingHumanReadableColumn(final String groupingName) {
        switch(groupingName)
        {
            case "owner":
            case "city":
            case "state":
            case "company":
            case "country":
            case "category":
            case "name":
                // Text groupings show the same expression they group by, so the label and the
                // group key always agree.
                return getGroupingColumn(groupingName);

            case "last_activity":
                // Dates need a separate readable expression because the grouping key from
                // buildDateGroupFrom is not used as the label.
                return buildReadableDateGroupFrom("LastActivity");

            case "next_step":
                return buildReadableDateGroupFrom("NextStep");

            default:
                throw new UnsupportedOperationException("Unsuppoerted grouping name '" + groupingName + "'.");
        }
    }

    @Override
    protected String getGroupingOrderByColumn(final String groupingName) {
        switch(groupingName)
        {
            case "owner":
            case "city":
            case "state":
            case "company":
            case "country":
            case "category":
            case "name":
                return getGroupingColumn(groupingName);

            case "last_activity":
                // Date groups are ordered by the raw column rather than the group expression,
                // which keeps them in date order.
                return "LastActivity";

            case "next_step":
                return "NextStep";

            default:
                throw new UnsupportedOperationException("Unsuppoerted grouping name '" + groupingName + "'.");
        }
    }

    @Override
    protected int getGroupingOrderDataType(final String groupingName) {
        // Name and company share one code, the two date groupings another, and the other text
        // groupings a third; any grouping name not listed throws.
        switch(groupingName)
        {
            case "name":
            case "company":
                return 0;

            case "last_activity":
            case "next_step":
                return 2;

            case "owner":
            case "city":
            case "state":
            case "country":
            case "category":
                return 1;

            default:
                throw new UnsupportedOperationException("Unsuppoerted grouping name '" + groupingName + "'.");
         }
    }

    @Override
    public String getMultipleRelatedItemsConditionFor(final byte folderId, final String myTableAlias) {
        switch(folderId){
            // For this folder the relation is matched on the contact's two home-company columns;
            // callers bind the related item's GUID halves to the two ?s, A first.
            case 3:
                return " ( Companies_HomeCompanyRelLongA = ?"
                    + " AND Companies_HomeCompanyRelLongB = ? ) ";
            default:
                // Every other folder falls back to the base condition.
                return super.getMultipleRelatedItemsConditionFor(folderId, myTableAlias);
        }
    }

    @Override
    public String getSingleRelatedItemGuidAColumnName(final byte folderId) {
        switch(folderId){
            // For these two folders the single related item is kept in the
            // Contacts_ContactPersonRel columns; the B-column method below lists the same folders
            // and must stay paired with this one.
            case 11:
            case 14:
                return "Contacts_ContactPersonRelLongA";
            default:
                return super.getSingleRelatedItemGuidAColumnName(folderId);
        }
    }

    @Override
    public String getSingleRelatedItemGuidBColumnName(final byte folderId) {
        switch(folderId){
            case 11:
            case 14:
                return "Contacts_ContactPersonRelLongB";
            default:
                return super.getSingleRelatedItemGuidBColumnName(folderId);
        }
    }

    @Override
    public TableJoin[] getItemsListTablesJoins() {
        // Item lists use these joins, which supply the company name and invoice city used by the
        // search condition, the owner name used by the owner grouping and the per-language country
        // names used by the country grouping.
        return FILTER_JOINED_TABLES;
    }
}

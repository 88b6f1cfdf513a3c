/*
 * Companies folder (id 3, table EWD_Companies) built on the WorkflowDataManager base, which calls
 * back here for filter selections, grouping expressions, search selections and joined tables. Two
 * static join sets exist. The item list joins the invoice and post country enum values in six
 * language columns plus the owner's user name. Syncing instead joins the FileAs of the invoice,
 * post and other country enum values. queryForSyncing and queryByIdentifier run their own queries
 * against the readable database rather than going through the list query.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
 * Utility class to manage database operations for Companies.
 */
public final class CompaniesDataManager extends WorkflowDataManager {
    /**
     * Aliases under which the country enum joins are exposed. getGroupingColumn names its joined
     * columns through these aliases, so they must match the aliases used in the join sets.
     */
    public static final String INVOICE_COUNTRY_EV_ALIAS = "CountryEnumValues";
    public static final String POST_COUNTRY_EV_ALIAS = "PostCountryEnumValues";
    public static final String OTHER_COUNTRY_EV_ALIAS = "OtherCountryEnumValues";
    /**
     * Returned by getItemsListTablesJoins for the item list. The per-language columns let country
     * groupings pick the current language when the query is built.
     */
    private static final TableJoin[] FILTER_JOINED_TABLES;
    /**
     * Used only by queryForSyncing, which needs each country's FileAs rather than per-language
     * columns, and also covers the other-address country.
     */
    private static final TableJoin[] FOR_SYNCING_JOINED_TABLES;

    static {
        FILTER_JOINED_TABLES = new TableJoin[]{
                new ByItemGuidTableJoin(
                        "EWD_EnumValues",
                        new String[]{"En", "Cs", "De", "Ru", "No", "Sk"},
                        "AddressInvoiceCountryEn_A",
                        "AddressInvoiceCountryEn_B",
                        INVOICE_COUNTRY_EV_ALIAS
                ),
                new ByItemGuidTableJoin(
                        "EWD_EnumValues",
                        new String[]{"En", "Cs", "De", "Ru", "No", "Sk"},
                        "AddressPostCountryEn_A",
                        "AddressPostCountryEn_B",
                        POST_COUNTRY_EV_ALIAS
                ),
                new ByItemGuidTableJoin(
                        "EWD_Users",
                        new String[]{"FileAs"},
                        "OwnerGUIDLongA",
                        "OwnerGUIDLongB")
        };

        FOR_SYNCING_JOINED_TABLES = new TableJoin[] {
                new ByItemGuidTableJoin(
                        "EWD_EnumValues",
                        new String[]{"FileAs"},
                        "AddressInvoiceCountryEn_A",
                        "AddressInvoiceCountryEn_B",
                        INVOICE_COUNTRY_EV_ALIAS
                ),
                new ByItemGuidTableJoin(
                        "EWD_EnumValues",
                        new String[]{"FileAs"},
                        "AddressPostCountryEn_A",
                        "AddressPostCountryEn_B",
                        POST_COUNTRY_EV_ALIAS
                ),
                new ByItemGuidTableJoin(
                        "EWD_EnumValues",
                        new String[]{"FileAs"},
                        "AddressOtherCountryEn_A",
                        "AddressOtherCountryEn_B",
                        OTHER_COUNTRY_EV_ALIAS
                )
        };
    }

    public CompaniesDataManager(WeakReference<DataContentProvider> providerReference) {
        super(providerReference);
    }

    @Override
    protected String getTypeEnumName() {
        return "CompanyType";
    }

    /**
     * Companies have no completed-state setting, so any caller asking for one gets an
     * UnsupportedOperationException naming folder 3.
     */
    @Override
    protected GlobalSettingName getCompletedStateNameGlobalSetting() {
        throw new UnsupportedOperationException(
                "Folder '" + getFolderId() + "' does not support completed state GS."
        );
    }

    /**
     * The full join select is wrapped in a subquery aliased T so the projection and the caller's
     * selection can name joined columns as plain columns of T. The selection is appended verbatim
     * with selectionArgs binding its placeholders, and a null or empty selection returns every
     * row.
     */
    public Cursor queryForSyncing(String[] projection, String selection, String[] selectionArgs) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ").append(getProjectedColumns("T", projection));
        sqlBuilder.append(" FROM ( ");
        sqlBuilder.append(getSelectFractionWithAllJoins(null, FOR_SYNCING_JOINED_TABLES, false, false));
        sqlBuilder.append(" ) T");
        if(!StringHelper.isNullOrEmpty(selection)) {
            sqlBuilder.append(" WHERE ").append(selection);
        }

        SQLiteDatabase dbRead = getDataDbHelper().getReadableDatabase();
        return dbRead.rawQuery(sqlBuilder.toString(), selectionArgs);
    }

    /**
     * Finds companies whose VAT number or identification number, taken from the URI, equals the
     * searched value with spaces and case ignored.
     */
    public Cursor queryByIdentifier(Uri uri, String[] projection, boolean searchByVatNumber) {
        final String searchedIdentifierPrepared;
        {
            String tmp = searchByVatNumber
                         ? StructureContract.CompanyEntry.getVatNumberFromUri(uri)
                         : StructureContract.CompanyEntry.getIdentificationNumberFromUri(uri);

            // All whitespace is removed and the value lowercased, so " CZ 123 456 " becomes
            // "cz123456". A missing value, or one that ends up empty, becomes null.
            searchedIdentifierPrepared = tmp == null ? null : StringHelper.getNullIfEmpty(tmp.replaceAll("\\s+", "").toLowerCase());
        }

        if (searchedIdentifierPrepared == null) {
            // Nothing to search for, return an empty cursor
            SQLiteDatabase dbRead = getDataDbHelper().getReadableDatabase();
            // The always-false 1 = 0 condition still returns a cursor with the requested columns,
            // so callers get an empty result rather than null.
            return dbRead.query(
                    getTableName(),
                    projection,
                    "1 = 0",
                    null,
                    null,
                    null,
                    null);
        }

        // REPLACE strips spaces from the stored value to line up with the prepared argument, and
        // COLLATE NOCASE ignores case. For example, a stored "CZ 123 456" equals "cz123456".
        String selection = searchByVatNumber ? " REPLACE(VatNumber, ' ', '') = ? COLLATE NOCASE "
                                             : " REPLACE(IdentificationNumber, ' ', '') = ? COLLATE NOCASE ";
        String[] selectionArgs = new String[] { searchedIdentifierPrepared };

        {
            // When the URI names a company to exclude, a NOT condition on its two GUID halves
            // keeps that company out of the result. Both merges take the exclusion first, so its
            // two arguments line up with its placeholders ahead of the identifier argument.
            final Guid exceptedCompanyGuid = StructureContract.CompanyEntry.getExceptedItemGuidFromUri(uri);
            if (exceptedCompanyGuid != null) {
                selection = mergeSelection("NOT (ItemGUIDLongA = ?  AND ItemGUIDLongB = ? )", selection);
                selectionArgs = mergeSelectionArgs(exceptedCompanyGuid.toSelectionArgs(), selectionArgs);
            }
        }

        SQLiteDatabase dbRead = getDataDbHelper().getReadableDatabase();
        return dbRead.query(getTableName(), projection, selection, selectionArgs, null, null, null);
    }

    @Override
    public SqlFraction getSearchingSelection(String tableName, String searchTerm) {
        final String searchTermLike = "%" + searchTerm + "%";
        // Matches the term anywhere in the name, invoice city, invoice state or HID. The same
        // pattern is bound four times, once per placeholder. The first three comparisons use
        // Android's LOCALIZED collation.
        String selection = tableName + ".FileAs LIKE ? COLLATE LOCALIZED " +
                " OR " + tableName + ".AddressInvoiceCity LIKE ? COLLATE LOCALIZED " +
                " OR " + tableName + ".AddressInvoiceState LIKE ? COLLATE LOCALIZED " +
                " OR " + tableName + ".HID LIKE ? ";

        return new SqlFraction(selection, new String[] { searchTermLike, searchTermLike, searchTermLike, searchTermLike });
    }

    @Override
    protected SqlFraction getFilterSelection(String filterName) {
        switch (filterName) {
            case "all":
                // A null selection with null arguments adds no condition, so every company stays
                // in the list.
                return new SqlFraction((String)null, (String[])null);
            case "my": {
                // The signed-in account's user GUID is split into its two long halves and compared
                // with the owner columns, leaving only companies that user owns.
                AccountService accountService = new AccountService(getContext());
                Guid currentUserGuid = accountService.getCurrentAccountUserGuid();
                if (currentUserGuid == null) {
                    Log.Companion.w("The filter 'my & active' is activated but the current user item was not found");
                    // 1 = 2 is never true, so with no known user the "my" filter shows an empty
                    // list instead of every company.
                    return new SqlFraction("1 = 2", (String[])null);
                }

                String selection = "EWD_Companies.OwnerGUIDLongA" +
                                   " = ? " +
                                   " AND " +
                                   "EWD_Companies.OwnerGUIDLongB" +
                                   " = ? ";
                String[] selectionArgs = new String[] {
                        Long.toString(currentUserGuid.getLongA()),
                        Long.toString(currentUserGuid.getLongB())
                };
                return new SqlFraction(selection, selectionArgs);
            }
            default:
                // An unknown filter name throws rather than falling back to an unfiltered list.
                throw new UnsupportedOperationException("Not supported companies filter name '" + filterName + "'.");
        }
    }

    @Override
    protected boolean isGroupingByGroup(String groupName) {
        // Only "category" returns true; every other name, including unknown ones, returns false
        // without throwing.
        return "category".equals(groupName);
    }

    @Override
    protected String getGroupingColumn(String groupName) {
        // Text groupings are wrapped as IFNULL(column, '') so companies with no value share one
        // empty group instead of a NULL one. For example, "city" gives IFNULL(AddressInvoiceCity,
        // '').
        final String columnNameAsFilePrefix = "IFNULL(";

        switch (groupName) {
            case "category":
                return columnNameAsFilePrefix + StructureContract.getJoinedTableColumnName(
                        "EWD_Groups",
                        "FileAs"
                ) + ", '')";
            case "city":
                return columnNameAsFilePrefix +
                        "AddressInvoiceCity" +
                        ", '')";
            case "country":
                // Uses the invoice country join and picks the enum-value column for the app's
                // current language, so the group labels follow the language each time the query is
                // built.
                return columnNameAsFilePrefix +
                        StructureContract.getJoinedTableColumnName(
                                INVOICE_COUNTRY_EV_ALIAS,
                                StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper.getCurrent(getContext()))
                        ) +
                        ", '')";
            case "last_activity":
                return buildDateGroupFrom("LastActivity");
            case "name":
                return columnNameAsFilePrefix +
                        "FileAs" +
                        ", '')";
            case "next_step":
                return buildDateGroupFrom("NextStep");
            case "owner":
                // The only text grouping not wrapped in IFNULL, so companies without an owner keep
                // a NULL group value.
                return StructureContract.getJoinedTableColumnName(
                        "EWD_Users",
                        "FileAs"
                );
            case "postcity":
                return columnNameAsFilePrefix +
                        "AddressPostCity" +
                        ", '')";
            case "postcountry":
                return columnNameAsFilePrefix +
                        StructureContract.getJoinedTableColumnName(
                                POST_COUNTRY_EV_ALIAS,
                                StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper.getCurrent(getContext()))
                        ) +
                        ", '')";
            case "poststate":
                return columnNameAsFilePrefix +
                        "AddressPostState" +
                        ", '')";
            case "state":
                return columnNameAsFilePrefix +
                        "AddressInvoiceState" +
                        ", '')";
            default:
                throw new UnsupportedOperationException(
                        "Unsuppoerted grouping name '" + groupName + "'."
                );
        }
    }

    @Override
    protected String getGroupingHumanReadableColumn(String groupName) {
        // Text groupings display the same expression they group by. The two date groupings use the
        // readable form built by buildReadableDateGroupFrom.
        switch (groupName) {
            case "category":
            case "city":
            case "country":
            case "name":
            case "owner":
            case "postcity":
            case "postcountry":
            case "poststate":
            case "state":
                return getGroupingColumn(groupName);
            case "last_activity":
                return buildReadableDateGroupFrom("LastActivity");
            case "next_step":
                return buildReadableDateGroupFrom("NextStep");
            default:
                throw new UnsupportedOperationException(
                        "Unsuppoerted grouping name '" + groupName + "'."
                );
        }
    }

    @Override
    protected String getGroupingOrderByColumn(String groupName) {
        switch (groupName) {
            case "category":
            case "city":
            case "country":
            case "name":
            case "owner":
            case "postcity":
            case "postcountry":
            case "poststate":
            case "state":
                return getGroupingColumn(groupName);
            // Date groupings sort by the raw LastActivity or NextStep value rather than by the
            // grouped expression.
            case "last_activity":
                return "LastActivity";
            case "next_step":
                return "NextStep";
            default:
                throw new UnsupportedOperationException(
                        "Unsuppoerted grouping name '" + groupName + "'."
                );
        }
    }

    @Override
    protected int getGroupingOrderDataType(String groupName) {
        // Returns a type code for each grouping: 0 for city and name, 1 for the other text
        // groupings, 2 for the two dates. Unknown names throw, as in the other grouping methods.
        switch (groupName) {
            case "city":
            case "name":
                return 0;
            case "category":
            case "country":
            case "owner":
            case "postcity":
            case "postcountry":
            case "poststate":
            case "state":
                return 1;
            case "last_activity":
            case "next_step":
                return 2;
            default:
                throw new UnsupportedOperationException(
                        "Unsuppoerted grouping name '" + groupName + "'."
                );
        }
    }

    @Override
    public String getSingleRelatedItemGuidAColumnName(byte templateItemsFolderId) {
        // For template items folders 11 and 14, the related company is read from the
        // Companies_CustomerRel columns; every other folder uses the base class's column name.
        switch (templateItemsFolderId) {
            case 11:
            case 14:
                return "Companies_CustomerRelLongA";
            default:
                return super.getSingleRelatedItemGuidAColumnName(templateItemsFolderId);
        }
    }

    @Override
    public String getSingleRelatedItemGuidBColumnName(byte templateItemsFolderId) {
        // Mirrors the A-column override for the same folders, so both GUID halves come from the
        // same relation columns.
        switch (templateItemsFolderId) {
            case 11:
            case 14:
                return "Companies_CustomerRelLongB";
            default:
                return super.getSingleRelatedItemGuidBColumnName(templateItemsFolderId);
        }
    }

    @Override
    public String getTableName() {
        return "EWD_Companies";
    }

    @Override
    public TableJoin[] getItemsListTablesJoins() {
        return FILTER_JOINED_TABLES;
    }

    @Override
    public byte getFolderId() {
        return 3;
    }
}

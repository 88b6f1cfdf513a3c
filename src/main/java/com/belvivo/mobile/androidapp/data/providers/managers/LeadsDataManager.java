/*
 * Configures the lead list for the workflow data layer by overriding WorkflowDataManager hooks. It
 * names the EWD_Leads table and declares which related tables are joined for list, detail and sync
 * queries. It also builds the SQL fragments for search, saved filters and grouping. Join aliases
 * declared in the join arrays are referenced again by string in the grouping expressions, so the
 * two must change together. The grouping methods share one set of grouping names, and each throws
 * UnsupportedOperationException for a name outside its switch. queryForSyncing assembles and runs
 * its own raw query over the sync join set.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;
import com.belvivo.mobile.androidapp.data.providers.utils.ByItemGuidTableJoin;
import com.belvivo.mobile.androidapp.data.providers.utils.CustomTableJoin;
import com.belvivo.mobile.androidapp.data.providers.utils.TableJoin;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.common.localization.LanguageHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class LeadsDataManager extends WorkflowDataManager {

    /**
     * Joins used for list queries. Each entry pulls the named columns from a related table,
     * matched through a pair of LongA/LongB columns on the lead. EWD_EnumValues is joined four
     * times, so each of those entries carries its own alias. The Type join also fetches Rank,
     * which the "type" grouping sorts by.
     */
    private static final TableJoin[] FILTER_JOINED_TABLES = new TableJoin[] {
            new ByItemGuidTableJoin("EWD_Companies", new String[] {
                    "FileAs", "AddressInvoiceCity", "AddressInvoiceStreet", "AddressPostCity",
                    "AddressPostStreet", "AddressOtherCity", "AddressOtherStreet" },
                    "Companies_CustomerRelLongA", "Companies_CustomerRelLongB"),
            new ByItemGuidTableJoin("EWD_Contacts", new String[] {
                    "FileAs", "TelephoneNumber1", "TelephoneNumber5", "TelephoneNumber2",
                    "TelephoneNumber3", "TelephoneNumber4", "TelephoneNumber6", "Email1Address",
                    "Email2Address", "Email3Address", "AddressBusinessCity",
                    "AddressBusinessStreet", "AddressHomeCity", "AddressHomeStreet",
                    "AddressOtherCity", "AddressOtherStreet" },
                    "Contacts_ContactPersonRelLongA", "Contacts_ContactPersonRelLongB"),
            new ByItemGuidTableJoin("EWD_EnumValues",
                    new String[] { "En", "Cs", "De", "Ru", "No", "Sk", "Rank" },
                    "TypeEnLongA", "TypeEnLongB", "TypeEnumValues"),
            new ByItemGuidTableJoin("EWD_EnumValues", new String[] { "En", "Cs", "De", "Ru", "No", "Sk" },
                    "StateEnLongA", "StateEnLongB", "StateEnumValues"),
            new ByItemGuidTableJoin("EWD_Users",
                    new String[] { "FileAs" }, "OwnerGUIDLongA",
                    "OwnerGUIDLongB"),
            new ByItemGuidTableJoin("EWD_EnumValues", new String[]{ "En" }, "CurrencyEnLongA",
                    "CurrencyEnLongB", "CurrencyEnumValues"),
            new ByItemGuidTableJoin("EWD_EnumValues", new String[] { "En", "Cs", "De", "Ru", "No", "Sk" },
                    "CountryEnLongA", "CountryEnLongB", "CountryEnumValues")
    };

    /**
     * A smaller join set for a single lead's detail: the contact person's phone numbers and e-mail
     * addresses, plus the currency's English name. Here the currency join has no alias.
     */
    private static final TableJoin[] DETAIL_JOINED_TABLES = new TableJoin[] {
            new ByItemGuidTableJoin("EWD_Contacts", new String[] { "TelephoneNumber1",
                    "TelephoneNumber5", "TelephoneNumber6", "TelephoneNumber2", "TelephoneNumber3",
                    "TelephoneNumber4", "Email1Address", "Email2Address", "Email3Address" },
                        "Contacts_ContactPersonRelLongA", "Contacts_ContactPersonRelLongB"),
            new ByItemGuidTableJoin("EWD_EnumValues", new String[]{ "En" }, "CurrencyEnLongA",
                    "CurrencyEnLongB")
    };

    /**
     * TYPE and STATE repeat the literal aliases in FILTER_JOINED_TABLES. They are how the grouping
     * expressions below reach those joins.
     */
    private static final String TYPE_EV_ALIAS = "TypeEnumValues";
    private static final String STATE_EV_ALIAS = "StateEnumValues";
    /**
     * The sync joins use COUNTRY, PREFIX and SUFFIX directly, while the list joins spell the
     * currency and country aliases as literals, so renaming one of these means updating those
     * literals too.
     */
    public final static String CURRENCY_EV_ALIAS = "CurrencyEnumValues";
    public final static String COUNTRY_EV_ALIAS = "CountryEnumValues";
    public final static String CONTACT_PERSON_PREFIX_EV_ALIAS = "PrefixEnumValues";
    public final static String CONTACT_PERSON_SUFFIX_EV_ALIAS = "SuffixEnumValues";

    /**
     * Joins for queryForSyncing. The two CustomTableJoin entries give explicit ON conditions
     * against EWD_Contacts.PrefixEn_A/B and SuffixEn_A/B, so they depend on the EWD_Contacts join,
     * which must stay ahead of them in the array. Unlike the list joins, the country join here
     * reads the FileAs column.
     */
    private static final TableJoin[] FOR_SYNCING_JOINED_TABLES = new TableJoin[] {
            new ByItemGuidTableJoin("EWD_Contacts", new String[] { "FileAs", "FirstName",
                    "MiddleName", "LastName" }, "Contacts_ContactPersonRelLongA",
                    "Contacts_ContactPersonRelLongB"),
            new CustomTableJoin("EWD_EnumValues", new String[] { "En", "Cs", "De", "Ru", "No",
                    "Sk" }, CONTACT_PERSON_PREFIX_EV_ALIAS,
                    "EWD_Contacts.PrefixEn_A = PrefixEnumValues.ItemGUIDLongA AND EWD_Contacts.PrefixEn_B = PrefixEnumValues.ItemGUIDLongB"),
            new CustomTableJoin("EWD_EnumValues", new String[] { "En", "Cs", "De", "Ru", "No",
                    "Sk" }, CONTACT_PERSON_SUFFIX_EV_ALIAS,
                    "EWD_Contacts.SuffixEn_A = SuffixEnumValues.ItemGUIDLongA AND EWD_Contacts.SuffixEn_B = SuffixEnumValues.ItemGUIDLongB"),
            new ByItemGuidTableJoin("EWD_EnumValues", new String[] { "FileAs" }, "CountryEnLongA",
                    "CountryEnLongB", COUNTRY_EV_ALIAS),
            new ByItemGuidTableJoin("EWD_Companies", new String[] { "FileAs",
                    "Department" }, "Companies_CustomerRelLongA",
                    "Companies_CustomerRelLongB")
    };

    public LeadsDataManager(WeakReference<DataContentProvider> dataContentProvider) {
        super(dataContentProvider);
    }

    @Override
    protected boolean blockFlowsToCompletedState() {
        return true;
    }

    @Override
    protected GlobalSettingName getCompletedStateNameGlobalSetting() {
        return GlobalSettingName.LEADS_COMPLETED_STATE_NAME;
    }

    @Override
    protected String getTypeEnumName() {
        return "LeadType";
    }

    @Override
    public String getTableName() {
        return "EWD_Leads";
    }

    @Override
    public TableJoin[] getItemsListTablesJoins() {
        return FILTER_JOINED_TABLES;
    }

    @Override
    protected TableJoin[] getItemDetailTablesJoins() {
        return DETAIL_JOINED_TABLES;
    }

    @Override
    public String getMultipleRelatedItemsConditionFor(byte itemTypeId, String forColumnName) {
        switch (itemTypeId) {
            case 3:
                return String
                .format(" ( Companies_CustomerRelLongA = ? AND Companies_CustomerRelLongB = ? ) ");
            case 4:
                return String
                        .format(" ( Contacts_ContactPersonRelLongA = ? AND Contacts_ContactPersonRelLongB = ? ) ");
            default:
                return super.getMultipleRelatedItemsConditionFor(itemTypeId, forColumnName);
        }
    }

    @Override
    public SqlFraction getSearchingSelection(String tableNameOrAlias, String query) {
        // Turns the text into a contains match, e.g. "smith" becomes "%smith%". A % or _ typed by
        // the user still acts as a wildcard.
        query = '%' + query + '%';

        // Six alternatives, one per placeholder. The lead's own FileAs and the joined company and
        // contact FileAs use Android's locale-aware LOCALIZED collation, while HID and the
        // free-text Customer and ContactPerson columns use plain LIKE. EWD_Companies and
        // EWD_Contacts are referenced unaliased, so the surrounding query must join those tables
        // under their own names.
        String selection = tableNameOrAlias + ".FileAs"
                + " LIKE ? COLLATE LOCALIZED "
                + " OR EWD_Companies.FileAs" +" LIKE ? COLLATE LOCALIZED "
                + " OR EWD_Contacts.FileAs" +" LIKE ? COLLATE LOCALIZED "
                + " OR " + tableNameOrAlias + ".HID LIKE ? "
                + " OR " + tableNameOrAlias + ".Customer LIKE ? "
                + " OR " + tableNameOrAlias + ".ContactPerson LIKE ? ";
        // The same pattern is bound six times; the count must equal the number of ? in the
        // selection.
        String[] selectionArgs = new String[] { query, query, query, query, query, query };
        return new SqlFraction(selection, selectionArgs);
    }

    @Override
    protected SqlFraction getFilterSelection(String filterName) {
        String selection;
        ArrayList<String> selectionArgsList = new ArrayList<String>(4);
        switch (filterName) {
            case "all":
                return new SqlFraction(null, (String[]) null);
            case "allactive":
                selection = "";
                break;
            case "myactive":
                Guid myGuid = new AccountService(getContext()).getCurrentAccountUserGuid();
                if (myGuid != null) {
                    selection = "EWD_Leads.OwnerGUIDLongA = ? "
                            + " AND EWD_Leads.OwnerGUIDLongB = ? "
                            + " AND ";
                    selectionArgsList.add(Long.toString(myGuid.getLongA()));
                    selectionArgsList.add(Long.toString(myGuid.getLongB()));
                } else {
                    Log.Companion.w("The filter 'my & active' is activated but the current user item was not found");
                    // With no current user, the always-false 1 = 2 makes the filter return no rows
                    // rather than every active lead.
                    selection = " ( 1 = 2 ) AND ";
                }
                break;
            default:
                throw new UnsupportedOperationException(
                        "Not supported leads filter name '" + filterName + "'.");
        }

        selection += " ( IsCompleted != 1 AND IsLost != 1 )";

        return new SqlFraction(selection, selectionArgsList.toArray(new String[0]));
    }

    @Override
    public byte getFolderId() {
        return 11;
    }

    @Override
    protected boolean isGroupingByGroup(String groupName) {
        return "category".equals(groupName);
    }

    @Override
    protected String getGroupingColumn(String groupName) {
        switch (groupName) {
            case "customer":
                return "IFNULL(IFNULL("
                        + StructureContract.getJoinedTableColumnName("EWD_Companies", "FileAs")
                        + ", Customer), '')";
            case "contact_person":
                return "IFNULL(IFNULL("
                        + StructureContract.getJoinedTableColumnName("EWD_Contacts",
                        "FileAs")
                        + ", ContactPerson), '')";
            case "name":
                return "IFNULL(FileAs, '')";
            case "city":
                return "IFNULL(City, '')";
            case "state":
                return "IFNULL("
                    + StructureContract.getJoinedTableColumnName(STATE_EV_ALIAS,
                    StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper
                            .getCurrent(getContext()))) + ", '')";
            case "address_state":
                return "IFNULL(State, '')";
            // Zero-pads the type's Rank to three digits so text comparison follows numeric order,
            // e.g. rank 7 becomes "007" and sorts before rank 12 as "012".
            case "type":
                return "printf('%03d', " + StructureContract.getJoinedTableColumnName(TYPE_EV_ALIAS,
                        "Rank") + ")";
            case "category":
                return "IFNULL("
                        + StructureContract.getJoinedTableColumnName("EWD_Groups",
                        "FileAs") + ", '')";
            case "price":
                return "PriceDefaultCurrency";
            case "country":
                return "IFNULL("
                        + StructureContract.getJoinedTableColumnName(COUNTRY_EV_ALIAS,
                        StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper
                                .getCurrent(getContext()))) + ", '')";
            case "last_activity":
                return buildDateGroupFrom("LastActivity");
            case "recv_date":
                return buildDateGroupFrom("RecieveDate");
            case "next_step":
                return buildDateGroupFrom("NextStep");
            case "est_end":
                return buildDateGroupFrom("EstimatedEnd");
            case "owner":
                return StructureContract.getJoinedTableColumnName("EWD_Users",
                    "FileAs");
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + groupName + "'.");
        }
    }

    @Override
    protected String getGroupingHumanReadableColumn(String groupName) {
        switch (groupName) {
            case "customer":
            case "contact_person":
            case "name":
            case "city":
            case "address_state":
            case "category":
            case "price":
            case "owner":
                return getGroupingColumn(groupName);
            case "state":
                return "IFNULL("
                        + StructureContract.getJoinedTableColumnName(STATE_EV_ALIAS,
                        StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper
                                .getCurrent(getContext()))) + ", '')";
            case "type":
                return "IFNULL("
                        + StructureContract.getJoinedTableColumnName(TYPE_EV_ALIAS,
                        StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper
                                .getCurrent(getContext()))) + ", '')";
            case "country":
                return "IFNULL("
                        + StructureContract.getJoinedTableColumnName(COUNTRY_EV_ALIAS,
                        StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper
                                .getCurrent(getContext()))) + ", '')";
            case "last_activity":
                return buildReadableDateGroupFrom("LastActivity");
            case "recv_date":
                return buildReadableDateGroupFrom("RecieveDate");
            case "next_step":
                return buildReadableDateGroupFrom("NextStep");
            case "est_end":
                return buildReadableDateGroupFrom("EstimatedEnd");
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + groupName + "'.");
        }
    }

    @Override
    protected String getGroupingOrderByColumn(String groupName) {
        switch (groupName) {
            case "contact_person":
            case "customer":
            case "name":
            case "city":
            case "address_state":
            case "type":
            case "category":
            case "price":
            case "state":
            case "country":
            case "owner":
                return getGroupingColumn(groupName);
            case "recv_date":
                return "RecieveDate";
            case "next_step":
                return "NextStep";
            case "last_activity":
                return "LastActivity";
            case "est_end":
                return "EstimatedEnd";
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + groupName + "'.");
        }
    }

    @Override
    protected int getGroupingOrderDataType(String groupName) {
        switch (groupName) {
            case "contact_person":
            case "customer":
            case "name":
                return 0;
            case "city":
            case "address_state":
            case "type":
            case "category":
            case "state":
            case "country":
            case "owner":
                return 1;
            case "price":
                return 4;
            case "recv_date":
            case "next_step":
            case "last_activity":
            case "est_end":
                return 2;
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + groupName + "'.");
        }
    }

    /**
     * Returns leads for syncing
     * @param projection the columns that should be returned by this query
     * @param selection the selection to be used by this query or {@code null} for getting all items
     * @param selectionArgs the arguments for the '?' characters in {@code selection}
     * @return the leads cursor
     */
    public Cursor queryForSyncing(String[] projection, String selection, String[] selectionArgs) {
        // Builds SELECT projected columns FROM ( joined select ) T, with the selection applied
        // only to the outer query. Because the WHERE sits outside the subquery, the projection and
        // selection work on the subquery's output through alias T. A null or empty selection adds
        // no WHERE clause. The cursor comes from the readable database, and closing it is left to
        // the caller.
        final String TABLE_ROLE = "T";

        StringBuilder sb = new StringBuilder("SELECT ");
        sb.append(getProjectedColumns(TABLE_ROLE, projection));
        sb.append(" FROM ( ");

        sb.append(getSelectFractionWithAllJoins(null, FOR_SYNCING_JOINED_TABLES,
                       false, false));
        sb.append(" ) ");
        sb.append(TABLE_ROLE);
        if (!StringHelper.isNullOrEmpty(selection)) {
            sb.append(" WHERE ").append(selection);
        }

        return getDataDbHelper().getReadableDatabase().rawQuery(sb.toString(), selectionArgs);
    }
}

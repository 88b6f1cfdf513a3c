/*
 * Supplies the project-specific SQL pieces that its workflow base class builds queries from over
 * EWD_Projects: joins for list and detail views, text search, named filters, grouping expressions
 * and related-item conditions. List queries join companies, contacts, users and three copies of
 * the enum value table. The grouping expressions read those joined columns through
 * StructureContract.getJoinedTableColumnName with the same table name or alias, so a join and the
 * expression that reads it must change together. The filter and grouping switches pick their SQL
 * by a string key and throw UnsupportedOperationException on an unknown name.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;
import com.belvivo.mobile.androidapp.data.providers.utils.ByItemGuidTableJoin;
import com.belvivo.mobile.androidapp.data.providers.utils.TableJoin;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.common.localization.LanguageHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ProjectsDataManager extends WorkflowDataManager {

    /**
     * Alias of the list query's currency enum join; aliases let EWD_EnumValues be joined several
     * times in one query without clashing column names.
     */
    public static final String CURRENCY_EV_ALIAS = "CurrencyEnumValues";
    private static final String STATE_EV_ALIAS = "TypeEnumValues";
    private static final String TYPE_EV_ALIAS = "StateEnumValues";

    /**
     * Joins for the items list. Each entry gives a table, the columns copied into the result, the
     * pair of project columns holding the two long halves of the linked item's GUID, and
     * optionally an alias. The type join also selects Rank, which the type grouping pads and sorts
     * by.
     */
    private static final TableJoin[] FILTER_JOINED_TABLES = {
            new ByItemGuidTableJoin(
                    "EWD_Companies",
                    new String[] {
                            "FileAs",
                            "AddressInvoiceCity",
                            "AddressInvoiceStreet",
                            "AddressPostCity",
                            "AddressPostStreet",
                            "AddressOtherCity",
                            "AddressOtherStreet"
                    },
                    "Companies_CustomerRelLongA",
                    "Companies_CustomerRelLongB"
            ),
            new ByItemGuidTableJoin(
                    "EWD_Contacts",
                    new String[] {
                            "FileAs",
                            "TelephoneNumber1",
                            "TelephoneNumber5",
                            "TelephoneNumber2",
                            "TelephoneNumber3",
                            "TelephoneNumber4",
                            "TelephoneNumber6",
                            "Email1Address",
                            "Email2Address",
                            "Email3Address",
                            "AddressBusinessCity",
                            "AddressBusinessStreet",
                            "AddressHomeCity",
                            "AddressHomeStreet",
                            "AddressOtherCity",
                            "AddressOtherStreet"
                    },
                    "Contacts_ContactPersonRelLongA",
                    "Contacts_ContactPersonRelLongB"
            ),
            new ByItemGuidTableJoin(
                    "EWD_EnumValues",
                    new String[] {
                            "En",
                            "Cs",
                            "De",
                            "Ru",
                            "No",
                            "Sk",
                            "Rank"
                    },
                    "TypeEnLongA",
                    "TypeEnLongB",
                    TYPE_EV_ALIAS
            ),
            new ByItemGuidTableJoin(
                    "EWD_EnumValues",
                    new String[] {
                            "En",
                            "Cs",
                            "De",
                            "Ru",
                            "No",
                            "Sk"
                    },
                    "StateEnLongA",
                    "StateEnLongB",
                    STATE_EV_ALIAS
            ),
            new ByItemGuidTableJoin(
                    "EWD_Users",
                    new String[] {
                            "FileAs"
                    },
                    "OwnerGUIDLongA",
                    "OwnerGUIDLongB"
            ),
            new ByItemGuidTableJoin(
                    "EWD_EnumValues",
                    new String[] {
                            "En"
                    },
                    "CurrencyEnLongA",
                    "CurrencyEnLongB",
                    CURRENCY_EV_ALIAS
            )
    };

    /**
     * Joins for a single project's detail: only the contact person's phone and e-mail columns and
     * the currency's English text. The currency join needs no alias here because EWD_EnumValues is
     * joined only once in this array.
     */
    private static final TableJoin[] DETAIL_JOINED_TABLES = {
            new ByItemGuidTableJoin(
                    "EWD_Contacts",
                    new String[] {
                            "TelephoneNumber1",
                            "TelephoneNumber5",
                            "TelephoneNumber6",
                            "TelephoneNumber2",
                            "TelephoneNumber3",
                            "TelephoneNumber4",
                            "Email1Address",
                            "Email2Address",
                            "Email3Address"
                    },
                    "Contacts_ContactPersonRelLongA",
                    "Contacts_ContactPersonRelLongB"
            ),
            new ByItemGuidTableJoin(
                    "EWD_EnumValues",
                    new String[] {
                            "En"
                    },
                    "CurrencyEnLongA",
                    "CurrencyEnLongB"
            )
    };

    public ProjectsDataManager(WeakReference<DataContentProvider> contentProviderRef) {
        super(contentProviderRef);
    }

    @Override
    protected String getTypeEnumName() {
        return "ProjectType";
    }

    @Override
    protected GlobalSettingName getCompletedStateNameGlobalSetting() {
        return GlobalSettingName.PROJECTS_COMPLETED_STATE_NAME;
    }

    @Override
    public SqlFraction getSearchingSelection(String contentTable, String searchedText) {
        // Wraps the text in % so LIKE matches it anywhere: "acme" becomes "%acme%", and that one
        // value is bound to all four placeholders.
        searchedText = "%" + searchedText + "%";
        // Matches the project name, HID, customer company name or contact person name. The company
        // and contact columns are qualified by table name, so the query this is added to must
        // include the EWD_Companies and EWD_Contacts joins, as the list joins do.
        String selection = contentTable + ".FileAs LIKE ? COLLATE LOCALIZED "
                + " OR " + contentTable + ".HID LIKE ? "
                + " OR " + "EWD_Companies.FileAs LIKE ? COLLATE LOCALIZED "
                + " OR " + "EWD_Contacts.FileAs LIKE ? COLLATE LOCALIZED ";
        String[] selectionArgs = new String[] {searchedText, searchedText, searchedText, searchedText};
        return new SqlFraction(selection, selectionArgs);
    }

    @Override
    protected SqlFraction getFilterSelection(String filterName) {
        // The condition is built as an optional prefix ending in AND, and the active-project test
        // is appended after the switch; only "all" returns without it, and unknown names throw.
        String filterCondition = "";
        ArrayList<String> filterArgs = new ArrayList<>(4);

        switch (filterName) {
            case "myactive":
                AccountService accountService = new AccountService(this.getContext());
                Guid currentUserGuid = accountService.getCurrentAccountUserGuid();
                // Without a user GUID, the prefix ( 1 = 2 ) makes the whole condition false, so
                // the filter returns no projects instead of failing.
                if (currentUserGuid == null) {
                    Log.Companion.w("The filter 'my & active' is activated but the current user item was not found");
                    filterCondition += " ( 1 = 2 ) AND ";
                    break;
                }

                // The owner GUID is compared as its two long halves, bound as strings in the same
                // order as the two placeholders below.
                filterArgs.add(Long.toString(currentUserGuid.getLongA()));
                filterArgs.add(Long.toString(currentUserGuid.getLongB()));
                filterCondition +=
                        "EWD_Projects.OwnerGUIDLongA = ?  AND "
                                + "EWD_Projects.OwnerGUIDLongB = ? AND ";
                break;
            // All active projects: there is no prefix and no arguments, only the completed and
            // lost test.
            case "allactive":
                break;
            case "all":
                // Returns a null selection and null arguments and skips the active test, so
                // completed and lost projects are kept too.
                return new SqlFraction(null, (String[]) null);
            default:
                throw new UnsupportedOperationException("Not supported projects filter name '" + filterName + "'.");
        }

        // A row passes only when both flags are present and differ from 1; in SQL a NULL flag
        // makes "!= 1" NULL, so such rows are filtered out as well. For myactive the final text is
        // the owner test followed by this test, with two arguments.
        filterCondition += " ( IsCompleted != 1 AND "
                + "IsLost != 1 )";

        return new SqlFraction(filterCondition, filterArgs.toArray(new String[0]));
    }

    @Override
    protected boolean isGroupingByGroup(String grouping) {
        // Only the category grouping reads the EWD_Groups FileAs column, which
        // getSelectFractionWithAllJoins adds when asked to include the group name.
        return "category".equals(grouping);
    }

    @Override
    protected String getGroupingColumn(String grouping) {
        // Returns the expression whose value defines each group; IFNULL maps missing text to an
        // empty string, so all such rows fall into one group.
        switch (grouping) {
            case "name":
                return "IFNULL(FileAs, '')";
            case "category":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName("EWD_Groups", "FileAs") + ", '')";
            case "customer":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName("EWD_Companies", "FileAs") + ", '')";
            case "contact_person":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName("EWD_Contacts", "FileAs") + ", '')";
            case "owner":
                return StructureContract.getJoinedTableColumnName(
                        "EWD_Users",
                        "FileAs"
                );
            case "last_activity":
                return buildDateGroupFrom("LastActivity");
            case "next_step":
                return buildDateGroupFrom("NextStep");
            case "state":
                // Groups by the state text in the current language. The column returned by
                // getColumnByLanguage has to be one of the six language columns that the state
                // join selects.
                return "IFNULL(" + StructureContract.getJoinedTableColumnName(STATE_EV_ALIAS,
                        StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper.getCurrent(getContext())))
                        + ", '')";
            case "start":
                return buildDateGroupFrom("ProjectStart");
            case "type":
                // Groups by the type rank padded to three digits, so text ordering follows the
                // number: rank 7 gives "007" and sorts before rank 10, which gives "010".
                return "printf('%03d', "
                        + StructureContract.getJoinedTableColumnName(TYPE_EV_ALIAS, "Rank")
                        + ")";
            // For example, a Price of 12.5 groups by PriceDefaultCurrency, while 0.005, or NULL
            // read as 0.000, groups by EstimatedPriceDefaultCurrency.
            case "price":
                // Uses the estimated price when the price is (almost) zero or missing.
                return "CASE WHEN IFNULL(Price, 0.000) > 0.009 OR IFNULL(Price, 0.000) < -0.009 THEN "
                        + "PriceDefaultCurrency"
                        + " ELSE " + "EstimatedPriceDefaultCurrency" + " END";
            case "est_end":
                return buildDateGroupFrom("ProjectEnd");
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + grouping + "'.");
        }
    }

    @Override
    protected String getGroupingHumanReadableColumn(String grouping) {
        // Gives the label shown for a group. Most groupings show the grouping value itself, dates
        // use the readable date form, and type shows the localized type name instead of the padded
        // rank it is grouped by.
        switch (grouping) {
            case "customer":
            case "name":
            case "category":
            case "owner":
            case "contact_person":
            case "state":
            case "price":
                return getGroupingColumn(grouping);
            case "last_activity":
                return buildReadableDateGroupFrom("LastActivity");
            case "next_step":
                return buildReadableDateGroupFrom("NextStep");
            case "start":
                return buildReadableDateGroupFrom("ProjectStart");
            case "type":
                return "IFNULL(" +
                        StructureContract.getJoinedTableColumnName(TYPE_EV_ALIAS,
                                StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper.getCurrent(getContext()))) +
                        ", '')";
            case "est_end":
                return buildReadableDateGroupFrom("ProjectEnd");
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + grouping + "'.");
        }
    }

    @Override
    protected String getGroupingOrderByColumn(String grouping) {
        // Gives the sort expression for the grouping. Date groupings sort by the raw date column
        // instead of the derived group value; the others sort by the grouping expression, so type
        // sorts by padded rank and not by name.
        switch (grouping) {
            case "customer":
            case "name":
            case "contact_person":
            case "category":
            case "owner":
            case "state":
            case "type":
            case "price":
                return getGroupingColumn(grouping);
            case "last_activity":
                return "LastActivity";
            case "next_step":
                return "NextStep";
            case "start":
                return "ProjectStart";
            case "est_end":
                return "ProjectEnd";
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + grouping + "'.");
        }
    }

    @Override
    protected int getGroupingOrderDataType(String grouping) {
        // Returns a type code per grouping: customer, name and contact person share 0; state,
        // type, category and owner share 1; the four date groupings 2; and price 4.
        switch (grouping) {
            case "customer":
            case "name":
            case "contact_person":
                return 0;

            case "state":
            case "type":
            case "category":
            case "owner":
                return 1;

            case "last_activity":
            case "next_step":
            case "start":
            case "est_end":
                return 2;

            case "price":
                return 4;

            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + grouping + "'.");
        }
    }

    @Override
    public String getTableName() {
        return "EWD_Projects";
    }

    @Override
    public byte getFolderId() {
        return 14;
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
    public String getMultipleRelatedItemsConditionFor(byte relatedFolderId, String relatedItemGuidSelectionPlaceholder) {
        // Selects projects linked to one related item. Folder id 4 uses the contact person columns
        // and 3 uses the customer company columns, each with two placeholders for the GUID halves.
        // Any other id falls back to the base condition.
        switch (relatedFolderId) {
            case 4:
                return " ( " + "Contacts_ContactPersonRelLongA" + " = ? AND "
                        + "Contacts_ContactPersonRelLongB" + " = ? ) ";

            case 3:
                return " ( " + "Companies_CustomerRelLongA" + " = ? AND "
                        + "Companies_CustomerRelLongB" + " = ? ) ";

            default:
                return super.getMultipleRelatedItemsConditionFor(relatedFolderId, relatedItemGuidSelectionPlaceholder);
        }
    }
}

package com.belvivo.mobile.androidapp.data.providers.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.belvivo.common.framework.helpers.DateHelper;
import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represents items data manager which supports also grouping and filtering.
 *
 */
public abstract class FilteringItemsDataManager extends TableItemsDataManager {
    FilteringItemsDataManager(WeakReference<DataContentProvider> provider) {
        super(provider);
    }

    // region Abstract Features Handlers

    /**
     * Gets the conditions filter SQL fraction.
     * The fraction must be in range of the main table SELECT.
     * @param filterName The filter name.
     * @return The filter conditions SQL fraction. Its fraction may be null when no condition is applied.
     */
    protected abstract DataManager.SqlFraction getFilterSelection(String filterName);

    /**
     * Gets the SQL fraction selecting the items of the given show/hide set.
     * The fraction must be in range of the main table SELECT.
     * @param setName The set name.
     * @return The set conditions SQL fraction. Its fraction must not be null.
     */
    protected abstract DataManager.SqlFraction getSetSelection(String setName);

    /**
     * Gets the SQL fraction to use as parameter of ORDER BY clause.
     * The fraction must be in range of the main table SELECT.
     * @param sortName The sort name.
     * @return The SQL fraction to use in ORDER BY.
     */
    protected abstract String getGroupingOrderByColumn(String sortName);

    /**
     * Gets the column type of a column where the sortName column is referencing to.
     * @param sortName Sort name.
     * @return Column Type.
     */
    protected abstract int getGroupingOrderDataType(String sortName);

    /**
     * Gets the grouping column name in the main table. Used for grouped query.
     * May be just a column name, but may be an SQL fraction.
     *
     * The resulting column is used in the select list, in the WHERE clause filtering out the collapsed groups and in
     * the GROUP BY clause of the group headers query.
     * @param groupingName The grouping name.
     * @return The grouping column name.
     */
    protected abstract String getGroupingColumn(String groupingName);

    /**
     * Gets a column name which returns a human readable value from the grouping itself
     * @param groupingName The grouping to get readable string from.
     * @return Column name which resolves the human readable value out of the grouping column name.
     */
    protected abstract String getGroupingHumanReadableColumn(String groupingName);

    /**
     * Tells whether the grouping gives the groups in number or in enumeration items.
     * The result is passed to getSelectFractionWithAllJoins() when building the items list query.
     * @param groupingName The grouping name.
     * @return True if the grouping forms a group or set of groups, false if just a set of discrete values.
     */
    protected abstract boolean isGroupingByGroup(String groupingName);

    //endregion Abstract Features Handlers

    public final Cursor queryItemsByFilter(Uri uri, String[] projection) {

        //Parses the URI and gets the filtering and sorting info.
        String searchedString =  StructureContract.getSearchedStringFromUri(uri);
        List<String> criteriaFilter = StructureContract.getShowHideSetsFromUri(uri);
        String columnsFilter = StructureContract.getFilterNameFromUri(uri);
        String groupingName = StructureContract.getGroupingNameFromUri(uri);
        boolean groupingSortDirection = StructureContract.getGroupingSortDirFromUri(uri);
        List<String> collapsedGroups = StructureContract.getCollapsedGroupsFromUri(uri);
        String sort1 = StructureContract.getSortNameFromUri(uri, 1);
        boolean sort1Direction = StructureContract.getSortDirFromUri(uri, 1);
        String sort2 = StructureContract.getSortNameFromUri(uri, 2);
        boolean sort2Direction = StructureContract.getSortDirFromUri(uri, 2);
        String sort3 = StructureContract.getSortNameFromUri(uri, 3);
        boolean sort3Direction = StructureContract.getSortDirFromUri(uri, 3);
        String sort4 = StructureContract.getSortNameFromUri(uri, 4);
        boolean sort4Direction = StructureContract.getSortDirFromUri(uri, 4);
        Integer limit = StructureContract.getLimitFromUri(uri);

        // Header rows are produced by a second SELECT joined with UNION ALL, and both halves must
        // have the same column count. Without an explicit projection the item half would use all
        // columns, so no matching list of nulls could be built for the header half.
        if (!StringHelper.isNullOrEmpty(groupingName) && projection == null) {
            // The group header rows are appended separately to the result, thus an explicit set of columns is needed
            // to produce matching null columns for them.
            throw new IllegalArgumentException("In case of grouped query, the projection must be specified explicitly.");
        }

        // Get the columns to return.
        String projectedColumns = getProjectedColumns(projection);

        // Part 1: Build a SQL fraction of the items list view data of filtered rows.
        DataManager.SqlFraction itemsListFraction = this.buildQueryBySearchAndFilterSql(
            criteriaFilter,
            searchedString,
            columnsFilter,
            !StringHelper.isNullOrEmpty(groupingName) && this.isGroupingByGroup(groupingName));

        // Part 1a: Optional limitation of the result.
        if (limit != null) {
            // The four sort expressions are computed here so the LIMIT keeps the first rows by the
            // user sort rather than an arbitrary subset. The outer query computes them again over
            // TInnerData, which still exposes the original columns through TInnerData.*.
            String innerQuery1 =
                "SELECT TInnerData.*, "
                + this.getGroupingOrderByColumn(sort1) + " AS __Sort1By, "
                + this.getGroupingOrderByColumn(sort2) + " AS __Sort2By, "
                + this.getGroupingOrderByColumn(sort3) + " AS __Sort3By, "
                + this.getGroupingOrderByColumn(sort4) + " AS __Sort4By "
                + "FROM ( " + itemsListFraction.fraction + " ) TInnerData "
                + "ORDER BY "
                + "__Sort1By COLLATE LOCALIZED " + getSortDir(sort1Direction) + ", "
                + "__Sort2By COLLATE LOCALIZED " + getSortDir(sort2Direction) + ", "
                + "__Sort3By COLLATE LOCALIZED " + getSortDir(sort3Direction) + ", "
                + "__Sort4By COLLATE LOCALIZED " + getSortDir(sort4Direction) + " "
                + "LIMIT " + limit;
            // The limited query keeps the same placeholders in the same order, so the original
            // args array stays valid unchanged.
            itemsListFraction = new DataManager.SqlFraction(innerQuery1, itemsListFraction.args);
        }

        // Part 2: Build the real SQL query. The query returned from the part 1 contains everything except the ORDER BY.
        // Now we need to add the following features:
        // 1. Columns the order criteria columns must be in the query.
        // 2. The grouping column must be in the query.
        // 3. We have the resulting rows immutable. To provide group headers, we need to merge together the result of
        //    grouped items data query and the group headers. So add a group query as well (therefore the args of the
        //    inner query are added twice to the selection args).
        // 4. Filter the result by the collapsed groups.
        // 5. Sort the item rows and group header as well as items in any group by the user specified sort. All header
        //    rows must go first in their order and must be fixed over all queries producing the same filter. Than go
        //    the sorted items.
        StringBuilder sbQuery = new StringBuilder();
        ArrayList<String> selectionArgs = new ArrayList<>();
        sbQuery.append("SELECT ").append(projectedColumns);
        if (!StringHelper.isNullOrEmpty(groupingName)) {
            // The query is grouped, so we include also the grouping key and a flag if the row is group header in
            // a separate rows.
            sbQuery
                .append(", ").append(this.getGroupingColumn(groupingName)).append(" AS __GroupingBy, 0 AS __GroupingIsGroup, ")
                .append("null AS __GroupingCount, null AS __GroupingIsCollapsed, ")
                .append("null AS __GroupingReadableName");
        }
        // These aliases come after the grouping columns and must keep this order, because the
        // header SELECT lists its nulls in the same positions for the UNION ALL.
        sbQuery
            .append(", ").append(this.getGroupingOrderByColumn(sort1)).append(" AS __Sort1By, ")
            .append(this.getGroupingOrderByColumn(sort2)).append(" AS __Sort2By, ")
            .append(this.getGroupingOrderByColumn(sort3)).append(" AS __Sort3By, ")
            .append(this.getGroupingOrderByColumn(sort4)).append(" AS __Sort4By, ")
            .append(this.getGroupingOrderDataType(sort1)).append(" AS __Sort1DataType, ")
            .append(this.getGroupingOrderByShowableColumn(sort1)).append(" AS __Sort1Showable ")
            .append("FROM ( ").append(itemsListFraction.fraction).append(" ) TData ");

        // Part 3: The collapsed groups filter. In grouped mode a filter with collapsed groups is applied to avoid
        // displaying items of collapsed groups. These groups exist but won't be displayed.
        String groupingCollapsedFilter = null;
        // The collapsed filter is built only when grouping is active and at least one group is
        // collapsed. If it is not built, groupingCollapsedFilter stays null and the header CASE
        // below receives the text "null" inside IN ( ).
        if (!StringHelper.isNullOrEmpty(groupingName) && collapsedGroups != null && !collapsedGroups.isEmpty()) {
            StringBuilder sbCollapsedFilter = new StringBuilder();
            for (int i = 0; i < collapsedGroups.size(); i++) {
                if (i != 0) {
                    sbCollapsedFilter.append(", ");
                }

                // Group keys are inlined as escaped literals instead of placeholders, so they do
                // not shift the args order that the two copies of the inner query depend on.
                DatabaseUtils.appendEscapedSQLString(sbCollapsedFilter, collapsedGroups.get(i));
            }
            groupingCollapsedFilter = sbCollapsedFilter.toString();

            // Items of collapsed groups are removed from the items half only. The header half has
            // no such WHERE, so a collapsed group still shows its header and its item count.
            sbQuery
                .append(" WHERE ")
                .append(this.getGroupingColumn(groupingName)).append(" COLLATE LOCALIZED NOT IN ( ")
                .append(groupingCollapsedFilter)
                .append(" ) ");
        }

        // Part 4: Add the items list select args.
        if (itemsListFraction.args != null) {
            // Args must be appended in SQL text order: the first inner query first, then the copy
            // inside the header query.
            ListHelper.addArray(selectionArgs, itemsListFraction.args);
        }

        // Part 5: If the query is grouped, we add the group header rows.
        if (!StringHelper.isNullOrEmpty(groupingName)) {
            // This is unreachable in practice because the guard at the top already rejects a
            // grouped query with a null projection. It stays as a second check before the
            // projection loop.
            if (projection == null) {
                throw new NullPointerException("projection");
            }

            // First, we need to define the query part construction of projection columns. We don't know if computed
            // columns are not added. In such case, we just add nulls which corresponds to the real projection.

            sbQuery.append(" UNION ALL ");
            sbQuery.append("SELECT ");
            // Each header row repeats the projected column names. Only _id gets a value so cursor
            // adapters have a row id; every other projected column is null.
            for (String column : projection) {
                if (column.toLowerCase().equals("_id")) {
                    // A negative row id keeps header ids from colliding with the positive ids of
                    // item rows. For example, a group whose largest rowid is 42 gets _id -42.
                    sbQuery.append("MAX(THeaders.rowid) * -1 ");
                } else {
                    sbQuery.append("null");
                }
                sbQuery.append(" AS ").append(column).append(", ");
            }

            // COUNT(*) counts every item of the group, including items hidden by the collapsed
            // filter, because THeaders reads the unfiltered inner query.
            sbQuery
                .append(this.getGroupingColumn(groupingName)).append(" AS __GroupingBy, 1 AS __GroupingIsGroup, ")
                .append("COUNT(*) AS __GroupingCount, ")
                .append("CASE WHEN ").append(this.getGroupingColumn(groupingName)).append(" COLLATE LOCALIZED IN ( ")
                .append(groupingCollapsedFilter).append(" ) THEN 1 ELSE 0 END AS __GroupingIsCollapsed, ")
                .append(this.getGroupingHumanReadableColumn(groupingName)).append(" AS __GroupingReadableName, ")
                .append("null AS __Sort1By, null AS __Sort2By, null AS __Sort3By, null AS __Sort4By, ")
                .append("null AS __Sort1DataType, null AS __Sort1Showable ")
                .append("FROM ( ").append(itemsListFraction.fraction).append(" ) THeaders ")
                .append("GROUP BY ").append(this.getGroupingColumn(groupingName)).append(" COLLATE LOCALIZED ");

            // Part 6: Add the items list View selection args twice for header query query. The query and both parts
            // have equal output format.
            if (itemsListFraction.args != null) {
                // The header half embeds the same inner fraction, so its placeholders need a
                // second copy of the args.
                ListHelper.addArray(selectionArgs, itemsListFraction.args);
            }
        }

        // Part 7: Build the final query ORDER BY.
        sbQuery.append(" ORDER BY ");
        // Sorting by grouping key first and then by __GroupingIsGroup DESC places each header (1)
        // directly above its items (0). Header rows have null sort keys, so the later sort terms
        // never separate a header from its group.
        if (!StringHelper.isNullOrEmpty(groupingName)) {
            // In grouped mode, the first order part is the grouping value.
            sbQuery
                .append("__GroupingBy COLLATE LOCALIZED ")
                .append(getSortDir(groupingSortDirection))
                .append(", __GroupingIsGroup DESC, ");
        }
        sbQuery
            .append("__Sort1By COLLATE LOCALIZED ")
            .append(getSortDir(sort1Direction))
            .append(", __Sort2By COLLATE LOCALIZED ")
            .append(getSortDir(sort2Direction))
            .append(", __Sort3By COLLATE LOCALIZED ")
            .append(getSortDir(sort3Direction))
            .append(", __Sort4By COLLATE LOCALIZED ")
            .append(getSortDir(sort4Direction))
            .append(" ");

        // Part 8: Now prepare and execute the final query. selectionArgs list is currently ArrayList, so convert it to
        // a String array used as selectionArgs in the rawQuery() method.
        SQLiteDatabase db = getDataDbHelper().getReadableDatabase();
        // The array order must match placeholder order: search words, then sets, then filter,
        // repeated once more for grouped queries.
        return db.rawQuery(sbQuery.toString(), selectionArgs.toArray(new String[0]));
    }

    /**
     * Get display field SQL fraction to display as sort criteria.
     * This method is only for displaying data and must not be used by query processing itself.
     * @param sortName The sort name to get grouping order by showable column.
     * @return THE SQL fraction to get display data of the sortName.
     */
    protected String getGroupingOrderByShowableColumn(String sortName) {
        // By default the displayed value equals the sort expression. Subclasses override this when
        // the sort key is not readable.
        return getGroupingOrderByColumn(sortName);
    }

    /**
     * Builds a part of the SQL query to get the grouping value as time period. The column content has to be in UNIX
     * Time format (which means in milliseconds since January 1, 1970).
     * @param columnFraction Column fraction, which is UNIX time value.
     * @return CASE-WHEN part of the query, which gives different values for different presented time periods.
     */
    protected final String buildDateGroupFrom(String columnFraction) {
        String result;

        // Days
        Date todayMidnight = DateHelper.getTodayMidnight();
        // All boundaries are read once from the current clock, so the fraction is only valid for
        // the day it is built. Rebuild it on each query.
        Date tomorrowMidnight = DateHelper.getTomorrowMidnight();
        Date dayAfterTomorrowMidnight = DateHelper.getDayAfterTomorrowMidnight();
        Date yesterdayMidnight = DateHelper.getYesterdayMidnight();

        // Weeks
        Date thisWeekMidnight = DateHelper.getThisWeekMidnight();
        Date nextWeekMidnight = DateHelper.getNextWeekMidnight();
        Date weekAfterNextWeekMidnight = DateHelper.getWeekAfterNextWeekMidnight();
        Date lastWeekMidnight = DateHelper.getLastWeekMidnight();

        // Months
        Date thisMonthMidnight = DateHelper.getThisMonthMidnight();
        Date nextMonthMidnight = DateHelper.getNextMonthMidnight();
        Date monthAfterNextMonthMidnight = DateHelper.getMonthAfterNextMonthMidnight();
        Date lastMonthMidnight = DateHelper.getLastMonthMidnight();

        // Years
        Date thisYearMidnight = DateHelper.getThisYearMidnight();
        Date yearAfterNextYearMidnight = DateHelper.getYearAfterNextYearMidnight();
        Date nextYearMidnight = DateHelper.getNextYearMidnight();
        Date lastYearMidnight = DateHelper.getLastYearMidnight();

        // The key is the approximate year followed by a period code. The year is the milliseconds
        // divided by 31556926000, about one average year, plus 1970; for example, 1700000000000 /
        // 31556926000 gives 53, so the year is 2023. The codes -01 to -15 rise from last year to
        // next year, so the text sorts chronologically within a year. The WHEN order matters:
        // narrower periods are tested before the wider ones that could overlap them.
        result =
            "CASE " +
                    "WHEN " + columnFraction + " IS NULL THEN '' " +
                    " ELSE CAST(( " + columnFraction + " / 31556926000 ) + 1970 AS TEXT) || " +
                    "CASE " +
                    " WHEN " + getDateTimeBetween(columnFraction, todayMidnight, tomorrowMidnight) + " THEN '-08' " +
                    " WHEN " + getDateTimeBetween(columnFraction, tomorrowMidnight, dayAfterTomorrowMidnight) + " THEN '-09' " +
                    " WHEN " + getDateTimeBetween(columnFraction, yesterdayMidnight, todayMidnight) + " THEN '-07' " +
                    " WHEN " + getDateTimeBetween(columnFraction, thisWeekMidnight, yesterdayMidnight) + " THEN '-06' " +
                    " WHEN " + getDateTimeBetween(columnFraction, dayAfterTomorrowMidnight, nextWeekMidnight) + " THEN '-10' " +
                    " WHEN " + getDateTimeBetween(columnFraction, nextWeekMidnight, weekAfterNextWeekMidnight) + " THEN '-11' " +
                    " WHEN " + getDateTimeBetween(columnFraction, lastWeekMidnight, thisWeekMidnight) + " THEN '-05' " +
                    " WHEN " + getDateTimeBetween(columnFraction, thisMonthMidnight, lastWeekMidnight) + " THEN '-04' " +
                    " WHEN " + getDateTimeBetween(columnFraction, weekAfterNextWeekMidnight, nextMonthMidnight) + " THEN '-12' " +
                    " WHEN " + getDateTimeBetween(columnFraction, nextMonthMidnight, monthAfterNextMonthMidnight) + " THEN '-13' " +
                    " WHEN " + getDateTimeBetween(columnFraction, lastMonthMidnight, thisMonthMidnight) + " THEN '-03' " +
                    " WHEN " + getDateTimeBetween(columnFraction, thisYearMidnight, lastMonthMidnight) + " THEN '-02' " +
                    " WHEN " + getDateTimeBetween(columnFraction, monthAfterNextMonthMidnight, nextYearMidnight) + " THEN '-14' " +
                    " WHEN " + getDateTimeBetween(columnFraction, nextYearMidnight, yearAfterNextYearMidnight) + " THEN '-15' " +
                    " WHEN " + getDateTimeBetween(columnFraction, lastYearMidnight, thisYearMidnight) + " THEN '-01' " +
                    " ELSE '' " +
            "END " +
        "END ";
        return result;
    }

    /**
     * Returns a computed days column fraction, which has the same values as the buildDateGroupFrom()
     * does, but the fraction value is used as groups titles in the items list.
     * @param columnFraction The computed column fraction. Must be UNIX Time value.
     * @return the SQL fraction to format the buildDateGroupFrom() result to human readable string.
     */
    protected final String buildReadableDateGroupFrom(String columnFraction) {
        String result;

        // Days
        Date todayMidnight = DateHelper.getTodayMidnight();
        Date tomorrowMidnight = DateHelper.getTomorrowMidnight();
        Date dayAfterTomorrowMidnight = DateHelper.getDayAfterTomorrowMidnight();
        Date yesterdayMidnight = DateHelper.getYesterdayMidnight();

        // Weeks
        Date thisWeekMidnight = DateHelper.getThisWeekMidnight();
        Date nextWeekMidnight = DateHelper.getNextWeekMidnight();
        Date weekAfterNextWeekMidnight = DateHelper.getWeekAfterNextWeekMidnight();
        Date lastWeekMidnight = DateHelper.getLastWeekMidnight();

        // Months
        Date thisMonthMidnight = DateHelper.getThisMonthMidnight();
        Date nextMonthMidnight = DateHelper.getNextMonthMidnight();
        Date monthAfterNextMonthMidnight = DateHelper.getMonthAfterNextMonthMidnight();
        Date lastMonthMidnight = DateHelper.getLastMonthMidnight();

        // Years
        Date thisYearMidnight = DateHelper.getThisYearMidnight();
        Date nextYearMidnight = DateHelper.getNextYearMidnight();
        Date yearAfterNextYearMidnight = DateHelper.getYearAfterNextYearMidnight();
        Date lastYearMidnight = DateHelper.getLastYearMidnight();

        // Branches must mirror buildDateGroupFrom in the same order, so each period code maps to
        // exactly one label. Dates outside every period fall back to the bare computed year.
        result =
                "CASE " +
                        "WHEN " + columnFraction + " IS NULL THEN '' " +
                        " WHEN " + getDateTimeBetween(columnFraction, todayMidnight, tomorrowMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.today)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, tomorrowMidnight, dayAfterTomorrowMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.tomorrow)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, yesterdayMidnight, todayMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.yesterday)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, thisWeekMidnight, yesterdayMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.prior_this_week)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, dayAfterTomorrowMidnight, nextWeekMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.later_this_week)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, nextWeekMidnight, weekAfterNextWeekMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.next_week)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, lastWeekMidnight, thisWeekMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.last_week)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, thisMonthMidnight, lastWeekMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.prior_this_month)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, weekAfterNextWeekMidnight, nextMonthMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.later_this_month)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, nextMonthMidnight, monthAfterNextMonthMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.next_month)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, lastMonthMidnight, thisMonthMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.last_month)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, thisYearMidnight, lastMonthMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.prior_this_year)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, monthAfterNextMonthMidnight, nextYearMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.later_this_year)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, nextYearMidnight, yearAfterNextYearMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.next_year)) + " " +
                        " WHEN " + getDateTimeBetween(columnFraction, lastYearMidnight, thisYearMidnight) + " THEN " + DatabaseUtils.sqlEscapeString(this.getContext().getString(R.string.last_year)) + " " +
                        " ELSE CAST(( " + columnFraction + " / 31556926000 ) + 1970 AS TEXT) " +
                    "END ";
        return result;
    }

    /**
     * Returns the SQL fraction representing human readable string value of the folder id given by the columnFraction
     * parameter.
     * @param columnFraction Computed column fraction. The value of this column must be Folder ID.
     * @param context Caller context.
     * @return SQL fraction containing column whose values will have human readable string value of the folder id.
     */
    protected final String buildReadableFolderFrom(String columnFraction, Context context) {
        StringBuilder result = new StringBuilder("CASE " + columnFraction);
        for (FolderId folderId : FolderId.ALL) {
            // Module names are inlined as escaped SQL string literals.
            result.append(" WHEN ").append(folderId.getId()).append(" THEN ").append(DatabaseUtils.sqlEscapeString(folderId.getModuleName(context))).append(" ");
        }
        return result.append(" ELSE NULL END").toString();
    }

    /**
     * Builds the items list query of the main table filtered by the searched string, the show/hide sets and the
     * filter.
     * @param sets Show/hide sets. Null means no sets condition, empty list means no item passes.
     * @param searchedString Searched string. Every whitespace separated word of it must match.
     * @param filterName Filter name. May be null or empty.
     * @param loadComputedFields Passed to getSelectFractionWithAllJoins().
     * @return The query SQL fraction with its arguments.
     */
    private DataManager.SqlFraction buildQueryBySearchAndFilterSql(List<String> sets, String searchedString,
            String filterName, boolean loadComputedFields) {
        StringBuilder sbWhere = new StringBuilder();
        ArrayList<String> selectionArgs = new ArrayList<>(8);

        // Searching: all the words must match.
        if (!StringHelper.isNullOrWhitespace(searchedString)) {
            sbWhere.append(" ( ");
            // Splitting on whitespace can yield a leading empty word when the string starts with
            // whitespace. The empty check below skips it.
            String[] words = searchedString.split("\\s+");
            boolean first = true;
            for (String word : words) {
                if (!StringHelper.isNullOrEmpty(word)) {
                    DataManager.SqlFraction searchingSelection = this.getSearchingSelection(this.getTableName(), word);
                    if (!first) {
                        sbWhere.append(" AND ");
                    }
                    sbWhere.append(" ( ").append(searchingSelection.fraction).append(" ) ");
                    if (searchingSelection.args == null) {
                        // Every word adds its own placeholders, and a fraction without args would
                        // leave the count mismatched.
                        throw new NullPointerException("The searched string is not empty but there are no selection arguments. That is strange.");
                    }
                    ListHelper.addArray(selectionArgs, searchingSelection.args);
                    first = false;
                }
            }
            sbWhere.append(" ) ");
        }

        // Show/hide sets: any of the sets must match.
        if (sets != null) {
            if (sbWhere.length() != 0) {
                sbWhere.append(" AND ");
            }
            if (sets.isEmpty()) {
                // An empty set list deliberately matches nothing, whereas null means the sets
                // condition is not applied at all.
                sbWhere.append(" ( 1 = 2 ) ");
            } else {
                sbWhere.append(" ( ");
                for (int i = 0; i < sets.size(); i++) {
                    if (i != 0) {
                        sbWhere.append(" OR ");
                    }
                    sbWhere.append(" ( ");
                    String setName = sets.get(i);
                    if (setName == null) {
                        throw new NullPointerException("The " + i + "th set is null.");
                    }
                    DataManager.SqlFraction setSelection = this.getSetSelection(setName);
                    if (setSelection.fraction == null) {
                        throw new NullPointerException("The " + i + "th set selection fraction is null.");
                    }
                    sbWhere.append(setSelection.fraction).append(" ) ");
                    if (setSelection.args != null) {
                        ListHelper.addArray(selectionArgs, setSelection.args);
                    }
                }
                sbWhere.append(" ) ");
            }
        }

        // Filter
        if (!StringHelper.isNullOrEmpty(filterName)) {
            DataManager.SqlFraction filterSelection = this.getFilterSelection(filterName);
            // A filter may return a null fraction to mean no condition, so nothing is appended and
            // no args are added.
            if (filterSelection.fraction != null) {
                if (sbWhere.length() != 0) {
                    sbWhere.append(" AND ");
                }
                sbWhere.append(" ( ").append(filterSelection.fraction).append(" ) ");
                if (filterSelection.args != null) {
                    ListHelper.addArray(selectionArgs, filterSelection.args);
                }
            }
        }

        String where = sbWhere.toString();
        StringBuilder sbQuery = new StringBuilder();
        // The alias is null, so conditions supplied by subclasses must reference the plain table
        // name.
        sbQuery.append(this.getSelectFractionWithAllJoins(null, this.getItemsListTablesJoins(), loadComputedFields, true));
        String additionalCustomJoins = this.getAdditionalCustomJoins(this.getTableName());
        if (additionalCustomJoins != null) {
            sbQuery.append(" ").append(additionalCustomJoins);
        }
        if (!StringHelper.isNullOrWhitespace(where)) {
            sbQuery.append(" WHERE ").append(where);
        }
        return new DataManager.SqlFraction(sbQuery.toString(), selectionArgs);
    }

    private static String getSortDir(boolean sortDirection) {
        return sortDirection ? "DESC" : "ASC";
    }

    /**
     * Gets the additional custom joins appended right after the main select fraction of the items list query.
     * @param tableName Current main table name.
     * @return null or SQL fraction containing the additional joins.
     */
    protected String getAdditionalCustomJoins(String tableName) {
        return null;
    }
}

/*
 * Builds the SQLite query pieces for task rows in EWD_Tasks and hands them to the workflow base
 * manager, which combines them into list queries. This class supplies the table name, folder id,
 * joins, search and filter selections, and the grouping expressions. Two reminder queries run
 * their own raw SQL on the readable database. Both limit rows to the current account user as
 * solver, and both return an empty cursor when no user is found. The grouping methods share one
 * set of grouping names. A name added to one switch must also be added to the others, or those
 * methods throw UnsupportedOperationException.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.DateHelper;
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
import java.util.Calendar;
import java.util.Date;

/**
 * Data manager to manage task items.
 */
public final class TasksDataManager extends WorkflowDataManager {

    /**
     * EWD_Tasks is joined to itself to reach the parent task, so the joined copy needs its own
     * alias to keep its columns apart from the root row's.
     */
    public static final String TASK_PARENT_TAKS_ALIAS = "TaskParentTasks";
    /**
     * EWD_Users is joined twice, for solver and for delegator. The solver join has no alias, so
     * the delegator join needs this one, and the "delegator" grouping reads its FileAs through it.
     */
    private static final String DELEGATOR_USERS_ALIAS = "DelegatorUsers";
    /**
     * EWD_EnumValues is joined three times, for type, state and importance. Each join needs a
     * distinct alias, and the grouping expressions address their columns through these constants.
     */
    private static final String STATE_EV_ALIAS = "TypeEnumValues";
    private static final String TYPE_EV_ALIAS = "StateEnumValues";
    private static final String IMPORTANCE_EV_ALIAS = "ImportanceEnumValues";

    /**
     * These joins are used for list, filter, search and grouping queries. Each join matches a pair
     * of A/B columns on the task row and pulls the listed columns. The type and importance enum
     * joins also pull Rank, because grouping by "type" or "priority" keys and orders on that rank.
     * The state join pulls only the language columns.
     */
    private static final TableJoin[] FILTER_JOINED_TABLES = new TableJoin[] {
        new ByItemGuidTableJoin(
                "EWD_Users",
                new String[] {"FileAs"},
                "Users_TaskSolverRelLongA",
                "Users_TaskSolverRelLongB"),
        new ByItemGuidTableJoin(
                "EWD_Users",
                new String[] {"FileAs"},
                "Users_TaskDelegatorRelLongA",
                "Users_TaskDelegatorRelLongB",
                DELEGATOR_USERS_ALIAS),
        new ByItemGuidTableJoin(
                "EWD_Companies",
                new String[] {"FileAs"},
                "Companies_CompanyRelLongA",
                "Companies_CompanyRelLongB"),
        new ByItemGuidTableJoin(
                "EWD_Contacts",
                new String[] {"FileAs"},
                "Contacts_ContactRelLongA",
                "Contacts_ContactRelLongB"),
        new ByItemGuidTableJoin(
                "EWD_Leads",
                new String[] {"FileAs"},
                "Leads_TaskParentRelLongA",
                "Leads_TaskParentRelLongB"),
        new ByItemGuidTableJoin(
                "EWD_Projects",
                new String[] {"FileAs"},
                "Projects_TaskParentRelLongA",
                "Projects_TaskParentRelLongB"),
        new ByItemGuidTableJoin(
                "EWD_Tasks",
                new String[] {"FileAs"},
                "Tasks_TaskParentRelLongA",
                "Tasks_TaskParentRelLongB",
                TASK_PARENT_TAKS_ALIAS),
        new ByItemGuidTableJoin(
                "EWD_EnumValues",
                new String[] {"En", "Cs", "De", "Ru", "No", "Sk", "Rank"},
                "TypeEnLongA",
                "TypeEnLongB",
                TYPE_EV_ALIAS),
        new ByItemGuidTableJoin(
                "EWD_EnumValues",
                new String[] {"En", "Cs", "De", "Ru", "No", "Sk"},
                "StateEnLongA",
                "StateEnLongB",
                STATE_EV_ALIAS),
        new ByItemGuidTableJoin(
                "EWD_EnumValues",
                new String[] {"En", "Cs", "De", "Ru", "No", "Sk", "Rank"},
                "ImportanceEnLongA",
                "ImportanceEnLongB",
                IMPORTANCE_EV_ALIAS)};

    /**
     * This smaller join set serves queryCurrentReminders. It reaches leads and projects through
     * the TopLevelProject columns rather than the TaskParent ones used by the list joins.
     */
    private static final TableJoin[] CURRENT_REMINDERS_JOINED_TABLES = new TableJoin[] {
        new ByItemGuidTableJoin(
                "EWD_Companies",
                new String[] {"FileAs"},
                "Companies_CompanyRelLongA",
                "Companies_CompanyRelLongB"),
        new ByItemGuidTableJoin(
                "EWD_Contacts",
                new String[] {"FileAs"},
                "Contacts_ContactRelLongA",
                "Contacts_ContactRelLongB"),
        new ByItemGuidTableJoin(
                "EWD_Leads",
                new String[] {"FileAs"},
                "Leads_TopLevelProjectRelLongA",
                "Leads_TopLevelProjectRelLongB"),
        new ByItemGuidTableJoin(
                "EWD_Projects",
                new String[] {"FileAs"},
                "Projects_TopLevelProjectRelLongA",
                "Projects_TopLevelProjectRelLongB")};

    public TasksDataManager(WeakReference<DataContentProvider> dataProvider) {
        super(dataProvider);
    }

    /**
     * Returns at most one row holding the earliest reminder date, among the user's incomplete
     * tasks with a reminder set, that falls at or after the start of the next minute. MIN over no
     * matching rows still yields one row with a NULL value, so the outer WHERE on T.ReminderDate
     * is what turns "no reminder" into an empty cursor.
     */
    @Nullable
    public Cursor queryFollowingReminder(@Nullable String[] projection) {
        Guid userId = new AccountService(getContext()).getCurrentAccountUserGuid();
        if (userId != null) {
            String folderTableName = getTableName();
            // The projection is resolved against the derived table T, whose only column is
            // ReminderDate.
            String sql = "SELECT " + getProjectedColumns("T", projection) + " FROM "
                    + "( SELECT MIN(ReminderDate) AS ReminderDate"
                        + "  FROM " + folderTableName
                        + "  WHERE IFNULL(Complete, 0) = 0"
                            + "  AND IFNULL(IsReminderSet, 0) = 1"
                            + "  AND ReminderDate IS NOT NULL "
                            + "  AND Users_TaskSolverRelLongA = ? "
                            + "  AND Users_TaskSolverRelLongB = ? "
                            + "  AND ReminderDate >= ? ) T"
                        + " WHERE T.ReminderDate IS NOT NULL";
            // The current time is truncated to the minute and moved one minute ahead. For example,
            // 10:15:42.300 becomes 10:16:00.000. Reminders before that instant belong to the
            // window used by queryCurrentReminders, so the two queries meet without a gap or an
            // overlap.
            Calendar nowTime = Calendar.getInstance();
            nowTime.set(Calendar.MILLISECOND, 0);
            nowTime.set(Calendar.SECOND, 0);
            nowTime.add(Calendar.MINUTE, +1);
            long nowTimeInMilliseconds = nowTime.getTimeInMillis();

            // The arguments must follow the placeholder order: solver LongA, solver LongB, then
            // the cutoff in milliseconds.
            return getDataDbHelper().getReadableDatabase().rawQuery(sql, new String[] {
                    Long.toString(userId.getLongA()),
                    Long.toString(userId.getLongB()),
                    Long.toString(nowTimeInMilliseconds) });
        } else {
            // Return always empty cursor
            return queryItems(projection, "1 = 0", null, null);
        }
    }

    /**
     * Returns incomplete tasks of the current user whose set reminder falls within a short window,
     * with company, contact, lead and project names joined in. For example, at 10:15:42 the window
     * runs from 10:13:00 inclusive to 10:16:00 exclusive. The upper bound equals the lower bound
     * of queryFollowingReminder.
     */
    @Nullable
    public Cursor queryCurrentReminders(@Nullable String[] projection, @Nullable String sortOrder) {
        Guid userId = new AccountService(getContext()).getCurrentAccountUserGuid();
        final String selection;
        final String[] selectionFractionArgs;

        Calendar now = Calendar.getInstance();
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.SECOND, 0);
        now.add(Calendar.MINUTE, +1);
        final long nowTimeInMilliseconds = now.getTimeInMillis();

        // The lower bound is the current minute truncated and moved back two minutes, so a
        // reminder stays current for about three minutes after it falls due.
        Calendar startSnoozingDate = Calendar.getInstance();
        startSnoozingDate.set(Calendar.MILLISECOND, 0);
        startSnoozingDate.set(Calendar.SECOND, 0);
        startSnoozingDate.add(Calendar.MINUTE, -2);
        final long startSnoozingDateInMilliseconds = startSnoozingDate.getTimeInMillis();

        if (userId != null) {
            // The order must match the four placeholders in the selection: LongA, LongB, upper
            // bound, then lower bound.
            selectionFractionArgs = new String[] {
                    Long.toString(userId.getLongA()),
                    Long.toString(userId.getLongB()),
                    Long.toString(nowTimeInMilliseconds),
                    Long.toString(startSnoozingDateInMilliseconds) };
            // Columns carry the Main prefix because Main is passed as the root alias to
            // getSelectFractionWithAllJoins below.
            selection = "IFNULL(Main.Complete, 0) = 0  AND IFNULL(Main.IsReminderSet, 0) = 1  AND Main.ReminderDate IS NOT NULL  AND Main.Users_TaskSolverRelLongA = ?  AND Main.Users_TaskSolverRelLongB = ?  AND Main.ReminderDate < ? AND Main.ReminderDate >= ?";
        } else {
            // Return always empty cursor
            selection = "1 = 0";
            // The "1 = 0" selection has no placeholders, so no arguments are bound.
            selectionFractionArgs = new String[] { };
        }

        // The joined select is wrapped as derived table T. The outer projection and sortOrder then
        // refer to T's columns, including the joined-table columns, rather than to the root table.
        String result = "SELECT " + getProjectedColumns(projection)
                        + " FROM ( "
                            + getSelectFractionWithAllJoins("Main",
                                    CURRENT_REMINDERS_JOINED_TABLES, false, false)
                            + " WHERE " + selection
                        + " ) T ";
        // sortOrder is appended verbatim. When it is null, SQLite returns the rows in no defined
        // order.
        if (sortOrder != null)
            result += " ORDER BY " + sortOrder;

        return getDataDbHelper().getReadableDatabase().rawQuery(result, selectionFractionArgs);
    }

    @NonNull
    @Override
    protected String getTypeEnumName() {
        return "TaskType";
    }

    /**
     * getAdditionalCustomJoins uses this setting's name to pick the flow that marks a task as
     * completed.
     */
    @NonNull
    @Override
    protected GlobalSettingName getCompletedStateNameGlobalSetting() {
        return GlobalSettingName.TASKS_COMPLETED_STATE_NAME;
    }

    @NonNull
    @Override
    public String getTableName() {
        return "EWD_Tasks";
    }

    /**
     * The query text is wrapped as "%text%" for a substring match; "abc" becomes "%abc%". It is
     * compared with COLLATE LOCALIZED against the subject, the body, and the names from the joined
     * users, companies, contacts, leads and projects. The solver name comes from the unaliased
     * EWD_Users join, so these names only resolve when the list joins are part of the query.
     */
    @NonNull
    @Override
    public DataManager.SqlFraction getSearchingSelection(String uriRootTableAlias, @NonNull String queryText) {

        final String likeValue = "%" + queryText + "%";

        // Search the task subject, task text, solver file as, company, contact, lead, project
        // file as.
        final String selection = uriRootTableAlias + ".Subject LIKE ? COLLATE LOCALIZED "
                + " OR " + uriRootTableAlias + ".Body LIKE ? COLLATE LOCALIZED "
                + " OR EWD_Users.FileAs LIKE ? COLLATE LOCALIZED "
                + " OR EWD_Companies.FileAs LIKE ? COLLATE LOCALIZED "
                + " OR EWD_Contacts.FileAs LIKE ? COLLATE LOCALIZED "
                + " OR EWD_Leads.FileAs LIKE ? COLLATE LOCALIZED "
                + " OR EWD_Projects.FileAs LIKE ? COLLATE LOCALIZED ";
        // The same value is bound once for each of the seven placeholders, so the count here must
        // match the selection.
        final String[] selectionArgs = new String[] {
                likeValue, likeValue, likeValue, likeValue, likeValue, likeValue, likeValue };
        return new SqlFraction(selection, selectionArgs);
    }

    /**
     * Maps a filter name to four flags, then builds a selection of active tasks, adding solver,
     * delegator and due-date conditions as the flags ask. Arguments are appended in the order
     * their placeholders appear. An unknown filter name throws.
     */
    @Nullable
    @Override
    protected SqlFraction getFilterSelection(@NonNull String filterName) {
        // The named filters add at most three arguments: two for the user and one for the due
        // date.
        ArrayList<String> arguments = new ArrayList<>(4);
        boolean includeMyFilter, includeDelegatedByMeFilter;
        boolean includeDueToday, includeDueThisWeek;
        switch (filterName) {
            case "myactive":
                includeMyFilter = true;
                includeDelegatedByMeFilter = false;
                includeDueToday = false;
                includeDueThisWeek = false;
                break;
            case "allactive":
                includeMyFilter = false;
                includeDelegatedByMeFilter = false;
                includeDueToday = false;
                includeDueThisWeek = false;
                break;
            case "activedelegatedbyme":
                includeMyFilter = false;
                includeDelegatedByMeFilter = true;
                includeDueToday = false;
                includeDueThisWeek = false;
                break;
            case "myactivetoday":
                includeMyFilter = true;
                includeDelegatedByMeFilter = false;
                includeDueToday = true;
                includeDueThisWeek = false;
                break;
            case "allactivetoday":
                includeMyFilter = false;
                includeDelegatedByMeFilter = false;
                includeDueToday = true;
                includeDueThisWeek = false;
                break;
            case "myactivethisweek":
                includeMyFilter = true;
                includeDelegatedByMeFilter = false;
                includeDueToday = false;
                includeDueThisWeek = true;
                break;
            case "allactivethisweek":
                includeMyFilter = false;
                includeDelegatedByMeFilter = false;
                includeDueToday = false;
                includeDueThisWeek = true;
                break;
            default:
                throw new UnsupportedOperationException("Not supported tasks filter name '" + filterName + "'.");
        }

        String selection;
        if (includeMyFilter) {
            Guid userGuid = (new AccountService(getContext())).getCurrentAccountUserGuid();
            // Without a user, "1 = 2" forces an empty result while keeping the same shape of
            // selection.
            if (userGuid == null) {
                Log.Companion.w("The filter 'my & active' is activated but the current user item was not found");
                selection = " IFNULL(EWD_Tasks.Complete, 0) != 1 "
                        + " AND ( 1 = 2 ) ";
            } else {
                // The IFNULL makes a NULL Complete count as not complete. The solver A/B arguments
                // are added right after, in placeholder order.
                selection = " IFNULL(EWD_Tasks.Complete, 0) != 1 "
                        + " AND EWD_Tasks.Users_TaskSolverRelLongA = ? "
                        + " AND EWD_Tasks.Users_TaskSolverRelLongB = ? ";
                arguments.add(Long.toString(userGuid.getLongA()));
                arguments.add(Long.toString(userGuid.getLongB()));
            }
        } else {
            selection = " IFNULL(EWD_Tasks.Complete, 0) != 1 ";
        }
        // This is appended with AND to whichever base selection was built above. The named filters
        // never set both this flag and includeMyFilter.
        if (includeDelegatedByMeFilter) {
            Guid userGuid = (new AccountService(getContext())).getCurrentAccountUserGuid();
            if (userGuid == null) {
                Log.Companion.w("The filter 'delegated by me' is activated but the current user item was not found");
                selection += " AND ( 1 = 2 ) ";
            } else {
                selection += " AND EWD_Tasks.Users_TaskDelegatorRelLongA = ? "
                        + " AND EWD_Tasks.Users_TaskDelegatorRelLongB = ? ";
                arguments.add(Long.toString(userGuid.getLongA()));
                arguments.add(Long.toString(userGuid.getLongB()));
            }
        }
        // The due date gets only an exclusive upper bound: tomorrow's midnight for "today" and the
        // next week's midnight for "this week". Overdue tasks are therefore included, and tasks
        // with a NULL DueDate are excluded because NULL < x is never true.
        if (includeDueToday || includeDueThisWeek) {
            final Date nextDate;
            if (includeDueToday) {
                nextDate = DateHelper.getTomorrowMidnight();
            } else if (includeDueThisWeek) {
                nextDate = DateHelper.getNextWeekMidnight();
            } else {
                throw new UnsupportedOperationException("We support only today and this week.");
            }
            selection += " AND EWD_Tasks.DueDate < ? ";
            // The Date is passed as epoch milliseconds, the same unit the reminder queries bind.
            arguments.add(Long.toString(nextDate.getTime()));
        }
        return new SqlFraction(selection, arguments.toArray(new String[0]));
    }

    /**
     * Only the "category" grouping is marked as grouping by group.
     */
    @Override
    protected boolean isGroupingByGroup(@NonNull String grouping) {
        return "category".equals(grouping);
    }

    /**
     * Returns the SQL expression whose value is the group key. Missing names become '', so all
     * such rows fall into one blank group. "superior" takes the lead's name, falls back to the
     * project's, and then to ''. "state" reads the enum column for the current app language.
     * "truereminderdate" yields NULL when no reminder is set, so such tasks are not grouped by a
     * leftover ReminderDate.
     */
    @NonNull
    @Override
    protected String getGroupingColumn(@NonNull String grouping) {
        switch (grouping) {
            case "subject":
                return "IFNULL(Subject, '')";
            case "superior":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName(
                        "EWD_Leads",
                        "FileAs") + ", "
                        + " IFNULL(" + StructureContract.getJoinedTableColumnName(
                        "EWD_Projects",
                        "FileAs") + ",   '' ))";
            case "solver":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName(
                        "EWD_Users",
                        "FileAs") + ", '')";
            case "delegator":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName(
                        DELEGATOR_USERS_ALIAS,
                        "FileAs") + ", '')";
            case "contact":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName(
                        "EWD_Contacts",
                        "FileAs") + ", '' )";
            case "company":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName(
                        "EWD_Companies",
                        "FileAs") + ", '' )";
            case "percentcomplete":
                // The stored fraction is scaled to whole percent, and SQLite's CAST truncates:
                // 0.456 becomes 45.6, then 45. A NULL becomes 0.
                return "CAST(IFNULL(PercentCompleteDecimal, 0.00) * 100 AS INTEGER)";
            case "category":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName(
                        "EWD_Groups",
                        "FileAs") + ", '')";
            case "duedate":
                return buildDateGroupFrom("DueDate");
            case "startdate":
                return buildDateGroupFrom("StartDate");
            case "type":
                // The rank is zero-padded to three digits so that text comparison follows numeric
                // order: rank 7 becomes '007' and sorts before '012'.
                return "printf('%03d', " + StructureContract.getJoinedTableColumnName(
                        TYPE_EV_ALIAS,
                        "Rank") + ")";
            case "state":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName(
                        STATE_EV_ALIAS,
                        StructureContract.EnumValueEntry.getColumnByLanguage(
                                LanguageHelper.getCurrent(getContext())))
                        + ", '')";
            case "priority":
                return "printf('%03d', " + StructureContract.getJoinedTableColumnName(
                        IMPORTANCE_EV_ALIAS,
                        "Rank") + ")";
            case "truereminderdate":
                return "CASE IFNULL(IsReminderSet, 0)"
                        + " WHEN 0 THEN NULL"
                        + " ELSE " + buildDateGroupFrom("ReminderDate")
                        + " END";
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + grouping + "'.");
        }
    }

    /**
     * Returns the label shown for each group. For the name-based groupings the key is already
     * readable text, so the key expression is reused. "type" and "priority" show the enum text in
     * the current language instead of the padded rank. "percentcomplete" shows, for example, 0.456
     * as '45%'. "truereminderdate" shows '' when no reminder is set.
     */
    @NonNull
    @Override
    protected String getGroupingHumanReadableColumn(@NonNull String grouping) {
        switch (grouping) {
            case "type":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName(
                        TYPE_EV_ALIAS,
                        StructureContract.EnumValueEntry.getColumnByLanguage(
                                LanguageHelper.getCurrent(getContext())))
                        + ", '')";
            case "state":
            case "subject":
            case "superior":
            case "solver":
            case "delegator":
            case "contact":
            case "company":
            case "category":
                return getGroupingColumn(grouping);
            case "percentcomplete":
                return "CAST(CAST(IFNULL(PercentCompleteDecimal, 0.00) * 100 AS INTEGER) AS TEXT) || '%'";
            case "duedate":
                return buildReadableDateGroupFrom("DueDate");
            case "startdate":
                return buildReadableDateGroupFrom("StartDate");
            case "priority":
                return "IFNULL(" + StructureContract.getJoinedTableColumnName(
                        IMPORTANCE_EV_ALIAS,
                        StructureContract.EnumValueEntry.getColumnByLanguage(
                                LanguageHelper.getCurrent(getContext())))
                        + ", '')";
            case "truereminderdate":
                return "CASE IFNULL(IsReminderSet, 0)"
                        + " WHEN 0 THEN ''"
                        + " ELSE " + buildReadableDateGroupFrom("ReminderDate")
                        + " END";
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + grouping + "'.");
        }
    }

    /**
     * Returns the expression that groups are sorted by. Date groupings sort on the raw column
     * rather than on the built group text, and percent sorts on the raw fraction. The other names
     * sort on their group key, which for "type" and "priority" is the padded rank.
     */
    @NonNull
    @Override
    protected String getGroupingOrderByColumn(@NonNull String grouping) {
        switch (grouping) {
            case "state":
            case "subject":
            case "superior":
            case "solver":
            case "delegator":
            case "contact":
            case "company":
            case "priority":
            case "type":
            case "category":
                return getGroupingColumn(grouping);
            case "duedate":
                return "DueDate";
            case "percentcomplete":
                return "IFNULL(PercentCompleteDecimal, 0.00)";
            case "startdate":
                return "StartDate";
            case "truereminderdate":
                return "CASE IFNULL(IsReminderSet, 0)"
                        + " WHEN 0 THEN NULL"
                        + " ELSE ReminderDate"
                        + " END";
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + grouping + "'.");
        }
    }

    /**
     * "type" and "priority" sort by their readable label here. All other names use the base
     * class's choice.
     */
    @NonNull
    @Override
    protected String getGroupingOrderByShowableColumn(@NonNull String grouping) {
        switch (grouping) {
            case "type":
            case "priority":
                return getGroupingHumanReadableColumn(grouping);
            default:
                return super.getGroupingOrderByShowableColumn(grouping);
        }
    }

    /**
     * Assigns each grouping one of four codes, 0 to 3, for the base class to use. Unknown names
     * throw.
     */
    @Override
    protected int getGroupingOrderDataType(@NonNull String grouping) {
        switch (grouping) {
            case "subject":
            case "superior":
            case "solver":
            case "duedate":
                return 0;
            case "delegator":
            case "priority":
            case "state":
            case "company":
            case "contact":
            case "type":
            case "category":
                return 1;
            case "startdate":
            case "truereminderdate":
                return 2;
            case "percentcomplete":
                return 3;
            default:
                throw new UnsupportedOperationException("Unsupported grouping name '" + grouping + "'.");
        }
    }

    /**
     * Returning the list joins here supplies the aliases that the filter, search and grouping
     * expressions in this class refer to.
     */
    @Override
    public TableJoin[] getItemsListTablesJoins() {
        return FILTER_JOINED_TABLES;
    }

    /**
     * Joins the flow table under the alias FlowsTab. The join is keyed by the task's type and
     * state columns and by the completed-state setting from getCompletedStateNameGlobalSetting.
     * getAdditionalCustomInnerProjection reads from FlowsTab, so the two methods must keep the
     * same alias.
     */
    @Override
    protected String getAdditionalCustomJoins(@NonNull final String uriRootTableAlias) {
        // The closed condition is the global setting flow with completed state.
        String globalSettingFlowsFractionSql = getApplicableFinalFlowByGsJoin(uriRootTableAlias,
                "TypeEnLongA",
                "TypeEnLongB",
                "StateEnLongA",
                "StateEnLongB",
                getCompletedStateNameGlobalSetting().getName(), "FlowsTab", null);

        return globalSettingFlowsFractionSql;
    }

    /**
     * Exposes FlowsTab's two SuccedentEn columns under the joined-column names for EWF_Flows. This
     * works only together with the join from getAdditionalCustomJoins.
     */
    @Override
    protected String getAdditionalCustomInnerProjection() {
        return "FlowsTab.SuccedentEn_A"
                    + " AS " + StructureContract.getJoinedTableColumnName(
                            "EWF_Flows",
                            "SuccedentEn_A")
                + ", FlowsTab.SuccedentEn_B"
                    + " AS " + StructureContract.getJoinedTableColumnName(
                            "EWF_Flows",
                            "SuccedentEn_B");
    }

    /**
     * Fixed folder id for tasks. The relations manager uses 16 and the users manager uses 18.
     */
    @Override
    public byte getFolderId() {
        return 17;
    }
}

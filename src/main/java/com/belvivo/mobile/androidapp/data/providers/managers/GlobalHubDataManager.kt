/*
 * Supplies the SQL pieces used to list, search, filter and group rows of EWC_GlobalHubEntries, a
 * table holding journal, email, calendar, task and document entries told apart by FolderId. Each
 * method overrides a hook of FilteringItemsDataManager and returns SQL text or a SqlFraction
 * rather than running a query. The fragments refer to the aliases declared in the companion join
 * list (Companies, Contacts, Leads, Projects, TypeEnumValues, SolverUsers) and to Flows, so an
 * alias renamed in one place must be renamed everywhere. Every ? placeholder gets its argument in
 * the SqlFraction returned with it, in the same order. The "my entries" filter also reads the
 * current user through AccountService, using the context held by the base class.
 */
package com.belvivo.mobile.androidapp.data.providers.managers

import com.belvivo.common.framework.helpers.DateHelper
import com.belvivo.core.data.FolderId
import com.belvivo.core.data.GlobalSettingName
import com.belvivo.mobile.androidapp.account.AccountService
import com.belvivo.mobile.androidapp.data.db.StructureContract
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider
import com.belvivo.mobile.androidapp.data.providers.utils.ByItemGuidTableJoin
import com.belvivo.mobile.androidapp.data.providers.utils.CustomTableJoin
import com.belvivo.mobile.androidapp.data.providers.utils.TableJoin
import com.belvivo.mobile.androidapp.logging.Log
import com.belvivo.mobile.common.localization.LanguageHelper
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date

/**
 * Keeps no state of its own; the weak provider reference goes straight to
 * FilteringItemsDataManager.
 */
class GlobalHubDataManager(dataContentProviderReference: WeakReference<DataContentProvider>) : FilteringItemsDataManager(dataContentProviderReference) {
    override fun getTableName(): String = "EWC_GlobalHubEntries"

    /**
     * Returns the same shared companion array on every call, not a copy.
     */
    override fun getItemsListTablesJoins(): Array<TableJoin> = FILTER_JOINED_TABLES

    /**
     * Matches a row if the full-text index hits, or if the name of a linked company, contact, lead
     * or project contains the text.
     */
    override fun getSearchingSelection(tableAlias: String, searchedText: String): SqlFraction {
        val searchedTextForSqlLike = "%$searchedText%"
        // The full-text table is tied to the main table through rowid = docid. The four FileAs
        // columns exist only because those aliases are joined in FILTER_JOINED_TABLES.
        val selection = ("$tableAlias.rowid IN (SELECT docid FROM FTS_EWC_GlobalHubEntries WHERE FTS_EWC_GlobalHubEntries MATCH ? ) "
                + " OR Companies.FileAs LIKE ? COLLATE LOCALIZED "
                + " OR Contacts.FileAs LIKE ? COLLATE LOCALIZED "
                + " OR Leads.FileAs LIKE ? COLLATE LOCALIZED "
                + " OR Projects.FileAs LIKE ? COLLATE LOCALIZED ")
        // The arguments follow placeholder order: MATCH gets a prefix query, so "acm" becomes
        // "acm*", and each of the four LIKEs gets "%acm%" for a substring match.
        val selectionArgs = arrayOf("$searchedText*", searchedTextForSqlLike, searchedTextForSqlLike, searchedTextForSqlLike, searchedTextForSqlLike)
        return SqlFraction(selection, selectionArgs)
    }

    /**
     * Each set name maps to one fixed FolderId clause with no arguments. Journal is split by
     * IsSystem, and tasks keep only rows with IsComplete = 0. Any other name throws
     * IllegalArgumentException.
     */
    override fun getSetSelection(setName: String): SqlFraction {
        when (setName) {
            "journal" -> return SqlFraction("EWC_GlobalHubEntries.FolderId = " + FolderId.JOURNAL.getId() + " AND EWC_GlobalHubEntries.IsSystem = 0", null as Array<String>?)
            "systemjournal" -> return SqlFraction("EWC_GlobalHubEntries.FolderId = " + FolderId.JOURNAL.getId() + " AND EWC_GlobalHubEntries.IsSystem = 1", null as Array<String>?)
            "emails" -> return SqlFraction("EWC_GlobalHubEntries.FolderId = " + FolderId.EMAILS.getId(), null as Array<String>?)
            "calendar" -> return SqlFraction("EWC_GlobalHubEntries.FolderId = " + FolderId.CALENDAR.getId(), null as Array<String>?)
            "tasks" -> return SqlFraction("EWC_GlobalHubEntries.FolderId = " + FolderId.TASKS.getId() + " AND EWC_GlobalHubEntries.IsComplete = 0", null as Array<String>?)
            "documents" -> return SqlFraction("EWC_GlobalHubEntries.FolderId = " + FolderId.DOCUMENTS.getId(), null as Array<String>?)
            else -> throw IllegalArgumentException("Unsupported set name '$setName'.")
        }
    }

    /**
     * filterName is a comma-separated list of codes. "oa" and "om" pick all or my entries, and the
     * remaining codes pick time windows. Time codes are joined with OR inside one pair of
     * parentheses, and the result is then ANDed with the "my" clause.
     */
    override fun getFilterSelection(filterName: String): SqlFraction {
        // The set drops duplicates, so "oa,oa" has size 1 and takes the no-restriction path below.
        val selectedFilters: MutableSet<String> = HashSet(filterName.split(","))
        //neither "all" nor "my" entries are selected, so nothing can match
        if (!selectedFilters.contains("oa") && !selectedFilters.contains("om")) {
            // Always false, so the query returns no rows at all.
            return SqlFraction("1 = 2", null as Array<String>?)
        }
        // Only "oa" on its own lifts every restriction. "oa" combined with any other code falls
        // through, so selected time windows still narrow the rows.
        return if (selectedFilters.size == 1 && selectedFilters.contains("oa")) {
            SqlFraction(null, null as Array<String>?)
        } else {

            // The type codes are 0 for next steps that include calendar entries, 1 for tasks only
            // (used by the overdue code "nod"), and 2 for last activity.
            class TimeBoundary(val filterName: String, val type: Int, val lowerBound: Date, val upperBound: Date)
            // Both local helpers below append to this list and to selectionBuffer in lockstep, so
            // argument order always matches placeholder order.
            val selectionArgs: MutableList<String> = ArrayList()

            //let's define times which will be eventually used for our clauses
            val timeBoundaryFilter = arrayOf(
                    TimeBoundary("ntd", 0, DateHelper.getTodayMidnight(), DateHelper.getTomorrowMidnight()),
                    TimeBoundary("ntm", 0, DateHelper.getTomorrowMidnight(), DateHelper.getDayAfterTomorrowMidnight()),
                    TimeBoundary("ntw", 0, DateHelper.getTodayMidnight(), DateHelper.getNextWeekMidnight()),
                    TimeBoundary("nnw", 0, DateHelper.getNextWeekMidnight(), DateHelper.getWeekAfterNextWeekMidnight()),

                    TimeBoundary("nod", 1, Date(0), DateHelper.getTodayMidnight()),

                    TimeBoundary("ltd", 2, DateHelper.getTodayMidnight(), DateHelper.getTomorrowMidnight()),
                    TimeBoundary("lyd", 2, DateHelper.getYesterdayMidnight(), DateHelper.getTodayMidnight()),
                    TimeBoundary("ltw", 2, DateHelper.getThisWeekMidnight(), DateHelper.getTomorrowMidnight()),
                    TimeBoundary("llw", 2, DateHelper.getLastWeekMidnight(), DateHelper.getThisWeekMidnight()),
                    TimeBoundary("ltm", 2, DateHelper.getThisMonthMidnight(), DateHelper.getTomorrowMidnight())
            )
            var selectionBuffer = ""


            // Journal and calendar entries match if they overlap the window (EndDate >= lower and
            // StartDate < upper). Emails and documents match only if their StartDate falls inside
            // it. That makes four arguments: lower, upper, lower, upper.
            fun addLastActivityClause(lowerBound: Date, upperBound: Date) {
                selectionBuffer += "((EWC_GlobalHubEntries.FolderId IN (" + FolderId.JOURNAL.getId() + ", " + FolderId.CALENDAR.getId() + ") AND EWC_GlobalHubEntries.EndDate >= ? AND EWC_GlobalHubEntries.StartDate < ?) " +
                        "OR (EWC_GlobalHubEntries.FolderId IN (" + FolderId.EMAILS.getId() + ", " + FolderId.DOCUMENTS.getId() + ") AND EWC_GlobalHubEntries.StartDate >= ? AND EWC_GlobalHubEntries.StartDate < ?" + "))"
                // Each bound is passed as the text of Date.time, which is milliseconds since the
                // epoch.
                selectionArgs.add("${lowerBound.time}")
                selectionArgs.add("${upperBound.time}")
                selectionArgs.add("${lowerBound.time}")
                selectionArgs.add("${upperBound.time}")
            }

            // Tasks match by EndDate inside the window. The calendar overlap clause is appended
            // only when includeCalendarEntries is false, so type 0 passes false to include
            // calendar rows and type 1 passes true to leave them out. This adds two or four
            // arguments.
            fun addNextStepsClause(includeCalendarEntries: Boolean, lowerBound: Date, upperBound: Date) {
                selectionBuffer += "((EWC_GlobalHubEntries.FolderId = " + FolderId.TASKS.getId() + " AND EWC_GlobalHubEntries.EndDate >= ? AND EWC_GlobalHubEntries.EndDate < ?)"
                selectionArgs.add("${lowerBound.time}")
                selectionArgs.add("${upperBound.time}")

                if (!includeCalendarEntries) {
                    selectionBuffer += " OR (EWC_GlobalHubEntries.FolderId = " + FolderId.CALENDAR.getId() + " AND EWC_GlobalHubEntries.EndDate >= ? AND EWC_GlobalHubEntries.StartDate < ?)"
                    selectionArgs.add("${lowerBound.time}")
                    selectionArgs.add("${upperBound.time}")
                }
                selectionBuffer += ")"
            }

            //first clause - time clauses
            var firstSelection = true
            // The outer loop only finds the first selected time code. The inner loop then handles
            // it and every later selected code, and the break ends the outer loop, so at most one
            // parenthesized group is built. If no time code is selected, selectionBuffer stays
            // empty.
            for (i in timeBoundaryFilter.indices) {
                if (!selectedFilters.contains(timeBoundaryFilter[i].filterName)) {
                    continue  //this filter is not currently selected
                } else {
                    //this is the first selected filter
                    //we start the time-clauses with it (there's no OR in front of it)
                    selectionBuffer += "("
                    // Makes sure no " OR " comes before the first clause of the group.
                    firstSelection = true
                }
                // Example: for "ntd,ltd,om", i stops at "ntd". The inner loop appends its
                // tasks+calendar clause (4 args), then " OR " and the "ltd" last-activity clause
                // (4 args), which gives 8 time arguments before the user's.
                for (j in i until timeBoundaryFilter.size) {
                    val tb = timeBoundaryFilter[j]
                    if (!selectedFilters.contains(tb.filterName)) {
                        continue  //this filter is not currently selected
                    }
                    if (!firstSelection) {
                        selectionBuffer += " OR "
                    }

                    // Any type other than 0, 1 or 2 adds nothing and leaves firstSelection
                    // unchanged.
                    when (tb.type) {
                        0 -> {
                            addNextStepsClause(false, tb.lowerBound, tb.upperBound) //with calendar entries
                            firstSelection = false
                        }
                        1 -> {
                            addNextStepsClause(true, tb.lowerBound, tb.upperBound) //without calendar entries
                            firstSelection = false
                        }
                        2 -> {
                            addLastActivityClause(tb.lowerBound, tb.upperBound)
                            firstSelection = false
                        }
                    }
                }
                // Closes the group opened for the first selected code.
                selectionBuffer += ")"
                break
            }

            // second clause - me vs others
            if (selectedFilters.contains("om")) {
                // " AND " is added only when a time group exists, so a lone "om" produces just the
                // user clause.
                if (!selectionBuffer.isEmpty()) {
                    selectionBuffer += " AND "
                }

                // Builds an AccountService from the context held by the base class on every call.
                val currentAccount = AccountService(context).currentAccountUserGuid

                // Without a current user the clause is always false, so the "my" filter yields no
                // rows rather than everyone's.
                if (currentAccount == null) {
                    Log.w("Unable to create MY filter for global hub. No current user.")
                    selectionBuffer += "(1 = 2)"
                } else {
                    // The user is matched against the two-part solver reference stored in Solver_A
                    // and Solver_B.
                    selectionBuffer += "( EWC_GlobalHubEntries.Solver_A = ? AND EWC_GlobalHubEntries.Solver_B = ? )"
                    val args = currentAccount.toSelectionArgs()
                    // The user clause comes last in the buffer, so appending its arguments after
                    // the time arguments keeps placeholder order.
                    selectionArgs += args
                }
            }

            return SqlFraction(selectionBuffer, selectionArgs.toTypedArray())
        }
    }

    /**
     * Only the "category" grouping reports grouping by group; every other name returns false
     * without being checked.
     */
    override fun isGroupingByGroup(groupingName: String): Boolean {
        return groupingName == "category"
    }

    /**
     * Returns the SQL expression rows are grouped by. IFNULL turns a missing related record into
     * '', so all such rows fall into one empty-named group. "superior" uses the lead name first
     * and the project name only when the lead name is null.
     */
    override fun getGroupingColumn(groupingName: String): String {
        when (groupingName) {
            "contact" -> return "IFNULL(" + StructureContract.getJoinedTableColumnName(CONTACTS_ALIAS, "FileAs") + ", '' )"
            "company" -> return "IFNULL(" + StructureContract.getJoinedTableColumnName(COMPANIES_ALIAS, "FileAs") + ", '' )"
            "superior" -> return "IFNULL(" + StructureContract.getJoinedTableColumnName(SUPERIOR_LEADS_ALIAS, "FileAs") + ",  " +
                    "IFNULL(" + StructureContract.getJoinedTableColumnName(SUPERIOR_PROJECTS_ALIAS, "FileAs") + "," +
                    "   '' ))"
            "subject" -> return "IFNULL(FileAs, '')"
            "solver" -> return "IFNULL(" + StructureContract.getJoinedTableColumnName(SOLVER_USERS_ALIAS, "FileAs") + ", '' )"
            "type" -> return (buildReadableFolderFrom("FolderId", context)
                    + " || printf('%03d', " + StructureContract.getJoinedTableColumnName(TYPE_EV_ALIAS, "Rank") + ") || "
                    + "IFNULL(" + StructureContract.getJoinedTableColumnName(TYPE_EV_ALIAS, StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper.getCurrent(context))) + ", ''" + ")")
            "category" -> return "IFNULL(" + StructureContract.getJoinedTableColumnName("EWD_Groups", "FileAs") + ", '')"
            "date" -> return buildDateGroupFrom("HubDate")
            else -> throw UnsupportedOperationException("Unsupported grouping name '$groupingName'.")
        }
    }

    /**
     * Returns the label shown for a group. Most names reuse the grouping expression. For "type", '
     * - ' || NULL yields NULL in SQLite, so a missing localized name leaves just the folder name
     * instead of a trailing dash.
     */
    override fun getGroupingHumanReadableColumn(groupingName: String): String {
        when (groupingName) {
            "contact" -> return getGroupingColumn(groupingName)
            "company" -> return getGroupingColumn(groupingName)
            "superior" -> return getGroupingColumn(groupingName)
            "subject" -> return getGroupingColumn(groupingName)

            "solver" -> return getGroupingColumn(groupingName)
            "type" -> return (buildReadableFolderFrom("FolderId", context)
                    + " || IFNULL(' - ' ||" + StructureContract.getJoinedTableColumnName(TYPE_EV_ALIAS, StructureContract.EnumValueEntry.getColumnByLanguage(LanguageHelper.getCurrent(context))) + ", '')")
            "category" -> return getGroupingColumn(groupingName)
            "date" -> return buildReadableDateGroupFrom("HubDate")
            else -> throw UnsupportedOperationException("Unsupported grouping name '$groupingName'.")
        }
    }

    /**
     * Dates are ordered by the raw HubDate column rather than by the date-group expression. Every
     * other grouping orders by its own grouping expression.
     */
    override fun getGroupingOrderByColumn(groupingName: String): String {
        when (groupingName) {
            "date" -> return "HubDate"
            "contact" -> return getGroupingColumn(groupingName)
            "company" -> return getGroupingColumn(groupingName)
            "superior" -> return getGroupingColumn(groupingName)
            "subject" -> return getGroupingColumn(groupingName)
            "type" -> return getGroupingColumn(groupingName)
            "solver" -> return getGroupingColumn(groupingName)
            "category" -> return getGroupingColumn(groupingName)
            else -> throw UnsupportedOperationException("Unsupported grouping name '$groupingName'.")
        }
    }

    /**
     * "date" gets code 5 and every text-valued grouping gets 1. An unknown name throws, just as in
     * the other grouping methods.
     */
    override fun getGroupingOrderDataType(groupingName: String): Int {
        when (groupingName) {
            "date" -> return 5
            "contact" -> return 1
            "company" -> return 1
            "superior" -> return 1
            "subject" -> return 1
            "type" -> return 1
            "solver" -> return 1
            "category" -> return 1
            else -> throw UnsupportedOperationException("Unsupported grouping name '$groupingName'.")
        }
    }

    /**
     * Passes the type and state reference column pairs and the name of the tasks-completed global
     * setting. The last argument limits the join condition to rows whose FolderId is the tasks
     * folder.
     */
    override fun getAdditionalCustomJoins(mainTableAlias: String): String {
        //INFO: joins the applicable final flow of task entries under the Flows alias
        return (TableItemsDataManager.getApplicableFinalFlowByGsJoin(mainTableAlias,
                "TypeEnLongA",
                "TypeEnLongB",
                "StateEnLongA",
                "StateEnLongB",
                GlobalSettingName.TASKS_COMPLETED_STATE_NAME.getName(),
                FLOWS_ALIAS,
                mainTableAlias + ".FolderId = " + FolderId.TASKS.getId()))
    }

    /**
     * Exposes Flows.SuccedentEn_A and SuccedentEn_B under their joined-column names. This depends
     * on the custom join above using FLOWS_ALIAS as its alias.
     */
    override fun getAdditionalCustomInnerProjection(): String {
        return (FLOWS_ALIAS + ".SuccedentEn_A AS " + StructureContract.getJoinedTableColumnName(FLOWS_ALIAS, "SuccedentEn_A")
                + ", " + FLOWS_ALIAS + ".SuccedentEn_B AS " + StructureContract.getJoinedTableColumnName(FLOWS_ALIAS, "SuccedentEn_B"))
    }

    companion object {
        const val TYPE_EV_ALIAS = "TypeEnumValues"
        const val STATE_EV_ALIAS = "StateEnumValues"
        const val SUPERIOR_LEADS_ALIAS = "Leads"
        const val SUPERIOR_PROJECTS_ALIAS = "Projects"
        const val SOLVER_USERS_ALIAS = "SolverUsers"
        const val CONTACTS_ALIAS = "Contacts"
        const val COMPANIES_ALIAS = "Companies"
        const val FLOWS_ALIAS = "Flows"
        /**
         * These aliases are the ones the search, grouping and projection SQL refer to. Type enum
         * values include Rank, used by the "type" grouping, while state values carry only the
         * language columns.
         */
        private val FILTER_JOINED_TABLES = arrayOf<TableJoin>(
                ByItemGuidTableJoin(
                        "EWD_Users",
                        arrayOf("FileAs"),
                        "Solver_A",
                        "Solver_B", SOLVER_USERS_ALIAS),
                ByItemGuidTableJoin("EWD_EnumValues",
                        arrayOf("En", "Cs", "Sk", "De", "Ru", "No", "Rank"),
                        "TypeEnLongA",
                        "TypeEnLongB", TYPE_EV_ALIAS),
                ByItemGuidTableJoin("EWD_EnumValues",
                        arrayOf("En", "Cs", "Sk", "De", "Ru", "No"),
                        "StateEnLongA",
                        "StateEnLongB", STATE_EV_ALIAS),
                ByItemGuidTableJoin("EWD_Projects",
                        arrayOf("FileAs"),
                        "SuperiorProject_GuidA",
                        "SuperiorProject_GuidB",
                        SUPERIOR_PROJECTS_ALIAS),
                ByItemGuidTableJoin("EWD_Leads",
                        arrayOf("FileAs"),
                        "SuperiorLead_GuidA",
                        "SuperiorLead_GuidB",
                        SUPERIOR_LEADS_ALIAS),
                CustomTableJoin("EWD_Companies",
                        arrayOf("FileAs"),
                        COMPANIES_ALIAS
                ) { mainTableAlias ->
                    COMPANIES_ALIAS + ".ItemGUIDLongA = IFNULL(IFNULL(" + mainTableAlias + ".CustomerCompany_GuidA, " + SUPERIOR_PROJECTS_ALIAS + ".Companies_CustomerRelLongA), " + SUPERIOR_LEADS_ALIAS + ".Companies_CustomerRelLongA) " +
                            "AND " +
                            COMPANIES_ALIAS + ".ItemGUIDLongB = IFNULL(IFNULL(" + mainTableAlias + ".CustomerCompany_GuidB, " + SUPERIOR_PROJECTS_ALIAS + ".Companies_CustomerRelLongB), " + SUPERIOR_LEADS_ALIAS + ".Companies_CustomerRelLongB)"
                },
                ByItemGuidTableJoin("EWD_Contacts",
                        arrayOf("FileAs"),
                        "ContactPerson_GuidA",
                        "ContactPerson_GuidB", CONTACTS_ALIAS)
        )

        /**
         * Gives other code the same array instance that getItemsListTablesJoins returns.
         */
        val filterJoinedTables: Array<TableJoin>
            get() = FILTER_JOINED_TABLES

    }
}

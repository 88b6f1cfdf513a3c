/*
 * Builds and runs raw SQLite read queries that span several item tables: the hub of entries under
 * one superior item, lookup by phone number, and pickers over leads and projects, task parents, or
 * a chosen set of folders. Each public query reads its filters from the request Uri, builds SQL
 * with ? placeholders next to a parallel argument array, and returns the raw Cursor from the
 * readable database. Fragments and arguments grow together through mergeSelection and
 * mergeSelectionArgs, so the order in which fragments are appended must match the order of their
 * arguments. Most queries wrap a UNION ALL of per-table SELECTs in an outer query aliased T that
 * projects, searches and sorts.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.common.framework.helpers.PhoneHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderNames;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;
import com.belvivo.mobile.androidapp.data.providers.utils.ByItemGuidTableJoin;
import com.belvivo.mobile.androidapp.data.providers.utils.TableJoin;
import com.belvivo.mobile.androidapp.logging.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds no state of its own; getDataDbHelper, getProjectedColumns, getLeftJoinOnFraction,
 * mergeSelection and mergeSelectionArgs are inherited, since none is declared here.
 */
public final class MultiItemsDataManager extends DataManager {
    /**
     * The weak provider reference goes to DataManager unchanged; this class adds no fields.
     */
    public MultiItemsDataManager(WeakReference<DataContentProvider> contentProviderRef) {
        super(contentProviderRef);
    }

    /**
     * Lists hub entries attached to one superior item, identified by superiorFolderId plus the
     * GUID parsed from the Uri, limited to the folders the Uri's filter parameters leave enabled.
     * The arguments are ordered as the three superior values, then one value per enabled
     * non-system folder, then any search arguments that the private queryHub appends.
     */
    public Cursor queryHub(byte superiorFolderId, Uri uri, String[] projection) {
        Guid superiorId = StructureContract.getItemGuidFromHubByGuidUri(uri);

        String rawSuperiorFolderIdSelection = " SuperiorFolderId = ? AND SuperiorItemGUIDLongA = ? AND SuperiorItemGUIDLongB = ? ";
        String[] superiorItemSelectionArgs = new String[] {
                Byte.toString(superiorFolderId),
                Long.toString(superiorId.getLongA()),
                Long.toString(superiorId.getLongB())
        };

        StringBuilder whereClause = new StringBuilder();

        // Folder ids come back in the fixed order 1, 5, 6, 10, 17 minus any disabled ones, and
        // that order decides which ? each id binds to.
        byte[] nonSystemFolderIds = MultiItemsDataManager.getHubEntriesNonSystemFolderIds(uri);

        String[] selectionArguments = new String[nonSystemFolderIds.length];
        // Example with every filter enabled: the clause becomes ( FolderId IN ( ?, ?, ?, ?, ? )
        // AND IsSystem = 0 ) with arguments 1, 5, 6, 10, 17; an empty list skips the IN clause
        // entirely.
        if (nonSystemFolderIds.length != 0) {
            whereClause.append(" (  FolderId IN ( ");

            for (int i = 0; i < nonSystemFolderIds.length; i++) {
                byte folderId = nonSystemFolderIds[i];
                selectionArguments[i] = Byte.toString(folderId);

                // Commas go only between placeholders, so three ids produce ?, ?, ?.
                if(i != 0)
                    whereClause.append(", ");

                whereClause.append("?");
            }

            whereClause.append(" )  AND IsSystem = 0  ) ");
        }

        // System journals need no placeholder because folder id 10 is written literally, so
        // selectionArguments has no slot for them.
        boolean includeSystemJournals = MultiItemsDataManager.includeSystemJournalsInHub(uri);
        if (includeSystemJournals) {
            // OR is written only when the non-system clause exists; an entry then passes if it
            // matches either group.
            if (nonSystemFolderIds.length != 0) {
                whereClause.append(" OR ");
            }
            whereClause.append(" ( FolderId = 10 AND IsSystem = 1 ) ");
        }

        String rawSelection;
        String[] selectionArgs;
        // whereClause is empty only when every filter parameter, including filterjrnsys, is none.
        if (whereClause.length() != 0) {
            rawSelection = mergeSelection(rawSuperiorFolderIdSelection, whereClause.toString());
            selectionArgs = mergeSelectionArgs(superiorItemSelectionArgs, selectionArguments);
        } else {
            // no folder is allowed by the filters, so nothing may match
            rawSelection = mergeSelection(rawSuperiorFolderIdSelection, " 1 = 0 ");
            selectionArgs = superiorItemSelectionArgs;
        }

        // The search words are not in selectionArgs yet; the private overload appends their
        // arguments after the folder ones, matching where their fragments are merged into the
        // selection.
        String searchedText = StructureContract.getSearchedStringFromUri(uri);
        return queryHub(
                searchedText,
                rawSelection,
                selectionArgs,
                projection
        );
    }

    /**
     * Note: the returned cursor should be closed after it is used.
     */
    public Cursor queryItemsByPhoneNumber(Uri uri, String[] projection) {
        // Only the normalized form of the Uri's number is used, and it is compared with the
        // *Normalized columns by equality and suffix LIKE, so both sides need the same
        // normalization for a match.
        final String phoneNumberSubstring = PhoneHelper.normalizePhoneNumber(StructureContract.ItemByPhoneNumberEntry.getPhoneNumberFromUri(uri));
        Log.Companion.d("Querying by phone number '" + phoneNumberSubstring + "'.");

        // Three branches are unioned: leads that are neither lost nor completed, matched by
        // PhoneNormalized; companies, matched by phone or mobile; and contacts, matched by six
        // telephone columns, each branch tagging rows with its FolderId. SQLite requires every
        // UNION ALL branch to have the same column count, so the contacts branch's five inline
        // columns must line up with the two BY_PHONE projection fractions. Because each branch ORs
        // its clauses, a record that matches in several columns still appears once per branch.
        final String sql =
                " SELECT " + getProjectedColumns(projection) + " FROM"
                +
                " (  SELECT "
                + StructureContract.LeadEntry.BY_PHONE_PROJECTION_SQL_FRACTION + " FROM EWD_Leads"
                + " WHERE IsLost = 0 "
                + " AND IsCompleted = 0 "
                + " AND ( " + createPhoneNumberMatchingClause("PhoneNormalized") + " ) "

                + " UNION ALL "

                + " SELECT " + StructureContract.CompanyEntry.BY_PHONE_PROJECTION_SQL_FRACTION
                + " FROM EWD_Companies"
                + " WHERE (  ( " + createPhoneNumberMatchingClause("PhoneNormalized") + " ) "
                + " OR ( " + createPhoneNumberMatchingClause("MobileNormalized") + " )  ) "

                + " UNION ALL "

                + " SELECT  '4' AS FolderId, "
                + "EWD_Contacts.ItemGUIDLongA AS ItemGUIDLongA, "
                + "EWD_Contacts.ItemGUIDLongB AS ItemGUIDLongB, "
                + "EWD_Contacts.FileAs AS Title, "
                + "EWD_Contacts.ProfilePicture AS Picture "
                + " FROM EWD_Contacts"
                + " WHERE (  ( " + createPhoneNumberMatchingClause("TelephoneNumber1Normalized") + " ) "
                + " OR ( " + createPhoneNumberMatchingClause("TelephoneNumber5Normalized") + " ) "
                + " OR ( " + createPhoneNumberMatchingClause("TelephoneNumber2Normalized") + " ) "
                + " OR ( " + createPhoneNumberMatchingClause("TelephoneNumber3Normalized") + " ) "
                + " OR ( " + createPhoneNumberMatchingClause("TelephoneNumber6Normalized") + " ) "
                + " OR ( " + createPhoneNumberMatchingClause("TelephoneNumber4Normalized") + " ) "
                + " )  ) T ";


        // each matching clause takes four arguments
        String[] selectionArgs = new String[] {
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
                phoneNumberSubstring,
        };

        // The argument array holds 36 copies: nine matching clauses (one for leads, two for
        // companies, six for contacts) times four placeholders each, so adding or removing a
        // matched column changes the count by four.
        SQLiteDatabase db = getDataDbHelper().getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Matches a stored normalized number against the bound number in three ways, all four
     * placeholders taking the same value: equality, the given number ending with the stored one,
     * or the stored one ending with the given one. Stored values of two characters or fewer never
     * match, and each suffix test also needs more than four characters on the side used as the
     * suffix. Example: given 420123456789 and stored 123456789, equality fails, but the stored
     * length 9 passes and '420123456789' LIKE '%123456789' holds, so the row matches.
     */
    private static String createPhoneNumberMatchingClause(String normalizedNumberFieldName) {
        return " ( " + normalizedNumberFieldName + " IS NOT NULL"
                + " AND length(" + normalizedNumberFieldName + ") > 2 "
                + " AND ( "

                // exact match
                + " " + normalizedNumberFieldName + " = ? "

                // given phone number ends with the db phone number
                + " OR ( length(" + normalizedNumberFieldName + ") > 4 AND ? LIKE '%' || " + normalizedNumberFieldName + " ) "

                // db phone number ends with the given phone number
                + " OR ( length(?) > 4 AND " + normalizedNumberFieldName + " LIKE '%' || ? ) "

                + " ) ) ";
    }

    /**
     * Lists leads and projects that are neither lost nor completed, for a picker, with customer
     * and contact left-joined so items without them still appear, and sorted by Title with the
     * LOCALIZED collation. Each search word adds a four-argument fraction; for example, the text
     * "acme north" gives %acme% four times, then %north% four times, the same order in which the
     * fractions were merged.
     */
    public Cursor querySelectOverLeadsAndProjects(Uri uri, String[] projection) {
        final String searchingText = StructureContract.SelectEntry.getSearchedTextFromUri(uri);
        // Serves both as the derived table's alias and as the prefix inside the search fractions;
        // the two uses must stay the same string.
        final String tableAlias = "T";

        String rawSelection = "";
        String[] selectionArgs = new String[] { };

        // Splitting on \s+ leaves an empty first element when the text starts with whitespace,
        // which the check below skips.
        if (!StringHelper.isNullOrEmpty(searchingText)) {
            for (String part : searchingText.split("\\s+")) {
                if (StringHelper.isNullOrEmpty(part))
                    continue;

                SqlFraction selectionFraction = getLeadAndProejctSelection(part, tableAlias);
                rawSelection = mergeSelection(rawSelection, selectionFraction.fraction);
                selectionArgs = mergeSelectionArgs(selectionArgs, selectionFraction.args);
            }
        }

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append(" SELECT ");
        sqlBuilder.append(getProjectedColumns(projection));
        // Every row gets the constant _id 0, added after the caller's projected columns.
        sqlBuilder.append(", 0 AS _id FROM ( ");

        // The search fractions reference T.Title, T.HID, T.Customer and T.Contact, so both
        // SELECT_LAP projection fractions must provide columns with those names and the same
        // column count for the UNION ALL.
        sqlBuilder.append(" SELECT " + StructureContract.LeadEntry.SELECT_LAP_PROJECTION_SQL_FRACTION + " FROM EWD_Leads ");
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Companies", null, "Companies_CustomerRelLongA", "Companies_CustomerRelLongB"), "EWD_Leads"));
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Contacts", null, "Contacts_ContactPersonRelLongA", "Contacts_ContactPersonRelLongB"), "EWD_Leads"));
        sqlBuilder.append(" WHERE EWD_Leads.IsLost = 0 ");
        sqlBuilder.append(" AND EWD_Leads.IsCompleted = 0 ");

        sqlBuilder.append(" UNION ALL ");

        sqlBuilder.append(" SELECT " + StructureContract.ProjectEntry.SELECT_LAP_PROJECTION_SQL_FRACTION + " FROM EWD_Projects ");
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Companies", null, "Companies_CustomerRelLongA", "Companies_CustomerRelLongB"), "EWD_Projects"));
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Contacts", null, "Contacts_ContactPersonRelLongA", "Contacts_ContactPersonRelLongB"), "EWD_Projects"));
        sqlBuilder.append(" WHERE EWD_Projects.IsLost = 0 ");
        sqlBuilder.append(" AND EWD_Projects.IsCompleted = 0 ");

        sqlBuilder.append(" ) " + tableAlias + " ");

        // With no search words the WHERE is omitted and selectionArgs stays empty, matching the
        // SQL's lack of placeholders.
        if (!StringHelper.isNullOrEmpty(rawSelection)) {
            sqlBuilder.append(" WHERE " + rawSelection + " ");
        }

        sqlBuilder.append(" ORDER BY Title COLLATE LOCALIZED ASC ");

        String sql = sqlBuilder.toString();

        SQLiteDatabase db = getDataDbHelper().getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Lists possible parents for a task: leads and projects that are neither lost nor completed,
     * plus tasks, optionally narrowed to one top-level lead or project, with forbidden items
     * excluded and search words applied in the outer query. Placeholders appear in the order lead
     * branch, project branch, task branch, outer WHERE, and queryArgs is built in exactly that
     * order.
     */
    @SuppressWarnings("ConstantConditions")
    public Cursor querySelectTaskParent(Uri uri, String[] projection) {
        final String searchingText = StructureContract.SelectEntry.getSearchedTextFromUri(uri);
        final ItemGuid topLevelFilter = StructureContract.TaskParentSelectEntry.getTopLevelItemFromUri(uri);
        final Guid[] forbiddenItems = StructureContract.TaskParentSelectEntry.getForbiddenItemsFromUri(uri);
        final String tableAlias = "T";

        // Only lead and project top-level filters are accepted, and this check runs before any SQL
        // is built, so the later switches only ever see LEADS or PROJECTS.
        if (topLevelFilter != null) {
            switch (topLevelFilter.getFolderId()) {
                case LEADS:
                case PROJECTS:
                    break;
                default:
                    throw new IllegalArgumentException("Top level filter is not implemented for folder " + topLevelFilter.getFolderId() + ".");
            }
        }

        String rawSelection = "";
        String[] selectionArgs = new String[] { };

        // Each forbidden GUID adds a clause that is false only when both halves equal the row's,
        // so a row is dropped only on an exact GUID match; two forbidden items give ( ... ) AND (
        // ... ) with the arguments A1, B1, A2, B2.
        if (forbiddenItems != null && forbiddenItems.length != 0) {
            StringBuilder selectionBuilder = new StringBuilder();
            String[] forbiddenSelectionArgs = new String[forbiddenItems.length * 2];

            for (int i = 0; i < forbiddenItems.length; i++) {
                if (i != 0) {
                    selectionBuilder.append(" AND ");
                }

                selectionBuilder.append("( ItemGUIDLongA != ? OR ItemGUIDLongB != ? )");

                // Slots 2i and 2i + 1 hold the halves of item i, matching the two placeholders its
                // clause added.
                forbiddenSelectionArgs[i * 2] = Long.toString(forbiddenItems[i].getLongA());
                forbiddenSelectionArgs[i * 2 + 1] = Long.toString(forbiddenItems[i].getLongB());
            }

            rawSelection = mergeSelection(rawSelection, selectionBuilder.toString());
            selectionArgs = mergeSelectionArgs(selectionArgs, forbiddenSelectionArgs);
        }

        // Search fractions are merged after the forbidden-item clause, so their arguments follow
        // the forbidden ones in selectionArgs.
        if (!StringHelper.isNullOrEmpty(searchingText)) {
            for (String part : searchingText.split("\\s+")) {
                if (StringHelper.isNullOrEmpty(part))
                    continue;

                SqlFraction selectionFraction = getTaskParentSelection(part, tableAlias);
                rawSelection = mergeSelection(rawSelection, selectionFraction.fraction);
                selectionArgs = mergeSelectionArgs(selectionArgs, selectionFraction.args);
            }
        }

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append(" SELECT ");
        sqlBuilder.append(getProjectedColumns(projection));
        sqlBuilder.append(", 0 AS _id FROM ( ");

        // arguments of the inner query come first, the outer selection arguments are appended at the end
        String[] queryArgs = null;

        // Lead branch: with a lead filter only that lead is kept and its GUID halves become the
        // first two arguments; with a project filter the always-false 0 = 1 removes every lead.
        sqlBuilder.append(" SELECT " + StructureContract.LeadEntry.SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION + " FROM EWD_Leads ");
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Companies", null, "Companies_CustomerRelLongA", "Companies_CustomerRelLongB"), "EWD_Leads"));
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Contacts", null, "Contacts_ContactPersonRelLongA", "Contacts_ContactPersonRelLongB"), "EWD_Leads"));
        sqlBuilder.append(" WHERE EWD_Leads.IsLost = 0 ");
        sqlBuilder.append(" AND EWD_Leads.IsCompleted = 0 ");
        if (topLevelFilter != null) {
            switch (topLevelFilter.getFolderId()) {
                case LEADS:
                    sqlBuilder.append(" AND EWD_Leads.ItemGUIDLongA = ? ");
                    sqlBuilder.append(" AND EWD_Leads.ItemGUIDLongB = ? ");

                    queryArgs = mergeSelectionArgs(queryArgs, topLevelFilter.getGuid().toSelectionArgs());
                    break;
                case PROJECTS:
                    sqlBuilder.append(" AND 0 = 1");
                    break;
                default:
                    sqlBuilder.append(" AND 0 = 1");
                    break;
            }
        }

        sqlBuilder.append(" UNION ALL ");

        // The project branch mirrors the lead branch: with a project filter only that project
        // remains, while a lead filter empties it.
        sqlBuilder.append(" SELECT " + StructureContract.ProjectEntry.SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION + " FROM EWD_Projects ");
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Companies", null, "Companies_CustomerRelLongA", "Companies_CustomerRelLongB"), "EWD_Projects"));
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Contacts", null, "Contacts_ContactPersonRelLongA", "Contacts_ContactPersonRelLongB"), "EWD_Projects"));
        sqlBuilder.append(" WHERE EWD_Projects.IsLost = 0 ");
        sqlBuilder.append(" AND EWD_Projects.IsCompleted = 0 ");
        if (topLevelFilter != null) {
            switch (topLevelFilter.getFolderId()) {
                case PROJECTS:
                    sqlBuilder.append(" AND EWD_Projects.ItemGUIDLongA = ? ");
                    sqlBuilder.append(" AND EWD_Projects.ItemGUIDLongB = ? ");

                    queryArgs = mergeSelectionArgs(queryArgs, topLevelFilter.getGuid().toSelectionArgs());
                    break;
                default:
                    sqlBuilder.append(" AND 0 = 1");
                    break;
            }
        }

        sqlBuilder.append(" UNION ALL ");

        // Task branch: FolderId is the literal '17', the columns that only leads and projects fill
        // are NULL, and Superior takes the joined lead's FileAs, else the joined project's, else
        // NULL. Its 15 columns must match the two SELECT_TASK_PARENT fractions for the UNION ALL.
        sqlBuilder.append(" SELECT  '17' AS FolderId, "
                + "EWD_Tasks.ItemGUIDLongA AS ItemGUIDLongA, "
                + "EWD_Tasks.ItemGUIDLongB AS ItemGUIDLongB, "
                + "EWD_Tasks.OwnerGUIDLongA AS OwnerGUIDLongA, "
                + "EWD_Tasks.OwnerGUIDLongB AS OwnerGUIDLongB, "
                + "EWD_Tasks.FileAs AS Title, "
                + "NULL AS HID, "
                + "NULL AS Customer, "
                + "NULL AS Contact, "
                + "NULL AS City, "
                + "NULL AS State, "
                + "CASE WHEN EWD_Leads.ItemGUIDLongA IS NULL "
                + " THEN CASE WHEN EWD_Projects.ItemGUIDLongA IS NULL "
                + "  THEN NULL "
                + " ELSE EWD_Projects.FileAs "
                + "  END "
                + " ELSE EWD_Leads.FileAs "
                + " END AS Superior, "
                + "EWD_Users.FileAs AS Solver, "
                + "EWD_Tasks.DueDate AS DueDate, "
                + "EWD_Tasks.Body AS Note"
                + " FROM EWD_Tasks ");
        // Left joins keep tasks that have no company, contact, top-level lead or project, or
        // solver; Superior and Solver are then NULL for them.
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Companies", null, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB"), "EWD_Tasks"));
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Contacts", null, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB"), "EWD_Tasks"));
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Leads", null, "Leads_TopLevelProjectRelLongA", "Leads_TopLevelProjectRelLongB"), "EWD_Tasks"));
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Projects", null, "Projects_TopLevelProjectRelLongA", "Projects_TopLevelProjectRelLongB"), "EWD_Tasks"));
        sqlBuilder.append(getLeftJoinOnFraction(new ByItemGuidTableJoin("EWD_Users", null, "Users_TaskSolverRelLongA", "Users_TaskSolverRelLongB"), "EWD_Tasks"));

        // Without a top-level filter no WHERE is written here, so every task is listed regardless
        // of state, unlike the lead and project branches. With a filter, the task's top-level
        // relation of the matching kind must equal the filter GUID, whose halves become the next
        // two arguments. Example with a lead filter (A, B): queryArgs already holds A, B from the
        // lead branch, and this adds A, B again.
        if (topLevelFilter != null) {
            sqlBuilder.append(" WHERE ");

            switch (topLevelFilter.getFolderId()) {
                case LEADS:
                    sqlBuilder.append("EWD_Tasks.Leads_TopLevelProjectRelLongA = ? ");
                    sqlBuilder.append(" AND EWD_Tasks.Leads_TopLevelProjectRelLongB = ? ");
                    break;
                case PROJECTS:
                    sqlBuilder.append("EWD_Tasks.Projects_TopLevelProjectRelLongA = ? ");
                    sqlBuilder.append(" AND EWD_Tasks.Projects_TopLevelProjectRelLongB = ? ");
                    break;
                default:
                    break;
            }

            queryArgs = mergeSelectionArgs(queryArgs, topLevelFilter.getGuid().toSelectionArgs());
        }

        sqlBuilder.append(" ) ").append(tableAlias).append(" ");

        // The outer arguments (forbidden GUID halves, then search words) are appended only when
        // the outer WHERE exists; otherwise queryArgs holds just the top-level ones, or stays null
        // when there is no filter either.
        if (!StringHelper.isNullOrEmpty(rawSelection)) {
            sqlBuilder.append(" WHERE ").append(rawSelection).append(" ");
            queryArgs = mergeSelectionArgs(queryArgs, selectionArgs);
        }

        sqlBuilder.append(" ORDER BY Title COLLATE LOCALIZED ASC ");

        String sql = sqlBuilder.toString();

        SQLiteDatabase db = getDataDbHelper().getReadableDatabase();
        return db.rawQuery(sql, queryArgs);
    }

    /**
     * Lists items from the folders named in the Uri, one SELECT per folder joined by UNION ALL,
     * sorted by RankText and optionally capped by the Uri's limit.
     */
    public Cursor querySelect(Uri uri, String[] projection) {
        final byte[] folderIds = StructureContract.SelectEntry.getFolderIdsFromUri(uri);
        final String searchingText = StructureContract.SelectEntry.getSearchedTextFromUri(uri);
        final Integer limit = StructureContract.getLimitFromUri(uri);

        String rawSelection = "";
        String[] selectionArgs = new String[] { };

        // Each part is wrapped as %part% and bound to its own FileAs LIKE placeholder, in word
        // order.
        if (!StringHelper.isNullOrEmpty(searchingText)) {
            for (String part : searchingText.split("\\s+")) {
                part = "%" + part + "%";

                rawSelection = mergeSelection(rawSelection, "FileAs LIKE ? ");
                selectionArgs = mergeSelectionArgs(selectionArgs, new String[] { part });
            }
        }

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append(" SELECT ");
        sqlBuilder.append(getProjectedColumns(projection));
        sqlBuilder.append(", 0 AS _id FROM ( ");

        // Folders are unioned in the order given; getSelectQuerySqlOfFolder throws for an id it
        // does not map, so one unsupported id fails the whole call before any SQL runs.
        for (int i = 0; i < folderIds.length; i++) {
            byte folderId = folderIds[i];

            if (i != 0) {
                sqlBuilder.append(" UNION ALL ");
            }

            sqlBuilder.append(getSelectQuerySqlOfFolder(folderId));
        }

        sqlBuilder.append(" ) T ");

        if (!StringHelper.isNullOrEmpty(rawSelection)) {
            sqlBuilder.append(" WHERE ").append(rawSelection).append(" ");
        }

        // RankText is the sort key that every folder branch provides; for most folders it is
        // FileAs, and for documents it is DocName.
        sqlBuilder.append(" ORDER BY RankText COLLATE LOCALIZED ASC ");

        // limit is an Integer, so appending it directly yields a numeric LIMIT; null leaves the
        // result uncapped.
        if (limit != null) {
            sqlBuilder.append(" LIMIT ").append(limit);
        }

        String sql = sqlBuilder.toString();

        SQLiteDatabase db = getDataDbHelper().getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Wraps hub entries joined with their global hub rows and the filter-joined tables in a
     * derived table T, appends one search fraction per word after the selection and arguments
     * passed in, and sorts by HubDate, newest first.
     */
    private Cursor queryHub(String searchedText, String rawSelection, String[] selectionArgs, String[] projection) {
        if (!StringHelper.isNullOrEmpty(searchedText)) {
            for (String part : searchedText.split("\\s+")) {
                if (StringHelper.isNullOrEmpty(part))
                    continue;

                // Each word adds five arguments after those already present, matching where its
                // fraction is merged.
                SqlFraction searchingFraction = getItemHubSearchingSelection("T", part);
                rawSelection = mergeSelection(rawSelection, searchingFraction.fraction);
                selectionArgs = mergeSelectionArgs(selectionArgs, searchingFraction.args);
            }
        }

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("SELECT ").append(getProjectedColumns(projection)).append(" FROM ( ");
        sqlBuilder.append("SELECT HubIndex._id, HubIndex.SuperiorItemGUIDLongA, HubIndex.SuperiorItemGUIDLongB, HubIndex.SuperiorFolderId, Hubs.*, ");

        // columns of the joined tables
        for (TableJoin join : GlobalHubDataManager.Companion.getFilterJoinedTables()) {
            // Each joined column is aliased through getJoinedTableColumnName so that columns of
            // different joined tables stay distinct in T; a join with null selected columns
            // contributes only the join itself.
            String[] selectedColumns = join.getSelectedColumns();
            if (selectedColumns != null) {
                for (String column : selectedColumns) {
                    sqlBuilder.append(join.getTableAliasOrName());
                    sqlBuilder.append(".");
                    sqlBuilder.append(column);
                    sqlBuilder.append(" AS ");
                    sqlBuilder.append(StructureContract.getJoinedTableColumnName(join.getTableAliasOrName(), column));
                    // Every joined column ends with a comma, which is why the two NULL state
                    // columns are written after this loop: they close the column list without a
                    // trailing comma.
                    sqlBuilder.append(", ");
                }
            }
        }

        // null states for superiors
        sqlBuilder.append("NULL AS " + StructureContract.ItemHubEntry.COLUMN_STATE_EN_SUCCEDENT_EN_A_LONG + ", ");
        sqlBuilder.append("NULL AS " + StructureContract.ItemHubEntry.COLUMN_STATE_EN_SUCCEDENT_EN_B_LONG + " ");

        // globalHubs table
        sqlBuilder.append(" FROM EWC_HubEntries HubIndex "
                + " INNER JOIN EWC_GlobalHubEntries Hubs"
                + " ON Hubs.ItemGUIDLongA = HubIndex.ItemGUIDLongA"
                + " AND Hubs.ItemGUIDLongB = HubIndex.ItemGUIDLongB");

        // Columns and joins both come from getFilterJoinedTables; the two lists must agree for
        // each aliased column to refer to a joined table.
        for (TableJoin join : GlobalHubDataManager.Companion.getFilterJoinedTables()) {
            sqlBuilder.append("  ");
            sqlBuilder.append(getLeftJoinOnFraction(join, "Hubs"));
        }

        sqlBuilder.append(" ) T ");
        sqlBuilder.append(!StringHelper.isNullOrEmpty(rawSelection) ? " WHERE " + rawSelection + " " : " ");
        // Entries without a HubDate sort as 0, which places them after any entry with a positive
        // date.
        sqlBuilder.append(" ORDER BY IFNULL(T.HubDate, 0) DESC ");

        String sql = sqlBuilder.toString();

        SQLiteDatabase db = getDataDbHelper().getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Matches one word against FileAs and Note in any folder, against Source and Target only in
     * folder 6 (EWD_Emails in getSelectQuerySqlOfFolder), and against the solver name only in
     * folder 17 (EWD_Tasks), all as substring LIKE with the LOCALIZED collation. The five
     * placeholders get the same %word% value, in the order they appear.
     */
    private static SqlFraction getItemHubSearchingSelection(final String tableAlias, String part) {
        part = "%" + part + "%";

        StringBuilder selection = new StringBuilder();
        selection.append(" ").append(tableAlias).append(".FileAs LIKE ? COLLATE LOCALIZED ");

        selection.append(" OR ( ").append(tableAlias).append(".FolderId = 6 AND ").append(tableAlias).append(".Source LIKE ? COLLATE LOCALIZED ) ");
        selection.append(" OR ( ").append(tableAlias).append(".FolderId = 6 AND ").append(tableAlias).append(".Target LIKE ? COLLATE LOCALIZED ) ");

        selection.append(" OR ").append(tableAlias).append(".Note LIKE ? COLLATE LOCALIZED ");

        selection.append(" OR ( ").append(tableAlias).append(".FolderId = 17 AND ").append(tableAlias).append(".").append(StructureContract.ItemHubEntry.COLUMN_SOLVER_FILE_AS_TEXT).append(" LIKE ? COLLATE LOCALIZED ) ");

        String[] selectionArgs = new String[5];
        selectionArgs[0] = part;
        selectionArgs[1] = part;
        selectionArgs[2] = part;
        selectionArgs[3] = part;
        selectionArgs[4] = part;

        return new SqlFraction(selection.toString(), selectionArgs);
    }

    /**
     * Builds the per-word condition for the lead and project picker: the word as a substring of
     * Title, HID, Customer or Contact on the given alias, with four identical %word% arguments.
     */
    private static SqlFraction getLeadAndProejctSelection(String part, final String tableAlias) {
        part = "%" + part + "%";

        StringBuilder selection = new StringBuilder();

        selection.append(" ").append(tableAlias).append(".Title LIKE ? ");
        selection.append(" OR ").append(tableAlias).append(".HID LIKE ? ");
        selection.append(" OR ").append(tableAlias).append(".Customer LIKE ? ");
        selection.append(" OR ").append(tableAlias).append(".Contact LIKE ? ");

        String[] selectionArgs = new String[4];
        selectionArgs[0] = part;
        selectionArgs[1] = part;
        selectionArgs[2] = part;
        selectionArgs[3] = part;

        return new SqlFraction(selection.toString(), selectionArgs);
    }

    /**
     * Works like getLeadAndProejctSelection but also searches City, State, Superior, Solver and
     * Note, giving nine identical arguments. The task branch sets HID, Customer, Contact, City and
     * State to NULL, so tasks can match only through Title, Superior, Solver and Note.
     */
    private static SqlFraction getTaskParentSelection(String part, final String tableAlias) {
        part = "%" + part + "%";

        StringBuilder selection = new StringBuilder();

        selection.append(" ").append(tableAlias).append(".Title LIKE ? ");
        selection.append(" OR ").append(tableAlias).append(".HID LIKE ? ");
        selection.append(" OR ").append(tableAlias).append(".Customer LIKE ? ");
        selection.append(" OR ").append(tableAlias).append(".Contact LIKE ? ");

        selection.append(" OR ").append(tableAlias).append(".City LIKE ? ");
        selection.append(" OR ").append(tableAlias).append(".State LIKE ? ");

        selection.append(" OR ").append(tableAlias).append(".Superior LIKE ? ");
        selection.append(" OR ").append(tableAlias).append(".Solver LIKE ? ");
        selection.append(" OR ").append(tableAlias).append(".Note LIKE ? ");

        String[] selectionArgs = new String[9];
        selectionArgs[0] = part;
        selectionArgs[1] = part;
        selectionArgs[2] = part;
        selectionArgs[3] = part;

        selectionArgs[4] = part;
        selectionArgs[5] = part;

        selectionArgs[6] = part;
        selectionArgs[7] = part;
        selectionArgs[8] = part;

        return new SqlFraction(selection.toString(), selectionArgs);
    }

    /**
     * Maps a numeric folder id to its table and a projection of FolderId, both item GUID halves,
     * both owner GUID halves, FileAs, RankText and IsDefault. Folders with richer rows use
     * StructureContract fractions, which must give the same column count because the results are
     * unioned. Ids outside the switch throw UnsupportedOperationException naming the folder.
     */
    private static String getSelectQuerySqlOfFolder(byte folderId) {
        String tableName;
        String projection;

        switch (folderId) {
            case 1:
                tableName = "EWD_Calendar";
                projection = " '1' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
                break;
            case 3:
                tableName = "EWD_Companies";
                projection = StructureContract.CompanyEntry.SELECT_PROJECTION_SQL_FRACTION;
                break;
            case 4:
                tableName = "EWD_Contacts";
                projection = " '4' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
                break;
            case 5:
                tableName = "EWD_Documents";
                // DocName serves as both FileAs and RankText for documents.
                projection = " '5' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, DocName AS FileAs, DocName AS RankText, 0 AS IsDefault ";
                break;
            case 6:
                tableName = "EWD_Emails";
                projection = " '6' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
                break;
            case 22:
                tableName = "EWD_Goods";
                projection = StructureContract.GoodEntry.SELECT_PROJECTION_SQL_FRACTION;
                break;
            case 11:
                tableName = "EWD_Leads";
                projection = StructureContract.LeadEntry.SELECT_PROJECTION_SQL_FRACTION;
                break;
            case 10:
                tableName = "EWD_Journal";
                projection = " '10' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
                break;
            case 14:
                tableName = "EWD_Projects";
                projection = StructureContract.ProjectEntry.SELECT_PROJECTION_SQL_FRACTION;
                break;
            case 15:
                tableName = "EWD_SalePrices";
                projection = " '15' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
                break;
            case 17:
                tableName = "EWD_Tasks";
                projection = " '17' AS FolderId, ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs, FileAs AS RankText, 0 AS IsDefault ";
                break;
            case 19:
                tableName = "EWD_Groups";
                projection = StructureContract.GroupEntry.SELECT_PROJECTION_SQL_FRACTION;
                break;
            case 18:
                tableName = "EWD_Users";
                projection = StructureContract.UserEntry.SELECT_PROJECTION_SQL_FRACTION;
                break;
            default:
                throw new UnsupportedOperationException("Unsupported folder for select query ('" + FolderNames.getNameOrDie(folderId) + "').");
        }

        return " SELECT " + projection
                + " FROM " + tableName + " ";
    }

    /**
     * A missing parameter means included; only the exact value none turns system journals off.
     */
    private static boolean includeSystemJournalsInHub(Uri uri) {
        return !"none".equals(uri.getQueryParameter("filterjrnsys"));
    }

    /**
     * Each filter parameter set to none removes its folder, while any other value or a missing
     * parameter keeps it; the capacity 5 equals the most ids that can be added.
     */
    private static byte[] getHubEntriesNonSystemFolderIds(Uri uri) {
        ArrayList<Byte> folderIds = new ArrayList<>(5);

        if (!"none".equals(uri.getQueryParameter("filtercal"))) {
            folderIds.add((byte) 1);
        }
        if (!"none".equals(uri.getQueryParameter("filterdoc"))) {
            folderIds.add((byte) 5);
        }
        if (!"none".equals(uri.getQueryParameter("filtereml"))) {
            folderIds.add((byte) 6);
        }
        if (!"none".equals(uri.getQueryParameter("filterjrnman"))) {
            folderIds.add((byte) 10);
        }
        if (!"none".equals(uri.getQueryParameter("filtertsk"))) {
            folderIds.add((byte) 17);
        }

        // The primitive array keeps the order of the checks above, which fixes the placeholder
        // order in queryHub.
        return ListHelper.toBytesArray(folderIds);
    }
}

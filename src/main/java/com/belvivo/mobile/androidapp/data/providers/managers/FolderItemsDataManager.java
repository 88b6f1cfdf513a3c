/*
 * Builds folder-scoped SQL for one item table. It adds typed columns for additional fields,
 * filters additional-field queries by the folder id, and returns a cached cursor of fields mixed
 * with their category rows. It also finds items related to a parent item, through the unified
 * relations table or through direct GUID columns in the parent's table. Each public final method
 * hands off to a static twin that takes a FolderDataManager, and concrete subclasses supply the
 * table name, folder id and search condition. Category rows and column names sit in static caches
 * shared by all instances and guarded by one lock.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.common.framework.helpers.SparseArrayHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.common.database.ObjectArrayCursor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract because each concrete folder manager must supply getFolderId, which is redeclared at
 * the end. The subclasses shown also override getTableName and getSearchingSelection, which the
 * static helpers read through FolderDataManager.
 */
public abstract class FolderItemsDataManager extends TableItemsDataManager implements FolderDataManager {

    /** Object for synchronization of access to static lists. */
    private static final Object CACHE_SYNC_ROOT = new Object();

    /** Stores data of additional fields of specific folder. */
    private static final SparseArray<Object[][]> ADDITIONAL_FIELDS_WITH_CATEGORIES_CACHE = new SparseArray<Object[][]>(16);

    /** Column names of the cached additional fields cursors. */
    private static List<String> COLUMN_NAMES_CACHE = null;

    public FolderItemsDataManager(WeakReference<DataContentProvider> parentProvider) {
        super(parentProvider);
    }

    @Override
    public final void createAdditionalField(int afId, short afType) {
        createAdditionalField(this, afId, afType);
    }

    /**
     * Adds one nullable column named from afId, with an SQL type chosen by afType. Types 1 and 3
     * also get a secondary LONG column, so a caller reading such a field must expect two columns.
     */
    static void createAdditionalField(FolderDataManager folderManager, int afId, short afType) {
        // Create type of string for newly created column.
        String types;
        // Example: afType 3 maps to LONG here and later also gets the secondary column. afType 2
        // maps to NUMERIC and gets only the primary column.
        switch (afType) {
            case 0:
            case 5:
            case 7:
                types = " TEXT NULL ";
                break;
            case 1:
            case 3:
            case 6:
                types = " LONG NULL ";
                break;
            case 2:
                types = " NUMERIC NULL ";
                break;
            case 4:
                types = " INT NULL ";
                break;
            default:
                // Thrown before the database is opened, so an unknown type leaves the table
                // unchanged.
                throw new UnsupportedOperationException(
                        "Unknown additional field type '" + (int) afType + "'.");
        }

        final SQLiteDatabase db = folderManager.getDataDbHelper().getWritableDatabase();
        // The columns are always created as nullable.

        // Add one column.
        String sql = "ALTER TABLE "
                + folderManager.getTableName()
                + " ADD COLUMN "
                + StructureContract.getAdditionalFieldPrimaryColumnName(afId)
                + " " + types;
        // If the column already exists, SQLite rejects the ALTER TABLE and execSQL throws, so each
        // afId must be created only once per table.
        db.execSQL(sql);

        // Add second column in case of large integer (long) values.
        if (afType == 1 || afType == 3) {
            sql = "ALTER TABLE "
                    + folderManager.getTableName()
                    + " ADD COLUMN "
                    + StructureContract.getAdditionalFieldSecondaryColumnName(afId)
                    + " LONG NULL ";
            db.execSQL(sql);
        }
    }

    @Override
    public final Cursor queryAdditionalFields(String[] projection, String selection,
            String[] selectionArgs) {
        return queryAdditionalFields(this, projection, selection, selectionArgs);
    }

    static Cursor queryAdditionalFields(FolderDataManager folderManager, String[] projection,
            String selection, String[] selectionArgs) {
        // The caller's selection is combined with a FolderID filter, and the folder id is passed
        // as its bound argument, so only this folder's field definitions are returned.
        selection = mergeSelection(selection, "FolderID = ? ");
        // Byte.toString gives the signed decimal text. For example, folder 22 binds as "22".
        selectionArgs = mergeSelectionArgs(selectionArgs, new String[] { Byte.toString(folderManager
                .getFolderId()) });

        return folderManager.createAdditionalFieldsDataManager()
                .queryItems(projection, selection, selectionArgs, null);
    }

    @Override
    public final Cursor queryAdditionalFieldsWithCategories(String[] projection) {
        return queryAdditionalFieldsWithCategories(this, projection);
    }

    /**
     * Returns each additional field of the folder together with its category header rows. The rows
     * are read from the database only on the first call per folder id; later calls serve them from
     * the static cache until it is invalidated.
     */
    static Cursor queryAdditionalFieldsWithCategories(FolderDataManager folderManager,
            String[] projection) {
        final byte folderId = folderManager.getFolderId();
        final SparseArray<Object[][]> cacheMap = ADDITIONAL_FIELDS_WITH_CATEGORIES_CACHE;

        // Try to use data from the global cache if possible.
        synchronized (CACHE_SYNC_ROOT) {
            // A cache hit never touches the database. The returned cursor wraps the cached rows
            // under the shared column names.
            if (SparseArrayHelper.containsKey(cacheMap, folderId)) {
                // Rows are only stored after the column names are set, so names missing on a hit
                // means the two caches are out of step. This is logged and treated as fatal.
                if (COLUMN_NAMES_CACHE == null) {

                    Log.Companion.e("AFs with categories cursor contains null column names.");

                    throw new NullPointerException();
                }

                return new ObjectArrayCursor(cacheMap.get(folderId), COLUMN_NAMES_CACHE);
            }
        }

        // Three parts are unioned. First, every field of the folder, with IsCategory 0, its own
        // rowid as _id, its Name copied into all six language columns, and its category's FileAs
        // and Rank from a LEFT JOIN. Second, every enum value used as a category by some field of
        // the folder, with IsCategory 1 and a negated rowid as _id so it cannot clash with field
        // ids. Third, one all-null header row with _id 0. Ranks that are NULL sort last as
        // 2147483647. Within a rank, rows sort by category name, then the header before its
        // fields, then by FieldRank. The all-null row has a NULL Category, so it heads the fields
        // that have no category.
        final String sql = "SELECT " + getProjectedColumns(projection) + " FROM (" + "  SELECT"
                + "     AF.rowid AS _id," + "     0 AS IsCategory,"
                + "     AF.FieldID AS FieldId," + "     AF.Type AS FieldType,"
                + "     AF.RelatedFolderID AS FieldRelatedFolderId,"
                + "     AF.IsDateTime AS FieldIsDateTime,"
                + "     AF.NumericFormat AS FieldNumericFormat," + "     AF.Rank AS FieldRank,"
                + "     AF.Name AS Cs," + "     AF.Name AS De," + "     AF.Name AS En,"
                + "     AF.Name AS No," + "     AF.Name AS Ru," + "     AF.Name AS Sk,"
                + "     EV.FileAs AS Category," + "     EV.Rank AS Rank" + "   FROM "
                + "EWD_AdditionalFields" + " AF" + "    LEFT JOIN "
                + "EWD_EnumValues" + " EV ON "
                + StructureContract.getJoinItemGuidJoinClause("AF",
                        "CategoryEnLongA",
                        "CategoryEnLongB", "EV")
                + "   WHERE AF.FolderID = ?" + "  UNION ALL" + "  SELECT"
                + "     (-1) * rowid," + "     1,"
                + "     NULL," + "     NULL,"
                + "     NULL," + "     0,"
                + "     0," + "     0,"
                + "     Cs," + "     De,"
                + "     En," + "     No,"
                + "     Ru," + "     Sk,"
                + "     FileAs," + "     Rank"
                + "   FROM " + "EWD_EnumValues" + " evaCats"
                + " WHERE EXISTS (SELECT * FROM " + "EWD_AdditionalFields"
                + " afs WHERE afs.FolderID = ? AND "
                + StructureContract.getJoinItemGuidJoinClause("afs",
                        "CategoryEnLongA",
                        "CategoryEnLongB",
                        "evaCats") + " )" + "  UNION ALL" + "  SELECT"
                + "     0," + "     1,"
                + "     NULL," + "     NULL,"
                + "     NULL," + "     0,"
                + "     0," + "     0,"
                + "     NULL," + "     NULL,"
                + "     NULL," + "     NULL,"
                + "     NULL," + "     NULL,"
                + "     NULL," + "     NULL" + "  ) T ORDER BY"
                + "  IFNULL(T.Rank, 2147483647) ASC," + "  T.Category ASC,"
                + "  T.IsCategory DESC," + "  T.FieldRank ASC";

        // Obtain the cursor from DB (and use it to fill COLUMN_NAMES_CACHE if null).
        final Cursor cursor = folderManager
                .getDataDbHelper()
                .getReadableDatabase()
                .rawQuery(
                        sql,
                        new String[] { Byte.toString(folderId), Byte.toString(folderId) });

        final Cursor result;

        // The query above runs outside the lock. If another thread cached this folder meanwhile,
        // that thread's rows are kept and this cursor's rows are not stored.
        synchronized (CACHE_SYNC_ROOT) {
            if (COLUMN_NAMES_CACHE == null) {
                // Column names come from the first cursor ever read and are reused for every
                // folder. invalidateAdditionalFieldsStructureCaches does not reset them.
                COLUMN_NAMES_CACHE = Arrays.asList(cursor.getColumnNames());
            }

            // Save cached data.
            if (!SparseArrayHelper.containsKey(cacheMap, folderId)) {
                cacheMap.put(folderId, convertCursorDataIntoArray(cursor));
            }

            if (COLUMN_NAMES_CACHE == null) {

                Log.Companion.e("AFs with categories cursor returned null column names.");

                throw new NullPointerException();
            }

            // The returned cursor reads the cached array, not the database cursor obtained above.
            result = new ObjectArrayCursor(cacheMap.get(folderId), COLUMN_NAMES_CACHE);
        }

        return result;
    }

    /** Clears the cached additional fields data of all folders. */
    public static void invalidateAdditionalFieldsStructureCaches() {
        // Only the per-folder rows are dropped. The next query for each folder hits the database
        // again, but it reuses the column names already stored.
        synchronized (CACHE_SYNC_ROOT) {
            ADDITIONAL_FIELDS_WITH_CATEGORIES_CACHE.clear();
        }
    }

    @Override
    public final Cursor queryAsRelatedItems(byte runningParentsFolderId,
            final Uri urlWithFilter, final String[] projection, final String sortOrder) {
        return queryAsRelatedItems(this, runningParentsFolderId, urlWithFilter, projection, sortOrder);
    }

    /**
     * Reads the parent item GUID, an optional search string and an optional limit from the URI. It
     * matches items of this folder linked to that parent by any of three routes, ANDs one
     * condition per search word, then applies the sort and limit.
     */
    static Cursor queryAsRelatedItems(FolderDataManager folderManager, byte runningParentsFolderId,
            final Uri urlWithFilter, final String[] projection, final String sortOrder) {
        final Guid parentItemId = StructureContract.getItemGuidFromRelatedByGuidUri(urlWithFilter);

        final String searchedString = StructureContract.getSearchedStringFromUri(urlWithFilter);

        final Integer limit = StructureContract.getLimitFromUri(urlWithFilter);

        // Select items from this EWD_ table.
        final String[] args;
        final String tableName = folderManager.getTableName();
        final byte folderId = folderManager.getFolderId();

        // Columns of the running parent's table directly referencing items of this folder, if any.
        final String singleRelatedItemIdGuidALongColumnName = folderManager
                .getSingleRelatedItemGuidAColumnName(runningParentsFolderId);
        final String singleRelatedItemIdGuidBLongColumnName = folderManager
                .getSingleRelatedItemGuidBColumnName(runningParentsFolderId);

        // EWR relations:
        String subEwrSql = " SELECT  RelTab.rowid "
                + " FROM EWR_UnifiedRelations Rels "
                + "  INNER JOIN " + tableName + " RelTab "
                + "  ON RelTab.ItemGUIDLongA = CASE FolderId_A "
                + "   WHEN " + folderId
                + " THEN Rels.ItemGUID_A_A "
                + "   ELSE Rels.ItemGUID_B_A "
                + "   END "
                + "   AND RelTab.ItemGUIDLongB = CASE FolderId_A "
                + "   WHEN " + folderId
                + " THEN Rels.ItemGUID_A_B "
                + "   ELSE Rels.ItemGUID_B_B "
                + "   END "
                + " WHERE ( "
                + "    Rels.FolderId_A =  " + folderId
                + "    AND Rels.ItemGUID_B_A = ? "
                + "    AND Rels.ItemGUID_B_B = ? "
                + "  ) OR ( "
                + "    Rels.FolderId_B = " + folderId
                + "    AND Rels.ItemGUID_A_A = ? "
                + "    AND Rels.ItemGUID_A_B = ? "
                + "  ) ";

        // Select items fraction from right EWD_ table.
        if (singleRelatedItemIdGuidALongColumnName != null && singleRelatedItemIdGuidBLongColumnName != null) {
            // This branch runs only when the folder names both direct GUID columns for this parent
            // folder. It adds items referenced from the parent's own row. The parent table comes
            // from getRelatedTableName, which throws for parent folders other than 3, 4, 11 and
            // 14.
            final String tableFromFolderId = getRelatedTableName(folderId, runningParentsFolderId);
            subEwrSql = subEwrSql
                    + " UNION ALL " + " SELECT RelTab.rowid "
                    + " FROM "
                    + tableFromFolderId + " Par "
                    + "  INNER JOIN "
                    + tableName + " RelTab "
                    + "   ON RelTab.ItemGUIDLongA = Par." + singleRelatedItemIdGuidALongColumnName
                    + "      AND RelTab.ItemGUIDLongB = Par." + singleRelatedItemIdGuidBLongColumnName
                    + " WHERE Par.ItemGUIDLongA = ? AND Par.ItemGUIDLongB = ? ";

            // Running parents items:
            args = new String[] {
                    Long.toString(parentItemId.getLongA()), Long.toString(parentItemId.getLongB()),
                    Long.toString(parentItemId.getLongA()), Long.toString(parentItemId.getLongB()),
                    Long.toString(parentItemId.getLongA()), Long.toString(parentItemId.getLongB()),
                    Long.toString(parentItemId.getLongA()), Long.toString(parentItemId.getLongB()),
            };

       } else {
            // Running parents items:
            args = new String[] {
                    Long.toString(parentItemId.getLongA()), Long.toString(parentItemId.getLongB()),
                    Long.toString(parentItemId.getLongA()), Long.toString(parentItemId.getLongB()),
                    Long.toString(parentItemId.getLongA()), Long.toString(parentItemId.getLongB()),
            };
        }

        // Apply searching into selection (search by all search words stated in search string).

        final StringBuilder buf = new StringBuilder();
        // Arguments bind by position. The multiple-relations condition comes first in the text, so
        // it takes the first GUID pair. The four EWR placeholders take the next two pairs, and the
        // direct-column branch, if present, takes the last pair. This is why args holds eight
        // values in that branch and six otherwise.
        final String relatedItemsSearchSqlCondition = "  ( "
                + folderManager.getMultipleRelatedItemsConditionFor(runningParentsFolderId, "MainT")
                + " ) "
                + " OR MainT.rowid IN ( " + subEwrSql + " ) ";

        // The " FROM ( " opened here is closed only at the ") OuterT " append below. Every search
        // condition must therefore be added before that point to stay inside the inner WHERE.
        buf.append(" SELECT ")
                .append(getProjectedColumns(projection))
                .append(" FROM ( ")
                .append(folderManager.getSelectFractionWithAllJoins("MainT",
                        folderManager.getItemsListTablesJoins(), false, false))
                .append(" WHERE (")
                .append(relatedItemsSearchSqlCondition)
                .append("  )");

        String[] finalArgs = args;

        if (!StringHelper.isNullOrEmpty(searchedString)) {
            List<String> searchingArgs = new ArrayList<String>(Arrays.asList(args));

            // Example: "acme  ltd" splits on whitespace runs into "acme" and "ltd". Each word adds
            // one AND group, and its arguments are appended after the relation arguments, in the
            // same order as the groups. A leading space yields an empty first token, which the
            // next check skips.
            for (String item : searchedString.split("\\s+")) {
                if (!StringHelper.isNullOrEmpty(item)) {
                    // Get the selection for the current search word.
                    DataManager.SqlFraction fraction = folderManager.getSearchingSelection("MainT", item);

                    // Attach current word search to the query.
                    buf
                            .append(" AND (")
                            .append(fraction.fraction)
                            .append(" ) ");

                    // A word with no arguments would leave the placeholder count out of step with
                    // the arguments, so this is thrown instead.
                    if (fraction.args == null) {
                        throw new NullPointerException("The searched string is not empty but there are no selection arguments. That is strange.");
                    }

                    // Also add the search argument.
                    ListHelper.addArray(searchingArgs, fraction.args);
                }
            }

            finalArgs = searchingArgs.toArray(args);
        }

        buf.append(") OuterT ");

        // sortOrder is appended verbatim and must name columns of the projected OuterT result.
        if (!StringHelper.isNullOrEmpty(sortOrder)) {
            buf.append(" ORDER BY ").append(sortOrder);
        }

        // The URI limit is appended as a number. When it is null, all matching rows are returned.
        if (limit != null) {
            buf.append(" LIMIT ").append(limit);
        }

        final String finalSql = buf.toString();

        return folderManager
                .getDataDbHelper()
                .getReadableDatabase()
                .rawQuery(finalSql, finalArgs);
    }

    @Override
    public final void resetItemVersionForAllItems() {
        resetItemVersionForAllItems(this);
    }

    /**
     * With a null where clause, every row of the folder's table gets ItemVersion 0.
     */
    static void resetItemVersionForAllItems(FolderDataManager folderManager) {
        final ContentValues cv = new ContentValues(1);
        cv.put("ItemVersion", 0);
        folderManager.getDataDbHelper().getWritableDatabase()
                .update(folderManager.getTableName(), cv, null, null);
    }

    /**
     * Returns name of EWD_ table with the relation to running parent.
     * @return name of EWD_ table for multiple relations of source table
     */
    private static String getRelatedTableName(byte folderId, byte runningParentsFolderId) {
        // Only runningParentsFolderId selects the table. folderId is used just in the error
        // message.
        switch (runningParentsFolderId) {
            // Items bound to companies.
            case 3:
                return "EWD_Companies";
            // Items bound to contacts.
            case 4:
                return "EWD_Contacts";
            // Items bound to leads.
            case 11:
                return "EWD_Leads";
            // Items bound to projects.
            case 14:
                return "EWD_Projects";
            default:
                throw new UnsupportedOperationException("Not supported combination of related folders: parent='"
                        + (int) runningParentsFolderId + "' child='" + (int) folderId + "'.");

        }
    }

	/**
	 * Its value is used in the SQL filters and as the key of the shared category cache, so each
	 * concrete manager must return a distinct id.
	 */
	@Override
	public abstract byte getFolderId();
}

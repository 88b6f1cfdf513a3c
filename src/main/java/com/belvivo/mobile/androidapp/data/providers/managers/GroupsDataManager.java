package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

/**
 * Manager for the groups folder table, number 19.
 */
public final class GroupsDataManager extends FolderItemsDataManager {

    //region CONSTRUCTORS
    public GroupsDataManager(WeakReference<DataContentProvider> parentProvider) {
        super(parentProvider);
    }
    //endregion


    //region PUBLIC METHODS
    /**
     * Returns cursor over groups which are bound to the item with specific itemGuid through
     * EWR_UnifiedRelations relations of relation type 2.
     *
     * @param urlWithFilter URI with itemGUID parameter.
     * @param projection    Required projection.
     * @param sortOrder     Sort order.
     * @return Cursor over data fulfilling the query conditions.
     */
    public Cursor queryGroupsByItem(final Uri urlWithFilter, String[] projection, String sortOrder) {

        // The GUID's two long halves are bound separately, matching the split ItemGUIDLongA/B
        // columns.
        final Guid emailsItemGuid = StructureContract.GroupEntry.getItemGuidFromByItemUri(urlWithFilter);

        final StringBuilder buf = new StringBuilder();
        // The join accepts a group on either side of a relation. The WHERE clause then requires
        // the given item to be on the opposite side.
        buf.append("SELECT ")
                .append(getProjectedColumns(projection))

                // Rowid column must be returned as primary id for the cursor.
                .append(", G.rowid AS _id ")

                // Group is related to the item by some relation type.
                .append(" FROM (")
                .append(" SELECT Grs.* ")
                .append("  FROM EWR_UnifiedRelations Rels ")
                .append("   INNER JOIN ")
                .append(getTableName())
                .append(" Grs ON ( ")
                // Check item GUID with folder ID on either "B" side row...
                .append("    Rels.FolderId_B = ")
                .append(getFolderId())
                .append("     AND Rels.ItemGUID_B_A = Grs.ItemGUIDLongA")
                .append("     AND Rels.ItemGUID_B_B = Grs.ItemGUIDLongB")
                .append("     ) ")
                // ...or on "A" side row.
                .append("    OR ( ")
                .append("    Rels.FolderId_A = ")
                .append(getFolderId())
                .append("     AND Rels.ItemGUID_A_A = Grs.ItemGUIDLongA")
                .append("     AND Rels.ItemGUID_A_B = Grs.ItemGUIDLongB")
                .append("     ) ")

                .append("  WHERE ( ")
                // Limit selection by folder ID and the item's itemGUID on either side...
                .append("  ( ( Rels.FolderId_B = ")
                .append(getFolderId())
                .append(" AND Rels.ItemGUID_A_A = ? AND Rels.ItemGUID_A_B = ? ) ")
                .append("    OR ( Rels.FolderId_A = ")
                .append(getFolderId())
                .append(" AND Rels.ItemGUID_B_A = ? AND Rels.ItemGUID_B_B = ? ) ) ")
                // ...and by the relation type.
                .append("   AND Rels.RelationTypeId = ? ")

                // End of final WHERE clause.
                .append("  ) ")

                // End of subquery.
                .append("  ) G ")

                // Sort order optionally
                .append(StringHelper.isNullOrEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);

        // Run query.
        final String sql = buf.toString();
        // Arguments bind in order: the item GUID for the FolderId_B branch, then for the
        // FolderId_A branch, then relation type 2.
        return getDataDbHelper().getReadableDatabase()
                .rawQuery(
                        sql,
                        new String[] {
                                Long.toString(emailsItemGuid.getLongA()),
                                Long.toString(emailsItemGuid.getLongB()),

                                // for the other side of the relation
                                Long.toString(emailsItemGuid.getLongA()),
                                Long.toString(emailsItemGuid.getLongB()),
                                Integer.toString(2) });
    }

    /**
     * Returns all categories wrapped into given select entries projection.
     *
     * @param projection    required select entries projection
     * @param selection     SQL selection to filter categories
     * @return Cursor with unified structure of select entries
     */
    public Cursor queryCategoriesAsSelectEntries(final String[] projection, final String selection) {

        // Each category is projected as a select entry. FileAs doubles as RankText for sorting,
        // and IsDefault is always 0.
        final StringBuilder buf = new StringBuilder();
        buf.append(" SELECT ")
                .append(getProjectedColumns(projection))

                .append(" FROM ( ")
                .append("SELECT ")
                // Common prefix columns (also what to be projected):
                .append(Byte.toString(FolderId.GROUPS.getId()))
                .append(" AS FolderId, ")
                .append("ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, FileAs AS FileAs")
                .append(", ")
                // Name...
                .append("FileAs")
                // ...again as shared rank text:
                .append(" AS ")
                .append("RankText")

                // And default flagging:
                .append(", ")
                .append("0")
                .append(" AS ")
                .append("IsDefault")

                .append("  FROM ")
                .append(getTableName())
                .append(" G ")

                // Restrict to categories...
                .append(" WHERE G.")
                .append("IsCategory")
                .append(" = ")
                .append("1")

                .append(") T ")

                // ...as well as by given selection string.
                .append(StringHelper.isNullOrEmpty(selection) ? "" : " WHERE " + selection)

                .append(" ORDER BY T.")
                .append("RankText")
                .append(" ASC");

        // Run query.
        final String sql = buf.toString();

        // Passing null arguments requires the selection to contain no placeholders.
        return getDataDbHelper().getReadableDatabase()
                .rawQuery(sql, null);
    }
    //endregion


    //region INHERITED METHODS
    @Override
    public String getTableName() {
        return "EWD_Groups";
    }

    @Override
    public DataManager.SqlFraction getSearchingSelection(String itemAlias, String singleSearchWord) {
        String searchingWord = "%" + singleSearchWord + "%";

        return new DataManager.SqlFraction(itemAlias + ".FileAs LIKE ?", new String[]{ searchingWord });
    }

    @Override
    public byte getFolderId() {
        return 19;
    }
    //endregion
}

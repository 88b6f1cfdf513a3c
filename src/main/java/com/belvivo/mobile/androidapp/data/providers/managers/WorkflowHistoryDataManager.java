/*
 * Serves the workflow history table EWF_History as a folder of items. It supplies the table name
 * and folder id, plus a text search on FileAs. It also answers which lock actions apply to a
 * related item. Those lock actions are gathered from the flows and target states the item's
 * history rows recorded.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

/**
 * {@link com.belvivo.mobile.androidapp.data.providers.DataContentProvider} data manager to manage the data inside the workflow history table.
 */
public final class WorkflowHistoryDataManager extends FolderItemsDataManager {

    public WorkflowHistoryDataManager(WeakReference<DataContentProvider> dataContentProvider) {
        super(dataContentProvider);
    }

    @Override
    public String getTableName() {
        return "EWF_History";
    }

    @Override
    public byte getFolderId() {
        return 20;
    }

    @Override
    public SqlFraction getSearchingSelection(final String tableAlias, final String searchedText) {
        // The text is wrapped in % on both sides, so the match can sit anywhere in FileAs. Any %
        // or _ typed by the user also acts as a LIKE wildcard. A null searchedText becomes the
        // pattern "%null%" through string concatenation.
        final String formattedSearchedText = '%' + searchedText + '%';
        final StringBuilder selectionBuilder = new StringBuilder(tableAlias).append('.').append("FileAs").append(" LIKE ?");
        // The pattern is returned as a bound argument rather than written into the SQL.
        return new SqlFraction(selectionBuilder.toString(), new String[]{formattedSearchedText});
    }

    /**
     * Returns one row per lock-type action the related item's history passed through. It reads
     * only PerformsLockItemAction and FieldsLockedByAction, wrapped as derived table T. There is
     * no ORDER BY, and repeated transitions give repeated rows.
     */
    public Cursor queryWithActionByRelatedItem(final Uri uri, final String[] projection) {
        // Must not be null, because its halves are read when the arguments are built.
        final Guid relatedItem = StructureContract.WorkflowHistoryWithActionEntry.getRelatedGuidFromByRelatedItemUri(uri);

        // First part: each history row joined to the flow with the same precedent and successor. A
        // row is kept only if that flow locks the item or names locked fields.
        final StringBuilder queryBuilder = new StringBuilder("SELECT ").append(getProjectedColumns("T", projection))
                .append(" FROM (");

        // Lock actions defined by the flows the history went through
        queryBuilder.append(" SELECT ")
                .append(" F.").append("PerformsLockItemAction").append(" AS ").append("PerformsLockItemAction").append(",  ")
                .append(" F.").append("FieldsLockedByAction").append(" AS ").append("FieldsLockedByAction")
                .append("  FROM ").append("EWF_History").append(" H ")
                .append(" INNER JOIN ").append("EWF_Flows").append(" F")
                .append(" ON ").append(matchGuids("F", "PrecedentEn_A", "PrecedentEn_B", "H", "PrecedentEn_A", "PrecedentEn_B", true))
                .append("   AND ").append(matchGuids("F", "SuccedentEn_A", "SuccedentEn_B", "H", "SuccedentEn_A", "SuccedentEn_B", false))
                .append("  WHERE ( H.").append("RelatedItemGuid_A").append(" = ? AND H.").append("RelatedItemGuid_B").append(" = ? )")
                .append("   AND ( F.").append("PerformsLockItemAction").append(" = 1")
                .append(" OR F.").append("FieldsLockedByAction").append(" IS NOT NULL )");

        // Second part: each history row joined to its successor enum value, for state-defined lock
        // actions under the same filter.
        queryBuilder.append(" UNION ALL ");

        // Lock actions defined by the states the history went to
        queryBuilder.append("SELECT ")
                .append(" EV.").append("PerformsLockItemAction").append(" AS ").append("PerformsLockItemAction").append(",  ")
                .append(" EV.").append("FieldsLockedByAction").append(" AS ").append("FieldsLockedByAction")
                .append("  FROM ").append("EWF_History").append(" H ")
                .append(" INNER JOIN ").append("EWD_EnumValues").append(" EV")
                .append("   ON ").append(matchGuids("EV", "ItemGUIDLongA", "ItemGUIDLongB", "H", "SuccedentEn_A", "SuccedentEn_B", false))
                .append("  WHERE ( H.").append("RelatedItemGuid_A").append(" = ? AND H.").append("RelatedItemGuid_B").append(" = ? )")
                .append("   AND ( EV.").append("PerformsLockItemAction").append(" = 1")
                .append(" OR EV.").append("FieldsLockedByAction").append(" IS NOT NULL )");

        queryBuilder.append("  ) T");

        // Each part has its own pair of placeholders for the related item, so the same two GUID
        // halves are listed twice, in text order.
        final String[] args = {
                Long.toString(relatedItem.getLongA()),
                Long.toString(relatedItem.getLongB()),
                Long.toString(relatedItem.getLongA()),
                Long.toString(relatedItem.getLongB()),
        };
        // The caller receives the open Cursor and is responsible for closing it.
        return getDataDbHelper().getReadableDatabase().rawQuery(queryBuilder.toString(), args);
    }
}

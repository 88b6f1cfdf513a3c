/*
 * Serves reads of the enum value relations table. Each relation row links a related item, given as
 * a folder id plus a GUID split into two longs, and a field name to an enum value.
 * queryByRelatedItem first builds an inner select that adds the enum value's language texts and
 * rank through DETAIL_JOINS, then filters that result by the item parsed from the URI.
 * queryByRelatedItemAndField filters the table directly by item and field name through queryItems,
 * so only the relation's own columns are available there.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;
import com.belvivo.mobile.androidapp.data.providers.utils.ByItemGuidTableJoin;
import com.belvivo.mobile.androidapp.data.providers.utils.TableJoin;

import java.lang.ref.WeakReference;

public final class EnumValuesRelationsDataManager extends FolderItemsDataManager {

    /**
     * One join adds the En, Cs, De, Ru, No and Sk texts and the Rank of the linked EWD_EnumValues
     * row. It is given the relation columns EnumValueGUIDLongA and EnumValueGUIDLongB.
     */
    private static final TableJoin[] DETAIL_JOINS = new TableJoin[] {
            // Relation Enum - Enum Value
            new ByItemGuidTableJoin("EWD_EnumValues", new String[] {
                    "En", "Cs",
                    "De", "Ru",
                    "No", "Sk",
                    "Rank",
            },
                    "EnumValueGUIDLongA", "EnumValueGUIDLongB", null
            )
    };

    public EnumValuesRelationsDataManager(final WeakReference<DataContentProvider> contentProviderWeakReference) {
        super(contentProviderWeakReference);
    }

    @Override
    public String getTableName() {
        return "EWR_EnumValuesRelations";
    }

    @Override
    public byte getFolderId() {
        // Folder id reported for this table; getFolderId returns a byte, so it must stay within
        // byte range.
        return 21;
    }

    @Override
    public SqlFraction getSearchingSelection(final String tableAlias, final String searchingText) {
        // The search text is wrapped in % so it matches anywhere in FileAs, and it is bound as an
        // argument, not written into the SQL.
        final String finalSearchingText = '%' + searchingText + '%';
        return new SqlFraction(tableAlias + ".FileAs LIKE ?", new String[] { finalSearchingText });
    }

    public Cursor queryByRelatedItem(@NonNull final Uri uri, @NonNull final String[] projection, @Nullable final String sortOrder) {
        final FolderId folderId = StructureContract.EnumValuesRelationEntry.getFolderIdFromByRelatedItemUri(uri);
        final Guid guid = StructureContract.EnumValuesRelationEntry.getGuidFromByRelatedItemUri(uri);
        // The joined select is wrapped as derived table T, so the WHERE filter and any sortOrder
        // refer to its columns, including the joined ones.
        final String innerSelect = getSelectFractionWithAllJoins(null, DETAIL_JOINS, false, false);
        final String fraction = getProjectedColumns("T", projection);
        final String sql = "SELECT "
                + fraction
                + " FROM ( "
                + innerSelect
                + " ) T "
                + // where
                " WHERE " + "RelatedItemFolderId" + " = ? AND "
                + "RelatedItemGUIDLongA" + " = ? AND "
                + "RelatedItemGUIDLongB" + " = ?"
                + (sortOrder != null ? " ORDER BY " + sortOrder : "");

        // Arguments follow the placeholder order: folder id, GUID low-A part, GUID low-B part.
        // Each is passed as its decimal string.
        return getDataDbHelper().getReadableDatabase().rawQuery(sql, new String[] { Byte.toString(folderId.getId()), Long.toString(guid.getLongA()), Long.toString(guid.getLongB()) });
    }

    public Cursor queryByRelatedItemAndField(@NonNull final Uri uri, @NonNull final String[] projection, @Nullable final String sortOrder) {
        final FolderId folderId = StructureContract.EnumValuesRelationEntry.getFolderIdFromByRelatedItemUri(uri);
        final Guid guid = StructureContract.EnumValuesRelationEntry.getGuidFromByRelatedItemUri(uri);
        final String fieldName = StructureContract.EnumValuesRelationEntry.getFieldNameFromByRelatedItemAndFieldUri(uri);
        String selection = "RelatedItemFolderId" + " = ? AND "
                + "RelatedItemGUIDLongA" + " = ? AND "
                + "RelatedItemGUIDLongB" + " = ?"
                + " AND " + "FieldName" + " = ?";

        // The field name binds to the fourth placeholder, after the three item keys.
        String[] selectionArgs = new String[] { Byte.toString(folderId.getId()), Long.toString(guid.getLongA()), Long.toString(guid.getLongB()), fieldName };

        return queryItems(projection, selection, selectionArgs, sortOrder);
    }
}

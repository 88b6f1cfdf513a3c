/*
 * Deletes items by GUID from one content URI in blocks of 128, together with their change records
 * and, by default, their relations. Each block builds an OR-chained WHERE clause with two bound
 * parameters per GUID and deletes the matching rows from the item table and from the
 * ItemChangeEntry table. It can then find the relation rows that point at any of those items and
 * delete them through a second BlockDeleter with relation deletion turned off, so the recursion
 * stops after one level. BlockLoader uses it as its ItemsDeleter.
 */
package com.belvivo.mobile.androidapp.sync;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.exceptions.ExceptionTransferError;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.exceptions.InvalidDataManipulationException;
import com.belvivo.mobile.androidapp.data.projections.ItemIdentifierProjection;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.util.ArrayList;
import java.util.List;

final class BlockDeleter implements BlockLoader.ItemsDeleter
{
    /**
     * Caps the GUIDs per statement; each GUID adds two bound parameters, or four in the relation
     * query, so a full block binds 256 or 512.
     */
    private static final int BLOCK_SIZE = 128;

    private final ContentResolver contentResolver;
    private final Uri contentUri;
    private final boolean deleteAlsoRelations;

    BlockDeleter(ContentResolver contentResolver, Uri contentUri)
    {
        this(contentResolver, contentUri, true);
    }

    BlockDeleter(ContentResolver contentResolver, Uri contentUri, boolean deleteAlsoRelations)
    {
        this.contentResolver = contentResolver;
        this.contentUri = contentUri;
        this.deleteAlsoRelations = deleteAlsoRelations;
    }

    @Override
    public void delete(List<Guid> itemsGuids) throws InvalidDataManipulationException
    {
        int itemsCount = itemsGuids.size();

        // For example, 300 GUIDs give blocks 0–128, 128–256 and 256–300, the last end being
        // clamped to the list size; an empty list runs no block at all.
        for(int currentBlockBeginning = 0; itemsCount > currentBlockBeginning; currentBlockBeginning += BLOCK_SIZE)
        {
            int currentBlockEnd = currentBlockBeginning + BLOCK_SIZE;
            if(currentBlockEnd > itemsCount) currentBlockEnd = itemsCount;
            List<Guid> subList = itemsGuids.subList(currentBlockBeginning, currentBlockEnd);

            StringBuilder whereClauseBuilder = new StringBuilder();
            StringBuilder changeWhereClauseBuilder = new StringBuilder();
            // One parameter array serves both deletes because both clauses list the GUID halves in
            // the same order, A then B.
            String[] whereParams = new String[subList.size() * 2];

            for(int i = 0; i < subList.size(); i++)
            {
                if(whereClauseBuilder.length() != 0) whereClauseBuilder.append(" OR ");
                if(changeWhereClauseBuilder.length() != 0) changeWhereClauseBuilder.append(" OR ");

                whereClauseBuilder.append("( ItemGUIDLongA = ? AND ItemGUIDLongB = ? )");
                changeWhereClauseBuilder.append("( ItemGUID_A = ? AND ItemGUID_B = ? )");

                Guid guid = subList.get(i);

                whereParams[i * 2] = Long.toString(guid.getLongA());
                whereParams[i * 2 + 1] = Long.toString(guid.getLongB());
            }

            try
            {
                contentResolver.delete(contentUri, whereClauseBuilder.toString(), whereParams);
                contentResolver.delete(StructureContract.ItemChangeEntry.CONTENT_URI, changeWhereClauseBuilder.toString(), whereParams);
            }
            catch(ExceptionTransferError exceptionTransferError)
            {
                // An InvalidDataManipulationException wrapped by the transfer error is unwrapped
                // so callers can catch it directly; any other transfer error is rethrown as it is.
                if(exceptionTransferError.getInnerException() instanceof InvalidDataManipulationException)
                    throw (InvalidDataManipulationException) exceptionTransferError.getInnerException();
                else throw exceptionTransferError;
            }

            if(deleteAlsoRelations)
            {
                StringBuilder relationWhereClauseBuilder = new StringBuilder();
                String[] relationWhereParams = new String[subList.size() * 4];

                for(int i = 0; i < subList.size(); i++)
                {
                    if(relationWhereClauseBuilder.length() != 0) relationWhereClauseBuilder.append(" OR ");
                    // A relation matches when the item is on either side of it, so each GUID is
                    // bound twice.
                    relationWhereClauseBuilder.append("( ItemGUID_A_A = ? AND ItemGUID_A_B = ? ) OR ( ItemGUID_B_A = ? AND ItemGUID_B_B = ? )");

                    Guid guid = subList.get(i);

                    relationWhereParams[i * 4] = Long.toString(guid.getLongA());
                    relationWhereParams[i * 4 + 1] = Long.toString(guid.getLongB());
                    relationWhereParams[i * 4 + 2] = Long.toString(guid.getLongA());
                    relationWhereParams[i * 4 + 3] = Long.toString(guid.getLongB());
                }

                // The relations' own GUIDs are collected first, because the relation rows are then
                // deleted by their ItemGUIDLongA/B columns, like any other item.
                List<Guid> relationGuids = new ArrayList<>();

                Cursor cursor = contentResolver.query(StructureContract.UnifiedRelationEntry.CONTENT_URI, ItemIdentifierProjection.PROJECTION, relationWhereClauseBuilder.toString(), relationWhereParams, null);
                if(cursor == null) throw new NullPointerException("Cursor is null");

                while(cursor.moveToNext()) relationGuids.add(CursorHelper.getGuid(cursor, 0, 1));

                cursor.close();

                // Passing false stops the nested deleter from looking up relations of relations;
                // it still removes the relations' change records.
                new BlockDeleter(contentResolver, StructureContract.UnifiedRelationEntry.CONTENT_URI, false).delete(relationGuids);
            }
        }
    }
}

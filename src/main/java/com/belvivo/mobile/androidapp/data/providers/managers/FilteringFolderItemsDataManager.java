/*
 * Adds folder behaviour to a filtering items manager. Additional-field queries, related-item
 * queries and item-version resets are forwarded to static helpers on FolderItemsDataManager, with
 * this manager passed in so the helpers act on its table and folder id. Subclasses supply only
 * getFolderId. Set selections are not available.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

public abstract class FilteringFolderItemsDataManager extends FilteringItemsDataManager implements FolderDataManager {
    public FilteringFolderItemsDataManager(WeakReference<DataContentProvider> contentProviderWeakReference) {
        super(contentProviderWeakReference);
    }

    @Override
    public abstract byte getFolderId();

    @Override
    public final void createAdditionalField(final int newFieldId, final short columnType) {
        FolderItemsDataManager.createAdditionalField(this, newFieldId, columnType);
    }

    @Override
    public final Cursor queryAdditionalFields(@NonNull final String[] projection, @NonNull final String selection, @NonNull final String[] selectionArgs) {
        return FolderItemsDataManager.queryAdditionalFields(this, projection, selection, selectionArgs);
    }

    @Override
    public final Cursor queryAdditionalFieldsWithCategories(@NonNull String[] projection) {
        return FolderItemsDataManager.queryAdditionalFieldsWithCategories(this, projection);
    }

    @Override
    public final Cursor queryAsRelatedItems(byte folderId, @NonNull Uri uri, @NonNull String[] projection, @Nullable String sortOrder) {
        return FolderItemsDataManager.queryAsRelatedItems(this, folderId, uri, projection, sortOrder);
    }

    @Override
    protected SqlFraction getSetSelection(final String category) {
        // Any caller asking for a set selection gets an UnsupportedOperationException instead of a
        // SQL fraction.
        throw new UnsupportedOperationException("Sets are not supported in this module");
    }

    @Override
    public final void resetItemVersionForAllItems() {
        FolderItemsDataManager.resetItemVersionForAllItems(this);
    }
}

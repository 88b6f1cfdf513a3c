/*
 * Downloads items of one folder from a RemoteItemStore and uploads local rows back to it.
 * Subclasses supply the folder id, the fetch and upload calls and the converters. This class
 * routes change lookups, the content URI, the inheritance check, cursor-based uploads and block
 * loading through those hooks. The store given at construction is the only state, and subclasses
 * reach it through getRemoteItemStore. Both fillAndUploadItem variants are final and always build
 * the item with getItemFromCursorFiller before calling uploadItem.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.functional.Action;
import com.belvivo.common.framework.helpers.ArrayHelper;
import com.belvivo.core.client.itemtypes.ItemChangeIdentifier;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;
import com.belvivo.mobile.androidapp.sync.BlockLoader;

import java.util.List;

/**
 * ItemType is what getItems returns and the converter stores locally; ItemEditType is what the
 * cursor filler builds and uploadItem sends.
 */
public abstract class RemoteFolderSynchronizedModule<ItemType extends ItemIdentifier, ItemEditType extends ItemIdentifier>
        implements SynchronizedModule<ItemType, ItemEditType> {

    private RemoteItemStore remoteItemStore;

    public RemoteFolderSynchronizedModule(RemoteItemStore remoteItemStore) {
        this.remoteItemStore = remoteItemStore;
    }

    protected RemoteItemStore getRemoteItemStore() {
        return remoteItemStore;
    }

    @Override
    public List<ItemChangeIdentifier> getItemChangesIdentifiers(long userId, long calendarId)
            throws RemoteStoreException {
        // The store is keyed by the folder's name, so a subclass only has to return the right
        // FolderId; modules without a per-folder change feed override this.
        return getRemoteItemStore().getItemChangesIdentifiers(getFolderIdObject().getName(), userId, calendarId);
    }

    @Override
    public Uri getContentTypeUri() {
        // The URI depends only on getFolderIdObject(), so two modules with the same FolderId share
        // one content URI.
        return ContentUris.getContentUriOrDie(getFolderIdObject());
    }

    @Override
    public void onModuleDone(Context context, int savedItemsCount, Iterable<Guid> uploadedItemsGuids) {
        // By default, do nothing
    }

    @Override
    public boolean supportsBulkInserts() {
        return true;
    }

    @Override
    public boolean isInheritanceParent() {
        // True only when this module's FolderId is in
        // PermissionsProvider.INHERITANCE_PARENT_MODULES.
        return ArrayHelper.contains(PermissionsProvider.INHERITANCE_PARENT_MODULES, getFolderIdObject());
    }

    @Override
    public final void fillAndUploadItem(@NonNull Cursor cursor, @NonNull Context context,
                                        @NonNull String[] uploadedCustomFieldIds)
            throws RemoteStoreException {
        ItemEditType itemToSave = this.getItemFromCursorFiller().createItemFromCursorData(cursor, context);
        uploadItem(itemToSave, context, uploadedCustomFieldIds);
    }

    @Override
    public final void fillAndUploadItem(@NonNull Cursor cursor, @NonNull Context context,
                                        @NonNull Action<ItemEditType> filler, @NonNull String[] uploadedCustomFieldIds)
            throws RemoteStoreException {
        ItemEditType itemToSave = this.getItemFromCursorFiller().createItemFromCursorData(cursor, context);
        // The caller's filler runs after the cursor values are read and before the upload, so any
        // field it sets replaces the value taken from the cursor.
        filler.run(itemToSave);
        uploadItem(itemToSave, context, uploadedCustomFieldIds);
    }

    /**
     * By default, delete operation is not implemented. Override this method if you want to implement it.
     * */
    @Override
    public void deleteItem(Guid itemId) throws RemoteStoreException {
        throw new UnsupportedOperationException("Deletion is not supported for synced module " + getFolderIdObject());
    }

    @NonNull
    @Override
    public final BlockLoader.ItemsLoader<ItemType> createLoader() {
        // Each block of ids is forwarded to the subclass's getItems, so any filtering done there
        // also applies to block loads.
        return new BlockLoader.ItemsLoader<ItemType>() {
            @Override
            public List<ItemType> loadItems(@NonNull Guid[] itemsIds) throws RemoteStoreException {
                return RemoteFolderSynchronizedModule.this.getItems(itemsIds);
            }
        };
    }

    /**
     * Redeclared abstract so every concrete module must name its folder, because the change
     * lookup, URI and inheritance check all derive from it.
     */
    @Override
    public abstract FolderId getFolderIdObject();
}

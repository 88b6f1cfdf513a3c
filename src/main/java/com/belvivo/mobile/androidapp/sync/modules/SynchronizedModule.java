package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.functional.Action;
import com.belvivo.core.client.itemtypes.ItemChangeIdentifier;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.sync.BlockLoader;

import java.util.List;

/**
 * Contract for one synchronized item type: listing remote identifiers and changes, fetching items
 * in blocks, converting them for local storage, and uploading edits built from cursors.
 */
public interface SynchronizedModule<ItemType extends ItemIdentifier, ItemEditType extends ItemIdentifier> {

    /**
     * Returns every remote identifier for this module; an empty list means there is nothing remote
     * to sync.
     */
    List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException;

    List<ItemChangeIdentifier> getItemChangesIdentifiers(long userId, long calendarId)
            throws RemoteStoreException;

    /**
     * ItemType is the read model stored locally; ItemEditType is the model built from a cursor and
     * uploaded.
     */
    List<ItemType> getItems(Guid[] itemIds) throws RemoteStoreException;

    void uploadItem(ItemEditType itemToSave, Context context, String[] uploadedCustomFieldIds)
            throws RemoteStoreException;

    /**
     * By default, delete operation is not implemented. Override this method if you want to implement it.
     * */
    void deleteItem(Guid itemId) throws RemoteStoreException;

    boolean supportsBulkInserts();

    /**
     * Called once the module finishes, with the count of saved items and the GUIDs uploaded, so
     * modules can run follow-up work.
     */
    void onModuleDone(Context context, int savedItemsCount, Iterable<Guid> uploadedItemsGuids);

    /**
     * Used when storing fetched items locally; must match the table behind getContentTypeUri.
     */
    ItemToContentValuesConverter<ItemType> getItemToContentValuesConverter();

    ItemFromCursorFiller<ItemEditType> getItemFromCursorFiller();

    /**
     * True when this module's folder is one whose permissions other items inherit.
     */
    boolean isInheritanceParent();

    /**
     * Controls whether the module is listed in the hub.
     */
    boolean appearsInHub();

   BlockLoader.ItemsLoader<ItemType> createLoader();

    FolderId getFolderIdObject();

    Uri getContentTypeUri();

    /**
     * Creates the item from the cursor data and uploads it to the server.
     *
     * @param cursor                    Cursor with all item fields.
     * @param context                   Context for interacting with current android system.
     * @param uploadedCustomFieldsIds   IDs of recently modified custom fields.
     *
     * @throws RemoteStoreException     If saving to server failed.
     */
    void fillAndUploadItem(@NonNull Cursor cursor, @NonNull Context context, @NonNull String[] uploadedCustomFieldsIds)
            throws RemoteStoreException;

    /**
     * API equivalent of {@link #fillAndUploadItem(Cursor, Context, String[])} with a few additional fields set
     * through the destination class filler.
     */
    void fillAndUploadItem(@NonNull Cursor cursor, @NonNull Context context, @NonNull Action<ItemEditType> filler,
                       @NonNull String[] uploadedCustomFieldsIds)
            throws RemoteStoreException;
}

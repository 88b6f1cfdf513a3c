/*
 * Binds the ENUM_VALUES folder to the remote item store's enum-value listing and fetch calls, so
 * the shared RemoteFolderSynchronizedModule logic can download enum values. Unlike the relations
 * module, it applies no feature check and no filtering: identifiers and items come back exactly as
 * the store returns them. It supplies the converter that turns each downloaded value into
 * ContentValues, and it reports that the folder does not appear in the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.EnumValue;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;

import java.util.List;

public final class EnumValuesSynchronizedModule extends RemoteFolderSynchronizedModule<EnumValue, EnumValue> {

    public EnumValuesSynchronizedModule(@NonNull RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @NonNull
    @Override
    public FolderId getFolderIdObject() {
        return FolderId.ENUM_VALUES;
    }

    @NonNull
    @Override
    public ItemToContentValuesConverter<EnumValue> getItemToContentValuesConverter() {
        return ContentValuesFactory.ENUM_VALUE_CONVERTER;
    }

    @NonNull
    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // Returns the store's list as is; a RemoteStoreException from the store propagates to the
        // caller unchanged.
        return getRemoteItemStore().getAllEnumValuesIdentifiers();
    }

    @NonNull
    @Override
    public List<EnumValue> getItems(@NonNull Guid[] ids) throws RemoteStoreException {
        // No checks are made on ids here, so an empty array is passed to the store as it stands.
        return getRemoteItemStore().getEnumValues(ids);
    }

    @Override
    public void uploadItem(@NonNull EnumValue item, @NonNull Context context, @NonNull String[] uploadToServerProperties)
            throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @NonNull
    @Override
    public ItemFromCursorFiller<EnumValue> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }
}

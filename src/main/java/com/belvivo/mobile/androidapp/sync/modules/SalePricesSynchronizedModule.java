/*
 * Downloads sale prices from the remote store and writes them locally through the shared sale
 * price converter. Identifiers and items come from the store's dedicated sale price calls rather
 * than the folder-name lookup. Sale prices are kept out of the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.SalePrice;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;

import java.util.List;

/**
 * Uses SalePrice for both the downloaded and the edit type.
 */
public final class SalePricesSynchronizedModule extends RemoteFolderSynchronizedModule<SalePrice, SalePrice>{

    public SalePricesSynchronizedModule(RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @Override
    public FolderId getFolderIdObject() {
        return FolderId.SALE_PRICES;
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // Fetches every sale price identifier in one call, with no user or calendar filter.
        return getRemoteItemStore().getAllSalePricesIdentifiers();
    }

    @Override
    public List<SalePrice> getItems(Guid[] itemIds) throws RemoteStoreException {
        // Returns exactly what the store gives for these ids; unlike the relation and workflow
        // modules, nothing is filtered out.
        return getRemoteItemStore().getSalePrices(itemIds);
    }

    @Override
    public void uploadItem(SalePrice salePrice, Context context, String[] uploadedCustomFieldsIds)
            throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public ItemToContentValuesConverter<SalePrice> getItemToContentValuesConverter() {
        // The same shared converter instance is returned on every call.
        return ContentValuesFactory.SALE_PRICE_CONVERTER;
    }

    @Override
    public ItemFromCursorFiller<SalePrice> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

}

/*
 * Synchronizes additional field definitions: it fetches identifiers and items from the remote
 * store and drops fields the app cannot handle before they are stored. Accepted items are turned
 * into content values by the shared converter. Support for multi-select field types is decided
 * once, at construction, from a feature check against the context. The module reports no bulk
 * inserts and does not appear in the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.client.itemtypes.AdditionalField;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.AdditionalFieldTypes;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.FolderNames;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.logging.Log;

import java.util.List;

public final class AdditionalFieldsSynchronizedModule extends RemoteFolderSynchronizedModule<AdditionalField, AdditionalField> {

    /**
     * Passed to AdditionalFieldTypes.isSupported, so multi-select types are kept only when the
     * construction-time feature check succeeded.
     */
    private final boolean allowMultiSelectFields;

    public AdditionalFieldsSynchronizedModule(RemoteItemStore remoteItemStore, Context context) {
        super(remoteItemStore);

        // Evaluated once per instance. A later change in feature support is seen only by a newly
        // built module.
        allowMultiSelectFields = VersionHelper.isFeatureSupported(context, "5.3.0.104");
    }

    @Override
    public FolderId getFolderIdObject() {
        return FolderId.ADDITIONAL_FIELDS;
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        return getRemoteItemStore().getAllAdditionalFieldsIdentifiers();
    }

    @Override
    public List<AdditionalField> getItems(Guid[] ids) throws RemoteStoreException {
        List<AdditionalField> list = getRemoteItemStore().getAdditionalFields(ids);

        // Removing by index from the end leaves the indexes of the unvisited items unchanged. The
        // list from the store is modified in place, so it must support remove.
        for ( int i = list.size() - 1; i >= 0; i-- ) { // iterate in descending order to effectively remove items
            AdditionalField af = list.get(i);
            // Fields are dropped by three rules, checked in order: unsupported object folder,
            // related folder set but unsupported, and unsupported type. A null or empty related
            // folder name passes the second rule.
            if (!FolderNames.isSupportedFolderName(af.objectTypeFolderName)) {
                list.remove(i);
            } else if ( !StringHelper.isNullOrEmpty(af.relatedFolderName)
                && !FolderNames.isSupportedFolderName(af.relatedFolderName) ) {
                list.remove(i);
            } else if ( !AdditionalFieldTypes.isSupported(af.type, allowMultiSelectFields) ) {
                // Only the type rule is logged, with the field id and the type as a number. The
                // two folder rules drop fields silently.
                Log.Companion.w("The AF with id '" + Integer.toString(af.fieldId) + "' cannot be downloaded because it's using unknown type (Type='" + (int) af.type + "').");
                list.remove(i);
            }
        }
        return list;
    }

    @Override
    public boolean supportsBulkInserts() {
        // Tells the caller not to use bulk inserts for additional fields.
        return false;
    }

    @Override
    public ItemFromCursorFiller<AdditionalField> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public ItemToContentValuesConverter<AdditionalField> getItemToContentValuesConverter() {
        return ContentValuesFactory.ADDITIONAL_FIELD_CONVERTER;
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }

    @Override
    public void uploadItem(AdditionalField item, Context context, String[] mergeFields) throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}

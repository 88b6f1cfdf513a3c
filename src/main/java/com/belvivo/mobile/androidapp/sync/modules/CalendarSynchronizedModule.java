/*
 * Synchronizes calendar items by mapping the generic module operations onto the remote store's
 * calendar calls and the shared calendar content-values converter. The same Calendar type serves
 * for downloaded items and for edits, and the module is shown in the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.Calendar;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;

import java.util.List;

public final class CalendarSynchronizedModule extends RemoteFolderSynchronizedModule<Calendar, Calendar> {

    public CalendarSynchronizedModule(RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @Override
    public FolderId getFolderIdObject() {
        // Identifies the calendar folder; the base class and callers use this to tell which folder
        // the module handles.
        return FolderId.CALENDAR;
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // Supplies the full list of remote identifiers that the synchronization compares against
        // local data.
        return getRemoteItemStore().getAllCalendarIdentifiers();
    }

    @Override
    public List<Calendar> getItems(Guid[] ids) throws RemoteStoreException {
        // Returns the store's calendar list as is, without filtering.
        return getRemoteItemStore().getCalendar(ids);
    }

    @Override
    public ItemFromCursorFiller<Calendar> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public ItemToContentValuesConverter<Calendar> getItemToContentValuesConverter() {
        // Converter used to turn downloaded calendar items into content values for the local
        // database.
        return ContentValuesFactory.CALENDAR_CONVERTER;
    }

    @Override
    public boolean appearsInHub() {
        // Unlike contacts and companies, calendar items are listed in the hub.
        return true;
    }

    @Override
    public void uploadItem(Calendar item, Context context, String[] mergeFields) throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}

/*
 * Synchronization failure caused by a RemoteStoreException, which also carries the Guid of the
 * affected item, readable through getItemGuid.
 */
package com.belvivo.mobile.androidapp.sync.exceptions;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;

public final class UploadFailedSyncException extends SynchronizationException {

    private final Guid itemGuid;

    public UploadFailedSyncException(String message, Guid itemGuid, RemoteStoreException cause) {
        super(message, cause);
        this.itemGuid = itemGuid;
    }

    public Guid getItemGuid() {
        return itemGuid;
    }

}

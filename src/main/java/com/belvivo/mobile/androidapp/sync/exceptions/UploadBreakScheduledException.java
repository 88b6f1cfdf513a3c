/*
 * Synchronization exception with a fixed message saying sync broke because the upload flag was on.
 */
package com.belvivo.mobile.androidapp.sync.exceptions;

public final class UploadBreakScheduledException extends SynchronizationException {

    public UploadBreakScheduledException() {
        super("Sync was broken due to upload flag is on.");
    }
}

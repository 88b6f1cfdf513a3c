/*
 * Callback contract for synchronization observers in which each event carries the current
 * SynchronizationStatus and errors are answered with an ErrorSolution.
 */
package com.belvivo.mobile.androidapp.sync.listeners;

import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;

public interface InformedSynchronizationListener {

    /**
     * Hands an implementation the status outside the event flow; in this package one
     * implementation replays callbacks from it and others ignore it.
     */
    void registerCurrentStatus(SynchronizationStatus status);

    void onInitialize(SynchronizationStatus status);

    void onUploading(SynchronizationStatus status);

    void onFullSyncStart(SynchronizationStatus status);

    void onFullSyncComplete(SynchronizationStatus status);

    void onChangesSyncStart(SynchronizationStatus status);

    void onChangesSyncComplete(SynchronizationStatus status);

    void onModuleChange(SynchronizationStatus status);

    void onModuleProgress(SynchronizationStatus status);

    void onModuleDone(SynchronizationStatus status);

    void onCacheRefresh(SynchronizationStatus status);

    void onPostSync(SynchronizationStatus status);

    ErrorSolution onError(SynchronizationException ex, SynchronizationStatus status);

}

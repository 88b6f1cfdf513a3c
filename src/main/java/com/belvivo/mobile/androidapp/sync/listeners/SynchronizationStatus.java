package com.belvivo.mobile.androidapp.sync.listeners;

import com.belvivo.mobile.androidapp.sync.SynchronizationState;

/**
 * Interface allowing "read only" access to the synchronization listener.
 */
public interface SynchronizationStatus {
    /**
     * Returns how many modules will be synchronized.
     * @return The number of modules the DataSynchronizer contains.
     */
    int getModulesCount();

    /**
     * @return The number of finished modules.
     */
    int getFinishedModulesCount();

    /**
     * @return The number of items in the current module.
     */
    int getCurrentModuleItemsCount();

    /**
     * @return The number of finished items in the current module.
     */
    int getCurrentModuleFinishedItemsCount();

    /**
     * @return The name of the current module's folder.
     */
    int getCurrentModuleName();

    /**
     * @return The current state of the synchronization.
     */
    SynchronizationState getState();
}

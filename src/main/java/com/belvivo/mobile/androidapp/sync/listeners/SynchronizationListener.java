package com.belvivo.mobile.androidapp.sync.listeners;

import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;

/**
 * The expected order is onInitialize first, then session and module events. Each onModuleChange is
 * followed by progress calls and then onModuleDone. A session's module count bounds how many times
 * onModuleDone may be called.
 */
public interface SynchronizationListener {
    /**
     * Called as the first method. It receives how many modules will be synchronized.
     * @param numberOfModules The number of modules the DataSynchronizer contains.
     */
    void onInitialize(int numberOfModules);

    /**
     * Called when starting synchronization when there is a possibility modified data to upload.
     */
    void onUploading();

    /**
     * Called when full synchronization with all items has started.
     */
    void onFullSyncStart();

    /**
     * Called when full synchronization with all items has finished.
     */
    void onFullSyncComplete();

    /**
     * Called on very beginning of a synchronization session that is using 'ChangesList' to update items.
     */
    void onChangesSyncStart();

    /**
     * Called when a synchronization session that is using 'ChangesList' to update items has finished.
     */
    void onChangesSyncComplete();

    /**
     * Start of synchronization of one module. Progress is then reported as number of synchronized items out of the current module items.
     * @param moduleName The name of the current module's folder.
     * @param numberOfItemsInModule The number of items in the module.
     */
    void onModuleChange(int moduleName, int numberOfItemsInModule);

    /**
     * @param numberOfFineshedItems The number of finished items in the current module.
     */
    void onModuleProgress( int numberOfFineshedItems );

    /**
     * Called when the module's synchronization is finished.
     */
    void onModuleDone();

    /**
     * Called when the synchronization strategy requires to download complete module.
     */
    void onCacheRefresh();

    /**
     * Called when data are downloaded successfully and should be committed to local DB.
     */
    void onPostSync();

    /**
     * Called when anything bad happen during the synchronization.
     * @return true if the problem was solved, false otherwise.
     */
    boolean onError(SynchronizationException sce);
}

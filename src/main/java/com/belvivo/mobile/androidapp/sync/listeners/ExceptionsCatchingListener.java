/*
 * Decorates another SynchronizationListener so that every callback is forwarded unchanged, but any
 * Exception it throws is logged through Log.Companion.e and kept from reaching the code driving
 * synchronization. Each override follows the same pattern: delegate inside try, catch Exception,
 * and log a message naming the callback. Only Exception is caught, so Errors still propagate.
 * onError is the one method with a result: it passes the inner listener's boolean through and
 * falls back to false when the inner call throws.
 */
package com.belvivo.mobile.androidapp.sync.listeners;

import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;

/**
 * Wrapper class for {@link SynchronizationListener} responsible for safe invoking of methods.
 * If there is an exception thrown in the inner listener it is printed into log and not passed to
 * the calling method.
 */
public final class ExceptionsCatchingListener implements SynchronizationListener {

    private final String LOG_TAG = "ExCaListener";
    /**
     * The wrapped listener that receives every call, fixed at construction; if it is null, each
     * call throws NullPointerException, which is caught and logged like any other failure.
     */
    private final SynchronizationListener innerListener;

    public ExceptionsCatchingListener(SynchronizationListener innerListener) {
        this.innerListener = innerListener;
    }

    @Override
    public void onInitialize(int modulesCount) {
        try {
            innerListener.onInitialize(modulesCount);
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onInitialize.", ex);
        }
    }

    @Override
    public void onUploading() {
        try {
            innerListener.onUploading();
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onUploading.", ex);
        }
    }

    @Override
    public void onFullSyncStart() {
        try {
            innerListener.onFullSyncStart();
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onFullSyncStart.", ex);
        }
    }

    @Override
    public void onFullSyncComplete() {
        try {
            innerListener.onFullSyncComplete();
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onFullSyncComplete.", ex);
        }
    }

    @Override
    public void onChangesSyncStart() {
        try {
            innerListener.onChangesSyncStart();
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onChangesSyncStart.", ex);
        }
    }

    @Override
    public void onChangesSyncComplete() {
        try {
            innerListener.onChangesSyncComplete();
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onChangesSyncComplete.", ex);
        }
    }

    @Override
    public void onModuleChange(int moduleId, int itemsCount) {
        try {
            innerListener.onModuleChange(moduleId, itemsCount);
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onModuleChange.", ex);
        }
    }

    @Override
    public void onModuleProgress(int finishedItemsCount) {
        try {
            innerListener.onModuleProgress(finishedItemsCount);
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onModuleProgress.", ex);
        }
    }

    @Override
    public void onModuleDone() {
        try {
            innerListener.onModuleDone();
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onModuleDone.", ex);
        }
    }

    @Override
    public void onCacheRefresh() {
        try {
            innerListener.onCacheRefresh();
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onCacheRefresh.", ex);
        }
    }

    @Override
    public void onPostSync() {
        try {
            innerListener.onPostSync();
        } catch (Exception ex) {
            Log.Companion.e("Synchronization listener threw an exception in onPostSync.", ex);
        }
    }

    @Override
    public boolean onError(SynchronizationException ex) {
        try {
            return innerListener.onError(ex);
        } catch (Exception ex2) {
            Log.Companion.e("Synchronization listener threw an exception in onError.", ex2);
            // A throwing inner listener is reported to the caller exactly as if it had returned
            // false.
            return false;
        }
    }
}

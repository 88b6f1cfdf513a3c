/*
 * Turns synchronization events into Android notifications. onInitialize builds a
 * ModulesSyncNotificator sized to the module count and cancels any earlier sync-suspended
 * notification. The full-sync, module and cache callbacks then update that notificator, with
 * per-module updates made only while the state is FULL_SYNCHRONIZATION_STARTED. Upload,
 * changes-sync and post-sync events are ignored. On error the progress notification is cancelled.
 * If the error involves an unreachable connection that WcfSyncAdapter treats as a suspended
 * full-sync case, the listener returns a notification-level ErrorSolution that suspends sync until
 * Wi-Fi and shows the suspended notice.
 */
package com.belvivo.mobile.androidapp.sync.listeners;

import android.content.Context;

import com.belvivo.common.framework.helpers.ExceptionsHelper;
import com.belvivo.core.client.reachability.ConnectionNotReachableException;
import com.belvivo.mobile.androidapp.sync.SynchronizationState;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;
import com.belvivo.mobile.androidapp.sync.notifications.ModulesSyncNotificator;
import com.belvivo.mobile.androidapp.sync.notifications.SyncSuspendedOnDeniedConnectionNotificator;

@SuppressWarnings("unused")
public final class NotificationSynchronizationListener implements InformedSynchronizationListener {

    private Context context;
    /**
     * Null until onInitialize runs; every callback that uses it needs onInitialize to have been
     * called first, otherwise it throws NullPointerException.
     */
    private ModulesSyncNotificator notificator;

    public NotificationSynchronizationListener(Context context) {
        this.context = context;
    }

    @Override
    public void registerCurrentStatus(SynchronizationStatus status) {
    }

    @Override
    public void onInitialize(SynchronizationStatus status) {
        notificator = new ModulesSyncNotificator(context, status.getModulesCount());

        // Sync running - cancel the suspended sync notification (if was shown).
        // If a suitable event of this sync occur, the notification is shown again (onError).
        SyncSuspendedOnDeniedConnectionNotificator suspendedOnDeniedConnectionNotificator =
                new SyncSuspendedOnDeniedConnectionNotificator(context);
        suspendedOnDeniedConnectionNotificator.cancel();
    }

    @Override
    public void onUploading(SynchronizationStatus status) {
    }

    @Override
    public void onFullSyncStart(SynchronizationStatus status) {
        notificator.notifyStartFullSync();
    }

    @Override
    public void onFullSyncComplete(SynchronizationStatus status) {
        notificator.notifyCompleteFullSync();
    }

    @Override
    public void onChangesSyncStart(SynchronizationStatus status) {}

    @Override
    public void onChangesSyncComplete(SynchronizationStatus status) {}

    @Override
    public void onModuleChange(SynchronizationStatus status) {
        // Module updates during changes synchronization are not shown; only a full sync drives the
        // per-module notification.
        if (status.getState() == SynchronizationState.FULL_SYNCHRONIZATION_STARTED)
            notificator.notifyModuleChange(status.getCurrentModuleName(), status.getCurrentModuleItemsCount());
    }

    @Override
    public void onModuleProgress(SynchronizationStatus status) {
        if (status.getState() == SynchronizationState.FULL_SYNCHRONIZATION_STARTED)
            notificator.notifyModuleProgress(status.getCurrentModuleFinishedItemsCount());
    }

    @Override
    public void onModuleDone(SynchronizationStatus status) {
        if (status.getState() == SynchronizationState.FULL_SYNCHRONIZATION_STARTED)
            notificator.notifyModuleDone();
    }

    @Override
    public void onCacheRefresh(SynchronizationStatus status) {
        notificator.notifyCacheRefresh();
    }

    @Override
    public void onPostSync(SynchronizationStatus status) {}

    @Override
    public ErrorSolution onError(SynchronizationException syncError, SynchronizationStatus status) {
        // Cancelled unconditionally, whatever kind of error arrived.
        notificator.cancel();

        ConnectionNotReachableException reachabilityException =
                ExceptionsHelper.getCauseByType(syncError, ConnectionNotReachableException.class);
        // Both conditions must hold; for any other error the method falls through and returns
        // null, offering no solution.
        if (reachabilityException != null && WcfSyncAdapter.isSuspendedFullSyncReachability(context, reachabilityException.getReachabilityReport()))
            return new ErrorSolution() {

                @Override
                public ErrorSolvingLevel getLevel() {
                    return ErrorSolvingLevel.NOTIFICATION;
                }

                @Override
                public void solve() {
                    // Suspension happens only when the caller invokes solve, not when onError
                    // returns.
                    WcfSyncAdapter.suspendSyncUntilWifi(context);
                    // A fresh notificator for the suspended notice; this local shadows the
                    // progress notificator field.
                    SyncSuspendedOnDeniedConnectionNotificator notificator =
                            new SyncSuspendedOnDeniedConnectionNotificator(context);
                    notificator.notifyAboutSyncSuspended();
                }

            };
        return null;
    }
}

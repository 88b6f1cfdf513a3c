package com.belvivo.mobile.androidapp.sync.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.SynchronizationTemporaryActivity;
import com.belvivo.mobile.androidapp.presentation.notifications.Notificator;

/**
 * Notificator creating notification with progressbar
 * to display progress of the full module sync.
 */
public final class ModulesSyncNotificator extends Notificator {

    /**
     * modulesCount sets the progress range; each module spans MODULE_STEPS units of the bar.
     */
    public ModulesSyncNotificator(Context context, int modulesCount) {
        super(context, Channels.SYNC);

        final Intent openSynchronizationIntent = new Intent(getContext(), SynchronizationTemporaryActivity.class);
        // Tapping any state of this notification opens the synchronization screen.
        final PendingIntent openSynchronization = PendingIntent.getActivity(getContext(), 0, openSynchronizationIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        getBuilder().setContentIntent(openSynchronization);

        this.modulesCount = modulesCount;
        this.modulesDone = 0;
    }

    @Override
    // Internal ID of the notification.
    protected int getNotificationId() {
        // Fixed id, so every progress update replaces the same notification instead of stacking.
        return 102;
    }

    /**
     * Notify about beginning of the full sync.
     * Displays notification with indeterminate progress bar.
     */
    public void notifyStartFullSync() {
        getBuilder().setContentTitle(getContext().getString(R.string.sync_full_notification_title));
        getBuilder().setContentText(getContext().getString(R.string.sync_full_notification_text));
        // Zero max with the indeterminate flag shows a spinning bar until the module count is
        // known.
        getBuilder().setProgress(0, 0, true);
        getBuilder().setOngoing(true);
        commit();
    }

    /**
     * Notify about complete of a full sync.
     * Displays notifications saying it.
     * Notification disappears on touch.
     */
    public void notifyCompleteFullSync() {
        getBuilder().setContentTitle(getContext().getString(R.string.sync_complete_notification_title));
        getBuilder().setContentText(getContext().getString(R.string.sync_complete_notification_text));
        // Zero max without the indeterminate flag removes the bar; ongoing is cleared so the user
        // can dismiss it.
        getBuilder().setProgress(0, 0, false);
        getBuilder().setOngoing(false);
        getBuilder().setAutoCancel(true);
        commit();
    }

    /**
     * Notify that one module sync has been done.
     * Update total module progress bar.
     */
    public void notifyModuleDone() {
        // Keeps progress from passing the total; one call per module, at most modulesCount calls.
        if(modulesDone >= modulesCount) throw new UnsupportedOperationException("Cannot increment the completed modules count. It has already exceeded the total modules count.");
        // Add complete module to all modules done count
        modulesDone++;

        // Titles the module as fully synced, showing its item count as both done and total.
        getBuilder().setContentTitle(getModuleTitle(currentModuleActualCount));
        getBuilder().setContentText(getContext().getString(R.string.sync_module_notification_text));
        // Setup progress bar in status bar
        getBuilder().setProgress(getTotalSteps(), modulesDone * MODULE_STEPS, false);
        getBuilder().setOngoing(true);
        commit();
    }

    /**
     * Notify that module sync is beginning.
     * Display name of the module and notification with progress bar.
     *
     * @param moduleNameResId name of the module
     * @param actualModuleItemCount count of all items that need to be synced in this module
     */
    public void notifyModuleChange(int moduleNameResId, int actualModuleItemCount) {
        this.currentModuleActualCount = actualModuleItemCount;
        this.currentModuleName = moduleNameResId;

        getBuilder().setContentTitle(getModuleTitle(0));
        getBuilder().setContentText(getContext().getString(R.string.sync_module_notification_text));
        // Setup progress bar in status bar
        getBuilder().setProgress(getTotalSteps(), modulesDone * MODULE_STEPS, false);
        getBuilder().setOngoing(true);
        commit();
    }

    /**
     * Update progress for current module.
     *
     * @param actualItemCount actual count of synced items within the module
     */
    public void notifyModuleProgress(int actualItemCount) {
        final int actualProgress;
        if (currentModuleActualCount > 0) {
            // Each module is split into MODULE_STEPS units, and items fill a share of them. For
            // example, with 2 modules done, 50 of 200 items gives 2*16384 + 50*16384/200 = 36864
            // of the total. Multiplying before dividing keeps that share from truncating to 0, but
            // actualItemCount * 16384 overflows int above about 131000 items.
            actualProgress = (modulesDone * MODULE_STEPS) + (actualItemCount * MODULE_STEPS / currentModuleActualCount);
        } else {
            // A module with no items would divide by zero, so progress is shown as 0, and the bar
            // drops back even past modules already done.
            actualProgress = 0;
        }

        getBuilder().setContentTitle(getModuleTitle(actualItemCount));
        getBuilder().setContentText(getContext().getString(R.string.sync_module_notification_text));
        // Setup progress bar in status bar
        getBuilder().setProgress(getTotalSteps(), actualProgress, false);
        getBuilder().setOngoing(true);
        commit();
    }

    /**
     * Display notification with indeterminate progress bar informing that we are doing a cache refresh.
     */
    public void notifyCacheRefresh() {
        getBuilder().setContentTitle(getContext().getString(R.string.sync_cache_notification_title));
        getBuilder().setContentText(getContext().getString(R.string.sync_cache_notification_title));
        getBuilder().setProgress(0, 0, true);
        getBuilder().setOngoing(true);
        commit();
    }


    //region Support methods

    private static final int MODULE_STEPS = 16 * 1024;

    private int modulesDone;
    private final int modulesCount;

    private int currentModuleName;
    private int currentModuleActualCount;

    private int getTotalSteps() {
        return modulesCount * MODULE_STEPS;
    }

    private String getModuleTitle(int actualItemCount) {
        final String formatString = getContext().getString(R.string.sync_module_notification_title_format_string);
        // The format takes the module name, then items done, then items total; notifyModuleChange
        // must run first so the name resource is set.
        return String.format(formatString, getContext().getString(currentModuleName), actualItemCount, currentModuleActualCount);
    }

    //endregion
}

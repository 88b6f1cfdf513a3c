/*
 * Shows the live synchronization status on screen. In onResume the fragment binds its views, shows
 * idle text, registers its listener with SynchronizationRoot and starts an immediate sync. In
 * onPause it unregisters the listener. The listener turns each reported state into a title, a text
 * and progress bar settings, and every update goes through changeStatus. changeStatus posts the
 * update to the UI thread and starts a SpaceTask, which checks free storage next to the app
 * databases and shows or hides a low-space warning. For connection failures tied to suspended
 * full-sync reachability, the listener swaps in an error solution that lets the user wait for
 * Wi-Fi or resume on cellular data.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvivo.common.framework.helpers.ExceptionsHelper;
import com.belvivo.core.client.WcfConnection;
import com.belvivo.core.client.reachability.ConnectionNotReachableException;
import com.belvivo.core.client.reachability.NetworkKind;
import com.belvivo.core.client.reachability.NetworkReachabilityToken;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.data.providers.LocalSettingsProvider;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;
import com.belvivo.mobile.androidapp.sync.SynchronizationRoot;
import com.belvivo.mobile.androidapp.sync.SynchronizationState;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;
import com.belvivo.mobile.androidapp.sync.listeners.ErrorSolution;
import com.belvivo.mobile.androidapp.sync.listeners.ErrorSolvingLevel;
import com.belvivo.mobile.androidapp.sync.listeners.ProgressInformedSynchronizationListener;
import com.belvivo.mobile.androidapp.sync.listeners.SynchronizationStatus;
import com.belvivo.mobile.common.framework.helpers.InstanceIdHelper;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

public final class SynchronizationOverviewFragment extends Fragment {
    /**
     * The four view fields are null until the first onResume binds them, so anything that reads
     * them must tolerate null before that point.
     */
    private View lowFreeSpaceView;
    private ProgressBar progressBar;
    private TextView textTextView;
    private TextView titleTextView;

    /**
     * One instance lives as long as the fragment, so the unregister call in onPause removes
     * exactly the listener that onResume added.
     */
    private final SynchronizationListener listener = new SynchronizationListener();

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_synchronization, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        @Nullable View view = getView();
        // onCreateView always inflates the layout, so a missing view here means onResume ran
        // outside the normal view lifecycle.
        if (view == null) { throw new NullPointerException("View"); }

        titleTextView = view.findViewById(R.id.synchronization_fragment_title_textview);
        progressBar = view.findViewById(R.id.synchronization_fragment_progress_progressbar);
        textTextView = view.findViewById(R.id.synchronization_fragment_text_textview);
        lowFreeSpaceView = view.findViewById(R.id.synchronization_fragment_free_space_warning);

        // Zero maximum, zero progress and not indeterminate tells changeStatus to hide the
        // progress bar. Any later status from the listener overwrites this idle text.
        changeStatus(getString(R.string.synchronization_fragment_idle_title), getString(R.string.synchronization_fragment_idle_text), 0, 0, false);

        // The listener is registered before the sync is requested, so the first status updates of
        // the new sync are not missed.
        SynchronizationRoot.registerSynchronizationListener(listener);
        WcfSyncAdapter.syncImmediately(getContext());
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops status callbacks from reaching a fragment that
        // is leaving the screen.
        SynchronizationRoot.unregisterSynchronizationListener(listener);
        super.onPause();
    }

    /**
     * Callers include listener callbacks, which may not run on the main thread, so all view
     * updates are posted with runOnUiThread. Throws if the fragment is no longer attached to an
     * activity. The bar is hidden only when maximum and progress are both 0 and indeterminate is
     * false; for example (100, 40, false) shows a 40 of 100 bar, and (0, 0, true) shows a spinner.
     */
    private void changeStatus(final String title, final String text, final int maximum, final int progress, final boolean indeterminate){
        @Nullable FragmentActivity activity = getActivity();
        if (activity == null) { throw new NullPointerException("Activity"); }
        activity.runOnUiThread(() -> {
            titleTextView.setText(title);
            textTextView.setText(text);
            if (maximum == 0 && progress == 0 && !indeterminate){
                progressBar.setVisibility(View.GONE);
            }
            else {
                progressBar.setMax(maximum);
                progressBar.setProgress(progress);
                progressBar.setIndeterminate(indeterminate);
                progressBar.setVisibility(View.VISIBLE);
            }

            // A fresh free-space check runs on every status change. AsyncTask.execute must be
            // called on the main thread, which is why it sits inside the posted block. The weak
            // reference keeps the task from holding the fragment in memory.
            new SpaceTask(new WeakReference<>(this)).execute();
        });
    }

    /**
     * The path of a database named "test" is resolved only to find the database directory. Free
     * space is measured on the file system that holds that directory.
     */
    private static long getFreeMegabytes(final Context context) {
        File databaseFile = context.getDatabasePath("test");
        databaseFile.getClass();

        @NotNull File databaseDir = databaseFile.getParentFile();
        String dbStorage = databaseDir.getAbsolutePath();
        StatFs stat = new StatFs(dbStorage);
        long blockSize;
        long availableBlocks;

        // The long-returning StatFs getters exist from API 18. Older versions only have the int
        // getters.
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        // Both operands are long, so the product cannot overflow int. Integer division rounds down
        // to whole mebibytes: 51200 blocks of 4096 bytes is 209,715,200 bytes, or 200.
        long availableSpace = availableBlocks * blockSize;
        return availableSpace / 1024 / 1024;
    }

    /**
     * Returns null when the fragment has been collected or detached, and onPostExecute treats null
     * as "leave the warning as it is".
     */
    private static class SpaceTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<SynchronizationOverviewFragment> fragmentReference;

        private SpaceTask(final WeakReference<SynchronizationOverviewFragment> fragmentReference) {
            this.fragmentReference = fragmentReference;
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            final @Nullable SynchronizationOverviewFragment fragment = fragmentReference.get();

            if (fragment == null) { return null; }
            if (fragment.getContext() == null) { return null; }

            long megabytes = getFreeMegabytes(fragment.getContext());

            // The threshold is 200 MB: 199 shows the warning and 200 hides it.
            return megabytes < 200;
        }

        @Override
        protected void onPostExecute(final Boolean lowSpace) {
            super.onPostExecute(lowSpace);

            final @Nullable SynchronizationOverviewFragment fragment = fragmentReference.get();

            // onPostExecute runs on the main thread, but the fragment may be gone or its views not
            // yet bound, so all three are checked.
            if (lowSpace != null && fragment != null && fragment.lowFreeSpaceView != null) {
                if (lowSpace) {
                    fragment.lowFreeSpaceView.setVisibility(View.VISIBLE);
                }
                else {
                    fragment.lowFreeSpaceView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Non-static so it can use the fragment's getString, requireActivity and changeStatus. These
     * calls need the fragment to be attached when a callback arrives.
     */
    private class SynchronizationListener extends ProgressInformedSynchronizationListener {
        @Override
        public ErrorSolution onError(final SynchronizationException e, final SynchronizationStatus status) {
            // The superclass's solution is kept unless the cause chain holds a
            // ConnectionNotReachableException and the adapter reports suspended full-sync
            // reachability.
            ErrorSolution solution = super.onError(e, status);

            final @Nullable ConnectionNotReachableException causeByType = ExceptionsHelper.getCauseByType(e, ConnectionNotReachableException.class);
            if (causeByType != null) {
                // requireActivity throws if the fragment is detached when the error is reported.
                final FragmentActivity context = requireActivity();

                if (WcfSyncAdapter.isSuspendedFullSyncReachability(context, causeByType.getReachabilityReport())) {
                    // Let's allow user to resume sync on cellular data manually.
                    solution = new ErrorSolution() {
                        @Override
                        public ErrorSolvingLevel getLevel() {
                            return ErrorSolvingLevel.ACTIVITY;
                        }

                        @Override
                        public void solve() {
                            // Sync is suspended before the dialog appears, so it stays suspended
                            // if the dialog is dismissed without a choice. "Wait" also clears the
                            // cellular allowance, while "Resume" sets it and syncs at once. Both
                            // then re-register the listener.
                            WcfSyncAdapter.suspendSyncUntilWifi(context);

                            context.runOnUiThread(() -> new AlertDialog.Builder(context)
                                    .setTitle(R.string.sync_suspended_on_denied_connection_title)
                                    .setMessage(R.string.sync_suspended_on_denied_connection_message)
                                    .setPositiveButton(R.string.sync_suspended_on_denied_connection_wait_for_wifi, (dialog, which) -> {
                                        WcfSyncAdapter.setAllowFullSyncOnCellDataForNextTime(context, false);
                                        WcfSyncAdapter.suspendSyncUntilWifi(context);
                                        refresh();
                                    })
                                    .setNeutralButton(R.string.resume, (dialog, which) -> {
                                        WcfSyncAdapter.setAllowFullSyncOnCellDataForNextTime(context, true);
                                        WcfSyncAdapter.syncImmediately(context);
                                        refresh();
                                    })
                                    .show());
                        }
                    };
                }
            }

            return solution;
        }

        /**
         * Module-specific titles are used only when the name, total and finished counts are all
         * present. Any state without a case here throws, so a new SynchronizationState value needs
         * its own branch.
         */
        @Override
        protected void onStatusChange(final int maximum, final int progress, final boolean indeterminate, final SynchronizationState state, final @Nullable Integer moduleNameResId, final @Nullable Integer moduleItemsCount, final @Nullable Integer moduleFinishedItemsCount) {
            switch (state){
                case IDLE:
                    // A connection object is built here only to ask about reachability. It uses
                    // the network kinds allowed in preferences and a relogin handler created with
                    // store set to false.
                    final Context context = requireContext();
                    final @NotNull WcfConnection connection = new WcfConnection(
                            new AccountService(context).getAccountConnectionSettings(),
                            new NetworkReachabilityToken(NetworkKind.Companion.allowedInPreferences(context), false),
                            InstanceIdHelper.getInstanceId(context),
                            InstanceIdHelper.getDeviceName(context),
                            new WcfSyncAdapter.SuccessfulReloginHandler(context, /*store*/ false));

                    final Date lastSyncDate = PreferencesHelper.getDate(context, R.string.pref_last_sync_finished_date_key);

                    switch (connection.getReachabilityReport(context, false).getState()){
                        // When the network is denied or offline, the text shows the last finished
                        // sync time no matter what the sync history says.
                        case DENIED:
                            changeStatus(
                                    getString(R.string.synchronization_fragment_idle_network_denied_title),
                                    getLastSyncedOnMessage(lastSyncDate),
                                    maximum, progress, indeterminate);
                            break;

                        case OFFLINE:
                            changeStatus(
                                    getString(R.string.synchronization_fragment_idle_finished_timeago_title),
                                    getLastSyncedOnMessage(lastSyncDate),
                                    maximum, progress, indeterminate);
                            break;

                        default:
                            final String title, text;

                            // The suspend-until-Wi-Fi preference wins over the sync history checks
                            // below. It defaults to false when it is not stored.
                            if (PreferencesHelper.getBool(context, R.string.pref_suspend_sync_until_wifi_key, /*default*/ false)) {
                                title = getString(R.string.synchronization_fragment_idle_suspended_until_wifi_title);
                                text = getString(R.string.synchronization_fragment_idle_not_synced_text);
                            }
                            else {
                                final long lastSyncedChangeId = new LocalSettingsProvider(context).getLastSyncedChangeId();
                                // This test runs before the freshness test, so a recent date alone
                                // cannot produce the "finished recently" message when no change id
                                // is stored.
                                if (lastSyncedChangeId == 0L) { // never synced
                                    title = getString(R.string.synchronization_fragment_idle_not_synced_title);
                                    text = getString(R.string.synchronization_fragment_idle_not_synced_text);
                                }
                                else if (isLastSyncDateFresh(lastSyncDate)){
                                    title = getString(R.string.synchronization_fragment_idle_finished_recently_title);
                                    text = getString(R.string.synchronization_fragment_idle_finished_recently_text);
                                } else {
                                    title = getString(R.string.synchronization_fragment_idle_not_synced_title);
                                    text = getLastSyncedOnMessage(lastSyncDate);
                                }
                            }

                            changeStatus(title, text, maximum, progress, indeterminate);
                            break;
                    }
                    break;

                case FULL_SYNCHRONIZATION_STARTED:
                    // Falls back to the generic full-sync title when any module detail is missing.
                    if (moduleNameResId != null && moduleItemsCount != null && moduleFinishedItemsCount != null){
                        final String title = getModuleTitle(moduleNameResId, moduleItemsCount, moduleFinishedItemsCount);
                        changeStatus(title, getString(R.string.sync_full_notification_text), maximum, progress, indeterminate);
                    } else {
                        changeStatus(
                                getString(R.string.sync_full_notification_title),
                                getString(R.string.sync_full_notification_text),
                                maximum,
                                progress,
                                indeterminate);
                    }
                    break;

                case FULL_SYNCHRONIZATION_CACHE:
                    changeStatus(
                            getString(R.string.sync_cache_notification_title),
                            getString(R.string.sync_cache_notification_text),
                            maximum,
                            progress,
                            indeterminate);
                    break;

                case UPLOADING:
                    changeStatus(
                            getString(R.string.sync_uploading_title),
                            getString(R.string.sync_uploading_text),
                            maximum,
                            progress,
                            indeterminate);
                    break;

                case CHANGES_SYNCHRONIZATION_STARTED:
                    // Same fallback rule as the full-sync case, using the changes texts instead.
                    if (moduleNameResId != null && moduleItemsCount != null && moduleFinishedItemsCount != null){
                        final String title = getModuleTitle(moduleNameResId, moduleItemsCount, moduleFinishedItemsCount);
                        changeStatus(title, getString(R.string.sync_changes_notification_text), maximum, progress, indeterminate);
                    } else {
                        changeStatus(
                                getString(R.string.sync_changes_notification_title),
                                getString(R.string.sync_changes_notification_text),
                                maximum,
                                progress,
                                indeterminate);
                    }
                    break;

                case CHANGES_SYNCHRONIZATION_POST:
                    changeStatus(
                            getString(R.string.sync_post_notification_title),
                            getString(R.string.sync_post_notification_text),
                            maximum,
                            progress,
                            indeterminate);
                    break;

                default:
                    throw new UnsupportedOperationException("Unknown sync state '" + state + "'.");
            }
        }

        /**
         * The format string receives the module name, then the finished items, then all items, in
         * that order.
         */
        private String getModuleTitle(@StringRes final int nameResourceId, final int itemsCount, final int finishedItemsCount) {
            // For example, module name "Contacts" with 3 of 10 items done passes "Contacts", 3, 10
            // to the format string.
            return String.format(
                    getString(R.string.sync_module_notification_title_format_string),
                    getString(nameResourceId), finishedItemsCount, itemsCount);
        }

        /**
         * "Fresh" means within 480000 ms (8 minutes) of now: a sync 7 minutes ago is fresh and one
         * 9 minutes ago is not. A null date is never fresh.
         */
        private boolean isLastSyncDateFresh(final @Nullable Date lastSyncDate) {
            return lastSyncDate != null &&
                    (lastSyncDate.getTime() >= (new Date().getTime() - 480000L));
        }

        /**
         * Without a stored date, "???" follows the prefix instead of a formatted timestamp.
         */
        private String getLastSyncedOnMessage(final @Nullable Date lastSyncDate) {
            return (lastSyncDate != null) ?
                    getString(R.string.synchronization_fragment_idle_finished_timeago_text) + " " + Formats.getFullDateTimeFormat().format(lastSyncDate) :
                    getString(R.string.synchronization_fragment_idle_finished_timeago_text) + " ???";
        }

        /**
         * Removes and re-adds this same listener with SynchronizationRoot after the user picks an
         * option in the cellular-data dialog.
         */
        private void refresh() {
            SynchronizationRoot.unregisterSynchronizationListener(this);
            SynchronizationRoot.registerSynchronizationListener(this);
        }
    }
}

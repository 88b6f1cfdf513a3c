package com.belvivo.mobile.androidapp.sync.listeners;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.sync.SynchronizationRoot;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;

import java.lang.ref.WeakReference;

/**
 * {@link InformedSynchronizationListener} implementation maintaining register of refreshing
 * {@link SwipeRefreshLayout}, use the method {@link #createSwipeRefreshLayoutListener} to register
 * it in the owning {@link SwipeRefreshLayout}.
 * During synchronization is the {@link SwipeRefreshLayout} showed {@link SwipeRefreshLayout#setRefreshing refreshing}
 * and after synchronization is stopped {@link SwipeRefreshLayout#setRefreshing refreshing is disabled}.
 * Sync suspension is solved transparently -> shows toast about sync suspension
 */
@SuppressWarnings("WeakerAccess")
public final class RefreshLayoutSyncListener implements InformedSynchronizationListener {

    /**
     * Timeout in milliseconds (90 seconds) after which the sync thread is checked and the refresh
     * indicator is force-ended if that thread is not running.
     */
    private static final long REFRESH_UI_SYNC_TIMEOUT = 90000;

    /**
     * Weak references prevent a long sync from keeping a destroyed activity or view alive.
     */
    private final WeakReference<SwipeRefreshLayout> swipeRefreshLayoutReference;
    private final WeakReference<Activity> contextActivityReference;
    /**
     * Written from whichever thread ends the sync and read on the timeout handler's thread; the
     * field is not volatile.
     */
    private boolean isEnded = false;

    public RefreshLayoutSyncListener(SwipeRefreshLayout swipeRefreshLayout, Activity contextActivity) {
        swipeRefreshLayoutReference = new WeakReference<>(swipeRefreshLayout);
        contextActivityReference = new WeakReference<>(contextActivity);
    }

    @Override
    public void registerCurrentStatus(SynchronizationStatus status) {

    }

    @Override
    public void onInitialize(SynchronizationStatus status) {
    }

    @Override
    public void onUploading(SynchronizationStatus status) {
    }

    /**
     * SwipeRefreshLayout indicator is stopped in every sync finish state (error state also).
     */
    @Override
    public void onFullSyncStart(SynchronizationStatus status) {
    }

    @Override
    public void onFullSyncComplete(SynchronizationStatus status) {
        onSyncEnd();
    }

    @Override
    public void onChangesSyncStart(SynchronizationStatus status) {
    }

    @Override
    public void onChangesSyncComplete(SynchronizationStatus status) {
        onSyncEnd();
    }

    private void startRefresherTimeout() {
        // Uses the Looper of the calling thread, which is the UI thread when this is reached from
        // onRefresh.
        Handler handler = new Handler();
        TimeoutHandler timeoutHandler = new TimeoutHandler(this);
        // The check runs once immediately and once again after the timeout. The immediate run ends
        // a refresh at once if no sync thread is running.
        handler.post(timeoutHandler);
        handler.postDelayed(timeoutHandler, REFRESH_UI_SYNC_TIMEOUT);
    }

    @Override
    public void onModuleChange(SynchronizationStatus status) {
    }

    @Override
    public void onModuleProgress(SynchronizationStatus status) {
    }

    @Override
    public void onModuleDone(SynchronizationStatus status) {
    }

    @Override
    public void onCacheRefresh(SynchronizationStatus status) {
    }

    @Override
    public void onPostSync(SynchronizationStatus status) {
    }

    @Override
    public ErrorSolution onError(SynchronizationException ex, SynchronizationStatus status) {
        onSyncEnd();
        return null;
    }

    private void onSyncEnd() {
        // Unregister the listener - we doesn't need notifications anymore
        SynchronizationRoot.unregisterSynchronizationListener(this);

        // Stop showing that data are loading
        final SwipeRefreshLayout swipeRefreshLayout = swipeRefreshLayoutReference.get();
        Activity currentActivity = contextActivityReference.get();
        // If either reference has been cleared, isEnded stays false; the timeout then also returns
        // early because the activity is gone.
        if (swipeRefreshLayout == null || currentActivity == null)
            return; // all members of the list are already dead...

        // Recall that this method is not necessarily called on the UI thread
        // i.e. stop animation on UI thread
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // change animation state to stopped
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    Log.Companion.e("Error when tried to stop refreshing layout animation.", e);
                }
            }
        });

        isEnded = true;
    }

    public SwipeRefreshLayout.OnRefreshListener createSwipeRefreshLayoutListener() {
        return new SwipeRefreshListener();
    }

    /**
     * Static and weakly referenced, so the delayed post does not keep the listener alive for the
     * whole timeout.
     */
    private static final class TimeoutHandler implements Runnable {

        private final WeakReference<RefreshLayoutSyncListener> listenerReference;

        private TimeoutHandler(RefreshLayoutSyncListener listener) {
            listenerReference = new WeakReference<>(listener);
        }

        @Override
        public void run() {
            final RefreshLayoutSyncListener thisAlias = listenerReference.get();
            if (thisAlias == null) return; // the listener has been garbage collected -> no need to continue

            if (thisAlias.isEnded) return; // the listener has been already finished -> no more work

            Activity currentActivity = thisAlias.contextActivityReference.get();
            if (currentActivity == null) return; // all members of the list are already dead...

            boolean isThreadRunning = WcfSyncAdapter.isSyncThreadRunning(currentActivity);
            if (!isThreadRunning) {
                Log.Companion.w("Force end the RefreshSyncListener because the timeout elapsed and the sync thread seems to be not running.");
                // May run after the sync already ended; onSyncEnd can run more than once, and
                // repeating it only unregisters again and stops the indicator again.
                thisAlias.onSyncEnd();
            }
        }
    }

    private final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            SwipeRefreshLayout swipeRefreshLayout = swipeRefreshLayoutReference.get();
            final Activity contextActivity = contextActivityReference.get();
            if (swipeRefreshLayout == null || contextActivity == null)
                return; // all members of the list are already dead...

            // should refreshed sync end it's animation immediately -> sync can be not run
            if (WcfSyncAdapter.isSyncSuspended(contextActivity))
                contextActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // change animation state to stopped
                            Toast.makeText(contextActivity, contextActivity.getString(R.string.sync_refresh_layout_suspended_or_offline), Toast.LENGTH_SHORT).show();
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception e) {
                            Log.Companion.e("Error when tried to stop refreshing layout animation.", e);
                        }
                    }
                });
            startRefresherTimeout();

            // Registration happens before the sync request so the listener does not miss early
            // callbacks.
            SynchronizationRoot.registerSynchronizationListener(RefreshLayoutSyncListener.this);
            WcfSyncAdapter.syncImmediately(contextActivity);
        }
    }
}

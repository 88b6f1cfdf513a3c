package com.belvivo.mobile.androidapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ActivityBase;
import com.belvivo.mobile.androidapp.sync.SynchronizationRoot;
import com.belvivo.mobile.androidapp.sync.listeners.SyncEndListener;

/**
 * Shows a waiting screen until a synchronization ends, then closes itself.
 */
public final class SynchronizationTemporaryActivity extends ActivityBase {
    // Members
    private final SyncEndListener<SynchronizationTemporaryActivity> listener =
            new SyncEndListener<>(this, activity -> {
                ((SynchronizationTemporaryActivity) activity).onSyncComplete();
                return null;
            });


    // Methods

    @Override
    protected int getContentView() {
        return R.layout.activity_synchronization_temporary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is registered for the whole life of the activity, so an end of sync during
        // a pause is still delivered here.
        SynchronizationRoot.registerSynchronizationListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SynchronizationRoot.unregisterSynchronizationListener(listener);
    }

    // Callbacks

    private void onSyncComplete() {
        // The listener may be called from a sync thread, and the toast and activity calls must run
        // on the UI thread.
        this.runOnUiThread(() -> {
            // notify user
            Toast.makeText(this, R.string.synchronization_activity_complete, Toast.LENGTH_SHORT).show();

            // open the main activity when this is the task root
            if (this.isTaskRoot())
                this.startActivity(new Intent(this, MainActivity.class));

            // finish this activity
            this.finish();
        });
    }
}

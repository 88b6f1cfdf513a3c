package com.belvivo.mobile.androidapp.activities.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.client.certificates.CertStore;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.fragments.ProgressDialogFragment;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.presentation.notifications.Notificator;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;
import com.belvivo.mobile.common.presentation.outsidetouches.OnTouchOutsideListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Base for app activities. It sets up the toolbar, cancels the notification that launched it,
 * dismisses registered dialogs on stop, and routes outside touches and activity results to
 * registered listeners.
 */
public abstract class ActivityBase extends AppCompatActivity {
    private final static String PARAM_CANCEL_NOTIFICATION_ID = "baseact_cancnotid";

    private final static String PROGRESS_DIALOG_TAG = "BaseActivityProgressDialog";

    private final ArrayList<OutsideTouchesWatcher> outsideTouchesWatchers = new ArrayList<>();
    private final ArrayList<ActivityResultListener> activityResultListeners = new ArrayList<>();
    private final ArrayList<WeakReference<AlertDialog>> dialogsToDismiss = new ArrayList<>();

    /**
     * Returns ID of layout resource that will be set as a content view of this activity
     *
     * @return layout resource ID
     */
    @LayoutRes
    protected abstract int getContentView();

    /**
     * Returns ID of toolbar view that will be set as action bar
     *
     * @return toolbar view ID
     */
    @IdRes
    protected int getToolbarView() {
        return R.id.toolbar;
    }

    /**
     * Returns value to set HomeAsUpEnabled option of ActionBar
     *
     * @return value of HomeAsUpEnabled option
     */
    @SuppressWarnings("SameReturnValue")
    protected boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // This must happen before any content view is created. A failure is rethrown
            // unchecked, so the activity cannot start without certificates.
            CertStore.initialize(this);
        } catch (IOException e) {
            throw new UnsupportedOperationException("Unable to initialize CertStore.", e);
        }

        Intent intent = getIntent();
        // Runs on every creation, so an activity opened from a notification removes that
        // notification.
        cancelNotification(intent, this);

        setContentView(getContentView());
        // Subclass layouts must contain a Toolbar with the ID from getToolbarView, otherwise a
        // null action bar is set and the home-as-up setup is skipped.
        setSupportActionBar((Toolbar) findViewById(getToolbarView()));
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(getDisplayHomeAsUpEnabled());
        }
    }

    @Override
    protected void onStop() {
        // Dialogs are held weakly so the list does not keep them alive. Entries already collected
        // are skipped.
        for (WeakReference<AlertDialog> dialogToDismiss : dialogsToDismiss) {
            AlertDialog dialog = dialogToDismiss.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // The list is cleared after dismissal, so isAnyDialogRegistered returns false again after
        // each stop.
        dialogsToDismiss.clear();

        super.onStop();
    }

    /**
     * Method triggered on click to item in options menu
     *
     * @param menuItem clicked item
     * @return true if selected item is recognized by this method (false to allow further processing)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onHomePressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Register alert dialog for automatic dismissing
     *
     * @param alertDialog alert dialog to register
     */
    public final void registerAlertDialog(AlertDialog alertDialog) {
        // Registered dialogs are dismissed at the next onStop to avoid leaking windows of a
        // stopped activity.
        dialogsToDismiss.add(new WeakReference<>(alertDialog));
    }


    /**
     * Get an information whether any alert dialog is currently registered
     *
     * @return true if some dialog is registered for dismissing
     */
    public final boolean isAnyDialogRegistered() {
        return !dialogsToDismiss.isEmpty();
    }


    /**
     * Method triggered on click to home action button (navigation button of application)
     */
    @SuppressWarnings("WeakerAccess")
    protected void onHomePressed() {
        finish();
    }

    /**
     * Creates new instance of DataEditProvider to be used within this activity
     *
     * @return data edit provider
     */
    protected final DataEditProvider getEditProvider() {
        return new DataEditProvider(this);
    }

    /**
     * Adds touches outside listener to the view
     *
     * @param view     view to listen on
     * @param listener listener to add
     */
    public final void addOutsideTouchListener(View view, OnTouchOutsideListener listener) {
        outsideTouchesWatchers.add(new OutsideViewTouchesListener(listener, view));
    }

    /**
     * Adds touches outside listener to the views collection
     *
     * @param views    views to listen on
     * @param listener listener to add
     */
    public final void addOutsideTouchListener(View[] views, OnTouchOutsideListener listener) {
        outsideTouchesWatchers.add(new OutsideViewsTouchesListener(listener, views));
    }

    /**
     * Adds activity result listener
     *
     * @param listener listener to add
     */
    public final void addActivityResultListener(ActivityResultListener listener) {
        // Listeners are never removed, so listeners added again on recreation accumulate only
        // within the new instance.
        activityResultListeners.add(listener);
    }

    /**
     * Scrolls to desired view
     *
     * @param view view to scroll to
     */
    public final void scrollToView(@NonNull View view) {
        view.requestRectangleOnScreen(
                new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so one gesture notifies each watcher at most once. The
        // event is always passed on regardless.
        if (!outsideTouchesWatchers.isEmpty() && event.getAction() == MotionEvent.ACTION_DOWN) {
            for (OutsideTouchesWatcher watcher : outsideTouchesWatchers) {
                // Raw coordinates are screen based, matching the global visible rectangles the
                // watchers compare against.
                boolean isOutside = watcher.isOutside((int) event.getRawX(), (int) event.getRawY());
                if (isOutside) {
                    watcher.getListener().onTouchOutside();
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Get drawable resource using its id
     *
     * @param drawableId id of drawable resource
     * @return drawable
     */
    @SuppressWarnings("unused")
    public final Drawable getDrawableById(int drawableId) {
        return ActivityHelper.getDrawableById(this, drawableId);
    }


    /**
     * Shows generic progress dialog if still not shown
     *
     * @param titleId   ID of dialog title
     * @param messageId ID of dialog message
     */
    public void showProgressDialog(@StringRes int titleId, @StringRes int messageId) {
        ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(PROGRESS_DIALOG_TAG);

        if (progressDialog == null) {
            ProgressDialogFragment.create(titleId, messageId)
                    .show(getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        }
    }

    /**
     * Dismisses generic progress dialog
     */
    public void dismissProgressDialog() {
        ProgressDialogFragment progressDialog = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(PROGRESS_DIALOG_TAG);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every listener whose request code matches is called, so duplicates registered for the
        // same code each receive the result.
        for (ActivityResultListener listener : activityResultListeners) {
            if (listener.getRequestCode() == requestCode) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Adds notification cancellation flag to the intent URI.
     *
     * @param originalIntend    intent URI which should be extended
     * @param notificationId    ID of notification shall be cancelled
     * @return URI with the cancellation flag
     */
    public static Uri addNotificationCancellationFlagToIntentUri(
            final Uri originalIntend,
            final int notificationId){
        // The notification ID travels as a query parameter, which cancelNotification reads back
        // from the intent data.
        return originalIntend.buildUpon()
                .appendQueryParameter(PARAM_CANCEL_NOTIFICATION_ID,
                        Integer.toString(notificationId)).build();
    }

    /**
     * Cancels notification mentioned within the intend
     * @param intend        intend containg notification cancellation flag
     * @param context       context providing notification cancellation functionality
     */
    public static void cancelNotification(final Intent intend, final Context context){
        if (intend != null){
            final Uri intentUri = intend.getData();

            if (intentUri != null) {
                final String notificationId = intentUri.getQueryParameter(PARAM_CANCEL_NOTIFICATION_ID);

                if (!StringHelper.isNullOrEmpty(notificationId)) {
                    // A non-numeric parameter value throws NumberFormatException here.
                    Notificator.cancel(context, Integer.parseInt(notificationId));
                }
            }
        }
    }

    /**
     * Call finish and close the app
     */
    protected void exit() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // Opening the home screen and finishing only this activity sends the app to the
        // background. Other activities in the task are not finished.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
    }

    private abstract static class OutsideTouchesWatcher {
        private final OnTouchOutsideListener listener;

        private OutsideTouchesWatcher(OnTouchOutsideListener listener) {
            this.listener = listener;
        }

        public abstract boolean isOutside(int touchEventRawX, int touchEventRawY);

        public OnTouchOutsideListener getListener() {
            return listener;
        }
    }

    private static class OutsideViewTouchesListener extends OutsideTouchesWatcher {
        private final View view;

        OutsideViewTouchesListener(OnTouchOutsideListener listener, View view) {
            super(listener);

            this.view = view;
        }

        @Override
        public boolean isOutside(int rawX, int rawY) {
            Rect viewRect = new Rect();
            view.getGlobalVisibleRect(viewRect);

            return !viewRect.contains(rawX, rawY);
        }
    }

    private static class OutsideViewsTouchesListener extends OutsideTouchesWatcher {
        private final View[] views;

        OutsideViewsTouchesListener(OnTouchOutsideListener listener, View views[]) {
            super(listener);

            // The array is copied, so later changes to the caller's array do not affect the
            // watched views.
            this.views = new View[views.length];
            System.arraycopy(views, 0, this.views, 0, views.length);
        }

        @Override
        public boolean isOutside(int rawX, int rawY) {
            // The touch counts as outside only when it is in none of the views. An empty array
            // always counts as outside.
            for (View view : views) {
                Rect viewRect = new Rect();
                view.getGlobalVisibleRect(viewRect);

                if (viewRect.contains(rawX, rawY))
                    return false;
            }

            return true;
        }
    }
}

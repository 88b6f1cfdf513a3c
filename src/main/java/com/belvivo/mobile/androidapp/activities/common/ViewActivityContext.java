package com.belvivo.mobile.androidapp.activities.common;

import android.content.Context;
import android.view.View;

import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;

import java.lang.ref.WeakReference;

/**
 * This class is used to provide an information about the activity in which the view resides.
 *
 * It keeps just a weak reference to the activity. For each other usage, use {@link ViewContext}.
 */
public abstract class ViewActivityContext extends ViewContext {

    @Override
    public Context getContext() {
        return getActivityContext();
    }

    /**
     * Creates view activity context from standard activity.
     */
    public static ViewActivityContext FromActivity(SynchronizedActivityBase activity) {
        // Holds the activity weakly so a view context kept longer than the activity does not keep
        // it in memory.
        return new SyncedActivityViewContext(activity);
    }


    @Override
    public abstract View findViewById(int id);

    /** Restores the activity the view should reside in. */
    public abstract ActivityBase getActivityContext();

    static class SyncedActivityViewContext extends ViewActivityContext {

        private final WeakReference<SynchronizedActivityBase> activityReference;

        protected SyncedActivityViewContext(SynchronizedActivityBase activity) {

            this.activityReference = new WeakReference<>(activity);
        }

        @Override
        public ActivityBase getActivityContext() {
            // Callers that need the activity get an exception once it has been collected;
            // findViewById returns null instead.
            SynchronizedActivityBase r = activityReference.get();
            if (r == null)
                throw new NullPointerException("Reference to the activity is lost.");
            return r;
        }

        @Override
        public View findViewById(int id) {
            final SynchronizedActivityBase activity = activityReference.get();
            return (activity == null) ? null : activity.findViewById(id);
        }

        @Override
        public PermissionsProvider getPermissionsProvider() {
            // The provider belongs to the activity, so it is unavailable once the activity is
            // collected.
            SynchronizedActivityBase r = activityReference.get();
            if (r == null)
                throw new NullPointerException("Reference to the activity is lost.");
            return r.getPermissionsProvider();
        }
    }
}

package com.belvivo.mobile.androidapp.activities.common;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;

/**
 * The base class for view components, which provides basic information about the activity they
 * were created. It allows the component to access common context, specific view, etc.
 * Note: ensures some basic caching (e.g.
 * {@link com.belvivo.mobile.androidapp.data.providers.PermissionsProvider}.
 */
public abstract class ViewContext {

    /**
     * Context - use for any UI modification related code.
     */
    public abstract Context getContext();

    /**
     * Provide your own implementation of finding the view by id.
     */
    public abstract View findViewById(int id);

    /**
     * Every context must supply one; activity-based contexts reuse the activity's provider, the
     * others cache their own.
     */
    public abstract PermissionsProvider getPermissionsProvider();

    /**
     * The source code is unable to detect whether the context will implement PermissionsContext
     * -> use this methods instead of direct calling of the constructor
     */
    public static ViewContext FromFragmentBase(FragmentBase fragment){
        return new FragmentBaseViewContext(fragment);
    }

    public static ViewContext FromActivity(SynchronizedActivityBase activity){
        return new SynchronizedActivityBaseViewContext(activity);
    }

    public static ViewContext FromView(View view){
        return new AloneViewViewContext(view);
    }


    //<editor-fold desc="Internal classes">
    private static class SynchronizedActivityBaseViewContext extends ViewContext {
        /**
         * Holds a strong reference, unlike ViewActivityContext, so it keeps the activity alive as
         * long as itself.
         */
        private final SynchronizedActivityBase activity;

        private SynchronizedActivityBaseViewContext(SynchronizedActivityBase activity) {
            this.activity = activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public View findViewById(int id) {
            return activity.findViewById(id);
        }

        @Override
        public PermissionsProvider getPermissionsProvider() {
            return activity.getPermissionsProvider();
        }
    }

    private static final class FragmentBaseViewContext extends PermissionsViewContext {
        private final FragmentBase fragment;

        private FragmentBaseViewContext(FragmentBase fragment) {
            this.fragment = fragment;
        }
        @Override
        public Context getContext() {
            // A fragment not attached to an activity has no context; failing here beats passing
            // null to UI code.
            FragmentActivity result = fragment.getActivity();
            if (result == null)
                throw new NullPointerException("Context");
            return result;
        }
        @Override
        public View findViewById(int id) {
            return fragment.findViewById(id);
        }
    }

    private static final class AloneViewViewContext extends PermissionsViewContext {
        private final View view;

        private AloneViewViewContext(View view) {
            this.view = view;
        }
        @Override
        public Context getContext() {
            return view.getContext();
        }
        @Override
        public View findViewById(int id) {
            return view.findViewById(id);
        }
    }


    // for implementing other contexts
    private static abstract class PermissionsViewContext extends ViewContext {
        /** The cached permission provider. */
        private PermissionsProvider permissionsProvider = null;

        /**
         * Returns the cached permissions provider if it it was already
         * created, or creates a new one if it was not.
         */
        @Override
        public synchronized PermissionsProvider getPermissionsProvider() {
            // Synchronized so concurrent first calls create only one provider.
            if (permissionsProvider == null)
                permissionsProvider = new PermissionsProvider(getContext());
            return permissionsProvider;
        }
    }
    //</editor-fold>
}

/*
 * Base fragment that inflates the layout from getContentView() and keeps the inflated view so
 * findViewById can search it. If the layout contains a SwipeRefreshLayout with the refresh ID,
 * that view is set up so a pull starts a sync through RefreshLayoutSyncListener. The view is
 * stopped and released in onDestroyView. findViewById therefore returns null before onCreateView
 * and after onDestroyView.
 */
package com.belvivo.mobile.androidapp.activities.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.sync.listeners.RefreshLayoutSyncListener;

public abstract class FragmentBase extends Fragment {
    protected abstract @LayoutRes int getContentView();


    private View inflatedView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        inflatedView = inflater.inflate(getContentView(), container, false);

        //set up pull-to-refresh synchronization if the layout contains a refresh view
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // Layouts without a refresh view skip this setup, so pull-to-refresh is optional per
        // layout.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.eWayOrange, R.color.textBlack);
            refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
            refreshLayout.setOnRefreshListener(new RefreshLayoutSyncListener(refreshLayout, getActivity())
                    .createSwipeRefreshLayoutListener());
        }

        return inflatedView;
    }

    @Override
    public void onDestroyView() {
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        if (refreshLayout != null) {
            // Stops any running refresh animation before the view is dropped.
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }

        // Cleared before super.onDestroyView(), so later findViewById calls return null instead of
        // searching a destroyed view.
        inflatedView = null;

        super.onDestroyView();
    }

    /**
     * Returns logged in user identifier
     *
     * @return Logged in user identifier
     */
    protected Guid getCurrentUser() {
        final FragmentActivity activity = getActivity();

        // This also throws when the fragment is not attached, because getActivity() then returns
        // null and null fails instanceof.
        if (!(activity instanceof SynchronizedActivityBase)) {
            throw new UnsupportedOperationException(
                    "This fragment is used outside a SynchronizedActivityBase.");
        }

        return ((SynchronizedActivityBase) activity).getCurrentUser();
    }

    public View findViewById(final @IdRes int viewId){
        if (inflatedView == null){
            return null;
        }

        return inflatedView.findViewById(viewId);
    }
}

/*
 * Static helpers for views and resources: pixel conversion, view ids, finding the hosting activity
 * behind a context, walking a view tree, and loading colors and drawables through the compat
 * libraries. They keep no state of their own.
 */
package com.belvivo.mobile.common.framework.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers for views, resources and activities.
 */
public final class ActivityHelper {

    /**
     * Converts density-independent pixels to pixels of the screen, rounded to the nearest pixel.
     */
    public static int convertDp2Px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // E.g. 16 dp at density 2.625 gives 42.0, so 42 px; 3 dp at density 1.5 gives 4.5, which
        // rounds up to 5.
        return Math.round(dp * density);
    }

    /**
     * A view id that is unique in the process and never clashes with ids from resources.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Finds the activity behind the context, unwrapping context wrappers such as themed contexts
     * of views; null when the context belongs to no FragmentActivity.
     */
    public static FragmentActivity getActivityFromContext(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof FragmentActivity) {
                return (FragmentActivity) current;
            }
            // A context that is no wrapper has no base to follow, so the search ends without an
            // activity.
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // A wrapper whose base is itself would make the loop run forever, so it ends the
            // search.
            if (base == current) {
                return null;
            }
            current = base;
        }
        return null;
    }

    /**
     * Every view below the group, at any depth, parents before their children; the group itself
     * is not included. The views are collected at the call, so later changes of the hierarchy do
     * not show up.
     */
    public static Iterable<View> getAllChildren(ViewGroup viewGroup) {
        List<View> children = new ArrayList<>();
        // Depth-first: each group's children come right after it and before its next sibling. For
        // A holding B (which holds C) and then D, the order is A, B, C, D.
        addAllChildren(viewGroup, children);
        return children;
    }

    private static void addAllChildren(ViewGroup viewGroup, List<View> children) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            children.add(child);
            if (child instanceof ViewGroup) {
                addAllChildren((ViewGroup) child, children);
            }
        }
    }

    /**
     * The color of the context's theme for the resource id.
     */
    public static int getColorById(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * The drawable for the resource id, vector drawables included on every API level.
     */
    public static Drawable getDrawableById(Context context, int drawableId) {
        return AppCompatResources.getDrawable(context, drawableId);
    }
}

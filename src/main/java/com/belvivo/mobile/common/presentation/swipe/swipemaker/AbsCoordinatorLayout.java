/*
 * Lays its children out as a normal frame. After each layout it finds its direct SwipeLayout
 * children, routes their position reports to onTranslateChange, and lets the subclass set anchors
 * and place the background views. The swipe-layout list is rebuilt on every layout and sync, so
 * children added or removed in between are picked up the next time.
 */
package com.belvivo.mobile.common.presentation.swipe.swipemaker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipe row: a frame whose {@link SwipeLayout} children are dragged over the other children
 * below them. Subclasses set the anchors after each layout in {@link #doInitialViewsLocation()}
 * and follow the drag in {@link #onTranslateChange(float, int, float)}.
 */
public abstract class AbsCoordinatorLayout extends FrameLayout {

    /**
     * Only direct children are listed; a SwipeLayout nested deeper gets no listener from this
     * parent.
     */
    private final List<SwipeLayout> swipeLayouts = new ArrayList<>();

    public AbsCoordinatorLayout(Context context) {
        super(context);
    }

    public AbsCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called after every layout, when the children have their sizes. It must set the anchors of
     * the {@link SwipeLayout} and may place the views below it.
     */
    public abstract void doInitialViewsLocation();

    /**
     * Called whenever the {@link SwipeLayout} moves.
     *
     * @param global   the translation of the swipe layout, in pixels from where it was laid out
     * @param index    the index, in ascending order of the anchors, of the anchor the swipe layout is
     *                 heading to from its close anchor; the close anchor's index when it is closed
     * @param relative how far it has come towards that anchor: 0 at the previous anchor (the close
     *                 anchor for the first open one), exactly 1 at the anchor
     */
    public abstract void onTranslateChange(float global, int index, float relative);

    /**
     * Moves the swipe layouts back to their close anchors, e.g. for a recycled list row, and
     * reports the position to {@link #onTranslateChange(float, int, float)} even if it did not change.
     *
     * @param animate {@code true} to slide back, {@code false} to jump
     */
    public void sync(boolean animate) {
        // Searched again here because sync can be called before any layout has filled the list.
        findSwipeLayouts();
        for (SwipeLayout swipeLayout : swipeLayouts) {
            // Each close reports its position even when unchanged, so the subclass refreshes its
            // background views for a row that was already closed.
            swipeLayout.close(animate);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The listeners are set before doInitialViewsLocation, so an anchor() call there that
        // pulls a swipe layout inside its new anchors already gets reported.
        findSwipeLayouts();
        doInitialViewsLocation();
    }

    /**
     * Collects the direct {@link SwipeLayout} children and routes their moves to
     * {@link #onTranslateChange(float, int, float)}.
     */
    private void findSwipeLayouts() {
        swipeLayouts.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeLayout) {
                SwipeLayout swipeLayout = (SwipeLayout) child;
                // Setting the listener again on each layout only replaces it; a swipe layout
                // reports to a single listener.
                swipeLayout.setOnTranslateListener(this::onTranslateChange);
                swipeLayouts.add(swipeLayout);
            }
        }
    }
}

package com.belvivo.mobile.common.presentation.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.common.presentation.swipe.swipemaker.AbsCoordinatorLayout;
import com.belvivo.mobile.common.presentation.swipe.swipemaker.Anchors;
import com.belvivo.mobile.common.presentation.swipe.swipemaker.SwipeLayout;

/**
 * Swipe row with action views on both sides of the foreground, so the foreground can be dragged
 * either left or right.
 */
public final class BothSideCoordinatorLayout extends AbsCoordinatorLayout {

    public BothSideCoordinatorLayout(Context context) {
        super(context);
    }

    public BothSideCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BothSideCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BothSideCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private SwipeLayout mForegroundView;
    private View bottomLeftView;
    private View bottomRightView;

    /**
     * Enter your own implementation on initial positioning of views. It at least
     * need to update the position of views that are underneath the
     * {@link R.id#foregroundView}. You must set the closeOffset
     * for {@link #mForegroundView}.
     */
    @Override
    public void doInitialViewsLocation() {
        // Views are looked up by fixed ids, so the layout must contain foregroundView,
        // backgroundView_left and backgroundView_Right or this throws.
        mForegroundView = findViewById(R.id.foregroundView);
        bottomLeftView = findViewById(R.id.backgroundView_left);
        bottomRightView = findViewById(R.id.backgroundView_Right);
        // Anchors run from minus the right view's width, past the closed position 0, to the left
        // view's right edge. For example, a 120 px right view and a left view ending at 80 px give
        // anchors -120, 0 and 80.
        mForegroundView.anchor(Anchors.CloseToMode.DIRECTION, -bottomRightView.getWidth(), 0, bottomLeftView.getRight());
    }

    /**
     * Enter your own implementation for the movement of underneath views. You
     * at least need to update the rest of views except for {@link R.id#foregroundView}.
     *
     * @param translateX translation offset on the x-axis
     * @param translateY translation offset on the y-axis
     * @param fraction   represent the movement of the {@link R.id#foregroundView} from the close anchor to
     *                   open anchor.
     */
    @Override
    public void onTranslateChange(float translateX, int translateY, float fraction) {

    }
}

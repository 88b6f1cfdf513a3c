package com.belvivo.mobile.common.presentation.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.common.presentation.swipe.swipemaker.AbsCoordinatorLayout;
import com.belvivo.mobile.common.presentation.swipe.swipemaker.Anchors;
import com.belvivo.mobile.common.presentation.swipe.swipemaker.SwipeLayout;

/**
 * Swipe row with one background view on the left, revealed by dragging the foreground to the
 * right; it can report a full swipe.
 */
public final class LeftSideCoordinatorLayout extends AbsCoordinatorLayout {
    public LeftSideCoordinatorLayout(Context context) {
        super(context);
    }

    public LeftSideCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftSideCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeftSideCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private SwipeLayout mForegroundView;
    private View backgroundView;

    /**
     * Pass null to stop receiving full-swipe callbacks.
     */
    public void setListener(FullSwipeListener listener) {
        this.listener = listener;
    }

    private FullSwipeListener listener;

    /**
     * Enter your own implementation on initial positioning of views. It at least
     * need to update the position of views that are underneath the
     * {@link SwipeLayout}. You must set the closeOffset
     * for {@link #mForegroundView}.
     */
    @Override
    public void doInitialViewsLocation() {
        mForegroundView = findViewById(R.id.foregroundView);
        backgroundView = findViewById(R.id.backgroundView);
        // Anchors are closed at 0 and open at the background view's right edge, so a 100 px wide
        // background at the left opens the foreground to 100.
        mForegroundView.anchor(Anchors.CloseToMode.DIRECTION, 0, backgroundView.getRight());
    }

    /**
     * Enter your own implementation for the movement of underneath views. You
     * at least need to update the rest of views except for {@link SwipeLayout}.
     *
     * @param translateX translation offset on the x-axis
     * @param translateY translation offset on the y-axis
     * @param fraction   represent the movement of the {@link SwipeLayout} from the close anchor to
     *                   open anchor.
     */
    @Override
    public void onTranslateChange(float translateX, int translateY, float fraction) {
        // Fires only on the exact value 1, meaning the foreground has reached the open anchor; it
        // can fire again every time the position is reported at 1.
        if (fraction == 1f && listener != null) {
            listener.onSwiped(this);
        }
    }

    public interface FullSwipeListener {
        void onSwiped(LeftSideCoordinatorLayout layout);
    }
}

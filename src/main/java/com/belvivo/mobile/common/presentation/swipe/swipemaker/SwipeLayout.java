/*
 * Turns a drag along one axis into a translation of this view, clamped to its anchors, and hands
 * every new position to the listener its AbsCoordinatorLayout parent sets. A drag starts in
 * onInterceptTouchEvent when a child took the down, or in onTouchEvent otherwise. Both paths share
 * the down coordinates, the velocity tracker and the dragging flag. On release, settle asks
 * Anchors for the target and animateTo slides there; a tap instead closes an open view or clicks.
 * Animation and drag state are dropped on detach.
 */
package com.belvivo.mobile.common.presentation.swipe.swipemaker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.belvivo.mobile.androidapp.R;

/**
 * The foreground of a swipe row: a view the user drags along one axis over the views below it.
 * Released, it settles at one of its {@link Anchors}. The position is the view's translation, so
 * the parent's layout of it never changes.
 * <p>
 * Attributes: {@code orientation} (horizontal, the default, or vertical), {@code swipeThresholdOffset}
 * (how far the view must leave an anchor to go on to the next one; half the way when unset) and
 * {@code swipeThresholdSpeedOffset} (the release speed per second above which it goes on anyway).
 */
public class SwipeLayout extends FrameLayout {

    private static final int HORIZONTAL = 0;
    /**
     * Fling threshold in dp per second, turned into pixels by the constructor.
     */
    private static final float DEFAULT_SPEED_DP = 1000f;

    /**
     * Receives every change of the position, see {@link AbsCoordinatorLayout#onTranslateChange(float, int, float)}.
     */
    interface OnTranslateListener {
        void onTranslate(float global, int index, float relative);
    }

    private final boolean horizontal;
    /**
     * Pixels; -1 when unset, which Anchors.settlePosition reads as half the segment.
     */
    private final float thresholdOffset;
    /**
     * Pixels per second, compared with the tracker's speed from computeCurrentVelocity(1000).
     */
    private final float thresholdSpeed;
    /**
     * Moves shorter than this, in pixels, never start a drag and stay taps.
     */
    private final int touchSlop;

    /**
     * A single anchor at 0 until anchor() is called, so canMove() is false and the view can't be
     * dragged.
     */
    private Anchors anchors = new Anchors(Anchors.CloseToMode.DIRECTION, 0);
    private OnTranslateListener translateListener;
    private VelocityTracker velocityTracker;
    /**
     * Non-null exactly while a slide runs; isAnimating() relies on this.
     */
    private ValueAnimator animator;

    /**
     * Raw screen coordinates of the last down, used for the slop check.
     */
    private float downX;
    private float downY;
    /**
     * Raw axis coordinate where the drag started; dragStartPosition is the translation at that
     * moment, so the new position is that translation plus the finger's travel.
     */
    private float dragOrigin;
    private float dragStartPosition;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout, defStyleAttr, defStyleRes);
        try {
            // Any orientation value other than HORIZONTAL (0) counts as vertical.
            horizontal = a.getInt(R.styleable.SwipeLayout_orientation, HORIZONTAL) == HORIZONTAL;
            thresholdOffset = a.getDimension(R.styleable.SwipeLayout_swipeThresholdOffset, -1f);
            // An unset speed falls back to 1000 dp per second, e.g. 2625 px per second at density
            // 2.625.
            thresholdSpeed = a.getDimension(R.styleable.SwipeLayout_swipeThresholdSpeedOffset, DEFAULT_SPEED_DP * density);
        } finally {
            a.recycle();
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the positions the view settles at, in pixels of translation from where it was laid
     * out. The view keeps its position, pulled inside the new anchors unless it is being dragged.
     *
     * @param mode      how a released view picks its anchor
     * @param positions the anchors, in any order; the one nearest 0 is the close anchor
     */
    public void anchor(Anchors.CloseToMode mode, int... positions) {
        anchors = new Anchors(mode, positions);
        // A running drag or slide is left alone; during a drag the next move is already clamped to
        // the new anchors.
        if (!dragging && !isAnimating()) {
            float clamped = anchors.clamp(getPosition());
            // E.g. a view resting at 120 whose anchors become 0 and 80 jumps to 80 and reports it.
            if (clamped != getPosition()) {
                moveTo(clamped);
            }
        }
    }

    void setOnTranslateListener(OnTranslateListener listener) {
        this.translateListener = listener;
    }

    /**
     * Moves the view back to the close anchor and reports the position even if it did not change.
     */
    void close(boolean animate) {
        // Ends any drag first, so the current touch must pass the slop again before the view
        // follows the finger.
        stopDrag();
        if (animate && getPosition() != anchors.getClosePosition()) {
            animateTo(anchors.getClosePosition());
        } else {
            cancelAnimation();
            // The forced report lets the parent refresh its background views even for a row that
            // was already closed.
            moveTo(anchors.getClosePosition(), true);
        }
    }

    private float getPosition() {
        // The translation is relative to the laid-out place, so the anchors stay valid when the
        // parent lays the row out again.
        return horizontal ? getTranslationX() : getTranslationY();
    }

    /**
     * Reads the raw screen coordinate along the swipe axis; the view's own coordinates shift as
     * it moves.
     */
    private float axis(MotionEvent event) {
        return horizontal ? event.getRawX() : event.getRawY();
    }

    private void moveTo(float position) {
        moveTo(position, false);
    }

    /**
     * Reports only a changed position unless forced, so a drag held at an anchor or a settle
     * that ends where the last frame was reports that anchor once.
     */
    private void moveTo(float position, boolean forceReport) {
        if (position == getPosition() && !forceReport) {
            return;
        }
        if (horizontal) {
            setTranslationX(position);
        } else {
            setTranslationY(position);
        }
        if (translateListener != null) {
            // For anchors 0 and 80, a move to 20 reports (20, 1, 0.25).
            translateListener.onTranslate(position, anchors.indexOf(position), anchors.fractionOf(position));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Velocity is tracked here as well, because while a child handles the touch the early
        // moves pass only through interception.
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                // A settling view is caught at once, so the children never see this touch.
                if (isAnimating() && anchors.canMove()) {
                    cancelAnimation();
                    startDrag(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(event)) {
                    startDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        // Returning true takes the rest of the gesture from the child, which gets a cancel, and
        // sends the following events to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down already handled by interception, as when a slide was caught, keeps the
                // coordinates stored there.
                if (!dragging) {
                    onDown(event);
                }
                // Taken even when not clickable: the moves of a drag come only to the view that took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(event)) {
                    startDrag(event);
                }
                if (dragging) {
                    // E.g. from translation 0, a finger moving from 300 to 400 gives 100, clamped
                    // to 80 for anchors 0 and 80.
                    moveTo(anchors.clamp(dragStartPosition + axis(event) - dragOrigin));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // settle reads the velocity tracker, so it has to run before stopDrag recycles
                    // it.
                    settle();
                } else {
                    // Without a drag the touch counts as a tap, even if the finger moved less than
                    // the slop.
                    performTap();
                }
                stopDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag still settles, so the view is not left between two anchors.
                    settle();
                }
                stopDrag();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void onDown(MotionEvent event) {
        downX = event.getRawX();
        downY = event.getRawY();
    }

    /**
     * A drag starts once the finger has moved past the touch slop, more along the swipe axis than
     * across it; a mostly crosswise move is left to the parent, e.g. a list scrolling.
     */
    private boolean shouldStartDrag(MotionEvent event) {
        if (!anchors.canMove()) {
            return false;
        }
        float dx = Math.abs(event.getRawX() - downX);
        float dy = Math.abs(event.getRawY() - downY);
        float along = horizontal ? dx : dy;
        float across = horizontal ? dy : dx;
        // E.g. with a 24 px slop, 30 px along and 10 across starts a drag, but 30 along and 40
        // across does not.
        return along > touchSlop && along > across;
    }

    private void startDrag(MotionEvent event) {
        dragging = true;
        // Measured from here rather than from the down, so the view does not jump by the slop
        // distance when the drag begins.
        dragOrigin = axis(event);
        dragStartPosition = getPosition();
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps a scrolling parent, such as a list, from taking the gesture back while the
            // view is dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void stopDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // The next event gets a fresh tracker in trackVelocity.
            velocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent event) {
        // A new gesture clears the samples of a tracker that survived the last one.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && velocityTracker != null) {
            velocityTracker.clear();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Screen coordinates, for the same reason as in axis().
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setLocation(event.getRawX(), event.getRawY());
        velocityTracker.addMovement(copy);
        copy.recycle();
    }

    /**
     * Sends the released view to the anchor its mode picks from the position, the direction and
     * the speed of the release.
     */
    private void settle() {
        float speed = 0f;
        if (velocityTracker != null) {
            // 1000 gives pixels per second, the unit of thresholdSpeed.
            velocityTracker.computeCurrentVelocity(1000);
            speed = horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
        }
        final float position = getPosition();
        final boolean fast = Math.abs(speed) > thresholdSpeed;
        // A fling follows its own direction; a slow release follows where the drag has taken the view.
        final float direction = fast ? speed : position - dragStartPosition;
        // A slow release at the exact start position has direction 0, so the nearer anchor wins.
        animateTo(anchors.settlePosition(position, direction, fast, thresholdOffset));
    }

    /**
     * A tap on an open view closes it. A tap on a closed view is a click: its own listener when it
     * has one, otherwise the item click of the list holding the row, since the list sees no up
     * event once this view has taken the touch.
     */
    private void performTap() {
        if (getPosition() != anchors.getClosePosition()) {
            animateTo(anchors.getClosePosition());
            return;
        }
        if (hasOnClickListeners()) {
            performClick();
            return;
        }
        View row = this;
        ViewParent parent = getParent();
        // Climbs to the direct child of the AdapterView, which is the view the list knows as its
        // row.
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            // A row the list no longer holds yields INVALID_POSITION and gets no click.
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }

    private void animateTo(final float target) {
        // Cancels any earlier slide; its cancelled flag keeps it from jumping to its own target
        // afterwards.
        cancelAnimation();
        final float start = getPosition();
        if (start == target) {
            // No animator is kept when there is no way to go, so isAnimating() stays false.
            return;
        }
        animator = ValueAnimator.ofFloat(start, target);
        // Up to 250 ms for a full row, less for a short way.
        float way = Math.abs(target - start) / Math.max(1, horizontal ? getWidth() : getHeight());
        // E.g. half of a 1080 px row gives way 0.5 and 175 ms; a full row or more gives 250 ms; a
        // tiny move about 100 ms.
        animator.setDuration((long) (100 + 150 * Math.min(1f, way)));
        // Each frame goes through moveTo, so the parent sees the slide as a stream of reports.
        animator.addUpdateListener(animation -> moveTo((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the animator still current is cleared, so an older one ending late can't
                // null out its successor.
                if (animator == animation) {
                    animator = null;
                }
                // The last animated frame may miss the anchor by a rounding error, and a listener
                // may wait for the exact fraction 1.
                if (!cancelled) {
                    moveTo(target);
                }
            }
        });
        animator.start();
    }

    private boolean isAnimating() {
        return animator != null;
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running slide so its frames no longer move a detached view, and recycles the
        // velocity tracker.
        cancelAnimation();
        stopDrag();
        super.onDetachedFromWindow();
    }
}

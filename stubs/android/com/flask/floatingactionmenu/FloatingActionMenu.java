/*
 * Stand-in for the floatingactionmenu library, written from its caller (FlaskFabMenu), because no
 * registry serves it.
 */
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A column of {@link FloatingActionButton}s opened and closed by the
 * {@link FloatingActionToggleButton} among them. Closed, only the toggle shows; open, the other
 * buttons fade in, and so does the {@link FadingBackgroundView} when one is set.
 */
public class FloatingActionMenu extends LinearLayout {

    public interface OnFloatingActionMenuSelectedListener {
        void onFloatingActionMenuSelected(FloatingActionButton fab);
    }

    private static final long FADE_DURATION = 200;

    private FadingBackgroundView fadingBackgroundView;
    private FloatingActionToggleButton toggleButton;
    private OnFloatingActionMenuSelectedListener selectedListener;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * The background is faded in while the menu is open; clicking it closes the menu.
     */
    public void setFadingBackgroundView(FadingBackgroundView view) {
        this.fadingBackgroundView = view;
        view.setOnClickListener(v -> close());
    }

    /**
     * Every click on a button of the menu, the toggle included, reaches this listener, before the
     * toggle flips its state.
     */
    public void setOnFloatingActionMenuSelectedListener(OnFloatingActionMenuSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * The toggle's {@link FloatingActionToggleButton.OnToggleListener}, with the state it leaves:
     * from off the buttons other than the toggle are shown and the background fades in, from on
     * they are hidden and it fades out. The toggle button calls it unless its listener is replaced.
     */
    public void onToggle(boolean on) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingActionButton && child != toggleButton) {
                showButton(child, !on);
            }
        }
        if (fadingBackgroundView != null) {
            fadingBackgroundView.fade(!on);
        }
    }

    /**
     * Every way of adding a child ends here, inflation included: buttons report their clicks to
     * the menu and start hidden, the toggle opens and closes the menu.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof FloatingActionButton) {
            final FloatingActionButton fab = (FloatingActionButton) child;
            fab.setOnClickListener(v -> {
                if (selectedListener != null) {
                    selectedListener.onFloatingActionMenuSelected(fab);
                }
            });
            if (fab instanceof FloatingActionToggleButton) {
                toggleButton = (FloatingActionToggleButton) fab;
                toggleButton.setOnToggleListener(this::onToggle);
            } else if (toggleButton == null || !toggleButton.isToggleOn()) {
                fab.setVisibility(GONE);
            }
        }
    }

    private void close() {
        if (toggleButton != null) {
            toggleButton.toggleOff();
        } else {
            onToggle(true);
        }
    }

    private static void showButton(final View button, boolean show) {
        button.animate().cancel();
        if (show) {
            button.setAlpha(0f);
            button.setVisibility(VISIBLE);
            button.animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(null);
        } else if (button.getVisibility() == VISIBLE) {
            button.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> button.setVisibility(GONE));
        }
    }
}

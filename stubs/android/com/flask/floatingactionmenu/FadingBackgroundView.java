/*
 * Stand-in for the floatingactionmenu library, written from its caller (FlaskFabMenu), because no
 * registry serves it.
 */
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view that covers the screen behind an open {@link FloatingActionMenu}. It starts hidden;
 * the menu fades it in and out and closes when it is clicked.
 */
public class FadingBackgroundView extends View {

    private static final long FADE_DURATION = 200;

    public FadingBackgroundView(Context context) {
        this(context, null);
    }

    public FadingBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden views take no touches, so a closed menu leaves the screen below usable.
        setVisibility(GONE);
    }

    void fade(final boolean in) {
        animate().cancel();
        if (in) {
            setAlpha(0f);
            setVisibility(VISIBLE);
            animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(null);
        } else if (getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> setVisibility(GONE));
        }
    }
}

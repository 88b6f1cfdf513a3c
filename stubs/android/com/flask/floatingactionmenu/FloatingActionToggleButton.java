/*
 * Stand-in for the floatingactionmenu library, written from its caller (FlaskFabMenu), because no
 * registry serves it.
 */
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The button that opens and closes a {@link FloatingActionMenu}: each click flips its state. It
 * is selected while on, for state drawables. FlaskFabMenu reads the state before the tap in its
 * click listener, which therefore runs before the state flips, and expects its
 * {@link OnToggleListener} to be told before a change, with the state the button leaves.
 */
public class FloatingActionToggleButton extends FloatingActionButton {

    public interface OnToggleListener {
        /** Called before the state changes, with the state the button leaves. */
        void onToggle(boolean on);
    }

    private OnToggleListener onToggleListener;
    private boolean toggleOn;

    public FloatingActionToggleButton(Context context) {
        super(context);
    }

    public FloatingActionToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the listener, including the one of the menu holding this button.
     */
    public void setOnToggleListener(OnToggleListener listener) {
        this.onToggleListener = listener;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    /**
     * Turns the button off and tells the listener; does nothing when it is off already.
     */
    public void toggleOff() {
        if (toggleOn) {
            setToggle(false);
        }
    }

    /**
     * The click listeners see the state before the click; the state flips after them.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        setToggle(!toggleOn);
        return handled;
    }

    private void setToggle(boolean on) {
        if (onToggleListener != null) {
            onToggleListener.onToggle(toggleOn);
        }
        toggleOn = on;
        setSelected(on);
    }
}

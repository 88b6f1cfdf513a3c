package com.belvivo.mobile.common.presentation;

import android.view.View;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ActivityBase;
import com.flask.floatingactionmenu.FadingBackgroundView;
import com.flask.floatingactionmenu.FloatingActionButton;
import com.flask.floatingactionmenu.FloatingActionMenu;
import com.flask.floatingactionmenu.FloatingActionToggleButton;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * {@link FloatingActionMenu} additions.
 */
public class FlaskFabMenu {
    /**
     * Keyed by the button view found in the activity, so a listener or disabled mark only applies
     * to the exact view instance present when it was registered.
     */
    private final Map<FloatingActionButton, View.OnClickListener> menuListeners = new HashMap<>();
    private final Set<FloatingActionButton> disabledButtons = new HashSet<>();

    private final ActivityBase contextActivity;

    private final int menuId;
    private final int fadingId;
    private final int toggleId;

    /**
     * @param contextActivity - the context activity that contains the Fab menu.
     * @param menuId - the id of Fab menu layout.
     * @param fadingId - the id of Fading background view that is put on screen when Fab menu is open.
     * @param toggleId - the id of Fab menu toggle button.
     */
    public FlaskFabMenu(ActivityBase contextActivity, int menuId, int fadingId, int toggleId) {
        this.contextActivity = contextActivity;
        this.menuId = menuId;
        this.fadingId = fadingId;
        this.toggleId = toggleId;
    }

    /**
     * Silently does nothing when the id is not in the activity's layout; a later registration for
     * the same button replaces the earlier listener.
     */
    public void setMenuFabClickListener(int fabId, View.OnClickListener listener) {
        FloatingActionButton fab = (FloatingActionButton) contextActivity.findViewById(fabId);
        if (fab == null) return;
        menuListeners.put(fab, listener);
    }

    public void unsetMenuFabClickListener(int fabId) {
        FloatingActionButton fab = (FloatingActionButton) contextActivity.findViewById(fabId);
        if (fab == null) return;
        menuListeners.remove(fab);
    }

    /**
     * Marks a FAB outside the menu to be enabled or disabled together with the menu toggle state;
     * ids not found are ignored.
     */
    public void setDisabledFab(int fabId) {
        FloatingActionButton fab = (FloatingActionButton) contextActivity.findViewById(fabId);
        if (fab == null) return;
        disabledButtons.add(fab);
    }

    public void unsetDisabledFab(int fabId) {
        FloatingActionButton fab = (FloatingActionButton) contextActivity.findViewById(fabId);
        if (fab == null) return;
        disabledButtons.remove(fab);
    }

    /**
     * Must run after the activity's layout is set, since the fading view, menu and toggle are
     * looked up without null checks and any missing id throws here.
     */
    public void onCreate() {
        final FadingBackgroundView fadingView = contextActivity.findViewById(fadingId);
        fadingView.setBackground(contextActivity.getDrawableById(R.drawable.bg_fab_fading));

        final FloatingActionMenu fabMenu = contextActivity.findViewById(menuId);
        fabMenu.setFadingBackgroundView(fadingView);

        final FloatingActionToggleButton toggleFab = (FloatingActionToggleButton) fabMenu.findViewById(toggleId);
        // The toggle listener gets the state the toggle leaves: disabled FABs are disabled while
        // the menu is open and enabled again when it closes. They start in whatever state the
        // layout gave them until the first toggle.
        toggleFab.setOnToggleListener(on -> {
            // enable or disable non-menu FABs. It is like their menu-like appearing.
            for (FloatingActionButton fab: disabledButtons)
                fab.setEnabled(on);

            // Forwarding keeps the menu's own open and close behaviour, which this listener would
            // otherwise replace.
            fabMenu.onToggle(on);
        });

        fabMenu.setOnFloatingActionMenuSelectedListener(fab -> {
            // The listener sees the toggle's state before the tap: a tap that opens the menu
            // triggers nothing, a tap on the open menu's toggle triggers its own action.
            if (fab instanceof FloatingActionToggleButton) {
                if (((FloatingActionToggleButton)fab).isToggleOn())
                    onFabItemSelected(fab);
            } else {
                // The menu is closed before the action runs.
                toggleFab.toggleOff();
                onFabItemSelected(fab);
            }
        });
    }

    /**
     * Buttons without a registered listener are ignored.
     */
    private void onFabItemSelected(FloatingActionButton fab) {
        if (menuListeners.containsKey(fab)) {
            View.OnClickListener listener = menuListeners.get(fab);
            listener.onClick(fab);
        }
    }
}

/*
 * Base for filters that are bound to a menu item, identified only by its id.
 */
package com.belvivo.mobile.androidapp.presentation.lists;

public abstract class PredefinedMenuFilterDefinition {

    private final int menuItemId;

    public PredefinedMenuFilterDefinition(int menuItemId) {
        this.menuItemId = menuItemId;
    }

    public int getMenuItemId() {
        return menuItemId;
    }
}

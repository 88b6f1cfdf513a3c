/*
 * A menu filter that is switched on or off, holding a menu item id plus one label for each state.
 */
package com.belvivo.mobile.androidapp.presentation.lists;

public final class CheckMenuFilterDefinition extends PredefinedMenuFilterDefinition {

    /**
     * Both names are stored exactly as passed; either may be null.
     */
    private final String enabledName, disabledName;

    public CheckMenuFilterDefinition(int itemId, String enabledName, String disabledName) {
        super(itemId);

        this.enabledName = enabledName;
        this.disabledName = disabledName;
    }

    public String getEnabledName() {
        return enabledName;
    }

    public String getDisabledName() {
        return disabledName;
    }
}

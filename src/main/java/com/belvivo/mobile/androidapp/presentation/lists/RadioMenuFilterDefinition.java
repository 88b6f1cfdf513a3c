/*
 * A menu filter with a name. Note the constructor order (name, itemId), the reverse of
 * CheckMenuFilterDefinition's.
 */
package com.belvivo.mobile.androidapp.presentation.lists;

public final class RadioMenuFilterDefinition extends PredefinedMenuFilterDefinition {

    private final String name;

    public RadioMenuFilterDefinition(String name, int itemId) {
        super(itemId);

        this.name = name;
    }

    public String getName() {
        return name;
    }

}

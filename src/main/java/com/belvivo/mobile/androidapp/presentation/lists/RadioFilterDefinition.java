/*
 * A labelled filter that is also identified by a name string.
 */
package com.belvivo.mobile.androidapp.presentation.lists;

public class RadioFilterDefinition extends PredefinedFilterDefinition {

    private final String name;

    public RadioFilterDefinition(String name, int labelRes) {
        super(labelRes);

        this.name = name;
    }

    public String getName() {
        return name;
    }

}

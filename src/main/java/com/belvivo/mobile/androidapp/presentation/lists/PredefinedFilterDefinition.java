/*
 * Base for filters that show a label taken from a string resource id.
 */
package com.belvivo.mobile.androidapp.presentation.lists;

abstract public class PredefinedFilterDefinition {

    private final int labelRes;

    public PredefinedFilterDefinition(int labelRes) {
        this.labelRes = labelRes;
    }

    public int getLabelRes() {
        return this.labelRes;
    }
}

/*
 * Ordered activation levels an activator reports for a field, from NONE (0) up to MANDATORY (3).
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.common;

public enum ActivationMode {

    NONE(0),

    CONDITIONALLY_HIDDEN(1),

    OPTIONAL(2),

    MANDATORY(3);

    private final int value;

    ActivationMode(final int newValue) {
        value = newValue;
    }

    public static ActivationMode getHigher(ActivationMode mode1, ActivationMode mode2) {
        // Ties return mode1; getHigher(OPTIONAL, MANDATORY) gives MANDATORY.
        return mode1.value >= mode2.value ? mode1 : mode2;
    }
}

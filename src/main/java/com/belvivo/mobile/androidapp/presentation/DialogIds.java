/*
 * Holds one shared string constant whose value is IntentSelect.
 */
package com.belvivo.mobile.androidapp.presentation;

public final class DialogIds {

    public static final String INTENT_SELECT = "IntentSelect";
}

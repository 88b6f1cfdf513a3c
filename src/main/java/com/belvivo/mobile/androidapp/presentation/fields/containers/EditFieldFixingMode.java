/*
 * Modes reported on binding: shown, hidden but restorable, or hidden.
 */
package com.belvivo.mobile.androidapp.presentation.fields.containers;

public enum EditFieldFixingMode {
	FIXED,
	HIDEABLE,
	HIDDEN
}

/*
 * Joins a field's value-filling callback and a click handler into one listener type.
 */
package com.belvivo.mobile.androidapp.presentation.fields.listeners;

import android.view.View;

import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;

public interface InformedOnFieldClickListener extends ViewField.OnFillingValueListener, View.OnClickListener {
}

/*
 * Gathers the selection-listener interfaces of six edit dialog fragments into one type, so a
 * single receiver handles every dialog result.
 */
package com.belvivo.mobile.androidapp.presentation.fields.edit.binding;

import com.belvivo.mobile.androidapp.activities.fragments.DateSelectDialogFragment;
import com.belvivo.mobile.androidapp.activities.fragments.EnumValueSelectDialogFragment;
import com.belvivo.mobile.androidapp.activities.fragments.ItemSelectDialogFragment;
import com.belvivo.mobile.androidapp.activities.fragments.MultiSelectDialogFragment;
import com.belvivo.mobile.androidapp.activities.fragments.StateSelectDialogFragment;
import com.belvivo.mobile.androidapp.activities.fragments.TimeSelectDialogFragment;

/**
 * Declares no methods of its own; DataBinder implements it and routes each callback to a field
 * instance by its binding id.
 */
public interface EditDialogFragmentsBinder extends ItemSelectDialogFragment.ItemSelectionListener, DateSelectDialogFragment.DateSelectionListener, TimeSelectDialogFragment.TimeSelectionListener, EnumValueSelectDialogFragment.EnumValueSelectionListener, StateSelectDialogFragment.StateSelectionListener, MultiSelectDialogFragment.SelectionListener {

}

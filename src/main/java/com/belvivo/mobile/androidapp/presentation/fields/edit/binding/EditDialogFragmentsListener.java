/*
 * Lets a host hand out the single receiver of edit dialog results.
 */
package com.belvivo.mobile.androidapp.presentation.fields.edit.binding;

public interface EditDialogFragmentsListener {
  EditDialogFragmentsBinder getEditBinder();
}

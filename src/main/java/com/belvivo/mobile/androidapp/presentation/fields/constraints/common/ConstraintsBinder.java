/*
 * Collects constraint instances and the activators that link each one to its edit fields;
 * bindInstance implementations register an instance first, then its activators.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.common;

import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;

public interface ConstraintsBinder {
    void registerConstraintInstance(FieldConstraintInstance constraintInstance);

    void registerConstraintInstanceActivator(EditField editField, FieldConstraintInstanceActivator constraintInstanceActivator);
}

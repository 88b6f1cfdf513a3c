/*
 * Exposes the edit field instance that a single-field constraint instance is bound to.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.common;

import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;

public interface SingleFieldConstraintInstance {
    EditFieldInstance getFieldInstance();
}

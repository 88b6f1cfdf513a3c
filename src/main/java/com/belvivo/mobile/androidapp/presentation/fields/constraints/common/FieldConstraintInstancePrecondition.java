/*
 * Gates FieldConstraintInstance.isValid; when this returns false, the instance counts as valid.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.common;

public interface FieldConstraintInstancePrecondition {
    boolean isTrue();
}

/*
 * Base for constraints that register per-activity instances and activators with a
 * ConstraintsBinder.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.common;

import com.belvivo.common.framework.datatypes.Guid;

public abstract class FieldConstraint {
    abstract public void bindInstance(ConstraintsBinder constraintsBinder, Guid activityFolderID);
}

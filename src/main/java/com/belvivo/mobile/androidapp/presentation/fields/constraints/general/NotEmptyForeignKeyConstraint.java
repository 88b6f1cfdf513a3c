/*
 * Required-value rule for a foreign-key field: the constraint creates one inner Instance per item,
 * and that Instance passes only while the field instance holds a non-null value.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;

public final class NotEmptyForeignKeyConstraint extends SingleFieldConstraint<ForeignKeyEditField.Instance>
{
    public NotEmptyForeignKeyConstraint(ForeignKeyEditField field, boolean active)
    {
        super(field, active, true);
    }

    @Override
    protected final Instance createInstance(Guid itemGuid)
    {
        return new Instance();
    }

    private final class Instance extends SingleFieldConstraint<ForeignKeyEditField.Instance>.Instance
    {
        @Override
        protected boolean isConsistent()
        {
            // Any non-null value passes, and the referenced record is not looked up or checked
            // here.
            return this.getFieldInstance().getValue() != null;
        }
    }
}

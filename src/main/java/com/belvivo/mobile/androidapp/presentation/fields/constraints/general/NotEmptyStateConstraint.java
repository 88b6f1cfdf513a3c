/*
 * Required-value rule for a state field: each item gets an inner Instance that passes only while
 * the field instance's value is non-null.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;

public final class NotEmptyStateConstraint extends SingleFieldConstraint<StateEditField.Instance>
{
    public NotEmptyStateConstraint(StateEditField field, boolean active)
    {
        // Like the other NotEmpty constraints, this fixes the superclass's third argument at true.
        super(field, active, true);
    }

    @Override
    protected final Instance createInstance(Guid itemGuid)
    {
        return new Instance();
    }

    private final class Instance extends SingleFieldConstraint<StateEditField.Instance>.Instance
    {
        @Override
        protected boolean isConsistent()
        {
            // Any non-null state passes, and which state is selected does not matter here.
            return this.getFieldInstance().getValue() != null;
        }
    }
}

/*
 * Required-value rule for a multi-select field: each item gets an inner Instance that passes only
 * when at least one Guid is selected.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;

public final class NotEmptyMultiSelectConstraint extends SingleFieldConstraint<MultiSelectEditField.Instance>
{
    public NotEmptyMultiSelectConstraint(MultiSelectEditField field, boolean active)
    {
        super(field, active, true);
    }

    @Override
    protected final Instance createInstance(Guid itemGuid)
    {
        return new Instance();
    }

    private final class Instance extends SingleFieldConstraint<MultiSelectEditField.Instance>.Instance
    {
        @Override
        protected boolean isConsistent()
        {
            Guid[] value = this.getFieldInstance().getValue();

            // Both null and a zero-length array count as empty, so {} fails while an array holding
            // a single Guid passes.
            return value != null && value.length != 0;
        }
    }
}

/*
 * Required-value rule for a file picker field: each item gets an inner Instance whose consistency
 * check passes only when the field instance reports itself filled, and the owning constraint just
 * forwards the field and its flag to SingleFieldConstraint.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.FilePickerEditField;

public final class NotEmptyFilePickerConstraint extends SingleFieldConstraint<FilePickerEditField.Instance>
{
    public NotEmptyFilePickerConstraint(FilePickerEditField field, boolean active)
    {
        super(field, active, true);
    }

    @Override
    protected final Instance createInstance(Guid itemGuid)
    {
        return new Instance();
    }

    private final class Instance extends SingleFieldConstraint<FilePickerEditField.Instance>.Instance
    {
        @Override
        protected boolean isConsistent()
        {
            // The result comes entirely from the field's own notion of filled, with no value
            // inspected here.
            return this.getFieldInstance().isFilled();
        }
    }
}

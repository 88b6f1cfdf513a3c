/*
 * Required-value rule for an image picker field: each item gets an inner Instance that passes only
 * when the field instance's value is non-null.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ImagePickerEditField;

public final class NotEmptyImagePickerConstraint extends SingleFieldConstraint<ImagePickerEditField.Instance>
{
    /**
     * Accepts the base EditField type, while the field instance is still typed as
     * ImagePickerEditField.Instance through the generic parameter.
     */
    public NotEmptyImagePickerConstraint(EditField field, boolean active)
    {
        super(field, active, true);
    }

    @Override
    protected final Instance createInstance(Guid itemGuid)
    {
        return new Instance();
    }

    private final class Instance extends SingleFieldConstraint<ImagePickerEditField.Instance>.Instance
    {
        @Override
        protected boolean isConsistent()
        {
            // Null alone counts as empty.
            return this.getFieldInstance().getValue() != null;
        }
    }
}

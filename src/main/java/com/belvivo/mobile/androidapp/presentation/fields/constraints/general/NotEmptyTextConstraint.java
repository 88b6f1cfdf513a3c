/*
 * Required-value rule for a text field: each item gets an inner Instance that passes only when the
 * text is neither null nor empty, as judged by StringHelper.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;

public final class NotEmptyTextConstraint extends SingleFieldConstraint<TextEditField.Instance>
{
    public NotEmptyTextConstraint(TextEditField field, boolean active)
    {
        super(field, active, true);
    }

    @Override
    protected final Instance createInstance(Guid itemGuid)
    {
        return new Instance();
    }

    private final class Instance extends SingleFieldConstraint<TextEditField.Instance>.Instance
    {
        @Override
        protected boolean isConsistent()
        {
            // No whitespace is stripped here, unlike in the duplicate checks, so the result rests
            // only on StringHelper's null-or-empty test.
            return !StringHelper.isNullOrEmpty(this.getFieldInstance().getValue());
        }
    }
}

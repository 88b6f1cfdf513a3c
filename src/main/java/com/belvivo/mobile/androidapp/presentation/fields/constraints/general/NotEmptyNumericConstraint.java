/*
 * Required-value rule for a numeric field in which zero is treated the same as no value: each
 * item's inner Instance fails on null or on any number equal to zero.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.NumericEditField;

import java.math.BigDecimal;

public final class NotEmptyNumericConstraint extends SingleFieldConstraint<NumericEditField.Instance>
{
    public NotEmptyNumericConstraint(NumericEditField field, boolean active)
    {
        super(field, active, true);
    }

    @Override
    protected final Instance createInstance(Guid itemGuid)
    {
        return new Instance();
    }

    private final class Instance extends SingleFieldConstraint<NumericEditField.Instance>.Instance
    {
        @Override
        protected boolean isConsistent()
        {
            BigDecimal value = this.getFieldInstance().getValue();

            // compareTo ignores scale, so 0, 0.0 and 0.00 all fail here while 0.5 passes; equals
            // would treat 0.00 as different from ZERO.
            return value != null && value.compareTo(BigDecimal.ZERO) != 0;
        }
    }
}

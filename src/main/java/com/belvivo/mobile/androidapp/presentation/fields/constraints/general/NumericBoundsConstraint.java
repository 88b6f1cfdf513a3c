/*
 * Range rule for a numeric field: both bounds are converted once to BigDecimal when the constraint
 * is built, and each item's inner Instance checks the current value against them inclusively,
 * letting an empty value through.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.NumberHelper;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.NumericEditField;

import java.math.BigDecimal;

public final class NumericBoundsConstraint extends SingleFieldConstraint<NumericEditField.Instance>
{
    private final BigDecimal upperBound;
    private final BigDecimal lowerBound;

    public NumericBoundsConstraint(NumericEditField field, Number lowerBound, Number upperBound, boolean active)
    {
        // Passes false as the superclass's third argument, where the NotEmpty constraints pass
        // true.
        super(field, active, false);

        this.upperBound = NumberHelper.getBigDecimal(upperBound);
        this.lowerBound = NumberHelper.getBigDecimal(lowerBound);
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

            // A null value passes, so emptiness is judged elsewhere; with bounds 1 and 10, the
            // values 1 and 10 pass while 0.5 and 10.5 fail.
            if (value == null)
                return true;
            else
                return value.compareTo(NumericBoundsConstraint.this.lowerBound) >= 0
                    && value.compareTo(NumericBoundsConstraint.this.upperBound) <= 0;
        }
    }
}

package com.belvivo.mobile.androidapp.presentation.fields.constraints.common;

/**
 * Represents an instance of field constraint
 */
public abstract class FieldConstraintInstance {
    private FieldConstraintInstancePrecondition precondition = null;

    /**
     * This method will be called when all activators have been activated
     */
    public void onAllActivatorsActivated() {
    }

    public final void setPrecondition(FieldConstraintInstancePrecondition _precondition) {
        precondition = _precondition;
    }

    /**
     * @param isFieldFilled State of the filled field.
     * @return True if the precondition does not hold or the field data are consistent.
     */
    public final boolean isValid(boolean isFieldFilled, boolean showErrors) {
        // A constraint whose precondition fails is skipped and counts as valid; with no
        // precondition it is always checked.
        if (precondition != null && !precondition.isTrue()) {
            return true;
        }

        return isConsistent(isFieldFilled, showErrors);
    }

    //param1 is state of filled field, param2 is value of showErrors from isValid method
    protected abstract boolean isConsistent(boolean p_isFilled, boolean p_showErrors);
}

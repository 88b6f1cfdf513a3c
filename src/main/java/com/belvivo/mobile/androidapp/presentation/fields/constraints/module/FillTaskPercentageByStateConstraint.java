/*
 * Sets a task's percentage-complete field to one whenever the state field holds one of the
 * completed states. It clears the field when the state leaves that set while the percentage is
 * exactly one. bindInstance registers an Instance with two activators. The percentage activator
 * only captures its field instance, while the state activator captures the state instance and
 * attaches the value listener. That listener reads percentFieldInstance directly, so the
 * percentage activator must have run before the first state change. When the state is not
 * completed, values other than one are left in place.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.ArrayHelper;
import com.belvivo.common.framework.helpers.NumberHelper;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ConstraintsBinder;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstance;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstanceActivator;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.NumericEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;

import java.math.BigDecimal;

/**
 * The <code>FillTaskPercentageByStateConstraint</code> class represents constraint
 * populating 'percentage complete' field from value of 'state' field in case it is
 * set to value 'Completed'.
 */
public final class FillTaskPercentageByStateConstraint extends FieldConstraint {

    /**
     * A shared BigDecimal one, compared with compareTo so that its scale does not matter.
     */
    private static final BigDecimal ONE = NumberHelper.getBigDecimal(1);

    private final StateEditField stateField;

    private final NumericEditField percentField;

    /**
     * Holds the state Guids that count as completed. The listener checks them with
     * ArrayHelper.contains on every state change.
     */
    private final Guid[] completedStates;


    /**
     * Constructs <code>FillTaskPercentageByStateConstraint</code> object.
     *
     * @param stateField State field.
     * @param percentField 'Percentage complete' field.
     * @param completedStates List of completed states.
     */
    public FillTaskPercentageByStateConstraint(StateEditField stateField, NumericEditField percentField, Guid[] completedStates) {
        this.stateField = stateField;
        this.percentField = percentField;
        this.completedStates = completedStates;
    }


    @SuppressWarnings("Convert2Diamond")
    @Override
    public void bindInstance(ConstraintsBinder binder, Guid recordGuid) {
        // Each binding gets its own Instance, holding the two field instances the activators fill
        // in.
        Instance instance = new Instance();
        binder.registerConstraintInstance(instance);
        binder.registerConstraintInstanceActivator(percentField, instance.new PercentFieldActivator());
        binder.registerConstraintInstanceActivator(stateField, instance.new StateFieldActivator());
    }


    private final class Instance extends FieldConstraintInstance {

        private NumericEditField.Instance percentFieldInstance;
        private StateEditField.Instance stateFieldInstance;


        @Override
        protected boolean isConsistent(boolean question1, boolean question2) {
            // Returns true for every combination of flags, so this constraint reports no
            // inconsistency.
            return true;
        }


        @SuppressWarnings("Convert2Diamond")
        private final class PercentFieldActivator implements FieldConstraintInstanceActivator {
            @Override
            public ActivationMode activate(EditFieldInstance fieldInstance) {
                percentFieldInstance = (NumericEditField.Instance)fieldInstance;
                return ActivationMode.NONE;
            }
        }


        @SuppressWarnings("Convert2Diamond")
        private final class StateFieldActivator implements FieldConstraintInstanceActivator {
            @Override
            public ActivationMode activate(EditFieldInstance fieldInstance) {
                stateFieldInstance = (StateEditField.Instance)fieldInstance;

                stateFieldInstance.addValueChangedListener(new EditFieldInstance.ValueChangedListener() {
                    @Override
                    public void onValueChanged(boolean byUser) {
                        // Runs on every state change, user-made or not. byUser is only passed on
                        // to the writes below.
                        Guid state = stateFieldInstance.getValue();
                        BigDecimal percent = percentFieldInstance.getValue();
                        if (ArrayHelper.contains(completedStates, state)) {
                            // compareTo ignores scale, so a stored 1.00 compares equal to ONE and
                            // is not rewritten, whereas BigDecimal.equals would treat the two as
                            // different. A null percentage is set to ONE.
                            if (percent == null || ONE.compareTo(percent) != 0) {
                                percentFieldInstance.setValue(ONE, byUser);
                            }
                        } else if (percent != null && ONE.compareTo(percent) == 0) {
                            percentFieldInstance.setNullValue(byUser);
                        }
                        // Called after every state change, so the percentage field's validation
                        // background is recomputed even when neither branch wrote to it.
                        percentFieldInstance.determineValidationBackground();
                    }
                });

                return ActivationMode.NONE;
            }
        }
    }
}

/*
 * Keeps a task's start date from falling after its due date by moving the other date when the user
 * changes one. bindInstance registers one Instance with two activators, which only capture the
 * start and due field instances. The value listeners are attached later in
 * onAllActivatorsActivated. That method uses both instances without null checks, so it depends on
 * both activators having run. Each listener reacts only to changes flagged as made by the user.
 * When the start is later than the due date, it copies the changed date into the other field.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ConstraintsBinder;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstance;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstanceActivator;
import com.belvivo.mobile.androidapp.presentation.fields.edit.DateTimeEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;

import java.util.Date;

/**
 * The <code>FillTaskDatesTogetherConstraint</code> class represents constraint adopting
 * values of pair of task's dates field - from 'start date' to 'due date' and vice versa.
 */
public final class FillTaskDatesTogetherConstraint extends FieldConstraint {

    private final DateTimeEditField startDateField;

    private final DateTimeEditField dueDateField;


    /**
     * Constructs <code>FillTaskDatesTogetherConstraint</code> constraint object.
     *
     * @param startDateField Start date field.
     * @param dueDateField Due date field.
     */
    public FillTaskDatesTogetherConstraint(DateTimeEditField startDateField, DateTimeEditField dueDateField) {
        this.startDateField = startDateField;
        this.dueDateField = dueDateField;
    }


    @SuppressWarnings("Convert2Diamond")
    @Override
    public final void bindInstance(ConstraintsBinder binder, Guid recordGuid) {
        // Each binding gets its own Instance, so the captured field instances are not shared
        // between bindings.
        Instance instance = new Instance();
        binder.registerConstraintInstance(instance);
        binder.registerConstraintInstanceActivator(startDateField, instance.new StartDateFieldActivator());
        binder.registerConstraintInstanceActivator(dueDateField, instance.new DueDateFieldActivator());
    }


    private class Instance extends FieldConstraintInstance {

        /**
         * Set by the two activators and read by the listeners attached in
         * onAllActivatorsActivated.
         */
        private DateTimeEditField.Instance startDateInstance;
        private DateTimeEditField.Instance dueDateInstance;


        @Override
        public void onAllActivatorsActivated() {
            super.onAllActivatorsActivated();

            startDateInstance.addValueChangedListener(new EditFieldInstance.ValueChangedListener() {
                @Override
                public void onValueChanged(boolean byUser) {
                    // Changes not flagged as made by the user are ignored, so values set from code
                    // leave the other date untouched.
                    if (!byUser) return;

                    Date startDate = startDateInstance.getValue(false);
                    Date dueDate = dueDateInstance.getValue(false);
                    // A missing date on either side means no adjustment. Example: start getTime
                    // 2000 and due 1000 gives 2000 > 1000, so due becomes 2000. Equal values fail
                    // the strict comparison and change nothing.
                    if (dueDate != null && startDate != null && startDate.getTime() > dueDate.getTime()) {
                        // Passing true marks this write as a user change. If it notifies the due
                        // listener, that listener sees equal dates and changes nothing, so the two
                        // listeners do not keep feeding each other.
                        dueDateInstance.setValue(startDate, true);
                    }
                }
            });

            dueDateInstance.addValueChangedListener(new EditFieldInstance.ValueChangedListener() {
                @Override
                public void onValueChanged(boolean byUser) {
                    if (!byUser) return;

                    Date startDate = startDateInstance.getValue(false);
                    Date dueDate = dueDateInstance.getValue(false);
                    // Mirrors the start listener: a due date moved before the start pulls the
                    // start back to it. For example, start 2000 and due 1000 sets the start to
                    // 1000.
                    if (dueDate != null && startDate != null && startDate.getTime() > dueDate.getTime()) {
                        startDateInstance.setValue(dueDate, true);
                    }
                }
            });
        }


        @Override
        public boolean isConsistent(boolean question1, boolean question2) {
            // Returns true whatever the flags, so this constraint adds no consistency failures.
            return true;
        }


        @SuppressWarnings("Convert2Diamond")
        private class StartDateFieldActivator implements FieldConstraintInstanceActivator {
            @Override
            public ActivationMode activate(EditFieldInstance fieldInstance) {
                startDateInstance = (DateTimeEditField.Instance) fieldInstance;
                return ActivationMode.NONE;
            }
        }


        @SuppressWarnings("Convert2Diamond")
        private class DueDateFieldActivator implements FieldConstraintInstanceActivator {
            @Override
            public ActivationMode activate(EditFieldInstance fieldInstance) {
                dueDateInstance = (DateTimeEditField.Instance) fieldInstance;
                return ActivationMode.NONE;
            }
        }
    }
}

/*
 * Forwards every change of a record's type field to its state field. It does this by calling
 * changeType on the state instance with the new type Guid. bindInstance registers one Instance
 * with two activators built on it. The state activator only captures the state instance, and the
 * type activator captures the type instance and attaches the listener. The listener uses
 * stateFieldInstance without a null check, so the state activator must have run before the type
 * value first changes.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ConstraintsBinder;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstance;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstanceActivator;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;

/**
 * The <code>TypeChangingConstraint</code> class represents constraint passing
 * changes of eWay-CRM record's type to its state field.
 */
public final class TypeChangingConstraint extends FieldConstraint {

    private final EnumValueEditField typeField;

    private final StateEditField stateField;


    /**
     * Constructs <code>TypeChangingConstraint</code> object.
     *
     * @param typeField Type field.
     * @param stateField State field.
     */
    public TypeChangingConstraint(EnumValueEditField typeField, StateEditField stateField) {
        this.typeField = typeField;
        this.stateField = stateField;
    }


    @SuppressWarnings("Convert2Diamond")
    @Override
    public void bindInstance(ConstraintsBinder binder, Guid recordGuid) {
        // One Instance per binding holds the two field instances that the activators fill in.
        Instance instance = new Instance();
        binder.registerConstraintInstance(instance);
        binder.registerConstraintInstanceActivator(typeField, instance.new TypeFieldActivator());
        binder.registerConstraintInstanceActivator(stateField, instance.new StateFieldActivator());
    }


    private final class Instance extends FieldConstraintInstance {

        /**
         * Filled by the matching activators; the type listener reads both.
         */
        private EnumValueEditField.Instance typeFieldInstance;
        private StateEditField.Instance stateFieldInstance;


        @Override
        protected boolean isConsistent(boolean question1, boolean question2) {
            // Returns true whatever the flags, so this constraint adds no consistency failures.
            return true;
        }


        @SuppressWarnings("Convert2Diamond")
        private final class TypeFieldActivator implements FieldConstraintInstanceActivator {
            @Override
            public ActivationMode activate(EditFieldInstance fieldInstance) {
                // The cast relies on the binder passing the instance created for typeField,
                // matching the registration in bindInstance.
                typeFieldInstance = (EnumValueEditField.Instance)fieldInstance;

                typeFieldInstance.addValueChangedListener(new EditFieldInstance.ValueChangedListener() {
                    @Override
                    public void onValueChanged(boolean byUser) {
                        // byUser is not checked, so type changes made from code are forwarded as
                        // well as user edits. The Guid is passed on exactly as getValue returns
                        // it, with no null check.
                        Guid type = typeFieldInstance.getValue();
                        stateFieldInstance.changeType(type);
                    }
                });

                return ActivationMode.NONE;
            }
        }


        @SuppressWarnings("Convert2Diamond")
        private final class StateFieldActivator implements FieldConstraintInstanceActivator {
            @Override
            public ActivationMode activate(EditFieldInstance fieldInstance) {
                // Only stores the instance. All reaction to type changes lives in the type
                // activator's listener, which calls changeType on it.
                stateFieldInstance = (StateEditField.Instance)fieldInstance;
                return ActivationMode.NONE;
            }
        }
    }
}

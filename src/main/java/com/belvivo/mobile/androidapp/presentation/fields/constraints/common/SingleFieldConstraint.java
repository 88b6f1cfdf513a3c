/*
 * Constraint tied to exactly one edit field. bindInstance asks the subclass for an Instance,
 * registers it and an Activator on that field, and then calls the onBindingInstance hook. On
 * activation the Activator stores the field instance and reports OPTIONAL or MANDATORY when
 * fixesField is set, or NONE otherwise. Once all activators have run, the instance adds itself to
 * the field instance. Its validation passes empty optional fields and highlights the field when a
 * check fails and errors are shown.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.common;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;

public abstract class SingleFieldConstraint<T extends EditFieldInstance> extends FieldConstraint {

    private final EditField field;
    /**
     * When true, an empty field passes validation and a fixing activator reports OPTIONAL instead
     * of MANDATORY.
     */
    private final boolean isOnlyOptional;
    private final boolean fixesField;

    protected SingleFieldConstraint(EditField p_field, boolean p_isOnlyOptional, boolean fixesField) {
        field = p_field;
        isOnlyOptional = p_isOnlyOptional;
        this.fixesField = fixesField;
    }

    @Override
    public void bindInstance(ConstraintsBinder constraintsBinder, Guid p_activityFolderID) {
        SingleFieldConstraint<T>.Instance constraintInstance = createInstance(p_activityFolderID);
        constraintsBinder.registerConstraintInstance(constraintInstance);
        constraintsBinder.registerConstraintInstanceActivator(field, constraintInstance.new Activator());
        onBindingInstance(constraintsBinder, constraintInstance);
    }

    protected abstract Instance createInstance(Guid p_activityFolderID);

    /**
     * Hook that lets subclasses register extra instances or activators with the same binder.
     */
    protected void onBindingInstance(ConstraintsBinder p_constraintsBinder, Instance p_constraintInstance) {
    }

    public abstract class Instance extends FieldConstraintInstance implements SingleFieldConstraintInstance {
        private T fieldInstance;

        protected Instance() {
            super();
        }

        protected abstract boolean isConsistent();

        @Override
        public final boolean isConsistent(boolean isFilled, boolean showErrors) {
            //don't check if is optional and is not filled
            if (isOnlyOptional && !isFilled) {
                // An empty optional field is valid without running the subclass check or
                // highlighting anything.
                return true;
            }

            boolean result = isConsistent();

            //highlighting the field only when errors are to be shown to the user
            if (showErrors && !result) {
                fieldInstance.highlightError();
            }

            return result;
        }

        @Override
        public final T getFieldInstance() {
            // Only the Activator sets fieldInstance, so a call before activation throws.
            if (fieldInstance == null) {
                throw new UnsupportedOperationException("The constraint instance is not activated yet.");
            }

            return fieldInstance;
        }

        @Override
        public void onAllActivatorsActivated() {
            // Depends on activation having happened first; with fieldInstance still null this call
            // would fail.
            fieldInstance.addConstraintInstance(this);
        }

        private final class Activator implements FieldConstraintInstanceActivator<T> {
            @Override
            @SuppressWarnings("unchecked")
            public ActivationMode activate(T p_editFieldInstance) {
                fieldInstance = p_editFieldInstance;
                if (fixesField) {
                    // For example, fixesField true with isOnlyOptional false gives MANDATORY.
                    return isOnlyOptional ? ActivationMode.OPTIONAL : ActivationMode.MANDATORY;
                } else {
                    return ActivationMode.NONE;
                }
            }
        }
    }
}

/*
 * When an item is selected in a foreign-key source field, passes the selected folder id and item
 * guid, plus the instances of the target fields, to a subclass so it can fill all of them in one
 * step. bindInstance builds one Instance per binding and registers it. It then registers one
 * activator on the source field and one activator per target field. Each activator stores its
 * field instance; the source activator also attaches the selection listener and computes a
 * configuration that is reused on every selection. The constraint never fails validation and never
 * raises activation mode.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.common;

import android.content.Context;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;

/**
 * Use this constraint for fields depending on other foreign key fields. Easy one-step filling of any number of dependant fields.
 *
 * @param <T> The type of a configuration.
 */
public abstract class FillRelatedForeignItemsConstraint<T> extends FieldConstraint {
    private final ForeignKeyEditField sourceField;

    public FillRelatedForeignItemsConstraint(ForeignKeyEditField p_sourceField) {
        sourceField = p_sourceField;
    }

    @Override
    public final void bindInstance(ConstraintsBinder constraintsBinder, Guid p_activityFolderID) {
        EditField[] targetFields = getTargetEditFields();

        // The array has one slot per target field and target activator i fills slot i, so three
        // targets give slots 0 to 2.
        FillRelatedForeignItemsConstraint<T>.Instance constraintInstance = new Instance(targetFields.length);
        constraintsBinder.registerConstraintInstance(constraintInstance);
        constraintsBinder.registerConstraintInstanceActivator(sourceField, constraintInstance.new SourceFieldActivator());

        for (int i = 0; i < targetFields.length; ++i) {
            // Indices follow the order returned by getTargetEditFields, so onSourceFieldFilled can
            // read the targetFields array by that same position.
            constraintsBinder.registerConstraintInstanceActivator(targetFields[i], constraintInstance.new TargetFieldActivator(i));
        }
    }

    protected abstract EditField[] getTargetEditFields();

    /**
     * @return Configuration object that is passed to onSourceFieldFilled method.
     */
    protected T onInstanceActivated(Context context) {
        // The default returns null, so onSourceFieldFilled receives a null config unless a
        // subclass overrides this.
        return null;
    }

    protected abstract void onSourceFieldFilled(FolderId sourceItemFolderId, Guid sourceItemGuid, EditFieldInstance[] targetFields, Context context, T config);

    private final class Instance extends FieldConstraintInstance {
        private final EditFieldInstance[] targetFieldsInstances;
        private ForeignKeyEditField.Instance sourceFieldInstance = null;
        /**
         * Set when the source field activates and passed unchanged to every later selection
         * callback.
         */
        private T configuration = null;

        private Instance(int p_targetFieldsCount) {
            targetFieldsInstances = new EditFieldInstance[p_targetFieldsCount];
        }

        private void onFieldInstanceActivated(Context context) {
            configuration = onInstanceActivated(context);
        }

        @Override
        public final boolean isConsistent(boolean p_isFilled, boolean p_showErrors) {
            // Always consistent, because this constraint only fills fields and never makes
            // validation fail.
            return true;
        }

        private final class SourceFieldActivator implements FieldConstraintInstanceActivator {
            @Override
            public ActivationMode activate(final EditFieldInstance p_fieldInstance) {
                // The cast assumes this activator was registered on a ForeignKeyEditField, which
                // bindInstance does with sourceField.
                sourceFieldInstance = (ForeignKeyEditField.Instance) p_fieldInstance;
                sourceFieldInstance.addItemSelectedListener(new ForeignKeyEditField.ForeignItemSelectedListener() {
                    @Override
                    public void onItemSelected(FolderId sourceItemFolderId, Guid sourceItemGuid) {
                        // Folder id and guid must be both null or both set; a mixed pair throws.
                        if ((sourceItemFolderId == null && sourceItemGuid != null) || (sourceItemFolderId != null && sourceItemGuid == null)) {
                            throw new UnsupportedOperationException("Invalid state. Folder id and item guid have to be both nulls or instantiated.");
                        }

                        // A target slot is filled only when its own activator runs, so a target
                        // not yet activated arrives here as null.
                        onSourceFieldFilled(sourceItemFolderId, sourceItemGuid, targetFieldsInstances, p_fieldInstance.getApplicationContext(), configuration);
                    }
                });

                // Computes the configuration using the application context of the source field
                // instance.
                onFieldInstanceActivated(p_fieldInstance.getApplicationContext());

                // NONE means this constraint does not raise the source field's activation level.
                return ActivationMode.NONE;
            }
        }

        private final class TargetFieldActivator implements FieldConstraintInstanceActivator {
            private final int index;

            public TargetFieldActivator(int index) {
                this.index = index;
            }

            @Override
            public ActivationMode activate(final EditFieldInstance p_fieldInstance) {
                targetFieldsInstances[index] = p_fieldInstance;
                // Returns NONE as well, so target fields keep whatever level other constraints
                // give them.
                return ActivationMode.NONE;
            }
        }
    }
}

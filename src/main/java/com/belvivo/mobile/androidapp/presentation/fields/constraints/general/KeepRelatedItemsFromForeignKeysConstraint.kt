package com.belvivo.mobile.androidapp.presentation.fields.constraints.general

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.datatypes.ItemGuid
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ConstraintsBinder
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstance
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstanceActivator
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField

/**
 * Stores values of [fkField] to the underlying serialized collection field which stores items to relate.
 * (The collection field is represented by [serializedField]). However the update of the underlying collection
 * field is done after the value of the [fkField] is changed and regardless from whether the value has been changed
 * by user or programmatically.
 */
class KeepRelatedItemsFromForeignKeysConstraint(private val fkField: ForeignKeyEditField, private val serializedField: TextEditField) : FieldConstraint() {

    private inner class Instance : FieldConstraintInstance(), EditFieldInstance.ValueChangedListener {

        /**
         * Item which had been value of the source field the first time it has been observed.
         * Typically it is its initial value (if this constraint is used on forms for editing existing items).
         */
        private var sourceFieldOriginalValue: ItemGuid? = null
        /**
         * Separates "no value seen yet" from "first value seen was null", since the stored value
         * itself may be null.
         */
        private var originalValueStored: Boolean = false

        /**
         * True if the [sourceFieldOriginalValue] has been appended to the serialized field.
         */
        private var valueStored: Boolean = false

        private var fkFieldFieldInstance: ForeignKeyEditField.Instance? = null
        private var serializedFieldInstance: TextEditField.Instance? = null

        override fun isConsistent(multiValFieldError: Boolean, higlightComponentOnError: Boolean): Boolean {
            return true
        }

        /**
         * The first non-user change only records the starting item. Any later change, or a user
         * change even before that, appends the recorded item once.
         */
        override fun onValueChanged(isUserChange: Boolean) {
            if (originalValueStored || isUserChange) {
                // If the first observed value was null there is nothing to append, and nothing is
                // ever appended by this instance.
                sourceFieldOriginalValue?.let {
                    if (!valueStored) {
                        // Relies on the target activator having run before the source field first
                        // changes after the initial value.
                        val targetFieldInstance = serializedFieldInstance ?: throw NullPointerException("Missing serialized filed instance")
                        // The user-change flag is passed through so the serialized field reports
                        // the change the same way the source did.
                        targetFieldInstance.setValue(MultiSelectEditField.appendInto(targetFieldInstance.value, it), isUserChange)
                        // Guarantees the original item is appended at most once, however many
                        // times the foreign key changes later.
                        valueStored = true
                    }
                }
            } else {
                // First value of the source field, store it
                sourceFieldOriginalValue = fkFieldFieldInstance!!.itemValue
                originalValueStored = true
            }
        }

        inner class SourceFieldActivator : FieldConstraintInstanceActivator<ForeignKeyEditField.Instance> {

            override fun activate(fieldInstance: ForeignKeyEditField.Instance): ActivationMode {
                // The listener is added before the instance is stored; a change fired in between
                // would reach the assertion with no instance.
                fieldInstance.addValueChangedListener(this@Instance)
                fkFieldFieldInstance = fieldInstance
                // Activation here only wires references and listeners, so no activation mode is
                // requested.
                return ActivationMode.NONE
            }
        }

        inner class TargetFieldActivator : FieldConstraintInstanceActivator<TextEditField.Instance> {

            override fun activate(fieldInstance: TextEditField.Instance): ActivationMode {
                serializedFieldInstance = fieldInstance
                return ActivationMode.NONE
            }
        }
    }

    override fun bindInstance(constraintsBinder: ConstraintsBinder, itemGuid: Guid?) {
        val instance = Instance()
        constraintsBinder.registerConstraintInstance(instance)
        // The source and target fields are wired through separate activators; the instance needs
        // both before the first later change.
        constraintsBinder.registerConstraintInstanceActivator(fkField, instance.SourceFieldActivator())
        constraintsBinder.registerConstraintInstanceActivator(serializedField, instance.TargetFieldActivator())
    }
}

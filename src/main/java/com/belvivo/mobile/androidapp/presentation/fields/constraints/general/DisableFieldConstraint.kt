/*
 * Disables the view of the edit field it is bound to once all of its activators have fired, and
 * never reports an inconsistency.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance

class DisableFieldConstraint(field: EditField) : SingleFieldConstraint<EditFieldInstance>(field, false, false) {

    private inner class Instance : SingleFieldConstraint<EditFieldInstance>.Instance() {

        override fun onAllActivatorsActivated() {
            super.onAllActivatorsActivated()
            // The super call runs first, so the base class finishes its activation handling before
            // the view is disabled.
            fieldInstance.setViewEnabled(this, false)
        }

        /**
         * There is no value to validate, so this always returns true.
         */
        override fun isConsistent(): Boolean {
            return true
        }
    }

    /**
     * The item guid is ignored, and every instance behaves the same.
     */
    protected override fun createInstance(itemGuid: Guid?): SingleFieldConstraint<EditFieldInstance>.Instance {
        return Instance()
    }
}

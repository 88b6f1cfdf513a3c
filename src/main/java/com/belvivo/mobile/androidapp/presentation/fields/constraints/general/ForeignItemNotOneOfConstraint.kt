/*
 * Rejects a foreign-key field value that equals any entry in a fixed array of forbidden item
 * guids. Each instance's consistency check reads the field's current item value and compares it by
 * equality against the array.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.datatypes.ItemGuid
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField

class ForeignItemNotOneOfConstraint(field: ForeignKeyEditField, private val forbiddenValues: Array<ItemGuid>, isOnlyOptional: Boolean) : SingleFieldConstraint<ForeignKeyEditField.Instance>(field, isOnlyOptional, true) {

    private inner class Instance : SingleFieldConstraint<ForeignKeyEditField.Instance>.Instance() {

        override fun isConsistent(): Boolean {
            // An empty field counts as consistent.
            val itemValue = fieldInstance.itemValue ?: return true
            // This is a linear scan. The non-local return leaves isConsistent at the first match:
            // with forbidden values [A, B] and value B, it returns false on the second comparison.
            // An empty array always passes.
            forbiddenValues.forEach { forbiddenItem ->
                if (itemValue == forbiddenItem)
                    return false
            }
            return true
        }
    }

    protected override fun createInstance(itemGuid: Guid?): SingleFieldConstraint<ForeignKeyEditField.Instance>.Instance {
        return Instance()
    }
}

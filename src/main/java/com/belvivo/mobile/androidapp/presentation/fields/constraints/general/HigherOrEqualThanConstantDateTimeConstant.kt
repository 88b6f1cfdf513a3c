/*
 * Validates that a date-time field is empty or not earlier than a fixed minimum date, comparing at
 * millisecond precision.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint
import com.belvivo.mobile.androidapp.presentation.fields.edit.DateTimeEditField

import java.util.Date

/**
 * Ensures that the date-time field it represents is [null] or higher than or equal the given constant date.
 */

class HigherOrEqualThanConstantDateTimeConstant(field: DateTimeEditField, isOptional: Boolean, private val minValue: Date) : SingleFieldConstraint<DateTimeEditField.Instance>(field, isOptional, true) {

    private inner class Instance : SingleFieldConstraint<DateTimeEditField.Instance>.Instance() {

        override fun isConsistent(): Boolean {
            // A null value counts as consistent.
            val value = fieldInstance.getValue(false) ?: return true
            // The comparison uses epoch milliseconds, so an equal instant passes. With a minimum
            // of 1000 ms, a value of 1000 returns true and 999 returns false.
            return value.time >= minValue.time
        }
    }

    /**
     * The item guid is unused, and every instance checks against the same minValue.
     */
    protected override fun createInstance(itemGuid: Guid?): SingleFieldConstraint<DateTimeEditField.Instance>.Instance {
        return Instance()
    }
}

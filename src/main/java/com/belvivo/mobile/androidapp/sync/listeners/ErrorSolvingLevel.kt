/*
 * Ranks where an error is handled: ACTIVITY (2) outranks NOTIFICATION (1), so
 * ACTIVITY.isHigherThan(NOTIFICATION) is true.
 */
package com.belvivo.mobile.androidapp.sync.listeners

enum class ErrorSolvingLevel {
    ACTIVITY,
    NOTIFICATION;

    fun isHigherThan(other: ErrorSolvingLevel): Boolean {
        return value > other.value
    }

    private val value: Int
        get() = when (this) {
            ACTIVITY -> 2
            NOTIFICATION -> 1
        }
}

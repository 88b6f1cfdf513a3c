/*
 * Pairs a remedy for a sync error with the level it applies at.
 */
package com.belvivo.mobile.androidapp.sync.listeners

interface ErrorSolution {
    val level: ErrorSolvingLevel
    fun solve()
}

/*
 * Immutable result of one check; actualNetwork is null only for offline results, and toString
 * prints it as none.
 */
package com.belvivo.core.client.reachability

class ReachabilityReport(val state: ReachabilityState, val allowedNetwork: NetworkKind, val actualNetwork: NetworkKind?) {
    override fun toString() = "ReachabilityReport(state=$state, allowedNetwork=$allowedNetwork, actualNetwork=${actualNetwork ?: "none"})"
}

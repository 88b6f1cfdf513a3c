/*
 * Outcomes of a check: no connection, a connection of a disallowed kind, or a usable connection.
 */
package com.belvivo.core.client.reachability

enum class ReachabilityState {
    OFFLINE,
    DENIED,
    REACHABLE
}

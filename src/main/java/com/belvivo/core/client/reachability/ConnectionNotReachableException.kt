/*
 * ConnectException that also carries the ReachabilityReport describing the network state behind
 * the failure.
 */
package com.belvivo.core.client.reachability

import java.net.ConnectException

class ConnectionNotReachableException(
    msg: String?,
    val reachabilityReport: ReachabilityReport) :
        ConnectException(msg)

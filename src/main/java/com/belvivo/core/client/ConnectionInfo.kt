/*
 * Immutable holder of a ConnectionResult plus a nullable companion value, user item Guid and
 * server version.
 */
package com.belvivo.core.client

import com.belvivo.common.framework.datatypes.Guid

class ConnectionInfo(
        val result: ConnectionResult,
        val resultCompanion: Any?,
        val userItemGuid: Guid?,
        val serverVersion: String?)

/*
 * Holds a session id, the server version and a user Guid, and round-trips them through a
 * pipe-delimited string. deserialize returns null rather than throwing on any malformed input.
 */
package com.belvivo.core.client.session

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.helpers.StringHelper

class SessionData(
        val sid: Guid,
        val serverVersion: String,
        val userGuid: Guid) {
    /**
     * The field order is sid, user, version, which differs from the constructor order; deserialize
     * reads the parts in this same order.
     */
    fun serialize(): String = "$sid|$userGuid|$serverVersion"

    companion object {
        fun deserialize(str: String?): SessionData? {
            val nonEmptyStr = StringHelper.getNullIfEmpty(str) ?: return null
            val splitParts = nonEmptyStr.split('|')
            // A version that contains a pipe splits into more than three parts and is rejected, as
            // in "a|b|1.0|x".
            if (splitParts.count() != 3) return null

            val sid = Guid.fromStringOrNull(splitParts[0]) ?: return null
            val usr = Guid.fromStringOrNull(splitParts[1]) ?: return null
            val ver = StringHelper.getNullIfEmpty(splitParts[2]) ?: return null

            return SessionData(sid, ver, usr)
        }
    }
}

/*
 * Result of a limit check: whether the count is over the limit, the count itself and the limit,
 * which is null when there is none.
 */
package com.belvivo.core.license

class LicenseLimit(
    val isExceeded: Boolean,
    val count: Int,
    val limit: Int?
)

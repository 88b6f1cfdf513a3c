package com.belvivo.core.license

/// Edition defines the edition of the eWay-CRM license.
enum class Edition(val rawValue: String) {
    /**
     * rawValue is the string form of each edition.
     */
    FREE("Free"),
    BASIC("Basic"),
    PROFESSIONAL("Professional"),
    ENTERPRISE("Enterprise")
}

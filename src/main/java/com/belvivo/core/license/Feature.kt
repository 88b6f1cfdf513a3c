package com.belvivo.core.license

/// Feature defines the features of the eWay-CRM.
enum class Feature(val rawValue: String) {
    /**
     * rawValue is the string form of each feature.
     */
    CONTACTS_AND_COMPANIES("ContactsAndCompanies"),
    SALES("Sales"),
    PROJECTS("Projects"),
    MARKETING("Marketing")
}

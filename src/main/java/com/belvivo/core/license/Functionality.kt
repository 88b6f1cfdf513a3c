/*
 * Lists the licensable functionalities. Each constant carries a fixed PascalCase rawValue string
 * that differs in form from the constant's name, so code that needs the textual key must read
 * rawValue rather than name.
 */
package com.belvivo.core.license

/// Functionality defines the functionalities of the eWay-CRM.
enum class Functionality(val rawValue: String) {
    CONTACTS_INTEGRATION_ON_ANDROID("ContactsIntegrationOnAndroid"),
    CUSTOM_FIELDS("CustomFields"),
    DUPLICITY_CHECKER("DuplicityChecker"),
    IMPORTANT_FIELDS("ImportantFields"),
    ITEM_TYPES("ItemTypes"),
    MANDATORY_FIELDS("MandatoryFields"),
    PRIVATE_ITEMS("PrivateItems"),
    READONLY_FIELDS("ReadOnlyFields"),
    TASK_REMINDERS("TasksReminders"),
    TASKS_SUBBTASKS("TasksSubtasks"),
    UNIQUE_FIELDS("UniqueFields"),
    WORKFLOW_ADVANCED_DEFINITIONS("WorkflowAdvancedDefinitions"),
    WORKFLOW_BASIC_DEFINITIONS("WorkflowBasicDefinitions")
}

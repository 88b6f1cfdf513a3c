package com.belvivo.core.license

/// CustomizationStatsItemKey defines items/keys of the statistics.
enum class CustomizationStatsItemKey(val rawValue: String) {

    // All cases are sorted by alphabetical order.

    /// Key represents the number of additional fields.
    CUSTOM_ADDITIONAL_FIELDS_COUNT("CustomAdditionalFieldsCount"),

    /// Key represents the number of enabled advanced workflows.
    CUSTOM_ENABLED_ADVANCED_WORKFLOWS_COUNT("CustomEnabledAdvancedWorkflowsCount"),

    /// Key represents the number of enabled basic workflows.
    CUSTOM_ENABLED_BASIC_WORKFLOWS_COUNT("CustomEnabledBasicWorkflowsCount"),

    /// Key represents the number of mandatory fields.
    CUSTOM_MANDATORY_FIELDS_COUNT("CustomMandatoryFieldsCount"),

    /// Key represents the number of optional fields.
    CUSTOM_OPTIONAL_FIELDS_COUNT("CustomOptionalFieldsCount"),

    /// Key represents the number of readonly fields.
    CUSTOM_READONLY_FIELDS_COUNT("CustomReadonlyFieldsCount"),

    /// Key represents the number of unique fields.
    CUSTOM_UNIQUE_FIELDS_COUNT("CustomUniqueFieldsCount"),

    /// Key represents the number of visible types.
    CUSTOM_VISIBLE_TYPES_COUNT("CustomVisibleTypesCount")
}

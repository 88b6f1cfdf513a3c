/*
 * Enumerates global setting names, with each constant holding the string that getName returns.
 * That string is separate from Enum.name(): ITEM_PREVIEW_MAX_HEIGHT yields "ItemPreviewMaxHeight"
 * from getName but "ITEM_PREVIEW_MAX_HEIGHT" from name(). No method in this enum maps a string
 * back to a constant.
 */
package com.belvivo.core.data;

/**
 * Names of eWay-CRM global settings items.
 */
public enum GlobalSettingName {

    APPLY_GENERAL_DATA_PROTECTION_RULES("ApplyGeneralDataProtectionRules"),
    ITEM_PREVIEW_MAX_HEIGHT("ItemPreviewMaxHeight"),
    CONTACT_DUPLICITY_CHECK_ENABLED("ContactDuplicityCheckEnabled"),
    COMPANY_DUPLICITY_CHECK_ENABLED("CompanyDuplicityCheckEnabled"),
    CONTACTS_ADDRESS_SOURCE("ContactsAddressSource"),
    CREATE_GENERAL_RELATION_WHEN_DIRECTIONAL_RELATION_IS_REMOVED("CreateGeneralRelationWhenDirectionalRelationIsRemoved"),
    DEFAULT_CURRENCY("DefaultCurrency"),
    ENABLE_EXTENDED_TASKS_FUNCTIONALITY("EnableExtendedTasksFunctionality"),
    // Mobile sync - contacts.
    ENABLE_CONTACTS_SYNC_INTO_MOBILE_DEVICE("EnableContactsSyncIntoMobileDevice"),
    ENABLE_COMPANIES_SYNC_INTO_MOBILE_DEVICE_CONTACTS("EnableCompaniesSyncIntoMobileDeviceContacts"),
    ENABLE_LEADS_SYNC_INTO_MOBILE_DEVICE_CONTACTS("EnableLeadsSyncIntoMobileDeviceContacts"),
    ENABLE_USERS_SYNC_INTO_MOBILE_DEVICE_CONTACTS("EnableUsersSyncIntoMobileDeviceContacts"),
    // END mobile sync - contacts.
    JOURNAL_LOCK_DAY("JournalLockDay"),
    JOURNAL_LOCK_INTERVAL("JournalLockInterval"),
    LEADS_ADDRESS_SOURCE("LeadsAddressSource"),
    LEADS_ADDRESS_TYPE_TO_COPY_FROM_CUSTOMER("LeadsAddressTypeToCopyFromCustomer"),
    /**
     * The strings do not always echo the identifier. LEADS_COMPLETED_STATE_NAME holds
     * "LeadsCompletedState", and PROJECTS_COMPLETED_STATE_NAME holds "CompletedStateName" with no
     * Projects prefix.
     */
    LEADS_COMPLETED_STATE_NAME("LeadsCompletedState"),
    OPEN_FILE_BY_DEFAULT("OpenFileByDefault"),
    PROJECTS_COMPLETED_STATE_NAME("CompletedStateName"),
    TASKS_COMPLETED_STATE_NAME("TasksCompletedState"),
    USER_ACCOUNT_INVALID_PASSWORD_LOCK_DURATION("UserAccountInvalidPasswordLockDuration");

    /**
     * Set once in the constructor and never reassigned, so each constant returns the same string
     * for the life of the process.
     */
    private final String name;

    private GlobalSettingName(final String name) {
        this.name = name;
    }

    /** Get name of global setting item. */
    public String getName() {
        return this.name;
    }
}

/*
 * Holds the string names of data fields for each module as compile-time constants, with one nested
 * class per module. Each module class extends ItemBase, either directly or through
 * WorkflowItemBase. Java lets static fields be reached through a subclass, so Task.OWNER_GUID or
 * Lead.STATE_EN resolve to the shared base constants. Document and Calendar extend ItemBase alone
 * and so expose no STATE_EN or TYPE_EN. Because the values are compile-time constants, javac
 * copies them into every class that reads them, so a changed value takes effect only in code that
 * is recompiled. Identifiers and strings often differ, and one identifier can carry different
 * strings in different modules, so read the value rather than trusting the name.
 */
package com.belvivo.core.data;

/**
 * List of all field names.
 */

public final class FieldNames {

    // Tasks module field names.
    public static final class Task extends WorkflowItemBase {
        /**
         * Each value is a plain Java string, so an equals comparison is case-sensitive and a
         * change of one letter gives a different field name.
         */
        public static final String ACTUAL_WORK_HOURS = "ActualWorkHours";
        public static final String COMPANY = "Company";
        public static final String COMPLETED_DATE = "CompletedDate";
        public static final String CONTACT = "Contact";
        public static final String DELEGATOR = "Delegator";
        public static final String DUE_DATE = "DueDate";
        public static final String ESTIMATED_WORK_HOURS = "EstimatedWorkHours";
        /**
         * IMPORTANCE maps to "ImportanceEn" here and in Journal, Email, Document, Contact and
         * Company. The En suffix appears only in the string, not in the identifier.
         */
        public static final String IMPORTANCE = "ImportanceEn";
        /**
         * Task's NOTE holds "Body", while every other module's NOTE in this class holds "Note".
         * Code that reads a note across modules must take the constant of the right module.
         */
        public static final String NOTE = "Body";
        /**
         * The stored string carries a Decimal suffix that the identifier lacks.
         */
        public static final String PERCENT_COMPLETE = "PercentCompleteDecimal";
        public static final String REMINDER = "Reminder";
        public static final String SOLVER = "Solver";
        public static final String START_DATE = "StartDate";
        public static final String SUBJECT = "Subject";
        public static final String SUPERIOR_ITEM = "SuperiorItem";
    }

    // Projects module field names.
    public static final class Project extends WorkflowItemBase {
        public static final String CONTACT_PERSON = "ContactPerson";
        public static final String CUSTOMER = "Customer";
        /**
         * Identifier and value differ here: DATE_OF_PAYMENT is "InvoicePaymentDate", and
         * INVOICE_DATE below is "InvoiceIssueDate".
         */
        public static final String DATE_OF_PAYMENT = "InvoicePaymentDate";
        /**
         * Project's ESTIMATED_END is "ProjectEnd", whereas Lead's ESTIMATED_END is "EstimatedEnd".
         * REAL_END follows the Project prefix pattern as "ProjectRealEnd".
         */
        public static final String ESTIMATED_END = "ProjectEnd";
        public static final String ESTIMATED_MARGIN = "EstimatedMargin";
        public static final String ESTIMATED_OTHER_EXPENSES = "EstimatedOtherExpenses";
        public static final String ESTIMATED_PEOPLE_EXPENSES = "EstimatedPeopleExpenses";
        public static final String ESTIMATED_PRICE = "EstimatedPrice";
        public static final String ESTIMATED_PRICE_DEFAULT_CURRENCY = "EstimatedPriceDefaultCurrency";
        public static final String ESTIMATED_PROFIT = "EstimatedProfit";
        /**
         * FINAL_PRICE and FINAL_PRICE_DEFAULT_CURRENCY hold the same strings as Lead's PRICE and
         * PRICE_DEFAULT_CURRENCY. ESTIMATED_PRICE pairs with its own DefaultCurrency variant in
         * the same way.
         */
        public static final String FINAL_PRICE = "Price";
        public static final String FINAL_PRICE_DEFAULT_CURRENCY = "PriceDefaultCurrency";
        /**
         * Project and Lead both give HID the string "HID", while Company's HID holds "ID".
         */
        public static final String HID = "HID";
        public static final String INVOICE_DATE = "InvoiceIssueDate";
        public static final String LAST_ACTIVITY = "LastActivity";
        public static final String MARGIN = "Margin";
        public static final String NEXT_STEP = "NextStep";
        public static final String NOTE = "Note";
        public static final String OTHER_EXPENSES = "OtherExpenses";
        public static final String PAYMENT_MATURITY = "PaymentMaturity";
        public static final String PAYMENT_TYPE = "PaymentTypeEn";
        public static final String PEOPLE_EXPENSES = "PeopleExpenses";
        /**
         * Holds "EstimatedWorkHours", the same string as Task.ESTIMATED_WORK_HOURS, under a
         * different identifier.
         */
        public static final String PLANNED_WORKING_HOURS = "EstimatedWorkHours";
        public static final String PROFIT = "Profit";
        public static final String PROJECT_NAME = "ProjectName";
        public static final String PROJECT_ORIGIN = "ProjectOriginEn";
        public static final String PROJECT_START = "ProjectStart";
        /**
         * QUANTITY and UNIT_PRICE map to license-named strings ("LicensesCount", "LicensePrice"),
         * and WORKED_HOURS maps to "TotalWorkHours". A search for the identifier text will not
         * turn up these values.
         */
        public static final String QUANTITY = "LicensesCount";
        public static final String REAL_END = "ProjectRealEnd";
        /**
         * Projects point at a parent through "SuperiorProject". Task, Journal, Email, Document and
         * Calendar use SUPERIOR_ITEM with "SuperiorItem" instead.
         */
        public static final String SUPERIOR_PROJECT = "SuperiorProject";
        public static final String SUPERVISOR = "Supervisor";
        public static final String UNIT_PRICE = "LicensePrice";
        public static final String WORKED_HOURS = "TotalWorkHours";
    }

    // Leads module field names.
    public static final class Lead extends WorkflowItemBase {
        public static final String ADDRESS = "Address";
        public static final String CITY = "City";
        public static final String CONTACT_PERSON = "ContactPerson";
        /**
         * Lead stores its address as flat fields (Street, City, Zip, State, POBox, CountryEn).
         * Contact and Company instead prefix their address strings per address kind and use
         * "PostalCode" where Lead uses "Zip".
         */
        public static final String COUNTRY_EN = "CountryEn";
        public static final String CUSTOMER = "Customer";
        public static final String EMAIL = "Email";
        /**
         * EMAIL_OPT_OUT has the same string in Lead and Company, while Contact has
         * DO_NOT_SEND_NEWSLETTER instead.
         */
        public static final String EMAIL_OPT_OUT = "EmailOptOut";
        public static final String ESTIMATED_END = "EstimatedEnd";
        public static final String ESTIMATED_VALUE = "EstimatedValue";
        public static final String HID = "HID";
        public static final String LAST_ACTIVITY = "LastActivity";
        public static final String LEAD_ORIGIN = "LeadOriginEn";
        public static final String NEXT_STEP = "NextStep";
        public static final String NOTE = "Note";
        public static final String PHONE = "Phone";
        public static final String PO_BOX = "POBox";
        public static final String PRICE = "Price";
        public static final String PRICE_DEFAULT_CURRENCY = "PriceDefaultCurrency";
        public static final String PROBABILITY = "Probability";
        public static final String RECEIVE_DATE = "ReceiveDate";
        /**
         * Lead's STATE is "State", a different string from the "StateEn" of STATE_EN, which Lead
         * inherits from WorkflowItemBase. Both are reachable on Lead, so pick the constant
         * deliberately.
         */
        public static final String STATE = "State";
        public static final String STREET = "Street";
        public static final String ZIP = "Zip";
    }

    // Journal module field names.
    public static final class Journal extends WorkflowItemBase {
        public static final String COMPANY = "Company";
        public static final String CONTACT = "Contact";
        /**
         * ENABLE_TASK_REMINDER and TASK_REMINDER_DATE are declared with identical strings in
         * Journal and Document.
         */
        public static final String ENABLE_TASK_REMINDER = "TaskReminderEnabled";
        public static final String EVENT_END = "EventEnd";
        public static final String EVENT_START = "EventStart";
        public static final String GDPR = "GDPR";
        public static final String IMPORTANCE = "ImportanceEn";
        public static final String NOTE = "Note";
        public static final String PHONE = "Phone";
        public static final String SUPERIOR_ITEM = "SuperiorItem";
        public static final String TASK_REMINDER_DATE = "TaskReminderDate";
    }

    // Emails module field names.
    public static final class Email extends WorkflowItemBase {
        public static final String ATTACHMENTS_COUNT = "AttachmentsCount";
        public static final String CC = "Cc";
        public static final String GDPR = "GDPR";
        public static final String IMPORTANCE = "ImportanceEn";
        public static final String NOTE = "Note";
        public static final String RECEIVED_TIME = "ReceivedTime";
        public static final String SENDER_EMAIL_ADDRESS = "SenderEmailAddress";
        public static final String SENT_ON = "SentOn";
        public static final String SUPERIOR_ITEM = "SuperiorItem";
        public static final String TO = "To";
    }

    // Documents module field names.
    public static final class Document extends ItemBase {
        public static final String COMPANY = "Company";
        public static final String CONTACT = "Contact";
        public static final String CREATION_TIME = "CreationTime";
        public static final String DOC_NAME = "DocName";
        public static final String DOC_SIZE = "DocSize";
        public static final String ENABLE_TASK_REMINDER = "TaskReminderEnabled";
        public static final String EXTENSION = "Extension";
        public static final String FILE_CONTENT_URI = "FileContentUri";
        public static final String GDPR = "GDPR";
        public static final String IMPORTANCE = "ImportanceEn";
        public static final String LAST_WRITE_TIME = "LastWriteTime";
        public static final String NOTE = "Note";
        public static final String PREVIEW = "Preview";
        /**
         * Document extends ItemBase rather than WorkflowItemBase. It therefore declares its own
         * STATE with "StateEn", matching the string of STATE_EN, and a TYPE of "DocTypeEn" that
         * differs from TYPE_EN.
         */
        public static final String STATE = "StateEn";
        public static final String SUPERIOR_ITEM = "SuperiorItem";
        public static final String TASK_REMINDER_DATE = "TaskReminderDate";
        public static final String TYPE = "DocTypeEn";
    }

    // Contacts module field names.
    public static final class Contact extends WorkflowItemBase {
        /**
         * Contact address strings join a kind prefix with a part name. For example,
         * ADDRESS_HOME_ZIP is "Home" plus "AddressPostalCode", and each country string ends in
         * "CountryEn".
         */
        public static final String ADDRESS_BUSINESS = "BusinessAddress";
        public static final String ADDRESS_BUSINESS_CITY = "BusinessAddressCity";
        public static final String ADDRESS_BUSINESS_COUNTRY = "BusinessAddressCountryEn";
        public static final String ADDRESS_BUSINESS_PO_BOX = "BusinessAddressPOBox";
        public static final String ADDRESS_BUSINESS_STATE = "BusinessAddressState";
        public static final String ADDRESS_BUSINESS_STREET = "BusinessAddressStreet";
        public static final String ADDRESS_BUSINESS_ZIP = "BusinessAddressPostalCode";
        public static final String ADDRESS_HOME = "HomeAddress";
        public static final String ADDRESS_HOME_CITY = "HomeAddressCity";
        public static final String ADDRESS_HOME_COUNTRY = "HomeAddressCountryEn";
        public static final String ADDRESS_HOME_PO_BOX = "HomeAddressPOBox";
        public static final String ADDRESS_HOME_STATE = "HomeAddressState";
        public static final String ADDRESS_HOME_STREET = "HomeAddressStreet";
        public static final String ADDRESS_HOME_ZIP = "HomeAddressPostalCode";
        public static final String ADDRESS_OTHER = "OtherAddress";
        public static final String ADDRESS_OTHER_CITY = "OtherAddressCity";
        public static final String ADDRESS_OTHER_COUNTRY = "OtherAddressCountryEn";
        public static final String ADDRESS_OTHER_PO_BOX = "OtherAddressPOBox";
        public static final String ADDRESS_OTHER_STATE = "OtherAddressState";
        public static final String ADDRESS_OTHER_STREET = "OtherAddressStreet";
        public static final String ADDRESS_OTHER_ZIP = "OtherAddressPostalCode";
        public static final String DEPARTMENT = "Department";
        public static final String DO_NOT_SEND_NEWSLETTER = "DoNotSendNewsletter";
        /**
         * The three email slots are numbered 1 to 3 in both identifier and string, with an Address
         * suffix only in the string.
         */
        public static final String EMAIL_1 = "Email1Address";
        public static final String EMAIL_2 = "Email2Address";
        public static final String EMAIL_3 = "Email3Address";
        public static final String FIRST_NAME = "FirstName";
        /**
         * HOME_COMPANY holds "Company", the same string that Task, Journal, Document and
         * Email-free modules use for COMPANY.
         */
        public static final String HOME_COMPANY = "Company";
        public static final String ICQ = "ICQ";
        public static final String IMPORTANCE = "ImportanceEn";
        public static final String LAST_ACTIVITY = "LastActivity";
        public static final String LAST_NAME = "LastName";
        public static final String MIDDLE_NAME = "MiddleName";
        public static final String MSN = "MSN";
        public static final String NEXT_STEP = "NextStep";
        public static final String NOTE = "Note";
        /**
         * The strings number the phone slots, and that order does not follow the identifiers:
         * business 1, home 2, mobile 3, other 4, second business 5, business fax 6. Keep this
         * mapping when adding phone types.
         */
        public static final String PHONE_BUSINESS = "TelephoneNumber1";
        public static final String PHONE_BUSINESS_2 = "TelephoneNumber5";
        public static final String PHONE_BUSINESS_FAX = "TelephoneNumber6";
        public static final String PHONE_HOME = "TelephoneNumber2";
        public static final String PHONE_MOBILE = "TelephoneNumber3";
        public static final String PHONE_OTHER = "TelephoneNumber4";
        /**
         * PREFIX and SUFFIX point to strings with an En suffix, like other enumerated fields in
         * this class.
         */
        public static final String PREFIX = "PrefixEn";
        public static final String PROFILE_PICTURE = "ProfilePicture";
        public static final String SKYPE = "Skype";
        public static final String SUFFIX = "SuffixEn";
        public static final String TITLE = "Title";
        public static final String WEB_PAGE = "WebPage";
    }

    // Companies module field names.
    public static final class Company extends WorkflowItemBase {
        public static final String ACCOUNT_NUMBER = "AccountNumber";
        public static final String ADDITIONAL_DISCOUNT = "AdditionalDiscount";
        /**
         * Company addresses are numbered: invoice is Address1, post is Address2 and other is
         * Address3. The constants are sorted by identifier, so ADDRESS_OTHER comes before
         * ADDRESS_POST despite its higher number.
         */
        public static final String ADDRESS_INVOICE = "Address1";
        public static final String ADDRESS_INVOICE_CITY = "Address1City";
        public static final String ADDRESS_INVOICE_COUNTRY = "Address1CountryEn";
        public static final String ADDRESS_INVOICE_PO_BOX = "Address1POBox";
        public static final String ADDRESS_INVOICE_STATE = "Address1State";
        public static final String ADDRESS_INVOICE_STREET = "Address1Street";
        public static final String ADDRESS_INVOICE_ZIP = "Address1PostalCode";
        public static final String ADDRESS_OTHER = "Address3";
        public static final String ADDRESS_OTHER_CITY = "Address3City";
        public static final String ADDRESS_OTHER_COUNTRY = "Address3CountryEn";
        public static final String ADDRESS_OTHER_PO_BOX = "Address3POBox";
        public static final String ADDRESS_OTHER_STATE = "Address3State";
        public static final String ADDRESS_OTHER_STREET = "Address3Street";
        public static final String ADDRESS_OTHER_ZIP = "Address3PostalCode";
        public static final String ADDRESS_POST = "Address2";
        public static final String ADDRESS_POST_CITY = "Address2City";
        public static final String ADDRESS_POST_COUNTRY = "Address2CountryEn";
        public static final String ADDRESS_POST_PO_BOX = "Address2POBox";
        public static final String ADDRESS_POST_STATE = "Address2State";
        public static final String ADDRESS_POST_STREET = "Address2Street";
        public static final String ADDRESS_POST_ZIP = "Address2PostalCode";
        public static final String DEPARTMENT = "Department";
        public static final String EMAIL = "Email";
        public static final String EMAIL_OPT_OUT = "EmailOptOut";
        public static final String EMPLOYEES_COUNT = "EmployeesCount";
        public static final String FAX = "Fax";
        public static final String FIRST_CONTACT = "FirstContactEn";
        /**
         * Company.HID is "ID", unlike the "HID" used by Project and Lead.
         */
        public static final String HID = "ID";
        public static final String ICQ = "ICQ";
        public static final String IDENTIFICATION_NUMBER = "IdentificationNumber";
        public static final String IMPORTANCE = "ImportanceEn";
        public static final String IS_COMPETITOR = "Competitor";
        public static final String IS_PURCHASER = "Purchaser";
        /**
         * IS_SUPPLIER holds the plural "Suppliers", while IS_COMPETITOR and IS_PURCHASER are
         * singular. The Is prefix exists only in the identifiers.
         */
        public static final String IS_SUPPLIER = "Suppliers";
        public static final String LAST_ACTIVITY = "LastActivity";
        public static final String LINE_OF_BUSINESS = "LineOfBusiness";
        public static final String MOBILE = "Mobile";
        public static final String MSN = "MSN";
        public static final String NEXT_STEP = "NextStep";
        public static final String NOTE = "Note";
        /**
         * The value "MailingListOtherValue" shares no words with the identifier NOTIFICATION_BY.
         */
        public static final String NOTIFICATION_BY = "MailingListOtherValue";
        public static final String PHONE = "Phone";
        public static final String REVERSAL = "Reversal";
        /**
         * SALE_PRICE names a string ending in GUID, like CREATED_BY_GUID, MODIFIED_BY_GUID and
         * OWNER_GUID in ItemBase.
         */
        public static final String SALE_PRICE = "SalePriceGUID";
        public static final String SKYPE = "Skype";
        public static final String VAT_NUMBER = "VatNumber";
        public static final String WEB_PAGE = "WebPage";
    }

    // Calendar module field names.
    public static final class Calendar extends ItemBase {
        /**
         * Calendar extends ItemBase only, so it has no STATE_EN or TYPE_EN. Its START_DATE holds
         * "StartDate", the same string as Task.START_DATE.
         */
        public static final String BUSY_STATUS = "BusyStatus";
        public static final String END_DATE = "EndDate";
        public static final String LOCATION = "Location";
        public static final String NOTE = "Note";
        public static final String START_DATE = "StartDate";
        public static final String SUPERIOR_ITEM = "SuperiorItem";
    }

    // Parent class for modules with workflow.
    public static class WorkflowItemBase extends ItemBase {
        /**
         * Task, Project, Lead, Journal, Email, Contact and Company all inherit these two strings.
         * A value changed here changes for all seven.
         */
        public static final String STATE_EN = "StateEn";
        public static final String TYPE_EN = "TypeEn";
    }

    // Parent class for all modules. Contains base field names.
    public static class ItemBase {
        /**
         * CATEGORIES and GENERAL_RELATED begin with a double underscore that is part of the stored
         * string. Every module class reaches these nine strings through inheritance.
         */
        public static final String CATEGORIES = "__Categories";
        public static final String CREATED_BY_GUID = "CreatedByGUID";
        public static final String FILE_AS = "FileAs";
        public static final String GENERAL_RELATED = "__GeneralRelated";
        public static final String ITEM_CHANGED = "ItemChanged";
        public static final String ITEM_CREATED = "ItemCreated";
        public static final String MODIFIED_BY_GUID = "ModifiedByGUID";
        public static final String OWNER_GUID = "OwnerGUID";
        public static final String PRIVATE = "Private";
    }
}

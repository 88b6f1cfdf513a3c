/*
 * Names the columns a project detail query reads and gives each its position in PROJECTION. Most
 * entries are the project's own columns. The identifier, owner and references to other records
 * (payment type, origin, type, state, superior project, customer company, contact person,
 * supervisor, currency, creator and modifier) each take an A and a B column that are read as a
 * pair. The contact person's phones and e-mails, plus one enum label, come through
 * StructureContract.getJoinedTableColumnName. Each constant has to equal its entry's index, so
 * inserting a column renumbers everything after it.
 */
package com.belvivo.mobile.androidapp.data.projections;

import com.belvivo.mobile.androidapp.data.db.StructureContract;

public final class ProjectDetailProjection {

    public static final String[] PROJECTION = new String[] {
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "OwnerGUIDLongA",
            "OwnerGUIDLongB",
            "HID",
            "PaymentTypeEnA",
            "PaymentTypeEnB",
            "ProjectOriginEnA",
            "ProjectOriginEnB",
            "TypeEnLongA",
            "TypeEnLongB",
            "StateEnLongA",
            "StateEnLongB",
            "ProjectStart",
            "ProjectEnd",
            "EstimatedWorkHours",
            "EstimatedPeopleExpenses",
            "EstimatedOtherExpenses",
            "EstimatedPrice",
            "EstimatedMargin",
            "ProjectRealEnd",
            "TotalWorkHours",
            "PeopleExpenses",
            "OtherExpenses",
            "Price",
            "Margin",
            "Projects_SuperiorProjectRelLongA",
            "Projects_SuperiorProjectRelLongB",
            "Companies_CustomerRelLongA",
            "Companies_CustomerRelLongB",
            "Contacts_ContactPersonRelLongA",
            "Contacts_ContactPersonRelLongB",
            "Users_SupervisorRelLongA",
            "Users_SupervisorRelLongB",
            "InvoiceIssueDate",
            "PaymentMaturity",
            "InvoicePaymentDate",
            "LicensesCount",
            "LicensePrice",
            "FileAs",
            "Note",
            "CurrencyEnLongA",
            "CurrencyEnLongB",
            "CreatedByGUIDLongA",
            "CreatedByGUIDLongB",
            "ItemCreated",
            "ModifiedByGUIDLongA",
            "ModifiedByGUIDLongB",
            "ItemChanged",
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber1"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber5"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber3"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber2"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber4"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "TelephoneNumber6"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "Email1Address"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "Email2Address"),
            StructureContract.getJoinedTableColumnName("EWD_Contacts", "Email3Address"),
            "NextStep",
            "LastActivity",
            "Private",
            StructureContract.getJoinedTableColumnName("EWD_EnumValues", "En"),
            "EstimatedProfit",
            "Profit"
    };

    /**
     * Positions 0 and 1 hold the project identifier as a pair of long columns, and each A constant
     * below pairs with the B constant after it in the same way.
     */
    public static final int ITEM_GUID_A = 0;

    public static final int ITEM_GUID_B = 1;

    public static final int OWNER_GUID_A = 2;

    public static final int OWNER_GUID_B = 3;

    public static final int HID = 4;

    /**
     * Payment type, origin, type and state are each stored as an A/B pair, at positions 5 to 12.
     */
    public static final int PAYMENT_TYPE_EN_A = 5;

    public static final int PAYMENT_TYPE_EN_B = 6;

    public static final int PROJECT_ORIGIN_EN_A = 7;

    public static final int PROJECT_ORIGIN_EN_B = 8;

    public static final int TYPE_EN_A = 9;

    public static final int TYPE_EN_B = 10;

    public static final int STATE_EN_A = 11;

    public static final int STATE_EN_B = 12;

    public static final int PROJECT_START = 13;

    public static final int PROJECT_END = 14;

    /**
     * Positions 15 to 19 hold the estimated figures, and 21 to 25 hold the matching actual ones in
     * the same order: hours, people expenses, other expenses, price and margin.
     */
    public static final int ESTIMATED_WORK_HOURS = 15;

    public static final int ESTIMATED_PEOPLE_EXPENSES = 16;

    public static final int ESTIMATED_OTHER_EXPENSES = 17;

    public static final int ESTIMATED_PRICE = 18;

    public static final int ESTIMATED_MARGIN = 19;

    /**
     * ProjectRealEnd sits between the estimated and actual groups, so the two groups are not
     * contiguous.
     */
    public static final int PROJECT_REAL_END = 20;

    public static final int TOTAL_WORK_HOURS = 21;

    public static final int PEOPLE_EXPENSES = 22;

    public static final int OTHER_EXPENSES = 23;

    public static final int PRICE = 24;

    public static final int MARGIN = 25;

    /**
     * Positions 26 to 33 are four reference pairs: superior project, customer company, contact
     * person and supervisor. The customer and contact pairs read the same columns as
     * ProjectCustomerProjection, but at 28 to 31 instead of 0 to 3.
     */
    public static final int PROJECTS_SUPERIOR_PROJECT_REL_A = 26;

    public static final int PROJECTS_SUPERIOR_PROJECT_REL_B = 27;

    public static final int COMPANIES_CUSTOMER_REL_A = 28;

    public static final int COMPANIES_CUSTOMER_REL_B = 29;

    public static final int CONTACTS_CONTACTPERSON_REL_A = 30;

    public static final int CONTACTS_CONTACTPERSON_REL_B = 31;

    public static final int USERS_SUPERVISOR_REL_A = 32;

    public static final int USERS_SUPERVISOR_REL_B = 33;

    public static final int INVOICE_ISSUE_DATE = 34;

    public static final int PAYMENT_MATURITY = 35;

    public static final int INVOICE_PAYMENT_DATE = 36;

    public static final int LICENSES_COUNT = 37;

    public static final int LICENSE_PRICE = 38;

    public static final int FILE_AS = 39;

    public static final int NOTE = 40;

    /**
     * The currency here is the A/B reference pair, and its joined En label is read separately at
     * 61.
     */
    public static final int CURRENCY_EN_A = 41;

    public static final int CURRENCY_EN_B = 42;

    /**
     * Positions 43 to 48 hold creator, creation time, modifier and change time, with each user as
     * an A/B pair.
     */
    public static final int CREATED_BY_GUID_A = 43;

    public static final int CREATED_BY_GUID_B = 44;

    public static final int ITEM_CREATED = 45;

    public static final int MODIFIED_BY_GUID_A = 46;

    public static final int MODIFIED_BY_GUID_B = 47;

    public static final int ITEM_CHANGED = 48;

    /**
     * Phone columns are listed as TelephoneNumber 1, 5, 3, 2, 4, 6, unlike the list projections.
     * Even so, 49 reads number 1 (business), 50 number 5, 51 number 3 (mobile), 52 number 2
     * (home), 53 number 4 (other) and 54 number 6 (fax), so each number keeps the same meaning as
     * in those projections.
     */
    public static final int CONTACT_PERSON_PHONE_BUSINESS = 49;

    public static final int CONTACT_PERSON_PHONE_BUSINESS_2 = 50;

    public static final int CONTACT_PERSON_PHONE_MOBILE = 51;

    public static final int CONTACT_PERSON_PHONE_HOME = 52;

    public static final int CONTACT_PERSON_PHONE_OTHER = 53;

    public static final int CONTACT_PERSON_PHONE_BUSINESS_FAX = 54;

    /**
     * Positions 55 to 57 read the joined contact's Email1Address, Email2Address and Email3Address.
     */
    public static final int CONTACT_PERSON_PHONE_EMAIL_1 = 55;

    public static final int CONTACT_PERSON_PHONE_EMAIL_2 = 56;

    public static final int CONTACT_PERSON_PHONE_EMAIL_3 = 57;

    public static final int NEXT_STEP = 58;

    public static final int LAST_ACTIVITY = 59;

    public static final int PRIVATE = 60;

    /**
     * Reads the En column of the joined EWD_EnumValues table.
     */
    public static final int CURRENCY_ENUM_VALUE_EN = 61;

    /**
     * The profit figures sit last, at 62 and 63, apart from the other estimated and actual figures
     * at 15 to 25.
     */
    public static final int ESTIMATED_PROFIT = 62;

    public static final int PROFIT = 63;
}

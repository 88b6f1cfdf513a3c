/*
 * Drives the create-or-edit screen for project items. Each launch mode is encoded in the intent's
 * data URI: new, new from a company, new from a contact, or edit an existing item. A static
 * UriMatcher turns that URI back into a mode code, which chooses how the DataBinder is prefilled
 * and whether the save counts as a create. The base class pulls this screen's layout, field
 * categories, constraints and owner, state and type fields through the overridden getters. Several
 * field instances are kept in static constants because the same objects appear both in CATEGORIES
 * and in CONSTRAINTS or the getters.
 */
package com.belvivo.mobile.androidapp.activities.edit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.WorkflowItemEditActivityBase;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ContactCompanyProjection;
import com.belvivo.mobile.androidapp.data.projections.ProjectDetailProjection;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.MaxLengthConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyForeignKeyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillCompanyFromContactConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldContainer;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.CurrencyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.DateTimeEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.NumericEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;

/**
 * All configuration is static and shared by every instance, so the field objects are defined once
 * per process, not once per activity.
 */
public final class ProjectEditActivity extends WorkflowItemEditActivityBase {

    /**
     * These segments follow BASE_CONTENT_URI in every launch URI. Each second segment must equal
     * the one registered for it in buildUriMatcher, or the URI matches nothing and the mode
     * switches throw.
     */
    private static final String PATH = "proejctedit";
    private static final String NEW_PATH = "new";
    private static final String NEW_FROM_COMPANY_PATH = "nfcom";
    private static final String NEW_FROM_CONTACT_PATH = "nfcon";
    private static final String EDIT_FROM_ITEM_GUID_PATH = "efi";

    /**
     * Query parameter names that carry a Guid's string form. putValuesByContentUriIntoBinder and
     * getEditedItemContentUri parse them back with new Guid(...).
     */
    private static final String COMPANY_GUID_PARAM = "com";
    private static final String CONTACT_GUID_PARAM = "con";
    private static final String EDIT_ITEM_GUID_PARAM = "eig";

    /**
     * Match codes returned by URI_MATCHER. They differ from UriMatcher.NO_MATCH (-1), so an
     * unregistered URI falls into the default branches, which throw UnsupportedOperationException.
     */
    private static final int NEW_CONTENT_ID = 0;
    private static final int NEW_FROM_COMPANY_CONTENT_ID = 1;
    private static final int NEW_FROM_CONTACT_CONTENT_ID = 2;
    private static final int EDIT_FROM_ITEM_GUID_CONTENT_ID = 3;

    /**
     * Passed to every field below. It equals the folder returned by getFolderId.
     */
    private static final FolderId FOLDER_ID = FolderId.PROJECTS;

    /**
     * Joined column name built by StructureContract. It is handed to each CurrencyEditField as its
     * currency column.
     */
    private static final String CURRENCY_COLUMN_NAME = StructureContract
            .getJoinedTableColumnName("EWD_EnumValues",
            "En");

    /**
     * Initialized during static setup. The path constants it reads are compile-time string
     * constants, so their values are ready here regardless of declaration order.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Kept as a constant because MaxLengthConstraint limits it to 255. The cast is needed because
     * withFixingMode returns a wider type than TextEditField.
     */
    private static final TextEditField FILE_AS_FIELD = (TextEditField) new TextEditField(
            "FileAs", R.id.project_edit_file_as_field,
            "ProjectName", FOLDER_ID, R.string.project_detail_name_label)
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Stores the linked company as two long columns in the COMPANIES folder.
     * bindNewProjectFromCompany and bindNewProjectFromContact write these same two column names to
     * preset it. It is also the target field of FillCompanyFromContactConstraint.
     */
    private static final ForeignKeyEditField CUSTOMER_FIELD = (ForeignKeyEditField) new
            ForeignKeyEditField(
            R.id.project_edit_customer_field, "Customer",
            FOLDER_ID, R.string.project_detail_customer_label,
            "Companies_CustomerRelLongA", "Companies_CustomerRelLongB",
            FolderId.COMPANIES)
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Stores the contact person as two long columns. bindNewProjectFromContact presets these
     * columns, and FillCompanyFromContactConstraint takes this field as its source.
     */
    private static final ForeignKeyEditField CONTACT_FIELD = (ForeignKeyEditField) new
            ForeignKeyEditField(
            R.id.project_edit_contact_person_field,
            "ContactPerson",
            FOLDER_ID, R.string.project_detail_contact_person_label,
            "Contacts_ContactPersonRelLongA",
            "Contacts_ContactPersonRelLongB", FolderId.CONTACTS)
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Returned by getTypeEditField so the base class can reach the project type field directly.
     */
    private static final EnumValueEditField TYPE_FIELD = (EnumValueEditField)
            new EnumValueEditField(
            "TypeEnLongA", "TypeEnLongB",
            R.id.project_edit_type_field, "TypeEn",
            FOLDER_ID, R.string.project_detail_type_label, "ProjectType")
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Besides StateEn it names three auxiliary columns. The instance is returned by
     * getStateEditField for the base class.
     */
    private static final StateEditField STATE_FIELD = (StateEditField) new
            StateEditField(
            "__Aux_StateEnHasChanged",
            "__Aux_OrigPrevStateA", "__Aux_OrigPrevStateB",
            R.id.project_edit_state_field, "StateEn", FOLDER_ID,
            R.string.project_detail_state_label)
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * A foreign key into USERS. NotEmptyForeignKeyConstraint covers it, and getOwnerEditField
     * exposes it to the base class.
     */
    private static final ForeignKeyEditField OWNER_FIELD = (ForeignKeyEditField) new
            ForeignKeyEditField(
            R.id.project_edit_owner_field,
            "OwnerGUID", FOLDER_ID, R.string.item_info_owner_label,
            "OwnerGUIDLongA", "OwnerGUIDLongB",
            FolderId.USERS)
            .withFixingMode(EditFieldFixingMode.FIXED);


    /**
     * Fields categories of this edit activity.
     */
    private static final EditFieldContainer[] CATEGORIES = new EditFieldContainer[] {
            // Key information category
            new EditFieldCategory(R.id.project_edit_key_info_category,
                    // data fields
                    FILE_AS_FIELD,
                    CUSTOMER_FIELD,
                    CONTACT_FIELD,
                    TYPE_FIELD,
                    STATE_FIELD,
                    new TextEditField(
                            "Note", R.id.project_edit_note_field,
                            "Note", FOLDER_ID, R.string.project_detail_note)
                            .withFixingMode(EditFieldFixingMode.FIXED),
                    new MultiSelectEditField(
                            "__Aux_Categories", R.id.project_edit_categories_field,
                            "__Categories",
                            FOLDER_ID, R.string.categories,
                            StructureContract.GroupEntry.buildCategoriesUri(),
                            FolderId.GROUPS)
                            .withFixingMode(getCategoriesFieldFixingMode(EditFieldFixingMode
                                    .HIDEABLE))),
            // Basic category
            new EditFieldCategory(R.id.project_edit_basic_category,
                    // data fields
                    new EnumValueEditField(
                            "PaymentTypeEnA",
                            "PaymentTypeEnB",
                            R.id.project_edit_payment_type_field,
                            "PaymentTypeEn",
                            FOLDER_ID, R.string.project_detail_payment_type_label,
                            "PaymentType"),
                    new EnumValueEditField(
                            "ProjectOriginEnA",
                            "ProjectOriginEnB", R.id.project_edit_origin_field,
                            "ProjectOriginEn",
                            FOLDER_ID, R.string.project_detail_project_origin_label,
                            "ProjectOrigin")),
            // Time & Finance category
            new EditFieldCategory(R.id.project_edit_time_and_finance_category,
                    // data fields
                    new DateTimeEditField(
                            "ProjectStart", R.id.project_edit_project_start_field,
                            "ProjectStart", FOLDER_ID,
                            R.string.project_detail_project_start_label, DateTimeEditField
                            .Mode.DATE),
                    new DateTimeEditField(
                            "ProjectEnd", R.id.project_edit_estimated_end_field,
                            "ProjectEnd", FOLDER_ID,
                            R.string.project_detail_estimated_end_label, DateTimeEditField
                            .Mode.DATE),
                    new NumericEditField(
                            "EstimatedWorkHours",
                            R.id.project_edit_planned_working_hours_field,
                            "EstimatedWorkHours",
                            FOLDER_ID, R.string.project_detail_planned_working_hours_label,
                            NumericEditField.Mode.INTEGER),
                    new CurrencyEditField(
                            "EstimatedPeopleExpenses", R.id
                            .project_edit_estimated_people_expenses_field,
                            "EstimatedPeopleExpenses",
                            FOLDER_ID, R.string
                            .project_detail_estimated_people_expenses_label, CURRENCY_COLUMN_NAME),
                    new CurrencyEditField(
                            "EstimatedOtherExpenses", R.id
                            .project_edit_estimated_other_expenses_field,
                            "EstimatedOtherExpenses",
                            FOLDER_ID, R.string
                            .project_detail_estimated_other_expenses_label, CURRENCY_COLUMN_NAME),
                    new CurrencyEditField(
                            "EstimatedPrice", R.id.project_edit_estimated_price_field,
                            "EstimatedPrice",
                            FOLDER_ID, R.string.project_detail_estimated_price_label,
                            CURRENCY_COLUMN_NAME),
                    new CurrencyEditField(
                            "EstimatedProfit", R.id.project_edit_estimated_profit_field,
                            "EstimatedProfit",
                            FOLDER_ID, R.string.project_detail_estimated_profit_label,
                            CURRENCY_COLUMN_NAME),
                    new NumericEditField(
                            "EstimatedMargin", R.id.project_edit_estimated_margin_field,
                            "EstimatedMargin",
                            FOLDER_ID, R.string.project_detail_estimated_margin_label,
                            NumericEditField.Mode.PERCENTS_FRACTION)),
            // Current category
            new EditFieldCategory(R.id.project_edit_current_category,
                    // data fields
                    new DateTimeEditField(
                            "ProjectRealEnd", R.id.project_edit_real_end_field,
                            "ProjectRealEnd", FOLDER_ID,
                            R.string.project_detail_real_end_label, DateTimeEditField.Mode.DATE),
                    new NumericEditField(
                            "TotalWorkHours", R.id.project_edit_worked_hours_field,
                            "TotalWorkHours",
                            FOLDER_ID, R.string.project_detail_worked_hours_label,
                            NumericEditField.Mode.DECIMAL),
                    new CurrencyEditField(
                            "PeopleExpenses", R.id.project_edit_people_expenses_field,
                            "PeopleExpenses",
                            FOLDER_ID, R.string.project_detail_people_expenses_label,
                            CURRENCY_COLUMN_NAME),
                    new CurrencyEditField(
                            "OtherExpenses", R.id.project_edit_other_expenses_field,
                            "OtherExpenses",
                            FOLDER_ID, R.string.project_detail_other_expenses_label,
                            CURRENCY_COLUMN_NAME),
                    new CurrencyEditField(
                            "Price", R.id.project_edit_final_price_field,
                            "Price",
                            FOLDER_ID, R.string.project_detail_final_price_label,
                            CURRENCY_COLUMN_NAME),
                    new CurrencyEditField(
                            "Profit", R.id.project_edit_profit_field,
                            "Profit",
                            FOLDER_ID, R.string.project_detail_profit_label,
                            CURRENCY_COLUMN_NAME),
                    new NumericEditField(
                            "Margin", R.id.project_edit_margin_field,
                            "Margin",
                            FOLDER_ID, R.string.project_detail_margin_label,
                            NumericEditField.Mode.PERCENTS_FRACTION)),
            // Invoicing Category
            new EditFieldCategory(R.id.project_edit_invoicing_category,
                    // data fields
                    new DateTimeEditField(
                            "InvoiceIssueDate", R.id.project_edit_invoice_date_field,
                            "InvoiceIssueDate", FOLDER_ID,
                            R.string.project_detail_invoice_date_label, DateTimeEditField
                            .Mode.DATE),
                    new NumericEditField(
                            "PaymentMaturity",
                            R.id.project_edit_payment_maturity_field,
                            "PaymentMaturity",
                            FOLDER_ID, R.string.project_detail_payment_maturity_label,
                            NumericEditField.Mode.INTEGER),
                    new DateTimeEditField(
                            "InvoicePaymentDate", R.id
                            .project_edit_date_of_payment_field,
                            "InvoicePaymentDate", FOLDER_ID,
                            R.string.project_detail_date_of_payment_label, DateTimeEditField
                            .Mode.DATE)),
            // Product category
            new EditFieldCategory(R.id.project_edit_product_category,
                    // data fields
                    new NumericEditField(
                            "LicensesCount", R.id.project_edit_quantity_field,
                            "LicensesCount",
                            FOLDER_ID, R.string.project_detail_quantity_label,
                            NumericEditField.Mode.INTEGER),
                    new CurrencyEditField(
                            "LicensePrice", R.id.project_edit_unit_price_field,
                            "LicensePrice",
                            FOLDER_ID, R.string.project_detail_product_price_label,
                            CURRENCY_COLUMN_NAME)),
            // Item category
            new EditFieldCategory(R.id.project_edit_item_category,
                    // data fields
                    OWNER_FIELD,
                    createPrivateField("Private", R.id.project_edit_private_field,
                            FOLDER_ID)
                            .withFixingMode(EditFieldFixingMode.FIXED)) };

    /**
     * Static Constraints of the fields.
     */
    private static final FieldConstraint[] CONSTRAINTS = new FieldConstraint[] {
            new MaxLengthConstraint(FILE_AS_FIELD, 255, false),
            new FillCompanyFromContactConstraint(CONTACT_FIELD, CUSTOMER_FIELD),
            new NotEmptyForeignKeyConstraint(OWNER_FIELD, false)
    };

    /**
     * Produces BASE_CONTENT_URI/proejctedit/new with no query parameters. It matches
     * NEW_CONTENT_ID, so the binder gets only what bindNew supplies.
     */
    public static Intent getIntentForNew(Context context) {
        Intent intent = new Intent(context, ProjectEditActivity.class);
        intent.setData(StructureContract.BASE_CONTENT_URI
                .buildUpon()
                .appendPath(PATH)
                .appendPath(NEW_PATH)
                .build());
        return intent;
    }

    /**
     * The company Guid travels as its string in the "com" parameter, and
     * NEW_FROM_COMPANY_CONTENT_ID parses it back. A null companyItemGuid fails on toString before
     * the intent is built.
     */
    public static Intent getIntentForNewFromCompany(Context context, Guid companyItemGuid) {
        Intent intent = new Intent(context, ProjectEditActivity.class);
        intent.setData(StructureContract.BASE_CONTENT_URI
                .buildUpon()
                .appendPath(PATH)
                .appendPath(NEW_FROM_COMPANY_PATH)
                .appendQueryParameter(COMPANY_GUID_PARAM, companyItemGuid.toString())
                .build());
        return intent;
    }

    /**
     * Mirrors getIntentForNewFromCompany, with the contact Guid in the "con" parameter and the
     * nfcon segment.
     */
    public static Intent getIntentForNewFromContact(Context context, Guid contactItemGuid) {
        Intent intent = new Intent(context, ProjectEditActivity.class);
        intent.setData(StructureContract.BASE_CONTENT_URI
                .buildUpon()
                .appendPath(PATH)
                .appendPath(NEW_FROM_CONTACT_PATH)
                .appendQueryParameter(CONTACT_GUID_PARAM, contactItemGuid.toString())
                .build());
        return intent;
    }

    /**
     * Passes false for openDetailAfterSave, so the URI carries dontOpenDetailAfterSave=true.
     */
    public static Intent getIntentForEditFromItemGuid(Context context, Guid itemGuid) {
        Intent intent = new Intent(context, ProjectEditActivity.class);
        intent.setData(createEditExistingUri(itemGuid, false));
        return intent;
    }

    /**
     * Must agree with FOLDER_ID used by the fields. getEditedItemContentUri and
     * saveContentValuesInner address the item in this folder.
     */
    @Override
    public FolderId getFolderId() {
        return FolderId.PROJECTS;
    }

    /**
     * The same instance placed in the item category and guarded by NotEmptyForeignKeyConstraint.
     */
    @Override
    protected ForeignKeyEditField getOwnerEditField() {
        return OWNER_FIELD;
    }

    @Override
    protected int getContentView() {
        // This layout must contain every R.id referenced by the fields and categories above.
        return R.layout.activity_project_edit;
    }

    @Override
    protected EditFieldContainer[] getFieldsCategories() {
        // Returns the shared static array itself. Changes to its elements would affect every
        // instance of this activity.
        return CATEGORIES;
    }

    @Override
    protected FieldConstraint[] getStaticConstraints() {
        // Returns the shared static array of constraints.
        return CONSTRAINTS;
    }

    @Override
    protected void putValuesByContentUriIntoBinder(Uri contentUri, Bundle savedInstanceState, DataBinder binder) {
        // A URI that matches no registered pattern yields NO_MATCH and reaches the default branch.
        // For example, .../proejctedit/nfcom?com=<guid> matches code 1, which presets the customer
        // columns from that guid.
        switch (URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID: {
                binder.setContentValues(bindNew());
                break;
            }
            case NEW_FROM_COMPANY_CONTENT_ID: {
                binder.setContentValues(bindNewProjectFromCompany(new Guid(contentUri.getQueryParameter(COMPANY_GUID_PARAM))));
                break;
            }
            case NEW_FROM_CONTACT_CONTENT_ID: {
                binder.setContentValues(bindNewProjectFromContact(new Guid(contentUri.getQueryParameter(CONTACT_GUID_PARAM))));
                break;
            }
            case EDIT_FROM_ITEM_GUID_CONTENT_ID: {
                // The edit case does not write to the binder here. Loading the existing row is
                // left to the inherited bindEditItemFromItemGuid, which receives the whole URI.
                bindEditItemFromItemGuid(contentUri);
                break;
            }
            default: {
                // Reached for NO_MATCH, so a URI built outside this class's intent factories is
                // rejected.
                throw new UnsupportedOperationException("Unknown content uri.");
            }
        }
    }

    @Override
    protected boolean isCreateNewContentUri(Uri contentUri) {
        // Create versus edit is decided only by the matched path. Query parameters such as
        // dontOpenDetailAfterSave have no effect on the result.
        switch (URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID:
            case NEW_FROM_COMPANY_CONTENT_ID:
            case NEW_FROM_CONTACT_CONTENT_ID: {
                return true;
            }
            case EDIT_FROM_ITEM_GUID_CONTENT_ID: {
                return false;
            }
            default: {
                // The message embeds the match code, which for an unregistered URI is -1.
                throw new UnsupportedOperationException("Unknown content uri '" + URI_MATCHER.match(contentUri) + "'.");
            }
        }
    }

    @Override
    protected Uri getEditedItemContentUri(Uri contentUri) {
        // Precondition: contentUri must be an edit URI. A create URI throws
        // IllegalArgumentException here, and an unknown URI already throws
        // UnsupportedOperationException inside isCreateNewContentUri.
        if (isCreateNewContentUri(contentUri)) {
            throw new IllegalArgumentException("The passed uri does not denote editing of an existing item.");
        }

        // Reads the "eig" parameter that createEditExistingUri wrote.
        Guid editItemGuid = new Guid(contentUri.getQueryParameter(EDIT_ITEM_GUID_PARAM));

        try {
            // Builds the lookup URI for that Guid in the PROJECTS folder.
            return ContentUris.buildItemByGuidUri(getFolderId(), editItemGuid);
        } catch (UnsupportedFolderException ex) {
            // The checked UnsupportedFolderException is rethrown unchecked because this override
            // cannot declare it.
            throw new UnsupportedOperationException("Not supported folder.", ex);
        }
    }

    @Override
    protected Uri getEditExistingContentUri(Guid itemGuid, boolean openDetailAfterSave) {
        // The base class chooses openDetailAfterSave. Both this path and
        // getIntentForEditFromItemGuid go through the single URI builder.
        return createEditExistingUri(itemGuid, openDetailAfterSave);
    }

    @Override
    protected Guid saveContentValuesInner(ContentValues values) {
        DataEditProvider provider = getEditProvider();
        // A new project is saved with IsCompleted and IsLost as 0. An edited project keeps the
        // values it already has.
        if (isCreateNewContentUri(getIntent().getData())) {
            values.put("IsCompleted", Integer.valueOf(0));
            values.put("IsLost", Integer.valueOf(0));
        }
        // The provider stores the values in the PROJECTS folder, and whatever Guid saveItem
        // returns is passed back to the caller.
        return provider.saveItem(getFolderId(), values);
    }

    @Override
    protected String[] getItemEditProjection() {
        // Columns read when an existing project is loaded for editing.
        return ProjectDetailProjection.PROJECTION;
    }

    private static UriMatcher buildUriMatcher() {
        // With NO_MATCH as the root code, match() returns -1 for anything not added below.
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_PATH,
                NEW_CONTENT_ID);
        matcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_COMPANY_PATH,
                NEW_FROM_COMPANY_CONTENT_ID);
        matcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_CONTACT_PATH,
                NEW_FROM_CONTACT_CONTENT_ID);
        matcher.addURI("com.belvivo.mobile.androidapp.app",
                PATH + "/" + EDIT_FROM_ITEM_GUID_PATH, EDIT_FROM_ITEM_GUID_CONTENT_ID);
        return matcher;
    }

    /**
     * Creates new content uri for editing of an existing item.
     *
     * @param itemGuid Item guid to edit.
     * @param openDetailAfterSave If true after save new item detail will be opened.
     * @return Uri which denotes editing of selected item.
     */
    private static Uri createEditExistingUri(Guid itemGuid, boolean openDetailAfterSave) {
        // The flag is stored negated. Passing openDetailAfterSave=true writes
        // dontOpenDetailAfterSave=false, and passing false writes true.
        return StructureContract.BASE_CONTENT_URI
                .buildUpon()
                .appendPath(PATH)
                .appendPath(EDIT_FROM_ITEM_GUID_PATH)
                .appendQueryParameter(EDIT_ITEM_GUID_PARAM, itemGuid.toString())
                .appendQueryParameter("dontOpenDetailAfterSave", Boolean.toString(!openDetailAfterSave))
                .build();
    }

    @Override
    protected StateEditField getStateEditField() {
        // The same instance placed in the key information category.
        return STATE_FIELD;
    }

    @Override
    protected EnumValueEditField getTypeEditField() {
        // The same instance placed in the key information category.
        return TYPE_FIELD;
    }

    /**
     * Creates content values for a new project.
     *
     * @return Content values for a new project.
     */
    private ContentValues bindNew() {
        // Setting the title is a side effect of binding. All three create paths set the same
        // title.
        setTitle(R.string.project_edit_new_activity_title);

        // The capacity is only a sizing hint, and ContentValues grows past it if needed.
        ContentValues values = new ContentValues(2);
        // The only preset in plain create mode is whatever the inherited bindOwnerInto adds.
        bindOwnerInto(values);
        return values;
    }

    /**
     * Builds and gets content values for a new project from an existing company.
     *
     * @param companyItemGuid Company guid from which the project content values should be
     * created.
     * @return Filled project content values.
     */
    private ContentValues bindNewProjectFromCompany(Guid companyItemGuid) {
        // Uses the same title as the other create paths.
        setTitle(R.string.project_edit_new_activity_title);

        ContentValues returnValues = new ContentValues(4);
        // The Guid is split into its two long halves under CUSTOMER_FIELD's column names, so the
        // customer field opens already pointing at this company.
        returnValues.put("Companies_CustomerRelLongA", companyItemGuid.getLongA());
        returnValues.put("Companies_CustomerRelLongB", companyItemGuid.getLongB());
        // The owner is bound after the relation columns. This matches the other create paths.
        bindOwnerInto(returnValues);
        return returnValues;
    }

    /**
     * Builds and gets content values for a new project from an existing contact.
     *
     * @param contactItemGuid Contact guid from which the project content values should be
     * created.
     * @return Filled project content values.
     */
    private ContentValues bindNewProjectFromContact(Guid contactItemGuid) {
        setTitle(R.string.project_edit_new_activity_title);

        ContentValues returnValues = new ContentValues(6);
        // The contact Guid fills CONTACT_FIELD's two columns, using the same split into LongA and
        // LongB.
        returnValues.put("Contacts_ContactPersonRelLongA", contactItemGuid.getLongA());
        returnValues.put("Contacts_ContactPersonRelLongB", contactItemGuid.getLongB());

        // This looks up the contact in the CONTACTS folder with ContactCompanyProjection. The code
        // then reads columns 0 and 1 as the two halves of the contact's company Guid.
        Cursor contactData = getItemByItemGuid(FolderId.CONTACTS, contactItemGuid, ContactCompanyProjection.PROJECTION);
        // Only the first row is used. The customer is preset only when a row exists and both
        // halves are non-null, so an unknown contact or a contact without a company leaves the
        // customer empty. For example, a row of (12, null) sets nothing.
        if (contactData.moveToNext() && !contactData.isNull(0) && !contactData.isNull(1)) {
            //If we have a company, we use it.
            returnValues.put("Companies_CustomerRelLongA", contactData.getLong(0));
            returnValues.put("Companies_CustomerRelLongB", contactData.getLong(1));
        }
        // Closed on the normal path once the two values have been copied out.
        contactData.close();

        // The owner is bound last, after the optional company preset, just as in the other create
        // paths.
        bindOwnerInto(returnValues);
        return returnValues;
    }
}

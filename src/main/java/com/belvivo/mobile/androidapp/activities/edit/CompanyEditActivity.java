/*
 * Builds the company edit form from static field categories and constraints, and hands them to
 * WorkflowItemEditActivityBase through its getter overrides. The intent's content uri picks the
 * mode. URI_MATCHER maps companyedit/new to a blank company with only the owner bound, and
 * companyedit/efi with the eig query parameter to editing the company with that guid.
 * getEditedItemContentUri turns the eig value back into the company's item uri. On save,
 * saveContentValuesInner adds normalized phone columns, stores the values through the edit
 * provider and queues the saved company for the contacts sync.
 */
package com.belvivo.mobile.androidapp.activities.edit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.helpers.PhoneHelper;
import com.belvivo.core.data.DuplicateCompanyCheckType;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.WorkflowItemEditActivityBase;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.CompanyDetailProjection;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.MaxLengthConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyForeignKeyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyTextConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.CheckDuplicateCompanyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldContainer;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldSuperCategory;
import com.belvivo.mobile.androidapp.presentation.fields.edit.BooleanEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.NumericEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter;

/**
 * Edit screen for companies, driven by its content uri: a new company or an existing one. The
 * fields follow the company detail, the three addresses are child categories of one address super
 * category, as on the contact screen.
 */
public final class CompanyEditActivity extends WorkflowItemEditActivityBase {

    /**
     * Every field below, getFolderId() and the save and contacts-sync calls all use this one
     * folder, so companies are loaded, validated and stored under it.
     */
    private static final FolderId FOLDER_ID = FolderId.COMPANIES;

    /**
     * Path segments shared by the intent builders and buildUriMatcher().
     */
    private static final String PATH = "companyedit";
    /**
     * Appended after PATH in getIntentForNew and registered as PATH/NEW_PATH in buildUriMatcher.
     * If only one of them changes, the new-company uri falls to the default branch and throws.
     */
    private static final String NEW_PATH = "new";
    /**
     * Second path segment of the uri built by createEditExistingUri and registered by
     * buildUriMatcher. A mismatch makes putValuesByContentUriIntoBinder throw
     * UnsupportedOperationException.
     */
    private static final String EDIT_FROM_ITEM_GUID_PATH = "efi";

    /**
     * Carries the edited company's guid as text. createEditExistingUri writes it and
     * getEditedItemContentUri reads it back. UriMatcher ignores the query, so this parameter never
     * affects which case matches.
     */
    private static final String EDIT_ITEM_GUID_PARAM = "eig";

    /**
     * Codes returned by URI_MATCHER. They must differ from each other and from
     * UriMatcher.NO_MATCH, which the matcher returns for any other uri and which both switches
     * send to their default branch.
     */
    private static final int NEW_CONTENT_ID = 0;
    private static final int EDIT_FROM_ITEM_GUID_CONTENT_ID = 1;

    /**
     * Built once and shared by all instances. buildUriMatcher reads only the constants declared
     * above this line.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Fields kept in constants are the same instances placed in CATEGORIES and referenced by the
     * constraints, so they must not be recreated.
     */
    private static final TextEditField FILE_AS_FIELD = (TextEditField) new TextEditField(
            "FileAs", R.id.company_edit_name_field,
            "FileAs", FOLDER_ID, R.string.company_detail_name_label)
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Kept in a constant because a MaxLengthConstraint caps it at 255 characters.
     * saveContentValuesInner also copies its value, normalized, into PhoneNormalized.
     */
    private static final TextEditField PHONE_FIELD = (TextEditField) new TextEditField(
            "Phone", R.id.company_edit_phone_field,
            "Phone", FOLDER_ID, R.string.company_detail_phone_label)
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * The same instance is capped at 255 characters by a MaxLengthConstraint in CONSTRAINTS.
     */
    private static final TextEditField EMAIL_FIELD = (TextEditField) new TextEditField(
            "Email", R.id.company_edit_email_field,
            "Email", FOLDER_ID, R.string.company_detail_email_label)
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * The duplicate check runs on the identification and VAT numbers, whichever the global setting
     * selects.
     */
    private static final TextEditField IDENTIFICATION_NUMBER_FIELD = new TextEditField(
            "IdentificationNumber", R.id.company_edit_identification_number_field,
            "IdentificationNumber", FOLDER_ID, R.string.company_detail_identification_number_label);

    /**
     * Checked by the CheckDuplicateCompanyConstraint of type BY_VAT_NUMBER, which needs this exact
     * instance from the basic category.
     */
    private static final TextEditField VAT_NUMBER_FIELD = new TextEditField(
            "VatNumber", R.id.company_edit_vat_number_field,
            "VatNumber", FOLDER_ID, R.string.company_detail_vat_number_label);

    /**
     * Returned by getTypeEditField, so the base class works on the instance that the key info
     * category shows.
     */
    private static final EnumValueEditField TYPE_FIELD = (EnumValueEditField) new EnumValueEditField(
            "TypeEnLongA", "TypeEnLongB",
            R.id.company_edit_type_field, "TypeEn",
            FOLDER_ID, R.string.company_detail_type_label, "CompanyType")
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Returned by getStateEditField, so the base class reads the instance shown in the key info
     * category. The three __Aux_ column names are passed to the field along with StateEn.
     */
    private static final StateEditField STATE_FIELD = (StateEditField) new StateEditField(
            "__Aux_StateEnHasChanged",
            "__Aux_OrigPrevStateA", "__Aux_OrigPrevStateB",
            R.id.company_edit_state_field, "StateEn", FOLDER_ID,
            R.string.company_detail_state_label)
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Used in three places: the item category, the NotEmptyForeignKeyConstraint that blocks saving
     * without an owner, and getOwnerEditField. Its value refers to an item of FolderId.USERS.
     */
    private static final ForeignKeyEditField OWNER_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.company_edit_owner_field,
            "OwnerGUID", FOLDER_ID, R.string.item_info_owner_label,
            "OwnerGUIDLongA", "OwnerGUIDLongB",
            FolderId.USERS)
            .withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Fields categories of this edit activity. Each id must exist in activity_company_edit.
     */
    private static final EditFieldContainer[] CATEGORIES = new EditFieldContainer[] {
            // Key information category
            new EditFieldCategory(R.id.company_edit_key_info_category,
                    FILE_AS_FIELD,
                    PHONE_FIELD,
                    new TextEditField(
                            "Mobile", R.id.company_edit_mobile_field,
                            "Mobile", FOLDER_ID, R.string.company_detail_mobile_label)
                            .withFixingMode(EditFieldFixingMode.FIXED),
                    new TextEditField(
                            "Fax", R.id.company_edit_fax_field,
                            "Fax", FOLDER_ID, R.string.company_detail_fax_label),
                    EMAIL_FIELD,
                    TYPE_FIELD,
                    STATE_FIELD,
                    new TextEditField(
                            "Note", R.id.company_edit_note_field,
                            "Note", FOLDER_ID, R.string.company_detail_note)
                            .withFixingMode(EditFieldFixingMode.FIXED),
                    new MultiSelectEditField(
                            "__Aux_Categories", R.id.company_edit_categories_field,
                            "__Categories",
                            FOLDER_ID, R.string.categories,
                            StructureContract.GroupEntry.buildCategoriesUri(),
                            FolderId.GROUPS)
                            .withFixingMode(getCategoriesFieldFixingMode(EditFieldFixingMode.HIDEABLE))),
            // Basic category
            new EditFieldCategory(R.id.company_edit_basic_category,
                    new TextEditField(
                            "Department", R.id.company_edit_department_field,
                            "Department", FOLDER_ID, R.string.company_detail_department_label),
                    new TextEditField(
                            "AccountNumber", R.id.company_edit_account_number_field,
                            "AccountNumber", FOLDER_ID, R.string.company_detail_account_number_label),
                    IDENTIFICATION_NUMBER_FIELD,
                    VAT_NUMBER_FIELD,
                    new NumericEditField(
                            "Reversal", R.id.company_edit_sales_field,
                            "Reversal", FOLDER_ID, R.string.company_detail_sales_label,
                            NumericEditField.Mode.DECIMAL),
                    // The column keeps the server's spelling "EmpoloyeesCount".
                    new NumericEditField(
                            "EmpoloyeesCount", R.id.company_edit_number_of_employees_field,
                            "EmployeesCount", FOLDER_ID, R.string.company_detail_number_of_employees_label,
                            NumericEditField.Mode.INTEGER),
                    new EnumValueEditField(
                            "ImportanceEn_A", "ImportanceEn_B",
                            R.id.company_edit_importance_field, "ImportanceEn",
                            FOLDER_ID, R.string.company_detail_importance_label, "Importance"),
                    new BooleanEditField(
                            "Purchaser", R.id.company_edit_customer_field,
                            "Purchaser", FOLDER_ID, R.string.company_detail_customer_label),
                    new BooleanEditField(
                            "Suppliers", R.id.company_edit_supplier_field,
                            "Suppliers", FOLDER_ID, R.string.company_detail_supplier_label),
                    new BooleanEditField(
                            "Competitor", R.id.company_edit_competitor_field,
                            "Competitor", FOLDER_ID, R.string.company_detail_competitor_label)),
            // Addresses super category
            new EditFieldSuperCategory(
                    R.id.company_edit_addresses_supercategory_header,
                    R.string.add_address,
                    new EditFieldChildCategory[] {
                            new EditFieldChildCategory(
                                    R.id.company_edit_invoice_address_category,
                                    R.string.company_detail_invoice_address_label,
                                    new EditField[] {
                                            new TextEditField(
                                                    "AddressInvoiceStreet", R.id.company_edit_invoice_address_street_field,
                                                    "Address1Street", FOLDER_ID, R.string.street),
                                            new TextEditField(
                                                    "AddressInvoiceCity", R.id.company_edit_invoice_address_city_field,
                                                    "Address1City", FOLDER_ID, R.string.city),
                                            new TextEditField(
                                                    "AddressInvoiceState", R.id.company_edit_invoice_address_state_field,
                                                    "Address1State", FOLDER_ID, R.string.state),
                                            new TextEditField(
                                                    "AddressInvoicePostalCode", R.id.company_edit_invoice_address_postal_code_field,
                                                    "Address1PostalCode", FOLDER_ID, R.string.zip),
                                            new EnumValueEditField(
                                                    "AddressInvoiceCountryEn_A", "AddressInvoiceCountryEn_B",
                                                    R.id.company_edit_invoice_address_country_field, "Address1CountryEn",
                                                    FOLDER_ID, R.string.country, "CountryCode"),
                                            new TextEditField(
                                                    "AddressInvoicePOBox", R.id.company_edit_invoice_address_po_box_field,
                                                    "Address1POBox", FOLDER_ID, R.string.pobox)
                                    })
                                    .withFixedFixingMode(),
                            new EditFieldChildCategory(
                                    R.id.company_edit_post_address_category,
                                    R.string.company_detail_post_label,
                                    new EditField[] {
                                            new TextEditField(
                                                    "AddressPostStreet", R.id.company_edit_post_address_street_field,
                                                    "Address2Street", FOLDER_ID, R.string.street),
                                            new TextEditField(
                                                    "AddressPostCity", R.id.company_edit_post_address_city_field,
                                                    "Address2City", FOLDER_ID, R.string.city),
                                            new TextEditField(
                                                    "AddressPostState", R.id.company_edit_post_address_state_field,
                                                    "Address2State", FOLDER_ID, R.string.state),
                                            new TextEditField(
                                                    "AddressPostPostalCode", R.id.company_edit_post_address_postal_code_field,
                                                    "Address2PostalCode", FOLDER_ID, R.string.zip),
                                            new EnumValueEditField(
                                                    "AddressPostCountryEn_A", "AddressPostCountryEn_B",
                                                    R.id.company_edit_post_address_country_field, "Address2CountryEn",
                                                    FOLDER_ID, R.string.country, "CountryCode"),
                                            new TextEditField(
                                                    "AddressPostPOBox", R.id.company_edit_post_address_po_box_field,
                                                    "Address2POBox", FOLDER_ID, R.string.pobox)
                                    }),
                            new EditFieldChildCategory(
                                    R.id.company_edit_other_address_category,
                                    R.string.company_detail_other_label,
                                    new EditField[] {
                                            new TextEditField(
                                                    "AddressOtherStreet", R.id.company_edit_other_address_street_field,
                                                    "Address3Street", FOLDER_ID, R.string.street),
                                            new TextEditField(
                                                    "AddressOtherCity", R.id.company_edit_other_address_city_field,
                                                    "Address3City", FOLDER_ID, R.string.city),
                                            new TextEditField(
                                                    "AddressOtherState", R.id.company_edit_other_address_state_field,
                                                    "Address3State", FOLDER_ID, R.string.state),
                                            new TextEditField(
                                                    "AddressOtherPostalCode", R.id.company_edit_other_address_postal_code_field,
                                                    "Address3PostalCode", FOLDER_ID, R.string.zip),
                                            new EnumValueEditField(
                                                    "AddressOtherCountryEn_A", "AddressOtherCountryEn_B",
                                                    R.id.company_edit_other_address_country_field, "Address3CountryEn",
                                                    FOLDER_ID, R.string.country, "CountryCode"),
                                            new TextEditField(
                                                    "AddressOtherPOBox", R.id.company_edit_other_address_po_box_field,
                                                    "Address3POBox", FOLDER_ID, R.string.pobox)
                                    })
                    }),
            // Contact information category
            new EditFieldCategory(R.id.company_edit_contact_info_category,
                    new TextEditField(
                            "WebPage", R.id.company_edit_www_field,
                            "WebPage", FOLDER_ID, R.string.company_detail_www_label),
                    new TextEditField(
                            "ICQ", R.id.company_edit_icq_field,
                            "ICQ", FOLDER_ID, R.string.company_detail_icq_label),
                    new TextEditField(
                            "MSN", R.id.company_edit_msn_field,
                            "MSN", FOLDER_ID, R.string.company_detail_msn_label),
                    new TextEditField(
                            "Skype", R.id.company_edit_skype_field,
                            "Skype", FOLDER_ID, R.string.company_detail_skype_label)),
            // Finance category
            new EditFieldCategory(R.id.company_edit_finance_category,
                    new ForeignKeyEditField(
                            R.id.company_edit_sale_price_field,
                            "SalePriceGUID", FOLDER_ID, R.string.company_detail_sale_price_label,
                            "SalePriceGuid_A", "SalePriceGuid_B",
                            FolderId.SALE_PRICES),
                    new NumericEditField(
                            "AdditionalDiscount", R.id.company_edit_additional_discount_field,
                            "AdditionalDiscount", FOLDER_ID, R.string.company_detail_additional_discount_label,
                            NumericEditField.Mode.PERCENTS_FRACTION)),
            // Marketing category
            new EditFieldCategory(R.id.company_edit_marketing_category,
                    new EnumValueEditField(
                            "FirstContactEn_A", "FirstContactEn_B",
                            R.id.company_edit_first_contact_field, "FirstContactEn",
                            FOLDER_ID, R.string.company_detail_first_contact_label, "FirstContact"),
                    new TextEditField(
                            "LineOfBusiness", R.id.company_edit_line_of_business_field,
                            "LineOfBusiness", FOLDER_ID, R.string.company_detail_line_of_business_label),
                    new BooleanEditField(
                            "MailingListEmail", R.id.company_edit_email_opt_out_field,
                            "EmailOptOut", FOLDER_ID, R.string.company_detail_email_opt_out_label),
                    new TextEditField(
                            "MailingListOtherValue", R.id.company_edit_notification_by_field,
                            "MailingListOtherValue", FOLDER_ID, R.string.company_detail_notification_by_label)),
            // Item category
            new EditFieldCategory(R.id.company_edit_item_category,
                    OWNER_FIELD,
                    createPrivateField("Private", R.id.company_edit_private_field, FOLDER_ID)
                            .withFixingMode(EditFieldFixingMode.FIXED)) };

    /**
     * A company needs a name and an owner. The duplicate checks are off unless the global setting
     * and the license enable them.
     */
    private static final FieldConstraint[] CONSTRAINTS = new FieldConstraint[] {
            new NotEmptyTextConstraint(FILE_AS_FIELD, false),
            new MaxLengthConstraint(FILE_AS_FIELD, 255, false),
            new MaxLengthConstraint(EMAIL_FIELD, 255, false),
            new MaxLengthConstraint(PHONE_FIELD, 255, false),
            new CheckDuplicateCompanyConstraint(IDENTIFICATION_NUMBER_FIELD, DuplicateCompanyCheckType.BY_IDENTIFICATION_NUMBER, false, false),
            new CheckDuplicateCompanyConstraint(VAT_NUMBER_FIELD, DuplicateCompanyCheckType.BY_VAT_NUMBER, false, false),
            new NotEmptyForeignKeyConstraint(OWNER_FIELD, false)
    };

    /**
     * Opens an empty new company with only the owner prefilled.
     */
    public static Intent getIntentForNew(Context context) {
        // The explicit component sends the intent only to this activity. The mode is carried
        // entirely by the data uri.
        Intent intent = new Intent(context, CompanyEditActivity.class);
        // The path companyedit/new matches NEW_CONTENT_ID only while BASE_CONTENT_URI has the
        // matcher's authority and no path of its own.
        intent.setData(StructureContract.BASE_CONTENT_URI
                .buildUpon()
                .appendPath(PATH)
                .appendPath(NEW_PATH)
                .build());
        return intent;
    }

    /**
     * Puts the guid into the eig query parameter of an efi uri, which the matcher maps to
     * EDIT_FROM_ITEM_GUID_CONTENT_ID.
     */
    public static Intent getIntentForEditFromItemGuid(Context context, Guid itemGuid) {
        Intent intent = new Intent(context, CompanyEditActivity.class);
        // Passing false here means the built uri carries dontOpenDetailAfterSave=true.
        intent.setData(createEditExistingUri(itemGuid, false));
        return intent;
    }

    /**
     * getEditedItemContentUri and saveContentValuesInner call this instead of reading FOLDER_ID.
     * The class is final, so the result is always COMPANIES.
     */
    @Override
    public FolderId getFolderId() {
        return FOLDER_ID;
    }

    /**
     * Hands the base class the same instance that the item category shows and
     * NotEmptyForeignKeyConstraint checks.
     */
    @Override
    protected ForeignKeyEditField getOwnerEditField() {
        return OWNER_FIELD;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_company_edit;
    }

    /**
     * The static array is returned as is, so every activity instance gets the same field objects.
     */
    @Override
    protected EditFieldContainer[] getFieldsCategories() {
        return CATEGORIES;
    }

    /**
     * These constraints hold references to the field constants, so they only apply to the fields
     * in the CATEGORIES array returned above.
     */
    @Override
    protected FieldConstraint[] getStaticConstraints() {
        return CONSTRAINTS;
    }

    /**
     * Fills the binder for the uri's mode. The new case sets freshly built values. The edit case
     * passes the whole uri to bindEditItemFromItemGuid and sets no values here. Any other uri,
     * including one with a different authority, throws.
     */
    @Override
    protected void putValuesByContentUriIntoBinder(Uri contentUri, Bundle extras, DataBinder binder) {
        // Only the authority and path decide the match; the eig and dontOpenDetailAfterSave query
        // parameters play no part.
        switch (URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID: {
                // bindNew also sets the window title, so this branch changes the screen as well as
                // the values.
                binder.setContentValues(bindNew());
                break;
            }
            case EDIT_FROM_ITEM_GUID_CONTENT_ID: {
                bindEditItemFromItemGuid(contentUri);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown content uri.");
            }
        }
    }

    /**
     * Decides new or edit from the uri alone, using the same matcher as the binder.
     * getEditedItemContentUri relies on this method throwing for an unknown uri.
     */
    @Override
    protected boolean isCreateNewContentUri(Uri contentUri) {
        switch (URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID: {
                return true;
            }
            case EDIT_FROM_ITEM_GUID_CONTENT_ID: {
                return false;
            }
            default: {
                // The message shows the matcher's code, which for an unmatched uri is
                // UriMatcher.NO_MATCH.
                throw new UnsupportedOperationException("Unknown content uri '" + URI_MATCHER.match(contentUri) + "'.");
            }
        }
    }

    /**
     * Maps an edit uri back to the company's item uri: companyedit/efi?eig=G becomes the COMPANIES
     * by-guid uri for G. A new-company uri throws IllegalArgumentException here; an unknown uri
     * throws UnsupportedOperationException from isCreateNewContentUri.
     */
    @Override
    protected Uri getEditedItemContentUri(Uri contentUri) {
        if (isCreateNewContentUri(contentUri)) {
            throw new IllegalArgumentException("The passed uri does not denote editing of an existing item.");
        }

        // The text is whatever createEditExistingUri wrote with Guid.toString(), so that method
        // and this Guid(String) constructor must stay inverse.
        Guid editItemGuid = new Guid(contentUri.getQueryParameter(EDIT_ITEM_GUID_PARAM));

        try {
            return ContentUris.buildItemByGuidUri(getFolderId(), editItemGuid);
        } catch (UnsupportedFolderException ex) {
            // ContentUris.buildItemByGuidUri declares the checked UnsupportedFolderException. It
            // is rethrown unchecked, with the original as its cause.
            throw new UnsupportedOperationException("Not supported folder.", ex);
        }
    }

    /**
     * The base class gets edit uris in the same format that the matcher and
     * getEditedItemContentUri accept.
     */
    @Override
    protected Uri getEditExistingContentUri(Guid itemGuid, boolean openDetailAfterSave) {
        return createEditExistingUri(itemGuid, openDetailAfterSave);
    }

    /**
     * The normalized columns are added to values before saveItem, so they are stored in the same
     * write as the raw numbers.
     */
    @Override
    protected Guid saveContentValuesInner(ContentValues values) {
        DataEditProvider provider = getEditProvider();

        // The normalized phone columns are what the phone number lookups search.
        PhoneHelper.putNormalizedIntoContentValues("Phone", "PhoneNormalized", values);
        // Same step for the mobile number, written into MobileNormalized.
        PhoneHelper.putNormalizedIntoContentValues("Mobile", "MobileNormalized", values);

        // saveItem gives back the company's guid or null. A null skips the contacts queue and is
        // returned unchanged.
        Guid itemGuid = provider.saveItem(getFolderId(), values);
        // Companies are also written into the Android contacts, so a saved one is queued there.
        if (itemGuid != null) {
            // The ItemGuid pairs the guid with the COMPANIES folder for the sync queue.
            ContactsSyncAdapter.Companion.enqueueItemForSyncing(new ItemGuid(itemGuid, getFolderId()), this);
        }
        return itemGuid;
    }

    @Override
    protected String[] getItemEditProjection() {
        // An existing company is loaded for editing with the same projection the company detail
        // uses.
        return CompanyDetailProjection.PROJECTION;
    }

    @Override
    protected StateEditField getStateEditField() {
        return STATE_FIELD;
    }

    @Override
    protected EnumValueEditField getTypeEditField() {
        return TYPE_FIELD;
    }

    /**
     * The authority must equal the one in StructureContract.BASE_CONTENT_URI, which the intent
     * builders use.
     */
    private static UriMatcher buildUriMatcher() {
        // Any uri not registered below matches as NO_MATCH.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The patterns have no wildcards, so only the exact paths companyedit/new and
        // companyedit/efi match. Extra segments, such as a trailing id, do not.
        matcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_PATH, NEW_CONTENT_ID);
        matcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + EDIT_FROM_ITEM_GUID_PATH, EDIT_FROM_ITEM_GUID_CONTENT_ID);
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
        // Example: for guid G and openDetailAfterSave true, this gives
        // BASE_CONTENT_URI/companyedit/efi?eig=G&dontOpenDetailAfterSave=false. The flag is stored
        // negated.
        return StructureContract.BASE_CONTENT_URI
                .buildUpon()
                .appendPath(PATH)
                .appendPath(EDIT_FROM_ITEM_GUID_PATH)
                .appendQueryParameter(EDIT_ITEM_GUID_PARAM, itemGuid.toString())
                .appendQueryParameter("dontOpenDetailAfterSave", Boolean.toString(!openDetailAfterSave))
                .build();
    }

    /**
     * Creates content values for a new company.
     */
    private ContentValues bindNew() {
        // Only the new-company path sets a title in this class.
        setTitle(R.string.company_edit_new_activity_title);

        // The capacity is only an initial size for what bindOwnerInto puts; ContentValues grows if
        // more values are added.
        ContentValues values = new ContentValues(2);
        bindOwnerInto(values);
        return values;
    }
}

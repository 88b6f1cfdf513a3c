/*
 * Runs the lead edit screen by reading a content URI from the launching intent and choosing one of
 * four modes: blank new lead, new lead from a company, new lead from a contact, or edit of an
 * existing lead. Create modes prefill a ContentValues map from the chosen company or contact row
 * and hand it to the DataBinder, while global settings pick which record the address comes from.
 * On save, the phone is normalized, the completion and lost flags are set, the row is stored in
 * the leads folder and its guid is queued for contact syncing. Static field definitions, grouped
 * into layout categories and tied together by constraints, are returned to the base class through
 * overrides.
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
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.helpers.PhoneHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.CompanyAddressType;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.WorkflowItemEditActivityBase;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.CompanyLeadInfoProjection;
import com.belvivo.mobile.androidapp.data.projections.ContactLeadInfoProjection;
import com.belvivo.mobile.androidapp.data.projections.LeadDetailProjection;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.MaxLengthConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyForeignKeyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillAddressToLeadFromCompanyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillAddressToLeadFromContactConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillCompanyFromContactConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillEmailAndPhoneFromContactConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldContainer;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.BooleanEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.CurrencyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.DateTimeEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyOrTextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.NumericEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

/**
 * Only supplies data to the base class through overrides, such as the folder, field categories,
 * constraints, projection, state and type fields and URI handling, plus a few private binders that
 * build the initial values.
 */
public final class LeadEditActivity extends WorkflowItemEditActivityBase {

    /**
     * The leads folder returned here is also what getEditedItemContentUri and
     * saveContentValuesInner pass on, so it routes both the item lookup and the save.
     */
    @Override
    public FolderId getFolderId() {
        return FOLDER_ID;
    }

    /**
     * This owner field instance also sits in the last category and in the
     * NotEmptyForeignKeyConstraint, so every use refers to the same object.
     */
    @Override
    protected ForeignKeyEditField getOwnerEditField() {
        return OWNER_FIELD;
    }

    /**
     * Returns the same static array on every call, shared by all instances of this activity.
     */
    @Override
    protected EditFieldContainer[] getFieldsCategories() {
        return CATEGORIES;
    }

    @Override
    protected FieldConstraint[] getStaticConstraints() {
        return CONSTRAINTS;
    }


    /**
     * These match codes are returned by URI_MATCHER and used as case labels in both switch
     * statements, so they must stay distinct and differ from UriMatcher.NO_MATCH, which is -1.
     */
    private static final int NEW_CONTENT_ID = 0;
    private static final int NEW_FROM_COMPANY_CONTENT_ID = 1;
    private static final int NEW_FROM_CONTACT_CONTENT_ID = 2;
    private static final int EDIT_FROM_ITEM_GUID_CONTENT_ID = 3;

    /**
     * The intent builders append PATH and then one mode segment, and buildUriMatcher registers the
     * same two segments joined by a slash; the guid travels as a query parameter, which UriMatcher
     * ignores.
     */
    private static final String PATH = "leadedit";
    private static final String NEW_PATH = "new";
    private static final String NEW_FROM_COMPANY_PATH = "nfcom";
    private static final String NEW_FROM_CONTACT_PATH = "nfcon";
    private static final String EDIT_FROM_ITEM_GUID_PATH = "efi";
    private static final String COMPANY_GUID_PARAM = "com";
    private static final String CONTACT_GUID_PARAM = "con";
    private static final String EDIT_ITEM_GUID_PARAM = "eig";

    /**
     * Static fields initialize in textual order, and the edit field definitions below read
     * FOLDER_ID when they are built, so this must stay above them or they would receive null.
     */
    private static final FolderId FOLDER_ID = FolderId.LEADS;

    /**
     * This one joined column name is given to both currency fields, Price and EstimatedValue, as
     * the source of their currency.
     */
    private static final String CURRENCY_COLUMN_NAME = StructureContract.getJoinedTableColumnName(
            "EWD_EnumValues",
            "En"
    );

    /**
     * Built once when the class loads; the path constants it reads are compile-time constants, so
     * their position in the file does not matter here.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * The registered paths carry no wildcards, so only the exact four-segment forms made by the
     * intent builders match; any other path yields NO_MATCH, and both switch statements then
     * throw.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Matching requires the URI authority to equal this string, so the authority of
        // StructureContract.BASE_CONTENT_URI has to be the same or no intent built here would
        // match.
        final String authority = "com.belvivo.mobile.androidapp.app";

        matcher.addURI(authority, PATH + "/" + NEW_PATH, NEW_CONTENT_ID);
        matcher.addURI(authority, PATH + "/" + NEW_FROM_COMPANY_PATH, NEW_FROM_COMPANY_CONTENT_ID);
        matcher.addURI(authority, PATH + "/" + NEW_FROM_CONTACT_PATH, NEW_FROM_CONTACT_CONTENT_ID);
        matcher.addURI(authority, PATH + "/" + EDIT_FROM_ITEM_GUID_PATH, EDIT_FROM_ITEM_GUID_CONTENT_ID);

        return matcher;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_lead_edit;
    }

    /**
     * The resulting URI has the form base/leadedit/new with no query and matches NEW_CONTENT_ID.
     */
    public static Intent getIntentForNew(final Context context) {
        final Intent intent = new Intent(context, LeadEditActivity.class);
        intent.setData(StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_PATH).build());
        return intent;
    }

    /**
     * The guid is written with toString and read back with the Guid string constructor in
     * putValuesByContentUriIntoBinder, so those two must round-trip; a null companyGuid fails here
     * with a NullPointerException.
     */
    public static Intent getIntentForNewFromCompany(final Context context, final Guid companyGuid) {
        final Intent intent = new Intent(context, LeadEditActivity.class);
        final Uri data = StructureContract.BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH)
                .appendPath(NEW_FROM_COMPANY_PATH)
                .appendQueryParameter(COMPANY_GUID_PARAM, companyGuid.toString())
                .build();
        intent.setData(data);
        return intent;
    }

    /**
     * Same layout as the company variant, except that the segment is nfcon and the guid goes in
     * the con parameter, which leads to NEW_FROM_CONTACT_CONTENT_ID.
     */
    public static Intent getIntentForNewFromContact(final Context context, final Guid contactGuid) {
        final Intent intent = new Intent(context, LeadEditActivity.class);
        final Uri data = StructureContract.BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH)
                .appendPath(NEW_FROM_CONTACT_PATH)
                .appendQueryParameter(CONTACT_GUID_PARAM, contactGuid.toString())
                .build();
        intent.setData(data);
        return intent;
    }

    /**
     * Always asks for no detail screen after saving, so the URI carries
     * dontOpenDetailAfterSave=true.
     */
    public static Intent getIntentForEditFromItemGuid(final Context context, final Guid itemGuid) {
        final Intent intent = new Intent(context, LeadEditActivity.class);
        final Uri data = createEditExistingUri(itemGuid, false);
        intent.setData(data);
        return intent;
    }

    /**
     * The flag is stored inverted: openDetailAfterSave true writes dontOpenDetailAfterSave=false,
     * and false writes true.
     */
    private static Uri createEditExistingUri(final Guid itemGuid, final boolean openDetailAfterSave) {
        return StructureContract.BASE_CONTENT_URI.buildUpon().
                appendPath(PATH).
                appendPath(EDIT_FROM_ITEM_GUID_PATH).
                appendQueryParameter(EDIT_ITEM_GUID_PARAM, itemGuid.toString()).
                appendQueryParameter("dontOpenDetailAfterSave", Boolean.toString(!openDetailAfterSave)).
                build();
    }

    /**
     * The three create cases build a fresh ContentValues map and set it on the binder; the edit
     * case passes the whole URI to bindEditItemFromItemGuid and sets nothing here.
     */
    @Override
    protected void putValuesByContentUriIntoBinder(final Uri contentUri, final Bundle bundle, final DataBinder dataBinder) {
        switch(URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID:
                dataBinder.setContentValues(bindNew());
                break;

            case NEW_FROM_COMPANY_CONTENT_ID:
                // The guid string is the com query parameter written by
                // getIntentForNewFromCompany.
                final Guid companyGuid = new Guid(contentUri.getQueryParameter(COMPANY_GUID_PARAM));
                dataBinder.setContentValues(bindNewLeadFromCompany(companyGuid));
                break;

            case NEW_FROM_CONTACT_CONTENT_ID:
                final Guid contactGuid = new Guid(contentUri.getQueryParameter(CONTACT_GUID_PARAM));
                dataBinder.setContentValues(bindNewLeadFromContact(contactGuid));
                break;

            case EDIT_FROM_ITEM_GUID_CONTENT_ID:
                bindEditItemFromItemGuid(contentUri);
                break;


            default:
                // Reached for any URI that none of the four patterns matches, including a correct
                // path under a different authority.
                throw new UnsupportedOperationException("Unknown content uri.");
        }
    }

    /**
     * The three create modes return true and edit returns false; an unknown URI throws, and its
     * message shows -1 because match returns NO_MATCH.
     */
    @Override
    protected boolean isCreateNewContentUri(final Uri contentUri) {
        switch(URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID:
            case NEW_FROM_COMPANY_CONTENT_ID:
            case NEW_FROM_CONTACT_CONTENT_ID:
                return true;

            case EDIT_FROM_ITEM_GUID_CONTENT_ID:
                return false;

            default:
                throw new UnsupportedOperationException("Unknown content uri '" + URI_MATCHER.match(contentUri) + "'.");

        }
    }

    /**
     * Valid only for the edit mode; it rebuilds the item URI from the eig query parameter and the
     * leads folder, and turns the checked UnsupportedFolderException into an unchecked one.
     */
    @Override
    protected Uri getEditedItemContentUri(final Uri contentUri) {
        if (isCreateNewContentUri(contentUri))
            throw new IllegalArgumentException("The passed uri does not denote editing of an existing item.");

        final Guid guid = new Guid(contentUri.getQueryParameter(EDIT_ITEM_GUID_PARAM));
        try {
            return ContentUris.buildItemByGuidUri(getFolderId(), guid);
        } catch (final UnsupportedFolderException e) {
            throw new UnsupportedOperationException("Not supported folder.", e);
        }
    }

    /**
     * Delegates so that URIs built here and those from getIntentForEditFromItemGuid share one
     * format.
     */
    @Override
    protected Uri getEditExistingContentUri(final Guid itemGuid, final boolean openDetailAfterSave) {
        return createEditExistingUri(itemGuid, openDetailAfterSave);
    }

    /**
     * A blank lead gets only the owner values; the constructor argument is just an initial
     * capacity and does not limit how many keys can be added.
     */
    private ContentValues bindNew() {
        setTitle(R.string.lead_edit_new_activity_title);

        final ContentValues contentValues = new ContentValues(2);

        bindOwnerInto(contentValues);

        return contentValues;
    }

    /**
     * Passing true also copies the company's note, phone and email; the owner is added last.
     */
    private ContentValues bindNewLeadFromCompany(final Guid companyGuid) {
        setTitle(R.string.lead_edit_new_activity_title);

        final ContentValues contentValues = new ContentValues(14);
        bindCustomerCompanyInfoInto(contentValues, companyGuid, true);
        bindOwnerInto(contentValues);
        return contentValues;
    }

    /**
     * Stores the contact guid, then copies customer, address, note, phone and email from the
     * contact's first row; if no row comes back, only the contact guid and owner are set.
     */
    private ContentValues bindNewLeadFromContact(final Guid contactGuid) {
        setTitle(R.string.lead_edit_new_activity_title);

        final GlobalSettingsProvider gsp = new GlobalSettingsProvider(this);
        // The address source setting equals at most one folder, so this flag and useCompanyAddress
        // in bindCustomerCompanyInfoInto are never both true, and at most one of the two writes
        // the address.
        final boolean useContactAddress = gsp.getLeadsAddressSource() == FolderId.CONTACTS;

        final ContentValues contentValues = new ContentValues(16);
        contentValues.put("Contacts_ContactPersonRelLongA", contactGuid.getLongA());
        contentValues.put("Contacts_ContactPersonRelLongB", contactGuid.getLongB());

        // Column indexes refer to ContactLeadInfoProjection.PROJECTION
        Guid mainCompanyGuid = null;
        Cursor contactCursor = this.getItemByItemGuid(FolderId.CONTACTS, contactGuid, ContactLeadInfoProjection.PROJECTION);
        if (contactCursor.moveToNext()) {
            // Columns 0 and 1 hold the contact's company guid; if getGuid returns null, the
            // contact's text in column 2 goes into the plain Customer column instead.
            mainCompanyGuid = CursorHelper.getGuid(contactCursor, 0, 1);

            if (mainCompanyGuid != null) {
                ContentValuesHelper.putGuidOrNull(contentValues, "Companies_CustomerRelLongA", "Companies_CustomerRelLongB", mainCompanyGuid);
            } else {
                contentValues.put("Customer", contactCursor.getString(2));
            }

            if (useContactAddress) {
                contentValues.put("City", contactCursor.getString(9));
                contentValues.put("Street", contactCursor.getString(15));
                contentValues.put("State", contactCursor.getString(14));
                contentValues.put("Zip", contactCursor.getString(13));
                contentValues.put("POBox", contactCursor.getString(12));
                ContentValuesHelper.putGuidOrNull(contentValues, "CountryEnLongA", "CountryEnLongB",
                        CursorHelper.getGuid(contactCursor, 10, 11));
            }
            contentValues.put("Note", contactCursor.getString(3));
            // The first non-empty of columns 7, 5, 6 and 8 wins; for example, if 7 is empty and 5
            // has a number, column 5 is used.
            contentValues.put("Phone", StringHelper.getFirstNonEmpty(contactCursor.getString(7),
                    contactCursor.getString(5),
                    contactCursor.getString(6),
                    contactCursor.getString(8)));
            // Email uses the same first-non-empty rule over columns 4, 16 and 17.
            contentValues.put("Email", StringHelper.getFirstNonEmpty(contactCursor.getString(4),
                    contactCursor.getString(16),
                    contactCursor.getString(17)));
        }
        // Closed before the company lookup below opens a second cursor.
        contactCursor.close();

        // Passing false keeps the note, phone and email already taken from the contact, so the
        // company adds its guid and, if the setting selects companies, its address.
        if (mainCompanyGuid != null)
            bindCustomerCompanyInfoInto(contentValues, mainCompanyGuid, false);

        bindOwnerInto(contentValues);
        return contentValues;
    }


    /**
     * Writes the company guid as two longs, then reads the company's first row; if no row is
     * found, only the guid is written.
     */
    private void bindCustomerCompanyInfoInto(ContentValues contentValues, Guid companyGuid, boolean bindPhoneNoteAndMail){
        contentValues.put("Companies_CustomerRelLongA", companyGuid.getLongA());
        contentValues.put("Companies_CustomerRelLongB", companyGuid.getLongB());

        final GlobalSettingsProvider gsp = new GlobalSettingsProvider(this);
        final boolean useCompanyAddress = gsp.getLeadsAddressSource() == FolderId.COMPANIES;
        final CompanyAddressType customerAddressType = gsp.getLeadsCustomerAddressSource();

        Cursor cursor = this.getContentResolver().query(
                ContentUris.buildItemByGuidUriOrDie(FolderId.COMPANIES, companyGuid),
                CompanyLeadInfoProjection.PROJECTION,
                null, null, null);

        // A null result from the resolver is turned into an explicit NullPointerException before
        // any column is read.
        if (cursor == null)
            throw new NullPointerException("Cursor");

        // Column indexes refer to CompanyLeadInfoProjection.PROJECTION
        if (cursor.moveToNext()) {
            // The customer address type picks which block of columns to read: POST reads City 7,
            // Street 8, State 9, country 10 and 11, POBox 12 and Zip 13, and INVOICE reads City 0,
            // Street 1, State 2, country 3 and 4, POBox 5 and Zip 6.
            if (useCompanyAddress) {
                final int city;
                final int street;
                final int state;
                final int zip;
                final int pobox;
                final int countryGuidA;
                final int countryGuidB;
                switch (customerAddressType) {
                    case POST:
                        city = 7;
                        street = 8;
                        state = 9;
                        zip = 13;
                        pobox = 12;
                        countryGuidA = 10;
                        countryGuidB = 11;
                        break;
                    case INVOICE:
                        city = 0;
                        street = 1;
                        state = 2;
                        zip = 6;
                        pobox = 5;
                        countryGuidA = 3;
                        countryGuidB = 4;
                        break;
                    default:
                        // Any other address type ends the bind with an exception.
                        throw new UnsupportedOperationException("Unsupported type " + customerAddressType);
                }
                contentValues.put("City", cursor.getString(city));
                contentValues.put("Street", cursor.getString(street));
                contentValues.put("State", cursor.getString(state));
                contentValues.put("Zip", cursor.getString(zip));
                contentValues.put("POBox", cursor.getString(pobox));
                ContentValuesHelper.putGuidOrNull(contentValues, "CountryEnLongA", "CountryEnLongB",
                        CursorHelper.getGuid(cursor, countryGuidA, countryGuidB));
            }

            if (bindPhoneNoteAndMail){
                contentValues.put("Note", cursor.getString(16));
                // Takes the first non-empty of columns 14 and 15.
                contentValues.put("Phone", StringHelper.getFirstNonEmpty(cursor.getString(14),
                        cursor.getString(15)));
                contentValues.put("Email", cursor.getString(17));
            }
        }
        cursor.close();
    }

    /**
     * Sets IsCompleted and IsLost to 0 on every save through this method, whether the lead is new
     * or edited, then stores the map under the leads folder.
     */
    @Override
    protected Guid saveContentValuesInner(final ContentValues contentValues) {
        final DataEditProvider editProvider = this.getEditProvider();

        // Runs before saveItem, so PhoneNormalized is derived from the final Phone value and saved
        // in the same write.
        PhoneHelper.putNormalizedIntoContentValues("Phone", "PhoneNormalized", contentValues);
        contentValues.put("IsCompleted", 0);
        contentValues.put("IsLost", 0);

        final Guid itemGuid = editProvider.saveItem(getFolderId(), contentValues);
        // Only a non-null guid is queued for contact syncing; a null result is returned unchanged
        // and nothing is queued.
        if (itemGuid != null) {
            final ItemGuid savedItemGuid = new ItemGuid(itemGuid, getFolderId());
            ContactsSyncAdapter.Companion.enqueueItemForSyncing(savedItemGuid, this);
        }
        return itemGuid;
    }

    @Override
    protected String[] getItemEditProjection(){
        return LeadDetailProjection.PROJECTION;
    }

    @Override
    protected StateEditField getStateEditField() {
        return STATE_EN_FIELD;
    }

    @Override
    protected EnumValueEditField getTypeEditField() {
        return TYPE_FIELD;
    }


    /**
     * The fields below are declared before CATEGORIES and CONSTRAINTS because Java rejects forward
     * references to static fields in initializers.
     */
    private static final TextEditField FILE_AS_FIELD = (TextEditField)new TextEditField("FileAs",
            R.id.lead_edit_file_as_field,
            "FileAs",
            FOLDER_ID,
            R.string.lead_detail_name_label).
            withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Backed by the Companies_CustomerRel key pair or by the Customer text column, which are the
     * same keys bindNewLeadFromContact fills with either a company guid or the contact's plain
     * text.
     */
    private static final ForeignKeyEditField CUSTOMER_FIELD = (ForeignKeyOrTextEditField)new ForeignKeyOrTextEditField(R.id.lead_edit_customer_field,
            "Customer",
            FOLDER_ID,
            R.string.lead_detail_customer_label,
            "Companies_CustomerRelLongA",
            "Companies_CustomerRelLongB",
            FolderId.COMPANIES,
            "Customer").
            withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Its key columns match those set in bindNewLeadFromContact, and three of the constraints read
     * this field as their source.
     */
    private static final ForeignKeyEditField CONTACT_FIELD = (ForeignKeyOrTextEditField)new ForeignKeyOrTextEditField(R.id.lead_edit_contact_person_field,
            "ContactPerson",
            FOLDER_ID,
            R.string.lead_detail_contact_person_label,
            "Contacts_ContactPersonRelLongA",
            "Contacts_ContactPersonRelLongB",
            FolderId.CONTACTS,
            "ContactPerson").
            withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Also returned by getTypeEditField, so the base class and the first category share one
     * instance.
     */
    private static final EnumValueEditField TYPE_FIELD = (EnumValueEditField)new EnumValueEditField("TypeEnLongA",
            "TypeEnLongB",
            R.id.lead_edit_type_field,
            "TypeEn",
            FOLDER_ID,
            R.string.lead_detail_type_label,
            "LeadType").
            withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Also returned by getStateEditField; the three auxiliary column names are passed to the field
     * along with the state column.
     */
    private static final StateEditField STATE_EN_FIELD = (StateEditField)new StateEditField("__Aux_StateEnHasChanged",
            "__Aux_OrigPrevStateA",
            "__Aux_OrigPrevStateB",
            R.id.lead_edit_state_field,
            "StateEn",
            FOLDER_ID,
            R.string.lead_detail_state_label).
            withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Target of FillEmailAndPhoneFromContactConstraint and capped at 255 characters by a
     * MaxLengthConstraint.
     */
    private static final TextEditField EMAIL_FIELD = (TextEditField)new TextEditField("Email",
            R.id.lead_edit_email_field,
            "Email",
            FOLDER_ID,
            R.string.lead_detail_email_label).
            withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Its Phone key is the one saveContentValuesInner normalizes into PhoneNormalized.
     */
    private static final TextEditField PHONE_FIELD = (TextEditField)new TextEditField("Phone",
            R.id.lead_edit_phone_field,
            "Phone",
            FOLDER_ID,
            R.string.lead_detail_phone_label).
            withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * The address fields are not given a fixing mode, and both address constraints write into this
     * same set of fields.
     */
    private static final TextEditField STREET_FIELD = new TextEditField("Street",
            R.id.lead_edit_street_field,
            "Street",
            FOLDER_ID,
            R.string.lead_detail_street_label);

    private static final TextEditField CITY_FIELD = new TextEditField("City",
            R.id.lead_edit_city_field,
            "City",
            FOLDER_ID,
            R.string.lead_detail_city_label);

    private static final TextEditField ZIP_FIELD = new TextEditField("Zip",
            R.id.lead_edit_zip_field,
            "Zip",
            FOLDER_ID,
            R.string.lead_detail_zip_label);

    private static final TextEditField STATE_FIELD = new TextEditField("State",
            R.id.lead_edit_address_state_field,
            "State",
            FOLDER_ID,
            R.string.state);

    /**
     * Its key pair matches the CountryEnLongA and CountryEnLongB columns filled by putGuidOrNull
     * in both binders.
     */
    private static final EnumValueEditField COUNTRY_FIELD = new EnumValueEditField("CountryEnLongA",
            "CountryEnLongB",
            R.id.lead_edit_country_field,
            "CountryEn",
            FOLDER_ID,
            R.string.country,
            "CountryCode");

    private static final TextEditField PO_BOX_FIELD = new TextEditField("POBox",
            R.id.lead_edit_po_box_field,
            "POBox",
            FOLDER_ID,
            R.string.pobox);


    private static final ForeignKeyEditField OWNER_FIELD = (ForeignKeyEditField)new ForeignKeyEditField(R.id.lead_edit_owner_field,
            "OwnerGUID",
            FOLDER_ID,
            R.string.item_info_owner_label,
            "OwnerGUIDLongA",
            "OwnerGUIDLongB",
            FolderId.USERS).
            withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Four categories are bound by layout id; the categories field takes its mode from
     * getCategoriesFieldFixingMode, with HIDEABLE given as the argument.
     */
    private static final EditFieldContainer[] CATEGORIES = new EditFieldContainer[] {
            new EditFieldCategory(R.id.lead_edit_key_info_category,
                    FILE_AS_FIELD,
                    CUSTOMER_FIELD,
                    CONTACT_FIELD,
                    TYPE_FIELD,
                    STATE_EN_FIELD,
                    EMAIL_FIELD,
                    PHONE_FIELD,
                    new TextEditField("Note",
                            R.id.lead_edit_note_field,
                            "Note",
                            FOLDER_ID,
                            R.string.lead_detail_note).
                            withFixingMode(EditFieldFixingMode.FIXED),
                    new DateTimeEditField("RecieveDate",
                            R.id.lead_edit_received_date_field,
                            "ReceiveDate",
                            FOLDER_ID,
                            R.string.lead_detail_recieved_date_label,
                            DateTimeEditField.Mode.DATE),
                    new MultiSelectEditField("__Aux_Categories",
                            R.id.lead_edit_categories_field,
                            "__Categories",
                            FolderId.LEADS,
                            R.string.categories,
                            StructureContract.GroupEntry.buildCategoriesUri(),
                            FolderId.GROUPS).
                            withFixingMode(getCategoriesFieldFixingMode(EditFieldFixingMode.HIDEABLE))),
            new EditFieldCategory(R.id.lead_edit_address_category,
                    STREET_FIELD,
                    CITY_FIELD,
                    ZIP_FIELD,
                    STATE_FIELD,
                    COUNTRY_FIELD,
                    PO_BOX_FIELD),
            new EditFieldCategory(R.id.lead_edit_other_category,
                    new CurrencyEditField("Price",
                            R.id.lead_edit_price_field,
                            "Price",
                            FOLDER_ID,
                            R.string.lead_detail_price_label,
                            CURRENCY_COLUMN_NAME),
                    new DateTimeEditField("EstimatedEnd",
                            R.id.lead_edit_estimated_end_field,
                            "EstimatedEnd",
                            FOLDER_ID,
                            R.string.lead_detail_estimated_end_label,
                            DateTimeEditField.Mode.DATE),
                    new NumericEditField("Probability",
                            R.id.lead_edit_probability_field,
                            "Probability",
                            FOLDER_ID,
                            R.string.lead_detail_probability_label,
                            NumericEditField.Mode.PERCENTS_FRACTION),
                    new CurrencyEditField("EstimatedValue",
                            R.id.lead_edit_estimated_value_field,
                            "EstimatedValue",
                            FOLDER_ID,
                            R.string.lead_detail_estimated_value_label,
                            CURRENCY_COLUMN_NAME),
                    new EnumValueEditField("LeadOriginEnLongA",
                            "LeadOriginEnLongB",
                            R.id.lead_edit_origin_field,
                            "LeadOriginEn",
                            FOLDER_ID,
                            R.string.lead_detail_origin_label,
                            "LeadOrigin"),
                    new BooleanEditField("EmailOptOut",
                            R.id.lead_edit_email_opt_out_field,
                            "EmailOptOut",
                            FOLDER_ID,
                            R.string.lead_detail_email_opt_out_label)),
            new EditFieldCategory(R.id.lead_edit_item_category,
                    OWNER_FIELD,
                    createPrivateField("Private",
                            R.id.lead_edit_private_field,
                            FOLDER_ID).
                            withFixingMode(EditFieldFixingMode.FIXED))
    };

    /**
     * The contact field feeds the company, address, email and phone constraints, and the customer
     * field feeds the second address constraint, so the same address fields have two sources; the
     * owner must not be empty, and three text fields are limited to 255 characters.
     */
    private static final FieldConstraint[] CONSTRAINTS = new FieldConstraint[]
            {
                    new FillCompanyFromContactConstraint(CONTACT_FIELD, CUSTOMER_FIELD),
                    new NotEmptyForeignKeyConstraint(OWNER_FIELD, false),
                    new FillAddressToLeadFromContactConstraint(CONTACT_FIELD, STREET_FIELD, CITY_FIELD, STATE_FIELD, ZIP_FIELD, PO_BOX_FIELD, COUNTRY_FIELD),
                    new FillAddressToLeadFromCompanyConstraint(CUSTOMER_FIELD, STREET_FIELD, CITY_FIELD, STATE_FIELD, ZIP_FIELD, PO_BOX_FIELD, COUNTRY_FIELD),
                    new FillEmailAndPhoneFromContactConstraint(CONTACT_FIELD, PHONE_FIELD, EMAIL_FIELD),
                    new MaxLengthConstraint(FILE_AS_FIELD, 255, false),
                    new MaxLengthConstraint(EMAIL_FIELD, 255, false),
                    new MaxLengthConstraint(PHONE_FIELD, 255, false)
            };
}

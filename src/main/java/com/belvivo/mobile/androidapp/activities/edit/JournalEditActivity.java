/*
 * Turns content uris into a prefilled journal edit form and guards existing journals with the
 * journal lock. The static getIntentFor* builders encode a creation route as a path segment under
 * PATH plus query parameters or an extra. URI_MATCHER maps that segment back to a content id, and
 * putValuesByContentUriIntoBinder switches on it to build ContentValues through bindNew and the
 * bindNew* helpers, which may query a related contact, lead, project or task. For an existing
 * journal, getEditedItemContentUri turns the guid parameter into an item uri, which onFormCreated
 * and isEditedJournalSystem query against the lock date from GlobalSettingsProvider.
 */
package com.belvivo.mobile.androidapp.activities.edit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.WorkflowItemEditActivityBase;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ContactCompanyProjection;
import com.belvivo.mobile.androidapp.data.projections.JournalDetailProjection;
import com.belvivo.mobile.androidapp.data.projections.JournalEditInfoProjection;
import com.belvivo.mobile.androidapp.data.projections.LeadCustomerProjection;
import com.belvivo.mobile.androidapp.data.projections.ProjectCustomerProjection;
import com.belvivo.mobile.androidapp.data.projections.TaskParentProjection;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.HigherOrEqualThanConstantDateTimeConstant;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.LowerOrEqualDateTimeConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.MaxLengthConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyForeignKeyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillCompanyAndContactFromSuperiorConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillCompanyFromContactConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldContainer;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.DateTimeEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.util.Date;
import java.util.List;

/**
 * Edit screen for journal items, driven by its content uri. Besides a plain new item it creates
 * journals for a company, a contact, a superior lead or project, a generally related item, a
 * finished phone call and a shared text, and it edits existing journals. Journals older than the
 * period closed by the journal lock global settings are not edited.
 */
public final class JournalEditActivity extends WorkflowItemEditActivityBase {

    /**
     * Every field definition, the saved item and getEditedItemContentUri use this folder, so all
     * columns named below belong to the journal folder.
     */
    private static final FolderId FOLDER_ID = FolderId.JOURNAL;

    /**
     * Path segments shared by the intent builders and buildUriMatcher().
     */
    private static final String PATH = "journaledit";
    /**
     * Each segment follows PATH in the built uri and in the matcher entry, so both sides read the
     * same constant; two routes sharing a segment would make the matcher return only one of their
     * ids.
     */
    private static final String NEW_PATH = "new";
    private static final String NEW_FROM_COMPANY_PATH = "nfcom";
    private static final String NEW_FROM_CONTACT_PATH = "nfcon";
    private static final String NEW_FROM_SUPERIOR_PATH = "nfsup";
    private static final String NEW_FROM_GENERAL_RELATED_PATH = "nfrel";
    private static final String NEW_FROM_PHONE_CALL_PATH = "nfcall";
    private static final String NEW_FROM_TEXT_PATH = "nftxt";
    private static final String EDIT_FROM_ITEM_GUID_PATH = "efi";

    /**
     * Query parameter keys. A folder travels as its id byte in decimal, a date as epoch
     * milliseconds.
     */
    private static final String COMPANY_GUID_PARAM = "com";
    /**
     * The superior, general-related and phone-call routes share this key and the folder key, so
     * only the path segment tells their meaning apart.
     */
    private static final String CONTACT_GUID_PARAM = "con";
    private static final String RELATED_GUID_PARAM = "rel";
    private static final String RELATED_FOLDER_PARAM = "relf";
    private static final String CALL_START_PARAM = "start";
    private static final String CALL_END_PARAM = "end";
    private static final String PHONE_NUMBER_PARAM = "phone";
    private static final String EDIT_ITEM_GUID_PARAM = "eig";

    /**
     * The shared text can be long, so it travels in the extras rather than in the uri.
     */
    private static final String TEXT_EXTRA = "txt";

    /**
     * The ids only need to be distinct and differ from UriMatcher.NO_MATCH, so an unmatched uri
     * falls into the default branches of the two switches, which throw.
     */
    private static final int NEW_CONTENT_ID = 0;
    private static final int NEW_FROM_COMPANY_CONTENT_ID = 1;
    private static final int NEW_FROM_CONTACT_CONTENT_ID = 2;
    private static final int NEW_FROM_SUPERIOR_CONTENT_ID = 3;
    private static final int NEW_FROM_GENERAL_RELATED_CONTENT_ID = 4;
    private static final int NEW_FROM_PHONE_CALL_CONTENT_ID = 5;
    private static final int NEW_FROM_TEXT_CONTENT_ID = 6;
    private static final int EDIT_FROM_ITEM_GUID_CONTENT_ID = 7;

    /**
     * Built once when the class initialises and shared by all instances; match looks only at
     * authority and path, so the query parameters never affect which route is chosen.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * The superior is a lead or a project, as on the journal detail.
     */
    private static final ForeignKeyEditField SUPERIOR_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.journal_edit_superior_item_field,
            "SuperiorItem",
            FOLDER_ID,
            R.string.journal_detail_superior_item_label,
            new ForeignKeyEditField.ForeignKeyDefinition[] {
                    new ForeignKeyEditField.ForeignKeyDefinition(
                            FolderId.LEADS,
                            "Leads_SuperiorItemRelLongA",
                            "Leads_SuperiorItemRelLongB"
                    ),
                    new ForeignKeyEditField.ForeignKeyDefinition(
                            FolderId.PROJECTS,
                            "Projects_SuperiorItemRelLongA",
                            "Projects_SuperiorItemRelLongB"
                    )
            }
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Stored as the long pair A and B; bindRelatedItemInto, bindNewFromGeneralRelated and
     * FillCompanyFromContactConstraint all write this same pair.
     */
    private static final ForeignKeyEditField COMPANY_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.journal_edit_company_field,
            "Company",
            FOLDER_ID,
            R.string.journal_detail_company_label,
            "Companies_CompanyRelLongA",
            "Companies_CompanyRelLongB",
            FolderId.COMPANIES
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Filled directly by the contact route and from a lead, project or task;
     * FillCompanyFromContactConstraint reads it to set COMPANY_FIELD.
     */
    private static final ForeignKeyEditField CONTACT_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.journal_edit_contact_field,
            "Contact",
            FOLDER_ID,
            R.string.journal_detail_contact_label,
            "Contacts_ContactRelLongA",
            "Contacts_ContactRelLongB",
            FolderId.CONTACTS
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * The title; the phone-call route fills it from the number, and CONSTRAINTS limits it to 255
     * characters.
     */
    private static final TextEditField FILE_AS_FIELD = (TextEditField) new TextEditField(
            "FileAs",
            R.id.journal_edit_title_field,
            "FileAs",
            FOLDER_ID,
            R.string.journal_detail_title_label
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Holds epoch milliseconds; bindNew sets it to the opening moment, and the journal lock
     * constraint in getConstraints compares it with the first acceptable date.
     */
    private static final DateTimeEditField EVENT_START_FIELD = (DateTimeEditField) new DateTimeEditField(
            "EventStart",
            R.id.journal_edit_start_field,
            "EventStart",
            FOLDER_ID,
            R.string.journal_detail_start_label,
            DateTimeEditField.Mode.DATE_TIME
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Must not be earlier than EVENT_START_FIELD under LowerOrEqualDateTimeConstraint; bindNew
     * starts it equal to the start, so a fresh form passes.
     */
    private static final DateTimeEditField EVENT_END_FIELD = (DateTimeEditField) new DateTimeEditField(
            "EventEnd",
            R.id.journal_edit_end_field,
            "EventEnd",
            FOLDER_ID,
            R.string.journal_detail_end_label,
            DateTimeEditField.Mode.DATE_TIME
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Also returned by getTypeEditField, so the base class works with the same instance that
     * appears in CATEGORIES.
     */
    private static final EnumValueEditField TYPE_FIELD = (EnumValueEditField) new EnumValueEditField(
            "TypeEnLongA",
            "TypeEnLongB",
            R.id.journal_edit_type_field,
            "TypeEn",
            FOLDER_ID,
            R.string.journal_detail_type_label,
            "JournalType"
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * The three __Aux_ columns belong to the state field; the same instance is returned by
     * getStateEditField.
     */
    private static final StateEditField STATE_FIELD = (StateEditField) new StateEditField(
            "__Aux_StateEnHasChanged",
            "__Aux_OrigPrevStateA",
            "__Aux_OrigPrevStateB",
            R.id.journal_edit_state_field,
            "StateEn",
            FOLDER_ID,
            R.string.journal_detail_state_label
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Kept as a constant so CONSTRAINTS can limit it to 255 characters and bindNewFromPhoneCall
     * can fill its column; unlike the fields around it, it gets no fixing mode.
     */
    private static final TextEditField PHONE_FIELD = new TextEditField(
            "Phone",
            R.id.journal_edit_phone_field,
            "Phone",
            FOLDER_ID,
            R.string.journal_detail_phone
    );

    /**
     * Returned by getOwnerEditField and required by NotEmptyForeignKeyConstraint, so a journal
     * cannot be saved without an owner.
     */
    private static final ForeignKeyEditField OWNER_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.journal_edit_owner_field,
            "OwnerGUID",
            FOLDER_ID,
            R.string.item_info_owner_label,
            "OwnerGUIDLongA",
            "OwnerGUIDLongB",
            FolderId.USERS
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Each id must exist in activity_journal_edit.
     */
    private static final EditFieldContainer[] CATEGORIES = new EditFieldContainer[] {
            new EditFieldCategory(
                    R.id.journal_edit_basic_category,
                    SUPERIOR_FIELD,
                    COMPANY_FIELD,
                    CONTACT_FIELD,
                    FILE_AS_FIELD,
                    new TextEditField(
                            "Note",
                            R.id.journal_edit_note_field,
                            "Note",
                            FOLDER_ID,
                            R.string.journal_detail_note
                    ).withFixingMode(EditFieldFixingMode.FIXED),
                    EVENT_START_FIELD,
                    EVENT_END_FIELD,
                    TYPE_FIELD,
                    STATE_FIELD,
                    new EnumValueEditField(
                            "ImportanceEnLongA",
                            "ImportanceEnLongB",
                            R.id.journal_edit_importance_field,
                            "ImportanceEn",
                            FOLDER_ID,
                            R.string.journal_detail_importance_label,
                            "Importance"
                    ),
                    PHONE_FIELD,
                    new MultiSelectEditField(
                            "__Aux_Categories",
                            R.id.journal_edit_categories_field,
                            "__Categories",
                            FOLDER_ID,
                            R.string.categories,
                            StructureContract.GroupEntry.buildCategoriesUri(),
                            FolderId.GROUPS
                    ).withFixingMode(getCategoriesFieldFixingMode(EditFieldFixingMode.HIDEABLE))
            ),
            new EditFieldCategory(
                    R.id.journal_edit_item_category,
                    OWNER_FIELD,
                    createPrivateField(
                            "Private",
                            R.id.journal_edit_private_field,
                            FOLDER_ID
                    ).withFixingMode(EditFieldFixingMode.FIXED)
            )
    };

    /**
     * Choosing a superior fills the company and contact, choosing a contact fills the company. The
     * event must not end before it starts.
     */
    private static final FieldConstraint[] CONSTRAINTS = new FieldConstraint[] {
            new MaxLengthConstraint(FILE_AS_FIELD, 255, false),
            new MaxLengthConstraint(PHONE_FIELD, 255, false),
            new NotEmptyForeignKeyConstraint(OWNER_FIELD, false),
            new LowerOrEqualDateTimeConstraint(EVENT_START_FIELD, EVENT_END_FIELD),
            new FillCompanyAndContactFromSuperiorConstraint(SUPERIOR_FIELD, COMPANY_FIELD, CONTACT_FIELD),
            new FillCompanyFromContactConstraint(CONTACT_FIELD, COMPANY_FIELD)
    };

    /**
     * Plain route: the uri is BASE_CONTENT_URI followed by journaledit/new and carries no
     * parameters, so bindNew alone fills the form.
     */
    public static Intent getIntentForNew(Context context) {
        Intent intent = new Intent(context, JournalEditActivity.class);
        intent.setData(StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_PATH).build());
        return intent;
    }

    /**
     * Opens a new journal with the company preset.
     */
    public static Intent getIntentForNewFromCompany(Context context, Guid companyGuid) {
        Intent intent = new Intent(context, JournalEditActivity.class);
        // The guid travels as its string form and putValuesByContentUriIntoBinder rebuilds it with
        // new Guid.
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_COMPANY_PATH)
                        .appendQueryParameter(COMPANY_GUID_PARAM, companyGuid.toString())
                        .build()
        );
        return intent;
    }

    /**
     * Opens a new journal with the contact and the contact's company preset.
     */
    public static Intent getIntentForNewFromContact(Context context, Guid contactGuid) {
        Intent intent = new Intent(context, JournalEditActivity.class);
        // Only the contact guid is sent; the contact's company is looked up later in
        // bindRelatedItemInto.
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_CONTACT_PATH)
                        .appendQueryParameter(CONTACT_GUID_PARAM, contactGuid.toString())
                        .build()
        );
        return intent;
    }

    /**
     * Opens a new journal under a lead or a project, with its customer and contact person preset.
     * Any other folder relates the journal generally.
     */
    public static Intent getIntentForNewFromSuperior(Context context, Guid superiorGuid, FolderId superiorFolderId) {
        // The folder travels as its id byte in decimal, for example an id of 5 becomes relf=5, and
        // getRelatedFolder parses it back with Byte.parseByte.
        Intent intent = new Intent(context, JournalEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_SUPERIOR_PATH)
                        .appendQueryParameter(RELATED_GUID_PARAM, superiorGuid.toString())
                        .appendQueryParameter(RELATED_FOLDER_PARAM, Byte.toString(superiorFolderId.getId()))
                        .build()
        );
        return intent;
    }

    /**
     * Opens a new journal which gets a general relation to the item once it is saved.
     */
    public static Intent getIntentForNewFromGeneralRelated(Context context, FolderId relatedFolderId, Guid relatedGuid) {
        // Takes the folder before the guid, the reverse of getIntentForNewFromSuperior, although
        // both write the same two parameters.
        Intent intent = new Intent(context, JournalEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_GENERAL_RELATED_PATH)
                        .appendQueryParameter(RELATED_GUID_PARAM, relatedGuid.toString())
                        .appendQueryParameter(RELATED_FOLDER_PARAM, Byte.toString(relatedFolderId.getId()))
                        .build()
        );
        return intent;
    }

    /**
     * Opens a new journal of a finished call with the item the number belongs to. The call times
     * become the event times and the number the phone.
     */
    public static Intent getIntentForNewFromPhoneCall(Context context, byte relatedFolderId, Guid relatedGuid, Date callStart, Date callEnd, String phoneNumber) {
        // Takes a raw folder byte, so an id the app does not know can still travel; the folder
        // parameter is always written, while the other parameters are only written when non-null
        // and then read back as null.
        Uri.Builder builder = StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_PHONE_CALL_PATH)
                .appendQueryParameter(RELATED_FOLDER_PARAM, Byte.toString(relatedFolderId));
        if (relatedGuid != null) {
            builder.appendQueryParameter(RELATED_GUID_PARAM, relatedGuid.toString());
        }
        if (callStart != null) {
            // A start given as epoch milliseconds, for example 1000, is written as start=1000 and
            // read back with Long.parseLong.
            builder.appendQueryParameter(CALL_START_PARAM, Long.toString(callStart.getTime()));
        }
        if (callEnd != null) {
            builder.appendQueryParameter(CALL_END_PARAM, Long.toString(callEnd.getTime()));
        }
        if (phoneNumber != null) {
            // The number is appended as-is; Uri.Builder encodes it, and getQueryParameter returns
            // the decoded text.
            builder.appendQueryParameter(PHONE_NUMBER_PARAM, phoneNumber);
        }

        Intent intent = new Intent(context, JournalEditActivity.class);
        intent.setData(builder.build());
        return intent;
    }

    /**
     * Opens a new journal whose note is the given text.
     */
    public static Intent getIntentForNewFromText(Context context, String text) {
        // Unlike the other routes, the payload travels as the TEXT_EXTRA extra, so the uri itself
        // stays parameterless.
        Intent intent = new Intent(context, JournalEditActivity.class);
        intent.setData(StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_TEXT_PATH).build());
        // A null text is stored as a null extra, and bindNewFromText then leaves the note empty.
        intent.putExtra(TEXT_EXTRA, text);
        return intent;
    }

    /**
     * Passes false for openDetailAfterSave, so the uri carries dontOpenDetailAfterSave=true.
     */
    public static Intent getIntentForEditFromItemGuid(Context context, Guid itemGuid) {
        Intent intent = new Intent(context, JournalEditActivity.class);
        intent.setData(createEditExistingUri(itemGuid, false));
        return intent;
    }

    @Override
    public FolderId getFolderId() {
        return FOLDER_ID;
    }

    @Override
    protected ForeignKeyEditField getOwnerEditField() {
        return OWNER_FIELD;
    }

    /**
     * The layout must contain every view id named by CATEGORIES and the field definitions.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_journal_edit;
    }

    @Override
    protected EditFieldContainer[] getFieldsCategories() {
        return CATEGORIES;
    }

    /**
     * Returns the shared static array; getConstraints adds the per-instance lock constraint to
     * what super builds from it.
     */
    @Override
    protected FieldConstraint[] getStaticConstraints() {
        return CONSTRAINTS;
    }

    /**
     * A journal must not start before the first day the journal lock leaves open. System journals
     * are written by the workflow and are not locked.
     */
    @Override
    protected List<FieldConstraint> getConstraints(Iterable<EditFieldContainer> categories) {
        // The list from super is extended in place, so it must accept add.
        List<FieldConstraint> constraints = super.getConstraints(categories);

        // The setting is read each time constraints are built; null means no period is closed and
        // no lock constraint is added.
        Date firstAcceptableDate = new GlobalSettingsProvider(this).getJournalFirstAcceptableDate();
        // For a new journal isEditedJournalSystem returns false without querying, so new journals
        // always get the constraint when a lock date exists.
        if (firstAcceptableDate != null && !isEditedJournalSystem()) {
            constraints.add(new HigherOrEqualThanConstantDateTimeConstant(EVENT_START_FIELD, false, firstAcceptableDate));
        }

        return constraints;
    }

    /**
     * A journal that starts in a period already closed by the journal lock is not edited.
     */
    @Override
    protected boolean onFormCreated() {
        // If the base form could not be created, the lock check is skipped and the failure is
        // passed on.
        if (!super.onFormCreated()) {
            return false;
        }

        Uri contentUri = getEditContext().getContentUri();
        // New journals have no stored start to check; their start is limited by the constraint
        // from getConstraints instead.
        if (isCreateNewContentUri(contentUri)) {
            return true;
        }

        // Without a lock date nothing is closed, so every existing journal opens.
        Date firstAcceptableDate = new GlobalSettingsProvider(this).getJournalFirstAcceptableDate();
        if (firstAcceptableDate == null) {
            return true;
        }

        // This must follow the new-uri check, because getEditedItemContentUri throws for new uris.
        Cursor cursor = this.getContentResolver().query(getEditedItemContentUri(contentUri), JournalEditInfoProjection.PROJECTION, null, null, null);
        // A null cursor is treated as an error rather than as an unlocked journal.
        if (cursor == null) {
            throw new NullPointerException("Cursor");
        }
        boolean locked = false;
        // If no row comes back, locked stays false and the form opens.
        if (cursor.moveToNext()) {
            // A null SYSTEM column counts as not system; only the value 1 marks a system journal.
            boolean system = !cursor.isNull(JournalEditInfoProjection.SYSTEM) && cursor.getInt(JournalEditInfoProjection.SYSTEM) == 1;
            if (!system && !cursor.isNull(JournalEditInfoProjection.EVENT_START)) {
                // With a first acceptable date of 1000 ms, a start of 999 is locked while a start
                // of exactly 1000 is not, which matches the higher-or-equal constraint used for
                // new starts.
                locked = cursor.getLong(JournalEditInfoProjection.EVENT_START) < firstAcceptableDate.getTime();
            }
        }
        // Closed before the result is acted on, so no cursor stays open when the form is refused.
        cursor.close();

        if (locked) {
            // Returning false stops the form after telling the user why.
            Toast.makeText(this, R.string.journal_edit_locked_period, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Each creation route prefills different relations; an unmatched uri throws.
     */
    @Override
    protected void putValuesByContentUriIntoBinder(Uri contentUri, Bundle extras, DataBinder binder) {
        // Every new route starts from bindNew's values; only the edit route binds nothing here and
        // hands the uri on.
        switch (URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID:
                binder.setContentValues(bindNew());
                break;
            case NEW_FROM_COMPANY_CONTENT_ID:
                // new Guid receives whatever getQueryParameter returns, which is null when the
                // parameter is absent.
                binder.setContentValues(bindNewFromRelatedItem(FolderId.COMPANIES,
                        new Guid(contentUri.getQueryParameter(COMPANY_GUID_PARAM))));
                break;
            case NEW_FROM_CONTACT_CONTENT_ID:
                binder.setContentValues(bindNewFromRelatedItem(FolderId.CONTACTS,
                        new Guid(contentUri.getQueryParameter(CONTACT_GUID_PARAM))));
                break;
            case NEW_FROM_SUPERIOR_CONTENT_ID:
                // Goes through bindNewFromRelatedItem, so a folder other than companies, contacts,
                // leads or projects reaches its default branch and is related generally.
                binder.setContentValues(bindNewFromRelatedItem(getRelatedFolder(contentUri),
                        new Guid(contentUri.getQueryParameter(RELATED_GUID_PARAM))));
                break;
            case NEW_FROM_GENERAL_RELATED_CONTENT_ID:
                // getRelatedFolder uses fromIdOrDie here, unlike the phone-call route, which
                // tolerates an unknown folder.
                binder.setContentValues(bindNewFromGeneralRelated(getRelatedFolder(contentUri),
                        new Guid(contentUri.getQueryParameter(RELATED_GUID_PARAM))));
                break;
            case NEW_FROM_PHONE_CALL_CONTENT_ID:
                binder.setContentValues(bindNewFromPhoneCall(contentUri));
                break;
            case NEW_FROM_TEXT_CONTENT_ID:
                // Extras may be null when the activity was started without any; the text is then
                // null and the note stays empty.
                binder.setContentValues(bindNewFromText(extras == null ? null : extras.getString(TEXT_EXTRA)));
                break;
            case EDIT_FROM_ITEM_GUID_CONTENT_ID:
                // Only the uri is passed; this route gives the binder no ContentValues of its own
                // in this method.
                bindEditItemFromItemGuid(contentUri);
                break;
            default:
                throw new UnsupportedOperationException("Unknown content uri.");
        }
    }

    @Override
    protected boolean isCreateNewContentUri(Uri contentUri) {
        // Must list the same ids as putValuesByContentUriIntoBinder; a new route missing here
        // would throw on every call.
        switch (URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID:
            case NEW_FROM_COMPANY_CONTENT_ID:
            case NEW_FROM_CONTACT_CONTENT_ID:
            case NEW_FROM_SUPERIOR_CONTENT_ID:
            case NEW_FROM_GENERAL_RELATED_CONTENT_ID:
            case NEW_FROM_PHONE_CALL_CONTENT_ID:
            case NEW_FROM_TEXT_CONTENT_ID:
                return true;

            case EDIT_FROM_ITEM_GUID_CONTENT_ID:
                return false;

            default:
                // For an unmatched uri the message shows UriMatcher.NO_MATCH, which is -1.
                throw new UnsupportedOperationException("Unknown content uri '" + URI_MATCHER.match(contentUri) + "'.");
        }
    }

    @Override
    protected Uri getEditedItemContentUri(Uri contentUri) {
        // Guards callers such as onFormCreated and isEditedJournalSystem, which only reach this
        // for edit uris.
        if (isCreateNewContentUri(contentUri))
            throw new IllegalArgumentException("The passed uri does not denote editing of an existing item.");

        // Only the edit route writes EDIT_ITEM_GUID_PARAM, through createEditExistingUri.
        Guid journalGuid = new Guid(contentUri.getQueryParameter(EDIT_ITEM_GUID_PARAM));
        try {
            // The checked UnsupportedFolderException is rewrapped as an unchecked exception, so
            // the override keeps its signature.
            return ContentUris.buildItemByGuidUri(this.getFolderId(), journalGuid);
        } catch (UnsupportedFolderException e) {
            throw new UnsupportedOperationException("Not supported folder.", e);
        }
    }

    @Override
    protected Uri getEditExistingContentUri(Guid itemGuid, boolean openDetailAfterSave) {
        // Gives the base class the same uri shape as getIntentForEditFromItemGuid, so a reopened
        // journal matches the edit route.
        return createEditExistingUri(itemGuid, openDetailAfterSave);
    }

    @Override
    protected Guid saveContentValuesInner(ContentValues values) {
        DataEditProvider editProvider = this.getEditProvider();
        // The item is saved under FOLDER_ID, and the guid the provider returns is the method's
        // result.
        return editProvider.saveItem(this.getFolderId(), values);
    }

    @Override
    protected String[] getItemEditProjection() {
        // An existing journal is loaded with the detail projection, so the field columns must be
        // part of it.
        return JournalDetailProjection.PROJECTION;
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
     * The authority and path segments must match the uris built by the getIntentFor* methods.
     */
    private static UriMatcher buildUriMatcher() {
        // NO_MATCH is the code for the root, so any uri outside the entries below yields -1.
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each entry is the authority plus "journaledit/<segment>"; for example journaledit/nfcom
        // yields NEW_FROM_COMPANY_CONTENT_ID, which is 1.
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_PATH, NEW_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_COMPANY_PATH, NEW_FROM_COMPANY_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_CONTACT_PATH, NEW_FROM_CONTACT_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_SUPERIOR_PATH, NEW_FROM_SUPERIOR_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_GENERAL_RELATED_PATH, NEW_FROM_GENERAL_RELATED_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_PHONE_CALL_PATH, NEW_FROM_PHONE_CALL_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_TEXT_PATH, NEW_FROM_TEXT_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + EDIT_FROM_ITEM_GUID_PATH, EDIT_FROM_ITEM_GUID_CONTENT_ID);
        return uriMatcher;
    }

    /**
     * The flag is stored inverted, as dontOpenDetailAfterSave.
     */
    private static Uri createEditExistingUri(Guid itemGuid, boolean openDetailAfterSave) {
        // For example openDetailAfterSave false writes dontOpenDetailAfterSave=true next to the
        // journal guid.
        return StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(EDIT_FROM_ITEM_GUID_PATH)
                .appendQueryParameter(EDIT_ITEM_GUID_PARAM, itemGuid.toString())
                .appendQueryParameter("dontOpenDetailAfterSave", Boolean.toString(!openDetailAfterSave))
                .build();
    }

    private static FolderId getRelatedFolder(Uri contentUri) {
        // A missing or non-numeric parameter makes Byte.parseByte throw NumberFormatException, as
        // does a value outside -128 to 127.
        return FolderId.fromIdOrDie(Byte.parseByte(contentUri.getQueryParameter(RELATED_FOLDER_PARAM)));
    }

    /**
     * Only an edited system journal is exempt from the journal lock.
     */
    private boolean isEditedJournalSystem() {
        // Runs its own query, separate from the one in onFormCreated, because constraints are
        // built independently of that check.
        Uri contentUri = getEditContext().getContentUri();
        if (isCreateNewContentUri(contentUri)) {
            return false;
        }

        Cursor cursor = this.getContentResolver().query(getEditedItemContentUri(contentUri), JournalEditInfoProjection.PROJECTION, null, null, null);
        if (cursor == null) {
            throw new NullPointerException("Cursor");
        }
        // The && chain short-circuits, so an empty cursor or a null SYSTEM column yields false.
        boolean system = cursor.moveToNext() && !cursor.isNull(JournalEditInfoProjection.SYSTEM) && cursor.getInt(JournalEditInfoProjection.SYSTEM) == 1;
        cursor.close();
        return system;
    }

    /**
     * A new journal happens now: it starts and ends at the moment it is opened.
     */
    private ContentValues bindNew() {
        // Every new route calls bindNew, so all of them get the same new-journal title.
        setTitle(R.string.journal_edit_new_activity_title);

        // Eight is only an initial capacity hint; the route helpers may add more values.
        ContentValues values = new ContentValues(8);
        // The same instant goes into both columns, so start equals end and
        // LowerOrEqualDateTimeConstraint holds from the start.
        long now = new Date().getTime();
        values.put("EventStart", now);
        values.put("EventEnd", now);
        bindOwnerInto(values);
        return values;
    }

    /**
     * Links the new journal to a company, a contact, a lead or a project with the columns of the
     * journal detail. Any other folder is related generally.
     */
    private ContentValues bindNewFromRelatedItem(FolderId folderId, Guid itemGuid) {
        // The new-journal defaults are kept and the related columns are added on top.
        ContentValues values = bindNew();
        bindRelatedItemInto(values, folderId, itemGuid);
        return values;
    }

    /**
     * Relates the journal to any folder through bindItemToRelateInto instead of a specific column
     * pair.
     */
    private ContentValues bindNewFromGeneralRelated(FolderId folderId, Guid itemGuid) {
        ContentValues values = bindNew();
        bindItemToRelateInto(values, folderId, itemGuid);

        // A task knows its company and contact, which the journal takes over.
        if (folderId == FolderId.TASKS) {
            // TaskParentProjection puts the company pair at columns 0 and 1 and the contact pair
            // at 2 and 3, which CursorHelper.getGuid combines into guids.
            Cursor cursor = this.getItemByItemGuid(FolderId.TASKS, itemGuid, TaskParentProjection.PROJECTION);
            // If the task row is missing, company and contact stay unset but the general relation
            // remains.
            if (cursor.moveToNext()) {
                ContentValuesHelper.putGuidOrNull(values, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB", CursorHelper.getGuid(cursor, 0, 1));
                ContentValuesHelper.putGuidOrNull(values, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB", CursorHelper.getGuid(cursor, 2, 3));
            }
            cursor.close();
        }
        return values;
    }

    /**
     * The call times and number fill the event. A folder id the app does not know leaves the
     * journal unlinked.
     */
    private ContentValues bindNewFromPhoneCall(Uri contentUri) {
        ContentValues values = bindNew();

        // Both are epoch milliseconds as written by getIntentForNewFromPhoneCall; a non-numeric
        // value makes Long.parseLong throw.
        String start = contentUri.getQueryParameter(CALL_START_PARAM);
        String end = contentUri.getQueryParameter(CALL_END_PARAM);
        // An end without a start is ignored, so both times stay at the opening moment; start=1000
        // and end=61000 give a one-minute event.
        if (start != null) {
            values.put("EventStart", Long.parseLong(start));
            // Without an end the call is taken as instant.
            values.put("EventEnd", Long.parseLong(end != null ? end : start));
        }

        String phoneNumber = contentUri.getQueryParameter(PHONE_NUMBER_PARAM);
        if (phoneNumber != null) {
            values.put("Phone", phoneNumber);
            // The title comes from a format resource with the number inserted.
            values.put("FileAs", getString(R.string.journal_edit_phone_call_title_format, phoneNumber));
        }

        String relatedGuid = contentUri.getQueryParameter(RELATED_GUID_PARAM);
        FolderId relatedFolderId = null;
        // Unlike getRelatedFolder, failures are caught: a missing parameter makes Byte.parseByte
        // throw NumberFormatException and an unknown id makes fromId throw, and both leave the
        // folder null.
        try {
            relatedFolderId = FolderId.fromId(Byte.parseByte(contentUri.getQueryParameter(RELATED_FOLDER_PARAM)));
        } catch (UnsupportedFolderException | NumberFormatException e) {
            relatedFolderId = null;
        }
        // Users cannot be linked to a journal, so a call with a colleague stays unlinked.
        if (relatedGuid != null && relatedFolderId != null && relatedFolderId != FolderId.USERS) {
            bindRelatedItemInto(values, relatedFolderId, new Guid(relatedGuid));
        }

        return values;
    }

    private ContentValues bindNewFromText(String text) {
        ContentValues values = bindNew();
        // A null text leaves the Note column out, so the field starts empty.
        if (text != null) {
            values.put("Note", text);
        }
        return values;
    }

    /**
     * Companies and contacts fill their own fields; a contact also brings its company. Leads and
     * projects become the superior and bring their customer and contact person.
     */
    private void bindRelatedItemInto(ContentValues values, FolderId folderId, Guid itemGuid) {
        // Called both for the company, contact and superior routes and for phone calls with a
        // known folder.
        switch (folderId) {
            case COMPANIES: {
                // A company needs no lookup: only its own pair is written.
                ContentValuesHelper.putGuid(values, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB", itemGuid);
                break;
            }
            case CONTACTS: {
                ContentValuesHelper.putGuid(values, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB", itemGuid);
                // ContactCompanyProjection gives the contact's company pair at columns 0 and 1.
                Cursor contactCursor = this.getItemByItemGuid(FolderId.CONTACTS, itemGuid, ContactCompanyProjection.PROJECTION);
                // Both halves must be non-null; if either is null, or the contact row is missing,
                // the company stays unset.
                if (contactCursor.moveToNext() && !contactCursor.isNull(0) && !contactCursor.isNull(1)) {
                    values.put("Companies_CompanyRelLongA", contactCursor.getLong(0));
                    values.put("Companies_CompanyRelLongB", contactCursor.getLong(1));
                }
                contactCursor.close();
                break;
            }
            case LEADS:
            case PROJECTS: {
                // The shared case then writes the folder's own superior pair, since SUPERIOR_FIELD
                // keeps one pair per folder.
                if (folderId == FolderId.LEADS) {
                    ContentValuesHelper.putGuid(values, "Leads_SuperiorItemRelLongA", "Leads_SuperiorItemRelLongB", itemGuid);
                } else {
                    ContentValuesHelper.putGuid(values, "Projects_SuperiorItemRelLongA", "Projects_SuperiorItemRelLongB", itemGuid);
                }
                // Both projections read the customer at 0, 1 and the contact person at 2, 3.
                Cursor superiorCursor = this.getItemByItemGuid(folderId, itemGuid,
                        folderId == FolderId.LEADS ? LeadCustomerProjection.PROJECTION : ProjectCustomerProjection.PROJECTION);
                // Without a row only the superior is set.
                if (superiorCursor.moveToNext()) {
                    // Each pair is written only when both of its halves are present, so a
                    // half-filled customer or contact person is skipped.
                    if (!superiorCursor.isNull(0) && !superiorCursor.isNull(1)) {
                        values.put("Companies_CompanyRelLongA", superiorCursor.getLong(0));
                        values.put("Companies_CompanyRelLongB", superiorCursor.getLong(1));
                    }
                    if (!superiorCursor.isNull(2) && !superiorCursor.isNull(3)) {
                        values.put("Contacts_ContactRelLongA", superiorCursor.getLong(2));
                        values.put("Contacts_ContactRelLongB", superiorCursor.getLong(3));
                    }
                }
                superiorCursor.close();
                break;
            }
            default: {
                // Folders without a dedicated field, such as tasks, are related generally instead.
                bindItemToRelateInto(values, folderId, itemGuid);
                break;
            }
        }
    }
}

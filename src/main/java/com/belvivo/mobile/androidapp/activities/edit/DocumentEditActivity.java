/*
 * Provides the edit screen for document items and saves them together with their picked file. A
 * caller gets an Intent from one of the static builders, which encode the creation route as a path
 * segment and its inputs as query parameters. The base class later hands that uri back to
 * putValuesByContentUriIntoBinder, which matches it through URI_MATCHER and prefills the values of
 * the shared static fields. On save, saveContentValues removes the auxiliary file column, stamps
 * the times and builds a preview, saves the row through the edit provider, and only then copies
 * the file for upload under the returned item guid. The field definitions and constraints are
 * static, so every instance shares the same field objects.
 */
package com.belvivo.mobile.androidapp.activities.edit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ItemEditActivityBase;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.files.Attachments;
import com.belvivo.mobile.androidapp.data.projections.DocumentDetailProjection;
import com.belvivo.mobile.androidapp.data.projections.LeadCustomerProjection;
import com.belvivo.mobile.androidapp.data.projections.ProjectCustomerProjection;
import com.belvivo.mobile.androidapp.data.projections.TaskParentProjection;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.MaxLengthConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyFilePickerConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyForeignKeyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyTextConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillCompanyAndContactFromSuperiorConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillCompanyFromContactConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillNameByFileConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldContainer;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.FilePickerEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.common.framework.helpers.BitmapHelper;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Edit screen for documents, driven by its content uri. A new document takes a picked file, or a
 * file handed over as a content uri (a captured photo or a shared file), optionally under a superior
 * lead or project or generally related to an item. Once saved, the file is copied for upload and
 * the synchronization sends it with the document.
 */
public final class DocumentEditActivity extends ItemEditActivityBase {

    /**
     * Passed to every field below and returned by getFolderId, so saveItem, getItemByItemGuid and
     * buildItemByGuidUri all work on the documents folder.
     */
    private static final FolderId FOLDER_ID = FolderId.DOCUMENTS;

    /**
     * Path segments shared by the intent builders and buildUriMatcher().
     */
    private static final String PATH = "documentedit";
    /**
     * Each segment pairs with exactly one match code in buildUriMatcher, and both sides read these
     * constants, so renaming a segment here keeps the builders and the matcher in step.
     */
    private static final String NEW_PATH = "new";
    private static final String NEW_FROM_CONTENT_URI_PATH = "nfcu";
    private static final String NEW_FROM_CONTENT_URI_AND_SUPERIOR_PATH = "nfcusup";
    private static final String NEW_FROM_CONTENT_URI_AND_GENERAL_RELATED_PATH = "nfcurel";
    private static final String NEW_FROM_SUPERIOR_PATH = "nfsup";
    private static final String NEW_FROM_GENERAL_RELATED_PATH = "nfrel";
    /**
     * The edit route is the only one without a public intent builder; its uri comes from
     * createEditExistingUri through getEditExistingContentUri.
     */
    private static final String EDIT_FROM_ITEM_GUID_PATH = "efi";

    /**
     * Query parameter keys. A folder travels as its id byte in decimal.
     */
    private static final String CONTENT_URI_PARAM = "cu";
    /**
     * Written by Boolean.toString as "true" or "false" and read back with getBooleanQueryParameter
     * defaulting to false, so a route without it never names the document as a photo.
     */
    private static final String IS_PHOTO_PARAM = "ph";
    /**
     * One guid and folder pair serves both the superior routes and the general relation routes;
     * the matched route decides how putValuesByContentUriIntoBinder uses them.
     */
    private static final String RELATED_GUID_PARAM = "rel";
    private static final String RELATED_FOLDER_PARAM = "relf";
    private static final String EDIT_ITEM_GUID_PARAM = "eig";

    /**
     * Match codes returned by URI_MATCHER; they must stay distinct, and a uri that matches none
     * yields UriMatcher.NO_MATCH and reaches the throwing default branches.
     */
    private static final int NEW_CONTENT_ID = 0;
    private static final int NEW_FROM_CONTENT_URI_CONTENT_ID = 1;
    private static final int NEW_FROM_CONTENT_URI_AND_SUPERIOR_CONTENT_ID = 2;
    private static final int NEW_FROM_CONTENT_URI_AND_GENERAL_RELATED_CONTENT_ID = 3;
    private static final int NEW_FROM_SUPERIOR_CONTENT_ID = 4;
    private static final int NEW_FROM_GENERAL_RELATED_CONTENT_ID = 5;
    private static final int EDIT_FROM_ITEM_GUID_CONTENT_ID = 6;

    /**
     * The picked file's content uri is kept in this auxiliary column until the save copies the
     * file. It is not a column of the documents table.
     */
    private static final String FILE_CONTENT_URI_COLUMN_NAME = "__Aux_FileContentUri";

    /**
     * The pattern yields a fixed 15-character stamp of digits around an underscore, so photo names
     * sort by capture time; it is only used by bindContentUriInto.
     */
    private static final SimpleDateFormat PHOTO_NAME_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    /**
     * Built once when the class loads and shared by the matching in
     * putValuesByContentUriIntoBinder and isCreateNewContentUri.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * The same instance sits in CATEGORIES, CONSTRAINTS and the extra constraint from
     * getConstraints; it binds the auxiliary uri column together with the Extension and DocSize
     * columns that saveContentValues reads.
     */
    private static final FilePickerEditField FILE_FIELD = (FilePickerEditField) new FilePickerEditField(
            R.id.document_edit_file_field,
            "FileContentUri",
            FOLDER_ID,
            R.string.document_edit_file_label,
            FILE_CONTENT_URI_COLUMN_NAME,
            "Extension",
            "DocSize"
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * The superior is a lead or a project, as on the document detail.
     */
    private static final ForeignKeyEditField SUPERIOR_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.document_edit_superior_item_field,
            "SuperiorItem",
            FOLDER_ID,
            R.string.document_detail_superior_item_label,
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
     * Filled by the superior and contact constraints while editing, and by bindSuperiorInto and
     * bindGeneralRelatedInto through the same Companies_CompanyRelLongA and
     * Companies_CompanyRelLongB columns.
     */
    private static final ForeignKeyEditField COMPANY_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.document_edit_company_field,
            "Company",
            FOLDER_ID,
            R.string.document_detail_company_label,
            "Companies_CompanyRelLongA",
            "Companies_CompanyRelLongB",
            FolderId.COMPANIES
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Filled by the superior constraint and by the prefill methods through the
     * Contacts_ContactRelLongA and Contacts_ContactRelLongB columns, and it in turn drives the
     * company through FillCompanyFromContactConstraint.
     */
    private static final ForeignKeyEditField CONTACT_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.document_edit_contact_field,
            "Contact",
            FOLDER_ID,
            R.string.document_detail_contact_label,
            "Contacts_ContactRelLongA",
            "Contacts_ContactRelLongB",
            FolderId.CONTACTS
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * DocName is required and limited to 255 characters by CONSTRAINTS; on save it is also copied
     * into FileAs and used as the upload file name.
     */
    private static final TextEditField NAME_FIELD = (TextEditField) new TextEditField(
            "DocName",
            R.id.document_edit_name_field,
            "DocName",
            FOLDER_ID,
            R.string.document_detail_name_label
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * The documents call their type field DocTypeEn, while the column is the common TypeEn pair.
     */
    private static final EnumValueEditField TYPE_FIELD = (EnumValueEditField) new EnumValueEditField(
            "TypeEnLongA",
            "TypeEnLongB",
            R.id.document_edit_type_field,
            "DocTypeEn",
            FOLDER_ID,
            R.string.document_detail_type_label,
            "DocumentType"
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * The base class reaches it through getOwnerEditField, and NotEmptyForeignKeyConstraint in
     * CONSTRAINTS requires it to be set.
     */
    private static final ForeignKeyEditField OWNER_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.document_edit_owner_field,
            "OwnerGUID",
            FOLDER_ID,
            R.string.item_info_owner_label,
            "OwnerGUIDLongA",
            "OwnerGUIDLongB",
            FolderId.USERS
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Each id must exist in activity_document_edit.
     */
    private static final EditFieldContainer[] CATEGORIES = new EditFieldContainer[] {
            new EditFieldCategory(
                    R.id.document_edit_file_category,
                    FILE_FIELD
            ),
            new EditFieldCategory(
                    R.id.document_edit_basic_category,
                    SUPERIOR_FIELD,
                    COMPANY_FIELD,
                    CONTACT_FIELD,
                    NAME_FIELD,
                    TYPE_FIELD,
                    new EnumValueEditField(
                            "ImportanceEnLongA",
                            "ImportanceEnLongB",
                            R.id.document_edit_importance_field,
                            "ImportanceEn",
                            FOLDER_ID,
                            R.string.document_detail_importance_label,
                            "Importance"
                    ),
                    new TextEditField(
                            "Note",
                            R.id.document_edit_note_field,
                            "Note",
                            FOLDER_ID,
                            R.string.document_detail_note
                    ).withFixingMode(EditFieldFixingMode.FIXED),
                    new MultiSelectEditField(
                            "__Aux_Categories",
                            R.id.document_edit_categories_field,
                            "__Categories",
                            FOLDER_ID,
                            R.string.categories,
                            StructureContract.GroupEntry.buildCategoriesUri(),
                            FolderId.GROUPS
                    ).withFixingMode(getCategoriesFieldFixingMode(EditFieldFixingMode.HIDEABLE))
            ),
            new EditFieldCategory(
                    R.id.document_edit_item_category,
                    OWNER_FIELD,
                    createPrivateField(
                            "Private",
                            R.id.document_edit_private_field,
                            FOLDER_ID
                    ).withFixingMode(EditFieldFixingMode.FIXED)
            )
    };

    /**
     * A picked file names the document unless the user has typed a name. Choosing a superior fills
     * the company and contact, choosing a contact fills the company.
     */
    private static final FieldConstraint[] CONSTRAINTS = new FieldConstraint[] {
            new FillNameByFileConstraint(FILE_FIELD, NAME_FIELD),
            new NotEmptyTextConstraint(NAME_FIELD, false),
            new MaxLengthConstraint(NAME_FIELD, 255, false),
            new NotEmptyForeignKeyConstraint(OWNER_FIELD, false),
            new FillCompanyAndContactFromSuperiorConstraint(SUPERIOR_FIELD, COMPANY_FIELD, CONTACT_FIELD),
            new FillCompanyFromContactConstraint(CONTACT_FIELD, COMPANY_FIELD)
    };

    /**
     * The bare route carries no query parameters, so putValuesByContentUriIntoBinder only applies
     * bindNew and the user must pick the file.
     */
    public static Intent getIntentForNew(Context context) {
        Intent intent = new Intent(context, DocumentEditActivity.class);
        intent.setData(StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_PATH).build());
        return intent;
    }

    /**
     * Opens a new document of the file behind the content uri. A photo gets a name from the
     * capture time instead of the file name.
     */
    public static Intent getIntentForNewFromContentUri(Context context, Uri contentUri, boolean isPhoto) {
        Intent intent = new Intent(context, DocumentEditActivity.class);
        // The file uri travels as a string; appendQueryParameter encodes it and getQueryParameter
        // decodes it in bindContentUriInto, so a query inside the file uri itself survives the
        // round trip.
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_CONTENT_URI_PATH)
                        .appendQueryParameter(CONTENT_URI_PARAM, contentUri.toString())
                        .appendQueryParameter(IS_PHOTO_PARAM, Boolean.toString(isPhoto))
                        .build()
        );
        return intent;
    }

    /**
     * Like getIntentForNewFromContentUri, with the document under a lead or a project.
     */
    public static Intent getIntentForNewFromContentUriAndSuperiorItem(Context context, Uri contentUri, boolean isPhoto, Guid superiorGuid, FolderId superiorFolderId) {
        Intent intent = new Intent(context, DocumentEditActivity.class);
        // The folder is written as its id byte in decimal, which getRelatedFolder parses back; a
        // folder other than a lead or a project falls back to a general relation in
        // bindSuperiorInto.
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_CONTENT_URI_AND_SUPERIOR_PATH)
                        .appendQueryParameter(CONTENT_URI_PARAM, contentUri.toString())
                        .appendQueryParameter(IS_PHOTO_PARAM, Boolean.toString(isPhoto))
                        .appendQueryParameter(RELATED_GUID_PARAM, superiorGuid.toString())
                        .appendQueryParameter(RELATED_FOLDER_PARAM, Byte.toString(superiorFolderId.getId()))
                        .build()
        );
        return intent;
    }

    /**
     * Like getIntentForNewFromContentUri, with the document generally related to the item.
     */
    public static Intent getIntentForNewFromContentUriAndGeneralRelated(Context context, Uri contentUri, boolean isPhoto, FolderId relatedFolderId, Guid relatedGuid) {
        // Unlike the superior variant, this builder takes the folder before the guid, though both
        // end up in the same two parameters.
        Intent intent = new Intent(context, DocumentEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_CONTENT_URI_AND_GENERAL_RELATED_PATH)
                        .appendQueryParameter(CONTENT_URI_PARAM, contentUri.toString())
                        .appendQueryParameter(IS_PHOTO_PARAM, Boolean.toString(isPhoto))
                        .appendQueryParameter(RELATED_GUID_PARAM, relatedGuid.toString())
                        .appendQueryParameter(RELATED_FOLDER_PARAM, Byte.toString(relatedFolderId.getId()))
                        .build()
        );
        return intent;
    }

    /**
     * Opens a new document under a lead or a project, with its customer and contact person preset.
     */
    public static Intent getIntentForNewFromSuperior(Context context, Guid superiorGuid, FolderId superiorFolderId) {
        // The customer and contact person are looked up when the uri is bound, not here, so the
        // values reflect the superior at the time the screen opens.
        Intent intent = new Intent(context, DocumentEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_SUPERIOR_PATH)
                        .appendQueryParameter(RELATED_GUID_PARAM, superiorGuid.toString())
                        .appendQueryParameter(RELATED_FOLDER_PARAM, Byte.toString(superiorFolderId.getId()))
                        .build()
        );
        return intent;
    }

    /**
     * Opens a new document which gets a general relation to the item once it is saved.
     */
    public static Intent getIntentForNewFromGeneralRelated(Context context, FolderId relatedFolderId, Guid relatedGuid) {
        // Any folder is accepted here; only tasks additionally hand over their company and contact
        // in bindGeneralRelatedInto.
        Intent intent = new Intent(context, DocumentEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_GENERAL_RELATED_PATH)
                        .appendQueryParameter(RELATED_GUID_PARAM, relatedGuid.toString())
                        .appendQueryParameter(RELATED_FOLDER_PARAM, Byte.toString(relatedFolderId.getId()))
                        .build()
        );
        return intent;
    }

    @Override
    public FolderId getFolderId() {
        return FOLDER_ID;
    }

    @Override
    protected ForeignKeyEditField getOwnerEditField() {
        // The base class uses this field for the owner, and bindNew presets it through
        // bindOwnerInto.
        return OWNER_FIELD;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_document_edit;
    }

    @Override
    protected EditFieldContainer[] getFieldsCategories() {
        return CATEGORIES;
    }

    @Override
    protected FieldConstraint[] getStaticConstraints() {
        return CONSTRAINTS;
    }

    /**
     * A new document cannot be saved without its file. An existing one keeps its file unless
     * another one is picked.
     */
    @Override
    protected List<FieldConstraint> getConstraints(Iterable<EditFieldContainer> categories) {
        // The list returned by the base class is added to below, so it must be modifiable.
        List<FieldConstraint> constraints = super.getConstraints(categories);

        // Decided from this instance's edit context uri, so the file requirement applies only to
        // the six creation routes and never to EDIT_FROM_ITEM_GUID_CONTENT_ID.
        if (isCreateNewContentUri(getEditContext().getContentUri())) {
            constraints.add(new NotEmptyFilePickerConstraint(FILE_FIELD, false));
        }

        return constraints;
    }

    /**
     * Each creation route prefills different values; an unmatched uri throws.
     */
    @Override
    protected void putValuesByContentUriIntoBinder(Uri contentUri, Bundle extras, DataBinder binder) {
        // Every creation route starts from bindNew, so the title and owner are always set before
        // the route adds its file, superior or relation values.
        switch (URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID: {
                binder.setContentValues(bindNew());
                break;
            }
            case NEW_FROM_CONTENT_URI_CONTENT_ID: {
                ContentValues values = bindNew();
                // Runs after bindNew, so a photo name written here is the first DocName the binder
                // sees.
                bindContentUriInto(values, contentUri);
                binder.setContentValues(values);
                break;
            }
            case NEW_FROM_CONTENT_URI_AND_SUPERIOR_CONTENT_ID: {
                ContentValues values = bindNew();
                bindContentUriInto(values, contentUri);
                // The file values come first and the superior values second; the two write
                // disjoint keys, so the order does not change the result.
                bindSuperiorInto(values, getRelatedFolder(contentUri), new Guid(contentUri.getQueryParameter(RELATED_GUID_PARAM)));
                binder.setContentValues(values);
                break;
            }
            case NEW_FROM_CONTENT_URI_AND_GENERAL_RELATED_CONTENT_ID: {
                ContentValues values = bindNew();
                bindContentUriInto(values, contentUri);
                // The relation is recorded by bindItemToRelateInto and applied after the save; a
                // task also brings its company and contact.
                bindGeneralRelatedInto(values, getRelatedFolder(contentUri), new Guid(contentUri.getQueryParameter(RELATED_GUID_PARAM)));
                binder.setContentValues(values);
                break;
            }
            case NEW_FROM_SUPERIOR_CONTENT_ID: {
                ContentValues values = bindNew();
                bindSuperiorInto(values, getRelatedFolder(contentUri), new Guid(contentUri.getQueryParameter(RELATED_GUID_PARAM)));
                binder.setContentValues(values);
                break;
            }
            case NEW_FROM_GENERAL_RELATED_CONTENT_ID: {
                ContentValues values = bindNew();
                bindGeneralRelatedInto(values, getRelatedFolder(contentUri), new Guid(contentUri.getQueryParameter(RELATED_GUID_PARAM)));
                binder.setContentValues(values);
                break;
            }
            case EDIT_FROM_ITEM_GUID_CONTENT_ID: {
                // Editing reads the stored row through bindEditItemFromItemGuid instead of
                // building values here, so the binder is not set in this branch.
                bindEditItemFromItemGuid(contentUri);
                break;
            }
            default: {
                // Reached when the matcher returns NO_MATCH, for example for a uri whose last
                // segment is none of the path constants.
                throw new UnsupportedOperationException("Unknown content uri.");
            }
        }
    }

    @Override
    protected boolean isCreateNewContentUri(Uri contentUri) {
        // Must list the same codes as putValuesByContentUriIntoBinder; a new route added there and
        // not here would throw from getConstraints and getEditedItemContentUri.
        switch (URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID:
            case NEW_FROM_CONTENT_URI_CONTENT_ID:
            case NEW_FROM_CONTENT_URI_AND_SUPERIOR_CONTENT_ID:
            case NEW_FROM_CONTENT_URI_AND_GENERAL_RELATED_CONTENT_ID:
            case NEW_FROM_SUPERIOR_CONTENT_ID:
            case NEW_FROM_GENERAL_RELATED_CONTENT_ID: {
                return true;
            }
            case EDIT_FROM_ITEM_GUID_CONTENT_ID: {
                return false;
            }
            default: {
                // The message carries the match code, which is -1 (UriMatcher.NO_MATCH) for an
                // unknown uri.
                throw new UnsupportedOperationException("Unknown content uri '" + URI_MATCHER.match(contentUri) + "'.");
            }
        }
    }

    @Override
    protected Uri getEditedItemContentUri(Uri contentUri) {
        // Only the edit route carries an item guid, so every creation uri is rejected before the
        // eig parameter is read.
        if (isCreateNewContentUri(contentUri)) {
            throw new IllegalArgumentException("The passed uri does not denote editing of an existing item.");
        }

        // The guid string was written by createEditExistingUri through Guid.toString and is parsed
        // back here.
        Guid editItemGuid = new Guid(contentUri.getQueryParameter(EDIT_ITEM_GUID_PARAM));

        try {
            return ContentUris.buildItemByGuidUri(getFolderId(), editItemGuid);
        } catch (UnsupportedFolderException ex) {
            // The checked folder exception is wrapped so the override keeps its signature; with
            // FOLDER_ID fixed to documents this branch depends only on what buildItemByGuidUri
            // supports.
            throw new UnsupportedOperationException("Not supported folder.", ex);
        }
    }

    @Override
    protected Uri getEditExistingContentUri(Guid itemGuid, boolean openDetailAfterSave) {
        // Delegates to the same builder the edit route is matched against, so the returned uri
        // always resolves to EDIT_FROM_ITEM_GUID_CONTENT_ID.
        return createEditExistingUri(itemGuid, openDetailAfterSave);
    }

    /**
     * The picked file is not stored in the row: its times and preview are, and after the save the
     * file is copied for the upload, which the synchronization sends before the document.
     */
    @Override
    protected Guid saveContentValues(ContentValues values) {
        DataEditProvider editProvider = getEditProvider();

        String fileContentUri = values.getAsString(FILE_CONTENT_URI_COLUMN_NAME);
        // Removed before saveItem so the provider receives only table columns; the string is kept
        // in fileContentUri for the preview and the upload copy.
        values.remove(FILE_CONTENT_URI_COLUMN_NAME);
        // A null or empty value means no file was picked in this session, so an edited document
        // keeps its LastWriteTime, preview and uploaded file.
        Uri fileUri = StringHelper.isNullOrEmpty(fileContentUri) ? null : Uri.parse(fileContentUri);
        // Turned into an empty string so putPreviewInto can lower-case it and Attachments gets a
        // non-null extension even when the file field set none.
        String extension = StringHelper.getEmptyIfNull(values.getAsString("Extension"));

        // One timestamp serves both CreationTime and LastWriteTime, so a new document with a file
        // gets equal values in both.
        long now = new Date().getTime();
        // Both guid halves are present only when an existing document is saved.
        if (!values.containsKey("ItemGUIDLongA")) {
            values.put("CreationTime", now);
            // The preview sizes are NOT NULL columns.
            values.put("PreviewWidth", 0);
            values.put("PreviewHeight", 0);
        }
        if (fileUri != null) {
            values.put("LastWriteTime", now);
            putPreviewInto(values, fileUri, extension);
        }
        // FileAs always mirrors the current DocName, also on edits where only the name changed.
        values.put("FileAs", values.getAsString("DocName"));

        // A null guid means the save produced no item, and the file copy below is then skipped.
        Guid itemGuid = editProvider.saveItem(getFolderId(), values);

        if (itemGuid != null && fileUri != null) {
            String fileName = values.getAsString("DocName");
            // Falls back to the guid string, so an empty name still gives the upload copy a usable
            // file name, for example the guid followed by its extension.
            if (StringHelper.isNullOrEmpty(fileName)) {
                fileName = itemGuid.toString();
            }
            try {
                // The row is already saved at this point, so a copy failure only logs and shows a
                // toast; the guid is still returned and the document exists without an upload
                // file.
                Attachments.createFileForUpload(this, fileUri, itemGuid, fileName, extension);
            } catch (IOException e) {
                Log.Companion.e("Unable to prepare the document file for upload.", e);
                Toast.makeText(this, R.string.document_edit_file_not_readable, Toast.LENGTH_LONG).show();
            }
        }

        return itemGuid;
    }

    @Override
    protected String[] getItemEditProjection() {
        return DocumentDetailProjection.PROJECTION;
    }

    /**
     * The authority and path segments must match the uris built by the getIntentFor* methods.
     */
    private static UriMatcher buildUriMatcher() {
        // Unregistered uris match nothing and yield NO_MATCH instead of a default code.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.belvivo.mobile.androidapp.app";
        matcher.addURI(authority, PATH + "/" + NEW_PATH, NEW_CONTENT_ID);
        matcher.addURI(authority, PATH + "/" + NEW_FROM_CONTENT_URI_PATH, NEW_FROM_CONTENT_URI_CONTENT_ID);
        matcher.addURI(authority, PATH + "/" + NEW_FROM_CONTENT_URI_AND_SUPERIOR_PATH, NEW_FROM_CONTENT_URI_AND_SUPERIOR_CONTENT_ID);
        matcher.addURI(authority, PATH + "/" + NEW_FROM_CONTENT_URI_AND_GENERAL_RELATED_PATH, NEW_FROM_CONTENT_URI_AND_GENERAL_RELATED_CONTENT_ID);
        matcher.addURI(authority, PATH + "/" + NEW_FROM_SUPERIOR_PATH, NEW_FROM_SUPERIOR_CONTENT_ID);
        matcher.addURI(authority, PATH + "/" + NEW_FROM_GENERAL_RELATED_PATH, NEW_FROM_GENERAL_RELATED_CONTENT_ID);
        matcher.addURI(authority, PATH + "/" + EDIT_FROM_ITEM_GUID_PATH, EDIT_FROM_ITEM_GUID_CONTENT_ID);
        return matcher;
    }

    /**
     * The flag is stored inverted, as dontOpenDetailAfterSave.
     */
    private static Uri createEditExistingUri(Guid itemGuid, boolean openDetailAfterSave) {
        // With openDetailAfterSave set to true the uri gets dontOpenDetailAfterSave=false, and
        // with false it gets true.
        return StructureContract.BASE_CONTENT_URI
                .buildUpon()
                .appendPath(PATH)
                .appendPath(EDIT_FROM_ITEM_GUID_PATH)
                .appendQueryParameter(EDIT_ITEM_GUID_PARAM, itemGuid.toString())
                .appendQueryParameter("dontOpenDetailAfterSave", Boolean.toString(!openDetailAfterSave))
                .build();
    }

    private static FolderId getRelatedFolder(Uri contentUri) {
        // Byte.parseByte throws NumberFormatException when the parameter is missing or outside
        // -128 to 127, so every related route needs the relf parameter.
        return FolderId.fromIdOrDie(Byte.parseByte(contentUri.getQueryParameter(RELATED_FOLDER_PARAM)));
    }

    private ContentValues bindNew() {
        // Only the creation routes call bindNew, so the edit route keeps whatever title the base
        // class gives it.
        setTitle(R.string.document_edit_new_activity_title);

        // The 8 is only an initial capacity; ContentValues grows when more keys are put.
        ContentValues values = new ContentValues(8);
        bindOwnerInto(values);
        return values;
    }

    /**
     * The file field loads the file from the content uri. A photo is named by the time it is
     * bound, which the file name would not tell.
     */
    private void bindContentUriInto(ContentValues values, Uri contentUri) {
        // Stored unparsed as the decoded string; saveContentValues turns it back into a Uri and
        // the file field loads the file from it.
        values.put(FILE_CONTENT_URI_COLUMN_NAME, contentUri.getQueryParameter(CONTENT_URI_PARAM));
        if (contentUri.getBooleanQueryParameter(IS_PHOTO_PARAM, false)) {
            // The stamp is taken when the uri is bound, not when the photo was taken, and
            // formatted into the document_edit_photo_name_format string resource.
            values.put("DocName", getString(R.string.document_edit_photo_name_format, PHOTO_NAME_DATE_FORMAT.format(new Date())));
        }
    }

    /**
     * Leads and projects become the superior and bring their customer and contact person. Any
     * other folder is related generally.
     */
    private void bindSuperiorInto(ContentValues values, FolderId folderId, Guid superiorGuid) {
        String[] projection;
        // Each case writes the superior guid into its own column pair and picks the projection
        // used to read the customer.
        switch (folderId) {
            case LEADS:
                ContentValuesHelper.putGuid(values, "Leads_SuperiorItemRelLongA", "Leads_SuperiorItemRelLongB", superiorGuid);
                projection = LeadCustomerProjection.PROJECTION;
                break;
            case PROJECTS:
                ContentValuesHelper.putGuid(values, "Projects_SuperiorItemRelLongA", "Projects_SuperiorItemRelLongB", superiorGuid);
                projection = ProjectCustomerProjection.PROJECTION;
                break;
            default:
                // Returns before any query, so a folder that is neither a lead nor a project gets
                // only the general relation and no company or contact.
                bindGeneralRelatedInto(values, folderId, superiorGuid);
                return;
        }

        // Both projections read the customer at 0, 1 and the contact person at 2, 3.
        Cursor cursor = this.getItemByItemGuid(folderId, superiorGuid, projection);
        // When the superior row is not found, neither the company nor the contact is prefilled.
        if (cursor.moveToNext()) {
            // A guid is only written when both halves are non-null; otherwise the key stays absent
            // and the field stays empty.
            if (!cursor.isNull(0) && !cursor.isNull(1)) {
                values.put("Companies_CompanyRelLongA", cursor.getLong(0));
                values.put("Companies_CompanyRelLongB", cursor.getLong(1));
            }
            if (!cursor.isNull(2) && !cursor.isNull(3)) {
                values.put("Contacts_ContactRelLongA", cursor.getLong(2));
                values.put("Contacts_ContactRelLongB", cursor.getLong(3));
            }
        }
        cursor.close();
    }

    /**
     * The related item gets a general relation after the save. A task also hands over its company
     * and contact.
     */
    private void bindGeneralRelatedInto(ContentValues values, FolderId folderId, Guid relatedGuid) {
        // The relation is recorded for every folder; only tasks also hand over company and contact
        // below.
        bindItemToRelateInto(values, folderId, relatedGuid);

        if (folderId == FolderId.TASKS) {
            Cursor cursor = this.getItemByItemGuid(FolderId.TASKS, relatedGuid, TaskParentProjection.PROJECTION);
            if (cursor.moveToNext()) {
                // putGuidOrNull writes the key even when the task has no company or contact, while
                // bindSuperiorInto leaves the key out in that case.
                ContentValuesHelper.putGuidOrNull(values, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB", CursorHelper.getGuid(cursor, 0, 1));
                ContentValuesHelper.putGuidOrNull(values, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB", CursorHelper.getGuid(cursor, 2, 3));
            }
            cursor.close();
        }
    }

    /**
     * Pictures get a scaled preview within the box the ItemPreviewMaxHeight global setting gives,
     * as profile pictures do. Any other file clears the preview.
     */
    private void putPreviewInto(ContentValues values, Uri fileUri, String extension) {
        // Lower-cased first so an upper-case extension such as JPG gets the same check as jpg.
        if (BitmapHelper.isSupportedFileExtension(extension.toLowerCase())) {
            // The setting falls back to 320 and is capped at 640, so the preview box never exceeds
            // 960 by 640.
            int maxHeight = new GlobalSettingsProvider(this).getValueAsInteger(GlobalSettingName.ITEM_PREVIEW_MAX_HEIGHT, 320);
            final int MAX_MAX_HEIGHT = 640;
            if (maxHeight > MAX_MAX_HEIGHT) {
                maxHeight = MAX_MAX_HEIGHT;
            }
            // The width box is one and a half times the height: a height of 320 gives 480, and a
            // setting of 1000 is capped to 640 and gives 960.
            int maxWidth = maxHeight * 3 / 2;
            try {
                Bitmap original = BitmapHelper.fromContent(this, fileUri);
                Bitmap preview = BitmapHelper.scale(original, maxWidth, maxHeight);
                // The full-size bitmap is released as soon as the scaled copy exists, before the
                // rotation is read.
                original.recycle();

                int rotation = 0;
                try {
                    // A failure to read the rotation leaves it at 0, so the preview is still
                    // saved, just unrotated.
                    rotation = BitmapHelper.needRotation(this, fileUri);
                } catch (IOException e) {
                    Log.Companion.e("Unable to determine image rotation.", e);
                }
                if (rotation != 0) {
                    preview = BitmapHelper.rotate(preview, rotation);
                }

                values.put("Preview", BitmapHelper.toByteArray(preview, Bitmap.CompressFormat.JPEG));
                // Width and height are taken after rotation, so a 90-degree turn of a 480 by 320
                // preview stores 320 by 480.
                values.put("PreviewWidth", preview.getWidth());
                values.put("PreviewHeight", preview.getHeight());
                preview.recycle();
                // Returning here skips the clearing block; only a non-picture or a failed decode
                // reaches it.
                return;
            } catch (IOException e) {
                Log.Companion.e("Unable to create the document preview.", e);
            }
        }

        // Clearing also removes the preview of a previous picture when an existing document gets a
        // file that cannot be previewed.
        values.putNull("Preview");
        values.put("PreviewWidth", 0);
        values.put("PreviewHeight", 0);
    }
}

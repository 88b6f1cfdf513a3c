/*
 * Displays one document as labelled read-only fields: a preview image, links to its superior lead
 * or project and to its company and contact, descriptive values such as name, type, size and
 * times, and the owner and audit block. The static FIELD_CATEGORIES table, the document
 * projection, the layout, the loader id and the owner and title column positions all reach the
 * base ItemDetailFragment through overridden getters. The class adds no lifecycle or menu handling
 * of its own, and instances are built with create().
 */
package com.belvivo.mobile.androidapp.activities.fragments.detail;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.projections.DocumentDetailProjection;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenForeignItemDetailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.BinarySizeField;
import com.belvivo.mobile.androidapp.presentation.fields.view.CheckBoxField;
import com.belvivo.mobile.androidapp.presentation.fields.view.DateField;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField.ForeignKeyDefinition;
import com.belvivo.mobile.androidapp.presentation.fields.view.ImageField;
import com.belvivo.mobile.androidapp.presentation.fields.view.StringField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;

/**
 * Holds no instance state: the only field is the static table, and every getter returns a
 * constant.
 */
public final class DocumentDetailFragment extends ItemDetailFragment {
    /**
     * Table shared by all instances through getFieldCategories. The first category uses the
     * preview field's own view id as its container id and holds only the image at column 14. The
     * superior-item field takes a list of folder-and-column definitions instead of a single pair,
     * so it can point at a lead or a project. Only the superior-item, company and contact fields
     * open the linked item on a tap; the owner and audit links have no listener. All integers must
     * match the order of DocumentDetailProjection.PROJECTION; for example, 21 and 22 are the
     * owner-index getter values.
     */
    private static final ViewFieldCategory[] FIELD_CATEGORIES = new ViewFieldCategory[] {
            new ViewFieldCategory(R.id.document_detail_preview_field,
                    new ViewField[] {
                            new ImageField(
                                    R.id.document_detail_preview_field,
                                    "Preview",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_preview_content_description,
                                    14
                            )
                    }
            ),
            new ViewFieldCategory(R.id.document_detail_basic_category,
                    new ViewField[] {
                            new ForeignKeyField(
                                    R.id.document_detail_superior_item_field,
                                    "SuperiorItem",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_superior_item_label,
                                    getSuperiorItemForeignKeyDefinitions()
                            )
                                    .withOnClickListener(new OpenForeignItemDetailClickListener()),
                            new ForeignKeyField(
                                    R.id.document_detail_company_field,
                                    "Company",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_company_label,
                                    17, 18,
                                    FolderId.COMPANIES
                            )
                                    .withOnClickListener(new OpenForeignItemDetailClickListener()),
                            new ForeignKeyField(
                                    R.id.document_detail_contact_field,
                                    "Contact",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_contact_label,
                                    19, 20,
                                    FolderId.CONTACTS
                            )
                                    .withOnClickListener(new OpenForeignItemDetailClickListener()),
                            new StringField(
                                    R.id.document_detail_name_field,
                                    "DocName",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_name_label,
                                    4
                            ),
                            new EnumValueField(
                                    R.id.document_detail_type_field,
                                    "DocTypeEn",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_type_label,
                                    5, 6
                            ),
                            new EnumValueField(
                                    R.id.document_detail_state_field,
                                    "StateEn",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_state_label,
                                    15, 16
                            ),
                            new EnumValueField(
                                    R.id.document_detail_importance_field,
                                    "ImportanceEn",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_importance_label,
                                    7, 8
                            ),
                            new StringField(
                                    R.id.document_detail_note_field,
                                    "Note",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_note,
                                    13
                            ),
                            new BinarySizeField(
                                    R.id.document_detail_size_field,
                                    "DocSize",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_size_label,
                                    9
                            ),
                            new StringField(
                                    R.id.document_detail_extension_field,
                                    "Extension",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_extension_label,
                                    10
                            ),
                            new DateField(
                                    R.id.document_detail_creation_time_field,
                                    "CreationTime",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_creation_time_label,
                                    11,
                                    DateField.Format.FULLDATETIME
                            ),
                            new DateField(
                                    R.id.document_detail_modification_time_field,
                                    "LastWriteTime",
                                    FolderId.DOCUMENTS,
                                    R.string.document_detail_modification_time_label,
                                    12,
                                    DateField.Format.FULLDATETIME
                            )
                    }
            ),
            new ViewFieldCategory(R.id.item_detail_item_info_category,
                    new ViewField[] {
                            new ForeignKeyField(
                                    R.id.item_detail_owner_field,
                                    "OwnerGUID",
                                    FolderId.DOCUMENTS,
                                    R.string.item_info_owner_label,
                                    21, 22,
                                    FolderId.USERS
                            ),
                            new ForeignKeyField(
                                    R.id.item_detail_created_by_field,
                                    "CreatedByGUID",
                                    FolderId.DOCUMENTS,
                                    R.string.item_info_created_by_label,
                                    25, 26,
                                    FolderId.USERS
                            ),
                            new DateField(
                                    R.id.item_detail_created_field,
                                    "ItemCreated",
                                    FolderId.DOCUMENTS,
                                    R.string.item_info_created_label,
                                    27,
                                    DateField.Format.FULLDATETIME
                            ),
                            new ForeignKeyField(
                                    R.id.item_detail_modified_by_field,
                                    "ModifiedByGUID",
                                    FolderId.DOCUMENTS,
                                    R.string.item_info_modified_by_label,
                                    28, 29,
                                    FolderId.USERS
                            ),
                            new DateField(
                                    R.id.item_detail_modified_field,
                                    "ItemChanged",
                                    FolderId.DOCUMENTS,
                                    R.string.item_info_modified_label,
                                    30,
                                    DateField.Format.FULLDATETIME

                            ),
                            createPrivateField(FolderId.DOCUMENTS, 31),
                            new CheckBoxField(
                                    R.id.item_detail_gdpr_field,
                                    "GDPR",
                                    FolderId.DOCUMENTS,
                                    R.string.journal_detail_gdpr,
                                    32)
                    }
            )
    };

    /**
     * Each definition pairs a target folder with two column positions, the same shape as the
     * single folder and two columns given to the other ForeignKeyFields. It is called only once,
     * while FIELD_CATEGORIES is initialised, and returns a new array on each call.
     */
    @NonNull
    private static ForeignKeyDefinition[] getSuperiorItemForeignKeyDefinitions() {
        return new ForeignKeyDefinition[] {
                new ForeignKeyDefinition(FolderId.LEADS,    2, 3),
                new ForeignKeyDefinition(FolderId.PROJECTS, 23, 24),
        };
    }

    /**
     * Builds the fragment and stores the uri, the optional guid and the my-day flag through the
     * base setArguments overload. A null guid is accepted here.
     */
    @NonNull
    public static DocumentDetailFragment create(@NonNull Uri loadedItemUri, @Nullable Guid loadedItemGuid, boolean isMyDay) {
        DocumentDetailFragment fragment = new DocumentDetailFragment();
        fragment.setArguments(loadedItemUri, loadedItemGuid, isMyDay);
        return fragment;
    }

    @NonNull
    @Override
    public FolderId getFolderId() {
        // Matches the FolderId.DOCUMENTS that every field in the table is declared with.
        return FolderId.DOCUMENTS;
    }

    @Override
    protected ViewFieldCategory[] getFieldCategories() {
        // Returns the shared static array itself rather than a copy, so any change to it affects
        // every document detail instance.
        return FIELD_CATEGORIES;
    }

    @Override
    protected String[] getItemDetailProjection() {
        // The table's column positions and the index getters below are read against this array's
        // order, so inserting a column here shifts every later position.
        return DocumentDetailProjection.PROJECTION;
    }

    @Override
    protected int getContentView() {
        // This layout provides the views the base class binds the table's fields into.
        return R.layout.fragment_document_detail;
    }

    @Override
    protected int getDetailLoaderId() {
        // Uses 7001, which differs from the 9001 used by ContactDetailFragment.
        return 7001;
    }

    @Override
    protected int getDetailProjectionOwnerGuidAIndex() {
        // 21 is the first position given to the owner ForeignKeyField in the table; change both
        // together.
        return 21;
    }

    @Override
    protected int getDetailProjectionOwnerGuidBIndex() {
        // 22 is the second position given to the owner ForeignKeyField in the table; change both
        // together.
        return 22;
    }

    @Override
    protected int getDetailProjectionTitleIndex() {
        // Column 4 is the same position the DocName field reads, so the document name also serves
        // as the title.
        return 4;
    }

}

/*
 * Configures the email detail screen by supplying the base ItemDetailFragment with the folder,
 * layout, projection, loader id, column indexes and a static table of displayed fields. The base
 * class calls these hooks while it builds the view and again when the detail cursor arrives, so
 * every index given here has to match the column order of EmailDetailProjection.PROJECTION. The
 * fields fall into two categories: email content and generic item information. Instances should be
 * made through create, because the base class's onCreateView throws when its arguments bundle is
 * missing.
 */
package com.belvivo.mobile.androidapp.activities.fragments.detail;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.projections.EmailDetailProjection;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.EmailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenForeignItemDetailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.CheckBoxField;
import com.belvivo.mobile.androidapp.presentation.fields.view.DateField;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.NumericField;
import com.belvivo.mobile.androidapp.presentation.fields.view.StringField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;

public final class EmailDetailFragment extends ItemDetailFragment {

    /**
     * Built once in the static block and shared by every instance; the base class calls onCreate
     * on each category when the view is created and fillValues when the detail cursor is
     * delivered.
     */
    private static final ViewFieldCategory[] FIELD_CATEGORIES;

    static
    {
        // The owner field's indexes 14 and 15 are the same columns that
        // getDetailProjectionOwnerGuidAIndex and getDetailProjectionOwnerGuidBIndex return, which
        // the base class reads as the two halves of the owner Guid. The superior item field lists
        // two foreign-key definitions, one for the leads folder and one for the projects folder,
        // each with its own index pair. The private flag comes from the shared createPrivateField
        // helper, so its license-based permission check is the same as on other detail screens.
        FIELD_CATEGORIES = new ViewFieldCategory[] {
                new ViewFieldCategory(
                        R.id.email_detail_basic_category,
                        new ViewField[] {
                        new ForeignKeyField(R.id.email_detail_superior_item_field, "SuperiorItem", FolderId.EMAILS, R.string.email_detail_superior_item_label,
                                new ForeignKeyField.ForeignKeyDefinition[] {
                                new ForeignKeyField.ForeignKeyDefinition(FolderId.LEADS, 12, 13),
                                new ForeignKeyField.ForeignKeyDefinition(FolderId.PROJECTS, 16, 17) })
                                .withOnClickListener(new OpenForeignItemDetailClickListener()),
                        new StringField(R.id.email_detail_subject_field, "FileAs", FolderId.EMAILS, R.string.email_detail_subject_label, 2),
                        new StringField(R.id.email_detail_from_field, "SenderEmailAddress", FolderId.EMAILS, R.string.email_detail_from_label, 3)
                                .withOnClickListener(new EmailClickListener()),
                        new StringField(R.id.email_detail_to_field, "To", FolderId.EMAILS, R.string.email_detail_to_label, 4)
                                .withOnClickListener(new EmailClickListener()),
                        new StringField(R.id.email_detail_cc_field, "Cc", FolderId.EMAILS, R.string.email_detail_cc_label, 5)
                                .withOnClickListener(new EmailClickListener()),
                        new EnumValueField(R.id.email_detail_importance_field, "ImportanceEn", FolderId.EMAILS, R.string.email_detail_importance_label, 6, 7),
                        new DateField(R.id.email_detail_sent_on_field, "SentOn", FolderId.EMAILS, R.string.email_detail_sent_on_label, 8, DateField.Format.DATETIME),
                        new DateField(R.id.email_detail_received_field, "ReceivedTime", FolderId.EMAILS, R.string.email_detail_received_label, 9, DateField.Format.DATETIME),
                        new NumericField(R.id.email_detail_number_of_attachments_field, "AttachmentsCount", FolderId.EMAILS, R.string.email_detail_number_of_attachments_label, 10),
                        new StringField(R.id.email_detail_note_field, "Note", FolderId.EMAILS, R.string.email_detail_note, 11),
                        new EnumValueField(R.id.email_detail_state_field, "StateEn", FolderId.EMAILS, R.string.email_detail_state_label, 28, 29),
                        new EnumValueField(R.id.email_detail_type_field, "TypeEn", FolderId.EMAILS, R.string.email_detail_type_label, 26, 27)
                        }
                ),
                new ViewFieldCategory(
                        R.id.item_detail_item_info_category,
                        new ViewField[] {
                        new ForeignKeyField(R.id.item_detail_owner_field, "OwnerGUID", FolderId.EMAILS, R.string.item_info_owner_label, 14, 15, FolderId.USERS),
                        new ForeignKeyField(R.id.item_detail_created_by_field, "CreatedByGUID", FolderId.EMAILS, R.string.item_info_created_by_label, 18, 19, FolderId.USERS),
                        new DateField(R.id.item_detail_created_field, "ItemCreated", FolderId.EMAILS, R.string.item_info_created_label, 20, DateField.Format.FULLDATETIME),
                        new ForeignKeyField(R.id.item_detail_modified_by_field, "ModifiedByGUID", FolderId.EMAILS, R.string.item_info_modified_by_label, 21, 22, FolderId.USERS),
                        new DateField(R.id.item_detail_modified_field, "ItemChanged", FolderId.EMAILS, R.string.item_info_modified_label, 23, DateField.Format.FULLDATETIME),
                        createPrivateField(FolderId.EMAILS, 24),
                        new CheckBoxField(R.id.item_detail_gdpr_field, "GDPR", FolderId.EMAILS, R.string.journal_detail_gdpr, 25)
                        }
                )
        };
    }

    /**
     * Stores the content uri, the item Guid as a string and the missing-item flag in the arguments
     * bundle. The base onCreateView requires the uri and the Guid, so a fragment built with the
     * plain constructor and no arguments fails when its view is created.
     */
    public static EmailDetailFragment create(Uri contentUri, Guid itemGuid, boolean doNotWaitForMissingItem) {
        EmailDetailFragment f = new EmailDetailFragment();
        f.setArguments(contentUri, itemGuid, doNotWaitForMissingItem);
        return f;
    }

    @NonNull
    @Override
    public FolderId getFolderId() {
        return FolderId.EMAILS;
    }

    @Override
    protected ViewFieldCategory[] getFieldCategories() {
        return FIELD_CATEGORIES;
    }

    @Override
    protected String[] getItemDetailProjection() {
        return EmailDetailProjection.PROJECTION;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_email_detail;
    }

    @Override
    protected int getDetailLoaderId() {
        // Id of the detail cursor loader in this fragment's LoaderManager. It must differ from 222
        // and 312, the ids the base class uses for its enum-relations and groups loaders, or
        // initLoader would hand back the wrong loader.
        return 4001;
    }

    @Override
    protected int getDetailProjectionTitleIndex() {
        // Column 2 is also the column the subject field reads, so the activity title becomes the
        // email's subject once the detail cursor loads.
        return 2;
    }

    @Override
    protected int getDetailProjectionOwnerGuidAIndex() {
        // First half of the owner Guid; it must match the owner field's first index.
        return 14;
    }

    @Override
    protected int getDetailProjectionOwnerGuidBIndex() {
        // Second half of the owner Guid; it must match the owner field's second index.
        return 15;
    }
}

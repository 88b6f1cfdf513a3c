/*
 * Sets up a read-only detail screen for one journal item on top of ItemDetailFragment. A static
 * table of ViewFieldCategory groups ties each on-screen field id to a column name, the JOURNAL
 * folder, a label and one or two integer positions. The index getters at the end return those same
 * numbers: the title index 2 and the owner indices 16 and 17. An Edit menu entry, inflated only
 * when VersionHelper accepts its version string, starts JournalEditActivity for the loaded item's
 * Guid.
 */
package com.belvivo.mobile.androidapp.activities.fragments.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.data.projections.JournalDetailProjection;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenForeignItemDetailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.PhoneCallClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.PhoneSmsClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.CheckBoxField;
import com.belvivo.mobile.androidapp.presentation.fields.view.DateField;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.StringField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;

/**
 * Final subclass with no instance fields of its own: every override returns a fixed value, so
 * per-fragment state is only what create passes to setArguments.
 */
public final class JournalDetailFragment extends ItemDetailFragment {

    /**
     * Shared by every instance, because getFieldCategories returns this same array. The integer
     * positions must match the index getters below: FileAs uses 2 like
     * getDetailProjectionTitleIndex, and OwnerGUID uses 16/17 like the owner getters. The
     * superior-item field lists two candidate pairs, 10/11 for LEADS and 18/19 for PROJECTS, while
     * each other foreign key names one folder with one pair. The phone field adds a separate SMS
     * listener on its icon section beside the call listener on the field itself.
     */
    private static final ViewFieldCategory[] FIELD_CATEGORIES = {

            new ViewFieldCategory(R.id.journal_detail_basic_category,
                    new ViewField[] {
                            new ForeignKeyField(R.id.journal_detail_superior_item_field,
                                    "SuperiorItem",
                                    FolderId.JOURNAL, R.string.journal_detail_superior_item_label,
                                    new ForeignKeyField.ForeignKeyDefinition[] {
                                    new ForeignKeyField.ForeignKeyDefinition(FolderId.LEADS,
                                            10,
                                            11
                                    ),
                                    new ForeignKeyField.ForeignKeyDefinition(FolderId.PROJECTS,
                                            18,
                                            19
                                    )})
                                    .withOnClickListener(new OpenForeignItemDetailClickListener()),
                            new ForeignKeyField(R.id.journal_detail_company_field,
                                    "Company",
                                    FolderId.JOURNAL, R.string.journal_detail_company_label,
                                    12,
                                    13,
                                    FolderId.COMPANIES)
                                    .withOnClickListener(new OpenForeignItemDetailClickListener()),
                            new ForeignKeyField(R.id.journal_detail_contact_field,
                                    "Contact",
                                    FolderId.JOURNAL, R.string.journal_detail_contact_label,
                                    14,
                                    15,
                                    FolderId.CONTACTS)
                                    .withOnClickListener(new OpenForeignItemDetailClickListener()),
                            new StringField(R.id.journal_detail_title_field,
                                    "FileAs",
                                    FolderId.JOURNAL, R.string.journal_detail_title_label,
                                    2),
                            new StringField(R.id.journal_detail_note_field,
                                    "Note",
                                    FolderId.JOURNAL, R.string.journal_detail_note,
                                    9),
                            new DateField(R.id.journal_detail_start_field,
                                    "EventStart",
                                    FolderId.JOURNAL, R.string.journal_detail_start_label,
                                    3, DateField.Format.DATETIME),
                            new DateField(R.id.journal_detail_end_field,
                                    "EventEnd",
                                    FolderId.JOURNAL, R.string.journal_detail_end_label,
                                    4, DateField.Format.DATETIME),
                            new EnumValueField(R.id.journal_detail_type_field,
                                    "TypeEn",
                                    FolderId.JOURNAL, R.string.journal_detail_type_label,
                                    5,
                                    6),
                            new EnumValueField(R.id.journal_detail_state_field,
                                    "StateEn",
                                    FolderId.JOURNAL, R.string.journal_detail_state_label,
                                    29,
                                    30),
                            new EnumValueField(R.id.journal_detail_importance_field,
                                    "ImportanceEn",
                                    FolderId.JOURNAL, R.string.journal_detail_importance_label,
                                    7,
                                    8),
                            new StringField(R.id.journal_detail_phone_field,
                                    "Phone",
                                    FolderId.JOURNAL, R.string.journal_detail_phone,
                                    27)
                                    .withOnClickListener(new PhoneCallClickListener())
                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener())
                    }),


            new ViewFieldCategory(R.id.item_detail_item_info_category,
                    new ViewField[] {
                            new ForeignKeyField(R.id.item_detail_owner_field,
                                    "OwnerGUID",
                                    FolderId.JOURNAL, R.string.item_info_owner_label,
                                    16,
                                    17,
                                    FolderId.USERS),
                            new ForeignKeyField(R.id.item_detail_created_by_field,
                                    "CreatedByGUID",
                                    FolderId.JOURNAL, R.string.item_info_created_by_label,
                                    20,
                                    21,
                                    FolderId.USERS),
                            new DateField(R.id.item_detail_created_field,
                                    "ItemCreated",
                                    FolderId.JOURNAL, R.string.item_info_created_label,
                                    22, DateField.Format.FULLDATETIME),
                            new ForeignKeyField(R.id.item_detail_modified_by_field,
                                    "ModifiedByGUID",
                                    FolderId.JOURNAL, R.string.item_info_modified_by_label,
                                    23,
                                    24,
                                    FolderId.USERS),
                            new DateField(R.id.item_detail_modified_field,
                                    "ItemChanged",
                                    FolderId.JOURNAL, R.string.item_info_modified_label,
                                    25, DateField.Format.FULLDATETIME),
                            createPrivateField(FolderId.JOURNAL, 26),
                            new CheckBoxField(R.id.item_detail_gdpr_field,
                                    "GDPR",
                                    FolderId.JOURNAL, R.string.journal_detail_gdpr,
                                    28)
                    })
    };

    /**
     * Factory: builds the fragment and hands the list Uri, initial item Guid and navigation flag
     * to the inherited setArguments, so a fragment made here always has its arguments set.
     */
    public static JournalDetailFragment create(final Uri mListUri, final Guid initItemGuid, boolean navigationEnabled) {
        JournalDetailFragment frag = new JournalDetailFragment();
        frag.setArguments(mListUri, initItemGuid, navigationEnabled);
        return frag;
    }

    /**
     * Calls the base setup first, then opts into the options menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag Android does not call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment, so the Edit entry would never show.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The Edit entry is added only when VersionHelper reports this version string supported
        // for the current context; otherwise the menu holds only what the base class adds.
        if (VersionHelper.isFeatureSupported(getContext(), "5.0.1.60")) {
            inflater.inflate(R.menu.menu_journal_detail, menu);
        }
        // Called after inflating, so the base class's entries go into the same Menu after the Edit
        // entry.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Edit entry from menu_journal_detail is handled here.
        if (item.getItemId() == R.id.journal_detail_action_edit) {
            final Guid itemGuid = getItemGuid();

            // The Guid is null until the item is known. A toast is shown and false returned, so
            // the tap does not count as handled and no editor opens.
            if (itemGuid == null) {
                Toast.makeText(getActivity(), R.string.not_loaded_yet, Toast.LENGTH_SHORT).show();
                return false;
            }

            // requireActivity throws IllegalStateException if the fragment is detached, unlike the
            // getActivity call used for the toast.
            final Intent openEditIntent =
                JournalEditActivity.getIntentForEditFromItemGuid(this.requireActivity(), itemGuid);

            this.requireActivity().startActivity(openEditIntent);

            return true;
        } else {
            // Other ids, such as any entries the base class added, fall through to the inherited
            // handling.
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public FolderId getFolderId() {
        // JOURNAL matches the folder passed to every field in FIELD_CATEGORIES, including
        // createPrivateField.
        return FolderId.JOURNAL;
    }

    @Override
    protected ViewFieldCategory[] getFieldCategories() {
        // Returns the static array itself rather than a copy, so all journal fragments share the
        // same field objects.
        return FIELD_CATEGORIES;
    }

    @Override
    protected String[] getItemDetailProjection() {
        // The column order of this projection must agree with the integer positions in
        // FIELD_CATEGORIES and the index getters.
        return JournalDetailProjection.PROJECTION;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_journal_detail;
    }

    /**
     * Loader ids only need to be unique within one LoaderManager; 3001 keeps this apart from the
     * lead screen's 2001.
     */
    @Override
    protected int getDetailLoaderId() {
        return 3001;
    }

    @Override
    protected int getDetailProjectionTitleIndex() {
        // Position 2 is the same one given to the FileAs field.
        return 2;
    }

    @Override
    protected int getDetailProjectionOwnerGuidAIndex() {
        // 16 and 17 are the pair passed to the OwnerGUID foreign-key field; change both places
        // together.
        return 16;
    }

    @Override
    protected int getDetailProjectionOwnerGuidBIndex() {
        // Second half of the owner pair, matching the 17 in the OwnerGUID field.
        return 17;
    }

}

/*
 * Sets up a read-only detail screen for one lead on top of ItemDetailFragment, in the same shape
 * as the journal screen. It has a static table of field categories, overrides that return a fixed
 * layout, projection, loader id and column positions, and an Edit menu entry gated on
 * VersionHelper. Unlike the journal screen, the phone and email fields wrap the lead's own column
 * and then contact columns in FirstNonEmptyViewField. The customer and contact-person fields use
 * ForeignKeyOrTextField with an extra position. After the base load handling, onLoadFinished
 * writes the title column into the Android-contacts link field.
 */
package com.belvivo.mobile.androidapp.activities.fragments.detail;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.edit.LeadEditActivity;
import com.belvivo.mobile.androidapp.data.projections.LeadDetailProjection;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.AddressClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.EmailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.NavigationClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenAndroidContactFieldClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenForeignItemDetailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.PhoneCallClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.PhoneSmsClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.AddressField;
import com.belvivo.mobile.androidapp.presentation.fields.view.CheckBoxField;
import com.belvivo.mobile.androidapp.presentation.fields.view.CurrencyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.DateField;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.presentation.fields.view.FirstNonEmptyViewField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyOrTextField;
import com.belvivo.mobile.androidapp.presentation.fields.view.IntField;
import com.belvivo.mobile.androidapp.presentation.fields.view.PercentField;
import com.belvivo.mobile.androidapp.presentation.fields.view.StringField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewFieldInterface;

/**
 * Final subclass with no instance fields: all lead-specific behavior comes from FIELD_CATEGORIES
 * and the overrides below.
 */
public final class LeadDetailFragment extends ItemDetailFragment {

    /**
     * Shared static table returned by getFieldCategories, grouped into key info, basic, contact,
     * other and item info categories. Positions must match the index getters (FileAs 2, OwnerGUID
     * 28/29) and LeadDetailProjection.PROJECTION. Each FirstNonEmptyViewField reuses its own view
     * id for every child. It lists the lead's Phone (8) or Email (7) column first, then contact
     * columns in order: 36 to 41 for phones, 42 to 44 for emails. Both currency fields pass 49 as
     * their second position. The last item-info field reads position 55 and gives that same 55 to
     * its click listener.
     */
    private static final ViewFieldCategory[] FIELD_CATEGORIES = {

            new ViewFieldCategory(R.id.lead_detail_key_info_category,
                    new ViewFieldInterface[] {
                            new ForeignKeyOrTextField(R.id.lead_detail_customer_field,
                                    "Customer",
                                    FolderId.LEADS, R.string.lead_detail_customer_label,
                                    24,
                                    25,
                                    FolderId.COMPANIES,
                                    5)
                                    .withOnClickListener(new OpenForeignItemDetailClickListener()),
                            new ForeignKeyOrTextField(R.id.lead_detail_contact_person_field,
                                    "ContactPerson",
                                    FolderId.LEADS, R.string.lead_detail_contact_person_label,
                                    26,
                                    27,
                                    FolderId.CONTACTS,
                                    6)
                                    .withOnClickListener(new OpenForeignItemDetailClickListener()),
                            new FirstNonEmptyViewField(R.id.lead_detail_phone_field,
                                    new ViewField[]{
                                            new StringField(R.id.lead_detail_phone_field,
                                                    "Phone",
                                                    FolderId.LEADS, R.string.lead_detail_phone_label,
                                                    8)
                                                    .withOnClickListener(new PhoneCallClickListener())
                                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

                                            new StringField(R.id.lead_detail_phone_field,
                                                    "TelephoneNumber1",
                                                    FolderId.CONTACTS, R.string.project_detail_contact_phone_business_label,
                                                    36)
                                                    .withOnClickListener(new PhoneCallClickListener())
                                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

                                            new StringField(R.id.lead_detail_phone_field,
                                                    "TelephoneNumber5",
                                                    FolderId.CONTACTS, R.string.project_detail_contact_phone_business2_label,
                                                    37)
                                                    .withOnClickListener(new PhoneCallClickListener())
                                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

                                            new StringField(R.id.lead_detail_phone_field,
                                                    "TelephoneNumber3",
                                                    FolderId.CONTACTS, R.string.project_detail_contact_phone_mobile_label,
                                                    38)
                                                    .withOnClickListener(new PhoneCallClickListener())
                                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

                                            new StringField(R.id.lead_detail_phone_field,
                                                    "TelephoneNumber2",
                                                    FolderId.CONTACTS, R.string.project_detail_contact_phone_home_label,
                                                    39)
                                                    .withOnClickListener(new PhoneCallClickListener())
                                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

                                            new StringField(R.id.lead_detail_phone_field,
                                                    "TelephoneNumber4",
                                                    FolderId.CONTACTS, R.string.project_detail_contact_phone_other_label,
                                                    40)
                                                    .withOnClickListener(new PhoneCallClickListener())
                                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

                                            new StringField(R.id.lead_detail_phone_field,
                                                    "TelephoneNumber6",
                                                    FolderId.CONTACTS, R.string.project_detail_contact_phone_business_fax_label,
                                                    41)
                                                    .withOnClickListener(new PhoneCallClickListener())
                                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener())
                                    }),
                            new FirstNonEmptyViewField(R.id.lead_detail_email_field,
                                    new ViewField[]{
                                            new StringField(R.id.lead_detail_email_field,
                                                    "Email",
                                                    FolderId.LEADS, R.string.lead_detail_email_label,
                                                    7)
                                                    .withOnClickListener(new EmailClickListener()),

                                            new StringField(R.id.lead_detail_email_field,
                                                    "Email1Address",
                                                    FolderId.CONTACTS, R.string.project_detail_contact_email1_label,
                                                    42)
                                                    .withOnClickListener(new EmailClickListener()),

                                            new StringField(R.id.lead_detail_email_field,
                                                    "Email2Address",
                                                    FolderId.CONTACTS, R.string.project_detail_contact_email2_label,
                                                    43)
                                                    .withOnClickListener(new EmailClickListener()),

                                            new StringField(R.id.lead_detail_email_field,
                                                    "Email3Address",
                                                    FolderId.CONTACTS, R.string.project_detail_contact_email3_label,
                                                    44)
                                                    .withOnClickListener(new EmailClickListener())
                                    }),
                            new EnumValueField(R.id.lead_detail_state_field,
                                    "StateEn",
                                    FolderId.LEADS, R.string.lead_detail_state_label,
                                    22,
                                    23),
                            new DateField(R.id.lead_detail_next_step_field,
                                    "NextStep",
                                    FolderId.LEADS, R.string.lead_detail_next_step_label,
                                    45, DateField.Format.DATE),
                            new DateField(R.id.lead_detail_last_activity_field,
                                    "LastActivity",
                                    FolderId.LEADS, R.string.lead_detail_last_activty_label,
                                    46, DateField.Format.DATE),
                            new StringField(R.id.lead_detail_note_field,
                                    "Note",
                                    FolderId.LEADS, R.string.lead_detail_note,
                                    17)
                    }),

            new ViewFieldCategory(R.id.lead_detail_basic_category,
                    new ViewField[] {
                            new StringField(R.id.lead_detail_name_field,
                                    "FileAs",
                                    FolderId.LEADS, R.string.lead_detail_name_label,
                                    2),
                            new IntField(R.id.lead_detail_hid_field,
                                    "HID",
                                    FolderId.LEADS, R.string.lead_detail_hid_label,
                                    3),
                            new DateField(R.id.lead_detail_received_date_field,
                                    "ReceiveDate",
                                    FolderId.LEADS, R.string.lead_detail_recieved_date_label,
                                    4, DateField.Format.DATE),
                            new EnumValueField(R.id.lead_detail_type_field,
                                    "TypeEn",
                                    FolderId.LEADS, R.string.lead_detail_type_label,
                                    20,
                                    21)
                            }),

            new ViewFieldCategory(R.id.lead_detail_contact_category,
                    new ViewField[] {
                            new AddressField(R.id.lead_detail_address_field,
                                    "Address",
                                    FolderId.LEADS, R.string.lead_detail_address_label,
                                    9,
                                    10,
                                    11,
                                    52,
                                    53,
                                    50,
                                    51,
                                    "Street",
                                    "Zip",
                                    "City",
                                    "State",
                                    "POBox",
                                    "CountryEn")
                                    .withOnClickListener(new AddressClickListener())
                                    .withOnSectionClickListener(R.id.content_address_field_navigation_icon, new NavigationClickListener())
                            }),

            new ViewFieldCategory(R.id.lead_detail_other_category,
                    new ViewField[] {
                            new CurrencyField(R.id.lead_detail_price_field,
                                    "Price",
                                    FolderId.LEADS, R.string.lead_detail_price_label,
                                    12,
                                    49),
                            new DateField(R.id.lead_detail_estimated_end_field,
                                    "EstimatedEnd",
                                    FolderId.LEADS, R.string.lead_detail_estimated_end_label,
                                    13, DateField.Format.DATE),
                            new PercentField(R.id.lead_detail_probability_field,
                                    "Probability",
                                    FolderId.LEADS, R.string.lead_detail_probability_label,
                                    14),
                            new CurrencyField(R.id.lead_detail_estimated_value_field,
                                    "EstimatedValue",
                                    FolderId.LEADS, R.string.lead_detail_estimated_value_label,
                                    47,
                                    49),
                            new EnumValueField(R.id.lead_detail_origin_field,
                                    "LeadOriginEn",
                                    FolderId.LEADS, R.string.lead_detail_origin_label,
                                    15,
                                    16),
                            new CheckBoxField(R.id.lead_detail_email_opt_out_field,
                                    "EmailOptOut",
                                    FolderId.LEADS, R.string.lead_detail_email_opt_out_label,
                                    54)
                            }),

            new ViewFieldCategory(R.id.item_detail_item_info_category,
                    new ViewField[] {
                            new ForeignKeyField(R.id.item_detail_owner_field,
                                    "OwnerGUID",
                                    FolderId.LEADS, R.string.item_info_owner_label,
                                    28,
                                    29,
                                    FolderId.USERS),
                            new ForeignKeyField(R.id.item_detail_created_by_field,
                                    "CreatedByGUID",
                                    FolderId.LEADS, R.string.item_info_created_by_label,
                                    30,
                                    31,
                                    FolderId.USERS),
                            new DateField(R.id.item_detail_created_field,
                                    "ItemCreated",
                                    FolderId.LEADS, R.string.item_info_created_label,
                                    32, DateField.Format.FULLDATETIME),
                            new ForeignKeyField(R.id.item_detail_modified_by_field,
                                    "ModifiedByGUID",
                                    FolderId.LEADS, R.string.item_info_modified_by_label,
                                    33,
                                    34,
                                    FolderId.USERS),
                            new DateField(R.id.item_detail_modified_field,
                                    "ItemChanged",
                                    FolderId.LEADS, R.string.item_info_modified_label,
                                    35, DateField.Format.FULLDATETIME),
                            createPrivateField(FolderId.LEADS, 48),
                            new StringField(R.id.lead_detail_android_contacts_link_field,
                                    "OwnerGUID",
                                    FolderId.LEADS, R.string.item_detail_system_contact_label,
                                    55)
                                    .withOnClickListener(new OpenAndroidContactFieldClickListener(55))
                            }),
    };

    /**
     * Never returns null; the list Uri and the initial Guid may be null, as the annotations allow.
     */
    @NonNull
    public static LeadDetailFragment create(@Nullable final Uri mListUri, @Nullable final Guid initItemGuid, boolean navigationEnabled) {
        final LeadDetailFragment frag = new LeadDetailFragment();
        // Arguments go through the inherited setArguments, so this factory rather than the bare
        // constructor should be used to create the screen.
        frag.setArguments(mListUri, initItemGuid, navigationEnabled);
        return frag;
    }

    /**
     * Calls the base setup first, then turns on the options menu.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the menu callbacks that add and handle the Edit entry; without it neither
        // override below is called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The lead screen checks its own version string, separate from the journal screen's, so
        // lead editing can be shown or hidden independently.
        if (VersionHelper.isFeatureSupported(getContext(), "5.2.0.119")) {
            inflater.inflate(R.menu.menu_lead_detail, menu);
        }
        // Runs after inflating, so base entries follow the Edit entry in the same Menu.
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Receives the loaded detail cursor; the base handling runs first, then one extra text update
     * is applied.
     */
    @Override
    protected void onLoadFinished(@NonNull Cursor cursor) {
        // Must stay first, so the text set below comes after the base class's work and is not
        // overwritten by it.
        super.onLoadFinished(cursor);
        // Looks up field_textview inside the link field's view. Both ids must exist in
        // fragment_lead_detail, or the chained call throws NullPointerException.
        TextView addressInfoTextview = (TextView)findViewById(R.id.lead_detail_android_contacts_link_field).findViewById(R.id.field_textview);
        // Writes the title column (position 2, the FileAs value) into the link field, replacing
        // any text already there.
        addressInfoTextview.setText(cursor.getString(getDetailProjectionTitleIndex()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Edit entry from menu_lead_detail is handled here.
        if (item.getItemId() == R.id.lead_detail_action_edit) {
            final Guid itemGuid = getItemGuid();

            // With no Guid yet there is nothing to edit, so a toast is shown and false returned,
            // leaving the tap unconsumed.
            if (itemGuid == null) {
                Toast.makeText(getActivity(), R.string.not_loaded_yet, Toast.LENGTH_SHORT).show();
                return false;
            }

            // requireActivity throws IllegalStateException if the fragment is no longer attached,
            // unlike the getActivity used for the toast.
            final Intent openEditIntent =
                    LeadEditActivity.getIntentForEditFromItemGuid(this.requireActivity(), itemGuid);

            // Started through plain startActivity, so no result comes back to this fragment.
            this.requireActivity().startActivity(openEditIntent);

            // true marks the Edit selection as consumed.
            return true;
        } else {
            // Any other id goes to the base class.
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This layout must hold lead_detail_android_contacts_link_field with a field_textview child,
     * which onLoadFinished looks up.
     */
    @Override
    protected int getContentView() {
        return R.layout.fragment_lead_detail;
    }

    /**
     * The column order of this projection sets the meaning of every integer position in
     * FIELD_CATEGORIES and the index getters, and of the title index read in onLoadFinished.
     */
    @Override
    protected String[] getItemDetailProjection() {
        return LeadDetailProjection.PROJECTION;
    }

    /**
     * Loader ids only need to be unique within one LoaderManager; 2001 keeps this apart from the
     * journal screen's 3001.
     */
    @Override
    protected int getDetailLoaderId() {
        return 2001;
    }

    @Override
    protected int getDetailProjectionOwnerGuidAIndex() {
        // 28 and 29 are the pair passed to the OwnerGUID field in the item info category; change
        // both places together.
        return 28;
    }

    @Override
    protected int getDetailProjectionOwnerGuidBIndex() {
        // Second half of the owner pair, matching the 29 in the OwnerGUID field.
        return 29;
    }

    @Override
    protected int getDetailProjectionTitleIndex() {
        // Position 2 is the FileAs column. It is used by the name field and also read directly
        // from the cursor in onLoadFinished.
        return 2;
    }

    @Override
    protected ViewFieldCategory[] getFieldCategories() {
        // Returns the static array itself, so every lead fragment shares the same field objects.
        return FIELD_CATEGORIES;
    }

    @Override
    public FolderId getFolderId() {
        // LEADS is the folder of the lead's own fields; the fields tagged CONTACTS still read
        // their positions (36 to 44) from this same lead projection.
        return FolderId.LEADS;
    }

}

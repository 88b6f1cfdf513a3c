/*
 * Displays one contact as read-only labelled fields grouped into categories, with tap actions that
 * call, text, email, navigate, open a website or open a linked item. The static FIELD_CATEGORIES
 * table, the contact projection, the layout, the loader id and the owner and title column
 * positions all reach the base ItemDetailFragment through overridden getters, so the base class
 * drives loading and binding. When a cursor arrives, onLoadFinished lets the base class handle it
 * first and then writes the title column into the Android-contacts link row. Instances come from
 * create(), and onCreate enables the options menu whose edit action opens ContactEditActivity once
 * the item guid is known.
 */
package com.belvivo.mobile.androidapp.activities.fragments.detail;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.edit.ContactEditActivity;
import com.belvivo.mobile.androidapp.data.projections.ContactDetailProjection;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.AddressClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.EmailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.NavigationClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenAndroidContactFieldClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenForeignItemDetailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.PhoneCallClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.PhoneSmsClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.WebSiteClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.AddressField;
import com.belvivo.mobile.androidapp.presentation.fields.view.CheckBoxField;
import com.belvivo.mobile.androidapp.presentation.fields.view.DateField;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyOrTextField;
import com.belvivo.mobile.androidapp.presentation.fields.view.StringField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;

/**
 * Holds no instance state: the only field is the static table, and every getter returns a
 * constant, so all per-item data stays in the base class and the cursor. The columns used by the
 * table run from 3 to 61. Columns 0, 1 and 2 are bound to no field, and 2 is read only as the
 * title.
 */
public final class ContactDetailFragment extends ItemDetailFragment {
    /**
     * Declarative table returned by getFieldCategories. Because it is static, every instance
     * shares the same field objects and listeners. Each category pairs a container view id with
     * its fields. Each field gives its view id, a column name, the folder, a label resource and
     * one or more integer positions that must stay aligned with
     * ContactDetailProjection.PROJECTION. For example, the owner field's 44 and 45 are the values
     * the owner-index getters return, and the link field's 57 is repeated in its listener. Phone
     * rows dial on a tap and send SMS from the icon section; address rows react to a tap and offer
     * navigation from their icon.
     */
    private static final ViewFieldCategory[] FIELD_CATEGORIES = new ViewFieldCategory[] {
            new ViewFieldCategory(R.id.contact_detail_key_info_category,
                    new ViewField[] {
                            new ForeignKeyOrTextField(
                                    R.id.contact_detail_home_company_field,
                                    "Company",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_home_company_label,
                                    42,
                                    43,
                                    FolderId.COMPANIES,
                                    56
                            )
                                    .withOnClickListener(new OpenForeignItemDetailClickListener()),
                            new StringField(
                                    R.id.contact_detail_phone_mobile_field,
                                    "TelephoneNumber3",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_phone_mobile_label,
                                    11
                            )
                                    .withOnClickListener(new PhoneCallClickListener())
                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),
                            new StringField(
                                    R.id.contact_detail_phone_business_field,
                                    "TelephoneNumber1",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_phone_business_label,
                                    12
                            )
                                    .withOnClickListener(new PhoneCallClickListener())
                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),
                            new StringField(
                                    R.id.contact_detail_phone_business2_field,
                                    "TelephoneNumber5",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_phone_business2_label,
                                    13
                            )
                                    .withOnClickListener(new PhoneCallClickListener())
                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),
                            new StringField(
                                    R.id.contact_detail_phone_home_field,
                                    "TelephoneNumber2",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_phone_home_label,
                                    14
                            )
                                    .withOnClickListener(new PhoneCallClickListener())
                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),
                            new StringField(
                                    R.id.contact_detail_phone_fax_field,
                                    "TelephoneNumber6",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_fax_label,
                                    15
                            )
                                    .withOnClickListener(new PhoneCallClickListener())
                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),
                            new StringField(
                                    R.id.contact_detail_phone_other_field,
                                    "TelephoneNumber4",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_phone_other_label,
                                    19
                            )
                                    .withOnClickListener(new PhoneCallClickListener())
                                    .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),
                            new StringField(
                                    R.id.contact_detail_email1_field,
                                    "Email1Address",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_email1_label,
                                    5
                            )
                                    .withOnClickListener(new EmailClickListener()),
                            new StringField(
                                    R.id.contact_detail_email2_field,
                                    "Email2Address",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_email2_label,
                                    6
                            )
                                    .withOnClickListener(new EmailClickListener()),
                            new StringField(
                                    R.id.contact_detail_email3_field,
                                    "Email3Address",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_email3_label,
                                    7
                            )
                                    .withOnClickListener(new EmailClickListener()),
                            new AddressField(
                                    R.id.contact_detail_business_address_field,
                                    "BusinessAddress",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_address_business_address_label,
                                    21,
                                    23,
                                    22,
                                    26,
                                    27,
                                    24,
                                    25,
                                    "BusinessAddressStreet",
                                    "BusinessAddressPostalCode",
                                    "BusinessAddressCity",
                                    "BusinessAddressState",
                                    "BusinessAddressPOBox",
                                    "BusinessAddressCountryEn"
                            )
                                    .withOnClickListener(new AddressClickListener())
                                    .withOnSectionClickListener(R.id.content_address_field_navigation_icon, new NavigationClickListener()),
                            new EnumValueField(
                                    R.id.contact_detail_state_field,
                                    "StateEn",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_state_label,
                                    60,
                                    61
                            ),
                            new DateField(
                                    R.id.contact_detail_next_step_field,
                                    "NextStep",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_next_step_label,
                                    53,
                                    DateField.Format.DATE
                            ),
                            new DateField(
                                    R.id.contact_detail_last_activity_field,
                                    "LastActivity",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_last_activty_label,
                                    54,
                                    DateField.Format.DATE
                            ),
                            new StringField(
                                    R.id.contact_detail_note_field,
                                    "Note",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_note,
                                    20
                            )
                    }
            ),
            new ViewFieldCategory(R.id.contact_detail_basic_category,
                    new ViewField[] {
                            new StringField(
                                    R.id.contact_detail_position_field,
                                    "Title",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_position_label,
                                    3
                            ),
                            new StringField(
                                    R.id.contact_detail_department_field,
                                    "Department",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_department_label,
                                    4
                            ),
                            new EnumValueField(
                                    R.id.contact_detail_type_field,
                                    "TypeEn",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_type_label,
                                    58,
                                    59
                            ),
                            new CheckBoxField(
                                    R.id.contact_detail_do_not_send_newsletter_field,
                                    "DoNotSendNewsletter",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_do_not_send_newsletter_label,
                                    46
                            ),
                            new EnumValueField(
                                    R.id.contact_detail_importance_field,
                                    "ImportanceEn",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_importance_label,
                                    8, 9),
                            new StringField(
                                    R.id.contact_detail_www_field,
                                    "WebPage",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_www_label,
                                    10
                            )
                                    .withOnClickListener(new WebSiteClickListener())
                    }
            ),
            new ViewFieldCategory(R.id.contact_detail_address_category,
                    new ViewField[] {
                            new AddressField(
                                    R.id.contact_detail_home_address_field,
                                    "HomeAddress",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_address_home_label,
                                    28,
                                    30,
                                    29,
                                    33,
                                    34,
                                    31,
                                    32,
                                    "HomeAddressStreet",
                                    "HomeAddressPostalCode",
                                    "HomeAddressCity",
                                    "HomeAddressState",
                                    "HomeAddressPOBox",
                                    "HomeAddressCountryEn"
                            )
                                    .withOnClickListener(new AddressClickListener())
                                    .withOnSectionClickListener(R.id.content_address_field_navigation_icon, new NavigationClickListener()),
                            new AddressField(
                                    R.id.contact_detail_other_address_field,
                                    "OtherAddress",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_address_other_label,
                                    35,
                                    37,
                                    36,
                                    40,
                                    41,
                                    38,
                                    39,
                                    "OtherAddressStreet",
                                    "OtherAddressPostalCode",
                                    "OtherAddressCity",
                                    "OtherAddressState",
                                    "OtherAddressPOBox",
                                    "OtherAddressCountryEn"
                            )
                                    .withOnClickListener(new AddressClickListener())
                                    .withOnSectionClickListener(R.id.content_address_field_navigation_icon, new NavigationClickListener())
                    }
            ),
            new ViewFieldCategory(R.id.contact_detail_contact_info_category,
                    new ViewField[] {
                            new StringField(
                                    R.id.contact_detail_icq_field,
                                    "ICQ",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_icq_label,
                                    16
                            ),
                            new StringField(
                                    R.id.contact_detail_msn_field,
                                    "MSN",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_msn_label,
                                    17
                            ),
                            new StringField(
                                    R.id.contact_detail_skype_field,
                                    "Skype",
                                    FolderId.CONTACTS,
                                    R.string.contact_detail_skype_label,
                                    18
                            )
                    }
            ),
            new ViewFieldCategory(R.id.item_detail_item_info_category,
                    new ViewField[] {
                            new ForeignKeyField(
                                    R.id.item_detail_owner_field,
                                    "OwnerGUID",
                                    FolderId.CONTACTS,
                                    R.string.item_info_owner_label,
                                    44, 45,
                                    FolderId.USERS
                            ),
                            new ForeignKeyField(
                                    R.id.item_detail_created_by_field,
                                    "CreatedByGUID",
                                    FolderId.CONTACTS,
                                    R.string.item_info_created_by_label,
                                    47, 48,
                                    FolderId.USERS
                            ),
                            new DateField(
                                    R.id.item_detail_created_field,
                                    "ItemCreated",
                                    FolderId.CONTACTS,
                                    R.string.item_info_created_label,
                                    49,
                                    DateField.Format.FULLDATETIME
                            ),
                            new ForeignKeyField(
                                    R.id.item_detail_modified_by_field,
                                    "ModifiedByGUID",
                                    FolderId.CONTACTS,
                                    R.string.item_info_modified_by_label,
                                    50, 51,
                                    FolderId.USERS
                            ),
                            new DateField(
                                    R.id.item_detail_modified_field,
                                    "ItemChanged",
                                    FolderId.CONTACTS,
                                    R.string.item_info_modified_label,
                                    52,
                                    DateField.Format.FULLDATETIME
                            ),
                            createPrivateField(FolderId.CONTACTS, 55),
                            new StringField(
                                    R.id.contact_detail_android_contacts_link_field,
                                    "OwnerGUID",
                                    FolderId.CONTACTS,
                                    R.string.item_detail_system_contact_label,
                                    57
                            ).withOnClickListener(new OpenAndroidContactFieldClickListener(57))

                    }
            )
    };

    /**
     * Builds the fragment and stores the item uri, the optional guid and the my-day flag through
     * the base setArguments overload. A null guid is accepted: while getItemGuid is null, the edit
     * action shows a toast instead of opening the editor.
     */
    @NonNull
    public static ContactDetailFragment create(@NonNull Uri loadedItemUri, @Nullable Guid loadedItemGuid, boolean isMyDay) {
        ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(loadedItemUri, loadedItemGuid, isMyDay);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment, so neither the edit action nor any base-class
        // menu item would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The edit menu is inflated only when VersionHelper reports the given version string as
        // supported for this context. Otherwise the menu has no edit item, and the branch in
        // onOptionsItemSelected is never reached.
        if (VersionHelper.isFeatureSupported(getContext(), "5.0.1.60")) {
            inflater.inflate(R.menu.menu_contact_detail, menu);
        }
        // super runs in both branches, so base-class menu handling happens whether or not the edit
        // item was added.
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The suppression hides the null warnings from findViewById. The method assumes that
     * fragment_contact_detail contains the link field and that this field holds a field_textview;
     * if either is missing, a NullPointerException is thrown.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onLoadFinished(@NonNull Cursor cursor) {
        // Calling super first means the title written below is applied after the base handling of
        // the same cursor, so the link row ends up showing it.
        super.onLoadFinished(cursor);
        View androidLinkView = findViewById(R.id.contact_detail_android_contacts_link_field);
        TextView textView = androidLinkView.findViewById(R.id.field_textview);
        // Puts column 2, the title position, into the link row's text view, reading the cursor at
        // its current row. A null column value gives empty text, because TextView treats a null
        // text as empty.
        textView.setText(cursor.getString(getDetailProjectionTitleIndex()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the edit item is handled here; every other id falls through to super.
        if (item.getItemId() == R.id.contact_detail_action_edit) {
            Guid itemGuid = getItemGuid();
            // Without a guid the editor has no item to open, so the user gets a short toast and
            // false is returned, which leaves the selection unconsumed.
            if (itemGuid == null) {
                Toast.makeText(getActivity(), R.string.not_loaded_yet, Toast.LENGTH_SHORT).show();
                return false;
            }
            // requireActivity throws IllegalStateException if the fragment is detached. The editor
            // is addressed by the item guid, not by the uri.
            Intent intent = ContactEditActivity.getIntentForEditFromItemGuid(requireActivity(), itemGuid);
            requireActivity().startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String[] getItemDetailProjection() {
        // The integer positions in FIELD_CATEGORIES and the index getters are read as cursor
        // columns, so they must follow the order of this array. Inserting a column here shifts
        // every later position.
        return ContactDetailProjection.PROJECTION;
    }

    @NonNull
    @Override
    public FolderId getFolderId() {
        // Matches the FolderId.CONTACTS that every field in the table is declared with.
        return FolderId.CONTACTS;
    }

    @Override
    protected ViewFieldCategory[] getFieldCategories() {
        // Returns the shared static array itself rather than a copy, so any change to it affects
        // every contact detail instance.
        return FIELD_CATEGORIES;
    }

    @Override
    protected int getContentView() {
        // This layout must contain contact_detail_android_contacts_link_field and its
        // field_textview, which onLoadFinished looks up without a null check.
        return R.layout.fragment_contact_detail;
    }

    @Override
    protected int getDetailLoaderId() {
        // Uses 9001, which differs from the 7001 used by DocumentDetailFragment, so the two detail
        // kinds keep separate loader ids.
        return 9001;
    }

    @Override
    protected int getDetailProjectionOwnerGuidAIndex() {
        // 44 is the first position given to the owner ForeignKeyField in the table; change both
        // together.
        return 44;
    }

    @Override
    protected int getDetailProjectionOwnerGuidBIndex() {
        // 45 is the second position given to the owner ForeignKeyField in the table; change both
        // together.
        return 45;
    }

    @Override
    protected int getDetailProjectionTitleIndex() {
        // No field in the table binds column 2. It is read only through this getter in
        // onLoadFinished, which shows it in the link row.
        return 2;
    }

}

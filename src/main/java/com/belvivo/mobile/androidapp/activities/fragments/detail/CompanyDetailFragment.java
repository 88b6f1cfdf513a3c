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

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.edit.CompanyEditActivity;
import com.belvivo.mobile.androidapp.data.projections.CompanyDetailProjection;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.AddressClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.EmailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.NavigationClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenAndroidContactFieldClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.PhoneCallClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.PhoneSmsClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.WebSiteClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.AddressField;
import com.belvivo.mobile.androidapp.presentation.fields.view.CheckBoxField;
import com.belvivo.mobile.androidapp.presentation.fields.view.DateField;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.NumericField;
import com.belvivo.mobile.androidapp.presentation.fields.view.NumericIntField;
import com.belvivo.mobile.androidapp.presentation.fields.view.PercentField;
import com.belvivo.mobile.androidapp.presentation.fields.view.StringField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;

public final class CompanyDetailFragment extends ItemDetailFragment {

    /**
     * Categories in display order: key info, basic data, extra addresses, contact channels,
     * finance, marketing and item info. Phone, mobile and fax each get two handlers: tapping the
     * field calls PhoneCallClickListener, and tapping the SMS icon section calls
     * PhoneSmsClickListener. Each AddressField takes seven positions and six column names. Invoice
     * uses positions 15 to 21, post 22 to 28 and other 29 to 35. Tapping an address goes to
     * AddressClickListener, and its navigation icon goes to NavigationClickListener. The contacts
     * link field and its OpenAndroidContactFieldClickListener both receive position 63.
     */
    private static final ViewFieldCategory[] FIELD_CATEGORIES = { new ViewFieldCategory(R.id.company_detail_key_info_category,
            new ViewField[] {
                    new StringField(R.id.company_detail_phone_field, "Phone", FolderId.COMPANIES, R.string.company_detail_phone_label, 36)
                            .withOnClickListener(new PhoneCallClickListener())
                            .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),
                    new StringField(R.id.company_detail_mobile_field, "Mobile", FolderId.COMPANIES, R.string.company_detail_mobile_label, 37)
                            .withOnClickListener(new PhoneCallClickListener())
                            .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),
                    new StringField(R.id.company_detail_fax_field, "Fax", FolderId.COMPANIES, R.string.company_detail_fax_label, 38)
                            .withOnClickListener(new PhoneCallClickListener())
                            .withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

                    new StringField(R.id.company_detail_email_field, "Email", FolderId.COMPANIES, R.string.company_detail_email_label, 40)
                            .withOnClickListener(new EmailClickListener()),

                    new AddressField(R.id.company_detail_invoice_address_field, "Address1", FolderId.COMPANIES, R.string.company_detail_invoice_address_label,
                            15, 17, 16, 20,
                            21, 18, 19,
                            "Address1Street", "Address1PostalCode", "Address1City", "Address1State", "Address1POBox", "Address1CountryEn")
                            .withOnClickListener(new AddressClickListener())
                            .withOnSectionClickListener(R.id.content_address_field_navigation_icon, new NavigationClickListener()),

                    new EnumValueField(R.id.company_detail_state_field, "StateEn", FolderId.COMPANIES, R.string.company_detail_state_label, 66, 67),
                    new DateField(R.id.company_detail_next_step_field, "NextStep", FolderId.COMPANIES, R.string.company_detail_next_step_label, 60, DateField.Format.DATE),
                    new DateField(R.id.company_detail_last_activity_field, "LastActivity", FolderId.COMPANIES, R.string.company_detail_last_activty_label, 61, DateField.Format.DATE),

                    new StringField(R.id.company_detail_note_field, "Note", FolderId.COMPANIES, R.string.company_detail_note, 14)
            }
    ), new ViewFieldCategory(R.id.company_detail_basic_category,
            new ViewField[] {
                    new StringField(R.id.company_detail_name_field, "FileAs", FolderId.COMPANIES, R.string.company_detail_name_label, 2),
                    new StringField(R.id.company_detail_department_field, "Department", FolderId.COMPANIES, R.string.company_detail_department_label, 13),

                    new StringField(R.id.company_detail_account_number_field, "AccountNumber", FolderId.COMPANIES, R.string.company_detail_account_number_label, 3),
                    new StringField(R.id.company_detail_identification_number_field, "IdentificationNumber", FolderId.COMPANIES, R.string.company_detail_identification_number_label, 4),
                    new StringField(R.id.company_detail_vat_number_field, "VatNumber", FolderId.COMPANIES, R.string.company_detail_vat_number_label, 5),

                    new NumericField(R.id.company_detail_sales_field, "Reversal", FolderId.COMPANIES, R.string.company_detail_sales_label, 6),
                    new EnumValueField(R.id.company_detail_type_field, "TypeEn", FolderId.COMPANIES, R.string.company_detail_type_label, 64, 65),
                    new NumericIntField(R.id.company_detail_number_of_employees_field, "EmployeesCount", FolderId.COMPANIES, R.string.company_detail_number_of_employees_label, 7),
                    new EnumValueField(R.id.company_detail_importance_field, "ImportanceEn", FolderId.COMPANIES, R.string.company_detail_importance_label, 8, 9),

                    new CheckBoxField(R.id.company_detail_customer_field, "Purchaser", FolderId.COMPANIES, R.string.company_detail_customer_label, 10),
                    new CheckBoxField(R.id.company_detail_supplier_field, "Suppliers", FolderId.COMPANIES, R.string.company_detail_supplier_label, 11),
                    new CheckBoxField(R.id.company_detail_competitor_field, "Competitor", FolderId.COMPANIES, R.string.company_detail_competitor_label, 12)
            }
    ), new ViewFieldCategory(R.id.company_detail_address_category,
            new ViewField[] {
                    new AddressField(R.id.company_detail_post_address_field, "Address2", FolderId.COMPANIES, R.string.company_detail_post_label,
                            22, 24, 23, 27,
                            28, 25, 26,
                            "Address2Street", "Address2PostalCode", "Address2City", "Address2State", "Address2POBox", "Address2CountryEn")
                            .withOnClickListener(new AddressClickListener())
                            .withOnSectionClickListener(R.id.content_address_field_navigation_icon, new NavigationClickListener()),
                    new AddressField(R.id.company_detail_other_address_field, "Address3", FolderId.COMPANIES, R.string.company_detail_other_label,
                            29, 31, 30, 34,
                            35, 32, 33,
                            "Address3Street", "Address3PostalCode", "Address3City", "Address3State", "Address3POBox", "Address3CountryEn")
                            .withOnClickListener(new AddressClickListener())
                            .withOnSectionClickListener(R.id.content_address_field_navigation_icon, new NavigationClickListener())
            }
    ), new ViewFieldCategory(R.id.company_detail_contact_info_category,
            new ViewField[] {
                    new StringField(R.id.company_detail_www_field, "WebPage", FolderId.COMPANIES, R.string.company_detail_www_label, 39).withOnClickListener(new WebSiteClickListener()),
                    new StringField(R.id.company_detail_icq_field, "ICQ", FolderId.COMPANIES, R.string.company_detail_icq_label, 41),
                    new StringField(R.id.company_detail_msn_field, "MSN", FolderId.COMPANIES, R.string.company_detail_msn_label, 42),
                    new StringField(R.id.company_detail_skype_field, "Skype", FolderId.COMPANIES, R.string.company_detail_skype_label, 43)
            }
    ), new ViewFieldCategory(R.id.company_detail_finance_category,
            new ViewField[] {
                    new ForeignKeyField(R.id.company_detail_sale_price_field, "SalePriceGUID", FolderId.COMPANIES, R.string.company_detail_sale_price_label, 44, 45, FolderId.SALE_PRICES),
                    new PercentField(R.id.company_detail_additional_discount_field, "AdditionalDiscount", FolderId.COMPANIES, R.string.company_detail_additional_discount_label, 46)
            }
    ), new ViewFieldCategory(R.id.company_detail_marketing_category,
            new ViewField[] {
                    new EnumValueField(R.id.company_detail_first_contact_field, "FirstContactEn", FolderId.COMPANIES, R.string.company_detail_first_contact_label, 47, 48),
                    new StringField(R.id.company_detail_line_of_business_field, "LineOfBusiness", FolderId.COMPANIES, R.string.company_detail_line_of_business_label, 49),
                    new CheckBoxField(R.id.company_detail_email_opt_out_field, "EmailOptOut", FolderId.COMPANIES, R.string.company_detail_email_opt_out_label, 50),
                    new StringField(R.id.company_detail_notification_by_field, "MailingListOtherValue", FolderId.COMPANIES, R.string.company_detail_notification_by_label, 51)
            }
    ), new ViewFieldCategory(R.id.item_detail_item_info_category,
            new ViewField[] {
                    new ForeignKeyField(R.id.item_detail_owner_field, "OwnerGUID", FolderId.COMPANIES, R.string.item_info_owner_label, 52, 53, FolderId.USERS),
                    new ForeignKeyField(R.id.item_detail_created_by_field, "CreatedByGUID", FolderId.COMPANIES, R.string.item_info_created_by_label, 54, 55, FolderId.USERS),
                    new DateField(R.id.item_detail_created_field, "ItemCreated", FolderId.COMPANIES, R.string.item_info_created_label, 56, DateField.Format.FULLDATETIME),
                    new ForeignKeyField(R.id.item_detail_modified_by_field, "ModifiedByGUID", FolderId.COMPANIES, R.string.item_info_modified_by_label, 57, 58, FolderId.USERS),
                    new DateField(R.id.item_detail_modified_field, "ItemChanged", FolderId.COMPANIES, R.string.item_info_modified_label, 59, DateField.Format.FULLDATETIME),
                    createPrivateField(FolderId.COMPANIES, 62),
                    new StringField(R.id.company_detail_android_contacts_link_field, "OwnerGUID", FolderId.COMPANIES, R.string.item_detail_system_contact_label, 63)
                        .withOnClickListener(new OpenAndroidContactFieldClickListener(63))
            }
    )};


    /**
     * Builds the fragment with its no-argument constructor and stores the launch URI, item GUID
     * and diff flag through the inherited setArguments.
     */
    @NonNull
    public static CompanyDetailFragment create(@NonNull Uri intentUri, @NonNull Guid itemGuid, boolean showDiff) {
        CompanyDetailFragment f = new CompanyDetailFragment();
        f.setArguments(intentUri, itemGuid, showDiff);
        return f;
    }

    /**
     * Calls setHasOptionsMenu(true) after the superclass setup. Without it, the platform would
     * never call onCreateOptionsMenu or onOptionsItemSelected below for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /**
     * Adds the company menu before the superclass call, so the superclass sees a menu that already
     * holds the company entries.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // When the feature check fails, the company menu is not inflated, so the edit action
        // cannot be chosen. The superclass call below still runs in both cases.
        if (VersionHelper.isFeatureSupported(getContext(), "5.0.1.60")) {
            inflater.inflate(R.menu.menu_company_detail, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Lets the superclass handle the cursor first, then writes the title column into the Android
     * contacts link field. This replaces any text placed there for that field's own position 63.
     */
    @Override
    protected void onLoadFinished(Cursor data) {
        super.onLoadFinished(data);

        // Looks up the contacts link field by its view id. The assert states that the layout is
        // expected to contain this field.
        View crc = findViewById(R.id.company_detail_android_contacts_link_field);
        assert crc != null;

        // The lookup is scoped to crc, so it finds the text view inside this field only.
        TextView tv = crc.findViewById(R.id.field_textview);


        // Reads the column at position 2 from the loaded cursor, the same position the title
        // getter returns.
        tv.setText(data.getString(getDetailProjectionTitleIndex()));
    }

    /**
     * Handles only the edit action itself; every other item id is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.company_detail_action_edit:

                Guid itemGuid = getItemGuid();
                // getItemGuid can be null before the item has loaded. In that case a short toast
                // is shown and false is returned, so the click is reported as not handled.
                if (itemGuid == null) {
                    Toast.makeText(getActivity(), R.string.not_loaded_yet, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Builds the edit intent from the loaded GUID and starts it from the hosting
                    // activity. requireActivity throws IllegalStateException if the fragment is
                    // not attached.
                    Intent intent = CompanyEditActivity.getIntentForEditFromItemGuid(requireActivity(), itemGuid);
                    requireActivity().startActivity(intent);

                    return true;
                }
        }

        // Reached only for ids other than the edit action, because both edit branches return
        // early.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The field table's integer positions, the owner positions and the title position all index
     * into this array.
     */
    @Override
    protected String[] getItemDetailProjection() {
        return CompanyDetailProjection.PROJECTION;
    }

    /**
     * Fixes the folder as COMPANIES, which every field in the table is also bound to.
     */
    @Override
    public FolderId getFolderId() {
        return FolderId.COMPANIES;
    }

    /**
     * Returns the one shared static array, so each call yields the same instance.
     */
    @Override
    protected ViewFieldCategory[] getFieldCategories() {
        return FIELD_CATEGORIES;
    }

    /**
     * This layout must contain company_detail_android_contacts_link_field, because onLoadFinished
     * looks it up by id.
     */
    @Override
    protected int getContentView() {
        return R.layout.fragment_company_detail;
    }

    @Override
    protected int getDetailLoaderId() {
        // Loader id 8001 differs from the 6001 used by the calendar detail fragment.
        return 8001;
    }

    /**
     * Positions 52 and 53 are the same pair given to the OwnerGUID field in the item-info
     * category.
     */
    @Override
    protected int getDetailProjectionOwnerGuidAIndex() {
        return 52;
    }

    @Override
    protected int getDetailProjectionOwnerGuidBIndex() {
        return 53;
    }

    /**
     * Position 2 is the FileAs column, shown as the company name and also copied into the contacts
     * link field by onLoadFinished.
     */
    @Override
    protected int getDetailProjectionTitleIndex() {
        return 2;
    }
}

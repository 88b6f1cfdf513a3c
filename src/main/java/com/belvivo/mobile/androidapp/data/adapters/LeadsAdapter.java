/*
 * Binds one lead row of a cursor to a list-item view. It reads the owner and item ids, then asks
 * the superclass's isPermittedToShow, per owner, whether each field may be shown; a denied field
 * becomes null. It formats the hid, customer/contact and price, fills the text views and hides the
 * empty ones. A click opens the lead's detail screen. In swiped layouts it also hands the phone,
 * email and address lists to superclass binders, each list matched by position to a list of label
 * string ids. Three layout resources are supplied for the superclass's layout types.
 */
package com.belvivo.mobile.androidapp.data.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;
import com.belvivo.mobile.androidapp.presentation.fields.view.AddressField;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.util.ArrayList;

public final class LeadsAdapter extends ItemsListAdapter {

    /////////////////////////////////// PRIVATE READONLY FIELDS ////////////////////////////////////

    // TAG for logging
    private static String LOG_TAG = LeadsAdapter.class.getSimpleName();

    ////////////////////////////////////////// CONSTRUCTORS ////////////////////////////////////////

    public LeadsAdapter(
            Context context,
            boolean isCompactMode,
            LayoutType layoutType
    ) {
        super(context, isCompactMode, layoutType);
    }

    ////////////////////////////////////// BINDING VIEW METHODS  ///////////////////////////////////

    @Override
    protected void bindDataView (View view, Context context, final Cursor cursor) {

        // The owner id comes from columns 36 and 37, and every permission check below needs it. A
        // missing owner throws, so one bad row fails the whole bind instead of being skipped.
        Guid ownerId = CursorHelper.getGuid(cursor, 36, 37);
        if (ownerId == null) {
            throw new NullPointerException("Unable to determine item owner.");
        }

        // The item guid is captured by the click and journal listeners, so it must be non-null
        // before any view is bound.
        final Guid itemGuid = CursorHelper.getGuid(cursor,1,2);
        if(itemGuid == null) {
            throw new NullPointerException("Unable to determine item guid.");
        }

        // A denied field becomes null, which the private overload treats the same as an empty
        // value.
        final String fileAs = isPermittedToShow("FileAs", FolderId.LEADS, ownerId)
                ? cursor.getString(3)
                : null;

        final String hid;
        if (isPermittedToShow("HID", FolderId.LEADS, ownerId)) {
            int hidInt = cursor.getInt(6);
            // A hid of zero means no number, so nothing is shown: 0 gives null, while 1234 gives
            // "1234".
            hid = hidInt != 0 ? Integer.toString(hidInt) : null;
        } else
            hid = null;

        String customer;
        String contactPerson;
        if (isPermittedToShow("Customer", FolderId.LEADS, ownerId)) {
            customer = cursor.getString(4);
            // The customer falls back to column 7 when column 4 is null or empty.
            if (StringHelper.isNullOrEmpty(customer)) {
                customer = cursor.getString(7);
            }
        } else {
            customer = null;
        }

        if (isPermittedToShow("ContactPerson", FolderId.LEADS, ownerId)) {
            contactPerson = cursor.getString(5);
            // The contact person falls back to column 8 when column 5 is null or empty.
            if (StringHelper.isNullOrEmpty(contactPerson)) {
                contactPerson = cursor.getString(8);
            }
        } else {
            contactPerson = null;
        }


        String price;
        if (isPermittedToShow("Price", FolderId.LEADS, ownerId)) {
            // getDouble cannot report a missing value, so isNull is checked first and a boxed
            // Double keeps "no price" apart from a price of 0. A price of 0 is still formatted and
            // shown.
            Double priceFormated = cursor.isNull(9) ? null : cursor.getDouble(9);
            if (priceFormated != null) {
                String priceCurrency = cursor.getString(31);

                // Format string price with such currency.
                if (!StringHelper.isNullOrEmpty(priceCurrency)) {
                    // The number is formatted with the currency-specific format that Formats
                    // returns for this currency code.
                    price = Formats.getCurrencyFormat(priceCurrency).format(priceFormated);
                } else {
                    price = null; // Do not display price without currency.
                }
            } else {
                price = null;
            }
        } else {
            price = null;
        }

        // Get sort column text.
        String sort1Str = getSortColumnText(context, cursor, FolderId.LEADS);

        // The three lists are built right here from the current cursor row, so they hold this
        // row's values. Their order must match the label-id lists in the private overload: phones
        // 0 to 6, emails 0 to 3, addresses 0 to 6. Reordering one list without the other pairs
        // values with the wrong labels.
        bindDataView(
                view, context, itemGuid, fileAs, hid, customer, contactPerson, sort1Str, price,
                new ArrayList<String>(7) {{
                    add(cursor.getString(32)); // Phone
                    add(cursor.getString(10)); // Business Number
                    add(cursor.getString(11)); // Business 2 Number
                    add(cursor.getString(14)); // Mobile Number
                    add(cursor.getString(13)); // Home Number
                    add(cursor.getString(15)); // Other Number
                    add(cursor.getString(12)); // Business Fax Number
                }},
                new ArrayList<String>(4) {{
                    add(cursor.getString(33)); // Email
                    add(cursor.getString(16)); // Email1
                    add(cursor.getString(17)); // Email2
                    add(cursor.getString(18)); // Email3
                }},
                new ArrayList<String>(7) {{
                    // Each address is a geo query built from a pair of adjacent columns, here 34
                    // and 35.
                    add(AddressField.getGeoQuery(cursor.getString(34), cursor.getString(35))); // Address
                    add(AddressField.getGeoQuery(cursor.getString(19), cursor.getString(20))); // Business Address
                    add(AddressField.getGeoQuery(cursor.getString(21), cursor.getString(22))); // Home Address
                    add(AddressField.getGeoQuery(cursor.getString(23), cursor.getString(24))); // Other Address
                    add(AddressField.getGeoQuery(cursor.getString(25), cursor.getString(26))); // Invoice Address
                    add(AddressField.getGeoQuery(cursor.getString(27), cursor.getString(28))); // Post Address
                    add(AddressField.getGeoQuery(cursor.getString(29), cursor.getString(30))); // Company Other Address
                }});
    }

    /**
     * Receives values that are already permission-filtered, so this method only handles
     * presentation, listeners and visibility.
     */
    private void bindDataView (
            View view,
            Context context,
            final Guid itemGuid,
            String fileAs,
            String hid,
            String customer,
            String contactPerson,
            String sort1Str,
            String price,
            final ArrayList<String> phones,
            final ArrayList<String> emails,
            final ArrayList<String> addresses) {

        TextView fileAsView = view.findViewById(R.id.lead_list_item_fileas_leads);
        TextView customerContactView = view.findViewById(R.id.lead_list_item_customer_contact_leads);
        TextView sort1FieldView = view.findViewById(R.id.lead_list_item_sort1_field_leads);
        TextView priceView = view.findViewById(R.id.lead_list_item_price_leads);

        // Four cases, chosen by which of fileAs and hid are empty. Only the hid is ever styled;
        // fileAs stays in the default style.
        if (StringHelper.isNullOrEmpty(fileAs) && StringHelper.isNullOrEmpty(hid)) {
            // Lead without file as and hid - display empty string
            fileAsView.setText("");
        } else if (StringHelper.isNullOrEmpty(hid)) {
            // Lead with file as only - type it to text view.
            fileAsView.setText(fileAs);
        } else if (StringHelper.isNullOrEmpty(fileAs)) {
            // Lead without filAs, show only hids by different format.
            SpannableString fileAsFormatted = new SpannableString(hid);
            // With no fileAs, the whole hid string gets the gray colour and the small text size.
            fileAsFormatted.setSpan(
                    new ForegroundColorSpan(ActivityHelper.getColorById(context, R.color.textGray)),
                    0, hid.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            fileAsFormatted.setSpan(
                    new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.small_text_size)),
                    0, hid.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            fileAsView.setText(fileAsFormatted);
        } else {
            // Lead with file as and hid, add text stamp to fileAs field.
            SpannableString fileAsFormatted = new SpannableString(fileAs + " " + hid);
            // The span starts after fileAs and the separating space. For example, fileAs "Acme"
            // and hid "42" give "Acme 42", and the span runs from 5 to 7, covering only "42".
            fileAsFormatted.setSpan(
                    new ForegroundColorSpan(ActivityHelper.getColorById(context, R.color.textGray)),
                    fileAs.length() + 1,
                    fileAs.length() + 1 + hid.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            fileAsFormatted.setSpan(
                    new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.small_text_size)),
                    fileAs.length() + 1,
                    fileAs.length() + 1 + hid.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            fileAsView.setText(fileAsFormatted);
        }


        String customerContactStr;
        // Whitespace-only values count as empty here. For example, customer "Acme" with contact "
        // " gives "Acme", and both present gives "Acme, Jane".
        if (!StringHelper.isNullOrWhitespace(customer) && !StringHelper.isNullOrWhitespace(contactPerson)) {
            customerContactStr = customer + ", " + contactPerson;
        } else {
            customerContactStr = StringHelper.isNullOrWhitespace(customer) ? contactPerson : customer;
        }

        if (!StringHelper.isNullOrWhitespace(customerContactStr)) {
            customerContactView.setText(customerContactStr);
            customerContactView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's layout space. The check further down may switch it to
            // GONE.
            customerContactView.setVisibility(View.INVISIBLE);
        }

        if (!StringHelper.isNullOrEmpty(sort1Str)) {
            sort1FieldView.setText(sort1Str);
            sort1FieldView.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so no earlier value stays in the view.
            sort1FieldView.setText("");
            sort1FieldView.setVisibility(View.INVISIBLE);
        }

        if (!StringHelper.isNullOrEmpty(price)) {
            priceView.setText(price);
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.INVISIBLE);
        }

        // This must run after the two visibility blocks above, because GONE overrides the
        // INVISIBLE set there. It uses isNullOrEmpty, so a whitespace-only customer/contact string
        // stays INVISIBLE rather than GONE.
        if (StringHelper.isNullOrEmpty(customerContactStr) && StringHelper.isNullOrEmpty(price)) {
            // There is no customer/contact - hide it and also price to reduce empty space in list.
            customerContactView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        }

        // The superclass decides whether rows get a click handler. The handler is set on the row's
        // frame view, not on the root view.
        if (this.bindClickListener()) {
            View leadFrame = view.findViewById(R.id.lead_list_item_leads);

            leadFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // If IntentFactory cannot map the folder, the exception is logged and the
                        // click does nothing.
                        Intent intent = IntentFactory.createIntentForItemDetailActivity(view.getContext(), FolderId.LEADS, itemGuid);
                        view.getContext().startActivity(intent);
                    } catch (UnsupportedFolderException e) {
                        Log.Companion.e("Unable to determine item detail activity intent.", e);
                    }
                }
            });
        }


        // Only the swiped layout has the journal, phone, email and address action views these
        // binders attach to.
        if (this.isSwipedLayout()) {
            // Swiping listeners.
            this.bindCreateJournalListener(view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens journal editing for a new entry, with this lead passed as its superior
                    // item.
                    Intent journalIntent = JournalEditActivity.getIntentForNewFromSuperior(
                            view.getContext(), itemGuid, FolderId.LEADS);
                    view.getContext().startActivity(journalIntent);
                }
            });

            // The index comments are positions in the phones list: 0 is the general phone (column
            // 32), 1 to 6 are business, business 2, mobile, home, other and business fax.
            this.bindPhonesListeners(view, new ArrayList<Integer>(7) {{
                 add(R.string.lead_detail_phone_label); // 0
                 add(R.string.project_detail_contact_phone_business_label); // 1
                 add(R.string.project_detail_contact_phone_business2_label); // 2
                 add(R.string.project_detail_contact_phone_mobile_label); // 3
                 add(R.string.project_detail_contact_phone_home_label); // 4
                 add(R.string.project_detail_contact_phone_other_label); // 5
                 add(R.string.project_detail_contact_phone_business_fax_label); // 6
             }}, phones);

            // The email label positions match the emails list: 0 is the general email (column 33),
            // and 1 to 3 are Email1 to Email3.
            this.bindEmailsListeners(view, new ArrayList<Integer>(4) {{
                 add(R.string.lead_detail_email_label); // 0
                 add(R.string.project_detail_contact_email1_label); // 1
                 add(R.string.project_detail_contact_email2_label); // 2
                 add(R.string.project_detail_contact_email3_label); // 3
             }}, emails);

            // The address label positions match the addresses list: 0 is the general address, then
            // business, home, other, invoice, post and company other.
            this.bindAddressesListeners(view, new ArrayList<Integer>(7) {{
                 add(R.string.lead_detail_address_label); // 0
                 add(R.string.project_detail_contact_address_business_label); // 1
                 add(R.string.project_detail_contact_address_home_label); // 2
                 add(R.string.project_detail_contact_address_other_label); // 3
                 add(R.string.project_detail_company_invoice_address_label); // 4
                 add(R.string.project_detail_company_post_address_label); // 5
                 add(R.string.project_detail_company_other_address_label); // 6
             }}, addresses);
        }
    }

    ///////////////////////////////// ABSTRACT PROPERTIES IMPL /////////////////////////////////////

    @Override
    protected int getTransparentDataLayout() {
        // The transparent, elevated-white and swiped elevated-white layouts are returned by these
        // three getters, one per layout type.
        return R.layout.list_item_leads;
    }

    @Override
    protected int getWhiteElevatedDataLayout() {
        return R.layout.list_item_leads_elevatedwhite;
    }

    @Override
    protected int getWhiteElevatedSwipedDataLayout() {
        return R.layout.list_item_leads_elevatedwhite_swiped;
    }
}

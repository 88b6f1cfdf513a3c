/*
 * Binds one project row from a cursor into a list item view. It reads the project's owner and id,
 * then reads each shown column only when isPermittedToShow allows it for that owner, and chooses a
 * formatted price. The cursor-reading override gathers those values, plus phone, email and address
 * lists, and passes them to a private overload. That overload fills the text views and wires a tap
 * that opens the project's detail screen. For the swiped layout it also wires journal creation and
 * the contact actions. Every value is read by a fixed column index, so the query behind this
 * adapter must keep exactly this column order.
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

/**
 * Adapter for listing projects in list.
 * This adapter will show project name, customer name and contact person name with to project
 * associated address.
 */

public final class ProjectsAdapter extends ItemsListAdapter
{
    private static String LOG_TAG = "ProjectsAdapter";

    /**
     * Passes the swipe-menu flag and the layout type unchanged to ItemsListAdapter.
     */
    public ProjectsAdapter(Context context, boolean showSwipeMenu, LayoutType layoutType)
    {
        super(context, showSwipeMenu, layoutType);
    }

    /**
     * Layout resource for the transparent row style; the two overrides below give the elevated
     * white variants, plain and swiped.
     */
    @Override
    protected int getTransparentDataLayout()
    {
        return R.layout.list_item_projects;
    }

    @Override
    protected int getWhiteElevatedDataLayout() { return R.layout.list_item_projects_elevatedwhite; }

    @Override
    protected int getWhiteElevatedSwipedDataLayout() {
        return R.layout.list_item_projects_elevatedwhite_swiped;
    }

    @Override
    protected void bindDataView(View view, final Context context, Cursor cursor)
    {
        // The owner id comes from cursor columns 31 and 32 through CursorHelper.getGuid; every
        // permission check below is keyed on it, so a row without an owner stops binding with an
        // exception instead of showing unchecked fields.
        final Guid ownerGuid = CursorHelper.getGuid(cursor, 31, 32);
        if (ownerGuid == null) {
            throw new NullPointerException("Unable to determine item owner.");
        }

        // The item id from columns 1 and 2 is captured by the click listeners in the overload, so
        // a null id is rejected before any view is touched.
        final Guid guid = CursorHelper.getGuid(cursor, 1, 2);
        if (guid == null) {
            throw new NullPointerException("Unable to determine item owner.");
        }

        // A field is read only when the permission check for its field name passes; otherwise it
        // stays null and the row shows nothing for it.
        String fileAs = isPermittedToShow("FileAs", FolderId.PROJECTS, ownerGuid) ? cursor.getString(3) : null;

        int hidValue;
        // Because && short-circuits, column 4 is read only when HID is permitted, and a value of 0
        // yields null rather than the text "0", so no number is shown.
        String hid = isPermittedToShow("HID", FolderId.PROJECTS, ownerGuid)
                && (hidValue = cursor.getInt(4)) != 0 ? Integer.toString(hidValue) : null;
        String customer = isPermittedToShow("Customer", FolderId.PROJECTS, ownerGuid) ? cursor.getString(5) : null;
        String contact = isPermittedToShow("ContactPerson", FolderId.PROJECTS, ownerGuid) ? cursor.getString(6) : null;

        // A price is shown only when there is a currency code; with a null or empty currency,
        // price stays null and the price view is hidden later.
        String currency = cursor.getString(9); //Currency
        String price = null;

        if(!StringHelper.isNullOrEmpty(currency)) {
            // isNull is checked first so that a NULL column becomes a null Double instead of
            // whatever getDouble returns for it, which keeps "no value" apart from 0.0.
            Double actualPrice = cursor.isNull(8) ? null : cursor.getDouble(8); //Price
            Double estimatedPrice = cursor.isNull(7) ? null : cursor.getDouble(7); //EstimatedPrice

            // The actual price wins when its magnitude is above 0.009: 0.005 falls through to the
            // estimate, while -12.5 is shown; if the actual price wins but Price is not permitted,
            // price stays null and the estimate is not used either.
            if(actualPrice != null && (actualPrice > 0.009 || actualPrice < -0.009)) {
                price = isPermittedToShow("Price", FolderId.PROJECTS, ownerGuid)
                        ? Formats.getCurrencyFormat(currency).format(actualPrice) : null;
            } else if(estimatedPrice != null) {
                // The estimate is used even when it is 0, as long as its column is not NULL and
                // EstimatedPrice is permitted.
                price = isPermittedToShow("EstimatedPrice", FolderId.PROJECTS, ownerGuid)
                        ? Formats.getCurrencyFormat(currency).format(estimatedPrice) : null;
            }
        }


        // The order business, business 2, mobile, home, other, fax must match phoneLabels in the
        // overload by position; the column indexes are not ascending, e.g. mobile is read from 14
        // before home from 13.
        final ArrayList<String> phones = new ArrayList<String>(6) {{
            add(cursor.getString(10)); // BusinessPhoneNumber
            add(cursor.getString(11)); // BusinessPhone2Number
            add(cursor.getString(14)); // MobilePhoneNumber
            add(cursor.getString(13)); // HomePhone1Number
            add(cursor.getString(15)); // OtherPhone1Number
            add(cursor.getString(12)); // BusinessFaxNumber
        }};
        // Three emails in order, matched by position to emailLabels in the overload.
        final ArrayList<String> emails = new ArrayList<String>(3) {{
            add(cursor.getString(16)); // Email1Address
            add(cursor.getString(17)); // Email2Address
            add(cursor.getString(18)); // Email3Address
        }};
        // Each entry comes from AddressField.getGeoQuery applied to a pair of adjacent columns,
        // 19/20 through 29/30; the six entries line up by position with addressLabels.
        final ArrayList<String> addresses = new ArrayList<String>(6) {{
            add(AddressField.getGeoQuery(cursor.getString(19), cursor.getString(20))); // BusinessAddress
            add(AddressField.getGeoQuery(cursor.getString(21), cursor.getString(22))); // HomeAddress
            add(AddressField.getGeoQuery(cursor.getString(23), cursor.getString(24))); // OtherAddress
            add(AddressField.getGeoQuery(cursor.getString(25), cursor.getString(26))); // InvoiceAddress
            add(AddressField.getGeoQuery(cursor.getString(27), cursor.getString(28))); // PostAddress
            add(AddressField.getGeoQuery(cursor.getString(29), cursor.getString(30))); // OtherPostAddress
        }};

        // getSortColumnText supplies the text for the sort-field view from the same cursor row.
        bindDataView(view, context, guid, fileAs, hid, customer, contact, getSortColumnText(context, cursor, FolderId.PROJECTS), price,
                phones, emails, addresses);
    }

    /**
     * Fills the row from values already filtered by permission; the phone, email and address lists
     * are only used when the swiped layout is active.
     */
    private void bindDataView(View view, final Context context, final Guid itemGuid, String fileAs,
                              String hid, String customer, String contact, String sortColumnText,
                              String price, ArrayList<String> phones, ArrayList<String> emails,
                              ArrayList<String> addresses)
    {
        TextView fileAsTextView = (TextView) view.findViewById(R.id.project_list_item_fileas_projects);
        TextView customersTextView = (TextView) view.findViewById(R.id.project_list_item_customer_contact_projects);
        TextView sort1FieldTextView = (TextView) view.findViewById(R.id.project_list_item_sort1_field_projects);
        TextView itemPriceTextView = (TextView) view.findViewById(R.id.project_list_item_price_projects);

        // Four title cases: nothing, name only, HID only (small and gray), or the name followed by
        // a space and the small gray HID.
        if(StringHelper.isNullOrEmpty(fileAs) && StringHelper.isNullOrEmpty(hid)) {
            fileAsTextView.setText("");
        } else if (StringHelper.isNullOrEmpty(hid)) {
            fileAsTextView.setText(fileAs);
        } else if (StringHelper.isNullOrEmpty(fileAs)) {
            SpannableString spanHid = new SpannableString(hid);
            spanHid.setSpan(new ForegroundColorSpan(ActivityHelper.getColorById(context, R.color.textGray)), 0, hid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanHid.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.small_text_size)), 0, hid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fileAsTextView.setText(spanHid);
        } else {
            SpannableString spanHid = new SpannableString(fileAs + " " + hid);
            // The spans start after the name and its separating space: for fileAs "Roof" and hid
            // "42" the text is "Roof 42" and both spans cover characters 5 to 7.
            spanHid.setSpan(new ForegroundColorSpan(ActivityHelper.getColorById(context, R.color.textGray)), fileAs.length() + 1, fileAs.length() + 1 + hid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanHid.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.small_text_size)), fileAs.length() + 1, fileAs.length() + 1 + hid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fileAsTextView.setText(spanHid);
        }

        String customerContact;
        // Whitespace-only values count as missing: "C" and "P" give "C, P"; when the customer is
        // blank, the contact is used as it is, which may itself be null or blank.
        if(!StringHelper.isNullOrWhitespace(customer) && !StringHelper.isNullOrWhitespace(contact)) {
            customerContact = customer + ", " + contact;
        } else {
            customerContact = StringHelper.isNullOrWhitespace(customer) ? contact : customer;
        }

        if(!StringHelper.isNullOrWhitespace(customerContact)) {
            customersTextView.setText(customerContact);
            customersTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE still reserves the view's space in the layout, unlike GONE.
            customersTextView.setVisibility(View.INVISIBLE);
        }

        if(!StringHelper.isNullOrEmpty(sortColumnText)) {
            sort1FieldTextView.setText(sortColumnText);
            sort1FieldTextView.setVisibility(View.VISIBLE);
        } else {
            sort1FieldTextView.setText("");
            sort1FieldTextView.setVisibility(View.INVISIBLE);
        }

        if(!StringHelper.isNullOrEmpty(price)) {
            itemPriceTextView.setText(price);
            itemPriceTextView.setVisibility(View.VISIBLE);
        } else {
            itemPriceTextView.setVisibility(View.INVISIBLE);
        }

        // When both the customer line and the price are empty, the two views go from INVISIBLE to
        // GONE and take no space; this test checks for emptiness rather than whitespace, so a
        // whitespace-only customer line keeps them INVISIBLE.
        if(StringHelper.isNullOrEmpty(customerContact) && StringHelper.isNullOrEmpty(price)) {
            customersTextView.setVisibility(View.GONE);
            itemPriceTextView.setVisibility(View.GONE);
        }

        // bindClickListener() decides whether tapping the row opens the project's detail screen;
        // the captured Guid is the item id, not the owner.
        if (bindClickListener()) {
            view.findViewById(R.id.project_list_item_projects).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try {
                        Intent intent = IntentFactory.createIntentForItemDetailActivity(
                                view.getContext(),
                                FolderId.PROJECTS,
                                itemGuid
                        );

                        view.getContext().startActivity(intent);
                    } catch (UnsupportedFolderException e) {
                        // If IntentFactory cannot map the folder, the tap is only logged and
                        // nothing opens.
                        Log.Companion.e("Unable to determine item detail activity intent.", e);
                    }
                }
            });
        }

        // Only the swiped layout carries the extra actions: creating a journal under this project,
        // and the contact actions.
        if (isSwipedLayout()) {
            // Create Journal binding
            bindCreateJournalListener(view, new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The new journal gets this project as its superior item.
                    Intent intent = JournalEditActivity.getIntentForNewFromSuperior(
                            view.getContext(),
                            itemGuid,
                            FolderId.PROJECTS
                    );

                    view.getContext().startActivity(intent);
                }
            });

            // Labels are index-aligned with the phones list built in bindDataView; reordering one
            // without the other would mislabel the numbers.
            ArrayList<Integer> phoneLabels =  new ArrayList<Integer>(6){{
                add(R.string.project_detail_contact_phone_business_label);
                add(R.string.project_detail_contact_phone_business2_label);
                add(R.string.project_detail_contact_phone_mobile_label);
                add(R.string.project_detail_contact_phone_home_label);
                add(R.string.project_detail_contact_phone_other_label);
                add(R.string.project_detail_contact_phone_business_fax_label);
            }};

            // Phones bindings
            bindPhonesListeners(view, phoneLabels, phones);

            // Index-aligned with the emails list: email 1, 2, 3.
            ArrayList<Integer> emailLabels =  new ArrayList<Integer>(3){{
                add(R.string.project_detail_contact_email1_label);
                add(R.string.project_detail_contact_email2_label);
                add(R.string.project_detail_contact_email3_label);
            }};

            // Emails bindings
            bindEmailsListeners(view, emailLabels, emails);

            // Index-aligned with the addresses list, from business address through other post
            // address.
            ArrayList<Integer> addressLabels =  new ArrayList<Integer>(6){{
                add(R.string.project_detail_contact_address_business_label);
                add(R.string.project_detail_contact_address_home_label);
                add(R.string.project_detail_contact_address_other_label);
                add(R.string.project_detail_company_invoice_address_label);
                add(R.string.project_detail_company_post_address_label);
                add(R.string.project_detail_company_other_address_label);
            }};

            // Addresses bindings
            bindAddressesListeners(view, addressLabels, addresses);
        }
    }
}

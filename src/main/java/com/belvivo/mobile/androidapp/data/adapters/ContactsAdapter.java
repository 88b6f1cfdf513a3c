/*
 * Fills one contact row of a list from a cursor row. Name and company are shown only when
 * permitted for the contact's owner. The company falls back to a second column when the first is
 * empty. The linked company's city is appended only when that company's own city permission allows
 * it. A private overload sets the texts, the row tap that opens the contact detail screen, and, in
 * swiped layouts, a new-journal button plus phone, email and address buttons. Each of those value
 * lists is paired by index with a label list.
 */
package com.belvivo.mobile.androidapp.data.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.belvivo.mobile.androidapp.presentation.fields.view.AddressField;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.util.ArrayList;

public final class ContactsAdapter extends ItemsListAdapter {
    private static String LOG_TAG = "ContactsAdapter";

    public ContactsAdapter(final Context context, final boolean allowSwipe, LayoutType layoutType) {
        super(context, allowSwipe, layoutType);
    }

    /**
     * Bind contact data to view.
     *
     * @param view   The view.
     * @param cursor The cursor which points to correct item in data table.
     */
    @Override
    protected void bindDataView(View view, Context context, final Cursor cursor) {
        // Column indexes follow the contacts list projection.
        Guid owner = CursorHelper.getGuid(cursor, 22, 23);
        // All permission checks need the owner, so a row without one stops binding at once.
        if (owner == null) {
            throw new NullPointerException("Unable to determine item owner.");
        }

        final Guid itemGuid = CursorHelper.getGuid(cursor, 1, 2);
        if (itemGuid == null) {
            throw new NullPointerException("Unable to determine item owner.");
        }

        // This may be null when the contact has no linked company, and the city is then left out.
        Guid companyGuid = CursorHelper.getGuid(cursor, 24, 25);

        String fileas = isPermittedToShow("FileAs", FolderId.CONTACTS, owner) ? cursor.getString(3) : null;
        String company = null;
        // Column 4 is tried first. If it is null or empty, column 21 supplies the company text,
        // and both are gated by the same "Company" permission.
        if (isPermittedToShow("Company", FolderId.CONTACTS, owner)) {
            company = cursor.getString(4);
            if (StringHelper.isNullOrEmpty(company)) {
                company = cursor.getString(21);
            }
        }

        String city = null;
        // The city belongs to the linked company, so its permission is checked in the companies
        // folder with the company GUID as owner. The contact's own "Company" permission must also
        // allow it.
        if (companyGuid != null && isPermittedToShow("Company", FolderId.CONTACTS, owner) && isPermittedToShow("Address1City", FolderId.COMPANIES, companyGuid)) {
            city = cursor.getString(5);
        }

        // The phones are read from columns 8, 7, 10, 9, 11 and 6, in the same order as the
        // business, business 2, mobile, home, other and fax labels bound below. Emails and
        // addresses likewise follow their label order.
        bindDataView(view, itemGuid, fileas, company, city, getSortColumnText(context, cursor, FolderId.CONTACTS),
                new ArrayList<String>(6) {{
                    add(cursor.getString(8));
                    add(cursor.getString(7));
                    add(cursor.getString(10));
                    add(cursor.getString(9));
                    add(cursor.getString(11));
                    add(cursor.getString(6));
                }},
                new ArrayList<String>(3) {{
                    add(cursor.getString(18));
                    add(cursor.getString(19));
                    add(cursor.getString(20));
                }},
                new ArrayList<String>(3) {{
                    add(AddressField.getGeoQuery(cursor.getString(12), cursor.getString(13)));
                    add(AddressField.getGeoQuery(cursor.getString(14), cursor.getString(15)));
                    add(AddressField.getGeoQuery(cursor.getString(16), cursor.getString(17)));
                }});
    }

    private void bindDataView(View view,
                              final Guid itemGuid,
                              String fileas,
                              String company,
                              String city,
                              String sort,
                              ArrayList<String> phones,
                              ArrayList<String> emails,
                              ArrayList<String> addresses) {
        TextView filleasTextView = (TextView) view.findViewById(R.id.contact_list_item_fileas_contacts);
        TextView companyTextView = (TextView) view.findViewById(R.id.contact_list_item_company_contacts);
        TextView sortColumnTextView = (TextView) view.findViewById(R.id.contact_list_item_sort1_field_contacts);

        // A null name, for example when not permitted, leaves the text view empty.
        filleasTextView.setText(fileas);
        // The city is shown only together with a company. For example, "Acme" with "Boston"
        // becomes "Acme (Boston)", and a blank company hides the line even if a city exists.
        if (!StringHelper.isNullOrWhitespace(company)) {
            if (!StringHelper.isNullOrWhitespace(city)) {
                company += " (" + city + ")";
            }
            companyTextView.setText(company);
            companyTextView.setVisibility(View.VISIBLE);
        } else {
            companyTextView.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the sort field's space so rows stay aligned.
        if (!StringHelper.isNullOrEmpty(sort)) {
            sortColumnTextView.setText(sort);
            sortColumnTextView.setVisibility(View.VISIBLE);
        } else {
            sortColumnTextView.setText("");
            sortColumnTextView.setVisibility(View.INVISIBLE);
        }

        if (bindClickListener()) {
            View rootView = view.findViewById(R.id.contact_list_item_contacts);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent itemDetailActivity = IntentFactory.createIntentForItemDetailActivity(view.getContext(), FolderId.CONTACTS, itemGuid);
                        view.getContext().startActivity(itemDetailActivity);
                    } catch (UnsupportedFolderException e) {
                        Log.Companion.e("Unable to determine item detail activity intent.", e);
                    }
                }
            });
        }
        // Only the swiped layout holds the action buttons, so nothing else is bound otherwise.
        if (isSwipedLayout()) {
            bindCreateJournalListener(view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent newJournalActivity = JournalEditActivity.getIntentForNewFromContact(view.getContext(), itemGuid);
                    view.getContext().startActivity(newJournalActivity);
                }
            });
            bindPhonesListeners(view, new ArrayList<Integer>(6) {{
                add(R.string.contact_detail_phone_business_label);
                add(R.string.contact_detail_phone_business2_label);
                add(R.string.contact_detail_phone_mobile_label);
                add(R.string.contact_detail_phone_home_label);
                add(R.string.contact_detail_phone_other_label);
                add(R.string.contact_detail_fax_label);
            }}, phones);
            bindEmailsListeners(view, new ArrayList<Integer>(3) {{
                add(R.string.contact_detail_email1_label);
                add(R.string.contact_detail_email2_label);
                add(R.string.contact_detail_email3_label);
            }}, emails);
            bindAddressesListeners(view, new ArrayList<Integer>(3) {{
                add(R.string.contact_detail_address_business_address_label);
                add(R.string.contact_detail_address_home_label);
                add(R.string.contact_detail_address_other_label);
            }}, addresses);
        }
    }

    /**
     * Each of these three getters returns the row layout for one style chosen by the base class.
     */
    @Override
    protected int getTransparentDataLayout() {
        return R.layout.list_item_contacts;
    }

    @Override
    protected int getWhiteElevatedDataLayout() {
        return R.layout.list_item_contacts_elevatedwhite;
    }

    @Override
    protected int getWhiteElevatedSwipedDataLayout() {
        return R.layout.list_item_contacts_elevatedwhite_swiped;
    }
}

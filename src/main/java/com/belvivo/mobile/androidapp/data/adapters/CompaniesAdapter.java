/*
 * Fills one company row of a list from a cursor row. It reads the owner and item GUIDs, then reads
 * the name, number, city and state only when the per-field permission check for that owner allows
 * it. It also gathers three phone values, one email value and three address geo queries. A private
 * overload formats the row: the name gets a gray, smaller number suffix, city and state are
 * combined according to the current language, and the sort column text is set. A tap on the row
 * opens the company detail screen. Swiped layouts also get buttons for a new journal, phones,
 * emails and addresses, with each value list paired by position with a label list.
 */
package com.belvivo.mobile.androidapp.data.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.belvivo.mobile.androidapp.presentation.fields.view.AddressField;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;
import com.belvivo.mobile.common.localization.LanguageHelper;

import java.util.ArrayList;

public final class CompaniesAdapter extends ItemsListAdapter {
    private static String LOG_TAG = "CompaniesAdapter";

    public CompaniesAdapter(final Context context, final boolean allowSwipe, LayoutType layoutType) {
        super(context, allowSwipe, layoutType);
    }

    /**
     * Bind company data to view.
     *
     * @param view   The view.
     * @param cursor The cursor which points to correct item in data table.
     */
    @Override
    protected void bindDataView(View view, final Context context, final Cursor cursor) {
        // Column indexes follow the companies list projection.
        Guid owner = CursorHelper.getGuid(cursor, 16, 17);
        // Every permission check below needs the owner, so a row without one fails fast instead of
        // showing unchecked fields.
        if (owner == null) {
            throw new NullPointerException("Unable to determine item owner.");
        }

        // The GUID is captured by the click listeners below, so it must be present before any
        // binding happens.
        final Guid itemGuid = CursorHelper.getGuid(cursor, 1, 2);
        if (itemGuid == null) {
            throw new NullPointerException("Unable to determine item guid.");
        }
        String fileAs = isPermittedToShow("FileAs", FolderId.COMPANIES, owner) ? cursor.getString(3) : null;
        String number = null;
        if (isPermittedToShow("ID", FolderId.COMPANIES, owner)) {
            // A stored number of 0 counts as "no number", so the name line shows without a suffix.
            final int numberInt = cursor.getInt(6);
            if (numberInt != 0) {
                number = Integer.toString(numberInt);
            }
        }
        final String city = isPermittedToShow("Address1City", FolderId.COMPANIES, owner) ? cursor.getString(4) : null;
        final String state = isPermittedToShow("Address1State", FolderId.COMPANIES, owner) ? cursor.getString(5) : null;

        // The order of each list must match the label list passed in the swiped binding: phone,
        // mobile and fax, then email, then invoice, post and other addresses. Each address is
        // reduced to a geo query built from two columns.
        bindDataView(view, context, itemGuid, fileAs, number, city, state, getSortColumnText(context, cursor, FolderId.COMPANIES),
                new ArrayList<String>(3) {{
                    add(cursor.getString(7));
                    add(cursor.getString(8));
                    add(cursor.getString(9));
                }},
                new ArrayList<String>(1) {{
                    add(cursor.getString(10));
                }},
                new ArrayList<String>(3) {{
                    add(AddressField.getGeoQuery(cursor.getString(4), cursor.getString(11)));
                    add(AddressField.getGeoQuery(cursor.getString(12), cursor.getString(13)));
                    add(AddressField.getGeoQuery(cursor.getString(14), cursor.getString(15)));
                }});
    }

    private void bindDataView(View view,
                              final Context context,
                              final Guid itemGuid,
                              String fileAs,
                              String number,
                              String city,
                              String state,
                              String sort,
                              ArrayList<String> phones,
                              ArrayList<String> emails,
                              ArrayList<String> addresses) {
        TextView nameTextView = (TextView) view.findViewById(R.id.company_list_item_name_companies);
        TextView cityTextView = (TextView) view.findViewById(R.id.company_list_item_city_companies);
        TextView sortColumnView = (TextView) view.findViewById(R.id.company_list_item_sort1_field_companies);

        // There are four cases. Both fields empty gives blank text, and a missing number gives the
        // plain name. A missing name shows only the number, styled gray and small. With both
        // present, the text is "name number" and only the number is styled.
        if (StringHelper.isNullOrEmpty(fileAs) && StringHelper.isNullOrEmpty(number)) {
            nameTextView.setText("");
        } else if (StringHelper.isNullOrEmpty(number)) {
            nameTextView.setText(fileAs);
        } else if (StringHelper.isNullOrEmpty(fileAs)) {
            Spannable numberSpan = new SpannableString(number);
            numberSpan.setSpan(new ForegroundColorSpan(ActivityHelper.getColorById(context, R.color.textGray)), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberSpan.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.small_text_size)), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameTextView.setText(numberSpan);
        } else {
            Spannable numberSpan = new SpannableString(fileAs + " " + number);
            // The span starts after the name and its separating space. For fileAs "Acme" and
            // number "42", the text is "Acme 42" and the span covers indexes 5 to 7, which is
            // "42".
            numberSpan.setSpan(new ForegroundColorSpan(ActivityHelper.getColorById(context, R.color.textGray)), fileAs.length() + 1, fileAs.length() + 1 + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberSpan.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.small_text_size)), fileAs.length() + 1, fileAs.length() + 1 + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameTextView.setText(numberSpan);
        }

        // INVISIBLE rather than GONE keeps the sort field's space in the layout, so rows stay
        // aligned whether or not a sort value exists.
        if (!StringHelper.isNullOrEmpty(sort)) {
            sortColumnView.setText(sort);
            sortColumnView.setVisibility(View.VISIBLE);
        } else {
            sortColumnView.setText("");
            sortColumnView.setVisibility(View.INVISIBLE);
        }

        // Czech shows only the city and falls back to the state. Other languages join the two:
        // city "Springfield" and state "IL" give "Springfield, IL", and a blank city gives just
        // "IL".
        switch (LanguageHelper.getCurrent(context)) {
            case CS:
                if (StringHelper.isNullOrWhitespace(city))
                    city = state;
                break;
            default:
                if (!StringHelper.isNullOrWhitespace(city) && !StringHelper.isNullOrWhitespace(state)) {
                    city += ", " + state;
                } else if (StringHelper.isNullOrWhitespace(city)) {
                    city = state;
                }
                break;
        }
        // GONE removes the line entirely when neither city nor state is available.
        if (!StringHelper.isNullOrWhitespace(city)) {
            cityTextView.setText(city);
            cityTextView.setVisibility(View.VISIBLE);
        } else {
            cityTextView.setVisibility(View.GONE);
        }

        if (bindClickListener()) {
            View rootView = view.findViewById(R.id.company_list_item_companies);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent itemDetailActivity = IntentFactory.createIntentForItemDetailActivity(view.getContext(), FolderId.COMPANIES, itemGuid);
                        view.getContext().startActivity(itemDetailActivity);
                    } catch (UnsupportedFolderException e) {
                        Log.Companion.e("Unable to determine item detail activity intent.", e);
                    }
                }
            });
        }
        // Action buttons exist only in the swiped layout, so they are bound only there.
        if (isSwipedLayout()) {
            bindCreateJournalListener(view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent newJournalActivity = JournalEditActivity.getIntentForNewFromCompany(view.getContext(), itemGuid);
                    view.getContext().startActivity(newJournalActivity);
                }
            });
            // These labels line up by index with the phones list built from columns 7, 8 and 9.
            bindPhonesListeners(view, new ArrayList<Integer>(3) {{
                add(R.string.company_detail_phone_label);
                add(R.string.company_detail_mobile_label);
                add(R.string.company_detail_fax_label);
            }}, phones);
            bindEmailsListeners(view, new ArrayList<Integer>(1) {{
                add(R.string.company_detail_email_label);
            }}, emails);
            bindAddressesListeners(view, new ArrayList<Integer>(3) {{
                add(R.string.company_detail_invoice_address_label);
                add(R.string.company_detail_post_label);
                add(R.string.company_detail_other_label);
            }}, addresses);
        }
    }

    /**
     * Returns the layout resource used for the transparent row style. The next two getters do the
     * same for the other styles.
     */
    @Override
    protected int getTransparentDataLayout() {
        return R.layout.list_item_companies;
    }

    @Override
    protected int getWhiteElevatedDataLayout() {
        return R.layout.list_item_companies_elevatedwhite;
    }

    @Override
    protected int getWhiteElevatedSwipedDataLayout() {
        return R.layout.list_item_companies_elevatedwhite_swiped;
    }
}

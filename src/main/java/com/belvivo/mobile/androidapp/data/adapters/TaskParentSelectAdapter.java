/*
 * Binds rows for picking a task's parent item, where each cursor row may come from a different
 * folder. Column 0 holds the folder id, and it decides which columns are read and how the lines
 * are composed. Projects and leads show a customer/contact line, contacts and companies a
 * parenthesised second part, and tasks show a superior item, a solver and due-date line, and a
 * one-line note. Every field goes through getString, getInt or getLong, which give null or 0
 * unless isPermittedToShow allows that field for the row's owner. showText then hides any view
 * whose value ends up empty.
 */
package com.belvivo.mobile.androidapp.data.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;
import com.belvivo.mobile.androidapp.presentation.images.IconType;
import com.belvivo.mobile.androidapp.presentation.images.ModuleIcons;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

/**
 * Adapter to show items to select as Tasks parent item
 */
public final class TaskParentSelectAdapter extends ItemsListAdapter {

    /**
     * Always uses the transparent layout with no swipe menu, which is why the two elevated layout
     * getters throw.
     */
    public TaskParentSelectAdapter(Context context) {
        super(context, false, LayoutType.TRANSPARENT);
    }

    @Override
    protected int getTransparentDataLayout() {
        return R.layout.list_item_task_parent_item_select;
    }

    @Override
    protected int getWhiteElevatedDataLayout() {
        throw new UnsupportedOperationException("The elevated layout for this adapter is not implemented.");
    }

    @Override
    protected int getWhiteElevatedSwipedDataLayout() {
        throw new UnsupportedOperationException("The elevated layout for this adapter is not implemented.");
    }

    @Override
    protected void bindDataView(View view, Context context, Cursor cursor) {
        // The owner id from columns 7 and 8 is needed by every permission check, so a row without
        // one stops binding.
        Guid owner = CursorHelper.getGuid(cursor, 7, 8);
        if (owner == null) {
            throw new NullPointerException("Unable to determine item owner.");
        }

        ImageView icon = (ImageView) view.findViewById(R.id.list_item_task_parent_item_select_icon);
        TextView primaryText = (TextView) view.findViewById(R.id.list_item_task_parent_item_select_fileas);
        TextView secondaryText = (TextView) view.findViewById(R.id.list_item_task_parent_item_select_hid);
        TextView sublineText1 = (TextView) view.findViewById(R.id.list_item_task_parent_item_select_subline1);
        TextView sublineText2 = (TextView) view.findViewById(R.id.list_item_task_parent_item_select_subline2);
        TextView textField = (TextView) view.findViewById(R.id.list_item_task_parent_item_select_note);

        FolderId folder;
        try {
            // The folder byte in column 0 picks the branch below; an unknown id is rethrown as an
            // unchecked UnsupportedOperationException, so binding fails instead of showing a
            // half-filled row.
            folder = FolderId.fromId((byte) cursor.getInt(0));
        } catch (UnsupportedFolderException ex) {
            throw new UnsupportedOperationException(ex);
        }

        String primary, subline1 = null, subline2 = null, note = null;
        // 0 means no number; it stays 0 for contacts and tasks, and when HID or ID is not
        // permitted, and then the secondary view is hidden.
        int hidi = 0;
        switch (folder) {
            case PROJECTS:
                primary = getString(cursor, 3, "FileAs", folder, owner);
                hidi = getInt(cursor, 4, "HID", folder, owner);
                String customer = getString(cursor, 5, "Customer", folder, owner);
                String contactPerson = getString(cursor, 6, "ContactPerson", folder, owner);
                subline1 = getCustomerContactPattern(customer, contactPerson);
                break;

            case LEADS:
                primary = getString(cursor, 3, "FileAs", folder, owner);
                hidi = getInt(cursor, 4, "HID", folder, owner);
                customer = getString(cursor, 5, "Customer", folder, owner);
                contactPerson = getString(cursor, 6, "ContactPerson", folder, owner);
                subline1 = getCustomerContactPattern(customer, contactPerson);
                break;

            case CONTACTS:
                primary = getString(cursor, 3, "FileAs", folder, owner);
                // Contacts reuse getCityStatePattern with the company as the first part, so
                // company "C" and city "X" show as "C (X)".
                String company = getString(cursor, 5, "Company", folder, owner);
                String city = getString(cursor, 9, "Address1City", folder, owner);
                subline1 = getCityStatePattern(company, city);
                break;

            case COMPANIES:
                primary = getString(cursor, 3, "FileAs", folder, owner);
                // For companies the number is gated by the "ID" permission rather than "HID",
                // though it is read from the same column 4.
                hidi = getInt(cursor, 4, "ID", folder, owner);
                city = getString(cursor, 9, "Address1City", folder, owner);
                String state = getString(cursor, 10, "Address1State", folder, owner);
                subline1 = getCityStatePattern(city, state);
                break;

            case TASKS:
                primary = getString(cursor, 3, "FileAs", folder, owner);
                subline1 = getString(cursor, 11, "SuperiorItem", folder, owner);
                String solver = getString(cursor, 12, "Solver", folder, owner);
                // getLong checks for NULL first, so a missing due date stays null instead of
                // becoming 0.
                Long dueDate = getLong(cursor, 13, "DueDate", folder, owner);

                StringBuilder sb = new StringBuilder();

                // The space is added only when both a solver and a due date exist; the hub_until
                // text is joined to the date by a non-breaking space so the two stay on one line.
                if (!StringHelper.isNullOrWhitespace(solver)) {
                    sb.append(solver);
                    if (dueDate != null) {
                        sb.append(" ");
                    }
                }

                if (dueDate != null) {
                    sb.append(context.getString(R.string.hub_until))
                            .append("\u00A0");
                    sb.append(Formats.getDateFormat().format(dueDate));
                }

                // An empty builder gives "", which showText treats as empty, so the view is
                // hidden.
                subline2 = sb.toString();

                note = getString(cursor, 14, "Body", folder, owner);
                // Collapses each run of whitespace, line breaks included, into one space so the
                // body reads as a single line.
                if (note != null) note = note.replaceAll("\\s+", " ");
                break;

            default:
                throw new UnsupportedOperationException("Not supported folder " + folder + ".");
        }

        // The icon lookup may return null for a folder, and the icon view is then GONE.
        Integer iconResource = ModuleIcons.tryGetModuleIcon(folder, IconType.Black36dp);
        if (iconResource != null) {
            icon.setImageResource(iconResource);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        primaryText.setText(primary);
        // The HID or ID is shown as a plain number only when it is non-zero.
        showText(secondaryText, hidi != 0
                ? Integer.toString(hidi) : null);
        showText(sublineText1, subline1);
        showText(sublineText2, subline2);
        showText(textField, note);
    }

    /**
     * Joins as "customer, contact"; either side alone is returned as it is, and with an empty
     * customer the contact value is returned even if it is null or empty.
     */
    private String getCustomerContactPattern(String customer, String contactPerson) {
        if (!StringHelper.isNullOrEmpty(customer)) {
            return !StringHelper.isNullOrEmpty(contactPerson)
                    ? customer + ", " + contactPerson : customer;
        }

        return contactPerson;
    }

    /**
     * Formats "first (second)", e.g. "Berlin" and "BE" give "Berlin (BE)"; with an empty first
     * part the second is returned alone, possibly null.
     */
    private String getCityStatePattern(String city, String state) {
        if (!StringHelper.isNullOrEmpty(city)) {
            return !StringHelper.isNullOrEmpty(state)
                    ? city + " (" + state + ")" : city;
        }

        return state;
    }

    @Nullable
    private Long getLong(Cursor cursor, int position, String columnName, FolderId folder, Guid owner) {
        // The NULL check comes before the permission check; a permitted but NULL column and a
        // forbidden one both give null.
        if (cursor.isNull(position)) return null;
        return isPermittedToShow(columnName, folder, owner) ? cursor.getLong(position) : null;
    }

    /**
     * A forbidden field reads as 0, which callers treat as "no value", so a stored 0 looks the
     * same as a hidden one.
     */
    private int getInt(Cursor cursor, int position, String columnName, FolderId folder, Guid owner) {
        return isPermittedToShow(columnName, folder, owner)
                ? cursor.getInt(position) : 0;
    }

    @Nullable
    private String getString(Cursor cursor, int position, String columnName, FolderId folder, Guid owner) {
        return isPermittedToShow(columnName, folder, owner)
                ? cursor.getString(position) : null;
    }

    /**
     * Clears the text as well as hiding the view, so no earlier text remains in it.
     */
    private static void showText(TextView textView, @Nullable String item) {
        if (!StringHelper.isNullOrEmpty(item)) {
            textView.setText(item);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText(null);
            textView.setVisibility(View.GONE);
        }
    }
}

/*
 * Binds rows of a mixed list of leads and projects for item selection. Column 0 holds the module
 * id, 11 for leads and 14 for projects, and each field's permission check uses the folder matching
 * that id. The row shows a module icon, the file-as text, the hid and a combined customer/contact
 * line. Only the transparent layout is provided: the constructor fixes that layout type, and both
 * elevated-layout getters throw.
 */
package com.belvivo.mobile.androidapp.data.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.presentation.images.IconType;
import com.belvivo.mobile.androidapp.presentation.images.ModuleIcons;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

public final class LeadsProjectsItemSelectAdapter extends ItemsListAdapter {

    public LeadsProjectsItemSelectAdapter(Context context) {
        // The layout type is fixed to TRANSPARENT and compact mode is off, so only
        // getTransparentDataLayout returns a real layout.
        super(context, false, ItemsListAdapter.LayoutType.TRANSPARENT);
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

        // The owner id comes from columns 7 and 8 here, unlike in the leads-only adapter. A
        // missing owner aborts the bind.
        Guid ownerId = CursorHelper.getGuid(cursor, 7, 8);
        if (ownerId == null)
            throw new NullPointerException("Unable to determine item owner.");

        ImageView moduleIcon = view.findViewById(R.id.list_item_leads_and_projects_item_select_icon);
        TextView fileAsText = view.findViewById(R.id.list_item_leads_and_projects_item_select_fileas);
        TextView hidText = view.findViewById(R.id.list_item_leads_and_projects_item_select_hid);
        TextView customerContactText = view.findViewById(R.id.list_item_leads_and_projects_item_select_customercontact);

        // Module id of the row: 11 for leads, 14 for projects.
        byte moduleId = (byte)cursor.getInt(0);

        // Get file as text.
        final String fileAs = (moduleId == 11 && isPermittedToShow("FileAs", FolderId.LEADS, ownerId))
                || (moduleId == 14 && isPermittedToShow("FileAs", FolderId.PROJECTS, ownerId))
                ? cursor.getString(3)
                : null;

        // Get hid text.
        final String hid;
        // Any module id other than 11 or 14 fails every permission branch, so the fileAs, hid,
        // customer and contact values all become null.
        if ((moduleId == 11 && isPermittedToShow("HID", FolderId.LEADS, ownerId))
            || (moduleId == 14 && isPermittedToShow("HID", FolderId.PROJECTS, ownerId))) {

            int hidInt = cursor.getInt(4);
            // A hid of zero means no number: 0 gives null and 57 gives "57".
            hid = hidInt != 0 ? Integer.toString(hidInt) : null;

        } else
            hid = null;

        // Get customer text.
        final String customer = (moduleId == 11 && isPermittedToShow("Customer", FolderId.LEADS, ownerId))
            || (moduleId == 14 && isPermittedToShow("Customer", FolderId.PROJECTS, ownerId))
            ? cursor.getString(5)
            : null;

        // Get contact person text.
        final String contactPerson = (moduleId == 11 && isPermittedToShow("ContactPerson", FolderId.LEADS, ownerId))
            || (moduleId == 14 && isPermittedToShow("ContactPerson", FolderId.PROJECTS, ownerId))
            ? cursor.getString(6)
            : null;

        // Obtain module icon.
        Integer iconId;
        try {
            // FolderId.fromId turns the module id into a folder. An unsupported id is rethrown as
            // an unchecked exception, because bindDataView cannot declare the checked one.
            iconId = ModuleIcons.tryGetModuleIcon(FolderId.fromId(moduleId), IconType.Black36dp);
        } catch (UnsupportedFolderException ex) {
            throw new UnsupportedOperationException(ex);
        }


        // Set module icon, if available.
        if (iconId != null) {
            moduleIcon.setImageResource(iconId);
            moduleIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, frees the icon's space so the text moves left.
            moduleIcon.setVisibility(View.GONE); // There is no available icon, hide it.
        }

        // Bind view.
        fileAsText.setText(fileAs);
        // A null hid or fileAs is passed straight to setText, and a TextView shows null as empty
        // text.
        hidText.setText(hid);

        String customerContactStr;
        if (!StringHelper.isNullOrWhitespace(customer) && !StringHelper.isNullOrWhitespace(contactPerson)) {
            customerContactStr = customer + ", " + contactPerson;
        } else {
            // If only one of customer and contact person has text, that one is shown alone. If
            // neither has text, the result may be null or whitespace, which the check below hides.
            customerContactStr = StringHelper.isNullOrWhitespace(customer) ? contactPerson : customer;
        }

        if (!StringHelper.isNullOrWhitespace(customerContactStr)) {
            customerContactText.setText(customerContactStr);
            customerContactText.setVisibility(View.VISIBLE);
        } else {
            // The line is collapsed with GONE, so a row without customer or contact takes less
            // height.
            customerContactText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getTransparentDataLayout() {
        return R.layout.list_item_leads_and_projects_item_select;
    }
}

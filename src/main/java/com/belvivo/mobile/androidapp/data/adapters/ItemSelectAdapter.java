/*
 * Binds an item's name in a selection list whose rows may come from different folders. Column 0
 * gives the folder and columns 4 and 5 give the owner. The name in column 3 is shown only when the
 * "FileAs" permission allows it for that folder and owner.
 */
package com.belvivo.mobile.androidapp.data.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

public final class ItemSelectAdapter extends AdapterBase {
    public ItemSelectAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                R.layout.item_select_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView nameTextView = (TextView) view.findViewById(R.id.item_select_list_item_file_as_textview);
        Guid owner = CursorHelper.getGuid(cursor, 4, 5);
        if (owner == null) {
            // The permission check needs the owner, so a row without one stops binding.
            throw new NullPointerException("Unable to determine item owner.");
        }
        FolderId folderId;
        try {
            // The folder id is stored as an int but taken as a byte. An unknown id is rethrown
            // unchecked because bindView cannot throw checked exceptions.
            folderId = FolderId.fromId((byte) cursor.getInt(0));
        } catch (UnsupportedFolderException e) {
            throw new UnsupportedOperationException(e);
        }
        // When the name is not permitted, null is passed, which leaves the text view empty.
        nameTextView.setText(isPermittedToShow("FileAs", folderId, owner) ? cursor.getString(3) : null);
    }
}

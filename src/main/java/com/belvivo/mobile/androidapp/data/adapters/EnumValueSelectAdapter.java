/*
 * Binds one text per cursor row into a simple list item. The text column is the one for the
 * current language, taken from the flow projection or the enum value projection depending on
 * isFlows.
 */
package com.belvivo.mobile.androidapp.data.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.projections.ApplicableFlowProjection;
import com.belvivo.mobile.androidapp.data.projections.EnumValueSelectProjection;

public final class EnumValueSelectAdapter extends CursorAdapter {
    private final boolean isFlows;

    public EnumValueSelectAdapter(Context context, final boolean isFlows) {
        // The adapter starts without a cursor, and flags 0 registers no content observer, so data
        // arrives only when a cursor is swapped in.
        super(context, null, 0);
        this.isFlows = isFlows;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                R.layout.enum_value_select_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView nameTextView = (TextView) view.findViewById(R.id.enum_value_select_item_name_textview);
        // The column index is looked up on each bind from the context, so it follows whatever
        // language is current at that moment.
        final int langColumnIndex;
        if (isFlows) {
            langColumnIndex = ApplicableFlowProjection.getLangColumnIndex(context);
        } else {
            langColumnIndex = EnumValueSelectProjection.getLangColumnIndex(context);
        }
        nameTextView.setText(cursor.getString(langColumnIndex));
    }
}

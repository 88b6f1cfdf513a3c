/*
 * Lets a RecyclerView show data held by a CursorAdapter. View creation and binding go to the
 * wrapped adapter's newView and bindView, and the item count comes from the same adapter.
 * swapCursor replaces the data, refreshes every row, and shows the optional empty view when the
 * new cursor is null or has no rows.
 */
package com.belvivo.mobile.androidapp.data.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class CursorRecyclerAdapter extends RecyclerView.Adapter<CursorRecyclerAdapter.ViewHolder> {

    private final CursorAdapter cursorAdapter;
    private final Context context;
    private final View emptyView;

    public CursorRecyclerAdapter(Context context, CursorAdapter cursorAdapter, View emptyView) {
        this.cursorAdapter = cursorAdapter;
        this.context = context;
        this.emptyView = emptyView;

        // The empty view stays hidden until the first swapCursor call decides whether there is
        // data.
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(cursorAdapter.newView(context, cursorAdapter.getCursor(), parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // bindView reads whatever row the shared cursor currently points at, so the cursor must be
        // moved to the position first.
        cursorAdapter.getCursor().moveToPosition(position);
        cursorAdapter.bindView(viewHolder.itemView, context, cursorAdapter.getCursor());
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    public void swapCursor(Cursor cursor) {
        cursorAdapter.swapCursor(cursor);
        // Every row is refreshed because a new cursor may differ anywhere.
        notifyDataSetChanged();

        if (emptyView != null) {
            if (cursor == null || cursor.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}

/*
 * Binds task rows, and only the elevated white swiped layout is supported, since the other two
 * layout getters throw. Each field is read from a fixed cursor column only when isPermittedToShow
 * allows it for the row's owner. The values make up a title, a superior-item and company line, a
 * solver and due-date line, and a one-line note. A due date before DateHelper.getTodayMidnight()
 * turns all four texts red; otherwise the default colours are set again. A tap opens the task's
 * detail screen, and the swiped layout also wires a complete action from the task's state ids.
 */
package com.belvivo.mobile.androidapp.data.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.DateHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.util.Date;

/**
 * Adapter for listing tasks in list.
 * This adapter will show task subject, superior item, due date and note truncated for one row.
 */
public final class TasksAdapter extends ItemsListAdapter {
    public TasksAdapter(Context context, boolean showSwipeMenu, LayoutType layoutType) {
        super(context, showSwipeMenu, layoutType);
    }

    @Override
    protected int getTransparentDataLayout() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    protected int getWhiteElevatedDataLayout() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    protected int getWhiteElevatedSwipedDataLayout() {
        return R.layout.list_item_tasks_elevatedwhite_swiped;
    }

    @Override
    protected void bindDataView(View view, final Context context, Cursor cursor) {
        // The owner id (columns 3 and 4) drives every permission check and the item id (columns 1
        // and 2) is captured by the click listener, so both must be present.
        Guid owner = CursorHelper.getGuid(cursor, 3, 4);
        if (owner == null) {
            throw new NullPointerException("Unable to determine item owner.");
        }

        final Guid guid = CursorHelper.getGuid(cursor, 1, 2);
        if (guid == null) {
            throw new NullPointerException("Unable to determine item guid.");
        }

        String primary = isPermittedToShow("Subject", FolderId.TASKS, owner)
                ? cursor.getString(5) : null;

        String secondary = null;
        if (isPermittedToShow("SuperiorItem", FolderId.TASKS, owner)) {
            // StringHelper.getFirstNonEmpty is given columns 12, 11, 13 and 10 in that priority
            // order.
            secondary = StringHelper.getFirstNonEmpty(new String[]{
                    cursor.getString(12),
                    cursor.getString(11),
                    cursor.getString(13),
                    cursor.getString(10),
            });
        }

        // The company fills the line when no superior item was found, or is added on a second
        // line: superior "S" and company "C" give "S\nC".
        if (isPermittedToShow("Company", FolderId.TASKS, owner)) {
            if (StringHelper.isNullOrEmpty(secondary))
                secondary = cursor.getString(9); //Company
            else {
                String company = cursor.getString(9); //Company
                if (!StringHelper.isNullOrEmpty(company))
                    secondary = secondary + "\n" + company;
            }
        }

        String solver = isPermittedToShow("Solver", FolderId.TASKS, owner)
                ? cursor.getString(8) : null;
        // The NULL check keeps a missing date from becoming epoch 0; the column value is taken as
        // milliseconds by java.util.Date.
        Date dueDate = isPermittedToShow("DueDate", FolderId.TASKS, owner) && !cursor.isNull(6)
                ? new Date(cursor.getLong(6)) : null;
        String note = isPermittedToShow("Body", FolderId.TASKS, owner)
                ? cursor.getString(7) : null;

        String sort1field = getSortColumnText(context, cursor, FolderId.TASKS);

        TextView tvPrimary = (TextView) view.findViewById(R.id.task_list_item_name_tasks);
        TextView tvSort1Field = (TextView) view.findViewById(R.id.task_list_item_sort1_field_tasks);
        TextView tvSecondary = (TextView) view.findViewById(R.id.task_list_item_superior);
        TextView tvSolverPlanned = (TextView) view.findViewById(R.id.task_list_item_dates);
        TextView tvNote = (TextView) view.findViewById(R.id.task_list_item_note);

        tvPrimary.setText(primary);

        if(!StringHelper.isNullOrEmpty(sort1field)) {
            tvSort1Field.setText(sort1field);
            tvSort1Field.setVisibility(View.VISIBLE);
        } else {
            tvSort1Field.setText("");
            tvSort1Field.setVisibility(View.INVISIBLE);
        }

        if (!StringHelper.isNullOrWhitespace(secondary)) {
            tvSecondary.setText(secondary);
            tvSecondary.setVisibility(View.VISIBLE);
        } else {
            tvSecondary.setText(null);
            tvSecondary.setVisibility(View.GONE);
        }

        // Same composition as in the parent-select rows: the solver, a space only when both parts
        // exist, then the hub_until text, a non-breaking space and the date.
        StringBuilder sb = new StringBuilder();
        boolean isOverdue = false;

        if (!StringHelper.isNullOrWhitespace(solver)) {
            sb.append(solver);
            if (dueDate != null) {
                sb.append(" ");
            }
        }

        if(dueDate != null) {
            sb.append(context.getString(R.string.hub_until))
                    .append("\u00A0")
                    .append(Formats.getDateFormat().format(dueDate));

            // Overdue means strictly earlier than the instant DateHelper.getTodayMidnight returns;
            // a due date equal to it is not overdue.
            Date currentTime = DateHelper.getTodayMidnight();
            if(dueDate.getTime() < currentTime.getTime()) {
                isOverdue = true;
            }
        }

        tvSolverPlanned.setText(sb.toString());

        if (!StringHelper.isNullOrWhitespace(note)) {
            // Collapses each run of whitespace, line breaks included, into one space so the note
            // fits a single row.
            note = note.replaceAll("\\s+", " ");
            tvNote.setText(note);
            tvNote.setVisibility(View.VISIBLE);
        } else {
            tvNote.setText(null);
            tvNote.setVisibility(View.GONE);
        }

        // Colours are set in both branches, so a view bound again does not keep the red from an
        // earlier overdue task.
        if(isOverdue) {
            int color = ContextCompat.getColor(context, R.color.mandatoryRed);

            tvPrimary.setTextColor(color);
            tvSecondary.setTextColor(color);
            tvSolverPlanned.setTextColor(color);
            tvNote.setTextColor(color);
        } else {
            tvPrimary.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
            tvSecondary.setTextColor(ContextCompat.getColor(context, R.color.textGray));
            tvSolverPlanned.setTextColor(ContextCompat.getColor(context, R.color.textGray));
            tvNote.setTextColor(ContextCompat.getColor(context, R.color.textGray));
        }

        // When enabled, tapping the row opens the task's detail screen; a folder IntentFactory
        // cannot map is only logged.
        if (bindClickListener()) {
            view.findViewById(R.id.task_list_item_tasks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = IntentFactory.createIntentForItemDetailActivity(
                                view.getContext(),
                                FolderId.TASKS,
                                guid
                        );

                        view.getContext().startActivity(intent);
                    } catch (UnsupportedFolderException e) {
                        Log.Companion.e("Unable to determine item detail activity intent.", e);
                    }
                }
            });
        }

        if (isSwipedLayout()) {
            // Complete task binding
            Guid stateEn = CursorHelper.getGuid(cursor, 16, 17);
            Guid finalStateEn = CursorHelper.getGuid(cursor, 14, 15);

            // Completion is wired only when a final state is known; otherwise a null listener is bound.
            if(finalStateEn != null) {
                // The listener gets the task id, the final state id and the current state id,
                // which may be null.
                bindCompleteListener(view, new SetTaskCompletedListener(guid, finalStateEn, stateEn));
            } else {
                bindCompleteListener(view, null);
            }
        }
    }
}

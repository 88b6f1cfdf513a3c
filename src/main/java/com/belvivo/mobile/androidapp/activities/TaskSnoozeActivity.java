/*
 * Cancels the notification that launched it, reads a task from the intent's data URI, and shows a
 * snooze dialog for that task. The activity finishes when a dialog dismissal reaches this
 * listener, or right away when no task id could be read.
 */
package com.belvivo.mobile.androidapp.activities;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.activities.common.ActivityBase;
import com.belvivo.mobile.androidapp.activities.fragments.SnoozeDialogFragment;
import com.belvivo.mobile.androidapp.data.projections.TaskSubjectProjection;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

public final class TaskSnoozeActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {
    private static final String DIALOG_TAG = "TaskSnoozeActivityDialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // immediately cancel sent notification
        ActivityBase.cancelNotification(this.getIntent(), this);

        final Cursor cursor =
                this.getContentResolver().query(this.getIntent().getData(), TaskSubjectProjection.PROJECTION, null, null, null);
        // A null cursor is turned into an immediate NullPointerException.
        if (cursor == null)
            throw new NullPointerException("cursor");

        Guid taskId = null;
        String taskSubject = null;

        // Only the first row is read; an empty result leaves taskId null.
        if (cursor.moveToNext()) {
            // read task values
            taskId = CursorHelper.getGuid(cursor, 0, 1);
            taskSubject = cursor.getString(2);
        }

        // The cursor is closed before the dialog is shown, because the values have already been
        // copied out.
        cursor.close();

        if (taskId == null) {
            // missing task id, cannot do anything more
            this.finish();
            return;
        }

        // show the dialog
        SnoozeDialogFragment dialog = SnoozeDialogFragment.create(taskId, taskSubject);
        dialog.show(this.getSupportFragmentManager(), DIALOG_TAG);
    }

    /**
     * Finishing on dismissal keeps this host activity from staying open without its dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // close activity
        this.finish();
    }
}

/*
 * A dialog for choosing a time of day for a given field. Create stores the field id, title and an
 * optional initial date in the fragment arguments. onCreateDialog presets the picker from that
 * date. OK reports the picked hour and minute for the field through callListener to the edit
 * binder, Clear reports a null time, and Cancel only dismisses. The picker is looked up by id in
 * the layout named by getInflatedLayout.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.EditDialogFragmentsListener;

import java.util.Calendar;

public class TimeSelectDialogFragment extends DataEditDialogFragment {
    /**
     * Short keys for the argument bundle, used both by Create and by the readers below.
     */
    private static final String FIELD_ID_ARGUMENT_KEY = "fid";
    private static final String TITLE_ARGUMENT_KEY = "tit";
    private static final String VALUE_ARGUMENT_KEY = "val";

    /**
     * value may be null. It is stored as a Serializable, and null leaves the picker without a
     * preset time.
     */
    public static TimeSelectDialogFragment Create(final int fieldId, final String title, final @Nullable java.util.Date value) {
        final TimeSelectDialogFragment fragment = new TimeSelectDialogFragment();

        final Bundle bundle = new Bundle();
        bundle.putInt(FIELD_ID_ARGUMENT_KEY, fieldId);
        bundle.putString(TITLE_ARGUMENT_KEY, title);
        bundle.putSerializable(VALUE_ARGUMENT_KEY, value);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState){
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Arguments are set by Create, so this assumes the fragment was built through it.
        final @Nullable java.util.Date value = (java.util.Date) getArguments().getSerializable(VALUE_ARGUMENT_KEY);
        if(value != null) {
            final TimePicker timePicker = findViewById(R.id.time_select_timepicker);
            if (timePicker == null) throw new NullPointerException("Unable to find time picker view on the fragment.");
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(value);
            // HOUR_OF_DAY is 0 to 23, so 14:05 gives 14 and 5 whatever the display mode.
            final int hours = calendar.get(Calendar.HOUR_OF_DAY);
            final int minutes = calendar.get(Calendar.MINUTE);
            // setHour and setMinute exist from API 23 (M). Older versions need setCurrentHour and
            // setCurrentMinute.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                timePicker.setHour(hours);
                timePicker.setMinute(minutes);
            }
            else{
                timePicker.setCurrentHour(hours);
                timePicker.setCurrentMinute(minutes);
            }
            // The 24-hour mode follows the device setting, but it is applied only when an initial
            // value exists.
            timePicker.setIs24HourView(DateFormat.is24HourFormat(requireContext()));
        }

        return dialog;
    }


    @Override
    protected void onCreatingDialogBody(AlertDialog.Builder dialogBuilder) {
        super.onCreatingDialogBody(dialogBuilder);

        dialogBuilder.setTitle(getArguments().getString(TITLE_ARGUMENT_KEY));

        dialogBuilder.setPositiveButton(R.string.dialog_ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final TimePicker timePicker = findViewById(R.id.time_select_timepicker);
                if (timePicker == null) throw new NullPointerException("Unable to find time picker view on the fragment.");
                final int hours;
                final int minutes;
                // The same API 23 split as when presetting, here for reading the hour (0 to 23)
                // and minute.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    hours = timePicker.getHour();
                    minutes = timePicker.getMinute();
                }
                else{
                    hours = timePicker.getCurrentHour();
                    minutes = timePicker.getCurrentMinute();
                }

                // The field id is read from the arguments at click time and captured for the
                // listener callback.
                final int fieldId = getArguments().getInt(FIELD_ID_ARGUMENT_KEY);
                callListener(new ListenerAction() {
                    @Override
                    public void act(@NonNull EditDialogFragmentsListener listener) {
                        listener.getEditBinder().onTimeSelected(fieldId, hours, minutes);
                    }
                });

                // The dialog is dismissed after the listener has been notified.
                getDialog().dismiss();
            }
        });

        dialogBuilder.setNegativeButton(R.string.dialog_cancel, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getDialog().dismiss();
            }
        });

        dialogBuilder.setNeutralButton(R.string.dialog_clear, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clear sends only the field id, so the binder can set the field to no time.
                final int fieldId = getArguments().getInt(FIELD_ID_ARGUMENT_KEY);
                callListener(new ListenerAction() {
                    @Override
                    public void act(@NonNull EditDialogFragmentsListener listener) {
                        listener.getEditBinder().onNullTimeSelected(fieldId);
                    }
                });
            }
        });
    }

    @Override
    protected int getInflatedLayout() {
        return R.layout.fragment_dialog_time_select;
    }




    /**
     * Callbacks with the same shape as the binder calls above: a time as hour and minute for a
     * field id, or no time at all.
     */
    public interface TimeSelectionListener {
        void onTimeSelected(final int fieldId, int hours, int minutes);
        void onNullTimeSelected(final int fieldId);
    }
}

/*
 * Lets the user pick a date for one numbered field, starting from an optional initial date, and
 * sends the choice back to the attached context. Create stores the field id, title and initial
 * date in the arguments; onCreateDialog presets the picker, and onCreatingDialogBody wires three
 * buttons. OK, Cancel and Clear call onDateSelected, onDateSelectionCanceled or onNullDateSelected
 * on the listener's edit binder through callListener, then dismiss the dialog.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.EditDialogFragmentsListener;

import java.util.Calendar;
import java.util.Date;

public class DateSelectDialogFragment extends DataEditDialogFragment {

    private static final String FIELD_ID_ARGUMENT_KEY = "fid";
    private static final String TITLE_ARGUMENT_KEY = "tit";
    private static final String VALUE_ARGUMENT_KEY = "val";

    /**
     * Names the three outcomes the buttons report, each keyed by the field id passed to Create.
     */
    public interface DateSelectionListener {

        void onDateSelected(int fieldId, Date date);

        void onNullDateSelected(int fieldId);

        void onDateSelectionCanceled(int fieldId);

    }

    /**
     * initialDate may be null; the picker then keeps whatever date it starts with.
     */
    public static DateSelectDialogFragment Create(int fieldId, String title, Date initialDate) {
        DateSelectDialogFragment dialog = new DateSelectDialogFragment();

        Bundle arguments = new Bundle();

        arguments.putInt(FIELD_ID_ARGUMENT_KEY, fieldId);
        arguments.putString(TITLE_ARGUMENT_KEY, title);
        arguments.putSerializable(VALUE_ARGUMENT_KEY, initialDate);

        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    protected int getInflatedLayout() {
        return R.layout.fragment_dialog_date_select;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Date date = (Date)getArguments().getSerializable(VALUE_ARGUMENT_KEY);
        if(date != null){
            DatePicker picker = (DatePicker) findViewById(R.id.date_select_datepicker);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if(picker == null){
                throw new NullPointerException("Date picker was not found on the dialog fragment.");
            }

            // Calendar.MONTH is zero-based like DatePicker's month, so the values pass straight
            // through with no adjustment.
            picker.updateDate(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
        }

        return dialog;
    }

    @Override
    protected void onCreatingDialogBody(AlertDialog.Builder builder) {
        super.onCreatingDialogBody(builder);

        builder.setTitle(getArguments().getString(TITLE_ARGUMENT_KEY));

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker picker = (DatePicker) findViewById(R.id.date_select_datepicker);
                if(picker == null){
                    throw new NullPointerException("Date picker was not found on the dialog fragment.");
                }
                int day = picker.getDayOfMonth();
                int month = picker.getMonth();
                int year =  picker.getYear();

                // Calendar.getInstance starts at the current moment and set replaces only year,
                // month and day, so the resulting Date keeps the current time of day; picking 5
                // March at 14:30 yields 5 March 14:30 with the current seconds and milliseconds.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);

                final Date date = calendar.getTime();
                // Read into final locals so the anonymous ListenerAction can capture them.
                final int fieldId = getArguments().getInt(FIELD_ID_ARGUMENT_KEY);

                callListener(new ListenerAction() {
                    @Override
                    public void act(EditDialogFragmentsListener binder) {
                        binder.getEditBinder().onDateSelected(fieldId, date);
                    }
                });

                getDialog().dismiss();
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int fieldId = getArguments().getInt(FIELD_ID_ARGUMENT_KEY);

                callListener(new ListenerAction() {
                    @Override
                    public void act(EditDialogFragmentsListener binder) {
                        binder.getEditBinder().onDateSelectionCanceled(fieldId);
                    }
                });

                getDialog().dismiss();
            }
        });

        builder.setNeutralButton(R.string.dialog_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clear sends a null date for the field instead of the picker's value.
                final int fieldId = getArguments().getInt(FIELD_ID_ARGUMENT_KEY);

                callListener(new ListenerAction() {
                    @Override
                    public void act(EditDialogFragmentsListener binder) {
                        binder.getEditBinder().onNullDateSelected(fieldId);
                    }
                });

                getDialog().dismiss();
            }
        });
    }

}

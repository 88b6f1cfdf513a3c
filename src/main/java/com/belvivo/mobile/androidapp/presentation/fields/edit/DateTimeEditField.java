package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.activities.fragments.DateSelectDialogFragment;
import com.belvivo.mobile.androidapp.activities.fragments.TimeSelectDialogFragment;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyDateTimeConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;

import java.util.Calendar;
import java.util.Date;

/**
 * Automatic date editable field.
 */
public final class DateTimeEditField extends SingleColumnEditField {
    private static final String DATE_SELECT_DIALOG_TAG = "DateSelectDialog";
    private static final String TIME_SELECT_DIALOG_TAG = "TimeSelectDialog";

    private final boolean isDateEnabled;
    private final boolean isTimeEnabled;


    /**
     * Creates new instance of this class.
     *
     * @param columnName       The column name.
     * @param labelResId       Field label resource.
     * @param label            Field label string.
     * @param itemTypeFolderId Parent folder Id.
     * @param descriptionResId Field description resource.
     * @param mode             Mode - date ant time or only date.
     */
    public DateTimeEditField(final String columnName,
                             final int labelResId,
                             final String label,
                             final FolderId itemTypeFolderId,
                             final int descriptionResId,
                             final Mode mode) {
        super(columnName, labelResId, label, itemTypeFolderId, descriptionResId);

        // Only DATE_TIME and DATE are accepted; a time-only mode is not supported, so
        // isDateEnabled is always true.
        switch (mode) {
            case DATE_TIME:
                isDateEnabled = true;
                isTimeEnabled = true;
                break;

            case DATE:
                isDateEnabled = true;
                isTimeEnabled = false;
                break;

            default:
                throw new IllegalArgumentException("Unsupported mode.");
        }
    }

    /**
     * Creates new instance of this class.
     *
     * @param columnName       The column name.
     * @param labelResId       Field label resource.
     * @param label            Field label string.
     * @param itemTypeFolderId Parent folder Id.
     * @param description      Field description string.
     * @param mode             Mode.
     */
    public DateTimeEditField(final String columnName,
                             final int labelResId,
                             final String label,
                             final FolderId itemTypeFolderId,
                             final String description,
                             final Mode mode) {
        super(columnName, labelResId, label, itemTypeFolderId, description);

        switch (mode) {
            case DATE_TIME:
                isDateEnabled = true;
                isTimeEnabled = true;
                break;

            case DATE:
                isDateEnabled = true;
                isTimeEnabled = false;
                break;

            default:
                throw new IllegalArgumentException("Unsupported mode.");
        }
    }


    /**
     * See {@link EditField#bindInstanceAndSetListeners(DataBinder, ViewEditActivityContext, EditFieldChildCategory, Guid)}.
     */
    @Override
    public EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder dataBinder,
                                                           final ViewEditActivityContext context,
                                                           final EditFieldChildCategory childCategory,
                                                           final Guid userGuid) {
        final Instance instance = new Instance(context, dataBinder.getNewFieldId());
        final EditFieldFixingMode mode = super.bindInstanceAndSetListeners(dataBinder, context, userGuid, instance);

        dataBinder.registerEditFieldInstance(instance, mode, childCategory);

        setListener(context, instance);

        return mode;
    }

    /**
     * See {@link EditField#unsetListeners(ViewEditActivityContext)}.
     */
    @Override
    public void unsetListeners(final ViewEditActivityContext context) {
        context.findViewById(getFieldViewId()).setOnClickListener(null);
    }


    /**
     * See {@link EditField#createNotEmptyConstraint(boolean)}.
     */
    @Override
    public final FieldConstraint createNotEmptyConstraint(final boolean bindingForSearch) {
        return new NotEmptyDateTimeConstraint(this, isDateEnabled, isTimeEnabled, bindingForSearch);
    }


    /**
     * {@link DateTimeEditField} listener implementation.
     */
    public final class Instance extends EditFieldInstance implements View.OnClickListener {
        /**
         * Only the parts flagged by isDateSet and isTimeSet are meaningful; the rest of the
         * calendar is filler.
         */
        private final Calendar value = Calendar.getInstance();
        private boolean isDateSet = false;
        private boolean isTimeSet = false;


        /**
         * Create new instance of this class.
         *
         * @param context        View edit activity context.
         * @param fieldBindingId The ID of the instance.
         */
        public Instance(final ViewActivityContext context,
                        final int fieldBindingId) {
            super(context, fieldBindingId);
        }


        /**
         * See {@link EditFieldInstance#putInto(ContentValues, boolean)}.
         */
        @Override
        public void putInto(final ContentValues values, final boolean forSearch) {
            final Date date = getValue(false);

            if (date == null) {
                // Null goes in as an explicit null, so an empty field clears the column rather
                // than leaving it unchanged.
                values.put(getColumnName(), (String) null);
            } else {
                // Stored as epoch milliseconds.
                values.put(getColumnName(), date.getTime());
            }
        }

        /**
         * See {@link EditFieldInstance#setValue(ContentValues)}.
         */
        @Override
        public boolean setValue(final ContentValues values) {
            final String columnName = getColumnName();

            if (!values.containsKey(columnName)) {
                return false;
            }

            // A present but null column clears the field, and false is returned as for a missing
            // value.
            if (values.get(columnName) == null) {
                setNullValue(false);
                return false;
            }

            setValue(new Date(values.getAsLong(columnName)), false);

            return true;
        }


        /**
         * Sets new value.
         *
         * @param newValue        Value to set.
         * @param notifyObservers True if observers will be notified about value changing.
         */
        public void setValue(final Date newValue, final boolean notifyObservers) {
            if (newValue == null) {
                setNullValue(notifyObservers);
                return;
            }

            // Compared before overwriting, so reloading the same instant does not notify
            // observers.
            final boolean valueRemains = newValue.equals(value.getTime());

            value.setTime(newValue);

            // A full Date sets both parts even in DATE mode, where the time part is ignored when
            // the value is read.
            isDateSet = true;
            isTimeSet = true;

            if (isDateEnabled) {
                displayDate(Formats.getDateFormat().format(getValue(false)));
            }

            if (isTimeEnabled) {
                displayTime(Formats.getTimeFormat().format(getValue(false)));
            }

            if (!valueRemains) {
                onValueChanged(notifyObservers);
            }
        }


        /**
         * See {@link EditFieldInstance#getEditField()}.
         */
        @Override
        public EditField getEditField() {
            return DateTimeEditField.this;
        }


        /**
         * See {@link EditFieldInstance#setNullValue(boolean)}.
         */
        @Override
        public void setNullValue(final boolean notifyObservers) {
            final boolean anyFieldIsSet = isDateSet || isTimeSet;

            // Reset to the epoch, but the cleared flags, not this value, mark the field as empty.
            value.setTime(new Date(0));

            isDateSet = false;
            isTimeSet = false;

            displayDate(null);
            displayTime(null);

            // Notifies only if something was set, so clearing an already empty field stays silent.
            if (anyFieldIsSet) {
                onValueChanged(notifyObservers);
            }
        }


        /**
         * Gets current value.
         *
         * @param unset Flag to get unset value.
         */
        public Date getValue(final boolean unset) {
            // Null when an enabled part is unset. In DATE mode a missing time does not count, so a
            // date alone is enough.
            final boolean isEnabledPartMissing = (!isDateEnabled && !isTimeSet) || (!isTimeEnabled && !isDateSet);
            final boolean isValueSet = isDateSet || isTimeSet;

            if (isEnabledPartMissing || !isValueSet) {
                return null;
            }

            final Calendar newDate = Calendar.getInstance();

            // Starts from the current time so unset parts keep today's values when unset is true;
            // seconds and milliseconds are always zeroed.
            newDate.setTime(new Date());

            newDate.set(Calendar.SECOND, 0);
            newDate.set(Calendar.MILLISECOND, 0);

            if (isDateSet) {
                newDate.set(Calendar.YEAR, value.get(Calendar.YEAR));
                newDate.set(Calendar.MONTH, value.get(Calendar.MONTH));
                newDate.set(Calendar.DATE, value.get(Calendar.DATE));
            } else if (!unset) {
                newDate.set(Calendar.YEAR, 2008);
                newDate.set(Calendar.MONTH, Calendar.JANUARY);
                newDate.set(Calendar.DATE, 1);
            }

            if (isTimeSet) {
                newDate.set(Calendar.HOUR_OF_DAY, value.get(Calendar.HOUR_OF_DAY));
                newDate.set(Calendar.MINUTE, value.get(Calendar.MINUTE));
            } else if (!unset) {
                newDate.set(Calendar.HOUR_OF_DAY, 0);
                newDate.set(Calendar.MINUTE, 0);
            }

            return newDate.getTime();
        }

        /**
         * Returns true if date is set.
         */
        public boolean isDateSet() {
            return isDateSet;
        }

        /**
         * Returns true if time is set.
         */
        public boolean isTimeSet() {
            return isTimeSet;
        }


        /**
         * See {@link View.OnClickListener#onClick(View)}.
         */
        @Override
        public void onClick(final View view) {
            // Focus is moved here so another focused field does not keep focus while the dialog is
            // open.
            view.requestFocusFromTouch();

            if (isDateEnabled) {
                showDateDialog(getActivityContext().getActivityContext());
            } else if (isTimeEnabled) {
                showTimeDialog(getActivityContext().getActivityContext());
            }
        }


        /**
         * See {@link EditFieldInstance#getMandatoryBackground()}.
         */
        @Override
        protected final int getMandatoryBackground() {
            return R.drawable.bg_mandatory_clickable;
        }

        @Override
        protected final int getOptionalBackground() {
            return R.drawable.bg_optional_clickable;
        }


        /**
         * Shows dialog to select date.
         *
         * @param appCompatActivity App compat activity.
         */
        private void showDateDialog(final AppCompatActivity appCompatActivity) {
            final DateSelectDialogFragment fragment = DateSelectDialogFragment.Create(getFieldBindingId(),
                    DateTimeEditField.this.getLabelText(appCompatActivity),
                    getValue(true));

            // The tag names the dialog fragment in the fragment manager.
            fragment.show(appCompatActivity.getSupportFragmentManager(), DATE_SELECT_DIALOG_TAG);
        }

        /**
         * Shows dialog to select time.
         *
         * @param appCompatActivity App compat activity.
         */
        private void showTimeDialog(final AppCompatActivity appCompatActivity) {
            final TimeSelectDialogFragment fragment = TimeSelectDialogFragment.Create(getFieldBindingId(),
                    DateTimeEditField.this.getLabelText(appCompatActivity),
                    getValue(true));

            fragment.show(appCompatActivity.getSupportFragmentManager(), TIME_SELECT_DIALOG_TAG);
        }


        /**
         * Method to be called when user selected date.
         *
         * @param date Date which was selected.
         */
        public void onDateSelected(final Date date) {
            // Only year, month and day are copied, so a time already picked stays.
            final Calendar cal = Calendar.getInstance();

            cal.setTime(date);

            value.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            value.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            value.set(Calendar.DATE, cal.get(Calendar.DATE));

            isDateSet = true;

            if (isDateEnabled) {
                displayDate(Formats.getDateFormat().format(getValue(false)));
            }

            onValueChanged(true);
            // In DATE_TIME mode the time dialog follows the date dialog even after a null choice
            // or a cancel.
            onDateSelectionEnded();
        }

        /**
         * Method to be called when user selected no date.
         */
        public void onNullDateSelected() {
            isDateSet = false;

            // Same placeholder date getValue uses, so the calendar matches what an unset date
            // reads as.
            value.set(Calendar.YEAR, 2008);
            value.set(Calendar.MONTH, Calendar.JANUARY);
            value.set(Calendar.DATE, 1);

            if (isDateEnabled) {
                displayDate(null);
            }

            onValueChanged(true);
            onDateSelectionEnded();
        }

        /**
         * Method to be called when user canceled select date dialog.
         */
        public void onDateSectionCanceled() {
            // A cancel still moves on to the time dialog but changes no value and sends no
            // notification.
            onDateSelectionEnded();
        }

        /**
         * Method to be called when user end selecting date.
         */
        private void onDateSelectionEnded() {
            if (isTimeEnabled) {
                showTimeDialog(getActivityContext().getActivityContext());
            }
        }


        /**
         * Method to be called when user selected time.
         *
         * @param hourOfDay Hour of day.
         * @param minute    Minute.
         */
        public void onTimeSelected(final int hourOfDay, final int minute) {
            value.set(Calendar.HOUR_OF_DAY, hourOfDay);
            value.set(Calendar.MINUTE, minute);

            isTimeSet = true;

            if (isTimeEnabled) {
                displayTime(Formats.getTimeFormat().format(getValue(false)));
            }

            // Observers are always notified here, even if the same time was picked again.
            onValueChanged(true);
        }

        /**
         * Method to be called when user selected no time.
         */
        public void onNullTimeSelected() {
            isTimeSet = false;

            value.set(Calendar.HOUR_OF_DAY, 0);
            value.set(Calendar.MINUTE, 0);

            if (isTimeEnabled) {
                displayTime(null);
            }

            onValueChanged(true);
        }


        /**
         * Displays date in field view.
         *
         * @param date Date to display.
         */
        private void displayDate(final String date) {
            final TextView dateText = (TextView) getActivityContext().findViewById(getFieldViewId())
                    .findViewById(R.id.field_date_textview);

            dateText.setText(date);
        }

        /**
         * Displays time in field view.
         *
         * @param time Time to display.
         */
        private void displayTime(final String time) {
            final TextView timeText = (TextView) getActivityContext().findViewById(getFieldViewId())
                    .findViewById(R.id.field_time_textview);

            timeText.setText(time);
        }
    }


    /**
     * Editing modes.
     */
    public enum Mode {
        /**
         * Automatic date and time field.
         */
        DATE_TIME,

        /**
         * Automatic date field.
         */
        DATE
    }


    /**
     * Sets listener for activity.
     *
     * @param context  View edit activity context.
     * @param instance Instance
     */
    private void setListener(final ViewActivityContext context, final Instance instance) {
        // The whole field view is clickable; unsetListeners clears the same view.
        context.findViewById(getFieldViewId()).setOnClickListener(instance);
    }
}

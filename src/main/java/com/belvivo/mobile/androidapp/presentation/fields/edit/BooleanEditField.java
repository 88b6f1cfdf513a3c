package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.CheckedBooleanConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;

/**
 * Boolean field.
 */
public final class BooleanEditField extends SingleColumnEditField {
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;

    /**
     * Creates new instance of this class.
     *
     * @param columnName       Column name (of boolean column).
     * @param labelResId       Field label resource.
     * @param label            Field label string.
     * @param itemTypeFolderId Parent folder Id.
     * @param descriptionResId Field description resource.
     */
    public BooleanEditField(final String columnName,
                            final int labelResId,
                            final String label,
                            final FolderId itemTypeFolderId, final int descriptionResId) {
        super(columnName, labelResId, label, itemTypeFolderId, descriptionResId);
    }

    /**
     * Creates new instance of this class.
     *
     * @param columnName       Column name (of boolean column).
     * @param labelResId       Field label resource.
     * @param label            Field label string.
     * @param itemTypeFolderId Parent folder Id.
     * @param description      Field description string.
     */
    public BooleanEditField(final String columnName,
                            final int labelResId,
                            final String label,
                            final FolderId itemTypeFolderId,
                            final String description) {
        super(columnName, labelResId, label, itemTypeFolderId, description);
    }


    /**
     * See {@link EditField#bindInstanceAndSetListeners(DataBinder, ViewEditActivityContext, EditFieldChildCategory, Guid)}.
     */
    @Override
    public final EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder dataBinder,
                                                                 final ViewEditActivityContext context,
                                                                 final EditFieldChildCategory childCategory,
                                                                 final Guid userGuid) {
        // A fresh binding id per bind, so each bind gets its own instance with its own value.
        final Instance instance = new Instance(context, dataBinder.getNewFieldId());
        // The base class decides the fixing mode from permissions and activation, and it must run
        // before registration so the registered mode is the final one.
        final EditFieldFixingMode mode = super.bindInstanceAndSetListeners(dataBinder, context, userGuid, instance);

        dataBinder.registerEditFieldInstance(instance, mode, childCategory);

        // The listener is attached last, after registration, so switch changes only reach an
        // instance the binder already knows.
        setListener(context, instance);

        return mode;
    }

    /**
     * See {@link EditField#unsetListeners(ViewEditActivityContext)}.
     */
    @Override
    public void unsetListeners(final ViewEditActivityContext context) {
        final SwitchCompat switchCompat = context.findViewById(getFieldViewId()).findViewById(R.id.field_switch_switchcompat);

        // Clearing the listener stops later programmatic changes to the switch from reaching a
        // stale instance.
        switchCompat.setOnCheckedChangeListener(null);
    }

    /**
     * See {@link EditField#createNotEmptyConstraint(boolean)}.
     */
    @Override
    public final FieldConstraint createNotEmptyConstraint(final boolean bindingForSearch) {
        return new CheckedBooleanConstraint(this, bindingForSearch);
    }


    /**
     * Option to set own listener for change state of boolean field.
     *
     * @param listener Listener to be registered.
     */
    public final void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }


    /**
     * {@link BooleanEditField} listener implementation.
     */
    public class Instance extends EditFieldInstance implements CompoundButton.OnCheckedChangeListener {
        private boolean value;

        /**
         * Create new instance of this class.
         *
         * @param context        View edit activity context.
         * @param fieldBindingId The ID of the instance.
         */
        public Instance(final ViewActivityContext context,
                        final int fieldBindingId) {
            super(context, fieldBindingId);

            value = false;
        }


        /**
         * See {@link EditFieldInstance#putInto(ContentValues, boolean)}.
         */
        @Override
        public void putInto(final ContentValues values, final boolean forSearch) {
            // Stored as 1 or 0, never null, so an unchecked switch and an empty value both save as
            // 0.
            values.put(getColumnName(), value ? 1 : 0);
        }

        /**
         * See {@link EditFieldInstance#setValue(ContentValues)}.
         */
        @Override
        public boolean setValue(final ContentValues values) {
            final String columnName = getColumnName();

            // A missing column leaves the current value and the switch untouched.
            if (!values.containsKey(columnName)) {
                return false;
            }

            final Integer dbValue = values.getAsInteger(columnName);
            // Null or any value other than 1 counts as unchecked, so 2 or -1 read as false.
            final boolean isChecked = dbValue != null && dbValue == 1;

            // The value is set without notifying observers because it is loaded data, not a user
            // edit.
            setValue(isChecked, false);

            final SwitchCompat switchCompat = getActivityContext().findViewById(getFieldViewId())
                    .findViewById(R.id.field_switch_switchcompat);

            // Setting the switch fires onCheckedChanged if its state differs; by then the value
            // already matches, so setValue does nothing and no notification goes out, but the
            // extra listener set through setOnCheckedChangeListener is still called.
            switchCompat.setChecked(value);

            // Returns whether the loaded value was checked, not whether the column was present.
            return isChecked;
        }


        /**
         * Gets the Boolean value.
         */
        public boolean getValue() {
            return value;
        }


        /**
         * See {@link EditFieldInstance#getEditField()}.
         */
        @Override
        public EditField getEditField() {
            return BooleanEditField.this;
        }


        /**
         * See {@link EditFieldInstance#setNullValue(boolean)}.
         */
        @Override
        public void setNullValue(final boolean notifyObservers) {
            setValue(false, notifyObservers);
        }


        /**
         * See {@link CompoundButton.OnCheckedChangeListener#onCheckedChanged(CompoundButton, boolean)}.
         */
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            setValue(isChecked, true);

            // The extra listener runs after the instance value is updated, so it sees the new
            // value through getValue.
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        }


        /**
         * Sets the value.
         *
         * @param isChecked       The value to be set.
         * @param notifyObservers True if observers will be notified about value changing.
         */
        private void setValue(final boolean isChecked, final boolean notifyObservers) {
            // Observers are notified only on a real change, so repeated equal states cause no
            // extra notifications.
            if (value != isChecked) {
                value = isChecked;

                onValueChanged(notifyObservers);
            }
        }
    }


    /**
     * Sets listener for switch button.
     *
     * @param context  View activity context.
     * @param instance Own switch button listener.
     */
    private void setListener(final ViewActivityContext context, final Instance instance) {
        final SwitchCompat switchCompat = context.findViewById(getFieldViewId()).findViewById(R.id.field_switch_switchcompat);

        switchCompat.setOnCheckedChangeListener(instance);
    }
}

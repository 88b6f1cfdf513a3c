/*
 * Edits a free-text column through an AppCompatEditText found inside the field view.
 * bindInstanceAndSetListeners creates an Instance, binds and registers it, and then adds it as a
 * TextWatcher on the edit text. The field remembers that instance, so unsetListeners can remove
 * the same watcher. The instance keeps the text with empty text normalized to null, and it raises
 * a change event only when that normalized value actually changes, whether the change comes from
 * typing or from setValue.
 */
package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyTextConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;

public final class TextEditField extends SingleColumnEditField {

    /**
     * Watcher last added by setListener, kept so unsetListeners can remove exactly that object;
     * null when no watcher is attached.
     */
    private Instance registeredListener = null;

    public TextEditField(
            final String columnName, final int labelStringResourceId,
            final String fieldName, final FolderId folderId, final int fieldMode) {
        super(columnName, labelStringResourceId, fieldName, folderId, fieldMode);
    }

    public TextEditField(
            final String columnName, final int labelStringResourceId,
            final String fieldName, final FolderId folderId, final String categorySuffix) {
        super(columnName, labelStringResourceId, fieldName, folderId, categorySuffix);
    }

    @Override
    public EditFieldFixingMode bindInstanceAndSetListeners(
            final DataBinder binding,
            final ViewEditActivityContext activityContext,
            final EditFieldChildCategory category,
            final Guid rowGuid) {
        final Instance instance = new Instance(activityContext, binding.getNewFieldId());
        final EditFieldFixingMode fixingMode = super.bindInstanceAndSetListeners(binding, activityContext, rowGuid, instance);

        binding.registerEditFieldInstance(instance, fixingMode, category);

        setListener(activityContext, instance);
        return fixingMode;
    }

    @Override
    public void unsetListeners(final ViewEditActivityContext activityContext) {
        final AppCompatEditText text = (AppCompatEditText)activityContext.findViewById(getFieldViewId()).findViewById(R.id.field_text_edittext);
        // A missing edit text is reported with the field name, rather than failing later on a null
        // view.
        if (text == null) {
            throw new NullPointerException("The EditText view for the TextEditField '" + getFieldName() + "' was not found.");
        }
        // The watcher registered by setListener is removed from the view.
        text.removeTextChangedListener(registeredListener);
        registeredListener = null;
    }

    @Override
    public FieldConstraint createNotEmptyConstraint(final boolean asWarning) {
        return new NotEmptyTextConstraint(this, asWarning);
    }

    private void setListener(final ViewActivityContext activityContext, final Instance instance) {
        final AppCompatEditText text = (AppCompatEditText)activityContext.findViewById(getFieldViewId()).findViewById(R.id.field_text_edittext);
        if (text == null) {
            throw new NullPointerException("The EditText view for the TextEditField '" + getFieldName() + "' was not found.");
        }
        text.addTextChangedListener(instance);
        registeredListener = instance;
    }

    public final class Instance extends TextEditFieldInstance implements TextWatcher {

        /**
         * Normalized text: null stands both for no value and for empty text, so putInto writes
         * null for a field that was emptied.
         */
        private String value = null;

        public Instance(final ViewActivityContext activityContext, final int fieldId) {
            super(activityContext, fieldId);
        }

        @Override
        protected final Integer getMandatoryView() {
            return R.id.field_text_edittext;
        }

        @Override
        public void putInto(final ContentValues target, final boolean forExternalUse) {
            // forExternalUse does not change what is written; the column gets the text or null.
            if (value == null) {
                target.put(getColumnName(), (String)null);
            } else {
                target.put(getColumnName(), value.toString());
            }
        }

        /**
         * Updates the stored value first and then the edit text. setText fires onTextChanged,
         * which finds the value unchanged and returns without a second change event. Example:
         * setValue("abc", true) raises the event once, and the echo from setText is dropped.
         */
        public void setValue(final CharSequence newValue, final boolean raiseOnValueChanged) {
            final View field = getActivityContext().findViewById(getFieldViewId());
            final AppCompatEditText text = (AppCompatEditText)field.findViewById(R.id.field_text_edittext);

            setValueInternal(newValue == null ? null : newValue.toString(), raiseOnValueChanged);
            if (newValue == null) {
                text.setText("");
            } else {
                text.setText(value);
            }
        }

        @Override
        public boolean setValue(final ContentValues source) {
            final String key = getColumnName();
            // A missing key leaves the field untouched and reports no value, and a null entry
            // clears the field. Otherwise true is returned only for non-empty text, so "" clears
            // the field and returns false.
            if (source.containsKey(key) == false) {
                return false;
            }
            final Object rawVal = source.get(key);
            if (rawVal == null) {
                setValue(null, false);
                return false;
            }

            final String value = source.getAsString(key);
            setValue(value, false);
            return !StringHelper.isNullOrEmpty(value);
        }

        public CharSequence getValue() {
            return value;
        }

        @Override
        public EditField getEditField() {
            return TextEditField.this;
        }
        @Override
        public void setNullValue(final boolean raiseOnValueChanged) {
            setValue(null, raiseOnValueChanged);
        }

        @Override
        public void onTextChanged(final CharSequence value, final int start, final int before, final int count) {
            setValueInternal(value == null ? null : value.toString(), true);
        }

        /**
         * Example: starting from null, "" is ignored by the first check; starting from "ab", "ab"
         * is ignored by the second; starting from "ab", "" stores null and raises the event.
         */
        private void setValueInternal(final String value, final boolean raiseOnValueChanged) {
            if (StringHelper.isNullOrEmpty(this.value) && StringHelper.isNullOrEmpty(value)) {
                return;
            }
            if (this.value != null && this.value.equals(value)) {
                return;
            }

            if (StringHelper.isNullOrEmpty(value)) {
                this.value = null;
            } else {
                this.value = value;
            }

            onValueChanged(raiseOnValueChanged);
        }

    }

}

/*
 * Lets a value be either a selected foreign item or free text, never both at once. Binding creates
 * an Instance with the activity's filter, hands it to the parent binding, registers it with the
 * binder and attaches the listener. Assigning a guid clears the text, and assigning text nulls the
 * foreign key. Loading from ContentValues picks the text whenever the text column holds a
 * non-empty string. On save, putInto writes the parent's columns and then the text column, which
 * holds null while the foreign key is in use.
 */
package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.activities.fragments.ItemSelectDialogFragment;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;

public final class ForeignKeyOrTextEditField extends ForeignKeyEditField {

    /**
     * Column that holds the free-text alternative; putInto writes it, and setValue(ContentValues)
     * reads it before falling back to the foreign key.
     */
    private final String textColumnName;

    public ForeignKeyOrTextEditField(int id, String viewName, FolderId folder,
                                     int labelStringId, String contentsDbColumnName,
                                     String foreignKeyDbColumnName, FolderId foreignKeyFolder,
                                     String textColumnName) {
        super(id, viewName, folder, labelStringId, contentsDbColumnName, foreignKeyDbColumnName, foreignKeyFolder);
        this.textColumnName = textColumnName;
    }

    public ForeignKeyOrTextEditField(int id, String viewName, FolderId folder,
                                     String labelText, String contentsDbColumnName,
                                     String foreignKeyDbColumnName, FolderId foreignKeyFolder,
                                     String textColumnName) {
        super(id, viewName, folder, labelText, contentsDbColumnName, foreignKeyDbColumnName, foreignKeyFolder);
        this.textColumnName = textColumnName;
    }

    public ForeignKeyOrTextEditField(int id, String viewName, FolderId folder, int labelStringId,
                                     ForeignKeyDefinition[] foreignKeyDefinitions, String textColumnName) {
        super(id, viewName, folder, labelStringId, foreignKeyDefinitions);
        this.textColumnName = textColumnName;
    }

    public ForeignKeyOrTextEditField(int id, String viewName, FolderId folder, String labelText,
                                     ForeignKeyDefinition[] foreignKeyDefinitions, String textColumnName) {
        super(id, viewName, folder, labelText, foreignKeyDefinitions);
        this.textColumnName = textColumnName;
    }

    @Override
    public EditFieldFixingMode bindInstanceAndSetListeners(DataBinder binder, ViewEditActivityContext activity, EditFieldChildCategory category, Guid buddyForeignGuid) {

        // The activity supplies the select-dialog filter for this field when each instance is
        // created.
        Instance instance = new Instance(activity, binder.getNewFieldId(), activity.getFilterForForeignKeyField(this));
        // The parent binding runs before registration, so the fixing mode it returns can be
        // registered with the instance and then returned.
        EditFieldFixingMode result = super.bindInstanceAndSetListeners(binder, activity, buddyForeignGuid, instance);
        binder.registerEditFieldInstance(instance, result, category);
        setListener(activity, instance);
        return result;
    }

    public final class Instance extends ForeignKeyEditField.Instance {

        /**
         * Only ever null or a non-empty string, because the one setter that stores text rejects
         * null and empty input.
         */
        private String textualValue = null;

        private Instance(final ViewActivityContext activity, final int fieldBindingId, ItemSelectDialogFragment.Filter filter) {
            super(activity, fieldBindingId, filter);
        }

        @Override
        public void putInto(ContentValues cv, boolean beforeSavingToDatabase) {
            super.putInto(cv, beforeSavingToDatabase);
            // When the foreign key is the value this is null, so a saved foreign key always goes
            // with a null text column.
            cv.put(textColumnName, textualValue);
        }

        @Override
        public void setValue(FolderId folder, Guid guid, boolean isAssignedFromBuddy) {
            super.setValue(folder, guid, isAssignedFromBuddy);
            // Clears any text so the guid becomes the only value; a change event for the text
            // fires only if some text was actually present.
            setNullTextualValue(isAssignedFromBuddy);
        }

        public void setValue(String textualValue, boolean isAssignedFromBuddy) {
            if (StringHelper.isNullOrEmpty(textualValue))
                throw new IllegalArgumentException("Could not assign null value via this method. Use setNullValue() instead.");

            // Calls the parent's setNullValue directly, not this class's override, so the text is
            // not cleared and re-announced in between.
            super.setNullValue(isAssignedFromBuddy); // null the foreign key value
            // Compares textually, so assigning "Acme" over "Acme" raises no change event, though
            // the display is still refreshed below.
            final boolean isTextualValueChanged = !StringHelper.areTextuallyEqual(this.textualValue, textualValue);
            this.textualValue = textualValue;
            if (isTextualValueChanged)
                onValueChanged(isAssignedFromBuddy);

            displayText(textualValue);
        }

        @Override
        public void setNullValue(boolean isAssignedFromBuddy) {
            super.setNullValue(isAssignedFromBuddy);
            setNullTextualValue(isAssignedFromBuddy);
        }

        private void setNullTextualValue(boolean isAssignedFromBuddy) {
            // Example: with text "Acme" an event fires; with text already null, no event fires, so
            // clearing is silent when there was nothing to clear.
            final boolean isTextualValueSet = !StringHelper.isNullOrEmpty(textualValue);
            textualValue = null;
            if (isTextualValueSet)
                onValueChanged(isAssignedFromBuddy);
        }

        @Override
        public boolean setValue(ContentValues cv) {
            // Text wins when present: {text:"Acme", key:g} loads "Acme", nulls the key and returns
            // true; an empty or missing text column falls through to the foreign key, and the
            // parent's result becomes the return value.
            if (cv.containsKey(textColumnName) && !StringHelper.isNullOrEmpty(cv.getAsString(textColumnName))) {
                // The value is textual.
                setValue(cv.getAsString(textColumnName), false);
                return true;
            } else {
                // The value is not textual.
                setNullTextualValue(false);
                // Set the foreign key as value.
                return super.setValue(cv);
            }
        }

        @Override
        protected ItemSelectDialogFragment createSelectDialog() {
            // Builds the select dialog from the binding id, this instance's filter, and the
            // foreign folders and label resolved through the activity.
            return ItemSelectDialogFragment.Create(
                    getFieldBindingId(),
                    getForeignFoldersIdsForSelectDialog(getActivityContext().getActivityContext()),
                    getFilter(),
                    getLabelText(getActivityContext().getActivityContext()),
                    true, true, null, null);
        }

        @Override
        public EditField getEditField() {
            // Returns the enclosing field, so callers holding an instance reach this subclass
            // rather than the parent field.
            return ForeignKeyOrTextEditField.this;
        }
    }
}

package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.helpers.ArrayHelper;
import com.belvivo.common.framework.helpers.GuidHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.activities.fragments.MultiSelectDialogFragment;
import com.belvivo.mobile.androidapp.data.projections.SelectListProjection;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyMultiSelectConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Edit field whose column holds several item guids in one string, each guid followed by its folder
 * id and entries joined by DELIMITER.
 */
public final class MultiSelectEditField extends SingleColumnEditField {

    private static final String MULTI_SELECT_DIALOG_TAG = "MultiSelectDialog";

    /**
     * Used as a regex in parseValues only through Pattern.quote, because a bare "|" would split
     * between every character.
     */
    private static final String DELIMITER = "|";

    private final Uri optionsContentUri;

    private final FolderId optionsFolderId;

    public MultiSelectEditField(String columnName, int labelStringId, String listLabel, FolderId folderId, int fieldIndex, Uri optionsContentUri, FolderId optionsFolderId) {
        super(columnName, labelStringId, listLabel, folderId, fieldIndex);
        this.optionsContentUri = optionsContentUri;
        this.optionsFolderId = optionsFolderId;
    }

    public MultiSelectEditField(String columnName, int labelStringId, String listLabel, FolderId folderId, String typeNamespace, Uri optionsContentUri, FolderId optionsFolderId) {
        super(columnName, labelStringId, listLabel, folderId, typeNamespace);
        this.optionsContentUri = optionsContentUri;
        this.optionsFolderId = optionsFolderId;
    }

    /* (non-Javadoc)
     * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditField#bindInstanceAndSetListeners(com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder, com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext, com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory, com.belvivo.common.framework.datatypes.Guid)
     */
    @Override
    public EditFieldFixingMode bindInstanceAndSetListeners(DataBinder dataBinder, ViewEditActivityContext activityContext, EditFieldChildCategory category, Guid itemGuid) {
        //  Bind edit instance
        final Instance editInstance = new Instance(activityContext, dataBinder.getNewFieldId());

        //  Do other common processing steps, like setting existing names
        EditFieldFixingMode fixingMode = super.bindInstanceAndSetListeners(dataBinder, activityContext, itemGuid, editInstance);

        //  Register this edit fields into binding helper
        dataBinder.registerEditFieldInstance(editInstance, fixingMode, category);

        //  Set listener for this edit field
        this.setListener(activityContext, editInstance);

        return fixingMode;
    }

    /* (non-Javadoc)
     * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditField#unsetListeners(com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext)
     */
    @Override
    public void unsetListeners(ViewEditActivityContext activityContext) {
        View fieldActualView = activityContext.findViewById(this.getFieldViewId());
        
        //  Remove the click listener
        fieldActualView.setOnClickListener(null);
    }

    /**
     *  Sets the click listener
     *  @param activityContext Activity context
     *  @param fieldEditInstance Field instance
     */
    private void setListener(ViewActivityContext activityContext, final Instance fieldEditInstance) {
        View fieldActualView = activityContext.findViewById(this.getFieldViewId());
        
        //  Set listener only on determinated click listener
        fieldActualView.setOnClickListener(fieldEditInstance);
    }

    /* (non-Javadoc)
     * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditField#createNotEmptyConstraint(boolean)
     */
    @Override
    public FieldConstraint createNotEmptyConstraint(boolean isRequired) {
        return new NotEmptyMultiSelectConstraint(this, isRequired);
    }

    /**
     *  Parses values from the string.
     *  @param string String value
     *  @return Array of guids (with folder id)
     */
    public static ItemGuid[] parseValues(String string) {
        //  Parse guids
        if (StringHelper.isNullOrEmpty(string))
            return null;

        // A value with no delimiter yields one entry, so a single stored guid parses to a
        // one-element array.
        String[] split = string.split(Pattern.quote(DELIMITER));
        ItemGuid[] result = new ItemGuid[split.length];

        for (int i = 0; i < split.length; i++) {
            //  Each entry is a 36 character guid followed by the folder id
            Guid guid = new Guid(split[i].substring(0, 36));
            // A folder id outside the byte range or not known to FolderId makes this throw instead
            // of returning a partial array.
            FolderId folderId = FolderId.fromIdOrDie(Byte.parseByte(split[i].substring(36)));
            result[i] = new ItemGuid(guid, folderId);
        }

        return result;
    }

    /**
     *  Serialize array values to a string.
     *  @param values Array
     *  @return String value
     */
    public static String serializeValues(ItemGuid[] values) {
        // Null and empty arrays both serialize to null so the column is cleared rather than stored
        // as an empty string.
        if (values == null || values.length == 0)
            return null;

        //  Convert Guids into the string and store it like one column
        StringBuilder builder = new StringBuilder(values.length * 39);
        for (int i = 0; i < values.length; i++) {
            if (i != 0)
                builder.append(DELIMITER);

            builder.append(values[i].getGuid().toString());
            // The cast makes the folder id append as decimal digits instead of a char, which is
            // the form parseValues reads back.
            builder.append((int)values[i].getFolderId().getId());
        }

        return builder.toString();
    }

    /**
     *  Appends one guid to existing content.
     *  @param original Guid array value
     *  @param guid Guid to be added
     *  @return Serialized new array value
     */
    public static String appendInto(CharSequence original, ItemGuid guid) {
        // Appends in the same guid-plus-folder-id format as serializeValues, so the result stays
        // parseable by parseValues.
        if (StringHelper.isNullOrEmpty(original))
            return guid.getGuid().toString() + (int)guid.getFolderId().getId();
        else
            return original + DELIMITER + guid.getGuid().toString() + (int)guid.getFolderId().getId();
    }

    /**
     * Edit field instance
     */
    public final class Instance extends EditFieldInstance implements View.OnClickListener {

        /** Values */
        private Guid[] value;

        /**
         * Creates a new instance.
         * @param activityContext Activity context
         * @param fieldBindingId ID of this field
         */
        public Instance(final ViewActivityContext activityContext, final int fieldBindingId) {
            super(activityContext, fieldBindingId);
        }

        /* (non-Javadoc)
         * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance#onFormReady()
         */
        @Override
        public void onFormReady() {
            super.onFormReady();

            // Only an empty field gets the default option, so a loaded or already chosen value is
            // never overwritten.
            if (this.getValue() == null) {
                //  Try to fill the default guid text
                final Cursor defaultValueName = this.getApplicationContext().getContentResolver().query(
                        optionsContentUri,
                        SelectListProjection.PROJECTION,
                        "IsDefault = 1",
                        null,
                        null
                        );
                if (defaultValueName == null)
                    throw new NullPointerException("cursor");

                Guid defaultGuid = null;
                String defaultText = null;
                // Only the first row flagged as default is used, even if several rows carry the
                // flag.
                if (defaultValueName.moveToNext()) {
                    defaultGuid = CursorHelper.getGuid(defaultValueName, 1, 2);
                    defaultText = defaultValueName.getString(3);
                }
                // Closed before setValue and displayText so the cursor is released even when no
                // default row exists.
                defaultValueName.close();

                if (defaultGuid != null) {
                    // Set as a non-user change so filling in the default does not count as an edit
                    // by the user.
                    this.setValue(new Guid[] {defaultGuid}, false);
                    this.displayText(defaultText);
                }
            }
        }

        /* (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View view) {
            // Passes the current selection so the dialog opens with it preselected; the result
            // comes back through onValuesSelected.
            MultiSelectDialogFragment.create(this.getFieldBindingId(), MultiSelectEditField.this.getLabelText(this.getActivityContext().getActivityContext()), optionsContentUri, value).show(getActivityContext().getActivityContext().getSupportFragmentManager(), MULTI_SELECT_DIALOG_TAG);
        }

        /**
         * Get selected values.
         * @return Selected values
         */
        public Guid[] getValue() {
            return value;
        }

        /* (non-Javadoc)
         * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance#putInto(android.content.ContentValues, boolean)
         */
        @Override
        public void putInto(ContentValues contentValues, boolean deltaUpdate) {
            contentValues.put(
                    MultiSelectEditField.this.getColumnName(),
                    serializeValues(GuidHelper.createItemGuids(value, optionsFolderId))
                    );
        }

        /* (non-Javadoc)
         * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance#setValue(android.content.ContentValues)
         */
        @Override
        public boolean setValue(ContentValues contentValues) {
            // Guids are taken from the stored string, keeping only those GuidHelper accepts as
            // sharing one folder id.
            Guid[] values = GuidHelper.extractGuidsOfSameFolderId(parseValues(contentValues.getAsString(MultiSelectEditField.this.getColumnName())));
            this.setValue(values, false);
            // Labels are rebuilt from the option list, so a guid without a matching row adds no
            // label.
            if (values != null) {
                StringBuilder builder = new StringBuilder();
                //  Collect the labels of the selected values
                final Cursor labelsCursor = this.getApplicationContext().getContentResolver().query(
                        optionsContentUri,
                        SelectListProjection.PROJECTION,
                        null,
                        null,
                        null
                        );
                if (labelsCursor == null)
                    throw new NullPointerException("labelsCursor");

                // Labels follow the order of the option rows, not the order of the stored guids.
                while (labelsCursor.moveToNext()) {
                    Guid guid = CursorHelper.getGuid(labelsCursor, 1, 2);
                    if (ArrayHelper.contains(values, guid)) {
                        if (builder.length() != 0)
                            builder.append(", ");

                        builder.append(labelsCursor.getString(3));
                    }
                }

                labelsCursor.close();
                this.displayText(builder.toString());
            } else {
                this.displayText(null);
            }

            // Reports true only when a value was loaded; a missing or empty column reports false.
            return values != null;
        }

        /* (non-Javadoc)
         * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance#getEditField()
         */
        @Override
        public EditField getEditField() {
            return MultiSelectEditField.this;
        }

        /* (non-Javadoc)
         * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance#setNullValue(boolean)
         */
        @Override
        public void setNullValue(boolean isManual) {
            // Clears the label text too, since setValue only updates the stored guids.
            this.setValue(null, isManual);
            this.displayText(null);
        }

        /**
         * Set new selected values.
         * @param values New values
         * @param labels Text labels of new values.
         */
        public void onValuesSelected(Guid[] values, String[] labels) {
            //  Values and labels must be null together, or filled together
            if ((values == null) != (labels == null) ||
                    ((values != null) && values.length != labels.length) ||
                    ((values != null) && values.length == 0)) //  Empty array is not allowed
                throw new IllegalArgumentException("Arrays do not match or are empty.");

            //  Set new guids
            this.setValue(values, true);

            //  Set text representation into the view
            if (labels == null)
                this.displayText(null);
            else {
                //  Set all names separated by comma
                this.displayText(StringHelper.join(labels, ", "));
            }
        }

        /**
         * Processes update of value.
         * @param newValue New value
         * @param changedByUser Changed by the user?
         */
        private void setValue(Guid[] newValue, boolean changedByUser) {
            //  Check type of input - must be null or nonempty, empty array is not allowed
            if ((newValue != null) && (newValue.length == 0))
                throw new UnsupportedOperationException("Put a nonempty array or null.");

            //  Check if new value is really a new value
            if (!((this.value == null && newValue == null) ||
                    (this.value != null && newValue != null && Arrays.equals(this.value, newValue))))
            {
                //  Store new value
                this.value = newValue;

                //  Fire change
                onValueChanged(changedByUser);
            }
        }

        /**
         * Show some text representation of values.
         * @param text Text, null means no value
         */
        private void displayText(String text) {
            TextView textViewForStrings = (TextView)getActivityContext().findViewById(MultiSelectEditField.this.getFieldViewId()).findViewById(R.id.field_textview);
            textViewForStrings.setText(text);
        }
    }
}

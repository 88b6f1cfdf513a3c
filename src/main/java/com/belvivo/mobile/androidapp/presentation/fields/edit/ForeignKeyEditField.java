package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.license.Functionality;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.activities.fragments.ItemSelectDialogFragment;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.KeepRelatedItemsFromForeignKeysConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyForeignKeyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class ForeignKeyEditField extends GuidEditField {

    /**
     * The tag for the item select dialog fragment.
     */
    private static final String ITEM_SELECT_DIALOG_TAG = "FKItemSelectDialog";

    /**
     * The definitions of the foreign keys.
     */
    private final ForeignKeyDefinition[] foreignKeyDefinitions;

    /**
     * Creates a new foreign key field.
     *
     * @param fieldNumber
     *         The field number. Refer to the database structure.
     * @param fieldIdentification
     *         The field identification.
     * @param folderId
     *         The folder identification.
     * @param labelId
     *         The string resource id of this field's label.
     * @param fkColumnNameA
     *         The name of the database column that stores the first fragment of the item guid (for relational values).
     * @param fkColumnNameB
     *         The name of the database column that stores the second fragment of the item guid (for relational values).
     * @param foreignFolderId
     *         The folder id for foreign value.
     */
    public ForeignKeyEditField(int fieldNumber, String fieldIdentification, FolderId folderId,
                               int labelId, String fkColumnNameA, String fkColumnNameB,
                               FolderId foreignFolderId) {

        // A single definition wraps the one foreign folder in the array form that the rest of the
        // class expects.
        this(fieldNumber,
                fieldIdentification,
                folderId,
                labelId,
                new ForeignKeyDefinition[]{new ForeignKeyDefinition(foreignFolderId, fkColumnNameA, fkColumnNameB)});
    }

    /**
     * Creates a new foreign key field.
     *
     * @param fieldNumber
     *         The field number. Refer to the database structure.
     * @param fieldIdentification
     *         The field identification.
     * @param folderId
     *         The folder identification.
     * @param labelText
     *         The text of the label.
     * @param fkColumnNameA
     *         The name of the database column that stores the first fragment of the item guid (for relational values).
     * @param fkColumnNameB
     *         The name of the database column that stores the second fragment of the item guid (for relational values).
     * @param foreignFolderId
     *         The folder id for foreign value.
     */
    public ForeignKeyEditField(int fieldNumber, String fieldIdentification, FolderId folderId,
                               String labelText, String fkColumnNameA, String fkColumnNameB,
                               FolderId foreignFolderId) {

        this(fieldNumber,
                fieldIdentification,
                folderId,
                labelText,
                new ForeignKeyDefinition[]{new ForeignKeyDefinition(foreignFolderId, fkColumnNameA, fkColumnNameB)});
    }

    /**
     * Creates a new foreign key field.
     *
     * @param fieldNumber
     *         The field number. Refer to the database structure.
     * @param fieldIdentification
     *         The field identification.
     * @param folderId
     *         The folder identification.
     * @param labelId
     *         The string resource id of this field's label.
     * @param foreignKeyDefinitions
     *         The foreign keys definitions.
     */
    public ForeignKeyEditField(int fieldNumber, String fieldIdentification, FolderId folderId, int labelId,
                               ForeignKeyDefinition[] foreignKeyDefinitions) {

        super(fieldNumber, fieldIdentification, folderId, labelId);

        this.foreignKeyDefinitions = foreignKeyDefinitions;
    }

    /**
     * Creates a new foreign key field.
     *
     * @param fieldNumber
     *         The field number. Refer to the database structure.
     * @param fieldIdentification
     *         The field identification.
     * @param folderId
     *         The folder identification.
     * @param labelText
     *         The text of the label.
     * @param foreignKeyDefinitions
     *         The foreign keys definitions.
     */
    public ForeignKeyEditField(int fieldNumber, String fieldIdentification, FolderId folderId, String labelText,
                               ForeignKeyDefinition[] foreignKeyDefinitions) {

        super(fieldNumber, fieldIdentification, folderId, labelText);

        this.foreignKeyDefinitions = foreignKeyDefinitions;
    }

    @Override
    public EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder binder,
                                                           final ViewEditActivityContext activityContext,
                                                           final EditFieldChildCategory editFieldChildCategory,
                                                           final Guid item) {
        // The filter is fetched once at bind time and kept by the instance for every dialog it
        // later opens.
        Instance instance = new Instance(activityContext, binder.getNewFieldId(),
                activityContext.getFilterForForeignKeyField(this));
        EditFieldFixingMode fixingMode = super.bindInstanceAndSetListeners(binder, activityContext, item, instance);
        binder.registerEditFieldInstance(instance, fixingMode, editFieldChildCategory);

        // Set listener for item selecting.
        setListener(activityContext, instance);
        return fixingMode;
    }

    @Override
    public void unsetListeners(final ViewEditActivityContext activityContext) {
        View fieldView = activityContext.findViewById(getFieldViewId());
        if (fieldView == null) {
            throw new UnsupportedOperationException("The foreign key field view does not exist.");
        }
        fieldView.setOnClickListener(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FieldConstraint createNotEmptyConstraint(boolean allowEmpty) {
        return new NotEmptyForeignKeyConstraint(this, allowEmpty);
    }

    @Override
    public FieldConstraint createRelationsKeepingConstraint(TextEditField companyNameField) {
        return new KeepRelatedItemsFromForeignKeysConstraint(this, companyNameField);
    }

    protected void setListener(ViewActivityContext activityContext, Instance instance) {
        View fieldView = activityContext.findViewById(getFieldViewId());
        if (fieldView == null) {
            throw new UnsupportedOperationException("The foreign key field view does not exist.");
        }
        fieldView.setOnClickListener(instance);
    }

    protected byte[] getForeignFoldersIdsForSelectDialog(Context context) {
        // See which folders are restricted by license.
        LicenseManager licenseManager = new LicenseManager(context);

        // Determine the folder id array.
        byte[] result = new byte[foreignKeyDefinitions.length];
        // Definitions whose module, or whose enabling functionality, is restricted by license are
        // skipped, and the array is trimmed to the ones kept; the result can be empty.
        int usedCount = 0;
        for (ForeignKeyDefinition definition : foreignKeyDefinitions) {
            if (!licenseManager.isModuleRestricted(definition.folderId) &&
                    (definition.enabledByFunctionality == null || !licenseManager.isFunctionalityRestricted(definition.enabledByFunctionality))) {

                result[usedCount++] = definition.folderId.getId();
            }
        }

        return Arrays.copyOfRange(result, 0, usedCount);
    }

    @Override
    protected boolean isPermittedToWrite(final ViewEditActivityContext context, final Guid item) {
        // Write access needs the base permission plus at least one foreign folder that is neither
        // license-restricted nor unreadable; with no definitions, it is denied.
        if (super.isPermittedToWrite(context, item)) {
            // Are at least one from the field's folders readable and visible?
            LicenseManager licenseManager = new LicenseManager(context.getContext());
            for (ForeignKeyDefinition definition : foreignKeyDefinitions) {
                if (!licenseManager.isModuleRestricted(definition.folderId)) {
                    // Check security.
                    if (context.getPermissionsProvider().canRead(definition.folderId)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public interface ForeignItemSelectedListener {

        void onItemSelected(FolderId foreignFolder, Guid foreignValue);
    }

    public class Instance extends GuidEditField.Instance implements View.OnClickListener {

        /**
         * Index into foreignKeyDefinitions of the folder the current value belongs to; null
         * exactly when no item is selected.
         */
        private Integer foreignKeyDefinitionIndex;

        private final ArrayList<ForeignItemSelectedListener> listeners = new ArrayList<>(4);
        private final ItemSelectDialogFragment.Filter filter;

        protected Instance(final ViewActivityContext activityContext, final int fieldBindingId,
                           final ItemSelectDialogFragment.Filter filter) {

            super(activityContext, fieldBindingId);
            this.filter = filter;
        }

        public void addItemSelectedListener(ForeignItemSelectedListener listener) {
            listeners.add(listener);
        }

        /**{@inheritDoc}*/
        @Override
        public void putInto(final ContentValues values, boolean allowZeroId) {
            // Clear all the keys first, then fill the selected one.
            for (ForeignKeyDefinition definition : foreignKeyDefinitions) {
                values.putNull(definition.columnAName);
                values.putNull(definition.columnBName);
            }

            if (foreignKeyDefinitionIndex != null) {
                // A set index with a null value breaks the invariant that both are set or both are
                // null, so it throws.
                if (getValue() == null) {
                    throw new UnsupportedOperationException("Invalid state.");
                }

                ForeignKeyDefinition definition = foreignKeyDefinitions[foreignKeyDefinitionIndex];
                values.put(definition.columnAName, getValue().getLongA());
                values.put(definition.columnBName, getValue().getLongB());
            }
        }

        public void setValue(FolderId folderId, Guid value, boolean notifyListeners) {
            for (int i = 0; i < foreignKeyDefinitions.length; i++) {
                // Folders are compared by reference, so the FolderId given must be the same
                // instance as the one in the definition.
                if (foreignKeyDefinitions[i].folderId == folderId) {
                    foreignKeyDefinitionIndex = i;
                    setValue(value, notifyListeners);

                    String fileAs = ForeignKeyField.getItemFileAs(
                            getActivityContext().getContext(),
                            folderId,
                            value);
                    displayText(fileAs);

                    for (ForeignItemSelectedListener listener : listeners) {
                        listener.onItemSelected(folderId, value);
                    }

                    return;
                }
            }

            // Reached only when no definition matches the folder; the value and the listeners are
            // left untouched.
            throw new IllegalArgumentException("Illegal folder id " +
                    "'" + folderId + "' was given for item guid '" + value + "'.");
        }

        @Override
        public void setNullValue(boolean notifyListeners) {
            foreignKeyDefinitionIndex = null;
            // Unlike setValue with a folder, listeners here get nulls for both folder and value.
            setValue(null, notifyListeners);
            displayText("");

            for (ForeignItemSelectedListener listener : listeners) {
                listener.onItemSelected(null, null);
            }
        }

        @Override
        public boolean setValue(ContentValues values) {
            boolean result = false;

            // Make up the keys.
            for (int i = 0; i < foreignKeyDefinitions.length; i++) {
                String columnNameA = foreignKeyDefinitions[i].columnAName;
                String columnNameB = foreignKeyDefinitions[i].columnBName;

                // Column A must hold a non-null value. When several definitions match, the loop
                // does not stop, so the last one wins.
                if ((values.containsKey(columnNameA) || values.containsKey(columnNameB)) &&
                        values.get(columnNameA) != null) {

                    Guid foreignGuid = ContentValuesHelper.getGuidOrNull(values, columnNameA, columnNameB);

                    foreignKeyDefinitionIndex = i;
                    // Loading from ContentValues never notifies the value listeners or the
                    // ForeignItemSelectedListeners.
                    setValue(foreignGuid, false);

                    // Display label.
                    String fileAs = ForeignKeyField.getItemFileAs(
                            getActivityContext().getContext(),
                            foreignKeyDefinitions[i].folderId,
                            foreignGuid);
                    displayText(fileAs);

                    result = true;
                }
            }

            // Remove keys and text if the foreign key was not met.
            if (!result) {
                // With no match, any previous selection is cleared from both the state and the
                // text.
                foreignKeyDefinitionIndex = null;
                setValue(null, false);
                displayText("");
            }

            return result;
        }

        public ItemGuid getItemValue() {
            // Returns null when nothing is selected; otherwise it pairs the guid with the folder
            // of the chosen definition.
            if (foreignKeyDefinitionIndex == null) {
                return null;
            }

            if (getValue() == null) {
                throw new UnsupportedOperationException("Invalid state.");
            }

            ForeignKeyDefinition definition = foreignKeyDefinitions[foreignKeyDefinitionIndex];
            return new ItemGuid(getValue(), definition.folderId);
        }

        /**{@inheritDoc}*/
        @Override
        public EditField getEditField() {
            return ForeignKeyEditField.this;
        }

        /**{@inheritDoc}*/
        @Override
        public void onClick(View v) {
            // Hides the keyboard and let the button lose focus.
            v.requestFocusFromTouch();

            createSelectDialog()
                    .show(getActivityContext().getActivityContext().getSupportFragmentManager(), ITEM_SELECT_DIALOG_TAG);
        }

        final void displayText(String text) {
            View fieldView = getActivityContext().findViewById(ForeignKeyEditField.this.getFieldViewId());
            TextView textView = (TextView) fieldView.findViewById(R.id.field_textview);
            textView.setText(text);
        }

        public ItemSelectDialogFragment createSelectDialog(String title,
                                                           boolean showShowItem,
                                                           Runnable onFileInfoDisplayed) {
            // The field binding id is passed so that the dialog's result can be routed back to
            // this instance.
            return ItemSelectDialogFragment.Create(
                    getFieldBindingId(),
                    getForeignFoldersIdsForSelectDialog(getActivityContext().getContext()),
                    filter,
                    title, showShowItem, false, null, onFileInfoDisplayed);
        }

        protected ItemSelectDialogFragment createSelectDialog() {
            return createSelectDialog(ForeignKeyEditField.this.getLabelText(getActivityContext().getActivityContext()), true, null);
        }

        protected final ItemSelectDialogFragment.Filter getFilter() {
            return filter;
        }

        @Override
        protected final int getMandatoryBackground() {
            return R.drawable.bg_mandatory_clickable;
        }

        @Override
        protected final int getOptionalBackground() {
            return R.drawable.bg_optional_clickable;
        }
    }

    public static final class ForeignKeyDefinition {

        private final FolderId folderId;

        private final String columnAName;

        private final String columnBName;

        private final Functionality enabledByFunctionality;

        public ForeignKeyDefinition(FolderId folderId, String columnAName, String columnBName) {
            this(folderId, columnAName, columnBName, null);
        }

        public ForeignKeyDefinition(FolderId folderId, String columnAName, String columnBName,
                                    Functionality enabledByFunctionality) {
            // The two columns must differ, because the guid is split across both of them and a
            // shared column would overwrite one half.
            if (columnAName.equals(columnBName)) {
                throw new IllegalArgumentException("A and B columns are the same one.");
            }

            this.folderId = folderId;
            this.columnAName = columnAName;
            this.columnBName = columnBName;
            this.enabledByFunctionality = enabledByFunctionality;
        }
    }
}

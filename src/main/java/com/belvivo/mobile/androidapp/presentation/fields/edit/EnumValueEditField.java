package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.activities.fragments.EnumValueSelectDialogFragment;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyEnumValueConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

/**
 * EnumValue edit field. Class used to bind edit field view to data source of specified Guid column.
 */
public final class EnumValueEditField extends GuidColumnEditField {

    /**
     * OnValueSelectedListener.
     */
    public interface OnValueSelectedListener {

        /**
         * Indicates that a value ha been selected.
         *
         * @param valueId Selected value Id.
         *
         * @param valueName Selected value localized name.
         *
         * @param currentlySelected Currently selected value Id.
         *
         * @param negativeConsequenceApproved Function run when negative consequence approved.
         */
        void onValueSelected(Guid valueId, String valueName, Guid currentlySelected, Runnable negativeConsequenceApproved);

    }

    /** Enum type name of this EnumValue field. */
    private final String enumTypeName;

    /** ValueSelectedListener. */
    private OnValueSelectedListener valueSelectedListener = null;

    /** EnumValueSelectDialog tag for use with FragmentManager. */
    private static final String ENUM_VALUE_SELECT_DIALOG_TAG = "EnumValueSelectDialog";

    /**
     * Instantiates a new edit field with custom label.
     *
     * @param columnAName The name of the column A of the Guid value.
     *
     * @param labelId Resource identifier of a label text.
     *
     * @param fieldViewId Layout identifier of the filed view (e.g. R.id.&lt;value viewId&gt;_field).
     *
     * @param enumTypeName Name of the type of enum value this edit field is for.
     */
    public EnumValueEditField(
        final String columnAName,
        final String columnBName,
        final int labelId,
        final String categoryLabelId,
        final FolderId folderId,
        final int fieldViewId,
        final String enumTypeName) {

        super(columnAName, columnBName, labelId, categoryLabelId, folderId, fieldViewId);

        this.enumTypeName = enumTypeName;
    }

    /**
     * Instantiates a new edit field with custom label.
     *
     * @param columnAName The name of the column A of the Guid value.
     *
     * @param labelId Resource identifier of a label text.
     *
     * @param fieldViewTag Layout identifier of the filed view (e.g. "&lt;folderId&gt;_&lt;valueViewId&gt;_field).
     *
     * @param enumTypeName Name of the type of enum value this edit field is for.
     */
    public EnumValueEditField(final String columnAName, final String columnBName, final int labelId, final String categoryLabelId, final FolderId folderId, final String fieldViewTag,
        final String enumTypeName) {

        super(columnAName, columnBName, labelId, categoryLabelId, folderId, fieldViewTag);

        this.enumTypeName = enumTypeName;
    }

    /**
     * Gets the enum type name.
     */
    public String getTypeName() {

        return this.enumTypeName;
    }

    /**
     * Instantiates a new instance of an edit field for given binding.
     *
     * @param binder Data binder.
     *
     * @param activity Activity contexts of current activity.
     *
     * @param defaultValue Default value to set to this field.
     *
     * @param category Category this edit field belongs to. Can be matrix if not lying directly within. This is allowed
     * to register instances under the field itself.
     */
    @Override
    public EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder binder, final ViewEditActivityContext activity, final EditFieldChildCategory category, final Guid defaultValue) {

        // A fresh binding id per instance lets the select dialog route its result back to this
        // particular instance.
        final Instance instance = new Instance(activity, binder.getNewFieldId());

        final EditFieldFixingMode fieldMode = super.bindInstanceAndSetListeners(binder, activity, defaultValue, instance);

        binder.registerEditFieldInstance(instance, fieldMode, category);

        // Listener is attached after registration, so a click can never reach an instance the
        // binder does not know.
        this.setListener(activity, instance);

        return fieldMode;
    }

    /**
     * Unsets edit field listeners.
     *
     * @param activity Activity context.
     */
    @Override
    public void unsetListeners(final ViewEditActivityContext activity) {

        final View valueField = activity.findViewById(getFieldViewId());

        // Removing the click listener releases the instance, which otherwise stays reachable from
        // the view.
        valueField.setOnClickListener(null);
    }

    /**
     * Creates a new instance of a constraint requiring this edit field not to be empty.
     *
     * @param mandatory If this is a mandatory or optional property.
     */
    @Override
    public FieldConstraint createNotEmptyConstraint(final boolean mandatory) {

        return new NotEmptyEnumValueConstraint(this, mandatory);
    }

    /**
     * Sets the listener to the field.
     *
     * @param container Form container.
     *
     * @param instance Field instance.
     */
    private void setListener(final ViewActivityContext container, final Instance instance) {

        final View valueField = container.findViewById(this.getFieldViewId());

        valueField.setOnClickListener(instance);
    }

    /**
     * Instance of an enum value edit field for given binding.
     */
    public final class Instance extends GuidColumnEditField.Instance implements View.OnClickListener {

        /**
         * Instantiates a new instance.
         *
         * @param context Context of the view.
         *
         * @param fieldBindingId Unique identifier of this field. It is used within layout changes.
         */
        public Instance(final ViewActivityContext context, final int fieldBindingId) {

            super(context, fieldBindingId);
        }

        /**
         * Gets edit field description.
         */
        @Override
        public EditField getEditField() {

            return EnumValueEditField.this;
        }

        /**
         * Called when form is initialized. Sets the default enum value if no value is set.
         */
        @Override
        public void onFormReady() {

            super.onFormReady();

            // A default is applied only when the form left the field empty, so stored or preset
            // values are never overwritten.
            final Guid value = this.getValue();
            if (value != null) {

                return;
            }

            final Uri uri = StructureContract.EnumValueEntry.buildByEnumTypeNameUri(EnumValueEditField.this.enumTypeName);

            final ContentResolver resolver = this.getApplicationContext().getContentResolver();

            // Only the first row marked default is used; with none, the field stays empty.
            final Cursor cursor = resolver.query(uri, ItemGuidProjection.PROJECTION, "IsDefault = 1", null, null);

            if (cursor == null) {

                // A null cursor means the provider could not run the query, which is treated as
                // fatal rather than as no default.
                throw new NullPointerException("cursor");
            }

            final Guid defaultValue;
            if (cursor.moveToNext()) {

                defaultValue = CursorHelper.getGuid(cursor, 0, 1);
            } else {

                defaultValue = null;
            }

            cursor.close();

            if (defaultValue != null) {

                // Passing false marks this as a programmatic change, so the field does not count
                // as edited by the user.
                this.setEnValue(defaultValue, false);
            }
        }

        /**
         * Sets the list of elements as a value to be binded to the view.
         *
         * @param contentValues Content value to set.
         *
         * @return True if value has been found in content values and set, false if not present or null.
         */
        @Override
        public boolean setValue(final ContentValues contentValues) {

            final String columnName = EnumValueEditField.this.getColumnAName();
            final String columnBName = EnumValueEditField.this.getColumnBName();

            // Either column counts as present; returning false tells the caller this record
            // carries no value for the field.
            if (!contentValues.containsKey(columnName) && !contentValues.containsKey(columnBName)) {

                return false;
            }

            // A null in column A clears the field even if column B holds data, and the call
            // reports false as if nothing was set.
            if (contentValues.get(columnName) == null) {

                this.setValue(null, false);

                this.displayText(null);

                return false;
            }

            final Guid guid = ContentValuesHelper.getGuidOrNull(contentValues, columnName, columnBName);

            this.setEnValue(guid, false);

            return true;
        }

        /**
         * Sets the value.
         *
         * @param valueId Value guid.
         * @param fromViewChange If the value is changed from the view using user interaction.
         */
        public void setEnValue(final Guid valueId, final boolean fromViewChange) {

            if (valueId == null) {

                this.setNullValue(fromViewChange);
                return;
            }

            this.setValue(valueId, fromViewChange);

            // The shown text is resolved from the id, unlike user selection, which displays the
            // name passed by the dialog.
            final String name = EnumValueField.getLocalizedValueName(this.getActivityContext().getActivityContext(), valueId);
            this.displayText(name);
        }

        /**
         * Sets the null value.
         *
         * @param fromViewChange If the value is changed from the view using user interaction.
         */
        @Override
        public void setNullValue(final boolean fromViewChange) {

            super.setNullValue(fromViewChange);

            this.displayText(null);
        }

        /**
         * Called when a view has been clicked.
         *
         * @param view The view that was clicked.
         */
        @Override
        public void onClick(final View view) {

            // Taking focus first moves it away from any text field being edited before the dialog
            // opens.
            view.requestFocusFromTouch();

            final int bindingId = this.getFieldBindingId();
            final String label = EnumValueEditField.this.getLabelText(this.getActivityContext().getActivityContext());

            final EnumValueSelectDialogFragment dialog = EnumValueSelectDialogFragment.create(bindingId, label, EnumValueEditField.this.enumTypeName);
            // The fixed tag identifies the dialog in the fragment manager; fields share it, one
            // dialog per screen at a time.
            dialog.show(this.getActivityContext().getActivityContext().getSupportFragmentManager(), EnumValueEditField.ENUM_VALUE_SELECT_DIALOG_TAG);
        }

        /**
         * Indicates that a value a new value has been selected.
         *
         * @param valueId Selected value Id.
         *
         * @param valueName Selected value localized name.
         */
        public void onEnumValueSelected(final Guid valueId, final String valueName) {

            if (EnumValueEditField.this.valueSelectedListener == null) {

                this.setValue(valueId, true);
                this.displayText(valueName);
            } else {

                // With a listener set, the change is deferred: it happens only if the listener
                // runs this callback, so the listener can ask for confirmation or veto the
                // selection.
                final Runnable negativeActionApproved = () -> {

                    this.setValue(valueId, true);
                    this.displayText(valueName);
                };

                // The current value is read before any change, so the listener can compare old and
                // new ids.
                EnumValueEditField.this.valueSelectedListener.onValueSelected(valueId, valueName, this.getValue(), negativeActionApproved);
            }
        }

        /**
         * Indicates that no value has been selected.
         */
        public void onNullSelected() {

            // Unlike setEnValue, this bypasses setNullValue and marks the change as coming from
            // the user.
            this.setValue(null, true);

            this.displayText(null);
        }

        /**
         * Displays text for current value.
         *
         * @param text Text to display.
         */
        private void displayText(final String text) {

            final View view = this.getActivityContext().findViewById(EnumValueEditField.this.getFieldViewId());
            // The layout of the field view must contain a field_textview child.
            final TextView textView = view.findViewById(R.id.field_textview);

            textView.setText(text);
        }

        /**
         * Variants of mandatory, etc. background.
         */
        @Override
        protected int getMandatoryBackground() {

            // Clickable variants keep press feedback while highlighted.
            return R.drawable.bg_mandatory_clickable;
        }

        @Override
        protected int getOptionalBackground() {

            return R.drawable.bg_optional_clickable;
        }
    }

    /**
     * Sets the OnValueSelectedListener event handler.
     *
     * @param valueSelectedListener ValueSelectedListener.
     */
    public EnumValueEditField withOnValueSelectedListener(final OnValueSelectedListener valueSelectedListener) {

        // Only one listener is kept; it is shared by all instances of this field and replaces any
        // earlier one.
        this.valueSelectedListener = valueSelectedListener;

        return this;
    }
}

/*
 * Builds the editable form for additional fields. The creator returned by createFieldsCreator
 * inflates one card per category into the parent view and one view per field inside that card. For
 * each field it builds a matching EditField and, for some types, a constraint. The creator needs
 * calls in this order: onBeginCreate, then onCreateCategory before each category's onCreateField
 * calls, then onEndCreate. Constraints go straight into the outer list as fields are made.
 * Categories and multi-select columns reach the outer object only in onEndCreate, and the getters
 * throw until then.
 */
package com.belvivo.mobile.androidapp.presentation.additionalfields;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.AdditionalFieldNumericFormat;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.SynchronizedActivityBase;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.MaxLengthConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.BooleanEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.DateTimeEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.NumericEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Creates the additional fields used for editing. Takes care of the inflation of the category cards and field views
 * and builds the edit fields and their constraints.
 *
 */
public final class ModuleEditAdditionalFields extends ModuleAdditionalFields<SynchronizedActivityBase> {

    /**
     * Assigned only by EditFieldsCreator.onEndCreate. While it is null the build has not finished,
     * and the getters turn that into UnsupportedOperationException.
     */
    private EditFieldCategory[] categories = null;

    /**
     * Replaced by a new list in each onBeginCreate and filled by onCreateField as fields are
     * built, so it can be non-null before categories is.
     */
    private ArrayList<FieldConstraint> constraints = null;

    /**
     * Relation column names of multi-select (type 8) fields, in creation order. Published by
     * onEndCreate.
     */
    private ArrayList<String> multiSelectAfColumns = null;

    /**
     * Creates an instance with a given presenter.
     * @param presenter The presenter with which this instance will work.
     */
    public ModuleEditAdditionalFields(AdditionalFieldsPresenter<SynchronizedActivityBase> presenter) {
        super(presenter);
    }

    @Override
    public void onCreate() {
        // Adds no behaviour of its own. The results stay unset until the creator's onEndCreate has
        // run.
        super.onCreate();
        // do nothing in particular
    }

    @Override
    protected FieldsCreator createFieldsCreator(LayoutInflater inflater, ViewGroup parentView) {
        // Each call returns a new creator with its own per-build state. That creator writes its
        // results into this outer instance.
        return new EditFieldsCreator(inflater, parentView);
    }

    /**
     * @return The number of created categories containing the AF fields. Should return zero if no fields were loaded.
     * @throw UnsupportedOperationException If this object was not yet fully created or was re-created (onCreate /
     *  onBeginCreate, onCreateCategory, onCreateField things had to be called).
     */
    public int getCategoriesCount() {
        // When the build ran with no categories, onEndCreate stored an empty array, so this
        // returns zero rather than throwing.
        if (categories != null)
            return categories.length;
        throw new UnsupportedOperationException("The fields were not created yet. Call onCreate() first.");
    }

    /**
     * Gets the array of categories created. Can be called only after onCreate() was called on this object.
     *  If there are no filled fields, this returns an empty array.
     * @return The array containing the extracted categories and fields.
     */
    public EditFieldCategory[] getEditFieldsCategories() {
        if (categories == null)
            throw new UnsupportedOperationException("Please call onCreate before asking for field descriptors.");
        // Returns the stored array itself, so changes made by a caller are visible to later
        // callers.
        return categories;
    }

    /**
     * @return All constraints for all AF fields. Can be called only after onCreate() was called on this object.
     */
    public Collection<FieldConstraint> getConstraints() {
        if (constraints == null)
            throw new UnsupportedOperationException("Please call onCreate before asking for constraints descriptors.");
        return constraints;
    }

    /**
     * @return The columns of the multi-select AFs.
     *  This method can be called only after the onCreate is called.
     */
    public String[] getMultiSelectColumnNames() {
        if (multiSelectAfColumns == null)
            throw new UnsupportedOperationException("Please call onCreate before asking for descriptors.");
        // Passing a presized array lets toArray fill it in place. An empty list yields a
        // zero-length array.
        String[] retArray = new String[multiSelectAfColumns.size()];
        retArray = multiSelectAfColumns.toArray(retArray);
        return retArray;
    }

    /**
     * Maps the numeric type code to an EditField bound to the AF's columns. Types 1 and 3 need the
     * secondary column, type 3 also needs the related folder, type 2 picks a mode from
     * numericFormat, and type 8 ignores the primary column. An unknown type throws.
     */
    private EditField createEditFieldByType(int afId, short type, String primaryColumnName, String secondaryColumnName, String caption, FolderId relatedFolderId, boolean hasTime, AdditionalFieldNumericFormat numericFormat, int fieldViewId) {
        final String fieldName = StructureContract.getAdditionalFieldFieldName(afId);
        EditField retField;
        final FolderId presenterFolderId = getPresenterFolderId();

        switch (type) {

            case 1: // enum value
                if (secondaryColumnName == null)
                    throw new IllegalArgumentException("Secondary column name is null with the enum edit a. field.");
                // The enum type name is "AF_" plus the id; for example, afId 12 gives "AF_12".
                // Type 8 builds its enum-values URI from the same name.
                retField = new EnumValueEditField(primaryColumnName, secondaryColumnName, fieldViewId, fieldName, presenterFolderId, caption, "AF_" + afId);
                break;

            // These three types share one edit field class. They differ only in layout (see
            // getEditFieldLayout) and in constraint, where only 0 and 5 get one.
            case 0: // text
            case 7: // multiline text
            case 5: // hyperlink
                retField = new TextEditField(primaryColumnName, fieldViewId, fieldName, presenterFolderId, caption);
                break;

            case 4: // boolean
                retField = new BooleanEditField(primaryColumnName, fieldViewId, fieldName, presenterFolderId, caption);
                break;

            case 3: // relation to another folder
                if (relatedFolderId == null)
                    throw new IllegalArgumentException("The AF is type relation but no related folder id given.");
                if (secondaryColumnName == null)
                    throw new IllegalArgumentException("Secondary column name is null with the relation edit a. field.");
                retField = new ForeignKeyEditField(fieldViewId, fieldName, presenterFolderId, caption, primaryColumnName, secondaryColumnName, relatedFolderId);
                break;

            case 2: // numeric
                NumericEditField.Mode numericMode = null;
                // FILE_SIZE is edited as an integer, NONE and CURRENCY as decimals, and PERCENT in
                // fraction mode. Any other format throws before a field is built.
                switch (numericFormat) {

                    case NONE:
                    case CURRENCY:
                    case DOUBLE:
                        numericMode = NumericEditField.Mode.DECIMAL;
                        break;

                    case INT:
                    case FILE_SIZE:
                        numericMode = NumericEditField.Mode.INTEGER;
                        break;

                    case PERCENT:
                        numericMode = NumericEditField.Mode.PERCENTS_FRACTION;
                        break;

                    default:
                        throw new UnsupportedOperationException("Unsupported numeric format '" + numericFormat + "'.");

                }
                retField = new NumericEditField(primaryColumnName, fieldViewId, fieldName, presenterFolderId, caption, numericMode);
                break;

            case 6: // date, optionally with time
                retField = new DateTimeEditField(primaryColumnName, fieldViewId, fieldName, presenterFolderId, caption, hasTime ? DateTimeEditField.Mode.DATE_TIME : DateTimeEditField.Mode.DATE);
                break;

            case 8: // multi-select
                // Multi-select binds to the enum-values relations column, used as both its column
                // and its field name, instead of the primary column.
                final String relationsColumnName = StructureContract.getAdditionalFieldEnumValuesRelationsFieldName(afId);
                final Uri uri = StructureContract.EnumValueEntry.buildByEnumTypeNameUri("AF_" + afId, true);
                retField = new MultiSelectEditField(relationsColumnName, fieldViewId, relationsColumnName, presenterFolderId, caption, uri, FolderId.ENUM_VALUES);
                // If the context does not report the feature as supported, the field is still
                // built and listed in its category but marked HIDDEN.
                boolean enableMultiSelect = VersionHelper.isFeatureSupported(getContext(), "5.3.0.104");
                if (!enableMultiSelect) {
                    retField.withFixingMode(EditFieldFixingMode.HIDDEN);
                }
                break;

            default:
                throw new UnsupportedOperationException("Unknown field type '" + type + "'.");

        }

        return retField;

    }

    /**
     * Only text (0) and hyperlink (5) get a constraint: a MaxLengthConstraint of 255 on the field.
     * Multiline text and every other type return null, and onCreateField skips null.
     */
    private FieldConstraint createFieldConstraintByType(short type, EditField field) {

        switch (type) {

            case 0: // text
            case 5: // hyperlink
                return new MaxLengthConstraint(field, 255, false);

            default:
                return null;

        }

    }

    /**
     * Holds per-build state. The three current-category fields are either all null (no open
     * category) or all set, and onCategoryEnd enforces this.
     */
    private final class EditFieldsCreator implements FieldsCreator {

        private final LayoutInflater inflater;
        private final ViewGroup parentView;
        private View currentCategoryView;
        private ViewGroup currentCategoryFieldsParentView;
        private ArrayList<EditField> currentCategoryFields;
        /**
         * Shadows the outer categories field. The outer one receives an array copy of this list
         * only in onEndCreate.
         */
        private ArrayList<EditFieldCategory> categories;
        private ArrayList<String> multiSelectAfColumns;

        private EditFieldsCreator(final LayoutInflater inflater, final ViewGroup parentView) {
            super();
            this.currentCategoryView = null;
            this.currentCategoryFieldsParentView = null;
            this.currentCategoryFields = null;
            this.categories = null;
            this.multiSelectAfColumns = null;
            this.inflater = inflater;
            this.parentView = parentView;
        }

        @Override
        public void onBeginCreate() {
            // No local field shadows this name, so this line assigns the outer constraints list
            // directly.
            constraints = new ArrayList<FieldConstraint>();
            currentCategoryFieldsParentView = null;
            // Fresh lists, so a repeated build does not keep entries from the previous one.
            categories = new ArrayList<EditFieldCategory>();
            multiSelectAfColumns = new ArrayList<String>();
        }

        @Override
        public void onCreateCategory(String categoryTitle) {

            // Closes the previous category first, so it gets its add button and its
            // EditFieldCategory entry before the next card starts. On the first call nothing is
            // open and this returns at once.
            onCategoryEnd();

            // Inflated with the parent's layout params but not attached. The card is added
            // explicitly below, after its container has been found.
            final View newCategoryView = inflater.inflate(R.layout.af_category_card, parentView, false);

            final TextView afCategoryTextView = (TextView)newCategoryView.findViewById(R.id.af_category_title_textview);
            afCategoryTextView.setText(categoryTitle);

            final ViewGroup categoryFieldsView = (ViewGroup) newCategoryView.findViewById(R.id.af_category_fields_linearlayout);
            // Without this container, onCreateField would have nowhere to add field views.
            if (categoryFieldsView == null)
                throw new NullPointerException("Unable to find af_category_fields_linearlayout in the AF category view.");

            currentCategoryFieldsParentView = categoryFieldsView;
            currentCategoryView = newCategoryView;
            parentView.addView(newCategoryView);
            currentCategoryFields = new ArrayList<EditField>();

        }

        @Override
        public void onCreateField(int afId, short type, String caption, boolean hasSecondaryColumn, boolean hasPrimaryColumn, FolderId relatedFolderId, boolean hasTime, AdditionalFieldNumericFormat numericFormat) {

            // Rejects a field that arrives before any onCreateCategory call.
            if (currentCategoryFieldsParentView == null || currentCategoryView == null)
                throw new UnsupportedOperationException("An additional field came before a proper category.");

            final String primaryColumnName = StructureContract.getAdditionalFieldPrimaryColumnName(afId);
            final String secondaryColumnName = StructureContract.getAdditionalFieldSecondaryColumnName(afId);

            // The view id comes from the afId. The same id goes to the EditField and onto the
            // inflated view, linking the field to its view.
            final int fieldViewId = AdditionalFieldsLayoutIds.getLayoutId(afId);
            final EditField field = createEditFieldByType(afId, type, primaryColumnName, secondaryColumnName, caption, relatedFolderId, hasTime, numericFormat, fieldViewId);
            final FieldConstraint fieldConstraint = createFieldConstraintByType(type, field);

            // Recorded so getMultiSelectColumnNames can report this column after onEndCreate.
            if (type == 8) {
                multiSelectAfColumns.add(StructureContract.getAdditionalFieldEnumValuesRelationsFieldName(afId));
            }

            // The layout is chosen by type. It is inflated against the outer parent for layout
            // params, but added to the current category's container.
            final View view = inflater.inflate(getEditFieldLayout(type, numericFormat), parentView, false);
            view.setId(fieldViewId);
            currentCategoryFieldsParentView.addView(view);

            // Fields are listed in the same order as their views were added to the category.
            currentCategoryFields.add(field);
            if (fieldConstraint != null)
                constraints.add(fieldConstraint);

        }

        @Override
        public void onEndCreate() {
            // Closes the last open category; without this call the final category would never be
            // recorded.
            onCategoryEnd();
            // An empty list becomes a zero-length array, so getCategoriesCount then returns zero.
            ModuleEditAdditionalFields.this.categories = categories.toArray(new EditFieldCategory[0]);
            ModuleEditAdditionalFields.this.multiSelectAfColumns = multiSelectAfColumns;
        }

        /**
         * Finishes the open category: it appends the add-field button and records an
         * EditFieldCategory built from the collected fields.
         */
        private void onCategoryEnd() {
            // no category
            if (currentCategoryView == null && currentCategoryFieldsParentView == null && currentCategoryFields == null)
                return;

            // A partly set state means the expected call order was broken.
            if (currentCategoryView == null || currentCategoryFieldsParentView == null || currentCategoryFields == null)
                throw new UnsupportedOperationException("Invalid state. One view is not null and the other is.");

            // The button is appended after all field views, so it sits last in each category. The
            // same fixed id is set in every category.
            View addFieldButton = inflater.inflate(R.layout.edit_add_field_button, parentView, false);
            addFieldButton.setId(R.id.edit_field_remove_botton_view);
            currentCategoryFieldsParentView.addView(addFieldButton);

            // Every card comes from the same layout, so each gets a freshly generated id. That id
            // is stored with the category's fields.
            final int viewId = ActivityHelper.generateViewId();
            currentCategoryView.setId(viewId);
            final EditFieldCategory newCategory = new EditFieldCategory(viewId, currentCategoryFields.toArray(new EditField[0]));
            categories.add(newCategory);
        }

    }

    /**
     * Types 1, 3 and 8 share the pickable layout. For numeric fields, INT and FILE_SIZE use the
     * integer layout and the other supported formats use the general numeric one. Unknown types or
     * formats throw.
     */
    private static int getEditFieldLayout(short type, AdditionalFieldNumericFormat numericFormat) {
        switch (type) {

            case 1: // enum value
            case 3: // relation to another folder
            case 8: // multi-select
                return R.layout.edit_field_pickable;

            case 0: // text
                return R.layout.edit_field_edittext;

            case 7: // multiline text
                return R.layout.edit_field_multiline_edittext;

            // Every branch of the inner switch returns or throws, so control never falls through
            // into case 4.
            case 2: // numeric
                switch (numericFormat) {

                    case NONE:
                    case DOUBLE:
                    case CURRENCY:
                    case PERCENT:
                        return R.layout.edit_field_numeric;

                    case FILE_SIZE:
                    case INT:
                        return R.layout.edit_field_numeric_int;

                    default:
                        throw new UnsupportedOperationException("Unsupported numeric format '" + numericFormat + "'.");

                }

            case 4: // boolean
                return R.layout.edit_field_switch;

            case 6: // date, optionally with time
                return R.layout.edit_field_date_time;

            case 5: // hyperlink
                return R.layout.edit_field_url;

            default:
                throw new UnsupportedOperationException("Unknown field type '" + type + "'.");

        }
    }

}

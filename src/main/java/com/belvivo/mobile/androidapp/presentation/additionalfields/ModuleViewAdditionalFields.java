/*
 * Builds the read-only display of additional fields and fills it from a cursor. ViewFieldsCreator
 * inflates one card per category and one list item per field. It wraps each ViewField with that
 * item's ViewContext and stores it in an AdditionalFieldCategory. Fields read cursor columns at
 * positions handed out in creation order, starting at the offset given to onCreate(int); the
 * primary and secondary columns each take a position only when present. fillItemData then passes
 * the cursor's current row to every recorded category.
 */
package com.belvivo.mobile.androidapp.presentation.additionalfields;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.AdditionalFieldNumericFormat;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldWithViewContext;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenForeignItemDetailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.AdditionalDataTextField;
import com.belvivo.mobile.androidapp.presentation.fields.view.BinarySizeField;
import com.belvivo.mobile.androidapp.presentation.fields.view.CheckBoxField;
import com.belvivo.mobile.androidapp.presentation.fields.view.DateField;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.NumericField;
import com.belvivo.mobile.androidapp.presentation.fields.view.PercentField;
import com.belvivo.mobile.androidapp.presentation.fields.view.StringField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;

import java.util.ArrayList;
import java.util.Map;

public final class ModuleViewAdditionalFields extends ModuleAdditionalFields<Context> {

    /**
     * Filled during creation, cleared by onBeginCreate and read by fillItemData.
     */
    private final ArrayList<AdditionalFieldCategory> additionalFieldCategories = new ArrayList<>();

    /**
     * Cursor index of the first AF column. The AF columns must follow it in the same order the
     * fields are created.
     */
    private int projectionOffset;

    /**
     * Creates an instance with a given presenter.
     * @param presenter The presenter with which this instance will work.
     */
    public ModuleViewAdditionalFields(AdditionalFieldsPresenter<Context> presenter) {
        super(presenter);
    }

    public void onCreate(int projectionOffset) {
        // Stored before the base onCreate, so it is already set if fields are created during that
        // call.
        this.projectionOffset = projectionOffset;
        super.onCreate();
    }

    @Override
    protected FieldsCreator createFieldsCreator(LayoutInflater inflater, ViewGroup parentView) {
        return new ViewFieldsCreator(inflater, parentView);
    }

    /**
     * Each category fills its fields from the cursor's current row, and the seen-columns map and
     * both guids are passed through unchanged. With no categories created this does nothing.
     */
    public void fillItemData(Cursor cursor, Map<String, String> seenColumns, Guid itemGuid, Guid secondaryGuid) {
        for (AdditionalFieldCategory category : additionalFieldCategories) {
            category.fillItemValues(cursor, seenColumns, itemGuid, secondaryGuid);
        }
    }

    private final class ViewFieldsCreator implements FieldsCreator {

        private final LayoutInflater inflater;
        private final ViewGroup parentView;
        private AdditionalFieldCategory currentFieldCategory;
        private ViewGroup currentCategoryFieldsParentView;
        private int projectionColumnsCounter;

        private ViewFieldsCreator(final LayoutInflater inflater, final ViewGroup parentView) {
            super();
            this.currentFieldCategory = null;
            this.currentCategoryFieldsParentView = null;
            this.projectionColumnsCounter = 0;
            this.inflater = inflater;
            this.parentView = parentView;
        }

        @Override
        public void onBeginCreate() {
            // Drops categories from an earlier build, so fillItemData does not write into stale
            // views.
            additionalFieldCategories.clear();

            currentFieldCategory = null;
            currentCategoryFieldsParentView = null;
            // Reset so projection positions start again at projectionOffset.
            projectionColumnsCounter = 0;
        }

        @Override
        public void onEndCreate() {
            // nothing
        }

        @Override
        public void onCreateCategory(String categoryTitle) {
            final View newCategoryView = inflater.inflate(R.layout.af_category_card, parentView, false);

            final TextView afCategoryTextView = (TextView)newCategoryView.findViewById(R.id.af_category_title_textview);
            afCategoryTextView.setText(categoryTitle);

            final ViewGroup categoryFieldsView = (ViewGroup) newCategoryView.findViewById(R.id.af_category_fields_linearlayout);
            if (categoryFieldsView == null)
                throw new NullPointerException("Unable to find af_category_fields_linearlayout in the AF category view.");

            // Each category is paired with a ViewContext of its own card. The fixed card id is
            // then looked up within that card, even though every card shares it.
            currentFieldCategory = new AdditionalFieldCategory(new ViewFieldCategory(R.id.af_category_cardview), ViewContext.FromView(newCategoryView));
            currentCategoryFieldsParentView = categoryFieldsView;
            additionalFieldCategories.add(currentFieldCategory);
            parentView.addView(newCategoryView);
        }

        @Override
        public void onCreateField(int afId, short type, String caption, boolean hasSecondaryColumn, boolean hasPrimaryColumn, FolderId relatedFolderId, boolean hasTime, AdditionalFieldNumericFormat numericFormat) {
            if (currentFieldCategory == null || currentCategoryFieldsParentView == null)
                throw new UnsupportedOperationException("An additional field came before a proper category.");
            // Example: with offset 5 and counter 0, a field with both columns gets primary 5 and
            // secondary 6, and the counter becomes 2. A next field with only a primary column gets
            // 7. A field with neither column gets nulls and leaves the counter unchanged.
            final Integer primaryColumnPosition = hasPrimaryColumn ? projectionColumnsCounter + projectionOffset : null;
            final Integer secondaryColumnPosition = hasSecondaryColumn ? projectionColumnsCounter + projectionOffset + 1 : null;
            final ViewField field = createViewFieldByType(type, afId, caption, primaryColumnPosition, secondaryColumnPosition, relatedFolderId, hasTime, numericFormat);
            final View view = inflater.inflate(R.layout.af_field_list_item, parentView, false);
            // The counter advances only after the positions are computed, and by one per column
            // present.
            if (hasPrimaryColumn) {
                ++projectionColumnsCounter;
            }
            if (hasSecondaryColumn) {
                ++projectionColumnsCounter;
            }
            ViewContext viewContext = ViewContext.FromView(view);
            // All list items share the id R.id.af_field_field. A per-item ViewContext lets each
            // field resolve its own view.
            ViewFieldWithViewContext contextedField = new ViewFieldWithViewContext(viewContext, field);
            currentFieldCategory.addContextedField(contextedField);
            // The field is added to its category before onCreate runs, and its view is attached to
            // the container only afterwards.
            contextedField.onCreate();
            currentCategoryFieldsParentView.addView(view);
        }

    }

    /**
     * Validates the column positions the type needs, then maps the type code to a ViewField that
     * reads from those positions. Multi-select alone needs no position.
     */
    private ViewField createViewFieldByType(short type, int afId, String caption, Integer primaryColumnPosition, Integer secondaryColumnPosition, FolderId relatedFolderId, boolean hasTime, AdditionalFieldNumericFormat numericFormat) {
        // every type except multi-select (8) reads the primary column
        if (type != 8 && primaryColumnPosition == null)
            throw new IllegalArgumentException("AF type " + type + "requires primary column projection.");
        // enum value (1) and relation (3) also read the secondary column
        if (((type == 1) || (type == 3)) && (secondaryColumnPosition == null))
            throw new IllegalArgumentException("AF type " + type + "requires secondary column projection.");
        final String fieldName = StructureContract.getAdditionalFieldFieldName(afId);
        ViewField retField;
        final FolderId presenterFolderId = getPresenterFolderId();

        switch (type) {

            case 1: // enum value
                retField = new EnumValueField(R.id.af_field_field, fieldName, presenterFolderId, caption, primaryColumnPosition, secondaryColumnPosition);
                break;

            case 0: // text
            case 7: // multiline text
            case 5: // hyperlink
                retField = new StringField(R.id.af_field_field, fieldName, presenterFolderId, caption, primaryColumnPosition);
                break;

            case 4: // boolean
                retField = new CheckBoxField(R.id.af_field_field, fieldName, presenterFolderId, caption, primaryColumnPosition);
                break;

            case 3: // relation to another folder
                if (relatedFolderId == null)
                    throw new IllegalArgumentException("The AF is type relation but no related folder id given.");
                // Tapping the value opens the related item through the click listener.
                retField = new ForeignKeyField(R.id.af_field_field, fieldName, presenterFolderId, caption, primaryColumnPosition, secondaryColumnPosition, relatedFolderId)
                        .withOnClickListener(new OpenForeignItemDetailClickListener());
                break;

            case 2: // numeric
                // NONE, INT, DOUBLE and CURRENCY all use a plain NumericField. PERCENT is shown as
                // a fraction and FILE_SIZE as a binary size.
                switch (numericFormat) {

                    case NONE:
                    case INT:
                        retField = new NumericField(R.id.af_field_field, fieldName, presenterFolderId, caption, primaryColumnPosition);
                        break;

                    case DOUBLE:
                    case CURRENCY:
                        retField = new NumericField(R.id.af_field_field, fieldName, presenterFolderId, caption, primaryColumnPosition);
                        break;

                    case PERCENT:
                        retField = new PercentField(R.id.af_field_field, fieldName, presenterFolderId, caption, primaryColumnPosition, PercentField.Mode.FRACTION);
                        break;

                    case FILE_SIZE:
                        retField = new BinarySizeField(R.id.af_field_field, fieldName, presenterFolderId, caption, primaryColumnPosition);
                        break;

                    default:
                        throw new UnsupportedOperationException("Unsupported numeric format '" + numericFormat + "'.");

                }
                break;

            case 6: // date, optionally with time
                retField = new DateField(R.id.af_field_field, fieldName, presenterFolderId, caption, primaryColumnPosition, hasTime ? DateField.Format.DATETIME : DateField.Format.DATE);
                break;

            case 8: // multi-select
                final String additionalDataColumn = StructureContract.getAdditionalFieldEnumValuesRelationsFieldName(afId);
                // Multi-select reads its relations column by name, so the projection positions are
                // not used.
                retField = new AdditionalDataTextField(R.id.af_field_field, additionalDataColumn, presenterFolderId, caption, additionalDataColumn);
                break;

            default:
                throw new UnsupportedOperationException("Unknown field type '" + type + "'.");

        }

        return retField;
    }

    /**
     * Pairs a ViewFieldCategory with the ViewContext of its card, so values are filled within that
     * card.
     */
    private class AdditionalFieldCategory {

        private final ViewFieldCategory fieldCategory;
        private final ViewContext viewContext;

        AdditionalFieldCategory(ViewFieldCategory fieldCategory, ViewContext viewContext) {
            this.fieldCategory = fieldCategory;
            this.viewContext = viewContext;
        }

        void addContextedField(ViewFieldWithViewContext field) {
            fieldCategory.addContextedField(field);
        }

        void fillItemValues(Cursor cursor, Map<String, String> seenColumns, Guid selectedItemGuid, Guid selectedFolderGuid) {
            // Passes the card's context, so field views are looked up inside this category's card
            // only.
            fieldCategory.fillValues(cursor, seenColumns, viewContext, selectedItemGuid, selectedFolderGuid);
        }

    }

}

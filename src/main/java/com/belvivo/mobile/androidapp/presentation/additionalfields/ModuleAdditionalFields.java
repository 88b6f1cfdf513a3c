package com.belvivo.mobile.androidapp.presentation.additionalfields;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belvivo.core.data.AdditionalFieldNumericFormat;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.AdditionalFieldsWithCategoriesProjection;
import com.belvivo.mobile.common.localization.LanguageHelper;

import java.util.ArrayList;

/**
 * Builds the additional field views from the definition rows and records which data columns the
 * fields use.
 */
public abstract class ModuleAdditionalFields<T extends Context> {

    private final AdditionalFieldsPresenter<T> presenter;
    private String[] additionalFieldsProjection = null;


    ModuleAdditionalFields(AdditionalFieldsPresenter<T> presenter) {
        this.presenter = presenter;
    }

    /**
     * Gets the projection of selected columns.
     *
     * @return Array of additional field column names.
     */
    public String[] getAdditionalFieldsProjection() {
        // The projection exists only after onCreate has run; earlier calls throw rather than
        // return an empty array.
        if (additionalFieldsProjection == null) {
            throw new UnsupportedOperationException("Cannot return the projection before creating the additional fields. Please call createAndImprintFields method before this.");
        }

        return additionalFieldsProjection;
    }


    protected T getContext() {
        return presenter.getContext();
    }


    /**
     * Reads the definition rows in cursor order, hands categories and fields to the creator, then
     * stores the column projection.
     */
    protected void onCreate() {
        Cursor definitionCursor = getDefinitionWithCategories();
        ViewGroup container = presenter.getAdditionalFieldsContainer();
        LayoutInflater inflater = LayoutInflater.from(presenter.getContext());
        // Each field adds at most two columns, hence the capacity of twice the row count.
        int fieldsCount = definitionCursor.getCount();

        FieldsCreator creator = createFieldsCreator(inflater, container);

        ArrayList<String> tmpProjection = new ArrayList<>(fieldsCount * 2);

        creator.onBeginCreate();

        while (definitionCursor.moveToNext()) {
            // Column 1 flags category rows; any nonzero value counts.
            boolean isCategory = definitionCursor.getInt(1) != 0;

            if (isCategory) {
                String name = getCategoryLocalizedName(definitionCursor);
                creator.onCreateCategory(name);

            } else {
                // Column 2 is the field id, column 3 the field type.
                short fieldTypeId = definitionCursor.getShort(3);
                int fieldId = definitionCursor.getInt(2);

                String name = getLocalizedName(definitionCursor);
                FolderId relatedFolderId = getRelatedFolderId(definitionCursor);
                // Only the exact value 1 marks a field as required.
                boolean isRequired = definitionCursor.getInt(14) == 1;
                AdditionalFieldNumericFormat numericFormat = AdditionalFieldNumericFormat.fromCode(definitionCursor.getInt(15));
                boolean hasPrimaryColumn = needsAdditionalFieldPrimaryColumn(fieldTypeId);
                boolean hasSecondaryColumn = needsAdditionalFieldSecondaryColumn(fieldTypeId);

                // The creator gets secondary before primary flag, unlike the order of the checks.
                creator.onCreateField(fieldId, fieldTypeId, name, hasSecondaryColumn, hasPrimaryColumn, relatedFolderId, isRequired, numericFormat);

                // Primary column goes before secondary, so a type 1 field with id 5 adds its
                // primary name then its secondary name.
                if (hasPrimaryColumn) {
                    tmpProjection.add(StructureContract.getAdditionalFieldPrimaryColumnName(fieldId));
                }

                if (hasSecondaryColumn) {
                    tmpProjection.add(StructureContract.getAdditionalFieldSecondaryColumnName(fieldId));
                }
            }
        }

        creator.onEndCreate();

        // Assigned only after all rows are processed, so an exception above leaves the projection
        // unset.
        additionalFieldsProjection = new String[tmpProjection.size()];
        tmpProjection.toArray(additionalFieldsProjection);

        // The cursor is closed only on normal completion; an exception while building leaves it
        // open.
        definitionCursor.close();
    }


    /**
     * Creates the platform specific instance of FieldsCreator.
     *
     * @param inflater  Inflater that can be used to inflate views.
     * @param container Container where user defined fields should be added.
     * @return Instance of FieldsCreator that builds the user interface.
     */
    protected abstract FieldsCreator createFieldsCreator(LayoutInflater inflater, ViewGroup container);


    private Cursor getDefinitionWithCategories() {
        ContentResolver contentResolver = presenter.getContext().getContentResolver();
        Uri definitionUri = presenter.getAdditionalFieldsWithCategoriesDefinitionUri();
        String[] projection = AdditionalFieldsWithCategoriesProjection.PROJECTION;

        // No selection or sort order is passed, so the rows come in the provider's default order.
        return contentResolver.query(definitionUri, projection, null, null, null);
    }


    private String getCategoryLocalizedName(Cursor definitionCursor) {
        // A null column 11 gives a category the default title instead of a localized name.
        if (definitionCursor.isNull(11)) {
            return presenter.getContext().getString(R.string.additional_fields_empty_category_title);
        } else {
            return getLocalizedName(definitionCursor);
        }
    }


    private String getLocalizedName(Cursor definitionCursor) {
        int columnIndex;

        // Names are read from one column per supported language, indexes 5 to 10; any other
        // language throws.
        switch (LanguageHelper.getCurrent(presenter.getContext())) {
            case CS:
                columnIndex = 5;
                break;
            case DE:
                columnIndex = 6;
                break;
            case EN:
                columnIndex = 7;
                break;
            case NO:
                columnIndex = 8;
                break;
            case RU:
                columnIndex = 9;
                break;
            case SK:
                columnIndex = 10;
                break;
            default:
                throw new UnsupportedOperationException("Missing implemented language");
        }

        return definitionCursor.getString(columnIndex);
    }


    /**
     * Column 13 holds the related folder id; null means no related folder.
     */
    private FolderId getRelatedFolderId(Cursor definitionCursor) {
        if (definitionCursor.isNull(13)) {
            return null;
        }

        try {
            // The value is narrowed to a byte, so only the low eight bits are used.
            byte folderId = (byte) definitionCursor.getInt(13);
            return FolderId.fromId(folderId);
        } catch (UnsupportedFolderException e) {
            // An unknown folder id is rethrown unchecked and aborts onCreate.
            throw new UnsupportedOperationException(e);
        }
    }

    final FolderId getPresenterFolderId() {
        return presenter.getFolderId();
    }


    /**
     * Types 0 to 7 store data in a primary column, type 8 has none. Any other type throws, which
     * aborts onCreate.
     */
    private static boolean needsAdditionalFieldPrimaryColumn(short fieldTypeId) {
        switch (fieldTypeId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;

            case 8:
                return false;

            default:
                throw new UnsupportedOperationException("Unknown field type '" + fieldTypeId + "'.");
        }
    }


    /**
     * Only types 1 and 3 use a second column. These two switches must list the same types.
     */
    private static boolean needsAdditionalFieldSecondaryColumn(short fieldTypeId) {
        switch (fieldTypeId) {
            case 0:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return false;

            case 1:
            case 3:
                return true;

            default:
                throw new UnsupportedOperationException("Unknown field type '" + fieldTypeId + "'.");
        }
    }


    /**
     * Interface for the platform specific user interface generator.
     */
    interface FieldsCreator {

        /**
         * Gives you the chance to prepare for creating views.
         */
        void onBeginCreate();


        /**
         * Called for each category that needs to be visually separated from the other fields.
         *
         * @param name Localized name of category.
         */
        void onCreateCategory(String name);


        /**
         * Called for each field that needs to be edited.
         *
         * @param fieldId              Unique id of additional field.
         * @param fieldTypeId          Type id of the field.
         * @param name                 Localized name of additional field.
         * @param hasSecondaryColumn   Indicates if the additional field needs the second database column.
         * @param hasPrimaryColumn     Indicates if the additional field needs the first database column.
         * @param relatedFolderId      The id of folder related to the field or NULL if no folder related.
         * @param isRequired           Determines if the field is required.
         * @param numericFormat        Format of the numeric field.
         */
        void onCreateField(final int fieldId, final short fieldTypeId, final String name, final boolean hasSecondaryColumn, final boolean hasPrimaryColumn, final FolderId relatedFolderId, final boolean isRequired, final AdditionalFieldNumericFormat numericFormat);


        /**
         * Gives you the chance to finalize the creation.
         */
        void onEndCreate();
    }
}

/*
 * Names the sixteen columns of a row that carries additional-field data and category data
 * together, and gives each column's cursor index. Every constant must equal its column's position
 * in PROJECTION, so the two lists change together.
 */
package com.belvivo.mobile.androidapp.data.projections;

public class AdditionalFieldsWithCategoriesProjection {
    public static final String[] PROJECTION = {
            "_id",
            "IsCategory",
            "FieldId",
            "FieldType",
            "FieldRank",
            "Cs",
            "De",
            "En",
            "No",
            "Ru",
            "Sk",
            "Category",
            "Rank",
            "FieldRelatedFolderId",
            "FieldIsDateTime",
            "FieldNumericFormat"
    };

    public static final int _ID = 0;
    public static final int IS_CATEGORY = 1;
    public static final int FIELD_ID = 2;
    public static final int FIELD_TYPE = 3;
    public static final int FIELD_RANK = 4;
    /**
     * Localized text columns Cs through Sk sit at 5 to 10, in the same Cs, De, En, No, Ru, Sk
     * order as the language block in ApplicableFlowProjection.
     */
    public static final int CS = 5;
    public static final int DE = 6;
    public static final int EN = 7;
    public static final int NO = 8;
    public static final int RU = 9;
    public static final int SK = 10;
    /**
     * CATEGORY_FILE_AS reads the Category column and CATEGORY_RANK reads the Rank column, so these
     * constant names differ from their column names.
     */
    public static final int CATEGORY_FILE_AS = 11;
    public static final int CATEGORY_RANK = 12;
    public static final int FIELD_RELATED_FOLDER_ID = 13;
    public static final int FIELD_IS_DATE_TIME = 14;
    public static final int FIELD_NUMERIC_FORMAT = 15;
}

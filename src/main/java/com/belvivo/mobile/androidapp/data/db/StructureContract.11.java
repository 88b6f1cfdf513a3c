package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.mobile.androidapp.data.db.structure.ItemBaseColumns;
import com.belvivo.mobile.androidapp.data.db.structure.TypeStateItemBaseColumns;
import com.belvivo.mobile.androidapp.data.db.structure.WorkflowActionDerivedItemBaseColumns;
import com.belvivo.mobile.common.localization.Language;

/**
 * Public contract class declaring URIs, table and
 * column names.
 */
public final class StructureContract {

    /**
     * {@code EWD_Groups} table.
     */
    public static final class GroupEntry extends ItemBaseColumns implements BaseColumns {

        /**
         * The URI, content type and item type all derive from the same "group" key. The helpers
         * must keep them in step with each other.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("group");
        public static final String CONTENT_TYPE = StructureContract.getContentType("group");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("group");
        public static final String TABLE_NAME = "EWD_Groups";

        // COLUMNS
        public static final String COLUMN_IS_CATEGORY_INT = "IsCategory";
        /**
         * Stored as INT NOT NULL, so inserts must always supply 0 or 1.
         */
        public static final String COLUMN_IS_SYSTEM_INT = "IsSystem";
        public static final String COLUMN_IS_OUTLOOK_CATEGORY_INT = "IsOutlookCategory";

        // TABLE CREATE SCRIPT
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", " + COLUMN_IS_SYSTEM_INT + " INT NOT NULL" +
                        ", " + COLUMN_IS_CATEGORY_INT + " INT NOT NULL" +
                        ", " + COLUMN_IS_OUTLOOK_CATEGORY_INT + " INT NOT NULL" +
                        ", PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        // SELECT PROJECTION SQL
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '" + Byte.toString((byte) 19) + "' AS FolderId, " +
                "ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, " +
                "OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, " +
                "FileAs AS FileAs, FileAs AS RankText, " +
                "0 AS IsDefault ";

        // METHODS
        public static Uri buildItemByGuidUri(Guid itemGuid) {
            // Shares the common item-by-GUID shape built by the outer helper on this entry's
            // CONTENT_URI.
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        /**
         * Resolves to the outer overload that takes a Uri, applied to this entry's CONTENT_URI.
         */
        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        /**
         * The GUID is appended after "byitem" as the final segment, which getItemGuidFromByItemUri
         * depends on.
         */
        public static Uri buildByItemUri(Guid itemGuid) {
            return CONTENT_URI.buildUpon()
                    .appendPath("byitem")
                    .appendPath(itemGuid.toString())
                    .build();
        }

        /**
         * Takes the last path segment, which buildByItemUri fills with Guid.toString(). This only
         * holds for "byitem" URIs whose GUID is the final segment.
         */
        public static Guid getItemGuidFromByItemUri(Uri uri) {
            return new Guid(uri.getLastPathSegment());
        }

        /**
         * Fixed "cats" sub-path with no parameters.
         */
        public static Uri buildCategoriesUri() {
            return CONTENT_URI.buildUpon()
                    .appendPath("cats")
                    .build();
        }
    }

    /**
     * {@code EWD_Goods} table.
     */
    public static final class GoodEntry extends TypeStateItemBaseColumns implements BaseColumns {

        /**
         * Built from the same "good" key as the two content type strings below.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("good");
        public static final String CONTENT_TYPE = StructureContract.getContentType("good");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("good");
        public static final String TABLE_NAME = "EWD_Goods";

        // COLUMNS
        public static final String COLUMN_CODE_TEXT = "Code";
        /**
         * Enum references are stored as two LONG halves, A and B, matching the two-column split of
         * every GUID in these tables.
         */
        public static final String COLUMN_SALE_CURRENCY_EN_A_LONG = "SaleCurrencyEnA";
        public static final String COLUMN_SALE_CURRENCY_EN_B_LONG = "SaleCurrencyEnB";
        public static final String COLUMN_PURCHASE_CURRENCY_EN_A_LONG = "PurchaseCurrencyEnA";
        public static final String COLUMN_PURCHASE_CURRENCY_EN_B_LONG = "PurchaseCurrencyEnB";
        public static final String COLUMN_UNIT_EN_A_LONG = "UnitEnA";
        public static final String COLUMN_UNIT_EN_B_LONG = "UnitEnB";
        public static final String COLUMN_PURCHASE_PRICE_NUMERIC = "PurchasePrice";
        public static final String COLUMN_SALE_PRICE_NUMERIC = "SalePrice";
        public static final String COLUMN_NOTE_TEXT = "Note";
        public static final String COLUMN_STRUCTURE_TEXT = "Structure";
        public static final String COLUMN_PRICE_LIST_GROUP_GUID_A_LONG = "PriceListGroupGUIDA";
        public static final String COLUMN_PRICE_LIST_GROUP_GUID_B_LONG = "PriceListGroupGUIDB";
        public static final String COLUMN_IS_PRICE_SUM_INT = "IsPriceSum";
        public static final String COLUMN_DESCRIPTION_TEXT = "Description";
        public static final String COLUMN_INVENTORY_QUANTITY_NUMERIC = "InventoryQuantity";
        public static final String COLUMN_SALE_PRICE_DEFAULT_CURRENCY_NUMERIC = "SalePriceDefaultCurrency";
        public static final String COLUMN_SALE_PRICE_CHANGED_LONG = "SalePriceChanged";
        public static final String COLUMN_PRIVATE_INT = "Private";
        public static final String COLUMN_PURCHASE_PRICE_DEFAULT_CURRENCY_NUMERIC = "PurchasePriceDefaultCurrency";
        public static final String COLUMN_PURCHASE_PRICE_CHANGED_LONG = "PurchasePriceChanged";
        public static final String COLUMN_VAT_RATE_NUMERIC = "VATRate";
        public static final String COLUMN_VAT_INCLUDED_INT = "VATIncluded";
        /**
         * The picture is nullable, but PictureWidth and PictureHeight default to 0. Rows without a
         * picture still hold dimensions.
         */
        public static final String COLUMN_PICTURE_BLOB = "Picture";
        public static final String COLUMN_PICTURE_WIDTH_INT = "PictureWidth";
        public static final String COLUMN_PICTURE_HEIGHT_INT = "PictureHeight";
        /**
         * The superior good is referenced by two GUID halves. Both columns are nullable, so a good
         * may have no parent.
         */
        public static final String COLUMN_GOODS_SUPERIOR_GOOD_A_LONG = "SuperiorGoodA";
        public static final String COLUMN_GOODS_SUPERIOR_GOOD_B_LONG = "SuperiorGoodB";

        // TABLE CREATE SCRIPT
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL " +
                        ", " + COLUMN_CODE_TEXT + " TEXT NULL" +
                        ", " + COLUMN_SALE_CURRENCY_EN_A_LONG + " LONG NULL" +
                        ", " + COLUMN_SALE_CURRENCY_EN_B_LONG + " LONG NULL" +
                        ", " + COLUMN_PURCHASE_CURRENCY_EN_A_LONG + " LONG NULL" +
                        ", " + COLUMN_PURCHASE_CURRENCY_EN_B_LONG + " LONG NULL" +
                        ", " + COLUMN_UNIT_EN_A_LONG + " LONG NULL" +
                        ", " + COLUMN_UNIT_EN_B_LONG + " LONG NULL" +
                        ", " + COLUMN_PURCHASE_PRICE_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_SALE_PRICE_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_NOTE_TEXT + " TEXT NULL" +
                        ", " + COLUMN_STRUCTURE_TEXT + " TEXT NULL" +
                        ", " + COLUMN_PRICE_LIST_GROUP_GUID_A_LONG + " LONG NULL" +
                        ", " + COLUMN_PRICE_LIST_GROUP_GUID_B_LONG + " LONG NULL" +
                        ", " + COLUMN_IS_PRICE_SUM_INT + " INT NULL" +
                        ", " + COLUMN_DESCRIPTION_TEXT + " TEXT NULL" +
                        ", " + COLUMN_INVENTORY_QUANTITY_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_SALE_PRICE_DEFAULT_CURRENCY_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_SALE_PRICE_CHANGED_LONG + " LONG NULL" +
                        ", " + COLUMN_PRIVATE_INT + " INT NULL" +
                        ", " + COLUMN_PURCHASE_PRICE_DEFAULT_CURRENCY_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_PURCHASE_PRICE_CHANGED_LONG + " LONG NULL" +
                        ", " + COLUMN_VAT_RATE_NUMERIC + " NUMERIC NULL" +
                        ", " + COLUMN_VAT_INCLUDED_INT + " INT NULL" +
                        ", " + COLUMN_PICTURE_BLOB + " BLOB NULL" +
                        ","  + COLUMN_PICTURE_WIDTH_INT + " INT NOT NULL DEFAULT 0" +
                        ", " + COLUMN_PICTURE_HEIGHT_INT + " INT NOT NULL DEFAULT 0" +
                        ", " + COLUMN_GOODS_SUPERIOR_GOOD_A_LONG + " LONG NULL" +
                        ", " + COLUMN_GOODS_SUPERIOR_GOOD_B_LONG + " LONG NULL" +
                        ", PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        // SELECT PROJECTION SQL
        public static final String SELECT_PROJECTION_SQL_FRACTION = " '" + Byte.toString((byte) 22) + "' AS FolderId, " +
                "ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, " +
                "OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, " +
                "FileAs AS FileAs, FileAs AS RankText, " +
                "0 AS IsDefault ";

        // METHODS
        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        public static Uri buildAdditionalFieldsUri() {
            return buildAdditionalFieldsUri(CONTENT_URI);
        }

        public static Uri buildAdditionalFieldsWithCategoriesUri() {
            return buildAdditionalFieldsWithCategoriesUri(CONTENT_URI);
        }

        /**
         * Reads the last path segment as a Guid. GoodEntry declares no byitem builder of its own,
         * so the URI passed in must already end with a GUID segment.
         */
        public static Guid getItemGuidFromByItemUri(Uri uri) {
            return new Guid(uri.getLastPathSegment());
        }
    }

    /**
     * {@code EWD_GlobalSettings} table.
     */
    public static final class GlobalSettingEntry extends ItemBaseColumns implements BaseColumns {

        public static final Uri CONTENT_URI = StructureContract.getContentUri("globalsetting");
        public static final String CONTENT_TYPE = StructureContract.getContentType("globalsetting");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("globalsetting");
        public static final String TABLE_NAME = "EWD_GlobalSettings";

        // COLUMNS
        public static final String COLUMN_NAME_TEXT = "Name";
        /**
         * Value is nullable while Name is NOT NULL, so a setting row always has a name.
         */
        public static final String COLUMN_VALUE_TEXT = "Value";

        // TABLE CREATE SCRIPT
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", " + COLUMN_NAME_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_VALUE_TEXT + " TEXT NULL" +
                        ",  PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";
    }

    /**
     * {@code EWR_EnumValuesRelations} table.
     */
    public static final class EnumValuesRelationEntry extends ItemBaseColumns {

        /**
         * This entry implements no BaseColumns, unlike groups and goods. It shares the common item
         * columns through ItemBaseColumns.
         */
        public static final Uri CONTENT_URI = StructureContract.getContentUri("enumvaluesrel");
        public static final String CONTENT_TYPE = StructureContract.getContentType("enumvaluesrel");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("enumvaluesrel");
        public static final String TABLE_NAME = "EWR_EnumValuesRelations";

        // COLUMNS
        public static final String COLUMN_ENUM_VALUE_GUID_A_LONG = "EnumValueGUIDLongA";
        public static final String COLUMN_ENUM_VALUE_GUID_B_LONG = "EnumValueGUIDLongB";
        /**
         * Stores a folder id byte as INT, the same value carried in the "folder" URI parameter.
         */
        public static final String COLUMN_RELATED_ITEM_FOLDER_ID_INT = "RelatedItemFolderId";
        public static final String COLUMN_RELATED_ITEM_GUID_A_LONG = "RelatedItemGUIDLongA";
        public static final String COLUMN_RELATED_ITEM_GUID_B_LONG = "RelatedItemGUIDLongB";
        public static final String COLUMN_FIELD_NAME_TEXT = "FieldName";

        // TABLE CREATE SCRIPT
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", " + COLUMN_ENUM_VALUE_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_ENUM_VALUE_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_RELATED_ITEM_FOLDER_ID_INT + " INT NOT NULL" +
                        ", " + COLUMN_RELATED_ITEM_GUID_A_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_RELATED_ITEM_GUID_B_LONG + " LONG NOT NULL" +
                        ", " + COLUMN_FIELD_NAME_TEXT + " TEXT NOT NULL" +
                        ", PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        // INDEXES
        public static final String INDEX_BY_RELATED_FOLDER_AND_ITEM = "_IX_EWR_EnumValuesRelations_BY_RELATED_FOLDER_AND_ITEM";

        /**
         * Covers lookups by related folder and item, the filter that the "byri" and "byrif" URIs
         * carry. Both GUID halves follow the folder id, so a query on the folder alone can still
         * use this index.
         */
        public static final String INDEX_BY_RELATED_FOLDER_AND_ITEM_CREATE_SCRIPT = "CREATE INDEX " + INDEX_BY_RELATED_FOLDER_AND_ITEM + " ON " + TABLE_NAME +
                " ( " + COLUMN_RELATED_ITEM_FOLDER_ID_INT + ", " + COLUMN_RELATED_ITEM_GUID_A_LONG + ", " + COLUMN_RELATED_ITEM_GUID_B_LONG + " ) ";

        /**
         * Lists every index script for this table. A new index must be added here as well as
         * declared above.
         */
        public static final String[] INDEXES_CREATE_SCRIPTS =
                {
                        INDEX_BY_RELATED_FOLDER_AND_ITEM_CREATE_SCRIPT
                };

        // METHODS
        public static Uri buildByRelatedItemUri(FolderId relatedItemFolderId, Guid relatedItemGuid) {
            return CONTENT_URI.buildUpon()
                    .appendPath("byri")
                    .appendQueryParameter("folder", Byte.toString(relatedItemFolderId.getId()))
                    .appendQueryParameter("itemguid", relatedItemGuid.toString())
                    .build();
        }

        /**
         * The field name is required here, unlike buildByRelatedItemUri. Null or empty input
         * throws before any URI is built, so a "byrif" URI never has an empty "field" parameter.
         */
        public static Uri buildByItemAndFieldUri(FolderId relatedItemFolderId, Guid relatedItemGuid, String fieldName) {
            if (StringHelper.isNullOrEmpty(fieldName)) {
                throw new IllegalArgumentException("Empty field");
            }

            return CONTENT_URI.buildUpon()
                    .appendPath("byrif") // by related item and field
                    .appendQueryParameter("folder", Byte.toString(relatedItemFolderId.getId()))
                    .appendQueryParameter("itemguid", relatedItemGuid.toString())
                    .appendQueryParameter("field", fieldName)
                    .build();
        }

        /**
         * Inverse of the "folder" query parameter written by buildByRelatedItemUri and
         * buildByItemAndFieldUri, which holds the folder id byte as a decimal string.
         * Byte.parseByte throws NumberFormatException when the parameter is absent or not a byte,
         * and fromIdOrDie then rejects any byte that names no known folder.
         */
        public static FolderId getFolderIdFromByRelatedItemUri(Uri uri) {
            return FolderId.fromIdOrDie(Byte.parseByte(uri.getQueryParameter("folder")));
        }

        /**
         * Reads the "itemguid" query parameter, which is Guid.toString() of the related item. The
         * same parameter name is used by both the "byri" and "byrif" shapes, so this works for
         * URIs from either builder.
         */
        public static Guid getGuidFromByRelatedItemUri(Uri uri) {
            return new Guid(uri.getQueryParameter("itemguid"));
        }

        /**
         * Only "byrif" URIs carry a "field" parameter. On a "byri" URI, Uri.getQueryParameter
         * returns null, so callers must not use this on the field-less shape.
         */
        public static String getFieldNameFromByRelatedItemAndFieldUri(Uri uri) {
            return uri.getQueryParameter("field");
        }
    }

    /**
     * {@code EWD_EnumValues} table.
     */
    public static final class EnumValueEntry extends WorkflowActionDerivedItemBaseColumns {

        public static final Uri CONTENT_URI = StructureContract.getContentUri("enumvalue");
        public static final String CONTENT_TYPE = StructureContract.getContentType("enumvalue");
        public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("enumvalue");
        public static final String TABLE_NAME = "EWD_EnumValues";

        // COLUMNS
        public static final String COLUMN_ENUM_NAME_TEXT = "EnumName";
        /**
         * Each language column is NOT NULL, so every enum value row must carry text for all six
         * languages.
         */
        public static final String COLUMN_CS_TEXT = "Cs";
        public static final String COLUMN_DE_TEXT = "De";
        public static final String COLUMN_EN_TEXT = "En";
        public static final String COLUMN_NO_TEXT = "No";
        public static final String COLUMN_RU_TEXT = "Ru";
        public static final String COLUMN_SK_TEXT = "Sk";
        /**
         * Rank is nullable and is projected as RankText, so ordering on it must handle NULL.
         */
        public static final String COLUMN_RANK_INT = "Rank";
        public static final String COLUMN_IS_VISIBLE_INT = "IsVisible";
        public static final String COLUMN_IS_DEFAULT_INT = "IsDefault";
        public static final String COLUMN_ENUM_TYPE_GUID_A_LONG = "EnumTypeGUID_A";
        public static final String COLUMN_ENUM_TYPE_GUID_B_LONG = "EnumTypeGUID_B";

        // TABLE CREATE SCRIPT
        public static final String TABLE_CREATE_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL " +
                        ", NonEmptyFieldsPrecondition TEXT NULL,FieldsLockedByAction TEXT NULL,PerformsLockItemAction INT NOT NULL DEFAULT 0,SetOwnerActionMessage TEXT NULL,WriteJournalActionTitle TEXT NULL,WriteJournalActionTypeEnA LONG NULL,WriteJournalActionTypeEnB LONG NULL,WriteJournalActionImportanceEnA LONG NULL,WriteJournalActionImportanceEnB LONG NULL,WriteJournalActionMessage TEXT NULL,PerformsUnsupportedAction INT NOT NULL DEFAULT 0,PerformsServerProtectedAction INT NOT NULL DEFAULT 0" +
                        ", " + COLUMN_ENUM_NAME_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_CS_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_DE_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_EN_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_NO_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_RU_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_SK_TEXT + " TEXT NOT NULL" +
                        ", " + COLUMN_RANK_INT + " INT NULL" +
                        ", " + COLUMN_IS_VISIBLE_INT + " INT NOT NULL" +
                        ", " + COLUMN_IS_DEFAULT_INT + " INT NOT NULL" +
                        ", " + COLUMN_ENUM_TYPE_GUID_A_LONG + " LONG NULL" +
                        ", " + COLUMN_ENUM_TYPE_GUID_B_LONG + " LONG NULL" +
                        ", PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) );";

        // SELECT PROJECTION - METHODS
        public static String getSelectEntryProjectionSqlFraction(Language language) {
            // FolderId is written here as the literal '7', not built with Byte.toString like the
            // other projections. Its column list and order must match the other
            // SELECT_PROJECTION_SQL_FRACTION strings: FolderId, both item GUID halves, both owner
            // GUID halves, FileAs, RankText and IsDefault. FileAs comes from the language column
            // chosen by getColumnByLanguage, and RankText comes from Rank, which may be NULL.
            return " '7' AS FolderId, " +
                    "ItemGUIDLongA AS ItemGUIDLongA, ItemGUIDLongB AS ItemGUIDLongB, " +
                    "OwnerGUIDLongA AS OwnerGUIDLongA, OwnerGUIDLongB AS OwnerGUIDLongB, " +
                    getColumnByLanguage(language) + " AS FileAs, " + COLUMN_RANK_INT + " AS RankText, " +
                    COLUMN_IS_DEFAULT_INT + " AS " + COLUMN_IS_DEFAULT_INT + " ";
        }

        // URI - MEHODS
        public static Uri buildItemByGuidUri(Guid itemGuid) {
            return StructureContract.buildItemByGuidUri(CONTENT_URI, itemGuid);
        }

        /**
         * Delegates with recursion off, so the URI carries assel=false.
         */
        public static Uri buildByEnumTypeNameUri(String enumTypeName) {
            return buildByEnumTypeNameUri(enumTypeName, false);
        }

        /**
         * Rejects a null or empty enum type name, because it becomes a path segment after "byet".
         * The boolean is always written as "assel"=true or false, so the parameter is present even
         * when the one-argument overload is used.
         */
        public static Uri buildByEnumTypeNameUri(String enumTypeName, boolean recursiveSelfAndAllLevelChildValues) {
            if (StringHelper.isNullOrEmpty(enumTypeName)) {
                throw new IllegalArgumentException("The enum name is empty.");
            }

            return CONTENT_URI.buildUpon()
                    .appendPath("byet")
                    .appendPath(enumTypeName)
                    .appendQueryParameter("assel", Boolean.toString(recursiveSelfAndAllLevelChildValues))
                    .build();
        }

        /**
         * Uses the "ibyet" path rather than "byet" plus a flag. No "assel" parameter is appended
         * here.
         */
        public static Uri buildInvisibleByEnumTypeNameUri(String enumTypeName) {
            if (StringHelper.isNullOrEmpty(enumTypeName)) {
                throw new IllegalArgumentException("The enum name is empty.");
            }

            return CONTENT_URI.buildUpon()
                    .appendPath("ibyet")
                    .appendPath(enumTypeName)
                    .build();
        }

        /**
         * Both the enum type name and the localized value become path segments, in that order, and
         * neither may be null or empty. Path segments are encoded by Uri.Builder, so a value
         * containing a slash stays a single segment.
         */
        public static Uri buildByEnumTypeNameAndLocalValueUri(String enumTypeName, String localizedValue) {
            if (StringHelper.isNullOrEmpty(enumTypeName)) {
                throw new IllegalArgumentException("The enum name is empty.");
            }
            if (StringHelper.isNullOrEmpty(localizedValue)) {
                throw new IllegalArgumentException("The localized value is empty.");
            }

            return CONTENT_URI.buildUpon()
                    .appendPath("byetlv")
                    .appendPath(enumTypeName)
                    .appendPath(localizedValue)
                    .build();
        }

        /**
         * Maps a language to its translation column in EWD_EnumValues. Every supported Language
         * needs a case here and a matching NOT NULL column in TABLE_CREATE_SCRIPT. Any other
         * language value reaches the default branch and throws UnsupportedOperationException.
         */
        public static String getColumnByLanguage(Language requestedLanguage) {
            switch (requestedLanguage) {
                case CS:
                    return COLUMN_CS_TEXT;

                case DE:
                    return COLUMN_DE_TEXT;

                case EN:
                    return COLUMN_EN_TEXT;

                case NO:
                    return COLUMN_NO_TEXT;

                case RU:
                    return COLUMN_RU_TEXT;

                case SK:
                    return COLUMN_SK_TEXT;

                default:
                    throw new UnsupportedOperationException("Missing implemented language.");
            }
        }

        /**
         * The enum constant name is stored as the last path segment, and
         * getGsNameFromByGlobalSettingUri reverses it with valueOf. Renaming a GlobalSettingName
         * constant invalidates URIs built before the rename.
         */
        public static Uri buildByGlobalSettignUri(GlobalSettingName name) {
            return CONTENT_URI.buildUpon()
                    .appendPath("bygs")
                    .appendPath(name.name())
                    .build();
        }

        public static GlobalSettingName getGsNameFromByGlobalSettingUri(Uri uri) {
            // GlobalSettingName.valueOf throws IllegalArgumentException when the last segment
            // matches no constant. It throws NullPointerException when the URI has no path
            // segments.
            return GlobalSettingName.valueOf(uri.getLastPathSegment());
        }
    }
}

/*
 * Declares the SQL column names and the CREATE TABLE column list shared by item tables. It extends
 * the identifier columns with two timestamps, a FileAs text, and owner, creator and modifier
 * references, each kept as an A/B pair of long columns. Two helpers add a fixed path segment to an
 * item uri. The nested classes hold prefixed names for columns read through joined table aliases,
 * and the result column names of additional-fields-with-categories queries.
 */
package com.belvivo.mobile.androidapp.data.db.structure;

import android.net.Uri;

public class ItemBaseColumns extends ItemIdentifierColumns {

  public static final String COLUMN_ITEM_CREATED_LONG = "ItemCreated";
  public static final String COLUMN_ITEM_CHANGED_LONG = "ItemChanged";
  /**
   * The only nullable column in this list. LOCALIZED is Android's locale-aware SQLite collation,
   * so comparisons and ORDER BY on FileAs follow the device's current locale.
   */
  public static final String COLUMN_FILE_AS_TEXT = "FileAs";
  public static final String COLUMN_OWNER_GUID_A_LONG = "OwnerGUIDLongA";
  public static final String COLUMN_OWNER_GUID_B_LONG = "OwnerGUIDLongB";
  public static final String COLUMN_CREATED_BY_GUID_A_LONG = "CreatedByGUIDLongA";
  public static final String COLUMN_CREATED_BY_GUID_B_LONG = "CreatedByGUIDLongB";
  public static final String COLUMN_MODIFIED_BY_GUID_A_LONG = "ModifiedByGUIDLongA";
  public static final String COLUMN_MODIFIED_BY_GUID_B_LONG = "ModifiedByGUIDLongB";

  /**
   * The parent field has to be named with its class: an unqualified CREATE_COLUMNS_DEFINITION here
   * would mean this field inside its own initializer, which does not compile. The text starts
   * "ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL ,
   * ItemCreated LONG NOT NULL, …". It ends with a space, so subclasses can append ", " and more
   * columns.
   */
  public static final String CREATE_COLUMNS_DEFINITION =
      ItemIdentifierColumns.CREATE_COLUMNS_DEFINITION + ", " +
      COLUMN_ITEM_CREATED_LONG + " LONG NOT NULL, " +
      COLUMN_ITEM_CHANGED_LONG + " LONG NOT NULL, " +
      COLUMN_FILE_AS_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
      COLUMN_OWNER_GUID_A_LONG + " LONG NOT NULL, " +
      COLUMN_OWNER_GUID_B_LONG + " LONG NOT NULL, " +
      COLUMN_CREATED_BY_GUID_A_LONG + " LONG NOT NULL, " +
      COLUMN_CREATED_BY_GUID_B_LONG + " LONG NOT NULL, " +
      COLUMN_MODIFIED_BY_GUID_A_LONG + " LONG NOT NULL, " +
      COLUMN_MODIFIED_BY_GUID_B_LONG + " LONG NOT NULL ";

  /**
   * Adds one "af" segment after the item uri's existing path, leaving scheme and authority alone:
   * a uri ending in /tasks/7 becomes /tasks/7/af.
   */
  protected static Uri buildAdditionalFieldsUri(Uri itemUri) {
    return itemUri.buildUpon().appendPath("af").build();
  }

  /**
   * Same as above with "afwithcats", so /tasks/7 becomes /tasks/7/afwithcats.
   */
  protected static Uri buildAdditionalFieldsWithCategoriesUri(Uri itemUri) {
    return itemUri.buildUpon().appendPath("afwithcats").build();
  }

  /**
   * Each name is alias plus "_" plus base column, for example "_Items_ItemCreated" or
   * "_Owners_FileAs". The distinct prefixes keep the three FileAs values of owner, creator and
   * modifier apart in one result row. Any query read with these names must use the same aliases.
   */
  public static class InfoEntry {
    public static final String ITEMS_TABLE_ALIAS = "_Items";

    public static final String COLUMN_ITEM_CREATED_LONG =
        ITEMS_TABLE_ALIAS + "_" + ItemBaseColumns.COLUMN_ITEM_CREATED_LONG;
    public static final String COLUMN_ITEM_CHANGED_LONG =
        ITEMS_TABLE_ALIAS + "_" + ItemBaseColumns.COLUMN_ITEM_CHANGED_LONG;
    public static final String COLUMN_OWNER_GUID_A_LONG =
        ITEMS_TABLE_ALIAS + "_" + ItemBaseColumns.COLUMN_OWNER_GUID_A_LONG;
    public static final String COLUMN_OWNER_GUID_B_LONG =
        ITEMS_TABLE_ALIAS + "_" + ItemBaseColumns.COLUMN_OWNER_GUID_B_LONG;

    public static final String OWNERS_TABLE_ALIAS = "_Owners";
    public static final String COLUMN_OWNER_FILE_AS_TEXT =
        OWNERS_TABLE_ALIAS + "_" + ItemBaseColumns.COLUMN_FILE_AS_TEXT;

    public static final String CREATORS_TABLE_ALIAS = "_Creators";
    public static final String COLUMN_CREATOR_FILE_AS_TEXT =
        CREATORS_TABLE_ALIAS + "_" + ItemBaseColumns.COLUMN_FILE_AS_TEXT;

    public static final String MODIFIERS_TABLE_ALIAS = "_Modifiers";
    public static final String COLUMN_MODIFIER_FILE_AS_TEXT =
        MODIFIERS_TABLE_ALIAS + "_" + ItemBaseColumns.COLUMN_FILE_AS_TEXT;
  }

  /** Column names of additional fields with categories query results. */
  public static class AdditonalFieldWithCategoryEntry {
    public static final String COLUMN_NO_TEXT = "No";

    public static final String COLUMN_CS_TEXT = "Cs";
    public static final String COLUMN_DE_TEXT = "De";
    public static final String COLUMN_EN_TEXT = "En";
    public static final String COLUMN_RU_TEXT = "Ru";
    public static final String COLUMN_SK_TEXT = "Sk";

    /**
     * The string values do not share one prefix: field columns begin with "Field", but the
     * category columns are "Category", "Rank" and "IsCategory".
     */
    public static final String COLUMN_RELATED_FOLDER_ID_INT = "FieldRelatedFolderId";
    public static final String COLUMN_FIELD_ID_INT = "FieldId";
    public static final String COLUMN_FIELD_RANK_INT = "FieldRank";
    public static final String COLUMN_FIELD_TYPE_INT = "FieldType";
    public static final String COLUMN_FIELD_IS_DATE_TIME_INT = "FieldIsDateTime";
    public static final String COLUMN_FIELD_NUMERIC_FORMAT_INT = "FieldNumericFormat";
    public static final String COLUMN_CATEGORY_FILE_AS_TEXT = "Category";
    public static final String COLUMN_CATEGORY_RANK_INT = "Rank";
    public static final String COLUMN_IS_CATEGORY_INT = "IsCategory";
  }
}

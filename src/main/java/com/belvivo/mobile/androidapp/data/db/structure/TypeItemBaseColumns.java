/*
 * Adds a nullable type reference, stored as an A/B pair of longs, to the item column list, so a
 * row may have no type.
 */
package com.belvivo.mobile.androidapp.data.db.structure;

public class TypeItemBaseColumns extends ItemBaseColumns {
  public static final String COLUMN_TYPE_EN_A_LONG = "TypeEnLongA";
  public static final String COLUMN_TYPE_EN_B_LONG = "TypeEnLongB";

  public static final String CREATE_COLUMNS_DEFINITION =
      ItemBaseColumns.CREATE_COLUMNS_DEFINITION + ", " +
      COLUMN_TYPE_EN_A_LONG + " LONG NULL, " +
      COLUMN_TYPE_EN_B_LONG + " LONG NULL ";
}

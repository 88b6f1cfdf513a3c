/*
 * Adds nullable current and previous state references, each an A/B pair of longs, on top of the
 * type columns.
 */
package com.belvivo.mobile.androidapp.data.db.structure;

public class TypeStateItemBaseColumns extends TypeItemBaseColumns {

  public static final String COLUMN_STATE_EN_A_LONG = "StateEnLongA";
  public static final String COLUMN_STATE_EN_B_LONG = "StateEnLongB";
  public static final String COLUMN_PREV_STATE_EN_A_LONG = "PrevStateEnLongA";
  public static final String COLUMN_PREV_STATE_EN_B_LONG = "PrevStateEnLongB";

  /**
   * Builds on TypeItemBaseColumns, so the list holds identifier, base, type and state columns, in
   * that order.
   */
  public static final String CREATE_COLUMNS_DEFINITION =
      TypeItemBaseColumns.CREATE_COLUMNS_DEFINITION + ", " +
      COLUMN_STATE_EN_A_LONG + " LONG NULL, " +
      COLUMN_STATE_EN_B_LONG + " LONG NULL, " +
      COLUMN_PREV_STATE_EN_A_LONG + " LONG NULL, " +
      COLUMN_PREV_STATE_EN_B_LONG + " LONG NULL ";
}

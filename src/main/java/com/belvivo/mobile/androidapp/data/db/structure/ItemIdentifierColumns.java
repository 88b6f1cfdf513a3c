/*
 * Holds the item-identity columns (a GUID kept as two longs plus a version) that every item table
 * begins with.
 */
package com.belvivo.mobile.androidapp.data.db.structure;

public class ItemIdentifierColumns {
  public static final String COLUMN_ITEMGUID_A_LONG = "ItemGUIDLongA";
  public static final String COLUMN_ITEMGUID_B_LONG = "ItemGUIDLongB";
  public static final String COLUMN_ITEMVERSION_INT = "ItemVersion";

  public static final String CREATE_COLUMNS_DEFINITION =
      COLUMN_ITEMGUID_A_LONG + " LONG NOT NULL, " +
      COLUMN_ITEMGUID_B_LONG + " LONG NOT NULL, " +
      COLUMN_ITEMVERSION_INT + " INTEGER NOT NULL ";


  /**
   * The key spans both GUID halves, so two rows may share one half but not both; ItemVersion is
   * not part of the key.
   */
  public static final String CREATE_CONSTRAINTS_DEFINITION =
      "PRIMARY KEY (" + COLUMN_ITEMGUID_A_LONG + ", " + COLUMN_ITEMGUID_B_LONG + ")";
}

/*
 * Builds SQL text fragments by joining the given aliases and column names exactly as passed.
 */
package com.belvivo.mobile.androidapp.data.db.structure;

public final class StructureHelper {

  /**
   * For example, ("i","GA","GB","o","OA","OB") gives "i.GA = o.OA AND i.GB = o.OB", matching both
   * GUID halves.
   */
  public static String createGuidMatchClause(
      String leftTableAlias,
      String leftTableGuidA,
      String leftTableGuidB,
      String rightTableAlias,
      String rightTableGuidA,
      String rightTableGuidB
  ) {
    return leftTableAlias + "." + leftTableGuidA + " = " + rightTableAlias + "." + rightTableGuidA +
        " AND " + leftTableAlias + "." + leftTableGuidB + " = " + rightTableAlias + "." + rightTableGuidB;
  }

  /**
   * For example, ("c","FieldId","Name","Fields","Id","Title") gives " Name = ( SELECT
   * __REL_TABLE.Title FROM Fields __REL_TABLE WHERE __REL_TABLE.Id = c.FieldId ) ".
   */
  public static String createCachesUpdateScriptFraction(
      String cachesTableAlias, String fieldIdColumn, String cacheColumn, String valueTable, String idColumn, String valueColumn
  ) {
    return " " + cacheColumn + " = ( SELECT __REL_TABLE." + valueColumn + " FROM " + valueTable + " __REL_TABLE " +
        "WHERE __REL_TABLE." + idColumn + " = " + cachesTableAlias + "." + fieldIdColumn + " ) ";
  }
}

/*
 * Builds a SQL ON clause that joins a table through a two-column key, matching two columns of the
 * left table against two columns of the joined table. The constructors add default nulls for the
 * alias and the extra condition. Column names are checked once, at construction. getOnClause can
 * then be called with any left alias and always yields the same pair of equalities.
 */
package com.belvivo.mobile.androidapp.data.providers.utils;

import com.belvivo.common.framework.helpers.StringHelper;

public class ByFkTableJoin extends TableJoin {

    private final String keyColumnA;
    private final String keyColumnB;
    private final String joinedColumnA;
    private final String joinedColumnB;
    private final String additionalCondition;


    public ByFkTableJoin(String tableName, String[] useLeftProjection, String keyColumnA, String keyColumnB, String joinedColumnA, String joinedColumnB) {
        this(tableName, useLeftProjection, keyColumnA, keyColumnB, joinedColumnA, joinedColumnB, null);
    }


    public ByFkTableJoin(String tableName, String[] useLeftProjection, String keyColumnA, String keyColumnB, String joinedColumnA, String joinedColumnB, String tableAlias) {
        this(tableName, useLeftProjection, keyColumnA, keyColumnB, joinedColumnA, joinedColumnB, tableAlias, null);
    }


    /**
     * The table name is checked in the TableJoin constructor before these checks run. A null or
     * empty column name, or a repeated name within either pair, throws IllegalArgumentException,
     * so no half-built join escapes.
     */
    public ByFkTableJoin(String tableName, String[] useLeftProjection, String keyColumnA, String keyColumnB, String joinedColumnA, String joinedColumnB, String tableAlias, String additionalCondition) {
        super(tableName, useLeftProjection, tableAlias);

        this.additionalCondition = additionalCondition;

        if (StringHelper.isNullOrEmpty(keyColumnA)) {
            throw new IllegalArgumentException("Column A name is empty.");
        }

        if (StringHelper.isNullOrEmpty(keyColumnB)) {
            throw new IllegalArgumentException("Column B name is empty.");
        }

        if (StringHelper.isNullOrEmpty(joinedColumnA)) {
            throw new IllegalArgumentException("Joined column A name is empty.");
        }

        if (StringHelper.isNullOrEmpty(joinedColumnB)) {
            throw new IllegalArgumentException("Joined column B name is empty.");
        }

        // Names are compared case-sensitively, so "ColA" and "cola" pass this check.
        if (keyColumnA.equals(keyColumnB)) {
            throw new IllegalArgumentException("Columns A and B are the same one.");
        }

        if (joinedColumnA.equals(joinedColumnB)) {
            throw new IllegalArgumentException("Joined columns A and B are the same one.");
        }

        this.keyColumnA = keyColumnA;
        this.keyColumnB = keyColumnB;
        this.joinedColumnA = joinedColumnA;
        this.joinedColumnB = joinedColumnB;
    }


    @Override
    public String getOnClause(String useLeftTableAlias) {
        // With keys ItemA and ItemB, joined columns GA and GB, left alias L and no table alias on
        // table T, this gives "L.ItemA = T.GA AND L.ItemB = T.GB".
        String onClause = useLeftTableAlias + "." + keyColumnA + " = " + getTableAliasOrName() + "." + joinedColumnA
                + " AND " + useLeftTableAlias + "." + keyColumnB + " = " + getTableAliasOrName() + "." + joinedColumnB;

        if (additionalCondition == null) {
            return onClause;
        } else {
            // Only a null condition leaves the clause bare. Otherwise, with condition "T.X = 1",
            // the result is "(( L.ItemA = T.GA AND L.ItemB = T.GB) AND (T.X = 1 ))". The
            // parentheses keep an OR inside the condition from escaping.
            return "(( " + onClause + ") AND (" + additionalCondition + " ))";
        }
    }
}

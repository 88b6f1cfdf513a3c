/*
 * Join whose ON clause comes from the caller, either as a fixed string or as an OnClauseGetter
 * that can build the clause from the left alias on each call.
 */
package com.belvivo.mobile.androidapp.data.providers.utils;

public final class CustomTableJoin extends TableJoin {

    public CustomTableJoin(String tableName, String[] useLeftProjection, String tableAlias, String onClause) {
        super(tableName, useLeftProjection, tableAlias);
        // A fixed string is wrapped in a PlainClause, so getOnClause has one code path for both
        // constructors.
        this.clauseGetter = new PlainClause(onClause);
    }

    public CustomTableJoin(String tableName, String[] useLeftProjection, String tableAlias, OnClauseGetter clauseGetter) {
        super(tableName, useLeftProjection, tableAlias);
        this.clauseGetter = clauseGetter;
    }



    @Override
    public String getOnClause(String useLeftAlias) {
        return clauseGetter.getOnClause(useLeftAlias);
    }


    private final OnClauseGetter clauseGetter;

    /**
     * Implementations receive the left table alias and return the full ON clause text.
     */
    public interface OnClauseGetter {

        String getOnClause(String useLeftAlias);
    }

    /**
     * Returns the stored clause unchanged, whatever left alias is passed.
     */
    private static final class PlainClause implements OnClauseGetter {

        private final String clause;

        private PlainClause(String clause) {
            this.clause = clause;
        }

        @Override
        public String getOnClause(String useLeftAlias) {
            return clause;
        }
    }
}

/*
 * Base for data managers that each serve one SQLite table. Subclasses name the table and its
 * search condition and may supply joins, an extra projection and related-item columns, while this
 * class runs the queries. Lists and details are built by getSelectFractionWithAllJoins, which
 * selects rowid as _id, all table columns and each joined column under its StructureContract
 * joined name, then appends one join fraction per TableJoin. Static helpers build a half-open date
 * range test and a join that finds the workflow steps leading to the enum value named by a global
 * setting.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.ArrayHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;
import com.belvivo.mobile.androidapp.data.providers.utils.ByRelationTableJoin;
import com.belvivo.mobile.androidapp.data.providers.utils.RelationsTableJoin;
import com.belvivo.mobile.androidapp.data.providers.utils.TableJoin;

import java.lang.ref.WeakReference;
import java.util.Date;

public abstract class TableItemsDataManager extends DataManager {

    public TableItemsDataManager(WeakReference<DataContentProvider> contentProviderRef) {
        super(contentProviderRef);
    }

    public abstract String getTableName();

    /**
     * Returns the WHERE fragment and arguments for a text search over contentTable, which is the
     * name or alias the table has in the query.
     */
    protected abstract SqlFraction getSearchingSelection(String contentTable, String searchedText);

    public TableJoin[] getItemsListTablesJoins() {
        return null;
    }

    /**
     * Null, the default, makes queryItemByItemGuid run a plain query on the table with no joins.
     */
    protected TableJoin[] getItemDetailTablesJoins() {
        return null;
    }

    /**
     * SQL appended as written to the select list when includeAdditionalProjection is true; null
     * adds nothing.
     */
    protected String getAdditionalCustomInnerProjection() {
        return null;
    }

    public String getSingleRelatedItemGuidAColumnName(byte relatedFolderId) {
        return  null;
    }

    public String getSingleRelatedItemGuidBColumnName(byte relatedFolderId) {
        return  null;
    }

    /**
     * The default condition is always false (0 = 1) but keeps two placeholders, so the two GUID
     * arguments bind the same way whatever a subclass returns.
     */
    public String getMultipleRelatedItemsConditionFor(byte relatedFolderId, String relatedItemGuidSelectionPlaceholder) {
        return " ( 0 = 1 AND ? = ? ) ";
    }

    /**
     * Plain single-table query with no joins, GROUP BY or HAVING; the caller supplies every other
     * SQL part.
     */
    public final Cursor queryItems(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Do the query.
        return getDataDbHelper()
                .getReadableDatabase()
                .query(getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    public final Cursor queryItemByItemGuid(Uri uri, String[] projection) {
        // GUID parsed from the by-GUID content URI; its two long halves identify the row.
        Guid itemGuid = StructureContract.getItemGuidFromByGuidUri(uri);

        // Columns are qualified with the table name so they stay unambiguous once the detail joins
        // bring other tables into the FROM clause.
        String selection =
                getTableName() + ".ItemGUIDLongA" + " = ?"
                        + " AND " +
                getTableName() + ".ItemGUIDLongB" + " = ?";

        String[] selectionArgs = new String[] {
                Long.toString(itemGuid.getLongA()),
                Long.toString(itemGuid.getLongB())
        };

        // With detail joins, the joined select (no alias, no group name, no extra projection)
        // becomes subquery T filtered by GUID, and the caller's projection is applied to T through
        // getProjectedColumns. The WHERE sits inside the subquery because the table-qualified
        // names only resolve there.
        return getItemDetailTablesJoins() == null
                ? queryItems(projection, selection, selectionArgs, null)
                : getDataDbHelper().getReadableDatabase().rawQuery(
                    "SELECT " + getProjectedColumns(projection) +
                    " FROM ( " +
                    getSelectFractionWithAllJoins(null, getItemDetailTablesJoins(), false, false) +
                    " WHERE " +
                    selection +
                    " ) T ",
                    selectionArgs);
    }

    /**
     * Builds a SELECT ... FROM ... fraction with joins and no WHERE. A contentTableAlias that is
     * not null or empty replaces the table name in every column reference and join condition and
     * is declared with AS after the table name.
     */
    public final String getSelectFractionWithAllJoins(String contentTableAlias, TableJoin[] joins, boolean includeGroupName, boolean includeAdditionalProjection) {
        // The relation join must come before the EWD_Groups join, because the latter is joined
        // through the RelsToGroup alias and join fractions are appended in array order.
        if (includeGroupName) {
            joins = ArrayHelper.concat(
                    TableJoin.class,
                    joins,
                    new TableJoin[] {
                            // Left Join to RelsToGroup relation.
                            new RelationsTableJoin(
                                    "RelsToGroup",
                                    (byte) 19),
                            // Left join to Group.
                            new ByRelationTableJoin(
                                    "EWD_Groups",
                                    new String[] {"FileAs"}, null, "RelsToGroup")
                    }
            );
        }

        // rowid is exposed as _id, the column name Android cursor adapters require, followed by
        // every table column under its own name.
        final StringBuilder row = new StringBuilder(" SELECT ");
        row.append(StringHelper.isNullOrEmpty(contentTableAlias) ? getTableName() : contentTableAlias);
        row.append(".");
        row.append("rowid");
        row.append(" AS _id");
        row.append(", ");
        row.append(StringHelper.isNullOrEmpty(contentTableAlias) ? getTableName() : contentTableAlias);
        row.append(".*");

        // Each joined column is selected as alias.column AS its StructureContract joined name, the
        // name grouping and filter expressions use to refer to it. A join with no selected columns
        // adds nothing here but is still joined below.
        if (joins != null) {
            for (TableJoin join : joins) {
                final String[] selectedColumn = join.getSelectedColumns();
                if (selectedColumn != null) {
                    for (String columnName : selectedColumn) {
                        row.append(", ");
                        row.append(join.getTableAliasOrName());
                        row.append(".");
                        row.append(columnName);
                        row.append(" AS ");
                        row.append(
                                StructureContract.getJoinedTableColumnName(
                                        join.getTableAliasOrName(),
                                        columnName));
                    }
                }
            }
        }

        if (includeAdditionalProjection) {
            final String extendedProjection = getAdditionalCustomInnerProjection();
            if (extendedProjection != null) {
                row.append(", ");
                row.append(extendedProjection);
            }
        }

        row.append(" FROM ");
        row.append(getTableName());
        if (!StringHelper.isNullOrEmpty(contentTableAlias)) row.append(" AS ").append(contentTableAlias).append(" ");

        // One fraction from getLeftJoinOnFraction per entry, appended in array order and tied to
        // the same alias or table name used in the select list.
        if (joins != null) {
            for (TableJoin join : joins) {
                row.append(
                        getLeftJoinOnFraction(
                                join,
                                StringHelper.isNullOrEmpty(contentTableAlias) ? getTableName() : contentTableAlias));
            }
        }

        return row.toString();
    }

    /**
     * Half-open range test: a start of 1000 and a next date of 2000 give "col >= 1000 AND col <
     * 2000", so 2000 itself falls into the next range. The column must hold milliseconds since the
     * epoch, as Date.getTime returns, and both dates must be non-null.
     */
    protected static String getDateTimeBetween(String dateColumn, Date startDate, Date nextFromDate) {
        StringBuilder selection = new StringBuilder();
        selection.append(dateColumn);
        selection.append(" >= ");
        selection.append(startDate.getTime());

        selection.append(" AND ");
        selection.append(dateColumn);
        selection.append(" < ");
        selection.append(nextFromDate.getTime());
        return selection.toString();
    }

    /**
     * Builds a LEFT JOIN whose subquery, aliased finalFlowsByGsTableAlias, lists the steps into
     * the enum value whose FileAs equals the Value of the global setting named globalSettingName.
     * A content row matches when its model-parent columns equal ParentEn_A/B and either the model
     * does not use flows or matchGuids ties _precA/_precB to the row's two successor columns. A
     * non-null additionalConditions is ANDed on in parentheses. Unmatched rows keep NULLs, and a
     * row with several matching steps appears once per match.
     */
    protected static String getApplicableFinalFlowByGsJoin(String contentTable,
                                                           String modelParentEvAGuidColumn,
                                                           String modelParentEvBGuidColumn,
                                                           String contentTableSuccedentEnAGuidColumn,
                                                           String contentTableSuccedentEnBGuidColumn,
                                                           String globalSettingName,
                                                           String finalFlowsByGsTableAlias,
                                                           String additionalConditions) {
        String precAGuidColumn = "_precA";
        String precBGuidColumn = "_precB";
        String succEnAGuidColumn = "SuccedentEn_A";
        String succEnBGuidColumn = "SuccedentEn_B";
        String modelParentEnAGuidColumn = "ParentEn_A";
        String modelParentEnBGuidColumn = "ParentEn_B";
        String modelsIsUsingFlowsColumn = "IsUsingFlows";
        String itemGuidAColumn = "ItemGUIDLongA";
        String itemGuidBColumn = "ItemGUIDLongB";
        String flowPrecedentEnGuidAColumn = "PrecedentEn_A";
        String flowPrecedentEnGuidBColumn = "PrecedentEn_B";
        String flowSuccedentEnGuidAColumn = "SuccedentEn_A";
        String flowSuccedentEnGuidBColumn = "SuccedentEn_B";
        // The prefix gets "A" or "B" appended to select the two halves of the model's parent enum
        // GUID.
        String modelParentEvGuidColumn = "ParentEn_";
        String flowsTableName = "EWF_Flows";
        String modelsTableName = "EWF_Models";
        String enumValuesTableName = "EWD_EnumValues";
        String globalSettingsTableName = "EWD_GlobalSettings";
        String flowModelGuidAColumn = "ModelGuid_A";
        String flowModelGuidBColumn = "ModelGuid_B";
        String enumValuesFileAsFieldName = "FileAs";
        String flowPerformsUnsupportedActionFieldName = "PerformsUnsupportedAction";
        String flowPerformsServerProtectedActionFieldName = "PerformsServerProtectedAction";
        String flowNonEmptyFieldsPreconditionFieldName = "NonEmptyFieldsPrecondition";
        String flowSetOwnerActionMessageFieldName = "SetOwnerActionMessage";
        String flowWriteJournalActionTitleFieldName = "WriteJournalActionTitle";
        String enumValuesTypeEnumTypeGuidAColumn = "EnumTypeGUID_A";
        String enumValuesTypeEnumTypeGuidBColumn = "EnumTypeGUID_B";
        String modelsEnumTypeGuidAColumn = "EnumTypeGuid_A";
        String modelsEnumTypeGuidBColumn = "EnumTypeGuid_B";
        String enumValuePerformsUnsupportedActionFieldName = "PerformsUnsupportedAction";
        String enumValuePerformsServerProtectedActionFieldName = "PerformsServerProtectedAction";
        String enumValueNonEmptyFieldsPreconditionFieldName = "NonEmptyFieldsPrecondition";
        String enumValueSetOwnerActionMessageFieldName = "SetOwnerActionMessage";
        String enumValueWriteJournalActionTitleFieldName = "WriteJournalActionTitle";
        // First branch: for models with IsUsingFlows = 1, each flow whose successor enum value
        // matches the setting, skipping flows with an unsupported or server-protected action or a
        // non-empty precondition, owner message or journal title. Second branch, after UNION ALL:
        // for models not using flows, each enum value of the model's enum type that matches the
        // setting, with the same exclusions read from the enum value and NULL as the precedent.
        // Both branches yield the same seven columns in the same order, as UNION ALL requires.
        return new StringBuilder("LEFT JOIN ( ")
                .append("SELECT ")
                .append("F.")
                .append(flowPrecedentEnGuidAColumn).append(" AS ").append(precAGuidColumn).append(", ") // Flow.PrecedentEn
                .append("F.")
                .append(flowPrecedentEnGuidBColumn).append(" AS ").append(precBGuidColumn).append(", ") // Flow.PrecedentEn
                .append("F.")
                .append(flowSuccedentEnGuidAColumn).append(" AS ").append(succEnAGuidColumn).append(", ") // Flow.SuccedentEn
                .append("F.")
                .append(flowSuccedentEnGuidBColumn).append(" AS ").append(succEnBGuidColumn).append(", ") // Flow.SuccedentEn
                .append("M.")
                .append(modelParentEvGuidColumn).append("A").append(" AS ").append(modelParentEnAGuidColumn).append(", ") // Models.ParentEn
                .append("M.")
                .append(modelParentEvGuidColumn).append("B").append(" AS ").append(modelParentEnBGuidColumn).append(", ") // Models.ParentEn
                .append("M.")
                .append(modelsIsUsingFlowsColumn)
                .append(" FROM "). append(flowsTableName).append(" F ")
                .append("INNER JOIN "). append(modelsTableName).append(" M ")
                .append("ON M.").append(itemGuidAColumn).append(" = F.").append(flowModelGuidAColumn)
                .append(" AND M.").append(itemGuidBColumn).append(" = F.").append(flowModelGuidBColumn).append(" ")
                .append("INNER JOIN ").append(enumValuesTableName).append(" EV ")
                .append("ON EV.").append(itemGuidAColumn).append(" = F.").append(flowSuccedentEnGuidAColumn)
                .append(" AND EV.").append(itemGuidBColumn).append(" = F.").append(flowSuccedentEnGuidBColumn).append(" ")
                .append("INNER JOIN ").append(globalSettingsTableName).append(" GS ")
                .append("ON GS.").append("Name").append(" = '").append(globalSettingName).append("' ")
                .append("  AND GS.").append("Value").append(" = EV.").append(enumValuesFileAsFieldName).append(" ")
                .append("WHERE M.").append(modelsIsUsingFlowsColumn).append(" = 1 ")
                .append("  AND F.").append(flowPerformsUnsupportedActionFieldName).append(" = 0 ")
                .append("  AND F.").append(flowPerformsServerProtectedActionFieldName).append(" = 0 ")
                .append("  AND IFNULL(F.").append(flowNonEmptyFieldsPreconditionFieldName).append(", '') = '' ")
                .append("  AND IFNULL(F.").append(flowSetOwnerActionMessageFieldName).append(", '') = '' ")
                .append("  AND IFNULL(F.").append(flowWriteJournalActionTitleFieldName).append(", '') = '' ")
                .append(" UNION ALL ")
                .append("SELECT NULL AS ").append(precAGuidColumn).append(", ")
                .append("  NULL AS ").append(precBGuidColumn).append(", ")
                .append("  EV.").append(itemGuidAColumn).append(" AS ").append(succEnAGuidColumn).append(", ")
                .append("  EV.").append(itemGuidBColumn).append(" AS ").append(succEnBGuidColumn).append(", ")
                .append("  M.").append(modelParentEvGuidColumn).append("A").append(" AS ").append(modelParentEnAGuidColumn).append(", ")
                .append("  M.").append(modelParentEvGuidColumn).append("B").append(" AS ").append(modelParentEnBGuidColumn).append(", ")
                .append("  M.").append(modelsIsUsingFlowsColumn).append(" ")
                .append("FROM ").append(modelsTableName).append(" M ")
                .append("INNER JOIN ").append(enumValuesTableName).append(" EV ")
                .append("  ON EV.").append(enumValuesTypeEnumTypeGuidAColumn).append(" = M.").append(modelsEnumTypeGuidAColumn)
                .append("  AND EV.").append(enumValuesTypeEnumTypeGuidBColumn).append(" = M.").append(modelsEnumTypeGuidBColumn).append(" ")
                .append("INNER JOIN ").append(globalSettingsTableName).append(" GS ")
                .append("ON GS.").append("Name").append(" = '").append(globalSettingName).append("' ")
                .append("  AND GS.").append("Value").append(" = EV.").append(enumValuesFileAsFieldName).append(" ")
                .append("WHERE M.").append(modelsIsUsingFlowsColumn).append(" = 0 ")
                .append("  AND EV.").append(enumValuePerformsUnsupportedActionFieldName).append(" = 0 ")
                .append("  AND EV.").append(enumValuePerformsServerProtectedActionFieldName).append(" = 0 ")
                .append("  AND IFNULL(EV.").append(enumValueNonEmptyFieldsPreconditionFieldName).append(", '') = '' ")
                .append("  AND IFNULL(EV.").append(enumValueSetOwnerActionMessageFieldName).append(", '') = '' ")
                .append("  AND IFNULL(EV.").append(enumValueWriteJournalActionTitleFieldName).append(", '') = '' ")
                .append(") ").append(finalFlowsByGsTableAlias)
                .append(" ON ")
                .append("   ").append(finalFlowsByGsTableAlias).append(".").append(modelParentEnAGuidColumn).append(" = ").append(contentTable).append(".").append(modelParentEvAGuidColumn)
                .append("    AND ").append(finalFlowsByGsTableAlias).append(".").append(modelParentEnBGuidColumn).append(" = ").append(contentTable).append(".").append(modelParentEvBGuidColumn)
                .append("    AND (").append("    ").append(finalFlowsByGsTableAlias).append(".").append(modelsIsUsingFlowsColumn).append(" = 0 ")
                .append("    OR ")
                .append(
                        matchGuids(
                                finalFlowsByGsTableAlias,
                                precAGuidColumn, precBGuidColumn,
                                contentTable, contentTableSuccedentEnAGuidColumn, contentTableSuccedentEnBGuidColumn,
                                true))
                .append("   ) ")
                .append(additionalConditions == null ? "" : (" AND ( " + additionalConditions + " )"))
                .toString();
    }
}

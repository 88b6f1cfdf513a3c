/*
 * Builds the raw SQL that lists which workflow transitions an item may take next, and runs it on
 * the readable database. Three kinds of rows are joined with UNION ALL. Flow-driven rows come from
 * models with IsUsingFlows = 1. Enum-driven rows offer the visible values of the model's enum
 * type. When a target item is given, a third part adds the flows leading out of that item's
 * current state. Subclasses supply the type enum name, the table holding the items, and whether
 * flows into a completed state are hidden. Every part shares the projection constants, so their
 * columns line up.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

/**
 * Parent data manager for workflow transitioned item tables, providing the queries for the applicable flows.
 */
public abstract class WorkflowDataManager extends FilteringFolderItemsDataManager {

    WorkflowDataManager(WeakReference<DataContentProvider> dataContentProvider) {
        super(dataContentProvider);
    }

    /**
     * Columns for flow-driven rows. The successor GUID and action settings come from the flow F,
     * and the display texts and Rank come from the successor enum value EV. The EV columns are
     * renamed through getJoinedTableColumnName so that they do not clash with same-named columns,
     * and the final ORDER BY depends on the renamed Rank.
     */
    private static final String FLOW_DRIVEN_APPLICABLE_FLOW_PROJECTION = "F.SuccedentEn_A,  " +
            " F.SuccedentEn_B,  " +
            " F.NonEmptyFieldsPrecondition,  " +
            " F.SetOwnerActionMessage,  " +
            " F.WriteJournalActionTitle,  " +
            " F.WriteJournalActionMessage,  " +
            " F.WriteJournalActionTypeEnA,  " +
            " F.WriteJournalActionTypeEnB,  " +
            " F.WriteJournalActionImportanceEnA,  " +
            " F.WriteJournalActionImportanceEnB,  " +
            " F.PerformsServerProtectedAction,  " +
            " EV.Cs AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Cs") + ",  " +
            " EV.De AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "De") + ",  " +
            " EV.En AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "En") + ",  " +
            " EV.No AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "No") + ",  " +
            " EV.Ru AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Ru") + ",  " +
            " EV.Sk AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Sk") + ",  " +
            " EV.Rank AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Rank") + " ";

    /**
     * Must list the same number of columns in the same order as
     * FLOW_DRIVEN_APPLICABLE_FLOW_PROJECTION, because UNION ALL matches columns by position. Here
     * the enum value's own GUID stands in the successor columns, and the action settings are read
     * from the enum value row itself.
     */
    private static final String EV_DRIVEN_APPLICABLE_FLOW_PROJECTION = "EV.ItemGUIDLongA AS SuccedentEn_A,  " +
            " EV.ItemGUIDLongB AS SuccedentEn_B,  " +
            " EV.NonEmptyFieldsPrecondition,  " +
            " EV.SetOwnerActionMessage,  " +
            " EV.WriteJournalActionTitle,  " +
            " EV.WriteJournalActionMessage,  " +
            " EV.WriteJournalActionTypeEnA,  " +
            " EV.WriteJournalActionTypeEnB,  " +
            " EV.WriteJournalActionImportanceEnA,  " +
            " EV.WriteJournalActionImportanceEnB,  " +
            " EV.PerformsServerProtectedAction,  " +
            " EV.Cs AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Cs") + ",  " +
            " EV.De AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "De") + ",  " +
            " EV.En AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "En") + ",  " +
            " EV.No AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "No") + ",  " +
            " EV.Ru AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Ru") + ",  " +
            " EV.Sk AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Sk") + ",  " +
            " EV.Rank AS " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Rank") + " ";

    /**
     * This method is used to get the name of the enum type in workflow transitioned items
     *
     * @return The name of the transitioned items type enum
     */
    protected abstract String getTypeEnumName();

    /**
     * This method is used to get the global setting holding the name of some completed state
     *
     * @return The global setting holding the name of the completed state
     */
    protected abstract GlobalSettingName getCompletedStateNameGlobalSetting();

    /**
     * Tells whether the flows leading to the completed state should be left out of the applicable flows.
     *
     * @return {@code true} if the flows to completed state should be blocked
     */
    protected boolean blockFlowsToCompletedState() {
        // Read once for each part while a query is built. With the default false, none of the
        // queries gets the completed-state filter.
        return false;
    }

    /**
     * Lists the transitions open to the item named in the Uri, or the initial ones when the Uri
     * carries no item, sorted by the successor's Rank. Placeholders are added only together with
     * the target clauses, so the args array always matches the SQL text.
     */
    public Cursor queryApplicableFlows(final Uri uri, final String[] projection) {
        // May be null, and that null choice drives both which SQL parts are added and whether any
        // arguments are bound.
        final Guid targetGuid = StructureContract.getItemGuidFromApplicableFlowsByGuidUri(uri);
        final String[] args;

        // The union is wrapped as derived table Tab so that the caller's projection and the ORDER
        // BY apply to every part. The first part keeps only initial flows, those with no
        // precedent, of models whose parent is a value of the enum named by getTypeEnumName(), and
        // only where the successor is visible and the flow has no unsupported action.
        final StringBuilder queryBuilder = new StringBuilder(" SELECT ").append(getProjectedColumns(projection)).append(" FROM ( ");

        // Flow driven part
        queryBuilder.append(" SELECT ").append(FLOW_DRIVEN_APPLICABLE_FLOW_PROJECTION).append(" FROM ").append("EWD_EnumValues").append(" MEV ")
                .append(" INNER JOIN ").append("EWF_Models").append(" M ")
                .append("  ON M.ParentEn_A = MEV.ItemGUIDLongA ")
                .append("  AND M.ParentEn_B = MEV.ItemGUIDLongB ")
                .append(" INNER JOIN ").append("EWF_Flows").append(" F ")
                .append("  ON ")
                .append(" F.ModelGuid_A = M.ItemGUIDLongA ")
                .append("  AND F.ModelGuid_B = M.ItemGUIDLongB ")
                .append(" INNER JOIN ").append("EWD_EnumValues").append(" EV ")
                .append("  ON EV.ItemGUIDLongA = F.SuccedentEn_A")
                .append("  AND EV.ItemGUIDLongB = F.SuccedentEn_B")
                .append("  WHERE MEV.").append("EnumName").append(" = '").append(getTypeEnumName()).append("' ")
                .append("  AND M.IsUsingFlows = 1 ")
                .append("  AND (F.PrecedentEn_A IS NULL AND F.PrecedentEn_B IS NULL ) ")
                .append(" AND F.PerformsUnsupportedAction = 0 ")
                .append("  AND EV.").append("IsVisible").append(" = 1 ")
                .append(blockFlowsToCompletedState() ? ("  AND " + getNotCompletedApplicableFlowCondition() + " ") : "");

        // Add filtering for the current workflow state to suppress duplicate items
        if (targetGuid != null) {
            // Drops the initial flows of a model whose parent type is the type the target item
            // already has, since the third part supplies that item's flows from its current state.
            // These two placeholders take the first two arguments.
            queryBuilder.append(" AND NOT EXISTS ( ").append(" SELECT * FROM ").append(getTableName()).append(" MIT ")
                    .append("   WHERE MIT.").append("ItemGUIDLongA").append(" = ? ")
                    .append("    AND MIT.").append("ItemGUIDLongB").append(" = ? ")
                    .append("    AND MIT.").append("TypeEnLongA").append(" = M.ParentEn_A ")
                    .append("    AND MIT.").append("TypeEnLongB").append(" = M.ParentEn_B")
                    .append("  ) ");
        }

        // UNION ALL keeps duplicate rows, and the result's column names are taken from this first
        // SELECT.
        queryBuilder.append(" UNION ALL ");

        // Enum driven part
        queryBuilder.append(" SELECT ").append(EV_DRIVEN_APPLICABLE_FLOW_PROJECTION).append(" FROM ").append("EWD_EnumValues").append(" MEV ")
                .append(" INNER JOIN ").append("EWF_Models").append(" M ")
                .append("  ON M.ParentEn_A = MEV.ItemGUIDLongA ")
                .append("  AND M.ParentEn_B = MEV.ItemGUIDLongB ")
                .append(" INNER JOIN ").append("EWD_EnumValues").append(" EV ")
                .append("  ON EV.").append("EnumTypeGUID_A").append(" = M.").append("EnumTypeGuid_A")
                .append("  AND EV.").append("EnumTypeGUID_B").append(" = M.").append("EnumTypeGuid_B")
                .append("  WHERE MEV.").append("EnumName").append(" = '").append(getTypeEnumName()).append("' ")
                .append("  AND M.IsUsingFlows = 0 ")
                .append(" AND EV.PerformsUnsupportedAction = 0 ")
                .append("  AND EV.").append("IsVisible").append(" = 1 ")
                .append(blockFlowsToCompletedState() ? ("  AND " + getNotCompletedApplicableFlowCondition() + " ") : "");

        // Add filtering for the current workflow state to suppress duplicate items
        if (targetGuid != null) {
            // The enum-driven part offers every visible value of the model's enum type for models
            // that do not use flows. This clause removes the value equal to the item's current
            // state, so the item is not offered the state it is already in. It binds the third and
            // fourth arguments.
            queryBuilder.append(" AND NOT EXISTS ( ").append(" SELECT * FROM ").append(getTableName()).append(" MIT ")
                    .append("   WHERE MIT.").append("ItemGUIDLongA").append(" = ? ")
                    .append("    AND MIT.").append("ItemGUIDLongB").append(" = ? ")
                    .append("    AND MIT.").append("StateEnLongA").append(" = EV.ItemGUIDLongA ")
                    .append("    AND MIT.").append("StateEnLongB").append(" = EV.ItemGUIDLongB")
                    .append("  ) ");
        }

        // With a target, the third part is added and six arguments are bound in text order: two
        // for each NOT EXISTS, then two for the item's WHERE clause, all the same GUID halves.
        if (targetGuid != null) {
            // Flows from the current state of the item
            queryBuilder.append(" UNION ALL ");

            // Joins the item's own row to the model for its type, then to the flows whose
            // precedent equals its current state. Each GUID half is compared separately so that a
            // NULL precedent matches a NULL state, which a plain = would treat as no match.
            queryBuilder.append(" SELECT ").append(FLOW_DRIVEN_APPLICABLE_FLOW_PROJECTION).append(" FROM ")
                    .append(getTableName()).append(" MainTable ")
                    .append(" INNER JOIN ").append("EWF_Models").append(" M ")
                    .append("  ON M.ParentEn_A = MainTable.").append("TypeEnLongA")
                    .append("   AND M.ParentEn_B = MainTable.").append("TypeEnLongB").append(" ")
                    .append(" INNER JOIN ").append("EWF_Flows").append(" F ")
                    .append("  ON ")
                    .append(" F.ModelGuid_A = M.ItemGUIDLongA ")
                    .append("  AND F.ModelGuid_B = M.ItemGUIDLongB ")
                    // Compare the MainTable state with the relevant flow's precedent with NULL handling
                    .append("  AND ((F.PrecedentEn_A IS NULL AND MainTable.").append("StateEnLongA").append(" IS NULL) OR (F.PrecedentEn_A = MainTable.").append("StateEnLongA").append(") ) ")
                    .append("  AND ((F.PrecedentEn_B IS NULL AND MainTable.").append("StateEnLongB").append(" IS NULL) OR (F.PrecedentEn_B = MainTable.").append("StateEnLongB").append(") ) ")
                    .append(" INNER JOIN ").append("EWD_EnumValues").append(" EV ")
                    .append("  ON EV.ItemGUIDLongA = F.SuccedentEn_A")
                    .append("  AND EV.ItemGUIDLongB = F.SuccedentEn_B")
                    .append("  WHERE MainTable.").append("ItemGUIDLongA").append(" = ? ")
                    .append("  AND MainTable.").append("ItemGUIDLongB").append(" = ? ")
                    .append("  AND F.PerformsUnsupportedAction = 0 ")
                    .append("  AND EV.").append("IsVisible").append(" = 1 ")
                    .append(blockFlowsToCompletedState() ? ("  AND " + getNotCompletedApplicableFlowCondition() + " ") : "");

            // Add the arguments
            args = new String[]{
                    Long.toString(targetGuid.getLongA()),
                    Long.toString(targetGuid.getLongB()),
                    Long.toString(targetGuid.getLongA()),
                    Long.toString(targetGuid.getLongB()),
                    Long.toString(targetGuid.getLongA()),
                    Long.toString(targetGuid.getLongB())
            };
        } else {
            // No part of the text holds a placeholder in this case, so rawQuery gets no arguments.
            args = null;
        }

        // Sorted by the renamed successor Rank in ascending order. Rows with the same Rank come
        // back in no set order.
        queryBuilder.append(" ) Tab")
                .append("  ORDER BY ").append(StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Rank")).append(" ASC ");

        // The caller gets the open Cursor and has to close it.
        return getDataDbHelper().getReadableDatabase().rawQuery(queryBuilder.toString(), args);
    }

    /**
     * Same kinds of rows as queryApplicableFlows, but the model is chosen from the item type given
     * in the Uri and the starting state comes from the Uri, so no stored item row is read.
     */
    public Cursor queryApplicableFlowsByTypeAndState(final Uri uri, final String[] projection) {
        final Guid state = StructureContract.getStateFromApplicableFlowsByStateAndTypeUri(uri);
        // The type must be present, because both branches below read its halves.
        final Guid type = StructureContract.getTypeFromApplicableFlowsByStateAndTypeUri(uri);

        final String[] args;
        final String precedentCondition;
        // With no state, only initial flows are taken, matched by the fixed IS NULL test, so four
        // arguments are bound.
        if (state == null) {
            args = new String[]{
                    Long.toString(type.getLongA()), // Select model of the flow driven part from the parent item type
                    Long.toString(type.getLongB()),
                    Long.toString(type.getLongA()), // Select model of the enum driven part from the parent item type
                    Long.toString(type.getLongB())
            };
            precedentCondition = "(F.PrecedentEn_A IS NULL AND F.PrecedentEn_B IS NULL ) ";
        } else {
            // Argument order follows the SQL text. The precedent condition sits in the flow JOIN,
            // which comes before the WHERE on M.ParentEn. For example, state S and type T give
            // S.A, S.B, T.A, T.B, T.A, T.B.
            args = new String[]{
                    Long.toString(state.getLongA()), // Select flow with preceding state
                    Long.toString(state.getLongB()),
                    Long.toString(type.getLongA()), // Select model of the flow driven part from the parent item type
                    Long.toString(type.getLongB()),
                    Long.toString(type.getLongA()), // Select model of the enum driven part from the parent item type
                    Long.toString(type.getLongB())
            };
            precedentCondition = "(F.PrecedentEn_A = ? AND F.PrecedentEn_B = ?) ";
        }

        // Starts from EWF_Models filtered by parent type, so this query does not check the type
        // enum name.
        final StringBuilder queryBuilder = new StringBuilder(" SELECT ").append(getProjectedColumns(projection)).append(" FROM (");

        // Flow driven part
        queryBuilder.append(" SELECT ").append(FLOW_DRIVEN_APPLICABLE_FLOW_PROJECTION).append(" FROM ").append("EWF_Models").append(" M ")
                .append(" INNER JOIN ").append("EWF_Flows").append(" F ")
                .append("  ON ")
                .append(" F.ModelGuid_A = M.ItemGUIDLongA ")
                .append("  AND F.ModelGuid_B = M.ItemGUIDLongB ")
                .append("  AND ").append(precedentCondition)
                .append(" INNER JOIN ").append("EWD_EnumValues").append(" EV ")
                .append("  ON EV.ItemGUIDLongA = F.SuccedentEn_A")
                .append("  AND EV.ItemGUIDLongB = F.SuccedentEn_B")
                .append("  WHERE M.ParentEn_A = ? ")
                .append("  AND M.ParentEn_B = ? ")
                .append("  AND M.IsUsingFlows = 1 ")
                .append(" AND F.PerformsUnsupportedAction = 0 ")
                .append("  AND EV.").append("IsVisible").append(" = 1 ")
                .append(blockFlowsToCompletedState() ? ("  AND " + getNotCompletedApplicableFlowCondition() + " ") : "");

        // The enum-driven part ignores the state. It returns every visible value of the model's
        // enum type, including the given state.
        queryBuilder.append(" UNION ALL ");

        // Enum driven part (using the parameter for enum-driven part)
        queryBuilder.append(" SELECT ").append(EV_DRIVEN_APPLICABLE_FLOW_PROJECTION).append(" FROM ").append("EWF_Models").append(" M ")
                .append(" INNER JOIN ").append("EWD_EnumValues").append(" EV ")
                .append("  ON EV.").append("EnumTypeGUID_A").append(" = M.").append("EnumTypeGuid_A")
                .append("   AND EV.").append("EnumTypeGUID_B").append(" = M.").append("EnumTypeGuid_B")
                .append("  WHERE M.ParentEn_A = ? ")
                .append("  AND M.ParentEn_B = ? ")
                .append("  AND M.IsUsingFlows = 0 ")
                .append(" AND EV.PerformsUnsupportedAction = 0 ")
                .append("  AND EV.").append("IsVisible").append(" = 1 ")
                .append(blockFlowsToCompletedState() ? ("  AND " + getNotCompletedApplicableFlowCondition() + " ") : "");

        // Sorted by Rank the same way as queryApplicableFlows.
        queryBuilder.append(" ) Tab")
                .append("  ORDER BY ").append(StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Rank")).append(" ASC ");

        return getDataDbHelper().getReadableDatabase().rawQuery(queryBuilder.toString(), args);

    }

    /**
     * SQL condition that drops successors whose FileAs equals, ignoring case, the Value of the
     * global setting named by getCompletedStateNameGlobalSetting(). If no such setting row exists,
     * the subquery is empty and no row is excluded. The condition refers to alias EV, so it can
     * only be used inside a part that joins EV.
     */
    private String getNotCompletedApplicableFlowCondition() {
        // The setting name is written into the SQL as a quoted literal rather than bound, which is
        // why none of the argument arrays have a slot for it.
        return "EV.FileAs" + " COLLATE NOCASE NOT IN ( "
                + "SELECT GS." + "Value" + " FROM " + "EWD_GlobalSettings" + " GS "
                + " WHERE GS." + "Name" + " = '" + getCompletedStateNameGlobalSetting().getName() + "' )";
    }
}

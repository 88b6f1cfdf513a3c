/*
 * Sets up the shared folder-item list screen for tasks. It supplies the task folder id, seven
 * filters, the grouping and sort choices, the preference keys, the adapter, the projection and the
 * URI builder that FolderItemsListActivity calls back into. Query parameters go unchanged to
 * StructureContract.TaskEntry. getItemGuid reads the GUID from fixed cursor positions that
 * TasksListProjection must keep. Unlike the projects list, every grouping starts with a false
 * direction flag. onCreate wires a floating button to the task editor.
 */
package com.belvivo.mobile.androidapp.activities.list;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.FolderItemsListActivity;
import com.belvivo.mobile.androidapp.activities.common.ItemsListActivity;
import com.belvivo.mobile.androidapp.activities.edit.TaskEditActivity;
import com.belvivo.mobile.androidapp.data.adapters.ItemsListAdapter;
import com.belvivo.mobile.androidapp.data.adapters.TasksAdapter;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.TasksListProjection;
import com.belvivo.mobile.androidapp.presentation.lists.ColumnRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.PermittedRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.RadioFilterDefinition;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.List;

public final class TasksActivity extends FolderItemsListActivity {
	/**
	 * The first entry, "allactive", is the default returned by getDefaultPredefinedFilter, so its
	 * position matters.
	 */
	static private final RadioFilterDefinition[] PREDEFINED_FILTERS = new RadioFilterDefinition[] {
		new RadioFilterDefinition("allactive", R.string.tasks_activity_filter_all_active),
		new RadioFilterDefinition("allactivetoday", R.string.tasks_activity_filter_all_active_today),
		new RadioFilterDefinition("allactivethisweek", R.string.tasks_activity_filter_all_active_this_week),
		new RadioFilterDefinition("myactive", R.string.tasks_activity_filter_my_active),
		new RadioFilterDefinition("myactivetoday", R.string.tasks_activity_filter_my_active_today),
		new RadioFilterDefinition("myactivethisweek", R.string.tasks_activity_filter_my_active_this_week),
		new RadioFilterDefinition("activedelegatedbyme", R.string.tasks_activity_filter_active_delegated_by_me),
	};

    /**
     * Held in its own field because it is one of the GROUPINGS entries and also the sort used on
     * every level by getDefaultPredefinedSorts.
     */
    static private ColumnRadioFilterDefinition GROUPING_DUE_DATE = new ColumnRadioFilterDefinition("duedate", R.string.task_detail_due_date_label, "DueDate", FolderId.TASKS);

	/**
	 * Each grouping pairs a name and a label with the task column it uses. "category" is a plain
	 * PermittedRadioFilterDefinition with no column, and it must stay last because SORT_GROUPINGS
	 * is cut by position.
	 */
	static private final PermittedRadioFilterDefinition[] GROUPINGS = new PermittedRadioFilterDefinition[] {
		new ColumnRadioFilterDefinition("superior", R.string.task_detail_superior_item_label, "SuperiorItem", FolderId.TASKS),
		new ColumnRadioFilterDefinition("company", R.string.task_detail_company_label, "Company", FolderId.TASKS),

		new ColumnRadioFilterDefinition("contact", R.string.task_detail_contact_label, "Contact", FolderId.TASKS),
		new ColumnRadioFilterDefinition("subject", R.string.task_detail_subject_label, "Subject", FolderId.TASKS),
		new ColumnRadioFilterDefinition("state", R.string.task_detail_status_label, "StateEn", FolderId.TASKS),
		new ColumnRadioFilterDefinition("type", R.string.task_detail_type_label, "TypeEn", FolderId.TASKS),

		new ColumnRadioFilterDefinition("startdate", R.string.task_detail_start_date_label, "StartDate", FolderId.TASKS),
		GROUPING_DUE_DATE,
		new ColumnRadioFilterDefinition("priority", R.string.task_detail_importance_label, "ImportanceEn", FolderId.TASKS),
		new ColumnRadioFilterDefinition("percentcomplete", R.string.task_detail_percent_complete_label, "PercentCompleteDecimal", FolderId.TASKS),

		new ColumnRadioFilterDefinition("solver", R.string.task_detail_solver_label, "Solver", FolderId.TASKS),
		new ColumnRadioFilterDefinition("delegator", R.string.task_detail_delegator_label, "Delegator", FolderId.TASKS),
		new ColumnRadioFilterDefinition("truereminderdate", R.string.task_detail_reminder_label, "Reminder", FolderId.TASKS),
        new PermittedRadioFilterDefinition("category", R.string.categories),
    };

    // Sorting offers all groupings except the trailing category grouping
    static private PermittedRadioFilterDefinition[] SORT_GROUPINGS = Arrays.copyOfRange(GROUPINGS, 0, GROUPINGS.length - 1);

    @Override
	protected FolderId getFolderId() {
		return FolderId.TASKS;
	}

	/**
	 * Maps each preference kind to a task-specific key resource, keeping this list's filter,
	 * grouping, collapsed groups and sort settings apart from the projects list. Any kind without
	 * a case throws IllegalArgumentException.
	 */
	@Override
	protected int getPrefKeyRes(ItemsListActivity.PrefKeyType type) {
		switch (type) {
            case COLLAPSED_GROUPS:
                return R.string.pref_tasks_grouping_collapsed_groups_key;

			case SHOW_HIDE:
				return R.string.pref_tasks_show_hide_key;

			case FILTER:
				return R.string.pref_tasks_filter_key;

			case GROUPING_IS_CONFIGURED:
				return R.string.pref_tasks_grouping_is_configured_key;

			case GROUPING:
				return R.string.pref_tasks_grouping_key;

			case GROUPING_DIR:
				return R.string.pref_tasks_grouping_sort_dir_key;

			case SORT1:
				return R.string.pref_tasks_sort1_key;

			case SORT1_DIR:
				return R.string.pref_tasks_sort1_dir_key;

			case SORT2:
				return R.string.pref_tasks_sort2_key;

			case SORT2_DIR:
				return R.string.pref_tasks_sort2_dir_key;

			case SORT3:
				return R.string.pref_tasks_sort3_key;

			case SORT3_DIR:
				return R.string.pref_tasks_sort3_dir_key;

			case SORT4:
				return R.string.pref_tasks_sort4_key;

			case SORT4_DIR:
				return R.string.pref_tasks_sort4_dir_key;

			default:
				throw new IllegalArgumentException("Unsupported argument pref type '" + type + "'.");
		}
	}

	@Override
	protected RadioFilterDefinition[] getPredefinedFilters() {
		return PREDEFINED_FILTERS;
	}

	@Override
	protected String getDefaultPredefinedFilter() {
		return PREDEFINED_FILTERS[0].getName();
	}

	@Override
	protected PermittedRadioFilterDefinition[] getPredefinedGroupings() {
		return GROUPINGS;
	}

	/**
	 * Every grouping name, including unknown ones, gets false. Nothing is rejected here, so adding
	 * a grouping needs no change in this method.
	 */
	@Override
	protected boolean getPredefinedDefaultGroupingsDir(String groupingName) {
        return false;
	}

    /**
     * Returns four entries, one per sort level, matching the SORT1 to SORT4 keys and the four
     * sortBy parameters of buildItemsByFilterUri.
     */
    @Override
    protected RadioFilterDefinition[] getDefaultPredefinedSorts() {
        // Sort on due date as default.
        return new RadioFilterDefinition[] { GROUPING_DUE_DATE, GROUPING_DUE_DATE, GROUPING_DUE_DATE, GROUPING_DUE_DATE };
    }

    @Override
	protected PermittedRadioFilterDefinition[] getPredefinedSortGroupings() {
		return SORT_GROUPINGS;
	}

	@Override
    protected ItemsListAdapter createItemsAdapter() {
        // Each call builds a new TasksAdapter; the true flag and the layout type are passed to it
        // unchanged.
        return new TasksAdapter(this, true, ItemsListAdapter.LayoutType.WHITE_ELEVATED_SWIPED);
    }

	@Override
	protected Uri buildItemsByFilterUri(String radioFilter, String fullTextFilter, String groupBy, boolean groupDesc,
										List<String> categories,String sortBy1, boolean sortDesc1, String sortBy2, boolean sortDesc2,
                                        String sortBy3, boolean sortDesc3, String sortBy4, boolean sortDesc4, Integer limit) {
		// Pass-through: all filter, grouping, category, four-level sort and limit arguments go
		// unchanged to TaskEntry, which builds the query URI.
		return StructureContract.TaskEntry.buildItemsByFilterUri(radioFilter, fullTextFilter, groupBy, groupDesc, categories,
                sortBy1, sortDesc1, sortBy2, sortDesc2, sortBy3, sortDesc3, sortBy4, sortDesc4, limit);
	}

	@Override
	protected String[] getProjection() {
		return TasksListProjection.PROJECTION;
	}

	@Override
	protected Guid getItemGuid(Cursor cursor) {
		// CursorHelper.getGuid is given column positions 1 and 2, which must match
		// TasksListProjection.PROJECTION.
		return CursorHelper.getGuid(cursor, 1, 2);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_tasks;
	}

	@Override
	protected int getLoaderId() {
		// Loader id for this list's query. ProjectsActivity uses 2500, so the two lists do not
		// share an id.
		return 5000;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lookup follows super.onCreate, which runs the base activity's setup before the
        // button is looked up.
        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.tasks_add_task_fab);
        // Each tap starts TaskEditActivity with the intent from getIntentForNew, using this
        // activity as context.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentForNew = TaskEditActivity.getIntentForNew(TasksActivity.this);
                startActivity(intentForNew);
            }
        });
    }
}

/*
 * Sets up the shared folder-item list screen for projects. It supplies the project folder id, the
 * filter, grouping and sort choices, the preference keys, the adapter, the projection and the
 * content-URI builder that FolderItemsListActivity calls back into. The chosen filter, grouping
 * and four sort levels arrive in buildItemsByFilterUri and go unchanged to
 * StructureContract.ProjectEntry. getProjection fixes the cursor columns that getItemGuid later
 * reads by position. onCreate adds a floating button that opens the project editor for a new item.
 */
package com.belvivo.mobile.androidapp.activities.list;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.ArrayHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.FolderItemsListActivity;
import com.belvivo.mobile.androidapp.activities.common.ItemsListActivity;
import com.belvivo.mobile.androidapp.activities.edit.ProjectEditActivity;
import com.belvivo.mobile.androidapp.data.adapters.ItemsListAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ProjectsAdapter;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ProjectsListProjection;
import com.belvivo.mobile.androidapp.presentation.lists.ColumnRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.PermittedRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.RadioFilterDefinition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public final class ProjectsActivity extends FolderItemsListActivity {
    /**
     * Filters shown as radio choices. The first entry, "all", is what getDefaultPredefinedFilter
     * returns, so reordering this array changes the default filter.
     */
    static private final RadioFilterDefinition[] PREDEFINED_FILTERS = new RadioFilterDefinition[] {
        new RadioFilterDefinition("all", R.string.projects_activity_filter_all),
        new RadioFilterDefinition("allactive", R.string.projects_activity_filter_all_active),
        new RadioFilterDefinition("myactive", R.string.projects_activity_filter_my_active),
    };

    /**
     * Held in its own field because it is the first entry of BASE_GROUPINGS and also fills every
     * slot returned by getDefaultPredefinedSorts.
     */
    static private ColumnRadioFilterDefinition GROUPING_FILE_AS = new ColumnRadioFilterDefinition("name", R.string.project_detail_name_label, "FileAs", FolderId.PROJECTS);

    /**
     * Full table from which the grouping and sort lists are cut by position. Inserting or moving
     * an entry changes which entry the indices 7 and 11 below point at. Any name passed to
     * getPredefinedDefaultGroupingsDir must have a case there, or that method throws.
     */
    static private final PermittedRadioFilterDefinition[] BASE_GROUPINGS = new PermittedRadioFilterDefinition[] {
        GROUPING_FILE_AS,
        new ColumnRadioFilterDefinition("customer", R.string.project_detail_customer_label, "Customer", FolderId.PROJECTS),
        new ColumnRadioFilterDefinition("contact_person", R.string.project_detail_contact_person_label, "ContactPerson", FolderId.PROJECTS),
        new ColumnRadioFilterDefinition("state", R.string.project_detail_state_label, "StateEn", FolderId.PROJECTS),
        new ColumnRadioFilterDefinition("type", R.string.project_detail_type_label, "TypeEn", FolderId.PROJECTS),
        new ColumnRadioFilterDefinition("start", R.string.project_detail_project_start_label, "ProjectStart", FolderId.PROJECTS),
        new ColumnRadioFilterDefinition("est_end", R.string.project_detail_estimated_end_label, "ProjectEnd", FolderId.PROJECTS),
		new ColumnRadioFilterDefinition("price", R.string.project_detail_estimated_or_actual_price_label,
        new String[] { "EstimatedPrice", "Price", "EstimatedPriceDefaultCurrency", "PriceDefaultCurrency" }
        , FolderId.PROJECTS),

		new ColumnRadioFilterDefinition("next_step", R.string.project_detail_next_step_label, "NextStep", FolderId.PROJECTS),
        new ColumnRadioFilterDefinition("last_activity", R.string.project_detail_last_activty_label, "LastActivity", FolderId.PROJECTS),
        new ColumnRadioFilterDefinition("owner", R.string.item_info_owner_label, "OwnerGUID", FolderId.PROJECTS),
        new PermittedRadioFilterDefinition("category", R.string.categories),
    };

    /**
     * Built from BASE_GROUPINGS by ArrayHelper.removingIndices with index 7. Counting from 0 (name
     * 0, customer 1, contact_person 2, state 3, type 4, start 5, est_end 6), index 7 is the price
     * entry.
     */
    static private final PermittedRadioFilterDefinition[] GROUPINGS = ArrayHelper.removingIndices(PermittedRadioFilterDefinition.class, BASE_GROUPINGS, 7);
    /**
     * Built the same way with index 11, which is the last entry of BASE_GROUPINGS, category.
     */
    static private PermittedRadioFilterDefinition[] SORT_GROUPINGS = ArrayHelper.removingIndices(PermittedRadioFilterDefinition.class, BASE_GROUPINGS, 11);

    @Override
    protected FolderId getFolderId() {
        return FolderId.PROJECTS;
    }

    /**
     * Maps each preference kind to a project-specific key resource, so this list stores its
     * filter, grouping, collapsed groups and four sort levels under its own keys. Any kind without
     * a case throws IllegalArgumentException.
     */
    @Override
    protected int getPrefKeyRes(ItemsListActivity.PrefKeyType type) {
        switch (type) {
            case COLLAPSED_GROUPS:
                return R.string.pref_projects_grouping_collapsed_groups_key;

            case SHOW_HIDE:
                return R.string.pref_projects_show_hide_key;

            case FILTER:
                return R.string.pref_projects_filter_key;

            case GROUPING_IS_CONFIGURED:
                return R.string.pref_projects_grouping_is_configured_key;

            case GROUPING:
                return R.string.pref_projects_grouping_key;

            case GROUPING_DIR:
                return R.string.pref_projects_grouping_sort_dir_key;

            case SORT1:
                return R.string.pref_projects_sort1_key;

            case SORT1_DIR:
                return R.string.pref_projects_sort1_dir_key;

            case SORT2:
                return R.string.pref_projects_sort2_key;

            case SORT2_DIR:
                return R.string.pref_projects_sort2_dir_key;

            case SORT3:
                return R.string.pref_projects_sort3_key;

            case SORT3_DIR:
                return R.string.pref_projects_sort3_dir_key;

            case SORT4:
                return R.string.pref_projects_sort4_key;

            case SORT4_DIR:
                return R.string.pref_projects_sort4_dir_key;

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

    @Override
    protected boolean getPredefinedDefaultGroupingsDir(String groupingName) {
        // Gives a grouping's starting direction flag. It is true only for start, last_activity and
        // price, and false for the nine other listed names. Any other name throws
        // IllegalArgumentException, so a grouping added to BASE_GROUPINGS needs a case here.
        switch (groupingName) {
            case "start":
            case "last_activity":
            case "price":
                return true;

            case "name":
            case "customer":
            case "contact_person":
            case "state":
            case "type":
            case "est_end":
            case "next_step":
            case "owner":
            case "category":
                return false;

            default:
                throw new IllegalArgumentException("Unknown grouping name: " + groupingName);
        }
    }

    /**
     * Returns four entries, one per sort level, matching the SORT1 to SORT4 preference keys and
     * the four sortBy parameters of buildItemsByFilterUri.
     */
    @Override
    protected RadioFilterDefinition[] getDefaultPredefinedSorts() {
        // Sort on project name as default.
        return new RadioFilterDefinition[] { GROUPING_FILE_AS, GROUPING_FILE_AS, GROUPING_FILE_AS, GROUPING_FILE_AS };
    }

    @Override
    protected PermittedRadioFilterDefinition[] getPredefinedSortGroupings() {
        return SORT_GROUPINGS;
    }

    @Override
    protected ItemsListAdapter createItemsAdapter() {
        // Each call builds a new ProjectsAdapter; the true flag and the layout type are passed to
        // it unchanged.
        return new ProjectsAdapter(this, true, ItemsListAdapter.LayoutType.WHITE_ELEVATED_SWIPED);
    }

    @Override
    protected Uri buildItemsByFilterUri(String radioFilter, String fullTextFilter, String groupBy, boolean groupDesc,
                                        List<String> categories,String sortBy1, boolean sortDesc1, String sortBy2, boolean sortDesc2,
                                        String sortBy3, boolean sortDesc3, String sortBy4, boolean sortDesc4, Integer limit) {
        // Pass-through: the filter name, search text, grouping and its direction, categories, four
        // sort columns with their directions and the limit all go as they are to ProjectEntry,
        // which builds the query URI.
        return StructureContract.ProjectEntry.buildItemsByFilterUri(radioFilter, fullTextFilter, groupBy, groupDesc, categories,
                sortBy1, sortDesc1, sortBy2, sortDesc2, sortBy3, sortDesc3, sortBy4, sortDesc4, limit);
    }

    @Override
    protected String[] getProjection() {
        return ProjectsListProjection.PROJECTION;
    }

    @Override
    protected Guid getItemGuid(Cursor cursor) {
        // Builds the GUID from the longs in cursor columns 1 and 2, so those positions must stay
        // in step with ProjectsListProjection.PROJECTION.
        return new Guid(cursor.getLong(1), cursor.getLong(2));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_projects;
    }

    @Override
    protected int getLoaderId() {
        // Loader id for this list's query. TasksActivity uses 5000, so the two lists do not share
        // an id.
        return 2500;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add button opens the editor for a new project
        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.projects_add_project_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent comes from ProjectEditActivity.getIntentForNew, with this activity as
                // its context.
                Intent intentForNew = ProjectEditActivity.getIntentForNew(ProjectsActivity.this);
                startActivity(intentForNew);
            }
        });
    }
}

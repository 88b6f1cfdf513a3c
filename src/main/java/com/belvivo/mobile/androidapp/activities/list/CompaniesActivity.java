/*
 * Configures the companies list screen by answering the hooks of FolderItemsListActivity: which
 * filters, groupings and sorts are offered, which preference keys hold the user's choices, and
 * which adapter, projection and content URI load the rows. It also says how a row's Guid is read.
 * The static tables FILTERS, GROUPINGS and SORT_GROUPINGS are shared by every instance, and the
 * overrides either return them or derive answers from them. onCreate adds a floating button that
 * opens the company editor for a new record.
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
import com.belvivo.mobile.androidapp.activities.edit.CompanyEditActivity;
import com.belvivo.mobile.androidapp.data.adapters.CompaniesAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ItemsListAdapter;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.CompaniesListProjection;
import com.belvivo.mobile.androidapp.presentation.lists.ColumnRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.PermittedRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.RadioFilterDefinition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.List;

public final class CompaniesActivity extends FolderItemsListActivity {

    /**
     * Default filter; getDefaultPredefinedFilter returns its name, so this entry must stay in
     * FILTERS for the default to be selectable.
     */
    private static final RadioFilterDefinition FILTER_ALL = new RadioFilterDefinition("all", R.string.companies_activity_filter_all);
    private static final RadioFilterDefinition[] FILTERS = new RadioFilterDefinition[] {
            FILTER_ALL,
            new RadioFilterDefinition("my", R.string.companies_activity_filter_my)
    };

    /**
     * Grouping by the FileAs column; the same object is the first entry of GROUPINGS and fills all
     * four default sort slots.
     */
    private static ColumnRadioFilterDefinition GROUPING_FILE_AS = new ColumnRadioFilterDefinition("name", R.string.company_detail_name_label, "FileAs", FolderId.COMPANIES);
    /**
     * Each column entry pairs a key, a label resource, a database column and the folder, and every
     * key needs a case in getPredefinedDefaultGroupingsDir. The category entry has no column and
     * must stay last, because SORT_GROUPINGS drops the last element.
     */
    private static final PermittedRadioFilterDefinition[] GROUPINGS = new PermittedRadioFilterDefinition[] {
            GROUPING_FILE_AS,
            new ColumnRadioFilterDefinition("next_step", R.string.company_detail_next_step_label, "NextStep", FolderId.COMPANIES),
            new ColumnRadioFilterDefinition("last_activity", R.string.company_detail_last_activty_label, "LastActivity", FolderId.COMPANIES),
            new ColumnRadioFilterDefinition("city", R.string.company_detail_invoice_city_label, "Address1City", FolderId.COMPANIES),
            new ColumnRadioFilterDefinition("state", R.string.company_detail_invoice_state_label, "Address1State", FolderId.COMPANIES),
            new ColumnRadioFilterDefinition("country", R.string.company_detail_invoice_country_label, "Address1CountryEn", FolderId.COMPANIES),
            new ColumnRadioFilterDefinition("postcity", R.string.company_detail_post_city_label, "Address2City", FolderId.COMPANIES),
            new ColumnRadioFilterDefinition("poststate", R.string.company_detail_post_state_label, "Address2State", FolderId.COMPANIES),
            new ColumnRadioFilterDefinition("postcountry", R.string.company_detail_post_country_label, "Address2CountryEn", FolderId.COMPANIES),
            new ColumnRadioFilterDefinition("owner", R.string.item_info_owner_label, "OwnerGUID", FolderId.COMPANIES),
            new PermittedRadioFilterDefinition("category", R.string.categories),
    };

    /**
     * Copies all but the last grouping, so 11 groupings give 10 sort choices and category is never
     * a sort key. An entry added after category would be the one dropped instead.
     */
    private static PermittedRadioFilterDefinition[] SORT_GROUPINGS = Arrays.copyOfRange(GROUPINGS, 0, GROUPINGS.length - 1);

    @Override
    protected FolderId getFolderId(){ return FolderId.COMPANIES; }

    @Override
    protected int getPrefKeyRes(ItemsListActivity.PrefKeyType type) {
        switch (type) {
            case COLLAPSED_GROUPS: return R.string.pref_companies_grouping_collapsed_groups_key;
            case SHOW_HIDE: return R.string.pref_companies_show_hide_key;
            case FILTER: return R.string.pref_companies_filter_key;
            case GROUPING_IS_CONFIGURED: return R.string.pref_companies_grouping_is_configured_key;
            case GROUPING: return R.string.pref_companies_grouping_key;
            case GROUPING_DIR: return R.string.pref_companies_grouping_sort_dir_key;
            case SORT1: return R.string.pref_companies_sort1_key;
            case SORT1_DIR: return R.string.pref_companies_sort1_dir_key;
            case SORT2: return R.string.pref_companies_sort2_key;
            case SORT2_DIR: return R.string.pref_companies_sort2_dir_key;
            case SORT3: return R.string.pref_companies_sort3_key;
            case SORT3_DIR: return R.string.pref_companies_sort3_dir_key;
            case SORT4: return R.string.pref_companies_sort4_key;
            case SORT4_DIR: return R.string.pref_companies_sort4_dir_key;
        }

        throw new IllegalArgumentException("Unsupported argument pref type '"+type+"'.");
    }

    @Override
    protected RadioFilterDefinition[] getPredefinedFilters() {
        return FILTERS;
    }

    @Override
    protected String getDefaultPredefinedFilter() {
        return FILTER_ALL.getName();
    }

    @Override
    protected PermittedRadioFilterDefinition[] getPredefinedGroupings() {
        return GROUPINGS;
    }

    @Override
    protected boolean getPredefinedDefaultGroupingsDir(String predefinedGrouping) {
        switch (predefinedGrouping) {
            case "category":
            case "owner":
            case "name":
            case "next_step":
            case "state":
            case "city":
            case "country":
            case "poststate":
            case "postcity":
            case "postcountry":
                return false;
            case "last_activity":
                return true;
            default:
                throw new IllegalArgumentException("Unknown grouping name: "+predefinedGrouping);
        }
    }

    @Override
    protected RadioFilterDefinition[] getDefaultPredefinedSorts() {
        return new RadioFilterDefinition[] {
                GROUPING_FILE_AS,
                GROUPING_FILE_AS,
                GROUPING_FILE_AS,
                GROUPING_FILE_AS
        };
    }

    @Override
    protected PermittedRadioFilterDefinition[] getPredefinedSortGroupings() {
        return SORT_GROUPINGS;
    }

    @Override
    protected ItemsListAdapter createItemsAdapter() { return new CompaniesAdapter(this, true, ItemsListAdapter.LayoutType.WHITE_ELEVATED_SWIPED); }

    @Override
    protected Uri buildItemsByFilterUri(String filter, String grouping, String sort1, boolean sort1Desc, List<String> groupsShowHideFilter, String sort2, boolean sort2Desc, String sort3, boolean sort3Desc, String sort4, boolean sort4Desc, String categoryGuid, boolean subCategories, Integer take) {
        return StructureContract.CompanyEntry.buildItemsByFilterUri(filter, grouping, sort1, sort1Desc, groupsShowHideFilter, sort2, sort2Desc, sort3, sort3Desc, sort4, sort4Desc, categoryGuid, subCategories, take);
    }

    @Override
    protected String[] getProjection() {
        return CompaniesListProjection.PROJECTION;
    }

    @Override
    protected Guid getItemGuid(Cursor cursor) {
        return new Guid(cursor.getLong(1), cursor.getLong(2));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_companies;
    }

    @Override
    protected int getLoaderId() {
        return 8000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.companies_add_company_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap opens the editor with an intent for a new company. startActivity
                // expects no result back, so the list gets nothing returned from it.
                Intent editIntent = CompanyEditActivity.getIntentForNew(CompaniesActivity.this);
                startActivity(editIntent);
            }
        });
    }
}

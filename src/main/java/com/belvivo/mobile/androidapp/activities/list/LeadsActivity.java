/*
 * Configures the leads list screen for FolderItemsListActivity. It supplies three predefined
 * filters, the grouping and sort choices, the lead-specific preference keys, and the adapter,
 * projection and content URI, and it reads each row's Guid. A floating button opens the lead
 * editor for a new lead. Groupings and sorts both come from the shared table BASE_GROUPINGS, and
 * GROUPINGS and SORT_GROUPINGS each remove one entry from it by index. Those derived fields must
 * stay declared below BASE_GROUPINGS, because static initializers run in textual order and a
 * forward reference would not compile.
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
import com.belvivo.mobile.androidapp.activities.edit.LeadEditActivity;
import com.belvivo.mobile.androidapp.data.adapters.ItemsListAdapter;
import com.belvivo.mobile.androidapp.data.adapters.LeadsAdapter;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.LeadsListProjection;
import com.belvivo.mobile.androidapp.presentation.lists.ColumnRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.PermittedRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.RadioFilterDefinition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public final class LeadsActivity extends FolderItemsListActivity {

    /**
     * Default filter, handed out by name from getDefaultPredefinedFilter, so it must stay in
     * FILTERS.
     */
    private static final RadioFilterDefinition FILTER_ALL = new RadioFilterDefinition("all", R.string.leads_activity_filter_all);
    private static final RadioFilterDefinition[] FILTERS = new RadioFilterDefinition[] {
            FILTER_ALL,
            new RadioFilterDefinition("allactive", R.string.leads_activity_filter_all_active),
            new RadioFilterDefinition("myactive", R.string.leads_activity_filter_my_active)
    };

    /**
     * FileAs grouping; it is index 0 of BASE_GROUPINGS and fills every default sort slot.
     */
    private static ColumnRadioFilterDefinition GROUPING_FILE_AS = new ColumnRadioFilterDefinition("name", R.string.lead_detail_name_label, "FileAs", FolderId.LEADS);
    /**
     * Positions matter: index 7 is price, which GROUPINGS removes, and index 14 is category, which
     * SORT_GROUPINGS removes. Inserting or reordering entries shifts these positions, so the index
     * arrays must change with it. Price is the only entry built from two columns, Price and
     * PriceDefaultCurrency.
     */
    private static final PermittedRadioFilterDefinition[] BASE_GROUPINGS = new PermittedRadioFilterDefinition[] {
            GROUPING_FILE_AS,
            new ColumnRadioFilterDefinition("customer", R.string.lead_detail_customer_label, "Customer", FolderId.LEADS),
            new ColumnRadioFilterDefinition("contact_person", R.string.lead_detail_contact_person_label, "ContactPerson", FolderId.LEADS),
            new ColumnRadioFilterDefinition("state", R.string.lead_detail_state_label, "StateEn", FolderId.LEADS),
            new ColumnRadioFilterDefinition("type", R.string.lead_detail_type_label, "TypeEn", FolderId.LEADS),
            new ColumnRadioFilterDefinition("recv_date", R.string.lead_detail_recieved_date_label, "ReceiveDate", FolderId.LEADS),
            new ColumnRadioFilterDefinition("est_end", R.string.lead_detail_estimated_end_label, "EstimatedEnd", FolderId.LEADS),
            new ColumnRadioFilterDefinition("price", R.string.lead_detail_price_label, new String[] {"Price", "PriceDefaultCurrency"}, FolderId.LEADS),
            new ColumnRadioFilterDefinition("next_step", R.string.lead_detail_next_step_label, "NextStep", FolderId.LEADS),
            new ColumnRadioFilterDefinition("last_activity", R.string.lead_detail_last_activty_label, "LastActivity", FolderId.LEADS),
            new ColumnRadioFilterDefinition("city", R.string.lead_detail_city_label, "City", FolderId.LEADS),
            new ColumnRadioFilterDefinition("address_state", R.string.lead_detail_address_state_label, "State", FolderId.LEADS),
            new ColumnRadioFilterDefinition("country", R.string.country, "CountryEn", FolderId.LEADS),
            new ColumnRadioFilterDefinition("owner", R.string.item_info_owner_label, "OwnerGUID", FolderId.LEADS),
            new PermittedRadioFilterDefinition("category", R.string.categories),
    };

    @Override
    protected FolderId getFolderId(){ return FolderId.LEADS; }

    @Override
    protected int getPrefKeyRes(ItemsListActivity.PrefKeyType type) {
        switch (type) {
            case COLLAPSED_GROUPS: return R.string.pref_leads_grouping_collapsed_groups_key;
            case SHOW_HIDE: return R.string.pref_leads_show_hide_key;
            case FILTER: return R.string.pref_leads_filter_key;
            case GROUPING_IS_CONFIGURED: return R.string.pref_leads_grouping_is_configured_key;
            case GROUPING: return R.string.pref_leads_grouping_key;
            case GROUPING_DIR: return R.string.pref_leads_grouping_sort_dir_key;
            case SORT1: return R.string.pref_leads_sort1_key;
            case SORT1_DIR: return R.string.pref_leads_sort1_dir_key;
            case SORT2: return R.string.pref_leads_sort2_key;
            case SORT2_DIR: return R.string.pref_leads_sort2_dir_key;
            case SORT3: return R.string.pref_leads_sort3_key;
            case SORT3_DIR: return R.string.pref_leads_sort3_dir_key;
            case SORT4: return R.string.pref_leads_sort4_key;
            case SORT4_DIR: return R.string.pref_leads_sort4_dir_key;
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

    // Grouping by price is not offered
    private static final PermittedRadioFilterDefinition[] GROUPINGS = ArrayHelper.removingIndices(PermittedRadioFilterDefinition.class, BASE_GROUPINGS, new int[] {7});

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
            case "customer":
            case "contact_person":
            case "state":
            case "type":
            case "est_end":
            case "next_step":
            case "city":
            case "address_state":
            case "country":
                return false;
            case "recv_date":
            case "price":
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
                GROUPING_FILE_AS,
        };
    }

    // Sorting by category is not offered
    private static PermittedRadioFilterDefinition[] SORT_GROUPINGS = ArrayHelper.removingIndices(PermittedRadioFilterDefinition.class, BASE_GROUPINGS, new int[] {14});

    @Override
    protected PermittedRadioFilterDefinition[] getPredefinedSortGroupings() {
        return SORT_GROUPINGS;
    }

    @Override
    protected ItemsListAdapter createItemsAdapter() { return new LeadsAdapter(this, true, ItemsListAdapter.LayoutType.WHITE_ELEVATED_SWIPED); }

    @Override
    protected Uri buildItemsByFilterUri(String filter, String grouping, String sort1, boolean sort1Desc, List<String> groupsShowHideFilter, String sort2, boolean sort2Desc, String sort3, boolean sort3Desc, String sort4, boolean sort4Desc, String categoryGuid, boolean subCategories, Integer take) {
        return StructureContract.LeadEntry.buildItemsByFilterUri(filter, grouping, sort1, sort1Desc, groupsShowHideFilter, sort2, sort2Desc, sort3, sort3Desc, sort4, sort4Desc, categoryGuid, subCategories, take);
    }

    @Override
    protected String[] getProjection() {
        return LeadsListProjection.PROJECTION;
    }

    @Override
    protected Guid getItemGuid(Cursor cursor) {
        return new Guid(cursor.getLong(1), cursor.getLong(2));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_leads;
    }

    @Override
    protected int getLoaderId() {
        return 2000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.leads_add_lead_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap launches the lead editor for a new lead without asking for a result.
                Intent editIntent = LeadEditActivity.getIntentForNew(LeadsActivity.this);
                startActivity(editIntent);
            }
        });
    }
}

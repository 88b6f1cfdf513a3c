/*
 * Configures the contacts list screen for FolderItemsListActivity. It supplies the filter,
 * grouping and sort choices, the contact-specific preference keys, and the adapter, projection and
 * content URI that load rows, and it extracts each row's Guid. FILTERS, GROUPINGS and
 * SORT_GROUPINGS are static tables shared across instances; the overrides return them or answer
 * from them. onCreate wires a floating button that starts the contact editor for a new contact.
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
import com.belvivo.mobile.androidapp.activities.edit.ContactEditActivity;
import com.belvivo.mobile.androidapp.data.adapters.ContactsAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ItemsListAdapter;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ContactsListProjection;
import com.belvivo.mobile.androidapp.presentation.lists.ColumnRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.PermittedRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.RadioFilterDefinition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.List;

public final class ContactsActivity extends FolderItemsListActivity {

    /**
     * Default filter, returned by name from getDefaultPredefinedFilter; removing it from FILTERS
     * would leave a default that is not among the choices.
     */
    private static final RadioFilterDefinition FILTER_ALL = new RadioFilterDefinition("all", R.string.contacts_activity_filter_all);
    private static final RadioFilterDefinition[] FILTERS = new RadioFilterDefinition[] {
            FILTER_ALL,
            new RadioFilterDefinition("my", R.string.contacts_activity_filter_my)
    };

    /**
     * FileAs grouping, reused as the first grouping and as all four default sort keys.
     */
    private static ColumnRadioFilterDefinition GROUPING_FILE_AS = new ColumnRadioFilterDefinition("name", R.string.contact_detail_name_label, "FileAs", FolderId.CONTACTS);
    /**
     * Keys here must each have a case in getPredefinedDefaultGroupingsDir. The column-less
     * category entry must remain the final element, because SORT_GROUPINGS is built by cutting off
     * the last one.
     */
    private static final PermittedRadioFilterDefinition[] GROUPINGS = new PermittedRadioFilterDefinition[] {
            GROUPING_FILE_AS,
            new ColumnRadioFilterDefinition("company", R.string.contact_detail_home_company_label, "Company", FolderId.CONTACTS),
            new ColumnRadioFilterDefinition("next_step", R.string.contact_detail_next_step_label, "NextStep", FolderId.CONTACTS),
            new ColumnRadioFilterDefinition("last_activity", R.string.contact_detail_last_activty_label, "LastActivity", FolderId.CONTACTS),
            new ColumnRadioFilterDefinition("city", R.string.contact_detail_city_business_label, "BusinessAddressCity", FolderId.CONTACTS),
            new ColumnRadioFilterDefinition("state", R.string.contact_detail_state_business_label, "BusinessAddressState", FolderId.CONTACTS),
            new ColumnRadioFilterDefinition("country", R.string.contact_detail_country_business_label, "BusinessAddressCountryEn", FolderId.CONTACTS),
            new ColumnRadioFilterDefinition("owner", R.string.item_info_owner_label, "OwnerGUID", FolderId.CONTACTS),
            new PermittedRadioFilterDefinition("category", R.string.categories),
    };

    /**
     * Takes elements 0 to length-1 exclusive: of the 9 groupings, the 8 column entries remain,
     * leaving category out of the sort choices.
     */
    private static PermittedRadioFilterDefinition[] SORT_GROUPINGS = Arrays.copyOfRange(GROUPINGS, 0, GROUPINGS.length - 1);

    @Override
    protected FolderId getFolderId(){ return FolderId.CONTACTS; }

    @Override
    protected int getPrefKeyRes(ItemsListActivity.PrefKeyType type) {
        switch (type) {
            case COLLAPSED_GROUPS: return R.string.pref_contacts_grouping_collapsed_groups_key;
            case SHOW_HIDE: return R.string.pref_contacts_show_hide_key;
            case FILTER: return R.string.pref_contacts_filter_key;
            case GROUPING_IS_CONFIGURED: return R.string.pref_contacts_grouping_is_configured_key;
            case GROUPING: return R.string.pref_contacts_grouping_key;
            case GROUPING_DIR: return R.string.pref_contacts_grouping_sort_dir_key;
            case SORT1: return R.string.pref_contacts_sort1_key;
            case SORT1_DIR: return R.string.pref_contacts_sort1_dir_key;
            case SORT2: return R.string.pref_contacts_sort2_key;
            case SORT2_DIR: return R.string.pref_contacts_sort2_dir_key;
            case SORT3: return R.string.pref_contacts_sort3_key;
            case SORT3_DIR: return R.string.pref_contacts_sort3_dir_key;
            case SORT4: return R.string.pref_contacts_sort4_key;
            case SORT4_DIR: return R.string.pref_contacts_sort4_dir_key;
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
            case "company":
            case "next_step":
            case "state":
            case "city":
            case "country":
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
    protected ItemsListAdapter createItemsAdapter() { return new ContactsAdapter(this, true, ItemsListAdapter.LayoutType.WHITE_ELEVATED_SWIPED); }

    @Override
    protected Uri buildItemsByFilterUri(String filter, String grouping, String sort1, boolean sort1Desc, List<String> groupsShowHideFilter, String sort2, boolean sort2Desc, String sort3, boolean sort3Desc, String sort4, boolean sort4Desc, String categoryGuid, boolean subCategories, Integer take) {
        return StructureContract.ContactEntry.buildItemsByFilterUri(filter, grouping, sort1, sort1Desc, groupsShowHideFilter, sort2, sort2Desc, sort3, sort3Desc, sort4, sort4Desc, categoryGuid, subCategories, take);
    }

    @Override
    protected String[] getProjection() {
        return ContactsListProjection.PROJECTION;
    }

    @Override
    protected Guid getItemGuid(Cursor cursor) {
        return new Guid(cursor.getLong(1), cursor.getLong(2));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_contacts;
    }

    @Override
    protected int getLoaderId() {
        return 8000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.contacts_add_contact_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the contact editor in new-item mode; no result is requested back.
                Intent editIntent = ContactEditActivity.getIntentForNew(ContactsActivity.this);
                startActivity(editIntent);
            }
        });
    }
}

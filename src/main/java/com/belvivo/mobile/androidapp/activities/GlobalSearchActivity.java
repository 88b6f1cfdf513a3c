/*
 * Runs one typed query against four item folders and a set of hub entries, showing each result set
 * as a card with up to three preview rows. A user can open a single folder's full list in place of
 * the cards. Each folder, and the hub, has its own loader. Its callbacks build a search URI from
 * currentSearchedString and the per-folder show preferences, then pass the cursor to fillItems or
 * fillHubEntries, which swap the adapter cursor and rebuild that card. Typing is debounced, and
 * every query change, menu toggle or return to previews restarts all loaders. The shared counter
 * disappearedCardsCounter tracks hidden cards so the empty view appears once every card is gone.
 */
package com.belvivo.mobile.androidapp.activities;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.belvivo.common.framework.WeakReferenceClass;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.SynchronizedActivityBase;
import com.belvivo.mobile.androidapp.data.adapters.CompaniesAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ContactsAdapter;
import com.belvivo.mobile.androidapp.data.adapters.HubAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ItemsListAdapter;
import com.belvivo.mobile.androidapp.data.adapters.LeadsAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ProjectsAdapter;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.CompaniesListProjection;
import com.belvivo.mobile.androidapp.data.projections.ContactsListProjection;
import com.belvivo.mobile.androidapp.data.projections.HubListProjection;
import com.belvivo.mobile.androidapp.data.projections.LeadsListProjection;
import com.belvivo.mobile.androidapp.data.projections.ProjectsListProjection;
import com.belvivo.mobile.androidapp.presentation.images.IconType;
import com.belvivo.mobile.androidapp.presentation.images.ModuleIcons;

import okhttp3.internal.Util;

public final class GlobalSearchActivity extends SynchronizedActivityBase {

    /**
     * Debounce window for typing: each text change cancels any pending search and schedules a new
     * one this many milliseconds later.
     */
    private static final int DELAY_MILLISECONDS = 300;
    /**
     * Number of rows copied into a preview card; the "more" link appears only when a result has
     * more rows than this.
     */
    private static final int PREVIEW_COUNT = 3;
    private static final String STATE_SEARCHED = "searched";

    /**
     * Order matters: callbacks[i] and the loader for FOLDERS[i] share index i, and the hub
     * callbacks sit at index FOLDERS.length. Every folder listed here must be handled by each
     * switch below, or that method throws UnsupportedOperationException.
     */
    private static final FolderId[] FOLDERS = {
            FolderId.CONTACTS,
            FolderId.COMPANIES,
            FolderId.LEADS,
            FolderId.PROJECTS,
    };

    private CompaniesAdapter companiesAdapter;
    private ContactsAdapter contactsAdapter;
    private HubAdapter hubAdapter;
    private LeadsAdapter leadsAdapter;
    private ProjectsAdapter projectsAdapter;
    /**
     * Null means no active search; changeSearchedString turns an empty string into null, so
     * loaders see one "no query" state.
     */
    private String currentSearchedString = null;
    /**
     * True while the full list view replaces the preview scroll view; while set, fillItems and
     * fillHubEntries only swap cursors and leave the preview cards as they are.
     */
    private boolean isSwitchedToFull = false;
    /**
     * Built in a field initializer so the array exists before onCreate calls initLoader with its
     * entries.
     */
    private final LoaderCallbacks[] callbacks = createCallbacks();
    /**
     * Counts preview cards hidden by fillItems and fillHubEntries, starting at zero;
     * changeCardsCounter compares it with FOLDERS.length + 1 to toggle the empty view.
     */
    private int disappearedCardsCounter = 0;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * activity; delayed searches run on that thread and may touch views.
     */
    private final Handler delaySearchHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adapters must exist before the loaders start, since loader results are swapped straight
        // into them.
        companiesAdapter = new CompaniesAdapter(this, true, ItemsListAdapter.LayoutType.WHITE_ELEVATED_SWIPED);
        contactsAdapter = new ContactsAdapter(this, true, ItemsListAdapter.LayoutType.WHITE_ELEVATED_SWIPED);
        leadsAdapter = new LeadsAdapter(this, true, ItemsListAdapter.LayoutType.WHITE_ELEVATED_SWIPED);
        projectsAdapter = new ProjectsAdapter(this, true, ItemsListAdapter.LayoutType.WHITE_ELEVATED_SWIPED);
        hubAdapter = new HubAdapter(this, true);

        // Init loaders and UIs
        for (int i = 0; i < FOLDERS.length; i++) {
            final FolderId folderId = FOLDERS[i];

            // initLoader reuses a loader that already exists under this id, for example after a
            // configuration change, and creates one through the callbacks otherwise.
            getSupportLoaderManager().initLoader(getLoaderId(folderId), null, callbacks[i]);
            getMoreView(folderId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToFullView(folderId);
                }
            });
            getTitleView(folderId).setText(folderId.getModuleNameRes());

            // When the module has no icon, the view is cleared and removed from layout rather than
            // left as an empty slot.
            Integer icon = ModuleIcons.tryGetModuleIcon(folderId, IconType.Black36dp);
            ImageView iconView = getIconView(folderId);
            if (icon != null) {
                iconView.setImageResource(icon);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setImageDrawable(null);
                iconView.setVisibility(View.GONE);
            }
        }
        // The hub loader uses the fixed id 96, which must stay distinct from the folder ids
        // returned by getLoaderId (8002, 9002, 2002, 2502).
        getSupportLoaderManager().initLoader(96, null, callbacks[FOLDERS.length]);
        getHubEntriesMoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToHubEntriesFullView();
            }
        });
        getHubEntriesTitleView().setText(R.string.hub);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the full list and returns to the previews; only from the previews does
        // it close the activity.
        if (isSwitchedToFull) {
            switchToPreview();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onHomePressed() {
        if (isSwitchedToFull) {
            switchToPreview();
        } else {
            super.onHomePressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_global_search, menu);

        final MenuItem searchItem = menu.findItem(R.id.global_search_action_search);
        if (searchItem == null) {
            throw new NullPointerException("Unable to find the search menu item");
        }

        final SearchView searchView = (SearchView) searchItem.getActionView();

        // Collapsing the search field while a full list is shown only returns to the previews.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Returning false vetoes the collapse, so the search field stays open after
                // leaving the full list.
                if (isSwitchedToFull) {
                    switchToPreview();

                    // We want to prevent action bar collapse.
                    return false;
                } else {
                    // Let the search view collapse.
                    return true;
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                changeSearchedString(query);
                searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Passing null removes every pending runnable on this handler. Typing "abc"
                // quickly therefore leaves only the search for "abc", run 300 ms after the last
                // key.
                delaySearchHandler.removeCallbacksAndMessages(null);
                delaySearchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeSearchedString(newText);
                    }
                }, DELAY_MILLISECONDS);

                return true;
            }
        });

        // Expands the action view and de-iconifies it so the activity opens with the search field
        // already active.
        searchItem.expandActionView();
        searchView.setIconified(false);

        // Reapplies a query restored from saved state. Passing true submits it, which reaches
        // changeSearchedString and restarts the loaders with that text.
        if (currentSearchedString != null) {
            searchView.setQuery(currentSearchedString, true);
        }

        LicenseManager licenseManager = new LicenseManager(this);
        initMenuItem(menu, R.id.global_search_action_show_contacts, FolderId.CONTACTS, licenseManager);
        initMenuItem(menu, R.id.global_search_action_show_companies, FolderId.COMPANIES, licenseManager);
        initMenuItem(menu, R.id.global_search_action_show_leads, FolderId.LEADS, licenseManager);
        initMenuItem(menu, R.id.global_search_action_show_projects, FolderId.PROJECTS, licenseManager);

        // The hub toggle is checked from its preference, which defaults to off.
        menu.findItem(R.id.global_search_action_show_hub)
                .setChecked(shallShowHub());

        return super.onCreateOptionsMenu(menu);
    }

    private void initMenuItem(Menu menu, int menuItemId, FolderId folderId, LicenseManager licenseManager) {
        // Checked state comes from the stored preference; the item is hidden entirely when the
        // license restricts the module.
        menu.findItem(menuItemId)
                .setChecked(shallShowFolder(folderId))
                .setVisible(!licenseManager.isModuleRestricted(folderId));   // when module is restricted, item is hidden

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps each show/hide menu item to its preference key; any other item falls through to the
        // base class.
        int preferenceKeyRes;

        int itemId = item.getItemId();
        if (itemId == R.id.global_search_action_show_contacts) {
            preferenceKeyRes = R.string.pref_global_search_show_contacts_key;
        } else if (itemId == R.id.global_search_action_show_companies) {
            preferenceKeyRes = R.string.pref_global_search_show_companies_key;
        } else if (itemId == R.id.global_search_action_show_leads) {
            preferenceKeyRes = R.string.pref_global_search_show_leads_key;
        } else if (itemId == R.id.global_search_action_show_projects) {
            preferenceKeyRes = R.string.pref_global_search_show_projects_key;
        } else if(itemId == R.id.global_search_action_show_hub) {
            preferenceKeyRes = R.string.pref_global_search_show_hub_key;
        } else {
            return super.onOptionsItemSelected(item);
        }

        // Menu toggles are not checked automatically, so the new state is computed and set by
        // hand.
        boolean newState = !item.isChecked();
        item.setChecked(newState);

        // apply writes in the background, but the in-memory preferences update at once, so the
        // restarted loaders read the new value.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean(getString(preferenceKeyRes), newState)
                .apply();

        // Restarting makes onCreateLoader run again, and it consults shallShowFolder and
        // shallShowHub for every loader.
        restartLoaders();

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the query so onCreateOptionsMenu can resubmit it after recreation.
        outState.putString(STATE_SEARCHED, currentSearchedString);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restored before the options menu is created, which is where the query is put back into
        // the search view.
        currentSearchedString = savedInstanceState.getString(STATE_SEARCHED);
    }

    private void changeSearchedString(String searched) {
        currentSearchedString = StringHelper.isNullOrEmpty(searched)
                ? null
                : searched;
        restartLoaders();

        // Change the empty text
        boolean showStartSearch = StringHelper.isNullOrEmpty(currentSearchedString);
        int textRes = showStartSearch
                ? R.string.type_above_to_search
                : R.string.item_select_empty_list;

        TextView emptyView = (TextView) findViewById(R.id.global_search_empty);
        emptyView.setText(textRes);

        // Switch from full to preview
        if (showStartSearch && isSwitchedToFull) {
            switchToPreview();
        }
    }

    /**
     * restartLoader discards each current loader and calls onCreateLoader anew, which reads the
     * current query and preferences.
     */
    private void restartLoaders() {
        for (int i = 0; i < FOLDERS.length; i++) {
            final FolderId folderId = FOLDERS[i];

            getSupportLoaderManager().restartLoader(getLoaderId(folderId), null, callbacks[i]);
        }
        getSupportLoaderManager().restartLoader(96, null, callbacks[FOLDERS.length]);
    }

    private void fillItems(FolderId folderId, Cursor itemsData) {
        ItemsListAdapter listAdapter = getItemsAdapter(folderId);
        // A null cursor, passed on loader reset, empties the adapter.
        listAdapter.swapCursor(itemsData);    // NULL for close

        if (!isSwitchedToFull) {
            int itemsCount = listAdapter.getCount();
            CardView previewCardView = getPreviewCardView(folderId);

            // The counter changes only when visibility actually flips, so repeated empty results
            // do not count a card twice. For example, a visible card getting 0 rows hides it and
            // adds 1; a later 0-row result leaves the counter as it is.
            if (itemsCount == 0 && previewCardView.getVisibility() == View.VISIBLE) {
                previewCardView.setVisibility(View.GONE);
                changeCardsCounter(1);
            } else if (itemsCount != 0 && previewCardView.getVisibility() != View.VISIBLE) {
                previewCardView.setVisibility(View.VISIBLE);
                changeCardsCounter(-1);
            }

            LinearLayout previewViewGroup = getPreviewViewGroup(folderId);
            // Previews are rebuilt from scratch on each load. getView with a null convertView
            // inflates a fresh row for each of the first items.
            previewViewGroup.removeAllViews();

            for (int i= 0, end = Math.min(itemsCount, PREVIEW_COUNT); i < end; i++){
                previewViewGroup.addView(listAdapter.getView(i, null, previewViewGroup));
            }

            // For example, 5 results show 3 preview rows plus the "more" link; exactly 3 results
            // show no link.
            getMoreView(folderId).setVisibility(itemsCount > PREVIEW_COUNT
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * Mirrors fillItems for the hub card, using hubAdapter and the hub entries views.
     */
    private void fillHubEntries(Cursor itemsData) {
        HubAdapter listAdapter = hubAdapter;
        listAdapter.swapCursor(itemsData);    // NULL for close

        if (!isSwitchedToFull) {
            int itemsCount = listAdapter.getCount();
            CardView previewCardView = getHubEntriesPreviewCardView();

            if (itemsCount == 0 && previewCardView.getVisibility() == View.VISIBLE) {
                previewCardView.setVisibility(View.GONE);
                changeCardsCounter(1);
            } else if (itemsCount != 0 && previewCardView.getVisibility() != View.VISIBLE) {
                previewCardView.setVisibility(View.VISIBLE);
                changeCardsCounter(-1);
            }

            LinearLayout previewViewGroup = getHubEntriesPreviewViewGroup();
            previewViewGroup.removeAllViews();

            for (int i= 0, end = Math.min(itemsCount, PREVIEW_COUNT); i < end; i++){
                previewViewGroup.addView(listAdapter.getView(i, null, previewViewGroup));
            }

            getHubEntriesMoreView().setVisibility(itemsCount > PREVIEW_COUNT
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    private void switchToFullView(FolderId folderId) {
        ListView listView = (ListView) findViewById(R.id.global_search_full_listview);
        // The full list is bound to the same adapter the previews read from, so it shows every row
        // of the current cursor.
        listView.setAdapter(getItemsAdapter(folderId));
        listView.setEmptyView(findViewById(R.id.global_search_empty));

        findViewById(R.id.global_search_content_scrollview).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // From here on, loader results no longer touch the preview cards; switchToPreview restarts
        // the loaders to rebuild them.
        isSwitchedToFull = true;
    }

    private void switchToHubEntriesFullView() {
        ListView listView = (ListView) findViewById(R.id.global_search_full_listview);
        listView.setAdapter(hubAdapter);
        listView.setEmptyView(findViewById(R.id.global_search_empty));

        findViewById(R.id.global_search_content_scrollview).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        isSwitchedToFull = true;
    }

    private void switchToPreview() {
        ListView listView = (ListView) findViewById(R.id.global_search_full_listview);
        listView.setEmptyView(null);
        listView.setVisibility(View.GONE);
        // Clearing the adapter detaches the list from the cursor it was showing.
        listView.setAdapter(null);

        ScrollView scrollView = (ScrollView) findViewById(R.id.global_search_content_scrollview);
        scrollView.setVisibility(View.VISIBLE);

        isSwitchedToFull = false;
        // Previews were not updated while the full list was shown, so the loaders are restarted to
        // refill the cards.
        restartLoaders();
    }

    /**
     * There are 5 cards in all (four folders plus the hub). Only a threshold crossing changes the
     * views. A move from 4 to 5 hides the scroll view and shows the empty view; a move from 5 to 4
     * does the reverse. Moves such as 2 to 3 change only the counter.
     */
    private synchronized void changeCardsCounter(int change) {
        int allCardsCount = FOLDERS.length + 1; // Plus 1 for hub
        int oldCounter = disappearedCardsCounter;
        int newCounter = disappearedCardsCounter + change;
        disappearedCardsCounter = newCounter;

        // Some card became visible again after all had disappeared, so show the content
        if (newCounter < allCardsCount && oldCounter >= allCardsCount) {
            findViewById(R.id.global_search_empty).setVisibility(View.GONE);
            findViewById(R.id.global_search_content_scrollview).setVisibility(View.VISIBLE);
            return;
        }

        // All cards have disappeared now, so show the empty layout
        if (newCounter >= allCardsCount && oldCounter < allCardsCount) {
            findViewById(R.id.global_search_content_scrollview).setVisibility(View.GONE);
            findViewById(R.id.global_search_empty).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the adapter shared by a folder's preview card and its full list; the hub uses
     * hubAdapter directly.
     */
    private ItemsListAdapter getItemsAdapter(FolderId folderId) {
        switch (folderId) {
            case COMPANIES:
                return companiesAdapter;
            case CONTACTS:
                return contactsAdapter;
            case LEADS:
                return leadsAdapter;
            case PROJECTS:
                return projectsAdapter;
            default:
                throw new UnsupportedOperationException("Unsupported folder id '" + folderId + "'.");
        }
    }

    private CardView getPreviewCardView(FolderId folderId) {
        return (CardView) getModuleView(folderId).findViewById(R.id.global_search_module_cardview);
    }

    private CardView getHubEntriesPreviewCardView() {
        return (CardView) findViewById(R.id.global_search_module_hubentries)
                .findViewById(R.id.global_search_module_cardview);
    }

    private LinearLayout getPreviewViewGroup(FolderId folderId) {
        return (LinearLayout) getModuleView(folderId).findViewById(R.id.global_search_module_items_lienarlayout);
    }

    private LinearLayout getHubEntriesPreviewViewGroup() {
        return (LinearLayout) findViewById(R.id.global_search_module_hubentries)
                .findViewById(R.id.global_search_module_items_lienarlayout);
    }

    private TextView getMoreView(FolderId folderId) {
        return (TextView) getModuleView(folderId).findViewById(R.id.global_search_module_items_more);
    }

    private TextView getHubEntriesMoreView() {
        return (TextView) findViewById(R.id.global_search_module_hubentries)
                .findViewById(R.id.global_search_module_items_more);
    }

    private TextView getTitleView(FolderId folderId) {
        return (TextView) getModuleView(folderId).findViewById(R.id.global_search_module_title);
    }

    private TextView getHubEntriesTitleView() {
        return (TextView) findViewById(R.id.global_search_module_hubentries)
                .findViewById(R.id.global_search_module_title);
    }

    private ImageView getIconView(FolderId folderId) {
        return (ImageView) getModuleView(folderId).findViewById(R.id.global_search_module_icon);
    }

    /**
     * Finds the included card layout for a folder. Each getter above searches for its view inside
     * this container, because all cards reuse the same child ids.
     */
    private View getModuleView(FolderId folderId) {
        int moduleViewId;
        switch (folderId) {
            case COMPANIES:
                moduleViewId = R.id.global_search_module_companies;
                break;
            case CONTACTS:
                moduleViewId = R.id.global_search_module_contacts;
                break;
            case LEADS:
                moduleViewId = R.id.global_search_module_leads;
                break;
            case PROJECTS:
                moduleViewId = R.id.global_search_module_projects;
                break;
            default:
                throw new UnsupportedOperationException("Unsupported folder id '" + folderId + "'.");
        }

        View moduleView = findViewById(moduleViewId);
        // A missing card layout fails here with the folder name, instead of as an anonymous null
        // later.
        if (moduleView ==  null) {
            throw new NullPointerException("Unable to find the module view for folder '" + folderId.getName() + "'.");
        }

        return moduleView;
    }

    /**
     * The column set must match what the folder's adapter reads from the cursor.
     */
    private static String[] getProjection(FolderId folderId) {
        switch (folderId) {
            case COMPANIES:
                return CompaniesListProjection.PROJECTION;
            case CONTACTS:
                return ContactsListProjection.PROJECTION;
            case LEADS:
                return LeadsListProjection.PROJECTION;
            case PROJECTS:
                return ProjectsListProjection.PROJECTION;
            default:
                throw new UnsupportedOperationException("Unsupported folder id '" + folderId + "'.");
        }
    }

    /**
     * Each folder needs its own loader id so restartLoader replaces only that folder's loader.
     */
    private static int getLoaderId(FolderId folderId) {
        switch (folderId) {
            case COMPANIES:
                return 8002;
            case CONTACTS:
                return 9002;
            case LEADS:
                return 2002;
            case PROJECTS:
                return 2502;
            default:
                throw new UnsupportedOperationException("Unsupported folder id '" + folderId + "'.");
        }
    }

    private boolean shallShowFolder(FolderId folderId) {
        int preferenceKeyRes;
        switch (folderId) {
            case COMPANIES:
                preferenceKeyRes = R.string.pref_global_search_show_companies_key;
                break;
            case CONTACTS:
                preferenceKeyRes = R.string.pref_global_search_show_contacts_key;
                break;
            case LEADS:
                preferenceKeyRes = R.string.pref_global_search_show_leads_key;
                break;
            case PROJECTS:
                preferenceKeyRes = R.string.pref_global_search_show_projects_key;
                break;
            default:
                throw new UnsupportedOperationException("Unsupported folder id '" + folderId + "'.");
        }

        // Folders are shown by default until the user turns them off in the menu.
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(preferenceKeyRes), true);
    }

    private boolean shallShowHub() {
        // The hub is hidden by default until the user enables it.
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.pref_global_search_show_hub_key), false);
    }

    private LoaderCallbacks[] createCallbacks() {
        // Layout: one entry per FOLDERS index, followed by the hub entry; onCreate and
        // restartLoaders rely on this order.
        LoaderCallbacks[] result = new LoaderCallbacks[FOLDERS.length + 1]; // Plus 1 for hub
        for (int i = 0; i < FOLDERS.length; i++) {
            result[i] = new ItemsLoaderCallbacks(this, FOLDERS[i]);
        }
        result[FOLDERS.length] = new HubEntriesLoaderCallbacks(this);

        return result;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_global_search;
    }

    @Override
    protected boolean requiresSyncedCurrentUser() {
        return false;
    }

    /**
     * Callbacks reach the activity only through getInnerReference, which can yield null; each load
     * callback checks for that before using it.
     */
    private static abstract class LoaderCallbacks extends WeakReferenceClass<GlobalSearchActivity> implements LoaderManager.LoaderCallbacks<Cursor> {

        public LoaderCallbacks(GlobalSearchActivity innerReference) {
            super(innerReference);
        }
    }

    private static final class ItemsLoaderCallbacks extends LoaderCallbacks {

        private final FolderId folderId;

        private ItemsLoaderCallbacks(GlobalSearchActivity innerReference, FolderId folderId) {
            super(innerReference);

            this.folderId = folderId;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            GlobalSearchActivity context = getInnerReference();
            if (context == null) {
                throw new NullPointerException("Context");
            }

            Uri contentUri;
            // With no query, the folder turned off, or the module restricted by license, the
            // loader queries the null URI from ContentUris instead of running a search.
            if (StringHelper.isNullOrEmpty(context.currentSearchedString) || !context.shallShowFolder(folderId) || new LicenseManager(context).isModuleRestricted(folderId)) {
                contentUri = ContentUris.getNullUri();
            } else {

                // The row limit comes from the permissions provider for this folder and is passed
                // into the search URI.
                Integer maxRows = context.getPermissionsProvider().getRowsRestriction(folderId);
                contentUri = ContentUris.buildItemsBySearchUri(folderId, context.currentSearchedString, maxRows);

                if (contentUri == null) {
                    throw new NullPointerException("contentUri");
                }
            }

            // Uses no selection or sort arguments; filtering and limits are carried entirely by
            // the URI.
            return new CursorLoader(context, contentUri, getProjection(folderId), null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            GlobalSearchActivity activity = getInnerReference();
            // If the activity can no longer be reached, the result is dropped.
            if (activity == null) {
                return;
            }

            activity.fillItems(folderId, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            GlobalSearchActivity activity = getInnerReference();
            if (activity == null) {
                return;
            }

            // Passing null releases the old cursor from the adapter and updates the card as an
            // empty result.
            activity.fillItems(folderId, null);
        }
    }

    private static final class HubEntriesLoaderCallbacks extends LoaderCallbacks {

        public HubEntriesLoaderCallbacks(GlobalSearchActivity innerReference) {
            super(innerReference);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            GlobalSearchActivity context = getInnerReference();
            if (context == null) {
                throw new NullPointerException("Context");
            }

            Uri contentUri;
            // Hub entries are searched only when a query exists and the hub preference is on.
            if (StringHelper.isNullOrEmpty(context.currentSearchedString) || !context.shallShowHub()) {
                contentUri = ContentUris.getNullUri();
            } else {

                // The fixed list of entry types and every remaining argument are passed to
                // buildItemsByFilterUri exactly as written; the query text is the only value that
                // changes.
                contentUri = StructureContract.GlobalHubEntry.buildItemsByFilterUri(
                        context.currentSearchedString,
                        Util.immutableList(new String[]{
                                "tasks",
                                "calendar",
                                "documents",
                                "emails",
                                "journal"
                        }),
                        "oa", null,
                        false,
                        null,
                        "subject",
                        false,
                        "date",
                        true,
                        "superior",
                        false,
                        "company",
                        false,
                        null
                );
            }

            // HubListProjection supplies the columns that hubAdapter reads.
            return new CursorLoader(context, contentUri, HubListProjection.PROJECTION, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            GlobalSearchActivity activity = getInnerReference();
            if (activity == null) {
                return;
            }

            // Hub results go through their own fill method, which updates the hub card and the
            // shared hidden-card counter.
            activity.fillHubEntries(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            GlobalSearchActivity activity = getInnerReference();
            if (activity == null) {
                return;
            }

            activity.fillHubEntries(null);
        }
    }
}

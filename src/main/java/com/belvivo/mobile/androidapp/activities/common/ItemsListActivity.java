/*
 * Shows a list of items loaded through a CursorLoader, whose query URI a subclass builds from the
 * current search text, shown sets, filter, grouping, collapsed groups, four sort keys and a row
 * limit. onCreate reads these settings from the default shared preferences and falls back to
 * subclass defaults when a stored value is not among the permitted options; it then attaches the
 * adapter and starts the loader. The search view, the grouping, sort and show/hide dialogs, and
 * clicks on group header rows each change the matching field, persist it and restart the loader.
 * The loader callbacks read the fields again on every restart. The listener and callback objects
 * reach the activity through getInnerReference and skip their work when it returns null.
 */
package com.belvivo.mobile.androidapp.activities.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.belvivo.common.framework.WeakReferenceClass;
import com.belvivo.common.framework.functional.Predicate;
import com.belvivo.common.framework.helpers.IterableHelper;
import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.fragments.CheckSelectDialogFragment;
import com.belvivo.mobile.androidapp.activities.fragments.RadioSelectDialogFragment;
import com.belvivo.mobile.androidapp.activities.fragments.SortChooserDialogFragment;
import com.belvivo.mobile.androidapp.data.adapters.ItemsListAdapter;
import com.belvivo.mobile.androidapp.data.providers.LocalSettingsProvider;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.lists.PermittedRadioFilterDefinition;
import com.belvivo.mobile.androidapp.presentation.lists.RadioFilterDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base for item list screens. Its onCreate looks up R.id.listView and android.R.id.empty right
 * after super.onCreate, so both views must exist by then. It receives the sort dialog's result as
 * SortChooserDialogFragment.Listener.
 */
public abstract class ItemsListActivity extends SynchronizedActivityBase implements SortChooserDialogFragment.Listener {
	/**
	 * Declared final, so no subclass list can change this requirement.
	 */
	@Override
	protected final boolean requiresSyncedCurrentUser() {
		// a synced current user is not required
		return false;
	}

	// dialog fragment tags
	private final static String DIALOG_SORT = "ItemsSortDialog";
	/**
	 * Tags under which the show/hide and grouping dialogs are shown through the support fragment
	 * manager.
	 */
	private final static String DIALOG_SHOW_HIDE = "ItemsShowHideDialog";
	private final static String DIALOG_GROUPING = "ItemsGroupingDialog";

	// instance state keys
	private final static String STATE_SEARCHED_TEXT = "searchedText";

	/**
	 * Set only in onCreateOptionsMenu and stays null if the menu has no search item.
	 * onSaveInstanceState saves the search text only when this is non-null.
	 */
	private SearchView _searchView;
	/**
	 * Created in onCreate before initLoader. The loader callbacks swap each new cursor into it.
	 */
	private CursorAdapter _itemsAdapter;

	// current filters settings
	private String _currentFilterName;
	/**
	 * Null means the subclass has no show/hide sets. Otherwise it holds the names of the shown
	 * sets, which are copied into a list for each query.
	 */
	private Set<String> _currentShownSets = null;
	/**
	 * A null grouping name means no grouping. The four sort names are always filled in onCreate,
	 * either from preferences or from the subclass defaults.
	 */
	private String _currentSort1, _currentSort2, _currentSort3, _currentSort4, _currentGroupingName;
	/**
	 * Passed unchanged to buildItemsByFilterUri, so the meaning of true is set by the subclass.
	 */
	private boolean _currentSort1Dir, _currentSort2Dir, _currentSort3Dir, _currentSort4Dir, _currentGroupingSortDir;
	/**
	 * Null whenever the search text is empty, see changeSearchedString. It is restored from the
	 * saved instance state.
	 */
	private String _currentSearchedString;
	/**
	 * Group names whose rows are collapsed. It is a mutable copy, toggled by clicks on group
	 * headers, persisted on each change and cleared when another grouping is chosen.
	 */
	private Set<String> _currentCollapsedGroups = new HashSet<>();

	/**
	 * One instance is passed to both initLoader and every restartLoader call, so each restart goes
	 * through the same callbacks.
	 */
	public final ItemsLoaderCallbacks loaderCallbacks = new ItemsLoaderCallbacks(this);

	/**
	 * Gets the activity from getInnerReference on each call and checks it for null before touching
	 * its fields.
	 */
	private static final class ItemsLoaderCallbacks extends WeakReferenceClass<ItemsListActivity> implements LoaderManager.LoaderCallbacks<Cursor> {
		public ItemsLoaderCallbacks(ItemsListActivity inner) {
			super(inner);
		}

		@Override
		public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
			final ItemsListActivity activity = getInnerReference();
			// A loader needs the activity as its context, so none can be created once it is gone.
			if (activity == null) {
				throw new NullPointerException("No context anymore");
			}

			// Hides the empty view while the query runs, so an "empty" text is not shown before
			// the results arrive.
			activity.findViewById(android.R.id.empty).setVisibility(View.GONE);
			activity.showLoaderProgress();

			// A null set stays null, meaning no show/hide restriction. Collapsed groups are always
			// passed as a list, possibly empty.
			final List<String> shownSets = activity._currentShownSets == null ? null : new ArrayList<>(activity._currentShownSets);
			// The URI is rebuilt from the fields on every restart, so callers must update a field
			// before calling restartLoader.
			Uri itemsUri = activity.buildItemsByFilterUri(activity._currentSearchedString, shownSets, activity._currentFilterName, activity._currentGroupingName,
					activity._currentGroupingSortDir, new ArrayList<>(activity._currentCollapsedGroups), activity._currentSort1, activity._currentSort1Dir, activity._currentSort2,
					activity._currentSort2Dir, activity._currentSort3, activity._currentSort3Dir, activity._currentSort4, activity._currentSort4Dir, activity.getRowsRestriction());

			// Selection, selection arguments and sort order are null, so all filtering and
			// ordering must be encoded in the URI.
			return new CursorLoader(activity, itemsUri, activity.getProjection(), null, null, null);
		}

		@Override
		public void onLoadFinished(final Loader<Cursor> loader, final Cursor c) {
			// Once the activity is gone, the cursor is not swapped into any adapter.
			final ItemsListActivity activity = getInnerReference();
			if (activity == null) {
				return;
			}

			// set empty status text
			if (c.getCount() == 0) {
				// The empty text is set only when there are no rows. With rows present the empty
				// view is not shown anyway.
				final TextView emptyView = (TextView) activity.findViewById(android.R.id.empty);
				if (emptyView != null) {
					// A last synced change id of 0 is read as no sync having finished yet, so the
					// text says items are loading rather than that the list is empty.
					if (new LocalSettingsProvider(emptyView.getContext()).getLastSyncedChangeId() == 0L) {
						emptyView.setText(R.string.items_activity_empty_list_loading);
					} else {
						emptyView.setText(R.string.items_activity_empty_list);
					}
				}
			}

			// swapCursor does not close the previous cursor; the loader manages the cursors it
			// delivers.
			activity._itemsAdapter.swapCursor(c);
			activity.hideLoaderProgress();
		}

		@Override
		public void onLoaderReset(final Loader<Cursor> loader) {
			final ItemsListActivity activity = getInnerReference();
			if (activity == null) {
				return;
			}

			// Drops the adapter's reference to the cursor the loader is about to release.
			activity._itemsAdapter.swapCursor(null);

			activity.hideLoaderProgress();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All list settings are read from the default shared preferences. The keys come from
		// getPrefKeyRes, so each subclass keeps its own entries.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// get current filter settings - prefer persisted ones
		final RadioFilterDefinition[] predefinedShowHides = getPredefinedShowHides();
		final Set<String> defaultShownSets = getDefaultPredefinedShownSets();
		// The set returned by getStringSet must not be modified. Later code replaces this field
		// with a new set instead of changing it.
		_currentShownSets = sharedPrefs.getStringSet(getPrefKey(PrefKeyType.SHOW_HIDE), defaultShownSets);
		// Show/hide sets are used only when the subclass defines them, and then a default
		// selection is required.
		if (predefinedShowHides != null) {
			if (defaultShownSets == null) {
				throw new UnsupportedOperationException("When sets are used, there has to be a default collection.");
			}
			if (_currentShownSets == null) {
				throw new UnsupportedOperationException();
			}

			// fall back to defaults if any of the persisted sets is not permitted
			boolean anyNotPermitted = false;
			// One persisted name that is no longer among the show-hide definitions resets the
			// whole selection. For example, stored {A, X} with definitions A and B falls back to
			// the defaults, because X is missing.
			for (String s : _currentShownSets) {
				if (!isPermittedOption(s, predefinedShowHides)) {
					anyNotPermitted = true;
					break;
				}
			}
			if (anyNotPermitted) {
				_currentShownSets = defaultShownSets;
			}
		} else {
			// Without show-hide definitions, any stored selection is ignored.
			_currentShownSets = null;
		}

		_currentFilterName = sharedPrefs.getString(getPrefKey(PrefKeyType.FILTER), getDefaultPredefinedFilter());

		// check if filter is valid
		if (_currentFilterName == null || !isPermittedFilter(_currentFilterName)) {
			_currentFilterName = getDefaultPredefinedFilter();
		}

		// Once the user has picked any grouping in the dialog, "none" included, a missing GROUPING
		// entry means no grouping instead of the subclass default. For example, after choosing
		// "nothing" the GROUPING key is removed and this flag is true, so the default read below
		// is null.
		final boolean isGroupingConfigured = sharedPrefs.getBoolean(getPrefKey(PrefKeyType.GROUPING_IS_CONFIGURED), false);
		_currentGroupingName = sharedPrefs.getString(getPrefKey(PrefKeyType.GROUPING), isGroupingConfigured ? null : getDefaultPredefinedGrouping());
		// With no grouping the direction defaults to false. Otherwise it defaults to the subclass
		// default for that grouping.
		_currentGroupingSortDir = sharedPrefs.getBoolean(getPrefKey(PrefKeyType.GROUPING_DIR), _currentGroupingName != null && getPredefinedDefaultGroupingsDir(_currentGroupingName));

		// copy, the set returned by the preferences must not be modified
		_currentCollapsedGroups = new HashSet<>(sharedPrefs.getStringSet(getPrefKey(PrefKeyType.COLLAPSED_GROUPS), new HashSet<String>(1)));

		// if current saved grping is not allowed anymore (because of permissions), set it to nothing
		if (!isPermittedOption(_currentGroupingName, getPermittedPredefinedGroupings())) {
			_currentGroupingName = null;
			_currentGroupingSortDir = false;
			_currentCollapsedGroups = new HashSet<>(1);
		}

		// Only sort options allowed by the current permissions are accepted from preferences.
		final PermittedRadioFilterDefinition[] permittedPredefinedSortGroupings = getPermittedPredefinedSortGroupings();
		final RadioFilterDefinition[] defaultPredefinedSorts = getDefaultPredefinedSorts();
		// Every list has exactly four sort keys, and the array indexes 0 to 3 are read below.
		if (defaultPredefinedSorts.length != 4) {
			throw new UnsupportedOperationException("Default sorts must be four.");
		}

		_currentSort1 = sharedPrefs.getString(getPrefKey(PrefKeyType.SORT1), defaultPredefinedSorts[0].getName());
		// A stored sort key that is no longer permitted takes the default name together with that
		// name's default direction. A permitted key keeps its stored direction.
		if (!isPermittedOption(_currentSort1, permittedPredefinedSortGroupings)) {
			_currentSort1 = defaultPredefinedSorts[0].getName();
			_currentSort1Dir = getPredefinedDefaultGroupingsDir(_currentSort1);
		} else {
			_currentSort1Dir = sharedPrefs.getBoolean(getPrefKey(PrefKeyType.SORT1_DIR), getPredefinedDefaultGroupingsDir(_currentSort1));
		}

		_currentSort2 = sharedPrefs.getString(getPrefKey(PrefKeyType.SORT2), defaultPredefinedSorts[1].getName());
		_currentSort2Dir = sharedPrefs.getBoolean(getPrefKey(PrefKeyType.SORT2_DIR), getPredefinedDefaultGroupingsDir(_currentSort2));
		// Same fallback as for the first sort key.
		if (!isPermittedOption(_currentSort2, permittedPredefinedSortGroupings)) {
			_currentSort2 = defaultPredefinedSorts[1].getName();
			_currentSort2Dir = getPredefinedDefaultGroupingsDir(_currentSort2);
		} else {
			_currentSort2Dir = sharedPrefs.getBoolean(getPrefKey(PrefKeyType.SORT2_DIR), getPredefinedDefaultGroupingsDir(_currentSort2));
		}

		_currentSort3 = sharedPrefs.getString(getPrefKey(PrefKeyType.SORT3), defaultPredefinedSorts[2].getName());
		_currentSort3Dir = sharedPrefs.getBoolean(getPrefKey(PrefKeyType.SORT3_DIR), getPredefinedDefaultGroupingsDir(_currentSort3));
		// Same fallback as for the first sort key.
		if (!isPermittedOption(_currentSort3, permittedPredefinedSortGroupings)) {
			_currentSort3 = defaultPredefinedSorts[2].getName();
			_currentSort3Dir = getPredefinedDefaultGroupingsDir(_currentSort3);
		} else {
			_currentSort3Dir = sharedPrefs.getBoolean(getPrefKey(PrefKeyType.SORT3_DIR), getPredefinedDefaultGroupingsDir(_currentSort3));
		}

		_currentSort4 = sharedPrefs.getString(getPrefKey(PrefKeyType.SORT4), defaultPredefinedSorts[3].getName());
		_currentSort4Dir = sharedPrefs.getBoolean(getPrefKey(PrefKeyType.SORT4_DIR), getPredefinedDefaultGroupingsDir(_currentSort4));
		// Same fallback as for the first sort key.
		if (!isPermittedOption(_currentSort4, permittedPredefinedSortGroupings)) {
			_currentSort4 = defaultPredefinedSorts[3].getName();
			_currentSort4Dir = getPredefinedDefaultGroupingsDir(_currentSort4);
		} else {
			_currentSort4Dir = sharedPrefs.getBoolean(getPrefKey(PrefKeyType.SORT4_DIR), getPredefinedDefaultGroupingsDir(_currentSort4));
		}

		// create adapter
		_itemsAdapter = createItemsAdapter();

		// find, set adapter and load the data
		final ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(_itemsAdapter);
		// The list view shows the empty view whenever the adapter has no rows.
		listView.setEmptyView(findViewById(android.R.id.empty));

		// initLoader reuses an existing loader with this id, for example after a configuration
		// change, and creates one only if none exists.
		getSupportLoaderManager().initLoader(getLoaderId(), null, loaderCallbacks);

		// bind list view item selection listener
		listView.setOnItemClickListener(new ItemSelectedListener(this));
	}

	/**
	 * Creates the adapter for the cursor that will be shown int the items list.
	 */
	@NonNull
	protected abstract ItemsListAdapter createItemsAdapter();

	/**
	 * Group header rows toggle their collapsed state; any other row opens the item's detail
	 * screen.
	 */
	private static final class ItemSelectedListener extends WeakReferenceClass<ItemsListActivity> implements AdapterView.OnItemClickListener {
		private ItemSelectedListener(ItemsListActivity inner) {
			super(inner);
		}

		@Override
		public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
			final ItemsListActivity activity = getInnerReference();
			if (activity == null) {
				return;
			}

			// For a cursor adapter, the item at a position is the shared cursor moved to that row.
			// It is valid only during this call.
			final Cursor itemCursor = (Cursor) parent.getItemAtPosition(position);
			if (itemCursor == null) {
				Log.Companion.e("Listview says that an item was clicked, but the adapter view didn't return any item at the position.");
				return;
			}

			final int isGroupColumnIndex = itemCursor.getColumnIndex("__GroupingIsGroup");
			// A row is a group header only when the projection has the __GroupingIsGroup column
			// and its value is non-zero. Lists without that column treat every row as an item.
			if (isGroupColumnIndex != -1 && itemCursor.getInt(isGroupColumnIndex) != 0) {
				// toggle grouping expansion

				final String thisGroupName = itemCursor.getString(itemCursor.getColumnIndex("__GroupingBy"));
				// Clicking a header toggles it. For example, clicking group "X" twice collapses it
				// and then expands it again.
				if (activity._currentCollapsedGroups.contains(thisGroupName)) {
					activity._currentCollapsedGroups.remove(thisGroupName);
				} else {
					activity._currentCollapsedGroups.add(thisGroupName);
				}

				// The change is persisted at once so the collapsed state survives a restart of the
				// activity.
				PreferenceManager.getDefaultSharedPreferences(activity).edit().putStringSet(activity.getPrefKey(PrefKeyType.COLLAPSED_GROUPS), activity._currentCollapsedGroups)
						.apply();

				// The collapsed groups are encoded in the URI, so the list changes only after the
				// query runs again.
				activity.getSupportLoaderManager().restartLoader(activity.getLoaderId(), null, activity.loaderCallbacks);
			} else {
				// show detail activity
				handleItemClick(itemCursor, activity);
			}
		}

		/**
		 * A null intent from the subclass means there is no detail screen; the click is only
		 * logged.
		 */
		private static void handleItemClick(final Cursor itemCursor, final ItemsListActivity activity) {
			// show detail activity
			final Intent intent = activity.getItemDetailIntent(itemCursor);
			if (intent != null) {
				activity.startActivity(intent);
			} else {
				Log.Companion.w("Unable to open item detail - no valid intent");
			}
		}
	}
	/**
	 * Each stored list setting. A subclass maps each entry to a string resource that holds the
	 * preference key.
	 */
	public enum PrefKeyType {
		COLLAPSED_GROUPS,
		SHOW_HIDE,
		FILTER,
		GROUPING_IS_CONFIGURED,
		GROUPING,
		GROUPING_DIR,
		SORT1,
		SORT1_DIR,
		SORT2,
		SORT2_DIR,
		SORT3,
		SORT3_DIR,
		SORT4,
		SORT4_DIR;
	}

	/**
	 * Returns the string resource id whose text is the preference key for the given setting.
	 */
	protected abstract int getPrefKeyRes(final PrefKeyType type);

	private String getPrefKey(final PrefKeyType type) {
		return getString(getPrefKeyRes(type));
	}

	/**
	 * Sets up the search view and hides the show/hide item for lists without sets.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// init menu inflater
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_items_list, menu);

		// get searchview
		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// The search view's searchable info comes from the search manager, so it is required here.
		if (searchManager == null) {
			throw new NullPointerException("searchManager");
		}

		final MenuItem searchItem = menu.findItem(R.id.items_list_action_search);
		if (searchItem != null) {
			_searchView = (SearchView) searchItem.getActionView();
		}
		// The search view is set up only when both the menu item and its action view exist.
		if (_searchView != null && searchItem != null) {
			_searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			// The search text restored from the saved state is put back into the expanded search
			// view; it is not submitted, because the listener is set only below.
			if (!StringHelper.isNullOrEmpty(_currentSearchedString)) {
				searchItem.expandActionView();
				_searchView.setIconified(false);
				_searchView.setQuery(_currentSearchedString, false);
			}

			// bind listener to changes
			_searchView.setOnQueryTextListener(new SearchChangeListener(this));
		}

		// Lists without predefined show-hides get no show/hide menu entry.
		final MenuItem showHideMenuItem = menu.findItem(R.id.items_list_action_show_hide_modules);
		if (showHideMenuItem != null && this.getPredefinedShowHides() == null) {
			showHideMenuItem.setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Both a submitted query and each text change restart the loader, so the list follows the text
	 * as it is typed.
	 */
	private static final class SearchChangeListener extends WeakReferenceClass<ItemsListActivity> implements SearchView.OnQueryTextListener {
		private SearchChangeListener(ItemsListActivity inner) {
			super(inner);
		}

		@Override
		public boolean onQueryTextSubmit(final String query) {
			final ItemsListActivity activity = getInnerReference();
			if (activity == null) {
				return false;
			}

			activity.changeSearchedString(query);
			// Drops focus from the search field after a submit, while the entered text stays.
			activity._searchView.clearFocus();
			return true;
		}

		@Override
		public boolean onQueryTextChange(final String newText) {
			final ItemsListActivity activity = getInnerReference();
			if (activity == null) {
				return false;
			}

			activity.changeSearchedString(newText);
			return true;
		}
	}

	/**
	 * Empty text becomes null, so the URI builder gets null for "no search" and never an empty
	 * string.
	 */
	private void changeSearchedString(final String text) {
		_currentSearchedString = StringHelper.isNullOrEmpty(text) ? null : text;
		getSupportLoaderManager().restartLoader(getLoaderId(), null, loaderCallbacks);
	}

	/**
	 * The permitted sort options shown in the last sort dialog. The dialog returns indexes into
	 * this array. The field is not saved with the instance state, so it can be null if the
	 * activity was recreated while the dialog was open.
	 */
	private PermittedRadioFilterDefinition[] _permittedSortOptions = null;

	@Override
	public void onChosen(final int[] columns, boolean[] dirs, final boolean groupingDir) {
		PermittedRadioFilterDefinition[] permittedSortOptions = _permittedSortOptions;
		if (permittedSortOptions == null) {
			permittedSortOptions = getPermittedPredefinedSortGroupings();
			Log.Companion.w("Permitted sort options array is null when returning from the sort dialog. This shall not happen. Using currently permitted options instead.");
		}

		_currentSort1 = permittedSortOptions[columns[0]].getName();
		_currentSort2 = permittedSortOptions[columns[1]].getName();
		_currentSort3 = permittedSortOptions[columns[2]].getName();
		_currentSort4 = permittedSortOptions[columns[3]].getName();

		_currentSort1Dir = dirs[0];
		_currentSort2Dir = dirs[1];
		_currentSort3Dir = dirs[2];
		_currentSort4Dir = dirs[3];

		_currentGroupingSortDir = groupingDir;

		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// All four sort keys, their directions and the grouping direction are written in one edit.
		sharedPrefs.edit().putString(getPrefKey(PrefKeyType.SORT1), _currentSort1).putString(getPrefKey(PrefKeyType.SORT2), _currentSort2)
				.putString(getPrefKey(PrefKeyType.SORT3), _currentSort3).putString(getPrefKey(PrefKeyType.SORT4), _currentSort4).putBoolean(getPrefKey(PrefKeyType.SORT1_DIR), _currentSort1Dir)
				.putBoolean(getPrefKey(PrefKeyType.SORT2_DIR), _currentSort2Dir).putBoolean(getPrefKey(PrefKeyType.SORT3_DIR), _currentSort3Dir)
				.putBoolean(getPrefKey(PrefKeyType.SORT4_DIR), _currentSort4Dir).putBoolean(getPrefKey(PrefKeyType.GROUPING_DIR), _currentGroupingSortDir).apply();

		// refresh list
		getSupportLoaderManager().restartLoader(getLoaderId(), null, loaderCallbacks);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Without a search view there is no search text worth keeping.
		if (_searchView != null) {
			outState.putString(STATE_SEARCHED_TEXT, _currentSearchedString);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Yields null when no text was saved. onCreateOptionsMenu later puts the text back into
		// the search view.
		_currentSearchedString = savedInstanceState.getString(STATE_SEARCHED_TEXT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.items_list_action_filter:
				onMenuFilterSelected();
				return true;
			case R.id.items_list_action_group_by:
				final PermittedRadioFilterDefinition[] predefinedGroupingsArray = getPermittedPredefinedGroupings();

				// prepare label dialog group
				final int offset = 1;

				final String[] groupingLabels = new String[predefinedGroupingsArray.length + offset];
				groupingLabels[0] = getString(R.string.group_by_nothing);

				// Stays 0, meaning "nothing", when there is no current grouping or it is not among
				// the permitted ones.
				int selectedGroupingIndex = 0;
				for (int i = 0; i < predefinedGroupingsArray.length; i++) {
					groupingLabels[i + offset] = getString(predefinedGroupingsArray[i].getLabelRes());
					if (_currentGroupingName != null && _currentGroupingName.equals(predefinedGroupingsArray[i].getName())) {
						selectedGroupingIndex = i + offset;
					}
				}

				RadioSelectDialogFragment chooserFragment = RadioSelectDialogFragment.Companion.create(R.string.group_by, groupingLabels, selectedGroupingIndex);
				chooserFragment.setOnSelectedListener(new GroupingChangeListener(this));
				chooserFragment.show(getSupportFragmentManager(), DIALOG_GROUPING);
				return true;
			case R.id.items_list_action_sort:
				final PermittedRadioFilterDefinition[] sourceOptions = getPermittedPredefinedSortGroupings();

				// default values - first options available
				String[] sortOptionsLabels = new String[sourceOptions.length];

				// indexes of the current sort items
				int currentSort1Index = 0, currentSort2Index = 0, currentSort3Index = 0, currentSort4Index = 0;

				for (int i = 0; i < sourceOptions.length; i++) {
					// load label of value
					sortOptionsLabels[i] = getString(sourceOptions[i].getLabelRes());

					// retrieve id of the selected item
					if (sourceOptions[i].getName().equals(_currentSort1)) {
						currentSort1Index = i;
					}
					if (sourceOptions[i].getName().equals(_currentSort2)) {
						currentSort2Index = i;
					}
					if (sourceOptions[i].getName().equals(_currentSort3)) {
						currentSort3Index = i;
					}
					if (sourceOptions[i].getName().equals(_currentSort4)) {
						currentSort4Index = i;
					}
				}

				// get grouping by column title
				String groupingLabel = null;
				// The label is searched among all predefined groupings, not only the permitted
				// ones. When no label is found, the dialog gets null for both the grouping label
				// and its direction.
				if (_currentGroupingName != null) {
					for (RadioFilterDefinition option : getPredefinedGroupings()) {
						if (_currentGroupingName.equals(option.getName())) {
							groupingLabel = getString(option.getLabelRes());
						}
					}
				}

				SortChooserDialogFragment sortDialog = SortChooserDialogFragment.Create(sortOptionsLabels, new int[] { currentSort1Index, currentSort2Index, currentSort3Index,
						currentSort4Index }, new boolean[] { _currentSort1Dir, _currentSort2Dir, _currentSort3Dir, _currentSort4Dir }, groupingLabel, groupingLabel == null ? null
						: _currentGroupingSortDir);
				// Stored before the dialog is shown so onChosen can map the returned indexes to
				// the same options.
				_permittedSortOptions = sourceOptions;
				sortDialog.show(getSupportFragmentManager(), DIALOG_SORT);
				return true;
			case R.id.items_list_action_show_hide_modules:
				final RadioFilterDefinition[] showHideFilters = getPredefinedShowHides();
				// Returning false leaves the menu item unhandled when the list has no sets.
				if (showHideFilters == null || showHideFilters.length == 0) {
					return false;
				}

				final String[] labels = new String[showHideFilters.length];
				final ArrayList<Integer> defaultSelectedIndexes = new ArrayList<>(6);

				for (int i = 0; i < showHideFilters.length; i++) {
					labels[i] = getString(showHideFilters[i].getLabelRes());

					// A set is preselected when its name is among the currently shown sets.
					if (_currentShownSets != null && _currentShownSets.contains(showHideFilters[i].getName())) {
						defaultSelectedIndexes.add(i);
					}
				}

				final CheckSelectDialogFragment fragment = CheckSelectDialogFragment.Companion.create(R.string.show_hide_modules, labels, ListHelper.toIntegersArray(defaultSelectedIndexes));
				fragment.setOnSelectedListener(new ShowHideChangeListener(this));

				fragment.show(getSupportFragmentManager(), DIALOG_SHOW_HIDE);

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Turns the checked indexes back into set names, using the current getPredefinedShowHides
	 * array as the index source.
	 */
	private static final class ShowHideChangeListener extends WeakReferenceClass<ItemsListActivity> implements CheckSelectDialogFragment.Listener {
		public ShowHideChangeListener(ItemsListActivity inner) {
			super(inner);
		}

		@Override
		public void onSelected(int[] indexes) {
			final ItemsListActivity activity = getInnerReference();
			if (activity == null) {
				return;
			}

			final RadioFilterDefinition[] showHideFilters = activity.getPredefinedShowHides();
			if (showHideFilters == null) {
				// wrong usage
				return;
			}

			// A new set replaces the old one, so a set returned by the preferences is never
			// modified. Checking nothing gives an empty set, not null.
			final Set<String> newShownSets = new HashSet<>(indexes.length);
			for (int index : indexes) {
				newShownSets.add(showHideFilters[index].getName());
			}
			activity._currentShownSets = newShownSets;

			PreferenceManager.getDefaultSharedPreferences(activity).edit().putStringSet(activity.getPrefKey(PrefKeyType.SHOW_HIDE), activity._currentShownSets).apply();

			activity.getSupportLoaderManager().restartLoader(activity.getLoaderId(), null, activity.loaderCallbacks);
		}
	}

	/**
	 * Applies a grouping chosen in the radio dialog, where index 0 is "no grouping".
	 */
	private static final class GroupingChangeListener extends WeakReferenceClass<ItemsListActivity> implements RadioSelectDialogFragment.Listener {
		public GroupingChangeListener(ItemsListActivity inner) {
			super(inner);
		}

		@Override
		public void onSelected(int newSelectedValue) {
			final ItemsListActivity activity = getInnerReference();
			if (activity == null) {
				return;
			}

			// set new grouping
			final String oldGroupingName = activity._currentGroupingName;
			// Removing GROUPING while setting GROUPING_IS_CONFIGURED keeps onCreate from applying
			// the subclass default grouping again.
			if (newSelectedValue == 0) {
				// nothing selected
				activity._currentGroupingName = null;

				PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(activity.getPrefKey(PrefKeyType.GROUPING)).remove(activity.getPrefKey(PrefKeyType.GROUPING_DIR))
						.putBoolean(activity.getPrefKey(PrefKeyType.GROUPING_IS_CONFIGURED), true).apply();

				activity._currentGroupingSortDir = false;
			} else {
				// some grouping selected - reduce 1 for "no group" option
				final RadioFilterDefinition newGrouping = activity.getPermittedPredefinedGroupings()[newSelectedValue - 1];
				if (newGrouping == null) {
					throw new NullPointerException("The selected grouping is null");
				}

				activity._currentGroupingName = newGrouping.getName();

				// use the default direction for the new chosen grouping
				final Boolean dir = activity.getPredefinedDefaultGroupingsDir(activity._currentGroupingName);
				PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(activity.getPrefKey(PrefKeyType.GROUPING), activity._currentGroupingName)
						.putBoolean(activity.getPrefKey(PrefKeyType.GROUPING_DIR), dir).putBoolean(activity.getPrefKey(PrefKeyType.GROUPING_IS_CONFIGURED), true).apply();
				activity._currentGroupingSortDir = dir;
			}

			// clear all collapsed groups if grouping is changed
			if (activity._currentGroupingName != null && !activity._currentGroupingName.equals(oldGroupingName)) {
				PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(activity.getPrefKey(PrefKeyType.COLLAPSED_GROUPS)).apply();
				activity._currentCollapsedGroups.clear();
			}

			// refresh sorting and grouping
			activity.getSupportLoaderManager().restartLoader(activity.getLoaderId(), null, activity.loaderCallbacks);
		}
	}

	private PermittedRadioFilterDefinition[] getPermittedPredefinedGroupings() {
		// Keeps only the groupings the current permissions allow, in their original order.
		return getOnlyPermittedOptions(getPredefinedGroupings());
	}

	private PermittedRadioFilterDefinition[] getPermittedPredefinedSortGroupings() {
		return getOnlyPermittedOptions(getPredefinedSortGroupings());
	}

	/**
	 * Walks backwards so that removing an entry does not shift entries not yet checked.
	 */
	private PermittedRadioFilterDefinition[] getOnlyPermittedOptions(final PermittedRadioFilterDefinition[] options) {
		final PermissionsProvider permissionsProvider = getPermissionsProvider();

		final List<PermittedRadioFilterDefinition> optionsList = ListHelper.fromArray(options);
		for (int i = optionsList.size() - 1; i >= 0; i--) {
			if (!optionsList.get(i).isPermitted(permissionsProvider)) {
				optionsList.remove(i);
			}
		}
		return optionsList.toArray(new PermittedRadioFilterDefinition[0]);
	}

	/**
	 * A null name always counts as permitted. Any other name needs a definition with an equal
	 * name.
	 */
	protected static boolean isPermittedOption(final String filter, final RadioFilterDefinition[] param) {
		return filter == null || IterableHelper.any(param, new Predicate<RadioFilterDefinition>() {
			@Override
			public boolean test(final RadioFilterDefinition definition) {
				return definition.getName().equals(filter);
			}
		});
	}

	/**
	 * Lets subclasses read the filter currently applied to the query.
	 */
	protected final String getCurrentFilterName() {
		return _currentFilterName;
	}

	/**
	 * Sets, persists and applies a new filter. The name is not checked against isPermittedFilter
	 * here; onCreate checks the stored value on the next start.
	 */
	protected final void changeFilter(final String newFilterName) {
		_currentFilterName = newFilterName;

		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getPrefKey(PrefKeyType.FILTER), _currentFilterName).apply();

		getSupportLoaderManager().restartLoader(getLoaderId(), null, loaderCallbacks);
	}

	/**
	 * Fades the progress view in from transparent to 0.85 alpha. It is clickable and focusable
	 * only while shown.
	 */
	private void showLoaderProgress() {
		final View progressView = findViewById(R.id.items_acitivity_loading_progress);
		if (progressView == null) {
			// no loading progress for this items list
			return;
		}

		progressView.setAlpha(0f);
		progressView.setClickable(true);
		progressView.setFocusable(true);
		progressView.setVisibility(View.VISIBLE);
		// Clearing the listener matters: the animator keeps the one set by hideLoaderProgress,
		// which would otherwise hide the view when this fade-in ends.
		progressView.animate().alpha(0.85f).setListener(null);
	}

	private void hideLoaderProgress() {
		final View progressView = findViewById(R.id.items_acitivity_loading_progress);
		if (progressView == null) {
			// no loading progress for this items list
			return;
		}

		// The view stays visible, clickable and focusable until the fade-out ends, and only then
		// is it removed from the layout.
		progressView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				super.onAnimationEnd(animation);

				progressView.setVisibility(View.GONE);
				progressView.setClickable(false);
				progressView.setFocusable(false);
			}
		});
	}

	/**
	 * Specified if the activity has a filter with the {@code filterName}.
	 */
	protected abstract boolean isPermittedFilter(final String filterName);

	/**
	 * Called when user clicked on the "Filter" menu item.
	 */
	protected abstract void onMenuFilterSelected();

	/**
	 * Gets radio filters with name-label pairs for predefined grouping.
	 */
	protected abstract PermittedRadioFilterDefinition[] getPredefinedGroupings();

	/**
	 * Gets radio filters with name-label pairs for predefined sorting.
	 */
	protected abstract PermittedRadioFilterDefinition[] getPredefinedSortGroupings();

	/**
	 * By default a list starts ungrouped. Subclasses can return a grouping name that applies until
	 * the user picks one.
	 */
	@Nullable
	protected String getDefaultPredefinedGrouping() {
		return null;
	}

	/**
	 * Return null, if none is available
	 */
	protected abstract RadioFilterDefinition[] getPredefinedShowHides();

	/**
	 * Nullable
	 */
	protected abstract Set<String> getDefaultPredefinedShownSets();

	/**
	 * Gets default preference for sort direction on a given item.
	 */
	protected abstract boolean getPredefinedDefaultGroupingsDir(final String groupingName);

	/**
	 * Get the default filter for this items view.
	 */
	protected abstract String getDefaultPredefinedFilter();

	/**
	 * Get the default sorts for this items view. There always has to be four of them.
	 */
	protected abstract RadioFilterDefinition[] getDefaultPredefinedSorts();

	/**
	 * Called when a list item is clicked on. Returns the intent that will be started to show the item details, or null if there is none.
	 */
	@Nullable
	protected abstract Intent getItemDetailIntent(final Cursor clickedItemData);

	/**
	 * Gets restriction for maximum number of rows.
	 */
	@Nullable
	protected abstract Integer getRowsRestriction();

	/**
	 * Gets the whole list state. shownSets is null when sets are not used, searchedText is null
	 * when no search text is set, and collapsedGroups is never null.
	 */
	protected abstract Uri buildItemsByFilterUri(final String searchedText, final List<String> shownSets, final String filterName, final String groupingBy, final boolean groupingDir,
			final List<String> collapsedGroups, final String sort1, final boolean sort1Dir, final String sort2, final boolean sort2Dir, final String sort3, final boolean sort3Dir,
			final String sort4, final boolean sort4Dir, @Nullable final Integer rowsRestriction);

	/**
	 * Columns for the loader. Lists with grouping need __GroupingIsGroup and __GroupingBy for
	 * header clicks to work.
	 */
	protected abstract String[] getProjection();

	/**
	 * Used for initLoader and every restartLoader, so each restart replaces the query of the same
	 * loader.
	 */
	protected abstract int getLoaderId();
}

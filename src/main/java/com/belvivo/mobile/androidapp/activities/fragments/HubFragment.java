/*
 * Shows a searchable, filterable list of hub rows loaded through a cursor loader from the content
 * URI passed in the fragment arguments. `create` stores that URI, and `onCreateView` reads it
 * back. `onCreateView` also copies each filter's saved preference into `currentFiltersValues`,
 * wires the RecyclerView to a `CursorRecyclerAdapter` and starts the loader. Toggling a filter's
 * check menu item or changing the search text updates the shared state and restarts the loader.
 * `HubLoaderCallbacks` then rebuilds the query URI from every filter value plus an optional search
 * term. The search text is carried across recreation through the saved instance state.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.FragmentBase;
import com.belvivo.mobile.androidapp.data.adapters.CursorRecyclerAdapter;
import com.belvivo.mobile.androidapp.data.adapters.HubAdapter;
import com.belvivo.mobile.androidapp.data.projections.HubListProjection;
import com.belvivo.mobile.androidapp.data.providers.LocalSettingsProvider;
import com.belvivo.mobile.androidapp.presentation.lists.CheckMenuFilterDefinition;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;

public final class HubFragment extends FragmentBase {
	@Override
	protected int getContentView() {
		return R.layout.fragment_hub;
	}

	/**
	 * Builds the fragment with its required content URI, because `onCreateView` throws when no URI
	 * was supplied.
	 */
	public static HubFragment create(Uri contentUri)
	{
		HubFragment f = new HubFragment();
		f.setArguments(contentUri);

		return f;
	}

	/**
	 * Wraps the URI in a new Bundle under `CONTENT_URI_ARGUMENT_KEY`, replacing any arguments set
	 * before.
	 */
	protected void setArguments(Uri contentUri)
	{
		Bundle b = new Bundle();
		b.putParcelable(CONTENT_URI_ARGUMENT_KEY, contentUri);

		this.setArguments(b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without this flag `onCreateOptionsMenu` and `onOptionsItemSelected` are not called, so
		// search and filters would be unreachable.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);

		if(root == null)
		{
			throw new NullPointerException("Super class of this fragment created a null content view. That is not supported.");
		}

		// A missing bundle and a null URI both throw `UnsupportedOperationException`, so
		// `onCreateLoader` can rely on `contentUri` being set.
		Bundle args = this.getArguments();

		if(args != null)
		{
			Uri contentUri = args.getParcelable(CONTENT_URI_ARGUMENT_KEY);

			if(contentUri != null)
			{
				this.contentUri = contentUri;
			}
			else
			{
				throw new UnsupportedOperationException("The arguments's data uri is null.");
			}
		}
		else
		{
			throw new UnsupportedOperationException("The arguments bundle is null.");
		}

		// The in-memory value is the preference default, so a filter never saved keeps its array
		// default, for example `filterjrnsys` stays "none".
		for(Filter filter : FILTERS)
		{
			FilterValue filterValue = getFilterValue(filter);

			filterValue.value = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getString(filter.getPrefKey(this.requireActivity()), filterValue.value);
		}

		RecyclerView hubList = root.findViewById(R.id.hub_listview);

		hubList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		hubList.setItemAnimator(new DefaultItemAnimator());

		// The empty view is handed to the adapter so it can show it when the cursor has no rows;
		// `onLoadFinished` sets that view's text.
		this.hubAdapter = new CursorRecyclerAdapter(this.requireActivity(), new HubAdapter(this.requireActivity(), false), root.findViewById(android.R.id.empty));

		hubList.setAdapter(this.hubAdapter);

		DividerItemDecoration decor = new DividerItemDecoration(this.requireActivity(), DividerItemDecoration.VERTICAL);
		decor.setDrawable(ActivityHelper.getDrawableById(this.requireActivity(), R.drawable.bg_divider_lighter_gray));
		hubList.addItemDecoration(decor);

		// `initLoader` reuses a running loader with this id and only calls `onCreateLoader` when
		// none exists; the loader belongs to the activity's LoaderManager, not the fragment's.
		this.requireActivity().getSupportLoaderManager().initLoader(HUB_LOADER_ID, null, this.loaderCallbacks);

		return root;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_hub, menu);

		MenuItem searchItem = menu.findItem(R.id.hub_action_search);
		SearchManager searchManager = (SearchManager)this.requireActivity().getSystemService(Context.SEARCH_SERVICE);

		if(searchItem != null) this.searchView = (SearchView) searchItem.getActionView();

		// Search is wired only when the menu item, its action view and the search service are all
		// present; otherwise the menu still gets its filter checks below.
		if(this.searchView != null && searchItem != null && searchManager != null)
		{
			this.searchView.setSearchableInfo(searchManager.getSearchableInfo(this.requireActivity().getComponentName()));

			// Restores a search kept from saved state by expanding the field and re-running the
			// query with that text.
			if(!StringHelper.isNullOrEmpty(this.currentSearchedString))
			{
				searchItem.expandActionView();

				this.changeSearchedString(this.currentSearchedString);

				this.searchView.setIconified(false);
				this.searchView.setQuery(this.currentSearchedString, false);
			}

			this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
			{
				@Override
				public boolean onQueryTextSubmit(String s) {
					HubFragment.this.changeSearchedString(s);

					// After a submit the query has already been applied, so only focus is dropped
					// from the field.
					searchView.clearFocus();

					return true;
				}

				@Override
				public boolean onQueryTextChange(String s) {
					HubFragment.this.changeSearchedString(s);

					return true;
				}
			});
		}

		// Each check mark mirrors the current value; `shouldBeChecked` throws if a stored
		// preference matches neither the enabled nor the disabled name.
		for(Filter filter : FILTERS)
		{
			FilterValue filterValue = getFilterValue(filter);

			MenuItem mi = menu.findItem(filter.filterDef.getMenuItemId());
			mi.setChecked(filter.shouldBeChecked(filterValue));
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// All filters are scanned, and only the one whose menu id matches is toggled. A checked
		// item becomes unchecked and stores the disabled name ("none"); an unchecked one stores
		// the enabled name ("all").
		for(Filter filter : FILTERS)
		{
			if(filter.filterDef.getMenuItemId() == id)
			{
				FilterValue filterValue = getFilterValue(filter);

				if (item.isChecked())
				{
					item.setChecked(false);

					filterValue.value = filter.filterDef.getDisabledName();
				}
				else
				{
					item.setChecked(true);

					filterValue.value = filter.filterDef.getEnabledName();
				}

				// `apply` writes the preference asynchronously, so the next `onCreateView` reads
				// it back as the starting value.
				PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit().putString(filter.getPrefKey(this.requireActivity()), filterValue.value).apply();

				// Restarting discards the old loader so that `onCreateLoader` builds a new URI
				// with the changed value.
				this.requireActivity().getSupportLoaderManager().restartLoader(HUB_LOADER_ID, null, this.loaderCallbacks);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString(STATE_SEARCHED_TEXT, this.currentSearchedString);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);

		if(savedInstanceState != null)
		{
			// Puts the saved search text back so that `onCreateOptionsMenu` can re-expand the
			// search field with it.
			this.currentSearchedString = savedInstanceState.getString(STATE_SEARCHED_TEXT);
		}
	}

	private static final int HUB_LOADER_ID = 2007;

	private static final String STATE_SEARCHED_TEXT = "searchedText";
	private static final String CONTENT_URI_ARGUMENT_KEY = "contentUri";

	private CursorRecyclerAdapter hubAdapter;

	private Uri contentUri = null;

	/**
	 * Static definitions are matched to `currentFiltersValues` by key, not by index; every key
	 * here must also exist there, or `getFilterValue` throws.
	 */
	private static final Filter[] FILTERS = {
			new Filter("filtercal", new CheckMenuFilterDefinition(R.id.hub_action_filter_calendar, "all", "none")),
			new Filter("filterdoc", new CheckMenuFilterDefinition(R.id.hub_action_filter_documents, "all", "none")),
			new Filter("filtereml", new CheckMenuFilterDefinition(R.id.hub_action_filter_emails, "all", "none")),
			new Filter("filterjrnman", new CheckMenuFilterDefinition(R.id.hub_action_filter_journal_manual, "all", "none")),
			new Filter("filterjrnsys", new CheckMenuFilterDefinition(R.id.hub_action_filter_journal_system, "all", "none")),
			new Filter("filtertsk", new CheckMenuFilterDefinition(R.id.hub_action_filter_tasks, "all", "none")),
	};

	private final HubLoaderCallbacks loaderCallbacks = new HubLoaderCallbacks();

	/**
	 * Per-instance mutable filter state, appended to the query in this order; every filter starts
	 * at "all" except the system journal, which starts at "none".
	 */
	private final FilterValue[] currentFiltersValues = {
			new FilterValue("filtercal", "all"),
			new FilterValue("filterdoc", "all"),
			new FilterValue("filtereml", "all"),
			new FilterValue("filterjrnman", "all"),
			new FilterValue("filterjrnsys", "none"),
			new FilterValue("filtertsk", "all"),
	};

	private SearchView searchView = null;
	/**
	 * Null means no search; `changeSearchedString` stores empty input as null, so no "search"
	 * parameter is sent.
	 */
	private String currentSearchedString;

	/**
	 * Pairs a query and preference key with the menu item and the enabled/disabled strings it
	 * toggles between.
	 */
	private static final class Filter
	{
		private final String filterKey;
		private final CheckMenuFilterDefinition filterDef;

		private Filter(String filterKey, CheckMenuFilterDefinition filterDef)
		{
			this.filterKey = filterKey;
			this.filterDef = filterDef;
		}

		/**
		 * Tests if the provided value equals to currently enabled/checked value. If not, then it tests if the value equals to currently disabled value. If none of those conditions are true, then <code>IllegalArgumentException</code> is thrown.
		 * @param filterValue The value to be tested.
		 * @return A value indicating whether the filter should be treated as enabled / checked.
		 */
		private boolean shouldBeChecked(FilterValue filterValue)
		{
			if(filterValue.value.equals(this.filterDef.getEnabledName()))
			{
				return true;
			}
			else
			{
				if(filterValue.value.equals(this.filterDef.getDisabledName()))
				{
					return false;
				}
				else
				{
					throw new IllegalArgumentException("The value string is neither the enabling value or the disabling value.");
				}
			}
		}

		/**
		 * The preference key is the prefix resource followed by the filter key, for example the
		 * prefix plus "filtercal".
		 */
		private String getPrefKey(Context c)
		{
			return c.getString(R.string.pref_hub_filter_prefix_key) + this.filterKey;
		}
	}

	/**
	 * Holds the live string for one filter key; the value is mutable so menu toggles and
	 * preference loads can update it in place.
	 */
	private static final class FilterValue
	{
		private final String filterKey;
		private String value;

		private FilterValue(String filterKey, String value)
		{
			this.filterKey = filterKey;
			this.value = value;
		}
	}

	/**
	 * Linear lookup by key over the six entries; an unknown key throws rather than returning null.
	 */
	private FilterValue getFilterValue(Filter filter)
	{
		for(FilterValue filterValue : this.currentFiltersValues)
		{
			if(filter.filterKey.equals(filterValue.filterKey))
			{
				return filterValue;
			}
		}

		throw new UnsupportedOperationException("Filter value was not instantiated in the array.");
	}

	/**
	 * Called on every keystroke as well as on submit, so each change restarts the loader with the
	 * new term.
	 */
	private void changeSearchedString(String newString)
	{
		this.currentSearchedString = StringHelper.isNullOrEmpty(newString) ? null : newString;

		this.requireActivity().getSupportLoaderManager().restartLoader(HUB_LOADER_ID, null, this.loaderCallbacks);
	}

	private class HubLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor>
	{
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args)
		{
			// For example, with search "abc" the URI becomes
			// contentUri?filtercal=all&filterdoc=all&filtereml=all&filterjrnman=all&filterjrnsys=none&filtertsk=all&search=abc,
			// with values encoded by `Uri.Builder`.
			Uri.Builder contentUriBuilder = HubFragment.this.contentUri.buildUpon();

			for(FilterValue filterValue : HubFragment.this.currentFiltersValues)
			{
				contentUriBuilder.appendQueryParameter(filterValue.filterKey, filterValue.value);
			}

			if(!StringHelper.isNullOrEmpty(HubFragment.this.currentSearchedString))
			{
				contentUriBuilder.appendQueryParameter("search", HubFragment.this.currentSearchedString);
			}

			// Selection, arguments and sort order are null, so filtering and search rest entirely
			// on the query parameters read by the provider.
			return new CursorLoader(HubFragment.this.requireActivity(), contentUriBuilder.build(), HubListProjection.PROJECTION, null, null, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
		{
			// For an empty result, a last synced change id of 0 shows the loading text instead of
			// the plain empty text.
			if(cursor.getCount() == 0)
			{
				TextView emptyView = (TextView) HubFragment.this.findViewById(android.R.id.empty);

				if(emptyView != null)
				{
					long id = new LocalSettingsProvider(HubFragment.this.requireContext()).getLastSyncedChangeId();
					if(id == 0) {
						//init data
						emptyView.setText(R.string.empty_list_loading);
					} else {
						emptyView.setText(R.string.empty_list);
					}
				}
			}

			// The adapter receives every result, including empty ones, so the list always reflects
			// the latest query.
			HubFragment.this.hubAdapter.swapCursor(cursor);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader)
		{
			// Drops the adapter's cursor when the loader is reset so the list no longer reads from
			// it.
			HubFragment.this.hubAdapter.swapCursor(null);
		}
	}
}

/*
 * Lists the items of one related module (companies, contacts, leads or projects, chosen by a
 * folder id argument) from a content URI in a RecyclerView, with a search box in the options menu
 * that filters the list. onCreateView reads the arguments, picks the row adapter and starts a
 * cursor loader on the activity's loader manager. The inner callbacks build the query from the
 * same folder id, URI and current search text, then hand each result cursor to the shared
 * CursorRecyclerAdapter. Every search change restarts that loader. The search text survives
 * recreation through the saved state and is applied again when the menu is rebuilt.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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
import com.belvivo.mobile.androidapp.data.adapters.CompaniesAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ContactsAdapter;
import com.belvivo.mobile.androidapp.data.adapters.CursorRecyclerAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ItemsListAdapter;
import com.belvivo.mobile.androidapp.data.adapters.LeadsAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ProjectsAdapter;
import com.belvivo.mobile.androidapp.data.projections.CompaniesListProjection;
import com.belvivo.mobile.androidapp.data.projections.ContactsListProjection;
import com.belvivo.mobile.androidapp.data.projections.LeadsListProjection;
import com.belvivo.mobile.androidapp.data.projections.ProjectsListProjection;
import com.belvivo.mobile.androidapp.data.providers.LocalSettingsProvider;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;

public final class RelatedItemsFragment extends FragmentBase {

	private static final String STATE_SEARCHED_TEXT = "searchedText";
	/**
	 * One callbacks instance is passed to initLoader and to every restartLoader, so all loads
	 * report to the same adapter.
	 */
	private final RelatedItemsFragment.LoaderCallbacks loaderCollbacks = new LoaderCallbacks();
	/**
	 * Wraps the per-module items adapter; it is created in onCreateView and receives each loaded
	 * cursor, so the loader callbacks depend on the view having been created.
	 */
	private CursorRecyclerAdapter adapter;
	private Uri contentUri;
	private byte folderId;
	/**
	 * Null when no filter is active, because changeSearchedString turns empty text into null.
	 */
	private String currentSearchedString;
	private SearchView searchView = null;
	private static final String FOLDER_ID_ARGUMENT_KEY = "folderId";
	private static final String CONTENT_URI_ARGUMENT_KEY = "contentUri";

	/**
	 * The URI and folder id are stored as fragment arguments rather than fields, so they are
	 * available again when the system recreates the fragment.
	 */
	public static RelatedItemsFragment create(final Uri contentUri, final byte folderId) {

		// Create new fragment.
		RelatedItemsFragment retFragment = new RelatedItemsFragment();

		// Set arguments.
		retFragment.setArguments(contentUri, folderId);

		// Return new fragment.
		return retFragment;

	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// The bundle is null on first creation, which leaves the field unchanged; otherwise the
		// saved text, possibly null, is restored before onCreateOptionsMenu applies it again.
		if (null != savedInstanceState)
			this.currentSearchedString = savedInstanceState.getString(RelatedItemsFragment.STATE_SEARCHED_TEXT);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(RelatedItemsFragment.STATE_SEARCHED_TEXT, this.currentSearchedString);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sets the arguments.
	 */
	protected void setArguments(final Uri contentUri, final byte folderId) {

		// Insert arguments into a bundle.
		Bundle args = new Bundle();
		args.putByte(RelatedItemsFragment.FOLDER_ID_ARGUMENT_KEY, folderId);
		args.putParcelable(RelatedItemsFragment.CONTENT_URI_ARGUMENT_KEY, contentUri);

		// Set arguments.
		this.setArguments(args);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, onCreateOptionsMenu is not called and the search action never appears.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Atributy.
		ItemsListAdapter itemsAdapter;

		// Inflate view.
		View retView = super.onCreateView(inflater, container, savedInstanceState);
		if (null == retView)
			throw new NullPointerException(
					"Super class of this fragment created a null content view. That is not supported.");

		// Read arguments.
		Bundle args = this.getArguments();
		if (null == args)
			throw new UnsupportedOperationException("The arguments bundle is null.");

		// Both the URI and the folder id must be stored in fields before initLoader below, because
		// onCreateLoader reads them from there.
		Uri dataUri = args.getParcelable(RelatedItemsFragment.CONTENT_URI_ARGUMENT_KEY);
		if (null == dataUri)
			throw new UnsupportedOperationException("The arguments's data uri is null.");
		this.contentUri = dataUri;

		this.folderId = args.getByte(RelatedItemsFragment.FOLDER_ID_ARGUMENT_KEY);

		// Create appropriate items adapter.
		switch (this.folderId) {
		// The folder ids accepted here must match the cases in onCreateLoader; an id handled in
		// one switch but not the other would throw when the loader is created.
		case 3:
			itemsAdapter = new CompaniesAdapter(this.getActivity(), true, ItemsListAdapter.LayoutType.WHITE_ELEVATED);
			break;
		case 4:
			itemsAdapter = new ContactsAdapter(this.getActivity(), true, ItemsListAdapter.LayoutType.WHITE_ELEVATED);
			break;
		case 11:
			itemsAdapter = new LeadsAdapter(this.getActivity(), true, ItemsListAdapter.LayoutType.WHITE_ELEVATED);
			break;
		case 14:
			itemsAdapter = new ProjectsAdapter(this.getActivity(), true, ItemsListAdapter.LayoutType.WHITE_ELEVATED);
			break;
		default:
			throw new UnsupportedOperationException(
					"Unsupported folder id '" + this.folderId + "' as related items module.");
		}

		// Configure list.
		RecyclerView recyclerView = (RecyclerView) retView.findViewById(R.id.related_items_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Set the items adapter.
		this.adapter = new CursorRecyclerAdapter(this.getActivity(), itemsAdapter, retView.findViewById(android.R.id.empty));
		recyclerView.setAdapter(adapter);

		// Přidám do seznamu oddělovače.
		DividerItemDecoration divider = new DividerItemDecoration(this.getActivity(), LinearLayoutManager.VERTICAL);
		divider.setDrawable(ActivityHelper.getDrawableById(this.getActivity(), R.drawable.bg_divider_lighter_gray));
		recyclerView.addItemDecoration(divider);

		// initLoader reuses an existing loader with this id and delivers its last cursor; only
		// when no such loader exists does it call onCreateLoader.
		this.getActivity().getSupportLoaderManager().initLoader(this.getLoaderId(), null, this.loaderCollbacks);

		return retView;
	}

	@Override
	public void onDestroyView() {

		// The loader lives on the activity's manager rather than the fragment's, so it has to be
		// destroyed here by hand; the next onCreateView creates it again.
		this.getActivity().getSupportLoaderManager().destroyLoader(this.getLoaderId());

		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_related_items, menu);

		// Get the searc menu item.
		MenuItem itemSearch = menu.findItem(R.id.action_search);

		SearchManager searchManager = (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);
		if (itemSearch != null)
			this.searchView = (SearchView) itemSearch.getActionView();

		if ((this.searchView != null) && (itemSearch != null)) {

			/*
			 * Assumes current activity is the searchable activity.
			 */
			this.searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getActivity().getComponentName()));

			/*
			 * If there is searched text saved call actions to expand the action view and set it to the searchView and
			 * setIconified(false) is for tablets to expand over the whole action bar.
			 */
			if (!StringHelper.isNullOrEmpty(this.currentSearchedString)) {
				// Expanding the item and un-iconifying the view opens the field, while
				// changeSearchedString restarts the loader with the restored text before the query
				// is shown.
				itemSearch.expandActionView();
				this.changeSearchedString(this.currentSearchedString);
				this.searchView.setIconified(false);
				// Not submitted: the listener is set only below, so a submit would not reach it.
				this.searchView.setQuery(this.currentSearchedString, false);
			}

			/*
			 * Set listener for the search action so I can change filter string when user types text into it.
			 */
			this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					// Submitting filters exactly as typing does and only adds hiding the keyboard;
					// returning true marks the event as handled.
					RelatedItemsFragment.this.changeSearchedString(query);

					/*
					 * Clear the focus to hide keyboard.
					 */
					RelatedItemsFragment.this.searchView.clearFocus();
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					RelatedItemsFragment.this.changeSearchedString(newText);
					return true;
				}

			});

		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Changes search string.
	 */
	private void changeSearchedString(String newText) {

		// Example: clearing the box passes "" and stores null, so onCreateLoader adds no search
		// parameter and the full list is loaded.
		this.currentSearchedString = StringHelper.isNullOrEmpty(newText) ? null : newText;

		/*
		 * Start loading data.
		 */
		this.getActivity().getSupportLoaderManager().restartLoader(this.getLoaderId(), null, this.loaderCollbacks);
	}

	// Loader ID derived from the folder ID so each related module has its own loader.
	private int getLoaderId() {
		// Example: folder id 4 gives loader id 100004, so fragments for different folders in one
		// activity use separate loaders.
		return this.folderId + 100000;
	}

	/**
	 * This private class is responsible for creating of the appropriate loader to load items from internal DB as well
	 * as for updating of the list adapter when data are loaded.
	 *
	 */
	private class LoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// buildUpon keeps the path and any query of the argument URI, so the search parameter
			// is appended to them.
			Uri.Builder uriB = RelatedItemsFragment.this.contentUri.buildUpon();
			String[] projection;

			// Set projection according to folder ID.
			switch (RelatedItemsFragment.this.folderId) {
			case 3:
				projection = CompaniesListProjection.PROJECTION;
				break;
			case 4:
				projection = ContactsListProjection.PROJECTION;
				break;
			case 11:
				projection = LeadsListProjection.PROJECTION;
				break;
			case 14:
				projection = ProjectsListProjection.PROJECTION;
				break;
			default:
				throw new UnsupportedOperationException(
						"Unsupported folder id '" + RelatedItemsFragment.this.folderId + "' as related items module.");
			}

			/*
			 * Check the search text.
			 */
			if (!StringHelper.isNullOrEmpty(RelatedItemsFragment.this.currentSearchedString))
				uriB.appendQueryParameter("search", RelatedItemsFragment.this.currentSearchedString);

			// Rows are sorted by the FileAs column ascending; no selection is passed, so the
			// search query parameter is the only filter.
			return new CursorLoader(RelatedItemsFragment.this.getActivity(), uriB.build(), projection, null, null,
					"FileAs ASC");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// The empty view text is chosen only for an empty result: a last synced change id of 0
			// shows the loading text, and any other value shows the plain empty-list text.
			if (data.getCount() == 0) {
				final TextView emptyView = (TextView) RelatedItemsFragment.this.findViewById(android.R.id.empty);
				if (emptyView != null) {
					LocalSettingsProvider settingsProvider = new LocalSettingsProvider(getContext());
					if (settingsProvider.getLastSyncedChangeId() == 0L) {
						emptyView.setText(R.string.empty_list_loading);
					} else {
						emptyView.setText(R.string.empty_list);
					}
				}
			}
			// The cursor is swapped in every case, including an empty one, so the adapter can
			// switch to its empty view.
			RelatedItemsFragment.this.adapter.swapCursor(data);

		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Clears the adapter's reference to the cursor the loader is about to release.
			RelatedItemsFragment.this.adapter.swapCursor(null);
		}

	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_related_items;
	}

}

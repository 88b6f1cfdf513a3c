/*
 * Shows a document's detail fragment and lets the options menu download the document's file to
 * view or send it. onCreate adds the fragment once, closes the screen when the documents module is
 * restricted, and otherwise starts a cursor loader on the same by-guid uri. The loader callbacks
 * fill downloadArgs, and startDownload reads them when a menu action is picked. The intent's data
 * uri is required: onCreate and onCreateLoader both derive the document guid from it.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.SynchronizedActivityBase;
import com.belvivo.mobile.androidapp.activities.fragments.detail.DocumentDetailFragment;
import com.belvivo.mobile.androidapp.data.LoaderIds;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.DocumentDownloadArgsProjection;
import com.belvivo.mobile.androidapp.helpers.DocumentDownloadTask;

/**
 * Document detail screen. It shows the document fragment, and its menu downloads the document's
 * file to open it in another app or to share it.
 */
public final class DocumentDetailActivity extends SynchronizedActivityBase {

	/**
	 * One instance is passed to initLoader. As an inner class it writes the outer activity's
	 * downloadArgs, which the menu handlers read.
	 */
	private final DownloadArgsLoaderCallbacks downloadArgsLoaderCallbacks = new DownloadArgsLoaderCallbacks();

	/**
	 * The guid and extension of the shown document. Null until the args loader has read the
	 * document, and the menu actions wait for it.
	 */
	private DocumentDownloadTask.Args downloadArgs = null;

	@Override
	final protected boolean requiresSyncedCurrentUser() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both the fragment's guid and the loader's guid come from this uri, so a missing uri
		// fails at creation instead of later.
		final Uri uri = getIntent().getData();
		if (uri == null) {
			throw new NullPointerException("The intent to this activity does not contain the content uri.");
		}

		// Read with PlainItemDetailActivity's key and false by default. The flag is only forwarded
		// to the fragment.
		boolean doNotWaitForMissingItem = getIntent().getBooleanExtra(PlainItemDetailActivity.DO_NOT_WAIT_FOR_MISSING_ITEM_EXTRA_KEY, false);
		final Guid documentGuid = StructureContract.getItemGuidFromByGuidUri(uri);

		// On recreation the fragment manager restores the fragment, so adding it again would stack
		// a duplicate.
		if (savedInstanceState == null) {
			// The fragment gets a uri rebuilt from the guid, so it always reads the DocumentEntry
			// by-guid uri whatever by-guid uri the intent carried.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.plain_item_detail_content,
							DocumentDetailFragment.create(StructureContract.DocumentEntry.buildItemByGuidUri(documentGuid),
									documentGuid, doNotWaitForMissingItem))
					.commit();
		}

		// This runs after the fragment commit. Returning right after finish() keeps the args
		// loader from starting for a restricted module.
		if (new LicenseManager(this).isModuleRestricted(FolderId.DOCUMENTS)) {
			finish();
			return;
		}

		// After recreation, initLoader reuses the existing loader with this id and delivers its
		// last cursor to these callbacks instead of querying again.
		LoaderManager.getInstance(this).initLoader(LoaderIds.DOCUMENT_DETAIL_DW_ARGS, null, this.downloadArgsLoaderCallbacks);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_document_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		final int itemId = menuItem.getItemId();
		if (itemId == R.id.document_detail_action_open) {
			return startDownload(DocumentDownloadTask.Mode.VIEW);
		}
		if (itemId == R.id.document_detail_action_share) {
			return startDownload(DocumentDownloadTask.Mode.SEND);
		}

		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Returns false, leaving the selection unhandled, while the document is not loaded yet.
	 */
	private boolean startDownload(@NonNull DocumentDownloadTask.Mode mode) {
		// Menu taps end here with a toast if they come before onLoadFinished, or after a load that
		// found no row.
		if (this.downloadArgs == null) {
			Toast.makeText(this, R.string.not_loaded_yet, Toast.LENGTH_SHORT).show();
			return false;
		}

		// Each tap starts a new task with the args current at that moment.
		new DocumentDownloadTask(this, mode).execute(this.downloadArgs);
		return true;
	}

	@Override
	protected final int getContentView() {
		return R.layout.activity_item_detail_plain;
	}

	private final class DownloadArgsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@NonNull
		@Override
		public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
			final Uri uri = getIntent().getData();
			if (uri == null) {
				throw new NullPointerException("uri");
			}
			final Guid documentGuid = StructureContract.getItemGuidFromByGuidUri(uri);

			// There is no selection or sort, so the by-guid uri alone picks the row. The
			// projection supplies the columns read in onLoadFinished.
			return new CursorLoader(DocumentDetailActivity.this, StructureContract.DocumentEntry.buildItemByGuidUri(documentGuid),
					DocumentDownloadArgsProjection.PROJECTION, null, null, null);
		}

		/**
		 * A missing document leaves the args unset; the fragment handles a missing item. A null
		 * extension is kept as an empty one.
		 */
		@Override
		public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
			// An empty result also clears args from an earlier load, so the menu goes back to the
			// not-loaded toast.
			if (cursor == null || !cursor.moveToFirst()) {
				downloadArgs = null;
				return;
			}

			// The guid is rebuilt from the two long columns ITEM_GUID_A and ITEM_GUID_B of the
			// first row; any further rows are ignored.
			final Guid documentGuid = new Guid(cursor.getLong(DocumentDownloadArgsProjection.ITEM_GUID_A),
					cursor.getLong(DocumentDownloadArgsProjection.ITEM_GUID_B));
			downloadArgs = new DocumentDownloadTask.Args(documentGuid,
					StringHelper.getEmptyIfNull(cursor.getString(DocumentDownloadArgsProjection.EXTENSION)));
		}

		@Override
		public void onLoaderReset(@NonNull Loader<Cursor> loader) {
			// The cursor behind the args is gone, so the menu must stop using them until the next
			// load finishes.
			downloadArgs = null;
		}
	}
}

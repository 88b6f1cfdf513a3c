/*
 * Shows a single calendar, document, email, journal or task item without tabs. onCreate takes the
 * item URI from the intent and maps its path to a detail fragment through a static UriMatcher. On
 * first creation it adds that fragment to the layout's content container, then finishes if the
 * fragment's folder is license-restricted.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.SynchronizedActivityBase;
import com.belvivo.mobile.androidapp.activities.fragments.detail.CalendarDetailFragment;
import com.belvivo.mobile.androidapp.activities.fragments.detail.DocumentDetailFragment;
import com.belvivo.mobile.androidapp.activities.fragments.detail.EmailDetailFragment;
import com.belvivo.mobile.androidapp.activities.fragments.detail.ItemDetailFragment;
import com.belvivo.mobile.androidapp.activities.fragments.detail.JournalDetailFragment;
import com.belvivo.mobile.androidapp.activities.fragments.detail.TaskDetailFragment;

public class PlainItemDetailActivity extends SynchronizedActivityBase {

	/**
	 * Senders put this boolean on the intent, and it is passed unchanged to the created fragment.
	 */
	public static final String DO_NOT_WAIT_FOR_MISSING_ITEM_EXTRA_KEY = "doNotWaitForMissingItem";

	private final static UriMatcher URI_MATCHER = buildUriMatcher();

	private static UriMatcher buildUriMatcher() {
		// The authority and path are matched, and '*' matches exactly one segment: path task/abc
		// yields code 17, while task/abc/x yields NO_MATCH.
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI("com.belvivo.mobile.androidapp.app", "calendar/*", 1);
		matcher.addURI("com.belvivo.mobile.androidapp.app", "document/*", 5);
		matcher.addURI("com.belvivo.mobile.androidapp.app", "email/*", 6);
		matcher.addURI("com.belvivo.mobile.androidapp.app", "journal/*", 10);
		matcher.addURI("com.belvivo.mobile.androidapp.app", "task/*", 17);

		return matcher;
	}

	@Override
	final protected boolean requiresSyncedCurrentUser() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Uri uri = getIntent().getData();
		if (uri == null) {
			// Checked on every creation, including recreation, before any fragment work.
			throw new NullPointerException("The intent to this activity does not contain the content uri.");
		}

		boolean doNotWaitForMissingItem = getIntent().getBooleanExtra(DO_NOT_WAIT_FOR_MISSING_ITEM_EXTRA_KEY, false);

		// On recreation the fragment manager restores the earlier fragment, so adding another
		// would stack a duplicate; the license check likewise runs only on first creation.
		if (savedInstanceState == null) {
			ItemDetailFragment fragment = createFragment(uri, doNotWaitForMissingItem);
			FolderId folderId = fragment.getFolderId();

			getSupportFragmentManager().beginTransaction()
					.add(R.id.plain_item_detail_content, fragment)
					.commit();

			// The fragment is created and committed first because its getFolderId supplies the
			// folder to check.
			if (new LicenseManager(this).isModuleRestricted(folderId)) {
				finish();
			}
		}
	}

	private static ItemDetailFragment createFragment(Uri uri, boolean doNotWaitForMissingItemFlag) {
		int uriCode = URI_MATCHER.match(uri);
		if (uriCode == UriMatcher.NO_MATCH) {
			throw new UnsupportedOperationException("Unsupported content uri: '" + uri + "'.");
		}

		// The last path segment is the GUID text, for example abc in task/abc; the matcher ensures
		// there is exactly one segment after the folder name.
		String itemStringGuid = uri.getLastPathSegment();
		Guid itemGuid = new Guid(itemStringGuid);

		ItemDetailFragment fragment;
		// the codes are the ones registered in buildUriMatcher
		switch (uriCode) {
			case 1:
				fragment = CalendarDetailFragment.create(uri, itemGuid, doNotWaitForMissingItemFlag);
				break;
			case 5:
				fragment = DocumentDetailFragment.create(uri, itemGuid, doNotWaitForMissingItemFlag);
				break;
			case 6:
				fragment = EmailDetailFragment.create(uri, itemGuid, doNotWaitForMissingItemFlag);
				break;
			case 10:
				fragment = JournalDetailFragment.create(uri, itemGuid, doNotWaitForMissingItemFlag);
				break;
			case 17:
				fragment = TaskDetailFragment.create(uri, itemGuid, doNotWaitForMissingItemFlag);
				break;
			default:
				// Reached only if a code is registered in buildUriMatcher without a matching case
				// here.
				throw new UnsupportedOperationException("Unsupported folder in content uri: '" + uri + "'.");
		}
		return fragment;
	}

	@Override
	protected final int getContentView() {
		return R.layout.activity_item_detail_plain;
	}
}

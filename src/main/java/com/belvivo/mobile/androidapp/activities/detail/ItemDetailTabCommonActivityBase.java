/*
 * Hosts a tabbed item detail screen: a ViewPager2 filled by the subclass's adapter, with tab
 * titles taken from that adapter, plus a floating action menu for creating related items. onCreate
 * inflates the FAB menu layout chosen by the subclass's FabSettings and stores the intent's data
 * URI. Only after that does it ask for the pager adapter, so subclasses can call getContentUri
 * there. onResume checks every FabType against the settings, the create permission, whether tasks
 * are enabled and module restriction, and enables or disables each menu entry. A click either
 * starts the intent FabSettings builds or starts photo capture, whose result goes back to
 * FabSettings as a photo intent.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivo.common.framework.WeakReferenceClass;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.actions.CapturePhotoAction;
import com.belvivo.mobile.androidapp.activities.common.FabSettings;
import com.belvivo.mobile.androidapp.activities.common.FabType;
import com.belvivo.mobile.androidapp.activities.common.SynchronizedActivityBase;
import com.belvivo.mobile.common.presentation.FlaskFabMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public abstract class ItemDetailTabCommonActivityBase extends SynchronizedActivityBase {

	/**
	 * onCreate calls this menu's onCreate only after the FAB menu layout has been inflated into
	 * the coordinator layout.
	 */
	private final FlaskFabMenu fabMenu =
			new FlaskFabMenu(this, R.id.item_detail_fab_menu, R.id.item_detail_fab_fading, R.id.fab_new_journal);

	private final CapturePhotoAction capturePhotoAction = new CapturePhotoAction(this);

	/**
	 * Set once from the intent's data in onCreate; until then it is null, and getContentUri turns
	 * that into an exception.
	 */
	private Uri contentUri = null;

	protected abstract DetailFragmentPagerAdapter getFragmentAdapter();

	protected abstract FolderId getFolderId();
	
	protected abstract FabSettings getFabSettings();
	
	/**
	 * Uses the same literal key as PlainItemDetailActivity.DO_NOT_WAIT_FOR_MISSING_ITEM_EXTRA_KEY;
	 * an intent without the extra yields false.
	 */
	protected boolean getDoNotWaitForMissingItemFlag() {
		return getIntent().getBooleanExtra("doNotWaitForMissingItem", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);
		if (coordinatorLayout == null) {
			throw new NullPointerException("CoordinatorLayout");
		}

		final LicenseManager licenseManager = new LicenseManager(this);
		// The layout can depend on the license, as the task screen's settings show, and it is
		// attached to the coordinator layout before fabMenu.onCreate runs below.
		getLayoutInflater().inflate(getFabSettings().getFabMenuLayout(licenseManager), coordinatorLayout, true);

		final Intent intent = getIntent();
		if (intent == null) {
			throw new UnsupportedOperationException("The intent is null.");
		}
		final Uri uriData = intent.getData();
		if (uriData == null) {
			throw new UnsupportedOperationException("The intent's data uri is null.");
		}
		// Must be assigned before getFragmentAdapter is called, because subclass adapters derive
		// the item GUID from getContentUri, which throws while this field is null.
		this.contentUri = uriData;

		ViewPager2 pager = findViewById(R.id.item_detail_viewpager);
		DetailFragmentPagerAdapter adapter = getFragmentAdapter();
		pager.setAdapter(adapter);

		TabLayout tabLayout = findViewById(R.id.item_detail_tablayout);
		// Each tab's text is the adapter's title for the same page position.
		new TabLayoutMediator(tabLayout, pager,
				(tab, position) -> tab.setText(adapter.getTitle(position))).attach();

		// FAB init
		this.fabMenu.onCreate();

		this.capturePhotoAction.onCreate();
		this.capturePhotoAction.setListener(new PhotoCapturedListener());

		// check restrictions
		if (new LicenseManager(this).isModuleRestricted(this.getFolderId())) {
			// finish does not end onCreate early: the pager, FAB menu and photo action are already
			// set up, and a subclass's onCreate still continues after super returns.
			finish();
		}
	}

	@Override
	protected final boolean requiresSyncedCurrentUser() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		final FabSettings fabSettings = getFabSettings();

		final LicenseManager lm = new LicenseManager(this);

		final boolean areTasksEnabled = areTasksEnabled(this);

		// Runs on every resume, so changes in permissions, task enablement or license show up when
		// the user returns. Unsupported types are skipped untouched; a supported type is disabled
		// if any one of the three checks fails, and otherwise it is enabled with a new listener.
		for (final FabType fabType : FabType.values()) {
			if (!fabSettings.supportsType(fabType, lm)) {
				continue;
			}

			final int fabId = fabSettings.getMenuItemId(fabType);
			final FolderId folderId = fabType.getFolderId();

			if (!this.getPermissionsProvider().canCreate(folderId)) {
				// we do not have permissions to add the item
				fabMenu.unsetMenuFabClickListener(fabId);
				fabMenu.setDisabledFab(fabId);
				continue;
			}
			if (!areTasksEnabled && folderId == FolderId.TASKS) {
				// tasks are disabled, so disable task item in FAB - unset click handler and
				// set disabled fab
				fabMenu.unsetMenuFabClickListener(fabId);
				fabMenu.setDisabledFab(fabId);
				continue;
			}
			if (lm.isModuleRestricted(folderId)) {
				fabMenu.unsetMenuFabClickListener(fabId);
				fabMenu.setDisabledFab(fabId);
				continue;
			}
			// PHOTO starts camera capture instead of an edit intent, so clicks never pass PHOTO to
			// FabSettings.getIntent.
			View.OnClickListener clickListener = (fabType == FabType.PHOTO)
					? new NewPhotoClickListener(this)
					: new NewFabClickListener(this, fabType);
			fabMenu.unsetDisabledFab(fabId);
			fabMenu.setMenuFabClickListener(fabId, clickListener);
		}
	}

	/**
	 * Non-static so it can reach getFabSettings; the URI it receives is the captured photo, not
	 * the item's contentUri.
	 */
	private final class PhotoCapturedListener implements CapturePhotoAction.OnPhotoCapturedListener {
		@Override
		public void onPhotoCaptured(@NonNull Uri uri) {
			final FabSettings fabSettings = getFabSettings();
			Intent intent = fabSettings.getPhotoIntent(uri);
			startActivity(intent);
		}
	}

	/**
	 * Holds the activity through WeakReferenceClass; onClick does nothing once getInnerReference
	 * returns null.
	 */
	private static final class NewFabClickListener extends WeakReferenceClass<ItemDetailTabCommonActivityBase>
			implements View.OnClickListener {

		private final FabType type;

		private NewFabClickListener(ItemDetailTabCommonActivityBase innerReference, FabType type) {
			super(innerReference);
			this.type = type;
		}

		@Override
		public void onClick(View view) {
			final ItemDetailTabCommonActivityBase fab = getInnerReference();
			if (fab == null) {
				return;
			}

			// process only normal(non-photo) fabs
			final Intent intent = fab.getFabSettings().getIntent(this.type);
			fab.startActivity(intent);
		}
	}

	/**
	 * Starts photo capture on the owning activity; the result arrives in the PhotoCapturedListener
	 * registered in onCreate.
	 */
	private static final class NewPhotoClickListener extends WeakReferenceClass<ItemDetailTabCommonActivityBase>
			implements View.OnClickListener {

		private NewPhotoClickListener(ItemDetailTabCommonActivityBase innerReference) {
			super(innerReference);
		}

		@Override
		public void onClick(View view) {
			final ItemDetailTabCommonActivityBase fab = getInnerReference();
			if (fab == null) {
				return;
			}

			//capture photo
			fab.capturePhotoAction.start();
		}
	}

	/**
	 * Used by pager adapters and FAB settings; calling it before onCreate has stored the data URI
	 * throws NullPointerException.
	 */
	@NonNull
	final Uri getContentUri() {
		if (this.contentUri == null) {
			throw new NullPointerException("The content uri was not initialized yet. Call onCreate first.");
		}

		return this.contentUri;
	}
}

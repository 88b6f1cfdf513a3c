/*
 * Opens one company's detail screen, named by the guid in the intent's content uri, and, when the
 * uri carries the duplicate flag, shows a one-time notice after the base has built the screen. The
 * base onCreate asks getFragmentAdapter for the pages and getFabSettings for the FAB menu. Both
 * read the company guid from the same uri, so the detail fragment, the hub and every new linked
 * item refer to the same company. The FAB settings read the guid again on each click rather than
 * holding it.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.FabSettings;
import com.belvivo.mobile.androidapp.activities.common.FabType;
import com.belvivo.mobile.androidapp.activities.edit.CompanyEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.ContactEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.DocumentEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.LeadEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.ProjectEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.TaskEditActivity;
import com.belvivo.mobile.androidapp.activities.fragments.detail.CompanyDetailFragment;
import com.belvivo.mobile.androidapp.data.db.StructureContract;

/**
 * Company detail screen. It shows the company fragment first, then the hub and pages for the
 * related CONTACTS, LEADS and PROJECTS. The FAB creates items linked to the company.
 */
public final class CompanyDetailTabActivity extends ItemDetailTabActivityBase {

	/**
	 * Query parameter of the intent data uri, set by the duplicate notification. The sync has
	 * uploaded this company without the numbers the server reported as duplicates, and the screen
	 * tells the user so.
	 */
	private static final String DUPLICATE_FLAG_PARAM = "duplicate";

	/**
	 * Inner class, so it reaches getContentUri() of this activity when a FAB is clicked.
	 */
	private final FabSettings fabSettings = new CompanyFabSettings();

	/**
	 * Marks the detail uri, so the screen opens with the duplicate notice. The path is kept, so the
	 * company guid is still read from the uri the usual way.
	 */
	public static Uri addDuplicateFlagToUri(Uri uri) {
		// Keeps the existing path and any existing query parameters and adds duplicate=true, so a
		// uri with no query comes back with "?duplicate=true" at its end.
		return uri.buildUpon()
				.appendQueryParameter(DUPLICATE_FLAG_PARAM, Boolean.toString(true))
				.build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first because the base sets the content uri here, and getContentUri() below depends
		// on it.
		super.onCreate(savedInstanceState);

		// The notice is shown once, not again when the activity is recreated.
		if (savedInstanceState == null && !isFinishing()
				&& getContentUri().getBooleanQueryParameter(DUPLICATE_FLAG_PARAM, false)) {
			// getBooleanQueryParameter defaults to false when the parameter is absent, so plain
			// detail uris never reach the dialog; isFinishing() skips it when the base has already
			// given up on the screen.
			showDuplicateDialog();
		}
	}

	@Override
	protected DetailFragmentPagerAdapter getFragmentAdapter() {
		// Called from the base onCreate after the content uri is set.
		final Guid companyGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());
		// The guid is parsed once here and passed on, so every page of the adapter gets the same
		// company.
		return new CompanyFragmentPagerAdapter(companyGuid);
	}

	@Override
	protected FolderId getFolderId() {
		return FolderId.COMPANIES;
	}

	@Override
	protected FabSettings getFabSettings() {
		// The same instance is returned on every call, so the base always works with one settings
		// object.
		return fabSettings;
	}

	/**
	 * The edit button is offered under the same server version as the edit action of the company
	 * menu.
	 */
	private void showDuplicateDialog() {
		// The guid is taken now so the neutral button's lambda captures it and does not read the
		// uri again.
		final Guid companyGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());

		final AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.company_duplicate_title_general)
				.setMessage(R.string.company_detail_duplicate_message)
				.setPositiveButton(R.string.dialog_ok, (dialogInterface, i) -> dialogInterface.dismiss());
		// Without this version check the dialog has only the OK button.
		if (VersionHelper.isFeatureSupported(this, "5.0.1.60")) {
			// Opens the company edit screen over this one; this detail activity stays in place
			// behind it.
			builder.setNeutralButton(R.string.item_detail_duplicate_edit, (dialogInterface, i) ->
					startActivity(CompanyEditActivity.getIntentForEditFromItemGuid(this, companyGuid)));
		}

		final AlertDialog alertDialog = builder.create();
		registerAlertDialog(alertDialog);
		alertDialog.show();
	}

	/**
	 * Every type is offered. The base disables the buttons of the types the user may not create,
	 * of tasks when they are disabled and of restricted modules, such as leads or projects.
	 */
	private final class CompanyFabSettings extends FabSettings {

		@Override
		public int getFabMenuLayout(LicenseManager licenseManager) {
			return R.layout.content_company_detail_fab_menu;
		}

		@Override
		public boolean supportsType(@NonNull FabType fabType, LicenseManager licenseManager) {
			// Seven types return true and any other FabType returns false.
			switch (fabType) {
				case CONTACT:
				case LEAD:
				case PROJECT:
				case TASK:
				case JOURNAL:
				case DOCUMENT:
				case PHOTO:
					return true;
				default:
					return false;
			}
		}

		@Override
		public @NonNull
		Intent getIntent(@NonNull FabType fabType) {
			// The guid is read at click time from the activity's current content uri.
			final Guid companyGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());

			// PHOTO, though supported, has no case here and would reach the default; its intent is
			// built by getPhotoIntent instead.
			switch (fabType) {
				case CONTACT:
					return ContactEditActivity.getIntentForNewFromCompany(CompanyDetailTabActivity.this, companyGuid);
				case LEAD:
					return LeadEditActivity.getIntentForNewFromCompany(CompanyDetailTabActivity.this, companyGuid);
				case PROJECT:
					return ProjectEditActivity.getIntentForNewFromCompany(CompanyDetailTabActivity.this, companyGuid);
				case TASK:
					return TaskEditActivity.getIntentForNewFromCompany(CompanyDetailTabActivity.this, companyGuid);
				case JOURNAL:
					return JournalEditActivity.getIntentForNewFromCompany(CompanyDetailTabActivity.this, companyGuid);
				case DOCUMENT:
					// Documents take the generic related link, folder plus guid, rather than a
					// company-specific factory.
					return DocumentEditActivity.getIntentForNewFromGeneralRelated(CompanyDetailTabActivity.this,
							FolderId.COMPANIES, companyGuid);
				default:
					throw new UnsupportedOperationException("Not supported type " + fabType + ".");
			}
		}

		@Override
		public @NonNull
		Intent getPhotoIntent(@NonNull Uri contentUri) {
			final Guid companyGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());

			// contentUri is the picked or captured image, and the company is attached through the
			// same folder and guid pair as a plain document.
			return DocumentEditActivity.getIntentForNewFromContentUriAndGeneralRelated(CompanyDetailTabActivity.this,
					contentUri, true, FolderId.COMPANIES, companyGuid);
		}
	}

	private final class CompanyFragmentPagerAdapter extends DetailFragmentPagerAdapter {

		private CompanyFragmentPagerAdapter(@NonNull final Guid companyGuid) {
			// The arguments are, in order, the host activity, the company fragment, the hub uri,
			// the item as ItemGuid, and the folders whose related pages follow, in this order.
			super(CompanyDetailTabActivity.this,
					CompanyDetailFragment.create(StructureContract.CompanyEntry.buildItemByGuidUri(companyGuid),
							companyGuid, getDoNotWaitForMissingItemFlag()),
					StructureContract.CompanyEntry.buildItemHubByGuid(companyGuid),
					new ItemGuid(companyGuid, FolderId.COMPANIES),
					FolderId.CONTACTS, FolderId.LEADS, FolderId.PROJECTS
			);
		}
	}
}

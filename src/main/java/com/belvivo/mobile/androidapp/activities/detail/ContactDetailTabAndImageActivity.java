/*
 * Opens one contact's detail screen with a collapsing image header, named by the guid in the
 * intent's content uri, and may show a one-time duplicate notice. onCreate builds the pages and
 * FAB through the base, then binds the picture field to a ViewContext over this activity. Every
 * onResume restarts the header loader. Its callback reads the first row of the contact and passes
 * it to fillHeader, which sets the toolbar title, the company line and the picture. The header
 * loader, the pages and the FAB all read the contact guid from the same content uri.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.FabSettings;
import com.belvivo.mobile.androidapp.activities.common.FabType;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.activities.edit.ContactEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.DocumentEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.LeadEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.ProjectEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.TaskEditActivity;
import com.belvivo.mobile.androidapp.activities.fragments.detail.ContactDetailFragment;
import com.belvivo.mobile.androidapp.data.LoaderIds;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ContactDetailHeaderProjection;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.view.ImageField;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Contact detail screen with a header image. The header shows the profile picture, the name and
 * the company of the contact; below it come the contact fragment, the hub and pages for the
 * related COMPANIES, LEADS and PROJECTS. The FAB creates items linked to the contact.
 */
public final class ContactDetailTabAndImageActivity extends ItemDetailTabCommonActivityBase {

	/**
	 * Query parameter of the intent data uri, set by the duplicate notification. The sync has
	 * uploaded this contact without the e-mail addresses the server reported as duplicates, and
	 * the screen tells the user so.
	 */
	private static final String DUPLICATE_FLAG_PARAM = "duplicate";

	/**
	 * Inner class, so it reaches getContentUri() of this activity when a FAB is clicked.
	 */
	private final FabSettings fabSettings = new ContactFabSettings();

	/**
	 * The column permissions of ProfilePicture apply to the header picture, checked against the
	 * owner read by the header loader. A hidden or missing picture shows the person placeholder.
	 */
	private final ImageField profilePictureField = new ImageField(R.id.contact_detail_header_picture_field,
			"ProfilePicture", FolderId.CONTACTS, R.string.contact_detail_profile_picture_label,
			ContactDetailHeaderProjection.PROFILE_PICTURE,
			ImageView.ScaleType.CENTER_CROP, R.drawable.ic_person_semiwhite_320dp, ImageView.ScaleType.CENTER_INSIDE);

	/**
	 * Kept as one field so restartLoader always gets the same callbacks object.
	 */
	private final HeaderLoaderCallbacks headerLoaderCallbacks = new HeaderLoaderCallbacks();

	/**
	 * Looks the header views up in this activity. Set in onCreate, once the layout exists.
	 */
	private ViewContext headerViewContext = null;

	/**
	 * Marks the detail uri, so the screen opens with the duplicate notice. The path is kept, so the
	 * contact guid is still read from the uri the usual way.
	 */
	public static Uri addDuplicateFlagToUri(Uri uri) {
		// Only the query gains duplicate=true; any earlier query parameters stay, and a uri
		// without a query ends with "?duplicate=true".
		return uri.buildUpon()
				.appendQueryParameter(DUPLICATE_FLAG_PARAM, Boolean.toString(true))
				.build();
	}

	@Override
	protected int getContentView() {
		// The layout must contain the collapsing toolbar and header views that fillHeader looks up
		// by id; any it lacks are skipped there.
		return R.layout.activity_contact_detail_tab_image;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: the base sets the content uri and the content view here, and the lines
		// below need both.
		super.onCreate(savedInstanceState);

		this.headerViewContext = ViewContext.FromActivity(this);
		// The field is bound to the views before any header data arrives, because fillValue later
		// draws into the same ViewContext.
		this.profilePictureField.onCreate(this.headerViewContext);

		// The notice is shown once, not again when the activity is recreated.
		if (savedInstanceState == null && !isFinishing()
				&& getContentUri().getBooleanQueryParameter(DUPLICATE_FLAG_PARAM, false)) {
			// The parameter defaults to false when absent, and isFinishing() skips the dialog when
			// the base has already finished the screen during its onCreate.
			showDuplicateDialog();
		}
	}

	/**
	 * The header is loaded again on every resume, so a picture or name changed in the edit screen
	 * shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// restartLoader, unlike initLoader, drops the previous loader and its cached cursor, so a
		// fresh query runs each time.
		LoaderManager.getInstance(this).restartLoader(LoaderIds.CONTACT_DETAIL_HEADER, null, this.headerLoaderCallbacks);
	}

	@Override
	protected DetailFragmentPagerAdapter getFragmentAdapter() {
		// Called from the base onCreate after the content uri is set.
		final Guid contactGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());
		return new ContactFragmentPagerAdapter(contactGuid);
	}

	@Override
	protected FolderId getFolderId() {
		return FolderId.CONTACTS;
	}

	@Override
	protected FabSettings getFabSettings() {
		// Returns the same instance on every call.
		return fabSettings;
	}

	/**
	 * The edit button is offered under the same server version as the edit action of the contact
	 * menu.
	 */
	private void showDuplicateDialog() {
		// Captured for the neutral button's lambda, so a click does not read the uri again.
		final Guid contactGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());

		final AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.contact_duplicate_title)
				.setMessage(R.string.contact_detail_duplicate_message)
				.setPositiveButton(R.string.dialog_ok, (dialogInterface, i) -> dialogInterface.dismiss());
		// Without this check the dialog offers only OK.
		if (VersionHelper.isFeatureSupported(this, "5.0.1.60")) {
			builder.setNeutralButton(R.string.item_detail_duplicate_edit, (dialogInterface, i) ->
					startActivity(ContactEditActivity.getIntentForEditFromItemGuid(this, contactGuid)));
		}

		final AlertDialog alertDialog = builder.create();
		registerAlertDialog(alertDialog);
		alertDialog.show();
	}

	/**
	 * Fills the name, the company line and the picture. The company line opens the company when
	 * the contact is linked to one, otherwise it only shows the company text.
	 */
	private void fillHeader(@NonNull Cursor cursor) {
		final String fileAs = cursor.getString(ContactDetailHeaderProjection.FILE_AS);
		// The views are looked up on each fill and null-checked, so the method works on layouts
		// that lack any of them.
		final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.contact_detail_collapsing_toolbar);
		if (collapsingToolbar != null) {
			// A null FILE_AS gives the toolbar a null title.
			collapsingToolbar.setTitle(fileAs);
		}

		final TextView companyTextView = findViewById(R.id.contact_detail_header_company_textview);
		if (companyTextView != null) {
			final String companyText = cursor.getString(ContactDetailHeaderProjection.COMPANY_TEXT);
			companyTextView.setText(companyText);
			// The line is hidden for both a null and an empty company text, and shown again when a
			// later load brings text.
			companyTextView.setVisibility(StringHelper.isNullOrEmpty(companyText) ? View.GONE : View.VISIBLE);

			// Both halves of the company guid are needed; if either column is null there is no
			// linked company, and a listener left from an earlier load is cleared.
			if (cursor.isNull(ContactDetailHeaderProjection.COMPANIES_HOME_COMPANY_REL_A)
					|| cursor.isNull(ContactDetailHeaderProjection.COMPANIES_HOME_COMPANY_REL_B)) {
				companyTextView.setOnClickListener(null);
				// Clearing the listener alone would leave the view clickable, so clickability is
				// reset explicitly.
				companyTextView.setClickable(false);
			} else {
				// setOnClickListener also makes the view clickable again, undoing the branch above
				// after an earlier load.
				final Guid companyGuid = new Guid(cursor.getLong(ContactDetailHeaderProjection.COMPANIES_HOME_COMPANY_REL_A),
						cursor.getLong(ContactDetailHeaderProjection.COMPANIES_HOME_COMPANY_REL_B));
				companyTextView.setOnClickListener(view -> openCompany(companyGuid));
			}
		}

		// Without a current user the column permissions cannot be evaluated, so the picture keeps
		// what the layout shows.
		final Guid currentUser = getCurrentUser();
		if (currentUser != null) {
			// The owner is built from two longs the same way as the company guid; the field
			// compares it with the current user to apply the column permissions.
			final Guid ownerGuid = new Guid(cursor.getLong(ContactDetailHeaderProjection.OWNER_GUID_A),
					cursor.getLong(ContactDetailHeaderProjection.OWNER_GUID_B));
			this.profilePictureField.fillValue(cursor, null, this.headerViewContext, ownerGuid, currentUser);
		}
	}

	private void openCompany(@NonNull Guid companyGuid) {
		try {
			// If the factory rejects the folder, the error is logged and the click does nothing.
			startActivity(IntentFactory.createIntentForItemDetailActivity(this, FolderId.COMPANIES, companyGuid));
		} catch (UnsupportedFolderException e) {
			Log.Companion.e("Unable to create the company detail intent.", e);
		}
	}

	/**
	 * Reads the contact named by the intent uri. An empty result leaves the header as it is; the
	 * contact fragment handles a missing contact.
	 */
	private final class HeaderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		@NonNull
		@Override
		public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
			final Guid contactGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());
			// No selection or sort order is passed; the by-guid uri alone selects the contact row.
			return new CursorLoader(ContactDetailTabAndImageActivity.this,
					StructureContract.ContactEntry.buildItemByGuidUri(contactGuid),
					ContactDetailHeaderProjection.PROJECTION, null, null, null);
		}

		@Override
		public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
			// moveToFirst() positions the cursor on its first row before any column is read; only
			// that row is used, and a null or empty cursor leaves the header unchanged.
			if (cursor == null || !cursor.moveToFirst()) {
				Log.Companion.w("The contact header has returned no data.");
				return;
			}

			fillHeader(cursor);
		}

		@Override
		public void onLoaderReset(@NonNull Loader<Cursor> loader) {
		}
	}

	/**
	 * Every type but CONTACT and COMPANY is offered. The base disables the buttons of the types
	 * the user may not create, of tasks when they are disabled and of restricted modules, such as
	 * leads or projects.
	 */
	private final class ContactFabSettings extends FabSettings {

		@Override
		public int getFabMenuLayout(LicenseManager licenseManager) {
			return R.layout.content_contact_detail_fab_menu;
		}

		@Override
		public boolean supportsType(@NonNull FabType fabType, LicenseManager licenseManager) {
			// Six types return true; CONTACT, COMPANY and any other FabType return false.
			switch (fabType) {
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
			// Read at click time, so the new item links to the contact of the current content uri.
			final Guid contactGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());

			// PHOTO is supported but has no case here; its intent comes from getPhotoIntent.
			switch (fabType) {
				case LEAD:
					return LeadEditActivity.getIntentForNewFromContact(ContactDetailTabAndImageActivity.this, contactGuid);
				case PROJECT:
					return ProjectEditActivity.getIntentForNewFromContact(ContactDetailTabAndImageActivity.this, contactGuid);
				case TASK:
					return TaskEditActivity.getIntentForNewFromContact(ContactDetailTabAndImageActivity.this, contactGuid);
				case JOURNAL:
					return JournalEditActivity.getIntentForNewFromContact(ContactDetailTabAndImageActivity.this, contactGuid);
				case DOCUMENT:
					// Documents use the generic related link of folder plus guid instead of a
					// contact-specific factory.
					return DocumentEditActivity.getIntentForNewFromGeneralRelated(ContactDetailTabAndImageActivity.this,
							FolderId.CONTACTS, contactGuid);
				default:
					throw new UnsupportedOperationException("Not supported type " + fabType + ".");
			}
		}

		@Override
		public @NonNull
		Intent getPhotoIntent(@NonNull Uri contentUri) {
			final Guid contactGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());

			// contentUri is the image to attach; the contact is linked the same way as for a plain
			// document.
			return DocumentEditActivity.getIntentForNewFromContentUriAndGeneralRelated(ContactDetailTabAndImageActivity.this,
					contentUri, true, FolderId.CONTACTS, contactGuid);
		}
	}

	private final class ContactFragmentPagerAdapter extends DetailFragmentPagerAdapter {

		private ContactFragmentPagerAdapter(@NonNull final Guid contactGuid) {
			// The arguments are, in order, the host activity, the contact fragment, the hub uri,
			// the item as ItemGuid, and the folders of the related pages in the order they follow.
			super(ContactDetailTabAndImageActivity.this,
					ContactDetailFragment.create(StructureContract.ContactEntry.buildItemByGuidUri(contactGuid),
							contactGuid, getDoNotWaitForMissingItemFlag()),
					StructureContract.ContactEntry.buildItemHubByGuid(contactGuid),
					new ItemGuid(contactGuid, FolderId.CONTACTS),
					FolderId.COMPANIES, FolderId.LEADS, FolderId.PROJECTS
			);
		}
	}
}

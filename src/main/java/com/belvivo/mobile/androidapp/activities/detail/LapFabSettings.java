/*
 * Supplies the floating action menu of the lead and project detail screens: a fixed layout, four
 * supported types, and edit intents that link each new task, journal or document to the item being
 * shown. The parent GUID is read from the host activity's content URI each time an intent is
 * built. These methods therefore work only after the activity's onCreate has stored that URI.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.FabSettings;
import com.belvivo.mobile.androidapp.activities.common.FabType;
import com.belvivo.mobile.androidapp.activities.edit.DocumentEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.TaskEditActivity;
import com.belvivo.mobile.androidapp.data.db.StructureContract;

/**
 * Fabs settings specific for Lead and Project.
 */
public final class LapFabSettings extends FabSettings {
	//region Constructor
	private final FolderId folderId;
	/**
	 * Kept so the current item's content URI can be read when an intent is built, and used as the
	 * Context for the edit intents.
	 */
	private final ItemDetailTabCommonActivityBase activityBase;

	public LapFabSettings(@NonNull FolderId folderId, @NonNull ItemDetailTabCommonActivityBase activityBase) {
		this.folderId = folderId;
		this.activityBase = activityBase;
	}
	//endregion

	//region Overrides
	@Override
	public boolean supportsType(@NonNull FabType fabType, LicenseManager licenseManager) {
		// The license manager is not consulted here; the activity's onResume applies module
		// restrictions afterwards.
		switch (fabType) {
			case TASK:
			case JOURNAL:
			case PHOTO:
			case DOCUMENT:
				return true;
			default:
				return false;
		}
	}

	@Override
	public @NonNull
	Intent getIntent(@NonNull FabType fabType) {
		final Guid parentItemGuid = StructureContract.getItemGuidFromByGuidUri(activityBase.getContentUri());

		switch (fabType) {
			case TASK:
				// A new task needs a parent-specific intent, and a folderId other than LEADS or
				// PROJECTS throws. Each inner branch returns or throws, so control never falls
				// through to JOURNAL.
				switch (this.folderId) {
					case LEADS:
						return TaskEditActivity.getIntentForNewFromLead(activityBase, parentItemGuid);
					case PROJECTS:
						return TaskEditActivity.getIntentForNewFromProject(activityBase, parentItemGuid);
					default:
						throw new UnsupportedOperationException("Not supported parent folder " + folderId + " for task.");
				}
			case JOURNAL:
				return JournalEditActivity.getIntentForNewFromSuperior(activityBase, parentItemGuid, folderId);
			case DOCUMENT:
				return DocumentEditActivity.getIntentForNewFromSuperior(activityBase, parentItemGuid, folderId);
			// PHOTO would land here, but the activity sends PHOTO clicks to photo capture and then
			// to getPhotoIntent.
			default:
				throw new UnsupportedOperationException("Not supported type " + fabType + ".");
		}
	}

	@Override
	public @NonNull
	Intent getPhotoIntent(@NonNull Uri contentUri) {
		final Guid parentItemGuid = StructureContract.getItemGuidFromByGuidUri(activityBase.getContentUri());

		// The captured photo's URI becomes the new document's content, and the shown item is its
		// superior in folderId.
		return DocumentEditActivity.getIntentForNewFromContentUriAndSuperiorItem(activityBase, contentUri,
				true, parentItemGuid, folderId);
	}

	@Override
	public int getFabMenuLayout(LicenseManager licenseManager) {
		// The same layout for every license state, unlike the task screen's settings.
		return R.layout.content_lap_detail_fab_menu;
	}
	//endregion
}

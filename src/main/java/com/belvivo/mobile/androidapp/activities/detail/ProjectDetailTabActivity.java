/*
 * Shows a project in the tabbed detail screen, using LapFabSettings for PROJECTS and a pager
 * adapter built from the project GUID in the intent's content URI.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.FabSettings;
import com.belvivo.mobile.androidapp.activities.fragments.detail.ProjectDetailFragment;
import com.belvivo.mobile.androidapp.data.db.StructureContract;

public final class ProjectDetailTabActivity extends ItemDetailTabActivityBase {

	/**
	 * Created while the activity is constructed; LapFabSettings only stores the reference and
	 * reads the content URI when an intent is built, so that URI is not needed yet.
	 */
	private final FabSettings fabSettings = new LapFabSettings(FolderId.PROJECTS, this);

	@Override
	protected DetailFragmentPagerAdapter getFragmentAdapter() {
		// Called by the common base's onCreate after the content URI has been stored, so
		// getContentUri does not throw here.
		final Guid projectGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());
		return new ProjectFragmentPagerAdapter(projectGuid);
	}

	@Override
	protected FolderId getFolderId() {
		return FolderId.PROJECTS;
	}

	@Override
	protected FabSettings getFabSettings() {
		return fabSettings;
	}

	private final class ProjectFragmentPagerAdapter extends DetailFragmentPagerAdapter {

		private ProjectFragmentPagerAdapter(@NonNull final Guid projectGuid) {
			// The first page is the project detail fragment, with the do-not-wait flag from the
			// intent; like the lead screen, it passes CONTACTS and COMPANIES to the adapter.
			super(ProjectDetailTabActivity.this,
					ProjectDetailFragment.create(
							StructureContract.ProjectEntry.buildItemByGuidUri(projectGuid),
							projectGuid, getDoNotWaitForMissingItemFlag()),
					StructureContract.ProjectEntry.buildItemHubByGuid(projectGuid),
					new ItemGuid(projectGuid, FolderId.PROJECTS),
					FolderId.CONTACTS, FolderId.COMPANIES
			);
		}
	}
}

/*
 * Shows a lead in the tabbed detail screen, using LapFabSettings for LEADS and a pager adapter
 * built from the lead GUID in the intent's content URI.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.FabSettings;
import com.belvivo.mobile.androidapp.activities.fragments.detail.LeadDetailFragment;
import com.belvivo.mobile.androidapp.data.db.StructureContract;

public final class LeadDetailTabActivity extends ItemDetailTabActivityBase {

	/**
	 * Created while the activity is constructed; this works because LapFabSettings only stores the
	 * reference and reads the content URI when an intent is built.
	 */
	private final FabSettings fabSettings = new LapFabSettings(FolderId.LEADS, this);

	@Override
	protected DetailFragmentPagerAdapter getFragmentAdapter() {
		// Called by the common base's onCreate after the content URI has been stored.
		final Guid leadGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());
		return new LeadFragmentPagerAdapter(leadGuid);
	}

	@Override
	protected FolderId getFolderId() {
		return FolderId.LEADS;
	}

	@Override
	protected FabSettings getFabSettings() {
		return fabSettings;
	}

	private final class LeadFragmentPagerAdapter extends DetailFragmentPagerAdapter {

		private LeadFragmentPagerAdapter(@NonNull final Guid leadGuid) {
			// The first page is the lead detail fragment, which also gets the do-not-wait flag
			// from the intent; CONTACTS and COMPANIES are passed to the adapter, whereas the task
			// screen passes no folders.
			super(LeadDetailTabActivity.this,
					LeadDetailFragment.create(StructureContract.LeadEntry.buildItemByGuidUri(leadGuid),
							leadGuid, getDoNotWaitForMissingItemFlag()),
					StructureContract.LeadEntry.buildItemHubByGuid(leadGuid),
					new ItemGuid(leadGuid, FolderId.LEADS),
					FolderId.CONTACTS, FolderId.COMPANIES
			);
		}
	}
}

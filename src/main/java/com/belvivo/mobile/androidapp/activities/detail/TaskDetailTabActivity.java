/*
 * Shows a task in the tabbed detail screen and, when opened with the dismiss-reminder extra,
 * clears the task's reminder in storage. Its FabSettings allow journal, document and photo items,
 * and subtasks only when the license does not restrict TASKS_SUBBTASKS. The menu layout is chosen
 * by the same check, so the layout and the supported types agree. Every created item is linked to
 * the shown task through the GUID in the content URI.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.license.Functionality;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.FabSettings;
import com.belvivo.mobile.androidapp.activities.common.FabType;
import com.belvivo.mobile.androidapp.activities.edit.DocumentEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.TaskEditActivity;
import com.belvivo.mobile.androidapp.activities.fragments.detail.TaskDetailFragment;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.reminders.ReminderIntentService;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;

public final class TaskDetailTabActivity extends ItemDetailTabActivityBase {

	/**
	 * Boolean extra; when it is true on first creation, onCreate turns off the task's reminder.
	 */
	public static final String EXTRA_DISMISS_REMINDER = "dismiss_reminder";

	private final FabSettings fabSettings = new FabSettings() {
		@Override
		public @NonNull
		Intent getIntent(@NonNull FabType fabType) {
			// Evaluated on each click, after the base onCreate has stored the content URI.
			final Guid taskGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());

			switch (fabType) {
				case TASK:
					return TaskEditActivity.getIntentForNewFromTask(TaskDetailTabActivity.this, taskGuid);
				case JOURNAL:
					return JournalEditActivity.getIntentForNewFromGeneralRelated(TaskDetailTabActivity.this,
							FolderId.TASKS, taskGuid);
				case DOCUMENT:
					return DocumentEditActivity.getIntentForNewFromGeneralRelated(TaskDetailTabActivity.this,
							FolderId.TASKS, taskGuid);
				default:
					// PHOTO is handled by getPhotoIntent after capture, never by this method.
					throw new UnsupportedOperationException("Not supported type " + fabType + ".");
			}
		}

		@Override
		public @NonNull
		Intent getPhotoIntent(@NonNull Uri contentUri) {
			final Guid taskGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());

			// The captured photo becomes a new document linked to this task as a general related
			// item.
			return DocumentEditActivity.getIntentForNewFromContentUriAndGeneralRelated(TaskDetailTabActivity.this, contentUri,
					true, FolderId.TASKS, taskGuid);
		}

		@Override
		public boolean supportsType(@NonNull FabType fabType, LicenseManager licenseManager) {
			switch (fabType) {
				case JOURNAL:
					return true;
				case TASK:
					// With subtasks restricted, TASK is unsupported and onResume skips its entry;
					// getFabMenuLayout then picks the simple layout.
					return !licenseManager.isFunctionalityRestricted(Functionality.TASKS_SUBBTASKS);
				case DOCUMENT:
					return true;
				case PHOTO:
					return true;
				default:
					return false;
			}
		}

		@Override
		public int getFabMenuLayout(LicenseManager licenseManager) {
			return licenseManager.isFunctionalityRestricted(Functionality.TASKS_SUBBTASKS) ?
					R.layout.content_task_detail_fab_menu_simple :
					R.layout.content_task_detail_fab_menu_subtasks;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate runs first and sets up the pager and FAB menu; the data URI is then
		// read again here to get the task GUID.
		super.onCreate(savedInstanceState);

		Uri contentUri = getIntent().getData();
		if (contentUri == null) {
			throw new NullPointerException("contentUri");
		}
		Guid taskGuid = StructureContract.getItemGuidFromByGuidUri(contentUri);

		//Cancel reminder
		if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_DISMISS_REMINDER, false)) {
			DataEditProvider dataEditProvider = new DataEditProvider(this);

			// A task that does not exist is skipped, with no save, scheduling or sync.
			if (dataEditProvider.existItem(FolderId.TASKS, taskGuid)) {
				// Capacity 3 covers the two GUID columns written by putGuid plus IsReminderSet.
				ContentValues values = new ContentValues(3);
				ContentValuesHelper.putGuid(values, "ItemGUIDLongA", "ItemGUIDLongB", taskGuid);
				values.put("IsReminderSet", 0);

				dataEditProvider.saveItem(FolderId.TASKS, values);

				//init reminder schedulers for following reminders
				ReminderIntentService.scheduleFollowingReminder(this);
				WcfSyncAdapter.syncImmediately(this);
			}
		}
	}

	@Override
	protected DetailFragmentPagerAdapter getFragmentAdapter() {
		final Guid taskGuid = StructureContract.getItemGuidFromByGuidUri(getContentUri());
		return new TaskFragmentPagerAdapter(taskGuid);
	}

	@Override
	protected FolderId getFolderId() {
		return FolderId.TASKS;
	}

	@Override
	protected FabSettings getFabSettings() {
		return fabSettings;
	}

	private final class TaskFragmentPagerAdapter extends DetailFragmentPagerAdapter {

		private TaskFragmentPagerAdapter(@NonNull final Guid taskGuid) {
			// Unlike the lead and project screens, no extra folder ids are passed to the adapter.
			super(TaskDetailTabActivity.this,
					TaskDetailFragment.create(StructureContract.TaskEntry.buildItemByGuidUri(taskGuid),
							taskGuid, getDoNotWaitForMissingItemFlag()),
					StructureContract.TaskEntry.buildItemHubByGuid(taskGuid),
					new ItemGuid(taskGuid, FolderId.TASKS)
			);
		}
	}
}

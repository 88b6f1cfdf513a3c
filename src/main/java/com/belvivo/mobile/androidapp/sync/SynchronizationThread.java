/*
 * Synchronizes the local content-provider tables with a remote item store in one run. Pending
 * local attachment and item changes are uploaded first; remote data is then pulled either as an
 * incremental change sync or as a full reload of every module. The choice compares the stored last
 * synced change id with the remote last change id, the count between them, and whether permissions
 * changed in that range. One set of module objects, built in the constructor, serves the upload
 * lookup, both download paths and the post-sync pass, always called in the same fixed order.
 */
package com.belvivo.mobile.androidapp.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.exceptions.ExceptionTransferError;
import com.belvivo.common.framework.helpers.ArrayHelper;
import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.client.itemtypes.ColumnPermission;
import com.belvivo.core.client.itemtypes.ItemChangeIdentifier;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.ModulePermission;
import com.belvivo.core.client.itemtypes.UnifiedRelation;
import com.belvivo.core.client.itemtypes.UnifiedRelationChangeIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.FolderNames;
import com.belvivo.core.data.LockingChangeType;
import com.belvivo.core.data.ModulePermissionRule;
import com.belvivo.core.data.RelationTypes;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.BaseChangeIdNotFoundException;
import com.belvivo.core.datainterfaces.exceptions.DuplicateItemStoreException;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.core.datainterfaces.exceptions.WorkflowViolationStoreException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.data.exceptions.ChangingAdditionalFieldException;
import com.belvivo.mobile.androidapp.data.exceptions.InvalidDataManipulationException;
import com.belvivo.mobile.androidapp.data.files.Attachments;
import com.belvivo.mobile.androidapp.data.projections.FileChangeProjection;
import com.belvivo.mobile.androidapp.data.projections.ItemChangeProjection;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.data.projections.ItemIdentifierProjection;
import com.belvivo.mobile.androidapp.data.projections.LocalSettingsProjection;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.data.providers.LocalSettingsProvider;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.sync.exceptions.HandledByListenerSyncException;
import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;
import com.belvivo.mobile.androidapp.sync.exceptions.UploadBreakScheduledException;
import com.belvivo.mobile.androidapp.sync.exceptions.UploadFailedSyncException;
import com.belvivo.mobile.androidapp.sync.listeners.ExceptionsCatchingListener;
import com.belvivo.mobile.androidapp.sync.listeners.SynchronizationListener;
import com.belvivo.mobile.androidapp.sync.modules.AdditionalFieldsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.CalendarSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.CompaniesSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.ContactsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.DocumentsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.EmailsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.EnumValuesRelationsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.EnumValuesSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.FlowsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.GlobalSettingsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.GoodsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.GroupsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.JournalSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.LeadsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.ModelsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.ProjectsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.SalePricesSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.SynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.TasksSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.UnifiedRelationsSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.UsersSynchronizedModule;
import com.belvivo.mobile.androidapp.sync.modules.WorkflowHistorySynchronizedModule;
import com.belvivo.mobile.androidapp.sync.notifications.DuplicateItemNotificator;
import com.belvivo.mobile.androidapp.sync.notifications.WorkflowErrorNotificator;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Callers construct it with the remote store, context and listener, then call run(). A run that
 * needs a follow-up requests it through WcfSyncAdapter.syncImmediately instead of looping here:
 * after a scheduled upload break, an outdated base change id, or an additional-field change.
 */
final class SynchronizationThread {
	/**
	 * Change-count threshold for choosing the sync path. When the remote last change id is this
	 * many or more ahead of the local one, run takes the full-sync path. Example: local 10_000 and
	 * remote 42_000 give 32_000 changes, which is not below the limit, so a full sync runs.
	 */
	private static final int ITEM_CHANGES_COUNT_TO_ALL_SYNC = 32_000;
	/**
	 * Hub entries above this count are refreshed with one bulk provider call instead of one call
	 * per item. Exactly 32_000 entries still go one by one, because postUpdateHub uses a strict
	 * greater-than check.
	 */
	private static final int ITEM_COUNT_BULK_UPDATE_HUB = 32_000;

	/**
	 * runActualSync switches this store between small and large data transfer modes before each
	 * download path.
	 */
	private final RemoteItemStore remoteItemStore;
	private final Context context;
	/**
	 * Always the ExceptionsCatchingListener built in the constructor, never the caller's listener
	 * directly. Its onError result decides whether a failure becomes
	 * HandledByListenerSyncException.
	 */
	private final SynchronizationListener listener;
	/**
	 * The instance is used only to list modules with the INHERITED view rule for the post-sync
	 * pass; the static members of PermissionsProvider are used elsewhere.
	 */
	private final PermissionsProvider permissionsProvider;

	/**
	 * Shared progress callback passed to BlockLoader by the change sync and full sync loads. The
	 * post-sync pass and the re-download after each upload pass null instead, so they report no
	 * per-item progress.
	 */
	private final ListenerProgressCallback listenerProgressCallbackSingleton;

	/**
	 * Null until getContentResolver() first runs, which then stores the context's resolver here.
	 */
	private ContentResolver contentResolverCache;

	/**
	 * Module handlers, each created once in initializeSynchronizedModules. The same instances are
	 * reused by the upload lookup in getSyncedModule, by the changes sync, by the post-sync pass
	 * and by the full sync.
	 */
	private AdditionalFieldsSynchronizedModule additionalFieldsSynchronizedModule;
	private EnumValuesSynchronizedModule enumValuesSynchronizedModule;
	private EnumValuesRelationsSynchronizedModule enumValuesRelationsSynchronizedModule;
	private ModelsSynchronizedModule modelsSynchronizedModule;
	private FlowsSynchronizedModule flowsSynchronizedModule;
	private WorkflowHistorySynchronizedModule workflowHistorySynchronizedModule;
	private GlobalSettingsSynchronizedModule globalSettingsSynchronizedModule;
	private GroupsSynchronizedModule groupsSynchronizedModule;
	private UsersSynchronizedModule usersSynchronizedModule;
	private LeadsSynchronizedModule leadsSynchronizedModule;
	private ProjectsSynchronizedModule projectsSynchronizedModule;
	private CompaniesSynchronizedModule companiesSynchronizedModule;
	private GoodsSynchronizedModule goodsSynchronizedModule;
	private ContactsSynchronizedModule contactsSynchronizedModule;
	private JournalSynchronizedModule journalSynchronizedModule;
	private EmailsSynchronizedModule emailsSynchronizedModule;
	private TasksSynchronizedModule tasksSynchronizedModule;
	private CalendarSynchronizedModule calendarSynchronizedModule;
	private DocumentsSynchronizedModule documentsSynchronizedModule;
	private SalePricesSynchronizedModule salePricesSynchronizedModule;
	private UnifiedRelationsSynchronizedModule unifiedRelationsSynchronizedModule;

	/**
	 * The listener field is wrapped before initializeSynchronizedModules runs, because that method
	 * already reports to this.listener; swapping the two steps would call a null listener.
	 */
	SynchronizationThread(RemoteItemStore remoteItemStore, Context context, SynchronizationListener listener) {
		this.remoteItemStore = remoteItemStore;
		this.context = context;
		this.contentResolverCache = null;
		this.listener = new ExceptionsCatchingListener(listener);
		this.listenerProgressCallbackSingleton = new ListenerProgressCallback();
		this.permissionsProvider = new PermissionsProvider(context);

		this.initializeSynchronizedModules();
	}

	private void initializeSynchronizedModules() {
		// The value passed matches the number of module objects constructed below (21).
		this.listener.onInitialize(21);

		this.additionalFieldsSynchronizedModule = new AdditionalFieldsSynchronizedModule(this.remoteItemStore, this.context);
		this.globalSettingsSynchronizedModule = new GlobalSettingsSynchronizedModule(this.remoteItemStore);
		this.enumValuesSynchronizedModule = new EnumValuesSynchronizedModule(this.remoteItemStore);
		this.enumValuesRelationsSynchronizedModule = new EnumValuesRelationsSynchronizedModule(this.remoteItemStore, this.context);
		this.groupsSynchronizedModule = new GroupsSynchronizedModule(this.remoteItemStore, this.context);
		this.usersSynchronizedModule = new UsersSynchronizedModule(this.remoteItemStore);
		this.leadsSynchronizedModule = new LeadsSynchronizedModule(this.remoteItemStore);
		this.projectsSynchronizedModule = new ProjectsSynchronizedModule(this.remoteItemStore);
		this.companiesSynchronizedModule = new CompaniesSynchronizedModule(this.remoteItemStore);
		this.contactsSynchronizedModule = new ContactsSynchronizedModule(this.remoteItemStore);
		this.journalSynchronizedModule = new JournalSynchronizedModule(this.remoteItemStore);
		this.emailsSynchronizedModule = new EmailsSynchronizedModule(this.remoteItemStore);
		this.tasksSynchronizedModule = new TasksSynchronizedModule(this.remoteItemStore);
		this.calendarSynchronizedModule = new CalendarSynchronizedModule(this.remoteItemStore);
		this.documentsSynchronizedModule = new DocumentsSynchronizedModule(this.remoteItemStore);
		this.unifiedRelationsSynchronizedModule = new UnifiedRelationsSynchronizedModule(this.remoteItemStore);
		this.salePricesSynchronizedModule = new SalePricesSynchronizedModule(this.remoteItemStore);
		this.modelsSynchronizedModule = new ModelsSynchronizedModule(this.remoteItemStore);
		this.flowsSynchronizedModule = new FlowsSynchronizedModule(this.remoteItemStore);
		this.workflowHistorySynchronizedModule = new WorkflowHistorySynchronizedModule(this.remoteItemStore, this.context);
		this.goodsSynchronizedModule = new GoodsSynchronizedModule(this.remoteItemStore, this.context);
	}

	/**
	 * Entry point for one sync. A SynchronizationException already marked
	 * HandledByListenerSyncException, for example from saveItem, is rethrown untouched. Any other
	 * one goes to listener.onError; if the listener reports it handled it is wrapped in
	 * HandledByListenerSyncException, otherwise it is rethrown as is. Runtime exceptions are not
	 * intercepted here.
	 */
	public void run() throws SynchronizationException {
		try {
			this.runActualSync();
		} catch (SynchronizationException failure) {
			if (failure instanceof HandledByListenerSyncException) {
				throw failure;
			} else if (this.listener.onError(failure)) {
				throw new HandledByListenerSyncException(failure);
			}
			throw failure;
		}
	}

	/**
	 * Sequence: upload local changes, read the remote last change id, choose between the no-op,
	 * changes and full paths, then clear locking changes. Uploading first sends local edits to the
	 * server before remote data is written over the local rows.
	 */
	private void runActualSync() throws SynchronizationException {
		Log.Companion.d("Sync run was just invoked.");
		long lastSyncedChangeId;

		// let's switch remote store to small data transfer mode to upload changes
		this.remoteItemStore.switchToSmallDataTransferMode();

		// get the last synced change id
		LocalSettingsProvider settings = new LocalSettingsProvider(this.context);
		// A value of 0 forces the full-sync branch below. setLastKnownChangeId writes 0 at the
		// start of every full sync and on the reset paths after a base id or additional-field
		// error.
		lastSyncedChangeId = settings.getLastSyncedChangeId();

		// first, upload all local changes
		this.listener.onUploading();
		// A failed upload throws and ends the run before any download. Locking changes are still
		// cleared by the finally block in uploadLocalChanges.
		this.uploadLocalChanges();

		boolean havePermissionsChanged;
		long endLastReceivedChangeId;
		long changesCount;

		// second, get the last change id in remote store
		try {
			endLastReceivedChangeId = this.remoteItemStore.getLastChangeId();

			// Number of remote changes not yet applied, e.g. 1_500 - 1_000 = 500. It feeds both
			// the warning and the choice of sync path.
			changesCount = endLastReceivedChangeId - lastSyncedChangeId;
			if (changesCount >= ITEM_CHANGES_COUNT_TO_ALL_SYNC)
				Log.Companion.w("The number of changes between " + lastSyncedChangeId + " and " + endLastReceivedChangeId + " is too large.");

			// Nothing new remotely: the finish date is recorded and the changes-sync start,
			// post-sync and complete callbacks fire, so listeners see a normal finished run. The
			// return skips the final clearLockingChanges, which uploadLocalChanges has already
			// run.
			if (endLastReceivedChangeId == lastSyncedChangeId) {
				Log.Companion.d("Further sync is not necessary - " + lastSyncedChangeId + " is up-to-date.");

				PreferencesHelper.setDate(this.context, R.string.pref_last_sync_finished_date_key, new Date());
				this.listener.onChangesSyncStart();
				this.listener.onPostSync();
				this.listener.onChangesSyncComplete();
				return;
			}

			// Permissions are queried only for an incremental candidate. With no previous sync, or
			// with too many changes, the flag is set true, so the full path is taken without
			// asking the server. Example: last 1_000 and end 1_500 ask the server; last 0 does
			// not.
			if (lastSyncedChangeId > 0 && changesCount < ITEM_CHANGES_COUNT_TO_ALL_SYNC) {
				// third, check for permissions change
				havePermissionsChanged = this.remoteItemStore.havePermissionsChanged(lastSyncedChangeId, endLastReceivedChangeId);
				if (havePermissionsChanged) {
					Log.Companion.d("Permissions changed between " + lastSyncedChangeId + " and " + endLastReceivedChangeId + " change ids.");
				}
			} else {
				havePermissionsChanged = true;
			}
		} catch (RemoteStoreException failure) {
			// Both remote calls share this handler, so a failure here stops the run before any
			// local data is replaced.
			throw new SynchronizationException("Unable to determine the target change id or the committed permissions changes.", failure);
		}

		// if the permissions didn't change and nothing went wrong in the past run, let's do the changes sync
		if (lastSyncedChangeId != 0 && !havePermissionsChanged && changesCount < ITEM_CHANGES_COUNT_TO_ALL_SYNC) {
			// Incremental path, taken only when a previous sync exists, permissions did not change
			// and fewer than 32_000 changes are pending. runChangesSync returns normally even when
			// it only schedules a follow-up sync, so the finish date and completion callback below
			// are still written in those cases.
			this.listener.onChangesSyncStart();

			// switch the remote store to small data transfer mode
			this.remoteItemStore.switchToSmallDataTransferMode();

			// download and apply the changes
			this.runChangesSync(lastSyncedChangeId, endLastReceivedChangeId);

			// set last sync end date
			PreferencesHelper.setDate(this.context, R.string.pref_last_sync_finished_date_key, new Date());
			this.listener.onChangesSyncComplete();
		} else {
			// Full path. The change id is reset to 0 before loading. If loading fails or the
			// process stops midway, the next run again takes the full path instead of trusting a
			// partly refreshed store.
			this.listener.onFullSyncStart();

			// switch the remote store to large data transfer mode
			this.remoteItemStore.switchToLargeDataTransferMode();

			// if a full sync is run, let's reset the lastSyncedChangeId
			this.setLastKnownChangeId(0, false);

			// download and apply the changes
			this.runFullSync(endLastReceivedChangeId);

			// set last sync end date
			PreferencesHelper.setDate(this.context, R.string.pref_last_sync_finished_date_key, new Date());

			this.listener.onFullSyncComplete();
		}

		// clean up the locking changes
		this.clearLockingChanges();

		Log.Companion.d("Sync run just completed.");
	}

	/**
	 * Two passes over the modules in one fixed order. First each module downloads its own changed
	 * and removed items and records follow-up work in a PostSyncedCollection. Then each module
	 * runs that follow-up, and finally hub entries are refreshed. Relations come last in the first
	 * pass because their changes add items of other modules to the post-sync set.
	 */
	private void runChangesSync(long lastKnownChangeId, long targetChangeId)
			throws SynchronizationException {
		Log.Companion.d("Syncing changes from base change " + lastKnownChangeId + " till the target change " + targetChangeId + " ("
				+ (targetChangeId - lastKnownChangeId) + " items in queue).");

		try {
			// initialize post-sync collection
			PostSyncedCollection postSyncedCollection = new PostSyncedCollection();

			// sync the changes in all the modules (one by one)
			this.syncChangedModuleItems(this.additionalFieldsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.globalSettingsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.enumValuesSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.modelsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.flowsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.workflowHistorySynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.groupsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.usersSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.leadsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.projectsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.companiesSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.contactsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.journalSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.emailsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.tasksSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.calendarSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.documentsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.salePricesSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.goodsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedModuleItems(this.enumValuesRelationsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);
			this.syncChangedRelations(this.unifiedRelationsSynchronizedModule, lastKnownChangeId, targetChangeId, postSyncedCollection);

			// sync the items to update or hub items
			this.listener.onPostSync();
			this.postSyncModule(this.additionalFieldsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.globalSettingsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.enumValuesSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.modelsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.flowsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.workflowHistorySynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.groupsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.usersSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.leadsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.projectsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.companiesSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.contactsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.journalSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.emailsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.tasksSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.calendarSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.documentsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.salePricesSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.goodsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.enumValuesRelationsSynchronizedModule, postSyncedCollection);
			this.postSyncModule(this.unifiedRelationsSynchronizedModule, postSyncedCollection);
			this.postUpdateHub(postSyncedCollection);

			// set the target change id, to do not populate it when an error occurs
			this.setLastKnownChangeId(targetChangeId, true);

		} catch (UploadBreakScheduledException schedulingDone) {
			// A scheduled upload break leaves the stored change id untouched and only requests
			// another sync, so the same range is fetched again next time.
			WcfSyncAdapter.syncImmediately(this.context);

		} catch (BaseChangeIdNotFoundException ex) {
			// The server no longer accepts the base change id. The id is reset to 0, so the
			// requested follow-up run takes the full path.
			Log.Companion.w("The local base change id is outdated. Ful sync needs to be done.");
			this.setLastKnownChangeId(0, false);
			WcfSyncAdapter.syncImmediately(this.context);

		} catch (ChangingAdditionalFieldException ex) {
			// Same recovery as for an outdated base id: reset to 0, then re-run as a full sync.
			Log.Companion.w("An attempt to delete/update additional field was caught. The table was recreated recreated, full sync will be initiated.");
			this.setLastKnownChangeId(0, false);
			WcfSyncAdapter.syncImmediately(this.context);

		} catch (InvalidDataManipulationException ex) {
			// Local store errors and remote errors are not recovered here. They leave the previous
			// change id in place and surface to run(), which consults the listener.
			Log.Companion.e("The changes synchronization failed due to the local store data manipulation error.", ex);
			throw new SynchronizationException("The changes synchronization failed due to the local store data manipulation error.", ex);

		} catch (RemoteStoreException ex) {
			Log.Companion.e("The changes synchronization failed due to the remote store error.", ex);
			throw new SynchronizationException("The changes synchronization failed due to the remote store error. CurrentChangeId=" + lastKnownChangeId + ", TargetChangeId=" + targetChangeId, ex);
		}
	}

	/**
	 * Downloads one module's changes between the two change ids. Removed items are deleted
	 * locally; the rest are re-downloaded with version checking but without removing missing rows.
	 * The guids of both groups go to onModuleDone. Example: 5 changes, 2 of them removals, give
	 * onModuleDone a count of 5 and a list of the 2 removed guids followed by the 3 synced ones.
	 */
	private <ItemType extends ItemIdentifier, ItemEditType extends ItemIdentifier> void syncChangedModuleItems(
			SynchronizedModule<ItemType, ItemEditType> syncedModule, long lastChangeId, long endLastChangeId,
			PostSyncedCollection postSynced)
			throws SynchronizationException, RemoteStoreException, InvalidDataManipulationException {
		List<ItemChangeIdentifier> itemChangesIdentifiers =
				syncedModule.getItemChangesIdentifiers(lastChangeId, endLastChangeId);
		// The module's progress total is announced before any work and uses the raw change count,
		// removals included.
		this.listener.onModuleChange(syncedModule.getFolderIdObject().getModuleNameRes(), itemChangesIdentifiers.size());

		List<Guid> syncedItemGuids;
		if (itemChangesIdentifiers.size() > 0) {
			if (syncedModule.isInheritanceParent()) {
				Log.Companion.d("The module '" + syncedModule.getFolderIdObject().getName() + "' is an inheritance parent. " +
						"The inherited modules will need to be synced.");
				// Every module whose view permission rule is INHERITED is queued for a
				// whole-module reload in the post-sync pass whenever this parent module has any
				// change.
				this.addInheritedFoldersToPostSync(postSynced);
			}

			// delete the items which were changed and do not exist remotely anymore
			Pair<List<ItemIdentifier>, List<Guid>> result = this.deleteRemovedAndGetChangedItems(itemChangesIdentifiers,
					syncedModule.getContentTypeUri(), syncedModule.getFolderIdObject(), syncedModule.appearsInHub());
			List<ItemIdentifier> changedItemIdentifiers = result.first;

			// sync the changed items
			List<Guid> changedItemGuids = this.syncItems(changedItemIdentifiers, syncedModule, this.listenerProgressCallbackSingleton,
					false, false, true);
			// Only changed items are queued for the hub refresh here. Removed items already had
			// their hub entries refreshed inside deleteRemovedAndGetChangedItems.
			if (syncedModule.appearsInHub())
				postSynced.addHubItems(syncedModule.getFolderIdObject(), changedItemGuids);

			// collect the removed items along with the synced ones
			syncedItemGuids = result.second;
			// result.second is the ArrayList built in deleteRemovedAndGetChangedItems, so
			// appending to it works. The list returned by syncItems is only read.
			syncedItemGuids.addAll(changedItemGuids);

		} else {
			syncedItemGuids = new ArrayList<>(0);
		}

		syncedModule.onModuleDone(this.context, itemChangesIdentifiers.size(), syncedItemGuids);
		this.listener.onModuleDone();
	}

	/**
	 * Relation changes are stored as received, not reloaded from the server: each change record is
	 * itself a UnifiedRelation and goes straight to the saver. Both ends of every change, removed
	 * ones included, are queued for a post-sync item reload and a hub refresh.
	 */
	private void syncChangedRelations(UnifiedRelationsSynchronizedModule syncedModule, long lastChangeId, long endLastChangeId,
									  PostSyncedCollection postSynced)
			throws RemoteStoreException, InvalidDataManipulationException, SynchronizationException {
		Log.Companion.d("Syncing changes in module 'UnifiedRelations' from base change " + lastChangeId + " till the target change " + endLastChangeId + ".");

		// determine the changes
		List<UnifiedRelationChangeIdentifier> relationsChangesIdentifiers =
				syncedModule.getRelationsChangesIdentifiers(lastChangeId, endLastChangeId);
		this.listener.onModuleChange(syncedModule.getFolderIdObject().getModuleNameRes(), relationsChangesIdentifiers.size());

		// list of removed relations
		List<Guid> removedGuids = new ArrayList<>();
		List<UnifiedRelation> changedIds = new ArrayList<>();

		// process the changes
		for (UnifiedRelationChangeIdentifier change : relationsChangesIdentifiers) {
			// A folder name that FolderId does not support becomes null. That side is then skipped
			// for post-sync and hub refresh, and a non-removal change with either side null is not
			// saved.
			FolderId folderA, folderB;
			try {
				folderA = FolderId.fromName(change.folderNameA);
			} catch (UnsupportedFolderException nsex) {
				folderA = null;
			}

			try {
				folderB = FolderId.fromName(change.folderNameB);
			} catch (UnsupportedFolderException nsex) {
				folderB = null;
			}

			// add the items to post-sync
			if (folderA != null) {
				postSynced.addItem(folderA, change.itemGuidA);

				// A relation touching an inheritance parent queues all INHERITED modules for a
				// whole-module reload, just as a direct change in that parent does in
				// syncChangedModuleItems.
				if (ArrayHelper.contains(PermissionsProvider.INHERITANCE_PARENT_MODULES, folderA))
					this.addInheritedFoldersToPostSync(postSynced);
			}

			if (folderB != null) {
				postSynced.addItem(folderB, change.itemGuidB);

				if (ArrayHelper.contains(PermissionsProvider.INHERITANCE_PARENT_MODULES, folderB))
					this.addInheritedFoldersToPostSync(postSynced);
			}

			// add the items to the hub post-refresh
			if (folderA != null) {
				postSynced.addHubItem(folderA, change.itemGuidA);
			}

			if (folderB != null) {
				postSynced.addHubItem(folderB, change.itemGuidB);
			}

			// decide to process or remove the item
			if (change.isRemoved) {
				// The relations module must not appear in the hub; if it does, the run aborts with
				// an unchecked exception. A removal is collected by the relation's own guid,
				// whether or not its folders are known.
				if (syncedModule.appearsInHub())
					throw new UnsupportedOperationException("The relations module cannot be hub module!");

				// let's store the ids for further removal
				removedGuids.add(change.itemGuid);
			} else if (folderA != null && folderB != null && RelationTypes.isAcceptedRelationType(change.relationType)) {
				// it is a single item change or addition
				changedIds.add(change);
			}
		}

		// let's remove all the removal items
		BlockDeleter deleter = new BlockDeleter(this.getContentResolver(), syncedModule.getContentTypeUri(), false);
		deleter.delete(removedGuids);
		// Progress is reported in two steps: the removal count now, and the rest of the change
		// count after saving. The total then equals the size announced to onModuleChange, even
		// when some changes were skipped for unknown folders or relation types.
		int numberRemoved = removedGuids.size();
		this.listener.onModuleProgress(numberRemoved);

		// let's save the changed items
		DownloadedItemsSaver<UnifiedRelation> saver = new DownloadedItemsSaver<>(syncedModule.getItemToContentValuesConverter(),
				syncedModule.getContentTypeUri());

		try {
			// Saves with the module's bulk-insert setting. A ParseException from conversion
			// becomes a SynchronizationException; an InvalidDataManipulationException propagates
			// to runChangesSync.
			saver.saveItems(changedIds, syncedModule.supportsBulkInserts());

		} catch (ParseException pex) {
			Log.Companion.e("Unable to convert relation item to content values.", pex);
			throw new SynchronizationException("Unable to convert relation item to content values.", pex);
		}

		this.listener.onModuleProgress(relationsChangesIdentifiers.size() - numberRemoved);
		this.listener.onModuleDone();

		Log.Companion.d("Finished sync of changes in module 'Relations' from base change " + lastChangeId + " till the target change " + endLastChangeId + ".");
	}

	/**
	 * Adds every module that the permissions provider lists with the INHERITED view rule to the
	 * post-sync set as a whole-module reload.
	 */
	private void addInheritedFoldersToPostSync(PostSyncedCollection postSynced) {
		for (FolderId inheritedFolder : this.permissionsProvider.getModulesByViewPermissionRule(ModulePermissionRule.INHERITED)) {
			Log.Companion.d("Adding module '" + inheritedFolder.getName() + "' to be post-synced due to the permissions inheritance.");
			postSynced.addModule(inheritedFolder);
		}
	}

	/**
	 * Second pass for one module. A module queued as a whole is reloaded from its full remote
	 * identifier list, with missing rows removed. A module with only some queued items reloads
	 * just those guids through a BlockLoader. Otherwise it reports done with zero items. The
	 * whole-module case is checked first, so it wins when both apply.
	 */
	private <ItemType extends ItemIdentifier, ItemEditType extends ItemIdentifier> void postSyncModule(
			SynchronizedModule<ItemType, ItemEditType> syncedModule,
			PostSyncedCollection collection)
			throws RemoteStoreException, SynchronizationException, InvalidDataManipulationException {
		if (collection.containsModule(syncedModule.getFolderIdObject())) {
			Log.Companion.d("Post-sync of full module '" + syncedModule.getFolderIdObject().getName() + "'.");
			List<ItemIdentifier> identifiers = syncedModule.getAllItemsIdentifiers();
			int numberOfItemsLoaded = identifiers.size();
			// No progress callback is passed, and tablesWiped is false, so syncItems compares
			// local rows and versions before loading.
			List<Guid> loadedItemsGuids = this.syncItems(identifiers, syncedModule, null,
					false, true, true);

			if (syncedModule.appearsInHub())
				collection.addHubItems(syncedModule.getFolderIdObject(), loadedItemsGuids);

			syncedModule.onModuleDone(this.context, numberOfItemsLoaded, loadedItemsGuids);

		} else if (collection.containsItemsOfModule(syncedModule.getFolderIdObject())) {
			Log.Companion.d("Post-sync of several items in module '" + syncedModule.getFolderIdObject().getName() + "'.");
			List<Guid> itemGuidsOfModule = collection.getItemsOfModule(syncedModule.getFolderIdObject());
			int numberOfItemsLoaded = itemGuidsOfModule.size();

			// The final argument fills the position where syncItems passes checkVersions, here
			// true. The deleter and saver target the module's own content URI.
			BlockLoader<ItemType> loader = new BlockLoader<>(itemGuidsOfModule, syncedModule.createLoader(),
					new DownloadedItemsSaver<>(syncedModule.getItemToContentValuesConverter(), syncedModule.getContentTypeUri()),
					new BlockDeleter(this.getContentResolver(), syncedModule.getContentTypeUri()), null,
					syncedModule.supportsBulkInserts(), true);
			loader.loadAndSave();

			if (syncedModule.appearsInHub())
				collection.addHubItems(syncedModule.getFolderIdObject(), itemGuidsOfModule);

			syncedModule.onModuleDone(this.context, numberOfItemsLoaded, itemGuidsOfModule);

		} else {
			syncedModule.onModuleDone(this.context, 0, new ArrayList<>(0));
		}
	}

	/**
	 * Refreshes hub entries for everything queued during both passes. Above 32_000 entries it
	 * switches to one bulk refresh; otherwise each entry gets its own provider call, e.g. 120
	 * queued entries mean 120 calls.
	 */
	private void postUpdateHub(PostSyncedCollection postSyncedCollection) {
		Set<PostSyncedCollection.HubItem> hubItems = postSyncedCollection.getHubItems();

		if (hubItems.size() > ITEM_COUNT_BULK_UPDATE_HUB) {
			Log.Companion.w("Too much (" + hubItems.size() + ") hub items to post-refresh. Starting bulk hub refresh.");

			this.bulkUpdateHubCache();

		} else {
			Log.Companion.d("Post-refreshing " + hubItems.size() + " hub items.");

			for (PostSyncedCollection.HubItem hubItem : hubItems)
				this.itemUpdateHubCache(hubItem.folderId, hubItem.itemGuid);
		}
	}

	/**
	 * Reloads every module. The wiped flag is read before setFillingTables clears it, so every
	 * module gets the state from the start of this full sync. Module and column permissions are
	 * replaced before any module loads. The hub is rebuilt in bulk at the end, and only then is
	 * the target change id stored as final.
	 */
	private void runFullSync(long endLastReceivedChangeId) throws SynchronizationException {
		try {
			boolean tablesWiped = this.areTablesWiped();

			// set the tables fill-in
			this.setFillingTables();

			// load the module permissions
			this.loadModulePermissions();

			// load the column permissions
			this.loadColumnsPermissions();

			// sync each module one by one
			this.syncAllModuleItems(this.additionalFieldsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.globalSettingsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.enumValuesSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.modelsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.flowsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.workflowHistorySynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.groupsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.usersSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.leadsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.projectsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.companiesSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.contactsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.journalSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.emailsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.tasksSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.calendarSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.documentsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.salePricesSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.goodsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.enumValuesRelationsSynchronizedModule, tablesWiped);
			this.syncAllModuleItems(this.unifiedRelationsSynchronizedModule, tablesWiped);

			// refresh the cache
			this.listener.onCacheRefresh();
			// The hub is always rebuilt with one bulk call here, however many items were loaded.
			this.bulkUpdateHubCache();

			// set the target change id as the last synced change id
			this.setLastKnownChangeId(endLastReceivedChangeId, true);

		} catch (UploadBreakScheduledException schedulingDone) {
			// As in the changes path, the follow-up sync request replaces the final change id
			// write. The stored id stays at the 0 written by runActualSync before this method.
			WcfSyncAdapter.syncImmediately(this.context);

		} catch (ChangingAdditionalFieldException ex) {
			// The id is already 0 from the reset before this method; writing it again keeps the
			// follow-up on the full path.
			Log.Companion.w("An attempt to delete/update additional field was caught. The table was recreated recreated, full sync will be initiated.");
			this.setLastKnownChangeId(0, false);
			WcfSyncAdapter.syncImmediately(this.context);

		} catch (InvalidDataManipulationException ex) {
			Log.Companion.e("The full synchronization failed due to the local store data manipulation error.", ex);
			throw new SynchronizationException("The full synchronization failed due to the local store data manipulation error.", ex);

		} catch (RemoteStoreException ex) {
			Log.Companion.e("The full synchronization failed due to the remote store error.", ex);
			throw new SynchronizationException("The full synchronization failed due to the remote store error.", ex);
		}
	}

	/**
	 * Replaces the whole module-permission table with the server's list. Only entries whose folder
	 * name is in FolderNames.ALL minus the nine names removed below are kept. Every entry is
	 * converted before the table is cleared, so a ParseException or a remote failure leaves the
	 * previous permissions in place.
	 */
	private void loadModulePermissions() throws RemoteStoreException, SynchronizationException {
		List<ModulePermission> modulePermissions;
		List<ContentValues> convertedModuleItems;
		List<String> folders = ListHelper.fromArray(FolderNames.ALL);
		folders.remove("AdditionalFields");
		folders.remove("ColumnPermissions");
		folders.remove("EnumValues");
		folders.remove("EnumValuesRelations");
		folders.remove("Flows");
		folders.remove("GlobalSettings");
		folders.remove("Models");
		folders.remove("ModulePermissions");
		folders.remove("UnifiedRelations");

		modulePermissions = this.remoteItemStore.getModulesPermissions();
		convertedModuleItems = new ArrayList<>(folders.size());

		for (ModulePermission permission : modulePermissions) {
			// Entries for filtered-out or unknown folders are skipped silently. List.contains
			// compares with String.equals, so the match is case-sensitive.
			if (!folders.contains(permission.folderName)) continue;

			try {
				convertedModuleItems.add(ContentValuesFactory.MODULE_PERMISSION_CONVERTER.convert(permission, this.context));
			} catch (ParseException pex) {
				Log.Companion.e("Unable to convert module permission item to content values.", pex);
				throw new SynchronizationException("Unable to convert module permission item to content values.", pex);
			}
		}

		// A null selection deletes every row. PermissionsProvider.clearCache() runs between the
		// delete and the insert.
		this.getContentResolver().delete(StructureContract.ModulePermissionEntry.CONTENT_URI, null, null);
		PermissionsProvider.clearCache();

		this.getContentResolver().bulkInsert(StructureContract.ModulePermissionEntry.CONTENT_URI,
				convertedModuleItems.toArray(new ContentValues[0]));
	}

	/**
	 * Applies to column permissions the same folder filter, convert-before-replace order and cache
	 * clearing as loadModulePermissions. runFullSync calls both before any module loads.
	 */
	private void loadColumnsPermissions() throws RemoteStoreException, SynchronizationException {
		List<ColumnPermission> columnPermissions;
		List<ContentValues> convertedColumnPermissions;
		List<String> folders = ListHelper.fromArray(FolderNames.ALL);
		folders.remove("AdditionalFields");
		folders.remove("ColumnPermissions");
		folders.remove("EnumValues");
		folders.remove("EnumValuesRelations");
		folders.remove("Flows");
		folders.remove("GlobalSettings");
		folders.remove("Models");
		folders.remove("ModulePermissions");
		folders.remove("UnifiedRelations");

		columnPermissions = this.remoteItemStore.getColumnsPermissions();
		convertedColumnPermissions = new ArrayList<>(folders.size());

		for (ColumnPermission permission : columnPermissions) {
			if (!folders.contains(permission.folderName)) continue;

			try {
				convertedColumnPermissions.add(ContentValuesFactory.COLUMN_PERMISSION_CONVERTER.convert(permission, this.context));
			} catch (ParseException pex) {
				Log.Companion.e("Unable to convert column permission item to content values.", pex);
				throw new SynchronizationException("Unable to convert column permission item to content values.", pex);
			}
		}

		this.getContentResolver().delete(StructureContract.ColumnPermissionEntry.CONTENT_URI, null, null);
		PermissionsProvider.clearCache();

		this.getContentResolver().bulkInsert(StructureContract.ColumnPermissionEntry.CONTENT_URI,
				convertedColumnPermissions.toArray(new ContentValues[0]));
	}

	private void bulkUpdateHubCache() {
		// Invokes, through ContentResolver.call on the base URI, the provider method named by the
		// string passed, with no argument or extras. postUpdateHub and runFullSync use it in place
		// of per-item calls.
		this.contentResolverCache.call(StructureContract.BASE_CONTENT_URI, "buhc", null, null);
	}

	private void itemUpdateHubCache(FolderId folder, Guid guid) {
		// The argument is the folder's numeric id and the item guid joined by a comma, e.g. folder
		// id 3 gives "3," followed by the guid's string form.
		String arg = folder.getId() + "," + guid;
		this.getContentResolver().call(StructureContract.BASE_CONTENT_URI, "uhc", arg, null);
	}

	/**
	 * Full-sync load of one module. Pending local changes are uploaded again before each module,
	 * so they reach the server before that module's rows are rewritten.
	 */
	private <ItemType extends ItemIdentifier, ItemEditType extends ItemIdentifier> void syncAllModuleItems(
			SynchronizedModule<ItemType, ItemEditType> module, boolean tablesWiped)
			throws SynchronizationException, RemoteStoreException, InvalidDataManipulationException {
		List<Guid> loadedItems;

		// try to upload local changes
		this.uploadLocalChanges();

		// actual loading
		List<ItemIdentifier> allItemIdentifiers = module.getAllItemsIdentifiers();
		int totalLoadItemsCount = allItemIdentifiers.size();
		loadedItems = new ArrayList<>(0);

		this.listener.onModuleChange(module.getFolderIdObject().getModuleNameRes(), allItemIdentifiers.size());

		// load the items attempting 3 times

		int loadAttempt = 0;
		// Up to three attempts. After a failed attempt the module's whole table is deleted and the
		// load repeats. Trace: attempt 1 fails, table cleared; attempt 2 fails, table cleared;
		// attempt 3 fails with loadAttempt at 3, so the exception escapes. Java's precise rethrow
		// lets the catch of Exception rethrow only the checked types the try block declares.
		while (true) {
			try {
				loadAttempt++;
				loadedItems = this.syncItems(allItemIdentifiers, module, this.listenerProgressCallbackSingleton,
						tablesWiped, true, true);
				break;

			} catch (Exception ex) {
				// The additional-fields module is never retried or cleared; its first failure is
				// rethrown at once.
				if (module == this.additionalFieldsSynchronizedModule)
					throw ex;

				Log.Companion.e("Exception caught while loading all items into module " + this.context.getString(module.getFolderIdObject().getModuleNameRes()));

				if (loadAttempt >= 3)
					throw ex;

				// clean the module's table and run the load all once again
				Log.Companion.w("Cleaning badly synced module and repeating load all in module.");

				// Retries keep the original tablesWiped value even though the table is now empty.
				this.getContentResolver().delete(module.getContentTypeUri(), null, null);
			}
		}

		// finish the module's load all
		module.onModuleDone(this.context, totalLoadItemsCount, loadedItems);
		this.listener.onModuleDone();
	}

	/**
	 * Core loader shared by all paths. With removeMissing set and tables not wiped, it first
	 * reconciles against local rows; then BlockLoader fetches and saves the remaining guids. It
	 * returns the loaded guids followed by any guids deleted during reconciliation. Without
	 * reconciliation, the returned list is the same object as the guid list handed to BlockLoader.
	 */
	private <ItemType extends ItemIdentifier, ItemEditType extends ItemIdentifier> List<Guid> syncItems(
			List<ItemIdentifier> itemIdentifiers, SynchronizedModule<ItemType, ItemEditType> module,
			BlockLoader.ProgressCallBack progressCallback, boolean tablesWiped,
			boolean removeMissing, boolean checkVersions)
			throws SynchronizationException, InvalidDataManipulationException {
		BlockLoader.ItemsLoader<ItemType> itemsLoader = module.createLoader();
		ItemToContentValuesConverter<ItemType> converter = module.getItemToContentValuesConverter();
		Uri contentTypeUri = module.getContentTypeUri();
		boolean supportsBulkInserts = module.supportsBulkInserts();
		BlockLoader.ItemsSaver<ItemType> itemsSaver = new DownloadedItemsSaver<>(converter, contentTypeUri);
		BlockDeleter deleter = new BlockDeleter(this.getContentResolver(), contentTypeUri);

		List<Guid> itemGuids, loadedItems;

		// if the full sync is called and the tables aren't wiped, let's figure out if some items were deleted remotely
		// and let's not sync up-to-date items
		int itemsUpToDate = 0;
		// Reconciliation trace: remote {A v3, B v5}, local {A v3, C v1}, no pending changes. A is
		// up to date and dropped, C exists only locally and is deleted, B is loaded; the result is
		// [B, C].
		if (removeMissing && !tablesWiped) {
			Map<Guid, ItemIdentifier> remoteItemsMap = new HashMap<>(itemIdentifiers.size());
			List<Guid> deletedItemGuids = new ArrayList<>();

			// build the map of remote items guids
			for (ItemIdentifier remoteItem : itemIdentifiers)
				remoteItemsMap.put(remoteItem.itemGuid, remoteItem);

			// check all the guids
			Cursor localItemsCursor = this.getContentResolver().query(contentTypeUri, ItemIdentifierProjection.PROJECTION,
					null, null, null);
			if (localItemsCursor == null) throw new NullPointerException("Invalid state. All items cursor is null.");

			// The pending-change set is read and applied while holding the lock that
			// uploadLocalChangedItems holds during upload. A row with a queued local edit is
			// therefore neither reloaded nor deleted here.
			synchronized (StructureContract.ItemChangeEntry.SYNC_ROOT) {
				// get the list of guids with changes waiting to be uploaded
				Set<Guid> waitingItemGuids = this.getWaitingChanges(module.getFolderIdObject());

				while (localItemsCursor.moveToNext()) {
					// Columns 0 and 1 of ItemIdentifierProjection hold the two guid halves, and
					// column 2 holds the local version.
					Guid itemGuid = new Guid(localItemsCursor.getLong(0), localItemsCursor.getLong(1));

					if (remoteItemsMap.containsKey(itemGuid)) {
						// the item exists remotely, let's skip up-to-date items and items with changes waiting
						ItemIdentifier itemV = remoteItemsMap.get(itemGuid);
						// An item is skipped when the remote version is not newer than the local
						// one, or when a local change is waiting. Equal versions count as up to
						// date.
						if (itemV.itemVersion <= localItemsCursor.getInt(2) || waitingItemGuids.contains(itemGuid)) {
							itemsUpToDate++;
							remoteItemsMap.remove(itemGuid);
						}
					} else {
						// the item exists locally only, let's figure out whether it has no changes waiting
						if (!waitingItemGuids.contains(itemGuid))
							deletedItemGuids.add(itemGuid);
					}
				}
			}
			localItemsCursor.close();

			Log.Companion.d("Sync all: " + itemsUpToDate + "/" + itemIdentifiers.size() + " up-to-date; " + deletedItemGuids.size() + " to be deleted.");

			// delete the missing items from local store
			itemGuids = getGuidsFromItemIdentifiers(remoteItemsMap.values());
			// Deletion runs before loading, and the deleted guids are appended after the loaded
			// ones in the returned list.
			deleter.delete(deletedItemGuids);

			loadedItems = new ArrayList<>(itemGuids.size() + deletedItemGuids.size());
			loadedItems.addAll(itemGuids);
			loadedItems.addAll(deletedItemGuids);

			Log.Companion.d("Deletion of missing items done.");
		} else {
			itemGuids = getGuidsFromItemIdentifiers(itemIdentifiers);
			loadedItems = itemGuids;
		}

		// actual loading and saving
		BlockLoader<ItemType> loader = new BlockLoader<>(itemGuids, itemsLoader, itemsSaver, deleter, progressCallback,
				supportsBulkInserts, checkVersions);
		loader.loadAndSave();

		return loadedItems;
	}

	/**
	 * Reads column 2 of the first local-settings row; any nonzero value counts as wiped. A null
	 * cursor or an empty table throws instead of assuming a value.
	 */
	private boolean areTablesWiped() {
		Cursor cursor = this.getContentResolver().query(StructureContract.LocalSettingsEntry.CONTENT_URI, LocalSettingsProjection.PROJECTION,
				null, null, null);

		if (cursor == null) throw new NullPointerException("Invalid state, the cursor cannot be null.");
		if (!cursor.moveToNext()) {
			cursor.close();
			throw new UnsupportedOperationException("Invalid state, the settings always has to contain one row.");
		}

		boolean result = cursor.getInt(2) != 0;
		cursor.close();
		return result;
	}

	/**
	 * Clears WipedTables on every local-settings row (no selection). runFullSync calls it after
	 * reading the flag through areTablesWiped.
	 */
	private void setFillingTables() {
		ContentValues values = new ContentValues(1);
		values.put("WipedTables", 0);
		this.getContentResolver().update(StructureContract.LocalSettingsEntry.CONTENT_URI, values, null, null);
	}

	/**
	 * Writes LastSyncedChangeID to every local-settings row. Final writes, made after a completed
	 * download, also reset ResyncOnNewAf to 0; resets to 0 leave that column alone. The
	 * ContentValues capacity matches the one or two values put.
	 */
	private void setLastKnownChangeId(long changeId, boolean isFinal) {
		ContentValues values = new ContentValues(isFinal ? 2 : 1);
		values.put("LastSyncedChangeID", changeId);

		if (isFinal)
			values.put("ResyncOnNewAf", 0);

		this.getContentResolver().update(StructureContract.LocalSettingsEntry.CONTENT_URI, values, null, null);
	}

	/**
	 * Lazily caches the context's resolver in contentResolverCache on first use and returns that
	 * cached instance afterwards.
	 */
	private ContentResolver getContentResolver() {
		if (this.contentResolverCache == null) {
			this.contentResolverCache = this.context.getContentResolver();
		}

		return this.contentResolverCache;
	}

	/**
	 * Splits one module's change list into removals and updates in a single pass. It deletes the
	 * removed guids locally, refreshes their hub entries one by one when the module appears in the
	 * hub, and returns (updated identifiers, removed guids). Example: changes [A removed, B, C]
	 * give ([B, C], [A]) and one deletion call.
	 */
	private Pair<List<ItemIdentifier>, List<Guid>> deleteRemovedAndGetChangedItems(List<ItemChangeIdentifier> itemChangesIdentifiers,
																				   Uri contentTypeUri, FolderId folderId, boolean appearsInHub)
			throws InvalidDataManipulationException {
		ArrayList<ItemIdentifier> changedItems = new ArrayList<>(itemChangesIdentifiers.size());
		ArrayList<Guid> changesToRemove = new ArrayList<>();

		// split the items to changed and removed
		for (ItemChangeIdentifier remoteIdentifier : itemChangesIdentifiers) {
			if (remoteIdentifier.isRemoved) {
				changesToRemove.add(remoteIdentifier.itemGuid);
			} else {
				changedItems.add(remoteIdentifier);
			}
		}

		// delete the items
		BlockDeleter deleter = new BlockDeleter(this.getContentResolver(), contentTypeUri);
		deleter.delete(changesToRemove);

		// update the hub entries for removed items
		if (appearsInHub) {
			for (Guid itemGuid : changesToRemove)
				this.itemUpdateHubCache(folderId, itemGuid);
		}

		return new Pair<>(changedItems, changesToRemove);
	}

	/**
	 * Attachments go first, then item changes; if the file upload throws, item changes are not
	 * sent in this call. Locking changes are cleared in finally, whether the upload succeeded or
	 * failed.
	 */
	private void uploadLocalChanges() throws SynchronizationException {
		try {
			// first, upload all the locally added/updated files (attachments)
			this.uploadLocalFileChanges();

			// second, upload all the other local changes
			this.uploadLocalChangedItems();
		} finally {
			// clean up the locking changes
			this.clearLockingChanges();
		}
	}

	/**
	 * Uploads every queued attachment under the file-change lock. Unlike item uploads, a failure
	 * on one row does not stop the loop. Failures are collected; uploaded rows leave the queue and
	 * their local upload files are deleted; only then is the first failure thrown. A failed row
	 * never enters the deletion selection, so it stays queued for the next run.
	 */
	private void uploadLocalFileChanges() throws SynchronizationException {
		synchronized (StructureContract.FileChangeEntry.SYNC_ROOT) {
			Cursor fileChanges = this.getContentResolver().query(StructureContract.FileChangeEntry.CONTENT_URI,
					FileChangeProjection.PROJECTION, null, null, null);
			if (fileChanges == null) throw new NullPointerException("Invalid state, the cursor cannot be null.");

			if (fileChanges.getCount() == 0) {
				fileChanges.close();
				return;
			}

			// let's just process the events
			StringBuilder newFileSelectionBuilder = new StringBuilder();
			ArrayList<String> newFileSelectionArgs = new ArrayList<>(fileChanges.getCount() * 2);
			ArrayList<File> deletableFiles = new ArrayList<>(fileChanges.getCount());

			List<SynchronizationException> encounteredExceptions = new ArrayList<>();
			try {
				while (fileChanges.moveToNext()) {
					try {
						// get the item details
						Guid itemGuid = new Guid(fileChanges.getLong(1), fileChanges.getLong(2));
						// Column 3 holds the stored filename. The extension is the text after its
						// last dot, or the whole name when there is no dot, because lastIndexOf
						// returns -1. Example: "report.v2.pdf" gives "pdf".
						String filename = fileChanges.getString(3);

						// get the file
						String fileExtension = filename.substring(filename.lastIndexOf(".") + 1);
						File fileToUpload = Attachments.getAttachmentUploadFile(this.context, itemGuid, fileExtension);
						// A missing upload file is replaced by an empty one so the queue is not
						// blocked. If even creating it fails, nothing is uploaded, but the change
						// is still removed from the queue below.
						if (!fileToUpload.exists()) {
							try {
								Log.Companion.e("The file '" + fileToUpload + "' scheduled for upload does not exist. We don't wan to block the sync, so we upload an empty file.");
								fileToUpload.createNewFile();
							} catch (IOException ignored) {
								Log.Companion.e("Creating a new blank file '" + fileToUpload + "' for upload failed.", ignored);
							}
						}

						if (fileToUpload.exists()) {
							try {
								this.remoteItemStore.uploadAttachment(itemGuid, filename, fileToUpload);
							} catch (RemoteStoreException ex) {
								throw new SynchronizationException("The remote store was unable to upload item attachment "
										+ "(itemguid = '" + itemGuid + "', filename = '" + filename + "').", ex);
							} catch (FileNotFoundException ex) {
								throw new SynchronizationException("The remote store didn't find upload source file for item attachment "
										+ "(itemguid = '" + itemGuid + "', filename = '" + filename + "').", ex);
							}

							// Only files that were actually uploaded are scheduled for deletion.
							deletableFiles.add(fileToUpload);
						}

						// add the file change to the deletion selection
						if (newFileSelectionBuilder.length() != 0) newFileSelectionBuilder.append(" OR ");
						// Each processed row adds one OR-joined guid pair. Two rows give "(
						// ItemGUID_A = ? AND ItemGUID_B = ? ) OR ( ItemGUID_A = ? AND ItemGUID_B =
						// ? )" with four arguments in the same order.
						newFileSelectionBuilder.append("( ItemGUID_A = ? AND ItemGUID_B = ? )");
						newFileSelectionArgs.add(Long.toString(itemGuid.getLongA()));
						newFileSelectionArgs.add(Long.toString(itemGuid.getLongB()));

					} catch (SynchronizationException failure) {
						encounteredExceptions.add(failure);
					}
				}
			} finally {
				fileChanges.close();
			}

			// delete the processed file changes
			if (!newFileSelectionArgs.isEmpty()) {
				this.getContentResolver().delete(StructureContract.FileChangeEntry.CONTENT_URI, newFileSelectionBuilder.toString(),
						newFileSelectionArgs.toArray(new String[0]));
			}

			// delete files uploaded successfully
			for (File file : deletableFiles) {
				// file.exists() skips files that are already gone; a delete that fails is only
				// logged.
				if (file.exists() && !file.delete()) {
					Log.Companion.e("The file '" + file + "' could not be deleted after upload.");
				}
			}

			for (Exception ex : encounteredExceptions)
				Log.Companion.e("Exception caught during file changes uploads.", ex);

			// Every failure was logged above; only the first is thrown, after cleanup has run for
			// the rows that succeeded.
			if (encounteredExceptions.size() != 0)
				throw encounteredExceptions.get(0);
		}
	}

	/**
	 * Replays queued item changes in ascending ChangeID order under the item-change lock. For each
	 * row the change is uploaded (delete or save) and queued for removal from the change table,
	 * then the item is re-downloaded from the server. Processing stops at the first
	 * SynchronizationException; rows handled before it are still removed from the queue, and the
	 * exception is rethrown afterwards.
	 */
	@SuppressWarnings("unchecked")
	private void uploadLocalChangedItems() throws SynchronizationException {
		synchronized (StructureContract.ItemChangeEntry.SYNC_ROOT) {
			Cursor itemChanges = this.getContentResolver().query(StructureContract.ItemChangeEntry.CONTENT_URI,
					ItemChangeProjection.PROJECTION, null, null, "ChangeID ASC ");
			if (itemChanges == null) throw new NullPointerException("Invalid state, the cursor cannot be null.");

			if (itemChanges.getCount() == 0) {
				itemChanges.close();
				return;
			}

			// let's just process the events
			StringBuilder deleteItemChangesSelectionBuilder = new StringBuilder();
			ArrayList<String> deleteItemChangesSelectionArgs = new ArrayList<>(itemChanges.getCount() * 2);
			SynchronizationException encounteredException = null;
			try {
				while (itemChanges.moveToNext()) {
					try {
						// get the item details
						Guid itemGuid = new Guid(itemChanges.getLong(1), itemChanges.getLong(2));
						// Column 3 equal to 1 marks a removal. Column 4 holds the folder id used
						// to pick the module, and column 5 holds the ignored messages passed on to
						// the upload.
						byte folderId = (byte) itemChanges.getInt(4);
						String[] ignoredMessages = DataEditProvider.parseIgnoredMessages(itemChanges.getString(5));
						// getSyncedModule throws UnsupportedOperationException for an unlisted
						// folder id. That is not a SynchronizationException, so it leaves the loop
						// and this method directly: the cursor is closed in finally, but the queue
						// cleanup below is skipped.
						SynchronizedModule module = this.getSyncedModule(folderId);

						if (itemChanges.getInt(3) == 1) {
							// item was removed
							try {
								module.deleteItem(itemGuid);
							} catch (RemoteStoreException failure) {
                                String message = "Remote store error caught when " +
										"trying to delete item " + itemGuid + " from folder " + FolderNames.getNameOrDie(folderId) + ".";
								Log.Companion.e(message);
								throw new SynchronizationException(message, failure);
							}

						} else {
							// item was added or updated
							String[] changeArguments = new String[] {
									Long.toString(itemGuid.getLongA()), Long.toString(itemGuid.getLongB()) };
							// The current local row is read with the module's own projection. If
							// the row no longer exists, nothing is uploaded, yet the change is
							// still dropped from the queue below.
							Cursor changedItemCursor = this.getContentResolver().query(module.getContentTypeUri(),
									module.getItemFromCursorFiller().getProjection(this.context), "ItemGUIDLongA = ? AND ItemGUIDLongB = ?",
									changeArguments, null);
							if (changedItemCursor == null)
								throw new NullPointerException("Invalid state, the cursor cannot be null.");

							try {
								if (changedItemCursor.moveToNext())
									this.saveItem(module, itemGuid, ignoredMessages, changedItemCursor);
							} finally {
								changedItemCursor.close();
							}
						}

						// add the change to the deletion selection
						if (!itemChanges.isFirst())
							deleteItemChangesSelectionBuilder.append(" OR ");

						// The separator above relies on isFirst(). Because the loop breaks at the
						// first failure, every row reaching this point follows only successful
						// rows, so only the very first row is written without a leading OR.
						deleteItemChangesSelectionBuilder.append("( ItemGUID_A = ? AND ItemGUID_B = ? )");
						deleteItemChangesSelectionArgs.add(Long.toString(itemGuid.getLongA()));
						deleteItemChangesSelectionArgs.add(Long.toString(itemGuid.getLongB()));

						try {
							List<ItemIdentifier> itemToSync = new ArrayList<>(1);
							// The change is already queued for removal, so a failure while
							// re-downloading still drops it. The Integer.MAX_VALUE version is
							// never compared: syncItems reads versions only when removeMissing is
							// true, and here both that flag and checkVersions are false.
							itemToSync.add(ItemIdentifier.create(itemGuid, Integer.MAX_VALUE));

							this.syncItems(itemToSync, module, null, false, false, false);
						} catch (Exception ex) {
							throw new SynchronizationException("Unable to sync item immediately after upload.", ex);
						}

					} catch (SynchronizationException failure) {
						// The failure is kept and the loop stops; later rows stay queued for the
						// next run.
						encounteredException = failure;
						break;
					}
				}
			} finally {
				itemChanges.close();
			}

			// delete the processed item changes
			if (!StringHelper.isNullOrWhitespace(deleteItemChangesSelectionBuilder.toString())){
				// Skipped when no row succeeded, because the selection is then empty.
				this.getContentResolver().delete(StructureContract.ItemChangeEntry.CONTENT_URI, deleteItemChangesSelectionBuilder.toString(),
						deleteItemChangesSelectionArgs.toArray(new String[0]));
			}

			if (encounteredException != null) {
				Log.Companion.e("Exception caught during local changes upload.", encounteredException);
				throw encounteredException;
			}
		}
	}

	/**
	 * Uploads one locally changed item and turns a RemoteStoreException into either a recovery or
	 * a failure. The listener is asked first; if it handles the failure,
	 * HandledByListenerSyncException is thrown. Otherwise duplicate errors may be resolved by
	 * re-uploading with the clashing fields cleared, and workflow violations trigger a
	 * notification. Anything still unhandled is thrown as UploadFailedSyncException carrying the
	 * item guid.
	 */
	@SuppressWarnings("unchecked")
	private void saveItem(SynchronizedModule module, Guid itemGuid, String[] ignoredMessages, Cursor changedItemCursor)
			throws SynchronizationException {
		try {
			module.fillAndUploadItem(changedItemCursor, this.context, ignoredMessages);

		} catch(RemoteStoreException ex) {
			// getColumnIndex returns -1 when the projection has no FileAs column, and the message
			// then uses an empty name.
			int fileAsColumnIndex = changedItemCursor.getColumnIndex("FileAs");
			String fileAs = fileAsColumnIndex != -1 ? changedItemCursor.getString(fileAsColumnIndex) : "";
			String message = "The changed item " + module.getFolderIdObject().getName() + "/" + itemGuid + " '" + fileAs + "' " +
					"could not be uploaded due to the unhandled remote store exception.";
			UploadFailedSyncException failure = new UploadFailedSyncException(message, itemGuid, ex);

			boolean handled = this.listener.onError(failure);

			if (handled) {
				throw new HandledByListenerSyncException(failure);
			} else if (ex instanceof DuplicateItemStoreException) {
				try {
					handled = this.processDuplicateError((DuplicateItemStoreException)ex, module, changedItemCursor, itemGuid,
							fileAs);
				} catch (RemoteStoreException ex2) {
					throw new SynchronizationException("Unable to process duplicate error", ex2);
				}
			} else if (ex instanceof WorkflowViolationStoreException) {
				// processWorkflowViolation always returns false. After it restricts the locking
				// change and notifies, the upload failure is still thrown and stops the item loop.
				handled = this.processWorkflowViolation((WorkflowViolationStoreException)ex, itemGuid,
						module.getFolderIdObject(), fileAs);
			}

			if (!handled) {
				throw failure;
			}
		}
	}

	/**
	 * Narrows the item's locking change to STATE_FIELD_ONLY, then posts a notification carrying
	 * the server's user message; the false result leaves the failure unhandled for saveItem.
	 */
	private boolean processWorkflowViolation(WorkflowViolationStoreException failure, Guid itemGuid,
											 FolderId folder, String fileAs) {
		// limit the respective locking change to the state field only
		new DataEditProvider(this.context).changeLockingChange(LockingChangeType.STATE_FIELD_ONLY, itemGuid, folder);

		new WorkflowErrorNotificator(this.context).notifyAboutWorkflowError(itemGuid, folder, fileAs, failure.getUserMessage());
		return false;
	}

	/**
	 * Retries a rejected upload once for companies and contacts, dropping the values the server
	 * reported as duplicates. The description and each candidate field are lowercased, and a field
	 * is cleared when the description contains it. Example: description "vat number ABC123 already
	 * exists" and vatNumber "abc123" clear vatNumber. It returns true after the retry and a
	 * notification; other folders, or an empty description, return false.
	 */
	@SuppressWarnings("unchecked")
	private boolean processDuplicateError(DuplicateItemStoreException failure, SynchronizedModule module, Cursor changedItemCursor,
										  Guid itemGuid, String fileAs) throws RemoteStoreException {
		if (StringHelper.isNullOrEmpty(failure.getDescription())) return false;

		String description = failure.getDescription().toLowerCase();
		switch (module.getFolderIdObject()) {
			case COMPANIES:
				CompaniesSynchronizedModule companyModule = (CompaniesSynchronizedModule) module;
				// The lambda edits the item before the second upload. A RemoteStoreException from
				// this retry propagates, and saveItem wraps it in a SynchronizationException.
				companyModule.fillAndUploadItem(changedItemCursor, this.context, edit -> {
					if (!StringHelper.isNullOrEmpty(edit.identificationNumber) && description.contains(edit.identificationNumber.toLowerCase()))
						edit.identificationNumber = null;
					if (!StringHelper.isNullOrEmpty(edit.vatNumber) && description.contains(edit.vatNumber.toLowerCase()))
						edit.vatNumber = null;
				}, null);

				new DuplicateItemNotificator(this.context).notifyAboutDuplicateCompany(itemGuid, fileAs);
				return true;

			case CONTACTS:
				ContactsSynchronizedModule contactsModule = (ContactsSynchronizedModule)module;
				// Any of the three email addresses found in the description is cleared; the others
				// are sent unchanged.
				contactsModule.fillAndUploadItem(changedItemCursor, this.context, edit -> {
					if (!StringHelper.isNullOrEmpty(edit.email1) && description.contains(edit.email1.toLowerCase())) edit.email1 = null;
					if (!StringHelper.isNullOrEmpty(edit.email2) && description.contains(edit.email2.toLowerCase())) edit.email2 = null;
					if (!StringHelper.isNullOrEmpty(edit.email3) && description.contains(edit.email3.toLowerCase())) edit.email3 = null;
				}, null);

				new DuplicateItemNotificator(this.context).notifyAboutDuplicateContact(itemGuid, fileAs);
				return true;
		}

		// Other folders fall through with a warning, so saveItem treats the failure as unhandled
		// and throws it.
		Log.Companion.w("No duplicate routine for folder " + module.getFolderIdObject().getName() + ".");
		return false;
	}

	/**
	 * Runs in the finally block of every uploadLocalChanges call and once more at the end of
	 * runActualSync.
	 */
	private void clearLockingChanges() {
		DataEditProvider editProvider = new DataEditProvider(this.context);
		editProvider.clearLockingChanges();
	}

	// maps the folder id stored with a local change to its module
	@SuppressWarnings("unchecked")
	private SynchronizedModule getSyncedModule(byte folderId) {
		// Any folder id not listed falls to the default and throws UnsupportedOperationException,
		// an unchecked exception.
		switch (folderId) {
			case 7:
				return this.enumValuesSynchronizedModule;

			case 0:
				return this.additionalFieldsSynchronizedModule;

			case 9:
				return this.globalSettingsSynchronizedModule;

			case 21:
				return this.enumValuesRelationsSynchronizedModule;

			case 12:
				return this.modelsSynchronizedModule;

			case 8:
				return this.flowsSynchronizedModule;

			case 19:
				return this.groupsSynchronizedModule;

			case 18:
				return this.usersSynchronizedModule;

			case 11:
				return this.leadsSynchronizedModule;

			case 14:
				return this.projectsSynchronizedModule;

			case 3:
				return this.companiesSynchronizedModule;

			case 4:
				return this.contactsSynchronizedModule;

			case 10:
				return this.journalSynchronizedModule;

			case 6:
				return this.emailsSynchronizedModule;

			case 17:
				return this.tasksSynchronizedModule;

			case 1:
				return this.calendarSynchronizedModule;

			case 5:
				return this.documentsSynchronizedModule;

			case 16:
				return this.unifiedRelationsSynchronizedModule;

			case 15:
				return this.salePricesSynchronizedModule;

			default:
				throw new UnsupportedOperationException("Unsupported module.");
		}
	}

	/**
	 * Collects the guids with queued local changes for one folder, using the same guid columns 1
	 * and 2 as the upload loop. The folder id is passed as a decimal string for the FolderID
	 * filter, and several changes for one item collapse into one set entry.
	 */
	private Set<Guid> getWaitingChanges(FolderId folderId) {
		Cursor changes = this.getContentResolver().query(
				StructureContract.ItemChangeEntry.CONTENT_URI, ItemChangeProjection.PROJECTION,
				"FolderID = ?",  new String[] { Byte.toString(folderId.getId()) }, null);
		if (changes == null) throw new NullPointerException("No cursor.");

		HashSet<Guid> result = new HashSet<>(changes.getCount());
		while (changes.moveToNext()) {
			result.add(CursorHelper.getGuid(changes, 1, 2));
		}
		changes.close();
		return result;
	}

	/**
	 * Copies guids in iteration order. A null guid fails fast with a NullPointerException before
	 * any load starts.
	 */
	private static List<Guid> getGuidsFromItemIdentifiers(Collection<ItemIdentifier> items) {
		List<Guid> result = new ArrayList<>(items.size());

		for (ItemIdentifier remoteIdentifier : items) {
			if (remoteIdentifier.itemGuid == null)
				throw new NullPointerException("ItemGUID inside item identifier is null.");
			result.add(remoteIdentifier.itemGuid);
		}

		return result;
	}

	/**
	 * Saver handed to BlockLoader, and used directly for relations. It converts downloaded items
	 * with the module's converter and writes them to the module's content URI, either in one bulk
	 * insert or as a per-item upsert. As an inner class it reaches the outer context and content
	 * resolver.
	 */
	private final class DownloadedItemsSaver<ItemType extends ItemIdentifier> implements BlockLoader.ItemsSaver<ItemType> {
		private final ItemToContentValuesConverter<ItemType> converter;
		private final Uri itemContentTypeUri;

		private DownloadedItemsSaver(ItemToContentValuesConverter<ItemType> converter, Uri itemContentTypeUri) {
			this.converter = converter;
			this.itemContentTypeUri = itemContentTypeUri;
		}

		@Override
		public void saveItems(List<ItemType> itemsToSave, boolean useBulkInsert)
				throws ParseException, InvalidDataManipulationException {
			if (useBulkInsert) {
				this.bulkInsertItems(itemsToSave);
			} else {
				for (ItemType item : itemsToSave) {
					this.saveItem(item);
				}
			}
		}

		/**
		 * Upserts by guid: a query decides between update and insert. Conversion runs before the
		 * try, so a ParseException leaves the store untouched for that item.
		 */
		private void saveItem(ItemType item) throws ParseException, InvalidDataManipulationException {
			ContentValues itemContentValues;
			String[] selectionArguments;
			String selection;
			Cursor cursorExist;

			itemContentValues = this.converter.convert(item, context);
			try {
				selectionArguments = new String[]{
						Long.toString(item.itemGuid.getLongA()), Long.toString(item.itemGuid.getLongB())};
				selection = "ItemGUIDLongA = ? AND ItemGUIDLongB = ? ";

				cursorExist = getContentResolver().query(this.itemContentTypeUri, ItemGuidProjection.PROJECTION,
						selection, selectionArguments, null);
				if (cursorExist == null) throw new NullPointerException("Invalid state, the cursor cannot be null.");
				boolean exists = cursorExist.getCount() > 0;
				cursorExist.close();

				if (exists) {
					getContentResolver().update(this.itemContentTypeUri, itemContentValues,
							selection, selectionArguments);
				} else {
					getContentResolver().insert(this.itemContentTypeUri, itemContentValues);
				}
			} catch (ExceptionTransferError failure) {
				// An ExceptionTransferError from the resolver calls is unwrapped when it carries
				// an InvalidDataManipulationException, so callers can catch that type; any other
				// ExceptionTransferError is rethrown unchanged.
				Throwable innerFailure = failure.getInnerException();
				if (innerFailure instanceof InvalidDataManipulationException)
					throw (InvalidDataManipulationException)innerFailure;

				throw failure;
			}
		}

		/**
		 * All items are converted before the single bulkInsert, so a ParseException on any item
		 * inserts none of the batch. Unlike saveItem, nothing checks for existing rows first.
		 */
		private void bulkInsertItems(List<ItemType> itemsToSave)
				throws ParseException, InvalidDataManipulationException {
			ContentValues[] itemsToSaveValues = new ContentValues[itemsToSave.size()];

			for (int itemIndex = 0; itemIndex < itemsToSave.size(); itemIndex++)
				itemsToSaveValues[itemIndex] = this.converter.convert(itemsToSave.get(itemIndex), context);

			try {
				getContentResolver().bulkInsert(this.itemContentTypeUri, itemsToSaveValues);
			} catch (ExceptionTransferError failure) {
				Throwable innerFailure = failure.getInnerException();
				if (innerFailure instanceof InvalidDataManipulationException)
					throw (InvalidDataManipulationException)innerFailure;

				throw failure;
			}
		}
	}

	/**
	 * Forwards BlockLoader progress to the wrapped listener. One instance is created in the
	 * constructor and shared by every load that reports progress.
	 */
	private final class ListenerProgressCallback implements BlockLoader.ProgressCallBack {
		@Override
		public void registerProgress(int progress) {
			listener.onModuleProgress(progress);
		}
	}
}

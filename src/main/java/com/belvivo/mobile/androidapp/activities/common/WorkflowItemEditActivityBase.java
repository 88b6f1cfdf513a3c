/*
 * Base activity for editing items that have a workflow type and state. When the edit context is
 * built, it reads the item's current type, its workflow history, the applicable flows, the license
 * limits and the invisible type values. From these it derives locked fields, non-empty
 * preconditions, owner and journal actions, and server-protected state ids, all held by the
 * context. Saving runs in phases: an optional asynchronous connection check, an optional owner
 * prompt, then the base class. saveContentValues removes the auxiliary keys before the subclass
 * persists the item and puts them back afterwards, so onAfterSave can still read them and write a
 * workflow journal entry.
 */
package com.belvivo.mobile.androidapp.activities.common;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.LockingChangeType;
import com.belvivo.core.license.Functionality;
import com.belvivo.core.license.LicenseLimit;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ApplicableFlowProjection;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.data.projections.WorkflowHistoryWithActionProjection;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.DisableFieldByGuidValueConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.GuidFieldImpliedConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyEnumValueConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.TypeChangingConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldContainer;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class WorkflowItemEditActivityBase extends ItemEditActivityBase {

	/**
	 * Auxiliary keys carried in itemData during a save. They are removed before
	 * saveContentValuesInner and restored after it. The state-changed flag is unboxed as an
	 * Integer in several places, so it must be present, with 1 meaning changed.
	 */
	protected static final String AUX_STATE_CHANGED_COLUMN_NAME = "__Aux_StateEnHasChanged"; //$NON-NLS-1$
	protected static final String AUX_ORIG_PREV_STATE_A_COLUMN_NAME = "__Aux_OrigPrevStateA"; //$NON-NLS-1$
	protected static final String AUX_ORIG_PREV_STATE_B_COLUMN_NAME = "__Aux_OrigPrevStateB"; //$NON-NLS-1$

	/**
	 * Fragment tag for the owner selection dialog shown in onGoingToSave_Phase2.
	 */
	private static final String DIALOG_SET_OWNER = "WFA_SET_OWNER_DIALOG"; //$NON-NLS-1$

	/**
	 * Built once in the constructor. getConstraints adds them to each constraint list it returns.
	 */
	private final NotEmptyEnumValueConstraint typeNotEmptyConstraint;
	private final TypeChangingConstraint typeChangingConstraint;

	/**
	 * Runs before any subclass field initializers, so subclass implementations of getTypeEditField
	 * and getStateEditField must not depend on instance fields set in the subclass; they would
	 * still be null here.
	 */
	protected WorkflowItemEditActivityBase() {
		typeNotEmptyConstraint = new NotEmptyEnumValueConstraint(this.getTypeEditField(), false);
		typeChangingConstraint = new TypeChangingConstraint(this.getTypeEditField(), this.getStateEditField());
		this.getTypeEditField().withOnValueSelectedListener(new TypeSelectedListener());
	}

	protected abstract StateEditField getStateEditField();

	protected abstract EnumValueEditField getTypeEditField();

	/**
	 * Persists itemData after the auxiliary keys have been stripped. A null result skips
	 * registering the item in the locking changes.
	 */
	protected abstract Guid saveContentValuesInner(@NonNull ContentValues itemData);

	/**
	 * Looks up the bound instance of the state field and resets it. The offline dialog calls this
	 * with true before saving without the protected state.
	 */
	public final void resetStateField(boolean initial) {
		StateEditField.Instance field = (StateEditField.Instance)this.getEditBinder().getField(this.getStateEditField());
		field.resetValue(initial);
	}

	/**
	 * Delegates to the bound state field instance, which writes its original values into itemData.
	 */
	public final void putOriginalStateValuesInto(@NonNull ContentValues itemData) {
		StateEditField.Instance field = (StateEditField.Instance)this.getEditBinder().getField(this.getStateEditField());
		field.putOriginalsInto(itemData);
	}

	@Override
	protected boolean onFormCreated() {
		// The base form setup must succeed first; a false result stops here.
		if (!super.onFormCreated()) return false;
		Guid itemGuid = this.getEditContext().getItemGuid();
		if (itemGuid != null) {
			// Only WHOLE_ITEM blocks opening the form. STATE_FIELD_ONLY is allowed, but
			// createEditContext then locks StateEn and TypeEn instead.
			LockingChangeType lockingChange = this.getEditProvider().isInLockingChanges(itemGuid);
			if (lockingChange == LockingChangeType.WHOLE_ITEM) {
				Toast.makeText(this, R.string.item_in_locking_changes, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		// The locked flag comes from createEditContext, where any workflow history row with column
		// 1 equal to 1 sets it.
		if (this.getEditContext().isItemLocked()) {
			Toast.makeText(this, R.string.item_locked, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected ViewEditActivityContext createEditContext(@Nullable Guid itemGuid, @Nullable Guid ownerGuid) {
		List<LockedEditField> lockedFields = new ArrayList<>();
		List<NonEmptyFieldsPrecondition> nonEmptyFields = new ArrayList<>();
		List<ViewEditActivityContext.SetOwnerAction> setOwnerActions = new ArrayList<>();
		List<ViewEditActivityContext.WriteJournalAction> writeJournalActions = new ArrayList<>();
		List<Guid> serverProtectedStateIds = new ArrayList<>();

		boolean locked;
		Guid currentType;
		// Only an existing item has a stored type, a history and possible locking changes.
		if (itemGuid != null) {
			Uri wfUri = ContentUris.buildItemByGuidUriOrDie(this.getFolderId(), itemGuid);
			// The type Guid is stored as two long columns, which CursorHelper.getGuid joins from
			// indexes 0 and 1.
			final String[] itemProjection = new String[] { "TypeEnLongA", "TypeEnLongB", }; //$NON-NLS-1$ //$NON-NLS-2$
			Cursor itemCursor = this.getContentResolver().query(wfUri, itemProjection, null, null, null);

			if (itemCursor == null) {
				throw new NullPointerException("WF History cursor is null"); //$NON-NLS-1$
			}

			// With no row, currentType stays null, and the history locks below are keyed by a null
			// type.
			if (itemCursor.moveToNext()) {
				currentType = CursorHelper.getGuid(itemCursor, 0, 1);
			} else {
				currentType = null;
			}
			itemCursor.close();

			Uri wfHistoryUri = StructureContract.WorkflowHistoryWithActionEntry.buildByRelatedItemUri(itemGuid);
			Cursor wfHistoryCursor = this.getContentResolver()
					.query(wfHistoryUri, WorkflowHistoryWithActionProjection.PROJECTION, null, null, null);

			if (wfHistoryCursor == null) {
				throw new NullPointerException("WF History cursor is null"); //$NON-NLS-1$
			}

			locked = false;
			// Each history row can lock the whole item and lists the fields to lock. For example,
			// a column 0 value of "Subject,Note" adds two LockedByTypeEditField entries, each
			// active only while the type field equals currentType.
			while (wfHistoryCursor.moveToNext()) {
				int alwaysLock = wfHistoryCursor.getInt(1);
				if (alwaysLock == 1) {
					locked = true;
				}
				final String enumValuesText = wfHistoryCursor.getString(0);
				if (!StringHelper.isNullOrEmpty(enumValuesText)) {
					for (String enumValue : enumValuesText.split(",")) { //$NON-NLS-1$
						lockedFields.add(new LockedByTypeEditField(enumValue, currentType));
					}
				}
			}

			wfHistoryCursor.close();

			// A pending state-only locking change keeps the item editable but freezes its workflow
			// fields.
			LockingChangeType lockingChangeType = this.getEditProvider().isInLockingChanges(itemGuid);
			if (lockingChangeType == LockingChangeType.STATE_FIELD_ONLY) {
				lockedFields.add(new LockedEditField("StateEn")); //$NON-NLS-1$
				lockedFields.add(new LockedEditField("TypeEn")); //$NON-NLS-1$
			}
		} else {
			// A new item has no history, so nothing is locked by type and the item itself is not
			// locked.
			currentType = null;

			locked = false;
		}

		// itemGuid may be null here, so flows are also queried for new items.
		Uri flowsUri = getApplicableFlowsUri(itemGuid);
		Cursor flowsCursor = this.getContentResolver().query(flowsUri, ApplicableFlowProjection.PROJECTION, null, null, null);

		if (flowsCursor == null) {
			throw new NullPointerException("Flows cursor is null"); //$NON-NLS-1$
		}

		while (flowsCursor.moveToNext()) {
			// The flow Guid from columns 0 and 1 is the key for every per-flow rule below. The
			// onGoingToSave, getSetOwnerMessage and onAfterSave lookups match it against the
			// item's state Guid.
			Guid flowGuid = new Guid(flowsCursor.getLong(0), flowsCursor.getLong(1));

			// Column 2 holds a comma-separated list of field names that must be non-empty when
			// this flow's state is chosen.
			String emptyNotAllowedText = flowsCursor.getString(2);
			if (!StringHelper.isNullOrEmpty(emptyNotAllowedText)) {
				String[] fields = emptyNotAllowedText.split(",");//$NON-NLS-1$
				nonEmptyFields.add(new NonEmptyFieldsPrecondition(flowGuid, fields));
			}

			String ownerString = flowsCursor.getString(9);
			if (!StringHelper.isNullOrEmpty(ownerString)) {
				setOwnerActions.add(new ViewEditActivityContext.SetOwnerAction(flowGuid, ownerString));
			}

			String title = flowsCursor.getString(10);
			String note = flowsCursor.getString(11);
			Guid journalTypeGuid = CursorHelper.getGuid(flowsCursor, 12, 13);
			Guid importanceGuid = CursorHelper.getGuid(flowsCursor, 14, 15);
			// A journal action is recorded only when title, note, importance and journal type are
			// all present; a flow missing any of them writes no journal.
			if (!StringHelper.isNullOrEmpty(title) && !StringHelper.isNullOrEmpty(note) && (importanceGuid != null) && (journalTypeGuid != null)) {
				writeJournalActions.add(new ViewEditActivityContext.WriteJournalAction(flowGuid, title, note, importanceGuid, journalTypeGuid));
			}

			// A non-zero value in column 16 marks the flow's target as a server-protected state.
			if (flowsCursor.getInt(16) != 0) {
				serverProtectedStateIds.add(flowGuid);
			}
		}

		flowsCursor.close();

		// The functionalities are checked in order, and the break keeps only the first exceeded
		// one. When ITEM_TYPES is exceeded, the two workflow definitions are not checked. Any
		// exceeded limit also locks StateEn and TypeEn.
		ExceededLimit exceededLimit = null;

		LicenseManager licenseManager = new LicenseManager(this);
		FolderId folder = this.getFolderId();

		for (Functionality functionality : new Functionality[] {
				Functionality.ITEM_TYPES,
				Functionality.WORKFLOW_ADVANCED_DEFINITIONS,
				Functionality.WORKFLOW_BASIC_DEFINITIONS,
		}) {
			LicenseLimit limit = licenseManager.isFunctionalityLimitExceeded(functionality, folder);
			if (limit.isExceeded()) {
				exceededLimit = new ExceededLimit(functionality, limit.getCount(), limit.getLimit().intValue());
				lockedFields.add(new LockedEditField("StateEn")); //$NON-NLS-1$
				lockedFields.add(new LockedEditField("TypeEn")); //$NON-NLS-1$
				break;
			}
		}

		// Each invisible value of the type's enum adds a lock on StateEn that applies while the
		// type field holds that value. If the current type is one of them, typeIsInvisible is set.
		Uri invisibleEnumUri = StructureContract.EnumValueEntry.buildInvisibleByEnumTypeNameUri(this.getTypeEditField().getTypeName());
		Cursor invisibleEnums = this.getContentResolver()
				.query(invisibleEnumUri, ItemGuidProjection.PROJECTION, null, null, null);

		if (invisibleEnums == null) {
			throw new NullPointerException("Invisible enums cursor is null"); //$NON-NLS-1$
		}

		boolean typeIsInvisible = false;
		while (invisibleEnums.moveToNext()) {
			Guid invisibleEnumGuid = CursorHelper.getGuid(invisibleEnums, 0, 1);
			if (invisibleEnumGuid == null) {
				throw new NullPointerException("Invisible enum guid is null"); //$NON-NLS-1$
			}
			lockedFields.add(new LockedByTypeEditField("StateEn", invisibleEnumGuid)); //$NON-NLS-1$
			if (invisibleEnumGuid.equals(currentType)) {
				typeIsInvisible = true;
			}
		}

		invisibleEnums.close();

		return new ViewEditActivityContext(this, itemGuid, ownerGuid, locked, lockedFields, nonEmptyFields, setOwnerActions, writeJournalActions, serverProtectedStateIds,
				typeIsInvisible, exceededLimit);
	}

	@Override
	protected List<FieldConstraint> getConstraints(Iterable<EditFieldContainer> fieldContainers) {
		List<FieldConstraint> constraints = super.getConstraints(fieldContainers);

		constraints.add(this.typeChangingConstraint);

		// The not-empty type rule is added only when the device lacks the named feature version
		// and the folder is not contacts, companies or journal.
		if (!VersionHelper.isFeatureSupported(this, "7.0.0.582") && //$NON-NLS-1$
				this.getFolderId() != FolderId.CONTACTS && this.getFolderId() != FolderId.COMPANIES && this.getFolderId() != FolderId.JOURNAL) {
			constraints.add(this.typeNotEmptyConstraint);
		}

		// Each required field becomes a not-empty constraint that applies only while the state
		// field equals the precondition's flow Guid. Names that match no field are logged and
		// skipped rather than failing the form.
		for (NonEmptyFieldsPrecondition precondition : this.getEditContext().getNonEmptyFields()) {
			for (String fieldName : precondition.nonEmptyFields) {
				EditField field = findFieldFromContainer(fieldContainers, fieldName);
				if (field == null) {
					Log.Companion.w("Unable to find field '" + fieldName + "' which has to be non empty by precondition."); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					FieldConstraint condition = field.createNotEmptyConstraint(false);
					FieldConstraint implied = new GuidFieldImpliedConstraint(this.getStateEditField(), condition, precondition.successorEn);
					constraints.add(implied);
				}
			}
		}

		return constraints;
	}

	/**
	 * A change into a server-protected state first needs a live connection. The check runs
	 * asynchronously and the return stops this call; the callback resumes at Phase2 only if a
	 * connection exists. All other saves go straight to Phase2.
	 */
	@Override
	protected void onGoingToSave(final @NonNull ContentValues itemData, final @NonNull GoingToSaveCallback onCompletedCallback,
			boolean isAlreadyCheckedByValidator) {
		boolean stateHasChanged = itemData.getAsInteger(AUX_STATE_CHANGED_COLUMN_NAME).intValue() == 1;
		Guid stateGuid = ContentValuesHelper.getGuidOrNull(itemData, "StateEnLongA", "StateEnLongB"); //$NON-NLS-1$ //$NON-NLS-2$
		if (stateHasChanged && stateGuid != null && this.getEditContext().isServerProtected(stateGuid)) {
			final CheckingConnectionTask asyncTask = new CheckingConnectionTask(this, new CheckConnectionCallback(this, itemData, onCompletedCallback, isAlreadyCheckedByValidator));
			asyncTask.execute();
			return;
		}
		this.onGoingToSave_Phase2(itemData, onCompletedCallback, isAlreadyCheckedByValidator);
	}

	/**
	 * If the new state defines a set-owner message and the validator has not already handled it,
	 * the owner dialog is shown. The save then resumes only from the dialog's callback, which
	 * writes the chosen owner into itemData before the last phase. A null owner there throws.
	 */
	private void onGoingToSave_Phase2(final @NonNull ContentValues itemData, final @NonNull GoingToSaveCallback onCompletedCallback,
			boolean isAlreadyCheckedByValidator) {
		boolean stateHasChanged = itemData.getAsInteger(AUX_STATE_CHANGED_COLUMN_NAME).intValue() == 1;
		Guid stateGuid = ContentValuesHelper.getGuidOrNull(itemData, "StateEnLongA", "StateEnLongB"); //$NON-NLS-1$ //$NON-NLS-2$

		if (stateHasChanged && stateGuid != null && !isAlreadyCheckedByValidator) {
			String setOwnerMessage = this.getEditContext().getSetOwnerMessage(stateGuid, itemData);
			if (!StringHelper.isNullOrEmpty(setOwnerMessage)) {
				ForeignKeyEditField.Instance field = ((ForeignKeyEditField.Instance)this.getEditBinder().getField(this.getOwnerEditField()));
				field.createSelectDialog(setOwnerMessage, false, () -> {
					Guid ownerGuid = ((ForeignKeyEditField.Instance)this.getEditBinder().getField(this.getOwnerEditField())).getValue();
					if (ownerGuid == null) {
						throw new NullPointerException("The owner can't be null.");
					}
					ContentValuesHelper.putGuid(itemData, "OwnerGUIDLongA", "OwnerGUIDLongB", ownerGuid); //$NON-NLS-1$ //$NON-NLS-2$
					this.onGoingToSave_LastPhase(itemData, onCompletedCallback, isAlreadyCheckedByValidator);
				}).show(this.getSupportFragmentManager(), DIALOG_SET_OWNER);
				return;
			}
		}
		this.onGoingToSave_LastPhase(itemData, onCompletedCallback, isAlreadyCheckedByValidator);
	}

	private void onGoingToSave_LastPhase(final @NonNull ContentValues itemData, final @NonNull GoingToSaveCallback onCompletedCallback,
			boolean isAlreadyCheckedByValidator) {
		// The base class performs the remaining checks and the actual save.
		super.onGoingToSave(itemData, onCompletedCallback, isAlreadyCheckedByValidator);
	}

	@Override
	protected final Guid saveContentValues(@NonNull ContentValues itemData) {
		// Read before the keys are removed; a missing flag fails on unboxing.
		boolean stateHasChanged = itemData.getAsInteger(AUX_STATE_CHANGED_COLUMN_NAME) == 1;
		Guid origPrevState = ContentValuesHelper.getGuidOrNull(itemData, AUX_ORIG_PREV_STATE_A_COLUMN_NAME, AUX_ORIG_PREV_STATE_B_COLUMN_NAME);

		// Removed so the subclass never writes these auxiliary keys as columns.
		itemData.remove(AUX_STATE_CHANGED_COLUMN_NAME);
		itemData.remove(AUX_ORIG_PREV_STATE_A_COLUMN_NAME);
		itemData.remove(AUX_ORIG_PREV_STATE_B_COLUMN_NAME);
		Guid guid = this.saveContentValuesInner(itemData);

		// Restored so onAfterSave and forceToWaitUntilUpload callers still see the flag and the
		// original previous state.
		itemData.put(AUX_STATE_CHANGED_COLUMN_NAME, stateHasChanged ? 1 : 0);
		ContentValuesHelper.putGuidOrNull(itemData, AUX_ORIG_PREV_STATE_A_COLUMN_NAME, AUX_ORIG_PREV_STATE_B_COLUMN_NAME, origPrevState);

		// A saved state change registers the whole item as a locking change. Until it is cleared,
		// onFormCreated refuses to reopen the item.
		if (guid != null && stateHasChanged) {
			this.getEditProvider().insertIntoLockingChanges(this.getFolderId(), guid, LockingChangeType.WHOLE_ITEM);
		}
		return guid;
	}

	@Override
	protected boolean forceToWaitUntilUpload(@NonNull ContentValues itemData) {
		// Unlike onGoingToSave, this ignores the changed flag: any item whose state is
		// server-protected waits for upload.
		Guid stateGuid = ContentValuesHelper.getGuidOrNull(itemData, "StateEnLongA", "StateEnLongB"); //$NON-NLS-1$ //$NON-NLS-2$
		if (stateGuid != null && this.getEditContext().isServerProtected(stateGuid)) {
			return true;
		}
		return super.forceToWaitUntilUpload(itemData);
	}

	@Override
	protected void onAfterSave(@NonNull ContentValues itemData) {
		super.onAfterSave(itemData);

		// Runs after the base handling. A state change into a state with a journal action saves a
		// new journal item through its own DataEditProvider and opens it in the journal editor.
		boolean stateHasChanged = itemData.getAsInteger(AUX_STATE_CHANGED_COLUMN_NAME) == 1;
		Guid stateGuid = ContentValuesHelper.getGuidOrNull(itemData, "StateEnLongA", "StateEnLongB"); //$NON-NLS-1$ //$NON-NLS-2$

		if (stateHasChanged && stateGuid != null) {
			ViewEditActivityContext.WriteJournalAction journalAction = this.getEditContext().getWriteJournalAction(stateGuid);
			if (journalAction != null) {
				ContentValues journalValues = this.createWfJournal(journalAction, itemData);

				DataEditProvider editProvider = new DataEditProvider(this);
				Guid guid = editProvider.saveItem(FolderId.JOURNAL, journalValues);
				Intent intent = JournalEditActivity.getIntentForEditFromItemGuid(this, guid);
				this.startActivity(intent);
			}
		}
	}

	private Uri getApplicableFlowsUri(Guid itemGuid) {
		// Passes itemGuid through unchanged, including null for a new item.
		return StructureContract.FlowEntry.buildItemApplicableFlowsByGuidAndFolderUri(this.getFolderId(), itemGuid);
	}

	private ContentValues createWfJournal(ViewEditActivityContext.WriteJournalAction action, ContentValues itemData) {
		// The current user becomes owner, creator and modifier of the journal, so a missing user
		// throws before anything is built.
		Guid user = this.getCurrentUser();

		if (user == null) {
			throw new NullPointerException("Unable to get the current user guid."); //$NON-NLS-1$
		}

		// One timestamp is used for the event start and end and for the created and changed times,
		// so all four values are equal.
		Date now = new Date();
		// The flow's title and note may hold system variables, which are resolved against the
		// saved item's values.
		String fileAs = this.getEditContext().translateSystemVariables(action.title, itemData);
		String note = this.getEditContext().translateSystemVariables(action.note, itemData);

		ContentValues journalData = new ContentValues();
		journalData.put("System", 1); //$NON-NLS-1$
		journalData.put("Private", 0); //$NON-NLS-1$
		journalData.put("FileAs", fileAs); //$NON-NLS-1$
		journalData.put("Note", note); //$NON-NLS-1$
		ContentValuesHelper.putGuid(journalData, "TypeEnLongA", "TypeEnLongB", action.type); //$NON-NLS-1$ //$NON-NLS-2$
		ContentValuesHelper.putGuid(journalData, "ImportanceEnLongA", "ImportanceEnLongB", action.importance); //$NON-NLS-1$ //$NON-NLS-2$
		journalData.put("EventStart", now.getTime()); //$NON-NLS-1$
		journalData.put("EventEnd", now.getTime()); //$NON-NLS-1$

		ContentValuesHelper.putGuid(journalData, "OwnerGUIDLongA", "OwnerGUIDLongB", user); //$NON-NLS-1$ //$NON-NLS-2$
		ContentValuesHelper.putGuid(journalData, "CreatedByGUIDLongA", "CreatedByGUIDLongB", user); //$NON-NLS-1$ //$NON-NLS-2$
		ContentValuesHelper.putGuid(journalData, "ModifiedByGUIDLongA", "ModifiedByGUIDLongB", user); //$NON-NLS-1$ //$NON-NLS-2$

		journalData.put("ItemCreated", now.getTime()); //$NON-NLS-1$
		journalData.put("ItemChanged", now.getTime()); //$NON-NLS-1$

		// Only leads and projects link the journal back: the item as superior item, its customer
		// as company and its contact person as contact. A null source Guid is written as null.
		// Other folders add no relations.
		switch (this.getFolderId()) {
			case LEADS:
			ContentValuesHelper.putGuidOrNull(journalData, "Leads_SuperiorItemRelLongA", "Leads_SuperiorItemRelLongB", //$NON-NLS-1$ //$NON-NLS-2$
						ContentValuesHelper.getGuidOrNull(itemData, "ItemGUIDLongA", "ItemGUIDLongB")); //$NON-NLS-1$ //$NON-NLS-2$
			ContentValuesHelper.putGuidOrNull(journalData, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB", ContentValuesHelper //$NON-NLS-1$ //$NON-NLS-2$
						.getGuidOrNull(itemData, "Companies_CustomerRelLongA", "Companies_CustomerRelLongB")); //$NON-NLS-1$ //$NON-NLS-2$
			ContentValuesHelper.putGuidOrNull(journalData, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB", ContentValuesHelper //$NON-NLS-1$ //$NON-NLS-2$
						.getGuidOrNull(itemData, "Contacts_ContactPersonRelLongA", "Contacts_ContactPersonRelLongB")); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case PROJECTS:
			ContentValuesHelper.putGuidOrNull(journalData, "Projects_SuperiorItemRelLongA", "Projects_SuperiorItemRelLongB", //$NON-NLS-1$ //$NON-NLS-2$
						ContentValuesHelper.getGuidOrNull(itemData, "ItemGUIDLongA", "ItemGUIDLongB")); //$NON-NLS-1$ //$NON-NLS-2$
			ContentValuesHelper.putGuidOrNull(journalData, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB", ContentValuesHelper //$NON-NLS-1$ //$NON-NLS-2$
						.getGuidOrNull(itemData, "Companies_CustomerRelLongA", "Companies_CustomerRelLongB")); //$NON-NLS-1$ //$NON-NLS-2$
			ContentValuesHelper.putGuidOrNull(journalData, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB", ContentValuesHelper //$NON-NLS-1$ //$NON-NLS-2$
						.getGuidOrNull(itemData, "Contacts_ContactPersonRelLongA", "Contacts_ContactPersonRelLongB")); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			default:
				break;
		}

		return journalData;
	}

	/**
	 * Resumes a pending save once the connection check finishes. The weak reference keeps the task
	 * from holding the activity; if the activity is gone, the result is dropped.
	 */
	private static final class CheckConnectionCallback implements CheckingConnectionTask.Callback {

		private final WeakReference<WorkflowItemEditActivityBase> activityReference;
		private final ContentValues itemData;
		private final GoingToSaveCallback originalCallback;
		/**
		 * Holds isAlreadyCheckedByValidator and passes it back unchanged when the save resumes.
		 */
		private final boolean retryingAttempt;

		private CheckConnectionCallback(@NonNull WorkflowItemEditActivityBase activity, final @NonNull ContentValues itemData,
				final @NonNull GoingToSaveCallback onCompletedCallback, boolean isAlreadyCheckedByValidator) {
			this.activityReference = new WeakReference<>(activity);
			this.itemData = itemData;
			this.originalCallback = onCompletedCallback;
			this.retryingAttempt = isAlreadyCheckedByValidator;
		}

		@Override
		public void onConnectionCheckingCompleted(boolean connected) {
			WorkflowItemEditActivityBase activity = this.activityReference.get();
			if (activity == null) {
				return;
			}
			// Offline, the user can reset the state to its initial value and save, or close the
			// dialog and keep editing with nothing saved.
			if (connected) {
				activity.onGoingToSave_Phase2(this.itemData, this.originalCallback, this.retryingAttempt);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.item_edit_checking_network_offline_title);
				builder.setMessage(R.string.item_edit_checking_network_offline_message);
				builder.setNeutralButton(R.string.item_edit_checking_network_offline_save_without_state, (d, w) -> {
					activity.resetStateField(true);
					activity.save(true, false);
				});
				builder.setPositiveButton(R.string.item_edit_checking_network_offline_continue_editting, (d, w) -> {
						});
				builder.create().show();
			}
		}
	}

	/**
	 * Confirms a type change immediately while the state is still at its initial step or the value
	 * is unchanged. Otherwise confirmed runs only after the user answers yes to the warning that
	 * the workflow history is erased; no leaves the type as it was.
	 */
	private final class TypeSelectedListener implements EnumValueEditField.OnValueSelectedListener {

		@Override
		public void onValueSelected(Guid oldValue, String oldText, Guid newValue, Runnable confirmed) {
			if (((StateEditField.Instance)WorkflowItemEditActivityBase.this.getEditBinder().getField(WorkflowItemEditActivityBase.this.getStateEditField()))
					.isValueInitialStep()) {
				confirmed.run();
				return;
			}

			if (oldValue.equals(newValue)) {
				confirmed.run();
				return;
			}

			final AlertDialog.Builder builder = new AlertDialog.Builder(WorkflowItemEditActivityBase.this);
			builder.setMessage(R.string.item_edit_changing_type_erases_wf_history_message);
			builder.setTitle(R.string.item_edit_changing_type_erases_wf_history_title);
			builder.setPositiveButton(R.string.dialog_yes, (d, w) -> confirmed.run());
			builder.setNegativeButton(R.string.dialog_no, null);
			builder.create().show();
		}
	}

	/**
	 * Links a flow Guid to the field names split from its comma list. The names are kept exactly
	 * as split, without trimming.
	 */
	static final class NonEmptyFieldsPrecondition {

		private final Guid successorEn;
		private final String[] nonEmptyFields;

		NonEmptyFieldsPrecondition(Guid successorEn, String[] nonEmptyFields) {
			this.successorEn = successorEn;
			this.nonEmptyFields = nonEmptyFields;
		}
	}

	/**
	 * Holds the first exceeded functionality with its used count and its limit, converted to int
	 * from the license limit.
	 */
	static class ExceededLimit {

		private final Functionality functionality;
		private final int count;
		private final int limit;

		ExceededLimit(Functionality functionality, int count, int limit) {
			this.functionality = functionality;
			this.count = count;
			this.limit = limit;
		}

		public Functionality getFunctionality() {
			return this.functionality;
		}

		public int getCount() {
			return this.count;
		}

		public int getLimit() {
			return this.limit;
		}
	}

	/**
	 * A field lock that applies only while the type field equals typeEn. typeEn may be null when
	 * the item had no stored type.
	 */
	static class LockedByTypeEditField extends LockedEditField {

		private final Guid typeEn;

		LockedByTypeEditField(@NonNull String fieldName, Guid typeEn) {
			super(fieldName);
			this.typeEn = typeEn;
		}

		@NonNull
		@Override
		FieldConstraint createConstraint(ItemEditActivityBase activity, @NonNull EditField field) {
			ItemEditActivityBase iea = activity;
			// Only workflow activities expose a type field, so any other activity throws here.
			if (!(iea instanceof WorkflowItemEditActivityBase)) {
				throw new UnsupportedOperationException();
			}
			return new DisableFieldByGuidValueConstraint(((WorkflowItemEditActivityBase)iea).getTypeEditField(), this.typeEn, field);
		}
	}
}

/*
 * Implements the edit-screen flow that every module shares, on top of SynchronizedActivityBase.
 * onCreate builds the edit context and the DataBinder and inflates the additional fields when the
 * layout has their container. It binds all constraints before the fields, fills the values through
 * the subclass, restores saved form state and checks permissions. A save runs the mandatory
 * checks, the subclass hook onGoingToSave and SavingCallback's optional-constraint confirmation,
 * and then saveValidated writes the item, diffs the relations against storedRelationValues and
 * starts a synchronization. The screen then finishes, or waits through UploadWaitingListener until
 * the first synchronization ends or a timeout fires.
 */
package com.belvivo.mobile.androidapp.activities.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.functional.Func;
import com.belvivo.common.framework.helpers.ArrayHelper;
import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.client.ConnectionResult;
import com.belvivo.core.client.WcfConnection;
import com.belvivo.core.client.reachability.NetworkKind;
import com.belvivo.core.client.reachability.NetworkReachabilityToken;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.RelationTypes;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.core.license.Functionality;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.data.projections.ItemOwnerProjection;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.additionalfields.AdditionalFieldsPresenter;
import com.belvivo.mobile.androidapp.presentation.additionalfields.ModuleEditAdditionalFields;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.DisableFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldContainer;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.BooleanEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.EditDialogFragmentsListener;
import com.belvivo.mobile.androidapp.sync.SynchronizationRoot;
import com.belvivo.mobile.androidapp.sync.SynchronizationState;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.androidapp.sync.listeners.ProgressInformedSynchronizationListener;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;
import com.belvivo.mobile.common.framework.helpers.InstanceIdHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of every edit screen. The screen is driven by the content uri of its intent: the subclass
 * tells whether the uri creates a new item or edits an existing one and fills the initial values.
 * This class builds the form from getFieldsCategories() and the module's additional fields, binds
 * the constraints, validates, saves the values through the subclass into the local database (the
 * provider queues them for upload) and closes the screen.
 */
public abstract class ItemEditActivityBase extends SynchronizedActivityBase
		implements EditDialogFragmentsListener, AdditionalFieldsPresenter<SynchronizedActivityBase> {

	// Members

	/**
	 * Auxiliary columns of the form. They are kept out of the item row: categories are stored as
	 * group relations, the general related items as general relations.
	 */
	private static final String CATEGORIES_COLUMN_NAME = "__Aux_Categories"; //$NON-NLS-1$
	/**
	 * The column holds the serialized list of items to relate; the field name names the hidden
	 * field that edits it.
	 */
	private static final String ITEMS_TO_RELATE_COLUMN_NAME = "__Aux_GeneralRelated"; //$NON-NLS-1$
	private static final String ITEMS_TO_RELATE_FIELD_NAME = "__GeneralRelated"; //$NON-NLS-1$

	/**
	 * Query parameter of the edit-existing uris. "true" keeps the detail from being opened after
	 * the save, because the screen was opened from it.
	 */
	private static final String DONT_OPEN_DETAIL_AFTER_SAVE_PARAM = "dontOpenDetailAfterSave"; //$NON-NLS-1$

	/**
	 * Bundle keys under which the form values and the changed flag survive a recreation of the
	 * screen.
	 */
	private static final String STATE_FORM_VALUES = "ItemEditFormValues"; //$NON-NLS-1$
	private static final String STATE_FORM_CHANGED = "ItemEditFormChanged"; //$NON-NLS-1$

	/**
	 * The categories need groups, which the server offers from this version.
	 */
	private static final String CATEGORIES_SERVER_VERSION = "5.0.1.72"; //$NON-NLS-1$
	/**
	 * Below this server version, removed categories are only logged and their relations stay.
	 */
	private static final String REMOVING_RELATIONS_SERVER_VERSION = "5.2.2.100"; //$NON-NLS-1$

	/**
	 * The folders whose items take general relations. Users, groups, sale prices and the like are
	 * never related this way.
	 */
	private static final FolderId[] GENERAL_RELATION_FOLDERS = new FolderId[] {
			FolderId.LEADS,
			FolderId.COMPANIES,
			FolderId.CONTACTS,
			FolderId.PROJECTS,
			FolderId.TASKS,
			FolderId.CALENDAR,
			FolderId.DOCUMENTS,
			FolderId.EMAILS,
			FolderId.JOURNAL,
	};

	/**
	 * How long the screen waits for a save that must reach the server before it gives up and
	 * leaves the upload to the next synchronization.
	 */
	private static final long UPLOAD_WAITING_TIMEOUT = 60_000;

	/**
	 * Its onCreate runs only when the layout has the additional fields container, which
	 * additionalFieldsCreated records.
	 */
	private final ModuleEditAdditionalFields additionalFields = new ModuleEditAdditionalFields(this);
	/**
	 * Guards every additional-field step: the projection, the constraints, relation loading and
	 * saving all skip the additional fields while this is false.
	 */
	private boolean additionalFieldsCreated = false;

	/**
	 * Both stay null until onCreate reaches them, and the getters throw until then; a screen that
	 * finishes early in onCreate never gets them.
	 */
	private ViewEditActivityContext editContext = null;
	private DataBinder editBinder = null;
	/**
	 * Created in onCreate before the constraints are collected, so getConstraints can add the
	 * relations keeping constraints for it.
	 */
	private TextEditField itemsToRelateField = null;

	/**
	 * Categories and multi-select additional field values as they are stored, so a save writes
	 * only the relations that were added or removed.
	 */
	private ContentValues storedRelationValues = new ContentValues();

	/**
	 * Set when saveValidated starts and cleared only when saveContentValues fails; it blocks a
	 * second save and lets closeEditing leave without asking.
	 */
	private boolean isSaving = false;
	/**
	 * Non-null only while the screen waits for an upload; its identity tells the timeout and the
	 * synchronization end which of them came first.
	 */
	private UploadWaitingListener uploadWaitingListener = null;

	// Methods

	/**
	 * The folder of the edited items. It is also the folder of the additional fields.
	 */
	@Override
	public abstract FolderId getFolderId();

	protected abstract ForeignKeyEditField getOwnerEditField();

	/**
	 * The categories of the form, in the order they are shown. Their views must be in the layout.
	 */
	protected abstract EditFieldContainer[] getFieldsCategories();

	protected abstract FieldConstraint[] getStaticConstraints();

	/**
	 * Fills the initial values of the form according to the content uri: new-item uris build the
	 * values, the edit uri calls bindEditItemFromItemGuid.
	 *
	 * @param contentUri The content uri of the intent.
	 * @param extras     The extras of the intent, may be null.
	 * @param binder     The binder to put the values into.
	 */
	protected abstract void putValuesByContentUriIntoBinder(Uri contentUri, Bundle extras, DataBinder binder);

	/**
	 * Decides the onCreate branch and the create-or-update permission check. It also decides
	 * whether saveValidated puts the item guid into the values and rewrites the intent uri.
	 */
	protected abstract boolean isCreateNewContentUri(Uri contentUri);

	/**
	 * Returns the item-by-guid uri of the item an edit uri denotes.
	 */
	protected abstract Uri getEditedItemContentUri(Uri contentUri);

	/**
	 * Returns the uri of this screen that edits the given existing item.
	 */
	protected abstract Uri getEditExistingContentUri(Guid itemGuid, boolean openDetailAfterSave);

	/**
	 * The columns read when an existing item is edited. Additional field columns are appended.
	 */
	protected abstract String[] getItemEditProjection();

	/**
	 * Persists the values and returns the guid of the saved item, or null when nothing was saved.
	 */
	protected abstract Guid saveContentValues(@NonNull ContentValues itemData);

	/**
	 * Edit screens need the current user: it becomes the owner of new items and it decides the
	 * permissions.
	 */
	@Override
	protected boolean requiresSyncedCurrentUser() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The base finishes the activity when no synced user is there. The form needs one.
		if (this.isFinishing()) {
			return;
		}

		// The uri drives everything that follows, so a missing one stops the screen at once.
		Uri contentUri = this.getIntent().getData();
		if (contentUri == null) {
			throw new NullPointerException("Missing edit activity content uri."); //$NON-NLS-1$
		}

		Guid itemGuid;
		Guid ownerGuid;
		if (this.isCreateNewContentUri(contentUri)) {
			itemGuid = null;
			// A new item is owned by the current user, as bindOwnerInto fills it.
			ownerGuid = this.getCurrentUser();
		} else {
			// For an existing item the owner is read from the local row; it stays null when the
			// row is absent.
			Uri itemUri = this.getEditedItemContentUri(contentUri);
			itemGuid = StructureContract.getItemGuidFromByGuidUri(itemUri);
			ownerGuid = this.loadItemOwner(itemUri);
		}

		// The context comes first because the binder and every field are bound against it.
		this.editContext = this.createEditContext(itemGuid, ownerGuid);
		this.editBinder = new DataBinder(this.editContext);

		// The additional fields are inflated into their container before anything is bound. A
		// layout without the container gets no additional fields.
		if (this.findViewById(R.id.item_edit_additional_fields_linearlayout) instanceof ViewGroup) {
			this.additionalFields.onCreate();
			this.additionalFieldsCreated = true;
		}

		// Form categories come before the additional fields, and this is the order in which they
		// are bound.
		ArrayList<EditFieldContainer> containers = new ArrayList<>();
		ListHelper.addArray(containers, this.getFieldsCategories());
		if (this.additionalFieldsCreated) {
			ListHelper.addArray(containers, this.additionalFields.getEditFieldsCategories());
		}

		this.itemsToRelateField = this.createItemsToRelateField();

		// Constraints are bound first: binding a field activates the constraints registered for
		// it.
		for (FieldConstraint constraint : this.getConstraints(containers)) {
			// The item guid is null for a new item, so constraints can tell creation from editing.
			constraint.bindInstance(this.editBinder, itemGuid);
		}

		Guid userGuid = this.getCurrentUser();
		for (EditFieldContainer container : containers) {
			EditFieldFixingMode mode = container.bindInstanceAndSetListeners(this.editBinder, this.editContext, null, userGuid, itemGuid);
			// A container without any usable field is not shown at all.
			container.setHidden(mode == EditFieldFixingMode.HIDDEN, this.editContext);
		}
		// The hidden items-to-relate field is bound apart from the containers, so it gets no
		// mandatory constraint and is never hidden or shown along with them.
		this.itemsToRelateField.bindInstanceAndSetListeners(this.editBinder, this.editContext, null, userGuid);
		// Called once every field and constraint is bound, before any value arrives.
		this.editBinder.onAllActivatorsActivated();

		// The subclass may finish the screen here, for example when bindEditItemFromItemGuid finds
		// no row, so the rest is then skipped.
		this.putValuesByContentUriIntoBinder(contentUri, this.getIntent().getExtras(), this.editBinder);
		if (this.isFinishing()) {
			return;
		}

		// A recreated screen keeps what the user has already typed.
		if (savedInstanceState != null) {
			// Set after the initial values, so what the user typed overrides what the subclass
			// loaded.
			ContentValues formValues = savedInstanceState.getParcelable(STATE_FORM_VALUES);
			if (formValues != null) {
				this.editBinder.setContentValues(formValues);
			}
			if (savedInstanceState.getBoolean(STATE_FORM_CHANGED, false)) {
				this.editBinder.setFormChangedByUserInPreviousInstance();
			}
		}

		// Called only after both the initial and the restored values are in place.
		this.editBinder.onFormReady();

		// The permission check runs on a complete form, and a refused user gets a toast and a
		// closed screen.
		if (!this.onFormCreated()) {
			this.finish();
			return;
		}

		this.showWorkflowRestrictions();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// The binder is null when onCreate stopped before creating it, and then nothing is saved.
		if (this.editBinder != null) {
			// Values for internal use, so the state field keeps its per-type memory.
			outState.putParcelable(STATE_FORM_VALUES, this.editBinder.getContentValues(false));
			outState.putBoolean(STATE_FORM_CHANGED, this.editBinder.hasFormBeenChanged());
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering first leaves a pending timeout facing a different listener, so it does
		// nothing once the screen is gone.
		this.stopWaitingForUpload();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_item_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.item_edit_action_save) {
			// A first save checks the mandatory fields and has not been confirmed yet.
			this.save(false, true);
			return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onHomePressed() {
		// Home and back both go through closeEditing, so a changed form is confirmed before the
		// screen is left.
		this.closeEditing();
	}

	@Override
	public void onBackPressed() {
		this.closeEditing();
	}

	/**
	 * Called once the form is built and filled. Returning false closes the screen. The base refuses
	 * users who may not create items of the folder, or may not update the edited item.
	 */
	protected boolean onFormCreated() {
		Uri contentUri = this.getEditContext().getContentUri();
		// Creation needs the folder-level create right. Editing needs the update right on that
		// very item for the current user, and a missing user counts as refused.
		if (this.isCreateNewContentUri(contentUri)) {
			if (!this.getPermissionsProvider().canCreate(this.getFolderId())) {
				Toast.makeText(this, R.string.item_edit_create_not_permitted, Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Guid userGuid = this.getCurrentUser();
			if (userGuid == null || !this.getPermissionsProvider().canUpdate(this.getFolderId(), this.getEditedItemContentUri(contentUri), userGuid)) {
				Toast.makeText(this, R.string.item_edit_update_not_permitted, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates the context the fields are bound with. The base has no locked fields and no workflow
	 * rules.
	 *
	 * @param itemGuid  The edited item, null for a new one.
	 * @param ownerGuid The owner of the edited item, the current user for a new one.
	 */
	protected ViewEditActivityContext createEditContext(@Nullable Guid itemGuid, @Nullable Guid ownerGuid) {
		return new ViewEditActivityContext(this, itemGuid, ownerGuid);
	}

	/**
	 * Collects the constraints bound to the form: the static ones, the mandatory columns of the
	 * column permissions, the additional field ones, the relations keeping ones and the locked
	 * fields of the edit context. The list is mutable, so subclasses add their own.
	 */
	protected List<FieldConstraint> getConstraints(Iterable<EditFieldContainer> fieldContainers) {
		// Order: the static constraints, then per container the mandatory and relations keeping
		// ones, then the additional field ones, then the locked fields.
		List<FieldConstraint> constraints = new ArrayList<>();
		ListHelper.addArray(constraints, this.getStaticConstraints());

		for (EditFieldContainer container : fieldContainers) {
			constraints.addAll(container.createMandatoryConstraints(this.getPermissionsProvider(), this.getFolderId()));
			// Null only when this is called before onCreate creates the field.
			if (this.itemsToRelateField != null) {
				constraints.addAll(container.createRelationsKeepingConstraints(this.itemsToRelateField));
			}
		}

		if (this.additionalFieldsCreated) {
			constraints.addAll(this.additionalFields.getConstraints());
		}

		// Each locked name is looked up across all containers, additional fields included.
		for (LockedEditField lockedField : this.getEditContext().getLockedFields()) {
			EditField field = findFieldFromContainer(fieldContainers, lockedField.getFieldName());
			if (field == null) {
				// Locked field names come from server data, so an unknown one is only logged.
				Log.Companion.w("Unable to find field '" + lockedField.getFieldName() + "' which has to be locked."); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				constraints.add(lockedField.createConstraint(this, field));
			}
		}

		return constraints;
	}

	/**
	 * Runs just before the values are saved. The base saves at once; subclasses may ask the user or
	 * the server first and call the super method to continue, or never call it to cancel the save.
	 *
	 * @param isAlreadyCheckedByValidator True on a save repeated after the user confirmed it, so
	 *                                    nothing is asked twice.
	 */
	protected void onGoingToSave(@NonNull ContentValues itemData, @NonNull GoingToSaveCallback onCompletedCallback,
			boolean isAlreadyCheckedByValidator) {
		// The same values object travels on to saveValidated, so changes made to it here are
		// saved.
		onCompletedCallback.onGoingToSaveCompleted(itemData);
	}

	/**
	 * True makes the screen wait after the save until the item has been uploaded.
	 */
	protected boolean forceToWaitUntilUpload(@NonNull ContentValues itemData) {
		return false;
	}

	/**
	 * Runs after the item and its relations are saved. The values hold the item guid.
	 */
	protected void onAfterSave(@NonNull ContentValues itemData) {
	}

	public final ViewEditActivityContext getEditContext() {
		if (this.editContext == null) {
			throw new UnsupportedOperationException("The edit context is not created yet."); //$NON-NLS-1$
		}
		return this.editContext;
	}

	@Override
	public final DataBinder getEditBinder() {
		if (this.editBinder == null) {
			throw new UnsupportedOperationException("The edit binder is not created yet."); //$NON-NLS-1$
		}
		return this.editBinder;
	}

	@NonNull
	@Override
	public final SynchronizedActivityBase getContext() {
		return this;
	}

	@NonNull
	@Override
	public final ViewGroup getAdditionalFieldsContainer() {
		// This is the same view that onCreate checks before creating the additional fields.
		View view = this.findViewById(R.id.item_edit_additional_fields_linearlayout);
		if (view instanceof ViewGroup) {
			return (ViewGroup)view;
		}
		throw new NullPointerException("AF container was not found or it is not a ViewGroup."); //$NON-NLS-1$
	}

	@NonNull
	@Override
	public final Uri getAdditionalFieldsWithCategoriesDefinitionUri() {
		try {
			// A folder without additional fields throws, and the checked exception becomes an
			// unchecked one.
			return ContentUris.buildAdditionalFieldsWithCategoriesUri(this.getFolderId());
		} catch (UnsupportedFolderException e) {
			throw new UnsupportedOperationException("Unable to get the af with categories content uri.", e); //$NON-NLS-1$
		}
	}

	/**
	 * Validates and saves the form.
	 *
	 * @param isAlreadyCheckedByValidator True when the user has already confirmed this save, so it
	 *                                    is not asked again.
	 * @param validateMandatoryFields     False skips the mandatory fields check, which the repeated
	 *                                    save has already passed.
	 */
	protected final void save(boolean isAlreadyCheckedByValidator, boolean validateMandatoryFields) {
		// A tap during a running save, or on a closing screen, is ignored.
		if (this.isSaving || this.isFinishing()) {
			return;
		}

		// Mandatory constraints are checked and highlighted. Optional ones wait until the end.
		if (validateMandatoryFields && !this.getEditBinder().evaluateConstraints(false, true)) {
			Toast.makeText(this, R.string.item_edit_mandatory_fields_missing, Toast.LENGTH_LONG).show();
			return;
		}

		// Read for saving, unlike the internal values kept in the instance state.
		ContentValues itemData = this.getEditBinder().getContentValues(true);
		// Each attempt gets its own callback, which carries whether the user has already confirmed
		// the optional constraints.
		this.onGoingToSave(itemData, new SavingCallback(this, isAlreadyCheckedByValidator), isAlreadyCheckedByValidator);
	}

	/**
	 * Loads the edited item with its additional fields, categories and multi-select additional
	 * fields into the form. A missing item closes the screen.
	 */
	protected final void bindEditItemFromItemGuid(Uri contentUri) {
		Uri itemUri = this.getEditedItemContentUri(contentUri);
		Guid itemGuid = StructureContract.getItemGuidFromByGuidUri(itemUri);

		// Item columns come first and additional field columns follow: 6 item columns and 3
		// additional ones give a 9-column projection, with the extra ones at indexes 6 to 8.
		String[] projection = this.getItemEditProjection();
		if (this.additionalFieldsCreated) {
			String[] afProjection = this.additionalFields.getAdditionalFieldsProjection();
			String[] fullProjection = new String[projection.length + afProjection.length];
			System.arraycopy(projection, 0, fullProjection, 0, projection.length);
			System.arraycopy(afProjection, 0, fullProjection, projection.length, afProjection.length);
			projection = fullProjection;
		}

		Cursor cursor = this.getContentResolver().query(itemUri, projection, null, null, null);
		if (cursor == null) {
			throw new NullPointerException("The edited item cursor is null."); //$NON-NLS-1$
		}

		ContentValues values = new ContentValues();
		// Only the first row is read; the guid uri names a single item.
		boolean found = cursor.moveToNext();
		if (found) {
			ContentValuesHelper.fillFromCursor(values, cursor);
		}
		// Closed before the not-found branch, so both paths release it.
		cursor.close();

		if (!found) {
			Log.Companion.w("The edited item '" + itemGuid + "' was not found."); //$NON-NLS-1$ //$NON-NLS-2$
			Toast.makeText(this, R.string.item_edit_item_not_found, Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}

		// The loaded relations fill the form and also become the baseline that saveRelations
		// compares the next save against.
		ContentValues relationValues = this.loadRelationValues(itemGuid);
		values.putAll(relationValues);
		this.storedRelationValues = relationValues;

		this.getEditBinder().setContentValues(values);
	}

	/**
	 * Makes the current user the owner of the new item.
	 */
	protected final void bindOwnerInto(ContentValues values) {
		Guid userGuid = this.getCurrentUser();
		if (userGuid != null) {
			// A missing current user leaves the owner unset.
			ContentValuesHelper.putGuid(values, "OwnerGUIDLongA", "OwnerGUIDLongB", userGuid); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Adds an item the saved item gets a general relation to.
	 */
	protected final void bindItemToRelateInto(ContentValues values, FolderId folderId, Guid itemGuid) {
		// Appends to the list already in the values, so two calls relate the saved item to both
		// items.
		values.put(ITEMS_TO_RELATE_COLUMN_NAME, MultiSelectEditField.appendInto(values.getAsString(ITEMS_TO_RELATE_COLUMN_NAME), new ItemGuid(itemGuid, folderId)));
	}

	/**
	 * Queries one item. The caller closes the returned cursor, which is never null.
	 */
	protected final Cursor getItemByItemGuid(FolderId folderId, Guid itemGuid, String[] projection) {
		Cursor cursor = this.getContentResolver().query(ContentUris.buildItemByGuidUriOrDie(folderId, itemGuid), projection, null, null, null);
		if (cursor == null) {
			throw new NullPointerException("Cursor"); //$NON-NLS-1$
		}
		return cursor;
	}

	/**
	 * The private flag. It is editable only when the license allows private items.
	 */
	protected static EditField createPrivateField(String columnName, @IdRes int fieldViewId, FolderId folderId) {
		return new BooleanEditField(columnName, fieldViewId, columnName, folderId, R.string.item_info_private_label)
				.withExplicitPermissionsCheck(context -> !new LicenseManager(context.getContext()).isFunctionalityRestricted(Functionality.PRIVATE_ITEMS));
	}

	/**
	 * The categories are groups, so servers without groups get the field hidden.
	 */
	protected static Func<Context, EditFieldFixingMode> getCategoriesFieldFixingMode(final EditFieldFixingMode fixingMode) {
		// The version is checked when the field is bound with a context, not when this method is
		// called.
		return context -> VersionHelper.isFeatureSupported(context, CATEGORIES_SERVER_VERSION) ? fixingMode : EditFieldFixingMode.HIDDEN;
	}

	/**
	 * Returns the first field of that name, or null.
	 */
	@Nullable
	protected static EditField findFieldFromContainer(Iterable<EditFieldContainer> fieldContainers, String fieldName) {
		// Containers are searched in order, and the first match wins.
		for (EditFieldContainer container : fieldContainers) {
			EditField field = container.getFieldByName(fieldName);
			if (field != null) {
				return field;
			}
		}
		return null;
	}

	/**
	 * The items to relate are kept in a hidden text field, so the relations keeping constraints can
	 * append to it. Its view is added to the content of the screen.
	 */
	private TextEditField createItemsToRelateField() {
		// A fresh view id keeps the field's lookup from hitting any view of the layout.
		int viewId = ActivityHelper.generateViewId();
		ViewGroup content = this.findViewById(android.R.id.content);
		View view = LayoutInflater.from(this).inflate(R.layout.edit_field_edittext, content, false);
		view.setId(viewId);
		view.setVisibility(View.GONE);
		// Attaching the view to the screen's root content lets the field find it by id like any
		// other field, while GONE keeps it out of sight.
		content.addView(view);

		return (TextEditField)new TextEditField(ITEMS_TO_RELATE_COLUMN_NAME, viewId, ITEMS_TO_RELATE_FIELD_NAME, this.getFolderId(), "") //$NON-NLS-1$
				.withFixingMode(EditFieldFixingMode.HIDDEN);
	}

	@Nullable
	private Guid loadItemOwner(Uri itemUri) {
		// Columns 0 and 1 of the projection hold the owner guid halves; only the first row counts.
		Cursor cursor = this.getContentResolver().query(itemUri, ItemOwnerProjection.PROJECTION, null, null, null);
		if (cursor == null) {
			throw new NullPointerException("The item owner cursor is null."); //$NON-NLS-1$
		}
		Guid ownerGuid = null;
		if (cursor.moveToNext()) {
			ownerGuid = CursorHelper.getGuid(cursor, 0, 1);
		}
		cursor.close();
		return ownerGuid;
	}

	/**
	 * Reads the categories and the multi-select additional fields of the item in the form of their
	 * fields.
	 */
	private ContentValues loadRelationValues(Guid itemGuid) {
		// Categories are always put, an empty list included; each multi-select column costs a
		// query of its own.
		ContentValues values = new ContentValues();

		ArrayList<ItemGuid> groups = new ArrayList<>();
		Cursor groupsCursor = this.getContentResolver().query(StructureContract.GroupEntry.buildByItemUri(itemGuid), ItemGuidProjection.PROJECTION, null, null, null);
		if (groupsCursor == null) {
			throw new NullPointerException("The item groups cursor is null."); //$NON-NLS-1$
		}
		while (groupsCursor.moveToNext()) {
			groups.add(new ItemGuid(new Guid(groupsCursor.getLong(0), groupsCursor.getLong(1)), FolderId.GROUPS));
		}
		groupsCursor.close();
		// Stored in the serialized form the field itself uses, so toSet can compare it with what
		// the form returns.
		values.put(CATEGORIES_COLUMN_NAME, MultiSelectEditField.serializeValues(groups.toArray(new ItemGuid[0])));

		if (this.additionalFieldsCreated) {
			for (String columnName : this.additionalFields.getMultiSelectColumnNames()) {
				ArrayList<ItemGuid> enumValues = new ArrayList<>();
				Cursor relationsCursor = this.getContentResolver().query(
						StructureContract.EnumValuesRelationEntry.buildByItemAndFieldUri(this.getFolderId(), itemGuid, columnName),
						new String[] { "EnumValueGUIDLongA", "EnumValueGUIDLongB" }, //$NON-NLS-1$ //$NON-NLS-2$
						null, null, null);
				if (relationsCursor == null) {
					throw new NullPointerException("The enum values relations cursor is null."); //$NON-NLS-1$
				}
				while (relationsCursor.moveToNext()) {
					enumValues.add(new ItemGuid(new Guid(relationsCursor.getLong(0), relationsCursor.getLong(1)), FolderId.ENUM_VALUES));
				}
				relationsCursor.close();
				values.put(columnName, MultiSelectEditField.serializeValues(enumValues.toArray(new ItemGuid[0])));
			}
		}

		return values;
	}

	/**
	 * Saves the values that passed every check: the item, then its relations. The item is queued
	 * for upload by the provider, and a synchronization is asked for.
	 */
	private void saveValidated(@NonNull ContentValues itemData) {
		// Set before any other step, so from here on further saves are ignored and closing skips
		// the discard dialog.
		this.isSaving = true;

		Uri contentUri = this.getEditContext().getContentUri();
		// The detail is opened unless the uri carries the parameter as true.
		boolean openDetailAfterSave = !contentUri.getBooleanQueryParameter(DONT_OPEN_DETAIL_AFTER_SAVE_PARAM, false);
		if (!this.isCreateNewContentUri(contentUri)) {
			// Both guid halves make the provider update the existing item.
			Guid itemGuid = StructureContract.getItemGuidFromByGuidUri(this.getEditedItemContentUri(contentUri));
			ContentValuesHelper.putGuid(itemData, "ItemGUIDLongA", "ItemGUIDLongB", itemGuid); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// The relation columns are not item columns.
		ContentValues relationValues = new ContentValues();
		// Moved out so saveContentValues sees only item columns; a key the form never had is not
		// moved, and its relations are left alone.
		this.moveValue(itemData, relationValues, CATEGORIES_COLUMN_NAME);
		this.moveValue(itemData, relationValues, ITEMS_TO_RELATE_COLUMN_NAME);
		if (this.additionalFieldsCreated) {
			for (String columnName : this.additionalFields.getMultiSelectColumnNames()) {
				this.moveValue(itemData, relationValues, columnName);
			}
		}

		Guid savedGuid = this.saveContentValues(itemData);
		if (savedGuid == null) {
			Log.Companion.e("The item was not saved."); //$NON-NLS-1$
			Toast.makeText(this, R.string.item_edit_save_failed, Toast.LENGTH_SHORT).show();
			// Cleared so the user can try again from the same form.
			this.isSaving = false;
			return;
		}

		// Relations follow the item because they need its saved guid.
		this.saveRelations(savedGuid, relationValues);

		// From now on the screen stands for the saved item, so a repeated save updates it.
		if (this.isCreateNewContentUri(contentUri)) {
			// contentUri still holds the old uri, so only a screen that created an item gets its
			// uri rewritten.
			this.getIntent().setData(this.getEditExistingContentUri(savedGuid, openDetailAfterSave));
		}

		// A running synchronization is asked to upload as soon as possible.
		if (WcfSyncAdapter.isSyncThreadRunning(this)) {
			WcfSyncAdapter.scheduleUploadBreak();
		}
		WcfSyncAdapter.syncImmediately(this);

		Toast.makeText(this, R.string.item_edit_saved, Toast.LENGTH_SHORT).show();

		if (openDetailAfterSave) {
			try {
				this.startActivity(IntentFactory.createIntentForItemDetailActivity(this, this.getFolderId(), savedGuid, true));
			} catch (UnsupportedFolderException e) {
				Log.Companion.w("The saved item has no detail screen.", e); //$NON-NLS-1$
			}
		}

		// Both hooks receive the values without the relation columns, which were moved out above.
		boolean waitUntilUpload = this.forceToWaitUntilUpload(itemData);

		this.onAfterSave(itemData);

		// Waiting keeps the screen open; otherwise it closes right away, after the detail, if any,
		// has been started.
		if (waitUntilUpload) {
			this.waitForUpload(savedGuid);
		} else {
			this.finish();
		}
	}

	private void moveValue(ContentValues from, ContentValues to, String key) {
		// The value is copied as a string, the form that all relation columns use.
		if (from.containsKey(key)) {
			to.put(key, from.getAsString(key));
			from.remove(key);
		}
	}

	/**
	 * Creates and removes the group, enum value and general relations the form changed.
	 */
	private void saveRelations(Guid itemGuid, ContentValues relationValues) {
		DataEditProvider editProvider = this.getEditProvider();
		FolderId folderId = this.getFolderId();

		if (relationValues.containsKey(CATEGORIES_COLUMN_NAME)) {
			// Worked diff: stored {A, B} and form {B, C} create C and remove A, leaving B
			// untouched.
			Set<ItemGuid> oldGroups = toSet(this.storedRelationValues.getAsString(CATEGORIES_COLUMN_NAME));
			Set<ItemGuid> newGroups = toSet(relationValues.getAsString(CATEGORIES_COLUMN_NAME));
			for (ItemGuid group : newGroups) {
				if (!oldGroups.contains(group)) {
					editProvider.createRelation(itemGuid, group.getGuid(), folderId, FolderId.GROUPS, RelationTypes.GROUP_ID);
				}
			}
			for (ItemGuid group : oldGroups) {
				if (!newGroups.contains(group)) {
					// Additions never depend on the server version; only removals do.
					if (VersionHelper.isFeatureSupported(this, REMOVING_RELATIONS_SERVER_VERSION)) {
						editProvider.removeRelation(itemGuid, group.getGuid(), folderId, FolderId.GROUPS, RelationTypes.GROUP_ID);
					} else {
						Log.Companion.w("The server does not support removing the category relations."); //$NON-NLS-1$
					}
				}
			}
		}

		if (this.additionalFieldsCreated) {
			for (String columnName : this.additionalFields.getMultiSelectColumnNames()) {
				// A column absent from the form keeps its stored relations untouched.
				if (!relationValues.containsKey(columnName)) {
					continue;
				}
				Set<ItemGuid> oldValues = toSet(this.storedRelationValues.getAsString(columnName));
				Set<ItemGuid> newValues = toSet(relationValues.getAsString(columnName));
				for (ItemGuid enumValue : newValues) {
					if (!oldValues.contains(enumValue)) {
						editProvider.createEnumValuesRelation(folderId, itemGuid, columnName, enumValue.getGuid());
					}
				}
				for (ItemGuid enumValue : oldValues) {
					if (!newValues.contains(enumValue)) {
						editProvider.removeEnumValuesRelation(folderId, itemGuid, columnName, enumValue.getGuid());
					}
				}
			}
		}

		// General relations are only added, and only between the folders that have them.
		for (ItemGuid relatedItem : toSet(relationValues.getAsString(ITEMS_TO_RELATE_COLUMN_NAME))) {
			// Items from other folders, and the saved item itself, are skipped, so no item is
			// related to itself.
			if (!ArrayHelper.contains(GENERAL_RELATION_FOLDERS, relatedItem.getFolderId()) || relatedItem.getGuid().equals(itemGuid)) {
				continue;
			}
			editProvider.createRelation(itemGuid, relatedItem.getGuid(), folderId, relatedItem.getFolderId(), RelationTypes.GENERAL_ID);
		}

		// The saved relations are the stored ones now. The items to relate are done.
		relationValues.remove(ITEMS_TO_RELATE_COLUMN_NAME);
		// Becomes the baseline for a later save from this screen.
		this.storedRelationValues = relationValues;
	}

	private static Set<ItemGuid> toSet(String serializedValues) {
		// When parsing gives null the set is empty; duplicates collapse, so each relation is
		// created or removed only once.
		ItemGuid[] values = MultiSelectEditField.parseValues(serializedValues);
		if (values == null) {
			return new HashSet<>(0);
		}
		return new HashSet<>(Arrays.asList(values));
	}

	/**
	 * Shows the restrictions the workflow puts on the form: an exceeded license limit and a type
	 * whose states are not offered.
	 */
	private void showWorkflowRestrictions() {
		WorkflowItemEditActivityBase.ExceededLimit exceededLimit = this.getEditContext().getWorkflowLimitExceededData();
		if (exceededLimit != null) {
			// The message shows the count first and the limit second.
			String message = this.getString(R.string.item_edit_workflow_limit_exceeded_message, exceededLimit.getCount(), exceededLimit.getLimit());
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}

		if (this.getEditContext().isSelectedTypeInvisible()) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.item_edit_state_locked_by_type_title)
					.setMessage(R.string.item_edit_state_locked_by_type_message)
					.setPositiveButton(R.string.dialog_ok, null)
					.create();
			this.registerAlertDialog(dialog);
			dialog.show();
		}
	}

	/**
	 * Leaves the screen. Changes made by the user are dropped only after a confirmation.
	 */
	private void closeEditing() {
		// A saved form has nothing to lose any more.
		if (this.isSaving || this.editBinder == null || !this.editBinder.hasFormBeenChanged()) {
			this.finish();
			return;
		}

		// The negative button only closes the dialog and keeps the form as typed.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.item_edit_discard_changes_title)
				.setMessage(R.string.item_edit_discard_changes_message)
				.setPositiveButton(R.string.item_edit_discard_changes_discard, (d, w) -> this.finish())
				.setNegativeButton(R.string.item_edit_continue_editing, null)
				.create();
		this.registerAlertDialog(dialog);
		dialog.show();
	}

	/**
	 * Keeps the screen with a progress dialog until a synchronization has run after the save, or
	 * until the timeout.
	 */
	private void waitForUpload(Guid savedGuid) {
		// The dialog stays up until onUploadWaitingCompleted dismisses it.
		this.showProgressDialog(R.string.item_edit_uploading_title, R.string.item_edit_uploading_message);

		this.uploadWaitingListener = new UploadWaitingListener(this, savedGuid);
		SynchronizationRoot.registerSynchronizationListener(this.uploadWaitingListener);

		// The timeout captures this very listener, so it can later tell whether the wait it
		// belongs to is still running.
		final UploadWaitingListener listener = this.uploadWaitingListener;
		// Posted on the main looper, so the timeout runs on the UI thread after sixty seconds.
		new Handler(Looper.getMainLooper()).postDelayed(() -> this.onUploadWaitingCompleted(listener), UPLOAD_WAITING_TIMEOUT);
	}

	private void onUploadWaitingCompleted(UploadWaitingListener listener) {
		// Only the first of the synchronization end and the timeout counts.
		if (listener != this.uploadWaitingListener || this.isFinishing()) {
			return;
		}
		this.stopWaitingForUpload();
		this.dismissProgressDialog();

		// An item still among the pending changes was not uploaded in time, which the toast
		// reports.
		if (this.getEditProvider().isInItemChanges(listener.savedGuid)) {
			Toast.makeText(this, R.string.item_edit_upload_postponed, Toast.LENGTH_LONG).show();
		}
		this.finish();
	}

	private void stopWaitingForUpload() {
		if (this.uploadWaitingListener != null) {
			SynchronizationRoot.unregisterSynchronizationListener(this.uploadWaitingListener);
			this.uploadWaitingListener = null;
		}
	}

	/**
	 * Continues the save once onGoingToSave has let it through. Optional constraints that fail
	 * are confirmed by the user, and the save is then repeated without asking again.
	 */
	private static final class SavingCallback implements GoingToSaveCallback {

		/**
		 * Weak references let a finished screen be collected while a dialog or a callback still
		 * points to it.
		 */
		private final WeakReference<ItemEditActivityBase> activityReference;
		private final boolean isAlreadyCheckedByValidator;

		private SavingCallback(@NonNull ItemEditActivityBase activity, boolean isAlreadyCheckedByValidator) {
			this.activityReference = new WeakReference<>(activity);
			this.isAlreadyCheckedByValidator = isAlreadyCheckedByValidator;
		}

		@Override
		public void onGoingToSaveCompleted(@NonNull ContentValues itemData) {
			ItemEditActivityBase activity = this.activityReference.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			// The confirm button calls save again with both checks off. That fetches fresh values
			// and runs onGoingToSave once more, with the confirmation flag set.
			if (!this.isAlreadyCheckedByValidator && !activity.getEditBinder().evaluateConstraints(true, false)) {
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle(R.string.item_edit_optional_fields_title)
						.setMessage(R.string.item_edit_optional_fields_message)
						.setPositiveButton(R.string.item_edit_optional_fields_save, (d, w) -> activity.save(true, false))
						.setNegativeButton(R.string.item_edit_continue_editing, null)
						.create();
				activity.registerAlertDialog(dialog);
				dialog.show();
				return;
			}

			activity.saveValidated(itemData);
		}
	}

	/**
	 * Notices the end of the first synchronization that runs after the save.
	 */
	private static final class UploadWaitingListener extends ProgressInformedSynchronizationListener {

		private final WeakReference<ItemEditActivityBase> activityReference;
		private final Guid savedGuid;
		/**
		 * Turns true at the first non-idle state; the next idle state after it ends the wait.
		 */
		private boolean synchronizationStarted = false;

		private UploadWaitingListener(@NonNull ItemEditActivityBase activity, @NonNull Guid savedGuid) {
			this.activityReference = new WeakReference<>(activity);
			this.savedGuid = savedGuid;
		}

		@Override
		protected void onStatusChange(int totalSteps, int currentSteps, boolean onTopOfProgress, SynchronizationState state,
				Integer currentModuleName, Integer currentModuleItemsCount, Integer currentModuleFinishedItemsCount) {
			if (state != SynchronizationState.IDLE) {
				this.synchronizationStarted = true;
				return;
			}
			// The idle state replayed on registration comes before the synchronization started.
			if (!this.synchronizationStarted) {
				return;
			}
			// The screen may already be gone; then the end of the synchronization is ignored.
			ItemEditActivityBase activity = this.activityReference.get();
			if (activity != null) {
				// Synchronization events come from the sync thread.
				activity.runOnUiThread(() -> activity.onUploadWaitingCompleted(this));
			}
		}
	}

	/**
	 * A field that must not be edited, by its field name.
	 */
	static class LockedEditField {

		private final String fieldName;

		LockedEditField(@NonNull String fieldName) {
			this.fieldName = fieldName;
		}

		@NonNull
		String getFieldName() {
			return this.fieldName;
		}

		/**
		 * The constraint that locks the field. The base disables it for good.
		 */
		@NonNull
		FieldConstraint createConstraint(ItemEditActivityBase activity, @NonNull EditField field) {
			// Subclasses may return another constraint for the same field.
			return new DisableFieldConstraint(field);
		}
	}

	/**
	 * Continues a save that onGoingToSave let through.
	 */
	interface GoingToSaveCallback {

		void onGoingToSaveCompleted(@NonNull ContentValues itemData);
	}

	/**
	 * Checks on a background thread whether the server can be reached with the account's session.
	 * A progress dialog is shown meanwhile.
	 */
	static final class CheckingConnectionTask extends AsyncTask<Void, Void, Boolean> {

		private final WeakReference<ItemEditActivityBase> activityReference;
		/**
		 * The application context outlives the activity, so the background work never touches the
		 * screen.
		 */
		private final Context applicationContext;
		private final Callback callback;

		CheckingConnectionTask(@NonNull ItemEditActivityBase activity, @NonNull Callback callback) {
			this.activityReference = new WeakReference<>(activity);
			this.applicationContext = activity.getApplicationContext();
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			ItemEditActivityBase activity = this.activityReference.get();
			if (activity != null) {
				activity.showProgressDialog(R.string.item_edit_checking_network_title, R.string.item_edit_checking_network_message);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// A fresh connection is built from the account settings and from the network kinds
				// allowed in the preferences.
				AccountService accountService = new AccountService(this.applicationContext);
				WcfConnection connection = new WcfConnection(accountService.getAccountConnectionSettings(),
						new NetworkReachabilityToken(NetworkKind.Companion.allowedInPreferences(this.applicationContext), false),
						InstanceIdHelper.getInstanceId(this.applicationContext), InstanceIdHelper.getDeviceName(this.applicationContext),
						new WcfSyncAdapter.SuccessfulReloginHandler(this.applicationContext, false));
				// The session health is verified, so a stale session does not count as connected.
				return connection.tryConnect(this.applicationContext, true).getResult() == ConnectionResult.SUCCESS;
			} catch (RuntimeException e) {
				Log.Companion.e("Checking the connection failed.", e); //$NON-NLS-1$
				return Boolean.FALSE;
			}
		}

		@Override
		protected void onPostExecute(Boolean connected) {
			ItemEditActivityBase activity = this.activityReference.get();
			// A gone or closing screen gets neither the dismissal nor the callback.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			activity.dismissProgressDialog();
			// A null result counts as not connected.
			this.callback.onConnectionCheckingCompleted(connected != null && connected);
		}

		interface Callback {

			void onConnectionCheckingCompleted(boolean connected);
		}
	}
}

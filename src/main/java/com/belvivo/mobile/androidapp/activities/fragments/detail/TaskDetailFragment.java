/*
 * Shows one task record on a detail screen by giving ItemDetailFragment the task folder,
 * TaskDetailProjection, the task layout, loader id 5001, the owner and title column indices, and a
 * static table of two field categories. Most fields link a view id to a column name, a label and
 * numeric indices. The superior item field can point at a lead, a project or a task, each with its
 * own index pair. The options menu offers an edit action only when a global setting turns on
 * extended task functionality and the version check passes. Choosing that action opens
 * TaskEditActivity for the loaded item's Guid.
 */
package com.belvivo.mobile.androidapp.activities.fragments.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.edit.TaskEditActivity;
import com.belvivo.mobile.androidapp.data.projections.TaskDetailProjection;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenForeignItemDetailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.DateField;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.NumericField;
import com.belvivo.mobile.androidapp.presentation.fields.view.PercentField;
import com.belvivo.mobile.androidapp.presentation.fields.view.StringField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;

public final class TaskDetailFragment extends ItemDetailFragment {
	/**
	 * Built once at class load and shared by all instances. The indices must line up with
	 * TaskDetailProjection.PROJECTION: OwnerGUID uses 23 and 24, the values the owner index
	 * getters return, and Subject uses 2, the title index. SuperiorItem takes an array of
	 * ForeignKeyDefinition instead of one index pair and folder, with one entry each for LEADS (7,
	 * 8), PROJECTS (25, 26) and TASKS (9, 10). Percent complete passes PercentField.Mode.FRACTION,
	 * which the project percent fields do not.
	 */
	private final static ViewFieldCategory[] FIELD_CATEGORIES = new ViewFieldCategory[] {
		// ********************
		// *** Basic info
		// ********************
		new ViewFieldCategory(R.id.task_detail_basic_category, new ViewField[] {
			new ForeignKeyField(R.id.task_detail_superior_item_field, "SuperiorItem", FolderId.TASKS, R.string.task_detail_superior_item_label,
					new ForeignKeyField.ForeignKeyDefinition[] {
							new ForeignKeyField.ForeignKeyDefinition(FolderId.LEADS, 7, 8),
							new ForeignKeyField.ForeignKeyDefinition(FolderId.PROJECTS, 25, 26),
							new ForeignKeyField.ForeignKeyDefinition(FolderId.TASKS, 9, 10),
					}).withOnClickListener(new OpenForeignItemDetailClickListener()),
			new ForeignKeyField(R.id.task_detail_company_field, "Company", FolderId.TASKS, R.string.task_detail_company_label, 19, 20, FolderId.COMPANIES).withOnClickListener(new OpenForeignItemDetailClickListener()),
			new ForeignKeyField(R.id.task_detail_contact_field, "Contact", FolderId.TASKS, R.string.task_detail_contact_label, 21, 22, FolderId.CONTACTS).withOnClickListener(new OpenForeignItemDetailClickListener()),
			new StringField(R.id.task_detail_subject_field, "Subject", FolderId.TASKS, R.string.task_detail_subject_label, 2),
			new DateField(R.id.task_detail_start_date_field, "StartDate", FolderId.TASKS, R.string.task_detail_start_date_label, 4, DateField.Format.DATE),
			new DateField(R.id.task_detail_due_date_field, "DueDate", FolderId.TASKS, R.string.task_detail_due_date_label, 5, DateField.Format.DATE),
			new ForeignKeyField(R.id.task_detail_delegator_field, "Delegator", FolderId.TASKS, R.string.task_detail_delegator_label, 11, 12, FolderId.USERS),
			new ForeignKeyField(R.id.task_detail_solver_field, "Solver", FolderId.TASKS, R.string.task_detail_solver_label, 13, 14, FolderId.USERS),
			new EnumValueField(R.id.task_detail_status_field, "StateEn", FolderId.TASKS, R.string.task_detail_status_label, 17, 18),
			new EnumValueField(R.id.task_detail_importance_field, "ImportanceEn", FolderId.TASKS, R.string.task_detail_importance_label, 15, 16),
			new PercentField(R.id.task_detail_percent_complete_field, "PercentCompleteDecimal", FolderId.TASKS, R.string.task_detail_percent_complete_label, 6, PercentField.Mode.FRACTION),
			new NumericField(R.id.task_detail_estimated_work_hours_field, "EstimatedWorkHours", FolderId.TASKS, R.string.task_detail_estimated_work_hours_label, 34),
			new NumericField(R.id.task_detail_actual_work_hours_field, "ActualWorkHours", FolderId.TASKS, R.string.task_detail_actual_work_hours_label, 35),
			new DateField(R.id.task_detail_completed_date_field, "CompletedDate", FolderId.TASKS, R.string.task_detail_completed_date_label, 36, DateField.Format.DATETIME),
			new StringField(R.id.task_detail_note_field, "Body", FolderId.TASKS, R.string.task_detail_note, 3),
			new EnumValueField(R.id.task_detail_type_field, "TypeEn", FolderId.TASKS, R.string.task_detail_type_label, 39, 40)
		}),

		// ********************
		// *** Item info
		// ********************
		new ViewFieldCategory(R.id.item_detail_item_info_category, new ViewField[] {
			new ForeignKeyField(R.id.item_detail_owner_field, "OwnerGUID", FolderId.TASKS, R.string.item_info_owner_label, 23, 24, FolderId.USERS),
			new ForeignKeyField(R.id.item_detail_created_by_field, "CreatedByGUID", FolderId.TASKS, R.string.item_info_created_by_label, 27, 28, FolderId.USERS),
			new DateField(R.id.item_detail_created_field, "ItemCreated", FolderId.TASKS, R.string.item_info_created_label, 29, DateField.Format.FULLDATETIME),
			new ForeignKeyField(R.id.item_detail_modified_by_field, "ModifiedByGUID", FolderId.TASKS, R.string.item_info_modified_by_label, 30, 31, FolderId.USERS),
			new DateField(R.id.item_detail_modified_field, "ItemChanged", FolderId.TASKS, R.string.item_info_modified_label, 32, DateField.Format.FULLDATETIME),
			createPrivateField(FolderId.TASKS, 33),
		}),
	};






	/**
	 * Same factory pattern as the project detail: construct with no arguments, then call the
	 * inherited setArguments with the Uri, the owner hint and the skip-remote flag.
	 */
	public static TaskDetailFragment create(Uri detaiUri, Guid hintOwnerGuid, boolean skipRemote) {
		TaskDetailFragment rv = new TaskDetailFragment();
		rv.setArguments(detaiUri, hintOwnerGuid, skipRemote);
		return rv;
	}




	// -----
	// Fragment overrides

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opts in to the options menu callbacks below.
		setHasOptionsMenu(true);
	}

	/**
	 * Create options menu
	 *
	 * @param menu     Options menu
	 * @param inflater Menu inflater
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		boolean optionsMenuFeature = false;
		// A new GlobalSettingsProvider is created each time the menu is built, so the setting is
		// read fresh on every call.
		GlobalSettingsProvider settingsProvider = new GlobalSettingsProvider(requireContext());
		Integer extendedTasks = settingsProvider.getValueAsInteger(GlobalSettingName.ENABLE_EXTENDED_TASKS_FUNCTIONALITY, 0);
		// Only the exact value 1 enables the menu. A missing setting falls back to 0, and 0 or any
		// other number leaves the menu off.
		if (extendedTasks == 1) {
			optionsMenuFeature = true;
		}
		if (VersionHelper.isFeatureSupported(getContext(), "5.2.2.90") && optionsMenuFeature) {
			// Inflate menu
			inflater.inflate(R.menu.menu_task_detail, menu);
		}

		// Continue inflating
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Reaction to menu item selection
	 *
	 * @param menuItem menu item
	 * @return true if we handle click on this menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.task_detail_action_edit) {
			// Ensure that we have loaded the item
			final Guid itemGuid = getItemGuid();
			// Until the item loads, getItemGuid is null. The user then sees a toast, and false is
			// returned instead of opening an editor with no item.
			if (itemGuid == null) {
				Toast.makeText(requireActivity(), R.string.not_loaded_yet, Toast.LENGTH_SHORT).show();
				return false;
			}

			// Start edit activity
			Intent intent = TaskEditActivity.getIntentForEditFromItemGuid(requireActivity(), itemGuid);
			requireActivity().startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}




	// -----
	// Detail content overrides

	@Override
	public FolderId getFolderId() {
		// Matches the FolderId.TASKS passed as the folder of every field in FIELD_CATEGORIES.
		return FolderId.TASKS;
	}

	@Override
	protected ViewFieldCategory[] getFieldCategories() {
		return FIELD_CATEGORIES;
	}

	@Override
	protected String[] getItemDetailProjection() {
		// The indices in FIELD_CATEGORIES and the getters below must match this column list. The
		// Type field uses 39 and 40, the highest indices in the table.
		return TaskDetailProjection.PROJECTION;
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_task_detail;
	}


	// -----
	// ItemDetailFragment overrides

	@Override
	protected int getDetailLoaderId() {
		// Differs from ProjectDetailFragment's 2501, so the two detail loaders have distinct ids.
		return 5001;
	}

	@Override
	protected int getDetailProjectionOwnerGuidAIndex() {
		// Equals the first index of the OwnerGUID field in Item info; the B getter returns its
		// second index, 24.
		return 23;
	}

	@Override
	protected int getDetailProjectionOwnerGuidBIndex() {
		return 24;
	}

	@Override
	protected int getDetailProjectionTitleIndex() {
		// Index of the Subject column, so the task subject serves as the title.
		return 2;
	}
}

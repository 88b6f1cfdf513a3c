/*
 * Runs the screen that creates or edits a task. The static intent builders put the requested mode,
 * and any source item guid, into a content URI. The URI matcher maps that URI back to a mode, and
 * the matching bind method prefills a ContentValues set for the data binder. Field definitions,
 * two field containers and static constraints describe the form, and getConstraints adds rules
 * that need lookups, such as which states count as completed and which tasks the superior field
 * must not accept. createEditContext walks the edited task's subtree of subordinate tasks and
 * attaches it as a filter for the superior field. On save, saveContentValuesInner derives the
 * delegator, the top-level lead or project links, the nesting level and FileAs, hands the values
 * to the edit provider and, when a reminder is set, schedules the next reminder.
 */
package com.belvivo.mobile.androidapp.activities.edit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.core.license.Functionality;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.activities.common.WorkflowItemEditActivityBase;
import com.belvivo.mobile.androidapp.activities.fragments.ItemSelectDialogFragment;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ContactCompanyProjection;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.data.projections.LeadCustomerProjection;
import com.belvivo.mobile.androidapp.data.projections.ProjectCustomerProjection;
import com.belvivo.mobile.androidapp.data.projections.TaskDetailProjection;
import com.belvivo.mobile.androidapp.data.projections.TaskParentProjection;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.BooleanFieldImpliedConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.FillReminderByDueDateConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.ForeignItemNotOneOfConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.GuidFieldImpliedConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.LowerOrEqualDateTimeConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.MaxLengthConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyDateTimeConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyEnumValueConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyForeignKeyConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NumericBoundsConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.CheckTaskParentTopLevelConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillCompanyAndContactFromSuperiorConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillCompanyFromContactConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillTaskDatesTogetherConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.module.FillTaskPercentageByStateConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldContainer;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.BooleanEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.DateTimeEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.NumericEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.androidapp.reminders.ReminderIntentService;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class TaskEditActivity extends WorkflowItemEditActivityBase {
    /**
     * Every field and URI below is bound to the tasks folder, and getFolderId returns the same
     * value, so saves and edited-item lookups target that folder.
     */
    private static final FolderId FOLDER_ID = FolderId.TASKS;

    /**
     * Query parameter keys that carry the source item's guid string in the new-from URIs. Each key
     * is written by one getIntentForNew method and read back by the matching case of
     * putValuesByContentUriIntoBinder, so both sides must use the same constant.
     */
    private static final String TASK_GUID_PARAM = "ta";
    private static final String COMPANY_GUID_PARAM = "com";
    private static final String CONTACT_GUID_PARAM = "con";
    private static final String PROJECT_GUID_PARAM = "pro";
    private static final String LEAD_GUID_PARAM = "lea";

    /**
     * Query key for the guid of the task being edited. createEditExistingUri writes it and
     * getEditedItemContentUri reads it.
     */
    private static final String EDIT_ITEM_GUID_PARAM = "eig";

    /**
     * PATH is the first segment of every URI this activity builds, and the second segment selects
     * the mode. buildUriMatcher registers each PATH/segment pair.
     */
    private static final String PATH = "taskedit";
    private static final String NEW_PATH = "new";
    private static final String NEW_FROM_TASK_PATH = "nfta";
    private static final String NEW_FROM_COMPANY_PATH = "nfcom";
    private static final String NEW_FROM_CONTACT_PATH = "nfcon";
    private static final String NEW_FROM_LEAD_PATH = "nflea";
    private static final String NEW_FROM_PROJECT_PATH = "nfpro";
    private static final String EDIT_FROM_ITEM_GUID_PATH = "efi";

    /**
     * Codes that URI_MATCHER returns for each mode. They must stay distinct and differ from
     * UriMatcher.NO_MATCH (-1), because the switch statements tell modes apart only by this
     * number.
     */
    private static final int NEW_CONTENT_ID = 0;
    private static final int NEW_FROM_COMPANY_CONTENT_ID = 1;
    private static final int NEW_FROM_CONTACT_CONTENT_ID = 2;
    private static final int NEW_FROM_LEAD_CONTENT_ID = 3;
    private static final int NEW_FROM_PROJECT_CONTENT_ID = 4;
    private static final int NEW_FROM_TASK_CONTENT_ID = 5;
    private static final int EDIT_FROM_ITEM_GUID_CONTENT_ID = 6;

    /**
     * Built once when the class loads. The path and id constants it uses are compile-time
     * constants, so they already hold their values at this point.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * The superior item may come from any of three folders. Each definition pairs a folder with
     * the two long columns that hold the halves of the parent guid, and the tasks entry also
     * carries a license functionality. saveContentValuesInner reads these same column pairs back,
     * and the new-from-lead, -project and -task bind methods write them.
     */
    private static final ForeignKeyEditField SUPERIOR_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.task_edit_superior_field,
            "SuperiorItem",
            FOLDER_ID,
            R.string.task_detail_superior_item_label,
            new ForeignKeyEditField.ForeignKeyDefinition[]{
                    new ForeignKeyEditField.ForeignKeyDefinition(
                            FolderId.LEADS,
                            "Leads_TaskParentRelLongA",
                            "Leads_TaskParentRelLongB"
                    ),
                    new ForeignKeyEditField.ForeignKeyDefinition(
                            FolderId.PROJECTS,
                            "Projects_TaskParentRelLongA",
                            "Projects_TaskParentRelLongB"
                    ),
                    new ForeignKeyEditField.ForeignKeyDefinition(
                            FolderId.TASKS,
                            "Tasks_TaskParentRelLongA",
                            "Tasks_TaskParentRelLongB",
                            Functionality.TASKS_SUBBTASKS
                    ),
            }
    ).withFixingMode(EditFieldFixingMode.FIXED);
    /**
     * Company and contact each link to one folder through a pair of long columns. The fill
     * constraints in CONSTRAINTS write into these two fields when the superior or the contact
     * changes.
     */
    private static final ForeignKeyEditField COMPANY_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.task_edit_company_field,
            "Company",
            FOLDER_ID,
            R.string.task_detail_company_label,
            "Companies_CompanyRelLongA",
            "Companies_CompanyRelLongB",
            FolderId.COMPANIES
    ).withFixingMode(EditFieldFixingMode.FIXED);
    private static final ForeignKeyEditField CONTACT_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.task_edit_contact_field,
            "Contact",
            FOLDER_ID,
            R.string.task_detail_contact_label,
            "Contacts_ContactRelLongA",
            "Contacts_ContactRelLongB",
            FolderId.CONTACTS
    ).withFixingMode(EditFieldFixingMode.FIXED);
    /**
     * Subject is limited to 255 characters by CONSTRAINTS and is copied into FileAs on save.
     */
    private static final TextEditField SUBJECT_FIELD = (TextEditField) new TextEditField(
            "Subject",
            R.id.task_edit_file_as_field,
            "Subject",
            FOLDER_ID,
            R.string.task_detail_subject_label
    ).withFixingMode(EditFieldFixingMode.FIXED);
    /**
     * Start and due dates hold a date only. CONSTRAINTS keeps the start at or before the due date,
     * and the due date also drives REMINDER_DATE.
     */
    private static final DateTimeEditField START_DATE_FIELD = new DateTimeEditField(
            "StartDate",
            R.id.task_edit_start_date_field,
            "StartDate",
            FOLDER_ID,
            R.string.task_detail_start_date_label,
            DateTimeEditField.Mode.DATE);
    private static final DateTimeEditField DUE_DATE_FIELD = (DateTimeEditField) new DateTimeEditField(
            "DueDate",
            R.id.task_edit_due_date_field,
            "DueDate",
            FOLDER_ID,
            R.string.task_detail_due_date_label,
            DateTimeEditField.Mode.DATE).withFixingMode(EditFieldFixingMode.FIXED);
    /**
     * The permission check builds a new LicenseManager on each call and allows the field only
     * while TASK_REMINDERS is not restricted. REMINDER_DATE carries the same check, so both
     * reminder fields follow one license state.
     */
    private static final BooleanEditField ENABLE_REMINDER_FIELD = (BooleanEditField) new BooleanEditField(
            "IsReminderSet",
            R.id.task_edit_reminder_field,
            "Reminder",
            FOLDER_ID,
            R.string.task_detail_reminder_label
    ).withFixingMode(EditFieldFixingMode.FIXED)
            .withExplicitPermissionsCheck(context -> !new LicenseManager(context.getContext())
                    .isFunctionalityRestricted(Functionality.TASK_REMINDERS));
    /**
     * Takes both date and time, unlike the date-only start and due fields, and is shown without a
     * label. onCreate shows or hides its panel according to ENABLE_REMINDER_FIELD.
     */
    private static final DateTimeEditField REMINDER_DATE = (DateTimeEditField) new DateTimeEditField(
            "ReminderDate",
            R.id.task_edit_reminder_date_field,
            "Reminder",
            FOLDER_ID,
            R.string.task_detail_reminder_label,
            DateTimeEditField.Mode.DATE_TIME
    ).withNoLabel()
            .withFixingMode(EditFieldFixingMode.FIXED)
            .withExplicitPermissionsCheck(context -> !new LicenseManager(context.getContext())
                    .isFunctionalityRestricted(Functionality.TASK_REMINDERS));
    /**
     * Solver points into the users folder, and bindUserIntoNew prefills it with the current user
     * for new tasks.
     */
    private static final EditField SOLVER_FIELD = new ForeignKeyEditField(
            R.id.task_edit_solver_field,
            "Solver",
            FOLDER_ID,
            R.string.task_detail_solver_label,
            "Users_TaskSolverRelLongA",
            "Users_TaskSolverRelLongB",
            FolderId.USERS
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * CONSTRAINTS requires a non-empty type, and getTypeEditField hands this field to the base
     * class.
     */
    private static final EnumValueEditField TYPE_FIELD = (EnumValueEditField) new EnumValueEditField(
            "TypeEnLongA",
            "TypeEnLongB",
            R.id.task_edit_type_field,
            "TypeEn",
            FOLDER_ID,
            R.string.task_detail_type_label,
            "TaskType"
    ).withFixingMode(EditFieldFixingMode.FIXED);
    /**
     * Workflow state field returned by getStateEditField. getConstraints ties its value to
     * PERCENT_FIELD through the list of completed-state guids.
     */
    private static final StateEditField STATE_FIELD = (StateEditField) new StateEditField(
            "__Aux_StateEnHasChanged",
            "__Aux_OrigPrevStateA",
            "__Aux_OrigPrevStateB",
            R.id.task_edit_state_field,
            "StateEn",
            FOLDER_ID,
            R.string.task_detail_status_label
    ).withFixingMode(EditFieldFixingMode.FIXED);
    private static final EnumValueEditField IMPORTANCE_FIELD = new EnumValueEditField(
            "ImportanceEnLongA",
            "ImportanceEnLongB",
            R.id.task_edit_importance_field,
            "ImportanceEn",
            FOLDER_ID,
            R.string.task_detail_importance_label,
            "TaskImportance"
    );
    /**
     * Stored as a fraction, which is why CONSTRAINTS bounds it to 0..1; half done is 0.5.
     */
    private static final NumericEditField PERCENT_FIELD = new NumericEditField(
            "PercentCompleteDecimal",
            R.id.task_edit_percent_complete_field,
            "PercentCompleteDecimal",
            FOLDER_ID,
            R.string.task_detail_percent_complete_label,
            NumericEditField.Mode.PERCENTS_FRACTION
    );
    private static final NumericEditField ESTIMATED_WORK_HOURS_FIELD = new NumericEditField(
            "EstimatedWorkHours",
            R.id.task_edit_estimated_work_hours_field,
            "EstimatedWorkHours",
            FOLDER_ID,
            R.string.task_detail_estimated_work_hours_label,
            NumericEditField.Mode.DECIMAL
    );
    private static final TextEditField NOTE_FIELD = new TextEditField(
            "Body",
            R.id.task_edit_note_field,
            "Body",
            FOLDER_ID,
            R.string.task_detail_note
    );
    private static final EditField CATEGORIES_FIELD = new MultiSelectEditField(
            "__Aux_Categories",  //pro ukladani
            R.id.task_edit_categories_field,   //pro zniceni fieldu
            "__Categories",         //pro UI
            FOLDER_ID,
            R.string.categories,             //popisek
            StructureContract.GroupEntry.buildCategoriesUri(),
            FolderId.GROUPS
    ).withFixingMode(getCategoriesFieldFixingMode(EditFieldFixingMode.FIXED));
    /**
     * The owner must not be empty, and getOwnerEditField returns this field. Each bind method
     * fills it through bindOwnerInto.
     */
    private static final ForeignKeyEditField OWNER_FIELD = (ForeignKeyEditField) new ForeignKeyEditField(
            R.id.task_edit_owner_field,
            "OwnerGUID",
            FOLDER_ID,
            R.string.item_info_owner_label,
            "OwnerGUIDLongA",
            "OwnerGUIDLongB",
            FolderId.USERS
    ).withFixingMode(EditFieldFixingMode.FIXED);
    private static final EditField PRIVATE_FIELD = createPrivateField(
            "Private",
            R.id.task_edit_private_field,
            FOLDER_ID
    ).withFixingMode(EditFieldFixingMode.FIXED);

    /**
     * Splits the form into two containers keyed by layout ids: the task's own data, then the owner
     * and the private flag. getFieldsCategories returns this array.
     */
    private static final EditFieldContainer[] CATEGORIES = new EditFieldContainer[]{
            new EditFieldCategory(
                    R.id.task_edit_key_info_category,
                    new EditField[]{
                            SUPERIOR_FIELD,
                            COMPANY_FIELD,
                            CONTACT_FIELD,
                            SUBJECT_FIELD,
                            START_DATE_FIELD,
                            DUE_DATE_FIELD,
                            ENABLE_REMINDER_FIELD,
                            REMINDER_DATE,
                            SOLVER_FIELD,
                            TYPE_FIELD,
                            STATE_FIELD,
                            IMPORTANCE_FIELD,
                            PERCENT_FIELD,
                            ESTIMATED_WORK_HOURS_FIELD,
                            NOTE_FIELD,
                            CATEGORIES_FIELD
                    }
            ),
            new EditFieldCategory(
                    R.id.task_edit_item_category,
                    new EditField[]{
                            OWNER_FIELD,
                            PRIVATE_FIELD
                    }
            ),

    };

    /**
     * Constraints that need no database access, returned by getStaticConstraints; getConstraints
     * builds the ones that depend on stored data. The boolean-implied rule requires a reminder
     * date and time only when ENABLE_REMINDER_FIELD is on.
     */
    private static final FieldConstraint[] CONSTRAINTS = new FieldConstraint[]{
            new MaxLengthConstraint(SUBJECT_FIELD, 255, false),
            new NotEmptyForeignKeyConstraint(OWNER_FIELD, false),
            new BooleanFieldImpliedConstraint(
                    ENABLE_REMINDER_FIELD,
                    new NotEmptyDateTimeConstraint(REMINDER_DATE, true, true, false)
            ),
            new LowerOrEqualDateTimeConstraint(START_DATE_FIELD, DUE_DATE_FIELD),
            new NumericBoundsConstraint(PERCENT_FIELD, 0, 1, false),
            new FillTaskDatesTogetherConstraint(START_DATE_FIELD, DUE_DATE_FIELD),  //start date and due date have to change together
            new FillReminderByDueDateConstraint(DUE_DATE_FIELD, REMINDER_DATE), //reminder date follows the due date
            new FillCompanyAndContactFromSuperiorConstraint(SUPERIOR_FIELD, COMPANY_FIELD, CONTACT_FIELD), //superior changes company and contact
            new FillCompanyFromContactConstraint(CONTACT_FIELD, COMPANY_FIELD),  //contact changes company
            new NotEmptyEnumValueConstraint(TYPE_FIELD, false)
    };

    @Override
    protected List<FieldConstraint> getConstraints(Iterable<EditFieldContainer> categories) {
        // Starts from the base class list and appends rules whose inputs come from the database or
        // from the edit context's superior filter.
        List<FieldConstraint> constraints = super.getConstraints(categories);

        // Collects the guids of every enum value that the TASKS_COMPLETED_STATE_NAME global
        // setting names as completed. The capacity of 4 is only an initial size.
        ArrayList<Guid> completedEnumValueGuids = new ArrayList<>(4);
        Cursor cursor = this.getContentResolver().query(
                StructureContract.EnumValueEntry.buildByGlobalSettignUri(GlobalSettingName.TASKS_COMPLETED_STATE_NAME),
                ItemGuidProjection.PROJECTION,
                null, null, null
        );
        // A null cursor is treated as fatal rather than as an empty list of completed states.
        if (cursor == null)
            throw new NullPointerException("cursor");
        while (cursor.moveToNext()) {
            // Each row's guid is read from its first two columns as the two long halves, and a
            // null guid is also fatal.
            Guid completedStateGuid = CursorHelper.getGuid(cursor, 0, 1);
            if (completedStateGuid == null)
                throw new NullPointerException("completedStateGuid");
            completedEnumValueGuids.add(completedStateGuid);
        }
        cursor.close();

        // One array feeds both rules. The implied constraint is given the bound 1..1 for states in
        // the list and 0..0.999 as its other bound, and FillTaskPercentageByStateConstraint gets
        // the same list to set the percent from the state.
        Guid[] completedEnumValuesArray = completedEnumValueGuids.toArray(new Guid[0]);
        constraints.add(new GuidFieldImpliedConstraint(
                STATE_FIELD, new NumericBoundsConstraint(PERCENT_FIELD, 1, 1, false),
                new NumericBoundsConstraint(PERCENT_FIELD, 0.0, 0.999, false),
                completedEnumValuesArray
        ));
        constraints.add(new FillTaskPercentageByStateConstraint(STATE_FIELD, PERCENT_FIELD, completedEnumValuesArray));


        // createEditContext is where a filter for this field gets attached, for an existing task.
        // If no filter exists, neither rule below is added.
        ItemSelectDialogFragment.Filter superiorFilter = getEditContext().getFilterForForeignKeyField(SUPERIOR_FIELD);

        // The top-level check is added only when the filter carries a top-level item.
        // createEditContext reads that item only for a task that has subordinate tasks.
        if (superiorFilter != null && superiorFilter.getTaskParentTopLevelItem() != null)
            constraints.add(new CheckTaskParentTopLevelConstraint(SUPERIOR_FIELD, superiorFilter.getTaskParentTopLevelItem()));

        // A missing or empty forbidden list adds no rule.
        if (superiorFilter != null) {
            // forbidden items are all subordinate tasks
            if (superiorFilter.getForbiddenItems() != null && superiorFilter.getForbiddenItems().length != 0)
                constraints.add(new ForeignItemNotOneOfConstraint(SUPERIOR_FIELD, superiorFilter.getForbiddenItems(), false));
        }


        return constraints;
    }

    /**
     * Builds an intent for a blank new task. The URI carries only PATH/new, so
     * putValuesByContentUriIntoBinder picks bindNew.
     */
    public static Intent getIntentForNew(Context context) {
        Intent intent = new Intent(context, TaskEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_PATH).build()
        );
        return intent;
    }

    /**
     * The company guid travels as its string form in a query parameter and is parsed back with new
     * Guid in putValuesByContentUriIntoBinder, so that string form and that constructor must
     * agree.
     */
    public static Intent getIntentForNewFromCompany(Context context, Guid companyGuid) {
        Intent intent = new Intent(context, TaskEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_COMPANY_PATH)
                        .appendQueryParameter(COMPANY_GUID_PARAM, companyGuid.toString())
                        .build()
        );
        return intent;
    }

    /**
     * Uses the same scheme as getIntentForNewFromCompany with the contact key.
     * bindNewTaskFromContact then also fills in the contact's company.
     */
    public static Intent getIntentForNewFromContact(Context context, Guid contactGuid) {
        Intent intent = new Intent(context, TaskEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_CONTACT_PATH)
                        .appendQueryParameter(CONTACT_GUID_PARAM, contactGuid.toString())
                        .build()
        );
        return intent;
    }

    /**
     * Same scheme with the lead key. The lead becomes both the superior and the top-level project
     * of the new task.
     */
    public static Intent getIntentForNewFromLead(Context context, Guid leadGuid) {
        Intent intent = new Intent(context, TaskEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_LEAD_PATH)
                        .appendQueryParameter(LEAD_GUID_PARAM, leadGuid.toString())
                        .build()
        );
        return intent;
    }

    /**
     * Same scheme with the project key. The project becomes both the superior and the top-level
     * project of the new task.
     */
    public static Intent getIntentForNewFromProject(Context context, Guid projectGuid) {
        Intent intent = new Intent(context, TaskEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_PROJECT_PATH)
                        .appendQueryParameter(PROJECT_GUID_PARAM, projectGuid.toString())
                        .build()
        );
        return intent;
    }

    /**
     * Same scheme with the task key. The given task becomes the parent, and its company, contact
     * and top-level links are copied.
     */
    public static Intent getIntentForNewFromTask(Context context, Guid taskGuid) {
        Intent intent = new Intent(context, TaskEditActivity.class);
        intent.setData(
                StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(NEW_FROM_TASK_PATH)
                        .appendQueryParameter(TASK_GUID_PARAM, taskGuid.toString())
                        .build()
        );
        return intent;
    }

    /**
     * Opens an existing task. Passing false as backToDetail makes the URI carry
     * dontOpenDetailAfterSave=true.
     */
    public static Intent getIntentForEditFromItemGuid(Context context, Guid itemGuid) {
        Intent intent = new Intent(context, TaskEditActivity.class);
        intent.setData(createEditExistingUri(itemGuid, false));
        return intent;
    }

    /**
     * The flag is stored inverted: backToDetail true gives dontOpenDetailAfterSave=false, and
     * false gives true. UriMatcher ignores query parameters, so both forms match
     * EDIT_FROM_ITEM_GUID_CONTENT_ID.
     */
    private static Uri createEditExistingUri(Guid itemGuid, boolean backToDetail) {
        return StructureContract.BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendPath(EDIT_FROM_ITEM_GUID_PATH)
                .appendQueryParameter(EDIT_ITEM_GUID_PARAM, itemGuid.toString())
                .appendQueryParameter("dontOpenDetailAfterSave", Boolean.toString(!backToDetail))
                .build();
    }

    @Override
    public FolderId getFolderId() {
        return FOLDER_ID;
    }

    @Override
    protected ForeignKeyEditField getOwnerEditField() {
        return OWNER_FIELD;
    }

    /**
     * @see android.app.Activity#onCreate(Bundle savedInstanceState)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because the lookups below read field instances from
        // getEditBinder.
        super.onCreate(savedInstanceState);

        // Both casts rely on the binder holding these concrete instance types for the two field
        // definitions.
        final BooleanEditField.Instance reminderEnablingFieldInstance
                = (BooleanEditField.Instance) this.getEditBinder().getField(ENABLE_REMINDER_FIELD);
        final DateTimeEditField.Instance dateFieldInstance = (DateTimeEditField.Instance) this.getEditBinder().getField(REMINDER_DATE);
        // Keeps the reminder date panel in step with the boolean value each time it changes.
        reminderEnablingFieldInstance.addValueChangedListener(new EditFieldInstance.ValueChangedListener() {
            @Override
            public void onValueChanged(boolean changedByUser) {
                boolean newState = reminderEnablingFieldInstance.getValue();
                View reminderPanel = TaskEditActivity.this.findViewById(R.id.task_edit_reminder_date_field);
                // Turning the reminder on shows the panel. If the user made the change and the
                // date or the time is still missing, the reminder field's click action is
                // triggered. A change made by code only shows the panel.
                if (newState) {
                    reminderPanel.setVisibility(View.VISIBLE);
                    if (changedByUser) {
                        if (!dateFieldInstance.isDateSet() || !dateFieldInstance.isTimeSet()) {
                            REMINDER_DATE.performClick(TaskEditActivity.this);
                        }
                    }
                } else {
                    // INVISIBLE hides the panel but keeps its layout space, unlike GONE.
                    reminderPanel.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected EditFieldContainer[] getFieldsCategories() {
        return CATEGORIES;
    }

    @Override
    protected FieldConstraint[] getStaticConstraints() {
        return CONSTRAINTS;
    }

    @Override
    protected void putValuesByContentUriIntoBinder(Uri contentUri, Bundle savedInstanceState, DataBinder binder) {
        // Each new-task mode builds its own initial values, parsing the source guid from the query
        // key that the matching getIntentForNew method wrote. The edit mode loads through
        // bindEditItemFromItemGuid instead of setting values here. Any other URI, including one
        // with another authority, throws.
        switch (URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID:
                binder.setContentValues(bindNew());
                break;
            case NEW_FROM_COMPANY_CONTENT_ID:
                binder.setContentValues(bindNewTaskFromCompany(
                        new Guid(contentUri.getQueryParameter(COMPANY_GUID_PARAM)))
                );
                break;
            case NEW_FROM_CONTACT_CONTENT_ID:
                binder.setContentValues(bindNewTaskFromContact(
                        new Guid(contentUri.getQueryParameter(CONTACT_GUID_PARAM)))
                );
                break;
            case NEW_FROM_LEAD_CONTENT_ID:
                binder.setContentValues(bindNewTaskFromLead(
                        new Guid(contentUri.getQueryParameter(LEAD_GUID_PARAM)))
                );
                break;
            case NEW_FROM_TASK_CONTENT_ID:
                binder.setContentValues(bindNewTaskFromSuperiorTask(
                        new Guid(contentUri.getQueryParameter(TASK_GUID_PARAM)))
                );
                break;
            case NEW_FROM_PROJECT_CONTENT_ID:
                binder.setContentValues(bindNewTaskFromProject(
                        new Guid(contentUri.getQueryParameter(PROJECT_GUID_PARAM)))
                );
                break;
            case EDIT_FROM_ITEM_GUID_CONTENT_ID:
                bindEditItemFromItemGuid(contentUri);
                break;
            default:
                throw new UnsupportedOperationException("Unknown content uri.");
        }
    }

    @Override
    protected boolean isCreateNewContentUri(Uri contentUri) {
        // The six new-task modes return true and the edit mode returns false. An unknown URI
        // throws, and its message includes the matcher code, which is -1 (NO_MATCH) in that case.
        switch (URI_MATCHER.match(contentUri)) {
            case NEW_CONTENT_ID:
            case NEW_FROM_COMPANY_CONTENT_ID:
            case NEW_FROM_CONTACT_CONTENT_ID:
            case NEW_FROM_LEAD_CONTENT_ID:
            case NEW_FROM_PROJECT_CONTENT_ID:
            case NEW_FROM_TASK_CONTENT_ID:
                return true;

            case EDIT_FROM_ITEM_GUID_CONTENT_ID:
                return false;

            default:
                throw new UnsupportedOperationException("Unknown content uri '" + URI_MATCHER.match(contentUri) + "'.");

        }
    }

    @Override
    protected Uri getEditedItemContentUri(Uri contentUri) {
        // Only the edit mode gets past this check. A new-task URI raises IllegalArgumentException,
        // and an unmatched URI already throws inside isCreateNewContentUri.
        if (isCreateNewContentUri(contentUri))
            throw new IllegalArgumentException("The passed uri does not denote editing of an existing item.");

        // Builds the item URI from the guid in EDIT_ITEM_GUID_PARAM, and rethrows the checked
        // UnsupportedFolderException as an unchecked exception with it as the cause.
        Guid taskGuid = new Guid(contentUri.getQueryParameter(EDIT_ITEM_GUID_PARAM));
        try {
            return ContentUris.buildItemByGuidUri(
                    this.getFolderId(),
                    taskGuid
            );
        } catch (UnsupportedFolderException e) {
            throw new UnsupportedOperationException("Not supported folder.", e);
        }
    }

    @Override
    protected Uri getEditExistingContentUri(Guid itemGuid, boolean backToDetail) {
        return createEditExistingUri(itemGuid, backToDetail);
    }

    @Override
    protected ViewEditActivityContext createEditContext(Guid itemGuid, Guid ownerGuid) {
        // For a null guid (a new task) the base context is returned unchanged. For an existing
        // task a superior-field filter is built from the task's place in the task tree.
        ViewEditActivityContext context = super.createEditContext(itemGuid, ownerGuid);
        if (itemGuid == null)
            return context;

        // Selects the edited task's row only if some task names it as parent, through the EXISTS
        // subquery on EWD_Tasks. The four arguments bind its guid halves twice, once for the row
        // itself and once for the child lookup. A task without children yields no row, so
        // topLevelItem stays null.
        Cursor cursor = this.getContentResolver().query(
                StructureContract.TaskEntry.CONTENT_URI,
                TaskParentProjection.PROJECTION,
                "ItemGUIDLongA = ? AND "
                        + "ItemGUIDLongB = ? AND "
                        + "EXISTS (SELECT * FROM EWD_Tasks TChild "
                        + "WHERE TChild.Tasks_TaskParentRelLongA = ? "
                        + "AND TChild.Tasks_TaskParentRelLongB = ? "
                        + ")",
                new String[]{Long.toString(itemGuid.getLongA()),
                        Long.toString(itemGuid.getLongB()),
                        Long.toString(itemGuid.getLongA()),
                        Long.toString(itemGuid.getLongB())},
                null
        );
        if (cursor == null)
            throw new NullPointerException("Cursor");
        ItemGuid topLevelItem;
        if (cursor.moveToNext())
            topLevelItem = TaskParentProjection.readTopLevelItem(cursor);
        else
            topLevelItem = null;
        cursor.close();
        // collect the whole subtree of subordinate tasks
        ArrayList<Guid> toAnalyze = new ArrayList<>();
        // itemGuids holds every task found so far, starting with the edited task itself, so the
        // final set also contains that task. toAnalyze holds only the newest level still to be
        // queried.
        HashSet<ItemGuid> itemGuids = new HashSet<>();
        toAnalyze.add(itemGuid);
        itemGuids.add(new ItemGuid(itemGuid, FolderId.TASKS));
        // Breadth-first walk: each round asks, in one OR-joined query, for the children of every
        // task found in the previous round. Example: when editing A, whose children are B and C
        // and where B has child D, the rounds query [A], then [B, C], then [D]; the last returns
        // nothing and the loop ends with {A, B, C, D}.
        while (!toAnalyze.isEmpty()) {
            StringBuilder queryBuilder = new StringBuilder();
            // Two arguments per task, the guid's long halves at positions 2i and 2i+1, matching
            // the two placeholders in its clause.
            String[] queryArgs = new String[toAnalyze.size() * 2];
            for (int i = 0; i < toAnalyze.size(); i++) {
                if (i != 0)
                    queryBuilder.append(" OR ");

                queryBuilder.append("( ");
                queryBuilder
                        .append("Tasks_TaskParentRelLongA")
                        .append(" = ? AND ")
                        .append("Tasks_TaskParentRelLongB")
                        .append(" = ? ");
                queryBuilder.append(")");
                queryArgs[i * 2] = Long.toString(toAnalyze.get(i).getLongA());
                queryArgs[i * 2 + 1] = Long.toString(toAnalyze.get(i).getLongB());
            }

            Cursor childrenCursor = this.getContentResolver().query(
                    StructureContract.TaskEntry.CONTENT_URI,
                    ItemGuidProjection.PROJECTION,
                    queryBuilder.toString(),
                    queryArgs,
                    null
            );
            if (childrenCursor == null)
                throw new NullPointerException("childrenCursor");

            // The frontier is cleared before reading, so afterwards it holds only this round's new
            // children.
            toAnalyze.clear();
            while (childrenCursor.moveToNext()) {
                Guid childGuid = CursorHelper.getGuid(childrenCursor, 0, 1);
                if (childGuid == null)
                    throw new NullPointerException("childGuid");

                ItemGuid childItemGuid = new ItemGuid(childGuid, FolderId.TASKS);
                // Tasks already seen are skipped, which also ends the loop if the stored parent
                // links form a cycle.
                if (!itemGuids.contains(childItemGuid)) {
                    toAnalyze.add(childGuid);
                    itemGuids.add(childItemGuid);
                }
            }

            childrenCursor.close();
        }

        if (topLevelItem == null && itemGuids.isEmpty())
            return context;

        // The filter carries the top-level item and the collected task set. The result is a copy
        // of the context holding this filter under the superior field's name.
        ItemGuid[] filterItems = null;
        if (!itemGuids.isEmpty())
            filterItems = itemGuids.toArray(new ItemGuid[0]);
        ItemSelectDialogFragment.Filter newFilter = new ItemSelectDialogFragment.Filter(topLevelItem, filterItems);
        return context.createCopyWithExtraForeignKeyFieldFilter(SUPERIOR_FIELD.getFieldName(), newFilter);
    }

    @Override
    protected Guid saveContentValuesInner(ContentValues finalValues) {
        // The mode is read again from the intent's URI, so this must be the URI the screen was
        // opened with.
        Uri contentUri = this.getIntent().getData();
        if (contentUri == null)
            throw new NullPointerException("contentUri");
        DataEditProvider editProvider = this.getEditProvider();

        // Only new tasks get the delegator set to the current user here, and a missing user throws
        // at save time. For edits the delegator columns stay as they are in finalValues.
        if (isCreateNewContentUri(contentUri)) {
            Guid userGuid = getCurrentUser();
            if (userGuid == null)
                throw new NullPointerException("userGuid");
            ContentValuesHelper.putGuid(finalValues, "Users_TaskDelegatorRelLongA", "Users_TaskDelegatorRelLongB", userGuid);
        }

        //#1 - Determine Task.TopLevelGuid and Task.Level
        Guid parentTaskGuid = ContentValuesHelper.getGuidOrNull(finalValues, "Tasks_TaskParentRelLongA", "Tasks_TaskParentRelLongB");
        // With a parent task, the top-level lead and project links come from the parent row's
        // columns 4-7 and the level from column 8. The level is one more than the parent's but at
        // least 2: parent level 1 gives 2, parent level 3 gives 4, and parent level 0 still gives
        // 2. A parent task that is not found gives level 2.
        if (parentTaskGuid != null) {
            Cursor taskParentCursor = this.getContentResolver().query(
                    StructureContract.TaskEntry.buildItemByGuidUri(parentTaskGuid),
                    TaskParentProjection.PROJECTION,
                    null, null, null
            );
            if (taskParentCursor == null)
                throw new NullPointerException("taskParentCursor");

            if (taskParentCursor.moveToNext()) {
                ContentValuesHelper.putGuidOrNull(finalValues, "Leads_TopLevelProjectRelLongA", "Leads_TopLevelProjectRelLongB", CursorHelper.getGuid(taskParentCursor, 4, 5));
                ContentValuesHelper.putGuidOrNull(finalValues, "Projects_TopLevelProjectRelLongA", "Projects_TopLevelProjectRelLongB", CursorHelper.getGuid(taskParentCursor, 6, 7));

                int level = taskParentCursor.getInt(8);
                finalValues.put("Level", Math.max(level + 1, 2));
            } else {
                finalValues.put("Level", 2);
            }
            taskParentCursor.close();
        } else {
            // Without a parent task the task is top level (Level 1), and its top-level lead or
            // project is its direct lead or project superior, copied from the superior field's
            // columns.
            ContentValuesHelper.putGuidOrNull( //Lead related task
                    finalValues,
                    "Leads_TopLevelProjectRelLongA",
                    "Leads_TopLevelProjectRelLongB",
                    ContentValuesHelper.getGuidOrNull(finalValues, "Leads_TaskParentRelLongA", "Leads_TaskParentRelLongB")
            );
            ContentValuesHelper.putGuidOrNull( //Project related task
                    finalValues,
                    "Projects_TopLevelProjectRelLongA",
                    "Projects_TopLevelProjectRelLongB",
                    ContentValuesHelper.getGuidOrNull(finalValues, "Projects_TaskParentRelLongA", "Projects_TaskParentRelLongB")
            );
            finalValues.put("Level", 1);
        }
        //#1 - END

        //#2 - Determine FileAs
        finalValues.put("FileAs", finalValues.getAsString("Subject"));

        // Saves into the tasks folder with all the derived columns, and the guid it returns is
        // also this method's result.
        Guid itemGuid = editProvider.saveItem(this.getFolderId(), finalValues);

        // Scheduling runs after the save and only when IsReminderSet reads as the integer 1; any
        // other value, or none, skips it.
        if (Integer.valueOf(1).equals(finalValues.getAsInteger("IsReminderSet")))
            ReminderIntentService.scheduleFollowingReminder(this);

        return itemGuid;
    }

    @Override
    protected String[] getItemEditProjection() {
        return TaskDetailProjection.PROJECTION;
    }

    /**
     * Registers each PATH/segment pair under a fixed authority. A URI matches only if its
     * authority equals this literal and its path is exactly these two segments; query parameters
     * play no part.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_PATH, NEW_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_COMPANY_PATH, NEW_FROM_COMPANY_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_CONTACT_PATH, NEW_FROM_CONTACT_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_LEAD_PATH, NEW_FROM_LEAD_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_PROJECT_PATH, NEW_FROM_PROJECT_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + NEW_FROM_TASK_PATH, NEW_FROM_TASK_CONTENT_ID);
        uriMatcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + EDIT_FROM_ITEM_GUID_PATH, EDIT_FROM_ITEM_GUID_CONTENT_ID);

        return uriMatcher;
    }

    @Override
    protected StateEditField getStateEditField() {
        return STATE_FIELD;
    }

    @Override
    protected EnumValueEditField getTypeEditField() {
        return TYPE_FIELD;
    }

    /**
     * Blank new task: only the owner and current-user fields are prefilled.
     */
    private ContentValues bindNew() {
        setTitle(R.string.task_edit_new_activity_title);

        ContentValues values = new ContentValues(6);
        bindOwnerInto(values);
        bindUserIntoNew(values);

        return values;
    }

    /**
     * Stores the company guid as its two long halves in the company columns, then adds the owner
     * and user.
     */
    private ContentValues bindNewTaskFromCompany(Guid companyGuid) {
        setTitle(R.string.task_edit_new_activity_title);

        ContentValues values = new ContentValues(12);
        ContentValuesHelper.putGuid(values, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB", companyGuid);
        bindOwnerInto(values);
        bindUserIntoNew(values);

        return values;
    }

    private ContentValues bindNewTaskFromContact(Guid contactGuid) {
        setTitle(R.string.task_edit_new_activity_title);

        ContentValues values = new ContentValues(12);

        ContentValuesHelper.putGuid(values, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB", contactGuid);

        // Only the first row is read. The contact's company is copied only when both long halves
        // are non-null; otherwise the company stays empty.
        Cursor contactCursor = this.getItemByItemGuid(FolderId.CONTACTS, contactGuid, ContactCompanyProjection.PROJECTION);
        if (contactCursor.moveToNext()) {
            if (!contactCursor.isNull(0) && !contactCursor.isNull(1)) {
                values.put("Companies_CompanyRelLongA", contactCursor.getLong(0));
                values.put("Companies_CompanyRelLongB", contactCursor.getLong(1));
            }
        }
        contactCursor.close();
        bindOwnerInto(values);
        bindUserIntoNew(values);

        return values;
    }

    private ContentValues bindNewTaskFromLead(Guid leadGuid) {
        setTitle(R.string.task_edit_new_activity_title);
        ContentValues values = new ContentValues(12);

        // The lead is both the direct superior and the top-level project, the same pair
        // saveContentValuesInner derives for a task whose superior is a lead.
        ContentValuesHelper.putGuid(values, "Leads_TaskParentRelLongA", "Leads_TaskParentRelLongB", leadGuid);
        ContentValuesHelper.putGuid(values, "Leads_TopLevelProjectRelLongA", "Leads_TopLevelProjectRelLongB", leadGuid);

        // Company (columns 0-1) and contact (columns 2-3) are copied independently, each only when
        // both of its halves are non-null.
        Cursor leadCursor = this.getItemByItemGuid(FolderId.LEADS, leadGuid, LeadCustomerProjection.PROJECTION);
        if (leadCursor.moveToNext()) {
            if (!leadCursor.isNull(0) && !leadCursor.isNull(1)) {
                values.put("Companies_CompanyRelLongA", leadCursor.getLong(0));
                values.put("Companies_CompanyRelLongB", leadCursor.getLong(1));
            }
            if (!leadCursor.isNull(2) && !leadCursor.isNull(3)) {
                values.put("Contacts_ContactRelLongA", leadCursor.getLong(2));
                values.put("Contacts_ContactRelLongB", leadCursor.getLong(3));
            }
        }

        leadCursor.close();

        bindOwnerInto(values);
        bindUserIntoNew(values);

        return values;
    }

    private ContentValues bindNewTaskFromProject(Guid projectGuid) {
        setTitle(R.string.task_edit_new_activity_title);

        ContentValues values = new ContentValues(12);

        // Same as the lead case, with the project written to the project superior and top-level
        // columns.
        ContentValuesHelper.putGuid(values, "Projects_TaskParentRelLongA", "Projects_TaskParentRelLongB", projectGuid);
        ContentValuesHelper.putGuid(values, "Projects_TopLevelProjectRelLongA", "Projects_TopLevelProjectRelLongB", projectGuid);


        Cursor projectCursor = this.getItemByItemGuid(FolderId.PROJECTS, projectGuid, ProjectCustomerProjection.PROJECTION);
        if (projectCursor.moveToNext()) {
            if (!projectCursor.isNull(0) && !projectCursor.isNull(1)) {
                values.put("Companies_CompanyRelLongA", projectCursor.getLong(0));
                values.put("Companies_CompanyRelLongB", projectCursor.getLong(1));
            }
            if (!projectCursor.isNull(2) && !projectCursor.isNull(3)) {
                values.put("Contacts_ContactRelLongA", projectCursor.getLong(2));
                values.put("Contacts_ContactRelLongB", projectCursor.getLong(3));
            }
        }

        projectCursor.close();
        bindOwnerInto(values);
        bindUserIntoNew(values);

        return values;
    }

    private ContentValues bindNewTaskFromSuperiorTask(Guid taskGuid) {
        setTitle(R.string.task_edit_new_activity_title);
        // Reads the parent task's company, contact and top-level lead and project from columns 0-7
        // of TaskParentProjection, so a subtask inherits them. If the parent row is not found,
        // only the parent link, owner and user are set.
        ContentValues values = new ContentValues(18);


        Cursor cursor = this.getContentResolver().query(
                StructureContract.TaskEntry.buildItemByGuidUri(taskGuid),
                TaskParentProjection.PROJECTION,
                null, null, null
        );
        if (cursor == null)
            throw new NullPointerException("cursor");

        if (cursor.moveToNext()) {
            ContentValuesHelper.putGuidOrNull(values, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB", CursorHelper.getGuid(cursor, 0, 1));
            ContentValuesHelper.putGuidOrNull(values, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB", CursorHelper.getGuid(cursor, 2, 3));
            ContentValuesHelper.putGuidOrNull(values, "Leads_TopLevelProjectRelLongA", "Leads_TopLevelProjectRelLongB", CursorHelper.getGuid(cursor, 4, 5));
            ContentValuesHelper.putGuidOrNull(values, "Projects_TopLevelProjectRelLongA", "Projects_TopLevelProjectRelLongB", CursorHelper.getGuid(cursor, 6, 7));
        }
        cursor.close();
        // The parent link is written even when the parent row was not found.
        ContentValuesHelper.putGuid(values, "Tasks_TaskParentRelLongA", "Tasks_TaskParentRelLongB", taskGuid);
        bindOwnerInto(values);
        bindUserIntoNew(values);

        return values;
    }


    /**
     * Fills both delegator and solver with the current user. With no current user it adds nothing
     * and the solver stays empty, and saveContentValuesInner then throws when saving a new task.
     */
    private void bindUserIntoNew(ContentValues values) {
        Guid userGuid = getCurrentUser();
        if (userGuid == null)
            return;
        ContentValuesHelper.putGuid(values, "Users_TaskDelegatorRelLongA", "Users_TaskDelegatorRelLongB", userGuid);
        ContentValuesHelper.putGuid(values, "Users_TaskSolverRelLongA", "Users_TaskSolverRelLongB", userGuid);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_task_edit;
    }
}

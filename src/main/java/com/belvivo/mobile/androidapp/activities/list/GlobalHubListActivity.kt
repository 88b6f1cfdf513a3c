/*
 * Drives the global hub list screen by filling in the list hooks of ItemsListActivity: the
 * show/hide sets, filter switches, groupings, sorts, preference keys and the content URI that the
 * base class queries. onCreate wires the floating action menu and the photo capture action.
 * onResume then enables or disables each create button according to the current permissions. The
 * filter dialog and every button callback reach the activity only through weak-reference listener
 * classes, so a callback that fires after the activity is gone does nothing.
 */
package com.belvivo.mobile.androidapp.activities.list

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.belvivo.common.framework.WeakReferenceClass
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.IntentFactory
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.actions.CapturePhotoAction
import com.belvivo.mobile.androidapp.activities.common.ItemsListActivity
import com.belvivo.mobile.androidapp.activities.common.UsingAccountActivityBase
import com.belvivo.mobile.androidapp.activities.edit.DocumentEditActivity
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity
import com.belvivo.mobile.androidapp.activities.edit.TaskEditActivity
import com.belvivo.mobile.androidapp.activities.fragments.GlobalHubFilterDialogFragment
import com.belvivo.mobile.androidapp.data.adapters.HubAdapter
import com.belvivo.mobile.androidapp.data.adapters.ItemsListAdapter
import com.belvivo.mobile.androidapp.data.db.StructureContract
import com.belvivo.mobile.androidapp.data.projections.HubListProjection
import com.belvivo.mobile.androidapp.presentation.lists.PermittedRadioFilterDefinition
import com.belvivo.mobile.androidapp.presentation.lists.RadioFilterDefinition
import com.belvivo.mobile.common.framework.helpers.CursorHelper
import com.belvivo.mobile.common.presentation.FlaskFabMenu

class GlobalHubListActivity : ItemsListActivity() {

    companion object {
        /**
         * Fragment manager tag under which the filter dialog is shown.
         */
        private const val DIALOG_FILTER = "ItemsFilterDialog"

        /**
         * Order matters: DEFAULT_SETS is built by dropping the last entry, so "systemjournal" must
         * stay last to remain hidden by default.
         */
        private val PREDEFINED_SETS = arrayOf(
                RadioFilterDefinition("journal", R.string.hub_action_filter_journal_manual),
                RadioFilterDefinition("emails", R.string.hub_action_filter_emails),
                RadioFilterDefinition("documents", R.string.hub_action_filter_documents),
                RadioFilterDefinition("tasks", R.string.hub_action_filter_active_tasks),
                RadioFilterDefinition("calendar", R.string.hub_action_filter_calendar),
                RadioFilterDefinition("systemjournal", R.string.hub_action_filter_journal_system)
        )

        /**
         * Drops the last element and keeps the names, giving journal, emails, documents, tasks and
         * calendar; systemjournal is not shown unless the user turns it on.
         */
        private val DEFAULT_SETS = PREDEFINED_SETS.copyOfRange(0, PREDEFINED_SETS.size - 1).map { it.name }.toHashSet()

        /**
         * Whitelist of tokens that a comma-separated filter string may contain; isPermittedFilter
         * checks every token against this set.
         */
        private val ALL_FILTER_SWITCHES = setOf(
                "oa", "om", "ntd", "ntm", "ntw", "nnw", "nod",
                "ltd", "lyd", "ltw", "llw", "ltm"
        )

        /**
         * All five tokens appear in ALL_FILTER_SWITCHES, so the default passes isPermittedFilter.
         */
        private const val DEFAULT_FILTER = "oa,ntd,nod,ltd,lyd"

        /**
         * Kept as separate fields so the same instances can be reused in PREDEFINED_GROUPINGS and
         * in getDefaultPredefinedSorts.
         */
        private val GROUPING_DATE = PermittedRadioFilterDefinition("date", R.string.global_hub_list_activity_grouping_date)
        private val GROUPING_SOLVER = PermittedRadioFilterDefinition("solver", R.string.global_hub_list_activity_grouping_solver)
        private val GROUPING_COMPANY = PermittedRadioFilterDefinition("company", R.string.global_hub_list_activity_grouping_company)
        private val GROUPING_CONTACT = PermittedRadioFilterDefinition("contact", R.string.global_hub_list_activity_grouping_contact)

        /**
         * Every name listed here must also be handled in getPredefinedDefaultGroupingsDir, which
         * throws for unknown names.
         */
        private val PREDEFINED_GROUPINGS = arrayOf(
                PermittedRadioFilterDefinition("superior", R.string.global_hub_list_activity_grouping_superior),
                GROUPING_COMPANY,
                GROUPING_CONTACT,
                GROUPING_DATE,
                GROUPING_SOLVER,
                PermittedRadioFilterDefinition("type", R.string.global_hub_list_activity_grouping_type),
                PermittedRadioFilterDefinition("subject", R.string.global_hub_list_activity_grouping_subject),
                PermittedRadioFilterDefinition("category", R.string.categories)
        )

        /**
         * Removes the last grouping, so "category" can be grouped by but not sorted by; this
         * leaves seven sort choices.
         */
        private val PREDEFINED_SORTS = PREDEFINED_GROUPINGS.copyOfRange(0, PREDEFINED_GROUPINGS.size - 1)
    }

    /**
     * Built during field initialisation with the activity itself; its onCreate must still be
     * called from the activity's onCreate before the buttons are configured in onResume.
     */
    private val fabMenu = FlaskFabMenu(this, R.id.global_hub_list_fab_menu, R.id.global_hub_list_fab_fading, R.id.global_hub_list_fab_new_journal)
    private val capturePhotoAction = CapturePhotoAction(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after super.onCreate, so the base activity's setup has finished before the menu
        // initialises.
        fabMenu.onCreate()

        capturePhotoAction.onCreate()
        // Once a photo is taken, this listener opens a new document from the photo's content URI.
        capturePhotoAction.setListener(PhotoCapturedListener(this))
    }

    override fun onResume() {
        super.onResume()

        // Re-evaluated on every resume. Each branch changes the disabled state and the click
        // listener together, so a disabled button never keeps a listener that would start an
        // editor.
        if (permissionsProvider.canCreate(FolderId.JOURNAL)) {
            fabMenu.unsetDisabledFab(R.id.global_hub_list_fab_new_journal)
            fabMenu.setMenuFabClickListener(R.id.global_hub_list_fab_new_journal, NewJournalClickListener(this))
        } else {
            fabMenu.unsetMenuFabClickListener(R.id.global_hub_list_fab_new_journal)
            fabMenu.setDisabledFab(R.id.global_hub_list_fab_new_journal)
        }

        // Photo and document buttons share the documents permission, because both create document
        // items.
        if (permissionsProvider.canCreate(FolderId.DOCUMENTS)) {
            fabMenu.unsetDisabledFab(R.id.global_hub_list_fab_new_photo)
            fabMenu.unsetDisabledFab(R.id.global_hub_list_fab_new_document)
            fabMenu.setMenuFabClickListener(R.id.global_hub_list_fab_new_photo, NewPhotoClickListener(this))
            fabMenu.setMenuFabClickListener(R.id.global_hub_list_fab_new_document, NewDocumentClickListener(this))
        } else {
            fabMenu.unsetMenuFabClickListener(R.id.global_hub_list_fab_new_photo)
            fabMenu.unsetMenuFabClickListener(R.id.global_hub_list_fab_new_document)
            fabMenu.setDisabledFab(R.id.global_hub_list_fab_new_photo)
            fabMenu.setDisabledFab(R.id.global_hub_list_fab_new_document)
        }

        // The task button needs both the create permission and tasks being enabled.
        if (permissionsProvider.canCreate(FolderId.TASKS) && UsingAccountActivityBase.areTasksEnabled(this)) {
            fabMenu.unsetDisabledFab(R.id.global_hub_list_fab_new_task)
            fabMenu.setMenuFabClickListener(R.id.global_hub_list_fab_new_task, NewTaskClickListener(this))
        } else {
            fabMenu.unsetMenuFabClickListener(R.id.global_hub_list_fab_new_task)
            fabMenu.setDisabledFab(R.id.global_hub_list_fab_new_task)
        }
    }

    override fun getContentView(): Int = R.layout.activity_global_hub_items

    override fun getLoaderId() = 97

    override fun getRowsRestriction(): Int? = null

    /**
     * The when covers every PrefKeyType. Adding a constant without a branch leaves the function
     * with no return, so it fails to compile.
     */
    override fun getPrefKeyRes(prefKeyType: PrefKeyType): Int {
        when (prefKeyType) {
            PrefKeyType.COLLAPSED_GROUPS -> return R.string.pref_global_hub_list_grouping_collapsed_groups_key
            PrefKeyType.SHOW_HIDE -> return R.string.pref_global_hub_list_show_hide_key
            PrefKeyType.FILTER -> return R.string.pref_global_hub_list_filter_key
            PrefKeyType.GROUPING_IS_CONFIGURED -> return R.string.pref_global_hub_grouping_is_configured_key
            PrefKeyType.GROUPING -> return R.string.pref_global_hub_list_grouping_key
            PrefKeyType.GROUPING_DIR -> return R.string.pref_global_hub_list_grouping_sort_dir_key
            PrefKeyType.SORT1 -> return R.string.pref_global_hub_list_sort1_key
            PrefKeyType.SORT1_DIR -> return R.string.pref_global_hub_list_sort1_dir_key
            PrefKeyType.SORT2 -> return R.string.pref_global_hub_list_sort2_key
            PrefKeyType.SORT2_DIR -> return R.string.pref_global_hub_list_sort2_dir_key
            PrefKeyType.SORT3 -> return R.string.pref_global_hub_list_sort3_key
            PrefKeyType.SORT3_DIR -> return R.string.pref_global_hub_list_sort3_dir_key
            PrefKeyType.SORT4 -> return R.string.pref_global_hub_list_sort4_key
            PrefKeyType.SORT4_DIR -> return R.string.pref_global_hub_list_sort4_dir_key
        }
    }

    override fun getPredefinedShowHides() = PREDEFINED_SETS

    /**
     * Splits on commas with no trimming. "oa,ntd" passes, but "oa, ntd" fails because " ntd" is
     * not in the set. An empty string yields one empty token and is rejected.
     */
    override fun isPermittedFilter(filterName: String) = filterName.split(",").all { it in ALL_FILTER_SWITCHES }

    override fun getDefaultPredefinedShownSets(): Set<String> = DEFAULT_SETS

    override fun getDefaultPredefinedFilter() = DEFAULT_FILTER

    override fun getPredefinedGroupings() = PREDEFINED_GROUPINGS
    override fun getPredefinedSortGroupings() = PREDEFINED_SORTS
    /**
     * Four entries, one for each sort slot from SORT1 to SORT4, in that order: date, solver,
     * company, contact.
     */
    override fun getDefaultPredefinedSorts(): Array<RadioFilterDefinition> = arrayOf(GROUPING_DATE, GROUPING_SOLVER, GROUPING_COMPANY, GROUPING_CONTACT)
    override fun getDefaultPredefinedGrouping() = "date"

    /**
     * Only "date" defaults to true. The other seven names in PREDEFINED_GROUPINGS default to
     * false, and any other name throws, so a new grouping needs a branch here.
     */
    override fun getPredefinedDefaultGroupingsDir(groupingName: String) = when (groupingName) {
        "subject", "superior", "solver", "type", "category", "company", "contact" -> false
        "date" -> true
        else -> throw UnsupportedOperationException("Unsupported grouping name '$groupingName'.")
    }

    override fun createItemsAdapter(): ItemsListAdapter = HubAdapter(this, true)

    /**
     * Passes every argument unchanged to the contract, which encodes them into the URI the list
     * loads from.
     */
    override fun buildItemsByFilterUri(searchedString: String?, shownSets: List<String>?, filterName: String?, groupingName: String?, groupingSortDir: Boolean, collapsedGroups: List<String>?, sort1Name: String, sort1Dir: Boolean, sort2Name: String, sort2Dir: Boolean, sort3Name: String, sort3Dir: Boolean, sort4Name: String, sort4Dir: Boolean, limit: Int?): Uri {
        return StructureContract.GlobalHubEntry.buildItemsByFilterUri(searchedString, shownSets, filterName, groupingName, groupingSortDir, collapsedGroups, sort1Name, sort1Dir, sort2Name, sort2Dir, sort3Name, sort3Dir, sort4Name, sort4Dir, limit)
    }

    override fun getProjection() = HubListProjection.PROJECTION

    /**
     * Reads columns by fixed position: 6 and 7 for the GUID, and 5 for the folder. These indices
     * must stay in step with HubListProjection.PROJECTION. The folder short is narrowed to a byte
     * before lookup, and the cursor must already sit on the clicked row.
     */
    override fun getItemDetailIntent(data: Cursor): Intent {
        val localId = CursorHelper.getGuid(data, 6, 7)
        val folderId = FolderId.fromIdOrDie(data.getShort(5).toByte())

        return IntentFactory.createIntentForItemDetailActivity(this, folderId, localId)
    }

    override fun onMenuFilterSelected() {
        // Falls back to the default filter "oa,ntd,nod,ltd,lyd" when none has been chosen yet, so
        // the dialog always opens with a value.
        val filterName = currentFilterName ?: defaultPredefinedFilter
        val filterDialog = GlobalHubFilterDialogFragment.create(filterName).apply {
            // The dialog's choice comes back through FilterChangeListener, which holds the
            // activity only weakly.
            setOnSelectedListener(FilterChangeListener(this@GlobalHubListActivity))
        }

        filterDialog.show(supportFragmentManager, DIALOG_FILTER)
    }

    /**
     * Like the other listeners below, this holds the activity through a weak reference and quietly
     * returns if the activity has already been collected.
     */
    private class NewJournalClickListener constructor(reference: GlobalHubListActivity) : WeakReferenceClass<GlobalHubListActivity>(reference), View.OnClickListener {
        override fun onClick(v: View?) {
            val activity = getInnerReference() ?: return
            activity.startActivity(JournalEditActivity.getIntentForNew(activity))
        }
    }

    private class PhotoCapturedListener constructor(reference: GlobalHubListActivity) : WeakReferenceClass<GlobalHubListActivity>(reference), CapturePhotoAction.OnPhotoCapturedListener {

        /**
         * Called by capturePhotoAction after a successful capture, which NewPhotoClickListener
         * starts.
         */
        override fun onPhotoCaptured(photoContentUri: Uri) {
            val activity = getInnerReference() ?: return
            val intentForNew = DocumentEditActivity.getIntentForNewFromContentUri(activity, photoContentUri, true)
            activity.startActivity(intentForNew)
        }
    }

    private class NewPhotoClickListener constructor(reference: GlobalHubListActivity) : WeakReferenceClass<GlobalHubListActivity>(reference), View.OnClickListener {

        override fun onClick(v: View?) {
            val activity = getInnerReference() ?: return
            // Only starts the capture; the resulting URI arrives later in
            // PhotoCapturedListener.onPhotoCaptured.
            activity.capturePhotoAction.start()
        }
    }

    private class NewDocumentClickListener constructor(reference: GlobalHubListActivity) : WeakReferenceClass<GlobalHubListActivity>(reference), View.OnClickListener {

        override fun onClick(v: View?) {
            val activity = getInnerReference() ?: return
            activity.startActivity(DocumentEditActivity.getIntentForNew(activity))
        }
    }

    private class NewTaskClickListener constructor(reference: GlobalHubListActivity) : WeakReferenceClass<GlobalHubListActivity>(reference), View.OnClickListener {

        override fun onClick(v: View?) {
            val activity = getInnerReference() ?: return
            activity.startActivity(TaskEditActivity.getIntentForNew(activity))
        }
    }

    private class FilterChangeListener constructor(reference: GlobalHubListActivity) : WeakReferenceClass<GlobalHubListActivity>(reference), GlobalHubFilterDialogFragment.Listener {

        /**
         * The selected filter string is handed straight to changeFilter, which applies it to the
         * list.
         */
        override fun onSelected(filter: String) {
            val activity = getInnerReference() ?: return
            activity.changeFilter(filter)
        }
    }
}

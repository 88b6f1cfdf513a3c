/*
 * Binds one row of a mixed hub cursor holding journal, document, email, task and calendar items
 * into a list item view. bindDataView first reads the folder id and the item and owner GUIDs, then
 * fetches each shown value through getStringOrNull or getDateOrNull. Those helpers ask
 * isPermittedToShow, which works from a per-folder attribute name, before reading the cursor index
 * that getProjection returns. The folder chooses which values go into the multi-line summary text,
 * and only tasks can be flagged overdue. Click, long-click and swipe listeners are set again on
 * every bind and capture that row's folder and item GUID.
 */
package com.belvivo.mobile.androidapp.data.adapters

import android.content.Context
import android.database.Cursor
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.helpers.DateHelper
import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.core.data.FolderId
import com.belvivo.core.data.GlobalSettingName
import com.belvivo.core.data.UnsupportedFolderException
import com.belvivo.mobile.androidapp.IntentFactory
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.androidapp.data.projections.HubListProjection
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider
import com.belvivo.mobile.androidapp.helpers.DocumentDownloadTask
import com.belvivo.mobile.androidapp.logging.Log
import com.belvivo.mobile.androidapp.presentation.fields.Formats
import com.belvivo.mobile.androidapp.presentation.images.IconType
import com.belvivo.mobile.androidapp.presentation.images.ModuleIcons
import com.belvivo.mobile.common.framework.helpers.CursorHelper
import java.util.Date

/**
 * The layout type is chosen by the companion helper because the superclass constructor call cannot
 * use instance members. That helper only ever yields one of the two white elevated types.
 */
internal class HubAdapter public constructor(context: Context, enableSwipes: Boolean) : ItemsListAdapter(context, true, getParentLayoutType(enableSwipes)) {
    /**
     * Logical cursor columns used by this adapter. Their ordinals are not cursor positions;
     * getProjection maps each one to its actual index. Each GUID is stored in two columns, an A
     * and a B half, which CursorHelper.getGuid joins.
     */
    private enum class Column {
        FILE_AS,
        START_DATE,
        END_DATE,
        NOTE,
        FOLDER_ID,
        ITEM_GUID_A,
        ITEM_GUID_B,
        SOLVER_FILE_AS,
        SOURCE,
        TARGET,
        CUSTOMER_FILE_AS,
        CONTACT_PERSON_FILE_AS,
        SUPERIOR_LEAD_FILE_AS,
        SUPERIOR_PROJECT_FILE_AS,
        OWNER_GUID_A,
        OWNER_GUID_B,

        TYPE_NAME,
        STATE_NAME
    }

    /**
     * Row layout used when swipes are disabled; its view ids are the ones bindDataView looks up.
     */
    override fun getWhiteElevatedDataLayout(): Int {
        return R.layout.list_item_lead_hub
    }

    /**
     * Row layout used when swipes are enabled; bindDataView expects the same view ids here as in
     * the unswiped layout.
     */
    override fun getWhiteElevatedSwipedDataLayout(): Int {
        return R.layout.list_item_hub_elevatedwhite_swiped
    }

    /**
     * The constructor selects only white elevated layout types, so this adapter offers no
     * transparent variant and throws if one is requested.
     */
    override fun getTransparentDataLayout(): Int {
        throw UnsupportedOperationException("Not implemented")
    }

    /**
     * Per-row binding. The order is fixed: folder and owner are needed before any
     * permission-checked read, and every listener and colour is set on every call so that a
     * recycled view never keeps the state of the row it showed before.
     */
    override fun bindDataView(view: View, context: Context, cursor: Cursor) {
        val folderId = try {
            // The stored int is narrowed to a byte before lookup. An unknown id surfaces as the
            // unchecked UnsupportedOperationException, which aborts binding of the whole row.
            FolderId.fromId(cursor.getInt(getProjection(Column.FOLDER_ID, context)).toByte())
        } catch (e: UnsupportedFolderException) {
            throw UnsupportedOperationException(e)
        }

        // A missing item GUID is fatal because the click, long-click and swipe actions all need
        // it.
        val itemGuid = CursorHelper.getGuid(cursor, getProjection(Column.ITEM_GUID_A, context), getProjection(Column.ITEM_GUID_B, context))
                ?: throw NullPointerException("Unable to determine item guid.")
        // The owner GUID takes part in every permission check below, so binding cannot go on
        // without it.
        val ownerGuid = CursorHelper.getGuid(cursor, getProjection(Column.OWNER_GUID_A, context), getProjection(Column.OWNER_GUID_B, context))
                ?: throw NullPointerException("Unable to determine item owner.")

        val iconResId = ModuleIcons.tryGetModuleIcon(folderId, IconType.Black36dp)
        if (iconResId != null) {
            val imageView = view.findViewById<ImageView>(R.id.list_item_lead_hub_icon_imageview)
            imageView.setImageResource(iconResId) // Set module icon only when found
        }

        val fileAsTextView = view.findViewById<TextView>(R.id.list_item_lead_hub_file_as_textview)
        val datesTextView = view.findViewById<TextView>(R.id.list_item_lead_hub_dates_textview)
        val noteTextView = view.findViewById<TextView>(R.id.list_item_lead_hub_note_textview)
        val sortColumnTextView = view.findViewById<TextView>(R.id.list_item_lead_hub_sort1_textview)

        // For tasks the permission check uses the Subject attribute; for every other folder it
        // uses FileAs.
        fileAsTextView.text = getStringOrNull(cursor, Column.FILE_AS, context, folderId, ownerGuid)

        // FILE_AS and NOTE are read before the folder switch, so a folder that NOTE does not map
        // throws from isPermittedToShow before the switch's own unsupported-folder error can be
        // reached.
        val noteText = getStringOrNull(cursor, Column.NOTE, context, folderId, ownerGuid)
        if (!StringHelper.isNullOrWhitespace(noteText)) {
            // Every run of whitespace, newlines included, becomes one space. For example "Call\n\n
            // back" is shown as "Call back". The non-null assertion holds because the whitespace
            // check above rejected null.
            noteTextView.text = noteText!!.replace("\\s+".toRegex(), " ")
            noteTextView.visibility = View.VISIBLE
        } else {
            noteTextView.text = null
            noteTextView.visibility = View.GONE
        }
        // Left uninitialised on purpose: every supported branch assigns it and the else branch
        // throws, so it is definitely assigned afterwards.
        var overdue: Boolean

        // Holds the summary text of up to three lines, whose parts depend on the folder. Any part
        // that is null, empty or not permitted is left out along with its connecting word.
        val datesTextBuilder = StringBuilder()
        when (folderId) {

            // [Contact 'Solver' lang 'with' Contact 'Contact'] ['Superior' + 'Company'] [type lang on date]
            FolderId.JOURNAL,
            FolderId.DOCUMENTS -> {

                // Load all required values
                val solverFileAs = getStringOrNull(cursor, Column.SOLVER_FILE_AS, context, folderId, ownerGuid)
                // Each column read in this branch is mapped for both journal and documents in
                // isPermittedToShow, so none of these reads throws.
                val contactPersonFileAs = getStringOrNull(cursor, Column.CONTACT_PERSON_FILE_AS, context, folderId, ownerGuid)
                val superiorProjectFileAs = getStringOrNull(cursor, Column.SUPERIOR_PROJECT_FILE_AS, context, folderId, ownerGuid)
                // Only a null project value falls back to the lead. An empty project string is
                // kept and is then skipped as empty by the checks below.
                val superiorItemFileAs = superiorProjectFileAs ?: getStringOrNull(cursor, Column.SUPERIOR_LEAD_FILE_AS, context, folderId, ownerGuid) // Show 'SuperiorProject' or 'SuperiorLead'
                val customerFileAs = getStringOrNull(cursor, Column.CUSTOMER_FILE_AS, context, folderId, ownerGuid)
                val typeName = getStringOrNull(cursor, Column.TYPE_NAME, context, folderId, ownerGuid)
                val endDate = getDateOrNull(cursor, Column.END_DATE, context, folderId, ownerGuid)

                // Journal entries and documents are never shown as overdue.
                overdue = false

                // Solver
                if (!solverFileAs.isNullOrEmpty()) {
                    datesTextBuilder.append(solverFileAs)
                }

                // with contact person
                if (!contactPersonFileAs.isNullOrEmpty()) {
                    if (!solverFileAs.isNullOrEmpty()) {
                        // The space goes in only when a solver came before it, so a lone contact
                        // line starts with the with word and no leading blank.
                        datesTextBuilder.append(" ")
                    }
                    datesTextBuilder.append(context.getString(R.string.hub_with))
                    datesTextBuilder.append(" ")
                    datesTextBuilder.append(contactPersonFileAs)
                }

                // [Superior + new line]
                if (!superiorItemFileAs.isNullOrEmpty() || !customerFileAs.isNullOrEmpty()) {
                    // The newline is only added when earlier text exists, so the summary never
                    // starts with an empty line.
                    if (datesTextBuilder.isNotEmpty()) {
                        datesTextBuilder.append('\n')
                    }

                    // SuperiorLead/Project
                    if (!superiorItemFileAs.isNullOrEmpty()) {
                        datesTextBuilder.append(superiorItemFileAs)
                    }

                    // for company
                    if (!customerFileAs.isNullOrEmpty()) {
                        if (!superiorItemFileAs.isNullOrEmpty()) {
                            datesTextBuilder.append(" ")
                        }
                        datesTextBuilder.append(context.getString(R.string.hub_for))
                        datesTextBuilder.append(" ")
                        datesTextBuilder.append(customerFileAs)
                    }
                }

                // [TypeEn + new line]
                if (!typeName.isNullOrEmpty() || endDate != null) {
                    if (datesTextBuilder.isNotEmpty()) {
                        datesTextBuilder.append('\n')
                    }

                    if (!typeName.isNullOrEmpty()) {
                        datesTextBuilder.append(typeName)
                    }

                    if (endDate != null) {
                        if (!typeName.isNullOrEmpty()) {
                            datesTextBuilder.append(" ")
                        }
                        datesTextBuilder.append(context.getString(R.string.hub_on))
                        datesTextBuilder.append(" ")
                        // Journal and document dates use the date-and-time format, while task
                        // dates below use the date-only format.
                        datesTextBuilder.append(Formats.getDateTimeFormat().format(endDate))
                    }
                }
            }

            // [Source lang 'to' Target] [Superior + Company]
            FolderId.EMAILS -> {

                // Load all required values
                val source = getStringOrNull(cursor, Column.SOURCE, context, folderId, ownerGuid)
                // Source and target are mapped only for emails, which is why only this branch
                // reads them.
                val target = getStringOrNull(cursor, Column.TARGET, context, folderId, ownerGuid)
                val superiorProjectFileAs = getStringOrNull(cursor, Column.SUPERIOR_PROJECT_FILE_AS, context, folderId, ownerGuid)
                val superiorItemFileAs = superiorProjectFileAs ?: getStringOrNull(cursor, Column.SUPERIOR_LEAD_FILE_AS, context, folderId, ownerGuid) // Show 'SuperiorProject' or 'SuperiorLead'
                val customerFileAs = getStringOrNull(cursor, Column.CUSTOMER_FILE_AS, context, folderId, ownerGuid)
                val startDate = getDateOrNull(cursor, Column.START_DATE, context, folderId, ownerGuid)

                // Emails are never shown as overdue.
                overdue = false

                // from email address
                if (!source.isNullOrEmpty()) {
                    datesTextBuilder.append(source)
                }

                // to email address
                if (!target.isNullOrEmpty()) {
                    // With no sender the line starts directly with the to word and the target.
                    if (!source.isNullOrEmpty()) {
                        datesTextBuilder.append(" ")
                    }
                    datesTextBuilder.append(context.getString(R.string.hub_to))
                    datesTextBuilder.append(" ")
                    datesTextBuilder.append(target)
                }

                // [Superior + new line]
                if (!superiorItemFileAs.isNullOrEmpty() || !customerFileAs.isNullOrEmpty()) {
                    if (datesTextBuilder.isNotEmpty()) {
                        datesTextBuilder.append('\n')
                    }

                    // SuperiorLead/Project
                    if (!superiorItemFileAs.isNullOrEmpty()) {
                        datesTextBuilder.append(superiorItemFileAs)
                    }

                    // for company
                    if (!customerFileAs.isNullOrEmpty()) {
                        if (!superiorItemFileAs.isNullOrEmpty()) {
                            datesTextBuilder.append(" ")
                        }
                        datesTextBuilder.append(context.getString(R.string.hub_for))
                        datesTextBuilder.append(" ")
                        datesTextBuilder.append(customerFileAs)
                    }
                }

                // 'sent on' startDate
                if (startDate != null) {
                    if (datesTextBuilder.isNotEmpty()) {
                        datesTextBuilder.append('\n')
                    }

                    // The START_DATE permission for emails is checked against the SentOn
                    // attribute, and the text printed here agrees with it.
                    datesTextBuilder.append(context.getString(R.string.hub_sent_on))
                    datesTextBuilder.append(" ")
                    datesTextBuilder.append(Formats.getDateTimeFormat().format(startDate))
                }
            }

            // [Solver lang until EndDate] [Superior + Company] [TypeEn (StartDate)]
            FolderId.TASKS -> {

                // Load all required values
                val solverFileAs = getStringOrNull(cursor, Column.SOLVER_FILE_AS, context, folderId, ownerGuid)
                // Each column read in this branch is mapped for tasks in isPermittedToShow, so
                // none of these reads throws.
                val superiorProjectFileAs = getStringOrNull(cursor, Column.SUPERIOR_PROJECT_FILE_AS, context, folderId, ownerGuid)
                val superiorItemFileAs = superiorProjectFileAs ?: getStringOrNull(cursor, Column.SUPERIOR_LEAD_FILE_AS, context, folderId, ownerGuid) // Show 'SuperiorProject' or 'SuperiorLead'
                val customerFileAs = getStringOrNull(cursor, Column.CUSTOMER_FILE_AS, context, folderId, ownerGuid)
                val typeName = getStringOrNull(cursor, Column.TYPE_NAME, context, folderId, ownerGuid)
                val startDate = getDateOrNull(cursor, Column.START_DATE, context, folderId, ownerGuid)
                val endDate = getDateOrNull(cursor, Column.END_DATE, context, folderId, ownerGuid)

                // A task is overdue only when its due date lies strictly before the value of
                // DateHelper.getTodayMidnight(). A missing or hidden due date is never overdue,
                // because a hidden date comes back as null.
                overdue = (endDate != null && endDate.time < DateHelper.getTodayMidnight().time)

                // Solver
                if (!solverFileAs.isNullOrEmpty()) {
                    datesTextBuilder.append(solverFileAs)
                }

                // until
                if (endDate != null) {
                    if (!solverFileAs.isNullOrEmpty()) {
                        datesTextBuilder.append(" ")
                    }
                    datesTextBuilder.append(context.getString(R.string.hub_until))
                    datesTextBuilder.append(" ")
                    // The due date uses the date-only format, so no time of day is shown for
                    // tasks.
                    datesTextBuilder.append(Formats.getDateFormat().format(endDate))
                }

                // [Superior + new line]
                if (!superiorItemFileAs.isNullOrEmpty() || !customerFileAs.isNullOrEmpty()) {
                    if (datesTextBuilder.isNotEmpty()) {
                        datesTextBuilder.append('\n')
                    }

                    // SuperiorLead/Project
                    if (!superiorItemFileAs.isNullOrEmpty()) {
                        datesTextBuilder.append(superiorItemFileAs)
                    }

                    // for company
                    if (!customerFileAs.isNullOrEmpty()) {
                        if (!superiorItemFileAs.isNullOrEmpty()) {
                            datesTextBuilder.append(" ")
                        }
                        datesTextBuilder.append(context.getString(R.string.hub_for))
                        datesTextBuilder.append(" ")
                        datesTextBuilder.append(customerFileAs)
                    }
                }

                // TypeEn (StartDate)
                if (startDate != null || !typeName.isNullOrEmpty()) {
                    if (datesTextBuilder.isNotEmpty()) {
                        datesTextBuilder.append('\n')
                    }

                    if (!typeName.isNullOrEmpty()) {
                        datesTextBuilder.append(typeName)
                    }

                    if (startDate != null) {
                        if (!typeName.isNullOrEmpty()) {
                            datesTextBuilder.append(" ")
                        }
                        datesTextBuilder.append("(")
                        datesTextBuilder.append(Formats.getDateFormat().format(startDate))
                        datesTextBuilder.append(")")
                    }
                }
            }

            // [Solver lang on StartDate] [contact person lang with] [Superior + Company]
            FolderId.CALENDAR -> {

                // Load all required values
                val solverFileAs = getStringOrNull(cursor, Column.SOLVER_FILE_AS, context, folderId, ownerGuid)
                // Each column read in this branch is mapped for calendar items in
                // isPermittedToShow.
                val superiorProjectFileAs = getStringOrNull(cursor, Column.SUPERIOR_PROJECT_FILE_AS, context, folderId, ownerGuid)
                val superiorItemFileAs = superiorProjectFileAs ?: getStringOrNull(cursor, Column.SUPERIOR_LEAD_FILE_AS, context, folderId, ownerGuid) // Show 'SuperiorProject' or 'SuperiorLead'
                val customerFileAs = getStringOrNull(cursor, Column.CUSTOMER_FILE_AS, context, folderId, ownerGuid)
                val contactPersonFileAs = getStringOrNull(cursor, Column.CONTACT_PERSON_FILE_AS, context, folderId, ownerGuid)
                val startDate = getDateOrNull(cursor, Column.START_DATE, context, folderId, ownerGuid)

                // Calendar events are never shown as overdue.
                overdue = false

                // Solver
                if (!solverFileAs.isNullOrEmpty()) {
                    datesTextBuilder.append(solverFileAs)
                }

                // on date
                if (startDate != null) {
                    if (!solverFileAs.isNullOrEmpty()) {
                        datesTextBuilder.append(" ")
                    }
                    datesTextBuilder.append(context.getString(R.string.hub_on))
                    datesTextBuilder.append(" ")
                    datesTextBuilder.append(Formats.getDateTimeFormat().format(startDate))
                }

                // with contact person
                if (!contactPersonFileAs.isNullOrEmpty()) {
                    // Unlike the other branches, this check tests the whole builder and not just
                    // the previous field, so a space also follows a date with no solver. For
                    // example a date and contact C give "<on> <date time> <with> C" on one line.
                    if (datesTextBuilder.isNotEmpty()) {
                        datesTextBuilder.append(" ")
                    }
                    datesTextBuilder.append(context.getString(R.string.hub_with))
                    datesTextBuilder.append(" ")
                    datesTextBuilder.append(contactPersonFileAs)
                }

                // [Superior + new line]
                if (!superiorItemFileAs.isNullOrEmpty() || !customerFileAs.isNullOrEmpty()) {
                    // The superior and company line is the last line for calendar items; no type
                    // is shown for them.
                    if (datesTextBuilder.isNotEmpty()) {
                        datesTextBuilder.append('\n')
                    }

                    // SuperiorLead/Project
                    if (!superiorItemFileAs.isNullOrEmpty()) {
                        datesTextBuilder.append(superiorItemFileAs)
                    }

                    // for company
                    if (!customerFileAs.isNullOrEmpty()) {
                        if (!superiorItemFileAs.isNullOrEmpty()) {
                            datesTextBuilder.append(" ")
                        }
                        datesTextBuilder.append(context.getString(R.string.hub_for))
                        datesTextBuilder.append(" ")
                        datesTextBuilder.append(customerFileAs)
                    }
                }
            }
            else -> throw UnsupportedOperationException("Unsupported folder '$folderId' for hub.")
        }

        val datesText = datesTextBuilder.toString()
        // Whitespace-only text also hides the view, and GONE removes its space from the row
        // layout.
        if (!StringHelper.isNullOrWhitespace(datesText)) {
            datesTextView.text = datesText
            datesTextView.visibility = View.VISIBLE
        } else {
            datesTextView.text = datesText
            datesTextView.visibility = View.GONE
        }

        // Sort column
        val sortText = getSortColumnText(context, cursor, folderId)
        if (sortText != null && sortText.isNotEmpty()) {
            sortColumnTextView.text = sortText
            sortColumnTextView.visibility = View.VISIBLE
        } else {
            sortColumnTextView.text = ""
            // INVISIBLE, unlike GONE, keeps the view's space in the layout, so rows line up
            // whether or not they have sort text.
            sortColumnTextView.visibility = View.INVISIBLE
        }

        // Both arms set every colour because a recycled view may come from an overdue row and
        // would otherwise stay red.
        if (overdue) {
            fileAsTextView.setTextColor(ContextCompat.getColor(context, R.color.mandatoryRed))
            datesTextView.setTextColor(ContextCompat.getColor(context, R.color.mandatoryRed))
            noteTextView.setTextColor(ContextCompat.getColor(context, R.color.mandatoryRed))
        } else {
            fileAsTextView.setTextColor(ContextCompat.getColor(context, R.color.textBlack))
            datesTextView.setTextColor(ContextCompat.getColor(context, R.color.textGray))
            noteTextView.setTextColor(ContextCompat.getColor(context, R.color.textGray))
        }

        val hubItem = view.findViewById<View>(R.id.list_item_lead_hub)
        // A new listener replaces the old one on each bind and captures this row's folder id and
        // item GUID. The host must be an ActivityBase, and a cast failure throws only when the
        // user clicks.
        hubItem.setOnClickListener { v ->
            val activity = v.context as? ActivityBase
                    ?: throw UnsupportedOperationException("This adapter can be used only inside our activities.")

            // Open document file if user has checked setting
            var openedFile = false
            if (folderId == FolderId.DOCUMENTS) {
                // The setting is read at click time, not bind time, so a change applies without
                // rebinding. A missing value defaults to 0, and only exactly 1 opens the file.
                val openFileRaw = GlobalSettingsProvider(activity).getValueAsInteger(GlobalSettingName.OPEN_FILE_BY_DEFAULT, 0)
                val isOpenFile = (openFileRaw != null && openFileRaw == 1)

                if (isOpenFile) {
                    // With the setting on, a click on a document starts a VIEW download and skips
                    // the detail screen.
                    downloadDocument(activity, itemGuid, DocumentDownloadTask.Mode.VIEW)
                    openedFile = true
                }
            }

            // Open item detail when user haven't checked 'openFileByDefault' global setting or its not a document
            if (!openedFile) {
                // A folder that IntentFactory cannot map is logged and the click does nothing, so
                // the app keeps running.
                try {
                    activity.startActivity(IntentFactory.createIntentForItemDetailActivity(activity, folderId, itemGuid))
                } catch (e: UnsupportedFolderException) {
                    Log.e("Unable to determine hub item detail activity intent.", e)
                }
            }
        }

        // Only document rows get the long-click menu, because all three of its actions work on a
        // document item GUID.
        if (folderId == FolderId.DOCUMENTS) {
            val hubItemDocuments = view.findViewById<View>(R.id.list_item_lead_hub)
            hubItemDocuments.setOnLongClickListener { v ->
                val activity = v.context as? ActivityBase
                        ?: throw UnsupportedOperationException("This adapter can be used only inside our activities.")
                // The dialog is built from the context passed to bindDataView, while the actions
                // below use the activity taken from the clicked view.
                val dialogBuilder = AlertDialog.Builder(context)
                val shareString = context.getString(R.string.share)
                val openString = context.getString(R.string.open)
                val openInEwayString = context.getString(R.string.open_in_eway)
                // The item order fixes the indexes handled below: 0 shares through a SEND
                // download, 1 opens through a VIEW download, and 2 opens the document detail
                // screen. Changing the array order means changing the when branches to match.
                dialogBuilder.setItems(arrayOf<CharSequence>(shareString, openString, openInEwayString)) { dialog, which ->
                    when (which) {
                        0 -> downloadDocument(activity, itemGuid, DocumentDownloadTask.Mode.SEND)
                        1 -> downloadDocument(activity, itemGuid, DocumentDownloadTask.Mode.VIEW)
                        2 -> try {
                            val detailIntent = IntentFactory.createIntentForItemDetailActivity(activity, FolderId.DOCUMENTS, itemGuid)
                            activity.startActivity(detailIntent)
                        } catch (exc: UnsupportedFolderException) {
                            Log.e("Unable to determine hub item detail activity intent.", exc)
                        }
                    }
                    // The dialog is dismissed after any choice, including one that failed and was
                    // only logged.
                    dialog.dismiss()
                }
                dialogBuilder.setNegativeButton(R.string.dialog_cancel, null)
                dialogBuilder.show()
                // Returning true consumes the long click, so the normal click listener does not
                // fire as well.
                true
            }
        } else {
            // remove listener when there is no document
            view.findViewById<View>(R.id.list_item_lead_hub).setOnLongClickListener(null)
        }

        // Only swiped layouts have a complete action. These two GUID pairs are read from fixed
        // cursor positions instead of through getProjection, so those positions must stay in step
        // with the cursor that feeds this adapter.
        if (isSwipedLayout) {
            val stateEn = CursorHelper.getGuid(cursor, 17, 18)
            val finalStateEn = CursorHelper.getGuid(cursor, 33, 34)
            // The complete swipe action is bound only when a final state GUID is present;
            // otherwise the listener is cleared so a recycled view does not keep the previous
            // row's action.
            if (finalStateEn != null) {
                // The listener receives the item GUID, the final state GUID and the current state
                // GUID, which may be null.
                bindCompleteListener(view, SetTaskCompletedListener(itemGuid, finalStateEn, stateEn))
            } else {
                bindCompleteListener(view, null)
            }
        }
    }

    /**
     * Returns null when the column may not be shown for this folder and owner, so callers treat
     * hidden data the same as missing data.
     */
    private fun getStringOrNull(cursor: Cursor, column: Column, context: Context, folderId: FolderId, ownerGuid: Guid): String? {
        if (!isPermittedToShow(column, folderId, ownerGuid))
            return null

        return cursor.getString(getProjection(column, context))
    }

    /**
     * Hidden and SQL NULL values both come back as null. Any other value is read as a long and
     * passed to java.util.Date, which takes milliseconds since the epoch.
     */
    private fun getDateOrNull(cursor: Cursor, column: Column, context: Context, folderId: FolderId, ownerGuid: Guid): Date? {
        if (!isPermittedToShow(column, folderId, ownerGuid))
            return null

        val idx = getProjection(column, context)
        return if (!cursor.isNull(idx)) Date(cursor.getLong(idx)) else null
    }

    /**
     * Turns a logical column into the attribute name that permissions are checked against, which
     * can differ by folder. For example NOTE maps to Body for tasks and to Note elsewhere, and
     * SOLVER_FILE_AS maps to Solver for tasks and to OwnerGUID elsewhere. Pairs with no mapping
     * throw UnsupportedOperationException.
     */
    private fun isPermittedToShow(column: Column, folderId: FolderId, ownerGuid: Guid): Boolean {
        var attribute: String
        when (column) {
            // FILE_AS is the only column with a fallback for every folder, so it never throws for
            // an unknown folder.
            HubAdapter.Column.FILE_AS -> {
                attribute = when (folderId) {
                    FolderId.TASKS -> "Subject"
                    else -> "FileAs"
                }
            }
            HubAdapter.Column.START_DATE -> {
                attribute = when (folderId) {
                    FolderId.DOCUMENTS -> "ItemCreated"
                    FolderId.JOURNAL -> "EventStart"
                    FolderId.EMAILS -> "SentOn"
                    FolderId.TASKS -> "StartDate"
                    FolderId.CALENDAR -> "StartDate"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            HubAdapter.Column.END_DATE -> {
                attribute = when (folderId) {
                    FolderId.DOCUMENTS -> "ItemChanged"
                    FolderId.JOURNAL -> "EventEnd"
                    FolderId.EMAILS -> "ReceivedTime"
                    FolderId.TASKS -> "DueDate"
                    FolderId.CALENDAR -> "EndDate"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            // The first assignment is overwritten by every branch that does not throw; the same
            // applies to the similar columns below.
            HubAdapter.Column.NOTE -> {
                attribute = "Note"
                when (folderId) {
                    FolderId.DOCUMENTS -> attribute = "Note"
                    FolderId.JOURNAL -> attribute = "Note"
                    FolderId.EMAILS -> attribute = "Note"
                    FolderId.TASKS -> attribute = "Body"
                    FolderId.CALENDAR -> attribute = "Note"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            HubAdapter.Column.SOLVER_FILE_AS -> {
                attribute = "OwnerGUID"
                when (folderId) {
                    FolderId.DOCUMENTS -> attribute = "OwnerGUID"
                    FolderId.JOURNAL -> attribute = "OwnerGUID"
                    FolderId.EMAILS -> attribute = "OwnerGUID"
                    FolderId.TASKS -> attribute = "Solver"
                    FolderId.CALENDAR -> attribute = "OwnerGUID"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            // Source and target are mapped only for emails; requesting them for any other folder
            // throws.
            HubAdapter.Column.SOURCE -> {
                attribute = when (folderId) {
                    FolderId.EMAILS -> "SenderEmailAddress"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            HubAdapter.Column.TARGET -> {
                attribute = when (folderId) {
                    FolderId.EMAILS -> "To"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            HubAdapter.Column.CUSTOMER_FILE_AS -> {
                attribute = "Company"
                when (folderId) {
                    FolderId.DOCUMENTS -> attribute = "Company"
                    FolderId.JOURNAL -> attribute = "Company"
                    FolderId.EMAILS -> attribute = "SuperiorItem"
                    FolderId.TASKS -> attribute = "SuperiorItem"
                    FolderId.CALENDAR -> attribute = "SuperiorItem"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            HubAdapter.Column.CONTACT_PERSON_FILE_AS -> {
                attribute = "Contact"
                when (folderId) {
                    FolderId.DOCUMENTS -> attribute = "Contact"
                    FolderId.JOURNAL -> attribute = "Contact"
                    FolderId.EMAILS -> attribute = "SuperiorItem"
                    FolderId.TASKS -> attribute = "SuperiorItem"
                    FolderId.CALENDAR -> attribute = "SuperiorItem"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            HubAdapter.Column.SUPERIOR_LEAD_FILE_AS -> {
                attribute = "SuperiorItem"
                when (folderId) {
                    FolderId.DOCUMENTS -> attribute = "SuperiorItem"
                    FolderId.JOURNAL -> attribute = "SuperiorItem"
                    FolderId.EMAILS -> attribute = "SuperiorItem"
                    FolderId.TASKS -> attribute = "SuperiorItem"
                    FolderId.CALENDAR -> attribute = "SuperiorItem"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            HubAdapter.Column.SUPERIOR_PROJECT_FILE_AS -> {
                attribute = "SuperiorItem"
                when (folderId) {
                    FolderId.DOCUMENTS -> attribute = "SuperiorItem"
                    FolderId.JOURNAL -> attribute = "SuperiorItem"
                    FolderId.EMAILS -> attribute = "SuperiorItem"
                    FolderId.TASKS -> attribute = "SuperiorItem"
                    FolderId.CALENDAR -> attribute = "SuperiorItem"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            // Emails and calendar items have no type mapping, and bindDataView never asks for a
            // type for them.
            HubAdapter.Column.TYPE_NAME -> {
                attribute = when (folderId) {
                    FolderId.DOCUMENTS -> "DocTypeEn"
                    FolderId.JOURNAL -> "TypeEn"
                    FolderId.TASKS -> "TypeEn"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            // State names are mapped only for documents and tasks.
            HubAdapter.Column.STATE_NAME -> {
                attribute = when (folderId) {
                    FolderId.DOCUMENTS -> "StateEn"
                    FolderId.TASKS -> "StateEn"
                    else -> throw UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
                }
            }
            else -> {
                throw  UnsupportedOperationException("Unsupported hub folder id $folderId and column $column.")
            }

        }
        // The decision is left to the overload that takes the attribute name, together with the
        // same folder and owner.
        return isPermittedToShow(attribute, folderId, ownerGuid)
    }

    /**
     * Returns fixed cursor positions for most columns. The type and state name positions come from
     * HubListProjection and depend on the context, which is the only reason this method takes one.
     * The when has no else, so adding a Column fails to compile until it is given a position here.
     */
    private fun getProjection(column: Column, context: Context): Int {
        return when (column) {
            HubAdapter.Column.FILE_AS -> 1
            HubAdapter.Column.START_DATE -> 2
            HubAdapter.Column.END_DATE -> 3
            HubAdapter.Column.NOTE -> 4
            HubAdapter.Column.SOLVER_FILE_AS -> 8
            HubAdapter.Column.SOURCE -> 9
            HubAdapter.Column.TARGET -> 10
            HubAdapter.Column.CUSTOMER_FILE_AS -> 11
            HubAdapter.Column.CONTACT_PERSON_FILE_AS -> 12
            HubAdapter.Column.SUPERIOR_LEAD_FILE_AS -> 13
            HubAdapter.Column.SUPERIOR_PROJECT_FILE_AS -> 14
            HubAdapter.Column.TYPE_NAME -> HubListProjection.getLangTypeColumnIndex(context)
            HubAdapter.Column.STATE_NAME -> HubListProjection.getLangStateColumnIndex(context)
            HubAdapter.Column.FOLDER_ID -> 5
            HubAdapter.Column.ITEM_GUID_A -> 6
            HubAdapter.Column.ITEM_GUID_B -> 7
            HubAdapter.Column.OWNER_GUID_A -> 15
            HubAdapter.Column.OWNER_GUID_B -> 16
        }
    }

    /**
     * Builds a new download task on each call and hands it the item GUID. The mode decides whether
     * the document is viewed or sent.
     */
    private fun downloadDocument(activity: ActivityBase, itemGuid: Guid, mode: DocumentDownloadTask.Mode) {
        DocumentDownloadTask(activity, mode).execute(DocumentDownloadTask.LoadedArgs(itemGuid))
    }

    companion object {

        /**
         * True selects the swiped layout, which is the one that carries the complete action bound
         * at the end of bindDataView.
         */
        private fun getParentLayoutType(enableSwipes: Boolean): LayoutType {
            return if (enableSwipes) LayoutType.WHITE_ELEVATED_SWIPED else LayoutType.WHITE_ELEVATED
        }
    }
}

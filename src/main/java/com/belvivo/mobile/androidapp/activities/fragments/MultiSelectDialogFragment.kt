/*
 * Shows a dialog of checkboxes, one per row returned by a content URI query, each tagged with that
 * row's Guid. Initial ticks come from saved instance state if present, otherwise from the
 * selection passed to create, matched by Guid string. On OK the ticked Guids and labels are
 * collected in layout order and passed, with the field id, to the edit binder, which must
 * implement SelectionListener. onSaveInstanceState writes the ticked Guid strings so a recreated
 * dialog restores the user's unsaved ticks.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.helpers.ArrayHelper
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.data.projections.SelectListProjection
import com.belvivo.mobile.common.framework.helpers.ActivityHelper
import com.belvivo.mobile.common.framework.helpers.CursorHelper

class MultiSelectDialogFragment : DataEditDialogFragment() {

    /**
     * Both arrays are null when nothing is ticked; otherwise they are parallel, index for index,
     * in display order.
     */
    interface SelectionListener {
        fun onSelectionConfirmed(editFieldId: Int, selectedValues: Array<Guid>?, selectedLabels: Array<String>?)
    }

    /**
     * This layout must contain the LinearLayout that every lookup below expects.
     */
    override fun getInflatedLayout(): Int = R.layout.fragment_dialog_multi_select

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The checkbox container is looked up only after super has built the dialog.
        val dialog = super.onCreateDialog(savedInstanceState)

        val args = arguments ?: throw NullPointerException("args")

        val context = requireContext()

        // Saved state wins over the arguments so ticks survive recreation. An empty saved array is
        // non-null, so a user who cleared every box gets no ticks back instead of the original
        // selection.
        val selectedOptions = savedInstanceState?.getStringArray(STATE_SELECTED_OPTIONS)
                ?: args.getStringArray(SELECTED_OPTIONS_ARGUMENT_KEY)

        // The options URI is mandatory; there is nothing to list without it.
        val optionsArrayUri: Uri = args.getParcelable(OPTIONS_CONTENT_URI_ARGUMENT_KEY)
                ?: throw NullPointerException("Options array argument missing.")

        val checkBoxParentLayout = findViewById<LinearLayout>(R.id.fragment_dialog_multi_select_linearlayout)
                ?: throw NullPointerException("The radios parent layout was not found.")

        // A null cursor leaves the dialog with no options; use closes the cursor after the loop.
        context.contentResolver.query(optionsArrayUri, SelectListProjection.PROJECTION, null, null, null)?.use {
            while (it.moveToNext()) {
                // Columns 1 and 2 hold the option's GUID, column 3 its title.
                val guid = CursorHelper.getGuid(it, 1, 2)
                        ?: throw NullPointerException("guid")
                val checkboxTitle = it.getString(3)
                val checkBox = AppCompatCheckBox(context)
                checkBox.text = checkboxTitle
                // The Guid in the tag is read back by onSaveInstanceState and onConfirm.
                checkBox.tag = guid
                checkBoxParentLayout.addView(checkBox)
                // Built from the params that addView assigned, so it must come after addView.
                val layoutParams = LinearLayout.LayoutParams(checkBox.layoutParams)
                // 1dp top and bottom margin, converted to pixels for this context.
                layoutParams.setMargins(0, ActivityHelper.convertDp2Px(context, 1), 0, ActivityHelper.convertDp2Px(context, 1))
                checkBox.layoutParams = layoutParams
                // Matching is by string, so callers must store Guid.toString() forms, as create
                // and onSaveInstanceState do.
                checkBox.isChecked = selectedOptions != null && ArrayHelper.contains(selectedOptions, guid.toString())
            }
        }
        return dialog
    }

    override fun onCreatingDialogBody(builder: AlertDialog.Builder) {
        super.onCreatingDialogBody(builder)

        val args = arguments ?: throw NullPointerException("args")
        builder.setTitle(args.getString(TITLE_ARGUMENT_KEY))
        builder.setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
        // callListener supplies the object whose editBinder is cast; a binder not implementing
        // SelectionListener throws ClassCastException. The dialog is dismissed after the callback.
        builder.setPositiveButton(R.string.dialog_ok) { dialog, _ ->
            callListener {
                onConfirm(it.editBinder as SelectionListener)
            }
            dialog.dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val checkBoxParentLayout = findViewById<LinearLayout>(R.id.fragment_dialog_multi_select_linearlayout)
                ?: throw NullPointerException("The radios parent layout was not found.")
        val selectedGuids = ArrayList<String>()

        var i = 0
        val childCount = checkBoxParentLayout.childCount
        while (i < childCount) {
            // Every child must be an AppCompatCheckBox with a Guid tag, which holds only because
            // onCreateDialog adds nothing else.
            val checkBox = checkBoxParentLayout.getChildAt(i) as AppCompatCheckBox
            if (checkBox.isChecked) {
                val guid = checkBox.tag as Guid
                selectedGuids.add(guid.toString())
            }
            i++
        }

        // Written even when empty, which onCreateDialog relies on to keep a cleared selection.
        outState.putStringArray(STATE_SELECTED_OPTIONS, selectedGuids.toTypedArray())
    }

    private fun onConfirm(listener: MultiSelectDialogFragment.SelectionListener) {
        val checkBoxParentLayout = findViewById<LinearLayout>(R.id.fragment_dialog_multi_select_linearlayout)
                ?: throw NullPointerException("The radios parent layout was not found.")

        val selectedGuids = ArrayList<Guid>()
        val selectedLabels = ArrayList<String>()

        var i = 0
        val childCount = checkBoxParentLayout.childCount
        while (i < childCount) {
            val checkBox = checkBoxParentLayout.getChildAt(i) as AppCompatCheckBox
            if (checkBox.isChecked) {
                selectedGuids.add(checkBox.tag as Guid)
                selectedLabels.add(checkBox.text.toString())
            }
            i++
        }

        val guids: Array<Guid>?
        val labels: Array<String>?

        if (selectedGuids.size != 0) {
            guids = selectedGuids.toTypedArray()
            labels = selectedLabels.toTypedArray()
        } else {
            guids = null
            labels = null
        }

        val args = arguments ?: throw NullPointerException("Arguments")
        // The field id lets one listener serve several fields; a missing id would read as 0.
        listener.onSelectionConfirmed(args.getInt(FIELD_ID_ARGUMENT_KEY), guids, labels)
    }

    companion object {
        private const val FIELD_ID_ARGUMENT_KEY = "fid"
        private const val TITLE_ARGUMENT_KEY = "tit"
        private const val OPTIONS_CONTENT_URI_ARGUMENT_KEY = "opt"
        private const val SELECTED_OPTIONS_ARGUMENT_KEY = "sel"

        /**
         * Same string as SELECTED_OPTIONS_ARGUMENT_KEY, but stored in the state bundle, not the
         * arguments.
         */
        private const val STATE_SELECTED_OPTIONS = "sel"

        @JvmStatic
        fun create(fieldId: Int, title: String, optionsContentUri: Uri, selectedOptions: Array<Guid>?): MultiSelectDialogFragment {
            val fragment = MultiSelectDialogFragment()
            val args = Bundle().apply {
                putInt(FIELD_ID_ARGUMENT_KEY, fieldId)
                putString(TITLE_ARGUMENT_KEY, title)
                putParcelable(OPTIONS_CONTENT_URI_ARGUMENT_KEY, optionsContentUri)
                if (selectedOptions != null) {
                    // Stored as strings because a Bundle cannot hold a Guid array directly.
                    putStringArray(SELECTED_OPTIONS_ARGUMENT_KEY, Array(selectedOptions.size) { selectedOptions[it].toString() })
                }
            }
            fragment.arguments = args
            return fragment
        }
    }
}

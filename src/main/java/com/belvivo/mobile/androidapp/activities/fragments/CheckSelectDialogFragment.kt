/*
 * Shows a dialog with one checkbox per option string and reports the ticked option indices to a
 * Listener when OK is pressed. create packs the title resource, options and initially ticked
 * indices into the arguments, and onCreateDialog builds the boxes from them, preferring indices
 * saved by onSaveInstanceState. Both onSaveInstanceState and onConfirm read the ticks back by
 * child position, so the layout's children must be exactly these boxes in option order.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import com.belvivo.common.framework.helpers.ArrayHelper
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment
import com.belvivo.mobile.common.framework.helpers.ActivityHelper

internal class CheckSelectDialogFragment : CustomDialogFragment() {
    /**
     * Not kept in the bundle, so a recreated fragment reports nothing until setOnSelectedListener
     * is called again.
     */
    private var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val args = arguments ?: throw NullPointerException("args")
        val context = requireContext()
        // Saved ticks win over the argument, so unconfirmed changes survive recreation; the !!
        // throws if neither holds an array. Example: options A, B, C with [0, 2] tick A and C.
        val selectedOptionIndices = savedInstanceState?.getIntArray(SELECTED_OPTIONS_STATE_KEY) ?: args.getIntArray(SELECTED_OPTIONS_ARGUMENT_KEY)!!
        val options = args.getStringArray(OPTIONS_ARGUMENT_KEY) ?: throw NullPointerException("Options array argument missing.")
        val radiosLayout: LinearLayout = findViewById(R.id.fragment_dialog_multi_select_linearlayout) ?: throw NullPointerException("The radios parent layout was not found.")
        for (i in options.indices) {
            val option = options[i]
            val cb = AppCompatCheckBox(context)
            cb.text = option
            // Must come before reading cb.layoutParams: addView assigns the parent's default
            // params, and the copy below needs them.
            radiosLayout.addView(cb)
            val lp = LinearLayout.LayoutParams(cb.layoutParams)
            lp.setMargins(0, ActivityHelper.convertDp2Px(context, 1),
                0, ActivityHelper.convertDp2Px(context, 1))
            cb.layoutParams = lp
            // Index i is both the option position and the child position that is read back later.
            cb.isChecked = ArrayHelper.contains(selectedOptionIndices, i)
        }
        return dialog
    }

    fun setOnSelectedListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreatingDialogBody(builder: AlertDialog.Builder) {
        super.onCreatingDialogBody(builder)
        builder.setTitle(requireArguments().getInt(TITLE_ARGUMENT_KEY))
        builder.setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
        // OK collects the ticks before dismissing; Cancel reports nothing to the listener.
        builder.setPositiveButton(R.string.dialog_ok) { dialog, _ ->
            onConfirm()
            dialog.dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val radiosLayout: LinearLayout = findViewById(R.id.fragment_dialog_multi_select_linearlayout) ?: throw NullPointerException("The radios parent layout was not found.")
        // Unticking every box stores an empty array, which is non-null and so still overrides the
        // argument on recreation.
        val selected = ArrayList<Int>()
        for (i in 0 until radiosLayout.childCount) {
            val cb: AppCompatCheckBox = radiosLayout.getChildAt(i) as AppCompatCheckBox
            if (cb.isChecked) { //if it's checked
                selected.add(i)
            }
        }
        outState.putIntArray(SELECTED_OPTIONS_STATE_KEY, selected.toIntArray())
    }

    private fun onConfirm() {
        val radiosLayout: LinearLayout = findViewById(R.id.fragment_dialog_multi_select_linearlayout) ?: throw NullPointerException("The radios parent layout was not found.")
        val selected = ArrayList<Int>()
        for (i in 0 until radiosLayout.childCount) {
            val cb: AppCompatCheckBox = radiosLayout.getChildAt(i) as AppCompatCheckBox
            if (cb.isChecked) { //if it's checked
                selected.add(i)
            }
        }
        // Example: starting from [0, 2], unticking A and ticking B sends [1, 2].
        if (this.listener != null) {
            this.listener!!.onSelected(selected.toIntArray())
        }
    }

    override fun getInflatedLayout(): Int {
        return R.layout.fragment_dialog_multi_select
    }

    internal interface Listener {
        fun onSelected(indices: IntArray)
    }

    companion object {
        private const val TITLE_ARGUMENT_KEY = "tit"
        private const val OPTIONS_ARGUMENT_KEY = "opt"
        private const val SELECTED_OPTIONS_ARGUMENT_KEY = "sel"
        private const val SELECTED_OPTIONS_STATE_KEY = "st_sel"

        /**
         * Values travel as arguments so the framework can rebuild the fragment with them after
         * recreation.
         */
        fun create(
            title: Int,
            options: Array<String>,
            selectedOptionIndices: IntArray
        ): CheckSelectDialogFragment {
            val fragment = CheckSelectDialogFragment()

            val args = Bundle()
            args.putInt(TITLE_ARGUMENT_KEY, title)
            args.putStringArray(OPTIONS_ARGUMENT_KEY, options)
            args.putIntArray(SELECTED_OPTIONS_ARGUMENT_KEY, selectedOptionIndices)
            fragment.arguments = args

            return fragment
        }
    }
}

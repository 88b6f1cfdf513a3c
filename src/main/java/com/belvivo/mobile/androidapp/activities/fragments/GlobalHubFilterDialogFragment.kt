/*
 * Shows a dialog of checkboxes and radio buttons for filtering the hub and reports the choice as a
 * comma-separated string of short codes. create stores the current filter in the arguments;
 * onCreateDialog splits it into a set and ticks each view whose code is present, preferring a
 * saved-state string over the arguments after recreation. When OK is pressed, selectedFilter reads
 * the views back into a string for the listener, and onSaveInstanceState stores the same string so
 * edits survive recreation. The Show All button bypasses the views and sends the All radio code
 * alone.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment

class GlobalHubFilterDialogFragment : CustomDialogFragment() {

    companion object {
        private const val FILTER_ARGUMENT_KEY = "fil"
        private const val FILTER_STATE_KEY = "st_$FILTER_ARGUMENT_KEY"
        /**
         * Array order matters: when several radio codes are present, the earliest entry wins both
         * when restoring and when building the result.
         */
        private val RADIO_FILTERS = arrayOf(
            Pair(R.id.hub_filter_my_radio, "om"), // My
            Pair(R.id.hub_filter_all_radio, "oa") // All
        )
        /**
         * Each pair links a checkbox id to its code; the order here is the order in which codes
         * appear in the built string.
         */
        private val CHECK_FILTERS = arrayOf(
            Pair(R.id.hub_filter_next_steps_today_check, "ntd"),
            Pair(R.id.hub_filter_next_steps_tomorrow_check, "ntm"),
            Pair(R.id.hub_filter_next_steps_this_week_check, "ntw"),
            Pair(R.id.hub_filter_next_steps_next_week_check, "nnw"),
            Pair(R.id.hub_filter_next_steps_overdue_check, "nod"),

            Pair(R.id.hub_filter_last_activity_today_check, "ltd"),
            Pair(R.id.hub_filter_last_activity_yesterday_check, "lyd"),
            Pair(R.id.hub_filter_last_activity_this_week_check, "ltw"),
            Pair(R.id.hub_filter_last_activity_last_week_check, "llw"),
            Pair(R.id.hub_filter_last_activity_this_month_check, "ltm")
        )

        fun create(currentFilter: String): GlobalHubFilterDialogFragment {
            val fragment = GlobalHubFilterDialogFragment()
            val arguments = Bundle()
            arguments.putString(FILTER_ARGUMENT_KEY, currentFilter)
            fragment.arguments = arguments

            return fragment
        }
    }

    /**
     * Held only in memory, not in the bundle, so a recreated fragment has no listener until
     * setOnSelectedListener is called again.
     */
    private var listener: Listener? = null

    override fun getInflatedLayout(): Int = R.layout.fragment_dialog_hub_filter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val arguments = requireArguments()
        val currentFilterString =
            savedInstanceState?.getString(FILTER_STATE_KEY)
                ?: arguments.getString(FILTER_ARGUMENT_KEY, "")

        // An empty string splits into a set holding one empty entry, which matches no code, so
        // every box and radio starts unchecked.
        val currentFilters =
            HashSet(currentFilterString.split(","))

        // Set checks
        for (checkPair in CHECK_FILTERS) {
            val checkBox = findViewById<AppCompatCheckBox>(checkPair.first)!!
            checkBox.isChecked = currentFilters.contains(checkPair.second)
        }

        // Set radios
        // Only one radio should be checked
        var atLeastOneRadioChecked = false
        for (radioPair in RADIO_FILTERS) {
            val radioButton = findViewById<AppCompatRadioButton>(radioPair.first)!!

            val containsCurrentRadioFilter =
                currentFilters.contains(radioPair.second)
            // With "om,oa" the My radio is checked and All is left unchecked, because the flag is
            // already set when All is reached.
            radioButton.isChecked = containsCurrentRadioFilter && !atLeastOneRadioChecked

            atLeastOneRadioChecked = atLeastOneRadioChecked || radioButton.isChecked
        }

        return dialog
    }

    fun setOnSelectedListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreatingDialogBody(builder: AlertDialog.Builder) {
        super.onCreatingDialogBody(builder)

        builder.setTitle(R.string.hub_action_filter)

        // Set Cancel button
        builder.setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }

        // Set OK button
        builder.setPositiveButton(R.string.dialog_ok) { dialog, _ ->
            listener?.onSelected(selectedFilter)
            dialog.dismiss()
        }

        // Set Show All button
        val showAll = "oa"
        // Any ticked checkboxes are dropped here; the listener receives only "oa".
        builder.setNeutralButton(R.string.global_hub_list_activity_filter_show_all) { dialog, _ ->
            listener?.onSelected(showAll)
            dialog.dismiss()
        }
    }

    /**
     * Checkbox codes come first, then at most one radio code; for example, today and overdue
     * ticked with My selected gives "ntd,nod,om", and nothing selected gives an empty string.
     */
    private val selectedFilter: String
        get() {
            val sb = StringBuilder()
            for (checkPair in CHECK_FILTERS) {
                val checkBox = findViewById<AppCompatCheckBox>(checkPair.first)!!

                if (checkBox.isChecked) {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(checkPair.second)
                }
            }

            var atLeastOneRadioChecked = false
            for (radioPair in RADIO_FILTERS) {
                val radioButton = findViewById<AppCompatRadioButton>(radioPair.first)!!

                if (radioButton.isChecked && !atLeastOneRadioChecked) {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(radioPair.second)
                }

                atLeastOneRadioChecked = atLeastOneRadioChecked || radioButton.isChecked
            }

            return sb.toString()
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(FILTER_STATE_KEY, selectedFilter)
    }

    interface Listener {
        // Filter format is <value>[,<values>...] (e.g. "om,ntd,nod")
        fun onSelected(filter: String)
    }
}

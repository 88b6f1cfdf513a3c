/*
 * Shows a titled dialog with one radio button per option string and reports the picked option's
 * position to an optional listener. create packs the title resource, the options and an optional
 * preselected index into the arguments. onCreatingDialogBody reads the title, and onCreateDialog
 * builds the radios from the rest. Picking any radio dismisses the dialog before the listener is
 * told, and the Back button only dismisses.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton

import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment
import com.belvivo.mobile.common.framework.helpers.ActivityHelper

class RadioSelectDialogFragment : CustomDialogFragment()
{
    /**
     * Not stored in the arguments, so it has to be set through setOnSelectedListener on each
     * instance; while it is null, a pick only dismisses the dialog.
     */
    private var listener: Listener? = null

    override fun getInflatedLayout() = R.layout.fragment_dialog_radio_select

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val dialog = super.onCreateDialog(savedInstanceState)

        // -1 is the default used when create was given no preselected index, and it means no radio
        // starts checked.
        val selectedIndex = arguments!!.getInt(Companion.SELECTED_OPTION_ARGUMENT_KEY, -1)
        val options = arguments!!.getStringArray(Companion.OPTIONS_ARGUMENT_KEY) ?: throw NullPointerException("Options array argument missing.")
        val radioParent = findViewById<RadioGroup>(R.id.fragment_dialog_radio_select_radiogroup) ?: throw NullPointerException("The radios parent layout was not found.")

        for (option in options)
        {
            val radio = AppCompatRadioButton(context!!)
            radio.text = option
            radioParent.addView(radio)

            // Copies the layout params that addView gave the radio and adds a 1dp margin above and
            // below it.
            val params = LinearLayout.LayoutParams(radio.layoutParams)
            params.setMargins(0, ActivityHelper.convertDp2Px(context!!, 1), 0, ActivityHelper.convertDp2Px(context!!, 1))
            radio.layoutParams = params
        }

        // Checking happens before the change listener is attached, so the preselection neither
        // dismisses the dialog nor reaches the listener.
        if (selectedIndex != -1)
            radioParent.check(radioParent.getChildAt(selectedIndex).id)

        radioParent.setOnCheckedChangeListener { group, checkedId ->

            this.dismiss()

            if (this.listener != null)
            {
                // This is the checked radio's position among the group's children. It equals the
                // option's array index when the group holds only the radios added above, so
                // picking the third option gives 2.
                val index = group.indexOfChild(group.findViewById(checkedId))
                this.listener!!.onSelected(index)
            }
        }

        return dialog
    }

    override fun onCreatingDialogBody(builder: AlertDialog.Builder)
    {
        super.onCreatingDialogBody(builder)

        builder.setTitle(arguments!!.getInt(Companion.TITLE_ARGUMENT_KEY))
        builder.setNegativeButton(R.string.dialog_back) { dialog, _ -> dialog.dismiss() }
    }

    fun setOnSelectedListener(listener: Listener)
    {
        this.listener = listener
    }

    //region IMPLEMENTATION

    interface Listener
    {
        fun onSelected(index: Int)
    }

    companion object
    {
        private const val TITLE_ARGUMENT_KEY = "tit"
        private const val OPTIONS_ARGUMENT_KEY = "opt"
        private const val SELECTED_OPTION_ARGUMENT_KEY = "sel"

        fun create(@StringRes title: Int, options: Array<String>, selectedOptionIndex: Int?): RadioSelectDialogFragment
        {
            val dialog = RadioSelectDialogFragment()
            val args = Bundle()
            args.putInt(Companion.TITLE_ARGUMENT_KEY, title)
            args.putStringArray(Companion.OPTIONS_ARGUMENT_KEY, options)
            if (selectedOptionIndex != null)
                args.putInt(Companion.SELECTED_OPTION_ARGUMENT_KEY, selectedOptionIndex)
            dialog.arguments = args

            return dialog
        }
    }

    //endregion
}

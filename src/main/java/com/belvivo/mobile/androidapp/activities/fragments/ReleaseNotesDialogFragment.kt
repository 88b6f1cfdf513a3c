/*
 * Builds a dialog whose list shows release notes chosen by the Mode stored in the fragment
 * arguments. create stores the mode name, and onCreateDialog turns it back into a Mode. It then
 * asks a ReleaseNotesRepository for the matching notes, binds them through the private Adapter and
 * records the current version as seen. The adapter fills one row per note with its title, message
 * and icon.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment
import com.belvivo.mobile.androidapp.presentation.releasenotes.ReleaseNote
import com.belvivo.mobile.androidapp.presentation.releasenotes.ReleaseNotesRepository

/** Shows a list of release notes and marks the current version as seen.
 * The dialog dismisses itself when there are no notes to show.*/
class ReleaseNotesDialogFragment : CustomDialogFragment()
{
    /** Mode describing which notes the dialog shows.
     * @property NEW Shows the repository's current notes.
     * @property LAST_SEEN Shows the repository's last seen notes.
     */
    enum class Mode
    {
        NEW,
        LAST_SEEN
    }

    override fun getInflatedLayout() = R.layout.fragment_dialog_release_notes

    override fun onCreatingDialogBody(builder: AlertDialog.Builder)
    {
        super.onCreatingDialogBody(builder)
        // A null listener still closes the dialog on click, because AlertDialog dismisses after a
        // button press.
        builder.setPositiveButton(R.string.get_started, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Throws when the mode is absent, and Mode.valueOf also throws for a name that matches no
        // constant.
        val mode = arguments?.getString(modeArg)?.let { Mode.valueOf(it) } ?: throw IllegalArgumentException("ReleaseNotesDialogFragment misses mode argument.")

        val repository = ReleaseNotesRepository(context = requireContext())

        val listView = findViewById<ListView>(R.id.release_notes_listview)!!
        val notes = when (mode)
        {
            Mode.NEW -> repository.getCurrentNotes()
            Mode.LAST_SEEN -> repository.getLastSeenNotes()
        }
        listView.adapter = Adapter(requireContext(), notes)

        // Runs for both modes and even when the list is empty, so the current version counts as
        // seen before any dismissal.
        repository.saveCurrentVersionAsSeen()

        if (notes.isEmpty())
            // When the fragment has no activity, the empty dialog is not dismissed here.
            this.activity?.runOnUiThread {
                this.dismiss()
            }

        return dialog
    }

    companion object
    {
        // Key under which create stores Mode.name and onCreateDialog reads it back.
        private const val modeArg = "mode"

        /**
         * Creates new Release notes dialog which shows only if release notes aren't empty.
         */
        fun create(mode: Mode):ReleaseNotesDialogFragment
        {
            return ReleaseNotesDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(modeArg, mode.name)
                }
            }
        }
    }

    //region IMPLEMENTATION

    private class Adapter(context: Context, items: Array<ReleaseNote>) : ArrayAdapter<ReleaseNote>(context, R.layout.list_item_release_note, items)
    {
        /**
         * Rows cannot be selected or clicked as list items, but links inside a message still
         * respond through the LinkMovementMethod set below.
         */
        override fun isEnabled(position: Int) = false
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
        {
            // Reuses a recycled row when the list offers one and inflates a new row otherwise.
            val rowView = convertView ?: LayoutInflater.from(this.context).inflate(R.layout.list_item_release_note, parent, false)

            val releaseNote = getItem(position)!!
            val titleTextView = rowView.findViewById<AppCompatTextView>(R.id.release_note_title)
            val contentTextView = rowView.findViewById<AppCompatTextView>(R.id.release_note_message)
            val iconImageView = rowView.findViewById<AppCompatImageView>(R.id.release_note_icon)

            titleTextView.setText(releaseNote.title)
            contentTextView.setText(releaseNote.message)
            contentTextView.movementMethod = LinkMovementMethod.getInstance()
            iconImageView.setImageResource(releaseNote.icon)

            return rowView
        }
    }

    //endregion
}

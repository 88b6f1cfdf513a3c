/*
 * Lets the user type an item identifier and, on OK, deletes that item's pending file and item
 * change rows from the content provider, then clears locking changes. The OK handler reads the
 * text field and parses it into a Guid from either two comma-separated longs or a GUID string. It
 * stops at the first step that fails. Every path, failed or not, ends in onRemoveFinished, which
 * dismisses the dialog and shows a result toast.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment
import com.belvivo.mobile.androidapp.data.db.StructureContract
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider
import com.belvivo.mobile.androidapp.logging.Log

class RemoveFromUploadQueueDialogFragment : CustomDialogFragment()
{
    override fun getInflatedLayout() = R.layout.fragment_dialog_remove_from_upload_queue

    override fun onCreatingDialogBody(builder: AlertDialog.Builder)
    {
        super.onCreatingDialogBody(builder)

        builder.setTitle(R.string.synchronization_activity_remove_from_upload_queue)

        builder.setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
        // The label lets each failed check leave the click handler with return@OnClickListener
        // after reporting an error.
        builder.setPositiveButton(R.string.dialog_ok, DialogInterface.OnClickListener { dialog, _ ->

            val editText = findViewById<EditText>(R.id.remove_from_upload_queue_edittext)
            if (editText == null)
            {
                Log.e("No editText.")
                this.onRemoveFinished(dialog, false)
                return@OnClickListener
            }

            // Either a GUID string or two comma-separated longs
            val guidOrLongs = StringHelper.getNullIfEmpty(editText.text.toString())
            if (guidOrLongs == null)
            {
                Log.e("No guid or longs.")
                this.onRemoveFinished(dialog, false)
                return@OnClickListener
            }

            val guid: Guid
            if (guidOrLongs.contains(",", true)) // longs
            {
                // Strips everything but digits, minus signs and commas, so "a12, -34" reads as 12
                // and -34; negative halves keep their sign.
                val parts = guidOrLongs.replace(Regex("[^,\\d-]+"), "").split(",")
                // Only the first two parts are used, so "1,2,3" reads as 1 and 2, while "12,,34"
                // fails because its second part is empty.
                if (parts.size < 2 || parts[0].isEmpty() || parts[1].isEmpty())
                {
                    Log.e("Not enough parts '$guidOrLongs'.")
                    this.onRemoveFinished(dialog, false)
                    return@OnClickListener
                }
                // toLongOrNull yields null for a part like "1-2" or for a value too large for a
                // Long.
                val valueA = parts[0].toLongOrNull()
                val valueB = parts[1].toLongOrNull()

                if (valueA == null || valueB == null)
                {
                    Log.e("Unparsable parts '$guidOrLongs'.")
                    this.onRemoveFinished(dialog, false)
                    return@OnClickListener
                }

                guid = Guid(valueA, valueB)
            }
            else // guid
            {
                try
                {
                    // Keeps only word characters and hyphens, so braces and spaces vanish and
                    // "{ab-cd}" becomes "ab-cd".
                    val guidString = guidOrLongs.replace(Regex("[^\\w\\d-]+"), "")
                    guid = Guid(guidString)
                }
                catch (exception: Exception)
                {
                    Log.e("Unparsable guid '$guidOrLongs'.", exception)
                    this.onRemoveFinished(dialog, false)
                    return@OnClickListener
                }
            }

            Log.w("Removing '$guid' from upload queue.")
            // Both deletes match rows on the two halves of the Guid in the ItemGUID_A and
            // ItemGUID_B columns.
            requireContext().contentResolver.delete(StructureContract.FileChangeEntry.CONTENT_URI, "ItemGUID_A = ? AND ItemGUID_B = ?", guid.toSelectionArgs())
            requireContext().contentResolver.delete(StructureContract.ItemChangeEntry.CONTENT_URI, "ItemGUID_A = ? AND ItemGUID_B = ?", guid.toSelectionArgs())
            DataEditProvider(requireContext()).clearLockingChanges()
            // Reported as done even if no rows matched, since the delete counts are not checked.
            this.onRemoveFinished(dialog, true)
        })
    }

    /**
     * This is the shared end of every OK path: success picks the done text for the long toast, and
     * failure picks the error text.
     */
    private fun onRemoveFinished(dialog : DialogInterface, success : Boolean)
    {
        dialog.dismiss()
        Toast.makeText(requireContext(), if (success) R.string.done else R.string.error, Toast.LENGTH_LONG).show()
    }

    companion object
    {
        fun create() : RemoveFromUploadQueueDialogFragment
        {
            return RemoveFromUploadQueueDialogFragment()
        }
    }
}

/*
 * Downloads one document attachment in the background, then hands the cached file to another app
 * to view or to send. The caller supplies a Mode at construction and exactly one ArgsInterface at
 * execute. Args carries a known extension, while LoadedArgs reads it from the document table.
 * onPreExecute shows a progress dialog, doInBackground calls Attachments.tryDownloadAttachment,
 * and onPostExecute dismisses the dialog, shows alert dialogs on failure and starts the chosen
 * intent. The activity is held only weakly, so each step returns quietly once the activity is
 * gone.
 */
package com.belvivo.mobile.androidapp.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.AsyncTask
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.mobile.androidapp.IntentFactory
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.androidapp.data.db.StructureContract
import com.belvivo.mobile.androidapp.data.files.AttachmentInfo
import com.belvivo.mobile.androidapp.data.files.Attachments
import com.belvivo.mobile.androidapp.logging.Log

import java.lang.ref.WeakReference

class DocumentDownloadTask(activity: ActivityBase, private val mode: Mode) : AsyncTask<DocumentDownloadTask.ArgsInterface, Void, AttachmentInfo?>() {

    /**
     * Decides in onPostExecute whether the file goes to a view intent or to a send intent with a
     * chooser title.
     */
    enum class Mode {
        VIEW,
        SEND,
    }

    /**
     * Held weakly so the running task does not keep a finished activity alive; each callback
     * re-reads it and returns early when it has been collected.
     */
    private val activityReference = WeakReference(activity)

    /**
     * doInBackground calls getExtension on the worker thread, so the database lookup in LoadedArgs
     * stays off the main thread.
     */
    interface ArgsInterface {
        val documentGuid: Guid
        fun getExtension(context: Context): String
    }

    class Args(override val documentGuid: Guid, private val extension: String) : ArgsInterface {
        override fun getExtension(context: Context): String = extension
    }

    class LoadedArgs(override val documentGuid: Guid) : ArgsInterface {
        /**
         * Takes the Extension column of the first matching row. A missing cursor or no row yields
         * null, which is passed to StringHelper.getEmptyIfNull before the download.
         */
        override fun getExtension(context: Context): String =
                StringHelper.getEmptyIfNull(
                        context.contentResolver.query(StructureContract.DocumentEntry.buildItemByGuidUri(documentGuid),
                                arrayOf("Extension"), null, null, null)?.use { c: Cursor ->
                            if (c.moveToNext()) c.getString(0) else null
                        }
                )
    }

    override fun onPreExecute() {
        super.onPreExecute()

        val activity = this.activityReference.get() ?: return
        activity.showProgressDialog(R.string.document_detail_download_title, R.string.document_detail_download_message)
    }

    override fun doInBackground(vararg params: ArgsInterface): AttachmentInfo? {
        val activity = this.activityReference.get()
        // A null result makes onPostExecute either return early because the activity is gone, or
        // show the download-failed dialog.
        if (activity == null) return null

        // Only a single document per execution is supported, so zero or several arguments throw.
        if (params.size != 1) throw IllegalArgumentException("Invalid number of arguments.")

        val args = params[0]
        val result = Attachments.tryDownloadAttachment(activity, args.documentGuid, args.getExtension(activity))

        return result
    }

    override fun onPostExecute(result: AttachmentInfo?) {
        super.onPostExecute(result)

        val activity = this.activityReference.get() ?: return

        // Dismissed first so the progress dialog closes on every path below, including both
        // failure dialogs.
        activity.dismissProgressDialog()

        if (result == null) {
            showDownloadFailedDialog(activity)
            return
        }

        val cachedAttachment = result.cachedAttachment
        if (cachedAttachment == null) {
            showDownloadFailedDialog(activity)
            return
        }
        // Without a latest revision the cached copy is still opened, but a toast tells the user it
        // came from offline storage.
        if (result.attachmentLatestRevision == null) {
            // File form the incomplete offline storage was used.
            Toast.makeText(activity, R.string.document_detail_attachment_from_offline_storage,
                    Toast.LENGTH_SHORT).show()
        }

        // Open the document in third party app.
        val chosenIntent: Intent = when (this.mode) {
            Mode.VIEW -> {
                IntentFactory.createIntentForFileView(activity, cachedAttachment)
            }
            Mode.SEND -> {
                IntentFactory.createIntentForFileSend(
                        activity, cachedAttachment, activity.getString(
                        R.string.document_detail_share_chooser_title))
            }
        }
        // No installed app may handle the file type or the send action; that case is logged and
        // shown in a dialog instead of crashing.
        try {
            activity.startActivity(chosenIntent)
        } catch (e: ActivityNotFoundException) {
            Log.w("Unable to start document view activity.", e)

            showOpenFailedDialog(activity)
        }
    }

    private fun showDownloadFailedDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.document_detail_download_failed_title)
                .setMessage(R.string.document_detail_download_failed_message)
                .setPositiveButton(R.string.dialog_ok) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    private fun showOpenFailedDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.document_detail_open_failed_title)
                .setMessage(R.string.document_detail_open_failed_message)
                .setPositiveButton(R.string.dialog_ok) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }
}

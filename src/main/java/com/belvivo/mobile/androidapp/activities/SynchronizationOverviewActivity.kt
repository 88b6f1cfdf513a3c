/*
 * Shows the synchronization screen and turns user requests into sync runs: the sync button, a full
 * resync from the options menu, a database wipe followed by a full resync, and removing entries
 * from the upload queue through a dialog fragment. Every sync path first checks
 * WcfSyncAdapter.isSyncThreadRunning and only shows a toast if a sync is already running.
 * Otherwise it clears the same three preference keys and then calls
 * WcfSyncAdapter.syncImmediately. The full and wipe variants differ only in what they reset first:
 * the stored LastSyncedChangeID, or the content provider's "rdb" call.
 */
package com.belvivo.mobile.androidapp.activities

import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.UsingAccountActivityBase
import com.belvivo.mobile.androidapp.activities.fragments.RemoveFromUploadQueueDialogFragment
import com.belvivo.mobile.androidapp.data.db.StructureContract
import com.belvivo.mobile.androidapp.logging.Log
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter

class SynchronizationOverviewActivity : UsingAccountActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unlike Sync All, this path leaves LastSyncedChangeID untouched and only clears the
        // preferences before syncing.
        findViewById<View>(R.id.synchronization_activity_sync_button).setOnClickListener {
            // NOTE: This must be Activity context otherwise a toast fails :(
            val context: Context = this@SynchronizationOverviewActivity

            if (WcfSyncAdapter.isSyncThreadRunning(context)) {
                Toast.makeText(context, getString(R.string.synchronization_activity_sync_thread_running), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            Log.d("User requested 'Sync'.")
            // commit() writes synchronously, so the removed keys are already gone from the
            // preferences when syncImmediately is called on the next step.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .remove(getString(R.string.pref_login_do_not_sync_before_time))
                    .remove(getString(R.string.pref_suspend_sync_until_wifi_key))
                    .remove(getString(R.string.pref_suspend_sync_key))
                    .commit()

            WcfSyncAdapter.syncImmediately(context)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_synchronization_overview
    }

    /**
     * This activity's items are inflated before the base class handles the menu, and returning
     * true lets the menu be shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settings_sync, menu)

        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId

        super.onOptionsItemSelected(item)

        when (itemId) {
            R.id.sync_action_sync_all -> {
                // NOTE: This must be Activity context otherwise a toast fails :(
                val context: Context = this

                if (WcfSyncAdapter.isSyncThreadRunning(context)) {
                    Toast.makeText(context, getString(R.string.synchronization_activity_sync_thread_running), Toast.LENGTH_SHORT).show()
                    // Returning false reports the item as not handled, and the toast is the only
                    // feedback.
                    return false
                }

                Log.d("User requested 'Sync All'. Scheduling full sync.")

                // Writing 0 with no selection or arguments does not limit the update to particular
                // rows, which resets the change marker for the full sync that the log message
                // announces.
                val cv = ContentValues(1)
                cv.put("LastSyncedChangeID", 0)
                contentResolver.update(StructureContract.LocalSettingsEntry.CONTENT_URI,
                        cv,
                        null,
                        null)

                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .remove(getString(R.string.pref_login_do_not_sync_before_time))
                        .remove(getString(R.string.pref_suspend_sync_until_wifi_key))
                        .remove(getString(R.string.pref_suspend_sync_key))
                        .commit()

                WcfSyncAdapter.syncImmediately(context)
            }

            R.id.sync_action_wipe_sync_all -> {
                // NOTE: This must be Activity context otherwise a toast fails :(
                val context: Context = this

                if (WcfSyncAdapter.isSyncThreadRunning(context)) {
                    Toast.makeText(context, getString(R.string.synchronization_activity_sync_thread_running), Toast.LENGTH_SHORT).show()
                    return false
                }

                // The "No" button is the positive button and has no listener, so it only dismisses
                // the dialog. The destructive action sits on the negative button, and nothing is
                // wiped until the user picks it.
                val dialog = AlertDialog.Builder(this)
                        .setTitle(R.string.settings_sync_delete_all_title)
                        .setMessage(R.string.settings_sync_delete_all_message)
                        .setPositiveButton(R.string.dialog_no, null)
                        .setNegativeButton(R.string.dialog_delete) { _, _ ->
                            Log.d("User requested 'Delete DB & Sync All'. Scheduling full sync after wiping the database.")

                            // The provider call runs first, then the preferences are cleared and
                            // the sync is started, so the sync always follows the wipe.
                            contentResolver.call(StructureContract.BASE_CONTENT_URI, "rdb", null, null)

                            val context: Context = this

                            PreferenceManager.getDefaultSharedPreferences(context)
                                    .edit()
                                    .remove(getString(R.string.pref_login_do_not_sync_before_time))
                                    .remove(getString(R.string.pref_suspend_sync_until_wifi_key))
                                    .remove(getString(R.string.pref_suspend_sync_key))
                                    .commit()

                            WcfSyncAdapter.syncImmediately(context)
                        }
                        .create()

                registerAlertDialog(dialog)
                dialog.show()
            }

            // Shows the fragment under a fixed tag. Unlike the other items, this one does no check
            // for a running sync.
            R.id.sync_action_remove_from_upload_queue -> {
                RemoveFromUploadQueueDialogFragment
                        .create()
                        .show(supportFragmentManager, DIALOG_REMOVE_FROM_UPLOAD_QUEUE)
            }

            else ->
                return super.onOptionsItemSelected(item)
        }

        return true
    }

    companion object {
        private const val DIALOG_REMOVE_FROM_UPLOAD_QUEUE = "RemoveFromUploadQueueDialog"
    }

}

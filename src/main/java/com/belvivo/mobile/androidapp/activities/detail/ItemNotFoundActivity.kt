/*
 * Offers to open an item in web access, or waits for a synchronization to end and then reopens the
 * item's detail activity. The folder and item guid travel as intent extras: createIntent writes
 * them and args reads them back. The sync listener is registered in onResume and removed in
 * onPause, so only a resumed activity reacts. Either path starts the next screen and then finishes
 * this one.
 */
package com.belvivo.mobile.androidapp.activities.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.IntentFactory
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.androidapp.helpers.WebAccessHelper
import com.belvivo.mobile.androidapp.sync.SynchronizationRoot
import com.belvivo.mobile.androidapp.sync.listeners.SyncEndListener

class ItemNotFoundActivity : ActivityBase() {

    /**
     * The listener hands this activity in as self and calls onSyncComplete on it.
     */
    private val listener = SyncEndListener<ItemNotFoundActivity>(this) { self -> self.onSyncComplete() }

    override fun getContentView(): Int = R.layout.activity_item_not_found

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Button>(R.id.open_in_web_button).setOnClickListener {
            val (folderId, itemGuid) = args
            startActivity(
                WebAccessHelper(this).createOpenInWebAccessIntent(
                    folderId,
                    itemGuid
                )
            )
            // Finishing keeps this screen out of the back stack once the web intent is started.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        SynchronizationRoot.registerSynchronizationListener(listener)
    }

    override fun onPause() {
        super.onPause()

        SynchronizationRoot.unregisterSynchronizationListener(listener)
    }

    fun onSyncComplete() {
        // Starting the activity and finishing are posted through runOnUiThread, so the sync
        // callback may arrive on any thread.
        runOnUiThread {
            val (folderId, itemGuid) = args
            startActivity(
                IntentFactory.createIntentForItemDetailActivity(
                    this,
                    folderId,
                    itemGuid,
                    true
                )
            )
            finish()
        }
    }

    private val args: Pair<FolderId, Guid>
        get() {
            // When the folder extra is missing, -1 is passed to FolderId.fromId.
            val folderId = intent.getByteExtra(folderIdExtraKey, -1).let(FolderId::fromId)
            // The !! throws if the guid extra is absent, so intents should be built with
            // createIntent.
            val itemGuid = intent.getStringExtra(itemGuidExtraKey)!!.let(::Guid)
            return folderId to itemGuid
        }

    companion object {
        private const val folderIdExtraKey = "folderId"
        private const val itemGuidExtraKey = "itemGuid"

        /**
         * Stores the folder as its byte id and the guid as a string, the forms that args reads
         * back.
         */
        fun createIntent(context: Context, folderId: FolderId, itemGuid: Guid) =
            Intent(context, ItemNotFoundActivity::class.java).apply {
                putExtra(folderIdExtraKey, folderId.id)
                putExtra(itemGuidExtraKey, itemGuid.toString())
            }
    }
}

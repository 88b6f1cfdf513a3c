/*
 * Shares one ContactsSyncAdapter across every instance of the service: onCreate makes sure the
 * adapter exists, and onBind hands the sync framework that adapter's binder.
 */
package com.belvivo.mobile.androidapp.synccontacts

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Service exposing the eWay-CRM contacts sync adapter
 */
class ContactsSyncService : Service() {

    override fun onCreate() {
        super.onCreate()
        createAdapterIfNull(applicationContext)
    }

    override fun onBind(intent: Intent?): IBinder {
        // Relies on onCreate having run first; the !! throws if the adapter is still null.
        return adapter!!.syncAdapterBinder
    }

    companion object {

        private val adapterSyncLock = Any()
        private var adapter: ContactsSyncAdapter? = null

        fun createAdapterIfNull(context: Context) {
            // A quick check without the lock skips synchronization once the adapter exists.
            if (adapter != null) {
                return
            }
            synchronized(adapterSyncLock) {
                // Checked again under the lock so two racing threads build only one adapter.
                if (adapter == null) {
                    adapter = ContactsSyncAdapter(context, true)
                }
            }
        }
    }

}

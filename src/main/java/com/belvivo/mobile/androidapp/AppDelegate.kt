package com.belvivo.mobile.androidapp

import android.app.Application

import com.belvivo.mobile.androidapp.logging.Log
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter

/**
 * Delegate for Android application itself.
 */
class AppDelegate : Application() {
    /**
     * Called when the application is being started, before any activity, service, or receiver objects (excluding content providers) have been created.
     */
    override fun onCreate() {
        // Logging is initialised first so that setting up periodic sync can already log.
        super.onCreate()

        Log.init(this)
        WcfSyncAdapter.ensurePeriodicSync(this)
    }
}

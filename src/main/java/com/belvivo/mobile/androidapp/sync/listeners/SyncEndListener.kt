/*
 * Calls the callback with the context on every status update that reports the idle state once a
 * sync has completed, while holding the context only weakly.
 */
package com.belvivo.mobile.androidapp.sync.listeners

import android.content.Context

import com.belvivo.mobile.androidapp.data.providers.LocalSettingsProvider
import com.belvivo.mobile.androidapp.sync.SynchronizationState

import java.lang.ref.WeakReference

class SyncEndListener<TContext: Context>(context: TContext, private val callback: (TContext) -> Unit): ProgressInformedSynchronizationListener() {

    /**
     * The weak reference does not keep the context from being garbage collected while this
     * listener stays registered.
     */
    private val context = WeakReference(context)

    override fun onStatusChange(progressMax: Int, progressValue: Int, progressIndeterminate: Boolean, state: SynchronizationState, currentModuleName: Int?, currentModuleMax: Int?, currentModuleValue: Int?) {
        // Once the context is collected, status updates are ignored.
        val context = context.get() ?: return

        // a zero change id means no sync has been completed yet
        if (state == SynchronizationState.IDLE && LocalSettingsProvider(context).lastSyncedChangeId != 0L) {
            callback.invoke(context)
        }
    }
}

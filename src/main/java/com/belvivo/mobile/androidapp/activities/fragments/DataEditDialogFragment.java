/*
 * Base for edit dialogs that report results back to an attached context implementing
 * EditDialogFragmentsListener. The context becomes the listener on attach and is cleared on
 * detach, both under one lock. Subclasses send results only through callListener, which runs the
 * given action under that lock, or logs an error when no listener is attached.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.content.Context;

import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.EditDialogFragmentsListener;

public abstract class DataEditDialogFragment extends CustomDialogFragment {

    protected interface ListenerAction {

        void act(EditDialogFragmentsListener binder);

    }

    private final Object listenerSyncRoot = new Object();
    private EditDialogFragmentsListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof EditDialogFragmentsListener) {
            synchronized (listenerSyncRoot) {
                listener = (EditDialogFragmentsListener) context;
            }
        }else {
            synchronized (listenerSyncRoot) {
                listener = null;
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        synchronized (listenerSyncRoot) {
            listener = null;
        }
    }

    /**
     * Holding the lock for the whole action keeps onDetach from clearing the listener while it is
     * being used.
     */
    protected final void callListener(ListenerAction listenerAction){
        synchronized (listenerSyncRoot) {
            if(listener != null) {
                listenerAction.act(listener);
            }else {
                Log.Companion.e("No current context listener to proceed the action.");
            }
        }
    }

}

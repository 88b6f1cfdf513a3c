package com.belvivo.mobile.androidapp.sync;

import android.content.Context;

import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.mobile.androidapp.sync.listeners.InformedSynchronizationListener;
import com.belvivo.mobile.androidapp.sync.listeners.RootSynchronizationListener;

public final class SynchronizationRoot
{
	/**
	 * This shared listener is also the lock object for creating threads and for listener
	 * registration.
	 */
	private static final RootSynchronizationListener _syncListener = new RootSynchronizationListener();

	/**
	 * Creates the synchronization thread. It could be executed or called synchronously.
	 * @param remoteStore remote storage that will be used to storing items
	 * @param appContext current application context
	 * @return synchronization thread that is ready to use
	 */
	public static SynchronizationThread createThread(RemoteItemStore remoteStore, Context appContext)
	{
		// Holding the listener lock while creating a thread keeps thread creation from overlapping
		// listener registration or removal.
		synchronized (_syncListener)
		{
			return new SynchronizationThread(remoteStore, appContext, _syncListener);
		}
	}

    public static void registerSynchronizationListener(InformedSynchronizationListener listener)
	{
		synchronized (_syncListener)
		{
			_syncListener.addListener(listener);
		}
	}

    public static void unregisterSynchronizationListener(InformedSynchronizationListener listener)
	{
		synchronized (_syncListener)
		{
			_syncListener.removeListener(listener);
		}
	}
}

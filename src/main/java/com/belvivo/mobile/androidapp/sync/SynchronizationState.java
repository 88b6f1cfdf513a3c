package com.belvivo.mobile.androidapp.sync;

/**
 * This class is specific for the application to inform the client whether
 * something important is happening with the configuration in the WCF Store.<br>
 * <b>Developer note:</b> You should keep this class absolutely stand alone.
 */
public enum SynchronizationState
{
	/**
	 * There is no synchronization running.
	 */
	IDLE,

    /**
     * An upload of local changes is running.
     */
    UPLOADING,

    /**
	 * The default modules (tasks contacts etc.) are synchronized.
	 */
	FULL_SYNCHRONIZATION_STARTED,

	/**
	 * Follows FULL_SYNCHRONIZATION_STARTED; only the name defines it.
	 */
	FULL_SYNCHRONIZATION_CACHE,

	/**
	 * The custom modules / folders are synchronized.
	 */
	CHANGES_SYNCHRONIZATION_STARTED,

	/**
	 * The custom modules / folders structure has been synchronized.
	 */
	CHANGES_SYNCHRONIZATION_POST
}

package com.belvivo.core.datainterfaces.exceptions;

/**
 * Thrown when server does not know base change ID anymore. Full sync must be done.
 */
public final class BaseChangeIdNotFoundException extends RemoteStoreException {

    /**
     * The server no longer knows the base change ID, so the caller must fall back to a full sync
     * instead of an incremental one.
     */
    public BaseChangeIdNotFoundException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

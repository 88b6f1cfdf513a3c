package com.belvivo.core.datainterfaces.exceptions;

/**
 * Thrown when exceptional error occurs during remote store request.
 */
public class RemoteStoreException extends Exception {

    public RemoteStoreException(String msg) {
        super(msg);
    }

    /**
     * The cause is kept so the underlying transport or server error stays in the chain.
     */
    public RemoteStoreException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

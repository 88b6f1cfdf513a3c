/*
 * Checked base exception for synchronization failures, taking a message and optionally a cause.
 */
package com.belvivo.mobile.androidapp.sync.exceptions;

public class SynchronizationException extends Exception {
    public SynchronizationException(String message) {
        super(message);
    }

    public SynchronizationException(String message, Throwable cause) {
        super(message, cause);
    }
}

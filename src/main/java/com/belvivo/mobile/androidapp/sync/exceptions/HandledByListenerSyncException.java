/*
 * Wraps a SynchronizationException that a listener has handled, prefixing its message and keeping
 * it as the cause.
 */
package com.belvivo.mobile.androidapp.sync.exceptions;

public final class HandledByListenerSyncException extends SynchronizationException {
    public HandledByListenerSyncException(SynchronizationException handledByListenerException) {
        super("Handled by listener exception: " + handledByListenerException.getMessage(), handledByListenerException);
    }
}

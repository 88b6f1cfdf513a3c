/*
 * Checked exception for local data that is inconsistent; subclasses for a missing object type or a
 * missing global setting supply their own messages.
 */
package com.belvivo.mobile.androidapp.data.exceptions;

/**
 * Data jsou nevalidní - nejsou konzistentní
 */
public class InvalidDataException extends Exception {

    // ========================================================================================
    // Construction
    // ========================================================================================

    public InvalidDataException(final String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause for chained stack traces.
     */
    public InvalidDataException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

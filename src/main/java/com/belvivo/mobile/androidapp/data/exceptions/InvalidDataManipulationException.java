/*
 * Checked exception for a data change that is not allowed; ChangingAdditionalFieldException
 * extends it.
 */
package com.belvivo.mobile.androidapp.data.exceptions;

/**
 * Nevalidní manipulace s daty
 */
public class InvalidDataManipulationException extends Exception {

    /** Constructor */
    public InvalidDataManipulationException(final String message) {
        super(message);
    }

    /** Constructor */
    public InvalidDataManipulationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

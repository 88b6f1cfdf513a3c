package com.belvivo.mobile.androidapp.data.exceptions;

/**
 * Chyba nastávající při pokusu o změnu AF
 */
public class ChangingAdditionalFieldException extends  InvalidDataManipulationException {

    /** Constructor */
    public ChangingAdditionalFieldException() {
        // Thrown when an existing AF would be changed or deleted; only inserts are accepted.
        super("Detected addition field change or deletion. This is not allowed. AFs can be only inserted.");
    }
}

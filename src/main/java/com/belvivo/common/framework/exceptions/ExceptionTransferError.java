package com.belvivo.common.framework.exceptions;

/**
 * This error may be used to transfer a checked exception obtained somewhere at one place of
 * the code to be thrown exactly the same way at another place of code.
 */
public class ExceptionTransferError extends Error {
    /**
     * Holding the exception in an unchecked Error lets it cross code that cannot declare checked
     * exceptions; catchers unwrap it here.
     */
    private final Exception innerException;

    public ExceptionTransferError(Exception e) {
        innerException = e;
    }

    public Exception getInnerException(){
        return innerException;
    }
}

package com.belvivo.core.datainterfaces.exceptions;

/**
 * Thrown when remote storage detects some of illegal state rules.
 */
public final class WorkflowViolationStoreException extends RemoteStoreException {

    private final String userMessage;
    private final boolean isOptional;


    public String getUserMessage() {
        return userMessage;
    }

    /**
     * Describes if upload of WorkflowViolation is optional or not.
     */
    public boolean isOptional() {
        return isOptional;
    }


    /**
     * Stored, but no getter here exposes it.
     */
    private final RemoteStoreWorkflowViolationType type;


    /**
     * userMessage is also embedded in the exception message, so a null shows as "null" there.
     */
    public WorkflowViolationStoreException(String userMessage, boolean isOptional, RemoteStoreWorkflowViolationType type, Throwable cause) {
        super("Uploading of an item failed with WF violation. User message: " + userMessage, cause);
        this.userMessage = userMessage;
        this.isOptional = isOptional;
        this.type = type;
    }
}

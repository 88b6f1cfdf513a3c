package com.belvivo.core.datainterfaces.exceptions;

/**
 * Thrown when remote storage detects duplicate entry (business logic violation when uploading).
 */
public final class DuplicateItemStoreException extends RemoteStoreException {

    /**
     * Carries the server's explanation of the duplicate, kept apart from the fixed exception
     * message.
     */
    private final String description;


    public String getDescription() {
        return description;
    }


    /**
     * The exception message is fixed; the variable text stays only in the description.
     */
    public DuplicateItemStoreException(String description, Throwable cause) {
        super("Uploading of an item failed on duplicate check.", cause);
        this.description = description;
    }
}

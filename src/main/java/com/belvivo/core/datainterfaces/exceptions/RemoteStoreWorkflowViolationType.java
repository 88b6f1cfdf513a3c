package com.belvivo.core.datainterfaces.exceptions;

/**
 * Indicates the reason workflow condition evaluation returns false.
 */
public enum RemoteStoreWorkflowViolationType {
    /**
     * It means: At least one predicate of the and condition or at least one condition of the or condition returns false.
     */
    NOT_EQUAL,

    /**
     * One of the conditions cannot be evaluated, because some tree node is missing in all versions of the record.
     */
    RELATION_NOT_PRESENT
}

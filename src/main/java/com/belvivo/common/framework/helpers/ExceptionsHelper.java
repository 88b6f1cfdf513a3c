package com.belvivo.common.framework.helpers;

public final class ExceptionsHelper {
    /**
     * Tries to find an instance of T class down the cause chain. If there is no such
     * cause, it returns null.
     */
    public static <T extends Throwable> T getCauseByType(Throwable e, Class<T> causeInstance) {
        // Only causes are checked, never e itself; the end of the chain gives null.
        if (e.getCause() == null) {
            return null;
        }
        if (causeInstance.isInstance(e.getCause())) {
            return (T) e.getCause();
        }
        // Recursion is one level per cause, so a cyclic cause chain would never end.
        return getCauseByType(e.getCause(), causeInstance);
    }
}

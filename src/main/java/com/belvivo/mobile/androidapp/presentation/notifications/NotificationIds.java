/*
 * Central notification ids. Fixed ids for known notifications stay below MAX_STATIC_ID, and
 * getUniqueId hands out ids above it.
 */
package com.belvivo.mobile.androidapp.presentation.notifications;

import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationIds {

    public static final int TASK_REMINDER_SERVICE_NOTIFICATION  = 1;
    public static final int SYNC_LOGIN_FAILED                   = 101;
    public static final int SYNC_MODULES_PROGRESS               = 102;
    public static final int SYNC_DUPLICATE_ITEM                 = 103;
    public static final int SYNC_WORKFLOW_ERROR                 = 104;
    public static final int SYNC_SUSPENDED                      = 105;
    public static final int CONTACTS_SYNC_PROGRESS              = 151;

    /** A notification informing user about new call */
    public static final int CALL_JOURNAL_ON_CALL                = 205;

    private static final int MAX_STATIC_ID                      = 300;

    /**
     * Starts at MAX_STATIC_ID and is static, so the numbering starts again each time the process
     * starts.
     */
    private static final AtomicInteger _c = new AtomicInteger(MAX_STATIC_ID);

    /** returns a number above the range of the static ids */
    public static int getUniqueId() {
        // The first call returns 301, the next 302, and so on. incrementAndGet gives distinct
        // values even when called from several threads.
        return _c.incrementAndGet();
    }

}

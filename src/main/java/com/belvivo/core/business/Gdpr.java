/*
 * Decides from a server version whether the server offers GDPR data, by comparing it with one
 * minimum version through VersionHelper.
 */
package com.belvivo.core.business;

import com.belvivo.common.framework.helpers.VersionHelper;

/**
 * Server support of GDPR data: the GDPR flag of journal entries, documents and e-mails.
 */
public final class Gdpr {

    /**
     * The first server version with GDPR data. In the local database the GDPR columns came after
     * the workflow changes of 5.2.0.119 and before the task changes of 5.2.2.90, so this is the
     * first release after 5.2.0.119.
     */
    private static final String MIN_SERVER_VERSION = "5.2.1.0";

    /**
     * Private, so the class is used only through its static method.
     */
    private Gdpr() {
    }

    /**
     * A null, empty or unparsable version, such as the "no version" placeholder, gives false.
     */
    public static boolean isAvailableForServerVersion(String serverVersion) {
        return VersionHelper.isFeatureSupportedInVersion(Gdpr.MIN_SERVER_VERSION, serverVersion);
    }
}

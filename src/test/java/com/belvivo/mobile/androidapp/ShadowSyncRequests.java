/*
 * Replaces ContentResolver.requestSync(SyncRequest) in Robolectric so that it only records each
 * request in a static list instead of syncing, leaving the test to run the sync adapter itself.
 */
package com.belvivo.mobile.androidapp;

import android.content.ContentResolver;
import android.content.SyncRequest;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric has no SyncManager behind ContentResolver.requestSync(SyncRequest): the requests are
 * kept here, and the tests run the sync adapter themselves as the SyncManager would.
 */
@Implements(ContentResolver.class)
public class ShadowSyncRequests extends ShadowContentResolver {

    /**
     * Static and shared by every caller in the JVM; requests are appended in the order they were
     * made.
     */
    public static final List<SyncRequest> REQUESTS = new ArrayList<>();

    @Implementation
    protected static void requestSync(SyncRequest request) {
        // Nothing else happens: no sync runs as a result of the request.
        REQUESTS.add(request);
    }
}

package com.belvivo.mobile.common.presentation;

/**
 * Holds capability to request permissions.
 */
public interface PermissionsRequester {
    /**
     * requestCode identifies the request when the result comes back.
     */
    void requestPermissions(String[] permissions, int requestCode);
}

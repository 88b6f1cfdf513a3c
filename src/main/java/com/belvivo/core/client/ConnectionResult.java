/*
 * Lists the ways an attempt to connect and log in can end: success, network failure, rejected
 * login or account, licence problems, server errors, an outdated server version, a changed user
 * name and a moved web service. Each value is one constant with no data of its own.
 */
package com.belvivo.core.client;

/**
 * How an attempt to connect and log in ended. The names are stored in preferences and read back
 * with valueOf, so they must not be renamed.
 */
public enum ConnectionResult {
    SUCCESS,
    NETWORK_ERROR,
    LOGIN_FAILED,
    ACCESS_DENIED,
    ACCOUNT_LOCKED,
    ACCOUNT_NOT_ACTIVE,
    BAD_REFRESH_TOKEN,
    LICENCE_ERROR,
    LICENCE_EXPIRED,
    LICENCE_INSUFFICIENT_MA,
    LICENCE_INSUFFICIENT_OA,
    LICENCE_INSUFFICIENT_WA,
    PASSWORD_CHANGE_FORCED,
    SERVER_ERROR,
    UNSUFFICIENT_VERSION,
    USERNAME_CHANGED,
    WEB_SERVICE_MOVED
}

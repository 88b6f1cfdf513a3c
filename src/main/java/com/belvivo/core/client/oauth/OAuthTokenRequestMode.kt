/*
 * Marker type for the request modes that loadToken tells apart by type checks.
 */
package com.belvivo.core.client.oauth

interface OAuthTokenRequestMode {
}

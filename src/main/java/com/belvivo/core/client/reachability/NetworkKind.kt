/*
 * The two network kinds, used both as the kind a reachability check allows and as the kind it
 * detects.
 */
package com.belvivo.core.client.reachability

import android.content.Context
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper

enum class NetworkKind {
    CELLULAR,
    WIFI;

    companion object {
        fun allowedInPreferences(context: Context): NetworkKind {
            // The preference defaults to true, so CELLULAR is allowed until the user turns
            // cellular data off; WIFI then also covers wired networks, as NetworkReachabilityToken
            // classifies them.
            return if (PreferencesHelper.getBool(context, R.string.pref_use_cellular_data_key, true))
                CELLULAR
            else
                WIFI
        }
    }
}

/*
 * Decides whether the device's active network may be used under an allowed network kind, and
 * returns a ReachabilityReport with state OFFLINE, DENIED or REACHABLE. The check runs through
 * ConnectivityManager in steps. First it confirms that an active network exists and is connected.
 * Then it classifies that network as WIFI or CELLULAR, using NetworkCapabilities on Android M and
 * later and the legacy NetworkInfo type on older versions. Last, it compares the detected kind
 * with the token's allowed kind. The allowed kind is mutable state on the token: with degradation
 * enabled, a CELLULAR token that sees wifi lowers itself to WIFI for all later calls on the same
 * instance.
 */
package com.belvivo.core.client.reachability

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import com.belvivo.mobile.androidapp.logging.Log

/**
 * networkKind is a var because degradation can narrow it from CELLULAR to WIFI; nothing in this
 * class raises it back.
 */
class NetworkReachabilityToken(
        private var networkKind: NetworkKind,
        private val enableDegradation: Boolean) {

    /**
     * logReasons only gates the debug messages that explain OFFLINE and DENIED results; the
     * warnings for an unknown transport and for degradation are logged regardless.
     */
    fun getReachabilityReport(context: Context, logReasons: Boolean): ReachabilityReport {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Checks if there is a default network active
        val anyActiveNetworkInfo: NetworkInfo? = connMgr.activeNetworkInfo
        if (anyActiveNetworkInfo == null) {
            if (logReasons) Log.d("There is no active network connectivity. Server is not reachable. We are offline.")
            // Offline reports carry the current allowed kind and a null actual network, because no
            // transport was detected.
            return ReachabilityReport(ReachabilityState.OFFLINE, networkKind, null) // no network connectivity
        }

        // Checks if the active network connection is already established
        val isAnyConnected = anyActiveNetworkInfo.isConnected
        if (!isAnyConnected) {
            if (logReasons) Log.d("The active network is not connected yet. Server is not reachable. We are offline.")
            return ReachabilityReport(ReachabilityState.OFFLINE, networkKind, null) // network is not connected at the moment
        }

        // Checks to what transport network is connected
        val actualNetworkKind: NetworkKind
        // activeNetwork and getNetworkCapabilities need API 23, so older devices take the
        // NetworkInfo.type branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork: Network? = connMgr.activeNetwork
            if (activeNetwork == null) {
                if (logReasons) Log.d("There is no active network connectivity (Network). Server is not reachable. We are offline.")
                return ReachabilityReport(ReachabilityState.OFFLINE, networkKind, null) // no network connectivity
            }
            // If the capabilities for the active network are unavailable, the network is gone.
            val actualNetworkCapabilities: NetworkCapabilities? = connMgr.getNetworkCapabilities(activeNetwork)
            if (actualNetworkCapabilities == null) {
                if (logReasons) Log.d("The active network has no capabilities. Server is not reachable. We are offline.")
                return ReachabilityReport(ReachabilityState.OFFLINE, networkKind, null) // network disappeared
            }
            // Wifi is checked before cellular, so a network reporting both transports counts as
            // WIFI; ethernet is grouped with wifi as the unrestricted kind.
            if(actualNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || actualNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                actualNetworkKind = NetworkKind.WIFI
            else if (actualNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                actualNetworkKind = NetworkKind.CELLULAR
            else {
                // Reached for transports such as VPN or Bluetooth alone; after logging the flags,
                // the kind falls back to metering, so metered means CELLULAR and unmetered means
                // WIFI.
                Log.w("Active network does not have any of the known capability flag. The flags will follow in debug mode.")
                Log.d("Active network transport flags:" +
                        "\nBLUETOOTH ${actualNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)}" +
                        "\nCELLULAR ${actualNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)}" +
                        "\nETHERNET ${actualNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)}" +
                        "\nVPN ${actualNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)}" +
                        "\nWIFI ${actualNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)}" +
                        "\nMetered Connection: ${connMgr.isActiveNetworkMetered}")
                // Each extra transport flag is read only behind an SDK version check, so the
                // constant is used only where the platform version is at least that level.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d("Additional flags of Android O:"
                            + "\nWIFI_AWARE ${actualNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)}")
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Log.d("Additional flags of Android P:"
                            + "\nLOWPAN ${actualNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)}")
                }

                // Fallback decision of active network kind only by metered detection
                actualNetworkKind = (if(connMgr.isActiveNetworkMetered)
                    NetworkKind.CELLULAR
                    else NetworkKind.WIFI)
            }
        } else { // Fallback
            // On pre-M devices, WIFI, ETHERNET and WIMAX count as WIFI, and every other type,
            // including mobile, counts as CELLULAR.
            val isWIFI = (anyActiveNetworkInfo.type == ConnectivityManager.TYPE_WIFI) ||
                         (anyActiveNetworkInfo.type == ConnectivityManager.TYPE_ETHERNET) ||
                         (anyActiveNetworkInfo.type == ConnectivityManager.TYPE_WIMAX)
            actualNetworkKind = (if(isWIFI)
                NetworkKind.WIFI else
                NetworkKind.CELLULAR)
        }

        val result: ReachabilityReport
        // Cellular use depends on the token: a CELLULAR token gets REACHABLE, while a WIFI token
        // gets DENIED, and the report still names CELLULAR as the actual network.
        if(actualNetworkKind == NetworkKind.CELLULAR) {
            val allowedNetworkKind = networkKind
            result = when(allowedNetworkKind) {
                NetworkKind.CELLULAR -> ReachabilityReport(ReachabilityState.REACHABLE, networkKind, NetworkKind.CELLULAR) // cellular network is enabled, and cellular is used
                NetworkKind.WIFI     -> {
                    if (logReasons) Log.d("The active network is type $actualNetworkKind, which is disallowed. Server is not reachable.")
                    ReachabilityReport(ReachabilityState.DENIED, networkKind, NetworkKind.CELLULAR) // wifi network is enabled but only cellular is used
                }
            }
        } else {
            // A wifi or wired network is REACHABLE whatever the allowed kind, since WIFI is the
            // narrower kind.
            result = when(networkKind) {
                NetworkKind.CELLULAR -> {
                    // Example: a token created with CELLULAR and degradation on first sees wifi,
                    // so it switches to WIFI and reports REACHABLE; a later call on cellular then
                    // returns DENIED.
                    if (enableDegradation) {
                        Log.w("Cellular network kind is enabled, but wifi is available and network token degradation is enabled. Token will be degraded to wifi.")
                        networkKind = NetworkKind.WIFI // network token is degraded to wifi if enabled
                    }
                    // networkKind is read after the degradation assignment, so this report already
                    // shows WIFI as the allowed network on the call that degrades.
                    ReachabilityReport(ReachabilityState.REACHABLE, networkKind, NetworkKind.WIFI) // cellular could be used, but wifi is good
                }
                NetworkKind.WIFI     -> ReachabilityReport(ReachabilityState.REACHABLE, networkKind, NetworkKind.WIFI) // wifi network is enabled and wifi is used
            }
        }

        return result
    }
}

package com.belvivo.mobile.common.framework.helpers;

import android.content.Context;
import android.os.Build;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.common.framework.security.Cryptography;
import com.belvivo.mobile.androidapp.R;

import java.util.UUID;

/**
 * Provides a per-install device ID and a readable device name, both cached in static fields for
 * the process lifetime.
 */
public final class InstanceIdHelper {
    private static String _deviceId = null;
    private static String _deviceName = null;

    /**
     * In this specific order:
     * 1) get device ID from preferences
     * 2) if 1) does not exist => SHA-1 of android serial number ("Build.SERIAL", only below Android O)
     * 3) if 1) and 2) does not exist => generate GUID
     * result of step 2) and 3) is stored to prefs and the same value is returned again later from step 1)
     * @return device UNIQUE ID
     */
    public static String getInstanceId(Context ctx) {
        // in case we are called very often use cached variable
        if (_deviceId != null) return _deviceId;

        // 1) get device ID from preferences
        String deviceId = PreferencesHelper.getString(ctx, R.string.pref_device_unique_id_key);
        // An empty stored value counts as missing, so a new ID is generated and overwrites it.
        if (!StringHelper.isNullOrEmpty(deviceId)) {
            _deviceId = deviceId;
            return _deviceId;
        }

        // deviceId is not stored yet => create one
        String serialNumber = getSerialNumber();
        // The serial is hashed, so the ID is stable across reinstalls on older devices without
        // exposing the raw serial.
        if (!StringHelper.isNullOrEmpty(serialNumber)) {
            // 2) if 1) does not exist => hash of android serial number ("Build.SERIAL")
            deviceId = Cryptography.sha1HexDec(serialNumber);
        } else {
            // 3) if 1) and 2) does not exist => generate GUID
            deviceId = UUID.randomUUID().toString();
        }

        // Persisted before caching so later calls, and later processes, return the same ID from
        // step 1.
        PreferencesHelper.setString(ctx, R.string.pref_device_unique_id_key, deviceId);
        _deviceId = deviceId;

        return _deviceId;
    }

    /**
     * Return User-readable device name
     * It is cached, because it is assumed that it does not change at runtime
     *
     * @return manufacturer + " " + device + " (" + model + ")"
     */
    public static String getDeviceName(Context ctx) {
        // in case we are called very often use cached variable
        if (_deviceName != null) return _deviceName;

        // Null build fields become empty strings, e.g. "Google  (Pixel)" when DEVICE is null.
        _deviceName = StringHelper.getEmptyIfNull(Build.MANUFACTURER) + " " + StringHelper.getEmptyIfNull(Build.DEVICE) + " (" + StringHelper.getEmptyIfNull(Build.MODEL) + ")";
        return _deviceName;
    }

    // Build.SERIAL is only used below Android O
    private static String getSerialNumber() {
        // From Android O on, no serial is read and the caller falls back to a random UUID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL;
        }
        return null;
    }
}

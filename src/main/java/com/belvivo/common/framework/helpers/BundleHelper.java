/*
 * Reads a Guid stored as text in an Android Bundle. getGuid returns null when the key holds no
 * string, and getGuidValue turns that case into a NullPointerException that names the key.
 */
package com.belvivo.common.framework.helpers;

import android.os.Bundle;

import com.belvivo.common.framework.datatypes.Guid;

public final class BundleHelper {
    public static Guid getGuid(Bundle bundle, String key) {
        String guidText = bundle.getString(key);
        if (guidText == null) {
            return null;
        }
        return new Guid(guidText);
    }

    public static Guid getGuidValue(Bundle bundle, String key) {
        Guid guid = getGuid(bundle, key);
        if (guid == null) {
            throw new NullPointerException("No guid in bundle under the key " + key + ".");
        }
        return guid;
    }
}

/*
 * Compares dotted server version strings and answers two questions: whether a feature's minimum
 * version is reached, and whether a server upgrade crosses a version that needs a full
 * synchronization. parse turns a version into an array of numbers, compare walks two such arrays,
 * and isValid decides which strings count as versions at all. isFeatureSupported takes its version
 * from the default shared preferences, under the key named by
 * pref_login_last_known_server_version.
 */
package com.belvivo.common.framework.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvivo.mobile.androidapp.R;

/**
 * Server versions are dotted four-part numbers such as "5.3.0.104"; they are compared part by
 * part as numbers, so "5.10.0.0" is newer than "5.9.0.0".
 */
public final class VersionHelper {

    /**
     * Versions from which the server offers more data to synchronize: Groups (5.0.1.72), Goods
     * (5.1.0.1), WorkflowHistory (5.1.2.32), EnumValuesRelations and multi-select additional
     * fields (5.3.0.104). Items of such data that existed before the upgrade never show up in an
     * incremental sync, so crossing one of these versions needs a full sync.
     */
    private static final String[] FULL_SYNC_VERSIONS = new String[] {
            "5.0.1.72",
            "5.1.0.1",
            "5.1.2.32",
            "5.3.0.104"
    };

    /**
     * Compares two versions part by part. A missing part counts as 0, so "5.3" equals "5.3.0.0".
     * Only the leading digits of a part are read and a part without them counts as 0, so a
     * malformed version compares as an old one instead of failing; a null version is read as
     * "0".
     *
     * @return a negative number, zero or a positive number when the first version is older,
     * the same or newer than the second one.
     */
    public static int compare(String first, String second) {
        long[] firstParts = parse(first);
        long[] secondParts = parse(second);

        int length = Math.max(firstParts.length, secondParts.length);
        for (int i = 0; i < length; i++) {
            long firstPart = i < firstParts.length ? firstParts[i] : 0;
            long secondPart = i < secondParts.length ? secondParts[i] : 0;
            if (firstPart != secondPart) {
                // Only -1 or 1 is returned, never the difference of the parts, so parts near
                // Long.MAX_VALUE can't overflow the result.
                return firstPart < secondPart ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Numeric equality, so "5.3.0.104" equals "5.3.0.0104"; a null version only equals null.
     */
    public static boolean areEqual(String first, String second) {
        if (first == null || second == null) {
            // Without this check, compare would read null as having no parts, which would make
            // null equal to "0".
            return first == second;
        }
        return compare(first, second) == 0;
    }

    /**
     * True when the server version is the feature's minimum version or newer. A null, empty or
     * unparsable server version supports nothing.
     */
    public static boolean isFeatureSupportedInVersion(String minimumVersion, String version) {
        // compare alone would read an unparsable version such as "abc" as all zeros and still
        // compare it; this check makes such a version support nothing instead. The minimum version
        // itself is not checked.
        if (!isValid(version)) {
            return false;
        }
        return compare(version, minimumVersion) >= 0;
    }

    /**
     * Checks the feature against the last server version the app stored after a successful
     * login. Before the first login no version is known and no versioned feature is supported.
     */
    public static boolean isFeatureSupported(Context context, String minimumVersion) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When the preference is missing this is null, which isFeatureSupportedInVersion rejects.
        String lastKnownServerVersion = preferences.getString(context.getString(R.string.pref_login_last_known_server_version), null);
        return isFeatureSupportedInVersion(minimumVersion, lastKnownServerVersion);
    }

    /**
     * True when the new server version reaches one of the versions that bring new synchronized
     * data and the old one did not. An unparsable old version also asks for a full sync, as
     * nothing is known about what it offered.
     */
    public static boolean requiresNewServerVersionFullSync(String oldVersion, String newVersion) {
        // Without a usable new version nothing can be judged, so no full sync is asked for.
        if (!isValid(newVersion)) {
            return false;
        }
        if (!isValid(oldVersion)) {
            return true;
        }
        for (String fullSyncVersion : FULL_SYNC_VERSIONS) {
            if (!isFeatureSupportedInVersion(fullSyncVersion, oldVersion) && isFeatureSupportedInVersion(fullSyncVersion, newVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A version counts only when it has text starting with a digit.
     */
    private static boolean isValid(String version) {
        if (StringHelper.isNullOrWhitespace(version)) {
            return false;
        }
        // Only the first non-blank character is checked, so "5abc" passes, and parse then reads it
        // as version 5.
        char first = version.trim().charAt(0);
        return first >= '0' && first <= '9';
    }

    private static long[] parse(String version) {
        if (StringHelper.isNullOrWhitespace(version)) {
            // An empty array compares as all zeros.
            return new long[0];
        }
        // split drops trailing empty strings, so "5.3." has two parts. An inner empty part, as in
        // "5..3", reads as 0.
        String[] parts = version.trim().split("\\.");
        long[] numbers = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            int digits = 0;
            // Counts the leading digits only, so "104-beta" reads as 104 and "rc1" reads as 0.
            while (digits < part.length() && part.charAt(digits) >= '0' && part.charAt(digits) <= '9') {
                digits++;
            }
            if (digits == 0) {
                numbers[i] = 0;
            } else {
                try {
                    numbers[i] = Long.parseLong(part.substring(0, digits));
                } catch (NumberFormatException e) {
                    // Too many digits for a long.
                    numbers[i] = Long.MAX_VALUE;
                }
            }
        }
        return numbers;
    }
}

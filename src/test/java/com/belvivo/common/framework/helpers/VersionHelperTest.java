/*
 * Tests for version handling. Dotted versions are compared numerically, one part at a time, and
 * leading zeros are ignored. A feature gate compares a required version with the last server
 * version stored in the default shared preferences. The full sync decision depends on which
 * versions an upgrade passes, not on how large the jump is.
 */
package com.belvivo.common.framework.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.belvivo.mobile.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionHelperTest {

    @Test
    public void versionsCompareNumericallyPartByPart() {
        // Numeric comparison puts 10 above 9, although "1" sorts before "9" as a character, so
        // 7.10 is the newer version.
        assertTrue(VersionHelper.compare("7.10.0.0", "7.9.0.141") > 0);
        assertTrue(VersionHelper.compare("5.3.0.104", "5.3.0.1040") < 0);
        // 0104 and 104 both read as the number 104, so the two versions are equal.
        assertTrue(VersionHelper.areEqual("5.3.0.104", "5.3.0.0104"));
        // The required version comes first and the server version second; an exact match counts as
        // supported.
        assertTrue(VersionHelper.isFeatureSupportedInVersion("7.3.0.141", "7.3.0.141"));
        assertFalse(VersionHelper.isFeatureSupportedInVersion("7.3.0.141", "7.3.0.140"));
        // A null server version is never supported, even for the lowest version.
        assertFalse(VersionHelper.isFeatureSupportedInVersion("1.0.0.0", null));
    }

    @Test
    public void featureGateReadsTheLastKnownServerVersion() {
        Context context = RuntimeEnvironment.getApplication();
        // With no stored server version, nothing is supported.
        assertFalse(VersionHelper.isFeatureSupported(context, "1.0.0.0"));

        // commit() writes synchronously, so the next call already reads 6.1.0.0.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_login_last_known_server_version), "6.1.0.0").commit();
        assertTrue(VersionHelper.isFeatureSupported(context, "6.0.2.275"));
        assertFalse(VersionHelper.isFeatureSupported(context, "7.3.0.141"));
    }

    @Test
    public void fullSyncIsRequiredOnlyWhenAnUpgradeCrossesAModuleVersion() {
        assertTrue(VersionHelper.requiresNewServerVersionFullSync("5.0.0.0", "5.3.0.104"));
        // A wider jump alone does not force a full sync.
        assertFalse(VersionHelper.requiresNewServerVersionFullSync("5.3.0.104", "7.4.0.0"));
    }
}

/*
 * Builds one switch per folder in ContactsSyncAdapter.folders and lets the user turn contacts sync
 * for that folder on or off. onCreatePreferences disables each switch whose folder is blocked by
 * server version, license, read or export rights, or a server-wide setting, and shows the first
 * reason as the summary. The remaining switches get ContactSyncSwitchChangedListener. A toggle
 * made without contacts permission becomes a permission request whose code encodes the folder and
 * the direction. onRequestPermissionsResult decodes that code through the companion helpers, then
 * either applies the change or writes back the previous value via setContactsSyncPref. Codes 1 and
 * 2 are passed to ContactsSyncActivityHelper, and their results are handed back to it.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.belvivo.common.framework.helpers.VersionHelper
import com.belvivo.core.data.ContactsSyncGlobalSettingValue
import com.belvivo.core.data.FolderId
import com.belvivo.core.license.Functionality
import com.belvivo.core.license.LicenseManager
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider
import com.belvivo.mobile.androidapp.logging.Log
import com.belvivo.mobile.androidapp.presentation.images.IconType
import com.belvivo.mobile.androidapp.presentation.images.ModuleIcons
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncActivityHelper
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper
import com.belvivo.mobile.common.presentation.PermissionsRequester

/**
 * This fragment shows global setting for synchronizing of contacts.
 */
class ContactsSyncSettingsFragment : PreferenceFragmentCompat(), PermissionsRequester {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        // Called before the XML is added, so whatever it stores is in place when the switches are
        // bound to their keys.
        ContactsSyncAdapter.setPreferenceAccordingToServer(context, true)
        addPreferencesFromResource(R.xml.pref_contacts)
        val lm = LicenseManager(context)
        val pp = PermissionsProvider(context)
        // When false, every switch is disabled with the low-server-version summary, whatever else
        // holds.
        val isFeatureSupported = VersionHelper.isFeatureSupported(context, "5.3.0.214")
        val isContactIntegrationRestricted = lm.isFunctionalityRestricted(Functionality.CONTACTS_INTEGRATION_ON_ANDROID)
        for (folderId in ContactsSyncAdapter.folders) {
            val globalValue = ContactsSyncAdapter.getGlobalSettingEnablingValue(folderId, context)
            // A folder counts as readable only if its module is not license-restricted and the
            // permissions provider allows reading.
            val canRead = !lm.isModuleRestricted(folderId) && pp.canRead(folderId)
            val canExport = pp.canExport(folderId)
            // The key is a string resource; the !! and the cast throw if the XML lacks the key or
            // the preference is not a switch.
            val switchPreference = this.preferenceScreen.findPreference<Preference>(getString(ContactsSyncAdapter.getPreferenceEnablingKey(folderId)))!! as SwitchPreferenceCompat
            // Shown by default; only the unreadable case below hides it again.
            switchPreference.isVisible = true
            val icon = ModuleIcons.tryGetModuleIcon(folderId, IconType.Black24dp)
            if (icon != null)
                switchPreference.setIcon(icon)
            // Any failing check disables the switch and attaches no change listener. The first
            // matching reason wins: for example, an old server combined with no export right shows
            // only the low-server-version text.
            if (!isFeatureSupported || isContactIntegrationRestricted || !canRead || !canExport || globalValue != ContactsSyncGlobalSettingValue.USER) {
                switchPreference.isEnabled = false
                if (!isFeatureSupported) {
                    switchPreference.summary = getString(R.string.settings_contacts_sync_low_server_version)
                } else if (isContactIntegrationRestricted) {
                    switchPreference.summary = getString(R.string.settings_contacts_sync_low_license)
                } else if (!canRead) {
                    switchPreference.isVisible = false
                } else if (!canExport) {
                    switchPreference.summary = getString(R.string.settings_contacts_sync_no_export)
                } else {
                    // Reached only when globalValue is not USER; a value other than the two
                    // server-wide ones leaves the summary as it was, with the switch still
                    // disabled.
                    when (globalValue) {
                        ContactsSyncGlobalSettingValue.ENABLED_FOR_ALL -> switchPreference.summary = getString(R.string.settings_contacts_sync_enabled_on_server)
                        ContactsSyncGlobalSettingValue.DISABLED_FOR_ALL -> switchPreference.summary = getString(R.string.settings_contacts_sync_disabled_on_server)
                        else -> {}
                    }
                }
            } else {
                switchPreference.isEnabled = true
                // Only switches the user may change get a listener, so disabled ones never enter
                // the permission flow.
                switchPreference.onPreferenceChangeListener = ContactSyncSwitchChangedListener(folderId, this)
            }
        }
        // Uses the keep-working codes 1 and 2; any result for them comes back through
        // onRequestPermissionsResult, which forwards it to the helper.
        ContactsSyncActivityHelper.requestPermissionsIfNeeded(context, REQUEST_CONTACTS_PERMS_FOR_KEEP_WORKING_ENABLED_CODE, REQUEST_CONTACTS_PERMS_FOR_KEEP_WORKING_DISABLED_CODE, this)
        // Starts a sync every time the screen's preferences are created.
        ContactsSyncAdapter.syncImmediately(context)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The helpers throw UnsupportedOperationException for any code outside 1 to 10, so a
        // foreign request code delivered here throws.
        if (isSwitchingRequestCode(requestCode)) {
            val isEnabling = isEnablingRequestCode(requestCode)
            // isEnable is the opposite of the requested direction, which is the value the switch
            // had before the toggle, because the listener returned false and left it unchanged.
            // Example: code 5 with READ_CONTACTS denied writes false for CONTACTS; with both
            // permissions granted it writes true.
            val isEnable = !isEnabling
            val folderId = getFolderIdByRequestCode(requestCode)
            val readPermissionResultIndex = permissions.indexOf(Manifest.permission.READ_CONTACTS)
            val writePermissionResultIndex = permissions.indexOf(Manifest.permission.WRITE_CONTACTS)

            // A permission absent from the results, as in the empty result of an interrupted
            // request, is judged by its current grant; if it is not granted, the old value is
            // restored.
            if (readPermissionResultIndex == -1 && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                setContactsSyncPref(folderId, isEnable)
                return
            }

            if (writePermissionResultIndex == -1 && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                setContactsSyncPref(folderId, isEnable)
                return
            }

            // A permission missing from the results was already checked as granted above
            if ((readPermissionResultIndex != -1 && grantResults[readPermissionResultIndex] != PackageManager.PERMISSION_GRANTED)
                || (writePermissionResultIndex != -1 && grantResults[writePermissionResultIndex] != PackageManager.PERMISSION_GRANTED)) {
                // Either permission explicitly denied restores the previous value.
                setContactsSyncPref(folderId, isEnable)
                return
            }
            // Both permissions are available, so the requested direction is applied.
            setContactsSyncPref(folderId, isEnabling)
        }
        // Switching codes fail this check, so only codes 1 and 2 get past it.
        if (isKeepWorkingRequestCode(requestCode)) {
            val activity = activity as? ActivityBase
            if (activity != null) {
                // Code 1 passes true and code 2 passes false.
                ContactsSyncActivityHelper.onRequestPermissionsResult(activity, isEnablingRequestCode(requestCode), permissions, grantResults)
            } else {
                Log.w("Contacts sync permissions result came but no activity.")
            }
        }
    }

    /**
     * Stores the per-folder enabling flag, mirrors it on the switch and triggers a sync. Both the
     * direct toggle and the permission result apply their value through this method.
     */
    private fun setContactsSyncPref(folderId: FolderId, enable: Boolean) {
        val globalEnablingKey = ContactsSyncAdapter.getPreferenceEnablingKey(folderId)
        // Read before writing, so the toast appears only on a false-to-true transition, not when
        // true is written again or when disabling.
        val wasEnabled = PreferencesHelper.getBool(requireContext(), globalEnablingKey, false)
        if (enable && !wasEnabled) {
            Toast.makeText(requireContext(), R.string.settings_contacts_sync_see_in_notification, Toast.LENGTH_LONG).show()
        }
        PreferencesHelper.setBool(requireContext(), globalEnablingKey, enable, true)
        if (enable) {
            // Only enabling queues the folder's items; disabling just stores false and syncs.
            ContactsSyncAdapter.enqueueAllItemsForSyncing(folderId, requireContext())
        }
        ContactsSyncAdapter.syncImmediately(requireContext())
        // The switch is set by hand because the permission path rejected the original change;
        // without this, the switch would keep its old state after the new value is stored.
        val switchPreference = this.findPreference<Preference>(getString(globalEnablingKey))!! as SwitchPreferenceCompat
        switchPreference.isChecked = enable
    }

    /**
     * One instance per enabled switch, bound to its folder, that calls back into the fragment.
     */
    private class ContactSyncSwitchChangedListener(private val folderId: FolderId, private val fragment: ContactsSyncSettingsFragment) : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            // A null value rejects the change.
            val isEnable = newValue as Boolean? ?: return false
            if (!ContactsSyncAdapter.isPermittedToContacts(fragment.requireContext())) {
                val permissions = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                val requestCode = getSwitchingRequestCode(folderId, isEnable)
                fragment.requestPermissions(permissions, requestCode)
                // Returning false keeps the switch unchanged until onRequestPermissionsResult
                // decides.
                return false
            }
            fragment.setContactsSyncPref(folderId, isEnable)
            // Permission is already held, so the value is stored at once and the switch is allowed
            // to take it.
            return true
        }
    }

    companion object {
        /**
         * Codes 1 and 2 are the keep-working pair; 3 to 10 are enabling and disabling pairs per
         * folder, with odd codes enabling. Each helper below lists every code, and each throws for
         * anything outside 1 to 10.
         */
        private const val REQUEST_CONTACTS_PERMS_FOR_KEEP_WORKING_ENABLED_CODE = 1
        private const val REQUEST_CONTACTS_PERMS_FOR_KEEP_WORKING_DISABLED_CODE = 2
        private const val REQUEST_CONTACTS_PERMS_FOR_ENABLING_COMPANIES_CODE = 3
        private const val REQUEST_CONTACTS_PERMS_FOR_DISABLING_COMPANIES_CODE = 4
        private const val REQUEST_CONTACTS_PERMS_FOR_ENABLING_CONTACTS_CODE = 5
        private const val REQUEST_CONTACTS_PERMS_FOR_DISABLING_CONTACTS_CODE = 6
        private const val REQUEST_CONTACTS_PERMS_FOR_ENABLING_LEADS_CODE = 7
        private const val REQUEST_CONTACTS_PERMS_FOR_DISABLING_LEADS_CODE = 8
        private const val REQUEST_CONTACTS_PERMS_FOR_ENABLING_USERS_CODE = 9
        private const val REQUEST_CONTACTS_PERMS_FOR_DISABLING_USERS_CODE = 10

        private fun isSwitchingRequestCode(requestCode: Int) : Boolean {
            return when (requestCode) {
                REQUEST_CONTACTS_PERMS_FOR_KEEP_WORKING_ENABLED_CODE,
                REQUEST_CONTACTS_PERMS_FOR_KEEP_WORKING_DISABLED_CODE -> false
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_COMPANIES_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_COMPANIES_CODE,
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_CONTACTS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_CONTACTS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_LEADS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_LEADS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_USERS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_USERS_CODE -> true
                else -> throw UnsupportedOperationException()
            }
        }

        private fun isKeepWorkingRequestCode(requestCode: Int) : Boolean {
            return when (requestCode) {
                REQUEST_CONTACTS_PERMS_FOR_KEEP_WORKING_ENABLED_CODE,
                REQUEST_CONTACTS_PERMS_FOR_KEEP_WORKING_DISABLED_CODE -> true
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_COMPANIES_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_COMPANIES_CODE,
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_CONTACTS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_CONTACTS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_LEADS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_LEADS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_USERS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_USERS_CODE -> false
                else -> throw UnsupportedOperationException()
            }
        }

        private fun isEnablingRequestCode(requestCode: Int) : Boolean {
            return when (requestCode) {
                REQUEST_CONTACTS_PERMS_FOR_KEEP_WORKING_ENABLED_CODE,
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_COMPANIES_CODE,
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_CONTACTS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_LEADS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_USERS_CODE -> true
                REQUEST_CONTACTS_PERMS_FOR_KEEP_WORKING_DISABLED_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_COMPANIES_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_CONTACTS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_LEADS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_USERS_CODE -> false
                else -> throw UnsupportedOperationException()
            }
        }

        /**
         * Also throws for 1 and 2; it is called only after isSwitchingRequestCode returns true.
         */
        private fun getFolderIdByRequestCode(requestCode: Int) : FolderId {
            return when (requestCode) {
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_COMPANIES_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_COMPANIES_CODE -> FolderId.COMPANIES
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_CONTACTS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_CONTACTS_CODE -> FolderId.CONTACTS
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_LEADS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_LEADS_CODE -> FolderId.LEADS
                REQUEST_CONTACTS_PERMS_FOR_ENABLING_USERS_CODE,
                REQUEST_CONTACTS_PERMS_FOR_DISABLING_USERS_CODE -> FolderId.USERS
                else -> throw UnsupportedOperationException("Unsupported request code $requestCode.")
            }
        }

        /**
         * Inverse of getFolderIdByRequestCode combined with isEnablingRequestCode: LEADS with
         * enabling gives 7, which decodes back to LEADS and true. Folders other than these four
         * throw.
         */
        private fun getSwitchingRequestCode(folderId: FolderId, isEnable: Boolean) : Int {
            if (isEnable) {
                return when (folderId) {
                    FolderId.COMPANIES -> REQUEST_CONTACTS_PERMS_FOR_ENABLING_COMPANIES_CODE
                    FolderId.CONTACTS -> REQUEST_CONTACTS_PERMS_FOR_ENABLING_CONTACTS_CODE
                    FolderId.LEADS -> REQUEST_CONTACTS_PERMS_FOR_ENABLING_LEADS_CODE
                    FolderId.USERS -> REQUEST_CONTACTS_PERMS_FOR_ENABLING_USERS_CODE
                    else -> throw UnsupportedOperationException()
                }
            } else when (folderId) {
                FolderId.COMPANIES -> return REQUEST_CONTACTS_PERMS_FOR_DISABLING_COMPANIES_CODE
                FolderId.CONTACTS -> return REQUEST_CONTACTS_PERMS_FOR_DISABLING_CONTACTS_CODE
                FolderId.LEADS -> return REQUEST_CONTACTS_PERMS_FOR_DISABLING_LEADS_CODE
                FolderId.USERS -> return REQUEST_CONTACTS_PERMS_FOR_DISABLING_USERS_CODE
                else -> throw UnsupportedOperationException()
            }
        }
    }
}

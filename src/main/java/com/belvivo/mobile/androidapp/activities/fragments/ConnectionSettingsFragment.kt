/*
 * Loads pref_connection and fills its address and username summaries from the current account's
 * connection settings, then makes the change entry open OAuthBrowserActivity.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.account.AccountConnectionSettings
import com.belvivo.mobile.androidapp.account.AccountService
import com.belvivo.mobile.androidapp.activities.OAuthBrowserActivity

/**
 * This fragment shows connection settings.
 */
class ConnectionSettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_connection)

        // The !! makes a key missing from the XML throw here.
        val wsAddressPreference = this.preferenceScreen.findPreference<Preference>("connection_ws_address_key_placeholder")!!
        val usernamePreference = this.preferenceScreen.findPreference<Preference>("connection_username_key_placeholder")!!
        val changePreference = this.preferenceScreen.findPreference<Preference>("connection_change_key_placeholder")!!

        val am = AccountService(requireContext())
        // Without a current account, the summaries and the change handler stay unset.
        val account = am.currentAccount ?: return
        val cs = AccountConnectionSettings.fromAccount(account, requireContext())
        wsAddressPreference.summary = cs.webServiceAddress
        usernamePreference.summary = cs.username
        changePreference.setOnPreferenceClickListener {
            val intent = OAuthBrowserActivity.createIntent(requireContext(), null, true, false, false, true)
            requireActivity().startActivity(intent)
            // Returning true marks the click as handled.
            true
        }
    }
}

/*
 * Builds the general settings screen from the pref_general XML, wires click actions on two entries
 * and refreshes two summaries. onCreatePreferences runs once per fragment creation and attaches
 * the listeners: one shows the release notes dialog in LAST_SEEN mode, the other opens the
 * feedback URL with an ACTION_VIEW intent. onResume recomputes the logging and contacts sync
 * summaries each time the screen returns to the foreground, so changes made elsewhere appear.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.logging.Log
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter
import java.lang.ref.WeakReference

class GeneralSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_general)

        // Each findPreference result is forced with !!, so the XML must declare every key used
        // here or the screen crashes on open.
        val whatIsNew = preferenceScreen.findPreference<Preference>("what_is_new_preference_key_placeholder")!!
        val activityRef = WeakReference(requireActivity())
        whatIsNew.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // Returning false reports the click as unhandled when the activity is no longer
            // reachable through the weak reference.
            val activity = activityRef.get() ?: return@OnPreferenceClickListener false

            ReleaseNotesDialogFragment.create(ReleaseNotesDialogFragment.Mode.LAST_SEEN)
                .show(activity.supportFragmentManager, RELEASE_NOTES_TAG)
            true
        }

        val feedbackPref = preferenceScreen.findPreference<Preference>("feedback_preference_key_placeholder")!!
        val feedbackUrl = Uri.parse(requireContext().getString(R.string.feedback_url))
        feedbackPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val intent = Intent(Intent.ACTION_VIEW, feedbackUrl)
            it.context.startActivity(intent)
            true
        }
    }

    override fun onResume() {
        super.onResume()

        val loggingPref = preferenceScreen.findPreference<Preference>("logging_preference_key_placeholder")!!
        loggingPref.summary = Log.getReadableFromPreferences(requireContext())

        val contactsSyncPref = preferenceScreen.findPreference<Preference>("contacts_sync_preference_key_placeholder")!!
        // Keeps only folders with sync switched on; two enabled folders give a summary such as "A,
        // B" joined by a comma and space, and none gives the disabled text.
        val enabledFolders = ContactsSyncAdapter.folders.filter { ContactsSyncAdapter.isSyncEnabled(it, requireContext()) }
        if (enabledFolders.isEmpty())
            contactsSyncPref.summary = getString(R.string.disabled)
        else
            contactsSyncPref.summary = StringHelper.join(enabledFolders.map { it.getModuleName(requireContext()) }, ", ")
    }

    companion object {
        private const val RELEASE_NOTES_TAG = "ReleaseNotesDialog"
    }
}

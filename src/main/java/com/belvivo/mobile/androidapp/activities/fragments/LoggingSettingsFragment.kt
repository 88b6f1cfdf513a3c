/*
 * Presents the logging preference screen. It re-runs logging setup when the logging enabled or
 * level preference changes, shows the current log file size, deletes the log, and compresses and
 * shares it. A change listener is registered in onStart and unregistered in onStop, and it reaches
 * the fragment only through a weak reference. Sharing runs through SendTask: a progress dialog is
 * shown on the activity, the log is gzipped off the UI thread, and the archive is then handed to
 * an ACTION_SEND intent through a FileProvider content URI.
 */
package com.belvivo.mobile.androidapp.activities.fragments

import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.belvivo.common.framework.helpers.GZipHelper
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.androidapp.logging.Log
import java.io.File
import java.lang.ref.WeakReference

class LoggingSettingsFragment : PreferenceFragmentCompat() {

    companion object {

        /**
         * Static so other screens can share the log given only an ActivityBase; the task holds the
         * activity weakly so a finished activity can still be collected.
         */
        fun sendLogs(context: ActivityBase, subject: String) {
            SendTask(WeakReference(context), subject).execute(Log.getLogFile(context))
        }
    }

    private var changeListener: ChangeListener? = null

    override fun onStart() {
        super.onStart()

        // The field keeps the listener strongly reachable, because default SharedPreferences holds
        // registered listeners only weakly.
        changeListener = ChangeListener(setOf(
                getString(R.string.pref_logging_enabled_key),
                getString(R.string.pref_logging_level_key)),
                WeakReference(this))
        PreferenceManager.getDefaultSharedPreferences(requireContext()).registerOnSharedPreferenceChangeListener(changeListener!!)
    }

    override fun onStop() {
        super.onStop()

        // The field is not cleared here; the next onStart replaces it with a fresh listener.
        changeListener?.let {
            PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(it)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_logging)
        // The !! makes pref_logging required to define both keys, otherwise screen creation
        // throws.
        val sendLogs = preferenceScreen.findPreference<Preference>("logging_send_key_placeholder")!!
        val deleteLogs = preferenceScreen.findPreference<Preference>("logging_delete_key_placeholder")!!

        sendLogs.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The hosting activity must be an ActivityBase, or this cast throws when the item is
            // tapped.
            val activity = requireActivity() as ActivityBase
            val title = activity.getString(R.string.settings_logging_current_logfile_send_subject)
            Companion.sendLogs(activity, title)
            return@OnPreferenceClickListener true
        }

        deleteLogs.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val context = requireContext()
            Log.deleteLogFile(context)
            // Refreshed right away so the summary stops showing the size of the deleted file.
            setLogSizeSummary()
            return@OnPreferenceClickListener true
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume so the size reflects log growth while the screen was hidden.
        setLogSizeSummary()
    }

    private fun setLogSizeSummary() {
        val view = preferenceScreen.findPreference<Preference>("logging_view_key_placeholder")!!
        val context = requireContext()
        val size = Log.getFileSize(context)

        // A null size is taken as no log file, which clears the summary.
        if (size == null) {
            view.summary = null
        } else if (size > 1024) {
            val text = getString(R.string.synchronization_log_size)
            view.summary = String.format(text, size / 1024)
        } else {
            val text = getString(R.string.synchronization_log_size_bytes)
            view.summary = String.format(text, size)
        }
    }

    /**
     * Holds only a weak reference to the fragment, so a late callback cannot keep a destroyed
     * fragment alive.
     */
    private class ChangeListener(private val watchedKeys: Set<String>,
                                 private val fragmentReference: WeakReference<LoggingSettingsFragment>) : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            if (key == null) return

            val fragment = fragmentReference.get() ?: return
            // A fragment that is detached has no context, and the change is then ignored.
            val context = fragment.context ?: return

            // Changes to other preferences are ignored; only the two watched keys re-run Log.init.
            if (watchedKeys.contains(key)) Log.init(context)
        }
    }

    private class SendTask(private val activityReference: WeakReference<ActivityBase>,
                           private val subject: String) : AsyncTask<File, Void, File?>() {
        override fun doInBackground(vararg params: File?): File? {
            val file = params[0]!! // Always exactly one file is passed.
            // Runs on a background thread; a null result stops the share in onPostExecute.
            return GZipHelper.getInstance().compressGzipFile(file)
        }

        override fun onPostExecute(value: File?) {
            super.onPostExecute(value)

            // If the activity is gone, the progress dialog is neither dismissed nor followed by a
            // share.
            val activity = activityReference.get() ?: return
            activity.dismissProgressDialog()

            // When compression returns null no share is started.
            if (value == null) return

            // The authority must match a provider declared by the app, and the gzip file must lie
            // in a path that provider exposes, or getUriForFile throws IllegalArgumentException.
            val uriForFile = FileProvider
                    .getUriForFile(activity, activity.getString(R.string.file_provider_content_authority), value)

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // Lets the receiving app read the content URI without broader storage access.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The MIME type comes from the provider, based on the file behind the URI.
            sendIntent.type = activity.contentResolver.getType(uriForFile)
            sendIntent.putExtra(Intent.EXTRA_STREAM, uriForFile)
            sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            activity.startActivity(sendIntent)
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is up while compression runs.
         */
        override fun onPreExecute() {
            super.onPreExecute()

            val activity = activityReference.get() ?: return
            activity.showProgressDialog(R.string.settings_logging_current_logfile_collecting, R.string.settings_logging_current_logfile_collecting_text)
        }
    }
}

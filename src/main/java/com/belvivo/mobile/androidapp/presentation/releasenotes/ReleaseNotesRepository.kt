package com.belvivo.mobile.androidapp.presentation.releasenotes

import android.content.Context

import com.belvivo.common.framework.helpers.VersionHelper
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper

import java.util.Locale

class ReleaseNotesRepository(private val context: Context) {

	companion object {
		/**
		 * Built once per process, so the Slovak note's position follows the locale at first use.
		 */
		private val notes: Array<ReleaseNote> = getNotes()

		/**
		 * Raise this together with new notes' minReleaseVersion; notes above it are never shown.
		 */
		private const val currentReleaseVersion = 6

		fun getNotes(): Array<ReleaseNote> {
			var result = arrayOf(
					ReleaseNote(6, null, R.drawable.ic_journal_black_36dp, R.string.release_restored_journal_call_title, R.string.release_restored_journal_call_message),
					ReleaseNote(5, null, R.drawable.hub_black_36dp, R.string.release_global_hub_title, R.string.release_global_hub_message),
					ReleaseNote(5, null, R.drawable.baseline_clear_all_black_36, R.string.release_swipe_title, R.string.release_swipe_message),
					ReleaseNote(4, null, R.drawable.copy_to_clipboard_black_36dp, R.string.release_copy_title, R.string.release_copy_message),
					ReleaseNote(4, null, R.drawable.ic_task_text_black_36dp, R.string.release_tasks_delegated_by_me_title, R.string.release_tasks_delegated_by_me_message),
					ReleaseNote(3,"5.3.0.214", R.drawable.ic_people_text_black_36dp, R.string.release_contacts_sync_title, R.string.release_contacts_sync_message),
					ReleaseNote(3, null, R.drawable.ic_journal_black_36dp, R.string.release_removed_journal_call_title, R.string.release_removed_journal_call_message),
					ReleaseNote(2, null, R.drawable.outline_chat_bubble_outline_black_36, R.string.release_feedback_title, R.string.release_feedback_message)
			)
			val slovak = ReleaseNote(1, null, R.drawable.outline_translate_black_36, R.string.release_slovak_title, R.string.release_slovak_message)
			val others = arrayOf(
					ReleaseNote(1, "5.2.2.90",R.drawable.ic_task_text_black_36dp, R.string.release_tasks_title, R.string.release_tasks_message),
					ReleaseNote(1,"5.2.2.100", R.drawable.categories_black_36dp, R.string.release_categorization_title, R.string.release_categorization_message),
					ReleaseNote(1, null, R.drawable.outline_touch_app_black_36, R.string.release_open_attachments_directly_title, R.string.release_open_attachments_directly_message),
					ReleaseNote(1, "5.3.0.104", R.drawable.outline_check_box_black_36, R.string.release_multi_dropdown_title, R.string.release_multi_dropdown_message),
					ReleaseNote(1, "5.3.0.100", R.drawable.outline_verified_user_black_36, R.string.release_rows_restriction_title, R.string.release_rows_restriction_message)
			)
			// In a Slovak locale the translation note comes before the other version 1 notes,
			// elsewhere after them.
			result = if (Locale.getDefault().language == Locale("sk").language) result.plus(slovak).plus(others) else result.plus(others).plus(slovak)
			return result
		}
	}

	private fun getServerVersion(): String {
		// Falls back to a fixed version when none was stored, so notes requiring a newer server
		// stay hidden until login records one.
		return PreferencesHelper.getString(context, R.string.pref_login_last_known_server_version) ?: "4.4.0.72"
	}

	fun isAnythingNew(): Boolean {
		return !getCurrentNotes().isEmpty()
	}

	fun getCurrentNotes(): Array<ReleaseNote> {
		// Zero when nothing was seen, so every note up to currentReleaseVersion counts as new.
		val lastReleaseVersion = PreferencesHelper.getInt(context, R.string.pref_release_notes_last_release_version_key, 0)
		val lastWcfVersion = PreferencesHelper.getString(context, R.string.pref_release_notes_last_wcf_version_key) ?: "0.0.0.0"
		val serverVersion = getServerVersion()

		return notes
				// filter single release notes (after last seen, with WCF version smaller or equal to currently used)
				.filter {
					if (it.minWcfVersion != null)
							it.minReleaseVersion <= currentReleaseVersion
							&& VersionHelper.compare(it.minWcfVersion, serverVersion) <= 0
							// the server is newer as the one the notes were seen
							&& ((VersionHelper.compare(serverVersion, lastWcfVersion) > 0
							// the note supports and is newer than the one the notes were seen
							&& VersionHelper.compare(it.minWcfVersion, lastWcfVersion) > 0
							// or just new release
							) || (it.minReleaseVersion > lastReleaseVersion))
					else
							// note without server requirement: only releases after the last seen one
							it.minReleaseVersion <= currentReleaseVersion
							&& it.minReleaseVersion > lastReleaseVersion
				}
				.toTypedArray()
	}


	fun getLastSeenNotes(): Array<ReleaseNote> {
		val lastReleaseVersion = PreferencesHelper.getInt(context, R.string.pref_release_notes_last_release_version_key, 0)
		val lastWcfVersion = PreferencesHelper.getString(context, R.string.pref_release_notes_last_wcf_version_key) ?: "0.0.0.0"
		val serverVersion = getServerVersion()

		return notes
				// filter seen release notes (with WCF version smaller or equal to currently used and newer than one version before the last seen)
				.filter {
					// Seen notes span the last seen release and, for server-bound notes, the one
					// before, as long as the server has not gone below the version stored when
					// they were seen.
					if (it.minWcfVersion != null)
							it.minReleaseVersion <= currentReleaseVersion
							&& VersionHelper.compare(it.minWcfVersion, serverVersion) <= 0
							// the server could not be older as the one the notes were seen
							&& VersionHelper.compare(serverVersion, lastWcfVersion) >= 0
							// the note does not have to be newer as the one the notes were seen (and maybe not after update)
							&& it.minReleaseVersion >= lastReleaseVersion - 1
					else
							it.minReleaseVersion <= currentReleaseVersion
							&& it.minReleaseVersion >= lastReleaseVersion
				}
				.toTypedArray()

	}

	/**
	 * Stores both versions at once so that getCurrentNotes is empty until the app or the server is
	 * upgraded.
	 */
	fun saveCurrentVersionAsSeen() {
		val serverVersion = getServerVersion()

		PreferencesHelper.setString(context, R.string.pref_release_notes_last_wcf_version_key, serverVersion)
		PreferencesHelper.setInt(context, R.string.pref_release_notes_last_release_version_key, currentReleaseVersion)
	}

}

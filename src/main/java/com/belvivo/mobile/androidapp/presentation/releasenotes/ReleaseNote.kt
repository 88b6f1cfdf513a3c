package com.belvivo.mobile.androidapp.presentation.releasenotes

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One entry shown to the user after an app update or server upgrade, filtered by
 * ReleaseNotesRepository.
 */
class ReleaseNote(
		// when we don't release new version of the app, this number should stay the same! This means, this identifies the app by the version
		val minReleaseVersion: Int,
		// null when the note does not depend on the server version
		val minWcfVersion: String?,
		@DrawableRes
		val icon: Int,
		@StringRes
		val title: Int,
		@StringRes
		val message: Int
)

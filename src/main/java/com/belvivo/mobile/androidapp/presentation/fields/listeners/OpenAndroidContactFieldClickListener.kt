/*
 * Opens the system contact view for the raw contact id read from a cursor column during filling;
 * clicks do nothing until an id is known.
 */
package com.belvivo.mobile.androidapp.presentation.fields.listeners

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View

class OpenAndroidContactFieldClickListener(private val rawIdProjection: Int) : InformedOnFieldClickListener {

    private var rawContactId: Long? = null

    override fun onClick(v: View?) {
        if (rawContactId == null) return

        val intent = Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, rawContactId.toString()))
        v?.context?.startActivity(intent)
    }

    override fun onFillingValue(data: Cursor) {
        // A null column resets the id, so an earlier row's contact is not opened.
        if (data.isNull(rawIdProjection)) rawContactId = null else rawContactId = data.getLong(rawIdProjection)
    }
}

/*
 * Entry point for contact data URIs. It reads the row behind the URI, launches either an item
 * detail screen or a new related journal editor, and then finishes. Reading needs READ_CONTACTS,
 * so onCreate either goes straight on or requests the permission. onRequestPermissionsResult then
 * repeats the same URI handling once the permission is granted. Missing URIs, denied permission
 * and unreadable rows are all reported to the user with the same toast.
 */
package com.belvivo.mobile.androidapp.activities

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.IntentFactory
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.logging.Log

/**
 * Handles contact data URIs and opens the related item detail or a new related journal.
 */
class ContactsUriHandlerActivity : AppCompatActivity()
{
    /**
     * Request code that onRequestPermissionsResult matches to recognise the reply for the contacts
     * permission.
     */
    private val permissionsRequestReadContacts = 100

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Before Android M, permissions are granted at install time, so only newer versions need
        // the runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED)
        {
            val startedIntent = intent
            val contactDataUri = startedIntent?.data
            if (contactDataUri != null)
                startActivityAndFinish(contactDataUri)
            else
            {
                Log.w("ContactsUriHandlerActivity is missing data uri for the shared content.")
                Toast.makeText(this, getString(R.string.unable_to_read_contact_data), Toast.LENGTH_LONG).show()
            }
        }
        else
        {
            // The URI is handled in onRequestPermissionsResult once the user answers this request.
            requestPermissions(arrayOf(android.Manifest.permission.READ_CONTACTS), permissionsRequestReadContacts)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode)
        {
            permissionsRequestReadContacts ->
            {
                // Only the first result is checked because only READ_CONTACTS was requested. An
                // empty array, as when the request is interrupted, counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                {
                    val startedIntent = intent
                    val contactDataUri = startedIntent?.data
                    if (contactDataUri != null)
                        startActivityAndFinish(contactDataUri)
                    else
                    {
                        Log.w("ContactsUriHandlerActivity is missing data uri for the shared content.")
                        Toast.makeText(this, getString(R.string.unable_to_read_contact_data), Toast.LENGTH_LONG).show()
                    }
                }
                else
                {
                    Log.w("ContactsUriHandlerActivity is missing permissions.")
                    Toast.makeText(this, getString(R.string.unable_to_read_contact_data), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Turns the URI into an intent and always calls finish afterwards, whether an activity was
     * launched or only a toast was shown.
     */
    private fun startActivityAndFinish(contactDataUri: Uri)
    {
        val sharedContactOpenDetailMimeType = getString(R.string.sync_contact_open_detail_mimetype)
        val sharedContactNewJournalMimeType = getString(R.string.sync_contact_new_journal_mimetype)
        // The projection order fixes the column indexes read below: 0 is MIMETYPE, 1 is DATA1 with
        // the GUID, and 2 is DATA4 with the folder name. A null cursor makes the whole expression
        // null, which leads to the toast.
        val activityToLaunchIntent = contentResolver.query(contactDataUri, arrayOf(ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA4), null, null, null)?.use CursorUse@
        { cursor ->
            if (cursor.moveToNext())
            {
                val mimeType = StringHelper.getNullIfEmpty(cursor.getString(0))
                val guidString = StringHelper.getNullIfEmpty(cursor.getString(1))
                var folderIdString = StringHelper.getNullIfEmpty(cursor.getString(2))
                // A row without a folder name is treated as belonging to the contacts folder.
                if (folderIdString == null)
                    folderIdString = FolderId.CONTACTS.getName()

                val folderId = FolderId.fromName(folderIdString)

                if (mimeType != null && guidString != null)
                {
                    val guid = Guid(guidString)
                    // The MIME type must equal one of two string resources. Any other type gives
                    // no intent and ends in the toast.
                    when (mimeType)
                    {
                        sharedContactOpenDetailMimeType -> return@CursorUse IntentFactory.createIntentForItemDetailActivity(this, folderId, guid)
                        sharedContactNewJournalMimeType -> return@CursorUse IntentFactory.createIntentForNewRelatedJournalEditActivity(this, folderId, guid)
                        else -> return@CursorUse null
                    }
                }
            }

            // Reached when the cursor has no row or the row lacks a MIME type or GUID.
            return@CursorUse null
        }

        if (activityToLaunchIntent != null)
            startActivity(activityToLaunchIntent)
        else
            Toast.makeText(this, getString(R.string.unable_to_read_contact_data), Toast.LENGTH_LONG).show()
        finish()
    }
}

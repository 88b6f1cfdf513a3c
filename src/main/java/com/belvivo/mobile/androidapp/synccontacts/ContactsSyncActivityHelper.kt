/*
 * Handles the contacts permissions that contacts sync needs from an activity.
 * requestPermissionsIfNeeded asks for READ_CONTACTS and WRITE_CONTACTS under one of two request
 * codes, depending on the stored preferences. onRequestPermissionsResult later checks the grant
 * results and explains any missing permission in a dialog. The caller must map the returned
 * request code back to requestedForKeepEnabling.
 */
package com.belvivo.mobile.androidapp.synccontacts

import android.Manifest.permission
import android.content.Context
import android.content.pm.PackageManager

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper
import com.belvivo.mobile.common.presentation.PermissionsRequester

class ContactsSyncActivityHelper {
    companion object {
        fun requestPermissionsIfNeeded(context: Context, enableCode: Int, disableCode: Int, requester: PermissionsRequester) {
            // Equal codes are rejected because the caller could then not tell the two reasons for
            // the request apart.
            if (enableCode == disableCode)
                throw IllegalArgumentException()
            if (!ContactsSyncAdapter.isPermittedToContacts(context)) {
                // Sync counts as wanted when any folder's enabling preference is true, and a
                // missing preference is read as false.
                val permittedToSomething = ContactsSyncAdapter.folders.any { folder -> PreferencesHelper.getBool(context, ContactsSyncAdapter.getPreferenceEnablingKey(folder), false) }
                if (permittedToSomething) {
                    requester.requestPermissions(arrayOf(permission.READ_CONTACTS, permission.WRITE_CONTACTS), enableCode)
                } else {
                    // With every folder disabled, permission is requested under disableCode only
                    // if something was transmitted before. Otherwise nothing is requested.
                    val anythingTransmitted = PreferencesHelper.getBool(context, R.string.pref_contacts_sync_anything_transmitted_key, false)
                    if (anythingTransmitted)
                        requester.requestPermissions(arrayOf(permission.READ_CONTACTS, permission.WRITE_CONTACTS), disableCode)
                }
            }
        }

        fun onRequestPermissionsResult(context: ActivityBase, requestedForKeepEnabling: Boolean, permissions: Array<out String>, grantResults: IntArray) {
            // indexOf gives -1 for a permission absent from the result arrays, and for that one
            // the code falls back to the current grant state. Example: permissions [READ_CONTACTS]
            // with grantResults [GRANTED] still counts as not granted if WRITE_CONTACTS is
            // currently denied.
            val readContactsIndex = permissions.indexOf(permission.READ_CONTACTS)
            val writeContactsIndex = permissions.indexOf(permission.WRITE_CONTACTS)
            val somethingStillNotGranted =
                    (readContactsIndex == -1 &&
                            ActivityCompat.checkSelfPermission(context, permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) ||
                    (writeContactsIndex == -1 &&
                            ActivityCompat.checkSelfPermission(context, permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) ||
                    (readContactsIndex != -1 && grantResults[readContactsIndex] != PackageManager.PERMISSION_GRANTED) ||
                    (writeContactsIndex != -1 && grantResults[writeContactsIndex] != PackageManager.PERMISSION_GRANTED)
            // The dialog is skipped while another dialog is registered on the activity, so
            // repeated results don't stack dialogs.
            if (somethingStillNotGranted && !context.isAnyDialogRegistered()) {
                val message = if (requestedForKeepEnabling)
                    R.string.settings_contacts_sync_missing_permissions_for_enable
                else
                    R.string.settings_contacts_sync_missing_permissions_for_disable
                val dialog = AlertDialog.Builder(context)
                        .setTitle(R.string.settings_contacts_sync_missing_permissions)
                        .setMessage(message)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .create()
                context.registerAlertDialog(dialog)
                dialog.show()
            }
        }
    }
}

/*
 * Gives cursor-backed adapters a field visibility check. A column permission, looked up by folder
 * and field name, decides whether a value may be shown. An OWN rule compares the record owner with
 * the current account user's GUID, which is read once when the adapter is built.
 */
package com.belvivo.mobile.androidapp.data.adapters

import android.content.Context
import android.database.Cursor

import androidx.cursoradapter.widget.CursorAdapter

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.core.data.ColumnPermissionType
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.account.AccountService
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider

abstract class AdapterBase(
    context: Context,
    c: Cursor?,
    flags: Int
) : CursorAdapter(context, c, flags) {

    private val permissionsProvider = PermissionsProvider(context)
    private val currentUserGuid = AccountService(context).getCurrentAccountUserGuid()

    protected fun isPermittedToShow(fieldName: String, folderId: FolderId, ownerGuid: Guid): Boolean {
        // When no permission is stored for the column, the field is shown.
        val permission = permissionsProvider.getColumnPermission(folderId, fieldName) ?: return true

        return when (permission.permissionRule) {
            ColumnPermissionType.NONE, ColumnPermissionType.INVISIBLE -> false
            ColumnPermissionType.OWN -> ownerGuid == currentUserGuid
            else -> true
        }
    }
}

/*
 * Answers permission questions for the current user from module-permission and column-permission
 * rows read through the content resolver. Results are cached per folder id in static SparseArrays
 * shared by all instances and guarded by one lock, so entries are only dropped by clearCache.
 * Module checks go through getModulePermission and column checks through
 * getFolderColumnPermissions. canUpdate may also query the item itself, to test whether it is
 * present or to compare its owner with the current user.
 */
package com.belvivo.mobile.androidapp.data.providers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.SparseArrayHelper;
import com.belvivo.core.client.itemtypes.ColumnPermission;
import com.belvivo.core.client.itemtypes.ModulePermission;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.FolderNames;
import com.belvivo.core.data.ModulePermissionRule;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.db.transfers.ItemsFactory;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.data.projections.ItemOwnerProjection;
import com.belvivo.mobile.androidapp.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PermissionsProvider {

    /**
     * One lock guards both caches, and clearCache empties both at once so they stay consistent.
     */
    private static final Object CACHE_SYNC_ROOT = new Object();
    /**
     * Keyed by the folder's byte id; it only holds folders that had a permission row.
     */
    private static final SparseArray<ModulePermission> MODULES_PERMISSIONS_CACHE = new SparseArray<>();
    /**
     * Maps folder id to a map of column name to permission; a folder whose query returned no rows
     * is cached as an empty map.
     */
    private static final SparseArray<Map<String, ColumnPermission>> COLUMNS_PERMISSIONS_CACHE = new SparseArray<>();
    public static final FolderId[] INHERITANCE_PARENT_MODULES = new FolderId[]{
            FolderId.LEADS,
            FolderId.PROJECTS,
            FolderId.COMPANIES,
            FolderId.CONTACTS,
    };

    private final Context context;

    public PermissionsProvider(Context context) {
        this.context = context;
    }

    /**
     * Clears the cache of permissions.
     */
    public static void clearCache() {
        synchronized (CACHE_SYNC_ROOT) {
            MODULES_PERMISSIONS_CACHE.clear();
            COLUMNS_PERMISSIONS_CACHE.clear();
        }
    }

    /**
     * Returns the rows restriction value if the module access is restricted.
     */
    public Integer getRowsRestriction(FolderId folderId) {

        ModulePermission modulePermission = getModulePermission(folderId);

        if (modulePermission == null)
            return null;

        return modulePermission.rowsRestriction;
    }

    /**
     * Checks whether current user can view the folder.
     */
    public boolean canRead(FolderId folderId) {
        // Any view rule other than NONE grants read access; a folder with no permission row cannot
        // be read.
        ModulePermission modulePermission = getModulePermission(folderId);

        if (modulePermission == null)
            return false;

        return modulePermission.view != ModulePermissionRule.NONE;
    }

    /**
     * Checks whether current user can create the new folder item.
     */
    public boolean canCreate(FolderId folderId) {
        ModulePermission modulePermission = getModulePermission(folderId);

        if (modulePermission == null)
            return false;

        return modulePermission.canCreate;
    }

    /**
     * Checks whether current user can export the list of items of the folder.
     */
    public boolean canExport(FolderId folderId) {
        ModulePermission modulePermission = getModulePermission(folderId);

        // Unlike the other checks, a folder with no permission row allows export.
        return modulePermission == null || modulePermission.canExport;
    }

    /**
     * Checks whether current user has edit rights to the item.
     */
    public boolean canUpdate(FolderId folderId, Uri itemUri, Guid currentUserGuid) {

        ModulePermission modulePermission = getModulePermission(folderId);

        if (modulePermission == null)
            return false;

        // ALL grants at once and NONE denies. OWN breaks out of the switch to the owner comparison
        // below. GROUP, INHERITED and RELATED are only resolved when the edit rule equals the view
        // rule: in that case the item being returned by a query on itemUri counts as permission to
        // edit it. When the two rules differ, the code logs a warning and falls back to the owner
        // check.
        switch (modulePermission.edit) {
            case ALL:
                return true;

            case OWN:
                break;

            case GROUP:
            case INHERITED:
            case RELATED:

                if (modulePermission.edit != modulePermission.view) {
                    Log.Companion.w("Unable to determine whether the user has rights to edit the item '" + itemUri.toString() + "'. Transforming the edit rule to OWN.");
                    break;
                } else {
                    Cursor cursor = context.getContentResolver().query(itemUri, ItemGuidProjection.PROJECTION, null, null, null);

                    if (cursor == null)
                        throw new NullPointerException("The item presence cursor is null.");

                    boolean result = cursor.moveToNext();

                    cursor.close();

                    return result;
                }

            case NONE:
                return false;

            default:
                Log.Companion.e("Unknown MPR '" + modulePermission.edit + "'.");
                return false;
        }

        // Owner check: the owner GUID is built from two longs in columns 0 and 1 of the owner
        // projection.
        Cursor cursor = context.getContentResolver().query(itemUri, ItemOwnerProjection.PROJECTION, null, null, null);

        if (cursor == null)
            throw new NullPointerException("The item presence cursor is null.");

        Guid itemOwnerGuid = null;

        if (cursor.moveToNext())
            itemOwnerGuid = new Guid(cursor.getLong(0), cursor.getLong(1));

        cursor.close();

        // An item that is not found, or that has no row, is never editable.
        if (itemOwnerGuid == null)
            return false;

        // currentUserGuid must be non-null here, because equals is called on it.
        return currentUserGuid.equals(itemOwnerGuid);
    }

    /**
     * The lock is released while the database is queried, so two threads may load the same folder;
     * the containsKey guard keeps the first stored entry. A folder with no row returns null and is
     * not cached, so it is queried again on every call. The store key is derived from the row's
     * folderName, not from the folderId argument.
     */
    private ModulePermission getModulePermission(FolderId folderId) {

        // check the cache first and return if available
        synchronized (CACHE_SYNC_ROOT) {
            if (SparseArrayHelper.containsKey(MODULES_PERMISSIONS_CACHE, folderId.getId()))
                return MODULES_PERMISSIONS_CACHE.get(folderId.getId());
        }

        Cursor cursor = context.getContentResolver().query(StructureContract.ModulePermissionEntry.CONTENT_URI,
                ItemsFactory.MODULE_PERMISSION_FILLER.getProjection(context), "FolderId = ?",
                new String[]{Byte.toString(folderId.getId())}, null);

        ModulePermission permission = null;

        try {
            if (cursor != null && cursor.moveToNext()) {
                permission = ItemsFactory.MODULE_PERMISSION_FILLER.createItemFromCursorData(cursor, context);

                // cache the permission
                synchronized (CACHE_SYNC_ROOT) {
                    if (!SparseArrayHelper.containsKey(MODULES_PERMISSIONS_CACHE, FolderNames.getIdOrDie(permission.folderName)))
                        MODULES_PERMISSIONS_CACHE.put(FolderNames.getIdOrDie(permission.folderName), permission);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return permission;
    }

    /**
     * Returns the list of all modules with the same view permission.
     */
    public FolderId[] getModulesByViewPermissionRule(ModulePermissionRule viewPermissionRule) {

        // Walks every folder in FolderId.ALL, so a call can trigger one query per uncached folder.
        // Passing NONE also matches folders that have no permission row.
        List<FolderId> modulesWithSamePermissionRule = new ArrayList<>();

        // if there's no permission rule for the module, assume NONE value
        for (FolderId folderId : FolderId.ALL) {
            ModulePermission modulePermission = getModulePermission(folderId);

            if ((modulePermission == null && viewPermissionRule == ModulePermissionRule.NONE)
                    || (modulePermission != null && modulePermission.view == viewPermissionRule))
                modulesWithSamePermissionRule.add(folderId);
        }

        return modulesWithSamePermissionRule.toArray(new FolderId[0]);
    }

    /**
     * Returns column permission for the provided column.
     */
    public ColumnPermission getColumnPermission(FolderId folderId, String columnName) {

        // Returns null when the column has no permission row; the whole folder map is loaded and
        // cached on first use.
        Map<String, ColumnPermission> allColumnPermissions = getFolderColumnPermissions(folderId);

        if (allColumnPermissions.containsKey(columnName))
            return allColumnPermissions.get(columnName);
        else
            return null;
    }

    private Map<String, ColumnPermission> getFolderColumnPermissions(FolderId folderId) {

        // check the cache first and return if available
        synchronized (CACHE_SYNC_ROOT) {
            if (SparseArrayHelper.containsKey(COLUMNS_PERMISSIONS_CACHE, folderId.getId()))
                return COLUMNS_PERMISSIONS_CACHE.get(folderId.getId());
        }

        // If the cursor is null, this empty map is returned without being cached, so the next call
        // queries again.
        Map<String, ColumnPermission> columnPermissions = new HashMap<>();

        Cursor cursor = context.getContentResolver().query(StructureContract.ColumnPermissionEntry.CONTENT_URI,
                ItemsFactory.COLUMN_PERMISSION_FILLER.getProjection(context), "FolderId = ?",
                new String[]{Byte.toString(folderId.getId())}, null);

        try {

            if (cursor != null) {

                while (cursor.moveToNext()) {

                    ColumnPermission newPermission = ItemsFactory.COLUMN_PERMISSION_FILLER.createItemFromCursorData(cursor, context);

                    // If two rows share a column name, the later row replaces the earlier one.
                    columnPermissions.put(newPermission.columnName, newPermission);
                }

                // cache the column permissions list
                synchronized (CACHE_SYNC_ROOT) {
                    // The map that is cached is the same instance that is returned, so every
                    // caller shares it.
                    if (!SparseArrayHelper.containsKey(COLUMNS_PERMISSIONS_CACHE, folderId.getId()))
                        COLUMNS_PERMISSIONS_CACHE.put(folderId.getId(), columnPermissions);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return columnPermissions;
    }
}

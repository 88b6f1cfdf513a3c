/*
 * Writes local edits into the app's content provider tables and records each one in the
 * item-changes table. Item saves, relation creates and removes, and enum value relation creates
 * and removes all go through insertIntoItemChanges, which works under the
 * ItemChangeEntry.SYNC_ROOT monitor. Locking-change writes take that same monitor, while file
 * changes use FileChangeEntry.SYNC_ROOT. Item saves and unified relation edits also ask the
 * provider to refresh hub caches for the items they touch. Guids are stored as two long columns,
 * and guid lookups here match both halves.
 */
package com.belvivo.mobile.androidapp.data.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.LockingChangeType;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.data.projections.ItemIdentifierProjection;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Takes care of changes, editing the generated data in database.
 */
public final class DataEditProvider {

	// ******** Private properties ******** 

	private final Context context;

	// ******** Constants ********

	private static final String IGNORED_MESSAGE_DELIMITER = "[#$%%$#]";

	// ******** Constructors ********

	public DataEditProvider(Context context) {
		// The context is kept for its ContentResolver, which every query and write here goes
		// through, and for the account and server-version lookups.
		this.context = context;
	}

	// ******** UnifiedRelations methods ********

	public void createEnumValuesRelation(FolderId relatedItemFolder, Guid relatedItemGuid, String fieldName, Guid enumValueGuid) {
		// Test, whether the used server supports it
		if (!VersionHelper.isFeatureSupported(context, "5.3.0.104")) {
			// Thrown before any query runs, so nothing is read or written when the server check
			// fails.
			throw new UnsupportedOperationException("Enum values relations is not supported with the current server.");
		}

		// Check existence in case the server returns it separately
		Cursor existenceCursor = context.getContentResolver().query(
				StructureContract.EnumValuesRelationEntry.CONTENT_URI,
				new String[] { "ItemGUIDLongA" },
				"RelatedItemFolderId" + " = ? " +
						" AND " + "RelatedItemGUIDLongA" + " = ? " +
						" AND " + "RelatedItemGUIDLongB" + " = ? " +
						" AND " + "FieldName" + " = ? " +
						" AND " + "EnumValueGUIDLongA" + " = ? " +
						" AND " + "EnumValueGUIDLongB" + " = ? ",
				new String[] {
						Byte.toString(relatedItemFolder.getId()),
						Long.toString(relatedItemGuid.getLongA()),
						Long.toString(relatedItemGuid.getLongB()),
						fieldName,
						Long.toString(enumValueGuid.getLongA()),
						Long.toString(enumValueGuid.getLongB()),
				},
				null
		);
		// A null cursor is treated as a failure rather than as "not found". A row matching all six
		// key columns means this exact relation is already stored, and the method returns without
		// writing.
		if (existenceCursor == null) {
			throw new NullPointerException("existenceCursor");
		}
		// Only whether a first row exists matters, so the cursor is closed right after one move.
		boolean exists = existenceCursor.moveToNext();
		existenceCursor.close();

		if (exists) {
			return;
		}
		long nowInMillis = new Date().getTime();
		// The current user fills the owner, creator and modifier columns, and a missing user fails
		// here, before any insert.
		Guid currentUserGuid = new AccountService(context).getCurrentAccountUserGuid();
		if (currentUserGuid == null) {
			throw new NullPointerException("user");
		}
		ContentValues values = new ContentValues(11);

		// A fresh random guid identifies the relation row itself, separate from the related item
		// and enum value guids stored below.
		Guid relationGuid = this.getNewGuid();
		ContentValuesHelper.putGuid(values, "ItemGUIDLongA", "ItemGUIDLongB", relationGuid);
		// New relations start at version 1, the same version passed to insertIntoItemChanges
		// below.
		values.put("ItemVersion", 1);
		values.put("ItemCreated", nowInMillis);
		values.put("ItemChanged", nowInMillis);
		ContentValuesHelper.putGuid(values, "OwnerGUIDLongA", "OwnerGUIDLongB", currentUserGuid);
		ContentValuesHelper.putGuid(values, "CreatedByGUIDLongA", "CreatedByGUIDLongB", currentUserGuid);
		ContentValuesHelper.putGuid(values, "ModifiedByGUIDLongA", "ModifiedByGUIDLongB", currentUserGuid);

		ContentValuesHelper.putGuid(
				values,
				"EnumValueGUIDLongA",
				"EnumValueGUIDLongB",
				enumValueGuid
		);
		ContentValuesHelper.putGuid(
				values,
				"RelatedItemGUIDLongA",
				"RelatedItemGUIDLongB",
				relatedItemGuid
		);
		values.put("RelatedItemFolderId", relatedItemFolder.getId());
		values.put("FieldName", fieldName);

		// The row is written first and then recorded as a non-removal change; an existing
		// item-change entry for this guid would be left as it is.
		context.getContentResolver().insert(StructureContract.EnumValuesRelationEntry.CONTENT_URI, values);
		// Does nothing, if it is already in
		this.insertIntoItemChanges(relationGuid, FolderId.ENUM_VALUES_RELATIONS, 1, false);
	}

	/**
	 * Deletes every stored enum value relation matching the folder, related item, field name and
	 * enum value, and records each deleted row as removed in item changes. When nothing matches,
	 * nothing is deleted or recorded.
	 */
	public void removeEnumValuesRelation(FolderId relatedItemFolder, Guid relatedItemGuid, String fieldName, Guid enumValueGuid) {
		// Test, whether the used server supports it
		if (!VersionHelper.isFeatureSupported(context, "5.3.0.104")) {
			throw new UnsupportedOperationException("Enum values relations are not supported with the current server.");
		}
		ArrayList<Guid> itemKeys = new ArrayList<Guid>(1);

		Cursor cursor = context.getContentResolver().query(
				StructureContract.EnumValuesRelationEntry.CONTENT_URI,
				ItemGuidProjection.PROJECTION,
				"RelatedItemFolderId" + " = ? " +
						" AND " + "RelatedItemGUIDLongA" + " = ? " +
						" AND " + "RelatedItemGUIDLongB" + " = ? " +
						" AND " + "FieldName" + " = ? " +
						" AND " + "EnumValueGUIDLongA" + " = ? " +
						" AND " + "EnumValueGUIDLongB" + " = ? ",
				new String[] {
						Byte.toString(relatedItemFolder.getId()),
						Long.toString(relatedItemGuid.getLongA()),
						Long.toString(relatedItemGuid.getLongB()),
						fieldName,
						Long.toString(enumValueGuid.getLongA()),
						Long.toString(enumValueGuid.getLongB()),
				},
				null
		);

		if (cursor == null) {
			throw new NullPointerException("cursor");
		}

		while (cursor.moveToNext()) {
			// Columns 0 and 1 of the projection form the row's guid, which is later used as the
			// delete key; all keys are gathered and the cursor is closed before any delete runs.
			itemKeys.add(CursorHelper.getGuid(cursor, 0, 1));
		}
		cursor.close();

		// Each row is deleted by its own guid and then marked removed in item changes, where an
		// existing entry for that guid is switched to removal rather than duplicated.
		for (Guid itemKey : itemKeys) {
			context.getContentResolver().delete(StructureContract.EnumValuesRelationEntry.CONTENT_URI,
					"ItemGUIDLongA" + " = ? AND " + "ItemGUIDLongB" + " = ?",
					itemKey.toSelectionArgs()
			);
			this.insertIntoItemChanges(itemKey, FolderId.ENUM_VALUES_RELATIONS, 1, true);
		}
	}

	/**
	 * Creates one non-oriented unified relation between two items unless the same pair with the
	 * same relation type already exists. Both guids must be non-zero. The pair is stored in a
	 * fixed order, so swapping the arguments finds and creates the same row. After an insert, the
	 * hub caches of both items are refreshed.
	 */
	public void createRelation(Guid itemGuid1, Guid itemGuid2, FolderId folderId1, FolderId folderId2, int relationTypeId) {
		if ((itemGuid1.getLongA() == 0L) && (itemGuid1.getLongB() == 0L)) {
			throw new IllegalArgumentException("The passed itemGuid1 is empty (zeros).");
		}
		if ((itemGuid2.getLongA() == 0L) && (itemGuid2.getLongB() == 0L)) {
			throw new IllegalArgumentException("The passed itemGuid2 is empty (zeros).");
		}
		Guid itemGuidA;
		Guid itemGuidB;
		FolderId folderIdA;
		FolderId folderIdB;
		// The lower guid goes to the A side
		if (itemGuid1.compareTo(itemGuid2) > 0) {
			itemGuidA = itemGuid2;
			itemGuidB = itemGuid1;
			folderIdA = folderId2;
			folderIdB = folderId1;
		} else {
			itemGuidA = itemGuid1;
			itemGuidB = itemGuid2;
			folderIdA = folderId1;
			folderIdB = folderId2;
		}

		// Check, whether the relation exists
		Cursor existenceCursor = context.getContentResolver().query(
				StructureContract.UnifiedRelationEntry.CONTENT_URI,
				new String[] { "ItemGUIDLongA" },
				"ItemGUID_A_A" + " = ? " +
						" AND " + "ItemGUID_A_B" + " = ? " +
						" AND " + "ItemGUID_B_A" + " = ? " +
						" AND " + "ItemGUID_B_B" + " = ? " +
						" AND " + "RelationTypeId" + " = ? ",
				new String[] {
						Long.toString(itemGuidA.getLongA()),
						Long.toString(itemGuidA.getLongB()),
						Long.toString(itemGuidB.getLongA()),
						Long.toString(itemGuidB.getLongB()),
						Integer.toString(relationTypeId),
				},
				null
		);
		if (existenceCursor == null) {
			throw new NullPointerException("existenceCursor");
		}
		boolean exists = existenceCursor.moveToNext();
		existenceCursor.close();

		if (exists) {
			return;
		}

		ContentValues values = new ContentValues(11);

		// The relation row gets its own new guid, which is also the key recorded in item changes.
		Guid relationGuid = getNewGuid();
		values.put("ItemGUIDLongA", relationGuid.getLongA());
		values.put("ItemGUIDLongB", relationGuid.getLongB());
		values.put("ItemVersion", 1);

		values.put("ItemGUID_A_A", itemGuidA.getLongA());
		values.put("ItemGUID_A_B", itemGuidA.getLongB());
		values.put("ItemGUID_B_A", itemGuidB.getLongA());
		values.put("ItemGUID_B_B", itemGuidB.getLongB());
		values.put("FolderId_A", folderIdA.getId());
		values.put("FolderId_B", folderIdB.getId());
		values.put("RelationTypeId", relationTypeId);
		// IsOriented is always 0 here, so the A/B order carries no direction; it comes only from
		// the guid ordering above.
		values.put("IsOriented", 0);

		context.getContentResolver().insert(StructureContract.UnifiedRelationEntry.CONTENT_URI, values);
		// Does nothing, if it is already in
		this.insertIntoItemChanges(relationGuid, FolderId.UNIFIED_RELATIONS, 1, false);

		// Refresh hub caches
		this.refreshHubCacheOf(folderIdA, itemGuidA);
		// Hub caches are refreshed only after the insert and the item-change record, once per end
		// of the relation.
		this.refreshHubCacheOf(folderIdB, itemGuidB);
	}

	/**
	 * Removes the unified relation of the given type between two items, whichever side each item
	 * was stored on, and records every deleted row as removed in item changes. It refuses to run
	 * when the server check fails. Hub caches of both items are refreshed even when no row
	 * matched.
	 */
	public void removeRelation(Guid itemGuid1, Guid itemGuid2, FolderId folderId1, FolderId folderId2, int relationTypeId) {
		// Test, whether the used server supports it
		if (!VersionHelper.isFeatureSupported(context, "5.2.2.100")) {
			throw new UnsupportedOperationException("Deleting relations is not supported with the current server.");
		}
		ArrayList<Guid> itemKeys = new ArrayList<Guid>(2);

		// The selection args fill the two bracketed groups in order: first item1 as A and item2 as
		// B, then the reverse, since createRelation stores the lower guid on the A side whatever
		// the argument order.
		Cursor cursor = context.getContentResolver().query(
				StructureContract.UnifiedRelationEntry.CONTENT_URI,
				ItemGuidProjection.PROJECTION,
				// Search for the relation in both orders
				"( " + "ItemGUID_A_A" + " = ? " +
				" AND " + "ItemGUID_A_B" + " = ? " +
				" AND " + "ItemGUID_B_A" + " = ? " +
				" AND " + "ItemGUID_B_B" + " = ? " +
				" AND " + "RelationTypeId" + " = ? " +
				" ) OR ( " +
				"ItemGUID_A_A" + " = ? " +
				" AND " + "ItemGUID_A_B" + " = ? " +
				" AND " + "ItemGUID_B_A" + " = ? " +
				" AND " + "ItemGUID_B_B" + " = ? " +
				" AND " + "RelationTypeId" + " = ? " +
				" ) ", new String[] {
						Long.toString(itemGuid1.getLongA()), Long.toString(itemGuid1.getLongB()),
						Long.toString(itemGuid2.getLongA()), Long.toString(itemGuid2.getLongB()),
						Integer.toString(relationTypeId),
						Long.toString(itemGuid2.getLongA()), Long.toString(itemGuid2.getLongB()),
						Long.toString(itemGuid1.getLongA()), Long.toString(itemGuid1.getLongB()),
						Integer.toString(relationTypeId),
				},
				null
		);

		if (cursor == null) {
			throw new NullPointerException("cursor");
		}

		while (cursor.moveToNext()) {
			itemKeys.add(CursorHelper.getGuid(cursor, 0, 1));
		}
		cursor.close();

		// Same per-row delete and removal record as for enum value relations, done only after the
		// cursor is closed.
		for (Guid itemKey : itemKeys) {
			context.getContentResolver().delete(StructureContract.UnifiedRelationEntry.CONTENT_URI,
					"ItemGUIDLongA" + " = ? AND " + "ItemGUIDLongB" + " = ?",
					itemKey.toSelectionArgs()
			);
			this.insertIntoItemChanges(itemKey, FolderId.UNIFIED_RELATIONS, 1, true);
		}

		// Refresh hub caches
		this.refreshHubCacheOf(folderId1, itemGuid1);
		this.refreshHubCacheOf(folderId2, itemGuid2);
	}

	// ******** Items methods ********

    /**
     * Saves an item into the database. The ContentValues object <b>MUST NOT</b> define the ItemVersion field. If the ContentValues object contains
     * the itemGuid fields, this method expects an existing item.
     */
    public Guid saveItem(FolderId folderId, ContentValues data) {
        // ItemVersion is always computed by the save paths and never taken from the caller, so a
        // supplied value is rejected.
        if (data.containsKey("ItemVersion")) {
            throw new IllegalArgumentException("The content values input cannot have item version specified.");
        }

        // Both guid columns route the data to the update path, and with neither a new guid is
        // made. With only one present, saveAsNew rejects the data because that column is not null.
        if (data.containsKey("ItemGUIDLongA") && data.containsKey("ItemGUIDLongB")) {
            return this.saveAsExisting(folderId, data);
        } else {
            Guid itemGuid = getNewGuid();
            this.saveAsNew(folderId, data, itemGuid);

            return itemGuid;
        }
    }

    /**
     * Inserts a new item row under the given guid, filling the guid columns, version 1,
     * timestamps, and creator and modifier from the current user. It then refreshes the item's hub
     * cache and records the insert in item changes. The passed data object is modified in place.
     */
    public void saveAsNew(FolderId folderId, ContentValues data, Guid itemGuid) {
        // getAsLong yields null for a missing key, so any guid column already set in the data is
        // refused; the guid comes only from the argument.
        if ((data.getAsLong("ItemGUIDLongA") != null) || (data.getAsLong("ItemGUIDLongB") != null)) {
            throw new IllegalArgumentException("There is already itemguid column filled");
        }
        Uri contentUri = ContentUris.getContentUriOrDie(folderId);
        // Throws UnsupportedOperationException when no account user is found, before any write.
        Guid userGuid = getCurrentUserGuid();

        data.put("ItemGUIDLongA", itemGuid.getLongA());
        data.put("ItemGUIDLongB", itemGuid.getLongB());
        data.put("ItemVersion", 1);
        // Created and changed times come from two separate Date calls, so they may differ by a
        // millisecond.
        data.put("ItemCreated", (new Date()).getTime());
        data.put("ItemChanged", (new Date()).getTime());
        data.put("CreatedByGUIDLongA", userGuid.getLongA());
        data.put("CreatedByGUIDLongB", userGuid.getLongB());
        data.put("ModifiedByGUIDLongA", userGuid.getLongA());
        data.put("ModifiedByGUIDLongB", userGuid.getLongB());

        context.getContentResolver().insert(contentUri, data);

        // Whole hub
        this.refreshHubCacheOf(folderId, itemGuid);
        // Recorded with version 1 and not as a removal; the returned version is not used here.
        insertIntoItemChanges(itemGuid, folderId, 1, false);
    }

    /**
     * Updates an existing item whose guid is read from the data and sets its version from the
     * stored one via insertIntoItemChanges. It sets changed time and modifier from the current
     * user. It throws when no local row exists for the guid, so it never turns into an insert.
     */
    public Guid saveAsExisting(FolderId folderId, ContentValues data) {
        Uri contentUri = ContentUris.getContentUriOrDie(folderId);
        Guid userGuid = getCurrentUserGuid();

        Guid itemGuid = new Guid(data.getAsLong("ItemGUIDLongA"), data.getAsLong("ItemGUIDLongB"));
        Uri itemUri = ContentUris.buildItemByGuidUriOrDie(folderId, itemGuid);

        Cursor oldDataCursor = context.getContentResolver().query(itemUri, ItemIdentifierProjection.PROJECTION, null, null, null);
		if (oldDataCursor == null) {
			throw new NullPointerException("The edited existing item cursor is null");
		}

		if (oldDataCursor.moveToNext()) {
            data.put("ItemChanged", (new Date()).getTime());
            data.put("ModifiedByGUIDLongA", userGuid.getLongA());
            data.put("ModifiedByGUIDLongB", userGuid.getLongB());
            // Column 2 of ItemIdentifierProjection is read as the stored version, and the cursor
            // is closed before locking.
            int newItemVersion = oldDataCursor.getInt(2) + 1;
            oldDataCursor.close();

			// Start transaction
			synchronized (StructureContract.ItemChangeEntry.SYNC_ROOT) {
				// The item-change check and the row update run under the same monitor, so no other
				// writer holding it can change the entry between computing the version and writing
				// it.
				newItemVersion = insertIntoItemChanges(itemGuid, folderId, newItemVersion, false);
				data.put("ItemVersion", newItemVersion);

				// Selection args creation
				String[] whereArgs = new String[2];
				whereArgs[0] = Long.toString(itemGuid.getLongA());
				whereArgs[1] = Long.toString(itemGuid.getLongB());

				// The update matches on both guid halves, and the data still carries the same guid
				// columns, so they are written back unchanged.
				context.getContentResolver().update(contentUri, data, "ItemGUIDLongA" + " = ? AND " + "ItemGUIDLongB" + " = ?", whereArgs);
			}

            // Whole hub
            this.refreshHubCacheOf(folderId, itemGuid);

            return itemGuid;
        } else {
            throw new UnsupportedOperationException("No existing item data found.");
        }
    }

    /**
     * Checks the existence of the passed identifier.
     *
     * @return Whether an item exists in the local index
     */
	public boolean existItem(FolderId folderId, Guid itemGuid) {
		Uri uri = ContentUris.buildItemByGuidUriOrDie(folderId, itemGuid);

		Cursor cursor = context.getContentResolver().query(uri, ItemIdentifierProjection.PROJECTION, null, null, null);
		if (cursor == null) {
			throw new NullPointerException("The edited existing item cursor is null");
		}

		boolean result = false;
		// A first row whose guid differs from the requested one throws, while no row at all yields
		// false.
		if (cursor.moveToNext()) {
			if (itemGuid.equals(CursorHelper.getGuid(cursor, 0, 1))) {
				result = true;
			} else {
				throw new UnsupportedOperationException();
			}
		}
		cursor.close();

		return result;
	}

	/**
	 * Builds a Guid by passing a random UUID's most and least significant bits, in that order, to
	 * the Guid constructor.
	 */
	public Guid getNewGuid() {
		UUID uuid = UUID.randomUUID();
		return new Guid(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
	}

	// ******** Locking changes ********

	public void insertIntoLockingChanges(FolderId folderId, Guid itemGuid, LockingChangeType changeType) {
		ContentValues values = new ContentValues(4);
		// The format used in lockingchanges
		values.put("ItemGUID_A", itemGuid.getLongA());
		values.put("ItemGUID_B", itemGuid.getLongB());
		values.put("FolderID", folderId.getId());
		values.put("Type", changeType.getCode());

		// Start transaction
		synchronized (StructureContract.ItemChangeEntry.SYNC_ROOT) {
			// The read and the write run under ItemChangeEntry.SYNC_ROOT so that no other writer
			// on that monitor comes between them. One row per guid is kept: the new type replaces
			// the stored one only when compareByCode of stored against new returns -1, and
			// otherwise the stored type stays. With no row, the new one is inserted.
			LockingChangeType itemExistingChange = isInLockingChanges(itemGuid);

			if (itemExistingChange != null) {
				if (itemExistingChange.compareByCode(changeType) == -1) {
					String[] whereArgs = itemGuid.toSelectionArgs();

					context.getContentResolver().update(StructureContract.LockingChangeEntry.CONTENT_URI,
							values, "ItemGUID_A" + " = ? AND" + " " + "ItemGUID_B" + " = ?",
							whereArgs
					);
				}
			} else {
				context.getContentResolver().insert(StructureContract.LockingChangeEntry.CONTENT_URI, values);
			}
		}
	}

	/**
	 * Returns the locking change type read from the first row stored for the guid, or null when no
	 * row exists.
	 */
	public LockingChangeType isInLockingChanges(Guid itemGuid) {
		String[] selectionArgs = itemGuid.toSelectionArgs();
		Cursor existenceCursor = context.getContentResolver().query(
				StructureContract.LockingChangeEntry.CONTENT_URI,
				new String[] { "Type" },
				"ItemGUID_A" + " = ? AND "
						+ "ItemGUID_B" + " = ?",
				selectionArgs,
				null
		);

		if (existenceCursor == null) {
			throw new NullPointerException("Cursor for locking change entry existence is null.");
		}
		LockingChangeType result;
		if (existenceCursor.moveToNext()) {
			result = LockingChangeType.fromCode(existenceCursor.getInt(0));
		} else {
			result =  null;
		}
		existenceCursor.close();
		return result;
	}

	/**
	 * Deletes all locking changes whose items are not in item changes.
	 */
	public void clearLockingChanges() {
		// The selection names the tables by their SQL names and matches both guid halves in a
		// correlated subquery; no args are bound.
		context.getContentResolver().delete(
				StructureContract.LockingChangeEntry.CONTENT_URI,
				"NOT EXISTS ( SELECT * FROM EWD_ItemChanges Ich " +
						" WHERE " +
						"Ich.ItemGUID_A = EWD_LockingChanges.ItemGUID_A " +
						"  AND Ich.ItemGUID_B = EWD_LockingChanges.ItemGUID_B" +
						" )",
				null
		);
	}

	/**
	 * Replaces whatever locking change the guid has with the given type. Deleting first means
	 * insertIntoLockingChanges finds no row and always inserts, so the compareByCode rule is
	 * bypassed. The nested lock on the same monitor is reentrant.
	 */
	public void changeLockingChange(LockingChangeType lockingChangeType, Guid itemGuid, FolderId folderId) {
		// Start transaction
		synchronized (StructureContract.ItemChangeEntry.SYNC_ROOT) {
			String[] whereArgs = itemGuid.toSelectionArgs();
			context.getContentResolver().delete(
					StructureContract.LockingChangeEntry.CONTENT_URI,
					"ItemGUID_A" + " = ? AND" + " "
							+ "ItemGUID_B" + " = ?",
					whereArgs
			);
			insertIntoLockingChanges(folderId, itemGuid, lockingChangeType);
		}
	}

	// ******** Helper methods ********

	private Guid getCurrentUserGuid() {
		// Same lookup as in createEnumValuesRelation, but a missing user raises
		// UnsupportedOperationException instead of NullPointerException.
		Guid userGuid = new AccountService(context).getCurrentAccountUserGuid();

        if (userGuid == null) {
            throw new UnsupportedOperationException("No current user found.");
        }

        return userGuid;
    }

	// ******** File changes ********

	public void insertIntoFileChanges(Guid itemGuid, String fileName) {
		// Only one file change row per guid is kept, so a second call with another file name
		// leaves the first row and its name untouched.
		ContentValues values = new ContentValues(4);
		values.put("ItemGUID_A", itemGuid.getLongA());
		values.put("ItemGUID_B", itemGuid.getLongB());
		values.put("ItemCreated", (new Date()).getTime());
		values.put("FileName", fileName);

		// Uses the FileChangeEntry monitor, not the item-change one. Any row counted by getCount
		// means present, and the insert is skipped.
		synchronized (StructureContract.FileChangeEntry.SYNC_ROOT) {
			Cursor existenceCursor = context.getContentResolver().query(
					StructureContract.FileChangeEntry.CONTENT_URI,
					null,
					"ItemGUID_A" + " = ? AND "
							+ "ItemGUID_B" + " = ?",
					new String[]{
							Long.toString(itemGuid.getLongA()),
							Long.toString(itemGuid.getLongB())
					},
					null
			);
			if (existenceCursor == null) {
				throw new NullPointerException("Cursor for item change entry existence is null.");
			}

			boolean present = existenceCursor.getCount() != 0;
			existenceCursor.close();
			if (!present) {
				context.getContentResolver().insert(StructureContract.FileChangeEntry.CONTENT_URI, values);
			}
		}
	}


	// ******** Item changes ********

	/**
	 * Whether the item is present in item changes.
	 * It acquires the ItemChangeEntry.SYNC_ROOT internally.
	 */
	public boolean isInItemChanges(Guid itemGuid) {
		// Java monitors are reentrant, so callers already holding SYNC_ROOT, such as
		// insertIntoItemChanges, can call this too.
		synchronized (StructureContract.ItemChangeEntry.SYNC_ROOT) {
			return isInItemChanges_unsynchronized(itemGuid);
		}
	}

	/**
	 * See isInItemChanges().
	 */
	private boolean isInItemChanges_unsynchronized(Guid itemGuid) {
		// This also takes the monitor, and because it is reentrant it works whether or not the
		// caller already holds it.
		synchronized (StructureContract.ItemChangeEntry.SYNC_ROOT) {
			String[] selectionArgs = {
					Long.toString(itemGuid.getLongA()),
					Long.toString(itemGuid.getLongB())
			};

			Cursor existenceCursor = context.getContentResolver().query(
					StructureContract.ItemChangeEntry.CONTENT_URI,
					null,
					"ItemGUID_A" + " = ? AND "
							+ "ItemGUID_B" + " = ?",
					selectionArgs,
					null
			);
			if (existenceCursor == null) {
				throw new NullPointerException("Cursor is null.");
			}
			boolean result = existenceCursor.moveToNext();
			existenceCursor.close();
			return result;
		}
	}

	/**
	 * Appends the passed message into ignored messages in item changes.
	 * @param itemKey The item to append the message to
	 * @param ignoredMessage The message to append, must not be null or empty
	 */
	public void appendIgnoredMessageToItemChanges(Guid itemKey, String ignoredMessage) {
		// Checked before locking, so an empty message never reaches the query.
		if (StringHelper.isNullOrEmpty(ignoredMessage)) {
			throw new IllegalArgumentException("Message is empty.");
		}
		synchronized (StructureContract.ItemChangeEntry.SYNC_ROOT) {
			String[] selectionArgs = itemKey.toSelectionArgs();
			Cursor messagesCursor = context.getContentResolver().query(
					StructureContract.ItemChangeEntry.CONTENT_URI,
					new String[] { "IgnoredMessages" },
					"ItemGUID_A" + " = ? AND "
							+ "ItemGUID_B" + " = ?",
					selectionArgs,
					null
			);
			if (messagesCursor == null) {
				throw new NullPointerException("Cursor is null.");
			}

			String oldMessage;
			// A null column becomes an empty string while a missing row stays null, which keeps
			// "no entry" apart from "entry with no messages".
			if (messagesCursor.moveToNext()) {
				oldMessage = StringHelper.getEmptyIfNull(messagesCursor.getString(0));
			} else {
				oldMessage = null;
			}
			messagesCursor.close();

			if (oldMessage == null) {
				throw new UnsupportedOperationException("The item is not in item changes.");
			}

			String newValue;
			// The delimiter goes only between entries: empty plus "a" gives "a", then "a" plus "b"
			// gives "a", the delimiter, then "b".
			if (oldMessage.length() == 0) {
				newValue = ignoredMessage;
			} else {
				newValue = oldMessage + IGNORED_MESSAGE_DELIMITER + ignoredMessage;
			}

			ContentValues values = new ContentValues(1);
			values.put("IgnoredMessages", newValue);
			context.getContentResolver().update(
					StructureContract.ItemChangeEntry.CONTENT_URI,
					values,
					"ItemGUID_A" + " = ? AND "
							+ "ItemGUID_B" + " = ?",
					selectionArgs
			);
		}
	}

	/**
	 * Splits a stored IgnoredMessages value back into its messages, and null or empty input gives
	 * null rather than an empty array. Pattern.quote makes split treat the delimiter's brackets
	 * and symbols literally instead of as a regex character class.
	 */
	public static String[] parseIgnoredMessages(String ignoredMessages) {
		if (StringHelper.isNullOrEmpty(ignoredMessages)) {
			return null;
		}
		return ignoredMessages.split(Pattern.quote(IGNORED_MESSAGE_DELIMITER));
	}

	/**
	 * Inserts the item into the item changes. If the item is already there and is being
	 * removed, the existing entry is switched to be removed.
	 * @return The passed version, lowered by one when the item was already in item changes
	 */
	private int insertIntoItemChanges(Guid itemKey, FolderId folderId,
			int version, boolean markedAsToBeRemoved) {
		// The same values serve both the insert and the removal update, so switching to removal
		// also rewrites FolderID and ItemCreated with current values.
		ContentValues commonValues = new ContentValues(5);
		commonValues.put("ItemGUID_A", itemKey.getLongA());
		commonValues.put("ItemGUID_B", itemKey.getLongB());
		commonValues.put("FolderID", folderId.getId());
		commonValues.put("IsRemoved", markedAsToBeRemoved);
		commonValues.put("ItemCreated", (new Date()).getTime());

		// Transaction
		synchronized (StructureContract.ItemChangeEntry.SYNC_ROOT) {
			// isInItemChanges re-enters the monitor already held here.
			boolean existingItem = isInItemChanges(itemKey);
			if (!existingItem) {
				context.getContentResolver().insert(StructureContract.ItemChangeEntry.CONTENT_URI, commonValues);
				Log.Companion.d(
						"Inserted into ItemChanges item '" +
								itemKey +
								"' from folder '" +
								(folderId == null ? "null" : folderId.toString()) +
								"'.");
			}
			// An existing entry is changed only by a removal; with markedAsToBeRemoved false it is
			// left untouched.
			if (existingItem && markedAsToBeRemoved) {
				// Update into the switch to removal
				String[] whereArgs = new String[2];
				whereArgs[0] = Long.toString(itemKey.getLongA());
				whereArgs[1] = Long.toString(itemKey.getLongB());

				context.getContentResolver().update(StructureContract.ItemChangeEntry.CONTENT_URI, commonValues,
						"ItemGUID_A" + " = ? AND " + "ItemGUID_B" + " = ?",
						whereArgs
				);
				Log.Companion.d(
						"Item '" +
								itemKey +
								"' from folder '" +
								(folderId == null ? "null" : folderId.toString()) +
								"' was switched to be removed in itemchanges.");
			}
			// This lets saveAsExisting bump the version once per pending entry. A stored 5 becomes
			// 6 on the first edit. A second edit reads 6, passes 7, and gets 6 back, so the
			// version stays at 6 while the entry exists.
			return version - (existingItem ? 1 : 0);
		}
	}

	// ******** Synchronization helper ********

	/**
	 * Refresh the hub caches
	 * @param currentFolder Folder of the created/refreshed item
	 * @param id Id of the created/refreshed item
	 */
	private void refreshHubCacheOf(FolderId currentFolder, Guid id) {
		// Invokes the provider's call method named "uhc" with an argument of the form
		// "folderId,guid", where the folder byte is widened to int; the returned bundle is
		// ignored.
		this.context.getContentResolver().call(StructureContract.BASE_CONTENT_URI, "uhc", ((Byte) currentFolder.getId()).intValue() + "," + id.toString(), null);
	}
}

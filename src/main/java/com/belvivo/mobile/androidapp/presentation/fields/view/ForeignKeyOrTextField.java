/*
 * Extends the foreign-key field so that a row without a resolvable link still shows text, read
 * from a separate plain text column.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;

import java.util.Map;

/**
 * Foregin key field which can use text column when link is null.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class ForeignKeyOrTextField extends ForeignKeyField {

	private final int textProjectionIndex;

	public ForeignKeyOrTextField(int id, String name, FolderId folderId, int nickNameResourceId, int itemGuidAProjectionIndex, int itemGuidBProjectionIndex, FolderId foreignItemFolderId, int textProjectionIndex) {
		super(id, name, folderId, nickNameResourceId, itemGuidAProjectionIndex, itemGuidBProjectionIndex, foreignItemFolderId);
		this.textProjectionIndex = textProjectionIndex;
	}

	@Override
	protected String getValue(Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext) {
		String itemFileAs = super.getValue(cursor, linksSystemValues, viewContext);
		// The text column is read only when no definition yields a title, including when every
		// lookup failed. In that case the icon is left as it was.
		if (itemFileAs != null) return itemFileAs;

		return cursor.getString(textProjectionIndex);
	}
}

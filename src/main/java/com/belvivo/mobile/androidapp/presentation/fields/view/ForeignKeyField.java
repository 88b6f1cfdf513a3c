/*
 * Shows the display title of a linked item in a text field, and sets a module icon next to it. The
 * item is looked up in the content provider by a Guid built from two long columns of the current
 * row. getForeignItem tries each ForeignKeyDefinition in array order and stops at the first one
 * whose title is found. fillValueToListener runs the same lookup again so an
 * OpenForeignItemDetailClickListener gets the Guid and folder, while other listeners go through
 * TextField.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.projections.ItemTitleProjection;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.InformedOnFieldClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenForeignItemDetailClickListener;
import com.belvivo.mobile.androidapp.presentation.images.IconType;
import com.belvivo.mobile.androidapp.presentation.images.ModuleIcons;

import java.util.Map;

public class ForeignKeyField extends TextField {

	private final ForeignKeyDefinition[] foreignKeyDefinitions;

	public ForeignKeyField(int id, String name, FolderId folderId, int nickNameResourceId, int projectionColumnNumberA, int projectionColumnNumberB, FolderId foreignItemFolderId) {
		// Short form for a single link. ForeignKeyDefinition throws IllegalArgumentException if
		// both column indexes are equal.
		this(id, name, folderId, nickNameResourceId, new ForeignKeyDefinition[] { new ForeignKeyDefinition(foreignItemFolderId, projectionColumnNumberA, projectionColumnNumberB) });
	}

	public ForeignKeyField(int id, String name, FolderId folderId, String nickName, int projectionColumnNumberA, int projectionColumnNumberB, FolderId foreignItemFolderId) {
		this(id, name, folderId, nickName, new ForeignKeyDefinition[] { new ForeignKeyDefinition(foreignItemFolderId, projectionColumnNumberA, projectionColumnNumberB) });
	}

	public ForeignKeyField(int id, String name, FolderId folderId, int nickNameResourceId, ForeignKeyDefinition[] foreignKeyDefinitions) {
		super(id, name, folderId, nickNameResourceId);

		this.foreignKeyDefinitions = foreignKeyDefinitions;
	}

	public ForeignKeyField(int id, String name, FolderId folderId, String nickName, ForeignKeyDefinition[] foreignKeyDefinitions) {
		super(id, name, folderId, nickName);

		this.foreignKeyDefinitions = foreignKeyDefinitions;
	}

	@Override
	protected String getValue(Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext) {
		ForeignItem foreignItem = getForeignItem(viewContext.getContext(), cursor);
		// The icon is only changed when an item resolves; with no item, the view keeps whatever
		// icon it had. A folder without a module icon gets the transparent color resource.
		onFillingValue(foreignItem, viewContext);
		return (foreignItem == null ? null : foreignItem.fileAs);
	}

	private void onFillingValue(ForeignItem foreignItem, ViewContext viewContext){
		if (foreignItem != null) {
			Integer imageResourceId = ModuleIcons.tryGetModuleIcon(foreignItem.folderId, IconType.Black24dp);
			// The icon view is optional in the layout; when the field view lacks it, only the text
			// is filled.
			View moduleIconImageView = this.getFieldView(viewContext).findViewById(R.id.content_foreign_key_field_icon_imageview);

			if (moduleIconImageView != null) {
				if (imageResourceId != null) {
					((ImageView) moduleIconImageView).setImageResource(imageResourceId);
				} else {
					((ImageView) moduleIconImageView).setImageResource(R.color.transparent);
				}
			}
		}
	}

	@Override
	protected void fillValueToListener(InformedOnFieldClickListener listener, Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext) {
		if(listener instanceof OpenForeignItemDetailClickListener) {
			OpenForeignItemDetailClickListener openListener = (OpenForeignItemDetailClickListener) listener;
			// Repeats the lookup that getValue does; a null result tells the listener there is
			// nothing to open.
			ForeignItem foreignItem = getForeignItem(viewContext.getContext(), cursor);
			if (foreignItem != null) {
				openListener.onFillingValue(foreignItem.itemGuid, foreignItem.folderId);
			} else {
				((OpenForeignItemDetailClickListener) listener).onFillingNull();
			}
		} else {
			super.fillValueToListener(listener, cursor, linksSystemValues, viewContext);
		}
	}

	private ForeignItem getForeignItem(Context context, Cursor cursor) {
		for (ForeignKeyDefinition foreignKeyDefinition: foreignKeyDefinitions) {
			// A definition is skipped unless both halves of the Guid are present, so a row with
			// only one half set counts as no link for it.
			if (!cursor.isNull(foreignKeyDefinition.itemGuidAProjectionIndex) && !cursor.isNull(foreignKeyDefinition.itemGuidBProjectionIndex)) {
				Guid guid = new Guid(cursor.getLong(foreignKeyDefinition.itemGuidAProjectionIndex), cursor.getLong(foreignKeyDefinition.itemGuidBProjectionIndex));
				try {
					String value = getItemFileAs(context, foreignKeyDefinition.folderId, guid);
					if (value == null) {
						// The foreign folder has no row for this Guid, so the next definition is
						// tried instead of returning a blank.
						continue;
					}
					return new ForeignItem(foreignKeyDefinition.folderId, value, guid);
				} catch (Exception ex) {
					// A failing query, such as the null-cursor exception from getItemFileAs, is
					// logged and the loop moves on. If no definition succeeds, null is returned
					// and the field shows nothing.
					Log.Companion.e("Unable to find the foreign item file as. The field will be blank.", ex);
				}
			}
		}
		return null;
	}

	/**
	 * Returns column 0 of ItemTitleProjection from the first row of the query for this Guid, or
	 * null when the query returns no rows. The cursor is closed on every path, including when
	 * reading throws.
	 */
	public static String getItemFileAs(Context context, FolderId folderId, Guid guid) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContentUris.buildItemByGuidUriOrDie(folderId, guid), ItemTitleProjection.PROJECTION, null, null, null);
			if (cursor == null) throw new NullPointerException("The foreign item title cursor is null.");
			return cursor.moveToNext() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * One candidate link: the folder the linked item lives in and the two row columns that hold
	 * the halves of its Guid.
	 */
	public static class ForeignKeyDefinition {

		private final FolderId folderId;
		private final int itemGuidAProjectionIndex;
		private final int itemGuidBProjectionIndex;

		public ForeignKeyDefinition(FolderId folderId, int itemGuidAProjectionIndex, int itemGuidBProjectionIndex) {
			// Example: passing 4 and 4 throws here, before any cursor is read.
			if (itemGuidAProjectionIndex == itemGuidBProjectionIndex) throw new IllegalArgumentException("The both part of item guid are the same columns.");
			this.folderId = folderId;
			this.itemGuidAProjectionIndex = itemGuidAProjectionIndex;
			this.itemGuidBProjectionIndex = itemGuidBProjectionIndex;
		}
	}

	/**
	 * Result of a successful lookup: the folder used for the icon and for opening the item, the
	 * title shown as text, and the Guid passed to the detail listener.
	 */
	private static class ForeignItem {

		private final FolderId folderId;

		public final String fileAs;

		public final Guid itemGuid;

		private ForeignItem(FolderId folderId, String fileAs, Guid itemGuid) {
			this.folderId = folderId;
			this.fileAs = fileAs;
			this.itemGuid = itemGuid;
		}
	}
}

/*
 * Shows a read-only category of fields and hides whatever has no value. fillValues asks each field
 * to fill itself from a cursor and the permissions map. Each field's view shows only when that
 * field reports true, and the category shows only when at least one field did. Constructor-given
 * fields use the parent view context; fields added through addContextedField find their views in
 * their own context.
 */
package com.belvivo.mobile.androidapp.presentation.fields.containers;

import android.database.Cursor;
import android.view.View;

import androidx.annotation.IdRes;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewFieldInterface;

import java.util.ArrayList;
import java.util.Map;

public final class ViewFieldCategory {
	@IdRes
	private final int categoryViewId;
	private final ViewFieldInterface[] fields;
	/**
	 * Added after construction; these are filled by fillValues but never passed to onCreate.
	 */
	private final ArrayList<ViewFieldWithViewContext> contextedFields;

	public ViewFieldCategory(@IdRes final int categoryViewId) {
		this.categoryViewId = categoryViewId;
		// With this constructor only contexted fields are filled, and if none are added,
		// fillValues always hides the category.
		this.fields = new ViewFieldInterface[0];
		contextedFields = new ArrayList<>();
	}

	public ViewFieldCategory(@IdRes final int categoryViewId, final ViewFieldInterface[] fields) {
		this.categoryViewId = categoryViewId;
		this.fields = fields;
		contextedFields = new ArrayList<>();
	}

	public void addContextedField(final ViewFieldWithViewContext contextedField) {
		contextedFields.add(contextedField);
	}

	public void fillValues(final Cursor cursor, final Map<String, String> allPermissionsMap,
						   final ViewContext parentViewContext, final Guid selectedFolderGuid,
						   final Guid selectedFolderDefaultAccountGuid) {
		boolean isAnyFieldVisible = false;
		for (final ViewFieldInterface field : this.fields) {
			boolean isChanged = field.fillValue(cursor, allPermissionsMap, parentViewContext,
					selectedFolderGuid, selectedFolderDefaultAccountGuid);
			// fillValue runs before the OR, so every field is filled even after one has reported
			// visible; for example, results false then true leave the category visible.
			isAnyFieldVisible = isAnyFieldVisible || isChanged;

			final View view = parentViewContext.findViewById(field.getFieldViewId());
			if (!isChanged) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}

		for (final ViewFieldWithViewContext field : contextedFields) {
			boolean isChanged = field.fillValue(cursor, allPermissionsMap,
					selectedFolderGuid, selectedFolderDefaultAccountGuid);
			isAnyFieldVisible = isAnyFieldVisible || isChanged;

			// A contexted field finds its view in its own context, not the parent one.
			final View view = field.getViewContext().findViewById(field.getFieldViewId());
			if (!isChanged) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}

		// The category root is always looked up in the parent context.
		final View category = parentViewContext.findViewById(this.categoryViewId);
		if (!isAnyFieldVisible) {
			category.setVisibility(View.GONE);
		} else {
			category.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Forwards onCreate only to the fields given at construction.
	 */
	public void onCreate(final ViewContext parentViewContext) {
		for (final ViewFieldInterface field : this.fields) {
			field.onCreate(parentViewContext);
		}
	}
}

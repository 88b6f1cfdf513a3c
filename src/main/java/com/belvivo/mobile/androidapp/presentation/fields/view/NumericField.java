/*
 * Shows a floating-point column using the shared number format from Formats, reading the value
 * through getDoubleValue of its superclass.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;

import java.util.Map;

public final class NumericField extends DoubleField {
	public NumericField(int id, String name, FolderId folderId, int nickNameResourceId, int projectionColumnNumber) {
		super(id, name, folderId, nickNameResourceId, projectionColumnNumber);
	}

	public NumericField(int id, String name, FolderId folderId, String nickName, int projectionColumnNumber) {
		super(id, name, folderId, nickName, projectionColumnNumber);
	}

	@Override
	protected String getValue(Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext) {
		// The null check comes before getDoubleValue, so an empty column returns null and
		// TextField reports the field as empty.
		if (cursor.isNull(getProjectionColumnNumber())) return null;
		return Formats.getNumberFormat().format(getDoubleValue(cursor));
	}
}

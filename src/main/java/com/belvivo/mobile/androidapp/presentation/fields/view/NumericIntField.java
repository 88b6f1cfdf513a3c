/*
 * Shows an integer column through the shared number format from Formats, instead of the plain
 * decimal text that IntField produces.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;

import java.util.Map;

public final class NumericIntField extends IntField {
	public NumericIntField(int id, String name, FolderId folderId, int nickNameResourceId, int projectionColumnNumber) {
		super(id, name, folderId, nickNameResourceId, projectionColumnNumber);
	}

	@Override
	protected String getValue(Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext) {
		// Same null rule as IntField: an empty column returns null before the int is read.
		if (cursor.isNull(getProjectionColumnNumber())) return null;
		return Formats.getNumberFormat().format(getIntValue(cursor));
	}
}

/*
 * Shows one column's text exactly as the cursor returns it, with no formatting and no null check.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;

import java.util.Map;

public class StringField extends SingleValueTextField {

	public StringField(int id, String name, FolderId folderId, int nickNameResourceId, int projectionColumnNumber) {
		super(id, name, folderId, nickNameResourceId, projectionColumnNumber);
	}

	public StringField(int id, String name, FolderId folderId, String nickName, int projectionColumnNumber) {
		super(id, name, folderId, nickName, projectionColumnNumber);
	}

	@Override
	protected String getValue(Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext) {
		// A null column gives whatever getString returns, and TextField reports a null, empty or
		// whitespace-only result as an empty field.
		return cursor.getString(getProjectionColumnNumber());
	}
}

/*
 * Shows an integer column as plain decimal text, for example 42 as "42", and lets subclasses read
 * the raw int through getIntValue for their own formatting.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;

import java.util.Map;

public class IntField extends SingleValueTextField {

	public IntField(int id, String name, FolderId folderId, int nickNameRecursId, int projectionColumnNumber) {
		super(id, name, folderId, nickNameRecursId, projectionColumnNumber);
	}

	@Override
	protected String getValue(Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext) {
		// A null column yields null, so TextField shows nothing and reports the field as empty.
		if (cursor.isNull(getProjectionColumnNumber())) return null;
		return Integer.valueOf(getIntValue(cursor)).toString();
	}

	/**
	 * You must call isNull before get value
	 */
	protected int getIntValue(Cursor cursor){
		return cursor.getInt(getProjectionColumnNumber());
	}
}

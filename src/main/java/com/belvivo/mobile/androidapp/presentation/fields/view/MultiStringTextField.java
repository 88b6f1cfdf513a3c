/*
 * Joins several string columns of the row into one displayed text by passing them, in column
 * order, to a Formatter together with the Android context.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.content.Context;
import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.common.localization.formatters.Formatter;

import java.util.Map;

public class MultiStringTextField extends TextField {

	private final int[] projectionColumnNumbers;
	private final Formatter formatter;

	public MultiStringTextField(int id, String name, FolderId folderId, int nickNameResourceId, int[] projectionColumnNumbers, Formatter formatter) {
		super(id, name, folderId, nickNameResourceId);
		this.projectionColumnNumbers = projectionColumnNumbers;
		this.formatter = formatter;
	}

	@Override
	protected String getValue(Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext) {
		return formatter.format(getValues(cursor,viewContext.getContext()), viewContext.getContext());
	}

	/**
	 * Element i holds the string of projectionColumnNumbers[i], and null columns are passed on as
	 * the cursor returns them. An empty index array gives an empty array, and the formatter
	 * decides what to show.
	 */
	protected String[] getValues(Cursor cursor, Context context){
		String[] values = new String[this.projectionColumnNumbers.length];

		for(int i = 0; i < this.projectionColumnNumbers.length; i++)
			values[i] = cursor.getString(this.projectionColumnNumbers[i]);

		return values;
	}

	protected int[] getProjectionColumnNumbers() {
		return projectionColumnNumbers;
	}
}

/*
 * Shows a numeric column as a percentage using the percent format from Formats. The stored value
 * is first scaled by the multiplier of the chosen Mode.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;

import java.util.Map;

public final class PercentField extends DoubleField {

	private final double multiplier;

	/**
	 * Says how the column stores the rate: FRACTION keeps the value as read, and PERCENTS
	 * multiplies it by 0.01. Example: a stored 25 with PERCENTS becomes 0.25, the same as a stored
	 * 0.25 with FRACTION.
	 */
	public enum Mode {
		FRACTION(1.0),
		PERCENTS(0.01);

		private final double multiplier;

		Mode(double multiplier) {
			this.multiplier = multiplier;
		}
	}

	public PercentField(int id, String name, FolderId folderId, int nickNameResourceId, int projectionColumnNumber) {
		// Without a mode, the column is read as FRACTION.
		this(id, name, folderId, nickNameResourceId, projectionColumnNumber, Mode.FRACTION);
	}

	public PercentField(int id, String name, FolderId folderId, int nickNameResourceId, int projectionColumnNumber, Mode valueMode) {
		super(id, name, folderId, nickNameResourceId, projectionColumnNumber);
		this.multiplier = valueMode.multiplier;
	}

	public PercentField(int id, String name, FolderId folderId, String nickName, int projectionColumnNumber, Mode valueMode) {
		super(id, name, folderId, nickName, projectionColumnNumber);
		this.multiplier = valueMode.multiplier;
	}

	@Override
	protected String getValue(Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext) {
		if (cursor.isNull(getProjectionColumnNumber())) return null;
		double value = getDoubleValue(cursor) * multiplier;
		return Formats.getPercentFormat().format(value);
	}
}

/*
 * Base for fields that show one text value in the view with id field_textview. Subclasses supply
 * the text through getValue, which also feeds any TextFieldClickListener, including the long-press
 * copy listener of ViewField.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.InformedOnFieldClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.TextFieldClickListener;

import java.util.Map;

public abstract class TextField extends ViewField {

	public TextField(int id, String name, FolderId folderId, int nickNameRecursId) {
		super(id, name, folderId, nickNameRecursId);
	}

	public TextField(int id, String name, FolderId folderId, String nickName) {
		super(id, name, folderId, nickName);
	}

	@Override
	public boolean fillValue(Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext, Guid rightGuid, Guid currentUserGuid) {
		super.fillValue(cursor, linksSystemValues, viewContext, rightGuid, currentUserGuid);

		// getValue runs even when the field is hidden, so its side effects, such as the icon
		// update in ForeignKeyField, still happen; only the shown text is blanked.
		String value = getValue(cursor, linksSystemValues, viewContext);

		if(!isPermittedToShow(viewContext, rightGuid, currentUserGuid)) {
			value = null;
		}

		View fieldView = getFieldView(viewContext);
		TextView textView = (TextView) fieldView.findViewById(R.id.field_textview);
		textView.setText(value);

		// True means text with visible characters was shown. A hidden field, or null or
		// whitespace-only text, returns false.
		return !StringHelper.isNullOrWhitespace(value);
	}

	@Override
	protected void fillValueToListener(InformedOnFieldClickListener listener, Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext) {
		if(listener instanceof TextFieldClickListener) {
			// getValue runs once for display and once more for each TextFieldClickListener, so the
			// lookup or formatting is repeated on each fill.
			String value = getValue(cursor, linksSystemValues, viewContext);
			((TextFieldClickListener) listener).onFillingValue(value);
		} else {
			super.fillValueToListener(listener, cursor, linksSystemValues, viewContext);
		}
	}

	protected abstract String getValue(Cursor cursor, Map<String, String> linksSystemValues, ViewContext viewContext);
}

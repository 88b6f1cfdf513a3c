/*
 * Base for fields bound to a view on screen. It collects click listeners for sub-views of the
 * field view, and in onCreate it attaches them along with a long-press listener that copies the
 * text to the clipboard. Each fillValue refreshes those listeners with the current row. Listeners
 * must be added through the with... methods before onCreate, because only onCreate attaches them.
 * Visibility comes from isPermittedToShow, which combines an optional explicit check with the
 * column permission.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.functional.Func;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.client.itemtypes.ColumnPermission;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.presentation.fields.Field;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.InformedOnFieldClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.TextFieldClickListener;

import java.util.ArrayList;
import java.util.Map;

public abstract class ViewField extends Field implements ViewFieldInterface {

	/**
	 * Each entry pairs a sub-view id with its listener, in insertion order. If two entries share
	 * an id, both are filled, but the one attached last replaces the other as the click handler.
	 */
	private final ArrayList<ViewSectionListenerDefinition> sectionClickListeners = new ArrayList<>(1);
	/**
	 * One per field. It gets the text through TextField's handling of TextFieldClickListener, and
	 * its permitted flag after every fill.
	 */
	private final LongTouchListener longTouchListener = new LongTouchListener();

	private Func<ViewContext, Boolean> explicitPermissionsCheck = null;

	public ViewField(int id, String name, FolderId folderId, int labelStringResourceId) {
		super(id, name, folderId, labelStringResourceId);
	}

	public ViewField(int id, String name, FolderId folderId, String labelString) {
		super(id, name, folderId, labelString);
	}

	public ViewField withOnClickListener(InformedOnFieldClickListener onClickListener){
		// The field view's own id is used, so the click goes to the whole field view.
		return withOnSectionClickListener(this.getFieldViewId(), onClickListener);
	}

	public ViewField withOnSectionClickListener(int id, InformedOnFieldClickListener onClickListener){
		sectionClickListeners.add(new ViewSectionListenerDefinition(id, onClickListener));
		return this;
	}

	public ViewField withNoLabel(){
		setShowLabel(false);
		return this;
	}

	/**
	 * Sets the explicit permissions check.
	 *
	 * @param explicitPermissionsCheck function for check that returns true if the field may be shown.
	 * @return this field.
	 */
	public final ViewField withExplicitPermissionsCheck(Func<ViewContext, Boolean> explicitPermissionsCheck) {
		this.explicitPermissionsCheck = explicitPermissionsCheck;
		return this;
	}

	@Override
	public void onCreate(ViewContext viewContext){
		initializeLabelText(viewContext);
		View targetView = viewContext.findViewById(this.getFieldViewId());
		//noinspection ConstantConditions
		if(targetView == null) throw new NullPointerException("Cannot find target view.");

		for(ViewSectionListenerDefinition sectionListenerDefinition : sectionClickListeners){
			final View targetSectionView = targetView.findViewById(sectionListenerDefinition.viewLayoutId);
			// Every registered section id must exist inside the field view; a missing one throws
			// and stops creation.
			if(targetSectionView == null) throw new NullPointerException("Cannot find the listener corresponding view.");

			//noinspection ConstantConditions
			targetSectionView.setOnClickListener(sectionListenerDefinition.listener);
		}

		targetView.setLongClickable(true);
		targetView.setOnLongClickListener(longTouchListener);
	}

	@Override
	public boolean fillValue(Cursor cursor, Map<String,String> linksSystemValues, ViewContext viewContext, Guid rightGuid, Guid currentUserGuid){

		for(ViewSectionListenerDefinition sectionListenerDefinition : sectionClickListeners){
			// Listeners are filled even when the field is not permitted; only the long-press
			// listener checks the permission itself.
			fillValueToListener(sectionListenerDefinition.listener, cursor, linksSystemValues, viewContext);
		}
		fillValueToListener(longTouchListener, cursor, linksSystemValues, viewContext);
		// Set on each fill so the copy action follows the latest row. Before the first fill it is
		// false, and a long press does nothing.
		longTouchListener.permitted = isPermittedToShow(viewContext, rightGuid, currentUserGuid);

		// TextField and ImageField ignore this result and return their own.
		return false;
	}

	protected void fillValueToListener(InformedOnFieldClickListener listener, Cursor cursor, Map<String,String> linksSystemValues, ViewContext viewContext){
		listener.onFillingValue(cursor);
	}

	protected boolean isPermittedToShow(ViewContext viewContext, Guid rightGuid, Guid currentUserGuid){

		// 1] Check the explicit field block
		if (explicitPermissionsCheck != null && !explicitPermissionsCheck.run(viewContext)) {
			return false;
		}

		// 2] Check explicit column field block
		final ColumnPermission fieldPermission = this.getPermission(viewContext);
		if(fieldPermission == null) return true;
		switch (fieldPermission.permissionRule){
			case NONE:
			case INVISIBLE:
				return false;
			case OWN:
				// OWN shows the field only when the current user's Guid equals rightGuid. A rule
				// not listed here falls through to true.
				return (currentUserGuid.equals(rightGuid));
		}

		return true;
	}

	// Callback interface for filling a value from a cursor
	public interface OnFillingValueListener{
		void onFillingValue(Cursor cursor);
	}

	// Definition of listeners
	private final static class ViewSectionListenerDefinition{
		private final int viewLayoutId;

		private final InformedOnFieldClickListener listener;

		private ViewSectionListenerDefinition(int viewLayoutId, InformedOnFieldClickListener listener) {
			this.viewLayoutId = viewLayoutId;
			this.listener = listener;
		}
	}

	private final static class LongTouchListener extends TextFieldClickListener implements View.OnLongClickListener {
		private boolean permitted = false;

		@Override
		public void onClick(View view) {
		}

		@Override
		public boolean onLongClick(View view) {
			if(view.getContext() == null) return false;
			// Returning false leaves the long press unhandled when copying is not permitted or
			// there is no text.
			if(!permitted || StringHelper.isNullOrEmpty(getValue())) return false;

			ClipboardManager clipboard = (ClipboardManager)view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip has a null label and the field's current text. The toast confirms the copy,
			// and returning true consumes the long press.
			clipboard.setPrimaryClip(ClipData.newPlainText(null, getValue()));
			Toast.makeText(view.getContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
			return true;
		}
	}
}

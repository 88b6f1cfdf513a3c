/*
 * Groups edit fields under one category view and decides which of them show. Binding runs each
 * field through bindField, sets each field's removing button by the mode the field reports, and
 * folds all field modes into one mode for the caller. Fields reported as HIDEABLE go into an
 * Instance. That Instance is registered with the binder and shared by the removing-button
 * listeners and the add-fields dialog. Both paths end in Instance.fieldsVisibilityDidChange, which
 * here shows the add-fields row only while some hideable field is hidden. Subclasses can replace
 * how a field is bound, which listener the add button gets and how a visibility change is handled.
 */
package com.belvivo.mobile.androidapp.presentation.fields.containers;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.ColumnPermission;
import com.belvivo.core.data.ColumnMandatoryType;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;

import java.util.ArrayList;
import java.util.Collection;

public class EditFieldCategory implements EditFieldContainer {
	/**
	 * Id of the category's root view; setHidden, isHidden and the add-fields button lookup all
	 * start from it.
	 */
	@IdRes
	private final int categoryViewId;
	/**
	 * The varargs array is stored as passed, so a caller that hands in an existing array shares it
	 * with this object.
	 */
	private final EditField[] fields;

	public EditFieldCategory(@IdRes final int categoryViewId, final EditField... fields) {
		this.categoryViewId = categoryViewId;
		this.fields = fields;
	}

	@Override
	@Nullable
	public final EditField getFieldByName(@NonNull final String name) {
		for (final EditField field : fields) {
			if (field.getFieldName().equals(name)) {
				return field;
			}
		}

		return null;
	}

	/**
	 * Maps each field's column permission in the folder to a not-empty constraint: MANDATORY and
	 * UNIQUE pass false, OPTIONAL passes true, and any other rule or a null permission adds
	 * nothing. A null constraint is also dropped, and the result keeps field order.
	 */
	@Override
	public Collection<FieldConstraint> createMandatoryConstraints(final PermissionsProvider permissions,
			final FolderId folder) {
		final ArrayList<FieldConstraint> result = new ArrayList<>();
		for (final EditField field : fields) {
			final ColumnPermission permission = permissions.getColumnPermission(folder, field.getFieldName());
			if (permission == null) {
				continue;
			}

			FieldConstraint constraint = null;
			if (permission.mandatoryRule == ColumnMandatoryType.MANDATORY ||
					permission.mandatoryRule == ColumnMandatoryType.UNIQUE) {
				constraint = field.createNotEmptyConstraint(false);
			}

			if (permission.mandatoryRule == ColumnMandatoryType.OPTIONAL) {
				constraint = field.createNotEmptyConstraint(true);
			}

			if (constraint != null) {
				result.add(constraint);
			}
		}

		return result;
	}

	/**
	 * Collects each field's relations-keeping constraint for the team input, skipping fields that
	 * return null.
	 */
	@Override
	public Collection<FieldConstraint> createRelationsKeepingConstraints(final TextEditField teamInput) {
		final ArrayList<FieldConstraint> result = new ArrayList<>();
		for (final EditField field : fields) {
			final FieldConstraint constraint = field.createRelationsKeepingConstraint(teamInput);
			if (constraint != null) {
				result.add(constraint);
			}
		}

		return result;
	}

	/**
	 * The result is FIXED if any field is FIXED, else HIDEABLE if any field is HIDEABLE, else
	 * HIDDEN. For example, modes [HIDDEN, HIDEABLE] give HIDEABLE, and an empty field array gives
	 * HIDDEN.
	 */
	@Override
	public EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder binder,
														   final ViewEditActivityContext context,
														   final EditFieldSuperCategory.Instance superInstance,
														   final Guid itemId,
														   final Guid folderId) {
		boolean isAnyFieldFixed = false;
		final ArrayList<EditField> hideableFields = new ArrayList<>();
		for (final EditField field : fields) {
			final EditFieldFixingMode mode = bindField(field, binder, context, itemId, folderId);
			switch (mode) {
				// The visibility of a fixed field is left as it is; only its removing button goes,
				// so it cannot be removed.
				case FIXED: {
					isAnyFieldFixed = true;
					field.getRemovingButton(context).setVisibility(View.GONE);
					break;
				}
				// A hideable field starts hidden with its removing button ready, and only these
				// fields are offered by the add-fields dialog.
				case HIDEABLE: {
					field.setHidden(true, context);
					field.getRemovingButton(context).setVisibility(View.VISIBLE);
					hideableFields.add(field);
					break;
				}
				// A hidden field starts hidden with no removing button and is never offered by the
				// add-fields dialog.
				case HIDDEN: {
					field.setHidden(true, context);
					field.getRemovingButton(context).setVisibility(View.GONE);
					break;
				}
			}
		}

		// The removing-button listeners and the Instance use this one array, so both act on the
		// same set of fields.
		final EditField[] safeHideableFields = hideableFields.toArray(new EditField[0]);
		final Instance instance = new Instance(safeHideableFields);
		for (final EditField field : safeHideableFields) {
			// Removing hides the field, clears its value through the binder and rechecks
			// visibility; in this class that shows the add-fields row, since at least this field
			// is now hidden.
			field.getRemovingButton(context).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					field.setHidden(true, context);
					binder.clearFieldValue(field);
					instance.fieldsVisibilityDidChange(context);
				}
			});
		}

		// With at least one hideable field this shows the add-fields row, because each one was
		// just hidden; with none, it hides the row.
		instance.fieldsVisibilityDidChange(context);
		binder.registerCategoryInstance(instance);
		// The listener comes from an overridable factory; in this class it opens the chooser over
		// this instance's hidden hideable fields.
		getAddFieldButton(context).setOnClickListener(createAddFieldButtonListener(context, instance, superInstance));

		if (isAnyFieldFixed) {
			return EditFieldFixingMode.FIXED;
		} else if (safeHideableFields.length != 0) {
			return EditFieldFixingMode.HIDEABLE;
		}

		return EditFieldFixingMode.HIDDEN;
	}

	@Override
	public void unbindListeners(final ViewEditActivityContext context) {
		for (final EditField field : fields) {
			field.unsetListeners(context);
		}
	}

	@Override
	public final void setHidden(final boolean hidden, final ViewActivityContext context) {
		// Switches the root between VISIBLE and GONE, while isHidden also counts INVISIBLE as
		// hidden.
		context.findViewById(categoryViewId).setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean isHidden(final ViewActivityContext context) {
		return context.findViewById(categoryViewId).getVisibility() != View.VISIBLE;
	}

	/**
	 * Passes null as the category argument; a subclass can pass itself and remap the returned
	 * mode.
	 */
	protected EditFieldFixingMode bindField(final EditField field, final DataBinder binder,
											final ViewEditActivityContext context, final Guid itemId,
											final Guid folderId) {
		return field.bindInstanceAndSetListeners(binder, context, null, itemId);
	}

	protected View.OnClickListener createAddFieldButtonListener(final ViewActivityContext context,
																final Instance instance,
																final EditFieldSuperCategory.Instance superInstance) {
		return new AddFieldButtonListener(context, instance);
	}

	/**
	 * Shows the add-fields row while any hideable field is hidden and hides it once all of them
	 * are shown.
	 */
	protected void fieldsVisibilityDidChange(final boolean isAnyHidden, final ViewActivityContext context) {
		if (isAnyHidden) {
			setAddFieldButtonHidden(false, context);
		} else {
			setAddFieldButtonHidden(true, context);
		}
	}

	protected final void setAddFieldButtonHidden(final boolean hidden, final ViewActivityContext context) {
		// Toggles the button's parent view rather than the button, so the whole containing view
		// appears or goes.
		final View parent = (View)getAddFieldButton(context).getParent();
		parent.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	protected final AppCompatButton getAddFieldButton(final ViewActivityContext context) {
		final View categoryView = getCategoryView(context);
		final AppCompatButton button = categoryView.findViewById(R.id.item_edit_category_add_fields_button);
		// A missing button fails here with a message instead of at a later call site.
		if (button == null) {
			throw new NullPointerException("Unable to find add fields button in category.");
		}

		return button;
	}

	protected final View getCategoryView(final ViewActivityContext context) {
		return context.findViewById(categoryViewId);
	}

	/**
	 * Clears every field, hideable or not; the child category calls this when its remove button is
	 * pressed.
	 */
	protected final void clearAllFieldValues(final DataBinder binder) {
		for (final EditField field : fields) {
			binder.clearFieldValue(field);
		}
	}

	/**
	 * Holds only the hideable fields found at bind time, so fixed or hidden fields never make the
	 * add-fields row appear.
	 */
	public final class Instance {
		private final EditField[] hideableFields;

		private Instance(final EditField[] hideableFields) {
			this.hideableFields = hideableFields;
		}

		public void fieldsVisibilityDidChange(final ViewActivityContext context) {
			boolean isAnyHidden = false;
			for (final EditField field : hideableFields) {
				if (field.isHidden(context)) {
					isAnyHidden = true;
					break;
				}
			}

			// Calls through the outer object so that a subclass override of
			// fieldsVisibilityDidChange is the one applied.
			EditFieldCategory.this.fieldsVisibilityDidChange(isAnyHidden, context);
		}
	}

	private final class AddFieldButtonListener implements View.OnClickListener {
		final ViewActivityContext context;
		final Instance instance;

		private AddFieldButtonListener(final ViewActivityContext context, final Instance instance) {
			this.context = context;
			this.instance = instance;
		}

		@Override
		public void onClick(final View v) {
			// options and backref are filled in step, so a dialog index maps straight to its
			// field; only hideable fields that are currently hidden are listed.
			final ArrayList<CharSequence> options = new ArrayList<CharSequence>();
			final ArrayList<EditField> backref = new ArrayList<>();
			for (final EditField field : instance.hideableFields) {
				if (field.isHidden(context)) {
					options.add(field.getFieldLabelText(context));
					backref.add(field);
				}
			}

			final AlertDialog.Builder builder = new AlertDialog.Builder(context.getContext());
			builder.setItems(options.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					// The index is checked against backref before use, and visibility is rechecked
					// either way, so restoring the last hidden field makes the add-fields row go
					// away.
					if (which >= 0 && which < backref.size()) {
						backref.get(which).setHidden(false, context);
					}
					instance.fieldsVisibilityDidChange(context);

					dialog.dismiss();
				}
			});

			// A null listener makes Cancel just close the dialog without changing any field.
			builder.setNegativeButton(R.string.dialog_cancel, null);
			builder.show();
		}
	}
}

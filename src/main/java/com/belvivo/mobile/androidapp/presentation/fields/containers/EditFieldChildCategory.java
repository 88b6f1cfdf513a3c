/*
 * A category nested in a super category, shown or removed as a whole instead of field by field.
 * bindField remaps field modes before the base binding sees them. The category's remove button
 * hides the category, clears all its values and asks the super category's Instance to recompute.
 * The add-fields button opens the super category's chooser, and the base per-field add-row logic
 * is switched off.
 */
package com.belvivo.mobile.androidapp.presentation.fields.containers;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;

public final class EditFieldChildCategory extends EditFieldCategory {
	/**
	 * Set by withFixedFixingMode, it forces a FIXED result even when no field is itself FIXED.
	 */
	private boolean isFixed = false;
	private boolean hasFixedField = false;
	/**
	 * String resource for the label used in the super category's chooser and in the missing-button
	 * error message.
	 */
	private final int label;

	public EditFieldChildCategory(@IdRes final int viewId, final int label, final EditField[] fields) {
		super(viewId, fields);
		this.label = label;
	}

	/**
	 * Marks the category as always fixed and returns the same object for chaining.
	 */
	public EditFieldChildCategory withFixedFixingMode() {
		isFixed = true;
		return this;
	}

	public String getLabelText(final ViewActivityContext context) {
		return context.getContext().getString(label);
	}

	@Override
	public EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder binder,
														   final ViewEditActivityContext context,
														   @Nullable final EditFieldSuperCategory.Instance superInstance,
														   final Guid itemId,
														   final Guid folderId) {
		// The remove button, the add-fields listener and the visibility recheck all need the super
		// category instance, so binding without one fails at once.
		if (superInstance == null) {
			throw new NullPointerException("Child category requires to be inside a supercategory.");
		}

		hasFixedField = false;
		final EditFieldFixingMode mode = super.bindInstanceAndSetListeners(binder, context, superInstance, itemId, folderId);
		getCategoryRemoveButton(context).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				setHidden(true, context);
				clearAllFieldValues(binder);
				superInstance.fieldsVisibilityDidChange(context);
			}
		});

		// After remapping, FIXED from the base only means some field was HIDEABLE or FIXED. Unless
		// a field was truly FIXED or the category is marked fixed, the category is reported
		// HIDEABLE. For example, field modes [HIDEABLE, HIDDEN] become [FIXED, HIDDEN], the base
		// returns FIXED, and this returns HIDEABLE.
		if (mode == EditFieldFixingMode.FIXED && !isFixed && !hasFixedField) {
			return EditFieldFixingMode.HIDEABLE;
		}

		return mode;
	}

	public void setCategoryRemoveButtonHidden(final boolean hidden, final ViewActivityContext context) {
		getCategoryRemoveButton(context).setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	protected AppCompatImageButton getCategoryRemoveButton(final ViewActivityContext context) {
		final AppCompatImageButton button =
				getCategoryView(context).findViewById(R.id.edit_category_remove_botton);
		if (button == null) {
			throw new UnsupportedOperationException("Unable to find category removing button for '" +
					context.getContext().getString(label) + "'.");
		}

		return button;
	}

	@Override
	protected EditFieldFixingMode bindField(final EditField field, final DataBinder binder,
											final ViewEditActivityContext context, final Guid itemId,
											final Guid folderId) {
		final EditFieldFixingMode mode = field.bindInstanceAndSetListeners(binder, context, this, itemId);
		switch (mode) {
			case FIXED: {
				// A field that is itself FIXED marks the category fixed for the mode check above,
				// and this is reset on each binding.
				hasFixedField = true;
				break;
			}
			// A HIDEABLE field is reported to the base as FIXED, so it keeps its place with no
			// removing button; the category is what gets removed.
			case HIDEABLE: {
				return EditFieldFixingMode.FIXED;
			}
			case HIDDEN: {
				break;
			}
			default: {
				throw new UnsupportedOperationException("Unsupported fixing mode '" + mode + "'.");
			}
		}

		return mode;
	}

	@Override
	protected View.OnClickListener createAddFieldButtonListener(final ViewActivityContext context,
																final Instance instance,
																@Nullable final EditFieldSuperCategory.Instance superInstance) {
		// superInstance was checked non-null at the start of binding, so this button opens the
		// chooser of hidden categories.
		return superInstance.createAddButtonListener(context);
	}

	/**
	 * Left empty so the base Instance never toggles this category's add-fields row;
	 * EditFieldSuperCategory.Instance sets it instead.
	 */
	@Override
	protected void fieldsVisibilityDidChange(final boolean isAnyHidden, final ViewActivityContext context) {
	}
}

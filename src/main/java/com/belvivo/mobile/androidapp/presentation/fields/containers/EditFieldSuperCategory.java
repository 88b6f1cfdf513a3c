/*
 * Groups child categories under a header and lets the user add or remove whole categories. Binding
 * hands every child the same Instance, shows or hides each child by its mode, and gives all add
 * buttons one label. It always reports FIXED. The Instance keeps the HIDEABLE children and, after
 * each bind, removal or addition, shows at most one add button. That button sits at the foot of
 * the last visible child or in the header, and appears only while some hideable child is hidden.
 */
package com.belvivo.mobile.androidapp.presentation.fields.containers;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.belvivo.common.framework.datatypes.Guid;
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

public final class EditFieldSuperCategory implements EditFieldContainer {
	/**
	 * Order matters: lookups return the first match in this order, and the last visible child in
	 * this order hosts the add button.
	 */
	private final EditFieldChildCategory[] children;
	@IdRes
	private final int headerViewId;
	@StringRes
	private final int addButtonLabel;

	public EditFieldSuperCategory(@IdRes final int headerViewId, @StringRes final int addButtonLabel,
								  final EditFieldChildCategory[] children) {
		this.headerViewId = headerViewId;
		this.addButtonLabel = addButtonLabel;
		this.children = children;
	}

	/**
	 * Searches children in array order and returns the first match, or null.
	 */
	@Override
	@Nullable
	public EditField getFieldByName(@NonNull final String name) {
		for (final EditFieldChildCategory child : children) {
			final EditField result = child.getFieldByName(name);
			if (result != null) {
				return result;
			}
		}

		return null;
	}

	/**
	 * Concatenates each child's constraints in child order, as does the relations-keeping variant
	 * below.
	 */
	@Override
	public Collection<FieldConstraint> createMandatoryConstraints(final PermissionsProvider permissions,
																  final FolderId folder) {
		final ArrayList<FieldConstraint> constraints = new ArrayList<>();
		for (final EditFieldChildCategory child : children) {
			constraints.addAll(child.createMandatoryConstraints(permissions, folder));
		}

		return constraints;
	}

	@Override
	public Collection<FieldConstraint> createRelationsKeepingConstraints(final TextEditField teamInput) {
		final ArrayList<FieldConstraint> constraints = new ArrayList<>();
		for (final EditFieldChildCategory child : children) {
			constraints.addAll(child.createRelationsKeepingConstraints(teamInput));
		}

		return constraints;
	}

	/**
	 * superInstance is ignored; each call makes a new Instance and hands it to every child, so all
	 * children report visibility changes here.
	 */
	@Override
	public EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder binder,
														   final ViewEditActivityContext context,
														   @Nullable final EditFieldSuperCategory.Instance superInstance,
														   final Guid itemId,
														   final Guid folderId) {
		final Instance instance = new Instance();
		for (final EditFieldChildCategory child : children) {
			final EditFieldFixingMode mode = child.bindInstanceAndSetListeners(binder, context, instance, itemId, folderId);
			switch (mode) {
				// A fixed child is shown and cannot be removed.
				case FIXED: {
					child.setHidden(false, context);
					child.setCategoryRemoveButtonHidden(true, context);
					break;
				}
				// A hidden child stays hidden and, not being added to hideableCategories, is never
				// offered by the chooser.
				case HIDDEN: {
					child.setHidden(true, context);
					break;
				}
				// A hideable child starts hidden with its remove button ready and can be brought
				// back from the chooser.
				case HIDEABLE: {
					child.setHidden(true, context);
					child.setCategoryRemoveButtonHidden(false, context);
					instance.hideableCategories.add(child);
					break;
				}
			}

			child.getAddFieldButton(context).setText(addButtonLabel);
		}

		// The header's add button opens the same chooser that the children's add buttons reach
		// through EditFieldChildCategory.
		final AppCompatButton addFieldButton = context.findViewById(headerViewId)
				.findViewById(R.id.item_edit_category_add_fields_button);
		addFieldButton.setOnClickListener(instance.createAddButtonListener(context));
		addFieldButton.setText(addButtonLabel);

		// Runs after every child is placed, so the header and the add button start out consistent
		// with the children.
		instance.fieldsVisibilityDidChange(context);

		binder.registerSuperCategoryInstance(instance);
		// Always FIXED, because the super category itself is never hidden.
		return EditFieldFixingMode.FIXED;
	}

	@Override
	public void unbindListeners(final ViewEditActivityContext context) {
		for (final EditFieldChildCategory child : children) {
			child.unbindListeners(context);
		}
	}

	/**
	 * Showing is accepted and does nothing; hiding throws.
	 */
	@Override
	public final void setHidden(final boolean hidden, final ViewActivityContext context) {
		if (hidden) {
			throw new UnsupportedOperationException("Hiding super category is not supported");
		}
	}

	@Override
	public boolean isHidden(final ViewActivityContext context) {
		return false;
	}

	public final class Instance {
		/**
		 * Filled once during binding with the children that reported HIDEABLE; only these count
		 * toward isAnyHidden and appear in the chooser.
		 */
		private final ArrayList<EditFieldChildCategory> hideableCategories = new ArrayList<>();

		public View.OnClickListener createAddButtonListener(final ViewActivityContext context) {
			return new AddButtonListener(context);
		}

		/**
		 * Example: A is fixed, B and C are hideable, B is shown and C is hidden. Then isAnyHidden
		 * is true and B is the last visible child, so the header goes and B's add button shows. If
		 * no child is visible and a hideable one is hidden, the header shows instead; if nothing
		 * hideable is hidden, no add button shows.
		 */
		public void fieldsVisibilityDidChange(final ViewActivityContext context) {
			boolean isAnyHidden = false;
			for (final EditFieldChildCategory child : hideableCategories) {
				if (child.isHidden(context)) {
					isAnyHidden = true;
					break;
				}
			}

			// Hide all add buttons and find the last visible category.
			EditFieldChildCategory onlyRemainingCategory = null;
			// Starting with every add row hidden lets the branches below turn on at most one.
			for (final EditFieldChildCategory child : children) {
				if (!child.isHidden(context)) {
					onlyRemainingCategory = child;
				}
				child.setAddFieldButtonHidden(true, context);
			}

			final View header = context.findViewById(EditFieldSuperCategory.this.headerViewId);
			// A visible child hosts the add button, so the header is not needed.
			if (onlyRemainingCategory != null) {
				header.setVisibility(View.GONE);

				if (isAnyHidden) {
					onlyRemainingCategory.setAddFieldButtonHidden(false, context);
				}
			} else {
				// With no child visible, the header carries the add button, shown only if a
				// hideable child can still be added.
				if (isAnyHidden) {
					header.setVisibility(View.VISIBLE);
				} else {
					header.setVisibility(View.GONE);
				}
			}
		}

		private final class AddButtonListener implements View.OnClickListener {
			private final ViewActivityContext context;

			private AddButtonListener(final ViewActivityContext context) {
				this.context = context;
			}

			@Override
			public void onClick(final View arg0) {
				final ArrayList<CharSequence> options = new ArrayList<>();
				final ArrayList<EditFieldChildCategory> backref = new ArrayList<>();
				// options and backref grow together, so the dialog index picks the matching child.
				for (final EditFieldChildCategory child : hideableCategories) {
					if (child.isHidden(context)) {
						options.add(child.getLabelText(context));
						backref.add(child);
					}
				}

				final AlertDialog.Builder builder = new AlertDialog.Builder(context.getContext());
				builder.setItems(options.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// Out-of-range indexes are ignored, and visibility is recomputed either
						// way, which moves or hides the add button.
						if (which >= 0 && which < backref.size()) {
							backref.get(which).setHidden(false, context);
						}
						fieldsVisibilityDidChange(context);

						dialog.dismiss();
					}
				});

				builder.setNegativeButton(R.string.dialog_cancel, null);
				builder.show();
			}
		}
	}
}

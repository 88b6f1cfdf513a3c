package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;

/**
 * An {@link EnumValueEditField} field is consistent only if its value is not empty.
 * Empty value means that the {@link EnumValueEditField.Instance#getValue()} is equal to null.
 */
public final class NotEmptyEnumValueConstraint extends SingleFieldConstraint<EnumValueEditField.Instance> {

	/**
	 * @param field the {@link EnumValueEditField} whose value is to be checked.
	 * @param isMandatory is the validation result the same for empty and non-empty constrained field instances.
	 */
	public NotEmptyEnumValueConstraint(EnumValueEditField field, boolean isMandatory) {
		super(field, isMandatory, true);
	}

	@Override
	protected SingleFieldConstraint<EnumValueEditField.Instance>.Instance createInstance(Guid listItemId) {
		return new Instance();
	}

	// ----------------------------------------------- INSTANCE -------------------------------------------------------------------------------------------------------------------

	private final class Instance extends SingleFieldConstraint<EnumValueEditField.Instance>.Instance {

		@Override
		protected boolean isConsistent() {
			// Only null counts as empty; any non-null enum value passes.
			return getFieldInstance().getValue() != null;
		}
	}
}

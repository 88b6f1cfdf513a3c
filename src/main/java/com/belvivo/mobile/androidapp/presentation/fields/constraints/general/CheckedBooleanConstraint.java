package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.BooleanEditField;

/**
 * The field containing a checked {@link BooleanEditField} is consistent.
 */
public final class CheckedBooleanConstraint extends SingleFieldConstraint<BooleanEditField.Instance> {

	/**
	 * @param field the {@link BooleanEditField} whose value is to be checked.
	 * @param isMandatory is the validation result the same for empty and non-empty constrained field instances.
	 */
	public CheckedBooleanConstraint(BooleanEditField field, boolean isMandatory) {
		// The field is taken as mandatory-style validation; an unchecked box makes the field
		// inconsistent.
		super(field, isMandatory, true);
	}

	@Override
	protected SingleFieldConstraint<BooleanEditField.Instance>.Instance createInstance(Guid listItemId) {
		return new Instance();
	}

	// ----------------------------------------------- INSTANCE -------------------------------------------------------------------------------------------------------------------

	private final class Instance extends SingleFieldConstraint<BooleanEditField.Instance>.Instance {

		@Override
		protected boolean isConsistent() {
			// An unchecked value yields false, so the field is valid only when checked.
			return ((BooleanEditField.Instance) this.getFieldInstance()).getValue();
		}
	}
}
